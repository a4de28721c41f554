/*
 * Lets the user choose how a repeating reminder ends: never, on a chosen date, or after a number
 * of occurrences, shown as three checkable rows with a calendar picker and a number picker that
 * expand and collapse between them. initView fills the views from the RepeatData given to the
 * secondary constructor. Clicks, date changes and number changes then write only the temp fields
 * of that RepeatData and refresh a hint line. onSaveItemClicked copies the temp values into
 * endCheckType, endRepeatNumber and endRepeatDate, so nothing is committed before it runs.
 * mLastClickId records which row is open, so handleClick knows which picker to collapse.
 */
package com.nearme.note.remind.repeatend

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.PathInterpolator
import android.widget.CheckedTextView
import android.widget.TextView
import com.garberex.appcompat.calendar.COUICalendarPicker
import com.garberex.appcompat.picker.COUINumberPicker
import com.nearme.note.main.BaseFragment
import com.nearme.note.remind.bean.RepeatData
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.utils.DateFormatUtils
import java.util.Calendar

/**
 * The fragment is its own click, value-change and date-change listener, so this one instance is
 * registered on all three rows and on both pickers.
 */
class EndRepeatFragment() : BaseFragment(), View.OnClickListener, COUINumberPicker.OnValueChangeListener,
    COUICalendarPicker.OnDateChangedListener {

    /**
     * Supplies resources, screen density and the hint strings; it stays null when only the
     * no-argument constructor runs, and then the animators and hint text are never set up.
     */
    private var activity: Activity? = null

    private var mTvRemark: TextView? = null
    private var mCheckedTextViewNever: CheckedTextView? = null
    private var mCheckedTextViewDate: CheckedTextView? = null
    private var mCheckedTextViewNumber: CheckedTextView? = null
    private var mDatePicker: COUICalendarPicker? = null
    private var mNumberPicker: COUINumberPicker? = null
    /**
     * Shared with the caller; the temp fields hold the in-dialog choice, the other end fields hold
     * the committed choice.
     */
    private var repeatData: RepeatData? = null

    /**
     * Built only by initAnimator, which runs only when activity is set; handleClick starts them,
     * so they must exist before any row is clicked.
     */
    private lateinit var mDatePickerCollapseAnimator: ValueAnimator
    private lateinit var mDatePickerExpandAnimator: ValueAnimator
    private lateinit var mNumberPickerCollapseAnimator: ValueAnimator
    private lateinit var mNumberPickerExpandAnimator: ValueAnimator

    /**
     * Id of the row whose picker is currently open; handleClick reads the previous value before
     * onClick overwrites it.
     */
    private var mLastClickId = 0
    private var mHintDateStr: String? = null

    /**
     * Uptime at which the number picker last became idle; onClick uses it with
     * mIsNumberPickerScrolling to ignore row taps during and just after a scroll.
     */
    private var mNumberPickerScrollTime: Long = 0
    private var mIsNumberPickerScrolling = false

    constructor(activity: Activity, repeatData: RepeatData?) : this() {
        this.repeatData = repeatData
        this.activity = activity
    }

    init {
        // Keeps this instance across configuration changes, so the activity and repeatData set by
        // the secondary constructor are not lost.
        retainInstance = true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val root: View = layoutInflater.inflate(R.layout.dialog_end_repeat, null)
        initView(root)
        return root
    }

    fun onSaveItemClicked() {
        // Stops any running scroll of the number picker before the temp values are read.
        mNumberPicker?.scrollForceFinished()
        repeatData?.apply {
            endCheckType = tempEndCheckType
            // Type 1 keeps the chosen date and resets the count to 1, type 2 keeps the count and
            // sets the date to -1, and any other type resets both, e.g. type 0 leaves date -1 and
            // count 1.
            if (tempEndCheckType == 1) {
                endRepeatNumber = 1
                endRepeatDate = tempEndRepeatDate
            } else if (tempEndCheckType == 2) {
                endRepeatNumber = tempEndRepeatNumber
                endRepeatDate = -1L
            } else {
                endRepeatDate = -1L
                endRepeatNumber = 1
            }
        }
    }

    override fun onClick(view: View) {
        // Example: the picker went idle at uptime 5000 and a tap arrives at 5050; 50 is below the
        // 100 ms window, so the tap is only logged.
        if (!mIsNumberPickerScrolling &&
            SystemClock.uptimeMillis() - mNumberPickerScrollTime >= DEFAULT_MULTI_CLICK_DELAY_SHORT
        ) {
            // Only the three CheckedTextView rows register this listener; tapping the row that is
            // already checked changes nothing.
            view as CheckedTextView
            if (view.isChecked) {
                return
            }
            val viewId = view.id
            mCheckedTextViewNever?.isChecked = viewId == R.id.check_never
            mCheckedTextViewDate?.isChecked = viewId == R.id.check_date
            mCheckedTextViewNumber?.isChecked = viewId == R.id.check_number
            // handleClick has to run before mLastClickId is updated, because it compares against
            // the previously open row.
            handleClick(viewId)
            mLastClickId = viewId
            repeatData?.apply {
                when (viewId) {
                    R.id.check_never -> {
                        tempEndCheckType = 0
                    }
                    R.id.check_date -> {
                        tempEndCheckType = 1
                        // Reopens the calendar on the last date chosen in this dialog and
                        // re-registers this fragment for its date changes.
                        val calendar = Calendar.Builder().setInstant(tempEndRepeatDate).build()
                        mDatePicker?.init(
                            calendar.get(Calendar.YEAR),
                            calendar.get(Calendar.MONTH),
                            calendar.get(Calendar.DATE),
                            this@EndRepeatFragment
                        )
                    }
                    R.id.check_number -> {
                        tempEndCheckType = 2
                        mNumberPicker?.value = tempEndRepeatNumber
                    }
                }
                // The hint date is rebuilt from the calendar's current fields;
                // Calendar.Builder.setDate leaves the time fields at zero, so this is midnight of
                // that day in the default time zone.
                setHintText(
                    tempEndCheckType,
                    Calendar.Builder().setDate(mDatePicker!!.year, mDatePicker!!.month, mDatePicker!!.dayOfMonth)
                        .build().timeInMillis,
                    tempEndRepeatNumber
                )
            }
        } else {
            NoteLoggers.untitledLogger.log(
                3,
                TAG,
                "NumberPicker is scrolling, return"
            )
        }
    }

    /**
     * Fires for every step of the wheel, so the count hint follows the scroll.
     */
    override fun onValueChange(picker: COUINumberPicker?, oldVal: Int, newVal: Int) {
        repeatData?.apply {
            tempEndRepeatNumber = newVal
            setHintText(tempEndCheckType, tempEndRepeatDate, tempEndRepeatNumber)
        }
    }

    override fun onDateChanged(view: COUICalendarPicker?, year: Int, month: Int, dayOfMonth: Int) {
        repeatData?.apply {
            // month is zero-based, as Calendar expects; the stored value is midnight of the picked
            // day.
            val calendar = Calendar.Builder().setDate(year, month, dayOfMonth).build()
            tempEndRepeatDate = calendar.timeInMillis
            setHintText(tempEndCheckType, tempEndRepeatDate, tempEndRepeatNumber)
        }
    }

    /**
     * Expands the picker for the new row and collapses the one for mLastClickId. The number row
     * gets the bottom-item background unless its picker is shown beneath it. Example: going from
     * the number row to never force-finishes the scroll, collapses the number picker and gives the
     * number row the bottom background.
     */
    private fun handleClick(viewId: Int) {
        when {
            viewId == R.id.check_never -> {
                when (mLastClickId) {
                    R.id.check_date -> mDatePickerCollapseAnimator.start()
                    R.id.check_number -> {
                        mNumberPicker?.scrollForceFinished()
                        mNumberPickerCollapseAnimator.start()
                    }
                }
                mCheckedTextViewNumber?.setBackgroundResource(R.drawable.group_list_selector_item_bottom)
            }

            viewId == R.id.check_date -> {
                mDatePicker?.visibility = View.VISIBLE
                mDatePickerExpandAnimator.start()
                if (mLastClickId == R.id.check_number) {
                    mNumberPicker?.scrollForceFinished()
                    mNumberPickerCollapseAnimator.start()
                }
                mCheckedTextViewNumber?.setBackgroundResource(R.drawable.group_list_selector_item_bottom)
            }

            viewId == R.id.check_number -> {
                mNumberPicker?.visibility = View.VISIBLE
                mNumberPickerExpandAnimator.start()
                if (mLastClickId == R.id.check_date) {
                    mDatePickerCollapseAnimator.start()
                }
                mCheckedTextViewNumber?.setBackgroundResource(R.drawable.group_list_selector_item)
            }
        }
    }

    /**
     * Called from onCreateView with the freshly inflated root.
     */
    fun initView(view: View?) {
        mHintDateStr = activity?.resources?.getString(R.string.end_repeat_date)
        mTvRemark = view?.findViewById(R.id.tv_remark)
        mCheckedTextViewNever = view?.findViewById(R.id.check_never)
        mCheckedTextViewDate = view?.findViewById(R.id.check_date)
        mCheckedTextViewNumber = view?.findViewById(R.id.check_number)
        mCheckedTextViewNever?.setOnClickListener(this)
        mCheckedTextViewDate?.setOnClickListener(this)
        mCheckedTextViewNumber?.setOnClickListener(this)
        mDatePicker = view?.findViewById(R.id.picker_date)
        mNumberPicker = view?.findViewById(R.id.picker_number)
        mNumberPicker?.setHasBackground(true)
        mNumberPicker?.setOnValueChangedListener(this)
        mNumberPicker?.setMinValue(NUMBER_MIN)
        mNumberPicker?.setMaxValue(NUMBER_MAX)
        mNumberPicker?.setFormatter(EndNumberFormat())
        mNumberPicker?.wrapSelectorWheel = true

        val currentCal = Calendar.getInstance()
        // Dates before the data's currentTime, or before now when there is no data, cannot be
        // picked.
        currentCal.timeInMillis = repeatData?.currentTime ?: System.currentTimeMillis()
        mDatePicker!!.setMinDate(currentCal.timeInMillis)
        mDatePicker!!.setMaxDate(MAX_DATE)

        // Null when there is no repeatData; then no row is checked, both pickers keep their layout
        // visibility and the hint is hidden.
        val repeatType = repeatData?.endCheckType

        mCheckedTextViewNever?.isChecked = repeatType == 0
        mCheckedTextViewDate?.isChecked = repeatType == 1
        mCheckedTextViewNumber?.isChecked = repeatType == 2

        mCheckedTextViewNumber?.setBackgroundResource(
            if (repeatType != 2)
                R.drawable.group_list_selector_item_bottom
            else
                R.drawable.group_list_selector_item
        )

        // Types 0 and null leave both pickers with the visibility set in the layout.
        mLastClickId = R.id.check_never
        when (repeatType) {
            1 -> {
                mDatePicker!!.visibility = View.VISIBLE
                mNumberPicker?.visibility = View.GONE
                mLastClickId = R.id.check_date
            }
            else -> {
                if (repeatType == 2) {
                    mDatePicker!!.visibility = View.GONE
                    mNumberPicker?.visibility = View.VISIBLE
                    mLastClickId = R.id.check_number
                }
            }
        }

        // An end date earlier than currentTime is moved to currentTime, e.g. a stored date of
        // yesterday opens the calendar on today. tempEndRepeatDate is then reset to midnight of
        // the shown day, dropping any time of day.
        repeatData?.let { data ->
            var calendar = Calendar.Builder().setInstant(data.endRepeatDate).build()
            if (data.endRepeatDate < data.currentTime) {
                calendar = Calendar.Builder().setInstant(data.currentTime).build()
            }
            mDatePicker!!.init(
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DATE),
                this
            )
            data.tempEndRepeatDate =
                Calendar.Builder().setDate(mDatePicker!!.year, mDatePicker!!.month, mDatePicker!!.dayOfMonth)
                    .build().timeInMillis
            // Shows the committed count; tempEndRepeatDate is reset just above, but
            // tempEndRepeatNumber keeps the value already held in RepeatData.
            mNumberPicker?.value = data.endRepeatNumber
            setHintText(repeatType, data.tempEndRepeatDate, data.endRepeatNumber)
        }
        activity?.let { initAnimator(it) }
        // Tracks idle and scrolling states for the tap guard in onClick.
        mNumberPicker?.setOnScrollListener { _, scrollState ->
            // scroll state 0 means the picker is idle
            mIsNumberPickerScrolling = scrollState != 0
            if (scrollState == 0) {
                mNumberPickerScrollTime = SystemClock.uptimeMillis()
            }
        }
    }

    /**
     * Builds four height animators: 360 dp for the calendar and 120 dp for the number picker, each
     * running 400 ms with the same curve. Every update writes the animated height into the
     * picker's layout params and requests a layout.
     */
    private fun initAnimator(activity: Activity) {
        // mDatePicker section
        mDatePickerCollapseAnimator = ValueAnimator.ofInt(
            dip2px(activity, COUICALENDARPICKER_VIEW_HEIGHT),
            0
        ).setDuration(ANIMATION_TIME.toLong())
        mDatePickerCollapseAnimator.interpolator =
            PathInterpolator(CONTROL_X1, CONTROL_X2, CONTROL_Y1, CONTROL_Y2)
        mDatePickerCollapseAnimator.addUpdateListener {
            val currentHeight = it.animatedValue as Int
            mDatePicker?.layoutParams?.height = currentHeight
            mDatePicker?.requestLayout()
        }

        mDatePickerExpandAnimator =
            ValueAnimator.ofInt(0, dip2px(activity, COUICALENDARPICKER_VIEW_HEIGHT))
                .setDuration(ANIMATION_TIME.toLong())
        mDatePickerExpandAnimator.interpolator =
            PathInterpolator(CONTROL_X1, CONTROL_X2, CONTROL_Y1, CONTROL_Y2)
        mDatePickerExpandAnimator.addUpdateListener {
            val currentHeight = it.animatedValue as Int
            mDatePicker?.layoutParams?.height = currentHeight
            mDatePicker?.requestLayout()
        }

        // mNumberPicker section
        mNumberPickerCollapseAnimator = ValueAnimator.ofInt(
            dip2px(activity, VIEW_HEIGHT),
            0
        ).setDuration(ANIMATION_TIME.toLong())
        mNumberPickerCollapseAnimator.interpolator =
            PathInterpolator(CONTROL_X1, CONTROL_X2, CONTROL_Y1, CONTROL_Y2)
        mNumberPickerCollapseAnimator.addUpdateListener {
            val currentHeight = it.animatedValue as Int
            mNumberPicker?.layoutParams?.height = currentHeight
            mNumberPicker?.requestLayout()
        }

        mNumberPickerExpandAnimator =
            ValueAnimator.ofInt(0, dip2px(activity, VIEW_HEIGHT))
                .setDuration(ANIMATION_TIME.toLong())
        mNumberPickerExpandAnimator.interpolator =
            PathInterpolator(CONTROL_X1, CONTROL_X2, CONTROL_Y1, CONTROL_Y2)
        mNumberPickerExpandAnimator.addUpdateListener {
            val currentHeight = it.animatedValue as Int
            mNumberPicker?.layoutParams?.height = currentHeight
            mNumberPicker?.requestLayout()
        }
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating, e.g. 120 dp at density 2.75
     * gives 330.5, which truncates to 330.
     */
    private fun dip2px(context: Context, dpValue: Float): Int {
        val scale: Float = context.resources.displayMetrics.density
        return (dpValue * scale + 0.5f).toInt()
    }

    /**
     * Type 1 puts the formatted date into the end_repeat_date string, which needs mHintDateStr and
     * so an activity. Type 2 uses the end_repeat_number plural for the count, and any other type
     * yields an empty string that hides the TextView.
     */
    private fun setHintText(type: Int?, date: Long, number: Int) {
        val stringBuilder =
            when (type) {
                1 -> {
                    val format = DateFormatUtils.formatDate(context, date, false)
                    String.format(mHintDateStr!!, String.format(format, date))
                }
                2 -> {
                    activity?.resources?.getQuantityString(
                        R.plurals.end_repeat_number,
                        number,
                        number
                    )
                }
                else -> {
                    ""
                }
            }
        mTvRemark?.visibility =
            if (stringBuilder == "") { View.GONE } else { View.VISIBLE }
        mTvRemark?.text = stringBuilder
    }

    /**
     * Labels each wheel value with the number_of_time plural, e.g. 3 becomes the plural text for
     * three; without an activity the label is empty.
     */
    inner class EndNumberFormat : COUINumberPicker.Formatter {
        override fun format(i: Int): String {
            val string: String =
                activity?.resources?.getQuantityString(R.plurals.number_of_time, i, i)
                    ?: return ""
            return string
        }
    }

    companion object {

        private const val TAG = "EndRepeatDialog"
        private const val PICKER_RAW_NUMBER = 3
        /**
         * Count range for the picker; with wrapSelectorWheel set, scrolling past 999 comes back to
         * 1.
         */
        private const val NUMBER_MAX = 999
        private const val NUMBER_MIN = 1
        /**
         * Expanded heights, in dp, of the number picker and the calendar picker.
         */
        private const val VIEW_HEIGHT = 120f
        private const val COUICALENDARPICKER_VIEW_HEIGHT = 360f
        private const val ANIMATION_TIME = 400
        /**
         * In the order they are passed to PathInterpolator, these give control points (0.3, 0) and
         * (0, 1).
         */
        private const val CONTROL_X1 = 0.3f
        private const val CONTROL_X2 = 0.0f
        private const val CONTROL_Y1 = 0.0f
        private const val CONTROL_Y2 = 1.0f
        /**
         * Milliseconds after the number picker becomes idle during which row taps are ignored.
         */
        private const val DEFAULT_MULTI_CLICK_DELAY_SHORT: Long = 100

        /**
         * Latest date the calendar accepts, in epoch milliseconds.
         */
        private const val MAX_DATE = 2145884400000L
    }
}
