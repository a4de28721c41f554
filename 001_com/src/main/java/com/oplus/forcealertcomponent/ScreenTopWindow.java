/*
 * Shows a reminder as a banner in its own window at the top of the screen, rebuilds it when
 * orientation, night mode or folding state change, and slides it away when dismissed.
 * initHeadToastView picks a display, creates a window context and window manager for it, inflates
 * and fills the banner from alertInfo and attaches it. It also records the orientation, dark-mode
 * and folding values that the broadcast receiver later compares against. A swipe up, the screen
 * turning off and message 20 on DismissHandler all reach dismissLater, which reports onLater at
 * most once and hands off to hideWithAnimation. That method animates the view upward, unregisters
 * the receiver and drops pending messages. When the animation ends, it removes the view, clears
 * the static isShowing and instance, and unregisters the key event observer.
 */
package com.oplus.forcealertcomponent;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.hardware.display.DisplayManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.annotation.VisibleForTesting;
import androidx.core.view.ViewCompat;

import com.garberex.appcompat.contextutil.COUIContextUtil;
import com.garberex.component.responsiveui.ResponsiveUIFeature;
import com.garberex.component.responsiveui.status.FoldingState;
import com.oplus.note.logger.Logger2;
import com.oplus.note.logger.NoteLoggers;
import com.oplus.note.osdk.proxy.KeyEventProxy;
import com.oplus.note.utils.ColorHelper;
import com.oplus.statistics.OplusTrack;

import unnamed.FileLogHelper;

/**
 * Acts as its own touch listener on rootView, where onTouch turns an upward swipe into
 * dismissLater.
 */
public final class ScreenTopWindow implements View.OnTouchListener {

    @VisibleForTesting
    public AlertInfo alertInfo;

    /**
     * While this is null, dismissLater neither reports onLater nor marks the window dismissed.
     */
    public volatile AlertCallback callback;

    @VisibleForTesting
    public Context context;
    /**
     * hideWithAnimation calls removeMessages on this handler without a null check, so it must be
     * set before a hide runs on an attached view.
     */
    public DismissHandler dismissHandler;
    /**
     * Together with orientation and isDarkMode, this holds the value seen at the last build; the
     * receiver rebuilds only when a fresh reading differs from one of them.
     */
    public volatile FoldingState foldingState;
    public volatile boolean isDarkMode;
    /** Whether the window takes touches and key focus; the reminder shows it as neither. */
    public boolean isTouchable;
    public boolean isFocusable;
    /**
     * Set once onLater has been reported, after which dismissLater returns at once.
     */
    public volatile boolean isDismissed;
    /**
     * Raised when the hide animation starts; while it is set, configuration changes no longer
     * rebuild the banner.
     */
    public volatile boolean isDismissing;
    public KeyEventHandle keyEventHandle;
    public volatile int orientation;
    /**
     * Holds the outgoing root during a rebuild until initHeadToastView removes it, just before it
     * adds the new root.
     */
    public FrameLayout previousView;

    @VisibleForTesting
    public ScreenTopWindowReceiver receiver;

    @VisibleForTesting
    public FrameLayout rootView;
    /**
     * Raw screen Y of the last ACTION_DOWN, compared with the ACTION_UP position in onTouch.
     */
    public int touchDownY;

    @VisibleForTesting
    public WindowManager windowManager;

    @VisibleForTesting
    public Context windowContext;
    /**
     * Cleared together with instance when the hide animation ends.
     */
    public static volatile boolean isShowing = false;
    public static ScreenTopWindow instance = null;

    /**
     * Marker object; hideWithAnimation's end callback passes the stored one to
     * KeyEventProxy.unregisterKeyEventObserver and then clears the field.
     */
    public static final class KeyEventHandle {
        public KeyEventHandle() {
        }
    }

    @VisibleForTesting
    public class ScreenTopWindowReceiver extends BroadcastReceiver {
        public ScreenTopWindowReceiver() {
        }

