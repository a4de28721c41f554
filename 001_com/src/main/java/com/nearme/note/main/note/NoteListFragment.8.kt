package com.nearme.note.main.note

import android.animation.Animator
import android.util.Log
import android.view.View
import android.view.animation.Interpolator
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.isGone
import androidx.core.view.updatePadding
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.map
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.garberex.appcompat.bottomnavigation.COUINavigationView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.AppBarLayout.LayoutParams.SCROLL_FLAG_NO_SCROLL
import com.nearme.note.activity.richlist.RichNoteItem
import com.nearme.note.main.BaseFragment
import com.nearme.note.main.PanelObserverDispatcher
import com.nearme.note.util.refreshCard
import com.nearme.note.view.helper.MenuMultiSelectHelper
import com.nearme.note.view.helper.NavigationAnimatorHelper
import com.nearme.note.view.scalebehavior.PrimaryTitleBehavior
import com.ixlalor.note.R
import com.oplus.cloudkit.view.CloudKitSyncGuidManager
import com.oplus.cloudkit.view.SyncGuideController
import com.oplus.note.databinding.NoteListBaseBinding
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.Folder
import com.oplus.note.repo.note.entity.FolderFactory
import com.oplus.note.repo.note.entity.FolderInfo
import com.oplus.note.view.PressAnimView
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 *
 *    |———————————————————|
 *    |       Folder      |
 *    |                   |
 *    |———————————————————|
 *    |       Middle      |
 *    |  (TopicIView List)|
 *    |———————————————————|
 *    |      ToolBar      | <- default no show but hide.
 *    |———————————————————|
 */
class NoteListFragment : BaseFragment(), PanelObserverDispatcher.PanelObserver {

    private var twoPane = false

    private var misRecentDeleteFolder = false
    private var isCurrentFolderFirstInit = false
    private var isSummary = false

    private var isSpecifiedFolder = false
    private var initFolderGuid: String? = null
    private var initFolderName: String? = null

    private var mNavigationAnimatorHelper: NavigationAnimatorHelper? = null
    private var mToolNavigationView: COUINavigationView? = null
    private var mToolNavigationViewSecondary: COUINavigationView? = null
    private var isSelectionModeFirstInit = false

    private var behavior: PrimaryTitleBehavior? = null
    private var mIsAnimating = false

    private var binding: NoteListBaseBinding? = null
    var layoutManager: StaggeredGridLayoutManager? = null

    var pendingRichNoteItemList: List<RichNoteItem>? = null
    private var mSelectItemSize = 0
    private var isOnResume = false

    private var infoNotifyController: SyncGuideController? = null
    var mSyncEnable: Boolean? = null
    private val viewStubCreateByAi = ViewStubCreateByAi()
    private var mPlaceHolderViewHeight = 0

