/*
 * Root layout of the hand-drawing area that filters touches before its children see them. While
 * editing is blocked, it consumes every event and stores copies of any stylus gesture in
 * stylusEvents. setPaintEditState unblocks it either at once or after 200 ms, and the stored
 * events are then offered to the listener or dropped. Once editing is allowed, a down that
 * touchOutRend accepts can start one of two things. A single stylus pointer over an item starts a
 * gesture that this layout takes over and feeds to executeEvent. Any other accepted down starts a
 * possible tap, tracked by position and time. All results reach the rest of the code only through
 * the listener set with setNoteTouchListener.
 */
package com.nearme.note.paint.view

import android.content.Context
import android.graphics.PointF
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.widget.FrameLayout
import com.oplus.note.logger.NoteLoggers
import com.valberen.vfxsdk.doodleengine.Paint
import com.valberen.vfxsdk.doodleengine.toolkit.ToolkitModel
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.abs

/**
 * 手绘区域 根布局，用于拦截和分发事件
 */
class HandPaintNoteFrameLayout : FrameLayout {

    /**
     * Every call goes through a safe call, so with no listener the hooks are skipped and
     * touchOutRend counts as false.
     */
    private var noteTouchListener: HandPaintNoteTouchListener? = null

    /**
     * Callbacks driven from dispatchTouchEvent, changeWriteState and onSizeChanged. The Boolean
     * ones decide whether a down starts a gesture and whether the buffered events are kept.
     */
    interface HandPaintNoteTouchListener {

        /**
         * 判断是否是点击空白区域 ,消费 down事件
         */
        fun touchOutRend(ev: MotionEvent): Boolean

        /**
         * 点击某个子项
         */
        fun clickItem(pointF : PointF)

        /**
         * 本位移动事件
         */
        fun excuteStylusMove()

        /**
         *  本位抬起事件
         */
        fun excuteStylusUp()

        /**
         * 本位事件 是否可执行事件 消费事件队列
         */
        fun excuteStylusEvents(stylus : List<MotionEvent>) : Boolean

        /**
         * 重新写笔迹
         */
        fun reWritePen(stylus : List<MotionEvent>)

        /**
         * 消费事件
         */
        fun executeEvent(ev: MotionEvent)

        /**
         * 判断某个y点是否存在子项
         */
        fun hasItemAtPoint(pointY: Float): Boolean

        /**
         * 宽度变化回调
         */
        fun sizeChange(oldWidth: Int, newWidth: Int)
    }

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : super(context, attrs, defStyle)

    companion object {
        private const val TAG = "HandPaintNoteFrameLayout"

        // For a tap to stay valid, both axes must stay under 20 coordinate units from the down
        // point.
        private const val MAX_DISTANCE_MOVE = 20F
        // A tap must lift within 200 ms of the down, timed with the wall clock rather than the
        // event times.
        private const val TIME_CLICK_VALID = 200L

        // Delay used when setPaintEditState is asked to wait before allowing edits.
        private const val TIME_DELAY_EDIT = 200L
    }

    /**
     * Set on each down from System.currentTimeMillis and compared on up.
     */
    private var downTime = 0L
    /**
     * (-1, -1) means there is no tap candidate; checkPointValid treats a negative y as none.
     */
    private var downPoint = PointF(-1F, -1F)
    /**
     * Set when a stylus down over an item is taken over. It stays set until the next down, so the
     * move, up and cancel events of that gesture go to executeEvent.
     */
    private var interceptDown = false
    /**
     * True while the current gesture may still be a tap; once a move leaves the allowed box it
     * stays false until the next down.
     */
    private var touchOutSide = false

    /**
     * True while the current gesture is a stylus gesture; addStylusEvent records nothing
     * otherwise.
     */
    private var downStylus = AtomicBoolean(false)
    /**
     * Holds copies owned by this layout. It is reset on each stylus check at down, on cancel, and
     * after its events go to reWritePen.
     */
    private var stylusEvents = mutableListOf<MotionEvent>()

    /**
     * While false, dispatchTouchEvent consumes every event; it starts false, so nothing reaches
     * the children until setPaintEditState(true) takes effect.
     */
    private var paintAllowEdit = AtomicBoolean(false)

    /**
     * A single lazily made Runnable, so removeCallbacks can cancel an earlier postDelayed of it.
     */
    val changeStateRun by lazy {
        Runnable {
            changeWriteState()
        }
    }

