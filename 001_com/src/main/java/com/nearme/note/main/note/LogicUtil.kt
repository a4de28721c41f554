package com.nearme.note.main.note

/** Build-wide switches of the note list's logic. */
object LogicUtil {
    /**
     * Whether this is the reduced package that shows no cloud sync tips at all. This build is the
     * full app, so the tips follow the sync state.
     */
    const val isApkIngenius = false
}
