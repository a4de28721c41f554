/*
 * Binds the note list screen and keeps two top paddings in step with a
 * QuickNoteListMarginViewModel. The constructor maps the layout into 19 slots, hands the views to
 * the superclass, clears mapping tags and marks everything dirty. Setting the view model, or a
 * change in either of its two LiveData values, sets a bit in mDirtyFlags and asks for a rebind.
 * executeBindings then takes and clears those bits, reads the LiveData values, applies the
 * paddings and runs the bindings of any views inflated from the three stubs.
 */
package com.oplus.note.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;
import androidx.databinding.adapters.ViewBindingAdapter;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.COUIRecyclerView;
import androidx.viewbinding.ViewBindings;

import com.garberex.appcompat.rotateview.COUIRotateView;
import com.garberex.appcompat.toolbar.COUIToolbar;
import com.google.android.material.appbar.AppBarLayout;
import com.nearme.note.activity.richedit.QuickNoteListMarginViewModel;
import com.nearme.note.view.StaggeredGridLayoutAnimationRecyclerView;
import com.nearme.note.view.refresh.BounceLayout;
import com.ixlalor.note.R;
import com.oplus.anim.EffectiveAnimationView;

public final class NoteListFragmentBinding extends QuickNoteListBinding {
    /**
     * Starts with every bit set; the constructor's invalidateAll replaces it with 8 before any
     * pass runs.
     */
    public long mDirtyFlags = -1;
    @Nullable
    public static final SparseIntArray sViewsWithIds;