    /*
     * init observers of livedata.
     */
    override fun initiateObservers() {
        noteListViewModel.currentFolder.observe(
            viewLifecycleOwner
        ) { newFolder: FolderInfo ->
            observeCurrentFolder(
                newFolder
            )
        }
        noteListViewModel.groupByPeople.observe(
            viewLifecycleOwner
        ) { b: Boolean ->
            observeGroupByPeople(
                b
            )
        }
        noteViewModel.sortRule.observe(viewLifecycleOwner, Observer { integer: Int? ->
            observeSortRule(
                integer
            )
        })
        noteListViewModel.richNoteItemList
            .observe(this, Observer { pendingRichNoteItemList: List<RichNoteItem>? ->
                observeRichNoteItemList(
                    pendingRichNoteItemList
                )
            })

        noteListViewModel.folders.observe(this) { list: List<Folder> -> observeFolders(list) }
        noteBookViewModel.currentNotebook
            .observe(viewLifecycleOwner) { folder: Folder -> observeCurrentNotebook(folder) }

        sharedViewModel.currentTabIndex
            .observe(viewLifecycleOwner
            ) { integer: Int? -> observeCurrentTabIndex(integer) }
        noteListViewModel.selectedNotes
            .observe(viewLifecycleOwner
            ) { pair: Pair<Map<String, RichNoteItem.NoteType>, Boolean> ->
                observeSelectedNotes(
                    pair
                )
            }
        noteListViewModel.selectionStateChanged.observe(viewLifecycleOwner) { result: Boolean? ->
            observeToolbarSelect(
                result
            )
        }
        if (!oslVersionLessOS15_0) {
            scaleViewModel.placeHolderViewHeight
                .observe(viewLifecycleOwner) { height: Int ->
                    observePlaceHolderHeight(
                        height
                    )
                }
        }
        noteListViewModel.isSelectionMode.observe(viewLifecycleOwner) { isEnter: Boolean ->
            observeSelectionMode(
                isEnter
            )
        }
        sharedViewModel.recentDeleteFlag.observe(viewLifecycleOwner) { b: Boolean? ->
            observeRecentDeleteFlag(
                b
            )
        }
        sharedViewModel.scaleEnable.observe(viewLifecycleOwner) { b: Boolean ->
            observeScaleEnable(
                b
            )
        }
    }

    private fun observeScaleEnable(b: Boolean) {
        if (b) {
            val hasNote = hasNotesInCurrentFolder()
            val isSearch = sharedViewModel.isSearch.value ?: false
            behavior?.setScaleEnable(hasNote && !isSearch)
            val currentTabIndex = sharedViewModel.currentTabIndex.value
            // The toolbar is rebuilt only on tab 0, when scaling ended up enabled and no primary
            // title exists yet; scaling needs notes in the folder and no active search.
            if (currentTabIndex != null && currentTabIndex == 0 && behavior?.scaleEnable == true) {
                if (behavior?.hasPrimaryTitle() == false) {
                    behavior?.updateToolbar()
                }
            }
        } else {
            behavior?.setScaleEnable(false)
        }
    }

    private fun observeCurrentNotebook(folder: Folder) {
        NoteLoggers.logger.log(Log.DEBUG, TAG, "initiateObservers: observeCurrentNotebook")
        refreshSelectedItem(false)
        val info = androidx.appsearch.app.c.a(this) as FolderInfo?
        if (info?.guid != folder.guid && !noteListViewModel.defaultSelectedFromChoiceFolder) {
            noteListViewModel.defaultSelectedFromChoiceFolder = true
            noteListViewModel.setChangeNoteListByInitOrChangeFolder(true)
        }
        // Setting currentFolder here re-enters observeCurrentFolder through the observer
        // registered in initiateObservers.
        noteListViewModel.currentFolder.value = FolderInfo(folder)
        updateIsGroupByPeople(folder)
    }

    private fun observeFolders(list: List<Folder>) {
        searchAdapter.setFolderList(list)
        NoteLoggers.logger.log(Log.DEBUG, TAG, "folder  observe noteListViewModel.folders")
    }

    override fun onResume() {
        super.onResume()
        // 元景模式需要修改toolbar margin
        ResponsiveUiManager.instance?.updateToolbarContainer(binding?.toolbar)
        binding?.root?.updatePadding(
            left = 0,
            right = 0
        )
        // Resuming always resets the remembered scroll-to-top position to the first note.
        noteViewModel.scrollToTopNotesPosition = 0
    }

