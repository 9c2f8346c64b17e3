/*
 * Defines the Room database implementation for eleven local tables: addresses, orders with their
 * attachments, items, messages and payment data, medication alarms and doses, store contacts with
 * phones, and social entries. createOpenHelper wires a RoomOpenHelper delegate that creates, drops
 * and validates the schema, and hands it to the configured SQLite helper factory.
 * createInvalidationTracker registers the same eleven table names so observers learn about writes.
 * clearAllTables empties every table inside one transaction and then compacts the file. Each DAO
 * getter builds its implementation on first use and caches it in a volatile field, so all callers
 * share one instance per DAO for this database object.
 */
package br.com.dorlato.mobypharma.data.local;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDb_Impl extends AppDb {
  // Each DAO field starts null and is filled once by its getter under the database's monitor.
  // Being volatile lets the unsynchronized fast-path read see a fully constructed instance that
  // another thread published inside the lock.
  private volatile AddressDao _addressDao;

  private volatile OrderDao _orderDao;

  private volatile OrderAttachmentDao _orderAttachmentDao;

  private volatile OrderItemDao _orderItemDao;

  private volatile OrderMessageDao _orderMessageDao;

  private volatile OrderDadosPagamentoDao _orderDadosPagamentoDao;

  private volatile AlarmDao _alarmDao;

  private volatile DoseDao _doseDao;

  private volatile StoreContactDao _storeContactDao;

  private volatile StoreContactPhoneDao _storeContactPhoneDao;

  // The social DAO cache follows the same lazy, lock-guarded pattern as the ten fields above it.
  private volatile SocialDao _socialDao;

  // Builds the open helper whose callback runs the schema logic below. It runs while the database
  // object is being set up, before any DAO can touch the file, so the create, upgrade and
  // validation hooks are in place by first access.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 19 passed to the delegate is the schema version; RoomOpenHelper compares it with the
    // version stored in the file to decide between creating tables, migrating or, when destructive
    // fallback is allowed, calling dropAllTables followed by createAllTables.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(19) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Every table is created with IF NOT EXISTS, so running this against a file that already
        // has the table leaves it untouched instead of failing. In address, only id, tipo and sync
        // are NOT NULL; the other columns accept nulls.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `address` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `apiid` INTEGER, `cep` TEXT, `endereco` TEXT, `numero` TEXT, `bairro` TEXT, `cidade` TEXT, `estado` TEXT, `complemento` TEXT, `tipo` INTEGER NOT NULL, `sync` INTEGER NOT NULL)");
        // The table name is back-quoted here and in every later statement because ORDER is an SQL
        // keyword; without the quotes CREATE, DROP and DELETE on this table would be a syntax
        // error.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `order` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `apiid` INTEGER, `numeroPedido` INTEGER NOT NULL, `tituloPedido` TEXT NOT NULL, `statusPedidoId` INTEGER NOT NULL, `statusPedidoDescricao` TEXT, `statusMensagensPedidoId` INTEGER NOT NULL, `statusPedidoPago` INTEGER NOT NULL, `precoTotal` REAL NOT NULL, `dataCriacao` TEXT NOT NULL, `porcentagemAdcional` REAL, `valorAdicional` REAL, `porcentagemDesconto` REAL, `valorDesconto` REAL, `tipoLiberacaoPagamento` INTEGER NOT NULL, `tipoRetiradaPedido` INTEGER NOT NULL, `novasMensagensCount` INTEGER NOT NULL, `lojaVirtualPedidoId` INTEGER, `canalId` INTEGER, `filialId` INTEGER, `flagLido` INTEGER, `sync` INTEGER NOT NULL, `enderecoId` INTEGER, `observacoesAdicionais` TEXT, `valorItens` REAL, `valorTotal` REAL, `tipoEnderecoId` INTEGER, `endereco` TEXT, `cidade` TEXT, `estado` TEXT, `cep` TEXT, `numero` TEXT, `bairro` TEXT, `complemento` TEXT, `formaPagamentoID` INTEGER, `valorPagamento` REAL, `ultimaMensagem` TEXT)");
        // pedidoId is NOT NULL here while the other order child tables use a nullable orderID, so
        // inserting an attachment requires a pedidoId value.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `order_attachment` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `pedidoId` INTEGER NOT NULL, `orderAttachmentType` INTEGER, `title` TEXT, `description` TEXT, `conteudoArquivo` TEXT)");
        // dosagemIntervaloIrregular is the only NOT NULL column besides id; the three hora columns
        // are plain TEXT with no format enforced by the schema.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `alarm` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `nome` TEXT, `dataInicio` INTEGER, `intervalo` TEXT, `duracao` INTEGER, `tipo` INTEGER, `proximaDose` INTEGER, `dosesRestantes` INTEGER, `dosagemIntervaloIrregular` INTEGER NOT NULL, `hora1` TEXT, `hora2` TEXT, `hora3` TEXT)");
        // alarmID is NOT NULL but no foreign key or index is declared, so the database itself does
        // not tie a dose to an existing alarm row or cascade anything on delete.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `dose` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `alarmID` INTEGER NOT NULL, `data` INTEGER NOT NULL, `dataTomada` INTEGER, `notificationID` INTEGER)");
        // precoTotal, precoUnitario and quantidade are NOT NULL; the schema stores precoTotal
        // independently and does not compute it from the other two.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `order_item` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `orderID` INTEGER, `descricao` TEXT, `precoTotal` REAL NOT NULL, `precoUnitario` REAL NOT NULL, `quantidade` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `order_message` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `orderID` INTEGER, `mensagem` TEXT NOT NULL, `dataCriacao` TEXT NOT NULL, `canalId` INTEGER, `statusMensagemId` INTEGER)");
        // boletoUrl and barCodeNumber are both NOT NULL, so a payment row cannot be stored without
        // them.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `order_dados_pagamento` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `orderID` INTEGER, `boletoUrl` TEXT NOT NULL, `barCodeNumber` TEXT NOT NULL)");
        // delivery and pickup are INTEGER NOT NULL; latitude and longitude are kept as TEXT, so no
        // numeric range is checked by the database.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `stores_contact` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `address` TEXT, `neighbor` TEXT, `city` TEXT, `uf` TEXT, `zipCode` TEXT, `latitude` TEXT, `longitude` TEXT, `urlMaps` TEXT, `openingHours` TEXT, `email` TEXT, `phone` TEXT, `delivery` INTEGER NOT NULL, `pickup` INTEGER NOT NULL)");
        // id_store links a phone to a store only by value; with no foreign key declared, deleting
        // a store leaves its phone rows in place unless other code removes them.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `store_contact_phones` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `ddd` TEXT, `phone` TEXT, `phoneType` TEXT, `description` TEXT, `id_store` INTEGER NOT NULL)");
        // Unlike the other tables, social has no autoincrement id: nome is the TEXT primary key,
        // so two rows with the same nome conflict and the outcome depends on the conflict strategy
        // of the insert that writes them.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `social` (`nome` TEXT NOT NULL, `valor` TEXT, `type` TEXT, `description` TEXT, `icon` TEXT, PRIMARY KEY(`nome`))");
        // The bookkeeping table is created here alongside the data tables but is not in
        // dropAllTables or clearAllTables, so it survives both.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE with a fixed id keeps exactly one row; re-running createAllTables
        // after a destructive drop overwrites that row with the same identity hash passed to
        // RoomOpenHelper below, instead of adding a second one.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"ca8905927b9cb89b39c4fcbf192d2427\")");
      }

      // Invoked on destructive fallback before createAllTables. It drops the same eleven tables
      // that createAllTables creates, so adding a table means adding it to both lists, to
      // validateMigration and to the invalidation tracker.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `address`");
        _db.execSQL("DROP TABLE IF EXISTS `order`");
        _db.execSQL("DROP TABLE IF EXISTS `order_attachment`");
        _db.execSQL("DROP TABLE IF EXISTS `alarm`");
        _db.execSQL("DROP TABLE IF EXISTS `dose`");
        _db.execSQL("DROP TABLE IF EXISTS `order_item`");
        _db.execSQL("DROP TABLE IF EXISTS `order_message`");
        _db.execSQL("DROP TABLE IF EXISTS `order_dados_pagamento`");
        _db.execSQL("DROP TABLE IF EXISTS `stores_contact`");
        _db.execSQL("DROP TABLE IF EXISTS `store_contact_phones`");
        _db.execSQL("DROP TABLE IF EXISTS `social`");
      }

      // Runs after the tables are first created and only forwards the event to callbacks
      // registered on the builder; mCallbacks is null when none were added, which the guard
      // handles.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs on every open, after any create or migration step has finished.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Storing the handle first lets the base class and the registered callbacks reach the open
        // database through it.
        mDatabase = _db;
        // The tracker is set up on this connection before user callbacks run, so writes made from
        // those callbacks can already be tracked for the tables listed in
        // createInvalidationTracker.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Called after a migration runs. For each table it builds the expected shape from the entity
      // definition, reads the real shape with TableInfo.read, and throws IllegalStateException
      // with both descriptions if they differ, so a wrong migration stops the open instead of
      // leaving the app on a mismatched schema.
      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // The HashMap is sized to the column count, here 11 for address, matching the columns in
        // the CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsAddress = new HashMap<String, TableInfo.Column>(11);
        // The Column arguments are name, declared type, not-null flag and primary-key position.
        // For id that is INTEGER, true, 1: the first and only key column. Every other column gets
        // 0, meaning it is not part of the key.
        _columnsAddress.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsAddress.put("apiid", new TableInfo.Column("apiid", "INTEGER", false, 0));
        _columnsAddress.put("cep", new TableInfo.Column("cep", "TEXT", false, 0));
        _columnsAddress.put("endereco", new TableInfo.Column("endereco", "TEXT", false, 0));
        _columnsAddress.put("numero", new TableInfo.Column("numero", "TEXT", false, 0));
        _columnsAddress.put("bairro", new TableInfo.Column("bairro", "TEXT", false, 0));
        _columnsAddress.put("cidade", new TableInfo.Column("cidade", "TEXT", false, 0));
        _columnsAddress.put("estado", new TableInfo.Column("estado", "TEXT", false, 0));
        _columnsAddress.put("complemento", new TableInfo.Column("complemento", "TEXT", false, 0));
        // tipo and sync carry true because the CREATE statement marks them NOT NULL; a migration
        // that adds them as nullable fails this check.
        _columnsAddress.put("tipo", new TableInfo.Column("tipo", "INTEGER", true, 0));
        _columnsAddress.put("sync", new TableInfo.Column("sync", "INTEGER", true, 0));
        // Both expected sets are empty because the CREATE statements declare no foreign keys or
        // indices.
        final HashSet<TableInfo.ForeignKey> _foreignKeysAddress = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAddress = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAddress = new TableInfo("address", _columnsAddress, _foreignKeysAddress, _indicesAddress);
        // TableInfo.read inspects the live table. If a migration renamed, retyped or dropped a
        // column, or changed its nullability, the result differs from the expected description.
        final TableInfo _existingAddress = TableInfo.read(_db, "address");
        // The message names the table, the entity class and both descriptions, so the exact
        // mismatch appears in the crash log.
        if (! _infoAddress.equals(_existingAddress)) {
          throw new IllegalStateException("Migration didn't properly handle address(br.com.dorlato.mobypharma.data.model.AddressModel).\n"
                  + " Expected:\n" + _infoAddress + "\n"
                  + " Found:\n" + _existingAddress);
        }
        // The order table has the most columns, 37 here. Any column added to the entity must be
        // added to the CREATE statement, this map and a migration together, or an upgraded install
        // fails here while a fresh install passes.
        final HashMap<String, TableInfo.Column> _columnsOrder = new HashMap<String, TableInfo.Column>(37);
        _columnsOrder.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsOrder.put("apiid", new TableInfo.Column("apiid", "INTEGER", false, 0));
        _columnsOrder.put("numeroPedido", new TableInfo.Column("numeroPedido", "INTEGER", true, 0));
        _columnsOrder.put("tituloPedido", new TableInfo.Column("tituloPedido", "TEXT", true, 0));
        _columnsOrder.put("statusPedidoId", new TableInfo.Column("statusPedidoId", "INTEGER", true, 0));
        _columnsOrder.put("statusPedidoDescricao", new TableInfo.Column("statusPedidoDescricao", "TEXT", false, 0));
        _columnsOrder.put("statusMensagensPedidoId", new TableInfo.Column("statusMensagensPedidoId", "INTEGER", true, 0));
        _columnsOrder.put("statusPedidoPago", new TableInfo.Column("statusPedidoPago", "INTEGER", true, 0));
        _columnsOrder.put("precoTotal", new TableInfo.Column("precoTotal", "REAL", true, 0));
        _columnsOrder.put("dataCriacao", new TableInfo.Column("dataCriacao", "TEXT", true, 0));
        _columnsOrder.put("porcentagemAdcional", new TableInfo.Column("porcentagemAdcional", "REAL", false, 0));
        _columnsOrder.put("valorAdicional", new TableInfo.Column("valorAdicional", "REAL", false, 0));
        _columnsOrder.put("porcentagemDesconto", new TableInfo.Column("porcentagemDesconto", "REAL", false, 0));
        _columnsOrder.put("valorDesconto", new TableInfo.Column("valorDesconto", "REAL", false, 0));
        _columnsOrder.put("tipoLiberacaoPagamento", new TableInfo.Column("tipoLiberacaoPagamento", "INTEGER", true, 0));
        _columnsOrder.put("tipoRetiradaPedido", new TableInfo.Column("tipoRetiradaPedido", "INTEGER", true, 0));
        _columnsOrder.put("novasMensagensCount", new TableInfo.Column("novasMensagensCount", "INTEGER", true, 0));
        _columnsOrder.put("lojaVirtualPedidoId", new TableInfo.Column("lojaVirtualPedidoId", "INTEGER", false, 0));
        _columnsOrder.put("canalId", new TableInfo.Column("canalId", "INTEGER", false, 0));
        _columnsOrder.put("filialId", new TableInfo.Column("filialId", "INTEGER", false, 0));
        _columnsOrder.put("flagLido", new TableInfo.Column("flagLido", "INTEGER", false, 0));
        _columnsOrder.put("sync", new TableInfo.Column("sync", "INTEGER", true, 0));
        _columnsOrder.put("enderecoId", new TableInfo.Column("enderecoId", "INTEGER", false, 0));
        _columnsOrder.put("observacoesAdicionais", new TableInfo.Column("observacoesAdicionais", "TEXT", false, 0));
        _columnsOrder.put("valorItens", new TableInfo.Column("valorItens", "REAL", false, 0));
        _columnsOrder.put("valorTotal", new TableInfo.Column("valorTotal", "REAL", false, 0));
        _columnsOrder.put("tipoEnderecoId", new TableInfo.Column("tipoEnderecoId", "INTEGER", false, 0));
        _columnsOrder.put("endereco", new TableInfo.Column("endereco", "TEXT", false, 0));
        _columnsOrder.put("cidade", new TableInfo.Column("cidade", "TEXT", false, 0));
        _columnsOrder.put("estado", new TableInfo.Column("estado", "TEXT", false, 0));
        _columnsOrder.put("cep", new TableInfo.Column("cep", "TEXT", false, 0));
        _columnsOrder.put("numero", new TableInfo.Column("numero", "TEXT", false, 0));
        _columnsOrder.put("bairro", new TableInfo.Column("bairro", "TEXT", false, 0));
        _columnsOrder.put("complemento", new TableInfo.Column("complemento", "TEXT", false, 0));
        _columnsOrder.put("formaPagamentoID", new TableInfo.Column("formaPagamentoID", "INTEGER", false, 0));
        _columnsOrder.put("valorPagamento", new TableInfo.Column("valorPagamento", "REAL", false, 0));
        _columnsOrder.put("ultimaMensagem", new TableInfo.Column("ultimaMensagem", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysOrder = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesOrder = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoOrder = new TableInfo("order", _columnsOrder, _foreignKeysOrder, _indicesOrder);
        final TableInfo _existingOrder = TableInfo.read(_db, "order");
        if (! _infoOrder.equals(_existingOrder)) {
          throw new IllegalStateException("Migration didn't properly handle order(br.com.dorlato.mobypharma.data.model.OrderModel).\n"
                  + " Expected:\n" + _infoOrder + "\n"
                  + " Found:\n" + _existingOrder);
        }
        // The checks for order_attachment and the tables after it repeat the same build, read,
        // compare and throw steps. A failure in any one stops validation before the later tables
        // are checked.
        final HashMap<String, TableInfo.Column> _columnsOrderAttachment = new HashMap<String, TableInfo.Column>(6);
        _columnsOrderAttachment.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsOrderAttachment.put("pedidoId", new TableInfo.Column("pedidoId", "INTEGER", true, 0));
        _columnsOrderAttachment.put("orderAttachmentType", new TableInfo.Column("orderAttachmentType", "INTEGER", false, 0));
        _columnsOrderAttachment.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsOrderAttachment.put("description", new TableInfo.Column("description", "TEXT", false, 0));
        _columnsOrderAttachment.put("conteudoArquivo", new TableInfo.Column("conteudoArquivo", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysOrderAttachment = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesOrderAttachment = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoOrderAttachment = new TableInfo("order_attachment", _columnsOrderAttachment, _foreignKeysOrderAttachment, _indicesOrderAttachment);
        final TableInfo _existingOrderAttachment = TableInfo.read(_db, "order_attachment");
        if (! _infoOrderAttachment.equals(_existingOrderAttachment)) {
          throw new IllegalStateException("Migration didn't properly handle order_attachment(br.com.dorlato.mobypharma.data.model.OrderAttachmentEntity).\n"
                  + " Expected:\n" + _infoOrderAttachment + "\n"
                  + " Found:\n" + _existingOrderAttachment);
        }
        // For alarm, only id and dosagemIntervaloIrregular are expected NOT NULL, mirroring the
        // CREATE statement above.
        final HashMap<String, TableInfo.Column> _columnsAlarm = new HashMap<String, TableInfo.Column>(12);
        _columnsAlarm.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsAlarm.put("nome", new TableInfo.Column("nome", "TEXT", false, 0));
        _columnsAlarm.put("dataInicio", new TableInfo.Column("dataInicio", "INTEGER", false, 0));
        _columnsAlarm.put("intervalo", new TableInfo.Column("intervalo", "TEXT", false, 0));
        _columnsAlarm.put("duracao", new TableInfo.Column("duracao", "INTEGER", false, 0));
        _columnsAlarm.put("tipo", new TableInfo.Column("tipo", "INTEGER", false, 0));
        _columnsAlarm.put("proximaDose", new TableInfo.Column("proximaDose", "INTEGER", false, 0));
        _columnsAlarm.put("dosesRestantes", new TableInfo.Column("dosesRestantes", "INTEGER", false, 0));
        _columnsAlarm.put("dosagemIntervaloIrregular", new TableInfo.Column("dosagemIntervaloIrregular", "INTEGER", true, 0));
        _columnsAlarm.put("hora1", new TableInfo.Column("hora1", "TEXT", false, 0));
        _columnsAlarm.put("hora2", new TableInfo.Column("hora2", "TEXT", false, 0));
        _columnsAlarm.put("hora3", new TableInfo.Column("hora3", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAlarm = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAlarm = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAlarm = new TableInfo("alarm", _columnsAlarm, _foreignKeysAlarm, _indicesAlarm);
        final TableInfo _existingAlarm = TableInfo.read(_db, "alarm");
        if (! _infoAlarm.equals(_existingAlarm)) {
          throw new IllegalStateException("Migration didn't properly handle alarm(br.com.dorlato.mobypharma.data.model.AlarmModel).\n"
                  + " Expected:\n" + _infoAlarm + "\n"
                  + " Found:\n" + _existingAlarm);
        }
        // For dose, alarmID and data must be NOT NULL while dataTomada and notificationID may be
        // null.
        final HashMap<String, TableInfo.Column> _columnsDose = new HashMap<String, TableInfo.Column>(5);
        _columnsDose.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsDose.put("alarmID", new TableInfo.Column("alarmID", "INTEGER", true, 0));
        _columnsDose.put("data", new TableInfo.Column("data", "INTEGER", true, 0));
        _columnsDose.put("dataTomada", new TableInfo.Column("dataTomada", "INTEGER", false, 0));
        _columnsDose.put("notificationID", new TableInfo.Column("notificationID", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDose = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDose = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDose = new TableInfo("dose", _columnsDose, _foreignKeysDose, _indicesDose);
        final TableInfo _existingDose = TableInfo.read(_db, "dose");
        if (! _infoDose.equals(_existingDose)) {
          throw new IllegalStateException("Migration didn't properly handle dose(br.com.dorlato.mobypharma.data.model.DoseModel).\n"
                  + " Expected:\n" + _infoDose + "\n"
                  + " Found:\n" + _existingDose);
        }
        // For order_item, the three price and quantity columns are expected NOT NULL, as in its
        // CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsOrderItem = new HashMap<String, TableInfo.Column>(6);
        _columnsOrderItem.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsOrderItem.put("orderID", new TableInfo.Column("orderID", "INTEGER", false, 0));
        _columnsOrderItem.put("descricao", new TableInfo.Column("descricao", "TEXT", false, 0));
        _columnsOrderItem.put("precoTotal", new TableInfo.Column("precoTotal", "REAL", true, 0));
        _columnsOrderItem.put("precoUnitario", new TableInfo.Column("precoUnitario", "REAL", true, 0));
        _columnsOrderItem.put("quantidade", new TableInfo.Column("quantidade", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysOrderItem = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesOrderItem = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoOrderItem = new TableInfo("order_item", _columnsOrderItem, _foreignKeysOrderItem, _indicesOrderItem);
        final TableInfo _existingOrderItem = TableInfo.read(_db, "order_item");
        if (! _infoOrderItem.equals(_existingOrderItem)) {
          throw new IllegalStateException("Migration didn't properly handle order_item(br.com.dorlato.mobypharma.data.model.OrderItemModel).\n"
                  + " Expected:\n" + _infoOrderItem + "\n"
                  + " Found:\n" + _existingOrderItem);
        }
        // For order_message, mensagem and dataCriacao are expected NOT NULL; canalId and
        // statusMensagemId are nullable.
        final HashMap<String, TableInfo.Column> _columnsOrderMessage = new HashMap<String, TableInfo.Column>(6);
        _columnsOrderMessage.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsOrderMessage.put("orderID", new TableInfo.Column("orderID", "INTEGER", false, 0));
        _columnsOrderMessage.put("mensagem", new TableInfo.Column("mensagem", "TEXT", true, 0));
        _columnsOrderMessage.put("dataCriacao", new TableInfo.Column("dataCriacao", "TEXT", true, 0));
        _columnsOrderMessage.put("canalId", new TableInfo.Column("canalId", "INTEGER", false, 0));
        _columnsOrderMessage.put("statusMensagemId", new TableInfo.Column("statusMensagemId", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysOrderMessage = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesOrderMessage = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoOrderMessage = new TableInfo("order_message", _columnsOrderMessage, _foreignKeysOrderMessage, _indicesOrderMessage);
        final TableInfo _existingOrderMessage = TableInfo.read(_db, "order_message");
        if (! _infoOrderMessage.equals(_existingOrderMessage)) {
          throw new IllegalStateException("Migration didn't properly handle order_message(br.com.dorlato.mobypharma.data.model.OrderMessageModel).\n"
                  + " Expected:\n" + _infoOrderMessage + "\n"
                  + " Found:\n" + _existingOrderMessage);
        }
        // For order_dados_pagamento, both text columns are expected NOT NULL with a nullable
        // orderID.
        final HashMap<String, TableInfo.Column> _columnsOrderDadosPagamento = new HashMap<String, TableInfo.Column>(4);
        _columnsOrderDadosPagamento.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsOrderDadosPagamento.put("orderID", new TableInfo.Column("orderID", "INTEGER", false, 0));
        _columnsOrderDadosPagamento.put("boletoUrl", new TableInfo.Column("boletoUrl", "TEXT", true, 0));
        _columnsOrderDadosPagamento.put("barCodeNumber", new TableInfo.Column("barCodeNumber", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysOrderDadosPagamento = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesOrderDadosPagamento = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoOrderDadosPagamento = new TableInfo("order_dados_pagamento", _columnsOrderDadosPagamento, _foreignKeysOrderDadosPagamento, _indicesOrderDadosPagamento);
        final TableInfo _existingOrderDadosPagamento = TableInfo.read(_db, "order_dados_pagamento");
        if (! _infoOrderDadosPagamento.equals(_existingOrderDadosPagamento)) {
          throw new IllegalStateException("Migration didn't properly handle order_dados_pagamento(br.com.dorlato.mobypharma.data.model.OrderDadosPagamentoModel).\n"
                  + " Expected:\n" + _infoOrderDadosPagamento + "\n"
                  + " Found:\n" + _existingOrderDadosPagamento);
        }
        // For stores_contact, 15 columns are expected, and only id, delivery and pickup are NOT
        // NULL.
        final HashMap<String, TableInfo.Column> _columnsStoresContact = new HashMap<String, TableInfo.Column>(15);
        _columnsStoresContact.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsStoresContact.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsStoresContact.put("address", new TableInfo.Column("address", "TEXT", false, 0));
        _columnsStoresContact.put("neighbor", new TableInfo.Column("neighbor", "TEXT", false, 0));
        _columnsStoresContact.put("city", new TableInfo.Column("city", "TEXT", false, 0));
        _columnsStoresContact.put("uf", new TableInfo.Column("uf", "TEXT", false, 0));
        _columnsStoresContact.put("zipCode", new TableInfo.Column("zipCode", "TEXT", false, 0));
        _columnsStoresContact.put("latitude", new TableInfo.Column("latitude", "TEXT", false, 0));
        _columnsStoresContact.put("longitude", new TableInfo.Column("longitude", "TEXT", false, 0));
        _columnsStoresContact.put("urlMaps", new TableInfo.Column("urlMaps", "TEXT", false, 0));
        _columnsStoresContact.put("openingHours", new TableInfo.Column("openingHours", "TEXT", false, 0));
        _columnsStoresContact.put("email", new TableInfo.Column("email", "TEXT", false, 0));
        _columnsStoresContact.put("phone", new TableInfo.Column("phone", "TEXT", false, 0));
        _columnsStoresContact.put("delivery", new TableInfo.Column("delivery", "INTEGER", true, 0));
        _columnsStoresContact.put("pickup", new TableInfo.Column("pickup", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStoresContact = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesStoresContact = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoStoresContact = new TableInfo("stores_contact", _columnsStoresContact, _foreignKeysStoresContact, _indicesStoresContact);
        final TableInfo _existingStoresContact = TableInfo.read(_db, "stores_contact");
        if (! _infoStoresContact.equals(_existingStoresContact)) {
          throw new IllegalStateException("Migration didn't properly handle stores_contact(br.com.dorlato.mobypharma.data.model.StoreContactModel).\n"
                  + " Expected:\n" + _infoStoresContact + "\n"
                  + " Found:\n" + _existingStoresContact);
        }
        // For store_contact_phones, id_store is expected NOT NULL while the four text fields may
        // be null.
        final HashMap<String, TableInfo.Column> _columnsStoreContactPhones = new HashMap<String, TableInfo.Column>(6);
        _columnsStoreContactPhones.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsStoreContactPhones.put("ddd", new TableInfo.Column("ddd", "TEXT", false, 0));
        _columnsStoreContactPhones.put("phone", new TableInfo.Column("phone", "TEXT", false, 0));
        _columnsStoreContactPhones.put("phoneType", new TableInfo.Column("phoneType", "TEXT", false, 0));
        _columnsStoreContactPhones.put("description", new TableInfo.Column("description", "TEXT", false, 0));
        _columnsStoreContactPhones.put("id_store", new TableInfo.Column("id_store", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStoreContactPhones = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesStoreContactPhones = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoStoreContactPhones = new TableInfo("store_contact_phones", _columnsStoreContactPhones, _foreignKeysStoreContactPhones, _indicesStoreContactPhones);
        final TableInfo _existingStoreContactPhones = TableInfo.read(_db, "store_contact_phones");
        if (! _infoStoreContactPhones.equals(_existingStoreContactPhones)) {
          throw new IllegalStateException("Migration didn't properly handle store_contact_phones(br.com.dorlato.mobypharma.data.model.StoreContactPhoneModel).\n"
                  + " Expected:\n" + _infoStoreContactPhones + "\n"
                  + " Found:\n" + _existingStoreContactPhones);
        }
        // For social, the key is nome rather than an integer id, so the primary-key position 1 is
        // attached to a TEXT column.
        final HashMap<String, TableInfo.Column> _columnsSocial = new HashMap<String, TableInfo.Column>(5);
        _columnsSocial.put("nome", new TableInfo.Column("nome", "TEXT", true, 1));
        _columnsSocial.put("valor", new TableInfo.Column("valor", "TEXT", false, 0));
        _columnsSocial.put("type", new TableInfo.Column("type", "TEXT", false, 0));
        _columnsSocial.put("description", new TableInfo.Column("description", "TEXT", false, 0));
        _columnsSocial.put("icon", new TableInfo.Column("icon", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSocial = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSocial = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSocial = new TableInfo("social", _columnsSocial, _foreignKeysSocial, _indicesSocial);
        final TableInfo _existingSocial = TableInfo.read(_db, "social");
        if (! _infoSocial.equals(_existingSocial)) {
          throw new IllegalStateException("Migration didn't properly handle social(br.com.dorlato.mobypharma.data.model.SocialModel).\n"
                  + " Expected:\n" + _infoSocial + "\n"
                  + " Found:\n" + _existingSocial);
        }
      }
    }, "ca8905927b9cb89b39c4fcbf192d2427", "bbd1fb940a142ddab0de83c5853c188e");
    // The helper configuration carries the database name and the callback above. The factory comes
    // from the builder, so the SQLite implementation in use depends on how the database was
    // configured.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The helper is returned without opening the file; the create, migrate, validate and open
    // hooks run later, when a readable or writable database is first requested.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // The tracker watches exactly the eleven data tables by name. A table missing from this list
  // would not notify observers when it changes.
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "address","order","order_attachment","alarm","dose","order_item","order_message","order_dados_pagamento","stores_contact","store_contact_phones","social");
  }

  // Empties every data table but keeps the schema and bookkeeping table.
  @Override
  public void clearAllTables() {
    // Throws if called on the main thread, because the deletes and VACUUM below do disk work.
    super.assertNotMainThread();
    // Getting the writable database opens the file if needed, which can trigger creation or
    // migration before any delete runs.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All eleven deletes share one transaction, so either every table ends up empty or, if a
      // statement throws, none of the deletes are kept.
      super.beginTransaction();
      // With no foreign keys between the tables, the order of these deletes does not matter.
      _db.execSQL("DELETE FROM `address`");
      _db.execSQL("DELETE FROM `order`");
      _db.execSQL("DELETE FROM `order_attachment`");
      _db.execSQL("DELETE FROM `alarm`");
      _db.execSQL("DELETE FROM `dose`");
      _db.execSQL("DELETE FROM `order_item`");
      _db.execSQL("DELETE FROM `order_message`");
      _db.execSQL("DELETE FROM `order_dados_pagamento`");
      _db.execSQL("DELETE FROM `stores_contact`");
      _db.execSQL("DELETE FROM `store_contact_phones`");
      _db.execSQL("DELETE FROM `social`");
      // Marks the transaction as successful only after all deletes run; if any execSQL throws,
      // this is skipped and endTransaction rolls everything back.
      super.setTransactionSuccessful();
    } finally {
      // Ending the transaction in finally releases it on both success and failure; the cleanup
      // steps below also run after a failed delete.
      super.endTransaction();
      // A full WAL checkpoint writes pending log pages back into the main file before compaction;
      // the returned cursor is closed at once because only the side effect is needed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite cannot VACUUM inside a transaction. If the caller already holds an outer
      // transaction, endTransaction above leaves it open and the VACUUM is skipped rather than
      // failing.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Returns the shared address DAO, creating it on first call.
  @Override
  public AddressDao addressDao() {
    // Fast path: once set, the volatile field is returned without taking the lock.
    if (_addressDao != null) {
      return _addressDao;
    } else {
      // Locking on this database object serializes first-time creation across all eleven DAO
      // getters.
      synchronized(this) {
        // Re-checking inside the lock stops a second thread that waited here from building another
        // instance after the first one has set the field.
        if(_addressDao == null) {
          _addressDao = new AddressDao_Impl(this);
        }
        return _addressDao;
      }
    }
  }

  // The order DAO uses the same double-checked lazy creation as addressDao.
  @Override
  public OrderDao orderDao() {
    if (_orderDao != null) {
      return _orderDao;
    } else {
      synchronized(this) {
        if(_orderDao == null) {
          _orderDao = new OrderDao_Impl(this);
        }
        return _orderDao;
      }
    }
  }

  // The attachment DAO is created once and shared, like the others.
  @Override
  public OrderAttachmentDao orderAttachmentDao() {
    if (_orderAttachmentDao != null) {
      return _orderAttachmentDao;
    } else {
      synchronized(this) {
        if(_orderAttachmentDao == null) {
          _orderAttachmentDao = new OrderAttachmentDao_Impl(this);
        }
        return _orderAttachmentDao;
      }
    }
  }

  // The item DAO follows the same pattern; every DAO receives this database object in its
  // constructor.
  @Override
  public OrderItemDao orderItemDao() {
    if (_orderItemDao != null) {
      return _orderItemDao;
    } else {
      synchronized(this) {
        if(_orderItemDao == null) {
          _orderItemDao = new OrderItemDao_Impl(this);
        }
        return _orderItemDao;
      }
    }
  }

  // The message DAO is cached the same way.
  @Override
  public OrderMessageDao orderMessageDao() {
    if (_orderMessageDao != null) {
      return _orderMessageDao;
    } else {
      synchronized(this) {
        if(_orderMessageDao == null) {
          _orderMessageDao = new OrderMessageDao_Impl(this);
        }
        return _orderMessageDao;
      }
    }
  }

  // The payment-data DAO is cached the same way.
  @Override
  public OrderDadosPagamentoDao orderDadosPagamentoDao() {
    if (_orderDadosPagamentoDao != null) {
      return _orderDadosPagamentoDao;
    } else {
      synchronized(this) {
        if(_orderDadosPagamentoDao == null) {
          _orderDadosPagamentoDao = new OrderDadosPagamentoDao_Impl(this);
        }
        return _orderDadosPagamentoDao;
      }
    }
  }

  // The alarm DAO is created lazily under the same lock.
  @Override
  public AlarmDao alarmDao() {
    if (_alarmDao != null) {
      return _alarmDao;
    } else {
      synchronized(this) {
        if(_alarmDao == null) {
          _alarmDao = new AlarmDao_Impl(this);
        }
        return _alarmDao;
      }
    }
  }

  // The dose DAO is created lazily under the same lock.
  @Override
  public DoseDao doseDao() {
    if (_doseDao != null) {
      return _doseDao;
    } else {
      synchronized(this) {
        if(_doseDao == null) {
          _doseDao = new DoseDao_Impl(this);
        }
        return _doseDao;
      }
    }
  }

  // The store contact DAO is created lazily under the same lock.
  @Override
  public StoreContactDao storeContactDao() {
    if (_storeContactDao != null) {
      return _storeContactDao;
    } else {
      synchronized(this) {
        if(_storeContactDao == null) {
          _storeContactDao = new StoreContactDao_Impl(this);
        }
        return _storeContactDao;
      }
    }
  }

  // The store phone DAO is created lazily under the same lock.
  @Override
  public StoreContactPhoneDao storeContactPhoneDao() {
    if (_storeContactPhoneDao != null) {
      return _storeContactPhoneDao;
    } else {
      synchronized(this) {
        if(_storeContactPhoneDao == null) {
          _storeContactPhoneDao = new StoreContactPhoneDao_Impl(this);
        }
        return _storeContactPhoneDao;
      }
    }
  }

  // The social DAO is the last of the eleven cached DAOs and follows the identical check, lock and
  // re-check sequence.
  @Override
  public SocialDao socialDao() {
    if (_socialDao != null) {
      return _socialDao;
    } else {
      synchronized(this) {
        if(_socialDao == null) {
          _socialDao = new SocialDao_Impl(this);
        }
        return _socialDao;
      }
    }
  }
}
