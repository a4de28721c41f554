// Stand-in for the UI component library's COUIDefaultTopTipsView: a tips card row, an icon, the text, and under
// it an "ignore" and an "action" button; or a close button at the end.
package com.garberex.appcompat.tips.def;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class COUIDefaultTopTipsView extends LinearLayout implements IDefaultTopTips {

    private final ImageView mStartIcon;
    private final TextView mText;
    private final ImageView mClose;
    private final TextView mNegative;
    private final TextView mPositive;

    public COUIDefaultTopTipsView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        int pad = dp(16);
        setPadding(pad, dp(12), pad, dp(12));
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        mStartIcon = new ImageView(context);
        mStartIcon.setVisibility(GONE);
        LayoutParams iconLp = new LayoutParams(dp(24), dp(24));
        iconLp.setMarginEnd(dp(12));
        row.addView(mStartIcon, iconLp);
        mText = new TextView(context);
        mText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        row.addView(mText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        mClose = new ImageView(context);
        mClose.setVisibility(GONE);
        LayoutParams closeLp = new LayoutParams(dp(24), dp(24));
        closeLp.setMarginStart(dp(12));
        row.addView(mClose, closeLp);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        mNegative = button(context, com.support.appcompat.R.id.ignore);
        mPositive = button(context, com.support.appcompat.R.id.action);
        buttons.addView(mNegative);
        buttons.addView(mPositive);
        addView(buttons, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private TextView button(Context context, int id) {
        TextView button = new TextView(context);
        button.setId(id);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        button.setPadding(dp(12), dp(8), dp(12), dp(4));
        return button;
    }

    @Override
    public void setTipsText(CharSequence text) {
        mText.setText(text);
    }

    @Override
    public void setTipsTextColor(int color) {
        mText.setTextColor(color);
    }

    @Override
    public void setStartIcon(Drawable icon) {
        mStartIcon.setImageDrawable(icon);
        mStartIcon.setVisibility(icon != null ? VISIBLE : GONE);
    }

    @Override
    public void setCloseDrawable(Drawable drawable) {
        mClose.setImageDrawable(drawable);
        mClose.setVisibility(drawable != null ? VISIBLE : GONE);
    }

    @Override
    public void setCloseBtnListener(OnClickListener listener) {
        mClose.setOnClickListener(listener);
    }

    @Override
    public void setPositiveButton(CharSequence text) {
        mPositive.setText(text);
        mPositive.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    @Override
    public void setPositiveButtonListener(OnClickListener listener) {
        mPositive.setOnClickListener(listener);
    }

    @Override
    public void setNegativeButton(CharSequence text) {
        mNegative.setText(text);
        mNegative.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    @Override
    public void setNegativeButtonListener(OnClickListener listener) {
        mNegative.setOnClickListener(listener);
    }
}
