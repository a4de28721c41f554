/*
 * Sends speech-note usage events to OplusTrack and writes a matching debug line to the speech
 * recognition logger. Every public method does the same steps. It returns early on a null context
 * and may build a one-entry map from a key constant to a string value. It then calls
 * OplusTrack.onCommon with TAG_RED_NOTE_SPEECH and one event constant. The methods do not depend
 * on each other, and no call order is needed.
 */
package com.nearme.note.speech.utils;

import android.content.Context;
import android.util.Log;

import androidx.annotation.IntRange;

import com.oplus.note.logger.NoteLoggers;
import com.oplus.statistics.OplusTrack;

import java.util.HashMap;
import java.util.Map;

public class SpeechStatisticsUtils {
    /**
     * Event ids, passed as the third argument of onCommon.
     */
    private static final String EVENT_RED_NOTE_SPEECH_BACK_TO_NOTE = "backtonote";
    private static final String EVENT_RED_NOTE_SPEECH_CLICK_ICON = "clickicon";
    private static final String EVENT_RED_NOTE_SPEECH_EXIT_NOTES = "exitnotes";
    private static final String EVENT_RED_NOTE_SPEECH_FAILURE = "failure";
    private static final String EVENT_RED_NOTE_SPEECH_FILE_DAMAGED = "file";
    private static final String EVENT_RED_NOTE_SPEECH_LANGUAGE = "voicenotelanguage";
    private static final String EVENT_RED_NOTE_SPEECH_RESTART = "restart";
    private static final String EVENT_RED_NOTE_SPEECH_STOP = "stop";
    private static final String EVENT_RED_NOTE_SPEECH_VOICE = "voice";
    private static final String EVENT_VOICE_DELETE = "deleterecording";
    private static final String EVENT_VOICE_DRAG_PLAY_BAR = "drag";
    private static final String EVENT_VOICE_PLAY = "playaudio";
    private static final String EVENT_VOICE_PROGRESS_BAR_SLIDING = "sliding";
    /**
     * Map keys for the single parameter that some events carry.
     */
    private static final String KEY_SPEECH_BACK_TO_NOTE = "return";
    private static final String KEY_SPEECH_CLICK_ICON = "icon";
    private static final String KEY_SPEECH_EXIT_NOTE = "exitnote";
    private static final String KEY_SPEECH_FAILURE = "recordingfailed";
    private static final String KEY_SPEECH_FILE_DAMAGED = "damagedfile";
    private static final String KEY_SPEECH_LANGUAGE = "language";
    private static final String KEY_SPEECH_RESTART_RECORDING = "restartrecording";
    private static final String KEY_SPEECH_STOP_RECORDING = "stoprecording";
    private static final String KEY_SPEECH_VOICE_LENGTH = "length";
    private static final String KEY_SPEECH_VOICE_QUANTITY = "quantity";
    /**
     * Shared tag id, passed as the second argument of every onCommon call.
     */
    private static final String TAG_RED_NOTE_SPEECH = "2001031";
    private static String TAG = "SpeechStatisticsUtils";

    /**
     * A null context means no event is sent and nothing is logged. The four playback events carry
     * no parameter, so the map argument is null.
     */
    public static void setEventVoiceDelete(Context context) {
        if (context == null) {
            return;
        }
        OplusTrack.onCommon(context, TAG_RED_NOTE_SPEECH, EVENT_VOICE_DELETE, null);
        NoteLoggers.speechRecognizedLogger.log(Log.DEBUG, TAG, "setEventVoiceDelete ");
    }

    public static void setEventVoiceDragPlayBar(Context context) {
        if (context == null) {
            return;
        }
        OplusTrack.onCommon(context, TAG_RED_NOTE_SPEECH, EVENT_VOICE_DRAG_PLAY_BAR, null);
        NoteLoggers.speechRecognizedLogger.log(Log.DEBUG, TAG, "setEventVoiceDragPlayBar ");
    }

    public static void setEventVoicePlay(Context context) {
        if (context == null) {
            return;
        }
        OplusTrack.onCommon(context, TAG_RED_NOTE_SPEECH, EVENT_VOICE_PLAY, null);
        NoteLoggers.speechRecognizedLogger.log(Log.DEBUG, TAG, "setEventVoicePlay ");
    }

    public static void setEventVoiceProgressBarSliding(Context context) {
        if (context == null) {
            return;
        }
        OplusTrack.onCommon(context, TAG_RED_NOTE_SPEECH, EVENT_VOICE_PROGRESS_BAR_SLIDING, null);
        NoteLoggers.speechRecognizedLogger.log(Log.DEBUG, TAG, "setEventVoiceProgressBarSliding ");
    }

    /**
     * Even this one-shot event sends a map, with its value fixed at "1".
     */
    @Deprecated
    public static void setRedNoteSpeechBackTONote(Context context) {
        if (context == null) {
            return;
        }
        // Capacity is 1 because exactly one entry is put.
        Map<String, String> map = new HashMap<>(1);
        map.put(KEY_SPEECH_BACK_TO_NOTE, String.valueOf(1));
        OplusTrack.onCommon(context, TAG_RED_NOTE_SPEECH, EVENT_RED_NOTE_SPEECH_BACK_TO_NOTE, map);
        NoteLoggers.speechRecognizedLogger.log(Log.DEBUG, TAG, "setRedNoteSpeechBackTONote ");
    }

