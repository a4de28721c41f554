/*
 * Hosts a web editor page and bridges it to native code with JSON messages. callHandler builds
 * WVJBMessage objects and dispatches each one at once when every handler name it depends on has
 * been recorded. Otherwise it parks the message in a priority queue. A dispatched message is
 * serialized into a WebViewJavascriptBridge call that is evaluated on the main thread. Calls and
 * replies from the page arrive through the notice JavaScript interface, are posted to WVJBHandler
 * on the main looper, and are matched to stored callbacks by id. Around the bridge, a wrapped
 * InputConnection, onKeyPreIme and wheel-scroll animation adapt input, and destroy tears down
 * once, guarded by the destroyed flag.
 */
package com.oplus.notes.webview.container.web

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.view.ActionMode
import android.view.ContextMenu
import android.view.InputDevice
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.view.inputmethod.InputConnectionWrapper
import android.widget.Scroller

import com.garberex.appcompat.animation.COUISpringInterpolator
import com.heytap.tbl.webkit.RenderProcessGoneDetail
import com.heytap.tbl.webkit.WebChromeClient
import com.heytap.tbl.webkit.WebResourceError
import com.heytap.tbl.webkit.WebResourceRequest
import com.heytap.tbl.webkit.WebResourceResponse
import com.heytap.tbl.webkit.WebView
import com.heytap.tbl.webkit.WebViewClient
import com.nearme.note.util.ConfigUtils
import com.nearme.note.util.Injector
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.utils.VibrateHelper
import com.oplus.notes.webview.cache.api.WebViewProxyCacheApi
import com.oplus.notes.webview.container.api.ScrollListener2
import com.oplus.notes.webview.container.api.SelectionActionModeCallback
import com.oplus.notes.webview.container.api.StringCallback
import com.oplus.notes.webview.container.api.VoidCallback
import com.oplus.notes.webview.container.api.touchevent.DispatchTouchListener
import com.oplus.notes.webview.container.api.touchevent.TouchEventListener
import com.oplus.notes.webview.container.api.touchevent.TouchEventTag
import com.oplus.notes.webview.container.impl.R
import com.oplus.os.OplusBuild

import java.lang.ref.WeakReference
import java.util.PriorityQueue
import java.util.concurrent.CopyOnWriteArraySet

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

import org.json.JSONException
import org.json.JSONObject

