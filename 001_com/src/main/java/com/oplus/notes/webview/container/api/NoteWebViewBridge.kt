/*
 * Declares the Kotlin side of the note editor's web page. Each member either sends a command or
 * query to the rich-text editor in a WVJBWebView, or registers a listener or callback object that
 * hears the page's events. Most commands in the first group take an optional callback of type
 * (String?) -> Unit for the page's reply text. The later groups are arranged by the screen helpers
 * that call them, and their callbacks take a non-null String and may return any value. A few
 * members, such as getTextScale, isInitialized, isComposing, isUsingTblCore and
 * calculateScrollDistance, return their answer directly instead of through a callback.
 */
package com.oplus.notes.webview.container.api

import android.content.Context
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.nearme.note.activity.richedit.ContentLoadCallback
import com.nearme.note.activity.richedit.FileCardUpdateCallback
import com.nearme.note.activity.richedit.NoteViewRichEditViewModel
import com.nearme.note.activity.richedit.aigc.AigcContentCallback
import com.nearme.note.activity.richedit.aigc.AigcInsertCallback
import com.nearme.note.activity.richedit.aigc.AigcReplaceCallback
import com.nearme.note.activity.richedit.aigcsummary.AigcSummaryCallback
import com.nearme.note.activity.richedit.entity.RichDataMapFunction
import com.nearme.note.activity.richedit.entity.RichMetricsMapFunction
import com.nearme.note.activity.richedit.search.SearchResultListener
import com.nearme.note.activity.richedit.webview.AttachmentClickListener
import com.nearme.note.activity.richedit.webview.AttachmentUpdateCallback
import com.nearme.note.activity.richedit.webview.WVCaptureScreenHelper.CaptureCallback
import com.nearme.note.activity.richedit.webview.CardClickListener
import com.nearme.note.activity.richedit.webview.ContentChangedListener
import com.nearme.note.activity.richedit.webview.EditorReadyListener
import com.nearme.note.activity.richedit.webview.FindTextCallback
import com.nearme.note.activity.richedit.webview.FocusChangedListener
import com.nearme.note.activity.richedit.webview.HeightChangedListener
import com.nearme.note.activity.richedit.webview.ImageClickListener
import com.nearme.note.activity.richedit.webview.LinkClickListener
import com.nearme.note.activity.richedit.webview.NodeAttrsCallback
import com.nearme.note.activity.richedit.webview.NodeRectCallback
import com.nearme.note.activity.richedit.webview.SearchHighlightCallback
import com.nearme.note.activity.richedit.webview.SelectionChangedListener
import com.nearme.note.activity.richedit.webview.SetHtmlCallback
import com.nearme.note.activity.richedit.webview.TextCountChangedListener
import com.nearme.note.activity.richedit.webview.VideoReplaceCallback
import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment
import com.nearme.note.activity.richedit.webview.WebViewTouchEventListener
import com.nearme.note.newpaint.BlockContentWidthCallback
import com.oplus.note.repo.note.entity.CardAttr
import com.oplus.note.view.WVScrollbarView
import com.oplus.notes.webview.container.EditorInitParams
import com.oplus.notes.webview.container.WebViewSearchData
import com.oplus.notes.webview.container.web.BounceLayout
import com.oplus.notes.webview.container.web.AigcRewriteCallback
import com.oplus.notes.webview.container.web.WVJBWebView
import com.oplus.notes.webview.data.BasicCssParams
import com.oplus.notes.webviewcoverpaint.data.CaptureElementInfo
import com.oplus.notes.webview.data.SkinCssParams
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.notes.webview.container.api.touchevent.DispatchTouchListener
import com.oplus.notes.webview.container.api.touchevent.TouchEventListener
import com.oplus.notes.webview.data.TiptapContentInfo
import com.oplus.notes.webview.data.TransformInfo
import com.oplus.notes.webview.data.clipboard.PasteResult
import org.json.JSONException
import org.json.JSONObject

/**
 * Commands and listeners for the web rich-text editor hosted in a [WVJBWebView].
 */
interface NoteWebViewBridge {

    /**
     * The callback comes before isUserAction, so a lambda can't be written in trailing form and
     * must go inside the parentheses. The same order holds for the other toggles and for undo,
     * redo and clearFormat.
     */
    fun toggleBold(callback: ((String?) -> Unit)?, isUserAction: Boolean)

    fun updateElementAttrs(attrs: JSONObject, callback: ((String?) -> Unit)?)

    @Throws(JSONException::class)
    fun selectRange(from: Int, to: Int, callback: ((String?) -> Unit)?)

    fun insertText(text: String, callback: ((String?) -> Unit)?)

    fun setTextSelection(from: Int, to: Int, callback: ((String?) -> Unit)?)

    /**
     * Unlike the lambda-based commands, this needs a non-null SetHtmlCallback object, so a caller
     * can't pass null here.
     */
    fun setHtml(html: String, isInit: Boolean, callback: SetHtmlCallback)

    fun onPause()

    fun setSearchResultListener(listener: SearchResultListener)

    fun onDestroy()

    fun replaceText(search: String, replacement: String, callback: ((String?) -> Unit)?)

    fun insertHtmlContent(html: String, callback: ((String?) -> Unit)?)

    /**
     * Five String parameters in a row (url, title, description, iconUrl, source) would compile in
     * any order. Named arguments at call sites keep a swap visible.
     */
    fun insertWebCard(
        url: String,
        title: String,
        description: String,
        iconUrl: String,
        source: String,
        width: Int,
        height: Int,
        callback: ((String?) -> Unit)?
    )

