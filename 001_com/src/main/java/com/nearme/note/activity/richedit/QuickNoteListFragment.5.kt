package com.nearme.note.activity.richedit

import android.content.Intent
import android.graphics.Color
import android.util.Log
import android.view.MenuItem
import android.view.View
import androidx.appcompat.content.res.AppCompatResources
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.ViewModelStoreOwner
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.nearme.note.main.BaseFragment
import com.nearme.note.setting.SettingsActivity
import com.nearme.note.util.ConfigUtils
import com.nearme.note.util.DarkModeUtil
import com.nearme.note.util.EnvirStateUtils
import com.nearme.note.util.SortRule
import com.nearme.note.util.StatisticsUtils
import com.nearme.note.view.helper.MenuMultiSelectHelper
import com.nearme.note.view.scalebehavior.PrimaryTitleBehavior
import com.ixlalor.note.R
import com.oplus.note.databinding.QuickNoteListBinding
import com.oplus.note.logger.NoteLoggers

// Excerpt: this part holds the toolbar and window-inset setup, the menu click handling,
// the view-model owners, the navigation item handling, the selection-change notification
// and the encrypted-note opening of the fragment.
// Members used here and declared in other parts of the class:
//   private fun changeMode(context: Context, menu: MenuItem)
//   val noteListViewModel: QuickNoteListViewModel
//   private val noteViewModel: QuickNoteViewModel
//   private fun getPositionByGuid(guid: String): Int
//   private val sharedViewModel: ActivitySharedViewModel
//   private fun handleNavigationItemSelected(itemId: Int): Boolean
//   private fun initiateObserversSortRule(fragment: QuickNoteListFragment, integer: Int?): Unit
//   private fun initiateObserversSelection(fragment: QuickNoteListFragment, data: Pair<*, *>): Unit
//   fun openNote(guid: String, viewHolder: NoteViewHolder?)
//   private fun switchAdapterSortRule()
//   fun updateCheckedInfo(guid: String, position: Int)
//   private fun updateToolbarMenuBySortRule(sortRule: Int?)
//   val adapter: RichNoteListAdapter
//   fun refreshCheckBox(selectMode: MenuMultiSelectHelper.MenuMode)
class QuickNoteListFragment : BaseFragment() {

    private var binding: QuickNoteListBinding? = null
    private var twoPane = false
    private var behavior: PrimaryTitleBehavior? = null

    private var currentEncrypGuid: String? = null
    private var isSwitchGrideModing = false

    private fun initiateToolbar() {
        binding?.tabDividerLine?.inflateMenu(R.menu.quick_menu_note_list)
        binding?.tabDividerLine?.setIsTitleCenterStyle(false)
        binding?.tabDividerLine?.title = getString(R.string.quick_note)

        // The menu must be inflated before this call so the sort items it updates exist.
        updateToolbarMenuBySortRule(SortRule.readSortRule())

        binding?.tabDividerLine?.setOnMenuItemClickListener(this::initiateToolbarItemClick)

        // The same tint is used for the navigation icon and the add icon so both follow the
        // current dark mode.
        val iconColor = if (!DarkModeUtil.isDarkMode(context)) {
            Color.BLACK
        } else {
            Color.WHITE
        }
        binding?.tabDividerLine?.setNavigationOnClickListener(this::initiateToolbarBackClick)

        val navigationIconDrawable = AppCompatResources.getDrawable(requireContext(),
                R.drawable.coui_menu_ic_cancel)
        navigationIconDrawable?.apply {
            // Auto-mirroring with the current layout direction flips the icon for right-to-left
            // locales.
            isAutoMirrored = true
            setTint(iconColor)
            setLayoutDirection(resources.configuration.layoutDirection)
            binding?.tabDividerLine?.navigationIcon = this
        }

        val addItem = binding?.tabDividerLine?.menu?.findItem(R.id.menu_add_quick)
        addItem?.let {
            val addItemDrawable = VectorDrawableCompat.create(resources, R.drawable.note_ic_add_normal, activity?.theme)
            addItemDrawable?.let {
                it.setTint(iconColor)
                addItem.icon = it
            }
        }
    }

