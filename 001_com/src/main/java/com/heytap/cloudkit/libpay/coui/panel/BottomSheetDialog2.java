/*
 * Shows any content view inside a rounded panel in a full-screen, title-less AppCompat dialog
 * whose window draws behind transparent status and navigation bars. onCreate sets up the window
 * and picks a bottom-slide or centered animation by window width. Every setContentView overload
 * ends in the three-argument one, which wraps the content in a layout that has an outside area and
 * the panel. Taps on the outside area cancel the dialog only while both cancel flags are set, and
 * the panel itself swallows touches.
 */
package com.heytap.cloudkit.libpay.coui.panel;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatDialog;

import com.heytap.cloudkit.libpay.R;
import com.heytap.cloudkit.libpay.coui.core.NightModeUtil;
import com.heytap.cloudkit.libpay.coui.core.WindowSizeUtil;

public final class BottomSheetDialog2 extends AppCompatDialog {
    public static final int DEFAULT_STATE;
    /**
     * Mirrors of the dialog's cancel settings, kept here so the outside-area click listener can
     * check them.
     */
    public boolean cancelable = true;
    public boolean outsideTouchCancelable = true;
    public CloudPanelPercentFrameLayout panelLayout;

    static {
        DEFAULT_STATE = 0;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Window window = getWindow();
        if (window != null) {
            // -1 is MATCH_PARENT, so the window covers the whole screen and the outside area can
            // catch taps anywhere.
            window.setLayout(-1, -1);
            View decorView = window.getDecorView();
            int systemUiVisibility = decorView.getSystemUiVisibility();
            window.setStatusBarColor(0);
            // Integer.MIN_VALUE is FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, which the transparent status
            // and navigation bar colors need in order to take effect.
            window.addFlags(Integer.MIN_VALUE);
            // Night mode adds layout-fullscreen (1024) and clears the light status-bar (8192) and
            // light navigation-bar (16) flags, because -8209 is ~8208. Day mode adds
            // layout-fullscreen plus layout-stable (1280 = 1024 | 256).
            decorView.setSystemUiVisibility(NightModeUtil.isNightMode(getContext()) ? (systemUiVisibility | 1024) & -8209 : systemUiVisibility | 1280);
            WindowManager.LayoutParams attributes = window.getAttributes();
            if (attributes != null) {
                // The choice matches the panel's gravity: a bottom slide in compact width, where
                // the panel sits at the bottom, and a centered animation otherwise.
                attributes.windowAnimations = !WindowSizeUtil.isCompactWidth(getContext()) ? R.style.CloudAlertDialogCenterAnimation : R.style.CloudAlertDialogBottomAnimation;
                window.setAttributes(attributes);
            }
            // 512 lets content lay out under the navigation bar; the panel's insets listener adds
            // the matching bottom padding back.
            window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility() | 512);
            window.setNavigationBarContrastEnforced(false);
            window.setNavigationBarColor(0);
        }
    }

    @Override
    public final void setCancelable(boolean z) {
        this.cancelable = z;
        super.setCancelable(z);
    }

    @Override
    public final void setCanceledOnTouchOutside(boolean z) {
        // Turning on outside-cancel also marks the dialog cancelable, otherwise the cancelable
        // check in the outside click listener would still block the cancel.
        if (z && !this.cancelable) {
            this.cancelable = true;
        }
        this.outsideTouchCancelable = z;
        super.setCanceledOnTouchOutside(z);
    }

    @Override
    public final void setContentView(int i) {
        // Inflating with a null parent drops any root layout params from the XML, so the next
        // overload supplies MATCH_PARENT width and WRAP_CONTENT height.
        setContentView(LayoutInflater.from(getContext()).inflate(i, null));
    }

    @Override
    public final void setContentView(View view) {
        setContentView(view, new ViewGroup.LayoutParams(-1, -2));
    }

    @Override
    public final void setContentView(View view, ViewGroup.LayoutParams layoutParams) {
        // The caller's layoutParams size this wrapper, not the content. The content is added to
        // the panel with its own params, or with FrameLayout's defaults if it has none.
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.cloudkit_design_bottom_sheet_dialog, null);
        inflate.findViewById(R.id.panel_dialog_outside).setOnClickListener(v -> {
            if (cancelable && outsideTouchCancelable && isShowing()) {
                cancel();
            }
        });
        this.panelLayout = (CloudPanelPercentFrameLayout) inflate.findViewById(R.id.panel_dialog_design_bottom_sheet);
        // Without this, taps on the panel would fall through to the outside area and cancel the
        // dialog.
        this.panelLayout.setOnTouchListener(new ConsumingTouchListener());
        this.panelLayout.addView(view);
        super.setContentView(inflate, layoutParams);
    }

    public BottomSheetDialog2(Context context) {
        super(context, R.style.CloudAlertDialogBuildTheme);
        // 1 is FEATURE_NO_TITLE. It is requested in the constructor, before any content is set.
        supportRequestWindowFeature(1);
    }
}
