/*
 * Binding for a layout with master and detail fragment containers and a divider line, built on
 * DividerBinding. It has no variables or expressions. Its only state is one dirty flag, which
 * invalidateAll sets and executeBindings clears. setRootTag and mapBindings are exposed publicly
 * for the code that constructs it.
 */
package com.oplus.note.databinding;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;
import androidx.annotation.NonNull;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.ixlalor.note.R;

public final class FragmentContainerBinding extends DividerBinding {
    /**
     * Starts at 0, so hasPendingBindings stays false until invalidateAll sets it to 1. It is
     * always read and written under this object's lock.
     */
    public long dirtyFlags;
    
    @Nullable
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Gives the master container slot 1, the divider line slot 2 and the detail container slot
        // 3 in the array that mapBindings fills.
        sViewsWithIds.put(R.id.fragment_container_view_master, 1);
        sViewsWithIds.put(R.id.divider_line, 2);
        sViewsWithIds.put(R.id.fragment_container_view_detail, 3);
    }

    public long mDirtyFlags = -1L;

    @NonNull
    public final LinearLayout rootLayout;

    public FragmentContainerBinding(Object bindingComponent, View root, View spacer, LinearLayout dividerLine) {
        super(bindingComponent, root, spacer, dividerLine);
        // rootLayout refers to the same object that DividerBinding keeps as dividerLine.
        this.rootLayout = dividerLine;
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object observable, int fieldId) {
        return false;
    }

    @Override
    public final boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true for any id; there is no variable to store.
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
        // Requested outside the lock, which guards only the flag.
        requestRebind();
    }

    @Override
    public final void executeBindings() {
        synchronized (this) {
            // There is nothing to write to the views, so running the bindings only clears the
            // pending state.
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
