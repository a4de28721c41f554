package com.oplus.note.databinding;

import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.garberex.appcompat.bottomnavigation.COUINavigationView;

/**
 * View binding for the main content layout; it holds the bottom navigation, its parent, the pager
 * and the mask stub.
 */
public final class MainContentBinding implements ViewBinding {
    @NonNull
    public final COUINavigationView bottomMenu;
    @NonNull
    public final FrameLayout bottomMenuParent;
    @NonNull
    public final ConstraintLayout fragmentMainContent;
    @NonNull
    public final ConstraintLayout rootView;
    @NonNull
    public final ViewStub maskScreen;
    @NonNull
    public final ViewPager2 vpMain;

    /**
     * Stores references only. The mask ViewStub stays uninflated until some caller inflates it.
     */
    public MainContentBinding(@NonNull ConstraintLayout rootView, @NonNull COUINavigationView bottomMenu, @NonNull FrameLayout bottomMenuParent, @NonNull ConstraintLayout fragmentMainContent, @NonNull ViewStub maskScreen, @NonNull ViewPager2 vpMain) {
        this.rootView = rootView;
        this.bottomMenu = bottomMenu;
        this.bottomMenuParent = bottomMenuParent;
        this.fragmentMainContent = fragmentMainContent;
        this.maskScreen = maskScreen;
        this.vpMain = vpMain;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return this.rootView;
    }
}
