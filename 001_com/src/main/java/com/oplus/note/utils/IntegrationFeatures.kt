package com.oplus.note.utils

/**
 * A set of features integrating Note with other apps
 *
 */
enum class IntegrationFeatures(private val on: Boolean) {
    /**
     * drop/drag and paste to other apps
     *
     */
    DRAG_OUT(true);

    /**
     * Fixed per constant in code; DRAG_OUT is always on.
     */
    fun isOn(): Boolean = on
}
