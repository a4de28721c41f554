// Stand-in for the UI component library's COUIClickSelectMenu: a selection menu that opens where its anchor view
// is clicked.
package com.garberex.appcompat.poplist;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

public class COUIClickSelectMenu extends COUIContextMenu {

    private View mAnchor;
    private boolean mHelperEnabled;
    private PreciseClickHelper mHelper;
    private PreciseClickHelper.OnPreciseClickListener mOnPreciseClickListener;

    public COUIClickSelectMenu(Context context) {
        super(context);
    }

    /** Clicks on anchor open the menu with these items. */
    public void registerForClickSelectItems(View anchor, ArrayList<PopupListItem> items) {
        mAnchor = anchor;
        mPopup.setItemList(items);
        if (mHelperEnabled) {
            enableHelper();
        }
    }

    /** Whether clicks on the anchor open the menu at the touched point. */
    public void setHelperEnabled(boolean enabled) {
        mHelperEnabled = enabled;
        if (enabled) {
            enableHelper();
        } else if (mHelper != null) {
            mHelper.disable();
            mHelper = null;
        }
    }

    private void enableHelper() {
        if (mAnchor == null || mHelper != null) {
            return;
        }
        mHelper = new PreciseClickHelper(mAnchor, (view, rawX, rawY) -> {
            if (mOnPreciseClickListener != null) {
                mOnPreciseClickListener.onClick(view, rawX, rawY);
            }
            showAt(view, rawX, rawY);
        });
        mHelper.enable();
    }

    private void showAt(View view, int rawX, int rawY) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int x = rawX - location[0];
        int y = rawY - location[1];
        mPopup.setOffset(-x, -y, x - view.getWidth(), y - view.getHeight());
        mPopup.show(view);
        notifyShown();
    }

    public void setOnPreciseClickListener(PreciseClickHelper.OnPreciseClickListener listener) {
        mOnPreciseClickListener = listener;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mPopup.setOnItemClickListener(listener);
    }
}
