/*
 * Inserts a notebook and opens the per-notebook sync screen. It waits until that notebook's row is
 * bound in the list, then taps it. It then polls the folders table until the stored sync state
 * matches the switch's new checked state. The insert and every database read run on one
 * single-thread executor, and each is awaited with get().
 */
package com.nearme.note.setting

import androidx.recyclerview.widget.RecyclerView
import com.ixlalor.note.R
import com.nearme.note.db.AppDatabase
import com.nearme.note.db.FolderUtil
import com.nearme.note.runStartupInitializers
import com.nearme.note.waitUntil
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.Executors

/** Job 21: the per-notebook sync screen lists the notebooks; tapping one stores its new sync switch. */
@RunWith(RobolectricTestRunner::class)
class NotebookSyncSwitchActivityTest {

    @Test
    fun tappingNotebookStoresSyncSwitch() {
        runStartupInitializers()
        val io = Executors.newSingleThreadExecutor()
        val guid = "notebook-work"
        // The insert is awaited before the activity is built, so the row is in the database when
        // the screen loads its list.
        io.submit { FolderUtil.insertFolderNameSync(RuntimeEnvironment.getApplication(), "Work", guid, 0, "img_cover_2") }.get()
        val activity = Robolectric.buildActivity(NotebookSyncSwitchActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.folder_list)!!
        var row: RecyclerView.ViewHolder? = null
        waitUntil("the notebook's row", timeoutMs = 5_000) {
            val position = (list.adapter as NotebookSyncSwitchAdapter).getData().indexOfFirst { it.guid == guid }
            // A notebook found in the adapter's data may still have no view holder until the list
            // lays it out, so the wait also needs one to be returned.
            row = if (position >= 0) list.findViewHolderForAdapterPosition(position) else null
            row != null
        }
        val found = row!!
        val switch = (found as NotebookSyncSwitchAdapter.NoteBookSyncSwitchViewHolder).syncSwitch
        val before = io.submit<Int?> { AppDatabase.getInstance().foldersDao().findByGuid(guid)!!.extra?.getSyncState() }.get()
        found.itemView.performClick()
        // The expected stored value follows the switch after the tap: checked gives 1, unchecked
        // gives 0. The assertion shows that this differs from what was stored before the tap.
        val wanted = if (switch.isChecked) 1 else 0
        assertTrue("before=$before", before != wanted)
        // The stored state is polled rather than read once, so the test does not depend on the
        // write landing before performClick returns.
        waitUntil("the sync switch stored", timeoutMs = 5_000) {
            io.submit<Int?> { AppDatabase.getInstance().foldersDao().findByGuid(guid)!!.extra?.getSyncState() }.get() == wanted
        }
    }
}
