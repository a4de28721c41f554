/*
 * Inflates a toolbar with a back button and a title into this FrameLayout and exposes setters for
 * the title text and the back click handler. It can also switch to a centred title with the back
 * button hidden.
 */
package com.heytap.cloudkit.libpay.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.heytap.cloudkit.libpay.R;

public class CloudUpgradeToolbar extends FrameLayout {

    public final AppCompatTextView titleView;
    public final AppCompatImageView backButton;

    public CloudUpgradeToolbar(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        inflate(getContext(), R.layout.cloudkit_upgrade_dialog_toolbar, this);
        backButton = findViewById(R.id.iv_upgrade_back_pressed);
        titleView = findViewById(R.id.tv_upgrade_title);
    }

    public void setOnBackPressed(OnClickListener onClickListener) {
        backButton.setOnClickListener(onClickListener);
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    /**
     * One-way switch: passing false leaves the current layout as it is and does not restore the
     * back button or the margin.
     */
    public void setTitleIsCenter(boolean isCenter) {
        if (isCenter) {
            backButton.setVisibility(GONE);
            LayoutParams lp = (LayoutParams) titleView.getLayoutParams();
            lp.setMarginStart(0);
            // Clearing the start margin and centring the gravity puts the title in the middle of
            // the bar once the back button is gone.
            lp.gravity = Gravity.CENTER;
        }
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }
}
