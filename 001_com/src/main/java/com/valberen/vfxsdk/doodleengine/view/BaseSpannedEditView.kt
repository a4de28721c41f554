/*
 * An abstract EditText that is also a draggable box. While it has focus and the soft keyboard
 * shows, touches edit text as usual. Otherwise a move past the touch slop becomes a drag, reported
 * to positionChangedListener as a start, a raw delta for each move, and an end. Starting a drag
 * closes the keyboard, clears focus and sends the editor a synthetic UP. DOWN on the side padding
 * near the vertical centre is refused so a parent can take it.
 */
package com.valberen.vfxsdk.doodleengine.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.oplus.view.inputmethod.OplusInputMethodManager
import com.valberen.vfxsdk.doodleengine.R
import com.valberen.vfxsdk.doodleengine.util.AddOnCheck
import com.valberen.vfxsdk.doodleengine.util.SoftInputUtil
import com.valberen.vfxsdk.doodleengine.util.TextTools
import com.valberen.vfxsdk.logger.AppLogger

abstract class BaseSpannedEditView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatEditText(context, attrs, defStyleAttr) {

    /**
     * Raw screen position of the last handled DOWN or MOVE, so each reported delta covers only the
     * step since the previous event.
     */
    private var lastTouchX = 0f
    private var lastTouchY = 0f
    private var isViewBeingDragged = false
    private val touchSlop: Int
    private val backgroundColor = Color.LTGRAY
    var positionChangedListener: OnPositionChangeListener? = null

    /**
     * Needs both focus and a visible IME inset. Null root insets, as on a detached view, count as
     * not editing.
     */
    private fun isInputModeActive(): Boolean {
        val rootInsets = ViewCompat.getRootWindowInsets(rootView)
        return hasFocus() && (rootInsets != null &&
                rootInsets.isVisible(WindowInsetsCompat.Type.ime()))
    }

    /**
     * When there is no selection (negative offsets), the caret goes to the end of the text, or to
     * 0 when the text is null.
     */
    private fun ensureCursorVisible() {
        if (!isCursorVisible) {
            isCursorVisible = true
        }
        // 确保光标位于文本末尾
        if (selectionStart < 0 || selectionEnd < 0) {
            setSelection(text?.length ?: 0)
        }
        // 强制重绘以显示光标
        postInvalidate()
    }

    /**
     * The zone is the left or right padding, within verticalMarginPx of the vertical centre. For
     * example, height 200 with a 29px margin accepts y from 71 to 129.
     */
    private fun isTouchingOnHandleZone(event: MotionEvent): Boolean {
        // 获取触摸点坐标
        val x = event.x
        val y = event.y
        // View尚无尺寸时直接返回
        if (width == 0 || height == 0) return false
        // 检查触摸点是否在左侧或右侧区域
        if (x < paddingLeft || x > width - paddingRight) {
            // 检查触摸点是否在安全区域内
            val centerY = height / 2f
            val topBound = centerY - verticalMarginPx
            val bottomBound = centerY + verticalMarginPx
            return y in topBound..bottomBound
        }
        return false
    }

