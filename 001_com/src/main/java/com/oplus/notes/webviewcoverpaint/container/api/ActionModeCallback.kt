/*
 * Abstract base over ActionMode.Callback2 that adds nothing, so subclasses still implement its
 * abstract callbacks.
 */
package com.oplus.notes.webviewcoverpaint.container.api

import android.view.ActionMode

abstract class ActionModeCallback : ActionMode.Callback2()
