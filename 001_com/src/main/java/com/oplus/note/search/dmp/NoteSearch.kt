/*
 * Keeps a local full-text search index of notes and their attachments in step with the note
 * repository, and answers searches against it. The companion lazily creates four shared proxies:
 * two index proxies that write note and attachment documents, and two search proxies that read
 * them back. init() must succeed before isEnabled() can report true. syncIndex installs each
 * index's field schema, clearing the index when the schema is new or a full rebuild is asked for,
 * then calls rebuildIndex. rebuildIndex loads notes from the repository and passes them to
 * refreshDataForNote and updateAttachmentDocuments, which compare ids and checksums with stored
 * documents to build remove, add and update batches; fatal note-index errors trigger a bounded
 * re-sync.
 */
package com.oplus.note.search.dmp

import android.content.Context
import android.database.Cursor
import android.util.Log
import androidx.core.content.FileProvider
import com.nearme.note.activity.richedit.RichEditSupplierDispatcher
import com.nearme.note.activity.richedit.aigc.AiKitUpperScreenScrollHandler
import com.nearme.note.activity.richedit.aigc.AigcIndexSupplier
import com.nearme.note.activity.richedit.aigc.IndexedServiceProvider
import com.nearme.note.past.PastLazyInitializer
import com.oplus.dmp.sdk.InitConfig
import com.oplus.dmp.sdk.SearchManager
import com.oplus.dmp.sdk.analyzer.tokenizer.Normalizer
import com.oplus.dmp.sdk.analyzer.tokenizer.Segmenter
import com.oplus.dmp.sdk.index.Document
import com.oplus.dmp.sdk.index.IndexError
import com.oplus.dmp.sdk.index.IndexProxy
import com.oplus.dmp.sdk.index.config.DataType
import com.oplus.dmp.sdk.index.config.FieldConfig
import com.oplus.dmp.sdk.index.config.IndexConfig
import com.oplus.dmp.sdk.search.engine.SearchProxyV4
import com.oplus.note.baseres.R
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.NoteRepo
import com.oplus.note.repo.note.NoteRepoFactory
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.repo.note.entity.Folder
import com.oplus.note.repo.note.entity.FolderFactory
import com.oplus.note.repo.note.entity.FolderInfo
import com.oplus.note.repo.note.entity.PageResult
import com.oplus.note.repo.note.entity.PaintNoteSearchItem
import com.oplus.note.repo.note.entity.PaintNoteSearchItemWithFolderName
import com.oplus.note.repo.note.entity.RichNoteAttachmentsWithFolderName
import com.oplus.note.repo.note.entity.RichNoteWithAttachments
import com.oplus.note.search.AttachmentDocument
import com.oplus.note.search.NoteSearchResult
import com.oplus.note.search.NoteSearchService
import com.oplus.note.search.utils.DmpErrorReporter
import com.oplus.note.search.utils.SearchDataUtil
import java.io.File
import java.util.concurrent.atomic.AtomicInteger

/**
 * Implements NoteSearchService. initStatus and retryCount belong to each instance, while all
 * proxies live in the companion and are shared by every instance.
 */
class NoteSearch(private val context: Context) : NoteSearchService {

    /**
     * Each proxy is a Kotlin lazy, so its factory runs on the first read of value and the result
     * is then cached, including a null result. isEnabled and the ?. calls below treat a null proxy
     * as "index not available".
     */
    companion object ProxyHolder {

        private const val TAG = "NoteSearch-dmp"

        @JvmField
        val noteIndexProxy: Lazy<IndexProxy?> = lazy { AigcIndexSupplier(9).invoke() as IndexProxy? }

        /**
         * Read side of the note index. queryDocuments() on it supplies the stored id and checksum
         * pairs that refreshDataForNote and setIndexedIds compare against, and search and
         * queryByFolder pass it to the search helper.
         */
        private val noteSearchProxy: Lazy<SearchProxyV4?> = lazy { RichEditSupplierDispatcher(6).invoke() as SearchProxyV4? }

        /**
         * Write side of the attachment index, used by syncIndex and updateAttachmentDocuments for
         * clear, config, delete and update.
         */
        @JvmField
        val attachmentIndexProxy: Lazy<IndexProxy?> = lazy { IndexedServiceProvider(7).invoke() as IndexProxy? }

        /**
         * Read side used by updateAttachmentDocuments to list the attachment documents already
         * stored; search also hands it to the helper as a second proxy.
         */
        private val dmpSearchProxy: Lazy<SearchProxyV4?> = lazy { PastLazyInitializer(4).invoke() as SearchProxyV4? }

        /**
         * These accessors read value, so the first call creates the proxy. There is no accessor
         * for dmpSearchProxy, so outside this class it can only be reached through search.
         */
        fun attachmentIndex(): IndexProxy? = attachmentIndexProxy.value

        fun noteIndex(): IndexProxy? = noteIndexProxy.value

        fun noteSearch(): SearchProxyV4? = noteSearchProxy.value

    }

    /**
     * The repository is looked up on first use. Callers go through getNoteRepo() and use ?., so a
     * null repository means rebuildIndex returns early and speech text and attachment positions
     * come out empty.
     */
    private val noteRepoLazy = lazy { NoteRepoFactory.noteRepo }

    /**
     * Searching and keyword sorting are delegated to this object; this class supplies the proxies.
     */
    private val searchHelper = NoteDmpSearchTool

    /**
     * Stays null until init() runs. first records that init was attempted and second holds the
     * initSync result, or false if init threw. isInit needs both to be true, and isEnabled needs
     * second to be true.
     */
    private var initStatus: Pair<Boolean, Boolean>? = null

    /**
     * Counts consecutive fatal note-index errors handled by handleDeadlyError. It goes back to 0
     * when refreshDataForNote reaches its end, or when the retry limit is passed.
     */
    private val retryCount = AtomicInteger(0)

    override fun setCallback(getSpeechLogInfoList: AiKitUpperScreenScrollHandler) {

    }

