// Stand-in for the cloud kit pay UI's pay button row (outside SDK, not in the tree): the agreement check
// box (the pay button works once it is checked) and the pay button.
package com.heytap.cloudkit.libpay.widget;

import android.content.Context;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.heytap.cloudkit.libpay.R;

public class CloudPayButtonLayout extends LinearLayout {
    private final CheckBox agreementBox;
    private final Button payButton;
    /**
     * Handles the row's links; an UpgradeButtonHandler.
     */
    public Object linkClickListener;

    public CloudPayButtonLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        agreementBox = new CheckBox(context);
        addView(agreementBox);
        payButton = new Button(context);
        payButton.setText(R.string.cloudkit_upgrade_pay);
        addView(payButton);
    }

    public void setChecked(boolean checked) {
        agreementBox.setChecked(checked);
    }

    public boolean isChecked() {
        return agreementBox.isChecked();
    }

    public Button getPayButton() {
        return payButton;
    }
}
