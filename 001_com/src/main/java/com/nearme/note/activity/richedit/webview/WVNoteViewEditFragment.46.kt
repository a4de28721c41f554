package com.nearme.note.activity.richedit.webview

import android.content.Intent
import android.graphics.Color
import android.util.Log
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.lifecycleScope
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.heytap.tbl.webkit.WebView
import com.nearme.note.DialogFactory
import com.nearme.note.MyApplication
import com.nearme.note.activity.edit.SaveImageAndShare
import com.nearme.note.activity.edit.ShareImageHorizontalScrollActivity
import com.nearme.note.external.action.ExternalActionHelper
import com.nearme.note.main.BaseFragment
import com.nearme.note.paint.CurrentPen
import com.nearme.note.paint.coverdoodle.CoverDoodlePresenter
import com.nearme.note.util.BitmapUtil
import com.nearme.note.view.helper.UiHelper
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.view.dialog.DelayDialogRunner
import com.oplus.notes.webview.container.api.NoteEditorCallback
import com.oplus.notes.webview.container.api.PaintInfo
import com.valberen.vfxsdk.doodleengine.font.IDownloadListener
import common.util.ui.fragment.isUIRestricted
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

class WVNoteViewEditFragment : BaseFragment(), NoteEditorCallback,
    WVDragCallback, DialogFactory.DialogOnClickListener, IDownloadListener {

    private val externalHelper: ExternalActionHelper = ExternalActionHelper()

    private var mRichRecyclerView: WebView? = null

    var maxScaleData: Float = 0.0f

    var minScaleData: Float = 0.0f

    private var mRichEditor: WVRichEditor? = null

    private var mRedoBtn: ImageView? = null

    private var mUndoBtn: ImageView? = null

    private var mIsTextDark = false

    var runner: DelayDialogRunner? = null

    private var mCoverDoodlePresenter: CoverDoodlePresenter? = null

    private var saveingNoteAndDoodle = false

    fun addPaintExtraImages(paintId: String) {
        val richData = mViewModel.mRichData ?: return
        val subAttachments = richData.subAttachments ?: return
        // Locks the sub-attachment list so that the restore and the removal from the deleted lists
        // happen together, with no other synchronized user changing it in between.
        synchronized(subAttachments) {
            // 获取恢复的画笔附属图片列表
            val extraAttachmentList = mViewModel.mDeletedPaintExtraList.filter {
                // Only type-0 extras linked to this paint id are restored.
                it.subAttachment?.associateAttachmentId == paintId && it.type == 0
            }
            if (extraAttachmentList.isEmpty()) {
                return
            }

            // 还原删除的图片
            val inNoteId = subAttachments.map { it.attachmentId }.toSet()
            // Skips extras whose id is already in the note, so restoring never adds a duplicate
            // attachment.
            val addFilterImages = extraAttachmentList.filter {
                !inNoteId.contains(it.attachmentId)
            }
            subAttachments.addAll(addFilterImages)
            extraAttachmentList.forEach {
                // Every matched extra leaves the deleted-file list, including ones skipped above
                // as already present.
                mViewModel.mDeletedAttachmentList.remove(it.absolutePath(MyApplication.appContext))
            }
            // 移除已经被添加回来的图片
            mViewModel.mDeletedPaintExtraList.removeAll(extraAttachmentList)
        }
    }

    fun asPictureToShare(result: String) {
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val jsonObject = JSONObject(result)
                val visualBase64 = jsonObject.optString("data")
                val visualWidthPx = jsonObject.optInt("width")
                // strip the data-URI prefix before decoding
                val base64Content = if (visualBase64.startsWith("data:image/webp;base64,")) {
                    // Drops the 23-character "data:image/webp;base64," prefix so only the raw
                    // Base64 payload reaches the decoder.
                    visualBase64.substring(23)
                } else {
                    visualBase64
                }
                val tableBitmap = BitmapUtil.base64ToBitmap(base64Content)
                if (tableBitmap == null) {
                    NoteLoggers.untitledLogger
                        .log(Log.DEBUG, TAG, "doShareTableToPicture bitmap is null")
                    runner?.dismiss()
                    return@launch
                }

                wvCaptureScreenHelper.saveTableScreenShotBitmap(tableBitmap)
                val screenWidth: Int = UiHelper.getScreenWidthDirectly(requireContext())
                val horizontalPadding: Int = requireContext().resources.getDimensionPixelSize(com.ixlalor.note.R.dimen.dp_24)
                val availableWidth = screenWidth - horizontalPadding
                // A picture wider than the screen minus the 24dp padding opens the
                // horizontal-scroll share screen instead of the plain one, and that screen also
                // gets the picture width.
                val isBigScreenShot = visualWidthPx > availableWidth
                NoteLoggers.untitledLogger.log(
                    Log.DEBUG,
                    TAG,
                    "doShareTableToPicture screenWidth=$screenWidth padding=$horizontalPadding picWidth=$visualWidthPx picWidthMoreThanScreen=$isBigScreenShot"
                )
                val targetIntent = when {
                    isBigScreenShot -> Intent(requireContext(), ShareImageHorizontalScrollActivity::class.java)
                    else -> Intent(requireContext(), SaveImageAndShare::class.java)
                }.apply {
                    putExtra("key_share_table", true)
                    putIntentParaForShare(this, 1, null)
                    if (isBigScreenShot) {
                        putExtra("key_background_width", visualWidthPx)
                    }
                }
                startActivityForResult(targetIntent, 6)
            } catch (e: Throwable) {
                NoteLoggers.untitledLogger.e(TAG, "doShareTableToPicture error=${e.message}")
            }
            // Reached after success and after a caught error, so the delay dialog is dismissed
            // either way; the null-bitmap branch dismisses it itself before returning.
            runner?.dismiss()
        }
    }

    fun autoSaveTask(fromPaintEdit: Boolean) {
        // Saving counts as foreground only while attached, not UI-restricted, not already saving,
        // and either resumed or called from paint editing, which is allowed while not resumed.
        val isInForeground = activity != null && (isResumed || fromPaintEdit) && !isUIRestricted &&
                !mViewModel.isInSaving && !saveingNoteAndDoodle
        // Nothing to save when paint saving is complete and neither the rich note nor its metadata
        // changed.
        val needLessSave = mViewModel.isSavePaintCompleted && !mViewModel.isRichNoteOperated && !mViewModel.isMetadataChanged
        val isBusyInsert = !isInForeground || checkIsDoingSummary() || checkIsDoingAigc() || needLessSave
        if (isBusyInsert) {
            return
        }
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "autoSaveTask: start auto save, fromPaintEdit=$fromPaintEdit")
        // A call from paint editing passes false for the external-action flag, whatever the helper
        // state; other calls pass whether the helper is still processing.
        saveNote(false, false, false, null, true, false, false, if (fromPaintEdit) {false} else {externalHelper.isProcessing()})
    }

    override fun backToTop() {
        if (isUIRestricted) {
            return
        }
        mRichRecyclerView?.scrollTo(0, 0)
        mCoverDoodlePresenter?.scrollToTopDoodle()
    }

    fun calculateBlockScaleRatio(paintView: View?): Float {
        if (paintView == null) {
            NoteLoggers.untitledLogger.e(TAG, "calculateDefaultBlockScaleRatio paintView is null")
            return 1.0f
        }

        val paintWith = paintView.width
        val resources = MyApplication.appContext.resources

        // 尺寸
        val largeScreenPaintWidth = resources.getDimensionPixelSize(com.ixlalor.note.R.dimen.dp_720)
        val smallScreenPaintWidth = resources.getDimensionPixelSize(com.ixlalor.note.R.dimen.dp_600)
        val defaultPaddingWidth = resources.getDimensionPixelSize(com.ixlalor.note.R.dimen.dp_80)
        val normalPadding = resources.getDimensionPixelSize(com.ixlalor.note.R.dimen.dp_24)
        val blockPadding = resources.getDimensionPixelSize(com.ixlalor.note.R.dimen.dp_32)
        // Below the 600dp width the block keeps 24dp + 32dp of padding; from 600dp up it is capped
        // at 720dp - 32dp and also leaves 80dp + 32dp. Example with density 1 and a 1000px view:
        // min(688, 888) = 688.
        val compareWidth = if (paintWith < smallScreenPaintWidth) paintWith - normalPadding - blockPadding else {
            minOf(largeScreenPaintWidth - blockPadding, paintWith - defaultPaddingWidth - blockPadding)
        }
        // Stored on the fragment as well as used here; for the 1000px example minScaleData = 688 /
        // 1000 = 0.688.
        minScaleData = compareWidth.toFloat() / 1f / (paintWith.toFloat())
        val minScale = minScaleData
        val temp = paintWith - defaultPaddingWidth
        // If removing only the 80dp padding would not make the block wider than the minimum, the
        // maximum falls back to width minus 24dp. For 1000px: 920 > 688, so maxScaleData = 0.92.
        val maxWidth = if (temp <= compareWidth) {
            paintWith - normalPadding
        } else {
            temp
        }
        maxScaleData = maxWidth.toFloat() / 1f / (paintWith.toFloat())
        val maxScale = maxScaleData
        NoteLoggers.untitledLogger.log(
            Log.DEBUG,
            TAG,
            "calculateDefaultBlockScaleRatio paintWith:$paintWith, padding:$normalPadding, blockWith:$compareWidth, largeScreen:$largeScreenPaintWidth, smallScreen:$smallScreenPaintWidth, blockPadding:$blockPadding, max=${maxScale}, min=${minScale}"
        )
        val ratio = maxScaleData / minScaleData
        // A zero-width view gives 0/0 for both scales, so the ratio is NaN; that case, and an
        // infinite ratio, returns 1 instead. For the 1000px example the ratio is 0.92 / 0.688,
        // about 1.337.
        return if (ratio.isInfinite() || ratio.isNaN()) {
            NoteLoggers.untitledLogger.e(TAG, "calculateDefaultBlockScaleRatio result is nan return default value")
            1f
        } else {
            ratio
        }
    }

    fun calculateDelayTime(
        savePaintInfo: PaintInfo?,
        newPaintInfo: PaintInfo?,
        paintUpdated: Boolean,
    ): Long {
        // No saved paint info, or paint that has not changed, needs no delay.
        val saveInfo = savePaintInfo ?: return 0L
        if (!paintUpdated) {
            return 0L
        }
        val paintWidth = saveInfo.imageWidth ?: 0f
        val paintHeight = saveInfo.imageHeight ?: 0f
        // Only an image above 3000 x 4000 on both sides gets the longest delay; this check runs
        // before the newPaintInfo check, so it wins even when new info exists.
        if (paintWidth > 3000f && paintHeight > 4000f) {
            return 380L
        }
        if (newPaintInfo != null) {
            return 150L
        }
        return 250L
    }


    open fun changeHint(hintString: String?) {

    }

    fun changePaintButtonLightOS(intent: Intent?) {
        intent?.extras?.let {
            // Replaces the shared companion pen when the intent carries one; without extras the
            // previous pen stays in use.
            currentPen = it.getParcelable("key_current_pen")
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG,"changePaintButtonLightOS currentPen=$currentPen")
        }
        currentPen?.let {
            mRichEditor?.mToolbar?.toolbarView3?.apply {
                val type = mUiHelper.transformPaintTypeLightOS(it.penType)
                val r = it.red
                val g = it.green
                val b = it.blue
                this.setPaintType(type)
            }
        }
    }

    open fun changeReUndoDarkMode() {
        if (!isAdded) {
            return
        }
        val resource = context?.resources ?: return
        // Dark text means a light background, so enabled icons are black on it and white
        // otherwise.
        val normalColor = if (mIsTextDark) Color.BLACK else Color.WHITE
        val disableColor = if (mIsTextDark) {
            resource.getColor(com.ixlalor.note.R.color.disable_light, activity?.theme)
        } else {
            resource.getColor(com.ixlalor.note.R.color.disable_dark, activity?.theme)
        }
        if (mUndoBtn != null) {
            // A fresh drawable is created on each call so each tint applies to this button only,
            // and it follows the button's current enabled state.
            val undoDrawableCompat = VectorDrawableCompat.create(resource, com.ixlalor.note.R.drawable.ic_paint_undo, activity?.theme)
            if (undoDrawableCompat != null) {
                if (mUndoBtn?.isEnabled == true) {
                    undoDrawableCompat.setTint(normalColor)
                } else {
                    undoDrawableCompat.setTint(disableColor)
                }
                mUndoBtn?.setImageDrawable(undoDrawableCompat)
            }
        }
        if (mRedoBtn != null) {
            val redoDrawableCompat = VectorDrawableCompat.create(resource, com.ixlalor.note.R.drawable.ic_paint_redo, activity?.theme)
            if (redoDrawableCompat != null) {
                if (mRedoBtn?.isEnabled == true) {
                    redoDrawableCompat.setTint(normalColor)
                } else {
                    redoDrawableCompat.setTint(disableColor)
                }
                mRedoBtn?.setImageDrawable(redoDrawableCompat)
            }
        }
    }


    companion object {

        private const val TAG = "WVNoteViewEditFragment"

        /**
         * Held in the companion, so the last pen chosen is shared by every instance of this
         * fragment.
         */
        private var currentPen: CurrentPen? = CurrentPen(0f, 0f, 0f, "BALLPEN")

    }
}
