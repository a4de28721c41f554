/*
 * Turns CloudKit note records into local notes and merges or deletes them, and turns locally
 * deleted notes into cloud delete records. In onRecoveryPage, each paged record goes one of two
 * ways. A record marked deleted in the cloud goes to the delete strategies. Any other record is
 * parsed from its JSON fields into a NoteInfo with attributes, then handed to the merge
 * strategies. Each strategy list is tried in order until one merge call returns true, and after
 * the whole page every strategy flushes its buffered data. queryDirtyData supplies delete records
 * for upload, and onBackupStart starts attachment sync through a lazily built
 * CloudKitAttachmentSync.
 */
package com.oplus.cloudkit

import android.text.TextUtils
import android.util.Log
import com.nearme.note.activity.richedit.aigc.AigcDeleteProviderSupplier
import com.nearme.note.activity.richedit.aigc.AigcProviderSupplier
import com.nearme.note.data.NoteAttribute
import com.nearme.note.data.NoteInfo
import com.nearme.note.db.AppDatabase
import com.nearme.note.db.NoteInfoDBUtil
import com.nearme.note.db.extra.NoteExtra
import com.nearme.note.MyApplication
import com.oplus.cloud.sync.note.NoteStrategy
import com.oplus.cloud.sync.note.NoteSyncViewModel
import com.oplus.cloudkit.lib.BackupErrorHolder
import com.oplus.cloudkit.lib.BackupRecordHolder
import com.oplus.cloudkit.lib.MetaDataRecordWrapper
import com.oplus.cloudkit.metadata.NoteMetaData
import com.oplus.cloudkit.transformer.ApplicationHolder
import com.oplus.cloudkit.transformer.GsonProvider
import com.oplus.note.logger.NoteLoggers
import org.json.JSONObject
import java.util.UUID

/**
 * 提供笔记和附件数据同步能力。
 */
class NoteSyncManager(viewModel: NoteSyncViewModel) : CloudKitSyncTask("note", RECORD_TYPE, 0) {
    /**
     * Gson wrapper used to parse each record's fields string into NoteMetaData.
     */
    private val transformer = GsonProvider()
    private val strategies = StrategyHolder()
    /**
     * Lazy, so CloudKitAttachmentSync is only built the first time a backup starts.
     */
    private val backupHelper = lazy { CloudKitAttachmentSync(ApplicationHolder(MyApplication.application)) }
    private val viewModel: NoteSyncViewModel = viewModel

    /**
     * Returns the number of all local notes, read from the database.
     */
    override fun getSyncType(): Int = NoteInfoDBUtil.queryAllNotesCount()

    // 打印日志
    override fun onBackupPage(backupList: ArrayList<BackupRecordHolder>, resultList: ArrayList<BackupErrorHolder>) =
        NoteLoggers.cloudKitLogger.log(Log.DEBUG, "NoteSyncManager", "onPagingBackupEnd")

    override fun onBackupPageStart(backupList: ArrayList<MetaDataRecordWrapper>) =
        NoteLoggers.cloudKitLogger.log(Log.DEBUG, "NoteSyncManager", "onPagingBackupStart")

