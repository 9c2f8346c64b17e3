/*
 * Implements StoreContactPhoneDao with insert, delete and update adapters plus a pooled delete-all
 * statement, and wraps each write in its own beginTransaction and endTransaction block. insert,
 * insertAll and upsertAll share the INSERT OR REPLACE adapter and differ only in what they return.
 * getList binds storeId into a filtered SELECT once, when the Flowable is built. Each later
 * emission re-reads that one store's phones whenever store_contact_phones changes. The bind
 * methods write six columns, and their parameter order must follow each SQL column list.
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

import br.com.dorlato.mobypharma.data.model.StoreContactPhoneModel;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room DAO for the `store_contact_phones` table. The column id_store maps to the storeId field of
 * the model. Every write runs in its own transaction, and the list read is a Flowable that
 * re-queries when the table changes.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class StoreContactPhoneDao_Impl extends StoreContactPhoneDao {
  // The database that all adapters and queries run on, and whose transactions the write methods
  // manage.
  private final RoomDatabase __db;

  // The INSERT OR REPLACE statement used by insert, insertAll and upsertAll.
  private final EntityInsertionAdapter __insertionAdapterOfStoreContactPhoneModel;

  // Deletes by id; used by delete and deleteList.
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfStoreContactPhoneModel;

  // Updates by id; used only by update.
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfStoreContactPhoneModel;

  // Pooled statement for deleteAll, acquired and released per call.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public StoreContactPhoneDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfStoreContactPhoneModel = new EntityInsertionAdapter<StoreContactPhoneModel>(__db) {
      @Override
      public String createQuery() {
        // An id of 0 is bound as NULL through nullif, so a new model gets its key from the
        // database. OR REPLACE overwrites a row whose id already exists.
        return "INSERT OR REPLACE INTO `store_contact_phones`(`id`,`ddd`,`phone`,`phoneType`,`description`,`id_store`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StoreContactPhoneModel value) {
        // With nullif in the SQL, an id of 0 gets a database-assigned key; any other id replaces
        // that row.
        stmt.bindLong(1, value.getId());
        if (value.getDdd() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDdd());
        }
        if (value.getPhone() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPhone());
        }
        if (value.getPhoneType() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPhoneType());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDescription());
        }
        // storeId is bound without nullif, so a phone whose storeId is 0 is stored under 0 and is
        // returned only by getList(0).
        stmt.bindLong(6, value.getStoreId());
      }
    };
    this.__deletionAdapterOfStoreContactPhoneModel = new EntityDeletionOrUpdateAdapter<StoreContactPhoneModel>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `store_contact_phones` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StoreContactPhoneModel value) {
        // Deletion matches on id only, so the other fields of the model are ignored.
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfStoreContactPhoneModel = new EntityDeletionOrUpdateAdapter<StoreContactPhoneModel>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation throw, and update then rolls back because
        // setTransactionSuccessful is not reached.
        return "UPDATE OR ABORT `store_contact_phones` SET `id` = ?,`ddd` = ?,`phone` = ?,`phoneType` = ?,`description` = ?,`id_store` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StoreContactPhoneModel value) {
        // Same binding as the insert adapter for parameters 1 to 6, except that id 0 is not turned
        // into NULL here.
        stmt.bindLong(1, value.getId());
        if (value.getDdd() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDdd());
        }
        if (value.getPhone() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPhone());
        }
        if (value.getPhoneType() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPhoneType());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDescription());
        }
        // Updating storeId moves the phone to another store's getList stream, because id_store is
        // rewritten.
        stmt.bindLong(6, value.getStoreId());
        // The last parameter is the WHERE key and takes the same getId() as parameter 1, so
        // update never changes a row's id.
        stmt.bindLong(7, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from store_contact_phones";
        return _query;
      }
    };
  }

  // Returns the rowid of the inserted or replaced row; on an exception the finally block ends the
  // transaction without committing.
  @Override
  public long insert(final StoreContactPhoneModel model) {
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfStoreContactPhoneModel.insertAndReturnId(model);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // A failure on any row rolls back the whole batch.
  @Override
  public List<Long> insertAll(final List<StoreContactPhoneModel> list) {
    __db.beginTransaction();
    try {
      // All rows go in one transaction, and the returned ids follow the order of the list.
      List<Long> _result = __insertionAdapterOfStoreContactPhoneModel.insertAndReturnIdsList(list);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // For example, saving one store's phones with ids 0 and 3 adds the first under a new key and
  // overwrites row 3.
  @Override
  public void upsertAll(final List<StoreContactPhoneModel> list) {
    __db.beginTransaction();
    try {
      // This uses the same INSERT OR REPLACE adapter as insertAll, but discards the ids.
      __insertionAdapterOfStoreContactPhoneModel.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Matches only on id, so deleting by a model with a stale storeId still removes the row.
  @Override
  public void delete(final StoreContactPhoneModel model) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfStoreContactPhoneModel.handle(model);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // One delete per item in a single transaction; all of them are committed or none is.
  @Override
  public void deleteList(final List<StoreContactPhoneModel> list) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfStoreContactPhoneModel.handleMultiple(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Overwrites every column of the row with the same id, including setting NULL where the model's
  // field is null.
  @Override
  public void update(final StoreContactPhoneModel model) {
    __db.beginTransaction();
    try {
      __updateAdapterOfStoreContactPhoneModel.handle(model);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Removes the phones of every store, not only one store's, and every getList subscriber then
  // receives an empty list.
  @Override
  public void deleteAll() {
    // The shared statement is taken before the transaction and returned in finally, after the
    // transaction ends, so it goes back to the pool even when the delete throws.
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
  public Flowable<List<StoreContactPhoneModel>> getList(final long storeId) {
    final String _sql = "select * from store_contact_phones where id_store = ?";
    // The second argument of acquire is the number of ? placeholders in the SQL, here 1.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The value is bound once, and every re-query reuses this bound statement.
    _statement.bindLong(_argIndex, storeId);
    // Any write to store_contact_phones re-runs the query, including writes to other stores'
    // phones; each run still returns only rows with this id_store.
    return RxRoom.createFlowable(__db, new String[]{"store_contact_phones"}, new Callable<List<StoreContactPhoneModel>>() {
      @Override
      public List<StoreContactPhoneModel> call() throws Exception {
        // The bound statement runs on each invocation, so each emission reflects the table at that
        // moment.
        final Cursor _cursor = __db.query(_statement);
        try {
          // Indices are resolved by column name on each run; a missing column throws
          // IllegalArgumentException.
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfDdd = _cursor.getColumnIndexOrThrow("ddd");
          final int _cursorIndexOfPhone = _cursor.getColumnIndexOrThrow("phone");
          final int _cursorIndexOfPhoneType = _cursor.getColumnIndexOrThrow("phoneType");
          final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
          // The column is named id_store while the model field is storeId, so the lookup uses the
          // column name.
          final int _cursorIndexOfStoreId = _cursor.getColumnIndexOrThrow("id_store");
          // No matching rows yield an empty list rather than null.
          final List<StoreContactPhoneModel> _result = new ArrayList<StoreContactPhoneModel>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final StoreContactPhoneModel _item;
            _item = new StoreContactPhoneModel();
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.setId(_tmpId);
            final String _tmpDdd;
            _tmpDdd = _cursor.getString(_cursorIndexOfDdd);
            _item.setDdd(_tmpDdd);
            final String _tmpPhone;
            _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
            _item.setPhone(_tmpPhone);
            final String _tmpPhoneType;
            _tmpPhoneType = _cursor.getString(_cursorIndexOfPhoneType);
            _item.setPhoneType(_tmpPhoneType);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            _item.setDescription(_tmpDescription);
            final long _tmpStoreId;
            _tmpStoreId = _cursor.getLong(_cursorIndexOfStoreId);
            _item.setStoreId(_tmpStoreId);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed even when building a model throws.
          _cursor.close();
        }
      }

      // The pooled query, with its bound storeId, is released only when this Callable is garbage
      // collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
