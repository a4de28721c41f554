/*
 * Keeps the quick-note list up to date for the chosen folder and sort rule, and holds helper state
 * for the list screen. A change of folder or sort rule (through conditionChanged) or of the notes'
 * database tables (through tableChanged) writes the current time into loadDataFlow. Once
 * initRichNoteItemListObserve has run, a debounced collector turns those writes into calls of
 * refreshRichNoteItemList. That method cancels any running load, queries the repository on the IO
 * dispatcher and posts the items to richNoteItemList. downloadSkin and findRichNoteWithAttachments
 * read that posted list, and refreshEnable builds a separate LiveData from three flags the caller
 * passes in.
 */
package com.nearme.note.activity.richedit

import android.annotation.SuppressLint
import android.app.Application
import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.viewModelScope
import com.nearme.note.MyApplication
import com.nearme.note.activity.richlist.RichNoteItem
import com.nearme.note.activity.richlist.RichNoteSummaryManager
import com.nearme.note.appwidget.WidgetUtils
import com.nearme.note.db.AppDatabase
import com.nearme.note.logic.SelectionManager
import com.nearme.note.model.RichNoteRepository
import com.nearme.note.skin.api.SkinManager
import com.nearme.note.util.AppExecutors
import com.nearme.note.util.LiveDataOperators
import com.nearme.note.util.SortRule
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.FolderInfo
import com.oplus.note.repo.note.entity.FolderItem
import com.oplus.note.repo.note.entity.RichNoteWithAttachments
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.Pair

/**
 * Loads launched in viewModelScope are cancelled when this ViewModel is cleared.
 */
class QuickNoteListViewModel(application: Application) : AndroidViewModel(application) {

    companion object {
        /** The lazy body of the drawer's folders. */
        @JvmStatic
        fun loadFolders(): LiveData<List<FolderItem>> = AppDatabase.getInstance().foldersDao().getDrawerRichNoteFolderInfo()

        /**
         * The key of the folder and sort condition ([RichEditBiDispatcher] kind 1): the sort rule
         * is saved and the widgets told, then the folder guid and the sort rule are joined, so
         * distinctUntilChanged only passes an emission when one of them actually differs.
         */
        @JvmStatic
        fun buildConditionKey(viewModel: QuickNoteListViewModel, info: FolderInfo?, integer: Int?): String {
            // The sort rule is saved from the incoming value, but the key is read back from the
            // two LiveData values. For example, guid "abc" with sort 1 gives "abc1", and a null
            // guid gives "null1".
            SortRule.saveSortRule(integer)
            WidgetUtils.sendNoteDataChangedBroadcast(MyApplication.appContext)
            return viewModel.currentFolder.value?.guid + viewModel.sortRule.value
        }

        /** [refreshEnable]'s sync source changed ([RichEditZipDispatcher] kind 0). */
        @JvmStatic
        fun setRefreshEnableOnSyncChange(
            mediator: MediatorLiveData<Boolean>, zipFunction: `QuickNoteListViewModel$refreshEnable$zipFunction$1`,
            isSelectedMode: LiveData<Boolean>, isSearchMode: LiveData<Boolean>, sync: Boolean?
        ): Any {
            // Combines the new sync value with the current selection and search values, so the
            // result always reflects the latest of all three flags.
            mediator.value = zipFunction(isSelectedMode.value, sync, isSearchMode.value)
            return Unit
        }

        /** [refreshEnable]'s search source changed ([RichEditLiveDataDispatcher] kind 0). */
        @JvmStatic
        fun setRefreshEnableOnSearchChange(
            mediator: MediatorLiveData<Boolean>, zipFunction: `QuickNoteListViewModel$refreshEnable$zipFunction$1`,
            isSelectedMode: LiveData<Boolean>, syncEnable: LiveData<Boolean>, searchMode: Boolean?
        ): Any {
            mediator.value = zipFunction(isSelectedMode.value, syncEnable.value, searchMode)
            return Unit
        }

        /** The [tableChanged] observer ([RichEditMoverDispatcher] kind 0): a change of the notes' tables reloads the list. */
        @JvmStatic
        fun onNoteDeleted(viewModel: QuickNoteListViewModel, changedAt: Long?): Any {
            NoteLoggers.untitledLogger
                .log(Log.DEBUG, TAG, "initRichNoteItemListObserve tableChanged")
            // Writing the time lets the debounced collector merge this request with any condition
            // change that arrives within DEBOUNCE_TIME, so they cause one refresh.
            viewModel.loadDataFlow.value = System.currentTimeMillis()
            return Unit
        }

        /**
         * The compute step of [tableChanged]'s Room live data ([QuickNoteListCallable]), run off the
         * main thread on each change of the tables: the time of the change.
         */
        @JvmStatic
        fun loadInBackground(): Long {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "initInvalidationTracker changed")
            return System.currentTimeMillis()
        }

