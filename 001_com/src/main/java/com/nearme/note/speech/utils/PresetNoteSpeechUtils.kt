/*
 * Builds relative paths to preset images inside one folder, joined with the platform file
 * separator. The speech voice and new voice paths name the same image file.
 */
package com.nearme.note.speech.utils

import java.io.File

/**
 * Preset Note Speech Utils
 */
object PresetNoteSpeechUtils {

    private const val PRESET_ATTACHMENT_FOLDER = "preset_note_images"

    val PRESET_NOTE_VOICE_ATTACHMENT =
        PRESET_ATTACHMENT_FOLDER + File.separator + "note_voice_combined_shape.png"

    val PRESET_NOTE_SPEECH_VOICE_ATTACHMENT =
        PRESET_ATTACHMENT_FOLDER + File.separator + "speech_voice_preset_shape.png"

    val PRESET_NOTE_COMBINED_CARD_ATTACHMENT =
        PRESET_ATTACHMENT_FOLDER + File.separator + "combined_card.png"

    val PRESET_NOTE_FILE_CARD_ATTACHMENT =
        PRESET_ATTACHMENT_FOLDER + File.separator + "note_file_card_preset.png"

    val PRESET_NOTE_NEW_VOICE_ATTACHMENT =
        PRESET_ATTACHMENT_FOLDER + File.separator + "speech_voice_preset_shape.png"
}