class WVJBWebView @JvmOverloads constructor(
    context: Context,
) : BounceWebView(context),
    CoroutineScope {

    /**
     * Carries a URL and its headers through a handler Message so the load can be replayed on the
     * main looper; equality and hash use both fields by value.
     */
    private class RequestInfo(
        val url: String,
        val headers: Map<String, String>,
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is RequestInfo) return false

            if (url != other.url) return false
            if (headers != other.headers) return false

            return true
        }

        override fun hashCode(): Int {
            var result = url.hashCode()
            result = 31 * result + headers.hashCode()
            return result
        }

        override fun toString(): String = "RequestInfo(url=$url, headers=$headers)"
    }

    /**
     * Runs bridge work on the main looper whichever thread posted it; holds the context weakly so
     * a pending message does not keep it alive.
     */
    private inner class WVJBHandler(
        context: Context,
    ) : Handler(Looper.getMainLooper()) {
        val contextRef = WeakReference(context)

        override fun handleMessage(msg: Message) {
            // Once the context has been collected, every queued message is dropped silently.
            contextRef.get() ?: return
            when (msg.what) {
                // Re-entry point for evaluateJavascriptSafely: the script posted from another
                // thread is evaluated here on the main thread.
                WV_CALL_LOAD_JS -> {
                    val jsUrl = msg.obj as String
                    evaluateJavascriptSafely(jsUrl)
                }

                // Calls the base loadUrl directly, since this class's loadUrl override would post
                // the request again instead of loading it.
                WV_CALL_LOAD_URL -> {
                    val requestInfo = msg.obj as RequestInfo
                    callSuperLoadUrl(requestInfo.url, requestInfo.headers)
                }

                // Handles a JSON string from the page: a message with responseId is a reply to an
                // earlier callHandler call, and any other message is a call into handlerCallbacks
                // by handlerName.
                WV_CALL_FORM_JS -> {
                    try {
                        val jsonObject = JSONObject(msg.obj as String)
                        val message = jsonObject.fromJSONObject()
                        if (message.responseId != null) {
                                // The callback is removed even when responseData is null, so each
                                // callback id is answered at most once; an unknown id yields null
                                // and nothing runs.
                                responseCallbacks.remove(message.responseId).also {
                                val responseData = message.responseData
                                if (responseData != null && it != null) {
                                    it.accept(responseData)
                                }
                            }
                        } else {
                            // The page's data only gates the call; execute() takes no argument, so
                            // the payload itself is not passed on.
                            val callback = handlerCallbacks[message.handlerName]
                            if (message.data != null && callback != null) {
                                callback.execute()
                            }
                        }
                    } catch (e: java.lang.Exception) {
                        // Catches malformed JSON as well as a msg.obj that is null or not a
                        // String, so bad input from the page only produces a log line.
                        NoteLoggers.untitledLogger.debug(Tag, "handleMessage: e = ${e.message}")
                    }
                }
            }
        }
    }

    /**
     * Wraps the editor's input connection so IME key events, deletes, selection changes and
     * undo/redo menu actions can be redirected before they reach the base connection.
     */
    private inner class WVJBInputConnection(connection: InputConnection?) :
        InputConnectionWrapper(connection, true) {
        /**
         * Weak, so a connection the IME still holds does not keep the view alive; set right after
         * construction in onCreateInputConnection.
         */
        var webViewRef: WeakReference<WVJBWebView>? = null

        override fun sendKeyEvent(event: KeyEvent): Boolean {
            NoteLoggers.untitledLogger.debug(Tag, "sendKeyEvent: $event")
            // A listener result of true consumes the event; false or no listener falls through to
            // the base connection.
            return sendKeyEventListener?.invoke(event)?.let {
                if (it) return true
                return@let super.sendKeyEvent(event)
            }
                ?: super.sendKeyEvent(event)
        }

        override fun deleteSurroundingText(beforeLength: Int, afterLength: Int): Boolean {
            NoteLoggers.untitledLogger.debug(Tag, "deleteSurroundingText:beforeLength=$beforeLength,afterLength=$afterLength")

            // A delete of exactly one character before the cursor is replayed as a DEL key press
            // and release; every other length goes to the base implementation.
            if (beforeLength == 1 && afterLength == 0) {
                // 单字符的删除操作，手动发送一个Backspace按键事件
                NoteLoggers.untitledLogger.debug(Tag, "deleteSurroundingText: sendKeyEvent")
                // The && stops early, so the key-up is not sent when the key-down was not
                // accepted, and the result is true only if both are.
                return sendKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)) &&
                        sendKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL))
            } else {
                return super.deleteSurroundingText(beforeLength, afterLength)
            }
        }

        override fun setSelection(start: Int, end: Int): Boolean {
            NoteLoggers.untitledLogger.debug(Tag, "setSelection:start=$start,end=$end")
            // A collapse request (start == end) is refused with false while the custom action mode
            // is showing, so the selected range stays under the toolbar; export configuration
            // skips this check.
            if ((start == end) && !ConfigUtils.isExport) {
                // ActionMode 显示期间不清除选区
                val actionModeCallback = webViewRef?.get()?.actionModeCallback
                if (actionModeCallback?.isActionModeActive() == true) {
                    NoteLoggers.untitledLogger.debug(Tag, "setSelection: ActionMode is active, skip clearing selection")
                    return false
                }
            }
            // Keeps the base result so the normal path returns what the wrapped connection
            // reported.
            val result = super.setSelection(start, end)
            // 取不到选中文本时，将选区收拢为光标
            if (start < end && getSelectedText(1) == null) {
                // When a range was requested but no selected text can be read back, the selection
                // is collapsed to a caret at end; for example setSelection(2, 5) with nothing
                // readable becomes setSelection(5, 5).
                NoteLoggers.untitledLogger.debug(Tag, "setSelection:getSelectedText=null")
                return super.setSelection(end, end)
            }
            return result
        }

        override fun performContextMenuAction(id: Int): Boolean {
            // Undo and redo are sent to the page's own handlers and reported as handled even if
            // the view reference is gone; every other menu id goes to the base connection.
            when (id) {
                android.R.id.undo -> {
                    NoteLoggers.untitledLogger.debug(Tag, "performContextMenuAction: undo")
                    webViewRef?.get()?.callHandler(handlerName = "callUndoFromJava")
                    return true
                }

                android.R.id.redo -> {
                    webViewRef?.get()?.callHandler(handlerName = "callRedoFromJava")
                    NoteLoggers.untitledLogger.debug(Tag, "performContextMenuAction: redo")
                    return true
                }

                else -> {
                    return super.performContextMenuAction(id)
                }
            }
        }
    }

    /**
     * Main-thread coroutine scope that backs coroutineContext, so launch calls in this class run
     * on the main dispatcher.
     */
    private val scope = MainScope()
    /**
     * Incremented for each callback registered; its decimal string becomes the callbackId the page
     * echoes back as responseId.
     */
    private var callbackCounter = 0L
    internal val handler: Handler = WVJBHandler(context)
    /**
     * Pending reply callbacks keyed by callbackId; entries are removed when a matching response
     * arrives in WVJBHandler.
     */
    val responseCallbacks: MutableMap<String, StringCallback> = LinkedHashMap()
    /**
     * Native handlers the page can call, looked up by the handlerName of incoming messages.
     */
    private val handlerCallbacks: MutableMap<String, VoidCallback> = LinkedHashMap()
    /**
     * Entries may be null; onScrollChanged skips them.
     */
    val scrollListeners = ArrayList<ScrollListener2?>()
    private var userChromeClient: WebChromeClient? = null
    private var userWebViewClient: WebViewClient? = null
    /**
     * Copy of the last ACTION_DOWN, used on ACTION_UP to measure how far the finger moved.
     */
    private var downEvent: MotionEvent? = null
    var actionMode: ActionMode? = null
    var interceptTouchEventListener: TouchEventListener? = null
    var interceptStylusTouchEventListener: TouchEventTag?
        get() = null
        set(value) {}
    var dispatchTouchEventListener: DispatchTouchListener? = null
    var actionModeCallbackCreator: (() -> SelectionActionModeCallback)? = null
    /**
     * The wrapper created for the current action mode; setSelection reads it to decide whether a
     * collapse is allowed.
     */
    var actionModeCallback: SelectionActionModeCallback? = null
    /**
     * Set at the end of destroy so repeated destroy calls return immediately.
     */
    var destroyed = false

    var onRenderProcessGoneCb: (() -> Unit)? = null

    /**
     * 设置拦截键事件
     */
    var onKeyPreImeListener: ((KeyEvent) -> Boolean)? = null
    /**
     * Consulted by WVJBInputConnection.sendKeyEvent before the base connection; returning true
     * swallows the event.
     */
    var sendKeyEventListener: ((KeyEvent) -> Boolean)? = null
    /**
     * Receives the wall-clock time in milliseconds of each over-scroll.
     */
    var overScrolledListener: ((Long) -> Unit)? = null

    /**
     * Ties this view's coroutines to scope.
     */
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext


    /**
     * Wraps the platform connection in WVJBInputConnection and gives it a weak reference back to
     * this view; a null connection stays null.
     */
    override fun onCreateInputConnection(outAttrs: EditorInfo?): InputConnection? {
        val outConnection = super.onCreateInputConnection(outAttrs)
        NoteLoggers.untitledLogger.debug(Tag, "onCreateInputConnection: $outConnection")
        return outConnection?.let {
            val connection = WVJBInputConnection(it)
            connection.webViewRef = WeakReference(this)
            connection
        }
    }

    /**
     * Any Throwable from the base focus handling is logged and swallowed, so a focus change never
     * crashes the view.
     */
    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        try {
            super.onFocusChanged(focused, direction, previouslyFocusedRect)
        } catch (e: Throwable) {
            NoteLoggers.untitledLogger.errorWithThrowable(Tag, "WebView onFocusChanged error.", e)
        }
    }

    /**
     * The dispatch listener gets first refusal; when it consumes the event, no down or up
     * bookkeeping is done and the base dispatch is skipped.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        if (dispatchTouchEventListener?.onDispatchTouchEvent(event) == true) {
            return true
        }
        when (event.action) {
            // A copy is taken because the framework reuses the passed MotionEvent after dispatch.
            MotionEvent.ACTION_DOWN -> downEvent = MotionEvent.obtain(event)

            MotionEvent.ACTION_UP -> {
                // A tap is a release within the tap timeout that moved at most the slop. For
                // example, dx = 3 and dy = 4 give 9 + 16 = 25, which passes when touchSlopSquared
                // is at least 25; with no recorded down, the distance counts as 0.
                if (event.eventTime - event.downTime <= tapTimeout) {
                    val distanceSquare = downEvent?.let {
                        val x = (event.x - it.x).toInt()
                        val y = (event.y - it.y).toInt()
                        x * x + y * y
                    } ?: 0
                    if (distanceSquare <= touchSlopSquared) {
                        handler.sendMessage(
                            Message.obtain(
                                handler,
                                1002,
                                event.x
                            )
                        )
                    }
                }
                // Cleared after every release, tap or not, so a later up without a down measures
                // no movement.
                downEvent = null
            }

            MotionEvent.ACTION_CANCEL -> downEvent = null
        }
        return super.dispatchTouchEvent(event)
    }

    /**
     * Each new action mode resets the previous wrapper, builds a fresh one from the creator and
     * hands it the platform callback as its default. Without a creator, the platform callback is
     * used directly.
     */
    override fun startActionMode(callback: ActionMode.Callback, type: Int): ActionMode? {
        actionModeCallback?.tryReset()
        actionModeCallback = actionModeCallbackCreator?.invoke()
        actionModeCallback?.defaultCallback = callback
        actionMode = super.startActionMode(actionModeCallback ?: callback, type)
        return actionMode
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        NoteLoggers.untitledLogger.log(Log.INFO, "WVJBWebView-onAttachedToWindow", "count=${instances.size}, ${instances.joinToString()}"
        )
    }

    override fun onCreateContextMenu(menu: ContextMenu?) {
        super.onCreateContextMenu(menu)
        Log.d(Tag, "onCreateContextMenu: type = ${hitTestResult.type}, extra = ${hitTestResult.extra}")
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        NoteLoggers.untitledLogger.log(Log.INFO, "WVJBWebView-onDetachedFromWindow", "count=${instances.size}, ${instances.joinToString()}"
        )
    }

    /**
     * Runs only once: wheel-scroll state is reset, script and the chrome client are turned off
     * before the base destroy, and then the instance hash leaves the shared set.
     */
    override fun destroy() {
        Log.d(Tag, "destroy:${this}, isDestroyed:$destroyed")
        if (destroyed) {
            return
        }
        // 清理滚轮滚动动画资源
        scrollAnimator?.cancel()
        scrollAnimator = null
        currentScrollOffset = 0f
        pendingScrollDelta = 0f
        lastWheelTime = 0L
        // Disabled before super.destroy so no further script runs and progress callbacks stop
        // during teardown.
        settings.javaScriptEnabled = false
        webChromeClient = null
        super.destroy()
        // Removes the hash recorded in init; the set is shared by every instance of this class.
        instances.remove(hashCode())
        NoteLoggers.untitledLogger.log(Log.INFO, "WVJBWebView-onDestroy", "count=${instances.size}, ${instances.joinToString()}"
        )
        // Set last, so a second call after a completed destroy hits the early return.
        destroyed = true
    }

    /**
     * Drives scroller animations: each frame scrolls to the scroller's current position and
     * requests another frame until computeScrollOffset reports it finished.
     */
    override fun computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.currX, scroller.currY)
            postInvalidate()
        }
        super.computeScroll()
    }

    /**
     * Turns editor shortcuts into bridge calls before the IME sees them; only focused views do
     * this.
     */
    override fun onKeyPreIme(keyCode: Int, event: KeyEvent): Boolean {
        NoteLoggers.untitledLogger.debug(
            Tag,
            "onKeyPreIme keyCode=${event.keyCode} isCtrlPressed=${event.isCtrlPressed} isShiftPressed=${event.isShiftPressed} isAltPressed=${event.isAltPressed} event=$event"
        )
        // An unfocused view passes every key straight to the base handling.
        if (isFocused.not()) {
            return super.onKeyPreIme(keyCode, event)
        }
        //diy快捷键
        val code = event.keyCode
        val isCtrl = event.isCtrlPressed
        val isShift = event.isShiftPressed
        val isAlt = event.isAltPressed
        val isDown = event.action == KeyEvent.ACTION_DOWN
        // Each matched combo sends one name to callSetKeyBoardEventFromJava and consumes the key.
        // Plain checks require ACTION_DOWN, and the alt-arrow branches require Shift to be up, so
        // shift+alt+arrow falls through to the later shift branches. The ctrl alternatives come
        // from KeyComboFactory.
        if (code == KeyEvent.KEYCODE_TAB && !isCtrl && !isShift && !isAlt && isDown) {
            // tab
            callHandler(handlerName = "callSetKeyBoardEventFromJava", data = "tab")
            return true
        } else if (code == KeyEvent.KEYCODE_TAB && !isCtrl && isShift && !isAlt && isDown) {
            // shift + tab
            callHandler(handlerName = "callSetKeyBoardEventFromJava", data = "shiftTab")
            return true
        } else if (KeyComboFactory.ctrlShiftCombo(KeyEvent.KEYCODE_PERIOD).matches(event)) {
            // ctrl + shift + >
            callHandler(handlerName = "callSetKeyBoardEventFromJava", data = "ctrlShiftPeriod")
            return true
        } else if (KeyComboFactory.ctrlCombo(KeyEvent.KEYCODE_T).matches(event)) {
            // ctrl + t
            callHandler(handlerName = "callSetKeyBoardEventFromJava", data = "ctrlT")
            return true
        } else if ((code == KeyEvent.KEYCODE_DPAD_LEFT && !isCtrl && !isShift && isAlt && isDown) || KeyComboFactory.ctrlCombo(KeyEvent.KEYCODE_DPAD_LEFT).matches(
                event
            )
        ) {
            // alt+移动箭头向左 或 四键键盘：ctrl+方向键左
            callHandler(handlerName = "callSetKeyBoardEventFromJava", data = "altLeft")
            return true
        } else if ((code == KeyEvent.KEYCODE_DPAD_RIGHT && !isCtrl && !isShift && isAlt && isDown) || KeyComboFactory.ctrlCombo(KeyEvent.KEYCODE_DPAD_RIGHT).matches(
                event
            )
        ) {
            // alt + 移动箭头向右 或 四键键盘：ctrl+方向键右
            callHandler(handlerName = "callSetKeyBoardEventFromJava", data = "altRight")
            return true
        } else if ((code == KeyEvent.KEYCODE_DPAD_UP && !isCtrl && !isShift && isAlt && isDown) || KeyComboFactory.ctrlCombo(KeyEvent.KEYCODE_DPAD_UP).matches(
                event
            )
        ) {
            // alt + 移动箭头向上 或 四键键盘：ctrl+方向键上
            callHandler(handlerName = "callSetKeyBoardEventFromJava", data = "altUp")
            return true
        } else if ((code == KeyEvent.KEYCODE_DPAD_DOWN && !isCtrl && !isShift && isAlt && isDown) || KeyComboFactory.ctrlCombo(KeyEvent.KEYCODE_DPAD_DOWN).matches(
                event
            )
        ) {
            // alt + 移动箭头向下 或 四键键盘：ctrl+方向键下
            callHandler(handlerName = "callSetKeyBoardEventFromJava", data = "altDown")
            return true
        } else if ((code == KeyEvent.KEYCODE_DPAD_LEFT && !isCtrl && isShift && isAlt && isDown)
            || KeyComboFactory.ctrlShiftCombo(KeyEvent.KEYCODE_DPAD_LEFT).matches(event)
        ) {
            // shift + alt + 移动箭头向左 或 四键键盘：ctrl+shift+方向键左
            callHandler(handlerName = "callSetKeyBoardEventFromJava", data = "shiftAltLeft")
            return true
        } else if (((code == KeyEvent.KEYCODE_DPAD_RIGHT && !isCtrl && isShift && isAlt && isDown)
                    || KeyComboFactory.ctrlShiftCombo(KeyEvent.KEYCODE_DPAD_RIGHT).matches(event))
        ) {
            // shift + alt + 移动箭头向右 或 四键键盘：ctrl+shift+方向键右
            callHandler(handlerName = "callSetKeyBoardEventFromJava", data = "shiftAltRight")
            return true
        } else if ((code == KeyEvent.KEYCODE_DPAD_UP && !isCtrl && isShift && isAlt && isDown) || KeyComboFactory.ctrlShiftCombo(
                KeyEvent.KEYCODE_DPAD_UP
            ).matches(event)
        ) {
            // shift + alt + 移动箭头向上 或 四键键盘：ctrl+shift+方向键上
            callHandler(handlerName = "callSetKeyBoardEventFromJava", data = "shiftAltUp")
            return true
        } else if ((code == KeyEvent.KEYCODE_DPAD_DOWN && !isCtrl && isShift && isAlt && isDown)  || KeyComboFactory.ctrlShiftCombo(
                KeyEvent.KEYCODE_DPAD_DOWN
            ).matches(event)
        ) {
            // shift + alt + 移动箭头向下 或 四键键盘：ctrl+shift+方向键下
            callHandler(handlerName = "callSetKeyBoardEventFromJava", data = "shiftAltDown")
            return true
        } else if (code == KeyEvent.KEYCODE_1 && isCtrl && !isShift && isAlt && isDown) {
            // ctrl + alt + 1
            callHandler(handlerName = "callSetKeyBoardEventFromJava", data = "ctrlAlt1")
            return true
        } else if (code == KeyEvent.KEYCODE_2 && isCtrl && !isShift && isAlt && isDown) {
            // ctrl + alt + 2
            callHandler(handlerName = "callSetKeyBoardEventFromJava", data = "ctrlAlt2")
            return true
        } else if (code == KeyEvent.KEYCODE_3 && isCtrl && !isShift && isAlt && isDown) {
            // ctrl + alt + 3
            callHandler(handlerName = "callSetKeyBoardEventFromJava", data = "ctrlAlt3")
            return true
        }
        // Unmatched keys, including key-up events of the combos above, go to onKeyPreImeListener
        // first and then to the base handling.
        return onKeyPreImeListener?.invoke(event) == true || super.onKeyPreIme(keyCode, event)
    }


    /**
     * Mouse-wheel scroll is turned into a short animated scrollBy instead of the base scroll;
     * other generic motion, and wheel events with no vertical value, go to the base handling.
     */
    override fun onGenericMotionEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_SCROLL && event.isFromSource(InputDevice.SOURCE_MOUSE)) {
            val vScroll = event.getAxisValue(MotionEvent.AXIS_VSCROLL)
            if (vScroll != 0f) {
                val verticalFactor = ViewConfiguration.get(context).scaledVerticalScrollFactor
                // Negated so a downward wheel, reported as a negative axis value, scrolls content
                // down. For example, vScroll = -1 with a factor of 64 gives 64, doubled below to
                // 128 pixels.
                var pendingDelta = -vScroll * verticalFactor
                if (pendingDelta != 0f) {
                    // 基础滚动乘子，以及连续滚动时的补偿量
                    val baseMultiplier = 2.0f
                    val compensationDelta = 0f
                    val wheelInterval = 200L

                    val currentTime = System.currentTimeMillis()
                    pendingDelta *= baseMultiplier
                    if (currentTime - lastWheelTime <= wheelInterval) {
                        pendingDelta += compensationDelta
                    }
                    lastWheelTime = currentTime

                    val scrollDuration = 180L
                    // The animation starts from the running offset, not zero, so frame deltas stay
                    // consistent across successive wheel events.
                    val startOffset = currentScrollOffset
                    // Cancelling a running animation drops whatever distance it had not yet
                    // scrolled; the new one starts where it stopped.
                    scrollAnimator?.cancel()
                    scrollAnimator = ValueAnimator.ofFloat(startOffset, pendingDelta + startOffset).apply {
                        duration = scrollDuration
                        interpolator = DecelerateInterpolator()
                        addUpdateListener { animator: ValueAnimator ->
                            val value = animator.animatedValue as Float
                            // Scrolls only the change since the last frame, so the sum of the
                            // steps follows the animated value.
                            scrollBy(0, (value - currentScrollOffset).toInt())
                            currentScrollOffset = value
                        }
                        start()
                    }
                }
                // Any non-zero wheel event is reported as handled, so the base view does not
                // scroll it again.
                return true
            }
        }
        return super.onGenericMotionEvent(event)
    }

    override fun setLayoutParams(params: ViewGroup.LayoutParams?) {
        super.setLayoutParams(params)
    }

    /**
     * Notifies the listener on every over-scroll callback, whether or not an edge was clamped.
     */
    override fun onOverScrolled(scrollX: Int, scrollY: Int, clampedX: Boolean, clampedY: Boolean) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY)
        overScrolledListener?.invoke(System.currentTimeMillis())
        NoteLoggers.untitledLogger.debug(Tag,"onOverScrolled, scrollY: $scrollY, clampedY: $clampedY")
    }

    /**
     * Listeners receive the old position first and the new one second, the reverse of this
     * method's own parameter order.
     */
    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        for (listener in scrollListeners) {
            listener?.onScrollChanged(oldl, oldt, l, t)
        }
    }

    //注意：禁止在webview中打印改方法的log日志，这个方法在onTouchEvent中的触发频率太高了，不要打印。
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            val pointerCount = event.pointerCount
            for (pointerIndex in 0 until pointerCount) {
                event.getToolType(pointerIndex)
            }

        }

        // A listener that returns true takes the whole touch and the base handling is skipped.
        if (interceptTouchEventListener != null && interceptTouchEventListener?.onTouchEvent(event) == true) {
            return true
        }

        return super.onTouchEvent(event)
    }

    /**
     * Stored rather than installed: the wrapper client from init forwards only onProgressChanged
     * to it.
     */
    fun setWebChromeClientCb(cb: WebChromeClient) {
        userChromeClient = cb
    }

    /**
     * Stored rather than installed: the wrapper client from init consults it only in
     * shouldInterceptRequest.
     */
    fun setWebViewClientCb(cb: WebViewClient) {
        userWebViewClient = cb
    }

    /**
     * Lets the handler reach the base loadUrl while this class overrides it.
     */
    private fun callSuperLoadUrl(url: String, headers: Map<String, String>) {
        super.loadUrl(url, headers)
    }

    /**
     * Read from the system once, on first access, and cached.
     */
    val colorOSVersion: Int by lazy {
        OplusBuild.getOplusOSVERSION()
    }

    /**
     * One bridge message in either direction. priority and dependentHandlerNames only order and
     * gate native queuing, and toJSONObject does not serialize them.
     */
    internal data class WVJBMessage(
        var data: String? = null,
        var callbackId: String? = null,
        var handlerName: String? = null,
        var responseId: String? = null,
        var responseData: String? = null,
        var priority: Int = DEFAULT_PRIORITY,
        var dependentHandlerNames: List<String> = emptyList(),
    ) {
        /**
         * Logs payload lengths rather than contents.
         */
        override fun toString(): String = "msg:[dataSize:${data?.length}, callbackId:$callbackId, handlerName:$handlerName, responseId:$responseId, responseDataSize:${responseData?.length}, dependentHandlerNames:$dependentHandlerNames]"
    }

    // 滚动动画相关变量
    val scroller = Scroller(context, COUISpringInterpolator(0.8, 0.0))
    /**
     * Wheel animation state shared by onGenericMotionEvent, stopScroll and destroy.
     */
    var scrollAnimator: ValueAnimator? = null
    /**
     * Running total of wheel scroll; only the difference between frames is ever scrolled, so its
     * absolute size does not matter.
     */
    var currentScrollOffset: Float = 0f
    var pendingScrollDelta: Float = 0f
    var lastWheelTime: Long = 0
    /**
     * Becomes true on the first layout change; the listener that sets it removes itself.
     */
    var layoutInflated = false

    /** Stops a running scroll (the scroller's or the wheel animator's) where it stands. */
    fun stopScroll() {
        scroller.forceFinished(true)
        scrollAnimator?.cancel()
    }

    /**
     * Upper bound on press duration for the tap check in dispatchTouchEvent.
     */
    private val tapTimeout = ViewConfiguration.getTapTimeout().toLong()
    /**
     * Squared so it can be compared with a squared distance without a square root.
     */
    private val touchSlopSquared: Float = context.resources.getDimension(R.dimen.press_feedback_max_change).let { it * it }

    /**
     * Names of handlers already dispatched or mounted; a queued message is released once it
     * contains all of that message's dependentHandlerNames. This class only adds to it.
     */
    val dispatchedHandlerNames = CopyOnWriteArraySet<String>()

    /**
     * Ordered by lower priority value first, then messages with a responseId, then messages with a
     * handlerName, because false sorts before true. For example, priority 5 is polled before
     * priority 10.
     */
    internal val pendingMessages = PriorityQueue<WVJBMessage>(
        10, compareBy({ it.priority }, { it.responseId.isNullOrEmpty() }, { it.handlerName.isNullOrEmpty() })
    )

    /**
     * Records the app-mounted name on the main thread and releases any queued messages that were
     * waiting only on it.
     */
    fun onAppVueMounted() {
        launch {
            NoteLoggers.untitledLogger.log(Log.INFO, Tag, "onAppVueMounted")
            dispatchPendingMessages(JS_ON_JS_APP_VUE_MOUNTED_HANDLER)
        }
    }

    /**
     * Runs on the main dispatcher and logs the helper's result.
     */
    fun performVibrate() {
        launch {
            val result = VibrateHelper.startVibrate(context)
            NoteLoggers.untitledLogger.debug(Tag, "performVibrate: $result")
        }
    }

    init {
        // Registers this instance so the creation, attach, detach and destroy logs can show the
        // live count.
        instances.add(hashCode())
        NoteLoggers.untitledLogger.log(Log.INFO, "WVJBWebView-onCreate", "count=${instances.size}, ${instances.joinToString()}"
        )

        // Wraps progress reporting so a client set later with setWebChromeClientCb takes effect
        // without reinstalling the client.
        val webChromeClient: WebChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                NoteLoggers.untitledLogger.debug(Tag, "onProgressChanged: newProgress=$newProgress, this:${this@WVJBWebView}")
                if (userChromeClient != null) {
                    userChromeClient!!.onProgressChanged(view, newProgress)
                } else {
                    super.onProgressChanged(view, newProgress)
                }
            }
        }
        // Installed once here. Loads stay inside this view, requests can be served by the user
        // client, and a lost renderer is recovered.
        val webViewClient: WebViewClient = object : WebViewClient() {
            override fun onPageFinished(webView: WebView?, url: String?) {
                NoteLoggers.untitledLogger.debug(Tag, "onPageFinished: ${hashCode()}")
                super.onPageFinished(webView, url)
            }

            override fun onPageStarted(
                webView: android.webkit.WebView?,
                url: String?,
                favicon: Bitmap?
            ) {
                NoteLoggers.untitledLogger.debug(Tag, "onPageStarted: ${hashCode()}")
                super.onPageStarted(webView, url, favicon)
            }


            override fun onReceivedError(
                view: WebView?, request: WebResourceRequest?, error: WebResourceError?
            ) {
                NoteLoggers.untitledLogger.error(Tag, "onReceivedError: ${error?.description} for ${hashCode()}")
                super.onReceivedError(view, request, error)
            }

            // Returning true means the view itself never follows a navigation started by the page.
            override fun shouldOverrideUrlLoading(
                webView: WebView?, webResourceRequest: WebResourceRequest?
            ): Boolean {
                return true
            }

            // Lets the user client supply a response first; when it returns null, the base client
            // decides.
            override fun shouldInterceptRequest(
                webView: WebView?, webResourceRequest: WebResourceRequest?
            ): WebResourceResponse? {
                val requestUrl = webResourceRequest?.url?.toString()
                // The favicon request returns null before the user client is asked, leaving it to
                // default loading.
                if (requestUrl == "https://appassets.androidplatform.net/favicon.ico") {
                    return null
                }
                val userResponse = userWebViewClient?.shouldInterceptRequest(webView, webResourceRequest)
                if (userResponse != null) {
                    return userResponse
                }
                return super.shouldInterceptRequest(webView, webResourceRequest)
            }

            // Recycles all cached web views through the injected proxy, if one is provided, and
            // then notifies onRenderProcessGoneCb.
            override fun onRenderProcessGone(
                view: WebView?,
                detail: RenderProcessGoneDetail?
            ): Boolean {
                // The render process has gone.
                NoteLoggers.untitledLogger.error(Tag, "onRenderProcessGone!")
                val webViewProxy = Injector.injectFactory<WebViewProxyCacheApi>()
                webViewProxy?.forceRecycleAll(context)
                onRenderProcessGoneCb?.invoke()
                // True reports the lost renderer as handled by the app.
                return true
            }
        }
        // No edge glow or platform overscroll effect; overscroll is left to the base class and the
        // over-scroll listener.
        this.overScrollMode = OVER_SCROLL_NEVER
        this.webChromeClient = webChromeClient
        this.webViewClient = webViewClient

        // Gives page script a single entry point under the name WVJBInterface.
        addJavascriptInterface(object {

            @android.webkit.JavascriptInterface
            fun notice(data: String?) {
                // The call may arrive off the main thread, so the raw string is posted to the
                // main-looper handler before any callback maps are touched.
                val msg = handler.obtainMessage(WV_CALL_FORM_JS, data)
                handler.sendMessage(msg)
            }
        }, "WVJBInterface")

        // One-shot listener: after the first layout pass it marks layoutInflated and unregisters
        // itself.
        addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                view: View?, left: Int, top: Int, right: Int, bottom: Int,
                oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int,
            ) {
                layoutInflated = true
                removeOnLayoutChangeListener(this)
            }
        })
    }

    /**
     * Always asynchronous: the request is posted and loaded later on the main looper through
     * callSuperLoadUrl.
     */
    override fun loadUrl(url: String, additionalHttpHeaders: Map<String, String>) {
        val requestInfo = RequestInfo(url, additionalHttpHeaders)
        val msg = handler.obtainMessage(WV_CALL_LOAD_URL, requestInfo)
        handler.sendMessage(msg)
    }

    /**
     * Writes only the non-null bridge fields, so the page sees absent keys rather than null
     * values.
     */
    private fun WVJBMessage.toJSONObject(): JSONObject {
        val jo = JSONObject()
        try {
            if (callbackId != null) {
                jo.put(FIELD_CALLBACK_ID, callbackId)
            }
            if (data != null) {
                jo.put(FIELD_DATA, data)
            }
            if (handlerName != null) {
                jo.put(FIELD_HANDLER_NAME, handlerName)
            }
            if (responseId != null) {
                jo.put(FIELD_RESPONSE_ID, responseId)
            }
            if (responseData != null) {
                jo.put(FIELD_RESPONSE_DATA, responseData)
            }
        } catch (e: JSONException) {
            NoteLoggers.untitledLogger.debug(Tag, "message2JSONObject: e = ${e.message}")
        }
        return jo
    }

    /**
     * Evaluates immediately on the main thread; from any other thread it posts the script, and
     * WVJBHandler calls back here on the main looper.
     */
    private fun evaluateJavascriptSafely(js: String) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            this.evaluateJavascript(js, null)
        } else {
            val msg = handler.obtainMessage(WV_CALL_LOAD_JS, js)
            handler.sendMessage(msg)
        }
    }

    /**
     * Sends a call to a page handler. With no data and no handler name, nothing is sent. The call
     * goes out now if its dependencies have been dispatched and is queued otherwise. By default it
     * waits for the tiptap-mounted name.
     */
    fun callHandler(
        priority: Int = DEFAULT_PRIORITY,
        callback: StringCallback? = null,
        handlerName: String?,
        data: String? = null,
        dependentHandlerNames: List<String> = listOf(JS_TIPTAP_MOUNTED_HANDLER),
    ) {
        if (data == null && handlerName.isNullOrEmpty()) {
            return
        }
        val message = WVJBMessage()
        message.data = data
        // Registering a callback assigns the next counter value as its id; the first callback gets
        // "1" and is answered when the page replies with responseId "1".
        callback?.let {
            callbackCounter++
            val callbackId = callbackCounter.toString()
            responseCallbacks[callbackId] = it
            message.callbackId = callbackId
        }
        message.handlerName = handlerName
        message.dependentHandlerNames = dependentHandlerNames
        message.priority = priority
        // An empty dependency list always passes containsAll, so such messages dispatch
        // immediately.
        synchronized(this) {
            if (dispatchedHandlerNames.containsAll(message.dependentHandlerNames)) {
                dispatchMessage(message)
            } else {
                NoteLoggers.untitledLogger.debug(Tag, "callHandler: add to pendingMessages, $message, $this")
                synchronized(pendingMessages) {
                    pendingMessages.add(message)
                }
            }
        }
    }

    /**
     * Formats the JSON into the bridge's handle call, evaluates it, and then records the handler
     * name, which may release messages waiting on it.
     */
    private fun dispatchMessage(message: WVJBMessage) {
        val jo = message.toJSONObject()
        val messageJSON = jo.toString()
        val javascriptCommand = String.format(JS_HANDLE_MESSAGE_FROM_JAVA, messageJSON)
        evaluateJavascriptSafely(javascriptCommand)
        // Records this handler name as dispatched; its first dispatch triggers a drain of waiting
        // messages.
        dispatchPendingMessages(message.handlerName)
    }

    /**
     * Marks a handler name as dispatched and drains pending messages whose dependencies are now
     * all met; null or empty names are ignored.
     */
    fun dispatchPendingMessages(dispatchedHandlerName: String?) {
        if (dispatchedHandlerName.isNullOrEmpty()) return
        val dependencies = dispatchedHandlerName
        // The add returns false for a name already present, so only the first dispatch of a name
        // drains the queue.
        if (dependencies.isNotEmpty() && dispatchedHandlerNames.add(dependencies)) {
            val tempList = mutableListOf<WVJBMessage>()
            if (dispatchedHandlerName == JS_ON_JS_APP_VUE_MOUNTED_HANDLER) {
                NoteLoggers.untitledLogger.debug(Tag, "add appVueMounted success, $pendingMessages")
            }
            synchronized(pendingMessages) {
                // The queue is drained fully, and anything still blocked is put back after each
                // dispatch and after the loop. Re-adding a blocked message right after polling it
                // would poll the same blocked message forever.
                while (pendingMessages.isNotEmpty()) {
                    // The nested call below can empty the queue while this loop runs, so a null
                    // poll is skipped.
                    val message = pendingMessages.poll() ?: continue
                    if (dispatchedHandlerNames.containsAll(message.dependentHandlerNames)) {
                        // The lock is reentrant, so this dispatch may run a nested drain on the
                        // same thread if its handler name is new.
                        dispatchMessage(message)
                        // The dispatch may have unblocked earlier messages. For example, if A
                        // waits on X and B is handler X, then A is set aside, B records X, and A
                        // is put back and dispatched on a later poll.
                        pendingMessages.addAll(tempList)
                        tempList.clear()
                    } else {
                        NoteLoggers.untitledLogger.debug(Tag, "addDispatchedHandlerName, remain msg:$message")
                        tempList.add(message)
                    }
                }
                if (tempList.isNotEmpty()) {
                    pendingMessages.addAll(tempList)
                }
            }
        } else if (dispatchedHandlerName == JS_ON_JS_APP_VUE_MOUNTED_HANDLER) {
            NoteLoggers.untitledLogger.debug(Tag, "add appVueMounted fail")
        }
    }

    companion object {
        /**
         * Hash codes of live instances, shared across the process; two instances with equal hashes
         * occupy one entry.
         */
        @JvmField
        val instances: HashSet<Int> = HashSet()

        private const val Tag = "WVJBWebView"

        /**
         * Default ordering value; smaller values are polled first from pendingMessages.
         */
        private const val DEFAULT_PRIORITY = 10
        /**
         * Default dependency for callHandler, so most calls wait until this name is recorded.
         */
        private const val JS_TIPTAP_MOUNTED_HANDLER = "OnTipTapMounted"
        /**
         * The %s is replaced with the message's JSON text.
         */
        private const val JS_HANDLE_MESSAGE_FROM_JAVA =
            "WebViewJavascriptBridge._handleMessageFromJava(%s)"
        private const val JS_ON_JS_APP_VUE_MOUNTED_HANDLER = "OnAppVueMounted"

        /**
         * The what values that WVJBHandler branches on; the constant names describe the bridge
         * work.
         */
        private const val WV_CALL_LOAD_JS = 1
        private const val WV_CALL_LOAD_URL = 3
        private const val WV_CALL_FORM_JS = 4

        /**
         * JSON keys shared with the page's bridge script in both directions.
         */
        private const val FIELD_CALLBACK_ID = "callbackId"
        private const val FIELD_DATA = "data"
        private const val FIELD_HANDLER_NAME = "handlerName"
        private const val FIELD_RESPONSE_ID = "responseId"
        private const val FIELD_RESPONSE_DATA = "responseData"

        /**
         * Reads only the keys present. A key that fails to read as a string stops parsing, keeping
         * the fields already set and leaving the rest null.
         */
        private fun JSONObject.fromJSONObject(): WVJBMessage {
            val message = WVJBMessage()
            try {
                if (has(FIELD_CALLBACK_ID)) {
                    message.callbackId = getString(FIELD_CALLBACK_ID)
                }
                if (has(FIELD_DATA)) {
                    message.data = getString(FIELD_DATA)
                }
                if (has(FIELD_HANDLER_NAME)) {
                    message.handlerName = getString(FIELD_HANDLER_NAME)
                }
                if (has(FIELD_RESPONSE_ID)) {
                    message.responseId = getString(FIELD_RESPONSE_ID)
                }
                if (has(FIELD_RESPONSE_DATA)) {
                    message.responseData = getString(FIELD_RESPONSE_DATA)
                }
            } catch (e: JSONException) {
                NoteLoggers.untitledLogger.debug(Tag, "JSONObject2WVJBMessage: e = ${e.message}")
            }
            return message
        }
    }

    fun setStylusTouch(enable: Boolean) {
    }
}
