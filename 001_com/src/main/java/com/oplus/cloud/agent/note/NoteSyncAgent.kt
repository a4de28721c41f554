package com.oplus.cloud.agent.note

import android.annotation.SuppressLint
import android.content.ContentResolver
import android.os.Bundle
import android.text.TextUtils
import android.util.Log

import com.garberex.appcompat.version.COUIVersionUtil
import com.google.gson.JsonParser
import com.heytap.usercenter.accountsdk.utils.GsonUtil
import com.nearme.note.MyApplication
import com.nearme.note.appwidget.WidgetUtils
import com.nearme.note.appwidget.notewidget.NoteWidgetInfoMap
import com.nearme.note.data.NoteAttribute
import com.nearme.note.data.NoteInfo
import com.nearme.note.db.AppDatabase
import com.nearme.note.db.FolderUtil
import com.nearme.note.db.NoteInfoDBUtil
import com.nearme.note.db.NotesProvider
import com.nearme.note.db.extra.NoteExtra
import com.nearme.note.logic.NoteManager
import com.nearme.note.logic.NoteSyncProcess
import com.nearme.note.logic.ThumbFileManager
import com.nearme.note.model.RichNoteRepository
import com.nearme.note.model.ToDoRepository
import com.nearme.note.model.ToDoRepositoryLazyWrapper
import com.nearme.note.remind.RepeatDataHelper
import com.nearme.note.remind.RepeatManage
import com.nearme.note.util.AlarmUtils
import com.nearme.note.util.AppExecutors
import com.nearme.note.util.ConfigUtils
import com.nearme.note.util.FileUtil
import com.nearme.note.util.NetworkUtils
import com.nearme.note.util.RandomGUID
import com.nearme.note.util.SortRule
import com.nearme.note.util.StringEncodeDecode
import com.nearme.note.util.ToDoUtils
import com.ixlalor.note.R
import com.oplus.cloud.account.Account
import com.oplus.cloud.account.IAccountStatusListener
import com.oplus.cloud.agent.BaseSyncAgent
import com.oplus.cloud.agent.SyncData
import com.oplus.cloud.anchor.AbstractAnchorManager
import com.oplus.cloud.data.Packet
import com.oplus.cloud.data.PacketArray
import com.oplus.cloud.policy.AbstractRecurrenceMatchIdManager
import com.oplus.cloud.policy.SyncResult
import com.oplus.cloud.protocol.HttpServiceProtocolAdapter
import com.oplus.cloud.status.Device
import com.oplus.cloud.sync.SyncInnerCallbacks
import com.oplus.cloud.sync.note.AccountUtils
import com.oplus.cloud.sync.note.AnchorManager
import com.oplus.cloud.sync.note.CloudContextImpl
import com.oplus.cloud.sync.note.RecurrenceMatchIdManager
import com.oplus.cloud.sync.note.SyncDataProvider
import com.oplus.cloud.sync.note.SyncNoteServive
import com.oplus.cloud.sync.richnote.RichNoteFactory
import com.oplus.cloud.utils.CommonUtils
import com.oplus.cloud.utils.PacketUtils
import com.oplus.cloud.utils.PrefUtils
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.repo.note.entity.Folder
import com.oplus.note.repo.note.entity.FolderExtra
import com.oplus.note.repo.note.entity.FolderInfo
import com.oplus.note.repo.note.entity.RichNoteExtra
import com.oplus.note.repo.note.entity.RichNoteWithAttachments
import com.oplus.note.repo.note.entity.SubAttachment
import com.oplus.note.repo.todo.ToDoExtra
import com.oplus.note.repo.todo.entity.ToDo
import com.oplus.note.repo.todo.entity.UUIDConverters
import com.oplus.note.utils.DateFormatUtils

import java.io.File
import java.util.Date
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean

import org.json.JSONException
import org.json.JSONObject

/**
 * 同步Agent
 */
