/*
 * Wraps a seek bar in a frame layout and floats a non-touchable popup above its thumb that shows
 * the progress as a percentage. A global layout listener re-reads the bar's screen position and
 * the host window's visible height, then moves, shows or dismisses the popup. While the user
 * drags, a spring grows the popup text toward its largest size and shrinks it back on release. On
 * release, the chosen fraction is saved as the to-do widget's background alpha and the widget is
 * asked to relayout. Callers must call setWindow and setSeekBarChangeListener for the
 * visible-height check and drag handling to take effect.
 */
package com.nearme.note.appwidget.todowidget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.FrameLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.annotation.VisibleForTesting
import com.garberex.appcompat.darkmode.COUIDarkModeUtil
import com.garberex.appcompat.seekbar.COUISeekBar
import com.garberex.appcompat.textutil.COUIChangeTextUtil
import com.facebook.rebound.BaseSpringSystem
import com.facebook.rebound.SimpleSpringListener
import com.facebook.rebound.Spring
import com.facebook.rebound.SpringConfig
import com.facebook.rebound.SpringSystem
import com.nearme.note.appwidget.WidgetUtils
import com.nearme.note.util.StatisticsUtils
import com.ixlalor.note.R

class IntelligentSeekBar : FrameLayout {
    /**
     * Screen coordinates of the inner seek bar, filled by initSeekBarLocationInfo and used as the
     * origin for placing the popup.
     */
    private var mSeekBarLeft = 0
    private var mSeekBarTop = 0
    /**
     * Height of the host window's visible display frame; it stays 0 until setWindow has supplied a
     * window and a layout pass has run.
     */
    private var mVisibleHeight = 0
    private var mPopupWidth = 0
    private var mPopupHeight = 0
    /**
     * Popup text sizes in pixels after adjustment for the current font scale; the spring
     * interpolates between them.
     */
    private var mPopupTextSizeSmall = 0
    private var mPopupTextSizeLargest = 0

    private var seekBar: TodoSeekBar? = null

    private var window: Window? = null

    private lateinit var mProgressShowWindow: PopupWindow
    private lateinit var mProgressText: TextView
    private var mListener: ((Int) -> Unit)? = null

