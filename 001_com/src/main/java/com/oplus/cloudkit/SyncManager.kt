package com.oplus.cloudkit

import android.app.Application
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import co.touchlab.stately.collections.ConcurrentMutableMap
import com.heytap.cloudkit.libcommon.config.CloudConfig
import com.heytap.cloudkit.libcommon.config.CloudEnv
import com.heytap.cloudkit.libcommon.config.CloudLogLevel
import com.heytap.cloudkit.libsync.cloudswitch.bean.CloudSyncState
import com.heytap.cloudkit.libsync.cloudswitch.bean.SwitchState
import com.heytap.cloudkit.libsync.ext.CloudSyncManager
import com.nearme.note.MyApplication
import com.nearme.note.model.RichNoteRepository
import com.nearme.note.util.AlarmUtils
import com.nearme.note.util.ConfigUtils
import com.nearme.note.util.NetworkUtils
import com.nearme.note.util.PrivacyPolicyHelper
import com.oplus.cloudkit.lib.CloudErrorHolder
import com.oplus.cloudkit.util.CloudAccountAgentImpl
import com.oplus.cloudkit.util.CloudKitSyncStatus
import com.oplus.cloudkit.util.StateCallback
import com.oplus.cloud.sync.note.NoteSyncViewModel
import com.oplus.cloudkit.util.SyncSwitchStateRepository
import com.oplus.cloudkit.view.CloudKitSyncGuidManager
import com.oplus.note.utils.ControlledRunner
import com.oplus.note.logger.NoteLoggers
import com.oplus.statistics.OplusTrack
import com.nearme.note.activity.richedit.RichEditServiceSupplier2
import com.nearme.note.activity.richedit.RichEditSupplierFunction
import com.nearme.note.activity.richedit.aigc.AigcSingletonProvider
import com.nearme.note.activity.richedit.aigc.AttachTagRegex4Supplier
import com.nearme.note.activity.richedit.aigc.ForegroundStartAction
import java.util.Collections
import java.util.HashSet
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlin.math.max

/**
 * 同步管理类，同步的执行、进度、错误、登出、关闭开关、登录成功通知同步
 */
object SyncManager {
    /**
     * Shared merger whose encrypted-changed flag is reset by updateSyncStateTracking whenever a
     * run ends for any reason other than SYNCING.
     */
    val richNoteTracker: Lazy<RichNoteMerger> =
        lazy { RichNoteMerger() }

    /**
     * Also handed to encryptNoteSyncer as callback4, and reset at the end of every run the same
     * way as richNoteTracker.
     */
    val speechSyncTracker: Lazy<RichNoteMerger> =
        lazy { RichNoteMerger() }

    val cloudAccountCache: Lazy<CloudAccountCache> =
        lazy { CloudAccountCache() }
    /**
     * Gate for the second phase: the number of prerequisite modules (folder and attachment) still
     * to report success. It is set to 2 when a run starts and again after it reaches 0. Example:
     * folder succeeds → 1, attachment succeeds → 0, so rich and encrypted notes start.
     */
    val pendingSyncCount: AtomicInteger = AtomicInteger(2)

    // Each syncer is built with its sync callback (and its merger) that reports the module's end: by the
    // initializer outlined for it where the tree holds one.
    val noteSyncer: Lazy<FolderSyncManager> =
        lazy { AttachTagRegex4Supplier(2).invoke() as FolderSyncManager }

    /**
     * The AttachmentTask gets this syncer so that onModuleSyncFinished can count and log it; its
     * helper is a FolderMerger built on the application context.
     */
    val attachmentSyncer: Lazy<EncryptFolderSyncManager> =
        lazy { EncryptFolderSyncManager().apply { encryptHelper = FolderMerger(MyApplication.appContext); syncCallback = AttachmentTask(this) } }

    val richNoteSyncer: Lazy<RichNoteSyncManager> =
        lazy { ForegroundStartAction(3).invoke() as RichNoteSyncManager }

