/*
 * Search result binding built on the note fragment binding, whose only bound value is the top
 * padding of the empty-result container. Setting the view model or a change in its padding
 * LiveData sets a dirty bit and requests a rebind, and executeBindings then reads the current
 * padding and applies it.
 */
package com.oplus.note.databinding;

import androidx.databinding.DataBindingComponent;
import androidx.annotation.NonNull;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ViewBindingAdapter;
import androidx.lifecycle.LiveData;

import com.nearme.note.viewmodel.NoteFragmentViewModel;
import com.ixlalor.note.R;

public final class SearchResultBinding2 extends NoteFragmentBinding {

    /**
     * Slots 1 to 4 of the mapped view array go to the divider, result list, empty container and
     * no-result animation ids.
     */
    @Nullable
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    /**
     * Bit 1 means the padding LiveData changed, bit 2 that the view model was set, and bit 4 that
     * invalidateAll ran.
     */
    public long mDirtyFlags;

    static {
        sViewsWithIds.put(R.id.divider, 1);
        sViewsWithIds.put(R.id.resultList, 2);
        sViewsWithIds.put(R.id.emptyContainer, 3);
        sViewsWithIds.put(R.id.no_search_result_lottie, 4);
    }

    @NonNull
    public final RelativeLayout rootLayout;

    /** The empty-result container; the mapper does not hand it in, so it is found by its id. */
    @NonNull
    public final LinearLayout emptyContainer;

    public SearchResultBinding2(Object bindingComponent, View root, View divider, RelativeLayout emptyContainer) {
        super(bindingComponent, root, divider, emptyContainer);
        // rootLayout keeps the RelativeLayout passed as the last argument, while emptyContainer
        // comes from a separate id lookup under root.
        this.rootLayout = emptyContainer;
        this.emptyContainer = root.findViewById(R.id.emptyContainer);
    }

    @Override
    public final void executeBindings() {
        long j;
        Integer num = null;
        synchronized (this) {
            j = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        NoteFragmentViewModel noteFragmentViewModel = this.viewModel;
        int i = 0;
        // Mask 7 covers all three bits; registering the LiveData as local field 0 routes its later
        // changes to onFieldChange, and a null view model registers nothing.
        if ((j & 7L) != 0L) {
            LiveData<Integer> mEmptyContainerTopPadding = noteFragmentViewModel != null ? noteFragmentViewModel.getMEmptyContainerTopPadding() : null;
            updateLiveDataRegistration(0, mEmptyContainerTopPadding);
            if (mEmptyContainerTopPadding != null) {
                num = mEmptyContainerTopPadding.getValue();
            }
            // safeUnbox turns a missing value into 0, so with no view model or no value yet the
            // padding is 0; a value of 48 gives a top padding of 48.
            i = ViewDataBinding.safeUnbox(num);
        }
        if ((j & 7L) != 0L) {
            ViewBindingAdapter.setPaddingTop(this.emptyContainer, i);
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 4L;
        }
        requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        if (localFieldId != 0) {
            return false;
        }
        // Only local field 0, the padding LiveData, is observed, and only fieldId 0 sets bit 1.
        return onChangeEmptyContainerTopPadding((LiveData) object, fieldId);
    }

    private boolean onChangeEmptyContainerTopPadding(LiveData<Integer> liveData, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 1L;
        }
        return true;
    }

    @Override
    public final boolean setVariable(int variableId, @Nullable Object variable) {
        // Only variable id 1 is accepted; the model is stored before the dirty bit is set, so the
        // requested rebind reads the new model.
        if (1 != variableId) {
            return false;
        }
        this.viewModel = (NoteFragmentViewModel) variable;
        synchronized (this) {
            this.mDirtyFlags |= 2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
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
