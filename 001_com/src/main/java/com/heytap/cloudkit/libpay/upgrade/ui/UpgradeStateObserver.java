/*
 * Turns each UpgradeState from the upgrade view model into the recommended panel's visible
 * content: Failed shows the panel's loading state, Loading and Message hide the list and fill the
 * empty-state view with a no-content animation, and ProductSelected shows the list. For
 * ProductSelected it fills the category layout with either a single package or tabs, refreshes
 * benefits from the first product, builds the identity benefits table and sends at most one
 * view-tracking event. All reads and writes go through the fragment's public views and its
 * payViewModel, so those must be set up before the observer first fires.
 */
package com.heytap.cloudkit.libpay.upgrade.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.heytap.cloudkit.libcommon.track.CloudTrackEvent;
import com.heytap.cloudkit.libcommon.track.CloudTrackManager;
import com.heytap.cloudkit.libpay.R;
import com.heytap.cloudkit.libpay.coui.core.CloudEmptyStateView;
import com.heytap.cloudkit.libpay.coui.core.NightModeUtil;
import com.heytap.cloudkit.libpay.upgrade.bean.UpgradeState;
import com.heytap.cloudkit.libpay.upgrade.http.response.CloudSpaceProductResponse;
import com.heytap.cloudkit.libpay.upgrade.http.response.SpaceProductBaseInfo;
import com.heytap.cloudkit.libpay.upgrade.track.UpgradeTrackUtils;
import com.heytap.cloudkit.libpay.widget.CloudPayCategoryGroupLayout;
import com.heytap.cloudkit.libpay.widget.CloudPayPackageBenefitsGroupLayout;
import com.heytap.cloudkit.libpay.widget.CloudPayTabLayout;
import com.oplus.anim.EffectiveAnimationView;

import java.util.HashMap;
import java.util.List;

/**
 * Renders each UpgradeState on the recommended panel: the empty view for Loading and Message, and
 * the list, tabs, benefits and a tracking event for ProductSelected.
 */
public final class UpgradeStateObserver implements Observer {
   /**
    * The panel whose views are updated; it also supplies payViewModel and, by its class, chooses
    * the tracking page.
    */
   public final RecommendedPanelFragment fragment;

