/*
 * Stores and reads postal address records in a Room database table named `address`. The
 * constructor compiles one insert adapter, one delete adapter, one update adapter and one
 * delete-all statement, and the write methods reuse them. Each write method runs inside its own
 * transaction on the shared database. Each read method returns an RxJava Flowable that runs its
 * query again whenever the `address` table changes, and maps every cursor row column by column
 * into an AddressModel.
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

import br.com.dorlato.mobypharma.data.model.AddressModel;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class AddressDao_Impl extends AddressDao {
  /**
   * Database every adapter and query is compiled against; all transactions below begin and end on
   * it.
   */
  private final RoomDatabase __db;

  /**
   * Shared by insert, insertAll and upsertAll, so all three follow the same INSERT OR REPLACE
   * rules.
   */
  private final EntityInsertionAdapter __insertionAdapterOfAddressModel;

  /**
   * Deletes by primary key only; the other fields of the passed model play no part in matching.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfAddressModel;

  /**
   * Rewrites every column of the row whose id matches the model's id.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfAddressModel;

  /**
   * Pooled statement for clearing the table; deleteAll must release it after each acquire.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public AddressDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAddressModel = new EntityInsertionAdapter<AddressModel>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL and writes any other id as given. OR REPLACE means a
        // row that already holds the same id is replaced rather than causing a constraint failure:
        // a model with id 5 overwrites row 5.
        return "INSERT OR REPLACE INTO `address`(`id`,`apiid`,`cep`,`endereco`,`numero`,`bairro`,`cidade`,`estado`,`complemento`,`tipo`,`sync`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AddressModel value) {
        // Parameter positions follow the column list in createQuery. The id is bound even when it
        // is 0, because nullif in the SQL handles that case.
        stmt.bindLong(1, value.getId());
        // apiid is a nullable Integer and bindLong cannot take null, so an absent value must be
        // bound as SQL NULL explicitly.
        if (value.getApiid() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getApiid());
        }
        if (value.getCep() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCep());
        }
        if (value.getEndereco() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getEndereco());
        }
        if (value.getNumero() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getNumero());
        }
        if (value.getBairro() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getBairro());
        }
        if (value.getCidade() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCidade());
        }
        if (value.getEstado() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getEstado());
        }
        if (value.getComplemento() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getComplemento());
        }
        stmt.bindLong(10, value.getTipo());
        final int _tmp;
        // sync is stored as 1 or 0. The read methods turn any nonzero value back into true.
        _tmp = value.getSync() ? 1 : 0;
        stmt.bindLong(11, _tmp);
      }
    };
    this.__deletionAdapterOfAddressModel = new EntityDeletionOrUpdateAdapter<AddressModel>(__db) {
      @Override
      public String createQuery() {
        // Matches only on id. A model whose id has no row deletes nothing and raises no error.
        return "DELETE FROM `address` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AddressModel value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfAddressModel = new EntityDeletionOrUpdateAdapter<AddressModel>(__db) {
      @Override
      public String createQuery() {
        // Binds id twice: once as the new value and once in WHERE. The row therefore keeps its
        // key. OR ABORT makes a constraint violation throw instead of silently skipping the row.
        return "UPDATE OR ABORT `address` SET `id` = ?,`apiid` = ?,`cep` = ?,`endereco` = ?,`numero` = ?,`bairro` = ?,`cidade` = ?,`estado` = ?,`complemento` = ?,`tipo` = ?,`sync` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AddressModel value) {
        stmt.bindLong(1, value.getId());
        if (value.getApiid() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getApiid());
        }
        if (value.getCep() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCep());
        }
        if (value.getEndereco() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getEndereco());
        }
        if (value.getNumero() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getNumero());
        }
        if (value.getBairro() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getBairro());
        }
        if (value.getCidade() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCidade());
        }
        if (value.getEstado() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getEstado());
        }
        if (value.getComplemento() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getComplemento());
        }
        stmt.bindLong(10, value.getTipo());
        final int _tmp;
        _tmp = value.getSync() ? 1 : 0;
        stmt.bindLong(11, _tmp);
        // Same id as position 1. If no row has this id, the update changes nothing.
        stmt.bindLong(12, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every address row is removed.
        final String _query = "delete from address";
        return _query;
      }
    };
  }

  @Override
  public long insert(final AddressModel model) {
    // setTransactionSuccessful must be called before endTransaction for the insert to commit. If
    // the insert throws, the finally block ends the transaction without that flag and it rolls
    // back.
    __db.beginTransaction();
    try {
      // Returns the rowid of the stored row, including a key the table assigned when the model's
      // id was 0.
      long _result = __insertionAdapterOfAddressModel.insertAndReturnId(model);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insertAll(final List<AddressModel> list) {
    __db.beginTransaction();
    try {
      // Returns one id per element, in input order. The whole list commits together or, if any
      // insert throws, rolls back together.
      List<Long> _result = __insertionAdapterOfAddressModel.insertAndReturnIdsList(list);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void upsertAll(final List<AddressModel> list) {
    __db.beginTransaction();
    try {
      // Uses the same INSERT OR REPLACE statement as insertAll but discards the ids. New ids are
      // added and existing ids are overwritten.
      __insertionAdapterOfAddressModel.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final AddressModel addressModel) {
    __db.beginTransaction();
    try {
      // Runs the delete-by-id statement once for this model inside the transaction.
      __deletionAdapterOfAddressModel.handle(addressModel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteList(final List<AddressModel> list) {
    __db.beginTransaction();
    try {
      // Deletes each model's row by id. All of them succeed together or are rolled back together.
      __deletionAdapterOfAddressModel.handleMultiple(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final AddressModel model) {
    __db.beginTransaction();
    try {
      // A model whose id is not present is left unwritten. Nothing is inserted in that case.
      __updateAdapterOfAddressModel.handle(model);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The statement is acquired before the transaction. The finally block releases it after
    // endTransaction, so it returns to the pool even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public Flowable<List<AddressModel>> getList() {
    final String _sql = "select * from address";
    // Zero bind arguments. The pooled query is released only in finalize below, not after each
    // run, because the Flowable reuses it every time the table changes.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Lists `address` as the watched table, so any write through this DAO makes every subscriber
    // receive a fresh list.
    return RxRoom.createFlowable(__db, new String[]{"address"}, new Callable<List<AddressModel>>() {
      @Override
      public List<AddressModel> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          // Column positions are looked up by name once per run. A missing column throws rather
          // than reading the wrong field.
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfApiid = _cursor.getColumnIndexOrThrow("apiid");
          final int _cursorIndexOfCep = _cursor.getColumnIndexOrThrow("cep");
          final int _cursorIndexOfEndereco = _cursor.getColumnIndexOrThrow("endereco");
          final int _cursorIndexOfNumero = _cursor.getColumnIndexOrThrow("numero");
          final int _cursorIndexOfBairro = _cursor.getColumnIndexOrThrow("bairro");
          final int _cursorIndexOfCidade = _cursor.getColumnIndexOrThrow("cidade");
          final int _cursorIndexOfEstado = _cursor.getColumnIndexOrThrow("estado");
          final int _cursorIndexOfComplemento = _cursor.getColumnIndexOrThrow("complemento");
          final int _cursorIndexOfTipo = _cursor.getColumnIndexOrThrow("tipo");
          final int _cursorIndexOfSync = _cursor.getColumnIndexOrThrow("sync");
          // Sized from the row count. An empty table gives an empty list, never null.
          final List<AddressModel> _result = new ArrayList<AddressModel>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final AddressModel _item;
            _item = new AddressModel();
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.setId(_tmpId);
            final Integer _tmpApiid;
            // getInt cannot return null, so the NULL check is what keeps a missing apiid as null
            // instead of a number. getListToSyncInAPI depends on null apiid to find rows that
            // still need syncing.
            if (_cursor.isNull(_cursorIndexOfApiid)) {
              _tmpApiid = null;
            } else {
              _tmpApiid = _cursor.getInt(_cursorIndexOfApiid);
            }
            _item.setApiid(_tmpApiid);
            final String _tmpCep;
            _tmpCep = _cursor.getString(_cursorIndexOfCep);
            _item.setCep(_tmpCep);
            final String _tmpEndereco;
            _tmpEndereco = _cursor.getString(_cursorIndexOfEndereco);
            _item.setEndereco(_tmpEndereco);
            final String _tmpNumero;
            _tmpNumero = _cursor.getString(_cursorIndexOfNumero);
            _item.setNumero(_tmpNumero);
            final String _tmpBairro;
            _tmpBairro = _cursor.getString(_cursorIndexOfBairro);
            _item.setBairro(_tmpBairro);
            final String _tmpCidade;
            _tmpCidade = _cursor.getString(_cursorIndexOfCidade);
            _item.setCidade(_tmpCidade);
            final String _tmpEstado;
            _tmpEstado = _cursor.getString(_cursorIndexOfEstado);
            _item.setEstado(_tmpEstado);
            final String _tmpComplemento;
            _tmpComplemento = _cursor.getString(_cursorIndexOfComplemento);
            _item.setComplemento(_tmpComplemento);
            final int _tmpTipo;
            _tmpTipo = _cursor.getInt(_cursorIndexOfTipo);
            _item.setTipo(_tmpTipo);
            final boolean _tmpSync;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfSync);
            // Any nonzero stored value reads as true, matching the 1/0 written by the adapters.
            _tmpSync = _tmp != 0;
            _item.setSync(_tmpSync);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closed after every run, including when mapping a row throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Hands the query back to the pool once the callable itself is collected.
        _statement.release();
      }
    });
  }

  @Override
  public Flowable<AddressModel> get(final long id) {
    // limit 1 stops the scan after the first match. The Flowable yields at most one model per run.
    final String _sql = "select * from address where id = ? limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The id is bound once, when the Flowable is created. Every later run on a table change
    // queries that same id.
    _statement.bindLong(_argIndex, id);
    return RxRoom.createFlowable(__db, new String[]{"address"}, new Callable<AddressModel>() {
      @Override
      public AddressModel call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfApiid = _cursor.getColumnIndexOrThrow("apiid");
          final int _cursorIndexOfCep = _cursor.getColumnIndexOrThrow("cep");
          final int _cursorIndexOfEndereco = _cursor.getColumnIndexOrThrow("endereco");
          final int _cursorIndexOfNumero = _cursor.getColumnIndexOrThrow("numero");
          final int _cursorIndexOfBairro = _cursor.getColumnIndexOrThrow("bairro");
          final int _cursorIndexOfCidade = _cursor.getColumnIndexOrThrow("cidade");
          final int _cursorIndexOfEstado = _cursor.getColumnIndexOrThrow("estado");
          final int _cursorIndexOfComplemento = _cursor.getColumnIndexOrThrow("complemento");
          final int _cursorIndexOfTipo = _cursor.getColumnIndexOrThrow("tipo");
          final int _cursorIndexOfSync = _cursor.getColumnIndexOrThrow("sync");
          final AddressModel _result;
          // moveToFirst is false when no row has that id. The callable then returns null instead
          // of a model.
          if(_cursor.moveToFirst()) {
            _result = new AddressModel();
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
            final String _tmpCep;
            _tmpCep = _cursor.getString(_cursorIndexOfCep);
            _result.setCep(_tmpCep);
            final String _tmpEndereco;
            _tmpEndereco = _cursor.getString(_cursorIndexOfEndereco);
            _result.setEndereco(_tmpEndereco);
            final String _tmpNumero;
            _tmpNumero = _cursor.getString(_cursorIndexOfNumero);
            _result.setNumero(_tmpNumero);
            final String _tmpBairro;
            _tmpBairro = _cursor.getString(_cursorIndexOfBairro);
            _result.setBairro(_tmpBairro);
            final String _tmpCidade;
            _tmpCidade = _cursor.getString(_cursorIndexOfCidade);
            _result.setCidade(_tmpCidade);
            final String _tmpEstado;
            _tmpEstado = _cursor.getString(_cursorIndexOfEstado);
            _result.setEstado(_tmpEstado);
            final String _tmpComplemento;
            _tmpComplemento = _cursor.getString(_cursorIndexOfComplemento);
            _result.setComplemento(_tmpComplemento);
            final int _tmpTipo;
            _tmpTipo = _cursor.getInt(_cursorIndexOfTipo);
            _result.setTipo(_tmpTipo);
            final boolean _tmpSync;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfSync);
            _tmpSync = _tmp != 0;
            _result.setSync(_tmpSync);
          } else {
            // A null result, not an empty model, is what signals an absent row.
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

  @Override
  public Flowable<List<AddressModel>> getListToSyncInAPI() {
    // Selects rows still to be sent. "is not 1" also matches a NULL sync, which plain != would
    // skip. For example, sync 0 with apiid 7 is included, sync 1 with apiid NULL is included, and
    // sync 1 with apiid 7 is excluded.
    final String _sql = "select * from address where sync is not 1 or apiid is null";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Re-emits after every write to `address`, so a row disappears from this list once a write
    // sets its sync to 1 and fills its apiid.
    return RxRoom.createFlowable(__db, new String[]{"address"}, new Callable<List<AddressModel>>() {
      @Override
      public List<AddressModel> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfApiid = _cursor.getColumnIndexOrThrow("apiid");
          final int _cursorIndexOfCep = _cursor.getColumnIndexOrThrow("cep");
          final int _cursorIndexOfEndereco = _cursor.getColumnIndexOrThrow("endereco");
          final int _cursorIndexOfNumero = _cursor.getColumnIndexOrThrow("numero");
          final int _cursorIndexOfBairro = _cursor.getColumnIndexOrThrow("bairro");
          final int _cursorIndexOfCidade = _cursor.getColumnIndexOrThrow("cidade");
          final int _cursorIndexOfEstado = _cursor.getColumnIndexOrThrow("estado");
          final int _cursorIndexOfComplemento = _cursor.getColumnIndexOrThrow("complemento");
          final int _cursorIndexOfTipo = _cursor.getColumnIndexOrThrow("tipo");
          final int _cursorIndexOfSync = _cursor.getColumnIndexOrThrow("sync");
          // An empty result means nothing is waiting to sync.
          final List<AddressModel> _result = new ArrayList<AddressModel>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final AddressModel _item;
            _item = new AddressModel();
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.setId(_tmpId);
            final Integer _tmpApiid;
            // A NULL apiid must stay null here. Otherwise the row would look synced on the next
            // read even though the query selected it for missing apiid.
            if (_cursor.isNull(_cursorIndexOfApiid)) {
              _tmpApiid = null;
            } else {
              _tmpApiid = _cursor.getInt(_cursorIndexOfApiid);
            }
            _item.setApiid(_tmpApiid);
            final String _tmpCep;
            _tmpCep = _cursor.getString(_cursorIndexOfCep);
            _item.setCep(_tmpCep);
            final String _tmpEndereco;
            _tmpEndereco = _cursor.getString(_cursorIndexOfEndereco);
            _item.setEndereco(_tmpEndereco);
            final String _tmpNumero;
            _tmpNumero = _cursor.getString(_cursorIndexOfNumero);
            _item.setNumero(_tmpNumero);
            final String _tmpBairro;
            _tmpBairro = _cursor.getString(_cursorIndexOfBairro);
            _item.setBairro(_tmpBairro);
            final String _tmpCidade;
            _tmpCidade = _cursor.getString(_cursorIndexOfCidade);
            _item.setCidade(_tmpCidade);
            final String _tmpEstado;
            _tmpEstado = _cursor.getString(_cursorIndexOfEstado);
            _item.setEstado(_tmpEstado);
            final String _tmpComplemento;
            _tmpComplemento = _cursor.getString(_cursorIndexOfComplemento);
            _item.setComplemento(_tmpComplemento);
            final int _tmpTipo;
            _tmpTipo = _cursor.getInt(_cursorIndexOfTipo);
            _item.setTipo(_tmpTipo);
            final boolean _tmpSync;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfSync);
            // Any nonzero value counts as synced. A row with sync other than 1 is still selected
            // by the query but reads as true here.
            _tmpSync = _tmp != 0;
            _item.setSync(_tmpSync);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed per run. The pooled statement stays open until finalize releases
          // it.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Releasing here rather than after each run keeps the bound query usable for every
        // re-emission.
        _statement.release();
      }
    });
  }
}
