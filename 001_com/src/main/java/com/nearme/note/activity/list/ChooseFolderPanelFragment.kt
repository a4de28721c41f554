/*
 * Shows a folder-picking panel for moving or encrypting notes, nested inside a parent
 * COUIBottomSheetDialogFragment. initView reads the arguments that newInstance built and sets up
 * the toolbar with a disabled save item. It then wires the folder grid and starts observing the
 * notebook view model's folders. Tapping a grid item updates currentFolder and the adapter's
 * selection, and the adapter's callback enables save. Saving calls changeFolder, which closes the
 * panel and reports the old and new folder to the registered ChangeFolderListener unless nothing
 * changed; grid layout setup waits for FoldersGlobalLayoutListener, which calls back into
 * updateRecyclerViewHeight.
 */
package com.nearme.note.activity.list

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.fragment.app.viewModels
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.recyclerview.widget.RecyclerView

import com.garberex.appcompat.contextutil.COUIContextUtil
import com.garberex.appcompat.panel.COUIBottomSheetDialogFragment
import com.garberex.appcompat.toolbar.COUIActionMenuItemView
import com.nearme.note.MyApplication
import com.nearme.note.activity.notebook.NoteBookEditPanelFragment
import com.nearme.note.main.note.NoteListViewModel
import com.ixlalor.note.R
import com.oplus.note.databinding.PanelFolderChooseBinding
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.FolderInfo
import com.oplus.note.repo.note.entity.FolderItem

import java.util.ArrayList

class ChooseFolderPanelFragment : BaseFolderPanelFragment() {

    /**
     * Binding for the inflated panel layout; it stays null until initView inflates it.
     */
    private var chooseBinding: PanelFolderChooseBinding? = null
    private var mBottomSheetDialogFragment: COUIBottomSheetDialogFragment? = null
    private var mChangeFolderListener: ChangeFolderListener? = null
    /**
     * Last measured height of panelView in pixels, or 0 when panelView is null.
     */
    private var panelHeight = 0
    /**
     * Assigned in initView; FolderSpanSizeLookup and FoldersGlobalLayoutListener read it, so they
     * only work after initView has run.
     */
    lateinit var mAdapter: FolderListAdapter
    /**
     * The parent dialog's first-panel container, looked up in initView and measured by
     * updateRecyclerViewHeight.
     */
    private var panelView: View? = null
    /**
     * Folder the panel was opened with; changeFolder compares against it so an unchanged choice is
     * not reported.
     */
    private var mOldFolder: FolderInfo? = null
    /**
     * Copy of currentFolder taken during toolbar setup; it is passed to the listener as the
     * previous folder and checked by save().
     */
    private var preFolder: FolderInfo? = null
    private var saveItem: MenuItem? = null
    /**
     * Forwarded to the notebook edit panel; it is -1 when the argument is absent.
     */
    private var mRequestCode: Int = -1
    /**
     * When true, the folder-equality checks in changeFolder and in item clicks are skipped, so
     * every choice is applied and reported.
     */
    private var isMultiMode: Boolean = false

    /**
     * Fallback folders are built by their providers on first access and reused for this fragment's
     * lifetime.
     */
    private val uncategorizedFolder: Lazy<FolderInfo> = lazy(UncategorizedFolderProvider())
    private val encryptedFolder: Lazy<FolderInfo> = lazy(EncryptedFolderProvider())

    companion object {
        const val TAG = "ChooseFolderPanelFragment"

        const val ARGUMENTS_CURRENT_FOLDER = "mCurrentFolder"
        const val ARGUMENTS_FOLDERS = "mFolders"
        const val ARGUMENTS_REQUEST_CODE = "mRequestCode"
        const val ARGUMENTS_MULTI_MODE = "isMultiMode"

        // Folders go in as an ArrayList because Bundle.putParcelableArrayList accepts only
        // ArrayList, so any other List is first copied into a new one.
        @JvmStatic
        fun newInstance(
            mCurrentFolder: FolderInfo,
            folders: List<FolderItem>,
            requestCode: Int,
            multiMode: Boolean = false
        ): ChooseFolderPanelFragment {
            val bundle = Bundle().apply {
                putParcelable(ARGUMENTS_CURRENT_FOLDER, mCurrentFolder)
                if (folders is ArrayList<FolderItem>) {
                    putParcelableArrayList(ARGUMENTS_FOLDERS, folders)
                } else {
                    val arrayList = ArrayList<FolderItem>()
                    arrayList.addAll(folders)
                    putParcelableArrayList(ARGUMENTS_FOLDERS, arrayList)
                }
                putInt(ARGUMENTS_REQUEST_CODE, requestCode)
                putBoolean(ARGUMENTS_MULTI_MODE, multiMode)
            }
            return ChooseFolderPanelFragment().apply { arguments = bundle }
        }

        const val DOUBLE_ACTION_INTERVAL = 2000
    }