    /**
     * Started only from onModuleSyncFinished; its EncryptNoteTask sends every outcome straight to
     * sendSyncResult.
     */
    val encryptNoteSyncer: Lazy<EncryptRichNoteSyncManager> =
        lazy { EncryptRichNoteSyncManager().apply { callback4 = speechSyncTracker.value; syncCallback = EncryptNoteTask() } }

    /**
     * Not started by sync itself; only SpeechTask starts it, after a successful report.
     */
    val imageSyncer: Lazy<NoteSyncManager> =
        lazy { RichEditSupplierFunction(5).invoke() as NoteSyncManager }

    val todoSyncer: Lazy<TodoCloudSyncManager> =
        lazy { RichEditServiceSupplier2(5).invoke() as TodoCloudSyncManager }

    val tagSyncer: Lazy<SettingSyncManager> =
        lazy { AigcSingletonProvider(10).invoke() as SettingSyncManager }

    /**
     * Its EncryptFolderSyncTask callback forwards every outcome to sendSyncResult; it takes no
     * part in the pendingSyncCount gate.
     */
    val settingsSyncer: Lazy<PaintNoteSyncManager> =
        lazy { PaintNoteSyncManager().apply { merger = SyncContext(); syncCallback = EncryptFolderSyncTask() } }
    /**
     * Wraps logout cleanup so that calls to clearSyncDataByLogout go through joinPreviousOrRun,
     * like syncRunner does for sync.
     */
    val logoutRunner = ControlledRunner<Unit>()

    //防止重复同步
    val syncRunner = ControlledRunner<Boolean>()
    /**
     * 上一次同步结果
     */
    val syncResultMap = ConcurrentMutableMap<Int, CloudErrorHolder?>()

    /**
     * 全局同步状态
     */
    val statusObservers: MutableSet<MutableLiveData<CloudKitSyncStatus>> =
        Collections.synchronizedSet(HashSet())

    /**
     * Returns silently if the user has not agreed to the notice or the cloud is disabled; a null
     * global state only posts the no-global-state status. Export runs need Wi-Fi whatever the
     * switch says.
     */
    @JvmStatic
    fun startSync(isExport: Boolean) {
        NoteLoggers.networkLogger.log(Log.DEBUG, "NetworkRequest", "[CloudKit] startSync")
        //在用户还未同意保护条约时，不执行同步
        if (!PrivacyPolicyHelper.isAgreeUserNotice(MyApplication.appContext)) {
            return
        }
        val globalState = CloudKitGlobalStateManager.globalState
        when {
            globalState == null -> {
                updateSyncStateTracking(CloudKitSyncStatus.SYNC_CODE_FINISHED_NO_GLOBAL_STATE)
            }

            CloudKitGlobalStateManager.isCloudDisabled() -> return
            else -> {
                if (isExport) {
                    //如果是导出的情况，直接开启同步
                    GlobalScope.launch(Dispatchers.IO) {
                        if (NetworkUtils.isWifiConnected(MyApplication.appContext)) {
                            sync(Dispatchers.IO)
                        }
                    }
                    return
                }
                // The switch is read asynchronously: open-for-all needs any network, Wi-Fi-only
                // needs Wi-Fi, and any other code starts nothing and posts nothing.
                SyncSwitchStateRepository.querySwitchState(MyApplication.appContext, object : StateCallback {
                    override fun onStateChanged(switchStateCode: Int) {
                        NoteLoggers.untitledLogger.log(Log.DEBUG, "SyncManager", "getSyncSwitchState: $switchStateCode")
                        GlobalScope.launch(Dispatchers.IO) {
                            when (switchStateCode) {
                                CloudKitSdkManager.openAllState -> {
                                    if (NetworkUtils.isNetworkConnected(MyApplication.appContext)) {
                                        sync(Dispatchers.IO)
                                    } else {
                                        updateSyncStateTracking(CloudKitSyncStatus.SYNC_CODE_FINISHED_FAIL)
                                    }
                                }
                                CloudKitSdkManager.openOnlyWifiState -> {
                                    if (NetworkUtils.isWifiConnected(MyApplication.appContext)) {
                                        sync(Dispatchers.IO)
                                    } else {
                                        updateSyncStateTracking(CloudKitSyncStatus.SYNC_CODE_FINISHED_FAIL)
                                    }
                                }
                            }
                        }
                    }
                })

            }
        }
    }

