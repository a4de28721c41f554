/*
 * Merges folder records that come from cloud sync into the local folder table, deciding per record
 * whether to update, rename, insert or delete a local row. handleFolderCases is the main path:
 * records in state 3 delete or re-mark a local row found by guid, and other records are matched to
 * a local row first by guid, then by name, with a ladder of special name and GUID checks. While
 * isSyncEnd is false, records in state 2 or 3 are queued on encryptHelper instead. runWithBackUp
 * counts calls on the helper's shared counter, merges the queued records and runs the collected
 * callbacks once it reaches zero. onCombineRecoverFolders handles a pair of beans through
 * combineHandleFolderCase1, combineHandleFolderCase2 and combineHandleFolderCase5, and
 * setFolderEncryptedChanged buffers change triples in pendingChangeData until a call with pending
 * = false writes them out.
 */
package com.oplus.cloudkit

import android.content.Context
import android.text.TextUtils
import com.nearme.note.MyApplication
import com.nearme.note.db.AppDatabase
import com.nearme.note.db.isLatestChangeThan
import com.nearme.note.db.localEncryptChanged
import com.nearme.note.db.FolderUtil
import com.nearme.note.thirdlog.ThirdLogNoteBuildHelper
import com.nearme.note.util.DataStatisticsHelper
import com.ixlalor.note.R
import com.oplus.cloud.agent.BaseSyncAgent
import com.oplus.cloud.status.Device
import com.oplus.nearx.track.internal.ext.process
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.Folder
import com.oplus.note.repo.note.entity.FolderExtra
import com.oplus.note.repo.note.entity.FolderInfo
import java.util.Date

/**
 * 1.云端文件夹新增
 * 2.云端文件夹修改
 * 3.云端文件夹删除
 */
class FolderMerger(val mContext: Context) {
    companion object {
        const val TAG = "FolderMerger"
    }

    /**
     * Holds the shared queues (gson, pendingRecords, cachedRecords) and the counter used by
     * handleFolderCases and runWithBackUp. It is assigned from outside this class; while it is
     * null, handleFolderCases skips deferred state 2 and 3 records without writing or logging
     * them, and runWithBackUp only logs an error and never runs its callback.
     */
    var encryptHelper: EncryptDecryptFolderHelper? = null
    /**
     * Buffer of (selector, key, version) triples filled by setFolderEncryptedChanged when pending
     * is true and emptied on the next call with pending false. Only selector values 1 and 0 are
     * routed to a dao update; triples with any other selector are dropped when the list is
     * cleared.
     */
    val pendingChangeData = arrayListOf<Triple<Int, String?, Long>>()

    /**
     * Merges one cloud folder, supplied as two beans, into an existing local row and writes the
     * row back with updateFolder. cloudFolder supplies the name, device, extra, times and
     * encrypted flag, while the version fields come from whichever bean carries the matching
     * record type.
     */
    fun combineHandleFolderCase1(
        cloudFolder: BaseSyncAgent.FolderBean,
        encryptOrOtherFolder: BaseSyncAgent.FolderBean,
        localFolder: Folder
    ) {
        NoteLoggers.notesCloudLogger.debug(
            TAG, "combineHandleFolderCase1(), cloudFolder: $cloudFolder, localFolder: $localFolder"
        )
        // If the local row counts as newer, its content is kept and its state becomes 1, except
        // that a row already in state 3 stays 3. Otherwise the cloud name, device, extra and both
        // times overwrite the row and its state becomes 2.
        if (localFolder.isLatestChangeThan(cloudFolder)) {
            localFolder.state = if (localFolder.state == 3) {
                3
            } else {
                1
            }
        } else {
            localFolder.name = cloudFolder.mFolderName
            localFolder.modifyDevice = cloudFolder.mModifyDevice
            localFolder.extra = FolderExtra.create(cloudFolder.mExtra)
            localFolder.modifyTime = Date(cloudFolder.mModifyTime)
            localFolder.createTime = Date(cloudFolder.mCreateTime)
            localFolder.state = 2
        }
        // This check runs after the content decision, so a local encryption change can still turn
        // a state 2 set just above into 1, while state 3 is kept. Without such a change, the cloud
        // encrypted flag replaces the local one.
        if (localFolder.localEncryptChanged()) {
            localFolder.state = if (localFolder.state == 3) {
                3
            } else {
                1
            }
        } else {
            localFolder.encrypted = cloudFolder.mEncrypted
        }
        // encryptedPre is set from the final encrypted value only after both decisions, so the two
        // fields agree in the row that is stored.
        localFolder.encryptedPre = localFolder.encrypted
        // Each version field is taken from the bean with the matching record type, whichever
        // parameter it came in. Example: cloudFolder is encrypt_folder_info with version 7 and the
        // other bean is folder_info with version 12, which gives sysVersion 12 and
        // encryptSysVersion 7. If neither bean has a type, that field is set to 0, and if both
        // share one type the first bean wins.
        val cloudEncryptOrOtherFolder = listOf(cloudFolder, encryptOrOtherFolder).find {
            it.mSysRecordType == "folder_info"
        }
        localFolder.sysVersion = cloudEncryptOrOtherFolder?.mSysVersion ?: 0
        val cloudEncryptFolder = listOf(cloudFolder, encryptOrOtherFolder).find {
            it.mSysRecordType == "encrypt_folder_info"
        }
        localFolder.encryptSysVersion = cloudEncryptFolder?.mSysVersion ?: 0
        AppDatabase.getInstance().foldersDao().updateFolder(localFolder)
    }

