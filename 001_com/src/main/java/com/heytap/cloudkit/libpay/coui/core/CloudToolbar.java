/*
 * A dialog-style toolbar that inflates a row of cancel, title and confirm texts and fills them
 * from the cancelMessage, titleMessage and confirmMessage XML attributes. Each text can also be
 * set in code. Empty text makes its view INVISIBLE rather than GONE, so the other views keep their
 * positions. Only the cancel view has a click setter; for anything else, the getters give callers
 * the views themselves.
 */
package com.heytap.cloudkit.libpay.coui.core;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.heytap.cloudkit.libpay.R;

public class CloudToolbar extends FrameLayout {
    public final TextView cancelView;
    public final TextView titleView;
    public final TextView confirmView;

    public CloudToolbar(@NonNull Context context) {
        this(context, null);
    }


    public CloudToolbar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public CloudToolbar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.cloudkit_toolbar, this);
        cancelView = findViewById(R.id.panel_dialog_cancel);
        TextRippleHelper.setRippleBackground(cancelView);
        titleView = findViewById(R.id.panel_dialog_title);
        confirmView = findViewById(R.id.panel_dialog_confirm);
        TextRippleHelper.setRippleBackground(confirmView);

        // An attribute absent from the XML reads as null, and the setters treat null as empty.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CloudToolbar);
        String cancelMessage = typedArray.getString(R.styleable.CloudToolbar_cancelMessage);
        setCancelMessage(cancelMessage);
        String titleMessage = typedArray.getString(R.styleable.CloudToolbar_titleMessage);
        setTitleMessage(titleMessage);
        String confirmMessage = typedArray.getString(R.styleable.CloudToolbar_confirmMessage);
        setConfirmMessage(confirmMessage);
        // The TypedArray must not be used after recycle returns it to the pool.
        typedArray.recycle();
    }

    public void setCancelMessage(CharSequence cancel) {
        cancelView.setText(cancel);
        // INVISIBLE keeps the view's layout space, so the title stays where it is when cancel is
        // empty.
        cancelView.setVisibility(TextUtils.isEmpty(cancel) ? INVISIBLE : VISIBLE);
    }

    public void setTitleMessage(CharSequence title) {
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? INVISIBLE : VISIBLE);
    }


    public void setConfirmMessage(CharSequence confirm) {
        confirmView.setText(confirm);
        confirmView.setVisibility(TextUtils.isEmpty(confirm) ? INVISIBLE : VISIBLE);
    }


    public void setOnCancelClickListener(OnClickListener listener) {
        cancelView.setOnClickListener(listener);
    }

    public TextView getConfirmView() {
        return confirmView;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public TextView getCancelView() {
        return cancelView;
    }
}
