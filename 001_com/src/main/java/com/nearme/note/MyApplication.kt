/*
 * Sets the app up at process start and tracks its activities while it runs. attachBaseContext
 * starts Koin and publishes this instance through the companion statics before onCreate runs.
 * onCreate kills the process when the user is still locked, and stops early in a render process.
 * Otherwise it does synchronous SDK setup, starts the old-package migration and queues most
 * housekeeping on AppLaunchThreadManger; the migration callback is what starts sync and alarms and
 * sets mHasUpgradeDb. A lifecycle listener keeps the live-activity list and a started-activity
 * counter, whose 0/1 transitions set isBackground and start or cancel the encrypted-note
 * background monitor.
 */
package com.nearme.note

import com.oplus.note.logger.NoteLoggers
import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Bundle
import android.os.Environment
import android.os.Process
import android.os.UserManager
import android.text.TextUtils
import android.util.Log
import androidx.annotation.WorkerThread
import co.touchlab.stately.collections.ConcurrentMutableList
import com.heytap.usercenter.accountsdk.AccountAgentClient
import com.heytap.usercenter.accountsdk.AccountSDKConfig
import com.nearme.note.activity.richedit.NoteViewRichEditActivity
import com.nearme.note.activity.richedit.h5Share.NoteH5ShareManager
import com.nearme.note.common.feedbacklog.FeedbackLog
import com.nearme.note.db.TodoProviderHelper
import com.nearme.note.encrypt.EncryptedBackgroundMonitor
import com.nearme.note.external.GlideThumbManager
import com.nearme.note.main.MainActivity
import com.nearme.note.setting.Setting
import com.nearme.note.skin.api.SkinManager
import com.nearme.note.thirdlog.ThirdLogNoteManager
import com.nearme.note.upgrade.MigrateOldPackageManager
import com.nearme.note.util.AlarmUtils
import com.nearme.note.util.AppLaunchThreadManger
import com.nearme.note.util.CloudControlUtil
import com.nearme.note.util.ConfigUtils
import com.nearme.note.util.DeleteSoundUtils
import com.nearme.note.util.FileUtilKt
import com.nearme.note.util.MyAppUtil
import com.nearme.note.util.PreferencesUtils
import com.nearme.note.util.PrivacyPolicyHelper
import com.nearme.note.util.ReflectUtil
import com.nearme.note.util.TBLSdkUtils
import com.nearme.note.util.refreshCardAll
import com.ixlalor.note.R
import com.oplus.cloud.agent.note.NoteSyncAgent
import com.oplus.cloud.status.Device
import com.oplus.cloud.sync.richnote.RichNoteOperator
import com.oplus.cloud.sync.todo.TodoSyncOperator
import com.oplus.cloudkit.CloudKitSdkManager
import com.oplus.cloudkit.SyncManager
import com.oplus.cloudkit.util.CloudkitDataStatusHelper
import com.oplus.cloudkit.util.SyncSwitchStateRepository
import com.oplus.coreapp.appfeature.AppFeatureProviderUtils
import com.oplus.interconnect.share.sdk.Share
import com.oplus.migrate.backuprestore.plugin.NoteBackupPlugin
import com.oplus.migrate.backuprestore.plugin.NoteRestorePlugin
import com.oplus.migrate.backuprestore.plugin.third.ThirdNoteRestorePlugin
import com.oplus.migrate.backuprestore.plugin.third.analyze.ios.wireless.IOSWirelessNoteRestorePlugin
import com.oplus.note.aigc.manager.AIGCSupportManager
import com.oplus.note.aigc.util.AigcConfigUtil
import com.oplus.note.audioplayer.AudioPlayerManager
import com.oplus.note.card.note.utils.CardPreferenceUtils
import com.oplus.note.compat.os.OsCompat
import com.oplus.note.export.doc.DocUtils
import com.oplus.note.export.doc.ExportInitializer
import com.oplus.note.logger.LogScenario
import com.oplus.note.logger.ScenarioLogManager
import com.oplus.note.os.OsConfigurations
import com.oplus.note.osdk.proxy.OsdkFeatureProxy
import com.oplus.note.permission.PermissionConfig
import com.oplus.note.repo.note.util.NoteProtocolVersionUtil
import com.oplus.note.touchshare.share.ShareHolder
import com.oplus.notes.aikit.manager.AiKitSupportManager
import com.oplus.notes.aikit.manager.KitConnectManager
import com.oplus.notes.webview.container.di.moduleWebContainer
import com.oplus.notes.webviewcoverpaint.container.di.moduleWebPaintContainer
import com.oplus.richtext.core.utils.RichTextDensityUtils
import com.oplus.richtext.core.utils.RichUiHelper
import com.oplus.statistics.OplusTrack
import java.io.File
import java.io.IOException
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.concurrent.thread
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.KoinApplication
import org.koin.core.context.startKoin
import org.koin.core.logger.Level