    /**
     * Exits early if CloudKit is not in use or any syncer still reports syncing. SYNCING is posted
     * before the coroutine launches, so observers see progress at once. The runner block returns
     * true right after launching the children and does not wait for them.
     */
    fun sync(dispatcher: CoroutineDispatcher) {
        if (!ConfigUtils.isUseCloudKit()) return
        if (isSyncing()) {
            // 同步未完成，不能重复开启
            return
        }
        NoteLoggers.networkLogger.log(Log.DEBUG, "NetworkRequest", "[CloudKit] sync")
        NoteLoggers.notesCloudLogger.log(Log.DEBUG, "SyncManager", "start sync isExport=true isOnePlus=true")
        updateSyncStateTracking(CloudKitSyncStatus.SYNC_CODE_SYNCING)
        GlobalScope.launch(dispatcher) {
            //检查同步是否可以执行
            syncRunner.joinPreviousOrRun {
                // Old results are cleared here so that resolveSyncStatus only sees this run's
                // statuses.
                syncResultMap.clear()
                pendingSyncCount.set(2)
                //确保云同步服务已启动
                val isServiceAvailable = CloudSyncManager.getInstance().isServiceAvailable
                        || CloudSyncManager.getInstance().startCloudSyncService()
                // The service counts as available if it already runs or starts now; otherwise no
                // module starts and FAIL is posted.
                if (isServiceAvailable) {
                    launch {
                        noteSyncer.value.startSync()
                    }
                    launch {
                        attachmentSyncer.value.startSync()
                    }

                    launch {
                        if (!ConfigUtils.isToDoDeprecated()) {
                            todoSyncer.value.startSync()
                        }
                    }

                    launch {
                        tagSyncer.value.startSync()
                    }
                    launch {
                        settingsSyncer.value.startSync()
                    }
                } else {
                    updateSyncStateTracking(CloudKitSyncStatus.SYNC_CODE_FINISHED_FAIL)
                }
                true
            }
        }
    }

