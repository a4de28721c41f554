/*
 * Receives a shared note two ways: records from createRichNoteShareRecord reach TouchShareService
 * as JSON, or TouchShareReceiveActivity as the bytes ShareAgentImpl makes of them. Each test runs
 * the startup initializers first, then polls, because storing happens off the test's thread. The
 * second test follows the launch by hand from the receiving screen through the trampoline to the
 * editor and reads the note from its fragment's view model; the third blanks every record's uri
 * and expects no import and no started activity.
 */
package com.oplus.note.touchshare.share

import android.content.Intent
import com.google.gson.Gson
import com.nearme.note.activity.richedit.NoteViewRichEditActivity
import com.nearme.note.activity.richedit.TransparentToOpenNoteViewRichEditActivity
import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment
import com.nearme.note.db.AppDatabase
import com.nearme.note.runStartupInitializers
import com.nearme.note.waitUntil
import com.oplus.note.repo.note.entity.RichNote
import com.oplus.note.repo.note.entity.RichNoteWithAttachments
import com.oplus.interconnect.share.sdk.data.SharedData
import zenlanex.ShareAgentImpl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.Executors

/** Job 27: the records the sending phone makes of a note arrive at TouchShareService or TouchShareReceiveActivity, which store the note anew. */
@RunWith(RobolectricTestRunner::class)
class TouchShareServiceTest {

    @Test
    fun receivedNoteIsStored() {
        runStartupInitializers()
        val sent = RichNote(text = "Shared by tapping phones", rawText = "Shared by tapping phones")
        val records = RichNoteSharedDataHelper.createRichNoteShareRecord(RichNoteWithAttachments(sent, null))
        val intent = Intent().putExtra("EXTRA_SHARED_DATA", Gson().toJson(records))
        // startCommand with flags 0 and start id 1 hands the intent to onStartCommand after
        // create.
        Robolectric.buildService(TouchShareService::class.java, intent).create().startCommand(0, 1)
        var received = emptyList<RichNote>()
        waitUntil("the received note's row") {
            // Each poll reads the DAO on a separate executor thread and blocks on get for the
            // rows.
            received = Executors.newSingleThreadExecutor().submit<List<RichNote>> {
                AppDatabase.getInstance().richNoteDao().getAllRichNotes().filter { it.text == sent.text }
            }.get()
            // Exactly one matching row is required, so a duplicate import keeps the wait going
            // until it fails.
            received.size == 1
        }
        // A different localId shows the note was stored as a new row.
        assertNotEquals(sent.localId, received[0].localId)
    }

    /** The system's share service starts the receiving screen with the shared data: the note is stored and opens in the editor. */
    @Test
    fun noteReceivedByTapOpensInTheEditor() {
        runStartupInitializers()
        val context = RuntimeEnvironment.getApplication()
        val sent = RichNote(text = "Opened after a tap", rawText = "Opened after a tap")
        val records = RichNoteSharedDataHelper.createRichNoteShareRecord(RichNoteWithAttachments(sent, null))
        val intent = Intent().setClass(context, TouchShareReceiveActivity::class.java)
            .putExtra("share_data", ShareAgentImpl.toInternalData(SharedData(records)).toByteArray())
        val receiver = Robolectric.buildActivity(TouchShareReceiveActivity::class.java, intent).setup().get()
        // peek leaves the intent queued, so the next line can still take it.
        waitUntil("the received note opened") { shadowOf(receiver).peekNextStartedActivity() != null }
        val open = shadowOf(receiver).nextStartedActivity
        // Started activities are not launched here, so the intent's target is resolved through the
        // package manager and each hop is built by hand.
        val name = context.packageManager.resolveActivity(open, 0)!!.activityInfo.name
        val trampoline = Robolectric.buildActivity(TransparentToOpenNoteViewRichEditActivity::class.java, open.setClassName(context, name)).setup().get()
        val editor = Robolectric.buildActivity(NoteViewRichEditActivity::class.java, shadowOf(trampoline).nextStartedActivity).setup().get()
        var note: RichNote? = null
        waitUntil("the received note in the editor") {
            // The fragment, view model and data arrive after loading, so null at any step keeps
            // the wait going.
            note = editor.supportFragmentManager.fragments.filterIsInstance<WVNoteViewEditFragment>().firstOrNull()?.mViewModel?.mRichData?.metadata
            note != null
        }
        assertEquals(sent.text, note!!.text)
        assertNotEquals(sent.localId, note!!.localId)
    }

    /** A note's record that arrives without its file imports nothing: the screen says so and opens no note. */
    @Test
    fun noteRecordWithoutFileOpensNothing() {
        runStartupInitializers()
        val context = RuntimeEnvironment.getApplication()
        val sent = RichNote(text = "Lost on the way", rawText = "Lost on the way")
        // Every record is copied with an empty uri, so each arrives without its file.
        val records = RichNoteSharedDataHelper.createRichNoteShareRecord(RichNoteWithAttachments(sent, null)).map { it.copy(uri = "") }.toMutableList()
        val intent = Intent().setClass(context, TouchShareReceiveActivity::class.java)
            .putExtra("share_data", ShareAgentImpl.toInternalData(SharedData(records)).toByteArray())
        val receiver = Robolectric.buildActivity(TouchShareReceiveActivity::class.java, intent).setup().get()
        waitUntil("the receiving screen closed") { receiver.isFinishing }
        assertNull(shadowOf(receiver).peekNextStartedActivity())
        // Count one and format argument one pick the message for a single note that could not be
        // imported.
        val notImported = context.resources.getQuantityString(com.oplus.note.baseres.R.plurals.tips_select_content_can_not_import, 1, 1)
        assertEquals(notImported, ShadowToast.getTextOfLatestToast())
    }
}
