/*
 * Concrete data binding for the note list fragment. It applies the view model's placeholder height
 * as the top padding of the grid item frame, and runs the bindings of any inflated view stubs. A
 * change can come from setViewModel, from the observed height LiveData, or from invalidateAll, and
 * each sets its own bit in mDirtyFlags under the object's lock. executeBindings takes those bits,
 * re-registers the LiveData in slot 0 and writes the padding.
 */
package com.oplus.note.databinding;

import androidx.databinding.DataBindingComponent;
import androidx.annotation.NonNull;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;
import androidx.databinding.adapters.ViewBindingAdapter;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.garberex.appcompat.toolbar.COUIToolbar;
import com.google.android.material.appbar.AppBarLayout;
import com.nearme.note.main.note.NoteListMarginViewModel;
import com.nearme.note.view.StaggeredGridLayoutAnimationRecyclerView;
import com.nearme.note.view.refresh.BounceLayout;
import com.ixlalor.note.R;

public final class NoteListBinding extends NoteListBaseBinding {

    @Nullable
    public static final SparseIntArray sViewsWithIds;
    /**
     * Pending-change bits: 1 means the placeholder-height LiveData changed, 2 means a new view
     * model was set, and 4 means invalidateAll; any set bit makes hasPendingBindings true.
     */
    public long mDirtyFlags;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(R.id.sub_title_view, 3);
        sparseIntArray.put(R.id.notebook_label_container, 4);
        sparseIntArray.put(R.id.refresh, 5);
        sparseIntArray.put(R.id.empty_content_stub, 6);
        sparseIntArray.put(R.id.view_stub_create_by_ai, 7);
        sparseIntArray.put(R.id.note_list, 8);
        sparseIntArray.put(R.id.grid_item_note_realme, 9);
        sparseIntArray.put(R.id.app_bar, 10);
        sparseIntArray.put(R.id.toolbar, 11);
        sparseIntArray.put(R.id.main_title_container, 12);
        sparseIntArray.put(R.id.main_title, 13);
        sparseIntArray.put(R.id.sub_title, 14);
        sparseIntArray.put(R.id.tab_divider_line, 15);
        sparseIntArray.put(R.id.note_edit_mode_menu_bottom_bg_os16, 16);
        sparseIntArray.put(R.id.note_edit_menu_stub, 17);
        sparseIntArray.put(R.id.note_edit_menu_stub_secondary, 18);
        sparseIntArray.put(R.id.viewStubSearchResult, 19);
        sparseIntArray.put(R.id.refresh_container, 20);
        sparseIntArray.put(R.id.sync_layout, 21);
        sparseIntArray.put(R.id.ll_sync_recover_tip, 22);
        sparseIntArray.put(R.id.layout_record_switch_tip, 23);
        sparseIntArray.put(R.id.btn_turn_on_record, 24);
        sparseIntArray.put(R.id.img_record_activate_close, 25);
        sparseIntArray.put(R.id.ai_space_drag_fub_view, 26);
    }

    @Override
    public final boolean setVariable(int variableId, @Nullable Object variable) {
        // Only variable id 1, the view model, is accepted; any other id returns false, and a value
        // of the wrong type fails the cast with ClassCastException.
        if (1 != variableId) {
            return false;
        }
        setViewModel((NoteListMarginViewModel) variable);
        return true;
    }

    @Override
    public final void setViewModel(@Nullable NoteListMarginViewModel noteListMarginViewModel) {
        this.viewModel = noteListMarginViewModel;
        synchronized (this) {
            // Bit 2 makes executeBindings fetch the new model's LiveData; notifyPropertyChanged(1)
            // then informs property listeners, and requestRebind schedules the pass.
            this.mDirtyFlags |= 2;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    private boolean onChangeViewModelMNotePlaceHolderViewHeight(LiveData<Integer> liveData, int fieldId) {
        // fieldId 0 is a change in the LiveData's own value; any other id is not reported as a
        // change.
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        return true;
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0, the one executeBindings registers, is the only observable, so any other slot
        // reports no change.
        if (localFieldId != 0) {
            return false;
        }
        return onChangeViewModelMNotePlaceHolderViewHeight((MutableLiveData) object, fieldId);
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        LiveData<Integer> liveData;
        synchronized (this) {
            // Flags are copied and cleared under the lock, so a change that arrives while this
            // pass runs sets fresh bits and leads to another pass instead of being lost.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        NoteListMarginViewModel noteListMarginViewModel = this.viewModel;
        int placeHolderHeight = 0;
        // Mask 7 covers all three bits, so any change re-reads the height; for example, after
        // setViewModel alone the flags are 2, and 2 & 7 is nonzero.
        if ((dirtyFlags & 7) != 0) {
            if (noteListMarginViewModel != null) {
                liveData = noteListMarginViewModel.getMNotePlaceHolderViewHeight();
            } else {
                liveData = null;
            }
            // Moves slot 0 to the current model's LiveData; null unregisters the previous one, so
            // a replaced model stops triggering rebinds.
            updateLiveDataRegistration(0, liveData);
            if (liveData != null) {
                // safeUnbox maps a null value to 0, so an unset height gives zero padding.
                placeHolderHeight = ViewDataBinding.safeUnbox(liveData.getValue());
            }
        }
        // This runs under the same mask, so a null view model still writes a top padding of 0
        // rather than leaving the old value in place.
        if ((dirtyFlags & 7) != 0) {
            ViewBindingAdapter.setPaddingTop(this.gridItemNoteRealme, placeHolderHeight);
        }
        // A stub proxy has a binding only after its stub has been inflated with one; until then it
        // is skipped, and once it exists its bindings run here in the same pass.
        if (this.appBarStub.getBinding() != null) {
            ViewDataBinding.executeBindingsOn(this.appBarStub.getBinding());
        }
        if (this.emptyContentStub.getBinding() != null) {
            ViewDataBinding.executeBindingsOn(this.emptyContentStub.getBinding());
        }
        if (this.mainTitle.getBinding() != null) {
            ViewDataBinding.executeBindingsOn(this.mainTitle.getBinding());
        }
        if (this.mainTitleContainer.getBinding() != null) {
            ViewDataBinding.executeBindingsOn(this.mainTitleContainer.getBinding());
        }
        if (this.titleContainer.getBinding() != null) {
            ViewDataBinding.executeBindingsOn(this.titleContainer.getBinding());
        }
        if (this.toolbar.getBinding() != null) {
            ViewDataBinding.executeBindingsOn(this.toolbar.getBinding());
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
            // Sets only bit 4, which falls within mask 7, so the next pass re-reads the height and
            // re-registers the LiveData.
            this.mDirtyFlags = 4L;
        }
        requestRebind();
    }

    @NonNull
    public final FrameLayout frameLayout1;
    @NonNull
    public final LinearLayout linearLayout2;
    @NonNull
    public final CoordinatorLayout rootLayout;
    @NonNull
    public final ViewStubProxy stubProxy17;
    @NonNull
    public final ViewStubProxy stubProxy18;
    @NonNull
    public final ViewStubProxy stubProxy19;
    @NonNull
    public final ViewStubProxy stubProxy6;
    @NonNull
    public final ViewStubProxy stubProxy7;
    @NonNull
    public final ViewStubProxy stubProxy9;

    public NoteListBinding(Object bindingComponent, View root, AppBarLayout appBar, ViewStubProxy appBarStub, ViewStubProxy emptyContentStub, FrameLayout gridItemNoteRealme, TextView headerRoot, ViewStubProxy mainTitle, ViewStubProxy mainTitleContainer, View noteEditMenuStub, StaggeredGridLayoutAnimationRecyclerView noteEditMenuStubSecondary, TodoFixedItemBinding noteEditModeMenuBottomBgOs16, CoordinatorLayout noteList, BounceLayout notebookLabelContainer, TextView parentView, CloudSyncSubTitleBinding refresh, View subTitle, LinearLayout subTitleView, COUIToolbar tabDividerLine, ViewStubProxy titleContainer, ViewStubProxy toolbar, ImageView aiSpaceDragFubView, Button btnTurnOnRecord, ImageView imgRecordActivateClose, LinearLayout layoutRecordSwitchTip, SyncRecoverTipBinding llSyncRecoverTip, FrameLayout refreshContainer, LinearLayout syncLayout) {
        super(bindingComponent, root, appBar, appBarStub, emptyContentStub, gridItemNoteRealme, headerRoot, mainTitle, mainTitleContainer, noteEditMenuStub, noteEditMenuStubSecondary, noteEditModeMenuBottomBgOs16, noteList, notebookLabelContainer, parentView, refresh, subTitle, subTitleView, tabDividerLine, titleContainer, toolbar, aiSpaceDragFubView, btnTurnOnRecord, imgRecordActivateClose, layoutRecordSwitchTip, llSyncRecoverTip, refreshContainer, syncLayout);
        // These fields alias base fields rather than holding new views; for example, frameLayout1
        // is the same object as gridItemNoteRealme, and stubProxy19 is the same as toolbar.
        this.frameLayout1 = gridItemNoteRealme;
        this.linearLayout2 = subTitleView;
        this.rootLayout = noteList;
        this.stubProxy17 = mainTitle;
        this.stubProxy18 = mainTitleContainer;
        this.stubProxy19 = toolbar;
        this.stubProxy6 = appBarStub;
        this.stubProxy7 = titleContainer;
        this.stubProxy9 = emptyContentStub;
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
