// Stand-in for the UI component library's ViewNative: direct view property setters.
package com.garberex.appcompat.view;

import android.view.View;

public final class ViewNative {

    private ViewNative() {
    }

    public static void setScrollY(View view, int scrollY) {
        view.setScrollY(scrollY);
    }
}
