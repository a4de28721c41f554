/*
 * Bridges native code and a JavaScript page inside a WebView through JSON messages. Native calls
 * become messages that wait in a priority queue until every handler name they depend on has been
 * registered. They are then serialized into a call to
 * WebViewJavascriptBridge._handleMessageFromJava. The page answers through the injected
 * WVJBInterface.notice method, whose payloads are posted to a main-looper handler that matches
 * replies to stored callbacks by id. The same handler moves loadUrl and off-main-thread script
 * evaluation onto the UI thread. Touch dispatch detects taps and, in stylus mode, consumes every
 * event, while a wrapping InputConnection rewrites deletes and routes undo and redo to the page.
 */
package com.oplus.notes.webviewcoverpaint.container.web

import com.oplus.note.logger.NoteLoggers
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.view.ActionMode
import android.view.ContextMenu
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.view.inputmethod.InputConnectionWrapper
import android.webkit.JavascriptInterface
import android.widget.Scroller
import com.garberex.appcompat.animation.COUIOutEaseInterpolator
import com.heytap.tbl.webkit.RenderProcessGoneDetail
import com.heytap.tbl.webkit.WebChromeClient
import com.heytap.tbl.webkit.WebResourceRequest
import com.heytap.tbl.webkit.WebResourceResponse
import com.heytap.tbl.webkit.WebView
import com.heytap.tbl.webkit.WebViewClient
import com.nearme.note.util.Injector
import com.oplus.note.logger.NoteLoggers.untitledLogger
import com.oplus.note.utils.VibrateHelper
import com.oplus.os.OplusBuild
import com.oplus.notes.webviewcoverpaint.cache.api.WebViewProxyCache
import com.oplus.notes.webviewcoverpaint.container.api.ActionModeCallback
import com.oplus.notes.webviewcoverpaint.container.api.ScrollChangeListener
import com.oplus.notes.webviewcoverpaint.container.api.StringCallback
import com.oplus.notes.webviewcoverpaint.container.api.TriggerCallback
import com.oplus.notes.webviewcoverpaint.container.api.touchevent.StylusInterceptListener
import com.oplus.notes.webviewcoverpaint.container.api.touchevent.TouchDispatchListener
import com.oplus.notes.webviewcoverpaint.container.api.touchevent.TouchEventMarker
import com.oplus.notes.webviewcoverpaint.container.impl.R
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.PriorityQueue
import java.util.concurrent.CopyOnWriteArraySet
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

/**
 * Webview里面的所有loadUrl、evaluateJavascript等方法必须在UI线程下调用
 */
class WVJBWebView @JvmOverloads constructor(context: Context) : BounceWebView(context), CoroutineScope {

    companion object {
        private const val TAG = "WVJBWebView"
        const val DEFAULT_MODE = 0

        /**
         * 用于判断webview里面的vue页面是否mounted完成的handler name
         */
        private const val APP_VUE_MOUNTED_HANDLER_NAME = "OnAppVueMounted"

        /**
         * Message codes that select a branch in MessageHandler.handleMessage; each sender and its
         * handler branch must agree on the type put into msg.obj.
         */
        private const val WHAT_EVALUATE_JS = 1
        private const val WHAT_LOAD_URL = 3
        private const val WHAT_SEND_STRING = 4
        private const val WHAT_DISPATCH_MOTION_EVENT_TOUCH = 1002

        /**
         * Copies each key into the message only if it is present; getString turns non-string JSON
         * values into their string form. Because one try wraps every key, a JSONException partway
         * through leaves earlier fields set and later ones null.
         */
        private fun parseMessage(jsonObject: JSONObject): WVJBMessage {
            return WVJBMessage().apply {
                try {
                    if (jsonObject.has("callbackId")) {
                        callbackId = jsonObject.getString("callbackId")
                    }
                    if (jsonObject.has("data")) {
                        data = jsonObject.getString("data")
                    }
                    if (jsonObject.has("handlerName")) {
                        handlerName = jsonObject.getString("handlerName")
                    }
                    if (jsonObject.has("responseId")) {
                        responseId = jsonObject.getString("responseId")
                    }
                    if (jsonObject.has("responseData")) {
                        responseData = jsonObject.getString("responseData")
                    }
                } catch (e: JSONException) {
                    untitledLogger.debug(TAG, "JSONObject2WVJBMessage: e = ${e.message}")
                }
            }
        }
    }

