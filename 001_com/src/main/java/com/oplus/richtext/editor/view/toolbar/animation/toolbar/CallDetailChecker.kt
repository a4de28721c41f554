/*
 * Single query reporting whether call detail is effective, as a boolean.
 */
package com.oplus.richtext.editor.view.toolbar.animation.toolbar

interface CallDetailChecker {
    fun isCallDetailEffective(): Boolean
}
