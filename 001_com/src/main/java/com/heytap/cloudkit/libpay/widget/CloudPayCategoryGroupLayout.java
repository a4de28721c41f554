/*
 * Shows one storage-plan category: a tab strip whose tabs carry a ProductVO, two selectable
 * package cards, a cancel-autopay line, a convert line and a list of description rows. Selecting a
 * tab calls bindProducts, which fills the month and year cards from that tab's product list and
 * preselects the first product. Tapping a card rechecks the pair and reads back the ProductInfo
 * that bindPackageView stored as the card's tag. Both paths report the chosen product to
 * productSelectListener, which is cast to RecommendedPanelFragment, so a listener set here has to
 * be that fragment. The cancel and convert lines turn server text into tappable spans that open
 * dialogs built from cancelTips and convertTips.
 */
package com.heytap.cloudkit.libpay.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.text.HtmlCompat;

import com.google.android.material.tabs.TabLayout;
import com.heytap.cloudkit.libpay.R;
import com.heytap.cloudkit.libpay.coui.core.CloudCardListSelectedItemLinearLayout;
import com.heytap.cloudkit.libpay.coui.core.CloudLinkSpan;
import com.heytap.cloudkit.libpay.coui.core.LinkTouchMethod;
import com.heytap.cloudkit.libpay.coui.core.QuickClickListener;
import com.heytap.cloudkit.libpay.coui.dialog.CloudAlertDialogBuilder;
import com.heytap.cloudkit.libpay.upgrade.http.response.SpaceProductBaseInfo;
import com.heytap.cloudkit.libpay.upgrade.ui.RecommendedPanelFragment;

import java.util.List;

/**
 * <p>**功能说明：**套餐分组布局</p>
 */
