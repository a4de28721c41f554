/*
 * Wraps one view to read its laid-out height and to set a new height through its layout params. A
 * null view reads as 0 and ignores writes.
 */
package com.nearme.note.view.helper;

import android.view.View;
import android.view.ViewGroup;

public class ViewHeightSetter {
    private View mView;

    public ViewHeightSetter(View view) {
        this.mView = view;
    }

    public int getHeight() {
        View view = this.mView;
        if (view != null) {
            return view.getHeight();
        }
        return 0;
    }

    public void setHeight(int height) {
        View view = this.mView;
        if (view != null) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // getHeight shows this value only after the next layout pass.
            layoutParams.height = height;
            this.mView.setLayoutParams(layoutParams);
        }
    }
}
