package com.nearme.note.thirdlog.service

import android.content.Intent
import android.os.Bundle
import com.nearme.note.db.AppDatabase
import com.nearme.note.waitUntil
import com.oplus.note.repo.note.entity.RichNote
import com.oplus.note.service.summarynote.ISummaryNoteApi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.Executors

/**
 * Job 17: a recorder or call app binds NoteService, creates a summary note through its binder, then hands over the
 * finished summary, which the note's text holds.
 */
@RunWith(RobolectricTestRunner::class)
class NoteServiceTest {

    @Test
    fun summaryNoteApiCreatesNoteWithSummary() {
        val intent = Intent(NoteService.ACTION_NOTE_SERVICE)
        val service = Robolectric.buildService(NoteService::class.java, intent).create().get()
        assertNull(service.onBind(intent))
        intent.putExtra(NoteService.EXTRA_API_TYPE, NoteService.API_SUMMARY_NOTE)
        val api = ISummaryNoteApi.Stub.asInterface(service.onBind(intent))
        // A bound caller's calls arrive on a binder thread, not the main thread.
        val binder = Executors.newSingleThreadExecutor()
        fun note(id: String) = binder.submit<RichNote?> { AppDatabase.getInstance().richNoteDao().getByLocalId(id)?.richNote }.get()
        val noteId = binder.submit<String?> {
            api.createNote(Bundle().apply {
                putString("speech_log_id", "call-1")
                putString("contact_name", "Ann")
                putString("contact_number", "5550100")
            })
        }.get()!!
        assertEquals(true, note(noteId)?.title?.startsWith("Ann"))
        binder.submit { api.updateSummaryData(noteId, "Lunch with Bob on Friday", 1) }.get()
        waitUntil("the summary in the note") { note(noteId)?.text?.contains("Lunch with Bob on Friday") == true }
    }
}
