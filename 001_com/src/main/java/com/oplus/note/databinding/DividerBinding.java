/*
 * Abstract data binding holding a spacer View and a LinearLayout kept as dividerLine, with a local
 * field count of 0. Subclasses supply the binding logic.
 */
package com.oplus.note.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class DividerBinding extends ViewDataBinding {
    
    @NonNull
    public final LinearLayout dividerLine;
    
    @NonNull
    public final View spacer;

    public DividerBinding(Object _bindingComponent, View _root, View spacer, LinearLayout dividerLine) {
        super(_bindingComponent, _root, 0);
        this.spacer = spacer;
        this.dividerLine = dividerLine;
    }

}
