/*
 * Adapts the editor container interface onto one WebViewProxy. createWebView builds the proxy and
 * its WebView, and almost every other method turns its arguments into a payload (a JSONObject,
 * Gson JSON or a plain string) and passes it to the WebView's callJs under a named page handler,
 * along with a callback object that carries the page's answer back to the caller. The only shared
 * state is the nullable webViewProxy field, and every method reads it anew. Before createWebView
 * or after onDestroy, methods log and do nothing; isReady then returns false and getEditorScale
 * returns 1. Many interface members simply forward, sometimes with renamed arguments, to the
 * primary methods or to the private callEditor helper.
 */
package com.oplus.notes.webviewcoverpaint.container.impl

import android.content.Context
import android.content.MutableContextWrapper
import android.util.Log
import android.view.ContextThemeWrapper
import android.view.View
import android.view.inputmethod.InputMethodManager

import androidx.constraintlayout.widget.ConstraintLayout

import com.google.gson.Gson
import com.nearme.note.activity.richedit.ReceiverCall
import com.nearme.note.activity.richedit.coverpaint.AnimatorCallbackDispatcher
import com.nearme.note.activity.richedit.coverpaint.EditorHeightsCallback
import com.nearme.note.activity.richedit.coverpaint.NoteViewRichEditViewModelCoverPaint
import com.nearme.note.activity.richedit.coverpaint.WVNoteViewEditFragmentCoverPaint
import com.nearme.note.activity.richedit.coverpaint.CoverPaintFlagConsumer
import com.nearme.note.activity.richedit.coverpaint.CoverPaintTextConsumer
import com.nearme.note.activity.richedit.coverpaint.CoverPaintValueConsumer
import com.nearme.note.activity.richedit.coverpaint.NoOpStringConsumer
import com.nearme.note.activity.richedit.webview.AttachmentCallbackFunction
import com.nearme.note.activity.richedit.webview.WVUtilFunction
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.view.WVScrollbarView
import com.oplus.notes.webviewcoverpaint.container.WVSearchData
import com.oplus.notes.webviewcoverpaint.container.api.AttachData
import com.oplus.notes.webviewcoverpaint.container.api.WebEditorCallback
import com.oplus.notes.webviewcoverpaint.container.api.FileCardData
import com.oplus.notes.webviewcoverpaint.container.api.ImageInfo
import com.oplus.notes.webviewcoverpaint.container.api.InputContent
import com.oplus.notes.webviewcoverpaint.container.api.PaintAttr
import com.oplus.notes.webviewcoverpaint.container.api.ScrollChangeListener
import com.oplus.notes.webviewcoverpaint.container.api.TiptapFocusInfo
import com.oplus.notes.webviewcoverpaint.container.api.WebEditorContainer
import com.oplus.notes.webviewcoverpaint.container.web.BounceLayout
import com.oplus.notes.webviewcoverpaint.container.web.WVJBWebView
import com.oplus.notes.webviewcoverpaint.container.web.WebViewProxy
import com.oplus.notes.webviewcoverpaint.container.web.AttachTipTapCallback
import com.oplus.notes.webviewcoverpaint.container.web.ShareTablePictureCallback
import com.oplus.notes.webviewcoverpaint.container.web.PaintEmptyCallback
import com.oplus.notes.webviewcoverpaint.container.web.WebRemoveRowInTableCallback
import com.oplus.notes.webviewcoverpaint.container.web.WebNamedResultCallback
import com.oplus.notes.webviewcoverpaint.container.web.UpdateElementAttrsCallback
import com.oplus.notes.webviewcoverpaint.container.web.ClearFocusCallback
import com.oplus.notes.webviewcoverpaint.container.web.WebGetTableFullDisplayWidthCallback
import com.oplus.notes.webviewcoverpaint.container.web.WebDisableAudioCallback
import com.oplus.notes.webviewcoverpaint.container.web.SetRecordCurrentTimeCallback
import com.oplus.notes.webviewcoverpaint.container.web.WebNotifyIdleCallback
import com.oplus.notes.webviewcoverpaint.container.web.WebSetUserScrollCallback
import com.oplus.notes.webviewcoverpaint.container.web.WebScrollToBottomCallback
import com.oplus.notes.webviewcoverpaint.container.web.WebSetDensityScaleCallback
import com.oplus.notes.webviewcoverpaint.container.web.WebWidthScaleChangeCallback
import com.oplus.notes.webviewcoverpaint.container.web.SetEditorScaleCallback
import com.oplus.notes.webviewcoverpaint.container.web.MoveColumnInTableCallback
import com.oplus.notes.webviewcoverpaint.container.web.WebGetAllHtmlCallback
import com.oplus.notes.webviewcoverpaint.container.web.WebUpdateRecordStateCallback
import com.oplus.notes.webviewcoverpaint.container.web.WebPasteInTableCallback
import com.oplus.notes.webviewcoverpaint.container.web.TextAndHtmlCallback
import com.oplus.notes.webviewcoverpaint.container.web.SetTextSelectionCallback
import com.oplus.notes.webviewcoverpaint.container.web.SetImageCallback
import com.oplus.notes.webviewcoverpaint.container.web.WebSearchCallback
import com.oplus.notes.webviewcoverpaint.container.web.WebUpdateRecordHasCallLogsCallback
import com.oplus.notes.webviewcoverpaint.container.web.WebEnableImageAnimationCallback
import com.oplus.notes.webviewcoverpaint.container.web.SetSkinCssParamsCallback
import com.oplus.notes.webviewcoverpaint.container.web.WebFocusCallback
import com.oplus.notes.webviewcoverpaint.container.web.AIGCRewriteResultCallback
import com.oplus.notes.webviewcoverpaint.container.web.ClearSearchResultCallback
import com.oplus.notes.webviewcoverpaint.container.web.SetSummaryEntityCallback
import com.oplus.notes.webviewcoverpaint.container.web.AIGCRewriteDeleteCallback
import com.oplus.notes.webviewcoverpaint.container.web.WebSetBasicCssParamsCallback
import com.oplus.notes.webviewcoverpaint.container.web.WebDeletePaintCallback
import com.oplus.notes.webviewcoverpaint.container.web.WebDoInsertTableCallback
import com.oplus.notes.webviewcoverpaint.container.web.InterceptWebEditorClickCallback
import com.oplus.notes.webviewcoverpaint.container.web.WebAiSummaryStateCallback
import com.oplus.notes.webviewcoverpaint.container.web.InsertPhoneHintTextCallback
import com.oplus.notes.webviewcoverpaint.container.web.AddColumnCallback
import com.oplus.notes.webviewcoverpaint.container.web.WebRemoveColumnInTableCallback
import com.oplus.notes.webviewcoverpaint.container.web.WebGlobalDragEnterCallback
import com.oplus.notes.webviewcoverpaint.container.web.WebCopyInTableCallback
import com.oplus.notes.webviewcoverpaint.container.web.AddRowCallback
import com.oplus.notes.webviewcoverpaint.container.web.AIGCRewriteFinishCallback
import com.oplus.notes.webviewcoverpaint.container.web.WebGetEditorsHeightCallback
import com.oplus.notes.webviewcoverpaint.container.web.UpdateContentHeightCallback
import com.oplus.notes.webviewcoverpaint.container.web.WebUpdatePaintCallback
import com.oplus.notes.webviewcoverpaint.container.web.WebDeleteNodeByAttachIdCallback
import com.oplus.notes.webviewcoverpaint.container.web.UpdateDocThumbnailCallback
import com.oplus.notes.webviewcoverpaint.container.web.MoveRowCallback
import com.oplus.notes.webviewcoverpaint.container.web.WebDrawDoodleCallback
import com.oplus.notes.webviewcoverpaint.container.web.SetTextCallback
import com.oplus.notes.webviewcoverpaint.container.web.InsertHintTextCallback
import com.oplus.notes.webviewcoverpaint.container.web.UpdateOverlayPaintHeightCallback
import com.oplus.notes.webviewcoverpaint.container.web.WebCutInTableCallback
import com.oplus.notes.webviewcoverpaint.container.web.ImageSrcExistCallback
import com.oplus.notes.webviewcoverpaint.container.web.SetUiModeCallback
import com.oplus.notes.webviewcoverpaint.container.web.WebTableMenuDismissCallback
import com.oplus.notes.webviewcoverpaint.data.BasicCssParams
import com.oplus.notes.webviewcoverpaint.data.SkinCssParams
import com.oplus.notes.webviewcoverpaint.data.TiptapContentInfo
import com.oplus.notes.webviewcoverpaint.data.UpdateElementAttrs
import com.oplus.notes.webviewcoverpaint.data.clipboard.PasteResult
import com.oplus.notes.webviewcoverpaint.cache.api.WebViewProxyCache


