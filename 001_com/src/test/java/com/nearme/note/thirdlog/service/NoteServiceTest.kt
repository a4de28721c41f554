/*
 * Binds NoteService for the summary-note API and drives it through the ISummaryNoteApi proxy from
 * a single worker thread. A binder comes back only when EXTRA_API_TYPE is API_SUMMARY_NOTE.
 * createNote returns the new note's id, and later calls use that id. The first test checks the
 * contact's name in the title and a summary in the text. The second hands over a transcript file,
 * waits for its id on the row, and then opens the call's detail page.
 */
package com.nearme.note.thirdlog.service

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.ixlalor.note.R
import com.nearme.note.activity.richedit.thirdlog.ThirdLogDetailActivity
import com.nearme.note.activity.richedit.thirdlog.ThirdLogDetailFragment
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
import org.robolectric.RuntimeEnvironment
import java.io.File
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
        // Without the API type extra there is no binder.
        assertNull(service.onBind(intent))
        intent.putExtra(NoteService.EXTRA_API_TYPE, NoteService.API_SUMMARY_NOTE)
        // In the same process, asInterface returns the local stub, so calls run on whichever
        // thread makes them.
        val api = ISummaryNoteApi.Stub.asInterface(service.onBind(intent))
        // A bound caller's calls arrive on a binder thread, not the main thread.
        val binder = Executors.newSingleThreadExecutor()
        // Each lookup runs on the same worker thread as the API calls and waits for the result.
        fun note(id: String) = binder.submit<RichNote?> { AppDatabase.getInstance().richNoteDao().getByLocalId(id)?.richNote }.get()
        // The id is asserted non-null, since every later call needs it.
        val noteId = binder.submit<String?> {
            api.createNote(Bundle().apply {
                putString("speech_log_id", "call-1")
                putString("contact_name", "Ann")
                putString("contact_number", "5550100")
            })
        }.get()!!
        // The title begins with the contact_name value, "Ann".
        assertEquals(true, note(noteId)?.title?.startsWith("Ann"))
        binder.submit { api.updateSummaryData(noteId, "Lunch with Bob on Friday", 1) }.get()
        // The summary is polled for, because it may be written after updateSummaryData returns.
        waitUntil("the summary in the note") { note(noteId)?.text?.contains("Lunch with Bob on Friday") == true }
    }

    /** The recorder hands over the call's transcript; the call's detail page, opened from the note list, shows it. */
    @Test
    fun detailPageShowsTheHandedOverTranscript() {
        val intent = Intent(NoteService.ACTION_NOTE_SERVICE).putExtra(NoteService.EXTRA_API_TYPE, NoteService.API_SUMMARY_NOTE)
        val api = ISummaryNoteApi.Stub.asInterface(Robolectric.buildService(NoteService::class.java, intent).create().get().onBind(intent))
        val binder = Executors.newSingleThreadExecutor()
        // This time the bundle holds only the speech log id.
        val noteId = binder.submit<String?> { api.createNote(Bundle().apply { putString("speech_log_id", "call-2") }) }.get()!!
        val transcript = File(RuntimeEnvironment.getApplication().cacheDir, "call-2.json")
        // The transcript has a single entry, whose "c" text is what the page must show.
        transcript.writeText("""{"s":1000,"l":[{"k":"0","s":1500,"e":2300,"c":"See you at noon","m":0,"n":"Me"}]}""")
        // The file is passed as a URI string under voice_lrc_file.
        binder.submit { api.updateNote(noteId, Bundle().apply { putString("voice_lrc_file", Uri.fromFile(transcript).toString()) }) }.get()
        // The page is opened only after the row has a transcript id, so it has one to load.
        waitUntil("the transcript stored") {
            binder.submit<String?> { AppDatabase.getInstance().richNoteDao().getByLocalId(noteId)?.speechLogInfo?.voiceLrcId }.get() != null
        }
        // The note id returned by createNote is the GUID that the detail activity looks up.
        val page = Robolectric.buildActivity(ThirdLogDetailActivity::class.java, Intent().putExtra(ThirdLogDetailActivity.NOTE_GUID, noteId)
            .putExtra(ThirdLogDetailActivity.SPEECH_ATTACHMENT_TYPE, 5)).setup().get()
        val fragment = page.supportFragmentManager.findFragmentById(R.id.fragment_container) as ThirdLogDetailFragment
        // singleOrNull requires exactly one paragraph, matching the single entry in the file.
        waitUntil("the transcript on the page") { fragment.mParagraphData.singleOrNull()?.paragraph == "See you at noon" }
    }
}
