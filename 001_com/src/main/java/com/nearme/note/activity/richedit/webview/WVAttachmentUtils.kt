/*
 * Turns note attachments (images, paints, audio and video, file, contact and schedule cards) into
 * the data objects that the web editor's bridge takes, and hands them over. Most functions read
 * ids, relative paths and picture sizes from Attachment objects, build one bridge object and make
 * one bridge call, or make none when the bridge is null. insertRecordCard runs work on IO in the
 * fragment's lifecycle scope and then updates the fragment's audio player helper.
 * deleteOldPaintAttachments edits the view model's RichData and queues file paths in its deleted
 * list for removal later.
 */
package com.nearme.note.activity.richedit.webview

import com.nearme.note.activity.richedit.coverpaint.getAsrAttachmentPath
import com.nearme.note.activity.richedit.coverpaint.hasThirdLog
import com.nearme.note.activity.richedit.coverpaint.getCardTitle
import com.nearme.note.activity.richedit.coverpaint.hasCallLogs
import com.nearme.note.activity.richedit.coverpaint.hasMarks
import android.content.Context
import android.graphics.BitmapFactory
import android.util.Log
import androidx.lifecycle.lifecycleScope
import com.google.gson.Gson
import com.nearme.note.MyApplication
import com.nearme.note.activity.richedit.NoteViewRichEditViewModel
import com.nearme.note.activity.richedit.coverpaint.isMarkFileValid
import com.nearme.note.activity.richedit.entity.Data
import com.nearme.note.activity.richedit.entity.RichData
import com.nearme.note.activity.richedit.entity.findFirstIdentifyVoiceItemIndex
import com.nearme.note.activity.richedit.entity.findNewRecordItemIndex
import com.nearme.note.activity.richedit.entity.findSpeechAudioItemIndex
import com.nearme.note.speech.utils.AudioFileUtil
import com.nearme.note.thirdlog.CombinedCardHelper
import com.oplus.note.audioplayer.AudioPlayerManager
import com.oplus.note.data.CombinedCard
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.repo.note.entity.Picture
import com.oplus.notes.webview.container.api.AudioInfo
import com.oplus.notes.webview.container.api.ContactCardAttr
import com.oplus.notes.webview.container.api.FileCardData
import com.oplus.notes.webview.container.api.ImageInfo
import com.oplus.notes.webview.container.api.NoteWebViewBridge
import com.oplus.notes.webview.container.api.PaintInfo
import com.oplus.notes.webview.container.api.RecordAttr
import com.oplus.notes.webview.container.api.RecordAttrNew
import com.oplus.notes.webview.container.api.ScheduleCardAttr
import com.oplus.notes.webview.container.api.VideoData
import com.oplus.notes.webviewcoverpaint.container.api.WebEditorContainer
import com.ixlalor.note.R
import com.oplus.note.external.MediaFileInfo
import com.oplus.note.utils.DateFormatUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Stateless holder of static helpers; each function takes the bridge, context and attachments it
 * needs as arguments, so calls do not depend on one another's order.
 */
object WVAttachmentUtils {

    /**
     * Delay in milliseconds between the bridge confirming a record card insert and the fragment's
     * autoSaveTask running in insertRecordCard.
     */
    const val DELAY_500 = 500L

    /**
     * Only builds the card data and does not insert it. It returns null when there is no picture
     * attachment. The picture supplies src, attachid and size, and the audio subAttachment
     * supplies recordid, duration and the ASR id.
     */
    @JvmStatic
    fun saveRecorderCard(
        fragment: WVNoteViewEditFragment,
        picAttachment: Attachment?,
        subAttachment: Attachment
    ): RecordAttrNew? {
        // The picture attachment's id identifies the card, so a null picAttachment ends here with
        // null.
        val attachmentId = picAttachment?.attachmentId ?: return null
        // A missing extra or asrAttachId becomes an empty string rather than null.
        val asrAttachId = subAttachment.extra?.asrAttachId.orEmpty()
        // Without extra data the duration falls back to 0 ms.
        val audioDuration = subAttachment.extra?.audioDuration ?: 0L
        NoteLoggers.logger.log(Log.DEBUG, "AudioUIExtension", "audioDuration:$audioDuration")
        // Marks are never shown on a card built here.
        val showMarks = false
        // Call logs count only when the fragment still has a context and hasThirdLog finds them at
        // the ASR attachment path; a detached fragment gives false.
        val asrHasThirdLog = fragment.context?.let { ctx ->
            hasThirdLog(subAttachment.getAsrAttachmentPath(ctx))
        } ?: false
        val hasCallLogs = asrHasThirdLog
        // Title comes from the fragment's resources, so the fragment must be attached or
        // getResources throws.
        val title = fragment.resources.getString(R.string.speech_record_audio_content)
        return RecordAttrNew(
            src = picAttachment.relativePath(),
            attachid = attachmentId,
            title = title,
            hasCallLogs = hasCallLogs,
            hasMarks = showMarks,
            currentTime = 0,
            duration = audioDuration,
            recordid = subAttachment.attachmentId,
            picwidth = picAttachment.picture?.width ?: 0,
            picheight = picAttachment.picture?.height ?: 0,
            isSpeechAudio = true, // 直接录制
            isAsrAudio = true,
            asrAttachId = asrAttachId,
            state = 0
        )
    }

