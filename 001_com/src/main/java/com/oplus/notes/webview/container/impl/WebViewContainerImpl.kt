/*
 * Bridges the note editor screen to the rich-text page in a WVJBWebView: most Kotlin calls become
 * one named handler call whose arguments args packs into a JSON object, and a reply, if the caller
 * wants one, is passed back as a plain string. createWebView has to run first, because it takes a
 * WebViewProxy from the cache or makes one, and it places the proxy's view in the screen's
 * container. recycleWebView clears that proxy and hands it back to the cache or destroys it. The
 * mount flag is set by onTipTapMounted and cleared on reload and recycle. Listeners that carry no
 * command are held by name in one map.
 */
package com.oplus.notes.webview.container.impl

import android.content.Context
import android.content.MutableContextWrapper
import android.view.ContextThemeWrapper
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.gson.Gson
import com.ixlalor.note.R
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
import com.nearme.note.activity.richedit.webview.WVCaptureScreenHelper.CaptureCallback
import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment
import com.nearme.note.activity.richedit.webview.WebViewTouchEventListener
import com.nearme.note.newpaint.BlockContentWidthCallback
import com.nearme.note.util.Injector
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.repo.note.entity.CardAttr
import com.oplus.note.view.WVScrollbarView
import com.oplus.notes.webview.cache.api.WebViewProxyCacheApi
import com.oplus.notes.webview.container.EditorInitParams
import com.oplus.notes.webview.container.WebViewSearchData
import com.oplus.notes.webview.container.api.*
import com.oplus.notes.webview.container.api.touchevent.DispatchTouchListener
import com.oplus.notes.webview.container.api.touchevent.TouchEventListener
import com.oplus.notes.webview.container.web.AigcRewriteCallback
import com.oplus.notes.webview.container.web.BounceLayout
import com.oplus.notes.webview.container.web.WVJBWebView
import com.oplus.notes.webview.container.web.WebViewProxy
import com.oplus.notes.webview.data.BasicCssParams
import com.oplus.notes.webview.data.SkinCssParams
import com.oplus.notes.webview.data.TiptapContentInfo
import com.oplus.notes.webview.data.TransformInfo
import com.oplus.notes.webview.data.clipboard.PasteResult
import com.oplus.notes.webviewcoverpaint.data.CaptureElementInfo
import org.json.JSONArray
import org.json.JSONObject

/**
 * The rich-text editor's [NoteWebViewBridge] over one [WebViewProxy] and its [WVJBWebView]: each
 * command goes to the editor page as the handler "call<Command>FromJava" with its arguments as a
 * JSON object, queued until the page's editor has mounted, and the page's reply reaches the
 * command's callback. The view comes from the proxy cache where one is registered. Commands sent
 * before createWebView or after onDestroy are dropped.
 */
class WebViewContainerImpl : NoteWebViewBridge {

    /**
     * The one proxy behind all commands. It is null before createWebView and after recycleWebView,
     * and while it is null, send drops each command after logging it.
     */
    private var webViewProxy: WebViewProxy? = null
    /**
     * Read again through the proxy on each access, so that after a recycle or a new createWebView
     * every command reaches the current view or none at all.
     */
    private val webView: WVJBWebView?
        get() = webViewProxy?.webView
    /**
     * Turns argument objects into JSON text for toJsonValue. With its default settings it leaves
     * out fields whose value is null.
     */
    private val gson = Gson()
    /**
     * Holds the last scale given to setTextScale, starting at 1. getTextScale and lineHeight both
     * return it without asking the page.
     */
    private var textScale = 1F
    /**
     * Becomes true only in onTipTapMounted. reloadPage and recycleWebView set it back to false,
     * because a fresh page or a different proxy has to mount its editor again before isInitialized
     * can report it.
     */
    private var tipTapMounted = false
    /**
     * Holds the scrollbar view that setScrollbarView hands in; the latest call replaces the
     * earlier one.
     */
    private var scrollbarView: WVScrollbarView? = null

    // Listeners and callbacks handed in by the editor screen, by what they listen to.
    private val listeners = HashMap<String, Any>()

    /**
     * Returns the same stored value as getTextScale.
     */
    override val lineHeight: Float
        get() = textScale

    /**
     * Built on first access and then kept for the life of this container. The undo manager is
     * given this container, so its undo and redo requests go through the same proxy as every other
     * command.
     */
    override val mUndoManager: UndoManager2? by lazy {
        WebViewUndoManagerImpl().also { it.setWebViewContainer(this) }
    }

    /**
     * The single path from a Kotlin command to the page. handlerName is the page-side handler,
     * data is the JSON text from args or null, and callback, if not null, gets the page's reply as
     * a String. When no view is present the command is only logged, and the callback is never
     * called.
     */
    private fun send(handlerName: String, data: String?, callback: ((String) -> Any?)?) {
        val view = webView
        if (view == null) {
            NoteLoggers.untitledLogger.d(TAG, "$handlerName dropped: no web view, this:$this")
            return
        }
        // Wraps the Kotlin lambda in the StringCallback interface that the view takes. A null
        // callback stays null, so a fire-and-forget command passes no reply handler.
        val reply = callback?.let { cb ->
            object : StringCallback {
                override fun accept(t: String) {
                    cb(t)
                }
            }
        }
        // Named arguments keep the callback, handler name and data in their intended slots. This
        // matters because createWebView calls another callHandler form that takes positional
        // arguments.
        view.callHandler(callback = reply, handlerName = handlerName, data = data)
    }

    /**
     * Builds the argument object from name-value pairs. For example, args("from" to 3, "to" to 8)
     * gives {"from":3,"to":8}, while args() with no pairs gives {}. If a name is repeated, the
     * later put replaces the earlier value.
     */
    private fun args(vararg pairs: Pair<String, Any?>): String {
        val json = JSONObject()
        for ((key, value) in pairs) {
            // A null value becomes JSONObject.NULL. Passing a plain null to put would drop the
            // key, but NULL keeps it, so ("position" to null) arrives as "position":null.
            json.put(key, toJsonValue(value))
        }
        return json.toString()
    }

    /**
     * Picks the JSON form of each value. JSON types and their Kotlin equivalents pass through as
     * they are, a Map goes through org.json's map constructor, a Collection is written by Gson and
     * parsed as a JSONArray, and any other object is written by Gson and parsed as a JSONObject. A
     * value whose Gson form is not an object makes JSONObject throw JSONException. A Float or
     * Double that is NaN or infinite also makes put throw.
     */
    private fun toJsonValue(value: Any?): Any = when (value) {
        // JSONObject.NULL is the org.json marker for an explicit null, which is what keeps the key
        // present in the output.
        null -> JSONObject.NULL
        is String, is Number, is Boolean, is JSONObject, is JSONArray -> value
        is Map<*, *> -> JSONObject(value)
        is Collection<*> -> JSONArray(gson.toJson(value))
        else -> JSONObject(gson.toJson(value))
    }

    /**
     * Places the editor's web view in [container] at index 0 with [layoutParams] and returns it.
     * When a width is already known from an earlier layout, it copies that width into layoutParams
     * and anchorView. The caller must hold on to the returned view, because later commands reach
     * it only through the proxy stored here.
     */
    override fun createWebView(
        context: Context,
        container: BounceLayout,
        layoutParams: ConstraintLayout.LayoutParams,
        anchorView: View
    ): WVJBWebView {
        // This is null when no cache implementation has been injected. Both the choice of proxy
        // here and the attach step further down depend on that.
        val cache = Injector.injectFactory<WebViewProxyCacheApi>()
        // A proxy from the cache may already hold a loaded page. Without a cache, a new proxy is
        // made around a MutableContextWrapper, whose base context can be swapped later, and that
        // wrapper sits over the WebView theme applied to [context].
        val proxy = cache?.acquireProxy(context) ?: WebViewProxy(
            WebViewProxy.ContextHolder(MutableContextWrapper(ContextThemeWrapper(context, R.style.AppTheme_DayNight_WebView)))
        )
        // The proxy is stored before its view is checked. So if the check throws, the proxy is
        // still known, and a later onDestroy or destroyWebView can recycle it.
        webViewProxy = proxy
        // A proxy without a view cannot serve any command, so the method throws rather than
        // returning a half-ready container.
        val view = proxy.webView ?: throw IllegalStateException("WebView not created")
        // A cached view that was laid out before keeps its width, so the first frame does not
        // lay out at another size.
        if (view.measuredWidth != 0) {
            // A view laid out earlier reports a non-zero measuredWidth, for example 1080. Both the
            // container's params and the anchor get that width. A new view measures 0, so its
            // layout widths stay as the caller set them.
            layoutParams.width = view.measuredWidth
            // The safe call leaves the anchor as it is when it has no layout params yet.
            anchorView.layoutParams?.width = view.measuredWidth
        }
        (view.parent as? android.view.ViewGroup)?.removeView(view)
        // ViewGroup.addView throws IllegalStateException for a child that still has a parent. That
        // is why a cached view is first removed from the container it was last in. Index 0 puts
        // the web view under the container's other children in drawing order.
        container.addView(view, 0, layoutParams)
        if (cache == null) {
            // A proxy made here attaches the editor once the page's app has mounted, as the cache
            // does for the proxies it makes.
            view.callHandler(0, null, "callAttachTipTapFromJava", "true", listOf(APP_VUE_MOUNTED))
        }
        // The proxy loads the editor page itself while caching is on.
        if (!WebViewProxyCacheApi.DebugFlags.webViewCacheEnabled) {
            // The page is loaded here only when the cache debug flag is off.
            proxy.loadIndexPage()
        }
        // The proxy's identity is logged so that a view taken from the cache can be told apart
        // from a newly made one.
        NoteLoggers.untitledLogger.d(TAG, "createWebView: proxy=$proxy")
        // The same view that the webView property now reaches through the proxy.
        return view
    }

    /**
     * Detaches this container from its proxy. The field and the mount flag are cleared first, so
     * commands sent afterwards are dropped by send. With a cache and no force, the proxy is
     * recycled with false and handed back to the cache. Otherwise it is recycled with true and not
     * kept. A second call finds no proxy and does nothing.
     */
    private fun recycleWebView(forceDestroy: Boolean) {
        val proxy = webViewProxy ?: return
        webViewProxy = null
        tipTapMounted = false
        val cache = Injector.injectFactory<WebViewProxyCacheApi>()
        // Without an injected cache there is nowhere to return the proxy to, so that case takes
        // the same branch as a forced destroy.
        if (cache != null && !forceDestroy) {
            proxy.recycle(false)
            cache.recycleProxy(proxy)
        } else {
            proxy.recycle(true)
        }
    }