    /**
     * There are two paths. When force is false, work happens only if a day has passed since the
     * last stored refresh or the locale changed, and then everything is reloaded. When force is
     * true, allData chooses between the full data set and the repository's recent-items queries.
     * Both paths end by storing the current locale, unless an early return on a null repository
     * result skips it.
     */
    override suspend fun rebuildIndex(force: Boolean, allData: Boolean) {
        if (!force) {//check at most once a day, or when the locale has changed
            // Example: with the last refresh stored at T and now at T + 90,000,000 ms, diff ≥
            // 86,400,000 (one day), so the refresh runs. With no stored time, the default of −1
            // makes diff equal to now + 1, so the first check always times out.
            val diff = System.currentTimeMillis() - getLastRefreshDataTime()
            val interval = 86400000L
            val isTimeout = diff >= interval

            val isChangedLocal = SearchDataUtil.isLocalChanged(context)
            if (isTimeout || isChangedLocal) {
                // The timestamp is written before any data is loaded. A refresh that returns
                // early, or fails later, still holds off the next non-forced check for a full day.
                // The write happens under this instance's monitor.
                synchronized(this) {
                    setRefresh(System.currentTimeMillis())
                }
                // Using return on a null result leaves the whole function, so neither index is
                // touched and setLocal is not called.
                val allRichNoteAndAttachments =
                    getNoteRepo()?.findAllRichNoteAttachmentsWithFolderName()
                        ?: return
                val allPaintNotes = getNoteRepo()?.findAllPaintNoteSearchItemsWithFolderName()
                    ?: return

                // Note documents are refreshed before attachment documents. Both get isFull =
                // true, so stored documents that match no loaded note or attachment are removed.
                refreshDataForNote(allRichNoteAndAttachments, allPaintNotes, true)

                updateAttachmentDocuments(allRichNoteAndAttachments, true)
            }
        } else {
            // The forced path usually arrives from syncIndex after a schema reset, or from a
            // caller that passes allData.
            NoteLoggers.intervalLogger.i(TAG, "rebuildIndex start")
            val allRichNoteAndAttachments = if (allData) {
                getNoteRepo()?.findAllRichNoteAttachmentsWithFolderName()
            } else {
                // The current time is passed to the repository's recent-item queries, and the
                // window those queries cover is defined by the repository.
                getNoteRepo()?.findAllRichNoteAttachmentsWithFolderNameInLastMinute(System.currentTimeMillis())
            }
                ?: return
            val allPaintNotes = if (allData) {
                getNoteRepo()?.findAllPaintNoteSearchItemsWithFolderName()
            } else {
                getNoteRepo()?.findPaintNoteSearchItemsWithFolderNameInLastMinute(
                    System.currentTimeMillis()
                )
            }
                ?: return
            // allData becomes isFull. Only a complete load may delete index documents missing from
            // the list; with a partial list, every note outside the window would look deleted.
            refreshDataForNote(allRichNoteAndAttachments, allPaintNotes, allData)

            // The same partial-versus-full rule applies to attachment documents.
            updateAttachmentDocuments(allRichNoteAndAttachments, allData)
        }

        //保存刷新索引的语言
        SearchDataUtil.setLocal(context)
    }

    /**
     * Returns −1 when no refresh time has ever been stored, which the daily check in rebuildIndex
     * treats as overdue.
     */
    private fun getLastRefreshDataTime(): Long {
        return context.getSharedPreferences("dmp_sp_name", Context.MODE_PRIVATE)
            .getLong("sp_key_check_dmp_data_time", -1L)
    }

    /**
     * apply() writes to disk asynchronously, but the new value is visible at once to the next
     * getLastRefreshDataTime in this process.
     */
    private fun setRefresh(time: Long) {
        val editor = context.getSharedPreferences("dmp_sp_name", Context.MODE_PRIVATE).edit()
        editor.putLong("sp_key_check_dmp_data_time", time)
        editor.apply()
    }

