/*
 * Maps OrderDadosPagamentoModel objects to and from rows of the order_dados_pagamento table in the
 * database given to the constructor. The constructor prepares an insert adapter, delete and update
 * adapters keyed on id, and a shared statement that empties the table. Each write method wraps its
 * adapter or statement call in its own transaction. get returns a Flowable that re-runs its select
 * whenever Room reports a change to order_dados_pagamento, rebuilding models column by column from
 * the cursor.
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

import br.com.dorlato.mobypharma.data.model.OrderDadosPagamentoModel;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class OrderDadosPagamentoDao_Impl extends OrderDadosPagamentoDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfOrderDadosPagamentoModel;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfOrderDadosPagamentoModel;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfOrderDadosPagamentoModel;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public OrderDadosPagamentoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Shared by insert, insertAll and upsertAll. nullif(?, 0) turns an id of 0 into NULL so the
    // table picks the key: a model with id 0 gets a new row, while one with id 7 keeps 7 and,
    // through OR REPLACE, overwrites any row already holding id 7.
    this.__insertionAdapterOfOrderDadosPagamentoModel = new EntityInsertionAdapter<OrderDadosPagamentoModel>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `order_dados_pagamento`(`id`,`orderID`,`boletoUrl`,`barCodeNumber`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OrderDadosPagamentoModel value) {
        stmt.bindLong(1, value.getId());
        // orderID is a boxed Long and both text fields may be null, so each one is bound as SQL
        // NULL instead of being unboxed or passed to bindString.
        if (value.getOrderID() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getOrderID());
        }
        if (value.getBoletoUrl() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getBoletoUrl());
        }
        if (value.getBarCodeNumber() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getBarCodeNumber());
        }
      }
    };
    // Rows are matched on id alone, so the other field values of the model do not affect which row
    // is removed.
    this.__deletionAdapterOfOrderDadosPagamentoModel = new EntityDeletionOrUpdateAdapter<OrderDadosPagamentoModel>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `order_dados_pagamento` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OrderDadosPagamentoModel value) {
        stmt.bindLong(1, value.getId());
      }
    };
    // OR ABORT makes a constraint failure abort the statement and, with it, the surrounding
    // transaction in update. The id is bound twice, as the new value and again at index 5 for the
    // WHERE clause, so the row is found by the model's own id.
    this.__updateAdapterOfOrderDadosPagamentoModel = new EntityDeletionOrUpdateAdapter<OrderDadosPagamentoModel>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `order_dados_pagamento` SET `id` = ?,`orderID` = ?,`boletoUrl` = ?,`barCodeNumber` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OrderDadosPagamentoModel value) {
        stmt.bindLong(1, value.getId());
        if (value.getOrderID() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getOrderID());
        }
        if (value.getBoletoUrl() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getBoletoUrl());
        }
        if (value.getBarCodeNumber() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getBarCodeNumber());
        }
        stmt.bindLong(5, value.getId());
      }
    };
    // Reusable statement that deletes every row; deleteAll acquires it and must hand it back with
    // release.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from order_dados_pagamento";
        return _query;
      }
    };
  }

  @Override
  public long insert(final OrderDadosPagamentoModel model) {
    // If the adapter throws, setTransactionSuccessful is skipped, so endTransaction rolls the
    // insert back and the exception reaches the caller.
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfOrderDadosPagamentoModel.insertAndReturnId(model);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insertAll(final List<OrderDadosPagamentoModel> list) {
    __db.beginTransaction();
    try {
      // Row ids come back in list order, and the whole list shares one transaction, so a failure
      // on any row undoes the rows written before it.
      List<Long> _result = __insertionAdapterOfOrderDadosPagamentoModel.insertAndReturnIdsList(list);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void upsertAll(final List<OrderDadosPagamentoModel> list) {
    __db.beginTransaction();
    try {
      // Runs the same INSERT OR REPLACE as insertAll but discards the row ids.
      __insertionAdapterOfOrderDadosPagamentoModel.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final OrderDadosPagamentoModel model) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfOrderDadosPagamentoModel.handle(model);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteList(final List<OrderDadosPagamentoModel> list) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfOrderDadosPagamentoModel.handleMultiple(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final OrderDadosPagamentoModel model) {
    __db.beginTransaction();
    try {
      // A model whose id matches no row changes nothing, and the count of changed rows is not
      // returned to the caller.
      __updateAdapterOfOrderDadosPagamentoModel.handle(model);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The statement is taken before the transaction opens and released in finally only after it
    // ends, so it is returned even when the delete throws.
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
  public Flowable<List<OrderDadosPagamentoModel>> get(final long orderID) {
    // limit 1 means each emitted list holds at most one model for the order, and is empty when
    // none matches.
    final String _sql = "select * from `order_dados_pagamento` where orderID = ? limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, orderID);
    // The order id is bound once here. The Callable runs again on every change to the listed
    // table, reusing that same bound query each time.
    return RxRoom.createFlowable(__db, new String[]{"order_dados_pagamento"}, new Callable<List<OrderDadosPagamentoModel>>() {
      @Override
      public List<OrderDadosPagamentoModel> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfOrderID = _cursor.getColumnIndexOrThrow("orderID");
          final int _cursorIndexOfBoletoUrl = _cursor.getColumnIndexOrThrow("boletoUrl");
          final int _cursorIndexOfBarCodeNumber = _cursor.getColumnIndexOrThrow("barCodeNumber");
          final List<OrderDadosPagamentoModel> _result = new ArrayList<OrderDadosPagamentoModel>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final OrderDadosPagamentoModel _item;
            _item = new OrderDadosPagamentoModel();
            final int _tmpId;
            // id is read back with getInt, so the model holds it as an int although the adapters
            // bind it with bindLong.
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.setId(_tmpId);
            final Long _tmpOrderID;
            // Checked first so a NULL column becomes a null Long instead of a value produced by
            // getLong.
            if (_cursor.isNull(_cursorIndexOfOrderID)) {
              _tmpOrderID = null;
            } else {
              _tmpOrderID = _cursor.getLong(_cursorIndexOfOrderID);
            }
            _item.setOrderID(_tmpOrderID);
            final String _tmpBoletoUrl;
            // No null check is needed for the text columns, since getString already returns null
            // for a NULL value.
            _tmpBoletoUrl = _cursor.getString(_cursorIndexOfBoletoUrl);
            _item.setBoletoUrl(_tmpBoletoUrl);
            final String _tmpBarCodeNumber;
            _tmpBarCodeNumber = _cursor.getString(_cursorIndexOfBarCodeNumber);
            _item.setBarCodeNumber(_tmpBarCodeNumber);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The bound query goes back to Room only when this Callable is garbage collected, not after
      // each run, because every re-run of the Flowable still needs it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
