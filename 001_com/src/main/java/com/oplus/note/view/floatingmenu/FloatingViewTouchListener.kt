/*
 * Turns touches on one view into click, long-press and drag callbacks that subclasses implement.
 * onTouch keeps a copy of the DOWN event and posts a delayed long-press message to a main-looper
 * Handler; moving past the slop before it fires cancels it, and a short UP without movement posts
 * a click message carrying the touch x. The handler plays feedback and calls the callbacks; a long
 * press schedules a drag message one second later, which fires at once if the finger then moves.
 * The view is held weakly, so messages arriving after it is collected do nothing.
 */
package com.oplus.note.view.floatingmenu

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.view.Gravity
import android.view.HapticFeedbackConstants
import android.view.MotionEvent
import android.view.SoundEffectConstants
import android.view.View
import android.view.ViewConfiguration
import android.view.accessibility.AccessibilityEvent
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.nearme.note.activity.list.ResultDispatcher
import com.nearme.note.view.PressFeedbackHelper
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers
import com.oplus.richtext.editor.view.LinkEditText
import java.lang.ref.WeakReference

/**
 * 悬浮自定义View的触摸处理类
 */
abstract class FloatingViewTouchListener(
    view: View,
    private val mTag: Any? = null,
) : View.OnTouchListener {
    /**
     * Every callback and feedback call runs from this handler; getMHandler exposes it to other
     * code.
     */
    private val mHandler: Handler
    /**
     * Weak, so this listener does not keep the view alive; getView returns null once it is
     * collected.
     */
    private var mView: WeakReference<View>

    // Touch Gesture Detector
    private var isStylusTouch = false   // 点击接触类型是否是手写笔
    /**
     * Holds the square of the threshold, compared with a squared distance in isPointerMoved.
     */
    private var mTouchSlopSquare = 0f    // 用户认为是点击/长按与移动的临界值
    private var mFeedbackHelper: PressFeedbackHelper

    /**
     * A copy made with MotionEvent.obtain; while it is null, isPointerMoved reports no movement.
     */
    private var mCurrentDownEvent: MotionEvent? = null // DOWN 事件
    /**
     * Set when the long-press message fires and cleared by cancelLongPress; on movement it decides
     * between starting the drag early and cancelling.
     */
    private var mLongPressed = false // 是否长按
    /**
     * Pointer count at the latest DOWN or MOVE; a drag is refused while it is above 1.
     */
    private var touchPoints = 0     // 触摸点

    // 长按超时时间
    private val mLongPressTimeout: Long = ViewConfiguration.getLongPressTimeout().toLong()
    // 短按操作超时为长按时间, 松手时间超过该时间即取消
    private val mClickTimeout: Long = mLongPressTimeout

    companion object {
        const val TAG = "FloatingViewTouchListener"

        private const val MSG_LONG_PRESS = 1000

        private const val MSG_DRAG_PRESS = 1001

        private const val MSG_SINGLE_CLICK = 1002

        /**
         * Milliseconds after a long press before the drag message fires without further movement.
         */
        private const val DRAG_TIMEOUT = 1000L

        private const val VIBRATE_LONG_PRESS = HapticFeedbackConstants.LONG_PRESS

        private const val SOUND_CLICK = SoundEffectConstants.CLICK

        private const val EVENT_CLICK = AccessibilityEvent.TYPE_VIEW_CLICKED

        private const val EVENT_LONG_PRESS = AccessibilityEvent.TYPE_VIEW_LONG_CLICKED

        /**
         * For a layout width of 200, x below 60 is the left zone, x above 140 the right zone, and
         * anything else the middle.
         */
        private const val HOT_CLICK_WIDTH_RATIO = 0.3f

        /**
         * Hot zones are Gravity constants, passed as the second argument of onClick.
         */
        const val LEFT_HOT_ZONE = Gravity.START
        const val MIDDLE_HOT_ZONE = Gravity.CENTER
        const val RIGHT_HOT_ZONE = Gravity.END
    }

    init {
        mView = WeakReference(view)
        // 设置用户认为是点击和长按与移动的临界值
        val viewConfig = view.resources.getDimension(R.dimen.press_feedback_max_change)
        // E.g. a dimension of 10 px gives 100, so a move of 6 by 8 px (squared 100) still counts
        // as not moved.
        mTouchSlopSquare = viewConfig * viewConfig
        mFeedbackHelper = PressFeedbackHelper(view, false, false)
        mHandler = @SuppressLint("HandlerLeak")
        object : Handler(Looper.getMainLooper()) {

            override fun handleMessage(msg: Message) {
                // Drops the message when the view has been collected.
                val v = getView() ?: return

                when (msg.what) {
                    MSG_LONG_PRESS -> {
                        // The flag is set before the callbacks so a MOVE that follows sees the
                        // long press as active, and the drag is queued before onLongPress runs.
                        mLongPressed = true
                        sendEmptyMessageDelayed(MSG_DRAG_PRESS, DRAG_TIMEOUT)
                        perform(MSG_LONG_PRESS)
                        onLongPress(v)
                    }
                    MSG_DRAG_PRESS -> {
                        // Releases the press feedback before the drag starts, even when the drag
                        // is refused.
                        mFeedbackHelper.onActionUp()
                        if (touchPoints > 1) {
                            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "touch points count > 1 ,can`t drag.")
                        } else {
                            // onDragPress receives a callback that hands its Boolean to a
                            // ResultDispatcher built from this listener.
                            onDragPress(v) { ResultDispatcher(this@FloatingViewTouchListener, 10).invoke(it) }
                        }
                    }
                    MSG_SINGLE_CLICK -> {
                        perform(MSG_SINGLE_CLICK)

                        when (msg.obj) {
                            // 激活区域被划分为三份，左侧0.3范围为左侧热区，右侧0.3范围为右侧热区
                            is Float -> {
                                // The object is the boxed event.x posted from ACTION_UP, compared
                                // against layoutParams.width rather than the measured width.
                                val touchX = msg.obj as Float
                                when {
                                    touchX < (v.layoutParams.width * HOT_CLICK_WIDTH_RATIO) -> {
                                        onClick(v, LEFT_HOT_ZONE)
                                    }
                                    touchX > (v.layoutParams.width * (1 - HOT_CLICK_WIDTH_RATIO)) -> {
                                        onClick(v, RIGHT_HOT_ZONE)
                                    }
                                    else -> {
                                        onClick(v, MIDDLE_HOT_ZONE)
                                    }
                                }
                            }
                            else -> onClick(v, MIDDLE_HOT_ZONE)
                        }
                    }
                }
            }
        }
    }

    /**
     * 移除长按消息
     */
    private fun cancelLongPress() {
        // Removes both the pending long press and the pending drag, so neither can fire after an
        // UP, a CANCEL, a new DOWN or early movement.
        mLongPressed = false
        mHandler.removeMessages(MSG_LONG_PRESS)
        mHandler.removeMessages(MSG_DRAG_PRESS)
    }

    private fun getView(): View? {
        return mView.get()
    }

    private fun isPointerMoved(event: MotionEvent): Boolean {
        // Stays 0 when no DOWN is recorded, so the check then returns false.
        var touchLen = 0

        mCurrentDownEvent?.run {
            // Deltas are truncated to Int before squaring; e.g. 3.9 and 4.9 become 3 and 4, giving
            // 25.
            val deltaX = (event.x - this.x).toInt()
            val deltaY = (event.y - this.y).toInt()
            touchLen = deltaX * deltaX + deltaY * deltaY
        }

        return touchLen > mTouchSlopSquare
    }

    /**
     * Maps a message code to feedback: drag only vibrates, long press vibrates and announces a
     * long click, a click plays a sound and announces a click, and other codes do nothing.
     */
    fun perform(eventType: Int) {
        when (eventType) {
            MSG_DRAG_PRESS -> {
                vibrate(VIBRATE_LONG_PRESS)
            }
            MSG_LONG_PRESS -> {
                vibrate(VIBRATE_LONG_PRESS)
                sendAccessibilityEvent(EVENT_LONG_PRESS)
            }
            MSG_SINGLE_CLICK -> {
                playSoundEffect(SOUND_CLICK)
                sendAccessibilityEvent(EVENT_CLICK)
            }
        }
    }

    private fun playSoundEffect(soundType: Int) {
        getView()?.playSoundEffect(soundType)
    }

    private fun sendAccessibilityEvent(eventType: Int) {
        getView()?.sendAccessibilityEvent(eventType)
    }

    private fun vibrate(hapticType: Int) {
        getView()?.performHapticFeedback(hapticType)
    }

    /**
     * 短按事件
     */
    abstract fun onClick(view: View, hotZone: Int)

    /**
     * 拖动
     */
    abstract fun onDragPress(view: View, result: (Boolean) -> Unit)

    /**
     * 长按
     */
    abstract fun onLongPress(view: View)

    fun getMHandler(): Handler {
        return mHandler
    }

    /**
     * Returning true consumes every event, so the view's own touch handling never sees them.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // Only DOWN, MOVE, UP and CANCEL are handled; other actions are consumed without effect.
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                touchPoints = event.pointerCount
                isStylusTouch = false
                // Each pass overwrites the flag, so only the last pointer's tool type decides it.
                for (i in 0 until touchPoints) {
                    isStylusTouch = event.getToolType(i) == MotionEvent.TOOL_TYPE_STYLUS
                }
                // When the tag is a RecyclerView, any text selection action mode in its focused
                // LinkEditText, either the child itself or one with id text inside a FrameLayout,
                // is ended before the gesture starts.
                mTag?.let {
                    if (it is RecyclerView) {
                        when (val focusedChild = it.layoutManager?.focusedChild) {
                            is LinkEditText -> {
                                focusedChild.stopTextContextActionMode()
                            }
                            is FrameLayout -> {
                                focusedChild.findViewById<LinkEditText>(R.id.text)?.stopTextContextActionMode()
                            }
                            else -> {}
                        }
                    }
                }
                mCurrentDownEvent = MotionEvent.obtain(event)
                // 发送消息，长按事件超时
                cancelLongPress()
                mHandler.sendEmptyMessageDelayed(MSG_LONG_PRESS, mLongPressTimeout)
                mFeedbackHelper.onActionDown()
            }
            MotionEvent.ACTION_MOVE -> {
                touchPoints = event.pointerCount
                // For a finger, the parent is kept from intercepting small moves; a stylus lets
                // the parent intercept.
                if (!isStylusTouch) {
                    v.parent.requestDisallowInterceptTouchEvent(true)
                }
                if (isPointerMoved(event)) {
                    // 手指移动距离大于阀值
                    v.parent.requestDisallowInterceptTouchEvent(false)
                    // If a drag is still pending it is sent now instead of after DRAG_TIMEOUT; if
                    // the drag already ran, nothing more happens.
                    if (mLongPressed) {
                        if (mHandler.hasMessages(MSG_DRAG_PRESS)) {
                            mHandler.removeMessages(MSG_DRAG_PRESS)
                            mHandler.sendEmptyMessage(MSG_DRAG_PRESS)
                        }
                    } else {
                        // Movement before the long press cancels it, and the click check on UP
                        // will also fail.
                        cancelLongPress()
                    }
                }
            }
            MotionEvent.ACTION_UP -> {
                v.parent.requestDisallowInterceptTouchEvent(false)
                mFeedbackHelper.onActionUp()
                cancelLongPress()

                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "eventTime = ${event.eventTime} downTime = ${event.downTime}" +
                    " isPointerMoved ${isPointerMoved(event)}")

                // A click needs the press to last no longer than the long-press timeout and to
                // stay within the slop; with a 500 ms timeout, an UP at 450 ms without movement
                // clicks and one at 600 ms does not.
                if ((event.eventTime - event.downTime) <= mClickTimeout && !isPointerMoved(event)) {
                    // 短按，触发点击事件
                    mHandler.sendMessage(Message.obtain(mHandler, MSG_SINGLE_CLICK, event.x))
                }

                // Cleared only after the movement checks above have used it.
                mCurrentDownEvent = null
            }
            // 触摸事件取消情况
            MotionEvent.ACTION_CANCEL -> {
                // A cancelled gesture resets all state and posts no click.
                v.parent.requestDisallowInterceptTouchEvent(false)
                mFeedbackHelper.onActionUp()
                cancelLongPress()
                mCurrentDownEvent = null
            }
        }
        return true
    }
}
