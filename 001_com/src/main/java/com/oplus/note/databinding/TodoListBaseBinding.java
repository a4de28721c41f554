package com.oplus.note.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

import com.garberex.appcompat.grid.COUIPercentWidthRecyclerView;
import com.garberex.appcompat.toolbar.COUIToolbar;
import com.google.android.material.appbar.AppBarLayout;
import com.nearme.note.main.todo.TodoListMarginViewModel;
import com.nearme.note.view.refresh.BounceLayout;

public abstract class TodoListBaseBinding extends TodoListLayoutBinding {
    public static final int NONE;

    static {
        NONE = 0;
    }

    @NonNull
    public final AppBarLayout appBar;
    @NonNull
    public final ViewStubProxy appBarStub;
    @NonNull
    public final FrameLayout emptyContentStub;
    @NonNull
    public final TextView headerRoot;
    @NonNull
    public final CoordinatorLayout mainTitle;
    @NonNull
    public final BounceLayout mainTitleContainer;
    @NonNull
    public final TextView parentView;
    @NonNull
    public final CloudSyncSubTitleBinding refresh;
    @NonNull
    public final View subTitle;
    @NonNull
    public final LinearLayout subTitleView;
    /**
     * A stub proxy yields a binding only once its stub is inflated; the subclass checks for null
     * before running it.
     */
    @NonNull
    public final ViewStubProxy tabDividerLine;
    @NonNull
    public final COUIPercentWidthRecyclerView titleContainer;
    @NonNull
    public final COUIToolbar todoEditMenuStub;
    /**
     * Bound model; null is allowed and makes both bound paddings zero in the subclass.
     */
    @Bindable
    public TodoListMarginViewModel viewModel;

    public TodoListBaseBinding(Object bindingComponent, View root, AppBarLayout appBar, ViewStubProxy appBarStub, FrameLayout emptyContentStub, TextView headerRoot, CoordinatorLayout mainTitle, BounceLayout mainTitleContainer, TextView parentView, CloudSyncSubTitleBinding refresh, View subTitle, LinearLayout subTitleView, ViewStubProxy tabDividerLine, COUIPercentWidthRecyclerView titleContainer, COUIToolbar todoEditMenuStub) {
        // The 2 reserves two observable slots. The same views are passed up in the parent
        // constructor's own argument order, which differs from this constructor's, so a change to
        // either signature must keep the two in step.
        super(bindingComponent, root, 2, appBar, mainTitleContainer, refresh, mainTitle, appBarStub, headerRoot, subTitle,
                tabDividerLine, parentView, subTitleView, titleContainer, emptyContentStub, todoEditMenuStub);
        this.appBar = appBar;
        this.appBarStub = appBarStub;
        this.emptyContentStub = emptyContentStub;
        this.headerRoot = headerRoot;
        this.mainTitle = mainTitle;
        this.mainTitleContainer = mainTitleContainer;
        this.parentView = parentView;
        this.refresh = refresh;
        this.subTitle = subTitle;
        this.subTitleView = subTitleView;
        this.tabDividerLine = tabDividerLine;
        this.titleContainer = titleContainer;
        this.todoEditMenuStub = todoEditMenuStub;
    }

    /**
     * Implementations must store the model, mark it dirty and request a rebind, so that both
     * padding LiveData values are read again.
     */
    public abstract void setViewModel(@Nullable TodoListMarginViewModel todoListMarginViewModel);
}
