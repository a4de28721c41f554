// Stand-in for the UI component library's SingleButtonWrap: keeps a lone button at the bottom of a panel a
// suitable width, following configuration changes.
package com.garberex.appcompat.button;

import android.content.res.Configuration;
import android.view.ViewGroup;

public class SingleButtonWrap {

    public static final int TYPE_LARGE = 0;
    public static final int TYPE_SMALL = 1;

    private COUIButton mButton;
    private final int mType;

    public SingleButtonWrap(COUIButton button, int type) {
        mButton = button;
        mType = type;
        updateWidth(button.getResources().getConfiguration());
    }

    public COUIButton getProcessView() {
        return mButton;
    }

    /** Large buttons take the width up to 360 dp, small ones up to 200 dp. */
    private void updateWidth(Configuration configuration) {
        if (mButton == null) {
            return;
        }
        float density = mButton.getResources().getDisplayMetrics().density;
        int max = (int) ((mType == TYPE_SMALL ? 200 : 360) * density);
        int screen = (int) (configuration.screenWidthDp * density);
        ViewGroup.LayoutParams params = mButton.getLayoutParams();
        if (params != null) {
            params.width = screen > 0 ? Math.min(max, screen) : max;
            mButton.setLayoutParams(params);
        } else {
            mButton.setMaxWidth(max);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        updateWidth(newConfig);
    }

    public void release() {
        mButton = null;
    }
}
