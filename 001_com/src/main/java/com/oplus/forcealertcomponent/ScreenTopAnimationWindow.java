/*
 * Shows a brief full-screen overlay that flashes a rounded, shadowed panel at a given screen
 * position. show() keeps one static instance holding the context, target rectangle and a
 * main-looper handler, and posts a task to that handler. initView inflates the overlay, places the
 * animated view at the rectangle's top-left, styles it for light or dark theme, runs a fade-in
 * then fade-out, and adds the overlay to the window manager. The inner receiver rebuilds the
 * overlay when a configuration change alters orientation or night mode. A swipe up or dismiss()
 * removes the view and clears the static instance, so the next show() starts fresh.
 */
package com.oplus.forcealertcomponent;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Looper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;

import androidx.annotation.VisibleForTesting;
import androidx.core.view.ViewCompat;

import com.oplus.note.logger.Logger2;
import com.oplus.note.logger.NoteLoggers;
import unnamed.FileLogHelper;

public final class ScreenTopAnimationWindow implements View.OnTouchListener {
    /**
     * The single live window. show() reuses it while it is non-null, and dismiss() clears it so
     * the next show() builds one with the new context and rectangle.
     */
    public static ScreenTopAnimationWindow sInstance = null;
    @VisibleForTesting
    public Context context;
    /**
     * Target rectangle. initView uses only its left and top, as the animated view's translation,
     * never its size.
     */
    public Rect fRect;
    @VisibleForTesting
    public FrameLayout fullView;
    public MainThreadHandler handler;
    public volatile boolean isDarkMode;
    /**
     * Guard checked by show() before doing anything; dismiss() resets it to false.
     */
    public static volatile boolean isShowing;
    /**
     * Orientation class (1 or 2 from getScreenOrientation) captured when the view was built. The
     * receiver compares fresh values against this and isDarkMode to decide whether to rebuild.
     */
    public volatile int mCurrentScreenOrientation;
    @VisibleForTesting
    public ScreenTopWindowReceiver mLockWallPaperBroadcastReceiver;
    /**
     * Old overlay waiting to be taken down by the next initView. The receiver sets it to the
     * current fullView just before rebuilding.
     */
    public FrameLayout mPreviousView;
    /**
     * Raw Y of the last ACTION_DOWN, compared with the ACTION_UP position in onTouch.
     */
    public int mStartY;
    @VisibleForTesting
    public WindowManager mWindowManager;

    @VisibleForTesting
    public class ScreenTopWindowReceiver extends BroadcastReceiver {

