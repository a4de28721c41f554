/*
 * Abstract data binding that keeps one NoAnimationLinearLayout and registers no observable fields,
 * with a local field count of 0. AiCreateBinding extends it and adds the dirty-flag handling.
 */
package com.oplus.note.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.nearme.note.view.NoAnimationLinearLayout;

public abstract class NoAnimLayoutBinding extends ViewDataBinding {
    
    @NonNull
    public final NoAnimationLinearLayout noAnimationLayout;

    public NoAnimLayoutBinding(Object _bindingComponent, View _root, NoAnimationLinearLayout noAnimationLayout) {
        super(_bindingComponent, _root, 0);
        this.noAnimationLayout = noAnimationLayout;
    }

}
