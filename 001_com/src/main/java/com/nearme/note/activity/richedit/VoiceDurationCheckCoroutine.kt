/*
 * Keeps the voice attachment when the response from c.i has a non-zero duration or its broken flag
 * set from c.j. Otherwise it logs both values and deletes the voice item by running
 * DeleteVoiceAttachmentCoroutine on the main dispatcher.
 */
package com.nearme.note.activity.richedit

import com.heytap.ipswitcher.strategy.c
import com.oplus.note.logger.NoteLoggers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class VoiceDurationCheckCoroutine(
    private val path: String,
    private val fragment: NoteViewEditFragment,
) {
    suspend fun run() {
        NoteLoggers.mainLogger
            .log(3, "NoteViewEditFragment", " checkVoiceAttachmentDuration")
        var response = c.i(path)
        // A null response skips this step and always leads to deletion.
        if (response != null) {
            response!!.broken = c.j(response!!, path)
        }
        if (((response != null) && (response!!.duration != 0L || response!!.broken))) {
            fragment.mViewModel.setVoiceAttachment(true)
        } else {
            NoteLoggers.mainLogger
                .log(
                    3,
                    "NoteViewEditFragment",
                    " checkVoiceAttachmentDuration  duration= " + (response?.duration?.toString() + " ,broken= ")
                        .toString() + (response?.broken?.toString() + ' ')
                )
            // The deletion runs on Dispatchers.Main whatever dispatcher called run.
            withContext(Dispatchers.Main) {
                DeleteVoiceAttachmentCoroutine(fragment).run()
            }
        }
    }
}
