/*
 * Builds the doodle toolbar's color panel from an inflated layout whose size variant depends on
 * window width. The panel holds an RGB and an HSV picker swapped by two chips, an alpha seekbar
 * with a floating percentage bubble, a swatch of the current color, pages of saved colors, an
 * extraction button and a restore-default button. selectedColor is the one shared state: the
 * pickers, the seekbar, a saved-color tap, restore and initSelectedColor all write it, then call
 * the update* methods to push it into the other widgets. Each committed change is reported through
 * triggerColorChangedCallback, and the end of a gesture through onColorSelectedEnd. The
 * saved-color list is read from ToolkitDataStore and written back after each add or remove.
 */
package com.valberen.vfxsdk.doodleengine.toolkit.internal

import com.nearme.note.main.note.NoteListAnimationUpdateListener
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.VectorDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.viewpager2.widget.ViewPager2
import com.garberex.appcompat.chip.COUIChip
import com.garberex.appcompat.darkmode.COUIDarkModeUtil
import com.garberex.appcompat.indicator.COUIPageIndicator
import com.oplus.zoomwindow.OplusZoomWindowManager
import com.valberen.vfxsdk.doodleengine.Paint
import com.valberen.vfxsdk.doodleengine.PaintView
import com.valberen.vfxsdk.doodleengine.R
import com.valberen.vfxsdk.doodleengine.data.getDefaultColor
import com.valberen.vfxsdk.doodleengine.statics.ToolbarUseEvent
import com.valberen.vfxsdk.doodleengine.toolkit.ToolkitDataStore
import com.valberen.vfxsdk.doodleengine.toolkit.argb
import com.valberen.vfxsdk.doodleengine.toolkit.rgb
import com.valberen.vfxsdk.doodleengine.util.getWindowWidth
import com.valberen.vfxsdk.doodleengine.util.isRtl
import com.valberen.vfxsdk.doodleengine.util.visibilityOrGone
import com.valberen.vfxsdk.doodleengine.util.visibilityOrNot
import com.valberen.vfxsdk.logger.AppLogger

/**
 * Class [DeToolkitColorPicker]
 *
 * contains RGB and HSV color picker, an alpha seekbar, a color pane that represents current
 * selected color, and a panel containing several stable colors.
 *
 * @see [DeToolkitHsvPicker]
 * @see [DeToolkitRGBPicker]
 * @see [StableColorPageAdapter]
 */
