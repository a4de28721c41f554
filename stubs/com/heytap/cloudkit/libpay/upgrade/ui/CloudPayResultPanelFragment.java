// Stand-in for the cloud kit pay UI's pay result panel (outside SDK, not in the tree): shown after a
// paid order, it tells the order is paid and closes on its button.
package com.heytap.cloudkit.libpay.upgrade.ui;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.heytap.cloudkit.libpay.R;
import com.heytap.cloudkit.libpay.coui.panel.PanelContentFragment;
import com.heytap.cloudkit.libpay.upgrade.viewmodel.PayResultViewModel;

public class CloudPayResultPanelFragment extends PanelContentFragment {
    public PayResultViewModel viewModel;
    public String orderId;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = getArguments();
        orderId = arguments == null ? null : arguments.getString("key_order_id");
        viewModel = new ViewModelProvider(this).get(PayResultViewModel.class);
        listContainer.setVisibility(View.INVISIBLE);
        emptyStateView.setVisibility(View.VISIBLE);
        emptyStateView.loadingContainer.setVisibility(View.GONE);
        emptyStateView.setTitle(getString(R.string.cloudkit_pay_success));
        emptyStateView.setSubtitle(orderId);
        emptyStateView.setActionButton(getString(R.string.cloudkit_close), v -> dismiss());
        toolbar.setCancelMessage(getString(R.string.cloudkit_close));
        toolbar.setOnCancelClickListener(v -> dismiss());
    }
}
