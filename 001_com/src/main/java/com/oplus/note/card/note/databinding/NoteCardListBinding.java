/*
 * Binds the views of the search-result list layout to typed fields. The inflate overloads build
 * that layout and pass its root to bind, which finds the list container, animation view, content
 * layout and recycler view in that order and throws naming the first one that is absent.
 * NoteCardBinding also calls bind directly on the view it finds under its list_binding ID.
 */
package com.oplus.note.card.note.databinding;

import androidx.viewbinding.ViewBindings;
import androidx.annotation.Nullable;
import android.view.ViewGroup;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.COUIRecyclerView;
import androidx.viewbinding.ViewBinding;

import com.oplus.anim.EffectiveAnimationView;

public final class NoteCardListBinding implements ViewBinding {
   /**
    * Root of the section, returned by getRoot.
    */
   @NonNull
   public final RelativeLayout rootLayout;
   @NonNull public final LinearLayout listContainer;
   @NonNull public final EffectiveAnimationView animationView;
   @NonNull public final RelativeLayout contentLayout;
   @NonNull public final COUIRecyclerView recyclerView;

   public NoteCardListBinding(@NonNull RelativeLayout rootLayout, @NonNull LinearLayout listContainer, @NonNull EffectiveAnimationView animationView, @NonNull RelativeLayout contentLayout, @NonNull COUIRecyclerView recyclerView) {
      this.rootLayout = rootLayout;
      this.listContainer = listContainer;
      this.animationView = animationView;
      this.contentLayout = contentLayout;
      this.recyclerView = recyclerView;
   }

   @Override
   @NonNull
   public final View getRoot() {
      return rootLayout;
   }

    @NonNull
    public static NoteCardListBinding inflate(@NonNull LayoutInflater inflater) {
        // Builds a detached instance with no parent layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NoteCardListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Layout params come from the parent when one is given; the view is added only if
        // attachToParent is true.
        View root = inflater.inflate(com.oplus.note.card.note.R.layout.search_note_result_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NoteCardListBinding bind(@NonNull View rootView) {
        // Each lookup stores its ID first, so a break leaves id pointing at the view that was not
        // found.
        int id = 0;
        missingId: {
            id = com.oplus.note.card.note.R.id.list_container;
            LinearLayout listContainer = ViewBindings.findChildViewById(rootView, id);
            if (listContainer == null) {
                break missingId;
            }
            id = com.oplus.note.card.note.R.id.animation_view;
            EffectiveAnimationView animationView = ViewBindings.findChildViewById(rootView, id);
            if (animationView == null) {
                break missingId;
            }
            id = com.oplus.note.card.note.R.id.content_layout;
            RelativeLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }
            id = com.oplus.note.card.note.R.id.recycler_view;
            COUIRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }
            // The root itself is cast to RelativeLayout; only its descendants are searched for the
            // four children.
            return new NoteCardListBinding((RelativeLayout) rootView, listContainer, animationView, contentLayout, recyclerView);
        }
        String resourceName = rootView.getResources().getResourceName(id);
        // Reports only the first missing view by resource name; later views are not checked.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