    private fun observeCurrentFolder(newFolder: FolderInfo) {
        NoteLoggers.logger.log(Log.DEBUG, TAG, "folder  observe noteListViewModel.currentFolder")
        // A summary or specified folder requested at startup overrides the first folder emitted;
        // both flags are cleared so this override is applied once only.
        if (isSummary || isSpecifiedFolder) {
            newFolder.guid = initFolderGuid
            newFolder.name = initFolderName
            isSummary = false
            isSpecifiedFolder = false
        }
        /*
         * ToolbarMenu
         */
        if (!isCurrentFolderFirstInit) {
            updateTitle() // note book name
            correctToolbarMenu()
        }
        if (newFolder.name == context?.resources?.getString(R.string.memo_all_notes)) {
            // The "all notes" folder is matched by its localized display name and then given a
            // fixed guid and sync state 1, so later guid comparisons treat it as the all-notes
            // folder regardless of what guid arrived.
            newFolder.guid = "10000000_0000_0000_0000_000000000000"
            newFolder.extra.setSync(1)
        }

        val recyclerView = binding?.noteList
        recyclerView?.layoutManager?.scrollToPosition(0)

        labelAdapter.setCurrentFolder(newFolder.toFolder())
        labelAdapter.scrollToCheckedPosition()

        CloudKitSyncGuidManager.excludedFolderGuids = listOf(newFolder.guid)

        isCurrentFolderFirstInit = false

        val currentFolder = adapter.currentFolder
        misRecentDeleteFolder = FolderFactory.isRecentDeleteFolder(newFolder.guid)

        // A change counts when there is no current adapter folder yet, or when the guid, name or
        // sync state differs; the sync state is ignored for the all-notes folder, so toggling its
        // sync never triggers a re-sort.
        val isFolderGuidChanges = !(currentFolder != null && newFolder.guid == currentFolder.guid)
        val isFolderNameChanges = !(currentFolder != null && newFolder.name == currentFolder.name)
        val isFolderSyncChanges = !FolderFactory.isAllNotesFolder(newFolder.guid)
            && !(currentFolder != null &&
                newFolder.extra?.getSyncState() == currentFolder.extra?.getSyncState()
            )
        val isSummary = FolderFactory.isSummaryFolder(newFolder.guid)
        val isCollection = FolderFactory.isCollectionFolder(newFolder.guid)
        adapter.isSummary = isSummary
        if (adapter.isSummary) {
            viewStubCreateByAi.inflate(binding?.titleContainer?.viewStub)
            adapter.setFixedFooterView(viewStubCreateByAi.createByAiLl)
        }
        adapter.setFooterCount(if (isSummary) 1 else 0)
        if (!isSummary) {
            viewStubCreateByAi.createByAiLl?.isGone = true
        }
        sharedViewModel.isSummaryFolder.value = isSummary
        sharedViewModel.isCollectionFolder.value = isCollection
        sharedViewModel.isPaintFolder.value = FolderFactory.isPaintFolder(newFolder.toFolder())
        // Only a real change resets the selection and re-sorts, so repeated emissions of the same
        // folder keep the checked items.
        if (isFolderGuidChanges || isFolderNameChanges || isFolderSyncChanges) {
            NoteLoggers.logger.log(Log.INFO, TAG, "folder has changed.")
            adapter.currentFolder = newFolder.toFolder()
            resetCheckedInfo()
            // -------------folder change--------------
            initiateSort()
        }

        if (misRecentDeleteFolder) {
            // middle
            adapter.currentFolder = newFolder.toFolder()
            initToolNavigationMenu()
            mToolNavigationView!!.inflateMenu(R.menu.menu_note_all_delete)
            mToolNavigationViewSecondary!!.inflateMenu(R.menu.menu_note_delete_list_edit)
            NoteLoggers.logger.log(Log.INFO, TAG, "NavigationAnimatorHelper currentFolder.observe: ${isEditMode()}")
            mNavigationAnimatorHelper?.showToolNavigationWithoutAnim(isEditMode())
            sharedViewModel.isRecentDeleteFolder.value = true
            val deleteAllView: View? = mToolNavigationView?.findViewById(R.id.delete_all)
            // Dialog types 14 and 17 are re-shown after the delete-all view is laid out, which is
            // why the check is posted to that view rather than run immediately.
            if ((noteListViewModel.dialogType == 14 ||
                    noteListViewModel.dialogType == 17) &&
                deleteAllView != null) {
                deleteAllView.post { checkShowDialog() }
            }

        } else {
            sharedViewModel.isRecentDeleteFolder.value = false
            if (!isEditMode()) {
                mNavigationAnimatorHelper?.hideToolNavigationWithoutAnim()
            }
        }

        setOS16BottomMenuBgSameToNav()

        // 当选择文件夹bottomsheet页切换时，自动跳回置顶状态
        if (noteListViewModel.isChangeFolderFromChoiceFolder) {
            layoutManager?.scrollToPositionWithOffset(0, 0)
            behavior?.expandPrimaryTitle()
            noteListViewModel.setChangeFolderFromChoiceFolder(false)
        }

        noteBookViewModel.updateCurrentFolderAndObserver(
            viewLifecycleOwner,
            newFolder
        ) {
            updateEncryptedState()
        }
    }

