/*
 * View binding that holds the fixed to-do item views, an entrance image, containers, labels and a
 * horizontal nested recycler view, under a RelativeLayout root; the constructor stores each
 * argument and getRoot returns the root.
 */
package com.oplus.note.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.nearme.note.view.scalebehavior.HorizontalNestedRecyclerView;

public final class TodoFixedItemBinding implements ViewBinding {
    @NonNull
    public final RelativeLayout rootView;

    @NonNull
    public final ImageView entrance;

    @NonNull
    public final RelativeLayout fixedItemContainer;

    @NonNull
    public final View labelContainer;

    @NonNull
    public final HorizontalNestedRecyclerView leftFade;

    @NonNull
    public final View listLabel;

    /**
     * Nothing is looked up here, so the caller must supply every view; labelContainer and
     * listLabel are typed only as View.
     */
    public TodoFixedItemBinding(@NonNull RelativeLayout rootView, @NonNull ImageView entrance, @NonNull RelativeLayout fixedItemContainer, @NonNull View labelContainer, @NonNull HorizontalNestedRecyclerView leftFade, @NonNull View listLabel) {
        this.rootView = rootView;
        this.entrance = entrance;
        this.fixedItemContainer = fixedItemContainer;
        this.labelContainer = labelContainer;
        this.leftFade = leftFade;
        this.listLabel = listLabel;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return this.rootView;
    }
}
