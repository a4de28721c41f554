/*
 * Wraps one view to read and write its top padding and top margin, leaving the other sides as they
 * are. A null view reads as 0 and ignores writes.
 */
package com.nearme.note.view.helper;

import android.view.View;
import android.view.ViewGroup;

public class ViewPaddingTopSetter {
    private View mView;

    public ViewPaddingTopSetter(View view) {
        this.mView = view;
    }

    public int getMarginTop() {
        View view = this.mView;
        if (view != null) {
            // The cast needs margin-aware layout params from the parent; otherwise this method and
            // setMarginTop throw ClassCastException.
            return ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).topMargin;
        }
        return 0;
    }

    public int getPaddingTop() {
        View view = this.mView;
        if (view != null) {
            return view.getPaddingTop();
        }
        return 0;
    }

    public void setMarginTop(int marginTop) {
        View view = this.mView;
        if (view != null) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            marginLayoutParams.topMargin = marginTop;
            this.mView.setLayoutParams(marginLayoutParams);
        }
    }

    public void setPaddingTop(int paddingTop) {
        View view = this.mView;
        if (view != null) {
            // setPadding takes all four sides, so the current left, right and bottom values are
            // passed back unchanged.
            view.setPadding(view.getPaddingLeft(), paddingTop, this.mView.getPaddingRight(), this.mView.getPaddingBottom());
        }
    }
}
