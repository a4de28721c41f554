/*
 * Loads and holds the note list shown for the current folder, along with its selection, dialog and
 * search state. Changes to the folder, sort rule, group flag or refresh trigger, and invalidations
 * of the note tables, each write a timestamped pair into loadDataFlow. A debounced collector then
 * calls refreshRichNoteItemList, which cancels the previous load and posts the new list. That load
 * uses the repository's quick queries when summaries exist; otherwise it merges rich and paint
 * notes through sortList and transform. Keyword searches and the AI ask support check run in the
 * background and publish their results back here.
 */
package com.nearme.note.main.note

import android.annotation.SuppressLint
import android.app.Application
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.viewModelScope
import com.nearme.note.MyApplication
import com.nearme.note.activity.richlist.RichNoteGroupHelper
import com.nearme.note.activity.richlist.RichNoteItem
import com.nearme.note.activity.richlist.RichNoteItem.NoteType
import com.nearme.note.activity.richlist.RichNoteSummaryManager
import com.nearme.note.activity.richlist.SpeechInfoHelper
import com.nearme.note.db.AppDatabase
import com.nearme.note.logic.SelectionManager
import com.nearme.note.model.NoteAndPaintRepository
import com.nearme.note.model.PaintNoteRepository
import com.nearme.note.model.RichNoteRepository
import com.nearme.note.skin.api.SkinManager
import com.nearme.note.thirdlog.ThirdLogNoteManager
import com.nearme.note.util.AppExecutors
import com.nearme.note.util.LiveDataOperators
import com.nearme.note.util.SortRule
import com.nearme.note.util.postValueSafe
import com.oplus.dmp.sdk.aiask.AIAskManager
import com.oplus.dmp.sdk.aiask.NotSupportState
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.FolderFactory
import com.oplus.note.repo.note.entity.FolderInfo
import com.oplus.note.repo.note.entity.NoteSimpleItem
import com.oplus.note.repo.note.entity.PaintNoteHomePage
import com.oplus.note.repo.note.entity.RichNoteWithAttachments
import com.oplus.note.search.NoteSearchManager
import com.oplus.note.search.NoteSearchResult
import com.oplus.note.search.NoteSearchResultItem
import com.oplus.note.utils.cloud.AppConfigUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

@Suppress("TooManyFunctions", "LargeClass", "LongParameterList")
class NoteListViewModel(private val application: Application) : AndroidViewModel(application) {

	/**
	 * Refers to the RichNoteRepository object itself; lazy only defers that reference until first
	 * use.
	 */
	private val richNoteRepo: RichNoteRepository by lazy {
		RichNoteRepository
	}

	var selectedNotes: MutableLiveData<Pair<Map<String, NoteType>, Boolean?>?> = MutableLiveData()

	var isAllNoteSelected: MutableLiveData<Boolean> = MutableLiveData()

	var searchText: MutableLiveData<String> = MutableLiveData()

	/**
	 * Replaced by search(key) with the result's searchList, but only while searchText still equals
	 * that key.
	 */
	var searchList: List<String> = ArrayList()
	var searchAttachmentId = ""

	var isSearchButtonClicked = false

	var refreshEnable = false

	var syncEnable: MutableLiveData<Boolean> = MutableLiveData()

	var isCreateDialog = false

	var dialogType = 0

	var isDeletingOrRecovering = false

	var dialogExtra: Bundle? = null

	var isChangeFolderFromChoiceFolder = false

	var defaultSelectedFromChoiceFolder = false

	/**
	 * Cleared together with selectedFolder by onExitSearchMode, unless isCreateDialog is set.
	 */
	var selectedNotesData: Pair<Map<String, NoteType>, Boolean?>? = null

	var selectedFolder: FolderInfo? = null

	var completeRefreshWithTipsAndDelay: MutableLiveData<Pair<String?, Int>> = MutableLiveData()

	var selectionManager = SelectionManager()

	private val speechInsertingList = ArrayList<String>()

	/**
	 * Last key passed to searchInternal; search(true) runs it again.
	 */
	private var keyword: String = ""

	/**
	 * Together with sortRule, isGroupByPeople and dataRefresh, this feeds conditionChanged, so
	 * setting any of them schedules a reload once initRichNoteItemListObserve is active.
	 */
	val currentFolder = MutableLiveData<FolderInfo?>()

	/**
	 * Filled from SortRule on an IO thread at init; sortList treats 0 as "by update time" and any
	 * other value as "by create time".
	 */
	val sortRule = MutableLiveData<Int>()
	val isGroupByPeople = MutableLiveData<Boolean>()

	// trigger update data from database after a reFresh operation
	val dataRefresh = MutableLiveData<Boolean>()

