/*
 * Converts a note's older recording transcript attachments into derived JSON attachments:
 * original-text files (type 21) and mark files (type 22), each linked back to its source by the
 * source attachment id. transformRecordData collects candidates from the fragment's view model and
 * drops those whose derived files already exist. It converts the rest on the IO dispatcher, then
 * switches to the main thread to clear the converting flag and fire any deferred click. Each
 * written file adds an old-path to new-path entry to one of two maps, which getNewLrcUri and
 * getNewMarkUri read. The maps are cleared whenever a transform starts.
 */
package com.nearme.note.activity.richedit.webview

import android.util.Log
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import com.google.gson.GsonBuilder
import com.nearme.note.MyApplication
import com.nearme.note.model.RichNoteRepository
import com.nearme.note.thirdlog.MarkItemParser
import com.nearme.note.thirdlog.NewLrcParser
import com.nearme.note.thirdlog.ThirdLogParser
import com.nearme.note.util.RecordAppUtils
import com.oplus.note.data.third.ThirdLogParagraph
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.repo.note.entity.MarkItem
import com.oplus.note.repo.note.entity.SubAttachment
import java.io.BufferedWriter
import java.io.File
import java.io.FileWriter
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * One instance serves one edit fragment; its flag, deferred callback and path maps are written
 * both on the calling thread and inside the IO coroutine started by handleRealTransformRecordData.
 */
class RecordDataTransformHelper (fragment: WVNoteViewEditFragment) {
    companion object {
        private const val TAG = "RecordDataTransformHelper"

        /** The removeIf test of handleOldAttachments (AttachmentPredicate): its rule's answer. */
        @JvmStatic
        fun testAttachmentPredicate(attachment: Any?, rule: Function1<Any?, Any?>): Boolean = rule(attachment) as Boolean

        /**
         * The rule of handleOldAttachments (AttachmentTransformFunction): true drops the old attachment, when every
         * derived file it needs already exists: a type 6 entry needs both a type 21 and a type 22 attachment linked to
         * it, any other entry only the type 21 one. Path mappings are recorded even for entries that stay in the list.
         */
        @JvmStatic
        fun shouldRetainOldAttachment(
            lrcAssociateAttachments: List<Attachment>,
            helper: RecordDataTransformHelper,
            markAssociateAttachments: List<Attachment>,
            it: Attachment
        ): Boolean {
            // Only the first type 21 match counts; any further derived attachment pointing at the
            // same id is ignored.
            val isLrc = lrcAssociateAttachments.firstOrNull { atta ->
                atta.subAttachment?.associateAttachmentId == it.attachmentId
            }
            isLrc?.let { belong ->
                helper.setAttachmentMap(it, belong)
            }
            if(it.type == 6){
                val isMark = markAssociateAttachments.firstOrNull { atta ->
                    atta.subAttachment?.associateAttachmentId == it.attachmentId
                }
                isMark?.let { belong ->
                    helper.setAttachmentMap(it, belong)
                }
                // Example: a type 6 entry with a type 21 link but no type 22 link returns false,
                // so it stays in the list and only its mark file is written later.
                return isLrc != null && isMark != null
            }
            return isLrc != null
        }

        /** The recording is ready (WVNoteViewEditFolderSupplier 1): the click runs now, or once the conversion is done. */
        @JvmStatic
        fun runOrDeferClickCallback(helper: RecordDataTransformHelper, callBack: (() -> Unit)?): Any {
            // Only one deferred callback is kept, so a second click during conversion replaces the
            // first.
            if (!helper.isConverting) {
                callBack?.invoke()
            } else {
                // 转换完成后再回调
                helper.mClickCallBack = callBack
            }
            return Unit
        }
    }

    /**
     * Held weakly so the helper does not keep a closed fragment alive; handleRecordClick and
     * transformRecordData return early once it has been cleared.
     */
    val weakRef = WeakReference<WVNoteViewEditFragment>(fragment)
    /**
     * Set by transformRecordData and cleared after the IO work, or at once when nothing needs
     * converting; it blocks a second run and makes clicks wait.
     */
    private var isConverting = false
    private var mClickCallBack: (() ->Unit) ?= null
    /**
     * Maps an old source path to the path of its type 21 file; getNewLrcUri reads it.
     */
    private var mLrcMap:MutableMap<String,String> = mutableMapOf()
    /**
     * Maps an old source path to the path of its non-21 derived file, in practice the type 22 mark
     * file; getNewMarkUri reads it.
     */
    private var mMarkMap:MutableMap<String,String> = mutableMapOf()

