/*
 * Stores OrderItemModel objects in the order_item table and reads them back per order, using the
 * database given to the constructor. The constructor builds an insert adapter, delete and update
 * adapters that locate rows by id, and two shared delete statements: one filtered by orderID and
 * one for the whole table. Each write method opens its own transaction, marks it successful only
 * once the adapter or statement returns, and ends it in finally. getList returns a Flowable that
 * re-runs its select whenever Room reports a change to order_item, so subscribers get the order's
 * current items after each write.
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

import br.com.dorlato.mobypharma.data.model.OrderItemModel;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class OrderItemDao_Impl extends OrderItemDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfOrderItemModel;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfOrderItemModel;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfOrderItemModel;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByOrderID;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public OrderItemDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // nullif(?, 0) turns an id of 0 into NULL so the table assigns the key. A new item with id 0
    // therefore gets a fresh row, while an item with id 12 keeps 12, and OR REPLACE overwrites
    // whatever row already had that id.
    this.__insertionAdapterOfOrderItemModel = new EntityInsertionAdapter<OrderItemModel>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `order_item`(`id`,`orderID`,`descricao`,`precoTotal`,`precoUnitario`,`quantidade`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OrderItemModel value) {
        // Bind indexes 1 to 6 follow the column list in the INSERT text, so a column added to one
        // must be added to the other in the same position. The price and quantity values are bound
        // without null checks.
        stmt.bindLong(1, value.getId());
        if (value.getOrderID() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getOrderID());
        }
        if (value.getDescricao() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDescricao());
        }
        stmt.bindDouble(4, value.getPrecoTotal());
        stmt.bindDouble(5, value.getPrecoUnitario());
        stmt.bindLong(6, value.getQuantidade());
      }
    };
    // Only id goes into the WHERE clause, so a model's other fields have no effect on which row is
    // removed.
    this.__deletionAdapterOfOrderItemModel = new EntityDeletionOrUpdateAdapter<OrderItemModel>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `order_item` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OrderItemModel value) {
        stmt.bindLong(1, value.getId());
      }
    };
    // Index 7 binds the id a second time for the WHERE clause. OR ABORT stops the statement on a
    // constraint failure, which also skips setTransactionSuccessful in update and rolls the
    // transaction back.
    this.__updateAdapterOfOrderItemModel = new EntityDeletionOrUpdateAdapter<OrderItemModel>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `order_item` SET `id` = ?,`orderID` = ?,`descricao` = ?,`precoTotal` = ?,`precoUnitario` = ?,`quantidade` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OrderItemModel value) {
        stmt.bindLong(1, value.getId());
        if (value.getOrderID() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getOrderID());
        }
        if (value.getDescricao() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDescricao());
        }
        stmt.bindDouble(4, value.getPrecoTotal());
        stmt.bindDouble(5, value.getPrecoUnitario());
        stmt.bindLong(6, value.getQuantidade());
        stmt.bindLong(7, value.getId());
      }
    };
    // Shared delete for all items of a single order; deleteByOrderID binds the order id on every
    // call and releases the statement afterwards.
    this.__preparedStmtOfDeleteByOrderID = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from `order_item` where orderID = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from order_item";
        return _query;
      }
    };
  }

  @Override
  public long insert(final OrderItemModel model) {
    __db.beginTransaction();
    try {
      // Returns the row id of the written row. For an item sent with id 0, this is the only place
      // the caller learns the id the table chose.
      long _result = __insertionAdapterOfOrderItemModel.insertAndReturnId(model);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insertAll(final List<OrderItemModel> list) {
    __db.beginTransaction();
    try {
      // Ids come back in the same order as the list. The whole batch shares one transaction, so an
      // error on any item rolls back the items written before it.
      List<Long> _result = __insertionAdapterOfOrderItemModel.insertAndReturnIdsList(list);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void upsertAll(final List<OrderItemModel> list) {
    __db.beginTransaction();
    try {
      // Writes through the same INSERT OR REPLACE adapter as insertAll, but the row ids are
      // discarded.
      __insertionAdapterOfOrderItemModel.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final OrderItemModel model) {
    __db.beginTransaction();
    try {
      // Deleting a model whose id is not in the table removes nothing and raises no error.
      __deletionAdapterOfOrderItemModel.handle(model);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteList(final List<OrderItemModel> list) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfOrderItemModel.handleMultiple(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final OrderItemModel model) {
    __db.beginTransaction();
    try {
      // Nothing is changed when no row has the model's id, and the update count is not reported
      // back.
      __updateAdapterOfOrderItemModel.handle(model);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByOrderID(final long orderID) {
    // The statement is acquired before the transaction begins and released in finally after
    // endTransaction, so it is returned even if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByOrderID.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // Removes every item of that order; an order with no items simply deletes zero rows.
      _stmt.bindLong(_argIndex, orderID);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByOrderID.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    // Clears the whole table inside a transaction; the Flowable from getList then re-runs its
    // query.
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
  public Flowable<List<OrderItemModel>> getList(final long orderID) {
    // No LIMIT and no ORDER BY, so the list holds every item of the order in whatever order SQLite
    // returns them.
    final String _sql = "select * from `order_item` where orderID = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, orderID);
    // The order id is bound once, before the Flowable is created; each re-run of the Callable
    // reuses that binding.
    return RxRoom.createFlowable(__db, new String[]{"order_item"}, new Callable<List<OrderItemModel>>() {
      @Override
      public List<OrderItemModel> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfOrderID = _cursor.getColumnIndexOrThrow("orderID");
          final int _cursorIndexOfDescricao = _cursor.getColumnIndexOrThrow("descricao");
          final int _cursorIndexOfPrecoTotal = _cursor.getColumnIndexOrThrow("precoTotal");
          final int _cursorIndexOfPrecoUnitario = _cursor.getColumnIndexOrThrow("precoUnitario");
          final int _cursorIndexOfQuantidade = _cursor.getColumnIndexOrThrow("quantidade");
          // The cursor's row count sets the initial list capacity, so the list does not grow as
          // rows are added.
          final List<OrderItemModel> _result = new ArrayList<OrderItemModel>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final OrderItemModel _item;
            _item = new OrderItemModel();
            final int _tmpId;
            // id is read with getInt, so the model stores an int even though the adapters bind it
            // through bindLong.
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.setId(_tmpId);
            final Long _tmpOrderID;
            // orderID is a nullable Long, so a NULL column is kept as null instead of being turned
            // into a number by getLong.
            if (_cursor.isNull(_cursorIndexOfOrderID)) {
              _tmpOrderID = null;
            } else {
              _tmpOrderID = _cursor.getLong(_cursorIndexOfOrderID);
            }
            _item.setOrderID(_tmpOrderID);
            final String _tmpDescricao;
            _tmpDescricao = _cursor.getString(_cursorIndexOfDescricao);
            _item.setDescricao(_tmpDescricao);
            final double _tmpPrecoTotal;
            // Prices and quantity go into primitive double and int fields, so these reads have no
            // null branch.
            _tmpPrecoTotal = _cursor.getDouble(_cursorIndexOfPrecoTotal);
            _item.setPrecoTotal(_tmpPrecoTotal);
            final double _tmpPrecoUnitario;
            _tmpPrecoUnitario = _cursor.getDouble(_cursorIndexOfPrecoUnitario);
            _item.setPrecoUnitario(_tmpPrecoUnitario);
            final int _tmpQuantidade;
            _tmpQuantidade = _cursor.getInt(_cursorIndexOfQuantidade);
            _item.setQuantidade(_tmpQuantidade);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The bound query is released back to Room only when this Callable is garbage collected,
      // because every re-run of the Flowable reuses it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
