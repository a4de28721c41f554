// Stand-in for the UI component library's COUINumberPicker: a number wheel (the platform NumberPicker) whose
// listeners and formatter receive the COUINumberPicker.
package com.garberex.appcompat.picker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.NumberPicker;
import android.widget.Scroller;

import java.lang.reflect.Field;

public class COUINumberPicker extends NumberPicker {

    public interface OnValueChangeListener {
        void onValueChange(COUINumberPicker picker, int oldVal, int newVal);
    }

    public interface Formatter {
        String format(int value);
    }

    public COUINumberPicker(Context context) {
        super(context);
    }

    public COUINumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUINumberPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnValueChangedListener(OnValueChangeListener listener) {
        super.setOnValueChangedListener(listener == null ? null
                : (picker, oldVal, newVal) -> listener.onValueChange(this, oldVal, newVal));
    }

    public void setFormatter(Formatter formatter) {
        super.setFormatter(formatter == null ? null : formatter::format);
    }

    /** Whether the selected row shows on a rounded band. */
    public void setHasBackground(boolean hasBackground) {
        if (hasBackground) {
            GradientDrawable band = new GradientDrawable();
            band.setCornerRadius(8 * getResources().getDisplayMetrics().density);
            band.setColor(Color.argb(0x0d, 0, 0, 0));
            setBackground(band);
        } else {
            setBackground(null);
        }
    }

    /** Stops a fling of the wheel where it is. */
    public void scrollForceFinished() {
        for (String name : new String[]{"mFlingScroller", "mAdjustScroller"}) {
            try {
                Field field = NumberPicker.class.getDeclaredField(name);
                field.setAccessible(true);
                Object scroller = field.get(this);
                if (scroller instanceof Scroller) {
                    ((Scroller) scroller).forceFinished(true);
                }
            } catch (ReflectiveOperationException | RuntimeException e) {
                // A platform without the field has no fling to stop.
            }
        }
    }
}
