// Stand-in for the UI component library's MarginType: the page margin of the layout grid, 16 dp or 24 dp.
package com.garberex.component.responsiveui.layoutgrid;

public enum MarginType {
    MARGIN_SMALL(16),
    MARGIN_LARGE(24);

    final int marginDp;

    MarginType(int marginDp) {
        this.marginDp = marginDp;
    }

    public int getMarginDp() {
        return marginDp;
    }
}
