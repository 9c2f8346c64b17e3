/*
 * Implements StoreContactDao against a RoomDatabase. The constructor builds one insert adapter,
 * one delete adapter and one update adapter, plus a pooled delete-all statement. Each write method
 * wraps one of them in beginTransaction, setTransactionSuccessful and endTransaction. insert,
 * insertAll and upsertAll all go through the same INSERT OR REPLACE adapter and differ only in
 * what they return. getList wraps a cursor read in RxRoom.createFlowable and maps each row to a
 * fresh StoreContactModel column by column. The parameter positions in every bind method must
 * follow the column order written in its SQL string, or values land in the wrong columns.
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

import br.com.dorlato.mobypharma.data.model.StoreContactModel;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room DAO for the `stores_contact` table. Every write runs in its own transaction, and the list
 * read is a Flowable that re-queries when the table changes. The phones field of the model is
 * not a column and is left empty here.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class StoreContactDao_Impl extends StoreContactDao {
  // The database that every adapter and query below runs against; it also owns the transactions
  // the write methods open and close.
  private final RoomDatabase __db;

  // Holds the INSERT OR REPLACE statement shared by insert, insertAll and upsertAll.
  private final EntityInsertionAdapter __insertionAdapterOfStoreContactModel;

  // Deletes by id; used by delete and deleteList.
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfStoreContactModel;

  // Updates by id; used only by update.
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfStoreContactModel;

  // Pooled statement for deleteAll, acquired and released on each call.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public StoreContactDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // bind fills the 15 placeholders in the order of the column list in createQuery, so adding a
    // column means changing both the SQL and the bind positions.
    this.__insertionAdapterOfStoreContactModel = new EntityInsertionAdapter<StoreContactModel>(__db) {
      @Override
      public String createQuery() {
        // An id of 0 is bound as NULL through nullif, so a new model gets its key from the
        // database. OR REPLACE overwrites a row whose id already exists.
        return "INSERT OR REPLACE INTO `stores_contact`(`id`,`name`,`address`,`neighbor`,`city`,`uf`,`zipCode`,`latitude`,`longitude`,`urlMaps`,`openingHours`,`email`,`phone`,`delivery`,`pickup`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StoreContactModel value) {
        // The id is bound as a plain long, and nullif in the SQL turns 0 into NULL. A model whose
        // id is 0 therefore gets a database-assigned key, while any other id replaces or creates
        // that exact row.
        stmt.bindLong(1, value.getId());
        // Each nullable String is bound as NULL when absent, so the column stores NULL and getList
        // reads it back as null rather than as an empty string.
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getAddress() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAddress());
        }
        if (value.getNeighbor() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getNeighbor());
        }
        if (value.getCity() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCity());
        }
        if (value.getUf() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getUf());
        }
        if (value.getZipCode() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getZipCode());
        }
        if (value.getLatitude() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getLatitude());
        }
        if (value.getLongitude() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getLongitude());
        }
        if (value.getUrlMaps() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getUrlMaps());
        }
        if (value.getOpeningHours() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getOpeningHours());
        }
        if (value.getEmail() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getEmail());
        }
        if (value.getPhone() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getPhone());
        }
        // Booleans are stored as integers, for example delivery true becomes 1 and false becomes
        // 0; getList turns them back with != 0.
        final int _tmp;
        _tmp = value.getDelivery() ? 1 : 0;
        stmt.bindLong(14, _tmp);
        final int _tmp_1;
        _tmp_1 = value.getPickup() ? 1 : 0;
        stmt.bindLong(15, _tmp_1);
      }
    };
    // Shares EntityDeletionOrUpdateAdapter with the update adapter below; only the SQL and bind
    // differ.
    this.__deletionAdapterOfStoreContactModel = new EntityDeletionOrUpdateAdapter<StoreContactModel>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `stores_contact` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StoreContactModel value) {
        // Deletion matches on id only, so the other fields of the model are ignored.
        stmt.bindLong(1, value.getId());
      }
    };
    // Under OR ABORT a constraint violation fails the statement, and the exception skips
    // setTransactionSuccessful in update, so the transaction is rolled back. An id that matches no
    // row changes nothing and raises no error.
    this.__updateAdapterOfStoreContactModel = new EntityDeletionOrUpdateAdapter<StoreContactModel>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `stores_contact` SET `id` = ?,`name` = ?,`address` = ?,`neighbor` = ?,`city` = ?,`uf` = ?,`zipCode` = ?,`latitude` = ?,`longitude` = ?,`urlMaps` = ?,`openingHours` = ?,`email` = ?,`phone` = ?,`delivery` = ?,`pickup` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StoreContactModel value) {
        // Parameters 1 to 15 repeat the insert binding, but here id has no nullif. A model whose
        // id is 0 only updates a row whose id is 0; it is not given a new key.
        stmt.bindLong(1, value.getId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getAddress() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAddress());
        }
        if (value.getNeighbor() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getNeighbor());
        }
        if (value.getCity() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCity());
        }
        if (value.getUf() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getUf());
        }
        if (value.getZipCode() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getZipCode());
        }
        if (value.getLatitude() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getLatitude());
        }
        if (value.getLongitude() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getLongitude());
        }
        if (value.getUrlMaps() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getUrlMaps());
        }
        if (value.getOpeningHours() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getOpeningHours());
        }
        if (value.getEmail() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getEmail());
        }
        if (value.getPhone() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getPhone());
        }
        final int _tmp;
        _tmp = value.getDelivery() ? 1 : 0;
        stmt.bindLong(14, _tmp);
        final int _tmp_1;
        _tmp_1 = value.getPickup() ? 1 : 0;
        stmt.bindLong(15, _tmp_1);
        // The last parameter is the WHERE key and takes the same getId() as parameter 1, so
        // update never changes a row's id.
        stmt.bindLong(16, value.getId());
      }
    };
    // A single prepared statement reused across deleteAll calls through acquire and release,
    // instead of being compiled each time.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Has no WHERE clause, so every store contact row is removed. Room's invalidation tracker
        // then makes getList subscribers re-query and receive an empty list.
        final String _query = "delete from stores_contact";
        return _query;
      }
    };
  }

  // Returns the rowid of the inserted or replaced row. If the adapter throws,
  // setTransactionSuccessful is skipped and endTransaction in finally rolls the write back.
  @Override
  public long insert(final StoreContactModel model) {
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfStoreContactModel.insertAndReturnId(model);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // If any row fails, the whole batch is rolled back and no ids are returned.
  @Override
  public List<Long> insertAll(final List<StoreContactModel> list) {
    __db.beginTransaction();
    try {
      // All rows go in one transaction, and the returned ids follow the order of the list.
      List<Long> _result = __insertionAdapterOfStoreContactModel.insertAndReturnIdsList(list);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // For example, a list holding one contact with id 0 and one with id 5 inserts the first under a
  // new key and overwrites row 5 with the second, all or nothing.
  @Override
  public void upsertAll(final List<StoreContactModel> list) {
    __db.beginTransaction();
    try {
      // This uses the same INSERT OR REPLACE adapter as insertAll, but discards the ids.
      __insertionAdapterOfStoreContactModel.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Removes the row whose id equals the model's id; if none exists, the call completes without
  // effect.
  @Override
  public void delete(final StoreContactModel model) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfStoreContactModel.handle(model);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Runs one delete per item inside a single transaction, so a failure partway leaves every row in
  // place.
  @Override
  public void deleteList(final List<StoreContactModel> list) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfStoreContactModel.handleMultiple(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Writes all columns of the model over the row with the same id; fields left null in the model
  // overwrite stored values with NULL.
  @Override
  public void update(final StoreContactModel model) {
    __db.beginTransaction();
    try {
      __updateAdapterOfStoreContactModel.handle(model);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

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

  // The query is acquired once when the Flowable is built and reused by every re-query, so the
  // returned Flowable should be kept rather than rebuilt per read.
  @Override
  public Flowable<List<StoreContactModel>> getList() {
    final String _sql = "select * from stores_contact";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The table name array tells RxRoom which writes trigger a new emission; each emission runs
    // call again and delivers a complete fresh list.
    return RxRoom.createFlowable(__db, new String[]{"stores_contact"}, new Callable<List<StoreContactModel>>() {
      @Override
      public List<StoreContactModel> call() throws Exception {
        // The query runs on the database each time call is invoked, not once when the Flowable is
        // created.
        final Cursor _cursor = __db.query(_statement);
        try {
          // Column positions are looked up by name on each run, so the column order of select *
          // does not matter; a missing column makes getColumnIndexOrThrow throw
          // IllegalArgumentException.
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfAddress = _cursor.getColumnIndexOrThrow("address");
          final int _cursorIndexOfNeighbor = _cursor.getColumnIndexOrThrow("neighbor");
          final int _cursorIndexOfCity = _cursor.getColumnIndexOrThrow("city");
          final int _cursorIndexOfUf = _cursor.getColumnIndexOrThrow("uf");
          final int _cursorIndexOfZipCode = _cursor.getColumnIndexOrThrow("zipCode");
          final int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("latitude");
          final int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("longitude");
          final int _cursorIndexOfUrlMaps = _cursor.getColumnIndexOrThrow("urlMaps");
          final int _cursorIndexOfOpeningHours = _cursor.getColumnIndexOrThrow("openingHours");
          final int _cursorIndexOfEmail = _cursor.getColumnIndexOrThrow("email");
          final int _cursorIndexOfPhone = _cursor.getColumnIndexOrThrow("phone");
          final int _cursorIndexOfDelivery = _cursor.getColumnIndexOrThrow("delivery");
          final int _cursorIndexOfPickup = _cursor.getColumnIndexOrThrow("pickup");
          // The list is sized to the cursor's row count; an empty table yields an empty list, not
          // null.
          final List<StoreContactModel> _result = new ArrayList<StoreContactModel>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final StoreContactModel _item;
            _item = new StoreContactModel();
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.setId(_tmpId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _item.setName(_tmpName);
            final String _tmpAddress;
            _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
            _item.setAddress(_tmpAddress);
            final String _tmpNeighbor;
            _tmpNeighbor = _cursor.getString(_cursorIndexOfNeighbor);
            _item.setNeighbor(_tmpNeighbor);
            final String _tmpCity;
            _tmpCity = _cursor.getString(_cursorIndexOfCity);
            _item.setCity(_tmpCity);
            final String _tmpUf;
            _tmpUf = _cursor.getString(_cursorIndexOfUf);
            _item.setUf(_tmpUf);
            final String _tmpZipCode;
            _tmpZipCode = _cursor.getString(_cursorIndexOfZipCode);
            _item.setZipCode(_tmpZipCode);
            final String _tmpLatitude;
            _tmpLatitude = _cursor.getString(_cursorIndexOfLatitude);
            _item.setLatitude(_tmpLatitude);
            final String _tmpLongitude;
            _tmpLongitude = _cursor.getString(_cursorIndexOfLongitude);
            _item.setLongitude(_tmpLongitude);
            final String _tmpUrlMaps;
            _tmpUrlMaps = _cursor.getString(_cursorIndexOfUrlMaps);
            _item.setUrlMaps(_tmpUrlMaps);
            final String _tmpOpeningHours;
            _tmpOpeningHours = _cursor.getString(_cursorIndexOfOpeningHours);
            _item.setOpeningHours(_tmpOpeningHours);
            final String _tmpEmail;
            _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
            _item.setEmail(_tmpEmail);
            final String _tmpPhone;
            _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
            _item.setPhone(_tmpPhone);
            final boolean _tmpDelivery;
            final int _tmp;
            // Any non-zero stored value reads as true, for example 1 gives delivery true and 0
            // gives false.
            _tmp = _cursor.getInt(_cursorIndexOfDelivery);
            _tmpDelivery = _tmp != 0;
            _item.setDelivery(_tmpDelivery);
            final boolean _tmpPickup;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfPickup);
            _tmpPickup = _tmp_1 != 0;
            _item.setPickup(_tmpPickup);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing in finally releases the cursor even when mapping a row throws.
          _cursor.close();
        }
      }

      // The pooled query is returned only when this Callable is garbage collected, that is after
      // nothing references the Flowable any more.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