    /**
     * 内容是否可编辑
     * @param allowEdit 是否可编辑
     * @param waitPaint 是否等待一段时间
     */
    fun setPaintEditState(allowEdit: Boolean, waitPaint: Boolean = false) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "excuteStylusEvents setPaintEditState: $allowEdit")
        // Cancels any pending delayed unblock so the latest call wins; for example, a waiting call
        // followed by false within 200 ms stays blocked.
        removeCallbacks(changeStateRun)
        if (!allowEdit) {
            paintAllowEdit.set(false)
        } else {
            if (waitPaint) {
                postDelayed(changeStateRun, TIME_DELAY_EDIT)
            } else {
                changeWriteState()
            }
        }
    }

    /**
     * 结束模糊状态，可执行写事件
     */
    private fun changeWriteState() {
        // If the last tool is one of four drawing types and the listener accepts the buffered
        // events, the buffer and the stylus flag are left for it. Otherwise both are reset, and a
        // null listener counts as a refusal.
        paintAllowEdit.set(true)
        if (checkPenType()) {
            if (noteTouchListener?.excuteStylusEvents(stylusEvents) == true) {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "excuteStylusEvents setPaintEditState return")
                return
            }
        }
        stylusEvents.clear()
        downStylus.set(false)
    }

    /**
     * 判断是否是可执行的笔类型  铅笔、圆珠笔、钢笔、马克笔
     */
    private fun checkPenType() : Boolean {
        // Compares the stored tool type with the ordinals of four Paint.Type values; any other
        // value gives false.
        val  lastPaintType = ToolkitModel.getLastPaintType(context)
        return lastPaintType == Paint.Type.BALLPEN.ordinal || lastPaintType == Paint.Type.PEN.ordinal || lastPaintType == Paint.Type.PENCIL.ordinal || lastPaintType == Paint.Type.MARK.ordinal
    }

    /**
     * 检验当前点是否还在 允许点击位置
     */
    private fun checkPointValid(x: Float, y: Float) : Boolean{
        // Without a tap candidate, with a negative y from a reset, or during a stylus gesture
        // there is nothing to check, and touchOutSide is left unchanged.
        if (!touchOutSide || downPoint.y < 0 || downStylus.get()) {
            return false
        }
        // Example: a down at (100, 100) and a move to (115, 90) stay valid, but a move to (125,
        // 100) fails. Later calls then return early, so the gesture cannot become a tap again.
        touchOutSide = abs(downPoint.x - x) < MAX_DISTANCE_MOVE && abs(downPoint.y - y) < MAX_DISTANCE_MOVE
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "checkPointValid $downPoint, [$x/$y], pointValid: $touchOutSide")
        return touchOutSide
    }

    /**
     * 设置事件监听器
     */
    fun setNoteTouchListener(listener: HandPaintNoteTouchListener) {
        noteTouchListener = listener
    }

    /**
     * 复制事件，单点时按指定动作重新生成
     */
    private fun createMotionEvent(action : Int ,origialEvent: MotionEvent) : MotionEvent {
        // Multi-pointer events are copied whole, ignoring the action argument.
        return if (origialEvent.pointerCount > 1) {
            MotionEvent.obtain(origialEvent)
        } else {
            val pointerProperties: Array<MotionEvent.PointerProperties> = arrayOf(MotionEvent.PointerProperties())
            // This temporary event only supplies default properties for one pointer and is
            // recycled at once; only the tool type is then taken from the original.
            val absMotionEvent = MotionEvent.obtain(origialEvent.downTime, origialEvent.eventTime, action, origialEvent.x, origialEvent.y, 0)
            absMotionEvent.getPointerProperties(0, pointerProperties[0])
            absMotionEvent.recycle()
            pointerProperties[0].toolType = origialEvent.getToolType(0)

            val pointerCoords: Array<MotionEvent.PointerCoords?> = arrayOf(MotionEvent.PointerCoords())
            pointerCoords[0]!!.x = origialEvent.x
            pointerCoords[0]!!.y = origialEvent.y
            pointerCoords[0]!!.pressure = origialEvent.pressure
            pointerCoords[0]!!.orientation = origialEvent.orientation
            // Only position, pressure, orientation and this one axis are carried over; other axes
            // of the original are not copied.
            pointerCoords[0]!!.setAxisValue(25, origialEvent.getAxisValue(25))

            // Returns a new event with the given action and one pointer, carrying the original's
            // times, meta and button state, precision, device, edge flags, source and flags; the
            // caller owns it.
            val originalMotionEvent2 = MotionEvent.obtain(
                origialEvent.downTime,
                origialEvent.eventTime,
                action,
                1,
                pointerProperties,
                pointerCoords,
                origialEvent.metaState,
                origialEvent.buttonState,
                origialEvent.xPrecision,
                origialEvent.yPrecision,
                origialEvent.deviceId,
                origialEvent.edgeFlags,
                origialEvent.source,
                origialEvent.flags)
            originalMotionEvent2
        }
    }

    /**
     * Stores a copy rather than ev, because the framework may reuse the event after dispatch.
     */
    private fun addStylusEvent(ev: MotionEvent) {
        // 非本位事件，且不需要这种模糊处理 不加入手写中集合
        if (downStylus.get().not()) {
            return
        }
        val originalMotionEvent = createMotionEvent(ev.actionMasked, ev)
        stylusEvents.add(originalMotionEvent)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return super.onInterceptTouchEvent(ev)
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // When blocked, a stylus gesture in progress is buffered, and the event is consumed so
        // neither the children nor the listener handle it.
        if (!paintAllowEdit.get()) {
            if (ev != null) {
                addStylusEvent(ev)
            }
            return true
        }
        if (ev != null) {
            when (ev.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    interceptDown = false
                    downTime = System.currentTimeMillis()
                    // A null listener gives false, so the down is treated as an ordinary touch.
                    touchOutSide = noteTouchListener?.touchOutRend(ev) == true
                    if (touchOutSide) {
                        downPoint.set(ev.x, ev.y)
                        // 是本位事件
                        if (downStylus.get().not()) {
                            val isStylus = if (ev.pointerCount == 1 && ev.getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS)
                                    noteTouchListener?.hasItemAtPoint(ev.y) == true else false
                            // 非本位事件，需要加入集合中 初始化集合
                            stylusEvents.clear()
                            // 是否是可处理的本位事件
                            if (isStylus) {
                                val originalMotionEvent = createMotionEvent(ev.actionMasked, ev)
                                stylusEvents.add(originalMotionEvent)
                                noteTouchListener?.clickItem(PointF(downPoint.x, downPoint.y))
                            }
                            downStylus.set(isStylus)
                            if (isStylus) {
                                // 必须拦截
                                interceptDown = true
                                return true
                            }
                        }
                        // Records only when a stylus gesture was already flagged before this down.
                        addStylusEvent(ev)
                    } else {
                        // Resets the tap state; the negative y makes checkPointValid skip this
                        // gesture.
                        downStylus.set(false)
                        downPoint.set(-1f, -1f)
                    }
                }
                MotionEvent.ACTION_MOVE -> {
                    // 需要拦截，按需拦截
                    if (interceptDown) {
                        noteTouchListener?.executeEvent(ev)
                        return true
                    } else {
                        noteTouchListener?.excuteStylusMove()
                        // The result is ignored; the call only updates touchOutSide for the up
                        // handler.
                        checkPointValid(ev.x, ev.y)
                        addStylusEvent(ev)
                    }
                }
                MotionEvent.ACTION_UP -> {
                    // 需要拦截，只在抬起的时候拦截，down时候不拦截
                    if (interceptDown) {
                        noteTouchListener?.executeEvent(ev)
                        // 修改记录状态
                        downStylus.set(false)
                        // 清空所有记录
                        stylusEvents.clear()
                        return true
                    } else {
                        // 非本位事件 点击事件
                        if (downStylus.get().not() && touchOutSide && System.currentTimeMillis() - downTime  <= TIME_CLICK_VALID) {
                            noteTouchListener?.clickItem(downPoint)
                        } else if (paintAllowEdit.get() && downStylus.get() && stylusEvents.isNotEmpty()) {
                            // 可执行写状态，并有本位事件，处理笔迹事件
                            addStylusEvent(ev)
                            noteTouchListener?.reWritePen(stylusEvents)
                            stylusEvents.clear()
                        } else {
                            addStylusEvent(ev)
                        }
                        // Every up that was not taken over ends the gesture and calls
                        // excuteStylusUp, then falls through to the children.
                        downStylus.set(false)
                        touchOutSide = false
                        noteTouchListener?.excuteStylusUp()
                    }
                }
                MotionEvent.ACTION_CANCEL -> {
                    // Buffered events are dropped on every cancel, whether the gesture was taken
                    // over or not.
                    stylusEvents.clear()
                    if (interceptDown) {
                        noteTouchListener?.executeEvent(ev)
                        // 修改记录状态
                        downStylus.set(false)
                        return true
                    } else {
                        downStylus.set(false)
                        touchOutSide = false
                    }
                }
                else -> {

                }
            }
        }

        // Events not consumed above, including actions with no case, such as a second pointer
        // going down, use the normal FrameLayout dispatch.
        return super.dispatchTouchEvent(ev)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return super.onTouchEvent(event)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Dropping the listener stops callbacks after detach; a later reattach needs
        // setNoteTouchListener again.
        noteTouchListener = null
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onSizeChanged: $oldw -> $w, ${oldh}$h")
        // Only real width changes are reported. For example, 0 to 1080 on first layout is skipped,
        // 1080 to 2000 calls sizeChange(1080, 2000), and a change in height alone is never
        // reported.
        if (w > 0 && oldw > 0 && oldw != w) {
            noteTouchListener?.sizeChange(oldw, w)
        } else {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onSizeChanged width is no change")
        }
    }

}
