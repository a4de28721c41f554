package com.nearme.note.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.COUIRecyclerView;

/**
 * The note lists' recycler view: its top and bottom edges fade over the fading edge length the
 * screens set, and it can scroll back to the top after a delay.
 */
public class FadeEffectRecyclerView extends COUIRecyclerView {

    public FadeEffectRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public FadeEffectRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setVerticalFadingEdgeEnabled(true);
    }

    public FadeEffectRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setVerticalFadingEdgeEnabled(true);
    }

    /** Scrolls smoothly to the given position once the delay has passed. */
    public void delayScrollToTop(int position, long delayMillis) {
        postDelayed(() -> smoothScrollToPosition(position), delayMillis);
    }
}