    /**
     * Runs from the init block during construction, before subclass properties are initialised.
     * The DKGRAY background set later replaces the LTGRAY one.
     */
    open fun init() {

        AppLogger.PAINT.d(TAG, "init")
        val padding = TextTools.getDefaultSpanPadding(context)
        // Left and bottom padding are one pixel smaller than right and top.
        setPadding(
            padding.first.toInt() - 1,
            padding.second.toInt(),
            padding.first.toInt(),
            padding.second.toInt() - 1
        )
        isEnabled = true

        setLineSpacing(0f, 1.55f)
        isFocusableInTouchMode = true
        isFocusable = true
        setSelectAllOnFocus(false)
        isLongClickable = true
        setBackgroundColor(backgroundColor)
        layoutDirection = View.LAYOUT_DIRECTION_LOCALE
        textDirection = View.TEXT_DIRECTION_LOCALE
        AppLogger.PAINT.d(TAG, "init: layoutDirection :$layoutDirection")
        gravity = Gravity.TOP or Gravity.START
        textAlignment = View.TEXT_ALIGNMENT_VIEW_START
        isCursorVisible = true
        setHintTextColor(context.getColor(R.color.paint_text_input_hint_color))
        hint = context.getString(R.string.canvas_input_text_hint)
        setBackgroundColor(Color.DKGRAY)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            InputViewCompat.applyInputView(this)
        }
    }

    /**
     * Always reports false, whatever init assigned.
     */
    override fun isLongClickable() = false

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
    }

    init {
        init()
        // Assigned after init(), so init and its overrides must not read touchSlop.
        touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    }

    /**
     * Records that onPositionChangedStart has fired for the current drag. It resets together with
     * isViewBeingDragged.
     */
    var firstMove = false

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // 在输入模式下，直接交给EditText处理
        if (isInputModeActive()) {
            // A drag cut short by entering input mode is ended with onPositionChangedEnd before
            // the editor gets the event.
            if (isViewBeingDragged) {
                isViewBeingDragged = false
                firstMove = false
                positionChangedListener?.onPositionChangedEnd()
            }
            ensureCursorVisible()
            return super.onTouchEvent(event)
        }

        // 在悬停模式下处理触摸事件
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                runCatching {
                    // Any throw here is only logged, and the touch goes on.
                    if (AddOnCheck.check(37, 17)) {
                        //此处设置showSoftInput权限
                        OplusInputMethodManager.getInstance().setShowSoftInputEnabled(true)
                    }
                }.onFailure { AppLogger.PAINT.d(TAG, "setShowSoftInputEnabled failed") }

                // 检查触摸点是否在安全区域内
                if (isTouchingOnHandleZone(event)) {
                    AppLogger.PAINT.d(TAG, "onTouchEvent: down in Padding")
                    // 如果在安全区域内，不处理
                    return false
                }
                isViewBeingDragged = false
                // Raw coordinates stay stable while the view itself moves, whereas event.x and
                // event.y would shift.
                lastTouchX = event.rawX
                lastTouchY = event.rawY
                isViewBeingDragged = false
                ensureCursorVisible()
                val consumed = super.onTouchEvent(event)
                return consumed
            }

            MotionEvent.ACTION_MOVE -> {
                // 计算移动距离
                val deltaX = event.rawX - lastTouchX
                val deltaY = event.rawY - lastTouchY

                // 检查是否超过触摸阈值，开始拖动
                if (isViewBeingDragged || Math.abs(deltaX) > touchSlop || Math.abs(deltaY) > touchSlop) {
                    if (!firstMove) {
                        firstMove = true
                        // Start receives view-local coordinates, unlike the raw deltas passed to
                        // onPositionChanged.
                        positionChangedListener?.onPositionChangedStart(event.x, event.y)
                    }
                    if (!isViewBeingDragged) {
                        isViewBeingDragged = true
                        SoftInputUtil.closeSoftInput(this)
                        clearFocus()
                        // A copy relabelled as UP ends the editor's own gesture tracking. The copy
                        // is recycled afterwards.
                        val cancelEvent = MotionEvent.obtain(event)
                        cancelEvent.action = MotionEvent.ACTION_UP
                        super.onTouchEvent(cancelEvent)
                        cancelEvent.recycle()
                    }
                    // 取消长按检测，防止触发上下文菜单
                    cancelLongPress()

                    // 通知位置变化
                    positionChangedListener?.onPositionChanged(this, deltaX, deltaY)

                    // 更新最后触摸点的坐标
                    lastTouchX = event.rawX
                    lastTouchY = event.rawY
                    return true
                }
            }

            // UP or CANCEL after a drag ends it and consumes the event. Without a drag, both fall
            // through to the editor, as do moves within the slop.
            MotionEvent.ACTION_UP -> {
                // 如果正在拖动，结束拖动，并忽略事件
                if (isViewBeingDragged) {
                    isViewBeingDragged = false
                    firstMove = false
                    positionChangedListener?.onPositionChangedEnd()
                    return true
                }
            }

            MotionEvent.ACTION_CANCEL -> {
                // 如果正在拖动，取消拖动，并忽略事件
                if (isViewBeingDragged) {
                    isViewBeingDragged = false
                    firstMove = false
                    positionChangedListener?.onPositionChangedEnd()
                    return true
                }
            }
        }

        // 不处理事件，交给父类处理
        return super.onTouchEvent(event)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        AppLogger.PAINT.d(TAG, "SpannedEditViewOnLayout: $left, $top, $right$bottom")
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        AppLogger.PAINT.d(TAG, "onMeasure SpannedEditView: $width, $height")
    }

    override fun setFallbackLineSpacing(enabled: Boolean) {
        super.setFallbackLineSpacing(enabled)
    }

    override fun onFocusChanged(
        focused: Boolean,
        direction: Int,
        previouslyFocusedRect: Rect?
    ) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
        if (focused) {
            // Focus gained mid-drag is dropped at once, which keeps the keyboard closed while
            // moving.
            if (isViewBeingDragged) {
                clearFocus()
            } else {
                ensureCursorVisible()
                SoftInputUtil.showSoftInput(this)
            }
        }
        AppLogger.PAINT.d(TAG, "onFocusChanged focused:$focused")
    }

    companion object {
        const val TAG = "SpannedEditView"
    }

    /**
     * 14.5dp converted to pixels from the display density on first use.
     */
    private val verticalMarginPx: Float by lazy {
        TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 14.5F, context.resources.displayMetrics
        )
    }

    /**
     * Order of calls: start once per drag, changed on each move, then end on UP, CANCEL or
     * entering input mode.
     */
    interface OnPositionChangeListener {
        fun onPositionChanged(view: View, deltaX: Float, deltaY: Float)

        fun onPositionChangedEnd()
        fun onPositionChangedStart(x: Float, y: Float)
    }
}
