package com.nearme.note.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

/**
 * Exposes the top margin of one or more views as an animatable "topMargin" property; setting it
 * moves every added view, reading it gives the first one's.
 */
public class TopMarginView {
    private final List<View> views = new ArrayList<>();

    public void addView(View view) {
        if (view != null) {
            views.add(view);
        }
    }

    /** The view's top margin, or 0 when it has none. */
    public static int getViewTopMargin(View view) {
        if (view != null && view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            return ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).topMargin;
        }
        return 0;
    }

    @Keep
    public int getTopMargin() {
        return views.isEmpty() ? 0 : getViewTopMargin(views.get(0));
    }

    @Keep
    public void setTopMargin(int topMargin) {
        for (View view : views) {
            if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                params.topMargin = topMargin;
                view.setLayoutParams(params);
            }
        }
    }
}
