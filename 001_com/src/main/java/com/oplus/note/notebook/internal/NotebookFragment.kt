/*
 * Shows the notebook folder list, with a normal mode and an edit mode in which rows can be checked
 * and then edited, encrypted or deleted from a bottom navigation bar. onCreateView builds the
 * toolbar, list, drag helper and navigation bar, and initObservers then watches the
 * activity-scoped view model's folder list. Each new list goes into the adapter, after which the
 * menu and title are refreshed. Most user actions reach itemManipulator through adapter callbacks.
 * Editor dialog state is written in onSaveInstanceState and replayed once in onResume, and a local
 * broadcast receiver, registered in onCreate and removed in onDestroy, patches edited folders into
 * the list while edit mode is on.
 */
package com.oplus.note.notebook.internal

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.map
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.COUILinearLayoutManager
import androidx.recyclerview.widget.COUIRecyclerView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.garberex.appcompat.bottomnavigation.COUINavigationView
import com.garberex.appcompat.toolbar.COUIToolbar
import com.oplus.note.baseres.R as BaseRes
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.edgeToEdge.EdgeToEdgeFragment
import com.oplus.note.notebook.R
import com.oplus.note.notebook.internal.util.DragItemTouchCallback
import com.oplus.note.notebook.internal.util.NotebookItemManipulator
import com.oplus.note.repo.note.entity.Folder
import com.oplus.note.repo.note.entity.FolderFactory
import com.support.listview.R as ListViewR
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference

class NotebookFragment : EdgeToEdgeFragment() {

    companion object {
        const val DEFAULT_POSITION = 0

        /**
         * Being in the companion, it can read the private editViewModel of the fragment passed in.
         */
        internal fun updateFoldersByDrag(
            notebookFragment: NotebookFragment,
            list: List<NotebookItem>
        ) {
            val editViewModel = notebookFragment.editViewModel
            // Items whose folder is null are dropped, so the list passed on can be shorter than
            // list while keeping the remaining order.
            val foldersByDrag = list.mapNotNull { it.folder }
            editViewModel.updateByDrag(foldersByDrag)
        }
    }

    /**
     * Takes this fragment as its reference; the private helpers at the end of the class forward to
     * it.
     */
    internal val itemManipulator = NotebookItemManipulator(this)
    /**
     * Renames the JVM getter so it does not clash with the public getViewModel() function; the
     * model is scoped to the activity through requireActivity(), so it outlives this fragment's
     * view.
     */
    @get:JvmName("viewModelLazy")
    private val viewModel: NotebookVM by viewModels({ requireActivity() })
    /**
     * Scoped to this fragment, unlike viewModel.
     */
    private val editViewModel: NotebookEditViewModel by viewModels()

    /**
     * Null before onCreateView and after onDestroyView; every use goes through a safe call, so
     * calls outside that window do nothing.
     */
    internal var adapter: FolderListAdapter? = null
    internal var recyclerView: RecyclerView? = null
    private var navigationView: COUINavigationView? = null
    internal var navigationContainer: View? = null
    private var toolbar: COUIToolbar? = null
    @JvmField
    internal var editorDialog: NotebookEditor? = null
    /**
     * Bundle from the latest onCreate or onViewCreated; onResume reads it once to restore the
     * editor dialog and then sets it to null.
     */
    private var savedState: Bundle? = null
    private var backPressCallback: NotebookBackPressedCallback? = null

