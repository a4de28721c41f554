/*
 * Gives allowed callers one shared speech-recognition front end. getInstance checks the calling
 * package against an allow list and a permission, then lazily builds a single SDK object with
 * double-checked locking. Its constructor lazily creates the shared GoogleNativeSttRecognizer in
 * the same way and attaches the given callback to it. setAutoStop, start and stop forward to that
 * recognizer, setLanguage writes a global language setting, and release tears both singletons down
 * so they are rebuilt on demand.
 */
package com.oplus.osmartvoiceservicelib.asr;

import common.GoogleNativeSttRecognizer;
import common.LanguageConfig;
import common.ServiceConfig;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.LocaleList;
import android.util.Log;

import androidx.annotation.RequiresApi;

import com.oplus.note.guide.DelegatingCallback;
import com.oplus.note.logger.NoteLoggers;

import java.util.Locale;

public final class SmartVoiceAsrServiceSdk {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built object to
     * other threads.
     */
    public static volatile SmartVoiceAsrServiceSdk instance;
    public final GoogleNativeSttRecognizer recognizer;

    @RequiresApi(api = Build.VERSION_CODES.S)
    public SmartVoiceAsrServiceSdk(Context context, DelegatingCallback delegatingCallback) {
        LocaleList locales = context.getResources().getConfiguration().getLocales();
        Locale android_locale = locales.get(0);
        if (android_locale != null) {
            android_locale.getLanguage();
            android_locale.getCountry();
        }
        // The second check inside the lock stops two threads that both saw null from creating two
        // recognizers.
        if (GoogleNativeSttRecognizer.instance == null) {
            synchronized (GoogleNativeSttRecognizer.class) {
                if (GoogleNativeSttRecognizer.instance == null) {
                    GoogleNativeSttRecognizer.instance = new GoogleNativeSttRecognizer(context);
                }
            }
        } else {
            Log.d(GoogleNativeSttRecognizer.TAG, "GoogleNativeSTTRecognizer instance has been created");
        }
        Log.d(GoogleNativeSttRecognizer.TAG, "Function GoogleNativeSTTRecognizer get instance successfully");
        recognizer = GoogleNativeSttRecognizer.instance;
        if (recognizer != null) {
            // The recognizer is shared, so this replaces any callback it already held.
            recognizer.callback = delegatingCallback;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.S)
    public static SmartVoiceAsrServiceSdk getInstance(Context context, DelegatingCallback delegatingCallback) {
        Log.d(TAG, "Function OSmartVoiceASRServiceSDK get instance enter");
        String packageName = context.getPackageName();
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "current linked package name as " + packageName);
        // Callers outside the allow list, or lacking the permission checked below, get null and
        // must check for it.
        if (ServiceConfig.allowedPackages.contains(packageName)) {
            if (PackageManager.PERMISSION_GRANTED != context.checkSelfPermission("com.oplus.permission.safe.PROTECT")) {
                Log.e(TAG, "safe permission not granted, service denied!!!!!!!");
                return null;
            }
            Log.d(TAG, "safe permission granted");
            // Only the first successful call constructs an instance. Later calls return the
            // existing one and ignore their callback argument, so the callback from the first call
            // stays attached.
            if (instance == null) {
                synchronized (SmartVoiceAsrServiceSdk.class) {
                    if (instance == null) {
                        instance = new SmartVoiceAsrServiceSdk(context, delegatingCallback);
                    }
                }
            } else {
                Log.d(TAG, "instance has been created");
            }
            return instance;
        } else {
            Log.d(ServiceConfig.TAG, "package:" + packageName + "is not allowed to link service");
            return null;
        }
    }

    public final void setLanguage(String language) {
        Log.e(TAG, "set ASR param[stt.language] as " + language);
        if (recognizer != null) {
            String recognizerTag = GoogleNativeSttRecognizer.TAG;
            Log.e(recognizerTag, "set ASR param[stt.language] as " + language);
            // Stored in a static config rather than on the recognizer, and only when a recognizer
            // exists.
            LanguageConfig.language = language;
            Log.e(recognizerTag, "language set as " + language);
        } else {
            Log.e(TAG, "mRecognizer is null");
        }
    }

    public final void setAutoStop(boolean autoStop) {
        // With no recognizer this is silently ignored, unlike start, which logs.
        if (recognizer != null) {
            recognizer.autoStop = autoStop;
        }
    }

    public final void start() {
        if (recognizer != null) {
            recognizer.start();
        } else {
            Log.e(TAG, "mRecognizer is null");
        }
    }

    public final void stop() {
        if (recognizer != null) {
            recognizer.stop();
        }
    }

    /** Ends recognition and drops the shared instances; the next getInstance builds new ones. */
    public static void release() {
        // This is the same lock getInstance uses to construct, so a release cannot interleave with
        // building a new instance.
        synchronized (SmartVoiceAsrServiceSdk.class) {
            SmartVoiceAsrServiceSdk sdk = instance;
            if (sdk != null && sdk.recognizer != null) {
                sdk.recognizer.release();
            }
            instance = null;
            GoogleNativeSttRecognizer.instance = null;
        }
    }

    private static final String TAG = "OSV_ASR:OSmartVoiceASRServiceSDK";
}
