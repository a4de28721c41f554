/*
 * Shows a ScreenTopWindow's force alert when run. It claims the static showing flag, builds the
 * head view and slides it in from 700 px above over 600 ms. It then starts the ringtone and
 * vibration for the alert's content URI and schedules message 20 on the window's dismiss handler
 * after 58 seconds. Finally it registers a receiver for volume, screen-off and configuration
 * broadcasts on the application context, and registers a key event observer through the proxy. A
 * failure there is logged, not thrown.
 */
package com.oplus.forcealertcomponent;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.IntentFilter;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.RequiresApi;

import com.oplus.note.logger.NoteLoggers;
import com.oplus.note.osdk.proxy.KeyEventProxy;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;

public final class ScreenTopStartTask implements Runnable {
    public final ScreenTopWindow screenTopWindow;

    public ScreenTopStartTask(ScreenTopWindow screenTopWindow) {
        this.screenTopWindow = screenTopWindow;
    }

    @Override
    @RequiresApi(api = 30)
    public final void run() {
        // The flag is static, so while any window is showing, a run returns at once. It is set
        // before any work begins.
        if (ScreenTopWindow.isShowing) {
            return;
        }
        ScreenTopWindow.isShowing = true;
        // Re-enables the click listeners, which ignore taps while isDismissed is true.
        this.screenTopWindow.isDismissed = false;
        ScreenTopWindow.initHeadToastView(this.screenTopWindow);
        ScreenTopWindow screenTopWindow = this.screenTopWindow;
        // translationY is in pixels, so the view starts 700 px above its final place.
        final ObjectAnimator ofFloat = ObjectAnimator.ofFloat(screenTopWindow.rootView, "translationY", -700.0f, 0.0f);
        ofFloat.setDuration(600);
        ofFloat.start();
        Uri uri = screenTopWindow.alertInfo.contentUri;
        ForceAlertRingtonePlayer.startRingtoneAndVibrate(screenTopWindow.context, uri);
        // Message 20 reaches the window's dismiss handler after 58 seconds unless it is removed
        // first.
        this.screenTopWindow.dismissHandler.sendEmptyMessageDelayed(20, 58000L);
        ScreenTopWindow receiverOwner = this.screenTopWindow;
        NoteLoggers.untitledLogger.log(Log.DEBUG, "ScreenTopWindow", "force alert registerReceiver");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.media.VOLUME_CHANGED_ACTION");
        intentFilter.addAction("android.intent.action.SCREEN_OFF");
        intentFilter.addAction("android.intent.action.CONFIGURATION_CHANGED");
        // The receiver is created once per window and reused on later shows. It is registered on
        // the application context, so it must be unregistered there too.
        if (receiverOwner.receiver == null) {
            receiverOwner.receiver = receiverOwner.new ScreenTopWindowReceiver();
        }
        receiverOwner.context.getApplicationContext().registerReceiver(receiverOwner.receiver, intentFilter);
        ScreenTopWindow keyEventOwner = this.screenTopWindow;
        Context context = keyEventOwner.context;
        try {
            if (keyEventOwner.keyEventHandle == null) {
                ScreenTopWindow.KeyEventHandle keyEventHandle = new ScreenTopWindow.KeyEventHandle();
                new WeakReference<>(keyEventOwner);
                keyEventOwner.keyEventHandle = keyEventHandle;
            }
            LinkedHashMap handleMap = KeyEventProxy.handleMap;
            // The registration result is only logged. Catching Throwable keeps a proxy failure
            // from stopping the alert that is already showing.
            NoteLoggers.untitledLogger.log(Log.DEBUG, "ScreenTopWindow", "registerKeyEvent result = " + KeyEventProxy.registerKeyEventObserver(keyEventOwner.context, keyEventOwner.keyEventHandle));
        } catch (Throwable throwable) {
            NoteLoggers.untitledLogger.errorWithThrowable("ScreenTopWindow", "registerKeyEvent error , ", throwable);
        }
    }
}
