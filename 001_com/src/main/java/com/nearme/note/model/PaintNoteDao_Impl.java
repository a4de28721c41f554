package com.nearme.note.model;

import android.database.Cursor;
import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.RelationUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.oplus.note.repo.note.entity.DateConverters;
import com.oplus.note.repo.note.entity.Folder;
import com.oplus.note.repo.note.entity.FolderExtraConverters;
import com.oplus.note.repo.note.entity.PaintAttachment;
import com.oplus.note.repo.note.entity.PaintNote;
import com.oplus.note.repo.note.entity.PaintNoteExtra;
import com.oplus.note.repo.note.entity.PaintNoteExtraConverter;
import com.oplus.note.repo.note.entity.PaintNoteHomePage;
import com.oplus.note.repo.note.entity.PaintNoteSearchItem;
import com.oplus.note.repo.note.entity.PaintNoteSearchItemWithFolderName;
import com.oplus.note.repo.note.entity.PaintNoteWithAttachments;
import java.lang.Class;
import java.lang.Long;
import java.lang.Override;
import java.lang.String;
import java.lang.StringBuilder;
import java.lang.SuppressWarnings;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import javax.annotation.processing.Generated;
import kotlin.Unit;

@Generated("androidx.room.RoomProcessor")
@SuppressWarnings({"unchecked", "deprecation"})
public final class PaintNoteDao_Impl extends PaintNoteDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<PaintNote> __insertionAdapterOfPaintNote;

  private final PaintNoteExtraConverter __paintNoteExtraConverter = new PaintNoteExtraConverter();

  private final EntityInsertionAdapter<PaintAttachment> __insertionAdapterOfPaintAttachment;

  private final EntityDeletionOrUpdateAdapter<PaintNote> __deletionAdapterOfPaintNote;

  private final EntityDeletionOrUpdateAdapter<PaintAttachment> __updateAdapterOfPaintAttachment;

  private final EntityDeletionOrUpdateAdapter<PaintNote> __updateAdapterOfPaintNote;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAttachmentsByNoteId;

  private final SharedSQLiteStatement __preparedStmtOfMarkDelete;

  private final SharedSQLiteStatement __preparedStmtOfChangeFolderAndEncrypt;

  private final FolderExtraConverters __folderExtraConverters = new FolderExtraConverters();

  public PaintNoteDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPaintNote = new EntityInsertionAdapter<PaintNote>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `paint_notes` (`id`,`title`,`text`,`content_id`,`folder_id`,`timestamp`,`create_time`,`update_time`,`top_time`,`recycle_time`,`recycle_time_pre`,`state`,`deleted`,`version`,`sysVersion`,`encrypted`,`extra`,`first_img`,`feature_list`,`sys_protocol_version`,`file_download_time`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final PaintNote entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getId());
        }
        if (entity.getTitle() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getTitle());
        }
        if (entity.getText() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getText());
        }
        if (entity.getContentId() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getContentId());
        }
        if (entity.getFolderGuid() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getFolderGuid());
        }
        statement.bindLong(6, entity.getTimestamp());
        statement.bindLong(7, entity.getCreateTime());
        statement.bindLong(8, entity.getUpdateTime());
        statement.bindLong(9, entity.getTopTime());
        statement.bindLong(10, entity.getRecycleTime());
        if (entity.getRecycleTimePre() == null) {
          statement.bindNull(11);
        } else {
          statement.bindLong(11, entity.getRecycleTimePre());
        }
        statement.bindLong(12, entity.getState());
        final int _tmp = entity.getDeleted() ? 1 : 0;
        statement.bindLong(13, _tmp);
        statement.bindLong(14, entity.getVersion());
        if (entity.getSysVersion() == null) {
          statement.bindNull(15);
        } else {
          statement.bindLong(15, entity.getSysVersion());
        }
        statement.bindLong(16, entity.getEncrypted());
        final String _tmp_1 = __paintNoteExtraConverter.paintNoteExtraToString(entity.getExtra());
        if (_tmp_1 == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, _tmp_1);
        }
        if (entity.getFirstImg() == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, entity.getFirstImg());
        }
        if (entity.getFeatureList() == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, entity.getFeatureList());
        }
        statement.bindLong(20, entity.getSysProtocolVersion());
        statement.bindLong(21, entity.getFileDownloadTime());
      }
    };
    this.__insertionAdapterOfPaintAttachment = new EntityInsertionAdapter<PaintAttachment>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `paint_attachments` (`id`,`paint_note_id`,`type`,`file_name`,`state`,`md5`,`url`,`checkPayload`,`extra`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final PaintAttachment entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getId());
        }
        if (entity.getPaintNoteId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getPaintNoteId());
        }
        statement.bindLong(3, entity.getType());
        if (entity.getFileName() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getFileName());
        }
        statement.bindLong(5, entity.getState());
        if (entity.getMd5() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getMd5());
        }
        if (entity.getUrl() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getUrl());
        }
        if (entity.getCheckPayload() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getCheckPayload());
        }
        if (entity.getExtra() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getExtra());
        }
      }
    };
    this.__deletionAdapterOfPaintNote = new EntityDeletionOrUpdateAdapter<PaintNote>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "DELETE FROM `paint_notes` WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final PaintNote entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getId());
        }
      }
    };
    this.__updateAdapterOfPaintAttachment = new EntityDeletionOrUpdateAdapter<PaintAttachment>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "UPDATE OR ABORT `paint_attachments` SET `id` = ?,`paint_note_id` = ?,`type` = ?,`file_name` = ?,`state` = ?,`md5` = ?,`url` = ?,`checkPayload` = ?,`extra` = ? WHERE `id` = ? AND `paint_note_id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final PaintAttachment entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getId());
        }
        if (entity.getPaintNoteId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getPaintNoteId());
        }
        statement.bindLong(3, entity.getType());
        if (entity.getFileName() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getFileName());
        }
        statement.bindLong(5, entity.getState());
        if (entity.getMd5() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getMd5());
        }
        if (entity.getUrl() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getUrl());
        }
        if (entity.getCheckPayload() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getCheckPayload());
        }
        if (entity.getExtra() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getExtra());
        }
        if (entity.getId() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getId());
        }
        if (entity.getPaintNoteId() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getPaintNoteId());
        }
      }
    };
    this.__updateAdapterOfPaintNote = new EntityDeletionOrUpdateAdapter<PaintNote>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "UPDATE OR ABORT `paint_notes` SET `id` = ?,`title` = ?,`text` = ?,`content_id` = ?,`folder_id` = ?,`timestamp` = ?,`create_time` = ?,`update_time` = ?,`top_time` = ?,`recycle_time` = ?,`recycle_time_pre` = ?,`state` = ?,`deleted` = ?,`version` = ?,`sysVersion` = ?,`encrypted` = ?,`extra` = ?,`first_img` = ?,`feature_list` = ?,`sys_protocol_version` = ?,`file_download_time` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final PaintNote entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getId());
        }
        if (entity.getTitle() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getTitle());
        }
        if (entity.getText() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getText());
        }
        if (entity.getContentId() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getContentId());
        }
        if (entity.getFolderGuid() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getFolderGuid());
        }
        statement.bindLong(6, entity.getTimestamp());
        statement.bindLong(7, entity.getCreateTime());
        statement.bindLong(8, entity.getUpdateTime());
        statement.bindLong(9, entity.getTopTime());
        statement.bindLong(10, entity.getRecycleTime());
        if (entity.getRecycleTimePre() == null) {
          statement.bindNull(11);
        } else {
          statement.bindLong(11, entity.getRecycleTimePre());
        }
        statement.bindLong(12, entity.getState());
        final int _tmp = entity.getDeleted() ? 1 : 0;
        statement.bindLong(13, _tmp);
        statement.bindLong(14, entity.getVersion());
        if (entity.getSysVersion() == null) {
          statement.bindNull(15);
        } else {
          statement.bindLong(15, entity.getSysVersion());
        }
        statement.bindLong(16, entity.getEncrypted());
        final String _tmp_1 = __paintNoteExtraConverter.paintNoteExtraToString(entity.getExtra());
        if (_tmp_1 == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, _tmp_1);
        }
        if (entity.getFirstImg() == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, entity.getFirstImg());
        }
        if (entity.getFeatureList() == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, entity.getFeatureList());
        }
        statement.bindLong(20, entity.getSysProtocolVersion());
        statement.bindLong(21, entity.getFileDownloadTime());
        if (entity.getId() == null) {
          statement.bindNull(22);
        } else {
          statement.bindString(22, entity.getId());
        }
      }
    };
    this.__preparedStmtOfDeleteAttachmentsByNoteId = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM paint_attachments WHERE paint_note_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfMarkDelete = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "UPDATE paint_notes SET state = 2, deleted = 1 where id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfChangeFolderAndEncrypt = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "UPDATE paint_notes SET state = 2, folder_id = ?, encrypted = ? WHERE id = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertPaintNote(final PaintNote paintNote) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPaintNote.insert(paintNote);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertPaintNotes(final List<PaintNote> paintNotes) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPaintNote.insert(paintNotes);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertPaintAttachment(final PaintAttachment attachment) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPaintAttachment.insert(attachment);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertPaintAttachments(final List<PaintAttachment> attachments) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPaintAttachment.insert(attachments);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deletePaintNote(final PaintNote note) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      _total += __deletionAdapterOfPaintNote.handle(note);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateAttachments(final List<PaintAttachment> attachments) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfPaintAttachment.handleMultiple(attachments);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void doUpdate(final PaintNote paintNote) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfPaintNote.handle(paintNote);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final List<PaintNote> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfPaintNote.handleMultiple(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final PaintNoteWithAttachments note) {
    __db.beginTransaction();
    try {
      PaintNoteDao_Impl.super.delete(note);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final PaintNoteWithAttachments note, final boolean updateTime) {
    __db.beginTransaction();
    try {
      PaintNoteDao_Impl.super.insert(note, updateTime);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final List<PaintNoteWithAttachments> notes) {
    __db.beginTransaction();
    try {
      PaintNoteDao_Impl.super.insert(notes);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertWithoutClean(final PaintNoteWithAttachments note, final boolean updateTime) {
    __db.beginTransaction();
    try {
      PaintNoteDao_Impl.super.insertWithoutClean(note, updateTime);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteAttachmentsByNoteId(final String noteId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAttachmentsByNoteId.acquire();
    int _argIndex = 1;
    if (noteId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, noteId);
    }
    try {
      __db.beginTransaction();
      try {
        final int _result = _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteAttachmentsByNoteId.release(_stmt);
    }
  }

  @Override
  public int markDelete(final String id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfMarkDelete.acquire();
    int _argIndex = 1;
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, id);
    }
    try {
      __db.beginTransaction();
      try {
        final int _result = _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfMarkDelete.release(_stmt);
    }
  }

  @Override
  public int changeFolderAndEncrypt(final String id, final String folderId, final int encrypted) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfChangeFolderAndEncrypt.acquire();
    int _argIndex = 1;
    if (folderId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, folderId);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, encrypted);
    _argIndex = 3;
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, id);
    }
    try {
      __db.beginTransaction();
      try {
        final int _result = _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfChangeFolderAndEncrypt.release(_stmt);
    }
  }

  @Override
  public List<PaintNoteWithAttachments> queryChangedDirtyData(final long timestamp) {
    final String _sql = "SELECT * FROM paint_notes WHERE (deleted == 1 OR state != 1) AND update_time >= ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, timestamp);
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
      try {
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
        final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
        final int _cursorIndexOfContentId = CursorUtil.getColumnIndexOrThrow(_cursor, "content_id");
        final int _cursorIndexOfFolderGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "folder_id");
        final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
        final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
        final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
        final int _cursorIndexOfTopTime = CursorUtil.getColumnIndexOrThrow(_cursor, "top_time");
        final int _cursorIndexOfRecycleTime = CursorUtil.getColumnIndexOrThrow(_cursor, "recycle_time");
        final int _cursorIndexOfRecycleTimePre = CursorUtil.getColumnIndexOrThrow(_cursor, "recycle_time_pre");
        final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
        final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
        final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
        final int _cursorIndexOfSysVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "sysVersion");
        final int _cursorIndexOfEncrypted = CursorUtil.getColumnIndexOrThrow(_cursor, "encrypted");
        final int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "extra");
        final int _cursorIndexOfFirstImg = CursorUtil.getColumnIndexOrThrow(_cursor, "first_img");
        final int _cursorIndexOfFeatureList = CursorUtil.getColumnIndexOrThrow(_cursor, "feature_list");
        final int _cursorIndexOfSysProtocolVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "sys_protocol_version");
        final int _cursorIndexOfFileDownloadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "file_download_time");
        final ArrayMap<String, ArrayList<PaintAttachment>> _collectionAttachments = new ArrayMap<String, ArrayList<PaintAttachment>>();
        while (_cursor.moveToNext()) {
          final String _tmpKey;
          if (_cursor.isNull(_cursorIndexOfId)) {
            _tmpKey = null;
          } else {
            _tmpKey = _cursor.getString(_cursorIndexOfId);
          }
          if (_tmpKey != null) {
            if (!_collectionAttachments.containsKey(_tmpKey)) {
              _collectionAttachments.put(_tmpKey, new ArrayList<PaintAttachment>());
            }
          }
        }
        _cursor.moveToPosition(-1);
        __fetchRelationshippaintAttachmentsAscomOplusNoteRepoNoteEntityPaintAttachment(_collectionAttachments);
        final List<PaintNoteWithAttachments> _result = new ArrayList<PaintNoteWithAttachments>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final PaintNoteWithAttachments _item;
          final PaintNote _tmpPaintNote;
          final String _tmpId;
          if (_cursor.isNull(_cursorIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _cursor.getString(_cursorIndexOfId);
          }
          final String _tmpTitle;
          if (_cursor.isNull(_cursorIndexOfTitle)) {
            _tmpTitle = null;
          } else {
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
          }
          final String _tmpText;
          if (_cursor.isNull(_cursorIndexOfText)) {
            _tmpText = null;
          } else {
            _tmpText = _cursor.getString(_cursorIndexOfText);
          }
          final String _tmpContentId;
          if (_cursor.isNull(_cursorIndexOfContentId)) {
            _tmpContentId = null;
          } else {
            _tmpContentId = _cursor.getString(_cursorIndexOfContentId);
          }
          final String _tmpFolderGuid;
          if (_cursor.isNull(_cursorIndexOfFolderGuid)) {
            _tmpFolderGuid = null;
          } else {
            _tmpFolderGuid = _cursor.getString(_cursorIndexOfFolderGuid);
          }
          final long _tmpTimestamp;
          _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
          final long _tmpCreateTime;
          _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
          final long _tmpUpdateTime;
          _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
          final long _tmpTopTime;
          _tmpTopTime = _cursor.getLong(_cursorIndexOfTopTime);
          final long _tmpRecycleTime;
          _tmpRecycleTime = _cursor.getLong(_cursorIndexOfRecycleTime);
          final Long _tmpRecycleTimePre;
          if (_cursor.isNull(_cursorIndexOfRecycleTimePre)) {
            _tmpRecycleTimePre = null;
          } else {
            _tmpRecycleTimePre = _cursor.getLong(_cursorIndexOfRecycleTimePre);
          }
          final int _tmpState;
          _tmpState = _cursor.getInt(_cursorIndexOfState);
          final boolean _tmpDeleted;
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfDeleted);
          _tmpDeleted = _tmp != 0;
          final int _tmpVersion;
          _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
          final Long _tmpSysVersion;
          if (_cursor.isNull(_cursorIndexOfSysVersion)) {
            _tmpSysVersion = null;
          } else {
            _tmpSysVersion = _cursor.getLong(_cursorIndexOfSysVersion);
          }
          final int _tmpEncrypted;
          _tmpEncrypted = _cursor.getInt(_cursorIndexOfEncrypted);
          final PaintNoteExtra _tmpExtra;
          final String _tmp_1;
          if (_cursor.isNull(_cursorIndexOfExtra)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getString(_cursorIndexOfExtra);
          }
          _tmpExtra = __paintNoteExtraConverter.stringToPaintNoteExtra(_tmp_1);
          final String _tmpFirstImg;
          if (_cursor.isNull(_cursorIndexOfFirstImg)) {
            _tmpFirstImg = null;
          } else {
            _tmpFirstImg = _cursor.getString(_cursorIndexOfFirstImg);
          }
          final String _tmpFeatureList;
          if (_cursor.isNull(_cursorIndexOfFeatureList)) {
            _tmpFeatureList = null;
          } else {
            _tmpFeatureList = _cursor.getString(_cursorIndexOfFeatureList);
          }
          final long _tmpSysProtocolVersion;
          _tmpSysProtocolVersion = _cursor.getLong(_cursorIndexOfSysProtocolVersion);
          final long _tmpFileDownloadTime;
          _tmpFileDownloadTime = _cursor.getLong(_cursorIndexOfFileDownloadTime);
          _tmpPaintNote = new PaintNote(_tmpId,_tmpTitle,_tmpText,_tmpContentId,_tmpFolderGuid,_tmpTimestamp,_tmpCreateTime,_tmpUpdateTime,_tmpTopTime,_tmpRecycleTime,_tmpRecycleTimePre,_tmpState,_tmpDeleted,_tmpVersion,_tmpSysVersion,_tmpEncrypted,_tmpExtra,_tmpFirstImg,_tmpFeatureList,_tmpSysProtocolVersion,_tmpFileDownloadTime);
          final ArrayList<PaintAttachment> _tmpAttachmentsCollection;
          final String _tmpKey_1;
          if (_cursor.isNull(_cursorIndexOfId)) {
            _tmpKey_1 = null;
          } else {
            _tmpKey_1 = _cursor.getString(_cursorIndexOfId);
          }
          if (_tmpKey_1 != null) {
            _tmpAttachmentsCollection = _collectionAttachments.get(_tmpKey_1);
          } else {
            _tmpAttachmentsCollection = new ArrayList<PaintAttachment>();
          }
          _item = new PaintNoteWithAttachments(_tmpPaintNote,_tmpAttachmentsCollection);
          _result.add(_item);
        }
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<PaintNoteWithAttachments> getDirtyRichNote() {
    final String _sql = "SELECT * FROM paint_notes WHERE (deleted == 1 OR state != 1) ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
      try {
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
        final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
        final int _cursorIndexOfContentId = CursorUtil.getColumnIndexOrThrow(_cursor, "content_id");
        final int _cursorIndexOfFolderGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "folder_id");
        final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
        final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
        final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
        final int _cursorIndexOfTopTime = CursorUtil.getColumnIndexOrThrow(_cursor, "top_time");
        final int _cursorIndexOfRecycleTime = CursorUtil.getColumnIndexOrThrow(_cursor, "recycle_time");
        final int _cursorIndexOfRecycleTimePre = CursorUtil.getColumnIndexOrThrow(_cursor, "recycle_time_pre");
        final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
        final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
        final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
        final int _cursorIndexOfSysVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "sysVersion");
        final int _cursorIndexOfEncrypted = CursorUtil.getColumnIndexOrThrow(_cursor, "encrypted");
        final int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "extra");
        final int _cursorIndexOfFirstImg = CursorUtil.getColumnIndexOrThrow(_cursor, "first_img");
        final int _cursorIndexOfFeatureList = CursorUtil.getColumnIndexOrThrow(_cursor, "feature_list");
        final int _cursorIndexOfSysProtocolVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "sys_protocol_version");
        final int _cursorIndexOfFileDownloadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "file_download_time");
        final ArrayMap<String, ArrayList<PaintAttachment>> _collectionAttachments = new ArrayMap<String, ArrayList<PaintAttachment>>();
        while (_cursor.moveToNext()) {
          final String _tmpKey;
          if (_cursor.isNull(_cursorIndexOfId)) {
            _tmpKey = null;
          } else {
            _tmpKey = _cursor.getString(_cursorIndexOfId);
          }
          if (_tmpKey != null) {
            if (!_collectionAttachments.containsKey(_tmpKey)) {
              _collectionAttachments.put(_tmpKey, new ArrayList<PaintAttachment>());
            }
          }
        }
        _cursor.moveToPosition(-1);
        __fetchRelationshippaintAttachmentsAscomOplusNoteRepoNoteEntityPaintAttachment(_collectionAttachments);
        final List<PaintNoteWithAttachments> _result = new ArrayList<PaintNoteWithAttachments>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final PaintNoteWithAttachments _item;
          final PaintNote _tmpPaintNote;
          final String _tmpId;
          if (_cursor.isNull(_cursorIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _cursor.getString(_cursorIndexOfId);
          }
          final String _tmpTitle;
          if (_cursor.isNull(_cursorIndexOfTitle)) {
            _tmpTitle = null;
          } else {
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
          }
          final String _tmpText;
          if (_cursor.isNull(_cursorIndexOfText)) {
            _tmpText = null;
          } else {
            _tmpText = _cursor.getString(_cursorIndexOfText);
          }
          final String _tmpContentId;
          if (_cursor.isNull(_cursorIndexOfContentId)) {
            _tmpContentId = null;
          } else {
            _tmpContentId = _cursor.getString(_cursorIndexOfContentId);
          }
          final String _tmpFolderGuid;
          if (_cursor.isNull(_cursorIndexOfFolderGuid)) {
            _tmpFolderGuid = null;
          } else {
            _tmpFolderGuid = _cursor.getString(_cursorIndexOfFolderGuid);
          }
          final long _tmpTimestamp;
          _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
          final long _tmpCreateTime;
          _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
          final long _tmpUpdateTime;
          _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
          final long _tmpTopTime;
          _tmpTopTime = _cursor.getLong(_cursorIndexOfTopTime);
          final long _tmpRecycleTime;
          _tmpRecycleTime = _cursor.getLong(_cursorIndexOfRecycleTime);
          final Long _tmpRecycleTimePre;
          if (_cursor.isNull(_cursorIndexOfRecycleTimePre)) {
            _tmpRecycleTimePre = null;
          } else {
            _tmpRecycleTimePre = _cursor.getLong(_cursorIndexOfRecycleTimePre);
          }
          final int _tmpState;
          _tmpState = _cursor.getInt(_cursorIndexOfState);
          final boolean _tmpDeleted;
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfDeleted);
          _tmpDeleted = _tmp != 0;
          final int _tmpVersion;
          _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
          final Long _tmpSysVersion;
          if (_cursor.isNull(_cursorIndexOfSysVersion)) {
            _tmpSysVersion = null;
          } else {
            _tmpSysVersion = _cursor.getLong(_cursorIndexOfSysVersion);
          }
          final int _tmpEncrypted;
          _tmpEncrypted = _cursor.getInt(_cursorIndexOfEncrypted);
          final PaintNoteExtra _tmpExtra;
          final String _tmp_1;
          if (_cursor.isNull(_cursorIndexOfExtra)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getString(_cursorIndexOfExtra);
          }
          _tmpExtra = __paintNoteExtraConverter.stringToPaintNoteExtra(_tmp_1);
          final String _tmpFirstImg;
          if (_cursor.isNull(_cursorIndexOfFirstImg)) {
            _tmpFirstImg = null;
          } else {
            _tmpFirstImg = _cursor.getString(_cursorIndexOfFirstImg);
          }
          final String _tmpFeatureList;
          if (_cursor.isNull(_cursorIndexOfFeatureList)) {
            _tmpFeatureList = null;
          } else {
            _tmpFeatureList = _cursor.getString(_cursorIndexOfFeatureList);
          }
          final long _tmpSysProtocolVersion;
          _tmpSysProtocolVersion = _cursor.getLong(_cursorIndexOfSysProtocolVersion);
          final long _tmpFileDownloadTime;
          _tmpFileDownloadTime = _cursor.getLong(_cursorIndexOfFileDownloadTime);
          _tmpPaintNote = new PaintNote(_tmpId,_tmpTitle,_tmpText,_tmpContentId,_tmpFolderGuid,_tmpTimestamp,_tmpCreateTime,_tmpUpdateTime,_tmpTopTime,_tmpRecycleTime,_tmpRecycleTimePre,_tmpState,_tmpDeleted,_tmpVersion,_tmpSysVersion,_tmpEncrypted,_tmpExtra,_tmpFirstImg,_tmpFeatureList,_tmpSysProtocolVersion,_tmpFileDownloadTime);
          final ArrayList<PaintAttachment> _tmpAttachmentsCollection;
          final String _tmpKey_1;
          if (_cursor.isNull(_cursorIndexOfId)) {
            _tmpKey_1 = null;
          } else {
            _tmpKey_1 = _cursor.getString(_cursorIndexOfId);
          }
          if (_tmpKey_1 != null) {
            _tmpAttachmentsCollection = _collectionAttachments.get(_tmpKey_1);
          } else {
            _tmpAttachmentsCollection = new ArrayList<PaintAttachment>();
          }
          _item = new PaintNoteWithAttachments(_tmpPaintNote,_tmpAttachmentsCollection);
          _result.add(_item);
        }
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int getAllCount() {
    final String _sql = "select count(*) from paint_notes";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _result;
        if (_cursor.moveToFirst()) {
          _result = _cursor.getInt(0);
        } else {
          _result = 0;
        }
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public PaintNoteWithAttachments query(final String id) {
    final String _sql = "SELECT * FROM paint_notes WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
      try {
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
        final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
        final int _cursorIndexOfContentId = CursorUtil.getColumnIndexOrThrow(_cursor, "content_id");
        final int _cursorIndexOfFolderGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "folder_id");
        final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
        final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
        final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
        final int _cursorIndexOfTopTime = CursorUtil.getColumnIndexOrThrow(_cursor, "top_time");
        final int _cursorIndexOfRecycleTime = CursorUtil.getColumnIndexOrThrow(_cursor, "recycle_time");
        final int _cursorIndexOfRecycleTimePre = CursorUtil.getColumnIndexOrThrow(_cursor, "recycle_time_pre");
        final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
        final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
        final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
        final int _cursorIndexOfSysVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "sysVersion");
        final int _cursorIndexOfEncrypted = CursorUtil.getColumnIndexOrThrow(_cursor, "encrypted");
        final int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "extra");
        final int _cursorIndexOfFirstImg = CursorUtil.getColumnIndexOrThrow(_cursor, "first_img");
        final int _cursorIndexOfFeatureList = CursorUtil.getColumnIndexOrThrow(_cursor, "feature_list");
        final int _cursorIndexOfSysProtocolVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "sys_protocol_version");
        final int _cursorIndexOfFileDownloadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "file_download_time");
        final ArrayMap<String, ArrayList<PaintAttachment>> _collectionAttachments = new ArrayMap<String, ArrayList<PaintAttachment>>();
        while (_cursor.moveToNext()) {
          final String _tmpKey;
          if (_cursor.isNull(_cursorIndexOfId)) {
            _tmpKey = null;
          } else {
            _tmpKey = _cursor.getString(_cursorIndexOfId);
          }
          if (_tmpKey != null) {
            if (!_collectionAttachments.containsKey(_tmpKey)) {
              _collectionAttachments.put(_tmpKey, new ArrayList<PaintAttachment>());
            }
          }
        }
        _cursor.moveToPosition(-1);
        __fetchRelationshippaintAttachmentsAscomOplusNoteRepoNoteEntityPaintAttachment(_collectionAttachments);
        final PaintNoteWithAttachments _result;
        if (_cursor.moveToFirst()) {
          final PaintNote _tmpPaintNote;
          final String _tmpId;
          if (_cursor.isNull(_cursorIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _cursor.getString(_cursorIndexOfId);
          }
          final String _tmpTitle;
          if (_cursor.isNull(_cursorIndexOfTitle)) {
            _tmpTitle = null;
          } else {
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
          }
          final String _tmpText;
          if (_cursor.isNull(_cursorIndexOfText)) {
            _tmpText = null;
          } else {
            _tmpText = _cursor.getString(_cursorIndexOfText);
          }
          final String _tmpContentId;
          if (_cursor.isNull(_cursorIndexOfContentId)) {
            _tmpContentId = null;
          } else {
            _tmpContentId = _cursor.getString(_cursorIndexOfContentId);
          }
          final String _tmpFolderGuid;
          if (_cursor.isNull(_cursorIndexOfFolderGuid)) {
            _tmpFolderGuid = null;
          } else {
            _tmpFolderGuid = _cursor.getString(_cursorIndexOfFolderGuid);
          }
          final long _tmpTimestamp;
          _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
          final long _tmpCreateTime;
          _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
          final long _tmpUpdateTime;
          _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
          final long _tmpTopTime;
          _tmpTopTime = _cursor.getLong(_cursorIndexOfTopTime);
          final long _tmpRecycleTime;
          _tmpRecycleTime = _cursor.getLong(_cursorIndexOfRecycleTime);
          final Long _tmpRecycleTimePre;
          if (_cursor.isNull(_cursorIndexOfRecycleTimePre)) {
            _tmpRecycleTimePre = null;
          } else {
            _tmpRecycleTimePre = _cursor.getLong(_cursorIndexOfRecycleTimePre);
          }
          final int _tmpState;
          _tmpState = _cursor.getInt(_cursorIndexOfState);
          final boolean _tmpDeleted;
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfDeleted);
          _tmpDeleted = _tmp != 0;
          final int _tmpVersion;
          _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
          final Long _tmpSysVersion;
          if (_cursor.isNull(_cursorIndexOfSysVersion)) {
            _tmpSysVersion = null;
          } else {
            _tmpSysVersion = _cursor.getLong(_cursorIndexOfSysVersion);
          }
          final int _tmpEncrypted;
          _tmpEncrypted = _cursor.getInt(_cursorIndexOfEncrypted);
          final PaintNoteExtra _tmpExtra;
          final String _tmp_1;
          if (_cursor.isNull(_cursorIndexOfExtra)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getString(_cursorIndexOfExtra);
          }
          _tmpExtra = __paintNoteExtraConverter.stringToPaintNoteExtra(_tmp_1);
          final String _tmpFirstImg;
          if (_cursor.isNull(_cursorIndexOfFirstImg)) {
            _tmpFirstImg = null;
          } else {
            _tmpFirstImg = _cursor.getString(_cursorIndexOfFirstImg);
          }
          final String _tmpFeatureList;
          if (_cursor.isNull(_cursorIndexOfFeatureList)) {
            _tmpFeatureList = null;
          } else {
            _tmpFeatureList = _cursor.getString(_cursorIndexOfFeatureList);
          }
          final long _tmpSysProtocolVersion;
          _tmpSysProtocolVersion = _cursor.getLong(_cursorIndexOfSysProtocolVersion);
          final long _tmpFileDownloadTime;
          _tmpFileDownloadTime = _cursor.getLong(_cursorIndexOfFileDownloadTime);
          _tmpPaintNote = new PaintNote(_tmpId,_tmpTitle,_tmpText,_tmpContentId,_tmpFolderGuid,_tmpTimestamp,_tmpCreateTime,_tmpUpdateTime,_tmpTopTime,_tmpRecycleTime,_tmpRecycleTimePre,_tmpState,_tmpDeleted,_tmpVersion,_tmpSysVersion,_tmpEncrypted,_tmpExtra,_tmpFirstImg,_tmpFeatureList,_tmpSysProtocolVersion,_tmpFileDownloadTime);
          final ArrayList<PaintAttachment> _tmpAttachmentsCollection;
          final String _tmpKey_1;
          if (_cursor.isNull(_cursorIndexOfId)) {
            _tmpKey_1 = null;
          } else {
            _tmpKey_1 = _cursor.getString(_cursorIndexOfId);
          }
          if (_tmpKey_1 != null) {
            _tmpAttachmentsCollection = _collectionAttachments.get(_tmpKey_1);
          } else {
            _tmpAttachmentsCollection = new ArrayList<PaintAttachment>();
          }
          _result = new PaintNoteWithAttachments(_tmpPaintNote,_tmpAttachmentsCollection);
        } else {
          _result = null;
        }
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<PaintNoteWithAttachments> getAllPaintNoteAttachments() {
    final String _sql = "SELECT * FROM paint_notes";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
      final int _cursorIndexOfContentId = CursorUtil.getColumnIndexOrThrow(_cursor, "content_id");
      final int _cursorIndexOfFolderGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "folder_id");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
      final int _cursorIndexOfTopTime = CursorUtil.getColumnIndexOrThrow(_cursor, "top_time");
      final int _cursorIndexOfRecycleTime = CursorUtil.getColumnIndexOrThrow(_cursor, "recycle_time");
      final int _cursorIndexOfRecycleTimePre = CursorUtil.getColumnIndexOrThrow(_cursor, "recycle_time_pre");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfSysVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "sysVersion");
      final int _cursorIndexOfEncrypted = CursorUtil.getColumnIndexOrThrow(_cursor, "encrypted");
      final int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "extra");
      final int _cursorIndexOfFirstImg = CursorUtil.getColumnIndexOrThrow(_cursor, "first_img");
      final int _cursorIndexOfFeatureList = CursorUtil.getColumnIndexOrThrow(_cursor, "feature_list");
      final int _cursorIndexOfSysProtocolVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "sys_protocol_version");
      final int _cursorIndexOfFileDownloadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "file_download_time");
      final ArrayMap<String, ArrayList<PaintAttachment>> _collectionAttachments = new ArrayMap<String, ArrayList<PaintAttachment>>();
      while (_cursor.moveToNext()) {
        final String _tmpKey;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpKey = null;
        } else {
          _tmpKey = _cursor.getString(_cursorIndexOfId);
        }
        if (_tmpKey != null) {
          if (!_collectionAttachments.containsKey(_tmpKey)) {
            _collectionAttachments.put(_tmpKey, new ArrayList<PaintAttachment>());
          }
        }
      }
      _cursor.moveToPosition(-1);
      __fetchRelationshippaintAttachmentsAscomOplusNoteRepoNoteEntityPaintAttachment(_collectionAttachments);
      final List<PaintNoteWithAttachments> _result = new ArrayList<PaintNoteWithAttachments>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final PaintNoteWithAttachments _item;
        final PaintNote _tmpPaintNote;
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        final String _tmpText;
        if (_cursor.isNull(_cursorIndexOfText)) {
          _tmpText = null;
        } else {
          _tmpText = _cursor.getString(_cursorIndexOfText);
        }
        final String _tmpContentId;
        if (_cursor.isNull(_cursorIndexOfContentId)) {
          _tmpContentId = null;
        } else {
          _tmpContentId = _cursor.getString(_cursorIndexOfContentId);
        }
        final String _tmpFolderGuid;
        if (_cursor.isNull(_cursorIndexOfFolderGuid)) {
          _tmpFolderGuid = null;
        } else {
          _tmpFolderGuid = _cursor.getString(_cursorIndexOfFolderGuid);
        }
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        final long _tmpCreateTime;
        _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
        final long _tmpUpdateTime;
        _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
        final long _tmpTopTime;
        _tmpTopTime = _cursor.getLong(_cursorIndexOfTopTime);
        final long _tmpRecycleTime;
        _tmpRecycleTime = _cursor.getLong(_cursorIndexOfRecycleTime);
        final Long _tmpRecycleTimePre;
        if (_cursor.isNull(_cursorIndexOfRecycleTimePre)) {
          _tmpRecycleTimePre = null;
        } else {
          _tmpRecycleTimePre = _cursor.getLong(_cursorIndexOfRecycleTimePre);
        }
        final int _tmpState;
        _tmpState = _cursor.getInt(_cursorIndexOfState);
        final boolean _tmpDeleted;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfDeleted);
        _tmpDeleted = _tmp != 0;
        final int _tmpVersion;
        _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
        final Long _tmpSysVersion;
        if (_cursor.isNull(_cursorIndexOfSysVersion)) {
          _tmpSysVersion = null;
        } else {
          _tmpSysVersion = _cursor.getLong(_cursorIndexOfSysVersion);
        }
        final int _tmpEncrypted;
        _tmpEncrypted = _cursor.getInt(_cursorIndexOfEncrypted);
        final PaintNoteExtra _tmpExtra;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfExtra)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfExtra);
        }
        _tmpExtra = __paintNoteExtraConverter.stringToPaintNoteExtra(_tmp_1);
        final String _tmpFirstImg;
        if (_cursor.isNull(_cursorIndexOfFirstImg)) {
          _tmpFirstImg = null;
        } else {
          _tmpFirstImg = _cursor.getString(_cursorIndexOfFirstImg);
        }
        final String _tmpFeatureList;
        if (_cursor.isNull(_cursorIndexOfFeatureList)) {
          _tmpFeatureList = null;
        } else {
          _tmpFeatureList = _cursor.getString(_cursorIndexOfFeatureList);
        }
        final long _tmpSysProtocolVersion;
        _tmpSysProtocolVersion = _cursor.getLong(_cursorIndexOfSysProtocolVersion);
        final long _tmpFileDownloadTime;
        _tmpFileDownloadTime = _cursor.getLong(_cursorIndexOfFileDownloadTime);
        _tmpPaintNote = new PaintNote(_tmpId,_tmpTitle,_tmpText,_tmpContentId,_tmpFolderGuid,_tmpTimestamp,_tmpCreateTime,_tmpUpdateTime,_tmpTopTime,_tmpRecycleTime,_tmpRecycleTimePre,_tmpState,_tmpDeleted,_tmpVersion,_tmpSysVersion,_tmpEncrypted,_tmpExtra,_tmpFirstImg,_tmpFeatureList,_tmpSysProtocolVersion,_tmpFileDownloadTime);
        final ArrayList<PaintAttachment> _tmpAttachmentsCollection;
        final String _tmpKey_1;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpKey_1 = null;
        } else {
          _tmpKey_1 = _cursor.getString(_cursorIndexOfId);
        }
        if (_tmpKey_1 != null) {
          _tmpAttachmentsCollection = _collectionAttachments.get(_tmpKey_1);
        } else {
          _tmpAttachmentsCollection = new ArrayList<PaintAttachment>();
        }
        _item = new PaintNoteWithAttachments(_tmpPaintNote,_tmpAttachmentsCollection);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<PaintNote> queryByIdSet(final Collection<String> ids) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM paint_notes WHERE id IN (");
    final int _inputSize = ids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : ids) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
        final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
        final int _cursorIndexOfContentId = CursorUtil.getColumnIndexOrThrow(_cursor, "content_id");
        final int _cursorIndexOfFolderGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "folder_id");
        final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
        final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
        final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
        final int _cursorIndexOfTopTime = CursorUtil.getColumnIndexOrThrow(_cursor, "top_time");
        final int _cursorIndexOfRecycleTime = CursorUtil.getColumnIndexOrThrow(_cursor, "recycle_time");
        final int _cursorIndexOfRecycleTimePre = CursorUtil.getColumnIndexOrThrow(_cursor, "recycle_time_pre");
        final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
        final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
        final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
        final int _cursorIndexOfSysVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "sysVersion");
        final int _cursorIndexOfEncrypted = CursorUtil.getColumnIndexOrThrow(_cursor, "encrypted");
        final int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "extra");
        final int _cursorIndexOfFirstImg = CursorUtil.getColumnIndexOrThrow(_cursor, "first_img");
        final int _cursorIndexOfFeatureList = CursorUtil.getColumnIndexOrThrow(_cursor, "feature_list");
        final int _cursorIndexOfSysProtocolVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "sys_protocol_version");
        final int _cursorIndexOfFileDownloadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "file_download_time");
        final List<PaintNote> _result = new ArrayList<PaintNote>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final PaintNote _item_1;
          final String _tmpId;
          if (_cursor.isNull(_cursorIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _cursor.getString(_cursorIndexOfId);
          }
          final String _tmpTitle;
          if (_cursor.isNull(_cursorIndexOfTitle)) {
            _tmpTitle = null;
          } else {
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
          }
          final String _tmpText;
          if (_cursor.isNull(_cursorIndexOfText)) {
            _tmpText = null;
          } else {
            _tmpText = _cursor.getString(_cursorIndexOfText);
          }
          final String _tmpContentId;
          if (_cursor.isNull(_cursorIndexOfContentId)) {
            _tmpContentId = null;
          } else {
            _tmpContentId = _cursor.getString(_cursorIndexOfContentId);
          }
          final String _tmpFolderGuid;
          if (_cursor.isNull(_cursorIndexOfFolderGuid)) {
            _tmpFolderGuid = null;
          } else {
            _tmpFolderGuid = _cursor.getString(_cursorIndexOfFolderGuid);
          }
          final long _tmpTimestamp;
          _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
          final long _tmpCreateTime;
          _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
          final long _tmpUpdateTime;
          _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
          final long _tmpTopTime;
          _tmpTopTime = _cursor.getLong(_cursorIndexOfTopTime);
          final long _tmpRecycleTime;
          _tmpRecycleTime = _cursor.getLong(_cursorIndexOfRecycleTime);
          final Long _tmpRecycleTimePre;
          if (_cursor.isNull(_cursorIndexOfRecycleTimePre)) {
            _tmpRecycleTimePre = null;
          } else {
            _tmpRecycleTimePre = _cursor.getLong(_cursorIndexOfRecycleTimePre);
          }
          final int _tmpState;
          _tmpState = _cursor.getInt(_cursorIndexOfState);
          final boolean _tmpDeleted;
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfDeleted);
          _tmpDeleted = _tmp != 0;
          final int _tmpVersion;
          _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
          final Long _tmpSysVersion;
          if (_cursor.isNull(_cursorIndexOfSysVersion)) {
            _tmpSysVersion = null;
          } else {
            _tmpSysVersion = _cursor.getLong(_cursorIndexOfSysVersion);
          }
          final int _tmpEncrypted;
          _tmpEncrypted = _cursor.getInt(_cursorIndexOfEncrypted);
          final PaintNoteExtra _tmpExtra;
          final String _tmp_1;
          if (_cursor.isNull(_cursorIndexOfExtra)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getString(_cursorIndexOfExtra);
          }
          _tmpExtra = __paintNoteExtraConverter.stringToPaintNoteExtra(_tmp_1);
          final String _tmpFirstImg;
          if (_cursor.isNull(_cursorIndexOfFirstImg)) {
            _tmpFirstImg = null;
          } else {
            _tmpFirstImg = _cursor.getString(_cursorIndexOfFirstImg);
          }
          final String _tmpFeatureList;
          if (_cursor.isNull(_cursorIndexOfFeatureList)) {
            _tmpFeatureList = null;
          } else {
            _tmpFeatureList = _cursor.getString(_cursorIndexOfFeatureList);
          }
          final long _tmpSysProtocolVersion;
          _tmpSysProtocolVersion = _cursor.getLong(_cursorIndexOfSysProtocolVersion);
          final long _tmpFileDownloadTime;
          _tmpFileDownloadTime = _cursor.getLong(_cursorIndexOfFileDownloadTime);
          _item_1 = new PaintNote(_tmpId,_tmpTitle,_tmpText,_tmpContentId,_tmpFolderGuid,_tmpTimestamp,_tmpCreateTime,_tmpUpdateTime,_tmpTopTime,_tmpRecycleTime,_tmpRecycleTimePre,_tmpState,_tmpDeleted,_tmpVersion,_tmpSysVersion,_tmpEncrypted,_tmpExtra,_tmpFirstImg,_tmpFeatureList,_tmpSysProtocolVersion,_tmpFileDownloadTime);
          _result.add(_item_1);
        }
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<PaintNote> findByFolderGuids(final List<String> folderGuids) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM paint_notes WHERE folder_id IN (");
    final int _inputSize = folderGuids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : folderGuids) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
        final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
        final int _cursorIndexOfContentId = CursorUtil.getColumnIndexOrThrow(_cursor, "content_id");
        final int _cursorIndexOfFolderGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "folder_id");
        final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
        final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
        final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
        final int _cursorIndexOfTopTime = CursorUtil.getColumnIndexOrThrow(_cursor, "top_time");
        final int _cursorIndexOfRecycleTime = CursorUtil.getColumnIndexOrThrow(_cursor, "recycle_time");
        final int _cursorIndexOfRecycleTimePre = CursorUtil.getColumnIndexOrThrow(_cursor, "recycle_time_pre");
        final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
        final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
        final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
        final int _cursorIndexOfSysVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "sysVersion");
        final int _cursorIndexOfEncrypted = CursorUtil.getColumnIndexOrThrow(_cursor, "encrypted");
        final int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "extra");
        final int _cursorIndexOfFirstImg = CursorUtil.getColumnIndexOrThrow(_cursor, "first_img");
        final int _cursorIndexOfFeatureList = CursorUtil.getColumnIndexOrThrow(_cursor, "feature_list");
        final int _cursorIndexOfSysProtocolVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "sys_protocol_version");
        final int _cursorIndexOfFileDownloadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "file_download_time");
        final List<PaintNote> _result = new ArrayList<PaintNote>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final PaintNote _item_1;
          final String _tmpId;
          if (_cursor.isNull(_cursorIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _cursor.getString(_cursorIndexOfId);
          }
          final String _tmpTitle;
          if (_cursor.isNull(_cursorIndexOfTitle)) {
            _tmpTitle = null;
          } else {
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
          }
          final String _tmpText;
          if (_cursor.isNull(_cursorIndexOfText)) {
            _tmpText = null;
          } else {
            _tmpText = _cursor.getString(_cursorIndexOfText);
          }
          final String _tmpContentId;
          if (_cursor.isNull(_cursorIndexOfContentId)) {
            _tmpContentId = null;
          } else {
            _tmpContentId = _cursor.getString(_cursorIndexOfContentId);
          }
          final String _tmpFolderGuid;
          if (_cursor.isNull(_cursorIndexOfFolderGuid)) {
            _tmpFolderGuid = null;
          } else {
            _tmpFolderGuid = _cursor.getString(_cursorIndexOfFolderGuid);
          }
          final long _tmpTimestamp;
          _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
          final long _tmpCreateTime;
          _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
          final long _tmpUpdateTime;
          _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
          final long _tmpTopTime;
          _tmpTopTime = _cursor.getLong(_cursorIndexOfTopTime);
          final long _tmpRecycleTime;
          _tmpRecycleTime = _cursor.getLong(_cursorIndexOfRecycleTime);
          final Long _tmpRecycleTimePre;
          if (_cursor.isNull(_cursorIndexOfRecycleTimePre)) {
            _tmpRecycleTimePre = null;
          } else {
            _tmpRecycleTimePre = _cursor.getLong(_cursorIndexOfRecycleTimePre);
          }
          final int _tmpState;
          _tmpState = _cursor.getInt(_cursorIndexOfState);
          final boolean _tmpDeleted;
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfDeleted);
          _tmpDeleted = _tmp != 0;
          final int _tmpVersion;
          _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
          final Long _tmpSysVersion;
          if (_cursor.isNull(_cursorIndexOfSysVersion)) {
            _tmpSysVersion = null;
          } else {
            _tmpSysVersion = _cursor.getLong(_cursorIndexOfSysVersion);
          }
          final int _tmpEncrypted;
          _tmpEncrypted = _cursor.getInt(_cursorIndexOfEncrypted);
          final PaintNoteExtra _tmpExtra;
          final String _tmp_1;
          if (_cursor.isNull(_cursorIndexOfExtra)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getString(_cursorIndexOfExtra);
          }
          _tmpExtra = __paintNoteExtraConverter.stringToPaintNoteExtra(_tmp_1);
          final String _tmpFirstImg;
          if (_cursor.isNull(_cursorIndexOfFirstImg)) {
            _tmpFirstImg = null;
          } else {
            _tmpFirstImg = _cursor.getString(_cursorIndexOfFirstImg);
          }
          final String _tmpFeatureList;
          if (_cursor.isNull(_cursorIndexOfFeatureList)) {
            _tmpFeatureList = null;
          } else {
            _tmpFeatureList = _cursor.getString(_cursorIndexOfFeatureList);
          }
          final long _tmpSysProtocolVersion;
          _tmpSysProtocolVersion = _cursor.getLong(_cursorIndexOfSysProtocolVersion);
          final long _tmpFileDownloadTime;
          _tmpFileDownloadTime = _cursor.getLong(_cursorIndexOfFileDownloadTime);
          _item_1 = new PaintNote(_tmpId,_tmpTitle,_tmpText,_tmpContentId,_tmpFolderGuid,_tmpTimestamp,_tmpCreateTime,_tmpUpdateTime,_tmpTopTime,_tmpRecycleTime,_tmpRecycleTimePre,_tmpState,_tmpDeleted,_tmpVersion,_tmpSysVersion,_tmpEncrypted,_tmpExtra,_tmpFirstImg,_tmpFeatureList,_tmpSysProtocolVersion,_tmpFileDownloadTime);
          _result.add(_item_1);
        }
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int getCountOf(final int state) {
    final String _sql = "select count(*) from paint_notes where state = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, state);
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _result;
        if (_cursor.moveToFirst()) {
          _result = _cursor.getInt(0);
        } else {
          _result = 0;
        }
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int getCountExcludeState(final int state) {
    final String _sql = "select count(*) from paint_notes where state != ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, state);
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _result;
        if (_cursor.moveToFirst()) {
          _result = _cursor.getInt(0);
        } else {
          _result = 0;
        }
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<PaintNoteHomePage> getAllPaintNoteHomePageByUpdateTime() {
    final String _sql = "\n"
            + "        SELECT id,title,text,folder_id,create_time,update_time,top_time,recycle_time,first_img,feature_list,file_download_time\n"
            + "        FROM paint_notes WHERE encrypted != 1 AND deleted != 1 AND recycle_time = 0\n"
            + "        ORDER BY top_time desc,update_time desc\n"
            + "        ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfId = 0;
        final int _cursorIndexOfTitle = 1;
        final int _cursorIndexOfText = 2;
        final int _cursorIndexOfFolderGuid = 3;
        final int _cursorIndexOfCreateTime = 4;
        final int _cursorIndexOfUpdateTime = 5;
        final int _cursorIndexOfTopTime = 6;
        final int _cursorIndexOfRecycleTime = 7;
        final int _cursorIndexOfFirstImg = 8;
        final int _cursorIndexOfFeatureList = 9;
        final int _cursorIndexOfFileDownloadTime = 10;
        final List<PaintNoteHomePage> _result = new ArrayList<PaintNoteHomePage>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final PaintNoteHomePage _item;
          final String _tmpId;
          if (_cursor.isNull(_cursorIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _cursor.getString(_cursorIndexOfId);
          }
          final String _tmpTitle;
          if (_cursor.isNull(_cursorIndexOfTitle)) {
            _tmpTitle = null;
          } else {
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
          }
          final String _tmpText;
          if (_cursor.isNull(_cursorIndexOfText)) {
            _tmpText = null;
          } else {
            _tmpText = _cursor.getString(_cursorIndexOfText);
          }
          final String _tmpFolderGuid;
          if (_cursor.isNull(_cursorIndexOfFolderGuid)) {
            _tmpFolderGuid = null;
          } else {
            _tmpFolderGuid = _cursor.getString(_cursorIndexOfFolderGuid);
          }
          final long _tmpCreateTime;
          _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
          final long _tmpUpdateTime;
          _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
          final long _tmpTopTime;
          _tmpTopTime = _cursor.getLong(_cursorIndexOfTopTime);
          final long _tmpRecycleTime;
          _tmpRecycleTime = _cursor.getLong(_cursorIndexOfRecycleTime);
          final String _tmpFirstImg;
          if (_cursor.isNull(_cursorIndexOfFirstImg)) {
            _tmpFirstImg = null;
          } else {
            _tmpFirstImg = _cursor.getString(_cursorIndexOfFirstImg);
          }
          final String _tmpFeatureList;
          if (_cursor.isNull(_cursorIndexOfFeatureList)) {
            _tmpFeatureList = null;
          } else {
            _tmpFeatureList = _cursor.getString(_cursorIndexOfFeatureList);
          }
          final long _tmpFileDownloadTime;
          _tmpFileDownloadTime = _cursor.getLong(_cursorIndexOfFileDownloadTime);
          _item = new PaintNoteHomePage(_tmpId,_tmpTitle,_tmpText,_tmpFolderGuid,_tmpCreateTime,_tmpUpdateTime,_tmpTopTime,_tmpRecycleTime,_tmpFirstImg,_tmpFeatureList,_tmpFileDownloadTime);
          _result.add(_item);
        }
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<PaintNoteHomePage> getPaintNoteHomePageByUpdateTime(final String folderId) {
    final String _sql = "\n"
            + "        SELECT id,title,text,folder_id,create_time,update_time,top_time,recycle_time,first_img,feature_list,file_download_time   \n"
            + "        FROM paint_notes WHERE folder_id = ? AND deleted != 1 AND recycle_time = 0\n"
            + "        ORDER BY top_time desc,update_time desc\n"
            + "        ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (folderId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderId);
    }
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfId = 0;
        final int _cursorIndexOfTitle = 1;
        final int _cursorIndexOfText = 2;
        final int _cursorIndexOfFolderGuid = 3;
        final int _cursorIndexOfCreateTime = 4;
        final int _cursorIndexOfUpdateTime = 5;
        final int _cursorIndexOfTopTime = 6;
        final int _cursorIndexOfRecycleTime = 7;
        final int _cursorIndexOfFirstImg = 8;
        final int _cursorIndexOfFeatureList = 9;
        final int _cursorIndexOfFileDownloadTime = 10;
        final List<PaintNoteHomePage> _result = new ArrayList<PaintNoteHomePage>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final PaintNoteHomePage _item;
          final String _tmpId;
          if (_cursor.isNull(_cursorIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _cursor.getString(_cursorIndexOfId);
          }
          final String _tmpTitle;
          if (_cursor.isNull(_cursorIndexOfTitle)) {
            _tmpTitle = null;
          } else {
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
          }
          final String _tmpText;
          if (_cursor.isNull(_cursorIndexOfText)) {
            _tmpText = null;
          } else {
            _tmpText = _cursor.getString(_cursorIndexOfText);
          }
          final String _tmpFolderGuid;
          if (_cursor.isNull(_cursorIndexOfFolderGuid)) {
            _tmpFolderGuid = null;
          } else {
            _tmpFolderGuid = _cursor.getString(_cursorIndexOfFolderGuid);
          }
          final long _tmpCreateTime;
          _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
          final long _tmpUpdateTime;
          _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
          final long _tmpTopTime;
          _tmpTopTime = _cursor.getLong(_cursorIndexOfTopTime);
          final long _tmpRecycleTime;
          _tmpRecycleTime = _cursor.getLong(_cursorIndexOfRecycleTime);
          final String _tmpFirstImg;
          if (_cursor.isNull(_cursorIndexOfFirstImg)) {
            _tmpFirstImg = null;
          } else {
            _tmpFirstImg = _cursor.getString(_cursorIndexOfFirstImg);
          }
          final String _tmpFeatureList;
          if (_cursor.isNull(_cursorIndexOfFeatureList)) {
            _tmpFeatureList = null;
          } else {
            _tmpFeatureList = _cursor.getString(_cursorIndexOfFeatureList);
          }
          final long _tmpFileDownloadTime;
          _tmpFileDownloadTime = _cursor.getLong(_cursorIndexOfFileDownloadTime);
          _item = new PaintNoteHomePage(_tmpId,_tmpTitle,_tmpText,_tmpFolderGuid,_tmpCreateTime,_tmpUpdateTime,_tmpTopTime,_tmpRecycleTime,_tmpFirstImg,_tmpFeatureList,_tmpFileDownloadTime);
          _result.add(_item);
        }
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<PaintNoteHomePage> getAllPaintNoteHomePageByCreateTime() {
    final String _sql = "\n"
            + "        SELECT id,title,text,folder_id,create_time,update_time,top_time,recycle_time,first_img,feature_list,file_download_time\n"
            + "        FROM paint_notes WHERE encrypted != 1 AND deleted != 1 AND recycle_time = 0\n"
            + "        ORDER BY top_time desc,create_time desc\n"
            + "        ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfId = 0;
        final int _cursorIndexOfTitle = 1;
        final int _cursorIndexOfText = 2;
        final int _cursorIndexOfFolderGuid = 3;
        final int _cursorIndexOfCreateTime = 4;
        final int _cursorIndexOfUpdateTime = 5;
        final int _cursorIndexOfTopTime = 6;
        final int _cursorIndexOfRecycleTime = 7;
        final int _cursorIndexOfFirstImg = 8;
        final int _cursorIndexOfFeatureList = 9;
        final int _cursorIndexOfFileDownloadTime = 10;
        final List<PaintNoteHomePage> _result = new ArrayList<PaintNoteHomePage>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final PaintNoteHomePage _item;
          final String _tmpId;
          if (_cursor.isNull(_cursorIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _cursor.getString(_cursorIndexOfId);
          }
          final String _tmpTitle;
          if (_cursor.isNull(_cursorIndexOfTitle)) {
            _tmpTitle = null;
          } else {
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
          }
          final String _tmpText;
          if (_cursor.isNull(_cursorIndexOfText)) {
            _tmpText = null;
          } else {
            _tmpText = _cursor.getString(_cursorIndexOfText);
          }
          final String _tmpFolderGuid;
          if (_cursor.isNull(_cursorIndexOfFolderGuid)) {
            _tmpFolderGuid = null;
          } else {
            _tmpFolderGuid = _cursor.getString(_cursorIndexOfFolderGuid);
          }
          final long _tmpCreateTime;
          _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
          final long _tmpUpdateTime;
          _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
          final long _tmpTopTime;
          _tmpTopTime = _cursor.getLong(_cursorIndexOfTopTime);
          final long _tmpRecycleTime;
          _tmpRecycleTime = _cursor.getLong(_cursorIndexOfRecycleTime);
          final String _tmpFirstImg;
          if (_cursor.isNull(_cursorIndexOfFirstImg)) {
            _tmpFirstImg = null;
          } else {
            _tmpFirstImg = _cursor.getString(_cursorIndexOfFirstImg);
          }
          final String _tmpFeatureList;
          if (_cursor.isNull(_cursorIndexOfFeatureList)) {
            _tmpFeatureList = null;
          } else {
            _tmpFeatureList = _cursor.getString(_cursorIndexOfFeatureList);
          }
          final long _tmpFileDownloadTime;
          _tmpFileDownloadTime = _cursor.getLong(_cursorIndexOfFileDownloadTime);
          _item = new PaintNoteHomePage(_tmpId,_tmpTitle,_tmpText,_tmpFolderGuid,_tmpCreateTime,_tmpUpdateTime,_tmpTopTime,_tmpRecycleTime,_tmpFirstImg,_tmpFeatureList,_tmpFileDownloadTime);
          _result.add(_item);
        }
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<PaintNoteHomePage> getPaintNoteHomePageByCreateTime(final String folderId) {
    final String _sql = "\n"
            + "        SELECT id,title,text,folder_id,create_time,update_time,top_time,recycle_time,first_img,feature_list,file_download_time \n"
            + "        FROM paint_notes WHERE folder_id = ? AND deleted != 1 AND recycle_time = 0\n"
            + "        ORDER BY top_time desc,create_time desc\n"
            + "        ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (folderId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderId);
    }
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfId = 0;
        final int _cursorIndexOfTitle = 1;
        final int _cursorIndexOfText = 2;
        final int _cursorIndexOfFolderGuid = 3;
        final int _cursorIndexOfCreateTime = 4;
        final int _cursorIndexOfUpdateTime = 5;
        final int _cursorIndexOfTopTime = 6;
        final int _cursorIndexOfRecycleTime = 7;
        final int _cursorIndexOfFirstImg = 8;
        final int _cursorIndexOfFeatureList = 9;
        final int _cursorIndexOfFileDownloadTime = 10;
        final List<PaintNoteHomePage> _result = new ArrayList<PaintNoteHomePage>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final PaintNoteHomePage _item;
          final String _tmpId;
          if (_cursor.isNull(_cursorIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _cursor.getString(_cursorIndexOfId);
          }
          final String _tmpTitle;
          if (_cursor.isNull(_cursorIndexOfTitle)) {
            _tmpTitle = null;
          } else {
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
          }
          final String _tmpText;
          if (_cursor.isNull(_cursorIndexOfText)) {
            _tmpText = null;
          } else {
            _tmpText = _cursor.getString(_cursorIndexOfText);
          }
          final String _tmpFolderGuid;
          if (_cursor.isNull(_cursorIndexOfFolderGuid)) {
            _tmpFolderGuid = null;
          } else {
            _tmpFolderGuid = _cursor.getString(_cursorIndexOfFolderGuid);
          }
          final long _tmpCreateTime;
          _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
          final long _tmpUpdateTime;
          _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
          final long _tmpTopTime;
          _tmpTopTime = _cursor.getLong(_cursorIndexOfTopTime);
          final long _tmpRecycleTime;
          _tmpRecycleTime = _cursor.getLong(_cursorIndexOfRecycleTime);
          final String _tmpFirstImg;
          if (_cursor.isNull(_cursorIndexOfFirstImg)) {
            _tmpFirstImg = null;
          } else {
            _tmpFirstImg = _cursor.getString(_cursorIndexOfFirstImg);
          }
          final String _tmpFeatureList;
          if (_cursor.isNull(_cursorIndexOfFeatureList)) {
            _tmpFeatureList = null;
          } else {
            _tmpFeatureList = _cursor.getString(_cursorIndexOfFeatureList);
          }
          final long _tmpFileDownloadTime;
          _tmpFileDownloadTime = _cursor.getLong(_cursorIndexOfFileDownloadTime);
          _item = new PaintNoteHomePage(_tmpId,_tmpTitle,_tmpText,_tmpFolderGuid,_tmpCreateTime,_tmpUpdateTime,_tmpTopTime,_tmpRecycleTime,_tmpFirstImg,_tmpFeatureList,_tmpFileDownloadTime);
          _result.add(_item);
        }
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int countOfPaintNoteContainsAttachments() {
    final String _sql = "SELECT COUNT(DISTINCT a.paint_note_id) AS data_count FROM paint_attachments AS a INNER JOIN paint_notes AS r ON a.paint_note_id = r.id";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _result;
        if (_cursor.moveToFirst()) {
          _result = _cursor.getInt(0);
        } else {
          _result = 0;
        }
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<PaintNoteHomePage> getDeletedPaintNoteHomePageByCreateTime() {
    final String _sql = "\n"
            + "        SELECT id,title,text,folder_id,create_time,update_time,top_time,recycle_time,first_img,feature_list,file_download_time  \n"
            + "        FROM paint_notes WHERE recycle_time > 0 AND deleted != 1\n"
            + "        ORDER BY recycle_time desc,create_time desc\n"
            + "        ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfId = 0;
        final int _cursorIndexOfTitle = 1;
        final int _cursorIndexOfText = 2;
        final int _cursorIndexOfFolderGuid = 3;
        final int _cursorIndexOfCreateTime = 4;
        final int _cursorIndexOfUpdateTime = 5;
        final int _cursorIndexOfTopTime = 6;
        final int _cursorIndexOfRecycleTime = 7;
        final int _cursorIndexOfFirstImg = 8;
        final int _cursorIndexOfFeatureList = 9;
        final int _cursorIndexOfFileDownloadTime = 10;
        final List<PaintNoteHomePage> _result = new ArrayList<PaintNoteHomePage>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final PaintNoteHomePage _item;
          final String _tmpId;
          if (_cursor.isNull(_cursorIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _cursor.getString(_cursorIndexOfId);
          }
          final String _tmpTitle;
          if (_cursor.isNull(_cursorIndexOfTitle)) {
            _tmpTitle = null;
          } else {
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
          }
          final String _tmpText;
          if (_cursor.isNull(_cursorIndexOfText)) {
            _tmpText = null;
          } else {
            _tmpText = _cursor.getString(_cursorIndexOfText);
          }
          final String _tmpFolderGuid;
          if (_cursor.isNull(_cursorIndexOfFolderGuid)) {
            _tmpFolderGuid = null;
          } else {
            _tmpFolderGuid = _cursor.getString(_cursorIndexOfFolderGuid);
          }
          final long _tmpCreateTime;
          _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
          final long _tmpUpdateTime;
          _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
          final long _tmpTopTime;
          _tmpTopTime = _cursor.getLong(_cursorIndexOfTopTime);
          final long _tmpRecycleTime;
          _tmpRecycleTime = _cursor.getLong(_cursorIndexOfRecycleTime);
          final String _tmpFirstImg;
          if (_cursor.isNull(_cursorIndexOfFirstImg)) {
            _tmpFirstImg = null;
          } else {
            _tmpFirstImg = _cursor.getString(_cursorIndexOfFirstImg);
          }
          final String _tmpFeatureList;
          if (_cursor.isNull(_cursorIndexOfFeatureList)) {
            _tmpFeatureList = null;
          } else {
            _tmpFeatureList = _cursor.getString(_cursorIndexOfFeatureList);
          }
          final long _tmpFileDownloadTime;
          _tmpFileDownloadTime = _cursor.getLong(_cursorIndexOfFileDownloadTime);
          _item = new PaintNoteHomePage(_tmpId,_tmpTitle,_tmpText,_tmpFolderGuid,_tmpCreateTime,_tmpUpdateTime,_tmpTopTime,_tmpRecycleTime,_tmpFirstImg,_tmpFeatureList,_tmpFileDownloadTime);
          _result.add(_item);
        }
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<PaintNoteHomePage> getDeletedPaintNoteHomePageByUpdateTime() {
    final String _sql = "\n"
            + "        SELECT id,title,text,folder_id,create_time,update_time,top_time,recycle_time,first_img,feature_list,file_download_time\n"
            + "        FROM paint_notes WHERE recycle_time > 0 AND deleted != 1\n"
            + "        ORDER BY recycle_time desc,update_time desc\n"
            + "        ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfId = 0;
        final int _cursorIndexOfTitle = 1;
        final int _cursorIndexOfText = 2;
        final int _cursorIndexOfFolderGuid = 3;
        final int _cursorIndexOfCreateTime = 4;
        final int _cursorIndexOfUpdateTime = 5;
        final int _cursorIndexOfTopTime = 6;
        final int _cursorIndexOfRecycleTime = 7;
        final int _cursorIndexOfFirstImg = 8;
        final int _cursorIndexOfFeatureList = 9;
        final int _cursorIndexOfFileDownloadTime = 10;
        final List<PaintNoteHomePage> _result = new ArrayList<PaintNoteHomePage>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final PaintNoteHomePage _item;
          final String _tmpId;
          if (_cursor.isNull(_cursorIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _cursor.getString(_cursorIndexOfId);
          }
          final String _tmpTitle;
          if (_cursor.isNull(_cursorIndexOfTitle)) {
            _tmpTitle = null;
          } else {
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
          }
          final String _tmpText;
          if (_cursor.isNull(_cursorIndexOfText)) {
            _tmpText = null;
          } else {
            _tmpText = _cursor.getString(_cursorIndexOfText);
          }
          final String _tmpFolderGuid;
          if (_cursor.isNull(_cursorIndexOfFolderGuid)) {
            _tmpFolderGuid = null;
          } else {
            _tmpFolderGuid = _cursor.getString(_cursorIndexOfFolderGuid);
          }
          final long _tmpCreateTime;
          _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
          final long _tmpUpdateTime;
          _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
          final long _tmpTopTime;
          _tmpTopTime = _cursor.getLong(_cursorIndexOfTopTime);
          final long _tmpRecycleTime;
          _tmpRecycleTime = _cursor.getLong(_cursorIndexOfRecycleTime);
          final String _tmpFirstImg;
          if (_cursor.isNull(_cursorIndexOfFirstImg)) {
            _tmpFirstImg = null;
          } else {
            _tmpFirstImg = _cursor.getString(_cursorIndexOfFirstImg);
          }
          final String _tmpFeatureList;
          if (_cursor.isNull(_cursorIndexOfFeatureList)) {
            _tmpFeatureList = null;
          } else {
            _tmpFeatureList = _cursor.getString(_cursorIndexOfFeatureList);
          }
          final long _tmpFileDownloadTime;
          _tmpFileDownloadTime = _cursor.getLong(_cursorIndexOfFileDownloadTime);
          _item = new PaintNoteHomePage(_tmpId,_tmpTitle,_tmpText,_tmpFolderGuid,_tmpCreateTime,_tmpUpdateTime,_tmpTopTime,_tmpRecycleTime,_tmpFirstImg,_tmpFeatureList,_tmpFileDownloadTime);
          _result.add(_item);
        }
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public PaintNoteHomePage getPaintNoteHomePageById(final String id) {
    final String _sql = "\n"
            + "        SELECT id,title,text,folder_id,create_time,update_time,top_time,recycle_time,encrypted,first_img,file_download_time \n"
            + "        FROM paint_notes WHERE id = ?\n"
            + "        ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfId = 0;
        final int _cursorIndexOfTitle = 1;
        final int _cursorIndexOfText = 2;
        final int _cursorIndexOfFolderGuid = 3;
        final int _cursorIndexOfCreateTime = 4;
        final int _cursorIndexOfUpdateTime = 5;
        final int _cursorIndexOfTopTime = 6;
        final int _cursorIndexOfRecycleTime = 7;
        final int _cursorIndexOfFirstImg = 9;
        final int _cursorIndexOfFileDownloadTime = 10;
        final PaintNoteHomePage _result;
        if (_cursor.moveToFirst()) {
          final String _tmpId;
          if (_cursor.isNull(_cursorIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _cursor.getString(_cursorIndexOfId);
          }
          final String _tmpTitle;
          if (_cursor.isNull(_cursorIndexOfTitle)) {
            _tmpTitle = null;
          } else {
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
          }
          final String _tmpText;
          if (_cursor.isNull(_cursorIndexOfText)) {
            _tmpText = null;
          } else {
            _tmpText = _cursor.getString(_cursorIndexOfText);
          }
          final String _tmpFolderGuid;
          if (_cursor.isNull(_cursorIndexOfFolderGuid)) {
            _tmpFolderGuid = null;
          } else {
            _tmpFolderGuid = _cursor.getString(_cursorIndexOfFolderGuid);
          }
          final long _tmpCreateTime;
          _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
          final long _tmpUpdateTime;
          _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
          final long _tmpTopTime;
          _tmpTopTime = _cursor.getLong(_cursorIndexOfTopTime);
          final long _tmpRecycleTime;
          _tmpRecycleTime = _cursor.getLong(_cursorIndexOfRecycleTime);
          final String _tmpFirstImg;
          if (_cursor.isNull(_cursorIndexOfFirstImg)) {
            _tmpFirstImg = null;
          } else {
            _tmpFirstImg = _cursor.getString(_cursorIndexOfFirstImg);
          }
          final long _tmpFileDownloadTime;
          _tmpFileDownloadTime = _cursor.getLong(_cursorIndexOfFileDownloadTime);
          _result = new PaintNoteHomePage(_tmpId,_tmpTitle,_tmpText,_tmpFolderGuid,_tmpCreateTime,_tmpUpdateTime,_tmpTopTime,_tmpRecycleTime,_tmpFirstImg,null,_tmpFileDownloadTime);
        } else {
          _result = null;
        }
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<PaintNoteSearchItem> getAllPaintNoteSearchItemsWithoutRecentDeleted() {
    final String _sql = "\n"
            + "        SELECT N.id,N.title,N.text,N.folder_id,N.create_time,N.update_time,N.top_time,N.recycle_time,N.first_img,N.state,N.encrypted\n"
            + "        FROM paint_notes N INNER JOIN folders F ON N.folder_id = F.guid\n"
            + "        WHERE F.encrypted != 1 AND N.deleted != 1 AND N.recycle_time = 0\n"
            + "        ORDER BY N.update_time desc,N.create_time desc\n"
            + "        ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfId = 0;
        final int _cursorIndexOfTitle = 1;
        final int _cursorIndexOfText = 2;
        final int _cursorIndexOfFolderGuid = 3;
        final int _cursorIndexOfCreateTime = 4;
        final int _cursorIndexOfUpdateTime = 5;
        final int _cursorIndexOfTopTime = 6;
        final int _cursorIndexOfRecycleTime = 7;
        final int _cursorIndexOfFirstImg = 8;
        final int _cursorIndexOfState = 9;
        final int _cursorIndexOfEncrypted = 10;
        final List<PaintNoteSearchItem> _result = new ArrayList<PaintNoteSearchItem>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final PaintNoteSearchItem _item;
          final String _tmpId;
          if (_cursor.isNull(_cursorIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _cursor.getString(_cursorIndexOfId);
          }
          final String _tmpTitle;
          if (_cursor.isNull(_cursorIndexOfTitle)) {
            _tmpTitle = null;
          } else {
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
          }
          final String _tmpText;
          if (_cursor.isNull(_cursorIndexOfText)) {
            _tmpText = null;
          } else {
            _tmpText = _cursor.getString(_cursorIndexOfText);
          }
          final String _tmpFolderGuid;
          if (_cursor.isNull(_cursorIndexOfFolderGuid)) {
            _tmpFolderGuid = null;
          } else {
            _tmpFolderGuid = _cursor.getString(_cursorIndexOfFolderGuid);
          }
          final long _tmpCreateTime;
          _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
          final long _tmpUpdateTime;
          _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
          final long _tmpTopTime;
          _tmpTopTime = _cursor.getLong(_cursorIndexOfTopTime);
          final long _tmpRecycleTime;
          _tmpRecycleTime = _cursor.getLong(_cursorIndexOfRecycleTime);
          final String _tmpFirstImg;
          if (_cursor.isNull(_cursorIndexOfFirstImg)) {
            _tmpFirstImg = null;
          } else {
            _tmpFirstImg = _cursor.getString(_cursorIndexOfFirstImg);
          }
          final int _tmpState;
          _tmpState = _cursor.getInt(_cursorIndexOfState);
          final int _tmpEncrypted;
          _tmpEncrypted = _cursor.getInt(_cursorIndexOfEncrypted);
          _item = new PaintNoteSearchItem(_tmpId,_tmpTitle,_tmpText,_tmpFolderGuid,_tmpCreateTime,_tmpUpdateTime,_tmpTopTime,_tmpRecycleTime,_tmpFirstImg,_tmpState,_tmpEncrypted);
          _result.add(_item);
        }
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<PaintNoteSearchItem> getAllPaintNoteSearchItems() {
    final String _sql = "\n"
            + "        SELECT N.id,N.title,N.text,N.folder_id,N.create_time,N.update_time,N.top_time,N.recycle_time,N.first_img,N.state,N.encrypted\n"
            + "        FROM paint_notes N INNER JOIN folders F ON N.folder_id = F.guid\n"
            + "        WHERE F.encrypted != 1 AND N.deleted != 1\n"
            + "        ORDER BY N.update_time desc,N.create_time desc\n"
            + "        ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfId = 0;
        final int _cursorIndexOfTitle = 1;
        final int _cursorIndexOfText = 2;
        final int _cursorIndexOfFolderGuid = 3;
        final int _cursorIndexOfCreateTime = 4;
        final int _cursorIndexOfUpdateTime = 5;
        final int _cursorIndexOfTopTime = 6;
        final int _cursorIndexOfRecycleTime = 7;
        final int _cursorIndexOfFirstImg = 8;
        final int _cursorIndexOfState = 9;
        final int _cursorIndexOfEncrypted = 10;
        final List<PaintNoteSearchItem> _result = new ArrayList<PaintNoteSearchItem>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final PaintNoteSearchItem _item;
          final String _tmpId;
          if (_cursor.isNull(_cursorIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _cursor.getString(_cursorIndexOfId);
          }
          final String _tmpTitle;
          if (_cursor.isNull(_cursorIndexOfTitle)) {
            _tmpTitle = null;
          } else {
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
          }
          final String _tmpText;
          if (_cursor.isNull(_cursorIndexOfText)) {
            _tmpText = null;
          } else {
            _tmpText = _cursor.getString(_cursorIndexOfText);
          }
          final String _tmpFolderGuid;
          if (_cursor.isNull(_cursorIndexOfFolderGuid)) {
            _tmpFolderGuid = null;
          } else {
            _tmpFolderGuid = _cursor.getString(_cursorIndexOfFolderGuid);
          }
          final long _tmpCreateTime;
          _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
          final long _tmpUpdateTime;
          _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
          final long _tmpTopTime;
          _tmpTopTime = _cursor.getLong(_cursorIndexOfTopTime);
          final long _tmpRecycleTime;
          _tmpRecycleTime = _cursor.getLong(_cursorIndexOfRecycleTime);
          final String _tmpFirstImg;
          if (_cursor.isNull(_cursorIndexOfFirstImg)) {
            _tmpFirstImg = null;
          } else {
            _tmpFirstImg = _cursor.getString(_cursorIndexOfFirstImg);
          }
          final int _tmpState;
          _tmpState = _cursor.getInt(_cursorIndexOfState);
          final int _tmpEncrypted;
          _tmpEncrypted = _cursor.getInt(_cursorIndexOfEncrypted);
          _item = new PaintNoteSearchItem(_tmpId,_tmpTitle,_tmpText,_tmpFolderGuid,_tmpCreateTime,_tmpUpdateTime,_tmpTopTime,_tmpRecycleTime,_tmpFirstImg,_tmpState,_tmpEncrypted);
          _result.add(_item);
        }
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<PaintNoteSearchItem> getPaintNoteSearchItemsByFolder(final String folderId) {
    final String _sql = "\n"
            + "        SELECT id,title,text,folder_id,create_time,update_time,top_time,recycle_time,first_img,state,encrypted\n"
            + "        FROM paint_notes\n"
            + "        WHERE folder_id = ? AND deleted != 1 AND recycle_time = 0\n"
            + "        ORDER BY update_time desc,create_time desc\n"
            + "        ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (folderId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderId);
    }
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfId = 0;
        final int _cursorIndexOfTitle = 1;
        final int _cursorIndexOfText = 2;
        final int _cursorIndexOfFolderGuid = 3;
        final int _cursorIndexOfCreateTime = 4;
        final int _cursorIndexOfUpdateTime = 5;
        final int _cursorIndexOfTopTime = 6;
        final int _cursorIndexOfRecycleTime = 7;
        final int _cursorIndexOfFirstImg = 8;
        final int _cursorIndexOfState = 9;
        final int _cursorIndexOfEncrypted = 10;
        final List<PaintNoteSearchItem> _result = new ArrayList<PaintNoteSearchItem>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final PaintNoteSearchItem _item;
          final String _tmpId;
          if (_cursor.isNull(_cursorIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _cursor.getString(_cursorIndexOfId);
          }
          final String _tmpTitle;
          if (_cursor.isNull(_cursorIndexOfTitle)) {
            _tmpTitle = null;
          } else {
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
          }
          final String _tmpText;
          if (_cursor.isNull(_cursorIndexOfText)) {
            _tmpText = null;
          } else {
            _tmpText = _cursor.getString(_cursorIndexOfText);
          }
          final String _tmpFolderGuid;
          if (_cursor.isNull(_cursorIndexOfFolderGuid)) {
            _tmpFolderGuid = null;
          } else {
            _tmpFolderGuid = _cursor.getString(_cursorIndexOfFolderGuid);
          }
          final long _tmpCreateTime;
          _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
          final long _tmpUpdateTime;
          _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
          final long _tmpTopTime;
          _tmpTopTime = _cursor.getLong(_cursorIndexOfTopTime);
          final long _tmpRecycleTime;
          _tmpRecycleTime = _cursor.getLong(_cursorIndexOfRecycleTime);
          final String _tmpFirstImg;
          if (_cursor.isNull(_cursorIndexOfFirstImg)) {
            _tmpFirstImg = null;
          } else {
            _tmpFirstImg = _cursor.getString(_cursorIndexOfFirstImg);
          }
          final int _tmpState;
          _tmpState = _cursor.getInt(_cursorIndexOfState);
          final int _tmpEncrypted;
          _tmpEncrypted = _cursor.getInt(_cursorIndexOfEncrypted);
          _item = new PaintNoteSearchItem(_tmpId,_tmpTitle,_tmpText,_tmpFolderGuid,_tmpCreateTime,_tmpUpdateTime,_tmpTopTime,_tmpRecycleTime,_tmpFirstImg,_tmpState,_tmpEncrypted);
          _result.add(_item);
        }
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<PaintNoteSearchItem> getRecentDeletedPaintNoteSearchItems() {
    final String _sql = "\n"
            + "        SELECT id,title,text,folder_id,create_time,update_time,top_time,recycle_time,first_img,state,encrypted\n"
            + "        FROM paint_notes\n"
            + "        WHERE recycle_time > 0 AND deleted != 1\n"
            + "        ORDER BY recycle_time desc,update_time desc\n"
            + "        ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfId = 0;
        final int _cursorIndexOfTitle = 1;
        final int _cursorIndexOfText = 2;
        final int _cursorIndexOfFolderGuid = 3;
        final int _cursorIndexOfCreateTime = 4;
        final int _cursorIndexOfUpdateTime = 5;
        final int _cursorIndexOfTopTime = 6;
        final int _cursorIndexOfRecycleTime = 7;
        final int _cursorIndexOfFirstImg = 8;
        final int _cursorIndexOfState = 9;
        final int _cursorIndexOfEncrypted = 10;
        final List<PaintNoteSearchItem> _result = new ArrayList<PaintNoteSearchItem>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final PaintNoteSearchItem _item;
          final String _tmpId;
          if (_cursor.isNull(_cursorIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _cursor.getString(_cursorIndexOfId);
          }
          final String _tmpTitle;
          if (_cursor.isNull(_cursorIndexOfTitle)) {
            _tmpTitle = null;
          } else {
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
          }
          final String _tmpText;
          if (_cursor.isNull(_cursorIndexOfText)) {
            _tmpText = null;
          } else {
            _tmpText = _cursor.getString(_cursorIndexOfText);
          }
          final String _tmpFolderGuid;
          if (_cursor.isNull(_cursorIndexOfFolderGuid)) {
            _tmpFolderGuid = null;
          } else {
            _tmpFolderGuid = _cursor.getString(_cursorIndexOfFolderGuid);
          }
          final long _tmpCreateTime;
          _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
          final long _tmpUpdateTime;
          _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
          final long _tmpTopTime;
          _tmpTopTime = _cursor.getLong(_cursorIndexOfTopTime);
          final long _tmpRecycleTime;
          _tmpRecycleTime = _cursor.getLong(_cursorIndexOfRecycleTime);
          final String _tmpFirstImg;
          if (_cursor.isNull(_cursorIndexOfFirstImg)) {
            _tmpFirstImg = null;
          } else {
            _tmpFirstImg = _cursor.getString(_cursorIndexOfFirstImg);
          }
          final int _tmpState;
          _tmpState = _cursor.getInt(_cursorIndexOfState);
          final int _tmpEncrypted;
          _tmpEncrypted = _cursor.getInt(_cursorIndexOfEncrypted);
          _item = new PaintNoteSearchItem(_tmpId,_tmpTitle,_tmpText,_tmpFolderGuid,_tmpCreateTime,_tmpUpdateTime,_tmpTopTime,_tmpRecycleTime,_tmpFirstImg,_tmpState,_tmpEncrypted);
          _result.add(_item);
        }
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<PaintNoteSearchItemWithFolderName> findAllPaintNoteSearchItemsWithFolderName() {
    final String _sql = "\n"
            + "        SELECT f.name, pn.id, pn.title, pn.text, pn.folder_id, pn.create_time, pn.update_time, pn.top_time, pn.recycle_time, pn.first_img, pn.state, pn.encrypted\n"
            + "        FROM folders f, paint_notes pn\n"
            + "        ON f.guid == pn.folder_id\n"
            + "        WHERE pn.deleted != 1\n"
            + "        ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfFolderName = 0;
        final int _cursorIndexOfId = 1;
        final int _cursorIndexOfTitle = 2;
        final int _cursorIndexOfText = 3;
        final int _cursorIndexOfFolderGuid = 4;
        final int _cursorIndexOfCreateTime = 5;
        final int _cursorIndexOfUpdateTime = 6;
        final int _cursorIndexOfTopTime = 7;
        final int _cursorIndexOfRecycleTime = 8;
        final int _cursorIndexOfFirstImg = 9;
        final int _cursorIndexOfState = 10;
        final int _cursorIndexOfEncrypted = 11;
        final List<PaintNoteSearchItemWithFolderName> _result = new ArrayList<PaintNoteSearchItemWithFolderName>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final PaintNoteSearchItemWithFolderName _item;
          final String _tmpFolderName;
          if (_cursor.isNull(_cursorIndexOfFolderName)) {
            _tmpFolderName = null;
          } else {
            _tmpFolderName = _cursor.getString(_cursorIndexOfFolderName);
          }
          final PaintNoteSearchItem _tmpPaintNoteSearchItem;
          final String _tmpId;
          if (_cursor.isNull(_cursorIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _cursor.getString(_cursorIndexOfId);
          }
          final String _tmpTitle;
          if (_cursor.isNull(_cursorIndexOfTitle)) {
            _tmpTitle = null;
          } else {
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
          }
          final String _tmpText;
          if (_cursor.isNull(_cursorIndexOfText)) {
            _tmpText = null;
          } else {
            _tmpText = _cursor.getString(_cursorIndexOfText);
          }
          final String _tmpFolderGuid;
          if (_cursor.isNull(_cursorIndexOfFolderGuid)) {
            _tmpFolderGuid = null;
          } else {
            _tmpFolderGuid = _cursor.getString(_cursorIndexOfFolderGuid);
          }
          final long _tmpCreateTime;
          _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
          final long _tmpUpdateTime;
          _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
          final long _tmpTopTime;
          _tmpTopTime = _cursor.getLong(_cursorIndexOfTopTime);
          final long _tmpRecycleTime;
          _tmpRecycleTime = _cursor.getLong(_cursorIndexOfRecycleTime);
          final String _tmpFirstImg;
          if (_cursor.isNull(_cursorIndexOfFirstImg)) {
            _tmpFirstImg = null;
          } else {
            _tmpFirstImg = _cursor.getString(_cursorIndexOfFirstImg);
          }
          final int _tmpState;
          _tmpState = _cursor.getInt(_cursorIndexOfState);
          final int _tmpEncrypted;
          _tmpEncrypted = _cursor.getInt(_cursorIndexOfEncrypted);
          _tmpPaintNoteSearchItem = new PaintNoteSearchItem(_tmpId,_tmpTitle,_tmpText,_tmpFolderGuid,_tmpCreateTime,_tmpUpdateTime,_tmpTopTime,_tmpRecycleTime,_tmpFirstImg,_tmpState,_tmpEncrypted);
          _item = new PaintNoteSearchItemWithFolderName(_tmpFolderName,_tmpPaintNoteSearchItem);
          _result.add(_item);
        }
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<PaintNoteSearchItemWithFolderName> findPaintNoteSearchItemsWithFolderNameInLastMinute(
      final long currentTime) {
    final String _sql = "\n"
            + "        SELECT f.name, pn.id, pn.title, pn.text, pn.folder_id, pn.create_time, pn.update_time, pn.top_time, pn.recycle_time, pn.first_img, pn.state, pn.encrypted\n"
            + "        FROM folders f, paint_notes pn\n"
            + "        ON f.guid == pn.folder_id\n"
            + "        WHERE pn.deleted != 1 AND ((? - pn.timestamp) <= 60000 OR (? - pn.update_time) <= 60000)\n"
            + "        ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, currentTime);
    _argIndex = 2;
    _statement.bindLong(_argIndex, currentTime);
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfFolderName = 0;
        final int _cursorIndexOfId = 1;
        final int _cursorIndexOfTitle = 2;
        final int _cursorIndexOfText = 3;
        final int _cursorIndexOfFolderGuid = 4;
        final int _cursorIndexOfCreateTime = 5;
        final int _cursorIndexOfUpdateTime = 6;
        final int _cursorIndexOfTopTime = 7;
        final int _cursorIndexOfRecycleTime = 8;
        final int _cursorIndexOfFirstImg = 9;
        final int _cursorIndexOfState = 10;
        final int _cursorIndexOfEncrypted = 11;
        final List<PaintNoteSearchItemWithFolderName> _result = new ArrayList<PaintNoteSearchItemWithFolderName>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final PaintNoteSearchItemWithFolderName _item;
          final String _tmpFolderName;
          if (_cursor.isNull(_cursorIndexOfFolderName)) {
            _tmpFolderName = null;
          } else {
            _tmpFolderName = _cursor.getString(_cursorIndexOfFolderName);
          }
          final PaintNoteSearchItem _tmpPaintNoteSearchItem;
          final String _tmpId;
          if (_cursor.isNull(_cursorIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _cursor.getString(_cursorIndexOfId);
          }
          final String _tmpTitle;
          if (_cursor.isNull(_cursorIndexOfTitle)) {
            _tmpTitle = null;
          } else {
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
          }
          final String _tmpText;
          if (_cursor.isNull(_cursorIndexOfText)) {
            _tmpText = null;
          } else {
            _tmpText = _cursor.getString(_cursorIndexOfText);
          }
          final String _tmpFolderGuid;
          if (_cursor.isNull(_cursorIndexOfFolderGuid)) {
            _tmpFolderGuid = null;
          } else {
            _tmpFolderGuid = _cursor.getString(_cursorIndexOfFolderGuid);
          }
          final long _tmpCreateTime;
          _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
          final long _tmpUpdateTime;
          _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
          final long _tmpTopTime;
          _tmpTopTime = _cursor.getLong(_cursorIndexOfTopTime);
          final long _tmpRecycleTime;
          _tmpRecycleTime = _cursor.getLong(_cursorIndexOfRecycleTime);
          final String _tmpFirstImg;
          if (_cursor.isNull(_cursorIndexOfFirstImg)) {
            _tmpFirstImg = null;
          } else {
            _tmpFirstImg = _cursor.getString(_cursorIndexOfFirstImg);
          }
          final int _tmpState;
          _tmpState = _cursor.getInt(_cursorIndexOfState);
          final int _tmpEncrypted;
          _tmpEncrypted = _cursor.getInt(_cursorIndexOfEncrypted);
          _tmpPaintNoteSearchItem = new PaintNoteSearchItem(_tmpId,_tmpTitle,_tmpText,_tmpFolderGuid,_tmpCreateTime,_tmpUpdateTime,_tmpTopTime,_tmpRecycleTime,_tmpFirstImg,_tmpState,_tmpEncrypted);
          _item = new PaintNoteSearchItemWithFolderName(_tmpFolderName,_tmpPaintNoteSearchItem);
          _result.add(_item);
        }
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Folder getFolderById(final String id) {
    final String _sql = "SELECT * FROM folders WHERE guid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "created_time");
      final int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "data1");
      final int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "data2");
      final int _cursorIndexOfEncrypted = CursorUtil.getColumnIndexOrThrow(_cursor, "encrypted");
      final int _cursorIndexOfEncryptSysVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "encryptSysVersion");
      final int _cursorIndexOfEncryptedPre = CursorUtil.getColumnIndexOrThrow(_cursor, "encrypted_pre");
      final int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "extra");
      final int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "guid");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfModifyDevice = CursorUtil.getColumnIndexOrThrow(_cursor, "modify_device");
      final int _cursorIndexOfModifyTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modify_time");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfSysVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "sysVersion");
      final Folder _result;
      if (_cursor.moveToFirst()) {
        _result = new Folder();
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfCreateTime)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfCreateTime);
        }
        _result.createTime = DateConverters.timestampToDate(_tmp);
        if (_cursor.isNull(_cursorIndexOfData1)) {
          _result.data1 = null;
        } else {
          _result.data1 = _cursor.getString(_cursorIndexOfData1);
        }
        if (_cursor.isNull(_cursorIndexOfData2)) {
          _result.data2 = null;
        } else {
          _result.data2 = _cursor.getString(_cursorIndexOfData2);
        }
        _result.encrypted = _cursor.getInt(_cursorIndexOfEncrypted);
        _result.encryptSysVersion = _cursor.getLong(_cursorIndexOfEncryptSysVersion);
        _result.encryptedPre = _cursor.getInt(_cursorIndexOfEncryptedPre);
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfExtra)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfExtra);
        }
        _result.extra = __folderExtraConverters.stringToFolderExtra(_tmp_1);
        if (_cursor.isNull(_cursorIndexOfGuid)) {
          _result.guid = null;
        } else {
          _result.guid = _cursor.getString(_cursorIndexOfGuid);
        }
        _result.id = _cursor.getInt(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfName)) {
          _result.name = null;
        } else {
          _result.name = _cursor.getString(_cursorIndexOfName);
        }
        if (_cursor.isNull(_cursorIndexOfModifyDevice)) {
          _result.modifyDevice = null;
        } else {
          _result.modifyDevice = _cursor.getString(_cursorIndexOfModifyDevice);
        }
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfModifyTime)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfModifyTime);
        }
        _result.modifyTime = DateConverters.timestampToDate(_tmp_2);
        _result.state = _cursor.getInt(_cursorIndexOfState);
        _result.sysVersion = _cursor.getLong(_cursorIndexOfSysVersion);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<PaintNoteSearchItem> getPaintNoteCardItemsByFolderId(final String folderId,
      final int limit) {
    final String _sql = "\n"
            + "        SELECT id, title, text, folder_id, create_time, update_time, top_time, recycle_time, first_img, state, encrypted\n"
            + "        FROM paint_notes\n"
            + "        WHERE folder_id = ? AND deleted != 1 AND recycle_time = 0\n"
            + "        ORDER BY update_time DESC\n"
            + "        LIMIT ?\n"
            + "        ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (folderId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderId);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, limit);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = 0;
      final int _cursorIndexOfTitle = 1;
      final int _cursorIndexOfText = 2;
      final int _cursorIndexOfFolderGuid = 3;
      final int _cursorIndexOfCreateTime = 4;
      final int _cursorIndexOfUpdateTime = 5;
      final int _cursorIndexOfTopTime = 6;
      final int _cursorIndexOfRecycleTime = 7;
      final int _cursorIndexOfFirstImg = 8;
      final int _cursorIndexOfState = 9;
      final int _cursorIndexOfEncrypted = 10;
      final List<PaintNoteSearchItem> _result = new ArrayList<PaintNoteSearchItem>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final PaintNoteSearchItem _item;
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        final String _tmpText;
        if (_cursor.isNull(_cursorIndexOfText)) {
          _tmpText = null;
        } else {
          _tmpText = _cursor.getString(_cursorIndexOfText);
        }
        final String _tmpFolderGuid;
        if (_cursor.isNull(_cursorIndexOfFolderGuid)) {
          _tmpFolderGuid = null;
        } else {
          _tmpFolderGuid = _cursor.getString(_cursorIndexOfFolderGuid);
        }
        final long _tmpCreateTime;
        _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
        final long _tmpUpdateTime;
        _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
        final long _tmpTopTime;
        _tmpTopTime = _cursor.getLong(_cursorIndexOfTopTime);
        final long _tmpRecycleTime;
        _tmpRecycleTime = _cursor.getLong(_cursorIndexOfRecycleTime);
        final String _tmpFirstImg;
        if (_cursor.isNull(_cursorIndexOfFirstImg)) {
          _tmpFirstImg = null;
        } else {
          _tmpFirstImg = _cursor.getString(_cursorIndexOfFirstImg);
        }
        final int _tmpState;
        _tmpState = _cursor.getInt(_cursorIndexOfState);
        final int _tmpEncrypted;
        _tmpEncrypted = _cursor.getInt(_cursorIndexOfEncrypted);
        _item = new PaintNoteSearchItem(_tmpId,_tmpTitle,_tmpText,_tmpFolderGuid,_tmpCreateTime,_tmpUpdateTime,_tmpTopTime,_tmpRecycleTime,_tmpFirstImg,_tmpState,_tmpEncrypted);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<PaintNoteSearchItem> getAllPaintNoteCardItemsByUpdateTime(final int limit) {
    final String _sql = "\n"
            + "        SELECT pn.id, pn.title, pn.text, pn.folder_id, pn.create_time, pn.update_time, pn.top_time, pn.recycle_time, pn.first_img, pn.state, pn.encrypted\n"
            + "        FROM paint_notes pn\n"
            + "        INNER JOIN folders f ON pn.folder_id = f.guid\n"
            + "        WHERE pn.recycle_time = 0 AND pn.deleted != 1 AND f.encrypted != 1\n"
            + "        ORDER BY pn.update_time DESC\n"
            + "        LIMIT ?\n"
            + "        ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, limit);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = 0;
      final int _cursorIndexOfTitle = 1;
      final int _cursorIndexOfText = 2;
      final int _cursorIndexOfFolderGuid = 3;
      final int _cursorIndexOfCreateTime = 4;
      final int _cursorIndexOfUpdateTime = 5;
      final int _cursorIndexOfTopTime = 6;
      final int _cursorIndexOfRecycleTime = 7;
      final int _cursorIndexOfFirstImg = 8;
      final int _cursorIndexOfState = 9;
      final int _cursorIndexOfEncrypted = 10;
      final List<PaintNoteSearchItem> _result = new ArrayList<PaintNoteSearchItem>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final PaintNoteSearchItem _item;
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        final String _tmpText;
        if (_cursor.isNull(_cursorIndexOfText)) {
          _tmpText = null;
        } else {
          _tmpText = _cursor.getString(_cursorIndexOfText);
        }
        final String _tmpFolderGuid;
        if (_cursor.isNull(_cursorIndexOfFolderGuid)) {
          _tmpFolderGuid = null;
        } else {
          _tmpFolderGuid = _cursor.getString(_cursorIndexOfFolderGuid);
        }
        final long _tmpCreateTime;
        _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
        final long _tmpUpdateTime;
        _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
        final long _tmpTopTime;
        _tmpTopTime = _cursor.getLong(_cursorIndexOfTopTime);
        final long _tmpRecycleTime;
        _tmpRecycleTime = _cursor.getLong(_cursorIndexOfRecycleTime);
        final String _tmpFirstImg;
        if (_cursor.isNull(_cursorIndexOfFirstImg)) {
          _tmpFirstImg = null;
        } else {
          _tmpFirstImg = _cursor.getString(_cursorIndexOfFirstImg);
        }
        final int _tmpState;
        _tmpState = _cursor.getInt(_cursorIndexOfState);
        final int _tmpEncrypted;
        _tmpEncrypted = _cursor.getInt(_cursorIndexOfEncrypted);
        _item = new PaintNoteSearchItem(_tmpId,_tmpTitle,_tmpText,_tmpFolderGuid,_tmpCreateTime,_tmpUpdateTime,_tmpTopTime,_tmpRecycleTime,_tmpFirstImg,_tmpState,_tmpEncrypted);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public PaintNoteSearchItem getPaintNoteByIdNoDeleteExcludeFolder(final String id,
      final String folderId) {
    final String _sql = "\n"
            + "        SELECT id, title, text, folder_id, create_time, update_time, top_time, recycle_time, first_img, state, encrypted\n"
            + "        FROM paint_notes\n"
            + "        WHERE id = ? AND deleted != 1 AND encrypted = 0 AND recycle_time = 0 AND folder_id != ?\n"
            + "        ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    _argIndex = 2;
    if (folderId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = 0;
      final int _cursorIndexOfTitle = 1;
      final int _cursorIndexOfText = 2;
      final int _cursorIndexOfFolderGuid = 3;
      final int _cursorIndexOfCreateTime = 4;
      final int _cursorIndexOfUpdateTime = 5;
      final int _cursorIndexOfTopTime = 6;
      final int _cursorIndexOfRecycleTime = 7;
      final int _cursorIndexOfFirstImg = 8;
      final int _cursorIndexOfState = 9;
      final int _cursorIndexOfEncrypted = 10;
      final PaintNoteSearchItem _result;
      if (_cursor.moveToFirst()) {
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        final String _tmpText;
        if (_cursor.isNull(_cursorIndexOfText)) {
          _tmpText = null;
        } else {
          _tmpText = _cursor.getString(_cursorIndexOfText);
        }
        final String _tmpFolderGuid;
        if (_cursor.isNull(_cursorIndexOfFolderGuid)) {
          _tmpFolderGuid = null;
        } else {
          _tmpFolderGuid = _cursor.getString(_cursorIndexOfFolderGuid);
        }
        final long _tmpCreateTime;
        _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
        final long _tmpUpdateTime;
        _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
        final long _tmpTopTime;
        _tmpTopTime = _cursor.getLong(_cursorIndexOfTopTime);
        final long _tmpRecycleTime;
        _tmpRecycleTime = _cursor.getLong(_cursorIndexOfRecycleTime);
        final String _tmpFirstImg;
        if (_cursor.isNull(_cursorIndexOfFirstImg)) {
          _tmpFirstImg = null;
        } else {
          _tmpFirstImg = _cursor.getString(_cursorIndexOfFirstImg);
        }
        final int _tmpState;
        _tmpState = _cursor.getInt(_cursorIndexOfState);
        final int _tmpEncrypted;
        _tmpEncrypted = _cursor.getInt(_cursorIndexOfEncrypted);
        _result = new PaintNoteSearchItem(_tmpId,_tmpTitle,_tmpText,_tmpFolderGuid,_tmpCreateTime,_tmpUpdateTime,_tmpTopTime,_tmpRecycleTime,_tmpFirstImg,_tmpState,_tmpEncrypted);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<PaintNoteWithAttachments> getAllPaintNoteWithAttachmentsForBackup(
      final String defaultEncryptedFolderId) {
    final String _sql = "\n"
            + "        SELECT pn.* FROM paint_notes pn\n"
            + "        INNER JOIN folders f ON pn.folder_id = f.guid\n"
            + "        WHERE (F.encrypted != 1 OR f.guid = ?)\n"
            + "        AND pn.deleted != 1\n"
            + "    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (defaultEncryptedFolderId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, defaultEncryptedFolderId);
    }
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
      try {
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
        final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
        final int _cursorIndexOfContentId = CursorUtil.getColumnIndexOrThrow(_cursor, "content_id");
        final int _cursorIndexOfFolderGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "folder_id");
        final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
        final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
        final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
        final int _cursorIndexOfTopTime = CursorUtil.getColumnIndexOrThrow(_cursor, "top_time");
        final int _cursorIndexOfRecycleTime = CursorUtil.getColumnIndexOrThrow(_cursor, "recycle_time");
        final int _cursorIndexOfRecycleTimePre = CursorUtil.getColumnIndexOrThrow(_cursor, "recycle_time_pre");
        final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
        final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
        final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
        final int _cursorIndexOfSysVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "sysVersion");
        final int _cursorIndexOfEncrypted = CursorUtil.getColumnIndexOrThrow(_cursor, "encrypted");
        final int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "extra");
        final int _cursorIndexOfFirstImg = CursorUtil.getColumnIndexOrThrow(_cursor, "first_img");
        final int _cursorIndexOfFeatureList = CursorUtil.getColumnIndexOrThrow(_cursor, "feature_list");
        final int _cursorIndexOfSysProtocolVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "sys_protocol_version");
        final int _cursorIndexOfFileDownloadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "file_download_time");
        final ArrayMap<String, ArrayList<PaintAttachment>> _collectionAttachments = new ArrayMap<String, ArrayList<PaintAttachment>>();
        while (_cursor.moveToNext()) {
          final String _tmpKey;
          if (_cursor.isNull(_cursorIndexOfId)) {
            _tmpKey = null;
          } else {
            _tmpKey = _cursor.getString(_cursorIndexOfId);
          }
          if (_tmpKey != null) {
            if (!_collectionAttachments.containsKey(_tmpKey)) {
              _collectionAttachments.put(_tmpKey, new ArrayList<PaintAttachment>());
            }
          }
        }
        _cursor.moveToPosition(-1);
        __fetchRelationshippaintAttachmentsAscomOplusNoteRepoNoteEntityPaintAttachment(_collectionAttachments);
        final List<PaintNoteWithAttachments> _result = new ArrayList<PaintNoteWithAttachments>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final PaintNoteWithAttachments _item;
          final PaintNote _tmpPaintNote;
          final String _tmpId;
          if (_cursor.isNull(_cursorIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _cursor.getString(_cursorIndexOfId);
          }
          final String _tmpTitle;
          if (_cursor.isNull(_cursorIndexOfTitle)) {
            _tmpTitle = null;
          } else {
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
          }
          final String _tmpText;
          if (_cursor.isNull(_cursorIndexOfText)) {
            _tmpText = null;
          } else {
            _tmpText = _cursor.getString(_cursorIndexOfText);
          }
          final String _tmpContentId;
          if (_cursor.isNull(_cursorIndexOfContentId)) {
            _tmpContentId = null;
          } else {
            _tmpContentId = _cursor.getString(_cursorIndexOfContentId);
          }
          final String _tmpFolderGuid;
          if (_cursor.isNull(_cursorIndexOfFolderGuid)) {
            _tmpFolderGuid = null;
          } else {
            _tmpFolderGuid = _cursor.getString(_cursorIndexOfFolderGuid);
          }
          final long _tmpTimestamp;
          _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
          final long _tmpCreateTime;
          _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
          final long _tmpUpdateTime;
          _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
          final long _tmpTopTime;
          _tmpTopTime = _cursor.getLong(_cursorIndexOfTopTime);
          final long _tmpRecycleTime;
          _tmpRecycleTime = _cursor.getLong(_cursorIndexOfRecycleTime);
          final Long _tmpRecycleTimePre;
          if (_cursor.isNull(_cursorIndexOfRecycleTimePre)) {
            _tmpRecycleTimePre = null;
          } else {
            _tmpRecycleTimePre = _cursor.getLong(_cursorIndexOfRecycleTimePre);
          }
          final int _tmpState;
          _tmpState = _cursor.getInt(_cursorIndexOfState);
          final boolean _tmpDeleted;
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfDeleted);
          _tmpDeleted = _tmp != 0;
          final int _tmpVersion;
          _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
          final Long _tmpSysVersion;
          if (_cursor.isNull(_cursorIndexOfSysVersion)) {
            _tmpSysVersion = null;
          } else {
            _tmpSysVersion = _cursor.getLong(_cursorIndexOfSysVersion);
          }
          final int _tmpEncrypted;
          _tmpEncrypted = _cursor.getInt(_cursorIndexOfEncrypted);
          final PaintNoteExtra _tmpExtra;
          final String _tmp_1;
          if (_cursor.isNull(_cursorIndexOfExtra)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getString(_cursorIndexOfExtra);
          }
          _tmpExtra = __paintNoteExtraConverter.stringToPaintNoteExtra(_tmp_1);
          final String _tmpFirstImg;
          if (_cursor.isNull(_cursorIndexOfFirstImg)) {
            _tmpFirstImg = null;
          } else {
            _tmpFirstImg = _cursor.getString(_cursorIndexOfFirstImg);
          }
          final String _tmpFeatureList;
          if (_cursor.isNull(_cursorIndexOfFeatureList)) {
            _tmpFeatureList = null;
          } else {
            _tmpFeatureList = _cursor.getString(_cursorIndexOfFeatureList);
          }
          final long _tmpSysProtocolVersion;
          _tmpSysProtocolVersion = _cursor.getLong(_cursorIndexOfSysProtocolVersion);
          final long _tmpFileDownloadTime;
          _tmpFileDownloadTime = _cursor.getLong(_cursorIndexOfFileDownloadTime);
          _tmpPaintNote = new PaintNote(_tmpId,_tmpTitle,_tmpText,_tmpContentId,_tmpFolderGuid,_tmpTimestamp,_tmpCreateTime,_tmpUpdateTime,_tmpTopTime,_tmpRecycleTime,_tmpRecycleTimePre,_tmpState,_tmpDeleted,_tmpVersion,_tmpSysVersion,_tmpEncrypted,_tmpExtra,_tmpFirstImg,_tmpFeatureList,_tmpSysProtocolVersion,_tmpFileDownloadTime);
          final ArrayList<PaintAttachment> _tmpAttachmentsCollection;
          final String _tmpKey_1;
          if (_cursor.isNull(_cursorIndexOfId)) {
            _tmpKey_1 = null;
          } else {
            _tmpKey_1 = _cursor.getString(_cursorIndexOfId);
          }
          if (_tmpKey_1 != null) {
            _tmpAttachmentsCollection = _collectionAttachments.get(_tmpKey_1);
          } else {
            _tmpAttachmentsCollection = new ArrayList<PaintAttachment>();
          }
          _item = new PaintNoteWithAttachments(_tmpPaintNote,_tmpAttachmentsCollection);
          _result.add(_item);
        }
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteAttachmentsNotInList(final String noteId, final Set<String> attachmentIds) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM paint_attachments WHERE paint_note_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND id NOT IN (");
    final int _inputSize = attachmentIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    if (noteId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, noteId);
    }
    _argIndex = 2;
    for (String _item : attachmentIds) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final Collection<String> ids) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM paint_notes WHERE id IN (");
    final int _inputSize = ids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (String _item : ids) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int markDelete(final Collection<String> ids) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("UPDATE paint_notes SET state = 2, deleted = 1 where id IN (");
    final int _inputSize = ids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (String _item : ids) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int recycled(final Collection<String> ids, final long recycleTime) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("\n");
    _stringBuilder.append("        UPDATE paint_notes SET state = 2, ");
    _stringBuilder.append("\n");
    _stringBuilder.append("        recycle_time = ");
    _stringBuilder.append("?");
    _stringBuilder.append(", update_time = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" WHERE id IN (");
    final int _inputSize = ids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    _stringBuilder.append("\n");
    _stringBuilder.append("        ");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, recycleTime);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, recycleTime);
    _argIndex = 3;
    for (String _item : ids) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int recover(final Collection<String> ids, final long updateTime) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("\n");
    _stringBuilder.append("        UPDATE paint_notes SET state = 2, ");
    _stringBuilder.append("\n");
    _stringBuilder.append("        recycle_time = 0, update_time = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" WHERE id IN (");
    final int _inputSize = ids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    _stringBuilder.append("\n");
    _stringBuilder.append("        ");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, updateTime);
    _argIndex = 2;
    for (String _item : ids) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int changeFolder(final Collection<String> ids, final String folderId) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("UPDATE paint_notes SET state = 2, folder_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" WHERE id IN (");
    final int _inputSize = ids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    if (folderId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, folderId);
    }
    _argIndex = 2;
    for (String _item : ids) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int changeFolderAndEncrypt(final Collection<String> ids, final String folderId,
      final int encrypted) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("UPDATE paint_notes SET state = 2, folder_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append(", encrypted = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" WHERE id IN (");
    final int _inputSize = ids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    if (folderId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, folderId);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, encrypted);
    _argIndex = 3;
    for (String _item : ids) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int topped(final Collection<String> ids, final long topTime) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("UPDATE paint_notes SET state = 2, top_time = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" WHERE id IN (");
    final int _inputSize = ids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, topTime);
    _argIndex = 2;
    for (String _item : ids) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updateEncrypt(final int encrypted, final Collection<String> ids) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("UPDATE paint_notes SET state = 2, encrypted = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" WHERE id IN (");
    final int _inputSize = ids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, encrypted);
    _argIndex = 2;
    for (String _item : ids) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updateEncryptByFolder(final int encrypted, final Collection<String> ids) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("UPDATE paint_notes SET state = 2, encrypted = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" WHERE folder_id IN (");
    final int _inputSize = ids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, encrypted);
    _argIndex = 2;
    for (String _item : ids) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateFileDownloadTime(final List<String> ids, final long time) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("UPDATE paint_notes SET file_download_time = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" WHERE id in (");
    final int _inputSize = ids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, time);
    _argIndex = 2;
    for (String _item : ids) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  public void __fetchRelationshippaintAttachmentsAscomOplusNoteRepoNoteEntityPaintAttachment(
      @NonNull final ArrayMap<String, ArrayList<PaintAttachment>> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    if (__mapKeySet.isEmpty()) {
      return;
    }
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      RelationUtil.recursiveFetchArrayMap(_map, true, (map) -> {
        __fetchRelationshippaintAttachmentsAscomOplusNoteRepoNoteEntityPaintAttachment(map);
        return Unit.INSTANCE;
      });
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT `id`,`paint_note_id`,`type`,`file_name`,`state`,`md5`,`url`,`checkPayload`,`extra` FROM `paint_attachments` WHERE `paint_note_id` IN (");
    final int _inputSize = __mapKeySet == null ? 1 : __mapKeySet.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    if (__mapKeySet == null) {
      _stmt.bindNull(_argIndex);
    } else {
      for (String _item : __mapKeySet) {
        if (_item == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, _item);
        }
        _argIndex++;
      }
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "paint_note_id");
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfId = 0;
      final int _cursorIndexOfPaintNoteId = 1;
      final int _cursorIndexOfType = 2;
      final int _cursorIndexOfFileName = 3;
      final int _cursorIndexOfState = 4;
      final int _cursorIndexOfMd5 = 5;
      final int _cursorIndexOfUrl = 6;
      final int _cursorIndexOfCheckPayload = 7;
      final int _cursorIndexOfExtra = 8;
      while (_cursor.moveToNext()) {
        final String _tmpKey;
        if (_cursor.isNull(_itemKeyIndex)) {
          _tmpKey = null;
        } else {
          _tmpKey = _cursor.getString(_itemKeyIndex);
        }
        if (_tmpKey != null) {
          final ArrayList<PaintAttachment> _tmpRelation = _map.get(_tmpKey);
          if (_tmpRelation != null) {
            final PaintAttachment _item_1;
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final String _tmpPaintNoteId;
            if (_cursor.isNull(_cursorIndexOfPaintNoteId)) {
              _tmpPaintNoteId = null;
            } else {
              _tmpPaintNoteId = _cursor.getString(_cursorIndexOfPaintNoteId);
            }
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            final String _tmpFileName;
            if (_cursor.isNull(_cursorIndexOfFileName)) {
              _tmpFileName = null;
            } else {
              _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
            }
            final int _tmpState;
            _tmpState = _cursor.getInt(_cursorIndexOfState);
            final String _tmpMd5;
            if (_cursor.isNull(_cursorIndexOfMd5)) {
              _tmpMd5 = null;
            } else {
              _tmpMd5 = _cursor.getString(_cursorIndexOfMd5);
            }
            final String _tmpUrl;
            if (_cursor.isNull(_cursorIndexOfUrl)) {
              _tmpUrl = null;
            } else {
              _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            }
            final String _tmpCheckPayload;
            if (_cursor.isNull(_cursorIndexOfCheckPayload)) {
              _tmpCheckPayload = null;
            } else {
              _tmpCheckPayload = _cursor.getString(_cursorIndexOfCheckPayload);
            }
            final String _tmpExtra;
            if (_cursor.isNull(_cursorIndexOfExtra)) {
              _tmpExtra = null;
            } else {
              _tmpExtra = _cursor.getString(_cursorIndexOfExtra);
            }
            _item_1 = new PaintAttachment(_tmpId,_tmpPaintNoteId,_tmpType,_tmpFileName,_tmpState,_tmpMd5,_tmpUrl,_tmpCheckPayload,_tmpExtra);
            _tmpRelation.add(_item_1);
          }
        }
      }
    } finally {
      _cursor.close();
    }
  }
}
