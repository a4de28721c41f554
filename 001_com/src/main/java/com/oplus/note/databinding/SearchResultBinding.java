/*
 * Holds the search result views under a frame layout root and has no inflate or bind of its own.
 * As filled by NoteListFragmentBinding, emptyContainer holds the animation view and
 * noSearchResultLottie holds the result list, so the field types, not the names, tell what each
 * holds.
 */
package com.oplus.note.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.COUIRecyclerView;
import androidx.viewbinding.ViewBinding;

import com.oplus.anim.EffectiveAnimationView;

public final class SearchResultBinding implements ViewBinding {
    @NonNull
    public final View backgroundMask;
    @NonNull
    public final EffectiveAnimationView emptyContainer;
    @NonNull
    public final COUIRecyclerView noSearchResultLottie;
    @NonNull
    public final FrameLayout rootView;

    public SearchResultBinding(@NonNull FrameLayout rootView, @NonNull View backgroundMask, @NonNull EffectiveAnimationView emptyContainer, @NonNull COUIRecyclerView noSearchResultLottie) {
        this.rootView = rootView;
        this.backgroundMask = backgroundMask;
        this.emptyContainer = emptyContainer;
        this.noSearchResultLottie = noSearchResultLottie;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return this.rootView;
    }
}
