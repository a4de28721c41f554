package com.nearme.note.activity.richedit.webview

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.util.Log
import android.widget.RelativeLayout
import androidx.lifecycle.lifecycleScope
import com.heytap.tbl.webkit.WebView
import com.nearme.note.DialogFactory
import com.nearme.note.activity.richedit.aigc.AIGCTextParser
import com.nearme.note.main.BaseFragment
import com.nearme.note.main.MainActivity
import com.nearme.note.util.StatisticsUtils
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.osdk.proxy.MultiWindowAllowance
import com.oplus.note.osdk.proxy.MultiWindowTriggerProxy
import com.oplus.note.osdk.proxy.OplusFlexibleWindowManagerProxy
import com.oplus.notes.webview.container.api.NoteEditorCallback
import com.oplus.notes.webview.container.api.NoteWebViewBridge
import com.valberen.vfxsdk.doodleengine.font.IDownloadListener
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

open class WVNoteViewEditFragment : BaseFragment(), NoteEditorCallback, WVDragCallback,
    DialogFactory.DialogOnClickListener, IDownloadListener {

    private var mLastLongClickAttachId: String? = null
    private var mLastLongClickType: String? = null
    private var mRichRecyclerView: WebView? = null
    private var mToolBarLayout: RelativeLayout? = null
    private var twoPane: Boolean = false
    private var webViewContainer: NoteWebViewBridge? = null

    // 分屏设置
    fun splitScreen(allowance: MultiWindowAllowance?, mMultiWindowTrigger: MultiWindowTriggerProxy?) {
        // Self-split is chosen only when the allowance exists, is allowed, and the fragment is not
        // already two-pane; otherwise a new page is opened in the other half, which needs both
        // arguments and a context.
        if (allowance != null && allowance.allowed && !twoPane) {
            NoteLoggers.common.log(Log.DEBUG, "WVNoteViewEditFragment", "splitScreen self split")
            mViewModel.setSplit(true)
            mMultiWindowTrigger?.requestSwitchToSplitScreen(requireActivity(), true, 1)
        } else if (arguments != null && context != null) {
            if (!twoPane) {
                NoteLoggers.common.log(Log.DEBUG, "WVNoteViewEditFragment", "splitScreen new main page")
                val intent = Intent(requireContext(), MainActivity::class.java)
                // NEW_TASK | MULTIPLE_TASK | EXCLUDE_FROM_RECENTS
                intent.addFlags(0x18800000)
                intent.putExtra("key_from_split", true)
                mMultiWindowTrigger?.requestSwitchToSplitScreen(requireActivity(), position = 1, intent = intent)
            } else {
                // In two-pane mode the detail page is opened through createNewIntent(), which is
                // called inside a coroutine; if it returns null the flags and extra are skipped
                // and the trigger still receives the null intent.
                lifecycleScope.launch {
                    NoteLoggers.common.log(Log.DEBUG, "WVNoteViewEditFragment", "splitScreen new detail page")
                    val intent = createNewIntent()
                    intent?.addFlags(0x18800000)
                    intent?.putExtra("key_from_split", true)
                    mMultiWindowTrigger?.requestSwitchToSplitScreen(requireActivity(), position = 0, intent = intent)
                }
            }
        }
        // The split-screen statistics event is recorded on every call, including when neither
        // branch runs.
        StatisticsUtils.setEventSplitScreenNote()
    }

    fun startAIExtraWithAttachment(destPath: String, startType: Int, extra: Bundle?) {
        if (File(destPath).exists()) {
            val bitmap = loadBitmapFromPath(destPath)
            val screenLocation = IntArray(2)
            mRichRecyclerView?.getLocationOnScreen(screenLocation)
            // In free-form windows the horizontal offset is ignored
            val offsetX = if (OplusFlexibleWindowManagerProxy.isInFreeFormMode(activity)) 0 else screenLocation[0]
            val toolbarHeight = mToolBarLayout?.height ?: 0
            // The cached long-press attachment id is used only for image or paint items; otherwise
            // the id comes from the UI helper and an error is logged, because no cached rect
            // exists.
            if (!mLastLongClickAttachId.isNullOrEmpty() &&
                (mLastLongClickType == "image" || mLastLongClickType == "paint")
            ) {
                NoteLoggers.common.log(
                    Log.DEBUG,
                    "WVNoteViewEditFragment",
                    "startAIExtraWithAttachment: using cached attachId=$mLastLongClickAttachId"
                )
                webViewContainer?.insertHtml(mLastLongClickAttachId!!) { result ->
                    `startAIExtraWithAttachment$lambda$227`(
                        this, bitmap, offsetX, toolbarHeight, startType, destPath, extra, result
                    )
                }
            } else {
                webViewContainer?.insertHtml(mUiHelper.getAttachId()) { result ->
                    `startAIExtraWithAttachment$lambda$228`(
                        this, bitmap, offsetX, toolbarHeight, startType, destPath, extra, result
                    )
                }
                NoteLoggers.common.error("WVNoteViewEditFragment", "no cache rect found")
            }
        } else {
            NoteLoggers.common.error("WVNoteViewEditFragment", "File does not exist at: $destPath")
        }
    }

    fun startAiPaint(destPath: String, extra: Bundle?) {
        // Paint content, whether it comes from the last long-press type or from the UI helper's
        // paint-block flag, is redrawn on a white background before the AI paint panel opens;
        // other images go straight to the panel.
        val isPaintType = mLastLongClickType == "paint"
        val isPaintBlock = mUiHelper.getIsPaintBlock()
        if (!isPaintType && !isPaintBlock) {
            createAIPaintPanel(destPath, extra)
        } else {
            NoteLoggers.common.log(
                Log.DEBUG,
                "WVNoteViewEditFragmentAiPaint",
                "startAiPaint: paint block calling AI paint, adding white background"
            )
            lifecycleScope.launch(Dispatchers.IO) {
                val originalBitmap = loadBitmapFromPath(destPath)
                // Without a bitmap there is nothing to compose, so no panel is opened at all.
                if (originalBitmap == null) {
                    NoteLoggers.common.error("WVNoteViewEditFragmentAiPaint", "startAiPaint: failed to load bitmap")
                    return@launch
                }
                runCatching {
                    val composedBitmap: Bitmap = createBitmapWithWhiteBackground(originalBitmap)
                    // The composed bitmap is saved before it is recycled, and the saved path, not
                    // the bitmap, is what the panel receives.
                    val composedPath = saveComposedBitmapToTemp(composedBitmap)
                    if (!composedBitmap.isRecycled) {
                        composedBitmap.recycle()
                    }
                    // The original is recycled separately only when it is a different object from
                    // the composed one, so a shared bitmap is never recycled twice.
                    if (!originalBitmap.isRecycled && originalBitmap != composedBitmap) {
                        originalBitmap.recycle()
                    }
                    withContext(Dispatchers.Main) {
                        createAIPaintPanel(composedPath, extra)
                    }
                }.onFailure {
                    NoteLoggers.common.error(
                        "WVNoteViewEditFragmentAiPaint",
                        "startAiPaint: failed to add white background: " + it.message
                    )
                    if (!originalBitmap.isRecycled) {
                        originalBitmap.recycle()
                    }
                    // Fall back to the original image
                    withContext(Dispatchers.Main) {
                        createAIPaintPanel(destPath, extra)
                    }
                }
            }
        }
    }

    fun startAigcProcess(menuOption: String, selectByHand: String?) {
        // The container is copied to a local so the coroutine works on one non-null reference even
        // if the field changes later.
        val webViewContainerInner = webViewContainer
        if (webViewContainerInner == null) {
            NoteLoggers.common.log(Log.DEBUG, "WVNoteViewEditFragment", "startAigcProcess return web null")
            return
        }
        lifecycleScope.launch {
            mUiHelper.dismissTextMenu()
            // Extend-writing selects only the text before the cursor and passes true to the
            // parser; every other option selects the whole note.
            val textPair = if (menuOption == getString(R.string.action_extend_writing)) {
                val text = mViewModel.selectAndGetForwardAllText(webViewContainerInner)
                AIGCTextParser.parse(context, text, true, menuOption)
            } else {
                val text = mViewModel.selectAndGetAllText(webViewContainerInner)
                AIGCTextParser.parse(context, text, false, menuOption)
            }
            val originText = textPair.first
            val noteId = mViewModel.mRichData?.metadata?.localId
            // "1" marks a request started from the toolbar, and "0" marks any other source.
            val fromWhere = if (mViewModel.isAIGCFromToolBar()) "1" else "0"
            // When the parser flags the content, processing goes through the multi-content handler
            // instead of running directly.
            if (textPair.second) {
                aigcTextHelper.handleContentToMany(
                    menuOption,
                    AigcProcessAction(this@WVNoteViewEditFragment, menuOption, originText, noteId, fromWhere)
                )
            } else {
                doAigcProcess(menuOption, originText, noteId, fromWhere)
            }
        }
    }
}
