/*
 * Holds six pen views, a colour picker and a stylus icon. After inflation it links each view to
 * one of the pen objects kept in the companion object, checks the view whose pen is current and
 * tints the picker. A checked change on a pen view goes to forwardCheckedChange, which unchecks
 * the other views, records the previous and new pen, refreshes colours and calls penClickListener.
 * currentPen and lastPen sit in the companion object, so every toolbar instance shares them, while
 * localCurrentPen belongs to one instance.
 */
package com.nearme.note.paint

import android.content.Context
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.nearme.note.paint.view.BallPen
import com.nearme.note.paint.view.Eraser
import com.nearme.note.paint.view.FountainPen
import com.nearme.note.paint.view.Lasso
import com.nearme.note.paint.view.Marker
import com.nearme.note.paint.view.PaintPenView
import com.nearme.note.paint.view.Pen
import com.nearme.note.paint.view.Pencil
import com.nearme.note.util.StatisticsUtils
import com.nearme.note.view.PressFeedbackHelper
import com.ixlalor.note.R
import kotlin.jvm.JvmOverloads

/**
 * PaintToolBar
 *
 * provide stylus tool and pen picker
 *
 */
class PaintToolBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    companion object {
        /** The colour picker's click (StatementClickListener 5): handed on unless the eraser or lasso is the pen. */
        @JvmStatic
        fun guardPickColorClick(clickListener: OnClickListener, view: View) {
            // Uses the shared currentPen, so the picker click is dropped whenever the eraser or
            // lasso is selected in any toolbar.
            if (currentPen != eraser && currentPen != lasso) {
                clickListener.onClick(view)
            }
        }

        /** A pen view's checked change (TodoActionFunction): the other pens are unchecked and a new pen is selected. */
        @JvmStatic
        fun forwardCheckedChange(toolBar: PaintToolBar, view: PaintPenView, checked: Boolean): Any {
            with(toolBar) {
                // While the loop unchecks the other views, the flag is set. Any call that arrives
                // during the loop, for example one raised by updateChecked, returns at once
                // without changing the selection.
                if (!protectFromCheckedChange) {
                    protectFromCheckedChange = true
                    penViews.forEach {
                        if (view != it) {
                            it.updateChecked(false)
                        }
                    }
                    protectFromCheckedChange = false
                    // The check compares against this instance's localCurrentPen, not the shared
                    // currentPen. A view with no pen does nothing after the loop.
                    view.pen?.let { pen: Pen ->
                        if (pen != localCurrentPen) {
                            // Runs before updateCurrentPen, so the statistic records the pen being
                            // left, not the one chosen.
                            StatisticsUtils.setEventPaintSelectPen(currentPen)
                            updateCurrentPen(pen)
                            notifyCurrentPenColor()
                            penClickListener?.invoke(view, true)
                        } else {
                            // Selecting the pen that is already current still notifies the
                            // listener, with false meaning the pen did not change.
                            penClickListener?.invoke(view, false)
                        }
                    }
                }
            }
            // The lambda in checkedChangeListener ignores this value.
            return Unit
        }

        val pencil = Pencil()

        val marker = Marker()

        val ballPen = BallPen()

        val eraser = Eraser()

        val fountainPen = FountainPen()

        val lasso = Lasso()

        var currentPen: Pen = ballPen

