/*
 * Stores and reads dose rows in the `dose` table through a Room database handle. Writes go through
 * statement adapters built once in the constructor, and reads return RxJava Flowables that re-run
 * their query each time Room reports a change to `dose`. Every write method wraps its work in a
 * transaction that commits only once setTransactionSuccessful has been reached, so an exception
 * rolls the change back. Date fields pass through the shared TypeConverters instance in both
 * directions, as a Long timestamp in the table, with null kept as SQL NULL. Shared delete
 * statements are acquired before each use and released after it, so their compiled SQL can be
 * reused.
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

import br.com.dorlato.mobypharma.data.model.DoseModel;
import br.com.dorlato.mobypharma.data.model.DoseTotalizadoresModel;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

public final class DoseDao_Impl extends DoseDao {
  /**
   * Database handle behind every adapter, shared statement and query below; all transactions and
   * Flowable subscriptions run against it.
   */
  private final RoomDatabase __db;

  /**
   * Insert-or-replace adapter shared by insert, insertAll and upsertAll, so all three treat an
   * existing id the same way.
   */
  private final EntityInsertionAdapter<DoseModel> __insertionAdapterOfDoseModel;

  /**
   * Deletes by primary key only; every other field of the passed model is ignored.
   */
  private final EntityDeletionOrUpdateAdapter<DoseModel> __deletionAdapterOfDoseModel;

  /**
   * Rewrites every column of the row whose id matches the model's id.
   */
  private final EntityDeletionOrUpdateAdapter<DoseModel> __updateAdapterOfDoseModel;

  /**
   * Compiled statement that is reused; each caller must acquire it and release it afterwards so
   * later calls can take it again.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteByAlarmID;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * One converter instance serves both the write adapters and the read callables, so a Date is
   * stored and read back through the same mapping.
   */
  private final TypeConverters __typeConverters = new TypeConverters();

  public DoseDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDoseModel = new EntityInsertionAdapter<DoseModel>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so a model whose id is still 0 is written with
        // a NULL key and the database assigns one. A non-zero id that already exists makes OR
        // REPLACE remove the old row and write this one in its place.
        return "INSERT OR REPLACE INTO `dose`(`id`,`alarmID`,`data`,`dataTomada`,`notificationID`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DoseModel value) {
        // Binding positions must follow the column list in createQuery: id, alarmID, data,
        // dataTomada, notificationID.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getAlarmID());
        final Long _tmp;
        // A null Date, or a null result from the converter, is stored as SQL NULL rather than as a
        // number.
        _tmp = __typeConverters.dateToTimestamp(value.getData());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp);
        }
        final Long _tmp_1;
        _tmp_1 = __typeConverters.dateToTimestamp(value.getDataTomada());
        if (_tmp_1 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp_1);
        }
        // notificationID is boxed and may be null; otherwise it is bound as a long.
        if (value.getNotificationID() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getNotificationID());
        }
      }
    };
    this.__deletionAdapterOfDoseModel = new EntityDeletionOrUpdateAdapter<DoseModel>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `dose` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DoseModel value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfDoseModel = new EntityDeletionOrUpdateAdapter<DoseModel>(__db) {
      @Override
      public String createQuery() {
        // With OR ABORT, a constraint violation stops this statement and throws, which rolls back
        // the surrounding transaction in update.
        return "UPDATE OR ABORT `dose` SET `id` = ?,`alarmID` = ?,`data` = ?,`dataTomada` = ?,`notificationID` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DoseModel value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getAlarmID());
        final Long _tmp;
        _tmp = __typeConverters.dateToTimestamp(value.getData());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp);
        }
        final Long _tmp_1;
        _tmp_1 = __typeConverters.dateToTimestamp(value.getDataTomada());
        if (_tmp_1 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp_1);
        }
        if (value.getNotificationID() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getNotificationID());
        }
        // The sixth placeholder is the WHERE id. The row is found by the same id that is written
        // back at position 1, so the id itself stays unchanged.
        stmt.bindLong(6, value.getId());
      }
    };
    this.__preparedStmtOfDeleteByAlarmID = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every dose for one alarm in a single statement; alarmID is bound at call time.
        final String _query = "delete from dose where alarmID = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from dose";
        return _query;
      }
    };
  }

  @Override
  public long insert(final DoseModel model) {
    // If insertAndReturnId throws, setTransactionSuccessful is skipped and endTransaction in
    // finally rolls the insert back.
    __db.beginTransaction();
    try {
      // Returns the rowid of the written row; under OR REPLACE this is the new row's id even when
      // an old row was replaced.
      long _result = __insertionAdapterOfDoseModel.insertAndReturnId(model);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insertAll(final List<DoseModel> model) {
    __db.beginTransaction();
    try {
      // All rows are written in one transaction, so a failure on any element rolls back the whole
      // list. The returned ids follow the input order.
      List<Long> _result = __insertionAdapterOfDoseModel.insertAndReturnIdsList(model);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void upsertAll(final List<DoseModel> model) {
    __db.beginTransaction();
    try {
      // Runs the same insert-or-replace statement as insertAll but discards the row ids.
      __insertionAdapterOfDoseModel.insert(model);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final DoseModel model) {
    __db.beginTransaction();
    try {
      // handle binds only the id; a model whose id matches no row deletes nothing and raises no
      // error.
      __deletionAdapterOfDoseModel.handle(model);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteList(final List<DoseModel> model) {
    __db.beginTransaction();
    try {
      // Deletes each model by id inside one transaction, so an error part way through leaves none
      // of them removed.
      __deletionAdapterOfDoseModel.handleMultiple(model);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final DoseModel model) {
    __db.beginTransaction();
    try {
      // Matches the row by id; a model whose id matches no row changes nothing.
      __updateAdapterOfDoseModel.handle(model);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByAlarmID(final long alarmID) {
    // The statement is acquired before the transaction and released in finally after it ends, so
    // it goes back for reuse even if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByAlarmID.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, alarmID);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByAlarmID.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // Needs no binding; clears the whole table inside one transaction.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public Flowable<List<DoseModel>> getList(final long alarmID) {
    final String _sql = "select * from dose where alarmID = ?";
    // Reserves one argument slot for alarmID. The query is bound once here and reused by every
    // re-run of the callable.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, alarmID);
    // The Flowable watches the `dose` table. Each write to that table through Room invalidates the
    // query, and call() runs again to emit a fresh list.
    return RxRoom.createFlowable(__db, new String[]{"dose"}, new Callable<List<DoseModel>>() {
      @Override
      public List<DoseModel> call() throws Exception {
        // The cursor is closed in finally, so a failure while mapping a row still frees it.
        final Cursor _cursor = __db.query(_statement);
        try {
          // Column indexes are looked up once per run. getColumnIndexOrThrow throws when the
          // result lacks a column, for example if the table and these names drift apart.
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfAlarmID = _cursor.getColumnIndexOrThrow("alarmID");
          final int _cursorIndexOfData = _cursor.getColumnIndexOrThrow("data");
          final int _cursorIndexOfDataTomada = _cursor.getColumnIndexOrThrow("dataTomada");
          final int _cursorIndexOfNotificationID = _cursor.getColumnIndexOrThrow("notificationID");
          // Sized from getCount so the list never regrows; no matching rows yields an empty list,
          // not null.
          final List<DoseModel> _result = new ArrayList<DoseModel>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final DoseModel _item;
            _item = new DoseModel();
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.setId(_tmpId);
            final long _tmpAlarmID;
            _tmpAlarmID = _cursor.getLong(_cursorIndexOfAlarmID);
            _item.setAlarmID(_tmpAlarmID);
            final Date _tmpData;
            final Long _tmp;
            // isNull is checked first, so a NULL timestamp reaches fromTimestamp as null instead
            // of as a number.
            if (_cursor.isNull(_cursorIndexOfData)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfData);
            }
            _tmpData = __typeConverters.fromTimestamp(_tmp);
            _item.setData(_tmpData);
            final Date _tmpDataTomada;
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfDataTomada)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfDataTomada);
            }
            _tmpDataTomada = __typeConverters.fromTimestamp(_tmp_1);
            _item.setDataTomada(_tmpDataTomada);
            final Integer _tmpNotificationID;
            if (_cursor.isNull(_cursorIndexOfNotificationID)) {
              _tmpNotificationID = null;
            } else {
              // notificationID is read back as an int although it is bound as a long, so only
              // values within int range come back unchanged.
              _tmpNotificationID = _cursor.getInt(_cursorIndexOfNotificationID);
            }
            _item.setNotificationID(_tmpNotificationID);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The query object stays held for the Flowable's whole life, because call() may run many
        // times. It goes back to Room's pool only when this callable is garbage-collected.
        _statement.release();
      }
    });
  }

  @Override
  public Flowable<List<DoseModel>> getList() {
    final String _sql = "select * from dose";
    // Same mapping as getList(alarmID), but over every row with no arguments, so zero slots are
    // reserved.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createFlowable(__db, new String[]{"dose"}, new Callable<List<DoseModel>>() {
      @Override
      public List<DoseModel> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfAlarmID = _cursor.getColumnIndexOrThrow("alarmID");
          final int _cursorIndexOfData = _cursor.getColumnIndexOrThrow("data");
          final int _cursorIndexOfDataTomada = _cursor.getColumnIndexOrThrow("dataTomada");
          final int _cursorIndexOfNotificationID = _cursor.getColumnIndexOrThrow("notificationID");
          final List<DoseModel> _result = new ArrayList<DoseModel>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final DoseModel _item;
            _item = new DoseModel();
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.setId(_tmpId);
            final long _tmpAlarmID;
            _tmpAlarmID = _cursor.getLong(_cursorIndexOfAlarmID);
            _item.setAlarmID(_tmpAlarmID);
            final Date _tmpData;
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfData)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfData);
            }
            _tmpData = __typeConverters.fromTimestamp(_tmp);
            _item.setData(_tmpData);
            final Date _tmpDataTomada;
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfDataTomada)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfDataTomada);
            }
            _tmpDataTomada = __typeConverters.fromTimestamp(_tmp_1);
            _item.setDataTomada(_tmpDataTomada);
            final Integer _tmpNotificationID;
            if (_cursor.isNull(_cursorIndexOfNotificationID)) {
              _tmpNotificationID = null;
            } else {
              _tmpNotificationID = _cursor.getInt(_cursorIndexOfNotificationID);
            }
            _item.setNotificationID(_tmpNotificationID);
            _result.add(_item);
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
  public Flowable<DoseModel> get(final long id) {
    // Looks up by id and stops at the first match.
    final String _sql = "select * from dose where id = ? limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    return RxRoom.createFlowable(__db, new String[]{"dose"}, new Callable<DoseModel>() {
      @Override
      public DoseModel call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfAlarmID = _cursor.getColumnIndexOrThrow("alarmID");
          final int _cursorIndexOfData = _cursor.getColumnIndexOrThrow("data");
          final int _cursorIndexOfDataTomada = _cursor.getColumnIndexOrThrow("dataTomada");
          final int _cursorIndexOfNotificationID = _cursor.getColumnIndexOrThrow("notificationID");
          final DoseModel _result;
          // moveToFirst is false when no dose has this id, and call() then returns null instead of
          // a model.
          if(_cursor.moveToFirst()) {
            _result = new DoseModel();
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _result.setId(_tmpId);
            final long _tmpAlarmID;
            _tmpAlarmID = _cursor.getLong(_cursorIndexOfAlarmID);
            _result.setAlarmID(_tmpAlarmID);
            final Date _tmpData;
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfData)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfData);
            }
            _tmpData = __typeConverters.fromTimestamp(_tmp);
            _result.setData(_tmpData);
            final Date _tmpDataTomada;
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfDataTomada)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfDataTomada);
            }
            _tmpDataTomada = __typeConverters.fromTimestamp(_tmp_1);
            _result.setDataTomada(_tmpDataTomada);
            final Integer _tmpNotificationID;
            if (_cursor.isNull(_cursorIndexOfNotificationID)) {
              _tmpNotificationID = null;
            } else {
              _tmpNotificationID = _cursor.getInt(_cursorIndexOfNotificationID);
            }
            _result.setNotificationID(_tmpNotificationID);
          } else {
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
  public Flowable<DoseTotalizadoresModel> getTotalizadores(final Long alarmID) {
    // count(expr) skips NULLs, so each CASE yields a value only for the rows it should count.
    // qtd_total counts rows with an alarmID, qtd_tomada those with a dataTomada, and the two
    // _do_id columns do the same for the given alarm only. Example: rows (alarm 1, taken), (alarm
    // 1, not taken) and (alarm 2, taken) with argument 1 give 3, 2, 2 and 1.
    final String _sql = "select count(alarmID) as qtd_total, count(case when dataTomada is null then null else alarmID end) as qtd_tomada, count(case when alarmID = ? then alarmID else null end) as qtd_total_do_id, count(case when alarmID = ? and dataTomada is not null then alarmID else null end) as qtd_tomada_do_id from dose";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // The same alarmID fills both placeholders. A null alarmID binds NULL, and since `alarmID =
    // NULL` is never true, both per-alarm counts come out 0 while the table-wide counts are
    // unaffected.
    if (alarmID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, alarmID);
    }
    _argIndex = 2;
    if (alarmID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, alarmID);
    }
    return RxRoom.createFlowable(__db, new String[]{"dose"}, new Callable<DoseTotalizadoresModel>() {
      @Override
      public DoseTotalizadoresModel call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfQtdTotal = _cursor.getColumnIndexOrThrow("qtd_total");
          final int _cursorIndexOfQtdTomada = _cursor.getColumnIndexOrThrow("qtd_tomada");
          final int _cursorIndexOfQtdTotalDoId = _cursor.getColumnIndexOrThrow("qtd_total_do_id");
          final int _cursorIndexOfQtdTomadaDoId = _cursor.getColumnIndexOrThrow("qtd_tomada_do_id");
          final DoseTotalizadoresModel _result;
          // An aggregate query without GROUP BY returns one row even for an empty table, so with
          // no doses all four counts are 0.
          if(_cursor.moveToFirst()) {
            _result = new DoseTotalizadoresModel();
            final int _tmpQtd_total;
            _tmpQtd_total = _cursor.getInt(_cursorIndexOfQtdTotal);
            _result.setQtd_total(_tmpQtd_total);
            final int _tmpQtd_tomada;
            _tmpQtd_tomada = _cursor.getInt(_cursorIndexOfQtdTomada);
            _result.setQtd_tomada(_tmpQtd_tomada);
            final int _tmpQtd_total_do_id;
            _tmpQtd_total_do_id = _cursor.getInt(_cursorIndexOfQtdTotalDoId);
            _result.setQtd_total_do_id(_tmpQtd_total_do_id);
            final int _tmpQtd_tomada_do_id;
            _tmpQtd_tomada_do_id = _cursor.getInt(_cursorIndexOfQtdTomadaDoId);
            _result.setQtd_tomada_do_id(_tmpQtd_tomada_do_id);
          } else {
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
}
