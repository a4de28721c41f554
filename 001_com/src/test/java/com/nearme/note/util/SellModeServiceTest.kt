package com.nearme.note.util

import android.content.Intent
import com.nearme.note.db.AppDatabase
import com.nearme.note.db.FolderUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.Executors

/** Job 32: the retail-mode job wipes the notes and lays out the demo notebooks. */
@RunWith(RobolectricTestRunner::class)
class SellModeServiceTest {

    @Test
    fun resetLaysOutDemoNotebooks() {
        val service = Robolectric.buildService(SellModeService::class.java).create().get()
        SellModeReceiver.setIsReceiverWorkNotFinish(true)
        // JobIntentService runs its work on a worker thread.
        var titles: List<String?> = emptyList()
        val names = Executors.newSingleThreadExecutor().submit<List<String?>> {
            service.onHandleWork(Intent().putExtra("IS_BACK_GROUND", true))
            titles = AppDatabase.getInstance().richNoteDao().getAllRichNotes().map { it.title }
            FolderUtil.getInstance().queryAllFoldersSync(false).map { it.name }
        }.get()
        assertTrue(names.toString(), names.containsAll(listOf("Sell mode folder study", "Sell mode folder work")))
        assertTrue(titles.toString(), titles.contains("Sell mode note 1 title"))
        assertEquals(false, SellModeReceiver.getIsReceiverWorkNotFinish())
    }
}