    public NoteListFragmentBinding(@NonNull View root, @Nullable DataBindingComponent bindingComponent) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, null, sViewsWithIds));
    }

    private NoteListFragmentBinding(DataBindingComponent component, View root, Object[] objs) {
        // Slots 15, 16 and 17 are view stubs wrapped in ViewStubProxy. Slot 3 becomes a
        // SearchResultBinding, which is null when that slot is empty, and a slot of the wrong type
        // fails its cast with ClassCastException.
        super(component, root, (AppBarLayout) objs[7], (View) objs[18], (FrameLayout) objs[2], new ViewStubProxy((ViewStub) objs[16]), (COUIRotateView) objs[12], (FrameLayout) objs[1], (TextView) objs[11], new ViewStubProxy((ViewStub) objs[15]), new ViewStubProxy((ViewStub) objs[17]), (StaggeredGridLayoutAnimationRecyclerView) objs[6], (BounceLayout) objs[5], bindSearchResult(objs[3]), (View) objs[4], (TextView) objs[13], (View) objs[14], (LinearLayout) objs[9], (COUIToolbar) objs[8]);
        this.folderRotateView.setTag(null);
        // setContainingBinding lets each stub proxy bind the layout it inflates as part of this
        // binding.
        this.backgroundMaskContainer.setContainingBinding(this);
        this.backgroundMask.setTag(null);
        ((CoordinatorLayout) objs[0]).setTag(null);
        this.mainTitle.setContainingBinding(this);
        this.mainTitleContainer.setContainingBinding(this);
        // setRootTag ties the root view to this binding, and invalidateAll schedules the first
        // full pass.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public final void setMarginViewModel(@Nullable QuickNoteListMarginViewModel marginViewModel) {
        // The field is written before bit 4 is set so the rebind that follows reads the new model;
        // notifyPropertyChanged(1) reports variable id 1 to observers.
        this.marginViewModel = marginViewModel;
        synchronized (this) {
            this.mDirtyFlags |= 4;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public final boolean setVariable(int variableId, @Nullable Object obj) {
        // Only variable id 1 is handled, as the margin view model; other ids return false so the
        // caller knows nothing was applied, and a value of another type fails the cast.
        if (1 != variableId) {
            return false;
        }
        setMarginViewModel((QuickNoteListMarginViewModel) obj);
        return true;
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object obj, int i) {
        // Local field ids match the slots registered in executeBindings: 0 for the empty container
        // top padding LiveData, 1 for the placeholder height LiveData.
        switch (localFieldId) {
            case 0:
                return onChangeMarginViewModelMEmptyContainerTopPadding((MutableLiveData) obj, i);
            case 1:
                return onChangeMarginViewModelMNotePlaceHolderViewHeight((LiveData) obj, i);
            default:
                return false;
        }
    }

    private boolean onChangeMarginViewModelMEmptyContainerTopPadding(MutableLiveData<Integer> observableInt, int i) {
        // Only change id 0 marks the padding dirty; any other id is ignored and returns false.
        if (i != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        return true;
    }

    private boolean onChangeMarginViewModelMNotePlaceHolderViewHeight(LiveData<Integer> liveData, int i) {
        if (i != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 2;
        }
        return true;
    }

    // Dirty bits: 1 = empty container padding, 2 = placeholder height, 4 = view model, 8 = invalidate all
    @Override
    public final void executeBindings() {
        int emptyTop;
        long dirtyFlags;
        int headerPadding;
        // Flags are copied and reset in one locked step, so a change arriving during this pass
        // sets fresh bits and triggers another pass.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        QuickNoteListMarginViewModel vm = this.marginViewModel;
        emptyTop = 0;
        headerPadding = 0;
        // Mask 13 is bits 1, 4 and 8 and mask 14 is bits 2, 4 and 8, so a new view model or a full
        // invalidation refreshes both paddings; with only bit 1 set, 1 & 13 = 1 but 1 & 14 = 0, so
        // only the first padding is read and applied.
        if ((dirtyFlags & 15) != 0) {
            if ((dirtyFlags & 13) != 0) {
                LiveData<Integer> mEmptyContainerTopPaddingLiveData = vm != null ? vm.getMEmptyContainerTopPadding() : null;
                // Re-registering slot 0 moves the observer to the current LiveData, or drops it
                // when the view model is null, so later value changes arrive through
                // onFieldChange.
                updateLiveDataRegistration(0, mEmptyContainerTopPaddingLiveData);
                // safeUnbox turns a null view model, LiveData or value into 0, so the padding
                // falls back to 0.
                emptyTop = ViewDataBinding.safeUnbox(mEmptyContainerTopPaddingLiveData != null ? mEmptyContainerTopPaddingLiveData.getValue() : null);
            }
            if ((dirtyFlags & 14) != 0) {
                LiveData<Integer> noteTopLiveData = vm != null ? vm.getMNotePlaceHolderViewHeight() : null;
                updateLiveDataRegistration(1, noteTopLiveData);
                headerPadding = ViewDataBinding.safeUnbox(noteTopLiveData != null ? noteTopLiveData.getValue() : null);
            }
        }
        if ((dirtyFlags & 13) != 0) {
            ViewBindingAdapter.setPaddingTop(this.folderRotateView, emptyTop);
        }
        if ((dirtyFlags & 14) != 0) {
            ViewBindingAdapter.setPaddingTop(this.backgroundMask, headerPadding);
        }
        // getBinding is non-null only once the stub has been inflated, so stubs not yet shown are
        // skipped.
        if (this.backgroundMaskContainer.getBinding() != null) {
            ViewDataBinding.executeBindingsOn(this.backgroundMaskContainer.getBinding());
        }
        if (this.mainTitle.getBinding() != null) {
            ViewDataBinding.executeBindingsOn(this.mainTitle.getBinding());
        }
        if (this.mainTitleContainer.getBinding() != null) {
            ViewDataBinding.executeBindingsOn(this.mainTitleContainer.getBinding());
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Bit 8 alone is enough because both masks include it.
            this.mDirtyFlags = 8;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Nullable
    private static SearchResultBinding bindSearchResult(Object view) {
        // An empty search page slot yields null rather than an exception.
        if (view == null) {
            return null;
        }
        View root = (View) view;
        // i tracks the id of the check that fails, starting at background_mask; for example, with
        // the mask and empty container present but no animation view, the exception names
        // no_search_result_lottie.
        int i = R.id.background_mask;
        View background_mask = ViewBindings.findChildViewById(root, R.id.background_mask);
        if (background_mask != null) {
            RelativeLayout emptyContainer = (RelativeLayout) ViewBindings.findChildViewById(root, R.id.emptyContainer);
            if (emptyContainer != null) {
                EffectiveAnimationView noSearchResultLottie = (EffectiveAnimationView) ViewBindings.findChildViewById(root, R.id.no_search_result_lottie);
                if (noSearchResultLottie != null) {
                    COUIRecyclerView resultList = (COUIRecyclerView) ViewBindings.findChildViewById(root, R.id.resultList);
                    if (resultList != null) {
                        // The relative layout is only checked, not kept; the constructor receives
                        // the mask view, the animation view and the list in that order, and the
                        // root must be a FrameLayout.
                        return new SearchResultBinding((FrameLayout) root, background_mask, noSearchResultLottie, resultList);
                    }
                    i = R.id.resultList;
                } else {
                    i = R.id.no_search_result_lottie;
                }
            } else {
                i = R.id.emptyContainer;
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(i)));
    }

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(R.id.search_page, 3);
        sparseIntArray.put(R.id.statusView, 4);
        sparseIntArray.put(R.id.refresh, 5);
        sparseIntArray.put(R.id.note_list, 6);
        sparseIntArray.put(R.id.app_bar, 7);
        sparseIntArray.put(R.id.toolbar, 8);
        sparseIntArray.put(R.id.title_container, 9);
        sparseIntArray.put(R.id.main_title_container, 10);
        sparseIntArray.put(R.id.main_title, 11);
        sparseIntArray.put(R.id.folder_rotate_view, 12);
        sparseIntArray.put(R.id.sub_title, 13);
        sparseIntArray.put(R.id.tab_divider_line, 14);
        sparseIntArray.put(R.id.note_edit_menu_stub, 15);
        sparseIntArray.put(R.id.empty_content_stub, 16);
        sparseIntArray.put(R.id.note_edit_menu_stub_secondary, 17);
        sparseIntArray.put(R.id.background_mask, 18);
    }
}
