package com.nearme.note.util

import android.content.Intent
import com.nearme.note.db.AppDatabase
import com.nearme.note.db.FolderUtil
import com.nearme.note.runStartupInitializers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.io.File
import java.util.concurrent.Executors

/** Job 32: the retail-mode job wipes the notes and lays out the demo notebooks. */
@RunWith(RobolectricTestRunner::class)
class SellModeServiceTest {

    @get:Rule
    val deviceFolder = TemporaryFolder()

    /** Runs the service's work on a worker thread, as JobIntentService does, and returns what [read] reads there. */
    private fun <T> runWork(read: () -> T): T {
        val service = Robolectric.buildService(SellModeService::class.java).create().get()
        SellModeReceiver.setIsReceiverWorkNotFinish(true)
        return Executors.newSingleThreadExecutor().submit<T> {
            service.onHandleWork(Intent().putExtra("IS_BACK_GROUND", true))
            read()
        }.get()
    }

    @Test
    fun resetLaysOutDemoNotebooks() {
        var titles: List<String?> = emptyList()
        val names = runWork {
            titles = AppDatabase.getInstance().richNoteDao().getAllRichNotes().map { it.title }
            FolderUtil.getInstance().queryAllFoldersSync(false).map { it.name }
        }
        assertTrue(names.toString(), names.containsAll(listOf("Sell mode folder study", "Sell mode folder work")))
        assertTrue(titles.toString(), titles.contains("Sell mode note 1 title"))
        assertEquals(false, SellModeReceiver.getIsReceiverWorkNotFinish())
    }

    /** A device with the newer demo folder: its notebooks and notes are stored instead of the built-in ones. */
    @Test
    @Config(shadows = [ShadowDemoFolder::class])
    fun newerDemoFolderIsStored() {
        val root = deviceFolder.root
        ShadowDemoFolder.dir = root
        File(root, "folder").mkdirs()
        File(root, "folder/folder.json").writeText("""[{"guid":"demo_travel","name":"Travel","cover":"img_cover_3"}]""")
        File(root, "notes/trip").mkdirs()
        File(root, "notes/trip/note.json").writeText(
            """{"localId":"demo_trip","title":"Packing list","text":"Passport","rawText":"<p>Passport</p>",""" +
                """"skinId":"color_skin_white","folderId":"demo_travel"}"""
        )
        val notes = runWork { AppDatabase.getInstance().richNoteDao().getAllRichNotes().map { it.title to it.folderGuid } }
        assertEquals(listOf("Packing list" to "demo_travel"), notes)
    }
}

/** Points the retail demo folder, a fixed device path, at the test's temporary folder. */
@Implements(NewSellModeHelper::class)
class ShadowDemoFolder {
    companion object {
        var dir: File? = null

        @JvmStatic
        @Implementation
        fun getSellModeFileDir(): File = dir!!
    }
}
