/*
 * Image view that is Checkable: when checked, it adds the checked state to its drawable state, so
 * state-list drawables and tints can show a checked look, and setChecked refreshes that state.
 */
package com.nearme.note.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import androidx.appcompat.widget.AppCompatImageView;

public class ColorCheckedImageView extends AppCompatImageView implements Checkable {
    private static final int[] STATE_CHECKED_SET;
    private boolean mChecked;

    /**
     * Only calls super; the override widens the method to public.
     */
    @Override // android.view.View
    public void drawableStateChanged() {
        super.drawableStateChanged();
    }

    public ColorCheckedImageView(Context context) {
        super(context);
    }

    public ColorCheckedImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public ColorCheckedImageView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    static {
        int[] checkedStates = new int[1];
        // android.R.attr.state_checked
        checkedStates[0] = 16842912;
        STATE_CHECKED_SET = checkedStates;
    }

    @Override // android.view.View
    public int[] onCreateDrawableState(int extraSpace) {
        if (!this.mChecked) {
            return super.onCreateDrawableState(extraSpace);
        }
        // Asking super for one extra slot leaves room for the merged checked state; with
        // extraSpace 0, super returns an array with one free slot, and mergeDrawableStates fills
        // it.
        return View.mergeDrawableStates(super.onCreateDrawableState(extraSpace + 1), STATE_CHECKED_SET);
    }

    @Override // android.widget.Checkable
    public boolean isChecked() {
        return this.mChecked;
    }

    @Override // android.widget.Checkable
    public void setChecked(boolean checked) {
        // Refreshes only on a real change; refreshDrawableState reruns onCreateDrawableState.
        if (this.mChecked != checked) {
            this.mChecked = checked;
            refreshDrawableState();
        }
    }

    @Override // android.widget.Checkable
    public void toggle() {
        setChecked(!isChecked());
    }
}