@SuppressLint("ViewConstructor")
class DeToolkitColorPicker @JvmOverloads constructor(
    context: Context,
    private val paintView: PaintView,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    /**
     * Colors per saved-color page. inflateColorPicker sets it to 6 or 10 before
     * inflateStableColorsPage hands it to the adapter.
     */
    private var colorCount = 10

    /**
     * Read once at construction and not changed by setDarkTheme. It chooses which default-color
     * set getDefaultColor returns for restore.
     */
    private val isNight: Boolean = COUIDarkModeUtil.isNightMode(context)

    /**
     * Window-width threshold in pixels, loaded in init just before inflateColorPicker compares
     * against it.
     */
    private var mSmallLevel = 0f
    private val mDuration: Long = 200

    /**
     * Window bounds last stored by getWindowSize. needRecreate compares them with fresh bounds.
     */
    private var mWindowWidth = 0

    private var mWindowHeight = 0

    private val mInterpolator = AnimationUtils.loadInterpolator(
        context, R.anim.curve_color_item_opacity_inout
    )

    /**
     * Runs from 0 to 255; onPopAnimationUpdate divides by 255 to get the bubble's fade, scale and
     * lift fraction. The dismiss animator runs the same range in reverse.
     */
    private val mShowAnimator = ValueAnimator.ofInt(0, 255)


    private val mDismissAnimator = ValueAnimator.ofInt(255, 0)


    /**
     * Palette button this picker was opened from, stored by setRestoreColorIconVisibility. Its id
     * picks which of the three default colors restore uses.
     */
    private var mAnchorView: View? = null

    /**
     * Any negative value means the bubble's resting translationY has not been captured yet. The
     * first onStartTrackingTouch stores the real value, which every later bubble animation frame
     * uses as its base.
     */
    private var mPopTranslateY: Float = -99999f
    /**
     * Set by onRestoreColorClick so the next triggerColorChangedCallback disables the restore
     * button instead of enabling it; that call then clears the flag.
     */
    private var isRestoreColorClick = false

    /**
     * Shift that centres the bubble over the thumb: half the bubble size, minus the track padding,
     * minus half the thumb. For example, 60, 12 and 16 px give 30 - 12 - 8 = 10.
     */
    private val popOffsetX: Int by lazy {
        context.resources.getDimensionPixelSize(R.dimen.de_toolkit_seekbar_popup_size) / 2 -
                context.resources.getDimensionPixelSize(R.dimen.de_toolkit_seekbar_padding) -
                context.resources.getDimensionPixelSize(R.dimen.de_toolkit_seekbar_thumb_size) / 2
    }

    // mutable list of stable colors
    private val stableColors: MutableList<Int> by lazy {
        // First read by inflateStableColorsPage during init. This same list instance is given to
        // the adapter and indexed by the selection listener; only copies are written back to the
        // store.
        loadStableColors()
    }


    /**
     * Order matters: inflateColorPicker attaches the layout that every later findViewById
     * searches, and it sets colorCount before the saved-color page is built.
     */
    init {
        mSmallLevel =
            context.resources.getDimension(R.dimen.de_toolkit_color_picker_small_limit)
        inflateColorPicker()
        inflateRGBPicker()
        inflateHsvPicker()
        inflateTab()
        inflateSelectedColorPane()
        inflateSeekbar()
        inflateStableColorsPage()
        getWindowSize()
        initGetColorButton()
        initRestoreColorButton()
    }

    /**
     * Pixel offset of a progress value along the usable track, computed as (measuredWidth -
     * paddingStart - paddingEnd) * progress / max in integer math. For example, width 540 with 20
     * px padding on each side gives 500, and progress 250 of 1000 gives 125. It uses
     * measuredWidth, so it reflects the last measure pass.
     */
    private fun calculateDistanceByProgress(anchor: SeekBar, progress: Int): Int {
        val width = anchor.measuredWidth - anchor.paddingStart - anchor.paddingEnd
        return (width * progress / anchor.max)
    }

    /**
     * Uses WindowManager.getCurrentWindowMetrics, which exists from API 30, and overwrites both
     * stored sizes.
     */
    private fun getWindowSize() {
        val windowMetrics = context.getSystemService(
            WindowManager::class.java
        ).getCurrentWindowMetrics()
        mWindowWidth = windowMetrics.getBounds().width()
        mWindowHeight = windowMetrics.getBounds().height()
    }

    /**
     * Inflate corresponding color picker dialog layout,
     * depending on the current window width.
     */
    private fun inflateColorPicker() {
        // A narrow window gets the small layout with 6 colors per saved page; anything wider gets
        // the portrait layout with 10.
        if (getWindowWidth(context) <= mSmallLevel) {
            colorCount = 6
            LayoutInflater.from(context).inflate(R.layout.de_toolkit_color_picker_small, this, true)
        } else {
            colorCount = 10
            LayoutInflater.from(context).inflate(R.layout.de_toolkit_color_picker_portrait, this, true)
        }
    }

    private var hsvEntryAnimator: ValueAnimator? = null
    private var hsvExitAnimator: ValueAnimator? = null

    /**
     * Fades the HSV picker in. If an entry animator already exists and no exit is running, that
     * animator is simply started again. If an exit is mid-run, it is cancelled and the entry
     * resumes from the current alpha with the remaining share of 250 ms: an exit at 0.4 gives 0.4
     * to 1 over (1 - 0.4) * 250 = 150 ms. Otherwise the fade runs 0 to 1 over 250 ms.
     */
    private fun inflateHSVEntryAnimator() {
        val isAbort = hsvEntryAnimator != null && hsvExitAnimator?.isRunning != true
        var isDelay = !isAbort
        if (!isAbort) {
            if (hsvExitAnimator != null && hsvExitAnimator?.isRunning == true) {
                isDelay = false
                val progress = hsvExitAnimator?.animatedValue as Float
                hsvExitAnimator?.cancel()
                val inverse = (1.0 - progress)
                hsvEntryAnimator = ValueAnimator.ofFloat(progress, 1f)
                hsvEntryAnimator?.duration = (inverse * 250).toLong()
            } else {
                hsvEntryAnimator = ValueAnimator.ofFloat(0f, 1f)
                hsvEntryAnimator?.duration = 250L
            }
            hsvEntryAnimator?.interpolator = mInterpolator
            hsvEntryAnimator?.addUpdateListener {
                onHsvEntryAnimationUpdate(it)
            }
        }

        hsvEntryAnimator?.setTarget(hsvPicker)
        hsvEntryAnimator?.start()
        if (isDelay) {
            hsvEntryAnimator?.startDelay = 90L
        } else {
            hsvEntryAnimator?.startDelay = 0L
        }

    }

    /**
     * Fades the HSV picker out, with the same reuse rule. If an entry is mid-run, the exit starts
     * from that alpha with proportional time: an entry at 0.6 gives 0.6 to 0 over 200 * 0.6 = 120
     * ms. Otherwise it runs 1 to 0 over 200 ms. Its update listener sets the picker GONE near
     * zero.
     */
    private fun inflateHSVExitAnimator() {
        val isAbort = hsvExitAnimator != null && hsvEntryAnimator?.isRunning != true
        if (!isAbort) {
            if (hsvEntryAnimator != null && hsvEntryAnimator?.isRunning == true) {
                val progress = hsvEntryAnimator?.animatedValue as Float
                hsvEntryAnimator?.cancel()
                hsvExitAnimator = ValueAnimator.ofFloat(progress, 0f)
                hsvExitAnimator?.duration = (200 * progress).toLong()
            } else {
                hsvExitAnimator = ValueAnimator.ofFloat(1f, 0f)
                hsvExitAnimator?.duration = 200L
            }

            hsvExitAnimator?.interpolator = mInterpolator
            hsvExitAnimator?.addUpdateListener { onHsvExitAnimationUpdate(it) }

        }
        hsvExitAnimator?.setTarget(hsvPicker)
        hsvExitAnimator?.start()
    }

    /**
     * Inflate the selected SV panel [hsvPicker].
     */
    private var hsvPicker: DeToolkitHsvPicker? = null
    private fun inflateHsvPicker() {
        hsvPicker = findViewById(R.id.hsv_picker)
        // The picked color goes through argb with the alpha of the previous selection; with no
        // previous selection, the picked color is taken as is. The pickers themselves are not
        // re-synced here, because the change came from one of them.
        hsvPicker?.setOnColorSelectedListener { color ->
            selectedColor = selectedColor?.let { color.argb(Color.alpha(it)) } ?: color
            updateAlphaSeekbar()
            updateColorPane()
            updateStableColors()
            triggerColorChangedCallback()
        }
        // Finger-up on the picker ends the gesture for outside listeners.
        hsvPicker?.setUpCallback { onColorSelectedEnd?.invoke() }
        // Starts fully transparent because the RGB chip is the one checked at start;
        // onHsvChipClick makes it visible and fades it in.
        hsvPicker?.alpha = 0f
    }

    /**
     * RGB counterpart of inflateHSVEntryAnimator, with the same reuse and resume rules and the
     * same 250 ms timing.
     */
    private fun inflateRGBEntryAnimator() {
        val isAbort = rgbEntryAnimator != null && rgbExitAnimator?.isRunning != true
        var isDelay = !isAbort
        if (!isAbort) {
            if (rgbExitAnimator != null && rgbExitAnimator?.isRunning == true) {
                isDelay = false
                val progress = rgbExitAnimator?.animatedValue as Float
                rgbExitAnimator?.cancel()
                val inverse = (1.0 - progress)
                rgbEntryAnimator = ValueAnimator.ofFloat(progress, 1f)
                rgbEntryAnimator?.duration = (inverse * 250).toLong()
            } else {
                rgbEntryAnimator = ValueAnimator.ofFloat(0f, 1f)
                rgbEntryAnimator?.duration = 250L
            }
            rgbEntryAnimator?.interpolator = mInterpolator
            rgbEntryAnimator?.addUpdateListener {
                onRgbEntryAnimationUpdate(it)
            }
        }
        rgbEntryAnimator?.setTarget(rgbPicker)
        rgbEntryAnimator?.start()
        if (isDelay) {
            hsvEntryAnimator?.startDelay = 90L
        } else {
            hsvEntryAnimator?.startDelay = 0L
        }

    }

    private var rgbEntryAnimator: ValueAnimator? = null
    private var rgbExitAnimator: ValueAnimator? = null
    /**
     * RGB counterpart of inflateHSVExitAnimator, with the same rules and 200 ms timing. Its update
     * listener is a NoteListAnimationUpdateListener built with this picker.
     */
    private fun inflateRGBExitAnimator() {
        val isAbort = rgbExitAnimator != null && rgbEntryAnimator?.isRunning != true
        if (!isAbort) {
            if (rgbEntryAnimator != null && rgbEntryAnimator?.isRunning == true) {
                val progress = rgbEntryAnimator?.animatedValue as Float
                rgbEntryAnimator?.cancel()
                rgbExitAnimator = ValueAnimator.ofFloat(progress, 0f)
                rgbExitAnimator?.duration = (200 * progress).toLong()
            } else {
                rgbExitAnimator = ValueAnimator.ofFloat(1f, 0f)
                rgbExitAnimator?.duration = 200L
            }
            rgbExitAnimator?.interpolator = mInterpolator
            rgbExitAnimator?.addUpdateListener(NoteListAnimationUpdateListener(this, 1))
        }
        rgbExitAnimator?.setTarget(rgbPicker)
        rgbExitAnimator?.start()
    }

    /**
     * Inflate the RGB panel [rgbPicker].
     */
    private var rgbPicker: DeToolkitRGBPicker? = null
    private fun inflateRGBPicker() {
        rgbPicker = findViewById(R.id.rgb_picker)
        // Same handling as the HSV listener: the previous alpha is kept via argb, then the
        // seekbar, swatch and saved-color highlight are refreshed and listeners are notified. The
        // fromUser flag is not consulted.
        rgbPicker?.setOnColorSelectedListener { color, fromUser ->
            selectedColor = selectedColor?.let { color.argb(Color.alpha(it)) } ?: color
            updateAlphaSeekbar()
            updateColorPane()
            updateStableColors()
            triggerColorChangedCallback()
        }

        rgbPicker?.setUpCallback { onColorSelectedEnd?.invoke() }
    }


    private var seekbar: SeekBar? = null
    private var pop: TextView? = null
    private var popDrawable: Drawable? = null


    /**
     * One listener shared by the show and dismiss animators, assigned in inflateSeekbar.
     */
    private lateinit var mAnimatorListener: ValueAnimator.AnimatorUpdateListener

    /**
     * Inflate the [seekbar] and the [pop] indicator text view.
     */
    private fun inflateSeekbar() {
        pop = findViewById(R.id.alpha_seekbar_popup_text)
        popDrawable = ContextCompat.getDrawable(context, R.drawable.de_toolkit_seekbar_popup_indicator)
        pop?.setCompoundDrawablesRelativeWithIntrinsicBounds(null, popDrawable, null, null);
        seekbar = findViewById<SeekBar?>(R.id.alpha_picker)
        // A max of 1000 gives 0.1% steps; the bubble text divides by 10 to show whole percents.
        seekbar?.max = 1000
        seekbar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            private var lastProgress = 0
            override fun onProgressChanged(
                seekBar: SeekBar,
                progress: Int,
                fromUser: Boolean
            ) {
                // Progress set from code, such as by updateAlphaSeekbar or
                // updateAlphaSeekbarByLasso, arrives with fromUser false and stops here. Syncing
                // the bar from selectedColor therefore never writes selectedColor back.
                if (!fromUser) {
                    return
                }
                // Remembers the last user value so onStopTrackingTouch commits exactly that
                // position.
                lastProgress = progress
                onSeekBarProgressChanged(seekBar, seekBar.progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                lastProgress = seekBar.progress
                onSeekBarProgressChanged(seekBar, seekBar.progress)
                // Captures the resting Y only once, before any show animation has lifted the
                // bubble; later touches reuse the stored base.
                if (mPopTranslateY < 0) {
                    mPopTranslateY = pop!!.translationY
                }
                startShowAnimation()
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // Only the release passes isStopTouch as true, so listeners and ToolbarUseEvent
                // get one report per drag rather than one per step.
                onSeekBarProgressChanged(seekBar, lastProgress, true)
                onColorSelectedEnd?.invoke()
                startDismissAnimation()
            }

        })
        // startShowAnimation and startDismissAnimation cancel both animators first, so only one of
        // them drives the shared listener at a time.
        mAnimatorListener =
            ValueAnimator.AnimatorUpdateListener { onPopAnimationUpdate(it) }
        mShowAnimator.setDuration(mDuration)
        mShowAnimator.setInterpolator(mInterpolator)
        mShowAnimator.addUpdateListener(mAnimatorListener)
        mDismissAnimator.setDuration(mDuration)
        mDismissAnimator.setInterpolator(mInterpolator)
        mDismissAnimator.addUpdateListener(mAnimatorListener)

    }

    private var selectedColorPane: View? = null

    /**
     * Inflate the color pane that represents the current selected color.
     */
    private fun inflateSelectedColorPane() {
        selectedColorPane = findViewById(R.id.selected_color_pane)
    }

    private var stableColorPageAdapter: StableColorPageAdapter? = null

    private var stableColorPageIndicator: COUIPageIndicator? = null

    /**
     * Inflate stable color page and the indicator.
     */
    private fun inflateStableColorsPage() {
        // Layouts without the pager skip the whole saved-color section, leaving the adapter and
        // indicator null; every later use of them is null-safe.
        val pager = findViewById<ViewPager2?>(R.id.stable_color_pager) ?: return
        pager.offscreenPageLimit = 4
        val stableColorPageAdapter =
            StableColorPageAdapter(pager, paintView, stableColors, -1).apply {
                setColorCountPerPage(colorCount)
            }
        pager.adapter = stableColorPageAdapter.also { this.stableColorPageAdapter = it }
        // The item the adapter reports as its fake last entry works as an add button: it appends
        // the current selection, if there is one, recounts pages and saves. Any other index loads
        // that saved color.
        stableColorPageAdapter.setOnStableColorSelectionChangedListener {
            if (stableColorPageAdapter.isFakeLastOneStableColorItem(it)) {
                selectedColor?.let { selectedColor ->
                    stableColorPageAdapter.addColor(selectedColor)
                    updateIndicatorCount()
                }
                // Saves a copy even when selectedColor is null and nothing was added.
                ToolkitDataStore.getInstant(context).stableColors = stableColors.toMutableList()
                return@setOnStableColorSelectionChangedListener
            }
            // A saved color replaces the whole selection, alpha included, so both pickers are
            // re-synced too. Both callbacks fire because a tap is a complete gesture.
            selectedColor = stableColors[it]
            updateColorPicker()
            updateAlphaSeekbar()
            updateColorPane()
            triggerColorChangedCallback()
            onColorSelectedEnd?.invoke()
        }
        // After a removal, the shortened list is persisted and the page dots are recounted.
        stableColorPageAdapter.setOnColorRemovedListener {
            ToolkitDataStore.getInstant(context).stableColors = stableColors.toMutableList()
            updateIndicatorCount()
        }
        stableColorPageIndicator = findViewById(R.id.indicator)
        updateIndicatorCount()
        // Forwards every pager scroll event to the indicator so its dots follow swipes.
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                stableColorPageIndicator?.onPageScrollStateChanged(state)
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)
                stableColorPageIndicator?.onPageScrolled(
                    position,
                    positionOffset,
                    positionOffsetPixels
                )
            }

            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                stableColorPageIndicator?.onPageSelected(position)
            }
        })
    }

    private var hsvChip: COUIChip? = null
    private var rgbChip: COUIChip? = null
    private var isHSVChipChecked = false
    private var isRGBChipChecked = false

    /**
     * Inflate toggle button that navigate between HSV and RGB color picker.
     */
    private fun inflateTab() {
        // The RGB chip starts checked. The isHSVChipChecked and isRGBChipChecked flags mirror
        // which picker is shown and guard against running the crossfade twice.
        hsvChip = findViewById(R.id.color_ring)
        hsvChip?.contentDescription =
            context?.getString(R.string.de_toolkit_color_picker_ring)
        hsvChip?.isChecked = false
        isHSVChipChecked = false
        hsvChip?.setOnClickListener {
            onHsvChipClick(it)
        }

        rgbChip = findViewById(R.id.color_grid)
        rgbChip?.contentDescription =
            context?.getString(R.string.de_toolkit_color_picker_grid)
        rgbChip?.isChecked = true
        isRGBChipChecked = true
        rgbChip?.setOnClickListener {
            // The RGB chip goes through the companion's onPickerClick, which works on this
            // instance.
            onPickerClick(this, it)
        }
    }

    /** A tap on the HSV tab (also ocr.ClickDispatcher's picker kind): shows the HSV picker. */
    internal fun onHsvChipClick(view: View?) {
        // Both chip states are set before the guard, so they are re-applied even when HSV is
        // already showing.
        rgbChip?.isChecked = false
        hsvChip?.isChecked = true
        if (isHSVChipChecked) {
            return
        }
        isHSVChipChecked = !isHSVChipChecked
        // Made visible before its fade-in. The HSV fade-in and the RGB fade-out run at the same
        // time.
        hsvPicker?.visibility = VISIBLE
        inflateHSVEntryAnimator()
        inflateRGBExitAnimator()
        isRGBChipChecked = false
        // Pushes the current color into the HSV picker, since it may have changed while the RGB
        // picker was active.
        selectedColor?.let { color ->
            hsvPicker?.setSelectedColor(color)
        }
    }

    // current selected color
    private var selectedColor: Int? = null


    // load stable colors from data store, called when initializing the picker
    private fun loadStableColors(): MutableList<Int> {
        // toMutableList returns a new list, so later edits to this list do not touch the store's
        // value until it is assigned back.
        return ToolkitDataStore.getInstant(context).stableColors.toMutableList()
    }


    // color selected listener
    internal var onColorSelectedListener: ((Int) -> Unit)? = null

    // when color selection ends, trigger the callback
    private var onColorSelectedEnd: (() -> Unit)? = null
    private var colorExtractor: ImageView? = null


    private fun onHsvEntryAnimationUpdate(animation: ValueAnimator) {
        val alpha: Float = animation.animatedValue as Float
        hsvPicker?.alpha = alpha
    }

    private fun onHsvExitAnimationUpdate(animation: ValueAnimator) {
        val alpha: Float = animation.animatedValue as Float
        hsvPicker?.alpha = alpha
        // Once faded to near zero, the picker is set GONE so it stops taking space and touches;
        // onHsvChipClick sets it VISIBLE again before the next fade-in.
        if (alpha <= 0.001f) {
            hsvPicker?.visibility = GONE
        }
    }

    private fun onRgbEntryAnimationUpdate(animation: ValueAnimator) {
        val alpha: Float = animation.animatedValue as Float
        rgbPicker?.alpha = alpha
    }

    /**
     * Reached through the companion's onRgbExitAnimationUpdate, which forwards to it.
     */
    private fun onRgbExitAnimationUpdate(animation: ValueAnimator) {
        val alpha: Float = animation.animatedValue as Float
        rgbPicker?.alpha = alpha
        if (alpha <= 0.001f) {
            rgbPicker?.visibility = GONE
        }
    }

    // seekbar popup text animation
    private fun onPopAnimationUpdate(it: ValueAnimator) {
        // With an animated value of 128, the fraction is about 0.502: alpha 0.502, scale about
        // 0.950, and a lift of about 2.5% of the bubble's height above the captured base.
        pop?.let { pop ->
            pop.alpha = it.animatedValue as Int * 1.0f / 255
            val animatorValue = it.animatedValue as Int * 1.0f / 255
            val scale = 0.9f + animatorValue * 0.1f
            pop.scaleX = scale
            pop.scaleY = scale
            pop.translationY = mPopTranslateY - 0.05f * animatorValue * pop.height
        }
    }

    /**
     * True only when the zoom window manager reports this app's package as the zoomed one and its
     * window as shown. Any Throwable from these calls gives false.
     */
    private fun isZoomWindowState(): Boolean {
        return try {
            val zoomWindowState = OplusZoomWindowManager.getInstance().getCurrentZoomWindowState()
            context.applicationInfo.packageName == zoomWindowState.zoomPkg && zoomWindowState.windowShown
        } catch (e: Throwable) {
            false
        }
    }

    @SuppressLint("SetTextI18n")
    private fun onSeekBarProgressChanged(
        seekBar: SeekBar,
        progress: Int,
        isStopTouch: Boolean = false
    ) {
        // Progress below 10 counts as 10, so alpha never drops below 255 * 10 / 1000 = 2 and the
        // bubble never shows less than 1%. For progress 500, alpha is 255 * 500 / 1000 = 127 and
        // the text reads 50%.
        val percentage = if (progress < 10) 10 else progress
        selectedColor = selectedColor?.argb(255.times(percentage).div(seekBar.max))
        // The bubble's X follows the thumb: track distance minus popOffsetX, mirrored for
        // right-to-left layouts.
        pop?.translationX =
            if (isRtl()) {
                popOffsetX - calculateDistanceByProgress(seekBar, percentage)
            } else {
                calculateDistanceByProgress(seekBar, percentage) - popOffsetX
            }.toFloat()
        pop?.text = "${percentage / 10}%"
        selectedColor?.let {
            // The bubble's indicator drawable is tinted with the new color and set on the text
            // view again.
            popDrawable?.setTint(it)
            pop?.setCompoundDrawablesRelativeWithIntrinsicBounds(null, popDrawable, null, null);
            updateColorPane()
            updateStableColors()
            if (isStopTouch) {
                triggerColorChangedCallback()
            }
        }
    }

    // tint the secondary layer of the seekbar background with a gradient of the color
    private fun refreshSeekBarColor(color: Int) {
        // When the background is a LayerDrawable whose secondary layer is a GradientDrawable, that
        // layer is tinted with a gradient between the fully transparent (argb(0)) and opaque (rgb)
        // forms of the color. The order is reversed for right-to-left layouts. Any other
        // background is left alone.
        seekbar?.let {
            val background = it.background
            if (background != null && background is LayerDrawable) {
                val drawable =
                    background.findDrawableByLayerId(R.id.de_toolkit_seekbar_bg_secondary_layer)
                if (drawable is GradientDrawable) {
                    val rgb = color.rgb()
                    val argb = color.argb(0)
                    drawable.setColors(if (isRtl()) intArrayOf(rgb, argb) else intArrayOf(argb, rgb))
                }
            }
        }
    }

    private fun startShowAnimation() {
        // Cancelling both first stops a half-finished dismiss from writing values into the bubble
        // while it shows.
        mDismissAnimator.cancel()
        mShowAnimator.cancel()
        mShowAnimator.start()
    }

    private fun startDismissAnimation() {
        mDismissAnimator.cancel()
        mShowAnimator.cancel()
        mDismissAnimator.start()
    }

    // update selected color when the picker initializes
    fun initSelectedColor(initColor: Int?) {
        // A null color is ignored and the previous selection is kept. No listener callback fires
        // here, so a caller's own color is not echoed back to it.
        if (initColor == null) {
            return
        }
        selectedColor = initColor
        updateColorPicker()
        updateAlphaSeekbar()
        updateColorPane()
        updateStableColors()
    }

    // update current selected color in each picker
    private fun updateColorPicker() {
        // Both pickers are synced, whichever one is visible.
        selectedColor?.let { color ->
            hsvPicker?.setSelectedColor(color)
            rgbPicker?.selectedColor = color
        }
    }

    // update tint of seek bar
    private fun updateAlphaSeekbar() {
        selectedColor?.let { color ->
            AppLogger.PAINT.d(TAG, "updateAlphaSeekbar selectedColor:alpha  " + Color.alpha(color))
            refreshSeekBarColor(color)
            // Maps alpha onto the 0 to 1000 scale: alpha 128 gives 1000 * 128 / 255, which
            // truncates to 501.
            seekbar?.let { it.progress = (it.max * (Color.alpha(color) / 255.0f)).toInt() }
        }
    }

    // update color pane
    private fun updateColorPane() {
        // Tints the swatch only when its background is a LayerDrawable whose layer_fg is a
        // VectorDrawable.
        selectedColor?.let {
            (selectedColorPane?.background as? LayerDrawable)?.findDrawableByLayerId(R.id.layer_fg)
                ?.let { drawable ->
                    if (drawable is VectorDrawable) {
                        drawable.setTint(it)
                    }
                }

        }
    }


    // mark the selected color in the stable color pages
    private fun updateStableColors() {
        // A color matching the list's last entry is treated as not found, so that entry is never
        // highlighted. For a list of 5 with the match at index 4, the index becomes -1 and the
        // highlight clears. The adapter is fully refreshed on every call.
        var index = stableColors.indexOf(selectedColor)
        if (index == stableColors.size - 1) {
            index = -1
        }
        stableColorPageAdapter?.selectedIndex = index
        stableColorPageAdapter?.notifyDataSetChanged()
    }

    private fun updateIndicatorCount() {
        // The dot count is the adapter's itemCount, or 0 without an adapter. visibilityOrNot
        // receives whether that count is above one.
        val itemCount = stableColorPageAdapter?.itemCount ?: 0
        stableColorPageIndicator?.setDotsCount(itemCount)
        stableColorPageIndicator?.visibilityOrNot(itemCount > 1)
    }

    private fun triggerColorChangedCallback() {
        selectedColor?.let {
            AppLogger.PAINT.d(TAG, "color selected from color picker: $it")
            // Integer.toHexString drops leading zeros, so 0xFF1F8AFD becomes "#ff1f8afd" while a
            // transparent color gives a shorter string.
            val s = Integer.toHexString(Color.valueOf(it).toArgb())
            ToolbarUseEvent.onChangeAdjust("5", "#$s")
            onColorSelectedListener?.invoke(it)
            // After a restore, the button is disabled because the default is now in place. Any
            // other change enables it again.
            if (isRestoreColorClick) {
                restoreColorEnable(false)
            } else {
                restoreColorEnable(true)
            }
            isRestoreColorClick = false
        }
    }

       /**
        * Also stores the new size as a side effect, so after one resize the first call returns
        * true and a second call returns false.
        */
       internal fun needRecreate(): Boolean {
        val windowWidth = mWindowWidth
        val windowHeight = mWindowHeight
        getWindowSize()
        return windowWidth != mWindowWidth || windowHeight != mWindowHeight
    }

    /**
     * Reflects the night mode at construction time.
     */
    fun isNight(): Boolean {
        return isNight
    }

    /**
     * Lets both chips redraw after a UI-mode change.
     */
    fun refreshUimode() {
        rgbChip?.refresh()
        hsvChip?.refresh()
    }

    /**
     * Runs its body only while colorExtractor is null. Visibility comes from the companion flag as
     * it stands at this moment, so enableColorExtraction must be called before construction to
     * affect this instance.
     */
    private fun initGetColorButton() {
        colorExtractor ?: let {
            colorExtractor = findViewById<ImageView>(R.id.get_color)
            colorExtractor?.contentDescription =
                context?.getString(R.string.de_toolkit_color_picker)

            (colorExtractor as ImageView).setOnClickListener {
                onGetColorClick(it)
            }
            colorExtractor?.visibilityOrGone(isEnableColorExtraction)
        }
    }

    internal fun onGetColorClick(view: View) {
        // Hands control to the paint view's extraction mode.
        paintView.enterColorExtractorMode()
    }

    private var restoreColorIcon: ImageView? = null
    /**
     * The first call looks up the icon, hides it and wires the click; any later call only
     * refreshes its enabled state. During init, only the first branch runs.
     */
    private fun initRestoreColorButton() {
        if (restoreColorIcon == null) {
            restoreColorIcon = findViewById(R.id.iv_restore_color)
            restoreColorIcon?.visibility = GONE
            (restoreColorIcon as ImageView).setOnClickListener {
                onRestoreColorClick(it)
            }
        }else{
            setRestoreColorStatus()
        }
    }


    /**
     * A disabled button also has its background alpha cut to 66 of 255. Enabling restores 255.
     */
    private fun restoreColorEnable(isEnable:Boolean){
        if (isEnable){
            restoreColorIcon?.also {
                    it.isEnabled = true
                    it.background?.alpha = 255
                }
        }else{
            restoreColorIcon?.also {
                    it.isEnabled = false
                    it.background?.alpha = 66
                }
        }
    }

    /**
     * Picks the default color by anchor: btn_1, btn_2 and btn_3 map to first, second and third,
     * while other anchors keep the current selection. Nothing changes when the current paint is
     * not a Paint, its mType is null or getDefaultColor returns null.
     */
    private fun setDefaultColor() {
        (paintView.getCurrentPaint() as? Paint?)?.mType?.let { it ->
            AppLogger.PAINT.d("DeToolkitColorPicker", "setDefaultColor: currentPen=$it")
            val enumDefaultColor: Triple<Int, Int, Int> = getDefaultColor(it, isNight) ?: return
            when (mAnchorView?.id) {
                R.id.palette_plenty_btn_1 -> enumDefaultColor.first
                R.id.palette_plenty_btn_2 -> enumDefaultColor.second
                R.id.palette_plenty_btn_3 -> enumDefaultColor.third

                else -> selectedColor
            }.let {
                selectedColor = it
            }

        }
    }

    private fun onRestoreColorClick(view: View) {
        // The flag is set before the chain so that the callback disables the restore button. The
        // rest matches a saved-color tap.
        isRestoreColorClick = true
        setDefaultColor()
        updateColorPicker()
        updateAlphaSeekbar()
        updateColorPane()
        updateStableColors()
        triggerColorChangedCallback()
        onColorSelectedEnd?.invoke()
    }

    /**
     * Enables restore when the selection is null or differs from the anchor's default. For other
     * anchors, or with no default, the button is left as is.
     */
    private fun setRestoreColorStatus() {
        (paintView.getCurrentPaint() as? Paint?)?.mType?.let { it ->
            AppLogger.PAINT.d("DeToolkitColorPicker", "setDefaultColor: currentPen=$it")
            val enumDefaultColor: Triple<Int, Int, Int> = getDefaultColor(it, isNight) ?: return
            when (mAnchorView?.id) {
                R.id.palette_plenty_btn_1 -> {
                    restoreColorEnable(selectedColor == null || selectedColor!= enumDefaultColor.first )
                }
                R.id.palette_plenty_btn_2 -> {
                    restoreColorEnable(selectedColor == null || selectedColor!= enumDefaultColor.second)
                }
                R.id.palette_plenty_btn_3 -> {
                    restoreColorEnable(selectedColor == null || selectedColor!= enumDefaultColor.third)
                }
                else -> null
            }
        }
    }

    /**
     * Records the anchor used by setDefaultColor and setRestoreColorStatus. Each listed palette id
     * hides the icon; other ids leave it unchanged.
     */
    fun setRestoreColorIconVisibility(anchorView: View) {
        mAnchorView = anchorView
        when (anchorView.id) {
            R.id.palette_plenty_btn_1 -> {
                restoreColorIcon?.let {
                    it.visibility = GONE
                }
            }
            R.id.palette_plenty_btn_2 -> {
                restoreColorIcon?.visibility = GONE
            }
            R.id.palette_plenty_btn_3 -> {
                restoreColorIcon?.visibility = GONE
            }
            R.id.palette_plenty_btn_4 -> {
                restoreColorIcon?.visibility = GONE
            }
            R.id.palette_single_btn -> {
                restoreColorIcon?.visibility = GONE
            }
            R.id.lasso_palette_btn -> {
                restoreColorIcon?.visibility = GONE
            }
            else -> null
        }
    }

    // set visibility of alpha seek bar
    fun setAlphaSeekbarVisible(visible: Boolean) {
        // The bubble follows the bar so it is never left floating alone.
        val visibility = if (visible) VISIBLE else GONE
        seekbar?.visibility = visibility
        pop?.visibility = visibility
    }

    // update alpha seekbar to max always, used for lasso
    fun updateAlphaSeekbarByLasso() {
        // Moves only the bar. The listener ignores this non-user change, so selectedColor's alpha
        // is not altered.
        seekbar?.let { it.progress = it.max }
    }

    fun setOnColorUpCallback(callback: () -> Unit) {
        this.onColorSelectedEnd = callback
    }

    fun setOnColorSelectedListener(callback: (Int) -> Unit) {
        onColorSelectedListener = callback
    }

    /**
     * Only the two pickers are told; isNight keeps its construction-time value.
     */
    fun setDarkTheme(isDark: Boolean) {
        AppLogger.PAINT.d("ColorPicker", "setDarkTheme $isDark")
        rgbPicker?.onThemeChanged(isDark)
        hsvPicker?.onThemeChanged(isDark)
    }

    /**
     * Delegated to the saved-color adapter.
     */
    fun hideDeletePopupWindow() {
        stableColorPageAdapter?.hideDeletePopupWindow()
    }

    /**
     * Static forwarders let outside listener classes reach this instance's private members.
     */
    companion object {
        /** The RGB panel's exit animation (NoteListAnimationUpdateListener). */
        @JvmStatic
        fun onRgbExitAnimationUpdate(picker: DeToolkitColorPicker, animation: ValueAnimator) {
            picker.onRgbExitAnimationUpdate(animation)
        }

        const val TAG = "DeToolkitColorPicker"

        /**
         * Shared by every instance in the process and read only by initGetColorButton.
         */
        private var isEnableColorExtraction = false

        fun enableColorExtraction(status: Boolean) {
            isEnableColorExtraction = status
        }

        /** A tap on the RGB tab (also paint.share.SwitchClickListener's picker kind): shows the RGB picker. */
        fun onPickerClick(picker: DeToolkitColorPicker, view: View?) = with(picker) {
            rgbChip?.isChecked = true
            hsvChip?.isChecked = false
            if (isRGBChipChecked) {
                selectedColor?.let { color ->
                    rgbPicker?.selectedColor = color
                }
                return@with
            }
            // The flag flips from false to true here, so the guard above stops a second crossfade.
            isRGBChipChecked = !isRGBChipChecked
            rgbPicker?.visibility = VISIBLE
            inflateRGBEntryAnimator()
            inflateHSVExitAnimator()
            isHSVChipChecked = false
            selectedColor?.let { color ->
                rgbPicker?.selectedColor = color
            }
        }


        // stable color values
        const val STABLE_COLOR_BLACK: Int = 0xFF000000.toInt()
        const val STABLE_COLOR_BLUE: Int = 0xFF1F8AFD.toInt()
        const val STABLE_COLOR_GREEN: Int = 0xFF33B045.toInt()
        const val STABLE_COLOR_YELLOW: Int = 0xFFF2BF30.toInt()
        const val STABLE_COLOR_ORANGE: Int = 0xFFFE7848.toInt()
        const val STABLE_COLOR_RED: Int = 0xFFED4040.toInt()
        const val STABLE_COLOR_PURPLE: Int = 0xFF9D47FF.toInt()
        const val STABLE_COLOR_GRAY: Int = 0xFF474747.toInt()
        const val STABLE_COLOR_WHITE = 0xFFFFFFFF.toInt()
        const val STABLE_COLOR_FAKE = 0x00000000
    }
}
