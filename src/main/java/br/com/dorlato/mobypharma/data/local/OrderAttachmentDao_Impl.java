/*
 * Persists order attachments in the `order_attachment` table through Room. Inserts, updates and
 * deletes run through statement adapters built once in the constructor, each inside a transaction
 * that commits only after setTransactionSuccessful, so an exception rolls it back. Reads for one
 * pedidoId come back as an RxJava Flowable that re-runs its query whenever Room reports a change
 * to the table. Absent nullable fields are bound as SQL NULL, and each row is rebuilt through the
 * entity's constructor once all of its columns have been read.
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

import br.com.dorlato.mobypharma.data.model.OrderAttachmentEntity;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class OrderAttachmentDao_Impl extends OrderAttachmentDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<OrderAttachmentEntity> __insertionAdapterOfOrderAttachmentEntity;

  private final EntityDeletionOrUpdateAdapter<OrderAttachmentEntity> __deletionAdapterOfOrderAttachmentEntity;

  private final EntityDeletionOrUpdateAdapter<OrderAttachmentEntity> __updateAdapterOfOrderAttachmentEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public OrderAttachmentDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfOrderAttachmentEntity = new EntityInsertionAdapter<OrderAttachmentEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so the database assigns the key for a new
        // attachment. A non-zero id that already exists is replaced by OR REPLACE.
        return "INSERT OR REPLACE INTO `order_attachment`(`id`,`pedidoId`,`orderAttachmentType`,`title`,`description`,`conteudoArquivo`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OrderAttachmentEntity value) {
        // Binding positions must follow the column list: id, pedidoId, orderAttachmentType, title,
        // description, conteudoArquivo.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getPedidoId());
        // orderAttachmentType is boxed; null is stored as NULL, and any other value is bound as a
        // long.
        if (value.getOrderAttachmentType() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getOrderAttachmentType());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTitle());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDescription());
        }
        if (value.getConteudoArquivo() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getConteudoArquivo());
        }
      }
    };
    this.__deletionAdapterOfOrderAttachmentEntity = new EntityDeletionOrUpdateAdapter<OrderAttachmentEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `order_attachment` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OrderAttachmentEntity value) {
        // Only the id is bound; the other fields of the entity play no part in the delete.
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfOrderAttachmentEntity = new EntityDeletionOrUpdateAdapter<OrderAttachmentEntity>(__db) {
      @Override
      public String createQuery() {
        // With OR ABORT, a constraint violation stops the statement and throws, rolling back the
        // transaction in update.
        return "UPDATE OR ABORT `order_attachment` SET `id` = ?,`pedidoId` = ?,`orderAttachmentType` = ?,`title` = ?,`description` = ?,`conteudoArquivo` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OrderAttachmentEntity value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getPedidoId());
        if (value.getOrderAttachmentType() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getOrderAttachmentType());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTitle());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDescription());
        }
        if (value.getConteudoArquivo() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getConteudoArquivo());
        }
        // Position 7 is the WHERE id, so the row is located by the same id that is written at
        // position 1.
        stmt.bindLong(7, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Clears every attachment, whatever its pedidoId.
        final String _query = "delete from order_attachment";
        return _query;
      }
    };
  }

  @Override
  public long insert(final OrderAttachmentEntity orderAttachmentDhModel) {
    __db.beginTransaction();
    try {
      // Returns the rowid of the written row, including when OR REPLACE replaced an old one.
      long _result = __insertionAdapterOfOrderAttachmentEntity.insertAndReturnId(orderAttachmentDhModel);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insertAll(final List<OrderAttachmentEntity> orderAttachmentDhModel) {
    __db.beginTransaction();
    try {
      // One transaction for the whole list, so any failure rolls back every element. Ids are
      // returned in input order.
      List<Long> _result = __insertionAdapterOfOrderAttachmentEntity.insertAndReturnIdsList(orderAttachmentDhModel);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void upsertAll(final List<OrderAttachmentEntity> orderAttachmentDhModel) {
    __db.beginTransaction();
    try {
      // Runs the same insert-or-replace statement as insertAll but returns no ids.
      __insertionAdapterOfOrderAttachmentEntity.insert(orderAttachmentDhModel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final OrderAttachmentEntity ordem) {
    __db.beginTransaction();
    try {
      // Matches by id; an entity whose id matches no row deletes nothing.
      __deletionAdapterOfOrderAttachmentEntity.handle(ordem);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final OrderAttachmentEntity model) {
    __db.beginTransaction();
    try {
      // Matches by id; an entity whose id matches no row changes nothing.
      __updateAdapterOfOrderAttachmentEntity.handle(model);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // Acquired before the transaction and released in finally, so the shared statement is returned
    // even if the delete throws.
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
  public Flowable<List<OrderAttachmentEntity>> getList(final long pedidoId) {
    final String _sql = "select * from `order_attachment` where pedidoId = ?";
    // One argument slot for pedidoId, bound once and reused on each re-run.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, pedidoId);
    // Watches only `order_attachment`; any Room write to that table re-runs call() and emits a new
    // list.
    return RxRoom.createFlowable(__db, new String[]{"order_attachment"}, new Callable<List<OrderAttachmentEntity>>() {
      @Override
      public List<OrderAttachmentEntity> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          // getColumnIndexOrThrow throws if a column is missing from the result, so a column
          // rename must be mirrored here.
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfPedidoId = _cursor.getColumnIndexOrThrow("pedidoId");
          final int _cursorIndexOfOrderAttachmentType = _cursor.getColumnIndexOrThrow("orderAttachmentType");
          final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
          final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
          final int _cursorIndexOfConteudoArquivo = _cursor.getColumnIndexOrThrow("conteudoArquivo");
          // Sized from getCount; a pedidoId with no attachments yields an empty list.
          final List<OrderAttachmentEntity> _result = new ArrayList<OrderAttachmentEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final OrderAttachmentEntity _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpPedidoId;
            _tmpPedidoId = _cursor.getLong(_cursorIndexOfPedidoId);
            final Integer _tmpOrderAttachmentType;
            // isNull is checked first, so a missing type stays null instead of becoming a number.
            if (_cursor.isNull(_cursorIndexOfOrderAttachmentType)) {
              _tmpOrderAttachmentType = null;
            } else {
              _tmpOrderAttachmentType = _cursor.getInt(_cursorIndexOfOrderAttachmentType);
            }
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            final String _tmpConteudoArquivo;
            _tmpConteudoArquivo = _cursor.getString(_cursorIndexOfConteudoArquivo);
            // All six values are read first and then passed to the constructor in column order, so
            // any change to the constructor's parameter order must be mirrored here.
            _item = new OrderAttachmentEntity(_tmpId,_tmpPedidoId,_tmpOrderAttachmentType,_tmpTitle,_tmpDescription,_tmpConteudoArquivo);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the query to Room's pool only when the callable is garbage-collected, because
        // call() may run many times during the Flowable's life.
        _statement.release();
      }
    });
  }
}