    /**
     * For each index, a proxy that exists is compared with the expected schema and is cleared and
     * reconfigured when it is new. rebuildIndex is then forced only if at least one index was
     * reset. If neither was reset, it falls back to the daily and locale check, even though
     * allData = true is passed.
     */
    override suspend fun syncIndex(allData: Boolean) {
        // ?.let with ?: false makes a missing note index count as "not new", so on its own it
        // never forces a rebuild.
        val isNoteIndexNew = noteIndexProxy.value?.let {
            // Lowercasing plus English word segmentation is applied to the searched fields only:
            // title, text and folder_name. The other fields are stored, and some are also kept as
            // doc values.
            val normalizer_analysis =

            listOf(Normalizer.TO_LOWER, Segmenter.EN_ORIGIN_WORD)
            // The field names here must match the keys that buildNoteDocument and
            // buildPaintNoteDocument add. A document field with no schema entry, or a renamed
            // field, would not be searchable as configured.
            val config = IndexConfig.Builder()
                .setVersion(6)
                .addField(
                    FieldConfig.Builder().setName("local_id").setType(DataType.DATA_TYPE_STRING).setStored().build()
                )
                .addField(
                    FieldConfig.Builder().setName("folder_id").setType(DataType.DATA_TYPE_STRING).setStoreDocValue().setStored().build()
                )
                .addField(
                    FieldConfig.Builder().setName("title").setType(DataType.DATA_TYPE_STRING)
                        .setStored().setSearched(normalizer_analysis).build()
                )
                .addField(
                    FieldConfig.Builder().setName("text").setType(DataType.DATA_TYPE_STRING)
                        .setStored().setSearched(normalizer_analysis).build()
                )
                .addField(
                    FieldConfig.Builder().setName("create_time").setType(DataType.DATA_TYPE_LONG).setStoreDocValue().setStored().build()
                )
                .addField(
                    FieldConfig.Builder().setName("update_time").setType(DataType.DATA_TYPE_LONG).setStoreDocValue().setStored().build()
                )
                .addField(
                    FieldConfig.Builder().setName("recycle_time").setType(DataType.DATA_TYPE_LONG).setStoreDocValue().setStored().build()
                )
                .addField(
                    FieldConfig.Builder().setName("encrypted").setType(DataType.DATA_TYPE_INT).setStoreDocValue().setStored().build()
                )
                .addField(
                    FieldConfig.Builder().setName("folder_name").setType(DataType.DATA_TYPE_STRING)
                        .setStored().setSearched(normalizer_analysis).build()
                )
                .addField(
                    FieldConfig.Builder().setName("note_type").setType(DataType.DATA_TYPE_INT).setStoreDocValue().setStored().build()
                )
                .build()
            val oldConfig = it.config
            // Read from the proxy, this flag lets the index itself demand a rebuild regardless of
            // allData.
            val needRebuild = it.isRebuildRequired
            NoteLoggers.intervalLogger.e(TAG, "isRebuildRequired=$needRebuild,syncNoteIndex start,old ${oldConfig?.version}")

            // Setting lastConfig to null forces isNew. Example: syncIndex(true), as called from
            // handleDeadlyError, clears the note index even when its stored config equals the new
            // one. With allData false, no required rebuild and an equal config, isNew is false and
            // the stored documents are kept.
            val lastConfig = if (allData || needRebuild) null else it.config
            val isNew: Boolean = lastConfig == null || lastConfig != config
            if (isNew) {
                // The index is cleared before the new config is set, so no documents written under
                // the previous schema stay in it. The rebuild that follows then has to re-add
                // every note.
                it.clear()
                it.config = config
            }
            isNew
        } ?: false
        // Same decision for the attachment index. It is evaluated separately, so one index can be
        // reset while the other keeps its documents.
        val isAttachmentIndexNew = attachmentIndexProxy.value?.let {
            val normalizer_analysis =

            listOf(Normalizer.TO_LOWER, Segmenter.EN_ORIGIN_WORD)
            // The attachment schema must match the keys in buildAttachmentDocument. Only file_name
            // and file_content are searched, and file_content receives each document's voiceLrc
            // value.
            val config: IndexConfig =
                IndexConfig.Builder()
                    .setVersion(6)

                    //笔记ID
                    .addField(
                        FieldConfig.Builder().setName("local_id")
                            .setType(DataType.DATA_TYPE_STRING).setStored().build()
                    )

                    .addField(
                        FieldConfig.Builder().setName("folder_id")
                            .setType(DataType.DATA_TYPE_STRING).setStoreDocValue()
                            .setStored().build()
                    )
                    .addField(
                        FieldConfig.Builder().setName("attachment_id")
                            .setType(DataType.DATA_TYPE_STRING).setStored().build()
                    )

                    .addField(
                        FieldConfig.Builder().setName("attachment_type")
                            .setType(DataType.DATA_TYPE_INT).setStoreDocValue().setStored()
                            .build()
                    )
                    .addField(
                        FieldConfig.Builder().setName("file_name")
                            .setType(DataType.DATA_TYPE_STRING).setStored()
                            .setSearched(normalizer_analysis).build()
                    )
                    .addField(
                        FieldConfig.Builder().setName("file_content")
                            .setType(DataType.DATA_TYPE_STRING).setStored()
                            .setSearched(normalizer_analysis).build()
                    )
                    .addField(
                        FieldConfig.Builder().setName("file_length")
                            .setType(DataType.DATA_TYPE_LONG).setStored().build()
                    )

                    .addField(
                        FieldConfig.Builder().setName("create_time")
                            .setType(DataType.DATA_TYPE_LONG).setStoreDocValue().setStored()
                            .build()
                    )
                    .addField(
                        FieldConfig.Builder().setName("update_time")
                            .setType(DataType.DATA_TYPE_LONG).setStoreDocValue().setStored()
                            .build()
                    )
                    .addField(
                        FieldConfig.Builder().setName("modify_time")
                            .setType(DataType.DATA_TYPE_LONG).setStoreDocValue().setStored()
                            .build()
                    )

                    .addField(
                        FieldConfig.Builder().setName("recycle_time")
                            .setType(DataType.DATA_TYPE_LONG).setStoreDocValue().setStored()
                            .build()
                    )
                    .addField(
                        FieldConfig.Builder().setName("encrypted")
                            .setType(DataType.DATA_TYPE_INT).setStoreDocValue().setStored()
                            .build()
                    )

                    //文件指向路径
                    .addField(
                        FieldConfig.Builder().setName("file_uri")
                            .setType(DataType.DATA_TYPE_STRING).setStoreDocValue().setStored()
                            .build()
                    )

                    //点击后定位文件的位置
                    .addField(
                        FieldConfig.Builder().setName("file_offset_in_note_text")
                            .setType(DataType.DATA_TYPE_INT).setStoreDocValue().setStored()
                            .build()
                    )
                    .build()
            val oldConfig = it.config
            val needRebuild = it.isRebuildRequired
            NoteLoggers.intervalLogger.e(TAG, "isRebuildRequired=$needRebuild,syncIndex start,old ${oldConfig?.version}")

            // Same rule as for notes: allData or a required rebuild always clears the attachment
            // index.
            val lastConfig = if (allData || needRebuild) null else it.config
            val isNew: Boolean = lastConfig == null || lastConfig != config
            if (isNew) {
                it.clear()
                it.config = config
            }
            isNew
        } ?: false
        // The result of the two checks above decides whether the rebuild is forced. When it is
        // forced, allData = true makes it a full reload with deletion of stale documents.
        rebuildIndex(isNoteIndexNew || isAttachmentIndexNew, true)
    }

    /**
     * The checks run in a fixed order: init result, then three SearchManager availability flags,
     * then each of the four proxies. The first one that fails logs its reason and returns false.
     * Reading value here creates any proxy that has not been built yet, and any Throwable along
     * the way also gives false.
     */
    override fun isEnabled(): Boolean {
        return try {
            if (initStatus?.second != true) {
                NoteLoggers.intervalLogger.i(
                    TAG,
                    "check enabled: false !serviceInited"
                )
                return false
            } else {
                if (!SearchManager.getInstance().isServiceAvailable) {
                    NoteLoggers.intervalLogger.i(
                        TAG,
                        "check enabled: false !service"
                    )
                    return false
                } else if (!SearchManager.getInstance().isRemoteServiceAvailable) {
                    NoteLoggers.intervalLogger.i(
                        TAG,
                        "check enabled: false !remote"
                    )
                    return false
                } else if (!SearchManager.getInstance().isAnalyzerAvailable) {
                    NoteLoggers.intervalLogger.i(
                        TAG,
                        "check enabled: false !analyzer"
                    )
                    return false
                } else if (noteIndexProxy.value == null) {
                    NoteLoggers.intervalLogger.i(TAG, "check enabled: false has not index ")
                    return false
                } else if (noteSearchProxy.value == null) {
                    NoteLoggers.intervalLogger.i(TAG, "check enabled: false has not noteSearchProxy ")
                    return false
                } else if (attachmentIndexProxy.value == null) {
                    NoteLoggers.intervalLogger.i(TAG, "check enabled: false has not index ")
                    return false
                } else if (dmpSearchProxy.value == null) {
                    NoteLoggers.intervalLogger.i(TAG, "check enabled: false has not dmpSearchProxy ")
                    return false
                }
                true
            }
        }catch (e : Throwable){
            NoteLoggers.intervalLogger.i(TAG, "check isEnabled error $e, initStatus is init=${initStatus?.first}, ret=${initStatus?.second}")
            return false
        }

    }

