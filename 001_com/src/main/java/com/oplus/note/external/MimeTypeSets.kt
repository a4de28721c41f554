/*
 * Fixed read-only sets of MIME type strings that sort a file as video, audio or document, plus
 * audio file extensions that are rejected even when the type matches; a type counts only if its
 * whole string is in a set.
 */
package com.oplus.note.external

/**
 * MIME types that a picked or shared file is sorted by.
 */
object MimeTypeSets {
    /**
     * Some formats go by more than one name, such as video/avi and video/x-msvideo, so both
     * spellings are listed.
     */
    val videoMimeTypes: Set<String> = setOf(
        "video/mp4", "video/3gpp", "video/3gpp2", "video/webm", "video/x-matroska", "video/quicktime",
        "video/avi", "video/x-msvideo", "video/mpeg", "video/mp2ts", "video/x-flv", "video/x-ms-wmv"
    )

    val audioMimeTypes: Set<String> = setOf(
        "audio/mpeg", "audio/mp3", "audio/mp4", "audio/aac", "audio/x-aac", "audio/amr", "audio/amr-wb",
        "audio/3gpp", "audio/wav", "audio/x-wav", "audio/ogg", "audio/flac", "audio/x-flac", "audio/x-m4a",
        "audio/opus", "audio/webm", "audio/x-ms-wma", "audio/midi", "audio/x-midi"
    )

    /** MIDI-family ringtone files report an audio type but hold no recording. */
    val audioExcludedExtensions: Set<String> = setOf("mid", "midi", "xmf", "mxmf", "rtttl", "rtx", "ota", "imy")

    /**
     * The set is not bounded by top-level type: it takes text, office, archive and e-book types,
     * and also image/vnd.dwg.
     */
    val documentMimeTypes: Set<String> = setOf(
        "application/pdf", "text/plain", "text/csv", "text/html", "text/markdown", "application/rtf",
        "application/msword",
        "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
        "application/vnd.ms-excel",
        "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
        "application/vnd.ms-powerpoint",
        "application/vnd.openxmlformats-officedocument.presentationml.presentation",
        "application/zip", "application/x-rar-compressed", "application/x-7z-compressed",
        "application/epub+zip", "image/vnd.dwg"
    )
}
