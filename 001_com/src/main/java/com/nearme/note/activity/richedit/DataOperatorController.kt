/*
 * Connects the rich-note editor's web view to its in-memory note model (RichData). It removes and
 * adds web items together with their sub-attachments, pastes clipboard content onto an existing
 * web node, and shares attachments or saves them to the media store. A paste first resolves the
 * clipboard into a Triple of data, attachment and sub-attachment. The code then either replaces
 * the item at its index in note.webItems and asks the NoteWebViewBridge to update or replace the
 * node with the old id, or inserts a new node and appends the item. The note's webItems and
 * subAttachments lists are changed in place, so the page and the model only stay in step if the
 * bridge calls also succeed. Clipboard work goes to RichDataClipboardManager, and statistics and
 * image copies run on GlobalScope.
 */
package com.nearme.note.activity.richedit

import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.annotation.MainThread
import com.nearme.note.MyApplication
import com.nearme.note.activity.richedit.entity.Data
import com.nearme.note.activity.richedit.entity.RichData
import com.nearme.note.activity.richedit.webview.WVAttachmentUtils
import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment
import com.nearme.note.activity.richedit.coverpaint.hasThirdLog
import com.nearme.note.activity.richedit.webview.isAudio
import com.nearme.note.activity.richedit.webview.isExternalAudio
import com.nearme.note.activity.richedit.webview.updateFileCardThumbs
import com.nearme.note.external.GlideThumbManager
import com.nearme.note.model.getFileStrFormat
import com.nearme.note.speech.utils.AudioFileUtil
import com.nearme.note.thirdlog.ThirdLogNoteBuildHelper
import com.nearme.note.util.DateUtil
import com.nearme.note.util.FileUtil
import com.nearme.note.util.FilenameUtils
import com.nearme.note.util.StatisticsUtils
import com.ixlalor.note.R
import com.oplus.note.NoteFileProvider
import com.oplus.note.data.third.ThirdLogParagraph
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.os.MediaStoreHelper2
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.repo.note.entity.CardAttr
import com.oplus.note.utils.DateFormatUtils
import com.oplus.note.utils.MediaFileUtils
import com.oplus.note.utils.ShareUtil
import com.oplus.notes.webview.container.api.FileCardData
import com.oplus.notes.webview.container.api.ImageInfo
import com.oplus.notes.webview.container.api.NoteWebViewBridge
import com.oplus.notes.webview.container.api.PaintInfo
import com.oplus.notes.webview.container.api.RecordAttr
import com.oplus.notes.webview.container.api.VideoData
import java.io.File
import java.util.Locale
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Holds no fields, so every method works only on the arguments passed in, and one instance can
 * serve any number of notes.
 */
class DataOperatorController {
    