    /**
     * Any existing SearchManager state is destroyed before initSync, so calling init again starts
     * from scratch. A thrown error still records the attempt as Pair(true, false), which keeps
     * isInit and isEnabled false.
     */
    override fun init() {
        try {
            SearchManager.getInstance().destroy()
            val initConfig = InitConfig(4)
            val result = SearchManager.getInstance().initSync(context, initConfig)
            NoteLoggers.intervalLogger.i(TAG, "init detail result = $result")
            initStatus = Pair(true, result)
        } catch (e: Throwable) {
            NoteLoggers.intervalLogger.i(TAG, "init error $e")
            initStatus = Pair(true, false)
        }
    }

    /**
     * True only after an init() whose initSync returned true.
     */
    override fun isInit(): Boolean {
        return initStatus?.first == true && true == initStatus?.second
    }

    /**
     * Both search proxies are passed to the helper, the note one and dmpSearchProxy. Keywords are
     * derived from the query alone, independent of the list the helper returns.
     */
    override fun search(
        query: String,
        targetFolder: Folder,
        richNotes: List<RichNoteWithAttachments>,
        paintNotes: List<PaintNoteSearchItem>
    ): NoteSearchResult {
        val list = searchHelper.search(
            query,
            targetFolder,
            richNotes,
            paintNotes,
            ProxyHolder.noteSearch(),
            dmpSearchProxy.value
        )
        val keywords = searchHelper.sortSearchKeywords(query)
        return NoteSearchResult(list, keywords)
    }

    /**
     * Uses only the note search proxy; the helper decides what a null proxy or an empty result
     * yields.
     */
    override fun queryByFolder(folder: Folder, query: String): Cursor? {
        return searchHelper.queryByFolder(folder, query, ProxyHolder.noteSearch())
    }

    /**
     * Deletes stored note documents. When isFull is true, every stored document is deleted and ids
     * is ignored. Otherwise only stored documents whose identification is in ids are deleted.
     * Example: ids {a, b} with stored {a, c} deletes [a]; b is dropped because it is not in the
     * index.
     */
    override fun setIndexedIds(ids: Set<String>, isFull: Boolean) {
        val docs = ProxyHolder.noteSearch()?.queryDocuments()?.toList() ?: emptyList()
        val noteIds = mutableListOf<Any>()
        if (isFull) {
            noteIds.addAll(docs.map { d -> d.identification })
        } else {
            docs.forEach {
                if (ids.contains(it.identification)) {
                    noteIds.add(it.identification)
                }
            }
        }
        NoteLoggers.intervalLogger.i(TAG, "setIndexedIds noteIds=${noteIds.size}")
        // The delete call and error reporting are skipped when nothing matched. total is never 0
        // here, so the error ratio can be computed.
        if (noteIds.isNotEmpty()) {
            val error = noteIndexProxy.value?.deleteDocuments(noteIds)
            val total = noteIds.size
            logDeleteErrors("52010201", "note", error?.errors, total)
        }
    }