    private fun observeCurrentTabIndex(integer: Int?) {
        NoteLoggers.logger.log(Log.DEBUG, TAG, "initiateObservers: currentTabIndex $integer")
        binding?.noteList?.scrollTouchEventFlag = 0
    }

    private fun observeRecentDeleteFlag(b: Boolean?) {
        if (b == true) {
            isCurrentFolderFirstInit = false
            // In two-pane mode with the recycle bin still open, the selection is cleared and the
            // list redrawn in place; otherwise the view falls back to the all-notes folder.
            if (twoPane && sharedViewModel.isRecentDeleteFolder.value == true) {
                resetCheckedInfo()
                adapter.notifyDataSetChanged()
            } else {
                switchToAllNoteFolder()
            }
        }
    }

    private fun observeSortRule(integer: Int?) {
        noteViewModel.sortRuleChanged.value = integer
        NoteLoggers.logger.log(Log.DEBUG, TAG, "sortRule.observe( sortRule : $integer )")
        updateToolbarMenuBySortRule(integer)
        // Re-sorting runs on the IO dispatcher and is tied to the fragment lifecycle, so it is
        // cancelled if the fragment is destroyed.
        lifecycleScope.launch(Dispatchers.IO) {
            sortRuleRefresh()
        }
        // 修改排序后需要刷新掉APP工具涂侧的卡片
        refreshCard(context, null,
            (androidx.appsearch.app.c.a(this) as FolderInfo?)?.guid, false)
    }

    private fun observeGroupByPeople(groupByPeople: Boolean) {
        adapter.setIsGroupByPeople(groupByPeople)
        searchAdapter.setIsGroupByPeople(groupByPeople)
        updateToolbarMenuGroupByPeople(groupByPeople, (androidx.appsearch.app.c.a(this) as FolderInfo?)?.guid)
    }

    private fun observeRichNoteItemList(richNoteItemList: List<RichNoteItem>?) {
        richNoteItemList?.let {
            view?.removeCallbacks(updateNoteListCallback)

            // While an item is pressed and the fragment is resumed, the new list is held and
            // applied after 1000 ms; any earlier pending callback is removed first, so only the
            // latest list is applied.
            if (clickPressView != null && isOnResume) {
                // 点击RV时来更新数据容易出现闪烁，先不更新数据，等item取消PressAnimView显示之后再更新
                NoteLoggers.logger.log(Log.DEBUG, TAG, "richNoteItemListObserve, pending refresh data")
                pendingRichNoteItemList = richNoteItemList
                view?.postDelayed(updateNoteListCallback, 1000)
            } else {
                pendingRichNoteItemList = null
                updateNoteList(richNoteItemList, "liveDataObserve")
            }
        }
        noteListViewModel.generateSummaryForHistoricalData()
    }

