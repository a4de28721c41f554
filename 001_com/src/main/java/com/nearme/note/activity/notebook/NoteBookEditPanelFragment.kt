/*
 * Bottom-sheet panel that either creates a notebook or edits an existing one's name and cover; an
 * empty initial name means create mode, anything else means edit mode. Arguments from newInstance
 * fill the initial fields in initBundleData, and onActivityCreated then inflates the layout and
 * builds the toolbar, the outside-touch, back and drag handlers and the horizontal cover list, and
 * restores the cover and typed name. Saving trims the name, checks for duplicates on the disk IO
 * executor and writes through FolderUtil. It then, on the main thread, updates the list's current
 * folder, broadcasts the change and closes the panel. mCoverRes carries the chosen cover between
 * CoverSelectListener, saved state and the save path, while isProcessing blocks repeated saves
 * until a duplicate or a failed write unlocks it.
 */
package com.nearme.note.activity.notebook

import android.annotation.SuppressLint
import android.app.Activity
import android.content.res.Configuration
import android.os.Bundle
import android.text.Editable
import android.text.TextPaint
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.recyclerview.widget.LinearLayoutManager
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.garberex.appcompat.panel.COUIBottomSheetDialog
import com.garberex.appcompat.panel.COUIBottomSheetDialogFragment
import com.garberex.appcompat.panel.COUIPanelFragment
import com.nearme.note.MyApplication
import com.nearme.note.db.AppDatabase
import com.nearme.note.db.FolderUtil
import com.nearme.note.db.NotesProvider
import com.nearme.note.main.UIConfigMonitor
import com.nearme.note.main.note.NoteListViewModel
import com.nearme.note.util.AppExecutors
import com.nearme.note.util.CloudSyncTrigger
import com.nearme.note.util.DataStatisticsHelper
import com.nearme.note.util.DensityHelper
import com.nearme.note.util.NoteColorTextUtils
import com.nearme.note.util.RandomGUID
import com.nearme.note.util.ResourceUtils
import com.nearme.note.util.StatisticsUtils
import com.nearme.note.util.refreshCard
import com.nearme.note.view.helper.UiHelper
import com.nearme.note.zoomwindow.ZoomWindowUtils
import com.ixlalor.note.R
import com.oplus.cloudkit.view.CloudKitFolderState
import com.oplus.note.databinding.NoteBookEditPanelBinding
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.notebook.internal.CoverCatalog
import com.oplus.note.repo.note.entity.FolderInfo

class NoteBookEditPanelFragment : COUIPanelFragment() {

    private var mAdapter: NoteBookCoverAdapter? = null
    private var linearLayoutManager: LinearLayoutManager? = null
    /**
     * Passed only to the create-folder statistics event.
     */
    private var mCreateType: Int = 0
    /**
     * Name the panel opened with; null or empty selects create mode everywhere below, and it is
     * also the one name a rename may keep without being reported as a duplicate.
     */
    private var mInitFolderName: String? = null
    private var mInitFolderGuid: String? = null
    /**
     * Cover name from the arguments; initBundleData replaces it with img_cover_default when it no
     * longer resolves to a resource id.
     */
    private var mInitFolderCover: String? = null
    /**
     * Compared with REQUEST_CODE_RENAME_FOLDER after a successful save to decide whether the
     * list's current folder is refreshed.
     */
    private var mRequestCode: Int = 0
    /**
     * Time of the last outside tap that played the feedback animation; a second tap within
     * DOUBLE_ACTION_INTERVAL of it closes the panel.
     */
    private var mLastClickTime = 0L
    /**
     * Time of the last drag that returned true; the drag listener uses it to throttle to one per
     * DOUBLE_ACTION_INTERVAL.
     */
    private var mLastDragTime = 0L
    /**
     * Cap in pixels for the name field's minimum width; it is zero until onActivityCreated reads
     * it, so it must be set before any sizing call.
     */
    private var mMaxWidth = 0

    /**
     * Currently chosen cover name. Cover taps set it through updateSelectedView, saved state
     * restores it, and the save path writes it with the folder.
     */
    private var mCoverRes: String? = null
    /**
     * Single-element lock for saveFolder. It is replaced with a new array rather than changed in
     * place: set true when a save starts, and back to false after a duplicate name or a failed
     * write.
     */
    private var isProcessing: BooleanArray = booleanArrayOf(false)

