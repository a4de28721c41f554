/*
 * Shows a horizontally scrolling row of tabs inside a single horizontal LinearLayoutCompat and
 * rebuilds the upgrade dialog's package cards when a tab is picked. A click first moves the
 * selected state from the old tab to the clicked one through SelectableItem.updateState. It then
 * casts the listener to UpgradeDialog and reads the current upgrade-space response from that
 * dialog's view model. Next it takes the package list at the tab's position in the container and
 * fills the dialog's content view with one card per package. Finally it resets the content view's
 * selection and clicks its first card. Every tab must be a SelectableItem, and any listener must
 * be an UpgradeDialog.
 */
package com.heytap.cloudkit.libpay.widget;

import a4.SelectableItem;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.heytap.cloudkit.libpay.R;
import com.heytap.cloudkit.libpay.upgrade.http.response.CloudUpgradeSpaceResponse;

import java.util.List;

import u3.DensityUtil;

import y3.UpgradeDialog;

/**
 * 规格切换View
 */

public class CloudUpgradeTabLayout extends HorizontalScrollView implements View.OnClickListener {
    /**
     * Sole child of the scroll view; a tab's position in it is used as the index into the
     * response's package list.
     */
    public final LinearLayoutCompat tabContainer;
    /**
     * Tab that is currently selected, compared by reference; null until the first click.
     */
    public View selectedTab;
    /**
     * When null, clicks only change tab state and no cards are built.
     */
    public TabItemClickListener tabItemClickListener;


    public CloudUpgradeTabLayout(Context context, AttributeSet attrs) {

        super(context, attrs);
        tabContainer = new LinearLayoutCompat(getContext());
        tabContainer.setOrientation(LinearLayoutCompat.HORIZONTAL);
        // The divider appears only between tabs and never before the first or after the last.
        tabContainer.setDividerDrawable(getContext().getDrawable(R.drawable.cloudkit_divider_8dp));
        tabContainer.setShowDividers(LinearLayoutCompat.SHOW_DIVIDER_MIDDLE);

        // HorizontalScrollView accepts a single direct child, so any existing child is removed
        // before the container is added.
        removeAllViews();
        addView(tabContainer);
    }

