// Stand-in for the UI component library's COUIContextMenu: a popup list menu that reports when it shows and closes.
package com.garberex.appcompat.poplist;

import android.content.Context;

public class COUIContextMenu {

    public interface MenuShowStateListener {
        void onShow();

        void onDismiss();
    }

    protected final COUIPopupListWindow mPopup;
    private MenuShowStateListener mMenuShowStateListener;

    public COUIContextMenu(Context context) {
        mPopup = new COUIPopupListWindow(context);
        mPopup.setOnDismissListener(() -> {
            if (mMenuShowStateListener != null) {
                mMenuShowStateListener.onDismiss();
            }
        });
    }

    public COUIPopupListWindow getPopup() {
        return mPopup;
    }

    public void setMenuShowStateListener(MenuShowStateListener listener) {
        mMenuShowStateListener = listener;
    }

    protected void notifyShown() {
        if (mMenuShowStateListener != null) {
            mMenuShowStateListener.onShow();
        }
    }

    public void dismiss() {
        mPopup.dismiss();
    }
}