@Suppress("UNCHECKED_CAST")
@SuppressLint("Registered")
class NoteSyncAgent private constructor() : BaseSyncAgent(CloudContextImpl(MyApplication.appContext)),
    IAccountStatusListener, SyncInnerCallbacks {
    /**
     * Holds the eagerly built singleton and the logout-deletion flags, which are shared by every
     * caller because they live in the companion object.
     */
    companion object {
        private const val DEBUG = false

        /**
         * Packet key that carries the local identifier of a note, to-do or rich note between the
         * server and the write-back code.
         */
        const val ITEM_ID = "itemId"
        /**
         * Note write-back flushes to the database in chunks of this size. For example, 450
         * acknowledged notes are written as 200, 200 and then the remaining 50.
         */
        const val BATCH_LIMIT = 200
        private const val TAG = "NoteSyncAgent"

        /**
         * Created when the companion object is initialised. The private constructor leaves
         * getInstance as the only way to obtain an agent.
         */
        private val instance = NoteSyncAgent()

        @JvmStatic
        fun getInstance(): NoteSyncAgent = instance

        private var sTodoIsDeleting = false

        /**
         * Cleared at the end of the disk-IO logout task, after notes, folders and anchors have
         * been cleaned.
         */
        private var sNoteIsDeleting = false

        /**
         * Cleared by cleanRichNotes once its disk-IO task finishes, whichever branch it took.
         */
        private var sRichNoteIsDeleting = false

        /**
         * Notified through deleteFinish, which fires it only when isDeleting reports false.
         */
        private var sDeleteFinishListener: OnDeleteFinishListener? = null

        /**
         * Returns true while any of the three logout cleanups is still running. deleteFinish uses
         * it so the listener waits for the last cleanup to finish.
         */
        fun isDeleting(): Boolean {
            val isDelete = sTodoIsDeleting || sNoteIsDeleting || sRichNoteIsDeleting
            NoteLoggers.notesCloudLogger.log(Log.DEBUG, TAG, "isDelete = $isDelete")
            return isDelete
        }

        /**
         * Passing null removes the listener, and deleteFinish then does nothing.
         */
        @JvmStatic
        fun setDeleteFinishListener(listener: OnDeleteFinishListener?) {
            sDeleteFinishListener = listener
        }

        fun setNoteIsDeleting(mNoteIsDeleting: Boolean) {
            sNoteIsDeleting = mNoteIsDeleting
        }

        fun setTodoIsDeleting(mTodoIsDeleting: Boolean) {
            sTodoIsDeleting = mTodoIsDeleting
        }

        fun setRichNoteIsDeleting(mRichNoteIsDeleting: Boolean) {
            sRichNoteIsDeleting = mRichNoteIsDeleting
        }
    }

    /**
     * Read by isCanceled between write-back steps. Only cancelSync and continueSync change it, so
     * a cancelled agent stays cancelled until continueSync is called.
     */
    private val mIsCancel = AtomicBoolean(false)

    /**
     * Captured in onPreparePerformSync and passed to every NoteInfoDBUtil.updateNoteList call
     * during note write-back.
     */
    var userName: String? = null
        private set

    /**
     * Null until onCreateAgent runs. Every to-do path dereferences it with !!, so calling those
     * paths earlier throws.
     */
    private var mToDoRepository: ToDoRepositoryLazyWrapper? = null

    /**
     * Runs once for the singleton. It wires the HTTP adapter to the cloud context's URL factory
     * and installs this agent's anchor and recurrence-match managers in the base-class fields.
     */
    init {
        mProtocolAdapter = HttpServiceProtocolAdapter(mContext, mCloudContext.getURLFactory())

        mAnchorManager = loadAnchorManager()
        mRecurrenceMatchIdManager = loadRecurrenceMatchIdManager()
    }

    /**
     * Makes later isCanceled checks return true, which stops execOnServerProcessedForBackup at its
     * next check.
     */
    fun cancelSync() {
        mIsCancel.set(true)
    }

    /**
     * Clears the cancel flag. Without this call, a sync after cancelSync would still stop at its
     * first cancel check.
     */
    fun continueSync() {
        mIsCancel.set(false)
    }

    /**
     * Reports whether onCreateAgent has created the to-do repository wrapper.
     */
    fun hasInit(): Boolean {
        return mToDoRepository != null
    }

    /**
     * Only the "note" and "richnote" submodules have folders. Each local folder is sent with state
     * 2 and its extra serialised to a string.
     */
    override fun onBackupFolders(submodule: String): List<FolderBean>? {
        if ("note" != submodule && "richnote" != submodule) {
            // skip module without folder
            return null
        } else {
            val allFolders = FolderUtil.getInstance().queryAllFoldersSync()
            val folders = ArrayList<FolderBean>()
            for (folder in allFolders) {
                folders.add(
                    FolderBean(
                        folder.name, folder.guid, folder.createTime,
                        folder.modifyDevice, 2, folder.encrypted, folder.modifyTime,
                        folder.extra.toString()
                    )
                )
            }
            return folders
        }
    }

    /**
     * Runs only for the "note" submodule. It first purges folders marked deleted locally, then
     * marks every folder the server accepted as synced (state 2) with the server's name, device
     * and extra.
     */
    override fun onBackupFoldersDone(submodule: String, folderBeans: List<FolderBean>) {
        NoteLoggers.notesCloudLogger.log(Log.DEBUG, TAG, "onBackupFoldersDone(), submodule: $submodule, folderBeans: $folderBeans")
        if ("note" == submodule) {
            FolderUtil.getInstance().deleteDeletedFoldersSync() // 删除本地的已删除的文件夹，已经与云端达一致
            for (folderBean in folderBeans) {
                FolderUtil.getInstance().updateFolderWithValuesSync(
                    folderBean.mFolderGuid, folderBean.mFolderName, folderBean.mModifyDevice,
                    folderBean.mExtra, 2
                ) // 更新本地的状态为已同步
            }
        } else {
            NoteLoggers.notesCloudLogger.log(Log.INFO, TAG, "onBackupFoldersDone, skip module without folder: $submodule")
        }
    }

    /**
     * Forwards the server's mode flag to SyncNoteServive without changing it.
     */
    override fun onUpdateModeFlag(modeFlag: Int) {
        SyncNoteServive.updateModeFlag(modeFlag)
    }

    override fun sendAutoSyncRequest(synctype: Int) {
    }

    /**
     * Resets the sync columns through the common DAO. Any exception is swallowed, so a failed
     * reset leaves the rows as they were without telling the caller.
     */
    private fun restoreSyncInfoToDefaultNullValue() {
        try {
            val commonDao = AppDatabase.getInstance().commonDao()
            commonDao.restoreSyncInfo()
        } catch (e: Exception) {
            // ignore
        }
    }

    /**
     * On the first enable for this module, it requests an automatic sync of type 1 and records the
     * fact in preferences. Later enables find the flag set and skip the request. Disabling does
     * nothing here.
     */
    override fun onAutoSyncEnabled(enabled: Boolean) {
        NoteLoggers.notesCloudLogger.log(Log.DEBUG, TAG, "onAutoSyncEnabled: $enabled")
        if (!enabled) {
            return
        }
        // The preference key is derived from moduleName, so the "already initialised" flag is
        // stored per module.
        val recoveryKey = PrefUtils.getRecoveryKey(moduleName)
        val hasInit = PrefUtils.getBoolean(mContext, recoveryKey, false)
        if (!hasInit) {
            NoteLoggers.notesCloudLogger.log(
                Log.DEBUG, TAG,
                "onAutoSyncEnabled Notes sync is set enabled, do sync(recovery and backup)!"
            )

            // The flag is written after the request. If the process dies between the two calls,
            // the next enable sends the request again.
            sendAutoSyncRequest(1)
            PrefUtils.putBoolean(mContext, recoveryKey, true)
        } else {
            NoteLoggers.notesCloudLogger.log(
                Log.DEBUG, TAG,
                "onAutoSyncEnabled Notes sync is set enabled, and it has been inited already, no need to do sync here."
            )
        }
    }

    override fun getModuleName(): String {
        return "note"
    }

    /**
     * These strings are the submodule keys that getDirtyData, getAllData, the folder callbacks and
     * execOnServerProcessedForBackup compare against.
     */
    override fun getSubmodules(): Array<String> {
        return arrayOf(
            "note",
            "todo",
            "richnote"
        )
    }

    /**
     * Sent with recovery requests. osSupport is true when the OS version code is 11 or more, for
     * example 12 gives true and 10 gives false. appSupport is always true.
     */
    override fun getExtraRecoveryRequestParams(): Bundle {
        val osVersionCode: Int = COUIVersionUtil.getOSVersionCode()
        val isOs11 = osVersionCode >= 11
        val bundle = Bundle(2)
        bundle.putBoolean("osSupport", isOs11)
        bundle.putBoolean("appSupport", true)

        return bundle
    }

    /**
     * Calls the base preparation first, then loads the user name that later note write-backs pass
     * to the database layer.
     */
    override fun onPreparePerformSync() {
        super.onPreparePerformSync()
        NoteLoggers.notesCloudLogger.log(Log.DEBUG, TAG, "onPreparePerformSync begin")
        userName = AccountUtils.getOldUserName(mContext)
    }

    /**
     * The request-source check comes first. A rejected source returns false before any preparation
     * or recurrence matching runs.
     */
    override fun onStartSync(extra: Bundle, syncResult: SyncResult): Boolean {
        // 判断本次同步请求来源是否被允许
        if (!isSyncPerformAllow(extra.getInt("REQUEST_SOURCE"))) {
            return false
        }
        onPreparePerformSync()
        // Recurrence matching runs even when the sync type then turns out not to be 1 and the
        // method returns false.
        performRecurrenceMatchId(syncResult)
        val syncType = extra.getInt("SYNC_TYPE")
        // Only sync type 1 lets the sync continue. Any other type is logged and refused after the
        // preparation above has already run.
        if (1 != syncType) {
            NoteLoggers.notesCloudLogger.log(Log.DEBUG, TAG, "onStartSync: type is not recovery has ignored")
            return false
        }
        return true
    }

    /**
     * Creates the to-do repository wrapper that hasInit, getDirtyData, getAllData and the to-do
     * write-back paths depend on.
     */
    override fun onCreateAgent() {
        super.onCreateAgent()
        mToDoRepository = ToDoRepositoryLazyWrapper()
        NoteLoggers.notesCloudLogger.log(Log.DEBUG, TAG, "NoteSyncAgent onCreateAgent")
    }

    override fun onDestroyAgent() {
        super.onDestroyAgent()
        NoteLoggers.notesCloudLogger.log(Log.DEBUG, TAG, "NoteSyncAgent onDestroyAgent")
    }

    /**
     * Called from init, so the manager is bound to mContext as the base class holds it at
     * construction time.
     */
    override fun loadAnchorManager(): AbstractAnchorManager {
        return AnchorManager(mContext)
    }

    override fun loadRecurrenceMatchIdManager(): AbstractRecurrenceMatchIdManager {
        return RecurrenceMatchIdManager(mCloudContext)
    }

    override fun onInitResult(): SyncResult {
        return SyncResult()
    }

    /**
     * The cast holds for the context built in the constructor, which hands a CloudContextImpl to
     * the base class.
     */
    fun getCloudContext(): CloudContextImpl {
        return mCloudContext as CloudContextImpl
    }

    /**
     * Only request source 65536 on a network that NetworkUtils does not report as "wifi" defers to
     * the user's mobile-network setting. Every other request is allowed.
     */
    override fun isSyncPerformAllow(reqSrc: Int): Boolean {
        NoteLoggers.notesCloudLogger.log(Log.DEBUG, TAG, "isSyncPerformAllow reqSrc = $reqSrc")
        if (65536 == reqSrc && "wifi" !== NetworkUtils.getNetworkType(
                mContext
            )
        ) {
            return NoteSyncProcess.isMobileNetSupport(mContext)
        }

        return true
    }

    /**
     * Synced data may have added, changed or removed reminders, so the system alarms for both
     * to-dos and notes are rebuilt after every sync.
     */
    override fun onSyncFinished(extra: Bundle, syncResult: SyncResult) {
        NoteLoggers.notesCloudLogger.log(Log.DEBUG, TAG, "----------onPerformSyncDone-------------")
        AlarmUtils.resetSystemAlarms(AlarmUtils.ControllerType.TODO)
        AlarmUtils.resetSystemAlarms(AlarmUtils.ControllerType.NOTE)
    }

    /**
     * Checked at the points in execOnServerProcessedForBackup where a cancelled sync should stop
     * writing results back.
     */
    override fun isCanceled(): Boolean {
        NoteLoggers.notesCloudLogger.log(Log.DEBUG, TAG, "isCanceled:" + mIsCancel.get())
        return mIsCancel.get()
    }

    /**
     * Folder reconciliation happens only for the "note" submodule's first recovery page, after the
     * base class has handled the response.
     */
    override fun onRecoveryFirstPage(submodule: String, responseContent: String) {
        NoteLoggers.notesCloudLogger.log(Log.DEBUG, TAG, "onRecoveryFirstPage, submodule: $submodule")
        super.onRecoveryFirstPage(submodule, responseContent)
        if ("note" == submodule) {
            val folders =
                parseFolderBean(responseContent) // step1: parse folders in cloudKit, and build a list.
            onRecoveryFolders(folders) // step2: process folders based on the parsed list.
            // Must run after onRecoveryFolders. If it ran earlier, rich notes in folders just
            // inserted or re-keyed from the cloud would be moved to the default folder.
            updateRichNotesWithFolders()
        }
    }


    /**
     * step3: move rich notes whose folder no longer exists to the default folder
     */
    private fun updateRichNotesWithFolders() {
        // Reads the folder list once, then checks each rich note's folderGuid against it. A rich
        // note whose folder is missing is moved to the default folder and saved with state 2.
        val localFolders = FolderUtil.getInstance().queryAllFoldersSync(false)

        AppDatabase.getInstance().richNoteDao().getAllRichNotes().forEach { richNote ->
            val folderGuid = richNote.folderGuid
            var find = false
            // The scan continues after a match, so it costs one full pass over the folders for
            // each rich note.
            localFolders.forEach {
                if (it.guid == folderGuid) {
                    find = true
                }
            }
            if (find.not()) {
                richNote.folderGuid = "00000000_0000_0000_0000_000000000000"
                richNote.state = 2
                RichNoteRepository.update(richNote)
            }
        }
    }

    /**
     * Reads the "folders" array from the raw response. Each entry becomes a FolderBean with state
     * 0 and encrypted mapped from a boolean to 1 or 0. A response with no parsable packet or no
     * folders array gives an empty list.
     */
    private fun parseFolderBean(responseContent: String): ArrayList<FolderBean> {
        NoteLoggers.notesCloudLogger.log(Log.DEBUG, TAG, "parseFolderBean()")
        val folderBeans = ArrayList<FolderBean>()
        val parser = JsonParser()
        val dataTree = parser.parse(responseContent)
        val packetParse = mCloudContext.packetFactory.newKv()
        val packet = packetParse.parse(dataTree)
        if (packet == null) {
            NoteLoggers.notesCloudLogger.log(Log.WARN, TAG, "parseFolderBean(), packet is null!")
            return folderBeans
        }
        val foldersInCloudKit = packet.getKVAsArray("folders")
        if (foldersInCloudKit != null) {
            val num = foldersInCloudKit.size()
            for (i in 0 until num) {
                val item = foldersInCloudKit[i]
                val folderName = item.getString("name")
                val folderGuid = item.getString("guid")
                // The two timestamps are force-unwrapped in the constructor call below, so an
                // unparsable create_time or modify_time throws out of this method instead of
                // skipping the folder.
                val createTime = CommonUtils.parseLong(item.getString("create_time"))
                val modifyTime = CommonUtils.parseLong(item.getString("modify_time"))
                val modifyDevice = item.getString("modify_device")
                val encrypted = if (item.getBoolean("encrypted")) 1 else 0
                val extra = item.getString("extra")
                val state = 0
                val folderBean = FolderBean(
                    folderName,
                    folderGuid,
                    createTime!!,
                    modifyDevice,
                    state,
                    encrypted,
                    modifyTime!!,
                    extra
                )
                folderBeans.add(folderBean)
            }
        }
        return folderBeans
    }

    /**
     * 对在recovery过程中cloudkit发送过来的folders数据进行处理:
     * 按guid或名称匹配本地文件夹并更新，本地没有的则插入，
     * 最后删除云端已不存在的已同步本地文件夹（未分类和加密文件夹除外）
     */
    private fun onRecoveryFolders(cloudFolders: List<FolderBean>?) {
        NoteLoggers.notesCloudLogger.log(Log.DEBUG, TAG, "onRecoveryFolders(), cloudFolders: ${cloudFolders?.size}")
        // An empty or null cloud list returns before the deletion pass. In that case no local
        // folder is deleted, even folders that were synced before.
        if (cloudFolders == null || cloudFolders.isEmpty()) {
            return
        }
        // This list ends up holding the local folders that no cloud folder matched. Each matched
        // folder is removed from it by id, and what is left feeds the deletion pass.
        val localFolders = AppDatabase.getInstance().foldersDao().getAllFoldersOrderByCreateTime()
        for (cloudFolder in cloudFolders) {
            // Candidates share either the cloud guid or the cloud name. A guid match is tried
            // first, and a name match only if no guid matches.
            val sameLocalFolders = AppDatabase.getInstance().foldersDao().getFoldersWithGuidOrName(cloudFolder.mFolderGuid, cloudFolder.mFolderName)
            // Same guid and same name goes to case 1, same guid with a different name goes to case
            // 2. For example, cloud {g1, "Work"} against local {g1, "Job"} is case 2.
            var localFolder: Folder? = findLocalFolderWithSameGuid(sameLocalFolders, cloudFolder.mFolderGuid!!)
            if (localFolder != null) {
                val iterator = localFolders.iterator()
                while (iterator.hasNext()) {
                    val tmp = iterator.next()
                    if (tmp.id == localFolder.id) {
                        iterator.remove()
                        break
                    }
                }
                if (TextUtils.equals(localFolder.name, cloudFolder.mFolderName)) {
                    handleFolderCase1(cloudFolder, localFolder)
                } else {
                    handleFolderCase2(cloudFolder, localFolder)
                }
            } else {
                // No guid match, but a local folder has the same name: case 3 merges it under the
                // cloud guid. With neither match, case 5 inserts the cloud folder as new with
                // state 2.
                localFolder = findLocalFolderWithSameName(sameLocalFolders, cloudFolder.mFolderName!!)
                if (localFolder != null) {
                    val iterator = localFolders.iterator()
                    while (iterator.hasNext()) {
                        val tmp = iterator.next()
                        if (tmp.id == localFolder.id) {
                            iterator.remove()
                            break
                        }
                    }
                    handleFolderCase3(cloudFolder, localFolder)
                } else {
                    // 本地不存在，加上
                    cloudFolder.mState = 2
                    handleFolderCase5(cloudFolder)
                }
            }
        }
        // Collects leftover folders for deletion. The default and encrypted folders are kept, and
        // so are folders with state 0. For example, leftover {g3 state 2, g4 state 0} deletes only
        // g3.
        val guids: MutableList<String> = ArrayList()
        NoteLoggers.notesCloudLogger.log(Log.DEBUG, TAG, "onRecoveryFolders(), localFolders: ${localFolders.size}")
        for (folder in localFolders) {
            // 本地的未分类和加密文件夹不会删除
            if ("00000000_0000_0000_0000_000000000000" != folder.guid && FolderInfo.FOLDER_GUID_ENCRYPTED != folder.guid) {
                if (folder.state != 0) {
                    guids.add(folder.guid)
                }
            }
        }
        handleFolderCase6(guids)
    }

    /**
     * Same guid and same name. The local copy is overwritten from the cloud unless the modifying
     * devices match and the local extra is null or serialises to the same string as the cloud
     * extra.
     */
    private fun handleFolderCase1(cloudFolder: FolderBean, localFolder: Folder?) {
        NoteLoggers.notesCloudLogger.log(Log.DEBUG, TAG, "handleFolderCase1(), cloudFolder: $cloudFolder, localFolder: $localFolder")
        val locDevice = localFolder!!.modifyDevice
        val cloDevice = cloudFolder.mModifyDevice
        val extra = localFolder!!.extra
        val cloudExtra = cloudFolder.mExtra
        // local vs. cloud 需要更新?
        if (!(TextUtils.equals(locDevice, cloDevice) && (extra == null || TextUtils.equals(
                extra.toString(),
                cloudExtra
            )))
        ) {
            localFolder!!.name = cloudFolder.mFolderName
            localFolder!!.modifyDevice = cloudFolder.mModifyDevice
            localFolder!!.extra = FolderExtra.create(cloudExtra)
            localFolder!!.state = 2
            localFolder!!.modifyTime = Date(cloudFolder.mModifyTime)
            localFolder!!.createTime = Date(cloudFolder.mCreateTime)
            AppDatabase.getInstance().foldersDao().updateFolder(localFolder!!)
        }
    }

    /**
     * Same guid but a different name. The folder is updated from the cloud unless both the local
     * copy and the cloud copy were last modified by this device, so a local rename made here is
     * kept.
     */
    private fun handleFolderCase2(cloudFolder: FolderBean, localFolder: Folder?) {
        NoteLoggers.notesCloudLogger.log(Log.DEBUG, TAG, "handleFolderCase2(), cloudFolder: $cloudFolder, localFolder: $localFolder")
        // case: local name != cloud name, update the local folder from cloud.
        val selfDevice = Device.getDeviceIMEI(mContext)
        val locDevice = localFolder!!.modifyDevice
        val cloDevice = cloudFolder.mModifyDevice
        // For example, with self=D1, local=D1, cloud=D2 the folder is updated. With all three
        // equal to D1 nothing changes.
        if (!TextUtils.equals(locDevice, cloDevice) || !TextUtils.equals(selfDevice, cloDevice)) {
            localFolder!!.name = cloudFolder.mFolderName
            localFolder!!.modifyDevice = cloudFolder.mModifyDevice
            localFolder!!.modifyTime = Date(cloudFolder.mModifyTime)
            localFolder!!.createTime = Date(cloudFolder.mCreateTime)
            localFolder!!.extra = FolderExtra.create(cloudFolder.mExtra)
            localFolder!!.state = 2
            AppDatabase.getInstance().foldersDao().updateFolder(localFolder!!)
        }
    }

    /**
     * Same name but a different guid. A clash with the local encrypted folder is sent to
     * handleFolderCaseEncrypted and nothing is merged. Otherwise the local folder is re-keyed to
     * the cloud guid with the cloud's times, device, extra and state 2.
     */
    private fun handleFolderCase3(cloudFolder: FolderBean, localFolder: Folder?) {
        if (handleFolderCaseEncrypted(cloudFolder, localFolder)) return
        NoteLoggers.notesCloudLogger.log(Log.DEBUG, TAG, "handleFolderCase3(), cloudFolder: $cloudFolder, localFolder: $localFolder")
        // case: local guid != cloud guid, but name is same. merge them.
        val folderInfo = FolderInfo(localFolder)
        folderInfo.guid = cloudFolder.mFolderGuid
        folderInfo.modifyDevice = cloudFolder.mModifyDevice
        folderInfo.createTime = cloudFolder.mCreateTime
        folderInfo.modifyTime = cloudFolder.mModifyTime
        folderInfo.state = 2
        folderInfo.setExtra(FolderExtra.create(cloudFolder.mExtra))
        // The old local guid is passed separately because folderInfo already carries the cloud
        // guid.
        FolderUtil.getInstance().updateFolderWithFolderInfoSyncForRichNote(localFolder!!.guid, folderInfo)
    }

    /**
     * Inserts a cloud folder that has no local guid or name match. Its state was set to 2 by the
     * caller before this call.
     */
    private fun handleFolderCase5(cloudNewFolder: FolderBean) {
        NoteLoggers.notesCloudLogger.log(Log.DEBUG, TAG, "handleFolderCase5(), cloudNewFolder: $cloudNewFolder")
        // A cloud folder with an empty name is not inserted, and no other handling follows for it.
        if (TextUtils.isEmpty(cloudNewFolder.mFolderName)) {
            NoteLoggers.notesCloudLogger.log(Log.DEBUG, TAG, "handleFolderCase5(), name empty.")
            return
        }
        val folder = Folder()
        folder.name = cloudNewFolder.mFolderName
        folder.guid = cloudNewFolder.mFolderGuid
        folder.modifyDevice = cloudNewFolder.mModifyDevice
        folder.createTime = Date(cloudNewFolder.mCreateTime)
        folder.modifyTime = Date(cloudNewFolder.mModifyTime)
        folder.state = cloudNewFolder.mState
        folder.encrypted = cloudNewFolder.mEncrypted
        folder.extra = FolderExtra.create(cloudNewFolder.mExtra)
        AppDatabase.getInstance().foldersDao().insert(folder)
    }

    /**
     * Deletes the listed folder guids through FolderUtil with fixed flag arguments. It is called
     * even when the list is empty.
     */
    private fun handleFolderCase6(deletedLocalFolders: List<String>) {
        NoteLoggers.notesCloudLogger.log(Log.DEBUG, TAG, "handleFolderCase6(), deletedFolders: $deletedLocalFolders")
        FolderUtil.deleteFoldersSyncForRichNote(mContext, deletedLocalFolders, false, false, true)
    }


    /**
     * When a cloud folder's name matches the local encrypted folder, the cloud folder is inserted
     * under a numbered name and the encrypted folder is left alone. It returns true in that case
     * and false otherwise.
     */
    private fun handleFolderCaseEncrypted(cloudFolder: FolderBean, localFolder: Folder?): Boolean {
        NoteLoggers.notesCloudLogger.log(Log.DEBUG, TAG, "handleFolderCaseEncrypted(), cloudFolder: $cloudFolder, localFolder: $localFolder")
        if (FolderInfo.FOLDER_GUID_ENCRYPTED == localFolder!!.guid) {
            val localFolders = FolderUtil.getInstance().queryAllFoldersSync(false)
            NoteLoggers.notesCloudLogger.log(Log.DEBUG, TAG, "handleFolderCaseEncrypted(), localFolders: $localFolders")
            val folderNames: MutableList<String> = ArrayList()
            for (folder in localFolders) {
                // Collects local folder names that contain the encrypted folder's name and are
                // longer than it, as candidates for numbered copies.
                if (folder.name!!.contains(localFolder!!.name!!) && folder.name!!.length > localFolder!!.name!!.length) {
                    folderNames.add(folder.name!!)
                }
            }
            NoteLoggers.notesCloudLogger.log(Log.DEBUG, TAG, "handleFolderCaseEncrypted(), folderNames: $folderNames")
            var nextNumber = 0
            for (folderName in folderNames) {
                // The part after the base name counts only if it parses as an integer. For base
                // "X" with folders "X1", "X3" and "Xa", the suffixes 1 and 3 give nextNumber 3.
                val substring = folderName.substring(localFolder!!.name!!.length)
                // only numeric suffixes count
                substring.toIntOrNull()?.let {
                    nextNumber = nextNumber.coerceAtLeast(it)
                }
            }
            // Continuing the example, the new name is the cloud name followed by 4. With no
            // numeric suffixes it becomes the name followed by 1.
            val newFolderName = cloudFolder.mFolderName + "" + (nextNumber + 1)
            NoteLoggers.notesCloudLogger.log(Log.DEBUG, TAG, "handleFolderCaseEncrypted(), newFolderName: $newFolderName")
            // The inserted folder keeps the cloud guid, create time, state and encrypted flag, but
            // records this device as the modifier and passes no extra.
            FolderUtil.insertFolderNameSync(
                mContext,
                newFolderName,
                cloudFolder.mFolderGuid,
                Device.getDeviceIMEI(mContext),
                cloudFolder.mCreateTime,
                cloudFolder.mState,
                cloudFolder.mEncrypted,
                null
            )
            return true
        }
        return false
    }

    /**
     * Returns the first candidate whose name equals the given one. A null element in the list
     * throws because of the !!.
     */
    private fun findLocalFolderWithSameName(
        localFolders: List<Folder?>,
        name: String
    ): Folder? {
        for (folder in localFolders) {
            if (TextUtils.equals(folder!!.name, name)) {
                return folder
            }
        }
        return null
    }

    /**
     * Returns the first candidate whose guid equals the given one. It has the same rule on null
     * elements as the name lookup.
     */
    private fun findLocalFolderWithSameGuid(
        localFolders: List<Folder?>,
        guid: String
    ): Folder? {
        for (folder in localFolders) {
            if (TextUtils.equals(folder!!.guid, guid)) {
                return folder
            }
        }
        return null
    }

    /**
     * Linear scan by note guid. Null entries are skipped.
     */
    private fun isItemInNotes(updatedDirtyDataSet: Set<NoteInfo?>, localGuid: String): Boolean {
        for (info in updatedDirtyDataSet) {
            if (info != null && info.guid == localGuid) {
                return true
            }
        }
        return false
    }

    /**
     * Matches on the rich note's localId, which is the id that write-back reads from the response
     * packets.
     */
    private fun isItemInRichNotes(updatedDirtyDataSet: Set<RichNoteWithAttachments?>, localGuid: String): Boolean {
        for (richNoteWithAttachments in updatedDirtyDataSet) {
            if (richNoteWithAttachments != null && richNoteWithAttachments.richNote.localId == localGuid) {
                return true
            }
        }
        return false
    }

    /**
     * Matches on the to-do's UUID localId converted to a string.
     */
    private fun isItemInToDos(updatedDirtyDataSet: Set<ToDo?>, localGuid: String): Boolean {
        for (toDo in updatedDirtyDataSet) {
            if (toDo != null && toDo.localId.toString() == localGuid) {
                return true
            }
        }
        return false
    }

    /**
     * Chooses the source of locally changed rows by submodule and packs them into sync packets. It
     * returns null for an unknown submodule or when there is nothing to send.
     */
    override fun getDirtyData(submodule: String): SyncData<PacketArray<*>>? {
        NoteLoggers.notesCloudLogger.log(Log.DEBUG, TAG, "---------getDirtyData--------, submodule: $submodule")
        var syncData: SyncData<PacketArray<*>>? = null
        if ("note" == submodule) {
            val infos = ArrayList<NoteInfo>()
            NoteInfoDBUtil.queryAllNoteInfoOfLoacalDirtyNote(infos)
            syncData = putNoteInfosToSyncData(infos)
        } else if ("todo" == submodule) {
            // Requires onCreateAgent to have run. A null repository or a null dirty list throws
            // here.
            val dirtyData = mToDoRepository!!.get().getDirtyData()!!
            syncData = putToDosToSyncData(dirtyData)
        } else if ("richnote" == submodule) {
            val dirtyData = AppDatabase.getInstance().richNoteDao().getDirtyRichNote()
            syncData = putRichNotesToSyncData(dirtyData)
        } else {
            NoteLoggers.notesCloudLogger.error(TAG, "getDirtyData unknown submodule: $submodule")
        }
        return syncData
    }

    /**
     * Same dispatch as getDirtyData but over every row, so a full backup goes through the same
     * packing and the same rules for attachments and state.
     */
    override fun getAllData(submodule: String): SyncData<PacketArray<*>>? {
        NoteLoggers.notesCloudLogger.log(Log.DEBUG, TAG, "--------getAllData-----------, submodule: $submodule")
        var syncData: SyncData<PacketArray<*>>? = null
        if ("note" == submodule) {
            val infos = ArrayList<NoteInfo>()
            NoteInfoDBUtil.queryAllNoteInfo(mContext, infos, false)
            syncData = putNoteInfosToSyncData(infos)
        } else if ("todo" == submodule) {
            val allData = mToDoRepository!!.get().getAllData()!!
            syncData = putToDosToSyncData(allData)
        } else if ("richnote" == submodule) {
            val richNoteDao = AppDatabase.getInstance().richNoteDao()
            val richNotes = richNoteDao.getAllRichNoteWithAttachments()
            syncData = putRichNotesToSyncData(richNotes)
        } else {
            NoteLoggers.notesCloudLogger.error(TAG, "getAllData unknown submodule: $submodule")
        }
        return syncData
    }

    /**
     * Packs notes into add, update or delete arrays. A note flagged deleted ("1") is always sent
     * as a delete. Otherwise it is sent only when all its type-3 attributes have a sync URL: state
     * 0 goes to add, state 1 goes to update, and other states are not sent.
     */
    private fun putNoteInfosToSyncData(operDataList: ArrayList<NoteInfo>): SyncData<PacketArray<*>>? {
        val syncData = SyncData<PacketArray<*>>()
        val packetFactory = mCloudContext.packetFactory
        val addData = packetFactory.newKvArray()
        val deletedData = packetFactory.newKvArray()
        val updateData = packetFactory.newKvArray()
        for (i in operDataList.indices) {
            NoteLoggers.notesCloudLogger.log(Log.DEBUG, TAG, "putNoteInfosToSyncData:" + operDataList[i].guid)
            val oper = operDataList[i]
            val item = packetFactory.newKv()
            item.putString("itemId", oper.guid)
            item.putString("guid", oper.guid)
            item.putString("version", "" + oper.version)
            item.putString("updated", "" + oper.updated)
            item.putString("topped", "" + oper.topped)
            item.putString("created_console", "" + oper.createConsole)
            item.putString("thumb_type", "" + oper.thumbType)
            item.putString("thumb_filename", oper.content)
            item.putString("uid", "" + oper.owner)
            item.putString("note_skin", oper.noteSkin)
            item.putString("created", "" + oper.created)
            item.putString("globalId", oper.globalId)
            item.putString("recycled_time", "" + oper.recycled)
            item.putString("alarm_time_pre", "" + oper.alarmTimePre)
            item.putString("note_skin_pre", oper.noteSkinPre)
            item.putString("recycled_time_pre", "" + oper.recycledPre)
            item.putString("alarm_time", "" + oper.alarmTime)
            item.putString("folder_name", oper.folderName)
            item.putString("folder_guid", oper.folderGuid)
            item.putString("extra", oper.extra.toString())

            // Attributes are loaded separately for each note and packed into notes_attributes,
            // even for notes that end up not being sent.
            val attributes = ArrayList<NoteAttribute>()
            val guid = operDataList[i].guid
            NoteInfoDBUtil.queryNoteAttributes(attributes, guid, false, false)
            var cloudAttachment = true
            val arr = packetFactory.newKvArray()
            for (j in attributes.indices) {
                NoteLoggers.notesCloudLogger.log(Log.DEBUG, TAG, "putNoteInfosToSyncData, Attributes:" + attributes[j].content)
                val attr = attributes[j]
                val attrPacket = packetFactory.newKv()
                attrPacket.putString("type", "" + attr.type)
                attrPacket.putString("filename", attr.content)
                attrPacket.putString("para", attr.param)
                attrPacket.putString("attachment_id", attr.attachmentSyncUrl)
                arr.add(attrPacket)
                // A single type-3 attribute without an attachment URL holds back the whole note,
                // but only from add or update. Deletes are still sent.
                if (attr.type == 3 && TextUtils.isEmpty(attr.attachmentSyncUrl)) {
                    cloudAttachment = false
                }
            }
            item.putKVAsArray("notes_attributes", arr)
            if ("1".equals(oper.delete)) {
                deletedData.add(item)
            } else {
                if (cloudAttachment) {
                    when (oper.state) {
                        0 -> {
                            addData.add(item)
                        }
                        1 -> {
                            updateData.add(item)
                        }
                    }
                }
            }
        }
        // Only non-empty arrays are attached. For example, one delete and one update leave the add
        // data unset.
        if (addData.size() > 0) {
            syncData.putAddData(addData)
        }
        if (deletedData.size() > 0) {
            syncData.putDeletedData(deletedData)
        }
        if (updateData.size() > 0) {
            syncData!!.putUpdateData(updateData)
        }
        // Returns null when no array was attached, so callers see "nothing to sync" instead of an
        // empty SyncData.
        return if (syncData!!.addData == null && syncData!!.updateData == null && syncData!!.deletedData == null) null else syncData
    }

    /**
     * Packs rich notes into add, update or delete arrays. Attachment types 1 to 4 are written into
     * the extra, other types into the attachments array, and the rebuilt extra is saved back to
     * the database before the note is classified.
     */
    private fun putRichNotesToSyncData(richNotes: List<RichNoteWithAttachments>): SyncData<PacketArray<*>>? {
        val syncData = SyncData<PacketArray<*>>()
        val packetFactory = mCloudContext.packetFactory
        val addData = packetFactory.newKvArray()
        val deletedData = packetFactory.newKvArray()
        val updateData = packetFactory.newKvArray()
        NoteLoggers.notesCloudLogger.log(Log.DEBUG, TAG, "putRichNotesToSyncData: listSize = " + richNotes.size)
        for (richNoteWithAttachments in richNotes) {
            val noteId: String?
            val richNote = richNoteWithAttachments.richNote
            noteId = richNote!!.localId
            val oper = richNote
            val item = packetFactory.newKv()
            item.putString("localId", oper!!.localId)
            item.putString("globalId", oper.globalId)
            item.putString("rawText", oper.rawText)
            item.putString("rawTitle", oper.rawTitle)
            item.putString("folderGuid", oper.folderGuid)
            item.putString("createTime", "" + oper.createTime)
            item.putString("updateTime", "" + oper.updateTime)
            item.putString("topTime", "" + oper.topTime)
            item.putString("recycleTime", "" + oper.recycleTime)
            item.putString("alarmTime", "" + oper.alarmTime)
            item.putString("skinId", oper.skinId)
            item.putInt("dataVersion", 1)
            item.putInt("category", 2)
            item.putString("version", oper.version.toString())
            item.putString("itemId", oper.localId)
            // The md5 field is filled with the localId here.
            item.putString("md5", oper.localId)

            val richNotePaintList = ArrayList<Attachment>()
            val richNoteAudioList = ArrayList<Attachment>()
            val coverPaintsList = ArrayList<Attachment>()
            val coverPicturesList = ArrayList<Attachment>()
            val kvArray = packetFactory.newKvArray()

            // Starts as true, so a note with no attachments counts as fully uploaded.
            var cloudAttachment = true
            val attachments = richNoteWithAttachments.attachments
            if (attachments != null) {
                NoteLoggers.notesCloudLogger.log(
                    Log.DEBUG, TAG,
                    "putRichNotesToSyncData: richNoteWithAttachments.getAttachments().size = " + attachments.size
                )
                // Stops at the first attachment with an empty URL. Attachments after it are not
                // sorted into the lists, and the note is then not sent as an add or update.
                for (attachment in attachments) {
                    cloudAttachment = !TextUtils.isEmpty(attachment.url)
                    if (!cloudAttachment) {
                        break
                    }
                    // Type 2 goes to the audio list, 1 to paints, 4 to cover paints and 3 to cover
                    // pictures. These lists feed the extra instead of the attachments array.
                    if (attachment.type == 2) {
                        richNoteAudioList.add(attachment)
                    } else if (attachment.type == 1) {
                        richNotePaintList.add(attachment)
                    } else if (attachment.type == 4) {
                        coverPaintsList.add(attachment)
                    } else if (attachment.type == 3) {
                        coverPicturesList.add(attachment)
                    } else {
                        val pair = packetFactory.newKv()
                        pair.putString("type", "" + attachment.type)
                        pair.putString("id", attachment.attachmentId)
                        pair.putString("url", attachment.url)
                        kvArray.add(pair)
                    }
                }
            }
            item.putKVAsArray("attachments", kvArray)
            NoteLoggers.notesCloudLogger.log(
                Log.DEBUG, TAG,
                "putRichNotesToSyncData: richNoteID=  " + noteId + ", paints = " + richNotePaintList.size + ", voices = " + richNoteAudioList.size
            )
            // The extra is rebuilt from the sorted lists and the package name, then saved without
            // a timestamp change. This happens even for notes that are deleted or held back below.
            oper.extra = RichNoteExtra.updateAttachmentProperty(
                oper.extra, richNotePaintList, richNoteAudioList,
                coverPaintsList, coverPicturesList, oper.packageName
            )
            RichNoteRepository.updateWithNoTimestamp(oper)

            item.putString("extra", oper.extra?.toString() ?: "")

            // Deleted notes are sent as deletes whatever their attachments are. Otherwise a note
            // without a globalId is an add, state 2 is an update, and any other state is only
            // logged.
            if (oper.deleted) {
                deletedData.add(item)
            } else {
                if (cloudAttachment) {
                    if (TextUtils.isEmpty(oper.globalId)) {
                        addData.add(item)
                    } else if (oper.state == 2) {
                        updateData.add(item)
                    } else {
                        NoteLoggers.notesCloudLogger.error(TAG, "richNote state is wrong! please check it")
                        NoteLoggers.notesCloudLogger.error(TAG, "richNote = $oper")
                    }
                }
            }
        }

        if (addData.size() > 0) {
            syncData.putAddData(addData)
        }
        if (deletedData.size() > 0) {
            syncData.putDeletedData(deletedData)
        }
        if (updateData.size() > 0) {
            syncData.putUpdateData(updateData)
        }
        return if (syncData.getAddData() == null && syncData.getUpdateData() == null && syncData.getDeletedData() == null) null else syncData
    }

    private fun putToDosToSyncData(toDoList: List<ToDo>): SyncData<PacketArray<*>>? {
        val syncData = SyncData<PacketArray<*>>()
        val packetFactory = mCloudContext.packetFactory
        val addData = packetFactory.newKvArray()
        val deletedData = packetFactory.newKvArray()
        val updateData = packetFactory.newKvArray()
        for (toDo in toDoList) {
            NoteLoggers.notesCloudLogger.log(Log.DEBUG, TAG, "putToDosToSyncData: $toDo")
            val kvData = ToDoUtils.toPacket(packetFactory, toDo)
            // A deleted to-do without a globalId is never sent as a delete. It falls through to
            // the status check instead.
            if (toDo.isDelete && toDo.globalId != null) {
                deletedData.add(kvData)
                continue
            }
            when (toDo.status) {
                ToDo.StatusEnum.NEW -> {
                    addData.add(kvData)
                }
                ToDo.StatusEnum.MODIFIED -> {
                    updateData.add(kvData)
                }
                else -> {
                    continue
                }
            }
        }
        if (addData.size() > 0) {
            syncData.putAddData(addData)
        }
        if (deletedData.size() > 0) {
            syncData.putDeletedData(deletedData)
        }
        if (updateData.size() > 0) {
            syncData.putUpdateData(updateData)
        }
        return if (syncData.getAddData() == null && syncData.getUpdateData() == null && syncData.getDeletedData() == null) null else syncData
    }

    /**
     * Delegates so that the nullable and raw-typed arguments are handled in one place.
     */
    override fun onServerProcessedForBackup(
        submodule: String,
        opType: String,
        packetArray: PacketArray<*>?,
        updatedDirtyDataSet: Set<*>
    ) {
        execOnServerProcessedForBackup(submodule, opType, packetArray, updatedDirtyDataSet)
    }

    /**
     * Logout clean-up. When both flags are true, all three deleting flags are raised first, so
     * isDeleting reports true until every cleanup below has cleared its own flag.
     */
    override fun onAccountLogOut(account: Account?, cleanData: Boolean, cleanNotesBySelf: Boolean) {
        if (cleanData && cleanNotesBySelf) {
            setNoteIsDeleting(true)
            setTodoIsDeleting(true)
            setRichNoteIsDeleting(true)
        }
        NoteLoggers.notesCloudLogger.log(Log.DEBUG, TAG, "cleanData = $cleanData,cleanNotes = $cleanNotesBySelf")
        // Runs in order on the disk-IO executor: delete synced notes if requested, reset note sync
        // state, clean folders, clear anchors, and then clear the note flag.
        AppExecutors.getInstance().executeCommandInDiskIO {
            if (cleanNotesBySelf) {
                cleanNotes(true)
            }
            // 将笔记的同步状态信息全部复原
            deleteSyncStateForNote()
            cleanFolders(cleanData) // 清理文件夹表，清理已删除和未创建的文件夹记录
            clearSyncStateInfo() // 清理同步数据
            // The note flag is cleared only if it was raised above. deleteFinish then fires the
            // listener only if the to-do and rich-note cleanups have also finished.
            if (cleanData && cleanNotesBySelf) {
                setNoteIsDeleting(false)
                NoteLoggers.notesCloudLogger.log(Log.DEBUG, TAG, "delete note over")
                deleteFinish()
            }
            // The sort rule is reset only when the data is being cleaned.
            if (cleanData) {
                SortRule.resetSortRule()
            }
        }
        // These run right away on the calling thread's path. The to-do cleanup reports through its
        // callback and the rich-note cleanup runs on its own disk-IO task, so they can finish
        // before or after the note task.
        cleanToDos(cleanData)
        cleanRichNotes(cleanData)
        cleanSetting()
    }

    /**
     * The listener is called only when none of the three deleting flags is set, so only the last
     * finishing cleanup triggers it.
     */
    private fun deleteFinish() {
        if (sDeleteFinishListener != null && !isDeleting()) {
            sDeleteFinishListener!!.onDeleteFinish()
        }
    }

    /**
     * Resets setting_record_version to 0 in the private "note_mode" preferences. The write is
     * applied asynchronously.
     */
    private fun cleanSetting() {
        val prefsName = "note_mode"
        val settingRecordVersionKey = "setting_record_version"
        val editor = MyApplication.Companion.appContext.getSharedPreferences(prefsName, 0).edit()
        editor.putLong(settingRecordVersionKey, 0)
        editor.apply()
    }

    /**
     * At logout this deletes synced notes, their attribute rows and their local files. Otherwise
     * only the sync columns are reset.
     */
    private fun cleanNotes(isLogout: Boolean) {
        if (isLogout) {
            // 删除所有同步过的笔记及其本地文件
            val guids = querySyncedNoteGuids() // 查询所有同步过的note记录

            // The synced guids must be read before this delete, because the query relies on
            // globalId being set on the rows it removes.
            AppDatabase.getInstance().noteDao().deleteNotesGlobalIdNotNull()
            AppDatabase.getInstance().noteAttributeDao().deleteByNoteGuids(guids)
            val richNoteDao = AppDatabase.getInstance().richNoteDao()
            val allRichNotesId = richNoteDao.getAllRichNotesId()
            // Empty guids are skipped. Thumbnails and NoteManager files are deleted for every
            // other synced note.
            for (guid in guids) {
                if (!TextUtils.isEmpty(guid)) {
                    // 删除本地列表缩略图
                    FileUtil.deleteDirectory(ThumbFileManager.getFolderPathInSD(guid))
                    // 删除本地的图片，保留同id富文本笔记的目录
                    if (!allRichNotesId.contains(guid)) {
                        // The data directory is kept when a rich note has the same id, because
                        // both note types would share that directory.
                        FileUtil.deleteDirectory(FileUtil.getFolderPathInData(mContext, guid))
                    }

                    NoteManager.deleteNoteFiles(mContext, guid)
                }
            }
        } else {
            // 将所有笔记的同步状态恢复成默认值
            restoreSyncInfoToDefaultNullValue()
        }
    }

    /**
     * With cleanData, every folder except the default and encrypted ones is deleted, and those two
     * are reset. Without it, every folder is reset and then folders marked deleted are purged.
     */
    private fun cleanFolders(cleanDataCmd: Boolean) {
        val folderUtil = FolderUtil.getInstance()
        val result: Int
        if (cleanDataCmd) {
            val allFolders = folderUtil.queryAllFoldersSync(true)
            val deletedFolders: MutableList<String> = ArrayList()
            val newFolders: MutableList<FolderInfo> = ArrayList()
            for (folder in allFolders) {
                if ("00000000_0000_0000_0000_000000000000" == folder.guid || FolderInfo.FOLDER_GUID_ENCRYPTED == folder.guid) {
                    newFolders.add(folder)
                } else {
                    deletedFolders.add(folder.guid)
                }
            }
            // result records the deletion count in this branch and the purge count in the other,
            // and it is only logged.
            result = folderUtil.deleteFoldersOnlySync(mContext, deletedFolders)
            // Resetting means state 0, zeroed version counters and encryptedPre matching
            // encrypted, so the next sync treats the folder as unsynced.
            for (folder in newFolders) {
                folder.state = 0
                val extra = FolderExtra.create(null)
                // The new extra keeps only the sync state from the old one. Every other extra
                // field is dropped.
                extra.sync = folder.extra.getSyncState()
                folder.extra = extra
                folder.sysVersion = 0L
                folder.encryptSysVersion = 0L
                folder.encryptedPre = folder.encrypted
            }
            NoteLoggers.notesCloudLogger.log(Log.INFO, TAG, "update Folders = " + folderUtil.updateFoldersWithFolderInfoSyncForLogout(newFolders))
        } else {
            val allFolders = folderUtil.queryAllFoldersSync(false)
            for (folder in allFolders) {
                folder.state = 0
                folder.sysVersion = 0L
                folder.encryptSysVersion = 0L
                folder.encryptedPre = folder.encrypted
            }
            NoteLoggers.notesCloudLogger.log(Log.INFO, TAG, "cleanFolders update result = " + folderUtil.updateFoldersWithFolderInfoSyncForLogout(allFolders))
            // The purge runs after the reset update, so it acts on the rows as they are after the
            // reset.
            result = folderUtil.deleteDeletedFoldersSync()
        }
        NoteLoggers.notesCloudLogger.log(Log.INFO, TAG, "cleanFolders result = $result")
    }

    /**
     * 清理同步所使用的锚点
     */
    private fun clearSyncStateInfo() {
        mAnchorManager.clearAnchors("richnote")
        mAnchorManager.clearAnchors("note")
        mAnchorManager.clearAnchors("todo")
    }

    /**
     * With cleanData, all to-dos are deleted and the callback clears the to-do flag and calls
     * deleteFinish. Otherwise all local to-dos are marked as new, and the flag is left alone.
     */
    private fun cleanToDos(cleanDataCmd: Boolean) {
        if (cleanDataCmd) {
            mToDoRepository!!.get()
                .deleteAll(object : ToDoRepository.ResultCallback<Int> {
                    override fun onResult(result: Int?) {
                        NoteLoggers.notesCloudLogger.log(Log.DEBUG, TAG, "delete todo $result")
                        setTodoIsDeleting(false)
                        deleteFinish()
                    }
                })
        } else {
            mToDoRepository!!.get().markAllLocalToDoAsNew { result ->
                NoteLoggers.notesCloudLogger.log(Log.DEBUG, TAG, "markLocalFolderAsNew $result")
            }
        }
    }

    private fun cleanRichNotes(cleanDataCmd: Boolean) {
        // With cleanData, widget bookkeeping and all note widgets are removed before the rich
        // notes are deleted. Otherwise the rich notes are marked as new. The rich-note flag is
        // cleared after either branch.
        AppExecutors.getInstance().executeCommandInDiskIO {
            if (cleanDataCmd) {
                // delete widget data
                val manager: NoteWidgetInfoMap = NoteWidgetInfoMap.getInstance(MyApplication.Companion.appContext)
                manager.clear()
                WidgetUtils.delAllNoteWidget(MyApplication.Companion.appContext)
                RichNoteRepository.deleteAll()
            } else {
                RichNoteRepository.markAllAsNew()
            }
            NoteSyncAgent.setRichNoteIsDeleting(false)
            NoteLoggers.notesCloudLogger.log(Log.DEBUG, TAG, "delete richNote over")
            deleteFinish()
        }
    }

    /**
     * 通过SyncDataProvider清除笔记的同步状态
     */
    private fun deleteSyncStateForNote() {
        // A failed delete through the provider is logged and not rethrown, so the logout sequence
        // goes on to cleanFolders.
        try {
            mContext.contentResolver
                .delete(SyncDataProvider.CONTENT_URI_CLEAN_SYNC_STATE, null, null)
        } catch (e: Exception) {
            NoteLoggers.notesCloudLogger.error(TAG, "deleteSyncStateForNote failed. error = " + e.message)
        }
    }

    /**
     * Returns the guids of notes that have a globalId, which cleanNotes treats as the notes that
     * were synced.
     */
    private fun querySyncedNoteGuids(): List<String> {
        return AppDatabase.getInstance().noteDao().findNoteWhereGlobalIdNotNull()
    }

    /**
     * 删除笔记所有属性
     *
     * @param cr
     * @param noteGuid 笔记的guid
     * @return 被删除行数
     */
    private fun deleteNoteAttributes(cr: ContentResolver, noteGuid: String): Int {
        val selectArg = arrayOf(noteGuid)
        // The note's data directory is removed before its attribute rows, whatever the row
        // deletion returns.
        FileUtil.deleteDirectory(FileUtil.getFolderPathInData(mContext, noteGuid))
        return cr.delete(
            NotesProvider.CONTENT_URI_NOTES_ATTRIBUTES,
            "note_guid=?",
            selectArg
        )
    }

    /**
     * Applies the server's backup response to local data by submodule and operation. Items whose
     * local id is in updatedDirtyDataSet are skipped on most paths, so their local state is left
     * as it is.
     */
    private fun execOnServerProcessedForBackup(
        submodule: String,
        opType: String,
        packetArray: PacketArray<*>?,
        updatedDirtyDataSet: Set<*>?
    ) {
        NoteLoggers.notesCloudLogger.log(Log.DEBUG, TAG, "onServerProcessedForBackup-- submodule: $submodule, opType: $opType")
        // A missing array or an empty wrapped value means there is nothing to write back.
        if (packetArray == null || packetArray.toT() == null) {
            return
        }
        NoteLoggers.notesCloudLogger.log(Log.DEBUG, TAG, "onServerProcessedForBackup--packetArray:" + packetArray.toT())
        val resultPacketFactory = mCloudContext.packetFactory
        // Collects (localId, globalId) pairs for every item handled. The packed array built from
        // it is not returned.
        val toAppData = ArrayList<Packet<*>?>()
        if ("note" == submodule) {
            when (opType) {
                "add" -> {
                    // For note adds and updates, cancellation is checked once before the loop, so
                    // a started batch runs to the end. Deletes check before each item.
                    if (isCanceled()) {
                        return
                    }
                    // Note adds do not consult updatedDirtyDataSet. Every returned packet is
                    // written, in BATCH_LIMIT chunks, with the userName from onPreparePerformSync.
                    val newNotes: MutableList<Packet<*>> = ArrayList()
                    for (i in 0 until packetArray.size()) {
                        val packet = packetArray.get(i)
                        val glo = packet.getString("globalId")
                        val loc = packet.getString(ITEM_ID)
                        toAppData.add(PacketUtils.packResult(loc, glo, resultPacketFactory))
                        newNotes.add(packet)
                        // write to the database every BATCH_LIMIT notes
                        if (newNotes.size == BATCH_LIMIT) {
                            NoteInfoDBUtil.updateNoteList(mContext, newNotes, userName)
                            newNotes.clear()
                        }
                    }
                    NoteInfoDBUtil.updateNoteList(mContext, newNotes, userName) // update remain data.
                }
                "update" -> {
                    if (isCanceled()) {
                        return
                    }
                    val updateNotes: MutableList<Packet<*>> = ArrayList()
                    for (i in 0 until packetArray.size()) {
                        val packet = packetArray.get(i)
                        val glo = packet.getString("globalId")
                        val loc = packet.getString(ITEM_ID)
                        // An update for a note that is in the set is neither written nor reported
                        // in toAppData.
                        if (!isItemInNotes(updatedDirtyDataSet as Set<NoteInfo>, loc!!)) {
                            toAppData.add(PacketUtils.packResult(loc, glo, resultPacketFactory))
                            updateNotes.add(packet)
                            if (updateNotes.size == BATCH_LIMIT) {
                                NoteInfoDBUtil.updateNoteList(mContext, updateNotes, userName)
                                updateNotes.clear()
                            }
                        }
                    }
                    NoteInfoDBUtil.updateNoteList(mContext, updateNotes, userName) // update remain data.
                }
                "delete" -> {
                    for (i in 0 until packetArray.size()) {
                        if (isCanceled()) {
                            return
                        }
                        val packet = packetArray.get(i)
                        val loc = packet.getString(ITEM_ID)
                        val guid = packet.getString("globalId")
                        if (isItemInNotes(updatedDirtyDataSet as Set<NoteInfo>, loc!!)) {
                            continue
                        }
                        // The note is deleted by its global id with fixed flag arguments, and only
                        // after the set check.
                        NoteInfoDBUtil.deleteNote(mContext, guid, true, false)
                        toAppData.add(PacketUtils.packResult(loc, guid, resultPacketFactory))
                    }
                }
            }
            PacketUtils.toArray(toAppData, resultPacketFactory)
        } else if ("todo" == submodule) {
            when (opType) {
                "add" -> {
                    for (i in 0 until packetArray.size()) {
                        if (isCanceled()) {
                            return
                        }
                        val packet = packetArray.get(i)
                        val guid = packet.getString("globalId")
                        val localId = packet.getString("itemId")

                        // Stores the server's globalId on the to-do and marks it unchanged. The
                        // affected row count is only logged.
                        val affectRows =
                            mToDoRepository!!.get().markToDoAsUnChanged(localId, guid)
                        NoteLoggers.notesCloudLogger.log(
                            Log.DEBUG, TAG,
                            "mark new todo as unchanged localId: " + localId + ", globalId: " + guid + ", affect count: " + affectRows
                        )
                        toAppData.add(
                            PacketUtils.packResult(
                                localId, guid,
                                resultPacketFactory
                            )
                        )
                    }
                }
                "update" -> {
                    for (i in 0 until packetArray.size()) {
                        if (isCanceled()) {
                            return
                        }
                        val packet = packetArray.get(i)
                        val guid = packet.getString("globalId")
                        val localId = packet.getString("itemId")
                        if (isItemInToDos(updatedDirtyDataSet as Set<ToDo>, localId!!)) {
                            continue
                        }
                        // Updates pass no globalId, because the to-do already has one from its
                        // earlier add.
                        val affectRows =
                            mToDoRepository!!.get().markToDoAsUnChanged(localId, null)
                        NoteLoggers.notesCloudLogger.log(
                            Log.DEBUG, TAG,
                            "mark modified todo as unchanged localId: " + localId + " , affect count: " + affectRows
                        )
                        toAppData.add(
                            PacketUtils.packResult(
                                localId, guid,
                                resultPacketFactory
                            )
                        )
                    }
                }
                "delete" -> {
                    for (i in 0 until packetArray.size()) {
                        if (isCanceled()) {
                            return
                        }
                        val packet = packetArray.get(i)
                        val localId = packet.getString("itemId")
                        val guid = packet.getString("globalId")
                        if (isItemInToDos(updatedDirtyDataSet as Set<ToDo>, localId!!)) {
                            continue
                        }

                        // Deletes by the global id converted to a UUID. The local itemId is used
                        // only for the set check and the result pair.
                        val affectRows = mToDoRepository!!.get()
                            .deleteByGlobalId(UUIDConverters.stringToUUID(guid))
                        NoteLoggers.notesCloudLogger.log(
                            Log.DEBUG, TAG,
                            "delete todo globalId: " + guid + " , affect count: " + affectRows
                        )
                        toAppData.add(
                            PacketUtils.packResult(
                                localId, guid,
                                resultPacketFactory
                            )
                        )
                    }
                }
            }
            PacketUtils.toArray(toAppData, resultPacketFactory)
        } else if ("richnote" == submodule) {
            // Add and update are handled the same way: only the server's globalId is stored
            // against the itemId. Cancellation is checked once before the loop.
            if ("add" == opType || "update" == opType) {
                if (isCanceled()) {
                    return
                }
                for (i in 0 until packetArray.size()) {
                    val packet = packetArray.get(i)
                    val guid = packet.getString("globalId")
                    val id = packet.getString("itemId")
                    if (isItemInRichNotes(updatedDirtyDataSet as Set<RichNoteWithAttachments>, id!!)) {
                        continue
                    }
                    toAppData.add(PacketUtils.packResult(id, guid, resultPacketFactory))
                    val dao = AppDatabase.getInstance().richNoteDao()
                    //add 或 update 操作只需要使用server返回的globalId 和 itemId 去更新本地的全局ID
                    dao.updateSyncedRichNote(guid!!, id)
                }
            } else if ("delete" == opType) {
                for (i in 0 until packetArray.size()) {
                    if (isCanceled()) {
                        return
                    }
                    val packet = packetArray.get(i)
                    // Rich-note delete packets are keyed by localId, not by itemId as in the add
                    // and update branch.
                    val id = packet.getString("localId")
                    val guid = packet.getString("globalId")
                    if (isItemInRichNotes(updatedDirtyDataSet as Set<RichNoteWithAttachments>, id!!)) {
                        continue
                    }
                    // Removes the rich-note row by global id, removes the note row by local id,
                    // and then deletes the shared data directory.
                    RichNoteRepository.deleteByGlobalID(guid!!)
                    NoteInfoDBUtil.deleteNote(id, false)
                    FileUtil.deleteDirectory(
                        File(
                            FileUtil.getFolderPathInData(
                                MyApplication.Companion.appContext,
                                id
                            )
                        )
                    )
                    toAppData.add(PacketUtils.packResult(id, guid, resultPacketFactory))
                }
            }
            PacketUtils.toArray(toAppData, resultPacketFactory)
        }
    }

    /**
     * Maps each packet's guid and globalId into a result pair for the framework, one pair per
     * input packet, whatever opType is.
     */
    override fun convertToNoteInfoResults(packetArray: PacketArray<*>?, opType: String): PacketArray<*>? {
        if (packetArray == null || packetArray.toT() == null) {
            return null
        }
        val result = java.util.ArrayList<Packet<*>?>()
        val newPacketFactory = mCloudContext.packetFactory
        for (i in 0 until packetArray.size()) {
            val packet = packetArray.get(i)
            val globalId = packet.getString("globalId")
            val localId = packet.getString("guid")
            result.add(
                PacketUtils.packResult(
                    localId,
                    globalId, newPacketFactory
                )
            )
        }
        return PacketUtils.toArray(result, newPacketFactory)
    }

    /**
     * Builds result pairs for to-do adds and updates. Delete packets produce nothing. A missing or
     * unparsable itemId is replaced by a new random UUID, for example a null itemId gets a fresh
     * UUID string.
     */
    override fun convertToToDoResults(packetArray: PacketArray<*>?, opType: String): PacketArray<*>? {
        if (packetArray == null || packetArray.toT() == null) {
            return null
        }
        val size = packetArray.size()
        val packetFactory = mCloudContext.packetFactory
        val result = packetFactory.newKvArray()
        for (i in 0 until size) {
            val packet = packetArray.get(i)
            if ("delete" != opType) {
                val guid = packet.getString("globalId")
                var localId = UUIDConverters.stringToUUID(packet.getString("itemId"))
                if (localId == null) {
                    localId = UUID.randomUUID()
                }
                val stringLocalId = UUIDConverters.UUIDToString(localId)
                val pair = PacketUtils.packResult(stringLocalId, guid, packetFactory)
                result.add(pair)
            }
        }
        return result
    }

    /**
     * Turns recovered note packets into NoteInfo objects. Deletes carry only the globalId. Other
     * operations parse every field, fix up the folder, and drop notes in the encrypted folder when
     * private notes are not synced. A packet that throws is logged and dropped.
     */
    override fun convertToNoteInfos(
        packetArray: PacketArray<*>?,
        opType: String
    ): ArrayList<NoteInfo>? {
        if (packetArray != null) {
            NoteLoggers.notesCloudLogger.log(Log.DEBUG, TAG, "onServerProcessedForRecovery--  packetArray size = ${packetArray.size()}")
        }
        // The folder list is queried before the null check, once for the whole batch, and is
        // reused for every packet.
        val localFolders = FolderUtil.getInstance().queryAllFoldersSync(false)
        if (packetArray == null || packetArray.toT() == null) {
            return null
        }
        val operDataList = ArrayList<NoteInfo>()
        for (oplusTokenIndex in 0 until packetArray.size()) {
            try {
                val packet = packetArray.get(oplusTokenIndex)
                val operData = NoteInfo()
                operData.globalId = packet.getString("globalId")
                if ("delete" == opType) { // 删除只需要globalId
                    operDataList.add(operData)
                    continue
                }
                val newGuid = packet.getString("guid")
                // A packet without a guid gets a new one, which is also written into the packet's
                // itemId so the server response and the local row agree.
                if (TextUtils.isEmpty(newGuid)) {
                    operData.guid = RandomGUID.createGuid()
                    packet.putString(NoteSyncAgent.ITEM_ID, operData.guid)
                } else {
                    operData.guid = newGuid
                }
                // Numeric fields that are missing or unparsable become 0 through the elvis
                // defaults.
                operData.version = CommonUtils.parseLong(packet.getString("version"))?.toInt() ?: 0
                operData.updated = CommonUtils.parseLong(packet.getString("updated")) ?: 0
                operData.topped = CommonUtils.parseLong(packet.getString("topped")) ?: 0
                operData.createConsole =
                    CommonUtils.parseLong(packet.getString("created_console"))?.toInt() ?: 0
                operData.thumbType =
                    CommonUtils.parseLong(packet.getString("thumb_type"))?.toInt() ?: 0
                operData.content = packet.getString("thumb_filename")
                operData.owner =
                    CommonUtils.parseLong(packet.getString("uid"))?.toInt() ?: 0
                operData.created = CommonUtils.parseLong(packet.getString("created"))
                    ?: 0
                operData.recycled =
                    CommonUtils.parseLong(packet.getString("recycled_time"))
                        ?: 0
                operData.alarmTime =
                    CommonUtils.parseLong(packet.getString("alarm_time"))
                        ?: 0
                operData.noteSkin = packet.getString("note_skin") ?: ""
                val folderName = packet.getString("folder_name")
                val folderGuid = packet.getString("folder_guid")
                val extra = packet.getString("extra")
                // The title is read under a key decoded at runtime by StringEncodeDecode, and it
                // is set only when it is not empty.
                val noteTitle = packet.getString(StringEncodeDecode.decode("b25lcGx1c190aXRsZQ"))
                // The alarm time may be replaced by the reminder record's time. A malformed record
                // throws, and the catch below then drops this note.
                operData.alarmTime = getAlarmTimeForRedNote(packet, operData.alarmTime)
                // Recovered notes start with state 3. A note moved to the default folder below is
                // given state 1 instead.
                operData.state = 3
                operData.extra = NoteExtra.create(extra)

                // fill title
                if (!TextUtils.isEmpty(noteTitle)) {
                    operData.setTitle(noteTitle)
                }
                // Folder fields are set only when both name and guid are present. Otherwise they
                // keep the NoteInfo defaults.
                if (!TextUtils.isEmpty(folderName) && !TextUtils.isEmpty(folderGuid)) {
                    var find = false
                    var needUpdateFolder = false
                    var updateFolderName = folderName
                    for (folder in localFolders) {
                        if (folder!!.guid == folderGuid) {
                            find = true
                            // When the guid is known locally but the names differ, the local
                            // folder name is kept, so an earlier folder reconciliation is not
                            // undone by the note.
                            if (folder!!.name != folderName) {
                                updateFolderName = folder!!.name
                                needUpdateFolder = true
                            }
                            break
                        }
                    }
                    if (find) {
                        operData.folderName = if (needUpdateFolder) updateFolderName else folderName
                        operData.folderGuid = folderGuid
                    } else {
                        // An unknown folder guid sends the note to the default folder under the
                        // localized all-notes name.
                        operData.folderName =
                            mContext.resources.getString(R.string.memo_all_notes)
                        operData.folderGuid = "00000000_0000_0000_0000_000000000000"
                        operData.state = 1
                    }
                }

                // 不同步私密笔记时，跳过加密文件夹中的云笔记
                if (!ConfigUtils.isNeedToSyncPrivateNote() && FolderInfo.FOLDER_GUID_ENCRYPTED == operData.folderGuid) {
                    continue
                }
                // Attributes are parsed after the private-folder skip, so skipped notes are not
                // parsed.
                parseAttr(operData, packet.getKVAsArray("notes_attributes"))
                operDataList.add(operData)
            } catch (e: Exception) {
                NoteLoggers.notesCloudLogger.error(TAG, "parse one note has error! -- " + e.message)
                e.printStackTrace()
            }
        }
        return operDataList
    }


    /**
     * 若packet中的提醒记录带有提醒时间则返回该时间，否则返回alarmTime
     */
    @Throws(JSONException::class)
    private fun getAlarmTimeForRedNote(packet: Packet<*>, alarmTime: Long): Long {
        val remindRecord = packet.getString(StringEncodeDecode.decode("b25lcGx1c19kYXRhMQ"))
        if(!TextUtils.isEmpty(remindRecord)) {
            // Invalid JSON, or a missing has_remind_time or remind_time, throws JSONException to
            // the caller, as the @Throws declaration states.
            val recordJsonObject = JSONObject(remindRecord)
            val hasRemindTime = recordJsonObject.getBoolean("has_remind_time")
            return if(hasRemindTime) {
                recordJsonObject.getLong("remind_time")
            } else {
                alarmTime
            }
        }
        return alarmTime
    }

    /**
     * Each attribute packet becomes a NoteAttribute. A text attribute replaces the note's
     * whole-content attribute and any other type is appended. A null array is logged and leaves
     * the note without attributes.
     */
    private fun parseAttr(
        note: NoteInfo,
        notesAttributes: PacketArray<*>?
    ) {
        if (notesAttributes == null) {
            NoteLoggers.notesCloudLogger.error(TAG, "notes_attributes is null!!!")
            return
        }
        val len = notesAttributes.size()
        for (index in 0 until len) {
            val p = notesAttributes[index]
            // A missing or unparsable type becomes 0.
            val pa = CommonUtils.parseLong(p.getString("type"))?.toInt() ?: 0
            var filename = p.getString("filename")
            //Rawtext 需要将 br标签 替换为 \n
            if (pa == 2) {
                // Type 2 is the only type whose filename is force-unwrapped, so a type-2 attribute
                // without a filename throws and convertToNoteInfos drops the note.
                filename = filename!!.replace("<br>", "\n")
            }
            val para = p.getString("para")
            val attId = p.getString("attachment_id")
            val attachmentMd5 = p.getString("attachment_md5")
            val attr = NoteAttribute.newNoteAttribute(pa, filename)
            if (attr is NoteAttribute.TextAttribute) {
                note.wholeContentAttribute = attr
            } else {
                note.addAttribute(attr)
            }
            // Every parsed attribute is given operation 1 and the note's updated time as its
            // created time.
            attr.setOperation(1.toByte())
            attr.param = para
            attr.attachmentSyncUrl = attId
            attr.attachmentMd5 = attachmentMd5
            attr.created = note.updated
        }
    }

    /**
     * Converts recovered to-do packets. Deletes carry only the globalId. Other packets get their
     * local id, times, content, extra and a next alarm time worked out from the repeat rules.
     */
    override fun convertToToDos(packetArray: PacketArray<*>?, opType: String): List<ToDo>? {
        if (packetArray == null || packetArray.toT() == null) {
            return null
        }
        val size = packetArray.size()
        val result = ArrayList<ToDo>(size)
        for (i in 0 until size) {
            val packet = packetArray.get(i)
            val toDo = ToDo()
            val guid = packet.getString("globalId")
            val globalIdUUID = UUIDConverters.stringToUUID(guid)
            toDo.globalId = globalIdUUID
            // For a delete, only the globalId is filled. A missing or invalid globalId leaves it
            // null.
            if ("delete" == opType) {
                result.add(toDo)
            } else {
                val stringLocalId = packet.getString("itemId")
                var localId = UUIDConverters.stringToUUID(stringLocalId)

                // server add operation code section start
                if (localId == null) {
                    // A packet with no usable local id is treated as new here. It is marked
                    // MODIFIED and given a fresh UUID, which is also written back into the
                    // packet's itemId.
                    toDo.status = ToDo.StatusEnum.MODIFIED
                    localId = UUID.randomUUID()
                    val newStringLocalId = UUIDConverters.UUIDToString(localId)

                    // modify response body for CloudKit to let the toDo active
                    packet.putString("itemId", newStringLocalId)
                } else {
                    // A known local id means the to-do matches an existing one, so it arrives as
                    // UNCHANGE.
                    toDo.status = ToDo.StatusEnum.UNCHANGE
                }
                // server add operation code section end
                toDo.localId = localId!!
                val updateTime =
                    ToDoUtils.timestampToDate(packet.getLong("update_time"))
                toDo.updateTime = updateTime
                val createTime =
                    ToDoUtils.timestampToDate(packet.getLong("create_time"))
                toDo.createTime = createTime
                val alarmTime =
                    ToDoUtils.timestampToDate(packet.getLong("alarm_time"))
                toDo.alarmTime = alarmTime
                val finishTime =
                    ToDoUtils.timestampToDate(packet.getLong("finish_time"))
                toDo.finishTime = finishTime
                toDo.content = packet.getString("content")
                val extra = packet.getString("extra")
                toDo.extra = ToDoExtra.create(extra)
                // 根据闹钟时间、重复规则判断是否需要更新next_alarm_time 避免无效字段的入库
                if (RepeatDataHelper.isAlarmTimeRepeatValid(toDo)) {
                    // The alarm time becomes the next alarm only when RepeatDataHelper accepts the
                    // alarm and repeat combination. Otherwise the next alarm is cleared.
                    toDo.nextAlarmTime = toDo.alarmTime
                } else {
                    toDo.nextAlarmTime = null
                }
                //根据下一次闹钟时间是否过去的判断是否再次计算闹钟时间
                val nextAlarmTime: Long = toDo.alarmTime?.time ?: -1
                // A repeating to-do whose alarm is already past, or missing so that the value is
                // -1, is moved forward with RepeatManage. Only a positive result replaces the
                // value set above.
                if (RepeatDataHelper.isRepeat(toDo) && nextAlarmTime < System.currentTimeMillis()) {
                    val nextTime = RepeatManage.nextAlarmTimeByRepeat(
                        RepeatDataHelper.getRepeatData(toDo),
                        toDo.alarmTime!!.time
                    )
                    if (nextTime > 0) { //有下一次时间
                        toDo.nextAlarmTime = Date(nextTime)
                    }
                }
                NoteLoggers.untitledLogger.log(
                    Log.DEBUG, TAG,
                    "convertToToDos getNextAlarmTime= " + DateFormatUtils.formatTime(mContext, nextAlarmTime, true)
                )
                result.add(toDo)
            }
        }
        return result
    }

    override fun convertToRichNoteResults(
        packetArray: PacketArray<*>?,
        opType: String
    ): PacketArray<*>? {
        return null
    }

    /**
     * Builds rich notes from recovered packets. Deletes look up existing rows by globalId. Adds
     * and updates build a new note with its attachments, including ones rebuilt from the paints,
     * voices and covers listed in the extra.
     */
    override fun convertToRichNotes(
        packetArray: PacketArray<*>?,
        opType: String
    ): ArrayList<RichNoteWithAttachments>? {
        if (packetArray == null) {
            NoteLoggers.notesCloudLogger.error(TAG, "packetArray is null")
            return null
        }
        val richNotes = ArrayList<RichNoteWithAttachments>()
        if ("delete" == opType) { //delete
            for (i in 0 until packetArray.size()) {
                val packet = packetArray.get(i)
                val guid = packet.getString("globalId")
                // The lookup result is added even when it is null, so the delete list can contain
                // null entries.
                val richNote = AppDatabase.getInstance().richNoteDao().getByGlobalId(guid!!)
                @Suppress("UNCHECKED_CAST")
                (richNotes as MutableList<RichNoteWithAttachments?>).add(richNote)
            }
        } else { //add or update table
            for (i in 0 until packetArray.size()) {
                val packet = packetArray.get(i)
                // localId is required. A packet without one throws, and this method does not catch
                // it.
                val localId = packet.getString("localId")!!
                val createTime = packet.getLong("createTime")
                val note = RichNoteFactory.createRichNote(localId, createTime)
                val attachmentList = ArrayList<Attachment>()
                // Recovered rich notes start with state 1 and take the remaining fields directly
                // from the packet.
                note.state = 1
                note.globalId = packet.getString("globalId")
                note.rawText = packet.getString("rawText")
                note.updateTime = packet.getLong("updateTime")
                note.topTime = packet.getLong("topTime")
                note.recycleTime = packet.getLong("recycleTime")
                note.alarmTime = packet.getLong("alarmTime")
                // A missing skinId falls back to color_skin_white.
                if (packet.getString("skinId") == null) {
                    note.skinId = "color_skin_white"
                } else {
                    note.skinId = packet.getString("skinId")
                }
                note.rawTitle = packet.getString("rawTitle")
                note.version = packet.getInt("version")
                var folderGuid = packet.getString("folderGuid")
                // A missing or empty folderGuid falls back to the default folder. The
                // encrypted-folder skip below then works on the resolved guid.
                if (TextUtils.isEmpty(folderGuid)) {
                    folderGuid = "00000000_0000_0000_0000_000000000000"
                }
                note.folderGuid = folderGuid!!
                if (!ConfigUtils.isNeedToSyncPrivateNote() && FolderInfo.FOLDER_GUID_ENCRYPTED == note.folderGuid) {
                    continue
                }

                // attachment handle
                val kvAttachments = packet.getKVAsArray("attachments")
                // Attachments in the packet's array keep their id, type and URL and are linked to
                // this note's localId.
                if (kvAttachments != null) {
                    for (j in 0 until kvAttachments.size()) {
                        val kvAttachment = kvAttachments.get(j)
                        val attachId =
                            kvAttachment.getString("id")
                        val attachment = RichNoteFactory.createAttachment(attachId)
                        attachment.type = kvAttachment.getInt("type")
                        attachment.url = kvAttachment.getString("url")
                        attachment.richNoteId = localId
                        attachmentList.add(attachment)
                    }
                }

                // extra handle
                val extra = packet.getString("extra")
                val noteExtra = RichNoteExtra.create(extra)
                // Paints listed in the extra are first filtered against the attachments built so
                // far, and then each remaining paint is added as a type-1 attachment with its
                // sub-attachment.
                if (noteExtra.paints != null) {
                    noteExtra.paints = RichNoteExtra.filterInvalid(
                        attachmentList, noteExtra.paints!!
                    )
                    for ((paintId, paintUrl, subId) in noteExtra.paints!!) {
                        val attachment = RichNoteFactory.createAttachment(paintId)
                        attachment.type = 1
                        attachment.url = paintUrl
                        attachment.richNoteId = localId
                        attachment.subAttachment = SubAttachment(subId!!)
                        attachmentList.add(attachment)
                    }
                }
                // Voices go through the same filter and become type-2 attachments with
                // sub-attachments.
                if (noteExtra.voices != null) {
                    noteExtra.voices = RichNoteExtra
                        .filterInvalid(attachmentList, noteExtra.voices!!)
                    for ((voiceId, voiceUrl, subId) in noteExtra.voices!!) {
                        val attachment = RichNoteFactory.createAttachment(voiceId)
                        attachment.type = 2
                        attachment.url = voiceUrl
                        attachment.richNoteId = localId
                        attachment.subAttachment = SubAttachment(subId!!)
                        attachmentList.add(attachment)
                    }
                }
                // Cover pictures are added as type 3 without filtering and without a
                // sub-attachment.
                if (noteExtra.coverPictures != null) {
                    for ((pictureId, pictureUrl) in noteExtra.coverPictures!!) {
                        val attachment = RichNoteFactory.createAttachment(pictureId)
                        attachment.type = 3
                        attachment.url = pictureUrl
                        attachment.richNoteId = localId
                        attachmentList.add(attachment)
                    }
                }
                // Cover paints are added as type 4 with sub-attachments and without filtering. A
                // null subId throws.
                if (noteExtra.coverPaints != null) {
                    val coverPaintIterator = noteExtra.coverPaints!!.iterator()
                    while (coverPaintIterator.hasNext()) {
                        val (paintId, paintUrl, subId) = coverPaintIterator.next()
                        val attachment = RichNoteFactory.createAttachment(paintId)
                        attachment.type = 4
                        attachment.url = paintUrl
                        attachment.richNoteId = localId
                        attachment.subAttachment = SubAttachment(subId!!)
                        attachmentList.add(attachment)
                    }
                }
                // The extra's package name is used only when the note has none of its own.
                if (noteExtra.packageName != null
                    && TextUtils.isEmpty(note.packageName)
                ) {
                    note.packageName = noteExtra.packageName
                }
                // Non-empty page results are serialised with Gson into web_notes.
                if (noteExtra.pageResults != null && noteExtra.pageResults!!.size > 0) {
                    Log.i("Tovan", "11111")
                    note.web_notes = GsonUtil.toJson(noteExtra.pageResults)
                }

                // The parsed extra is stored on the note, including the paint and voice lists as
                // filtered above.
                note.extra = noteExtra
                val richNoteWithAttachments = RichNoteWithAttachments(
                    note, attachmentList
                )
                NoteLoggers.notesCloudLogger.log(
                    Log.DEBUG, TAG,
                    "parse richNoteWithAttachments  = $richNoteWithAttachments"
                )
                richNotes.add(richNoteWithAttachments)
            }
        }
        return richNotes
    }

    /**
     * Implemented by callers who want to know when every logout deletion has finished. It is
     * registered through setDeleteFinishListener.
     */
    interface OnDeleteFinishListener {
        fun onDeleteFinish()
    }
}