    // Keeps the name and cover of an edited folder in sync while the list is in edit mode
    private val folderReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Intents without the folder extra are ignored.
            val folder = intent?.getParcelableExtra<Folder>("EXTRA_FOLDER") ?: return
            val adapter = adapter
            // Without an adapter or outside edit mode the update is dropped.
            if (!(adapter != null && adapter.editMode)) return
            // Matches by guid, so only the first row with that guid is patched.
            val index = adapter.items.indexOfFirst { it.folder?.guid == folder.guid }
            if (index != -1) {
                val item = adapter.items[index].folder
                // Changes the folder object held by the row in place, copying only the name and
                // the pure cover.
                item?.name = folder.name
                item?.extra?.pureCover = folder.extra.pureCover
            }
            // Rebinds the whole list even when no row matched.
            adapter.notifyDataSetChanged()
        }
    }

    fun getViewModel(): NotebookVM = viewModel

    /**
     * In edit mode a back press only leaves edit mode; a second one closes the screen.
     */
    fun handleBackPressed() {
        if (!isAdded || isDetached || isRemoving) {
            NoteLoggers.untitledLogger
                .log(Log.WARN, "NotebookFragment", "onBackPressed skipped: Fragment note in valid state")
            return
        }
        if (adapter?.editMode == true) {
            toggleSelectionMode()
        } else {
            exitFragment()
        }
    }

    /**
     * Only checked rows count. When toolBarEnable is true each item also needs add to be true, and
     * when it is false add is ignored.
     */
    fun updateNavigationMenu(toolBarEnable: Boolean, add: Boolean) {
        val editMode = adapter?.editMode == true
        navigationContainer?.visibility = if (editMode) View.VISIBLE else View.GONE
        val items = adapter?.items?.filter { it.checked } ?: emptyList()
        // True only when exactly one row is checked and it is not a summary, collection, quick
        // note or recently deleted folder; one ordinary folder gives true, two checked rows give
        // false.
        val canNotEncrypt = items.size == 1 &&
                items.firstOrNull {
                    FolderFactory.isSummaryFolder(it.folder) ||
                            (FolderFactory.isCollectionFolder(it.folder)
                                    || FolderFactory.isQuickNoteFolder(it.folder)
                                    || FolderFactory.isRecentDeleteFolder(it.folder))
                } == null
        val checkedEncrypt = items.isNotEmpty()
        // all() on an empty list is true, so this is true with nothing checked; the title choice
        // below also tests checkedEncrypt for that reason.
        val isAllEncrypt = items.all { it.encrypted }
        // True when at least one row is checked and none is the recently deleted folder; this
        // gates delete.
        val isAllEncrypt2 = items.isNotEmpty() && items.firstOrNull {
            FolderFactory.isRecentDeleteFolder(it.folder)
        } == null
        navigationView?.let {
            val menu = it.menu
            if (menu != null) {
                val size = menu.size()
                var index = 0
                while (true) {
                    if (index >= size) {
                        break
                    }
                    val item = menu.getItem(index)
                    when (item.itemId) {
                        R.id.notebook_navi_edit -> {
                            if (toolBarEnable) {
                                item.isEnabled = canNotEncrypt && add
                            } else {
                                item.isEnabled = canNotEncrypt
                            }
                        }
                        R.id.notebook_navi_encrypt -> {
                            if (toolBarEnable) {
                                item.isEnabled = checkedEncrypt && add
                            } else {
                                item.isEnabled = checkedEncrypt
                            }
                            // Two checked encrypted rows show the unencrypt title and icon; one
                            // encrypted plus one plain row, or nothing checked, shows the encrypt
                            // ones.
                            if (!isAllEncrypt || !checkedEncrypt) {
                                item.setTitle(BaseRes.string.set_encrypted_to_folder)
                                item.setIcon(BaseRes.drawable.note_ic_encrypt)
                            } else {
                                item.setTitle(BaseRes.string.set_unencrypted_to_folder)
                                item.setIcon(BaseRes.drawable.note_ic_decrypt)
                            }
                        }
                        R.id.notebook_navi_delete -> {
                            if (toolBarEnable) {
                                item.isEnabled = isAllEncrypt2 && add
                            } else {
                                item.isEnabled = isAllEncrypt2
                            }
                        }
                    }
                    index++
                }
            }
        }
    }

    fun updateToolbarTitle() {
        val editMode = adapter?.editMode == true
        toolbar?.setIsTitleCenterStyle(editMode)
        // The menu is cleared first so that inflating does not add the edit menu on top of the
        // main one.
        toolbar?.clearMenu()
        toolbar?.inflateMenu(
            if (editMode) {
                R.menu.notebook_menu_main_edit
            } else {
                R.menu.notebook_menu_main
            }
        )
        if (editMode) {
            // Edit mode drops the cancel icon; the else branch puts it back.
            toolbar?.navigationIcon = null
            // Counts rows whose folder fails isUnEncryptFolder, and rows without a folder are not
            // counted; with 5 rows, one passing isUnEncryptFolder and 2 checked, totalNum is 4 and
            // the title shows 2.
            val totalNum = adapter?.items?.count {
                it.folder?.let { folder ->
                    !FolderFactory.isUnEncryptFolder(folder)
                } == true
            } ?: 0
            val selectedNum = adapter?.items?.count { it.checked } ?: 0
            // Tested first, so zero selected wins even when totalNum is also 0.
            if (selectedNum == 0) {
                toolbar?.setTitle(BaseRes.string.memo_select_note)
            } else if (selectedNum == totalNum) {
                toolbar?.setTitle(BaseRes.string.memo_note_select_all)
            } else {
                toolbar?.title =
                    getString(BaseRes.string.memo_note_select_num, selectedNum.toString())
            }
        } else {
            toolbar?.setNavigationIcon(com.support.snackbar.R.drawable.coui_menu_ic_cancel)
            toolbar?.setTitle(BaseRes.string.note_notebook)
        }
    }

    /**
     * Entering edit mode clears every check so selection starts empty; leaving it keeps the flags
     * but hides them.
     */
    internal fun toggleSelectionMode() {
        adapter?.let {
            it.editMode = !it.editMode
            if (it.editMode) {
                it.items.forEach { item -> item.checked = false }
            }
            it.notifyDataSetChanged()
        }
        // With toolBarEnable false, enabling depends only on the current selection.
        updateNavigationMenu(false, false)
        updateToolbarTitle()
    }

    fun exitFragment() {
        if (!isAdded && isDetached && isRemoving) {

            NoteLoggers.untitledLogger
                .log(Log.WARN, "NotebookFragment", "triggerCancel skipped: Fragment note in valid state")

            return
        }
        // parentFragmentManager throws IllegalStateException when the fragment has no manager;
        // that case is logged instead of crashing.
        try {
            parentFragmentManager.popBackStack()
        } catch (e: IllegalStateException) {
            NoteLoggers.untitledLogger
                .error("NotebookFragment", "triggerCancel failed: Fragment not associated with manager.")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedState = savedInstanceState
        editorDialog = NotebookEditor(requireActivity())
        // Local broadcasts stay inside the app process; only intents with this action arrive, and
        // onDestroy removes the same receiver.
        context?.let {
            LocalBroadcastManager.getInstance(it)
                .registerReceiver(
                    folderReceiver,
                    IntentFilter("com.oplus.note.notebook.ACTION_EDITING_FOLDER_UPDATE")
                )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val inflate = inflater.inflate(R.layout.notebook_fragment_note_book, container, false)
        val resources = resources
        // The insets listener gets an extra bottom amount equal to the list bottom padding plus
        // the navigation item height.
        ViewCompat.setOnApplyWindowInsetsListener(
            inflate,
            com.oplus.note.edgeToEdge.InsetsListener(
                InsetsListener(
                    inflate, this,
                    resources.getDimensionPixelSize(ListViewR.dimen.coui_list_to_ex_bottom_padding) +
                            resources
                                .getDimensionPixelSize(
                                    com.support.bottomnavigation.R.dimen.coui_tool_navigation_item_height
                                )
                )
            )
        )
        this.toolbar = inflate.findViewById(R.id.toolbar)
        toolbar?.setNavigationIcon(com.support.snackbar.R.drawable.coui_menu_ic_cancel)
        toolbar?.setNavigationOnClickListener {
            exitFragment()
        }
        toolbar?.setTitle(BaseRes.string.note_notebook)
        toolbar?.inflateMenu(R.menu.notebook_menu_main)
        // Toolbar menu clicks are consumed and do nothing here.
        toolbar?.setOnMenuItemClickListener { true }
        this.recyclerView = inflate.findViewById(R.id.notebook_list)
        recyclerView?.layoutManager = COUILinearLayoutManager(context)
        // Each callback forwards to a private method of this fragment, which in turn forwards to
        // itemManipulator.
        this.adapter = FolderListAdapter(
            inflate.context,
            { item, navigate ->
                handleItemClick(item, navigate)
            },
            {
                canDragEnable()
            },
            {
                addFolderByDrag()
            },
            {
                updateToolBarItem()
            },
            {
                updateFolderItem(it)
            },
            {
                intentAllNotesPage()
            },
        )
        recyclerView?.adapter = this.adapter
        recyclerView?.addItemDecoration(COUIRecyclerView.COUIRecyclerViewItemDecoration(context))
        // The helper is stored on the adapter as well as attached to the list.
        val helper = ItemTouchHelper(DragItemTouchCallback(adapter))
        helper.attachToRecyclerView(recyclerView)
        adapter?.itemTouchHelper = helper
        navigationContainer = inflate.findViewById(R.id.notebook_navi_container)
        navigationView = inflate.findViewById(R.id.notebook_navi)
        // Returns true for the three known items and false for any other id.
        navigationView?.setOnItemSelectedListener {
            when (it.itemId) {
                R.id.notebook_navi_edit -> {
                    editFolder()
                    true
                }

                R.id.notebook_navi_encrypt -> {
                    encryptFolder()
                    true
                }

                R.id.notebook_navi_delete -> {
                    deleteFolder()
                    true
                }

                else -> false
            }
        }
        return inflate
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        savedState = savedInstanceState
        // Recreates the editor only when onDestroyView cleared it while the fragment itself
        // survived.
        editorDialog = editorDialog ?: NotebookEditor(requireActivity())
        // Bound to viewLifecycleOwner, so the callback is removed with the view and a fresh one is
        // added for each new view.
        NotebookBackPressedCallback(this).apply {
            activity?.onBackPressedDispatcher?.addCallback(
                viewLifecycleOwner,
                this
            )
        }.let {
            backPressCallback = it
        }
        // Needs viewLifecycleOwner, so it must run after the view exists.
        initObservers()
    }

    override fun onResume() {
        super.onResume()
        // Enabled only while resumed; onPause disables it so a paused fragment does not take back
        // presses.
        backPressCallback?.isEnabled = true
        editorDialog?.let { editor ->
            val activity = context as? FragmentActivity ?: return
            val savedState = savedState ?: return
            if (!savedState.getBoolean("notebook_editor_dialog_showing")) {
                return
            }
            // The flag is cleared so a later onResume does not restore the dialog again.
            savedState.putBoolean("notebook_editor_dialog_showing", false)
            NoteLoggers.untitledLogger
                .log(Log.DEBUG, "NotebookEditor", "restoreIfNeeded:savedInstanceState = $savedState")
            editor.dialog?.dismiss()
            val savedFolderGuid = savedState.getString("notebook_editor_folder_guid")
            // Defaults to 0 because onSaveInstanceState omits the key when pendingIndex is null.
            val savedFromIndex = savedState.getInt("notebook_editor_from", 0)
            val savedInputText = savedState.getString("notebook_editor_input_text")
            val savedSelectedCoverId = savedState.getString("notebook_editor_selected_cover")
            val weakReference = WeakReference(activity)

            // Runs in the activity's lifecycle scope, so it is tied to the activity, not to this
            // fragment's view.
            activity.lifecycleScope.launch {
                editor.restoreIfNeeded(
                    activity,
                    weakReference,
                    savedFolderGuid,
                    savedFromIndex,
                    savedInputText,
                    savedSelectedCoverId
                )
            }
            // The values were already read into locals, so dropping the bundle does not affect the
            // launched restore.
            this.savedState = null
        }
    }

    override fun onPause() {
        super.onPause()
        backPressCallback?.isEnabled = false
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Both stay null until the next onCreateView and onViewCreated.
        editorDialog = null
        adapter = null
    }

    override fun onDestroy() {
        super.onDestroy()
        context?.let {
            LocalBroadcastManager.getInstance(it).unregisterReceiver(folderReceiver)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Keys are written only while the dialog is showing, and onResume reads back the same
        // keys.
        editorDialog?.let { editor ->
            if (editor.dialog?.isShowing == true) {
                outState.putBoolean("notebook_editor_dialog_showing", true)
                outState.putString("notebook_editor_folder_guid", editor.folder?.guid)
                editor.pendingIndex?.let {
                    // Stored through toInt(); when pendingIndex is null the key is left out.
                    outState.putInt("notebook_editor_from", it.toInt())
                }
                outState.putString(
                    "notebook_editor_input_text",
                    editor.inputView?.editText?.text?.toString()
                )
                outState.putString(
                    "notebook_editor_selected_cover",
                    editor.coverItems.firstOrNull { it.select }?.id
                )
            }
            NoteLoggers.untitledLogger
                .log(Log.DEBUG, "NotebookEditor", "saveState:outState = $outState")
        }
    }

    private fun initObservers() {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "NotebookFragment", "initObservers")
        val context = context
        // context is read once here; if it was null, every list maps to null and the observer
        // closes the screen.
        viewModel.folders
            .map { list ->
                if (context == null) {
                    null
                } else {
                    FolderTransformer(viewModel).invoke(list)
                }
            }
            .observe(viewLifecycleOwner) { folderList ->
                if (!isAdded || isDetached || isRemoving) {
                    NoteLoggers.untitledLogger
                        .log(Log.WARN, "NotebookFragment", "onDataLoaded skipped: Fragment note in valid state")
                } else if (folderList == null) {
                    exitFragment()
                } else {
                    val list = folderList
                    val em = adapter?.editMode
                    val currentItems = adapter?.items
                    // The checked count is taken before setItems so it can be compared with the
                    // count after the update.
                    var checkCount = 0
                    if (currentItems != null) {
                        checkCount = currentItems.count { it.checked }
                    }
                    adapter?.setItems(list, false)
                    // While edit mode is on, this passes toolBarEnable true with add false, so all
                    // three navigation items end up disabled after a data update.
                    updateNavigationMenu(em == true, false)
                    updateToolbarTitle()
                    val newCheckCount = adapter?.items?.count { it.checked } ?: 0
                    // Scrolls to the top unless edit mode is on and the checked count did not
                    // change; 3 checked before and 3 after keeps the position, while 3 then 2
                    // scrolls.
                    if ((em != true) || (newCheckCount != checkCount)) {
                        recyclerView?.scrollToPosition(0)
                    }
                }
            }
    }

    /**
     * Like the helpers below, this just forwards to itemManipulator and is called from the adapter
     * or navigation callbacks.
     */
    private fun canDragEnable(): Boolean {
        return itemManipulator.canDragEnable()
    }

    private fun addFolderByDrag() {
        itemManipulator.addFolderByDrag()
    }

    private fun editFolder() {
        // The resulting item list goes to updateFoldersByDrag, which passes its folders to
        // editViewModel.updateByDrag.
        itemManipulator.editFolder() { list ->
            updateFoldersByDrag(this, list)
        }
    }

    private fun encryptFolder() {
        itemManipulator.encryptFolder()
    }

    private fun deleteFolder() {
        itemManipulator.deleteFolder()
    }

    private fun updateFolderItem(items: List<NotebookItem>) {
        itemManipulator.updateFolderItem(items)
    }

    private fun updateToolBarItem() {
        itemManipulator.updateToolBarItem()
    }

    private fun intentAllNotesPage() {
        itemManipulator.intentAllNotesPage()
    }

    /**
     * navigate is the adapter's own action, handed to itemManipulator to run as it decides.
     */
    private fun handleItemClick(item: NotebookItem?, navigate: () -> Unit) {
        itemManipulator.handleItemClick(item, navigate)
    }
}
