/*
 * Shows a full-screen voice input guide over a caller's FrameLayout the first time voice input is
 * used, and otherwise goes straight to the permission callback. initSpeechGuide reads the sync
 * preferences, adds the guide view and wires its button to VoiceGuideClickListener. That listener
 * reads container, guideView and callback from this helper. onDestroy runs on ON_DESTROY when this
 * helper is registered as an observer; it removes the guide and clears all four fields.
 */
package com.oplus.note.speech.wrapper.guide.helper

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.speech.wrapper.R
import com.oplus.note.speech.wrapper.guide.utils.GuidePrefsUtils
import com.oplus.note.speech.wrapper.guide.view.VoiceInputGuideView
import com.oplus.note.speech.wrapper.top.guide.PermissionCallback
import com.oplus.note.speech.wrapper.top.guide.SpeechGuide

class VoiceInputGuideHelper : LifecycleObserver, SpeechGuide {
    var container: ViewGroup? = null

    var guideView: VoiceInputGuideView? = null

    var lifecycleOwner: LifecycleOwner? = null

    var callback: PermissionCallback? = null

    override fun initSpeechGuide(
        activity: FragmentActivity,
        viewGroup: FrameLayout,
        callback: PermissionCallback
    ) {
        this.callback = callback
        NoteLoggers.untitledLogger.debug(TAG, "initSpeechGuide:")
        // Any value but 1 counts as not yet seen, including the default 0 when the key is absent.
        val transformType = GuidePrefsUtils.getSyncPreferences(activity)!!.getInt(TRANSFORM_TYPE, 0)
        if (transformType != 1) {
            NoteLoggers.untitledLogger.debug(TAG, "VoiceGuideHelper FirstTransform")
            guideView = VoiceInputGuideView(activity)
            container = viewGroup
            val layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            guideView?.layoutParams = layoutParams
            // Intercepting stays on while the guide covers the screen; the click listener and
            // onDestroy both turn it off before removing the view.
            guideView?.setIntercept(true)
            container?.addView(guideView)

            val button = guideView?.findViewById<View>(R.id.note_voice_guide_button)
            button?.setOnClickListener(VoiceGuideClickListener(this, activity))
        } else {
            this.callback?.doAfterPermitted(false)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        guideView?.run {
            setIntercept(false)
            container?.run {
                removeView(guideView)
                NoteLoggers.untitledLogger.debug(TAG, "VoiceGuideHelper removeView")
            }
        }
        // Clearing the fields drops the references to the activity's views and callback, so they
        // are not held after destroy.
        lifecycleOwner?.lifecycle?.removeObserver(this)
        container = null
        guideView = null
        lifecycleOwner = null
        callback = null
    }

    companion object {
        internal const val TAG = "VoiceInputGuideHelper"
        internal const val TRANSFORM_TYPE = "key_transform_voice_input"
    }
}
