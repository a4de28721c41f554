/*
 * Shows and drives a slash-style quick-format popup over a rich-text WebView: the web side sends a
 * JSON string with a query and the caret's rectangle, and the manager filters the menu entries,
 * places the popup above or below the caret line, and applies the chosen entry through the
 * NoteWebViewBridge or the EditorActionListener. Flow: showMenu parses the props, showPopWindow
 * builds the match list, calculatePositionAndShow places the popup, and handleMatchMenu runs a
 * picked item. The menu list, the recent-styles list, the query and the shown side are shared
 * state; resetMenuState clears them on each dismiss. Recent styles are saved to SharedPreferences
 * so they survive restarts.
 */
package com.nearme.note.activity.richedit.webview

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.MotionEvent
import android.view.View
import androidx.lifecycle.LifecycleCoroutineScope
import com.google.gson.Gson
import com.heytap.tbl.webkit.WebView
import com.nearme.note.MyApplication
import com.nearme.note.activity.richedit.entity.RichFormatMenuData
import com.nearme.note.activity.richedit.entity.RichFormatSuggestionProps
import com.nearme.note.external.OcrScannerManager
import com.ixlalor.note.R
import com.oplus.note.api.RecognizerManager
import com.oplus.note.common.utils.AppFeatureHelper
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.os.ResponsiveUiHelper2
import com.oplus.note.osdk.proxy.OplusFlexibleWindowManagerProxy
import com.oplus.notes.webview.container.api.NoteWebViewBridge
import com.oplus.richtext.editor.view.EditorActionListener
import com.oplus.statistics.OplusTrack
import com.valberen.vfxsdk.doodleengine.util.dp2px
import kotlin.math.min
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class RichTextFormatOptionMenuManager(
    private val context: Activity,
    private val lifecycleScope: LifecycleCoroutineScope
) {

    /**
     * Created on first show and reused; set back to null by dismissMenuAndNotifyWebToReset and
     * onDestroy, so the next show builds it again with fresh listeners.
     */
    private var popupWindow: RichTextFormatOptionMenu? = null

    /**
     * Query text from the last parsed props; passed to every bridge call so the web side knows
     * which input to act on.
     */
    private var currentQuery: String? = null
    /**
     * First entry of a narrowed match list, marked highlighted; enterEvent applies it, and it
     * stays null when the full list is shown.
     */
    private var currentQueryOption: RichFormatMenuData? = null
    /**
     * Bridge from the last showMenu call; item clicks and outside touches go through it.
     */
    private var webViewContainer: NoteWebViewBridge? = null
    /**
     * Set true once the popup is shown and cleared 300 ms after dismiss; isMenuShowing returns
     * this flag, not the popup's own isShowing.
     */
    private var isCompleteShow = false
    /**
     * Makes sure the search tracking event fires at most once per menu session; resetMenuState
     * clears it.
     */
    private var isCountedSearchWord = false
    private var optionClickListener: EditorActionListener? = null

    /**
     * Working list: holds either the pristine entries or the recent block followed by them, and is
     * rebuilt from authenticAllMenuDataList before each use.
     */
    private var allMenuDataList = arrayListOf<RichFormatMenuData>()
    /**
     * Pristine copy of every entry built in initMenuData; never changed afterwards and used to
     * restore allMenuDataList.
     */
    private var authenticAllMenuDataList = arrayListOf<RichFormatMenuData>()
    private var currentClientRect: RichFormatSuggestionProps.ClientRect? = null

    /**
     * -1：初始，1：底部，2：顶部
     */
    private var currentShowPosition = -1

    /**
     * Trigger source sent with the tracking events; enterSlash sets it and resetMenuState returns
     * it to SOURCE_INPUT_SLASH.
     */
    private var sourceType = SOURCE_INPUT_SLASH

    /**
     * Layout is always a title header at index 0, up to three recent entries, then a divider last;
     * saveRecentStyle relies on these fixed positions.
     */
    private var recentStyleList: ArrayList<RichFormatMenuData> = arrayListOf()

    /**
     * Both flags must be set before initMenuData runs, because it reads them to decide whether to
     * add the scan and OCR entries.
     */
    private var supportDocScan = true
    private var supportScanner = true

    companion object {
        private const val TAG = "RichTextFormatOptionMenuManager"

        private const val RECENT_COUNT = 5

        /**
         * Time isCompleteShow stays true after a dismiss.
         */
        private const val MENU_DISMISS_DELAY = 300L

        private const val SHOW_POSITION_LOWER = 1
        private const val SHOW_POSITION_UPPER = 2

        private const val STATE_APPLY = 1
        private const val STATE_DISMISS = 2

        const val TO_DO_SYMBOL = "to_do_symbol"

        private const val DIVIDER_STYLE = "divider_style"

        private const val INCREASE_INDENT = "increaseIndent"

        private const val DECREASE_INDENT = "decreaseIndent"

        private const val TYPE_NUMBERED = "numbered"

        private const val TYPE_BULLET = "bullet"

        const val SOURCE_INPUT_SLASH = "input_slash"

        const val SOURCE_TOOLBAR_CLICK = "toolbar_click"

        const val SEARCH_RESULT_YES = "yes"

        const val SEARCH_RESULT_NO = "no"
    }

    /**
     * Runs once per instance, so the menu entries and recent styles are loaded only at
     * construction.
     */
    init {
        val appContext = MyApplication.getAppContext()
        val isHqDocScanEnabled = AppFeatureHelper.isFeatureSupported(
            appContext,
            "com.oplus.feature.hq_doc_scan_enable",
            "com.oplus.feature.hq_doc_scan_enable"
        )
        // Document scan requires both stored HQ scan data and the feature flag.
        supportDocScan = (OcrScannerManager.hasHQScanData(MyApplication.getAppContext())
                && isHqDocScanEnabled)
        supportScanner = OcrScannerManager.supportScanner()
        initMenuData()
    }


    fun setOnOptionListener(listener: EditorActionListener) {
        this.optionClickListener = listener
    }

    /**
     * Records the item as recent, then picks one bridge call by the item's type string, always
     * with currentQuery; media, file, paint, table, scan and OCR items also call the listener, and
     * every type, including unmatched ones, sends a tracking event if a bridge is present.
     */
    private fun handleMatchMenu(data: RichFormatMenuData, webViewContainer: NoteWebViewBridge?) {
        // Saved before the bridge check, so a null bridge still updates recent styles but runs no
        // action or tracking.
        saveRecentStyle(data)
        val styleType = data.type
        webViewContainer?.apply {
            when (styleType) {
                "subtitle" -> insertLink(styleType, currentQuery, true)
                TYPE_BULLET -> setHighlightEnabled(currentQuery, true, null)
                TYPE_NUMBERED -> setCheckedState(currentQuery, true, null)
                "block_quote" -> setLinkTarget(currentQuery, true, null)
                "title" -> insertLink(styleType, currentQuery, true)
                "body_text" -> setStyleText(currentQuery, true, null)
                "album" -> {
                    // For these items the listener is called first and runJsCallback after; for
                    // table and paint the order is reversed.
                    optionClickListener?.onPickPhotoClick()
                    runJsCallback(currentQuery, null)
                }

                "take_photo" -> {
                    optionClickListener?.onTakePhoto()
                    runJsCallback(currentQuery, null)
                }

                "take_video" -> {
                    optionClickListener?.onTakeVideo()
                    runJsCallback(currentQuery, null)
                }

                TO_DO_SYMBOL -> setEditable(currentQuery, true, null)
                "small_title" -> insertLink(styleType, currentQuery, true)
                "start" -> {
                    insertTextSpan(styleType, currentQuery)
                }

                "center" -> {
                    insertTextSpan(styleType, currentQuery)
                }

                "end" -> {
                    insertTextSpan(styleType, currentQuery)
                }

                INCREASE_INDENT -> {
                    // 增加缩进
                    setTitle(currentQuery.orEmpty(), null)
                }

                DECREASE_INDENT -> {
                    // 减少缩进
                    setLinkPopupEnabled(currentQuery, null)
                }

                DIVIDER_STYLE -> {
                    // 分割线
                    replaceHtml("solid", currentQuery, null)
                }

                "title_table" -> {
                    runJsCallback(currentQuery, null)
                    optionClickListener?.onTableClick()
                }
                "title_file" -> {
                    optionClickListener?.onPickFile()
                    runJsCallback(currentQuery, null)
                }
                "paint_entry" -> {
                    runJsCallback(currentQuery, null)
                    optionClickListener?.onPaintClick(false)
                }
                "ocr" -> {
                    optionClickListener?.onDistinguishTextClick()
                    runJsCallback(currentQuery, null)
                }
                "scan_document" -> {
                    optionClickListener?.onScanDocClick()
                    runJsCallback(currentQuery, null)
                }

                else -> {}
            }
            // Sent once per applied item with the trigger source and the item type.
            OplusTrack.onCommon(
                context.applicationContext,
                "2001027",
                "quick_format_apply",
                hashMapOf("trigger_type" to sourceType, "function_name" to data.type)
            )
        }
    }

    /**
     * Builds the full entry list in display order with divider rows between groups, then loads the
     * recent styles block from SharedPreferences and snapshots the list into
     * authenticAllMenuDataList.
     */
    private fun initMenuData() {
        allMenuDataList.apply {
            // title
            add(
                RichFormatMenuData(
                    context.getString(R.string.title),
                    "title",
                    R.drawable.rich_text_menu_item_title_icon
                )
            )
            // subtitle
            add(
                RichFormatMenuData(
                    context.getString(R.string.sub_title),
                    "subtitle",
                    R.drawable.rich_text_menu_item_subtitle_icon
                )
            )

            // smallTitle
            add(
                RichFormatMenuData(
                    context.getString(R.string.small_title),
                    "small_title",
                    R.drawable.rich_text_menu_item_smalltitle_icon
                )
            )

            //主体
            add(
                RichFormatMenuData(
                    context.getString(R.string.body_text),
                    "body_text",
                    R.drawable.rich_text_menu_item_body_icon
                )
            )

            // 引用
            add(
                RichFormatMenuData(
                    context.getString(R.string.annotation),
                    "block_quote",
                    R.drawable.rich_text_menu_item_anno_icon
                )
            )
            // 分割线
            add(RichFormatMenuData("", "", -1, isDivider = true))

            // 项目符号
            add(
                RichFormatMenuData(
                    context.getString(R.string.rich_note_text_style_dit_symbol),
                    TYPE_BULLET,
                    R.drawable.rich_text_menu_item_bullet_icon
                )
            )

            // 编号符号
            add(
                RichFormatMenuData(
                    context.getString(R.string.rich_note_text_style_number_symbol),
                    TYPE_NUMBERED,
                    R.drawable.rich_text_menu_item_number_icon
                )
            )

            // 待办
            add(
                RichFormatMenuData(
                    context.getString(R.string.to_do),
                    TO_DO_SYMBOL,
                    R.drawable.rich_text_menu_item_todo_icon
                )
            )

            // 分割线
            add(RichFormatMenuData("", "", -1, isDivider = true))

            // 增加缩进
            add(
                RichFormatMenuData(
                    context.getString(R.string.rich_menu_increase_indent),
                    INCREASE_INDENT,
                    R.drawable.rich_text_menu_item_increase_indent_icon
                )
            )

            // 减少缩进
            add(
                RichFormatMenuData(
                    context.getString(R.string.rich_menu_decrease_indent),
                    DECREASE_INDENT,
                    R.drawable.rich_text_menu_item_decrease_indent_icon
                )
            )

            // 分割线
            add(RichFormatMenuData("", "", -1, isDivider = true))

            // 左对齐
            add(
                RichFormatMenuData(
                    context.getString(R.string.rich_note_text_style_paragraph_left),
                    "start",
                    R.drawable.rich_text_menu_item_align_left_icon
                )
            )

            // 居中对齐
            add(
                RichFormatMenuData(
                    context.getString(R.string.rich_note_text_style_paragraph_center),
                    "center",
                    R.drawable.rich_text_menu_item_align_center_icon
                )
            )

            // 居右对齐
            add(
                RichFormatMenuData(
                    context.getString(R.string.rich_note_text_style_paragraph_right),
                    "end",
                    R.drawable.rich_text_menu_item_align_right_icon
                )
            )

            // 分割线
            add(RichFormatMenuData("", "", -1, isDivider = true))

            // 分割线
            add(
                RichFormatMenuData(
                    context.getString(R.string.rich_menu_divider),
                    DIVIDER_STYLE,
                    R.drawable.rich_text_menu_item_divider_icon
                )
            )

            //从相册添加
            add(
                RichFormatMenuData(
                    context.getString(R.string.input_type_album),
                    "album",
                    R.drawable.rich_text_menu_item_album_icon
                )
            )

            //照相
            add(
                RichFormatMenuData(
                    context.getString(R.string.take_photo),
                    "take_photo",
                    R.drawable.rich_text_menu_item_take_photo_icon
                )
            )

            //录视频
            add(
                RichFormatMenuData(
                    context.getString(R.string.take_video),
                    "take_video",
                    R.drawable.rich_text_menu_item_take_video_icon
                )
            )
            //手写画笔
            add(
                RichFormatMenuData(
                    context.getString(R.string.paint_entry),
                    "paint_entry",
                    R.drawable.rich_text_menu_item_paint_entry_icon
                )
            )

            //表格
            add(
                RichFormatMenuData(
                    context.getString(R.string.title_table),
                    "title_table",
                    R.drawable.rich_text_menu_item_table_icon
                )
            )

            //添加文件
            add(
                RichFormatMenuData(
                    context.getString(R.string.title_file),
                    "title_file",
                    R.drawable.rich_text_menu_item_file_icon
                )
            )
        }
        // 扫描文件
        if (supportDocScan) {
            // Appended after the file entry only when supported, so the list length depends on
            // device features.
            allMenuDataList.add(
                RichFormatMenuData(
                    context.getString(R.string.rich_note_scan_document),
                    "scan_document",
                    R.drawable.rich_text_menu_item_scan_doc_icon
                )
            )
        }
        // 识别文本
        if (supportScanner) {
            allMenuDataList.add(
                RichFormatMenuData(
                    context.getString(R.string.content_description_ocr),
                    "ocr",
                    R.drawable.rich_text_menu_item_scan_ocr_icon
                )
            )
        }
        // 获取最近使用样式数据
        context.getString(R.string.recent_used).apply {
            // Header row goes first; saveRecentStyle inserts new entries at index 1 just below it.
            recentStyleList.add(RichFormatMenuData(this, "", -1, isTitle = true))
        }
        // Stored as a string set of type names, iterated in whatever order the set gives back.
        val value = context.getSharedPreferences("quick_input_recent_style", 0)
            .getStringSet("quick_input_recent_key", mutableSetOf())

        value?.forEach {
            // The size check lets at most three entries join the header: sizes 1, 2 and 3 allow an
            // add, so the list tops out at header plus three before the divider.
            if (recentStyleList.size <= 3) {
                val findValue = allMenuDataList.filter { data -> data.type == it }
                recentStyleList.addAll(findValue)
            }
        }

        // Closing divider; with no stored styles the list is just header and divider, which
        // updateAllStyle treats as empty.
        recentStyleList.add(RichFormatMenuData("", "", -1, isDivider = true))
        // Taken after the optional scan entries so the pristine copy includes them.
        authenticAllMenuDataList.addAll(allMenuDataList)
    }

    /**
     * Reports the typed query once per session with whether any entry matched; empty queries are
     * not reported.
     */
    private fun onEventSearchAction(isHaveData: Boolean) {
        if (!currentQuery.isNullOrEmpty() && currentQuery!!.isNotEmpty() && !isCountedSearchWord) {
            val query = currentQuery.toString()
            // 识别失败时使用原始查询词
            val searchWord = runCatching {
                RecognizerManager.recognize(context.applicationContext, query)
            }.getOrDefault(query)
            val hasResult = when (isHaveData) {
                true -> {
                    SEARCH_RESULT_YES
                }

                false -> {
                    SEARCH_RESULT_NO
                }
            }
            OplusTrack.onCommon(
                context.applicationContext,
                "2001027",
                "quick_format_search_action",
                hashMapOf("search_word" to searchWord, "has_result" to hasResult)
            )
            // Blocks repeat reports as the user keeps typing until the menu is dismissed.
            isCountedSearchWord = true
        }
    }

    /**
     * Clears state at once but keeps isCompleteShow true for MENU_DISMISS_DELAY, so during that
     * window addQuickInput still sees the menu as shown and takes its dismiss branch instead of
     * running its block.
     */
    private fun onMenuDismissListener() {
        resetMenuState()
        lifecycleScope.launch {
            delay(MENU_DISMISS_DELAY)
            isCompleteShow = false
        }
    }

    /**
     * Returns the query and caret rect only when both are present; any missing field, bad JSON or
     * null input gives (null, null), and showMenu then shows nothing.
     */
    private fun parsingSuggestionProps(propsJson: String?): Pair<String?, RichFormatSuggestionProps.ClientRect?> {
        return try {
            val props = Gson().fromJson(propsJson, RichFormatSuggestionProps::class.java)
            NoteLoggers.getUntitledLogger().d(TAG, "parsingSuggestionProps, props:$props")
            // A null propsJson makes Gson return null, so this access throws and is caught below.
            if (props.query == null || props.clientRect == null) {
                Pair(null, null)
            } else {
                Pair(props.query, props.clientRect)
            }
        } catch (e: Throwable) {
            NoteLoggers.getUntitledLogger().e(TAG, "parsingSuggestionProps, e:${e.message}")
            Pair(null, null)
        }
    }

    /**
     * Does not touch isCompleteShow or the popup; callers handle those themselves.
     */
    private fun resetMenuState() {
        currentQueryOption = null
        currentShowPosition = -1
        sourceType = SOURCE_INPUT_SLASH
        isCountedSearchWord = false
    }

    /**
     * Builds the matches, reports the search, then either dismisses on no matches or creates the
     * popup on first use, fills it and places it; isCompleteShow is set only after a successful
     * show.
     */
    @SuppressLint("ClickableViewAccessibility")
    private suspend fun showPopWindow(
        webview: WebView,
        clientRect: RichFormatSuggestionProps.ClientRect
    ) {
        // A null query would become the text "null" here; showMenu only calls this after a
        // non-null query is stored.
        val matchList = getMatchMenuList(currentQuery.toString())
        onEventSearchAction(matchList.isNotEmpty())
        // Dismissing here fires the dismiss listener, which resets the session state.
        if (matchList.isEmpty()) {
            popupWindow?.dismiss()
            return
        }

        // Listeners are attached only when the popup is created, so they keep using this manager's
        // fields rather than captured values.
        if (popupWindow == null) {
            popupWindow = RichTextFormatOptionMenu(context).apply {
                setOnItemClickListener(object : RichTextFormatOptionMenu.OnItemClickListener {
                    override fun onItemClick(itemView: View?, item: RichFormatMenuData) {
                        handleMatchMenu(item, webViewContainer)
                    }
                })
                setOnDismissListener {
                    onMenuDismissListener()
                }

                // 点击菜单外部区域时关闭菜单，忽略导航栏位置的触摸
                setTouchInterceptor { _, event ->
                    if (event.action == MotionEvent.ACTION_OUTSIDE) {
                        NoteLoggers.getUntitledLogger()
                            .d(TAG, "setTouchInterceptor, event:${event.rawX},${event.rawY}")
                        val navigationBarInfo =
                            ResponsiveUiHelper2.getNavigationBarInfo(this@RichTextFormatOptionMenuManager.context)
                        // Outside touches at raw (0,0) are ignored, as are touches on the row
                        // reported by the navigation bar info when its first value is true; other
                        // outside touches dismiss and ask the web side via getPlainText.
                        if ((event.rawX != 0f || event.rawY != 0f)
                            && (!navigationBarInfo.first || event.rawY != navigationBarInfo.third.toFloat())
                        ) {
                            dismiss()
                            webViewContainer?.getPlainText(null)
                        }
                        // Every outside event is consumed, even ones that do not dismiss.
                        true
                    } else {
                        false
                    }
                }
            }
        }
        // Data is set before positioning because calculatePositionAndShow measures the popup with
        // adjustSize.
        popupWindow?.let {
            it.setData(matchList)
            calculatePositionAndShow(webview, clientRect)
            // 触发埋点
            OplusTrack.onCommon(
                context.applicationContext,
                "2001027",
                "quick_format_trigger",
                hashMapOf("trigger_type" to sourceType)
            )
            // Flag for isMenuShowing; cleared only by the dismiss listener delay, onDestroy or a
            // failure in showMenu.
            isCompleteShow = true
        }
    }

    /**
     * Converts the caret rect from dp to pixels, centers the popup horizontally on the caret
     * inside the WebView margins, then picks the side: pinned when the caret is out of view, kept
     * on the current side while showing, otherwise below if it fits, above if it fits, else the
     * larger side with the height capped to that space.
     */
    private fun calculatePositionAndShow(
        webview: WebView,
        clientRect: RichFormatSuggestionProps.ClientRect
    ) {
        // Local copy so the nullable field can be used without further checks.
        val popupWindow = popupWindow ?: return
        val webViewLocation = IntArray(2)
        webview.getLocationInWindow(webViewLocation)
        val webViewX = webViewLocation[0]
        val webViewY = webViewLocation[1]
        val webViewWidth = webview.measuredWidth
        val webViewHeight = webview.measuredHeight
        // Zero scale would break the division below, so it counts as 1.
        val scaleX = webview.scaleX.let { if (it == 0f) 1f else it }
        val scaleY = webview.scaleY.let { if (it == 0f) 1f else it }
        NoteLoggers.getUntitledLogger().d(
            TAG,
            "calculatePositionAndShow, webViewLocation:$webViewX,$webViewY,$webViewWidth,$webViewHeight,$scaleX,$scaleY",
        )
        // 单位都是dp
        val left = context.dp2px(clientRect.left).toInt()
        val top = context.dp2px(clientRect.top).toInt()
        val bottom = context.dp2px(clientRect.bottom).toInt()
        val fontHeight = context.dp2px((clientRect.bottom - clientRect.top)).toInt()

        // 宽高间距
        val horizontalSafeMargin =
            context.resources.getDimension(R.dimen.rich_text_format_menu_window_margin_horizontal)
                .toInt()
        val verticalSafeMargin =
            context.resources.getDimension(R.dimen.rich_text_format_menu_window_margin_vertical)
                .toInt()
        val verticalOffset =
            context.resources.getDimension(R.dimen.rich_text_format_menu_window_margin_vertical_offset)
                .toInt()

        // Caret x in window pixels, adjusted for WebView scale before centering.
        var topX = webViewX + (left / scaleX).toInt()
        // Starts at the bottom of the caret line; showLower adds the offset and showUpper
        // subtracts the line height back.
        var topY = webViewY + (top / scaleY).toInt() + fontHeight

        val (menuWidth, menuHeight) = popupWindow.adjustSize()

        // Centers on the caret unless that crosses the left margin; e.g. left 200, menu 600,
        // margin 48 at x 0 gives -100, so x becomes 48.
        if (topX - menuWidth / 2 > webViewX + horizontalSafeMargin) {
            topX -= menuWidth / 2
        } else {
            topX = webViewX + horizontalSafeMargin
        }

        // Right edge clamp: caret at 900 gives 600, and 600 + 600 reaches width 1080 minus 48, so
        // x becomes 1032 - 600 = 432.
        if (topX + menuWidth >= webViewX + webViewWidth - horizontalSafeMargin) {
            topX = (webViewX + webViewWidth - horizontalSafeMargin) - menuWidth
        }

        // Space below the caret line; in free-form mode the horizontal margin is also taken off.
        // Example: height 2000, bottom 1500, offset 10, margin 20 gives 470.
        val topSpacing =
            if (OplusFlexibleWindowManagerProxy.isInFreeFormMode(context)) {
                webViewHeight - horizontalSafeMargin
            } else {
                webViewHeight
            } - (context.dp2px(clientRect.bottom)).toInt() - verticalOffset - verticalSafeMargin

        // Space above the caret line; with top 1450 and the same margins this is 1420, so an 800
        // px menu goes above.
        val bottomSpacing = top - verticalOffset - verticalSafeMargin

        // Caret scrolled above the view: popup is pinned to the top margin and capped to the
        // WebView height, leaving the remembered side unchanged.
        if (bottom < 0) {
            topY = webViewY + verticalSafeMargin
            popupWindow.setWindowHeight(min(webViewHeight, menuHeight))
            NoteLoggers.getUntitledLogger().d(TAG, "calculatePositionAndShow, Over Top,$topY")
            popupWindow.showMenuWithAnimation(webview, true, topX, topY)
            return
        } else if (top > webViewHeight) {
            // Caret below the view: popup is pinned so its bottom sits at the bottom margin.
            topY = (webViewY + webViewHeight - verticalSafeMargin) - menuHeight
            popupWindow.setWindowHeight(min(webViewHeight, menuHeight))
            NoteLoggers.getUntitledLogger().d(TAG, "calculatePositionAndShow, Over Bottom,$topY")
            popupWindow.showMenuWithAnimation(webview, false, topX, topY)
            return
        }

        // While already showing, the popup stays on its first side and only resizes to the space
        // there, so it does not flip sides as the query changes.
        if (popupWindow.isShowing && currentShowPosition != -1) {
            when (currentShowPosition) {
                SHOW_POSITION_LOWER -> {
                    showLower(
                        topY,
                        verticalOffset,
                        popupWindow,
                        webview,
                        topX,
                        min(topSpacing, menuHeight)
                    )
                    return
                }

                SHOW_POSITION_UPPER -> {
                    showUpper(
                        topY,
                        fontHeight,
                        verticalOffset,
                        menuHeight,
                        popupWindow,
                        webview,
                        topX,
                        min(bottomSpacing, menuHeight)
                    )
                    return
                }
                //menu 已经展示出来，则不需要布局
                else -> {
                    return
                }
            }
        }

        // Space checks use the full menu height from adjustSize.
        val isTopBigger = topSpacing >= menuHeight
        val isBottomBigger = bottomSpacing >= menuHeight
        val isSpaceBiggerThenTop = topSpacing >= bottomSpacing

        // Order matters: below wins when both fit, and a tie in the capped case also goes below.
        when {
            isTopBigger -> {
                showLower(topY, verticalOffset, popupWindow, webview, topX)
            }
            isBottomBigger -> {
                showUpper(
                    topY,
                    fontHeight,
                    verticalOffset,
                    menuHeight,
                    popupWindow,
                    webview,
                    topX
                )
            }
            isSpaceBiggerThenTop -> {
                showLower(
                    topY,
                    verticalOffset,
                    popupWindow,
                    webview,
                    topX,
                    topSpacing
                )
            }
            else -> {
                showUpper(
                    topY,
                    fontHeight,
                    verticalOffset,
                    menuHeight,
                    popupWindow,
                    webview,
                    topX,
                    bottomSpacing
                )
            }
        }
    }

    /**
     * Places the popup just under the caret line and records the lower side; a windowHeight of -1
     * keeps the popup's own height.
     */
    private fun showLower(
        topY: Int,
        verticalOffset: Int,
        popupWindow: RichTextFormatOptionMenu,
        webview: WebView,
        topX: Int,
        windowHeight: Int = -1
    ) {
        NoteLoggers.getUntitledLogger().d(TAG, "calculatePositionAndShow, showLower,$windowHeight")
        currentShowPosition = SHOW_POSITION_LOWER
        // topY already includes the line height, so only the gap is added.
        val showTopY = topY + verticalOffset
        if (windowHeight != -1) {
            popupWindow.setWindowHeight(windowHeight)
        }
        popupWindow.showMenuWithAnimation(webview, true, topX, showTopY)
    }

    /**
     * Places the popup so its bottom sits verticalOffset above the caret line's top and records
     * the upper side; a capped height also shifts the y, so a shorter window still ends at the
     * same spot.
     */
    private fun showUpper(
        topY: Int,
        fontHeight: Int,
        verticalOffset: Int,
        menuHeight: Int,
        popupWindow: RichTextFormatOptionMenu,
        webview: WebView,
        topX: Int,
        windowHeight: Int = -1
    ) {
        NoteLoggers.getUntitledLogger().d(TAG, "calculatePositionAndShow, showUpper,$windowHeight")
        currentShowPosition = SHOW_POSITION_UPPER
        // topY minus fontHeight is the line top; subtracting the window height puts the menu above
        // it.
        val showTopY = if (windowHeight != -1) {
            popupWindow.setWindowHeight(windowHeight)
            topY - fontHeight - windowHeight
        } else {
            topY - fontHeight - menuHeight
        }
        popupWindow.showMenuWithAnimation(
            webview,
            false,
            topX,
            showTopY - verticalOffset
        )
    }

    /**
     * An empty query returns the full list with recent styles in front; any other query resets the
     * list and filters it by keyword. Only a narrowed result highlights its first entry and makes
     * it the Enter choice.
     */
    private suspend fun getMatchMenuList(query: String): List<RichFormatMenuData> {
        // In this branch the result is allMenuDataList itself, so the size check below fails and
        // nothing is highlighted.
        val resultList = if (query == "") {
            updateAllStyle()
        } else {
            allMenuDataList.clear()
            allMenuDataList.addAll(authenticAllMenuDataList)
            // Filtering works on the restored pristine entries so recent-style rows never match
            // twice.
            RichTextFormatKeyWords().queryType(query, lifecycleScope, allMenuDataList)
        }
        // Clears marks left from the previous query, since the entries are shared objects.
        resultList.forEach {
            it.isDarkerTextColorAndEnter = null
        }
        currentQueryOption = null

        if (resultList.isEmpty()) return resultList

        // Equal size means nothing was filtered out, so Enter has no single target and
        // currentQueryOption stays null.
        if (resultList.size < allMenuDataList.size) {
            resultList.forEachIndexed { index, richFormatMenuData ->
                if (index == 0) {
                    richFormatMenuData.isDarkerTextColorAndEnter = true
                    currentQueryOption = richFormatMenuData
                } else {
                    richFormatMenuData.isDarkerTextColorAndEnter = false
                }
            }
        }
        return resultList
    }

    /**
     * Returns allMenuDataList rebuilt from the pristine copy, with the recent block in front only
     * when it holds at least one entry.
     */
    private fun updateAllStyle(): List<RichFormatMenuData> {
        allMenuDataList.clear()
        allMenuDataList.addAll(authenticAllMenuDataList)
        // Header plus divider only means no recent styles, so no empty section is shown.
        if (recentStyleList.size == 2 && recentStyleList[0].isTitle && recentStyleList[1].isDivider) return allMenuDataList

        recentStyleList.let {
            allMenuDataList.addAll(0, it)
        }
        return allMenuDataList
    }

    /**
     * Moves the item to the top of the recent block, dropping the oldest when the block is full,
     * then persists the types; e.g. [header, A, B, C, divider] plus E gives [header, E, A, B,
     * divider].
     */
    private fun saveRecentStyle(item: RichFormatMenuData) {
        // An existing entry is removed first so it moves up instead of appearing twice.
        if (recentStyleList.contains(item)) {
            recentStyleList.remove(item)
        } else {
            // Size 5 is header, three entries and divider; index 3 is the last entry just before
            // the divider.
            if (recentStyleList.size == 5) {
                recentStyleList.removeAt(3)
            }
        }

        // Index 1 is right under the header, keeping the newest first.
        recentStyleList.add(1, item)

        // Drops any recent block prepended for display so the next list build starts clean.
        allMenuDataList.clear()
        allMenuDataList.addAll(authenticAllMenuDataList)
        // Only real entries are saved; header and divider rows are rebuilt by initMenuData.
        val saveData = recentStyleList.filter {
            !it.isDivider && !it.isTitle
        }.mapTo(mutableSetOf()) {
            it.type
        }

        // commit writes synchronously on the calling thread.
        context.getSharedPreferences("quick_input_recent_style", 0)
            .edit()
            .putStringSet("quick_input_recent_key", saveData)
            .commit()
    }

    /**
     * 检查并处理快捷输入菜单的显示
     *
     * @param block 如果快捷输入UI未显示时执行的show操作
     */
    fun addQuickInput(block: () -> Unit) {
        // Because isMenuShowing stays true for 300 ms after a dismiss, a call in that window only
        // calls dismiss on the popup and does not run block.
        if (isMenuShowing()) {
            popupWindow?.dismiss()
        } else {
            block.invoke()
        }
    }

    /**
     * 处理enter事件，如果正在显示菜单则处理enter事件
     *
     * @return true 表示需要中断事件，false 表示弹起软键盘事件
     */
    fun enterEvent(): Boolean {
        if (popupWindow?.isShowing == true) {
            NoteLoggers.getUntitledLogger()
                .d(TAG, "enterEvent, currentQueryOption-name:${currentQueryOption?.menuName}")
            // With no highlighted option (full list shown) nothing is applied, but Enter is still
            // consumed.
            currentQueryOption?.let {
                handleMatchMenu(it, webViewContainer)
            }
            // Returns true whenever the popup is visible, so the editor does not also handle
            // Enter.
            return true
        }
        return false
    }

    /**
     * 处理slash事件（'/'置为第一字符）
     *
     * @param source 事件来源（toolbar_click或input_slash）
     * @return 是否需要拦截slash事件
     */
    fun enterSlash(source: String): Boolean {
        NoteLoggers.getUntitledLogger().d(TAG, "enterSlash, source:$source")
        // Only records the source for tracking; it never intercepts the slash.
        sourceType = source
        return false
    }

    /**
     * 检查快捷输入UI是否正在显示
     */
    fun isMenuShowing(): Boolean {
        // Reflects isCompleteShow, which can lag the real popup state by up to MENU_DISMISS_DELAY.
        return isCompleteShow
    }

    /**
     * Entry point from the web side: returns silently on a null context or view or on props
     * missing the query or rect, stores the session data and shows the popup; any error during
     * showing resets the state instead of propagating.
     */
    suspend fun showMenu(
        context: Context?,
        view: WebView?,
        propsJson: String?,
        webViewContainer: NoteWebViewBridge?,
    ) {
        context ?: return
        view ?: return

        val propsPair = parsingSuggestionProps(propsJson)
        // Both values are required; parsingSuggestionProps returns them together or not at all.
        val query = propsPair.first ?: return
        val clientRect = propsPair.second ?: return

        currentQuery = query
        currentClientRect = clientRect
        this.webViewContainer = webViewContainer

        // Failures here clear isCompleteShow directly because no dismiss listener runs for them.
        try {
            showPopWindow(view, clientRect)
        } catch (e: Throwable) {
            NoteLoggers.getUntitledLogger().e(TAG, "showMenu, e:${e.message}")
            isCompleteShow = false
            resetMenuState()
        }
    }

    /**
     * 配置改变时的处理（跟随系统方向横竖屏等）
     */
    fun onConfigurationChanged() {
        // 系统配置改变（跟随系统方向横竖屏等），则消失菜单并通知web重置
        dismissMenuAndNotifyWebToReset()
    }

    /**
     * 清除菜单
     */
    fun dismissMenu() {
        // Dismissing a visible popup triggers onMenuDismissListener, which resets the session.
        popupWindow?.apply {
            if (isShowing) {
                dismiss()
            }
        }
    }

    /**
     * 消失菜单并通知web重置
     */
    fun dismissMenuAndNotifyWebToReset() {
        dismissMenu()
        webViewContainer?.getPlainText(null)
        resetMenuState()
        // Dropping the popup makes the next show create and measure a new one, which matters after
        // a configuration change.
        popupWindow = null
    }

    /**
     * 销毁时重置状态
     */
    fun onDestroy() {
        // State is cleared before dismiss, and the bridge is dropped so later clicks cannot reach
        // the web view.
        resetMenuState()
        isCompleteShow = false
        popupWindow?.dismiss()
        popupWindow = null
        currentQuery = null
        webViewContainer = null
    }
}
