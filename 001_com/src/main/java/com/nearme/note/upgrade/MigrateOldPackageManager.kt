/*
 * Copies a previous package's note files into this app's data directory through DataMigrationSdk,
 * optionally runs a MigrateManager data migration, and tells registered listeners when that work
 * is done. migrateOldPackageData registers a listener and checks the gates. It then runs the copy
 * and the MigrateManager step on a disk IO task under the object's class lock. The task's onResult
 * marks the migration preference, unbinds the SDK service and notifies both listener lists.
 * Listeners are one-shot: each list is cleared after notification, and once mMigrateFinished is
 * set, later registrations through addOnMigrateFinishedListenerWithDialog are answered at once
 * with false.
 */
package com.nearme.note.upgrade

import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import android.os.Looper
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import androidx.annotation.VisibleForTesting
import androidx.fragment.app.FragmentActivity
import com.heytap.browser.datamigration.sdk.DataMigrationSdk
import com.nearme.note.MyApplication
import com.nearme.note.activity.richedit.MigrateDialogHelper
import com.nearme.note.common.feedbacklog.FeedbackLog
import com.nearme.note.db.AppDatabase
import com.nearme.note.util.AppExecutors
import com.nearme.note.util.FileUtil
import com.oplus.migrate.MigrateCallback
import com.oplus.migrate.MigrateManager
import com.oplus.note.logger.NoteLoggers
import java.nio.charset.StandardCharsets
import java.util.ArrayList
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 对原始包数据迁移的管理相关函数
 */

private const val REASON_NOT_Q = 0x1
/**
 * Stored as the migrate reason when the SDK reports no old files.
 */
private const val REASON_NOT_FOUND_DATA = 0x2
private const val REASON_NOT_FOUND_APP = 0x3

private const val TAG = "MigrateOldPackageManager"

/**
 * Prefix for feedback-log lines that report the stored migrate reason.
 */
private const val FEEDBACK_LOG = "first migrate reason:"

/**
 * Decoded from Base64 once, when the file's top-level values are initialised.
 */
private val PATH_OTASAVE = String(
    Base64.decode(
        "L2RhdGEvb3Bwby9jb21tb24vb3Rhc2F2ZQ==".toByteArray(charset = StandardCharsets.UTF_8),
        Base64.DEFAULT
    ),
    charset = StandardCharsets.UTF_8
)

/**
 * Prefix that getDestFilePath strips from a source URI path; what follows it is appended to this
 * app's data directory.
 */
val PATH_OTASAVE_NOTE = PATH_OTASAVE + "/Note"

/**
 * Fallback root, combined with the package name, used when filesDir has no parent path.
 */
private const val PATH_DATA = "/data/data/"

object MigrateOldPackageManager {

    /**
     * Copy-on-write lists let notification iterate over a snapshot while other threads add
     * listeners.
     */
    private val mOnMigrateFinishedListeners: CopyOnWriteArrayList<OnMigrateFinishedListener> =
        CopyOnWriteArrayList(ArrayList<OnMigrateFinishedListener>())
    private val mRedNoteMigrateFinishedListeners: CopyOnWriteArrayList<MigrateCallback?> =
        CopyOnWriteArrayList(ArrayList<MigrateCallback?>())
    /**
     * Set by notifyListeners and never reset here; once it is true,
     * addOnMigrateFinishedListenerWithDialog no longer queues listeners.
     */
    private var mMigrateFinished = false

    fun interface OnMigrateFinishedListener {
        fun onFinished(isMigrated: Boolean)
    }

    @VisibleForTesting
    fun getDestFilePath(uri: Uri?): String? {
        val path = uri?.path ?: return null
        val index = PATH_OTASAVE_NOTE.length + path.indexOf(PATH_OTASAVE_NOTE)
        return if (index >= 0 && index < path.length) {
            path.substring(index)
        } else null
    }

    @JvmStatic
    fun isQ(): Boolean {
        return false
    }