    /**
     * Performs the same steps as combineHandleFolderCase1 and differs only in its logging.
     * onCombineRecoverFolders picks this method when the two beans carry different names, so when
     * the cloud side wins, the name of the state 2 bean replaces the local name.
     */
    fun combineHandleFolderCase2(
        cloudFolder: BaseSyncAgent.FolderBean,
        encryptFolder: BaseSyncAgent.FolderBean,
        localFolder: Folder
    ) {
        NoteLoggers.notesCloudLogger.debug(
            TAG, "combineHandleFolderCase2(), cloudFolder: $cloudFolder, localFolder: $localFolder"
        )
        // The same newer-side rule as in combineHandleFolderCase1: a local row in state 3 keeps 3,
        // any other newer local row becomes 1, and a cloud win copies the content and sets the
        // state to 2.
        if (localFolder.isLatestChangeThan(cloudFolder)) {
            NoteLoggers.notesCloudLogger.debug(TAG, "Local changes newer than the cloud")
            localFolder.state = if (localFolder.state == 3) {
                // 冲突处理时对本地删除状态的文件夹的特殊处理
                3
            } else {
                1
            }
        } else {
            localFolder.name = cloudFolder.mFolderName
            localFolder.modifyDevice = cloudFolder.mModifyDevice
            localFolder.extra = FolderExtra.create(cloudFolder.mExtra)
            localFolder.modifyTime = Date(cloudFolder.mModifyTime)
            localFolder.createTime = Date(cloudFolder.mCreateTime)
            localFolder.state = 2
        }
        // A local encryption change overrides the outcome above in the same way: any state except
        // 3 becomes 1. Otherwise the cloud encrypted flag is taken.
        if (localFolder.localEncryptChanged()) {
            localFolder.state = if (localFolder.state == 3) {
                // 冲突处理时对本地删除状态的文件夹的特殊处理
                3
            } else {
                1
            }
        } else {
            localFolder.encrypted = cloudFolder.mEncrypted
        }
        localFolder.encryptedPre = localFolder.encrypted
        // The record-type lookup is done over both beans, so the result does not depend on
        // parameter order: folder_info feeds sysVersion, encrypt_folder_info feeds
        // encryptSysVersion, and a missing type gives 0.
        val cloudEncryptOrOtherFolder = listOf(cloudFolder, encryptFolder).find {
            it.mSysRecordType == "folder_info"
        }
        localFolder.sysVersion = cloudEncryptOrOtherFolder?.mSysVersion ?: 0
        val cloudEncryptFolder = listOf(cloudFolder, encryptFolder).find {
            it.mSysRecordType == "encrypt_folder_info"
        }
        localFolder.encryptSysVersion = cloudEncryptFolder?.mSysVersion ?: 0
        AppDatabase.getInstance().foldersDao().updateFolder(localFolder)
    }

    /**
     * Builds and inserts a new local row from a pair of beans when no local row with the guid
     * exists. Content comes from cloudFolder, and each version field comes from the bean whose
     * record type matches it.
     */
    fun combineHandleFolderCase5(
        cloudFolder: BaseSyncAgent.FolderBean,
        encryptOrOtherFolder: BaseSyncAgent.FolderBean
    ) {
        NoteLoggers.notesCloudLogger.debug(
            TAG, "combineHandleFolderCase5(), cloudNewFolder: $cloudFolder"
        )

        // TextUtils.isEmpty is true for both null and "", so a nameless cloud folder inserts
        // nothing and the pair is effectively discarded.
        if (TextUtils.isEmpty(cloudFolder.mFolderName)) {
            NoteLoggers.notesCloudLogger.debug(TAG, "handleFolderCase5(), name empty.")
            return
        }

        val newFolder = Folder()
        newFolder.name = cloudFolder.mFolderName
        newFolder.guid = cloudFolder.mFolderGuid
        newFolder.modifyDevice = cloudFolder.mModifyDevice
        newFolder.createTime = Date(cloudFolder.mCreateTime)
        newFolder.modifyTime = Date(cloudFolder.mModifyTime)
        // A newly inserted cloud folder always starts in state 2, with encryptedPre equal to
        // encrypted.
        newFolder.state = 2
        newFolder.encrypted = cloudFolder.mEncrypted
        newFolder.encryptedPre = newFolder.encrypted
        newFolder.extra = FolderExtra.create(cloudFolder.mExtra)
        // Example: the beans are (encrypt_folder_info, version 3) and (folder_info, version 9),
        // giving sysVersion 9 and encryptSysVersion 3. A type present on neither bean leaves that
        // field at 0.
        val cloudEncryptOrOtherFolder = listOf(cloudFolder, encryptOrOtherFolder).find {
            it.mSysRecordType == "folder_info"
        }
        newFolder.sysVersion = cloudEncryptOrOtherFolder?.mSysVersion ?: 0
        val cloudEncryptFolder = listOf(cloudFolder, encryptOrOtherFolder).find {
            it.mSysRecordType == "encrypt_folder_info"
        }
        newFolder.encryptSysVersion = cloudEncryptFolder?.mSysVersion ?: 0
        FolderUtil.insertFolderRecovery(newFolder)
    }

    /**
     * Inserts a single cloud bean as a new local row in state 2. It is used by the Case5 path and
     * by the preset-GUID branches, which rename the local same-name folder first. It returns
     * without inserting when the name is null or empty.
     */
    fun handleFolderCase5(cloudFolder: BaseSyncAgent.FolderBean) {
        NoteLoggers.notesCloudLogger.debug(TAG, "handleFolderCase5(), cloudNewFolder: $cloudFolder")

        if (TextUtils.isEmpty(cloudFolder.mFolderName)) {
            NoteLoggers.notesCloudLogger.debug(TAG, "handleFolderCase5(), name empty.")
            return
        }

        val newFolder = Folder()
        newFolder.name = cloudFolder.mFolderName
        newFolder.guid = cloudFolder.mFolderGuid
        newFolder.modifyDevice = cloudFolder.mModifyDevice
        newFolder.createTime = Date(cloudFolder.mCreateTime)
        newFolder.modifyTime = Date(cloudFolder.mModifyTime)
        newFolder.state = 2
        newFolder.encrypted = cloudFolder.mEncrypted
        newFolder.encryptedPre = newFolder.encrypted
        newFolder.extra = FolderExtra.create(cloudFolder.mExtra)
        // Only one version field is filled: folder_info goes to sysVersion, and any other record
        // type value goes to encryptSysVersion. The other field keeps whatever value a fresh
        // Folder() has.
        if (cloudFolder.mSysRecordType == "folder_info") {
            newFolder.sysVersion = cloudFolder.mSysVersion
        } else {
            newFolder.encryptSysVersion = cloudFolder.mSysVersion
        }
        FolderUtil.insertFolderRecovery(newFolder)
    }

