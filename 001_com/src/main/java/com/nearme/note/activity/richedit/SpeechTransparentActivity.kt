/*
 * Has no UI of its own: onCreate logs the launching intent's action and finishes the activity at
 * once.
 */
package com.nearme.note.activity.richedit

import android.os.Bundle
import android.util.Log

import com.oplus.note.edgeToEdge.EdgeToEdgeActivity
import com.oplus.note.logger.NoteLoggers

class SpeechTransparentActivity : EdgeToEdgeActivity() {
    companion object {
        const val TAG = "SpeechTransparentActivity"
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "action:${intent?.action}")
        finish()
    }
}
