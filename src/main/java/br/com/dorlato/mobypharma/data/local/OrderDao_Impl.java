/*
 * Stores OrderModel objects in the SQLite table `order` through Room, and exposes reads as RxJava
 * Flowables that query again whenever that table changes. The constructor builds four reusable
 * statement helpers over one RoomDatabase: an INSERT OR REPLACE adapter, a delete-by-id adapter,
 * an update-by-id adapter and a shared statement that empties the table. Each write method runs
 * its helper between beginTransaction, setTransactionSuccessful and endTransaction, so a failure
 * part way through rolls back every row of that call. Each read method binds its arguments once
 * into a pooled RoomSQLiteQuery and lets RxRoom run a Callable that maps cursor rows to OrderModel
 * column by column; the Callable's finalize returns the query to the pool. The writers and the
 * four readers share one 37-column layout, so a new column has to be added to both bind methods,
 * all three SQL strings and every reader.
 */
package br.com.dorlato.mobypharma.data.local;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import br.com.dorlato.mobypharma.data.model.OrderModel;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Concrete OrderDao whose every method goes through __db. Apart from the helpers built in the
 * constructor it keeps no state, so every result comes from the database at the time of the call
 * or of the Flowable's latest run.
 */
public final class OrderDao_Impl extends OrderDao {
  /**
   * Database that every helper and query runs on. It also provides the transactions the write
   * methods open, and the invalidation tracking that makes the read Flowables run again.
   */
  private final RoomDatabase __db;

  /**
   * Single INSERT OR REPLACE helper used by insert, insertAll and upsertAll. Those three methods
   * therefore share one conflict rule and one binding order, and differ only in whether they
   * return the new row ids.
   */
  private final EntityInsertionAdapter __insertionAdapterOfOrderModel;