    /**
     * Forwards the host screen's pause to the view. It does nothing before createWebView or after
     * recycling.
     */
    override fun onPause() {
        webView?.onPause()
    }

    /**
     * Forwards the host screen's resume to the view, so it should be paired with the onPause
     * above.
     */
    override fun onResume() {
        webView?.onResume()
    }

    /**
     * Never forces a destroy, so when a cache exists the proxy goes back to it for the next
     * editor.
     */
    override fun onDestroy() {
        recycleWebView(false)
    }

    /**
     * The adapter's clearCursorVisible (posted at every resume and stop) lets the editor's focus go and then asks the
     * same page for its snapshot, so the page stays: the focus is cleared as the cover-paint adapter does at that step.
     */
    override fun release() = clearFocus(null, null)

    /**
     * keepContent = true recycles without force, just as onDestroy does. keepContent = false
     * forces the branch that does not return the proxy to the cache.
     */
    override fun destroyWebView(keepContent: Boolean) {
        recycleWebView(!keepContent)
    }

    /**
     * The flag is cleared before the reload starts, so isInitialized reports false until the new
     * page's editor calls onTipTapMounted again.
     */
    override fun reloadPage() {
        // If this were left set, callers could send commands that depend on the editor while the
        // page is still loading.
        tipTapMounted = false
        webViewProxy?.loadIndexPage()
    }

    /**
     * Called once the page reports that its editor has mounted. It sets the flag first and then
     * asks the view to dispatch the messages it holds under the TIPTAP_MOUNTED name.
     */
    override fun onTipTapMounted() {
        tipTapMounted = true
        webView?.dispatchPendingMessages(TIPTAP_MOUNTED)
    }

    /**
     * Reflects only the mount flag, so it stays false from createWebView until the page's mount
     * report arrives.
     */
    override fun isInitialized(): Boolean = tipTapMounted

    /**
     * Returns false when no view is attached; the == true comparison turns a null into false.
     */
    override fun isUsingTblCore(): Boolean = webView?.isUsingTBLWebView == true

    override fun isComposing(): Boolean = isUsingTblCore()

    /**
     * The view's current vertical scroll in pixels, or 0 without a view. The page is not asked for
     * this value.
     */
    override fun calculateScrollDistance(): Int = webView?.scrollY ?: 0

    override fun getTextScale(): Float = textScale

    /**
     * The scale is stored even when no view is present, so getTextScale still returns it. The page
     * gets the bare number as text, for example 1.25f becomes "1.25", and not a JSON object as
     * most commands send.
     */
    override fun setTextScale(scale: Float) {
        textScale = scale
        send("callSetEditorScaleFromJava", scale.toString(), null)
    }

    /**
     * Replaces the editor content through the proxy's initContent with append set to false, and
     * not through send. Without a proxy the call does nothing, logs nothing, and calls neither
     * callback.
     */
    override fun setTiptapContent(
        content: TiptapContentInfo,
        onResult: ((Boolean) -> Unit)?,
        callback: ((String?) -> Unit)?
    ) {
        webViewProxy?.initContent(content, false, onResult, callback)
    }

    /**
     * Uses the same proxy path with append set to true, so content is added to what the editor
     * holds. It passes no result callback.
     */
    override fun appendTiptapContent(content: TiptapContentInfo, callback: ((String?) -> Unit)?) {
        webViewProxy?.initContent(content, true, null, callback)
    }

    /**
     * Sets the color on the native view itself. The page's own styles are not changed by this.
     */
    override fun setBackgroundColor(color: Int) {
        webView?.setBackgroundColor(color)
    }

    /**
     * Scrolls the native view by the given pixel deltas, with no message to the page.
     * calculateScrollDistance then reads the new scrollY.
     */
    override fun scrollBy(dx: Int, dy: Int) {
        webView?.scrollBy(dx, dy)
    }

    /**
     * The selection is cleared through the proxy, so this does nothing before createWebView.
     */
    override fun clearSelection() {
        webViewProxy?.clearWebSelection()
    }

    override fun performVibrate() {
        webViewProxy?.vibrate()
    }

    /**
     * Finishing the view's action mode closes the text selection menu; when no action mode is
     * open, nothing happens.
     */
    override fun dismissActionMode() {
        webView?.actionMode?.finish()
    }

    /**
     * Passing null removes the listener on the current view. A view that createWebView attaches
     * later does not get the listener again.
     */
    override fun setDispatchTouchListener(listener: DispatchTouchListener?) {
        webView?.dispatchTouchEventListener = listener
    }

    /**
     * Writes the same view field as addWebViewTouchEventListener, so whichever of the two is
     * called last decides the listener.
     */
    override fun setTouchListener(listener: TouchEventListener?) {
        webView?.interceptTouchEventListener = listener
    }

    /**
     * Replaces the intercept listener outright, since the view keeps one listener in that field.
     */
    override fun addWebViewTouchEventListener(listener: WebViewTouchEventListener) {
        webView?.interceptTouchEventListener = listener
    }

    /**
     * Clears the field only when it still holds this same instance, checked by identity. If
     * another listener has been set since, it stays in place.
     */
    override fun removeWebViewTouchEventListener(listener: WebViewTouchEventListener) {
        val view = webView ?: return
        if (view.interceptTouchEventListener === listener) {
            view.interceptTouchEventListener = null
        }
    }

    /**
     * Only ScrollListener2 objects are added to the view's list; any other object is ignored
     * without notice.
     */
    override fun addScrollChangedListener(listener: Any) {
        (listener as? ScrollListener2)?.let { webView?.scrollListeners?.add(it) }
    }

    /**
     * Follows the same cast rule as adding, so an object that is not a ScrollListener2 is never
     * removed because it was never added.
     */
    override fun removeScrollChangedListener(listener: Any) {
        (listener as? ScrollListener2)?.let { webView?.scrollListeners?.remove(it) }
    }

    /**
     * The latest scrollbar view replaces the earlier one.
     */
    override fun setScrollbarView(scrollbarView: WVScrollbarView) {
        this.scrollbarView = scrollbarView
    }

    /**
     * Each setter for a listener stores it under a fixed name, so a second call replaces the
     * first, and nothing is sent to the page.
     */
    override fun setRichDataMapFunction(function: RichDataMapFunction) {
        listeners["RichDataMapFunction"] = function
    }

    override fun setRichMetricsMapFunction(function: RichMetricsMapFunction) {
        listeners["RichMetricsMapFunction"] = function
    }

    override fun setAigcSummaryCallback(callback: AigcSummaryCallback) {
        listeners["AigcSummaryCallback"] = callback
    }

    /**
     * Asks the page for the width of block content, and the page's reply goes to [callback].
     */
    override fun setBlockContentWidthCallback(callback: BlockContentWidthCallback) {
        send("callGetBlockContentWidthFromJava", null, callback)
    }

    /**
     * The text goes as {"text":...}. The page's reply string is passed unchanged to the callback's
     * accept.
     */
    override fun startAigcRewrite(text: String, callback: AigcRewriteCallback) {
        send("callStartAigcRewriteFromJava", args("text" to text)) { callback.accept(it) }
    }

    /**
     * Only the fact that a reply came is used: any reply calls onCaptureFinish, and the reply text
     * is not passed on.
     */
    override fun captureContent(isFull: Boolean, width: Int, isDark: Boolean, callback: CaptureCallback) {
        send("callCaptureContentFromJava", args("isFull" to isFull, "width" to width, "isDark" to isDark)) {
            callback.onCaptureFinish()
        }
    }

    /**
     * The reply is read with Kotlin's String.toBoolean, which is true only for "true" in any
     * letter case. For example, "TRUE" gives true, but "1" or "yes" give false.
     */
    override fun bindActionListener(attachId: String, callback: (Boolean) -> Unit) {
        send("callBindActionListenerFromJava", args("attachId" to attachId)) { callback(it.toBoolean()) }
    }

    /**
     * On the page's reply, callback gets the reply text first and onComplete runs after it.
     * Without a view neither runs.
     */
    override fun replaceImage(
        nodeId: String,
        info: ImageInfo,
        needFocus: Boolean,
        callback: ((String?) -> Unit)?,
        onComplete: (() -> Unit)?
    ) {
        // info is written by Gson into a nested JSON object under "info", next to the node id and
        // the focus flag.
        send("callReplaceImageFromJava", args("nodeId" to nodeId, "info" to info, "needFocus" to needFocus)) {
            callback?.invoke(it)
            onComplete?.invoke()
        }
    }

    /**
     * isUserAction goes with the toggle, so the page can tell a tap on the tool bar apart from a
     * change made by code.
     */
    override fun toggleBold(callback: ((String?) -> Unit)?, isUserAction: Boolean) {
        send("callToggleBoldFromJava", args("isUserAction" to isUserAction), callback)
    }

    /**
     * attrs is already a JSONObject, so toJsonValue passes it through as a nested object and does
     * not write it out again as text.
     */
    override fun updateElementAttrs(attrs: JSONObject, callback: ((String?) -> Unit)?) {
        send("callUpdateElementAttrsFromJava", args("attrs" to attrs), callback)
    }

    /**
     * from and to are editor positions, sent as numbers, for example {"from":3,"to":8}.
     */
    override fun selectRange(from: Int, to: Int, callback: ((String?) -> Unit)?) {
        send("callSelectRangeFromJava", args("from" to from, "to" to to), callback)
    }

    /**
     * The text is passed unchanged; any JSON escaping is done by org.json.
     */
    override fun insertText(text: String, callback: ((String?) -> Unit)?) {
        send("callInsertTextFromJava", args("text" to text), callback)
    }

    override fun setTextSelection(from: Int, to: Int, callback: ((String?) -> Unit)?) {
        send("callSetTextSelectionFromJava", args("from" to from, "to" to to), callback)
    }

    override fun setHtml(html: String, isInit: Boolean, callback: SetHtmlCallback) {
        send("callSetHtmlFromJava", args("html" to html, "isInit" to isInit), null)
    }

