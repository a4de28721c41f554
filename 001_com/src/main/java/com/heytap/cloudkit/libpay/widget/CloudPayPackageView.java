/*
 * Shows one purchasable package as a checkable card. The constructor inflates a layout into this
 * view and keeps references to its background container and text views. The setters push text into
 * those views, and setQuota chooses one of four colour schemes from the quota value. The checked
 * state lives in the checked field and is copied onto the container and its direct children as the
 * selected state, so the selector drawables and colour state lists set by setQuota show the
 * checked look. Callers can also read and write the public view fields directly.
 */
package com.heytap.cloudkit.libpay.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;

import com.heytap.cloudkit.libpay.R;

/**
 * Implements Checkable so callers can drive the card through that interface; isChecked and toggle
 * both go through the checked field.
 */
public class CloudPayPackageView extends ConstraintLayout implements Checkable {

    @NonNull
    public final ViewGroup container;
    @NonNull
    public final TextView title;
    @NonNull
    public final TextView symbol;
    @NonNull
    public final TextView price;
    @NonNull
    public final TextView summary;
    @NonNull
    public final TextView assignment;
    @NonNull
    public final TextView label;

    public CloudPayPackageView(@NonNull Context context) {
        this(context, null);
    }

    public CloudPayPackageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CloudPayPackageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public CloudPayPackageView(
            Context context,
            @Nullable AttributeSet attrs,
            int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, 0);

        inflate(context, R.layout.cloudkit_view_pay_package, this);

        // The inflated layout must contain every id looked up here, including the framework ids
        // mask, title and summary, because the fields are final and marked non-null while
        // findViewById returns null for a missing id.
        container = findViewById(android.R.id.mask);
        title = findViewById(android.R.id.title);
        symbol = findViewById(R.id.symbol);
        price = findViewById(R.id.price);
        summary = findViewById(android.R.id.summary);
        assignment = findViewById(R.id.assignment);
        label = findViewById(R.id.label);
    }

    public void setTitle(CharSequence title) {
        this.title.setText(title);
    }

    public void setLabel(CharSequence label) {
        this.label.setText(label);
        // An empty or null label makes the badge GONE, which removes it from layout so
        // neighbouring views can take its space.
        this.label.setVisibility(TextUtils.isEmpty(label) ? GONE : VISIBLE);
    }

    public void setPrice(String price) {
        this.price.setText(price);
    }

    public void setSummary(CharSequence summary) {
        this.summary.setText(summary);
    }

    public void setAssignment(CharSequence label) {
        this.assignment.setText(label);
        // Unlike the label, an empty assignment becomes INVISIBLE and keeps its space, so the
        // card's size and alignment stay the same whether or not text is present.
        this.assignment.setVisibility(TextUtils.isEmpty(label) ? INVISIBLE : VISIBLE);
    }

    /**
     * Quota is matched exactly against 200, 500 and 2048 times 2^30, and any other value,
     * including 0 or a near miss, falls to the default scheme; for example 500 << 30 is
     * 536,870,912,000 and selects the 500 resources.
     */
    public void setQuota(long quota) {
        // The long cast before the shift matters: as an int, 200 << 30 would overflow to a wrong
        // value and a long quota would never match it.
        if (quota == ((long) 200 << 30)) {
            container.setBackgroundResource(R.drawable.cloudkit_pay_package_bg_selector_200);
            // Title, price and symbol share the title colour selector, while summary and
            // assignment share the summary selector; these are state lists, so the selected state
            // set by setChecked picks the final colour.
            title.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.cloudkit_pay_package_title_text_color_selector_200));
            price.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.cloudkit_pay_package_title_text_color_selector_200));
            symbol.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.cloudkit_pay_package_title_text_color_selector_200));
            summary.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.cloudkit_pay_package_summary_text_color_selector_200));
            assignment.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.cloudkit_pay_package_summary_text_color_selector_200));

        } else if (quota == ((long) 500 << 30)) {
            container.setBackgroundResource(R.drawable.cloudkit_pay_package_bg_selector_500);
            title.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.cloudkit_pay_package_title_text_color_selector_500));
            price.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.cloudkit_pay_package_title_text_color_selector_500));
            symbol.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.cloudkit_pay_package_title_text_color_selector_500));

            summary.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.cloudkit_pay_package_summary_text_color_selector_500));
            assignment.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.cloudkit_pay_package_summary_text_color_selector_500));
        } else if (quota == ((long) 2048 << 30)) {
            container.setBackgroundResource(R.drawable.cloudkit_pay_package_bg_selector_2048);
            title.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.cloudkit_pay_package_title_text_color_selector_2048));
            price.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.cloudkit_pay_package_title_text_color_selector_2048));
            symbol.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.cloudkit_pay_package_title_text_color_selector_2048));

            summary.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.cloudkit_pay_package_summary_text_color_selector_2048));
            assignment.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.cloudkit_pay_package_summary_text_color_selector_2048));
        } else {
            // Every unmatched quota uses the resources with the 50 suffix.
            container.setBackgroundResource(R.drawable.cloudkit_pay_package_bg_selector_50);
            title.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.cloudkit_pay_package_title_text_color_selector_50));
            price.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.cloudkit_pay_package_title_text_color_selector_50));
            symbol.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.cloudkit_pay_package_title_text_color_selector_50));

            summary.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.cloudkit_pay_package_summary_text_color_selector_50));
            assignment.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.cloudkit_pay_package_summary_text_color_selector_50));
        }
    }

    /**
     * This field is public and mutable; writing it directly skips the selected-state and
     * text-appearance updates done by setChecked, so isChecked and the visuals can then disagree.
     */
    public boolean checked;

    @Override
    public final boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        // Selected state goes to the container and each of its direct children, not to nested
        // views, so only views placed directly in the container follow the checked state.
        container.setSelected(checked);
        int length = container.getChildCount();
        for (int i = 0; i < length; i++) {
            View child = container.getChildAt(i);
            child.setSelected(checked);
            // The text-appearance swap runs only when summary or assignment is a direct child of
            // the container; if both are, both styles are applied twice in one call with the same
            // result.
            if (child == summary || child == assignment) {
                if (checked) {
                    TextViewCompat.setTextAppearance(summary, R.style.CloudTextAppearanceTag);
                    TextViewCompat.setTextAppearance(assignment, R.style.CloudTextAppearanceTag);
                } else {
                    TextViewCompat.setTextAppearance(summary, R.style.CloudTextAppearanceCaption);
                    TextViewCompat.setTextAppearance(assignment, R.style.CloudTextAppearanceCaption);
                }
            }
        }
    }

    @Override
    public final void toggle() {
        // Flipping through setChecked keeps the visuals in step with the field.
        setChecked(!isChecked());
    }
}
