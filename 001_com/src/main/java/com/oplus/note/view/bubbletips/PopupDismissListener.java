/*
 * When the popup closes, either hands off entirely to the supplied callback or, if there is none,
 * dismisses the tooltip and hides the anchor view itself.
 */
package com.oplus.note.view.bubbletips;

import android.view.View;
import android.widget.PopupWindow;

import com.garberex.appcompat.tooltips.COUIToolTips;
import com.heytap.tbl.webkit.WebView;

import kotlin.jvm.functions.Function0;

public final class PopupDismissListener implements PopupWindow.OnDismissListener {
    public final View anchorView;
    public final Function0 onDismissCallback;
    public final COUIToolTips toolTips;

    public PopupDismissListener(Function0 onDismissCallback, COUIToolTips tips, WebView anchorView) {
        this.onDismissCallback = onDismissCallback;
        this.toolTips = tips;
        this.anchorView = anchorView;
    }

    @Override
    public final void onDismiss() {
        Function0 action = this.onDismissCallback;
        // A non-null callback replaces the default cleanup, so the tooltip and anchor view are
        // left untouched in that case.
        if (action != null) {
            action.invoke();
        } else {
            this.toolTips.dismiss();
            this.anchorView.setVisibility(View.GONE);
        }
    }
}
