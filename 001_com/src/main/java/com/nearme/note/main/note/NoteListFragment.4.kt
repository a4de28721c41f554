package com.nearme.note.main.note

import android.app.Dialog
import android.content.Context
import android.graphics.Rect
import android.net.Uri
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.nearme.note.DialogFactory
import com.nearme.note.MyApplication
import com.nearme.note.activity.list.NoteBookLabelAdapter
import com.nearme.note.activity.list.ToppedUtil
import com.nearme.note.activity.notebook.NoteBookViewModel
import com.nearme.note.activity.richlist.RichNoteItem
import com.nearme.note.control.list.NoteListHelper
import com.nearme.note.main.ActivitySharedViewModel
import com.nearme.note.main.BaseFragment
import com.nearme.note.main.NoteSubTitleViewHelper
import com.nearme.note.thirdlog.ThirdLogNoteManager
import com.nearme.note.util.MultiClickFilter
import com.nearme.note.view.refresh.BounceCallBack
import com.nearme.note.view.scalebehavior.PrimaryTitleBehavior
import com.ixlalor.note.R
import com.oplus.cloudkit.view.SyncGuideController
import com.oplus.note.databinding.NoteListBaseBinding
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.FolderInfo
import com.oplus.note.repo.note.util.NoteFeatureUtil
import com.oplus.note.scenecard.todo.ui.animation.HighLightAnimationHelper
import com.oplus.notes.webview.container.web.KeyboardManager

/**
 * 笔记列表页面
 * 当前称谓 -> 便签
 */
class NoteListFragment : BaseFragment() {

    var binding: NoteListBaseBinding? = null

    /**
     * 页面基本控件区域
     */
    internal val noteViewModel: NoteViewModel by activityViewModels()

    private val noteMarginViewModel: NoteListMarginViewModel by viewModels()

    internal val sharedViewModel: ActivitySharedViewModel by lazy {
        this.activityViewModels<ActivitySharedViewModel>().value
    }

    private val noteBookViewModel: NoteBookViewModel by viewModels()

    private val keyboardManager: KeyboardManager by lazy {
        KeyboardManager(this)
    }
    internal val seamlessAnimationCallback: SeamlessAnimationCallback by lazy {
        object : SeamlessAnimationCallback {
            override fun onPhaseThree(
                recClipBounds: Uri?,
                rectExit: Rect?,
                deviceId: String?,
                localTimeStampForCalculatorExit: Long
            ) {
                noteListViewModel.postDealAfterPopEntranceAnim()
            }
        }
    }
    internal val updateNoteListCallback: UpdateNoteListCallback by lazy {
        object : UpdateNoteListCallback {
            override fun onUpdated() {
                updateUpdateToolbarWhenTextChange()
            }
        }
    }
    private val mSubTitleViewHelper by lazy { NoteSubTitleViewHelper(this@NoteListFragment) }

    /**
     * NONE means no synchronisation, so this is only to be touched from the main thread.
     */
    private val searchViewAnimatorHelper: SearchViewAnimatorHelper by lazy(mode = LazyThreadSafetyMode.NONE) {
        SearchViewAnimatorHelper(lifecycleScope)
    }

    private var isGridMode: Boolean = false
    private var isDeleteOperation: Boolean = false
    private var hasBeenSetData: Boolean = false
    private var isIgnoreDiffVersion: Boolean = false
    private var behavior: PrimaryTitleBehavior? = null
    private var thirdLogListener: ThirdLogNoteManager.StatusChangeListener? = null

    private var mCallBack: BounceCallBack? = null

    private val highLightAnimationHelper: HighLightAnimationHelper by lazy {
        HighLightAnimationHelper()
    }
    private var needShowKit: Boolean = false

    private val labelAdapter: NoteBookLabelAdapter by lazy {
        NoteBookLabelAdapter()
    }

    /**
     * Returns the positions of the topped header (view type 8) and of the
     * header that follows the topped notes (view type 9).
     */
    private fun findTopOtherPosition(list: List<RichNoteItem>): Pair<Int, Int> {
        var toppedHeaderIndex = -1
        for (index in 0 until list.size) {
            val item = list[index]
            // The last type-8 header seen before the first type-9 header wins. If no type-8 header
            // comes first, the pair starts with -1, for example (-1, 3).
            if (item.viewType == 8) {
                toppedHeaderIndex = index
            } else if (item.viewType == 9) {
                return Pair(toppedHeaderIndex, index)
            }
        }
        // No type-9 header means the second value is -1, and an empty list gives (-1, -1).
        return Pair(toppedHeaderIndex, -1)
    }

    private fun getAllNoteCounts(): Int {
        return notebookAgent.getNoteCount(notebookAgent.getAllNotesFolder())
    }

    internal fun getLeftFadeAlpha(): Float {
        val layoutManager = binding?.noteEditModeMenuBottomBgOs16?.leftFade?.layoutManager
        return if (layoutManager is LinearLayoutManager) {
            // Position 0 not being fully visible means the strip has scrolled, so the left fade
            // appears.
            if (layoutManager.findFirstCompletelyVisibleItemPosition() > 0) 1f else 0f
        } else {
            0f
        }
    }