	var changeNoteListByInitOrChangeFolder = false

	/**
	 * Set true only by a refresh started with showDialog, and set false by any load that finishes
	 * while still active.
	 */
	val isLoading = MutableStateFlow(false)

	private val sourceItemList: MutableLiveData<List<RichNoteItem>> = MutableLiveData()

	/**
	 * This is the same MutableLiveData instance as sourceItemList, not a copy, so whatever
	 * refreshRichNoteItemList and refreshDataWhenSaveCompleted post is what observers of this
	 * field receive.
	 */
	val richNoteItemList: MutableLiveData<List<RichNoteItem>> = sourceItemList

	/**
	 * Emits the current time whenever any of the five listed tables is invalidated; it is only
	 * read through the observer added in initRichNoteItemListObserve.
	 */
	private val tableChanged = initTableChangeLiveData()
	/**
	 * First is whether to show the loading state, second a timestamp. A StateFlow drops a value
	 * equal to its current one, so the fresh time lets a repeated request still get through.
	 */
	internal val loadDataFlow = MutableStateFlow(Pair(false, 0L))
	/**
	 * The combiner returns a string key built from the current values; distinctUntilChanged stops
	 * a combination that yields the same key from triggering a reload.
	 */
	private val conditionChanged: LiveData<String> =
		LiveDataOperators.combineLatest(currentFolder, sortRule, isGroupByPeople, dataRefresh) { folder: FolderInfo?, rule: Int?, group: Boolean? ->
			onFolderNotesChanged(this, folder, rule, group)
		}.distinctUntilChanged()

	/**
	 * Both steps only start background work and return at once.
	 */
	init {
		initFolderAndSortRule()
		initAiAskIsSupport()
	}

	/**
	 * Holds the most recent load; each refreshRichNoteItemList replaces it after cancelling the
	 * previous one.
	 */
	private var currentLoadJob: Job? = null

	val noteItemSearchList: MutableLiveData<List<NoteSearchResultItem>> = MutableLiveData()
	/**
	 * Set with observerSearchList by observeAllList and cleared with it by removeObserveAllList;
	 * findRichNoteItem in search mode reads its current value.
	 */
	var searchNoteList: LiveData<List<NoteSimpleItem>>? = null
	private var observerSearchList: Observer<List<NoteSimpleItem>>? = null

	/**
	 * 是否支持ai ask总开关
	 */
	internal var isSupportAiAsk = false
	/**
	 * Stays false until setSupportAiAsk runs, so isSupportAiAsk() reports false before the disk
	 * check has finished, whatever the other field holds.
	 */
	private var isAiAskRealReWrite = false

	private fun cancelCurrentLoadJob() {
		currentLoadJob?.let {
			if (it.isActive) {
				it.cancel()
				NoteLoggers.untitledLogger.log(LOG_DEBUG, TAG, "cancelCurrentLoadJob")
			}
		}
		// Cleared even when the job had already completed, so a later call sees no job at all.
		currentLoadJob = null
	}

	/**
	 * Loads on an IO coroutine and posts the result to sourceItemList. Only the newest call can
	 * post, because each call cancels the previous job and the post is guarded by isActive.
	 */
	internal fun refreshRichNoteItemList(
		showDialog: Boolean = false,
	) {
		cancelCurrentLoadJob()
		currentLoadJob = viewModelScope.launch(Dispatchers.IO) {
			val startTime = System.currentTimeMillis()
			// With summaries already generated, the quick repository queries are used and no rich
			// or paint note objects are built here.
			val isDataSimplified = RichNoteSummaryManager.instance.hasSummaryGenerated()
			NoteLoggers.untitledLogger.log(LOG_DEBUG, TAG, "refreshRichNoteItemList start isDataSimplified=" + isDataSimplified)
			if (showDialog) {
				isLoading.emit(true)
			}


			// The count covers every note, not only the current folder. For example, with 1500
			// notes and no summaries, summary generation is tried first: on success the fast path
			// runs, on failure the full path runs.
			val countAll = RichNoteRepository.queryAllNotesCount()
			// Missing values fall back to the uncategorized folder guid, the stored sort rule and
			// the stored grouping flag.
			val realFolder = currentFolder.value?.guid ?: FolderFactory.getUncategorizedFolderGuid()
			val realRule = sortRule.value ?: SortRule.readSortRule()
			val realGroup = isGroupByPeople.value ?: SortRule.isGroupByPeople()
			val tag = if (realGroup) RichNoteItem.TAG.GROUP_BY_PEOPLE else RichNoteItem.TAG.NORMAL
			val result = if (isDataSimplified) {
				getRichNoteItemsFast(realFolder, realRule, realGroup, tag)
			} else if (countAll > 1000) {
				if (RichNoteSummaryManager.instance.tryGenNoteSummary()) {
					getRichNoteItemsFast(realFolder, realRule, realGroup, tag)
				} else {
					getRichNoteItems(realFolder, realRule, realGroup, tag)
				}
			} else {
				getRichNoteItems(realFolder, realRule, realGroup, tag)
			}

			NoteLoggers.untitledLogger.log(LOG_DEBUG, TAG, "refreshRichNoteItemList costTime=" + (System.currentTimeMillis() - startTime))

			NoteLoggers.untitledLogger.log(LOG_DEBUG, TAG, "refreshRichNoteItemList end isActive=$isActive resultSize=" + result.size)
			// A cancelled job skips both the isLoading reset and the post, so an older result
			// cannot overwrite a newer one.
			if (isActive) {
				isLoading.emit(false)
				sourceItemList.postValue(result)
			}
		}
	}