    /**
     * 处理CloudKit通过分页返回的记录：已删除的记录交给删除策略处理，
     * 其余记录转换为本地笔记后交给合并策略处理，最后提交各策略缓存的数据。
     */
    override fun onRecoveryPage(transformDataList: ArrayList<MetaDataRecordWrapper>) {
        NoteLoggers.cloudKitLogger.log(Log.DEBUG, "NoteSyncManager", "onPagingRecoveryEnd: ${transformDataList.size}")
        // Folders are loaded once per page, not once per record, and are matched against each
        // record's folderGuid below.
        val folders = AppDatabase.getInstance().foldersDao().getAllFoldersOrderByCreateTime()
        for (record in (transformDataList as ArrayList<MetaDataRecordWrapper>)) {
            NoteInfo().let {
                // 云端记录已删除
                if (record.record.sysStatus == 1) {
                    // A deleted record is only acted on when a local note with the same global id
                    // exists; otherwise it is skipped.
                    val globleId = record.record.sysRecordId // 获取要删除的note数据的id
                    val dbNote = NoteInfoDBUtil.queryNoteInfoByGlobleId(globleId)
                    if (dbNote != null) {
                        val data = viewModel.getRelatedData(dbNote)
                        // Delete strategies run in list order and the first one whose merge
                        // returns true ends the loop.
                        for (strategy in strategies.deleteStrategies.value) {
                            if (strategy.merge(dbNote, data)) {
                                break
                            }
                        }
                    }
                    // Returning null from let means deleted records never reach the merge branch
                    // below.
                    return@let null
                }
                // 将云端记录转换为本地笔记
                val nowrecid = record.record
                it.apply {
                    globalId = nowrecid.sysRecordId // 笔记数据的全局标识符
                }
                val fields = nowrecid.fields // 获取笔记数据
                // Json转成对象
                val meta = transformer.gson.fromJson(fields, NoteMetaData::class.java)
                // 设置对象的值
                it.guid = if (TextUtils.isEmpty(meta.guid)) UUID.randomUUID().toString() else meta.guid
                it.sysVersion = nowrecid.sysVersion
                it.version = meta.version
                // Timestamps arrive as strings: a missing or non-numeric value such as "abc"
                // becomes 0.
                it.updated = meta.updated?.toLongOrNull() ?: 0L
                it.topped = meta.topped
                it.createConsole = meta.createdConsole
                it.thumbType = meta.thumbType
                it.setContent(meta.thumbFileName)
                it.owner = meta.uid
                it.created = meta.created?.toLongOrNull() ?: 0L
                it.setRecycled(meta.recycledTime)
                it.alarmTime = meta.alarmTime
                it.noteSkin = meta.noteSkin
                it.extra = NoteExtra.create(meta.extra)
                val folderName = meta.folderName
                val folderGuid = meta.folderGuid
                // Folder fields are only set when the record carries both a folder name and a
                // folder guid.
                if (!TextUtils.isEmpty(folderName) && !TextUtils.isEmpty(folderGuid)) {
                    // 查找本地对应的文件夹
                    val folder = folders.firstOrNull { f -> f.guid == folderGuid }
                    if (folder != null) {
                        // The local folder's name is used, not the name stored in the cloud
                        // record.
                        it.folderName = folder.name
                        it.folderGuid = folder.guid
                    } else {
                        // A folder guid with no matching local folder leaves the folder fields
                        // unset and sets state to 1.
                        it.state = 1
                    }
                }
                // The JSON must hold has_remind_time; remind_time is only read when that flag is
                // true. A true flag overrides the alarmTime
                // set above.
                if (!TextUtils.isEmpty(meta.oneplusData1)) {
                    val oneplusData1Json = JSONObject(meta.oneplusData1)
                    val hasRemindTime = oneplusData1Json.getBoolean(REMIND_TIME_FILED_KEY)
                    if (hasRemindTime) it.alarmTime = oneplusData1Json.getLong(REMIND_TIME_FILED_CONTENT_KEY)
                }
                if (!TextUtils.isEmpty(meta.oneplusTitle))
                    it.setTitle(meta.oneplusTitle)
                // 有文件名却没有附件ID的非文本(类型2)属性时，丢弃该笔记
                return@let if (meta.noteAttributes.any { attribute ->
                        (attribute.filename.isNotEmpty() && (attribute.attachmentId.isNullOrEmpty() && attribute.type != 2))
                    }) {
                    null
                } else {
                    it.apply {
                        meta.noteAttributes.forEach { attribute ->
                            val type = attribute.type
                            val filename =
                                if (attribute.type == 2) {
                                    // For type 2, "a<br>b" becomes "a\nb".
                                    attribute.filename.replace("<br>", "\n")
                                } else {
                                    attribute.filename
                                }
                            val para = attribute.para
                            val attachmentId = attribute.attachmentId
                            // A text attribute replaces the note's whole content attribute; any
                            // other kind is appended to the attribute list.
                            NoteAttribute.newNoteAttribute(type, filename).also { attr ->
                                if (attr is NoteAttribute.TextAttribute) {
                                    it.setWholeContentAttribute(attr)
                                } else {
                                    it.addAttribute(attr)
                                }
                                // Each restored attribute is stamped with operation 1, its cloud
                                // param and attachment id, and the note's updated time as its
                                // created time.
                                attr.setOperation(1)
                                attr.param = para
                                attr.setAttachmentSyncUrl(attachmentId)
                                attr.created = it.updated
                            }
                        }
                        // 内容为空时，先取类型3的属性内容作为摘要，再取类型2的
                        if (TextUtils.isEmpty(it.content)) {
                            // The summary falls back first to the first paged element of type 3,
                            // then to the first of type 2, and stays empty if neither has content.
                            val content = it.pagedElements?.firstOrNull { e -> e.type == 3 }?.content
                            if (TextUtils.isEmpty(content)) {
                                it.setContent(it.pagedElements?.firstOrNull { e -> e.type == 2 }?.content)
                            } else {
                                it.setContent(content)
                            }
                        }

                    }
                }?.apply {
                    // Only notes that survived the attribute check reach this point, because
                    // ?.apply skips null.
                    val data = viewModel.getRelatedData(this) // 获取当前数据的关联数据
                    for (strategy in strategies.mergeStrategies.value) {
                        if (strategy.merge(this, data)) {
                            break
                        }
                    }
                }
            }
        }
        // 更新缓存
        for (strategy in strategies.mergeStrategies.value) {
            strategy.mergeDataListBuffer()
        }
        for (strategy in strategies.deleteStrategies.value) {
            strategy.mergeDataListBuffer()
        }
    }