    /**
     * Writes the paragraphs as original-text JSON to attachment's own path and maps
     * oldAttachment's path to it, without touching the database; any failure is swallowed by
     * runCatching.
     */
    fun handleAudioData(list: List<ThirdLogParagraph>, noteId: String, attachment: Attachment,
                                oldAttachment: Attachment){
        if(list.isEmpty()){
            return
        }
        if (noteId.isEmpty()){
            return
        }
        runCatching {
            val lrcData = NewLrcParser.NewLrcData()
            val lrcList = mutableListOf<NewLrcParser.ConvertItem>()
            lrcData.convertItems = lrcList
            val lrcFilePath = oldAttachment.absolutePath(MyApplication.appContext)
            list.forEach { item ->
                val lrcItem = NewLrcParser.ConvertItem(
                    item.startTime, item.endTime, item.paragraph,
                    item.contactId.toIntOrNull() ?: 0, item.name
                )
                lrcList.add(lrcItem)
            }
            val json = GsonBuilder().create().toJson(lrcData)
            saveAttachmentFile(lrcFilePath, attachment, json, false)
        }
    }

    /**
     * Reads the log file at path and writes a type 21 file linked to oldAttachmentId with no
     * database insert; a missing file or one with no paragraphs does nothing.
     */
    fun handlePasteAudioData(oldAttachmentId:String, path:String, noteId:String){
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "handlePasteAudioData=${path}")
        getThirdLogList(path)?.let {
            handleOriginalText(it, noteId, oldAttachmentId, path, false)
        }
    }

    fun handleRecordClick(openMark: Boolean, callBack: (() -> Unit)? = null) {
        // If the fragment or its context is gone, nothing runs, not even callBack.
        val fragment = weakRef.get() ?: return
        val context = fragment.context ?: return
        RecordAppUtils.checkRecordReady(context, openMark) { runOrDeferClickCallback(this, callBack) }
    }

    /**
     * Drops any deferred click and resets the flag so a later transformRecordData is not rejected.
     */
    fun onDestroy() {
        isConverting = false
        mClickCallBack = null
    }

    fun transformRecordData() {
        // A call made during a conversion is ignored, not queued.
        if (isConverting) {
            return
        }
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "transformRecordData-start")
        isConverting = true
        // Cleared before collecting, so lookups return "" until this run records its own pairs.
        mLrcMap.clear()
        mMarkMap.clear()
        weakRef.get()?.let {
            handleRealTransformRecordData(it)
        }
    }

    private fun handleRealTransformRecordData(fragment: WVNoteViewEditFragment) {
        val oldAttachments = mutableListOf<Attachment>()
        val lrcAssociateAttachments = mutableListOf<Attachment>()
        val markAssociateAttachments = mutableListOf<Attachment>()
        // With no rich data the id is empty, and handleOriginalText and handleMark then return
        // without writing.
        val noteId = fragment.mViewModel.mRichData?.noteGuid ?: ""
        // Only the main lrc attachment can add a type 6 candidate; type 12 candidates come from
        // the sub-attachments below.
        fragment.mViewModel.mRichData?.lrcAttachment?.let { lrcAttachment ->
            if (lrcAttachment.type == 6) {
                oldAttachments.add(lrcAttachment)
            }
        }
        fragment.mViewModel.mRichData?.subAttachments?.forEach { attachment ->
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "attachment=${attachment.type}")
            if (attachment.type == 12) {
                oldAttachments.add(attachment)
            }
            // 21: 原文附件
            if (attachment.type == 21) {
                // A derived file with no associate id cannot be matched to a source, so it is left
                // out of both lists.
                if (!attachment.subAttachment?.associateAttachmentId.isNullOrEmpty()) {
                    lrcAssociateAttachments.add(attachment)
                }
            }
            // 22: 标记附件
            if (attachment.type == 22) {
                if (!attachment.subAttachment?.associateAttachmentId.isNullOrEmpty()) {
                    markAssociateAttachments.add(attachment)
                }
            }
        }
        // Runs before the size check, so a note whose sources all have derived files never
        // launches a coroutine.
        handleOldAttachments(oldAttachments, lrcAssociateAttachments, markAssociateAttachments)
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "needHandleAttachment=${oldAttachments.size}")
        if (oldAttachments.isNotEmpty()) {
            // Parsing and file writes run on IO; the flag and the deferred click are handled
            // afterwards on Main.
            fragment.lifecycleScope.launch(Dispatchers.IO) {
                handleTransformRecordData(oldAttachments, noteId, lrcAssociateAttachments, markAssociateAttachments)
                withContext(Dispatchers.Main) {
                    // Cleared before the callback runs, so a callback that calls handleRecordClick
                    // runs at once instead of deferring again.
                    isConverting = false
                    mClickCallBack?.invoke()
                    // Nulled so the deferred click fires only once.
                    mClickCallBack = null
                }
            }
        } else {
            isConverting = false
        }
    }

    /**
     * 移除已经有关联转换文件的附件，并记录新旧文件路径的对应关系
     */
    private fun handleOldAttachments(oldAttachments:MutableList<Attachment>,
                                     lrcAssociateAttachments:List<Attachment>, markAssociateAttachments: List<Attachment>){
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "oldAttachments=${oldAttachments.size}")
        // Mutates oldAttachments in place; whatever remains is what handleRealTransformRecordData
        // converts.
        oldAttachments.removeIf(
            AttachmentPredicate(AttachmentTransformFunction(lrcAssociateAttachments, this, markAssociateAttachments))
        )
    }

    private fun handleTransformRecordData(
        attachments: List<Attachment>,
        noteId: String,
        lrcAssociateAttachments: List<Attachment>,
        markAssociateAttachments: List<Attachment>
    ){
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "handleTransformRecordData=${attachments.size}")
        attachments.forEach { attachment ->
            val oldFileList = getThirdLogList(attachment)
            if(attachment.type == 6){
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "TYPE_SPEECH_LRC")
                // Matched again because the lists are unchanged; a surviving type 6 source lacks
                // at least one derived file, and only the missing ones are written.
                val subAtta = lrcAssociateAttachments.firstOrNull {
                    it.subAttachment?.associateAttachmentId == attachment.attachmentId
                }
                val subMarkAtta = markAssociateAttachments.firstOrNull {
                    it.subAttachment?.associateAttachmentId == attachment.attachmentId
                }
                if(subAtta == null){
                    handleOriginalText(oldFileList, noteId, attachment.attachmentId,
                        attachment.absolutePath(MyApplication.appContext))
                }
                if(subMarkAtta == null){
                    handleMark(oldFileList, noteId, attachment.attachmentId,
                        attachment.absolutePath(MyApplication.appContext))
                }
            }else{
                // Any source other than type 6, here type 12, gets only an original-text file.
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "TYPE_IDENTIFY_VOICE_LRC")
                handleOriginalText(oldFileList, noteId, attachment.attachmentId,
                    attachment.absolutePath(MyApplication.appContext))
            }
        }
    }

    private fun handleOriginalText(
        list: List<ThirdLogParagraph>?,
        noteId: String,
        oldAttachmentId: String,
        oldAttachmentPath: String,
        isInsertDb: Boolean = true
    ) {
        if (noteId.isEmpty()) {
            return
        }
        runCatching {
            val lrcData = NewLrcParser.NewLrcData()
            val lrcList = mutableListOf<NewLrcParser.ConvertItem>()
            lrcData.convertItems = lrcList
            list?.forEach { item ->
                val lrcItem = NewLrcParser.ConvertItem(
                    item.startTime, item.endTime, item.paragraph,
                    item.contactId.toIntOrNull() ?: 0, item.name
                )
                lrcList.add(lrcItem)
            }
            // A source with no paragraphs produces no file here, whereas handleMark still saves
            // its result for an empty list.
            if (lrcList.isNotEmpty()) {
                val attachment = Attachment(richNoteId = noteId, type = 21)
                attachment.subAttachment = SubAttachment(oldAttachmentId)
                val json = GsonBuilder().create().toJson(lrcData)
                saveAttachmentFile(oldAttachmentPath, attachment, json, isInsertDb)
            }
        }
    }

    private fun handleMark(
        list: List<ThirdLogParagraph>?,
        noteId: String,
        oldAttachmentId: String,
        oldAttachmentPath: String
    ) {
        if (noteId.isEmpty()) {
            return
        }
        runCatching {
            val markList = mutableListOf<MarkItem>()
            list?.forEach { paragraph ->
                if (paragraph.stamp == 1) {
                    markList.add(MarkItem(paragraph.startTime))
                }
                if (!paragraph.screenShots.isNullOrEmpty()) {
                    // Each screenshot adds a mark whose image is a FileProvider content URI for
                    // the note's thumbnail file; getUriForFile throws for paths outside the
                    // provider's configured roots, and runCatching then drops the whole mark file.
                    paragraph.screenShots?.forEach { shot ->
                        val uri = FileProvider.getUriForFile(
                            MyApplication.myApplication,
                            "com.ixlalor.note.fileprovider",
                            File(
                                MyApplication.appContext.filesDir.absolutePath + "/" + noteId + "/"
                                        + shot.attachmentId + "_thumb.png"
                            )
                        ).toString()
                        markList.add(MarkItem(paragraph.startTime, shot.imageNickName, uri))
                    }
                }
            }
            if (markList.isNotEmpty()) {
                // Numbers follow time order: a screenshot at 2000 ms and a stamp at 5000 ms get
                // defaultNo 1 and 2, whatever order they were added in.
                markList.sortBy { it.timestamp }
                var index = 1
                markList.forEach {
                    it.defaultNo = index
                    index++
                }
            }
            val markItemsJson = MarkItemParser.getMarkItemsJson(markList)
            val attachment = Attachment(richNoteId = noteId, type = 22)
            attachment.subAttachment = SubAttachment(oldAttachmentId)
            // Uses the default, so the mark attachment is inserted into the database.
            saveAttachmentFile(oldAttachmentPath, attachment, markItemsJson)
        }
    }

    private fun getThirdLogList(attachment: Attachment): List<ThirdLogParagraph>? {
        // Resolves the attachment's absolute path and delegates to the path overload.
        return getThirdLogList(attachment.absolutePath(MyApplication.appContext))
    }

    private fun getThirdLogList(path: String): List<ThirdLogParagraph>? {
        // Any parse or read exception falls through to null, as does an empty paragraph list.
        runCatching {
            val file = File(path)
            if (file.exists()) {
                val log = ThirdLogParser.parseThirdLogFromFile(file)
                if (log != null && log.thirdLogParagraph.isNotEmpty()) {
                    return log.thirdLogParagraph
                }
            }
        }
        return null
    }

    private fun saveAttachmentFile(lrcFilePath: String, attachment: Attachment, json: String, needInsertDb : Boolean = true){
        runCatching {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "saveAttachmentFile=${json}")
            // The destination comes from the new attachment, and its parent directory is created
            // when it is missing.
            val dstPath = attachment.absolutePath(MyApplication.appContext)
            val dstFile = File(dstPath)
            val parentFile = dstFile.parentFile
            if (parentFile != null && !parentFile.exists()) {
                parentFile.mkdirs()
            }
            // FileWriter replaces any existing content at that path.
            BufferedWriter(FileWriter(dstFile)).use { writer ->
                writer.write(json)
                writer.flush()
            }
            attachment.fileName = dstFile.name
            // The pair is recorded before the optional insert, and the attachment type picks the
            // map: type 21 goes to mLrcMap, anything else to mMarkMap.
            setAttachmentMap((attachment.type == 21), lrcFilePath, attachment.absolutePath(MyApplication.appContext))
            // handleAudioData and handlePasteAudioData pass false; the transform path inserts.
            if(needInsertDb){
                RichNoteRepository.insertAttachments(
                    listOf(attachment)
                )
            }
        }
    }

    private fun setAttachmentMap(oldAttachment:Attachment, newAttachment: Attachment){
        // The derived attachment's type picks the map, so a type 6 source with both derived files
        // appears once in each map.
        setAttachmentMap((newAttachment.type == 21),
            oldAttachment.absolutePath(MyApplication.appContext),
            newAttachment.absolutePath(MyApplication.appContext) )
    }

    private fun setAttachmentMap(lrcType:Boolean, oldPath:String, newPath:String){
        // An empty path on either side is never recorded.
        if(oldPath.isNotEmpty() && newPath.isNotEmpty()) {
            if (lrcType) {
                mLrcMap[oldPath] = newPath
            } else {
                mMarkMap[oldPath] = newPath
            }
        }
    }

    fun getNewLrcUri(oldUri:String):String{
        // An empty or unknown old path gives "".
        return if(oldUri.isNotEmpty() && mLrcMap.containsKey(oldUri)){
            mLrcMap[oldUri] ?: ""
        }else{
            ""
        }
    }

    fun getNewMarkUri(oldUri:String):String{
        // Same lookup as getNewLrcUri, against the mark map.
        return if(oldUri.isNotEmpty() && mMarkMap.containsKey(oldUri)){
            mMarkMap[oldUri] ?: ""
        }else{
            ""
        }
    }

}
