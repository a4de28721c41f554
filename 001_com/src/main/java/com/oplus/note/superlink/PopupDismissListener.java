/*
 * Reports a cancel statistic for a phone-link popup when it closes without a selection, using a
 * static flag in PhonePopupFactory that marks whether an option was clicked.
 */
package com.oplus.note.superlink;

import android.content.Context;
import android.widget.PopupWindow;

import com.oplus.note.statistic.StatisticsCallSummary;

public final class PopupDismissListener implements PopupWindow.OnDismissListener {
    public final int linkType;
    public final Context context;

    public PopupDismissListener(int linkType, Context context) {
        this.linkType = linkType;
        this.context = context;
    }

    @Override // android.widget.PopupWindow.OnDismissListener
    public final void onDismiss() {
        if (!PhonePopupFactory.clicked) {
            StatisticsCallSummary.INSTANCE.reportPhoneLinkClick(this.linkType, StatisticsCallSummary.PhoneLinkClickType.CANCEL, this.context);
        }
        // Reset on every dismissal so the next popup starts out unclicked.
        PhonePopupFactory.clicked = false;
    }
}
