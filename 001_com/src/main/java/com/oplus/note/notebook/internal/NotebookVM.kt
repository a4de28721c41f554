/*
 * Keeps the note-folder state behind the notebook screens and the folder chooser. The viewable
 * folders and the per-folder note counts are merged into one live folder list, and that list backs
 * the lookups, the defaults and the note totals. The current folder is a separate live value. It
 * is seeded once from a cache and written back to that cache when the user switches to an ordinary
 * folder. The chooser and panel fragments are opened through a FragmentManager, and a folder
 * picked in them is handed to a callback registered under a string tag.
 */
package com.oplus.note.notebook.internal

import android.app.Application
import android.util.Log

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope

import com.nearme.note.activity.richedit.RichEditDefaultSupplier
import com.nearme.note.main.note.NoteListFolderObserver
import com.oplus.cloudkit.util.ExecutorHolder
import com.oplus.note.notebook.ChosenFolderInfo
import com.oplus.note.notebook.FolderDialogController
import com.oplus.note.notebook.R
import com.oplus.note.notebook.internal.util.FolderCacheStore
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.NoteRepoFactory
import com.oplus.note.repo.note.entity.Folder
import com.oplus.note.repo.note.entity.FolderFactory
import com.oplus.statistics.OplusTrack

import kotlinx.coroutines.launch