        private const val TAG = "QuickNoteListViewModel"
        /**
         * Milliseconds that loadDataFlow must stay quiet before a refresh runs. In a burst of
         * writes, only the last one inside this window leads to a load.
         */
        private const val DEBOUNCE_TIME = 100L
    }

    /**
     * The database is queried only on first access, not when the ViewModel is created.
     */
    val folders: LiveData<List<FolderItem>> by lazy { loadFolders() }

    var recentDeleteFolderCount: LiveData<Int> =
        AppDatabase.getInstance().foldersDao().getDrawerDeletedCountForRichNote()

    var selectedNotes: MutableLiveData<Pair<Set<String>, Boolean>> = MutableLiveData()

    var isAllNoteSelected: MutableLiveData<Boolean> = MutableLiveData()

    var searchText: MutableLiveData<String> = MutableLiveData()

    var syncEnable: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * A plain flag, separate from the refreshEnable function below, which builds its own LiveData.
     */
    var refreshEnable = true

    var completeRefreshWithTipsAndDelay: MutableLiveData<Pair<String, Int>> = MutableLiveData()

    var checkedGuid: String = ""
    var currentGuid: String = ""
    var selectionManager: SelectionManager = SelectionManager()
    /**
     * Local id of a note that both list queries filter out. It is compared against each note's
     * localId.
     */
    var excludeNoteGuid: String = ""
    var isDeletingOrRecovering: Boolean = false

    /**
     * Starts on the all-notes folder. Its guid is the one both list queries route to the
     * whole-list lookups, and the same guid is the fallback when the folder or its guid is null.
     */
    val currentFolder = MutableLiveData(FolderInfo().apply {
        guid = "00000000_0000_0000_0000_000000000000"
        name = MyApplication.appContext.resources
            .getString(com.ixlalor.note.R.string.memo_all_notes)
    })


    /**
     * Starts from the saved rule. buildConditionKey saves it again on each combined emission.
     */
    val sortRule = MutableLiveData(SortRule.readSortRule())

    val richNoteItemList = MutableLiveData<List<RichNoteItem>>()

    /**
     * Emits once per distinct folder-guid-plus-sort key, so setting the same folder or rule again
     * does not reload the list.
     */
    private val conditionChanged: LiveData<String> =
        LiveDataOperators.combine(currentFolder, sortRule) { info, integer ->
            buildConditionKey(this, info, integer)
        }.distinctUntilChanged()

    private val richNoteRepository: RichNoteRepository by lazy {
        RichNoteRepository
    }

    /**
     * A StateFlow holding the time of the latest reload request. Its initial 0 also reaches the
     * collector, so the list loads once after initRichNoteItemListObserve even without a change.
     * Equal values are conflated, so two requests in the same millisecond count as one.
     */
    private val loadDataFlow = MutableStateFlow(0L)

    /**
     * Holds the running load so that a newer refresh can cancel it.
     */
    private var refreshJob: Job? = null

    private val tableChanged: LiveData<Long> = initTableChangeLiveData()

    /**
     * Slow path, used before summaries exist. It loads full notes with attachments, drops the
     * excluded note, then wraps each note in a RichNoteItem whose background position comes from
     * transform. A null result for recently deleted notes becomes an empty list.
     */
    private fun getRichNoteItems(folder: FolderInfo, sortRule: Int): List<RichNoteItem> {
        val richNotes = when (folder.guid) {
            "00000000_0000_0000_0000_000000000000" -> {
                richNoteRepository.findAll(sortRule)
            }

            FolderInfo.FOLDER_GUID_RECENT_DELETE -> {
                richNoteRepository.findRecentDeleted(sortRule) ?: emptyList()
            }

            else -> {
                richNoteRepository.findByFolder(folder.guid, sortRule)
            }
        }.filter { it.richNote.localId != excludeNoteGuid }

        // Positions are computed after filtering, so removing the excluded note changes which item
        // counts as first or last.
        return richNotes.mapIndexed { index, note ->
            transform(richNotes.size, index, note)
        }
    }

    /**
     * Fast path. The repository returns ready RichNoteItems for quick notes, so no transform step
     * runs here.
     */
    private fun getRichNoteItemsFast(folder: FolderInfo, sortRule: Int): List<RichNoteItem> {
        val richNoteItems = when (folder.guid) {
            "00000000_0000_0000_0000_000000000000" -> {
                richNoteRepository.quickFindAll(sort = sortRule, isQuickNote = true)
            }

            FolderInfo.FOLDER_GUID_RECENT_DELETE -> {
                richNoteRepository.quickFindRecentDeleted(sort = sortRule, isQuickNote = true)
            }

            else -> {
                // A null folder guid falls back to the all-notes guid for this query.
                richNoteRepository.quickFindByFolder(
                    folder.guid ?: "00000000_0000_0000_0000_000000000000",
                    sort = sortRule,
                    isQuickNote = true
                )
            }
        }.filter {
            // Items without summary data have a null localId, which never equals the non-null
            // excludeNoteGuid, so they stay in the list.
            val summaryData = it.summaryData
            summaryData?.localId != excludeNoteGuid
        }
        return richNoteItems
    }

    /**
     * Room reruns loadInBackground each time any of the three tables is invalidated while the
     * LiveData is observed. The false argument means the computation does not run inside a
     * transaction. createLiveData is a restricted API, hence the lint suppression.
     */
    @SuppressLint("RestrictedApi")
    private fun initTableChangeLiveData(): LiveData<Long> {
        return AppDatabase.getInstance().invalidationTracker.createLiveData(
            arrayOf(
                "attachments",
                "speech_log_info",
                "rich_notes",
            ),
            false
        ) { loadInBackground() }
    }

    private fun refreshRichNoteItemList() {
        // Cancelling first means only the newest load can post; an older query still running is
        // abandoned.
        refreshJob?.cancel()
        refreshJob = viewModelScope.launch(Dispatchers.IO) {
            val logger = NoteLoggers.untitledLogger
            logger.log(Log.DEBUG, TAG, "refreshRichNoteItemList start")
            val result = run {
                // A null folder falls back to the all-notes guid, and a null sort falls back to
                // the saved rule.
                val folder = currentFolder.value ?: FolderInfo().apply {
                    guid = "00000000_0000_0000_0000_000000000000"
                }
                val sort = sortRule.value ?: SortRule.readSortRule()
                // Chooses the fast path once summaries have been generated, and the full load
                // otherwise.
                if (RichNoteSummaryManager.instance.hasSummaryGenerated()) {
                    getRichNoteItemsFast(folder, sort)
                } else {
                    getRichNoteItems(folder, sort)
                }
            }
            logger.log(Log.DEBUG, TAG, "refreshRichNoteItemList end result=$result")
            // Throws if this job was cancelled during the query, so a stale result from an older
            // condition is never posted.
            ensureActive()
            // Uses postValue because this runs on an IO thread.
            richNoteItemList.postValue(result)
        }
    }

    private fun transform(
        size: Int,
        index: Int,
        richNoteWithAttachments: RichNoteWithAttachments
    ): RichNoteItem {
        // position in list: 4 single, 1 first, 3 last, 2 middle
        val position = when (size) {
            // For example, size 3 gives positions 1, 2, 3 for indices 0, 1, 2, and size 1 gives 4.
            // An empty list never reaches here, because mapIndexed then calls nothing.
            1 -> 4
            else -> when (index) {
                0 -> 1
                size - 1 -> 3
                else -> 2
            }
        }
        val richNoteItem = RichNoteItem(
            data = richNoteWithAttachments,
            bgPositionType = position,
            viewType = RichNoteItem.TYPE_NOTE
        )
        return richNoteItem
    }

    fun downloadSkin() {
        // Skips the whole pass while any skin download is still in progress.
        if (SkinManager.getSkinDownloadingList().isNotEmpty()) {
            return
        }

        // Uses the last posted list, so nothing happens before the first load has finished.
        val skinIds = richNoteItemList.value ?: return
        if (skinIds.isNullOrEmpty()) {
            return
        }

        // A set, so a skin shared by many notes is downloaded once. Empty ids and embedded skins
        // are left out.
        val skinSet = mutableSetOf<String>()
        skinIds.forEach { richNoteItem ->
            richNoteItem.skinId?.let { skinId ->
                if (!TextUtils.isEmpty(skinId) && !SkinManager.isEmbedSkin(skinId)) {
                    skinSet.add(skinId)
                }
            }
        }

        if (skinSet.isEmpty()) {
            return
        }

        // download for skin
        AppExecutors.getInstance().executeCommandInDiskIO {
            // Downloads run one after another on the disk IO executor, off the calling thread.
            val iterator: Iterator<String> = skinSet.iterator()
            while (iterator.hasNext()) {
                val skinId: String = iterator.next()
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "downSkin $skinId")
                SkinManager.downSkin(skinId)
            }
        }
    }

    suspend fun findRichNoteWithAttachments(localId: String): RichNoteWithAttachments? =
        withContext(Dispatchers.IO) {
            // With summaries generated, the note is read from the database. Otherwise it is taken
            // from the last posted list, matched by noteId, and is null if no item matches. Both
            // branches log whether or not a note was found.
            if (RichNoteSummaryManager.instance.hasSummaryGenerated()) {
                RichNoteRepository.findRichNoteWithAttachments(localId).also {
                    NoteLoggers.untitledLogger
                        .log(Log.DEBUG, TAG, "findRichNoteWithAttachments from db localId=$localId")
                }
            } else {
                richNoteItemList.value?.firstOrNull {
                    it.noteId == localId
                }?.data.also {
                    NoteLoggers.untitledLogger
                        .log(Log.DEBUG, TAG, "findRichNoteWithAttachments from cache localId=$localId")
                }
            }

        }


    /**
     * Call this once per owner. Each call adds observers and starts another collector in
     * viewModelScope, and that collector lives until the ViewModel is cleared, not only as long as
     * lifecycleOwner.
     */
    fun initRichNoteItemListObserve(lifecycleOwner: LifecycleOwner) {
        this@QuickNoteListViewModel.conditionChanged.observe(lifecycleOwner) {
            NoteLoggers.untitledLogger
                .log(Log.DEBUG, TAG, "initRichNoteItemListObserve conditionChanged")
            loadDataFlow.value = System.currentTimeMillis()
        }
        this@QuickNoteListViewModel.tableChanged.observe(lifecycleOwner) { onNoteDeleted(this@QuickNoteListViewModel, it) }
        viewModelScope.launch {
            // refreshRichNoteItemList returns right after launching its job, so overlapping loads
            // are stopped by its own cancel of refreshJob rather than by collectLatest.
            loadDataFlow.debounce(DEBOUNCE_TIME).collectLatest {
                refreshRichNoteItemList()
            }
        }
    }

    /**
     * Each call builds a new mediator. It has no value until one of the three sources emits, and
     * every emission recomputes the flag from the new value plus the current values of the other
     * two.
     */
    fun refreshEnable(
        isSelectedMode: LiveData<Boolean>,
        syncEnable: LiveData<Boolean>,
        isSearchMode: LiveData<Boolean>,
    ): LiveData<Boolean> {
        return MediatorLiveData<Boolean>().also {
            val zipFunction = `QuickNoteListViewModel$refreshEnable$zipFunction$1`()
            it.addSource(isSelectedMode) { selectedMode: Boolean ->
                it.value = zipFunction(selectedMode, syncEnable.value, isSearchMode.value)
            }
            it.addSource(syncEnable) { sync: Boolean ->
                setRefreshEnableOnSyncChange(it, zipFunction, isSelectedMode, isSearchMode, sync)
            }
            it.addSource(isSearchMode) { searchMode: Boolean ->
                setRefreshEnableOnSearchChange(it, zipFunction, isSelectedMode, syncEnable, searchMode)
            }
        }
    }


}

/**
 * The rule of [QuickNoteListViewModel.refreshEnable] over its three flags (selection mode, sync
 * enabled, search mode), under the name the dispatchers give it.
 */
class `QuickNoteListViewModel$refreshEnable$zipFunction$1` : (Boolean?, Boolean?, Boolean?) -> Boolean {
    /**
     * The two negations cancel out, so the result is true only when not in selection mode, sync is
     * on and not searching. A null selection or search flag counts as off, and so does a null sync
     * flag. For example, (false, true, null) gives true and (null, true, true) gives false.
     */
    override fun invoke(noteSelected: Boolean?, sync: Boolean?, isSearch: Boolean?): Boolean =
        !(noteSelected != true && (sync == true) && (isSearch != true)).not()
}
