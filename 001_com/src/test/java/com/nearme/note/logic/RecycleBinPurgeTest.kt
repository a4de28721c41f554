package com.nearme.note.logic

import android.content.ContentValues
import com.nearme.note.MyApplication
import com.nearme.note.db.NotesProvider
import com.nearme.note.main.MainActivity
import com.nearme.note.model.RichNoteRepository
import com.nearme.note.useVendorBuildDisplay
import com.nearme.note.waitUntil
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread

/** Job 7: opening the notes list purges the notes deleted more than 30 days ago and keeps the newer ones. */
@RunWith(RobolectricTestRunner::class)
class RecycleBinPurgeTest {

    @Test
    fun notesListPurgesOnlyExpiredRecycledNotes() {
        useVendorBuildDisplay()
        val context = RuntimeEnvironment.getApplication()
        waitUntil("the database upgrade") { MyApplication.getMyApplication().isDbUpgradeFinished() }
        val now = System.currentTimeMillis()
        var old = ""
        var recent = ""
        thread {
            fun recycledNote(title: String, daysAgo: Long): String {
                val values = ContentValues().apply { put("title", title); put("content", title) }
                val id = context.contentResolver.insert(NotesProvider.CONTENT_URI_TEXT_NOTES_NEW, values)!!.lastPathSegment!!
                RichNoteRepository.recycled(mutableSetOf(id), now - TimeUnit.DAYS.toMillis(daysAgo))
                return id
            }
            old = recycledNote("deleted long ago", 31)
            recent = recycledNote("deleted yesterday", 1)
        }.join()

        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        waitUntil("the expired note purged") {
            var gone = false
            thread { gone = RichNoteRepository.findById(old) == null }.join()
            gone
        }
        var kept: Any? = null
        thread { kept = RichNoteRepository.findById(recent) }.join()
        assertNotNull(kept)
    }
}