class NotebookVM(application: Application) : AndroidViewModel(application),
    FolderDialogController {
    private val folderRepo = NoteRepoFactory.folderRepo
    private val noteRepo = NoteRepoFactory.noteRepo

    /**
     * note:
     * [folders] is derived from multiple live data.
     */
    private val viewableFolders = folderRepo?.getViewableFoldersLiveData()
    /**
     * Drops the uncategorized folder; encrypted folders stay (the notebook list shows them locked,
     * the private-notebook chooser lists them, observeFolders leaves them out).
     */
    internal val groupedFolders = viewableFolders?.map { filedFolders ->
        filedFolders.filter { !FolderFactory.isUncategorizedFolder(it) }
    }
    /**
     * Each count entry pairs a folderGuid with a noteCount, and getFolderIndex sums these entries.
     */
    internal val richNoteCounts = noteRepo?.richNoteCountLiveData

    /**
     * The list is emitted whenever the grouped list changes, and again on each count change once
     * folders exist, so observers can see the same list more than once.
     */
    internal val folders = MediatorLiveData<List<Folder>>().apply {
        groupedFolders?.let { addSource(it) { value = it } }
        // A change in note counts re-emits the current grouped list unchanged, so observers
        // refresh counts even when no folder changed; before the folders have loaded there is no
        // list to re-emit.
        richNoteCounts?.let { addSource(it) { groupedFolders?.value?.let { list -> value = list } } }
    }
    /**
     * Observed through observeFolderEvents. Writes come from init, setCurrentFolder and
     * removeFolder.
     */
    internal val currentFolder = MutableLiveData<Folder>()
    var checker: () -> Any? = RichEditDefaultSupplier(4)

    /**
     * Stores the name and guid of the last ordinary folder chosen, and the init block reads that
     * entry back on startup.
     */
    private val cacheHelper = FolderCacheStore(folderRepo)

    /**
     * The cached folder is applied only if nothing set currentFolder first, so a setCurrentFolder
     * call made before the cache read finishes is kept.
     */
    init {
        viewModelScope.launch {
            val cached = cacheHelper.find(getApplication())
            if (currentFolder.value == null) {
                currentFolder.value = cached
            }
        }
    }

    override fun showFolderDialog(fm: FragmentManager, tag: String, isEncrypt: Boolean) {
        // Returns without showing anything, because committing a fragment after state is saved
        // throws IllegalStateException.
        if (fm.isDestroyed || fm.isStateSaved) {
            return
        }
        try {
            NotebookChooseFragment.showDefaultChooser(fm, tag, isEncrypt)
        } catch (throwable: Throwable) {
            NoteLoggers.untitledLogger.error("NotebookVM", "chooseNotebook error. ${throwable.message}")
        }
    }

    override fun dismissFolderDialog(fm: FragmentManager) {
        getApplication<Application>()?.let { OplusTrack.onCommon(it, "2001001", "event_open_notebook", null) }
        // The panel replaces whatever is in notebook_container under the tag "NotebookFragment",
        // which isFolderDialogShowing looks up, and adding it to the back stack lets Back pop it.
        fm.beginTransaction().apply {
            setCustomAnimations(
                R.anim.notebook_open_slide_enter,
                com.support.appcompat.R.anim.coui_open_slide_exit,
                com.support.appcompat.R.anim.coui_close_slide_enter,
                R.anim.notebook_close_slide_exit
            )
            try {
                replace(R.id.notebook_container, NotebookFragment(), "NotebookFragment")
                if ("MainActivity".isNotBlank()) {
                    addToBackStack("MainActivity")
                    setReorderingAllowed(true)
                }
            } catch (e: Throwable) {
                NoteLoggers.untitledLogger.error("NotebookFragment", e.message)
            }
        }.commit()
    }

    override fun showMoveFolderDialog(
        fm: FragmentManager,
        excluded: Folder?,
        isEncrypt: Boolean,
        isMulti: Boolean,
        tag: String
    ) {
        if (fm.isDestroyed || fm.isStateSaved) {
            return
        }
        try {
            NotebookChooseFragment.showFolderChooser(
                fm, excluded, isEncrypt, isMulti, tag
            )
        } catch (throwable: Throwable) {
            NoteLoggers.untitledLogger.error("NotebookVM", "chooseNotebook error. ${throwable.message}")
        }
    }

    /**
     * Holds at most one callback per tag, so registering again under the same tag replaces the
     * earlier callback.
     */
    private val chooseListeners = HashMap<String, (ChosenFolderInfo) -> Unit>()

    override fun setFolderCreatedListener(tag: String, cb: (ChosenFolderInfo) -> Unit) {
        try {
            chooseListeners[tag] = cb
        } catch (e: Throwable) {
            NoteLoggers.untitledLogger.error("NotebookVM", "registerChooseNotebookListener error. ${e.message}")
        }
    }

    override fun setFolderSelectedListener(tag: String, cb: (ChosenFolderInfo) -> Unit) {
        try {
            // Removes the entry only when it is the same callback instance, so an older caller
            // cannot remove a newer callback registered under the same tag.
            if (chooseListeners[tag] == cb) {
                chooseListeners.remove(tag)
            }
        } catch (e: Throwable) {
            NoteLoggers.untitledLogger.error("NotebookVM", "unregisterChooseNotebookListener error. ${e.message}")
        }
    }

    /** Hands the folder chosen in the panel to the listener registered under [tag]. */
    fun onFolderChosen(tag: String, info: ChosenFolderInfo) {
        chooseListeners[tag]?.invoke(info)
    }

    override fun findFolderByName(name: String?): Folder? {
        // The argument is compared against each folder's guid. If folders is not loaded or nothing
        // matches, the uncategorized folder is returned.
        return folders.value?.find { it.guid == name } ?: return getDefaultFolder()
    }

    override fun hasChosenFolder(): Boolean {
        // Reads the unfiltered viewable list. It returns true when at least one encrypted folder
        // is neither the summary folder nor the default encrypted folder, and false while that
        // list is unloaded.
        return viewableFolders?.value?.filter {
            it.isEncrypted && !FolderFactory.isSummaryFolder(it) && !FolderFactory.isDefaultEncryptedFolder(
                it
            )
        }?.isNotEmpty() ?: false
    }

    override fun getCurrentFolder(): Folder? {
        // The fresh copy from the live list by guid; a current folder that folders leaves out (all
        // notes, uncategorized) is returned itself.
        return getFolders().find { it.guid == currentFolder.value?.guid } ?: currentFolder.value
    }

    override fun setCurrentFolder(folder: Folder?) {
        val current = currentFolder.value
        // Null and a folder with the current guid are ignored, so observers of currentFolder see
        // no repeat emission.
        if (folder != null && folder.guid != current?.guid) {
            currentFolder.value = folder
            // Encrypted folders and the recently deleted folder are never cached, so init never
            // restores them.
            if (!folder.isEncrypted && !FolderFactory.isRecentDeleteFolder(folder)) {
                viewModelScope.launch { cacheHelper.update(getApplication(), folder.name, folder.guid) }
            }
        }
    }

    fun updateFolder(folder: Folder) {
        viewModelScope.launch { folderRepo?.update(listOf(folder)) }
    }

    override fun getDefaultFolder(): Folder {
        // Logs if folders is not loaded yet. The regenerate call then gets a null local copy.
        verifySourceAvailable()
        val local = folders.value?.find { FolderFactory.isUncategorizedFolder(it) }
        return FolderFactory.regenerateUncategorizedFolder(getApplication(), local)
    }

    override fun getEncryptedFolder(): Folder {
        verifySourceAvailable()
        // The method returns the all-notes folder, built from its loaded copy when one exists.
        val local = folders.value?.find { FolderFactory.isAllNotesFolder(it) }
        return FolderFactory.regenerateAllNotesFolder(getApplication(), local)
    }

    override fun getLastFolder(): Folder {
        verifySourceAvailable()
        // Returns the default encrypted folder, built from its loaded copy when one exists.
        val local = folders.value?.find { FolderFactory.isDefaultEncryptedFolder(it) }
        return FolderFactory.regenerateDefaultEncryptFolder(getApplication(), local)
    }

    override fun getFolders(): List<Folder> {
        return folders.value ?: emptyList()
    }

    override fun observeFolders(owner: LifecycleOwner, observer: Observer<List<Folder>>) {
        // Every call builds a new chain. Observers skip identical lists, never see the recently
        // deleted folder or encrypted folders, and receive clones instead of the live items.
        folders.distinctUntilChanged()
            .map { it.filter { folder -> !FolderFactory.isRecentDeleteFolder(folder) && !folder.isEncrypted }.map { folder -> folder.clone() } }
            .observe(owner, observer)
    }

    override fun clearChosenFolder() {
        // Replaces checker with ExecutorHolder.EMPTY_EXECUTOR.
        checker = ExecutorHolder.EMPTY_EXECUTOR
    }


    override fun isFolderDialogShowing(fm: FragmentManager): Boolean {
        val fragment = fm.findFragmentByTag("NotebookFragment")
        if (fragment?.isAdded == true) {
            // The panel counts as showing only if it is also the last fragment in the manager. If
            // it is added but not last, the method logs and returns false.
            if (fm.fragments.lastOrNull()?.tag == "NotebookFragment") {
                NoteLoggers.untitledLogger.log(Log.DEBUG, "NotebookFragment", "Restoring NotebookFragment state")
                return true
            } else {
                NoteLoggers.untitledLogger.log(
                    Log.DEBUG,
                    "NotebookFragment",
                    "NotebookFragment exists but not on top, this is an abnormal state"
                )
            }
        }
        return false
    }

    override fun getFolderCount(): Int {
        // Returns the number of notes in the recently deleted folder.
        return getFolderIndex(getRecentDeleteFolder())
    }

    override fun removeFolder(folder: Folder?) {
        // Uses postValue, so it may be called off the main thread and the value lands later.
        // Unlike setCurrentFolder, it accepts null and repeated guids.
        currentFolder.postValue(folder)
    }

    /**
     * Returns a note count, not a position, and uses 0 for null, for an unknown guid and before
     * counts load.
     */
    override fun getFolderIndex(folder: Folder?): Int {
        verifySourceAvailable()
        if (folder == null) {
            return 0
        }
        return when {
            FolderFactory.isAllNotesFolder(folder) -> {
                // Sums counts outside encrypted folders and the recently deleted folder. For
                // example, plain folder A with 3, encrypted B with 2 and recently deleted with 4
                // give 3.
                richNoteCounts
                    ?.value
                    ?.filter {
                        val owner = viewableFolders?.value?.find { cur -> cur.guid == it.folderGuid }
                        owner?.isEncrypted != true && !FolderFactory.isRecentDeleteFolder(it.folderGuid)
                    }
                    ?.map { it.noteCount }
                    ?.reduceOrNull { acc, it -> acc + it }
                    ?: 0
            }

            // Sums notes whose folder is missing from the viewable list (and is not the recently
            // deleted folder), plus notes filed under this folder's own guid. For example, an
            // orphan guid with 5 plus uncategorized with 2 gives 7.
            FolderFactory.isUncategorizedFolder(folder) -> {
                richNoteCounts
                    ?.value
                    ?.filter {
                        val unclassified = viewableFolders?.value?.find { cur -> cur.guid == it.folderGuid }
                        (unclassified == null && !FolderFactory.isRecentDeleteFolder(it.folderGuid)) || it.folderGuid == folder.guid
                    }
                    ?.map { it.noteCount }
                    ?.reduceOrNull { acc, it -> acc + it }
                        ?: 0
            }

            else -> {
                // Ordinary folders take their single matching count entry directly.
                richNoteCounts?.value?.find { it.folderGuid == folder.guid }?.noteCount ?: 0
            }
        }
    }

    override fun observeFolderEvents(owner: LifecycleOwner, observer: NoteListFolderObserver) {
        // The observer receives every currentFolder change for as long as the owner's lifecycle is
        // active.
        currentFolder.observe(owner, observer)
    }

    fun getRecentDeleteFolder(): Folder {
        verifySourceAvailable()
        val local = folders.value?.find { FolderFactory.isRecentDeleteFolder(it) }
        return FolderFactory.regenerateRecentDeleteFolder(getApplication(), local)
    }

    /**
     * Only logs when folders is null or empty and never throws. Callers go on with their own
     * fallbacks, such as regenerating a folder with no local copy.
     */
    fun verifySourceAvailable() {
        val value = folders.value
        if (value == null || value.isEmpty()) {
            NoteLoggers.untitledLogger.error("NotebookVM", "verifySourceIsAvailable failed, folders is not available.")
        }
    }
}