    fun setFontSize(size: Float, callback: ((String?) -> Unit)?)

    fun getHtml(callback: ((String?) -> Unit)?)

    /**
     * position is Int?, so null is a legal argument. The three Boolean flags before it also
     * compile in any order, which makes named arguments worth using.
     */
    fun insertRecord(
        attr: RecordAttr,
        isNew: Boolean,
        needFocus: Boolean,
        needScroll: Boolean,
        position: Int?,
        callback: ((String?) -> Unit)?
    )

    fun getNodeAttrs(nodeId: String, callback: NodeAttrsCallback)

    fun updateSummaryContent(content: String, isFinished: Boolean, callback: ((String?) -> Unit)?)

    fun updateFileCard(nodeId: String, data: FileCardData, callback: FileCardUpdateCallback)

    /**
     * Takes the same three flags as insertImage, insertFileCard and insertPaint. Here all of them
     * must be given, unlike insertCard, where they have defaults.
     */
    fun insertVideo(
        data: VideoData,
        isNew: Boolean,
        needFocus: Boolean,
        needScroll: Boolean,
        callback: ((String?) -> Unit)?
    )

    fun captureElements(elements: List<CaptureElementInfo>, callback: ((String?) -> Unit)?)

    /**
     * The parameter is the read-only Map type, so any map implementation is accepted.
     */
    fun setNodeAttributes(nodeId: String, attrs: Map<String, String>, callback: ((String?) -> Unit)?)

    fun updateImage(nodeId: String, info: ImageInfo, callback: ((String?) -> Unit)?)

    fun updateVideo(nodeId: String, data: VideoData, callback: ((String?) -> Unit)?)

    fun setBlockContentWidthCallback(callback: BlockContentWidthCallback)

    /**
     * Takes text and an Int position. insertAigcText has the same shape but reports through an
     * AigcInsertCallback instead of a lambda.
     */
    fun insertTextAt(text: String, position: Int, callback: ((String?) -> Unit)?)

    fun insertContactCard(attr: ContactCardAttr, needFocus: Boolean, callback: ((String?) -> Unit)?)

    fun insertFileCard(
        data: FileCardData,
        isNew: Boolean,
        needFocus: Boolean,
        needScroll: Boolean,
        callback: ((String?) -> Unit)?
    )

    fun updateNodeAttr(nodeId: String, value: String, callback: ((String?) -> Unit)?)

    fun insertCodeBlock(code: String, callback: ((String?) -> Unit)?)

    fun setTitle(title: String, callback: ((String?) -> Unit)?)

    fun getPlainText(callback: ((String?) -> Unit)?)

    fun toggleItalic(callback: ((String?) -> Unit)?, isUserAction: Boolean)

    fun setEditable(editable: Boolean)

    fun setOnContentChangedListener(listener: ContentChangedListener)

    /**
     * Both parameters default to null, so focusEditor() with no arguments is valid. An overriding
     * implementation can't declare its own defaults, so these hold for every implementation.
     */
    fun focusEditor(position: String? = null, callback: ((String?) -> Unit)? = null)

    fun getSelectedText(callback: ((String?) -> Unit)?)

    fun setDarkMode(isDark: Boolean)

    fun initEditor(params: EditorInitParams, callback: ((String?) -> Unit)?)

    fun getSelectionInfo(callback: ((String?) -> Unit)?)

    /**
     * matchCase comes after the callback, so the lambda must be passed inside the parentheses.
     */
    fun replaceAllText(search: String, replacement: String, callback: ((String?) -> Unit)?, matchCase: Boolean)

    fun setIndentLevel(level: Int, callback: ((String?) -> Unit)?)

    fun getTitle(callback: ((String?) -> Unit)?)

    fun setBasicCss(params: BasicCssParams, callback: ((String?) -> Unit)?)

    fun showSummaryStreamTip(params: SummaryStreamTipParams, callback: ((String?) -> Unit)?)

    fun getContentJson(callback: ((String?) -> Unit)?)

    fun setTextColor(color: String, callback: ((String?) -> Unit)?)

    fun setHighlightColor(color: String, callback: ((String?) -> Unit)?)

    fun setAttachmentLoading(nodeId: String, loading: Boolean, callback: ((String?) -> Unit)?)

    fun getWordCount(callback: ((String?) -> Unit)?)

    fun clearSearchHighlight()

    fun setImageSelected(nodeId: String, selected: Boolean, callback: ((String?) -> Unit)?)

    fun setSearchMode(enabled: Boolean)

    /**
     * The callback sits between the range and focus, so it can't be a trailing lambda.
     */
    fun setSelectionAndFocus(from: Int, to: Int, callback: ((String?) -> Unit)?, focus: Boolean)

    fun insertLinkWithText(url: String, text: String, callback: ((String?) -> Unit)?)

    /**
     * The listener is typed Any, so the compiler checks nothing about its kind.
     * removeScrollChangedListener is typed Any as well.
     */
    fun addScrollChangedListener(listener: Any)

    fun getActiveMarks(callback: ((String?) -> Unit)?)

    /**
     * Returns its value directly rather than through a callback. It is the read side of
     * setTextScale.
     */
    fun getTextScale(): Float

    fun getAigcContent(index: Int, callback: AigcContentCallback)

    fun getAttachmentList(callback: ((String?) -> Unit)?)

    /**
     * moveCursor defaults to true and callback to null, so insertPlainText(text) alone is a valid
     * call.
     */
    fun insertPlainText(text: String, moveCursor: Boolean = true, callback: ((String?) -> Unit)? = null)

