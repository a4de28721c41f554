package com.oplus.note.touchshare.share

import android.content.Intent
import com.google.gson.Gson
import com.nearme.note.db.AppDatabase
import com.nearme.note.runStartupInitializers
import com.nearme.note.waitUntil
import com.oplus.note.repo.note.entity.RichNote
import com.oplus.note.repo.note.entity.RichNoteWithAttachments
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.Executors

/** Job 27: the records the sending phone makes of a note arrive at TouchShareService, which stores the note anew. */
@RunWith(RobolectricTestRunner::class)
class TouchShareServiceTest {

    @Test
    fun receivedNoteIsStored() {
        runStartupInitializers()
        val sent = RichNote(text = "Shared by tapping phones", rawText = "Shared by tapping phones")
        val records = RichNoteSharedDataHelper.createRichNoteShareRecord(RichNoteWithAttachments(sent, null))
        val intent = Intent().putExtra("EXTRA_SHARED_DATA", Gson().toJson(records))
        Robolectric.buildService(TouchShareService::class.java, intent).create().startCommand(0, 1)
        var received = emptyList<RichNote>()
        waitUntil("the received note's row") {
            received = Executors.newSingleThreadExecutor().submit<List<RichNote>> {
                AppDatabase.getInstance().richNoteDao().getAllRichNotes().filter { it.text == sent.text }
            }.get()
            received.size == 1
        }
        assertNotEquals(sent.localId, received[0].localId)
    }
}