    /**
     * Resolves a pair of beans by the local row found under folder's guid. The bean in state 2 is
     * always passed as cloudFolder and the bean in state 3 as the partner. Without a local row the
     * pair is inserted, and with one the row is merged by Case1 or Case2.
     */
    fun onCombineRecoverFolders(
        folder: BaseSyncAgent.FolderBean,
        matchEncryptFolder: BaseSyncAgent.FolderBean
    ) {
        // Only folder.mFolderGuid is used for the lookup; the guid of matchEncryptFolder is not
        // consulted.
        val sameGuidFold = AppDatabase.getInstance().foldersDao().findByGuid(folder.mFolderGuid)
        NoteLoggers.untitledLogger.debug(TAG, "onCombineRecoverFolders, sameGuidFold is null = ${sameGuidFold == null}")
        if (sameGuidFold == null) {
            // Exactly one bean must be in state 2 and the other in state 3. Example: folder in
            // state 3 and match in state 2 means match is inserted as the content source. Both in
            // state 2, both in 3, or any other combination only logs Error1 and writes nothing.
            when {
                folder.mState == 3 && matchEncryptFolder.mState == 2 -> {
                    combineHandleFolderCase5(matchEncryptFolder, folder)
                }
                folder.mState == 2 && matchEncryptFolder.mState == 3 -> {
                    combineHandleFolderCase5(folder, matchEncryptFolder)
                }
                else -> {
                    NoteLoggers.cloudKitLogger.error(TAG, "onCombineRecoverFolders Error1")
                }
            }
        } else {
            when {
                folder.mState == 3 && matchEncryptFolder.mState == 2 -> {
                    // The names are compared with Kotlin ==, so two null names count as equal and
                    // lead to Case1. Case1 and Case2 run the same merge, so this split only
                    // changes which method logs the merge.
                    if (folder.mFolderName == matchEncryptFolder.mFolderName) {
                        combineHandleFolderCase1(
                            cloudFolder = matchEncryptFolder, encryptOrOtherFolder = folder,
                            localFolder = sameGuidFold
                        )
                    } else {
                        combineHandleFolderCase2(
                            cloudFolder = matchEncryptFolder, encryptFolder = folder,
                            localFolder = sameGuidFold
                        )
                    }
                }
                // The mirror of the branch above: folder is in state 2, so it becomes cloudFolder
                // and matchEncryptFolder supplies only its version field.
                folder.mState == 2 && matchEncryptFolder.mState == 3 -> {
                    if (folder.mFolderName == matchEncryptFolder.mFolderName) {
                        combineHandleFolderCase1(
                            cloudFolder = folder, encryptOrOtherFolder = matchEncryptFolder,
                            localFolder = sameGuidFold
                        )
                    } else {
                        combineHandleFolderCase2(
                            cloudFolder = folder, encryptFolder = matchEncryptFolder,
                            localFolder = sameGuidFold
                        )
                    }
                }
                else -> {
                    NoteLoggers.cloudKitLogger.error(TAG, "onCombineRecoverFolders Error2")
                }
            }
        }
    }

    /**
     * Gates a callback on the helper's counter so that merging waits until enough calls have
     * arrived. Every call either queues backUp or triggers the release, which merges the helper's
     * queued records and runs all queued callbacks, including this one.
     */
    fun runWithBackUp(backUp: () -> Unit) {
        if (encryptHelper != null) {
            // Locking on cachedRecords makes the decrement, the merge and the callback run one
            // atomic step across threads, so two callers cannot both see zero or invoke the same
            // callbacks.
            synchronized(encryptHelper!!.cachedRecords) {
                // Example after a release, when the counter is 2: the first call decrements it to
                // 1 and only queues its callback, and the second call decrements it to 0 and
                // performs the release. Any value other than 0 after the decrement keeps waiting.
                val releaseFlag = encryptHelper!!.counter.decrementAndGet() == 0
                if (releaseFlag) {
                    // The counter is reset before the merge, so the next round again needs two
                    // calls no matter how the merge and callbacks behave.
                    encryptHelper!!.counter.set(2)
                    // Both helper queues are handed to combineMerge before any callback runs. This
                    // method does not clear gson or pendingRecords itself.
                    encryptHelper!!.combineMerge(encryptHelper!!.gson, encryptHelper!!.pendingRecords)
                    encryptHelper!!.cachedRecords.add(backUp)
                    // cachedRecords is cleared after the callbacks run, so each release only runs
                    // the callbacks queued in its own round.
                    encryptHelper!!.cachedRecords.forEach {
                        // Null entries in cachedRecords are skipped by the safe call rather than
                        // failing the loop.
                        it?.invoke()
                    }
                    encryptHelper!!.cachedRecords.clear()
                } else {
                    NoteLoggers.untitledLogger.debug(
                        "EncryptDecryptFolderHelper", "cache waiting:${encryptHelper!!.counter.get()}"
                    )
                    // The callback waits here until a later call drives the counter to zero. If
                    // that call never comes, it never runs.
                    encryptHelper!!.cachedRecords.add(backUp)
                }
            }
        } else {
            NoteLoggers.untitledLogger.error(TAG, "error:edfManager this:$this -- edf null")
        }
    }