    /**
     * Inserts an audio card for an outside file: it has no call logs, no marks and no ASR link,
     * and its file name, size and creation date are shown.
     */
    @JvmStatic
    fun insertExternalAudioCard(
        context: Context?,
        picAttachment: Attachment,
        subAttachment: Attachment,
        duration: Long,
        jsBridge: NoteWebViewBridge?,
        isRestoreState: Boolean = false,
        isResize: Boolean = true
    ) {
        // File size is looked up only when a context is given, and otherwise is 0. A missing
        // createTime is formatted as time 0.
        val data = RecordAttr(
            src = picAttachment.relativePath(),
            attachId = picAttachment.attachmentId,
            title = subAttachment.fileName ?: "",
            hasCallLogs = false,
            hasMarks = false,
            currentTime = 0,
            duration = duration,
            recordId = subAttachment.attachmentId,
            picWidth = picAttachment.picture?.width ?: 0,
            picHeight = picAttachment.picture?.height ?: 0,
            isSpeechAudio = false,
            isAsrAudio = false,
            asrAttachId = "",
            state = 0,
            fileSize = context?.let { subAttachment.getFileSize(it) } ?: 0,
            fileDate = DateFormatUtils.formatDate(
                context, subAttachment.extra?.createTime ?: 0, true
            ),
            fileName = subAttachment.fileName ?: "",
            isExternal = true
        )
        // The two trailing nulls leave the insert position and the completion callback unset, so
        // nothing runs after the card is placed.
        jsBridge?.insertRecord(data, isRestoreState, isResize, false, null, null)
    }

    /**
     * Inserts one contact card for each contact in the note's combined card whose attId equals the
     * audio picture's id. When nothing matches, nothing is inserted.
     */
    @JvmStatic
    fun insertContactCard(
        context: Context,
        richData: RichData,
        data: Data,
        pictureAudio: Attachment?,
        jsBridge: NoteWebViewBridge?,
        isResize: Boolean = false
    ) {
        // Returns quietly when the data item has no attachment, because the card needs its id.
        val attachmentId = data.attachment?.attachmentId ?: return
        // combinedCard is stored as JSON text and parsed with Gson each call. With no speech log
        // info or no JSON, the function returns before inserting anything.
        val contactCard =
            richData.speechLogInfo?.combinedCard?.let {
                Gson().fromJson(it, CombinedCard::class.java)
            } ?: return
        // A null cardContacts list means no cards.
        contactCard.cardContacts?.forEach {
            // With a null pictureAudio the comparison is against null, so only contacts whose
            // attId is null match.
            if (it.attId == pictureAudio?.attachmentId) {
                val attr = ContactCardAttr(
                    attachId = attachmentId,
                    cardName = context.getString(R.string.contact),
                    copy = context.getString(R.string.card_copy),
                    name = it.name ?: "",
                    phone = it.phone ?: "",
                    position = it.position ?: "",
                    company = it.company ?: "",
                    call = context.getString(R.string.contact_call),
                    save = context.getString(R.string.contact_save),
                    picWidth = data.attachment?.picture?.width ?: 0,
                    picHeight = data.attachment?.picture?.height ?: 0,
                    src = data.attachment?.relativePath() ?: "",
                )
                // isResize doubles as needFocus here.
                jsBridge?.insertContactCard(
                    attr = attr,
                    needFocus = isResize,
                    callback = null
                )
            }
        }
    }

    /**
     * Same flow as insertContactCard, but walks cardSchedules and fills event, time text and
     * location.
     */
    @JvmStatic
    fun insertScheduleCard(
        context: Context,
        richData: RichData,
        data: Data,
        pictureAudio: Attachment?,
        jsBridge: NoteWebViewBridge?,
        isResize: Boolean = false
    ) {
        // Returns when the data item has no attachment id to give the card.
        val attachmentId = data.attachment?.attachmentId ?: return
        // Parses the same combinedCard JSON as insertContactCard; with no speech log info or no
        // JSON, nothing is inserted.
        val contactCard =
            richData.speechLogInfo?.combinedCard?.let {
                Gson().fromJson(it, CombinedCard::class.java)
            } ?: return
        contactCard.cardSchedules?.forEach {
            // Only schedules tied to the given audio picture's id get a card.
            if (it.attId == pictureAudio?.attachmentId) {
                val attr = ScheduleCardAttr(
                    attachId = attachmentId,
                    cardName = context.getString(R.string.schedule),
                    copy = context.getString(R.string.card_copy),
                    name = it.event ?: "",
                    time = CombinedCardHelper.getTimeText(context, it),
                    address = it.location ?: "",
                    addEvent = context.getString(R.string.schedule_add),
                    navigate = context.getString(R.string.schedule_dest),
                    picWidth = data.attachment?.picture?.width ?: 0,
                    picHeight = data.attachment?.picture?.height ?: 0,
                    src = data.attachment?.relativePath() ?: "",
                )
                jsBridge?.insertScheduleCard(
                    attr = attr,
                    needFocus = isResize,
                    callback = null
                )
            }
        }
    }