    private fun getPositionByGuid(guid: String): Int {
        // An unknown guid makes the index negative, and it is clamped to 0, so callers land on the
        // first item instead of an invalid position.
        return adapter.getItemIndexByGuid(guid).coerceAtLeast(0)
    }

    internal fun getRightFadeAlpha(): Float {
        val layoutManager = binding?.noteEditModeMenuBottomBgOs16?.leftFade?.layoutManager
        return if (layoutManager is LinearLayoutManager) {
            val lastVisible = layoutManager.findLastCompletelyVisibleItemPosition()
            val totalItem = layoutManager.itemCount
            // An empty list gives itemCount 0 and lastVisible -1, so -1 equals 0 - 1 and no fade
            // is shown. A list of 10 items with item 6 last fully visible gives 1f.
            if (lastVisible != totalItem - 1) 1f else 0f
        } else {
            0f
        }
    }

    private fun handleDataToppedStatus(
        toAdapterList: List<RichNoteItem>,
        shouldNotifyDataChange: Boolean
    ): List<RichNoteItem> {
        val list = ArrayList<RichNoteItem>()
        val context = context
        val folderGuid = (androidx.appsearch.app.c.a(this) as FolderInfo?)?.guid ?: ""
        // With the topped preference on and the list mode used, items with topTime > 0 are left
        // out of the list. Only items with topTime <= 0 are kept. A null folder falls back to an
        // empty guid for the preference lookup.
        if (ToppedUtil.getToppedSharedPreferences(context, folderGuid) && !isGridMode) {
            val unToppedItems = toAdapterList.filter { it.topTime <= 0L }
            list.clear()
            list.addAll(unToppedItems)
        } else {
            list.clear()
            list.addAll(toAdapterList)
        }
        // The filtered list is always returned, but it reaches the adapter only when asked.
        if (shouldNotifyDataChange) {
            setNoteItems(list, true)
        }
        return list
    }

    private fun handleNavigationItemSelected(itemId: Int): Boolean {
        // A repeated click within the filter window is still reported as handled (true), so the
        // menu does not treat it as unhandled.
        if (!MultiClickFilter.isEffectiveShortClick()) {
            return true
        }
        when (itemId) {
            R.id.delete_all -> deleteAll()
            R.id.delete_note_recover -> deleteNoteRecover()
            R.id.delete_note_remove_completely -> deleteNoteRemoveCompletely()
            R.id.note_delete -> noteDelete()
            R.id.note_encrypted -> noteEncrypt()
            R.id.note_move_folder -> moveNotes(false)
            R.id.note_topped -> noteTopped()
            else -> {
            }
        }
        // This runs after every item, including ids that match no branch.
        noteViewModel.notifyDetailSaveData.value = 0
        return true
    }

    private fun hasNotesInCurrentFolder(): Boolean {
        return notebookAgent.getNoteCount(notebookAgent.getCurrentFolder()) > 0
    }

    private fun hasTextOrPaintInDetail(): Boolean {
        // Any exception during the fragment lookups counts as no content (false).
        val hasContent = runCatching {
            val detailFragment = activity?.supportFragmentManager?.findFragmentByTag("NoteDetailFragment")
            val editFragment = detailFragment?.childFragmentManager?.findFragmentByTag("WVNoteViewEditFragment")
            val paintFragment = detailFragment?.childFragmentManager?.findFragmentByTag("HandPaintNoteFragment")
            editFragment != null || paintFragment != null
        }.getOrDefault(false)
        NoteLoggers.logger.log(3, "NoteListFragment", "hasTextOrPaintInDetail: $hasContent")
        return hasContent
    }

    internal fun hideLoadingDataDialog() {
        NoteLoggers.logger.log(3, "NoteListFragment", "hideLoadingDataDialog")
        loadingDialog?.dismiss()
    }

    private fun initBehavior() {
        val params = binding?.appBarLayout?.layoutParams as? CoordinatorLayout.LayoutParams
        behavior = (params?.behavior as? PrimaryTitleBehavior)

        behavior?.setNeedMargin(true)
        // List scroll is passed to the behavior only once data has been set.
        behavior?.setShouldOnListScroll {
            hasBeenSetData
        }

        behavior?.setIsNoteFragment(true)
        // This is posted so it runs after the view is laid out. Each early return covers the
        // binding or views being gone by the time the post runs.
        binding?.noteEditMenuStubSecondary?.post {
            val titleBehavior = behavior ?: return@post
            val viewBinding = binding ?: return@post
            val noteList = viewBinding.noteList ?: return@post
            val appBarLayout = viewBinding.appBarLayout ?: return@post
            val recyclerView = viewBinding.noteEditMenuStubSecondary ?: return@post
            titleBehavior.initBehavior(noteList, appBarLayout, recyclerView)
        }
        behavior?.setLabelHeight(
            resources.getDimensionPixelOffset(R.dimen.toolbar_list_label_height)
        )
        behavior?.setListDragStatusListener { isShow ->
            NoteLoggers.logger.log(3, "NoteListFragment", "listDragStatusListener status isShow $isShow")
        }
    }

