/*
 * Abstract data binding for the note list fragment layout. It holds final references to the
 * layout's views, view-stub proxies and included-layout bindings, plus one bindable view model.
 * The constructor takes every reference from the concrete subclass, stores it, and reserves one
 * observable slot with the base class. inflate goes through the framework with the
 * note_list_fragment layout and the default binding component, and the concrete subclass decides
 * how setViewModel pushes the model into the views.
 */
package com.oplus.note.databinding;

import com.ixlalor.note.R;
import androidx.databinding.DataBindingUtil;
import android.view.ViewGroup;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

import com.garberex.appcompat.toolbar.COUIToolbar;
import com.google.android.material.appbar.AppBarLayout;
import com.nearme.note.main.note.NoteListMarginViewModel;
import com.nearme.note.view.StaggeredGridLayoutAnimationRecyclerView;
import com.nearme.note.view.refresh.BounceLayout;

public abstract class NoteListBaseBinding extends ViewDataBinding {
    public static final int NONE;

    static {
        NONE = 0;
    }

    @NonNull
    public final AppBarLayout appBar;
    /**
     * ViewStubProxy fields wrap layout stubs that may not be inflated yet; their getBinding() is
     * null until then, which is why the subclass checks each one before running its bindings.
     */
    @NonNull
    public final ViewStubProxy appBarStub;
    @NonNull
    public final ViewStubProxy emptyContentStub;
    @NonNull
    public final FrameLayout gridItemNoteRealme;
    @NonNull
    public final TextView headerRoot;
    @NonNull
    public final ViewStubProxy mainTitle;
    @NonNull
    public final ViewStubProxy mainTitleContainer;
    @NonNull
    public final View noteEditMenuStub;
    @NonNull
    public final StaggeredGridLayoutAnimationRecyclerView noteEditMenuStubSecondary;
    /**
     * Included layouts are held as nested binding objects rather than plain views, so their own
     * views are reached through this field.
     */
    @NonNull
    public final TodoFixedItemBinding noteEditModeMenuBottomBgOs16;
    @NonNull
    public final CoordinatorLayout noteList;
    @NonNull
    public final BounceLayout notebookLabelContainer;
    @NonNull
    public final TextView parentView;
    @NonNull
    public final CloudSyncSubTitleBinding refresh;
    @NonNull
    public final View subTitle;
    @NonNull
    public final LinearLayout subTitleView;
    @NonNull
    public final COUIToolbar tabDividerLine;
    @NonNull
    public final ViewStubProxy titleContainer;
    @NonNull
    public final ViewStubProxy toolbar;
    @NonNull
    public final ImageView aiSpaceDragFubView;
    @NonNull
    public final Button btnTurnOnRecord;
    @NonNull
    public final ImageView imgRecordActivateClose;
    @NonNull
    public final LinearLayout layoutRecordSwitchTip;
    @NonNull
    public final SyncRecoverTipBinding llSyncRecoverTip;
    @NonNull
    public final FrameLayout refreshContainer;
    @NonNull
    public final LinearLayout syncLayout;
    /**
     * Bound view model; the subclass's setViewModel assigns it and schedules a rebind, and it may
     * be null, in which case the bound top padding falls back to zero.
     */
    @Bindable
    public NoteListMarginViewModel viewModel;

    public NoteListBaseBinding(Object bindingComponent, View root, AppBarLayout appBar, ViewStubProxy appBarStub, ViewStubProxy emptyContentStub, FrameLayout gridItemNoteRealme, TextView headerRoot, ViewStubProxy mainTitle, ViewStubProxy mainTitleContainer, View noteEditMenuStub, StaggeredGridLayoutAnimationRecyclerView noteEditMenuStubSecondary, TodoFixedItemBinding noteEditModeMenuBottomBgOs16, CoordinatorLayout noteList, BounceLayout notebookLabelContainer, TextView parentView, CloudSyncSubTitleBinding refresh, View subTitle, LinearLayout subTitleView, COUIToolbar tabDividerLine, ViewStubProxy titleContainer, ViewStubProxy toolbar, ImageView aiSpaceDragFubView, Button btnTurnOnRecord, ImageView imgRecordActivateClose, LinearLayout layoutRecordSwitchTip, SyncRecoverTipBinding llSyncRecoverTip, FrameLayout refreshContainer, LinearLayout syncLayout) {
        // The 1 is the number of observable local fields; the subclass uses slot 0 for the view
        // model's placeholder-height LiveData.
        super(bindingComponent, root, 1);
        this.appBar = appBar;
        this.appBarStub = appBarStub;
        this.emptyContentStub = emptyContentStub;
        this.gridItemNoteRealme = gridItemNoteRealme;
        this.headerRoot = headerRoot;
        this.mainTitle = mainTitle;
        this.mainTitleContainer = mainTitleContainer;
        this.noteEditMenuStub = noteEditMenuStub;
        this.noteEditMenuStubSecondary = noteEditMenuStubSecondary;
        this.noteEditModeMenuBottomBgOs16 = noteEditModeMenuBottomBgOs16;
        this.noteList = noteList;
        this.notebookLabelContainer = notebookLabelContainer;
        this.parentView = parentView;
        this.refresh = refresh;
        this.subTitle = subTitle;
        this.subTitleView = subTitleView;
        this.tabDividerLine = tabDividerLine;
        this.titleContainer = titleContainer;
        this.toolbar = toolbar;
        this.aiSpaceDragFubView = aiSpaceDragFubView;
        this.btnTurnOnRecord = btnTurnOnRecord;
        this.imgRecordActivateClose = imgRecordActivateClose;
        this.layoutRecordSwitchTip = layoutRecordSwitchTip;
        this.llSyncRecoverTip = llSyncRecoverTip;
        this.refreshContainer = refreshContainer;
        this.syncLayout = syncLayout;
    }

    @NonNull
    public static NoteListBaseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // The framework inflates note_list_fragment and returns the binding its mapper creates for
        // that layout, using the app-wide default binding component if one is set.
        return ViewDataBinding.inflateInternal(inflater, R.layout.note_list_fragment, root, attachToRoot,
                DataBindingUtil.getDefaultComponent());
    }

    /**
     * Implementations store the model, mark the binding dirty and request a rebind; passing null
     * detaches the model.
     */
    public abstract void setViewModel(@Nullable NoteListMarginViewModel noteListMarginViewModel);
}
