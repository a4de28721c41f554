/*
 * Callback for a closing panel, given a nullable view and an image-style-setting flag.
 */
package com.oplus.richtext.editor.view

import android.view.View

interface PanelCloseListener {
    fun onPanelClose(v: View?, isImageStyleSetting: Boolean)
}
