/*
 * A frame that inflates a fixed layout holding loading and error animations plus title, subtitle
 * and action texts, and keeps references to those children. Each setter writes its text and hides
 * the view when the text is null or empty. An empty state therefore shows only the texts a caller
 * filled in.
 */
package com.heytap.cloudkit.libpay.coui.core;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.heytap.cloudkit.libpay.R;
import com.oplus.anim.EffectiveAnimationView;

public class CloudEmptyStateView extends FrameLayout {
    public final View loadingContainer;
    public final EffectiveAnimationView loadingView;
    public final EffectiveAnimationView errorView;
    public final TextView titleView;
    public final TextView subtitleView;
    public final TextView actionView;

    public CloudEmptyStateView(@NonNull Context context) {
        this(context, null);
    }

    public CloudEmptyStateView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CloudEmptyStateView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // inflate attaches the layout's views directly to this frame. The lookups below depend on
        // those ids existing in the layout.
        inflate(context, R.layout.cloudkit_empty_state_view, this);
        loadingContainer = findViewById(R.id.empty_loading_container);
        loadingView = findViewById(R.id.empty_loading_view);
        errorView = findViewById(R.id.empty_error_view);
        titleView = findViewById(R.id.empty_title_view);
        subtitleView = findViewById(R.id.empty_subtitle_view);
        actionView = findViewById(R.id.empty_action_view);
        // The action text gets its ripple background once, at construction.
        TextRippleHelper.setRippleBackground(actionView);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
        // GONE rather than INVISIBLE, so an absent title takes up no space.
        titleView.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
    }

    public void setSubtitle(CharSequence subtitle) {
        subtitleView.setText(subtitle);
        subtitleView.setVisibility(TextUtils.isEmpty(subtitle) ? GONE : VISIBLE);
    }

    public final void setActionButton(String message, OnClickListener listener) {
        actionView.setText(message);
        actionView.setVisibility(TextUtils.isEmpty(message) ? GONE : VISIBLE);
        // The listener is replaced on every call, including one whose empty message hides the
        // button.
        actionView.setOnClickListener(listener);
    }
}
