// Stand-in for the UI component library's COUICustomListSelectedLinearLayout: a card row laid out by its own
// children.
package com.garberex.appcompat.preference;

import android.content.Context;
import android.util.AttributeSet;

import com.garberex.appcompat.cardlist.COUICardListSelectedItemLayout;

public class COUICustomListSelectedLinearLayout extends COUICardListSelectedItemLayout {

    public COUICustomListSelectedLinearLayout(Context context) {
        super(context);
    }

    public COUICustomListSelectedLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUICustomListSelectedLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
