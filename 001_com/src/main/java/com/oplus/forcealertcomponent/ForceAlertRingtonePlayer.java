/*
 * Keeps process-wide static state for a ringing force alert: one looping MediaPlayer, a volume
 * ramp on the main looper and one Vibrator. startRingtoneAndVibrate prepares the player, starts it
 * at half volume once it is prepared, and posts message 1 to raise the volume.
 * stopRingtoneAndVibrate drops pending ramp messages, cancels vibration and releases the player.
 * It nulls both, so the next start builds new ones. It also offers a font-scaled dimension lookup
 * and an overlay permission check.
 */
package com.oplus.forcealertcomponent;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.annotation.VisibleForTesting;

import com.oplus.note.logger.NoteLoggers;
import com.oplus.note.osdk.proxy.OplusChangeTextProxy;
import com.oplus.note.osdk.proxy.OplusFeatureConfigManagerProxy;

public final class ForceAlertRingtonePlayer {
    /**
     * Shared by the start code and the ramp handler, and reset to 0.5 on every start.
     */
    public static float currentVolume = 0.5f;
    @VisibleForTesting
    public static volatile MediaPlayer ringtonePlayer;
    public static volatile long timeStamp;
    @VisibleForTesting
    public static volatile Vibrator vibrator;
    /**
     * A zero-length array used only as the lock for creating the Vibrator lazily.
     */
    public static final byte[] lock = new byte[0];

    @VisibleForTesting
    public static final Handler volumeHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public final void handleMessage(final Message message) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "l", "handleMessage");
            if (message != null && message.what == 1 && ForceAlertRingtonePlayer.ringtonePlayer != null) {
                if (ForceAlertRingtonePlayer.currentVolume < 1.0f) {
                    ForceAlertRingtonePlayer.currentVolume += 0.1f;
                    if (ForceAlertRingtonePlayer.currentVolume > 1.0f) {
                        ForceAlertRingtonePlayer.currentVolume = 1.0f;
                    }
                    ForceAlertRingtonePlayer.ringtonePlayer.setVolume(ForceAlertRingtonePlayer.currentVolume, ForceAlertRingtonePlayer.currentVolume);
                    NoteLoggers.untitledLogger.log(Log.DEBUG, "l", "handleMessage mCurrentRingtoneVolume = " + ForceAlertRingtonePlayer.currentVolume);
                    sendEmptyMessageDelayed(1, 1000L);
                }
            }
        }
    };
    /**
     * Delay, on, off and on times in ms. ForceAlertNotification uses it for the channel vibration.
     */
    public static final long[] vibrationPattern = {0, 350, 200, 350};

    /**
     * Prefers the proxy's largest-text size for resId. When the proxy returns null, it falls back
     * to the resource's plain dimension.
     */
    public static float getDimension2(int resId, Context context) {
        Float textSizeLargest = OplusChangeTextProxy.getTextSizeLargest(resId, context, 2);
        return textSizeLargest == null ? context.getResources().getDimension(resId) : textSizeLargest.floatValue();
    }

    /**
     * Synchronized on the class, so two starts cannot run their setup at the same time.
     */
    public static synchronized void startRingtoneAndVibrate(Context context, Uri uri) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "l", "startRingtoneAndVibrate");
        // Reuses a player left over from an earlier start. Stream type 4 is
        // AudioManager.STREAM_ALARM.
        if (ringtonePlayer == null) {
            MediaPlayer mediaPlayer = new MediaPlayer();
            ringtonePlayer = mediaPlayer;
            mediaPlayer.setAudioStreamType(4);
        }
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Missing preferences count as vibration on, and the key itself defaults to true.
        boolean vibrationEnabled = defaultSharedPreferences == null || defaultSharedPreferences.getBoolean("key_default_reminder_vibration", true);
        if (!vibrationEnabled) {
            // When vibration is off and haptic ringtones are supported, the player's haptic
            // channels are muted so the ringtone cannot vibrate. The stream stays alarm (4).
            boolean hapticSupported = OplusFeatureConfigManagerProxy.hapticRingtoneSupport.getValue().booleanValue();
            NoteLoggers.untitledLogger.log(Log.DEBUG, "l", "isHapticRingtoneSupport " + hapticSupported);
            if (hapticSupported) {
                NoteLoggers.untitledLogger.log(Log.DEBUG, "l", " stop vibrate");
                ringtonePlayer.setAudioAttributes(new AudioAttributes.Builder().setLegacyStreamType(4).setHapticChannelsMuted(true).build());
            }
        }
        try {
            // Result is unused; a null uri fails here and is handled below.
            "force_alert_default_ringtone".equals(uri.toString());
            ringtonePlayer.setDataSource(context, uri);
            ringtonePlayer.setLooping(true);
            // Playback begins at half volume, and the handler raises it from there.
            currentVolume = 0.5f;
            ringtonePlayer.setVolume(currentVolume, currentVolume);
            ringtonePlayer.prepareAsync();
            // Plays only if the player still exists when preparing finishes. The first ramp step
            // follows one second later.
            ringtonePlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public final void onPrepared(MediaPlayer player) {
                    NoteLoggers.untitledLogger.error("l", "mPlayer onPrepared.");
                    if (ForceAlertRingtonePlayer.ringtonePlayer != null) {
                        ForceAlertRingtonePlayer.ringtonePlayer.start();
                        ForceAlertRingtonePlayer.volumeHandler.sendEmptyMessageDelayed(1, 1000L);
                    }
                }
            });
        } catch (Exception exception) {
            // A setup failure skips playback, but the vibration below still runs.
            NoteLoggers.untitledLogger.errorWithThrowable("l", "startRingtoneAndVibrate error:", exception);
            exception.printStackTrace();
        }
        if (vibrationEnabled) {
            // Double-checked under lock. The volatile field makes the Vibrator set by one thread
            // visible to others.
            if (vibrator == null) {
                synchronized (lock) {
                    if (vibrator == null) {
                        vibrator = (Vibrator) context.getSystemService("vibrator");
                    }
                }
            }
            // Pattern {500, 500} with repeat index 0 waits 500 ms, vibrates 500 ms, and repeats
            // from the start until cancel. Usage 4 is USAGE_ALARM and content type 4 is
            // CONTENT_TYPE_SONIFICATION.
            vibrator.vibrate(new long[]{500, 500}, 0, new AudioAttributes.Builder().setContentType(4).setUsage(4).build());
        }
    }

    /**
     * uiIsShowing is only logged. Ramp messages are removed first so the handler cannot call
     * setVolume on a released player. Exceptions are logged and swallowed.
     */
    public static void stopRingtoneAndVibrate(boolean uiIsShowing) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "l", "stopRingtoneAndVibrate, uiIsShowing = " + uiIsShowing);
        try {
            volumeHandler.removeMessages(1);
            if (vibrator != null) {
                vibrator.cancel();
                vibrator = null;
            }
            if (ringtonePlayer != null) {
                ringtonePlayer.stop();
                ringtonePlayer.release();
                ringtonePlayer = null;
            }
        } catch (Exception exception) {
            NoteLoggers.untitledLogger.errorWithThrowable("l", "stopRingtoneAndVibrate error", exception);
        }
    }

    /** Whether the app may draw over other apps (the floating alert window needs it). */
    public static boolean hasFloatWindowPermission(Context context) {
        return android.provider.Settings.canDrawOverlays(context);
    }
}