   public UpgradeStateObserver(RecommendedPanelFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onChanged(Object value) {
      UpgradeState state = (UpgradeState) value;
      RecommendedPanelFragment panel = this.fragment;
      // The value is cast without a null check, so a null state matches no instanceof branch and
      // changes nothing.
      if (state instanceof UpgradeState.Failed) {
         panel.showLoadingState();
      } else if (state instanceof UpgradeState.Loading) {
         // The refresh button resets the state and asks the view model
         // to refresh.
         View.OnClickListener refreshListener = v -> {
            // While this observer is active, setValue dispatches at once, so setting Failed first
            // makes the panel show its loading state before refresh() starts.
            panel.payViewModel.stateLiveData.setValue(new UpgradeState.Failed());
            panel.payViewModel.refresh();
         };
         panel.listContainer.setVisibility(View.INVISIBLE);
         panel.emptyStateView.setVisibility(View.VISIBLE);
         CloudEmptyStateView emptyStateView = panel.emptyStateView;
         emptyStateView.loadingView.setVisibility(View.GONE);
         // Picks the night or day variant of the no-content animation from the current UI mode.
         boolean nightMode = NightModeUtil.isNightMode(emptyStateView.getContext());
         EffectiveAnimationView animationView = emptyStateView.errorView;
         if (nightMode) {
            animationView.setAnimation("cloudkit_no_content_night.json");
         } else {
            animationView.setAnimation("cloudkit_no_content.json");
         }
         animationView.setVisibility(View.VISIBLE);
         emptyStateView.setTitle(emptyStateView.getContext().getString(R.string.cloudkit_package_info_not_obtained_please_try_again_later));
         // The subtitle is cleared so text from an earlier Message does not remain under this
         // title.
         emptyStateView.setSubtitle(null);
         emptyStateView.setActionButton(emptyStateView.getContext().getString(R.string.cloudkit_click_refash), refreshListener);
      } else if (state instanceof UpgradeState.Message) {
         UpgradeState.Message message = (UpgradeState.Message) state;
         String title = message.key;
         panel.listContainer.setVisibility(View.INVISIBLE);
         panel.emptyStateView.setVisibility(View.VISIBLE);
         CloudEmptyStateView emptyStateView = panel.emptyStateView;
         emptyStateView.loadingView.setVisibility(View.GONE);
         boolean nightMode = NightModeUtil.isNightMode(emptyStateView.getContext());
         EffectiveAnimationView animationView = emptyStateView.errorView;
         if (nightMode) {
            animationView.setAnimation("cloudkit_no_content_night.json");
         } else {
            animationView.setAnimation("cloudkit_no_content.json");
         }
         animationView.setVisibility(View.VISIBLE);
         // Message carries its own title and subtitle, and the empty view shows no action button
         // for it.
         emptyStateView.setTitle(title);
         emptyStateView.setSubtitle(message.value);
         emptyStateView.setActionButton(null, null);
      } else if (state instanceof UpgradeState.ProductSelected) {
         UpgradeState.ProductSelected selected = (UpgradeState.ProductSelected) state;
         SpaceProductBaseInfo baseInfo = selected.baseInfo;
         // The state's timestamp is used as the quota that picks the selected product, both for
         // the tabs and for the cancel-flow tracking event.
         long showQuota = selected.timestamp;
         panel.listContainer.setVisibility(View.VISIBLE);
         panel.emptyStateView.setVisibility(View.GONE);
         panel.channelLayout.setPayInfo(baseInfo.getPayInfo());
         panel.categoryLayout.setShowQuota(showQuota);
         CloudPayCategoryGroupLayout categoryLayout = panel.categoryLayout;
         categoryLayout.cancelTips = baseInfo.getCancelTips();
         categoryLayout.convertTips = baseInfo.getConvertTips();
         List<SpaceProductBaseInfo.ProductVO> productList = baseInfo.getProductList();
         int size = productList.size();
         // The same 1 or 0 drives both the more-package visibility and the is_more tracking
         // property.
         int isMore = selected.trial ? 1 : 0;
         View tabContainer = categoryLayout.morePackageLayout;
         View singlePackageContainer = categoryLayout.singlePackageLayout;
         // Exactly one package fills the single-package view; zero or several take the tab branch,
         // where an empty list leaves no tabs.
         if (size == 1) {
            // A single package is shown directly, without tabs
            SpaceProductBaseInfo.ProductVO vo = productList.get(0);
            Context context = categoryLayout.getContext();
            String packageTitle = context.getString(R.string.cloudkit_two_placeholder, vo.getName(), vo.getProductPrivilege());
            categoryLayout.packageNameView.setText(packageTitle);
            // 0 and 8 are View.VISIBLE and View.GONE, so a trial state shows the more-package
            // entry and any other state hides it.
            categoryLayout.setMorePackageVisibility(isMore != 0 ? 0 : 8);
            categoryLayout.setPackageDescription(vo.getDesc());
            categoryLayout.bindProducts(vo.getProductInfoList());
            singlePackageContainer.setVisibility(View.VISIBLE);
            tabContainer.setVisibility(View.GONE);
         } else {
            // Reads the quota back from the category layout; the match decides which tab starts
            // selected and which product list is bound.
            SpaceProductBaseInfo.ProductVO selectedProductVO = baseInfo.getSelectedProductVO(categoryLayout.showQuota);
            CloudPayTabLayout tabLayout = categoryLayout.tabLayout;
            tabLayout.removeAllTabs();
            for (int i = 0; i < productList.size(); i++) {
               SpaceProductBaseInfo.ProductVO vo = productList.get(i);
               // Select the tab matching the selected quota, or the first tab when nothing is selected
               boolean isSelected = selectedProductVO != null ? vo.getQuota().equals(selectedProductVO.getQuota()) : i == 0;
               View tabView = LayoutInflater.from(tabLayout.getContext()).inflate(R.layout.cloudkit_view_pay_tab, null);
               ((TextView) tabView.findViewById(android.R.id.title)).setText(vo.getProductPrivilege());
               ((TextView) tabView.findViewById(android.R.id.summary)).setText(vo.getName());
               // Each tab keeps its ProductVO as tag, and the second argument selects it. Example:
               // quotas A, B, C with the selected quota B select the second tab; with no selected
               // product only the first tab is selected.
               tabLayout.addTab(tabLayout.newTab().setCustomView(tabView).setTag(vo), isSelected);
            }
            // When no product matches the quota, the tabs are built but no product list is bound
            // here.
            if (selectedProductVO != null) {
               categoryLayout.bindProducts(selectedProductVO.getProductInfoList());
            }
            singlePackageContainer.setVisibility(View.GONE);
            tabContainer.setVisibility(View.VISIBLE);
         }
         // The listener is cast to RecommendedPanelFragment, so another listener type would throw;
         // benefits come from the first product, not from the selected tab.
         if (categoryLayout.productSelectListener != null && !productList.isEmpty()) {
            CloudPayCategoryGroupLayout.ProductSelectListener listener = categoryLayout.productSelectListener;
            SpaceProductBaseInfo.ProductVO vo = productList.get(0);
            ((RecommendedPanelFragment) listener).updateBenefits(vo);
         }

         CloudPayPackageBenefitsGroupLayout benefitsLayout = panel.benefitsLayout;
         CloudSpaceProductResponse.IdentityDesc identityDesc = selected.identityDesc;
         // Without identity details the whole benefits block is hidden.
         if (identityDesc != null) {
            String title = identityDesc.getTitle();
            benefitsLayout.titleView.setText(title);
            String identity = identityDesc.getDescTitle().getIdentity();
            benefitsLayout.identityView.setText(identity);
            String space = identityDesc.getDescTitle().getSpace();
            benefitsLayout.spaceView.setText(space);
            String share = identityDesc.getDescTitle().getShare();
            benefitsLayout.shareView.setText(share);
            String recovery = identityDesc.getDescTitle().getRecovery();
            benefitsLayout.recoveryView.setText(recovery);
            String price = identityDesc.getDescTitle().getPrice();
            benefitsLayout.priceView.setText(price);
            CloudPayPackageBenefitsGroupLayout.IdentityAdapter adapter = new CloudPayPackageBenefitsGroupLayout.IdentityAdapter(identityDesc.getDescContent());
            // The scan below reads isSelected() from the adapter's list after selectSpace has run
            // on it.
            adapter.selectSpace(benefitsLayout.selectedIdentity);
            benefitsLayout.benefitsList.setAdapter(adapter);
            // Position of the first selected identity, or 0 when none is selected
            int selectedPosition = 0;
            // Linear scan for the first selected item. Example: flags false, true, false give 1;
            // no selected item or an empty list give 0.
            while (true) {
               List<CloudSpaceProductResponse.IdentityDescVO> items = adapter.identityList;
               if (selectedPosition >= items.size()) {
                  selectedPosition = 0;
                  break;
               }
               if (items.get(selectedPosition).isSelected()) {
                  break;
               }
               selectedPosition++;
            }
            // Scrolls only when an identity is set and the selected item is not already the first;
            // the offset is the benefits minimum-width dimension.
            if (!TextUtils.isEmpty(benefitsLayout.selectedIdentity) && selectedPosition != 0) {
               benefitsLayout.layoutManager.scrollToPositionWithOffset(selectedPosition,
                       benefitsLayout.getResources().getDimensionPixelSize(R.dimen.cloudkit_pay_package_benefits_min_width));
            }
            benefitsLayout.setVisibility(View.VISIBLE);
         } else {
            benefitsLayout.setVisibility(View.GONE);
         }

         // One event is sent per ProductSelected, except that a CancelUpgradeFragment sends none
         // when no product matches the quota.
         if (!(panel instanceof CancelUpgradeFragment)) {
            String fromEnter = panel.payViewModel.fromEnter;
            // Takes the first product's package list, so this branch needs a non-empty product
            // list; an empty one throws here.
            List<SpaceProductBaseInfo.ProductInfo> productInfoList = baseInfo.getProductList()
                    .get(0).getProductInfoList();
            CloudTrackEvent.Builder builder = new CloudTrackEvent.Builder("cloudkit_purchase", "purchase_page");
            HashMap properties = builder.properties;
            properties.put("type", "view");
            properties.put("event_result", "empty");
            // is_more follows the trial flag here, while the cancel flow below always reports 0;
            // is_free is fixed at 0.
            properties.put("is_more", isMore);
            properties.put("from_enter", fromEnter);
            properties.put("package_list", UpgradeTrackUtils.buildProductListJson(productInfoList));
            properties.put("is_free", 0);
            builder.addProperties(UpgradeTrackUtils.buildTrackParams());
            CloudTrackEvent event = new CloudTrackEvent(builder);
            CloudTrackManager.Holder.INSTANCE.trackEvent(event);
         } else {
            // The cancel flow tracks, on choose_menu_page, the packages of the product that
            // matches the state's quota.
            SpaceProductBaseInfo.ProductVO selectedProductVO = baseInfo.getSelectedProductVO(showQuota);
            if (selectedProductVO != null) {
               String fromEnter = panel.payViewModel.fromEnter;
               List<SpaceProductBaseInfo.ProductInfo> productInfoList = selectedProductVO.getProductInfoList();
               CloudTrackEvent.Builder builder = new CloudTrackEvent.Builder("cloudkit_purchase", "choose_menu_page");
               HashMap properties = builder.properties;
               properties.put("type", "view");
               properties.put("event_result", "empty");
               properties.put("is_more", 0);
               properties.put("from_enter", fromEnter);
               properties.put("package_list", UpgradeTrackUtils.buildProductListJson(productInfoList));
               builder.addProperties(UpgradeTrackUtils.buildTrackParams());
               CloudTrackEvent event = new CloudTrackEvent(builder);
               CloudTrackManager.Holder.INSTANCE.trackEvent(event);
            }
         }
      }
   }
}