    /**
     * Scoped to the hosting activity, so a rename here can update the folder the note list is
     * showing.
     */
    private val noteListViewModel: NoteListViewModel by viewModels(
        ownerProducer = {
            requireActivity()
        }
    )

    private var mSaveItem: MenuItem? = null

    /**
     * Public so that CoverSelectListener can pass its root to updateSelectedView; it stays null
     * until onActivityCreated inflates it.
     */
    var binding: NoteBookEditPanelBinding? = null

    override val defaultViewModelCreationExtras: CreationExtras
        get() = CreationExtras.Empty

    /**
     * Reads the five keys written by newInstance. Without arguments the fields keep their
     * defaults: type and request code 0, strings null.
     */
    private fun initBundleData() {
        val bundle = arguments
        if (bundle != null) {
            mCreateType = bundle.getInt("key_note_book_type", 0)
            mInitFolderName = bundle.getString("key_folder_name")
            mInitFolderGuid = bundle.getString("key_folder_guid")
            mInitFolderCover = bundle.getString("key_folder_cover")
            mRequestCode = bundle.getInt("key_request_code", 0)
        }
        // When a non-empty cover name maps to resource id 0 (not found), it falls back to the
        // default cover, so the preview and the list selection still have a valid entry.
        if (!TextUtils.isEmpty(mInitFolderCover) && ResourceUtils.getResIdByResName(mInitFolderCover) == 0) {
            NoteLoggers.logger.log(
                3,
                TAG,
                "在搬家后可能会有笔记本封面资源id加载不到的情况，均设置为默认封面"
            )
            mInitFolderCover = "img_cover_default"
        }
        // Starting mCoverRes at the initial cover means a save without touching the list keeps the
        // folder's cover.
        mCoverRes = mInitFolderCover
        val logger = NoteLoggers.logger
        val message = StringBuilder()
            .append("mInitFolderGuid = ")
            .append(mInitFolderGuid)
            .append(",mInitFolderCover=")
            .append(mInitFolderCover)
            .append(", mRequestCode is ")
            .append(mRequestCode)
            .toString()
        logger.log(Log.DEBUG, TAG, message)
    }

    /**
     * 取消新建or修改
     */
    private fun backToFirstPanel() {
        (parentFragment as? COUIBottomSheetDialogFragment)?.dismiss()
        (parentFragment as? COUIBottomSheetDialogFragment)?.setMainPanelFragment(null)
        // Cancel statistics are recorded only in create mode, that is, when no initial name was
        // given.
        if (TextUtils.isEmpty(mInitFolderName)) {
            StatisticsUtils.setEventCancelCreateNotebook()
            StatisticsUtils.setEventNotebookEdit(0)
        }
    }

    /**
     * 封面类型文字的高度加上底部间距
     */
    private fun getCoverTypeViewHeight(): Int {
        // Height of one line of text at the small item font size: the font metrics' bottom minus
        // top. For example, top -30 and bottom 8 give 38 px, to which the bottom margin is added.
        val paint = TextPaint()
        paint.textSize = resources.getDimensionPixelOffset(
            R.dimen.todo_setting_item_font_size_small
        ).toFloat()
        val metrics = paint.fontMetricsInt
        val fontHeight = metrics.bottom - metrics.top
        val margin = DensityHelper.getDefaultConfigDimension(R.dimen.notebook_type_margin_bottom)
        val height: Int = fontHeight + margin

        NoteLoggers.logger.log(
            3,
            TAG,
            "getCoverTypeViewHeight height=$height" + ",fontHeight=$fontHeight" + ", marin=$margin"
        )
        return height
    }

    private fun getRecyclerViewHeight(): Int {
        // Cover image height plus the label height below it; onActivityCreated uses it once to
        // size the cover list.
        val height = DensityHelper.getDefaultConfigDimension(R.dimen.notebook_item_cover_height)
        return height + getCoverTypeViewHeight()
    }

