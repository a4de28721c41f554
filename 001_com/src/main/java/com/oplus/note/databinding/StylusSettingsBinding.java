/*
 * Inflates the layout_pop_stylus layout and keeps its root constraint layout with two required
 * views: a text view with the id stylus_settings and a COUISwitch with the id stylus_switch. Both
 * inflate overloads end in bind, which looks the views up in that order and throws at the first
 * one missing.
 */
package com.oplus.note.databinding;

import androidx.viewbinding.ViewBindings;
import androidx.annotation.Nullable;
import android.view.ViewGroup;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.garberex.appcompat.couiswitch.COUISwitch;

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

    @NonNull
    public static StylusSettingsBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and without attaching.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static StylusSettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false so the layout's own root comes back; attachToParent true
        // then needs a non-null parent for addView.
        View root = inflater.inflate(com.ixlalor.note.R.layout.layout_pop_stylus, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static StylusSettingsBinding bind(@NonNull View rootView) {
        int id = 0;
        // id is updated before each lookup so the exception names the view that failed; for
        // example, if stylus_settings is found but stylus_switch is not, id holds stylus_switch
        // when the block is left.
        missingId: {
            id = com.ixlalor.note.R.id.stylus_settings;
            TextView stylusSettings = ViewBindings.findChildViewById(rootView, id);
            if (stylusSettings == null) {
                break missingId;
            }
            id = com.ixlalor.note.R.id.stylus_switch;
            COUISwitch stylusSwitch = ViewBindings.findChildViewById(rootView, id);
            if (stylusSwitch == null) {
                break missingId;
            }
            // The root must be a ConstraintLayout, otherwise the cast throws ClassCastException.
            return new StylusSettingsBinding((ConstraintLayout) rootView, stylusSettings, stylusSwitch);
        }
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
