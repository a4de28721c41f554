/*
 * Forwards note data-change events and indexed-id updates to the search module, supplying the
 * application context so callers need none.
 */
package com.nearme.note.util

import com.nearme.note.MyApplication
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.search.NoteSearchManager
import com.oplus.note.search.NoteSearchService

object NoteSearchManagerWrapper {
    @JvmStatic
    fun notifyDataChange(force: Boolean = true, isFullQuery: Boolean = true) {
        NoteSearchManager.notifyDataChange(MyApplication.getAppContext(), force, isFullQuery)
    }

    @JvmStatic
    fun deleteDmpDataByIds(ids: Set<String>, isAll: Boolean = false) {
        // Any failure of the lookup or cast is logged and swallowed, and a null entry skips the
        // call.
        try {
            // 取索引1处注册的搜索服务
            (NoteSearchManager.noteSearchers[1] as NoteSearchService?)?.setIndexedIds(ids, isAll)
        } catch (e: Throwable) {
            NoteLoggers.untitledLogger.error("NoteSearchManager", "deleteDmpDataByIds, e:${e.message}")
        }
    }
}
