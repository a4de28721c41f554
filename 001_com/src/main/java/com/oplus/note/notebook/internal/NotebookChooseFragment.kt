/*
 * Lets the user pick a target notebook in a bottom-sheet panel and reports the pick through an
 * activity-scoped view model. A companion factory builds the panel with arguments: the choose tag,
 * the encrypt flag, and the current folder as either a guid or a parcelable Folder. onCreate and
 * onViewCreated read these arguments. The view model's folder list is then mapped by an encrypt or
 * plain transformer into items for the adapter. Tapping an item runs bindSelection, which animates
 * through the manipulator and enables the save button; the save button runs applySelection, which
 * reports only a changed folder and then dismisses the sheet.
 */
package com.oplus.note.notebook.internal

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.lifecycle.map
import androidx.recyclerview.widget.COUIRecyclerView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garberex.appcompat.button.COUIButton
import com.garberex.appcompat.button.SingleButtonWrap
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.garberex.appcompat.panel.COUIBottomSheetDialogFragment
import com.garberex.appcompat.panel.COUIPanelFragment
import com.nearme.note.util.MultiClickFilter
import com.oplus.note.notebook.ChosenFolderInfo
import com.oplus.note.notebook.R
import com.oplus.note.notebook.internal.util.NotebookItemManipulator
import com.oplus.note.repo.note.entity.Folder
import com.oplus.statistics.OplusTrack
import com.oplus.note.baseres.R as BaseResR
import com.support.appcompat.R as SupportR

class NotebookChooseFragment : COUIPanelFragment() {
    private var mNotebookEditor: NotebookEditor? = null

    /**
     * Scoped to the activity rather than this fragment, so it outlives the panel and is the same
     * instance other components get when they use the activity as owner.
     */
    private val notebookVM: NotebookVM by viewModels(ownerProducer = { requireActivity() })
    private val nim = NotebookItemManipulator<NotebookChooseFragment>(this)

    private var savedInstanceState: Bundle? = null
    /**
     * Key passed to onFolderChosen; it stays empty when the argument is missing.
     */
    private var chooseTag: String = ""
    private var adapter: FolderListAdapter? = null
    private var encrypt = false
    /**
     * The initial folder arrives either as a guid (showDefaultChooser) or as a parcelable Folder
     * (showFolderChooser); wherever both are read, the guid takes precedence.
     */
    private var selectGuid: String? = null
    private var select: Folder? = null
    private var isFromDetail = false
    private var singleButtonWrap: SingleButtonWrap? = null

    /**
     * Reports the folder chosen in the list to the listener registered for [chooseTag]
     * when it differs from the initial one, then closes the panel.
     */
    private fun applySelection() {
        val selectedFolder = adapter?.items?.firstOrNull { itemWrap -> itemWrap.selected }?.folder
        // Example: selectGuid null and select.guid "a" gives currentGuid "a", so confirming the
        // item with guid "a" reports nothing.
        val currentGuid = selectGuid ?: select?.guid
        if (selectedFolder != null && selectedFolder.guid != currentGuid) {
            // The previous folder comes from the parcel first, else from a lookup by guid in the
            // view model's folders; it is null if neither matches.
            val previousFolder = select ?: notebookVM.getFolders().firstOrNull { folder -> selectGuid == folder.guid }
            notebookVM.onFolderChosen(chooseTag, ChosenFolderInfo(previousFolder, selectedFolder, encrypt))
        }
        (parentFragment as? COUIBottomSheetDialogFragment)?.dismiss()
    }

    internal fun updateFolderList(lstFolder: List<NotebookItem>) {
        adapter?.setItems(lstFolder, true)
    }