        @Override
        @RequiresApi(api = 30)
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Logger2 logger = NoteLoggers.defaultLogger;
            logger.log(Log.DEBUG, "ScreenTopWindow", "force alert receive action: " + action);
            if ("android.intent.action.SCREEN_OFF".equals(action)) {
                ScreenTopWindow.this.dismissLater();
            } else {
                boolean isVolumeChanged = "android.media.VOLUME_CHANGED_ACTION".equals(action);
                boolean z = true;
                if (isVolumeChanged) {
                    ForceAlertRingtonePlayer.stopRingtoneAndVibrate(true);
                } else if ("android.intent.action.CONFIGURATION_CHANGED".equals(action)) {
                    int orientation = ScreenTopWindow.this.getOrientation();
                    // Night test: the uiMode night bits (mask 48) equal to 32 mean dark, the same
                    // test initHeadToastView uses for its baseline.
                    if ((ScreenTopWindow.this.windowContext.getResources().getConfiguration().uiMode & 48) != 32) {
                        z = false;
                    }
                    FoldingState foldingState = ResponsiveUIFeature.getFoldingState(ScreenTopWindow.this.context);
                    StringBuilder sbB = new StringBuilder("force alert receive action, orientation= ").append(orientation).append(", mCurrentScreenOrientation= ");
                    sbB.append(ScreenTopWindow.this.orientation).append(", isDarkMode = ").append(z).append(", mCurrentIsDarkMode = ");
                    logger.log(Log.DEBUG, "ScreenTopWindow",
                            sbB.append(ScreenTopWindow.this.isDarkMode).append("mFoldState = ")
                                    .append(ScreenTopWindow.this.foldingState).append(" state = ")
                                    .append(ScreenTopWindow.this.foldingState).toString());
                    // Rebuilds only on a real change and never while hiding. For example, a turn
                    // to rotation 1 gives orientation 2 against a stored 1, so the banner is
                    // rebuilt.
                    if ((ScreenTopWindow.this.orientation != orientation || ScreenTopWindow.this.isDarkMode != z || ScreenTopWindow.this.foldingState != foldingState) && !ScreenTopWindow.this.isDismissing) {
                        ScreenTopWindow.this.orientation = orientation;
                        ScreenTopWindow.this.isDarkMode = z;
                        ScreenTopWindow.this.foldingState = foldingState;
                        ScreenTopWindow screenTopWindow = ScreenTopWindow.this;
                        // The old root is parked here before the rebuild overwrites rootView;
                        // otherwise it would stay attached to the window manager.
                        screenTopWindow.previousView = screenTopWindow.rootView;
                        ScreenTopWindow.initHeadToastView(screenTopWindow);
                        logger.log(Log.DEBUG, "ScreenTopWindow", "force alert receive action, initHeadToastView new ");
                    }
                }
            }
        }
    }

    @VisibleForTesting
    public final void dismissLater() {
        if (this.isDismissed) {
            return;
        }
        // The statistics event and onLater are sent only when a callback is present, and
        // isDismissed is set in the same branch.
        if (this.callback != null) {
            Context context = this.context;
            if (context != null) {
                OplusTrack.onCommon(context.getApplicationContext(), "2001029", "event_unlockscreen_alert_later", null);
            }
            this.callback.onLater();
            this.isDismissed = true;
        }
        // Runs even without a callback, so the banner still slides away and the ringtone and
        // vibration are stopped.
        hideWithAnimation();
        ForceAlertRingtonePlayer.stopRingtoneAndVibrate(false);
    }

    @VisibleForTesting
    public final void hideWithAnimation() {
        View frameLayout = this.rootView;
        // Returns early when the view was never built or is already detached; once the end
        // callback has removed it, later calls stop here.
        if (frameLayout == null || frameLayout.getParent() == null) {
            return;
        }
        this.isDismissing = true;
        // Moves the banner upward from its place to 700 px above it over 600 ms.
        ObjectAnimator objectAnimatorOfFloat = ObjectAnimator.ofFloat(this.rootView, "translationY", 0.0f, -700.0f);
        objectAnimatorOfFloat.setDuration(600L);
        objectAnimatorOfFloat.start();
        Context context = this.context;
        // The receiver is nulled after unregistering, so a second hide does not unregister it
        // again.
        if (context != null && this.receiver != null) {
            context.getApplicationContext().unregisterReceiver(this.receiver);
            this.receiver = null;
        }
        // Drops any queued message 20, so DismissHandler cannot call dismissLater again after
        // hiding has begun.
        this.dismissHandler.removeMessages(20);
        ForceAlertRingtonePlayer.stopRingtoneAndVibrate(false);
        objectAnimatorOfFloat.addListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationCancel(Animator animator) {
                super.onAnimationCancel(animator);
            }

            @Override
            public final void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                ScreenTopWindow window = ScreenTopWindow.this;
                // Removal is guarded because the view may already be detached, and rootView is
                // nulled so later hides stop at the early return.
                View view = window.rootView;
                if (view != null && view.getParent() != null) {
                    window.rootView.setVisibility(View.GONE);
                    window.windowManager.removeView(window.rootView);
                    window.rootView = null;
                }
                // The static state is cleared only here, after the view is gone, not when hiding
                // starts.
                ScreenTopWindow.isShowing = false;
                ScreenTopWindow.instance = null;
                try {
                    Logger2 logger = NoteLoggers.defaultLogger;
                    logger.log(Log.INFO, "ScreenTopWindow", "unregisterKeyEvent OplusKeyEventManager.");
                    // Wrapped in a catch of Throwable, so a failure from the key event proxy is
                    // only logged.
                    KeyEventHandle handle = window.keyEventHandle;
                    if (handle != null) {
                        boolean result = KeyEventProxy.unregisterKeyEventObserver(window.context, handle);
                        window.keyEventHandle = null;
                        logger.log(Log.DEBUG, "ScreenTopWindow", "unregisterKeyEvent result = " + result);
                    }
                } catch (Throwable th) {
                    NoteLoggers.defaultLogger.errorWithThrowable("ScreenTopWindow", "unregisterKeyEvent error , ", th);
                }
            }

            @Override
            public final void onAnimationPause(Animator animator) {
                super.onAnimationPause(animator);
            }

            @Override
            public final void onAnimationRepeat(Animator animator) {
                super.onAnimationRepeat(animator);
            }

            @Override
            public final void onAnimationResume(Animator animator) {
                super.onAnimationResume(animator);
            }

            @Override
            public final void onAnimationStart(Animator animator) {
                super.onAnimationStart(animator);
            }
        });
    }

    @VisibleForTesting
    public final int getOrientation() {
        if (this.windowManager == null) {
            // Lazily fetches the window manager from windowContext, which must already exist.
            this.windowManager = (WindowManager) this.windowContext.getSystemService("window");
        }
        WindowManager windowManager = this.windowManager;
        // Without a window manager the rotation counts as 0, so the result is 1.
        int rotation = windowManager != null ? windowManager.getDefaultDisplay().getRotation() : 0;
        FileLogHelper.logWithPrefix("screen rotation  = ", rotation, NoteLoggers.defaultLogger, "ScreenTopWindow");
        return (rotation == 1 || rotation == 3) ? 2 : 1;
    }

    /**
     * Builds or rebuilds the banner and attaches it. It reads context and alertInfo from the
     * window, so both must be set beforehand; alertInfo's title is read without a null check.
     */
    public static void initHeadToastView(ScreenTopWindow screenTopWindow) {
        Context context = screenTopWindow.context;
        NoteLoggers.defaultLogger.log(Log.DEBUG, "ScreenTopWindow", "--getDisplay--");
        Display display = null;
        try {
            // Starts from display id 0, the default display; the search below may replace it.
            display = ((DisplayManager) context.getSystemService("display")).getDisplay(0);
            DisplayManager displayManager = (DisplayManager) context.getSystemService("display");
            Display defaultDisplay = displayManager.getDisplay(0);
            // This category also lists displays that are turned off, so a same-named twin is found
            // whatever its state.
            Display[] displays = displayManager.getDisplays("android.hardware.display.category.ALL_INCLUDING_DISABLED");
            int length = displays.length;
            int i = 0;
            Display twinDisplay;
            // Look for another display carrying the same name as the default one
            while (true) {
                if (i >= length) {
                    twinDisplay = null;
                    break;
                }
                twinDisplay = displays[i];
                if (twinDisplay.getDisplayId() != 0 && twinDisplay.getName().equals(defaultDisplay.getName())) {
                    break;
                }
                i++;
            }
            // Show on that display when the default one is off and it is not
            if (display.getState() == 1 && twinDisplay != null && twinDisplay.getState() != 1) {
                display = twinDisplay;
            }
        } catch (Exception e) {
            // On failure, the display chosen so far is kept and the error is only logged.
            androidx.room.a_2.c("getDisplay error:", e, NoteLoggers.defaultLogger, 3, "ScreenTopWindow");
        }
        // Window context and window manager are tied to the chosen display and to window type
        // 2038, the same type set in the layout params; all later resources come from
        // windowContext.
        screenTopWindow.windowManager = (WindowManager) (screenTopWindow.windowContext = context.createDisplayContext(display)
                .createWindowContext(2038, null)).getSystemService("window");
        // Logging only, and wrapped so that a failure to read the display does not stop the build.
        try {
            Logger2 logger = NoteLoggers.defaultLogger;
            logger.log(Log.DEBUG, "ScreenTopWindow", "--mWindowContext--" + screenTopWindow.windowContext + "config--" + screenTopWindow.windowContext.getResources().getConfiguration());
            logger.log(Log.DEBUG, "ScreenTopWindow", "--mWindowContext--" + screenTopWindow.windowContext + "getDisplay--" + screenTopWindow.windowContext.getDisplay());
            logger.log(Log.DEBUG, "ScreenTopWindow", "--mWindowContext--" + screenTopWindow.windowContext + "getDisplayId--" + screenTopWindow.windowContext.getDisplay().getDisplayId());
        } catch (Exception e2) {
            androidx.room.a_2.c("--mWindowContext-- error:", e2, NoteLoggers.defaultLogger, 3, "ScreenTopWindow");
        }
        // These three readings become the baseline the receiver compares on each configuration
        // change.
        screenTopWindow.orientation = screenTopWindow.getOrientation();
        screenTopWindow.isDarkMode = (screenTopWindow.windowContext.getResources().getConfiguration().uiMode & 48) == 32;
        screenTopWindow.foldingState = ResponsiveUIFeature.getFoldingState(screenTopWindow.windowContext);
        // Inflated without a parent; addView attaches it later.
        screenTopWindow.rootView = (FrameLayout) View.inflate(screenTopWindow.windowContext, R.layout.view_screen_top_window, null);
        Resources resources = screenTopWindow.windowContext.getResources();
        View viewById = screenTopWindow.rootView.findViewById(R.id.ll_top_window_float_view);
        // Corner and shadow radius share one dimension, and the shadow falls straight down (dx 0,
        // dy from dp_force_alert_4). Fill, stroke and shadow colors follow isDarkMode.
        ShadowDrawable.Builder builder = new ShadowDrawable.Builder();
        int dpForceAlert14 = R.dimen.dp_force_alert_14;
        builder.cornerRadius = resources.getDimension(dpForceAlert14);
        builder.shadowRadius = resources.getDimension(dpForceAlert14);
        builder.strokeWidth = resources.getDimension(R.dimen.dp_top_window_stroke);
        builder.shadowDx = 0.0f;
        builder.shadowDy = resources.getDimension(R.dimen.dp_force_alert_4);
        if (screenTopWindow.isDarkMode) {
            builder.fillColor = screenTopWindow.windowContext.getColor(R.color.bg_night_top_window);
            builder.strokeColor = screenTopWindow.windowContext.getColor(R.color.white_10);
            builder.shadowColor = screenTopWindow.windowContext.getColor(R.color.white_8);
        } else {
            builder.fillColor = screenTopWindow.windowContext.getColor(R.color.white);
            builder.strokeColor = screenTopWindow.windowContext.getColor(R.color.black_10);
            builder.shadowColor = screenTopWindow.windowContext.getColor(R.color.black_8);
        }
        ShadowDrawable shadowDrawableBuild = builder.build();
        // Layer type 1 is the software layer, set before the shadow background is applied.
        viewById.setLayerType(1, null);
        ViewCompat.setBackground(viewById, shadowDrawableBuild);
        // The window handles touches on the root itself, for the swipe-up dismissal.
        screenTopWindow.rootView.setOnTouchListener(screenTopWindow);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // Width -1 and height -2 are match-parent and wrap-content: full width and as tall as the
        // content. Gravity 48 anchors the banner at the top, and format -2 is translucent.
        layoutParams.width = -1;
        layoutParams.height = -2;
        layoutParams.flags = 8390056;
        layoutParams.type = 2038;
        layoutParams.layoutInDisplayCutoutMode = 1;
        layoutParams.gravity = 48;
        layoutParams.format = -2;
        View frameLayout = screenTopWindow.rootView;
        if (frameLayout != null && screenTopWindow.windowContext != null) {
            TextView textView = (TextView) frameLayout.findViewById(R.id.tv_screen_top_window_content_title);
            TextView textView2 = (TextView) screenTopWindow.rootView.findViewById(R.id.tv_screen_top_window_content_text);
            // The title row is hidden when the title is null or empty.
            if (!TextUtils.isEmpty(screenTopWindow.alertInfo.title)) {
                textView.setText(screenTopWindow.alertInfo.title);
                textView.setVisibility(View.VISIBLE);
            } else {
                textView.setVisibility(View.GONE);
            }
            AlertInfo alertInfo = screenTopWindow.alertInfo;
            String str = alertInfo.primaryText;
            String str2 = alertInfo.secondaryText;
            // Joins both texts, e.g. "Meeting" and "10:00" give "Meeting, 10:00". With an empty
            // primary text the body is hidden even if the secondary has text, since only str is
            // tested next.
            if (!TextUtils.isEmpty(str) && !TextUtils.isEmpty(str2)) {
                str = str + ", " + str2;
            }
            if (!TextUtils.isEmpty(str)) {
                textView2.setText(str);
                textView2.setVisibility(View.VISIBLE);
            } else {
                textView2.setVisibility(View.GONE);
            }
            ((ImageView) screenTopWindow.rootView.findViewById(R.id.iv_app_icon)).setImageIcon(screenTopWindow.alertInfo.icon.toIcon(screenTopWindow.windowContext));
            ((TextView) screenTopWindow.rootView.findViewById(R.id.tv_app_name)).setText(screenTopWindow.windowContext.getString(com.oplus.statistics.R.string.app_name));
        }
        View layoutForTextSize = screenTopWindow.rootView;
        if (layoutForTextSize == null) {
            NoteLoggers.defaultLogger.log(Log.WARN, "ScreenTopWindow", "setViewTextSize mWindowLayout == null");
        } else {
            // setTextSize unit 0 is pixels, so the dimension values are applied without further
            // scaling.
            TextView textView = (TextView) layoutForTextSize.findViewById(R.id.bt_top_window_alert_later);
            TextView textView2 = (TextView) screenTopWindow.rootView.findViewById(R.id.bt_top_window_alert_stop);
            int spForceAlert12 = R.dimen.sp_force_alert_12;
            float dimension2 = ForceAlertRingtonePlayer.getDimension2(spForceAlert12, screenTopWindow.windowContext);
            textView.setTextSize(0, dimension2);
            textView2.setTextSize(0, dimension2);
            // Both buttons take the theme's primary color, resolved against ForceAlertTheme. It
            // serves as their text color and, through colorWithAlpha with 0.15, as their
            // background tint.
            int attrColor = COUIContextUtil.getAttrColor(new ContextThemeWrapper(screenTopWindow.windowContext, R.style.ForceAlertTheme),
                    com.support.appcompat.R.attr.couiColorPrimary);
            textView.setTextColor(attrColor);
            textView2.setTextColor(attrColor);
            textView.setBackgroundTintList(ColorStateList.valueOf(ColorHelper.colorWithAlpha(0.15f, attrColor)));
            textView2.setBackgroundTintList(ColorStateList.valueOf(ColorHelper.colorWithAlpha(0.15f, attrColor)));
            TextView textView3 = (TextView) screenTopWindow.rootView.findViewById(R.id.tv_screen_top_window_content_title);
            TextView textView4 = (TextView) screenTopWindow.rootView.findViewById(R.id.tv_screen_top_window_content_text);
            int spForceAlert14 = R.dimen.sp_force_alert_14;
            textView3.setTextSize(0, ForceAlertRingtonePlayer.getDimension2(spForceAlert14, screenTopWindow.windowContext));
            textView4.setTextSize(0, ForceAlertRingtonePlayer.getDimension2(spForceAlert14, screenTopWindow.windowContext));
            ((TextView) screenTopWindow.rootView.findViewById(R.id.tv_app_name)).setTextSize(0, ForceAlertRingtonePlayer.getDimension2(spForceAlert12, screenTopWindow.windowContext));
        }
        // On a rebuild, the previous root is hidden and removed before the new one is added, so
        // only one banner stays attached.
        View frameLayout4 = screenTopWindow.previousView;
        if (frameLayout4 != null) {
            frameLayout4.setVisibility(View.GONE);
            screenTopWindow.windowManager.removeView(screenTopWindow.previousView);
            screenTopWindow.previousView = null;
        }
        screenTopWindow.windowManager.addView(screenTopWindow.rootView, layoutParams);
        // Click listeners are bound after addView, to the later button, the stop button and the
        // content area.
        screenTopWindow.rootView.findViewById(R.id.bt_top_window_alert_later).setOnClickListener(new ScreenTopDismissClickListener(screenTopWindow));
        screenTopWindow.rootView.findViewById(R.id.bt_top_window_alert_stop).setOnClickListener(new UnlockCloseClickListener(screenTopWindow));
        screenTopWindow.rootView.findViewById(R.id.ll_top_window_content).setOnClickListener(new EnterReminderClickListener(screenTopWindow));
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        if (action == 0) {
            this.touchDownY = (int) motionEvent.getRawY();
        } else {
            // Other actions pass without effect. On ACTION_UP, a rise of more than 40 px
            // dismisses: down at 300 and up at 250 gives 50, while up at 260 gives exactly 40 and
            // keeps the banner.
            if (action != 1) {
                return true;
            }
            // A swipe up of more than 40px dismisses the window
            if (this.touchDownY - ((int) motionEvent.getRawY()) > 40) {
                dismissLater();
            }
        }
        return true;
    }
}
