// Stand-in for the cloud kit pay UI's space package panel (outside SDK, not in the tree). It lists the
// packages the cloud server offers (the first commit's observers fill the views), and its pay button
// saves an order and hands it to the purchase view model; payment is not rebuilt, so the purchase ends
// unpaid unless a pay result broadcast says otherwise.
package com.heytap.cloudkit.libpay.upgrade.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.heytap.cloudkit.libpay.R;
import com.heytap.cloudkit.libpay.coui.panel.PanelContentFragment;
import com.heytap.cloudkit.libpay.upgrade.bean.UpgradeState;
import com.heytap.cloudkit.libpay.upgrade.http.response.SpaceProductBaseInfo;
import com.heytap.cloudkit.libpay.upgrade.viewmodel.BaseUpgradeViewModel;
import com.heytap.cloudkit.libpay.upgrade.viewmodel.CloudPayViewModel;
import com.heytap.cloudkit.libpay.widget.CloudPayButtonLayout;
import com.heytap.cloudkit.libpay.widget.CloudPayCategoryGroupLayout;
import com.heytap.cloudkit.libpay.widget.CloudPayChannelGroupLayout;
import com.heytap.cloudkit.libpay.widget.CloudPayPackageBenefitsGroupLayout;

public class RecommendedPanelFragment extends PanelContentFragment
        implements CloudPayCategoryGroupLayout.ProductSelectListener {
    public static final String TAG = "RecommendedPanelFragment";
    public CloudPayCategoryGroupLayout categoryLayout;
    public CloudPayPackageBenefitsGroupLayout benefitsLayout;
    public CloudPayChannelGroupLayout channelLayout;
    public CloudPayButtonLayout buttonLayout;
    public BaseUpgradeViewModel payViewModel;
    public CloudPayViewModel purchaseViewModel;
    /**
     * The id of the last order handed to the pay app.
     */
    public String lastText;
    private SpaceProductBaseInfo.ProductInfo selectedProduct;

    public BaseUpgradeViewModel obtainPayViewModel() {
        return new ViewModelProvider(this).get(BaseUpgradeViewModel.class);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Context context = view.getContext();
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        categoryLayout = new CloudPayCategoryGroupLayout(context);
        categoryLayout.setProductSelectChangedListener(this);
        benefitsLayout = new CloudPayPackageBenefitsGroupLayout(context);
        channelLayout = new CloudPayChannelGroupLayout(context);
        buttonLayout = new CloudPayButtonLayout(context);
        content.addView(categoryLayout);
        content.addView(benefitsLayout);
        content.addView(channelLayout);
        content.addView(buttonLayout);
        listContainer.addView(content);
        toolbar.setCancelMessage(getString(R.string.cloudkit_close));
        toolbar.setOnCancelClickListener(v -> dismiss());
        buttonLayout.getPayButton().setOnClickListener(this::goToPay);

        payViewModel = obtainPayViewModel();
        purchaseViewModel = new ViewModelProvider(requireActivity()).get(CloudPayViewModel.class);
        payViewModel.stateLiveData.observe(getViewLifecycleOwner(), new UpgradeStateObserver(this));
        purchaseViewModel.successLiveData.observe(getViewLifecycleOwner(), new ResultObserver(this, 0));
        payViewModel.stateLiveData.setValue(new UpgradeState.Failed());
        payViewModel.refresh();
    }

    /**
     * Saves an order for the chosen package; the agreement box must be checked first.
     */
    private void goToPay(View payButton) {
        if (selectedProduct == null || !buttonLayout.isChecked()) {
            return;
        }
        payButton.setEnabled(false);
        AlertDialog progressDialog = new AlertDialog.Builder(requireContext())
                .setMessage(R.string.cloudkit_enter_load)
                .setCancelable(false)
                .show();
        purchaseViewModel.preOrderLiveData.removeObservers(getViewLifecycleOwner());
        purchaseViewModel.preOrderLiveData.setValue(null);
        PayPreOrderObserver observer = new PayPreOrderObserver(this, payButton, progressDialog, System.currentTimeMillis());
        purchaseViewModel.preOrderLiveData.observe(getViewLifecycleOwner(), order -> {
            if (order != null) {
                observer.onChanged(order);
            }
        });
        purchaseViewModel.preOrder(selectedProduct, channelLayout.payChannel);
    }

    public void updateProduct(SpaceProductBaseInfo.ProductInfo productInfo) {
        selectedProduct = productInfo;
    }

    /**
     * Marks the benefits of the package's space in the benefits list.
     */
    public void updateBenefits(SpaceProductBaseInfo.ProductVO productVO) {
        RecyclerView.Adapter<?> adapter = benefitsLayout.benefitsList.getAdapter();
        if (adapter instanceof CloudPayPackageBenefitsGroupLayout.IdentityAdapter) {
            ((CloudPayPackageBenefitsGroupLayout.IdentityAdapter) adapter).selectSpace(productVO.getProductPrivilege());
        }
    }
}
