/*
 * Shows a bottom-sheet panel for creating a notebook folder or renaming an existing one, and for
 * choosing its cover. `show` passes the folder and an origin code through fragment arguments,
 * which `onCreate` reads back; a null folder means create mode. `initView` builds the toolbar,
 * then the name field, then the cover grid. Text edits are checked as they happen, and the save
 * button is enabled only while the name is non-empty. Saving runs in a lifecycle coroutine: it
 * checks the name, writes through the view model, broadcasts the result locally and then dismisses
 * the sheet.
 */
package com.oplus.note.notebook.internal

import android.content.Intent
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.garberex.appcompat.panel.COUIBottomSheetDialogFragment
import com.garberex.appcompat.panel.COUIPanelFragment
import com.nearme.note.util.NoteColorTextUtils
import com.nearme.note.util.ResourceUtils
import com.oplus.note.baseres.R.string
import com.oplus.note.notebook.R
import com.oplus.note.osdk.proxy.PanelStateProxy
import com.oplus.note.repo.note.entity.Folder
import com.oplus.note.repo.note.entity.FolderFactory
import com.oplus.note.utils.ToastUtils2
import com.oplus.statistics.OplusTrack
import com.support.appcompat.R.attr
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class NotebookEditFragment : COUIPanelFragment() {

    private val notebookEditVM by viewModels<NotebookEditViewModel>()

    /**
     * Origin code from the arguments, used only as the value of the create-folder tracking event.
     */
    private var from = 0
    /**
     * Folder being edited, or null when a new one is being created; `isCreateMode` and the save
     * path both depend on this.
     */
    private var folder: Folder? = null

    private var input: WithIconCardSingleInputView? = null

    /**
     * Holds every cover option built in `initGridCovers`; each entry's `select` flag marks the
     * chosen cover.
     */
    private val covers = mutableListOf<Cover>()
    private var saveItem: MenuItem? = null

    private val isCreateMode: Boolean
        get() = folder == null
    /**
     * Current save coroutine, kept so that repeated taps on save do not start overlapping saves.
     */
    private var saveJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both values come from the Bundle built in `show`; without arguments the fragment starts
        // in create mode with origin 0.
        folder = arguments?.getParcelable(ARGUMENTS_EXTRA_FOLDER)
        from = arguments?.getInt(ARGUMENTS_EXTRA_FROM, 0) ?: 0
    }

    override fun initView(view: View?) {
        super.initView(view)
        view?.setBackgroundColor(
            COUIContextUtil.getAttrColor(
                context,
                attr.couiColorBackgroundElevatedWithCard
            )
        )
        // The layout is attached to the panel's `contentView`, so the `findViewById` calls below
        // can find its views through `view`.
        LayoutInflater.from(context).inflate(
            R.layout.notebook_fragment_note_book_edit,
            contentView as? ViewGroup,
            true
        )

        // `initName` must run before `initGridCovers`, because `updateSelectCover` sets the icon
        // on `input`, and `input` is assigned only in `initName`.
        initToolbar()
        initName(view)
        initGridCovers(view)
    }

    private fun initToolbar() {
        with(toolbar) {
            visibility = View.VISIBLE
            setTitle(
                if (isCreateMode) {
                    context.getString(string.note_new_notebook)
                } else {
                    context.getString(string.note_edit_notebook_name)
                }
            )
            setIsTitleCenterStyle(true)
            inflateMenu(R.menu.notebook_menu_edit)

            // `saveItem` is kept so the text watcher can enable or disable it as the name changes.
            saveItem = menu.findItem(R.id.notebook_menu_edit_save)?.apply {
                setOnMenuItemClickListener {
                    triggerNotebookSave()
                    true
                }
            }
            menu.findItem(R.id.notebook_menu_edit_cancel)
                .setOnMenuItemClickListener {
                    triggerNotebookCancel()
                    true
                }
        }
    }

    private fun initName(view: View?) {
        if (view == null) return

        input = view.findViewById(R.id.notebook_edit_name)
        // Checks each edit and rolls back an edit that breaks a rule. Calling `replace` inside
        // `afterTextChanged` re-enters this watcher, so the restored text goes through the same
        // checks again.
        input?.editText?.addTextChangedListener(object : TextWatcher {
            var previousText: String? = null
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // Captures the text before the change so a rejected edit can be undone.
                previousText = s?.toString() ?: ""
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // do nothing
            }

            override fun afterTextChanged(editable: Editable?) {
                editable ?: return
                // A name with an illegal file-name character is reverted as a whole to its
                // previous value, and the toast lists the forbidden characters.
                if (NoteColorTextUtils.containsIllegalCharFileName(editable)) {
                    editable.replace(0, editable.length, previousText)
                    ToastUtils2.showToastText(
                        requireContext(), 0,
                        (getString(string.toast_file_name_illegal_input_char) + "\\ / : * ? \" < > |")
                    )
                } else if (NoteColorTextUtils.lengthLimit(
                        editable,
                        MAX_FOLDER_NAME_LENGTH
                    )
                ) {
                    // When the field was empty before, for example when a long string is pasted
                    // into it, the text is cut to its first 50 characters instead of being
                    // cleared. For instance, pasting 60 characters leaves the first 50.
                    if (previousText.isNullOrEmpty()) {
                        editable.replace(
                            0,
                            editable.length,
                            editable.subSequence(0, MAX_FOLDER_NAME_LENGTH).toString()
                        )
                    } else {
                        editable.replace(0, editable.length, previousText)
                    }
                    ToastUtils2.showFragmentToastWithDuration(
                        this@NotebookEditFragment, string.note_reach_folder_name_lenth_limit,
                        0
                    )
                }
                // Runs after every change, including the `setText` below, so in create mode the
                // save item starts disabled.
                saveItem?.isEnabled = !TextUtils.isEmpty(editable)
            }
        })

        // In create mode `folder?.name` is null, so the field starts empty.
        input?.editText?.setText(folder?.name)
        // The paint folder's name cannot be edited, but its cover can still be changed.
        if (FolderFactory.isPaintFolder(folder)) {
            input?.editText?.isEnabled = false
        }
    }

    private fun initGridCovers(view: View?) {
        if (view == null) return

        // Each id is also a drawable resource name; `updateSelectCover` resolves it with
        // `getResIdByResName` to get the icon for the input.
        covers += listOf(
            Cover(
                view = view.findViewById(R.id.notebook_edit_cover_yellow),
                id = "img_cover_yellow"
            ),
            Cover(
                view = view.findViewById(R.id.notebook_edit_cover_orange),
                id = "img_cover_orange"
            ),
            Cover(
                view = view.findViewById(R.id.notebook_edit_cover_red),
                id = "img_cover_red"
            ),
            Cover(
                view = view.findViewById(R.id.notebook_edit_cover_green),
                id = "img_cover_green"
            ),
            Cover(
                view = view.findViewById(R.id.notebook_edit_cover_azure),
                id = "img_cover_azure"
            ),
            Cover(
                view = view.findViewById(R.id.notebook_edit_cover_grey),
                id = "img_cover_grey"
            ),
            Cover(
                view = view.findViewById(R.id.notebook_edit_cover_brown),
                id = "img_cover_brown"
            )
        )

        covers.forEach { cover ->
            cover.view?.setOnClickListener {
                updateSelectCover(cover)
            }
        }

        // Selects the folder's saved cover, falling back to yellow when there is none. If the
        // saved id matches no entry, `firstOrNull` returns null and no cover is selected.
        updateSelectCover(
            covers.firstOrNull { it.id == (folder?.extra?.pureCover ?: "img_cover_yellow") }
        )
    }

    /**
     * Marks only the matching cover as selected. It shows the foreground layer of that cover's
     * background at full alpha and hides that layer on all the others. A null cover clears every
     * selection.
     */
    private fun updateSelectCover(cover: Cover?) {
        covers.forEach {
            it.select = it.id == cover?.id
            (it.view?.background as? LayerDrawable)?.findDrawableByLayerId(R.id.notebook_edit_cover_fg)?.alpha =
                if (it.select) {
                    0XFF
                } else {
                    0X00
                }
        }

        input?.setImgRes(
            ResourceUtils.getResIdByResName(
                context,
                cover?.id
            )
        )
    }

    private fun triggerNotebookCancel() {
        // The sheet closes only when this panel is hosted by a `COUIBottomSheetDialogFragment`; in
        // any other host this does nothing.
        when (val parent = parentFragment) {
            is COUIBottomSheetDialogFragment -> parent.dismiss()
            else -> {}
        }
    }

    private fun triggerNotebookSave() {
        // A new save starts only if none has run yet or the last one has completed, so a tap
        // during a save is ignored.
        if ((saveJob == null) || (saveJob?.isCompleted == true)) {
            saveJob = lifecycleScope.launch {
                // The name is trimmed, so a name made only of spaces counts as empty and is
                // rejected below.
                val newName = input?.editText?.text?.toString()?.trim() ?: ""
                val newCover =
                    covers.firstOrNull { it.select }?.id ?: "img_cover_yellow"

                if (TextUtils.isEmpty(newName)) {
                    withContext(Dispatchers.Main) {
                        ToastUtils2.showFragmentToastWithDuration(
                            this@NotebookEditFragment,
                            string.toast_file_name_empty,
                            0
                        )
                    }
                    return@launch
                }

                // The current folder is passed in together with the new name, so the check is made
                // with the folder being edited known.
                val isSameName = notebookEditVM.hasSameNameFolder(
                    newName,
                    folder
                )
                if (isSameName) {
                    withContext(Dispatchers.Main) {
                        ToastUtils2.showFragmentToastWithDuration(
                            this@NotebookEditFragment,
                            string.note_folder_name_exists_new,
                            0
                        )
                    }
                    return@launch
                }

                // Create and rename report different tracking events, and only the create event
                // carries the origin code.
                if (folder == null) {
                    context?.let {
                        OplusTrack.onCommon(
                            it,
                            "2001001",
                            "event_create_folder",
                            hashMapOf("create_folder_type" to from.toString())
                        )
                    }
                } else {
                    context?.let {
                        OplusTrack.onCommon(it, "2001001", "event_rename_folder", null)
                    }
                }

                // `copy` is the saved folder returned by the view model. It is sent to local
                // broadcast receivers before the sheet is dismissed.
                val copy = notebookEditVM.insertOrUpdateFromEdit(folder, newName, newCover)

                context?.also {
                    LocalBroadcastManager.getInstance(it).sendBroadcast(
                        Intent("com.oplus.note.notebook.ACTION_EDITING_FOLDER_UPDATE").also { intent ->
                            intent.putExtra("EXTRA_FOLDER", copy)
                        }
                    )
                }

                triggerNotebookCancel()
            }
        }
    }

    /**
     * Pairs a cover's resource-name id with its grid view; `select` is changed in place by
     * `updateSelectCover`.
     */
    data class Cover(
        val id: String,
        var select: Boolean = false,
        val view: View?
    )

    companion object {

        /**
         * Longest folder name the text watcher allows before it truncates or reverts the edit.
         */
        private const val MAX_FOLDER_NAME_LENGTH = 50

        private const val ARGUMENTS_EXTRA_FOLDER = "arguments_extra_folder"
        private const val ARGUMENTS_EXTRA_FROM = "arguments_extra_from"

        fun show(fm: FragmentManager, folder: Folder?, from: Int) {
            // Showing a dialog fragment after the manager has saved its state throws
            // `IllegalStateException`, so the call is skipped instead.
            if (fm.isStateSaved) return

            // Wraps a new edit panel in a bottom sheet as its main panel. It is shown under this
            // class's name as the tag, and `notifyPanelAppear` runs only when the sheet was
            // actually shown.
            COUIBottomSheetDialogFragment().apply {
                NotebookEditFragment().apply {
                    arguments = Bundle().also {
                        it.putParcelable(ARGUMENTS_EXTRA_FOLDER, folder)
                        it.putInt(ARGUMENTS_EXTRA_FROM, from)
                    }
                }.let(::setMainPanelFragment)
            }.show(fm, NotebookEditFragment::class.java.name)

            PanelStateProxy.notifyPanelAppear(true)
        }
    }

}