    private fun initCallBack() {
        val listener = prepareStatusChangedListener(this)
        ThirdLogNoteManager.getInstance().registerStatuesChangeListener(listener)
        // The registered instance is kept so the same listener object can be referenced later.
        thirdLogListener = listener
    }

    private var mNoteListHelper: NoteListHelper? = null

    private var loadingDialog: Dialog? = null

    private var mDialogClickListener: DialogFactory.DialogOnClickListener? = null

    private fun initDialogFactory() {
        mDialogClickListener = object : DialogFactory.DialogOnClickListener {
            override fun onDialogClickButton(dialogId: Int, button: Int) {
            }

            override fun onDialogClickNegative(undoneIndexType: Int) {
                if (undoneIndexType == 21) {
                    binding?.notebookLabelContainer?.setRefreshCompleted()
                }
            }

            override fun onDialogClickPositive(dialogId: Int) {

                // Without the helper no positive action runs, including the non-delete dialogs 32
                // and 21.
                if (mNoteListHelper == null) {
                    return
                }

                // Each delete or recover branch does nothing when no selection data exists.
                val noteIds = noteListViewModel.selectedNotesData?.first

                when (dialogId) {

                    32 -> {
                        // Clearing this makes a following dismiss of dialog 32 skip reopening the
                        // kit window.
                        needShowKit = false
                        aigcInterruptAction?.invoke()
                        sharedViewModel.stopAigcRewrite.value = true
                    }

                    21 -> {
                        mCallBack?.startRefresh()
                    }

                    // 确认彻底删除全部选中的内容
                    17 -> {
                        if (noteIds != null) {
                            // The deleting/recovering state is set before the edit starts,
                            // matching the other branches.
                            noteListViewModel.setDeletingOrRecovering(true)
                            mNoteListHelper?.noteListEdit(
                                17,
                                androidx.appsearch.app.c.a(this@NoteListFragment) as FolderInfo?,
                                noteIds,
                                isAllNoteSelected,
                                true
                            )
                            opsStatistic("01010105", noteIds.keys)
                        }
                    }
                    // 确认移动回收站的内容
                    16 -> {
                        if (noteIds != null) {
                            noteListViewModel.setDeletingOrRecovering(true)
                            mNoteListHelper?.noteListEdit(
                                1,
                                noteListViewModel.selectedFolder,
                                noteIds,
                                isAllNoteSelected,
                                true
                            )
                            // The flag is set before the search is re-run, so it is already in
                            // place when the list refreshes after the move.
                            isDeleteOperation = true
                            noteListViewModel.search(sharedViewModel.isSearch().value)
                            opsStatistic("01010104", noteIds.keys)
                        }
                    }

                    // 复原到指定文件夹
                    14 -> {
                        if (noteIds != null) {
                            noteListViewModel.setDeletingOrRecovering(true)
                            mNoteListHelper?.noteListEdit(
                                14,
                                androidx.appsearch.app.c.a(this@NoteListFragment) as FolderInfo?,
                                noteIds,
                                isAllNoteSelected,
                                true
                            )
                            opsStatistic("01010106", noteIds.keys)
                        }
                    }
                }
            }

            override fun onDialogDismiss(dialogId: Int) {
                if (32 == dialogId || 37 == dialogId) {
                    // 通知kit展开
                    if (needShowKit) {
                        aigcTextHelper.showKitWindow()
                    }
                }
                // It is reset to true after every dismiss, so only the dismiss that directly
                // follows a positive on 32 is suppressed.
                needShowKit = true
            }

        }
        mDialogFactory = DialogFactory(activity, mDialogClickListener)
    }

    private var mDialogFactory: DialogFactory? = null
    private var aigcInterruptAction: (() -> Unit)? = null

    private var infoNotifyController: SyncGuideController? = null

    private fun initInfoNotifyControllerWrapper() {
        // This is idempotent: the controller and header views are created only once per fragment
        // instance.
        infoNotifyController?.let { return }
        val syncGuideBuilder = SyncGuideController.SyncGuideBuilder()
        syncGuideBuilder.recyclerView = binding?.noteEditMenuStubSecondary
        syncGuideBuilder.setFragment(this)

        val controller = SyncGuideController(syncGuideBuilder)
        infoNotifyController = controller
        // This throws if the controller has no cloud sync card, and the header is added only when
        // a card view exists.
        controller.cloudSyncCard!!.getCardView()?.let {
            adapter.initHeaderViews(it)
        }
    }

    private fun initIsIgnoreDiffVersion() {
        isIgnoreDiffVersion = MyApplication.appContext.getSharedPreferences(
            "diff_version_tips", Context.MODE_PRIVATE
        ).getBoolean("is_diff_version_ignore", false)
        // The stored choice defaults to false and is copied into the shared feature flag, so other
        // code reads the same value.
        NoteFeatureUtil.setIsIgnoreDiffVersion(isIgnoreDiffVersion)
    }
}
