// Stand-in for the UI component library's COUICalendarPicker: a month calendar (the platform CalendarView) to
// pick a day between a minimum and a maximum date.
package com.garberex.appcompat.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CalendarView;
import android.widget.FrameLayout;

import java.util.Calendar;

public class COUICalendarPicker extends FrameLayout {

    public interface OnDateChangedListener {
        void onDateChanged(COUICalendarPicker view, int year, int month, int dayOfMonth);
    }

    private final CalendarView mCalendarView;
    private final Calendar mDate = Calendar.getInstance();
    private OnDateChangedListener mOnDateChangedListener;

    public COUICalendarPicker(Context context) {
        this(context, null);
    }

    public COUICalendarPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public COUICalendarPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mCalendarView = new CalendarView(context);
        addView(mCalendarView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mCalendarView.setOnDateChangeListener((view, year, month, dayOfMonth) -> {
            mDate.set(year, month, dayOfMonth);
            if (mOnDateChangedListener != null) {
                mOnDateChangedListener.onDateChanged(this, year, month, dayOfMonth);
            }
        });
    }

    public void init(int year, int month, int dayOfMonth, OnDateChangedListener listener) {
        updateDate(year, month, dayOfMonth);
        mOnDateChangedListener = listener;
    }

    public void setOnDateChangedListener(OnDateChangedListener listener) {
        mOnDateChangedListener = listener;
    }

    public void updateDate(int year, int month, int dayOfMonth) {
        mDate.set(year, month, dayOfMonth);
        mCalendarView.setDate(mDate.getTimeInMillis(), false, true);
        if (mOnDateChangedListener != null) {
            mOnDateChangedListener.onDateChanged(this, year, month, dayOfMonth);
        }
    }

    public int getYear() {
        return mDate.get(Calendar.YEAR);
    }

    public int getMonth() {
        return mDate.get(Calendar.MONTH);
    }

    public int getDayOfMonth() {
        return mDate.get(Calendar.DAY_OF_MONTH);
    }

    public void setMinDate(long minDate) {
        mCalendarView.setMinDate(minDate);
    }

    public long getMaxDate() {
        return mCalendarView.getMaxDate();
    }

    public void setMaxDate(long maxDate) {
        mCalendarView.setMaxDate(maxDate);
    }
}
