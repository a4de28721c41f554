/*
 * Concrete binding for the shared search result layout with no variables or observed fields. It
 * tracks only a single dirty bit, which invalidateAll sets and executeBindings clears, and it
 * exposes root tagging and view mapping from ViewDataBinding so code outside the class can call
 * them.
 */
package com.oplus.note.databinding;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;
import androidx.annotation.NonNull;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.ixlalor.note.R;

public final class SearchResultLayoutShareBindingImpl extends SearchResultLayoutShareBinding {
    /**
     * Starts at 0, so nothing is pending until invalidateAll sets bit 1.
     */
    public long mDirtyFlags;
    @Nullable
    public static final SparseIntArray sViewsWithIds;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        // Maps divider, resultList, emptyContainer and the animation view to slots 1 to 4.
        sparseIntArray.put(R.id.divider, 1);
        sViewsWithIds.put(R.id.resultList, 2);
        sViewsWithIds.put(R.id.emptyContainer, 3);
        sViewsWithIds.put(R.id.no_search_result_lottie, 4);
    }

    @NonNull
    public final RelativeLayout rootLayout;

    public SearchResultLayoutShareBindingImpl(Object component, View root, View contentView, RelativeLayout divider) {
        super(component, root, contentView, divider);
        // The same object as the divider passed in, and therefore the same as resultContainer.
        this.rootLayout = divider;
    }

    @Override
    public final boolean hasPendingBindings() {
        // True only between invalidateAll and the next executeBindings.
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object obj, int i) {
        // No fields are observed, so every change report is declined.
        return false;
    }

    @Override
    public final boolean setVariable(int variableId, @Nullable Object obj) {
        // Any variable id is reported as set, and the value is dropped.
        return true;
    }

    @Override
    public final void executeBindings() {
        // There are no expressions, so a pass only clears the dirty bit.
        synchronized (this) {
            this.mDirtyFlags = 0;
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