	/**
	 * Full path: queries rich notes and paint notes separately for the folder, merges them with
	 * sortList, then fills view fields per item with transform.
	 */
	internal fun getRichNoteItems(
		realFolderGuid: String,
		realRule: Int,
		realGroup: Boolean,
		tag: RichNoteItem.TAG,
	): List<RichNoteItem> {
		NoteLoggers.untitledLogger.log(LOG_DEBUG, TAG, "getRichNoteItems start folderGuid=$realFolderGuid realRule=$realRule realGroup=$realGroup tag=$tag")
		val isRecentDelete = FolderFactory.isRecentDeleteFolder(realFolderGuid)
		val isGroupByPeopleFolder = FolderFactory.isSummaryFolder(realFolderGuid)
		// 便签列表
		val richNoteData = when {
			FolderFactory.isUncategorizedFolder(realFolderGuid) -> {
				richNoteRepo.findUncategorized(realRule)
			}

			isGroupByPeopleFolder -> {
				richNoteRepo.findAllFormGroupPeople(realFolderGuid, realRule, realGroup)
			}

			isRecentDelete -> {
				richNoteRepo.findRecentDeleted(realRule)
			}

			FolderFactory.isAllNotesFolder(realFolderGuid) -> {
				richNoteRepo.findAll(realRule)
			}

			else -> richNoteRepo.findByFolder(realFolderGuid, realRule)
		}

		// Uncategorized and summary folders have no branch of their own here and fall through to
		// the per-folder paint query with their guid.
		val paintNoteData = when {
			isRecentDelete -> {
				PaintNoteRepository.getDeletePaintNoteHomePage(realRule)
			}

			FolderFactory.isAllNotesFolder(realFolderGuid) -> {
				PaintNoteRepository.getAllPaintNoteHomePage(realRule)
			}

			else -> {
				PaintNoteRepository.getPaintNoteHomePage(realRule, realFolderGuid)
			}
		}
		// Rich items come first; they are interleaved with paint items only when both lists are
		// non-empty.
		val list = sortList(richNoteData, paintNoteData, isRecentDelete, realRule)
		val result = ArrayList<RichNoteItem>(list.size)
		// transform receives the whole list and the index because the group start and end helpers
		// inspect positions around the item.
		for (index in list.indices) {
			result.add(transform(list, index, list[index], realFolderGuid, tag))
		}
		NoteLoggers.untitledLogger.log(LOG_DEBUG, TAG, "getRichNoteItems end")
		return result
	}

	/**
	 * Fast path: the repository returns finished items already carrying the tag, so neither
	 * sortList nor transform runs. There is no uncategorized branch, so that folder goes to
	 * quickFindByFolder.
	 */
	internal fun getRichNoteItemsFast(
		realFolderGuid: String,
		realRule: Int,
		realGroup: Boolean,
		tag: RichNoteItem.TAG,
	): List<RichNoteItem> {
		NoteLoggers.untitledLogger.log(LOG_DEBUG, TAG, "getRichNoteItemsFast start folderGuid=$realFolderGuid realRule=$realRule realGroup=$realGroup tag=$tag")
		val isRecentDelete = FolderFactory.isRecentDeleteFolder(realFolderGuid)
		val isGroupByPeopleFolder = FolderFactory.isSummaryFolder(realFolderGuid)
		// 便签列表
		val result = when {
			isGroupByPeopleFolder -> {
				richNoteRepo.quickFindAllFormGroupPeople(realFolderGuid, realRule, realGroup, tag)
			}

			isRecentDelete -> {
				richNoteRepo.quickFindRecentDeleted(realFolderGuid, realRule, tag)
			}

			FolderFactory.isAllNotesFolder(realFolderGuid) -> {
				richNoteRepo.quickFindAll(realFolderGuid, realRule, tag)
			}

			else -> richNoteRepo.quickFindByFolder(realFolderGuid, realRule, tag)
		}

		NoteLoggers.untitledLogger.log(LOG_DEBUG, TAG, "getRichNoteItemsFast end")
		return result
	}

