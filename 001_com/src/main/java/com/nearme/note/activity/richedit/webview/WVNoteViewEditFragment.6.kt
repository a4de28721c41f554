package com.nearme.note.activity.richedit.webview

import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.view.MenuItem
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.lifecycle.lifecycleScope
import com.google.gson.Gson
import com.nearme.note.DialogFactory
import com.nearme.note.MyApplication
import com.nearme.note.activity.richedit.ShareIntentInterceptor
import com.nearme.note.activity.richedit.ToolbarMenuItemHelper
import com.nearme.note.activity.richedit.entity.findSpeechAudioItem
import com.nearme.note.common.hasSpeechAudioTipsNotShow
import com.nearme.note.common.setAudioOriginalTipsShow
import com.nearme.note.common.setCallContentTipsFlagEnable
import com.nearme.note.external.result.impl.ResultHandlerManager
import com.nearme.note.main.BaseFragment
import com.nearme.note.paint.coverdoodle.CoverDoodlePresenter
import com.nearme.note.skin.SkinBoardDialog
import com.nearme.note.view.helper.UiHelper
import com.ixlalor.note.R
import com.oplus.cloud.utils.PrefUtils
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.utils.FocusViewHelper
import com.oplus.note.utils.LanguageUtils2
import com.oplus.note.utils.MediaFileUtils
import com.oplus.notes.webview.container.api.NodeRect
import com.oplus.notes.webview.container.api.NoteEditorCallback
import com.oplus.notes.webview.container.api.NoteWebViewBridge
import com.oplus.notes.webview.container.api.UndoManager2
import com.oplus.richtext.editor.view.CoverPaintView
import com.valberen.vfxsdk.doodleengine.Paint
import com.valberen.vfxsdk.doodleengine.font.IDownloadListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.File