    /**
     * 移除旧涂鸦对应的子附件，并把其文件路径加入[NoteViewRichEditViewModel.mDeletedAttachmentList]
     */
    @JvmStatic
    fun deleteOldPaintAttachments(
        context: Context,
        viewModel: NoteViewRichEditViewModel,
        noteId: String,
        oldPaintId: String?
    ) {
        // Level DEBUG; the later logs pass 3, the same level written as a number.
        NoteLoggers.logger.log(Log.DEBUG, "AudioUIExtension", "deleteOldPaintAttachments:$oldPaintId")
        // Neither null nor an empty id can match a sub attachment, so both end the call with
        // nothing changed.
        if (oldPaintId.isNullOrEmpty()) {
            return
        }
        // Each lookup is by paint id and sub type. The found attachment is kept so that its
        // absolute path can be queued after it leaves the list.
        val oldPictureAttachment = viewModel.mRichData?.findSubAttachment(
            oldPaintId, 16
        )
        // Removal uses the object found above, so only that one entry goes.
        if (oldPictureAttachment != null) {
            viewModel.mRichData?.subAttachments?.remove(oldPictureAttachment)
        }

        val oldFileAttachment = viewModel.mRichData?.findSubAttachment(
            oldPaintId, 18
        )
        if (oldFileAttachment != null) {
            viewModel.mRichData?.subAttachments?.remove(oldFileAttachment)
        }
        // Logs the id and the associate id of the file sub attachment found, or null when none was
        // found.
        NoteLoggers.logger.log(
            3, "AudioUIExtension",
            "deleteOldPaintAttachments:${oldFileAttachment?.attachmentId}"
        )
        NoteLoggers.logger.log(
            3, "AudioUIExtension",
            "deleteOldPaintAttachments:${oldFileAttachment?.subAttachment?.associateAttachmentId}"
        )

        // A third sub attachment, looked up by type 19, is removed and its path queued in the same
        // way.
        val gifAttachment = viewModel.mRichData?.findSubAttachment(
            oldPaintId, 19
        )
        if (gifAttachment != null) {
            viewModel.mRichData?.subAttachments?.remove(gifAttachment)
        }

        // 删除逻辑
        viewModel.mRichData?.deleteSubAttachment(oldPaintId, 1)
        // Also clears sub attachments that point at the old paint through their associate id, for
        // the two types given.
        viewModel.mRichData?.deleteSubAttachmentByAssociateId(
            oldPaintId, 16
        )
        viewModel.mRichData?.deleteSubAttachmentByAssociateId(oldPaintId, 0)

        // 保存删除逻辑
        val paintPath = getAttachmentAbsolutePath(
            context,
            noteId,
            oldPaintId,
            1
        )
        // getAttachmentAbsolutePath gives null only for a null context or id, and the id is
        // non-empty here, so in practice both paths are queued.
        if (paintPath != null) {
            viewModel.mDeletedAttachmentList.add(paintPath)
        }
        // The same path lookup with type 17, for a second file of the old paint.
        val paintSubPath = getAttachmentAbsolutePath(
            context,
            noteId,
            oldPaintId,
            17
        )
        if (paintSubPath != null) {
            viewModel.mDeletedAttachmentList.add(paintSubPath)
        }

        // 保存删除逻辑
        oldPictureAttachment?.let { viewModel.mDeletedAttachmentList.add(it.absolutePath(context)) }
        // The attachments removed earlier still carry their own type and note, so their paths can
        // be computed after removal.
        oldFileAttachment?.let { viewModel.mDeletedAttachmentList.add(it.absolutePath(context)) }
        gifAttachment?.let { viewModel.mDeletedAttachmentList.add(it.absolutePath(context)) }
    }

    /**
     * Makes an Attachment with just the id, note id and type, and returns its absolutePath. A path
     * can be had without finding the attachment in RichData. Null context or id gives null.
     */
    @JvmStatic
    fun getAttachmentAbsolutePath(
        context: Context?,
        noteGuid: String,
        attachmentId: String?,
        type: Int
    ): String? {
        if (context == null) {
            return null
        }
        if (attachmentId == null) return null
        return Attachment(
            attachmentId = attachmentId,
            richNoteId = noteGuid,
            type = type
        ).absolutePath(
            context
        )
    }

