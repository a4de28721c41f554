/*
 * Runs the toolbar of a hand-paint note. It inflates the menu once, sends each item click to a
 * method on the owning fragment, and keeps item titles, visibility and enabled state in line with
 * the note. Construction sets up navigation, menu and title. Recycle-bin visibility only applies
 * once configAfterDataLoaded supplies the view model; until then every recycle check reads as not
 * recycled. The rename dialog's confirm reads the input back, sets the title and saves through the
 * fragment. Undo and redo start disabled once the container has a layout.
 */
package com.nearme.note.paint

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import com.garberex.appcompat.dialog.COUIAlertDialogBuilder
import com.garberex.appcompat.edittext.COUIInputView
import com.garberex.appcompat.poplist.COUIPopupListWindow
import com.garberex.appcompat.statement.RouteClickListener
import com.garberex.appcompat.toolbar.COUIToolbar
import com.nearme.note.setting.SettingsActivity
import com.nearme.note.util.EnvirStateUtils
import com.nearme.note.util.FlexibleWindowUtils
import com.nearme.note.util.MultiClickFilter
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.os.ResponsiveUiHelper2
import com.oplus.note.osdk.proxy.OplusFlexibleWindowManagerProxy
import kotlinx.coroutines.launch

class HandPaintNoteToolbarManager(
    private val fragment: HandPaintNoteFragment,
    private val toolbarContainer: View,
    private val twoPane: Boolean
) {
    companion object {
        private const val TAG = "HandPaintNoteToolbarManager"

        /** The rename dialog's confirm (DialogClickMultiRouter 2 too). */
        @JvmStatic
        fun onRenameConfirm(manager: HandPaintNoteToolbarManager, di: DialogInterface, which: Int) {
            // If the interface is not an AlertDialog, the lookups below give null, so the title is
            // left unchanged but the save below still runs.
            val dialog = di as? AlertDialog
            val input = dialog?.findViewById<COUIInputView>(R.id.input_first)
            val text = input?.editText?.text?.toString()
            // Empty input keeps the current title; blank input normally cannot reach here because
            // the text watcher in showRenameDialog disables the confirm button for it.
            if (!text.isNullOrEmpty()) {
                manager.setTitle(text)
            }
            // The save runs in the fragment's lifecycleScope, so it is cancelled if that lifecycle
            // is destroyed before it finishes.
            manager.fragment.lifecycleScope.launch {
                manager.fragment.savePaintAndPaintNote()
            }
        }

        /** The tool bar's pin item. */
        @JvmStatic
        fun findPinMenuItem(manager: HandPaintNoteToolbarManager): MenuItem? = manager.toolbar.menu.findItem(R.id.menu_pin)

        /** The tool bar's undo, redo and encrypt items. */
        @JvmStatic
        fun findUndoMenuItem(manager: HandPaintNoteToolbarManager): MenuItem? = manager.toolbar.menu.findItem(R.id.menu_undo)

        @JvmStatic
        fun findRedoMenuItem(manager: HandPaintNoteToolbarManager): MenuItem? = manager.toolbar.menu.findItem(R.id.menu_redo)

        @JvmStatic
        fun findEncryptMenuItem(manager: HandPaintNoteToolbarManager): MenuItem? = manager.toolbar.menu.findItem(R.id.menu_encrypt)

        /**
         * The title's click: the rename dialog is offered only once data is loaded and the note
         * is not in the recycle bin; a null viewModel compares unequal to false, so taps before
         * loading are ignored.
         */
        fun onTitleClick(manager: HandPaintNoteToolbarManager, view: View) {
            if (MultiClickFilter.isEffectiveClick() && manager.viewModel?.isRecycle == false) {
                manager.showRenameDialog(view.context)
            }
        }
    }

    private val context = toolbarContainer.context
    /**
     * The result is assigned to a non-null type, so a container without this view fails here at
     * construction.
     */
    private val toolbar: COUIToolbar = toolbarContainer.findViewById(R.id.toolbar)

    /**
     * These lookups run on first access and then keep their result, so none may be read before
     * configMenus has inflated the menu; otherwise null would be kept. In init, configMenus runs
     * before updateUndoRedoStatus for this reason.
     */
    private val undoMenu: MenuItem? by lazy { findUndoMenuItem(this) }
    private val redoMenu: MenuItem? by lazy { findRedoMenuItem(this) }
    private val pinMenu: MenuItem? by lazy { findPinMenuItem(this) }
    private val encryptMenu: MenuItem? by lazy { findEncryptMenuItem(this) }
    private val moveMenu: MenuItem? by lazy { toolbar.menu.findItem(R.id.menu_move) }

    /**
     * Lets configMenus be called again from configAfterDataLoaded without inflating the menu twice
     * or adding the listeners again.
     */
    private var isToolbarInflate = false
    /**
     * Stays null until configAfterDataLoaded; every check against it uses "== true" or "== false",
     * so null counts as neither state.
     */
    private var viewModel: HandPaintNoteViewModel? = null

    init {
        configToolbarNavigation()
        configMenus()
        configTitle()
        // If the container already has a valid layout, undo and redo are disabled at once.
        // Otherwise this waits for the next layout pass, and the listener removes itself so it
        // runs only once.
        if (toolbarContainer.isLaidOut && !toolbarContainer.isLayoutRequested) {
            updateUndoRedoStatus(false, false)
        } else {
            toolbarContainer.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    view: View?,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    view?.removeOnLayoutChangeListener(this)
                    updateUndoRedoStatus(false, false)
                }
            })
        }
    }

    @SuppressLint("RestrictedApi")
    private fun configMenus() {
        if (!isToolbarInflate) {
            isToolbarInflate = true
            toolbar.inflateMenu(R.menu.menu_hand_paint_note)
            toolbar.setOnMenuItemClickListener {
                when (it.itemId) {
                    R.id.menu_undo -> fragment.undo()
                    R.id.menu_redo -> fragment.redo()
                    R.id.menu_share -> fragment.showSharePanel()
                    R.id.menu_pin -> fragment.pinOrUnpin()
                    R.id.menu_delete -> fragment.delete()
                    R.id.menu_recover -> fragment.recover(false)
                    R.id.menu_delete_completely -> fragment.deleteCompletely()
                    R.id.menu_delete_page -> fragment.showDeletePageDialog()
                    R.id.menu_rename -> {
                        val context = toolbarContainer.context
                        showRenameDialog(context)
                    }
                    R.id.menu_move -> fragment.showChooseFolderDialog()
                    R.id.menu_encrypt -> fragment.encryptOrDecrypt()
                    R.id.menu_setting -> {
                        // With no activity attached, the click is still reported as handled and
                        // nothing is opened.
                        val activity = fragment.activity ?: return@setOnMenuItemClickListener true
                        // Settings are opened only when this component-state check on
                        // SettingsActivity returns true.
                        if (EnvirStateUtils.getComponentState(
                                activity,
                                SettingsActivity::class.java,
                            )
                        ) {
                            FlexibleWindowUtils.startFlexibleSettingsActivity(
                                OplusFlexibleWindowManagerProxy.getFlexibleActivityPositionRight(),
                                activity,
                            )
                        }
                    }
                    R.id.menu_skin -> fragment.showSkinPanel()
                }
                // Every click, including an unmatched id, is reported as handled.
                true
            }
            val menuView = toolbar.menuView
            // Runs each time the overflow popup is shown, so the delete entry's type is set again
            // on every open.
            menuView.setOverflowMenuListener { setDeleteItemType(it) }
        }

        // Before data is loaded, isInit is false and items keep their inflated visibility.
        // Afterwards, recover and delete-completely show only in the recycle bin and every other
        // item only outside it; with isRecycle true, only those two remain visible.
        val isInit = viewModel?.isInit == true
        val isRecycle = viewModel?.isRecycle == true
        if (isInit) {
            for (i in 0 until toolbar.menu.size()) {
                val item = toolbar.menu.getItem(i)
                if (item.itemId == R.id.menu_recover || item.itemId == R.id.menu_delete_completely) {
                    item.isVisible = isRecycle
                } else {
                    item.isVisible = !isRecycle
                }
            }
        }
    }

    // Gives the delete entry of the overflow popup its own item type
    private fun setDeleteItemType(view: COUIPopupListWindow) {
        // If the popup has no delete entry, nothing changes.
        view.itemList.find { it.id == R.id.menu_delete }?.itemType = 1
    }

    private fun configTitle() {
        val titleTextView = toolbar.getCOUITitleTextView() ?: return
        if (!titleTextView.hasOnClickListeners()) {
            titleTextView.setOnClickListener(RouteClickListener(this, 2))
        }
    }

    private fun showRenameDialog(context: Context) {
        val dialog = COUIAlertDialogBuilder(context, R.style.COUIAlertDialog_Center)
        dialog.setView(R.layout.hand_paint_title_rename_alert_dialog_layout)
        dialog.setTitle(R.string.rename)

        // Confirm is handled by the companion's onRenameConfirm, which also saves the note.
        dialog.setPositiveButton(R.string.notes_confirm) { di, which -> onRenameConfirm(this, di, which) }

        dialog.setNegativeButton(R.string.cancel, null)
        val alertDialog = dialog.show()
        // Asks for the soft keyboard to be shown as soon as the dialog opens.
        alertDialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE or WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        val input = alertDialog.findViewById<COUIInputView>(R.id.input_first)
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "showRenameDialog, input: $input")
        input?.editText?.isFocusable = true
        input?.editText?.requestFocus()
        input?.editText?.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // The error shows once the length reaches maxCount, not only past it. With a
                // maxCount of 20, 20 characters show the error and 19 clear it.
                if (s != null && s.length >= input.maxCount) {
                    input.showError(
                        context.getString(
                            R.string.character_limit_reached
                        )
                    )
                } else {
                    input.showError("")
                }
                // Confirm is enabled only for text that is not blank.
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)?.isEnabled =
                    !s.isNullOrBlank()
            }
        })
        // The text is set after the watcher is attached, so the watcher runs for the current title
        // and sets the error and the confirm button's state. A null title gives empty text, which
        // leaves confirm disabled.
        input?.editText?.setText(getTitle())
    }

    private fun configToolbarNavigation() {
        // A compact window or a note being created always gets the back arrow; otherwise twoPane
        // picks one of the other two icons.
        val resId = if (ResponsiveUiHelper2.isCompactWindow(context, null) || fragment.isCreateNote()) {
            R.drawable.back_arrow_normal
        } else {
            if (twoPane) {
                R.drawable.note_detail_twopane_back
            } else {
                R.drawable.icon_detail_collapse
            }
        }
        toolbar.setNavigationIcon(resId)
    }

    /**
     * Second configMenus pass: with the view model now set, the recycle-bin visibility rules take
     * effect.
     */
    fun configAfterDataLoaded(vm: HandPaintNoteViewModel) {
        viewModel = vm
        configMenus()
        refreshPinMenu(vm.topTime)
        refreshEncryptMenu(vm.isEncrypt)
        // This runs after configMenus, so for items in group1 it overrides the per-item visibility
        // set there. It reads recycle state from the fragment's own view model, not from vm.
        toolbar.menu.setGroupVisible(R.id.group1, fragment.isPaintViewMode() && !fragment.viewModel.isRecycle)
    }

    fun getTitle(): String? {
        return toolbar.title?.toString()
    }

    fun getToolbarContainer(): View {
        return toolbarContainer
    }

    /**
     * Only the navigation icon is recomputed, because its choice depends on the current window
     * size.
     */
    fun onConfigurationChanged() {
        configToolbarNavigation()
    }

    /**
     * An encrypted note offers the unencrypt title and always hides move. An unencrypted note
     * shows move unless it is in the recycle bin; a null view model counts as not recycled.
     */
    fun refreshEncryptMenu(isCurEncrypt: Boolean) {
        val isRecycle = viewModel?.isRecycle == true
        if (isCurEncrypt) {
            encryptMenu?.setTitle(R.string.set_unencrypted_to_folder)
            moveMenu?.isVisible = false
        } else {
            encryptMenu?.setTitle(R.string.set_encrypted_to_folder)
            moveMenu?.isVisible = !isRecycle
        }
    }

    fun refreshPinMenu(topTime: Long) {
        // A topTime above zero means the note is pinned, so the item offers to unpin; zero or a
        // negative value offers to pin.
        if (topTime > 0) {
            pinMenu?.setTitle(R.string.option_note_cancel_toped)
        } else {
            pinMenu?.setTitle(R.string.option_note_top)
        }
    }

    fun setNavigationOnClickListener(listener: View.OnClickListener) {
        toolbar.setNavigationOnClickListener(listener)
    }

    fun setTitle(title: CharSequence?) {
        // Null or empty titles fall back to the default handwriting title string.
        if (!TextUtils.isEmpty(title)) {
            toolbar.title = title
        } else {
            toolbar.setTitle(R.string.memo_handwriting)
        }
    }

    /**
     * A null argument leaves that item's enabled state unchanged; for example, (true, null)
     * enables undo and leaves redo as it was.
     */
    fun updateUndoRedoStatus(undoStatus: Boolean?, redoStatus: Boolean?) {
        undoStatus?.let {
            undoMenu?.isEnabled = it
        }
        redoStatus?.let {
            redoMenu?.isEnabled = it
        }
    }

    fun updateUndoRedoVisibility(visibility: Boolean) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "updateUndoRedoVisibility visibility:$visibility")
        val isRecycle = viewModel?.isRecycle == true
        // In the recycle bin both items stay hidden whatever visibility is passed.
        undoMenu?.isVisible = visibility && !isRecycle
        redoMenu?.isVisible = visibility && !isRecycle
    }
}