    public static void setRedNoteSpeechClickIcon(Context context) {
        if (context == null) {
            return;
        }
        Map<String, String> map = new HashMap<>(1);
        map.put(KEY_SPEECH_CLICK_ICON, String.valueOf(1));
        OplusTrack.onCommon(context, TAG_RED_NOTE_SPEECH, EVENT_RED_NOTE_SPEECH_CLICK_ICON, map);
        NoteLoggers.speechRecognizedLogger.log(Log.DEBUG, TAG, "setRedNoteSpeechClickIcon ");
    }

    public static void setRedNoteSpeechExitNote(Context context,
            @IntRange(from = 0, to = 1) int type) {
        if (context == null) {
            return;
        }
        Map<String, String> map = new HashMap<>(1);
        map.put(KEY_SPEECH_EXIT_NOTE, String.valueOf(type));
        OplusTrack.onCommon(context, TAG_RED_NOTE_SPEECH, EVENT_RED_NOTE_SPEECH_EXIT_NOTES, map);
        NoteLoggers.speechRecognizedLogger.log(Log.DEBUG, TAG,
                "setRedNoteSpeechExitNote isExit = " + type);
    }

    /**
     * Same single-entry pattern; type 1 sends {recordingfailed=1}, and the log line prints the raw
     * type.
     */
    public static void setRedNoteSpeechFailure(Context context,
            @IntRange(from = 0, to = 1) int type) {
        if (context == null) {
            return;
        }
        Map<String, String> map = new HashMap<>(1);
        map.put(KEY_SPEECH_FAILURE, String.valueOf(type));
        OplusTrack.onCommon(context, TAG_RED_NOTE_SPEECH, EVENT_RED_NOTE_SPEECH_FAILURE, map);
        NoteLoggers.speechRecognizedLogger.log(Log.DEBUG, TAG,
                "setRedNoteSpeechFailure isFailure = " + type);
    }

    /**
     * Sends {damagedfile=type} under event file; the value is not validated.
     */
    public static void setRedNoteSpeechFileDamaged(Context context,
            @IntRange(from = 0, to = 1) int type) {
        if (context == null) {
            return;
        }
        Map<String, String> map = new HashMap<>(1);
        map.put(KEY_SPEECH_FILE_DAMAGED, String.valueOf(type));
        OplusTrack.onCommon(context, TAG_RED_NOTE_SPEECH, EVENT_RED_NOTE_SPEECH_FILE_DAMAGED, map);
        NoteLoggers.speechRecognizedLogger.log(Log.DEBUG, TAG,
                "setRedNoteSpeechFileDamaged isDamaged = " + type);
    }

    /**
     * The language value is sent as its decimal string, so 1 becomes "1" under key language.
     */
    public static void setRedNoteSpeechLanguage(Context context,
            @IntRange(from = 0, to = 1) int language) {
        if (context == null) {
            return;
        }
        Map<String, String> map = new HashMap<>(1);
        map.put(KEY_SPEECH_LANGUAGE, String.valueOf(language));
        OplusTrack.onCommon(context, TAG_RED_NOTE_SPEECH, EVENT_RED_NOTE_SPEECH_LANGUAGE, map);
        NoteLoggers.speechRecognizedLogger.log(Log.DEBUG, TAG,
                "setRedNoteSpeechLanguage language = " + language);
    }

    /**
     * Like setRedNoteSpeechBackTONote, this always reports "1", here under restartrecording.
     */
    @Deprecated
    public static void setRedNoteSpeechRestart(Context context) {
        if (context == null) {
            return;
        }
        Map<String, String> map = new HashMap<>(1);
        map.put(KEY_SPEECH_RESTART_RECORDING, String.valueOf(1));
        OplusTrack.onCommon(context, TAG_RED_NOTE_SPEECH, EVENT_RED_NOTE_SPEECH_RESTART, map);
        NoteLoggers.speechRecognizedLogger.log(Log.DEBUG, TAG, "setRedNoteSpeechRestart ");
    }

    /**
     * The stop type goes under key stoprecording, and the log calls it stopMethod.
     */
    public static void setRedNoteSpeechStopRecording(Context context,
            @IntRange(from = 0, to = 1) int type) {
        if (context == null) {
            return;
        }
        Map<String, String> map = new HashMap<>(1);
        map.put(KEY_SPEECH_STOP_RECORDING, String.valueOf(type));
        OplusTrack.onCommon(context, TAG_RED_NOTE_SPEECH, EVENT_RED_NOTE_SPEECH_STOP, map);
        NoteLoggers.speechRecognizedLogger.log(Log.DEBUG, TAG,
                "setRedNoteSpeechStopRecording stopMethod = " + type);
    }

    /**
     * length has no range annotation, so negative or large values are sent unchanged; 42 gives
     * {length=42} under event voice.
     */
    public static void setRedNoteSpeechVoiceLength(Context context, int length) {
        if (context == null) {
            return;
        }
        Map<String, String> map = new HashMap<>(1);
        map.put(KEY_SPEECH_VOICE_LENGTH, String.valueOf(length));
        OplusTrack.onCommon(context, TAG_RED_NOTE_SPEECH, EVENT_RED_NOTE_SPEECH_VOICE, map);
        NoteLoggers.speechRecognizedLogger.log(Log.DEBUG, TAG,
                "setRedNoteSpeechVoiceLength length = " + length);
    }
}
