package com.nearme.note.activity.richedit

import android.content.ClipData
import android.content.ClipDescription
import android.content.ClipboardManager
import android.content.Context
import android.os.PersistableBundle
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.util.Log
import android.widget.Toast
import com.nearme.note.activity.richedit.entity.Data
import com.nearme.note.activity.richedit.entity.RichData
import com.ixlalor.note.R
import com.nearme.note.drag.DragClipDataHelper
import com.nearme.note.util.FileUtil
import com.nearme.note.util.FileUtilKt
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.repo.note.entity.PageResult
import com.oplus.note.repo.note.entity.Picture
import com.oplus.note.repo.note.entity.SubAttachment
import com.oplus.note.utils.ShareUtil
import com.oplus.notes.webview.data.clipboard.ClipboardData
import java.io.File
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object RichDataClipboardManager {

    /**
     * The picture size of a pasted or added node: the size the web page gave, or, when it gave
     * none, the bounds decoded from the image file at [filePath] (0 x 0 when the file can't be read).
     */
    @JvmStatic
    fun getPicture(width: Int, height: Int, filePath: String): com.oplus.note.repo.note.entity.Picture {
        if (width > 0 && height > 0) return com.oplus.note.repo.note.entity.Picture(width, height)
        val options = android.graphics.BitmapFactory.Options().apply { inJustDecodeBounds = true }
        android.graphics.BitmapFactory.decodeFile(filePath, options)
        return com.oplus.note.repo.note.entity.Picture(maxOf(options.outWidth, 0), maxOf(options.outHeight, 0))
    }
    private suspend fun copyWVTask(
        isCopy: Boolean,
        context: Context,
        data: Data,
        note: RichData,
        block: (() -> Unit)?,
    ) {
        // Picks the copy or cut message from isCopy.
        val toast = if (isCopy) {
            context.getString(R.string.oplus_copy_finish)
        } else {
            context.getString(R.string.oplus_cut_finish)
        }
        // data types whose attachment is copied as a file
        val item = RichData.findItem(
            data,
            note.subAttachments,
            *intArrayOf(2, 10, 11, 13, 14, 5)
        )
        // Order matters: a file-type attachment match wins over the image and card checks, so data
        // matching several kinds is copied as a file.
        when {
            item != null -> {
                copyFileWV(context, note, data, item, toast)
            }
            RichData.isImageItem(data) -> {
                copyImgWV(context, note, data, toast)
            }
            RichData.isCardType(data) -> {
                copyCardWV(context, data, toast)
            }
            else -> {
                // Unsupported data types copy nothing but still fall through to the callback
                // below.
                NoteLoggers.logger.log(Log.DEBUG, "RichDataClipboardManager", "copyWV else: $note")
            }
        }
        // Runs the callback on the main thread after the copy work, so it can touch views even
        // when this task runs on a background dispatcher; a null block skips only the callback,
        // not the copy.
        withContext(Dispatchers.Main) {
            block?.invoke()
        }
    }

    private suspend fun getDataAndSubAttachmentTask(
        context: Context,
        richNoteId: String,
        clipData: ClipData,
        block: ((Triple<Data, Attachment?, Attachment?>) -> Unit)?
    ) {
        val pair = getPairFromClipData(context, richNoteId, clipData)
        // The clip is parsed on the calling dispatcher; only delivery of the result switches to
        // main.
        withContext(Dispatchers.Main) {
            block?.invoke(pair)
        }
    }

    private suspend fun pasteTask(
        context: Context,
        note: RichData,
        fromExternal: Boolean,
        block: ((Triple<Data, Attachment?, Attachment?>) -> Unit)?
    ) {
        val clipboardManager: ClipboardManager = getClipboardManager(context)
        val pair = getPairFromClipData(
            context, note.noteGuid,
            clipboardManager.primaryClip, fromExternal
        )
        withContext(Dispatchers.Main) {
            block?.invoke(pair)
        }
    }

    private const val LABEL = "note_attachment"
    private const val KEY_ATTACHMENT_ID = "attachment_id"
    private const val KEY_NOTE_ID = "rich_note_id"
    private const val KEY_ATTACHMENT_TYPE = "attachment_type"
    private const val KEY_WIDTH = "width"
    private const val KEY_HEIGHT = "height"
    private const val KEY_SUB_ID = "sub_attachment_id"
    private const val KEY_SUB_TYPE = "sub_attachment_type"
    private const val KEY_SUB_NAME = "sub_file_name"
    private const val KEY_CARD_URL = "card_url"
    private const val KEY_CARD_TITLE = "card_title"
    private const val KEY_CARD_CONTENT = "card_content"
    private const val KEY_CARD_COVER = "card_cover"
    private const val KEY_CARD_PACKAGE = "card_package"
    private const val KEY_CARD_SOURCE = "card_source"
    private const val KEY_CLIP_TOKEN = "clip_token"
    /** Marks the app's own clips; kept in its preferences, so a clip copied before the app restarted still pastes. */
    private val CLIP_TOKEN by lazy {
        val prefs = FileUtilKt.appContext.getSharedPreferences(KEY_CLIP_TOKEN, Context.MODE_PRIVATE)
        prefs.getString(KEY_CLIP_TOKEN, null) ?: UUID.randomUUID().toString().also { prefs.edit().putString(KEY_CLIP_TOKEN, it).apply() }
    }

    /** Copies (or cuts) one attachment or card of the note to the clipboard, then runs [block] on the main thread. */
    fun copyWV(context: Context, note: RichData, data: Data, isCopy: Boolean, block: (() -> Unit)?) {
        GlobalScope.launch(Dispatchers.IO) { copyWVTask(isCopy, context, data, note, block) }
    }

    /** Reads the clipboard into an item for [note] (files copied into the note's folder) and hands it to [block] on the main thread. */
    fun paste(context: Context, note: RichData, fromExternal: Boolean, block: (Triple<Data, Attachment?, Attachment?>) -> Unit) {
        GlobalScope.launch(Dispatchers.IO) { pasteTask(context, note, fromExternal, block) }
    }

    /** As [paste], for a clip that was dropped rather than pasted. */
    fun getDataAndSubAttachmentFromClipData(
        context: Context, richNoteId: String, clipData: ClipData, block: (Triple<Data, Attachment?, Attachment?>) -> Unit
    ) {
        GlobalScope.launch(Dispatchers.IO) { getDataAndSubAttachmentTask(context, richNoteId, clipData, block) }
    }

    /** Puts a call-log screenshot on the clipboard as an image. */
    suspend fun copyThirdLogImg(context: Context, attachment: Attachment) = withContext(Dispatchers.IO) {
        copyAttachmentFromImageDrag(context, attachment, attachment.absolutePath(context), attachment.type)
            ?.let { getClipboardManager(context).setPrimaryClip(it) }
    }

    /** A clip of an image attachment: its file as a uri for other apps, its ids and size in the extras for the notes. */
    fun copyAttachmentFromImageDrag(context: Context, attachment: Attachment, path: String, type: Int): ClipData? {
        val uri = ShareUtil.getShareUri(context, null, File(path)) ?: return null
        return ClipData.newUri(context.contentResolver, LABEL, uri).also {
            it.description.extras = attachmentExtras(attachment, type, null)
        }
    }

    /** A clip of an attachment item with its sub-attachment (paint, recording, file or video) of [type]. */
    fun copyAttachmentFromDrag(
        context: Context, data: Data, note: RichData?, path: String, attachment: Attachment?, type: Int
    ): ClipData? {
        val picture = data.attachment ?: return null
        val uri = ShareUtil.getShareUri(context, null, File(path)) ?: return null
        return ClipData.newUri(context.contentResolver, LABEL, uri).also {
            it.description.extras = attachmentExtras(picture, picture.type, attachment?.takeIf { type >= 0 })
        }
    }

    /** A clip of a web card: its link as text, its fields in the extras. */
    fun cardToDragString(data: Data): ClipData? {
        val card = data.card ?: return null
        return ClipData.newPlainText(LABEL, card.url).also {
            it.description.extras = PersistableBundle().apply {
                putInt(DragClipDataHelper.TYPE_DATA, DragClipDataHelper.TYPE_CARD)
                putString(KEY_CARD_URL, card.url)
                putString(KEY_CARD_TITLE, card.title)
                putString(KEY_CARD_CONTENT, card.content)
                putString(KEY_CARD_COVER, card.cover)
                putString(KEY_CARD_PACKAGE, card.package_name)
                putString(KEY_CARD_SOURCE, card.sourceLabel)
            }
        }
    }

    /** The picture item that a clip's extras describe, pointing at the copied note's attachment. */
    fun getAttachmentPicData(extras: PersistableBundle): Data? {
        val id = extras.getString(KEY_ATTACHMENT_ID) ?: return null
        val attachment = Attachment(id, extras.getString(KEY_NOTE_ID) ?: "", extras.getInt(KEY_ATTACHMENT_TYPE, Attachment.TYPE_PICTURE))
        attachment.picture = Picture(extras.getInt(KEY_WIDTH, 0), extras.getInt(KEY_HEIGHT, 0))
        return Data(Data.TYPE_ATTACHMENT, attachment = attachment)
    }

    /** The card item that a clip's extras describe (with a new item id). */
    fun getCardData(extras: PersistableBundle): Data? {
        val url = extras.getString(KEY_CARD_URL) ?: return null
        val card = PageResult(
            extras.getString(KEY_CARD_PACKAGE) ?: "", extras.getString(KEY_CARD_SOURCE) ?: "", url,
            extras.getString(KEY_CARD_COVER) ?: "", contentLoaded = true
        )
        card.title = extras.getString(KEY_CARD_TITLE) ?: ""
        card.content = extras.getString(KEY_CARD_CONTENT) ?: ""
        return Data(Data.TYPE_CARD, card = card)
    }

    /** A text item of the clip's text. */
    fun getDefaultData(content: CharSequence): Data = Data(Data.TYPE_TEXT, SpannableStringBuilder(content))

    fun isHaveData(context: Context): Boolean = getClipboardManager(context).hasPrimaryClip()

    /** Whether the clipboard holds something that another app put there. */
    fun isExternalInClipboard(context: Context?): Boolean {
        val clip = context?.let { getClipboardManager(it).primaryClip } ?: return false
        return clip.description?.extras?.getBoolean(DragClipDataHelper.DATA_FROM_NOTE, false) != true
    }

    fun isTextInClipboard(context: Context): Boolean =
        getClipboardManager(context).primaryClipDescription?.let {
            it.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN) || it.hasMimeType(ClipDescription.MIMETYPE_TEXT_HTML)
        } ?: false

    /** Text that came with pictures: html whose markup holds an image. */
    fun isImgTextInClipboard(context: Context): Boolean =
        getClipboardManager(context).primaryClip?.getItemAt(0)?.htmlText?.contains("<img", ignoreCase = true) == true

    /** A file (uri) from another app. */
    fun isExternalFileInClipboard(context: Context): Boolean =
        isExternalInClipboard(context) && getClipboardManager(context).primaryClip?.getItemAt(0)?.uri != null

    /** The clipboard's text and html, for the editor to paste. */
    fun readClipboardData(context: Context): ClipboardData {
        val item = getClipboardManager(context).primaryClip?.takeIf { it.itemCount > 0 }?.getItemAt(0)
        return ClipboardData(plainText = item?.coerceToText(context)?.toString(), htmlText = item?.htmlText)
    }

    private fun getClipboardManager(context: Context): ClipboardManager =
        context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

    private fun attachmentExtras(picture: Attachment, type: Int, sub: Attachment?) = PersistableBundle().apply {
        putInt(DragClipDataHelper.TYPE_DATA, DragClipDataHelper.TYPE_IMG)
        putBoolean(DragClipDataHelper.DATA_FROM_NOTE, true)
        putString(KEY_CLIP_TOKEN, CLIP_TOKEN)
        putString(KEY_ATTACHMENT_ID, picture.attachmentId)
        putString(KEY_NOTE_ID, picture.richNoteId)
        putInt(KEY_ATTACHMENT_TYPE, type)
        putInt(KEY_WIDTH, picture.picture?.width ?: 0)
        putInt(KEY_HEIGHT, picture.picture?.height ?: 0)
        sub?.let {
            putString(KEY_SUB_ID, it.attachmentId)
            putInt(KEY_SUB_TYPE, it.type)
            putString(KEY_SUB_NAME, it.fileName)
        }
    }

    private fun copyFileWV(context: Context, note: RichData, data: Data, item: Attachment, toast: String) {
        val path = item.absolutePath(context)
        copyAttachmentFromDrag(context, data, note, path, item, item.type)?.let {
            getClipboardManager(context).setPrimaryClip(it)
            toastOnMain(toast, context)
        }
    }

    private fun copyImgWV(context: Context, note: RichData, data: Data, toast: String) {
        val picture = data.attachment ?: return
        copyAttachmentFromDrag(context, data, note, picture.absolutePath(context), note.findSubAttachment(data, Attachment.TYPE_PAINT), Attachment.TYPE_PAINT)
            ?.let {
                getClipboardManager(context).setPrimaryClip(it)
                toastOnMain(toast, context)
            }
    }

    private fun copyCardWV(context: Context, data: Data, toast: String) {
        cardToDragString(data)?.let {
            it.description.extras?.putBoolean(DragClipDataHelper.DATA_FROM_NOTE, true)
            getClipboardManager(context).setPrimaryClip(it)
            toastOnMain(toast, context)
        }
    }

    private fun toastOnMain(toast: String, context: Context) {
        GlobalScope.launch(Dispatchers.Main) { toastSuccessTask(toast, context) }
    }

    /**
     * The item a clip stands for, made part of note [richNoteId]: an attachment of a note is copied
     * under new ids into this note's folder, with its sub-attachment; a card is taken as it is;
     * a file or image from another app (when [fromExternal]) becomes a picture of this note;
     * anything else is the clip's text.
     */
    private fun getPairFromClipData(
        context: Context, richNoteId: String, clipData: ClipData?, fromExternal: Boolean = false
    ): Triple<Data, Attachment?, Attachment?> {
        val item = clipData?.takeIf { it.itemCount > 0 }?.getItemAt(0)
            ?: return Triple(getDefaultData(""), null, null)
        val extras = clipData.description?.extras
        when (extras?.getInt(DragClipDataHelper.TYPE_DATA, -1)) {
            DragClipDataHelper.TYPE_CARD -> getCardData(extras)?.let { return Triple(it, null, null) }
            DragClipDataHelper.TYPE_IMG -> getAttachmentPicData(extras)
                ?.takeIf { extras.getString(KEY_CLIP_TOKEN) == CLIP_TOKEN }?.attachment?.let { source ->
                val picture = copyInto(context, source, richNoteId, null)
                picture.picture = source.picture
                val sub = extras.getString(KEY_SUB_ID)?.let {
                    val original = Attachment(it, source.richNoteId, extras.getInt(KEY_SUB_TYPE))
                    original.fileName = extras.getString(KEY_SUB_NAME)
                    copyInto(context, original, richNoteId, picture.attachmentId)
                }
                return Triple(Data(Data.TYPE_ATTACHMENT, attachment = picture), sub, null)
            }
        }
        val uri = item.uri
        if (fromExternal && uri != null) {
            val picture = Attachment(UUID.randomUUID().toString(), richNoteId, Attachment.TYPE_PICTURE)
            val path = picture.absolutePath(context)
            File(path).parentFile?.mkdirs()
            FileUtil.copyFileFromUri(context, uri, path)
            picture.picture = getPicture(0, 0, path)
            return Triple(Data(Data.TYPE_ATTACHMENT, attachment = picture), null, null)
        }
        return Triple(getDefaultData(item.coerceToText(context) ?: ""), null, null)
    }

    /** A copy of [source]'s file under a new id in note [richNoteId], tied to [associateId] when given. */
    private fun copyInto(context: Context, source: Attachment, richNoteId: String, associateId: String?): Attachment {
        val copy = source.copy(attachmentId = UUID.randomUUID().toString(), richNoteId = richNoteId)
        copy.subAttachment = associateId?.let { SubAttachment(it) }
        val target = copy.absolutePath(context)
        File(target).parentFile?.mkdirs()
        FileUtil.copyFile(source.absolutePath(context), target)
        return copy
    }

    private fun toastSuccessTask(toast: String, context: Context) {
        // An empty or null message shows no toast instead of a blank one.
        if (TextUtils.isEmpty(toast)) {
            return
        }
        Toast.makeText(context, toast, Toast.LENGTH_SHORT).show()
    }
}