    override fun setSearchResultListener(listener: SearchResultListener) {
        listeners["SearchResultListener"] = listener
    }

    /**
     * Sends both strings under their own keys. The page's reply goes to [callback].
     */
    override fun replaceText(search: String, replacement: String, callback: ((String?) -> Unit)?) {
        send("callReplaceTextFromJava", args("search" to search, "replacement" to replacement), callback)
    }

    override fun insertHtmlContent(html: String, callback: ((String?) -> Unit)?) {
        send("callInsertHtmlContentFromJava", args("html" to html), callback)
    }

    /**
     * All seven card fields go flat in one object, with width and height as numbers.
     */
    override fun insertWebCard(url: String, title: String, description: String, iconUrl: String, source: String, width: Int, height: Int, callback: ((String?) -> Unit)?) {
        send("callInsertWebCardFromJava", args("url" to url, "title" to title, "description" to description, "iconUrl" to iconUrl, "source" to source, "width" to width, "height" to height), callback)
    }

    override fun setFontSize(size: Float, callback: ((String?) -> Unit)?) {
        send("callSetFontSizeFromJava", args("size" to size), callback)
    }

    override fun getHtml(callback: ((String?) -> Unit)?) {
        send("callGetHtmlFromJava", null, callback)
    }

    /**
     * attr is written by Gson, while a null position arrives as "position":null instead of being
     * left out.
     */
    override fun insertRecord(attr: RecordAttr, isNew: Boolean, needFocus: Boolean, needScroll: Boolean, position: Int?, callback: ((String?) -> Unit)?) {
        send("callInsertRecordFromJava", args("attr" to attr, "isNew" to isNew, "needFocus" to needFocus, "needScroll" to needScroll, "position" to position), callback)
    }

    override fun getNodeAttrs(nodeId: String, callback: NodeAttrsCallback) {
        send("callGetNodeAttrsFromJava", args("nodeId" to nodeId), null)
    }

    override fun updateSummaryContent(content: String, isFinished: Boolean, callback: ((String?) -> Unit)?) {
        send("callUpdateSummaryContentFromJava", args("content" to content, "isFinished" to isFinished), callback)
    }

    override fun updateFileCard(nodeId: String, data: FileCardData, callback: FileCardUpdateCallback) {
        send("callUpdateFileCardFromJava", args("nodeId" to nodeId, "data" to data), null)
    }

    override fun insertVideo(data: VideoData, isNew: Boolean, needFocus: Boolean, needScroll: Boolean, callback: ((String?) -> Unit)?) {
        send("callInsertVideoFromJava", args("data" to data, "isNew" to isNew, "needFocus" to needFocus, "needScroll" to needScroll), callback)
    }

    /**
     * The list goes through Gson into a JSONArray, so each CaptureElementInfo becomes one element
     * object.
     */
    override fun captureElements(elements: List<CaptureElementInfo>, callback: ((String?) -> Unit)?) {
        send("callCaptureElementsFromJava", args("elements" to elements), callback)
    }

    /**
     * The map goes through org.json's map constructor. Because the values are Strings, every
     * attribute arrives as a JSON string.
     */
    override fun setNodeAttributes(nodeId: String, attrs: Map<String, String>, callback: ((String?) -> Unit)?) {
        send("callSetNodeAttributesFromJava", args("nodeId" to nodeId, "attrs" to attrs), callback)
    }

    override fun updateImage(nodeId: String, info: ImageInfo, callback: ((String?) -> Unit)?) {
        send("callUpdateImageFromJava", args("nodeId" to nodeId, "info" to info), callback)
    }

    override fun updateVideo(nodeId: String, data: VideoData, callback: ((String?) -> Unit)?) {
        send("callUpdateVideoFromJava", args("nodeId" to nodeId, "data" to data), callback)
    }

    override fun insertTextAt(text: String, position: Int, callback: ((String?) -> Unit)?) {
        send("callInsertTextAtFromJava", args("text" to text, "position" to position), callback)
    }

    override fun insertContactCard(attr: ContactCardAttr, needFocus: Boolean, callback: ((String?) -> Unit)?) {
        send("callInsertContactCardFromJava", args("attr" to attr, "needFocus" to needFocus), callback)
    }

    override fun insertFileCard(data: FileCardData, isNew: Boolean, needFocus: Boolean, needScroll: Boolean, callback: ((String?) -> Unit)?) {
        send("callInsertFileCardFromJava", args("data" to data, "isNew" to isNew, "needFocus" to needFocus, "needScroll" to needScroll), callback)
    }

    override fun updateNodeAttr(nodeId: String, value: String, callback: ((String?) -> Unit)?) {
        send("callUpdateNodeAttrFromJava", args("nodeId" to nodeId, "value" to value), callback)
    }

    override fun insertCodeBlock(code: String, callback: ((String?) -> Unit)?) {
        send("callInsertCodeBlockFromJava", args("code" to code), callback)
    }

    override fun setTitle(title: String, callback: ((String?) -> Unit)?) {
        send("callSetTitleFromJava", args("title" to title), callback)
    }

    override fun getPlainText(callback: ((String?) -> Unit)?) {
        send("callGetPlainTextFromJava", null, callback)
    }

    override fun toggleItalic(callback: ((String?) -> Unit)?, isUserAction: Boolean) {
        send("callToggleItalicFromJava", args("isUserAction" to isUserAction), callback)
    }

    /**
     * Expects no reply. The page gets {"editable":true} or {"editable":false}.
     */
    override fun setEditable(editable: Boolean) {
        send("callSetEditableFromJava", args("editable" to editable), null)
    }

    override fun setOnContentChangedListener(listener: ContentChangedListener) {
        listeners["OnContentChangedListener"] = listener
    }

    /**
     * A null position is sent as an explicit JSON null.
     */
    override fun focusEditor(position: String?, callback: ((String?) -> Unit)?) {
        send("callFocusEditorFromJava", args("position" to position), callback)
    }

    override fun getSelectedText(callback: ((String?) -> Unit)?) {
        send("callGetSelectedTextFromJava", null, callback)
    }

    override fun setDarkMode(isDark: Boolean) {
        send("callSetDarkModeFromJava", args("isDark" to isDark), null)
    }

    /**
     * EditorInitParams declares no fields, so Gson writes it as {} and the page gets
     * {"params":{}}.
     */
    override fun initEditor(params: EditorInitParams, callback: ((String?) -> Unit)?) {
        send("callInitEditorFromJava", args("params" to params), callback)
    }

    override fun getSelectionInfo(callback: ((String?) -> Unit)?) {
        send("callGetSelectionInfoFromJava", null, callback)
    }

    /**
     * matchCase goes with the search and replacement strings, so the page can choose between an
     * exact match and a case-free one.
     */
    override fun replaceAllText(search: String, replacement: String, callback: ((String?) -> Unit)?, matchCase: Boolean) {
        send("callReplaceAllTextFromJava", args("search" to search, "replacement" to replacement, "matchCase" to matchCase), callback)
    }

    override fun setIndentLevel(level: Int, callback: ((String?) -> Unit)?) {
        send("callSetIndentLevelFromJava", args("level" to level), callback)
    }

    override fun getTitle(callback: ((String?) -> Unit)?) {
        send("callGetTitleFromJava", null, callback)
    }

    override fun setBasicCss(params: BasicCssParams, callback: ((String?) -> Unit)?) {
        send("callSetBasicCssParamsFromJava", args("params" to params), callback)
    }

    override fun showSummaryStreamTip(params: SummaryStreamTipParams, callback: ((String?) -> Unit)?) {
        send("callShowSummaryStreamTipFromJava", args("params" to params), callback)
    }

    override fun getContentJson(callback: ((String?) -> Unit)?) {
        send("callGetContentJsonFromJava", null, callback)
    }

    override fun setTextColor(color: String, callback: ((String?) -> Unit)?) {
        send("callSetTextColorFromJava", args("color" to color), callback)
    }

    override fun setHighlightColor(color: String, callback: ((String?) -> Unit)?) {
        send("callSetHighlightColorFromJava", args("color" to color), callback)
    }

    override fun setAttachmentLoading(nodeId: String, loading: Boolean, callback: ((String?) -> Unit)?) {
        send("callSetAttachmentLoadingFromJava", args("nodeId" to nodeId, "loading" to loading), callback)
    }

    override fun getWordCount(callback: ((String?) -> Unit)?) {
        send("callGetWordCountFromJava", null, callback)
    }

    /**
     * Sends no data and expects no reply.
     */
    override fun clearSearchHighlight() {
        send("callClearSearchHighlightFromJava", null, null)
    }

    override fun setImageSelected(nodeId: String, selected: Boolean, callback: ((String?) -> Unit)?) {
        send("callSetImageSelectedFromJava", args("nodeId" to nodeId, "selected" to selected), callback)
    }

    override fun setSearchMode(enabled: Boolean) {
        send("callSetSearchModeFromJava", args("enabled" to enabled), null)
    }

    override fun setSelectionAndFocus(from: Int, to: Int, callback: ((String?) -> Unit)?, focus: Boolean) {
        send("callSetSelectionAndFocusFromJava", args("from" to from, "to" to to, "focus" to focus), callback)
    }

    override fun insertLinkWithText(url: String, text: String, callback: ((String?) -> Unit)?) {
        send("callInsertLinkWithTextFromJava", args("url" to url, "text" to text), callback)
    }

    override fun getActiveMarks(callback: ((String?) -> Unit)?) {
        send("callGetActiveMarksFromJava", null, callback)
    }

    /**
     * The index goes as a number, and the page's reply is handed to the AIGC content callback.
     */
    override fun getAigcContent(index: Int, callback: AigcContentCallback) {
        send("callGetAigcContentFromJava", args("index" to index), callback)
    }

    override fun getAttachmentList(callback: ((String?) -> Unit)?) {
        send("callGetAttachmentListFromJava", null, callback)
    }

    override fun insertPlainText(text: String, moveCursor: Boolean, callback: ((String?) -> Unit)?) {
        send("callInsertPlainTextFromJava", args("text" to text, "moveCursor" to moveCursor), callback)
    }

    override fun toggleUnderline(callback: ((String?) -> Unit)?, isUserAction: Boolean) {
        send("callToggleUnderlineFromJava", args("isUserAction" to isUserAction), callback)
    }

