/*
 * Base screen that fixes the setup order every subclass inherits and tracks where its window sits
 * in multi-window mode. onCreate requests orientation, attaches a layout listener to the decor
 * view, sets the layout if one is given, applies the theme overlay, runs the initView,
 * initActionBar and initWindowStyle hooks, then creates the DialogFactory. Each layout change
 * re-measures the window and calls the notify hooks, which are empty here for subclasses to
 * override. Between onResume and onPause a status-bar click receiver is registered that calls
 * backtoTop, and onDestroy removes the listener and shuts down the factory.
 */
package com.nearme.note;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.garberex.appcompat.panel.COUIBottomSheetDialogFragment;
import com.garberex.appcompat.panel.COUIPanelFragment;
import com.garberex.appcompat.theme.COUIThemeOverlay;
import com.nearme.note.setting.Setting;
import com.nearme.note.util.StatisticsUtils;
import com.nearme.note.util.WindowInsetsUtil;
import com.nearme.note.view.NoteCOUIBottomSheetDialogFragment;
import com.nearme.note.view.helper.UiHelper;
import com.ixlalor.note.R;
import com.oplus.note.edgeToEdge.EdgeToEdgeActivity;
import com.oplus.note.logger.NoteLoggers;
import com.oplus.note.os.ResponsiveUiHelper2;
import com.oplus.note.osdk.proxy.OplusBuildProxy;
import com.oplus.note.osdk.proxy.WindowsModeUtils;

@SuppressLint("Registered")
public class BaseActivity extends EdgeToEdgeActivity implements DialogFactory.DialogOnClickListener, View.OnLayoutChangeListener {
    private static final String TAG = "BaseActivity";
    /**
     * Created as the last step of onCreate and set back to null in onDestroy, so it is null inside
     * the init hooks and after destruction; callers of getDialogFactory must allow for null.
     */
    protected DialogFactory mDialogFactory;
    /**
     * Last bottom-of-screen result seen by onLayoutChange; kept so notifyInMultiWindowBottom fires
     * only when the value changes, not on every layout pass.
     */
    public boolean mInMultiWindowBottom = false;
    /**
     * Scratch buffer filled by getLocationOnScreen with x in [0] and y in [1]; all three position
     * checks overwrite it, so its contents only mean something right after a check.
     */
    private final int[] mLocationInScreen = new int[2];
    /**
     * True once a registration attempt was made, even a failed one; blocks a second
     * registerReceiver call until unregisterStatubarReceiver clears it.
     */
    private boolean mRegistFlag;
    /**
     * When false, both registering and unregistering the status-bar receiver return at once.
     */
    private boolean mEnableStatusBarReceiver = true;

    /**
     * The four dialog callbacks are empty defaults; a subclass overrides only the ones its
     * DialogFactory dialogs need.
     */
    @Override
    public void onDialogDismiss(int i) {

    }

    @Override
    public void onDialogClickPositive(int i) {

    }

    @Override
    public void onDialogClickNegative(int i) {

    }

    @Override
    public void onDialogClickButton(int type, int index) {

    }

    /**
     * Any broadcast matching the filter built in registerStatubarReceiver calls backtoTop on this
     * activity.
     */
    private BroadcastReceiver mStatubarClickReceiver = new BroadcastReceiver() {

        @Override
        public final void onReceive(Context paramContext, Intent paramIntent) {
            BaseActivity.this.backtoTop();
        }
    };
    /**
     * Fragment-manager tag used for every bottom sheet shown by showPanelFragment.
     */
    private final String DIALOG_FRAGMENT_TAG = "bottom sheet";

    /**
     * Returns the token after "mWindowingMode=" up to the next space: for "a mWindowingMode=5 b"
     * the result is "5". A null log, a missing marker or nothing after it makes a call or index
     * fail, and the catch returns "100".
     */
    public static String getMode(String log) {
        try {
            String phrase = log.split("mWindowingMode=")[1].split(" ")[0];
            return phrase;
        } catch (Exception e) {
            return "100";
        }
    }