    fun toggleUnderline(callback: ((String?) -> Unit)?, isUserAction: Boolean)

    /**
     * Adds a source String after the three flags that insertVideo and insertFileCard also take.
     */
    fun insertImage(
        info: ImageInfo,
        isNew: Boolean,
        needFocus: Boolean,
        needScroll: Boolean,
        source: String,
        callback: ((String?) -> Unit)?
    )

    fun replaceAigcText(text: String, callback: AigcReplaceCallback)

    fun setRichDataMapFunction(function: RichDataMapFunction)

    fun toggleStrikethrough(callback: ((String?) -> Unit)?, isUserAction: Boolean)

    fun setOnSelectionChangedListener(listener: SelectionChangedListener)

    /**
     * Has two separate nullable hooks: onResult receives a Boolean and callback receives the reply
     * text. A caller may give either, both or neither.
     */
    fun setTiptapContent(
        content: TiptapContentInfo,
        onResult: ((Boolean) -> Unit)?,
        callback: ((String?) -> Unit)?
    )

    fun toggleBulletList(callback: ((String?) -> Unit)?, isUserAction: Boolean)

    fun setFontFamily(family: String, callback: ((String?) -> Unit)?)

    fun setOnImageClickListener(listener: ImageClickListener)

    fun setOnLinkClickListener(listener: LinkClickListener)

    fun getImageList(callback: ((String?) -> Unit)?)

    fun onSizeChanged(width: Int, height: Int)

    fun setTextAlign(align: String, callback: ((String?) -> Unit)?)

    fun getCursorPosition(callback: ((String?) -> Unit)?)

    fun setHeading(level: String, callback: ((String?) -> Unit)?)

    fun insertLink(url: String, callback: ((String?) -> Unit)?)

    /**
     * Like selectRange, only Java callers are forced to handle the declared JSONException.
     */
    @Throws(JSONException::class)
    fun deleteRange(from: Int, to: Int, callback: ((String?) -> Unit)?)

    /**
     * Pairs with removeWebViewTouchEventListener, which takes the same listener type.
     */
    fun addWebViewTouchEventListener(listener: WebViewTouchEventListener)

    fun setNodeVisible(nodeId: String, visible: Boolean, callback: ((String?) -> Unit)?)

    fun getContentHeight(callback: ((String?) -> Unit)?)

    fun setOnCardClickListener(listener: CardClickListener)

    fun setMargins(start: Int, top: Int, end: Int, callback: ((String?) -> Unit)?)

    fun removeAttachment(nodeId: String, callback: ((String?) -> Unit)?)

    fun toggleOrderedList(callback: ((String?) -> Unit)?, isUserAction: Boolean)

    /**
     * Takes the BounceLayout container, the ConstraintLayout params and an anchor view, and
     * returns the WVJBWebView it builds.
     */
    fun createWebView(
        context: Context,
        container: BounceLayout,
        layoutParams: ConstraintLayout.LayoutParams,
        anchorView: View
    ): WVJBWebView

    /**
     * extra, callback and notifyChange all have defaults. Because notifyChange is last and is a
     * Boolean, a trailing lambda can't fill callback; pass it by position or by name.
     */
    fun updateContent(
        content: String,
        extra: String? = null,
        callback: ((String?) -> Unit)? = null,
        notifyChange: Boolean = true
    )

    fun setAigcSummaryCallback(callback: AigcSummaryCallback)

    /**
     * Overloaded by the four-argument scrollToOffset below. Two arguments select this one.
     */
    fun scrollToOffset(offset: Int, callback: ((String?) -> Unit)?)

    /**
     * The defaults are isNew false, needFocus true and needScroll false. insertCard(attr)
     * therefore compiles, while the other insert calls that take these flags need all three
     * spelled out.
     */
    fun insertCard(
        attr: CardAttr,
        isNew: Boolean = false,
        needFocus: Boolean = true,
        needScroll: Boolean = false,
        callback: ((String?) -> Unit)? = null
    )

    fun getFirstImage(callback: ((String?) -> Unit)?)

    fun scrollToNode(nodeId: String, callback: ((String?) -> Unit)?)

    fun scrollToAnchor(url: String, callback: ((String?) -> Unit)?)

    /** Tells the page whether the paint layer is being scaled (snapping follows it). */
    fun setSnapEnabled(callback: ((String?) -> Unit)?, isScaling: Boolean)

    fun setSkinCss(params: SkinCssParams, callback: ((String?) -> Unit)?)

    fun findText(text: String, callback: FindTextCallback)

    fun setLineHeight(height: Float, callback: ((String?) -> Unit)?)

    fun insertAigcText(text: String, position: Int, callback: AigcInsertCallback)

    fun setOnAttachmentClickListener(listener: AttachmentClickListener)

    /**
     * position and callback have defaults but keepSelection after them has none. A caller that
     * skips the defaults must pass keepSelection by name, for example insertContentAt(html,
     * keepSelection = true).
     */
    fun insertContentAt(
        content: String,
        position: String? = null,
        callback: ((String?) -> Unit)? = null,
        keepSelection: Boolean
    )

    fun release()

    /**
     * All parameters default to null, so clearFocus() is a valid call.
     */
    fun clearFocus(source: String? = null, callback: ((String?) -> Unit)? = null)

    /**
     * Shares SummaryStreamTipParams with showSummaryStreamTip.
     */
    fun updateSummaryStreamTip(params: SummaryStreamTipParams, callback: ((String?) -> Unit)?)

