/*
 * Wraps the platform SpeechRecognizer, which must be driven from the main thread, so start, stop
 * and release post their work to the main handler. The listening flag links the public calls and
 * the recognition listener: stop and release clear it at once, before their posted work runs, so a
 * final result that is still pending cannot restart listening. Every event goes through
 * notifyEvent, which reads the callback once, so clearing the callback takes effect right away.
 */
package common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.text.TextUtils;
import android.util.Log;

import com.oplus.note.guide.DelegatingCallback;

import java.util.ArrayList;

/**
 * Speech to text on the platform's on-device recognizer. Events go to the callback as
 * (eventId, data, text): 3 ready for speech, 1 a result (data 1 final, 0 partial), -1 an error,
 * 4 server error, 5 network failure, 7 the recognizer service gone.
 */
public final class GoogleNativeSttRecognizer {
    public static final String TAG = "OSV_ASR:GoogleNativeSTTRecognizer";
    public static volatile GoogleNativeSttRecognizer instance;

    public static final int EVENT_ERROR = -1;
    public static final int EVENT_RESULT = 1;
    public static final int EVENT_READY = 3;
    public static final int EVENT_WEB_CONNECTION_CLOSED = 4;
    public static final int EVENT_WEB_CONNECTION_FAILED = 5;
    public static final int EVENT_SERVICE_CONNECTION_CLOSED = 7;

    /**
     * Volatile because the callback may be set from any thread; release clears it, and later
     * events then reach no one.
     */
    public volatile DelegatingCallback callback;
    /**
     * With the default true, one final result ends the session.
     */
    public volatile boolean autoStop = true;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private SpeechRecognizer speechRecognizer;
    private volatile boolean listening = false;

    public GoogleNativeSttRecognizer(Context context) {
        // Keeping the application context stops the recognizer from holding on to an activity; the
        // given context is used only when that is null.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** Starts listening in LanguageConfig.language; without autoStop it listens again after each final result until stop(). */
    public void start() {
        // The recognizer is created and driven inside this posted task, on the main thread.
        mainHandler.post(() -> {
            // The recognizer is created on the first start and reused by later starts until
            // release destroys it.
            if (speechRecognizer == null) {
                if (!SpeechRecognizer.isRecognitionAvailable(context)) {
                    Log.e(TAG, "speech recognition not available");
                    // No recognition service reports event 7 with data 0, and nothing is created.
                    notifyEvent(EVENT_SERVICE_CONNECTION_CLOSED, 0, null);
                    return;
                }
                speechRecognizer = SpeechRecognizer.createSpeechRecognizer(context);
                speechRecognizer.setRecognitionListener(new Listener());
            }
            // Set before startListening so that onResults sees it when it decides whether to
            // listen again.
            listening = true;
            speechRecognizer.startListening(buildIntent());
        });
    }

    public void stop() {
        // Cleared now rather than in the posted task, so a final result that arrives before that
        // task runs does not start a new round.
        listening = false;
        mainHandler.post(() -> {
            if (speechRecognizer != null) {
                speechRecognizer.stopListening();
            }
        });
    }

    public void release() {
        listening = false;
        callback = null;
        mainHandler.post(() -> {
            if (speechRecognizer != null) {
                speechRecognizer.destroy();
                // Nulling the field makes the next start build a fresh recognizer.
                speechRecognizer = null;
            }
        });
    }

    /**
     * A new intent on every start, and on every automatic restart, picks up a changed
     * LanguageConfig.language. Partial results are requested so that onPartialResults fires.
     */
    private Intent buildIntent() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);
        String language = LanguageConfig.language;
        if (!TextUtils.isEmpty(language)) {
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, language);
        }
        return intent;
    }

    private void notifyEvent(int eventId, int data, String text) {
        // A local copy, so release clearing the field between the null check and the call cannot
        // cause a NullPointerException.
        DelegatingCallback target = callback;
        if (target != null) {
            target.onAsrEvent(eventId, data, text);
        }
    }

    /**
     * Gives an empty string when the bundle is null or has no non-empty result list; otherwise
     * only the first entry is passed on.
     */
    private static String firstResult(Bundle results) {
        ArrayList<String> texts = results == null ? null : results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        return texts == null || texts.isEmpty() ? "" : texts.get(0);
    }

    private final class Listener implements RecognitionListener {
        @Override
        public void onReadyForSpeech(Bundle params) {
            notifyEvent(EVENT_READY, 0, null);
        }

        @Override
        public void onBeginningOfSpeech() {
        }

        @Override
        public void onRmsChanged(float rmsdB) {
        }

        @Override
        public void onBufferReceived(byte[] buffer) {
        }

        @Override
        public void onEndOfSpeech() {
        }

        @Override
        public void onError(int error) {
            Log.e(TAG, "recognition error " + error);
            // An error ends the session, so onResults will not restart listening after it.
            listening = false;
            // The platform error code goes out as data. For example, ERROR_NETWORK_TIMEOUT becomes
            // event 5, ERROR_SERVER event 4, ERROR_SERVER_DISCONNECTED event 7, and any other code
            // event -1.
            switch (error) {
                case SpeechRecognizer.ERROR_NETWORK:
                case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
                    notifyEvent(EVENT_WEB_CONNECTION_FAILED, error, null);
                    break;
                case SpeechRecognizer.ERROR_SERVER:
                    notifyEvent(EVENT_WEB_CONNECTION_CLOSED, error, null);
                    break;
                case SpeechRecognizer.ERROR_SERVER_DISCONNECTED:
                    notifyEvent(EVENT_SERVICE_CONNECTION_CLOSED, error, null);
                    break;
                default:
                    notifyEvent(EVENT_ERROR, error, null);
                    break;
            }
        }

        @Override
        public void onResults(Bundle results) {
            notifyEvent(EVENT_RESULT, 1, firstResult(results));
            // Continuous mode: listening starts again only if autoStop is off, stop or release has
            // not cleared listening, and the recognizer still exists.
            if (!autoStop && listening && speechRecognizer != null) {
                speechRecognizer.startListening(buildIntent());
            }
        }

        @Override
        public void onPartialResults(Bundle partialResults) {
            notifyEvent(EVENT_RESULT, 0, firstResult(partialResults));
        }

        @Override
        public void onEvent(int eventType, Bundle params) {
        }
    }
}
