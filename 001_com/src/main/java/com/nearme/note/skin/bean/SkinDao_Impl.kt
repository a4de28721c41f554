/*
 * Implements SkinDao against the note_skin table of a RoomDatabase, turning each call into SQL and
 * each result row into a SkinSummary. Statements whose shape never changes are built once in init
 * and kept in fields. Reads build a fresh RoomSQLiteQuery on each call, and the list delete
 * compiles its SQL on each call because its placeholder count follows the list size. Every
 * blocking method first checks that it is not inside a suspending transaction. Every write runs
 * between beginTransaction and endTransaction, so a thrown exception leaves the table unchanged.
 * getSkinSummaries is the only observable read: the invalidation tracker reruns its query when
 * note_skin changes.
 */
package com.nearme.note.skin.bean

import android.database.Cursor
import androidx.lifecycle.LiveData
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.room.util.CursorUtil
import androidx.room.util.DBUtil
import androidx.room.util.StringUtil
import androidx.sqlite.db.SupportSQLiteStatement
import java.util.concurrent.Callable

@Suppress("UNCHECKED_CAST")
class SkinDao_Impl(
  private val __db: RoomDatabase
) : SkinDao {
  /**
   * Built once in init and shared by insertSkinSummary and insertSkinSummaryList, so both write
   * through the same INSERT OR REPLACE statement and the same binding.
   */
  private val __insertionAdapterOfSkinSummary: EntityInsertionAdapter<SkinSummary>

  /**
   * Shared UPDATE used only by saveSkin, which acquires and releases it around each call so the
   * compiled statement can be reused.
   */
  private val __preparedStmtOfSaveSkin: SharedSQLiteStatement

  /**
   * Shared DELETE with no arguments, used only by deleteAll.
   */
  private val __preparedStmtOfDeleteAll: SharedSQLiteStatement
  /**
   * Creates the three reusable statements once, when the DAO is constructed, before any method can
   * reach them.
   */
  init {
    // Adapter whose bind maps one SkinSummary onto the twelve placeholders of the insert, in
    // column order.
    this.__insertionAdapterOfSkinSummary = object : EntityInsertionAdapter<SkinSummary>(__db) {
      // OR REPLACE means a row that clashes with an existing one on a primary or unique key
      // replaces that row instead of raising a constraint error, so inserting a skin that is
      // already stored overwrites it.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `note_skin` (`aid`,`id`,`md5`,`name`,`preview`,`thumbnail`,`url`,`versionCode`,`detail`,`condition`,`data1`,`data2`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)"

      // Placeholders are numbered from 1 and follow the column list of the query: aid is 1,
      // versionCode is 8 and data2 is 12. Reordering either the columns or these calls would store
      // values in the wrong columns.
      protected override fun bind(statement: SupportSQLiteStatement, entity: SkinSummary) {
        // Each nullable string goes through bindNull when it is null, because bindString does not
        // accept a null value.
        if (entity.aid == null) {
          statement.bindNull(1)
        } else {
          statement.bindString(1, entity.aid)
        }
        if (entity.id == null) {
          statement.bindNull(2)
        } else {
          statement.bindString(2, entity.id)
        }
        if (entity.md5 == null) {
          statement.bindNull(3)
        } else {
          statement.bindString(3, entity.md5)
        }
        if (entity.name == null) {
          statement.bindNull(4)
        } else {
          statement.bindString(4, entity.name)
        }
        if (entity.preview == null) {
          statement.bindNull(5)
        } else {
          statement.bindString(5, entity.preview)
        }
        if (entity.thumbnail == null) {
          statement.bindNull(6)
        } else {
          statement.bindString(6, entity.thumbnail)
        }
        if (entity.url == null) {
          statement.bindNull(7)
        } else {
          statement.bindString(7, entity.url)
        }
        // versionCode is an Int with no null branch, so it is always bound, widened to a long for
        // bindLong.
        statement.bindLong(8, entity.versionCode.toLong())
        if (entity.detail == null) {
          statement.bindNull(9)
        } else {
          statement.bindString(9, entity.detail)
        }
        if (entity.condition == null) {
          statement.bindNull(10)
        } else {
          statement.bindString(10, entity.condition)
        }
        if (entity.data1 == null) {
          statement.bindNull(11)
        } else {
          statement.bindString(11, entity.data1)
        }
        if (entity.data2 == null) {
          statement.bindNull(12)
        } else {
          statement.bindString(12, entity.data2)
        }
      }
    }
    // The placeholder order in this SQL is detail, id, condition, which is why saveSkin binds its
    // arguments in that order and not in its parameter order.
    this.__preparedStmtOfSaveSkin = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String =
          "UPDATE note_skin SET detail = ? WHERE id = ? AND condition = ?"
    }
    // Has no placeholders, so nothing is bound before it runs.
    this.__preparedStmtOfDeleteAll = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String = "DELETE FROM note_skin"
    }
  }

  /**
   * Returns LiveData whose value is every row with the given condition, recomputed by the Callable
   * below each time note_skin is invalidated while the LiveData is observed.
   */
  public override fun getSkinSummaries(condition: String): LiveData<List<SkinSummary>> {
    // Built and bound once here, outside the Callable, then reused by every rerun of the query.
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.d(1, "SELECT * FROM note_skin WHERE condition = ?")
    var _argIndex: Int = 1
    if (condition == null) {
      _statement.bindNull(_argIndex)
    } else {
      _statement.bindString(_argIndex, condition)
    }
    // Watches only the note_skin table; the false argument means the Callable is not wrapped in a
    // transaction when it runs.
    return __db.getInvalidationTracker().createLiveData(arrayOf("note_skin"), false,
        object : Callable<List<SkinSummary>> {
      public override fun call(): List<SkinSummary> {
        // Each run opens a new cursor over the same bound statement and closes it in finally, so a
        // mapping that throws still closes the cursor.
        val _cursor: Cursor = DBUtil.query(__db, _statement, false, null)
        try {
          // SELECT * leaves the column order to the table, so each index is looked up by name once
          // per run. A missing column throws before any row is read.
          val _cursorIndexOfAid: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "aid")
          val _cursorIndexOfId: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "id")
          val _cursorIndexOfMd5: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "md5")
          val _cursorIndexOfName: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "name")
          val _cursorIndexOfPreview: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "preview")
          val _cursorIndexOfThumbnail: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail")
          val _cursorIndexOfUrl: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "url")
          val _cursorIndexOfVersionCode: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "versionCode")
          val _cursorIndexOfDetail: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "detail")
          val _cursorIndexOfCondition: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "condition")
          val _cursorIndexOfData1: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "data1")
          val _cursorIndexOfData2: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "data2")
          // The list is sized to the row count, so it does not grow while filling. An empty result
          // gives an empty list, never null.
          val _result: MutableList<SkinSummary> = ArrayList<SkinSummary>(_cursor.getCount())
          // moveToNext starts before the first row, so the first call lands on row one and the
          // loop stops after the last row; each pass builds one SkinSummary.
          while (_cursor.moveToNext()) {
            val _item: SkinSummary
            // Each string column is tested with isNull first, so a SQL NULL becomes a Kotlin null
            // instead of being read through getString.
            val _tmpAid: String?
            if (_cursor.isNull(_cursorIndexOfAid)) {
              _tmpAid = null
            } else {
              _tmpAid = _cursor.getString(_cursorIndexOfAid)
            }
            val _tmpId: String?
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId)
            }
            val _tmpMd5: String?
            if (_cursor.isNull(_cursorIndexOfMd5)) {
              _tmpMd5 = null
            } else {
              _tmpMd5 = _cursor.getString(_cursorIndexOfMd5)
            }
            val _tmpName: String?
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName)
            }
            val _tmpPreview: String?
            if (_cursor.isNull(_cursorIndexOfPreview)) {
              _tmpPreview = null
            } else {
              _tmpPreview = _cursor.getString(_cursorIndexOfPreview)
            }
            val _tmpThumbnail: String?
            if (_cursor.isNull(_cursorIndexOfThumbnail)) {
              _tmpThumbnail = null
            } else {
              _tmpThumbnail = _cursor.getString(_cursorIndexOfThumbnail)
            }
            val _tmpUrl: String?
            if (_cursor.isNull(_cursorIndexOfUrl)) {
              _tmpUrl = null
            } else {
              _tmpUrl = _cursor.getString(_cursorIndexOfUrl)
            }
            val _tmpVersionCode: Int
            // Read with getInt and no isNull check, since the value is passed on as a non-null
            // Int.
            _tmpVersionCode = _cursor.getInt(_cursorIndexOfVersionCode)
            val _tmpDetail: String?
            if (_cursor.isNull(_cursorIndexOfDetail)) {
              _tmpDetail = null
            } else {
              _tmpDetail = _cursor.getString(_cursorIndexOfDetail)
            }
            val _tmpCondition: String?
            if (_cursor.isNull(_cursorIndexOfCondition)) {
              _tmpCondition = null
            } else {
              _tmpCondition = _cursor.getString(_cursorIndexOfCondition)
            }
            val _tmpData1: String?
            if (_cursor.isNull(_cursorIndexOfData1)) {
              _tmpData1 = null
            } else {
              _tmpData1 = _cursor.getString(_cursorIndexOfData1)
            }
            val _tmpData2: String?
            if (_cursor.isNull(_cursorIndexOfData2)) {
              _tmpData2 = null
            } else {
              _tmpData2 = _cursor.getString(_cursorIndexOfData2)
            }
            // Arguments follow the same order as the insert's columns. A change to this
            // constructor call must be matched in the other four places that build a SkinSummary
            // from a cursor.
            _item = SkinSummary(_tmpAid, _tmpId, _tmpMd5, _tmpName, _tmpPreview, _tmpThumbnail,
                _tmpUrl, _tmpVersionCode, _tmpDetail, _tmpCondition, _tmpData1, _tmpData2)
            _result.add(_item)
          }
          // Returned from inside try, so the finally closes the cursor only after the list is
          // complete.
          return _result
        } finally {
          _cursor.close()
        }
      }

      // _statement.g() is called here, when the Callable is finalized, and not in the finally
      // above, because the same statement has to outlive every rerun of the query.
      protected fun finalize() {
        _statement.g()
      }
    })
  }

  /**
   * Same query and row mapping as getSkinSummaries, but it runs once on the calling thread and
   * returns a plain list.
   */
  public override fun getSkinSummariesSync(condition: String): List<SkinSummary> {
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.d(1, "SELECT * FROM note_skin WHERE condition = ?")
    var _argIndex: Int = 1
    if (condition == null) {
      _statement.bindNull(_argIndex)
    } else {
      _statement.bindString(_argIndex, condition)
    }
    // Fails fast, before any query runs, when called from a coroutine context that belongs to a
    // suspending transaction.
    __db.assertNotSuspendingTransaction()
    val _cursor: Cursor = DBUtil.query(__db, _statement, false, null)
    try {
      val _cursorIndexOfAid: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "aid")
      val _cursorIndexOfId: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "id")
      val _cursorIndexOfMd5: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "md5")
      val _cursorIndexOfName: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "name")
      val _cursorIndexOfPreview: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "preview")
      val _cursorIndexOfThumbnail: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail")
      val _cursorIndexOfUrl: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "url")
      val _cursorIndexOfVersionCode: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "versionCode")
      val _cursorIndexOfDetail: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "detail")
      val _cursorIndexOfCondition: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "condition")
      val _cursorIndexOfData1: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "data1")
      val _cursorIndexOfData2: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "data2")
      val _result: MutableList<SkinSummary> = ArrayList<SkinSummary>(_cursor.getCount())
      while (_cursor.moveToNext()) {
        val _item: SkinSummary
        val _tmpAid: String?
        if (_cursor.isNull(_cursorIndexOfAid)) {
          _tmpAid = null
        } else {
          _tmpAid = _cursor.getString(_cursorIndexOfAid)
        }
        val _tmpId: String?
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId)
        }
        val _tmpMd5: String?
        if (_cursor.isNull(_cursorIndexOfMd5)) {
          _tmpMd5 = null
        } else {
          _tmpMd5 = _cursor.getString(_cursorIndexOfMd5)
        }
        val _tmpName: String?
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName)
        }
        val _tmpPreview: String?
        if (_cursor.isNull(_cursorIndexOfPreview)) {
          _tmpPreview = null
        } else {
          _tmpPreview = _cursor.getString(_cursorIndexOfPreview)
        }
        val _tmpThumbnail: String?
        if (_cursor.isNull(_cursorIndexOfThumbnail)) {
          _tmpThumbnail = null
        } else {
          _tmpThumbnail = _cursor.getString(_cursorIndexOfThumbnail)
        }
        val _tmpUrl: String?
        if (_cursor.isNull(_cursorIndexOfUrl)) {
          _tmpUrl = null
        } else {
          _tmpUrl = _cursor.getString(_cursorIndexOfUrl)
        }
        val _tmpVersionCode: Int
        _tmpVersionCode = _cursor.getInt(_cursorIndexOfVersionCode)
        val _tmpDetail: String?
        if (_cursor.isNull(_cursorIndexOfDetail)) {
          _tmpDetail = null
        } else {
          _tmpDetail = _cursor.getString(_cursorIndexOfDetail)
        }
        val _tmpCondition: String?
        if (_cursor.isNull(_cursorIndexOfCondition)) {
          _tmpCondition = null
        } else {
          _tmpCondition = _cursor.getString(_cursorIndexOfCondition)
        }
        val _tmpData1: String?
        if (_cursor.isNull(_cursorIndexOfData1)) {
          _tmpData1 = null
        } else {
          _tmpData1 = _cursor.getString(_cursorIndexOfData1)
        }
        val _tmpData2: String?
        if (_cursor.isNull(_cursorIndexOfData2)) {
          _tmpData2 = null
        } else {
          _tmpData2 = _cursor.getString(_cursorIndexOfData2)
        }
        _item = SkinSummary(_tmpAid, _tmpId, _tmpMd5, _tmpName, _tmpPreview, _tmpThumbnail, _tmpUrl,
            _tmpVersionCode, _tmpDetail, _tmpCondition, _tmpData1, _tmpData2)
        _result.add(_item)
      }
      return _result
    } finally {
      _cursor.close()
      // The cursor is closed first and g() is then called on the statement, both in finally, so
      // they run whether the mapping succeeds or throws.
      _statement.g()
    }
  }

  /**
   * Reads every row of note_skin with no filter; an empty table gives an empty list, not null.
   */
  public override fun getAllData(): List<SkinSummary> {
    // The columns are listed explicitly with aliases, which fixes their order, so the loop reads
    // positions 0 to 11 directly instead of looking indices up by name. With zero arguments
    // nothing is bound.
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.d(0, "SELECT `note_skin`.`aid` AS `aid`, `note_skin`.`id` AS `id`, `note_skin`.`md5` AS `md5`, `note_skin`.`name` AS `name`, `note_skin`.`preview` AS `preview`, `note_skin`.`thumbnail` AS `thumbnail`, `note_skin`.`url` AS `url`, `note_skin`.`versionCode` AS `versionCode`, `note_skin`.`detail` AS `detail`, `note_skin`.`condition` AS `condition`, `note_skin`.`data1` AS `data1`, `note_skin`.`data2` AS `data2` FROM note_skin")
    __db.assertNotSuspendingTransaction()
    val _cursor: Cursor = DBUtil.query(__db, _statement, false, null)
    try {
      val _result: MutableList<SkinSummary> = ArrayList<SkinSummary>(_cursor.getCount())
      while (_cursor.moveToNext()) {
        val _item: SkinSummary
        val _tmpAid: String?
        if (_cursor.isNull(0)) {
          _tmpAid = null
        } else {
          _tmpAid = _cursor.getString(0)
        }
        val _tmpId: String?
        if (_cursor.isNull(1)) {
          _tmpId = null
        } else {
          _tmpId = _cursor.getString(1)
        }
        val _tmpMd5: String?
        if (_cursor.isNull(2)) {
          _tmpMd5 = null
        } else {
          _tmpMd5 = _cursor.getString(2)
        }
        val _tmpName: String?
        if (_cursor.isNull(3)) {
          _tmpName = null
        } else {
          _tmpName = _cursor.getString(3)
        }
        val _tmpPreview: String?
        if (_cursor.isNull(4)) {
          _tmpPreview = null
        } else {
          _tmpPreview = _cursor.getString(4)
        }
        val _tmpThumbnail: String?
        if (_cursor.isNull(5)) {
          _tmpThumbnail = null
        } else {
          _tmpThumbnail = _cursor.getString(5)
        }
        val _tmpUrl: String?
        if (_cursor.isNull(6)) {
          _tmpUrl = null
        } else {
          _tmpUrl = _cursor.getString(6)
        }
        val _tmpVersionCode: Int
        // Position 7 is versionCode, read as an Int with no null check, the same as in the other
        // mappers.
        _tmpVersionCode = _cursor.getInt(7)
        val _tmpDetail: String?
        if (_cursor.isNull(8)) {
          _tmpDetail = null
        } else {
          _tmpDetail = _cursor.getString(8)
        }
        val _tmpCondition: String?
        if (_cursor.isNull(9)) {
          _tmpCondition = null
        } else {
          _tmpCondition = _cursor.getString(9)
        }
        val _tmpData1: String?
        if (_cursor.isNull(10)) {
          _tmpData1 = null
        } else {
          _tmpData1 = _cursor.getString(10)
        }
        val _tmpData2: String?
        if (_cursor.isNull(11)) {
          _tmpData2 = null
        } else {
          _tmpData2 = _cursor.getString(11)
        }
        _item = SkinSummary(_tmpAid, _tmpId, _tmpMd5, _tmpName, _tmpPreview, _tmpThumbnail, _tmpUrl,
            _tmpVersionCode, _tmpDetail, _tmpCondition, _tmpData1, _tmpData2)
        _result.add(_item)
      }
      return _result
    } finally {
      _cursor.close()
      _statement.g()
    }
  }

  /**
   * Returns the row that matches both id and condition, or null when none does. If several rows
   * match, only the first one the cursor yields is mapped.
   */
  public override fun getSkinSummarySync(id: String, condition: String): SkinSummary? {
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.d(2, "SELECT * FROM note_skin WHERE id = ? AND condition = ?")
    var _argIndex: Int = 1
    if (id == null) {
      _statement.bindNull(_argIndex)
    } else {
      _statement.bindString(_argIndex, id)
    }
    // id takes placeholder 1 and condition takes placeholder 2, in the order they appear in the
    // WHERE clause.
    _argIndex = 2
    if (condition == null) {
      _statement.bindNull(_argIndex)
    } else {
      _statement.bindString(_argIndex, condition)
    }
    __db.assertNotSuspendingTransaction()
    val _cursor: Cursor = DBUtil.query(__db, _statement, false, null)
    try {
      val _cursorIndexOfAid: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "aid")
      val _cursorIndexOfId: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "id")
      val _cursorIndexOfMd5: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "md5")
      val _cursorIndexOfName: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "name")
      val _cursorIndexOfPreview: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "preview")
      val _cursorIndexOfThumbnail: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail")
      val _cursorIndexOfUrl: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "url")
      val _cursorIndexOfVersionCode: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "versionCode")
      val _cursorIndexOfDetail: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "detail")
      val _cursorIndexOfCondition: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "condition")
      val _cursorIndexOfData1: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "data1")
      val _cursorIndexOfData2: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "data2")
      val _result: SkinSummary?
      if (_cursor.moveToFirst()) {
        val _tmpAid: String?
        if (_cursor.isNull(_cursorIndexOfAid)) {
          _tmpAid = null
        } else {
          _tmpAid = _cursor.getString(_cursorIndexOfAid)
        }
        val _tmpId: String?
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId)
        }
        val _tmpMd5: String?
        if (_cursor.isNull(_cursorIndexOfMd5)) {
          _tmpMd5 = null
        } else {
          _tmpMd5 = _cursor.getString(_cursorIndexOfMd5)
        }
        val _tmpName: String?
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName)
        }
        val _tmpPreview: String?
        if (_cursor.isNull(_cursorIndexOfPreview)) {
          _tmpPreview = null
        } else {
          _tmpPreview = _cursor.getString(_cursorIndexOfPreview)
        }
        val _tmpThumbnail: String?
        if (_cursor.isNull(_cursorIndexOfThumbnail)) {
          _tmpThumbnail = null
        } else {
          _tmpThumbnail = _cursor.getString(_cursorIndexOfThumbnail)
        }
        val _tmpUrl: String?
        if (_cursor.isNull(_cursorIndexOfUrl)) {
          _tmpUrl = null
        } else {
          _tmpUrl = _cursor.getString(_cursorIndexOfUrl)
        }
        val _tmpVersionCode: Int
        _tmpVersionCode = _cursor.getInt(_cursorIndexOfVersionCode)
        val _tmpDetail: String?
        if (_cursor.isNull(_cursorIndexOfDetail)) {
          _tmpDetail = null
        } else {
          _tmpDetail = _cursor.getString(_cursorIndexOfDetail)
        }
        val _tmpCondition: String?
        if (_cursor.isNull(_cursorIndexOfCondition)) {
          _tmpCondition = null
        } else {
          _tmpCondition = _cursor.getString(_cursorIndexOfCondition)
        }
        val _tmpData1: String?
        if (_cursor.isNull(_cursorIndexOfData1)) {
          _tmpData1 = null
        } else {
          _tmpData1 = _cursor.getString(_cursorIndexOfData1)
        }
        val _tmpData2: String?
        if (_cursor.isNull(_cursorIndexOfData2)) {
          _tmpData2 = null
        } else {
          _tmpData2 = _cursor.getString(_cursorIndexOfData2)
        }
        _result = SkinSummary(_tmpAid, _tmpId, _tmpMd5, _tmpName, _tmpPreview, _tmpThumbnail,
            _tmpUrl, _tmpVersionCode, _tmpDetail, _tmpCondition, _tmpData1, _tmpData2)
      } else {
        _result = null
      }
      return _result
    } finally {
      _cursor.close()
      _statement.g()
    }
  }

  /**
   * Returns rows with the given id whose condition differs from the argument. Under SQL rules a
   * row whose condition is NULL is excluded too, because NULL != 'x' is not true. Example: rows
   * for id 'a' with conditions 'x', 'y' and NULL, called with 'x', yield only the 'y' row.
   */
  public override fun getOtherSkinSummariesSync(id: String, condition: String): List<SkinSummary> {
    // Uses the same id match as getSkinSummarySync but applies != to condition, and collects every
    // matching row instead of only the first.
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.d(2, "SELECT * FROM note_skin WHERE id = ? AND condition != ?")
    var _argIndex: Int = 1
    if (id == null) {
      _statement.bindNull(_argIndex)
    } else {
      _statement.bindString(_argIndex, id)
    }
    _argIndex = 2
    if (condition == null) {
      _statement.bindNull(_argIndex)
    } else {
      _statement.bindString(_argIndex, condition)
    }
    __db.assertNotSuspendingTransaction()
    val _cursor: Cursor = DBUtil.query(__db, _statement, false, null)
    try {
      val _cursorIndexOfAid: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "aid")
      val _cursorIndexOfId: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "id")
      val _cursorIndexOfMd5: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "md5")
      val _cursorIndexOfName: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "name")
      val _cursorIndexOfPreview: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "preview")
      val _cursorIndexOfThumbnail: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail")
      val _cursorIndexOfUrl: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "url")
      val _cursorIndexOfVersionCode: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "versionCode")
      val _cursorIndexOfDetail: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "detail")
      val _cursorIndexOfCondition: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "condition")
      val _cursorIndexOfData1: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "data1")
      val _cursorIndexOfData2: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "data2")
      val _result: MutableList<SkinSummary> = ArrayList<SkinSummary>(_cursor.getCount())
      while (_cursor.moveToNext()) {
        val _item: SkinSummary
        val _tmpAid: String?
        if (_cursor.isNull(_cursorIndexOfAid)) {
          _tmpAid = null
        } else {
          _tmpAid = _cursor.getString(_cursorIndexOfAid)
        }
        val _tmpId: String?
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId)
        }
        val _tmpMd5: String?
        if (_cursor.isNull(_cursorIndexOfMd5)) {
          _tmpMd5 = null
        } else {
          _tmpMd5 = _cursor.getString(_cursorIndexOfMd5)
        }
        val _tmpName: String?
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName)
        }
        val _tmpPreview: String?
        if (_cursor.isNull(_cursorIndexOfPreview)) {
          _tmpPreview = null
        } else {
          _tmpPreview = _cursor.getString(_cursorIndexOfPreview)
        }
        val _tmpThumbnail: String?
        if (_cursor.isNull(_cursorIndexOfThumbnail)) {
          _tmpThumbnail = null
        } else {
          _tmpThumbnail = _cursor.getString(_cursorIndexOfThumbnail)
        }
        val _tmpUrl: String?
        if (_cursor.isNull(_cursorIndexOfUrl)) {
          _tmpUrl = null
        } else {
          _tmpUrl = _cursor.getString(_cursorIndexOfUrl)
        }
        val _tmpVersionCode: Int
        _tmpVersionCode = _cursor.getInt(_cursorIndexOfVersionCode)
        val _tmpDetail: String?
        if (_cursor.isNull(_cursorIndexOfDetail)) {
          _tmpDetail = null
        } else {
          _tmpDetail = _cursor.getString(_cursorIndexOfDetail)
        }
        val _tmpCondition: String?
        if (_cursor.isNull(_cursorIndexOfCondition)) {
          _tmpCondition = null
        } else {
          _tmpCondition = _cursor.getString(_cursorIndexOfCondition)
        }
        val _tmpData1: String?
        if (_cursor.isNull(_cursorIndexOfData1)) {
          _tmpData1 = null
        } else {
          _tmpData1 = _cursor.getString(_cursorIndexOfData1)
        }
        val _tmpData2: String?
        if (_cursor.isNull(_cursorIndexOfData2)) {
          _tmpData2 = null
        } else {
          _tmpData2 = _cursor.getString(_cursorIndexOfData2)
        }
        _item = SkinSummary(_tmpAid, _tmpId, _tmpMd5, _tmpName, _tmpPreview, _tmpThumbnail, _tmpUrl,
            _tmpVersionCode, _tmpDetail, _tmpCondition, _tmpData1, _tmpData2)
        _result.add(_item)
      }
      return _result
    } finally {
      _cursor.close()
      _statement.g()
    }
  }

  /**
   * Returns only the detail column of the first row matching id and condition. The result is null
   * both when no row matches and when the matching detail is NULL, so the return value alone
   * cannot tell these cases apart.
   */
  public override fun getSkin(id: String, condition: String): String? {
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.d(2, "SELECT detail FROM note_skin WHERE id = ? AND condition = ?")
    var _argIndex: Int = 1
    if (id == null) {
      _statement.bindNull(_argIndex)
    } else {
      _statement.bindString(_argIndex, id)
    }
    _argIndex = 2
    if (condition == null) {
      _statement.bindNull(_argIndex)
    } else {
      _statement.bindString(_argIndex, condition)
    }
    __db.assertNotSuspendingTransaction()
    val _cursor: Cursor = DBUtil.query(__db, _statement, false, null)
    try {
      val _result: String?
      if (_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null
        } else {
          _result = _cursor.getString(0)
        }
      } else {
        _result = null
      }
      return _result
    } finally {
      _cursor.close()
      _statement.g()
    }
  }

  /**
   * Returns the aid of one row, or null when the table is empty or that row's aid is NULL. LIMIT 1
   * with no ORDER BY leaves the choice of row to SQLite, so the value is not tied to any
   * particular row.
   */
  public override fun hasSkin(): String? {
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.d(0, "SELECT aid FROM note_skin LIMIT 1")
    __db.assertNotSuspendingTransaction()
    val _cursor: Cursor = DBUtil.query(__db, _statement, false, null)
    try {
      val _result: String?
      if (_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null
        } else {
          _result = _cursor.getString(0)
        }
      } else {
        _result = null
      }
      return _result
    } finally {
      _cursor.close()
      _statement.g()
    }
  }

  /**
   * Writes one SkinSummary in its own transaction. setTransactionSuccessful is reached only if f
   * returns normally; endTransaction in finally then commits, or rolls back when f threw.
   */
  public override fun insertSkinSummary(skinSummary: SkinSummary) {
    __db.assertNotSuspendingTransaction()
    __db.beginTransaction()
    try {
      __insertionAdapterOfSkinSummary.f(skinSummary)
      __db.setTransactionSuccessful()
    } finally {
      __db.endTransaction()
    }
  }

  /**
   * Runs e(list) inside one transaction, so if it throws partway, endTransaction rolls back and
   * nothing from this call is kept.
   */
  public override fun insertSkinSummaryList(list: List<SkinSummary>) {
    __db.assertNotSuspendingTransaction()
    __db.beginTransaction()
    try {
      __insertionAdapterOfSkinSummary.e(list)
      __db.setTransactionSuccessful()
    } finally {
      __db.endTransaction()
    }
  }

  /**
   * Overwrites only detail on rows matching both id and condition; a null detail stores NULL. When
   * no row matches, the UPDATE changes nothing and no row is created, so a row has to be inserted
   * first for this call to take effect.
   */
  public override fun saveSkin(
    id: String,
    condition: String,
    detail: String?,
  ) {
    __db.assertNotSuspendingTransaction()
    // Acquired before binding and released in the outer finally, so the shared statement is handed
    // back for reuse even when the update throws.
    val _stmt: SupportSQLiteStatement = __preparedStmtOfSaveSkin.acquire()
    var _argIndex: Int = 1
    if (detail == null) {
      _stmt.bindNull(_argIndex)
    } else {
      _stmt.bindString(_argIndex, detail)
    }
    // Arguments are bound in SQL placeholder order: detail 1, id 2, condition 3. Swapping these
    // would match rows against the detail text.
    _argIndex = 2
    if (id == null) {
      _stmt.bindNull(_argIndex)
    } else {
      _stmt.bindString(_argIndex, id)
    }
    _argIndex = 3
    if (condition == null) {
      _stmt.bindNull(_argIndex)
    } else {
      _stmt.bindString(_argIndex, condition)
    }
    try {
      // beginTransaction sits inside the outer try, so the release still runs if it throws.
      __db.beginTransaction()
      try {
        // executeUpdateDelete returns the number of changed rows, and it is discarded here, so a
        // missing row gives the caller no signal.
        _stmt.executeUpdateDelete()
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    } finally {
      __preparedStmtOfSaveSkin.release(_stmt)
    }
  }

  /**
   * Removes every row of note_skin in one transaction, using the shared statement built in init.
   */
  public override fun deleteAll() {
    __db.assertNotSuspendingTransaction()
    val _stmt: SupportSQLiteStatement = __preparedStmtOfDeleteAll.acquire()
    try {
      __db.beginTransaction()
      try {
        _stmt.executeUpdateDelete()
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    } finally {
      __preparedStmtOfDeleteAll.release(_stmt)
    }
  }

  /**
   * Deletes the rows whose id is in list. For a list of three ids the SQL reads DELETE FROM
   * note_skin where id in (?,?,?), which is why it is built on each call and not shared. A null
   * element is bound as NULL, and id IN (NULL) matches no row under SQL rules, so null entries
   * delete nothing.
   */
  public override fun deleteSkinSummaryList(list: List<String?>) {
    __db.assertNotSuspendingTransaction()
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("DELETE FROM note_skin where id in (")
    StringUtil.appendPlaceholders(_stringBuilder, list.size)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    val _stmt: SupportSQLiteStatement = __db.compileStatement(_sql)
    var _argIndex: Int = 1
    // _argIndex starts at 1 and advances once per element, so the element at zero-based position k
    // fills placeholder k + 1.
    for (_item: String? in list) {
      if (_item == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindString(_argIndex, _item)
      }
      _argIndex++
    }
    // Only the delete itself runs inside the transaction; building and binding the statement
    // happen before it.
    __db.beginTransaction()
    try {
      // The count of deleted rows is discarded, so ids that match nothing pass unnoticed.
      _stmt.executeUpdateDelete()
      __db.setTransactionSuccessful()
    } finally {
      __db.endTransaction()
    }
  }

  /**
   * Reports no type converters, since every column here is read and written as a String or an Int.
   */
  companion object {
    @JvmStatic
    public fun getRequiredConverters(): List<Class<*>> = emptyList()
  }
}
