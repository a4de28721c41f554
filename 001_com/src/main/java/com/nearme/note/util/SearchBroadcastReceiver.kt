/*
 * Resets note and to-do search data when the package named by PACKAGE_DMP has its data cleared, or
 * is removed together with its data. onReceive drops the broadcast if the context, the action or
 * the package name is missing. It logs the rest and lets isNeedClear decide whether both search
 * managers reset.
 */
package com.nearme.note.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.search.NoteSearchManager
import com.oplus.todo.search.TodoSearchManager

/**
 * 监听 dmp 数据清除的广播接收者，用于重置搜索数据
 */
internal class SearchBroadcastReceiver : BroadcastReceiver() {
    companion object {
        private const val TAG = "SearchBroadcastReceiver"
        private const val PACKAGE_DMP = "com.oplus.dmp"
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        context ?: return
        val action = intent?.action ?: return
        // For a "package:" data URI, the scheme-specific part is the package name.
        val packageName = intent.data?.schemeSpecificPart ?: return
        NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "action:$action , packageName=$packageName")
        if (isNeedClear(action, packageName, intent)) {
            NoteSearchManager.initFormPackageDataClear()
            TodoSearchManager.resetOnPackageDataClear()
        }
    }

    private fun isNeedClear(action: String, packageName: String, intent: Intent): Boolean {
        if (packageName == PACKAGE_DMP) {
            if (action == android.content.Intent.ACTION_PACKAGE_DATA_CLEARED) {
                return true
            } else if (action == android.content.Intent.ACTION_PACKAGE_REMOVED) {
                // EXTRA_DATA_REMOVED defaults to false, so a removal broadcast that lacks the
                // extra, or one that kept the data, causes no reset.
                val dataRemoved = intent.getBooleanExtra(Intent.EXTRA_DATA_REMOVED, false)
                NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "dataRemoved:$dataRemoved")
                return dataRemoved
            }
        }
        return false
    }
}