    private fun observeSelectedNotes(pair: Pair<Map<String, RichNoteItem.NoteType>, Boolean>) {
        val selectedNoteItemMap = pair.first
        val isSelectable = pair.second
        // Both parts of the pair are non-null types, so this early return only guards against
        // nulls arriving from platform code.
        if (selectedNoteItemMap == null || isSelectable == null) {
            return
        }

        mSelectItemSize = selectedNoteItemMap.size
        // The title is not recalculated during the toolbar animation or while notes are being
        // deleted or recovered, which avoids the count flickering mid-operation; the navigation
        // menu state is still updated.
        if (!mIsAnimating && !noteListViewModel.isDeletingOrRecovering) {
            correctTitleInfo(mSelectItemSize, isEditMode())
        }
        correctNavigationViewMenuState(mSelectItemSize, isSelectable)
    }

    private fun observeToolbarSelect(result: Boolean?) {
        correctToolbarSelect()
        correctDialogShow()
    }

    private fun observePlaceHolderHeight(height: Int) {
        adapter.updatePlaceHolderViewHeight(height)
        searchViewAnimatorHelper.setNotePlaceHolderViewHeight(height)
        mPlaceHolderViewHeight = height
    }

    private fun observeSelectionMode(isEnter: Boolean) {
        if (isEnter) {
            isSelectionModeFirstInit = false
        }
        // First enter, do nothing.
        if (isSelectionModeFirstInit) {
            isSelectionModeFirstInit = false
            return
        }
        // folder interaction.
        labelAdapter.canClick(!isEnter)
        // middle interaction.
        initToolNavigationMenu()
        updateNavigationViewMenuWithAnim(isEnter)
        updateBehavior(isEnter)
        toolbarAnimation(isEnter)
        // The sync guide is shown only outside selection mode, and is treated as disabled when
        // mSyncEnable is null.
        infoNotifyController?.updateSyncGuideState(!isEnter, if (mSyncEnable == true) true else false)
        when (isEnter) {
            true -> {
                binding?.toolbar?.setIsTitleCenterStyle(true)
                adapter.enterSelectionMode()
                refreshCheckBox(MenuMultiSelectHelper.MenuMode.ENTER)
                if (noteListViewModel.selectedNotes.value?.first != null) {
                    notifySelectionChange()
                }
                // The fading edge is only shown during selection mode and is reset to 0 on leaving
                // it.
                binding?.noteList?.setFadingEdgeLength(
                    resources
                        .getDimensionPixelOffset(R.dimen.color_navigation_list_fading_edge_length)
                )
            }
            false -> {
                adapter.exitSelectionMode()
                refreshCheckBox(MenuMultiSelectHelper.MenuMode.LEAVE)
                binding?.noteList?.setFadingEdgeLength(0)
                correctSearchViewState()
            }
        }
    }

    private fun switchToAllNoteFolder() {
        // 视觉模型时如果非回收站但显示无数据，则默认选中“所有便签”
        defaultSelectedIfNeed(noteBookViewModel.getObservableFolders(this)?.value, true)
    }

    @Suppress("UNCHECKED_CAST")
    private inline fun <reified T> AppBarLayout.LayoutParams.setScrollLayoutParam(
        scrollFlag: Int,
        scrollInterpolator: Interpolator?
    ) {
        // The scroll flag and interpolator are written by reflection through public field names;
        // if the fields are absent the failure is only logged and the layout params stay as they
        // were.
        try {
            val fieldFlag = AppBarLayout.LayoutParams::class.java
                .getField("FIELD_SCROLL_FLAG")
            fieldFlag[T::class.java] = scrollFlag
            val fieldInterpolator = AppBarLayout.LayoutParams::class.java
                .getField("FIELD_SCROLL_INTERPOLATOR")
            fieldInterpolator[T::class.java] = scrollInterpolator
        } catch (e: Exception) {
            loge(TAG, "setScrollLayoutParam $e")
        }

    }

    private fun updateTitle() {
        //show note title
        if (ResponsiveUiManager.getInstance().isOpenTwoColumn) {
            adapter.notifyFolderStateChange()
        }
    }

