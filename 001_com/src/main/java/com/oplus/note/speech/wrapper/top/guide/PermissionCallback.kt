package com.oplus.note.speech.wrapper.top.guide

/**
 * Told when the voice guide no longer blocks voice input.
 */
interface PermissionCallback {
    /**
     * Called when the voice input guide is dismissed, or right away when it was shown before.
     * @param updateView true when the guide has just been dismissed by a click
     */
    fun doAfterPermitted(updateView: Boolean)
}
