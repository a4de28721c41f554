/*
 * Binds the views of the note-selection fragment layout to typed fields so callers reach them
 * without lookups. Either inflate overload builds the layout and hands its root to bind, which
 * locates each required child in a fixed order and throws naming the first one it cannot find. The
 * nested list section is bound through NoteCardListBinding, so that section's own required
 * children are checked before the search view is looked up.
 */
package com.oplus.note.card.note.databinding;

import androidx.viewbinding.ViewBindings;
import androidx.annotation.Nullable;
import android.view.ViewGroup;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.COUIRecyclerView;
import androidx.viewbinding.ViewBinding;

import com.garberex.appcompat.searchview.COUISearchViewAnimate;
import com.oplus.anim.EffectiveAnimationView;

public final class NoteCardBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootLayout;
    @NonNull public final View placeholder;
    @NonNull public final FrameLayout container;
    @NonNull public final RelativeLayout contentLayout;
    @NonNull public final EffectiveAnimationView animationView;
    @NonNull public final COUIRecyclerView recyclerView;
    /**
     * Binding for the included list section, produced by NoteCardListBinding.bind on the view
     * found under the list_binding ID.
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

    @Override
    @NonNull
    public final View getRoot() {
        return rootLayout;
    }

    @NonNull
    public static NoteCardBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so the root gets no layout params from a container and is not
        // attached anywhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NoteCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing the parent without attaching lets the inflater build layout params from it,
        // while attaching happens separately and only when asked.
        View root = inflater.inflate(com.oplus.note.card.note.R.layout.fragment_note_select, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NoteCardBinding bind(@NonNull View rootView) {
        // id always holds the resource looked up most recently, so after any break it names the
        // missing view for the exception below.
        int id = 0;
        missingId: {
            id = com.oplus.note.card.note.R.id.placeholder;
            View placeholder = ViewBindings.findChildViewById(rootView, id);
            if (placeholder == null) {
                break missingId;
            }
            id = com.oplus.note.card.note.R.id.container;
            FrameLayout container = ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }
            id = com.oplus.note.card.note.R.id.content_layout;
            RelativeLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }
            id = com.oplus.note.card.note.R.id.animation_view;
            EffectiveAnimationView animationView = ViewBindings.findChildViewById(rootView, id);
            if (animationView == null) {
                break missingId;
            }
            id = com.oplus.note.card.note.R.id.recycler_view;
            COUIRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }
            id = com.oplus.note.card.note.R.id.list_binding;
            // The included section is found as a plain View and then bound on its own, which can
            // itself throw before the search view is checked.
            View listBindingView = ViewBindings.findChildViewById(rootView, id);
            if (listBindingView == null) {
                break missingId;
            }
            NoteCardListBinding listBinding = NoteCardListBinding.bind(listBindingView);
            id = com.oplus.note.card.note.R.id.search_view;
            COUISearchViewAnimate searchView = ViewBindings.findChildViewById(rootView, id);
            if (searchView == null) {
                break missingId;
            }
            // The root is cast without a check; a layout whose root is not a FrameLayout raises
            // ClassCastException here instead of the missing-view error.
            return new NoteCardBinding((FrameLayout) rootView, placeholder, container, contentLayout, animationView, recyclerView, listBinding, searchView);
        }
        // Reached only through a break; getResourceName turns the numeric ID into its package,
        // type and entry name for the message.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