    private fun updateEncryptedState() {
        adapter.notifyFolderStateChange()
    }

    private fun updateIsGroupByPeople(folder: Folder) {
        // Grouping by people needs an ordinary folder: not a special folder type, not the default
        // folder and not encrypted.
        val isSupportGroupByPeople = (!FolderFactory.isSpecialFolder(folder.folderType)
                && folder.guid != FOLDER_DEFAULT
                && !folder.isEncrypted)
        noteListViewModel.setIsSupportGroupByPeople(isSupportGroupByPeople)
    }

    override fun content(): View? {
        return binding!!.root
    }

    override fun setTitle(title: Int) {}

    override fun hasCheckedNoteType(type: RichNoteItem.NoteType?): Boolean {
        return true
    }

    override fun checkFooterViewVisible(): Boolean {
        return false
    }

    override var clickPressView: PressAnimView? = null

    override fun doOnPanelClose() {
    }

    override fun updateCreateNoteBtn() {
        adapter.notifyFooterItemChanged()
    }

    override fun getObservableCurrentFolderType(): LiveData<Int?>? {
        // The current folder type is derived from the folder list, so it is null when the current
        // guid is not in the list or currentFolder has no value yet.
        return noteListViewModel.folders.map { folders ->
            folders.firstOrNull { folder ->
                folder.guid == noteListViewModel.currentFolder.value?.guid
            }?.folderType
        }
    }

    override fun isGTDModel() = false

