/*
 * A checkable row showing a payment channel's icon and title next to a CheckBox. The Checkable
 * methods pass straight through to the CheckBox, so the row's checked state is the CheckBox's
 * state, which is what the channel group sets and reads when it switches between channels.
 */
package com.heytap.cloudkit.libpay.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.heytap.cloudkit.libpay.R;
import com.heytap.cloudkit.libpay.coui.core.CloudCardListSelectedItemLinearLayout;

/**
 * <p>**功能说明：**支付渠道View</p>
 */
public class CloudPayChannelView extends CloudCardListSelectedItemLinearLayout implements Checkable {

    public final ImageView iconView;
    public final TextView titleView;
    public final CheckBox checkBox;

    public CloudPayChannelView(@NonNull Context context) {
        this(context, null);
    }

    public CloudPayChannelView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The three child views are looked up by the platform icon, title and checkbox ids, so the
     * inflated row layout must use those ids.
     */
    public CloudPayChannelView(@NonNull Context context, @Nullable AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.cloudkit_view_pay_channel, this);
        iconView = findViewById(android.R.id.icon);
        titleView = findViewById(android.R.id.title);
        checkBox = findViewById(android.R.id.checkbox);
    }


    /**
     * The state is not stored in the row itself, so it always matches what the CheckBox displays.
     */
    @Override
    public void setChecked(boolean checked) {
        checkBox.setChecked(checked);
    }

    @Override
    public boolean isChecked() {
        return checkBox.isChecked();
    }

    @Override
    public void toggle() {
        checkBox.toggle();
    }

    public void setIcon(int res) {
        iconView.setImageResource(res);
    }

    public void setTitle(CharSequence text) {
        titleView.setText(text);
    }
}
