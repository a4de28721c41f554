package com.oplus.note.search

import android.content.Context
import com.nearme.note.MyApplication
import com.nearme.note.activity.richedit.ContextDispatchFunction0
import com.nearme.note.main.note.NoteSearchListHandler
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.Folder
import com.oplus.note.repo.note.entity.PaintNoteSearchItem
import com.oplus.note.repo.note.entity.RichNoteWithAttachments
import com.oplus.note.search.utils.CountdownTimerUtil
import com.oplus.note.utils.cloud.AppConfigUtil
import java.util.concurrent.CancellationException
import java.util.concurrent.Executors
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

object NoteSearchManager {

    private const val TAG = "NoteSearchManager"
    private const val DEFAULT_TYPE = 0
    private const val DMP_TYPE = 1

    /**
     * All work launched on this scope runs one task at a time on a single thread, so the searcher
     * map and index jobs are never touched concurrently from here.
     */
    private val scope = CoroutineScope(Executors.newSingleThreadExecutor(SearchThreadFactory()).asCoroutineDispatcher())

    /**
     * Keyed by DEFAULT_TYPE or DMP_TYPE; writes go through the single-thread scope in
     * addNoteSearch.
     */
    internal val noteSearchers = mutableMapOf<Int, NoteSearchService>()

    private val noteRepoLazy = lazy { NoteRepositoryInjector.getNoteRepository() }

    // Whether the user agreed to the privacy policy.
    private var isPermissionsAgree: Boolean = false

    /**
     * The currently running search job.
     */
    private var currentSearchJob : Job? = null

    /**
     * Initialize the search services when user agrees.
     * @param isPermissionsAgree true when user agrees to privacy policy.
     */
    fun init(isPermissionsAgree: Boolean) {
        updatePermissionsAgree(isPermissionsAgree = isPermissionsAgree)
        if(isPermissionsAgree) {
            noteSearchers.values.forEach {
                scope.launch {
                    it.init()
                    it.syncIndex(false)
                }
            }
        }
    }

    fun initFormPackageDataClear() {
        NoteLoggers.untitledLogger.debug(TAG, "initFormPackageDataClear isPermissionsAgree:$isPermissionsAgree")
        if(isPermissionsAgree) {
            scope.launch {
                // Only the service registered under key 1 is reinitialised, and its index sync is
                // forced with true.
                val noteSearchService = noteSearchers[1] ?: return@launch
                noteSearchService.init()
                noteSearchService.syncIndex(true)
            }
        }
    }

    /**
     * Initialize the services that are not initialized yet, then rebuild the index of the current one.
     * @param context context info
     * @param isPermissionsAgree true when user agrees to privacy policy.
     */
    fun notifyAfterInit(context: Context, isPermissionsAgree: Boolean) {
        updatePermissionsAgree(isPermissionsAgree = isPermissionsAgree)
        if(isPermissionsAgree) {
            noteSearchers.values.forEach {
                scope.launch {
                    if (!it.isInit()) {
                        it.init()
                        it.syncIndex(false)
                    }
                    // Runs once per registered service, so with two services the current index is
                    // rebuilt twice.
                    notifyDataChange(context, true, true)
                }
            }
        }
    }

    /**
     * Rebuild the index of the current search service.
     * @param context context info
     * @param force passed on to the index rebuild.
     * @param isFullQuery whether to query full index data.
     */
    fun notifyDataChange(context: Context, force: Boolean, isFullQuery: Boolean) {
        scope.launch {
            val currentNoteSearch = getNoteSearch(context)
            currentNoteSearch?.rebuildIndex(force, isFullQuery)
        }
    }

    /**
     * Search with the default search service.
     */
    suspend fun searchByLocal(keyword: String,
                              currentFolder: Folder,
                              searchList: List<RichNoteWithAttachments>,
                              paintSearchList: List<PaintNoteSearchItem>): NoteSearchResult {
        val iNoteSearch = noteSearchers[DEFAULT_TYPE] ?: return NoteSearchResult()
        return iNoteSearch.search(keyword, currentFolder, searchList, paintSearchList) ?: NoteSearchResult()
    }

    /**
     * Registers the system (DMP) search service's searcher once; when the user agreed, it is set up and its
     * index synced, queued on the search thread behind the registration.
     */
    fun initDmp() {
        if (noteSearchers[DMP_TYPE] == null) {
            ContextDispatchFunction0(MyApplication.appContext, 1).invoke()
        }
        scope.launch {
            val dmpSearch = noteSearchers[DMP_TYPE] ?: return@launch
            if (isPermissionsAgree && !dmpSearch.isInit()) {
                dmpSearch.init()
                dmpSearch.syncIndex(false)
            }
        }
    }

    /**
     * The screen listening for search results is gone: the running search stops, with its countdown, and
     * calls back no more.
     */
    fun cancelListen() {
        currentSearchJob?.cancel()
        currentSearchJob = null
    }

    /**
     * The put is queued on the search thread, so a service added here is not visible to callers
     * until that task runs.
     */
    fun addNoteSearch(type: Int, iNoteSearch: NoteSearchService) {
        scope.launch {
            noteSearchers[type] = iNoteSearch
        }
    }