    /**
     * For each note, collects attachment documents from three sources: web cards, pictures, and
     * the attachments of types 10 and 14 handled below. It then compares them with the stored
     * attachment documents by attachment id and checksum. Stale documents are removed only when
     * isFull is true.
     */
    private fun updateAttachmentDocuments(
        datas: List<RichNoteAttachmentsWithFolderName>,
        isFull: Boolean
    ) {
        val docs =
            dmpSearchProxy.value?.queryDocuments()?.toList() ?: emptyList()

        // Shared across all notes, so it ends up holding every candidate document for this run.
        val newAttachmentList = mutableListOf<AttachmentDocument>()
        datas.forEach { noteWithAttachment ->
            val note = noteWithAttachment.richNoteWithAttachments.richNote
            //网页卡片
            val webUrl = note.web_notes ?: ""
            // Web cards are parsed from the note's web_notes string, and an empty string gives no
            // cards. Each card becomes a document of attachmentType 50 keyed by item_id. Its
            // content goes into both fileContent and voiceLrc, and voiceLrc is what gets indexed.
            val webCards = if (webUrl.isNotEmpty()) {
                SearchDataUtil.getWebCardUri(webUrl)
            } else {
                ArrayList<PageResult>()
            }
            newAttachmentList.addAll(
                webCards.map {
                    AttachmentDocument(
                        richNoteId = note.localId,
                        folderId = note.folderGuid,
                        createTime = note.createTime,
                        updateTime = note.updateTime,
                        recycleTime = note.recycleTime,
                        modifyTime = 0,
                        encrypted = note.encrypted,

                        attachmentId = it.item_id,
                        attachmentType = 50,

                        fileName = it.title,
                        fileNamePinYin = "",
                        fileContent = it.content,
                        fileContentPinYin = "",

                        fileLength = 0L,
                        voiceLrc = it.content,
                        fileUri = it.url,
                        fileOffsetInNoteText = 0,
                    )
                }
            )
            NoteLoggers.intervalLogger.e(
                TAG,
                "updateAttachmentDocuments webCards size= ${webCards.size}"
            )
            // Because newAttachmentList is shared, this count keeps growing from note to note,
            // while the log line above shows only this note's cards.
            NoteLoggers.intervalLogger.e(
                TAG,
                "updateAttachmentDocuments webCards total size= ${newAttachmentList.size}"
            )

            val attachments = noteWithAttachment.richNoteWithAttachments.attachments
            val speechLogInfo = noteWithAttachment.richNoteWithAttachments.speechLogInfo
            val helper = getNoteRepo()
            val context = context
            //图片
            if (!attachments.isNullOrEmpty()) {
                val picAttrs = ArrayList<Attachment>()
                val realPicAttrs = ArrayList<Attachment>()
                //拿到容器和容器内容
                val containerIdMap = HashMap<String, String?>()
                // A single pass collects type-0 attachments as picture candidates. It also maps
                // each sub-attachment's associateAttachmentId to the id of the attachment that
                // refers to it.
                attachments.forEach { attachment ->
                    if (attachment.type == 0) {
                        picAttrs.add(attachment)
                    }
                    val subInfo = attachment.subAttachment
                    if (subInfo !=  null) {
                        val containerId = subInfo.associateAttachmentId
                        if (containerId != null) {
                            containerIdMap.put(containerId, attachment.attachmentId)
                        }
                    }
                }

                realPicAttrs.clear()
                val newPicList = ArrayList<Attachment>()
                // Pictures that appear as a key in containerIdMap are dropped. Example: picture P,
                // plus attachment X whose subAttachment points to P, gives the map {P→X}, and P
                // gets no picture document.
                picAttrs.forEach { item ->
                    if (!containerIdMap.containsKey(item.attachmentId)) {
                        newPicList.add(item)
                    }
                }
                realPicAttrs.addAll(newPicList)
                NoteLoggers.untitledLogger.log(Log.DEBUG, "SearchDataUtil", "realPicAttrs=${realPicAttrs.size}")

                // The repository returns each attachment's position in the note text; with a null
                // repository there is no map and every picture gets offset −1.
                val positionMap =
                    helper?.getAttrPositionInNote(note.localId)
                NoteLoggers.untitledLogger.log(3,
                    "SearchDataUtil",
                    "setAttrPositionInNote positionMap before=${positionMap?.size}"
                )
                val realAttrMap = HashMap<String, Int>()
                if (positionMap != null) {
                    // A position recorded for a container key moves to the attachment that refers
                    // to it, and any other position is kept as is. Example: {P:12} with map {P→X}
                    // gives {X:12}. An empty or null referring id is skipped.
                    positionMap.forEach { (attrId, pos) ->
                        if (containerIdMap.containsKey(attrId)) {//容器图，需要看它装的是啥
                            val containerId = containerIdMap[attrId] ?: ""
                            if (containerId.isNotEmpty()) {
                                realAttrMap[containerId] = pos
                            }
                        } else {
                            realAttrMap[attrId] = pos
                        }
                    }
                    NoteLoggers.untitledLogger.log(3,
                        "SearchDataUtil",
                        "setAttrPositionInNote realAttrMap after=${realAttrMap.size}"
                    )
                }
                NoteLoggers.untitledLogger.log(Log.DEBUG, "SearchDataUtil", "checkAddPicAttachment attachment=${realPicAttrs.size}")
                // Picture documents carry no text. The file URI comes from getFileUri, and
                // fileOffsetInNoteText is −1 when the picture has no recorded position.
                realPicAttrs.forEach { attachment ->
                    newAttachmentList.add(
                        AttachmentDocument(
                            richNoteId = attachment.richNoteId,
                            folderId = note.folderGuid,
                            createTime = note.createTime,
                            updateTime = note.updateTime,
                            recycleTime = note.recycleTime,
                            modifyTime = SearchDataUtil.getFileModifiedTime(
                                context,
                                attachment
                            ),
                            encrypted = note.encrypted,

                            attachmentId = attachment.attachmentId,
                            attachmentType = attachment.type,

                            fileName = attachment.fileName ?: "",
                            fileNamePinYin = "",
                            fileContent = "",
                            fileContentPinYin = "",

                            fileLength = SearchDataUtil.getFileLength(
                                context,
                                attachment
                            ),
                            voiceLrc = "",
                            fileUri = getFileUri(context, attachment),
                            fileOffsetInNoteText = realAttrMap[attachment.attachmentId] ?: -1,
                        )
                    )
                }
            }
            //语音、文件
            if (!attachments.isNullOrEmpty()) {
                // The loop runs only if some attachment has type 5, 10, 11 or 14. Inside it, only
                // attachments whose type is in checkAttachmentTypes (10 or 14) go past the first
                // check.
                val checkAttachmentTypes = mutableListOf(10, 14)
                if (attachments.any { item -> item.type == 5
                            || item.type == 10
                            || item.type == 11
                            || item.type == 14
                }) {
                    attachments.forEach { attachment ->
                        if (!checkAttachmentTypes.contains(attachment.type)) {
                            return@forEach
                        }
                        var attr : Attachment? = null
                        if (attachment.type == 10) {
                            // A type-10 attachment is valid only when its sub-attachment's
                            // associated id matches another attachment in the same note. A type-14
                            // attachment falls into the final else and is always valid.
                            attr = attachments.firstOrNull { it.attachmentId == attachment.subAttachment?.associateAttachmentId }
                        } else if (attachment.type == 12){
                            attr = attachments.firstOrNull { it.extra?.asrAttachId == attachment.attachmentId }
                        } else if (attachment.type == 6) {
                            //语音
                            val voiceAttId = speechLogInfo?.voiceAttId
                            if (voiceAttId != null) {
                                attr = attachments.firstOrNull { it.attachmentId == voiceAttId }
                            }
                        } else {
                            attr = attachment
                        }
                        val isValidAttachment = attr != null
                        if (!isValidAttachment) {
                            NoteLoggers.untitledLogger.log(Log.DEBUG, "SearchDataUtil", "attachment:${attachment.attachmentId} is invalid")
                        }

                        if (isValidAttachment) {
                            // Type 10 is indexed with empty text. The others use speech text from
                            // the repository, or empty text when the repository is null.
                            val text = if (attachment.type == 10) {
                                ""
                            } else {
                                helper?.getSpeechText(attachment) ?: ""
                            }
                            // These documents have no file URI and offset 0. The same text goes
                            // into fileContent and voiceLrc.
                            newAttachmentList.add(
                                AttachmentDocument(
                                    richNoteId = attachment.richNoteId,
                                    folderId = note.folderGuid,
                                    createTime = note.createTime,
                                    updateTime = note.updateTime,
                                    recycleTime = note.recycleTime,
                                    modifyTime = SearchDataUtil.getFileModifiedTime(
                                        context,
                                        attachment
                                    ),
                                    encrypted = note.encrypted,

                                    attachmentId = attachment.attachmentId,
                                    attachmentType = attachment.type,

                                    fileName = attachment.fileName ?: "",
                                    fileNamePinYin = "",
                                    fileContent = text,
                                    fileContentPinYin = "",

                                    fileLength = SearchDataUtil.getFileLength(
                                        context,
                                        attachment
                                    ),
                                    voiceLrc = text,
                                    fileUri = "",
                                    fileOffsetInNoteText = 0,
                                )
                            )
                        }
                    }
                }
            }

        }

        // Each candidate is checked against every stored document. Example: stored {A: k1, B: k2}
        // and candidates {A with key k1, C} give add [C] and update [], plus remove [B] when
        // isFull is true.
        val addList = newAttachmentList.filter { newDoc ->
            docs.all {
                it.getIdentification() != newDoc.attachmentId
            }
        }
        val removeList = mutableListOf<Any>()
        if (isFull) {
            //note在docs, 不在新列表，移除
            docs.forEach { doc ->
                if (newAttachmentList.all { it.attachmentId != doc.getIdentification() }) {
                    removeList.add(doc.getIdentification())
                }
            }
        }
        // An update is queued when a stored document has the same id but a checksum different from
        // SearchDataUtil.attachmentKey. This is the same key buildAttachmentDocument stores, so an
        // unchanged attachment is not rewritten.
        val updateList = newAttachmentList.filter { newDoc ->
            docs.any {
                it.getIdentification() == newDoc.attachmentId
                        && it.getChecksum() != SearchDataUtil.attachmentKey(newDoc)
            }
        }
        // The sum of all three batches is the denominator of the error ratio reported by the
        // logging helpers.
        val total = addList.size + removeList.size + updateList.size
        // Batches run in the order remove, add, update. Errors here are only logged and reported;
        // no retry or early return happens in this method.
        if (removeList.isNotEmpty()) {
            val error = attachmentIndexProxy.value?.deleteDocuments(removeList)
            logDeleteErrors("52010202", "attachment", error?.errors, total)
        }
        if (addList.isNotEmpty()) {
            val error = attachmentIndexProxy.value?.updateDocuments(
                addList.map { buildAttachmentDocument(it) }
            )
            logIndexErrors(error, "add", "52010202", "attachment", total)
        }
        if (updateList.isNotEmpty()) {
            val error = attachmentIndexProxy.value?.updateDocuments(
                updateList.map { buildAttachmentDocument(it) }
            )
            logIndexErrors(error, "update", "52010202", "attachment", total)
        }
        NoteLoggers.intervalLogger.i(
            TAG,
            "updateAttachmentDocuments docs=${docs.size},newList=${newAttachmentList.size},remove=${removeList.size},add=${addList.size},update=${updateList.size}"
        )
        NoteLoggers.thirdLogLogger.log(
            3,
            "NoteSearch-dmp",
            "52010202,total add:${addList.size},update:${updateList.size},remove:${removeList.size}"
        )

    }

