/*
 * Moves downloaded skins between the app database and a JSON file named skin under the backup
 * path. onBackup writes every skin whose hasDetail() is true, or "[]" when none qualify, and sets
 * code 110 if the write fails. onRestore parses the file and passes the skins to saveSkinsToLocal.
 * Missing content sets code 111 and a parse error sets code 112. saveSkinsToLocal keeps only skins
 * whose data1 is "1" and splits them by whether their condition matches this device. Matching
 * skins are inserted into skinDao, while the rest are rewritten to the device's condition. Both
 * groups are then stored as JSON in the "note_migration" preferences.
 */
package com.oplus.migrate.backuprestore.plugin.mover

import android.content.Context
import androidx.core.content.edit
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.nearme.note.MyApplication
import com.nearme.note.db.AppDatabase
import com.nearme.note.util.FileUtil
import com.oplus.backup.sdk.component.plugin.AbstractPlugin
import com.oplus.migrate.backuprestore.plugin.MigrationConstants
import com.oplus.migrate.backuprestore.plugin.NoteBackupPlugin
import com.oplus.migrate.backuprestore.plugin.NoteRestorePlugin
import com.oplus.note.downloader.util.DeviceUtil
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.skin.bean.SkinSummary
import java.io.File
import java.lang.reflect.Modifier

class SkinMover(context: Context, backupFilePath: String, plugin: AbstractPlugin) :
    Mover(context, backupFilePath, plugin) {

    companion object {
        const val TAG = "SkinMover"
    }

    /**
     * Keeps only skins whose hasDetail() is true and returns them in a new ArrayList.
     */
    private fun filterDownloadedSkin(list: List<SkinSummary>): List<SkinSummary> =
        list.filterTo(ArrayList()) { it.hasDetail() }

    private fun saveSkinsToLocal(skinList: List<SkinSummary>) {
        // Holds the skins inserted into the database here, saved under the update key.
        val updateSkinList = ArrayList<SkinSummary>()
        // Holds the skins whose condition differs from the device's, saved under the download key.
        val downLoadSkinList = ArrayList<SkinSummary>()
        skinList.forEach {
            // Fetched again for each skin, because the call sits inside the loop.
            val deviceCondition = DeviceUtil.getDeviceCondition(false)
            NoteLoggers.brLogger.debug(
                TAG,
                "saveSkinsToLocal skin data1 : " +
                    "${it.data1}, condition : ${it.condition}, deviceUtil condition : $deviceCondition"
            )
            // Only a data1 of exactly "1" goes on. Any other value, including empty, leaves the
            // skin out of the database and out of both lists.
            if (it.data1.isNotEmpty() && it.data1 == "1") {
                // Skins matching this device are stored now, the others are queued for download
                if (it.condition == deviceCondition) {
                    updateSkinList.add(it)
                    // Inserts one row per matching skin, before either preference is written.
                    AppDatabase.getInstance().skinDao().insert(it)
                } else {
                    // Mutates the parsed object itself, so the stored JSON carries this device's
                    // condition rather than the backed-up one.
                    it.condition = deviceCondition
                    downLoadSkinList.add(it)
                }
            }
        }
        val gson = GsonBuilder().excludeFieldsWithModifiers(Modifier.STATIC)
            .create()
        // Mode 0 is MODE_PRIVATE, and commit = true writes synchronously. Both keys are always
        // overwritten, with "[]" when a list is empty.
        MyApplication.getAppContext().getSharedPreferences("note_migration", 0).edit(commit = true) {
            putString("note_migration_key_update_skin", gson.toJson(updateSkinList))
        }
        MyApplication.getAppContext().getSharedPreferences("note_migration", 0).edit(commit = true) {
            putString("note_migration_key_download_skin", gson.toJson(downLoadSkinList))
        }
    }

    override fun onBackup() {
        NoteLoggers.brLogger.debug(TAG, "onBackup Skin table")
        val list = AppDatabase.getInstance().skinDao().getAllData()
        val filterDownloadedSkin = filterDownloadedSkin(list)
        // Writing "[]" keeps the file parseable, so an empty backup restores without an error
        // code.
        val content = if (filterDownloadedSkin.isNullOrEmpty()) {
            NoteLoggers.brLogger.w(TAG, "onBackup Skin.isNullOrEmpty()")
            "[]"
        } else {
            GsonBuilder().excludeFieldsWithModifiers(Modifier.STATIC).create()
                .toJson(filterDownloadedSkin)
        }
        // Must match the file name onRestore reads.
        val path = "$backupFilePath${File.separator}skin"
        NoteLoggers.brLogger.debug(TAG, "onBackup saveToFile, path = $path, content = $content")
        val saveToFile = FileUtil.saveToFile(plugin.getFileDescriptor(path), content)
        if (!saveToFile) {
            NoteLoggers.brLogger.error(TAG, "[FileUtil]saveToFile failed")
            MigrationConstants.setFailCodeAndDescription(
                NoteBackupPlugin, 110
            )
        }
    }

    override fun onRestore(isRestoreOldNoteData: Boolean) {
        // Skips the restore without touching the database, the preferences or any error code.
        if (isRestoreOldNoteData) {
            return
        }
        val path = "$backupFilePath${File.separator}skin"
        NoteLoggers.brLogger.debug(TAG, "onRestore skin list: skin")
        // Null content is the only case that sets code 111.
        val contentFromFile = FileUtil.getContentFromFile(plugin.getFileDescriptor(path))
        if (contentFromFile != null) {
            val type = object : TypeToken<List<SkinSummary>>() {}.type
            // A parse exception marks the restore failed with code 112 and yields null.
            val skinList = kotlin.runCatching {
                GsonBuilder().excludeFieldsWithModifiers(Modifier.STATIC).create()
                    .fromJson<List<SkinSummary>>(contentFromFile, type)
            }.onFailure {
                NoteLoggers.brLogger.errorWithThrowable(TAG, "onRestore skinList error", it)
                NoteRestorePlugin.isSuccess = false
                NoteRestorePlugin.resultCode = 112
            }.getOrNull()
            // On a parse failure or an empty list, saveSkinsToLocal is not called, so neither
            // preference key is written.
            if (skinList.isNullOrEmpty()) {
                NoteLoggers.brLogger.w(TAG, "onRestore skinList.isNullOrEmpty()")
            } else {
                NoteLoggers.brLogger.w(TAG, "onRestore skinList.size ${skinList.size}")
                saveSkinsToLocal(skinList)
            }
        } else {
            NoteLoggers.brLogger.w(TAG, "onRestore SkinMover getContentFromFile is null")
            MigrationConstants.setFailCodeAndDescription(
                NoteRestorePlugin, 111
            )
        }
    }
}
