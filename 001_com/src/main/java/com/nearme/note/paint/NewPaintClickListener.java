/*
 * Click listener in which type 0 routes the click to NewPaintFragment.onTitleBarLeftClick and any
 * other type to PaintToolBarHelper.clickPicture. Each receives the stored target and the clicked
 * View, so a target that does not match the type fails its cast at click time.
 */
package com.nearme.note.paint;

import android.view.View;

// Runs one of two click handlers, chosen by type.
public final class NewPaintClickListener implements View.OnClickListener {

    public final int type;

    public final Object target;

    public NewPaintClickListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        int type = this.type;
        Object target = this.target;
        switch (type) {
            case 0:
                NewPaintFragment.onTitleBarLeftClick((NewPaintFragment) target, view);
                return;
            default:
                PaintToolBarHelper.clickPicture((PaintToolBarHelper) target, view);
                return;
        }
    }
}