    /** Removes the summary stream tip node; the page's answer reaches [callback] (see DeleteSummaryStreamTipResult). */
    fun deleteSummaryStreamTip(callback: ((String?) -> Unit)?)

    fun getSummaryText(callback: ((String?) -> Unit)?)

    fun setFontWeight(weight: Int, callback: ((String?) -> Unit)?)

    /**
     * Shares RecordAttr with insertRecord, but here the node is named by nodeId.
     */
    fun updateRecord(nodeId: String, attr: RecordAttr, callback: ((String?) -> Unit)?)

    fun insertLinkCard(url: String, title: String, iconUrl: String, callback: ((String?) -> Unit)?)

    fun isContentEmpty(callback: ((String?) -> Unit)?)

    fun setMaxLength(length: Int, callback: ((String?) -> Unit)?)

    fun selectNode(nodeId: String, callback: ((String?) -> Unit)?)

    fun setCardExpanded(nodeId: String, expanded: Boolean, callback: ((String?) -> Unit)?)

    fun toggleTaskList(callback: ((String?) -> Unit)?, isUserAction: Boolean)

    fun selectAll(callback: ((String?) -> Unit)?)

    fun deleteNode(nodeId: String, callback: ((String?) -> Unit)?)

    /**
     * Six String parameters and three Booleans follow one another. A swapped colour or flag still
     * compiles, so call sites read best with named arguments.
     */
    fun highlightSearchResults(
        keyword: String,
        matchCase: Boolean,
        highlightColor: String,
        currentColor: String,
        textColor: String,
        currentTextColor: String,
        scope: String,
        scrollToCurrent: Boolean,
        clearPrevious: Boolean,
        callback: SearchHighlightCallback
    )

    /**
     * clearOthers follows the callback, so the lambda must go inside the parentheses.
     */
    fun highlightRange(from: Int, to: Int, callback: ((String?) -> Unit)?, clearOthers: Boolean)

    fun copySelection(callback: ((String?) -> Unit)?)

    fun replaceVideo(data: VideoData, needFocus: Boolean, needScroll: Boolean, callback: VideoReplaceCallback)

    fun setOnEditorReadyListener(listener: EditorReadyListener)

    fun cutSelection(callback: ((String?) -> Unit)?)

    fun getNodeJson(nodeId: String, callback: ((String?) -> Unit)?)

    /**
     * Requires an ArrayList, not just any List. A result of listOf must be copied into an
     * ArrayList before it is passed.
     */
    fun insertImages(nodeId: String, images: ArrayList<String>, callback: ((String?) -> Unit)?)

    fun setTransform(info: TransformInfo, callback: ((String?) -> Unit)?)

    fun setPlaceholder(text: String, callback: ((String?) -> Unit)?)

    fun setLanguage(language: String, callback: ((String?) -> Unit)?)

    fun insertEmoji(emoji: String, callback: ((String?) -> Unit)?)

    fun startAigcRewrite(text: String, callback: AigcRewriteCallback)

    fun getNodeRect(nodeId: String, callback: NodeRectCallback)

    /**
     * position and duration are Long while nodeId is a String, so a mix-up between the id and the
     * numbers fails to compile.
     */
    fun updateRecordProgress(nodeId: String, position: Long, duration: Long, callback: ((String?) -> Unit)?)

    /**
     * needFocus defaults to true, and both hooks default to null. callback receives reply text,
     * while onComplete takes no arguments.
     */
    fun replaceImage(
        nodeId: String,
        info: ImageInfo,
        needFocus: Boolean = true,
        callback: ((String?) -> Unit)? = null,
        onComplete: (() -> Unit)? = null
    )

    fun setOnHeightChangedListener(listener: HeightChangedListener)

    /**
     * Has no callback, so the caller learns nothing back through this call.
     */
    fun scrollBy(dx: Int, dy: Int)

    fun getTextInRange(from: Int, to: Int, callback: ((String?) -> Unit)?)

    fun deleteSelection(callback: ((String?) -> Unit)?)

    @Throws(JSONException::class)
    fun updateAttachmentState(nodeId: String, state: String, index: Int, callback: AttachmentUpdateCallback)

    fun toggleHighlight(callback: ((String?) -> Unit)?, isUserAction: Boolean)

    /**
     * The write side of getTextScale.
     */
    fun setTextScale(scale: Float)

    fun setBottomPadding(padding: Int, callback: ((String?) -> Unit)?)

    fun appendTiptapContent(content: TiptapContentInfo, callback: ((String?) -> Unit)?)

    fun setWebViewStateCallback(callback: WebViewStateCallback)

    fun replaceSelection(text: String, callback: ((String?) -> Unit)?)

    fun searchText(keyword: String, callback: ((String?) -> Unit)?)

    fun indent(callback: ((String?) -> Unit)?)

    fun setRecordPlaying(nodeId: String, playing: Boolean, callback: ((String?) -> Unit)?)

    fun loadAllParaStyleFont()

    fun outdent(callback: ((String?) -> Unit)?)

    /**
     * Overloaded by captureContent(format) near the end. Four arguments with a CaptureCallback
     * select this one.
     */
    fun captureContent(isFull: Boolean, width: Int, isDark: Boolean, callback: CaptureCallback)

    fun insertDivider(callback: ((String?) -> Unit)?)

    fun setTopPadding(padding: Int, callback: ((String?) -> Unit)?)

    fun dismissActionMode()

    fun setRichMetricsMapFunction(function: RichMetricsMapFunction)

    fun pasteContent(result: PasteResult, callback: ((String?) -> Unit)?)