    /**
     * Like insertPaint but also passes the compressed image's id. The stroke attachment supplies
     * the shown image and its size, and preview supplies the preview id and URL.
     */
    @JvmStatic
    fun insertNewPaint(
        paintAttachment: Attachment,
        stroke: Attachment?,
        compressImage: Attachment?,
        jsBridge: NoteWebViewBridge?,
        isRestoreState: Boolean = true,
        isResize: Boolean = false,
        isMoveCursor: Boolean = true,
        isFromCoverPaint: Boolean = false,
        preview: Attachment? = null,
        callback: ((String) -> Unit)? = null
    ) {
        // Without a bridge nothing is built, and the callback never runs.
        if (jsBridge == null) return
        // A missing stroke or picture gives 0 for both sizes and an empty image path and attachId.
        val picture = stroke?.picture
        // The positional false and the single-space string follow isFromCoverPaint in the bridge's
        // parameter order, and are the same in both paint inserts.
        jsBridge.insertPaint(
            PaintInfo(
                dataPath = paintAttachment.relativePath(),
                attachId = stroke?.attachmentId ?: "",
                paintId = paintAttachment.attachmentId,
                compressedPicId = compressImage?.attachmentId,
                imagePath = stroke?.relativePath() ?: "",
                imageHeight = picture?.height?.toFloat() ?: 0f,
                imageWidth = picture?.width?.toFloat() ?: 0f,
                isMoveCursor = isMoveCursor,
                type = "whiteboard",
                inLockedSection = false,
                previewImage = preview?.attachmentId ?: "", previewUrl = preview?.relativePath() ?: ""
            ),
            isRestoreState,
            isResize,
            isFromCoverPaint,
            false,
            " ",
            callback
        )
    }

    /**
     * Inserts a whiteboard paint: paintAttachment gives the data path and paint id, newPaint the
     * image and its size, and attachment the optional preview.
     */
    @JvmStatic
    fun insertPaint(
        paintAttachment: Attachment,
        newPaint: Attachment?,
        jsBridge: NoteWebViewBridge?,
        isRestoreState: Boolean = true,
        isResize: Boolean = false,
        isMoveCursor: Boolean = true,
        isFromCoverPaint: Boolean = false,
        attachment: Attachment? = null,
        callback: ((String) -> Unit)? = null
    ) {
        // Returns when there is no bridge, so the callback is never called.
        if (jsBridge == null) return
        val picture = newPaint?.picture
        jsBridge.insertPaint(
            PaintInfo(
                dataPath = paintAttachment.relativePath(),
                attachId = newPaint?.attachmentId ?: "",
                paintId = paintAttachment.attachmentId,
                imagePath = newPaint?.relativePath() ?: "",
                imageHeight = picture?.height?.toFloat() ?: 0f,
                imageWidth = picture?.width?.toFloat() ?: 0f,
                isMoveCursor = isMoveCursor,
                type = "whiteboard",
                inLockedSection = false,
                previewImage = attachment?.attachmentId ?: "",
                previewUrl = attachment?.relativePath() ?: ""
            ),
            isRestoreState,
            isResize,
            isFromCoverPaint,
            false,
            " ",
            callback
        )
    }

    /**
     * Inserts a video card before the video file itself is known. Only the cover path, id, size,
     * file size and duration are filled; the other fields stay null, empty or 0.
     */
    @JvmStatic
    fun insertVideoPlaceHolder(
        videoAttachment: Attachment?,
        jsBridge: NoteWebViewBridge?,
        isResize: Boolean,
        coverPath: String,
        fileInfo: MediaFileInfo,
        duration: Long,
        isRestoreState: Boolean = true,
        callBack: (() -> Unit)? = null
    ) {
        // isResize is passed as isNew and isRestoreState as needFocus. The callback is wrapped so
        // that a null callBack is allowed.
        jsBridge?.insertVideo(
            data = VideoData(
                coverPath,
                null,
                videoAttachment?.attachmentId ?: "",
                "",
                videoAttachment?.picture?.width ?: 0,
                videoAttachment?.picture?.height ?: 0,
                "",
                0L,
                "",
                fileInfo.fileSize,
                duration
            ),
            isNew = isResize,
            needFocus = isRestoreState,
            needScroll = false,
            callback = { callBack?.invoke() }
        )
    }

    /**
     * Inserts a file card. Nothing happens when the fragment or its context is null. The card's
     * picture id is the file's associateAttachmentId, with an empty string when it is absent.
     */
    @JvmStatic
    fun insertFileCard(
        fragment: WVNoteViewEditFragment?,
        attachment: Attachment?,
        jsBridge: NoteWebViewBridge?,
        isResize: Boolean = false,
        source: String? = null,
        isRestoreState: Boolean = true,
        callBack: (() -> Unit)? = null
    ) {
        fragment?.let {
            it.context?.let { context ->
                val pictureAttachmentId = attachment?.subAttachment?.associateAttachmentId ?: ""
                // src points at "<noteId>/<pictureId>_thumb.png". For example, note n1 and picture
                // p2 give "/n1/p2_thumb.png".
                jsBridge?.insertFileCard(
                    data = FileCardData(
                        src = "/" + attachment?.richNoteId + "/" + pictureAttachmentId + "_thumb.png",
                        attachId = pictureAttachmentId,
                        docAttachId = attachment?.attachmentId ?: "",
                        fileName = attachment?.fileName,
                        filePath = attachment?.absolutePath(MyApplication.appContext),
                        fileSize = attachment?.getFileSize(MyApplication.appContext) ?: 0,
                        fileDate = DateFormatUtils.formatDate(
                            context, AudioFileUtil.getFileModifiedTime(
                                attachment?.absolutePath(context)
                            ), true
                        ),
                        fileType = attachment?.type.toString(),
                        fileUrl = attachment?.url,
                        docThumbnail = source
                    ),
                    isNew = isResize,
                    needFocus = isRestoreState,
                    needScroll = false,
                    callback = { callBack?.invoke() }
                )
            }
        }
    }

