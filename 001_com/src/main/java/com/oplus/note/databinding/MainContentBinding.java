/*
 * Binds the fragment_main layout by inflating it and looking up a bottom navigation view, its
 * frame container, a view stub and a ViewPager2 by id, then keeping them with the root in a
 * holder. bind checks the four views in a fixed order and stops at the first one missing, throwing
 * with that view's resource name. The holder is built only when all four exist, and the root
 * constraint layout is stored twice, as rootView and as fragmentMainContent.
 */
package com.oplus.note.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.garberex.appcompat.bottomnavigation.COUINavigationView;
import com.ixlalor.note.R;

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
     * Parameters come in a different order from the fields, and bind passes the same object for
     * rootView and fragmentMainContent.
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

    @NonNull
    public static MainContentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false so the returned root is the layout's own; a given parent
        // only supplies layout params until addView runs, and attachToParent true with a null
        // parent fails at addView.
        View root = inflater.inflate(R.layout.fragment_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MainContentBinding bind(@NonNull View rootView) {
        // missingId is reassigned before each lookup, so a failed nested check names exactly the
        // absent view; for example, with the menu and its parent present but no mask_screen, the
        // message names mask_screen.
        int missingId = R.id.bottom_menu;
        COUINavigationView bottomMenu = ViewBindings.findChildViewById(rootView, missingId);
        if (bottomMenu != null) {
            missingId = R.id.bottom_menu_parent;
            FrameLayout bottomMenuParent = ViewBindings.findChildViewById(rootView, missingId);
            if (bottomMenuParent != null) {
                missingId = R.id.mask_screen;
                ViewStub maskScreen = ViewBindings.findChildViewById(rootView, missingId);
                if (maskScreen != null) {
                    missingId = R.id.vp_main;
                    ViewPager2 vpMain = ViewBindings.findChildViewById(rootView, missingId);
                    if (vpMain != null) {
                        // The one cast serves as both the root and the fragment content, and it
                        // throws ClassCastException if the root is not a ConstraintLayout.
                        ConstraintLayout root = (ConstraintLayout) rootView;
                        return new MainContentBinding(root, bottomMenu, bottomMenuParent, root, maskScreen, vpMain);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: "
                .concat(rootView.getResources().getResourceName(missingId)));
    }
}