    /**
     * Get NoteSearchService implementation.
     *
     * The DMP service is used when it is enabled, permissions are agreed and the cloud config allows it; otherwise the default service.
     */
    internal fun getNoteSearch(context: Context): NoteSearchService? {
        // Falls back to the default service; returns null when neither service is registered.
        var iNoteSearch: NoteSearchService? = noteSearchers[DEFAULT_TYPE]

        noteSearchers[DMP_TYPE]?.let { dmpSearchService ->
            val canDmpSearch = dmpSearchService.isEnabled() && isPermissionsAgree
            // Reads the cloud config under a lock on the AppConfigUtil class; any value other than
            // 0 enables DMP search.
            val dmpSearchEnableFromCloud = synchronized(AppConfigUtil::class.java) {
                AppConfigUtil.getDmpData(context).dmpSearchEnable != 0
            }
            if (canDmpSearch && dmpSearchEnableFromCloud) {
                iNoteSearch = dmpSearchService
            }
            NoteLoggers.untitledLogger.debug(TAG, "52010101,dmpAvailable:$canDmpSearch,dmpSearchEnableFromCloud=$dmpSearchEnableFromCloud,isPermissionsAgree:$isPermissionsAgree")
        }
        NoteLoggers.untitledLogger.debug(TAG, "iNoteSearch = $iNoteSearch")
        return iNoteSearch
    }

    /**
     * Search notes by keyword and pass the result to the callback.
     * @param context context info.
     * @param keyword search keyword.
     * @param folder current note folder.
     * @param callback receives the search result.
     */
    fun search(
        scope: CoroutineScope,
        context: Context,
        keyword: String,
        folder: Folder?,
        callback: NoteSearchListHandler
    ) {
        // Cancel the previous search that is still running.
        if(currentSearchJob?.isActive == true) {
            // Cancelling the old job means its isActive checks fail, so it never invokes the
            // callback.
            currentSearchJob?.cancel()
            NoteLoggers.untitledLogger.debug(TAG, "currentSearchJob")
        }
        currentSearchJob = null
        currentSearchJob = scope.launch(Dispatchers.IO) {
            NoteLoggers.untitledLogger.debug(TAG, "search start keyword=$keyword")
            var currentFolder = folder
            if (currentFolder == null){
                // No folder given: use a default unencrypted folder.
                currentFolder = Folder().apply {
                    this.guid = "10000000_0000_0000_0000_000000000000"
                    this.encrypted = 0
                }
            }
            val searchList = mutableListOf<RichNoteWithAttachments>()
            // Query all; if that fails or times out, query by keyword.
            val result = runCatching {
                // The full query gets up to 5000 ms; a timeout yields null and falls through to
                // the keyword query.
                withTimeoutOrNull(5000) {
                    noteRepoLazy.value?.getSearchNoteList(context, currentFolder)
                }
            }.onFailure {
                // Cancellation is rethrown so a superseded search stops instead of being treated
                // as a query failure.
                if (it is CancellationException) throw it
                NoteLoggers.untitledLogger.error(TAG, "search getSearchNoteList error:${it.message}")
            }.getOrNull()
            NoteLoggers.untitledLogger.debug(TAG, "search getSearchNoteList isActive=$isActive resultSize:${result?.size}")
            // Results are dropped once the job is cancelled, so a stale list never reaches the
            // search step.
            if (result != null && isActive) {
                searchList.addAll(result)
            } else if (result == null && isActive) {
                val likeSearchList = noteRepoLazy.value?.getSearchNoteListByKeyword(context, currentFolder, keyword)
                NoteLoggers.untitledLogger.debug(TAG, "search getSearchNoteList isActive=$isActive likeResult:${likeSearchList?.size}")
                if (likeSearchList != null && isActive) {
                    searchList.addAll(likeSearchList)
                }
            }
            NoteLoggers.untitledLogger.debug(TAG, "search getData $keyword isActive=$isActive from db size=${searchList.size}")
            // Query handwritten note data.
            val paintSearchList = noteRepoLazy.value?.getSearchPaintNoteList(context, currentFolder) ?: mutableListOf()
            // Start a countdown that can fall back to the local search.
            val isFinished = Ref.BooleanRef()
            // The timeout action receives the same lists and the isFinished flag; if it answers
            // first, the flag stops a second callback below.
            CountdownTimerUtil.startCountdown(this, SearchTimeoutAction(isFinished, this, callback, keyword, currentFolder, searchList, paintSearchList))
            if (!isActive) {
                return@launch
            }
            val noteSearchResult = getNoteSearch(context)?.search(keyword, currentFolder, searchList, paintSearchList) ?: NoteSearchResult()
            NoteLoggers.untitledLogger.debug(TAG, "search end isActive=$isActive resultSize=${noteSearchResult.searchResult.size}")
            // The countdown is stopped before checking isFinished so the local fallback cannot
            // fire after this point.
            CountdownTimerUtil.countdownJob?.cancel()
            CountdownTimerUtil.countdownJob = null
            // When the countdown already delivered a local result, this result is discarded to
            // keep one callback per search.
            if (isFinished.element) {
                NoteLoggers.untitledLogger.debug(TAG, "have search by local")
                return@launch
            }
            if (isActive) {
                callback.invoke(noteSearchResult)
            }
        }
    }

    fun updatePermissionsAgree(isPermissionsAgree: Boolean) {
        NoteLoggers.untitledLogger.debug(TAG, "updatePermissionsAgree isAgree:$isPermissionsAgree")
        this.isPermissionsAgree = isPermissionsAgree
    }
}
