/*
 * Decides which WebView core the app uses and keeps the TBL core APK up to date. init starts the
 * TBL environment and, once the core is ready or has failed, falls back to the system WebView when
 * that is forced or when the core is older than the configured minimum. observeTblPlugin runs the
 * update check. At most once per 24 hours and only in the main process, it tries the local plugin
 * downloader, then the cloud kit download, then the online plugin downloader, and each candidate
 * version must pass checkTBLVersionEnable. Downloaded APKs are applied through safeSetTBLApkPath,
 * whose lock and flag in the companion let only one path change run at a time.
 */
package com.nearme.note.util

import android.app.Application
import android.content.Context
import android.util.Log
import androidx.core.content.edit
import androidx.lifecycle.MutableLiveData
import com.heytap.tbl.webkit.TBLSdk
import com.nearme.note.MyApplication
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.plugin.PluginDownloader
import com.oplus.note.plugin.PluginRegistry
import com.oplus.note.utils.cloud.AppConfigUtil
import com.oplus.notes.webview.cache.api.WebViewProxyCacheApi
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * 维护TBL SDK相关逻辑的类
 * 包括初始化、设置参数等功能
 */
class TBLSdkUtils {

    /**
     * Picks a source for a newer TBL core APK in a fixed order and stops at the first that takes
     * over: the local plugin downloader, then the cloud kit, then the online plugin downloader as
     * fallback. currVersion is read once here and passed along as the version every candidate must
     * beat.
     */
    private fun checkAndDownloadNewestTBLApk(context: Context) {
        val currVersion = TBLSdk.getCoreVersion()
        // shouldCheckUpdate stores the current time whenever it returns true, so another call
        // within 24 hours returns here before any download logic runs.
        if (!shouldCheckUpdate(context)) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "checkAndDownloadNewestTBLApk: skip due to time interval limit check")
            return
        }

        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "checkAndDownloadNewestTBLApk: plugins check and update")
        // Other processes of the app stop here, so downloads and path changes from this method run
        // only in the process named after the package.
        if (isMainProcess(context).not()) return

        // True means a local downloader exists and its version passed the check. Its download then
        // runs in the background, so the cloud and online sources are skipped even before that
        // download finishes.
        if (downloadTBLPluginByLocal(context, currVersion)) return

        val mspEnableFromCloud = AppConfigUtil.getMspEnableFromCloud(context)
        NoteLoggers.thirdLogLogger.log(
            3,
            TAG,
            "53020101,mspEnableFromCloud:$mspEnableFromCloud,currentTblVersion=$currVersion"
        )
        if (mspEnableFromCloud) {
            // Kit info arrives in a callback. A null kitInfo, a rejected version or a nonzero
            // download code each falls through to downloadTBLPlugin.
            KitSyncSdkUtils.fetchKitInfo(context) { _, kitInfo ->
                NoteLoggers.untitledLogger.log(
                    3,
                    TAG,
                    "checkAndDownloadNewestTBLApk kitVersionCode = ${kitInfo?.kitVersionCode} " +
                            ",currVersionCode=$currVersion"
                )
                if (kitInfo != null && checkTBLVersionEnable(
                        context, currVersion, kitInfo.kitVersionCode
                    )
                ) {
                    val localFilePath = getDownloadApkPath(context, kitInfo.kitVersionCode)
                    val destFile = File(localFilePath)

                    // The file name carries the version, so a file already present for
                    // kitVersionCode is reused as it is instead of being downloaded again.
                    if (destFile.exists()) {
                        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "checkAndDownloadNewestTBLApk, file exist")
                        NoteLoggers.thirdLogLogger.log(
                            3,
                            TAG,
                            "53020101,mspEnableFromCloud:true,currentTblVersion=$currVersion,mspTblVersion${kitInfo.kitVersionCode}"
                        )
                        safeSetTBLApkPath(localFilePath)
                    } else {
                        // 未下载则下载，
                        KitSyncSdkUtils.downloadFile(
                            context, kitInfo, destFile
                        ) { downloadCode ->
                            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "checkAndDownloadNewestTBLApk, downloadCode:$downloadCode")
                            // Only code 0 counts as success. safeSetTBLApkPath can still return
                            // false if another path change is running or the SDK throws; that case
                            // is only logged and tries no other source.
                            if (downloadCode == 0) {
                                val setPathResult = safeSetTBLApkPath(localFilePath)
                                if (setPathResult) {
                                    NoteLoggers.thirdLogLogger.log(
                                        3,
                                        TAG,
                                        "53020101,mspEnableFromCloud:true,currentTblVersion=$currVersion,mspTblVersion${kitInfo.kitVersionCode}"
                                    )
                                } else {
                                    NoteLoggers.untitledLogger.log(Log.WARN, TAG, "checkAndDownloadNewestTBLApk: setTBLApkPath failed or skipped")
                                }
                            } else {
                                downloadTBLPlugin(context, currVersion)
                            }
                        }
                    }
                } else {
                    downloadTBLPlugin(context, currVersion)
                }
            }
        } else {
            downloadTBLPlugin(context, currVersion)
        }
    }

    /**
     * 检测TBL是否更新
     * [downloadTblVersionCode] TBL的最新版本
     * [tblKitVersionCode] 当前加载的TBL apk版本
     */
    private fun checkTBLVersionEnable(
        context: Context,
        tblKitVersionCode: Int,
        downloadTblVersionCode: Int
    ): Boolean {
        val minCoreVersion = AppConfigUtil.getTblData(context).minCoreVersion
        val disableVersions = AppConfigUtil.getTblData(context).disableVersions

        // All three must hold. The new version must be strictly newer than the current one and at
        // least minCoreVersion, and the new version must not be in disableVersions. Example:
        // current 100, new 105, min 103, disabled [105] gives false because the new version is
        // listed.
        val result: Boolean = downloadTblVersionCode > tblKitVersionCode
                && downloadTblVersionCode >= minCoreVersion
                && (!disableVersions.contains(downloadTblVersionCode))
        NoteLoggers.untitledLogger.log(
            3,
            TAG,
            "checkTBLVersionEnable $result,minCoreVersion=$minCoreVersion,disableVersions=$disableVersions"
        )
        return result
    }

    private fun checkUseSystemWebView(application: Application) {
        val coreVersion: Int = getTBLCoreVersion()
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "checkUseSystemWebView coreVersion=$coreVersion")
        // getTBLCoreVersion returns -1 when the SDK throws, so an unreadable version is compared
        // as -1. Example: core 100 with minimum 103 forces the system WebView, while core 105
        // keeps TBL unless forceSystemWebView is set.
        if (WebViewProxyCacheApi.forceSystemWebView || coreVersion < AppConfigUtil.getTblData(application.applicationContext).minCoreVersion) {
            // 已经初始化了TBLSDK, 使用系统 WebView 需要明确调用forceUseSystemWebView方法。
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "forceUseSystemWebView")
            TBLSdk.forceUseSystemWebView()
        }
    }

    /**
     * 直接在线下载,当前仅兜底可使用
     * @param context Context
     * @param tblKitVersionCode 当前使用的TBL版本
     */
    private fun downloadTBLPlugin(context: Context, tblKitVersionCode: Int) {
        // With the cloud flag off nothing is downloaded and only the statistics line is written.
        val omsDownloadEnable = AppConfigUtil.getOmsEnableFromCloud(context)
        if (omsDownloadEnable) {
            if (!PluginRegistry.downloaders.containsKey("oms_downloader")) {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "downloadTBLPlugin PluginManager.isPluginEnable() is false")
                return
            }
            val downloader = PluginRegistry.downloaders["oms_downloader"]
            downloader?.initialize(MyApplication.getApplication())
            // initialize runs on the calling thread, while registering the callback is moved to
            // the disk IO executor. The callback object receives this instance, the context, the
            // current version and the downloader.
            AppExecutors.getInstance().executeCommandInDiskIO {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "downloadTBLPlugin")
                if (downloader != null) {
                    downloader.registerCallback(TblSdkInvoker(this, context, tblKitVersionCode, downloader))
                }
            }
        } else {
            NoteLoggers.thirdLogLogger.log(Log.DEBUG, TAG, "53020201,omsEnableFromCloud:false,currentTblVersion=$tblKitVersionCode")
        }
    }

    /**
     * Returns false, so the caller moves on to other sources, when no local downloader is
     * registered or its plugin version fails checkTBLVersionEnable.
     */
    private fun downloadTBLPluginByLocal(context: Context, tblKitVersionCode: Int): Boolean {
        // 优先使用本地下载
        val downloader = PluginRegistry.downloaders["local_downloader"] ?: return false
        downloader.initialize(MyApplication.getApplication())
        val downloadVersionCode = downloader.getPluginVersion()
        if (!checkTBLVersionEnable(context, tblKitVersionCode, downloadVersionCode)) return false

        // The download and the path change run on the disk IO executor. If no file exists
        // afterwards, the path stays unchanged and no other source is tried.
        AppExecutors.getInstance().executeCommandInDiskIO {
            val destFile = File(getDownloadApkPath(context, downloadVersionCode))
            downloader.download(context, destFile, null)
            if (destFile.exists()) {
                val absolutePath = destFile.absolutePath
                safeSetTBLApkPath(absolutePath)
            }
        }
        return true
    }

    private fun getDownloadApkPath(context: Context, version: Int): String {
        // Example: version 105 gives <filesDir>/com.heytap.tbl.webview-105.apk, so each version
        // gets its own file and a download never replaces another version's file.
        val localFilePath =
            context.filesDir.absolutePath + File.separator + "$FILE_NAME_TBL_APK-${version}.apk"
        return localFilePath
    }

    private fun getTBLCoreVersion(): Int {
        // Catches Throwable, not just Exception, so linkage errors from the SDK also map to -1 and
        // callers always get a number.
        return try {
            TBLSdk.getCoreVersion()
        } catch (e: Throwable) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "getTBLCoreVersion: ${e.message}")
            -1
        }
    }

    /**
     * Application.getProcessName needs API level 28 or higher.
     */
    private fun isMainProcess(context: Context) =
        Application.getProcessName() == context.packageName

    /**
     * 安全地设置TBL APK路径，避免并发调用
     * @param path TBL APK路径
     * @return true if op is successful
     */
    private fun safeSetTBLApkPath(path: String): Boolean {
        // The check and the set happen under the lock, so two threads can't both see false. A
        // caller that finds the flag set returns false at once instead of waiting, and the SDK
        // call itself runs outside the lock.
        synchronized(setPathLock) {
            if (isSettingTBLApkPath) {
                NoteLoggers.untitledLogger.log(Log.WARN, TAG, "safeSetTBLApkPath: already setting TBL APK path, skipping. path=$path")
                return false
            }
            isSettingTBLApkPath = true
        }
        return try {
            TBLSdk.setTBLApkPath(path)
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "safeSetTBLApkPath: success, path=$path")
            true
        } catch (e: Throwable) {
            NoteLoggers.untitledLogger.errorWithThrowable(TAG, "safeSetTBLApkPath: failed with exception: ${e.message}", e)
            false
        } finally {
            // The reset sits in finally so an exception from setTBLApkPath doesn't leave the flag
            // set and block every later call.
            synchronized(setPathLock) {
                isSettingTBLApkPath = false
            }
        }
    }

    private fun shouldCheckUpdate(context: Context): Boolean {
        // The time is kept in the "note_mode" preferences under QUERY_TIME_KEY and is written only
        // when the check passes.
        val sp = context.getSharedPreferences("note_mode", Context.MODE_PRIVATE)
        val lastQueryTime = sp.getLong(QUERY_TIME_KEY, 0)
        val currentTime = System.currentTimeMillis()
        // toHours truncates, so 23 h 59 min since the last check gives 23 and returns false. The
        // default of 0 makes the first check pass. A clock set back gives a negative difference
        // and also returns false.
        if (TimeUnit.MILLISECONDS.toHours(currentTime - lastQueryTime) >= MIN_CHECK_INTERVAL_HOURS) {
            sp.edit {
                putLong(QUERY_TIME_KEY, currentTime)
            }
            return true
        }
        return false
    }

    fun init(application: Application) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "init: process=${Application.getProcessName()}, pkg:${application.packageName}")
        try {
            // disablePreInit is called before initTBLEnvironment. Any Throwable from either call
            // is logged here rather than passed to the caller.
            TBLSdk.disablePreInit()
            TBLSdk.initTBLEnvironment(application, object : TBLSdk.TBLSdkInitCallback {
                // Both the ready callback and the error callback run checkUseSystemWebView, so the
                // system WebView is forced in either case when its conditions hold.
                override fun onCoreReady() {
                    checkUseSystemWebView(application)
                    NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onCoreReady")
                }

                override fun onInitError(errorCode: Int) {
                    NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onInitError: errorCode=$errorCode")
                    checkUseSystemWebView(application)
                }

                override fun onInitFinish() {
                    val coreVersion = getTBLCoreVersion()
                    NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onInitFinish: getTBLCoreVersion=$coreVersion")
                }
            })
        } catch (e: Throwable) {
            NoteLoggers.untitledLogger.error(TAG, "init: " + e.message)
        }
    }

    fun isRenderProcess(): Boolean {
        val processName = Application.getProcessName()
        // Matches by substring, so any process whose name contains the marker counts. The !!
        // throws if getProcessName returns null.
        val result = processName!!.contains("tbl_privileged_process")
        return result
    }

    /**
     * 检查TBL更新，并注册一次性回调，回调触发时再检查一次
     */
    fun observeTblPlugin() {
        val application = MyApplication.getApplication()
        // The callback clears itself after it runs, so it triggers one more check per call of
        // observeTblPlugin. Like the direct call below, that check still goes through the 24-hour
        // gate.
        AppConfigUtil.tblRefreshCallback = {
            checkAndDownloadNewestTBLApk(application)
            AppConfigUtil.tblRefreshCallback = null
        }
        checkAndDownloadNewestTBLApk(application)
    }

    companion object {
        private const val TAG = "TBLSdkUtils"

        private const val FILE_NAME_TBL_APK = "com.heytap.tbl.webview"

        private const val ERROR_CODE_0 = 0

        private const val ERROR_CODE_1 = 1

        private const val ERROR_CODE_2 = 2

        private const val ERROR_CODE_3 = 3

        private const val ERROR_CODE_4 = 4

        private const val ERROR_CODE_5 = 5

        private const val ERROR_CODE_6 = 6

        private const val ERROR_CODE_7 = 7

        private const val ERROR_CODE_8 = 8

        private const val ERROR_CODE_9 = 9

        private const val ERROR_CODE_10 = 10

        private const val ERROR_CODE_11 = 11

        private const val ERROR_CODE_12 = 12

        private const val ERROR_CODE_13 = 13

        private const val ERROR_CODE_14 = 14

        private const val ERROR_CODE_15 = 15

        private const val ERROR_CODE_17 = 17

        private const val ERROR_CODE_18 = 18

        private const val ERROR_CODE_19 = 19

        private const val ERROR_CODE_21 = 21

        private const val ERROR_CODE_22 = 22

        private const val ERROR_CODE_23 = 23

        private const val ERROR_CODE_24 = 24

        private const val PROCESS_TBL_RENDER = "tbl_privileged_process"

        private const val QUERY_TIME_KEY = "tbl_sdk_check_update_time_key"

        private const val MIN_CHECK_INTERVAL_HOURS = 24L

        /**
         * True while safeSetTBLApkPath is calling the SDK. It lives in the companion, so the guard
         * covers every TBLSdkUtils instance, including those from getInstance2.
         */
        @Volatile
        private var isSettingTBLApkPath = false

        private val setPathLock = Any()

        @JvmStatic
        val coreReadyLiveData = MutableLiveData(false)

        /**
         * lazy is synchronized by default, so concurrent first access still creates a single
         * shared instance.
         */
        val instance: TBLSdkUtils by lazy { TBLSdkUtils() }

        /** A new instance, as the lazy [instance] makes on first use. */
        @JvmStatic
        fun getInstance2(): TBLSdkUtils = TBLSdkUtils()

        /**
         * Runs once the OMS downloader reports its plugin: downloads and applies it only when its
         * version passes checkTBLVersionEnable.
         */
        @JvmStatic
        fun onTblPluginDownloaded(utils: TBLSdkUtils, context: Context, tblKitVersionCode: Int, downloader: PluginDownloader): Any {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "downloadTBLPlugin done")
            // The version is read from the downloader before download is called and is checked
            // against the current core version passed in.
            val downloadVersionCode = downloader.getPluginVersion()
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "downloadTBLPlugin = $downloadVersionCode")
            NoteLoggers.thirdLogLogger.log(
                3,
                TAG,
                "53020201,omsEnableFromCloud:true,currentTblVersion=$tblKitVersionCode,omsTblVersion=$downloadVersionCode"
            )
            if (utils.checkTBLVersionEnable(context, tblKitVersionCode, downloadVersionCode)) {
                val destFile = File(utils.getDownloadApkPath(context, downloadVersionCode))
                // The return value of download is not used. Whether the file exists afterwards
                // decides whether the path is set.
                downloader.download(context, destFile, null)
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "downloadTBLPlugin destFile length = ${destFile.length()}")
                if (destFile.exists()) {
                    if (utils.safeSetTBLApkPath(destFile.absolutePath)) {
                        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "downloadTBLPlugin TBLSdk.setTBLApkPath success")
                    } else {
                        NoteLoggers.untitledLogger.log(
                            5,
                            TAG,
                            "downloadTBLPlugin TBLSdk.setTBLApkPath failed or skipped (may be already setting)"
                        )
                    }
                } else {
                    NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "downloadTBLPlugin destFile not exists")
                }
            } else {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "checkTBLVersionEnable false, not to TBLSdk.setTBLApkPath")
            }
            return Unit
        }
    }
}