    private fun toolbarAnimation(selectEnabled: Boolean) {
        // The extra toolbar animation runs on OS 15 and later, or on the listed OS 12/15 variants
        // only.
        if (!oslVersionLessOS15_0 || isERofOS12OrOS15) {
            // 需要对toolbar进行额外动画，进入退出多选都快速改变位置布局，避免出现多余空白
            val headview = binding?.headViewTopMargin
            val toolbar = binding?.toolbar
            if (headview == null || toolbar == null) return
            // Worked example: with a toolbar height of 56 and top padding of 8, entering selection
            // animates the head view from 64 to 0 and the toolbar from 0 to 64; leaving reverses
            // both.
            val adjustHeight = measureToolbarHeight() +
                requireActivity().resources.getDimensionPixelOffset(R.dimen.coui_appbarlayout_padding_top)
            val startHeightHead = if (selectEnabled)
                    adjustHeight else 0
            val endHeightHead = if (selectEnabled)
                    0 else adjustHeight
            val startHeightToolbar = if (selectEnabled) 0 else
                adjustHeight
            val endHeightToolbar = if (selectEnabled) adjustHeight else 0
            // If the same head-view animation is already set up, nothing is restarted, so repeated
            // selection-mode emissions do not stack animations.
            if (mOValueAnim?.equals(headview, startHeightHead, endHeightHead) == true) {
                return
            }

            mOValueAnim?.endAnimation(headview, startHeightHead, endHeightHead,
                object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    // When the head animation starts, the head view loses its scroll flags and the
                    // search toolbar container is pinned with no-scroll, so the app bar cannot
                    // scroll while heights change.
                    val param = headview.layoutParams as AppBarLayout.LayoutParams
                    param.setScrollLayoutParam<AppBarLayout.LayoutParams>(
                        0,
                        AppBarLayout.LayoutParams.DEFAULT_SCROLL_INTERPOLATOR
                    )
                    headview.layoutParams = param

                    val toolparam = mSearchToolbarContainer?.layoutParams
                        as AppBarLayout.LayoutParams
                    toolparam.setScrollLayoutParam<AppBarLayout.LayoutParams>(
                        SCROLL_FLAG_NO_SCROLL, AppBarLayout.LayoutParams.DEFAULT_SCROLL_INTERPOLATOR
                    )
                    mSearchToolbarContainer?.layoutParams = toolparam
                    mValueAnim?.equals(toolbar, startHeightToolbar, endHeightToolbar)
                    mValueAnim?.endAnimation(
                        toolbar,
                        startHeightToolbar,
                        endHeightToolbar,
                        null
                    )
                }

                override fun onAnimationEnd(animation: Animator) {
                    // Scroll parameters for the search layout are restored only when the animation
                    // ends; a cancelled animation leaves them as set at start.
                    updateSearchLayoutParam()
                }

                override fun onAnimationCancel(animation: Animator) {

                }

                override fun onAnimationRepeat(animation: Animator) {

                }
            })
        }
    }

    // 需要偏移头部margin，解决点击item时，headview没有收缩而产生多余空白的问题
    private fun updateBehavior(isEnter: Boolean) {
        // In two-column mode the behavior comes from the right pane container and scaling is not
        // toggled here; the single-column path also disables scaling during selection.
        if (ResponsiveUiManager.getInstance().isOpenTwoColumn) {
            noteTwoColumnBinding?.rightFragmentContainer?.let {
                behavior = (it.layoutParams as CoordinatorLayout.LayoutParams).behavior as PrimaryTitleBehavior
            }
        } else {
            binding?.let {
                behavior = (it.nestedScrollLayout.layoutParams as CoordinatorLayout.LayoutParams).behavior as PrimaryTitleBehavior
            }
            behavior?.setScaleEnable(!isEnter)
            // The behavior is held weakly, so it may already be gone; then the footer height
            // update is skipped.
            if (oplusViewBehavior.get() != null) {
                oplusViewBehavior.get()?.setShouldUpdate(
                    isEnter,
                    measureFooterViewHeight(
                        binding!!.backToTop,
                        resources.getDimensionPixelSize(R.dimen.oplus_view_horizontal_icon_width)
                    ),
                    adapter.itemCount,
                    adapter
                )
            }
        }
    }

    private fun measureToolbarHeight(): Int {
        // Fold devices measure the control layout at runtime; other devices use the fixed toolbar
        // height dimension.
        return if (ResponsiveUiManager.getInstance().isFoldDevice) {
            measureControlLayoutHeight()
        } else {
            resources.getDimensionPixelOffset(R.dimen.toolbar_height)
        }
    }

    private fun refreshSelectedItem(isSelect: Boolean) {
        // Setting the same selection mode again is ignored, so the selection is cleared only on an
        // actual mode change.
        if (noteListViewModel.isSelectionMode.value == isSelect) {
            return
        }
        resetCheckedInfo()
        noteListViewModel.setIsSelectionMode(isSelect)
    }

    private fun measureFooterViewHeight(view: View, margin: Int): Int {
        return measureViewHeight(view, margin)
    }

    fun resetCheckedInfo() {
        // adapter
        noteListViewModel.setSelectedNotes(null, item = null)
    }

    fun refreshCheckBox(selectMode: MenuMultiSelectHelper.MenuMode) {
        when (selectMode) {
            MenuMultiSelectHelper.MenuMode.ENTER -> {
                selectHelper.updateSelectableIds(
                    getAdapterSelectableItemsSize(),
                    noteViewModel.isVisualModelLiveData.value == true ||
                    folderRepository.isCollectionFolderLiveData.value == true
                )
            }
            MenuMultiSelectHelper.MenuMode.CHANGE -> {
                selectHelper.onMenuModeChange()
            }
            MenuMultiSelectHelper.MenuMode.LEAVE -> {
                selectHelper.onLeaveSelectModel(false)
            }
        }
    }

    private lateinit var oplusViewBehavior: WeakReference<OplusViewBehavior?>

    private var mValueAnim: ONoteValueAnimation? = null

    private var mOValueAnim: OValueAnimation? = null

    private var mSearchToolbarContainer: View? = null

    override fun updateLabel(folderName: String?) {
        labelAdapter.addFolder(folderName)
    }

    companion object {
        private const val TAG = "NoteListFragment"
    }
}
