/*
 * Click listener bound to a CloudPayButtonLayout that forwards clicks to the owner's link listener
 * as a renew-service request.
 */
package com.heytap.cloudkit.libpay.widget;

import android.view.View;

import androidx.annotation.NonNull;

import com.heytap.cloudkit.libpay.coui.core.QuickClickListener;
import com.heytap.cloudkit.libpay.upgrade.ui.UpgradeButtonHandler;

public final class ConfirmClickListener extends QuickClickListener {

    @NonNull
    public final CloudPayButtonLayout owner;

    public ConfirmClickListener(@NonNull CloudPayButtonLayout owner) {
        this.owner = owner;
    }

    @Override
    public final void onQuickClick(@NonNull View v) {
        // With no link listener the click is ignored; a listener that is set must be an
        // UpgradeButtonHandler, or the cast throws ClassCastException.
        if (owner.linkClickListener != null) {
            ((UpgradeButtonHandler) owner.linkClickListener).onRenewServiceClick();
        }
    }
}
