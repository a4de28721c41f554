/*
 * A COUIRecyclerView for rich-text rows that installs its own RichLinearLayoutManager. That
 * manager logs layout exceptions instead of throwing them. It also narrows focus-scroll requests
 * to the focused EditText's rect and reports them through onScrollToPositionListener. viewType is
 * compared with three mode constants (view 1, overlay 2, edit 3), and only overlay mode changes
 * how focus requests are handled. Touch interception asks a GestureDetectorCompat first. Size
 * changes feed the height and width callbacks and post delayed runnables when the height shrinks.
 * getNoteRecycler reaches RecyclerView's private mRecycler by reflection and caches it.
 */
package com.oplus.richtext.editor.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.EditText
import android.widget.FrameLayout
import androidx.core.R
import androidx.core.view.GestureDetectorCompat
import androidx.recyclerview.widget.COUIRecyclerView
import androidx.recyclerview.widget.RecyclerView
import com.oplus.richtext.editor.view.widget.RichLinearLayoutManager
import logging.LogHolder

class RichRecyclerView(context: Context, attrs: AttributeSet?) :
    COUIRecyclerView(context, attrs) {

    companion object {
        private const val LOG_TAG = "RichRecyclerView"
        private const val DEFAULT_VALUE = 0

        /** 记录接收到的 MotionEvent 信息 */
        @JvmStatic
        fun logTouchEvent(e: MotionEvent?) {
            val action: Int = e?.action ?: -1
            LogHolder.logger.log(Log.DEBUG, LOG_TAG, "e.eventTime" + e?.eventTime + "   e.downTime" + e?.downTime
            )
        }
    }


    /** 通知高度变化监听类 */
    var notifyHeightChange: ((Int) -> Unit)? = null

    /** 高度预期变化监听类 */
    var notifyForecastHeightChange: ((Int) -> Unit)? = null

    /** 通知宽度变化监听类 */
    var notifyWidthChange: (() -> Unit)? = null

    /** 滚动至指定位置监听类 */
    var onScrollToPositionListener: ((Int, Int, Int) -> Unit)? = null

    /** 不保存设置的监听，始终返回 null */
    var mInterceptListener: InterceptListener?
        get() = null
        set(value) {}

    /** 不保存设置的监听，始终返回 null */
    var mStylusListener: StylusListener?
        get() = null
        set(value) {}

    var mQuickEdit = false

    /**
     * Cleared at the start of every dispatchTouchEvent; onInterceptTouchEvent logs the event when
     * it is true.
     */
    var viewModeStylusTouch = false

    /** Streaming时用户滑动 */
    var userScrollWhenStreaming = false

    var timeMills: Long = 0

    /** 通过反射取得的 RecyclerView.Recycler */
    private var noteRecycler: RecyclerView.Recycler? = null

    private val viewMode = 1

    fun getViewMode(): Int {
        return viewMode
    }

    /**
     * requestChildRectangleOnScreen compares viewType with this value; in this mode EditText rows
     * get no rect substitution.
     */
    private val overlayMode = 2

    fun getOverlayMode(): Int {
        return overlayMode
    }

    private val editMode = 3

    fun getEditMode(): Int {
        return editMode
    }

    val min_time_unit = 100L

    /** 默认 viewType 为 viewMode */
    var viewType: Int = viewMode
    var childPosition = -1
    var childCurrentLine = -1
    var childLineCount = -1

    /**
     * Squared slop, so a distance can be compared as dx*dx+dy*dy without a square root; for
     * example, a scaled slop of 8 px gives 64. It is computed on first access.
     */
    private val mTouchSlopSquare by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        val touchSlop = ViewConfiguration.get(this.context).scaledTouchSlop
        touchSlop * touchSlop
    }

    /**
     * onInterceptTouchEvent consults this first; when it returns true the event is intercepted and
     * RecyclerView's own interception is skipped.
     */
    var detector: GestureDetectorCompat =
        GestureDetectorCompat(context, TouchGestureListener(this))

    var localLayoutManager: RichLinearLayoutManager

    init {
        /** 自定义 localLayoutManager */
        localLayoutManager = object : RichLinearLayoutManager() {

            // Reused by every focus request and overwritten by getFocusedRect each time, so no
            // Rect is allocated per call.
            private val focusedRect = Rect()

            override fun onLayoutChildren(
                recycler: RecyclerView.Recycler, state: RecyclerView.State
            ) {
                // runCatching catches any Throwable from the layout pass and logs it, so a failure
                // there does not crash the list.
                kotlin.runCatching { super.onLayoutChildren(recycler, state) }.onFailure {
                    LogHolder.logger.error(LOG_TAG,
                        "onLayoutChildren error.", it
                    )
                }
            }


            override fun requestChildRectangleOnScreen(
                parent: RecyclerView,
                child: View,
                rect: Rect,
                immediate: Boolean,
                focusedChildVisible: Boolean
            ): Boolean {
                /** 当前视图非overLayMode 且child是EditText时，处理 requestChildRectangleOnScreen 回调逻辑 */
                if (viewType != overlayMode && child is EditText) {
                    /** child获取焦点时 */
                    if (child.hasFocus()) {
                        /** 获取 child 的 focusedRect，高度小于父控件时用作请求的矩形 */
                        child.getFocusedRect(focusedRect)
                        // The focused rect replaces the requested one only when it is shorter than
                        // the parent. For example, with a 1000 px tall parent, a 60 px focused
                        // rect is used, while a 1200 px one leaves rect as passed.
                        if (parent.bottom - parent.top > focusedRect.height()) {
                            rect.set(focusedRect)
                            LogHolder.logger.log(Log.DEBUG, LOG_TAG,
                                "requestChildRectangleOnScreen: change  $rect"
                            )
                        }
                        /** 触发 onScrollToPositionListener  */
                        onScrollToPositionListener?.invoke(0, focusedRect.left, 10)
                        // Posted after the listener call, so it runs on a later looper pass, after
                        // this scroll request; code 3 is used for the FrameLayout case.
                        parent.post(ViewPostRunnable(this@RichRecyclerView, 2))
                    }
                    /** 当前视图非overLayMode 且child是FrameLayout时，处理 requestChildRectangleOnScreen 回调逻辑 */
                } else if (viewType != overlayMode && child is FrameLayout) {
                    // R here is androidx.core.R, so the lookup uses that library's text id; the
                    // same id is used in getEditTextForPositionOnScreen and onSizeChanged.
                    val childAt = child.findViewById<EditText>(R.id.text)
                    /** child的 EditText 获取焦点 */
                    if (null != childAt && childAt.hasFocus()) {
                        childAt.getFocusedRect(focusedRect)
                        /** 获取 EditText 的 focusedRect，高度小于父控件时用作请求的矩形 */
                        if (parent.bottom - parent.top > focusedRect.height()) {
                            rect.set(focusedRect)
                            LogHolder.logger.log(Log.DEBUG, LOG_TAG,
                                "FrameLayout requestChildRectangleOnScreen: change  $rect"
                            )
                        }
                        /** 触发 onScrollToPositionListener  */
                        onScrollToPositionListener?.invoke(0, focusedRect.left, 10)
                        parent.post(ViewPostRunnable(this@RichRecyclerView, 3))
                    } else if (child.hasFocus()) {  /** 且child获取焦点时 */
                        // The FrameLayout has focus but not in its text view, so no rect
                        // substitution is done and the focused rect's top is reported as the first
                        // argument.
                        LogHolder.logger.log(Log.DEBUG, LOG_TAG, "requestChildRectangleOnScreen OverlayMode")
                        /** 获取 child 的 focusedRect */
                        child.getFocusedRect(focusedRect)
                        /** 触发 onScrollToPositionListener  */
                        onScrollToPositionListener?.invoke(
                            focusedRect.top, focusedRect.left, 10
                        )
                    }
                } else {    /** 其他情况，child获取焦点时 */
                    // Reached in overlay mode or for children that are neither EditText nor
                    // FrameLayout; only the listener is notified and rect is left unchanged.
                    if (child.hasFocus()) {
                        LogHolder.logger.log(Log.DEBUG, LOG_TAG, "requestChildRectangleOnScreen OverlayMode")
                        child.getFocusedRect(focusedRect)
                        /** 触发 onScrollToPositionListener  */
                        onScrollToPositionListener?.invoke(
                            focusedRect.top, focusedRect.left, 10
                        )
                    }
                }
                // Always passes immediate=true and focusedChildVisible=true whatever the caller
                // requested, so the layout manager scrolls directly instead of smooth-scrolling.
                return super.requestChildRectangleOnScreen(parent, child, rect, true, true)
            }

        }
        layoutManager = localLayoutManager
        // With no item animator, adapter changes apply without item animations.
        itemAnimator = null
    }

    /** 分发事件前重置viewModeStylusTouch */
    override fun dispatchTouchEvent(e: MotionEvent?): Boolean {
        /** 设置viewModeStylusTouch为false */
        viewModeStylusTouch = false
        return super.dispatchTouchEvent(e)
    }

    /** 返回屏幕上位置为 line 的 EditText，找不到时返回 null */
    fun getEditTextForPositionOnScreen(line: Int): RichEditText? {
        /** child的childCount */
        val childCount = childCount
        /** child的 childPosition，描述index */
        var childPosition: Int

        /** for循环遍历child */
        for (i in 0 until childCount) {

            /** 获取第i个child View */
            when (val childAt = getChildAt(i)) {
                /** 当第i个child View 是 RichEditText时 */
                is RichEditText -> {
                    /** 赋值 childPosition */
                    childPosition = childAt.position

                    /** 当childPosition是目标行号时，返回该EditText */
                    if (childPosition == line) {
                        LogHolder.logger.log(Log.DEBUG, LOG_TAG,
                            "getEditTextForPositionOnScreen $line, editText position is ${childAt.position}"
                        )
                        return childAt
                    }
                }

                /** 当第i个child View 是 FrameLayout时 */
                is FrameLayout -> {
                    /** 获取FrameLayout中的 R.id.text */
                    val editText = childAt.findViewById<RichEditText>(R.id.text)
                    /** 当editText非空且是目标行号时，返回该EditText */
                    if (editText != null && editText.position == line) {
                        // The first attached child, in child order, whose position matches wins.
                        LogHolder.logger.log(Log.DEBUG, LOG_TAG,
                            "getEditTextForPositionOnScreen $line, editText position is ${editText.position}"
                        )
                        return editText
                    }
                }
            }
        }
        // Rows scrolled off screen are not attached children, so their positions end up here and
        // return null.
        LogHolder.logger.log(Log.DEBUG, LOG_TAG, "getEditTextForPositionOnScreen $line null")
        return null
    }

    /** 滚动到指定位置并通知 onScrollToPositionListener */
    fun scrollToPositionAndNotify(
        position: Int, offset: Int, xOffset: Int
    ) {
        LogHolder.logger.log(Log.DEBUG, LOG_TAG,
            "scrollToPositionWithOffset: position $position, offset $offset"
        )
        localLayoutManager.scrollToPositionWithOffset(position, offset)
        // The listener receives the same position, offset and xOffset right after the scroll
        // request is made.
        onScrollToPositionListener?.invoke(position, offset, xOffset)
    }


    fun interface EditTextCallback {
        fun onEditTextFound(editText: RichEditText?)
    }

    interface InterceptListener

    interface DispatchTouchListener

    interface OverScrollListener

    interface StylusListener

    fun setScrolled(scrolled: Boolean) {
    }

    /** 设置滚动响应 */
    fun setScrollToPositionListener(onScrollToPositionListener: (Int, Int, Int) -> Unit) {
        // Replaces any listener set earlier; it writes the same field as the
        // onScrollToPositionListener property.
        this.onScrollToPositionListener = onScrollToPositionListener
    }

    fun setStylusListener(stylusListener: StylusListener?) {
    }

    fun setOnDispatchTouchEventListener(dispatchTouchListener: DispatchTouchListener) {
    }

    fun setOnOverScrollListener(overScrollListener: OverScrollListener?) {
    }

    fun setInterceptListener(interceptListener: InterceptListener?) {
    }

    fun setFirstDoImeAnim(firstDoImeAnim: Boolean) {
    }

    fun setDevicePad(devicePad: Boolean) {
    }

    /** 通过反射取得父类的 mRecycler 并缓存 */
    fun getNoteRecycler(): RecyclerView.Recycler? {
        // Cached after the first success, so the reflection runs once. On failure the cache stays
        // null and the next call tries again.
        if (noteRecycler == null) {
            kotlin.runCatching {
                // The field is looked up two levels up the class chain, on the superclass of
                // COUIRecyclerView.
                val declaredField = RichRecyclerView::class.java.superclass.superclass.getDeclaredField("mRecycler")
                declaredField.isAccessible = true
                val recycler = declaredField.get(this) as RecyclerView.Recycler
                noteRecycler = recycler
                LogHolder.logger.log(Log.DEBUG, LOG_TAG, "getNoteRecycler $recycler")
                declaredField
            }.onFailure {
                LogHolder.logger.error(LOG_TAG, "getNoteRecycler error: ", it)
            }
        }
        return noteRecycler
    }

    override fun onInterceptTouchEvent(rv: MotionEvent): Boolean {
        /** 触摸笔事件时记录事件 */
        if (viewModeStylusTouch) {
            // Logs only when the stylus flag was set after the reset in dispatchTouchEvent.
            logTouchEvent(rv)
        }

        /** 自定义手势检测 */
        if (detector.onTouchEvent(rv)) {
            return true
        }

        logTouchEvent(rv)
        LogHolder.logger.log(Log.DEBUG, LOG_TAG, " isUserScrollWhenStreaming = true")
        // While userScrollWhenStreaming is false, each event that reaches this point posts another
        // ViewPostRunnable with code 1 after 100 ms.
        if (!userScrollWhenStreaming) {
            postDelayed(ViewPostRunnable(this, 1), 100L)
        }
        return super.onInterceptTouchEvent(rv)
    }

    override fun onOverScrolled(scrollX: Int, scrollY: Int, clampedX: Boolean, clampedY: Boolean) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        LogHolder.logger.log(Log.DEBUG, LOG_TAG, "onSizeChanged: From [$oldw, $oldh] -> [$w, $h]")
        super.onSizeChanged(w, h, oldw, oldh)
        /** 宽度超过300且高度非0时，通知高度变化 */
        if (w > 300 && h != 0) {
            notifyHeightChange?.invoke(h)
        }
        /** 宽度变化超过1时，通知宽度变化 */
        if (w > oldw + 1 || oldw - 1 > w) {
            notifyWidthChange?.invoke()
        }
        /** 高度减小时，延迟处理获焦的子控件 */
        if (h < oldh) {
            // The focused row comes from the layout manager. A FrameLayout row passes its inner
            // text view's rect with code 0, and a RichEditText row passes its own rect with code
            // 1.
            val childAt: View? = localLayoutManager.focusedChild
            if (childAt is FrameLayout) {
                /** 获取R.id.text的RichEditText控件 */
                val text = childAt.findViewById<RichEditText?>(R.id.text)
                if (text != null) {
                    // The rect is captured now, at the new size, and handed to the runnable as a
                    // snapshot before the 50 ms delay.
                    val rect = Rect()
                    text.getFocusedRect(rect)
                    postDelayed(FocusedRectRunnable(this, childAt, rect, 0), 50L)
                }
                /**  如果子元素是RichEditText控件 */
            } else if (childAt is RichEditText) {
                val rect = Rect()
                childAt.getFocusedRect(rect)
                postDelayed(FocusedRectRunnable(this, childAt, rect, 1), 50L)
            }
        }

        /** 高度变化且大于0时，post 后置任务 */
        if (h != oldh && h > 0) {
            // Posted without delay, so it runs before the 50 ms FocusedRectRunnable queued above.
            post(ViewPostRunnable(this, 0))
        }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return super.onTouchEvent(event)
    }
}
