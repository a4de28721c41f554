package com.nearme.note.remind;

import android.view.MenuItem;

import com.nearme.note.skin.SkinBoardDialog;
import com.valberen.vfxsdk.doodleengine.view.TextConversionPanel;

/**
 * Routes menu clicks by kind; target must match the kind's type, and any kind above 1 expects a
 * TextConversionPanel.
 */
public final class RemindMenuItemClickListener implements MenuItem.OnMenuItemClickListener {

    public final int kind;
    public final Object target;

    public RemindMenuItemClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        // The handler's return value tells the menu whether the click was consumed.
        switch (this.kind) {
            case 0:
                return TodoRemindPanelFragment.handleMenuItemClick((TodoRemindPanelFragment) this.target, menuItem);
            case 1:
                return SkinBoardDialog.handleMenuItemClick((SkinBoardDialog) this.target, menuItem);
            default:
                return TextConversionPanel.b((TextConversionPanel) this.target, menuItem);
        }
    }
}