	/**
	 * Only sortRule is filled here; currentFolder and isGroupByPeople are left for callers to set.
	 */
	private fun initFolderAndSortRule() {
		viewModelScope.launch(Dispatchers.IO) {
			val rule = SortRule.readSortRule()
			sortRule.postValue(rule)
		}
	}

	/**
	 * The callable runs on a background thread after each invalidation, and the tracker only
	 * watches while this LiveData has an active observer.
	 */
	@SuppressLint("RestrictedApi")
	private fun initTableChangeLiveData(): LiveData<Long> {
		return AppDatabase.getInstance().invalidationTracker.createLiveData(
			arrayOf("attachments", "speech_log_info", "rich_notes", "paint_notes", "paint_attachments"), false
		) { queryInBackground() }
	}

	/**
	 * Hands queryWithViewModel to the disk IO executor, which eventually calls setSupportAiAsk.
	 */
	private fun initAiAskIsSupport() {
		AppExecutors.getInstance().submitInDiskIO { queryWithViewModel(this) }
	}

	/**
	 * Returns true only when all three hold: local support, a non-zero cloud aiAskEnable, and a
	 * version absent from aiAskDisableVersions. For example, with local support, aiAskEnable 1,
	 * version 5 and disable list [5], the result is false.
	 */
	internal fun isAiAskSupportWithCloud(isAIAskSupportSelf: Boolean): Boolean {
		var isAiAskSupportCloud: Boolean
		synchronized(AppConfigUtil::class.java) {
			isAiAskSupportCloud = AppConfigUtil.getDmpData(MyApplication.appContext).aiAskEnable != 0
		}
		val disableList =
			AppConfigUtil.getDmpData(MyApplication.appContext).aiAskDisableVersions
		val aiAskVersion =
			if (isAiAskSupportCloud) AIAskManager.getInstance().getAIAskVersion() else 0L
		val disableVersionByCloud: Boolean = disableList.contains(aiAskVersion)
		NoteLoggers.thirdLogLogger.log(LOG_DEBUG, TAG, "52020301,aiAskVersion:" + aiAskVersion + ",isAIAskSupportSelf:" + isAIAskSupportSelf + ",isAiAskSupportCloud:" + isAiAskSupportCloud +",disableVersionByCloud:" + disableVersionByCloud + ",disableList:" + disableList)
		val result = isAIAskSupportSelf && isAiAskSupportCloud && !disableVersionByCloud
		NoteLoggers.untitledLogger.log(LOG_DEBUG, TAG, "isAiAskSupportWithCloud support=" + result)
		return result
	}

	/**
	 * Returns a new RichNoteItem built from data only, not the list entry itself, or null when
	 * nothing matches.
	 */
	suspend fun findRichNoteItem(id: String, isSearch: Boolean = false): RichNoteItem? {
		return withContext(Dispatchers.IO) {
			if (isSearch) {
				// Search mode looks in the observed simple list and loads the full note from the
				// database. It gives null if observeAllList has not set searchNoteList.
				val noteSimpleItem = searchNoteList?.value?.firstOrNull { it.id == id }
				if (noteSimpleItem != null) {
					NoteLoggers.untitledLogger.log(LOG_DEBUG, TAG, "findRichNoteItem search from db id=" + id)
					return@withContext getRichNoteItem(noteSimpleItem)
				}
				NoteLoggers.untitledLogger.log(LOG_DEBUG, TAG, "findRichNoteItem search no find id=" + id)
			} else {
				// Outside search mode the lookup order is cached rich data, then the database for
				// summary-only items, then cached paint data.
				val richNoteItem = richNoteItemList.value?.find { it.noteId == id } ?: run {
					NoteLoggers.untitledLogger.log(LOG_DEBUG, TAG, "findRichNoteItem no find id=" + id)
					return@withContext null
				}

				richNoteItem.data?.let {
					NoteLoggers.untitledLogger.log(LOG_DEBUG, TAG, "findRichNoteItem noteData from cache id=" + id)
					return@withContext RichNoteItem(data = it)
				}
				// Summary-only items come from the fast path; if the database returns null, the
				// lookup falls through to paintData.
				if (richNoteItem.summaryData != null) {
					val noteWithAttachments = RichNoteRepository.findRichNoteWithAttachments(id)
					if (noteWithAttachments != null) {
						NoteLoggers.untitledLogger.log(LOG_DEBUG, TAG, "findRichNoteItem summaryData from db id=" + id)
						return@withContext RichNoteItem(data = noteWithAttachments)
					}
				}
				richNoteItem.paintData?.let {
					NoteLoggers.untitledLogger.log(LOG_DEBUG, TAG, "findRichNoteItem paintData from cache id=" + id)
					return@withContext RichNoteItem(paintData = it)
				}
			}
			null
		}
	}