    /**
     * Helpers that need no instance: a thumbnail hook for pasted file cards, and the naming rules
     * for saved or shared audio files.
     */
    companion object {
        /** A pasted file card's thumbnails, loaded once its node is in the page ([RichEditArgDispatcher] kind 0). */
        @JvmStatic
        fun updateFileCardThumbsForAttachment(fragment: WVNoteViewEditFragment, attachment: Attachment): Any {
            // With no context, for example when the fragment is detached, the thumbnails are
            // skipped without any error.
            fragment.context?.let { fragment.mUiHelper.updateFileCardThumbs(listOf(attachment), it, fragment) }
            // Returns Unit typed as Any so the dispatcher gets a value of one fixed type whatever
            // happened.
            return Unit
        }

        private const val TAG = "DataOperatorController"
        private const val FILE_SUFFIX_MP3 = "mp3"
        private const val FILE_SUFFIX_WAV = "wav"

        /**
         * Checks the lower-cased path for a trailing "mp3" (no dot needed); every other path maps
         * to wav. For example, "rec.MP3" gives "mp3" and "rec.m4a" gives "wav".
         */
        fun getFileSuffix(path: String): String {
            return if (path.lowercase(Locale.getDefault()).endsWith(FILE_SUFFIX_MP3)) {
                FILE_SUFFIX_MP3
            } else {
                FILE_SUFFIX_WAV
            }
        }

        /**
         * Builds the base name, without extension, for a saved or shared audio file. With speech
         * info, a record-summary type takes the attachment's file name and any other type takes
         * the phone name, or the phone number when the name is empty. An empty result falls back
         * to the audio_time string plus the formatted speech or note creation time. Callers in
         * this class pass a null attachment, so a summary note always ends up with the time-based
         * name.
         */
        fun getSaveShareAudioFileName(note: RichData, attachment: Attachment?): String {
            var recordName :String?= ""
            var recordType = 0
            // Without speech info, recordType stays 0 and recordName stays empty, so the
            // time-based fallback below is used.
            if(note.speechLogInfo != null) {
                recordType = note.speechLogInfo!!.speechType
                if (ThirdLogNoteBuildHelper.isRecordSummary(recordType)) { //纪要
                    recordName = attachment?.fileName ?: ""
                } else {
                    //非纪要
                    recordName = if(note.speechLogInfo?.phoneName.isNullOrEmpty()){
                        note.speechLogInfo?.phoneNumber
                    }else{
                        note.speechLogInfo?.phoneName
                    }
                }
                NoteLoggers.untitledLogger.log(
                    Log.DEBUG,
                    TAG,
                    "speech.createTime：${note.speechLogInfo?.createTime}, note.createTime:${note.metadata.createTime}"
                )

            }else{
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "speechLog is null")
            }

            // The fallback prefers the speech log's own creation time and uses the note's creation
            // time only when there is no speech info.
            val name =  if (recordName.isNullOrEmpty() ) {
                MyApplication.application.resources.getString(R.string.audio_time) + ' ' + DateUtil.dateFormatBySystemChange(
                    MyApplication.appContext,
                    note.speechLogInfo?.createTime ?: note.metadata.createTime
                )
            } else {
                // A summary name is a file name, so its extension is cut: the suffix that
                // getFileStrFormat(5) reports is removed together with its dot.
                if (ThirdLogNoteBuildHelper.isRecordSummary(recordType)) {
                    recordName.removeSuffix(".${recordName.getFileStrFormat(5)}")
                } else {
                    // Non-summary names are a contact label, so the note's creation date is
                    // appended to tell recordings apart, for example "<name> <date>".
                    recordName + ' ' + DateUtil.dateFormatBySystemChange(MyApplication.appContext, note.metadata.createTime)
                }

            }
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "getSaveAudioFileName")
            return name
        }
    }
    
    /**
     * Returned by delete: the removed item and each sub-attachment found for it, or null where
     * none was found, so a caller can pass them back to add or act on them.
     */
    data class DeleteResult(
        val data: Data,
        val subPaint: Attachment?,
        val subVoice: Attachment?,
        val subDoc: Attachment?,
        val subVideo: Attachment?,
    )
    
    /**
     * Only item types 4 and 2 can be deleted; a null note or null data, or any other type
     * (logged), gives false.
     */
    private fun canDelete(note: RichData?, data: Data?): Boolean {
        if (note == null) {
            return false
        }
        data ?: return false
        when (data.type) {
            4 -> {
                // no limit
            }

            2 -> {
                // no limit
            }

            else -> {
                NoteLoggers.untitledLogger.e(TAG, "delete failed! unsupported type: ${data.type}")
                return false
            }
        }
        return true
    }
    
    @MainThread
    fun delete(note: RichData?, data: Data?): DeleteResult? {
        try {
            data ?: return null
            if (!canDelete(note, data)) {
                return null
            }
            // canDelete has already returned false for a null note, so this assertion cannot fail
            // here.
            note!!

            var subPaint: Attachment? = null
            var subVoice: Attachment? = null
            var subDoc: Attachment? = null
            var subVideo: Attachment? = null

            //绘图
            subPaint = note.findSubAttachment(data, 1)
            subPaint?.let {
                note.deleteSubAttachment(it, 1)
            }

            //音频
            subVoice = note.findAudioAttachment(data)
            // One audio item can own several sub-attachment types; each delete call names the type
            // to remove, and the LRC variants remove entries linked through the audio attachment.
            subVoice?.let {
                note.deleteSubAttachment(it, 2)
                note.deleteSubAttachment(it, 5)
                note.deleteLRCSubAttachmentByAudio(it, 6)
                note.deleteSubAttachment(it, 11)
                note.deleteLRCSubAttachmentByAudio(it, 12)
                note.deleteSubAttachment(it, 14)
            }

            //文档
            subDoc = note.findDocumentAttachment(data)
            subDoc?.let {
                note.deleteSubAttachment(it, 10)
            }

            //视频
            subVideo = note.findVideoAttachment(data)
            subVideo?.let {
                note.deleteSubAttachment(it, 13)
            }

            //删除数据
            val result = note.webItems.remove(data)
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "delete: data=${data.type}, result=${result}")
            return DeleteResult(
                data,subPaint, subVoice, subDoc, subVideo,
            )
        } catch (throwable: Throwable) {
            NoteLoggers.untitledLogger.e(TAG, "delete failed!", throwable)
            return null
        }
    }


    /**
     * Uses the same type filter as canDelete: only types 4 and 2 are accepted and a null note is
     * rejected, so items that can be deleted can also be added back.
     */
    fun canAdd(note: RichData?, data: Data): Boolean {
        if (note == null) {
            return false
        }
        when (data.type) {
            4 -> {
                // no limit
            }

            2 -> {
                // no limit
            }

            else -> {
                NoteLoggers.untitledLogger.e(TAG, "add failed! unsupported type: ${data.type}")
                return false
            }
        }
        return true
    }
    
    /**
     * Adds the item only if it is not already present, so a repeated add keeps webItems free of
     * duplicates. The sub-attachment, however, is appended every time it is non-null. Returns
     * false for a null note, an unsupported type or an exception.
     */
    fun add(
        note: RichData?,
        data: Data,
        sub: Attachment?,
    ): Boolean {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "add: data=${data.type}")
        try {
            note ?: return false
            if (!canAdd(note, data)) {
                return false
            }
            if (!note.webItems.contains(data)) {
                note.webItems.add(data)
            }
            if (sub != null) {
                note.subAttachments.add(sub)
            }
            return true
        } catch (throwable: Throwable) {
            NoteLoggers.untitledLogger.e(TAG, "add failed!", throwable)
            return false
        }
    }

    /**
     * Checks three things in order: detailPosition lies within listData, dataPosition lies within
     * that paragraph's screenShots, and the screenshot there carries attachmentId. With listData
     * of size 3, detailPosition 3 fails the first check. If screenShots is null the range check is
     * skipped, but the id comparison against null then returns false.
     */
    fun canDeleteThirdLogImage(
        listData: List<ThirdLogParagraph>,
        attachmentId: String,
        dataPosition: Int,
        detailPosition: Int,
    ): Boolean {
        if (detailPosition < 0 || detailPosition >= listData.size) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "detail position error")
            return false
        }
        val screenShots = listData[detailPosition].screenShots
        if (screenShots != null && (dataPosition < 0 || dataPosition >= screenShots.size)) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "image Item position error")
            return false
        }
        if (attachmentId != screenShots?.get(dataPosition)?.attachmentId) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "delete attachmentId is not same")
            return false
        }
        return true
    }

    /**
     * Returns at once when there is no context or the id is empty. Otherwise it builds a type-9
     * attachment from the two ids and copies it on GlobalScope through the overload that takes an
     * Attachment, so the copy finishes after this call returns.
     */
    fun copyThirdLogImage(
        context: Context?,
        attachmentId: String,
        richNoteId: String,
        dataPosition: Int,
        block: (() -> Unit)? = null,
    ) {
        if (context == null || attachmentId.isEmpty()) {
            return
        }
        val attachment = Attachment(attachmentId, richNoteId, 9)
        GlobalScope.launch {
            copyThirdLogImage(context, attachment, block)
        }
    }
    
    /**
     * True only for 0 until size; with two items, position 2 or -1 gives false and logs the size.
     */
    fun indexIsInclude(note: RichData, position: Int): Boolean {
        val size = note.webItems.size
        val isInclude = (position in 0 until size)
        if (!isInclude) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "position is out array size,size:${size} position:$position")
        }
        return isInclude
    }

    /**
     * Pastes clipboard content onto an existing web item. Only image or card targets are handled:
     * a text paste goes to pasteTextData, and an image or card paste goes to pasteAttachmentData.
     * The pasted attachments are then appended to subAttachments even when no branch handled the
     * paste. Returns a Triple of nulls for a missing context, note or paste; otherwise it returns
     * the target item, its type-1 sub-attachment if it is an image, and a null third element.
     */
    fun pasteWV(
        context: Context?,
        fragment: WVNoteViewEditFragment,
        bridge: NoteWebViewBridge?,
        note: RichData?,
        data: Data,
        pasteTriple: Triple<Data?, Attachment?, Attachment?>,
    ): Triple<Data?, Attachment?, Int?> {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "pasteWV in")
        context ?: return Triple(null, null, null)
        note ?: return Triple(null, null, null)
        val webItems = note.webItems
        // indexOf gives -1 when data is not in the list, and both paste helpers use this value as
        // a list index, so the target must already be in webItems.
        val dataPosition: Int = note.webItems.indexOf(data)
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "pasteWV dataPosition=${dataPosition}")
        val (pasteData, pasteAttachment, pasteSubAttachment) = pasteTriple
        val isImg = RichData.isImageItem(data)
        if (null == pasteData) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "not pasted into clipboard")
            return Triple(null, null, null)
        }

        // isImg describes the target item and isImg2 describes the pasted item; both are needed to
        // pick the branch.
        val isImg2 = RichData.isImageItem(pasteData)
        val isCard = RichData.isCardType(pasteData)
        if (isImg || RichData.isCardType(data)) {
            // 是图片、视频或其他card时
            if (RichData.isTextType(pasteData)) {
                pasteTextData(pasteData, dataPosition, webItems, data, bridge)
            } else if (isImg2 || isCard) {
                pasteAttachmentData(
                    context,
                    fragment,
                    data,
                    Triple(pasteData, pasteAttachment, pasteSubAttachment),
                    note,
                    webItems,
                    dataPosition,
                    bridge
                )
            } else {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "there are currently no suitable pasteData types:$pasteData")
            }
        } else {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "there are currently no suitable data types:$data")
        }
        // These appends come after the web update, so the model holds the new attachments whatever
        // the bridge did with them.
        if (null != pasteAttachment) {
            note.subAttachments.add(pasteAttachment)
        }
        if (null != pasteSubAttachment) {
            note.subAttachments.add(pasteSubAttachment)
        }
        return Triple(
            data,
            if (isImg) note.findSubAttachment(data, 1) else null,
            null
        )
    }

    /**
     * Inserts a pasted item as a new node instead of replacing one. For an image item, the type of
     * pasteAttachment selects the insert: 1 for paint, 11 for a record card, 13 for a video
     * placeholder, 10 for a file card and 14 for an external audio card; any other type, or a null
     * attachment, inserts a plain image. A card item with a card inserts a card without scrolling.
     * pasteData is then appended to webItems whatever the outcome.
     */
    fun pasteAttachmentToWV(
        context: Context,
        fragment: WVNoteViewEditFragment,
        cmd: NoteWebViewBridge?,
        note: RichData,
        pasteData: Data,
        pasteAttachment: Attachment?,
        pasteSubAttachment: Attachment?,
    ) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "pasteAttachmentToWV in")
        val webItems = note.webItems
        val isImg = RichData.isImageItem(pasteData)
        val isCard = RichData.isCardType(pasteData)
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "pasteAttachmentToWV isImg=${isImg},isCard=${isCard},")
        if (isImg || isCard) {
            // 是图片、视频或其他card时
            if (isImg) {
                val uuid = pasteData.attachment
                // Matching on a nullable type sends a null pasteAttachment to the else branch, so
                // the !! in the numbered branches only run on a non-null attachment.
                when (pasteAttachment?.type) {
                    1 -> {
                        WVAttachmentUtils.insertPaint(
                            pasteAttachment!!,
                            uuid,
                            cmd,
                        )
                    }

                    11 -> {
                        WVAttachmentUtils.insertRecordCard(
                            fragment,
                            note,
                            uuid,
                            pasteAttachment!!,
                            cmd,
                        )
                    }

                    13 -> {
                        // An empty path stands in when the attachment is null, so the media query
                        // below simply finds nothing.
                        val file = pasteAttachment?.absolutePath(context) ?: ""
                        val mediaFileInfo = MediaFileUtils.queryMediaFileInfo(
                            context,
                            NoteFileProvider.getFileUri(context, file),
                        )
                        val videoDuration =
                            pasteAttachment?.extra?.audioDuration ?: 0L
                        val originPath = uuid?.relativePath() ?: ""
                        // When the media info cannot be read, no video node is inserted, yet
                        // pasteData is still appended to webItems below.
                        mediaFileInfo?.let {
                            WVAttachmentUtils.insertVideoPlaceHolder(
                                uuid,
                                cmd,
                                false,
                                originPath,
                                mediaFileInfo,
                                videoDuration,
                                false,
                            ) {
                                // Runs only after the placeholder is in the page and fills it with
                                // the real video; the duration comes from extra.audioDuration, or
                                // 0 when it is missing.
                                WVAttachmentUtils.updateVideo(
                                    context,
                                    uuid,
                                    pasteAttachment,
                                    videoDuration,
                                    fragment.webViewContainer,
                                )
                            }
                        }
                    }

                    10 -> {
                        WVAttachmentUtils.insertFileCard(
                            fragment,
                            pasteAttachment,
                            cmd,
                        ) {
                            // Thumbnails are loaded in the insert callback because they need the
                            // file-card node to exist first.
                            fragment.mUiHelper.updateFileCardThumbs(listOfNotNull(pasteAttachment), context, fragment)
                        }
                    }

                    14 -> {
                        // A null image attachment skips the external-audio insert, but the item is
                        // still added to the model.
                        if (uuid != null) {
                            WVAttachmentUtils.insertExternalAudioCard(
                                context,
                                uuid,
                                pasteAttachment!!,
                                pasteAttachment.extra?.audioDuration ?: 0L,
                                cmd,
                            )
                        }
                    }

                    else -> {
                        WVAttachmentUtils.insertImage(
                            uuid,
                            cmd,
                        )
                    }
                }
            } else {
                pasteData.card?.let {
                    val attr = CardAttr(
                        title = it.title,
                        content = it.content,
                        url = it.url,
                        cover = it.cover,
                        attachId = it.item_id,
                        sourceLabel = it.sourceLabel,
                        contentLoaded = it.contentLoaded,
                    )
                    cmd?.insertCard(attr, needScroll = false)
                }
            }
        }
        // Always appended at the end of the list, whatever position the bridge inserted the node
        // at.
        webItems.add(pasteData)
        if (null != pasteAttachment) {
            note.subAttachments.add(pasteAttachment)
        }
        if (null != pasteSubAttachment) {
            note.subAttachments.add(pasteSubAttachment)
        }
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "pasteAttachmentToWV not img or card->pasteData")
    }
    
    /**
     * Hands the copy to RichDataClipboardManager; with a null context it returns without calling
     * block.
     */
    fun copyWV(
        context: Context?,
        note: RichData,
        data: Data,
        isCopy: Boolean = true,
        block : (() -> Unit)?= null,
    ) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "copyWV in...")
        if (context == null) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "copyWV context = null")
            return
        }
        RichDataClipboardManager.copyWV(context, note, data, isCopy, block)
    }
    
    /**
     * Resolves the clipboard through RichDataClipboardManager and delivers the Triple to block,
     * which may happen later; fromExternal is passed on unchanged.
     */
    fun pasteFromClipboard(
        context: Context,
        note: RichData,
        fromExternal: Boolean = false,
        block : (Triple<Data?, Attachment?, Attachment?>) -> Unit,
    ) {
        RichDataClipboardManager.paste(context, note, fromExternal, block)
    }

    
    /**
     * Converts a given ClipData rather than the system clipboard and passes a nullable Triple to
     * block.
     */
    fun getDataAndSubAttachmentFromClipData(
        context: Context,
        richNoteId: String,
        clipData: ClipData,
        block: (Triple<Data, Attachment?, Attachment?>?) -> Unit,
    ) {
        RichDataClipboardManager.getDataAndSubAttachmentFromClipData(context, richNoteId, clipData, block)
    }

    /**
     * Puts pasteData into the list slot of the target first, then picks one bridge call from flags
     * for the target and the pasted item. Pasted files take priority. An image with a type-1
     * attachment (isPasteDataVoice) updates or replaces the node with paint. Otherwise images and
     * cards update nodes of the same kind or replace nodes of the other kind. For example, a plain
     * image pasted on a plain image calls updateImage, and an image pasted on a card calls
     * replaceNodeByImage. Combinations that match no branch change only the list.
     */
    private fun pasteAttachmentData(
        context: Context, fragment: WVNoteViewEditFragment, data: Data,
        pasteTriple: Triple<Data, Attachment?, Attachment?>,
        note: RichData?, webItems: MutableList<Data>, dataPosition: Int, cmd: NoteWebViewBridge?,
    ) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "pasteAttachmentData in dataPosition=${dataPosition}")
        val (pasteData, pasteAttachment, pasteSubAttachment) = pasteTriple
        val isPasteDataImg = RichData.isImageItem(pasteData)
        val isPasteDataCard = RichData.isCardType(pasteData)
        val isPasteDataVoice = isPasteDataImg && pasteAttachment != null && pasteAttachment.type == 1
        val isPasteDataFile = !isPasteDataVoice && isFileData(pasteAttachment)
        val isDataImg = RichData.isImageItem(data)
        val isDataCard = RichData.isCardType(data)
        // The target counts as painted only when it is an image and the note holds a type-1
        // sub-attachment under its attachment id.
        val isDataPaint = isDataImg && data.attachment?.let {
            note?.findSubAttachment(it.attachmentId, 1)
        } != null
        val pasteUUID = pasteData.attachment
        // The model slot is overwritten before and regardless of the bridge call, so a null bridge
        // still changes webItems.
        webItems[dataPosition] = pasteData
        NoteLoggers.untitledLogger.log(
            Log.DEBUG,
            TAG,
            "pasteAttachmentData ${isPasteDataImg},${isPasteDataCard}," +
                    "${isPasteDataVoice}," +
                    "${isPasteDataFile}" +
                    "${isDataImg},${isDataCard}," +
                    "${isDataPaint}," +
                    "${pasteUUID == null}"
        )
        // Web nodes are addressed by the card's item_id for cards and by the attachment id
        // otherwise; an empty id is used when neither exists.
        val dataUUID = if (isDataCard) {
            data.card?.item_id
        } else {
            data.attachment?.attachmentId
        } ?: ""
        val dataUUIDFormat = dataUUID
        if (isPasteDataFile) {
            replaceNodeByFile(context, fragment, dataUUIDFormat, pasteData, pasteAttachment, pasteSubAttachment, cmd)
        } else {
            if ((isDataImg && isDataPaint) && isPasteDataVoice) {
                updatePaint(dataUUIDFormat, pasteUUID, pasteSubAttachment, cmd)
            } else if ((isDataImg || isDataCard) && isPasteDataVoice) {
                replaceNodeByPaint(dataUUIDFormat, pasteUUID, pasteSubAttachment, cmd)
            } else {
                if (!isDataPaint && isDataImg && isPasteDataImg) {
                    updateImage(pasteUUID, cmd, data)
                } else if ((isDataPaint || isDataCard) && isPasteDataImg) {
                    replaceNodeByImage(dataUUIDFormat, pasteUUID, cmd)
                } else if (isDataCard && isPasteDataCard) {
                    updateCard(pasteData, cmd, data)
                } else if ((isDataPaint || isDataImg) && isPasteDataCard) {
                    replaceNodeByCard(pasteData, cmd, data)
                }
            }
        }
    }

    /**
     * Removes the target from webItems and asks the bridge to turn its node into the pasted text.
     * The text item itself is not added to webItems here.
     */
    private fun pasteTextData(
        pasteData: Data,
        dataPosition: Int,
        webItems: MutableList<Data>,
        data: Data,
        cmd: NoteWebViewBridge?,
    ) {
        // toString lets a null text become the string "null", which is then sent to the page.
        val pasteText = pasteData.text.toString()
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "pasteTextData pasteText=${pasteText}")
        webItems.removeAt(dataPosition)
        val isDataCard = RichData.isCardType(data)

        val dataUUID = if (isDataCard) {
            data.card?.item_id
        } else {
            data.attachment?.attachmentId
        } ?: ""
        // The third argument is null, so no completion is awaited.
        cmd?.updateNodeAttr(dataUUID, pasteText, null)
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "pasteTextData end")
    }

    /**
     * True only for a non-null attachment of type 2, 10, 11, 13 or 14; for example, type 0 or type
     * 1 gives false.
     */
    private fun isFileData(uuid: Attachment?): Boolean {
        val uuidType = uuid?.type
        return uuid != null && (uuidType in listOf(2, 11, 10, 13, 14))
    }

    /**
     * Replaces the node with id newDataUUID with an image node built from the pasted attachment;
     * the width and height default to 0 when there is no picture info.
     */
    private fun replaceNodeByImage(newDataUUID: String, uuid: Attachment?, cmd: NoteWebViewBridge?) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "replaceNodeByImage in")
        uuid?.let {
            val imageWidth = it.picture?.width ?: 0
            val imageHeight = it.picture?.height ?: 0
            val imageInfo = ImageInfo(
                src = it.relativePath(),
                attachId = uuid.attachmentId,
                width = imageWidth,
                height = imageHeight,
            )
            cmd?.replaceImage(newDataUUID, imageInfo)
        }
    }

    /**
     * Sends type 10 to the document card, type 13 to video, and types 2, 11 and 14 to the record
     * card; other types are only logged, which leaves the list slot already replaced.
     */
    private fun replaceNodeByFile(
        context: Context,
        fragment: WVNoteViewEditFragment,
        newDataUUID: String,
        pasteData: Data,
        pasteAttachment: Attachment?,
        pasteSubAttachment: Attachment?,
        cmd: NoteWebViewBridge?,
    ) {
        when (pasteAttachment?.type) {
            10 -> {
                replaceNodeByDocument(context, fragment, newDataUUID, pasteData, pasteAttachment, cmd)
            }

            13 -> {
                replaceNodeByVideo(context, newDataUUID, pasteData, pasteAttachment, cmd)
            }

            2, 11, 14 -> {
                replaceNodeByAudio(context, newDataUUID, pasteData, pasteAttachment, pasteSubAttachment, cmd)
            }

            else -> {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "replaceNodeByFile type is not support:${pasteAttachment?.type}")
            }
        }
    }

    /**
     * Needs both the cover attachment from pasteData and the video attachment; if either is
     * missing it returns without touching the node. The cover gives the image path and size, and
     * the video attachment gives the file, name, duration and creation time. Fields that cannot be
     * read fall back to 0 or an empty string, for example fileSize when the media query fails.
     */
    private fun replaceNodeByVideo(
        context: Context,
        newDataUUID: String,
        pasteData: Data,
        pasteAttachment: Attachment?,
        cmd: NoteWebViewBridge?,
    ) {
        val pasteUUID = pasteData.attachment
        if (pasteUUID == null || pasteAttachment == null) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "replaceNodeByVideo attachment is null")
            return
        }
        val file = pasteAttachment.absolutePath(context)
        val info = MediaFileUtils.queryMediaFileInfo(context, NoteFileProvider.getFileUri(context, file))
        val videoDurationLong = pasteAttachment.extra?.audioDuration ?: 0L
        val pasteUUIDRelativePath = pasteUUID.picture
        val videoData = VideoData(
            picSrc = pasteUUID.relativePath(),
            videoSrc = pasteAttachment.relativePath(),
            attachId = pasteUUID.attachmentId,
            videoAttachId = pasteAttachment.attachmentId,
            width = pasteUUIDRelativePath?.width ?: 0,
            height = pasteUUIDRelativePath?.height ?: 0,
            addToNoteTime = DateFormatUtils.formatDate(
                context,
                pasteAttachment.extra?.createTime ?: 0L,
                true,
            ),
            timeStamp = pasteAttachment.extra?.createTime ?: 0L,
            fileName = pasteAttachment.fileName ?: "",
            fileSize = info?.fileSize ?: 0L,
            duration = videoDurationLong,
        )
        cmd?.updateVideo(newDataUUID, videoData, null)
    }

    /**
     * Builds a file card from the pasted document attachment: the image from pasteData's
     * attachment, and the size, type, URL, default thumbnail and modification date from the
     * document file. It updates the node with an empty callback object and then asks for real
     * thumbnails. The picture size is read from the document attachment, not from the cover.
     */
    private fun replaceNodeByDocument(
        context: Context,
        fragment: WVNoteViewEditFragment,
        newDataUUID: String,
        pasteData: Data,
        pasteAttachment: Attachment?,
        cmd: NoteWebViewBridge?,
    ) {
        val pasteUUID = pasteData.attachment
        if (pasteUUID == null || pasteAttachment == null) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "replaceNodeByDocument attachment is null")
            return
        }
        val docTitle = pasteAttachment.fileName ?: ""
        val docPath = pasteAttachment.absolutePath(context)
        val pasteUUIDRelativePath = pasteAttachment.picture
        val fileCardData = FileCardData(
            src = pasteUUID.relativePath(),
            attachId = pasteUUID.attachmentId,
            docAttachId = pasteAttachment.attachmentId,
            fileName = docTitle,
            filePath = docPath,
            fileSize = pasteAttachment.getFileSize(context),
            fileDate = DateFormatUtils.formatDate(
                context,
                AudioFileUtil.getFileModifiedTime(docPath),
                true,
            ),
            fileType = pasteAttachment.type.toString(),
            fileUrl = pasteAttachment.url,
            picWidth = pasteUUIDRelativePath?.width ?: 0,
            picHeight = pasteUUIDRelativePath?.height ?: 0,
            docThumbnail = GlideThumbManager.getDefaultThumbnail(context, docTitle),
        )
        cmd?.updateFileCard(newDataUUID, fileCardData, object : FileCardUpdateCallback {})
        fragment.mUiHelper.updateFileCardThumbs(listOf(pasteAttachment), context, fragment)
    }

    /**
     * Builds a record card for the pasted audio. The fourth positional argument marks whether the
     * sub-attachment file passes hasThirdLog, and the same flag sets isAsrAudio. Without a
     * sub-attachment both flags are false and asrAttachId is null. The duration comes from the
     * audio attachment's extra, and the picture size comes from the cover attachment.
     */
    private fun replaceNodeByAudio(
        context: Context, newDataUUID: String,
        pasteData: Data,
        pasteAttachment: Attachment?,
        pasteSubAttachment: Attachment?,
        cmd: NoteWebViewBridge?,
    ) {
        val pasteUUID = pasteData.attachment
        if (pasteUUID == null || pasteAttachment == null) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "replaceNodeByAudio attachment is null")
            return
        }
        val path = pasteSubAttachment?.absolutePath(context)
        val isAudioWithThirdLog = path?.let { hasThirdLog(it) } ?: false
        val audioName = pasteAttachment.fileName ?: ""

        val pasteUUIDPicture = pasteAttachment.extra
        val pasteAttachmentPicture = pasteUUID.picture

        val recordAttr = RecordAttr(
            src = pasteUUID.relativePath(),
            attachId = pasteUUID.attachmentId,
            title = audioName,
            isAudioWithThirdLog,
            hasMarks = false,
            currentTime = 0L,
            duration = pasteUUIDPicture?.audioDuration ?: 0L,
            recordId = pasteAttachment.attachmentId,
            picWidth = pasteAttachmentPicture?.width ?: 0,
            picHeight = pasteAttachmentPicture?.height ?: 0,
            isSpeechAudio = false,
            isAsrAudio = isAudioWithThirdLog,
            asrAttachId = pasteSubAttachment?.attachmentId,
            state = 0,
        )
        cmd?.updateRecord(newDataUUID, recordAttr, null)
    }

    /**
     * Turns the node with id newDataUUID into a paint node. It needs the pasted image and its
     * sub-attachment; the sub-attachment's path becomes dataPath and the image's path becomes
     * imagePath. The image size is converted to Float, with 0 when it is unknown.
     */
    private fun replaceNodeByPaint(
        newDataUUID: String,
        pasteUUID: Attachment?,
        pasteSubAttachment: Attachment?,
        cmd: NoteWebViewBridge?,
    ) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "replaceNodeByPaint in")
        if (pasteUUID == null || pasteSubAttachment == null) return
        val imageWidth = pasteUUID.picture?.width ?: 0
        val imageHeight = pasteUUID.picture?.height ?: 0
        val paintInfo = PaintInfo(
            attachId = pasteUUID.attachmentId,
            paintId = pasteSubAttachment.attachmentId,
            dataPath = pasteSubAttachment.relativePath(),
            imagePath = pasteUUID.relativePath(),
            imageWidth = imageWidth.toFloat(),
            imageHeight = imageHeight.toFloat(),
        )
        cmd?.updatePaint(newDataUUID, paintInfo, null)
    }

    /**
     * Replaces the target node with the pasted card. The target is addressed by its attachment id,
     * or by an empty id when it has none.
     */
    private fun replaceNodeByCard(pasteData: Data, cmd: NoteWebViewBridge?, data: Data) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "replaceNodeByCard in attachId=${pasteData.card?.item_id}")
        pasteData.card?.let { webCard ->
            val attr = CardAttr(
                title = webCard.title,
                content = webCard.content,
                url = webCard.url,
                cover = webCard.cover,
                attachId = webCard.item_id,
                packageName = webCard.package_name,
                sourceLabel = webCard.sourceLabel,
                contentLoaded = webCard.contentLoaded,
            )
            val dataUUID = data.attachment?.attachmentId ?: ""
            cmd?.replaceCard(attr, dataUUID, null)
        }
    }

    /**
     * Updates the target image node, found by its attachment id, with the new picture. uiListener
     * runs in the bridge's completion callback, not right after this call. A null attachment
     * leaves the node unchanged and never runs the listener.
     */
    fun updateImage(
        uuid: Attachment?,
        cmd: NoteWebViewBridge?,
        data: Data,
        shouldScroll: Boolean = true,
        uiListener: (() -> Unit)? = null
    ) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "updateImage in, shouldScroll=$shouldScroll")
        uuid?.let {
            val imageWidth = it.picture?.width ?: 0
            val imageHeight = it.picture?.height ?: 0
            val imageInfo = ImageInfo(
                src = it.relativePath(),
                attachId = uuid.attachmentId,
                width = imageWidth,
                height = imageHeight,
            )
            cmd?.updateImage(data.attachment?.attachmentId ?: "", imageInfo) { uiListener?.invoke() }
        }
    }

    /**
     * Updates a card node that keeps its id, the target card's item_id, with the pasted card's
     * fields.
     */
    private fun updateCard(pasteData: Data, cmd: NoteWebViewBridge?, data: Data) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "updateCard in")
        pasteData.card?.let {
            val attr = CardAttr(
                title = it.title,
                content = it.content,
                url = it.url,
                cover = it.cover,
                attachId = it.item_id,
                packageName = it.package_name,
                sourceLabel = it.sourceLabel,
            )
            cmd?.updateCard(attr, data.card?.item_id ?: "", null)
        }
    }

    /**
     * Builds the same PaintInfo as replaceNodeByPaint and sends it through the same bridge call;
     * the branch in pasteAttachmentData is the only difference. Missing inputs return silently.
     */
    private fun updatePaint(
        newDataUUID: String,
        uuid: Attachment?,
        pasteSubAttachment: Attachment?,
        cmd: NoteWebViewBridge?,
    ) {
        if (uuid == null || pasteSubAttachment == null) return
        val imageWidth = uuid.picture?.width ?: 0
        val imageHeight = uuid.picture?.height ?: 0
        val paintInfo = PaintInfo(
            attachId = uuid.attachmentId,
            paintId = pasteSubAttachment.attachmentId,
            dataPath = pasteSubAttachment.relativePath(),
            imagePath = uuid.relativePath(),
            imageWidth = imageWidth.toFloat(),
            imageHeight = imageHeight.toFloat(),
        )
        cmd?.updatePaint(newDataUUID, paintInfo, null)
    }

    /**
     * Picks how to share: text with no items shares text only, one item with no text shares that
     * item alone, and anything else, such as text plus one item or several items, goes through the
     * multi-share intent. A null note or context, or empty text with no items, does nothing.
     */
    fun shareTextAndAttachments(context: Context?, note: RichData?, text: String, data: List<Data>) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "shareTextAndAttachments in")
        note ?: return
        if (context == null) {
            return
        }
        if (text.isEmpty() && data.isEmpty()) {
            return
        }
        when {
            text.isNotEmpty() && data.isEmpty() -> {
                shareTextOnly(context, text)
            }

            text.isEmpty() && (data.size == 1) -> {
                shareWVAttachment(context, note, data.first())
            }

            else -> {
                shareTextAndMultiAttachments(context, note, text, data)
            }
        }
    }

    /**
     * Shares one item, trying in order audio, document, video, a painted image, a plain image of
     * type 0, and finally a type-4 card as its URL text; other items are only logged. A statistics
     * event is sent on GlobalScope for the first non-null among audio, document and video, without
     * waiting for it.
     */
    fun shareWVAttachment(context: Context?, note: RichData, data: Data) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "shareWVAttachment in")
        if (context == null) {
            return
        }
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "shareWVAttachment start to share attachment: $data")
        val pasteUUID = data.attachment
        val audio = note.findAudioAttachment(data)
        val doc = note.findDocumentAttachment(data)
        val video = note.findVideoAttachment(data)
        val subPaint = note.findSubAttachment(data, 1)

        arrayOf(audio, doc, video)
            .firstOrNull { it != null }?.let { attachment ->
                GlobalScope.launch {
                    StatisticsUtils.setEventClickAttachmentsMenu(context, attachment.type, 5, true)
                }
            }

        when {
            audio != null -> {
                val path = audio.absolutePath(context)
                // Type-5 audio ignores its stored file name and is shared under the generated
                // time-based name with an mp3 or wav suffix.
                if (audio.type == 5) {
                    ShareUtil.shareAudio(context, generateAudioDisplayName(note, path), path)
                } else {
                    ShareUtil.shareAudio(context, generateDisplayName(audio, note, path), path)
                }
            }

            doc != null -> {
                val absolutePath = doc.absolutePath(context)
                ShareUtil.shareFile(context, generateDisplayName(doc, note, absolutePath), File(absolutePath))
            }

            video != null -> {
                val absolutePath = video.absolutePath(context)
                ShareUtil.shareFile(context, generateDisplayName(video, note, absolutePath), File(absolutePath))
            }

            // For an image with a type-1 sub-attachment, the type-19 entry under that
            // sub-attachment's id is shared instead of the original, but only when its file exists
            // on disk.
            subPaint != null && pasteUUID != null && pasteUUID.type == 0 -> { // 加入图片需要考虑画笔的情况
                val paintAttachment = note.findSubAttachment(subPaint.attachmentId, 19)
                var sharePath = pasteUUID.absolutePath(context)
                paintAttachment?.let {
                    if (FileUtil.isFileExist(it.absolutePath(context))) {
                        sharePath = it.absolutePath(context)
                    }
                }
                ShareUtil.shareImage(context, sharePath)
            }

            pasteUUID != null && pasteUUID.type == 0 -> {   // 增加图片兼容情况
                val path = pasteUUID.absolutePath(context)
                ShareUtil.shareImage(context, path)
            }

            // A card has no file, so its URL is shared as text, or an empty string when the card
            // is missing.
            data.type == 4 -> {
                ShareUtil.shareText(context, data.card?.url ?: "", null)
            }

            else -> {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "shareWVAttachment share no support type")
            }
        }
    }

    /**
     * Collects one file per item into a map keyed by absolute path. Items that point to the same
     * file therefore collapse into one entry, and the last item's name wins. Paths for which no
     * share URI can be made are skipped. Any failure while building or starting the chooser is
     * logged and swallowed.
     */
    private fun shareTextAndMultiAttachments(
        context: Context,
        note: RichData,
        text: String,
        attachments: List<Data>
    ) {
        val shareList = HashMap<String, String>()
        for (attachment in attachments) {
            var share :Attachment?= null
            when {
                RichData.isAudioItem(attachment, note.subAttachments) -> {
                    share = note.findAudioAttachment(attachment)
                }
                RichData.isFileCardItem(attachment, note.subAttachments) -> {
                    share = note.findDocumentAttachment(attachment)
                }
                RichData.isVideoItem(attachment, note.subAttachments) -> {
                    share = note.findVideoAttachment(attachment)
                }
                // For an image, a type-19 file linked through the type-1 sub-attachment replaces
                // the original only if the file exists; otherwise the original image is shared.
                RichData.isImageItem(attachment) -> {
                    share = attachment.attachment
                    attachment.attachment?.let { uuid ->
                        val sub = note.findSubAttachment(uuid.attachmentId, 1)
                        sub?.let {
                            val paint = note.findSubAttachment(it.attachmentId, 19)
                            if (paint != null && FileUtil.isFileExist(paint.absolutePath(context))) {
                                share = paint
                            }
                        }
                    }
                }
            }
            share?.let {
                val path = it.absolutePath(context)
                shareList[path] = generateDisplayName(it, note, path)
            }

        }

        runCatching {
            val uris = ArrayList<Uri>()
            for ((path, name) in shareList) {
                ShareUtil.getShareUri(context, name, File(path))?.let { uris.add(it) }
            }
            val intent = Intent(Intent.ACTION_SEND_MULTIPLE)
            // The wildcard type lets one intent carry mixed audio, video, document and image
            // files.
            intent.type = "*/*"
            // Without this flag the receiving app could not read the content URIs in EXTRA_STREAM.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
            intent.putExtra(Intent.EXTRA_TEXT, text)
            val chooser = Intent.createChooser(
                intent,
                context.getString(com.oplus.note.baseres.R.string.rich_note_share)
            )
            ShareUtil.prepareChooserIntent(context, chooser)
            NoteLoggers.untitledLogger.log(Log.DEBUG, "ShareHelper", "shareTextAndFiles: start")
            context.startActivity(chooser)
        }.onFailure {
            NoteLoggers.untitledLogger.e("ShareHelper", "shareTextAndFiles failed!", it)
        }
    }

    private fun shareTextOnly(context: Context, text: String) {
        ShareUtil.shareText(context, text, null)
    }

    /**
     * Shares the image stored for a type-9 attachment built from the two ids; a null context or
     * empty id does nothing.
     */
    fun shareThirdLogImage(context: Context?, attachmentId: String, richNoteId: String, dataPosition: Int) {
        if (context == null || attachmentId.isEmpty()) {
            return
        }

        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "start to share attachment")

        val attachment = Attachment(attachmentId, richNoteId, 9)
        if (attachment.type == 9) {
            ShareUtil.shareImage(context, attachment.absolutePath(context))
        }
    }

    /**
     * Inserts the type-9 image file into the media store. block receives true only from the insert
     * callback; with a null context or empty id it is never called.
     */
    fun saveThirdLogImage(
        context: Context?,
        attachmentId: String,
        richNoteId: String,
        dataPosition: Int,
        block : ((Boolean) -> Unit)?= null,
    ) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "saveThirdLogImage")
        if (context == null || attachmentId.isEmpty()) {
            return
        }

        val attachment = Attachment(attachmentId, richNoteId, 9)
        val path = attachment.absolutePath(context)
        MediaStoreHelper2.insertImageWithCallback(context, path) { _ ->
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "insertImage success")
            block?.invoke(true)
        }
    }

    /**
     * Saves one item to the media store and returns true when the insert gives back a URI. It
     * tries audio, document, video and then image items; any other item gives false. Only the
     * non-type-5 audio branch catches its own exceptions, so failures in the other branches reach
     * the caller.
     */
    suspend fun saveWVAttachment(
        context: Context?,
        note: RichData,
        data: Data
    ): Boolean {
        if (context == null) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "saveWVAttachment context == null")
            return false
        }
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "saveWVAttachment start")
        val audio = note.findAudioAttachment(data)
        val doc = note.findDocumentAttachment(data)
        val video = note.findVideoAttachment(data)
        val subPaint = note.findSubAttachment(data, 1)
        val pasteUUID = data.attachment

        arrayOf(audio, doc, video)
            .firstOrNull()?.let { attachment ->
                GlobalScope.launch {
                    StatisticsUtils.setEventClickAttachmentsMenu(context, attachment.type, 4, true)
                }
            }

        when {
            audio != null -> {
                if (audio.type == 5) {
                    StatisticsUtils.setEventCallSummaryAudioSave(context)
                    // A null attachment means a summary note ends up with the time-based name.
                    val shareAudioFileName = getSaveShareAudioFileName(note, null)
                    val path = audio.absolutePath(context)
                    val uri = MediaStoreHelper2.insertAudio(context, shareAudioFileName, path)
                    return uri != null
                } else {
                    return try {
                        var name = audio.fileName
                        if (name == null) {
                            name = getSaveShareAudioFileName(note, null)
                        }
                        // Strips an extension before insertion, for example "memo.m4a" becomes
                        // "memo".
                        val idx = FilenameUtils.indexOfExtension(name)
                        if (idx != -1) {
                            name = name.substring(0, idx)
                        }
                        val path = audio.absolutePath(context)
                        val uri = MediaStoreHelper2.insertAudio(context, name, path)
                        uri != null
                    } catch (throwable: Throwable) {
                        NoteLoggers.untitledLogger.e(TAG, "saveWVAttachment error${throwable.message}")
                        false
                    }
                }
            }

            doc != null -> {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "save file name is ${doc.fileName}")
                val path = doc.absolutePath(context)
                val uri = MediaStoreHelper2.insertFile(context, doc.fileName ?: "", path)
                return uri != null
            }

            video != null -> {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "save file name is ${video.fileName}")
                val file = video.absolutePath(context)
                val mediaFileInfo = MediaFileUtils.queryMediaFileInfo(
                    context,
                    NoteFileProvider.getFileUri(context, file),
                )
                // The video insert needs the MIME type from the media query, so an unreadable file
                // is reported as a failure.
                if (mediaFileInfo == null) {
                    Log.e(TAG, "saveWVAttachment: error info is null")
                    return false
                }
                val path = video.absolutePath(context)
                val uri = MediaStoreHelper2.insertVideo(context, video.fileName ?: "", path, mediaFileInfo.mimeType)
                return uri != null
            }

            // When the type-19 file linked through the type-1 sub-attachment exists, it is saved
            // instead of the original image.
            RichData.isImageItem(data) -> { // 加入图片需要考虑画笔的情况
                if (subPaint != null) {
                    val paintAttachment = note.findSubAttachment(subPaint.attachmentId, 19)
                    if (paintAttachment != null && FileUtil.isFileExist(paintAttachment.absolutePath(context))) {
                        val uri = MediaStoreHelper2.insertImage(context, paintAttachment.absolutePath(context))
                        return uri != null
                    }
                }
                // An image item without an attachment tries an insert with an empty path.
                val path = pasteUUID?.absolutePath(context) ?: ""
                val uri = MediaStoreHelper2.insertImage(context, path)
                return uri != null
            }

            else -> {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "save done")
            }
        }
        return false
    }

    /**
     * Saves items one at a time in list order and counts the successes; with three items where one
     * fails, the result is 2. An exception thrown by saveWVAttachment stops the loop and reaches
     * the caller.
     */
    suspend fun saveWVAttachments(
        context: Context?,
        note: RichData,
        datas: List<Data>
    ): Int {
        var successCount = 0
        for (data in datas) {
            if (saveWVAttachment(context, note, data)) ++successCount
        }
        return successCount
    }

    /**
     * Uses the attachment's own file name. Only audio or external audio with a null or empty name
     * gets the generated name with a suffix; any other attachment with no name gives an empty
     * string.
     */
    private fun generateDisplayName(uuid: Attachment, note: RichData, path: String): String {
        var displayName = uuid.fileName
        if (displayName.isNullOrEmpty() && (uuid.isAudio() || uuid.isExternalAudio())) {
            displayName = generateAudioDisplayName(note, path)
        }
        return displayName ?: ""
    }

    private fun generateAudioDisplayName(note: RichData, path: String): String {
        // Produces "<base>.mp3" or "<base>.wav", with the suffix chosen from the file path by
        // getFileSuffix.
        return "${getSaveShareAudioFileName(note, null)}.${getFileSuffix(path)}"
    }


}
