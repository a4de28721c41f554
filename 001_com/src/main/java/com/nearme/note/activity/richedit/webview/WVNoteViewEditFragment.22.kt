package com.nearme.note.activity.richedit.webview

import com.heytap.tbl.webkit.WebView
import com.nearme.note.DialogFactory
import com.nearme.note.activity.richedit.ToolbarMenuItemHelper
import com.nearme.note.main.BaseFragment
import com.nearme.note.newpaint.NewPaintPresenter
import com.nearme.note.paint.coverdoodle.CoverDoodlePresenter
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.cache.api.WebViewProxyCacheApi
import com.oplus.notes.webview.container.api.NoteEditorCallback
import com.oplus.notes.webview.container.api.NoteWebViewBridge
import com.oplus.notes.webview.container.api.SelectionInfo
import com.oplus.notes.webview.container.web.WVJBWebView
import com.oplus.richtext.editor.view.CoverPaintView
import com.valberen.vfxsdk.doodleengine.font.IDownloadListener
import android.view.KeyEvent
import android.view.View
import java.lang.ref.WeakReference

// This excerpt is one section of a larger class that manages the rich-text web view of the
// note editing screen: it wires up the web view, its drag, focus, key and scroll handling,
// and the callbacks that forward events to the fragment.
// Members used here and declared in other sections of the class:
//   fun dispatchKeyEvent(keyEvent: KeyEvent): Boolean
//   fun doToolBarSwitchAnimationInWv(selectionInfoArg: SelectionInfo, isImeVisible: Boolean)
//   val mViewModel: NoteViewRichEditViewModel
//   fun isInModeAndNoToolBarVisible(isNeedShowRichTableMenu: Boolean): Boolean
//   fun onKeyEvent(event: KeyEvent): Boolean
//   private fun isNeedShowRichTableMenu(): Boolean
open class WVNoteViewEditFragment() : BaseFragment(), NoteEditorCallback, WVDragCallback,
    DialogFactory.DialogOnClickListener, IDownloadListener {
    private var lastScrollDy = 0

    var mAttachmentDragAndDropHelper: WVDragAndDropHelper? = null

    private var mCoverDoodlePresenter: CoverDoodlePresenter? = null
    private var mPaintView: CoverPaintView? = null
    private var mRichEditor: WVRichEditor? = null
    private var mRichRecyclerView: WebView? = null
    private var newPaintPresenter: NewPaintPresenter? = null

    var selectionInfo: SelectionInfo? = null

    private var webViewContainer: NoteWebViewBridge? = null
    private var webViewFocusChangeListener: View.OnFocusChangeListener? = null
    private val scrollChangedListener = ScrollChangedListener(this)

    /**
     * Reads through a weak reference so a pending update never keeps a detached fragment alive; it
     * does nothing once the fragment is gone, no longer added, or has no activity.
     */
    private fun updateShareButtonOnReference(ref: WeakReference<WVNoteViewEditFragment>) {
        val fragment = ref.get() ?: return
        if (fragment.isAdded && fragment.activity != null) {
            ToolbarMenuItemHelper.updateShareButtonStatus(
                fragment,
                fragment.mViewModel.mCurrentUiMode.isViewMode
            )
        }
    }

    private fun initiateWebView() {
        NoteLoggers.logger.log(3, TAG, "initiateWebView: ")
        // Any exception during setup is logged rather than thrown, so a partly wired web view can
        // remain.
        runCatching {
            // Setup needs an attached context and an editor; without either nothing is wired.
            if (context == null) return
            val mRichEditor = mRichEditor ?: return

            mRichRecyclerView = mRichEditor.mRichRecyclerView as? WebView

            // When the cached web view is not used, the page is reloaded and the bold state is
            // fetched again here.
            if (!WebViewProxyCacheApi.webViewCacheEnabled) {
                this.webViewContainer?.reloadPage()
                this.webViewContainer?.getBoldState(null)
            }

            // 将 WebView 和容器传递给 presenter
            mCoverDoodlePresenter?.setWebView(mRichRecyclerView, webViewContainer)

            val attachmentDragAndDropHelper = WVDragAndDropHelper(this, this, webViewContainer)
            mAttachmentDragAndDropHelper = attachmentDragAndDropHelper
            webViewFocusChangeListener = View.OnFocusChangeListener { view, hasFocus ->
                onWebViewFocusChange(view, hasFocus)
            }
            mRichRecyclerView?.apply {
                setOnDragListener(attachmentDragAndDropHelper)
                onFocusChangeListener = webViewFocusChangeListener
                activity?.registerForContextMenu(this)
                // Color 0 is fully transparent, so the views behind the web view show through.
                setBackgroundColor(0)
                // Without the bridge web view the remaining setup is skipped.
                (mRichRecyclerView as? WVJBWebView ?: return).setSendKeyEventListener { event ->
                    forwardKeyEvent(event)
                }
            }

            webViewContainer?.apply {
                addScrollListener(scrollChangedListener)
                dismissKeyboard()
                setScrollbarView(this@WVNoteViewEditFragment.mRichEditor?.wvScrollbarView)
                // When the web render process is gone, the editor cannot continue, so the hosting
                // activity is finished.
                bindEditorListener { this@WVNoteViewEditFragment.onRenderProcessGone() }
                (mRichRecyclerView as? WVJBWebView)?.setOnKeyPreImeListener { event ->
                    this@WVNoteViewEditFragment.dispatchKeyEventForward(event)
                }
                (mRichRecyclerView as? WVJBWebView)?.setOverScrolledListener { time ->
                    this@WVNoteViewEditFragment.onOverScrolled(time)
                }
            }
        }.onFailure { e ->
            NoteLoggers.logger.e(TAG, "initiateWebView: e = ${e.message}")
        }
    }

    private fun onWebViewFocusChange(v: View, hasFocus: Boolean) {
        NoteLoggers.logger.e(TAG, "initiateWebView: $v onFocusChange = $hasFocus")
        // Only when the mode is on and no toolbar is visible does a focus change replay the
        // toolbar switch animation for the current selection, with the keyboard treated as hidden.
        val isInModeAndNoToolBarVisible = isInModeAndNoToolBarVisible(isNeedShowRichTableMenu())
        NoteLoggers.logger.log(3, TAG, "OnFocusChangeListener isInModeAndNoToolBarVisible:$isInModeAndNoToolBarVisible")
        if (isInModeAndNoToolBarVisible) {
            selectionInfo?.let { selectionInfo ->
                doToolBarSwitchAnimationInWv(selectionInfo, false)
            }
        }
    }

    private fun forwardKeyEvent(event: KeyEvent): Boolean {
        return onKeyEvent(event)
    }

    private fun onRenderProcessGone() {
        NoteLoggers.logger.e(TAG, "onRenderProcessGone. finish activity.")
        activity?.finish()
    }

    /**
     * Key events from before the IME are routed to the fragment's own dispatchKeyEvent.
     */
    private fun dispatchKeyEventForward(event: KeyEvent): Boolean {
        return dispatchKeyEvent(event)
    }

    private fun onOverScrolled(time: Long) {
        val scaledTime = newPaintPresenter?.scaledTime ?: -1L
        NoteLoggers.logger.log(
            3, TAG, "setOverScrolledListener, lastScrollDy: $lastScrollDy, time: $time, " +
                "scaledTime: $scaledTime, diff: ${time - scaledTime}"
        )
        // Skips when no scale time has been recorded (-1 by default or after a reset) or no scroll
        // has been recorded; forcing a scroll of zero would be pointless.
        if (scaledTime <= 0 || lastScrollDy == 0) {
            return
        }
        // Only over-scrolls at or after the recorded scale time apply, e.g. time 1000 and
        // scaledTime 1200 gives -200 and is ignored.
        if (time - scaledTime < 0) {
            return
        }
        // Applies the last recorded scroll offset to the paint view, reversed, then resets
        // scaledTime to -1 so later over-scroll events are ignored until a new scale time is set.
        mPaintView?.forceScroll(-lastScrollDy.toFloat())
        newPaintPresenter?.scaledTime = -1L
    }

    companion object {
        private const val TAG = "WVNoteViewEditFragment"
    }
}
