/*
 * Runs after layout to decide whether the AIGC result options fit on one line within totalWidth.
 * It measures each option unconstrained and adds fixed per-option padding and spacing. It then
 * checks that total plus the view's marginOffset against the available width. If they fit, every
 * option is reset to a single line with no width cap. Otherwise the three named options get two
 * lines, a capped width and an end ellipsis, and a follow-up sync runnable is posted on the third
 * option so it runs after that relayout.
 */
package com.oplus.richtext.editor.view.toolbar.view;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;


import com.heytap.cloudkit.libsync.metadata.ToolbarSyncRunnable;
import com.oplus.note.logger.NoteLoggers;
import com.oplus.richtext.editor.R;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class AigcTextMeasureRunnable implements Runnable {
    public final AigcTextToolbarView toolbarView;
    public final List<TextView> views;
    public final int totalWidth;
    public final TextView option1;
    public final TextView option2;
    public final TextView option3;

    public AigcTextMeasureRunnable(AigcTextToolbarView aigcTextToolbarView, List<TextView> list, int totalWidth, TextView textView, TextView textView2, TextView textView3) {
        this.toolbarView = aigcTextToolbarView;
        this.views = list;
        this.totalWidth = totalWidth;
        this.option1 = textView;
        this.option2 = textView2;
        this.option3 = textView3;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int totalWidth = this.totalWidth;
        TextView textView = this.option1;
        TextView textView2 = this.option2;
        int unset = AigcTextToolbarView.UNSET2;
        AigcTextToolbarView aigcTextToolbarView = this.toolbarView;
        // Sum of the unconstrained single-line widths of all options
        int measureSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
        int textLength = 0;
        for (TextView option : this.views) {
            if (option != null) {
                // A spec of size 0 in UNSPECIFIED mode lets each option report its full natural
                // width without wrapping.
                option.measure(measureSpec, measureSpec);
            }
            int measuredWidth;
            if (option != null) {
                measuredWidth = option.getMeasuredWidth();
            } else {
                // A null slot adds nothing to the total.
                measuredWidth = 0;
            }
            NoteLoggers.untitledLogger.log(Log.DEBUG, "AigcTextToolbarView", "measuredHeight:" + measuredWidth);
            textLength += measuredWidth;
        }
        // Each dimension is counted three times, once per option.
        int dimensionPixelSize = aigcTextToolbarView.getContext().getResources().getDimensionPixelSize(R.dimen.dp_24) * 3;
        int dimensionPixelSize2 = aigcTextToolbarView.getContext().getResources().getDimensionPixelSize(R.dimen.dp_6) * 3;
        // For example, if the option widths are 100, 120 and 90 px, dp_24 resolves to 72 px and
        // dp_6 to 18 px, the total is 310 + 216 + 54 = 580 px.
        int singleLineWidth = textLength + dimensionPixelSize + dimensionPixelSize2;
        NoteLoggers.untitledLogger.log(Log.DEBUG, "AigcTextToolbarView", "singleLineWidth: " + singleLineWidth
                + " totalWidth:" + totalWidth);
        // Equality still counts as fitting. Continuing the example, with marginOffset 40 and
        // totalWidth 620, 580 + 40 = 620 takes the single-line path.
        if (singleLineWidth + aigcTextToolbarView.marginOffset <= totalWidth) {
            for (TextView textView4 : this.views) {
                if (textView4 != null) {
                    textView4.setMaxLines(1);
                }
                if (textView4 != null) {
                    textView4.setWidth(-2);
                }
                if (textView4 != null) {
                    // Integer.MAX_VALUE lifts any max width left over from an earlier run of the
                    // two-line path.
                    textView4.setMaxWidth(Integer.MAX_VALUE);
                }
                if (textView4 != null) {
                    // requestLayout makes the changed limits take effect on the next layout pass.
                    textView4.requestLayout();
                }
            }
            return;
        }
        TextView textView3 = this.option3;
        // Only the three named options are restyled from here on, not the list in views.
        List<TextView> options = CollectionsKt.listOf(new TextView[]{textView, textView2, textView3});
        for (TextView textView5 : options) {
            if (textView5 != null) {
                textView5.setMaxLines(2);
            }
            if (textView5 != null) {
                // Capping the width at aigc_result_max_option_width makes longer text wrap to a
                // second line, and text beyond that is ellipsized.
                textView5.setMaxWidth(aigcTextToolbarView.getContext().getResources().getDimensionPixelOffset(R.dimen.aigc_result_max_option_width));
            }
            if (textView5 != null) {
                textView5.setEllipsize(TextUtils.TruncateAt.END);
            }
            if (textView5 != null) {
                textView5.requestLayout();
            }
        }
        if (textView3 != null) {
            // Posting on the third option defers the follow-up until after the requested relayout.
            // It receives the three-option list rather than the original views. Nothing is posted
            // when the third option is null.
            textView3.post(new ToolbarSyncRunnable(aigcTextToolbarView, options, totalWidth, textView, textView2, textView3));
        }
    }
}
