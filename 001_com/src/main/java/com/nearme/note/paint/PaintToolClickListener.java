/*
 * Click listener in which type 0 passes the click to NewPaintFragment.onTitleBarRightClick and any
 * other type to PaintToolBarHelper.clickAISetting. Each receives the stored target and the clicked
 * View.
 */
package com.nearme.note.paint;

import android.view.View;

// Runs one of two click handlers, chosen by type.
public final class PaintToolClickListener implements View.OnClickListener {

    public final int type;

    public final Object target;

    public PaintToolClickListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        int type = this.type;
        Object target = this.target;
        switch (type) {
            case 0:
                NewPaintFragment.onTitleBarRightClick((NewPaintFragment) target, view);
                return;
            default:
                PaintToolBarHelper.clickAISetting((PaintToolBarHelper) target, view);
                return;
        }
    }
}