    /**
     * Coroutines started through this view use this scope, so onAppVueMounted and performVibrate
     * bodies run on the main dispatcher whatever thread calls them.
     */
    private val mainScope = MainScope()

    override val coroutineContext: CoroutineContext
        get() = mainScope.coroutineContext

    /**
     * Notified from onScrollChanged in list order; null entries are allowed and skipped.
     */
    val scrollListeners = ArrayList<ScrollChangeListener?>()

    /**
     * Advanced only by computeScroll; starting it without an invalidate never moves the view.
     */
    internal val scroller = Scroller(context, COUIOutEaseInterpolator())

    /**
     * Holds whatever startActionMode last returned, which may be null when no mode was created.
     */
    internal var activeActionMode: ActionMode? = null

    /**
     * A copy made with MotionEvent.obtain, because the framework may recycle the original after
     * dispatch; cleared on ACTION_UP and ACTION_CANCEL and used as the reference point for the tap
     * test.
     */
    private var downEvent: MotionEvent? = null
    private var downEventTime: Long = 0

    private val tapTimeout = ViewConfiguration.getTapTimeout().toLong()

    /**
     * Squared radius so distances can be compared without a square root; a 10 px dimension gives
     * 100.
     */
    private val touchSlopSquare: Float

    /**
     * Reset on each stylus ACTION_DOWN and set once the gesture moves far or lasts long; while
     * set, the stylus tap listener is not asked on ACTION_UP.
     */
    private var movedBeyondSlop: Boolean = false

    var interceptStylusTouchEventListener: StylusInterceptListener? = null

    // 防止重复destroy
    private var destroyed: Boolean = false
    val isDestroyed: Boolean get() = destroyed

    /**
     * Every bridge reply, deferred URL load and off-thread script passes through this handler on
     * the main looper.
     */
    internal val messageHandler: MessageHandler = MessageHandler(context)

    /**
     * Screen coordinates of the last stylus down; both being zero is read by onTouchEvent as no
     * down recorded.
     */
    private var downRawX = 0F
    private var downRawY = 0F

    /**
     * Recomputed at the start of every dispatchTouchEvent from dispatchTouchEventListener, so a
     * value set through the setter lasts only until the next event.
     */
    @JvmField var viewModeStylusTouch = false

    // 用于创建ActionMode回调
    var actionModeCallbackCreator: (() -> ActionModeCallback?)? = null

    // web view render process被杀时的回调函数
    var onRenderProcessGoneCb: (() -> Unit)? = null

    /**
     * Read from the vendor build once, on first access.
     */
    private val colorOsVersion by lazy { OplusBuild.getOplusOSVERSION() }

    // 适配colorOS的版本
    fun getColorOSVersion() = colorOsVersion

    /**
     * Optional delegate; the internal client forwards request interception to it.
     */
    private var webViewClientCb: WebViewClient? = null

    /**
     * Optional delegate; when set it receives progress changes instead of the base implementation.
     */
    private var webChromeClientCb: WebChromeClient? = null

    fun setWebViewClientCb(cb: WebViewClient) {
        webViewClientCb = cb
    }

    fun setWebChromeClientCb(cb: WebChromeClient) {
        webChromeClientCb = cb
    }

    /**
     * Setting false lets destroy() run its teardown again.
     */
    fun setDestroyed(destroyed: Boolean) {
        this.destroyed = destroyed
    }

    fun setViewModeStylusTouch(viewModeStylusTouch: Boolean) {
        this.viewModeStylusTouch = viewModeStylusTouch
    }

    /**
     * Always installed so progress is logged; a non-null delegate replaces the super call.
     */
    private val mWebChromeClient = object : WebChromeClient() {
        override fun onProgressChanged(p0: WebView?, p1: Int) {
            untitledLogger.debug(TAG, "onProgressChanged: newProgress=$p1, this:${this@WVJBWebView}")
            webChromeClientCb?.onProgressChanged(p0, p1) ?: super.onProgressChanged(p0, p1)
        }
    }

    // 首次layout完成后置为true
    var layoutInflated = false

