package com.nearme.note.activity.richedit.webview

import com.nearme.note.util.ClickType
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.preference.Preference
import com.garberex.appcompat.panel.COUIBottomSheetDialogFragment
import com.nearme.note.activity.richedit.aigc.panel.AIGCTextMenuPanelFragment
import com.nearme.note.activity.richedit.entity.Data
import com.nearme.note.activity.richedit.entity.RichData
import com.oplus.note.repo.note.entity.CardAttr
import com.nearme.note.util.ExternalHelper
import com.nearme.note.util.FileUtil
import com.nearme.note.util.ScreenShotUtils
import com.nearme.note.util.filesDirAbsolutePath
import com.oplus.note.NoteFileProvider
import com.oplus.note.view.floatingmenu.FloatingMenuItem
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.data.clipboard.PasteResult
import com.oplus.note.view.snackbar.SnackBarHelper
import com.oplus.richtext.editor.view.PaintType
import com.oplus.note.view.snackbar.SnackBarParams
import com.valberen.vfxsdk.doodleengine.Paint
import com.oplus.note.repo.note.entity.Attachment
import com.ixlalor.note.R
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import android.content.ClipData
import com.nearme.note.external.result.impl.ResultHandlerManager
import com.oplus.note.utils.MediaFileUtils
import com.oplus.notes.webview.container.api.NoteWebViewBridge
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.nearme.note.activity.richedit.coverpaint.WVNoteViewEditFragmentCoverPaint
import com.nearme.note.external.GlideThumbManager
import com.oplus.note.external.MediaFileInfo
import android.graphics.Bitmap
import android.util.Log
import com.oplus.note.ai_extract.manager.AIExtractManager

/**
 * The checks run in order, so a flag that is both voice and file gets the audio message.
 */
internal fun getMessage(
    context: Context,
    isASRVoice: Boolean,
    isVoice: Boolean,
    isFile: Boolean,
    isVideo: Boolean,
    data: Data
): String? {
    // Voice and ASR voice share one message.
    return if (isASRVoice || isVoice) {
        context.resources.getString(R.string.audio_saved)
    } else if (isFile) {
        context.resources.getString(R.string.file_have_save)
    } else if (isVideo) {
        context.resources.getString(R.string.save_video_tips_new)
    } else if (RichData.isImageItem(data)) {
        context.resources.getString(R.string.save_share_img)
    } else {
        // Null means the item type has no save message.
        null
    }
}

internal fun getType(
    isVoice: Boolean,
    isASRVoice: Boolean,
    isFile: Boolean,
    isVideo: Boolean
): ExternalHelper.TYPE {
    // Voice wins over file and video when several flags are set.
    return if (isVoice || isASRVoice) {
        ExternalHelper.TYPE.AUDIO
    } else if (isFile) {
        ExternalHelper.TYPE.DOCUMENT
    } else if (isVideo) {
        ExternalHelper.TYPE.VIDEO
    } else {
        // Anything not audio, document or video falls back to the image type.
        ExternalHelper.TYPE.IMG
    }
}

/**
 * The web-view editor's UI helper: the attachment a menu acts on, the AI writing menu, the pad
 * tool bar's large items, the storage check and the screenshot receiver.
 */
class WVNoteViewEditFragmentUiHelper(private val fragment: WVNoteViewEditFragment? = null) {

    /** The attachment the current attachment menu acts on, its menu type and its drag state. */
    var attachId: String? = null
    var viewType: Int = 0
    var isPaintBlock: Boolean = false
    var attachUrl: String? = null
    var pastOk: Boolean = false

    private var aigcTextMenu: COUIBottomSheetDialogFragment? = null

    /** Back from a quick card: save the note and close, or delete it through the note's own delete dialog. */
    fun showBackDialog(fragment: WVNoteViewEditFragment) {
        val context = fragment.context ?: return
        androidx.appcompat.app.AlertDialog.Builder(context)
            .setMessage(R.string.quick_card_back_message)
            .setPositiveButton(R.string.save) { _, _ -> handleClickType(fragment, ClickType.TOP) }
            .setNegativeButton(R.string.delete_button) { _, _ -> handleClickType(fragment, ClickType.MIDDLE) }
            .setNeutralButton(R.string.cancel) { _, _ -> handleClickType(fragment, ClickType.BOTTOM) }
            .show()
    }

