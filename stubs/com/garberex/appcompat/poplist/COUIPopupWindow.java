// Stand-in for the UI component library's COUIPopupWindow: a popup window that closes on a touch outside it.
package com.garberex.appcompat.poplist;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.PopupWindow;

public class COUIPopupWindow extends PopupWindow {

    private boolean mDismissWhenLayoutChange;
    private boolean mDismissWhenWindowSizeChange;
    private View mWatchedRoot;
    private final View.OnLayoutChangeListener mRootLayoutListener =
            (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) ->
                    onRootLayoutChange(left != oldLeft || top != oldTop,
                            right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop);

    public COUIPopupWindow(Context context) {
        this(context, null);
    }

    public COUIPopupWindow(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 0);
    }

    public COUIPopupWindow(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public COUIPopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
        init();
    }

    /** Whether a touch outside the popup closes it. */
    public void setDismissTouchOutside(boolean dismiss) {
        setOutsideTouchable(dismiss);
        setFocusable(dismiss);
    }

    /** Whether the popup closes when the window it is shown over moves; off unless set. */
    public void setDismissWhenLayoutChange(boolean dismiss) {
        mDismissWhenLayoutChange = dismiss;
    }

    /** Whether the popup closes when the window it is shown over changes size; off unless set. */
    public void setDismissWhenWindowSizeChange(boolean dismiss) {
        mDismissWhenWindowSizeChange = dismiss;
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        watch(parent);
        super.showAtLocation(parent, gravity, x, y);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        watch(anchor);
        super.showAsDropDown(anchor, xoff, yoff, gravity);
    }

    @Override
    public void dismiss() {
        watch(null);
        super.dismiss();
    }

    private void watch(View view) {
        if (mWatchedRoot != null) {
            mWatchedRoot.removeOnLayoutChangeListener(mRootLayoutListener);
        }
        mWatchedRoot = view == null ? null : view.getRootView();
        if (mWatchedRoot != null) {
            mWatchedRoot.addOnLayoutChangeListener(mRootLayoutListener);
        }
    }

    private void onRootLayoutChange(boolean moved, boolean sizeChanged) {
        if (isShowing() && ((sizeChanged && mDismissWhenWindowSizeChange) || (moved && mDismissWhenLayoutChange))) {
            dismiss();
        }
    }

    private void init() {
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
    }
}
