/*
 * Concrete data binding for the to-do list. It applies the view model's scroll padding top to the
 * empty-content frame and its scroll padding bottom to the recycler view, then runs the bindings
 * of inflated stubs. Each padding has its own LiveData, observable slot and dirty bit, so a change
 * to one value re-reads and rewrites only that value. setViewModel and invalidateAll set bits that
 * cover both paddings.
 */
package com.oplus.note.databinding;

import androidx.databinding.DataBindingComponent;
import androidx.annotation.NonNull;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;
import androidx.databinding.adapters.ViewBindingAdapter;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.garberex.appcompat.grid.COUIPercentWidthRecyclerView;
import com.garberex.appcompat.toolbar.COUIToolbar;
import com.google.android.material.appbar.AppBarLayout;
import com.nearme.note.main.todo.TodoListMarginViewModel;
import com.nearme.note.view.refresh.BounceLayout;
import com.ixlalor.note.R;

public final class TodoListBinding2 extends TodoListBaseBinding {

    @Nullable
    public static final SparseIntArray sViewsWithIds;
    /**
     * Bits: 1 means the bottom-padding LiveData changed, 2 means the top-padding LiveData changed,
     * 4 means a new view model, and 8 means invalidateAll.
     */
    public long mDirtyFlags;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(R.id.sub_title_view, 4);
        sparseIntArray.put(R.id.refresh, 5);
        sparseIntArray.put(R.id.empty_content_stub, 6);
        sparseIntArray.put(R.id.app_bar, 7);
        sparseIntArray.put(R.id.toolbar, 8);
        sparseIntArray.put(R.id.main_title_container, 9);
        sparseIntArray.put(R.id.main_title, 10);
        sparseIntArray.put(R.id.sub_title, 11);
        sparseIntArray.put(R.id.tab_divider_line, 12);
        sparseIntArray.put(R.id.todo_edit_menu_stub, 13);
    }

    @Override
    public final boolean setVariable(int variableId, @Nullable Object variable) {
        // Only variable id 1 is handled; other ids return false.
        if (1 != variableId) {
            return false;
        }
        setViewModel((TodoListMarginViewModel) variable);
        return true;
    }

    @Override
    public final void setViewModel(@Nullable TodoListMarginViewModel todoListMarginViewModel) {
        this.viewModel = todoListMarginViewModel;
        synchronized (this) {
            // Bit 4 lies in both masks 13 and 14, so the next pass fetches and registers both
            // LiveData objects from the new model.
            this.mDirtyFlags |= 4;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    private boolean onChangeViewModelScrollPaddingBottom(LiveData<Integer> liveData, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        return true;
    }

    private boolean onChangeViewModelScrollPaddingTop(LiveData<Integer> liveData, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 2;
        }
        return true;
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 holds the bottom-padding LiveData and slot 1 the top-padding one, matching the
        // registrations in executeBindings; other slots report no change.
        if (localFieldId == 0) {
            return onChangeViewModelScrollPaddingBottom((MutableLiveData) object, fieldId);
        }
        if (localFieldId != 1) {
            return false;
        }
        return onChangeViewModelScrollPaddingTop((LiveData) object, fieldId);
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        int paddingBottom;
        LiveData<Integer> scrollPaddingTop;
        LiveData<Integer> scrollPaddingBottom;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            // Copying and clearing under the lock lets a change that arrives during this pass
            // schedule another pass.
            this.mDirtyFlags = 0L;
        }
        TodoListMarginViewModel todoListMarginViewModel = this.viewModel;
        int paddingTop = 0;
        // 15 is the union of all bits; when none is set, both paddings stay 0 but are not written,
        // because the writes below use the same masks.
        if ((15 & dirtyFlags) != 0) {
            // 13 is bits 1, 4 and 8; for example, a top-only change (flags 2) gives 2 & 13 = 0, so
            // the bottom LiveData is neither re-read nor re-registered.
            if ((dirtyFlags & 13) != 0) {
                if (todoListMarginViewModel != null) {
                    scrollPaddingBottom = todoListMarginViewModel.getScrollPaddingBottom();
                } else {
                    scrollPaddingBottom = null;
                }
                updateLiveDataRegistration(0, scrollPaddingBottom);
                // A null model, a null LiveData or a null value all unbox to a padding of 0.
                paddingBottom = ViewDataBinding.safeUnbox(scrollPaddingBottom != null ? scrollPaddingBottom.getValue() : null);
            } else {
                paddingBottom = 0;
            }
            // 14 is bits 2, 4 and 8, so a bottom-only change (flags 1) skips the top value.
            if ((dirtyFlags & 14) != 0) {
                if (todoListMarginViewModel != null) {
                    scrollPaddingTop = todoListMarginViewModel.getScrollPaddingTop();
                } else {
                    scrollPaddingTop = null;
                }
                updateLiveDataRegistration(1, scrollPaddingTop);
                paddingTop = ViewDataBinding.safeUnbox(scrollPaddingTop != null ? scrollPaddingTop.getValue() : null);
            }
        } else {
            paddingBottom = 0;
        }
        // Each write is gated by the same mask as its read, so a padding is set only when its
        // value was freshly computed.
        if ((dirtyFlags & 14) != 0) {
            ViewBindingAdapter.setPaddingTop(this.emptyContentStub, paddingTop);
        }
        if ((dirtyFlags & 13) != 0) {
            ViewBindingAdapter.setPaddingBottom(this.titleContainer, paddingBottom);
        }
        // Only inflated stubs that have a binding run their nested bindings here.
        if (this.appBarStub.getBinding() != null) {
            ViewDataBinding.executeBindingsOn(this.appBarStub.getBinding());
        }
        if (this.tabDividerLine.getBinding() != null) {
            ViewDataBinding.executeBindingsOn(this.tabDividerLine.getBinding());
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Bit 8 falls within both 13 and 14, so a full invalidation refreshes both paddings.
            this.mDirtyFlags = 8L;
        }
        requestRebind();
    }

    @NonNull
    public final FrameLayout frameLayout2;
    @NonNull
    public final LinearLayout linearLayout3;
    @NonNull
    public final COUIPercentWidthRecyclerView recyclerView1;
    @NonNull
    public final CoordinatorLayout rootLayout;
    @NonNull
    public final ViewStubProxy stubProxy13;
    @NonNull
    public final ViewStubProxy stubProxy6;

    public TodoListBinding2(Object bindingComponent, View root, AppBarLayout appBar, ViewStubProxy appBarStub, FrameLayout emptyContentStub, TextView headerRoot, CoordinatorLayout mainTitle, BounceLayout mainTitleContainer, TextView parentView, CloudSyncSubTitleBinding refresh, View subTitle, LinearLayout subTitleView, ViewStubProxy tabDividerLine, COUIPercentWidthRecyclerView titleContainer, COUIToolbar todoEditMenuStub) {
        super(bindingComponent, root, appBar, appBarStub, emptyContentStub, headerRoot, mainTitle, mainTitleContainer, parentView, refresh, subTitle, subTitleView, tabDividerLine, titleContainer, todoEditMenuStub);
        // These fields alias base fields; for example, recyclerView1 is titleContainer, the view
        // whose bottom padding is bound, and frameLayout2 is emptyContentStub, which gets the top
        // padding.
        this.frameLayout2 = emptyContentStub;
        this.linearLayout3 = subTitleView;
        this.recyclerView1 = titleContainer;
        this.rootLayout = mainTitle;
        this.stubProxy13 = tabDividerLine;
        this.stubProxy6 = appBarStub;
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
