package com.nearme.note.main.note

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.MenuItem
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.garberex.appcompat.poplist.COUIPopupListWindow
import com.garberex.appcompat.poplist.PopupListItem
import com.garberex.component.responsiveui.window.WindowWidthSizeClass
import com.nearme.note.activity.list.NoteViewHolder
import com.nearme.note.activity.richlist.RichNoteItem
import com.nearme.note.main.BaseFragment
import com.nearme.note.main.note.detail.NoteDetailFragment
import com.nearme.note.thirdlog.ThirdLogNoteManager
import com.nearme.note.util.MultiClickFilter
import com.nearme.note.util.PrivacyPolicyHelper
import com.nearme.note.util.StatisticsUtils
import com.nearme.note.view.scalebehavior.PrimaryTitleBehavior
import com.oplus.cloudkit.view.CloudKitSyncGuidManager
import com.oplus.note.databinding.NoteListBaseBinding
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.notebook.EncryptedItemHelper
import com.oplus.note.repo.note.entity.FolderInfo
import com.oplus.note.search.NoteSearchManager
import com.oplus.todo.search.TodoSearchManager
import com.ixlalor.note.R
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class NoteListFragment : BaseFragment() {

    companion object {

        private var menuClickId: Int = -1

    }

    private val notebookEncryptAgent: EncryptedItemHelper<NoteListFragment> = EncryptedItemHelper(this)

    private var initiateSearchView = false

    private var isQueryTextCleared = false

    private var isAiAskQueryChange: Boolean = false

    private var behavior: PrimaryTitleBehavior? = null

    private var binding: NoteListBaseBinding? = null

    private var mToolbarOverflowPopupWindow: COUIPopupListWindow? = null

    private var twoPane = false

    private var preWindowWidthSize: WindowWidthSizeClass? = null

    private var mSubCheckedPositionByTime: Int = 0
    private var mSubCheckedPositionByGroup: Int = 0

    private var isRestoreFlag = false

    /**
     * 选中的数据发生变化
     */
    private fun notifySelectionChange(){
        val selectedNotes: MutableMap<String, RichNoteItem.NoteType> = adapter.getSelectedNotes()
        val allTopped = adapter.isAllSelectedNotesAreTopped()
        noteListViewModel.selectedNotes.value = Pair(selectedNotes,allTopped)
        // An empty selection never counts as all selected, even when mRealNoteItems is also empty.
        val isAllNoteSelected = selectedNotes.isNotEmpty() && selectedNotes.size == adapter.mRealNoteItems.size
        // Writes only on a real change, so observers of isAllNoteSelected are not fired again with
        // the same value.
        if(isAllNoteSelected != noteListViewModel.isAllNoteSelected.value){
            noteListViewModel.isAllNoteSelected.value = isAllNoteSelected
        }
        adapter.setSelectAll(isAllNoteSelected)
    }

    /**
     * 设置分组排序子菜单的点击监听
     */
    private fun onGroupSortByClick() {
        mToolbarOverflowPopupWindow?.let { popupWindow ->
            popupWindow.setSubMenuClickListener { _, _, position, _ ->
                for (item in popupWindow.getItemList()) {
                    // Only the group_sort_by entry owns this submenu; position indexes its
                    // subMenuItemList and is not checked for range.
                    if (item.id == R.id.group_sort_by) {
                        item.subMenuItemList[position].setChecked(true)
                        // The checked position is stored by group, so the time group and the
                        // grouping group each keep their own choice.
                        when ((item.subMenuItemList[position] as PopupListItem).groupId) {
                            R.id.group_3 -> {
                                mSubCheckedPositionByTime = position
                            }
                            R.id.group_4 -> {
                                mSubCheckedPositionByGroup = position
                            }
                        }
                        // The popup entry is mapped back to the matching toolbar menu item by id,
                        // so a choice made in the popup runs through the same handler as a toolbar
                        // click.
                        binding?.tabDividerLine?.menu?.findItem(R.id.group_sort_by)
                            ?.subMenu?.findItem((item.subMenuItemList[position] as PopupListItem).id)
                            ?.let {
                                onMenuItemClickListener(it)
                        }
                        // The loop stops after the first group_sort_by item, so each click is
                        // handled once.
                        popupWindow.dismiss()
                        break
                    }
                }
            }
        }
    }

    private fun onMenuItemClickListener(menuItem: MenuItem) {
        // Stored in the companion object, so the last clicked id is shared by every instance of
        // this fragment and outlives any one of them.
        menuClickId = menuItem.itemId
        // menuClickId is set before this check, so it is updated even when the fragment is
        // detached and nothing else runs.
        val activityNN = activity ?: return
        StatisticsUtils.setEventNoteMore()
        val lastCloudKitStatus = CloudKitSyncGuidManager.lastSyncStatus
        // A missing or foreign folder argument still gives one entry here, the string "null".
        CloudKitSyncGuidManager.excludedFolderGuids = listOf("${(requireArguments().getSerializable(NoteBookFragment.KEY_FOLDER_INFO) as? FolderInfo)?.guid}")
        when (menuItem.itemId) {
            R.id.encrypt -> {
                encryptOrDecryptCurrentNotebook()
                if (noteBookViewModel.currentFolderEncrypted) {
                    StatisticsUtils.setEventCallSummaryListUnPrivate(context)
                } else {
                    StatisticsUtils.setEventCallSummaryListMakePrivate(context)
                }
            }
            R.id.cancel -> {
                // Cancel leaves edit mode only when the item shows a title.
                if (!menuItem.title.isNullOrEmpty()) {
                    exitEditMode()
                    StatisticsUtils.setEventNoteEditCancel()
                }
            }
            R.id.mode_note -> changeMode(activityNN, menuItem)
            R.id.select_all -> refreshCheckBox(menuItem.title ?: "")
            R.id.note_searchView -> onSearchViewClick()
            R.id.group_by_people -> saveGroupByPeople(true)
            R.id.group_not_by_people -> saveGroupByPeople(false)
            // Creation time maps to sort rule 1 and update time to sort rule 0; the plain ids and
            // the _1 ids behave the same.
            R.id.sort_create_time,R.id.sort_create_time_1-> switchAdapterSortRule(1)
            R.id.sort_update_time,R.id.sort_update_time_1-> switchAdapterSortRule(0)
            R.id.group_sort_by -> onGroupSortByClick()
        }


    }

    private fun onNoteItemClick(view: View,holder: NoteViewHolder,itemLocalId: String) {
        //快速连续点击时，忽略后续点击。
        if(!MultiClickFilter.isEffectiveClick(view))return
        val folderGuid = holder.folderGuid
        val isEncrypted = folderGuid?.let { noteBookViewModel.isEncryptedNote(it) } ?: false
        val currentFolder = notebookAgent.getCurrentFolder()
        val isCurrentFolderEncrypted = currentFolder?.isEncrypted() ?: false
        NoteLoggers.untitledLogger.log(Log.DEBUG,"NoteListFragment","isEncryptedNote: $isEncrypted, isEncryptedFolder: $isCurrentFolderEncrypted")
        // A note in an encrypted folder must be unlocked first unless the current folder is itself
        // encrypted, which means it was already unlocked.
        if (isEncrypted && !isCurrentFolderEncrypted) {
            notebookEncryptAgent.runEncrypted { flag ->
                if (flag) {
                    openEncryptedNote(itemLocalId)
                }
            }
        } else {
            val noteWithAttachment = adapter.getRichNoteWithAttachmentsByLocalId(itemLocalId)
            // A note that cannot be found also counts as needing the cover fragment removed.
            val shouldRemoveCoverFragment =
                noteWithAttachment == null || !noteWithAttachment.isCoverPaintNotCharCount()
            // The detail fragment sits beside the list only in two-pane mode, so the cover is
            // removed only there.
            if (shouldRemoveCoverFragment && twoPane) {
                val detailFragment =
                    (activity?.supportFragmentManager?.findFragmentByTag("NoteDetailFragment")
                            as? NoteDetailFragment)
                detailFragment?.removeCoverFragment()
            }
            openNote(
                itemLocalId, bundle = view.getTag(view.getId()) as? Bundle)
        }
    }

    fun onQueryTextChange(newText: String): Boolean {
        // An empty query, or one flagged as cleared, takes the restore branch, and the view
        // changes only happen when isRestoreFlag is set; neither case updates searchText or sends
        // statistics.
        if (TextUtils.isEmpty(newText) || isQueryTextCleared) {
            if (isRestoreFlag) {
                searchViewAnimatorHelper?.getBackgroundMask()?.let { maskView ->
                    maskView.visibility = View.VISIBLE
                }
                binding?.noteEditMenuStubSecondary?.let {
                    it.visibility = View.VISIBLE
                }
                searchViewAnimatorHelper?.getBackgroundMask()?.let { maskView ->
                    maskView.alpha = 1f
                }
                searchViewAnimatorHelper?.getResultList()?.let { listView ->
                    listView.visibility = View.GONE
                }
                searchViewAnimatorHelper?.getEmptyContainer()?.let { container ->
                    container.visibility = View.GONE
                }
            }
        } else {
            // With AI ask supported the mask stays VISIBLE at alpha 0, so it remains in the layout
            // but cannot be seen; without it the mask is GONE.
            if (noteListViewModel.isSupportAiAsk) {
                searchViewAnimatorHelper?.getBackgroundMask()?.let { maskView ->
                    maskView.visibility = View.VISIBLE
                }
                searchViewAnimatorHelper?.getBackgroundMask()?.let { maskView ->
                    maskView.alpha = 0f
                }
                binding?.noteEditMenuStubSecondary?.let {
                    it.visibility = View.INVISIBLE
                }
                // Set when the query text is changed for an AI ask, so that one change is consumed
                // here and not passed back to setCurrentAskQuery; any later change is passed on as
                // usual.
                if (isAiAskQueryChange) {
                    isAiAskQueryChange = false
                } else {
                    searchAdapter.setCurrentAskQuery(newText)
                }
            } else {
                searchViewAnimatorHelper?.getBackgroundMask()?.let { maskView ->
                    maskView.visibility = View.GONE
                }
                binding?.noteEditMenuStubSecondary?.let {
                    it.visibility = View.INVISIBLE
                }
            }
            // Lowercased with Locale.ROOT so matching does not change with the device language,
            // for example the Turkish dotless i.
            noteListViewModel.searchText.value = newText.lowercase(Locale.ROOT)
            context?.let {
                val content =
                    if (newText.isEmpty()) "" else if (newText.length > 500) newText.substring(
                        0, 500
                    ) else newText
                StatisticsUtils.setEventTriggered(it, "2001003", "event_search_content", "key_content", content)
            }
        }

        return true
    }


    private fun onSearchViewClick() {
        if (!PrivacyPolicyHelper.isAgreeDmpSearch()
            && !PrivacyPolicyHelper.isDmpSearchDialogShow(context)) {
            // The agree status is saved and the dialog is marked as shown before searching, so it
            // does not appear again; search opens whichever choice is made.
            PrivacyPolicyHelper.showDMPEnhancementDialog(context) { toggle ->
                val isAgree = toggle.toString()
                context?.let {
                    StatisticsUtils.setEventTriggered(it, "2001003", "event_dmp_agree_or_disagree", "is_agree", isAgree)
                }
                PrivacyPolicyHelper.setDmpSearchAgreeStatus(context, toggle)
                PrivacyPolicyHelper.setDmpSearchDialogShowStatus(context, true)
                NoteSearchManager.updateDmpSearchAgreeStatus(toggle)
                TodoSearchManager.updateDmpSearchAgreeStatus(toggle)
                isSearchViewClick()
            }
        } else {
            isSearchViewClick()
        }

    }

    fun onStatusChanged(noteId: String) {
        if (ThirdLogNoteManager.getInstance().isNoteInserted(noteId)) {
            NoteLoggers.untitledLogger.log(3, "NoteListFragment", "$noteId is inserting end")
            // The coroutine is launched only when the note is still in the adapter's list.
            adapter.noteItems.firstOrNull { it.noteId == noteId }?.let {
                lifecycleScope.launch(Dispatchers.Main) {
                    onStatusChangedCoroutine(noteId, this@NoteListFragment)
                }
            }

        }

    }

    /**
     * 窗口宽度在 Compact 与其他尺寸之间切换时，重新打开笔记
     */
    private fun onWindowSizeClassChanged(newWindowSizeClass: WindowWidthSizeClass) {
        NoteLoggers.untitledLogger.log(3, "NoteListFragment","onWindowSizeChanged: $preWindowWidthSize -- $newWindowSizeClass")
        // Leaving or entering Compact switches between one-pane and two-pane layouts, so the open
        // note is reopened; other size changes do not reopen it.
        if(preWindowWidthSize == WindowWidthSizeClass.Compact || newWindowSizeClass == WindowWidthSizeClass.Compact){
            reOpenNoteIfNeed(true)
        }


    }

    private fun openEncryptedNote(itemLocalId: String) {


        // An empty id opens nothing, even after the unlock succeeds.
        if(itemLocalId.isNotEmpty()){
            openNote(itemLocalId)
        }

    }

    private fun opsStatistic(opsId:String,localIds: Collection<String>){
        try {
            lifecycleScope.launch(Dispatchers.IO) {
                opsStatisticCoroutine(localIds,this@NoteListFragment, opsId)
            }
        }catch (e:Throwable){

        }
    }


}
