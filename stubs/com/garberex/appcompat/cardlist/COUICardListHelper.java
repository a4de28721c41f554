// Stand-in for the UI component library's COUICardListHelper: card backgrounds for the rows of a grouped list,
// rounded at the top of the group, the bottom, both, or neither.
package com.garberex.appcompat.cardlist;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

public final class COUICardListHelper {

    public static final int HEAD = 1;
    public static final int MIDDLE = 2;
    public static final int TAIL = 3;
    public static final int FULL = 4;

    private static final float RADIUS_DP = 16f;

    private COUICardListHelper() {
    }

    /** The place of row position in a group of count rows. */
    public static int getPositionInGroup(int count, int position) {
        if (count <= 1) {
            return FULL;
        }
        if (position == 0) {
            return HEAD;
        }
        return position == count - 1 ? TAIL : MIDDLE;
    }

    public static void setItemCardBackground(View view, int positionInGroup) {
        if (view == null) {
            return;
        }
        GradientDrawable card = new GradientDrawable();
        float r = RADIUS_DP * view.getResources().getDisplayMetrics().density;
        float top = positionInGroup == HEAD || positionInGroup == FULL ? r : 0f;
        float bottom = positionInGroup == TAIL || positionInGroup == FULL ? r : 0f;
        card.setCornerRadii(new float[]{top, top, top, top, bottom, bottom, bottom, bottom});
        card.setColor(backgroundColor(view.getContext()));
        view.setBackground(card);
    }

    /** Gives the row's card the colour, keeping its shape. */
    public static void refreshCardBg(View view, int color) {
        if (view == null) {
            return;
        }
        Drawable background = view.getBackground();
        if (!(background instanceof GradientDrawable)) {
            setItemCardBackground(view, FULL);
            background = view.getBackground();
        }
        ((GradientDrawable) background.mutate()).setColor(color);
    }

    private static int backgroundColor(Context context) {
        TypedArray array = context.obtainStyledAttributes(new int[]{com.google.android.material.R.attr.colorSurface});
        try {
            return array.getColor(0, 0xFFFFFFFF);
        } finally {
            array.recycle();
        }
    }
}
