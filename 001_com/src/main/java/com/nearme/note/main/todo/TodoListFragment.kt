package com.nearme.note.main.todo

import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.COUILinearLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.garberex.appcompat.bottomnavigation.COUINavigationView
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.nearme.note.activity.list.TodoAdapter
import com.nearme.note.activity.list.TodoItemAnimator
import com.nearme.note.activity.list.TodoItemTouchHelperCallBack
import com.nearme.note.activity.list.entity.ToDoItem
import com.nearme.note.appwidget.todowidget.TodoSettingViewModel
import com.nearme.note.main.ActivitySharedViewModel
import com.nearme.note.main.BaseFragment
import com.nearme.note.view.DialogUseMode
import com.nearme.note.view.TodoModalDialog
import com.nearme.note.viewmodel.ToDoViewModel
import com.nearme.note.viewmodel.TodoSharedViewModel
import com.ixlalor.note.R
import com.oplus.note.databinding.TodoListBinding
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.view.EmptyContentView

/**
 * The to-do list shown in the end pane of the two-pane layout (MainActivity's
 * main_end_container_todo, tag "TodoListFragment"): the list, its tool bar menu, the edit-mode
 * delete bar and the empty page. The start pane's to-do tab (TodoFragment) scrolls it to the top.
 */
class TodoListFragment : BaseFragment() {

