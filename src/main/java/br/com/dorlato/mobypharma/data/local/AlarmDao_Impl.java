/*
 * Stores and reads alarm rows in a Room database. Writes go through an insertion adapter (INSERT
 * OR REPLACE), a deletion adapter and an update adapter, each bound from an AlarmModel's getters.
 * Three shared prepared statements recompute one alarm's remaining-dose count and next-dose date
 * from the dose table, or clear the table. Every write method opens its own transaction on the
 * shared RoomDatabase and marks it successful only after the statement returns, so a thrown
 * exception rolls it back. Dates cross the boundary as Long timestamps through TypeConverters, and
 * the boolean flag is stored as 0 or 1. Reads come back as RxJava Flowables that re-run their
 * query when Room reports a change to the alarm table.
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

import br.com.dorlato.mobypharma.data.model.AlarmModel;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Concrete AlarmDao. The constructor builds every adapter and shared statement once, and the
 * methods reuse them for the life of the instance.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AlarmDao_Impl extends AlarmDao {
  // Database that every method runs its transactions and queries on; it is also handed to each
  // adapter and shared statement so they compile against it.
  private final RoomDatabase __db;

  // Used by insert, insertAll and upsertAll; all three therefore replace an existing row rather
  // than fail when the id is already present.
  private final EntityInsertionAdapter __insertionAdapterOfAlarmModel;

  // Matches rows by id alone, so the other fields of the passed model play no part in a delete.
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfAlarmModel;

  // Writes all twelve columns of the row whose id matches the model's id.
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfAlarmModel;

  // Shared statements are acquired before each use and released afterwards so one compiled
  // statement is reused across calls.
  private final SharedSQLiteStatement __preparedStmtOfUpdateNextDose;

  private final SharedSQLiteStatement __preparedStmtOfUpdateDosesRestantes;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Converts Date to Long and back; the same instance serves both the bind methods and the cursor
  // readers, so stored and read timestamps agree.
  private final TypeConverters __typeConverters = new TypeConverters();

  public AlarmDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAlarmModel = new EntityInsertionAdapter<AlarmModel>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) sends an id of 0 as NULL and any other id unchanged; with OR REPLACE, a row
        // already holding a non-zero id such as 5 is replaced by the new values instead of raising
        // a conflict.
        return "INSERT OR REPLACE INTO `alarm`(`id`,`nome`,`dataInicio`,`intervalo`,`duracao`,`tipo`,`proximaDose`,`dosesRestantes`,`dosagemIntervaloIrregular`,`hora1`,`hora2`,`hora3`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AlarmModel value) {
        // Parameter indexes must follow the column order in the query above: 1 is id, 2 is nome,
        // and so on up to 12 for hora3.
        stmt.bindLong(1, value.getId());
        if (value.getNome() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getNome());
        }
        final Long _tmp;
        // A null Date converts to a null Long, which is bound as SQL NULL rather than as 0.
        _tmp = __typeConverters.dateToTimestamp(value.getDataInicio());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp);
        }
        if (value.getIntervalo() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getIntervalo());
        }
        if (value.getDuracao() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getDuracao());
        }
        if (value.getTipo() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getTipo());
        }
        final Long _tmp_1;
        _tmp_1 = __typeConverters.dateToTimestamp(value.getProximaDose());
        if (_tmp_1 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp_1);
        }
        if (value.getDosesRestantes() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getDosesRestantes());
        }
        final int _tmp_2;
        // The flag is stored as an integer, 1 for true and 0 for false; the readers turn any
        // non-zero value back into true.
        _tmp_2 = value.getDosagemIntervaloIrregular() ? 1 : 0;
        stmt.bindLong(9, _tmp_2);
        if (value.getHora1() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getHora1());
        }
        if (value.getHora2() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getHora2());
        }
        if (value.getHora3() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getHora3());
        }
      }
    };
    this.__deletionAdapterOfAlarmModel = new EntityDeletionOrUpdateAdapter<AlarmModel>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `alarm` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AlarmModel value) {
        // Only the id is bound, matching the single placeholder in the DELETE query.
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfAlarmModel = new EntityDeletionOrUpdateAdapter<AlarmModel>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint conflict abort this statement with an error rather than
        // replace a row. The thirteenth placeholder is the WHERE key.
        return "UPDATE OR ABORT `alarm` SET `id` = ?,`nome` = ?,`dataInicio` = ?,`intervalo` = ?,`duracao` = ?,`tipo` = ?,`proximaDose` = ?,`dosesRestantes` = ?,`dosagemIntervaloIrregular` = ?,`hora1` = ?,`hora2` = ?,`hora3` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AlarmModel value) {
        stmt.bindLong(1, value.getId());
        if (value.getNome() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getNome());
        }
        final Long _tmp;
        _tmp = __typeConverters.dateToTimestamp(value.getDataInicio());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp);
        }
        if (value.getIntervalo() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getIntervalo());
        }
        if (value.getDuracao() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getDuracao());
        }
        if (value.getTipo() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getTipo());
        }
        final Long _tmp_1;
        _tmp_1 = __typeConverters.dateToTimestamp(value.getProximaDose());
        if (_tmp_1 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp_1);
        }
        if (value.getDosesRestantes() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getDosesRestantes());
        }
        final int _tmp_2;
        _tmp_2 = value.getDosagemIntervaloIrregular() ? 1 : 0;
        stmt.bindLong(9, _tmp_2);
        if (value.getHora1() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getHora1());
        }
        if (value.getHora2() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getHora2());
        }
        if (value.getHora3() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getHora3());
        }
        // Binding the same id here and at index 1 keeps the row's key unchanged while every other
        // column is overwritten.
        stmt.bindLong(13, value.getId());
      }
    };
    // The query is built once per statement object and reused; updateNextDose binds the same alarm
    // id to all four of its placeholders.
    this.__preparedStmtOfUpdateNextDose = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Both columns are rewritten from the dose table in one statement. dosesRestantes counts
        // this alarm's doses with no dataTomada. proximaDose is the earliest-dated untaken dose
        // whose id is greater than that of the latest-dated taken dose (0 while none is taken).
        // If no dose qualifies, proximaDose becomes NULL.
        final String _query = "update alarm set dosesRestantes = (select count(dose.id) from dose where dose.alarmID = ? and dose.dataTomada is null), proximaDose = (select dose.data from dose where dose.alarmID = ? and dose.dataTomada is null and dose.id > ifnull((select dsub.id from dose dsub where dsub.dataTomada is not null and dsub.alarmID = ? order by dsub.data desc limit 1), 0) order by dose.data ASC limit 1) where id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateDosesRestantes = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Same count subquery as in the next-dose statement, but proximaDose is left untouched.
        // Placeholder 1 filters the doses, placeholder 2 picks the alarm row.
        final String _query = "update alarm set dosesRestantes = (select count(dose.id) from dose where dose.alarmID = ? and dose.dataTomada is null) where id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from alarm";
        return _query;
      }
    };
  }

  // Returns the row id reported for the insert, which is the id the database assigned when the
  // model's id was 0.
  @Override
  public long insert(final AlarmModel alarm) {
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfAlarmModel.insertAndReturnId(alarm);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // All inserts share one transaction, so a failure on any element rolls back the whole list. The
  // returned ids follow the input order.
  @Override
  public List<Long> insertAll(final List<AlarmModel> alarms) {
    __db.beginTransaction();
    try {
      List<Long> _result = __insertionAdapterOfAlarmModel.insertAndReturnIdsList(alarms);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Same INSERT OR REPLACE as insertAll, but no ids are collected; new rows and rows with existing
  // ids are written in one transaction.
  @Override
  public void upsertAll(final List<AlarmModel> alarms) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfAlarmModel.insert(alarms);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // The adapter's affected-row count is discarded, so deleting an alarm whose id is not stored
  // changes nothing and reports nothing.
  @Override
  public void delete(final AlarmModel alarm) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfAlarmModel.handle(alarm);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Every delete runs inside one transaction, so the list is removed as a whole or not at all.
  @Override
  public void deleteList(final List<AlarmModel> alarms) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfAlarmModel.handleMultiple(alarms);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // An alarm whose id matches no row updates nothing and raises no error.
  @Override
  public void update(final AlarmModel alarm) {
    __db.beginTransaction();
    try {
      __updateAdapterOfAlarmModel.handle(alarm);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Binds idAlarm four times: the remaining-dose count, the next-dose subquery, the inner lookup
  // of the latest taken dose, and the outer WHERE. Example for alarm 7 with dose 1 taken, and
  // doses 2 and 3 untaken and dated later: dosesRestantes becomes 2, the latest taken id is 1, and
  // proximaDose becomes dose 2's date.
  @Override
  public void updateNextDose(final long idAlarm) {
    // The statement is acquired before the transaction begins and released in the finally block
    // after it ends, so it returns to the pool even when execution throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateNextDose.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, idAlarm);
      _argIndex = 2;
      _stmt.bindLong(_argIndex, idAlarm);
      _argIndex = 3;
      _stmt.bindLong(_argIndex, idAlarm);
      _argIndex = 4;
      _stmt.bindLong(_argIndex, idAlarm);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateNextDose.release(_stmt);
    }
  }

  // Refreshes only the count, for callers that must not change the stored next-dose date.
  @Override
  public void updateDosesRestantes(final long idAlarm) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateDosesRestantes.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, idAlarm);
      _argIndex = 2;
      _stmt.bindLong(_argIndex, idAlarm);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateDosesRestantes.release(_stmt);
    }
  }

  // Empties the alarm table in one statement; this statement itself touches no other table.
  @Override
  public void deleteAll() {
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

  // The query statement is acquired once for the Flowable's lifetime and released only in
  // finalize, when the callable is garbage collected. Each emission re-runs call against the
  // current table contents.
  @Override
  public Flowable<List<AlarmModel>> getList() {
    final String _sql = "select * from alarm";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createFlowable(this.__db, new String[]{"alarm"}, new Callable<List<AlarmModel>>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public List<AlarmModel> call() throws Exception {
        // A fresh cursor is opened on every call and closed in the finally block, even when
        // reading a column throws.
        final Cursor _cursor = __db.query(_statement);
        try {
          // Column positions are looked up by name, so the select * column order does not matter;
          // a missing column throws.
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfNome = _cursor.getColumnIndexOrThrow("nome");
          final int _cursorIndexOfDataInicio = _cursor.getColumnIndexOrThrow("dataInicio");
          final int _cursorIndexOfIntervalo = _cursor.getColumnIndexOrThrow("intervalo");
          final int _cursorIndexOfDuracao = _cursor.getColumnIndexOrThrow("duracao");
          final int _cursorIndexOfTipo = _cursor.getColumnIndexOrThrow("tipo");
          final int _cursorIndexOfProximaDose = _cursor.getColumnIndexOrThrow("proximaDose");
          final int _cursorIndexOfDosesRestantes = _cursor.getColumnIndexOrThrow("dosesRestantes");
          final int _cursorIndexOfDosagemIntervaloIrregular = _cursor.getColumnIndexOrThrow("dosagemIntervaloIrregular");
          final int _cursorIndexOfHora1 = _cursor.getColumnIndexOrThrow("hora1");
          final int _cursorIndexOfHora2 = _cursor.getColumnIndexOrThrow("hora2");
          final int _cursorIndexOfHora3 = _cursor.getColumnIndexOrThrow("hora3");
          // The list is presized from the row count; an empty table yields an empty list, not
          // null.
          final List<AlarmModel> _result = new ArrayList<AlarmModel>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final AlarmModel _item;
            _item = new AlarmModel();
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.setId(_tmpId);
            final String _tmpNome;
            _tmpNome = _cursor.getString(_cursorIndexOfNome);
            _item.setNome(_tmpNome);
            final Date _tmpDataInicio;
            final Long _tmp;
            // Nullable columns are checked with isNull first, so a NULL timestamp reaches the
            // converter as null instead of being read as a number.
            if (_cursor.isNull(_cursorIndexOfDataInicio)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfDataInicio);
            }
            _tmpDataInicio = __typeConverters.fromTimestamp(_tmp);
            _item.setDataInicio(_tmpDataInicio);
            final String _tmpIntervalo;
            _tmpIntervalo = _cursor.getString(_cursorIndexOfIntervalo);
            _item.setIntervalo(_tmpIntervalo);
            final Integer _tmpDuracao;
            if (_cursor.isNull(_cursorIndexOfDuracao)) {
              _tmpDuracao = null;
            } else {
              // Duracao, tipo and dosesRestantes are read into Integer, keeping NULL distinct from
              // 0.
              _tmpDuracao = _cursor.getInt(_cursorIndexOfDuracao);
            }
            _item.setDuracao(_tmpDuracao);
            final Integer _tmpTipo;
            if (_cursor.isNull(_cursorIndexOfTipo)) {
              _tmpTipo = null;
            } else {
              _tmpTipo = _cursor.getInt(_cursorIndexOfTipo);
            }
            _item.setTipo(_tmpTipo);
            final Date _tmpProximaDose;
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfProximaDose)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfProximaDose);
            }
            _tmpProximaDose = __typeConverters.fromTimestamp(_tmp_1);
            _item.setProximaDose(_tmpProximaDose);
            final Integer _tmpDosesRestantes;
            if (_cursor.isNull(_cursorIndexOfDosesRestantes)) {
              _tmpDosesRestantes = null;
            } else {
              _tmpDosesRestantes = _cursor.getInt(_cursorIndexOfDosesRestantes);
            }
            _item.setDosesRestantes(_tmpDosesRestantes);
            final boolean _tmpDosagemIntervaloIrregular;
            final int _tmp_2;
            // Any non-zero stored value reads as true.
            _tmp_2 = _cursor.getInt(_cursorIndexOfDosagemIntervaloIrregular);
            _tmpDosagemIntervaloIrregular = _tmp_2 != 0;
            _item.setDosagemIntervaloIrregular(_tmpDosagemIntervaloIrregular);
            final String _tmpHora1;
            _tmpHora1 = _cursor.getString(_cursorIndexOfHora1);
            _item.setHora1(_tmpHora1);
            final String _tmpHora2;
            _tmpHora2 = _cursor.getString(_cursorIndexOfHora2);
            _item.setHora2(_tmpHora2);
            final String _tmpHora3;
            _tmpHora3 = _cursor.getString(_cursorIndexOfHora3);
            _item.setHora3(_tmpHora3);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  // Binds the id once at build time; limit 1 means at most one row is read even if the query
  // matched more.
  @Override
  public Flowable<AlarmModel> get(final long idAlarm) {
    final String _sql = "select * from alarm where id = ? limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, idAlarm);
    return RxRoom.createFlowable(this.__db, new String[]{"alarm"}, new Callable<AlarmModel>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public AlarmModel call() throws Exception {
        // Runs the same name-based column mapping as getList, but on the first row only.
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfNome = _cursor.getColumnIndexOrThrow("nome");
          final int _cursorIndexOfDataInicio = _cursor.getColumnIndexOrThrow("dataInicio");
          final int _cursorIndexOfIntervalo = _cursor.getColumnIndexOrThrow("intervalo");
          final int _cursorIndexOfDuracao = _cursor.getColumnIndexOrThrow("duracao");
          final int _cursorIndexOfTipo = _cursor.getColumnIndexOrThrow("tipo");
          final int _cursorIndexOfProximaDose = _cursor.getColumnIndexOrThrow("proximaDose");
          final int _cursorIndexOfDosesRestantes = _cursor.getColumnIndexOrThrow("dosesRestantes");
          final int _cursorIndexOfDosagemIntervaloIrregular = _cursor.getColumnIndexOrThrow("dosagemIntervaloIrregular");
          final int _cursorIndexOfHora1 = _cursor.getColumnIndexOrThrow("hora1");
          final int _cursorIndexOfHora2 = _cursor.getColumnIndexOrThrow("hora2");
          final int _cursorIndexOfHora3 = _cursor.getColumnIndexOrThrow("hora3");
          final AlarmModel _result;
          // When no alarm has this id, moveToFirst fails and call returns null instead of a model.
          if(_cursor.moveToFirst()) {
            _result = new AlarmModel();
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _result.setId(_tmpId);
            final String _tmpNome;
            _tmpNome = _cursor.getString(_cursorIndexOfNome);
            _result.setNome(_tmpNome);
            final Date _tmpDataInicio;
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfDataInicio)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfDataInicio);
            }
            _tmpDataInicio = __typeConverters.fromTimestamp(_tmp);
            _result.setDataInicio(_tmpDataInicio);
            final String _tmpIntervalo;
            _tmpIntervalo = _cursor.getString(_cursorIndexOfIntervalo);
            _result.setIntervalo(_tmpIntervalo);
            final Integer _tmpDuracao;
            if (_cursor.isNull(_cursorIndexOfDuracao)) {
              _tmpDuracao = null;
            } else {
              _tmpDuracao = _cursor.getInt(_cursorIndexOfDuracao);
            }
            _result.setDuracao(_tmpDuracao);
            final Integer _tmpTipo;
            if (_cursor.isNull(_cursorIndexOfTipo)) {
              _tmpTipo = null;
            } else {
              _tmpTipo = _cursor.getInt(_cursorIndexOfTipo);
            }
            _result.setTipo(_tmpTipo);
            final Date _tmpProximaDose;
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfProximaDose)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfProximaDose);
            }
            _tmpProximaDose = __typeConverters.fromTimestamp(_tmp_1);
            _result.setProximaDose(_tmpProximaDose);
            final Integer _tmpDosesRestantes;
            if (_cursor.isNull(_cursorIndexOfDosesRestantes)) {
              _tmpDosesRestantes = null;
            } else {
              _tmpDosesRestantes = _cursor.getInt(_cursorIndexOfDosesRestantes);
            }
            _result.setDosesRestantes(_tmpDosesRestantes);
            final boolean _tmpDosagemIntervaloIrregular;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfDosagemIntervaloIrregular);
            _tmpDosagemIntervaloIrregular = _tmp_2 != 0;
            _result.setDosagemIntervaloIrregular(_tmpDosagemIntervaloIrregular);
            final String _tmpHora1;
            _tmpHora1 = _cursor.getString(_cursorIndexOfHora1);
            _result.setHora1(_tmpHora1);
            final String _tmpHora2;
            _tmpHora2 = _cursor.getString(_cursorIndexOfHora2);
            _result.setHora2(_tmpHora2);
            final String _tmpHora3;
            _tmpHora3 = _cursor.getString(_cursorIndexOfHora3);
            _result.setHora3(_tmpHora3);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }
}