    /**
     * info is written by Gson, and source is passed as the caller's string next to the three
     * flags.
     */
    override fun insertImage(info: ImageInfo, isNew: Boolean, needFocus: Boolean, needScroll: Boolean, source: String, callback: ((String?) -> Unit)?) {
        send("callInsertImageFromJava", args("info" to info, "isNew" to isNew, "needFocus" to needFocus, "needScroll" to needScroll, "source" to source), callback)
    }

    override fun replaceAigcText(text: String, callback: AigcReplaceCallback) {
        send("callReplaceAigcTextFromJava", args("text" to text), callback)
    }

    override fun toggleStrikethrough(callback: ((String?) -> Unit)?, isUserAction: Boolean) {
        send("callToggleStrikethroughFromJava", args("isUserAction" to isUserAction), callback)
    }

    override fun setOnSelectionChangedListener(listener: SelectionChangedListener) {
        listeners["OnSelectionChangedListener"] = listener
    }

    override fun toggleBulletList(callback: ((String?) -> Unit)?, isUserAction: Boolean) {
        send("callToggleBulletListFromJava", args("isUserAction" to isUserAction), callback)
    }

    override fun setFontFamily(family: String, callback: ((String?) -> Unit)?) {
        send("callSetFontFamilyFromJava", args("family" to family), callback)
    }

    override fun setOnImageClickListener(listener: ImageClickListener) {
        listeners["OnImageClickListener"] = listener
    }

    override fun setOnLinkClickListener(listener: LinkClickListener) {
        listeners["OnLinkClickListener"] = listener
    }

    override fun getImageList(callback: ((String?) -> Unit)?) {
        send("callGetImageListFromJava", null, callback)
    }

    /**
     * Sends the new size without waiting, for example {"width":1080,"height":2000}.
     */
    override fun onSizeChanged(width: Int, height: Int) {
        send("callOnSizeChangedFromJava", args("width" to width, "height" to height), null)
    }

    override fun setTextAlign(align: String, callback: ((String?) -> Unit)?) {
        send("callSetTextAlignFromJava", args("align" to align), callback)
    }

    override fun getCursorPosition(callback: ((String?) -> Unit)?) {
        send("callGetCursorPositionFromJava", null, callback)
    }

    override fun setHeading(level: String, callback: ((String?) -> Unit)?) {
        send("callSetHeadingFromJava", args("level" to level), callback)
    }

    override fun insertLink(url: String, callback: ((String?) -> Unit)?) {
        send("callInsertLinkFromJava", args("url" to url), callback)
    }

    override fun deleteRange(from: Int, to: Int, callback: ((String?) -> Unit)?) {
        send("callDeleteRangeFromJava", args("from" to from, "to" to to), callback)
    }

    override fun setNodeVisible(nodeId: String, visible: Boolean, callback: ((String?) -> Unit)?) {
        send("callSetNodeVisibleFromJava", args("nodeId" to nodeId, "visible" to visible), callback)
    }

    override fun getContentHeight(callback: ((String?) -> Unit)?) {
        send("callGetContentHeightFromJava", null, callback)
    }

    override fun setOnCardClickListener(listener: CardClickListener) {
        listeners["OnCardClickListener"] = listener
    }

    override fun setMargins(start: Int, top: Int, end: Int, callback: ((String?) -> Unit)?) {
        send("callSetMarginsFromJava", args("start" to start, "top" to top, "end" to end), callback)
    }

    override fun removeAttachment(nodeId: String, callback: ((String?) -> Unit)?) {
        send("callRemoveAttachmentFromJava", args("nodeId" to nodeId), callback)
    }

    override fun toggleOrderedList(callback: ((String?) -> Unit)?, isUserAction: Boolean) {
        send("callToggleOrderedListFromJava", args("isUserAction" to isUserAction), callback)
    }

    /**
     * A null extra arrives as "extra":null. notifyChange is sent with the content.
     */
    override fun updateContent(content: String, extra: String?, callback: ((String?) -> Unit)?, notifyChange: Boolean) {
        send("callUpdateContentFromJava", args("content" to content, "extra" to extra, "notifyChange" to notifyChange), callback)
    }

    /**
     * Shares its handler with the longer overload but sends only the offset. The page therefore
     * finds no extraOffset or scrollToBottom key at all, rather than default values.
     */
    override fun scrollToOffset(offset: Int, callback: ((String?) -> Unit)?) {
        send("callScrollToOffsetFromJava", args("offset" to offset), callback)
    }

    /**
     * Sends offset, extraOffset and scrollToBottom under the same handler as the one-argument
     * form.
     */
    override fun scrollToOffset(offset: Int, extraOffset: Int, callback: ((String?) -> Unit)?, scrollToBottom: Boolean) {
        send("callScrollToOffsetFromJava", args("offset" to offset, "extraOffset" to extraOffset, "scrollToBottom" to scrollToBottom), callback)
    }

