/*
 * Bridges the WebView's native text-selection ActionMode to a custom floating TextSelectMenu and
 * keeps that menu in step with scrolling, window focus, configuration changes and the page's
 * selection. On the first onPrepareActionMode the default callback fills the native menu. Its
 * items are copied, the native menu is cleared, and the items are matched to fixed
 * TextSelectMenuItem entries by resource id or title; the native item behind each entry is kept in
 * mMenuItemMap. Clicks come back through handleMenuItemClick, which either replays the native item
 * on the default callback or calls the web view container directly. Scroll, focus and
 * configuration events post delayed runnables on mOriginatingView that end in
 * updateSelectRectAndShow, which reads the selection as JSON and places or hides the toolbar. Mark
 * styles live in mMarkMap and mMarkColorMap, are persisted to the "note_mode" preferences, and
 * reset() tears down all per-session state.
 */
package com.nearme.note.activity.richedit.webview

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.graphics.RectF
import android.util.Log
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.annotation.Keep
import androidx.lifecycle.lifecycleScope
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.nearme.note.MyApplication
import com.nearme.note.util.ScreenUtil
import com.nearme.note.view.helper.UiHelper
import com.ixlalor.note.R
import com.oplus.note.aigc.manager.AIGCSupportManager
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.utils.ShareUtil
import com.oplus.note.view.textselect.TextSelectMenu
import com.oplus.note.view.textselect.TextSelectMenuItem
import com.oplus.notes.aikit.manager.AiKitSupportManager
import com.oplus.notes.webview.container.api.SelectionActionModeCallback
import com.oplus.richtext.editor.RichTextToolPanelViewModel
import com.oplus.richtext.editor.utils.OplusTrackReporter
import com.oplus.statistics.OplusTrack
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 网页编辑器文本选择菜单回调
 */
