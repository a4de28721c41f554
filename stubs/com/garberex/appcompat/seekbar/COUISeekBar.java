// Stand-in for the UI component library's COUISeekBar: an AppCompat seek bar whose change listener receives
// the COUISeekBar itself.
package com.garberex.appcompat.seekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

public class COUISeekBar extends AppCompatSeekBar {

    public interface OnSeekBarChangeListener {
        void onProgressChanged(COUISeekBar seekBar, int progress, boolean fromUser);

        default void onStartTrackingTouch(COUISeekBar seekBar) {
        }

        default void onStopTrackingTouch(COUISeekBar seekBar) {
        }
    }

    public COUISeekBar(Context context) {
        super(context);
    }

    public COUISeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUISeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        if (listener == null) {
            super.setOnSeekBarChangeListener(null);
            return;
        }
        super.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                listener.onProgressChanged(COUISeekBar.this, progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                listener.onStartTrackingTouch(COUISeekBar.this);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.onStopTrackingTouch(COUISeekBar.this);
            }
        });
    }
}
