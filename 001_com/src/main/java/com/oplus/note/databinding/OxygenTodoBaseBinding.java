/*
 * Abstract data binding that exposes the root FrameLayout of its layout and, by passing 0 to
 * ViewDataBinding, reserves no observable local-field slots.
 */
package com.oplus.note.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class OxygenTodoBaseBinding extends ViewDataBinding {
    @NonNull
    public final FrameLayout rootContainer;

    public OxygenTodoBaseBinding(Object obj, View view, FrameLayout frameLayout) {
        super(obj, view, 0);
        this.rootContainer = frameLayout;
    }
}
