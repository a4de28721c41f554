/*
 * Shows a full-screen alert over the lock screen, with ringtone and vibration, until the user
 * snoozes or stops it. start stores the alert and callback in static fields and launches the
 * activity. onCreate reads them to build either an animated water-gradient layout with dimmed
 * brightness or a layout backed by the lock screen picture or wallpaper. Volume keys, screen off
 * and a 58-second timer lead to alertLater, and a finish broadcast leads to closeScreen; both
 * report onLater or onCancel at most once per alert and then finish. Vertical drags move and fade
 * the root view, which bounces back or slides out on release.
 */
package com.oplus.forcealertcomponent;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityOptions;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.CycleInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.view.MotionEventCompat;
import androidx.core.view.VelocityTrackerCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.garberex.responsiveui.config.UIConfig;
import com.nearme.note.setting.DispatchClickListener;
import com.nearme.note.util.ConfigUtils;
import com.nearme.note.util.ContinueUtils;
import com.nearme.note.util.FoldPhoneUtils;
import com.nearme.note.util.IntentParamsUtil;
import com.oplus.note.logger.NoteLoggers;
import com.oplus.note.osdk.adapter.WindowAdapter;
import com.oplus.note.osdk.proxy.OplusFeatureConfigManagerProxy;
import com.oplus.statistics.OplusTrack;
import com.oplus.vfx.watergradient.AnimationTask;
import com.oplus.vfx.watergradient.VFXFrameLayout;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Calendar;

/**
 * The static alertInfo, lockCallback and wakeLock are shared by every instance and every launch.
 * The instance fields hold the view tree, the brightness levels, the sensor and timer of the
 * water-gradient layout, and the swipe state that onTouchEvent reads and writes.
 */
public class ForceAlertLockScreen extends Activity {
    
    /**
     * Written by start before the activity launches and read when the alert is snoozed, cancelled
     * or destroyed; it may stay null, in which case no callback runs.
     */
    public static AlertCallback lockCallback = null;
    /**
     * Must be set before onCreate or onNewIntent runs, because both dereference alertInfo.icon
     * without a null check.
     */
    public static AlertInfo alertInfo;
    /**
     * When non-null, onNewIntent treats a re-alert as already running and ignores the new intent.
     * It is released and cleared by MSG_SCREEN_FINISH or by onDestroy.
     */
    public static PowerManager.WakeLock wakeLock = null;
    private static final int MSG_DO_ALERT_LATER = 128;
    private static final int MSG_SCREEN_FINISH = 127;
    /**
     * The handler accepts these three codes but breaks out and returns false for them, so they
     * start no action here.
     */
    private static final int MSG_SHOW_ALARM_UPDATE_ONE_MINUTE = 630;
    private static final int MSG_SHOW_ALARM_UPDATE_ONE_SECOND = 631;
    private static final int MSG_SHOW_ALARM_UPDATE_TEN_SECOND = 632;
    private static final String TAG = "ForceAlertLockScreen";
    public AlarmTimeView mAlarmTimeView;
    public VFXFrameLayout mAnimRoot;
    public AlertCountDownTimer mAnimationTimer;
    public int mBrightnessMaxResId;
    public View mContentView;
    /**
     * Guards alertLater and closeScreen so that only the first of them reports to lockCallback. It
     * is volatile because the callback paths can be entered from the handler, the receiver and
     * input events. onCreate and onNewIntent reset it for each new alert.
     */
    public volatile boolean mIsCallbackDone = false;
    public boolean mIsSecondaryHome;
    public TiltSensorListener mCustomSensorListener;
    /**
     * These defaults are on the scale 0 to mMaxBrightness; onCreate replaces all three only on the
     * water-gradient path, the only path that changes window brightness.
     */
    public int mMaxBrightness = 255;
    public int mLowBrightness = 75;
    public int mNormalBrightness = 125;
    public int mMaxFlingVelocity;
    public Window mWindow;
    public WindowManager.LayoutParams mWindowLayoutParams;
    public SensorManager sensorManager = null;
    public RelativeLayout mContentLayout;
    public View mRootView;
    /**
     * Raw Y of the last down event, and the baseline for mMoveBottom while dragging.
     */
    public float mTouchDownRawY;
    public int mActivePointerId = -1;
    public boolean mIsMoveBottomProcessing;
    /**
     * Set by every updateSlideOffset call, including those from the bounce animation, and cleared
     * when a release is handled; it decides whether a release is judged as a swipe or just
     * bounces.
     */
    public boolean mIsSlidingDown = false;
    /**
     * Finger travel since the down event, in pixels; it is negative when the finger has moved up.
     */
    public int mMoveBottom;
    public float mDownRawX;
    public float mTouchStartRawX = 0.0f;
    public float mTouchStartRawY = 0.0f;
    /**
     * True from a down event until the first offset of 2 or less, or until release, so
     * "onSlideStart" is logged once per gesture.
     */
    public boolean mIsSlideStartPending;
    /**
     * The one running slide or bounce animator; slideOut cancels it before replacing it so two
     * animators never write the translation at once.
     */
    public ValueAnimator mSlideAnimator;
    public VelocityTracker mVelocityTracker;
    public float mUpDownYOffset;
    public float mDownUpDiff;
    public RelativeLayout.LayoutParams mContentLayoutParams;
    /**
     * The registration returned by ContinueUtils.registerListener in onCreate, passed back to
     * unregisterListener in onDestroy.
     */
    public FoldPhoneUtils mContinueListener;

