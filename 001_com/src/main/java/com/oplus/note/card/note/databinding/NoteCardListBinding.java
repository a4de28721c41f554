package com.oplus.note.card.note.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.COUIRecyclerView;
import androidx.viewbinding.ViewBinding;

import com.oplus.anim.EffectiveAnimationView;

/**
 * View binding for the card's list layout, holding the list container, its animation view and its
 * recycler view.
 */
public final class NoteCardListBinding implements ViewBinding {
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

   /**
    * Returns the outer RelativeLayout, which contains every other view in this binding.
    */
   @Override
   @NonNull
   public final View getRoot() {
      return rootLayout;
   }
}
