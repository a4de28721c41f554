/*
 * Converts between rich-note content and Android ClipData for drag and drop. For outgoing drags,
 * getClipDataFromData maps a card's viewType to a sub-attachment and attachment type, resolves a
 * file path, lets RichDataClipboardManager build the clip, and then sets DATA_FROM_NOTE in the
 * description extras. getClipDataFromThirdLog does the same for a screenshot entry. For incoming
 * drops, getDataFromClipData and getViewTypeFromClipData read the TYPE_DATA and VIEW_D_TYPE keys
 * back from those extras. mIsDragAndDrop and VIEW_TYPE live on this singleton, so every caller
 * shares them, and setStateAndType writes both together.
 */
package com.nearme.note.drag

import android.content.ClipData
import android.content.Context
import android.net.Uri
import android.util.Log
import com.nearme.note.activity.richedit.DataOperatorController
import com.nearme.note.activity.richedit.RichDataClipboardManager
import com.nearme.note.activity.richedit.entity.Data
import com.nearme.note.activity.richedit.entity.RichData
import com.nearme.note.activity.richedit.entity.findFirstIdentifyVoiceItemIndex
import com.nearme.note.activity.richedit.entity.findNewRecordItemIndex
import com.nearme.note.activity.richedit.entity.findSpeechAudioItemIndex
import com.nearme.note.activity.richedit.webview.WVDragAndDropHelper
import com.nearme.note.model.getFileFormat
import com.nearme.note.util.FileUtil
import com.oplus.note.NoteFileProvider
import com.oplus.note.data.third.ThirdLogScreenShot
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.Attachment

object DragClipDataHelper {

    private const val TAG = "DragClipDataHelper"

    /**
     * These are the values looked up under TYPE_DATA in the description extras to choose how a
     * dropped clip is rebuilt.
     */
    const val TYPE_CARD = 1
    const val TYPE_IMG = 0

    const val NOT_FIND = -1

    const val TYPE_DATA = "type_data"
    const val VIEW_D_TYPE = "view_type"
    /**
     * This is plain mutable state on the object, shared by every caller. setStateAndType writes it
     * together with mIsDragAndDrop.
     */
    var VIEW_TYPE = 0

    var mIsDragAndDrop = false

    const val DATA_FROM_NOTE = "data_from_note"

    /** @return 小卡片的分类型数据 */
    @JvmStatic
    fun getDataFromClipData(clipData: ClipData): Data? {
        var bean: Data? = null
        val n = clipData.itemCount
        if (n > 0) {
            val item: ClipData.Item? = clipData.getItemAt(0)
            // Only the first item's text is used as the plain-text fallback. It becomes an empty
            // string when that item has no text.
            val content = item?.text ?: ""
            val description = clipData.description
            val extras = description?.extras
            if (extras != null) {
                // A missing key gives -1, which falls into the else branch like any other unknown
                // value.
                when (extras.getInt(TYPE_DATA, -1)) {
                    TYPE_IMG -> {
                        bean = RichDataClipboardManager.getAttachmentPicData(extras)
                    }
                    TYPE_CARD -> {
                        bean = RichDataClipboardManager.getCardData(extras)
                    }
                    else -> {
                        bean = RichDataClipboardManager.getDefaultData(content)
                    }
                }
            }
            // If the extras are absent, or the image or card lookup returns null, the text path is
            // tried. Only an empty ClipData skips getDefaultData entirely.
            if (bean == null) {
                bean = RichDataClipboardManager.getDefaultData(content)
            }
        } else {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "itemCount <=0")
        }