    @Override
    public final void onClick(View v) {
        // Clicking the tab that is already selected does nothing, so the cards are not rebuilt.
        if (v == selectedTab) {
            return;
        }
        // The first selection calls updateState with the second flag false; later switches pass
        // true to both the new and the previous tab.
        if (selectedTab == null) {
            SelectableItem child = (SelectableItem) v;
            child.updateState(true, false);
        } else {
            SelectableItem viewCurrent = (SelectableItem) v;
            viewCurrent.updateState(true, true);
            SelectableItem viewPrevious = (SelectableItem) selectedTab;
            viewPrevious.updateState(false, true);
        }
        selectedTab = v;
        if (tabItemClickListener != null) {
            int currentIndex = tabContainer.indexOfChild(v);
            UpgradeDialog dialog = (UpgradeDialog) tabItemClickListener;
            CloudUpgradeSpaceResponse response = dialog.viewModel.upgradeSpaceData.getValue();
            if (response != null) {
                List<CloudUpgradeSpaceResponse.SpacePackageList> spacePackageList = response.getSpacePackageInfo()
                        .getSpacePackageList();
                if (spacePackageList != null && !spacePackageList.isEmpty()) {
                    // The package list needs at least as many entries as there are tabs, because
                    // the tab index is used directly with get.
                    CloudUpgradeSpaceResponse.SpacePackageList packageList = spacePackageList.get(currentIndex);
                    if (packageList != null) {
                        // Rebuild the package cards of the selected tab
                        CloudUpgradeContentView contentView = dialog.contentView;
                        contentView.removeAllViews();
                        LayoutInflater inflater = LayoutInflater.from(contentView.getContext());
                        contentView.packageInfoList = packageList.getSpacePackageInfoList();
                        // Card width depends on how many packages there are: three or more give
                        // 148dp, while one or two give 152dp.
                        int itemWidth = contentView.packageInfoList.size() > 2
                                ? DensityUtil.dip2px(contentView.getContext(), 148)
                                : DensityUtil.dip2px(contentView.getContext(), 152);
                        int horizontalPadding = DensityUtil.dip2px(contentView.getContext(), 24);
                        contentView.setPadding(horizontalPadding, 0, horizontalPadding, 0);
                        for (int index = 0; index < contentView.packageInfoList.size(); index++) {
                            CloudUpgradeSpaceResponse.SpacePackageInfoList packageItem = contentView.packageInfoList
                                    .get(index);
                            View itemView = inflater.inflate(R.layout.cloudkit_upgrade_item_content, contentView,
                                    false);
                            // Every card is inflated from the same layout, so each one gets a
                            // freshly generated id to keep ids unique within the content view.
                            itemView.setId(View.generateViewId());
                            TextView titleView = (TextView) itemView.findViewById(R.id.tv_content_title);
                            TextView unitView = (TextView) itemView.findViewById(R.id.tv_content_unit);
                            TextView realAmountView = (TextView) itemView.findViewById(R.id.tv_content_real_amount);
                            TextView originAmountView = (TextView) itemView
                                    .findViewById(R.id.tv_content_origin_amount);
                            TextView descView = (TextView) itemView.findViewById(R.id.tv_content_desc);
                            descView.setTextColor(contentView.highlightColor);
                            TextView markView = (TextView) itemView.findViewById(R.id.tv_content_mark);
                            // Strikes through the original price so it reads as the pre-discount
                            // amount.
                            originAmountView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                            CloudUpgradeSpaceResponse.PackageInfo packageInfo = packageItem.getPackageInfo();
                            titleView.setText(packageInfo.getPackageDescribe().getHeadTitle());
                            unitView.setText(packageInfo.getCurrencySymbol());
                            CloudUpgradeSpaceResponse.CornerMarkInfo cornerMarkInfo = packageItem.getCornerMarkInfo();
                            if (cornerMarkInfo != null && cornerMarkInfo.isShowCornerMark()) {
                                markView.setVisibility(View.VISIBLE);
                                markView.setText(cornerMarkInfo.getCornerMarkName());
                            } else {
                                markView.setVisibility(View.GONE);
                                markView.setText("");
                            }
                            // The discount amount is stored in hundredths, so 1990 becomes 19.9
                            // and is shown as "19.90".
                            String amount = String.format("%.2f",
                                    Float.valueOf(packageItem.getDiscountAmount() * 1.0F / 100.0F));
                            realAmountView.setText(amount);
                            // Shrink the price text when the amount is long
                            if (amount.length() >= 5) {
                                int amountTextSize = DensityUtil.dip2px(contentView.getContext(), 22);
                                int unitTextSize = DensityUtil.dip2px(contentView.getContext(), 10);
                                realAmountView.setTextSize(TypedValue.COMPLEX_UNIT_PX, amountTextSize);
                                unitView.setTextSize(TypedValue.COMPLEX_UNIT_PX, unitTextSize);
                            }
                            // The original-price line, taken from the package remark, is shown
                            // only for discounted packages.
                            if (packageItem.isHasDiscount()) {
                                originAmountView.setVisibility(View.VISIBLE);
                                originAmountView.setText(packageInfo.getRemark());
                            } else {
                                originAmountView.setVisibility(View.GONE);
                            }
                            CloudUpgradeSpaceResponse.IdentityRightsInfo identityRightsInfo = packageItem
                                    .getIdentityRightsInfo();
                            if (identityRightsInfo != null && identityRightsInfo.isHasIdentityRights()) {
                                descView.setText(identityRightsInfo.getIdentityRightsRemark());
                                descView.setVisibility(View.VISIBLE);
                            } else {
                                // INVISIBLE rather than GONE keeps the description's space in the
                                // card when there is no rights text.
                                descView.setVisibility(View.INVISIBLE);
                            }
                            View selectedBg = itemView.findViewById(R.id.v_selected_bg);
                            int cornerRadius = DensityUtil.dip2px(contentView.getContext(), 8);
                            // Selection border: 8dp corners, a stroke in the content view's
                            // highlight colour and width, and a transparent fill.
                            GradientDrawable background = new GradientDrawable();
                            background.setCornerRadius(cornerRadius);
                            background.setStroke(contentView.strokeWidth, contentView.highlightColor);
                            background.setColor(Color.TRANSPARENT);
                            selectedBg.setBackground(background);
                            // Each card gets the computed fixed width and fills the content view's
                            // height.
                            contentView.addView(itemView, itemWidth, ViewGroup.LayoutParams.MATCH_PARENT);
                            itemView.setOnClickListener(contentView);
                        }
                        // The selection is cleared and marked as first so the click below behaves
                        // as the first pick in the new card set.
                        contentView.selectedItem = null;
                        contentView.isFirstSelect = true;
                        // Clicking the first card selects it, so at least one package is expected
                        // in the list here.
                        contentView.getChildAt(0).callOnClick();
                    }
                }
            }
        }
    }

    public void setOnTabItemClickListener(TabItemClickListener l) {
        this.tabItemClickListener = l;
    }

    /**
     * Declares no methods; onClick casts it to UpgradeDialog.
     */
    public interface TabItemClickListener {
    }
}