        @Override // android.content.BroadcastReceiver
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Logger2 logger = NoteLoggers.untitledLogger;
            logger.log(Log.DEBUG, "ScreenTopAnimationWindow", "force alert receive action: " + action);
            // Only configuration changes matter; any other action is logged and ignored.
            if (!"android.intent.action.CONFIGURATION_CHANGED".equals(action)) {
                return;
            }
            int screenOrientation = ScreenTopAnimationWindow.this.getScreenOrientation();
            // Masks uiMode with the night-mode bits (48) and checks for the night-yes value (32).
            boolean isDark = (ScreenTopAnimationWindow.this.context.getResources().getConfiguration().uiMode & 48) == 32;
            StringBuilder message = new StringBuilder("force alert receive action, orientation= ").append(screenOrientation).append(", mCurrentScreenOrientation= ");
            message.append(ScreenTopAnimationWindow.this.mCurrentScreenOrientation);
            message.append(", isDarkMode = ");
            message.append(isDark);
            message.append(", mCurrentIsDarkMode = ");
            logger.log(Log.DEBUG, "ScreenTopAnimationWindow", message.append(ScreenTopAnimationWindow.this.isDarkMode).toString());
            // Nothing to do when both the orientation class and night mode are unchanged. For
            // example, rotating from 90 to 270 degrees still maps to 2 and is ignored.
            if (ScreenTopAnimationWindow.this.mCurrentScreenOrientation == screenOrientation && ScreenTopAnimationWindow.this.isDarkMode == isDark) {
                return;
            }
            // Rebuild the view for the new orientation or theme; the old one is removed in initView
            ScreenTopAnimationWindow.this.mCurrentScreenOrientation = screenOrientation;
            ScreenTopAnimationWindow.this.isDarkMode = isDark;
            ScreenTopAnimationWindow.this.mPreviousView = ScreenTopAnimationWindow.this.fullView;
            ScreenTopAnimationWindow.this.initView();
            logger.log(Log.DEBUG, "ScreenTopAnimationWindow", "force alert receive action, initHeadToastView new ");
        }
    }

    /**
     * If an instance already exists it is reused as is: the passed context and rect are ignored,
     * and only a new task is posted to its handler.
     */
    public static void show(Context context, Rect rect) {
        if (isShowing) {
            Logger2 logger = NoteLoggers.untitledLogger;
            logger.log(Log.WARN, "ScreenTopAnimationWindow", " ScreenTopWindow is showing!");
            return;
        }
        if (sInstance == null) {
            ScreenTopAnimationWindow window = new ScreenTopAnimationWindow();
            window.handler = new MainThreadHandler(Looper.getMainLooper());
            window.context = context;
            window.fRect = rect;
            sInstance = window;
        } else {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "ScreenTopAnimationWindow", "window not dismiss");
        }
        ScreenTopAnimationWindow instance = sInstance;
        // The task goes to the main-looper handler, so it runs on the main thread whichever thread
        // called show().
        instance.handler.post(new androidx.lifecycle.h(instance, 6));
    }

    @VisibleForTesting
    public final void dismiss() {
        FrameLayout frameLayout = this.fullView;
        // The view is removed only if it is attached. Without an attached view removal is skipped,
        // but the static state is still reset.
        if (frameLayout != null && frameLayout.getParent() != null) {
            this.fullView.setVisibility(View.GONE);
            this.mWindowManager.removeView(this.fullView);
            this.fullView = null;
        }
        isShowing = false;
        sInstance = null;
    }

    /** Returns 1 for portrait rotations and 2 for landscape rotations. */
    @VisibleForTesting
    public final int getScreenOrientation() {
        int rotation;
        // Fetches the window manager lazily. If it is still null, rotation defaults to 0, which
        // gives portrait (1).
        if (this.mWindowManager == null) {
            this.mWindowManager = (WindowManager) this.context.getSystemService("window");
        }
        WindowManager windowManager = this.mWindowManager;
        if (windowManager != null) {
            rotation = windowManager.getDefaultDisplay().getRotation();
        } else {
            rotation = 0;
        }
        FileLogHelper.logWithPrefix("screen rotation  = ", rotation, NoteLoggers.untitledLogger, "ScreenTopAnimationWindow");
        if (rotation != 1 && rotation != 3) {
            return 1;
        }
        return 2;
    }

    public final void initView() {
        // Records the orientation and night mode this view is built for, so the receiver's later
        // comparisons are made against them.
        this.mWindowManager = (WindowManager) this.context.getSystemService("window");
        this.mCurrentScreenOrientation = getScreenOrientation();
        this.isDarkMode = (this.context.getResources().getConfiguration().uiMode & 48) == 32;
        this.fullView = (FrameLayout) View.inflate(this.context, R.layout.view_screen_top_window_full, null);
        Resources resources = this.context.getResources();
        View animationView = this.fullView.findViewById(R.id.animation_view);
        ShadowDrawable.Builder builder = new ShadowDrawable.Builder();
        builder.cornerRadius = resources.getDimension(R.dimen.dp_force_alert_14);
        builder.shadowRadius = resources.getDimension(R.dimen.dp_force_alert_2);
        builder.strokeWidth = resources.getDimension(R.dimen.dp_top_window_stroke);
        builder.shadowDx = 0.0f;
        builder.shadowDy = 0.0f;
        if (this.isDarkMode) {
            builder.fillColor = this.context.getColor(R.color.animation_white_dark);
            builder.strokeColor = this.context.getColor(R.color.white_10);
            builder.shadowColor = this.context.getColor(R.color.white_8);
        } else {
            builder.fillColor = this.context.getColor(R.color.animation_white);
            builder.strokeColor = this.context.getColor(R.color.black_10);
            builder.shadowColor = this.context.getColor(R.color.black_8);
        }
        ShadowDrawable drawable = builder.build();
        animationView.setLayerType(1, null);
        // Only the rectangle's origin is applied. A rect starting at (40, 120) moves the view 40
        // px right and 120 px down.
        animationView.setTranslationX(this.fRect.left);
        animationView.setTranslationY(this.fRect.top);
        ViewCompat.setBackground(animationView, drawable);
        // Short flash: fade in to 0.35 alpha, then fade out
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(animationView, "alpha", 0.0f, 0.35f);
        fadeIn.setInterpolator(new PathInterpolator(0.0f, 0.0f, 0.6f, 1.0f));
        fadeIn.setDuration(120L);
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(animationView, "alpha", 0.35f, 0.0f);
        fadeOut.setInterpolator(new PathInterpolator(0.15f, 0.0f, 0.1f, 1.0f));
        fadeOut.setDuration(320L);
        // The end listener sits on the fade-out, so it fires after the whole sequence, about 440
        // ms (120 + 320) after start.
        fadeOut.addListener(new AnimationEndListener2(this));
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(fadeOut).after(fadeIn);
        animatorSet.start();
        // The whole full-screen overlay routes its touches to onTouch.
        this.fullView.setOnTouchListener(this);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // MATCH_PARENT in both directions, with top gravity and a translucent pixel format.
        layoutParams.width = -1;
        layoutParams.height = -1;
        layoutParams.flags = 8390056;
        layoutParams.type = 2038;
        layoutParams.layoutInDisplayCutoutMode = 1;
        layoutParams.gravity = 48;
        layoutParams.format = -2;
        layoutParams.alpha = 1.0f;
        // The receiver's old view is removed just before the new one is added, and the field is
        // cleared. Each rebuild therefore leaves a single overlay attached.
        FrameLayout frameLayout = this.mPreviousView;
        if (frameLayout != null) {
            frameLayout.setVisibility(View.GONE);
            this.mWindowManager.removeView(this.mPreviousView);
            this.mPreviousView = null;
        }
        this.mWindowManager.addView(this.fullView, layoutParams);
    }

    /** Dismisses the window when the user swipes up by more than 40 pixels. */
    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // Action 0 is ACTION_DOWN and 1 is ACTION_UP. Moves and other actions are consumed with no
        // effect.
        int action = motionEvent.getAction();
        if (action != 0) {
            // Upward movement is negative. Down at 500 and up at 450 gives -50 and dismisses; up
            // at 470 gives -30 and keeps the window.
            if (action == 1 && ((int) motionEvent.getRawY()) - this.mStartY < -40) {
                dismiss();
            }
        } else {
            this.mStartY = (int) motionEvent.getRawY();
        }
        // Returns true for every event, so the overlay keeps receiving the gesture through to the
        // up event.
        return true;
    }
}
