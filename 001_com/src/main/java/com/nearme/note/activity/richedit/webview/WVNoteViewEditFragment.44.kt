package com.nearme.note.activity.richedit.webview

import android.view.ViewGroup
import android.widget.LinearLayout
import com.heytap.tbl.webkit.WebView
import com.nearme.note.DialogFactory
import com.nearme.note.activity.richedit.NoteViewRichEditActivity
import com.nearme.note.main.BaseFragment
import com.nearme.note.util.ScreenUtil
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.utils.ToastUtils2
import com.oplus.notes.webview.container.api.NoteEditorCallback
import com.oplus.notes.webview.container.api.NoteWebViewBridge
import com.oplus.richtext.editor.view.CoverPaintView
import com.oplus.richtext.editor.view.toolbar.view.AbsToolbarView
import com.valberen.vfxsdk.doodleengine.font.IDownloadListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

open class WVNoteViewEditFragment : BaseFragment(), NoteEditorCallback, WVDragCallback,
    DialogFactory.DialogOnClickListener, IDownloadListener {

    companion object {
        private const val TAG = "WVNoteViewEditFragment"
    }

    private var mRichEditor: WVRichEditor? = null

    var webViewContainer: NoteWebViewBridge? = null

    private var mBackGround: LinearLayout? = null

    private var isSpecialState = false

    private var cssProperty: CSSPropertyManager? = null
    private var mRichRecyclerView: WebView? = null
    private var webContentInited = false

    var twoPane = false

    private var mNavigationBarInsetsBottom: Int = 0

    private var isDeviceFold = false

    private var mPaintView: CoverPaintView? = null

    private fun updateRichData(block: (CoroutineScope, Boolean?) -> Unit) {
        // Read on the calling thread before the IO launch, so the block gets the cover-paint state
        // as it was when the update was requested.
        val isCoverPaintEmpty = mCoverDoodlePresenter?.isCoverPaintEmpty()
        webViewContainer?.let { webView ->
            NoteLoggers.DEFAULT.log(3, TAG, "updateRichData webViewContainer not null, twoPane=$twoPane")
            GlobalScope.launch(Dispatchers.IO) {
                try {
                    NoteLoggers.DEFAULT.log(3, TAG, "updateRichData tp = $twoPane")
                    val webViewDataOptimized = mViewModel.getWebViewDataOptimized(webView)
                    // 编辑器、WebView 回传或标题已有文字时不进入回收路径
                    val hasLiveTextContent = textLength > 0 ||
                        webViewDataOptimized?.text?.isNotBlank() == true ||
                        mViewModel.titleStr?.isNotBlank() == true
                    // Any live text in the editor, the WebView data or the title rules out
                    // recycling, even if the stored data would pass verifyDataForRecycle.
                    val isRecycle = if (hasLiveTextContent) {
                        NoteLoggers.DEFAULT.log(3, TAG,
                            "updateRichData skip recycle by live editor content " +
                                "textLength=$textLength " +
                                "webTextLength=${webViewDataOptimized?.text?.length ?: -1} " +
                                "titleLength=${mViewModel.titleStr.length}"
                        )
                        false
                    } else {
                        mViewModel.verifyDataForRecycle(mViewModel.contentHasTable)
                    }
                    // A pending delete-all only takes effect when recycling is also confirmed.
                    // Otherwise the WebView data is kept.
                    val sJustDeleteAllContent = isRecycle && mViewModel.deleteAllContent
                    NoteLoggers.DEFAULT.log(3, TAG, "updateRichData: isRecycle=$isRecycle deleteAllContent=${mViewModel.deleteAllContent}")
                    val data = if (sJustDeleteAllContent) null else webViewDataOptimized
                    // The view model fields are written on the main thread. withContext suspends
                    // until they are set, so the block only runs after them.
                    withContext(Dispatchers.Main) {
                        if (sJustDeleteAllContent) {
                            // The flag is cleared here, so one delete-all request clears the data
                            // only once.
                            mViewModel.deleteAllContent = false
                            mViewModel.webViewData = null
                            mViewModel.showTip = true
                        } else {
                            mViewModel.webViewData = data
                            // The tip shows when there is no data or its text is null or empty.
                            mViewModel.showTip = data == null || data.text.isNullOrEmpty()
                        }
                        // Reset on every path, so the next load counts as not yet successful.
                        mViewModel.initLoadSuccess = false
                    }
                    // The block runs on the IO coroutine. If anything above throws, it never runs
                    // and the error is only logged.
                    block.invoke(this, isCoverPaintEmpty)
                } catch (e: Throwable) {
                    NoteLoggers.DEFAULT.e(TAG, "updateRichData: error=${e.message}")
                }
            }
        } ?: run {
            NoteLoggers.DEFAULT.e(TAG, "updateRichData webViewContainer null")
        }
    }

    /**
     * Updates the font scale and content width of the WebView, animating the switch
     * between full width and the narrower content width.
     */
    fun updateScaleAndWebViewWidth(firstIn: Boolean = false, mode: Int? = null, isCallDetail: Boolean = true) {
        val context = context ?: return
        if (wvCaptureScreenHelper.isWebViewCapturing()) return
        NoteLoggers.DEFAULT.log(3, TAG, "updateScaleAndWebViewWidth firstIn=$firstIn mode=$mode webContentInited=$webContentInited")
        // Before web content is ready, only a first entry or mode 2 may go on.
        if (!webContentInited && firstIn.not() && mode != 2) {
            return
        }
        cssProperty?.updateScaledDensity(true)
        var switchToScale = false
        var switchToFull = false
        mRichRecyclerView?.let { webView ->
            val fontScale = mUiHelper.applyGNFontSize(context.resources.configuration.fontScale)
            var contentWidth = ViewGroup.LayoutParams.MATCH_PARENT
            // Because && binds tighter than ||, isSpecialState alone is enough to narrow the
            // width.
            if (isCallDetailEffectiveInWV() && isCallDetail || isSpecialState) {
                NoteLoggers.DEFAULT.log(3, TAG, "updateScaleAndWebViewWidthForCallDetail in other $isSpecialState")
                // The content takes half the screen width, for example 1080 px gives 540.
                contentWidth = ScreenUtil.getScreenWidth() / 2
                if (isSpecialState) {
                    // isSpecialState lasts for a single call and is cleared once used.
                    isSpecialState = false
                }
            }
            NoteLoggers.DEFAULT.log(3, TAG, "updateScaleAndWidth fontScale=${fontScale} contentWidth=$contentWidth webView.width=${webView.layoutParams.width}")
            val webViewParams = webView.layoutParams
            // Animation and the width swap happen only when the width actually changes. Otherwise
            // only the font scale and skin width are refreshed.
            if (webViewParams.width != contentWidth) {
                // switchToScale: 从满屏切到内容宽度；switchToFull: 从内容宽度切回满屏
                switchToScale = webViewParams.width == ViewGroup.LayoutParams.MATCH_PARENT
                switchToFull = webViewParams.width != ViewGroup.LayoutParams.MATCH_PARENT &&
                    contentWidth == ViewGroup.LayoutParams.MATCH_PARENT
                val isScaledToContentAndNotPencil = switchToScale || switchToFull
                // The first entry applies the new width at once, without animating.
                val isAnimating = isScaledToContentAndNotPencil && !firstIn
                // A second animated switch is dropped while one is still running, so two
                // animations never overlap.
                if (isAnimating && getScaleSwitchAnimatorHelper().isAnimating) {
                    NoteLoggers.DEFAULT.log(3, TAG, "updateScaleAndWebViewWidth isAnimating return")
                    return
                }
                if (switchToScale && isAnimating) {
                    // The editor is read-only while animating from full width to content width.
                    // onEnd turns editing back on.
                    webViewContainer?.setReadOnly(true)
                }
                getScaleSwitchAnimatorHelper().startScaleModeAnimation(
                    webView, mPaintView, mBackGround, isAnimating, object : ScaleSwitchAnimatorHelper.ScaleAnimationCallback {
                        // The font scale and width are applied at the animation's midpoint,
                        // together with the skin background width, so they change in step.
                        override fun onHalf() {
                            webViewContainer?.setFontScale(fontScale, null)
                            webView.layoutParams = webViewParams.apply { width = contentWidth }
                            syncSkinBackgroundWidth(contentWidth)
                        }

                        override fun onEnd() {
                            if (switchToScale) {
                                webViewContainer?.setReadOnly(false)
                            }
                        }
                    })
            } else {
                webViewContainer?.setFontScale(fontScale, null)
                syncSkinBackgroundWidth(contentWidth)
                // The width did not change, so no switch back to full width took place and no
                // toast follows.
                switchToFull = false
            }
        }
        val isOnlyInThirdDetailEffective = if (activity is NoteViewRichEditActivity) {
            val editActivity = activity as NoteViewRichEditActivity
            // Only a fold device whose edit screen counts as small qualifies.
            val isSmallFoldScreen = isDeviceFold && ScreenUtil.isEditScreenSmallScreen(activity)
            (editActivity.isOnlyInThirdDetailEffective(editActivity) && isSmallFoldScreen).also {
                NoteLoggers.DEFAULT.log(3, TAG, "isOnlyInThirdDetailEffective = $it")
            }
        } else false
        NoteLoggers.DEFAULT.log(3, TAG, "updateScaleAndWebViewWidth isPaintEmpty=true switchToScale=$switchToScale switchToFull=$switchToFull")
        // In two-pane mode on tab index 1, the width still changes but no toast is shown.
        if (twoPane && sharedViewModel.currentTabIndex.value == 1) {
            NoteLoggers.DEFAULT.log(3, TAG, "updateScaleAndWebViewWidth in todo tab")
            return
        }
        // Narrowing shows the auto-scale toast in modes 1 and 2. Widening shows the cancel toast
        // only in mode 1, and not when the third-detail-only small fold case applies.
        if ((mode == 2 || mode == 1) && switchToScale) {
            ToastUtils2.showToast(this, R.string.paint_area_auto_scale, 1)
        } else if (mode == 1 && switchToFull && !isOnlyInThirdDetailEffective) {
            ToastUtils2.showToast(this, R.string.canvas_cancel_auto_scale, 0)
        }
    }

    /**
     * The bottom margin is the toolbar height plus the navigation bar inset, for example 120 + 60
     * = 180. A null toolbar counts as 0.
     */
    private var updateScrollbarBottomMargin = { toolbarView: AbsToolbarView?, that: WVNoteViewEditFragment ->
        val tbHeight = toolbarView?.height ?: 0
        NoteLoggers.DEFAULT.log(3, TAG, "uiModeCallback tbHeight=$tbHeight,navigationBarInsetsBottom=${that.mNavigationBarInsetsBottom}")
        that.mRichEditor?.wvScrollbarView?.updateBottomMargin(tbHeight + that.mNavigationBarInsetsBottom)
    }

}