    /**
     * Built with no explicit looper, so it runs on the thread that creates the activity. Both
     * delayed messages are scheduled 58 seconds out, and onDestroy removes any still pending.
     */
    public final Handler mHandler = new Handler(new Handler.Callback() {
        @Override // android.os.Handler.Callback
        public final boolean handleMessage(Message message) {
            switch (message.what) {
                case MSG_SCREEN_FINISH /* 127 */:
                    // Only releases the wake lock taken in onNewIntent; it does not finish the
                    // activity.
                    if (wakeLock != null && wakeLock.isHeld()) {
                        wakeLock.release();
                        wakeLock = null;
                    }
                    return true;
                case MSG_DO_ALERT_LATER /* 128 */:
                    // Auto-snooze when the user has not acted within the delay set in onCreate or
                    // onNewIntent.
                    alertLater();
                    return true;
                case MSG_SHOW_ALARM_UPDATE_ONE_MINUTE /* 630 */:
                case MSG_SHOW_ALARM_UPDATE_ONE_SECOND /* 631 */:
                case MSG_SHOW_ALARM_UPDATE_TEN_SECOND /* 632 */:
                    break;
            }
            return false;
        }
    });
    /**
     * Registered in onCreate and unregistered and nulled in onDestroy. Screen off counts as
     * snooze, the app's own finish action counts as cancel, and each time tick refreshes the
     * clock.
     */
    public BroadcastReceiver mLockPowerReceiver = new BroadcastReceiver() {
        @Override // android.content.BroadcastReceiver
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            NoteLoggers.untitledLogger.log(Log.DEBUG, ForceAlertLockScreen.TAG, "mLockPowerReceiver receiver, action = " + action);
            if ("android.intent.action.SCREEN_OFF".equals(action)) {
                ForceAlertLockScreen.this.alertLater();
            } else if ("action_finish_alert_lock_screen".equals(action)) {
                ForceAlertLockScreen.this.closeScreen();
            } else if ("android.intent.action.TIME_TICK".equals(action)) {
                ForceAlertLockScreen forceAlertLockScreen = ForceAlertLockScreen.this;
                AlarmTimeView alarmTimeView = forceAlertLockScreen.mAlarmTimeView;
                if (alarmTimeView != null) {
                    alarmTimeView.updateTime(forceAlertLockScreen.mIsSecondaryHome);
                }
            }
        }
    };

    /**
     * Stores info and callback statically before startActivity, because the new instance reads
     * them in onCreate. The display id is 1 when ContinueUtils reports the small screen and 0
     * otherwise. The same choice is passed as the secondary_home extra, which selects the mini
     * layouts in onCreate.
     */
    public static void start(Context context, AlertInfo info, AlertCallback callback) {
        alertInfo = info;
        lockCallback = callback;
        Intent ii = new Intent(context, (Class<?>) ForceAlertLockScreen.class);
        ii.setFlags(268435456);
        ActivityOptions options = ActivityOptions.makeBasic();
        boolean isSmallScreen = ContinueUtils.isFlamingoSmallScreen(context);
        int displayId = isSmallScreen ? 1 : 0;
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "disPlayId: " + displayId);
        options.setLaunchDisplayId(displayId);
        ii.putExtra("secondary_home", displayId == 1);
        context.startActivity(ii, options.toBundle());
    }

    /**
     * Returns early once a callback has completed, leaving the ringtone and the activity
     * untouched. When lockCallback is null, it still stops the ringtone and finishes, but the flag
     * stays false.
     */
    public final void alertLater() {
        if (this.mIsCallbackDone) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "alertLater mIsCallback return");
            return;
        }
        if (lockCallback != null) {
            OplusTrack.onCommon(getApplicationContext(), "2001029", "event_lockscreen_alert_later", null);
            lockCallback.onLater();
            this.mIsCallbackDone = true;
        }
        ForceAlertRingtonePlayer.stopRingtoneAndVibrate(false);
        finish();
    }

    /**
     * Only zero or negative offsets move the view, so it can only be dragged up, and alpha fades
     * linearly to zero over a quarter of its height. For a 2000 px view the quarter is 500, so
     * offset -250 gives alpha -250/500+1 = 0.5, and -500 gives 0.
     */
    public final void updateSlideOffset(int offset) {
        this.mIsSlidingDown = true;
        if (offset <= 0 && this.mRootView != null) {
            this.mRootView.setTranslationY(offset);
            if (this.mRootView != null) {
                float alpha = (offset / (this.mRootView.getHeight() / 4.0f)) + 1.0f;
                this.mRootView.setAlpha(alpha);
            }
        }
        // Clears the pending flag on the first offset of 2 or less after a down event, so the
        // start of a slide is logged once.
        if (this.mIsSlideStartPending && this.mRootView != null && offset <= 2) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onSlideStart");
            this.mIsSlideStartPending = false;
        }
    }

    /**
     * Nudges the view up and back down as a hint. CycleInterpolator(0.5) maps the fraction t to
     * sin(πt), so the value runs 0, then -75 at 250 ms, then back to 0 at 500 ms. Both end and
     * cancel reset the offset to 0, so the view never stays displaced.
     */
    public final void startBounceAnimation() {
        this.mSlideAnimator = ValueAnimator.ofFloat(0.0f, -75.0f);
        ValueAnimator valueAnimator = this.mSlideAnimator;
        if (valueAnimator != null) {
            valueAnimator.addListener(new Animator.AnimatorListener() {
                @Override // android.animation.Animator.AnimatorListener
                public void onAnimationStart(Animator animation) {
                }

                @Override // android.animation.Animator.AnimatorListener
                public void onAnimationEnd(Animator animation) {
                    ForceAlertLockScreen.this.updateSlideOffset(0);
                }

                @Override // android.animation.Animator.AnimatorListener
                public void onAnimationCancel(Animator animation) {
                    ForceAlertLockScreen.this.updateSlideOffset(0);
                }

                @Override // android.animation.Animator.AnimatorListener
                public void onAnimationRepeat(Animator animation) {
                }
            });
            this.mSlideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override // android.animation.ValueAnimator.AnimatorUpdateListener
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (animation != null) {
                        Object offset = animation.getAnimatedValue();
                        if (offset != null && (offset instanceof Float)) {
                            // The cast truncates toward zero, so -37.9 becomes -37.
                            int offsetFloat = (int) ((Float) offset).floatValue();
                            ForceAlertLockScreen.this.updateSlideOffset(offsetFloat);
                        }
                    }
                }
            });
            this.mSlideAnimator.setDuration(500L);
            this.mSlideAnimator.setInterpolator(new CycleInterpolator(0.5f));
            this.mSlideAnimator.start();
        }
    }

    /**
     * Animates the release of a drag over 300 ms. When realUnlock is true, it runs from
     * -moveHeight to minus the full travel with acceleration: for moveHeight 600 and a 2000 px
     * view, from -600 to -2000. Otherwise it runs from the current translation back to 0 with
     * deceleration. mRootView must already exist, because it is dereferenced without a check.
     */
    public final void slideOut(float moveHeight, boolean realUnlock) {
        NoteLoggers.untitledLogger.log(Log.INFO, TAG, "moveToUnlock realUnlock is " + realUnlock);
        ValueAnimator valueAnimator = this.mSlideAnimator;
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
        float currentOffset = this.mRootView.getTranslationY();
        // When the configuration orientation equals 2, the view's width is used as the travel
        // distance instead of its height.
        int viewHeight = getResources().getConfiguration().orientation == 2 ? this.mRootView.getWidth() : this.mRootView.getHeight();
        float targetOffset = realUnlock ? viewHeight : 0.0f;
        if (realUnlock) {
            this.mSlideAnimator = ValueAnimator.ofFloat(-moveHeight, -targetOffset);
        } else {
            this.mSlideAnimator = ValueAnimator.ofFloat(currentOffset, 0.0f);
        }
        ValueAnimator valueAnimator2 = this.mSlideAnimator;
        if (valueAnimator2 != null) {
            // Both listeners get this activity; the end listener also gets the target offset and
            // which of the two outcomes ran.
            valueAnimator2.addListener(new AnimationEndListener(this, targetOffset, realUnlock));
            this.mSlideAnimator.addUpdateListener(new OffsetUpdateListener(this));
            this.mSlideAnimator.setDuration(300L);
            if (!realUnlock) {
                this.mSlideAnimator.setInterpolator(new DecelerateInterpolator());
            } else {
                this.mSlideAnimator.setInterpolator(new AccelerateInterpolator());
            }
            this.mSlideAnimator.start();
        }
    }

    /**
     * Runs for every event of these key codes, on key down and key up alike. Codes 3, 4 and 82 are
     * only logged and consumed, so they never reach the default handling. Codes 24 and 25 snooze;
     * a second call returns early once mIsCallbackDone is set.
     */
    @Override // android.app.Activity
    public final boolean dispatchKeyEvent(KeyEvent event) {
        switch (event.getKeyCode()) {
            case 3:
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "key KEYCODE_HOME: " + event.getKeyCode());
                return true;
            case 4:
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "key KEYCODE_BACK: ");
                return true;
            case 24:
            case 25:
                alertLater();
                return true;
            case 82:
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "key KEYCODE_MENU: ");
                return true;
            default:
                return super.dispatchKeyEvent(event);
        }
    }

    @Override // android.app.Activity
    public final boolean onKeyDown(int keyCode, KeyEvent evt) {
        switch (keyCode) {
            case 24:
            case 25:
                alertLater();
                break;
        }
        return super.onKeyDown(keyCode, evt);
    }

    /**
     * Does nothing unless the first feature from OplusFeatureConfigManagerProxy is enabled. It
     * picks side margins and inner padding from dimension resources by orientation, wider margins
     * when orientation equals 2. Called from onCreate after setContentView and again on every
     * configuration change.
     */
    public final void adjustLayoutForOrientation() {
        if (!OplusFeatureConfigManagerProxy.isFirstFeatureEnabled()) {
            return;
        }
        if (getResources().getConfiguration().orientation == 2) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.mContentLayout.getLayoutParams();
            layoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.dp_force_alert_207);
            layoutParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.dp_force_alert_207);
            this.mContentLayout.setLayoutParams(layoutParams);
            View contentLayout = this.mRootView.findViewById(R.id.ll_lock_screen_content);
            // The margins are already applied at this point; only the padding step is skipped when
            // the inner content view is missing.
            if (contentLayout == null) {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "screen_content is null");
                return;
            }
            contentLayout.setPadding(getResources().getDimensionPixelOffset(R.dimen.dp_force_alert_35_32), getResources().getDimensionPixelOffset(R.dimen.dp_force_alert_18), getResources().getDimensionPixelOffset(R.dimen.dp_force_alert_33_11), getResources().getDimensionPixelOffset(R.dimen.dp_force_alert_24));
            return;
        }
        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) this.mContentLayout.getLayoutParams();
        layoutParams2.leftMargin = getResources().getDimensionPixelSize(R.dimen.dp_force_alert_24);
        layoutParams2.rightMargin = getResources().getDimensionPixelSize(R.dimen.dp_force_alert_24);
        this.mContentLayout.setLayoutParams(layoutParams2);
        View contentLayout2 = this.mRootView.findViewById(R.id.ll_lock_screen_content);
        if (contentLayout2 == null) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "screen_content is null");
            return;
        }
        contentLayout2.setPadding(getResources().getDimensionPixelOffset(R.dimen.dp_force_alert_32_34), getResources().getDimensionPixelOffset(R.dimen.dp_force_alert_18), getResources().getDimensionPixelOffset(R.dimen.dp_force_alert_30_32), getResources().getDimensionPixelOffset(R.dimen.dp_force_alert_24));
    }

    /**
     * Window brightness is a fraction of the maximum; with max 255 and low 76 it becomes 76/255,
     * about 0.30. mWindowLayoutParams is only assigned on the water-gradient path, and only that
     * path calls this method.
     */
    public final void setLowBrightness() {
        this.mWindowLayoutParams.screenBrightness = this.mLowBrightness / (float) this.mMaxBrightness;
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "setWindowBrightnessToLowLevel: " + this.mLowBrightness);
        getWindow().setAttributes(this.mWindowLayoutParams);
    }

    /**
     * With max 255 and normal 165, the window brightness becomes about 0.65. It is called on each
     * down event, so a touch lifts the dimmed screen.
     */
    public final void setNormalBrightness() {
        this.mWindowLayoutParams.screenBrightness = this.mNormalBrightness / (float) this.mMaxBrightness;
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "setWindowBrightnessToNormalLevel: " + this.mNormalBrightness);
        getWindow().setAttributes(this.mWindowLayoutParams);
    }

    /**
     * Same guard and teardown as alertLater, but it reports onCancel and logs the close event.
     */
    public final void closeScreen() {
        if (this.mIsCallbackDone) {
            return;
        }
        if (lockCallback != null) {
            OplusTrack.onCommon(getApplicationContext(), "2001029", "event_lockscreen_close", null);
            lockCallback.onCancel();
            this.mIsCallbackDone = true;
        }
        ForceAlertRingtonePlayer.stopRingtoneAndVibrate(false);
        finish();
    }

    @Override // android.app.Activity, android.content.ComponentCallbacks
    public final void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        adjustLayoutForOrientation();
    }

    @Override // android.app.Activity
    @SuppressLint({"ResourceAsColor"})
    public final void onCreate(Bundle savedInstanceState) {
        // Requests orientation 2 when the responsive config reports UNFOLD and 1 otherwise; the
        // request is made only when it differs from the current one.
        boolean isUnfold = com.garberex.responsiveui.config.ResponsiveUIConfig.getDefault(this).getUiStatus().getValue() == UIConfig.Status.UNFOLD;
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "setUIOrientation isUnfold=" + isUnfold);
        int orientation = isUnfold ? 2 : 1;
        if (getRequestedOrientation() != orientation) {
            setRequestedOrientation(orientation);
        }
        // Window features must be requested before super.onCreate and before any content view is
        // set.
        requestWindowFeature(1);
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            // Draws edge to edge behind transparent system bars with no contrast scrim.
            WindowCompat.setDecorFitsSystemWindows(window, false);
            window.setStatusBarColor(0);
            window.setNavigationBarColor(0);
            window.setStatusBarContrastEnforced(false);
            window.setNavigationBarContrastEnforced(false);
        }
        Window window2 = getWindow();
        if (window2 != null) {
            WindowManager.LayoutParams attr = window2.getAttributes();
            attr.layoutInDisplayCutoutMode = 3;
        }
        Window window3 = getWindow();
        Resources resources = getResources();
        // Light bar icons are chosen unless the uiMode bits under mask 48 equal 32; missing
        // resources or configuration also give light icons.
        boolean lightStatusBar = (resources == null || resources.getConfiguration() == null || (resources.getConfiguration().uiMode & 48) != 32) ? true : false;
        if (window3 != null) {
            WindowInsetsControllerCompat insetsControllerCompat = WindowCompat.getInsetsController(window3, window3.getDecorView());
            insetsControllerCompat.setAppearanceLightStatusBars(lightStatusBar);
            insetsControllerCompat.setAppearanceLightNavigationBars(lightStatusBar);
        }
        // Sets the decor's system UI visibility to a fixed flag set after the insets controller
        // calls above, and then clears the bar colors again.
        getWindow().getDecorView().setSystemUiVisibility(-2124376314);
        getWindow().setStatusBarColor(0);
        getWindow().setNavigationBarColor(0);
        // Throwable is caught so a missing platform adapter method only logs and onCreate
        // continues.
        try {
            WindowAdapter.INSTANCE.setIgnoreHomeMenuKeyState(getWindow());
        } catch (Throwable e) {
            NoteLoggers.untitledLogger.error("AdapterHeytapSdkUtils", "setHomeAndMenuKeyState " + e.getMessage());
        }
        // Caps the velocity computed when a touch is released.
        this.mMaxFlingVelocity = ViewConfiguration.get(this).getScaledMaximumFlingVelocity();
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "ForceAlertLockScreen onCreate");
        this.mWindow = getWindow();
        this.mWindow.addFlags(-2140666752);
        this.mIsSecondaryHome = IntentParamsUtil.getBooleanExtra(getIntent(), "secondary_home", false);
        // A restored instance always uses the primary layouts, whatever the intent says.
        if (savedInstanceState != null) {
            this.mIsSecondaryHome = false;
        }
        if (Integer.parseInt(Build.VERSION.RELEASE) >= 14 && !ConfigUtils.INSTANCE.isLightOS()) {
            this.mWindowLayoutParams = this.mWindow.getAttributes();
            // The maximum comes from the framework's integer resource, and low is 30 percent of
            // it: a max of 255 gives (int) 76.5 = 76.
            this.mBrightnessMaxResId = getResources().getIdentifier("config_screenBrightnessSettingMaximum", "integer", "android");
            this.mMaxBrightness = getResources().getInteger(this.mBrightnessMaxResId);
            this.mLowBrightness = (int) (this.mMaxBrightness * 0.3f);
            try {
                // The user's brightness setting; if it is missing, the default of 125 remains.
                this.mNormalBrightness = Settings.System.getInt(getContentResolver(), "screen_brightness");
            } catch (Settings.SettingNotFoundException e) {
                NoteLoggers.untitledLogger.errorWithThrowable(TAG, "get brightnessSettingByUser error, ", e);
                e.printStackTrace();
            }
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "getBrightness: " + this.mLowBrightness + " " + this.mMaxBrightness + " " + this.mNormalBrightness);
            // Values outside low to max become the midpoint. With max 255 and low 76, a user value
            // of 40 becomes (255 + 76) / 2 = 165.
            if (this.mNormalBrightness > this.mMaxBrightness || this.mNormalBrightness < this.mLowBrightness) {
                this.mNormalBrightness = (this.mMaxBrightness + this.mLowBrightness) / 2;
            }
            // The alert starts dimmed; a touch raises it to the normal level.
            setLowBrightness();
            // Repeats the lookup until a sensor manager is returned, because it is dereferenced
            // next.
            while (this.sensorManager == null) {
                this.sensorManager = (SensorManager) getSystemService("sensor");
            }
            Sensor sensor = this.sensorManager.getDefaultSensor(4);
            this.mCustomSensorListener = new TiltSensorListener(this);
            // Registers for the default sensor of type 4 at rate 3; onDestroy unregisters only
            // when mRootView is a VFXFrameLayout, which holds on this path.
            this.sensorManager.registerListener(this.mCustomSensorListener, sensor, 3);
            this.mAnimationTimer = new AlertCountDownTimer(this);
            // Restarted on every down event in onTouchEvent.
            this.mAnimationTimer.start();
            this.mAnimRoot = new VFXFrameLayout(this);
            // Pick the water gradient state from the current two-hour slot of the day
            int hour = Integer.parseInt(String.valueOf(Calendar.getInstance().get(11)));
            // For example, hour 9 gives state 1 and hour 21 gives 7; hours 22 to 23 and 0 to 5 all
            // fall to state 8.
            int gradientStatus;
            if (hour >= 6 && hour < 8) {
                gradientStatus = 0;
            } else if (hour >= 8 && hour < 10) {
                gradientStatus = 1;
            } else if (hour >= 10 && hour < 12) {
                gradientStatus = 2;
            } else if (hour >= 12 && hour < 14) {
                gradientStatus = 3;
            } else if (hour >= 14 && hour < 16) {
                gradientStatus = 4;
            } else if (hour >= 16 && hour < 18) {
                gradientStatus = 5;
            } else if (hour >= 18 && hour < 20) {
                gradientStatus = 6;
            } else if (hour >= 20 && hour < 22) {
                gradientStatus = 7;
            } else {
                gradientStatus = 8;
            }
            this.mAnimRoot.setVFXStateListener(new WaterGradientParams(this.mAnimRoot, gradientStatus));
            // The mini layout is used for the secondary display picked in start.
            if (this.mIsSecondaryHome) {
                this.mContentView = View.inflate(this, R.layout.activity_alert_lock_screen_water_mini_app, null);
            } else {
                this.mContentView = View.inflate(this, R.layout.activity_alert_lock_screen_water_new, null);
            }
            this.mContentView.setBackgroundColor(0);
            this.mContentLayout = (RelativeLayout) this.mContentView.findViewById(R.id.ll_force_alert_lock_screen);
            // A copy of the current params, so the margins below take effect only when applied
            // back to the layout.
            this.mContentLayoutParams = new RelativeLayout.LayoutParams(this.mContentLayout.getLayoutParams());
            DisplayMetrics dm = getResources().getDisplayMetrics();
            float width = dm.widthPixels;
            float height = dm.heightPixels;
            float density = dm.density;
            float dpWidth = width / density;
            // Buckets by width in dp. 1080 px at density 3 is 360 dp: top margin at 40 percent of
            // the height. 1800 px at density 2.5 is 720 dp: 12.5 percent side padding and 40
            // percent top padding. The 400 to 700 dp bucket also raises the top by 16 dp, and 800
            // dp or more uses 16.7 percent side margins.
            if (dpWidth < 400.0f) {
                this.mContentLayoutParams.setMargins(0, (int) (height * 0.4f), 0, 0);
            } else if (dpWidth >= 400.0f && dpWidth < 700.0f) {
                this.mContentLayout.setPadding((int) (width * 0.125f), (int) ((0.4f * height) - (16.0f * density)), (int) (width * 0.125f), 0);
            } else if (dpWidth >= 700.0f && dpWidth < 800.0f) {
                this.mContentLayout.setPadding((int) (width * 0.125f), (int) (height * 0.4f), (int) (width * 0.125f), 0);
            } else {
                this.mContentLayoutParams.setMargins((int) (0.167f * width), (int) (height * 0.4f), (int) (0.167f * width), 0);
            }
            this.mContentLayout.setLayoutParams(this.mContentLayoutParams);
            // The content fills the animated root, which becomes mRootView. onPause, onResume and
            // onDestroy use an instanceof check on it to tell which path ran.
            this.mAnimRoot.addView(this.mContentView, new ViewGroup.LayoutParams(-1, -1));
            this.mRootView = this.mAnimRoot;
        } else {
            // Static layout path: no brightness control, sensor or animation timer, so mAnimRoot
            // stays null.
            if (this.mIsSecondaryHome) {
                this.mRootView = View.inflate(this, R.layout.activity_alert_lock_mini_screen, null);
            } else {
                this.mRootView = View.inflate(this, R.layout.activity_alert_lock_screen_new, null);
            }
            this.mContentLayout = (RelativeLayout) this.mRootView.findViewById(R.id.ll_force_alert_lock_screen);
            WallpaperManager wm = WallpaperManager.getInstance(this);
            // A non-null WallpaperInfo means a live wallpaper; in that case, the background is
            // left unset below.
            WallpaperInfo wallpaperInfo = wm == null ? null : wm.getWallpaperInfo();
            WallpaperManager wm2 = WallpaperManager.getInstance(this);
            // Lock screen pictorial mode: try the picture the keyguard is currently showing
            ContentResolver contentResolver = getContentResolver();
            int lockScreenMode = contentResolver != null ? Settings.System.getInt(contentResolver, "oplus_customize_keyguard_current_mode", 0) : 0;
            String pictorialUri = contentResolver != null ? Settings.System.getString(contentResolver, "oplus_customize_keyguard_current_pictorial_uri") : null;
            NoteLoggers.untitledLogger.log(Log.DEBUG, "BitmapUtils", "isLockScreenTypeSupported: " + lockScreenMode);
            NoteLoggers.untitledLogger.log(Log.DEBUG, "BitmapUtils", "screenPictorialUriOrPath: " + pictorialUri);
            Bitmap bitmap = null;
            // Only mode 1 with a non-empty picture URI loads the keyguard's current picture; every
            // failure leaves the bitmap null for the fallback.
            if (lockScreenMode == 1 && !TextUtils.isEmpty(pictorialUri)) {
                Uri uri = Uri.parse(pictorialUri);
                NoteLoggers.untitledLogger.log(Log.DEBUG, "BitmapUtils", "getBitmapFromUri ");
                if (uri == null) {
                    NoteLoggers.untitledLogger.error("BitmapUtils", "Param illegal!");
                } else {
                    ContentProviderClient client = null;
                    ParcelFileDescriptor descriptor = null;
                    FileInputStream stream = null;
                    try {
                        // An unstable client keeps a crash in the providing process from taking
                        // this process down with it.
                        client = getContentResolver().acquireUnstableContentProviderClient(uri);
                        if (client != null) {
                            descriptor = client.openFile(uri, "r");
                            if (descriptor != null) {
                                stream = new FileInputStream(descriptor.getFileDescriptor());
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inMutable = true;
                                NoteLoggers.untitledLogger.log(Log.DEBUG, "BitmapUtils", "getBitmapFromUri return bitmap ");
                                bitmap = BitmapFactory.decodeStream(stream, null, options);
                            }
                        }
                    } catch (FileNotFoundException e) {
                        NoteLoggers.untitledLogger.errorWithThrowable("BitmapUtils", "getBitmapFromUri, FileNotFound: " + uri + "; ", e);
                    } catch (OutOfMemoryError e) {
                        NoteLoggers.untitledLogger.errorWithThrowable("BitmapUtils", "getBitmapFromUri, OutOfMemory: " + uri + "; ", e);
                    } catch (Exception e) {
                        NoteLoggers.untitledLogger.errorWithThrowable("BitmapUtils", "getBitmapFromUri, Exception: " + uri + "; ", e);
                    } finally {
                        // Each resource is closed on its own so a failure in one close does not
                        // skip the others.
                        if (descriptor != null) {
                            try {
                                descriptor.close();
                            } catch (IOException e) {
                                NoteLoggers.untitledLogger.error("BitmapUtils", "getBitmapFromUri, close ParcelFileDescriptor; exception " + e);
                            }
                        }
                        if (stream != null) {
                            try {
                                stream.close();
                            } catch (IOException e) {
                                NoteLoggers.untitledLogger.error("BitmapUtils", "getBitmapFromUri, close FileInputStream; exception " + e);
                            }
                        }
                        if (client != null) {
                            client.close();
                        }
                    }
                }
            }
            NoteLoggers.untitledLogger.log(Log.DEBUG, "BitmapUtils", "getBitmapAboveO: bitmap : " + bitmap);
            if (bitmap == null) {
                // Fall back to the lock screen wallpaper file through the hidden API
                ParcelFileDescriptor wallpaperFile = null;
                try {
                    // Reflective call with arguments 2 and UserIdHolder.userId; any exception,
                    // including a missing method, falls to the built-in wallpaper drawable.
                    wallpaperFile = (ParcelFileDescriptor) WallpaperManager.class.getMethod("getWallpaperFile", int.class, int.class)
                            .invoke(wm2, 2, UserIdHolder.userId);
                    if (wallpaperFile != null) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        bitmap = BitmapFactory.decodeFileDescriptor(wallpaperFile.getFileDescriptor(), null, options);
                    } else {
                        bitmap = null;
                    }
                } catch (Exception e) {
                    NoteLoggers.untitledLogger.errorWithThrowable("BitmapUtils", "getBitmapInN error. ", e);
                    BitmapDrawable builtInDrawable = (BitmapDrawable) wm2.getBuiltInDrawable();
                    if (builtInDrawable != null) {
                        bitmap = builtInDrawable.getBitmap();
                    } else {
                        bitmap = null;
                    }
                    NoteLoggers.untitledLogger.log(Log.DEBUG, "BitmapUtils", "getBitmapInN: catch bitmap " + bitmap);
                } finally {
                    if (wallpaperFile != null) {
                        try {
                            wallpaperFile.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                NoteLoggers.untitledLogger.log(Log.DEBUG, "BitmapUtils", "getBitmapInN: bitmap " + bitmap);
            }
            NoteLoggers.untitledLogger.log(Log.DEBUG, "l", "getLockBackground, bitmap = " + bitmap);
            Drawable d;
            // Last fallback is the current wallpaper from the context, which may still be null.
            if (bitmap == null) {
                d = (BitmapDrawable) getWallpaper();
                NoteLoggers.untitledLogger.log(Log.WARN, "l", "getLockBackground, d = " + d);
                if (d == null) {
                    d = null;
                }
            } else {
                d = new BitmapDrawable(bitmap);
            }
            NoteLoggers.untitledLogger.log(Log.DEBUG, "l", "getLockBackground, gaussianBlurBitmap = " + d);
            if (wallpaperInfo != null) {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "setBackgroundColor wallpaperInfo != null");
            } else if (d != null) {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "setBackgroundColor mLockBgBitmap != null");
                d.setColorFilter(ContextCompat.getColor(this, R.color.black_30), PorterDuff.Mode.SRC_ATOP);
                this.mRootView.setBackground(d);
            }
        }
        // Shared by both paths; alertInfo must be set, and the icon is applied before the view is
        // attached.
        ImageView imageView = (ImageView) this.mRootView.findViewById(R.id.iv_app_icon);
        imageView.setImageIcon(alertInfo.icon.toIcon(this));
        // A new instance starts with no callback reported.
        this.mIsCallbackDone = false;
        setContentView(this.mRootView);
        TextView textView = (TextView) this.mRootView.findViewById(R.id.tv_lock_screen_title);
        // The title is set only when non-empty; on the primary display it is also enlarged and
        // made visible.
        if (textView != null && !TextUtils.isEmpty(alertInfo.title)) {
            textView.setText(alertInfo.title);
            if (!this.mIsSecondaryHome) {
                textView.setTextSize(0, ForceAlertRingtonePlayer.getDimension2(R.dimen.sp_force_alert_18, this));
                textView.setVisibility(View.VISIBLE);
            }
        }
        TextView button = (TextView) this.mRootView.findViewById(R.id.bt_lock_screen_alert_later);
        if (!this.mIsSecondaryHome) {
            button.setTextSize(0, ForceAlertRingtonePlayer.getDimension2(R.dimen.sp_force_alert_18, this));
        }
        button.setOnClickListener(new LaterClickListener(this));
        TextView app_name = (TextView) this.mRootView.findViewById(R.id.tv_lock_screen_app_name);
        app_name.setTextSize(0, ForceAlertRingtonePlayer.getDimension2(R.dimen.sp_force_alert_11, this));
        app_name.setText(getResources().getString(com.oplus.statistics.R.string.app_name));
        TextView stopAlert = (TextView) this.mRootView.findViewById(R.id.tv_lock_screen_slide_stop);
        if (!this.mIsSecondaryHome) {
            stopAlert.setTextSize(0, ForceAlertRingtonePlayer.getDimension2(R.dimen.sp_force_alert_18, this));
        }
        stopAlert.setOnClickListener(new DispatchClickListener(this, 2));
        // Looked up after setContentView, because the activity's view tree is empty before that.
        this.mAlarmTimeView = (AlarmTimeView) findViewById(R.id.time_view);
        if (this.mAlarmTimeView != null) {
            this.mAlarmTimeView.updateTime(this.mIsSecondaryHome);
        }
        adjustLayoutForOrientation();
        // A click listener makes the content view clickable, so touches on the content card are
        // consumed there and only touches elsewhere reach onTouchEvent.
        findViewById(R.id.ll_lock_screen_content).setOnClickListener(new NoOpClickListener());
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.SCREEN_OFF");
        filter.addAction("android.intent.action.TIME_TICK");
        filter.addAction("action_finish_alert_lock_screen");
        // Not exported; the system broadcasts are still delivered, and the finish action must come
        // from within the app.
        ContextCompat.registerReceiver(this, this.mLockPowerReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        ForceAlertRingtonePlayer.startRingtoneAndVibrate(getApplication(), alertInfo.contentUri);
        // Auto-snooze after 58 seconds unless a callback has already completed.
        this.mHandler.sendEmptyMessageDelayed(MSG_DO_ALERT_LATER, 58000L);
        this.mContinueListener = ContinueUtils.registerListener(this, this.mContinueListener, new ScreenChangeListener(this));
    }

    @Override // android.app.Activity
    public final void onDestroy() {
        super.onDestroy();
        if (this.mRootView instanceof VFXFrameLayout) {
            this.sensorManager.unregisterListener(this.mCustomSensorListener);
        }
        if (this.mLockPowerReceiver != null) {
            unregisterReceiver(this.mLockPowerReceiver);
            this.mLockPowerReceiver = null;
        }
        ContinueUtils.unregisterListener(this, this.mContinueListener);
        ForceAlertRingtonePlayer.stopRingtoneAndVibrate(false);
        if (lockCallback != null) {
            lockCallback.onShown();
        }
        if (this.mHandler != null) {
            this.mHandler.removeCallbacksAndMessages(null);
        }
        if (this.mSlideAnimator != null) {
            this.mSlideAnimator.removeAllListeners();
        }
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    @Override // android.app.Activity
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (wakeLock != null) {
            return;
        }
        this.mIsCallbackDone = false;
        ((ImageView) this.mRootView.findViewById(R.id.iv_app_icon)).setImageIcon(alertInfo.icon.toIcon(this));
        TextView titleView = (TextView) this.mRootView.findViewById(R.id.tv_lock_screen_title);
        if (titleView != null && !TextUtils.isEmpty(alertInfo.title)) {
            titleView.setText(alertInfo.title);
        }
        // Removing the old message first keeps only one auto-snooze pending.
        this.mHandler.removeMessages(MSG_DO_ALERT_LATER);
        this.mHandler.sendEmptyMessageDelayed(MSG_DO_ALERT_LATER, 58000L);
        ForceAlertRingtonePlayer.startRingtoneAndVibrate(getApplication(), alertInfo.contentUri);
        PowerManager pm = (PowerManager) getSystemService("power");
        wakeLock = pm.newWakeLock(805306394, TAG);
        wakeLock.acquire();
        this.mHandler.sendEmptyMessageDelayed(MSG_SCREEN_FINISH, 58000L);
    }

    @Override // android.app.Activity
    public final void onPause() {
        // Rendering of the water gradient stops while the activity is not in the foreground and
        // resumes in onResume.
        super.onPause();
        if (this.mRootView instanceof VFXFrameLayout) {
            ((VFXFrameLayout) this.mRootView).pauseRendering();
        }
    }

    @Override // android.app.Activity
    public final void onResume() {
        super.onResume();
        if (this.mRootView instanceof VFXFrameLayout) {
            ((VFXFrameLayout) this.mRootView).resumeRendering();
        }
    }

    @Override // android.app.Activity
    public final boolean onTouchEvent(MotionEvent event) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onTouchEvent : " + event.getAction());
        // The tracker is created once on first use and then fed every event.
        if (this.mVelocityTracker == null) {
            this.mVelocityTracker = VelocityTracker.obtain();
        }
        this.mVelocityTracker.addMovement(event);
        int actionMasked = event.getActionMasked();
        if (actionMasked == 2) {
            if (this.mIsMoveBottomProcessing) {
                return true;
            }
            // The offset is negative when the finger moves up, and updateSlideOffset ignores
            // positive values.
            this.mMoveBottom = (int) (event.getRawY() - this.mTouchDownRawY);
            updateSlideOffset(this.mMoveBottom);
            return true;
        }
        if (actionMasked == 0) {
            if (this.mAnimRoot != null) {
                this.mAnimRoot.renderThread.addGLTask(new AnimationTask(true));
                setNormalBrightness();
                this.mAnimRoot.setMaskOpacity(0);
                this.mAnimationTimer.cancel();
                this.mAnimationTimer.start();
            }
            this.mIsSlideStartPending = true;
            this.mActivePointerId = MotionEventCompat.getPointerId(event, 0);
            this.mTouchDownRawY = event.getRawY();
            return true;
        }
        // Only actions 1 and 3 reach the release handling below.
        if (actionMasked != 1 && actionMasked != 3) {
            return true;
        }
        this.mIsSlideStartPending = false;
        if (this.mIsMoveBottomProcessing) {
            NoteLoggers.untitledLogger.log(Log.INFO, TAG, "mIsMoveBottomProcessing return");
        } else {
            // Velocity in pixels per second, capped by the system maximum fling velocity; it is
            // negative when moving up.
            this.mVelocityTracker.computeCurrentVelocity(1000, this.mMaxFlingVelocity);
            int velocityY = (int) VelocityTrackerCompat.getYVelocity(this.mVelocityTracker, this.mActivePointerId);
            boolean isBottom = false;
            if (this.mIsSlidingDown) {
                this.mIsSlidingDown = false;
                // Distance is positive when the view was dragged up. It unlocks on a fast upward
                // fling below -3000, or on travel of at least a quarter of the height while not
                // moving down faster than 200. For a 2000 px view, 600 up at -500 unlocks because
                // 600 ≥ 500. 300 up at -1000 slides back. No upward travel bounces.
                float distance = -this.mMoveBottom;
                float velocity = velocityY;
                if (this.mRootView != null) {
                    if (distance > 0.0f) {
                        if (velocity < -3000.0f) {
                            isBottom = true;
                        } else if (distance >= this.mRootView.getHeight() / 4 && velocity <= 200.0f) {
                            isBottom = true;
                        } else {
                            isBottom = false;
                        }
                    }
                    if (distance > 0.0f) {
                        slideOut(distance, isBottom);
                    } else {
                        startBounceAnimation();
                    }
                }
            } else {
                // A tap or a release without a drag plays the bounce hint.
                startBounceAnimation();
            }
        }
        return true;
    }
}
