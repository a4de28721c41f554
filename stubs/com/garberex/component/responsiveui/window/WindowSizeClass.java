// Stand-in for the UI component library's WindowSizeClass: the size class of a window.
package com.garberex.component.responsiveui.window;

public class WindowSizeClass {

    private final WindowWidthSizeClass mWindowWidthSizeClass;

    public WindowSizeClass(WindowWidthSizeClass windowWidthSizeClass) {
        mWindowWidthSizeClass = windowWidthSizeClass;
    }

    public WindowWidthSizeClass getWindowWidthSizeClass() {
        return mWindowWidthSizeClass;
    }
}
