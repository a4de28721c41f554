/*
 * Wraps a Cursor returned by a search query, forwarding every standard Cursor method to it
 * unchanged and adding accessors for the search-specific columns hitTerms, score, recallTypeStr
 * and extends. The indexes of those columns are looked up once when the wrapper is built, and each
 * accessor returns a fixed default (0.0, an empty array or an empty string) when its column is
 * absent. The extra accessors read the delegate's current row, so the caller must move the cursor
 * onto a row before calling them.
 */
package com.oplus.dmp.sdk.search.engine

import android.content.ContentResolver
import android.database.CharArrayBuffer
import android.database.ContentObserver
import android.database.Cursor
import android.database.DataSetObserver
import android.net.Uri
import android.os.Bundle
import com.oplus.dmp.sdk.common.utils.CursorUtils
import com.oplus.dmp.sdk.index.config.DataType

class CustomCursor(private val delegated: Cursor) : Cursor {
    /**
     * Column indexes are resolved once at construction; getColumnIndex yields -1 for a missing
     * column, which the accessors below treat as absent.
     */
    private val hitTermFieldIndex = delegated.getColumnIndex("hitTerms")
    private val scoreFieldIndex = delegated.getColumnIndex("score")
    private val recallTypeStrIndex = delegated.getColumnIndex("recallTypeStr")
    private val extendIndex = delegated.getColumnIndex("extends")

    /**
     * Returns 0.0 when the result has no score column, so a missing column and a real zero score
     * look the same to the caller.
     */
    fun getScore(): Double {
        return if (scoreFieldIndex == -1) 0.0 else {
            delegated.getDouble(scoreFieldIndex)
        }
    }

    /**
     * Reads the hit term ids through CursorUtils.getHitTermIds; an absent column gives an empty
     * array rather than null.
     */
    fun getHitTermIds(): IntArray {
        return if (hitTermFieldIndex == -1) IntArray(0) else {
            CursorUtils.getHitTermIds(delegated, hitTermFieldIndex)
        }
    }

    /**
     * 获取召回类型
     * */
    fun getRecallTypeStr(): String {
        // The value is read as a string type through CursorUtils and then converted with toString.
        return if (recallTypeStrIndex == -1) "" else {
            CursorUtils.getValue(delegated, DataType.DATA_TYPE_STRING, recallTypeStrIndex).toString()
        }
    }

    /**
     * Same lookup as getRecallTypeStr, applied to the extends column.
     */
    fun getExtend(): String {
        return if (extendIndex == -1) "" else {
            CursorUtils.getValue(delegated, DataType.DATA_TYPE_STRING, extendIndex).toString()
        }
    }

    /**
     * Closes the wrapped cursor, so the wrapper and its delegate share one lifetime and neither
     * should be used afterwards.
     */
    override fun close() {
        delegated.close()
    }

    /**
     * This and the remaining overrides pass each call straight to the delegate, so position,
     * extras and observers live only in the delegate.
     */
    override fun copyStringToBuffer(p0: Int, p1: CharArrayBuffer?) =
        delegated.copyStringToBuffer(p0, p1)

    @Deprecated("Deprecated in Java")
    override fun deactivate() = delegated.deactivate()
    override fun getBlob(p0: Int): ByteArray? = delegated.getBlob(p0)
    override fun getColumnCount(): Int = delegated.columnCount
    override fun getColumnIndex(p0: String?): Int = delegated.getColumnIndex(p0)

    override fun getColumnIndexOrThrow(p0: String?): Int = delegated.getColumnIndexOrThrow(p0)

    override fun getColumnName(p0: Int): String? = delegated.getColumnName(p0)

    override fun getColumnNames(): Array<String>? = delegated.columnNames

    override fun getCount(): Int = delegated.count

    override fun getDouble(p0: Int): Double = delegated.getDouble(p0)

    override fun getExtras(): Bundle? = delegated.getExtras()

    override fun getFloat(p0: Int): Float = delegated.getFloat(p0)

    override fun getInt(p0: Int): Int = delegated.getInt(p0)

    override fun getLong(p0: Int): Long = delegated.getLong(p0)

    override fun getNotificationUri(): Uri? = delegated.getNotificationUri()

    override fun getPosition(): Int = delegated.position

    override fun getShort(p0: Int): Short = delegated.getShort(p0)

    override fun getString(p0: Int): String? = delegated.getString(p0)

    override fun getType(p0: Int): Int = delegated.getType(p0)

    override fun getWantsAllOnMoveCalls(): Boolean = delegated.wantsAllOnMoveCalls

    override fun isAfterLast(): Boolean = delegated.isAfterLast

    override fun isBeforeFirst(): Boolean = delegated.isBeforeFirst

    override fun isClosed(): Boolean = delegated.isClosed

    override fun isFirst(): Boolean = delegated.isFirst

    override fun isLast(): Boolean = delegated.isLast

    override fun isNull(p0: Int): Boolean = delegated.isNull(p0)

    override fun move(p0: Int): Boolean = delegated.move(p0)

    override fun moveToFirst(): Boolean = delegated.moveToFirst()

    override fun moveToLast(): Boolean = delegated.moveToLast()

    override fun moveToNext(): Boolean = delegated.moveToNext()

    override fun moveToPosition(p0: Int): Boolean = delegated.moveToPosition(p0)

    override fun moveToPrevious(): Boolean = delegated.moveToPrevious()

    override fun registerContentObserver(p0: ContentObserver?) {
        delegated.registerContentObserver(p0)
    }

    override fun registerDataSetObserver(p0: DataSetObserver?) {
        delegated.registerDataSetObserver(p0)
    }

    @Deprecated("Deprecated in Java")
    override fun requery(): Boolean = delegated.requery()

    override fun respond(p0: Bundle?): Bundle? = delegated.respond(p0)

    override fun setExtras(p0: Bundle?) {
        delegated.setExtras(p0)
    }

    override fun setNotificationUri(p0: ContentResolver?, p1: Uri?) {
        delegated.setNotificationUri(p0, p1)
    }

    override fun unregisterContentObserver(p0: ContentObserver?) {
        delegated.unregisterContentObserver(p0)
    }

    override fun unregisterDataSetObserver(p0: DataSetObserver?) {
        delegated.unregisterDataSetObserver(p0)
    }

    /**
     * Not a Cursor override: reads the column as a long and treats any nonzero value as true, so 1
     * or -1 give true and 0 gives false.
     */
    fun getBoolean(index: Int): Boolean {
        return delegated.getLong(index) != 0L
    }
}
