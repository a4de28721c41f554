// Stand-in for the UI component library's COUIChipGroupEditText: the text field at the end of a chip group, at
// least 80 dp wide, moving with the chips.
package com.garberex.appcompat.chip;

import android.content.Context;

import com.garberex.appcompat.edittext.COUIEditText;

public class COUIChipGroupEditText extends COUIEditText {

    private static final long ANIMATION_MS = 250;

    private final int mMinWidth;
    private int mLastLeft = Integer.MIN_VALUE;
    private int mLastTop;

    public COUIChipGroupEditText(Context context) {
        super(context);
        setSingleLine(true);
        mMinWidth = (int) (80 * getResources().getDisplayMetrics().density);
    }

    public int getEdittextMinWidth() {
        return mMinWidth;
    }

    public void ensureMinWidth() {
        setMinWidth(mMinWidth);
    }

    /** Moves the field to its new place, sliding there from its last one when animated. */
    public void updateChipRealBounds(int left, int top, int right, int bottom, boolean animated) {
        if (animated && mLastLeft != Integer.MIN_VALUE && (mLastLeft != left || mLastTop != top)) {
            setTranslationX(mLastLeft - left);
            setTranslationY(mLastTop - top);
            animate().translationX(0f).translationY(0f).setDuration(ANIMATION_MS).start();
        }
        mLastLeft = left;
        mLastTop = top;
    }
}