	suspend fun getRichNoteItem(data: NoteSimpleItem): RichNoteItem? {
		return withContext(Dispatchers.IO) {
			NoteAndPaintRepository.getNoteBySimple(data)
		}
	}

	/**
	 * Returns early while any skin download is running, when the list is empty, or when no skin
	 * needs downloading; otherwise downloads the remaining skins one after another on disk IO.
	 */
	fun downloadSkin() {
		if (SkinManager.getSkinDownloadingList().isNotEmpty()) {
			return
		}
		val list = richNoteItemList.value
		if (list.isNullOrEmpty()) {
			return
		}
		// Removes duplicates but keeps first-seen order; for example, skins a, b, a in the list
		// give downloads a then b.
		val skinIdList = LinkedHashSet<String>()
		for (rich in list) {
			val skinId = rich.skinId
			if (!skinId.isNullOrEmpty() && !SkinManager.isEmbedSkin(skinId)) {
				skinIdList.add(skinId)
			}
		}
		if (skinIdList.isEmpty()) {
			return
		}
		AppExecutors.getInstance().executeCommandInDiskIO {
			skinIdList.forEach { skinId ->
				NoteLoggers.untitledLogger.log(LOG_DEBUG, TAG, "downSkin $skinId")
				SkinManager.downSkin(skinId)
			}
		}
	}

	// to generate the summary data of the historical data.
	fun generateSummaryForHistoricalData() {
		// Generation runs only when summaries are not yet present; the next refresh then takes the
		// fast path.
		if (!RichNoteSummaryManager.instance.hasSummaryGenerated()) {
			NoteLoggers.untitledLogger.log(LOG_DEBUG, TAG, "generateSummaryForHistoricalData richNoteItemList update")
			viewModelScope.launch(Dispatchers.IO) {
				RichNoteSummaryManager.instance.tryGenNoteSummary()
			}
		}
	}

	/**
	 * Counts searchable notes on IO and calls back on the main thread with whether the count is
	 * above zero.
	 */
	fun haveNotes(scope: CoroutineScope, callback: (Boolean) -> Unit) {
		scope.launch(Dispatchers.IO) {
			val folderInfo = currentFolder.value
			var isPrivate = false
			if (folderInfo != null) {
				// A folder counts as private only when encrypted is exactly 1; with no current
				// folder it is not private.
				isPrivate = folderInfo.encrypted == 1
			}
			val guid = folderInfo?.guid ?: "10000000_0000_0000_0000_000000000000"
			val rich = richNoteRepo.getSearchRichNoteCount(isPrivate, guid)
			withContext(Dispatchers.Main) {
				callback.invoke(rich > 0)
			}
		}
	}

	/**
	 * Each call registers both observers and launches another collector in viewModelScope.
	 */
	fun initRichNoteItemListObserve(lifecycleOwner: LifecycleOwner) {
		val observerCondition = Observer<String> {
			NoteLoggers.untitledLogger.log(LOG_DEBUG, TAG, "initRichNoteItemListObserve conditionChanged")
			// Condition changes ask for the loading state (true); table changes below do not.
			loadDataFlow.value = Pair(true, System.currentTimeMillis())
		}
		conditionChanged.observe(lifecycleOwner, observerCondition)

		tableChanged.observe(lifecycleOwner) {
			val isGeneratingSummary = RichNoteSummaryManager.instance.isGeneratingSummary()
			NoteLoggers.untitledLogger.log(LOG_DEBUG, TAG, "initRichNoteItemListObserve tableChanged isGeneratingSummary=" + isGeneratingSummary)
			// Table changes are ignored while summaries are being generated.
			if (!isGeneratingSummary) {
				loadDataFlow.value = Pair(false, System.currentTimeMillis())
			}
		}
		viewModelScope.launch {
			// Only the last value in a 100 ms quiet window reaches the refresh. For example, a
			// condition change at 0 ms (true) followed by a table change at 50 ms (false) gives a
			// single refresh with no loading state.
			loadDataFlow.debounce(DEBOUNCE_TIME).collect {
				refreshRichNoteItemList(it.first)
			}
		}
	}

