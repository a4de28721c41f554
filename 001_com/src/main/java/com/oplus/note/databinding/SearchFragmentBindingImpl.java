/*
 * Data binding for a search fragment layout that includes one search result layout. The
 * constructor maps the layout into nine slots, with slot 1 filled by the include, passes the views
 * up and marks everything dirty. Invalidation, pending checks, binding passes and the lifecycle
 * owner are all passed on to the included binding so it refreshes together with this one. No
 * variables are bound here, so executeBindings only clears the flags and runs the include.
 */
package com.oplus.note.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.garberex.appcompat.searchview.COUISearchViewAnimate;

import com.ixlalor.note.R;

public final class SearchFragmentBindingImpl extends SearchFragmentBinding {
    public long mDirtyFlags = -1;
    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;

    public SearchFragmentBindingImpl(@NonNull View root, @Nullable DataBindingComponent bindingComponent) {
        // Nine slots: slot 1 is the include and slots 2 to 8 are the ids listed in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private SearchFragmentBindingImpl(DataBindingComponent component, View root, Object[] objs) {
        // Slot 8, the view with id background_mask, is passed as contentView and slot 7 as
        // backgroundMaskContainer.
        super(component, root, (View) objs[8], (SearchResultLayoutShareBinding) objs[1], (COUISearchViewAnimate) objs[2],
                (RecyclerView) objs[3], (View) objs[4], (View) objs[5], (View) objs[7]);
        ((FrameLayout) objs[0]).setTag(null);
        // Marking the include as contained routes its rebind requests through this binding.
        setContainedBinding(this.searchResultLayout);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object obj, int i) {
        // Only local field 0, the included binding, is observed, and change id 0 sets bit 1.
        if (localFieldId != 0) {
            return false;
        }
        return onChangeSearchResultLayout((SearchResultLayoutShareBinding) obj, i);
    }

    private boolean onChangeSearchResultLayout(SearchResultLayoutShareBinding searchResultLayoutShareBinding, int i) {
        if (i != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        return true;
    }

    @Override
    public final void executeBindings() {
        // The flags are reset without being read because there are no expressions to apply, and
        // executeBindingsOn then runs the include's pending work.
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
        ViewDataBinding.executeBindingsOn(this.searchResultLayout);
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Bit 2 marks a full invalidation, and the include is invalidated too so both rebind
            // on the next pass.
            this.mDirtyFlags = 2;
        }
        this.searchResultLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the include counts as pending here, so a caller waiting for bindings to
        // settle also waits for it.
        if (this.searchResultLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public final void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The include gets the same owner so any LiveData it observes follows the same lifecycle.
        this.searchResultLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public final boolean setVariable(int variableId, @Nullable Object obj) {
        // Any variable id is reported as set, and the value is not stored.
        return true;
    }

    static {
        ViewDataBinding.IncludedLayouts includedLayouts = new ViewDataBinding.IncludedLayouts(9);
        sIncludes = includedLayouts;
        // Layout index 0 includes search_result_layout_share at slot 1, inflated from
        // R.layout.search_result_layout_share.
        includedLayouts.setIncludes(0, new String[]{"search_result_layout_share"}, new int[]{1}, new int[]{R.layout.search_result_layout_share});
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(R.id.searchView, 2);
        sViewsWithIds.put(R.id.share_list, 3);
        sViewsWithIds.put(R.id.contain_no_list, 4);
        sViewsWithIds.put(R.id.empty_content_lottie, 5);
        sViewsWithIds.put(R.id.empty_content_message, 6);
        sViewsWithIds.put(R.id.background_mask_container, 7);
        sViewsWithIds.put(R.id.background_mask, 8);
    }
}
