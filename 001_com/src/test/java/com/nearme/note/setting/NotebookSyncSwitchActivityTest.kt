package com.nearme.note.setting

import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import androidx.startup.InitializationProvider
import com.ixlalor.note.R
import com.nearme.note.db.AppDatabase
import com.nearme.note.db.FolderUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.Executors

/** Job 21: the per-notebook sync screen lists the notebooks; tapping one stores its new sync switch. */
@RunWith(RobolectricTestRunner::class)
class NotebookSyncSwitchActivityTest {

    @Test
    fun tappingNotebookStoresSyncSwitch() {
        // Android creates the manifest's startup provider with the process; it registers the folder repository.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.ixlalor.note.androidx-startup")
        val io = Executors.newSingleThreadExecutor()
        val guid = "notebook-work"
        io.submit { FolderUtil.insertFolderNameSync(RuntimeEnvironment.getApplication(), "Work", guid, 0, "img_cover_2") }.get()
        val activity = Robolectric.buildActivity(NotebookSyncSwitchActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.folder_list)!!
        var row: RecyclerView.ViewHolder? = null
        for (i in 0 until 50) {
            shadowOf(Looper.getMainLooper()).idle()
            val adapter = list.adapter as NotebookSyncSwitchAdapter
            val position = adapter.getData().indexOfFirst { it.guid == guid }
            row = if (position >= 0) list.findViewHolderForAdapterPosition(position) else null
            if (row != null) break
            Thread.sleep(100)
        }
        assertTrue("the notebook's row is shown", row != null)
        val switch = (row as NotebookSyncSwitchAdapter.NoteBookSyncSwitchViewHolder).syncSwitch
        val before = io.submit<Int?> { AppDatabase.getInstance().foldersDao().findByGuid(guid)!!.extra?.getSyncState() }.get()
        row.itemView.performClick()
        val wanted = if (switch.isChecked) 1 else 0
        var stored: Int? = before
        for (i in 0 until 50) {
            shadowOf(Looper.getMainLooper()).idle()
            stored = io.submit<Int?> { AppDatabase.getInstance().foldersDao().findByGuid(guid)!!.extra?.getSyncState() }.get()
            if (stored == wanted) break
            Thread.sleep(100)
        }
        assertTrue("before=$before", before != wanted)
        assertEquals(wanted, stored)
    }
}