class MyApplication : Application() {

    /**
     * Set once in onCreate inside runCatching, so it stays false if isUserAMonkey throws; read by
     * onActivityCreated.
     */
    private var isUserMonkey = false

    /**
     * Computed on first read and cached; filesDir needs the base context, so reading it before
     * attachBaseContext would fail.
     */
    val filesDirAbsolutePath: String by lazy { filesDir.absolutePath }

    /**
     * Deletes the backup path once it is older than BACKUP_DB_EFFECTIVE_TIME. A path modified 30
     * days ago gives 30 × 86,400,000 ms, which is above the 28-day limit, so it is removed; a
     * missing path returns at once.
     */
    private fun checkBackupDb(backupDb: File) {
        if (!backupDb.exists()) return

        val lastModified = backupDb.lastModified()
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, backupDb.name.plus(" modified:").plus(lastModified))
        val currentTimeMillis = System.currentTimeMillis()
        // Any IOException from the delete is swallowed, so startup goes on and the same age check
        // repeats on the next launch.
        if (currentTimeMillis - lastModified > BACKUP_DB_EFFECTIVE_TIME) try {
            backupDb.deleteRecursively()
        } catch (e: IOException) {
        }
    }

    /**
     * Removes the AppMonitorSDKLogs/<packageName> folder under external Downloads. Every Throwable
     * is dropped, including a SecurityException when storage access is missing. It runs inside the
     * launch-thread block because the recursive delete does disk I/O.
     */
    @WorkerThread
    private fun deleteLegacyLogs() {
        try {
            val appKey = packageName
            val file = File(
                Environment.getExternalStorageDirectory(),
                File.separator + Environment.DIRECTORY_DOWNLOADS + "/AppMonitorSDKLogs/" + appKey
            )
            file.deleteRecursively()
        } catch (e: Throwable) {
        }
    }

    /**
     * Env 0 and 1 both select the release account environment and any other value selects the test
     * one; the client is then initialised with this application as its context.
     */
    private fun initAccount(env: Int) {
        NoteLoggers.networkLogger.log(Log.DEBUG, "NetworkRequest", "[AccountSDK] init | env=$env")
        val builder = AccountSDKConfig.Builder()
            .context(this)
        when (env) {
            0, 1 -> builder.env(AccountSDKConfig.ENV.ENV_OP_RELEASE)
            else -> builder.env(AccountSDKConfig.ENV.ENV_OP_TEST_1)
        }
        AccountAgentClient.get().init(builder.create())
    }

    private fun initAigcConfig() {
        if (!TextUtils.isEmpty("")) {
            AigcConfigUtil.newsAppPackages.add("")
        }
    }

    /**
     * Only logs; env is reduced to 0 for 0 or 1 and to 1 otherwise, the same release/test split
     * initAccount uses.
     */
    private fun initPush(env: Int) {
        NoteLoggers.networkLogger.log(
            Log.DEBUG, "NetworkRequest",
            "[PushSDK] init | env=" + if (env == 0 || env == 1) 0 else 1
        )
    }

    /**
     * Passes env through unchanged to the cloudkit SyncManager, unlike the account and push
     * mapping above.
     */
    private fun initSync(env: Int) {
        SyncManager.initEnv(this, env)
    }

    /**
     * Runs only from onDbMigrated, so the legacy sync manager is registered only after migration
     * and only when OsCompat allows sync. The work goes to a new thread so the migration callback
     * returns without waiting for it.
     */
    private fun initSyncManager() {
        val isEnable = OsCompat.getInstance().isSyncAllowed(this)
        if (!isEnable) return
        Thread { initCloudSyncManager() }.start()
    }

    /**
     * Falls back to true when the service is missing or the call throws, so onCreate kills the
     * process only on a clear "locked" answer.
     */
    private fun isUserUnlocked(context: Context): Boolean {
        try {
            val userManager = context.getSystemService(Context.USER_SERVICE) as? UserManager
            return userManager?.isUserUnlocked ?: true
        } catch (throwable: Throwable) {
            return true
        }
    }

    /**
     * Class names of every activity ever started; names are never removed. onActivityStopped
     * decrements mFinalCount only for classes recorded here.
     */
    private val mActivityNames: MutableSet<String> = HashSet()
    /**
     * Activities between onActivityCreated and onActivityDestroyed, in creation order; also handed
     * out through activities and counted by isAlive.
     */
    private val mActivities: ConcurrentMutableList<Activity> = ConcurrentMutableList()
    /**
     * Started-but-not-stopped activities. A step from 0 to 1 marks the app as foreground, and a
     * step from 1 to 0 marks it as background.
     */
    private var mFinalCount = 0

    private fun registerActivityLifecycleListener() {
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
                // In monkey runs, creating an editor or the main screen first finishes every open
                // editor, so after the add at most one editor is in the list.
                if (isUserMonkey && (activity is NoteViewRichEditActivity || activity is MainActivity)) {
                    mActivities.filter { it is NoteViewRichEditActivity }
                        .forEach { (it as NoteViewRichEditActivity).finish() }
                }
                mActivities.add(activity)
            }

            override fun onActivityDestroyed(activity: Activity) {
                mActivities.remove(activity)
                // When the last live activity is destroyed, the encrypted monitor is cancelled,
                // audio players are released and pending H5 share tasks are dropped.
                if (mActivities.isEmpty()) {
                    NoteLoggers.untitledLogger.log(Log.DEBUG, "MyApplication", "onActivityDestroyed and mActivities.isEmpty()")
                    EncryptedBackgroundMonitor.cancelMonitor()
                    AudioPlayerManager.releaseAll()
                    NoteH5ShareManager.instance.removeAllTask()
                }
            }

            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {}
            override fun onActivityStarted(activity: Activity) {
                val activityName = activity.componentName.className
                mActivityNames.add(activityName)
                mFinalCount++
                if (mFinalCount == 1) {
                    isBackground = false
                    startEncryptedAlarm()
                }
            }

            override fun onActivityStopped(activity: Activity) {
                val activityName = activity.componentName.className
                // A stop for a class never seen in onActivityStarted leaves the count alone
                // instead of driving it below zero.
                if (mActivityNames.contains(activityName)) {
                    mFinalCount--
                    if (mFinalCount == 0) {
                        isBackground = true
                        startEncryptedAlarm()
                        GlideThumbManager.checkRelease("Application onStop")
                    }
                }
            }
        })
    }

    /**
     * Reads isBackground only, so callers set that flag first: true starts the background monitor
     * and false cancels it.
     */
    private fun resetEncryptedAlarm() {
        if (isBackground) {
            EncryptedBackgroundMonitor.startMonitor()
        } else {
            EncryptedBackgroundMonitor.cancelMonitor()
        }
    }

    /**
     * Keeps the last MainActivity and the last editor in creation order. Main is checked first; if
     * its note is not encrypted, the editor is checked. For example, an unencrypted main plus an
     * encrypted editor still resets the alarm. If neither is encrypted, the monitor is left as it
     * was.
     */
    private fun startEncryptedAlarm() {
        var noteViewActivity: MainActivity? = null
        var noteViewRichEditActivity: NoteViewRichEditActivity? = null
        for (activity in mActivities) {
            if (activity is MainActivity) {
                noteViewActivity = activity
            }
            if (activity is NoteViewRichEditActivity) {
                noteViewRichEditActivity = activity
            }
        }
        if (noteViewActivity != null && noteViewActivity.isEncryptedNote) {
            resetEncryptedAlarm()
        } else if (noteViewRichEditActivity != null && noteViewRichEditActivity.isEncryptedNote()) {
            resetEncryptedAlarm()
        }
    }

    /**
     * Returns the live list itself, not a copy, so changes made by callers are seen by the
     * lifecycle code and by isAlive.
     */
    val activities: MutableList<Activity>
        get() = mActivities

    /**
     * finish only schedules destruction; removal happens later in onActivityDestroyed, so the list
     * is not changed while this loop walks it.
     */
    fun finishAll() {
        mActivities.forEach { it.finish() }
    }

    /**
     * Koin starts inside runCatching, so a failure such as an already-started context does not
     * stop the app. myApplication and feedbackContext are set here, before onCreate, so companion
     * getters work from this point on.
     */
    override fun attachBaseContext(base: Context) {
        runCatching {
            startKoin {
                androidLogger(Level.ERROR)
                androidContext(this@MyApplication)
                modules(
                    moduleWebContainer,
                    moduleWebPaintContainer
                )
            }
        }
        super.attachBaseContext(base)
        feedbackContext = this
        myApplication = this
        MyAppUtil.init(this)
        val feature = AppFeatureProviderUtils.c(contentResolver, "com.oplus.screenshot.light")
        // ConfigUtils.init runs before region and the ready/loaded flags are assigned below, so it
        // sees OsConfigurations as it was before those assignments.
        ConfigUtils.init("C", true, feature, OsConfigurations.isConfigReady())
        OsConfigurations.region = "export"
        OsConfigurations.configReady = true
        OsConfigurations.configLoaded = true
    }

    /**
     * Static UI metrics and hypertext density are rebuilt so rich text uses the new
     * configuration's values.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        RichUiHelper.initStatics(this)
        RichTextDensityUtils.updateDensity4HyperText(this)
    }

    override fun onCreate() {
        super.onCreate()
        val unlock = isUserUnlocked(this)
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "MyApplication onCreate isUserUnlocked=" + unlock)
        // A null resources object or a locked user ends the process. Before unlock the platform
        // keeps credential-encrypted app storage unavailable.
        if (resources == null || !unlock) {
            val myPid = Process.myPid()
            val log = "Process $myPid is going to be killed"
            NoteLoggers.untitledLogger.error(TAG, log)
            FeedbackLog.getE().userLog(log)
            Process.killProcess(myPid)
        }
        // A render process only initialises the TBL SDK; all app setup below is skipped there.
        if (TBLSdkUtils.instance.isRenderProcess()) {
            TBLSdkUtils.instance.init(this)
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onCreate: isRenderProcess, return")
            return
        }
        OplusTrack.init(this)
        RichUiHelper.initStatics(this)
        FileUtilKt.appContext = this
        com.oplus.stdid.sdk.a_2.d(this)
        // Copied from ConfigUtils, which attachBaseContext has already initialised.
        PermissionConfig.isExport = ConfigUtils.isExport()
        AIGCSupportManager.initEnvironment(this, ConfigUtils.isExport(), ConfigUtils.isLightOS())
        AiKitSupportManager.initEnvironment(this, ConfigUtils.isExport(), ConfigUtils.isLightOS())
        // Registers the document and PDF exporters that the editor's export and the notes' drag-out hand notes to.
        ExportInitializer(this, 0).invoke()

        // isDbUpgradeFinished stays false until this callback, onDbMigrated, runs; sync and alarm
        // setup also wait for it.
        MigrateOldPackageManager.migrateOldPackageData(this) { result -> onDbMigrated(this, result) }

        // Everything in this block runs off the startup path. PrivacyPolicyHelper.init must come
        // before isAgreeUserNotice, which reads its state.
        AppLaunchThreadManger.execute {
            PrivacyPolicyHelper.init(this)
            // 触发懒加载初始化
            OsdkFeatureProxy.isFeatureSupported
            // The pair's two flags are independent: first clears the hypertext anchor, second
            // clears the paint-note anchor, and both may fire.
            NoteProtocolVersionUtil.updateNotSupportProtocolVersionFlag().let { result ->
                if (result.first) {
                    CloudKitSdkManager.clearRichNoteAnchor("hypertext_item_info")
                }
                if (result.second) {
                    CloudKitSdkManager.clearRichNoteAnchor("paint_note_item_info")
                }
            }
            if (NoteProtocolVersionUtil.hasNotSupportFeatureList()) {
                NoteProtocolVersionUtil.updateNotSupportFeatureList()
            }

            // Read once and reused by both consent-gated steps below.
            val agreeUserNotice = PrivacyPolicyHelper.isAgreeUserNotice(myApplication)
            RichTextDensityUtils.updateDensity4HyperText(myApplication)
            Setting.getInstance()

            // The databases_backup folder under the app's data dir is removed by checkBackupDb
            // once it is more than 28 days old.
            val file = File("${myApplication.applicationInfo.dataDir}/databases_backup")
            checkBackupDb(file)

            if (com.oplus.stdid.sdk.a_2.e()) {
                Device.setGuid(com.oplus.stdid.sdk.e.a(16, "GUID"))
                val duid = com.oplus.stdid.sdk.a_2.c(4).c
            }
            Device.clearDeviceIMEICache(myApplication)

            // The skin-list download is registered only with consent, and it runs when migration
            // finishes.
            if (agreeUserNotice) {
                MigrateOldPackageManager.addOnMigrateFinishedListenerWithDialog(
                    null,
                    { result -> downloadSkinList(result) },
                    null,
                    null
                )
            }
            // 清理log, 失败也不做其他处理
            deleteLegacyLogs()

            DeleteSoundUtils.loadSound()

            val contextFile =
                appContext.getSharedPreferences("file_permission_name", Context.MODE_PRIVATE)
            val isFixPermission = contextFile.getBoolean("file_permission_key", false)
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "isFixPermission:$isFixPermission")

            if (!ConfigUtils.isLightOS()) {
                ScenarioLogManager.init(this)
                ScenarioLogManager.register(LogScenario.CLOUDKIT, NoteLoggers.cloudKitLogger)
                ScenarioLogManager.register(LogScenario.OPS, NoteLoggers.opsLogger)
                ScenarioLogManager.register(LogScenario.THIRDLOG, NoteLoggers.thirdLogLogger)
                ScenarioLogManager.register(LogScenario.BR, NoteLoggers.brLogger)
                ScenarioLogManager.register(LogScenario.TSAVE, NoteLoggers.tSaveLogger)
                ScenarioLogManager.register(LogScenario.PSAVE, NoteLoggers.pSaveLogger)
                ScenarioLogManager.register(LogScenario.PAINT, NoteLoggers.paintLogger)
            }

            // 以下是隐私合规范畴的初始化内容。
            if (agreeUserNotice) {
                CloudControlUtil.handleCloudControl()
                TodoProviderHelper.call(
                    applicationContext,
                    "todo_transfer",
                    null,
                    null,
                    applicationContext.packageName
                )
            }

            run {
                // Export files older than two days are removed: 24×60×60×1000×2 = 172,800,000 ms,
                // which fits in Int. A file three days old (259,200,000 ms) qualifies; a null
                // listFiles result adds nothing.
                val expiredImageFileList = mutableListOf<File>()
                val imageRoot = DocUtils.getDocDir(this)
                if (imageRoot.exists()) {
                    imageRoot.listFiles()?.forEach {
                        if (System.currentTimeMillis() - it.lastModified() > 24 * 60 * 60 * 1000 * 2) {
                            expiredImageFileList.add(it)
                        }
                    }
                }

                val sp = DocUtils.getExportPrefs(this)
                val spEdit = sp.edit()
                // Each file's prefs entry, keyed by file name, is removed whether or not delete
                // succeeds; commit writes synchronously, which is acceptable on this thread.
                expiredImageFileList.forEach {
                    it.delete()
                    spEdit.remove(it.name)
                }
                spEdit.commit()
            }

            val isNeed =
                PreferencesUtils.getNeedCheckSyncSwitch(this)
            // The flag is cleared before acting, so the data-status change is tried at most once
            // per time the flag is set.
            if (isNeed) {
                PreferencesUtils.setNeedCheckSyncSwitch(this, false)
                if (!SyncSwitchStateRepository.isSyncSwitchClosed(this)) {
                    CloudkitDataStatusHelper.changeDataStatus()
                }
            }

            // Creates the note channel at high importance, named with the app label.
            val channelId = CHANNEL_ID_NOTE
            ReflectUtil.initNoticeChannel(
                this, channelId,
                this.resources.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH
            )

            // 更新桌面应用卡片
            if (CardPreferenceUtils.getString(this, "key_should_refresh_card_all", "").isEmpty()) {
                // Once "1" is stored, this check fails on later launches, so the full card refresh
                // runs a single time.
                CardPreferenceUtils.putString(this, "key_should_refresh_card_all", "1")
                refreshCardAll(this)
            }
        }

        // The main process also initialises TBL, after the launch block has been queued.
        TBLSdkUtils.instance.init(this)

        runCatching {
            isUserMonkey = ActivityManager.isUserAMonkey()
        }
        registerActivityLifecycleListener()
        // SDK environment setup runs on its own thread with kind 0, in parallel with the launch
        // block.
        thread { initSdksForEnv(this, 0) }

        initAigcConfig()
        NoteLoggers.networkLogger.log(Log.DEBUG, "NetworkRequest", "[AIKitSDK] init")
        KitConnectManager.instance.init(this)

        NoteLoggers.networkLogger.log(
            Log.DEBUG, "NetworkRequest",
            "[ShareSDK] init | isOnePlus=" + OsConfigurations.isOnePlus()
        )
        // The share instance is built from the application context and stored in ShareHolder for
        // later share flows.
        val shareContext = applicationContext
        val isOnePlus = OsConfigurations.isOnePlus()
        ShareHolder.share = Share.create(shareContext)
        ShareHolder.isOnePlus = isOnePlus
    }

    /**
     * False until onDbMigrated sets it; atomic so the write is visible to readers on other
     * threads.
     */
    private val mHasUpgradeDb = AtomicBoolean(false)

    /**
     * Hands out the AtomicBoolean itself, so callers can also change it.
     */
    fun getMHasUpgradeDb(): AtomicBoolean {
        return mHasUpgradeDb
    }

    fun isDbUpgradeFinished(): Boolean {
        return mHasUpgradeDb.get()
    }

    /**
     * True while any activity is live, a third-log note is still generating, or any of the four
     * backup/restore plugins is running. The log line shows only the activity count.
     */
    fun isAlive(): Boolean {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "isAlive " + mActivities.size)
        return mActivities.isNotEmpty()
            || ThirdLogNoteManager.getInstance().generatingIds.isNotEmpty()
            || hasRunningBRPlugin()
    }

    private fun hasRunningBRPlugin(): Boolean {
        return NoteBackupPlugin.isRunning ||
            NoteRestorePlugin.isRunning ||
            ThirdNoteRestorePlugin.isRunning ||
            IOSWirelessNoteRestorePlugin.isRunning
    }

    companion object {
        /** The sync thread's work (MainRunnableRouter 0): the legacy sync manager with the notes agent and its operators. */
        @JvmStatic
        fun initCloudSyncManager() {
            val syncManager = com.oplus.cloud.sync.SyncManager.getInstance()
            syncManager.init(NoteSyncAgent.getInstance())
            syncManager.registerOperator(TodoSyncOperator.getInstance())
            syncManager.registerOperator(RichNoteOperator.getInstance())
        }

        /** The old-package migration's end (MigrationFinishedRouter 0): sync, alarms, then the upgrade flag. */
        @JvmStatic
        fun onDbMigrated(app: MyApplication, result: Boolean) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "[Room] MyApplication onCreate after migrate")
            app.initSyncManager()
            AlarmUtils.init()
            AlarmUtils.AlarmReceiver.killSelfCountDown()
            app.mHasUpgradeDb.set(true)
        }

        /** After the migration, with the user's consent (MigrationFinishedListener): the skin list is fetched. */
        @JvmStatic
        fun downloadSkinList(result: Boolean) {
            SkinManager.downSkinList()
        }

        /**
         * The SDK thread's work (MyApplicationSupplier, which passes 0): account, push and sync set up for the
         * environment the backup config names; [kind] is the dispatcher's, not read here.
         */
        @JvmStatic
        fun initSdksForEnv(app: MyApplication, kind: Int): Any {
            val env = com.oplus.backuprestore.common.utils.ConfigUtil.getInstance().env
            app.initAccount(env)
            app.initPush(env)
            app.initSync(env)
            return Unit
        }

        /** The files-dir path lazy's initializer, as the Java dispatcher (kind 0) names it. */
        @JvmStatic
        fun invokeCallback(app: MyApplication): Any = app.filesDir.absolutePath

        /** Koin's set-up for the app: error logs, the application context and the web editors' modules. */
        @JvmStatic
        fun configureKoin(app: MyApplication, koin: KoinApplication) {
            koin.androidLogger(Level.ERROR)
            koin.androidContext(app)
            koin.modules(moduleWebContainer, moduleWebPaintContainer)
        }

        const val TAG = "MyApplication"
        const val CHANNEL_ID_NOTE = "NoteCollectReceiveProcess"
        /**
         * 86,400 × 1,000 × 28 = 2,419,200,000 ms is above Int's 2,147,483,647 limit, hence the
         * Long literal.
         */
        private const val BACKUP_DB_EFFECTIVE_TIME = 86400L * 1000 * 28

        /**
         * Set in attachBaseContext; reading it earlier throws
         * UninitializedPropertyAccessException, and so do application, appContext and their
         * aliases.
         */
        @JvmStatic
        lateinit var myApplication: MyApplication
            private set

        /**
         * Starts false and changes only on the 0/1 transitions of mFinalCount.
         */
        var isBackground = false

        @JvmStatic
        var feedbackContext: Context? = null

        @JvmStatic
        val application: Application
            get() = myApplication

        @JvmStatic
        val appContext: Context
            get() = myApplication

        // Kotlin callers also ask through the getter names; Java keeps the property getters.
        @JvmName("appContextOf")
        fun getAppContext(): Context = appContext

        @JvmName("applicationOf")
        fun getApplication(): Application = application

        @JvmName("myApplicationOf")
        fun getMyApplication(): MyApplication = myApplication

        /**
         * Builds versionName, then an optional commit part, then an optional "_" plus the date.
         * For example, name 1.0 with commit abc and date d1, both flags true, gives "1.0_abc_d1".
         * A commit already containing "_" is appended without a prefix. A missing package or
         * versionName gives "".
         */
        @JvmStatic
        fun getVersion(context: Context, needDate: Boolean, needCommit: Boolean): String {
            val mPackageManager = context.applicationContext.packageManager
            try {
                val mPackageInfo =
                    mPackageManager.getPackageInfo(context.packageName, PackageManager.GET_META_DATA)
                if (mPackageInfo == null || mPackageInfo.versionName == null) {
                    return ""
                }
                val mMetaData = mPackageInfo.applicationInfo?.metaData
                val versionName = StringBuilder(mPackageInfo.versionName ?: "")
                // needCommit has an effect only when needDate is true and the manifest metadata
                // exists.
                if (mMetaData != null && needDate) {
                    if (needCommit) {
                        val bizDate = mMetaData["versionCommit"]
                        if (bizDate != null) {
                            var bussiness = bizDate.toString()
                            bussiness =
                                if (TextUtils.isEmpty(bussiness) || bussiness.contains("_")) bussiness else "_$bussiness"
                            versionName.append(bussiness)
                        }
                    }

                    val bizDate =
                        mMetaData["versionDate"]
                    if (bizDate != null) {
                        val bundle = bizDate.toString()
                        versionName.append("_").append(bundle)
                    }
                }
                return versionName.toString()
            } catch (ignore: PackageManager.NameNotFoundException) {
            }
            return ""
        }
    }
}
