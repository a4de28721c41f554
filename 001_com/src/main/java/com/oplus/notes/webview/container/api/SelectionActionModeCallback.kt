/*
 * Gives selection action-mode callbacks shared flags, a settable default callback, and overridable
 * hooks that do nothing or report inactive.
 */
package com.oplus.notes.webview.container.api

import android.view.ActionMode

abstract class SelectionActionModeCallback : ActionMode.Callback2() {
    var defaultCallback: ActionMode.Callback? = null
    var keepSelectionWhenDestroyed = false
    var ignoreActionModeInvalidate = false

    open fun tryReset() {}

    open fun isActionModeActive(): Boolean = false
}
