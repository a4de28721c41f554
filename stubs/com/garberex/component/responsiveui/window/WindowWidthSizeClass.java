// Stand-in for the UI component library's WindowWidthSizeClass: a window's width class, compact below 600 dp,
// medium below 840 dp, expanded from 840 dp.
package com.garberex.component.responsiveui.window;

public enum WindowWidthSizeClass {
    Compact,
    Medium,
    Expanded;

    public static WindowWidthSizeClass fromWidthDp(float widthDp) {
        if (widthDp < 600) {
            return Compact;
        }
        return widthDp < 840 ? Medium : Expanded;
    }
}