    /**
     * Sends an image with its path, id and size. A null attachment gives empty strings and 0
     * sizes. isResize, source and isAiKit go inside ImageInfo.
     */
    @JvmStatic
    fun insertImage(
        attachment: Attachment?,
        jsBridge: NoteWebViewBridge?,
        isResize: Boolean = true,
        source: String? = null,
        insertToEndInNonEditMode: Boolean = false,
        inLockedSection: Boolean = true,
        isAiKit: Boolean = false,
        previewImage: String? = null,
        callBack: (() -> Unit)? = null
    ) {
        // The false between inLockedSection and the preview string is fixed, and a null
        // previewImage is sent as an empty string.
        jsBridge?.insertImage(
            ImageInfo(
                attachment?.relativePath() ?: "",
                attachment?.attachmentId ?: "",
                attachment?.picture?.width ?: 0,
                attachment?.picture?.height ?: 0,
                isResize,
                source,
                isAiKit
            ),
            insertToEndInNonEditMode,
            inLockedSection,
            false,
            previewImage ?: "",
            { callBack?.invoke() }
        )
    }

    /**
     * The insert of a picture that belongs after the attachment [afterAttachId] (a gallery AI
     * paint): the cursor goes to that attachment first, then the picture goes in as the form above
     * puts it; an empty id inserts at the cursor. [registerEventReporter] tells whether the insert
     * is reported as a user's edit; it is only logged here. On the JVM it keeps its own name, as its
     * erasure equals the form above.
     */
    @JvmStatic
    @JvmName("insertImageAfterAttachment")
    fun insertImage(
        attachment: Attachment?,
        jsBridge: NoteWebViewBridge?,
        isResize: Boolean,
        source: String?,
        insertToEndInNonEditMode: Boolean,
        inLockedSection: Boolean,
        registerEventReporter: Boolean,
        afterAttachId: String,
        callBack: Function0<*>?
    ) {
        // This is the only use of registerEventReporter.
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WVAttachmentUtils", "insertImage after $afterAttachId, registerEventReporter=$registerEventReporter")
        // Adapts the untyped Function0 to the () -> Unit form of the call above, keeping null as
        // null.
        val onInserted: (() -> Unit)? = if (callBack == null) null else fun() { callBack.invoke() }
        // Goes through the form above with registerEventReporter, isAiKit and previewImage left at
        // that form's defaults.
        val insert = fun() {
            insertImage(attachment, jsBridge, isResize, source, insertToEndInNonEditMode, inLockedSection, callBack = onInserted)
        }
        // An empty id, or no bridge, inserts at once. With no bridge the call above does nothing
        // and callBack is never called.
        if (afterAttachId.isEmpty() || jsBridge == null) {
            insert()
        } else {
            // The insert waits for focusAt's callback, so the picture lands after the focused
            // attachment. If focusAt never calls back, nothing is inserted.
            jsBridge.focusAt(afterAttachId) { insert() }
        }
    }

    /**
     * Binds a stored video to its card. thumbnail gives the cover path and size. stroke gives the
     * video path, the ids, the creation time (both formatted and raw), the name and the size.
     */
    @JvmStatic
    fun updateVideo(
        context: Context,
        thumbnail: Attachment?,
        stroke: Attachment?,
        duration: Long,
        jsBridge: NoteWebViewBridge?,
        isRestoreState: Boolean = false,
        isResize: Boolean = true,
        callBack: (() -> Unit)? = null
    ) {
        // The third and fourth fields are the picture id, found through the video's
        // associateAttachmentId, and the video's own id. A missing stroke leaves both empty.
        jsBridge?.bindVideoAction(
            videoData = VideoData(
                thumbnail?.relativePath(),
                stroke?.relativePath(),
                stroke?.subAttachment?.associateAttachmentId ?: "",
                stroke?.attachmentId ?: "",
                thumbnail?.picture?.width ?: 0,
                thumbnail?.picture?.height ?: 0,
                DateFormatUtils.formatDate(
                    context,
                    stroke?.extra?.createTime ?: 0L,
                    true
                ),
                stroke?.extra?.createTime ?: 0L,
                stroke?.fileName ?: "",
                stroke?.getFileSize(context) ?: 0L,
                duration
            ),
            isRestoreEditor = isRestoreState,
            isResize = isResize,
            callBack = { callBack?.invoke() }
        )
    }

