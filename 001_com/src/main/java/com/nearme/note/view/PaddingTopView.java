/*
 * Wraps a View so its top padding can be read and written as a property; the other paddings are
 * kept, and a null view reads as 0 and ignores writes.
 */
package com.nearme.note.view;

import android.view.View;

import androidx.annotation.Keep;

public class PaddingTopView {
    private View view;

    public PaddingTopView(View view) {
        this.view = view;
    }

    @Keep
    public int getPaddingTop() {
        View view = this.view;
        if (view != null) {
            return view.getPaddingTop();
        }
        return 0;
    }

    @Keep
    public void setPaddingTop(int paddingTop) {
        View view = this.view;
        if (view != null) {
            view.setPadding(view.getPaddingLeft(), paddingTop, this.view.getPaddingRight(), this.view.getPaddingBottom());
        }
    }
}
