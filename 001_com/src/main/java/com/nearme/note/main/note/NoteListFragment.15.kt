package com.nearme.note.main.note

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.DragEvent
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.garberex.appcompat.searchview.COUISearchViewAnimate
import com.nearme.note.MyApplication
import com.nearme.note.activity.richlist.RichNoteItem
import com.nearme.note.main.BaseFragment
import com.nearme.note.util.IntentParamsUtil
import com.nearme.note.util.StatisticsUtils
import com.nearme.note.util.isSummaryNotebook
import com.nearme.note.view.scalebehavior.PrimaryTitleBehavior
import com.ixlalor.note.R
import com.oplus.note.aigc.model.AIGCState
import com.oplus.note.databinding.NoteListBaseBinding
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.notebook.ChosenFolderInfo
import com.oplus.note.notebook.NotebookEncryptAgent
import com.oplus.note.repo.note.entity.Folder
import com.oplus.note.repo.note.entity.FolderInfo
import com.oplus.note.scenecard.utils.VibrateUtils
import com.oplus.note.utils.NoteStatusProviderUtil
import com.oplus.note.utils.SysDragManager
import com.oplus.note.utils.ToastUtils2
import kotlin.collections.minOrNull
import kotlin.collections.maxOrNull

class NoteListFragment : BaseFragment() {

    companion object {
        private const val TAG = "NoteListFragment"
    }

    // 标记待打开的笔记ID，数据刷新后用于选中该笔记
    private var pendingOpenNoteId: String? = null

    var searchView: COUISearchViewAnimate? = null

    var layoutManager: StaggeredGridLayoutManager? = null

    private var binding: NoteListBaseBinding? = null

    /**
     * 从 [android.content.Intent] 中传入的 [Folder]
     */
    private var initFolder: Folder? = null
    /**
     * 从 [android.content.Intent] 中传入的 [Folder.guid]
     */
    private var initFolderGuid: String? = null

    /** 是否为双列模式 */
    var twoPane = false


    private var behavior: PrimaryTitleBehavior? = null

    private var supportTitleMarginStart = 0

    /** 是否处于动画中 */
    private var mIsAnimating = false

    private var mSelectItemSize = 0

    private var sysDragManager: SysDragManager? = null

    private lateinit var notebookEncryptAgent: NotebookEncryptAgent<NoteListFragment>

    /**
     * 搜索时焦点监听
     */
    private lateinit var searchViewFocusChangeListener: View.OnFocusChangeListener

    private var misRecentDeleteFolder = false

    // 检测最近删除文件夹中笔记删除情况
    private var recentDelNoteObserver: RecentDelNoteObserver? = null

    private lateinit var chooseNotebookListener: (ChosenFolderInfo) -> Unit

    private fun switchFolder(folder: Folder) {
        NoteLoggers.noteListLogger.log(3, TAG, "Folder changed, guid:${folder.guid}")
        // The recent-delete folder object is a temporary one, so its encrypted flag is refreshed
        // from the status provider on every switch rather than trusted as stored.
        if (misRecentDeleteFolder) {
            // 将临时对象设置为文件夹加密状态
            folder.encrypted = if (NoteStatusProviderUtil.isRecentDeleteFolderEncrypt(requireContext())) 1 else 0
        }
        if (isEditMode) {
            exitEditMode(false)
        }
        // 针对加密文件夹，需要认证通过后才能打开。
        if (folder.isEncrypted()) {
            val notebookFolder = notebookAgent.currentFolder
            // Authentication is skipped when the folder already open is itself encrypted; only
            // moving from a plain folder into an encrypted one triggers it.
            if (notebookFolder == null || !notebookFolder.isEncrypted()) {
                // 先进入认证流程，认证通过后再进入文件夹。
                notebookEncryptAgent.runEncrypted { success ->
                    if (success) {
                        noteListViewModel.changeFolderFromChoiceFolder = true
                        notebookAgent.currentFolder = folder
                    }
                }
                // Returning here leaves the folder unchanged until the callback reports success; a
                // failed or cancelled check keeps the current folder.
                return
            }
        }
        noteListViewModel.changeFolderFromChoiceFolder = true
        noteListViewModel.defaultSelectedFromChoiceFolder = true
        // 需要界面上重新加载列表
        noteListViewModel.changeNoteListByInitOrChangeFolder = true
        // The view model flags are set before assigning the folder so that observers reacting to
        // the folder change already see them.
        notebookAgent.currentFolder = folder
    }

