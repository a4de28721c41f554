/*
 * Combines a calendar picker and a lazily inflated hour/minute picker in one frame, so a date or a
 * time can be edited in place. Only one of the two pickers is visible at a time, chosen by the
 * current type. Both pickers write their changes straight into the shared mTime Calendar and then
 * pass it to the registered Listener. Call setTime before show or refreshCalendarPicker, because
 * calendar syncing reads mTime. The show and init flags survive state saving through SavedState,
 * but the time and the type do not.
 */
package com.nearme.note.remind

import android.annotation.SuppressLint
import android.content.Context
import android.icu.text.DateFormatSymbols
import android.icu.util.GregorianCalendar
import android.os.Parcel
import android.os.Parcelable
import android.text.format.DateFormat
import android.util.AttributeSet
import android.util.Log
import android.view.AbsSavedState
import android.view.Gravity
import android.view.View
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.annotation.VisibleForTesting
import androidx.core.view.isVisible

import com.garberex.appcompat.calendar.COUICalendarPicker
import com.garberex.appcompat.picker.COUIDatePicker
import com.garberex.appcompat.picker.COUINumberPicker
import com.garberex.appcompat.picker.COUITimeLimitPicker
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers

import java.util.Calendar
import java.util.Locale

/**
 * Implements both date-change listener types, but only the calendar picker is ever registered with
 * this view, in setTimeToPicker and refreshCalendarPicker.
 */
open class HighCalendarPicker : FrameLayout, COUIDatePicker.OnDateChangedListener, COUICalendarPicker.OnDateChangedListener {

    private var mRoot: LinearLayout? = null

    private var mContentLayout: LinearLayout? = null

    @VisibleForTesting
    var mTime: Calendar? = null

    private var mTimePickerImporter: ViewStub? = null

    private var mTimePicker: COUITimeLimitPicker? = null

    @VisibleForTesting
    var mCalendarPicker: COUICalendarPicker? = null

    /**
     * Starts as TYPE_TIME so that the switchType(TYPE_DATE) call in init is not skipped by its
     * same-type check.
     */
    private var mType = TYPE_TIME

    private var mListener: Listener? = null

    /**
     * When false, setTime stops pushing dates into the calendar picker, and show() resyncs it.
     */
    var mIsShow = true

