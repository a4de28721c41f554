/*
 * Callback that reports which toolkit function a button click chose.
 */
package com.nearme.note.paint

import com.nearme.note.util.ToolkitRevisionConstants

interface OnButtonClickCallback {
    fun onButtonClicked(toolkitFunction: ToolkitRevisionConstants.ToolkitFunction)
}
