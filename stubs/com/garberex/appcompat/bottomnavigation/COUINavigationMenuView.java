// Stand-in for the UI component library's COUINavigationMenuView: the row of item views of a COUINavigationView.
package com.garberex.appcompat.bottomnavigation;

import android.content.Context;
import android.widget.LinearLayout;

public class COUINavigationMenuView extends LinearLayout {

    public COUINavigationMenuView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }
}
