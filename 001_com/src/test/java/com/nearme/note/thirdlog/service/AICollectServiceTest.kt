/*
 * Starts AICollectService with a note id and a file: URI of a page written to the cache, then
 * polls the database for that note from a worker thread. When the page has text, the note's text
 * must be exactly the body's sentence, and the note must be in the expected folder. When the body
 * is empty, a callback registered with AIGCCollectManager under the same note id must receive
 * kErrorProcessFail, and no row may exist. The database and the manager instance are shared by
 * both tests.
 */
package com.nearme.note.thirdlog.service

import android.content.Intent
import android.net.Uri
import com.nearme.note.db.AppDatabase
import com.nearme.note.thirdlog.AIGCCollectManager
import com.nearme.note.waitUntil
import com.oplus.note.aigc.AigcRequestCallback
import com.oplus.note.aigc.model.AigcResult
import com.oplus.note.repo.note.entity.RichNote
import com.oplus.rensalia.core.protocol.common.ErrorCode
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
 * Job 17: a browser sends a web page to AICollectService; the AI unit's web summary of the page's own text becomes a
 * note of the collection notebook.
 */
@RunWith(RobolectricTestRunner::class)
class AICollectServiceTest {

    @Test
    fun sentWebPageBecomesNoteWithItsSummary() {
        // The page lives in the app's cache so that Uri.fromFile gives a path the service can
        // open.
        val page = File(RuntimeEnvironment.getApplication().cacheDir, "page.html")
        page.writeText("<html><head><title>Tides</title></head><body><p>The moon pulls the sea twice a day.</p></body></html>")
        val intent = Intent(RuntimeEnvironment.getApplication(), AICollectService::class.java)
            .putExtra(AICollectService.NOTE_ID, "collected-1")
            .putExtra(AICollectService.SHARED_URL, Uri.fromFile(page).toString())
            .putExtra(AICollectService.PACKAGENAME, "com.example.browser")
        // Create must run before startCommand; the intent given to buildService is the one the
        // service receives.
        Robolectric.buildService(AICollectService::class.java, intent).create().startCommand(0, 1)
        val db = Executors.newSingleThreadExecutor()
        // Each call runs a new query, so waitUntil sees the row as soon as it is written.
        fun note() = db.submit<RichNote?> { AppDatabase.getInstance().richNoteDao().getByLocalId("collected-1")?.richNote }.get()
        waitUntil("the summary note") { note() != null }
        // The title "Tides" is not in the text, only the paragraph's sentence.
        assertEquals("The moon pulls the sea twice a day.", note()?.text)
        assertEquals("00000000_0000_0000_0000_000000000005", note()?.folderGuid)
    }

    /** A page with no text gets no summary: the unit refuses it, the request ends in an error and no note is made. */
    @Test
    fun pageWithoutTextIsRefused() {
        val page = File(RuntimeEnvironment.getApplication().cacheDir, "empty.html")
        page.writeText("<html><body></body></html>")
        var error: Int? = null
        // The callback is registered before the service starts, under the id sent as NOTE_ID, so
        // this request's error reaches it.
        AIGCCollectManager.instance.registerAigcCallback("collected-2", object : AigcRequestCallback {
            override fun onStart() {}
            override fun onResult(aigcResult: AigcResult) {}
            override fun onError(errorCode: Int, message: String, aigcResult: AigcResult) { error = errorCode }
            override fun onStopResult(aigcResult: AigcResult) {}
            override fun onAiSummaryStartStop(isStart: Boolean) {}
        })
        // No PACKAGENAME extra is sent here.
        val intent = Intent(RuntimeEnvironment.getApplication(), AICollectService::class.java)
            .putExtra(AICollectService.NOTE_ID, "collected-2").putExtra(AICollectService.SHARED_URL, Uri.fromFile(page).toString())
        Robolectric.buildService(AICollectService::class.java, intent).create().startCommand(0, 1)
        // The error arrives through onError, which sets the local variable polled here.
        waitUntil("the refusal") { error != null }
        assertEquals(ErrorCode.kErrorProcessFail.value(), error)
        assertNull(Executors.newSingleThreadExecutor().submit<RichNote?> {
            AppDatabase.getInstance().richNoteDao().getByLocalId("collected-2")?.richNote
        }.get())
    }
}