    fun setListStyle(style: Int, callback: ((String?) -> Unit)?)

    fun setBackgroundImage(path: String, callback: ((String?) -> Unit)?)

    /**
     * attr comes before nodeId here and in replaceCard, the reverse of calls such as
     * updateRecord(nodeId, attr). Because the types differ, a swap fails to compile rather than
     * misbehaving.
     */
    fun updateCard(attr: CardAttr, nodeId: String, callback: ((String?) -> Unit)?)

    fun updateLinkText(text: String, callback: ((String?) -> Unit)?)

    fun commitInput(content: InputContent, callback: ((String?) -> Unit)?)

    fun onAISummaryStartStop(isStart: Boolean)

    /** The page is told that AI writing runs on it (busy) or has ended. */
    fun setBusy(busy: Boolean)

    /** The page is told that the AI writing menu started a request, and whether the AI kit serves it. */
    fun onAigcMenuInvoked(isAiKit: Boolean)

    fun onResume()

    fun onTipTapMounted()

    /**
     * Returns a Boolean directly, so a caller can check it without waiting on a callback.
     */
    fun isInitialized(): Boolean

    fun setImageDisplayMode(mode: Int, callback: ((String?) -> Unit)?)

    fun replaceCard(attr: CardAttr, nodeId: String, callback: ((String?) -> Unit)?)

    fun setParagraphStyle(style: String, callback: ((String?) -> Unit)?)

    fun performVibrate()

    fun insertHardBreak(callback: ((String?) -> Unit)?)

    fun setViewModelCallback(callback: NoteViewRichEditViewModel.EditorCallback)

    fun getLinkAtCursor(callback: ((String?) -> Unit)?)

    fun insertSummary(text: String, callback: ((String?) -> Unit)?)

    fun setViewMode(mode: Int, callback: ((String?) -> Unit)?)

    fun preloadEditor(callback: ((String?) -> Unit)?)

    /**
     * progress comes before nodeId, unlike most node calls. Their types differ, so swapping them
     * doesn't compile.
     */
    fun updateAttachmentProgress(progress: Int, nodeId: String, callback: AttachmentUpdateCallback)

    fun setFragmentCallback(callback: WVNoteViewEditFragment.EditorEventCallback)

    fun setTaskChecked(nodeId: String, checked: Boolean, callback: ((String?) -> Unit)?)

    fun setOnFocusChangedListener(listener: FocusChangedListener)

    fun removeWebViewTouchEventListener(listener: WebViewTouchEventListener)

    /**
     * Its callback takes a non-null String, unlike the nullable replies of the neighbouring insert
     * calls. It also adds isPreview and source to the usual three flags.
     */
    fun insertPaint(
        info: PaintInfo,
        isNew: Boolean,
        needFocus: Boolean,
        needScroll: Boolean,
        isPreview: Boolean,
        source: String,
        callback: ((String) -> Unit)?
    )

    fun setScrollbarView(scrollbarView: WVScrollbarView)

    fun getHeadingLevel(callback: ((String?) -> Unit)?)

    /**
     * skinId defaults to null ahead of the required isDark. A caller that omits skinId must name
     * isDark, as in setSkin(isDark = true).
     */
    fun setSkin(skinId: String? = null, isDark: Boolean, callback: ((String?) -> Unit)? = null)

    /**
     * The callback type is nested in WVNoteViewEditFragment rather than being a plain lambda.
     */
    fun scrollToElement(nodeId: String, callback: WVNoteViewEditFragment.ScrollToElementCallback)

    fun getParagraphStyleState(callback: ((String?) -> Unit)?)

    fun getTextStyleState(callback: ((String?) -> Unit)?)

    fun insertScheduleCard(attr: ScheduleCardAttr, needFocus: Boolean, callback: ((String?) -> Unit)?)

    fun removeScrollChangedListener(listener: Any)

    fun setOnTextCountChangedListener(listener: TextCountChangedListener)

    fun setDocumentId(id: String, callback: ((String?) -> Unit)?)

    /**
     * Declares JSONException like selectRange; only Java callers must catch it.
     */
    @Throws(JSONException::class)
    fun moveNode(nodeId: String, toIndex: Int, callback: ((String?) -> Unit)?)

    fun setSectionCollapsed(index: Int, collapsed: Boolean, callback: ((String?) -> Unit)?)

    fun loadContent(content: String, callback: ContentLoadCallback)

    /**
     * All three parameters have defaults, so focusAt() with no arguments compiles and uses the
     * declared values.
     */
    fun focusAt(nodeId: String = "", position: Int = -1, callback: ((String?) -> Unit)? = null)

    fun canUndo(callback: ((String?) -> Unit)?)

    /**
     * Declares JSONException; Kotlin callers are not made to handle it.
     */
    @Throws(JSONException::class)
    fun scrollToRange(from: Int, to: Int, callback: ((String?) -> Unit)?)

    fun setBackgroundColor(color: Int)

    fun clearSelection()

    fun setSelectionMode(enabled: Boolean, callback: ((String?) -> Unit)?)

    fun renameAttachment(nodeId: String, name: String, callback: ((String?) -> Unit)?)

    fun canRedo(callback: ((String?) -> Unit)?)

    fun insertCheckItem(text: String, callback: ((String?) -> Unit)?)

    fun toggleBlockquote(callback: ((String?) -> Unit)?, isUserAction: Boolean)

    fun getScrollPosition(callback: ((String?) -> Unit)?)

    /** Tells the page that the editor's scroll state changed (the BounceLayout's idle, dragging or settling). */
    fun onScrollStateChanged(oldState: Int, newState: Int, callback: ((String?) -> Unit)?)

