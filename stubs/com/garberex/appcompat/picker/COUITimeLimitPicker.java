// Stand-in for the UI component library's COUITimeLimitPicker: an hour, a minute and (in 12-hour mode) an
// AM/PM wheel in a row.
package com.garberex.appcompat.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.text.DateFormatSymbols;
import java.util.Locale;

public class COUITimeLimitPicker extends FrameLayout {

    public interface OnTimeChangedListener {
        void onTimeChanged(COUITimeLimitPicker picker, int hourOfDay, int minute);
    }

    private final COUINumberPicker mHour;
    private final COUINumberPicker mMinute;
    private final COUINumberPicker mAmPm;
    private String[] mAmPmStrings;
    private boolean mIs24Hour;
    private int mHourOfDay;
    private OnTimeChangedListener mOnTimeChangedListener;

    public COUITimeLimitPicker(Context context) {
        this(context, null);
    }

    public COUITimeLimitPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public COUITimeLimitPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        mHour = new COUINumberPicker(context);
        mMinute = new COUINumberPicker(context);
        mMinute.setMinValue(0);
        mMinute.setMaxValue(59);
        mMinute.setFormatter((COUINumberPicker.Formatter) value -> String.format(Locale.getDefault(), "%02d", value));
        mAmPm = new COUINumberPicker(context);
        mAmPm.setId(com.support.appcompat.R.id.amPm);
        mAmPm.setMinValue(0);
        mAmPm.setMaxValue(1);
        mAmPmStrings = new DateFormatSymbols(Locale.getDefault()).getAmPmStrings();
        mAmPm.setDisplayedValues(mAmPmStrings);
        row.addView(mHour);
        row.addView(mMinute);
        row.addView(mAmPm);
        addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mHour.setOnValueChangedListener((COUINumberPicker.OnValueChangeListener) (p, o, n) -> onWheelChanged());
        mMinute.setOnValueChangedListener((COUINumberPicker.OnValueChangeListener) (p, o, n) -> onWheelChanged());
        mAmPm.setOnValueChangedListener((COUINumberPicker.OnValueChangeListener) (p, o, n) -> onWheelChanged());
        setIs24HourView(false);
    }

    private void onWheelChanged() {
        mHourOfDay = mIs24Hour ? mHour.getValue() : mHour.getValue() % 12 + 12 * mAmPm.getValue();
        if (mOnTimeChangedListener != null) {
            mOnTimeChangedListener.onTimeChanged(this, mHourOfDay, mMinute.getValue());
        }
    }

    public void setIs24HourView(Boolean is24Hour) {
        mIs24Hour = Boolean.TRUE.equals(is24Hour);
        if (mIs24Hour) {
            mHour.setMinValue(0);
            mHour.setMaxValue(23);
            mAmPm.setVisibility(GONE);
        } else {
            mHour.setMinValue(1);
            mHour.setMaxValue(12);
            mAmPm.setVisibility(VISIBLE);
        }
        setCurrentHour(mHourOfDay);
    }

    /** Whether the unit labels show beside the wheels; the wheels here have none. */
    public void setTextVisibility(boolean visible) {
    }

    public Integer getCurrentHour() {
        return mHourOfDay;
    }

    public void setCurrentHour(Integer hourOfDay) {
        if (hourOfDay == null) {
            return;
        }
        mHourOfDay = hourOfDay;
        if (mIs24Hour) {
            mHour.setValue(hourOfDay);
        } else {
            int hour = hourOfDay % 12;
            mHour.setValue(hour == 0 ? 12 : hour);
            mAmPm.setValue(hourOfDay >= 12 ? 1 : 0);
        }
    }

    public Integer getCurrentMinute() {
        return mMinute.getValue();
    }

    public void setCurrentMinute(Integer minute) {
        if (minute != null) {
            mMinute.setValue(minute);
        }
    }

    public void setOnTimeChangedListener(OnTimeChangedListener listener) {
        mOnTimeChangedListener = listener;
    }
}
