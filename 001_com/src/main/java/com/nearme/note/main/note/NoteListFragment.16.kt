package com.nearme.note.main.note

import android.view.View
import com.garberex.appcompat.bottomnavigation.COUINavigationView
import com.nearme.note.main.BaseFragment
import com.nearme.note.util.ConfigUtils
import com.nearme.note.util.SortRule
import com.nearme.note.view.helper.NavigationAnimatorHelper
import com.ixlalor.note.R
import com.oplus.note.databinding.NoteListBaseBinding
import com.oplus.note.notebook.WindowSecureHelper
import com.oplus.note.repo.note.entity.Folder
import com.oplus.note.repo.note.entity.FolderFactory

class NoteListFragment : BaseFragment() {

    private var binding: NoteListBaseBinding? = null

    private var mToolNavigationView: COUINavigationView? = null
    private var mToolNavigationViewSecondary: COUINavigationView? = null
    private var mNavigationAnimatorHelper: NavigationAnimatorHelper? = null
    private var twoPane = false
    private var misRecentDeleteFolder = false

    private fun updateEncryptedMenu() {
        val item = binding?.tabDividerLine?.menu?.findItem(R.id.encrypt)
        item?.setTitle(
            if (getNoteBookViewModel().getCurrentFolderEncrypted()) {
                getString(R.string.set_unencrypted_to_folder)
            } else {
                getString(R.string.set_encrypted_to_folder)
            })
        // The encrypt item stays hidden in edit mode or when folder encryption is disallowed,
        // whatever its title.
        item?.setVisible(!isDisallowEncryptFolder && !isEditMode)
    }

    private fun updateEncryptedState() {
        val isEncrypted = getNoteBookViewModel().getCurrentFolderEncrypted()
        // Screenshots are disabled while the current folder is encrypted and enabled again when it
        // is not.
        WindowSecureHelper.setScreenshotEnabled(activity, !isEncrypted)
        updateEncryptedMenu()
    }

    private fun updateIsGroupByPeople(folder: Folder) {
        // Grouping by people applies only to the call summary folder; any other folder resets it
        // to false so the flag does not carry over.
        if (FolderFactory.isCallSummaryFolder(folder)) {
            getNoteListViewModel().isGroupByPeople().value = SortRule.isGroupByPeople()
        } else {
            getNoteListViewModel().isGroupByPeople().value = false
        }
    }

    private fun updateMoveMenuState() {
        val isEncrypted = getNoteBookViewModel().getCurrentFolderEncrypted()
        mToolNavigationView?.let {
            // Moving notes out is hidden for an encrypted folder on both the primary and secondary
            // bars.
            it.menu.findItem(R.id.note_move_folder)?.isVisible = !isEncrypted
        }
        mToolNavigationViewSecondary?.let {
            it.menu.findItem(R.id.note_move_folder)?.isVisible = !isEncrypted
        }
    }

    /**
     * 更新底部 tool_navigation_view 菜单，带动画
     */
    private fun updateNavigationViewMenuWithAnim(isSelectionMode: Boolean) {
        // Recent-delete folder uses the secondary navigation bar in selection mode; every other
        // folder uses the primary bar with the list edit menu.
        if (FolderFactory.isRecentDeleteFolder(getNotebookAgent().getCurrentFolder())) {
            if (isSelectionMode) {
                mNavigationAnimatorHelper?.showToolNavigationSecondary(
                    twoPane,
                    { setOS16BottomMenuBg() },
                    {
                        // Dialog types 14 and 17 are re-checked only after the secondary bar has
                        // finished showing, so a pending dialog is not opened while the bar is
                        // still animating in.
                        if (getNoteListViewModel().getDialogType() == 14
                            || getNoteListViewModel().getDialogType() == 17
                        ) {
                            checkShowDialog()
                        }
                    }
                )
            } else {
                // With no notes there is nothing to delete, so both bars are hidden outright
                // instead of animating back to the delete-all menu.
                val isEmpty = getNoteListViewModel().richNoteItemList.value.isNullOrEmpty()
                if (!isEmpty) {
                    mToolNavigationView?.inflateMenu(R.menu.menu_note_all_delete)
                    mNavigationAnimatorHelper?.dismissToolNavigationSecondary(
                        sharedViewModel.getNoteSelectionModeChangeWithAnim()
                    ) { setOS16BottomMenuBg() }
                } else {
                    mToolNavigationViewSecondary?.visibility = View.GONE
                    mToolNavigationView?.visibility = View.GONE
                    setOS16BottomMenuBg()
                }
            }
        } else {
            // 进入编辑态
            if (isSelectionMode) {
                mToolNavigationView?.inflateMenu(R.menu.menu_note_list_edit)
                if (ConfigUtils.isToDoDeprecated()) {
                    mNavigationAnimatorHelper?.showToolNavigationByToDoDeprecated { setOS16BottomMenuBg() }
                } else {
                    if (twoPane) {
                        mNavigationAnimatorHelper?.showToolNavigationTwo({ setOS16BottomMenuBg() }, { checkShowDialog() })
                    } else {
                        mNavigationAnimatorHelper?.showToolNavigation { setOS16BottomMenuBg() }
                        // In single pane the dialog check runs right after the show call starts,
                        // not in a completion callback as in the two-pane branch.
                        checkShowDialog()
                    }
                }
            } else {
                if (ConfigUtils.isToDoDeprecated()) {
                    // When the to-do feature is deprecated, leaving selection mode only dismisses
                    // the bar if misRecentDeleteFolder is false.
                    if (!misRecentDeleteFolder) {
                        mNavigationAnimatorHelper?.dismissToolNavigationByToDoDeprecated { setOS16BottomMenuBg() }
                    }
                } else {
                    if (twoPane) {
                        mNavigationAnimatorHelper?.dismissToolNavigationTwo(
                            sharedViewModel.getNoteSelectionModeChangeWithAnim()
                        ) { setOS16BottomMenuBg() }
                    } else {
                        mNavigationAnimatorHelper?.dismissToolNavigation(
                            withAnim = sharedViewModel.getNoteSelectionModeChangeWithAnim()
                        ) { setOS16BottomMenuBg() }
                    }
                }
            }
        }
    }

}