    override fun onRecoveryStart() =
        NoteLoggers.cloudKitLogger.log(Log.DEBUG, "NoteSyncManager", "onPagingRecoveryStart")


    /**
     * 从脏数据中找出已标记删除且有全局 ID 的笔记，转换为云端删除记录。
     */
    override fun queryDirtyData(): MutableList<MetaDataRecordWrapper> {
        NoteLoggers.cloudKitLogger.log(Log.DEBUG, "NoteSyncManager", "onQueryDirtyData")
        // Each dirty note maps to a record or to null, and the nulls are filtered out at the end.
        // Example: from a deleted note with globalId "g1", a deleted note with an empty globalId
        // and a note that is not deleted, only one delete record for "g1" is returned.
        return mutableListOf<MetaDataRecordWrapper?>().also { it ->
            viewModel.getDirtyDataList().forEach { note ->
                it.add(if (DELETE_TAG == note.delete) {
                    if (note.globalId.isNotEmpty()) { // 已有云端记录
                        MetaDataRecordWrapper().apply {
                            setSysRecordId(note.globalId)
                            setSysRecordType(RECORD_TYPE)
                            setOperatorType(OPERATE_DELETE)
                            setDefaultSysDataType()
                            // Carries the note's sysVersion so the delete targets the version
                            // known locally.
                            setSysVersion(note.sysVersion)
                        }

                    } else {
                        null
                    }
                } else {
                    null
                })
            }

        }.filterNotNull().toMutableList() // 去除空记录
    }


    /**
     * 恢复结束后执行传入的备份操作
     */
    override fun postToMain(backUp: () -> Unit) {
        // backUp is called directly on the calling thread, right after logging.
        NoteLoggers.untitledLogger.log(Log.DEBUG, "NoteSyncManager", "onRecoveryEnd")
        backUp()
    }

    // 开始恢复
    override fun onSyncStart() = NoteLoggers.cloudKitLogger.log(Log.DEBUG, "NoteSyncManager", "onStartRecovery")

    // 执行附件同步
    override fun onBackupStart() {
        NoteLoggers.cloudKitLogger.log(Log.DEBUG, "NoteSyncManager", "onStartBackup")
        backupHelper.value.syncAttachments()
    }

    companion object {
        const val RECORD_TYPE = "note_item_info" // 记录类型
        private const val OPERATE_DELETE = "delete" // 删除操作

        /**
         * Compared with note.delete as a string: only "1" marks a note as deleted.
         */
        private const val DELETE_TAG = "1"

        //云笔记内容中是否包含提醒时间需要用到这两个标签
        private const val REMIND_TIME_FILED_KEY = "has_remind_time"
        private const val REMIND_TIME_FILED_CONTENT_KEY = "remind_time"
    }

    /**
     * 合并与删除所用的同步策略，按需创建
     */
    class StrategyHolder {
        /**
         * Both strategy lists are built on first access and then reused for every page.
         */
        @Suppress("UNCHECKED_CAST")
        val mergeStrategies = lazy(AigcProviderSupplier(8) as () -> List<NoteStrategy>)
        @Suppress("UNCHECKED_CAST")
        val deleteStrategies = lazy(AigcDeleteProviderSupplier(7) as () -> List<NoteStrategy>)
    }
}
