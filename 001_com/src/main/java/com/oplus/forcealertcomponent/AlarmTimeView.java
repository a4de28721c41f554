/*
 * Shows the current time and a date-with-weekday line in a floating layout, redrawing at most once
 * per distinct minute value. The constructor inflates the layout, finds both text views and
 * records the time text's layout size before any resizing. Callers invoke updateTime repeatedly;
 * lastMinute is the state shared across calls that makes repeat calls within the same minute
 * no-ops. Mini mode shrinks the time text and hides the date line.
 */
package com.oplus.forcealertcomponent;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oplus.note.logger.NoteLoggers;

import java.util.Calendar;

public class AlarmTimeView extends RelativeLayout {
    public final Context context;

    public final TextView dateText;

    public final TextView timeText;

    /**
     * Starts at -1, which no minute value (0–59) equals, so the first updateTime call always
     * draws.
     */
    public int lastMinute = -1;

    /**
     * Taken from the inflated layout before any mini resize, so non-mini mode can restore it; 0 if
     * the time view is missing.
     */
    private float fullTimeSize;

    public AlarmTimeView(Context context) {
        this(context, null);
    }

    public AlarmTimeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlarmTimeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.alarm_time_floating_view, this, true);
        this.timeText = findViewById(R.id.alarm_time);
        this.dateText = findViewById(R.id.date_week_text);
        this.fullTimeSize = timeText != null ? timeText.getTextSize() : 0f;
        this.context = context;
    }


    public final void updateTime(boolean isMini) {
        long current = System.currentTimeMillis();
        Time time = new Time();
        time.set(current);
        int timeMinute = time.minute;
        // This return also skips the resize, so a change of isMini takes effect only once the
        // minute value differs from the last drawn one.
        if (timeMinute == lastMinute) {
            return;
        }
        lastMinute = timeMinute;
        NoteLoggers.untitledLogger.log(Log.INFO, "AlarmTimeView", "update minute = " + lastMinute);
        String formatTime;
        // Both views are needed; if either is absent nothing is drawn, though lastMinute is still
        // advanced.
        if (this.timeText != null && this.dateText != null) {
            formatTime = DateFormat.is24HourFormat(context) ? "kk:mm" : "h:mm";
            Calendar today = Calendar.getInstance();
            CharSequence charSequence = DateFormat.format(formatTime, today);
            if (isMini) {
                float miniTimeSize = this.getContext().getResources().getDimension(R.dimen.time_size_mini);
                timeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, miniTimeSize);
            } else {
                timeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fullTimeSize);
            }
            this.timeText.setText(charSequence);
            // The date margin is adjusted only when the formatted time spans exactly two lines;
            // otherwise the margin is left as it was.
            String[] timeStrs = TextUtils.split(charSequence.toString(), "\n");
            if (timeStrs != null && timeStrs.length == 2) {
                NoteLoggers.untitledLogger.log(Log.DEBUG, "AlarmTimeView", timeStrs[0] + " : " + timeStrs[1]);
                // The cast requires the date view's parent to be a LinearLayout.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) dateText.getLayoutParams();
                // Both lines starting with "1" get the 20dp left margin; any other pair resets it
                // to 0.
                if (timeStrs[0].startsWith("1") && timeStrs[1].startsWith("1")) {
                    layoutParams.leftMargin = this.getContext().getResources().getDimensionPixelSize(R.dimen.dp_force_alert_20);
                } else {
                    layoutParams.leftMargin = 0;
                }
            }

            // Month and day without the year, then the weekday, joined by a single space.
            String dateString = DateUtils.formatDateTime(context, current, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR);
            String weekString = DateUtils.formatDateTime(context, current, DateUtils.FORMAT_SHOW_WEEKDAY);
            String dateWeekString = dateString + " " + weekString;
            dateText.setText(dateWeekString);
            // GONE rather than INVISIBLE, so in mini mode the date line takes no space.
            dateText.setVisibility(isMini ? GONE : VISIBLE);
        }
    }
}
