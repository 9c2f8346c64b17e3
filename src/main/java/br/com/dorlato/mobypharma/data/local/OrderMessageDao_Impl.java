/*
 * Maps OrderMessageModel objects to rows of the order_message table and streams them back from a
 * Room database. The constructor builds one insert adapter, two adapters that match rows on id
 * (one deletes, one updates) and two reusable delete statements, all tied to the same database.
 * Each write method runs its adapter or statement between beginTransaction and endTransaction and
 * marks success only after the write returns, so an exception leaves nothing committed. getList
 * binds an order id into a pooled query and returns an RxJava Flowable that runs the query again
 * whenever Room reports a change to order_message.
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

import br.com.dorlato.mobypharma.data.model.OrderMessageModel;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class OrderMessageDao_Impl extends OrderMessageDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfOrderMessageModel;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfOrderMessageModel;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfOrderMessageModel;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByOrderID;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public OrderMessageDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfOrderMessageModel = new EntityInsertionAdapter<OrderMessageModel>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so a new model with id 0 lets SQLite pick the
        // key. A model with id 5 is written with id 5, and OR REPLACE overwrites any row that
        // conflicts with it.
        return "INSERT OR REPLACE INTO `order_message`(`id`,`orderID`,`mensagem`,`dataCriacao`,`canalId`,`statusMensagemId`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OrderMessageModel value) {
        // The id has no null check. It is read back as a primitive int, and 0 stands for "no id
        // yet" through the nullif above.
        stmt.bindLong(1, value.getId());
        if (value.getOrderID() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getOrderID());
        }
        if (value.getMensagem() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getMensagem());
        }
        if (value.getDataCriacao() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDataCriacao());
        }
        if (value.getCanalId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getCanalId());
        }
        if (value.getStatusMensagemId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getStatusMensagemId());
        }
      }
    };
    this.__deletionAdapterOfOrderMessageModel = new EntityDeletionOrUpdateAdapter<OrderMessageModel>(__db) {
      @Override
      public String createQuery() {
        // Only the id is bound, so every other field of the passed model is ignored when deleting.
        return "DELETE FROM `order_message` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OrderMessageModel value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfOrderMessageModel = new EntityDeletionOrUpdateAdapter<OrderMessageModel>(__db) {
      @Override
      public String createQuery() {
        // With OR ABORT, a constraint violation, such as an id clash, makes the statement throw.
        // The caller's transaction then ends without being marked successful and rolls back.
        return "UPDATE OR ABORT `order_message` SET `id` = ?,`orderID` = ?,`mensagem` = ?,`dataCriacao` = ?,`canalId` = ?,`statusMensagemId` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OrderMessageModel value) {
        stmt.bindLong(1, value.getId());
        if (value.getOrderID() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getOrderID());
        }
        if (value.getMensagem() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getMensagem());
        }
        if (value.getDataCriacao() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDataCriacao());
        }
        if (value.getCanalId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getCanalId());
        }
        if (value.getStatusMensagemId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getStatusMensagemId());
        }
        // Parameter 7 is the WHERE key and repeats the id from parameter 1, so an update rewrites
        // a row in place and never moves it to another id.
        stmt.bindLong(7, value.getId());
      }
    };
    this.__preparedStmtOfDeleteByOrderID = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // A SharedSQLiteStatement is compiled once and handed out again through acquire and
        // release. Binding it and releasing it must stay paired on every path.
        final String _query = "delete from `order_message` where orderID = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from order_message";
        return _query;
      }
    };
  }

  @Override
  public long insert(OrderMessageModel entity) {
    __db.beginTransaction();
    try {
      // The id returned is the rowid SQLite used, which is the newly assigned one when the model's
      // id was 0.
      long _result = __insertionAdapterOfOrderMessageModel.insertAndReturnId(entity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insertAll(List<OrderMessageModel> entity) {
    __db.beginTransaction();
    try {
      // The returned ids match the input list position by position. A failure partway through
      // rolls back the rows already inserted in this call.
      List<Long> _result = __insertionAdapterOfOrderMessageModel.insertAndReturnIdsList(entity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void upsertAll(List<OrderMessageModel> models) {
    __db.beginTransaction();
    try {
      // This uses the same INSERT OR REPLACE as insert, so matching rows are overwritten, but the
      // resulting ids are discarded.
      __insertionAdapterOfOrderMessageModel.insert(models);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(OrderMessageModel model) {
    __db.beginTransaction();
    try {
      // handle returns how many rows were removed, and that count is dropped here. A model whose
      // id is not in the table changes nothing.
      __deletionAdapterOfOrderMessageModel.handle(model);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteList(List<OrderMessageModel> models) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfOrderMessageModel.handleMultiple(models);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(OrderMessageModel model) {
    __db.beginTransaction();
    try {
      // If no row has the model's id, the UPDATE affects zero rows and raises no error.
      __updateAdapterOfOrderMessageModel.handle(model);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByOrderID(long orderID) {
    // The statement is acquired before the transaction and released after endTransaction in the
    // finally block, so it goes back to the shared slot even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByOrderID.acquire();
    __db.beginTransaction();
    try {
      // SQLite parameter indexes start at 1.
      int _argIndex = 1;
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
  public Flowable<List<OrderMessageModel>> getList(long orderID) {
    final String _sql = "select * from `order_message` where orderID = ?";
    // A pooled query is taken, sized for one argument. The orderID bound here stays fixed for as
    // long as the Flowable lives.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, orderID);
    // The table array tells Room which invalidations trigger call() again. Every write to
    // order_message, including those made by this class, leads to a fresh list being queried.
    return RxRoom.createFlowable(__db, new String[]{"order_message"}, new Callable<List<OrderMessageModel>>() {
      @Override
      public List<OrderMessageModel> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          // Column positions are looked up once per run. getColumnIndexOrThrow throws if the
          // result lacks a column, for example after a schema change.
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfOrderID = _cursor.getColumnIndexOrThrow("orderID");
          final int _cursorIndexOfMensagem = _cursor.getColumnIndexOrThrow("mensagem");
          final int _cursorIndexOfDataCriacao = _cursor.getColumnIndexOrThrow("dataCriacao");
          final int _cursorIndexOfCanalId = _cursor.getColumnIndexOrThrow("canalId");
          final int _cursorIndexOfStatusMensagemId = _cursor.getColumnIndexOrThrow("statusMensagemId");
          // getCount sizes the list up front. An order with no messages yields an empty list, not
          // null.
          final List<OrderMessageModel> _result = new ArrayList<OrderMessageModel>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final OrderMessageModel _item;
            _item = new OrderMessageModel();
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.setId(_tmpId);
            final Long _tmpOrderID;
            // isNull is checked first because getLong returns 0 for a NULL column, which would be
            // indistinguishable from a real order id 0.
            if (_cursor.isNull(_cursorIndexOfOrderID)) {
              _tmpOrderID = null;
            } else {
              _tmpOrderID = _cursor.getLong(_cursorIndexOfOrderID);
            }
            _item.setOrderID(_tmpOrderID);
            final String _tmpMensagem;
            // Cursor.getString already returns null for a NULL column, so the String fields need
            // no isNull check.
            _tmpMensagem = _cursor.getString(_cursorIndexOfMensagem);
            _item.setMensagem(_tmpMensagem);
            final String _tmpDataCriacao;
            _tmpDataCriacao = _cursor.getString(_cursorIndexOfDataCriacao);
            _item.setDataCriacao(_tmpDataCriacao);
            final Integer _tmpCanalId;
            if (_cursor.isNull(_cursorIndexOfCanalId)) {
              _tmpCanalId = null;
            } else {
              _tmpCanalId = _cursor.getInt(_cursorIndexOfCanalId);
            }
            _item.setCanalId(_tmpCanalId);
            final Integer _tmpStatusMensagemId;
            if (_cursor.isNull(_cursorIndexOfStatusMensagemId)) {
              _tmpStatusMensagemId = null;
            } else {
              _tmpStatusMensagemId = _cursor.getInt(_cursorIndexOfStatusMensagemId);
            }
            _item.setStatusMensagemId(_tmpStatusMensagemId);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed in finally, so it is released even if reading a row throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled query is released only when this Callable is collected. call() may run many
        // times while the Flowable is subscribed, so the statement must outlive each run.
        _statement.release();
      }
    });
  }
}
