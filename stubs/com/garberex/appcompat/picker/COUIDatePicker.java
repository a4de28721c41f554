// Stand-in for the UI component library's COUIDatePicker: a date picker whose listener receives the
// COUIDatePicker.
package com.garberex.appcompat.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.DatePicker;

public class COUIDatePicker extends DatePicker {

    public interface OnDateChangedListener {
        void onDateChanged(COUIDatePicker picker, int year, int month, int dayOfMonth);
    }

    public COUIDatePicker(Context context) {
        super(context);
    }

    public COUIDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