import org.json.JSONArray
import org.json.JSONObject

/**
 * Holds at most one proxy at a time; a later createWebView replaces the reference, and every
 * method acts on whichever proxy is current.
 */
class WebViewContainerImpl : WebEditorContainer {

    /**
     * Null until createWebView runs and null again after onDestroy; methods guard it with safe
     * calls or an early return, so calls in those windows reach no WebView.
     */
    private var webViewProxy: WebViewProxy? = null

    init {
        // Referencing the object forces WebViewProxyCache to initialise when the first container is
        // built, before any WebView is created.
        WebViewProxyCache
    }

    /**
     * Only writes an INFO log naming this instance when there is no proxy; it does not stop the
     * caller, which still has to handle the null itself.
     */
    private fun checkProxy() {
        if (webViewProxy == null) {
            NoteLoggers.untitledLogger.log(Log.INFO, TAG, "checkProxy: webViewProxy is null, this:$this")
        }
    }

    /**
     * True only when a proxy exists and its contentLoaded flag is exactly true; a missing proxy
     * counts as not loaded.
     */
    override fun isReady(): Boolean {
        checkProxy()
        return webViewProxy?.contentLoaded == true
    }

    /**
     * Returns the scale that setEditorScale last stored on the proxy, or 1 (no scaling) when there
     * is no proxy.
     */
    override fun getEditorScale(): Float {
        checkProxy()
        return webViewProxy?.scale ?: 1F
    }

    /**
     * Gives false when either the proxy or its WebView is absent; unlike its neighbours it does
     * not call checkProxy.
     */
    override fun isUsingTBLWebView(): Boolean {
        return webViewProxy?.webView?.isUsingTBLWebView() ?: false
    }