    /**
     * The undo side of canUndo, with canRedo and redo as its counterpart. The callback again
     * precedes the Boolean.
     */
    fun undo(callback: ((String?) -> Unit)?, isUserAction: Boolean)

    fun redo(callback: ((String?) -> Unit)?, isUserAction: Boolean)

    fun updatePaint(nodeId: String, info: PaintInfo, callback: ((String?) -> Unit)?)

    fun getEditorState(callback: ((String?) -> Unit)?)

    fun clearFormat(callback: ((String?) -> Unit)?, isUserAction: Boolean)

    // Calls of the web-view editor fragment (WVNoteViewEditFragment), in the form it makes them.
    // A callback receives the page's reply text.
    val lineHeight: Float
    /**
     * Nullable, so callers must check it or use ?. before reaching the undo manager. lineHeight
     * above has no null case.
     */
    val mUndoManager: UndoManager2?
    fun applyBoolCallback(callback: ((String) -> Any?)?, enabled: Boolean)
    fun applySkinCss(params: SkinCssParams, callback: ((String) -> Any?)?)
    /**
     * This callback is a required (Boolean) -> Unit, not a nullable reply-text lambda.
     */
    fun bindActionListener(attachId: String, callback: (Boolean) -> Unit)
    /**
     * Takes a nullable WebViewContainerCallback, so null is an allowed argument.
     */
    fun bindApiCallback(callback: WebViewContainerCallback?)
    fun dismissKeyboard()
    /**
     * Overloads the two-argument scrollToOffset. Four arguments select this one, and its callback
     * keeps the (String?) -> Unit type of the first group.
     */
    fun scrollToOffset(offset: Int, extraOffset: Int, callback: ((String?) -> Unit)?, scrollToBottom: Boolean)
    fun bindDataHandler(attachId: String, callback: ((String) -> Any?)?)
    fun bindEditorListener(callback: ((String) -> Any?)?)
    fun bindFragmentListener(callback: ((String) -> Any?)?)
    fun bindKeyboardAction(manualStop: Boolean, margin: Int, isAiKit: Boolean, callback: ((String) -> Any?)?)
    fun bindTextEntity(callback: ((String) -> Any?)?)
    fun bindTouchHandler(callback: ((String) -> Any?)?)
    fun bindWebListener(callback: ((String) -> Any?)?)
    /**
     * Returns an Int directly rather than through a callback.
     */
    fun calculateScrollDistance(): Int
    /**
     * keepContent has no default, so every call states whether the content is kept.
     */
    fun destroyWebView(keepContent: Boolean)
    fun evaluateScriptString(attachId: String?, callback: ((String) -> Any?)?)
    fun evaluateWithName(json: String, callback: ((String) -> Any?)?)
    fun exitBlockSelection(callback: ((String) -> Any?)?)
    /**
     * Both parameters default to null. Note that this callback type returns Unit, unlike the Any?
     * callbacks around it.
     */
    fun focusElementDefault(attachId: String? = null, callback: ((String) -> Unit)? = null)
    fun getAlignState(callback: ((String) -> Any?)?)
    fun getBlockCount(callback: ((String) -> Any?)?)
    fun getBoldState(callback: ((String) -> Any?)?)
    fun getCanvasState(callback: ((String) -> Any?)?)
    fun getDocumentState(callback: ((String) -> Any?)?)
    fun getHeight(callback: ((String) -> Any?)?)
    fun getHtmlSnapshot(callback: ((String) -> Any?)?)
    fun getLineAt(offset: Int, callback: ((String) -> Any?)?)
    fun getSelectionStart(callback: ((String) -> Any?)?)
    fun getTitleText(callback: ((String) -> Any?)?)
    fun getWidth(callback: ((String) -> Any?)?)
    fun hideToolbar()
    fun insertAtIndex(height: Int, option: String, callback: ((String) -> Any?)?)
    /**
     * Seven String parameters, three Booleans and a callback mix in one call. Types alone won't
     * catch a swapped text or flag, so named arguments at call sites make the order readable.
     */
    fun insertComplexBlock(
        content: String, isFinish: Boolean, aigcMarkTextByOS: String, previousText: String, nextText: String,
        copyText: String, retryText: String, isAiKit: Boolean, isCacheData: Boolean, callback: ((String) -> Any?)?
    )
    fun insertHtml(attachId: String, callback: ((String) -> Any?)?)
    fun insertImagesInNotAttach(attachment: Attachment, needFocus: Boolean, callback: ((String) -> Any?)?)
    fun insertTimedRange(attachId: String, time: Long, totalDuration: Long, callback: ((String) -> Any?)?)
    /**
     * Answers directly with a Boolean.
     */
    fun isComposing(): Boolean
    fun mediaPause()
    fun mediaPlay(position: Int)
    /**
     * full comes after the callback, so the lambda goes inside the parentheses.
     */
    fun prepareForPrint(callback: ((String) -> Any?)?, full: Boolean)
    fun reloadPage()
    fun runNamedScript(json: String, callback: ((String) -> Any?)?)
    fun scrollToAttachment(attachId: String, callback: ((String) -> Any?)?)
    fun showImageSelectionGuide(attachId: String)
    fun sendIntPairCallback(start: Int, end: Int, callback: ((String) -> Any?)?)
    /**
     * Styles are a read-only Map of String to String, applied under the given selector String.
     */
    fun setAttributes(selector: String, styles: Map<String, String>, callback: ((String) -> Any?)?)
    fun setAutoScroll(enabled: Boolean)
    fun setCaretPosition(scrollY: Int, offset: Int)
    fun setDiffVersionMode(callback: ((String) -> Any?)?, isHighVersion: Boolean)
    /**
     * Takes a nullable listener, as setTouchListener does, so null is an allowed argument.
     */
    fun setDispatchTouchListener(listener: DispatchTouchListener?)
    fun setEditorCaret(position: String)
    fun focus(mode: Int, position: String)
    fun setEntity(callback: ((String) -> Any?)?)
    fun setFontScale(scale: Float, callback: ((String) -> Any?)?)
    fun setImageCallback(callback: ((String) -> Any?)?)
    fun setIntAttribute(attachId: String, value: Int, callback: ((String) -> Any?)?)
    fun setMetaTag(attachId: String, callback: ((String) -> Any?)?)
    fun setNightModeEnabled(callback: ((String) -> Any?)?, enabled: Boolean)
    fun setPadding(padding: Int, callback: ((String) -> Any?)?)
    fun setPageIndex(delta: Int, callback: ((String) -> Any?)?)
    fun setRangeStyle(priority: Int, radius: Int, callback: ((String) -> Any?)?, clear: Boolean)
    fun setReadOnly(readOnly: Boolean)
    fun setSelectable(callback: ((String) -> Any?)?, selectable: Boolean)
    /**
     * The callback defaults to null, so setSelection(start, end) is a valid call.
     */
    fun setSelection(start: Int, end: Int, callback: ((String) -> Any?)? = null)
    fun setSelectionEnabled(attachId: String, enabled: Boolean, callback: ((String) -> Any?)?)
    /**
     * Has no callback parameter of its own. doUseCallBack defaults to true and thumbAttachmentId
     * to null.
     */
    fun setStrikeDefault(thumbAttachmentId: String? = null, doUseCallBack: Boolean = true)
    /**
     * paintId is nullable but has no default, so callers must pass it, even if only as null.
     */
    fun setSummaryVisibleDefault(paintId: String?)
    /** Marks the note's summary ready (or to be retried) in the page. */
    fun setSummaryState(callback: ((String) -> Any?)?, ready: Boolean)
    /** A drag from outside the app has entered the editor's window. */
    fun onDragEnter()
    fun setTabWidth(width: Int, callback: ((String) -> Any?)?)
    fun setTouchListener(listener: TouchEventListener?)
    fun setValueDefault(attachId: String? = null, callback: ((String) -> Unit)? = null)
    fun setWrap(callback: ((String) -> Any?)?, measureTable: Boolean)
    fun updateUiMode(mode: Int, callback: ((String) -> Any?)?)
    /**
     * Returns a Boolean directly.
     */
    fun isUsingTblCore(): Boolean
    fun setScaledDensity(scale: Float, callback: ((String) -> Any?)?)
    fun updateLastPaintEmptyStatus(isEmpty: Boolean, triggerCallback: ((String) -> Any?)?)
    // Calls of the editor's drag and drop helper (WVDragAndDropHelper), in the form it makes them.
    fun setTableCell(x: Int, y: Int, callback: ((String) -> Any?)?)
    fun dragEnter(x: Int, y: Int, callback: ((String) -> Any?)?)
    fun getRangeResult(x: Int, y: Int, callback: ((String) -> Any?)?)
    fun moveBlock(blockData: String, position: Int, callback: ((String) -> Any?)?)
    /**
     * moved follows the callback, so the lambda can't be trailing.
     */
    fun dropFinish(callback: ((String) -> Any?)?, moved: Boolean)
    fun dragEnd(callback: ((String) -> Any?)?)
    /**
     * position is Int?, so null is allowed here as in insertRecord.
     */
    fun insertPair(dragType: String, attachId: String, position: Int?, callback: ((String) -> Any?)?)
    fun getContentWidth(callback: ((String) -> Any?)?)
    // Calls of the text selection menu (WVTextActionModeCallbackNew), in the form it makes them.
    fun setChromeClient(callback: ((String) -> Any?)?)
    fun setHidden(callback: ((String) -> Any?)?, enabled: Boolean)
    fun setCurrentText(type: String?, callback: ((String) -> Any?)?)
    fun setBackground(type: String?, callback: ((String) -> Any?)?)
    fun insertFormula(lineStyle: String, type: String?, callback: ((String) -> Any?)?)
    fun sendMessage(json: String, callback: ((String) -> Any?)?)
    fun getContentSize(callback: ((String) -> Any?)?)
    fun getTextColor(callback: ((String) -> Any?)?)
    fun getItalicState(callback: ((String) -> Any?)?)
    fun focusElement(selector: String?, callback: ((String) -> Any?)?)
    fun setValue(value: String?, callback: ((String) -> Any?)?)
    fun getVisibleRange(callback: ((String) -> Any?)?)
    // Calls of the slash format menu (RichTextFormatOptionMenuManager): each applies a style to the
    // text typed after the slash, which the page then removes.
    fun insertLink(styleType: String, query: String?, removeQuery: Boolean)
    /**
     * query is nullable in each slash-menu call below, while the flags and callback keep fixed
     * positions.
     */
    fun setHighlightEnabled(query: String?, enabled: Boolean, callback: ((String) -> Any?)?)
    fun setCheckedState(query: String?, checked: Boolean, callback: ((String) -> Any?)?)
    fun setLinkTarget(query: String?, enabled: Boolean, callback: ((String) -> Any?)?)
    fun setStyleText(query: String?, enabled: Boolean, callback: ((String) -> Any?)?)
    fun runJsCallback(query: String?, callback: ((String) -> Any?)?)
    fun setEditable(query: String?, enabled: Boolean, callback: ((String) -> Any?)?)
    /**
     * Has no callback, like insertLink(styleType, query, removeQuery) at the top of this group.
     */
    fun insertTextSpan(align: String, query: String?)
    fun setLinkPopupEnabled(query: String?, callback: ((String) -> Any?)?)
    fun replaceHtml(lineStyle: String, query: String?, callback: ((String) -> Any?)?)
    // Calls of the rich-text tool bar (RichToolbarItemClickListenerImpl) that the methods above
    // don't cover: a null colour or style clears it.
    fun setBulletList(callback: ((String) -> Any?)?, enabled: Boolean, listStyle: String?)
    fun setOrderedList(callback: ((String) -> Any?)?, enabled: Boolean, listStyle: String?)
    fun setTaskList(callback: ((String) -> Any?)?, enabled: Boolean, listStyle: String?)
    fun setBlockQuote(callback: ((String) -> Any?)?, enabled: Boolean, style: String?)
    /**
     * Unlike its list neighbours, it takes no style argument.
     */
    fun setBulletDashList(callback: ((String) -> Any?)?, enabled: Boolean)
    fun setTextColorType(colorType: String?, callback: ((String) -> Any?)?)
    fun setUnderline(lineType: String, colorType: String?, callback: ((String) -> Any?)?)
    fun setTextHighlight(colorType: String?, callback: ((String) -> Any?)?)
    /**
     * Takes an Int size, whereas setFontSize in the first group takes a Float.
     */
    fun setTextSize(textSize: Int, callback: ((String) -> Any?)?)
    /**
     * Has no callback, so nothing comes back through this call.
     */
    fun setTitleStyle(style: String, isActive: Boolean)
    fun setBodyText(callback: ((String) -> Any?)?, isActive: Boolean, style: String?)
    fun addHorizontalRule(style: String?, text: String?, callback: ((String) -> Any?)?)
    fun loadFontList(fontListJson: String, callback: ((String) -> Any?)?)
    fun loadParaStyleCssList(css: String, callback: ((String) -> Any?)?)
    // Calls of the attachment helpers (WVAttachmentUtils), in the form they make them.
    fun bindVideoAction(videoData: VideoData, isRestoreEditor: Boolean, isResize: Boolean, callBack: ((String) -> Unit)?)
    /**
     * Accepts any read-only List of PaintInfo, unlike insertImages, which requires an ArrayList.
     */
    fun insertList(attachId: String, paints: List<PaintInfo>, callback: ((String) -> Unit)?)
    /**
     * Three String ids and a thumbnail follow one another, so only the order keeps them apart.
     */
    fun replaceTextRange(associateAttachmentId: String, attachmentId: String, thumbnail: String, callback: ((String) -> Unit)?)
    // Calls of the in-note search (WVSearchOperationController): the page searches the terms and
    // the paint texts, moves between matches, and lists the paint blocks' attachment ids (a JSON
    // array).
    fun startSearch(data: WebViewSearchData, callback: ((String) -> Unit)?)
    fun searchPrevious(callback: ((String) -> Unit)?)
    fun searchNext(callback: ((String) -> Unit)?)
    fun getPaintAttachmentIds(callback: ((String) -> Unit)?)
    // Calls of the screen capture and scroll bar helpers (WVCaptureScreenHelper, WVScrollBarHelper).
    fun setToolbarEnabled(callback: ((String) -> Unit)?, enabled: Boolean)
    fun getEditorsHeight(callback: ((String) -> Unit)?)
    /**
     * Returns nothing and takes no callback.
     */
    fun setScrollbarColorMode(mode: Int)
    // The table colour panel's choice for the selected cells (TableColorPanelItemClickListenerImpl).
    fun setTableColorType(colorType: String, callback: ((String) -> Unit)?)
    // The OCR hint text of the adapter (WVAdapter): shown at the caret, then removed.
    fun insertHintText(hint: String, callback: ((String) -> Unit)?)
    fun removeHintText()
    // The skin window's paint background (SkinItemClickListener) and the picture capture
    // (WVNoteViewEditFragmentPictureCaptureCallback): the page lists the selected paints' ids (a
    // JSON object with attachIds), sets their background, restores itself after a capture and hears
    // how the capture ended.
    fun getSelectedPaintAttachIds(callback: ((String) -> Unit)?)
    fun setSelectedPaintBackground(backgroundType: String, callback: ((String) -> Unit)?)
    /**
     * isFull follows the callback, so the lambda must go inside the parentheses.
     */
    fun restoreAfterCapture(callback: ((String) -> Unit)?, isFull: Boolean)
    /**
     * The capture result is passed as a plain Int.
     */
    fun notifyCaptureResult(result: Int, callback: ((String) -> Unit)?)
    // A record card's playable state (WVNoteViewEditAudioPlayHelper: a removed record comes back).
    fun setRecordDisabled(attachId: String, disabled: Boolean, callback: ((String) -> Unit)?)
    // The editor screen's in-note search panel (WVNoteViewEditFragment): [panel] gives the search
    // controller, made on first use.
    fun bindSearchPanel(panel: () -> Any?)
    // Back from the AI detail page (WVNoteViewEditFragment): with a result the page captures its
    // content again in [format] ("md": markdown); without one it removes the AI writing block.
    fun captureContent(format: String)
    /**
     * Takes no arguments and reports nothing back.
     */
    fun removeWriteInfo()
}