    private val mWebViewClient = object : WebViewClient() {

        // webview的渲染进程被杀了之后回调
        override fun onRenderProcessGone(view: WebView?, detail: RenderProcessGoneDetail?): Boolean {
            untitledLogger.error(TAG, "onRenderProcessGone!")
            // 清理webview cache
            Injector.injectFactory<WebViewProxyCache>()?.recycleAll(context)
            onRenderProcessGoneCb?.invoke()
            // Returning true tells the WebView the crash was handled, so the app process is not
            // killed along with the renderer.
            return true
        }

        // Returning true blocks every navigation the page starts itself; content arrives only
        // through loadUrl.
        override fun shouldOverrideUrlLoading(p0: WebView?, p1: WebResourceRequest?): Boolean {
            return true
        }

        override fun shouldInterceptRequest(p0: WebView?, p1: WebResourceRequest?): WebResourceResponse? {
            // 直接拦截favicon.ico的请求
            if (p1?.url?.toString() == "https://appassets.androidplatform.net/favicon.ico") {
                return null
            }
            // Other requests go to the delegate; if it is absent or returns null, the base client
            // decides.
            return webViewClientCb?.shouldInterceptRequest(p0, p1)
                ?: super.shouldInterceptRequest(p0, p1)
        }
    }

    init {
        // Disables edge glow so BounceWebView handles overscroll alone.
        overScrollMode = OVER_SCROLL_NEVER

        setWebChromeClient(mWebChromeClient)
        setWebViewClient(mWebViewClient)

        // Register js function.
        addJavascriptInterface(object : Any() {
            @Suppress("unused")
            @JavascriptInterface
            fun notice(message: String) {
                // JavascriptInterface methods run on a WebView background thread, so the payload
                // is posted to the main-looper handler before any callback runs.
                val msg = messageHandler.obtainMessage(WHAT_SEND_STRING, message)
                messageHandler.sendMessage(msg)
            }
        }, "WVJBInterface")

        val dimension = context.resources.getDimension(R.dimen.press_feedback_max_change)
        // Squared once here so each touch check only multiplies integer deltas.
        touchSlopSquare = dimension * dimension

        addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View?,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                // Set on the first layout pass; the listener then removes itself so it costs
                // nothing later.
                layoutInflated = true
                removeOnLayoutChangeListener(this)
            }
        })
    }

    /**
     * While the scroller is running, each frame jumps to its current offset and schedules another
     * frame with postInvalidate until computeScrollOffset returns false.
     */
    override fun computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.currX, scroller.currY)
            postInvalidate()
        }
        super.computeScroll()
    }

    override fun destroy() {
        Log.d(TAG, "destroy:$this, isDestroyed:$destroyed")
        // The flag makes repeated calls harmless; JavaScript is disabled and the chrome client
        // detached before super.destroy so no page callbacks arrive during teardown.
        if (!destroyed) {
            this.settings.javaScriptEnabled = false
            setWebChromeClient(null)
            super.destroy()
            destroyed = true
        }
    }

    /**
     * Stylus mode is decided per event from the listener, and a stylus down records screen
     * position and time for onTouchEvent.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        viewModeStylusTouch =
            this.dispatchTouchEventListener?.onDispatchTouchEvent(ev)
                ?: false
        if (viewModeStylusTouch &&
            ev.action == MotionEvent.ACTION_DOWN
        ) {
            val x = ev.rawX
            val y = ev.rawY
            downRawX = x
            downRawY = y
            downRawX = ev.rawX
            downEventTime = ev.eventTime
            movedBeyondSlop = false
        }
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> downEvent = MotionEvent.obtain(ev)
            // A tap is an up within tapTimeout of the down and within slop of it; a missing down
            // copy counts as within slop. Example: moving 6.9 px and 8 px truncates to 6 and 8, so
            // 36+64=100, which passes when the slop square is 100.
            MotionEvent.ACTION_UP -> {
                // 判断是否位移
                if (ev.eventTime - ev.downTime <= tapTimeout && (
                    downEvent?.let {
                        ((ev.x - it.x).toInt() * (ev.x - it.x).toInt() + (ev.y - it.y).toInt() * (ev.y - it.y).toInt()).toFloat() <= touchSlopSquare
                    } ?: true
                    )
                ) {
                    // The up event's x coordinate travels as a boxed Float in msg.obj.
                    val msg = Message.obtain(
                        messageHandler,
                        WHAT_DISPATCH_MOTION_EVENT_TOUCH, ev.x
                    )
                    messageHandler.sendMessage(msg)
                }

                downEvent = null
            }
            MotionEvent.ACTION_CANCEL -> downEvent = null
        }
        // Tap detection only observes; every event still reaches the normal dispatch.
        return super.dispatchTouchEvent(ev)
    }

    /**
     * In stylus mode the limit is nine times the slop square, i.e. three times the radius: with a
     * 10 px radius, 900, or 30 px. A move past it, or one more than 200 ms after the down, marks
     * the gesture as moved and stops parents from intercepting. An up inside it on an unmoved
     * gesture is offered to interceptStylusTouchEventListener. Stylus mode returns true in every
     * case, so the WebView's own touch handling is skipped.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(e: MotionEvent): Boolean {
        if (viewModeStylusTouch) {
            if (e.action != MotionEvent.ACTION_DOWN && (downRawY != 0F || downRawX != 0F)) {
                val dx = (e.rawX - downRawX).toInt()
                val dy = (e.rawY - downRawY).toInt()
                val distanceSquare = dx * dx + dy * dy
                untitledLogger.debug(
                    TAG,
                    "mUpEvent.x" + e.rawX +
                        "   mDownEvent!!.x" + downRawX
                )
                untitledLogger.debug(
                    TAG,
                    "mUpEvent.y" + e.rawY +
                        "   mDownEvent!!.y" + downRawY
                )
                untitledLogger.debug(
                    TAG,
                    "e.eventTime" + e.eventTime +
                        "   e.downTime" + e.downTime
                )
                untitledLogger.debug(TAG, "mTouchSlopSquare:$touchSlopSquare")
                if (e.action == MotionEvent.ACTION_MOVE) {
                    // Holding the stylus longer than 200 ms counts as moved even without travel.
                    if (distanceSquare > touchSlopSquare * 9 || e.eventTime - downEventTime > 200) {
                        movedBeyondSlop = true
                        requestDisallowInterceptTouchEvent(true)
                    }
                    untitledLogger.debug(TAG, "e?.action == MotionEvent.MOVE")
                } else if (e.action == MotionEvent.ACTION_UP) {
                    if (distanceSquare > touchSlopSquare * 9) {
                        movedBeyondSlop = true
                    }
                    untitledLogger.d(TAG, "e?.action == MotionEvent.UP")

                    if (e.action == MotionEvent.ACTION_UP &&
                        distanceSquare < touchSlopSquare * 9 && !movedBeyondSlop
                    ) {
                        if (interceptStylusTouchEventListener?.onInterceptStylusTouchEvent(e) == true) {
                            return true
                        }
                    }
                }
            } else {
                untitledLogger.debug(
                    TAG,
                    "e.eventTime" + e.eventTime +
                        "   e.downTime" + e.downTime
                )
            }
        }
        return if (viewModeStylusTouch) {
            return true
        } else {
            super.onTouchEvent(e)
        }
    }

    /**
     * Wraps the WebView's connection so deletes, selection and undo/redo go through
     * WVJBInputConnection; the view is held weakly so the connection does not keep it alive.
     */
    override fun onCreateInputConnection(outAttrs: EditorInfo?): InputConnection? {
        var connection = super.onCreateInputConnection(outAttrs)
        untitledLogger.debug(TAG, "onCreateInputConnection: $connection")
        if (connection != null) {
            connection = WVJBInputConnection(connection, true)
            connection.webView = WeakReference(this)
        }
        return connection
    }

    override fun startActionMode(cb: ActionMode.Callback, type: Int): ActionMode? {
        // A callback from actionModeCallbackCreator replaces the framework's; if the creator is
        // null or returns null, cb is used.
        this.activeActionMode = super.startActionMode(actionModeCallbackCreator?.invoke() ?: cb, type)
        return activeActionMode
    }

    override fun onCreateContextMenu(menu: ContextMenu?) {
        super.onCreateContextMenu(menu)
        // For debug
        Log.d(
            "WVJBWebView",
            "onCreateContextMenu: type = ${hitTestResult.type}, extra = ${hitTestResult.extra}"
        )
    }

    /**
     * Calls the base loadUrl directly so the handler can perform the real load without re-entering
     * the override below.
     */
    private fun superLoadUrl(url: String, headers: MutableMap<String, String>) {
        super.loadUrl(url, headers)
    }

    /**
     * Always posted, even from the main thread, so the load runs after the current message
     * finishes.
     */
    override fun loadUrl(url: String, additionalHttpHeaders: MutableMap<String, String>) {
        val requestInfo = RequestInfo(url, additionalHttpHeaders)
        val msg = messageHandler.obtainMessage(WHAT_LOAD_URL, requestInfo)
        messageHandler.sendMessage(msg)
    }

    override fun setLayoutParams(params: ViewGroup.LayoutParams?) {
        super.setLayoutParams(params)
    }

    fun getInterceptTouchEventListener(): TouchEventMarker? {
        return null
    }

    fun setInterceptTouchEventListener(listener: TouchEventMarker?) {
    }

    var dispatchTouchEventListener: TouchDispatchListener? = null

    /**
     * Callback ids are its decimal string after increment, starting at "1".
     */
    private var callbackIdCounter: Long = 0
    // 保存单次JS调用回调函数列表
    var responseCallbacks: MutableMap<String, StringCallback> = mutableMapOf()
    // 保存JS注册的handler
    private var handlerCallbacks: MutableMap<String, TriggerCallback> = mutableMapOf()
    /**
     * Names that gate pending messages; a message is released once all its dependentHandlerNames
     * are here.
     */
    internal var  registeredHandlerNames = CopyOnWriteArraySet<String>()
    // 保存（在某个尚未触发的js handler后才能执行）的messages
    internal var pendingMessages = PriorityQueue<WVJBMessage>(10) { o1, o2 -> o1.order - o2.order }

    /**
     * Returns without effect when data is null and the handler name is null or empty. A callback
     * is stored under a fresh id before the dependency check, so a message that waits still gets
     * its reply later. Example: callJs("x", data, cb) before "OnTipTapMounted" is registered is
     * parked; a later registerHandlerName("OnTipTapMounted") dispatches it.
     */
    fun queueMessage(priority: Int = 10, callback: StringCallback? = null, handlerName: String?, data: String? = null, dependentHandlerNames: List<String> = listOf("OnTipTapMounted")) {
        if (data == null && (handlerName == null || handlerName.isEmpty())) {
            return
        }
        val message = WVJBMessage()
        message.data = data
        if (callback != null) {
            val callbackId = (callbackIdCounter + 1).toString()
            callbackIdCounter++
            responseCallbacks[callbackId] = callback
            message.callbackId = callbackId
        }
        message.handlerName = handlerName
        message.dependentHandlerNames = dependentHandlerNames
        message.order = priority

        // 同步添加待执行的message，保证任意时刻registeredHandlerNames和pendingMessages是匹配一致的。
        synchronized(this) {
            // Checking and enqueueing under one lock prevents a message from being parked just
            // after the drain that would have released it.
            if (!registeredHandlerNames.containsAll(message.dependentHandlerNames)) {
                untitledLogger.debug(TAG, "queueMessage, add to pending message:$message, this:$this")
                synchronized(pendingMessages) {
                    pendingMessages.add(message)
                }
                return
            }

            dispatchMessage(message)
        }
    }

    /** queueMessage in the argument order that the container's calls use. */
    fun callJs(handlerName: String?, data: String?, callback: StringCallback?, priority: Int = 10, dependencies: List<String> = listOf("OnTipTapMounted")) {
        queueMessage(priority, callback, handlerName, data, dependencies)
    }

    /**
     * On the main thread the script runs at once; elsewhere it is posted, and the handler calls
     * back here from the main thread.
     */
    fun runJavascript(script: String) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            this.evaluateJavascript(script, null)
        } else {
            val msg = messageHandler.obtainMessage(WHAT_EVALUATE_JS, script)
            messageHandler.sendMessage(msg)
        }
    }

    /**
     * 注册handlerName，添加到registeredHandlerNames中
     *
     * @param handlerName string 注册的handlerName
     */
    fun registerHandlerName(handlerName: String?) {
        if (handlerName == null || handlerName.isEmpty() || !registeredHandlerNames.add(handlerName)) {
            if (handlerName == APP_VUE_MOUNTED_HANDLER_NAME) untitledLogger.debug(TAG, "add appVueMounted fail")
            return
        }
        if (handlerName == APP_VUE_MOUNTED_HANDLER_NAME) untitledLogger.debug(TAG, "add appVueMounted success, $pendingMessages")
        val temp = mutableListOf<WVJBMessage>()
        // The queue is drained in priority order, lowest order first. Messages whose dependencies
        // are still missing are collected in temp and put back after each dispatch and after the
        // loop, so they are not removed and re-examined right after being polled.
        synchronized(pendingMessages) {
            // dispatchMessage registers the sent handler name, which can re-enter this method on
            // the same thread; the monitor on pendingMessages is reentrant, so that nested drain
            // proceeds.
            while (pendingMessages.isNotEmpty()) {
                val pendingMessage = pendingMessages.remove()

                if (registeredHandlerNames.containsAll(pendingMessage.dependentHandlerNames)) {
                    dispatchMessage(pendingMessage)
                    pendingMessages.addAll(temp)
                    temp.clear()
                } else {
                    untitledLogger.debug(TAG, "addDispatchedHandlerName, remain msg:$pendingMessage")
                    temp.add(pendingMessage)
                }
            }

            if (temp.isNotEmpty()) {
                pendingMessages.addAll(temp)
            }
        }
    }

    /**
     * Registration runs on the main dispatcher, so any messages it releases are evaluated on the
     * UI thread.
     */
    fun onAppVueMounted() {
        launch {
            untitledLogger.log(Log.INFO, TAG, "onAppVueMounted")
            registerHandlerName(APP_VUE_MOUNTED_HANDLER_NAME)
        }
    }

    /**
     * Vibration runs in the main scope; only its result is logged.
     */
    fun performVibrate() {
        launch {
            val result = VibrateHelper.startVibrate(context)
            untitledLogger.debug(TAG, "performVibrate: $result")
        }
    }

    /**
     * Exceptions from the base focus handling are logged and swallowed instead of crashing the
     * caller.
     */
    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        runCatching {
            super.onFocusChanged(focused, direction, previouslyFocusedRect)
        }.onFailure {
            untitledLogger.debugWithThrowable(TAG, "WebView onFocusChanged error.", it)
        }
    }

    override fun onScrollChanged(curPageHorizontal: Int, curPageVertical: Int, preHorizontal: Int, preVertical: Int) {
        super.onScrollChanged(curPageHorizontal, curPageVertical, preHorizontal, preVertical)
        // Listeners get old coordinates first and new ones second, the reverse of this override's
        // parameter order.
        scrollListeners.forEach {
            it?.onScrollChanged(preHorizontal, preVertical, curPageHorizontal, curPageVertical)
        }
    }

    /**
     * Only non-null fields are written, and data stays a JSON string. Once sent, the message's
     * handler name counts as registered, so messages that depend on it can be released.
     */
    private fun dispatchMessage(message: WVJBMessage) {
        Log.d(TAG, "dispatchMessage: " + message.handlerName)
        val jsonObject = JSONObject()
        try {
            if (message.callbackId != null) {
                jsonObject.put("callbackId", message.callbackId)
            }
            if (message.data != null) {
                jsonObject.put("data", message.data)
            }
            if (message.handlerName != null) {
                jsonObject.put("handlerName", message.handlerName)
            }
            if (message.responseId != null) {
                jsonObject.put("responseId", message.responseId)
            }
            if (message.responseData != null) {
                jsonObject.put("responseData", message.responseData)
            }
        } catch (e: JSONException) {
            untitledLogger.debug(TAG, "message2JSONObject: e = ${e.message}")
        }
        // JSONObject.toString escapes the strings, so the text can be embedded as an object
        // literal in the call.
        val script = String.format("WebViewJavascriptBridge._handleMessageFromJava(%s)", jsonObject.toString())
        this.runJavascript(script)
        registerHandlerName(message.handlerName)
    }

    // 与web层通信的消息
    data class WVJBMessage(
        var data: String? = null,
        var callbackId: String? = null,
        var handlerName: String? = null,
        var responseId: String? = null,
        var responseData: String? = null,
        var order: Int = 10,
        var dependentHandlerNames: List<String> = listOf()
    ) {
        /**
         * Logs only the lengths of data and responseData, not their contents.
         */
        override fun toString(): String {
            return "msg:[dataSize:${data?.length}, callbackId:$callbackId, handlerName:$handlerName, " +
                "responseId:$responseId, responseDataSize:${responseData?.length}, " +
                "dependentHandlerNames:$dependentHandlerNames]"
        }
    }

    /**
     * Wraps the WebView's InputConnection so the IME's edits go through the overrides below.
     */
    class WVJBInputConnection(connection: InputConnection?, z: Boolean) :
        InputConnectionWrapper(connection, z) {

        var webView: WeakReference<WVJBWebView>? = null

        override fun deleteSurroundingText(
            beforeLength: Int,
            afterLength: Int
        ): Boolean {
            untitledLogger.debug(TAG, "deleteSurroundingText:beforeLength=$beforeLength,afterLength=$afterLength")
            // A one-character backward delete becomes DEL down and up key events; the up is sent
            // only if the down returned true, since && short-circuits.
            return if (beforeLength == 1 && afterLength == 0) {
                untitledLogger.debug(TAG, "deleteSurroundingText: sendKeyEvent")
                sendKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)) &&
                    sendKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL))
            } else {
                super.deleteSurroundingText(beforeLength, afterLength)
            }
        }

        override fun setSelection(start: Int, end: Int): Boolean {
            untitledLogger.debug(TAG, "setSelection:start=$start,end=$end")
            val ret = super.setSelection(start, end)
            // A non-empty range with no selected text reported collapses to its end:
            // setSelection(3,7) becomes setSelection(7,7), and that call's result is returned.
            if (start < end && getSelectedText(InputConnection.GET_TEXT_WITH_STYLES) == null) {
                untitledLogger.debug(TAG, "setSelection:getSelectedText=null")
                return super.setSelection(end, end)
            }
            return ret
        }

        override fun performContextMenuAction(id: Int): Boolean {
            // Undo and redo become page messages with the default dependency, and return true even
            // when the view has been collected.
            when (id) {
                android.R.id.undo -> {
                    untitledLogger.debug(TAG, "performContextMenuAction: undo")
                    webView?.get()?.queueMessage(handlerName = "callUndoFromJava")
                    return true
                }
                android.R.id.redo -> {
                    webView?.get()?.queueMessage(handlerName = "callRedoFromJava")
                    untitledLogger.debug(TAG, "performContextMenuAction: redo")
                    return true
                }
            }
            return super.performContextMenuAction(id)
        }

        override fun sendKeyEvent(event: KeyEvent?): Boolean {
            untitledLogger.debug(TAG, "sendKeyEvent: $event")
            return super.sendKeyEvent(event)
        }
    }

    /**
     * Runs on the main looper; each message is dropped if the context is gone.
     */
    inner class MessageHandler(context: Context) :
        Handler(Looper.getMainLooper()) {

        private val contextRef = WeakReference(context)

        override fun handleMessage(msg: Message) {
            contextRef.get() ?: return
            when (msg.what) {
                // A reply with responseId removes its callback even without responseData, so that
                // callback never fires. Other messages look up a native trigger by handler name
                // and fire it only when data is present.
                WHAT_SEND_STRING -> {
                    val arg = msg.obj as String
                    try {
                        val message = parseMessage(JSONObject(arg))
                        val responseId = message.responseId
                        if (responseId != null) {
                            val responseCallback = responseCallbacks.remove(responseId)
                            val responseData = message.responseData
                            if (responseData != null && responseCallback != null) {
                                responseCallback.onResult(responseData)
                            }
                        } else {
                            val triggerCallback = message.handlerName?.let { handlerCallbacks[it] }
                            if (message.data != null && triggerCallback != null) {
                                triggerCallback.onTriggered()
                            }
                        }
                    } catch (e: Exception) {
                        untitledLogger.debug(TAG, "handleMessage: e = ${e.message}")
                    }
                }
                WHAT_EVALUATE_JS -> {
                    val arg = msg.obj as String
                    this@WVJBWebView.runJavascript(arg)
                }
                WHAT_LOAD_URL -> {
                    val requestInfo = msg.obj as RequestInfo
                    // execute url load for mainThread.
                    this@WVJBWebView.superLoadUrl(requestInfo.url, requestInfo.headers)
                }
            }
        }
    }

    /**
     * Pairs a URL with its headers so loadUrl can pass both through a single Message.
     */
    private data class RequestInfo(val url: String, val headers: MutableMap<String, String>)
}
