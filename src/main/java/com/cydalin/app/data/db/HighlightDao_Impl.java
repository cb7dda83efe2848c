/*
 * Implements highlight storage with Room over the highlights table. Writes are suspend functions
 * that run a transaction through CoroutinesRoom.execute: insert uses a reusable insertion adapter,
 * and deleteById uses a shared prepared statement. Reads return a Flow that re-runs the
 * per-document query whenever the highlights table changes. All three work on the one RoomDatabase
 * passed to the constructor, which also builds both reusable statements up front.
 */
package com.cydalin.app.data.db;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

public final class HighlightDao_Impl implements HighlightDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<HighlightEntity> __insertionAdapterOfHighlightEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  public HighlightDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    // Binds the six entity values to the placeholders in column order; with OR REPLACE, a row that
    // clashes on a unique constraint is overwritten instead of failing.
    this.__insertionAdapterOfHighlightEntity = new EntityInsertionAdapter<HighlightEntity>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `highlights` (`id`,`documentId`,`paraIndex`,`selectedText`,`color`,`createdAt`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement,
          final HighlightEntity entity) {
        statement.bindString(1, entity.getId());
        statement.bindLong(2, entity.getDocumentId());
        statement.bindLong(3, entity.getParaIndex());
        statement.bindString(4, entity.getSelectedText());
        statement.bindString(5, entity.getColor());
        statement.bindLong(6, entity.getCreatedAt());
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM highlights WHERE id = ?";
        return _query;
      }
    };
  }

  @Override
  public Object insert(final HighlightEntity h, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfHighlightEntity.insert(h);
          // Marking success before endTransaction commits the insert; if insert throws, the
          // finally ends the transaction unmarked and it rolls back.
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteById(final String id, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The single compiled DELETE is borrowed here and handed back in the outer finally, so it
        // is returned even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
        int _argIndex = 1;
        // Index 1 matches the one ? in the query; for example, id "abc" removes only the row whose
        // id is "abc", and an unknown id changes nothing.
        _stmt.bindString(_argIndex, id);
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteById.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Flow<List<HighlightEntity>> highlightsForDocument(final int docId) {
    final String _sql = "SELECT * FROM highlights WHERE documentId = ? ORDER BY paraIndex ASC";
    // Reserves a pooled query with room for one argument, filled with docId before the Flow is
    // built, so every re-run reads the same document.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, docId);
    // false runs the read outside a transaction; the table list tells Room which writes re-trigger
    // the query, so insert and deleteById above cause a fresh emission.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"highlights"}, new Callable<List<HighlightEntity>>() {
      @Override
      public List<HighlightEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up once per run; a missing column throws instead of
          // reading the wrong field.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfDocumentId = CursorUtil.getColumnIndexOrThrow(_cursor, "documentId");
          final int _cursorIndexOfParaIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "paraIndex");
          final int _cursorIndexOfSelectedText = CursorUtil.getColumnIndexOrThrow(_cursor, "selectedText");
          final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          // In paragraph order because of ORDER BY paraIndex ASC; equal indexes come back in no
          // guaranteed order.
          final List<HighlightEntity> _result = new ArrayList<HighlightEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final HighlightEntity _item;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final int _tmpDocumentId;
            _tmpDocumentId = _cursor.getInt(_cursorIndexOfDocumentId);
            final int _tmpParaIndex;
            _tmpParaIndex = _cursor.getInt(_cursorIndexOfParaIndex);
            final String _tmpSelectedText;
            _tmpSelectedText = _cursor.getString(_cursorIndexOfSelectedText);
            final String _tmpColor;
            _tmpColor = _cursor.getString(_cursorIndexOfColor);
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            _item = new HighlightEntity(_tmpId,_tmpDocumentId,_tmpParaIndex,_tmpSelectedText,_tmpColor,_tmpCreatedAt);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled query is shared by every run of the Flow, so it is released only when this
        // callable is garbage-collected, not after each query.
        _statement.release();
      }
    });
  }

  public static List<Class<?>> getRequiredConverters() {
    // Returns an empty list, so Room sets up no type converters for this DAO.
    return Collections.emptyList();
  }
}