class WVNoteViewEditFragment : BaseFragment(), NoteEditorCallback, DialogFactory.DialogOnClickListener,
    IDownloadListener, WVDragCallback {

    private var mRichMenuImgPad: ImageView? = null

    private var webViewContainer: NoteWebViewBridge? = null
    private var mRichEditor: WVRichEditor? = null

    private var mRedoBtn: ImageView? = null
    private var mUndoBtn: ImageView? = null
    private var mUndoMenu: MenuItem? = null
    private var mRedoMenu: MenuItem? = null
    /**
     * Never assigned a value, so every canUndo and canRedo check below falls back to false through
     * the elvis operator.
     */
    private val webUndoManager: UndoManager2? = null

    private var mPaintView: CoverPaintView? = null

    private var mCoverDoodlePresenter: CoverDoodlePresenter? = null

    var scrollState = 0

    private var webSearchOperationController: WVSearchOperationController? = null

    var mSkinBoardDialog: SkinBoardDialog? = null

    private fun changePaintButton(isInit: Boolean = false) {
        // On init a paint that is already remembered is kept; any other call takes the paint
        // view's current paint, but only when it is non-null.
        if (!isInit || mCurrentPaint == null) {
            if (mPaintView?.currentPaint != null) {
                mCurrentPaint = mPaintView?.currentPaint
            }
        }
        val paint = mCurrentPaint
        // Nothing can be shown without both a paint and an editor, so the toolbar is left as it
        // is.
        if (paint == null || mRichEditor == null) return

        val toolbarView3 = mRichEditor?.mToolbar?.toolbarView3
        if (toolbarView3 != null) {
            val paintType = mUiHelper.transformPaintType(paint.mType)

            val red = paint.mRed
            val green = paint.mGreen
            val blue = paint.mBlue
            toolbarView3.setPaintType(paintType)
        }
    }

    private fun changeReUndoEnableState(isEnabled: Boolean? = null) {
        // A voice type of 0 clears the voice input flag first, so the realEnable check below reads
        // the updated state.
        if (mViewModel.mVoiceType.value == 0) {
            mViewModel.setVoiceInput(false)
        }
        // An explicit argument overrides the AIGC check; with null, the buttons are enabled only
        // while no AIGC work is running.
        val isEnable = isEnabled ?: !checkIsDoingAigc()
        val realEnable = isEnable && !isSummaryNoteCompleted() && !mViewModel.isVoiceInput()
        NoteLoggers.appLogger.log(3, "WVNoteViewEditFragment", "changeReUndoEnableState: $realEnable")
        mUndoBtn?.let {
            // The elvis operator binds looser than &&, so this reads as (realEnable && canUndo())
            // ?: false, which is false when the manager is null.
            it.isEnabled = realEnable && webUndoManager?.canUndo() ?: false
        }
        mUndoMenu?.let {
            it.isEnabled = realEnable && webUndoManager?.canUndo() ?: false
        }
        mRedoBtn?.let {
            it.isEnabled = realEnable && webUndoManager?.canRedo() ?: false
        }
        mRedoMenu?.let {
            it.isEnabled = realEnable && webUndoManager?.canRedo() ?: false
        }
        NoteLoggers.appLogger.log(
            3, "WVNoteViewEditFragment",
            "changeReUndoEnableState: 1${mUndoBtn?.isEnabled} 2 ${mUndoMenu?.isEnabled}"
        )
    }

    internal fun changeRichMenuIcon(isSelect: Boolean?) {
        NoteLoggers.appLogger.log(3, "WVNoteViewEditFragment", "changeRichMenuIcon isSelect:$isSelect")
        ToolbarMenuItemHelper.updateMenuItemImgColor(
            context,
            mRichMenuImgPad,
            context?.let {
                if (LanguageUtils2.isSimpleChinese(context)) {
                    ContextCompat.getDrawable(it, R.drawable.color_menu_ic_richtext_cn)
                } else {
                    ContextCompat.getDrawable(it, R.drawable.color_menu_ic_richtext)
                }
            },
            isSelect
        )
    }

    private fun changeStatusBarColor(isTextDark: Boolean) {
        if (activity != null) {
            //修改状态栏颜色
            activity?.window?.apply {
                WindowCompat.getInsetsController(this, this.decorView).apply {
                    isAppearanceLightStatusBars = isTextDark
                    isAppearanceLightNavigationBars = isTextDark
                }
            }
            //修改皮肤盒子dialog状态栏颜色
            mSkinBoardDialog?.window?.apply {
                WindowCompat.getInsetsController(this, this.decorView).apply {
                    isAppearanceLightStatusBars = isTextDark
                    isAppearanceLightNavigationBars = isTextDark
                }
            }
        }
    }

    private fun checkBuildNewNoteIconIsEnable(): Boolean {
        return hasTextOrAttachment() || mViewModel.contentHasPaint
    }

    private fun checkInsertBaiduShareImage(intent: Intent) {
        val currentTabPosition = sharedViewModel.getCurrentTabIndex().value
        val isNote = currentTabPosition == 0
        // Search mode on either the controller or the shared view model counts as searching.
        val notInSearch = !((webSearchOperationController?.isSearchMode() == true)
                || sharedViewModel.isSearch().value == true)
        // A missing recycler view maps to 0, and that hash is then checked against the last
        // focused view.
        val lastEditFocusHash = mRichEditor?.mRichRecyclerView?.hashCode() ?: 0
        NoteLoggers.appLogger.log(
            3, "WVNoteViewEditFragment",
            "checkInsertBaiduShareImage,isNote=$isNote,notInSearch=$notInSearch"
        )
        if (ShareIntentInterceptor.hasBaiduInputShareEvent && isNote && notInSearch
            && FocusViewHelper.isLastHashCode(lastEditFocusHash)
        ) {
            // The flag is cleared before the uri is read, so a share event is used at most once,
            // even when its uri is blank.
            ShareIntentInterceptor.hasBaiduInputShareEvent = false
            val imageUri = intent.getStringExtra("uri")
            if (imageUri.isNullOrBlank()) {
                NoteLoggers.appLogger.log(
                    3, "WVNoteViewEditFragment", "checkInsertBaiduShareImage return by imageUri empty"
                )
                return
            }
            lifecycleScope.launch {
                // The media lookup runs inside the fragment's lifecycle scope, so it is cancelled
                // when the fragment's lifecycle ends.
                val mediaInfo = MediaFileUtils.queryMediaFileInfo(context, Uri.parse(imageUri))
                mediaInfo?.let {
                    ResultHandlerManager.handleResult(
                        this@WVNoteViewEditFragment, listOf(it), false, "baidu input"
                    )
                }
            }
        }
    }

    internal fun checkQuickPaintOperate() {
        val deleteGuid = PrefUtils.getString(MyApplication.appContext,
            "key_cached_quick_paint_note_id", null)
        // The cache belongs to one note, so it is cleared only when the cached id matches the note
        // being edited.
        if (deleteGuid != null && deleteGuid == mViewModel.mRichData?.noteGuid) {
            NoteLoggers.appLogger.log(3, "WVNoteViewEditFragment", "delete quick cache info")
            // The preference keys are removed before the files, so a failed file delete later
            // leaves no key pointing at the cache.
            PrefUtils.removeKey(MyApplication.appContext, "key_cached_quick_paint_note_id", true)
            PrefUtils.removeKey(MyApplication.appContext, "key_cached_quick_paint_paint_id", true)
            PrefUtils.removeKey(MyApplication.appContext, "key_cached_quick_paint_paint_mixture_id", true)
            // The file deletion runs on the IO dispatcher in GlobalScope, so it is not cancelled
            // with the fragment.
            GlobalScope.launch(Dispatchers.IO) {
                try {
                    // requireContext throws if the fragment is already detached; the catch below
                    // logs that case, and the remaining files are left in place.
                    val cacheDir = requireContext().cacheDir

                    // 删除 paint_image_${guid}.png
                    val paintImageFile = File(cacheDir, "paint_image_${deleteGuid}.png")
                    if (paintImageFile.exists()) {
                        paintImageFile.delete()
                    }

                    // 删除 paint_data_${guid}.paint
                    val paintDataFile1 = File(cacheDir, "paint_data_${deleteGuid}.paint")
                    if (paintDataFile1.exists()) {
                        paintDataFile1.delete()
                    }

                    // 删除 paint_data_${guid}.ent
                    val paintDataFile2 = File(cacheDir, "paint_data_${deleteGuid}.ent")
                    if (paintDataFile2.exists()) {
                        paintDataFile2.delete()
                    }

                    // 删除 paint_data_${guid} 文件夹（如果存在且为文件夹）
                    val paintDataFolder = File(cacheDir, "paint_data_${deleteGuid}")
                    if (paintDataFolder.exists() && paintDataFolder.isDirectory) {
                        paintDataFolder.deleteRecursively()
                    }

                } catch (e: Exception) {
                    NoteLoggers.appLogger.log(
                        3, "WVNoteViewEditFragment", "delete quick cache failed: ${e.message}"
                    )
                }
            }
        }
    }

    private fun checkScrollEnd() {
        NoteLoggers.appLogger.log(
            3, "WVNoteViewEditFragment",
            "scrollState:$scrollState," +
                    "isRollStart:${mCoverDoodlePresenter?.isRollStart()}," +
                    "PreviewStatus:${mPaintView?.previewStatus}"
        )
        // A scroll state of 0 is treated as scrolling having ended, and the roll is ended only
        // when a roll has started and the paint view is in preview.
        if (scrollState == 0) {
            if (mCoverDoodlePresenter?.isRollStart() == true) {
                if (mPaintView?.previewStatus == true) {
                    mCoverDoodlePresenter?.rollEnd()
                }
            }
        }
    }

    internal fun checkShowBubbleTipIfNeed(totalCount: Int, insertedCount: Int): Boolean {
        // The tip shows when there is only one item, or once all items are inserted; for example,
        // 3 of 3 is true and 2 of 3 is false.
        return totalCount == 1 || insertedCount >= totalCount
    }

    private fun checkSpeechAudioTipsShowFromFragment(fragment: WVNoteViewEditFragment) {
        checkSpeechAudioTipsShow(fragment)
    }

    companion object {
        /**
         * Held in the companion object, so the last chosen paint is shared by every instance of
         * this fragment and outlives each one.
         */
        private var mCurrentPaint: Paint? = null

        private fun checkSpeechAudioTipsShow(fragment: WVNoteViewEditFragment) {
            // checkIsDoingAigc is compared with != true, so both false and null let the tip
            // through.
            if (hasSpeechAudioTipsNotShow() && fragment.checkIsDoingAigc() != true) {
                val speechId = fragment.mViewModel.mRichData?.findSpeechAudioItem()?.attachment?.attachmentId
                val tipContent = getCardTipsContent(
                    fragment.mViewModel.mRichData?.speechLogInfo?.speechType, null
                )
                showCallContentGuideTips(
                    fragment, speechId, tipContent,
                    { setCallContentTipsFlagEnable() },
                    null
                )
            }
        }

        private fun showAudioOriginalTips() {
            setAudioOriginalTipsShow()
        }

        private fun showCallContentGuideTips(
            fragment: WVNoteViewEditFragment, attachmentId: String?, tipContent: String?,
            action: () -> Unit,
            secondAction: (() -> Unit)?,
        ) {
            // With no attachment to anchor to, secondAction takes the place of the tips manager's
            // default run, which is used only when secondAction is null.
            if (attachmentId.isNullOrEmpty()) {
                secondAction?.invoke() ?: fragment.mCallContentTipsManager.run()
                return
            }
            // The container answers with the node's rect as JSON, or an empty string when not found.
            fragment.webViewContainer?.let {
                // The callback receives the JSON rect for this attachment id, and an empty string
                // when the node is not found.
                it.bindPasteHandler(attachmentId) { nodeRectJson ->
                    showCallContentGuideTipsCallback(secondAction, fragment, tipContent, action, nodeRectJson)
                }
            }
        }

        private fun showCallContentGuideTipsCallback(
            secondAction: (() -> Unit)?, fragment: WVNoteViewEditFragment,
            tipContent: String?, action: () -> Unit, nodeRectJson: String
        ) {

            if (nodeRectJson.isEmpty()) {
                // Same fallback as a missing attachment: secondAction if given, otherwise the
                // manager's default run.
                secondAction?.invoke() ?: fragment.mCallContentTipsManager.run()
                return
            }
            // Gson parses into NodeRect and would throw on malformed JSON, since no error is
            // caught here.
            val nodeRect = Gson().fromJson(nodeRectJson, NodeRect::class.java)
            // A node that is hidden or a null text shows nothing, and the fallback is not run
            // either.
            if (!nodeRect.isVisible || tipContent == null) {
                return
            }
            // The rect from the web page is converted using the screen density.
            val rect = nodeRect.convertNodeRect2Rect(UiHelper.getDensity())
            // The callback may arrive off the main thread, so the tip is posted to Main in the
            // fragment's lifecycle scope.
            fragment.lifecycleScope.launch(Dispatchers.Main) {
                showCallContentGuideTipsRect(fragment, rect, tipContent, action)
            }
        }

        private fun showCallContentGuideTipsRect(
            fragment: WVNoteViewEditFragment, rect: Rect, tipContent: String,
            action: () -> Unit
        ) {
            fragment.mCallContentTipsManager.showTips(fragment.mRichRecyclerView, rect, tipContent, action)
        }
    }
}
