package com.oplus.note.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.garberex.appcompat.couiswitch.COUISwitch;
import com.garberex.appcompat.toolbar.COUIToolbar;
import com.nearme.note.appwidget.todowidget.IntelligentSeekBar;

/**
 * Abstract binding for the alpha config screen. It passes 0 local observable slots, so nothing
 * here is tracked through LiveData or observable fields.
 */
public abstract class AlphaConfigBinding extends ViewDataBinding {
    @NonNull
    public final IntelligentSeekBar alphaSeekBar;
    @NonNull
    public final COUISwitch switchView;
    @NonNull
    public final FrameLayout container;
    @NonNull
    public final COUIToolbar toolbar;

    public AlphaConfigBinding(Object bindingComponent, View root, IntelligentSeekBar alphaSeekBar, COUISwitch switchView, FrameLayout container, COUIToolbar toolbar) {
        super(bindingComponent, root, 0);
        this.alphaSeekBar = alphaSeekBar;
        this.switchView = switchView;
        this.container = container;
        this.toolbar = toolbar;
    }
}
