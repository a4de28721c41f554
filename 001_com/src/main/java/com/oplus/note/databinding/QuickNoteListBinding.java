/*
 * Abstract data-binding base for the quick-note list layout. It holds typed references to the app
 * bar, toolbar, view stubs, recycler view, bounce layout and an included search-result binding,
 * and exposes a margin view model that concrete subclasses set. inflate builds the layout through
 * ViewDataBinding.inflateInternal with the default binding component, which returns the generated
 * subclass as this type. The constructor reserves two observable slots in the superclass and
 * assigns each view field exactly once.
 */
package com.oplus.note.databinding;

import com.ixlalor.note.R;
import androidx.databinding.DataBindingUtil;
import android.view.ViewGroup;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

import com.garberex.appcompat.rotateview.COUIRotateView;
import com.garberex.appcompat.toolbar.COUIToolbar;
import com.google.android.material.appbar.AppBarLayout;
import com.nearme.note.activity.richedit.QuickNoteListMarginViewModel;
import com.nearme.note.view.StaggeredGridLayoutAnimationRecyclerView;
import com.nearme.note.view.refresh.BounceLayout;

public abstract class QuickNoteListBinding extends ViewDataBinding {
    public static final int INITIAL_VALUE;
    @Bindable
    public QuickNoteListMarginViewModel mMarginViewModel;

    @NonNull
    public final AppBarLayout appBarLayout;
    @NonNull
    public final View appBar;
    @NonNull
    public final FrameLayout backgroundMask;
    @NonNull
    public final ViewStubProxy backgroundMaskContainer;
    @NonNull
    public final COUIRotateView emptyContentStub;
    @NonNull
    public final FrameLayout folderRotateView;
    @NonNull
    public final TextView headerRoot;
    @NonNull
    public final ViewStubProxy mainTitle;
    @NonNull
    public final ViewStubProxy mainTitleContainer;
    @NonNull
    public final StaggeredGridLayoutAnimationRecyclerView noteEditMenuStub;
    @NonNull
    public final BounceLayout noteEditMenuStubSecondary;
    @NonNull
    public final SearchResultBinding noteList;
    @NonNull
    public final View refresh;
    @NonNull
    public final TextView searchPage;
    @NonNull
    public final View statusView;
    @NonNull
    public final LinearLayout subTitle;
    @NonNull
    public final COUIToolbar tabDividerLine;

    static {
        INITIAL_VALUE = 0;
    }

    public QuickNoteListBinding(Object bindingComponent, View root, AppBarLayout appBarLayout, View appBar, FrameLayout backgroundMask, ViewStubProxy backgroundMaskContainer, COUIRotateView emptyContentStub, FrameLayout folderRotateView, TextView headerRoot, ViewStubProxy mainTitle, ViewStubProxy mainTitleContainer, StaggeredGridLayoutAnimationRecyclerView noteEditMenuStub, BounceLayout noteEditMenuStubSecondary, SearchResultBinding noteList, View refresh, TextView searchPage, View statusView, LinearLayout subTitle, COUIToolbar tabDividerLine) {
        // The 2 is the number of local observable field slots the superclass sets up for this
        // binding.
        super(bindingComponent, root, 2);
        this.appBarLayout = appBarLayout;
        this.appBar = appBar;
        this.backgroundMask = backgroundMask;
        this.backgroundMaskContainer = backgroundMaskContainer;
        this.emptyContentStub = emptyContentStub;
        this.folderRotateView = folderRotateView;
        this.headerRoot = headerRoot;
        this.mainTitle = mainTitle;
        this.mainTitleContainer = mainTitleContainer;
        this.noteEditMenuStub = noteEditMenuStub;
        this.noteEditMenuStubSecondary = noteEditMenuStubSecondary;
        // Both fields receive the one BounceLayout passed in, so code using either name acts on
        // the same view.
        this.folderNotePullRefreshView = noteEditMenuStubSecondary;
        // noteList is the nested binding of an included layout, not a plain view.
        this.noteList = noteList;
        this.refresh = refresh;
        this.searchPage = searchPage;
        this.statusView = statusView;
        this.subTitle = subTitle;
        this.tabDividerLine = tabDividerLine;
    }
    /** The pull-to-refresh layout, under the name the quick-note list reads it by. */
    @NonNull
    public final BounceLayout folderNotePullRefreshView;
    @Bindable
    @Nullable
    public QuickNoteListMarginViewModel marginViewModel;

    /**
     * Returns whatever marginViewModel holds, which is null until something assigns it.
     */
    @Nullable
    public QuickNoteListMarginViewModel getMarginViewModel() {
        return marginViewModel;
    }

    @NonNull
    public static QuickNoteListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // inflateInternal inflates quick_note_list_fragment and returns the binding generated for
        // it; root and attachToRoot are passed through unchanged.
        return ViewDataBinding.inflateInternal(inflater, R.layout.quick_note_list_fragment, root, attachToRoot,
                DataBindingUtil.getDefaultComponent());
    }

    /**
     * Concrete subclasses implement this to receive a new margin view model.
     */
    public abstract void setMarginViewModel(@Nullable QuickNoteListMarginViewModel MarginViewModel);
}
