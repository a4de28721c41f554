package com.oplus.note.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.garberex.appcompat.couiswitch.COUISwitch;

/**
 * Binding for the stylus settings row, holding its label and switch.
 */
public final class StylusSettingsBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;
    @NonNull
    public final TextView stylusSettings;
    @NonNull
    public final COUISwitch stylusSwitch;

    public StylusSettingsBinding(@NonNull ConstraintLayout rootView, @NonNull TextView stylusSettings, @NonNull COUISwitch stylusSwitch) {
        this.rootView = rootView;
        this.stylusSettings = stylusSettings;
        this.stylusSwitch = stylusSwitch;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return this.rootView;
    }
}
