/*
 * Maps SocialModel objects to rows of the social table and streams them back from a Room database,
 * treating the nome column as the key that identifies a row. The constructor builds one insert
 * adapter, delete and update adapters that match on nome, and a reusable statement that empties
 * the table. Each write runs inside a transaction that commits only if the write returns normally.
 * getList streams the whole table and get streams at most one row for a given nome, and both
 * re-query whenever Room reports that social changed.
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

import br.com.dorlato.mobypharma.data.model.SocialModel;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class SocialDao_Impl extends SocialDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfSocialModel;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfSocialModel;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfSocialModel;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public SocialDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSocialModel = new EntityInsertionAdapter<SocialModel>(__db) {
      @Override
      public String createQuery() {
        // No column is skipped or mapped through nullif here, so every field is written exactly as
        // given. OR REPLACE overwrites an existing row when the insert would break a uniqueness
        // constraint.
        return "INSERT OR REPLACE INTO `social`(`nome`,`valor`,`type`,`description`,`icon`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SocialModel value) {
        if (value.getNome() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getNome());
        }
        if (value.getValor() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getValor());
        }
        if (value.getType() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getType());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDescription());
        }
        if (value.getIcon() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getIcon());
        }
      }
    };
    this.__deletionAdapterOfSocialModel = new EntityDeletionOrUpdateAdapter<SocialModel>(__db) {
      @Override
      public String createQuery() {
        // A null nome binds NULL, and in SQL `nome = NULL` never matches, so deleting a model with
        // a null nome removes nothing.
        return "DELETE FROM `social` WHERE `nome` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SocialModel value) {
        if (value.getNome() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getNome());
        }
      }
    };
    this.__updateAdapterOfSocialModel = new EntityDeletionOrUpdateAdapter<SocialModel>(__db) {
      @Override
      public String createQuery() {
        // Every column is rewritten, including nome itself. Parameter 6 repeats nome as the WHERE
        // key, so the row's nome cannot change through update.
        return "UPDATE OR ABORT `social` SET `nome` = ?,`valor` = ?,`type` = ?,`description` = ?,`icon` = ? WHERE `nome` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SocialModel value) {
        if (value.getNome() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getNome());
        }
        if (value.getValor() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getValor());
        }
        if (value.getType() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getType());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDescription());
        }
        if (value.getIcon() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getIcon());
        }
        if (value.getNome() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getNome());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from social";
        return _query;
      }
    };
  }

  @Override
  public long insert(SocialModel entity) {
    __db.beginTransaction();
    try {
      // The value returned is SQLite's rowid for the inserted row, not the nome key that the other
      // methods match on.
      long _result = __insertionAdapterOfSocialModel.insertAndReturnId(entity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insertAll(List<SocialModel> entity) {
    __db.beginTransaction();
    try {
      // The rowids come back in the same order as the input list. An exception on any element
      // rolls back the whole batch.
      List<Long> _result = __insertionAdapterOfSocialModel.insertAndReturnIdsList(entity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void upsertAll(List<SocialModel> models) {
    __db.beginTransaction();
    try {
      // This runs the same INSERT OR REPLACE as insertAll but discards the rowids. It is enough
      // for callers that only need the rows stored.
      __insertionAdapterOfSocialModel.insert(models);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(SocialModel model) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfSocialModel.handle(model);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteList(List<SocialModel> models) {
    __db.beginTransaction();
    try {
      // Each model is deleted by its nome within one transaction. Entries with a null or unknown
      // nome match no row and are skipped silently.
      __deletionAdapterOfSocialModel.handleMultiple(models);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(SocialModel model) {
    __db.beginTransaction();
    try {
      // If no row has the model's nome, zero rows change and no error is raised.
      __updateAdapterOfSocialModel.handle(model);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The statement is released after endTransaction in finally, so it stays reusable even if the
    // delete throws.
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
  public Flowable<List<SocialModel>> getList() {
    final String _sql = "select * from `social`";
    // The count is 0 because the query has no parameters to bind.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createFlowable(__db, new String[]{"social"}, new Callable<List<SocialModel>>() {
      @Override
      public List<SocialModel> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfNome = _cursor.getColumnIndexOrThrow("nome");
          final int _cursorIndexOfValor = _cursor.getColumnIndexOrThrow("valor");
          final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
          final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
          final int _cursorIndexOfIcon = _cursor.getColumnIndexOrThrow("icon");
          final List<SocialModel> _result = new ArrayList<SocialModel>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final SocialModel _item;
            final String _tmpNome;
            _tmpNome = _cursor.getString(_cursorIndexOfNome);
            final String _tmpValor;
            _tmpValor = _cursor.getString(_cursorIndexOfValor);
            final String _tmpType;
            _tmpType = _cursor.getString(_cursorIndexOfType);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            final String _tmpIcon;
            _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
            // Unlike OrderMessageModel, SocialModel is built through its constructor, so the
            // argument order here must match the constructor's parameter order. Any NULL column
            // arrives as a null String.
            _item = new SocialModel(_tmpNome,_tmpValor,_tmpType,_tmpDescription,_tmpIcon);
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
  public Flowable<SocialModel> get(String nome) {
    // limit 1 combined with moveToFirst means at most one row is read, even if several rows shared
    // a nome.
    final String _sql = "select * from `social` where nome = ? limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null nome binds NULL, which matches no row, so call() then returns null.
    if (nome == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, nome);
    }
    return RxRoom.createFlowable(__db, new String[]{"social"}, new Callable<SocialModel>() {
      @Override
      public SocialModel call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfNome = _cursor.getColumnIndexOrThrow("nome");
          final int _cursorIndexOfValor = _cursor.getColumnIndexOrThrow("valor");
          final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
          final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
          final int _cursorIndexOfIcon = _cursor.getColumnIndexOrThrow("icon");
          final SocialModel _result;
          // With no matching row, call() returns null instead of a model, so callers of get must
          // be ready for an absent result.
          if(_cursor.moveToFirst()) {
            final String _tmpNome;
            _tmpNome = _cursor.getString(_cursorIndexOfNome);
            final String _tmpValor;
            _tmpValor = _cursor.getString(_cursorIndexOfValor);
            final String _tmpType;
            _tmpType = _cursor.getString(_cursorIndexOfType);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            final String _tmpIcon;
            _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
            _result = new SocialModel(_tmpNome,_tmpValor,_tmpType,_tmpDescription,_tmpIcon);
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
        // The query is released only when the Callable is collected, because call() runs again
        // after each change to social while the Flowable is in use.
        _statement.release();
      }
    });
  }
}
