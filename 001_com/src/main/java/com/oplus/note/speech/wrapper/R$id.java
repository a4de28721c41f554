/*
 * Holds int identifiers of views in the voice input and play guide layouts, which the two guide
 * views look up with findViewById.
 */
package com.oplus.note.speech.wrapper;

public final class R$id {
    public static final int input_guide_scrollview = 2131362716;
    public static final int note_voice_guide_bottom_view = 2131363167;
    public static final int note_voice_guide_mask = 2131363169;
    public static final int note_voice_guide_view = 2131363170;
    public static final int note_voice_guide_view_bg = 2131363171;
    public static final int note_voice_play_guide_view_bg = 2131363174;
    public static final int play_guide_scrollview = 2131363350;
    public static final int note_voice_guide_button;
    public static final int note_voice_play_guide_button;
    public static final int note_voice_play_guide_lottie;
    public static final int speech_record_play_guide_message;
    public static final int speech_record_play_guide_title;
    public static final int speech_record_time_limit_message;
    public static final int speech_record_time_limit_title;

    private R$id() {
    }

    static {
        note_voice_guide_button = 2131363168;
        note_voice_play_guide_button = 2131363172;
        note_voice_play_guide_lottie = 2131363173;
        speech_record_play_guide_message = 2131363609;
        speech_record_play_guide_title = 2131363610;
        speech_record_time_limit_message = 2131363611;
        speech_record_time_limit_title = 2131363612;
    }
}
