package com.nearme.note.activity.richedit.webview

import app.shared.utils.fragment.MessageBuilder
import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.lifecycleScope
import com.heytap.tbl.webkit.WebView
import com.nearme.note.DialogFactory
import com.nearme.note.MyApplication
import com.nearme.note.activity.richedit.SplitScreenWatcher
import com.nearme.note.main.BaseFragment
import com.nearme.note.manager.KitPanelStateManager
import com.nearme.note.paint.coverdoodle.CoverDoodlePresenter
import com.nearme.note.util.StatisticsUtils
import com.nearme.note.view.helper.UiHelper
import com.ixlalor.note.R
import com.oplus.note.asr.SpeechAgentFactory
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.market.MarketHelper
import com.oplus.note.repo.note.entity.RichNoteWithAttachments
import com.oplus.note.touchshare.share.TouchShareManager
import com.oplus.note.utils.ToastUtils
import com.oplus.note.view.floatingmenu.NoteFloatingToolbarManager
import com.oplus.notes.webview.container.api.NoteEditorCallback
import com.oplus.notes.webview.container.api.NoteWebViewBridge
import com.oplus.richtext.editor.utils.OplusTrackReporter
import com.valberen.vfxsdk.doodleengine.font.IDownloadListener
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.launch

@Suppress(
    names = [
        "LongMethod",
        "LargeClass",
        "CyclomaticComplexMethod"
    ]
)
open class WVNoteViewEditFragment : BaseFragment(), NoteEditorCallback, WVDragCallback,
    DialogFactory.DialogOnClickListener, IDownloadListener {

    private val insertAtomicInteger = AtomicInteger()

    private var mRichRecyclerView: WebView? = null

    private var mCoverDoodlePresenter: CoverDoodlePresenter? = null

    private var mTextActionModeCallback: WVTextActionModeCallbackNew? = null

    private var webViewContainer: NoteWebViewBridge? = null

    private var mIsShowVioceToast: Boolean = false

    private var isFromQuickCard = false

    private val callback: TouchShareManager.ShareCallback<RichNoteWithAttachments>

    private var mRichEditor: WVRichEditor? = null

    private var tableOptionMenu: TableOptionMenu? = null

    private var confirmStopAigcByUser = false

    private var webSearchOperationController: WVSearchOperationController? = null

    private var mOnEditCompleteListener: ((Boolean) -> Unit)? = null

    /**
     * Handles back press as a chain of layers, each of which consumes the event by returning true.
     * Only when none applies does the result fall through to isEditMode: true keeps the screen
     * open after switching to view mode, false lets the host close it.
     */
    @Suppress(names = ["InflateParams"])
    fun onBackPressed(): Boolean {
        // 快捷卡片
        if (isFromQuickCard) {
            mUiHelper.showBackDialog(this)
            return true
        }

        // The snapshot request and the paint-version autosave run before any layer can consume the
        // event, so they happen on every back press, even one that only closes a popup.
        webViewContainer?.getHtmlSnapshot(null)

        NoteLoggers.untitledLogger.log(Log.DEBUG, "WVNoteViewEditFragment", "onBackPressed isKitPanelAlive: $this  ${aigcTextHelper.isServiceConnected}  ${KitPanelStateManager.isKitPanelAlive().value}")

        autoSavePaintVersion()
        if (handleBackpressedByBlock()) {
            return true
        }

        val menuManager = NoteFloatingToolbarManager.findMenu(activity)
        if (menuManager?.dismissPopup() == true) {
            return true
        }

        mCoverDoodlePresenter?.setSaveWithNode(false)

        if (SpeechAgentFactory.hasAgentTypeTwo()) {
            voiceDestroy()
            mIsShowVioceToast = false
        }

        // While inserts are still pending, leaving is refused: a toast is shown and the back press
        // is consumed until the counter drops to zero.
        if (insertAtomicInteger.get() > 0) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "WVNoteViewEditFragment", "onBackPressed insertAtomicInteger = ${insertAtomicInteger.get()}")
            ToastUtils.showFragmentToastWithDuration(this@WVNoteViewEditFragment, R.string.skin_preview_loading, 0)
            return true
        }

        // An AIGC task in progress is not stopped silently; dialog 31 is shown for confirmation
        // and the back press is consumed. Only past this point is the AI kit destroyed.
        if (checkIsDoingAigc()) {
            lifecycleScope.launch {
                mDialogFactory.value.showDialog(31, null)
            }
            return true
        }
        aigcTextHelper.destroyAIKit()
        confirmStopAigcByUser = false

        var isEditMode = mViewModel.mCurrentUiMode.isEditMode()
        if (isEditMode) {
            mViewModel.mCurrentUiMode.enterViewMode()
            mOnEditCompleteListener?.invoke(false)
        } else {
            webViewContainer?.setTouchListener(null)
        }

        // Leaving search mode counts as an edit-mode exit, so the note is not removed from the
        // split-screen watcher and the method keeps the screen open.
        webSearchOperationController ?.let {
            if (it.isSearchMode()) {
                it.quitSearchMode()
                isEditMode = true
            }
        }

        // The split-screen entry is keyed by this fragment's hashCode, so add and remove must use
        // the same instance.
        if (isEditMode.not()) {
            SplitScreenWatcher.removeNote(hashCode().toString())
        }

        if (mRichEditor?.mToolbar?.isToolbarShown() == true) {
            // Toolbar state 1 is treated as the keyboard being shown; any other state reports it
            // hidden.
            val isKeyboardShow = if (mRichEditor?.mToolbar?.uiMode?.state == 1) {
                true
            } else {
                false
            }
            mRichEditor?.mToolbar?.onImeStateChanged(isKeyboardShow)
            return true
        }

        if (mTextActionModeCallback?.isToolBarVisible() == true) {
            mTextActionModeCallback?.dismissToolBar()
            webViewContainer?.getBlockCount(null)
            mRichEditor?.mToolbar?.onModeChanged(1)
            return true
        }

        // 处理文字工具栏
        if (mRichEditor?.mToolbar?.uiMode?.state == 4) {
            mRichEditor?.mToolbar?.let { toolbar ->
                toolbar.richTextPanel?.let { panel ->
                    toolbar.toolbarCallback?.onRichTextPanelDismiss()
                    panel.dismissPopups()
                }
            }
            mTextActionModeCallback?.dismissToolBar()
            webViewContainer?.getBlockCount(null)
            mRichEditor?.mToolbar?.onModeChanged(1)
            return true
        }

        if (mRichEditor?.mToolbar?.uiMode?.state == 3) {
            mRichEditor?.mToolbar?.onModeChanged(1)
            return true
        }

        if (MessageBuilder.shouldSaveCompleteImage(this)) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "WVNoteViewEditFragment", "onBackPressed saveNoteByCompleteImageOnClick")
            saveNoteByCompleteImageOnClick()
            return true
        }

        // A note opened from a widget closes straight away after leaving edit mode instead of
        // staying open in view mode.
        if (mViewModel.isFromWidget() && isEditMode) {
            SplitScreenWatcher.removeNote(hashCode().toString())
            return false
        }

        return isEditMode
    }

    override fun onBlockOperationsUpdated(inSelectionMode: Boolean, blockCountMapJson: String, blockOpsListJson: String) {
        // Bridge callbacks are forwarded through lifecycleScope, so the work runs on the main
        // dispatcher and is dropped once the fragment's lifecycle is destroyed.
        lifecycleScope.launch {
            webViewContainer?.handleBlockOperationsUpdated(blockCountMapJson, blockOpsListJson, inSelectionMode, this@WVNoteViewEditFragment)
        }
    }

    override fun onBlockSelectedStateChange(nodeName: String, selected: Boolean) {
        lifecycleScope.launch {
            webViewContainer?.handleBlockSelectedStateChange(nodeName, selected, this@WVNoteViewEditFragment)
        }
    }

    override fun onBulletListSymbolChange(symbol: String) {
        context?.let {
            if (TextUtils.equals(symbol, "HollowCircle")) {
                OplusTrackReporter.trackEvent(it, "event_select_hollow_circle_list")
            } else if (TextUtils.equals(symbol, "Lozenge")) {
                OplusTrackReporter.trackEvent(it, "event_select_lozenge_list")
            }
        }
    }

    override fun onCardClick(url: String) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WVNoteViewEditFragment", "onCardClick: url = $url")
        lifecycleScope.launch {
            // When a complete image must be saved, edit mode is left before the link is opened.
            if (MessageBuilder.shouldSaveCompleteImage(this@WVNoteViewEditFragment)) {
                enterViewMode()
            }
            MarketHelper.openLink(MarketHelper.getLinkType(), context, url)
            MyApplication.context.let {
                StatisticsUtils.setEventActionNormal(it, "2001032", "event_quick_note_link_draw", null)
            }
        }
    }

    override fun onClickEditorOutside(isEnd: Boolean) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WVNoteViewEditFragment", "onClickEditorOutside: isEnd:$isEnd")
        // Outside clicks are ignored while the toolbar is in state nine.
        if (mRichEditor?.mToolbar?.uiMode?.isStateNine == true) return
        lifecycleScope.launch {
             onTextClickOfOutSide()
        }
    }

    override fun onClickTableMenu(x: Float, y: Float, menuInfo: String) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WVNoteViewEditFragment", "onClickTableMenu: $x-$y, $menuInfo")
        // Without a table menu or WebView the click is dropped. The density is read now, so the
        // menu is laid out with the value current at click time.
        val menu = tableOptionMenu ?: return
        val webView = mRichRecyclerView ?: return
        val dpi = UiHelper.getDensity()
        lifecycleScope.launch {
            menu.handleTableMenuClick(
                menuInfo,
                webView,
                dpi,
                x,
                y
            )
        }
    }

}
