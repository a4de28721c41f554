/*
 * Puts two unrelated operations behind one untyped Function2, chosen by mode. Mode 0 turns a
 * Context and a path string into an authority URI through AppInfoUtil. Any other mode compares two
 * Files so that the newer one sorts first.
 */
package com.oplus.note.card.note.utils

import android.content.Context
import com.heytap.baselib.database.AppInfoUtil
import com.oplus.note.logger.internal.ScenarioPersistentLog
import java.io.File

class FileOrPathFunction2(val mode: Int) : Function2<Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        return when (mode) {
            0 -> {
                AppInfoUtil.toAuthorityUri(p1 as Context, p2 as String)
            }

            else -> {
                //按修改时间倒序排列
                val simpleDateFormat = ScenarioPersistentLog.TIMESTAMP_FORMAT
                (p2 as File).lastModified().compareTo((p1 as File).lastModified())
            }
        }
    }
}