public class CloudPayCategoryGroupLayout extends CloudCardListSelectedItemLinearLayout
        implements TabLayout.OnTabSelectedListener {

    /**
     * Declares no methods; every callback on the listener goes through a cast to
     * RecommendedPanelFragment, not through this interface.
     */
    public interface ProductSelectListener {
    }

    /**
     * Each tab's tag is expected to hold a SpaceProductBaseInfo.ProductVO, which onTabSelected
     * reads to rebind the cards.
     */
    public final CloudPayTabLayout tabLayout;

    public final ViewGroup singlePackageLayout;
    public final TextView packageNameView;
    public final TextView moreView;
    public final LinearLayoutCompat descriptionLayout;

    public final ViewGroup morePackageLayout;
    public final CloudPayPackageView monthView;
    public final CloudPayPackageView yearView;
    public final TextView convertView, cancelView;

    @Nullable
    public ProductSelectListener productSelectListener;
    /**
     * Read only when a link is tapped, not when the text is built, so they may be assigned after
     * the set...Message calls; a null value makes that tap do nothing.
     */
    public SpaceProductBaseInfo.TipsVO cancelTips, convertTips;

    public long showQuota;

    public CloudPayCategoryGroupLayout(@NonNull Context context) {
        this(context, null);
    }


    public CloudPayCategoryGroupLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CloudPayCategoryGroupLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);

        // Inflates the children into this layout, so every findViewById below depends on this call
        // running first.
        View.inflate(context, R.layout.cloudkit_layout_pay_category_group, this);

        singlePackageLayout = findViewById(R.id.single_package_layout);
        packageNameView = findViewById(R.id.tv_package_name);
        moreView = findViewById(R.id.tv_package_more);
        descriptionLayout = findViewById(R.id.ll_package_description);

        morePackageLayout = findViewById(R.id.more_package_layout);
        tabLayout = findViewById(R.id.tab_layout);
        // Registering this layout as the listener makes a tab selection rebind the cards through
        // onTabSelected.
        tabLayout.addOnTabSelectedListener(this);
        monthView = findViewById(R.id.month);
        // Both cards share one handler, which tells them apart by comparing the clicked view with
        // each field.
        monthView.setOnClickListener(this::onPackageClick);
        yearView = findViewById(R.id.year);
        yearView.setOnClickListener(this::onPackageClick);

        cancelView = findViewById(R.id.tv_package_cancel);
        // Link spans only receive taps when the TextView has a movement method; the cancel line
        // uses LinkTouchMethod while the convert line below uses the platform LinkMovementMethod.
        cancelView.setMovementMethod(new LinkTouchMethod());
        // A transparent highlight stops a pressed link from painting a colored background behind
        // its text.
        cancelView.setHighlightColor(Color.TRANSPARENT);
        convertView = findViewById(R.id.tv_package_convert);
        convertView.setHighlightColor(Color.TRANSPARENT);
        convertView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Gives the two cards radio-button behavior: exactly the clicked card ends up checked. The
     * product comes from the view's tag, so the view must have been bound by bindPackageView
     * first.
     */
    public void onPackageClick(View view) {
        monthView.setChecked(view == this.monthView);
        yearView.setChecked(view == this.yearView);
        SpaceProductBaseInfo.ProductInfo productInfo = (SpaceProductBaseInfo.ProductInfo) view.getTag();
        // Both cards are given the quota of the selected product, not of their own product.
        monthView.setQuota(productInfo.getQuota());
        yearView.setQuota(productInfo.getQuota());
        if (productSelectListener != null) {
            ((RecommendedPanelFragment) productSelectListener).updateProduct(productInfo);
        }
    }


    /**
     * Fills one card from a product, or hides it when the product is null. Storing the product as
     * the tag is what lets onPackageClick recover it later. getProductDescribe() is dereferenced
     * without a check, so a non-null product needs a describe object.
     */
    public final void bindPackageView(CloudPayPackageView payPackageView, SpaceProductBaseInfo.ProductInfo productInfo,
            boolean checked) {
        if (productInfo == null) {
            payPackageView.setVisibility(GONE);
            return;
        }
        payPackageView.setTag(productInfo);
        payPackageView.setTitle(productInfo.getProductDescribe().getHead());
        payPackageView.setSummary(productInfo.getProductDescribe().getBottom());
        payPackageView.setAssignment(productInfo.getProductDescribe().getExtraBottom());
        payPackageView.setPrice(productInfo.getDisplayPayPrice(getContext()));
        // The corner label shows only when the product has a discount and its activity info
        // carries a corner mark flagged to be shown; a discounted product with no corner mark info
        // gets no label.
        if (productInfo.getHasDiscount()
                && productInfo.getProductActivityInfo().getCornerMarkInfo() != null
                && productInfo.getProductActivityInfo().getCornerMarkInfo().getShowCornerMark()) {
            payPackageView.setLabel(
                    productInfo.getProductActivityInfo().getCornerMarkInfo().getCornerMarkName());
        } else {
            // Clearing the label matters because the same card is rebound on every tab change and
            // would otherwise keep the previous product's label.
            payPackageView.setLabel(null);
        }
        payPackageView.setChecked(checked);
        payPackageView.setQuota(productInfo.getQuota());
        payPackageView.setVisibility(VISIBLE);

    }

    /**
     * Only the first two products are shown: index 0 goes to monthView, checked, and index 1 to
     * yearView, unchecked. For a list of three, the third is never displayed. An empty list hides
     * both cards and reports nothing to the listener.
     */
    public final void bindProducts(List<SpaceProductBaseInfo.ProductInfo> productInfos) {
        if (productInfos.isEmpty()) {
            bindPackageView(monthView, null, false);
            bindPackageView(yearView, null, false);
            return;
        }
        if (productSelectListener != null) {
            SpaceProductBaseInfo.ProductInfo productInfo = productInfos.get(0);
            ((RecommendedPanelFragment) productSelectListener).updateProduct(productInfo);
        }
        bindPackageView(monthView, productInfos.get(0), true);
        if (productInfos.size() == 1) {
            // With one product, the month card is widened to the max-width dimension and the year
            // card is hidden.
            ViewGroup.LayoutParams layoutParams = monthView.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.width = getContext().getResources().getDimensionPixelSize(
                        R.dimen.cloudkit_pay_package_max_width);
                monthView.setLayoutParams(layoutParams);
            }
            bindPackageView(yearView, null, false);
        } else {
            ViewGroup.LayoutParams layoutParams = monthView.getLayoutParams();
            if (layoutParams != null) {
                // Resets the width to WRAP_CONTENT, undoing any widening left by an earlier
                // single-product binding of the same card.
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                monthView.setLayoutParams(layoutParams);
            }
            bindPackageView(yearView, productInfos.get(1), false);
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // A tab without a ProductVO tag is ignored, leaving the cards and benefits as they were.
        SpaceProductBaseInfo.ProductVO productVO = (SpaceProductBaseInfo.ProductVO) tab.getTag();
        if (productVO != null) {
            bindProducts(productVO.getProductInfoList());
            if (productSelectListener != null) {
                ((RecommendedPanelFragment) productSelectListener).updateBenefits(productVO);
            }
        }
    }

    /**
     * Unselecting needs no action, and reselecting the current tab does not rebind the cards.
     */
    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    public void setProductSelectChangedListener(@Nullable ProductSelectListener l) {
        this.productSelectListener = l;
    }

    public void setShowQuota(long quota) {
        this.showQuota = quota;
    }


    /**
     * Builds the convert line as the server title followed by a tappable info icon, or hides the
     * line when the title is empty.
     */
    public void setPackageConvertMessage(SpaceProductBaseInfo.ProductInfo productInfo) {
        String convertTitle = productInfo.getProductDescribe().getConvertTitle();
        if (TextUtils.isEmpty(convertTitle)) {
            convertView.setVisibility(GONE);
        } else {
            SpannableStringBuilder content = new SpannableStringBuilder(convertTitle);
            content.append("  ");
            // Two spaces are appended and the span starts one past the title, so the first space
            // is a gap and only the second is replaced. For the title "abc", the content is "abc
            // " of length 5 and the icon covers index 4 to 5.
            int start = convertTitle.length() + 1;
            int end = content.length();
            content.setSpan(
                    new ImageSpan(getContext(), R.drawable.cloudkit_ic_info),
                    start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The link span covers the same one-character range as the icon, so tapping the icon
            // opens the dialog.
            content.setSpan(
                    new CloudLinkSpan(getContext(), new QuickClickListener() {
                        @Override
                        public void onQuickClick(View v) {
                            if (convertTips != null) {
                                CloudAlertDialogBuilder dialogBuilder = new CloudAlertDialogBuilder(getContext());
                                dialogBuilder.applyTitle(convertTips.getTitle());
                                // Convert tips are rendered as compact HTML, unlike the cancel
                                // tips, which are shown as plain text.
                                dialogBuilder.applyMessage(
                                        HtmlCompat.fromHtml(convertTips.getContent(),
                                                HtmlCompat.FROM_HTML_MODE_COMPACT));
                                dialogBuilder.applyPositiveButton(
                                        dialogBuilder.getContext().getString(R.string.cloudkit_knew),
                                        null);
                                dialogBuilder.show();
                            }
                        }
                    }),
                    start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            convertView.setText(content);
            convertView.setVisibility(VISIBLE);
        }
    }

    /**
     * Shows the cancel line and turns the text wrapped in the cancelautopay anchor into a link
     * that opens the cancel tips dialog. An empty title is set as is and hidden by the final
     * visibility check.
     */
    public void setPackageCancelMessage(SpaceProductBaseInfo.ProductInfo productInfo) {
        String cancelTitle = productInfo.getProductDescribe().getSubTitle();
        if (TextUtils.isEmpty(cancelTitle)) {
            cancelView.setText(cancelTitle);
        } else {
            // 将 cancelautopay 标记包裹的文字设为可点击的链接
            if (cancelTitle.contains("<a class=\"cancelautopay\">")) {
                // The anchor is first reduced to angle brackets so the link text can be cut out.
                // For example, Cancel <a class="cancelautopay">here</a> now becomes "Cancel <here>
                // now", clickText is "here", and the cleaned text "Cancel here now" gets the link
                // over indices 7 to 11.
                cancelTitle = cancelTitle.replace("<a class=\"cancelautopay\">", "<");
                // Replaces every closing anchor in the title, not only the one that follows the
                // cancelautopay marker.
                cancelTitle = cancelTitle.replace("</a>", ">");
                int indexStart = cancelTitle.indexOf("<") + 1;
                int indexEnd = cancelTitle.indexOf(">");
                String clickText = cancelTitle.substring(indexStart, indexEnd);
                cancelTitle = cancelTitle.replace("<", "");
                cancelTitle = cancelTitle.replace(">", "");
                SpannableStringBuilder spannableString = new SpannableStringBuilder(cancelTitle);
                // The link is placed at the first occurrence of clickText in the cleaned text, so
                // identical wording that appears earlier in the title receives the link instead.
                indexStart = cancelTitle.indexOf(clickText);
                indexEnd = indexStart + clickText.length();
                spannableString.setSpan(
                        new CloudLinkSpan(getContext(), new QuickClickListener() {
                            @Override
                            public void onQuickClick(View v) {
                                if (cancelTips != null) {
                                    CloudAlertDialogBuilder dialogBuilder = new CloudAlertDialogBuilder(getContext());
                                    dialogBuilder.applyTitle(cancelTips.getTitle());
                                    // The cancel tips content is passed as plain text, without
                                    // HTML parsing.
                                    dialogBuilder.applyMessage(cancelTips.getContent());
                                    dialogBuilder.applyPositiveButton(
                                            dialogBuilder.getContext().getString(R.string.cloudkit_knew),
                                            null);
                                    dialogBuilder.show();
                                }
                            }
                        }),
                        indexStart,
                        indexEnd,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                cancelView.setText(spannableString);
            } else {
                cancelView.setText(cancelTitle);
            }
        }
        // The check runs on the cleaned title, so a non-empty title stays visible whether or not
        // it contained a link.
        cancelView.setVisibility(TextUtils.isEmpty(cancelTitle) ? GONE : VISIBLE);
    }


    /**
     * Rebuilds the description rows, inflating one TextView for each string. A null or empty list
     * hides the block and leaves its old rows in place.
     */
    public void setPackageDescription(List<String> data) {
        if (data == null || data.isEmpty()) {
            descriptionLayout.setVisibility(GONE);
            return;
        }
        // Clearing first keeps repeated calls from stacking rows from earlier bindings.
        descriptionLayout.removeAllViews();
        for (int i = 0; i < data.size(); i++) {
            // Inflating with a null parent means the layout_ attributes on the row layout's root
            // are not applied, so each row takes the container's default layout params.
            TextView textView = (TextView) View.inflate(getContext(),
                    R.layout.cloudkit_view_pay_package_description, null);
            textView.setText(data.get(i));
            descriptionLayout.addView(textView);
        }
        descriptionLayout.setVisibility(VISIBLE);
    }

    public void setMorePackageVisibility(int packageVisibility) {
        moreView.setVisibility(packageVisibility);
    }

    public void setMorePackageClickListener(OnClickListener l) {
        moreView.setOnClickListener(l);
    }
}
