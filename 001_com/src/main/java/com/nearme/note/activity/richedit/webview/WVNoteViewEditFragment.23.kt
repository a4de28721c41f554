package com.nearme.note.activity.richedit.webview

import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsAnimationCompat
import androidx.core.view.WindowInsetsCompat
import com.nearme.note.DialogFactory
import com.nearme.note.main.BaseFragment
import com.oplus.note.edgeToEdge.EdgeToEdgeInsetsCallback
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.osdk.proxy.OplusInputMethodManagerProxy
import com.oplus.note.utils.PCConnectStateUtil
import com.oplus.notes.webview.container.api.NoteEditorCallback
import com.oplus.notes.webview.container.api.NoteWebViewBridge
import com.heytap.cloud.sdk.base.SdkUtils
import com.valberen.vfxsdk.doodleengine.font.IDownloadListener
import com.valberen.vfxsdk.doodleengine.util.px2dp

/**
 * Edit-screen fragment that reacts to window insets and IME animations to keep the toolbar,
 * scrollbar offset, table menus and UI mode in step with keyboard visibility.
 */
open class WVNoteViewEditFragment : BaseFragment(), NoteEditorCallback, WVDragCallback,
    DialogFactory.DialogOnClickListener, IDownloadListener {

    private var richTextFormatOptionMenuManager: RichTextFormatOptionMenuManager? = null
    private var canReExecuteEnterEditMode = false
    private var imeVisible = false
    var popToolKit : WVToolKitPopupWindow? = null
    private var pendingShowSuperLinkPopWindow = false
    private var isClickEditor = false
    private var keyboard : Int = 0
    private var keyboardChanged : Boolean = false
    var webSearchOperationController: WVSearchOperationController? = null
    var webViewContainer: NoteWebViewBridge? = null
    var mEditFrame: FrameLayout? = null
    var mOnEditCompleteListener: ((Boolean) -> Unit)? = null
    var mRichEditor: WVRichEditor? = null
    private var mRichLinearLayout: View? = null

    private val changeSoftInputContentObserver: ChangeSoftInputContentObserver = ChangeSoftInputContentObserver()

    private fun initiateWindowInsets() {
        // Shared by onPrepare, onStart and onEnd of the callback below; it holds the keyboard
        // state from before the current IME animation, so onStart can tell showing from hiding.
        var isKeyboardCurrentlyVisible = false
        val view = mRichLinearLayout ?: return
        activity?.contentResolver?.registerContentObserver(
            Settings.Secure.getUriFor(Settings.Secure.DEFAULT_INPUT_METHOD), false,
            changeSoftInputContentObserver
        )
        val insetsCallback = object : EdgeToEdgeInsetsCallback(view) {
                override fun onApplyInsets(v: View, insets: WindowInsetsCompat) {

                    // Tracking IME visibility changes
                    val lastImeVisibility = imeVisible
                    imeVisible = insets.isVisible(WindowInsetsCompat.Type.ime())
                    // Compared before the field is overwritten; the switch to view mode further
                    // down fires only on an actual visibility flip, not on every inset pass while
                    // hidden.
                    val isImeVisibilityChanged = lastImeVisibility != imeVisible
                    if (!imeVisible) {
                        val currentRichTableState = isNeedShowRichTableMenu()
                        NoteLoggers.untitledLogger.log(
                            Log.DEBUG,
                            "WVNoteViewEditFragment",
                            "onApplyInsets updateToolbarSpecialState isNeedShowRichTableMenu:$currentRichTableState"
                        )
                        if (currentRichTableState) {
                            val currentBasicTableState = isNeedShowTableMenu()
                            switchTableEditMenuInWv(currentBasicTableState, true)
                        }
                    }

                    // Extract system bars (status bar, left/right side, navigation bar)
                    val systemBarInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())

                    // Extract status bar height (ignoring visibility)
                    val topStatusBarInsets = insets.getInsetsIgnoringVisibility(WindowInsetsCompat.Type.statusBars())
                    // Read ignoring visibility, so the padding stays stable while the status bar
                    // is temporarily hidden.
                    mStatusBarHeight = topStatusBarInsets.top // Store status bar height

                    // Save keyboard (IME) height
                    mImeHeight = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
                    val toolbarView3Height = mRichEditor?.mToolbar?.getToolbarView3()?.height ?: 0
                    NoteLoggers.untitledLogger.log(
                        Log.DEBUG, "WVNoteViewEditFragment",
                        "onApplyInsets imeVisible:$imeVisible,mImeHeight=$mImeHeight,tbHeight=$toolbarView3Height"
                    )
                    if(!imeVisible) {
                        // Keyboard hidden: dismiss the format menu and notify the web side to reset
                        richTextFormatOptionMenuManager?.dismissMenuAndNotifyWebToReset()
                    }
                    // The following is only processed in editing mode
                    if (mViewModel.mCurrentUiMode.isEditMode) {
                        // Keyboard shown: offset by keyboard plus toolbar height
                        if (imeVisible) {
                            // Example: IME bottom 800 px plus a 120 px toolbar gives an offset of
                            // 920 px; the scrollbar keeps that space clear, and the web side
                            // receives the value in dp.
                            val keyboardHeight = mImeHeight + toolbarView3Height // Height of tb + keyboard
                            mRichEditor?.wvScrollbarView?.setOffsetHeight(keyboardHeight)

                            val keyboardHeightDp = context?.let { px2dp(it, keyboardHeight) } ?: 0
                            webViewContainer?.setRangeStyle(4, keyboardHeightDp, null, false)
                        } else {
                            // With the keyboard hidden, only the toolbar height is reserved.
                            mRichEditor?.wvScrollbarView?.setOffsetHeight(toolbarView3Height)
                        }
                    }
                    // Any table popup is dismissed on every inset change, since its anchor
                    // position may have moved.
                    hideTablePopWindow(true)

                    val newNavigationBarHeight = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
                    // Margins are re-applied only on a real change, avoiding relayout on every
                    // inset pass.
                    if (newNavigationBarHeight != mNavigationBarInsetsBottom) {
                        mNavigationBarInsetsBottom = newNavigationBarHeight
                        // Navigation bar height has changed, re-apply the bottom margins
                        setPaintViewAndRecyclerViewMarginBottom()
                    }

                    // Apply system bar insets as padding
                    v.setPadding(
                        if (twoPane) 0 else systemBarInsets.left,
                        topStatusBarInsets.top,
                        systemBarInsets.right,
                        v.paddingBottom // Soft keyboard not considered here
                    )

                    val isTableState = mRichEditor?.mToolbar?.currentMode == 4
                    val isRichTableState = mRichEditor?.mToolbar?.uiMode?.isStateSeven == true || mRichEditor?.mToolbar?.uiMode?.isStateNine == true
                    val isAttachmentState = mRichEditor?.mToolbar?.currentMode == 8

                    if (!imeVisible && !isTableState && !isRichTableState && !isAttachmentState) {
                        // A pending keyboard change with keyboard == 2 skips this block once;
                        // keyboardChanged is cleared below, so the next hidden-keyboard inset pass
                        // is handled normally.
                        if (mViewModel.mCurrentUiMode.value != 2 && mRichEditor?.mToolbar?.currentMode != 5 && mRichEditor?.mToolbar?.softInputShowing == false && (keyboard != 2 || !keyboardChanged)) {
                            // On the first inset pass of a newly created note, or when opened from
                            // the global menu, the hidden keyboard must not pull the editor out of
                            // edit mode.
                            if (!((mViewModel.mIsCreateNote && mViewModel.isFirstWindowInsetsCall) || mViewModel.mIsFromGlobalMenu) && mRichEditor?.mToolbar?.currentMode != 4) {
                                val isInSearchMode = webSearchOperationController?.isSearchMode() ?: false

                                if (!isInSearchMode) {
                                    // A click in the editor consumes the hidden-keyboard event by
                                    // refocusing instead of leaving edit mode; the flag is reset
                                    // so it applies once.
                                    if (isClickEditor) {
                                        isClickEditor = false
                                        mAdapter?.requestFocused()
                                    } else if (!aigcTextHelper.startImeKit && isImeVisibilityChanged && !PCConnectStateUtil.isConnect2()){
                                        mViewModel.mCurrentUiMode.enterViewMode(true)
                                    }
                                }
                            }
                            // Cleared after any qualifying pass, so the first-call guard above
                            // protects only the very first hidden-keyboard event.
                            mViewModel.isFirstWindowInsetsCall = false
                            mOnEditCompleteListener?.invoke(false)
                        }
                        keyboardChanged = false
                    }

                    val isSearchReady = searchList.isNotEmpty()
                    NoteLoggers.untitledLogger.log(
                        Log.DEBUG,
                        "WVNoteViewEditFragment",
                        "onApplyWindowInsets imeVisible: $imeVisible, " +
                                "isRender: $isSearchReady,isShowingSoftInput=${mRichEditor?.mToolbar?.softInputShowing}"
                    )

                    // In this mode, when soft input is disabled but the IME still appeared while
                    // the window has focus, the keyboard is hidden again and edit mode is
                    // re-entered only if canReExecuteEnterEditMode allows it.
                    if (SdkUtils.isViewMode2(this@WVNoteViewEditFragment) && imeVisible && !OplusInputMethodManagerProxy.showSoftInputEnabled && activity?.hasWindowFocus() == true) {
                        NoteLoggers.untitledLogger.log(
                            Log.DEBUG,
                            "WVNoteViewEditFragment",
                            "onApplyWindowInsets, re-execute enterEditMode $canReExecuteEnterEditMode"
                        )
                        OplusInputMethodManagerProxy.hideCurrentInputMethod2()
                        if (canReExecuteEnterEditMode) {
                            mViewModel.mCurrentUiMode.enterEditMode(richEditor = mRichEditor)
                        }
                    }else{
                        if (isSearchReady) {
                            if (mViewModel.mCurrentUiMode.value != 2 &&
                                (mRichEditor?.mToolbar?.isToolbarHidden() != false)
                            ) {
                                // Mode 3 is used with the keyboard up and 1 without it; mode 2 is
                                // left untouched, and the switch happens only when the toolbar is
                                // hidden or its state is unknown.
                                mViewModel.mCurrentUiMode.value = if (imeVisible) 3 else 1
                            }
                        }
                    }
                    webSearchOperationController?.onWindowInsetsChange(insets)
                    // A deferred link popup is shown in search mode once the keyboard is gone or
                    // has zero height, so it is not laid out against a keyboard that is still
                    // open.
                    if (pendingShowSuperLinkPopWindow && webSearchOperationController?.isSearchMode() == true && (!imeVisible || mImeHeight <= 0)) {
                        showPendingSuperLinkPopWindow()
                    }
                }

                override fun onPrepare(animation: WindowInsetsAnimationCompat) {
                    super.onPrepare(animation)
                    // Only IME animations are handled; other inset types such as system bars are
                    // ignored here.
                    if ((animation.typeMask and WindowInsetsCompat.Type.ime()) != 0) {
                        // The pre-animation IME height is taken from root insets; with no edit
                        // frame or insets it counts as hidden.
                        val rootInsets = mEditFrame?.let { ViewCompat.getRootWindowInsets(it) }
                        val imeInsets = rootInsets?.getInsets(WindowInsetsCompat.Type.ime())
                        val imeHeight = imeInsets?.bottom ?: 0
                        isKeyboardCurrentlyVisible = imeHeight > 0
                    }
                }

                override fun onStart(
                    animation: WindowInsetsAnimationCompat,
                    bounds: WindowInsetsAnimationCompat.BoundsCompat
                ): WindowInsetsAnimationCompat.BoundsCompat {
                    if ((animation.typeMask and WindowInsetsCompat.Type.ime()) != 0) {
                        val endImeHeight = bounds.upperBound.bottom
                        // Counts as showing only on a hidden-to-visible change: the state captured
                        // in onPrepare must report no keyboard and the end bound must have a
                        // positive bottom; a resize of an already open keyboard is not treated as
                        // showing.
                        val isKeyboardShowing = !isKeyboardCurrentlyVisible && endImeHeight > 0
                        NoteLoggers.untitledLogger.log(
                            Log.DEBUG, "WVNoteViewEditFragment",
                            "isKeyboardShowing:$isKeyboardShowing"
                        )
                        // In overlay mode the floating toolkit and the keyboard are exclusive: the
                        // toolkit is dismissed as the keyboard rises and restored as it falls.
                        if(isOverlayMode(this@WVNoteViewEditFragment)) {
                            NoteLoggers.untitledLogger.log(
                                Log.DEBUG, "WVNoteViewEditFragment",
                                "initiateWindowInsets isOverlayMode isKeyboardShowing =" +
                                    "$isKeyboardShowing" +
                                        ",popToolKit.isShowing = ${popToolKit?.isShowing}"
                            )
                            if(isKeyboardShowing) {
                                if(popToolKit?.isShowing == true) {
                                    popToolKit?.dismiss()
                                }
                            } else {
                                if(popToolKit?.isShowing == false) {
                                    showToolkitWindow()
                                }

                                if (!isToolbarVisibleWhenInOverlayMode()) {
                                    // In overlay mode, hide the toolbar when it should not be visible
                                    mRichEditor?.mToolbar?.hideToolbar()
                                }
                            }
                        }
                    }
                    return super.onStart(animation, bounds)
                }

                override fun onEnd(animation: WindowInsetsAnimationCompat) {
                    super.onEnd(animation)
                    if ((animation.typeMask and WindowInsetsCompat.Type.ime()) != 0) {
                        // Get keyboard status after animation ends
                        val rootInsets = mEditFrame?.let { ViewCompat.getRootWindowInsets(it) }
                        val imeInsets = rootInsets?.getInsets(WindowInsetsCompat.Type.ime())
                        val imeHeight = imeInsets?.bottom ?: 0
                        // Re-synced from the final insets, so an interrupted or reversed animation
                        // cannot leave the flag stale for the next onStart.
                        isKeyboardCurrentlyVisible = imeHeight > 0
                        NoteLoggers.untitledLogger.log(
                            Log.DEBUG, this@WVNoteViewEditFragment.tag,
                            "onEnd: Animation ended, keyboard visible: $isKeyboardCurrentlyVisible"
                        )
                    }
                }
            }

        // The same object is registered for both static insets and animation callbacks, so all
        // three hooks share isKeyboardCurrentlyVisible.
        ViewCompat.setOnApplyWindowInsetsListener(view, insetsCallback)
        ViewCompat.setWindowInsetsAnimationCallback(view, insetsCallback)
    }

}