    /**
     * The URI is built through FileProvider with the authority packageName + ".fileprovider". Any
     * Throwable, such as a path outside the provider's configured roots, gives an empty string
     * instead.
     */
    private fun getFileUri(context: Context, attachment: Attachment): String {
        val path = attachment.absolutePath(context)
        return try {
            FileProvider.getUriForFile(context, context.packageName + ".fileprovider", File(path))?.toString() ?: ""
        } catch (e: Throwable) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "SearchDataUtil", "getFileUri error $e")
            ""
        }
    }

    /**
     * Rich notes and paint notes share one index and one id space. A stored document is removed,
     * and only when isFull is true, if its id matches neither a rich note localId nor a paint note
     * id.
     */
    private suspend fun refreshDataForNote(
        allNotes: List<RichNoteAttachmentsWithFolderName>,
        paints: List<PaintNoteSearchItemWithFolderName>,
        isFull: Boolean
    ) {
        val docs =
            noteSearchProxy.value?.queryDocuments()?.toList() ?: emptyList()

        val removeList = ArrayList<Any>()
        if (isFull) {
            //note在docs, 不在新列表，移除
            docs.forEach { doc ->
                if (allNotes.all { it.richNoteWithAttachments.richNote.localId != doc.getIdentification() }
                    && paints.all { it.paintNoteSearchItem.id != doc.getIdentification() }
                ) {
                    removeList.add(doc.getIdentification())
                }
            }
        }
        val updateList = ArrayList<RichNoteAttachmentsWithFolderName>()
        allNotes.forEach { note ->
            val title = getNoteTitle(note)
            val folderName = note.folderName
            // The key uses the title from getNoteTitle and the raw folder name. A stored document
            // with the same id but a different checksum is queued for a rewrite.
            val key = SearchDataUtil.richNoteKey(
                context,
                title,
                folderName,
                note.richNoteWithAttachments.richNote
            )

            if (docs.any {
                    it.getIdentification() == note.richNoteWithAttachments.richNote.localId
                            && it.getChecksum() != key
                }) {
                updateList.add(note)
            }
        }
        val updatePaintList = ArrayList<PaintNoteSearchItemWithFolderName>()
        paints.forEach { paint ->
            val title = paint.getTitle(context)
            val folderName = paint.folderName
            val key = SearchDataUtil.paintNoteKey(context, title, folderName, paint.paintNoteSearchItem)

            if (docs.any {
                    it.getIdentification() == paint.paintNoteSearchItem.id
                            && it.getChecksum() != key
                }) {
                updatePaintList.add(paint)
            }
        }

        // Notes whose id has no stored document are new. A note is never in both addList and
        // updateList, because updates require a stored id.
        val addList = allNotes.filter { note ->
            docs.all {
                it.getIdentification() != note.richNoteWithAttachments.richNote.localId
            }
        }
        //新绘图笔记
        val addPaintList = paints.filter { note ->
            docs.all {
                it.getIdentification() != note.paintNoteSearchItem.id
            }
        }
        // The total counts all five batches and is shared by every error ratio reported in this
        // call.
        val total = addList.size + addPaintList.size  + updateList.size + updatePaintList.size + removeList.size
        // The order is removal, rich adds, paint adds, rich updates, paint updates. A fatal error
        // after the removal, the rich adds or the rich updates returns at once. That skips the
        // remaining batches, the summary logs and the retryCount reset.
        if (removeList.isNotEmpty()) {
            val error = noteIndexProxy.value?.deleteDocuments(removeList)
            logDeleteErrors("52010201", "note", error?.errors, total)
            if (handleDeadlyError(error)){
                return
            }
        }
        if (addList.isNotEmpty()) {
            val info = noteIndexProxy.value?.updateDocuments(
            addList.map {
                buildNoteDocument(it.folderName, it)
            })
            logIndexErrors(info, "add", "52010201", "note", total)
            if (handleDeadlyError(info)){
                return
            }
        }
        if (addPaintList.isNotEmpty()) {
            val info = noteIndexProxy.value?.updateDocuments(
                addPaintList.map {
                    buildPaintNoteDocument(it.folderName, it)
                })
            logIndexErrors(info, "add", "52010201", "note", total)
        }
        if (updateList.isNotEmpty()) {
            val info = noteIndexProxy.value?.updateDocuments(
                updateList.map {
                    buildNoteDocument(it.folderName, it)
                })
            logIndexErrors(info, "update", "52010201", "note", total)
            if (handleDeadlyError(info)){
                return
            }
        }
        if (updatePaintList.isNotEmpty()) {
            val info = noteIndexProxy.value?.updateDocuments(
                updatePaintList.map { buildPaintNoteDocument(it.folderName, it) })
            logIndexErrors(info, "update", "52010201", "note", total)
        }
        NoteLoggers.intervalLogger.i(
            TAG,
            "refreshDataForNote docs=${allNotes.size}|${paints.size},update=${updateList.size}|${updatePaintList.size},remove=${removeList.size},add=${addList.size}|${addPaintList.size}"
        )
        NoteLoggers.thirdLogLogger.log(
            3,
            "NoteSearch-dmp",
            "52010201,total add:${addList.size},paintAdd:${addPaintList.size},update:${updateList.size},paintUpdate:${updatePaintList.size},remove:${removeList.size}"
        )
        // Reached only when no fatal error stopped the refresh, so the next fatal error starts
        // counting again from 1.
        retryCount.set(0)
    }

    //判断是否需要重置索引
    private suspend fun handleDeadlyError(error: IndexError<*>?) : Boolean{
        // Returns true when any error in the result has a code in fatalErrorCodes. In that case it
        // also re-syncs through syncIndex(true) while the retry budget lasts; null or empty errors
        // return false.
        var needResetIndex = false
        val fatalErrorCodes = mutableListOf(3001, 3000, 5)
        if (error != null && !error.errors.isNullOrEmpty() && error.errors.any { err ->
                fatalErrorCodes.contains(err.errorCode)
            }){
            // Example: the first three fatal errors in a row give retry values 1, 2 and 3, and
            // each calls syncIndex(true), which clears both indexes and reloads everything. That
            // run can reach this method again. On the fourth, the limit is only logged and the
            // counter goes back to 0.
            val retry = retryCount.incrementAndGet()
            val max = 3
            if (retry <= max) {
                syncIndex(true)
            } else {
                NoteLoggers.untitledLogger.log(Log.DEBUG, "NoteSearch-dmp", "retry times ${retryCount.get()} is out max")
                retryCount.set(0)
            }
            // True even when no retry happened, so the caller still stops its remaining batches.
            needResetIndex = true
        }
        return needResetIndex
    }

    private fun getNoteRepo(): NoteRepo? {
        return noteRepoLazy.value
    }

    /**
     * The document id is localId. The folder name is blanked for recycled notes (recycleTime not
     * 0), the uncategorized folder, and folders where isEncryptedFolder returns 1, so those notes
     * cannot be found by folder name. The checksum is computed from the same title and blanked
     * name that get indexed.
     */
    private fun buildNoteDocument(
        folderName: String,
        note: RichNoteAttachmentsWithFolderName
    ): Document<String> {
        val noteWithAttachments = note.richNoteWithAttachments
        val richNote = noteWithAttachments.richNote
        val context = context
        val isDeleted = richNote.recycleTime != 0L
        val isEncrypted = SearchDataUtil.isEncryptedFolder(richNote.encrypted,
            richNote.folderGuid) == 1
        val isAllNote = FolderFactory.isUncategorizedFolder(richNote.folderGuid)
        val fName =
            if (isDeleted || isAllNote || isEncrypted) {
                ""
            } else {
                FolderInfo.formatFolderName(context, richNote.folderGuid, folderName)
            }
        NoteLoggers.untitledLogger.log(3,
            "SearchDataUtil",
            "getFolderName isDeleted=$isDeleted,isAllNote=$isAllNote,isEncrypted=$isEncrypted"
        )
        val title = getNoteTitle(note)
        // The note body comes from the note itself with help from the repository, which may be
        // null.
        val text = note.getText(getNoteRepo())
        val checkSum = SearchDataUtil.richNoteKey(context, title, fName, richNote)

        //构建doc
        return Document<String>(richNote.localId, checkSum).apply {
            add("local_id", richNote.localId)//本地id
            add("folder_id", richNote.folderGuid)//文件夹id

            add("title", title)//标题
            add("text", text)//内容
            add("create_time", richNote.createTime)
            add("update_time", richNote.updateTime)
            add("recycle_time", richNote.recycleTime)
            add("encrypted", SearchDataUtil.isEncryptedFolder(richNote.encrypted, richNote.folderGuid))

            add("folder_name", fName)
            // note_type tells rich notes (0) from paint notes (1), since both share this index.
            add("note_type", 0)
        }
    }

    /**
     * Uses the same folder-name blanking and field set as buildNoteDocument. A null id becomes an
     * empty string, and text is empty, so only title and folder_name can match a search.
     */
    private fun buildPaintNoteDocument(
        folderName: String,
        note: PaintNoteSearchItemWithFolderName
    ): Document<String> {
        val paintNote = note.paintNoteSearchItem
        val context = context
        val isDeleted = paintNote.recycleTime != 0L
        val isEncrypted = SearchDataUtil.isEncryptedFolder(paintNote.encrypted, paintNote.folderGuid) == 1
        val isAllNote = FolderFactory.isUncategorizedFolder(paintNote.folderGuid)
        val fName =
            if (isDeleted || isAllNote || isEncrypted) {
                ""
            } else {
                FolderInfo.formatFolderName(context, paintNote.folderGuid, folderName)
            }
        NoteLoggers.untitledLogger.log(3,
            "SearchDataUtil",
            "getFolderNameForPaintNote isDeleted=$isDeleted,isAllNote=$isAllNote,isEncrypted=$isEncrypted"
        )
        val title = note.getTitle(context)
        val id = paintNote.id ?: ""
        val checkSum = SearchDataUtil.paintNoteKey(context, title, fName, paintNote)

        //构建doc
        return Document<String>(id, checkSum).apply {
            add("local_id", id)//本地id
            add("folder_id", paintNote.folderGuid)//文件夹id

            add("title", title)//标题
            add("text", "")//内容
            add("create_time", paintNote.createTime)
            add("update_time", paintNote.updateTime)
            add("recycle_time", paintNote.recycleTime)
            add("encrypted", SearchDataUtil.isEncryptedFolder(paintNote.encrypted, paintNote.folderGuid))

            add("folder_name", fName)
            add("note_type", 1)
        }
    }

    /**
     * The checksum is SearchDataUtil.attachmentKey(d), the same key updateAttachmentDocuments
     * compares against. file_content is filled from voiceLrc, not fileContent, so picture
     * documents index no content.
     */
    private fun buildAttachmentDocument(d: AttachmentDocument): Document<String> {
        return Document<String>(d.attachmentId, SearchDataUtil.attachmentKey(d)).apply {
            add("local_id", d.richNoteId)
            add("folder_id", d.folderId)

            add("attachment_id", d.attachmentId)
            add("attachment_type", d.attachmentType)

            add("file_name", d.fileName)
            add("file_content", d.voiceLrc)

            add("file_length", d.fileLength)
            add("create_time", d.createTime)
            add("update_time", d.updateTime)
            add("recycle_time", d.recycleTime)
            add("modify_time", d.modifyTime)
            add("encrypted", SearchDataUtil.isEncryptedFolder(d.encrypted, d.folderId))

            add("file_uri", d.fileUri)
            add("file_offset_in_note_text", d.fileOffsetInNoteText)
        }
    }

    /**
     * Counts every id in errorData, not every error. Example: two errors with three ids each and
     * total 12 give count 6 and a reported ratio of 0.5. Null errors log and report nothing.
     */
    private fun logDeleteErrors(key: String, tag: String, errors: List<IndexError.Error<*>>?, total: Int) {
        var count = 0
        errors.let {
            it?.forEach { err ->
                val code = err.errorCode
                val message = err.errorMessage
                err.errorData?.forEach { data ->
                    NoteLoggers.thirdLogLogger.log(3,
                        "NoteSearch-dmp",
                        "$key,error delete:code[$code],message[$message],id[${data ?: ""}]"
                    )
                    count++
                }
            }
        }
        // Reports only when something failed, and total > 0 keeps the float division from
        // producing a non-finite ratio.
        if (count > 0 && total > 0) {
            DmpErrorReporter.reportIndexError(context, tag, count, count / total.toFloat())
        }
    }

    /**
     * Works like logDeleteErrors, but each errorData entry is a Document, so its identification is
     * logged. prefix marks whether the batch was an add or an update.
     */
    private fun logIndexErrors(
        error: IndexError<Document<String>>?,
        prefix: String,
        key: String,
        tag: String,
        total: Int
    ) {
        var count = 0
        error?.errors.let {
            it?.forEach { err ->
                val code = err.errorCode
                val message = err.errorMessage
                err.errorData?.forEach { data ->
                    NoteLoggers.thirdLogLogger.log(3,
                        "NoteSearch-dmp",
                        "$key,error $prefix:code[$code],message[$message],id[${data?.identification ?: ""}]"
                    )
                    count++
                }
            }
        }
        if (count > 0 && total > 0) {
            DmpErrorReporter.reportIndexError(context, tag, count, count / total.toFloat())
        }
    }

    /**
     * Starts from the repository title, then replaces it by note category in priority order: voice
     * or file-card notes, then picture notes, then cover notes, then table notes with blank text,
     * each with a fixed resource string. If the title is still empty, the trimmed title of the
     * first page result is used.
     */
    private fun getNoteTitle(note: RichNoteAttachmentsWithFolderName): String {
        val noteWithAttachments = note.richNoteWithAttachments

        //标题
        var title: String = note.getTitle(getNoteRepo())
        // Voice notes and file-card notes share one title string, and this check comes before the
        // picture check, so a note that is both gets the attachment title.
        val isVoices: Boolean = noteWithAttachments.isVoicesNote() || noteWithAttachments.isFileCardNote()
        if (isVoices) {
            title = context.resources.getString(R.string.attachment_rich_note)
        } else if (noteWithAttachments.isPicturesNote()) {
            title = context.resources.getString(R.string.memo_picture)
        } else if (noteWithAttachments.isCoverNote()) {
            title = context.resources.getString(R.string.paint_note)
        } else if (noteWithAttachments.isTableNote() && noteWithAttachments.richNote.text.isBlank()) {
            //表格无body
            title = context.resources.getString(R.string.title_table)
        }

        //标题为空时，取第一条页面结果的标题
        if (title.isEmpty()) {
            // Page results are read only when every earlier step left the title empty; a null
            // extra or an empty list leaves it empty.
            val extra = noteWithAttachments.richNote.extra
            val results = extra?.pageResults
            if (!results.isNullOrEmpty()) {
                title = results[0].title.trim()
            }
        }

        return title.ifEmpty { "" }
    }

}
