/*
 * Abstract data binding for a layout with a seek bar, a switch, a frame container, a toolbar and a
 * divider image. A concrete subclass passes the view references to the constructor, which stores
 * them as final fields. The seek bar and the switch are each stored under two field names that
 * refer to the same view objects.
 */
package com.oplus.note.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.garberex.appcompat.couiswitch.COUISwitch;
import com.garberex.appcompat.toolbar.COUIToolbar;
import com.nearme.note.appwidget.todowidget.IntelligentSeekBar;

public abstract class AlphaConfigBinding extends ViewDataBinding {
    @NonNull
    public final IntelligentSeekBar alphaSeekBar;
    @NonNull
    public final COUISwitch switchView;
    @NonNull
    public final FrameLayout container;
    @NonNull
    public final COUIToolbar toolbar;

    /** The views again, under the names the to-do widget settings read them by. */
    @NonNull
    public final COUISwitch alphaConfigSwitch;
    @NonNull
    public final ImageView divider;
    @NonNull
    public final IntelligentSeekBar seekBar;

    public AlphaConfigBinding(Object bindingComponent, View root, IntelligentSeekBar alphaSeekBar, COUISwitch switchView, FrameLayout container, COUIToolbar toolbar, ImageView divider) {
        // Passing zero as the count of observable local fields means this binding registers no
        // LiveData or observable listeners of its own.
        super(bindingComponent, root, 0);
        this.alphaConfigSwitch = switchView;
        this.divider = divider;
        this.seekBar = alphaSeekBar;
        this.alphaSeekBar = alphaSeekBar;
        this.switchView = switchView;
        this.container = container;
        this.toolbar = toolbar;
    }
}
