/*
 * Moves data from an older note.db into the current app in one pass. migrate() first asks a vendor
 * package manager, through reflection, to fix up the files directory, then checks for the old
 * database and a stored status, copies a layout preference, and reads old notes in pages of 100
 * that OldDataRestoreUtil copies and saves. Progress lives in the "migrate_pref" preferences:
 * is_migrate_done holds a status code, and is_migrate_mark_invalid_data_done guards a one-time
 * cleanup. The optional callback gets start() before the work and end(status) after it, and is
 * also handed to saveRichNotes.
 */
package com.oplus.migrate

import android.annotation.SuppressLint
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.util.Log
import com.nearme.note.upgrade.MigrationListener
import com.nearme.note.util.StatisticsUtils
import com.oplus.migrate.utils.DbUtil
import com.oplus.migrate.utils.OldDataRestoreUtil
import com.oplus.note.logger.NoteLoggers
import java.io.File
import java.lang.reflect.InvocationTargetException
import unnamed.PageInfo

class MigrateManager(
    val context: Context,
    callback: MigrationListener?
) {
    private val logTag = "MigrateManager"
    /**
     * Set from the constructor's listener; when null, start and end notifications are skipped
     * silently.
     */
    val callback: MigrateCallback?

    companion object {
        @SuppressLint("StaticFieldLeak")
        @Volatile
        var INSTANCE: MigrateManager? = null

        @JvmStatic
        fun getInstance(context: Context, callback: MigrationListener?): MigrateManager =
            INSTANCE ?: synchronized(this) { INSTANCE ?: MigrateManager(context, callback).also { INSTANCE = it } }

        /**
         * check if the old note.db exists and is readable
         */
        fun hasOldDatabase(context: Context): Boolean {
            // Resolves to <dataDir>/databases/note.db, the default location for an app database
            // named note.db.
            val oldDbPath =
                context.dataDir.absolutePath + File.separator + "databases" + File.separator + "note.db"
            val oldDbFile = File(oldDbPath)
            return oldDbFile.exists() && oldDbFile.canRead()
        }
    }

    init {
        this.callback = callback
    }

    /**
     * @return true if it has done migration otherwise false
     */
    fun isMigrated(): Boolean {
        val preferences =
            context.getSharedPreferences(
                "migrate_pref",
                Context.MODE_PRIVATE
            )
        val status = preferences.getInt("is_migrate_done", 0)
        NoteLoggers.redNoteMigrationLogger.log(
            3,
            logTag,
            "checkIfHasMigrated status = $status"
        )
        // Codes 2 to 5 are final outcomes written by migrate(), including the failure codes 2 and
        // 3, so any of them counts as done. 0 (never run) and 1 (written after the preference
        // step, before notes are read) let migration run again.
        return status > 1
    }

    /**
     * 1. fix file permission
     * 2. check if need to do migrate
     * 3. migrate SharePreference
     * 4. migrate old notes from note.db
     * 5. copy attachments and thumbnails, save rich notes
     */
    fun migrate() {
        val filesPath = File.separator + "files"
        NoteLoggers.redNoteMigrationLogger.log(Log.VERBOSE, "FilePermissionUtil", "fixPermission $filesPath begin")
        // OplusPackageManager is only reachable through reflection
        val packageManager: Any? = try {
            // If the class or constructor is missing, packageManager becomes null and the
            // reflective call below fails and is only logged.
            val constructor = Class.forName("android.content.pm.OplusPackageManager")
                .getConstructor(Context::class.java)
            constructor.isAccessible = true
            constructor.newInstance(context)
        } catch (e: InvocationTargetException) {
            NoteLoggers.redNoteMigrationLogger.log(
                5,
                "ReflectUtils",
                "invokeConstructorWithParams InvocationTargetException.  android.content.pm.OplusPackageManager, ${e.targetException?.message}"
            )
            null
        } catch (e: Throwable) {
            NoteLoggers.redNoteMigrationLogger.log(
                5,
                "ReflectUtils",
                "invokeConstructorWithParams exception. android.content.pm.OplusPackageManager, $e"
            )
            null
        }
        try {
            val method = Class.forName("android.content.pm.OplusPackageManager")
                .getMethod("fixupAppData", String::class.java, String::class.java, Int::class.java)
            method.isAccessible = true
            // With a null receiver, invoking this instance method throws NullPointerException,
            // which the Throwable branch catches, so permission fixing never aborts migration.
            method.invoke(packageManager, context.packageName, filesPath, 2)
        } catch (e: InvocationTargetException) {
            NoteLoggers.redNoteMigrationLogger.log(
                5,
                "ReflectUtils",
                "invokeMethodWithParams InvocationTargetException.  android.content.pm.OplusPackageManager, fixupAppData, ${e.targetException?.message}"
            )
        } catch (e: Throwable) {
            NoteLoggers.redNoteMigrationLogger.log(
                5,
                "ReflectUtils",
                "invokeMethodWithParams exception. android.content.pm.OplusPackageManager, fixupAppData, $e"
            )
        }
        // The permission flag is stored as true whether or not fixupAppData succeeded.
        context.getSharedPreferences("file_permission_name", Context.MODE_PRIVATE)
            .edit()
            .run {
                putBoolean("file_permission_key", true)
                commit()
            }
        NoteLoggers.redNoteMigrationLogger.log(Log.VERBOSE, "FilePermissionUtil", "fixPermission $filesPath end")

        var database: SQLiteDatabase? = null
        var migrationEndInfo: String

        // record start time to log the cost of migration
        val startTime = System.currentTimeMillis()

        // Takes the status from the try block, or 3 from the catch. Early returns inside the try
        // skip the final save and notify, but the finally block still runs.
        val migrateStatus = try {
            if (!hasOldDatabase(context)) {
                migrationEndInfo = "note.db not exist, no need to do migrate"
                NoteLoggers.redNoteMigrationLogger.log(
                    3,
                    logTag, migrationEndInfo
                )
                // With no old database, status 5 is stored, but the callback gets neither start()
                // nor end().
                saveMigrateStatus(5)
                return
            }

            var isHasMigrated = isMigrated()
            NoteLoggers.redNoteMigrationLogger.log(
                3,
                logTag,
                "isHasMigrated = $isHasMigrated"
            )
            if (isHasMigrated) {
                migrationEndInfo = "Migration end because it's already migrated"
                NoteLoggers.redNoteMigrationLogger.log(Log.DEBUG, logTag, migrationEndInfo)
                // 6 is reported to the callback only and never saved, so the stored code stays
                // unchanged.
                notifyEnd(6)
                return
            }

            callback?.apply {
                start()
                NoteLoggers.redNoteMigrationLogger.log(Log.DEBUG, logTag, "executeMigrate start")
            }

            migrateSharedPreference()
            // Status 1 marks an interrupted run; isMigrated() treats it as not done, so the next
            // call starts over.
            saveMigrateStatus(1)

            // open old note.db
            database =
                DbUtil.openDatabase(context)
            if (database == null) {
                migrationEndInfo = "Migration end because old db is null"
                NoteLoggers.redNoteMigrationLogger.log(Log.DEBUG, logTag, migrationEndInfo)
                // 2 is saved as final, so isMigrated() returns true afterwards and this database
                // is not retried.
                saveMigrateStatus(
                    2
                )
                notifyEnd(
                    2
                )
                StatisticsUtils.setRedNoteMigrateResult(0, "MIGRATION_END_OLD_DB_NULL")
                return
            } else {
                // mark invalid data only once
                val isMarkInvalidDataDone =
                    context.getSharedPreferences(
                        "migrate_pref",
                        Context.MODE_PRIVATE
                    ).getBoolean("is_migrate_mark_invalid_data_done", false)
                NoteLoggers.redNoteMigrationLogger.log(
                    3,
                    logTag,
                    "isMarkInvalidDataDone = $isMarkInvalidDataDone"
                )
                // The flag stores the actual result, so a failed marking pass is tried again on
                // the next run.
                if (!isMarkInvalidDataDone) {
                    val isSuccess = DbUtil.markInvalidData(database)
                    context.getSharedPreferences(
                        "migrate_pref",
                        Context.MODE_PRIVATE
                    )
                        .edit()
                        .run {
                            putBoolean("is_migrate_mark_invalid_data_done", isSuccess)
                            commit()
                        }
                    NoteLoggers.redNoteMigrationLogger.log(
                        3,
                        logTag,
                        "markInvalidData result = $isSuccess"
                    )
                }
            }

            // start note.db migration and copy resources from old db
            val totalCount = DbUtil.getOldNoteCount(database)
            // 4 means the database opened but held no old notes.
            val status = if (totalCount == 0) {
                NoteLoggers.redNoteMigrationLogger.log(
                    3,
                    logTag,
                    "Migration end because no old note record in old db"
                )
                4
            } else {
                val pagedOldNoteInfoList = mutableListOf<PageInfo>()
                // Pages are [start, end) ranges of 100. For totalCount 250, totalPages is 2,
                // giving 0-100, 100-200 and 200-250. For 200, the loop stops after 100-200 because
                // endIndex equals totalCount, so no empty third page is built.
                val totalPages = totalCount / 100
                for (page in 0..totalPages) {
                    val startIndex = page * 100
                    val endIndex =
                        totalCount.coerceAtMost((page + 1) * 100)
                    val pageInfo = PageInfo().apply {
                        start = startIndex
                        end = endIndex
                        size = endIndex - startIndex
                    }
                    pagedOldNoteInfoList.add(pageInfo)

                    // The page == totalPages check also ends the loop on the last planned page.
                    if (endIndex == totalCount || page == totalPages) {
                        break
                    }
                }
                println(pagedOldNoteInfoList)
                pagedOldNoteInfoList.forEach { pageInfo: PageInfo ->
                    NoteLoggers.redNoteMigrationLogger.log(
                        2,
                        logTag,
                        "page: $pageInfo"
                    )
                    val pagedOldNoteInfo = DbUtil.getOldNoteInfo(
                        database,
                        pageInfo
                    )
                    NoteLoggers.redNoteMigrationLogger.log(
                        3,
                        logTag,
                        "getOldNoteInfoFromOldDb pagedOldNoteInfoList ${
                            if (pagedOldNoteInfo == null) "is null" else "size is ${pagedOldNoteInfo.size}"
                        }"
                    )
                    // A page that returns null or no rows is skipped, and the remaining pages are
                    // still processed.
                    if (!pagedOldNoteInfo.isNullOrEmpty()) {
                        OldDataRestoreUtil.copyAttachmentThumbnails(context, pagedOldNoteInfo)
                        OldDataRestoreUtil.saveRichNotes(context, pagedOldNoteInfo, callback)
                    }
                }
                // 5 is returned even when some pages produced nothing.
                5
            }

            val endTime = System.currentTimeMillis()
            NoteLoggers.redNoteMigrationLogger.log(
                3,
                logTag,
                "Migration end success, cost time = ${endTime - startTime}"
            )
            // Success is reported to statistics before the status is saved and the callback is
            // notified.
            StatisticsUtils.setRedNoteMigrateResult(1, "success")
            status
        } catch (e: Exception) {
            // Only Exception is caught here; Errors propagate, and only the finally block runs for
            // them.
            val stackTrace = e.stackTrace
            migrationEndInfo = if (stackTrace == null) {
                "null"
            } else {
                StringBuilder()
                    .apply {
                        append(this@MigrateManager.logTag)
                        append("\n")
                        try {
                            // Keeps at most the top 5 frames so the log and statistics message
                            // stay short.
                            for (i in 0 until minOf(stackTrace.size, 5)) {
                                append(stackTrace[i]).append("\n")
                            }
                        } catch (ignore: Exception) {
                            // ignore
                        }
                        append("\n")
                    }.toString()
            }
            val info = "Migration exception : ${e.message}, stackTrace : $migrationEndInfo"
            NoteLoggers.redNoteMigrationLogger.log(
                3,
                logTag,
                info
            )
            // The truncated trace, not the exception message, is what statistics receive.
            StatisticsUtils.setRedNoteMigrateResult(0, migrationEndInfo)
            // 3 is stored as a final code, so a run that throws is not attempted again.
            3
        } finally {
            // database is still null if the run returned before opening it or failed while
            // opening, so the safe call is needed.
            database?.close()
        }
        // The status is saved synchronously before end() fires, so a listener that calls
        // isMigrated() sees the new value.
        saveMigrateStatus(migrateStatus)
        notifyEnd(migrateStatus)
    }

    /**
     * Maps the old boolean layout preference to the new integer home-page mode. The old value
     * defaults to true (list) when absent.
     */
    fun migrateSharedPreference() {
        val simpleLayoutMode: Boolean = context.getSharedPreferences(
            "com.ixlalor.note",
            Context.MODE_PRIVATE
        ).getBoolean("is_list_layout", true)
        context.getSharedPreferences(
            "note_mode",
            Context.MODE_PRIVATE
        )
            .edit()
            .run {
                // A list layout becomes mode 0; any other layout becomes mode 1.
                putInt(
                    "home_page_mode",
                    if (simpleLayoutMode) 0 else 1
                )
                // commit() writes synchronously, so the value is on disk before status 1 is saved.
                commit()
            }
        NoteLoggers.redNoteMigrationLogger.log(
            3,
            logTag,
            "migrateSharedPreference isListLayout = $simpleLayoutMode"
        )
    }

    /**
     * Logs the end message only when a callback exists, after end() has returned.
     */
    fun notifyEnd(status: Int) {
        callback?.apply {
            end(status)
            NoteLoggers.redNoteMigrationLogger.log(Log.DEBUG, logTag, "executeMigrate end")
        }
    }

    /**
     * Uses commit() rather than apply() so the code is persisted before this returns. Interrupted
     * runs can then be detected from code 1.
     */
    fun saveMigrateStatus(status: Int) {
        context.getSharedPreferences(
            "migrate_pref",
            Context.MODE_PRIVATE
        )
            .edit()
            .run {
                putInt("is_migrate_done", status)
                commit()
            }
    }
}
