/*
 * Binds a layout whose root is a single FrameLayout, passing that frame up to its base binding and
 * keeping it as rootLayout. It has no variables or observed fields, so the flag methods only
 * record that a rebind is pending and clear that record when bindings execute.
 */
package com.oplus.note.databinding;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;
import androidx.annotation.NonNull;
import android.view.View;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

public final class ContentFrameBinding extends PaintActivityBinding {
    /**
     * Read by hasPendingBindings; set to 1 by invalidateAll and to 0 by executeBindings.
     */
    public long dirtyFlags;

        public long mDirtyFlags = -1L;


    @NonNull
    public final FrameLayout rootLayout;

    public ContentFrameBinding(Object bindingComponent, View root, FrameLayout frameLayout) {
        super(bindingComponent, root, frameLayout);
        this.rootLayout = frameLayout;
    }

    @Override // androidx.databinding.ViewDataBinding
    public final void executeBindings() {
        synchronized (this) {
            // Nothing is bound into views, so clearing the flag completes the pass.
            this.dirtyFlags = 0L;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public final void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1L;
        }
        // Schedules executeBindings through the base class after marking the binding dirty.
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override // androidx.databinding.ViewDataBinding
    public final boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true for any ID and keeps nothing.
        return true;
    }

    /** Public, so that the app's data-binding mapper can tag the root it builds this binding for. */
    @Override
    public void setRootTag(View view) {
        super.setRootTag(view);
    }

    /** Public, so that the app's data-binding mapper can map the views of the layout it binds. */
    public static Object[] mapBindings(DataBindingComponent bindingComponent, View root, int numBindings,
            IncludedLayouts includes, SparseIntArray viewsWithIds) {
        return ViewDataBinding.mapBindings(bindingComponent, root, numBindings, includes, viewsWithIds);
    }
}
