/*
 * Contract for showing a speech guide in a container and reporting back through a
 * PermissionCallback.
 */
package com.oplus.note.speech.wrapper.top.guide

import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity

interface SpeechGuide {
    fun initSpeechGuide(
        activity: FragmentActivity,
        viewGroup: FrameLayout,
        callback: PermissionCallback
    )
}