    /**
     * Gate for the file copy: when isQ() is false it stores REASON_NOT_Q as the migrate reason and
     * returns false, overwriting any earlier reason.
     */
    private fun shouldMigrateOldNotePackage(context: Context): Boolean {
        return if (!isQ()) {
            //  只有Q版本才执行包迁移
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "Not Q, return!")
            MigrationPreference.setMigrateReason(context, REASON_NOT_Q)
            false
        } else {
            true
        }
    }

    /**
     * Reads the int "is_migrate_done" from the private "migrate_pref" file. Values up to 1,
     * including the default 0 when the key is absent, mean the MigrateManager step should run.
     */
    private fun checkIfNeedMigrateRedNoteData(context: Context): Boolean {
        val preferences: SharedPreferences =
            context.getSharedPreferences("migrate_pref", 0)
        val result: Boolean =
            preferences.getInt("is_migrate_done", 0) <= 1
        NoteLoggers.untitledLogger
            .log(Log.DEBUG, TAG, "checkIfNeedMigrateRedNoteData result = $result")
        return result
    }

    /**
     * Any exception from the notification service is swallowed, so a failure here does not stop
     * the migration.
     */
    private fun deleteNotificationChannel(context: Context, channelId: String) {
        try {
            (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
                .deleteNotificationChannel(channelId)
        } catch (ignored: Exception) {
        }
    }

    /**
     * True when either the file-copy gate or the MigrateManager check passes.
     */
    fun shouldMigrate(context: Context): Boolean {
        return shouldMigrateOldNotePackage(context) || checkIfNeedMigrateRedNoteData(context)
    }

    /**
     * Calls crossoverListener only when a gate fails. When the SDK has no files it records the
     * reason and returns, and after a copy it returns without calling the listener.
     */
    fun migrateOldPackageDataSync(context: Context, crossoverListener: OnMigrateFinishedListener?) {
        if (!shouldMigrateOldNotePackage(context)) {
            crossoverListener?.onFinished(false)
            return
        }

        // The destination root is the parent of filesDir, falling back to "/data/data/" plus the
        // package name when that is empty.
        var migratePath: String? = context.filesDir.parent
        if (TextUtils.isEmpty(migratePath)) {
            migratePath = PATH_DATA + context.packageName
        }

        val dataSdk = DataMigrationSdk.instance
        if (!dataSdk.hasFile(context)) {
            MigrationPreference.setMigrateReason(context, REASON_NOT_FOUND_DATA)
            FeedbackLog.getD().userLog(FEEDBACK_LOG + MigrationPreference.getMigrateAppReason(MyApplication.getAppContext()))
            return
        }

        // Takes the same class lock as the disk IO task in migrateOldPackageData, so the two
        // copies do not run at once; the gate is checked again inside the lock.
        synchronized(MigrateOldPackageManager::class.java) {
            if (shouldMigrateOldNotePackage(context)) {
                val sourcePaths: List<Uri>? = dataSdk.getAllFilePaths(context)
                if (sourcePaths != null) {
                    for (uri in sourcePaths) {
                        val destFilePath: String? = getDestFilePath(uri)
                        if (TextUtils.isEmpty(destFilePath)) {
                            continue
                        }
                        // destFilePath begins after the prefix, so for root "/data/data/pkg" and
                        // remainder "/files/a.png" the file goes to "/data/data/pkg/files/a.png".
                        val destFile = "$migratePath$destFilePath"
                        FileUtil.copyFileFromUri(context, uri, destFile)
                    }
                }
                // After copying, the source files are deleted and the database's migrated flag is
                // reset, and the preference records the copy as done.
                dataSdk.deleteAllFiles(context)
                AppDatabase.resetMigratedFlag()
                MigrationPreference.setQMigratePDatas(context, true)
                dataSdk.unbindService(context)
            } else {
                crossoverListener?.onFinished(false)
            }
        }
    }

    @JvmStatic
    fun isMigrateAppExists(): Boolean {
        return DataMigrationSdk.instance.connection.isMigrationAppEnabled(MyApplication.getAppContext())
    }

    @JvmStatic
    fun isOldFileExists(): Boolean {
        return DataMigrationSdk.instance.hasFile(MyApplication.getAppContext())
    }

    /**
     * Builds a one-line diagnostic string such as "isQ:false, appExists:true, fileExists:false,
     * reason:..." from the current checks and the stored reason.
     */
    @JvmStatic
    fun getMigrateInfo(): String {
        val isQ = isQ()
        val isMigrateAppExists = isMigrateAppExists()
        val isOldFileExists = isOldFileExists()
        val reason = MigrationPreference.getMigrateAppReason(MyApplication.getAppContext())
        return "isQ:" +
                isQ +
                ", appExists:" +
                isMigrateAppExists +
                ", fileExists:" +
                isOldFileExists +
                ", reason:" +
                reason
    }

    /**
     * Registers the listener before any check, so the early-return paths below still reach it
     * through notifyListeners.
     */
    fun migrateOldPackageData(app: Application, listener: OnMigrateFinishedListener) {
        val context: Context = app
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "migrateOldPackageData start")
        mOnMigrateFinishedListeners.add(listener)

        // The task below starts only when the file-copy gate itself passes; shouldMigrate passing
        // is not enough.
        if (!shouldMigrate(context)) {
            notifyListeners(false)
            return
        }

        if (!shouldMigrateOldNotePackage(app)) {
            notifyListeners(false)
            return
        }

        var path = context.filesDir.parent
        if (TextUtils.isEmpty(path)) {
            path = PATH_DATA + context.packageName
        }
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "Migrate dest path: " + path)

        val migratePath: String? = path
        AppExecutors.getInstance()
            .executeTaskInDiskIO(object : AppExecutors.Task<Array<Any?>?> {
                override fun execute(): Array<Any?> {
                    // Slot 0 is set to a non-null marker once old files were found and processed.
                    // Slot 1 is read as an Int status in onResult, and the array is handed to
                    // MigrationListener.
                    val result = arrayOfNulls<Any>(2)
                    synchronized(MigrateOldPackageManager::class.java) {
                        NoteLoggers.untitledLogger
                            .log(Log.DEBUG, TAG, "migrateOldPackageData Thread start")
                        if (shouldMigrateOldNotePackage(context)) {
                            val dataSdk = DataMigrationSdk.instance
                            if (!dataSdk.hasFile(context)) {
                                NoteLoggers.untitledLogger
                                    .log(Log.DEBUG, TAG, "There were no old package files, return!")
                                MigrationPreference.setMigrateReason(context, REASON_NOT_FOUND_DATA)
                                result[0] = null
                            } else {
                                FeedbackLog.getD()
                                    .userLog(FEEDBACK_LOG + MigrationPreference.getMigrateAppReason(MyApplication.getAppContext()))
                                NoteLoggers.untitledLogger
                                    .log(
                                        Log.DEBUG,
                                        TAG,
                                        "Migrate old package files, begin..."
                                    )
                                val sourcePaths: List<Uri>? = dataSdk.getAllFilePaths(context)
                                // A null file list is logged, but the source files are still
                                // deleted and slot 0 is still set below.
                                if (sourcePaths == null) {
                                    FeedbackLog.getD().userLog("migrate files = null")
                                }
                                if (sourcePaths != null) {
                                    FeedbackLog.getD().userLog("migrate uri size:" + sourcePaths.size)
                                    NoteLoggers.untitledLogger
                                        .log(
                                            Log.DEBUG,
                                            TAG,
                                            "Will migrate " + sourcePaths.size + " files."
                                        )
                                    for (uri in sourcePaths) {
                                        val destFilePath = getDestFilePath(uri)
                                        // URIs whose path yields no destination are logged and
                                        // skipped, and the remaining files are still copied.
                                        if (TextUtils.isEmpty(destFilePath)) {
                                            NoteLoggers.untitledLogger.error(TAG, "Cannot parse dest path from uri.")
                                            continue
                                        }
                                        val destFile = "$migratePath$destFilePath"
                                        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG,
                                            "Migrate file from: " +
                                                    uri.path +
                                                    " to: " +
                                                    destFile
                                        )
                                        FileUtil.copyFileFromUri(context, uri, destFile)
                                    }
                                }

                                val deleteResult = dataSdk.deleteAllFiles(context)
                                FeedbackLog.getD().userLog("deleteResult:$deleteResult")
                                result[0] = Any()
                            }
                        }

                        // The MigrateManager step runs whenever the preference check passes, even
                        // if no old files were copied; the "note" notification channel is deleted
                        // first.
                        if (checkIfNeedMigrateRedNoteData(context)) {
                            // 删除旧的通知通道
                            deleteNotificationChannel(context, "note")
                            MigrateManager.getInstance(context, MigrationListener(result))
                                .migrate()
                        }

                        NoteLoggers.untitledLogger
                            .log(Log.DEBUG, TAG, "Migrate old package files, end...")
                    }
                    return result
                }

                override fun onResult(result: Array<Any?>?) {
                    val r = result
                    // Success means slot 0 is non-null, and only then is the database's migrated
                    // flag reset; the preference is set and the service unbound either way.
                    val isMigrateOldPackageSuccess = r?.get(0) != null
                    if (isMigrateOldPackageSuccess) {
                        AppDatabase.resetMigratedFlag()
                    }
                    MigrationPreference.setQMigratePDatas(context, true)
                    DataMigrationSdk.instance.unbindService(context)
                    NoteLoggers.untitledLogger
                        .log(Log.DEBUG, TAG, "onResult:$isMigrateOldPackageSuccess")

                    // Main listeners are notified before the MigrateManager callbacks; when slot 1
                    // is null, the callbacks are dropped without being called.
                    notifyListeners(isMigrateOldPackageSuccess)
                    r?.get(1)?.let {
                        notifyRedNoteMigrateCallbacks(it as Int)
                    } ?: kotlin.run {
                        mRedNoteMigrateFinishedListeners.clear()
                    }
                }
            })
    }

    /**
     * Marks the migration finished, calls every queued listener with the result and empties the
     * list, so each listener fires once.
     */
    fun notifyListeners(isMigrated: Boolean) {
        NoteLoggers.untitledLogger.log(
            Log.DEBUG, TAG,
            "notifyListeners:" + isMigrated +
                    ", isMainThread = " + (Looper.myLooper() == Looper.getMainLooper())
        )
        mMigrateFinished = true
        for (listener in mOnMigrateFinishedListeners) {
            listener.onFinished(isMigrated)
        }
        mOnMigrateFinishedListeners.clear()
    }

    /**
     * If the migration has already finished, only listener is called, with false whatever the real
     * outcome, and callback is not called. Otherwise both are queued, and the dialog is shown when
     * helper and activity are both present.
     */
    fun addOnMigrateFinishedListenerWithDialog(
        helper: MigrateDialogHelper?, listener: OnMigrateFinishedListener,
        callback: MigrateCallback?, activity: FragmentActivity?
    ) {
        NoteLoggers.untitledLogger.log(
            Log.DEBUG,
            TAG,
            "addOnMigrateFinishedListenerWithDialog:mMigrateFinished=$mMigrateFinished"
        )
        if (mMigrateFinished) {
            listener.onFinished(false)
            return
        }

        mOnMigrateFinishedListeners.add(listener)
        mRedNoteMigrateFinishedListeners.add(callback)
        if (helper != null && activity != null) {
            helper.showDialog(activity, false)
        }
    }

    /**
     * Calls end(status) on each queued MigrateCallback, skipping null entries, then empties the
     * list.
     */
    fun notifyRedNoteMigrateCallbacks(status: Int) {
        NoteLoggers.untitledLogger.log(
            Log.DEBUG, TAG,
            "notifyRedNoteMigrateCallbacks:" + status +
                    ", isMainThread = " + (Looper.myLooper() == Looper.getMainLooper())
        )
        for (callback in mRedNoteMigrateFinishedListeners) {
            callback?.end(status)
        }
        mRedNoteMigrateFinishedListeners.clear()
    }
}