    /**
     * Builds a new proxy around a themed context and inserts its WebView into the container. If
     * the WebView already reports a non-zero measured width, that width is copied into both layout
     * params before the view is added; for example, a measured width of 1080 sets both widths to
     * 1080. A width of 0, or a missing WebView, leaves the params as the caller gave them. Returns
     * the proxy's WebView, or null if it has none.
     */
    override fun createWebView(
        context: Context,
        container: BounceLayout,
        webViewLayoutParams: ConstraintLayout.LayoutParams?,
        containerLayoutParams: View?
    ): WVJBWebView? {
        // The inner ContextThemeWrapper applies the WebView theme, and the outer
        // MutableContextWrapper allows its base context to be replaced later through
        // setBaseContext.
        val wrapper = MutableContextWrapper(
            ContextThemeWrapper(context, R.style.AppTheme_DayNight_WebView),
        )
        webViewProxy = WebViewProxy(WebViewProxy.ContextHolder(wrapper))
        val width = webViewProxy?.webView?.measuredWidth ?: 0
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "createWebView: webViewCacheWidth=$width, proxy=$webViewProxy")
        if (width != 0) {
            webViewLayoutParams?.width = width
            // containerLayoutParams is a View, so it is that view's own layoutParams whose width
            // changes; a null view or null layoutParams skips this silently.
            containerLayoutParams?.layoutParams?.width = width
        }
        // Index 0 places the WebView before any children already in the container, so it is drawn
        // beneath them.
        container.addView(webViewProxy?.webView, 0, webViewLayoutParams)
        return webViewProxy?.webView
    }

    /**
     * Sends the mode as a decimal string, with the number 9 and a dependency on
     * callSetBasicCssParamsFromJava, the handler that setBasicCssParams uses. Nothing is sent when
     * the proxy or its WebView is missing, and cb is then never called.
     */
    override fun setUiMode(mode: Int, cb: ((String) -> Unit)?) {
        checkProxy()
        val proxy = webViewProxy ?: return
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "setUiMode: mode=$mode")
        val dependencies = arrayListOf("callSetBasicCssParamsFromJava")
        val webView = proxy.webView
        if (null != webView) {
            webView.callJs("callSetUiModeFromJava", mode.toString(),
                    SetUiModeCallback(cb), 9, dependencies
            )
        }
    }

    override fun setDispatchTouchEventListener(listener: WVNoteViewEditFragmentCoverPaint.DispatchTouchListener?) {
        checkProxy()
        webViewProxy?.webView?.dispatchTouchEventListener = listener
    }

    /**
     * Clears the intercept touch listener only; the dispatch listener set by
     * setDispatchTouchEventListener stays in place.
     */
    override fun clearTouchEventListener() {
        checkProxy()
        webViewProxy?.webView?.setInterceptTouchEventListener(null)
    }

    override fun setInterceptStylusTouchEventListener(listener: WVNoteViewEditFragmentCoverPaint.StylusTouchListener?) {
        checkProxy()
        webViewProxy?.webView?.interceptStylusTouchEventListener = listener
    }

    /**
     * Stops any running scroller animation and then starts a 300 ms scroll of y pixels measured
     * from the scroller's origin (0,0), not from the current scroll position. For y=200 the
     * scroller runs from 0 to 200. setTitleHeight reaches here with the title height as y.
     */
    override fun smoothScrollTo(y: Int) {
        checkProxy()
        val webView = webViewProxy?.webView ?: return
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WVJBWebView", "smoothScrollTo: dx=0, dy=$y, duration=300")
        val scroller = webView.scroller
        scroller.forceFinished(true)
        scroller.startScroll(0, 0, 0, y, 300)
        webView.invalidate()
    }

    /**
     * Always loads the fixed page constant. The JS interface named injectedObject is added, with a
     * null object, before loadUrl so that the name is in place for the page that loads; refresh
     * calls this too and repeats both steps.
     */
    override fun loadTipTapPage() {
        val address = TIPTAP_WEB_PAGE_DEBUG
        checkProxy()
        webViewProxy?.addJsInterface(null, "injectedObject")
        webViewProxy?.let { proxy ->
            proxy.webView?.loadUrl(address)
            NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "load url done")
        }
    }

    /**
     * scrollState 0 clears the WebView's scroll-in-progress flag, and scrollState 1 sets it only
     * when bottom is 0; any other state leaves the flag alone. When a WebView exists, two page
     * calls always go out, and both callbacks wrap the same completion. For example, bottom=120
     * with state 0 sends idle "0" and user scroll "false", while bottom=0 with state 1 sets the
     * flag and sends "1" and "true".
     */
    override fun notifyIdle(bottom: Int, scrollState: Int, completion: ((String) -> Unit)?) {
        checkProxy()
        val webView = webViewProxy?.webView ?: return
        if (scrollState == 0) {
            webView.setScrollInProgress(false)
        } else if (scrollState == 1 && bottom == 0) {
            webView.setScrollInProgress(true)
        }
        // "0" only when scrolling has stopped with a non-zero bottom, "1" otherwise
        val idle = if (bottom != 0 && scrollState == 0) "0" else "1"
        webView.callJs("callNotifyIdleFromJava", idle, WebNotifyIdleCallback(completion))
        webView.callJs("callSetUserScrollFromJava", (scrollState == 1).toString(), WebSetUserScrollCallback(completion))
    }

    /**
     * Serialises the whole InputContent with Gson as the payload; insertContent and
     * sendInputContent both route here.
     */
    override fun setText(content: InputContent, completion: ((String) -> Unit)?) {
        checkProxy()
        val proxy = webViewProxy ?: return
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "setText: $content")
        val data = Gson().toJson(content)
        proxy.webView?.callJs("callSetTextFromJava", data, SetTextCallback(completion))
    }

    /**
     * Sends the raw text as the payload through callEditor, so no JSON wrapping is applied.
     */
    override fun insertText(text: String, completion: ((String?) -> Unit)?) =
        callEditor("callInsertTextFromJava", text, completion)

    override fun insertContent(content: InputContent, completion: ((String) -> Unit)?) = setText(content, completion)

    /**
     * Sends the attach id as a raw string to the image selection guide handler.
     */
    override fun applyText(attachId: String, completion: ((String?) -> Unit)?) =
        callEditor("callShowImageSelectionGuideFromJava", attachId, completion)

    /**
     * The payload has the shape {"nodeId": attachId, "selected": true|false}.
     */
    override fun setImageSelected(attachId: String, selected: Boolean, completion: ((String?) -> Unit)?) {
        val data = JSONObject()
        data.put("nodeId", attachId)
        data.put("selected", selected)
        callEditor("callSetImageSelectedFromJava", data.toString(), completion)
    }

    /**
     * Passes false as the second argument to the proxy's loadContent; reloadContent differs only
     * by passing true. A missing proxy means completion is never called.
     */
    override fun loadContent(content: TiptapContentInfo, completion: ((String) -> Unit)?) {
        checkProxy()
        webViewProxy?.loadContent(content, false, completion)
    }

    override fun reloadContent(content: TiptapContentInfo, completion: ((String) -> Unit)?) {
        checkProxy()
        webViewProxy?.loadContent(content, true, completion)
    }

    /**
     * Builds {"searchList": [...], "attachId", "highLightFirstOne", "scrollToFirstOne",
     * "isFromSearchNoteList"}. JSONArray turns the keyword list into a JSON array, so an empty
     * list sends []. isFromSearchNoteList is sent but not logged. attachEditorListener routes
     * here.
     */
    override fun search(searchData: WVSearchData, completion: ((String?) -> Unit)?) {
        checkProxy()
        val proxy = webViewProxy ?: return
        val keywords = searchData.searchList
        NoteLoggers.untitledLogger.log(
            Log.DEBUG,
            "WebViewProxy",
            "searchList:${keywords.size},attachId:${searchData.searchAttachmentId}" +
                ",highLightFirstOne:${searchData.highLightFirstOne}" +
                ",scrollToFirstOne:${searchData.scrollToFirstOne}"
        )
        val data = JSONObject()
        data.put("searchList", JSONArray(keywords))
        data.put("attachId", searchData.searchAttachmentId)
        data.put("highLightFirstOne", searchData.highLightFirstOne)
        data.put("scrollToFirstOne", searchData.scrollToFirstOne)
        data.put("isFromSearchNoteList", searchData.isFromSearchNoteList)
        proxy.webView?.callJs("callSearchFromJava", data.toString(), WebSearchCallback(completion))
    }

    /**
     * Sends a null payload rather than an empty string; the page gets no argument at all.
     */
    override fun clearSearchResult(completion: ((String) -> Unit)?) {
        checkProxy()
        val proxy = webViewProxy ?: return
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "clearSearchResult: ")
        proxy.webView?.callJs("callClearSearchResultFromJava", null, ClearSearchResultCallback(completion))
    }

    /**
     * The listener receives the page's text and HTML through TextAndHtmlCallback; setViewModel
     * routes here.
     */
    override fun getTextAndHtml(listener: NoteViewRichEditViewModelCoverPaint.TextAndHtmlListener) {
        checkProxy()
        val proxy = webViewProxy ?: return
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "getTextAndHtml: request")
        proxy.webView?.callJs("callGetTextAndHtmlFromJava", null, TextAndHtmlCallback(listener))
    }

    /**
     * The callback comes first and the flag second, which matches the order queryActiveMark uses
     * when it forwards here. The flag goes out as "true" or "false".
     */
    override fun interceptWebEditorClick(
        callback: ((String) -> Unit)?,
        isIntercept: Boolean
    ) {
        checkProxy()
        val proxy = webViewProxy ?: return
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "interceptWebEditorClick: $isIntercept")
        proxy.webView?.callJs(
            "callEditorInterceptClickFromJava",
            isIntercept.toString(),
            InterceptWebEditorClickCallback(callback),
        )
    }

    /**
     * Hands the callback to the proxy as its event consumer. Passing null detaches the consumer,
     * which is what onDestroy does.
     */
    override fun setAttachData(attachData: WebEditorCallback?) {
        checkProxy()
        webViewProxy?.setTipTapConsumer(attachData)
    }

    /**
     * The Int play state is sent unchanged under "state", next to "attachId"; the meaning of its
     * values lies with the page.
     */
    override fun updateRecordState(
        isPlaying: Int,
        attachId: String,
        completion: ((String) -> Unit)?
    ) {
        checkProxy()
        val proxy = webViewProxy ?: return
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "updateRecordState: play state=$isPlaying")
        val data = JSONObject()
        data.put("attachId", attachId)
        data.put("state", isPlaying)
        proxy.webView?.callJs("callUpdateRecordStateFromJava", data.toString(), WebUpdateRecordStateCallback(completion))
    }

    /**
     * Sends {"attachId", "hasCallLogs"}; checkFlagAsync routes here, with its string as the attach
     * id and its Boolean as hasCallLogs.
     */
    override fun updateRecordCallLogs(
        attachId: String,
        hasCallLogs: Boolean,
        completion: ((String) -> Unit)?
    ) {
        checkProxy()
        val proxy = webViewProxy ?: return
        NoteLoggers.untitledLogger.log(
            Log.DEBUG,
            "WebViewProxy",
            "updateRecordHasCallLogs: attachId=$attachId\uff0chasCallLogs\uff1a$hasCallLogs"
        )
        val data = JSONObject()
        data.put("attachId", attachId)
        data.put("hasCallLogs", hasCallLogs)
        proxy.webView?.callJs("callUpdateRecordCallLogsFromJava", data.toString(), WebUpdateRecordHasCallLogsCallback(completion))
    }

    /**
     * totalDuration goes out under the key "duration", not "totalDuration". queryRangeValue routes
     * here, with type as the attach id, startQuery as currentTime and endQuery as the duration.
     */
    override fun setRecordCurrentTime(
        attachId: String,
        currentTime: Long,
        totalDuration: Long,
        completion: ((String) -> Unit)?
    ) {
        checkProxy()
        val proxy = webViewProxy ?: return
        NoteLoggers.untitledLogger.log(
            Log.DEBUG,
            "WebViewProxy",
            "setRecordCurrentTime: time=$currentTime,totalDuration=$totalDuration"
        )
        val data = JSONObject()
        data.put("attachId", attachId)
        data.put("currentTime", currentTime)
        data.put("duration", totalDuration)
        proxy.webView?.callJs("callSetRecordCurrentTimeFromJava", data.toString(), SetRecordCurrentTimeCallback(completion))
    }

    /**
     * Sends {"attachId", "disable"}; setCommandFlag routes here, with command as the attach id and
     * value as the disable flag.
     */
    override fun recordDisable(
        attachId: String,
        isDisable: Boolean,
        completion: ((String?) -> Unit)?
    ) {
        checkProxy()
        val proxy = webViewProxy ?: return
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "isIntercept: $isDisable")
        val data = JSONObject()
        data.put("attachId", attachId)
        data.put("disable", isDisable)
        proxy.webView?.callJs("callRecordDisableFromJava", data.toString(), WebDisableAudioCallback(completion))
    }

    /**
     * The height goes out as a decimal string; queryNodeType routes here and sends its type number
     * as that height.
     */
    override fun updateOverlayPaintHeight(
        height: Int,
        completion: ((String) -> Unit)?
    ) {
        checkProxy()
        val proxy = webViewProxy ?: return
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "updateOverlayPaintHeight: height=$height")
        proxy.webView?.callJs(
            "callUpdateOverlayPaintHeightFromJava",
            height.toString(),
            UpdateOverlayPaintHeightCallback(completion),
        )
    }

    /**
     * Has no early return of its own; with no proxy or WebView the safe calls skip the call, and
     * completion never runs.
     */
    override fun getAllHtml(
        type: Int,
        completion: ((String) -> Unit)?
    ) {
        checkProxy()
        webViewProxy?.webView?.callJs("callGetAllHTMLFromJava", type.toString(), WebGetAllHtmlCallback(completion))
    }

    /**
     * Takes no caller callback; PaintEmptyCallback is built with the same flag that was sent.
     * setReadOnly routes here with its readOnly value.
     */
    override fun setPaintEmpty(isEmpty: Boolean) {
        checkProxy()
        webViewProxy?.webView?.callJs("callSetPaintEmpty", isEmpty.toString(), PaintEmptyCallback(isEmpty))
    }

    override fun updateContentHeight(contentHeight: Int, completion: ((String) -> Unit)?) {
        checkProxy()
        val proxy = webViewProxy ?: return
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "updateContentHeight: $contentHeight")
        proxy.webView?.callJs(
            "callUpdateContentHeightFromJava",
            contentHeight.toString(),
            UpdateContentHeightCallback(completion),
        )
    }

    /**
     * marks is always sent as an empty string. callInitContentFromJava is named as the dependency,
     * and dependencies is passed by name so the numeric argument keeps callJs's default.
     */
    override fun setSummaryEntity(entity: String, completion: ((String) -> Unit)?) {
        checkProxy()
        val proxy = webViewProxy ?: return
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "setSummaryEntity: entities=${entity.length}, marks=0")
        val data = JSONObject()
        data.put("entities", entity)
        data.put("marks", "")
        val dependencies = listOf("callInitContentFromJava")
        proxy.webView?.callJs(
            "callSetSummaryEntityFromJava",
            data.toString(),
            SetSummaryEntityCallback(completion),
            dependencies = dependencies,
        )
    }

    /**
     * startCapture goes out as "true" or "false"; queryEditorState routes here with its flag.
     */
    override fun getTableFullDisplayWidth(cb: ((String) -> Unit)?, startCapture: Boolean) {
        checkProxy()
        val proxy = webViewProxy ?: return
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "getTableFullDisplayWidth startCapture=$startCapture")
        proxy.webView?.callJs(
            "callGetTableFullDisplayWidthFromJava",
            startCapture.toString(),
            WebGetTableFullDisplayWidthCallback(cb),
        )
    }

    /**
     * Always sends "true" with the number 0 and the dependency OnAppVueMounted. This dependency is
     * a different name from OnTipTapMounted, which onTipTapMounted registers.
     */
    override fun attachTipTap(cb: ((String) -> Unit)?) {
        checkProxy()
        webViewProxy?.webView?.callJs(
            "callAttachTipTapFromJava",
            "true",
            AttachTipTapCallback(cb),
            0,
            listOf("OnAppVueMounted"),
        )
    }

    /**
     * This method and the other row, column, copy and cut table commands below send an empty
     * string as the payload, where clearSearchResult and shareTableToPicture send null. The edit
     * applies to whatever the page treats as the current table position.
     */
    override fun removeColumnInTable(completion: ((String) -> Unit)?) {
        checkProxy()
        val proxy = webViewProxy ?: return
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "removeColumnInTable")
        proxy.webView?.callJs("callRemoveColumnInTableFromJava", "", WebRemoveColumnInTableCallback(completion))
    }

    override fun addRowInTable(completion: ((String) -> Unit)?) {
        checkProxy()
        val proxy = webViewProxy ?: return
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "addRowInTable")
        proxy.webView?.callJs("callAddRowInTableFromJava", "", AddRowCallback(completion))
    }

    override fun removeRowInTable(completion: ((String) -> Unit)?) {
        checkProxy()
        val proxy = webViewProxy ?: return
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "removeRowInTable")
        proxy.webView?.callJs("callRemoveRowInTableFromJava", "", WebRemoveRowInTableCallback(completion))
    }

    override fun addColumnInTable(completion: ((String) -> Unit)?) {
        checkProxy()
        val proxy = webViewProxy ?: return
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "addColumnInTable")
        proxy.webView?.callJs("callAddColumnInTableFromJava", "", AddColumnCallback(completion))
    }

    override fun copyInTable(completion: ((String) -> Unit)?) {
        checkProxy()
        val proxy = webViewProxy ?: return
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "copyInTable")
        proxy.webView?.callJs("callCopyInTableFromJava", "", WebCopyInTableCallback(completion))
    }

    override fun cutInTable(completion: ((String) -> Unit)?) {
        checkProxy()
        val proxy = webViewProxy ?: return
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "cutInTable")
        proxy.webView?.callJs("callCutInTableFromJava", "", WebCutInTableCallback(completion))
    }

    /**
     * Serialises the PasteResult with Gson as the payload; handlePasteResult routes here.
     */
    override fun pasteInTable(
        pasteResult: PasteResult,
        completion: ((String) -> Unit)?
    ) {
        checkProxy()
        val proxy = webViewProxy ?: return
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "pasteInTable")
        proxy.webView?.callJs("callPasteInTableFromJava", Gson().toJson(pasteResult), WebPasteInTableCallback(completion))
    }

    /**
     * The payload is always the empty JSON object "{}".
     */
    override fun insertTable(completion: ((String) -> Unit)?) {
        checkProxy()
        val proxy = webViewProxy ?: return
        val data = JSONObject().toString()
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "doInsertTable")
        proxy.webView?.callJs("callInsertTableFromJava", data, WebDoInsertTableCallback(completion))
    }

    /**
     * The direction goes out as a decimal string; which integers mean up or down is decided by the
     * page.
     */
    override fun moveRowInTable(rowDir: Int, completion: ((String) -> Unit)?) {
        checkProxy()
        val proxy = webViewProxy ?: return
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "moveRowInTable, dir=$rowDir")
        proxy.webView?.callJs("callMoveRowInTableFromJava", rowDir.toString(), MoveRowCallback(completion))
    }

    override fun moveColumnInTable(colDir: Int, completion: ((String) -> Unit)?) {
        checkProxy()
        val proxy = webViewProxy ?: return
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "moveColumnInTable, dir=$colDir")
        proxy.webView?.callJs("callMoveColumnInTableFromJava", colDir.toString(), MoveColumnInTableCallback(completion))
    }

    /**
     * Sends a null payload; the page's answer is delivered to the value consumer. setTouchListener
     * routes here.
     */
    override fun shareTableToPicture(cb: CoverPaintValueConsumer?) {
        checkProxy()
        val proxy = webViewProxy ?: return
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "shareTableToPicture")
        proxy.webView?.callJs("callShareTableToPictureFromJava", null, ShareTablePictureCallback(cb))
    }

    override fun onTableMenuDismiss(completion: ((String) -> Unit)?) {
        checkProxy()
        val proxy = webViewProxy ?: return
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "onTableMenuDismiss")
        proxy.webView?.callJs("callOnTableMenuDismissFromJava", null, WebTableMenuDismissCallback(completion))
    }

    /**
     * The position string and editor index are wrapped in TiptapFocusInfo and serialised with
     * Gson.
     */
    override fun focus(focusedEditor: Int, position: String, completion: ((String?) -> Unit)?) {
        checkProxy()
        val proxy = webViewProxy ?: return
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "focus: position = $position, focusedEditor=$focusedEditor")
        val info = TiptapFocusInfo(position, focusedEditor)
        proxy.webView?.callJs("callFocusFromJava", Gson().toJson(info), WebFocusCallback(completion))
    }

    /**
     * Wraps the image in AttachData along with the two flags and sends it as Gson JSON. The
     * AttachmentCallbackFunction is adapted into a (String) -> Unit lambda that invokes it, or
     * into null when there is none. insertImageInfo routes here, with sendImage as isThumbnail and
     * enter as isImageTips.
     */
    override fun insertImage(
        imageInfo: ImageInfo,
        isThumbnail: Boolean,
        isImageTips: Boolean,
        cb: AttachmentCallbackFunction?
    ) {
        checkProxy()
        val proxy = webViewProxy ?: return
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "insertImage: imageInfo=$imageInfo")
        val data = AttachData(isThumbnail, isImageTips, image = imageInfo)
        proxy.webView?.callJs("callInsertImageFromJava", Gson().toJson(data), SetImageCallback(cb?.let { call -> { data: String -> call.invoke(data) } }))
    }

    /**
     * The handler name is built for each attachment, for example "a1-ImageSrcExistFromJava" for
     * attach id "a1". The same id is also the payload and is given to the callback.
     */
    override fun notifyImageSrcExist(attachId: String, completion: ((String) -> Unit)?) {
        checkProxy()
        val proxy = webViewProxy ?: return
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "notifyImageSrcExist: $attachId")
        val name = "$attachId-ImageSrcExistFromJava"
        proxy.webView?.callJs(name, attachId, ImageSrcExistCallback(attachId, completion))
    }

    /**
     * The callback comes first and the flag second; queryFlagAsyncUnit routes here with
     * selectionText as the enable value.
     */
    override fun enableImageAnimation(completion: ((String?) -> Unit)?, enable: Boolean) {
        checkProxy()
        webViewProxy?.webView?.callJs(
            "callEnableImageAnimationFromJava",
            enable.toString(),
            WebEnableImageAnimationCallback(completion),
        )
    }

    /**
     * As in the destroy call below, the handler name is "<attachId>-loadImageTipsLottieAnimation",
     * and WebNamedResultCallback is given that same name.
     */
    override fun loadImageTipsLottieAnimation(attachId: String, completion: ((String) -> Unit)?) {
        checkProxy()
        val proxy = webViewProxy ?: return
        val name = "$attachId-loadImageTipsLottieAnimation"
        proxy.webView?.callJs(name, attachId, WebNamedResultCallback(name, completion))
    }

    override fun destroyImageTipsLottieAnimation(attachId: String, completion: ((String) -> Unit)?) {
        checkProxy()
        val proxy = webViewProxy ?: return
        val name = "$attachId-destroyImageTipsLottieAnimation"
        proxy.webView?.callJs(name, attachId, WebNamedResultCallback(name, completion))
    }

    /**
     * Sends {"from", "to"} as given, with no range check; queryTextAtRange routes here.
     */
    override fun setTextSelection(
        from: Int,
        to: Int,
        completion: ((String) -> Unit)?
    ) {
        checkProxy()
        val proxy = webViewProxy ?: return
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "setTextSelection: $from, $to")
        val data = JSONObject()
        data.put("from", from)
        data.put("to", to)
        proxy.webView?.callJs("callSetTextSelectionFromJava", data.toString(), SetTextSelectionCallback(completion))
    }

    /**
     * Stores the scale on the proxy before the page call, so getEditorScale returns the new value
     * at once, even if the page never answers. The proxy also goes to the callback, and 4 is
     * passed as the numeric argument. setFontScale routes here.
     */
    override fun setEditorScale(scale: Float, completion: ((String) -> Unit)?) {
        checkProxy()
        val proxy = webViewProxy ?: return
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "setEditorScale: scale=$scale")
        proxy.scale = scale
        proxy.webView?.callJs(
            "callSetEditorScaleFromJava",
            scale.toString(),
            SetEditorScaleCallback(proxy, completion),
            4,
        )
    }

    /**
     * When hasSelection is true, any active action mode is finished first. In both cases the
     * reference is then set to null, so with false the reference is cleared without finish being
     * called.
     */
    override fun setTextSelectionHelper(hasSelection: Boolean) {
        checkProxy()
        val webView = webViewProxy?.webView ?: return
        if (hasSelection) {
            webView.activeActionMode?.finish()
        }
        webView.activeActionMode = null
    }

    /**
     * setTextSize routes here, passing its fontScale as the paint scroll scale.
     */
    override fun setPaintScrollScale(scale: Float) {
        checkProxy()
        webViewProxy?.webView?.setPaintScrollScale(scale)
    }

    /**
     * Maps paintHeight to "marginBottom" and guideLineHeight to "marginExtra", with the flag under
     * "scrollToBottom". applyJsonRange routes here as (from, to, callback, success).
     */
    override fun scrollToBottom(
        paintHeight: Int,
        guideLineHeight: Int,
        completion: ((String) -> Unit)?,
        scrollToBottom: Boolean
    ) {
        checkProxy()
        val proxy = webViewProxy ?: return
        val data = JSONObject()
        data.put("scrollToBottom", scrollToBottom)
        data.put("marginBottom", paintHeight)
        data.put("marginExtra", guideLineHeight)
        proxy.webView?.callJs("callScrollToBottomFromJava", data.toString(), WebScrollToBottomCallback(completion))
    }

    /**
     * Sends the density as Float.toString, for example "2.75", with the number 1. measureHeight
     * routes here and sends its contentWidth as the density.
     */
    override fun setDensityScale(density: Float, cb: ((String?) -> Unit)?) {
        checkProxy()
        val proxy = webViewProxy ?: return
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "setDensityScale: $density")
        val webView = proxy.webView ?: return
        webView.callJs(
            "callSetDensityScaleFromJava",
            density.toString(),
            WebSetDensityScaleCallback(cb),
            1,
        )
    }

    /**
     * Sends "true" or "false" with no caller callback, so no completion reaches the caller.
     */
    override fun changeWebViewWidthScale(isPad: Boolean) {
        checkProxy()
        val webView = webViewProxy?.webView ?: return
        webView.callJs(
            "callChangeWebViewWidthScaleFromJava",
            isPad.toString(),
            WebWidthScaleChangeCallback(),
        )
    }

    /**
     * Serialises the whole SkinCssParams with Gson and sends it with the number 9, the same value
     * setUiMode and setBasicCssParams use. applySkinCss routes here.
     */
    override fun setSkinCssParams(skinCssParams: SkinCssParams, cb: ((String) -> Unit)?) {
        checkProxy()
        val proxy = webViewProxy ?: return
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "setSkinCssParams: data=$skinCssParams")
        Gson().toJson(skinCssParams).let { data ->
            val webView = proxy.webView
            if (null != webView) {
                webView.callJs(
                    "callSetSkinCssParamsFromJava", data, SetSkinCssParamsCallback(cb), 9
                )
            }
        }
    }

    /**
     * Same pattern as the skin setter, but the log records the full JSON payload. applyBasicCss
     * routes here.
     */
    override fun setBasicCssParams(basicCssParams: BasicCssParams, cb: ((String?) -> Unit)?) {
        checkProxy()
        val proxy = webViewProxy ?: return
        Gson().toJson(basicCssParams).let { data ->
            NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "setBasicCssParams: data=$data")
            val webView = proxy.webView
            if (null != webView) {
                webView.callJs(
                    "callSetBasicCssParamsFromJava", data, WebSetBasicCssParamsCallback(cb), 9
                )
            }
        }
    }

    /**
     * The payload nests the new attributes as a JSON object: {"oldPaintId": id, "newAttr": {...}}
     * from PaintAttr.toJsonObject. applyPaintAttr routes here, with its mode string as the old
     * paint id.
     */
    override fun updatePaint(
        originPaintId: String,
        newPaintAttr: PaintAttr,
        completion: ((String) -> Unit)?
    ) {
        checkProxy()
        val proxy = webViewProxy ?: return
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "updatePaint: originPaintId=$originPaintId")
        val data = JSONObject()
        data.put("oldPaintId", originPaintId)
        data.put("newAttr", newPaintAttr.toJsonObject())
        val webView = proxy.webView ?: return
        webView.callJs(
            "callUpdatePaintFromJava",
            data.toString(),
            WebUpdatePaintCallback(completion),
        )
    }

    /**
     * The paint id is sent as a raw string, not wrapped in JSON.
     */
    override fun deletePaint(paintId: String, completion: ((String) -> Unit)?) {
        checkProxy()
        val proxy = webViewProxy ?: return
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "deletePaint: paintId=$paintId")
        val webView = proxy.webView ?: return
        webView.callJs(
            "callDeletePaintFromJava",
            paintId,
            WebDeletePaintCallback(completion),
        )
    }

    /**
     * The attach id is sent as a raw string to the page's node-deletion handler.
     */
    override fun deleteNodeByAttachId(id: String, completion: ((String) -> Unit)?) {
        checkProxy()
        val proxy = webViewProxy ?: return
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "deleteNodeByAttachId: $id")
        val webView = proxy.webView ?: return
        webView.callJs(
            "callDeleteNodeByAttachIdFromJava",
            id,
            WebDeleteNodeByAttachIdCallback(completion),
        )
    }

    /**
     * Adapts the ReceiverCall into a no-argument lambda on the WebView; a null cb clears it.
     * setSelectionListener routes here.
     */
    override fun setOnRenderProcessGoneCallback(cb: ReceiverCall?) {
        checkProxy()
        webViewProxy?.webView?.onRenderProcessGoneCb = cb?.let { call -> { call.invoke() } }
    }

    /**
     * Packs the selector and the attribute map into UpdateElementAttrs and serialises it with
     * Gson. The callJs override routes here with its name as the selector.
     */
    override fun updateElementAttributes(
        selector: String,
        attributes: Map<String, String>,
        completion: ((String) -> Unit)?
    ) {
        checkProxy()
        val proxy = webViewProxy ?: return
        val data = UpdateElementAttrs(selector, attributes)
        val webView = proxy.webView ?: return
        webView.callJs(
            "callUpdateElementAttributesFromJava",
            Gson().toJson(data),
            UpdateElementAttrsCallback(completion),
        )
    }

    /**
     * Only drops this container's reference. The WebView itself is neither removed from its parent
     * nor destroyed here. release routes here.
     */
    override fun onDestroy() {
        checkProxy()
        // The proxy's event receiver is cleared before the reference is dropped, so the proxy
        // stops pointing at this container's data.
        webViewProxy?.setTipTapConsumer(null)
        webViewProxy = null
    }

    /**
     * Does nothing beyond the missing-proxy log.
     */
    override fun onPause() {
        checkProxy()
    }

    override fun setScrollbarView(scrollbarView: WVScrollbarView?) {
        checkProxy()
        webViewProxy?.webView?.setScrollbarView(scrollbarView)
    }

    /**
     * Sends a null payload; blurEditor routes here with no completion.
     */
    override fun clearFocus(completion: ((String) -> Unit)?) {
        checkProxy()
        val proxy = webViewProxy ?: return
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "clearFocus:")
        proxy.webView?.callJs("callClearFocusFromJava", null, ClearFocusCallback(completion))
    }

    /**
     * Unlike insertHintText, this neither logs nor returns early; safe calls skip it when there is
     * no WebView.
     */
    override fun insertPhoneHintText(text: String, completion: ((String) -> Unit)?) {
        checkProxy()
        webViewProxy?.webView?.callJs("callInsertPhoneHintTextFromJava", text, InsertPhoneHintTextCallback(completion))
    }

    override fun insertHintText(text: String, completion: ((String) -> Unit)?) {
        checkProxy()
        val proxy = webViewProxy ?: return
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "insertHintText: text=$text")
        proxy.webView?.callJs("callInsertHintTextFromJava", text, InsertHintTextCallback(completion))
    }
    /**
     * Clears the hint by inserting an empty string, with no completion.
     */
    override fun clearHintText() {
        insertHintText("", null)
    }
    /**
     * Sends {"margin", "manualStop"}. setBlockStyle routes here, with style as the margin and
     * enable as manualStop.
     */
    override fun onAigcRewriteFinish(
        margin: Int,
        manualStop: Boolean,
        onAigcRewriteFinishListener: AnimatorCallbackDispatcher?
    ) {
        checkProxy()
        val contentInfo = JSONObject().apply {
            put("margin", margin)
            put("manualStop", manualStop)
        }
        webViewProxy?.webView?.callJs(
            "callOnAIGCRewriteFinishFromJava",
            contentInfo.toString(),
            AIGCRewriteFinishCallback(onAigcRewriteFinishListener),
        )
    }

    /**
     * Sends {"content", "isFinish", "aiHint", "prePageText", "nextPageText"}. insertNodeWithAttrs
     * routes here, mapping type, flag, color, url and size in that order onto those five keys.
     */
    override fun onAigcRewriteResult(
        content: String,
        isFinish: Boolean,
        aiHint: String,
        prePageText: String,
        nextPageText: String,
        onAigcRewriteListener: CoverPaintFlagConsumer?
    ) {
        checkProxy()
        val contentInfo = JSONObject().apply {
            put("content", content)
            put("isFinish", isFinish)
            put("aiHint", aiHint)
            put("prePageText", prePageText)
            put("nextPageText", nextPageText)
        }
        webViewProxy?.webView?.callJs(
            "callOnAIGCRewriteResultFromJava",
            contentInfo.toString(),
            AIGCRewriteResultCallback(onAigcRewriteListener),
        )
    }

    /**
     * Sends an empty string; setCoverPaintCallback routes here with its text consumer.
     */
    override fun onAigcRewriteDelete(onAigcRewriteDeleteListener: CoverPaintTextConsumer?) {
        checkProxy()
        val proxy = webViewProxy ?: return
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "onAIGCRewriteDelete in")
        proxy.webView?.callJs("callOnAIGCRewriteDeleteFromJava", "", AIGCRewriteDeleteCallback(onAigcRewriteDeleteListener))
    }

    /**
     * Always sends "false" to callSetAiSummaryStartStop, with no caller callback.
     */
    override fun stopAiSummary() {
        checkProxy()
        webViewProxy?.webView?.callJs("callSetAiSummaryStartStop", false.toString(), WebAiSummaryStateCallback())
    }

    /**
     * Sends an empty string and passes the page's answer to cb.
     */
    override fun onGlobalDragEnter(cb: ((String) -> Unit)?) {
        checkProxy()
        webViewProxy?.webView?.callJs("callOnGlobalDragEnterFromJava", "", WebGlobalDragEnterCallback(cb))
    }

    /**
     * Adds the listener to the current WebView's list only; with no WebView it is not stored
     * anywhere, so it has to be added again after createWebView.
     */
    override fun addScrollChangedListener(listener: WVNoteViewEditFragmentCoverPaint.ScrollChangedListener) {
        checkProxy()
        webViewProxy?.webView?.scrollListeners?.add(listener)
    }

    override fun removeScrollChangedListener(listener: WVNoteViewEditFragmentCoverPaint.ScrollChangedListener) {
        checkProxy()
        webViewProxy?.webView?.scrollListeners?.remove(listener)
    }

    /**
     * Focuses only while the WebView is attached to a window. Inside apply the bare requestFocus()
     * resolves to the WebView's own View.requestFocus, not to this method, so it does not recurse.
     * focusEditor routes here.
     */
    override fun requestFocus() {
        checkProxy()
        webViewProxy?.webView?.apply {
            if (isAttachedToWindow) {
                NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "requestFocus")
                requestFocus()
            }
        }
    }

    /**
     * Sends a null payload; setKeyListener routes here.
     */
    override fun drawDoodle(listener: NoOpStringConsumer?) {
        checkProxy()
        webViewProxy?.webView?.callJs("callDrawDoodleFromJava", null, WebDrawDoodleCallback(listener))
    }

    /**
     * The heights arrive through EditorHeightsCallback; setDoodlePresenter routes here.
     */
    override fun getEditorsHeight(listener: EditorHeightsCallback?) {
        checkProxy()
        webViewProxy?.webView?.callJs("callGetEditorsHeightFromJava", null, WebGetEditorsHeightCallback(listener))
    }

    override fun performVibrate() {
        checkProxy()
        webViewProxy?.vibrate()
    }

    /**
     * Reports the WebView's viewModeStylusTouch flag, and false when there is no WebView. hasFocus
     * returns this value.
     */
    override fun isDispatching(): Boolean {
        checkProxy()
        return webViewProxy?.webView?.viewModeStylusTouch == true
    }

    /**
     * Inside apply, both calls act on the WebView: onResume runs first, and then the handler name
     * OnTipTapMounted is registered.
     */
    override fun onTipTapMounted() {
        checkProxy()
        webViewProxy?.webView?.apply {
            NoteLoggers.untitledLogger.log(Log.INFO, "WVJBWebView", "onTipTapMounted")
            onResume()
            registerHandlerName("OnTipTapMounted")
        }
    }

    /**
     * Builds FileCardData with an empty first field, the two ids and the thumbnail, and sends it
     * as Gson JSON. insertLink routes here, with linkText as the attach id, linkUrl as the doc
     * attach id and ordinaryLink as the thumbnail.
     */
    override fun setDocThumbnail(attachId: String, docAttachId: String, thumbnail: String, listener: WVUtilFunction?) {
        checkProxy()
        val proxy = webViewProxy ?: return
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "updateDocthumbnail: attachId=$attachId thumbnail= $thumbnail")
        val doc = FileCardData("", attachId, docAttachId, docThumbnail = thumbnail)
        proxy.webView?.callJs("callUpdateFileDocThumbnailFromJava", Gson().toJson(doc), UpdateDocThumbnailCallback(listener))
    }

    // The interface's other names for the calls above hand on to them.
    override fun isLoaded(): Boolean = isReady()

    /**
     * Returns the stylus dispatch flag from isDispatching, not view focus.
     */
    override fun hasFocus(): Boolean = isDispatching()

    /**
     * Returns the isUsingTBLWebView result.
     */
    override fun canUndo(): Boolean = isUsingTBLWebView()

    /**
     * Returns the editor scale, which is 1 with no proxy, rather than a measured height.
     */
    override fun getContentHeight(): Float = getEditorScale()

    override fun setTextSize(fontScale: Float) = setPaintScrollScale(fontScale)

    override fun setFontScale(fontScale: Float, callback: Function1<String?, Unit>?) = setEditorScale(fontScale, callback)

    override fun measureHeight(contentWidth: Float, measureHeight: Function1<String?, Unit>?) =
        setDensityScale(contentWidth, measureHeight)

    override fun setReadOnly(readOnly: Boolean) = setPaintEmpty(readOnly)

    /**
     * Starts a 300 ms scroll by titleHeight pixels.
     */
    override fun setTitleHeight(titleHeight: Int) = smoothScrollTo(titleHeight)

    override fun focusEditor() = requestFocus()

    /**
     * The type number travels as the overlay paint height.
     */
    override fun queryNodeType(type: Int, consumer: Function1<String?, Unit>?) = updateOverlayPaintHeight(type, consumer)

    override fun setCommandFlag(command: String, value: Boolean, setCommandFlag: Function1<String?, Unit>?) =
        recordDisable(command, value, setCommandFlag)

    override fun checkFlagAsync(param: String, param1: Boolean, checkFlagAsync: Function1<String?, Unit>) =
        updateRecordCallLogs(param, param1, checkFlagAsync)

    override fun applyBasicCss(basicCssParams: BasicCssParams, consumer: Function1<String?, Unit>) =
        setBasicCssParams(basicCssParams, consumer)

    override fun applySkinCss(skinCssParams: SkinCssParams, getData: Function1<String?, Unit>) =
        setSkinCssParams(skinCssParams, getData)

    override fun loadContentInfo(tiptapContentInfo: TiptapContentInfo, consumer: Function1<String?, Unit>) =
        loadContent(tiptapContentInfo, consumer)

    override fun setContentInfo(tiptapContentInfo: TiptapContentInfo, consumer: Function1<String?, Unit>) =
        reloadContent(tiptapContentInfo, consumer)

    override fun handlePasteResult(pasteResult: PasteResult, consumer: Function1<String?, Unit>) =
        pasteInTable(pasteResult, consumer)

    override fun sendInputContent(inputContent: InputContent, consumer: Function1<String?, Unit>) =
        setText(inputContent, consumer)

    override fun insertImageInfo(mediaItem: ImageInfo, sendImage: Boolean, enter: Boolean, addImageData: AttachmentCallbackFunction?) =
        insertImage(mediaItem, sendImage, enter, addImageData)

    override fun applyPaintAttr(mode: String, paintAttrEntity: PaintAttr, paintAttr: Function1<String, Unit>) =
        updatePaint(mode, paintAttrEntity, paintAttr)

    override fun applyJsonRange(from: Int, to: Int, callback: Function1<String, Unit>, success: Boolean) =
        scrollToBottom(from, to, callback, success)

    override fun queryRangeValue(type: String, startQuery: Long, endQuery: Long, queryRangeValue: Function1<String?, Unit>) =
        setRecordCurrentTime(type, startQuery, endQuery, queryRangeValue)

    override fun queryTextAtRange(start: Int, end: Int, run: Function1<String, Unit>) = setTextSelection(start, end, run)

    override fun callJs(s: String, params: Map<String, String>, callback: Function1<String?, Unit>) =
        updateElementAttributes(s, params, callback)

    override fun attachEditorListener(jsonAttacher: WVSearchData, recommendConsumer: Function1<String?, Unit>) =
        search(jsonAttacher, recommendConsumer)

    override fun setDoodlePresenter(consumer: EditorHeightsCallback) = getEditorsHeight(consumer)

    override fun setTouchListener(listener: CoverPaintValueConsumer) = shareTableToPicture(listener)

    override fun setKeyListener(listener: NoOpStringConsumer) = drawDoodle(listener)

    override fun setCoverPaintCallback(listener: CoverPaintTextConsumer) = onAigcRewriteDelete(listener)

    override fun setBlockStyle(style: Int, enable: Boolean, receiverCall: AnimatorCallbackDispatcher) =
        onAigcRewriteFinish(style, enable, receiverCall)

    override fun insertNodeWithAttrs(type: String, flag: Boolean, color: String, url: String, size: String, consumer: CoverPaintFlagConsumer) =
        onAigcRewriteResult(type, flag, color, url, size, consumer)

    override fun insertLink(linkText: String, linkUrl: String, ordinaryLink: String, insertLink: WVUtilFunction?) =
        setDocThumbnail(linkText, linkUrl, ordinaryLink, insertLink)

    override fun setSelectionListener(listener: ReceiverCall) = setOnRenderProcessGoneCallback(listener)

    override fun setEventListener(editorCallback: WebEditorCallback) = setAttachData(editorCallback)

    override fun queryFlagAsyncUnit(command: Function1<String?, Unit>, selectionText: Boolean) =
        enableImageAnimation(command, selectionText)

    override fun queryEditorState(consumer: Function1<String?, Unit>, flag: Boolean) =
        getTableFullDisplayWidth(consumer, flag)

    override fun queryActiveMark(queryFontSize: Function1<String?, Unit>, flag: Boolean) =
        interceptWebEditorClick(queryFontSize, flag)

    /**
     * Reloads the fixed page and adds the JS interface again.
     */
    override fun refresh() = loadTipTapPage()

    override fun setViewModel(presenter: NoteViewRichEditViewModelCoverPaint.TextAndHtmlListener) = getTextAndHtml(presenter)

    override fun setRecyclerAdapterListener(listener: WVNoteViewEditFragmentCoverPaint.DispatchTouchListener) =
        setDispatchTouchEventListener(listener)

    override fun setRecyclerViewScrollListener(viewScrollListener: WVNoteViewEditFragmentCoverPaint.StylusTouchListener) =
        setInterceptStylusTouchEventListener(viewScrollListener)

    // The queries and commands below have no other name here: each goes to the page under its own
    // handler name, and the page's answer reaches the callback.
    private fun callEditor(name: String, data: String?, callback: ((String?) -> Unit)?) {
        // Unlike most methods above, this helper writes no log. A null data goes out as a null
        // payload, and a null callback still yields a WebNamedResultCallback that is given the
        // handler name.
        checkProxy()
        webViewProxy?.webView?.callJs(name, data, WebNamedResultCallback(name, callback))
    }

    override fun evaluateJs(js: String, calback: Function1<String, Unit>) {
        checkProxy()
        // A null JavaScript result is turned into an empty string before calback runs.
        webViewProxy?.webView?.evaluateJavascript(js) { calback(it ?: "") }
    }

    override fun evaluate(js: String, callback: ((String?) -> Unit)?) {
        checkProxy()
        // Passes the raw result, which may be null, and skips the call when callback is null.
        webViewProxy?.webView?.evaluateJavascript(js) { callback?.invoke(it) }
    }

    override fun runScript(js: String, consumer: Function1<String?, Unit>) {
        checkProxy()
        webViewProxy?.webView?.evaluateJavascript(js) { consumer(it) }
    }

    override fun executeCommand(command: String, executeCommand: Function1<String?, Unit>) =
        callEditor("callExecuteCommandFromJava", command, executeCommand)

    /**
     * The handler name comes from the caller, and the int is sent as a decimal string.
     */
    override fun callJsWithInt(s: String, titleHeight: Int, heightCallb: Function1<String?, Unit>) =
        callEditor(s, titleHeight.toString(), heightCallb)

    override fun getEditorState(result: Function1<String?, Unit>) = callEditor("callGetEditorStateFromJava", null, result)

    /**
     * The payload has the shape {"ready": true|false}.
     */
    override fun invokeWithFlag(callback: ((String?) -> Unit)?, ready: Boolean) =
        callEditor("callSetSummaryStateFromJava", JSONObject().put("ready", ready).toString(), callback)

    override fun getSelectedText(selectedConsumer: Function1<String?, Unit>) =
        callEditor("callGetSelectedTextFromJava", null, selectedConsumer)

    override fun getPlainText(consumer: Function1<String?, Unit>) = callEditor("callGetPlainTextFromJava", null, consumer)

    override fun getTitleText(callback: Function1<String?, Unit>) = callEditor("callGetTitleTextFromJava", null, callback)

    override fun getWordCount(callback: Function1<String?, Unit>) = callEditor("callGetWordCountFromJava", null, callback)

    override fun getContentLength(consumer: Function1<String?, Unit>) =
        callEditor("callGetContentLengthFromJava", null, consumer)

    override fun getContentHtml(consumer: Function1<String?, Unit>) = callEditor("callGetContentHtmlFromJava", null, consumer)

    override fun getContentJson(consumer: Function1<String?, Unit>) = callEditor("callGetContentJsonFromJava", null, consumer)

    override fun getSelectionState(consumer: Function1<String?, Unit>) =
        callEditor("callGetSelectionStateFromJava", null, consumer)

    override fun getSelectionHtml(consumer: Function1<String?, Unit>) =
        callEditor("callGetSelectionHtmlFromJava", null, consumer)

    override fun getSelectionRect(consumer: Function1<String?, Unit>) =
        callEditor("callGetSelectionRectFromJava", null, consumer)

    override fun getContentBounds(consumer: Function1<String?, Unit>) =
        callEditor("callGetContentBoundsFromJava", null, consumer)

    override fun queryLineHeight(endIndex: Int, preLineHeightConsume: Function1<String?, Unit>) =
        callEditor("callQueryLineHeightFromJava", endIndex.toString(), preLineHeightConsume)

    override fun queryCursorPosition(yPos: Int, consumer: Function1<String?, Unit>) =
        callEditor("callQueryCursorPositionFromJava", yPos.toString(), consumer)

    override fun queryRectAt(yPos: Int, consumer: Function1<String?, Unit>) =
        callEditor("callQueryRectAtFromJava", yPos.toString(), consumer)

    override fun queryNodeAt(i: Int, queryNodeConsumer: Function1<String?, Unit>) =
        callEditor("callQueryNodeAtFromJava", i.toString(), queryNodeConsumer)

    override fun queryParagraphAt(i: Int, queryNodeConsumer: Function1<String?, Unit>) =
        callEditor("callQueryParagraphAtFromJava", i.toString(), queryNodeConsumer)

    override fun queryStyle(viewId: String, consumer: Function1<String?, Unit>) =
        callEditor("callQueryStyleFromJava", viewId, consumer)

    override fun queryMarkValue(mark: String, queryMarkValue: Function1<String?, Unit>) =
        callEditor("callQueryMarkValueFromJava", mark, queryMarkValue)

    override fun getParagraphStyle(mode: String, consumer: Function1<String?, Unit>) =
        callEditor("callGetParagraphStyleFromJava", mode, consumer)

    override fun queryFlagAsync(s: String, consumer: Function1<String?, Unit>) = callEditor("callQueryFlagFromJava", s, consumer)

    override fun queryAttribute(type: String, consumer: Function1<String?, Unit>) =
        callEditor("callQueryAttributeFromJava", type, consumer)

    /**
     * The payload has the shape {"type": type, "position": position}.
     */
    override fun queryNodeValue(type: String, position: Int, queryNode: Function1<String?, Unit>) =
        callEditor("callQueryNodeValueFromJava", JSONObject().put("type", type).put("position", position).toString(), queryNode)

    /**
     * The payload has the shape {"from": startPos, "to": rangeTo}.
     */
    override fun getPlainTextByRange(startPos: Int, rangeTo: Int, queryPlainTextConsumer: Function1<String?, Unit>) =
        callEditor("callGetPlainTextByRangeFromJava", JSONObject().put("from", startPos).put("to", rangeTo).toString(), queryPlainTextConsumer)

    /**
     * No callback is passed here or in setEditable, so the page's answer is discarded.
     */
    override fun setPreviewMode(enable: Boolean) = callEditor("callSetPreviewModeFromJava", enable.toString(), null)

    override fun setEditable(editable: Boolean) = callEditor("callSetEditableFromJava", editable.toString(), null)

    override fun blurEditor() = clearFocus(null)

    /**
     * Sends neither a payload nor a callback.
     */
    override fun reset() = callEditor("callResetFromJava", null, null)

    /**
     * Gets the InputMethodManager from the WebView's context; the safe cast leaves it null if the
     * service is some other type, and then nothing is hidden. Flag 0 requests hiding with no extra
     * conditions.
     */
    override fun hideKeyboard() {
        checkProxy()
        val webView = webViewProxy?.webView ?: return
        val imm = webView.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.hideSoftInputFromWindow(webView.windowToken, 0)
    }

    override fun release() = onDestroy()

    /**
     * Uses the same scrollListeners list as addScrollChangedListener, so both kinds of listener
     * share one list.
     */
    override fun addScrollListener(listener: ScrollChangeListener) {
        checkProxy()
        webViewProxy?.webView?.scrollListeners?.add(listener)
    }

    override fun removeScrollListener(listener: ScrollChangeListener) {
        checkProxy()
        webViewProxy?.webView?.scrollListeners?.remove(listener)
    }

    private companion object {
        /**
         * Used as the log tag only by checkProxy and createWebView; the other logs use fixed tag
         * strings.
         */
        const val TAG = "WebViewContainerImpl"

        /**
         * The only page address the container loads, used by loadTipTapPage and refresh.
         */
        const val TIPTAP_WEB_PAGE_DEBUG = "https://appassets.androidplatform.net/assets/tiptapcoverpaint/index.html"
    }
}
