package com.oplus.note.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

import com.garberex.appcompat.grid.COUIPercentWidthRecyclerView;
import com.garberex.appcompat.toolbar.COUIToolbar;
import com.google.android.material.appbar.AppBarLayout;
import com.nearme.note.main.todo.TodoListMarginViewModel;
import com.nearme.note.view.refresh.BounceLayout;

/**
 * Binding of todo_list_layout, the to-do tab, with the views under the names TodoFragment reads them by.
 * The mapper binds the layout to TodoListBinding2, through TodoListBaseBinding.
 */
public abstract class TodoListLayoutBinding extends ViewDataBinding {
    @NonNull
    public final AppBarLayout appBar;
    @NonNull
    public final BounceLayout bounceLayout;
    @Nullable
    public final CloudSyncSubTitleBinding cloudSyncSubTitle;
    @NonNull
    public final CoordinatorLayout coordinator;
    @NonNull
    public final ViewStubProxy emptyContentStub;
    @NonNull
    public final TextView mainTitle;
    @NonNull
    public final View refreshHeader;
    @NonNull
    public final ViewStubProxy refreshTipsStub;
    @NonNull
    public final TextView subTitle;
    @NonNull
    public final LinearLayout titleLayout;
    @NonNull
    public final COUIPercentWidthRecyclerView todoList;
    @NonNull
    public final FrameLayout todoPlaceHolder;
    @NonNull
    public final COUIToolbar toolbar;

    public TodoListLayoutBinding(Object bindingComponent, View root, int localFieldCount, AppBarLayout appBar,
            BounceLayout bounceLayout, CloudSyncSubTitleBinding cloudSyncSubTitle, CoordinatorLayout coordinator,
            ViewStubProxy emptyContentStub, TextView mainTitle, View refreshHeader, ViewStubProxy refreshTipsStub,
            TextView subTitle, LinearLayout titleLayout, COUIPercentWidthRecyclerView todoList, FrameLayout todoPlaceHolder,
            COUIToolbar toolbar) {
        super(bindingComponent, root, localFieldCount);
        this.appBar = appBar;
        this.bounceLayout = bounceLayout;
        this.cloudSyncSubTitle = cloudSyncSubTitle;
        this.coordinator = coordinator;
        this.emptyContentStub = emptyContentStub;
        this.mainTitle = mainTitle;
        this.refreshHeader = refreshHeader;
        this.refreshTipsStub = refreshTipsStub;
        this.subTitle = subTitle;
        this.titleLayout = titleLayout;
        this.todoList = todoList;
        this.todoPlaceHolder = todoPlaceHolder;
        this.toolbar = toolbar;
    }

    public abstract void setViewModel(@Nullable TodoListMarginViewModel viewModel);
}
