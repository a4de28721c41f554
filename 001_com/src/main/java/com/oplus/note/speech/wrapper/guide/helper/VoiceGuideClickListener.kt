/*
 * Handles a tap on the voice input guide's button. It records in the sync preferences that the
 * guide was seen and tells the helper's callback with true. It then lets touches through the guide
 * view and removes it from the helper's container.
 */
package com.oplus.note.speech.wrapper.guide.helper

import android.app.Activity
import android.view.View
import androidx.core.content.edit
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.speech.wrapper.guide.helper.VoiceInputGuideHelper.Companion.TAG
import com.oplus.note.speech.wrapper.guide.helper.VoiceInputGuideHelper.Companion.TRANSFORM_TYPE
import com.oplus.note.speech.wrapper.guide.utils.GuidePrefsUtils

internal class VoiceGuideClickListener(
    private val helper: VoiceInputGuideHelper,
    private val activity: Activity?,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        NoteLoggers.untitledLogger.debug(TAG, "VoiceGuideHelper click")
        val preferences = activity?.let { GuidePrefsUtils.getSyncPreferences(it) }
        // Storing 1 under TRANSFORM_TYPE makes the next initSpeechGuide skip the guide and call
        // doAfterPermitted(false) at once.
        preferences!!.edit {
            putInt(TRANSFORM_TYPE, 1)
        }

        helper.callback?.doAfterPermitted(true)
        helper.guideView?.run {
            setIntercept(false)
            helper.container?.run {
                removeView(helper.guideView)
                NoteLoggers.untitledLogger.debug(TAG, "VoiceGuideHelper removeView")
            }
        }
    }
}