    private fun initiateToolbarItemClick(menu: MenuItem): Boolean {
        when (menu.itemId) {

            R.id.note_searchView -> {
                onSearchViewClick()
            }

            R.id.edit_note -> {
                // Entering selection mode is refused during search; returning false reports the
                // click as not handled.
                if (sharedViewModel.isSearch().value == true) {
                    NoteLoggers.untitledLogger.log(Log.DEBUG, "QuickNoteListFragment", "onMenuItemClick, in search mode")
                    return false
                }
                sharedViewModel.noteSelectionMode.value = true
            }

            R.id.menu_add_quick -> {
                val intent = Intent(activity, QuickNoteViewRichEditActivity::class.java).apply {
                    putExtra("note_folder", resources.getString(R.string.quick_note))
                    putExtra("note_folder_guid", "00000000_0000_0000_0000_000000000001")
                    putExtra("create_new_note", true)
                    // The new and clear task flags start the editor as the root of a fresh task,
                    // replacing any task it already had.
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                }

                activity?.startActivity(intent)
            }

            R.id.jump_setting -> {
                context?.let {
                    // Settings opens only when its component is enabled; otherwise the tap does
                    // nothing but is still reported as handled.
                    if (EnvirStateUtils.getComponentState(it, SettingsActivity::class.java)) {
                        val intent = Intent(it, SettingsActivity::class.java)
                        intent.putExtra("activity_title", getString(R.string.setting))
                        startActivity(intent)
                        activity?.overridePendingTransition(R.anim.coui_open_slide_enter, R.anim.coui_open_slide_exit)
                        StatisticsUtils.setEventSettingOpenCount(it)
                    }
                }
            }

            R.id.select_all -> {
                // The menu title is the only selection state read here: while it reads "select
                // all" the tap selects everything, otherwise it clears the selection.
                if (getString(R.string.select_all).contentEquals(menu.title)) {
                    adapter.selectAll()
                    refreshCheckBox(MenuMultiSelectHelper.MenuMode.SELECT_ALL)
                } else {
                    adapter.deSelectAll()
                    refreshCheckBox(MenuMultiSelectHelper.MenuMode.DE_SELECT_AL)
                }
            }

            R.id.cancel -> {
                sharedViewModel.noteSelectionMode.value = false
            }

            R.id.sort_rule -> {
                // Sort changes are ignored while a grid-mode switch is in progress.
                if (!isSwitchGrideModing) {
                    switchAdapterSortRule()
                }
            }
            R.id.mode_note -> {
                context?.let {
                    changeMode(it, menu)
                }
            }
        }
        return true
    }

    private fun onSearchViewClick() {
    }

    private fun initiateToolbarBackClick(view: View?) {
        activity?.let {
            it.finish()
            // Zero animations make the activity close without a transition.
            it.overridePendingTransition(0, 0)
        }
    }

    private fun initiateWindowInsets() {
        binding?.root?.let { root ->
            ViewCompat.setOnApplyWindowInsetsListener(root, this::applyWindowInsets)
        }
    }

