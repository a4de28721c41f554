// Stand-in for the text-recognition SDK's com.oplus.supertext.adapter.SuperTextTouchEventCallback: touches of
// the text overlay that land outside the recognized text or outside the selection.
package com.oplus.supertext.adapter

interface SuperTextTouchEventCallback {
    fun onTouchedOutOfTextWrapper()

    fun onTouchedOutSideOfSelectedTextWrapper()
}