        return bean
    }

    /**
     * 获取blockNote的html数据，第一项没有时取最后一项
     */
    @JvmStatic
    fun getBlockNoteDataFromClipData(clipData: ClipData): String? {
        var htmlText: String? = null
        val itemCount = clipData.itemCount
        if (itemCount > 0) {
            htmlText = clipData.getItemAt(0).htmlText
            if (htmlText == null) {
                // With a single item, this second read hits the same item again, so the result
                // stays null.
                htmlText = clipData.getItemAt(clipData.itemCount - 1).htmlText
            }
        }
        return htmlText
    }

    /** @return copy-大卡片data 为 大卡片拖拽 生成特殊剪贴data */
    @JvmStatic
    fun getClipDataFromData(
        context: Context?, data: Data, note: RichData? = null,
        viewType: Int = -1
    ): ClipData? {
        var event: ClipData? = null
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "getClipDataFromData: viewType=$viewType")
        if (context == null) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "DragClipDataHelper context == null")
            return event
        } else {
            var type: Int = -1
            var attachment: Attachment? = null
            // 根据卡片的 viewType 查找对应的子附件及附件类型
            when (viewType) {
                3 -> {
                    attachment = note?.findSubAttachment(data, 1)
                    type = if (attachment == null) -1 else 1
                }

                10 -> {
                    attachment = note?.findSubAttachment(data, 2)
                    type = 2
                }

                14 -> {
                    attachment = note?.findSubAttachment(data, 10)
                    type = 10
                }

                15 -> {
                    attachment = note?.findSubAttachment(data, 10)
                    type = 10
                }

                16 -> {
                    attachment = note?.findSubAttachment(data, 13)
                    type = 13
                }

                17 -> {
                    attachment = note?.findSubAttachment(data, 14)
                    type = 14
                }

                9 -> {
                    val attachmentId = data.attachment?.attachmentId
                    // The data's own attachment id decides between sub-attachment types 11 and 5.
                    if (RichData.isIdentityVoiceItem(attachmentId, note?.subAttachments)) {
                        attachment = note?.findSubAttachment(data, 11)
                        type = 11
                    } else {
                        attachment = note?.findSubAttachment(data, 5)
                        type = 5
                    }
                }
            }
            // This is empty when the data has no attachment.
            val path: String = data.attachment?.absolutePath(context) ?: ""

            // 处理当前是live Photo的case
            val finalPath = if (type == 1 && attachment != null) {
                // Type 19 is looked up by the found attachment's id, not by the data. Its path is
                // used only if the file exists; otherwise, or if nothing is found, the original
                // path is kept.
                note?.findSubAttachment(attachment.attachmentId, 19)?.let {
                    val videoPath = it.absolutePath(context)
                    if (FileUtil.isFileExist(videoPath)) {
                        videoPath
                    } else {
                        path
                    }
                } ?: path
            } else {
                path
            }

            NoteLoggers.untitledLogger
                .log(Log.DEBUG, TAG, "getClipDataFromData")

            // Image items get the resolved path, attachment and type, while cards are serialised
            // by the manager. Any other item leaves event null.
            if (RichData.isImageItem(data)) {
                event = RichDataClipboardManager.copyAttachmentFromDrag(
                    context, data, note,
                    finalPath, attachment, type
                )
            } else if (RichData.isCardType(data)) {
                event = RichDataClipboardManager.cardToDragString(data)
            }
            // The flag is only written when the clip has both a description and extras. Otherwise
            // the clip is returned without it.
            if (event?.description != null) {
                val bundle = event.description!!.extras
                if (bundle != null) {
                    bundle.putBoolean(DATA_FROM_NOTE, true)
                }
            }
            return event
        }
    }

    @JvmStatic
    fun getClipDataFromThirdLog(
        context: Context?, data: ThirdLogScreenShot,
        noteId: String
    ): ClipData? {
        NoteLoggers.untitledLogger
            .log(Log.DEBUG, TAG, "getClipDataFromThirdLog")
        if (context == null) {
            NoteLoggers.untitledLogger
                .log(Log.DEBUG, TAG, "DragClipDataHelper context == null")
            return null
        } else {
            // The type is fixed at 9 here. The attachment is built from the screenshot's
            // attachmentId and the given noteId only, and its absolute path is derived from those.
            val type = 9
            val attachment = com.oplus.note.repo.note.entity.Attachment(
                data.attachmentId,
                noteId,
                type
            )
            val path = attachment.absolutePath(context)
            NoteLoggers.untitledLogger
                .log(Log.DEBUG, TAG, "getClipDataFromData")
            return RichDataClipboardManager.copyAttachmentFromImageDrag(
                context,
                attachment,
                path,
                type
            )
        }
    }

    /**
     * return view type
     * */
    @JvmStatic
    fun getViewTypeFromClipData(clipData: ClipData): Int {
        val n = clipData.itemCount
        // The result stays -1 when the clip has no items, no extras, or no VIEW_D_TYPE key.
        var viewType = -1
        if (n > 0) {
            val item: ClipData.Item? = clipData.getItemAt(0)
            val content = item?.text
            val description = clipData.description
            val extras = description?.extras
            if (extras != null) {
                viewType = extras.getInt(VIEW_D_TYPE, -1)
            }
        }
        return viewType
    }

    /**
     * note&block 获取块的clipData中得attachment
     * */
    @JvmStatic
    fun getDragBlockRecordUriPath(context: Context, richData: RichData, attachId: String): String? {
        var uriPath: String? = null
        var type = 10
        // Type 10 is used only when none of the three finders locates an item (each returns -1).
        // If any one of them finds something, type 9 is used.
        val noIdentify = (richData.findSpeechAudioItemIndex() == -1) &&
                (richData.findFirstIdentifyVoiceItemIndex() == -1) &&
                (richData.findNewRecordItemIndex() == -1)
        if (noIdentify) {
            type = 10
        } else {
            type = 9
        }
        // Only the first element of the pair is used. If it is null, or no audio attachment
        // matches it, the method returns null.
        val first = WVDragAndDropHelper.getDataAndAttachmentType(richData, type, attachId).first
        first?.let {
            val findAudioAttachment = richData.findAudioAttachment(first)
            findAudioAttachment?.let {
                // When the attachment has no stored name, a share name from DataOperatorController
                // plus the file-format extension is used.
                val fileName = it.fileName
                    ?: "${DataOperatorController.getSaveShareAudioFileName(richData, findAudioAttachment)}.${findAudioAttachment.getFileFormat()}"
                val filePath = it.absolutePath(context)
                var uri = NoteFileProvider.getFileUri(context, filePath)
                // displayName is appended only if the provider URI lacks one. For example, a URI
                // with no query gains ?displayName= followed by the encoded file name.
                if (uri.getQueryParameter("displayName").isNullOrEmpty()) {
                    if (!fileName.isNullOrEmpty()) {
                        uri = Uri.parse(uri.toString()).buildUpon()
                            .appendQueryParameter("displayName", fileName).build()
                    }
                }
                uriPath = uri.toString()
            }
        }
        return uriPath
    }

    /**
     * Both shared fields are overwritten together in one call.
     */
    fun setStateAndType(onDrap: Boolean, type: Int) {
        mIsDragAndDrop = onDrap
        VIEW_TYPE = type
    }

}