    private fun handleFocus(s: Editable) {
        // The minimum width follows the text only while the field has focus; empty text measures
        // the hint string instead (see setEditTextMinWidth).
        if (binding?.folderNameEdit?.hasFocus() == true) {
            setEditTextMinWidth(if (s.isNotEmpty()) s.toString() else "")
        }
    }

    /**
     * Runs on the disk IO thread from saveFolder. It creates or updates the folder synchronously
     * and posts the UI outcome to the main thread, then records the guid for cloud folder state
     * and refreshes cards whether or not the write succeeded.
     */
    private fun handleFolder(name: String) {
        var newGuid = mInitFolderGuid
        val success: Boolean
        if (TextUtils.isEmpty(mInitFolderName)) {
            //新建文件夹，与已存在的快速笔记本同名时自动重命名
            val newName: String
            // Creating a folder with the quick-note name: if that fixed guid already exists, the
            // name gets the current milliseconds appended and a random guid; otherwise the fixed
            // guid is used with the plain name.
            if (name == FolderUtil.DEFAULT_QUICK_NOTE) {
                if (AppDatabase.getInstance().foldersDao().findByGuid("00000000_0000_0000_0000_000000000001") != null) {
                    newName = FolderUtil.DEFAULT_QUICK_NOTE + System.currentTimeMillis()
                    newGuid = RandomGUID.createGuid()
                } else {
                    newGuid = "00000000_0000_0000_0000_000000000001"
                    newName = name
                }
            } else {
                newGuid = RandomGUID.createGuid()
                newName = name
            }
            DataStatisticsHelper.folderUserOps(TAG, "01030100", newGuid, name)
            // The insert counts as a success only when FolderUtil returns 100.
            success = 100 == FolderUtil.insertFolderNameSync(
                context, newName, newGuid, 0, mCoverRes
            )
            context?.let {
                StatisticsUtils.setEventCreateFolder(it, mCreateType)
            }
            // Records whether a cover was set; mCoverRes is non-empty whenever a cover was tapped
            // or the arguments carried one.
            StatisticsUtils.setEventSetCoverFromCreateNotebook(!TextUtils.isEmpty(mCoverRes))
        } else {
            //修改文件夹
            DataStatisticsHelper.folderUserOps(TAG, "01030200", newGuid, name)
            // Edit mode updates by the initial guid, and only a return of 200 counts as a success.
            // On success, observers of DATA_CHANGE_WHEN_SYNC are notified.
            if (200 == FolderUtil.updateFolderNameSyncForRicNote(context, newGuid, name, mCoverRes)) {
                //通知数据变更
                MyApplication.getAppContext().contentResolver.notifyChange(NotesProvider.DATA_CHANGE_WHEN_SYNC, null)
                success = true
            } else {
                success = false
            }

            StatisticsUtils.setEventRenameFolder(context)
            StatisticsUtils.setEventNotebookEdit(2)
            // The cover switch event fires only when the saved cover differs from the one the
            // panel opened with.
            if (mInitFolderCover != mCoverRes) {
                StatisticsUtils.setEventSwitchNotebookCover()
            }
        }
        StatisticsUtils.setEventNotebookEdit(1)

        // 操作完成，更新UI
        AppExecutors.getInstance().executeOnMainThread(Runnable {
            // On failure the panel stays open and save is unlocked so the user can retry.
            if (!success) {
                isProcessing = booleanArrayOf(false)
                return@Runnable
            }
            // A rename refreshes the shared current folder only when the renamed folder is the one
            // being shown; the replacement FolderInfo carries just the guid and the new name.
            if (mRequestCode == REQUEST_CODE_RENAME_FOLDER) {
                // 重命名的是当前展示的文件夹时，同步更新
                if (TextUtils.equals(newGuid, noteListViewModel.currentFolder.value?.guid)) {
                    val value = noteListViewModel.currentFolder
                    value.value = FolderInfo().also {
                        it.guid = newGuid
                        it.name = name
                    }
                }
            }
            // Reached only after a success: it sends the sync broadcast and closes the panel.
            context?.let {
                CloudSyncTrigger.sendDataChangedBroadcast(it)
            }
            backToFirstPanel()
        })
        // Runs on the IO thread right after posting the UI work, so it may finish before or after
        // that Runnable.
        CloudKitFolderState.changedFolderGuid = newGuid.toString()
        refreshCard(context, null, newGuid, false)
    }

