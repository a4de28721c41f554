package com.nearme.note.activity.richedit

import android.content.Intent
import com.garberex.appcompat.panel.COUIBottomSheetDialogFragment
import com.ixlalor.note.R
import com.nearme.note.db.AppDatabase
import com.nearme.note.waitUntil
import com.oplus.note.repo.note.entity.RichNote
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.Executors

/** Text that another app shares into notes (ACTION_SEND) opens the share edit panel; the panel's save stores it as a new note in the collection folder. */
@RunWith(RobolectricTestRunner::class)
class ShareActivityTest {

    @Test
    fun sharedTextSavedFromPanelBecomesCollectionNote() {
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Buy lemons and flour")
        val activity = Robolectric.buildActivity(ShareActivity::class.java, send).setup().get()
        var panel: ShareEditPanelFragment? = null
        waitUntil("the share edit panel with the shared text") {
            val sheet = activity.supportFragmentManager.findFragmentByTag("ShareEditPanelFragment") as? COUIBottomSheetDialogFragment
            panel = sheet?.childFragmentManager?.fragments?.firstOrNull() as? ShareEditPanelFragment
            panel?.shareEditViewModel?.shareDatas?.value?.any { it.text?.toString() == "Buy lemons and flour" } == true
        }
        panel!!.toolbar.menu.performIdentifierAction(R.id.menu_save, 0)
        var saved = emptyList<RichNote>()
        waitUntil("the shared note's row") {
            saved = Executors.newSingleThreadExecutor().submit<List<RichNote>> {
                AppDatabase.getInstance().richNoteDao().getAllRichNotes().filter { it.text.contains("Buy lemons and flour") }
            }.get()
            saved.size == 1 && activity.isFinishing
        }
        assertEquals("00000000_0000_0000_0000_000000000005", saved[0].folderGuid)
    }
}
