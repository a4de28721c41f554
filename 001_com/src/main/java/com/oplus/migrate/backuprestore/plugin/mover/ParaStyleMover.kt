/*
 * Copies paragraph style rows between the app database and a JSON file named paragraph_style under
 * the backup path. onBackup reads every row, keeps those whose hasDetail() is true, serializes
 * them with Gson and writes them through a descriptor from the plugin. onRestore reads that same
 * file, parses it back into ParaStyleSummary objects and inserts them into paraStyleDao. A write
 * failure sets code 126, missing content sets 127 and a parse failure sets 128.
 */
package com.oplus.migrate.backuprestore.plugin.mover

import android.content.Context
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.nearme.note.db.AppDatabase
import com.nearme.note.util.FileUtil
import com.oplus.backup.sdk.component.plugin.AbstractPlugin
import com.oplus.migrate.backuprestore.plugin.MigrationConstants
import com.oplus.migrate.backuprestore.plugin.NoteBackupPlugin
import com.oplus.migrate.backuprestore.plugin.NoteRestorePlugin
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.paragraph.bean.ParaStyleSummary
import java.io.File
import java.lang.reflect.Modifier

class ParaStyleMover(context: Context, backupFilePath: String, plugin: AbstractPlugin) :
    Mover(context, backupFilePath, plugin) {

    companion object {
        const val TAG = "ParaStyleMover"
    }

    /**
     * Copies only the entries whose hasDetail() returns true into a new ArrayList, so an empty
     * input gives an empty list.
     */
    private fun filterDownloadedParaStyle(list: List<ParaStyleSummary>): List<ParaStyleSummary> =
        list.filterTo(ArrayList()) { it.hasDetail() }

    private fun saveParaStylesToLocal(paraStyleList: List<ParaStyleSummary>) {
        // Inserts the whole list in a single DAO call, and insertStyles decides what happens to
        // rows whose keys already exist.
        AppDatabase.getInstance().paraStyleDao().insertStyles(paraStyleList)
    }

    override fun onBackup() {
        NoteLoggers.brLogger.debug(TAG, "onBackup ParaStyle table")
        val list = AppDatabase.getInstance().paraStyleDao().getAllData()
        val filterDownloadedParaStyle = filterDownloadedParaStyle(list)
        // Writing "[]" when nothing qualifies keeps the file valid JSON, so onRestore parses it as
        // an empty list and does not flag an error.
        val content = if (filterDownloadedParaStyle.isNullOrEmpty()) {
            NoteLoggers.brLogger.w(TAG, "onBackup ParaStyle.isNullOrEmpty()")
            "[]"
        } else {
            // Excluding only static fields replaces Gson's default exclusion of static and
            // transient fields, so transient fields are written too; onRestore uses the same
            // setting so both sides agree.
            GsonBuilder().excludeFieldsWithModifiers(Modifier.STATIC).create()
                .toJson(filterDownloadedParaStyle)
        }
        // This file name must match the path onRestore reads.
        val path = "$backupFilePath${File.separator}paragraph_style"
        NoteLoggers.brLogger.debug(TAG, "onBackup saveToFile, path = $path, content = $content")
        val saveToFile = FileUtil.saveToFile(plugin.getFileDescriptor(path), content)
        if (!saveToFile) {
            NoteLoggers.brLogger.error(TAG, "[FileUtil]saveToFile failed")
            MigrationConstants.setFailCodeAndDescription(
                NoteBackupPlugin, 126
            )
        }
    }

    override fun onRestore(isRestoreOldNoteData: Boolean) {
        // Returns without reading the file or setting any error code.
        if (isRestoreOldNoteData) {
            return
        }
        val path = "$backupFilePath${File.separator}paragraph_style"
        NoteLoggers.brLogger.debug(TAG, "onRestore paraStyle list: paragraph_style")
        // Only null content counts as a failure; a file holding "[]" does not.
        val contentFromFile = FileUtil.getContentFromFile(plugin.getFileDescriptor(path))
        if (contentFromFile != null) {
            // The anonymous TypeToken subclass keeps the element type, so Gson builds
            // ParaStyleSummary objects rather than generic maps.
            val type = object : TypeToken<List<ParaStyleSummary>>() {}.type
            // Any parse exception is caught, marks the restore failed with code 128 and yields
            // null.
            val paraStyleList = kotlin.runCatching {
                GsonBuilder().excludeFieldsWithModifiers(Modifier.STATIC).create()
                    .fromJson<List<ParaStyleSummary>>(contentFromFile, type)
            }.onFailure {
                NoteLoggers.brLogger.errorWithThrowable(TAG, "onRestore paraStyleList error", it)
                NoteRestorePlugin.isSuccess = false
                NoteRestorePlugin.resultCode = 128
            }.getOrNull()
            // A failed parse (null) and an empty list both end here with only a warning, and
            // nothing is inserted.
            if (paraStyleList.isNullOrEmpty()) {
                NoteLoggers.brLogger.w(TAG, "onRestore paraStyleList.isNullOrEmpty()")
            } else {
                NoteLoggers.brLogger.w(TAG, "onRestore paraStyleList.size ${paraStyleList.size}")
                saveParaStylesToLocal(paraStyleList)
            }
        } else {
            NoteLoggers.brLogger.w(TAG, "onRestore ParaStyleMover getContentFromFile is null")
            MigrationConstants.setFailCodeAndDescription(
                NoteRestorePlugin, 127
            )
        }
    }
}
