/*
 * Hosts a PanelContentFragment inside a BottomSheetDialog2. onCreateDialog builds the dialog with
 * platform cancelling turned off. onCreateView supplies the view that DialogFragment sets as the
 * dialog content, which BottomSheetDialog2 wraps into its panel. onViewCreated places
 * contentFragment into R.id.panel_container. Back presses go through onKey to the content fragment
 * first. In small windows the activity is locked to portrait while the fragment lives and restored
 * on destroy.
 */
package com.heytap.cloudkit.libpay.coui.panel;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.heytap.cloudkit.libcommon.log.CloudKitLogger;
import com.heytap.cloudkit.libpay.R;
import com.heytap.cloudkit.libpay.coui.core.WindowSizeUtil;

public class PanelDialogFragment extends AppCompatDialogFragment implements DialogInterface.OnKeyListener {
    /**
     * Assigned by the caller before the view is created, or by PanelContentFragment.attachToPanel.
     */
    public PanelContentFragment contentFragment;
    public BottomSheetDialog2 dialog;
    public int savedOrientation;

    @Override
    public final void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (this.dialog != null) {
            BottomSheetDialog2 mDialog = this.dialog;
            CloudKitLogger.d("CloudBottomSheetDialog", "onConfigurationChanged");
            // The panel lives in the dialog's window, so the change is forwarded to it by hand so
            // it recomputes its width cap and gravity. The panel is null until content is set.
            if (mDialog.panelLayout != null) {
                mDialog.panelLayout.onConfigurationChanged(newConfig);
            }
        }
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.savedOrientation = requireActivity().getRequestedOrientation();
        if (WindowSizeUtil.isSmallWindow(requireContext())) {
            // 1 is SCREEN_ORIENTATION_PORTRAIT; the earlier request is saved just above so
            // onDestroy can restore it.
            requireActivity().setRequestedOrientation(1);
        }
    }

    @Override
    @NonNull
    public final Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        this.dialog = new BottomSheetDialog2(requireContext());
        this.dialog.setCancelable(false);
        // Both off, so neither back nor outside taps cancel the dialog on their own; back is
        // handled in onKey instead.
        this.dialog.setCanceledOnTouchOutside(false);
        this.dialog.setOnKeyListener(this);
        return this.dialog;
    }

    @Override
    @Nullable
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cloudkit_bottom_sheet_dialog_fragment, container, false);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The orientation is restored only if the window is still small at destroy time.
        if (WindowSizeUtil.isSmallWindow(requireContext())) {
            requireActivity().setRequestedOrientation(this.savedOrientation);
        }
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        // Only the release (action 1) of the back key (4) is handled. Every other event, including
        // the back press itself, returns false.
        if (keyCode != 4 || event.getAction() != 1) {
            return false;
        }
        if (this.contentFragment == null || !this.contentFragment.onBackPressed()) {
            dismissAllowingStateLoss();
        }
        return true;
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // On restore the child fragment manager brings back the content itself, so it is only
        // added on a fresh creation.
        if (this.contentFragment != null && savedInstanceState == null) {
            getChildFragmentManager().beginTransaction().replace(R.id.panel_container, this.contentFragment).commitAllowingStateLoss();
        }
    }
}