    /**
     * Dismisses the panel when z is true (the default), then notifies the listener with preFolder
     * and info. In single mode, a folder whose guid, name and cover all match mOldFolder is not
     * reported. TextUtils.equals treats two nulls as equal, so a null mOldFolder only matches a
     * folder whose three fields are all null.
     */
    private fun changeFolder(info: FolderInfo, z: Boolean = true) {
        if (z) {
            dismissPanel()
        }

        if (!isMultiMode && TextUtils.equals(info.guid, mOldFolder?.guid)
            && TextUtils.equals(info.name, mOldFolder?.name)
            && TextUtils.equals(info.cover, mOldFolder?.cover)
        ) {
            // DO NOTHING
        } else {
            NoteLoggers.standard.d(TAG, "Folder changed, folderid:${info.guid}")
            mChangeFolderListener?.onFolderChanged(preFolder, info)
        }
    }

    /**
     * Scoped to the host activity, so other fragments of that activity get the same instance.
     */
    private val noteListViewModel by viewModels<NoteListViewModel>(
        ownerProducer = { requireActivity() }
    )

    /**
     * operateType 0 selects the move title and any other value the encrypt title; the application
     * context is used when the fragment is detached.
     */
    private fun getToolbarTitle(): String {
        return (context ?: MyApplication.appContext).resources.getString(
            if (notebookViewModel.operateType == 0) {
                R.string.note_move_to_folder
            } else {
                R.string.note_encrypt_to_folder
            }
        )
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initOnBackKeyListener() {
        // When the back key is released, the parent sheet is made cancelable again; returning
        // false leaves the key unconsumed, so normal back handling continues.
        setDialogOnKeyListener { dialogInterface, i, keyEvent ->
            if (i == KeyEvent.KEYCODE_BACK && keyEvent != null) {
                if (keyEvent.action == KeyEvent.ACTION_UP) {
                    val parentFragment = parentFragment
                    if (parentFragment is COUIBottomSheetDialogFragment) {
                        parentFragment.setCancelable(true)
                    }
                }
            }
            false
        }
        // A finished touch outside the panel dismisses it, and every outside touch event is
        // consumed.
        setOutSideViewOnTouchListener { _, motionEvent ->
            if (motionEvent.actionMasked == MotionEvent.ACTION_UP) {
                dismissPanel()
            }
            true
        }
        setPanelDragListener { false }
    }

    interface ChangeFolderListener {
        fun onFolderChanged(preFolder: FolderInfo?, newFolder: FolderInfo?)
    }

    /**
     * Also dismisses the hosting parent sheet, so the whole dialog closes and not only this panel.
     */
    override fun dismissPanel() {
        val parentFragment = parentFragment
        if (parentFragment is COUIBottomSheetDialogFragment) {
            parentFragment.dismiss()
        }
        super.dismissPanel()
    }

    /**
     * View models owned by this fragment are created without extras, so they don't receive the
     * fragment arguments through CreationExtras.
     */
    override val defaultViewModelCreationExtras: CreationExtras
        get() = CreationExtras.Empty

    @SuppressLint("InflateParams")
    override fun initView(view: View) {
        arguments?.let {
            // The current-folder argument is required; a missing one throws here. It is read
            // twice, so mOldFolder is a separate object from currentFolder.
            currentFolder = it.getParcelable(ARGUMENTS_CURRENT_FOLDER)!!
            mOldFolder = it.getParcelable(ARGUMENTS_CURRENT_FOLDER)!!
            mRequestCode = it.getInt(ARGUMENTS_REQUEST_CODE, -1)
            isMultiMode = it.getBoolean(ARGUMENTS_MULTI_MODE, false)
        }
        dragView.visibility = View.INVISIBLE
        // Inflated without a parent, then attached to contentView only if contentView is a
        // ViewGroup.
        val inflate = LayoutInflater.from(activity).inflate(R.layout.panel_folder_choose, null, false)
        chooseBinding = PanelFolderChooseBinding.bind(inflate)
        contentView.let {
            if (it is ViewGroup) {
                it.addView(chooseBinding?.root)
            }
        }
        toolbar?.apply {
            NoteLoggers.debug.d(TAG) { "toolbar mCurrentFolder=$currentFolder" }
            preFolder = currentFolder
            hideDragView()
            visibility = View.VISIBLE
            title = getToolbarTitle()
            setIsTitleCenterStyle(true)
            inflateMenu(R.menu.menu_first_panel_editable)
            // Save starts disabled; the adapter's isNoteBookSelected callback enables it once a
            // folder is selected.
            saveItem = menu?.findItem(R.id.menu_save)?.apply {
                isEnabled = false
            }
            findViewById<COUIActionMenuItemView?>(R.id.menu_cancel)?.let {
                it.setTextColor(COUIContextUtil.getAttrColor(context, R.attr.couiColorPrimaryTextOnPopup))
            }
            menu.findItem(R.id.menu_save).setOnMenuItemClickListener {
                NoteLoggers.debug.d(TAG, SaveClickLogger(this@ChooseFolderPanelFragment))
                save()
                true
            }
            menu.findItem(R.id.menu_cancel).setOnMenuItemClickListener {
                NoteLoggers.standard.e(TAG, "toolbar navigationIcon!")
                dismissPanel()
                true
            }
        }
        initOnBackKeyListener()
        // context!! requires the fragment to be attached at this point.
        mAdapter = FolderListAdapter(context!!, notebookViewModel.operateType).apply {
            setHasStableIds(true)
            initCallback(object : FolderListAdapter.Callback {
                // Taps on the special rows do nothing here; only selection changes affect the
                // panel.
                override fun onAllNotesLayoutClick() {}
                override fun onRecentlyDeleteClick() {}
                override fun onUncategorizedLayoutClick() {}
                override fun onEncryptedLayoutClick() {}

                override fun isNoteBookSelected(isSelected: Boolean) {
                    saveItem?.apply {
                        isEnabled = isSelected
                    }
                }
            })
        }
        // The parent must be a COUIBottomSheetDialogFragment, because this unchecked cast throws
        // otherwise. Its container view is kept for height measurement.
        val firstPanelContainer = ((parentFragment as COUIBottomSheetDialogFragment).dialog)?.window
            ?.findViewById<View>(R.id.first_panel_container)
        panelView = firstPanelContainer
        (parentFragment as? COUIBottomSheetDialogFragment)?.setHeight(
            resources.getDimensionPixelOffset(
                R.dimen.folder_panel_height
            )
        )
        chooseBinding?.apply {
            // The layout manager, decoration and adapter are installed only after the first layout
            // pass, once the panel width can be read.
            foldersRecyclerView.viewTreeObserver.addOnGlobalLayoutListener(
                FoldersGlobalLayoutListener(
                    this,
                    firstPanelContainer,
                    this@ChooseFolderPanelFragment
                )
            )
            foldersRecyclerView.addOnItemTouchListener(object : ItemClickHelper() {
                override fun onItemClick(adapter: RecyclerView.Adapter<*>?, itemView: View, position: Int) {
                    var isUncategorized = notebookViewModel.operateType == 0
                    val headerCount = mAdapter.headerCount
                    // With operateType 0, the first position after the headers opens the notebook
                    // edit panel instead of selecting a folder. A toast is shown when
                    // NoteBookEditPanelFragment forbids opening it.
                    if (position == headerCount && isUncategorized) {
                        if (NoteBookEditPanelFragment.forbiddenOpenEditFragment(activity)) {
                            Toast.makeText(context, R.string.toast_skin_cannot_use, Toast.LENGTH_SHORT).show()
                        } else {
                            replacePanelFragment(
                                NoteBookEditPanelFragment.newInstance(
                                    0,
                                    "", "", "",
                                    mRequestCode
                                )
                            )
                        }
                        return
                    }
                    // Converts the adapter position to a data index by skipping the headers and,
                    // with operateType 0, the extra first row. For example, with headerCount 1,
                    // position 3 gives 1 when operateType is 0 and 2 otherwise.
                    var splitPos = if (isUncategorized) (position - 1) - headerCount else position - headerCount
                    // Header rows are never selectable.
                    if (mAdapter.isHeaderView(position)) {
                        return
                    }
                    val item = mAdapter.getItem(splitPos)
                    // The uncategorized folder is initialized before choosing the fallback folder
                    uncategorizedFolder.value
                    // A position with no data falls back to the uncategorized folder for
                    // operateType 0 and to the encrypted folder otherwise.
                    val result = if (item == null) {
                        (if (isUncategorized) uncategorizedFolder else encryptedFolder).value
                    } else {
                        item.parseToFolderInfo(context, item)
                    }
                    // In single mode, tapping the already-selected folder (same guid, name and
                    // cover) changes nothing.
                    if (!isMultiMode) {
                        if (currentFolder?.let {
                                TextUtils.equals(result.guid, it.guid)
                                        && TextUtils.equals(result.name, it.name)
                                        && TextUtils.equals(result.cover, it.cover)
                            } == true) {
                            return
                        }
                    }
                    // The selection is only recorded here; nothing is reported until save() runs.
                    currentFolder = result
                    mAdapter.refreshCurrentFolder(result)
                }
            })
        }

        // Each emission refreshes the adapter from the view model's folderList. It keeps the
        // current selection and passes the all-notes and uncategorized counts as a pair; the
        // emitted value itself is only logged.
        notebookViewModel.folders.observe(viewLifecycleOwner) {
            val data = notebookViewModel.folderList

            mAdapter.refresh(
                data,
                currentFolder,
                Pair(notebookViewModel.allNotesCount, notebookViewModel.unCategoryNotesCount)
            )
            NoteLoggers.debug.d(TAG) { "folders observe = $it" }
        }
    }

    /**
     * If isCurrentFolder(preFolder) holds, the panel just closes without notifying anyone.
     * Otherwise the chosen currentFolder goes through changeFolder, which also closes the panel.
     */
    private fun save() {
        if (isCurrentFolder(preFolder)) {
            dismissPanel()
            return
        }
        currentFolder?.let { changeFolder(it) }
    }

    /**
     * Without a listener, a folder change is only logged.
     */
    fun setChangeFolderListener(changeFolderListener: ChangeFolderListener) {
        mChangeFolderListener = changeFolderListener
    }

    /**
     * Called from FoldersGlobalLayoutListener after layout, once panelView, dragView and toolbar
     * have measured heights.
     */
    fun updateRecyclerViewHeight() {
        val dragViewHeight = dragView.height
        val toolbarHeight = toolbar.height

        // sheetDialog 中 recycledView
        val recyclerViewHeight = resources.getDimensionPixelOffset(R.dimen.folder_list_recyclerview_height)
        panelHeight = panelView?.height ?: 0
        NoteLoggers.standard.d(
            TAG,
            "updateRecyclerViewHeight panelHeight=" + panelHeight +
                    ",recyclerViewHeight=" + recyclerViewHeight +
                    ",toolbarHeight= " + toolbarHeight +
                    ",dragViewHeight=" + dragViewHeight
        )
        // Space left for the list after the drag handle and toolbar. Example: with a recycler
        // dimension of 1000, a 900 panel, a 40 drag view and a 160 toolbar, this gives 700 and the
        // list shrinks to 700. A 1300 panel gives 1100; both values exceed 1000, so the list
        // height is not changed. A panel height of 0 gives a negative value, so again nothing
        // changes.
        val adjustHeight = panelHeight - dragViewHeight - toolbarHeight
        if (panelHeight in 1 until recyclerViewHeight || adjustHeight in 1 until recyclerViewHeight) {
            chooseBinding?.foldersRecyclerView?.layoutParams?.apply { height = adjustHeight }
            // Rebinds all items so they lay out against the new list height.
            mAdapter.notifyDataSetChanged()
            NoteLoggers.standard.d(TAG, "adjustHeight=$adjustHeight")
        }
    }

}
