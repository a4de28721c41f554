/*
 * Finds the first position in a RichData where the search text appears as a case-insensitive
 * substring. findItem walks the items, tests the title before item 0, and skips items that carry
 * an attachment.
 */
package com.nearme.note.activity.richedit

import android.text.Editable
import android.text.TextUtils
import com.nearme.note.activity.richedit.entity.RichData
import com.oplus.note.logger.NoteLoggers
import java.util.Locale

class RichSearchText(
    private val searchText: String,
    private val richData: RichData?
) {

    companion object {
        private const val NUMBER_5 = 5

        const val TAG = "RichSearchText"
    }

    /**
     * Returns itemPos when searchText occurs anywhere in strContent after both are lowercased with
     * Locale.ROOT, otherwise -1. Empty search text or empty content also gives -1, and the loop
     * ends on its first pass.
     */
    private fun findItemFromSearchText(strContent: Editable?, itemPos: Int): Int {
        if (TextUtils.isEmpty(searchText) || TextUtils.isEmpty(strContent)) {
            return -1
        }
        val mSearchTextTemp = searchText.lowercase(Locale.ROOT)
        val richText = strContent.toString()
        val lowerStrContent = richText.lowercase(Locale.ROOT)

        while (!TextUtils.isEmpty(mSearchTextTemp)) {
            val indexOf = lowerStrContent.indexOf(mSearchTextTemp, 0)
            if (indexOf == -1) {
                break
            }
            if (indexOf >= 0) {
                NoteLoggers.untitledLogger.d(TAG, "findItemFromSearchText itemPos: $itemPos")
                return itemPos
            }
        }
        return -1
    }

    fun findItem(): Int {
        val richData = richData ?: return -1
        for (mPos in 0 until richData.items.size) {
            if (richData.items[mPos].attachment == null) {
                if (mPos == 0) {
                    findItemFromSearchText(richData.title.text, mPos).takeIf { it >= 0 }?.also { return it }
                }

                // An item match returns mPos + 1, so a title match gives 0 and a match in item 0
                // gives 1. For example, text found only in item 2 yields 3.
                findItemFromSearchText(richData.items[mPos].text, mPos).takeIf { it >= 0 }?.also { return it + 1 }
            }
        }
        return -1
    }
}