	/**
	 * Merges both note kinds, newest first by recycler or top time, then by update or create time.
	 * sortWith is stable, so ties keep rich notes before paint notes. When either list is empty
	 * the repository's order is kept.
	 */
	fun sortList(
		richNoteData: List<RichNoteWithAttachments>?,
		paintNoteData: List<PaintNoteHomePage>?,
		isRecentDelete: Boolean,
		sort: Int
	): List<RichNoteItem> {
		val richNoteWithAttachments = richNoteData ?: arrayListOf()
		val paintNoteHomePages = paintNoteData ?: arrayListOf()
		val listSort: MutableList<RichNoteItem> = ArrayList()
		listSort.addAll(richNoteWithAttachments.map { RichNoteItem(data = it) })
		listSort.addAll(paintNoteHomePages.map { RichNoteItem(paintData = it) })
		if (richNoteWithAttachments.isNotEmpty() && paintNoteHomePages.isNotEmpty()) {
			listSort.sortWith(
				compareByDescending<RichNoteItem> {
					if (isRecentDelete) {
						it.recyclerTime
					} else {
						it.topTime
					}
				}.thenByDescending {
					// For example, with sort 0 and equal top times, update times 9 and 5 put the
					// item with 9 first.
					if (sort == 0) {
						it.updateTime
					} else {
						it.createTime
					}
				}
			)
		}
		return listSort
	}

	/**
	 * Mutates the passed item in place and returns that same object, setting its view type, tag,
	 * background position and folder match.
	 */
	private fun transform(
		list: List<RichNoteItem>,
		index: Int,
		data: RichNoteItem,
		realFolderGuid: String,
		tag: RichNoteItem.TAG,
	): RichNoteItem {
		// 1: normal note, 6: speech note
		val viewType = if (data.data == null || !SpeechInfoHelper.isNotRichNote(data)) {
			1
		} else {
			6
		}
		val isGroupByPeople = tag == RichNoteItem.TAG.GROUP_BY_PEOPLE
		val isRecentDelete = FolderFactory.isRecentDeleteFolder(realFolderGuid)
		val isTop = data.topTime > 0
		val isGroupByPeopleFolder = FolderFactory.isSummaryFolder(realFolderGuid)
		// Recently deleted items form one block from the first to the last index; other views use
		// the group, topped or other-group boundaries from RichNoteGroupHelper.
		val borderBgIsTop = when {
			isRecentDelete -> {
				(index == 0)
			}

			isGroupByPeople && isGroupByPeopleFolder -> {
				RichNoteGroupHelper.isGroupStart(list, index)
			}

			isTop -> {
				RichNoteGroupHelper.isToppedStart(index)
			}

			else -> {
				RichNoteGroupHelper.isGroupOtherStart(list, index)
			}
		}
		val borderBgIsBottom = when {
			isRecentDelete -> {
				(index == list.size - 1)
			}

			isGroupByPeople && isGroupByPeopleFolder -> {
				RichNoteGroupHelper.isGroupEnd(list, index)
			}

			isTop -> {
				RichNoteGroupHelper.isToppedEnd(list, index)
			}

			else -> {
				RichNoteGroupHelper.isGroupOtherEnd(list, index)
			}
		}
		// For example, a recently deleted list with one item has index 0 as both start and end, so
		// it gets 4.
		val bgPositionType = when {
			borderBgIsTop && borderBgIsBottom -> // only item
				4
			borderBgIsTop -> // top
				1
			borderBgIsBottom -> // bottom
				3
			else -> 2 // center
		}
		val isAllNotesFolder = FolderFactory.isAllNotesFolder(realFolderGuid)
		// In the all-notes and recently deleted views, only items in the uncategorized folder
		// count as matching; elsewhere the item's folder must equal the current one.
		val folderSameToCurrent = if (isAllNotesFolder || FolderFactory.isRecentDeleteFolder(realFolderGuid)) {
			FolderFactory.isUncategorizedFolder(data.folderId)
		} else {
			realFolderGuid == data.folderId
		}
		data.apply {
			this.viewType = viewType
			this.tag = tag
			this.bgPositionType = bgPositionType
			this.isFolderSameToCurrent = folderSameToCurrent
		}
		return data
	}

	/**
	 * Detaches the stored observer and clears both fields; calling it again is harmless.
	 */
	fun removeObserveAllList() {
		observerSearchList?.run {
			searchNoteList?.removeObserver(this)
		}
		searchNoteList = null
		observerSearchList = null
	}