    /**
     * True only in multi-window mode when the window's top edge lies below the status-bar height:
     * with a 100 px status bar, a y of 1200 gives true and a y of 0 gives false.
     */
    private boolean isAtBottomInMultiWindow() {
        if (this.isInMultiWindowMode()) {
            this.getWindow().getDecorView().getLocationOnScreen(this.mLocationInScreen);

            if (this.mLocationInScreen[1] > WindowInsetsUtil.getStatusBarHeight(this)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Empty hook called by the status-bar click receiver; subclasses override it to react to that
     * click.
     */
    public void backtoTop() {

    }

    public DialogFactory getDialogFactory() {
        return this.mDialogFactory;
    }

    /**
     * -1 means no layout: onCreate calls setContentView only for any other value.
     */
    public int getLayoutResource() {
        return -1;
    }

    /**
     * Builds a full-width ImageView as tall as the status bar and filled with the window
     * background colour; it is returned unattached, so the caller must add it to a layout.
     */
    public View getStatusBarView() {
        final View view = new ImageView(getBaseContext());
        int height = WindowInsetsUtil.getStatusBarHeight(getBaseContext());
        view.setBackgroundColor(getBaseContext().getColor(R.color.window_background_color));
        ((ImageView) view).setScaleType(ImageView.ScaleType.FIT_XY);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return view;
    }

    /**
     * initView, initActionBar and initWindowStyle run in that order inside onCreate, after the
     * layout and theme overlay and before the DialogFactory exists.
     */
    public void initActionBar() {

    }

    public void initView() {
    }

    public void initWindowStyle() {
    }

    /**
     * Rotation 1 and 3 are the 90 and 270 degree display rotations. At 0 or 180 the answer is
     * false; at 90 it is true only when the window starts at (0, 0); at 270 it is true only when x
     * exceeds the status-bar height and y is 0; every other case ends in false.
     */
    public boolean isAtPrimaryHorizontalInMultiWindow() {
        if (this.isInMultiWindowMode()) {
            this.getWindow().getDecorView().getLocationOnScreen(this.mLocationInScreen);
            switch (this.getWindowManager().getDefaultDisplay().getRotation()) {
                case 0:
                case 2: {
                    return false;
                }
                case 1: {
                    if (this.mLocationInScreen[0] == 0 && this.mLocationInScreen[1] == 0) {
                        return true;
                    }

                    break;
                }
                case 3: {
                    if (this.mLocationInScreen[0] > WindowInsetsUtil.getStatusBarHeight(this)) {
                        if (this.mLocationInScreen[1] == 0) {
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * In multi-window mode, rotation 1 or 3 gives true; any other rotation, or a single-window
     * screen, gives false.
     */
    public boolean isHorizontalInMultiWindow() {
        if (this.isInMultiWindowMode()) {
            this.getWindow().getDecorView().getLocationOnScreen(this.mLocationInScreen);
            switch (this.getWindowManager().getDefaultDisplay().getRotation()) {
                case 1:
                case 3: {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * From the version gate onward the windowing mode comes from WindowsModeUtils and only the
     * value 2 counts as multi-window; any exception is logged and read as false. Older builds use
     * the framework answer.
     */
    @Override
    public boolean isInMultiWindowMode() {
        if (OplusBuildProxy.INSTANCE.isVersionAtLeast34()) {
            try {
                return (WindowsModeUtils.getWindowingMode(this)) == 2;
            } catch (Exception e) {
                NoteLoggers.untitledLogger.error(TAG, "isInMultiWindowMode error:" + e.getMessage());
                return false;
            }
        } else {
            return super.isInMultiWindowMode();
        }
    }

    /**
     * False for a null, destroyed or finishing activity, true otherwise.
     */
    public boolean isVaildContext(Activity activity) {
        if (activity != null) {
            if (activity.isDestroyed() || activity.isFinishing()) return false;
            return true;
        }
        return false;
    }

    /**
     * Called by onLayoutChange only when the bottom state flips.
     */
    public void notifyInMultiWindowBottom(boolean isBottom) {

    }

    /**
     * Called on every layout change with the current primary-horizontal result.
     */
    public void notifyInMultiWindowPrimaryHorizontal(boolean isPrimaryHorizontal) {

    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The factory is null before onCreate finishes and after onDestroy, hence the check before
        // forwarding the new configuration to it.
        if(mDialogFactory != null ) {
            mDialogFactory.onConfigurationChanged(newConfig);
        }
        // Orientation is recomputed after each configuration change, as it is at the start of
        // onCreate.
        setScreenOrientation();
    }

    @Override
    @SuppressLint("NewApi")
    public void onCreate(Bundle savedInstanceState) {
        // Orientation is requested before super.onCreate, ahead of any view work.
        setScreenOrientation();
        super.onCreate(savedInstanceState);
        // Makes onLayoutChange run for every layout of the window; removed again in onDestroy.
        getWindow().getDecorView().addOnLayoutChangeListener(this);
        if (getLayoutResource() != -1) {
            setContentView(getLayoutResource());
        }
        COUIThemeOverlay.getInstance().applyThemeOverlays(this);
        initView();
        initActionBar();
        initWindowStyle();
        UiHelper.initStatics(this);
        StatisticsUtils.onError(this);
        Setting.getInstance();
        // Created last, so getDialogFactory returns null from within initView, initActionBar and
        // initWindowStyle.
        mDialogFactory = new DialogFactory(this, this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getWindow().getDecorView().removeOnLayoutChangeListener(this);
        if (mDialogFactory != null) {
            // The factory is told to shut down and the field is nulled, so later calls such as
            // onConfigurationChanged skip it.
            mDialogFactory.onDestory();
            mDialogFactory = null;
        }
    }

    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // XOR with true flips the stored flag; the bottom hook fires only on a change, while the
        // primary-horizontal hook below fires on every layout pass.
        if (this.mInMultiWindowBottom != this.isAtBottomInMultiWindow()) {
            this.mInMultiWindowBottom = this.mInMultiWindowBottom ^ true;
            this.notifyInMultiWindowBottom(this.mInMultiWindowBottom);
        }
        this.notifyInMultiWindowPrimaryHorizontal(this.isAtPrimaryHorizontalInMultiWindow());
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        // Statistics record only entry into multi-window, not exit.
        if (isInMultiWindowMode) {
            StatisticsUtils.setEventMultiWindow();
        }
    }

    @Override
    public void onPause() {
        // Unregistered before super.onPause and registered again before super.onResume, so the
        // receiver is live only while the screen is resumed.
        unregisterStatubarReceiver();
        super.onPause();
        StatisticsUtils.onPause(this);
    }

    @Override
    public void onResume() {
        registerStatubarReceiver();
        super.onResume();
        StatisticsUtils.onResume(this);
    }

    @SuppressLint("WrongConstant")
    private void registerStatubarReceiver() {
        if (!this.mEnableStatusBarReceiver) {
            return;
        } else {
            // The flag prevents registering the same receiver twice across resumes.
            if (!this.mRegistFlag) {
                try {
                    IntentFilter intentFilter = new IntentFilter();
                    // The broadcast action name depends on the OS version check.
                    if (OplusBuildProxy.INSTANCE.isVersionAtLeast22()) {
                        intentFilter.addAction("com.oplus.clicktop");
                    } else {
                        intentFilter.addAction("com.color.clicktop");
                    }

                    // Flag value 2 is passed as a literal, which is why this method suppresses the
                    // WrongConstant lint.
                    ContextCompat.registerReceiver((Context)this, this.mStatubarClickReceiver, intentFilter, 2);

                } catch (Exception e) {
                    NoteLoggers.untitledLogger.error(TAG, "registerStatubarReceiver error e = " + e.getMessage());
                }

                // Set even if registration threw, so a failed attempt is not retried until the
                // next unregister clears the flag.
                this.mRegistFlag = true;
            }
        }
    }

    /**
     * Read on each resume and pause; set it before onResume for it to govern registration.
     */
    public void setEnableStatusBarReceiver(boolean enabled) {
        this.mEnableStatusBarReceiver = enabled;
    }

    public void setScreenOrientation() {
        ResponsiveUiHelper2.updateRequestedOrientation(this);
    }

    /**
     * Wraps the given panel in a new bottom-sheet dialog fragment and shows it; when the activity
     * is finishing or has no window it only logs.
     */
    public void showPanelFragment(COUIPanelFragment mainPanelFragment) {
        if (!isFinishing() && this.getWindow() != null) {
            COUIBottomSheetDialogFragment fragment = new NoteCOUIBottomSheetDialogFragment();
            fragment.setMainPanelFragment(mainPanelFragment);
            fragment.show(this.getSupportFragmentManager(), DIALOG_FRAGMENT_TAG);
        } else {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "activity is finishing, skip show panel");
        }
    }

    private void unregisterStatubarReceiver() {
        if (!this.mEnableStatusBarReceiver) {
            return;
        } else {
            try {
                this.unregisterReceiver(this.mStatubarClickReceiver);
            } finally {
                // The finally clears the flag whether or not unregisterReceiver throws, so the
                // next resume registers again.
                this.mRegistFlag = false;
            }

        }
    }
}