    private fun applyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        insets.getInsets(WindowInsetsCompat.Type.systemBars()).let {
            // Uses the status bar height ignoring visibility, so the top padding stays the same
            // even while the status bar is hidden.
            val statusBarHeight = insets.getInsetsIgnoringVisibility(WindowInsetsCompat.Type.statusBars()).top
            // In two-pane layout the right inset is left to the other pane, so this pane gets no
            // right padding.
            v.setPadding(it.left, statusBarHeight, if (twoPane) 0 else it.right, it.bottom)
            behavior?.setSystemBarInsetsTop(statusBarHeight)

            // The root is made visible only once insets are known, which avoids a first frame
            // drawn with wrong padding.
            binding?.root?.visibility = View.VISIBLE
            // Shift the view above the content by the status bar height and size it to match
            binding?.refresh?.let {
                val layoutParams = it.layoutParams as CoordinatorLayout.LayoutParams
                layoutParams.topMargin = -statusBarHeight
                layoutParams.height = statusBarHeight
                it.layoutParams = layoutParams
            }
        }
        // Insets are returned unconsumed so child views still receive them.
        return insets
    }

    private fun openEncryptedNote() {
        // Does nothing when no encrypted note is pending or its guid is empty; otherwise marks it
        // as checked at its list position and opens it without a view holder.
        currentEncrypGuid?.let {
            if (currentEncrypGuid!!.isNotEmpty()) {
                val position = getPositionByGuid(currentEncrypGuid!!)
                updateCheckedInfo(currentEncrypGuid!!, position)
                openNote(currentEncrypGuid!!, null)
            }
        }
    }

    private val isEditMode: Boolean
        get() = sharedViewModel.noteSelectionMode.value ?: false

    private fun isAllNoteSelected(): Boolean = noteListViewModel.isAllNoteSelected().value ?: false

    /**
     * True only when every selected note is encrypted and encrypted notes may not sync to the
     * cloud.
     */
    private fun isDeleteEncryptNoteWhenNotAllowSyncToCloud(): Boolean {
        return adapter.isAllSelectedNotesAreEncrypt() && ConfigUtils.isNotAllowSyncEncryptNoteToCloud()
    }

    /**
     * True only when the current folder is the encrypted one and encrypted notes may not sync to
     * the cloud.
     */
    private fun isNotAllowSyncEncryptNoteToCloud(): Boolean {
        return adapter.isEncryptedFolder() && ConfigUtils.isNotAllowSyncEncryptNoteToCloud()
    }

    private fun isInMultiWindowMode(): Boolean {
        return activity?.isInMultiWindowMode ?: false
    }

    private fun onItemSelected(item: MenuItem): Boolean {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "QuickNoteListFragment", "onNavigationItemSelected twoPane=$twoPane,itemId=${item.itemId}")
        // In two-pane mode with a note open in the detail pane, the action is forwarded to the
        // detail side through the view model instead of being handled by the list.
        return if (twoPane && noteViewModel.selectedNoteWithFolder.value != null) {
            noteViewModel.notifyDetailSaveData.value = item.itemId
            true
        } else {
            handleNavigationItemSelected(item.itemId)
        }
    }

    private fun notifySelectionChange() {
        val notes = adapter.getSelectedNotes()
        val isSelectedPined = adapter.isAllSelectedNotesAreTopped()

        noteListViewModel.selectedNotes.value = notes.keys to isSelectedPined
        // An empty selection never counts as all selected, even when the list itself holds no
        // notes.
        val isAllSelect = notes.isNotEmpty() && (notes.size == adapter.noteItemCount)

        // The value is written only when it changes, so observers are not triggered again for an
        // identical state.
        if (isAllSelect != noteListViewModel.isAllNoteSelected().value) {
            noteListViewModel.isAllNoteSelected().value = isAllSelect
        }

    }

    private fun onMultiWindowModeChangedBehavior(fragment: QuickNoteListFragment) {
        fragment.behavior?.updateToolbar()
    }

    companion object {

        /**
         * The view models are shared with the host activity.
         */
        private fun noteListViewModelOwner(fragment: QuickNoteListFragment): ViewModelStoreOwner {
            return fragment.requireActivity()
        }

        private fun noteViewModelOwner(fragment: QuickNoteListFragment): ViewModelStoreOwner {
            return fragment.requireActivity()
        }

        private fun noteMarginViewModelOwner(fragment: QuickNoteListFragment): ViewModelStoreOwner {
            return fragment.requireActivity()
        }
    }
}
