/*
 * Shows the recommended-panel UI in a cancel flow whose back and cancel actions depend on whether
 * it was opened from another app. onCreate reads that flag, onViewCreated labels the toolbar
 * cancel action from it, and onBackPressed uses it to either yield the back press or swap in a
 * fresh RecommendedPanelFragment.
 */
package com.heytap.cloudkit.libpay.upgrade.ui;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.heytap.cloudkit.libpay.R;
import com.heytap.cloudkit.libpay.upgrade.viewmodel.BaseUpgradeViewModel;
import com.heytap.cloudkit.libpay.upgrade.viewmodel.ProductRefreshViewModel;

public class CancelUpgradeFragment extends RecommendedPanelFragment {

    public static final int DEFAULT_VALUE = 0;

    /**
     * Stays false when no arguments bundle is set, but becomes true when a bundle is set without
     * the key.
     */
    public boolean fromThirdApp;

    @Override
    public final BaseUpgradeViewModel obtainPayViewModel() {
        // Scoped to the parent fragment, so other fragments that ask the same parent for
        // ProductRefreshViewModel get this same instance.
        return new ViewModelProvider(requireParentFragment())
                .get(ProductRefreshViewModel.class);
    }

    @Override
    public final boolean onBackPressed() {
        // Opened from another app: let the back press fall through instead of returning to the recommended panel
        if (fromThirdApp) {
            return false;
        }
        attachToPanel(new RecommendedPanelFragment());
        // Returning true marks the back press as handled once the panel content is replaced.
        return true;
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            fromThirdApp = args.getBoolean("key_from_third_app", true);
        }
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (fromThirdApp) {
            toolbar.setCancelMessage(getString(R.string.cloudkit_close));
        } else {
            toolbar.setCancelMessage(getString(R.string.cloudkit_back_press));
        }
        toolbar.setOnCancelClickListener(v -> dismiss());
    }

}