    /**
     * The spring value runs from 0 (small text) toward 1 (largest text); the tension and friction
     * set how quickly it gets there and how much it bounces.
     */
    private val mSpringSystem: BaseSpringSystem = SpringSystem.create()
    private val mSpring: Spring = mSpringSystem.createSpring()
    private val mSpringConfig: SpringConfig = SpringConfig.fromOrigamiTensionAndFriction(40.0, 7.0)

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        init(context)
    }

    /**
     * Initialize the SeekBar and its associated PopupWindow
     */
    private fun init(context: Context) {
        // Inflate the layout
        LayoutInflater.from(context).inflate(R.layout.intelligent_seekbar, this)
        // If this lookup finds nothing, every later call through seekBar is skipped by the safe
        // calls.
        seekBar = findViewById(R.id.seekbar)

        //  Initialize the PopupWindow
        initPopupWindow(context)
    }

    @SuppressLint("SetTextI18n")
    private fun initPopupWindow(context: Context) {
        // Inflated without a parent because it becomes the PopupWindow's content, not a child of
        // this layout.
        val popupView = LayoutInflater.from(context).inflate(R.layout.demo_seekbar_popup, null) as View
        val appScale: Float = resources.configuration.fontScale
        mPopupTextSizeSmall = resources.getDimensionPixelOffset(R.dimen.progress_text_size_small)
        // The dimension is passed through the font-size helper with the app's fontScale, so the
        // popup text follows the system font setting.
        mPopupTextSizeSmall =
            COUIChangeTextUtil.getSuitableFontSize(mPopupTextSizeSmall.toFloat(), appScale, 4).toInt()
        mPopupTextSizeLargest = resources.getDimensionPixelOffset(R.dimen.progress_text_size_largest)
        mPopupTextSizeLargest =
            COUIChangeTextUtil.getSuitableFontSize(mPopupTextSizeLargest.toFloat(), appScale, 4).toInt()

        mProgressText = popupView.findViewById(R.id.seekbar_popup_text)
        mProgressText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mPopupTextSizeSmall.toFloat())
        mProgressText.setTextColor(context.getColor(R.color.note_content_text_color))
        // Force-dark is turned off so the explicitly set text color is not recolored in dark mode.
        COUIDarkModeUtil.setForceDarkAllow(mProgressText, false)

        mProgressShowWindow = PopupWindow(this)
        mPopupWidth = resources.getDimensionPixelOffset(R.dimen.progress_window_width)
        mPopupHeight = resources.getDimensionPixelOffset(R.dimen.progress_window_height)
        // With no background, no focus and no touch, the popup only displays text and lets all
        // input reach the seek bar beneath it.
        mProgressShowWindow.setBackgroundDrawable(null)
        mProgressShowWindow.isFocusable = false
        mProgressShowWindow.isTouchable = false
        mProgressShowWindow.width = mPopupWidth
        mProgressShowWindow.height = mPopupHeight
        mProgressShowWindow.contentView = popupView

        // Set up layout change listener
        seekBar?.viewTreeObserver?.addOnGlobalLayoutListener {
            // Runs on every layout pass; location and visible height must be refreshed before
            // updatePopupPosition reads them.
            initSeekBarLocationInfo()
            getVisibleHeight()
            updatePopupPosition()
        }

        mSpring.setSpringConfig(mSpringConfig)
        mSpring.addListener(object : SimpleSpringListener() {
            override fun onSpringUpdate(spring: Spring) {
                val value: Double = spring.currentValue
                // Linear interpolation: with sizes of 30 and 40 px and a spring value of 0.5, the
                // text is set to 35 px.
                val fontSize = mPopupTextSizeSmall + (mPopupTextSizeLargest - mPopupTextSizeSmall) * value
                mProgressText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize.toFloat())
            }
        })
    }

    /**
     * Update the position of the PopupWindow to show the progress text above the thumb
     */
    private fun updatePopupPosition() {
        // The popup's top edge is placed one popup height above the bar's top, so a bar top of 900
        // and a popup height of 100 give 800.
        val offsetY = mSeekBarTop - mPopupHeight
        // If that value exceeds the visible frame's height, the popup is hidden instead of shown;
        // for example, 800 against a visible height of 700 hides it.
        if (offsetY > mVisibleHeight) {
            if (mProgressShowWindow.isShowing) {
                mProgressShowWindow.dismiss()
            }
            return
        }

        // The thumb center is added to the bar's left edge; without a bar, only the left edge is
        // used.
        val screenX = (mSeekBarLeft + (seekBar?.getThumbCenter() ?: 0f)).toInt()
        // A popup that is already showing is moved in place; otherwise it is shown against the
        // seek bar's window at absolute coordinates.
        if (mProgressShowWindow.isShowing) {
            // Subtracting half the width centers the popup horizontally over the thumb.
            mProgressShowWindow.update(screenX - mPopupWidth / 2, offsetY, mPopupWidth, mPopupHeight)
        } else {
            mProgressShowWindow.showAtLocation(
                seekBar,
                Gravity.NO_GRAVITY,
                screenX - mPopupWidth / 2,
                offsetY
            )
        }
    }

    /**
     * Get the maximum progress value of the SeekBar
     */
    fun getMax(): Int {
        return seekBar?.getMax() ?: 0
    }

    /**
     * Get the visible height of the screen
     */
    @VisibleForTesting
    fun getVisibleHeight() {
        window?.run {
            val r = Rect()
            // Uses the height of the decor view's visible display frame, which leaves out areas
            // covered by system decorations.
            decorView.getWindowVisibleDisplayFrame(r)
            mVisibleHeight = r.height()
        }
    }

    fun getHostWindow(): Window? {
        return window
    }

    /**
     * Initialize the location of the SeekBar on the screen
     */
    @VisibleForTesting
    fun initSeekBarLocationInfo() {
        val outLocation = IntArray(2)
        seekBar?.getLocationOnScreen(outLocation)
        mSeekBarLeft = outLocation[0]
        mSeekBarTop = outLocation[1]
    }

    /**
     * Set the progress of the SeekBar
     */
    fun setInitProgress(progress: Int) {
        seekBar?.setProgress(progress)
        seekBar?.let {
            // Integer percentage: progress 37 of max 200 gives 3700 / 200 = 18%, rounded down.
            mProgressText.text = "${it.getProgress() * 100 / it.getMax()}%"
        }
        // Posted so the popup is positioned after the view has been attached and laid out.
        post { updatePopupPosition() }
    }

    /**
     * Only stores the callback; it is invoked from onProgressChanged once setSeekBarChangeListener
     * has installed the listener.
     */
    fun setOnProgressChangeListener(listener: (Int) -> Unit) {
        mListener = listener
    }

    /**
     * Set the listener for SeekBar progress change
     */
    fun setSeekBarChangeListener() {
        seekBar?.setOnSeekBarChangeListener(object : COUISeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: COUISeekBar, progress: Int, fromUser: Boolean) {
                // Fires for both user and programmatic changes, since fromUser is not checked.
                mListener?.invoke(progress)
                mProgressText.text = "${progress * 100 / seekBar.max}%"
                updatePopupPosition()
            }

            override fun onStartTrackingTouch(seekBar: COUISeekBar) {
                mProgressText.text = "${seekBar.progress * 100 / seekBar.max}%"
                // Drives the spring toward 1 so the text grows while the thumb is held.
                mSpring.setEndValue(1.0)
                updatePopupPosition()
            }

            override fun onStopTrackingTouch(seekBar: COUISeekBar) {
                // Saved as a fraction of max: progress 60 of 100 stores 0.6, which is then read
                // back and scaled to 60 for the statistics event.
                val progress = seekBar.progress.toFloat() / seekBar.max
                WidgetUtils.saveTodoWidgetBackgroundAlpha(context, progress)
                // Asks the to-do widget provider to relayout so the widget picks up the saved
                // alpha.
                WidgetUtils.requestLayoutWidget(context, ToDoWidgetProvider::class.java)
                // Sending the spring back to 0 shrinks the text to the small size.
                mSpring.setEndValue(0.0)
                StatisticsUtils.setEventTodoWidgetCurrentOpaque(context, (WidgetUtils.loadTodoWidgetBackgroundAlpha(context) * 100).toInt())
            }
        })
    }

    /**
     * Set the window associated with this SeekBar
     */
    fun setWindow(window: Window?) {
        this.window = window
    }

    override fun onDetachedFromWindow() {
        // Dismissed here so the popup does not outlive the view it is anchored to.
        if (mProgressShowWindow.isShowing) {
            mProgressShowWindow.dismiss()
        }
        super.onDetachedFromWindow()
    }
}