    companion object {
        private const val TAG = "TodoListFragment"
        /**
         * The list's first two items are header rows, not to-dos, so counts compare against this.
         * For example, 3 items means one to-do and 2 items means none.
         */
        private const val HEADER_COUNT = 2

        @JvmStatic
        fun newInstance(): TodoListFragment = TodoListFragment()

        /** Owner of the view models this pane shares with the rest of the activity. */
        @JvmStatic
        fun noteListViewModelOwner(fragment: TodoListFragment): ViewModelStoreOwner = fragment.requireActivity()

        @JvmStatic
        fun getTodoListAdapter(fragment: TodoListFragment): TodoAdapter =
            TodoAdapter(fragment.viewLifecycleOwner, fragment.todoListViewModel)

        /** The list's item animator. */
        @JvmStatic
        fun createLazyValue(fragment: TodoListFragment): TodoItemAnimator = TodoItemAnimator()

        /** The list's layout manager. */
        @JvmStatic
        fun provideLazyValue(fragment: TodoListFragment): COUILinearLayoutManager =
            COUILinearLayoutManager(fragment.requireContext())

        /** Drag sorting of the list's rows. */
        @JvmStatic
        fun initLazyValue(fragment: TodoListFragment): ItemTouchHelper =
            ItemTouchHelper(TodoItemTouchHelperCallBack(fragment.adapter))

        /** The view that holds the list content. */
        @JvmStatic
        fun rvContentLambda(fragment: TodoListFragment): RecyclerView? = fragment.binding?.todoList

        /** The view model that saves the list's to-dos (and so starts their sync). */
        @JvmStatic
        fun getSaveAndSync(fragment: TodoListFragment): ToDoViewModel = fragment.todoViewModel

        @JvmStatic
        fun onTodoListChanged(fragment: TodoListFragment, list: List<*>) {
            val items = list.filterIsInstance<ToDoItem>()
            fragment.adapter.setData(items, true, fragment.sharedViewModel.currentTodoType, false)
            fragment.loadDataFinished = true
            fragment.updateTodoDeleteMenuState(items.any { it.isSelected })
            fragment.resetMainEmptyPage()
            handleCount(fragment, items.count { it.isSelected && it.itemType == 1 })
        }

        /** Selection mode of the list's view model, handed to the activity. */
        @JvmStatic
        fun onSelectionChanged(fragment: TodoListFragment, selectionMode: Boolean?): Any {
            // The value is written only when it differs, and a null selectionMode is written as
            // false. Without the check, this observer and onEditModeChanged would keep setting
            // each other.
            if (fragment.sharedViewModel.todoSelectionMode.value != selectionMode) {
                fragment.sharedViewModel.todoSelectionMode.value = selectionMode == true
            }
            return Unit
        }

        /** The activity's to-do edit mode: the adapter, the delete bar and the tool bar follow it. */
        @JvmStatic
        fun onEditModeChanged(fragment: TodoListFragment, editMode: Boolean?): Any {
            // A null edit mode counts as not editing.
            val isEdit = editMode == true
            if (fragment.todoListViewModel.mSelectionMode.value != isEdit) {
                fragment.todoListViewModel.mSelectionMode.value = isEdit
            }
            // The delete bar is inflated from its stub on the first call only; later calls return
            // at once.
            fragment.initToolNavigationMenu()
            if (isEdit) {
                fragment.adapter.enterSelectionMode()
                fragment.toolNavigationView?.apply {
                    // The menu is cleared before inflating so that entering edit mode again does
                    // not add the items twice.
                    menu.clear()
                    inflateMenu(R.menu.navi_menu_todo)
                    visibility = View.VISIBLE
                }
            } else {
                fragment.adapter.exitSelectionMode()
                fragment.toolNavigationView?.visibility = View.GONE
            }
            // The tool bar items and the select-all title are set again for the new mode.
            fragment.correctToolbarMenu()
            return Unit
        }

        @JvmStatic
        fun onSyncStateChanged(fragment: TodoListFragment, syncEnable: Boolean?): Any {
            // A null state counts as sync off. The empty page is redone because sync decides
            // between the pull-recovery state and the no-to-do state.
            fragment.syncEnable = syncEnable == true
            fragment.resetMainEmptyPage()
            return Unit
        }

        /** Hide-finished setting: the tool bar item's title follows it. */
        @JvmStatic
        fun onFlagObserved(fragment: TodoListFragment, hideFinished: Boolean?): Any {
            // The title names what a tap will do: while finished to-dos are hidden, it offers to
            // show them.
            fragment.binding?.toolbarTodo?.menu?.findItem(R.id.toggle_finished_todo)?.setTitle(
                if (hideFinished == true) R.string.show_finished_todo else R.string.hide_finished_todo
            )
            return Unit
        }

        /** The pane shows only while the to-do tab is the current one. */
        @JvmStatic
        fun `initVisibilityObserver$lambda$2`(fragment: TodoListFragment, visible: Boolean?) {
            // Only an explicit false hides the pane; null leaves it visible.
            fragment.binding?.root?.visibility = if (visible == false) View.GONE else View.VISIBLE
        }

        @JvmStatic
        fun updateSatelliteHelperIconVisibleStatus(fragment: TodoListFragment, visible: Boolean) {
            // The settings item stays hidden in edit mode even when visible is true.
            fragment.binding?.toolbarTodo?.menu?.findItem(R.id.jump_setting)?.isVisible = visible && !fragment.isEditMode()
        }

        @JvmStatic
        fun onTextChanged(fragment: TodoListFragment, text: String) {
            fragment.binding?.toolbarTodo?.title = text
        }

        /** Tool bar title in edit mode, from the count of selected to-dos. */
        @JvmStatic
        fun handleCount(fragment: TodoListFragment, count: Int?) {
            // Nothing happens outside edit mode or once the fragment is detached, since getString
            // needs an attached fragment.
            if (!fragment.isEditMode() || !fragment.isAdded) return
            val selected = count ?: 0
            // A count of 0 gives the prompt to select, all selected gives the all-selected title,
            // and otherwise the number is shown. For example, 3 selected of 5 gives
            // memo_note_select_num with "3".
            fragment.binding?.toolbarTodo?.title = when {
                selected == 0 -> fragment.getString(R.string.memo_select_note)
                fragment.todoListViewModel.isAllToDosSelected() -> fragment.getString(R.string.memo_note_select_all)
                else -> fragment.getString(R.string.memo_note_select_num, selected.toString())
            }
        }

        @JvmStatic
        fun handleNavigationItem(fragment: TodoListFragment, item: MenuItem): Boolean {
            // Only the delete item acts. The selected to-dos come back through
            // mDeleteSelectedToDos, whose observer deletes them.
            if (item.itemId == R.id.todo_delete) {
                fragment.todoListViewModel.pendingDeleteSelectedToDos()
            }
            // True is returned for every item, so the bar treats every tap as handled.
            return true
        }

        /** Edit-mode tool bar items: cancel and select all. */
        @JvmStatic
        fun onMenuItemClicked(fragment: TodoListFragment, item: MenuItem): Boolean {
            val viewModel = fragment.todoListViewModel
            // Unknown ids return false so that the tool bar can pass the item on.
            when (item.itemId) {
                R.id.cancel -> {
                    viewModel.isDeletingOrHiding = false
                    viewModel.setSelectionMode(false, false)
                }
                R.id.select_all -> viewModel.selectAll(!viewModel.isAllToDosSelected())
                else -> return false
            }
            return true
        }

        /** Tool bar items: edit, show or hide the finished to-dos, then the edit-mode items. */
        @JvmStatic
        fun onTodoMenuItemClick(fragment: TodoListFragment, item: MenuItem): Boolean {
            val viewModel = fragment.todoListViewModel
            when (item.itemId) {
                R.id.edit_todo -> {
                    viewModel.isDeletingOrHiding = false
                    viewModel.setSelectionMode(true, false)
                }
                R.id.toggle_finished_todo -> {
                    // The new value is the opposite of the current one, and null counts as not
                    // hidden, so the first tap hides finished to-dos. The setting is saved and
                    // also set on the LiveData, which updates the item's title through
                    // onFlagObserved.
                    val hide = viewModel.mHideFinishedTodo.value != true
                    viewModel.isDeletingOrHiding = true
                    TodoSettingViewModel.changeHideFinishedTodoApp(hide)
                    viewModel.mHideFinishedTodo.value = hide
                }
                else -> return onMenuItemClicked(fragment, item)
            }
            return true
        }

        /** The delete bar keeps clear of the navigation bar. */
        @JvmStatic
        fun onApplyWindowInsets(fragment: TodoListFragment, view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
            // The bottom inset of the system bars becomes the delete bar's bottom padding. The
            // insets are returned unchanged so that other views still get them.
            val bottom = insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom
            fragment.toolNavigationView?.let { it.setPadding(it.paddingLeft, it.paddingTop, it.paddingRight, bottom) }
            return insets
        }

        @JvmStatic
        fun onModalDialogDismiss(dialog: TodoModalDialog?, fragment: TodoListFragment, dialogInterface: DialogInterface?) {
            dialog?.clearListenerAndDestroy()
            // The field is cleared only while it still points at this dialog, so a newer dialog is
            // not lost.
            if (fragment.todoModalDialog === dialog) {
                fragment.todoModalDialog = null
            }
            fragment.resetMainEmptyPage()
        }

        /** Result of the permission check before a to-do is added: on success the add dialog opens. */
        @JvmStatic
        fun applyFlagResult(flag: Boolean, fragment: TodoListFragment, granted: Boolean?) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "applyFlagResult flag=$flag granted=$granted")
            // The dialog opens only when both flag and granted are true; a null grant counts as
            // denied.
            if (granted == true && flag) {
                fragment.showTodoModalDialog()
            } else {
                fragment.resetMainEmptyPage()
            }
        }
    }

    /**
     * This model is scoped to the activity through noteListViewModelOwner, so it is shared with
     * the other panes; the two below belong to this fragment.
     */
    private val sharedViewModel: ActivitySharedViewModel by viewModels({ noteListViewModelOwner(this) })
    private val todoListViewModel: TodoSharedViewModel by viewModels()
    private val todoViewModel: ToDoViewModel by viewModels()
    /**
     * Set in onViewCreated. Companion functions that read adapter must not run before that.
     */
    private lateinit var adapter: TodoAdapter
    private val itemAnimator: TodoItemAnimator by lazy { createLazyValue(this) }
    private lateinit var layoutManager: COUILinearLayoutManager
    private lateinit var itemTouchHelper: ItemTouchHelper

    var binding: TodoListBinding? = null
    var toolNavigationView: COUINavigationView? = null
    private var emptyContentPage: EmptyContentView? = null
    private var todoModalDialog: TodoModalDialog? = null
    /**
     * Stays false until the first list arrives, which keeps the empty page hidden while loading.
     */
    private var loadDataFinished = false
    private var syncEnable = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_todo_list, container, false)
        binding = TodoListBinding(view, null)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both models are attached before any observer is registered, so the first values already
        // see them.
        todoListViewModel.attachActivitySharedViewModel(sharedViewModel)
        todoListViewModel.attachToDoViewModel(todoViewModel)
        binding?.toolbarTodo?.apply {
            inflateMenu(R.menu.menu_todo_list)
            setOnMenuItemClickListener { onTodoMenuItemClick(this@TodoListFragment, it) }
        }
        adapter = getTodoListAdapter(this)
        layoutManager = provideLazyValue(this)
        itemTouchHelper = initLazyValue(this)
        binding?.todoList?.let { list ->
            list.layoutManager = layoutManager
            list.itemAnimator = itemAnimator
            list.adapter = adapter
            adapter.setmRecyclerView(list)
            itemTouchHelper.attachToRecyclerView(list)
        }
        // The empty page stub is inflated once for each view. If the cast fails, the field is null
        // and display calls are skipped.
        emptyContentPage = binding?.emptyContentStub?.viewStub?.inflate() as? EmptyContentView
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets -> onApplyWindowInsets(this, v, insets) }
        // All observers use viewLifecycleOwner, so they stop when the view is destroyed and are
        // registered again with the next view.
        todoListViewModel.getToDoItems().observe(viewLifecycleOwner) { onTodoListChanged(this, it) }
        todoListViewModel.mSelectionMode.observe(viewLifecycleOwner) { onSelectionChanged(this, it) }
        todoListViewModel.mSyncEnable.observe(viewLifecycleOwner) { onSyncStateChanged(this, it) }
        todoListViewModel.mHideFinishedTodo.observe(viewLifecycleOwner) { onFlagObserved(this, it) }
        todoListViewModel.mDeleteSelectedToDos.observe(viewLifecycleOwner) {
            todoListViewModel.isDeletingOrHiding = true
            todoViewModel.deleteAll(it, null)
        }
        sharedViewModel.todoSelectionMode.observe(viewLifecycleOwner) { onEditModeChanged(this, it) }
    }

    /** Called by MainActivity when the to-do tab becomes the current one. */
    fun onFragmentSelected() {
        // Returns when not attached, since both steps read the view and its resources.
        if (!isAdded) return
        correctToolbarMenu()
        resetMainEmptyPage()
    }

    override fun backToTop() {
        scrollToPosition(0)
    }

    fun scrollToPosition(position: Int) {
        // Posted to the list, so the scroll runs after the work already queued on it.
        binding?.todoList?.post(`TodoListFragment$scrollToPosition$1`(this, position))
    }

    fun showTodoModalDialog() {
        val activity = activity ?: return
        // An open dialog is not replaced, which prevents two add dialogs at once.
        if (todoModalDialog?.isShowing == true) return
        todoListViewModel.showTodoEditDialog = true
        val color = COUIContextUtil.getAttrColor(activity, R.attr.couiColorPrimary)
        // The view model and lifecycle owner are set before show so that the dialog has them from
        // the first frame.
        todoModalDialog = TodoModalDialog(activity, R.style.ToDoDialogStyle, DialogUseMode.NOTE_INSIDE, color).also {
            it.mViewModel = todoListViewModel
            it.mLifecycleOwner = this
            it.setOnDismissListener(TodoListDismissListener(this, it))
            it.show()
        }
    }

    /** The empty page shows when the list holds no to-do beyond its two header rows. */
    fun resetMainEmptyPage() {
        if (!isAdded || binding == null) return
        val items = todoListViewModel.getToDoItems().value
        // Example: a list of 2 items (headers only) or no list yet gives hasTodo false.
        val hasTodo = items != null && items.size > HEADER_COUNT
        val state = when {
            // The order matters: while loading or with to-dos the page is hidden. Otherwise sync
            // on selects the pull-recovery state and sync off selects no content.
            !loadDataFinished || hasTodo -> EmptyContentView.State.STATE_HIDE
            syncEnable -> EmptyContentView.State.PULL_RECOVERY_TODO
            else -> EmptyContentView.State.NO_TODO_CONTENT
        }
        emptyContentPage?.display(state, false)
    }

    private fun isEditMode(): Boolean = sharedViewModel.todoSelectionMode.value == true

    private fun initToolNavigationMenu() {
        // The delete bar is created at most once for each view, and only while attached.
        if (toolNavigationView != null || !isAdded) return
        toolNavigationView = (binding?.todoListEditMenuStub?.viewStub?.inflate() as? COUINavigationView)?.also {
            it.setOnItemSelectedListener { item -> handleNavigationItem(this, item) }
            it.addOnLayoutChangeListener(NavigationLayoutChangeListener(this))
        }
    }

    private fun updateTodoDeleteMenuState(enable: Boolean) {
        toolNavigationView?.menu?.findItem(R.id.todo_delete)?.isEnabled = enable
    }

    private fun correctToolbarMenu() {
        val menu = binding?.toolbarTodo?.menu ?: return
        val isEditMode = isEditMode()
        val hasTodo = (todoListViewModel.getToDoItems().value?.size ?: 0) > HEADER_COUNT
        menu.findItem(R.id.cancel)?.isVisible = isEditMode
        menu.findItem(R.id.select_all)?.apply {
            isVisible = isEditMode
            setTitle(if (todoListViewModel.isAllToDosSelected()) R.string.deselect_all else R.string.select_all)
        }
        menu.findItem(R.id.edit_todo)?.isVisible = !isEditMode && hasTodo
        // Show/hide finished stays available with no visible to-do when hidden finished to-dos
        // exist.
        menu.findItem(R.id.toggle_finished_todo)?.isVisible = !isEditMode && (hasTodo || todoListViewModel.hasFinishedTodos())
        menu.findItem(R.id.jump_setting)?.isVisible = !isEditMode
        // The toggle's title is set again from the current hide-finished value.
        onFlagObserved(this, todoListViewModel.mHideFinishedTodo.value)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The dialog is dismissed before the view references are dropped, so it does not outlive
        // the view.
        todoModalDialog?.dismiss()
        toolNavigationView = null
        emptyContentPage = null
        binding = null
    }
}

/**
 * Posted by [TodoListFragment.scrollToPosition]: scrolls the list, and once more after the next
 * layout (the data may not be laid out yet).
 */
class `TodoListFragment$scrollToPosition$1`(
    private val fragment: TodoListFragment,
    @JvmField val position: Int
) : Runnable {
    override fun run() {
        `run$lambda$0`(fragment, this)
    }

    companion object {
        @JvmStatic
        fun `run$lambda$0`(fragment: TodoListFragment, runnable: `TodoListFragment$scrollToPosition$1`) {
            // The view may be gone by the time the runnable runs; then nothing happens.
            val list = fragment.binding?.todoList ?: return
            list.scrollToPosition(runnable.position)
            // The listener repeats the scroll for the same position after the next layout.
            list.viewTreeObserver.addOnGlobalLayoutListener(ScrollToPositionListener(fragment, runnable.position))
        }
    }
}