    /**
     * Inserts an audio card and sets up playback for it. Cheap values are read at once, and the
     * rest runs as a coroutine in the fragment's lifecycle scope, which stops if the fragment is
     * destroyed. With no picture attachment nothing happens.
     */
    @JvmStatic
    fun insertRecordCard(
        fragment: WVNoteViewEditFragment,
        richData: RichData,
        picAttachment: Attachment?,
        subAttachment: Attachment,
        jsBridge: NoteWebViewBridge?,
        isRestoreState: Boolean = false,
        insertToEndInNonEditMode: Boolean = true,
        addToPrevGroup: Boolean = false,
        insertPosition: Int? = null,
        onInserted: (() -> Unit)? = null
    ) {
        // The card is keyed by the picture attachment's id.
        val attachmentId = picAttachment?.attachmentId ?: return
        // Types 5 and 11 are speech audio; only 11 also counts as ASR audio and carries an
        // asrAttachId.
        val isSpeechAudio = subAttachment.type == 5 || subAttachment.type == 11
        val isAsrSpeechAudio = subAttachment.type == 11
        val asrAttachId = if (subAttachment.type == 11)
            subAttachment.extra?.asrAttachId.orEmpty() else ""
        // While restoring, the state is always 0. Otherwise it is 2 if this fragment's player uuid
        // is playing, else 0.
        val paybackStateInternal = if (!isRestoreState) {
            if (AudioPlayerManager.isPlaying(fragment.audioPlayViewModel.uuid)) 2 else 0
        } else 0
        fragment.lifecycleScope.launch {
            // The coroutine ends when the fragment has lost its context or the attachment is not
            // audio.
            val ctx = fragment.context ?: return@launch
            if (!subAttachment.isAudio()) return@launch
            val attachmentType = subAttachment.type
            // The file name is the title unless it is empty or isFileNameStemStartingWithUuid
            // rejects it. Otherwise getCardTitle picks one from the speech type (-1 when absent)
            // and the attachment type.
            val title = subAttachment.fileName?.takeIf { it.isNotEmpty() && !isFileNameStemStartingWithUuid(it) }
                ?: getCardTitle(
                    richData.speechLogInfo?.speechType ?: -1, attachmentType
                )
            // Type 11 reads call logs from its own ASR file, and other types ask hasCallLogs with
            // the note's data.
            val hasCallLogsInternal = if (attachmentType == 11) {
                val asrPath = subAttachment.getAsrAttachmentPath(ctx)
                hasThirdLog(asrPath)
            } else {
                hasCallLogs(ctx, richData, attachmentType)
            }
            // The helper learns the flag before the card exists, so player UI and card agree.
            fragment.audioPlayerHelper.setHasCallLogs(hasCallLogsInternal)
            // Marks are on when the note has marks and its speech log names this audio as the
            // voice attachment. Otherwise the attachment's mark file decides.
            val hasMarksInternal = if (hasMarks(richData) &&
                richData.speechLogInfo?.voiceAttId == subAttachment.attachmentId
            ) {
                true
            } else subAttachment.isMarkFileValid(ctx)
            fragment.audioPlayerHelper.setHasMarks(subAttachment.attachmentId, hasMarksInternal)
            var showAudioCard = true
            // While the summary is in its streaming animation, the card is inserted hidden.
            if (fragment.summaryController?.isInStreamingAnimation() == true) {
                showAudioCard = false
            }
            NoteLoggers.logger.log(
                3, "AudioUIExtension",
                "type:$attachmentType,hasCallLogs:$hasCallLogsInternal,showAudioCard:$showAudioCard"
            )
            // 获取lrc
            val lrcAttachment = richData.lrcAttachment
            var lrcUri: String? = null
            // Only type 5 uses the note's lrc attachment as lyric source, so lrcUri stays null for
            // other types.
            if (subAttachment.type == 5 && lrcAttachment != null) {
                lrcUri = lrcAttachment.relativePath()
            }

            // The id is passed on only when an lrc path was set above, and becomes an empty string
            // for resolveLrcContent otherwise.
            val lrcAttachmentId =
                if (!lrcUri.isNullOrEmpty() && lrcAttachment != null) lrcAttachment.attachmentId else null
            // Lyric content is resolved on the IO dispatcher.
            val lrcContent = withContext(Dispatchers.IO) {
                resolveLrcContent(ctx, richData, subAttachment, lrcAttachmentId.orEmpty())
            }
            // The context is read again after the IO switch, because the fragment may have been
            // detached meanwhile.
            val dataContext = fragment.context ?: return@launch
            // Type 5 plays against the note's lrc file, type 11 against its ASR file, and other
            // types have no lyric path.
            val voiceLrcUriInternal = when (attachmentType) {
                5 -> richData.lrcAttachment?.absolutePath(dataContext).orEmpty()
                11 -> subAttachment.getAsrAttachmentPath(dataContext)
                else -> ""
            }
            val voiceFileUriInternal = subAttachment.absolutePath(dataContext)
            NoteLoggers.logger.log(
                3, "AudioUIExtension",
                "voiceFileUri:${voiceFileUriInternal.isEmpty()},voiceLrcUri:${voiceLrcUriInternal.isEmpty()}"
            )
            // The shown duration is read from the audio file itself rather than from the
            // attachment's extra data.
            val voiceDurationInternal = AudioPlayerManager.loadAudioFileDuration(dataContext, voiceFileUriInternal)
            // currentTime is the play view model's position, so a restored card can show progress
            // already made.
            val audioInfo = AudioInfo(
                hasCallLogs = hasCallLogsInternal,
                hasMarks = hasMarksInternal,
                currentTime = fragment.audioPlayViewModel.currentDuration,
                duration = voiceDurationInternal,
                showAudioCard = showAudioCard,
                asrAttachId = subAttachment.extra?.asrAttachId,
                lrcSpeech = lrcUri,
                lrcContent = lrcContent
            )

            val data = RecordAttr(
                src = picAttachment.relativePath(),
                attachId = attachmentId,
                title = title,
                hasCallLogs = audioInfo.hasCallLogs,
                hasMarks = audioInfo.hasMarks,
                currentTime = audioInfo.currentTime,
                duration = audioInfo.duration,
                recordId = subAttachment.attachmentId,
                picWidth = picAttachment.picture?.width ?: 0,
                picHeight = picAttachment.picture?.height ?: 0,
                isSpeechAudio = isSpeechAudio,
                isAsrAudio = isAsrSpeechAudio,
                asrAttachId = asrAttachId,
                state = paybackStateInternal,
                lrcContent = audioInfo.lrcContent
            )
            // The completion runs only when the bridge replies. A null bridge skips the insert,
            // the save and onInserted, but the player setup below still runs.
            jsBridge?.insertRecord(data, addToPrevGroup, insertToEndInNonEditMode, false, insertPosition) { resId ->
                NoteLoggers.logger.log(Log.DEBUG, "AudioUIExtension", "insertRecordCard success :$resId")
                // The save waits DELAY_500 ms and is posted on the recycler view, so no save
                // happens when that view is null.
                fragment.mRichRecyclerView?.postDelayed({
                    fragment.autoSaveTask()
                }, DELAY_500)
                onInserted?.invoke()
            }
            NoteLoggers.logger.log(Log.DEBUG, "AudioUIExtension", "initAudioData: init=false")
            // The player's file, lyric path and duration are set on the main thread.
            withContext(Dispatchers.Main) {
                setAudioPlayInfo(
                    fragment, subAttachment, voiceFileUriInternal, voiceLrcUriInternal, voiceDurationInternal
                )
            }
            // The status is 9 when any of the three item lookups finds an index, and 10 only when
            // all three return -1. For example, one speech audio item at index 2 gives 9.
            val audioPlayStatus = if (
                !(
                    richData.findSpeechAudioItemIndex() == -1 &&
                        richData.findFirstIdentifyVoiceItemIndex() == -1 &&
                        richData.findNewRecordItemIndex() == -1
                    )
            ) {
                9
            } else {
                10
            }
            // Both flags hold isNotEmpty, so the log shows true when a path is present.
            val uriEmpty = voiceFileUriInternal.isNotEmpty()
            val voiceLrcUriEmpty = voiceLrcUriInternal.isNotEmpty()
            NoteLoggers.logger.log(
                3, "AudioUIExtension",
                "initAudioData done,voiceDuration=$voiceDurationInternal" +
                    ",voiceUriEmpty=$uriEmpty,voiceLrcUri=$voiceLrcUriEmpty"
            )
            // Whether the lyric path exists is sent to the helper with the status, and an empty
            // path is checked like any other.
            val isExist = AudioFileUtil.isFileExist(voiceLrcUriInternal)
            NoteLoggers.logger.log(Log.DEBUG, "AudioUIExtension", "isExist:$isExist")
            fragment.audioPlayerHelper.setAudioType(
                audioPlayStatus,
                isExist
            )
        }
    }