    // The soft keyboard closes, as the cover-paint container's hideKeyboard does.
    override fun dismissKeyboard() {
        // Works only when a view exists. The input method is asked to hide the keyboard for this
        // view's window token, so the call has no effect on other windows.
        val view = webView ?: return
        (view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? android.view.inputmethod.InputMethodManager)
            ?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Sends the card attributes, written by Gson, together with the three flags.
     */
    override fun insertCard(attr: CardAttr, isNew: Boolean, needFocus: Boolean, needScroll: Boolean, callback: ((String?) -> Unit)?) {
        send("callInsertCardFromJava", args("attr" to attr, "isNew" to isNew, "needFocus" to needFocus, "needScroll" to needScroll), callback)
    }

    override fun getFirstImage(callback: ((String?) -> Unit)?) {
        send("callGetFirstImageFromJava", null, callback)
    }

    override fun scrollToNode(nodeId: String, callback: ((String?) -> Unit)?) {
        send("callScrollToNodeFromJava", args("nodeId" to nodeId), callback)
    }

    override fun scrollToAnchor(url: String, callback: ((String?) -> Unit)?) {
        send("callScrollToAnchorFromJava", args("url" to url), callback)
    }

    override fun setSnapEnabled(callback: ((String?) -> Unit)?, isScaling: Boolean) {
        send("callSetSnapEnabledFromJava", args("isScaling" to isScaling), callback)
    }

    override fun setSkinCss(params: SkinCssParams, callback: ((String?) -> Unit)?) {
        send("callSetSkinCssParamsFromJava", args("params" to params), callback)
    }

    /**
     * Sends the text to search for under the key "text".
     */
    override fun findText(text: String, callback: FindTextCallback) {
        send("callFindTextFromJava", args("text" to text), null)
    }

    override fun setLineHeight(height: Float, callback: ((String?) -> Unit)?) {
        send("callSetLineHeightFromJava", args("height" to height), callback)
    }

    override fun insertAigcText(text: String, position: Int, callback: AigcInsertCallback) {
        send("callInsertAigcTextFromJava", args("text" to text, "position" to position), callback)
    }

    override fun setOnAttachmentClickListener(listener: AttachmentClickListener) {
        listeners["OnAttachmentClickListener"] = listener
    }

    override fun insertContentAt(content: String, position: String?, callback: ((String?) -> Unit)?, keepSelection: Boolean) {
        send("callInsertContentAtFromJava", args("content" to content, "position" to position, "keepSelection" to keepSelection), callback)
    }

    /**
     * source is sent as JSON null when not given. release calls this with both arguments null.
     */
    override fun clearFocus(source: String?, callback: ((String?) -> Unit)?) {
        send("callClearFocusFromJava", args("source" to source), callback)
    }

    override fun updateSummaryStreamTip(params: SummaryStreamTipParams, callback: ((String?) -> Unit)?) {
        send("callUpdateSummaryStreamTipFromJava", args("params" to params), callback)
    }

    override fun deleteSummaryStreamTip(callback: ((String?) -> Unit)?) {
        send("callDeleteSummaryStreamTipFromJava", null, callback)
    }

    override fun getSummaryText(callback: ((String?) -> Unit)?) {
        send("callGetSummaryTextFromJava", null, callback)
    }

    override fun setFontWeight(weight: Int, callback: ((String?) -> Unit)?) {
        send("callSetFontWeightFromJava", args("weight" to weight), callback)
    }

    override fun updateRecord(nodeId: String, attr: RecordAttr, callback: ((String?) -> Unit)?) {
        send("callUpdateRecordFromJava", args("nodeId" to nodeId, "attr" to attr), callback)
    }

    override fun insertLinkCard(url: String, title: String, iconUrl: String, callback: ((String?) -> Unit)?) {
        send("callInsertLinkCardFromJava", args("url" to url, "title" to title, "iconUrl" to iconUrl), callback)
    }

    override fun isContentEmpty(callback: ((String?) -> Unit)?) {
        send("callIsContentEmptyFromJava", null, callback)
    }

    override fun setMaxLength(length: Int, callback: ((String?) -> Unit)?) {
        send("callSetMaxLengthFromJava", args("length" to length), callback)
    }

    override fun selectNode(nodeId: String, callback: ((String?) -> Unit)?) {
        send("callSelectNodeFromJava", args("nodeId" to nodeId), callback)
    }

    override fun setCardExpanded(nodeId: String, expanded: Boolean, callback: ((String?) -> Unit)?) {
        send("callSetCardExpandedFromJava", args("nodeId" to nodeId, "expanded" to expanded), callback)
    }

    override fun toggleTaskList(callback: ((String?) -> Unit)?, isUserAction: Boolean) {
        send("callToggleTaskListFromJava", args("isUserAction" to isUserAction), callback)
    }

    override fun selectAll(callback: ((String?) -> Unit)?) {
        send("callSelectAllFromJava", null, callback)
    }

    override fun deleteNode(nodeId: String, callback: ((String?) -> Unit)?) {
        send("callDeleteNodeFromJava", args("nodeId" to nodeId), callback)
    }

    /**
     * Nine named fields go in one object: the keyword, case matching, four colors, scope, and two
     * flags.
     */
    override fun highlightSearchResults(keyword: String, matchCase: Boolean, highlightColor: String, currentColor: String, textColor: String, currentTextColor: String, scope: String, scrollToCurrent: Boolean, clearPrevious: Boolean, callback: SearchHighlightCallback) {
        send("callHighlightSearchResultsFromJava", args("keyword" to keyword, "matchCase" to matchCase, "highlightColor" to highlightColor, "currentColor" to currentColor, "textColor" to textColor, "currentTextColor" to currentTextColor, "scope" to scope, "scrollToCurrent" to scrollToCurrent, "clearPrevious" to clearPrevious), null)
    }

    override fun highlightRange(from: Int, to: Int, callback: ((String?) -> Unit)?, clearOthers: Boolean) {
        send("callHighlightRangeFromJava", args("from" to from, "to" to to, "clearOthers" to clearOthers), callback)
    }

    override fun copySelection(callback: ((String?) -> Unit)?) {
        send("callCopySelectionFromJava", null, callback)
    }

    override fun replaceVideo(data: VideoData, needFocus: Boolean, needScroll: Boolean, callback: VideoReplaceCallback) {
        send("callReplaceVideoFromJava", args("data" to data, "needFocus" to needFocus, "needScroll" to needScroll), null)
    }

    override fun setOnEditorReadyListener(listener: EditorReadyListener) {
        listeners["OnEditorReadyListener"] = listener
    }

    override fun cutSelection(callback: ((String?) -> Unit)?) {
        send("callCutSelectionFromJava", null, callback)
    }

    override fun getNodeJson(nodeId: String, callback: ((String?) -> Unit)?) {
        send("callGetNodeJsonFromJava", args("nodeId" to nodeId), callback)
    }

    override fun insertImages(nodeId: String, images: ArrayList<String>, callback: ((String?) -> Unit)?) {
        send("callInsertImagesFromJava", args("nodeId" to nodeId, "images" to images), callback)
    }

    override fun setTransform(info: TransformInfo, callback: ((String?) -> Unit)?) {
        send("callSetTransformFromJava", args("info" to info), callback)
    }

    override fun setPlaceholder(text: String, callback: ((String?) -> Unit)?) {
        send("callSetPlaceholderFromJava", args("text" to text), callback)
    }

    override fun setLanguage(language: String, callback: ((String?) -> Unit)?) {
        send("callSetLanguageFromJava", args("language" to language), callback)
    }

    override fun insertEmoji(emoji: String, callback: ((String?) -> Unit)?) {
        send("callInsertEmojiFromJava", args("emoji" to emoji), callback)
    }

    /**
     * The page's reply is passed unchanged to onResult.
     */
    override fun getNodeRect(nodeId: String, callback: NodeRectCallback) {
        send("callGetNodeRectFromJava", args("nodeId" to nodeId)) { callback.onResult(it) }
    }

    /**
     * position and duration are Longs and go as JSON numbers.
     */
    override fun updateRecordProgress(nodeId: String, position: Long, duration: Long, callback: ((String?) -> Unit)?) {
        send("callUpdateRecordProgressFromJava", args("nodeId" to nodeId, "position" to position, "duration" to duration), callback)
    }

    override fun setOnHeightChangedListener(listener: HeightChangedListener) {
        listeners["OnHeightChangedListener"] = listener
    }

    override fun getTextInRange(from: Int, to: Int, callback: ((String?) -> Unit)?) {
        send("callGetTextInRangeFromJava", args("from" to from, "to" to to), callback)
    }

    override fun deleteSelection(callback: ((String?) -> Unit)?) {
        send("callDeleteSelectionFromJava", null, callback)
    }

    override fun updateAttachmentState(nodeId: String, state: String, index: Int, callback: AttachmentUpdateCallback) {
        send("callUpdateAttachmentStateFromJava", args("nodeId" to nodeId, "state" to state, "index" to index), null)
    }

    override fun toggleHighlight(callback: ((String?) -> Unit)?, isUserAction: Boolean) {
        send("callToggleHighlightFromJava", args("isUserAction" to isUserAction), callback)
    }

    override fun setBottomPadding(padding: Int, callback: ((String?) -> Unit)?) {
        send("callSetBottomPaddingFromJava", args("padding" to padding), callback)
    }

    override fun setWebViewStateCallback(callback: WebViewStateCallback) {
        listeners["WebViewStateCallback"] = callback
    }

    override fun replaceSelection(text: String, callback: ((String?) -> Unit)?) {
        send("callReplaceSelectionFromJava", args("text" to text), callback)
    }

    override fun searchText(keyword: String, callback: ((String?) -> Unit)?) {
        send("callSearchTextFromJava", args("keyword" to keyword), callback)
    }

    override fun indent(callback: ((String?) -> Unit)?) {
        send("callIndentFromJava", null, callback)
    }

    override fun setRecordPlaying(nodeId: String, playing: Boolean, callback: ((String?) -> Unit)?) {
        send("callSetRecordPlayingFromJava", args("nodeId" to nodeId, "playing" to playing), callback)
    }

    override fun loadAllParaStyleFont() {
        send("callLoadAllParaStyleFontFromJava", null, null)
    }

    override fun outdent(callback: ((String?) -> Unit)?) {
        send("callOutdentFromJava", null, callback)
    }

    override fun insertDivider(callback: ((String?) -> Unit)?) {
        send("callInsertDividerFromJava", null, callback)
    }

    override fun setTopPadding(padding: Int, callback: ((String?) -> Unit)?) {
        send("callSetTopPaddingFromJava", args("padding" to padding), callback)
    }

    /**
     * PasteResult is written by Gson into a nested object under "result".
     */
    override fun pasteContent(result: PasteResult, callback: ((String?) -> Unit)?) {
        send("callPasteContentFromJava", args("result" to result), callback)
    }

    override fun setListStyle(style: Int, callback: ((String?) -> Unit)?) {
        send("callSetListStyleFromJava", args("style" to style), callback)
    }

    override fun setBackgroundImage(path: String, callback: ((String?) -> Unit)?) {
        send("callSetBackgroundImageFromJava", args("path" to path), callback)
    }

    override fun updateCard(attr: CardAttr, nodeId: String, callback: ((String?) -> Unit)?) {
        send("callUpdateCardFromJava", args("attr" to attr, "nodeId" to nodeId), callback)
    }

    override fun updateLinkText(text: String, callback: ((String?) -> Unit)?) {
        send("callUpdateLinkTextFromJava", args("text" to text), callback)
    }

    override fun commitInput(content: InputContent, callback: ((String?) -> Unit)?) {
        send("callCommitInputFromJava", args("content" to content), callback)
    }

    override fun onAISummaryStartStop(isStart: Boolean) {
        send("callOnAISummaryStartStopFromJava", args("isStart" to isStart), null)
    }

    override fun setBusy(busy: Boolean) {
        send("callSetBusyFromJava", args("busy" to busy), null)
    }

    override fun onAigcMenuInvoked(isAiKit: Boolean) {
        send("callOnAigcMenuInvokedFromJava", args("isAiKit" to isAiKit), null)
    }

    override fun setImageDisplayMode(mode: Int, callback: ((String?) -> Unit)?) {
        send("callSetImageDisplayModeFromJava", args("mode" to mode), callback)
    }

    override fun replaceCard(attr: CardAttr, nodeId: String, callback: ((String?) -> Unit)?) {
        send("callReplaceCardFromJava", args("attr" to attr, "nodeId" to nodeId), callback)
    }

    override fun setParagraphStyle(style: String, callback: ((String?) -> Unit)?) {
        send("callSetParagraphStyleFromJava", args("style" to style), callback)
    }

    override fun insertHardBreak(callback: ((String?) -> Unit)?) {
        send("callInsertHardBreakFromJava", null, callback)
    }

    override fun setViewModelCallback(callback: NoteViewRichEditViewModel.EditorCallback) {
        listeners["ViewModelCallback"] = callback
    }

    override fun getLinkAtCursor(callback: ((String?) -> Unit)?) {
        send("callGetLinkAtCursorFromJava", null, callback)
    }

    override fun insertSummary(text: String, callback: ((String?) -> Unit)?) {
        send("callInsertSummaryFromJava", args("text" to text), callback)
    }

    override fun setViewMode(mode: Int, callback: ((String?) -> Unit)?) {
        send("callSetViewModeFromJava", args("mode" to mode), callback)
    }

    override fun preloadEditor(callback: ((String?) -> Unit)?) {
        send("callPreloadEditorFromJava", null, callback)
    }

    override fun updateAttachmentProgress(progress: Int, nodeId: String, callback: AttachmentUpdateCallback) {
        send("callUpdateAttachmentProgressFromJava", args("progress" to progress, "nodeId" to nodeId), null)
    }

    override fun setFragmentCallback(callback: WVNoteViewEditFragment.EditorEventCallback) {
        listeners["FragmentCallback"] = callback
    }

    override fun setTaskChecked(nodeId: String, checked: Boolean, callback: ((String?) -> Unit)?) {
        send("callSetTaskCheckedFromJava", args("nodeId" to nodeId, "checked" to checked), callback)
    }

    override fun setOnFocusChangedListener(listener: FocusChangedListener) {
        listeners["OnFocusChangedListener"] = listener
    }

    /**
     * PaintInfo is written by Gson using its declared field names. Null fields are left out, while
     * isCreate and editStartTime are always written. For example, a PaintInfo with only attachId
     * "a1" set gives "info":{"attachId":"a1","isCreate":false,"editStartTime":0}.
     */
    override fun insertPaint(info: PaintInfo, isNew: Boolean, needFocus: Boolean, needScroll: Boolean, isPreview: Boolean, source: String, callback: ((String) -> Unit)?) {
        send("callInsertPaintFromJava", args("info" to info, "isNew" to isNew, "needFocus" to needFocus, "needScroll" to needScroll, "isPreview" to isPreview, "source" to source), callback)
    }

    override fun getHeadingLevel(callback: ((String?) -> Unit)?) {
        send("callGetHeadingLevelFromJava", null, callback)
    }

    /**
     * A null skinId arrives as "skinId":null. isDark is sent with it.
     */
    override fun setSkin(skinId: String?, isDark: Boolean, callback: ((String?) -> Unit)?) {
        send("callSetSkinFromJava", args("skinId" to skinId, "isDark" to isDark), callback)
    }

    override fun scrollToElement(nodeId: String, callback: WVNoteViewEditFragment.ScrollToElementCallback) {
        send("callScrollToElementFromJava", args("nodeId" to nodeId), null)
    }

    override fun getParagraphStyleState(callback: ((String?) -> Unit)?) {
        send("callGetParagraphStyleStateFromJava", null, callback)
    }

    override fun getTextStyleState(callback: ((String?) -> Unit)?) {
        send("callGetTextStyleStateFromJava", null, callback)
    }

    override fun insertScheduleCard(attr: ScheduleCardAttr, needFocus: Boolean, callback: ((String?) -> Unit)?) {
        send("callInsertScheduleCardFromJava", args("attr" to attr, "needFocus" to needFocus), callback)
    }

    override fun setOnTextCountChangedListener(listener: TextCountChangedListener) {
        listeners["OnTextCountChangedListener"] = listener
    }

    override fun setDocumentId(id: String, callback: ((String?) -> Unit)?) {
        send("callSetDocumentIdFromJava", args("id" to id), callback)
    }

    override fun moveNode(nodeId: String, toIndex: Int, callback: ((String?) -> Unit)?) {
        send("callMoveNodeFromJava", args("nodeId" to nodeId, "toIndex" to toIndex), callback)
    }

    /**
     * index is the section's number and collapsed is its new state, sent together.
     */
    override fun setSectionCollapsed(index: Int, collapsed: Boolean, callback: ((String?) -> Unit)?) {
        send("callSetSectionCollapsedFromJava", args("index" to index, "collapsed" to collapsed), callback)
    }

    override fun loadContent(content: String, callback: ContentLoadCallback) {
        send("callLoadContentFromJava", args("content" to content), null)
    }

    override fun focusAt(nodeId: String, position: Int, callback: ((String?) -> Unit)?) {
        send("callFocusAtFromJava", args("nodeId" to nodeId, "position" to position), callback)
    }

    override fun canUndo(callback: ((String?) -> Unit)?) {
        send("callCanUndoFromJava", null, callback)
    }

    override fun scrollToRange(from: Int, to: Int, callback: ((String?) -> Unit)?) {
        send("callScrollToRangeFromJava", args("from" to from, "to" to to), callback)
    }

    override fun setSelectionMode(enabled: Boolean, callback: ((String?) -> Unit)?) {
        send("callSetSelectionModeFromJava", args("enabled" to enabled), callback)
    }

    override fun renameAttachment(nodeId: String, name: String, callback: ((String?) -> Unit)?) {
        send("callRenameAttachmentFromJava", args("nodeId" to nodeId, "name" to name), callback)
    }

    override fun canRedo(callback: ((String?) -> Unit)?) {
        send("callCanRedoFromJava", null, callback)
    }

    override fun insertCheckItem(text: String, callback: ((String?) -> Unit)?) {
        send("callInsertCheckItemFromJava", args("text" to text), callback)
    }

    override fun toggleBlockquote(callback: ((String?) -> Unit)?, isUserAction: Boolean) {
        send("callToggleBlockquoteFromJava", args("isUserAction" to isUserAction), callback)
    }

    override fun getScrollPosition(callback: ((String?) -> Unit)?) {
        send("callGetScrollPositionFromJava", null, callback)
    }

    override fun onScrollStateChanged(oldState: Int, newState: Int, callback: ((String?) -> Unit)?) {
        send("callOnScrollStateChangedFromJava", args("oldState" to oldState, "newState" to newState), callback)
    }

    /**
     * undo and redo each carry isUserAction, just as the formatting toggles do.
     */
    override fun undo(callback: ((String?) -> Unit)?, isUserAction: Boolean) {
        send("callUndoFromJava", args("isUserAction" to isUserAction), callback)
    }

    override fun redo(callback: ((String?) -> Unit)?, isUserAction: Boolean) {
        send("callRedoFromJava", args("isUserAction" to isUserAction), callback)
    }

    override fun updatePaint(nodeId: String, info: PaintInfo, callback: ((String?) -> Unit)?) {
        send("callUpdatePaintFromJava", args("nodeId" to nodeId, "info" to info), callback)
    }

    override fun getEditorState(callback: ((String?) -> Unit)?) {
        send("callGetEditorStateFromJava", null, callback)
    }

    override fun clearFormat(callback: ((String?) -> Unit)?, isUserAction: Boolean) {
        send("callClearFormatFromJava", args("isUserAction" to isUserAction), callback)
    }

    /**
     * Sends the flag as {"enabled":...}. The reply goes to a callback whose return value is not
     * used.
     */
    override fun applyBoolCallback(callback: ((String) -> Any?)?, enabled: Boolean) {
        send("callApplyBoolCallbackFromJava", args("enabled" to enabled), callback)
    }

    /**
     * Uses the same handler as setSkinCss. Only the callback type differs.
     */
    override fun applySkinCss(params: SkinCssParams, callback: ((String) -> Any?)?) {
        send("callSetSkinCssParamsFromJava", args("params" to params), callback)
    }

    /**
     * Binding null removes the stored callback under its key, and binding again replaces it.
     */
    override fun bindApiCallback(callback: WebViewContainerCallback?) {
        if (callback == null) listeners.remove("WebViewContainerCallback") else listeners["WebViewContainerCallback"] = callback
        // The screen that binds itself here (the editor fragment) also hears the page's calls on the
        // proxy's injected object, as the cover-paint container's setAttachData hands it to its proxy;
        // an editor that mounted before the bind is reported at once.
        val cache = webViewProxy?.cache ?: return
        // A callback that is not a NoteEditorCallback, including null, sets the consumer to null.
        // So a rebind with another type also stops the earlier consumer.
        cache.jsObjectConsumer = callback as? NoteEditorCallback
        if (cache.tipTapMounted) cache.jsObjectConsumer?.onTipTapMounted()
    }

    override fun bindDataHandler(attachId: String, callback: ((String) -> Any?)?) {
        send("callBindDataHandlerFromJava", args("attachId" to attachId), callback)
    }

    override fun bindEditorListener(callback: ((String) -> Any?)?) {
        send("callBindEditorListenerFromJava", null, callback)
    }

    override fun bindFragmentListener(callback: ((String) -> Any?)?) {
        send("callBindFragmentListenerFromJava", null, callback)
    }

    override fun bindKeyboardAction(manualStop: Boolean, margin: Int, isAiKit: Boolean, callback: ((String) -> Any?)?) {
        send("callBindKeyboardActionFromJava", args("manualStop" to manualStop, "margin" to margin, "isAiKit" to isAiKit), callback)
    }

    override fun bindTextEntity(callback: ((String) -> Any?)?) {
        send("callBindTextEntityFromJava", null, callback)
    }

    override fun bindTouchHandler(callback: ((String) -> Any?)?) {
        send("callBindTouchHandlerFromJava", null, callback)
    }

    override fun bindWebListener(callback: ((String) -> Any?)?) {
        send("callBindWebListenerFromJava", null, callback)
    }

    /**
     * A null attachId is sent as JSON null. The reply goes to [callback].
     */
    override fun evaluateScriptString(attachId: String?, callback: ((String) -> Any?)?) {
        send("callEvaluateScriptStringFromJava", args("attachId" to attachId), callback)
    }

    /**
     * json is sent as a JSON string value and is not parsed into an object first.
     */
    override fun evaluateWithName(json: String, callback: ((String) -> Any?)?) {
        send("callEvaluateWithNameFromJava", args("json" to json), callback)
    }

    override fun exitBlockSelection(callback: ((String) -> Any?)?) {
        send("callExitBlockSelectionFromJava", null, callback)
    }

    override fun focusElementDefault(attachId: String?, callback: ((String) -> Unit)?) {
        send("callFocusElementDefaultFromJava", args("attachId" to attachId), callback)
    }

    override fun getAlignState(callback: ((String) -> Any?)?) {
        send("callGetAlignStateFromJava", null, callback)
    }

    override fun getBlockCount(callback: ((String) -> Any?)?) {
        send("callGetBlockCountFromJava", null, callback)
    }

    override fun getBoldState(callback: ((String) -> Any?)?) {
        send("callGetBoldStateFromJava", null, callback)
    }

    override fun getCanvasState(callback: ((String) -> Any?)?) {
        send("callGetCanvasStateFromJava", null, callback)
    }

    override fun getDocumentState(callback: ((String) -> Any?)?) {
        send("callGetDocumentStateFromJava", null, callback)
    }

    override fun getHeight(callback: ((String) -> Any?)?) {
        send("callGetHeightFromJava", null, callback)
    }

    override fun getHtmlSnapshot(callback: ((String) -> Any?)?) {
        send("callGetHtmlSnapshotFromJava", null, callback)
    }

    override fun getLineAt(offset: Int, callback: ((String) -> Any?)?) {
        send("callGetLineAtFromJava", args("offset" to offset), callback)
    }

    override fun getSelectionStart(callback: ((String) -> Any?)?) {
        send("callGetSelectionStartFromJava", null, callback)
    }

    override fun getTitleText(callback: ((String) -> Any?)?) {
        send("callGetTitleTextFromJava", null, callback)
    }

    override fun getWidth(callback: ((String) -> Any?)?) {
        send("callGetWidthFromJava", null, callback)
    }

    override fun hideToolbar() {
        send("callHideToolbarFromJava", null, null)
    }

    override fun insertAtIndex(height: Int, option: String, callback: ((String) -> Any?)?) {
        send("callInsertAtIndexFromJava", args("height" to height, "option" to option), callback)
    }

    /**
     * Nine fields go flat in one object: the content, the finish and cache flags, and the texts
     * for the surrounding lines and the buttons.
     */
    override fun insertComplexBlock(content: String, isFinish: Boolean, aigcMarkTextByOS: String, previousText: String, nextText: String, copyText: String, retryText: String, isAiKit: Boolean, isCacheData: Boolean, callback: ((String) -> Any?)?) {
        send("callInsertComplexBlockFromJava", args("content" to content, "isFinish" to isFinish, "aigcMarkTextByOS" to aigcMarkTextByOS, "previousText" to previousText, "nextText" to nextText, "copyText" to copyText, "retryText" to retryText, "isAiKit" to isAiKit, "isCacheData" to isCacheData), callback)
    }

    override fun insertHtml(attachId: String, callback: ((String) -> Any?)?) {
        send("callInsertHtmlFromJava", args("attachId" to attachId), callback)
    }

    /**
     * The Attachment is written by Gson into a nested object, leaving out its null fields.
     */
    override fun insertImagesInNotAttach(attachment: Attachment, needFocus: Boolean, callback: ((String) -> Any?)?) {
        send("callInsertImagesInNotAttachFromJava", args("attachment" to attachment, "needFocus" to needFocus), callback)
    }

    /**
     * time and totalDuration are Longs and go as JSON numbers.
     */
    override fun insertTimedRange(attachId: String, time: Long, totalDuration: Long, callback: ((String) -> Any?)?) {
        send("callInsertTimedRangeFromJava", args("attachId" to attachId, "time" to time, "totalDuration" to totalDuration), callback)
    }

    override fun mediaPause() {
        send("callMediaPauseFromJava", null, null)
    }

    /**
     * position is sent as a number, and no reply is expected.
     */
    override fun mediaPlay(position: Int) {
        send("callMediaPlayFromJava", args("position" to position), null)
    }

    override fun prepareForPrint(callback: ((String) -> Any?)?, full: Boolean) {
        send("callPrepareForPrintFromJava", args("full" to full), callback)
    }

    /**
     * Sends the caller's JSON text under the key "json".
     */
    override fun runNamedScript(json: String, callback: ((String) -> Any?)?) {
        send("callRunNamedScriptFromJava", args("json" to json), callback)
    }

    override fun scrollToAttachment(attachId: String, callback: ((String) -> Any?)?) {
        send("callScrollToAttachmentFromJava", args("attachId" to attachId), callback)
    }

    override fun showImageSelectionGuide(attachId: String) {
        send("callShowImageSelectionGuideFromJava", args("attachId" to attachId), null)
    }

    override fun sendIntPairCallback(start: Int, end: Int, callback: ((String) -> Any?)?) {
        send("callSendIntPairCallbackFromJava", args("start" to start, "end" to end), callback)
    }

    override fun setAttributes(selector: String, styles: Map<String, String>, callback: ((String) -> Any?)?) {
        send("callSetAttributesFromJava", args("selector" to selector, "styles" to styles), callback)
    }

    override fun setAutoScroll(enabled: Boolean) {
        send("callSetAutoScrollFromJava", args("enabled" to enabled), null)
    }

    /**
     * scrollY and offset go together, with no reply expected.
     */
    override fun setCaretPosition(scrollY: Int, offset: Int) {
        send("callSetCaretPositionFromJava", args("scrollY" to scrollY, "offset" to offset), null)
    }

    override fun setDiffVersionMode(callback: ((String) -> Any?)?, isHighVersion: Boolean) {
        send("callSetDiffVersionModeFromJava", args("isHighVersion" to isHighVersion), callback)
    }

    override fun setEditorCaret(position: String) {
        send("callSetEditorCaretFromJava", args("position" to position), null)
    }

    override fun focus(mode: Int, position: String) {
        send("callFocusFromJava", args("mode" to mode, "position" to position), null)
    }

    override fun setEntity(callback: ((String) -> Any?)?) {
        send("callSetEntityFromJava", null, callback)
    }

    override fun setFontScale(scale: Float, callback: ((String) -> Any?)?) {
        send("callSetFontScaleFromJava", args("scale" to scale), callback)
    }

    override fun setImageCallback(callback: ((String) -> Any?)?) {
        send("callSetImageCallbackFromJava", null, callback)
    }

    override fun setIntAttribute(attachId: String, value: Int, callback: ((String) -> Any?)?) {
        send("callSetIntAttributeFromJava", args("attachId" to attachId, "value" to value), callback)
    }

    override fun setMetaTag(attachId: String, callback: ((String) -> Any?)?) {
        send("callSetMetaTagFromJava", args("attachId" to attachId), callback)
    }

    override fun setNightModeEnabled(callback: ((String) -> Any?)?, enabled: Boolean) {
        send("callSetNightModeEnabledFromJava", args("enabled" to enabled), callback)
    }

    override fun setPadding(padding: Int, callback: ((String) -> Any?)?) {
        send("callSetPaddingFromJava", args("padding" to padding), callback)
    }

    override fun setPageIndex(delta: Int, callback: ((String) -> Any?)?) {
        send("callSetPageIndexFromJava", args("delta" to delta), callback)
    }

    override fun setRangeStyle(priority: Int, radius: Int, callback: ((String) -> Any?)?, clear: Boolean) {
        send("callSetRangeStyleFromJava", args("priority" to priority, "radius" to radius, "clear" to clear), callback)
    }

    override fun setReadOnly(readOnly: Boolean) {
        send("callSetReadOnlyFromJava", args("readOnly" to readOnly), null)
    }

    override fun setSelectable(callback: ((String) -> Any?)?, selectable: Boolean) {
        send("callSetSelectableFromJava", args("selectable" to selectable), callback)
    }

    override fun setSelection(start: Int, end: Int, callback: ((String) -> Any?)?) {
        send("callSetSelectionFromJava", args("start" to start, "end" to end), callback)
    }

    override fun setSelectionEnabled(attachId: String, enabled: Boolean, callback: ((String) -> Any?)?) {
        send("callSetSelectionEnabledFromJava", args("attachId" to attachId, "enabled" to enabled), callback)
    }

    /**
     * A null thumbAttachmentId arrives as JSON null. No reply is expected, whatever doUseCallBack
     * says.
     */
    override fun setStrikeDefault(thumbAttachmentId: String?, doUseCallBack: Boolean) {
        send("callSetStrikeDefaultFromJava", args("thumbAttachmentId" to thumbAttachmentId, "doUseCallBack" to doUseCallBack), null)
    }

    override fun setSummaryVisibleDefault(paintId: String?) {
        send("callSetSummaryVisibleDefaultFromJava", args("paintId" to paintId), null)
    }

    override fun setSummaryState(callback: ((String) -> Any?)?, ready: Boolean) {
        send("callSetSummaryStateFromJava", args("ready" to ready), callback)
    }

    /**
     * args() with no pairs sends "{}". Most commands without arguments send null data instead.
     */
    override fun onDragEnter() {
        send("callOnDragEnterFromJava", args(), null)
    }

    override fun setTabWidth(width: Int, callback: ((String) -> Any?)?) {
        send("callSetTabWidthFromJava", args("width" to width), callback)
    }

    override fun setValueDefault(attachId: String?, callback: ((String) -> Unit)?) {
        send("callSetValueDefaultFromJava", args("attachId" to attachId), callback)
    }

    override fun setWrap(callback: ((String) -> Any?)?, measureTable: Boolean) {
        send("callSetWrapFromJava", args("measureTable" to measureTable), callback)
    }

    override fun updateUiMode(mode: Int, callback: ((String) -> Any?)?) {
        send("callUpdateUiModeFromJava", args("mode" to mode), callback)
    }

    override fun setScaledDensity(scale: Float, callback: ((String) -> Any?)?) {
        send("callSetScaledDensityFromJava", args("scale" to scale), callback)
    }

    override fun updateLastPaintEmptyStatus(isEmpty: Boolean, triggerCallback: ((String) -> Any?)?) {
        send("callUpdateLastPaintEmptyStatusFromJava", args("isEmpty" to isEmpty), triggerCallback)
    }

    /**
     * x and y are sent as JSON numbers.
     */
    override fun setTableCell(x: Int, y: Int, callback: ((String) -> Any?)?) {
        send("callSetTableCellFromJava", args("x" to x, "y" to y), callback)
    }

    override fun dragEnter(x: Int, y: Int, callback: ((String) -> Any?)?) {
        send("callDragEnterFromJava", args("x" to x, "y" to y), callback)
    }

    override fun getRangeResult(x: Int, y: Int, callback: ((String) -> Any?)?) {
        send("callGetRangeResultFromJava", args("x" to x, "y" to y), callback)
    }

    override fun moveBlock(blockData: String, position: Int, callback: ((String) -> Any?)?) {
        send("callMoveBlockFromJava", args("blockData" to blockData, "position" to position), callback)
    }

    /**
     * moved goes as {"moved":...}. dragEnd follows with no data.
     */
    override fun dropFinish(callback: ((String) -> Any?)?, moved: Boolean) {
        send("callDropFinishFromJava", args("moved" to moved), callback)
    }

    override fun dragEnd(callback: ((String) -> Any?)?) {
        send("callDragEndFromJava", null, callback)
    }

    /**
     * A null position arrives as "position":null next to the drag type and the attach id.
     */
    override fun insertPair(dragType: String, attachId: String, position: Int?, callback: ((String) -> Any?)?) {
        send("callInsertPairFromJava", args("dragType" to dragType, "attachId" to attachId, "position" to position), callback)
    }

    override fun getContentWidth(callback: ((String) -> Any?)?) {
        send("callGetContentWidthFromJava", null, callback)
    }

    override fun setChromeClient(callback: ((String) -> Any?)?) {
        send("callSetChromeClientFromJava", null, callback)
    }

    override fun setHidden(callback: ((String) -> Any?)?, enabled: Boolean) {
        send("callSetHiddenFromJava", args("enabled" to enabled), callback)
    }

    override fun setCurrentText(type: String?, callback: ((String) -> Any?)?) {
        send("callSetCurrentTextFromJava", args("type" to type), callback)
    }

    override fun setBackground(type: String?, callback: ((String) -> Any?)?) {
        send("callSetBackgroundFromJava", args("type" to type), callback)
    }

    override fun insertFormula(lineStyle: String, type: String?, callback: ((String) -> Any?)?) {
        send("callInsertFormulaFromJava", args("lineStyle" to lineStyle, "type" to type), callback)
    }

    override fun sendMessage(json: String, callback: ((String) -> Any?)?) {
        send("callSendMessageFromJava", args("json" to json), callback)
    }

    override fun getContentSize(callback: ((String) -> Any?)?) {
        send("callGetContentSizeFromJava", null, callback)
    }

    override fun getTextColor(callback: ((String) -> Any?)?) {
        send("callGetTextColorFromJava", null, callback)
    }

    override fun getItalicState(callback: ((String) -> Any?)?) {
        send("callGetItalicStateFromJava", null, callback)
    }

    override fun focusElement(selector: String?, callback: ((String) -> Any?)?) {
        send("callFocusElementFromJava", args("selector" to selector), callback)
    }

    override fun setValue(value: String?, callback: ((String) -> Any?)?) {
        send("callSetValueFromJava", args("value" to value), callback)
    }

    override fun getVisibleRange(callback: ((String) -> Any?)?) {
        send("callGetVisibleRangeFromJava", null, callback)
    }

    /**
     * Shares its handler name with insertLink(url). The page tells the two apart only by their
     * keys: this overload sends styleType, query and removeQuery and expects no reply.
     */
    override fun insertLink(styleType: String, query: String?, removeQuery: Boolean) {
        send("callInsertLinkFromJava", args("styleType" to styleType, "query" to query, "removeQuery" to removeQuery), null)
    }

    override fun setHighlightEnabled(query: String?, enabled: Boolean, callback: ((String) -> Any?)?) {
        send("callSetHighlightEnabledFromJava", args("query" to query, "enabled" to enabled), callback)
    }

    override fun setCheckedState(query: String?, checked: Boolean, callback: ((String) -> Any?)?) {
        send("callSetCheckedStateFromJava", args("query" to query, "checked" to checked), callback)
    }

    override fun setLinkTarget(query: String?, enabled: Boolean, callback: ((String) -> Any?)?) {
        send("callSetLinkTargetFromJava", args("query" to query, "enabled" to enabled), callback)
    }

    override fun setStyleText(query: String?, enabled: Boolean, callback: ((String) -> Any?)?) {
        send("callSetStyleTextFromJava", args("query" to query, "enabled" to enabled), callback)
    }

    override fun runJsCallback(query: String?, callback: ((String) -> Any?)?) {
        send("callRunJsCallbackFromJava", args("query" to query), callback)
    }

    /**
     * Shares its handler with the one-argument setEditable. That overload sends only "editable",
     * while this one sends "query" and "enabled" and can take a reply.
     */
    override fun setEditable(query: String?, enabled: Boolean, callback: ((String) -> Any?)?) {
        send("callSetEditableFromJava", args("query" to query, "enabled" to enabled), callback)
    }

    /**
     * Sends align and query with no reply expected; a null query arrives as JSON null.
     */
    override fun insertTextSpan(align: String, query: String?) {
        send("callInsertTextSpanFromJava", args("align" to align, "query" to query), null)
    }

    override fun setLinkPopupEnabled(query: String?, callback: ((String) -> Any?)?) {
        send("callSetLinkPopupEnabledFromJava", args("query" to query), callback)
    }

    override fun replaceHtml(lineStyle: String, query: String?, callback: ((String) -> Any?)?) {
        send("callReplaceHtmlFromJava", args("lineStyle" to lineStyle, "query" to query), callback)
    }

    override fun setBulletList(callback: ((String) -> Any?)?, enabled: Boolean, listStyle: String?) {
        send("callSetBulletListFromJava", args("enabled" to enabled, "listStyle" to listStyle), callback)
    }

    override fun setOrderedList(callback: ((String) -> Any?)?, enabled: Boolean, listStyle: String?) {
        send("callSetOrderedListFromJava", args("enabled" to enabled, "listStyle" to listStyle), callback)
    }

    override fun setTaskList(callback: ((String) -> Any?)?, enabled: Boolean, listStyle: String?) {
        send("callSetTaskListFromJava", args("enabled" to enabled, "listStyle" to listStyle), callback)
    }

    override fun setBlockQuote(callback: ((String) -> Any?)?, enabled: Boolean, style: String?) {
        send("callSetBlockQuoteFromJava", args("enabled" to enabled, "style" to style), callback)
    }

    override fun setBulletDashList(callback: ((String) -> Any?)?, enabled: Boolean) {
        send("callSetBulletDashListFromJava", args("enabled" to enabled), callback)
    }

    override fun setTextColorType(colorType: String?, callback: ((String) -> Any?)?) {
        send("callSetTextColorTypeFromJava", args("colorType" to colorType), callback)
    }

    override fun setUnderline(lineType: String, colorType: String?, callback: ((String) -> Any?)?) {
        send("callSetUnderlineFromJava", args("lineType" to lineType, "colorType" to colorType), callback)
    }

    override fun setTextHighlight(colorType: String?, callback: ((String) -> Any?)?) {
        send("callSetTextHighlightFromJava", args("colorType" to colorType), callback)
    }

    /**
     * textSize is sent as a number. The stored textScale is not changed by this.
     */
    override fun setTextSize(textSize: Int, callback: ((String) -> Any?)?) {
        send("callSetTextSizeFromJava", args("textSize" to textSize), callback)
    }

    override fun setTitleStyle(style: String, isActive: Boolean) {
        send("callSetTitleStyleFromJava", args("style" to style, "isActive" to isActive), null)
    }

    override fun setBodyText(callback: ((String) -> Any?)?, isActive: Boolean, style: String?) {
        send("callSetBodyTextFromJava", args("isActive" to isActive, "style" to style), callback)
    }

    override fun addHorizontalRule(style: String?, text: String?, callback: ((String) -> Any?)?) {
        send("callAddHorizontalRuleFromJava", args("style" to style, "text" to text), callback)
    }

    override fun loadFontList(fontListJson: String, callback: ((String) -> Any?)?) {
        send("callLoadFontListFromJava", args("fontListJson" to fontListJson), callback)
    }

    override fun loadParaStyleCssList(css: String, callback: ((String) -> Any?)?) {
        send("callLoadParaStyleCssListFromJava", args("css" to css), callback)
    }

    override fun bindVideoAction(videoData: VideoData, isRestoreEditor: Boolean, isResize: Boolean, callBack: ((String) -> Unit)?) {
        send("callBindVideoActionFromJava", args("videoData" to videoData, "isRestoreEditor" to isRestoreEditor, "isResize" to isResize), callBack)
    }

    /**
     * The list of PaintInfo goes through Gson into a JSONArray with one object per paint, and each
     * object leaves out its null fields.
     */
    override fun insertList(attachId: String, paints: List<PaintInfo>, callback: ((String) -> Unit)?) {
        send("callInsertListFromJava", args("attachId" to attachId, "paints" to paints), callback)
    }

    override fun replaceTextRange(associateAttachmentId: String, attachmentId: String, thumbnail: String, callback: ((String) -> Unit)?) {
        send("callReplaceTextRangeFromJava", args("associateAttachmentId" to associateAttachmentId, "attachmentId" to attachmentId, "thumbnail" to thumbnail), callback)
    }

    /**
     * WebViewSearchData is written by Gson into the "data" object.
     */
    override fun startSearch(data: WebViewSearchData, callback: ((String) -> Unit)?) {
        send("callStartSearchFromJava", args("data" to data), callback)
    }

    override fun searchPrevious(callback: ((String) -> Unit)?) {
        send("callSearchPreviousFromJava", null, callback)
    }

    override fun searchNext(callback: ((String) -> Unit)?) {
        send("callSearchNextFromJava", null, callback)
    }

    override fun getPaintAttachmentIds(callback: ((String) -> Unit)?) {
        send("callGetPaintAttachmentIdsFromJava", null, callback)
    }

    override fun setToolbarEnabled(callback: ((String) -> Unit)?, enabled: Boolean) {
        send("callSetToolbarEnabledFromJava", args("enabled" to enabled), callback)
    }

    override fun getEditorsHeight(callback: ((String) -> Unit)?) {
        send("callGetEditorsHeightFromJava", null, callback)
    }

    /**
     * Sends the mode without waiting for a reply.
     */
    override fun setScrollbarColorMode(mode: Int) {
        send("callSetScrollbarColorModeFromJava", args("mode" to mode), null)
    }

    override fun setTableColorType(colorType: String, callback: ((String) -> Unit)?) {
        send("callSetTableColorTypeFromJava", args("colorType" to colorType), callback)
    }

    override fun insertHintText(hint: String, callback: ((String) -> Unit)?) {
        send("callInsertHintTextFromJava", args("hint" to hint), callback)
    }

    /**
     * Sends no data and expects no reply.
     */
    override fun removeHintText() {
        send("callRemoveHintTextFromJava", null, null)
    }

    override fun getSelectedPaintAttachIds(callback: ((String) -> Unit)?) {
        send("callGetSelectedPaintAttachIdsFromJava", null, callback)
    }

    override fun setSelectedPaintBackground(backgroundType: String, callback: ((String) -> Unit)?) {
        send("callSetSelectedPaintBackgroundFromJava", args("backgroundType" to backgroundType), callback)
    }

    /**
     * isFull tells the page which kind of capture to undo, and the reply goes to [callback].
     */
    override fun restoreAfterCapture(callback: ((String) -> Unit)?, isFull: Boolean) {
        send("callRestoreAfterCaptureFromJava", args("isFull" to isFull), callback)
    }

    override fun notifyCaptureResult(result: Int, callback: ((String) -> Unit)?) {
        send("callNotifyCaptureResultFromJava", args("result" to result), callback)
    }

    /**
     * attachId and disabled are sent together.
     */
    override fun setRecordDisabled(attachId: String, disabled: Boolean, callback: ((String) -> Unit)?) {
        send("callSetRecordDisabledFromJava", args("attachId" to attachId, "disabled" to disabled), callback)
    }

    /**
     * Stores the panel lambda under "SearchPanel" without calling it, and nothing is sent to the
     * page.
     */
    override fun bindSearchPanel(panel: () -> Any?) {
        listeners["SearchPanel"] = panel
    }

    /**
     * Shares its handler with the captureContent overload that takes four arguments. This one
     * sends only {"format":...} and does not wait for a reply.
     */
    override fun captureContent(format: String) {
        send("callCaptureContentFromJava", args("format" to format), null)
    }

    /**
     * Sends no data and expects no reply.
     */
    override fun removeWriteInfo() {
        send("callRemoveWriteInfoFromJava", null, null)
    }

    companion object {
        /**
         * The tag under which send and createWebView write their debug logs.
         */
        private const val TAG = "WebViewContainerImpl"
        /**
         * onTipTapMounted passes this name to dispatchPendingMessages, to release the messages
         * held for that event.
         */
        private const val TIPTAP_MOUNTED = "OnTipTapMounted"
        /**
         * createWebView passes this name in the list for the attach call, which it makes only for
         * a proxy made without a cache.
         */
        private const val APP_VUE_MOUNTED = "OnAppVueMounted"
    }
}
