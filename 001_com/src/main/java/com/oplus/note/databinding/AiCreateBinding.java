/*
 * Binds a layout whose root is a NoAnimationLinearLayout and that has no variables or expressions,
 * so its only state is a dirty flag. invalidateAll sets the flag and asks for a rebind.
 * hasPendingBindings reports the flag, and executeBindings clears it.
 */
package com.oplus.note.databinding;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;
import androidx.annotation.NonNull;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.Nullable;

import com.nearme.note.view.NoAnimationLinearLayout;
import com.ixlalor.note.R;

public final class AiCreateBinding extends NoAnimLayoutBinding {
    /**
     * Starts at 0, so hasPendingBindings stays false until invalidateAll sets it to 1. Every read
     * and write happens under the lock on this object.
     */
    public long dirtyFlags;
    
    @Nullable
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Maps each view id to the slot its view takes in the array that mapBindings fills.
        sViewsWithIds.put(R.id.create_by_ai_iv, 1);
        sViewsWithIds.put(R.id.create_by_ai_tv, 2);
    }

    public long mDirtyFlags = -1L;

    @NonNull
    public final NoAnimationLinearLayout rootLayout;

    public AiCreateBinding(Object bindingComponent, View root, NoAnimationLinearLayout noAnimationLayout) {
        super(bindingComponent, root, noAnimationLayout);
        this.rootLayout = noAnimationLayout;
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object observable, int fieldId) {
        return false;
    }

    @Override
    public final boolean setVariable(int variableId, @Nullable Object variable) {
        // Accepts any variable id and stores nothing, since the layout declares no variables to
        // set.
        return true;
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1L;
        }
        // The rebind is requested after the synchronized block, which guards only the flag.
        requestRebind();
    }

    @Override
    public final void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0L;
        }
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