    /**
     * Replaces the attachment attachId with several paints in one bridge call. Each pair is an old
     * paint data attachment and its stroke image, and the list keeps the pairs' order.
     */
    @JvmStatic
    fun splitPaint(
        attachId: String,
        attachment: List<Pair<Attachment, Attachment>>,
        jsBridge: NoteWebViewBridge?,
        isMoveCursor: Boolean = true,
        callBack: ((String) -> Unit)? = null
    ) {
        // Returns before any file is decoded when there is no bridge.
        if (jsBridge == null) return
        val dataList = mutableListOf<PaintInfo>()
        for (i in attachment) {
            val oldPaintAttachment = i.first
            val strokeAttachment = i.second
            // The whole stroke image is decoded just to read its size, and the bitmap is recycled
            // right after. A missing or unreadable file gives a width and height of 0.
            val bitmap = BitmapFactory.decodeFile(strokeAttachment.absolutePath(MyApplication.appContext))
            val picture = Picture(
                width = bitmap?.width ?: 0, height = bitmap?.height ?: 0
            )
            bitmap?.recycle()
            dataList.add(
                PaintInfo(
                    attachId = strokeAttachment.attachmentId,
                    paintId = oldPaintAttachment.attachmentId,
                    dataPath = oldPaintAttachment.relativePath(),
                    imagePath = strokeAttachment.relativePath(),
                    imageHeight = picture.height.toFloat(),
                    imageWidth = picture.width.toFloat(),
                    isMoveCursor = isMoveCursor,
                    inLockedSection = false
                )
            )
        }
        // An empty input list still makes the call, with an empty list.
        jsBridge.insertList(attachId, dataList, callBack)
    }