    /**
     * Called only on success by the folder and attachment callbacks. The caller that brings the
     * counter to zero starts the second phase and rearms the counter for the next run.
     */
    fun onModuleSyncFinished(module: FolderSyncManager) {
        val counter = pendingSyncCount.decrementAndGet()
        if (counter == 0) {
            richNoteSyncer.value.startSync()
            encryptNoteSyncer.value.startSync()
            pendingSyncCount.set(2)
            NoteLoggers.untitledLogger.log(Log.DEBUG, "SyncManager", "richNote and encryptNote sync start")
        } else {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "SyncManager", "$module sync finished")
        }
    }

    private fun foldersSyncing() = noteSyncer.value.isSyncing

    /**
     * ORs the flags of all eight syncers; reading each Lazy value creates any syncer not yet
     * built.
     */
    fun isSyncing(): Boolean = foldersSyncing()
            || richNoteSyncer.value.isSyncing
            || imageSyncer.value.isSyncing
            || todoSyncer.value.isSyncing
            || tagSyncer.value.isSyncing
            || attachmentSyncer.value.isSyncing
            || encryptNoteSyncer.value.isSyncing
            || settingsSyncer.value.isSyncing

    /**
     * 中断同步，例如：关闭备份开关
     */
    fun interruptSync() {
        // Flags are cleared before the result is sent, so the isSyncing check in sendSyncResult
        // passes and INTERRUPTED is published at once.
        if (isSyncing()) {
            noteSyncer.value.isSyncing = false
            richNoteSyncer.value.isSyncing = false
            imageSyncer.value.isSyncing = false
            todoSyncer.value.isSyncing = false
            tagSyncer.value.isSyncing = false
            attachmentSyncer.value.isSyncing = false
            encryptNoteSyncer.value.isSyncing = false
            settingsSyncer.value.isSyncing = false
            sendSyncResult(CloudKitSyncStatus.SYNC_CODE_FINISHED_INTERRUPTED, null)
        }
    }

    /**
     * Each module calls this when it ends. Only the call that finds nothing else syncing publishes
     * the run's outcome.
     */
    fun sendSyncResult(syncStatus: CloudKitSyncStatus, e: CloudErrorHolder?) {
        try {
            // The result is stored before the busy check so that early finishers still count in
            // the final result. A later status with the same priority replaces the stored error.
            syncResultMap[syncStatus.priority] = e
            // Other modules are still running, so the last one to finish will publish.
            if (isSyncing()) return

            //记录同步时间
            MyApplication.appContext.getSharedPreferences("note_mode", Context.MODE_PRIVATE).edit()
                .putLong("sync_date", System.currentTimeMillis()).apply()
            //同步后重置闹钟
            AlarmUtils.resetAllSystemAlarms()
            // The worst status of the run, by the highest priority stored; its error, which may be
            // null, is the one reported.
            val finalCode = resolveSyncStatus()
            val cloudErrorHolder = syncResultMap[finalCode.priority]
            //上报同步结果
            val trackContext: Context? = MyApplication.appContext
            val failType = cloudErrorHolder?.error?.toString()
            if (trackContext != null) {
                val map = HashMap<String, String>()
                // Only an overall success counts as 1. The failure type is added only when the
                // chosen status carries a non-empty error text.
                map["is_success"] = if (finalCode == CloudKitSyncStatus.SYNC_CODE_FINISHED_SUCCESS) "1" else "0"
                if (!failType.isNullOrEmpty()) {
                    map["fail_type"] = failType
                }
                OplusTrack.onCommon(trackContext.applicationContext, "", "event_cloud_sync_result", map)
            }
            updateSyncStateTracking(finalCode)
        } catch (th: Throwable) {
            NoteLoggers.notesCloudLogger.log(Log.DEBUG, "SyncManager", "sendSyncResult error: ${th.message}")
            updateSyncStateTracking(CloudKitSyncStatus.SYNC_CODE_FINISHED_FAIL)
        }
    }

    /**
     * SYNCING sets the base sync flag; every other status clears it and starts cleanup. Observers
     * receive the status either way.
     */
    fun updateSyncStateTracking(syncStatus: CloudKitSyncStatus) {
        when (syncStatus) {
            CloudKitSyncStatus.SYNC_CODE_SYNCING -> {
                BaseSyncManager.setSyncState2(true)
            }
            else -> { //同步完成或失败，同步结束
                BaseSyncManager.setSyncState2(false)
                // The cleanup runs on its own IO scope without being awaited, so observers may be
                // notified before the trackers are reset.
                CoroutineScope(Dispatchers.IO).launch {
                    richNoteTracker.value.setRichNoteEncryptedChanged(null, false)
                    speechSyncTracker.value.setRichNoteEncryptedChanged(null, false)
                    RichNoteRepository.updateSpeechAudioAssociateId()
                }
            }
        }
        // Iterating a synchronizedSet needs its lock held. postValue lets this run from background
        // threads.
        synchronized(statusObservers) { statusObservers.forEach { it.postValue(syncStatus) } }
    }

    /**
     * 获取最终的同步结果
     */
    fun resolveSyncStatus(): CloudKitSyncStatus {
        // The fold starts from the success priority, so an empty map resolves to success. Example:
        // if the keys hold the success and fail priorities, max keeps the larger one and that
        // status wins.
        val finalCode =
            syncResultMap.keys.fold(CloudKitSyncStatus.SYNC_CODE_FINISHED_SUCCESS.priority) { acc, next ->
                max(acc, next)
            }
        NoteLoggers.notesCloudLogger.log(Log.DEBUG, "SyncManager", "getRealCode: $finalCode")
        // A stored priority that matches no enum constant throws; sendSyncResult catches this.
        return CloudKitSyncStatus.values().firstOrNull { it.priority == finalCode }
            ?: throw IllegalArgumentException("priority code is inValid, please check")
    }

    private suspend fun logoutCleanupTask() {
        NoteLoggers.notesCloudLogger.log(Log.DEBUG, "SyncManager", "start to clearSyncDataByLogout")
        val syncManager = CloudSyncManager.getInstance()

        syncManager.stopTransferFilesByModule("note", 1)
        syncManager.stopTransferFilesByModule("todo", 1)
        syncManager.stopAllBackupAndRecoveryMetaData()

        try {
            syncManager.setSyncSwitch(SwitchState.CLOSE, true)
        } catch (th: Throwable) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "SyncManager", "clearSyncDataByLogout ${th.message}")
        }

        syncManager.setSyncState(CloudSyncState.DEFAULT)
        syncManager.clearSysVersionByModule("note")
        syncManager.clearSysVersionByModule("todo")
        syncManager.clearUserDataOnLogout()
        syncManager.stopCloudSyncService()

        NoteLoggers.notesCloudLogger.log(Log.DEBUG, "SyncManager", "end to clearSyncDataByLogout")
    }

    fun clearSyncDataByLogout() {
        NoteLoggers.notesCloudLogger.log(Log.DEBUG, "SyncManager", "clearSyncDataByLogout")
        // Runs off the caller's thread; the caller gets no signal when cleanup completes.
        GlobalScope.launch(Dispatchers.IO) {
            logoutRunner.joinPreviousOrRun(::logoutCleanupTask)
        }
    }


    /**
     * Registers itself while it has active observers, so updateSyncStateTracking only posts to
     * observers that are listening.
     */
    class SyncStatusLiveData : MutableLiveData<CloudKitSyncStatus>() {

        override fun onActive() {
            super.onActive()
            statusObservers.add(this)
            // A new observer during a sync gets SYNCING when it has no value yet.
            if (isSyncing() && value == null) {
                //同步中，最新进度为空，重置成同步中状态
                updateSyncStateTracking(CloudKitSyncStatus.SYNC_CODE_SYNCING)
            }
            if (!isSyncing()) {
                //不在同步中，如果还在第一步，表示还未执行同步操作
                val first = CloudKitSyncGuidManager.lastSyncStatus
                // If the guide's last known status is not a finished one and no sync is running,
                // the stored results are resolved and posted.
                if (first != null && !first.isFinishStatus) {
                    updateSyncStateTracking(resolveSyncStatus())
                }
            }
        }

        override fun onInactive() {
            super.onInactive()
            statusObservers.remove(this)
        }

    }

    /**
     * Returns unless CloudKit is in use. The environment is mapped from env: 0 is RELEASE, 1 is
     * PRE and anything else is TEST1. Console logging is silenced only for 0.
     */
    fun initEnv(context: Application, env: Int) {
        if (!ConfigUtils.isUseCloudKit()) {
            return
        }

        GlobalScope.launch(Dispatchers.IO) {
            //设置支持云同步标志
            ConfigUtils.initSupportCloudKit(true)

            val eEnv =
                when (env) {
                    0 -> CloudEnv.RELEASE
                    1 -> CloudEnv.PRE
                    else -> CloudEnv.TEST1
                }

            val appKey = when (env) {
                0, 1 -> ""
                else -> ""
            }
            val secretKey = when (env) {
                0, 1 -> ""
                else -> ""
            }

            val builder = CloudConfig.Builder(context)
                .setAppId("")
                .setAppPkgId("")
                .setAppKey(appKey)
                .setAppSecretKey(secretKey)
                .setConsoleLogLevel(
                    when (env) {
                        0 -> CloudLogLevel.LEVEL_NONE
                        else -> CloudLogLevel.LEVEL_VERBOSE
                    }
                )
                .setEnv(eEnv)
                .setWriteLogFile(true)
                .setMaxWaitFileCount(Int.MAX_VALUE)
                .setCloudConsoleLogProvider {
                    // The SDK passes an object carrying device identifiers; a null argument yields
                    // an empty map.
                    val metadata = mutableMapOf<String, String?>()
                    it?.apply {
                        metadata.put("gci", gci)
                        metadata.put("guid", guid)
                        metadata.put("androidId", androidID)
                        metadata.put("imei", imei)
                    }
                    metadata
                }
            // The app's cloud credentials above are blank in this tree (hidden, kept as given): the SDK refuses them, so the
            // cloud kit stays unset and unsupported instead of throwing on this thread.
            val config = runCatching { builder.build() }.onFailure {
                NoteLoggers.notesCloudLogger.log(Log.ERROR, "SyncManager", "initEnv: ${it.message}")
                ConfigUtils.initSupportCloudKit(false)
            }.getOrNull() ?: return@launch
            // Reached only when the config builds: the SDK is initialised with the account agent,
            // the sync flag is set and a local broadcast announces that sync is ready.
            CloudSyncManager.getInstance().init(config, CloudAccountAgentImpl(context))
            BaseSyncManager.syncFlag = true
            LocalBroadcastManager.getInstance(context)
                .sendBroadcast(Intent("com.oplus.note.syncInited"))
        }
        //中断同步监听
        BaseSyncManager.syncJob = object : CompletionCallback {
            // This hook is set synchronously, before and regardless of whether the config build
            // succeeds; completion interrupts any running sync.
            override fun onComplete() {
                interruptSync()
            }
        }
    }

    /**
     * A success only counts toward the second-phase gate. A failure goes straight to
     * sendSyncResult, so rich and encrypted notes do not start in that run.
     */
    class FolderSyncTask(private val noteSyncer: FolderSyncManager) :
        CloudKitSyncTask.SyncCallback {
        override fun onSyncFinished(syncStatus: CloudKitSyncStatus, e: CloudErrorHolder?) {
            if (syncStatus == CloudKitSyncStatus.SYNC_CODE_FINISHED_SUCCESS) {
                onModuleSyncFinished(noteSyncer)
            } else {
                sendSyncResult(syncStatus, e)
            }
        }
    }

    /**
     * Forwards every outcome without gating.
     */
    class EncryptNoteTask : CloudKitSyncTask.SyncCallback {
        override fun onSyncFinished(syncStatus: CloudKitSyncStatus, e: CloudErrorHolder?) {
            sendSyncResult(syncStatus, e)
        }

    }

    /**
     * Forwards every outcome; the image syncer is the end of the SpeechTask chain.
     */
    class ImageTask : CloudKitSyncTask.SyncCallback {
        override fun onSyncFinished(syncStatus: CloudKitSyncStatus, e: CloudErrorHolder?) {
            sendSyncResult(syncStatus, e)
        }
    }

    class ToDoTask : CloudKitSyncTask.SyncCallback {
        override fun onSyncFinished(syncStatus: CloudKitSyncStatus, e: CloudErrorHolder?) {
            sendSyncResult(syncStatus, e)
        }
    }

    class TagTask : CloudKitSyncTask.SyncCallback {
        override fun onSyncFinished(syncStatus: CloudKitSyncStatus, e: CloudErrorHolder?) {
            sendSyncResult(syncStatus, e)
        }
    }

    /**
     * Same gating rule as FolderSyncTask: success decrements the shared counter, and failure
     * reports at once.
     */
    class AttachmentTask(private val attachmentSyncer: EncryptFolderSyncManager) : CloudKitSyncTask.SyncCallback {
        override fun onSyncFinished(syncStatus: CloudKitSyncStatus, e: CloudErrorHolder?) {
            if (syncStatus == CloudKitSyncStatus.SYNC_CODE_FINISHED_SUCCESS) {
                onModuleSyncFinished(attachmentSyncer)
            } else {
                sendSyncResult(syncStatus, e)
            }
        }
    }

    class EncryptFolderSyncTask : CloudKitSyncTask.SyncCallback {
        override fun onSyncFinished(syncStatus: CloudKitSyncStatus, e: CloudErrorHolder?) {
            sendSyncResult(syncStatus, e)
        }
    }

    /**
     * Success chains into the image syncer instead of reporting, so the image result decides what
     * this step contributes; failure reports directly.
     */
    class SpeechTask : CloudKitSyncTask.SyncCallback {
        override fun onSyncFinished(syncStatus: CloudKitSyncStatus, e: CloudErrorHolder?) {
            if (syncStatus == CloudKitSyncStatus.SYNC_CODE_FINISHED_SUCCESS) {
                imageSyncer.value.startSync()
            } else {
                sendSyncResult(syncStatus, e)
            }
        }
    }
}