    /**
     * Set once the first setTime in date mode has registered the calendar picker's listener.
     */
    private var mIsInit = false

    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        init(context, attrs)
    }

    @SuppressLint("ObjectAnimatorBinding")
    private fun init(context: Context, attrs: AttributeSet?) {
        inflate(context, R.layout.view_high_calendar_picker, this)

        mRoot = findViewById(R.id.root_view)
        mContentLayout = findViewById(R.id.content_layout)

        mCalendarPicker = findViewById(R.id.calendar_picker)
        mTimePickerImporter = findViewById<ViewStub>(R.id.time_picker_importer)

        // The Calendar keeps today's hour, minute and second, so maxDate is the last day of
        // MAX_YEAR at the current time of day, minus one millisecond.
        val instance = Calendar.getInstance()
        instance[Calendar.YEAR] = MAX_YEAR
        // 月份是从0开始计算
        instance[Calendar.MONTH] = MAX_YEAR_MONTH
        instance[Calendar.DAY_OF_MONTH] = MAX_YEAR_DAY
        mCalendarPicker?.maxDate = instance.timeInMillis - 1

        // Hides the not-yet-inflated time picker, which is a no-op, and shows the calendar, so the
        // view opens in date mode.
        switchType(TYPE_DATE)
    }

    companion object {
        private const val TAG = "HighCalendarPicker"

        const val TYPE_TIME = 2
        const val TYPE_DATE = 1

        private const val LENGTH_2 = 2
        private const val MAX_YEAR = 2099
        private const val MAX_YEAR_MONTH = 11
        private const val MAX_YEAR_DAY = 31
    }

    private fun initTimePicker() {
        // Inflating the ViewStub replaces it, so this may run only once; switchType's null check
        // guards that.
        mTimePicker = (mTimePickerImporter?.inflate() as COUITimeLimitPicker)
        // set amPm value
        setAmPmICUValue()
        // Centres the picker's first child; the cast assumes that child has FrameLayout layout
        // params.
        val childAt = mTimePicker?.getChildAt(0)
        val layoutParams = (childAt?.layoutParams as FrameLayout.LayoutParams).apply {
            gravity = Gravity.CENTER
        }
        childAt!!.layoutParams = layoutParams
        mTimePicker?.setIs24HourView(DateFormat.is24HourFormat(context))

        mTimePicker?.setTextVisibility(false)

        // set value
        mTimePicker?.currentHour = mTime?.get(Calendar.HOUR_OF_DAY)
        mTimePicker?.currentMinute = mTime?.get(Calendar.MINUTE)

        // set change listener
        mTimePicker?.setOnTimeChangedListener { _, hour, minute ->
            mTime?.set(Calendar.HOUR_OF_DAY, hour)
            mTime?.set(Calendar.MINUTE, minute)
            triggerListener(mTime)
        }
    }

    private fun setAmPmICUValue() {
        try {
            // Uses the locale's ICU AM/PM labels on the amPm wheel only when exactly two exist.
            // Any failure is logged, and the wheel keeps its own labels.
            val amPmStrings = DateFormatSymbols(
                GregorianCalendar::class.java,
                Locale.getDefault()
            ).amPmStrings
            if (amPmStrings.size == LENGTH_2) {
                val timePicker = mTimePicker ?: return
                // make the private field accessible
                val field = timePicker.javaClass.getDeclaredField("mAmPmStrings")
                field.isAccessible = true
                NoteLoggers.untitledLogger.log(
                    Log.DEBUG,
                    TAG,
                    "amPm = ${amPmStrings[0]}," + amPmStrings[1]
                )
                (timePicker.findViewById<View>(R.id.amPm) as? COUINumberPicker)
                    ?.setDisplayedValues(amPmStrings)
            }
        } catch (e: Throwable) {
            NoteLoggers.untitledLogger.errorWithThrowable(TAG, "setAmPmICUValue", e)
        }
    }

    private fun setTimeToPicker(time: Calendar) {
        when (mType) {
            TYPE_DATE -> {
                // The first call in date mode only registers the listener and does not push a
                // date. Later calls resync the calendar, but only while it is shown.
                if (!mIsInit) {
                    mCalendarPicker!!.setOnDateChangedListener(this)
                    mIsInit = true
                } else if (mIsShow) {
                    refreshCalendarPicker()
                }
            }

            TYPE_TIME -> {
                // In time mode only hour and minute are copied, and the time picker must already
                // be inflated.
                mTimePicker!!.currentHour = time.get(Calendar.HOUR_OF_DAY)
                mTimePicker!!.currentMinute = time.get(Calendar.MINUTE)
            }
        }
    }

    fun setTime(time: Calendar) {
        setTime(time, false)
    }

    fun setTime(time: Calendar, isNotify: Boolean) {
        mTime = time
        // Only the time branch reads this clone; the date branch reads mTime through
        // refreshCalendarPicker.
        setTimeToPicker(time.clone() as Calendar)
        if (isNotify) {
            triggerListener(time)
        }
    }

    /**
     * Register to get notified when time is changed
     *
     * @param l the callback.
     */
    fun setListener(l: Listener?) {
        this.mListener = l
    }

    fun hide() {
        // Changes no view visibility; it only stops later setTime calls from syncing the calendar.
        mIsShow = false
    }

    fun show() {
        mIsShow = true
        // Resyncs at once, so mTime must already be set.
        refreshCalendarPicker()
    }

    fun switchType(toType: Int) {
        if (mType == toType) {
            return
        }

        // Hides the outgoing picker before the type changes.
        when (mType) {
            TYPE_TIME -> mTimePicker?.isVisible = false
            TYPE_DATE -> mCalendarPicker?.isVisible = false
        }
        mType = toType

        when (toType) {
            TYPE_TIME -> {
                // The time picker is inflated on the first switch to time mode.
                if (mTimePicker == null) {
                    initTimePicker()
                }
                mTimePicker?.isVisible = true
            }

            TYPE_DATE -> {
                mCalendarPicker?.isVisible = true
            }
        }
    }

    @VisibleForTesting
    fun triggerListener(time: Calendar?) {
        val listener = mListener
        if (listener != null) {
            listener.onTimeChange(time)
        }
    }

    interface Listener {
        fun onTimeChange(time: Calendar?)
    }

    override fun onDateChanged(picker: COUIDatePicker, year: Int, month: Int, dayOfMonth: Int) {
        // Calendar.set(year, month, day) leaves the time of day unchanged.
        mTime?.set(year, month, dayOfMonth)
        triggerListener(mTime)
    }

    override fun onDateChanged(view: COUICalendarPicker, year: Int, month: Int, dayOfMonth: Int) {
        // Only the date fields change, so the hour and minute already chosen are kept.
        mTime?.set(Calendar.YEAR, year)
        mTime?.set(Calendar.MONTH, month)
        mTime?.set(Calendar.DAY_OF_MONTH, dayOfMonth)
        triggerListener(mTime)
    }

    fun refreshCalendarPicker() {
        // Compares the fields one by one. For example, a picker on day 5 with mTime on day 6
        // triggers an update, while matching fields skip it.
        if (mCalendarPicker!!.year != mTime!!.get(Calendar.YEAR) ||
            mCalendarPicker!!.month != mTime!!.get(Calendar.MONTH) ||
            mCalendarPicker!!.dayOfMonth != mTime!!.get(Calendar.DAY_OF_MONTH)
        ) {
            // The listener is detached so that this programmatic update is not reported back as a
            // user change, and it is reattached afterwards.
            mCalendarPicker!!.setOnDateChangedListener(null)
            mCalendarPicker!!.updateDate(
                /* year = */
                mTime!!.get(Calendar.YEAR),
                /* monthOfYear = */
                mTime!!.get(Calendar.MONTH),
                /* dayOfMonth = */
                mTime!!.get(Calendar.DAY_OF_MONTH)
            )
            mCalendarPicker!!.setOnDateChangedListener(this)
        }
    }

    override fun onRestoreInstanceState(state: Parcelable) {
        // State not created by this view is passed straight to super.
        if (state !is SavedState) {
            super.onRestoreInstanceState(state)
            return
        }
        // Only the two flags are restored; mTime and mType come back to whatever the constructor
        // and later calls set.
        super.onRestoreInstanceState(state.superState)
        mIsShow = state.mIsShow
        mIsInit = state.isInit
    }

    override fun onSaveInstanceState(): Parcelable {
        return SavedState(super.onSaveInstanceState())
            .also { it.mIsShow = mIsShow; it.isInit = mIsInit }
    }

    class SavedState : AbsSavedState {
        var mIsShow = false
        var isInit = false

        constructor(superState: Parcelable?) : super(superState) {}

        /**
         * Read order must match writeToParcel: mIsShow first, then isInit.
         */
        private constructor(src: Parcel) : super(src) {
            mIsShow = src.readBoolean()
            isInit = src.readBoolean()
        }

        override fun writeToParcel(dst: Parcel, flags: Int) {
            super.writeToParcel(dst, flags)
            dst.writeBoolean(mIsShow)
            dst.writeBoolean(isInit)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<SavedState?> = object : Parcelable.Creator<SavedState?> {
                override fun createFromParcel(src: Parcel): SavedState? {
                    return SavedState(src)
                }

                override fun newArray(size: Int): Array<SavedState?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }
}