        /**
         * Until a pen is first chosen, toggleWithLastPen clicks the fountain pen view.
         */
        var lastPen: Pen = fountainPen
    }

    /**
     * Only direct children are scanned. A matching scroll view nested deeper is not found and null
     * is returned.
     */
    private fun findHorizontalScrollView(): HorizontalScrollView? {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child is HorizontalScrollView && child.id == R.id.layout_hsv) {
                return child
            }
        }
        return null
    }

    lateinit var stylus: ImageView
    lateinit var backgroundView: View
    private lateinit var pickColor: ImageView
    private lateinit var pencilView: PaintPenView
    private lateinit var markerView: PaintPenView
    lateinit var ballpenView: PaintPenView
    lateinit var fountainView: PaintPenView
    lateinit var lassoView: PaintPenView
    private lateinit var eraserView: PaintPenView
    /**
     * Copies the shared pen at construction and is only updated in updateCurrentPen.
     */
    private var localCurrentPen: Pen = currentPen

    var penClickListener: ((PaintPenView, Boolean) -> Unit)? = null
        set(value) {
            field = value
        }

    var eraserLongClickListener: OnLongClickListener? = null
    var layoutHsv :HorizontalScrollView ?=  null
        get() = field

    private fun initView() {
        stylus = findViewById(R.id.set_stylus)
        backgroundView = findViewById(R.id.background)
        pickColor = findViewById(R.id.pick_color)
        PressFeedbackHelper(pickColor, false)
        pencilView = findViewById(R.id.pencil)
        pencilView.pen = pencil
        markerView = findViewById(R.id.marker)
        markerView.pen = marker
        ballpenView = findViewById(R.id.ballpen)
        ballpenView.pen = ballPen
        fountainView = findViewById(R.id.fountainpen)
        layoutHsv = findHorizontalScrollView()
        fountainView.pen = fountainPen
        lassoView = findViewById(R.id.lasso)
        lassoView.pen = lasso
        eraserView = findViewById(R.id.eraser)
        eraserView.pen = eraser
        // The long click is consumed only while the eraser is checked. Otherwise it returns false,
        // so normal long-click handling continues.
        eraserView.setOnLongClickListener {
            if (eraserView.checked) {
                eraserLongClickListener?.onLongClick(it)
                true
            } else {
                false
            }
        }
        penViews = arrayOf(
            ballpenView,
            fountainView,
            pencilView,
            markerView,
            lassoView,
            eraserView
        )
        penViews.forEach { view ->
            view.notifyPenColor()
            // Checked state comes from the shared currentPen. Unchecked views are moved to their
            // defaultTranslationY and the checked view sits at 0.
            view.checked = view.pen == currentPen
            view.translationY = if (view.checked) 0F else view.defaultTranslationY
            if (view.checked) {
                view.pen?.let {
                    // With the eraser current, the picker shows the pencil colour instead of the
                    // eraser's.
                    setPickColor(if (it == eraser) pencil.color else it.color)
                }
            }
            view.checkedChangeListener = checkedChangeListener
        }
    }

    private fun setPickColor(color: Int) {
        // A drawable that is not a LayerDrawable, or that lacks the paint_pick_color layer, makes
        // the block throw. runCatching swallows that throw and the picker stays untinted.
        pickColor.drawable?.let {
            runCatching {
                (it as LayerDrawable).run {
                    findDrawableByLayerId(R.id.paint_pick_color)
                        .setTint(color)
                }
                pickColor.invalidate()
            }
        }
    }

    private lateinit var penViews: Array<PaintPenView>

    /**
     * Binds the shared companion handler to this toolbar so it can reach this instance's views and
     * flag.
     */
    private val checkedChangeListener: (PaintPenView, Boolean) -> Unit =
        { view: PaintPenView, checked: Boolean -> forwardCheckedChange(this, view, checked) }

    private var protectFromCheckedChange = false

    private fun updateCurrentPen(pen: Pen) {
        // lastPen must be saved before currentPen is overwritten, or both would end up holding the
        // new pen.
        lastPen = currentPen
        currentPen = pen
        localCurrentPen = pen
    }

    fun notifyCurrentPenColor() {
        val color = currentPen.color
        // The eraser leaves the picker tint unchanged, but the lasso still retints it.
        if (currentPen != eraserView.pen) {
            setPickColor(color)
        }
        penViews.firstOrNull {
            it.pen == currentPen
        }?.notifyPenColor()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        initView()
    }

    /**
     * Each call replaces the previous listener on the picker.
     */
    fun setPickColorListener(clickListener: OnClickListener) {
        // the color picker is inactive while the eraser or lasso is selected
        pickColor.setOnClickListener { guardPickColorClick(clickListener, it) }
    }

    fun setStylusVisiable(isVisiable: Boolean) {
        if (isVisiable) {
            stylus.visibility = View.VISIBLE
        } else {
            // GONE also removes the icon's space from the layout.
            stylus.visibility = View.GONE
        }
    }

    fun showColorPicker() {
        // Calls the listener set by setPickColorListener, so nothing happens while the eraser or
        // lasso is current.
        pickColor.performClick()
    }

    /**
     * With the ball pen current, this clicks the eraser view. With the eraser current, it clicks
     * the view holding lastPen.
     */
    fun toggleWithEraser() {
        // switch eraser and pen
        if (currentPen !is Eraser) {
            eraserView.performClick()
        } else {
            toggleWithLastPen()
        }
    }

    fun toggleWithLastPen() {
        // If no view holds lastPen, nothing is clicked.
        penViews.firstOrNull {
            it.pen == lastPen
        }?.performClick()
    }
}
