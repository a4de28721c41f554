/*
 * Drives the bottom margin of a group of views as one int property: the setter writes the margin
 * to every live view, and the getter reads it from the first live one. Views are held weakly, so
 * the group does not keep them alive, and collected ones are skipped.
 */
package com.nearme.note.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Keep;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class BottomMarginView {
    /**
     * Created lazily by ensureList on the first addView, so it is null until then.
     */
    private List<WeakReference<View>> mViews;

    public static String getPropertyName() {
        return "bottomMargin";
    }

    /**
     * Views whose layout params are not margin params are left unchanged, and getViewBottomMargin
     * reports 0 for them.
     */
    public static void setViewBottomMargin(View view, int margin) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin = margin;
            // Reassigning the params makes the view request a new layout with the new margin.
            view.setLayoutParams(layoutParams);
        }
    }

    public static int getViewBottomMargin(View view) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            return ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin;
        }
        return 0;
    }

    @Keep
    public void setBottomMargin(int margin) {
        List<WeakReference<View>> list = this.mViews;
        if (list == null || list.isEmpty()) {
            return;
        }
        for (WeakReference<View> weakReference : this.mViews) {
            if (weakReference != null && weakReference.get() != null) {
                setViewBottomMargin(weakReference.get(), margin);
            }
        }
    }

    public int getBottomMargin() {
        List<WeakReference<View>> list = this.mViews;
        if (list == null || list.isEmpty()) {
            return 0;
        }
        for (WeakReference<View> weakReference : this.mViews) {
            if (weakReference != null && weakReference.get() != null) {
                return getViewBottomMargin(weakReference.get());
            }
        }
        return 0;
    }

    private void ensureList() {
        if (this.mViews == null) {
            this.mViews = new ArrayList();
        }
    }

    /**
     * Returns this for chaining; the same view added twice is stored twice.
     */
    public BottomMarginView addView(View view) {
        ensureList();
        this.mViews.add(new WeakReference<>(view));
        return this;
    }
}
