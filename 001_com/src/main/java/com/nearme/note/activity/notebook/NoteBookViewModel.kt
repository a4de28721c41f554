/*
 * Holds the notebook (folder) state shared by the note list and the note detail screen. Folder
 * rows come from FolderDao: `folders` lazily wraps the drawer query, and the derived getters
 * filter it for the panels, the counts and the encryption checks. There are two separate
 * current-folder tracks. `currentFolder` is swapped by updateCurrentFolderAndObserver.
 * `currentDetailFolder` is set by initCurrentDetailFolder or updateCurrentDetailFolder and is then
 * kept in step by a forever observer on that folder's database LiveData. Database reads run on
 * Dispatchers.IO, and LiveData values are set back in viewModelScope's main-thread coroutine.
 */
package com.nearme.note.activity.notebook

import android.content.Context
import android.os.Bundle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.nearme.note.db.AppDatabase
import com.nearme.note.db.DeleteFolderCacheHolder
import com.nearme.note.db.daos.FolderDao
import com.nearme.note.model.NoteAndPaintRepository
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.notebook.ChosenFolderInfo
import com.oplus.note.repo.note.entity.Folder
import com.oplus.note.repo.note.entity.FolderFactory
import com.oplus.note.repo.note.entity.FolderInfo
import com.oplus.note.repo.note.entity.FolderItem
import com.oplus.note.repo.note.entity.RichNote
import com.oplus.note.utils.SingleRunner
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NoteBookViewModel : ViewModel() {

    /**
     * createLazyValue reads the instance's folderDao, so calling it creates the lazy DAO;
     * `folders` calls it once, on first access.
     */
    companion object {
        /** The lazy body of the drawer's folders. */
        @JvmStatic
        fun createLazyValue(viewModel: NoteBookViewModel): LiveData<List<FolderItem>> =
            viewModel.folderDao.getDrawerRichNoteFolderInfo()

        private const val TAG = "NoteBookViewModel"
    }

    /**
     * This LiveData and the observer below are registered with observeForever, not with a
     * lifecycle, so both are kept here until clearCurrentDetailFolderDataObserver can remove them.
     */
    private var currentDetailFolderLiveData: LiveData<Folder>? = null
    private var currentDetailFolderObserver: Observer<Folder>? = null
    /**
     * Set only by updateCurrentFolderAndObserver, either to an in-memory LiveData or to the DAO's
     * LiveData for the folder.
     */
    var currentFolder: LiveData<Folder>? = null
    @JvmField
    val currentDetailFolder = MutableLiveData<Folder>()
    /**
     * One runner for the whole ViewModel; every initCurrentDetailFolder body runs through its
     * runExclusive.
     */
    private val currentDetailInitRunner = SingleRunner()
    /**
     * Created on first access and reused afterwards; its value is null until the query emits, so
     * the getters below fall back to an empty list or 0.
     */
    val folders: LiveData<List<FolderItem>> by lazy { createLazyValue(this) }
    internal val folderDao: FolderDao by lazy {
        AppDatabase.getInstance().foldersDao()
    }

    /**
     * Re-filtered from folders.value on every read, so it is empty before the first emission.
     */
    private val encryptedFolders: List<FolderItem>
        get() = prepareEncryptedFolders()

    /**
     * False while currentFolder is null or has no value yet.
     */
    val currentFolderEncrypted: Boolean
        get() = currentFolder?.value?.isEncrypted == true

    /** What the folder chooser does with the chosen notebook: 0 moves the notes there, 1 makes them private in it. */
    var operateType = 0

    /**
     * The notebooks that the folder panels list: [folders] without the built-in ones, which the panels show
     * as their own rows; encrypted ones only when notes are made private (operateType 1).
     */
    val folderList: List<FolderItem>
        get() = folders.value.orEmpty().filter {
            // With operateType 0 every non-built-in notebook is kept; with 1 only rows whose
            // encrypted is 1 are kept.
            !FolderFactory.isEmbedFolder(it.guid) && (operateType == 0 || it.encrypted == 1)
        }

    /** [folders]' all-zero guid row counts the notes of every plain notebook: the "all notes" count. */
    val allNotesCount: Int
        get() = folders.value?.find { FolderFactory.isUncategorizedFolder(it.guid) }?.noteCount ?: 0

    /** All notes less those of the other plain notebooks: the notes left uncategorized. */
    val unCategoryNotesCount: Int
        get() = allNotesCount - folders.value.orEmpty()
            .filter { !FolderFactory.isUncategorizedFolder(it.guid) && it.encrypted == 0 }.sumOf { it.noteCount }

    /**
     * A null old folder never counts as the same. Only guid, name, encrypted and state are
     * compared, so a change to any other field is treated as no change.
     */
    fun isSameFolder(oldFolder: Folder?, newFolder: Folder): Boolean {
        return oldFolder != null &&
                oldFolder.guid == newFolder.guid &&
                oldFolder.name == newFolder.name &&
                oldFolder.encrypted == newFolder.encrypted &&
                oldFolder.state == newFolder.state
    }

    /** Marks the folder [guid] encrypted (1) or plain (0), its notes with it (the encrypted guide's result). */
    fun updateFolderEncrypted(guid: String, encrypted: Int) {
        // The folder row is written first and the notes second; an unknown guid ends the coroutine
        // without touching either.
        viewModelScope.launch(Dispatchers.IO) {
            val folder = folderDao.findByGuid(guid) ?: return@launch
            folder.encrypted = encrypted
            folderDao.updateFolder(folder)
            NoteAndPaintRepository.updateEncryptByFolder(listOf(guid), encrypted)
        }
    }

    private fun prepareEncryptedFolders(): List<FolderItem> {
        return folders.value?.filter { it.encrypted == 1 } ?: emptyList()
    }

    /**
     * Fetches the folder's LiveData on IO, then swaps observers on the main thread. The observer
     * skips nulls and unchanged folders, and passes built-in folders through regenerateEmbedFolder
     * with the given context.
     */
    private fun setupCurrentDetailFolderObserver(context: Context?, folder: Folder) {
        viewModelScope.launch {
            val liveData = withContext(Dispatchers.IO) { folderDao.findFolderByGuid(folder.guid) }
            // The previous forever observer must go first, or updates for the old folder would
            // keep overwriting currentDetailFolder.
            clearCurrentDetailFolderDataObserver()
            currentDetailFolderLiveData = liveData
            currentDetailFolderObserver = Observer<Folder> { newFolder ->
                if (newFolder != null && !isSameFolder(currentDetailFolder.value, newFolder)) {
                    currentDetailFolder.value = if (FolderFactory.isEmbedFolder(newFolder)) {
                        FolderFactory.regenerateEmbedFolder(context, newFolder)
                    } else {
                        newFolder
                    }
                }
            }
            // observeForever stays registered until removeObserver is called, which
            // clearCurrentDetailFolderDataObserver and onCleared do.
            currentDetailFolderObserver?.let { observer ->
                currentDetailFolderLiveData?.observeForever(observer)
            }
        }
    }

    /**
     * Marked inline with a crossinline block because the block runs inside the launched coroutine;
     * observe is noinline because it is stored in an Observer. currentFolder is the value passed
     * at call time, and it is compared with the database row.
     */
    private inline fun updateFolderAndObserver(
        currentFolder: LiveData<Folder>?,
        lifecycleOwner: LifecycleOwner,
        guid: String,
        noinline observe: () -> Unit,
        crossinline block: (LiveData<Folder>) -> Unit
    ) {
        viewModelScope.launch {
            val folder = withContext(Dispatchers.IO) { folderDao.findByGuid(guid) }
            // A missing row leaves currentFolder and its observers unchanged.
            if (folder == null) {
                NoteLoggers.untitledLogger.log(
                    3,
                    "NoteBookViewModel",
                    "updateFolderAndObserver failed: cannot getFolder for folderGuid $guid"
                )
                return@launch
            }
            val isSame = isSameFolder(currentFolder?.value, folder)
            NoteLoggers.untitledLogger.log(
                3,
                "NoteBookViewModel",
                "updateFolderAndObserver: is same? $isSame"
            )
            // An unchanged folder gets neither a new LiveData nor a new observer.
            if (isSame) return@launch
            val newFolder = withContext(Dispatchers.IO) { folderDao.findFolderByGuid(guid) }
            block(newFolder)
            // The observer is bound to lifecycleOwner, and observe runs on each emission while the
            // owner is active.
            newFolder.observe(lifecycleOwner, Observer<Folder> { observe() })
        }
    }

    /**
     * Removes the observer and then drops both references; with nothing registered, the call does
     * nothing.
     */
    fun clearCurrentDetailFolderDataObserver() {
        currentDetailFolderObserver?.let { observer ->
            currentDetailFolderLiveData?.removeObserver(observer)
        }
        currentDetailFolderObserver = null
        currentDetailFolderLiveData = null
    }

    /** The folder that a notebook picker's choice leads to. */
    fun getChosenFolder(info: ChosenFolderInfo): Folder = info.newFolder

    fun getCurrentDetailFolder(): Folder? {
        return currentDetailFolder.value
    }

    /**
     * Reloads only when the note's folder differs from the current detail folder. For example, a
     * current guid "a" with note.folderGuid "a" only invokes cb. A null note gives an empty guid.
     * cb gets true in every path, including when no folder is found.
     */
    fun initCurrentDetailFolder(
        context: Context?,
        bundle: Bundle?,
        note: RichNote?,
        cb: ((Boolean) -> Unit)? = null
    ) {
        viewModelScope.launch {
            currentDetailInitRunner.runExclusive {
                val value = currentDetailFolder.value
                var folderId = note?.folderGuid ?: ""
                if (value != null && value.guid == folderId) {
                    NoteLoggers.untitledLogger.log(
                        3,
                        "NoteBookViewModel",
                        "initCurrentDetailFolder. folder mode not changed. noteId=${note?.localId}"
                    )
                    cb?.invoke(true)
                } else {
                    val folder = withContext(Dispatchers.IO) {
                        val folder = folderDao.findByGuid(folderId)
                        if (FolderFactory.isEmbedFolder(folder)) {
                            FolderFactory.regenerateEmbedFolder(context, folder)
                        } else {
                            folder
                        }
                    }
                    // A missing folder leaves currentDetailFolder as it was but still logs and
                    // calls back.
                    if (folder != null) {
                        updateCurrentDetailFolder(context, folder)
                    }
                    NoteLoggers.untitledLogger.log(
                        3,
                        "NoteBookViewModel",
                        "initCurrentDetailFolder. newFolderId=$folderId, noteId=${note?.localId}"
                    )
                    cb?.invoke(true)
                }
            }
        }
    }

    /**
     * A null detail folder is not encrypted; otherwise encrypted == 1 or a guid in the
     * deleted-encrypted cache counts.
     */
    fun isCurrentDetailFolderEncrypted(): Boolean {
        val detail = currentDetailFolder.value ?: return false
        if (detail.encrypted == 1) return true
        return DeleteFolderCacheHolder.isDeletedEncryptedFolder(detail.guid)
    }

    /**
     * True when the guid belongs to an encrypted row of folders, equals FOLDER_GUID_ENCRYPTED, or
     * is in the deleted-encrypted cache.
     */
    fun isEncryptedNote(guid: String): Boolean {
        if (encryptedFolders.any { it.guid == guid }) return true
        return FolderInfo.FOLDER_GUID_ENCRYPTED == guid ||
                DeleteFolderCacheHolder.isDeletedEncryptedFolder(guid)
    }

    fun isShareCurrentDetailFolderEncrypted(): Boolean {
        val isEncrypted = currentDetailFolder.value?.encrypted == 1
        // Null when there is no detail folder, hence the == true check below.
        val deletedEncryptedFolder = currentDetailFolder.value?.guid?.let {
            DeleteFolderCacheHolder.isDeletedEncryptedFolder(it)
        }
        NoteLoggers.untitledLogger.log(
            3,
            "NoteBookViewModel",
            "isShareCurrentDetailFolderEncrypted() isEncrypted = $isEncrypted  deletedEncryptedFolder = $deletedEncryptedFolder"
        )
        return isEncrypted || deletedEncryptedFolder == true
    }

    /**
     * Bound to owner's lifecycle, unlike the internal forever observer.
     */
    fun observeCurrentDetailFolder(owner: LifecycleOwner, observer: Observer<Folder>) {
        currentDetailFolder.observe(owner, observer)
    }

    /**
     * The forever observer's lambda captures this ViewModel, so it must be removed here or it
     * would outlive the ViewModel.
     */
    override fun onCleared() {
        super.onCleared()
        clearCurrentDetailFolderDataObserver()
    }

    /**
     * LiveData.value must be set on the main thread. The value is published at once, and the
     * observer then follows later database changes.
     */
    fun updateCurrentDetailFolder(context: Context?, folder: Folder) {
        currentDetailFolder.value = folder
        updateCurrentDetailFolderData(context, folder)
    }

    fun updateCurrentDetailFolderData(context: Context?, folder: Folder) {
        // An empty guid only logs; any earlier forever observer stays registered.
        if (folder.guid.isEmpty()) {
            NoteLoggers.untitledLogger.log(
                3,
                "NoteBookViewModel",
                "updateCurrentDetailFolderData: folder or folder guid is empty."
            )
        } else {
            setupCurrentDetailFolderObserver(context, folder)
        }
    }

    fun updateCurrentFolderAndObserver(
        lifecycleOwner: LifecycleOwner,
        newFolder: FolderInfo,
        observe: () -> Unit
    ) {
        // The recent-delete and all-notes folders have no row of their own: they are served from an
        // in-memory LiveData and skip the database lookup.
        if (newFolder.guid == FolderInfo.FOLDER_GUID_RECENT_DELETE || FolderFactory.isAllNotesFolder(newFolder.guid)) {
            // The LiveData already holds a value, so observe runs once the owner is active.
            val data = MutableLiveData<Folder>(newFolder.toFolder())
            currentFolder = data
            data.observe(lifecycleOwner, Observer<Folder> { observe() })
            return
        }
        // Passes the current currentFolder for the same-folder check; the block replaces it only
        // when the folder differs.
        updateFolderAndObserver(
            currentFolder,
            lifecycleOwner,
            newFolder.guid,
            observe,
            { folder -> currentFolder = folder }
        )
    }

    /**
     * Unlike the Folder overload, this does not set currentDetailFolder directly. The value
     * changes only when the new observer sees a folder that differs from the current one.
     */
    fun updateCurrentDetailFolder(context: Context?, folderId: String) {
        if (folderId.isEmpty()) return
        viewModelScope.launch {
            val folder = withContext(Dispatchers.IO) {
                val folder = folderDao.findByGuid(folderId)
                if (FolderFactory.isEmbedFolder(folder)) {
                    FolderFactory.regenerateEmbedFolder(context, folder)
                } else {
                    folder
                }
            }
            // A missing folder only logs, keeping the current observer.
            if (folder == null) {
                NoteLoggers.untitledLogger.log(
                    3,
                    "NoteBookViewModel",
                    "updateCurrentDetailFolder failed: cannot getFolder for folderGuid $folderId"
                )
            } else {
                updateCurrentDetailFolderData(context, folder)
            }
        }
    }
}
