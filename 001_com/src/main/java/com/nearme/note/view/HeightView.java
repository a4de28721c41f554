/*
 * Wraps a view so a property animator can read and write its layout height through getHeight and
 * setHeight, which @Keep preserves by name. A null view reads as 0 and ignores writes.
 */
package com.nearme.note.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Keep;

/**
 * Exposes a view's layout height as an animatable "height" property.
 */
public class HeightView {
    private View view;

    public HeightView(View view) {
        this.view = view;
    }

    @Keep
    public int getHeight() {
        View view = this.view;
        if (view != null) {
            return view.getHeight();
        }
        return 0;
    }

    @Keep
    public void setHeight(int height) {
        View view = this.view;
        if (view != null) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params != null) {
                // Setting the params back requests a layout, so the new height shows.
                params.height = height;
                view.setLayoutParams(params);
            }
        }
    }
}