    /**
     * After recreation, a saved cover overrides the argument cover. The preview and the selected
     * position follow mCoverRes, or the default cover's index when it is empty. indexOf returns -1
     * for a name that is not in CoverCatalog.covers.
     */
    private fun handleSavedInstance(savedInstanceState: Bundle) {
        if (savedInstanceState.getCharSequence(KEY_COVER) != null) {
            mCoverRes = savedInstanceState.getCharSequence(KEY_COVER).toString()
        }
        if (!TextUtils.isEmpty(mCoverRes)) {
            updateNoteBookView(mCoverRes!!)
            mAdapter?.selectedPosition = CoverCatalog.covers.indexOf(mCoverRes!!)
        } else {
            mAdapter?.selectedPosition =
                CoverCatalog.covers.indexOf("img_cover_default")
        }
    }

    /**
     * First start only: shows the initial cover and, once the list has been laid out, scrolls so
     * that cover sits at the start. The listener removes itself on its first callback, so the
     * scroll happens once.
     */
    private fun handleSavedInstanceNull() {
        // 滚动到选中的封面
        if (!TextUtils.isEmpty(mInitFolderCover)) {
            updateNoteBookView(mInitFolderCover!!)
            binding?.coverRecyclerView?.viewTreeObserver?.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    binding?.coverRecyclerView?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                    linearLayoutManager?.scrollToPositionWithOffset(
                        CoverCatalog.covers.indexOf(mInitFolderCover!!), 0
                    )
                }
            })
        }
    }

    /**
     * @return 同名返回true，非同名返回false
     */
    private fun haveSameNameFolder(name: String): Boolean {
        // Called on the IO thread. It first looks up the guid that getFolderGuid maps the name to,
        // then falls back to any not-deleted folder with exactly this name; either hit counts as a
        // duplicate.
        return if (AppDatabase.getInstance().foldersDao().findByGuid(getFolderGuid(name)) != null) {
            true
        } else {
            val folders =
                AppDatabase.getInstance().foldersDao().findNotDeletedFolderByName(name)
            folders != null && folders.isNotEmpty()
        }
    }

    /**
     * Maps the localized labels of built-in folders to their fixed guids, and the first three
     * labels share one guid. Labels are compared in the app's current language, so the same label
     * in another language does not match.
     */
    private fun getFolderGuid(name: String): String {
        val context = MyApplication.getAppContext()
        return when (name) {
            context.resources?.getString(R.string.memo_all_notes) -> {
                "00000000_0000_0000_0000_000000000000"
            }
            context.resources?.getString(R.string.uncategorized_folder) -> {
                "00000000_0000_0000_0000_000000000000"
            }
            context.resources?.getString(R.string.recent_delete) -> {
                "00000000_0000_0000_0000_000000000000"
            }
            context.resources?.getString(R.string.ai_call_summary) -> {
                "00000000_0000_0000_0000_000000000002"
            }
            context.resources?.getString(R.string.ai_article_summary) -> {
                "00000000_0000_0000_0000_000000000003"
            }
            context.resources?.getString(R.string.voice_summary) -> {
                "00000000_0000_0000_0000_000000000004"
            }
            context.resources?.getString(R.string.encrypted_note) -> {
                FolderInfo.FOLDER_GUID_ENCRYPTED
            }
            else -> {
                ""
            }
        }
    }

    /**
     * The parameter is the name typed before recreation; it is only used to size the field.
     */
    private fun initEditText(savedInstanceState: String?) {
        // Returns true only for key events carrying Enter, which marks them handled; editor
        // actions that arrive without an event are not consumed.
        binding?.folderNameEdit?.setOnEditorActionListener(TextView.OnEditorActionListener { _, _, event ->
            event != null && event.keyCode == KeyEvent.KEYCODE_ENTER
        })

        // A long press focuses the field first; returning false lets the default long-click
        // handling continue.
        binding?.folderNameEdit?.setOnLongClickListener { v ->
            if (binding?.folderNameEdit?.hasFocus() != true) {
                v?.requestFocus()
            }
            false
        }
        // The watcher is attached before the pre-fill below, so setText already runs it and
        // updates the save item and width.
        setTextChangeListener()
        binding?.folderNameEdit?.setOnClickListener { binding?.folderNameEdit?.setCursorVisible(true) }
        // Edit mode pre-fills the name and selects all on focus, so typing replaces it. One
        // reserved guid shows the localized all-notes label instead of its stored name.
        if (!TextUtils.isEmpty(mInitFolderName)) {
            if (mInitFolderGuid == "00000000_0000_0000_0000_000000000000") {
                binding?.folderNameEdit?.setText(resources.getString(R.string.memo_all_notes))
            } else {
                binding?.folderNameEdit?.setText(mInitFolderName)
            }
            binding?.folderNameEdit?.setSelectAllOnFocus(true)
            binding?.folderNameEdit?.setCursorVisible(true)
        }
        // The reserved folder and the encrypted folder cannot be renamed: the field is disabled
        // and drawn without a background or box.
        if ("00000000_0000_0000_0000_000000000000" == mInitFolderGuid
            || FolderInfo.FOLDER_GUID_ENCRYPTED == mInitFolderGuid
        ) {
            binding?.folderNameEdit?.isEnabled = false
            binding?.folderNameEdit?.background = null
            binding?.folderNameEdit?.setBoxBackgroundMode(0)
        }
        setEditListener(savedInstanceState)
    }

    private fun initOnBackKeyListener() {
        // Closes the panel when the back key is released; returning false still lets the dialog
        // handle the key.
        setDialogOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event != null) {
                val action = event.action
                if (action == KeyEvent.ACTION_UP) {
                    backToFirstPanel()
                }
            }
            false
        }
    }

    @SuppressLint("WrongConstant", "ClickableViewAccessibility")
    private fun initOutSideViewClickListener() {
        // Outside taps: with an empty name the panel closes at once. Otherwise the first tap plays
        // the feedback animation, and a second tap within DOUBLE_ACTION_INTERVAL (2000 ms) closes
        // the panel. Returning true consumes every outside touch.
        setOutSideViewOnTouchListener { _, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_UP -> {
                    if (binding?.folderNameEdit?.text.isNullOrEmpty()) {
                        backToFirstPanel()
                    }
                    if (System.currentTimeMillis() - mLastClickTime > DOUBLE_ACTION_INTERVAL) {
                        (parentFragment as? COUIBottomSheetDialogFragment)?.doFeedbackAnimation()
                        mLastClickTime = System.currentTimeMillis()
                    } else {
                        //短时间内再次点击则关闭面板
                        backToFirstPanel()
                    }
                }
                else -> {
                }
            }
            true
        }
        // With a non-empty name, the first drag in each 2000 ms window returns true and restarts
        // the window; later drags in that window, and any drag with an empty name, return false.
        setPanelDragListener {
            if (System.currentTimeMillis() - mLastDragTime > DOUBLE_ACTION_INTERVAL
                && !binding?.folderNameEdit?.text.isNullOrEmpty()
            ) {
                mLastDragTime = System.currentTimeMillis()
                return@setPanelDragListener true
            }
            false
        }
    }

    /**
     * Replaces the drag handle with a centered toolbar titled for create or edit mode, and wires
     * the cancel and save menu items.
     */
    private fun initToolbar() {
        dragView.visibility = View.INVISIBLE
        toolbar = toolbar?.apply {
            hideDragView()
            visibility = View.VISIBLE
            if (TextUtils.isEmpty(mInitFolderName)) {
                setTitle(R.string.note_new_notebook)
            } else {
                setTitle(R.string.note_edit_notebook_name)
            }
            setIsTitleCenterStyle(true)
            inflateMenu(R.menu.menu_first_panel_editable)
            menu.findItem(R.id.menu_cancel)?.setOnMenuItemClickListener { item ->
                NoteLoggers.logger.log(
                    6,
                    TAG,
                    "toolbar setOnMenuItemClickListener cancel!"
                )
                if (TextUtils.isEmpty(mInitFolderName)) {
                    StatisticsUtils.setEventCancelCreateNotebook()
                    StatisticsUtils.setEventNotebookEdit(0)
                }
                backToFirstPanel()
                true
            }

            mSaveItem = menu.findItem(R.id.menu_save)
            mSaveItem?.apply {
                // The initial enabled state comes from the field's length; the text watcher then
                // updates it on every change, including the pre-filled name.
                this.isEnabled = binding?.let { it.folderNameEdit.length() > 0 } == true
                setOnMenuItemClickListener { item ->
                    NoteLoggers.logger.log(
                        6,
                        TAG,
                        "toolbar setOnMenuItemClickListener save!"
                    )
                    saveFolder()
                    true
                }
            }
        }
    }

    /**
     * Main-thread entry for saving. It ignores calls while a save is running and rejects a blank
     * name with a toast; otherwise it takes the lock and moves the duplicate check and the write
     * to the disk IO executor.
     */
    private fun saveFolder() {
        if (isProcessing[0]) {
            return
        }
        val name = if (binding?.folderNameEdit?.text != null) {
            // Trims every character up to and including space from both ends, so "  a " becomes
            // "a" and an all-whitespace name becomes empty.
            binding?.folderNameEdit?.text.toString().trim { it <= ' ' }
        } else {
            ""
        }
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(context, R.string.toast_file_name_empty, Toast.LENGTH_SHORT).show()
            return
        }
        // 禁止反复点击保存按钮
        isProcessing = booleanArrayOf(true)
        AppExecutors.getInstance().executeCommandInDiskIO {
            //文件名重复提示
            if (haveSameNameFolder(name) && name != mInitFolderName
                && mInitFolderGuid != "00000000_0000_0000_0000_000000000000"
            ) {
                AppExecutors.getInstance().executeOnMainThread {
                    Toast.makeText(
                        context, R.string.note_folder_name_exists_new,
                        Toast.LENGTH_SHORT
                    ).show()
                }
                isProcessing = booleanArrayOf(false)
            } else {
                handleFolder(name)
            }
        }
    }

    private fun setEditListener(savedInstanceState: String?) {
        // Sizes the field for its first text: the all-notes label for the reserved folder, else
        // the name from saved state, else the initial name.
        if (mInitFolderGuid == "00000000_0000_0000_0000_000000000000") {
            setEditTextMinWidth(resources?.getString(R.string.memo_all_notes))
        } else if (savedInstanceState != null) {
            setEditTextMinWidth(savedInstanceState)
        } else {
            setEditTextMinWidth(mInitFolderName)
        }
    }

    //返回是否被压缩了
    private fun setEditTextMinWidth(name: String?): Boolean {
        // Measures the text, or the hint string when the text is empty, with the field's paint and
        // uses it as the minimum width, clamped to mMaxWidth. For example, 420 px measured against
        // a 300 px cap sets 300 and returns true.
        var tip: Int? = if (!TextUtils.isEmpty(name)) {
            binding?.folderNameEdit?.paint?.measureText(name!!)?.toInt()
        } else {
            binding?.folderNameEdit?.paint?.measureText(
                resources.getString(R.string.note_edit_notebook_name_tips)
            )?.toInt()
        }
        var isSuppressed = false
        // Nothing changes when the binding or the paint is missing, because tip is null then.
        tip?.let {
            if (it > mMaxWidth) {
                tip = mMaxWidth
                isSuppressed = true
            }
            binding?.folderNameEdit?.minWidth = tip!!
        }

        return isSuppressed
    }

    /**
     * Each edit is checked after it is applied and, if invalid, rolled back to the text captured
     * in beforeTextChanged. Calling replace inside afterTextChanged runs this watcher again with
     * the restored text.
     */
    private fun setTextChangeListener() {
        binding?.folderNameEdit?.addTextChangedListener(object : TextWatcher {
            private var mBeforeText: String? = null

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                mBeforeText = s.toString()
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                NoteLoggers.logger.log(Log.DEBUG, TAG, "onTextChanged")
            }

            override fun afterTextChanged(s: Editable) {
                // Any illegal filename character reverts the whole edit, and the toast lists the
                // characters that are not allowed.
                if (NoteColorTextUtils.containsIllegalCharFileName(s)) {
                    s.replace(0, s.length, mBeforeText)
                    val s1: String =
                        getString(R.string.toast_file_name_illegal_input_char) + "\\ / : * ? \" < > |"
                    Toast.makeText(context, s1, Toast.LENGTH_SHORT).show()
                } else if (NoteColorTextUtils.lengthLimit(s, 50)) {
                    if (mBeforeText.isNullOrEmpty()) {
                        s.replace(
                            0, s.length,
                            s.subSequence(0, 50).toString()
                        )
                    } else {
                        s.replace(0, s.length, mBeforeText)
                    }
                    Toast.makeText(
                        context, R.string.note_reach_folder_name_lenth_limit,
                        Toast.LENGTH_SHORT
                    ).show()
                }
                // Save follows whether the raw text is empty. Whitespace-only text enables it, but
                // saveFolder then rejects it after trimming.
                if (mSaveItem != null) {
                    mSaveItem?.isEnabled = s.isNotEmpty()
                }
                handleFocus(s)
            }
        })
    }

    /**
     * Order matters here. Arguments are read first; the binding must exist before the toolbar,
     * list and edit text use it; the adapter's listener must be set before the create-mode default
     * tap; and mMaxWidth must be read before initEditText sizes the field.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initBundleData()

        binding = NoteBookEditPanelBinding.inflate(
            LayoutInflater.from(activity),
            null,
            false
        )
        // The list height is set in code as the cover height plus one label line.
        binding?.coverRecyclerView?.layoutParams?.height = getRecyclerViewHeight()
        (contentView as ViewGroup).addView(binding?.root)
        initToolbar()
        initOutSideViewClickListener()
        initOnBackKeyListener()
        (parentFragment as? COUIBottomSheetDialogFragment)?.setHeight(
            resources.getDimensionPixelOffset(R.dimen.folder_panel_height)
        )

        mAdapter = NoteBookCoverAdapter()
        mAdapter?.setHasStableIds(true)
        mAdapter?.initCoverResList(CoverCatalog.covers)


        // Preselects the initial cover, or the default cover when none was given; indexOf gives -1
        // for a name missing from the catalog.
        if (!TextUtils.isEmpty(mInitFolderCover)) {
            mAdapter?.selectedPosition = CoverCatalog.covers.indexOf(mInitFolderCover!!)
        } else {
            mAdapter?.selectedPosition =
                CoverCatalog.covers.indexOf("img_cover_default")
        }

        mAdapter?.onItemClickListener = CoverSelectListener(mAdapter!!, this)
        if (TextUtils.isEmpty(mInitFolderName)) {
            // Create mode simulates a tap on img_cover_1. The binding already exists, so
            // updateSelectedView sets mCoverRes and the preview to it, unless it is already the
            // selected position.
            mAdapter?.onItemClickListener?.invoke(CoverCatalog.covers.indexOf("img_cover_1"))
        }
        binding?.coverRecyclerView?.let {
            linearLayoutManager = LinearLayoutManager(it.context, LinearLayoutManager.HORIZONTAL, false)
            it.layoutManager = linearLayoutManager
            it.adapter = mAdapter
            it.addItemDecoration(NoteBookItemDecoration())
        }


        mMaxWidth = resources?.getDimensionPixelOffset(R.dimen.note_book_edit_text_max_width)!!
        initEditText(savedInstanceState?.getString(KEY_INPUT_FOLDER_NAME))
        // A restored panel takes its cover from saved state; a fresh one scrolls to the initial
        // cover.
        if (savedInstanceState != null) {
            handleSavedInstance(savedInstanceState)
        } else {
            handleSavedInstanceNull()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Entering zoom window mode shows a toast and closes the panel.
        if (ZoomWindowUtils.getCurrentZoomWindowState(activity)) {
            Toast.makeText(
                context, R.string.toast_skin_cannot_use,
                Toast.LENGTH_SHORT
            ).show()
            backToFirstPanel()
        }
    }

    /**
     * Clears the initial values and detaches the menu, adapter and outside-touch listeners, so
     * none of them calls back into this fragment afterwards.
     */
    override fun onDestroy() {
        super.onDestroy()
        mInitFolderCover = null
        mInitFolderName = null
        mInitFolderGuid = null
        toolbar?.apply {
            menu?.findItem(R.id.menu_cancel)?.setOnMenuItemClickListener(null)
            menu?.findItem(R.id.menu_save)?.setOnMenuItemClickListener(null)
        }
        mAdapter?.onItemClickListener = null
        setOutSideViewOnTouchListener(null)
    }

    override fun onMultiWindowModeChanged(isInMultiWindowMode: Boolean) {
        super.onMultiWindowModeChanged(isInMultiWindowMode)
        // Switching into multi-window mode shows the same toast and closes the panel.
        if (isInMultiWindowMode) {
            Toast.makeText(
                context, R.string.toast_skin_cannot_use,
                Toast.LENGTH_SHORT
            ).show()
            backToFirstPanel()
        }
    }

    override fun onResume() {
        super.onResume()
        // Rechecks on every resume with forbiddenOpenEditFragment, so a panel shown in a
        // disallowed window mode closes.
        if (forbiddenOpenEditFragment(activity)) {
            Toast.makeText(
                context, R.string.toast_skin_cannot_use,
                Toast.LENGTH_SHORT
            ).show()
            backToFirstPanel()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves the chosen cover and the typed text; handleSavedInstance and initEditText read
        // them back after recreation.
        outState.putCharSequence(KEY_COVER, mCoverRes)
        outState.putString(KEY_INPUT_FOLDER_NAME, binding?.folderNameEdit?.text.toString())
    }

    override fun onShow(isExpand: Boolean?) {
        super.onShow(isExpand)
        (parentFragment as? COUIBottomSheetDialogFragment)?.dialog?.let {
            if (it is COUIBottomSheetDialog) {
                it.setPanelBackgroundTintColor(
                    COUIContextUtil.getAttrColor(context, R.attr.couiColorSurfaceWithCard)
                )
            }
        }
    }

    fun updateSelectedView(oldSelected: View?, newIndex: Int) {
        // Called by CoverSelectListener with the binding root, and does nothing before the layout
        // is inflated. newIndex must be a valid index into CoverCatalog.covers.
        if (oldSelected == null) {
            return
        }
        mCoverRes = CoverCatalog.covers[newIndex]
        updateNoteBookView(mCoverRes!!)
    }

    private fun updateNoteBookView(coverRes: String) {
        binding?.coverImageView?.setImageResource(ResourceUtils.getResIdByResName(coverRes))
    }

    companion object {
        /**
         * Milliseconds within which a second outside tap closes the panel and drags are throttled.
         */
        const val DOUBLE_ACTION_INTERVAL = 2000
        /**
         * Request code that makes a successful save also refresh the list's current folder.
         */
        const val REQUEST_CODE_RENAME_FOLDER = 1004
        const val TAG = "NoteBookEditPanelFragment"

        private const val KEY_COVER = "cover"

        private const val KEY_INPUT_FOLDER_NAME = "input_folder_name"

        /**
         * Packs the values that initBundleData reads. A null cover is stored as empty, so the
         * later isEmpty checks treat it as no cover.
         */
        @JvmStatic
        fun newInstance(
            createType: Int,
            folderName: String,
            folderGuid: String,
            cover: String?,
            requestCode: Int
        ): NoteBookEditPanelFragment {
            val args = Bundle()
            args.putInt("key_note_book_type", createType)
            args.putString("key_folder_name", folderName)
            args.putString("key_folder_guid", folderGuid)
            args.putString("key_folder_cover", if (cover == null) "" else cover)
            args.putInt("key_request_code", requestCode)
            val fragment = NoteBookEditPanelFragment()
            fragment.arguments = args
            return fragment
        }

        /**
         * True in zoom window or multi-window mode, unless folding mode is open or the device is a
         * pad. For example, multi-window on a phone gives true, while the same on a pad gives
         * false.
         */
        @JvmStatic
        fun forbiddenOpenEditFragment(activity: Activity?) =
            (
                ZoomWindowUtils.getCurrentZoomWindowState(activity)
                    || activity?.isInMultiWindowMode == true
                ) && !UIConfigMonitor.isFoldingModeOpen(activity) && !UiHelper.isDevicePad()
    }
}
