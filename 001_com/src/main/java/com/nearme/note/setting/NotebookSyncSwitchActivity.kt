/*
 * Shows a list of notebooks, each with a sync switch, and starts a sync refresh when the set of
 * enabled notebooks has changed. Folder lists observed from the view model lose the all-notes and
 * recently-deleted folders and go to NotebookSyncSwitchAdapter, diffed against what it already
 * holds. The first list is kept as a baseline of guids with sync on, and onStop compares the
 * adapter's current state against it. onDestroy reports how often switches were turned on and off,
 * using counters the adapter increments.
 */
package com.nearme.note.setting

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.activity.viewModels
import androidx.core.view.ViewCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garberex.appcompat.toolbar.COUIToolbar
import com.nearme.note.util.CloudSyncTrigger
import com.nearme.note.util.StatisticsUtils
import com.ixlalor.note.R
import com.oplus.cloudkit.CloudKitSdkManager
import com.oplus.note.NoteBaseActivity
import com.oplus.note.edgeToEdge.EdgeToEdgeInsetsListener
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.notebook.FolderDialogController
import com.oplus.note.notebook.internal.NotebookVM
import com.oplus.note.repo.note.entity.FolderFactory

class NotebookSyncSwitchActivity : NoteBaseActivity() {
    /**
     * The NotebookVM is used only through the FolderDialogController interface, and the same
     * instance is passed to the adapter so both call getFolderIndex on it.
     */
    private val notebookAgent: FolderDialogController by viewModels<NotebookVM>()

    private var folderList: RecyclerView? = null

    /**
     * Stays true until the first folder list arrives; only that list sets initSyncState.
     */
    private var firstLoad = true

    /**
     * Guids of folders whose sync state was 1 at first load; null until the first emission.
     */
    private var initSyncState: List<String>? = null

    private fun initFolderList() {
        folderList = findViewById(R.id.folder_list)
        folderList?.itemAnimator = null
        folderList?.layoutManager = LinearLayoutManager(this)

        val adapter = NotebookSyncSwitchAdapter(
            lifecycleScope, notebookAgent
        )
        folderList?.adapter = adapter
        notebookAgent.observeFolders(this) { folders ->
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "observed")
            val currentFolders = folders.filter {
                !FolderFactory.isAllNotesFolder(it) && !FolderFactory.isRecentDeleteFolder(it)
            }
            // The baseline is taken once, so later emissions do not replace what onStop compares
            // against.
            if (firstLoad) {
                firstLoad = false
                initSyncState = currentFolders.filter {
                    it.extra?.getSyncState() == 1
                }.map { it.guid }
            }

            // getData hands back the adapter's own mutable list, so oldItems changes whenever
            // setData runs.
            val oldItems = adapter.getData()
            // With nothing shown yet there is nothing to diff, so the whole list is loaded at
            // once.
            if (oldItems.isEmpty()) {
                adapter.setData(currentFolders)
                adapter.notifyDataSetChanged()
            } else {
                // Moves are detected (the trailing true), so a folder that changes position is
                // reported as a move.
                val diff = DiffUtil.calculateDiff(
                    object : DiffUtil.Callback() {
                        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) =
                            runCatching {
                                oldItems[oldItemPosition].guid == currentFolders[newItemPosition].guid
                            }.getOrDefault(false)

                        // Compares what a row displays: name, the getFolderIndex value shown as
                        // the summary, and sync state; any difference rebinds the row.
                        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) =
                            runCatching {
                                val oldItem = oldItems[oldItemPosition]
                                val newItem = currentFolders[newItemPosition]
                                if (oldItem.name != newItem.name) {
                                    return@runCatching false
                                }
                                if (notebookAgent.getFolderIndex(oldItem) != notebookAgent.getFolderIndex(
                                        newItem
                                    )
                                ) {
                                    return@runCatching false
                                }
                                val oldState = oldItem.extra?.getSyncState()
                                val newState = newItem.extra?.getSyncState()
                                if (oldState != newState) {
                                    return@runCatching false
                                }
                                true
                            }.getOrDefault(false)

                        override fun getOldListSize() = oldItems.size

                        override fun getNewListSize() = currentFolders.size
                    },
                    true
                )
                // Must come after calculateDiff: setData clears and refills the list oldItems
                // points at, so diffing afterwards would compare the new list with itself.
                adapter.setData(currentFolders)
                diff.dispatchUpdatesTo(adapter)
            }
        }
    }

    override fun onContentViewCreated(savedInstanceState: Bundle?) {
        findViewById<View>(R.id.root)?.let {
            ViewCompat.setOnApplyWindowInsetsListener(it, EdgeToEdgeInsetsListener())
        }

        val toolbar: COUIToolbar = findViewById(R.id.toolbar)
        toolbar.setTitle(R.string.notebook_sync_switch_title)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { finish() }
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Reset before observing so this instance captures its own baseline from the first
        // emission.
        firstLoad = true
        initFolderList()
    }

    override fun onCreateContentView(): Int {
        return R.layout.setting_folder_sync
    }

    override fun onDestroy() {
        // The counters are top-level and shared with the adapter, so these report every toggle
        // made through it.
        StatisticsUtils.setEventSelectSyncNotebookSwitchOpen(this, switchOpenNUmber.toString())
        StatisticsUtils.setEventSelectSyncNotebookSwitchClose(this, switchCloseNUmber.toString())
        super.onDestroy()
    }

    override fun onStop() {
        super.onStop()
        val currentSyncState = (folderList?.adapter as? NotebookSyncSwitchAdapter)?.getData()?.filter {
            it.extra?.getSyncState() == 1
        }?.map { it.guid }
        // Compared as sets, so order is ignored: a baseline of [a, b] and current [b, a] count as
        // unchanged, while [a] against [a, b] clears the anchor and broadcasts.
        if (currentSyncState?.toSet() != initSyncState?.toSet()) {
            CloudKitSdkManager.clearRichNoteAnchor("hypertext_item_info")
            CloudSyncTrigger.sendDataChangedBroadcast(this)
        }
    }
}
