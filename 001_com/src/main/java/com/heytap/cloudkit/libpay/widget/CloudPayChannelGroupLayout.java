/*
 * Groups the WeChat Pay and Alipay channel views into a single-choice selector. Clicking either
 * channel checks it, unchecks the other, and then fires this group's own click listener, so a host
 * can listen on the group to learn that the choice changed. payChannel is a separate value copied
 * from the first PayInfo passed to setPayInfo.
 */
package com.heytap.cloudkit.libpay.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.heytap.cloudkit.libpay.R;
import com.heytap.cloudkit.libpay.upgrade.http.response.SpaceProductBaseInfo;

/**
 * <p>**功能说明：**支付渠道分组布局</p>
 */
public class CloudPayChannelGroupLayout extends ConstraintLayout implements View.OnClickListener {

    public final CloudPayChannelView wxpayView;
    public final CloudPayChannelView alipayView;
    public String payChannel;

    public CloudPayChannelGroupLayout(@NonNull Context context) {
        this(context, null);
    }

    public CloudPayChannelGroupLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CloudPayChannelGroupLayout(@NonNull Context context, @Nullable AttributeSet attrs,
            int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Inflates the channel layout, then gives each channel its icon, its title and this group as
     * its click handler.
     */
    public CloudPayChannelGroupLayout(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, 0);
        View.inflate(context, R.layout.cloudkit_layout_pay_channel_group, this);

        wxpayView = findViewById(R.id.wxpay);
        alipayView = findViewById(R.id.alipay);

        wxpayView.setIcon(R.drawable.cloudkit_ic_wxpay);
        wxpayView.setTitle(getContext().getString(R.string.cloudkit_wxpay));
        wxpayView.setOnClickListener(this);

        alipayView.setIcon(R.drawable.cloudkit_ic_alipay);
        alipayView.setTitle(getContext().getString(R.string.cloudkit_alipay));
        alipayView.setOnClickListener(this);
    }

    public CloudPayChannelView getWxpayView() {
        return wxpayView;
    }

    public CloudPayChannelView getAlipayView() {
        return alipayView;
    }

    /**
     * Checks only the clicked channel, then callOnClick() notifies whatever click listener is set
     * on this group, after the new checked states are already in place.
     */
    @Override
    public void onClick(View view) {
        wxpayView.setChecked(view == wxpayView);
        alipayView.setChecked(view == alipayView);
        callOnClick();
    }

    /**
     * Stores the channel name of the given pay info, or null when none is given; reading the field
     * therefore gives null until a PayInfo has been passed.
     */
    public void setPayInfo(SpaceProductBaseInfo.PayInfo firstPayInfo) {
        if (firstPayInfo != null) {
            this.payChannel = firstPayInfo.getPayChannel();
        } else {
            this.payChannel = null;
        }
    }
}