    /**
     * 云端-本地文件夹冲突处理
     *
     * @param folderList 需要被处理的文件夹
     * @param isSyncEnd 为 false 时，状态为 2 或 3 的云端文件夹交给 encryptHelper 缓存
     */
    fun handleFolderCases(folderList: List<BaseSyncAgent.FolderBean>?, isSyncEnd: Boolean) {
        // A null or empty list returns before any database query is made.
        if (folderList == null || folderList.isEmpty()) {
            return
        }

        val folderDao = AppDatabase.getInstance().foldersDao()
        // All local folders are queried once per call. This snapshot is used only to find rows for
        // cloud deletions, and the removeIf calls below shrink it as rows are matched.
        val allFoldersOrderByCreateTime = folderDao.allFoldersOrderByCreateTime
        for (folder in folderList) {
            // && binds tighter than ||, so a record is processed now when its state is neither 2
            // nor 3, or when isSyncEnd is true. Example: a state 5 record with isSyncEnd false is
            // processed, while a state 2 record with isSyncEnd false is queued on the helper in
            // the else branch.
            if (folder.mState != 2 && folder.mState != 3 || isSyncEnd) {
                if (folder.mState == 3) {
                    // 云端文件夹删除
                    val localFolder = allFoldersOrderByCreateTime!!.firstOrNull {
                        it.guid == folder.mFolderGuid
                    }
                    // A cloud deletion with no local row under that guid writes nothing.
                    if (localFolder != null) {
                        // The local state decides the outcome. State 0 or 1 becomes 4 and the row
                        // is kept with the new version. State 2 or 3 deletes the row. Any other
                        // local state, for example 4, is left unchanged.
                        if (localFolder.state != 2 && localFolder.state != 3) {
                            if (localFolder.state == 1 || localFolder.state == 0) {
                                NoteLoggers.cloudKitLogger.debug(
                                    TAG, "restore  ID:" + localFolder.guid + " folder."
                                )
                                localFolder.state = 4
                                // folder_info updates sysVersion, and every other record type
                                // updates encryptSysVersion, mirroring the split used on insert.
                                if (folder.mSysRecordType == "folder_info") {
                                    localFolder.sysVersion = folder.mSysVersion
                                } else {
                                    localFolder.encryptSysVersion = folder.mSysVersion
                                }
                                folderDao.updateFolder(localFolder)
                            }
                        } else {
                            DataStatisticsHelper.folderCloudOps(
                                TAG, "02020101", folder.mFolderGuid, folder.mFolderName
                            )
                            val deletedFolders = listOf(localFolder.guid)
                            NoteLoggers.notesCloudLogger.debug(
                                TAG, "handleFolderCase6(), deletedFolders: $deletedFolders"
                            )
                            // The deletion is done by FolderUtil.deleteFoldersSyncForRichNote with
                            // a one-element guid list.
                            FolderUtil.deleteFoldersSyncForRichNote(mContext, deletedFolders, false, false, true)
                        }
                    }
                    // continue skips the statistics call at the end of the loop, so deletions only
                    // report the earlier statistics event inside the deletion branch.
                    continue
                }
                // The !! throws if the dao returns null. A guid match is preferred; rows that
                // match only by name are considered further down.
                val foldersWithGuidOrName =
                    folderDao.getFoldersWithGuidOrName(folder.mFolderGuid, folder.mFolderName)!!
                val localFolder = foldersWithGuidOrName.firstOrNull { TextUtils.equals(it.guid, folder.mFolderGuid) }
                if (localFolder != null) {
                    // Removing the matched row from the snapshot means a later state 3 record for
                    // the same guid in this same list finds no local row and is ignored.
                    allFoldersOrderByCreateTime.removeIf {
                        it.id == localFolder.id
                    }
                    // Both branches apply the same rules and differ only in logging. Unlike
                    // combineHandleFolderCase1, a newer local row becomes 1 even if it was in
                    // state 3.
                    if (TextUtils.equals(localFolder.name, folder.mFolderName)) {
                        // Case1.文件夹名字相等
                        if (localFolder.isLatestChangeThan(folder)) {
                            localFolder.state = 1
                        } else {
                            localFolder.name = folder.mFolderName
                            localFolder.modifyDevice = folder.mModifyDevice
                            localFolder.extra = FolderExtra.create(folder.mExtra)
                            localFolder.modifyTime = Date(folder.mModifyTime)
                            localFolder.createTime = Date(folder.mCreateTime)
                            localFolder.state = 2
                        }
                        // A local encryption change forces state 1 even after a cloud win set 2.
                        // Otherwise the cloud encrypted flag is taken. encryptedPre is not touched
                        // on this path.
                        if (localFolder.localEncryptChanged()) {
                            localFolder.state = 1
                        } else {
                            localFolder.encrypted = folder.mEncrypted
                        }
                        // Only the version field matching the record type changes, and the other
                        // field keeps its stored value.
                        if (folder.mSysRecordType == "folder_info") {
                            localFolder.sysVersion = folder.mSysVersion
                        } else {
                            localFolder.encryptSysVersion = folder.mSysVersion
                        }
                        folderDao.updateFolder(localFolder)
                    } else {
                        // Case2.文件夹名字不相等
                        NoteLoggers.notesCloudLogger.debug(
                            TAG,
                            "handleFolderCase2(), cloudFolder: $folder, localFolder: $localFolder"
                        )
                        // The same rule as Case1 above: a newer local row becomes state 1, and
                        // otherwise the cloud name and metadata replace the local ones with state
                        // 2.
                        if (localFolder.isLatestChangeThan(folder)) {
                            NoteLoggers.notesCloudLogger.debug(TAG, "Local changes newer than the cloud")
                            localFolder.state = 1
                        } else {
                            localFolder.name = folder.mFolderName
                            localFolder.modifyDevice = folder.mModifyDevice
                            localFolder.extra = FolderExtra.create(folder.mExtra)
                            localFolder.modifyTime = Date(folder.mModifyTime)
                            localFolder.createTime = Date(folder.mCreateTime)
                            localFolder.state = 2
                        }
                        if (localFolder.localEncryptChanged()) {
                            localFolder.state = 1
                        } else {
                            localFolder.encrypted = folder.mEncrypted
                        }
                        if (folder.mSysRecordType == "folder_info") {
                            localFolder.sysVersion = folder.mSysVersion
                        } else {
                            localFolder.encryptSysVersion = folder.mSysVersion
                        }
                        folderDao.updateFolder(localFolder)
                    }
                } else {
                    // With no guid match, the first row whose name equals the cloud name is used.
                    // Without such a row, the record is inserted as new under Case5.
                    val sameNameFolder = foldersWithGuidOrName.firstOrNull {
                        TextUtils.equals(it.name, folder.mFolderName)
                    }
                    if (sameNameFolder != null) {
                        // The name match is removed from the snapshot so that a later deletion
                        // record in this list cannot delete or re-mark it.
                        allFoldersOrderByCreateTime.removeIf {
                            it.id == sameNameFolder.id
                        }
                        NoteLoggers.notesCloudLogger.debug(
                            TAG,
                            "handleFolderCaseEncrypted(), cloudFolder: $folder, localFolder: $sameNameFolder"
                        )
                        // The checks below form an ordered ladder. The encrypted-folder guid is
                        // checked first, then each preset name paired with its GUID literal, and
                        // any same-name match that passes none of them falls through to Case4.
                        if (sameNameFolder.guid == FolderInfo.FOLDER_GUID_ENCRYPTED) {
                            // Case3.本地 GUID=加密文件夹的GUID 则创建一个新的文件夹，在名字尾部追加数字
                            var extraNumber = 0
                            FolderUtil.getInstance().queryAllFoldersSync(false)
                                .also {
                                    NoteLoggers.notesCloudLogger.debug(TAG,
                                        "handleFolderCaseEncrypted(), localFolders: $it")
                                }
                                .filter {
                                    // The candidates are all local names that contain the base
                                    // name and are longer than it, wherever the base appears
                                    // inside them.
                                    it.name.contains(sameNameFolder.name) &&
                                        it.name.length > sameNameFolder.name.length
                                }
                                .map { it.name }
                                .also {
                                    NoteLoggers.notesCloudLogger.debug(TAG,
                                        "handleFolderCaseEncrypted(), folderNames: $it")
                                }
                                .forEach {
                                    // Example with base "Notes" and local names "Notes3",
                                    // "Notes10" and "My Notes": the suffixes are "3", "10" and
                                    // "tes". "tes" is only logged as invalid, the maximum is 10,
                                    // and the new name is "Notes11". With no candidates the new
                                    // name is "Notes1".
                                    val suffix = it.substring(sameNameFolder.name.length)
                                    suffix.toIntOrNull()?.let { extra ->
                                        extraNumber = maxOf(extraNumber, extra)
                                    } ?: run {
                                        NoteLoggers.notesCloudLogger.w(TAG,
                                            "handleFolderCaseEncrypted(), invalid suffix: $suffix")
                                    }
                                }
                            val newFolderName = "${folder.mFolderName}${extraNumber + 1}"
                            NoteLoggers.notesCloudLogger.debug(TAG,
                                "handleFolderCaseEncrypted(), newFolderName: $newFolderName")
                            // The cloud folder is inserted under its own guid with the numbered
                            // name, the device id from Device.getDeviceIMEI, the cloud create
                            // time, the cloud state as received and the cloud version. The local
                            // same-name row is not changed.
                            FolderUtil.insertFolderNameSync(
                                mContext, newFolderName,
                                folder.mFolderGuid, Device.getDeviceIMEI(mContext),
                                folder.mCreateTime, folder.mState, folder.mEncrypted, null,
                                folder.mSysVersion
                            )
                        } else {
                            // Case3_1.云端 名字=默认快速笔记的文件夹，且GUID不等于预设GUID，则以名字加数字新建该文件夹
                            NoteLoggers.notesCloudLogger.debug(
                                TAG,
                                "handleQuickFolder(), cloudFolder: $folder, localFolder: $sameNameFolder"
                            )
                            // This branch applies only when the name equals DEFAULT_QUICK_NOTE and
                            // the guid differs from the literal. A matching name together with
                            // that literal falls through to the later checks.
                            if (folder.mFolderName == FolderUtil.DEFAULT_QUICK_NOTE &&
                                "00000000_0000_0000_0000_000000000001" != folder.mFolderGuid
                            ) {
                                var extraNumber = 0
                                FolderUtil.getInstance().queryAllFoldersSync(false)
                                    .also {
                                        NoteLoggers.notesCloudLogger.debug(TAG,
                                            "handleQuickFolder(), localFolders: $it")
                                    }
                                    .filter {
                                        it.name.contains(folder.mFolderName) &&
                                            it.name.length > folder.mFolderName.length
                                    }
                                    .map { it.name }
                                    .also {
                                        NoteLoggers.notesCloudLogger.debug(TAG,
                                            "handleQuickFolder(), folderNames: $it")
                                    }
                                    .forEach {
                                        // runCatching silently skips any suffix that is not a
                                        // whole number, so nothing is logged here, unlike the
                                        // encrypted-folder branch. Example: "Quick2" and "Quickly"
                                        // give a maximum of 2.
                                        kotlin.runCatching {
                                            extraNumber = maxOf(
                                                extraNumber,
                                                it.substring(folder.mFolderName.length).toInt()
                                            )
                                        }
                                    }
                                val newFolderName = "${folder.mFolderName}${extraNumber + 1}"
                                NoteLoggers.notesCloudLogger.debug(TAG,
                                    "handleQuickFolder(), newFolderName: $newFolderName")
                                // The row is inserted with state 1 passed explicitly rather than
                                // the cloud record's state.
                                FolderUtil.insertFolderNameSync(
                                    mContext, newFolderName,
                                    folder.mFolderGuid, Device.getDeviceIMEI(mContext),
                                    folder.mCreateTime, 1,
                                    folder.mEncrypted, null, folder.mSysVersion
                                )
                            } else {
                                // Case3_2.云端 名字=通话摘要的文件夹，且GUID不等于预设GUID，则以名字加数字新建该文件夹
                                NoteLoggers.notesCloudLogger.debug(
                                    TAG,
                                    "handleFolderCaseCallSummary(), cloudFolder: $folder, localFolder: $sameNameFolder"
                                )
                                // The same numbering scheme is used for DEFAULT_CALL_SUMMARY: the
                                // name must match and the guid must differ from its literal. If
                                // the guid equals the literal, the next branch applies whatever
                                // the name is.
                                if (folder.mFolderName == FolderUtil.DEFAULT_CALL_SUMMARY &&
                                    "00000000_0000_0000_0000_000000000002" != folder.mFolderGuid
                                ) {
                                    var extraNumber = 0
                                    FolderUtil.getInstance().queryAllFoldersSync(false)
                                        .also {
                                            NoteLoggers.notesCloudLogger.debug(TAG,
                                                "handleFolderCaseCallSummary(), localFolders: $it")
                                        }
                                        .filter {
                                            it.name.contains(folder.mFolderName) &&
                                                it.name.length > folder.mFolderName.length
                                        }
                                        .map { it.name }
                                        .also {
                                            NoteLoggers.notesCloudLogger.debug(TAG,
                                                "handleFolderCaseCallSummary(), folderNames: $it")
                                        }
                                        .forEach {
                                            kotlin.runCatching {
                                                extraNumber = maxOf(
                                                    extraNumber,
                                                    it.substring(folder.mFolderName.length).toInt()
                                                )
                                            }
                                        }
                                    val newFolderName = "${folder.mFolderName}${extraNumber + 1}"
                                    NoteLoggers.notesCloudLogger.debug(TAG,
                                        "handleFolderCaseCallSummary(), newFolderName: $newFolderName")
                                    FolderUtil.insertFolderNameSync(
                                        mContext, newFolderName,
                                        folder.mFolderGuid, Device.getDeviceIMEI(mContext),
                                        folder.mCreateTime, 1,
                                        folder.mEncrypted, null, folder.mSysVersion
                                    )
                                } else if ("00000000_0000_0000_0000_000000000002" == folder.mFolderGuid) {
                                    // Case3_2_1.云端为预设GUID：重命名本地同名文件夹后插入云端文件夹
                                    FolderUtil.getInstance()
                                        .queryAllFoldersSync(false)
                                        .also {
                                            NoteLoggers.notesCloudLogger.debug(
                                                TAG, "handleFolderCaseCallSummary2, localFolders: $it"
                                            )
                                        }
                                        .filter {
                                            // Unlike the other branches, this filter also keeps
                                            // the exact base name. Its empty suffix fails toInt
                                            // inside runCatching, so it never raises the count.
                                            // Example: "Calls" and "Calls2" give the name
                                            // "Calls3".
                                            it.name.contains(folder.mFolderName) &&
                                                it.name.length > folder.mFolderName.length ||
                                                it.name == folder.mFolderName
                                        }
                                        .map { it.name }
                                        .let { list ->
                                            var extraNumber = 0
                                            list.forEach {
                                                kotlin.runCatching {
                                                    extraNumber = maxOf(
                                                        extraNumber,
                                                        it.substring(folder.mFolderName.length).toInt()
                                                    )
                                                }
                                            }
                                            val newFolderName = "${folder.mFolderName}${extraNumber + 1}"
                                            NoteLoggers.notesCloudLogger.debug(
                                                TAG,
                                                "handleFolderCaseCallSummary2, newFolderName: ${process(
                                                    newFolderName
                                                )}"
                                            )
                                            // The local same-name row is renamed and stored first,
                                            // keeping its guid, so that the cloud folder can then
                                            // be inserted under the original name through
                                            // handleFolderCase5, which sets state 2.
                                            sameNameFolder.name = newFolderName
                                            AppDatabase.getInstance().foldersDao()
                                                .updateFolder(sameNameFolder)
                                            handleFolderCase5(folder)
                                        }
                                } else {
                                    // Case3_3.云端 名字=文章摘要的文件夹，且GUID不等于预设GUID，则以名字加数字新建该文件夹
                                    NoteLoggers.notesCloudLogger.debug(
                                        TAG,
                                        "handleFolderCaseArticleSummary(), cloudFolder: $folder, localFolder: $sameNameFolder"
                                    )
                                    // The name is compared with
                                    // ThirdLogNoteBuildHelper.FOLDER_CALL_SUMMARY, and the guid
                                    // must differ from the literal checked in this branch. A name
                                    // match with that literal goes to the next branch.
                                    if (folder.mFolderName == ThirdLogNoteBuildHelper.FOLDER_CALL_SUMMARY &&
                                        "00000000_0000_0000_0000_000000000003" != folder.mFolderGuid
                                    ) {
                                        FolderUtil.getInstance().queryAllFoldersSync(false)
                                            .also {
                                                NoteLoggers.notesCloudLogger.debug(
                                                    TAG,
                                                    "handleFolderCaseArticleSummary(), localFolders: $it"
                                                )
                                            }
                                            .filter {
                                                it.name.contains(folder.mFolderName) &&
                                                    it.name.length > folder.mFolderName.length
                                            }
                                            .map { it.name }
                                            .let { list ->
                                                var extraNumber = 0
                                                list.forEach {
                                                    kotlin.runCatching {
                                                        extraNumber = maxOf(
                                                            extraNumber,
                                                            it.substring(folder.mFolderName.length)
                                                                .toInt()
                                                        )
                                                    }
                                                }
                                                val newFolderName =
                                                    "${folder.mFolderName}${extraNumber + 1}"
                                                NoteLoggers.notesCloudLogger.debug(
                                                    TAG,
                                                    "handleFolderCaseArticleSummary(), newFolderName: ${process(
                                                        newFolderName
                                                    )}"
                                                )
                                                // A numbered copy is inserted with state 1 and the
                                                // cloud guid, create time, encrypted flag and
                                                // version. The local same-name row is left as it
                                                // was.
                                                FolderUtil.insertFolderNameSync(
                                                    mContext, newFolderName,
                                                    folder.mFolderGuid,
                                                    Device.getDeviceIMEI(mContext),
                                                    folder.mCreateTime,
                                                    1, folder.mEncrypted, null,
                                                    folder.mSysVersion
                                                )
                                            }
                                    } else if ("00000000_0000_0000_0000_000000000003" == folder.mFolderGuid) {
                                        // Case3_4.云端为预设GUID：重命名本地同名文件夹后插入云端文件夹
                                        FolderUtil.getInstance()
                                            .queryAllFoldersSync(false)
                                            .also {
                                                NoteLoggers.notesCloudLogger.debug(
                                                    TAG,
                                                    "handleFolderCaseArticleSummary2, localFolders: $it"
                                                )
                                            }
                                            .filter {
                                                // The exact base name is not included here, so with
                                                // no longer names the local row is renamed to the
                                                // base name plus 1. Example: with no candidates,
                                                // "Base" becomes "Base1".
                                                it.name.contains(folder.mFolderName) &&
                                                    it.name.length > folder.mFolderName.length
                                            }
                                            .map { it.name }
                                            .let { list ->
                                                var extraNumber = 0
                                                list.forEach {
                                                    kotlin.runCatching {
                                                        extraNumber = maxOf(
                                                            extraNumber,
                                                            it.substring(folder.mFolderName.length)
                                                                .toInt()
                                                        )
                                                    }
                                                }
                                                val newFolderName =
                                                    "${folder.mFolderName}${extraNumber + 1}"
                                                NoteLoggers.notesCloudLogger.debug(
                                                    TAG,
                                                    "handleFolderCaseArticleSummary2, newFolderName: ${process(
                                                        newFolderName
                                                    )}"
                                                )
                                                // The rename is stored before the insert, so the
                                                // inserted cloud row does not share its name with
                                                // the renamed local row.
                                                sameNameFolder.name = newFolderName
                                                AppDatabase.getInstance()
                                                    .foldersDao()
                                                    .updateFolder(sameNameFolder)
                                                handleFolderCase5(folder)
                                            }
                                    } else {
                                        // Case3_5.云端 名字=音频摘要的文件夹，且GUID不等于预设GUID，则以名字加数字新建该文件夹
                                        NoteLoggers.notesCloudLogger.debug(
                                            TAG,
                                            "handleFolderCaseAudioSummary(), cloudFolder: $folder, localFolder: $sameNameFolder"
                                        )
                                        // The expected name is read from the app's string
                                        // resources at run time, so the match follows whichever
                                        // localized text the resource returns on this device.
                                        if (folder.mFolderName == MyApplication.appContext.resources.getString(
                                                R.string.ai_voice_summary
                                            ) &&
                                            "00000000_0000_0000_0000_000000000004" != folder.mFolderGuid
                                        ) {
                                            FolderUtil.getInstance().queryAllFoldersSync(false)
                                                .also {
                                                    NoteLoggers.notesCloudLogger.debug(
                                                        TAG,
                                                        "handleFolderCaseAudioSummary(), localFolders: $it"
                                                    )
                                                }
                                                .filter {
                                                    it.name.contains(folder.mFolderName) &&
                                                        it.name.length > folder.mFolderName.length
                                                }
                                                .map { it.name }
                                                .let { list ->
                                                    var extraNumber = 0
                                                    list.forEach {
                                                        kotlin.runCatching {
                                                            extraNumber = maxOf(
                                                                extraNumber,
                                                                it.substring(folder.mFolderName.length)
                                                                    .toInt()
                                                            )
                                                        }
                                                    }
                                                    val newFolderName =
                                                        "${folder.mFolderName}${extraNumber + 1}"
                                                    NoteLoggers.notesCloudLogger.debug(
                                                        TAG,
                                                        "handleFolderCaseAudioSummary(), newFolderName: ${process(
                                                            newFolderName
                                                        )}"
                                                    )
                                                    // The same insert shape as the other numbered
                                                    // copies: state 1, cloud guid, create time,
                                                    // encrypted flag and version, with the local row
                                                    // untouched.
                                                    FolderUtil.insertFolderNameSync(
                                                        mContext, newFolderName,
                                                        folder.mFolderGuid,
                                                        Device.getDeviceIMEI(mContext),
                                                        folder.mCreateTime,
                                                        1, folder.mEncrypted, null,
                                                        folder.mSysVersion
                                                    )
                                                }
                                        } else if ("00000000_0000_0000_0000_000000000004" == folder.mFolderGuid) {
                                            // Case3_6.云端为预设GUID：重命名本地同名文件夹后插入云端文件夹
                                            FolderUtil.getInstance()
                                                .queryAllFoldersSync(false)
                                                .also {
                                                    NoteLoggers.notesCloudLogger.debug(
                                                        TAG,
                                                        "handleFolderCaseAudioSummary2, localFolders: $it"
                                                    )
                                                }
                                                .filter {
                                                    // This branch is reached only by the guid literal,
                                                    // whatever the name is. The candidates are names
                                                    // longer than the cloud name that contain it.
                                                    it.name.contains(folder.mFolderName) &&
                                                        it.name.length > folder.mFolderName.length
                                                }
                                                .map { it.name }
                                                .let { list ->
                                                    var extraNumber = 0
                                                    list.forEach {
                                                        kotlin.runCatching {
                                                            extraNumber = maxOf(
                                                                extraNumber,
                                                                it.substring(folder.mFolderName.length)
                                                                    .toInt()
                                                            )
                                                        }
                                                    }
                                                    val newFolderName =
                                                        "${folder.mFolderName}${extraNumber + 1}"
                                                    NoteLoggers.notesCloudLogger.debug(
                                                        TAG,
                                                        "handleFolderCaseAudioSummary2, newFolderName: ${process(
                                                            newFolderName
                                                        )}"
                                                    )
                                                    // The local row is renamed with the computed suffix
                                                    // and stored, then the cloud record is inserted
                                                    // under its own name with state 2.
                                                    sameNameFolder.name = newFolderName
                                                    AppDatabase.getInstance()
                                                        .foldersDao()
                                                        .updateFolder(sameNameFolder)
                                                    handleFolderCase5(folder)
                                                }
                                        } else {
                                            // Case3_7.云端 名字=所有便签，且GUID不等于预设GUID，则以名字加数字新建该文件夹
                                            NoteLoggers.notesCloudLogger.debug(
                                                TAG,
                                                "handlerFolderPreset(), cloudFolder: $folder, localFolder: $sameNameFolder"
                                            )
                                            // The name is compared with the memo_all_notes string
                                            // from mContext resources, so the comparison depends
                                            // on the string resolved for the current
                                            // configuration.
                                            if (folder.mFolderName == mContext.resources.getString(
                                                    R.string.memo_all_notes
                                                ) &&
                                                "00000000_0000_0000_0000_000000000000" != folder.mFolderGuid
                                            ) {
                                                FolderUtil.getInstance().queryAllFoldersSync(false)
                                                    .also {
                                                        NoteLoggers.notesCloudLogger.debug(
                                                            TAG, "handlerFolderPreset(), localFolders: $it"
                                                        )
                                                    }
                                                    .filter {
                                                        it.name.contains(folder.mFolderName) &&
                                                            it.name.length > folder.mFolderName.length
                                                    }
                                                    .map { it.name }
                                                    .let { list ->
                                                        var extraNumber =
                                                            0
                                                        list.forEach {
                                                            kotlin.runCatching {
                                                                extraNumber = maxOf(
                                                                    extraNumber,
                                                                    it.substring(folder.mFolderName.length)
                                                                        .toInt()
                                                                )
                                                            }
                                                        }
                                                        val newFolderName =
                                                            "${folder.mFolderName}${extraNumber + 1}"
                                                        NoteLoggers.notesCloudLogger.debug(
                                                            TAG,
                                                            "handlerFolderPreset(), newFolderName: ${
                                                                process(
                                                                    newFolderName
                                                                )
                                                            }"
                                                        )
                                                        // The numbered copy is inserted with state 1,
                                                        // leaving the local row named memo_all_notes as it
                                                        // was.
                                                        FolderUtil.insertFolderNameSync(
                                                            mContext, newFolderName,
                                                            folder.mFolderGuid,
                                                            Device.getDeviceIMEI(mContext),
                                                            folder.mCreateTime,
                                                            1, folder.mEncrypted,
                                                            null,
                                                            folder.mSysVersion
                                                        )
                                                    }
                                            } else if ("00000000_0000_0000_0000_000000000000" == folder.mFolderGuid) {
                                                // Case3_8.云端为预设GUID：重命名本地同名文件夹后插入云端文件夹
                                                FolderUtil.getInstance()
                                                    .queryAllFoldersSync(false)
                                                    .also {
                                                        NoteLoggers.notesCloudLogger.debug(
                                                            TAG, "handlerFolderPreset2, localFolders: $it"
                                                        )
                                                    }
                                                    .filter {
                                                        // This branch is reached only by the guid literal.
                                                        // The numbering is the same as in the other preset
                                                        // branches, and the exact name is not counted.
                                                        it.name.contains(folder.mFolderName) &&
                                                            it.name.length > folder.mFolderName.length
                                                    }
                                                    .map { it.name }
                                                    .let { list ->
                                                        var extraNumber =
                                                            0
                                                        list.forEach {
                                                            kotlin.runCatching {
                                                                extraNumber = maxOf(
                                                                    extraNumber,
                                                                    it.substring(folder.mFolderName.length)
                                                                        .toInt()
                                                                )
                                                            }
                                                        }
                                                        val newFolderName =
                                                            "${folder.mFolderName}${extraNumber + 1}"
                                                        NoteLoggers.notesCloudLogger.debug(
                                                            TAG,
                                                            "handlerFolderPreset2, newFolderName: ${process(
                                                                newFolderName
                                                            )}"
                                                        )
                                                        // The local row is renamed and stored, then
                                                        // handleFolderCase5 inserts the cloud folder,
                                                        // skipping the insert if the cloud name is empty.
                                                        sameNameFolder.name = newFolderName
                                                        AppDatabase.getInstance()
                                                            .foldersDao()
                                                            .updateFolder(sameNameFolder)
                                                        handleFolderCase5(folder)
                                                    }
                                            } else {
                                                // Case4.本地 GUID不相等
                                                NoteLoggers.notesCloudLogger.debug(
                                                    TAG,
                                                    "handleFolderCase3(), cloudFolder: $folder, localFolder: $sameNameFolder"
                                                )
                                                // Case4 takes over the local same-name row: it is
                                                // copied into a FolderInfo that then receives the
                                                // cloud identity and metadata.
                                                val updateFolder = FolderInfo(sameNameFolder)

                                                // The copy takes the cloud guid, while
                                                // sameNameFolder still holds the old guid that
                                                // identifies the row in the update below.
                                                updateFolder.guid = folder.mFolderGuid
                                                // 如果远端的时间戳较晚，则采用远程的数据信息
                                                if (!sameNameFolder.isLatestChangeThan(folder)) {
                                                    // The name is not copied because it already equals
                                                    // the cloud name through the name match. Only the
                                                    // device, the times and the extra come from the
                                                    // cloud.
                                                    updateFolder.modifyDevice = folder.mModifyDevice
                                                    updateFolder.createTime = folder.mCreateTime
                                                    updateFolder.modifyTime = folder.mModifyTime
                                                    updateFolder.setExtra(FolderExtra.create(folder.mExtra))
                                                }
                                                // The state is set to 2 whichever side is newer,
                                                // unlike Case1 and Case2, which set 1 when the local
                                                // row is newer.
                                                updateFolder.state = 2
                                                // folder_info updates sysVersion, and any other
                                                // record type updates encryptSysVersion, on the copy
                                                // only.
                                                if (folder.mSysRecordType == "folder_info") {
                                                    updateFolder.setSysVersion(folder.mSysVersion)
                                                } else {
                                                    updateFolder.setEncryptSysVersion(folder.mSysVersion)
                                                }
                                                // The cloud encrypted flag is taken when the copy's
                                                // encryptedPre equals encrypted, or when the new
                                                // guid is the encrypted-folder guid. Otherwise the
                                                // local flag is kept.
                                                if (updateFolder.encryptedPre == updateFolder.encrypted || updateFolder.guid
                                                    == FolderInfo.FOLDER_GUID_ENCRYPTED
                                                ) {
                                                    updateFolder.encrypted = folder.mEncrypted
                                                }
                                                // The update is keyed by the old local guid, so the
                                                // existing row is rewritten with the cloud guid
                                                // instead of a second row being added.
                                                FolderUtil.getInstance()
                                                    .updateFolderWithFolderInfoSyncForRichNote(
                                                        sameNameFolder.guid, updateFolder
                                                    )
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        // Case5.本地没有对应文件夹，直接插入云端文件夹
                        DataStatisticsHelper.folderCloudOps(
                            TAG, "02020102", folder.mFolderGuid, folder.mFolderName
                        )
                        // The caller's bean is changed to state 2 before the insert.
                        // handleFolderCase5 writes state 2 to the new row anyway, but the change
                        // stays visible in folderList.
                        folder.mState = 2
                        handleFolderCase5(folder)
                    }
                }
                // This event is reported after every non-deletion record on this path, including a
                // Case5 insert that was skipped because the name was empty.
                DataStatisticsHelper.folderCloudOps(
                    TAG, "02020103", folder.mFolderGuid, folder.mFolderName
                )
            } else {
                // Deferred state 2 and 3 records are only collected here, and they reach the
                // database later through the helper's merge.
                if (encryptHelper != null) {
                    // encrypt_folder_info records go to pendingRecords, and every other record
                    // type, including null, goes to gson.
                    if (TextUtils.equals(folder.mSysRecordType, "encrypt_folder_info")) {
                        encryptHelper!!.pendingRecords.add(folder)
                    } else {
                        encryptHelper!!.gson.add(folder)
                    }
                }
            }
        }
    }

    /**
     * pending 为 true 时缓存变更数据，否则将缓存的变更写入数据库并清空
     *
     * @param changeData 需要被处理的发生变化的文件夹元数据列表
     * @param pending 是否仅缓存
     */
    fun setFolderEncryptedChanged(
        changeData: List<Triple<Int, String?, Long>>?,
        pending: Boolean
    ) {
        NoteLoggers.notesCloudLogger.debug(
            TAG,
            "setFolderEncryptedChanged pending:$pending, changeData:${changeData?.size}"
        )
        // With pending true, non-empty input is appended to pendingChangeData, and null or empty
        // input returns with nothing buffered.
        if (pending) {
            if (changeData == null || changeData.isEmpty()) {
                NoteLoggers.notesCloudLogger.debug(TAG, "no changedData")
                return
            } else {
                pendingChangeData.addAll(changeData)
            }
        } else {
            // With pending false, the changeData argument is ignored and only what was buffered
            // earlier is written.
            NoteLoggers.untitledLogger.debug(TAG, "setFolderEncryptedChanged $pendingChangeData")
            // Example with a buffer of (1,"a",5), (0,"b",7) and (2,"c",9): ("a",5) goes to
            // updateFoldersEncryptPreSysVersion, ("b",7) goes to
            // updateFoldersEncryptPreEncryptSysVersion, and the selector 2 entry is dropped.
            val changeDataSet = pendingChangeData.filter {
                it.first == 1
            }.map { Pair(it.second, it.third) }
            // Both dao calls are made even when their lists are empty, for example on a flush with
            // nothing buffered.
            AppDatabase.getInstance().foldersDao().updateFoldersEncryptPreSysVersion(
                changeDataSet
            )
            val changeEncryptSet = pendingChangeData.filter {
                it.first == 0
            }.map { Pair(it.second, it.third) }
            AppDatabase.getInstance().foldersDao().updateFoldersEncryptPreEncryptSysVersion(changeEncryptSet)
            // The buffer is cleared only after both writes, so any exception thrown by a dao call
            // leaves the buffer in place.
            pendingChangeData.clear()
        }
    }
}
