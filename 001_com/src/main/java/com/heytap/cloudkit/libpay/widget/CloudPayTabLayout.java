/*
 * Restyles tab custom views as tabs become selected or unselected. The layout registers itself as
 * its own tab listener while attached to a window. Each callback finds the title and summary text
 * views inside the tab's custom view and applies a text appearance and a shared label colour to
 * them. Tabs without a custom view keep their default look.
 */
package com.heytap.cloudkit.libpay.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;

import com.google.android.material.tabs.TabLayout;
import com.heytap.cloudkit.libpay.R;

public class CloudPayTabLayout extends TabLayout implements TabLayout.OnTabSelectedListener {
    public CloudPayTabLayout(@NonNull Context context) {
        super(context);
    }

    public CloudPayTabLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CloudPayTabLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the removal on detach, so repeated attach and detach cycles leave this
        // listener registered at most once.
        addOnTabSelectedListener(this);
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeOnTabSelectedListener(this);
    }

    @Override
    public final void onTabSelected(Tab tab) {
        View view = tab.getCustomView();
        if (view != null) {
            // The custom view must contain TextViews with the framework title and summary ids; a
            // missing one returns null, and the appearance call on it then fails.
            TextView title = view.findViewById(android.R.id.title);
            TextViewCompat.setTextAppearance(title, R.style.CloudTextHeadlineXS);
            TextView summary = view.findViewById(android.R.id.summary);
            TextViewCompat.setTextAppearance(summary, R.style.CloudTextButtonS);
            int color = ContextCompat.getColor(getContext(), R.color.cloudkit_color_label_primary);
            // The colour is set after the appearance so it overrides any text colour the style
            // carries.
            title.setTextColor(color);
            summary.setTextColor(color);
        }
    }

    @Override
    public final void onTabUnselected(Tab tab) {
        View view = tab.getCustomView();
        if (view != null) {
            TextView title = view.findViewById(android.R.id.title);
            TextViewCompat.setTextAppearance(title, R.style.CloudTextBodyL);
            TextView summary = view.findViewById(android.R.id.summary);
            TextViewCompat.setTextAppearance(summary, R.style.CloudTextBodyXS);
            int color = ContextCompat.getColor(getContext(), R.color.cloudkit_color_label_secondary);
            title.setTextColor(color);
            summary.setTextColor(color);
        }
    }

    @Override
    public final void onTabReselected(Tab tab) {
    }
}