class WVTextActionModeCallbackNew(
    private val context: Context,
    @JvmField internal val fragment: WVNoteViewEditFragment
): SelectionActionModeCallback() {

    /**
     * Static helpers that take the callback instance as an explicit parameter, plus the string
     * keys shared by the mark-state map, the colour-type map and the JSON sent to the page.
     */
    companion object {
        private const val TAG = "WVTextActionModeCallbackNew"

        /** The selected text for the search item (SwitchingTextFunction kind 1): a web search for it opens. */
        @JvmStatic
        fun launchWebSearch(callback: WVTextActionModeCallbackNew, text: String): Any {
            // Blank text, whitespace included, opens nothing; otherwise a chooser is shown for the
            // WEB_SEARCH action with the text in the "query" extra.
            if (!text.isBlank()) {
                val intent = Intent("android.intent.action.WEB_SEARCH")
                intent.putExtra("query", text)
                callback.fragment.startActivity(Intent.createChooser(intent, null))
            }
            // Returns Unit typed as Any, so this call can be the result of the lambda passed to
            // getVisibleRange in handleMenuItemClick.
            return Unit
        }

        /**
         * The selection tool bar's delayed refresh (TopTipsSelectionRunnable kind 0): on the first show the Mark and
         * select-all items are set for the selection, then the bar shows or hides.
         */
        @JvmStatic
        fun showSelectionToolbar(first: Boolean, callback: WVTextActionModeCallbackNew, state: TextSelectionState) {
            with(callback) {
                if (first) {
                    // Item id 1 is the Mark entry built in handleAddMark, and the same five-style
                    // test decides whether it is enabled. For example, if boldActive is true the
                    // item is disabled, and a tap on it then only runs specialSet (see
                    // handleMarkClick). Without a view model the item stays enabled.
                    mFloatingToolbar?.menuItems?.firstOrNull { it.id == 1 }?.let { markItem ->
                        markItem.enabled = mPanelViewModel?.let {
                            !(it.boldActive.value == true ||
                                    it.textColorPicker.value != null ||
                                    it.bgColorPicker.value != null ||
                                    it.underlinePicker.value != null ||
                                    it.wavyLinePicker.value != null)
                        } ?: true
                        markItem.title = context.getString(R.string.toolbar_mark_key_points)
                    }
                    // Item id 5 is select-all. It is hidden once the page reports the whole
                    // document as selected, and nothing here ever unhides it.
                    mFloatingToolbar?.menuItems?.firstOrNull { it.id == 5 }?.let { selectAllItem ->
                        if (state.isSelectAll) {
                            selectAllItem.hidden = true
                        }
                    }
                }
                // Runs on every refresh, first or not: the menu is shown only while the helper is
                // active, the selection is in view and the window has focus. Any other combination
                // hides it; for example, shouldShow true but windowFocused false hides it.
                val helper = mVisibilityHelper
                if (helper != null && helper.active) {
                    val toolbar = helper.toolbar
                    if (helper.shouldShow && helper.windowFocused) {
                        toolbar?.showFloatingMenu()
                    } else if (toolbar != null) {
                        TextSelectMenu.hideFloatingMenu(toolbar)
                    }
                }
            }
        }

        /** The delayed refresh after a configuration change (ModeCallbackRunnable 1). */
        @JvmStatic
        fun relayoutFloatingToolbar(callback: WVTextActionModeCallbackNew) {
            // Does nothing once the helper is inactive, so a runnable that was posted before reset
            // cannot bring the toolbar back. The page query is launched on the IO dispatcher.
            if (callback.mVisibilityHelper?.active == true) {
                callback.fragment.lifecycleScope.launch(Dispatchers.IO) {
                    callback.updateSelectRectAndShow()
                }
            }
        }

        /** The debounced refresh once scrolling has ended ([updateToolbarVisibilityByScrollEnd]'s posted step). */
        @JvmStatic
        fun onScrollEnd(callback: WVTextActionModeCallbackNew) {
            val log = NoteLoggers.untitledLogger
            log.log(Log.DEBUG, TAG, "updateToolbarVisibilityByScrollEnd mIsScrollEnd: ${callback.mIsScrollEnd}")
            // mIsScrollEnd is cleared when a scroll starts (updateToolbarVisibilityByScrollState)
            // and set again in onScrollStateIdle. A pending scroll-end refresh therefore does
            // nothing while a new scroll is under way.
            if (callback.mIsScrollEnd && callback.mVisibilityHelper?.active == true) {
                log.log(Log.DEBUG, TAG, "updateToolbarVisibilityByScrollEnd isActive")
                callback.fragment.lifecycleScope.launch(Dispatchers.IO) {
                    callback.updateSelectRectAndShow()
                }
            }
        }

        /** The toolbar shown again 200 ms after scrolling stops (LinkBroadcastRunnable 1). */
        @JvmStatic
        fun onScrollStateIdle(callback: WVTextActionModeCallbackNew) {
            // Set before the refresh so that a later onScrollEnd also passes its mIsScrollEnd
            // check.
            callback.mIsScrollEnd = true
            if (callback.mVisibilityHelper?.active == true) {
                callback.fragment.lifecycleScope.launch(Dispatchers.IO) {
                    callback.updateSelectRectAndShow()
                }
            }
        }
        /**
         * These five values match the literal keys that handleMark writes into the JSON message
         * sent through sendMessage, with "isMark" marking that message as a mark operation.
         */
        const val MARK_MAP_KEY_IS_MARK: String = "isMark"
        const val MARK_MAP_KEY_TEXT_BOLD: String = "bold"
        const val MARK_MAP_KEY_TEXT_COLOR: String = "textColor"
        const val MARK_MAP_KEY_TEXT_BG: String = "backgroundColor"
        const val MARK_MAP_KEY_UNDER_LINE: String = "underline"
        const val MARK_MAP_KEY_WAVE_LINE: String = "waveline"
        /**
         * Keys in mMarkMap, each holding MARK_MAP_VALUE_ACTIVE_TRUE when the user last had that
         * style on for marks, or "" when it was turned off.
         */
        const val MARK_MAP_KEY_TEXT_BOLD_ACTIVE: String = "mark_map_key_text_bold_active"
        const val MARK_MAP_KEY_TEXT_COLOR_ACTIVE: String = "mark_map_key_text_color_active"
        const val MARK_MAP_KEY_TEXT_BG_ACTIVE: String = "mark_map_key_text_bg_active"
        const val MARK_MAP_KEY_UNDER_LINE_ACTIVE: String = "mark_map_key_under_line_active"
        const val MARK_MAP_KEY_WAVE_LINE_ACTIVE: String = "mark_map_key_wave_line_active"
        /**
         * Keys in mMarkColorMap holding the colour type string last chosen for each style. The map
         * is filled from preferences in specialSet and handed to the toolbar as colorTypeMap.
         */
        const val MARK_MAP_KEY_TEXT_COLOR_COLOR_TYPE: String = "mark_map_key_text_color_color_type"
        const val MARK_MAP_KEY_TEXT_BG_COLOR_TYPE: String = "mark_map_key_text_bg_color_type"
        const val MARK_MAP_KEY_UNDER_LINE_COLOR_TYPE: String = "mark_map_key_under_line_color_type"
        const val MARK_MAP_KEY_WAVE_LINE_COLOR_TYPE: String = "mark_map_key_wave_line_color_type"
        const val MARK_MAP_VALUE_ACTIVE_TRUE = "true"
        private const val FALLBACK_SELECTION_DELAY_MS = 150L

        const val MENU_SHOW_DELAY: Long = 200
        const val SCROLL_END_DELAY = 200L
    }

    /**
     * 可见性状态
     */
    class VisibilityHelper {
        // 选区是否在可视区域内
        @JvmField
        var shouldShow: Boolean = false

        // 窗口是否有焦点
        @JvmField
        var windowFocused: Boolean = false

        // 是否处于激活状态
        @JvmField
        var active: Boolean = false

        /**
         * The menu that showSelectionToolbar shows or hides and that hideToolbar tears down.
         */
        @JvmField
        var toolbar: TextSelectMenu? = null

        /**
         * Always marks the helper inactive. The teardown runs only when a toolbar exists and its
         * enabled flag is false. z is passed through as the dismiss flag of both popups:
         * dismissToolBar passes true, and reset passes its animate argument. After teardown the
         * toolbar is enabled again and holds no anchor, items, view model or callback.
         */
        fun hideToolbar(z: Boolean) {
            this.active = false
            val textSelectMenuNote = this.toolbar
            if (textSelectMenuNote != null && !textSelectMenuNote.enabled) {
                textSelectMenuNote.popupHidden = false
                textSelectMenuNote.enabled = true
                val customPopupWindow = textSelectMenuNote.mainPopup
                // The dismiss listener is cleared before dismissing, so closing the popup here
                // does not run its dismiss callback.
                customPopupWindow.dismissListener = null
                if (customPopupWindow.isShowing) {
                    customPopupWindow.dismiss(z)
                }
                textSelectMenuNote.contentLayout = null
                textSelectMenuNote.anchorBounds = null
                textSelectMenuNote.menuItems = null
                textSelectMenuNote.anchorView = null
                val customPopupWindow2 = textSelectMenuNote.colorPickerPopup
                if (customPopupWindow2 != null) {
                    customPopupWindow2.dismissListener = null
                    if (customPopupWindow2.isShowing) {
                        customPopupWindow2.dismiss(z)
                    }
                }
                textSelectMenuNote.colorPickerPopup = null
                textSelectMenuNote.viewModel = null
                textSelectMenuNote.callback = null
                textSelectMenuNote.colorTypeMap = null
                // The main panel rectangle is emptied so that no old bounds carry over to the next
                // show.
                textSelectMenuNote.mainPanelRect.setEmpty()
            }
        }
    }

    private val mSaveNewNoteStringId: Int = R.string.save_as_new_note
    private val doodleId: Int = R.string.paint_entry

    /**
     * Looks the name up in the WebView package first and, when that yields 0 (getIdentifier's "not
     * found"), in a second resource package. If neither has the name the result is 0, and
     * findMenuItem then matches by title only. type defaults to "id".
     */
    private fun getChromiumResId(name: String, type: String = "id"): Int {
        val app = MyApplication.getAppContext()
        val resources = app.getResources()
        val builderId = resources.getIdentifier(name, type, "com.google.android.webview")
        val resourceId = if (builderId == 0) {
            resources.getIdentifier(name, type, "com.heytap.tbl.webview.res")
        } else builderId
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "getChromiumResId($name,$resourceId)")
        return resourceId
    }

    // 网页菜单项信息：[Chromium 资源 id, 标题字符串 id]
    private val mCopyMenuInfo = mutableListOf(
        getChromiumResId("select_action_menu_copy"),
        android.R.string.copy
    ).toIntArray()         // 复制
    /**
     * Each info array is [native menu resource id, title string id]. generateMenuItemAndAdd
     * (through when) and handleHasTextSelectContent (through ===) compare these arrays by
     * reference, so each field must stay the single instance passed around.
     */
    private val mCutMenuInfo = mutableListOf(
        getChromiumResId("select_action_menu_cut"),
        android.R.string.cut
    ).toIntArray()         // 剪切
    private val mPasteMenuInfo = mutableListOf(
        getChromiumResId("select_action_menu_paste"),
        android.R.string.paste
    ).toIntArray()         // 粘贴
    private val mSelectAllMenuInfo = mutableListOf(
        getChromiumResId("select_action_menu_select_all"),
        android.R.string.selectAll
    ).toIntArray() // 全选
    private val mShareMenuInfo = mutableListOf(
        getChromiumResId("select_action_menu_share"),
        R.string.rich_note_share
    ).toIntArray()         // 分享
    private val mSaveAsNoteMenuInfo = mutableListOf(
        getChromiumResId("select_action_menu_save_as_note"),
        R.string.save_as_new_note
    ).toIntArray()         // 另存为笔记
    private val mSearchMenuInfo = mutableListOf(
        getChromiumResId("select_action_menu_web_search"),
        android.R.string.search_go
    ).toIntArray()         // 搜索
    /**
     * Only ever used with no native item, in handleNoTextSelectContent, and mapped to menu id 9.
     */
    private val insertDoodleMenuInfo = mutableListOf(
        getChromiumResId("select_action_menu_insert_doodle"),
        R.string.paint_entry
    ).toIntArray() // 插入涂鸦

    // 可见性状态
    internal var mVisibilityHelper: VisibilityHelper? = null

    // 浮动工具栏
    internal var mFloatingToolbar: TextSelectMenu? = null

    /**
     * Helper view added into mOriginatingView to receive window-focus changes. It is removed on
     * reset or when focus is lost.
     */
    private var mAddView: View? = null
    /**
     * Volatile, so a write from another thread is seen here. It is read by the share item (id 6)
     * and cleared in handleAiClick.
     */
    @Volatile @JvmField internal var selectedText: String? = null

    /**
     * The action mode counts as active only while a VisibilityHelper exists and its active flag is
     * set.
     */
    override fun isActionModeActive(): Boolean {
        return mVisibilityHelper?.active == true
    }

    /** 浮动选择工具栏显示处理 - 延迟显示 */
    fun handleShowDelayed(delayMillis: Long = 300L) {
        // Nothing is scheduled without an active helper.
        val helper = mVisibilityHelper ?: return
        if (!helper.active) return

        // Cancels any earlier pending show so that only the latest is queued. For example, calls
        // at 0 ms and 100 ms with the default 300 ms give one refresh at about 400 ms.
        mDelayedShowRunnable?.let { mOriginatingView?.removeCallbacks(it) }

        // active is checked again when the runnable runs, because reset or hideToolbar may have
        // run in the meantime.
        val runnable = Runnable {
            if (mVisibilityHelper?.active == true) {
                fragment.lifecycleScope.launch(Dispatchers.IO) {
                    updateSelectRectAndShow()
                }
            }
        }
        mDelayedShowRunnable = runnable
        // With no mOriginatingView nothing is posted, although mDelayedShowRunnable still holds
        // the runnable.
        mOriginatingView?.postDelayed(runnable, delayMillis)
    }

    fun isToolBarVisible(): Boolean {
        // True only while the main popup is showing; a hidden or torn-down menu gives false.
        return mFloatingToolbar?.mainPopup?.isShowing == true
    }

    fun dismissToolBar() {
        // Dismisses with animation and marks the helper inactive. Unlike reset, it keeps the view,
        // runnables and the other state.
        mVisibilityHelper?.hideToolbar(true)
    }

    /** 浮动选择工具栏显示处理 - 立即执行 */
    fun handleShow() {
        // Unlike handleShowDelayed, this neither cancels mDelayedShowRunnable nor waits before the
        // refresh starts.
        if (mVisibilityHelper?.active != true) {
            return
        }
        fragment.lifecycleScope.launch(Dispatchers.IO) {
            updateSelectRectAndShow()
        }
    }

    fun handleHide() {
        // Only hides the menu and leaves active set, so a later refresh can show it again. The
        // hide runs on lifecycleScope, whose default dispatcher is the main thread.
        if (mVisibilityHelper == null || !mVisibilityHelper!!.active) {
            return
        }
        fragment.lifecycleScope.launch {
            mFloatingToolbar?.let {
                TextSelectMenu.hideFloatingMenu(it)
            }
        }
    }

    /**
     * Same hide as handleHide but with no active check; its callers check first.
     */
    private fun realHide() {
        fragment.lifecycleScope.launch {
            mFloatingToolbar?.let {
                TextSelectMenu.hideFloatingMenu(it)
            }
        }
    }

    /**
     * 配置变化处理（延迟刷新）
     */
    private var mConfigChangedRunnable: Runnable? = null
    /**
     * Starts at 0, so the first configuration change while active always counts as a width change.
     */
    private var mScreenWidthCur: Int = 0
    /**
     * When inactive, any leftover helper is reset without animation. When active, the toolbar's
     * animating flag follows fragment.twoPane. Only a change in screen width hides the content
     * (alpha 0, dismiss on touch) and posts a ModeCallbackRunnable of kind 1 after 200 ms,
     * replacing any pending one; with an unchanged width nothing else happens.
     */
    fun onConfigurationChanged() {
        if (mVisibilityHelper?.active != true) {
            if (mVisibilityHelper != null) {
                reset(null, false)
            }
            return
        }

        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onConfigurationChanged")
        val mScreenWidthNew = ScreenUtil.getScreenWidth()

        mFloatingToolbar?.animating = fragment.twoPane
        if (mScreenWidthCur != mScreenWidthNew) {
            mFloatingToolbar?.let {
                it.dismissOnTouch = true
                it.mainPopup.contentView.alpha = 0.0f
            }

            mScreenWidthCur = mScreenWidthNew
            mConfigChangedRunnable?.let {
                mOriginatingView?.removeCallbacks(it)
            }
            val modeCallbackRunnable = ModeCallbackRunnable(this, 1)
            mConfigChangedRunnable = modeCallbackRunnable
            mOriginatingView?.postDelayed(modeCallbackRunnable, 200L)
        }
    }

    // ==================== SelectionActionModeCallback 接口实现 ====================

    /**
     * 获取选中区域并更新选中范围
     *
     * @param first 是否首次显示，首次显示时立即刷新菜单项状态
     */
    internal fun updateSelectRectAndShow(first: Boolean = false) {
        // The page is asked for the selection, and the answer comes back as a JSON string through
        // the setChromeClient callback. An empty string, the text "null" or JSON that fails to
        // parse ends the update silently. Otherwise the toolbar anchor and shouldShow are set from
        // the parsed state, and a TopTipsSelectionRunnable is posted with no delay on the first
        // show and 200 ms after that.
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "getSelectionAndHasMarks--start")
        fragment.webViewContainer?.setChromeClient { rect ->
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "getSelectionAndHasMarks--$rect")
            // Both the empty string and the literal text "null" mean the page has no selection
            // state to report.
            if (rect.isEmpty() || rect == "null") {
                return@setChromeClient Unit
            }
            val state = runCatching {
                Gson().fromJson(rect, TextSelectionState::class.java)
            }.getOrNull() ?: return@setChromeClient Unit
            mVisibilityHelper?.let { helper ->
                helper.toolbar?.anchorBounds = state.convertNodeRect2Rect(UiHelper.getDensity())
                helper.shouldShow = state.isShouldShow()
            }
            // Nothing is posted when mOriginatingView is null, for example after focus loss has
            // detached it.
            mOriginatingView?.postDelayed(TopTipsSelectionRunnable(first, this, state), if (first) 0L else 200L)
        }
    }

    /**
     * 滑动状态
     */
    private var mScrollStateRunnable: Runnable? = null
    private var mScrollEndRunnable: Runnable? = null
    private var mDelayedShowRunnable: Runnable? = null

    /**
     * Debounces scroll-end notifications: each call cancels the previous one, so only the last
     * call within 200 ms leads to onScrollEnd.
     */
    fun updateToolbarVisibilityByScrollEnd() {
        mScrollEndRunnable?.let { mOriginatingView?.removeCallbacks(it) }
        val runnable = Runnable { onScrollEnd(this) }
        mScrollEndRunnable = runnable
        mOriginatingView?.postDelayed(runnable, 200L)
    }

    /**
     * Only two transitions count. From state 0 to any positive state (for example 0→1), the
     * scroll-end flag is cleared, the pending idle task is cancelled and an active toolbar is
     * hidden. From a positive state back to 0 (for example 2→0), a LinkBroadcastRunnable of kind 1
     * is posted after 200 ms. A change such as 1→2 does nothing.
     */
    fun updateToolbarVisibilityByScrollState(oldState: Int, newState: Int) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "ByScrollState--oldState=$oldState--newState=$newState")
        if (oldState == 0 && newState > 0) {
            mIsScrollEnd = false
            mScrollStateRunnable?.let { mOriginatingView?.removeCallbacks(it) }
            if (mVisibilityHelper?.active == true) {
                realHide()
            }
        } else if (oldState > 0 && newState == 0) {
            mScrollStateRunnable?.let { mOriginatingView?.removeCallbacks(it) }
            val runnable = LinkBroadcastRunnable(this, 1)
            mScrollStateRunnable = runnable
            mOriginatingView?.postDelayed(runnable, 200L)
        }
    }

    /**
     * The content rect itself comes from the default callback when it is a Callback2, otherwise
     * from the superclass. After that, an already attached and active toolbar is hidden. The first
     * call that brings a target view adopts it as mOriginatingView and attaches the focus-tracking
     * helper view.
     */
    override fun onGetContentRect(mode: ActionMode?, mAddViewTarget: View?, outRect: Rect?) {
        if (defaultCallback is ActionMode.Callback2) {
            (defaultCallback as ActionMode.Callback2).onGetContentRect(mode, mAddViewTarget, outRect)
        } else {
            super.onGetContentRect(mode, mAddViewTarget, outRect)
        }

        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onGetContentRect")

        if (mOriginatingView != null && mVisibilityHelper?.active == true) {
            fragment.lifecycleScope.launch {
                mFloatingToolbar?.let {
                    TextSelectMenu.hideFloatingMenu(it)
                }
            }
        }

        // mOriginatingView is set even when the target is not a ViewGroup; in that case the helper
        // view is simply never attached.
        if (mOriginatingView == null && mAddViewTarget != null) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onGetContentRect create addView")
            mOriginatingView = mAddViewTarget
            // 添加辅助 View 用于监听窗口焦点变化
            val focusView = object : View(context) {
                override fun onWindowFocusChanged(z: Boolean) {
                    super.onWindowFocusChanged(z)
                    doOnWindowFocusWhenOnGetContentRect(z)
                }
            }
            (mOriginatingView as? ViewGroup)?.addView(focusView)
            // onWindowFocusChanged fires only on later changes, so the current focus is applied
            // once right away.
            doOnWindowFocusWhenOnGetContentRect(focusView.hasWindowFocus())
            mAddView = focusView
        }
    }

    /**
     * The focus flag is stored on the helper even when inactive, so a later refresh knows it.
     * While active, gaining focus starts a refresh, and losing focus hides the menu and detaches
     * the helper view. Detaching clears mOriginatingView, so the next onGetContentRect attaches a
     * new helper view.
     */
    private fun doOnWindowFocusWhenOnGetContentRect(z: Boolean) {
        val helper = mVisibilityHelper
        val active = helper?.active == true
        NoteLoggers.untitledLogger.log(
            3,
            TAG,
            "doOnWindowFocusWhenOnGetContentRect onWindowFocusChanged = ${z}, isActive = ${active}"
        )
        helper?.windowFocused = z
        if (active) {
            if (z) {
                fragment.lifecycleScope.launch(Dispatchers.IO) {
                    NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "doOnWindowFocusWhenOnGetContentRect updateSelectRectAndShow")
                    updateSelectRectAndShow(first = false)
                }
            } else {
                // 失去焦点时隐藏 Toolbar
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "doOnWindowFocusWhenOnGetContentRect realHide")
                realHide()
                resetViewWhenLossWindowFocus()
            }
        } else {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "doOnWindowFocusWhenOnGetContentRect do nothing")
        }
    }

    /**
     * Does nothing when no helper view was added, and then mOriginatingView is kept.
     */
    private fun resetViewWhenLossWindowFocus() {
        val viewToRemove = mAddView ?: return
        (mOriginatingView as? ViewGroup)?.removeView(viewToRemove)
        mAddView = null
        mOriginatingView = null
    }

    /**
     * A selection on an attachment node returns false, so no action mode starts. Otherwise the
     * default callback decides; without one the result is false. If it throws, true is returned so
     * the mode still starts.
     */
    override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onCreateActionMode--${mode}")
        // 选区为附件节点时不显示浮动工具栏
        val selectionInfo = fragment.selectionInfo
        if (selectionInfo != null && selectionInfo.isAttachNode) {
            NoteLoggers.untitledLogger.log(
                3, TAG, "onCreateActionMode skip: selection is attach node, selectionInfo=$selectionInfo"
            )
            return false
        }
        try {
            val result = defaultCallback?.onCreateActionMode(mode, menu)
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onCreateActionMode--returnValue = $result")
            return result ?: false
        } catch (th: Throwable) {
            NoteLoggers.untitledLogger.errorWithThrowable(TAG, "onCreateActionMode", th)
            return true
        }
    }

    /**
     * Always false: item clicks come from the custom toolbar through handleMenuItemClick, not from
     * the native menu.
     */
    override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
        return false
    }

    /**
     * 设置加粗状态
     *
     * @param z 是否加粗
     * @param saveFlag 是否保存状态
     */
    internal fun handleSetBold(
        z: Boolean,
        saveFlag: Boolean = true
    ) {
        // Does nothing when the new state equals the current one; a missing view model counts as
        // not bold. It updates the model, toggles bold in the page and reports the change. With
        // saveFlag set, it also records "true" or "" in mMarkMap and persists it, but only once
        // specialSet has loaded mMarkMap; before that nothing is saved.
        val viewModel = mPanelViewModel
        val bold = viewModel?.boldActive?.value ?: false
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "handleSetBold--oldState=$bold--newState=$z")
        if (bold != z) {
            mPanelViewModel?.boldActive?.value = z
            fragment.webViewContainer?.toggleBold(null, z)
            OplusTrackReporter.trackTextMarkFormat(
                context,
                false,
                "bold",
                z,
                ""
            )
            if (saveFlag) {
                mMarkMap?.let {
                    it[MARK_MAP_KEY_TEXT_BOLD_ACTIVE] = if (z) MARK_MAP_VALUE_ACTIVE_TRUE else ""
                    uploadMapState()
                }
            }
        }
    }

    /**
     * 处理文字颜色设置
     */
    internal fun handleSetTextColorType(type: String?, z: Boolean = true) {
        // Pickers are compared as objects, and a type matching no picker gives null, which clears
        // the colour. The page still receives the raw type, null included. With z set and mMarkMap
        // loaded, a null or empty type clears the active flag. Any other type sets the flag, is
        // recorded in mMarkColorMap and is committed to the "text_pick_color_type" preference
        // before the map is persisted.
        val viewModel = mPanelViewModel
        val oldColor = viewModel?.textColorPicker?.value
        val newColor = viewModel?.textColorPickers?.firstOrNull { it.type == type }

        if (oldColor != newColor) {
            mPanelViewModel?.textColorPicker?.value = newColor
            fragment.webViewContainer?.setCurrentText(type, null)
            OplusTrackReporter.trackTextMarkFormat(
                context,
                false,
                "text_color",
                type != null,
                type ?: ""
            )
            if (z) {
                mMarkMap?.let {
                    if (type.isNullOrEmpty()) {
                        it[MARK_MAP_KEY_TEXT_COLOR_ACTIVE] = ""
                    } else {
                        it[MARK_MAP_KEY_TEXT_COLOR_ACTIVE] = MARK_MAP_VALUE_ACTIVE_TRUE
                        mMarkColorMap[MARK_MAP_KEY_TEXT_COLOR_COLOR_TYPE] = type
                        context.getSharedPreferences("note_mode", 0).edit().apply {
                            putString("text_pick_color_type", type)
                            commit()
                        }
                    }
                    uploadMapState()
                }
            }
        }
    }

    /**
     * 处理文字背景颜色设置
     */
    internal fun handleSetTextBgColor(type: String?, z: Boolean = true) {
        // Follows the same rules as handleSetTextColorType, but for background colour: the page
        // call is setBackground and the preference key is "background_pick_color_type".
        val viewModel = mPanelViewModel
        val oldBg = viewModel?.bgColorPicker?.value
        val newBg = viewModel?.bgColorPickers?.firstOrNull { it.type == type }

        if (oldBg != newBg) {
            mPanelViewModel?.bgColorPicker?.value = newBg
            fragment.webViewContainer?.setBackground(type, null)
            OplusTrackReporter.trackTextMarkFormat(
                context,
                false,
                "high_light",
                type != null,
                type ?: ""
            )
            if (z) {
                mMarkMap?.let {
                    if (type.isNullOrEmpty()) {
                        it[MARK_MAP_KEY_TEXT_BG_ACTIVE] = ""
                    } else {
                        it[MARK_MAP_KEY_TEXT_BG_ACTIVE] = MARK_MAP_VALUE_ACTIVE_TRUE
                        mMarkColorMap[MARK_MAP_KEY_TEXT_BG_COLOR_TYPE] = type
                        context.getSharedPreferences("note_mode", 0).edit().apply {
                            putString("background_pick_color_type", type)
                            commit()
                        }
                    }
                    uploadMapState()
                }
            }
        }
    }

    /**
     * 设置下划线
     */
    internal fun handleSetTextUnderLine(type: String?, z: Boolean = true) {
        // Follows the rules of handleSetTextColorType, with two differences: the page call inserts
        // a "solid" line, and the preference key is "underline_pick_color_type".
        val viewModel = mPanelViewModel
        val oldUnderline = viewModel?.underlinePicker?.value
        val newUnderline = viewModel?.underlinePickers?.firstOrNull { it.type == type }

        if (oldUnderline != newUnderline) {
            mPanelViewModel?.underlinePicker?.value = newUnderline
            // Only the empty string skips the page call and the report; a null type is still sent
            // to the page.
            if (type != "") {
                fragment.webViewContainer?.insertFormula("solid", type, null)
                OplusTrackReporter.trackTextMarkFormat(
                    context,
                    false,
                    "under_line",
                    type != null,
                    type ?: ""
                )
            }
            if (z) {
                mMarkMap?.let {
                    if (type.isNullOrEmpty()) {
                        it[MARK_MAP_KEY_UNDER_LINE_ACTIVE] = ""
                    } else {
                        it[MARK_MAP_KEY_UNDER_LINE_ACTIVE] = MARK_MAP_VALUE_ACTIVE_TRUE
                        mMarkColorMap[MARK_MAP_KEY_UNDER_LINE_COLOR_TYPE] = type
                        context.getSharedPreferences("note_mode", 0).edit().apply {
                            putString("underline_pick_color_type", type)
                            commit()
                        }
                    }
                    uploadMapState()
                }
            }
        }
    }

    /**
     * 设置波浪线
     */
    internal fun handleSetTextWaveLine(type: String?, z: Boolean = true) {
        // Follows the same rules as handleSetTextUnderLine, but with a "wavy" line and the
        // preference key "wavyline_pick_color_type".
        val viewModel = mPanelViewModel
        val oldWaveLine = viewModel?.wavyLinePicker?.value
        val newWaveLine = viewModel?.wavyLinePickers?.firstOrNull { it.type == type }

        if (oldWaveLine != newWaveLine) {
            mPanelViewModel?.wavyLinePicker?.value = newWaveLine
            if (type != "") {
                fragment.webViewContainer?.insertFormula("wavy", type, null)
                OplusTrackReporter.trackTextMarkFormat(
                    context,
                    false,
                    "wavy",
                    type != null,
                    type ?: ""
                )
            }
            if (z) {
                mMarkMap?.let {
                    if (type.isNullOrEmpty()) {
                        it[MARK_MAP_KEY_WAVE_LINE_ACTIVE] = ""
                    } else {
                        it[MARK_MAP_KEY_WAVE_LINE_ACTIVE] = MARK_MAP_VALUE_ACTIVE_TRUE
                        mMarkColorMap[MARK_MAP_KEY_WAVE_LINE_COLOR_TYPE] = type
                        context.getSharedPreferences("note_mode", 0).edit().apply {
                            putString("wavyline_pick_color_type", type)
                            commit()
                        }
                    }
                    uploadMapState()
                }
            }
        }
    }

    /**
     * 取消标记（恢复默认状态）
     */
    private fun handleUnMark() {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "unMark")
        val viewModel = mPanelViewModel
        val hashMap = HashMap<String, Any?>()

        if (viewModel?.imageVisible?.value == true) {
            mPanelViewModel?.boldActive?.value = false
        }
        mPanelViewModel?.textColorPicker?.value = null
        mPanelViewModel?.bgColorPicker?.value = null
        mPanelViewModel?.underlinePicker?.value?.let {
            mPanelViewModel?.underlinePicker?.value = null
        }
        mPanelViewModel?.wavyLinePicker?.value?.let {
            mPanelViewModel?.wavyLinePicker?.value = null
        }

        hashMap[MARK_MAP_KEY_TEXT_BOLD] = false
        hashMap[MARK_MAP_KEY_TEXT_COLOR] = null
        hashMap[MARK_MAP_KEY_TEXT_BG] = null
        hashMap[MARK_MAP_KEY_UNDER_LINE] = null
        hashMap[MARK_MAP_KEY_WAVE_LINE] = null
        hashMap[MARK_MAP_KEY_IS_MARK] = false

        fragment.webViewContainer?.sendMessage(
            GsonBuilder().serializeNulls().create().toJson(hashMap),
            null
        )
        mActionMode?.finish()
    }

    /**
     * Normally this resets everything. handleMark clears the flag first, so the destroy that
     * follows a mark click skips reset and sets the flag back to true; the next destroy then
     * resets as usual.
     */
    override fun onDestroyActionMode(mode: ActionMode?) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onDestroyActionMode")
        // 点击标记时本次销毁不重置
        if (isDestroyActionModeOnClickEffect) {
            reset(mode)
            return
        }
        isDestroyActionModeOnClickEffect = true
    }

    /**
     * 重置状态
     */
    private var mOriginatingView: View? = null
    /**
     * Steps, in this order: end the default callback's mode (mode if given, otherwise the stored
     * one), ignoring any error; drop defaultCallback; tear down the toolbar; remove the helper
     * view; cancel pending runnables; clear fields. mMarkMap, mMarkColorMap, selectedText,
     * mScreenWidthCur and mIsScrollEnd are kept.
     */
    fun reset(mode: ActionMode? = null, animate: Boolean = true) {
        val actionMode = mode ?: mActionMode
        if (actionMode != null) {
            try {
                defaultCallback?.onDestroyActionMode(actionMode)
            } catch (th: Throwable) {
            }
        }
        // tryReset uses a non-null defaultCallback as the sign that a reset is still due, so
        // clearing it here keeps a second call from running.
        defaultCallback = null
        if (mVisibilityHelper != null) {
            mVisibilityHelper?.hideToolbar(animate)
        }
        if (mAddView != null && mOriginatingView is ViewGroup) {
            (mOriginatingView as ViewGroup).removeView(mAddView)
        }

        // 清理延迟任务
        mScrollStateRunnable?.let { mOriginatingView?.removeCallbacks(it) }
        mScrollEndRunnable?.let { mOriginatingView?.removeCallbacks(it) }
        mConfigChangedRunnable?.let { mOriginatingView?.removeCallbacks(it) }
        mDelayedShowRunnable?.let { mOriginatingView?.removeCallbacks(it) }

        // The runnables are cancelled above while mOriginatingView is still set, because
        // removeCallbacks needs that view; only after that are the references cleared.
        mScrollStateRunnable = null
        mScrollEndRunnable = null
        mConfigChangedRunnable = null
        mDelayedShowRunnable = null
        mAddView = null
        mOriginatingView = null
        mVisibilityHelper = null
        mFloatingToolbar = null
        ignoreActionModeInvalidate = false
        mMenuItemMap.clear()
        mActionMode = null
        mPanelViewModel = null
    }

    /**
     * Resets without animation, and only if reset has not already run since the default callback
     * was set.
     */
    override fun tryReset() {
        super.tryReset()
        if (defaultCallback != null) {
            reset(null, false)
        }
    }

    /**
     * Returns false while invalidation is ignored or while the selection is an attachment node.
     */
    override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
        val log = NoteLoggers.untitledLogger
        log.log(Log.DEBUG, TAG, "onPrepareActionMode--$mode")
        if (ignoreActionModeInvalidate) {
            return false
        }
        // 选区为附件节点时不显示浮动工具栏
        val selectionInfo = fragment.selectionInfo
        if (selectionInfo != null && selectionInfo.isAttachNode) {
            log.log(
                3, TAG, "onPrepareActionMode skip: selection is attach node or empty, selectionInfo=$selectionInfo"
            )
            return false
        }
        // A later prepare in the same session lets the default callback refresh, then clears the
        // native menu so it never shows; the custom toolbar keeps its items.
        val displayMenuWithoutInject = mActionMode != null
        if (displayMenuWithoutInject) {
            try {
                defaultCallback?.onPrepareActionMode(mode, menu)
            } catch (th: Throwable) {
                log.errorWithThrowable(TAG, "onPrepareActionMode-1", th)
            }
            // 清空原生菜单
            menu.clear()
            return true
        }
        // First prepare of the session: the mode is stored and any old native-item links are
        // dropped before the menu is rebuilt.
        mActionMode = mode
        mMenuItemMap.clear()

        // Step 1: 先调用默认回调填充 menu 列表
        var defaultThrowable: Throwable? = null
        try {
            defaultCallback?.onPrepareActionMode(mode, menu)
        } catch (th: Throwable) {
            defaultThrowable = th
        }
        defaultThrowable?.let {
            log.errorWithThrowable(TAG, "onPrepareActionMode-2", it)
        }

        // Step 2: 清空原生菜单
        val menuItems = ArrayList<MenuItem>()
        // The items are copied before clear(); the MenuItem references are kept in mMenuItemMap so
        // handleWebMenuItem can replay them later.
        val menuSize = menu.size()
        for (i in 0 until menuSize) {
            menuItems.add(menu.getItem(i))
        }
        menu.clear()

        // Step 3: 判断是否需要使用兜底菜单
        val isDefaultMenuEmpty = menuItems.isEmpty()
        // The fallback is chosen when the default callback threw or added no items. For example,
        // if it throws, toolbarElement is true and menuItemsList is empty, and showPreparedMenu
        // receives the throwable and the raw items.
        val toolbarElement = defaultThrowable != null || isDefaultMenuEmpty

        // Step 4: 不使用兜底时根据原生菜单生成自定义菜单
        val menuItemsList = if (toolbarElement) {
            emptyList()
        } else {
            generateMenuList(menuItems)
        }

        // The menu is shown in a coroutine on lifecycleScope, and true is returned right away so
        // the action mode goes ahead.
        fragment.lifecycleScope.launch {
            showPreparedMenu(toolbarElement, defaultThrowable, menuItems, menuItemsList)
        }
        return true
    }

    /**
     * 生成当前菜单列表
     */
    private fun generateMenuList(webMenuList: ArrayList<MenuItem>): List<TextSelectMenuItem> {
        // A native Copy item counts as a selection with content; without one the cursor menu
        // (paste, select all, doodle) is built.
        return if (findMenuItem(webMenuList, mCopyMenuInfo) != null) {
            val menuItems = ArrayList<TextSelectMenuItem>()
            handleHasTextSelectContent(menuItems, webMenuList)
            menuItems
        } else {
            val menuItems = ArrayList<TextSelectMenuItem>()
            handleNoTextSelectContent(menuItems, webMenuList)
            menuItems
        }
    }

    /**
     * The AI item (id 0) comes first. It appears only when the fragment wants AI, local AI rewrite
     * or AiKitSupportManager support exists, the content has focus and no AIGC run is in progress.
     * During AIGC only Copy and Save-as-note are offered; otherwise the Mark item is added, then
     * six entries in a fixed order. A matched native item is linked and removed from the list so
     * it cannot match twice. Share and Save-as-note are added even without a native match; other
     * missing entries are left out.
     */
    private fun handleHasTextSelectContent(resultMenuItemList: ArrayList<TextSelectMenuItem>, webMenuList: ArrayList<MenuItem>) {
        val isInAigcMode = fragment.checkIsDoingAigc("handleHasTextSelectContent")
        val hasLocalAiSupport = AIGCSupportManager.aiRewriteSupport == 1
        val hasAiKitSupport = AiKitSupportManager.isAiKitSupported()
        val payloadHasAiContent = fragment.isNeedShowAi()
        if (payloadHasAiContent && (hasLocalAiSupport || hasAiKitSupport) && fragment.isContentFocus == true && !isInAigcMode) {
            resultMenuItemList.add(
                TextSelectMenuItem(
                    0,
                    if (hasAiKitSupport) {
                        context.getString(R.string.toolbar_ai_writter)
                    } else {
                        context.getString(R.string.rewrite_by_ai)
                    },
                    if (hasAiKitSupport) R.drawable.aigc_menu_logo else R.drawable.aigc_menu_logo_old
                )
            )
        }
        // Set only when Share had no native match and was added without one.
        var checkWebSearchPermission = false
        val menu = if (isInAigcMode) {
            listOf(mCopyMenuInfo, mSaveAsNoteMenuInfo)
        } else {
            handleAddMark(resultMenuItemList)
            listOf(
                mSelectAllMenuInfo, mCopyMenuInfo, mCutMenuInfo, mPasteMenuInfo, mShareMenuInfo, mSearchMenuInfo
            )
        }
        for (arrForMenuEntry in menu) {
            val webMenuItem = findMenuItem(webMenuList, arrForMenuEntry)
            if (webMenuItem != null) {
                webMenuList.remove(webMenuItem)
                generateMenuItemAndAdd(resultMenuItemList, arrForMenuEntry, webMenuItem)
            } else if (arrForMenuEntry === mShareMenuInfo) {
                generateMenuItemAndAdd(resultMenuItemList, arrForMenuEntry, null)
                checkWebSearchPermission = true
            } else if (arrForMenuEntry === mSaveAsNoteMenuInfo) {
                generateMenuItemAndAdd(resultMenuItemList, arrForMenuEntry, null)
            }
        }
        // The visible-range request runs on the IO dispatcher, after the menu list has already
        // been returned.
        if (hasLocalAiSupport || checkWebSearchPermission) {
            fragment.lifecycleScope.launch {
                withContext(Dispatchers.IO) {
                    requestVisibleRangeWithCallback()
                }
            }
        }
    }

    /**
     * 当原生 menu 不可用时，按当前选区信息生成自定义菜单。
     */
    internal fun generateMenuListWithFallback(webMenuList: ArrayList<MenuItem>): List<TextSelectMenuItem> {
        // 有非附件节点的选中内容时按有选中内容处理
        val selectionInfo = fragment.selectionInfo
        // A non-empty selection that is not an attachment node gets the full fallback menu.
        // Anything else gets the cursor menu, built from whatever native items were passed in,
        // possibly none.
        if (selectionInfo != null && !selectionInfo.empty && !selectionInfo.isAttachNode) {
            return handleHasTextSelectContentFallback(ArrayList())
        }

        val menuItems = ArrayList<TextSelectMenuItem>()
        handleNoTextSelectContent(menuItems, webMenuList)
        return menuItems
    }

    /**
     * Fallback 版本的 handleHasTextSelectContent，使用默认菜单信息而非查找原生菜单。
     */
    private fun handleHasTextSelectContentFallback(resultMenuItemList: ArrayList<TextSelectMenuItem>): List<TextSelectMenuItem> {
        // Uses the same AI gate and order as handleHasTextSelectContent, but links no native
        // items, so each click is handled by the direct branches in handleMenuItemClick. Only
        // local AI support starts requestVisibleRangeFallback.
        val isInAigcMode = fragment.checkIsDoingAigc("handleHasTextSelectContentFallback")
        val hasLocalAiSupport = AIGCSupportManager.aiRewriteSupport == 1
        val hasAiKitSupport = AiKitSupportManager.isAiKitSupported()
        val payloadHasAiContent = fragment.isNeedShowAi()
        if (payloadHasAiContent && (hasLocalAiSupport || hasAiKitSupport) && fragment.isContentFocus == true && !isInAigcMode) {
            resultMenuItemList.add(
                TextSelectMenuItem(
                    0,
                    if (hasAiKitSupport) {
                        context.getString(R.string.toolbar_ai_writter)
                    } else {
                        context.getString(R.string.rewrite_by_ai)
                    },
                    if (hasAiKitSupport) R.drawable.aigc_menu_logo else R.drawable.aigc_menu_logo_old
                )
            )
        }

        // During AIGC the menu holds only Copy and Save-as-note; otherwise Mark is followed by the
        // six standard entries.
        if (isInAigcMode) {
            generateMenuItemAndAdd(resultMenuItemList, mCopyMenuInfo, null)
            generateMenuItemAndAdd(resultMenuItemList, mSaveAsNoteMenuInfo, null)
        } else {
            handleAddMark(resultMenuItemList)
            generateMenuItemAndAdd(resultMenuItemList, mSelectAllMenuInfo, null)
            generateMenuItemAndAdd(resultMenuItemList, mCopyMenuInfo, null)
            generateMenuItemAndAdd(resultMenuItemList, mCutMenuInfo, null)
            generateMenuItemAndAdd(resultMenuItemList, mPasteMenuInfo, null)
            generateMenuItemAndAdd(resultMenuItemList, mShareMenuInfo, null)
            generateMenuItemAndAdd(resultMenuItemList, mSearchMenuInfo, null)
        }

        if (hasLocalAiSupport) {
            fragment.lifecycleScope.launch {
                withContext(Dispatchers.IO) {
                    requestVisibleRangeFallback()
                }
            }
        }

        return resultMenuItemList
    }

    /**
     * Paste is shown when the clipboard has a primary clip. If that check throws, the presence of
     * a native Paste item decides instead. For example, a clipboard reporting no clip hides Paste
     * even when the native menu had one. Select All and Insert Doodle are always added.
     */
    private fun handleNoTextSelectContent(resultMenuItemList: ArrayList<TextSelectMenuItem>, webMenuList: ArrayList<MenuItem>) {
        val menuItem = findMenuItem(webMenuList, mPasteMenuInfo)
        val hasPrimaryClip = try {
            val clipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            clipboardManager.hasPrimaryClip()
        } catch (th: Throwable) {
            NoteLoggers.untitledLogger.log(
                5, TAG, "hasPrimaryClip check failed, fallback to pasteMenu: $th"
            )
            null
        }
        // The elvis operator applies only to the null from a failed check; a false from the
        // clipboard is final.
        if (hasPrimaryClip ?: (menuItem != null)) {
            generateMenuItemAndAdd(resultMenuItemList, mPasteMenuInfo, menuItem)
        }
        val menuItem2 = findMenuItem(webMenuList, mSelectAllMenuInfo)
        generateMenuItemAndAdd(resultMenuItemList, mSelectAllMenuInfo, menuItem2)
        generateMenuItemAndAdd(resultMenuItemList, insertDoodleMenuInfo, null)
    }

    /**
     * 根据识别到的原生 id/标题，映射到业务侧可控菜单。
     */
    private fun generateMenuItemAndAdd(
        resultMenuItemList: ArrayList<TextSelectMenuItem>,
        menuGroup: IntArray,
        menuItem: MenuItem?
    ) {
        // Builds the fixed custom item for an info array: 2 copy, 3 cut, 4 paste, 5 select all, 6
        // share, 7 search, 8 save as note, 9 doodle. Ids 0 and 1 are built elsewhere. An array not
        // listed here adds nothing.
        val targetMenu = when (menuGroup) {
            mCopyMenuInfo -> TextSelectMenuItem(2, context.getString(R.string.doodle_copy), R.drawable.floating_popup_ic_toolbar_text_select_copy_src)
            mCutMenuInfo -> TextSelectMenuItem(3, context.getString(R.string.doodle_cut), R.drawable.note_ic_cut_normal)
            mPasteMenuInfo -> TextSelectMenuItem(4, context.getString(R.string.doodle_paste), R.drawable.floating_popup_ic_toolbar_text_select_paste_src)
            mSelectAllMenuInfo -> TextSelectMenuItem(5, context.getString(R.string.select_all), R.drawable.floating_popup_ic_toolbar_text_select_all_src)
            mShareMenuInfo -> TextSelectMenuItem(6, context.getString(R.string.rich_note_share), R.drawable.floating_popup_ic_toolbar_text_select_share_src)
            mSearchMenuInfo -> TextSelectMenuItem(7, context.getString(R.string.toolbar_search), R.drawable.floating_popup_ic_toolbar_text_select_search_src)
            mSaveAsNoteMenuInfo -> TextSelectMenuItem(8, context.getString(R.string.save_as_new_note), R.drawable.floating_popup_ic_toolbar_text_select_save_src)
            insertDoodleMenuInfo -> TextSelectMenuItem(9, context.getString(R.string.paint_entry), R.drawable.toolbar_icon_paint_normal)

            else -> null
        }
        targetMenu?.let { it ->
            if (menuItem != null) {
                // Only items with a native counterpart are linked; the rest are handled directly
                // in handleMenuItemClick.
                mMenuItemMap[it] = menuItem
            }
            resultMenuItemList.add(it)
        }
    }

    /**
     * The Mark item is enabled only when no bold, text colour, background, underline or wavy line
     * is active; without a view model it is enabled.
     */
    private fun handleAddMark(resultMenuItemList: ArrayList<TextSelectMenuItem>) {
        // 当前没有任何标记样式时才可添加标记
        val flagCheckNone = mPanelViewModel?.let {
            !(it.boldActive.value == true ||
                    it.textColorPicker.value != null ||
                    it.bgColorPicker.value != null ||
                    it.underlinePicker.value != null ||
                    it.wavyLinePicker.value != null)
        } ?: true
        resultMenuItemList.add(
            TextSelectMenuItem(
                1,
                context.getString(R.string.toolbar_mark_key_points),
                R.drawable.floating_popup_ic_toolbar_text_select_mark_src
            ).apply {
                enabled = flagCheckNone
            }
        )
    }

    /**
     * The content size arrives through a callback and is stored in the ref before runAiAction is
     * launched. selectedText is cleared as soon as the request is made, not when the callback
     * arrives.
     */
    private fun handleAiClick() {
        val contentRef = Ref.ObjectRef<String>()
        fragment.webViewContainer?.getContentSize { text ->
            contentRef.element = text
            fragment.lifecycleScope.launch {
                runAiAction(contentRef)
            }
        }
        selectedText = null
    }

    /**
     * During AIGC this calls getTextColor(null) on the container. Otherwise a linked native
     * select-all item is replayed; without one the action mode is finished and
     * getItalicState(null) is called on the container.
     */
    private fun handleAllSelect(menuItem: TextSelectMenuItem) {
        if (fragment.checkIsDoingAigc()) {
            fragment.webViewContainer?.getTextColor(null)
        } else {
            mMenuItemMap[menuItem]?.let {
                handleWebMenuItem(it)
            } ?: kotlin.run {
                // 未找到对应的网页菜单项时，结束 ActionMode 并直接处理
                mActionMode?.finish()
                fragment.webViewContainer?.getItalicState(null)
            }
        }
    }

    /**
     * 处理粘贴
     */
    private fun handlePaste(menuItem: TextSelectMenuItem) {
        // A linked native Paste item is replayed. Without one, the content from
        // fragment.handlePasteInner(false) is pasted through the container and the action mode is
        // finished.
        mMenuItemMap[menuItem]?.let {
            handleWebMenuItem(it)
        } ?: kotlin.run {
            fragment.webViewContainer?.pasteContent(fragment.handlePasteInner(false), null)
            mActionMode?.finish()
        }
    }

    /**
     * 设置 ViewModel（由外部注入）
     */
    fun setViewModel(viewModel: RichTextToolPanelViewModel) {
        // Must be called before styles can be read or changed; every reader treats a null model as
        // "no style active".
        mPanelViewModel = viewModel
    }

    /**
     * Cleared by reset, so setViewModel has to run again for each new session.
     */
    internal var mPanelViewModel: RichTextToolPanelViewModel? = null

    /**
     * 当前 ActionMode
     */
    private var mActionMode: ActionMode? = null

    /**
     * 标记点状态记录
     */
    private var mMarkMap: HashMap<String, String>? = null
    /**
     * mMarkMap stays null until specialSet loads it once from preferences, and it survives reset.
     * mMarkColorMap always exists and holds one colour type per style, filled with defaults in
     * specialSet and updated by the handleSet methods.
     */
    private var mMarkColorMap: HashMap<String, String?> = HashMap<String, String?>()

    /**
     * 菜单item映射
     */
    private val mMenuItemMap = mutableMapOf<TextSelectMenuItem, MenuItem>()

    /**
     * True except between the start of a scroll and onScrollStateIdle; onScrollEnd checks it.
     */
    private var mIsScrollEnd = true

    /**
     * Cleared by handleMark and set back by onDestroyActionMode; see there.
     */
    internal var isDestroyActionModeOnClickEffect: Boolean = true

    /**
     * Dispatches on the fixed ids from generateMenuItemAndAdd, handleAddMark and the AI item. Ids
     * 2, 3, 7 and any unknown id replay a linked native item first and use the direct branches
     * only when none is linked.
     */
    internal fun handleMenuItemClick(menuItem: TextSelectMenuItem) {
        val log = NoteLoggers.untitledLogger
        log.log(Log.DEBUG, TAG, "handleMenuItemClick(${menuItem.id})")
        when (menuItem.id) {
            0 -> handleAiClick()
            // 标记
            1 -> handleMarkClick(menuItem)
            // 全选
            5 -> handleAllSelect(menuItem)
            // The note is saved only during AIGC, but the action mode is finished in every case.
            8 -> {
                // 另存为笔记
                val checkDoingAigc = fragment.checkIsDoingAigc("handleMenuItemClick")
                log.log(Log.DEBUG, TAG, "handleMenuItemClick checkIsDoingAigc = $checkDoingAigc")
                if (checkDoingAigc) {
                    fragment.saveAigcContentAsNewNote(false)
                }
                mActionMode?.finish()
            }

            // Doodle does not finish the action mode.
            9 -> {
                // 涂鸦
                fragment.insertNewPaint()
            }

            // Nothing is shared when selectedText is null, and the mode is finished either way.
            6 -> {
                // 分享
                selectedText?.let { ShareUtil.shareText(context, it, null) }
                mActionMode?.finish()
            }
            4 -> {
                handlePaste(menuItem)
            }
            else -> {
                // 其他菜单优先交给网页菜单项处理
                mMenuItemMap[menuItem]?.let {
                    // The elvis branch runs only when no native item is linked to this entry.
                    handleWebMenuItem(it)
                } ?: when (menuItem.id) {
                    2 -> {
                        // 复制
                        fragment.webViewContainer?.focusElement(null, null)
                        mActionMode?.finish()
                    }
                    3 -> {
                        // 剪切
                        fragment.webViewContainer?.setValue(null, null)
                        mActionMode?.finish()
                    }
                    7 -> {
                        // 搜索
                        fragment.webViewContainer?.getVisibleRange { text -> launchWebSearch(this, text) }
                        mActionMode?.finish()
                    }
                    else -> Unit
                }
            }
        }
    }

    /**
     * An enabled Mark applies the stored styles and reports a tracking event. A disabled one (some
     * style already active) only prepares state through specialSet.
     */
    private fun handleMarkClick(menuItem: TextSelectMenuItem) {
        if (menuItem.enabled) {
            handleMark()
            context.let { OplusTrack.onCommon(it.applicationContext, "2001027", "mark_add_operate", null) }
        } else {
            specialSet()
        }
    }

    /**
     * 标记前的准备：更新弹窗状态并读取已保存的标记设置
     */
    private fun specialSet() {
        // The popup is made outside-touchable and updated.
        mFloatingToolbar?.mainPopup?.let { popup ->
            popup.isOutsideTouchable = true
            popup.update()
        }

        // Marking the helper inactive makes later show and refresh calls return early.
        if (!fragment.isNewTblVersion()) {
            mVisibilityHelper?.active = false
        }

        // The stored state and colour types load only once. The stored JSON defaults to "{}",
        // which yields an empty map, so no style counts as active. Each colour type falls back to
        // its listed default.
        if (mMarkMap == null) {
            val jsonStr = fragment.requireContext().getSharedPreferences("note_mode", 0)
                .getString("text_select_mark_state_by_user", "{}")
            if (!jsonStr.isNullOrEmpty()) {
                mMarkMap = Gson().fromJson(jsonStr, object : TypeToken<HashMap<String, String>>() {}.type)
            }
            mMarkColorMap[MARK_MAP_KEY_TEXT_COLOR_COLOR_TYPE] =
                context.getSharedPreferences("note_mode", 0).getString("text_pick_color_type", "--orangeColor")
            mMarkColorMap[MARK_MAP_KEY_TEXT_BG_COLOR_TYPE] =
                context.getSharedPreferences("note_mode", 0).getString("background_pick_color_type", "--highlightedYellowColor")
            mMarkColorMap[MARK_MAP_KEY_UNDER_LINE_COLOR_TYPE] =
                context.getSharedPreferences("note_mode", 0).getString("underline_pick_color_type", "--underlineBlueColor")
            mMarkColorMap[MARK_MAP_KEY_WAVE_LINE_COLOR_TYPE] =
                context.getSharedPreferences("note_mode", 0).getString("wavyline_pick_color_type", "--underlineGreenColor")
            mFloatingToolbar?.let {
                // Only the colour types that have a value go to the menu.
                it.colorTypeMap = HashMap(mMarkColorMap.mapNotNull { (key, type) -> type?.let { key to it } }.toMap())
            }
        }
    }

    /**
     * 处理标记
     */
    private fun handleMark() {
        // Clearing the flag first makes the following onDestroyActionMode skip reset.
        isDestroyActionModeOnClickEffect = false
        specialSet()
        // flag stays true until bold, text colour, background or wavy line is applied, and only
        // then is the default underline skipped.
        var flag = true
        val resultMap = HashMap<String, Any?>()
        // If mMarkMap is still null, only isMark is sent.
        mMarkMap?.let { markMap ->
            mPanelViewModel?.let { viewModel ->
                viewModel.imageVisible.value?.let { isVisible ->
                    if (isVisible && markMap.get(MARK_MAP_KEY_TEXT_BOLD_ACTIVE) == MARK_MAP_VALUE_ACTIVE_TRUE) {
                        mPanelViewModel?.boldActive?.value = true
                        flag = false
                        resultMap["bold"] = true
                        setEventTextMarkFormatOperate(
                            "bold",
                            ""
                        )
                    }
                }
            }
            if (markMap.get(MARK_MAP_KEY_TEXT_COLOR_ACTIVE) == MARK_MAP_VALUE_ACTIVE_TRUE) {
                val type = mMarkColorMap[MARK_MAP_KEY_TEXT_COLOR_COLOR_TYPE] ?: "--orangeColor"
                val color = mPanelViewModel?.textColorPickers?.firstOrNull { it.type == type }
                mPanelViewModel?.textColorPicker?.value = color
                flag = false
                resultMap["textColor"] = type
                setEventTextMarkFormatOperate(
                    "text_color",
                    type
                )
            }
            if (markMap.get(MARK_MAP_KEY_TEXT_BG_ACTIVE) == MARK_MAP_VALUE_ACTIVE_TRUE) {
                val type = mMarkColorMap[MARK_MAP_KEY_TEXT_BG_COLOR_TYPE] ?: "--highlightedYellowColor"
                val color = mPanelViewModel?.bgColorPickers?.firstOrNull { it.type == type }
                mPanelViewModel?.bgColorPicker?.value = color
                flag = false
                resultMap["backgroundColor"] = type
                setEventTextMarkFormatOperate(
                    "high_light",
                    type
                )
            }
            if (markMap.get(MARK_MAP_KEY_WAVE_LINE_ACTIVE) == MARK_MAP_VALUE_ACTIVE_TRUE) {
                val type = mMarkColorMap[MARK_MAP_KEY_WAVE_LINE_COLOR_TYPE] ?: "--underlineGreenColor"
                val color = mPanelViewModel?.wavyLinePickers?.firstOrNull { it.type == type }
                mPanelViewModel?.wavyLinePicker?.value = color
                flag = false
                resultMap["waveline"] = type
                setEventTextMarkFormatOperate(
                    "wavy",
                    type
                )
            }
            // 没有任何已启用的样式时默认添加下划线
            if (flag || markMap.get(MARK_MAP_KEY_UNDER_LINE_ACTIVE) == MARK_MAP_VALUE_ACTIVE_TRUE) {
                // Example: with an empty stored map (first use), only an underline of type
                // "--underlineBlueColor" is applied. With text colour stored as "true" and
                // underline as "", the text colour is applied and the underline is skipped.
                val type = mMarkColorMap[MARK_MAP_KEY_UNDER_LINE_COLOR_TYPE] ?: "--underlineBlueColor"
                val color = mPanelViewModel?.underlinePickers?.firstOrNull { it.type == type }
                mPanelViewModel?.underlinePicker?.value = color
                resultMap["underline"] = type
                setEventTextMarkFormatOperate(
                    "under_line",
                    type
                )
            }
        }
        // isMark is always true here, and serializeNulls keeps null entries in the JSON.
        resultMap["isMark"] = true
        fragment.webViewContainer?.sendMessage(
            GsonBuilder().serializeNulls().create().toJson(resultMap),
            null
        )
    }

    /**
     * Needs both a current mode and a default callback; otherwise nothing happens. The callback's
     * return value is ignored.
     */
    private fun handleWebMenuItem(webMenuItem: MenuItem) {
        mActionMode?.let { actionMode ->
            defaultCallback?.let { callback ->
                callback.onActionItemClicked(actionMode, webMenuItem)
            }
        }
    }

    /**
     * A string id that cannot be resolved gives "", which turns off title matching. An id of 0
     * from getChromiumResId turns off id matching, so an item with itemId 0 is not mistaken for
     * it. The first item that matches either way wins.
     */
    private fun findMenuItem(webMenuList: List<MenuItem>, menuInfo: IntArray): MenuItem? {
        val menuName = try {
            context.getString(menuInfo[1])
        } catch (e: Throwable) {
            ""
        }
        // 先按 id 匹配，再按标题匹配
        return webMenuList.firstOrNull { webMenu ->
            (menuInfo[0] > 0 && webMenu.itemId == menuInfo[0]) ||
                (menuName.isNotEmpty() && webMenu.title == menuName)
        }
    }

    /**
     * 保存标记状态
     */
    private fun uploadMapState() {
        // The map is serialised and committed on the IO dispatcher in GlobalScope, so the write is
        // not tied to the fragment's lifecycle.
        GlobalScope.launch(Dispatchers.IO) {
            mMarkMap?.let {
                fragment.requireContext().getSharedPreferences("note_mode", 0).edit().putString("text_select_mark_state_by_user", Gson().toJson(it)).commit()
            }
        }
    }

    /**
     * Marks applied through handleMark are reported with true as the first flag, and handleSet
     * calls with false; the enabled flag here is always true.
     */
    private fun setEventTextMarkFormatOperate(formatType: String, colorType: String) {
        OplusTrackReporter.trackTextMarkFormat(
            context,
            true,
            formatType,
            true,
            colorType
        )
    }

    @Keep
    data class TextSelectionState(
        val start: TextSelectionInfo?,
        val end: TextSelectionInfo?,
        val isInView: Boolean = false,
        val isSelectAll: Boolean = false
    ) {
        /**
         * Only the left and top of start and end are used, and any missing value counts as 0.
         * roundOut rounds left and top down and right and bottom up. Example: start (10.2, 20.5),
         * end (100, 40), density 2.75 → RectF(28.05, 56.375, 275, 110) → Rect(28, 56, 275, 110).
         */
        fun convertNodeRect2Rect(density: Float): Rect {
            val rect = RectF((start?.left ?: 0f) * density, (start?.top ?: 0f) * density, (end?.left ?: 0f) * density, (end?.top ?: 0f) * density)
            val r = Rect()
            rect.roundOut(r)
            return r
        }

        /**
         * Uses the state's own isInView, not the flags on start or end.
         */
        fun isShouldShow(): Boolean = isInView
    }

    /**
     * Nullable coordinates let fields missing from the page's JSON come through as null;
     * convertNodeRect2Rect treats them as 0.
     */
    @Keep
    data class TextSelectionInfo(
        val left: Float?,
        val top: Float?,
        val right: Float?,
        val bottom: Float?,
        val isInView: Boolean = false
    )
}