    /** Shows the AI writing menu as a bottom sheet; choosing an entry starts the rewrite with it. */
    fun showAigcTextMenu(
        fragment: WVNoteViewEditFragment,
        width: Float,
        isFromToolbar: Boolean,
        anchor: View?,
        posStr: String?,
        isNeedChangeEditorModeType: Boolean
    ) {
        if (isAigcDialogShowing() || !fragment.isAdded) return
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "showAigcTextMenu width=$width fromToolbar=$isFromToolbar pos=$posStr")
        val panel = AIGCTextMenuPanelFragment().apply {
            clickListener = WVNoteViewEditPreferenceClickListener(fragment, this@WVNoteViewEditFragmentUiHelper, isNeedChangeEditorModeType)
        }
        aigcTextMenu = COUIBottomSheetDialogFragment().also {
            it.setMainPanelFragment(panel)
            it.show(fragment.childFragmentManager, AIGC_TEXT_MENU_TAG)
        }
    }

    /** The tool bar's pen for the paint's type; a type the tool bar does not show becomes the ball pen. */
    fun transformPaintType(paintType: Paint.Type): PaintType = transformPaintTypeLightOS(paintType.name)

    /** The tool bar's pen for a pen type name (BALLPEN, PEN, PENCIL, MARK); others become the ball pen. */
    fun transformPaintTypeLightOS(paintType: String?): PaintType = when (paintType) {
        "PEN" -> PaintType.PEN
        "PENCIL" -> PaintType.PENCIL
        "MARK" -> PaintType.MARK
        else -> PaintType.BALLPEN
    }

    /** Tells in a snack bar over [editFrame] that the chosen items are being saved. */
    fun showWVSaveStart(fragment: WVNoteViewEditFragment, editFrame: View?) {
        val frame = editFrame ?: return
        SnackBarHelper.show(SnackBarParams(frame, fragment.getString(R.string.paint_saving), SAVE_TIP_DURATION, saveTipMargin(fragment)))
    }

    /**
     * Tells in a snack bar whether [data] of [note] was saved, with a link to the file manager
     * folder of its type; an item with no save message shows nothing.
     */
    fun showWVSaveResult(fragment: WVNoteViewEditFragment, context: Context?, note: RichData, data: Data, isSuccess: Boolean) {
        val ctx = context ?: return
        val frame = fragment.mEditFrame ?: return
        val subs = note.subAttachments
        val isASRVoice = RichData.isSpeechAudioItem(data, subs) || RichData.isIdentityVoiceItem(data, subs)
        val isVoice = RichData.isVoiceItem(data, subs) || RichData.isExternalAudioItem(data, subs)
        val isFile = RichData.isFileCardItem(data, subs) || RichData.isSummaryDocumentType(data, subs)
        val isVideo = RichData.isVideoItem(data, subs)
        val message = if (isSuccess) getMessage(ctx, isASRVoice, isVoice, isFile, isVideo, data) else ctx.getString(R.string.save_todo_failed)
        if (message == null) {
            NoteLoggers.untitledLogger.d(TAG, "showWVSaveResult: no message for $data")
            return
        }
        val type = getType(isVoice, isASRVoice, isFile, isVideo)
        SnackBarHelper.showWithAction(SnackBarParams(frame, message, SAVE_TIP_DURATION, saveTipMargin(fragment)), ctx.getString(R.string.check)) {
            ExternalHelper.jumpToFileManager(ctx, type)
        }
    }

    /** Several items saved at once: the result tells of the first, and counts as saved when any was. */
    fun showWVSaveResult(fragment: WVNoteViewEditFragment, context: Context?, note: RichData, data: Data, savedCount: Int) {
        showWVSaveResult(fragment, context, note, data, savedCount > 0)
    }

    /** Above the keyboard while it shows, as the editor's other snack bars. */
    private fun saveTipMargin(fragment: WVNoteViewEditFragment): Int =
        if (fragment.mImeHeight > 0) fragment.mImeHeight + fragment.resources.getDimensionPixelOffset(R.dimen.dp_56) else 0

    fun isAigcDialogShowing(): Boolean = aigcTextMenu?.isAdded == true

    /**
     * An image dragged over from another note goes into this one: the drag's uris are inserted as
     * picked media are (the same limits and handlers apply).
     */
    fun moveAttenchmentToOtherNoteWV(fragment: WVNoteViewEditFragment, container: NoteWebViewBridge?, clipData: ClipData?, fromCameraOrScreenshot: Boolean) {
        val clip = clipData ?: return
        val context = fragment.context ?: return
        if (container == null) return
        fragment.lifecycleScope.launch(Dispatchers.IO) {
            val media = (0 until clip.itemCount).mapNotNull { clip.getItemAt(it).uri }
                .mapNotNull { MediaFileUtils.queryMediaFileInfo(context, it) }
            withContext(Dispatchers.Main) {
                ResultHandlerManager.handleResult(fragment, media, fromCameraOrScreenshot, null)
            }
        }
    }

    /**
     * A card dragged over from another note goes into this one, as the quick note inserts a card:
     * into the note's data and into the page.
     */
    fun moveCardAttenchmentOtherNoteWV(fragment: WVNoteViewEditFragment, dragData: Data?, isNew: Boolean) {
        val data = dragData ?: return
        val card = data.card ?: return
        fragment.mViewModel.mRichData?.addItem(-1, data)
        val cardAttr = CardAttr(
            title = card.title,
            content = card.content,
            url = card.url,
            cover = card.cover,
            attachId = card.item_id,
            packageName = card.package_name,
            sourceLabel = card.sourceLabel,
        )
        fragment.webViewContainer?.insertCard(cardAttr, isNew)
    }

    /** Removes the paint block [attachId] from the note, as its long-press menu's delete asks. */
    fun delPaint(fragment: WVNoteViewEditFragment, attachId: String) {
        fragment.webViewContainer?.removeAttachment(attachId, null)
    }

    /** Records an inserted media item, and its file attachment, in the note's data so they are saved. */
    fun addAttachmentItem(fragment: WVNoteViewEditFragment, data: Data, sub: Attachment?) {
        val richData = fragment.mViewModel.mRichData ?: return
        richData.webItems.add(data)
        sub?.let { richData.subAttachments.add(it) }
    }

    /** The image block's AI menu: the entries the AI services on this device offer. */
    fun buildAiImageAssistantMenuItems(context: Context, isPaint: Boolean, callback: (List<FloatingMenuItem>) -> Unit) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "buildAiImageAssistantMenuItems isPaint=$isPaint")
        AiPaintMenuHelper.createSecondaryAiMenuItems(context) { list ->
            callback(list.map { FloatingMenuItem(it.menuId, it.menuName) })
        }
    }

    /**
     * An entry of the image block's AI menu runs on the block's image: text recognition, sharper
     * picture, cut-out, or else AI paint.
     */
    fun onMenuItemClick(fragment: WVNoteViewEditFragment, item: FloatingMenuItem, data: RichData?) {
        val context = fragment.context ?: return
        val path = data?.webItems?.find { it.attachment?.attachmentId == attachId }?.attachment?.absolutePath(context)
        if (path.isNullOrEmpty()) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onMenuItemClick: no image for $attachId")
            return
        }
        val startType = when (item.itemId) {
            AiPaintMenuHelper.menuIdDistinguishText -> START_RECOGNIZE_TEXT
            AiPaintMenuHelper.menuIdAiClarity, AiPaintMenuHelper.menuIdAiPaintSecond -> START_ENHANCE
            AiPaintMenuHelper.menuIdAiMatting, AiPaintMenuHelper.menuIdAiMattingSecond -> START_CUTOUT
            else -> START_AI_PAINT
        }
        // The cut-out's insert and the enhanced picture (in place of this one) come back into this note.
        when (startType) {
            START_CUTOUT -> AIExtractManager.insertListener = CutoutInsertCallback(data, this, fragment, attachId.orEmpty())
            START_ENHANCE -> AIExtractManager.resultCallback = UltraItemResultCallback(data!!, fragment, attachId.orEmpty())
        }
        fragment.startAIExtraWithAttachment(path, startType)
    }

    /**
     * An entry of an element's floating menu, for the block under [attachId]: copy 1, paste 2,
     * cut 3, save 4, share 5, switch a half-size image to full 6 or a full one to half 7, delete 8;
     * AI image 16 and AI paint 22 open the AI assistant menu. Whether the clipboard holds content
     * from outside the app ([clipBoardHasExternalContent]) is logged; the paste reads the clipboard
     * itself.
     */
    fun onMenuItemClick(fragment: WVNoteViewEditFragment, item: FloatingMenuItem, data: RichData?, clipBoardHasExternalContent: Boolean) {
        val container = fragment.webViewContainer ?: return
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onMenuItemClick: ${item.itemId} on $attachId, note=${data?.noteGuid}, external=$clipBoardHasExternalContent")
        when (item.itemId) {
            1 -> container.focusElementDefault(attachId)
            2 -> container.pasteContent(fragment.handlePasteInner(false), null)
            3 -> container.setValueDefault(attachId)
            4 -> fragment.saveBlocks()
            5 -> fragment.lifecycleScope.launch { fragment.shareBlocks() }
            6 -> fragment.resizeBlockImage(true)
            7 -> fragment.resizeBlockImage(false)
            8 -> attachId?.let { container.removeAttachment(it, null) }
            16, 22 -> fragment.showBlockAiAssistantMenu(isPaintBlock)
            else -> NoteLoggers.untitledLogger.log(Log.WARN, TAG, "onMenuItemClick: no action for ${item.itemId}")
        }
    }

    /**
     * The note was opened to run AI paint on its list image [attachId] (function 1 for a paint, else
     * a picture): AI paint starts on that image, as its menu entry does.
     */
    fun clickAiPaintItem(attachId: String, fragment: WVNoteViewEditFragment, data: RichData?, function: Int) {
        this.attachId = attachId
        isPaintBlock = function == 1
        val context = fragment.context ?: return
        val path = data?.webItems?.find { it.attachment?.attachmentId == attachId }?.attachment?.absolutePath(context)
        if (path.isNullOrEmpty()) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "clickAiPaintItem: no image for $attachId")
            return
        }
        fragment.startAIExtraWithAttachment(path, START_AI_PAINT)
    }

    /**
     * A picture cut out of the note's image [anchorId] goes into the note [note] as a new picture through the
     * fragment's own matting insert; [onComplete] follows.
     */
    fun insertImageBelowLongClickedImage(
        fragment: WVNoteViewEditFragment, bitmap: Bitmap, anchorId: String, container: NoteWebViewBridge?,
        note: RichData, afterId: String, onComplete: () -> Unit
    ) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "insertImageBelowLongClickedImage: $anchorId after $afterId, page ${container != null}")
        fragment.insertMattingBitmap(bitmap, onComplete)
    }

    /** The diff tip lines up with the note's text: its start and end margins follow [editFrame]'s padding. */
    fun changeViewParamsWithContentWith(context: Context?, view: View, editFrame: View?) {
        if (context == null || editFrame == null) return
        (view.layoutParams as? android.view.ViewGroup.MarginLayoutParams)?.let { params ->
            params.marginStart = editFrame.paddingStart
            params.marginEnd = editFrame.paddingEnd
            view.layoutParams = params
        }
    }

    /** The text recognised in the image block goes into the note at the cursor. */
    fun onRecognizeResult(fragment: WVNoteViewEditFragment, result: String?, data: RichData?) {
        if (result.isNullOrEmpty() || data == null) return
        fragment.insertTextToWebView(result)
    }

    /** The tool kit's screenshot, once the system has saved it, goes into the note's paint. */
    fun checkInsertToPaint(fragment: WVNoteViewEditFragment, intent: Intent) {
        val context = fragment.context ?: return
        val path = ScreenShotUtils.getToolkitScreenshotPath()
        if (!File(path).exists()) {
            NoteLoggers.untitledLogger.log(Log.WARN, TAG, "checkInsertToPaint file not exist")
            return
        }
        val uri = NoteFileProvider.getFileUri(context, path)
        fragment.lifecycleScope.launch(Dispatchers.IO) { insertToPaintCheck(context, uri, fragment, intent) }
    }

    /** The font scale the editor's page takes: the system's font size setting, as it stands. */
    fun applyGNFontSize(fontScale: Float): Float {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "applyGNFontSize $fontScale")
        return fontScale
    }

    /** Closes the AI writing menu; [clearSelection] is false when the editor is going away. */
    fun dismissTextMenu(clearSelection: Boolean = true) {
        val menu = aigcTextMenu ?: return
        aigcTextMenu = null
        if (menu.isAdded) menu.dismissAllowingStateLoss()
        if (clearSelection) fragment?.webViewContainer?.clearSelection()
    }

    fun isLargeItemClicked(item: MenuItem): Boolean {
        return item.itemId == R.id.menu_redo || item.itemId == R.id.menu_undo
                || item.itemId == R.id.menu_camera || item.itemId == R.id.menu_voice
                || item.itemId == R.id.menu_todo || item.itemId == R.id.menu_paint
                || item.itemId == R.id.menu_rich_text
    }

    /** The pad tool bar's images for the same items as [isLargeItemClicked]. */
    fun isLargeItemImgClicked(view: View?): Boolean {
        val id = view?.id ?: return false
        return id == R.id.menu_extra_img || id == R.id.menu_voice_img || id == R.id.menu_todo_img
                || id == R.id.menu_paint_img || id == R.id.menu_rich_img
    }

    /**
     * Copies the picture behind [uri] into a new picture attachment of [note] and inserts it after
     * the attachment [afterAttachId], or at the end when the note has no such attachment; in paint
     * mode it goes onto the paint layer. [insertComplete] runs after a successful insert,
     * [insertFailed] with the reason otherwise.
     */
    fun insertAiPaintImageFromUri(
        fragment: WVNoteViewEditFragment,
        note: RichData?,
        uri: Uri,
        afterAttachId: String?,
        needEnterEditMode: Boolean,
        insertComplete: Function0<*>?,
        insertFailed: ((msg: String) -> Unit)?,
    ) {
        if (note == null) {
            insertFailed?.invoke("note is null")
            return
        }
        val anchorId = afterAttachId.orEmpty()
        val anchorIndex = note.webItems.indexOfFirst { it.attachment?.attachmentId == anchorId }
        val insertIndex = if (anchorId.isNotEmpty() && anchorIndex >= 0) anchorIndex + 1 else note.webItems.size
        val onComplete: (() -> Unit)? = if (insertComplete == null) null else fun() { insertComplete.invoke() }
        fragment.lifecycleScope.launch(Dispatchers.IO) {
            aiPaintImageInsert(note, fragment, insertFailed, uri, insertIndex, needEnterEditMode, anchorId, onComplete)
        }
    }

    /** Shows the low-storage toast and returns true when free space is below the limit. */
    fun showStorageNotEnoughTips(context: Context): Boolean {
        if (FileUtil.isFileStorageEnough(context.filesDirAbsolutePath())) {
            Toast.makeText(context, R.string.speech_error_storage_less, Toast.LENGTH_SHORT).show()
            return true
        }
        return false
    }

    /** Text with pictures on the clipboard: its HTML, the pictures copied into the note, goes into the page. */
    fun pasteImgTextToWeb(fragment: WVNoteViewEditFragment, selectionInTable: Boolean) {
        val clip = fragment.context?.let { primaryClip(it) } ?: return
        fragment.mNotePastManager.getPastImgTextHtmlResultInfo(clip, selectionInTable) { result ->
            onPasteResult(fragment, result)
        }
    }

    /** Another app's files on the clipboard go into the text as a drop of the same clip does. */
    fun pasteAttachmentToWebText(fragment: WVNoteViewEditFragment) {
        val clip = fragment.context?.let { primaryClip(it) } ?: return
        fragment.mNotePastManager.getPastUriHtmlResultInfo(clip, false) { info ->
            fragment.webViewContainer?.pasteContent(info.pastResult, null)
        }
    }

    private fun primaryClip(context: Context): ClipData? =
        (context.getSystemService(Context.CLIPBOARD_SERVICE) as android.content.ClipboardManager).primaryClip

    /** Listens for ScreenshotProvider's local "saved" broadcast while the editor is started. */
    fun registerScreenshotReceiver(context: Context?, receiver: BroadcastReceiver?) {
        if (context == null || receiver == null) return
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, IntentFilter(ACTION_SCREENSHOT_SAVE))
    }

    fun unregisterScreenshotReceiver(context: Context?, receiver: BroadcastReceiver?) {
        if (context == null || receiver == null) return
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver)
    }

    /** Glide target of an editor file card: the card shows the cached thumbnail, or the file type's default one when the load fails. */
    class FileCardThumbTarget(
        private val fragment: WVNoteViewEditFragment,
        private val fileInfo: MediaFileInfo,
        private val attach: Attachment
    ) : CustomTarget<File>() {
        override fun onResourceReady(resource: File, transition: Transition<in File>?) {
            WVAttachmentUtils.updateFileCardThumbnail(attach, diskCachePath(resource), fragment.webViewContainer)
        }

        override fun onLoadFailed(errorDrawable: Drawable?) {
            val context = fragment.context ?: return
            val thumbnail = GlideThumbManager.getDefaultThumbnail(context, fileInfo.fileName)
            WVAttachmentUtils.updateFileCardThumbnail(attach, thumbnail, fragment.webViewContainer)
        }

        override fun onLoadCleared(placeholder: Drawable?) = Unit
    }

    /** The same target for a file card of the cover paint editor. */
    class CoverPaintThumbTarget(
        private val paint: WVNoteViewEditFragmentCoverPaint,
        private val fileInfo: MediaFileInfo,
        private val attach: Attachment
    ) : CustomTarget<File>() {
        override fun onResourceReady(resource: File, transition: Transition<in File>?) {
            WVAttachmentUtils.updateFileCardThumbnailCoverPaint(attach, diskCachePath(resource), paint.webViewContainer)
        }

        override fun onLoadFailed(errorDrawable: Drawable?) {
            val context = paint.context ?: return
            val thumbnail = GlideThumbManager.getDefaultThumbnail(context, fileInfo.fileName)
            WVAttachmentUtils.updateFileCardThumbnailCoverPaint(attach, thumbnail, paint.webViewContainer)
        }

        override fun onLoadCleared(placeholder: Drawable?) = Unit
    }

    companion object {
        private const val TAG = "WVNoteViewEditFragmentUiHelper"

        /** The clipboard's text with pictures, read as HTML, goes into the page. */
        @JvmStatic
        fun onPasteResult(fragment: WVNoteViewEditFragment, result: PasteResult): Any {
            fragment.webViewContainer?.pasteContent(result, null)
            return Unit
        }
        private const val AIGC_TEXT_MENU_TAG = "aigc_text_menu"
        private const val SAVE_TIP_DURATION = 3000
        private const val ACTION_SCREENSHOT_SAVE = "com.oplus.screenshot.save"
        private const val START_RECOGNIZE_TEXT = 1
        private const val START_ENHANCE = 2
        private const val START_CUTOUT = 3
        private const val START_AI_PAINT = 4
        private const val DISK_CACHE_FOLDER = "/image_manager_disk_cache/"

        /** The card reads a thumbnail by its path from Glide's disk-cache folder on, as DocThumbLoader hands it. */
        private fun diskCachePath(file: File): String =
            file.path.substring(file.path.indexOf(DISK_CACHE_FOLDER).coerceAtLeast(0))

        /** The quick card's back dialog (ClickTypeHandler 3): save and close, delete through the note's delete dialog, or stay. */
        @JvmStatic
        fun handleClickType(fragment: WVNoteViewEditFragment, type: ClickType): Any {
            when (type) {
                ClickType.TOP -> {
                    fragment.saveNoteByCompleteImageOnClick()
                    fragment.activity?.finish()
                }
                ClickType.MIDDLE -> {
                    val dialogData = android.os.Bundle()
                    dialogData.putInt("count", -1)
                    dialogData.putBoolean("isAll", false)
                    dialogData.putBoolean("isNotAllowSyncToCloud", fragment.isNotAllowSyncEncryptNoteToCloud())
                    fragment.mDialogFactory.value.showDialog(16, dialogData)
                }
                ClickType.BOTTOM -> Unit
            }
            return Unit
        }

        /** The saving tip that a save posts to the editor (SwitchRunnable 1): [showWVSaveStart] under the edit frame. */
        @JvmStatic
        fun runPostedUpdate(fragment: WVNoteViewEditFragment, uiHelper: WVNoteViewEditFragmentUiHelper) =
            uiHelper.showWVSaveStart(fragment, fragment.mEditFrame)

        /** An entry of the AI writing menu: the menu closes and the rewrite starts with the entry's title. */
        @JvmStatic
        fun onPreferenceClicked(
            fragment: WVNoteViewEditFragment,
            changeEditorMode: Boolean,
            uiHelper: WVNoteViewEditFragmentUiHelper,
            preference: Preference
        ): Boolean {
            val option = preference.title?.toString() ?: return false
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onPreferenceClicked $option changeEditorMode=$changeEditorMode")
            uiHelper.dismissTextMenu(false)
            fragment.startAigcProcess(option, null)
            return true
        }
    }
}
