package com.oplus.note.card.note.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.COUIRecyclerView;
import androidx.viewbinding.ViewBinding;

import com.garberex.appcompat.searchview.COUISearchViewAnimate;
import com.oplus.anim.EffectiveAnimationView;

/**
 * View binding for the note card; every field is required non-null, and the card layout's views
 * are bound directly with no data-binding variables.
 */
public final class NoteCardBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootLayout;
    @NonNull public final View placeholder;
    @NonNull public final FrameLayout container;
    @NonNull public final RelativeLayout contentLayout;
    @NonNull public final EffectiveAnimationView animationView;
    @NonNull public final COUIRecyclerView recyclerView;
    /**
     * Nested binding for the included list layout; its own animationView and recyclerView are
     * distinct objects from the ones held directly here.
     */
    @NonNull public final NoteCardListBinding listBinding;
    @NonNull public final COUISearchViewAnimate searchView;

    public NoteCardBinding(@NonNull FrameLayout rootLayout, @NonNull View placeholder, @NonNull FrameLayout container, @NonNull RelativeLayout contentLayout, @NonNull EffectiveAnimationView animationView, @NonNull COUIRecyclerView recyclerView, @NonNull NoteCardListBinding listBinding, @NonNull COUISearchViewAnimate searchView) {
        this.rootLayout = rootLayout;
        this.placeholder = placeholder;
        this.container = container;
        this.contentLayout = contentLayout;
        this.animationView = animationView;
        this.recyclerView = recyclerView;
        this.listBinding = listBinding;
        this.searchView = searchView;
    }

    /**
     * The outer FrameLayout is the root, so callers attach or detach the whole card through it.
     */
    @Override
    @NonNull
    public final View getRoot() {
        return rootLayout;
    }
}
