package com.nearme.note.activity.richedit.webview

import android.content.ClipboardManager
import android.graphics.Bitmap
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.lifecycle.lifecycleScope
import app.common.util.ui.ImeStateHelper
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.heytap.tbl.webkit.WebView
import com.nearme.note.DialogFactory
import com.nearme.note.MyApplication
import com.nearme.note.activity.richedit.ToolbarMenuItemHelper
import com.nearme.note.external.action.ExternalActionHelper
import com.nearme.note.external.result.impl.DragImageResultHandler
import com.nearme.note.external.result.impl.NewPaintResultHandler
import com.nearme.note.main.BaseFragment
import com.nearme.note.paint.coverdoodle.CoverDoodlePresenter
import com.nearme.note.skin.SkinData
import com.nearme.note.skin.api.SkinManager
import com.nearme.note.util.LinearmotorVibratorProxy
import com.nearme.note.util.StatisticsUtils
import com.nearme.note.view.helper.UiHelper
import com.oplus.note.aigc.model.AIGCState
import com.oplus.note.notebook.WindowSecureHelper
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.osdk.proxy.OplusFlexibleWindowManagerProxy
import com.oplus.note.utils.MediaFileUtils
import com.oplus.notes.webview.container.api.NoteEditorCallback
import com.oplus.richtext.editor.view.CoverPaintView
import com.valberen.vfxsdk.doodleengine.font.IDownloadListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// Excerpt of the WVNoteViewEditFragment class. It covers clipboard paste handling,
// vibration feedback, the AI paint request, and the callbacks wired up during view setup.
class WVNoteViewEditFragment : BaseFragment(),
    NoteEditorCallback, WVDragCallback,
    DialogFactory.DialogOnClickListener, IDownloadListener {
    private var isDevicePad: Boolean = false
    private var isShowSpeechDialog: Boolean = false
    var mLinearMotorVibrator: LinearmotorVibratorProxy? = null
    private var mRichRecyclerView: WebView? = null
    private var mRichEditor: WVRichEditor? = null
    private var mCoverDoodlePresenter: CoverDoodlePresenter? = null
    private var mRectScrollY = 0f
    private var mToolBarLayout: RelativeLayout? = null
    private var mPaintView: CoverPaintView? = null
    private var mHasMotorVibrator = false
    private var mEnableAdaptiveVibrator = false
    private val externalHelper: ExternalActionHelper

    private val paintFingerTouchListener by lazy { PaintFingerTouchListener(this) }

    private val paintResultHandler by lazy { NewPaintResultHandler(this) }

    private fun exitPaintPreview() {
        mPaintView?.showCanvasBounds(true)
        mPaintView?.setPreview(false)
        mViewModel.setPreviewStatus(false)
        mCoverDoodlePresenter?.updateWebContentHeightWithPaintCanvasHeight()
    }

    private fun refreshRichToolbar() {
        mRichEditor?.mToolbar?.refresh()
    }

    private fun onViewCreatedSetPaperClickListener() {
        setOnPaperClickListener()
    }

    private fun onViewCreatedShowToolkitWindow() {
        showToolkitWindow()
    }

    private fun onBubbleTipsVisibilityChanged(visible: Boolean) {
        // Nothing is done unless a tip is showing; the anchor is hidden and the references cleared
        // so the same tip is not reused.
        if (!visible && mBubbleTipManager.isShowing()) {
            val bubbleTipManager = mBubbleTipManager
            bubbleTipManager.toolTips?.dismiss()
            bubbleTipManager.anchorView?.visibility = View.INVISIBLE
            bubbleTipManager.anchorView = null
            bubbleTipManager.currentTip = null
        }
    }

    private fun onEncryptStateChanged(state: Int?) {
        activity?.let {
            WindowSecureHelper.updateSecureFlag(
                it,
                state == 1 || !noteBookViewModel.isCurrentDetailFolderEncrypted()
            )
        }
    }

    private fun onBackgroundHeightChanged(backGround: LinearLayout) {
        NoteLoggers.untitledLogger.d("WVNoteViewEditFragment", "backGroundHeightChangeListener")
        // Posting waits for the new layout height before the manual skin is redrawn.
        backGround.post { updateManualSkinBackground(backGround) }
    }

    private fun updateManualSkinBackground(layout: LinearLayout) {
        val skinId = mViewModel.mRichData?.metadata?.skinId
        if (skinId != null && SkinData.isManualSkin(skinId)) {
            SkinManager.changeManualSkinType(
                viewLifecycleOwner,
                LayoutInflater.from(context),
                SkinData.getManualSkinType(skinId),
                layout,
                -mRectScrollY,
                false,
                isDevicePad = UiHelper.isDevicePad()
            )
        }
    }

    private fun onRectScrollYChanged(scrollY: Float) {
        mRectScrollY = scrollY
    }

    private fun onGlobalLayoutChanged() {
        NoteLoggers.untitledLogger.i("WVNoteViewEditFragment", "onGlobalListener")
        mCoverDoodlePresenter?.let {
            // The IME correction can be skipped, but the skin view is still corrected every time.
            if (!ImeStateHelper.shouldSkipImeCorrection(this)) {
                it.correctingDoodleIme()
            }
            correctingSkinView(it)
        }
    }

    private fun onMenuLockStateChanged(isLocked: Boolean) {
        val isAigcBusy = sharedViewModel.currentNoteAigcState != AIGCState.STATE_IDLE
        // One combined flag drives every large image menu item, so any of lock, speech dialog,
        // busy AIGC or completed summary disables all of them.
        val enabled = !isLocked && !isShowSpeechDialog && !isAigcBusy && !isSummaryNoteCompleted()
        ToolbarMenuItemHelper.updateLargeImgMenuEnabled(this, enabled, enabled, enabled, enabled, enabled)
        context?.let { richTextToolPanelViewModel.updateToolPanel(it) }
    }

    private fun onViewCreatedInitiateToolbar() {
        initiateToolbar()
    }

    private fun onViewCreatedUpdateZoomState() {
        getMuitAndZoomState()
    }

    /**
     * A parse failure is logged and returns an empty list; a null JSON string also ends as an
     * empty list instead of null.
     */
    private fun parseAttachIdList(json: String?): List<String> {
        return runCatching {
            val listType = object : TypeToken<List<String>>() {}.type
            val list: List<String> = Gson().fromJson<List<String>>(json, listType)
            list
        }.onFailure { e ->
            NoteLoggers.untitledLogger
                .d("WVNoteViewEditFragment", "parseAttachIdList error:" + e.message)
        }.getOrNull() ?: emptyList()
    }

    /**
     * 解析坐标 JSON 字符串，并转换为相对于屏幕的绝对位置。
     *
     * 该方法负责计算图片在屏幕上的真实显示矩形（Rect）。
     */
    fun parseRectFromJson(rectJson: String): Rect {
        // 获取 WebView 在屏幕上的位置，用于计算相对坐标到绝对坐标的偏移
        val location = IntArray(2)
        // If the WebView is null, the location stays (0, 0) and the rect is computed without a
        // screen offset.
        this.mRichRecyclerView?.getLocationOnScreen(location)

        // 调用辅助方法进行具体的数学计算
        val imageRect = calculateRealImageDisplayRect(rectJson, location[0], location[1])

        return imageRect
    }

    private fun pasteImageFromClipboardOrFallback(eventX: Float, eventY: Float) {
        NoteLoggers.untitledLogger.d("WVNoteViewEditFragment", "PASTE.tryClipboardImage")
        val clipboard = this.context?.getSystemService("clipboard") as? ClipboardManager
        val clipData = clipboard?.primaryClip
        // Any exception while reading the clip items becomes a null uri, which falls through to
        // the plain paste below.
        val uri = runCatching {
            val count = clipData?.itemCount ?: 0
            var found: Uri? = null
            for (i in 0 until count) {
                val item = clipData?.getItemAt(i)
                // The first item carrying a uri, taken directly or from its intent data, wins;
                // later items are ignored.
                found = item?.uri ?: item?.intent?.data
                if (found != null) break
            }
            found
        }.getOrNull()

        when {
            uri != null -> {
                // Resolving the media info is done on the IO dispatcher; only the fallback paste
                // is moved back to Main.
                lifecycleScope.launch(Dispatchers.IO) {
                    val info = MediaFileUtils.queryMediaFileInfo(this@WVNoteViewEditFragment.context, uri)
                    // Only an image mime type goes through the drag image path; any other file, or
                    // a failed lookup, is pasted at the touch point instead.
                    if (info != null && info.mimeType.startsWith("image/")) {
                        NoteLoggers.untitledLogger.d("WVNoteViewEditFragment", "PASTE.delegateToDragHandler uri=$uri")
                        // The event coordinates are passed on so the image is placed where the
                        // paste was triggered.
                        val handler = DragImageResultHandler(this@WVNoteViewEditFragment, PointF(eventX, eventY))
                        handler.handleResult(info, false, true, true)
                    } else {
                        withContext(Dispatchers.Main) {
                            mPaintView?.pasteInLocation(eventX, eventY)
                        }
                    }
                }
            }
            else -> mPaintView?.pasteInLocation(eventX, eventY)
        }
    }

    private fun performFeedback(progress: Int, max: Int, min: Int, isDragging: Boolean) {
        // The linear motor path is taken only when both flags are set; otherwise, or if it returns
        // false, view haptics are used.
        if (mHasMotorVibrator && mEnableAdaptiveVibrator) {
            if (performAdaptiveFeedback(progress, max, min, isDragging)) {
                return
            }
        }
        // Interior steps give feedback only while dragging; reaching max or min always gives
        // feedback, even for a programmatic change.
        if (progress != max && progress != min) {
            lifecycleScope.launch(Dispatchers.IO) {
                if (isDragging) {
                    mRichRecyclerView?.performHapticFeedback(306, 0)
                }
            }
        } else {
            mRichRecyclerView?.performHapticFeedback(306, 0)
        }
    }

    private fun performAdaptiveFeedback(progress: Int, max: Int, min: Int, isDragging: Boolean): Boolean {
        // The vibrator proxy is created on first use
        if (mLinearMotorVibrator == null) {
            mLinearMotorVibrator = this.context?.let { LinearmotorVibratorProxy(it) }
            mHasMotorVibrator = mLinearMotorVibrator?.hasLinearMotorVibrator() ?: false
        }
        // With no context the proxy stays null and false is returned, so performFeedback uses the
        // view haptic path.
        val vibrator = mLinearMotorVibrator ?: return false
        // Only progress equal to max counts as an endpoint here; a minimum that is not zero falls
        // into the drag branch, unlike the min check in performFeedback.
        if (progress != max && progress != 0) {
            lifecycleScope.launch(Dispatchers.IO) {
                if (isDragging) {
                    // The strength is scaled over the span max - min, so progress 30 with min 10
                    // and max 110 passes 20 out of 100.
                    mLinearMotorVibrator?.setLinearMotorVibratorStrength(154, progress - min, max - min, 800, 1200)
                }
            }
            // An interior step reports success even when not dragging and nothing vibrates, so
            // performFeedback never adds a haptic tick for that step.
            return true
        }
        vibrator.setLinearMotorVibratorStrength(154, progress - min, max - min, 800, 1200)
        return true
    }

    fun pickFileOnFileManager() {
        insertAttachmentChecking {
            externalHelper.doFileManagerInsert()
        }
    }

    fun pickPhoto() {
        val toolbar = this.mRichEditor?.mToolbar
        // When the toolbar is in mode 7 and the check passes, it is switched to mode 1 before the
        // picker opens.
        if (toolbar != null && toolbar.getCurrentMode() == 7 && com.heytap.cloud.sdk.base.b.c(this)) {
            this.mRichEditor?.mToolbar?.onModeChanged(1)
        }
        insertAttachmentChecking {
            externalHelper.doPickPhoto()
            StatisticsUtils.setEventInsertPicture(MyApplication.appContext, 1)
        }
    }

    fun proceedWithAIPaint(rectF: RectF, bitmap: Bitmap, bitmapPath: String, function: Int) {
        // The rect is sent as x, y, width, height, so a rect from (10, 20) to (110, 70) becomes
        // width 100 and height 50.
        val rectJson = JsonObject().apply {
            addProperty("x", rectF.left)
            addProperty("y", rectF.top)
            addProperty("width", rectF.width())
            addProperty("height", rectF.height())
        }
        val extra = Bundle().apply {
            putInt("subScene", 2)
            putInt("function", function)
        }
        val rectString = rectJson.toString()
        val location = IntArray(2)
        this.mRichRecyclerView?.getLocationOnScreen(location)
        // In free form mode the left bound is 0 instead of the WebView's screen x.
        val leftBound = if (OplusFlexibleWindowManagerProxy.isInFreeFormMode(this.activity)) 0 else location[0]
        // The top bound is the toolbar height, or 0 when the toolbar is not set.
        val topBound = mToolBarLayout?.height ?: 0
        startAIExtra(bitmap, rectString, leftBound, topBound, false, 4, bitmapPath, true, extra)
    }
}
