/*
 * Lays out space-package cards in a row and handles selecting one. onClick fades the old card's
 * selected background out and the new one in, and blocks further clicks until the fade-in ends.
 * When a listener is set, onClick casts it to UpgradeDialog and writes the chosen package,
 * subtitle, price, discount and pay-button text straight into that dialog's fields and views. The
 * child index of the clicked card picks the entry in spacePackages, so the children must be in the
 * same order as that list. selectionReady starts false and is set true here only at the end of a
 * fade-in, so the caller must set it before the first click is accepted.
 */
package com.heytap.cloudkit.libpay.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.PathInterpolator;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.heytap.cloudkit.libpay.R;
import com.heytap.cloudkit.libpay.upgrade.http.response.CloudUpgradeSpaceResponse;

import java.util.List;

import utils.DensityUtil;

import dialog.UpgradeDialog;

public class CloudUpgradeContentView extends LinearLayoutCompat implements View.OnClickListener {
    /**
     * One interpolator is shared by both the fade-out and the fade-in of the selection
     * backgrounds.
     */
    public final PathInterpolator interpolator = new PathInterpolator(0.33f, 0, 0.67f, 1);
    public final int dividerSpacing;
    public int themeColor;
    public List<CloudUpgradeSpaceResponse.SpacePackageInfoList> spacePackages;
    public UpgradeContentSelectedListener listener;
    public View selectedView;
    public boolean selectionReady;

    public CloudUpgradeContentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CloudUpgradeContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, 0);
        setOrientation(HORIZONTAL);
        setDividerDrawable(getContext().getDrawable(R.drawable.cloudkit_divider_8dp));
        setShowDividers(SHOW_DIVIDER_MIDDLE);
        // The value is converted from 2 dp to pixels once, at construction.
        dividerSpacing = DensityUtil.dpToPx(getContext(), 2);
    }

    @Override
    public final void onClick(View v) {
        // Clicking the card that is already selected does nothing, and neither does any click made
        // while a cross-fade is still running.
        if (v == selectedView || !selectionReady) {
            return;
        }

        // With a previous selection, the old background fades out over 150 ms and the new one
        // fades in over 280 ms after a 150 ms delay, so the two never overlap; clicks are allowed
        // again only when the fade-in ends.
        if (selectedView != null) {
            selectionReady = false;
            View unselectedBackground = selectedView.findViewById(R.id.v_selected_bg);
            unselectedBackground.animate()
                    .alpha(0)
                    .setDuration(150)
                    .setInterpolator(interpolator)
                    .start();

            View selectedBackground = v.findViewById(R.id.v_selected_bg);
            selectedBackground.animate()
                    .alpha(1)
                    .setDuration(280)
                    .setInterpolator(interpolator)
                    .setStartDelay(150)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            selectionReady = true;
                        }
                    })
                    .start();
        } else {
            // On the first selection there is nothing to fade out, so the new background is shown
            // at once and selectionReady is left as it was.
            v.findViewById(R.id.v_selected_bg).setAlpha(1);
        }

        if (listener != null) {
            int position = this.indexOfChild(v);
            // The listener interface declares no methods, and this cast requires the listener to
            // be an UpgradeDialog; any other implementation throws ClassCastException here.
            UpgradeDialog dialog = (UpgradeDialog) this.listener;
            // Dividers are drawn by the layout rather than added as children, so child index i
            // maps directly to spacePackages entry i.
            CloudUpgradeSpaceResponse.SpacePackageInfoList info = spacePackages.get(position);
            dialog.selectedPackage = info;

            String subTitle = "";
            CloudUpgradeSpaceResponse.PackageInfo packageInfo = info.getPackageInfo();
            if (packageInfo != null) {
                CloudUpgradeSpaceResponse.PackageDescribe packageDescribe = packageInfo.getPackageDescribe();
                if (packageDescribe != null) {
                    subTitle = packageDescribe.getSubTitle();
                }
            }
            // the "cancelautopay" link text becomes a clickable span
            if (!TextUtils.isEmpty(subTitle) && subTitle.contains("<a class=\"cancelautopay\">")) {
                // Example: "Renew <a class=\"cancelautopay\">Cancel</a> now" becomes "Renew
                // <Cancel> now", giving linkText "Cancel", plain text "Renew Cancel now" and a
                // span from 6 to 12; a subtitle without the marker leaves subTitleView unchanged.
                String marked = subTitle.replace("<a class=\"cancelautopay\">", "<").replace("</a>", ">");
                String linkText = marked.substring(marked.indexOf("<") + 1, marked.indexOf(">"));
                String plainText = marked.replace("<", "").replace(">", "");
                int start = plainText.indexOf(linkText);
                int end = linkText.length() + start;
                SpannableString spannable = new SpannableString(plainText);
                spannable.setSpan(new UpgradeDialog.ClickSpan(dialog.themeColor, dialog, 0), start, end,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                dialog.subTitleView.setText(spannable);
            }

            String currencySymbol = dialog.selectedPackage.getPackageInfo().getCurrencySymbol();
            int discountAmount = dialog.selectedPackage.getDiscountAmount();
            dialog.currencySymbolView.setText(currencySymbol);
            // Amounts are in hundredths, so a discountAmount of 1299 is shown as 12.99.
            dialog.priceView.setText(String.format("%.2f", discountAmount * 1.0F / 100.0F));

            // The remark is read as the original price: the currency symbol is removed and the
            // rest is parsed, so "$15.00" gives 1500; text that is not a number leaves
            // originalPrice at 0.
            String remark = dialog.selectedPackage.getPackageInfo().getRemark().replace(currencySymbol, "").trim();
            int originalPrice = 0;
            try {
                originalPrice = (int) (Double.parseDouble(remark) * 100.0);
            } catch (NumberFormatException ignored) {
            }
            // The discount line shows only when the package reports a discount and the remark
            // parsed to a positive price; the saving is originalPrice minus discountAmount, for
            // example 1500 - 1299 = 201, shown as 2.01.
            if (dialog.selectedPackage.isHasDiscount() && originalPrice > 0) {
                dialog.discountView.setVisibility(VISIBLE);
                String haveDiscount = dialog.pageConfig.getCloudkitHaveDiscount();
                // A configured text takes priority over the string resource; in both cases "{0}"
                // and every "/" are removed, and "{1}" is replaced by the currency symbol and the
                // saving.
                String discountText = (TextUtils.isEmpty(haveDiscount)
                        ? dialog.getString(R.string.cloudkit_upgrade_has_discount, currencySymbol,
                        (originalPrice - discountAmount) * 1.0F / 100.0F) : haveDiscount)
                        .replace("{0}", "").replace("/", "")
                        .replace("{1}",
                        String.format("%s%.2f", currencySymbol, (originalPrice - discountAmount) * 1.0F / 100.0F));
                dialog.discountView.setText(discountText);
            } else {
                dialog.discountView.setVisibility(GONE);
            }

            // The pay button falls back to the resource string when the page config gives a null
            // or empty text.
            String payButtonText = dialog.pageConfig.getCloudkitPayButton();
            dialog.payButton.setText(TextUtils.isEmpty(payButtonText)
                    ? dialog.getString(R.string.cloudkit_upgrade_pay) : payButtonText);
        }
        // selectedView is updated even when no listener is set, so the next click fades out from
        // this card.
        this.selectedView = v;
    }

    public void setThemeColor(int themeColor) {
        this.themeColor = themeColor;
    }

    public void setUpgradeContentSelectedListener(UpgradeContentSelectedListener listener) {
        this.listener = listener;
    }

    public interface UpgradeContentSelectedListener {
    }
}