    override fun initView(view: View?) {
        super.initView(view)
        val attrColor = COUIContextUtil.getAttrColor(
            context,
            SupportR.attr.couiColorBackgroundElevatedWithCard,
        )
        view?.setBackgroundColor(attrColor)

        LayoutInflater.from(context).inflate(
            R.layout.notebook_fragment_note_book_choose,
            contentView as? ViewGroup,
            true,
        )

        toolbar.isVisible = true
        toolbar.title = toolbar.context.getString(BaseResR.string.note_encrypt_to_folder)
        toolbar.setIsTitleCenterStyle(true)
        toolbar.inflateMenu(R.menu.notebook_menu_edit)
        // The toolbar save item is neutralised by blanking its title and icon and disabling it;
        // confirming goes through the bottom button instead.
        toolbar.menu.findItem(R.id.notebook_menu_edit_save).apply {
            title = ""
            isEnabled = false
            icon = null
        }
        toolbar.menu.findItem(R.id.notebook_menu_edit_cancel).apply {
            setOnMenuItemClickListener(DismissMenuItemListener(this@NotebookChooseFragment))
        }

        view?.let {
            val divider: View = it.findViewById(R.id.notebook_choose_divider)
            val folderList = it.findViewById<View>(R.id.notebook_choose_list) as RecyclerView
            folderList.layoutManager = object : LinearLayoutManager(context) {
                // The divider is only shown while the list does not fit completely.
                override fun onLayoutCompleted(state: RecyclerView.State?) {
                    super.onLayoutCompleted(state)
                    val lastVisibleItemPosition = findLastCompletelyVisibleItemPosition()
                    val firstVisibleItemPosition = findFirstCompletelyVisibleItemPosition()

                    // Example: 10 items with positions 0 to 9 fully visible gives 9 < 9 false and
                    // 0 > 0 false, so the divider is hidden. If only up to 6 is fully visible, it
                    // is shown. An empty list reports -1 for both positions and stays hidden.
                    val last = folderList.adapter?.itemCount ?: -1
                    divider.alpha = if (lastVisibleItemPosition < last - 1 || firstVisibleItemPosition > 0) {
                        1f
                    } else {
                        0f
                    }
                }
            }
            // Only the selection handler and the new-notebook handler are supplied here; the null
            // slots are left unset.
            adapter = FolderListAdapter(
                it.context,
                { folderItem: NotebookItem?, adapterSelectedCallback: () -> Unit ->
                    bindSelection(folderItem, adapterSelectedCallback)
                },
                null,
                null,
                { onNewNotebookClicked(this) },
                null,
                null,
            )

            folderList.adapter = adapter
            folderList.addItemDecoration(COUIRecyclerView.COUIRecyclerViewItemDecoration(context))
        }

        view?.let {
            val button = it.findViewById<COUIButton>(R.id.notebook_choose_save)
            button.setOnClickListener { applySelection() }
            // The wrapper gets configuration changes forwarded in onConfigurationChanged and is
            // released in onDestroyView.
            singleButtonWrap = SingleButtonWrap(button, 0)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        singleButtonWrap?.onConfigurationChanged(newConfig)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Missing arguments fall back to an empty tag and false.
        this.chooseTag = arguments?.getString(ARGS_CHOOSE_TAG, "") ?: ""
        this.isFromDetail = arguments?.getBoolean(ARGS_IS_FROM_DETAIL, false) ?: false
        this.savedInstanceState = savedInstanceState
        mNotebookEditor = NotebookEditor(requireActivity())
    }

    override fun onDestroyView() {
        super.onDestroyView()
        singleButtonWrap?.release()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // These arguments are read here, not in onCreate, because the transformer below needs
        // currentGuid at the time the observer is set up.
        this.encrypt = arguments?.getBoolean(ARGS_ENCRYPT_KEY, false) ?: false
        this.selectGuid = arguments?.getString(ARGS_SELECT_GUID_KEY)
        this.select = arguments?.run {
            getParcelable<Folder>(ARGS_SELECT_KEY)
        }

        val currentGuid = selectGuid ?: select?.guid
        // Without a context, every emission maps to an empty list. Otherwise, the encrypt flag
        // picks which transformer builds the items, and each transformer is given currentGuid.
        val transform: (List<Folder>) -> List<NotebookItem> = if (encrypt) {
            if (context == null) {
                { _ -> listOf() }
            } else {
                EncryptChosenFolderTransformer(notebookVM, currentGuid)
            }
        } else {
            if (context == null) {
                { _ -> listOf() }
            } else {
                ChosenFolderTransformer(notebookVM, currentGuid)
            }
        }
        // map reruns the transform on each folder emission. Observing with viewLifecycleOwner ties
        // the observer to the view, so a recreated view registers afresh.
        notebookVM.folders.map(transform).observe(viewLifecycleOwner) { updateFolderList(it) }
    }

    internal fun bindSelection(
        selectedItem: NotebookItem?,
        adapterSelectedCallback: () -> Unit,
    ) {
        // The currently selected item is captured before the tap changes it, so startEncryption
        // receives both the old and the new item.
        val lstItemsWithAnim = adapter?.items?.firstOrNull { itemWrap -> itemWrap.selected }

        // A null tap yields an empty list, so nothing animates and the button state is untouched.
        val lstItems: List<NotebookItem> = selectedItem?.let { listOf(it) } ?: emptyList()
        if (lstItems.isNotEmpty()) {
            nim.startEncryption(
                lstItemsWithAnim,
                lstItems,
                encrypt,
            ) {
                adapterSelectedCallback()
            }
            // Only a non-null tap enables the save button; its starting state is not set in this
            // class.
            singleButtonWrap?.processView?.isEnabled = true
        }
    }

    companion object {
        const val ARGS_CHOOSE_TAG = "args_choose_tag"
        const val ARGS_ENCRYPT_KEY = "args_encrypt_key"
        const val ARGS_SELECT_GUID_KEY = "args_select_guid_key"
        const val ARGS_SELECT_KEY = "args_select_key"
        const val ARGS_IS_FROM_DETAIL = "args_is_from_detail"

        /**
         * The fixed tag "HandPaintNotebookHelper" and isFromDetail false are used, and the folder
         * is passed only as a guid. The sheet created with also is what gets returned.
         */
        fun showDefaultChooser(
            fm: FragmentManager,
            selectFolderGuid: String?,
            encrypt: Boolean,
        ) = COUIBottomSheetDialogFragment().also {
            it.setMainPanelFragment(
                NotebookChooseFragment().apply {
                    arguments = Bundle().apply {
                        putBoolean(ARGS_ENCRYPT_KEY, encrypt)
                        putBoolean(ARGS_IS_FROM_DETAIL, false)
                        putString(
                            ARGS_CHOOSE_TAG,
                            "HandPaintNotebookHelper",
                        )

                        selectFolderGuid?.let { notebook ->
                            putString(ARGS_SELECT_GUID_KEY, notebook)
                        }
                    }
                },
            )
            it.setIsShowInMaxHeight(true)
            it.show(fm, NotebookChooseFragment::class.java.name)
        }

        /**
         * The folder is passed only as a parcelable Folder with no guid, and the sheet is returned
         * so the caller can hold on to it.
         */
        fun showFolderChooser(
            fm: FragmentManager,
            selectFolder: Folder?,
            encrypt: Boolean,
            isFromDetail: Boolean,
            chooseTag: String,
        ): NotebookBottomSheetDialogFragment {
            val bottomSheet = NotebookBottomSheetDialogFragment()
            NotebookChooseFragment().also { choose ->
                choose.arguments = Bundle().also { bundle ->
                    bundle.putBoolean(ARGS_ENCRYPT_KEY, encrypt)
                    bundle.putBoolean(ARGS_IS_FROM_DETAIL, isFromDetail)
                    bundle.putString(ARGS_CHOOSE_TAG, chooseTag)

                    selectFolder?.let { notebook ->
                        bundle.putParcelable(ARGS_SELECT_KEY, notebook)
                    }
                }
            }.let(bottomSheet::setMainPanelFragment)
            bottomSheet.setIsShowInMaxHeight(true)
            bottomSheet.show(fm, NotebookChooseFragment::class.java.name)

            return bottomSheet
        }

        /**
         * This lives in the companion, so it reaches the fragment's private state through the
         * parameter. MultiClickFilter drops rapid repeat taps. Nothing is created when
         * mNotebookEditor is still null, which is the case before onCreate. The first argument to
         * createFolder is 1 when opened from the detail screen and 2 otherwise.
         */
        private fun onNewNotebookClicked(fragment: NotebookChooseFragment) {
            if (MultiClickFilter.isEffectiveClick()) {
                fragment.context?.let { ctx ->
                    OplusTrack.onCommon(ctx, "2001001", "event_new_notebook", null)
                }
                fragment.mNotebookEditor?.apply {
                    createFolder(if (fragment.isFromDetail) 1 else 2, null)
                }
            }
        }
    }
}
