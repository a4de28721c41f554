/*
 * Header block with an icon, a title and an optional summary, inflated into this vertical layout.
 * The constructor fills in a default icon and title that the setters can replace, and setSummary
 * shows the summary only when it has text.
 */
package com.heytap.cloudkit.libpay.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.heytap.cloudkit.libpay.R;

public class CloudPayTitleLayout extends LinearLayoutCompat {

    @NonNull
    public final ImageView icon;
    @NonNull
    public final TextView title;
    @NonNull
    public final TextView summary;

    public CloudPayTitleLayout(@NonNull Context context) {
        this(context, null);
    }

    public CloudPayTitleLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CloudPayTitleLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Children of the inflated layout are stacked vertically.
        setOrientation(LinearLayoutCompat.VERTICAL);

        inflate(context, R.layout.cloudkit_layout_pay_title, this);

        icon = findViewById(android.R.id.icon);
        icon.setImageResource(R.drawable.cloudkit_heytap_cloud);
        title = findViewById(android.R.id.title);
        title.setText(R.string.cloudkit_upgrade_cloud_space);
        summary = findViewById(android.R.id.summary);
    }

    public void setIcon(int icon) {
        this.icon.setImageResource(icon);
    }

    public void setTitle(CharSequence title) {
        this.title.setText(title);
    }

    public void setSummary(CharSequence summary) {
        // Empty or null input hides the summary but leaves its old text in place; a later
        // non-empty call sets new text and shows the summary again.
        if (TextUtils.isEmpty(summary)) {
            this.summary.setVisibility(GONE);
        } else {
            this.summary.setText(summary);
            this.summary.setVisibility(VISIBLE);
        }
    }
}