	/**
	 * Overwrites searchNoteList and observerSearchList, so removeObserveAllList detaches only the
	 * pair stored last.
	 */
	fun observeAllList(owner: LifecycleOwner, callback: (List<NoteSimpleItem>) -> Unit) {
		searchNoteList = richNoteRepo.findNoteSimpleAll()
		val observer = Observer<List<NoteSimpleItem>> { notifyListChanged(it, callback) }
		searchNoteList?.observe(owner, observer)
		observerSearchList = observer
	}

	fun onExitSearchMode() {
		// While a dialog is being created, the selection is kept so the dialog can still use it.
		if (!isCreateDialog) {
			selectedNotesData = null
			selectedFolder = null
		}
	}

	/**
	 * Patches only the saved note in the current list instead of reloading, and posts only if
	 * something changed. It returns at once when the list has no value.
	 */
	fun refreshDataWhenSaveCompleted(logKey: String, newNote: RichNoteWithAttachments) {
		val startTime = SystemClock.elapsedRealtime()
		NoteLoggers.untitledLogger.log(LOG_DEBUG, TAG, "refreshDataWhenSaveCompleted start")
		val list = richNoteItemList.value ?: return
		var isChanged = false
		val newList = list.toMutableList().map { item ->
			if (item.noteId == newNote.richNote.localId) {
				// With summaries present, a changed update time replaces the item with a copy
				// carrying a fresh summary. Without summaries, the existing item object is mutated
				// in place when its data differs.
				if (RichNoteSummaryManager.instance.hasSummaryGenerated()) {
					if (item.updateTime != newNote.richNote.updateTime) {
						isChanged = true
						return@map item.copy(summaryData = newNote.genRichNoteSummaryData())
					}
				} else if (item.data != newNote) {
					item.setRichNoteWithAttachments(newNote)
					isChanged = true
				}
			}
			item
		}
		if (isChanged) {
			val consumed = SystemClock.elapsedRealtime() - startTime
			NoteLoggers.untitledLogger.log(LOG_DEBUG, TAG, "$logKey refreshDataWhenSaveCompleted consumed time $consumed")
			sourceItemList.postValueSafe(newList)
		} else {
			NoteLoggers.untitledLogger.log(LOG_DEBUG, TAG, "$logKey refreshDataWhenSaveCompleted: no data change, skip post")
		}
	}

	/**
	 * Reports the stored value only after setSupportAiAsk has run; before that it reports false.
	 */
	fun isSupportAiAsk() = if (isAiAskRealReWrite) isSupportAiAsk else false

	fun setSupportAiAsk(supportAiAsk: Boolean) {
		isSupportAiAsk = supportAiAsk
		isAiAskRealReWrite = true
	}

	/**
	 * Returns the generating ids already seen by an earlier call, records new ones, and drops ids
	 * that are no longer generating. For example, [a] gives [] and records a; then [a, b] gives
	 * [a] and records b; then [b] gives [b] and removes a.
	 */
	fun getSpeechInsertingList(): MutableList<String> {
		val result = mutableListOf<String>()
		val insertedSpeechList = ThirdLogNoteManager.getInstance().generatingIds.filterNotNull().toMutableList()
		val speechInsertingListReference = speechInsertingList
		if (insertedSpeechList.isEmpty() && speechInsertingListReference.isEmpty()) {
			return result
		}

		insertedSpeechList.forEach {
			if (speechInsertingListReference.contains(it)) {
				NoteLoggers.untitledLogger.log(LOG_DEBUG, TAG, "$it result is insert")
				result.add(it)
			} else {
				NoteLoggers.untitledLogger.log(LOG_DEBUG, TAG, "$it is insert")
				speechInsertingListReference.add(it)
			}
		}

		if (speechInsertingListReference.isNotEmpty()) {
			// Walks backwards so removeAt does not shift indices that have not been visited yet.
			for (i in speechInsertingListReference.size - 1 downTo 0) {
				val id = speechInsertingListReference[i]
				if (!insertedSpeechList.contains(id)) {
					NoteLoggers.untitledLogger.log(LOG_DEBUG, TAG, "$id is remove")
					speechInsertingListReference.removeAt(i)
				}
			}
		}
		return result
	}

	/**
	 * A result is applied only if searchText still equals the key it was started with. For
	 * example, typing "ab" then "abc" drops a late result for "ab". The comparison uses the
	 * untrimmed key.
	 */
	fun search(key: String) {
		searchInternal(viewModelScope, key) {
			if (searchText.value == it.first) {
				searchList = it.second.searchList.toMutableList()
				noteItemSearchList.value = it.second.searchResult
				NoteLoggers.untitledLogger.log(LOG_DEBUG, TAG, "searchInternal current searchText(${searchText.value}) == result.searchText(${it.first})")
			} else {
				NoteLoggers.untitledLogger.log(LOG_DEBUG, TAG, "searchInternal current searchText(${searchText.value}) != result.searchText(${it.first})")
			}
		}
	}