  /**
   * Delete helper keyed only on the id column. The other 36 fields of the model passed in are
   * never read.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfOrderModel;

  /**
   * Update helper that rewrites all 37 columns of the row whose id matches the model's id. Only
   * update uses it.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfOrderModel;

  /**
   * Parameterless statement that empties the table. deleteAll acquires it and releases it on every
   * call, so repeated calls reuse it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Wires the four helpers to the same database passed in. Nothing is run against the database
   * here; each helper only supplies its SQL and binding logic for later calls.
   */
  public OrderDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The insert adapter's bind method fills the 37 placeholders in the same order as the column
    // list in its SQL. Reordering either side without the other would silently store values in the
    // wrong columns.
    this.__insertionAdapterOfOrderModel = new EntityInsertionAdapter<OrderModel>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL before it reaches the id column, so a model with
        // id 0 gets an id chosen by the database and does not store the literal 0. Any other id is
        // kept as given. If the new row then collides with an existing one on a unique key, OR
        // REPLACE deletes the old row and writes this one instead of failing.
        return "INSERT OR REPLACE INTO `order`(`id`,`apiid`,`numeroPedido`,`tituloPedido`,`statusPedidoId`,`statusPedidoDescricao`,`statusMensagensPedidoId`,`statusPedidoPago`,`precoTotal`,`dataCriacao`,`porcentagemAdcional`,`valorAdicional`,`porcentagemDesconto`,`valorDesconto`,`tipoLiberacaoPagamento`,`tipoRetiradaPedido`,`novasMensagensCount`,`lojaVirtualPedidoId`,`canalId`,`filialId`,`flagLido`,`sync`,`enderecoId`,`observacoesAdicionais`,`valorItens`,`valorTotal`,`tipoEnderecoId`,`endereco`,`cidade`,`estado`,`cep`,`numero`,`bairro`,`complemento`,`formaPagamentoID`,`valorPagamento`,`ultimaMensagem`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Position n here is the nth column in the INSERT list. Boxed fields get bindNull when null.
      // Primitive fields (id, numeroPedido, the status ids, precoTotal, the tipo fields,
      // novasMensagensCount and sync) always get a concrete value.
      @Override
      public void bind(SupportSQLiteStatement stmt, OrderModel value) {
        // id is a primitive long and is bound as is. The nullif in the SQL, not this method, turns
        // an id of 0 into NULL.
        stmt.bindLong(1, value.getId());
        // Every boxed field is checked for null first. Passing a null Integer to bindLong would
        // unbox it and throw NullPointerException; this way the column receives SQL NULL.
        if (value.getApiid() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getApiid());
        }
        // numeroPedido is a primitive int and can never be NULL in the stored row. A model that
        // was never given a value stores the Java default 0.
        stmt.bindLong(3, value.getNumeroPedido());
        if (value.getTituloPedido() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTituloPedido());
        }
        stmt.bindLong(5, value.getStatusPedidoId());
        if (value.getStatusPedidoDescricao() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getStatusPedidoDescricao());
        }
        stmt.bindLong(7, value.getStatusMensagensPedidoId());
        stmt.bindLong(8, value.getStatusPedidoPago());
        // precoTotal is a primitive double bound without a null branch. The other money-like
        // fields from position 11 onward are boxed Doubles and may be stored as NULL.
        stmt.bindDouble(9, value.getPrecoTotal());
        if (value.getDataCriacao() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getDataCriacao());
        }
        if (value.getPorcentagemAdcional() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindDouble(11, value.getPorcentagemAdcional());
        }
        if (value.getValorAdicional() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindDouble(12, value.getValorAdicional());
        }
        if (value.getPorcentagemDesconto() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindDouble(13, value.getPorcentagemDesconto());
        }
        if (value.getValorDesconto() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindDouble(14, value.getValorDesconto());
        }
        // Positions 15 to 17 are primitive ints, so an unset value stores 0 rather than NULL.
        stmt.bindLong(15, value.getTipoLiberacaoPagamento());
        stmt.bindLong(16, value.getTipoRetiradaPedido());
        stmt.bindLong(17, value.getNovasMensagensCount());
        if (value.getLojaVirtualPedidoId() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindLong(18, value.getLojaVirtualPedidoId());
        }
        if (value.getCanalId() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindLong(19, value.getCanalId());
        }
        if (value.getFilialId() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindLong(20, value.getFilialId());
        }
        // flagLido is a nullable Boolean mapped to three SQL states. For example, TRUE binds 1,
        // FALSE binds 0, and null binds NULL. The readers turn these back into true, false and
        // null.
        final Integer _tmp;
        if (value.getFlagLido() == null) {
          _tmp = null;
        } else {
          _tmp = value.getFlagLido() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindLong(21, _tmp);
        }
        // sync is a primitive boolean and always stores 0 or 1. The query in getListToSyncInAPI
        // depends on it being exactly 1 once an order counts as synced.
        final int _tmp_1;
        _tmp_1 = value.getSync() ? 1 : 0;
        stmt.bindLong(22, _tmp_1);
        // enderecoId is a Long, unlike the other id fields, which are Integers. bindLong takes it
        // without narrowing.
        if (value.getEnderecoId() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindLong(23, value.getEnderecoId());
        }
        if (value.getObservacoesAdicionais() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getObservacoesAdicionais());
        }
        if (value.getValorItens() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindDouble(25, value.getValorItens());
        }
        if (value.getValorTotal() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindDouble(26, value.getValorTotal());
        }
        if (value.getTipoEnderecoId() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindLong(27, value.getTipoEnderecoId());
        }
        // The address strings from position 28 to 34 each store NULL when missing, so an empty
        // string and a missing value stay distinct in the table.
        if (value.getEndereco() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getEndereco());
        }
        if (value.getCidade() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getCidade());
        }
        if (value.getEstado() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getEstado());
        }
        if (value.getCep() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.getCep());
        }
        if (value.getNumero() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.getNumero());
        }
        if (value.getBairro() == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, value.getBairro());
        }
        if (value.getComplemento() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.getComplemento());
        }
        if (value.getFormaPagamentoID() == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindLong(35, value.getFormaPagamentoID());
        }
        if (value.getValorPagamento() == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindDouble(36, value.getValorPagamento());
        }
        // Position 37 is the last placeholder. The count of question marks in the SQL must stay
        // equal to the highest index bound here.
        if (value.getUltimaMensagem() == null) {
          stmt.bindNull(37);
        } else {
          stmt.bindString(37, value.getUltimaMensagem());
        }
      }
    };
    // The delete adapter binds only the primary lookup value. A model whose id is not stored
    // matches nothing and is ignored without error.
    this.__deletionAdapterOfOrderModel = new EntityDeletionOrUpdateAdapter<OrderModel>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `order` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OrderModel value) {
        // Only id is bound. Two model objects with equal ids delete the same row regardless of
        // their other fields.
        stmt.bindLong(1, value.getId());
      }
    };
    // The update adapter's SQL has 38 placeholders: 37 in the SET list, in the same order as the
    // insert, plus one for the WHERE clause.
    this.__updateAdapterOfOrderModel = new EntityDeletionOrUpdateAdapter<OrderModel>(__db) {
      @Override
      public String createQuery() {
        // UPDATE OR ABORT makes a constraint violation fail the statement with an exception. The
        // calling update method then leaves the transaction unmarked, so it rolls back.
        return "UPDATE OR ABORT `order` SET `id` = ?,`apiid` = ?,`numeroPedido` = ?,`tituloPedido` = ?,`statusPedidoId` = ?,`statusPedidoDescricao` = ?,`statusMensagensPedidoId` = ?,`statusPedidoPago` = ?,`precoTotal` = ?,`dataCriacao` = ?,`porcentagemAdcional` = ?,`valorAdicional` = ?,`porcentagemDesconto` = ?,`valorDesconto` = ?,`tipoLiberacaoPagamento` = ?,`tipoRetiradaPedido` = ?,`novasMensagensCount` = ?,`lojaVirtualPedidoId` = ?,`canalId` = ?,`filialId` = ?,`flagLido` = ?,`sync` = ?,`enderecoId` = ?,`observacoesAdicionais` = ?,`valorItens` = ?,`valorTotal` = ?,`tipoEnderecoId` = ?,`endereco` = ?,`cidade` = ?,`estado` = ?,`cep` = ?,`numero` = ?,`bairro` = ?,`complemento` = ?,`formaPagamentoID` = ?,`valorPagamento` = ?,`ultimaMensagem` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OrderModel value) {
        // Position 1 writes id back into itself. The row keeps its id because position 38 below
        // binds the same value for the WHERE clause.
        stmt.bindLong(1, value.getId());
        if (value.getApiid() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getApiid());
        }
        stmt.bindLong(3, value.getNumeroPedido());
        if (value.getTituloPedido() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTituloPedido());
        }
        stmt.bindLong(5, value.getStatusPedidoId());
        if (value.getStatusPedidoDescricao() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getStatusPedidoDescricao());
        }
        stmt.bindLong(7, value.getStatusMensagensPedidoId());
        stmt.bindLong(8, value.getStatusPedidoPago());
        stmt.bindDouble(9, value.getPrecoTotal());
        if (value.getDataCriacao() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getDataCriacao());
        }
        if (value.getPorcentagemAdcional() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindDouble(11, value.getPorcentagemAdcional());
        }
        if (value.getValorAdicional() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindDouble(12, value.getValorAdicional());
        }
        if (value.getPorcentagemDesconto() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindDouble(13, value.getPorcentagemDesconto());
        }
        if (value.getValorDesconto() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindDouble(14, value.getValorDesconto());
        }
        stmt.bindLong(15, value.getTipoLiberacaoPagamento());
        stmt.bindLong(16, value.getTipoRetiradaPedido());
        stmt.bindLong(17, value.getNovasMensagensCount());
        if (value.getLojaVirtualPedidoId() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindLong(18, value.getLojaVirtualPedidoId());
        }
        if (value.getCanalId() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindLong(19, value.getCanalId());
        }
        if (value.getFilialId() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindLong(20, value.getFilialId());
        }
        // Same three-state flagLido mapping as the insert: null to NULL, true to 1, false to 0.
        final Integer _tmp;
        if (value.getFlagLido() == null) {
          _tmp = null;
        } else {
          _tmp = value.getFlagLido() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindLong(21, _tmp);
        }
        // sync is converted to 0 or 1 exactly as in the insert, so an update can clear the flag
        // and return an order to the sync list.
        final int _tmp_1;
        _tmp_1 = value.getSync() ? 1 : 0;
        stmt.bindLong(22, _tmp_1);
        if (value.getEnderecoId() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindLong(23, value.getEnderecoId());
        }
        if (value.getObservacoesAdicionais() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getObservacoesAdicionais());
        }
        if (value.getValorItens() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindDouble(25, value.getValorItens());
        }
        if (value.getValorTotal() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindDouble(26, value.getValorTotal());
        }
        if (value.getTipoEnderecoId() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindLong(27, value.getTipoEnderecoId());
        }
        if (value.getEndereco() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getEndereco());
        }
        if (value.getCidade() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getCidade());
        }
        if (value.getEstado() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getEstado());
        }
        if (value.getCep() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.getCep());
        }
        if (value.getNumero() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.getNumero());
        }
        if (value.getBairro() == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, value.getBairro());
        }
        if (value.getComplemento() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.getComplemento());
        }
        if (value.getFormaPagamentoID() == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindLong(35, value.getFormaPagamentoID());
        }
        if (value.getValorPagamento() == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindDouble(36, value.getValorPagamento());
        }
        if (value.getUltimaMensagem() == null) {
          stmt.bindNull(37);
        } else {
          stmt.bindString(37, value.getUltimaMensagem());
        }
        // Position 38 feeds WHERE `id` = ?. For id 7 the statement becomes SET `id` = 7, ... WHERE
        // `id` = 7. If no row has id 7, zero rows change and no exception is raised.
        stmt.bindLong(38, value.getId());
      }
    };
    // Shared statement that deleteAll acquires and releases on each call, so the same compiled
    // statement can serve later calls.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // There is no WHERE clause, so every row of `order` is removed.
        final String _query = "delete from `order`";
        return _query;
      }
    };
  }

  /**
   * Inserts or replaces one order inside its own transaction and returns the row id the database
   * reports. For a model with id 0 that is the newly chosen id, which the model object itself does
   * not receive.
   */
  @Override
  public long insert(final OrderModel model) {
    __db.beginTransaction();
    try {
      // If this throws, setTransactionSuccessful is skipped and the finally block rolls the
      // transaction back, so nothing is stored.
      long _result = __insertionAdapterOfOrderModel.insertAndReturnId(model);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Inserts or replaces the whole list in one transaction. Either every element is written or, on
   * an exception, none is.
   */
  @Override
  public List<Long> insertAll(final List<OrderModel> list) {
    __db.beginTransaction();
    try {
      // Returns one id per element in the order of the input list. An empty list writes nothing
      // and yields an empty result.
      List<Long> _result = __insertionAdapterOfOrderModel.insertAndReturnIdsList(list);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Runs the same INSERT OR REPLACE as insertAll but discards the ids. Existing rows that collide
   * on a unique key are overwritten, and new ones are added.
   */
  @Override
  public void upsertAll(final List<OrderModel> list) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfOrderModel.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Removes the row whose id equals the model's id, inside a transaction.
   */
  @Override
  public void delete(final OrderModel model) {
    __db.beginTransaction();
    try {
      // handle reports how many rows it removed, but the count is dropped, so a caller cannot tell
      // a missing row from a deleted one.
      __deletionAdapterOfOrderModel.handle(model);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes each listed model by id in one transaction. If one deletion throws, rows already
   * removed in this call are restored by the rollback.
   */
  @Override
  public void deleteList(final List<OrderModel> model) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfOrderModel.handleMultiple(model);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Overwrites every column of the stored row with the model's current values. Fields left null on
   * the model become NULL in the table.
   */
  @Override
  public void update(final OrderModel model) {
    __db.beginTransaction();
    try {
      // A constraint failure throws here before setTransactionSuccessful, so endTransaction in the
      // finally block rolls the change back.
      __updateAdapterOfOrderModel.handle(model);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Empties the table. Active read Flowables then run again and emit an empty list or, for the
   * single-row queries, find no row.
   */
  @Override
  public void deleteAll() {
    // The statement is acquired before the transaction starts and released in the finally block
    // after endTransaction. It is returned to the shared slot even when execution throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // The number of deleted rows is returned by the call but not used.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  /**
   * Returns a Flowable of all stored orders. It emits on subscription and again each time the
   * `order` table is invalidated by a write.
   */
  @Override
  public Flowable<List<OrderModel>> getList() {
    // With no ORDER BY, rows come in whatever order SQLite returns them; callers that need a
    // specific order must sort themselves.
    final String _sql = "select * from `order`";
    // The query has no arguments, so the pooled statement is acquired with zero bind slots.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The table array names what RxRoom watches. Any write to `order` through this database,
    // including one by a method of this class, triggers a new run of call().
    return RxRoom.createFlowable(__db, new String[]{"order"}, new Callable<List<OrderModel>>() {
      @Override
      public List<OrderModel> call() throws Exception {
        // Every run opens a fresh cursor over the same bound statement. The finally block closes
        // it even when mapping a row throws.
        final Cursor _cursor = __db.query(_statement);
        try {
          // Column positions are looked up by name once per run and reused for each row. If a
          // named column is missing from the result, getColumnIndexOrThrow throws
          // IllegalArgumentException.
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfApiid = _cursor.getColumnIndexOrThrow("apiid");
          final int _cursorIndexOfNumeroPedido = _cursor.getColumnIndexOrThrow("numeroPedido");
          final int _cursorIndexOfTituloPedido = _cursor.getColumnIndexOrThrow("tituloPedido");
          final int _cursorIndexOfStatusPedidoId = _cursor.getColumnIndexOrThrow("statusPedidoId");
          final int _cursorIndexOfStatusPedidoDescricao = _cursor.getColumnIndexOrThrow("statusPedidoDescricao");
          final int _cursorIndexOfStatusMensagensPedidoId = _cursor.getColumnIndexOrThrow("statusMensagensPedidoId");
          final int _cursorIndexOfStatusPedidoPago = _cursor.getColumnIndexOrThrow("statusPedidoPago");
          final int _cursorIndexOfPrecoTotal = _cursor.getColumnIndexOrThrow("precoTotal");
          final int _cursorIndexOfDataCriacao = _cursor.getColumnIndexOrThrow("dataCriacao");
          final int _cursorIndexOfPorcentagemAdcional = _cursor.getColumnIndexOrThrow("porcentagemAdcional");
          final int _cursorIndexOfValorAdicional = _cursor.getColumnIndexOrThrow("valorAdicional");
          final int _cursorIndexOfPorcentagemDesconto = _cursor.getColumnIndexOrThrow("porcentagemDesconto");
          final int _cursorIndexOfValorDesconto = _cursor.getColumnIndexOrThrow("valorDesconto");
          final int _cursorIndexOfTipoLiberacaoPagamento = _cursor.getColumnIndexOrThrow("tipoLiberacaoPagamento");
          final int _cursorIndexOfTipoRetiradaPedido = _cursor.getColumnIndexOrThrow("tipoRetiradaPedido");
          final int _cursorIndexOfNovasMensagensCount = _cursor.getColumnIndexOrThrow("novasMensagensCount");
          final int _cursorIndexOfLojaVirtualPedidoId = _cursor.getColumnIndexOrThrow("lojaVirtualPedidoId");
          final int _cursorIndexOfCanalId = _cursor.getColumnIndexOrThrow("canalId");
          final int _cursorIndexOfFilialId = _cursor.getColumnIndexOrThrow("filialId");
          final int _cursorIndexOfFlagLido = _cursor.getColumnIndexOrThrow("flagLido");
          final int _cursorIndexOfSync = _cursor.getColumnIndexOrThrow("sync");
          final int _cursorIndexOfEnderecoId = _cursor.getColumnIndexOrThrow("enderecoId");
          final int _cursorIndexOfObservacoesAdicionais = _cursor.getColumnIndexOrThrow("observacoesAdicionais");
          final int _cursorIndexOfValorItens = _cursor.getColumnIndexOrThrow("valorItens");
          final int _cursorIndexOfValorTotal = _cursor.getColumnIndexOrThrow("valorTotal");
          final int _cursorIndexOfTipoEnderecoId = _cursor.getColumnIndexOrThrow("tipoEnderecoId");
          final int _cursorIndexOfEndereco = _cursor.getColumnIndexOrThrow("endereco");
          final int _cursorIndexOfCidade = _cursor.getColumnIndexOrThrow("cidade");
          final int _cursorIndexOfEstado = _cursor.getColumnIndexOrThrow("estado");
          final int _cursorIndexOfCep = _cursor.getColumnIndexOrThrow("cep");
          final int _cursorIndexOfNumero = _cursor.getColumnIndexOrThrow("numero");
          final int _cursorIndexOfBairro = _cursor.getColumnIndexOrThrow("bairro");
          final int _cursorIndexOfComplemento = _cursor.getColumnIndexOrThrow("complemento");
          final int _cursorIndexOfFormaPagamentoID = _cursor.getColumnIndexOrThrow("formaPagamentoID");
          final int _cursorIndexOfValorPagamento = _cursor.getColumnIndexOrThrow("valorPagamento");
          final int _cursorIndexOfUltimaMensagem = _cursor.getColumnIndexOrThrow("ultimaMensagem");
          // The list is sized to the row count up front so it does not grow while rows are added.
          // An empty table yields an empty list, never null.
          final List<OrderModel> _result = new ArrayList<OrderModel>(_cursor.getCount());
          // The cursor starts before the first row. Each moveToNext advances one row and returns
          // false after the last one, which ends the loop.
          while(_cursor.moveToNext()) {
            final OrderModel _item;
            _item = new OrderModel();
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.setId(_tmpId);
            // Boxed numeric columns check isNull first, because getInt cannot express NULL. A
            // stored NULL apiid becomes a null Integer on the model, not 0.
            final Integer _tmpApiid;
            if (_cursor.isNull(_cursorIndexOfApiid)) {
              _tmpApiid = null;
            } else {
              _tmpApiid = _cursor.getInt(_cursorIndexOfApiid);
            }
            _item.setApiid(_tmpApiid);
            final int _tmpNumeroPedido;
            _tmpNumeroPedido = _cursor.getInt(_cursorIndexOfNumeroPedido);
            _item.setNumeroPedido(_tmpNumeroPedido);
            // String columns go from getString straight to the setter with no isNull branch,
            // unlike the boxed numeric columns.
            final String _tmpTituloPedido;
            _tmpTituloPedido = _cursor.getString(_cursorIndexOfTituloPedido);
            _item.setTituloPedido(_tmpTituloPedido);
            final int _tmpStatusPedidoId;
            _tmpStatusPedidoId = _cursor.getInt(_cursorIndexOfStatusPedidoId);
            _item.setStatusPedidoId(_tmpStatusPedidoId);
            final String _tmpStatusPedidoDescricao;
            _tmpStatusPedidoDescricao = _cursor.getString(_cursorIndexOfStatusPedidoDescricao);
            _item.setStatusPedidoDescricao(_tmpStatusPedidoDescricao);
            final int _tmpStatusMensagensPedidoId;
            _tmpStatusMensagensPedidoId = _cursor.getInt(_cursorIndexOfStatusMensagensPedidoId);
            _item.setStatusMensagensPedidoId(_tmpStatusMensagensPedidoId);
            final int _tmpStatusPedidoPago;
            _tmpStatusPedidoPago = _cursor.getInt(_cursorIndexOfStatusPedidoPago);
            _item.setStatusPedidoPago(_tmpStatusPedidoPago);
            // precoTotal is read as a primitive double with no null branch, matching how the
            // insert always binds a value for it.
            final double _tmpPrecoTotal;
            _tmpPrecoTotal = _cursor.getDouble(_cursorIndexOfPrecoTotal);
            _item.setPrecoTotal(_tmpPrecoTotal);
            final String _tmpDataCriacao;
            _tmpDataCriacao = _cursor.getString(_cursorIndexOfDataCriacao);
            _item.setDataCriacao(_tmpDataCriacao);
            final Double _tmpPorcentagemAdcional;
            if (_cursor.isNull(_cursorIndexOfPorcentagemAdcional)) {
              _tmpPorcentagemAdcional = null;
            } else {
              _tmpPorcentagemAdcional = _cursor.getDouble(_cursorIndexOfPorcentagemAdcional);
            }
            _item.setPorcentagemAdcional(_tmpPorcentagemAdcional);
            final Double _tmpValorAdicional;
            if (_cursor.isNull(_cursorIndexOfValorAdicional)) {
              _tmpValorAdicional = null;
            } else {
              _tmpValorAdicional = _cursor.getDouble(_cursorIndexOfValorAdicional);
            }
            _item.setValorAdicional(_tmpValorAdicional);
            final Double _tmpPorcentagemDesconto;
            if (_cursor.isNull(_cursorIndexOfPorcentagemDesconto)) {
              _tmpPorcentagemDesconto = null;
            } else {
              _tmpPorcentagemDesconto = _cursor.getDouble(_cursorIndexOfPorcentagemDesconto);
            }
            _item.setPorcentagemDesconto(_tmpPorcentagemDesconto);
            final Double _tmpValorDesconto;
            if (_cursor.isNull(_cursorIndexOfValorDesconto)) {
              _tmpValorDesconto = null;
            } else {
              _tmpValorDesconto = _cursor.getDouble(_cursorIndexOfValorDesconto);
            }
            _item.setValorDesconto(_tmpValorDesconto);
            final int _tmpTipoLiberacaoPagamento;
            _tmpTipoLiberacaoPagamento = _cursor.getInt(_cursorIndexOfTipoLiberacaoPagamento);
            _item.setTipoLiberacaoPagamento(_tmpTipoLiberacaoPagamento);
            final int _tmpTipoRetiradaPedido;
            _tmpTipoRetiradaPedido = _cursor.getInt(_cursorIndexOfTipoRetiradaPedido);
            _item.setTipoRetiradaPedido(_tmpTipoRetiradaPedido);
            final int _tmpNovasMensagensCount;
            _tmpNovasMensagensCount = _cursor.getInt(_cursorIndexOfNovasMensagensCount);
            _item.setNovasMensagensCount(_tmpNovasMensagensCount);
            final Integer _tmpLojaVirtualPedidoId;
            if (_cursor.isNull(_cursorIndexOfLojaVirtualPedidoId)) {
              _tmpLojaVirtualPedidoId = null;
            } else {
              _tmpLojaVirtualPedidoId = _cursor.getInt(_cursorIndexOfLojaVirtualPedidoId);
            }
            _item.setLojaVirtualPedidoId(_tmpLojaVirtualPedidoId);
            final Integer _tmpCanalId;
            if (_cursor.isNull(_cursorIndexOfCanalId)) {
              _tmpCanalId = null;
            } else {
              _tmpCanalId = _cursor.getInt(_cursorIndexOfCanalId);
            }
            _item.setCanalId(_tmpCanalId);
            final Integer _tmpFilialId;
            if (_cursor.isNull(_cursorIndexOfFilialId)) {
              _tmpFilialId = null;
            } else {
              _tmpFilialId = _cursor.getInt(_cursorIndexOfFilialId);
            }
            _item.setFilialId(_tmpFilialId);
            // flagLido is read back into three states. A stored NULL becomes null, 0 becomes
            // false, and any other integer becomes true; for example, 1 and 5 both give true.
            final Boolean _tmpFlagLido;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfFlagLido)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfFlagLido);
            }
            if (_tmp == null) {
              _tmpFlagLido = null;
            } else {
              _tmpFlagLido = _tmp != 0;
            }
            _item.setFlagLido(_tmpFlagLido);
            // sync has no null branch. Any non-zero integer reads as true and 0 as false.
            final boolean _tmpSync;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfSync);
            _tmpSync = _tmp_1 != 0;
            _item.setSync(_tmpSync);
            // enderecoId is read with getLong into a Long, matching the bindLong used on write, so
            // values beyond the int range come back intact.
            final Long _tmpEnderecoId;
            if (_cursor.isNull(_cursorIndexOfEnderecoId)) {
              _tmpEnderecoId = null;
            } else {
              _tmpEnderecoId = _cursor.getLong(_cursorIndexOfEnderecoId);
            }
            _item.setEnderecoId(_tmpEnderecoId);
            final String _tmpObservacoesAdicionais;
            _tmpObservacoesAdicionais = _cursor.getString(_cursorIndexOfObservacoesAdicionais);
            _item.setObservacoesAdicionais(_tmpObservacoesAdicionais);
            final Double _tmpValorItens;
            if (_cursor.isNull(_cursorIndexOfValorItens)) {
              _tmpValorItens = null;
            } else {
              _tmpValorItens = _cursor.getDouble(_cursorIndexOfValorItens);
            }
            _item.setValorItens(_tmpValorItens);
            final Double _tmpValorTotal;
            if (_cursor.isNull(_cursorIndexOfValorTotal)) {
              _tmpValorTotal = null;
            } else {
              _tmpValorTotal = _cursor.getDouble(_cursorIndexOfValorTotal);
            }
            _item.setValorTotal(_tmpValorTotal);
            final Integer _tmpTipoEnderecoId;
            if (_cursor.isNull(_cursorIndexOfTipoEnderecoId)) {
              _tmpTipoEnderecoId = null;
            } else {
              _tmpTipoEnderecoId = _cursor.getInt(_cursorIndexOfTipoEnderecoId);
            }
            _item.setTipoEnderecoId(_tmpTipoEnderecoId);
            final String _tmpEndereco;
            _tmpEndereco = _cursor.getString(_cursorIndexOfEndereco);
            _item.setEndereco(_tmpEndereco);
            final String _tmpCidade;
            _tmpCidade = _cursor.getString(_cursorIndexOfCidade);
            _item.setCidade(_tmpCidade);
            final String _tmpEstado;
            _tmpEstado = _cursor.getString(_cursorIndexOfEstado);
            _item.setEstado(_tmpEstado);
            final String _tmpCep;
            _tmpCep = _cursor.getString(_cursorIndexOfCep);
            _item.setCep(_tmpCep);
            final String _tmpNumero;
            _tmpNumero = _cursor.getString(_cursorIndexOfNumero);
            _item.setNumero(_tmpNumero);
            final String _tmpBairro;
            _tmpBairro = _cursor.getString(_cursorIndexOfBairro);
            _item.setBairro(_tmpBairro);
            final String _tmpComplemento;
            _tmpComplemento = _cursor.getString(_cursorIndexOfComplemento);
            _item.setComplemento(_tmpComplemento);
            final Integer _tmpFormaPagamentoID;
            if (_cursor.isNull(_cursorIndexOfFormaPagamentoID)) {
              _tmpFormaPagamentoID = null;
            } else {
              _tmpFormaPagamentoID = _cursor.getInt(_cursorIndexOfFormaPagamentoID);
            }
            _item.setFormaPagamentoID(_tmpFormaPagamentoID);
            final Double _tmpValorPagamento;
            if (_cursor.isNull(_cursorIndexOfValorPagamento)) {
              _tmpValorPagamento = null;
            } else {
              _tmpValorPagamento = _cursor.getDouble(_cursorIndexOfValorPagamento);
            }
            _item.setValorPagamento(_tmpValorPagamento);
            final String _tmpUltimaMensagem;
            _tmpUltimaMensagem = _cursor.getString(_cursorIndexOfUltimaMensagem);
            _item.setUltimaMensagem(_tmpUltimaMensagem);
            // Each row produces a separate OrderModel. Changing one returned object does not touch
            // the table until it is passed to update or insert.
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The bound statement is shared by every run of call() for the life of the Flowable. It is
      // returned to the pool only when this Callable is finalized, not after each query.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Watches a single order by its local id and queries again after each change to the table.
   */
  @Override
  public Flowable<OrderModel> get(final long id) {
    // LIMIT 1 stops after the first match. Because id is the lookup key for delete and update, at
    // most one row is expected anyway.
    final String _sql = "select * from `order` where id = ? limit 1";
    // One bind slot is reserved for the id.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The id is bound once, when the Flowable is created. Watching a different order needs a new
    // call to get, not a change to this stream.
    _statement.bindLong(_argIndex, id);
    return RxRoom.createFlowable(__db, new String[]{"order"}, new Callable<OrderModel>() {
      @Override
      public OrderModel call() throws Exception {
        // Same cursor handling as getList: a new cursor on each invalidation, closed in finally.
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfApiid = _cursor.getColumnIndexOrThrow("apiid");
          final int _cursorIndexOfNumeroPedido = _cursor.getColumnIndexOrThrow("numeroPedido");
          final int _cursorIndexOfTituloPedido = _cursor.getColumnIndexOrThrow("tituloPedido");
          final int _cursorIndexOfStatusPedidoId = _cursor.getColumnIndexOrThrow("statusPedidoId");
          final int _cursorIndexOfStatusPedidoDescricao = _cursor.getColumnIndexOrThrow("statusPedidoDescricao");
          final int _cursorIndexOfStatusMensagensPedidoId = _cursor.getColumnIndexOrThrow("statusMensagensPedidoId");
          final int _cursorIndexOfStatusPedidoPago = _cursor.getColumnIndexOrThrow("statusPedidoPago");
          final int _cursorIndexOfPrecoTotal = _cursor.getColumnIndexOrThrow("precoTotal");
          final int _cursorIndexOfDataCriacao = _cursor.getColumnIndexOrThrow("dataCriacao");
          final int _cursorIndexOfPorcentagemAdcional = _cursor.getColumnIndexOrThrow("porcentagemAdcional");
          final int _cursorIndexOfValorAdicional = _cursor.getColumnIndexOrThrow("valorAdicional");
          final int _cursorIndexOfPorcentagemDesconto = _cursor.getColumnIndexOrThrow("porcentagemDesconto");
          final int _cursorIndexOfValorDesconto = _cursor.getColumnIndexOrThrow("valorDesconto");
          final int _cursorIndexOfTipoLiberacaoPagamento = _cursor.getColumnIndexOrThrow("tipoLiberacaoPagamento");
          final int _cursorIndexOfTipoRetiradaPedido = _cursor.getColumnIndexOrThrow("tipoRetiradaPedido");
          final int _cursorIndexOfNovasMensagensCount = _cursor.getColumnIndexOrThrow("novasMensagensCount");
          final int _cursorIndexOfLojaVirtualPedidoId = _cursor.getColumnIndexOrThrow("lojaVirtualPedidoId");
          final int _cursorIndexOfCanalId = _cursor.getColumnIndexOrThrow("canalId");
          final int _cursorIndexOfFilialId = _cursor.getColumnIndexOrThrow("filialId");
          final int _cursorIndexOfFlagLido = _cursor.getColumnIndexOrThrow("flagLido");
          final int _cursorIndexOfSync = _cursor.getColumnIndexOrThrow("sync");
          final int _cursorIndexOfEnderecoId = _cursor.getColumnIndexOrThrow("enderecoId");
          final int _cursorIndexOfObservacoesAdicionais = _cursor.getColumnIndexOrThrow("observacoesAdicionais");
          final int _cursorIndexOfValorItens = _cursor.getColumnIndexOrThrow("valorItens");
          final int _cursorIndexOfValorTotal = _cursor.getColumnIndexOrThrow("valorTotal");
          final int _cursorIndexOfTipoEnderecoId = _cursor.getColumnIndexOrThrow("tipoEnderecoId");
          final int _cursorIndexOfEndereco = _cursor.getColumnIndexOrThrow("endereco");
          final int _cursorIndexOfCidade = _cursor.getColumnIndexOrThrow("cidade");
          final int _cursorIndexOfEstado = _cursor.getColumnIndexOrThrow("estado");
          final int _cursorIndexOfCep = _cursor.getColumnIndexOrThrow("cep");
          final int _cursorIndexOfNumero = _cursor.getColumnIndexOrThrow("numero");
          final int _cursorIndexOfBairro = _cursor.getColumnIndexOrThrow("bairro");
          final int _cursorIndexOfComplemento = _cursor.getColumnIndexOrThrow("complemento");
          final int _cursorIndexOfFormaPagamentoID = _cursor.getColumnIndexOrThrow("formaPagamentoID");
          final int _cursorIndexOfValorPagamento = _cursor.getColumnIndexOrThrow("valorPagamento");
          final int _cursorIndexOfUltimaMensagem = _cursor.getColumnIndexOrThrow("ultimaMensagem");
          final OrderModel _result;
          // moveToFirst returns false when no row has this id. The mapping below is then skipped.
          if (_cursor.moveToFirst()) {
            _result = new OrderModel();
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _result.setId(_tmpId);
            final Integer _tmpApiid;
            if (_cursor.isNull(_cursorIndexOfApiid)) {
              _tmpApiid = null;
            } else {
              _tmpApiid = _cursor.getInt(_cursorIndexOfApiid);
            }
            _result.setApiid(_tmpApiid);
            final int _tmpNumeroPedido;
            _tmpNumeroPedido = _cursor.getInt(_cursorIndexOfNumeroPedido);
            _result.setNumeroPedido(_tmpNumeroPedido);
            final String _tmpTituloPedido;
            _tmpTituloPedido = _cursor.getString(_cursorIndexOfTituloPedido);
            _result.setTituloPedido(_tmpTituloPedido);
            final int _tmpStatusPedidoId;
            _tmpStatusPedidoId = _cursor.getInt(_cursorIndexOfStatusPedidoId);
            _result.setStatusPedidoId(_tmpStatusPedidoId);
            final String _tmpStatusPedidoDescricao;
            _tmpStatusPedidoDescricao = _cursor.getString(_cursorIndexOfStatusPedidoDescricao);
            _result.setStatusPedidoDescricao(_tmpStatusPedidoDescricao);
            final int _tmpStatusMensagensPedidoId;
            _tmpStatusMensagensPedidoId = _cursor.getInt(_cursorIndexOfStatusMensagensPedidoId);
            _result.setStatusMensagensPedidoId(_tmpStatusMensagensPedidoId);
            final int _tmpStatusPedidoPago;
            _tmpStatusPedidoPago = _cursor.getInt(_cursorIndexOfStatusPedidoPago);
            _result.setStatusPedidoPago(_tmpStatusPedidoPago);
            final double _tmpPrecoTotal;
            _tmpPrecoTotal = _cursor.getDouble(_cursorIndexOfPrecoTotal);
            _result.setPrecoTotal(_tmpPrecoTotal);
            final String _tmpDataCriacao;
            _tmpDataCriacao = _cursor.getString(_cursorIndexOfDataCriacao);
            _result.setDataCriacao(_tmpDataCriacao);
            final Double _tmpPorcentagemAdcional;
            if (_cursor.isNull(_cursorIndexOfPorcentagemAdcional)) {
              _tmpPorcentagemAdcional = null;
            } else {
              _tmpPorcentagemAdcional = _cursor.getDouble(_cursorIndexOfPorcentagemAdcional);
            }
            _result.setPorcentagemAdcional(_tmpPorcentagemAdcional);
            final Double _tmpValorAdicional;
            if (_cursor.isNull(_cursorIndexOfValorAdicional)) {
              _tmpValorAdicional = null;
            } else {
              _tmpValorAdicional = _cursor.getDouble(_cursorIndexOfValorAdicional);
            }
            _result.setValorAdicional(_tmpValorAdicional);
            final Double _tmpPorcentagemDesconto;
            if (_cursor.isNull(_cursorIndexOfPorcentagemDesconto)) {
              _tmpPorcentagemDesconto = null;
            } else {
              _tmpPorcentagemDesconto = _cursor.getDouble(_cursorIndexOfPorcentagemDesconto);
            }
            _result.setPorcentagemDesconto(_tmpPorcentagemDesconto);
            final Double _tmpValorDesconto;
            if (_cursor.isNull(_cursorIndexOfValorDesconto)) {
              _tmpValorDesconto = null;
            } else {
              _tmpValorDesconto = _cursor.getDouble(_cursorIndexOfValorDesconto);
            }
            _result.setValorDesconto(_tmpValorDesconto);
            final int _tmpTipoLiberacaoPagamento;
            _tmpTipoLiberacaoPagamento = _cursor.getInt(_cursorIndexOfTipoLiberacaoPagamento);
            _result.setTipoLiberacaoPagamento(_tmpTipoLiberacaoPagamento);
            final int _tmpTipoRetiradaPedido;
            _tmpTipoRetiradaPedido = _cursor.getInt(_cursorIndexOfTipoRetiradaPedido);
            _result.setTipoRetiradaPedido(_tmpTipoRetiradaPedido);
            final int _tmpNovasMensagensCount;
            _tmpNovasMensagensCount = _cursor.getInt(_cursorIndexOfNovasMensagensCount);
            _result.setNovasMensagensCount(_tmpNovasMensagensCount);
            final Integer _tmpLojaVirtualPedidoId;
            if (_cursor.isNull(_cursorIndexOfLojaVirtualPedidoId)) {
              _tmpLojaVirtualPedidoId = null;
            } else {
              _tmpLojaVirtualPedidoId = _cursor.getInt(_cursorIndexOfLojaVirtualPedidoId);
            }
            _result.setLojaVirtualPedidoId(_tmpLojaVirtualPedidoId);
            final Integer _tmpCanalId;
            if (_cursor.isNull(_cursorIndexOfCanalId)) {
              _tmpCanalId = null;
            } else {
              _tmpCanalId = _cursor.getInt(_cursorIndexOfCanalId);
            }
            _result.setCanalId(_tmpCanalId);
            final Integer _tmpFilialId;
            if (_cursor.isNull(_cursorIndexOfFilialId)) {
              _tmpFilialId = null;
            } else {
              _tmpFilialId = _cursor.getInt(_cursorIndexOfFilialId);
            }
            _result.setFilialId(_tmpFilialId);
            // Same three-state flagLido conversion as in getList: NULL to null, 0 to false,
            // anything else to true.
            final Boolean _tmpFlagLido;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfFlagLido)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfFlagLido);
            }
            if (_tmp == null) {
              _tmpFlagLido = null;
            } else {
              _tmpFlagLido = _tmp != 0;
            }
            _result.setFlagLido(_tmpFlagLido);
            // sync is again collapsed to a primitive boolean, with any non-zero value read as
            // true.
            final boolean _tmpSync;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfSync);
            _tmpSync = _tmp_1 != 0;
            _result.setSync(_tmpSync);
            final Long _tmpEnderecoId;
            if (_cursor.isNull(_cursorIndexOfEnderecoId)) {
              _tmpEnderecoId = null;
            } else {
              _tmpEnderecoId = _cursor.getLong(_cursorIndexOfEnderecoId);
            }
            _result.setEnderecoId(_tmpEnderecoId);
            final String _tmpObservacoesAdicionais;
            _tmpObservacoesAdicionais = _cursor.getString(_cursorIndexOfObservacoesAdicionais);
            _result.setObservacoesAdicionais(_tmpObservacoesAdicionais);
            final Double _tmpValorItens;
            if (_cursor.isNull(_cursorIndexOfValorItens)) {
              _tmpValorItens = null;
            } else {
              _tmpValorItens = _cursor.getDouble(_cursorIndexOfValorItens);
            }
            _result.setValorItens(_tmpValorItens);
            final Double _tmpValorTotal;
            if (_cursor.isNull(_cursorIndexOfValorTotal)) {
              _tmpValorTotal = null;
            } else {
              _tmpValorTotal = _cursor.getDouble(_cursorIndexOfValorTotal);
            }
            _result.setValorTotal(_tmpValorTotal);
            final Integer _tmpTipoEnderecoId;
            if (_cursor.isNull(_cursorIndexOfTipoEnderecoId)) {
              _tmpTipoEnderecoId = null;
            } else {
              _tmpTipoEnderecoId = _cursor.getInt(_cursorIndexOfTipoEnderecoId);
            }
            _result.setTipoEnderecoId(_tmpTipoEnderecoId);
            final String _tmpEndereco;
            _tmpEndereco = _cursor.getString(_cursorIndexOfEndereco);
            _result.setEndereco(_tmpEndereco);
            final String _tmpCidade;
            _tmpCidade = _cursor.getString(_cursorIndexOfCidade);
            _result.setCidade(_tmpCidade);
            final String _tmpEstado;
            _tmpEstado = _cursor.getString(_cursorIndexOfEstado);
            _result.setEstado(_tmpEstado);
            final String _tmpCep;
            _tmpCep = _cursor.getString(_cursorIndexOfCep);
            _result.setCep(_tmpCep);
            final String _tmpNumero;
            _tmpNumero = _cursor.getString(_cursorIndexOfNumero);
            _result.setNumero(_tmpNumero);
            final String _tmpBairro;
            _tmpBairro = _cursor.getString(_cursorIndexOfBairro);
            _result.setBairro(_tmpBairro);
            final String _tmpComplemento;
            _tmpComplemento = _cursor.getString(_cursorIndexOfComplemento);
            _result.setComplemento(_tmpComplemento);
            final Integer _tmpFormaPagamentoID;
            if (_cursor.isNull(_cursorIndexOfFormaPagamentoID)) {
              _tmpFormaPagamentoID = null;
            } else {
              _tmpFormaPagamentoID = _cursor.getInt(_cursorIndexOfFormaPagamentoID);
            }
            _result.setFormaPagamentoID(_tmpFormaPagamentoID);
            final Double _tmpValorPagamento;
            if (_cursor.isNull(_cursorIndexOfValorPagamento)) {
              _tmpValorPagamento = null;
            } else {
              _tmpValorPagamento = _cursor.getDouble(_cursorIndexOfValorPagamento);
            }
            _result.setValorPagamento(_tmpValorPagamento);
            final String _tmpUltimaMensagem;
            _tmpUltimaMensagem = _cursor.getString(_cursorIndexOfUltimaMensagem);
            _result.setUltimaMensagem(_tmpUltimaMensagem);
          } else {
            // When no row matches, the Callable's result is null rather than an empty OrderModel.
            // What the Flowable does with that is up to RxRoom.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Releases the single-argument statement back to the pool once this Callable is no longer
      // reachable.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Looks up an order by apiid instead of the local id. The value is widened from int and bound as
   * a long.
   */
  @Override
  public Flowable<OrderModel> getByApiID(final int apiid) {
    // Rows whose apiid is NULL never match, because `= ?` with NULL is not true in SQL. Orders not
    // yet known to the API are invisible here. With no ORDER BY, LIMIT 1 picks an arbitrary row if
    // several share the apiid.
    final String _sql = "select * from `order` where apiid = ? limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The apiid is fixed when the Flowable is built. Later invalidations query again for the same
    // value.
    _statement.bindLong(_argIndex, apiid);
    return RxRoom.createFlowable(__db, new String[]{"order"}, new Callable<OrderModel>() {
      @Override
      public OrderModel call() throws Exception {
        // Each re-run reads the current table, so an order that gains this apiid after
        // subscription is emitted once the write invalidates `order`.
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfApiid = _cursor.getColumnIndexOrThrow("apiid");
          final int _cursorIndexOfNumeroPedido = _cursor.getColumnIndexOrThrow("numeroPedido");
          final int _cursorIndexOfTituloPedido = _cursor.getColumnIndexOrThrow("tituloPedido");
          final int _cursorIndexOfStatusPedidoId = _cursor.getColumnIndexOrThrow("statusPedidoId");
          final int _cursorIndexOfStatusPedidoDescricao = _cursor.getColumnIndexOrThrow("statusPedidoDescricao");
          final int _cursorIndexOfStatusMensagensPedidoId = _cursor.getColumnIndexOrThrow("statusMensagensPedidoId");
          final int _cursorIndexOfStatusPedidoPago = _cursor.getColumnIndexOrThrow("statusPedidoPago");
          final int _cursorIndexOfPrecoTotal = _cursor.getColumnIndexOrThrow("precoTotal");
          final int _cursorIndexOfDataCriacao = _cursor.getColumnIndexOrThrow("dataCriacao");
          final int _cursorIndexOfPorcentagemAdcional = _cursor.getColumnIndexOrThrow("porcentagemAdcional");
          final int _cursorIndexOfValorAdicional = _cursor.getColumnIndexOrThrow("valorAdicional");
          final int _cursorIndexOfPorcentagemDesconto = _cursor.getColumnIndexOrThrow("porcentagemDesconto");
          final int _cursorIndexOfValorDesconto = _cursor.getColumnIndexOrThrow("valorDesconto");
          final int _cursorIndexOfTipoLiberacaoPagamento = _cursor.getColumnIndexOrThrow("tipoLiberacaoPagamento");
          final int _cursorIndexOfTipoRetiradaPedido = _cursor.getColumnIndexOrThrow("tipoRetiradaPedido");
          final int _cursorIndexOfNovasMensagensCount = _cursor.getColumnIndexOrThrow("novasMensagensCount");
          final int _cursorIndexOfLojaVirtualPedidoId = _cursor.getColumnIndexOrThrow("lojaVirtualPedidoId");
          final int _cursorIndexOfCanalId = _cursor.getColumnIndexOrThrow("canalId");
          final int _cursorIndexOfFilialId = _cursor.getColumnIndexOrThrow("filialId");
          final int _cursorIndexOfFlagLido = _cursor.getColumnIndexOrThrow("flagLido");
          final int _cursorIndexOfSync = _cursor.getColumnIndexOrThrow("sync");
          final int _cursorIndexOfEnderecoId = _cursor.getColumnIndexOrThrow("enderecoId");
          final int _cursorIndexOfObservacoesAdicionais = _cursor.getColumnIndexOrThrow("observacoesAdicionais");
          final int _cursorIndexOfValorItens = _cursor.getColumnIndexOrThrow("valorItens");
          final int _cursorIndexOfValorTotal = _cursor.getColumnIndexOrThrow("valorTotal");
          final int _cursorIndexOfTipoEnderecoId = _cursor.getColumnIndexOrThrow("tipoEnderecoId");
          final int _cursorIndexOfEndereco = _cursor.getColumnIndexOrThrow("endereco");
          final int _cursorIndexOfCidade = _cursor.getColumnIndexOrThrow("cidade");
          final int _cursorIndexOfEstado = _cursor.getColumnIndexOrThrow("estado");
          final int _cursorIndexOfCep = _cursor.getColumnIndexOrThrow("cep");
          final int _cursorIndexOfNumero = _cursor.getColumnIndexOrThrow("numero");
          final int _cursorIndexOfBairro = _cursor.getColumnIndexOrThrow("bairro");
          final int _cursorIndexOfComplemento = _cursor.getColumnIndexOrThrow("complemento");
          final int _cursorIndexOfFormaPagamentoID = _cursor.getColumnIndexOrThrow("formaPagamentoID");
          final int _cursorIndexOfValorPagamento = _cursor.getColumnIndexOrThrow("valorPagamento");
          final int _cursorIndexOfUltimaMensagem = _cursor.getColumnIndexOrThrow("ultimaMensagem");
          final OrderModel _result;
          // An empty cursor means no order carries this apiid yet, and the result stays null.
          if (_cursor.moveToFirst()) {
            _result = new OrderModel();
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _result.setId(_tmpId);
            final Integer _tmpApiid;
            if (_cursor.isNull(_cursorIndexOfApiid)) {
              _tmpApiid = null;
            } else {
              _tmpApiid = _cursor.getInt(_cursorIndexOfApiid);
            }
            _result.setApiid(_tmpApiid);
            final int _tmpNumeroPedido;
            _tmpNumeroPedido = _cursor.getInt(_cursorIndexOfNumeroPedido);
            _result.setNumeroPedido(_tmpNumeroPedido);
            final String _tmpTituloPedido;
            _tmpTituloPedido = _cursor.getString(_cursorIndexOfTituloPedido);
            _result.setTituloPedido(_tmpTituloPedido);
            final int _tmpStatusPedidoId;
            _tmpStatusPedidoId = _cursor.getInt(_cursorIndexOfStatusPedidoId);
            _result.setStatusPedidoId(_tmpStatusPedidoId);
            final String _tmpStatusPedidoDescricao;
            _tmpStatusPedidoDescricao = _cursor.getString(_cursorIndexOfStatusPedidoDescricao);
            _result.setStatusPedidoDescricao(_tmpStatusPedidoDescricao);
            final int _tmpStatusMensagensPedidoId;
            _tmpStatusMensagensPedidoId = _cursor.getInt(_cursorIndexOfStatusMensagensPedidoId);
            _result.setStatusMensagensPedidoId(_tmpStatusMensagensPedidoId);
            final int _tmpStatusPedidoPago;
            _tmpStatusPedidoPago = _cursor.getInt(_cursorIndexOfStatusPedidoPago);
            _result.setStatusPedidoPago(_tmpStatusPedidoPago);
            final double _tmpPrecoTotal;
            _tmpPrecoTotal = _cursor.getDouble(_cursorIndexOfPrecoTotal);
            _result.setPrecoTotal(_tmpPrecoTotal);
            final String _tmpDataCriacao;
            _tmpDataCriacao = _cursor.getString(_cursorIndexOfDataCriacao);
            _result.setDataCriacao(_tmpDataCriacao);
            final Double _tmpPorcentagemAdcional;
            if (_cursor.isNull(_cursorIndexOfPorcentagemAdcional)) {
              _tmpPorcentagemAdcional = null;
            } else {
              _tmpPorcentagemAdcional = _cursor.getDouble(_cursorIndexOfPorcentagemAdcional);
            }
            _result.setPorcentagemAdcional(_tmpPorcentagemAdcional);
            final Double _tmpValorAdicional;
            if (_cursor.isNull(_cursorIndexOfValorAdicional)) {
              _tmpValorAdicional = null;
            } else {
              _tmpValorAdicional = _cursor.getDouble(_cursorIndexOfValorAdicional);
            }
            _result.setValorAdicional(_tmpValorAdicional);
            final Double _tmpPorcentagemDesconto;
            if (_cursor.isNull(_cursorIndexOfPorcentagemDesconto)) {
              _tmpPorcentagemDesconto = null;
            } else {
              _tmpPorcentagemDesconto = _cursor.getDouble(_cursorIndexOfPorcentagemDesconto);
            }
            _result.setPorcentagemDesconto(_tmpPorcentagemDesconto);
            final Double _tmpValorDesconto;
            if (_cursor.isNull(_cursorIndexOfValorDesconto)) {
              _tmpValorDesconto = null;
            } else {
              _tmpValorDesconto = _cursor.getDouble(_cursorIndexOfValorDesconto);
            }
            _result.setValorDesconto(_tmpValorDesconto);
            final int _tmpTipoLiberacaoPagamento;
            _tmpTipoLiberacaoPagamento = _cursor.getInt(_cursorIndexOfTipoLiberacaoPagamento);
            _result.setTipoLiberacaoPagamento(_tmpTipoLiberacaoPagamento);
            final int _tmpTipoRetiradaPedido;
            _tmpTipoRetiradaPedido = _cursor.getInt(_cursorIndexOfTipoRetiradaPedido);
            _result.setTipoRetiradaPedido(_tmpTipoRetiradaPedido);
            final int _tmpNovasMensagensCount;
            _tmpNovasMensagensCount = _cursor.getInt(_cursorIndexOfNovasMensagensCount);
            _result.setNovasMensagensCount(_tmpNovasMensagensCount);
            final Integer _tmpLojaVirtualPedidoId;
            if (_cursor.isNull(_cursorIndexOfLojaVirtualPedidoId)) {
              _tmpLojaVirtualPedidoId = null;
            } else {
              _tmpLojaVirtualPedidoId = _cursor.getInt(_cursorIndexOfLojaVirtualPedidoId);
            }
            _result.setLojaVirtualPedidoId(_tmpLojaVirtualPedidoId);
            final Integer _tmpCanalId;
            if (_cursor.isNull(_cursorIndexOfCanalId)) {
              _tmpCanalId = null;
            } else {
              _tmpCanalId = _cursor.getInt(_cursorIndexOfCanalId);
            }
            _result.setCanalId(_tmpCanalId);
            final Integer _tmpFilialId;
            if (_cursor.isNull(_cursorIndexOfFilialId)) {
              _tmpFilialId = null;
            } else {
              _tmpFilialId = _cursor.getInt(_cursorIndexOfFilialId);
            }
            _result.setFilialId(_tmpFilialId);
            // Three-state flagLido mapping, identical to the other readers.
            final Boolean _tmpFlagLido;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfFlagLido)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfFlagLido);
            }
            if (_tmp == null) {
              _tmpFlagLido = null;
            } else {
              _tmpFlagLido = _tmp != 0;
            }
            _result.setFlagLido(_tmpFlagLido);
            final boolean _tmpSync;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfSync);
            _tmpSync = _tmp_1 != 0;
            _result.setSync(_tmpSync);
            final Long _tmpEnderecoId;
            if (_cursor.isNull(_cursorIndexOfEnderecoId)) {
              _tmpEnderecoId = null;
            } else {
              _tmpEnderecoId = _cursor.getLong(_cursorIndexOfEnderecoId);
            }
            _result.setEnderecoId(_tmpEnderecoId);
            final String _tmpObservacoesAdicionais;
            _tmpObservacoesAdicionais = _cursor.getString(_cursorIndexOfObservacoesAdicionais);
            _result.setObservacoesAdicionais(_tmpObservacoesAdicionais);
            final Double _tmpValorItens;
            if (_cursor.isNull(_cursorIndexOfValorItens)) {
              _tmpValorItens = null;
            } else {
              _tmpValorItens = _cursor.getDouble(_cursorIndexOfValorItens);
            }
            _result.setValorItens(_tmpValorItens);
            final Double _tmpValorTotal;
            if (_cursor.isNull(_cursorIndexOfValorTotal)) {
              _tmpValorTotal = null;
            } else {
              _tmpValorTotal = _cursor.getDouble(_cursorIndexOfValorTotal);
            }
            _result.setValorTotal(_tmpValorTotal);
            final Integer _tmpTipoEnderecoId;
            if (_cursor.isNull(_cursorIndexOfTipoEnderecoId)) {
              _tmpTipoEnderecoId = null;
            } else {
              _tmpTipoEnderecoId = _cursor.getInt(_cursorIndexOfTipoEnderecoId);
            }
            _result.setTipoEnderecoId(_tmpTipoEnderecoId);
            final String _tmpEndereco;
            _tmpEndereco = _cursor.getString(_cursorIndexOfEndereco);
            _result.setEndereco(_tmpEndereco);
            final String _tmpCidade;
            _tmpCidade = _cursor.getString(_cursorIndexOfCidade);
            _result.setCidade(_tmpCidade);
            final String _tmpEstado;
            _tmpEstado = _cursor.getString(_cursorIndexOfEstado);
            _result.setEstado(_tmpEstado);
            final String _tmpCep;
            _tmpCep = _cursor.getString(_cursorIndexOfCep);
            _result.setCep(_tmpCep);
            final String _tmpNumero;
            _tmpNumero = _cursor.getString(_cursorIndexOfNumero);
            _result.setNumero(_tmpNumero);
            final String _tmpBairro;
            _tmpBairro = _cursor.getString(_cursorIndexOfBairro);
            _result.setBairro(_tmpBairro);
            final String _tmpComplemento;
            _tmpComplemento = _cursor.getString(_cursorIndexOfComplemento);
            _result.setComplemento(_tmpComplemento);
            final Integer _tmpFormaPagamentoID;
            if (_cursor.isNull(_cursorIndexOfFormaPagamentoID)) {
              _tmpFormaPagamentoID = null;
            } else {
              _tmpFormaPagamentoID = _cursor.getInt(_cursorIndexOfFormaPagamentoID);
            }
            _result.setFormaPagamentoID(_tmpFormaPagamentoID);
            final Double _tmpValorPagamento;
            if (_cursor.isNull(_cursorIndexOfValorPagamento)) {
              _tmpValorPagamento = null;
            } else {
              _tmpValorPagamento = _cursor.getDouble(_cursorIndexOfValorPagamento);
            }
            _result.setValorPagamento(_tmpValorPagamento);
            final String _tmpUltimaMensagem;
            _tmpUltimaMensagem = _cursor.getString(_cursorIndexOfUltimaMensagem);
            _result.setUltimaMensagem(_tmpUltimaMensagem);
          } else {
            // As in get, a missing row yields a null result rather than an exception.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Watches the orders that still need to be sent to the API. The list is emitted again after each
   * write to the table, so it shrinks as orders are marked synced.
   */
  @Override
  public Flowable<List<OrderModel>> getListToSyncInAPI() {
    // A row qualifies if sync is anything other than 1 or if apiid is NULL. IS NOT counts a NULL
    // sync as different from 1. For example, (sync 0, apiid 5) and (sync 1, apiid NULL) are
    // included, while (sync 1, apiid 5) is not.
    final String _sql = "select * from `order` where sync is not 1 or apiid is null";
    // No arguments are bound, so the same pooled statement serves every re-run.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Because `order` is watched, an update that sets sync to 1 and stores an apiid removes that
    // order from the next emission.
    return RxRoom.createFlowable(__db, new String[]{"order"}, new Callable<List<OrderModel>>() {
      @Override
      public List<OrderModel> call() throws Exception {
        // Each run reads the rows as they stand at that moment. An order written between two runs
        // appears only after the write's invalidation triggers the next run.
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfApiid = _cursor.getColumnIndexOrThrow("apiid");
          final int _cursorIndexOfNumeroPedido = _cursor.getColumnIndexOrThrow("numeroPedido");
          final int _cursorIndexOfTituloPedido = _cursor.getColumnIndexOrThrow("tituloPedido");
          final int _cursorIndexOfStatusPedidoId = _cursor.getColumnIndexOrThrow("statusPedidoId");
          final int _cursorIndexOfStatusPedidoDescricao = _cursor.getColumnIndexOrThrow("statusPedidoDescricao");
          final int _cursorIndexOfStatusMensagensPedidoId = _cursor.getColumnIndexOrThrow("statusMensagensPedidoId");
          final int _cursorIndexOfStatusPedidoPago = _cursor.getColumnIndexOrThrow("statusPedidoPago");
          final int _cursorIndexOfPrecoTotal = _cursor.getColumnIndexOrThrow("precoTotal");
          final int _cursorIndexOfDataCriacao = _cursor.getColumnIndexOrThrow("dataCriacao");
          final int _cursorIndexOfPorcentagemAdcional = _cursor.getColumnIndexOrThrow("porcentagemAdcional");
          final int _cursorIndexOfValorAdicional = _cursor.getColumnIndexOrThrow("valorAdicional");
          final int _cursorIndexOfPorcentagemDesconto = _cursor.getColumnIndexOrThrow("porcentagemDesconto");
          final int _cursorIndexOfValorDesconto = _cursor.getColumnIndexOrThrow("valorDesconto");
          final int _cursorIndexOfTipoLiberacaoPagamento = _cursor.getColumnIndexOrThrow("tipoLiberacaoPagamento");
          final int _cursorIndexOfTipoRetiradaPedido = _cursor.getColumnIndexOrThrow("tipoRetiradaPedido");
          final int _cursorIndexOfNovasMensagensCount = _cursor.getColumnIndexOrThrow("novasMensagensCount");
          final int _cursorIndexOfLojaVirtualPedidoId = _cursor.getColumnIndexOrThrow("lojaVirtualPedidoId");
          final int _cursorIndexOfCanalId = _cursor.getColumnIndexOrThrow("canalId");
          final int _cursorIndexOfFilialId = _cursor.getColumnIndexOrThrow("filialId");
          final int _cursorIndexOfFlagLido = _cursor.getColumnIndexOrThrow("flagLido");
          final int _cursorIndexOfSync = _cursor.getColumnIndexOrThrow("sync");
          final int _cursorIndexOfEnderecoId = _cursor.getColumnIndexOrThrow("enderecoId");
          final int _cursorIndexOfObservacoesAdicionais = _cursor.getColumnIndexOrThrow("observacoesAdicionais");
          final int _cursorIndexOfValorItens = _cursor.getColumnIndexOrThrow("valorItens");
          final int _cursorIndexOfValorTotal = _cursor.getColumnIndexOrThrow("valorTotal");
          final int _cursorIndexOfTipoEnderecoId = _cursor.getColumnIndexOrThrow("tipoEnderecoId");
          final int _cursorIndexOfEndereco = _cursor.getColumnIndexOrThrow("endereco");
          final int _cursorIndexOfCidade = _cursor.getColumnIndexOrThrow("cidade");
          final int _cursorIndexOfEstado = _cursor.getColumnIndexOrThrow("estado");
          final int _cursorIndexOfCep = _cursor.getColumnIndexOrThrow("cep");
          final int _cursorIndexOfNumero = _cursor.getColumnIndexOrThrow("numero");
          final int _cursorIndexOfBairro = _cursor.getColumnIndexOrThrow("bairro");
          final int _cursorIndexOfComplemento = _cursor.getColumnIndexOrThrow("complemento");
          final int _cursorIndexOfFormaPagamentoID = _cursor.getColumnIndexOrThrow("formaPagamentoID");
          final int _cursorIndexOfValorPagamento = _cursor.getColumnIndexOrThrow("valorPagamento");
          final int _cursorIndexOfUltimaMensagem = _cursor.getColumnIndexOrThrow("ultimaMensagem");
          // The list is pre-sized to the matching row count. When every order is synced and has an
          // apiid, an empty list is emitted, not null.
          final List<OrderModel> _result = new ArrayList<OrderModel>(_cursor.getCount());
          // Rows are mapped in the order the cursor returns them, the same way as in getList.
          while(_cursor.moveToNext()) {
            final OrderModel _item;
            _item = new OrderModel();
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.setId(_tmpId);
            // apiid can be null here, and those rows are the reason the OR clause exists, so
            // callers must expect a null apiid on some items.
            final Integer _tmpApiid;
            if (_cursor.isNull(_cursorIndexOfApiid)) {
              _tmpApiid = null;
            } else {
              _tmpApiid = _cursor.getInt(_cursorIndexOfApiid);
            }
            _item.setApiid(_tmpApiid);
            final int _tmpNumeroPedido;
            _tmpNumeroPedido = _cursor.getInt(_cursorIndexOfNumeroPedido);
            _item.setNumeroPedido(_tmpNumeroPedido);
            final String _tmpTituloPedido;
            _tmpTituloPedido = _cursor.getString(_cursorIndexOfTituloPedido);
            _item.setTituloPedido(_tmpTituloPedido);
            final int _tmpStatusPedidoId;
            _tmpStatusPedidoId = _cursor.getInt(_cursorIndexOfStatusPedidoId);
            _item.setStatusPedidoId(_tmpStatusPedidoId);
            final String _tmpStatusPedidoDescricao;
            _tmpStatusPedidoDescricao = _cursor.getString(_cursorIndexOfStatusPedidoDescricao);
            _item.setStatusPedidoDescricao(_tmpStatusPedidoDescricao);
            final int _tmpStatusMensagensPedidoId;
            _tmpStatusMensagensPedidoId = _cursor.getInt(_cursorIndexOfStatusMensagensPedidoId);
            _item.setStatusMensagensPedidoId(_tmpStatusMensagensPedidoId);
            final int _tmpStatusPedidoPago;
            _tmpStatusPedidoPago = _cursor.getInt(_cursorIndexOfStatusPedidoPago);
            _item.setStatusPedidoPago(_tmpStatusPedidoPago);
            final double _tmpPrecoTotal;
            _tmpPrecoTotal = _cursor.getDouble(_cursorIndexOfPrecoTotal);
            _item.setPrecoTotal(_tmpPrecoTotal);
            final String _tmpDataCriacao;
            _tmpDataCriacao = _cursor.getString(_cursorIndexOfDataCriacao);
            _item.setDataCriacao(_tmpDataCriacao);
            final Double _tmpPorcentagemAdcional;
            if (_cursor.isNull(_cursorIndexOfPorcentagemAdcional)) {
              _tmpPorcentagemAdcional = null;
            } else {
              _tmpPorcentagemAdcional = _cursor.getDouble(_cursorIndexOfPorcentagemAdcional);
            }
            _item.setPorcentagemAdcional(_tmpPorcentagemAdcional);
            final Double _tmpValorAdicional;
            if (_cursor.isNull(_cursorIndexOfValorAdicional)) {
              _tmpValorAdicional = null;
            } else {
              _tmpValorAdicional = _cursor.getDouble(_cursorIndexOfValorAdicional);
            }
            _item.setValorAdicional(_tmpValorAdicional);
            final Double _tmpPorcentagemDesconto;
            if (_cursor.isNull(_cursorIndexOfPorcentagemDesconto)) {
              _tmpPorcentagemDesconto = null;
            } else {
              _tmpPorcentagemDesconto = _cursor.getDouble(_cursorIndexOfPorcentagemDesconto);
            }
            _item.setPorcentagemDesconto(_tmpPorcentagemDesconto);
            final Double _tmpValorDesconto;
            if (_cursor.isNull(_cursorIndexOfValorDesconto)) {
              _tmpValorDesconto = null;
            } else {
              _tmpValorDesconto = _cursor.getDouble(_cursorIndexOfValorDesconto);
            }
            _item.setValorDesconto(_tmpValorDesconto);
            final int _tmpTipoLiberacaoPagamento;
            _tmpTipoLiberacaoPagamento = _cursor.getInt(_cursorIndexOfTipoLiberacaoPagamento);
            _item.setTipoLiberacaoPagamento(_tmpTipoLiberacaoPagamento);
            final int _tmpTipoRetiradaPedido;
            _tmpTipoRetiradaPedido = _cursor.getInt(_cursorIndexOfTipoRetiradaPedido);
            _item.setTipoRetiradaPedido(_tmpTipoRetiradaPedido);
            final int _tmpNovasMensagensCount;
            _tmpNovasMensagensCount = _cursor.getInt(_cursorIndexOfNovasMensagensCount);
            _item.setNovasMensagensCount(_tmpNovasMensagensCount);
            final Integer _tmpLojaVirtualPedidoId;
            if (_cursor.isNull(_cursorIndexOfLojaVirtualPedidoId)) {
              _tmpLojaVirtualPedidoId = null;
            } else {
              _tmpLojaVirtualPedidoId = _cursor.getInt(_cursorIndexOfLojaVirtualPedidoId);
            }
            _item.setLojaVirtualPedidoId(_tmpLojaVirtualPedidoId);
            final Integer _tmpCanalId;
            if (_cursor.isNull(_cursorIndexOfCanalId)) {
              _tmpCanalId = null;
            } else {
              _tmpCanalId = _cursor.getInt(_cursorIndexOfCanalId);
            }
            _item.setCanalId(_tmpCanalId);
            final Integer _tmpFilialId;
            if (_cursor.isNull(_cursorIndexOfFilialId)) {
              _tmpFilialId = null;
            } else {
              _tmpFilialId = _cursor.getInt(_cursorIndexOfFilialId);
            }
            _item.setFilialId(_tmpFilialId);
            // flagLido is converted with the same three-state rule as the other readers.
            final Boolean _tmpFlagLido;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfFlagLido)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfFlagLido);
            }
            if (_tmp == null) {
              _tmpFlagLido = null;
            } else {
              _tmpFlagLido = _tmp != 0;
            }
            _item.setFlagLido(_tmpFlagLido);
            // sync comes back false for these rows unless the row matched only through a NULL
            // apiid. In that case the stored 1 reads as true.
            final boolean _tmpSync;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfSync);
            _tmpSync = _tmp_1 != 0;
            _item.setSync(_tmpSync);
            final Long _tmpEnderecoId;
            if (_cursor.isNull(_cursorIndexOfEnderecoId)) {
              _tmpEnderecoId = null;
            } else {
              _tmpEnderecoId = _cursor.getLong(_cursorIndexOfEnderecoId);
            }
            _item.setEnderecoId(_tmpEnderecoId);
            final String _tmpObservacoesAdicionais;
            _tmpObservacoesAdicionais = _cursor.getString(_cursorIndexOfObservacoesAdicionais);
            _item.setObservacoesAdicionais(_tmpObservacoesAdicionais);
            final Double _tmpValorItens;
            if (_cursor.isNull(_cursorIndexOfValorItens)) {
              _tmpValorItens = null;
            } else {
              _tmpValorItens = _cursor.getDouble(_cursorIndexOfValorItens);
            }
            _item.setValorItens(_tmpValorItens);
            final Double _tmpValorTotal;
            if (_cursor.isNull(_cursorIndexOfValorTotal)) {
              _tmpValorTotal = null;
            } else {
              _tmpValorTotal = _cursor.getDouble(_cursorIndexOfValorTotal);
            }
            _item.setValorTotal(_tmpValorTotal);
            final Integer _tmpTipoEnderecoId;
            if (_cursor.isNull(_cursorIndexOfTipoEnderecoId)) {
              _tmpTipoEnderecoId = null;
            } else {
              _tmpTipoEnderecoId = _cursor.getInt(_cursorIndexOfTipoEnderecoId);
            }
            _item.setTipoEnderecoId(_tmpTipoEnderecoId);
            final String _tmpEndereco;
            _tmpEndereco = _cursor.getString(_cursorIndexOfEndereco);
            _item.setEndereco(_tmpEndereco);
            final String _tmpCidade;
            _tmpCidade = _cursor.getString(_cursorIndexOfCidade);
            _item.setCidade(_tmpCidade);
            final String _tmpEstado;
            _tmpEstado = _cursor.getString(_cursorIndexOfEstado);
            _item.setEstado(_tmpEstado);
            final String _tmpCep;
            _tmpCep = _cursor.getString(_cursorIndexOfCep);
            _item.setCep(_tmpCep);
            final String _tmpNumero;
            _tmpNumero = _cursor.getString(_cursorIndexOfNumero);
            _item.setNumero(_tmpNumero);
            final String _tmpBairro;
            _tmpBairro = _cursor.getString(_cursorIndexOfBairro);
            _item.setBairro(_tmpBairro);
            final String _tmpComplemento;
            _tmpComplemento = _cursor.getString(_cursorIndexOfComplemento);
            _item.setComplemento(_tmpComplemento);
            final Integer _tmpFormaPagamentoID;
            if (_cursor.isNull(_cursorIndexOfFormaPagamentoID)) {
              _tmpFormaPagamentoID = null;
            } else {
              _tmpFormaPagamentoID = _cursor.getInt(_cursorIndexOfFormaPagamentoID);
            }
            _item.setFormaPagamentoID(_tmpFormaPagamentoID);
            final Double _tmpValorPagamento;
            if (_cursor.isNull(_cursorIndexOfValorPagamento)) {
              _tmpValorPagamento = null;
            } else {
              _tmpValorPagamento = _cursor.getDouble(_cursorIndexOfValorPagamento);
            }
            _item.setValorPagamento(_tmpValorPagamento);
            final String _tmpUltimaMensagem;
            _tmpUltimaMensagem = _cursor.getString(_cursorIndexOfUltimaMensagem);
            _item.setUltimaMensagem(_tmpUltimaMensagem);
            // Every mapped row is appended. The query has already filtered the rows, so no further
            // check happens in Java.
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The zero-argument statement goes back to the pool only when this Callable is finalized,
      // after the Flowable no longer references it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