    // The cover-paint editor's reply to an inserted image: the caller's completion runs, the reply
    // text is not read.
    @JvmStatic
    fun runCallbackOnPath(result: String, callBack: (() -> Unit)?): Any {
        callBack?.invoke()
        // The result is always Unit, whatever the reply text.
        return Unit
    }

    // Bridge replies that only end a step (AttachmentResultFunction 0, AttachmentCheckFunction,
    // ApplyAttachmentFunction): the caller's completion runs.
    @JvmStatic
    fun runCallbackOnResult(result: String, callBack: (() -> Unit)?): Any = runCallbackOnPath(result, callBack)

    /**
     * Same behaviour as runCallbackOnPath.
     */
    @JvmStatic
    fun runCallbackOnValue(result: String, callBack: (() -> Unit)?): Any = runCallbackOnPath(result, callBack)

    /**
     * Same behaviour as runCallbackOnPath.
     */
    @JvmStatic
    fun runCallbackOnContent(result: String, callBack: (() -> Unit)?): Any = runCallbackOnPath(result, callBack)

    // A bridge reply that only ends a step (WVFragmentSwitchFunction1 2): the caller's completion runs.
    @JvmStatic
    fun `setNoteCover$lambda$4$lambda$3`(result: String, callBack: (() -> Unit)?): Any = runCallbackOnPath(result, callBack)

    // The cover-paint editor's reply to an updated file card thumbnail: nothing waits for it.
    @JvmStatic
    fun handleResult(result: String) {
    }

    /**
     * Cover-paint form of insertImage. It goes to a WebEditorContainer with that editor's
     * ImageInfo, which carries isMoveCursor and editorSelector instead of source and the AI flag.
     * inLockSection and inLockedSection are passed in that order, and the callback runs through
     * AttachmentCallbackFunction.
     */
    @JvmStatic
    fun insertImageCoverPaint(
        attachment: Attachment?,
        jsBridge: WebEditorContainer?,
        isResize: Boolean = false,
        isMoveCursor: Boolean = true,
        editorSelector: String? = null,
        inLockSection: Boolean = false,
        inLockedSection: Boolean = true,
        callBack: (() -> Unit)? = null
    ) {
        jsBridge?.insertImageInfo(
            com.oplus.notes.webviewcoverpaint.container.api.ImageInfo(
                attachment?.relativePath() ?: "",
                attachment?.attachmentId ?: "",
                attachment?.picture?.width ?: 0,
                attachment?.picture?.height ?: 0,
                isResize,
                isMoveCursor,
                editorSelector
            ),
            inLockSection,
            inLockedSection,
            AttachmentCallbackFunction(callBack, 0)
        )
    }

    /**
     * Sends the thumbnail text for a file card through insertLink, keyed by the card's picture id
     * (associateAttachmentId) and the thumbnail attachment's id. Missing values become empty
     * strings.
     */
    @JvmStatic
    fun updateFileCardThumbnailCoverPaint(
        thumbnailAttachment: Attachment?,
        thumbnail: String,
        jsBridge: WebEditorContainer?
    ) {
        // Nothing is sent without an editor.
        if (jsBridge == null) return
        val associateAttachmentId =
            thumbnailAttachment?.subAttachment?.associateAttachmentId ?: ""
        val attachmentId = thumbnailAttachment?.attachmentId ?: ""
        jsBridge.insertLink(associateAttachmentId, attachmentId, thumbnail, WVUtilFunction(0))
    }

    /**
     * Same keys as the cover-paint form, but sent through replaceTextRange with a callback that
     * does nothing.
     */
    @JvmStatic
    fun updateFileCardThumbnail(
        thumbnailAttachment: Attachment?,
        thumbnail: String,
        jsBridge: NoteWebViewBridge?
    ) {
        // Returns when there is no bridge.
        if (jsBridge == null) return
        val associateAttachmentId =
            thumbnailAttachment?.subAttachment?.associateAttachmentId ?: ""
        val attachmentId = thumbnailAttachment?.attachmentId ?: ""
        // The ids are empty strings when the thumbnail attachment or its subAttachment is null.
        jsBridge.replaceTextRange(associateAttachmentId, attachmentId, thumbnail) {}
    }
}