	/**
	 * Runs the last keyword again only for true; null and false only log.
	 */
	fun search(inSearch: Boolean?) {
		if (inSearch == true) {
			search(keyword)
		} else {
			NoteLoggers.untitledLogger.log(LOG_DEBUG, TAG, "is not in search")
		}
	}

	private fun searchInternal(
		scope: CoroutineScope,
		key: String,
		callback: (Pair<String, NoteSearchResult>) -> Unit
	) {
		keyword = key
		// Trims the key, but a key that is all spaces is searched unchanged; " a " becomes "a",
		// and "  " stays "  ".
		val searchText = key.trim().ifEmpty { key }
		NoteSearchManager.search(
			scope,
			MyApplication.appContext,
			searchText,
			currentFolder.value?.toFolder()
		) { result -> onSearchResult(scope, callback, key, result) }
	}

	companion object {
		private const val TAG = "NoteListViewModel"
		/**
		 * Quiet window, in milliseconds, used by the debounce on loadDataFlow.
		 */
		private const val DEBOUNCE_TIME = 100L
		private const val LOG_DEBUG = 3

		/**
		 * Kept in the companion, so every NoteListViewModel shares one instance.
		 */
		val isShowPermissionsTips = MutableLiveData<Boolean>()

		/** The key of [conditionChanged] (NoteListTripleHandler 0 too); the sort rule is saved on every combination. */
		@JvmStatic
		fun onFolderNotesChanged(viewModel: NoteListViewModel, folder: FolderInfo?, rule: Int?, group: Boolean?): String = with(viewModel) {
			// Saves even a null rule on every combination. The key reads the LiveData's current
			// values rather than the parameters; for example, guid g, rule 0, group false and
			// refresh true give "g0falsetrue".
			SortRule.saveSortRule(rule)
			NoteLoggers.untitledLogger.log(LOG_DEBUG, TAG, "conditionChanged dataRefresh=${dataRefresh.value}")
			"${currentFolder.value?.guid}${sortRule.value}${isGroupByPeople.value}${dataRefresh.value}"
		}

		/** [initAiAskIsSupport]'s disk task (NoteListLoadCallable 0): AI ask's support, with the cloud switch, is published. */
		@JvmStatic
		fun queryWithViewModel(viewModel: NoteListViewModel): Any = with(viewModel) {
			// Blocks the disk IO thread until the state query and the cloud check have finished.
			runBlocking {
				val aiAskManager = AIAskManager.getInstance()
				val state = aiAskManager.getAIAskState(application)
				// Any state other than NotSupportState counts as local support.
				val isAIAskSupportSelf = if (state == NotSupportState) {
					NoteLoggers.untitledLogger.log(LOG_DEBUG, TAG, "initAiAskIsSupport is NotSupport")
					false
				} else {
					NoteLoggers.untitledLogger.log(LOG_DEBUG, TAG, "initAiAskIsSupport is Support")
					true
				}
				val isAiAskSupport = isAiAskSupportWithCloud(isAIAskSupportSelf)
				setSupportAiAsk(isAiAskSupport)
			}
		}

		/** [tableChanged]'s value (NoteListViewModelCallable): the time of the change. */
		@JvmStatic
		fun queryInBackground(): Long {
			// Runs on the invalidation tracker's background thread once per invalidation.
			NoteLoggers.untitledLogger.log(LOG_DEBUG, TAG, "initInvalidationTracker changed")
			return System.currentTimeMillis()
		}

		/** [observeAllList]'s observer (NoteListListObserver): the list goes to the callback. */
		@JvmStatic
		fun notifyListChanged(list: List<NoteSimpleItem>, callback: (List<NoteSimpleItem>) -> Unit) = callback.invoke(list)

		/** A search's result (NoteListSearchHandler too): delivered on the main thread together with the original key. */
		@JvmStatic
		fun onSearchResult(
			scope: CoroutineScope,
			callback: (Pair<String, NoteSearchResult>) -> Unit,
			key: String,
			result: NoteSearchResult
		): Any = scope.launch(Dispatchers.Main) {
			// Switches to the main thread so the callback can set LiveData values directly; the
			// launched Job is returned as Any.
			callback.invoke(Pair(key, result))
		}

		/** The notebook ids that a query covers, logged. */
		@JvmStatic
		fun logFolderIds(folderIds: Set<*>) {
			// The set is logged through its string form.
			NoteLoggers.untitledLogger.log(LOG_DEBUG, TAG, "folderIds: $folderIds")
		}
	}
}