    private fun switchToAllNoteFolder() {
        try {
            val allNoteFolder = notebookAgent.encryptedFolder
            switchFolder(allNoteFolder)
        } catch (e: Throwable) {
            NoteLoggers.noteListLogger.e(TAG, "switch to all note folder error: ${e.message}")
        }
    }

    /**
     * 切换到初始化时传入的文件夹，优先使用 [initFolder]，其次使用 [initFolderGuid]
     */
    private fun switchToInitFolderIfNeeded() {
        if (initFolder != null) {
            NoteLoggers.noteListLogger.log(3, TAG, "switchToInitFolderIfNeeded by initFolder")
            // initFolder takes priority over initFolderGuid, and each is cleared after one use so
            // later calls do not switch back to the launch folder.
            val folder = initFolder!!
            switchFolder(folder)
            initFolder = null
        } else if (initFolderGuid != null) {
            NoteLoggers.noteListLogger.log(3, TAG, "switchToInitFolderIfNeeded by initFolderGuid")
            // If no folder with this guid exists, nothing is switched but the guid is still
            // cleared.
            val folder = notebookAgent.folders.find { it.guid == initFolderGuid }
            if (folder != null) {
                switchFolder(folder)
            }
            initFolderGuid = null
        }
    }

    /**
     * [toolbar] 切换多选模式时的切换动画，更改标题，更改menu
     */
    @SuppressLint("ObjectAnimatorBinding")
    private fun toolbarAnimation(isSelected: Boolean) {
        val alphaEndToStartAnimator = ObjectAnimator.ofFloat(binding?.toolbar, "alpha",
            1.0f, 0.0f)

        val alphaStartToEndAnimator = ObjectAnimator.ofFloat(binding?.toolbar, "alpha",
            0.0f, 1.0f)

        val animatorSet: AnimatorSet = AnimatorSet().apply {
            duration = 160
            interpolator = LinearInterpolator()
        }

        // Fade out then fade in; each half runs 160 ms, so the toolbar is hidden at the midpoint
        // when title and menu are swapped.
        animatorSet.play(alphaEndToStartAnimator).before(alphaStartToEndAnimator)

        alphaEndToStartAnimator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                mIsAnimating = false
                // The listener may fire after the fragment is detached, so UI updates stop here
                // while the animating flag is still reset.
                if (!isAdded) {
                    return
                }
                if (isEditMode) {
                    // 进行中的回调，需要正确校正，避免UI显示与代码不一致。
                    correctTitleInfo(mSelectItemSize, true)
                }
                updateTitle()
                correctToolbarMenu(isSelected)
                behavior?.also {
                    // Scaling was turned off at the start of the animation and is restored only
                    // when the list has items.
                    it.setScaleEnable(adapter.noteItemCount > 0)
                    val isRunning = binding?.noteList?.itemAnimator?.isRunning
                    NoteLoggers.noteListLogger.log(3, TAG, "toolbarAnimationEnd, noteList itemAnimator isRunning=$isRunning")
                    // While item animations are still running only the title margin is updated;
                    // otherwise the whole toolbar is refreshed.
                    if (isRunning == true) {
                        it.updateTitleMargin()
                    } else {
                        it.updateToolbar()
                    }
                }
            }
        })

        mIsAnimating = true
        behavior?.setScaleEnable(false)

        if (isSelected) {
            val menu = binding?.toolbar?.menu
            // With no menu inflated the method returns early, so the animation is never started
            // and mIsAnimating stays true.
            if (menu == null || menu.size() == 0) {
                return
            }
            val hasNotes = hasNotesInCurrentFolder()
            val isSummaryNotebook = isSummaryNotebook(noteListViewModel.currentFolder.value)
            menu.findItem(R.id.edit_note)?.apply {
                // Inside this branch isSelected is always true, so every item set here is hidden.
                isVisible = !isSelected && hasNotes
            }
            menu.findItem(R.id.mode_note)?.apply {
                isVisible = !isSelected
            }
            menu.findItem(R.id.sort_create_time)?.apply {
                isVisible = !isSelected
            }
            menu.findItem(R.id.sort_update_time)?.apply {
                isVisible = !isSelected
            }
            menu.findItem(R.id.group_sort_by).isVisible = !isSelected && isSummaryNotebook
            menu.findItem(R.id.encrypt).isVisible = !isSelected
            menu.findItem(R.id.jump_setting)?.apply {
                isVisible = !isSelected
            }
            menu.findItem(R.id.note_searchView)?.apply {
                isVisible = !isSelected
            }
        }


        animatorSet.start()
    }

    /**
     * 尝试从 [android.content.Intent] 中解析 [Folder]
     */
    private fun tryParseInitFolderFromInput() {
        activity?.intent?.let {
            val folder: Folder? = IntentParamsUtil.getParcelableExtra(it, "extra_folder")
            if (folder != null) {
                this.initFolder = folder
                // Extras are removed once read so that recreating the fragment from the same
                // intent does not switch folders again.
                it.removeExtra("extra_folder")
            } else {
                val folderGuid: String? = IntentParamsUtil.getStringExtra(it, "note_folder_guid")
                // The guid extra is only taken when no guid is already pending; the check reads
                // the field, not the extra just read.
                if (TextUtils.isEmpty(initFolderGuid)) {
                    this.initFolderGuid = folderGuid
                    it.removeExtra("note_folder_guid")
                }
            }
        }
    }

    /**
     * 尝试在双列模式下选中第一条便签展示
     */
    private fun trySelectFirstRichNote() {
        // Only items with viewType 1 are treated as notes; other view types are skipped.
        val first = adapter.adapterNoteItems.firstOrNull { it.viewType == 1 }
        // Auto-selection happens only in two-pane mode and only when the detail pane holds no text
        // or drawing, so user input is not replaced.
        if (!twoPane || hasTextOrPaintInDetail()) {
            return
        }
        NoteLoggers.noteListLogger.log(3, TAG, "updateFirstChecked:${first?.noteId}")
        if (first != null) {
            val folder = notebookAgent.folders.find { it.guid == first.folderId }
            // Notes in an encrypted folder are never opened automatically; the selection is
            // cleared instead.
            if (folder != null && folder.isEncrypted()) {
                resetCheckedInfo()
                return
            }
            noteViewModel.setForceUpdate(true)
            openNote(first.noteId, paintSecurityEnterPage = true)
        } else {
            resetCheckedInfo()
        }
    }

    /**
     * 数据刷新后，如果有待打开的笔记，则在双列模式下自动选中并打开该笔记
     */
    private fun trySelectPendingOpenNote(noteItems: List<RichNoteItem>) {
        val pendingNoteId = pendingOpenNoteId
        NoteLoggers.noteListLogger.log(3, TAG,
            "trySelectPendingOpenNote pendingNoteId:$pendingNoteId ,twoPane=$twoPane")
        if (!twoPane || pendingNoteId == null) {
            return
        }
        val targetIndex = noteItems.indexOfFirst { it.noteId == pendingNoteId }
        // If the pending note is not yet in the list, the id is kept so a later refresh can try
        // again.
        if (targetIndex >= 0) {
            openNote(pendingNoteId, paintSecurityEnterPage = true)
            // 滚动到目标笔记位置
            val context = MyApplication.appContext
            // The offset leaves a 30dp gap above the target note instead of pinning it to the top
            // edge.
            val offset = context.resources.getDimensionPixelOffset(R.dimen.dp_30)
            layoutManager?.scrollToPositionWithOffset(targetIndex, offset)
            pendingOpenNoteId = null
        }
    }

    /**
     * 尝试展开笔记本列表
     */
    private fun tryShowNotebookList() {
        if (sharedViewModel.isSearch.value == true) {
            return
        }
        VibrateUtils.execVibrate(MyApplication.appContext)
        if (isEditMode) {
            exitEditMode()
        }
        // The vibration and edit-mode exit still happen when no activity is attached, but the
        // dialog is not shown.
        val fragmentManager = activity?.supportFragmentManager ?: return
        sharedViewModel.isNotebookListShow.value = true
        notebookAgent.clearChosenFolder()
        notebookAgent.showFolderDialog(fragmentManager)
    }

    /**
     * 进入搜索时，设置搜索框监听并允许弹出软键盘
     */
    private fun tryShowSoftwareInSearchMode() {
        val view = searchView?.searchView?.searchAutoComplete
        if (view != null) {
            view.onFocusChangeListener = searchViewFocusChangeListener
            view.setOnClickListener {
                if (sharedViewModel.twoPane) {
                    if (sharedViewModel.currentNoteAigcState != AIGCState.STATE_IDLE) {
                        NoteLoggers.noteListLogger.log(3, TAG, "tryShowSoftwareInSearchMode not STATE_IDLE")
                        // 131072 is passed to the window flag calls; it is added only while AIGC
                        // is not idle and cleared otherwise.
                        activity?.window?.addFlags(131072)
                        checkAIGCState("shouldCheckAIGCState change", null, false) {}
                    } else {
                        NoteLoggers.noteListLogger.log(3, TAG, "tryShowSoftwareInSearchMode is STATE_IDLE")
                        activity?.window?.clearFlags(131072)
                    }
                }
            }
        }
        // This runs on every call, so the flag starts cleared until a click while AIGC is busy
        // sets it again.
        activity?.window?.clearFlags(131072)
    }

    /**
     * 笔记拖出到外部时的拖拽事件处理
     */
    private fun onDragOutEvent(
        canDragOut: Boolean?,
        dragView: View,
        dragItems: List<*>,
        listenerView: View,
        event: DragEvent
    ): Boolean {
        when (event.action) {
            DragEvent.ACTION_DRAG_EXITED -> {
                // When dragging out is refused, leaving the list cancels the drag and removes the
                // listener right away.
                if (canDragOut == false) {
                    dragView.cancelDragAndDrop()
                    listenerView.setOnDragListener(null)
                    sysDragManager?.reset()
                    return true
                }
            }
            DragEvent.ACTION_DRAG_ENDED -> {
                // Staggered layouts report one position per span, so the smallest first and
                // largest last give the full visible range; 0 is used when there is no layout
                // manager.
                val firstVisible = layoutManager?.findFirstVisibleItemPositions(null)?.minOrNull() ?: 0
                val lastVisible = layoutManager?.findLastVisibleItemPositions(null)?.maxOrNull() ?: 0
                // The statistics flag is 1 when no drop target accepted the notes and 0 otherwise.
                val notConsumed = if (!event.result) {
                    ToastUtils2.showToast(this, R.string.drag_not_consume, 0)
                    1
                } else {
                    0
                }
                adapter.notifyDragStateChanged(false, firstVisible, lastVisible)
                listenerView.setOnDragListener(null)
                StatisticsUtils.setEventNoteDragOut(dragItems.size, notConsumed)
                NoteLoggers.noteListLogger.log(3, TAG, "onDrag: clear")
                sysDragManager?.reset()
            }
            DragEvent.ACTION_DRAG_ENTERED -> {
                sendSysDragBroadcast(listenerView)
            }
        }
        // Returning true for every action keeps this listener receiving the remaining drag events.
        return true
    }

    private fun unRegisterRecentDelNoteObserver(context: Context?) {
        try {
            recentDelNoteObserver?.also {
                context?.contentResolver?.unregisterContentObserver(it)
                // The field is cleared only after unregistering, so a second call does nothing.
                recentDelNoteObserver = null
            }
        } catch (e: Exception) {
            NoteLoggers.noteListLogger.e(TAG, "unRegisterRecentDelNoteObserver error", e)
        }
    }

    private fun unregisterChooseNotebookListener() {
        // The same listener object is passed to setFolderSelectedListener under TAG.
        notebookAgent.setFolderSelectedListener(TAG, chooseNotebookListener)
    }

    private fun updateBehavior(isEdit: Boolean) {
        behavior?.setIsEditMode(isEdit)

        if (isEdit) {
            binding?.toolbar?.titleMarginStart = supportTitleMarginStart
        } else {
            binding?.toolbar?.titleMarginStart = 0
        }
    }

    private fun updateCurrentFolderIfNeed(current: Folder?, target: Folder) {
        // Only a change to the currently shown folder matters; postValue lets this be called off
        // the main thread.
        if (current != null && (current.guid == target.guid)) {
            val isNameChange = (current.name != target.name)
            val isEncryptedChange = (current.encrypted != target.encrypted)
            NoteLoggers.noteListLogger.log(3, TAG, "updateCurrentFolder isNameChange:$isNameChange,isEncryptedChange:$isEncryptedChange")

            if (isNameChange || isEncryptedChange) {
                noteListViewModel.currentFolder.postValue(FolderInfo(target))
            }
        }
    }
}
