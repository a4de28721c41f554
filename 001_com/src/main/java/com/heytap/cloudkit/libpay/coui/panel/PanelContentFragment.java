/*
 * Base fragment for content shown inside a PanelDialogFragment. It inflates a layout holding a
 * toolbar, a list container and an empty-state view, and reaches its parent panel to swap content,
 * show loading and close. attachToPanel and dismiss do nothing unless the parent fragment is a
 * PanelDialogFragment. Subclasses override onBackPressed to intercept back presses and dismissal;
 * returning true keeps the panel open.
 */
package com.heytap.cloudkit.libpay.coui.panel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.heytap.cloudkit.libpay.R;
import com.heytap.cloudkit.libpay.coui.core.CloudEmptyStateView;
import com.heytap.cloudkit.libpay.coui.core.CloudToolbar;
import com.heytap.cloudkit.libpay.coui.core.NightModeUtil;

public class PanelContentFragment extends Fragment {
    public CloudEmptyStateView emptyStateView;
    public ViewGroup listContainer;
    public CloudToolbar toolbar;

    /**
     * Swaps the panel's content for the given fragment, which may differ from this one. The
     * panel's contentFragment is updated first, so back handling goes to the new fragment.
     */
    public final void attachToPanel(PanelContentFragment contentFragment) {
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof PanelDialogFragment) {
            PanelDialogFragment panel = (PanelDialogFragment) parentFragment;
            // A fragment that is already added is left alone, so the panel's contentFragment is
            // not repointed either.
            if (!contentFragment.isAdded()) {
                panel.contentFragment = contentFragment;
                panel.getChildFragmentManager().beginTransaction().replace(R.id.panel_container, contentFragment).commitAllowingStateLoss();
            }
        }
    }

    /**
     * Must run after onViewCreated, since it uses the three view fields set there.
     */
    public final void showLoadingState() {
        // INVISIBLE rather than GONE keeps the list's space in the layout while the loading view
        // covers it.
        this.listContainer.setVisibility(View.INVISIBLE);
        this.emptyStateView.setVisibility(View.VISIBLE);
        CloudEmptyStateView cloudEmptyStateView = this.emptyStateView;
        cloudEmptyStateView.errorView.setVisibility(View.GONE);
        if (NightModeUtil.isNightMode(cloudEmptyStateView.getContext())) {
            cloudEmptyStateView.loadingView.setAnimation("cloudkit_loading_night.json");
        } else {
            cloudEmptyStateView.loadingView.setAnimation("cloudkit_loading.json");
        }
        cloudEmptyStateView.loadingContainer.setVisibility(View.VISIBLE);
        // Clearing the title and action button drops any error state that was shown before.
        cloudEmptyStateView.setTitle(null);
        cloudEmptyStateView.setSubtitle(cloudEmptyStateView.getContext().getString(R.string.cloudkit_enter_load));
        cloudEmptyStateView.setActionButton(null, null);
    }

    public final void dismiss() {
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof PanelDialogFragment) {
            PanelDialogFragment panel = (PanelDialogFragment) parentFragment;
            // The panel's current content fragment, not necessarily this one, gets the first
            // chance to handle the close. A false result, or no content fragment, dismisses the
            // panel.
            if (panel.contentFragment == null || !panel.contentFragment.onBackPressed()) {
                panel.dismissAllowingStateLoss();
            }
        }
    }

    /**
     * Default: not handled, so back and dismiss close the panel.
     */
    public boolean onBackPressed() {
        return false;
    }

    @Override
    @Nullable
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cloudkit_fragment_pay_panel, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.toolbar = (CloudToolbar) view.findViewById(R.id.toolbar);
        this.listContainer = (ViewGroup) view.findViewById(R.id.list_container);
        this.emptyStateView = (CloudEmptyStateView) view.findViewById(R.id.empty_view);
    }
}
