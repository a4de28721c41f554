// Stand-in for the UI component library's ResponsiveUIConfig: the app's responsive state, here whether the
// screen is as wide as an unfolded one (smallest width 600 dp or more), as live data.
package com.garberex.responsiveui.config;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

public class ResponsiveUIConfig {

    private static final int UNFOLD_MIN_WIDTH_DP = 600;
    private static ResponsiveUIConfig sDefault;

    private final MutableLiveData<UIConfig.Status> mUiStatus = new MutableLiveData<>();

    private ResponsiveUIConfig() {
    }

    /** The shared configuration, brought up to date with the context's screen. */
    public static synchronized ResponsiveUIConfig getDefault(Context context) {
        if (sDefault == null) {
            sDefault = new ResponsiveUIConfig();
        }
        sDefault.update(context.getResources().getConfiguration());
        return sDefault;
    }

    private void update(Configuration configuration) {
        UIConfig.Status status = configuration.smallestScreenWidthDp >= UNFOLD_MIN_WIDTH_DP
                ? UIConfig.Status.UNFOLD : UIConfig.Status.FOLD;
        if (status != mUiStatus.getValue()) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                mUiStatus.setValue(status);
            } else {
                mUiStatus.postValue(status);
            }
        }
    }

    public LiveData<UIConfig.Status> getUiStatus() {
        return mUiStatus;
    }
}
