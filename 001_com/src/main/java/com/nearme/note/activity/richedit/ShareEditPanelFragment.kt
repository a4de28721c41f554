/*
 * Shows a bottom-sheet panel where shared text and images are edited before they are saved into a
 * note. It also has a header row that names the target note and opens a note list for picking
 * another one. Arguments from newInstance are loaded into an activity-scoped
 * ShareActivityViewModel in onAttach. initView then builds the content view, toolbar, observers
 * and dismissal handlers, and the shareDatas observer feeds a ShareAdapter inside a
 * RichRecyclerView whose adapter positions run one higher than the indexes in shareDatas. Saving
 * sets a busy flag, hands a conflated channel to the view model and acts on the main thread on the
 * result code that arrives. While isEditing holds, back, outside taps and drag-down show a warning
 * first and only dismiss on a repeat within two seconds.
 */
package com.nearme.note.activity.richedit

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.graphics.Rect
import android.os.Bundle
import android.os.Parcelable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.CreationExtras
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.garberex.appcompat.panel.COUIBottomSheetDialog
import com.garberex.appcompat.panel.COUIBottomSheetDialogFragment
import com.garberex.appcompat.panel.COUIPanelFragment
import com.nearme.note.MyApplication
import com.nearme.note.main.DeDuplicateInsetsCallback
import com.nearme.note.model.ShareResult
import com.nearme.note.model.isCoverPictureNote
import com.nearme.note.model.isPictureNote
import com.nearme.note.model.isVoiceNote
import com.nearme.note.util.NoteColorTextUtils
import com.ixlalor.note.R
import com.oplus.forcealertcomponent.DimensionSupplier
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.FolderInfo
import com.oplus.note.repo.note.entity.RichNoteWithAttachments
import com.oplus.note.utils.DateFormatUtils
import com.oplus.note.utils.showToast
import com.oplus.richtext.core.utils.RichUiHelper
import com.oplus.richtext.editor.view.OnDeleteActionListener
import com.oplus.richtext.editor.view.RichRecyclerView
import com.oplus.statistics.OplusTrack
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Calendar
import java.util.Date
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.max

class ShareEditPanelFragment : COUIPanelFragment() {
    companion object {
        const val SHARED_TEXT = "share_text"
        const val SHARED_ETRX = "content"
        const val SHARED_URL = "share_url"
        const val SHARED_IMGS = "share_imgs"
        const val TO_LIST = "to_list"
        const val TAG = "ShareEditPanelFragment"
        /**
         * Window in milliseconds (2000) in which a second back press, outside tap or drag
         * dismisses the panel instead of warning again.
         */
        const val DOUBLE_ACTION_INTERVAL = 2 * 1000
        /**
         * Period in milliseconds between the polls in autoCheckTask that re-enable or disable the
         * save item.
         */
        const val DELAY_TIME_CHECK_EMPTY = 500L

        /**
         * Builds the panel with its input in the arguments bundle; onAttach only seeds and parses
         * view model data when arguments are present.
         */
        fun newInstance(
            text: String?,
            uris: ArrayList<Parcelable>,
            shareResult: ShareResult?
        ): ShareEditPanelFragment {
            val bundle = Bundle()
            bundle.putString(SHARED_TEXT, text)
            // The image list key is left out of the bundle when there are no images, so readers
            // see a missing key rather than an empty list.
            if (uris.isNotEmpty()) {
                bundle.putParcelableArrayList(SHARED_IMGS, uris)
            }
            bundle.putParcelable(SHARED_ETRX, shareResult)
            val fragment = ShareEditPanelFragment()
            fragment.arguments = bundle
            return fragment
        }

        /**
         * This variant sets no arguments, so onAttach skips seeding shareDatas and parsing.
         */
        fun newInstance(): ShareEditPanelFragment {
            return ShareEditPanelFragment()
        }
    }

    private var mAdapter: ShareAdapter? = null
    /**
     * Save item from the toolbar menu; its enabled state is driven both by the adapter's
     * OnIsEditNull callback and by the polling in autoCheckTask.
     */
    private var mMenuSave: MenuItem? = null

    /**
     * Time of the last drag-down warning, kept apart from mLastClickTime so that drag warnings and
     * back or outside-tap warnings time out separately.
     */
    private var mLastDragTime: Long = 0
    /**
     * Time of the last back or outside-tap warning; these two gestures share it, so a back press
     * within two seconds of an outside-tap warning dismisses the panel.
     */
    private var mLastClickTime: Long = 0

    private var dataJson: ShareResult? = null

    /**
     * Scoped to the activity, so note selection, share items and save flags outlive this fragment
     * when the panel is swapped for the note list and back.
     */
    val shareEditViewModel: ShareActivityViewModel by viewModels(ownerProducer = {
        requireActivity()
    })

    /**
     * Single Calendar reused by modifyCurrentDayTime and getTimeInMillis; each call overwrites its
     * fields.
     */
    private val mCalendar = Calendar.getInstance()

    private var mThisYear = 0

    /**
     * Start of yesterday, today and tomorrow in local time, filled by modifyCurrentDayTime and
     * compared in fillTitleAndContent to choose the time label.
     */
    private var mYesterdayBegin: Long = 0

    private var mTodayBegin: Long = 0

    private var mTodayEnd: Long = 0

    /**
     * Replaced with a new conflated channel on every save; saveNote waits on it for the result
     * code.
     */
    private var captureSave: Channel<Int>? = null

    override fun onConfigurationChanged(newConfig: Configuration) {
        // The content view is rebuilt only when uiMode differs from the value stored in the view
        // model, so a rotation alone, with the same uiMode, leaves the current layout in place.
        shareEditViewModel.mUiConfig.run {
            if (this == null || this != newConfig.uiMode) {
                shareEditViewModel.mUiConfig = newConfig.uiMode
                initContView(newConfig.orientation)
                super.onConfigurationChanged(newConfig)
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        // Stored before super.onCreate so the first onConfigurationChanged has a baseline to
        // compare against.
        shareEditViewModel.mUiConfig = this.resources.configuration.uiMode
        super.onCreate(savedInstanceState)
    }

    /**
     * Clears the editor cursor whenever the soft keyboard becomes hidden, by listening for insets
     * on the root of the window's decor view.
     */
    private fun initiateWindowInsets() {
        val window: Window? = getSystemWindow(this)
        val callback: DeDuplicateInsetsCallback = object : DeDuplicateInsetsCallback() {
            override fun onApplyInsets(v: View, insets: WindowInsetsCompat) {
                // 键盘收起时清除光标
                if (!insets.isVisible(WindowInsetsCompat.Type.ime())) {
                    mAdapter?.clearCursorVisible()
                }
            }
        }
        window?.run {
            decorView?.rootView?.let { ViewCompat.setOnApplyWindowInsetsListener(it, callback) }
        }
    }

    /**
     * Uses the dialog's window for a DialogFragment and the host activity's window otherwise;
     * returns null if neither exists yet.
     */
    private fun getSystemWindow(fragment: Fragment?): Window? {
        return if (fragment is DialogFragment) {
            fragment.dialog?.window
        } else {
            fragment?.activity?.window
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initOnBackKeyListener() {
        // Back is handled on key up. When editing and more than two seconds have passed since the
        // last warning, the sheet is made non-cancelable, a toast and feedback animation are shown
        // and the time is recorded; otherwise the sheet is made cancelable and dismissed. Example:
        // warning at t=0, back at t=1.5 s → 1500 ≤ 2000 → dismiss; back at t=3 s instead → warning
        // again.
        setDialogOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.action == KeyEvent.ACTION_UP) {
                    if ((isEditing() && (System.currentTimeMillis() - mLastClickTime
                                > DOUBLE_ACTION_INTERVAL))
                    ) {
                        (parentFragment as? COUIBottomSheetDialogFragment)?.setCancelable(false)
                        Toast.makeText(
                            context,
                            getString(R.string.panel_back_toast),
                            Toast.LENGTH_SHORT
                        ).show()
                        (parentFragment as? COUIBottomSheetDialogFragment)?.doFeedbackAnimation()
                        mLastClickTime = System.currentTimeMillis()
                    } else {
                        (parentFragment as? COUIBottomSheetDialogFragment)?.setCancelable(true)
                        dismissPanel()
                    }
                }
            }
            // Returns false so the key event is not consumed here.
            false
        }
        // Same two-step rule for a tap outside the panel, sharing mLastClickTime with the back
        // key; returns true so the touch is consumed.
        setOutSideViewOnTouchListener { _, event ->
            if (event.actionMasked == MotionEvent.ACTION_UP) {
                if ((isEditing() && (System.currentTimeMillis() - mLastClickTime
                            > DOUBLE_ACTION_INTERVAL))
                ) {
                    Toast.makeText(
                        context,
                        getString(R.string.panel_click_outside_view_toast),
                        Toast.LENGTH_SHORT
                    ).show()
                    (parentFragment as? COUIBottomSheetDialogFragment)?.doFeedbackAnimation()
                    mLastClickTime = System.currentTimeMillis()
                } else {
                    dismissPanel()
                }
            }
            true
        }
        // Same two-step rule for dragging the panel down, timed with mLastDragTime; the lambda
        // returns true when it only warns and false when it dismisses.
        setPanelDragListener {
            if ((isEditing() && (System.currentTimeMillis() - mLastDragTime
                        > DOUBLE_ACTION_INTERVAL))
            ) {
                Toast.makeText(
                    context,
                    getString(R.string.panel_pull_down_toast),
                    Toast.LENGTH_SHORT
                ).show()
                mLastDragTime = System.currentTimeMillis()
                true
            } else {
                dismissPanel()
                false
            }
        }
        (parentFragment as? COUIBottomSheetDialogFragment)?.apply {
            (dialog as? COUIBottomSheetDialog)?.setOnDismissListener {
                activity?.run {
                    finish()
                    overridePendingTransition(0, 0)
                }
            }
        }
    }

    /**
     * Sets up a centered app-name title with only save and cancel visible; setMenuStatus restores
     * this same state.
     */
    private fun initToolBar() {
        hideDragView()
        val mToolBar = toolbar
        mToolBar.visibility = View.VISIBLE
        mToolBar.title = mToolBar.context.getString(R.string.app_name)
        mToolBar.setIsTitleCenterStyle(true)
        mToolBar.inflateMenu(R.menu.menu_share_panel_editable)
        mMenuSave = mToolBar.menu.findItem(R.id.menu_save)
        mMenuSave?.apply { isVisible = true }
        val menuCancel = mToolBar.menu.findItem(R.id.menu_cancel)
        menuCancel.isVisible = true
        mToolBar.menu.findItem(R.id.menu_back).isVisible = false
        mToolBar.menu.findItem(R.id.menu_empty).isVisible = false
        mMenuSave?.setOnMenuItemClickListener {
            // While a save is in progress the click is swallowed, so repeated taps cannot start a
            // second save.
            if (shareEditViewModel.isSaving) {
                //重复锁
                true
            } else {
                doneEdit()
                true
            }
        }
        menuCancel.setOnMenuItemClickListener {
            dismissPanel()
            true
        }
        // The local reference is written back to the toolbar property after it has been set up.
        toolbar = mToolBar
    }


    @SuppressLint("NotifyDataSetChanged")
    private fun initOberserver() {

        // A null note shows the placeholder app-name title and a "new note" line; otherwise the
        // header is filled from the chosen note's text, title and update time.
        shareEditViewModel.storeRichNote.observe(viewLifecycleOwner) { note ->
            if (null == note) {
                tvTitle?.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    DimensionSupplier(requireContext(), R.dimen.sp_force_alert_16).get()
                )
                tvTitle?.text = resources.getString(R.string.memo_app_name)
                tvContent?.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    DimensionSupplier(requireContext(), R.dimen.sp_force_alert_12).get()
                )
                tvContent?.text = resources.getString(R.string.memo_new_note)
            } else {
                fillTitleAndContent(
                    note,
                    note.richNote.text,
                    note.richNote.title,
                    note.richNote.updateTime
                )
            }
        }

        // On the first emission the adapter is created over the emitted list and attached. Later
        // emissions append their items to the adapter's existing data and refresh the whole list
        // instead of replacing it.
        shareEditViewModel.shareDatas.observe(viewLifecycleOwner) {
            val pair = it as CopyOnWriteArrayList<ShareData>
            if (mAdapter == null) {
                // If the recycler view is not present yet, mAdapter stays null and the next
                // emission tries creation again.
                mAdapter = shareContent?.run {
                    val adapter =
                        ShareAdapter(
                            this, requireContext(), pair, shareEditViewModel.getFocusInfo()
                        )
                    adapter.setOnDeleteActionListener(mOnDeleteActionListener)
                    adapter.setWindowInsetsController(
                        WindowInsetsControllerCompat(
                            requireActivity().window,
                            contentView
                        )
                    )
                    adapter
                }
                mAdapter?.setOnIsEditNullClick(object :
                    ShareAdapter.OnIsEditNull {
                    override fun onOnIsEditNullClick(isNull: Boolean) {
                        // The adapter reports whether the edit content is empty and the save item
                        // is disabled while it is.
                        mMenuSave?.isEnabled = !isNull

                    }
                })
                shareContent?.adapter = this.mAdapter
            } else {
                mAdapter?.datas?.addAll(pair)
                mAdapter?.run {
                    notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * These lookups run on every access against the current contentView, so they follow the layout
     * that initContView inflated most recently.
     */
    private val tvTitle: TextView?
        get() {
            return this.contentView?.findViewById<TextView>(R.id.title)
        }

    private val tvContent: TextView?
        get() {
            return this.contentView?.findViewById<TextView>(R.id.content)
        }

    private val shareContent
        get() = contentView?.findViewById<RichRecyclerView>(R.id.share_content)

    private val noteContainer: LinearLayout?
        get() = contentView?.findViewById<LinearLayout>(R.id.note_container)

    override val defaultViewModelCreationExtras: CreationExtras
        get() = CreationExtras.Empty

    @SuppressLint("ClickableViewAccessibility")
    private fun initContView(orientation: Int) {
        (this.contentView as? ViewGroup)?.let {
            it.removeAllViews()
            val isTxtSizeHardLimit = it.context.resources.configuration.smallestScreenWidthDp < 480
            val layoutId =
                if (isTxtSizeHardLimit && orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    R.layout.fragment_share_edit_horizontal
                } else {
                    R.layout.fragment_share_edit
                }
            it.addView(LayoutInflater.from(it.context).inflate(layoutId, null, false))
        }
        shareContent?.adapter = mAdapter
        noteContainer?.setOnClickListener {
            initToList()
        }
        // On down and move the parent is told not to intercept, so scrolling the list is not taken
        // over by the panel's own drag; on up that is released. Returns false so the recycler view
        // still handles the event itself.
        shareContent?.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> v.parent.requestDisallowInterceptTouchEvent(true)
                MotionEvent.ACTION_MOVE -> v.parent.requestDisallowInterceptTouchEvent(true)
                MotionEvent.ACTION_UP -> v.parent.requestDisallowInterceptTouchEvent(false)
            }
            false
        }
        shareEditViewModel.getRichNote()
        initiateWindowInsets()
    }

    /**
     * Order matters: the day boundaries are set before initOberserver, because the note observer's
     * fillTitleAndContent compares against them.
     */
    override fun initView(view: View) {
        activity?.let { RichUiHelper.initFontScale(it) }
        NoteLoggers.d(TAG, "initView")
        dragView.visibility = View.INVISIBLE
        initContView(resources.configuration.orientation)
        modifyCurrentDayTime()

        initToolBar()

        initOberserver()

        initOnBackKeyListener()
        autoCheckTask()
    }

    /**
     * Polls every 500 ms for as long as lifecycleScope lives and sets the save item's enabled
     * state from isContentEmpty on the main thread; it can override the state set by the adapter
     * callback.
     */
    private fun autoCheckTask() {
        lifecycleScope.launch(Dispatchers.Default) {
            repeat(Int.MAX_VALUE) {
                NoteLoggers.d(TAG, "autoCheckTask")
                delay(DELAY_TIME_CHECK_EMPTY)
                withContext(Dispatchers.Main) {
                    mMenuSave?.isEnabled = !isContentEmpty()
                }
            }
        }
    }

    /**
     * Dismisses the parent bottom sheet, which in turn finishes the activity through the dismiss
     * listener; any exception from dismiss is logged and not rethrown.
     */
    fun dismissPanel() {
        try {
            (parentFragment as? COUIBottomSheetDialogFragment)?.dismiss()
        } catch (e: Exception) {
            NoteLoggers.e(TAG, "dismissPanel, dismiss error:$e")
        }
    }

    /**
     * Computes local midnight for yesterday, today and tomorrow. The month is taken 1-based and
     * turned back to 0-based for Calendar, and day ± 1 relies on Calendar's lenient rollover; for
     * example, March 1 gives day 0, which resolves to the last day of February.
     */
    private fun modifyCurrentDayTime() {
        mCalendar.timeInMillis = System.currentTimeMillis()
        val mMonth = mCalendar.get(Calendar.MONTH) + 1
        val year = mCalendar[Calendar.YEAR]
        val day = mCalendar[Calendar.DAY_OF_MONTH]
        mThisYear = year
        mYesterdayBegin = getTimeInMillis(year, mMonth - 1, day - 1)
        mTodayBegin = getTimeInMillis(year, mMonth - 1, day)
        mTodayEnd = getTimeInMillis(year, mMonth - 1, day + 1)
    }

    private fun getTimeInMillis(year: Int, month: Int, day: Int): Long {
        // Sets year, month, day, hour 0, minute 0 and second 0 on the shared calendar and returns
        // the resulting epoch milliseconds.
        mCalendar[year, month, day, 0, 0] = 0
        return mCalendar.timeInMillis
    }

    /**
     * Fills the header title and time label for the selected note and returns nothing; it writes
     * straight to tvTitle and tvContent.
     */
    private fun fillTitleAndContent(
        note: RichNoteWithAttachments, textContent: String?, titleContent: String?, modifyDate: Long
    ) {
        var title: String?
        var content: String
        val singleLine: Boolean = !textContent?.trim()?.contains("\n")!!
        val isPicture = note.isPictureNote
        val isPictureCover = note.isCoverPictureNote
        val isVoice = note.isVoiceNote
        val isFilecard = note.isFileCardNote()
        // Title priority: voice or file-card notes → attachment label, picture → picture label,
        // cover → cover label, encrypted folder → encrypted label, then the note's own title, and
        // finally its text (trimmed when it spans several lines).
        title =
            if (isVoice || isFilecard) {
                resources.getString(R.string.attachment_rich_note)
            } else if (isPicture) {
                resources.getString(R.string.memo_picture)
            } else if (isPictureCover) {
                resources.getString(R.string.memo_cover)
            } else if (FolderInfo.FOLDER_GUID_ENCRYPTED == note.richNote.folderGuid) {
                resources.getString(R.string.encrypted_note)
            } else if (!TextUtils.isEmpty(titleContent)) {
                titleContent
            } else {
                if (singleLine) {
                    textContent
                } else {
                    try {
                        textContent!!.trim().toString()
                    } catch (e: Exception) {
                        NoteLoggers.e(
                            TAG,
                            "split paragraph failed",
                            e
                        )
                        textContent
                    }
                }
            }
        // A blank title falls back to the first page result's title, or to the no-title string if
        // that is blank too; with no page results it becomes empty.
        if (TextUtils.isEmpty(title?.trim()?.toString())) {
            val pageResults = note.richNote.extra?.pageResults
            if (!pageResults.isNullOrEmpty()) {
                title = pageResults[0].title
                val url = pageResults[0].url
                if (TextUtils.isEmpty(title?.trim()?.toString())) {
                    title = resources.getString(R.string.note_no_title)
                }
            } else {
                title = ""
            }
        }
        tvTitle?.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionSupplier(requireContext(), R.dimen.sp_force_alert_16).get())
        tvTitle?.text = NoteColorTextUtils.replaceBlank(title)
        val date = Date()
        date.time = modifyDate
        //content
        val nowMillis: Long = System.currentTimeMillis()
        // Whole minutes since the update. Under 1 minute, including an update time in the future,
        // gives "just now". Under 60 minutes gives the minute count, so 5.5 minutes ago shows 5.
        // Yesterday before midnight gives "yesterday". Anything else gives a formatted date.
        val minTime: Long = (nowMillis - modifyDate) / (60 * 1000)
        val mShowTimeText: String
        if (minTime < 1) {
            mShowTimeText = resources.getString(R.string.just_now)
            content = mShowTimeText
        } else if ((nowMillis - modifyDate) / (60 * 60 * 1000) < 1) {
            mShowTimeText = resources.getString(R.string.min_ago, minTime.toInt())
            content = mShowTimeText
        } else if (modifyDate >= mYesterdayBegin && modifyDate < mTodayBegin) {
            mShowTimeText = resources.getString(R.string.yesterday)
            content = mShowTimeText
        } else if (modifyDate in mYesterdayBegin..mTodayEnd) {
            // The two formatDate calls differ only in the boolean, giving one string to show and
            // another for the accessibility description.
            mShowTimeText = DateFormatUtils.formatDate(activity, modifyDate, true)
            content = DateFormatUtils.formatDate(activity, modifyDate, false)
        } else {
            mShowTimeText = DateFormatUtils.formatDate(activity, modifyDate, true)
            content = DateFormatUtils.formatDate(activity, modifyDate, false)
        }
        tvContent?.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionSupplier(requireContext(), R.dimen.sp_force_alert_12).get())
        tvContent?.text = mShowTimeText
        // For the relative labels, the description is the same text that is shown.
        tvContent?.contentDescription = content
    }

    /**
     * After the sheet appears, the background tint is set, and the panel goes straight to the note
     * list when list mode is on or when the activity reports that the list should be entered. Any
     * failure here, including the activity cast, is logged.
     */
    override fun onShow(isHalfExpanded: Boolean?) {
        super.onShow(isHalfExpanded)
        try {
            val panel = parentFragment as? COUIBottomSheetDialogFragment
            (panel?.dialog as? COUIBottomSheetDialog)?.setPanelBackgroundTintColor(
                COUIContextUtil.getAttrColor(this.context, R.attr.couiColorSurfaceWithCard)
            )
            activity?.let {
                if (!shareEditViewModel.mListMode) {
                    if ((getActivity() as ShareActivity).isEnterOrExitList()) {
                        initToList()
                    }
                } else {
                    initToList()
                }
            }
        } catch (e: Throwable) {
            NoteLoggers.e(TAG, "onShow error", e)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val bundle = arguments
        if (null != bundle) {
            // Seeds shareDatas with a single empty item before parsing the arguments into the view
            // model.
            shareEditViewModel.apply {
                shareDatas.value =
                    CopyOnWriteArrayList(mutableListOf(ShareData.emptyInstance()))
                parseArgumentsData(arguments)
            }
        }
    }

    /**
     * Maps the focused rect of the view into its parent and takes m as how far its bottom passes
     * the parent height minus top padding, never below 0. Returns the view's top minus m. Example:
     * bottom 900, height 800, padding 20 → m = 120; top 300 → 180.
     */
    private fun getCursorToTopDistance(textView: View): Int {
        val rect = Rect()
        textView.getFocusedRect(rect)
        // 获取该 rect 在其父布局中的位置
        val rect2 = Rect(rect)
        val view = textView.parent as ViewGroup
        view.offsetDescendantRectToMyCoords(textView, rect2)
        val j = rect2.bottom
        val h = view.height
        val m = max(0, j - (h - view.paddingTop))
        val top = textView.top
        val toTopDistance = top - m
        NoteLoggers.d(
                "RichEditorUtil",
                "getCursorToTopDistance: j: $j, h: $h, m: $m, top: $top, to Top: $toTopDistance"
            )
        return toTopDistance
    }

    private val mOnDeleteActionListener =
        object : OnDeleteActionListener {
            override fun changeFocusEditTextData(inputString: String) {
                // do nothing
            }

            // Handles backspace at the start of a text row. Adapter position p maps to data index
            // p - 1, so the row above is at data index p - 2. Rows at adapter position 1 or less
            // return without change, and a missing row above also returns.
            override fun onBackspaceOnStartPosition(view: View) {
                val holder = view.getTag(R.id.tag_view_holder)
                if (holder is ShareAdapter.TextViewHolder) {
                    val text = holder.data.text
                    val isEmpty = TextUtils.isEmpty(text)
                    NoteLoggers.d(
                        TAG,
                        "OnDeleteActionListener: position: ${holder.adapterPosition}"
                    )
                    if (holder.adapterPosition <= 1) return
                    val preItemPosition = holder.adapterPosition - 1
                    // 如果上个位置的item 是有效内容，直接将此item内容添加到上一个item,并删除此item
                    val shareData = try {
                        shareEditViewModel.shareDatas.value!![preItemPosition - 1]
                    } catch (e: IndexOutOfBoundsException) {
                        null
                    }
                    if (shareData == null) {
                        return
                    }
                    var length = -1
                    when (shareData.type) {
                        // Row above is text: a non-empty current text is appended to it with the
                        // cursor at the join, and the current row is removed either way. Example:
                        // "abc" above and "de" here give "abcde" with the cursor at 3.
                        0 -> {
                            val content = shareData.text ?: ""
                            val dataLength: Int = content.length
                            length = dataLength
                            if (!isEmpty) {
                                val builder = SpannableStringBuilder(content).append(text)
                                shareData.text = builder
                                mAdapter!!.updateFocusInfo(
                                    preItemPosition,
                                    length,
                                    length
                                )
                            }
                            shareEditViewModel.shareDatas.value?.removeAt(holder.adapterPosition - 1)
                            mAdapter!!.notifyDataSetChanged()
                        }
                        // Row above is type 2: the row two above (data index p - 3) is looked up.
                        // When it is text, the current text is merged into it, focus goes to its
                        // old length and the current row is removed. The type 2 row is removed in
                        // every case, so with no text above, only the current row is kept.
                        2 -> {
                            var dataLength = -1
                            val shareDataTwo = try {
                                val preTwoItemPosition = preItemPosition - 1
                                if (preTwoItemPosition >= 0) {
                                    // When the type 2 row is the first data row, this index is -1,
                                    // and the thrown IndexOutOfBoundsException is turned into
                                    // null.
                                    shareEditViewModel.shareDatas.value?.get(preTwoItemPosition - 1)
                                } else null
                            } catch (e: IndexOutOfBoundsException) {
                                null
                            }
                            if (shareDataTwo != null && shareDataTwo.type == 0) { // 上上个为有效文本
                                val content = shareDataTwo.text ?: ""
                                dataLength = content.length
                                if (!isEmpty) {
                                    val builder = SpannableStringBuilder(content).append(text)
                                    shareDataTwo.text = builder
                                }
                                length = dataLength
                                val updateLength = length
                                val position = preItemPosition - 1
                                mAdapter?.updateFocusInfo(position, updateLength, updateLength)
                                NoteLoggers.d(TAG, "OnDeleteActionListener: ${mAdapter!!.focusInfo}")
                                if (view.hasFocus()) {
                                    getCursorToTopDistance(view)
                                }
                            }
                            val dataLists = shareEditViewModel.shareDatas.value
                            if (dataLists != null
                                && shareDataTwo != null
                                && shareDataTwo.type == 0
                            ) {
                                mAdapter?.updateFocusInfo(
                                    holder.adapterPosition - 2,
                                    dataLength,
                                    dataLength
                                )
                                // This removes this row at its data index, adapterPosition - 1.
                                // It runs before the removal at preItemPosition - 1, so
                                // that later, lower index is not shifted by it.
                                dataLists.removeAt(holder.adapterPosition - 1)
                            }

                            dataLists?.run {
                                removeAt(preItemPosition - 1)
                                mAdapter?.notifyDataSetChanged()
                            }
                        }
                        // Type 1 is handled like type 2, except the current text is not merged.
                        // When there is no text two rows above, the text of this row is
                        // cleared and focus goes to the start.
                        1 -> {
                            // Same lookup of the row two above as in the type 2 branch, including
                            // the -1 case that becomes null.
                            var dataLength = -1
                            val shareDataTwo = try {
                                val preTwoItemPosition = preItemPosition - 1
                                if (preTwoItemPosition >= 0) {
                                    shareEditViewModel.shareDatas.value?.get(preTwoItemPosition - 1)
                                } else null
                            } catch (e: IndexOutOfBoundsException) {
                                null
                            }
                            if (shareDataTwo != null && shareDataTwo.type == 0) { // 上上个为有效文本
                                val content = shareDataTwo.text ?: ""
                                dataLength = content.length
                                length = dataLength
                                mAdapter?.updateFocusInfo(
                                    preItemPosition - 1,
                                    dataLength,
                                    dataLength
                                )
                            }
                            val dataLists = shareEditViewModel.shareDatas.value
                            if (shareDataTwo != null
                                && shareDataTwo.type == 0
                            ) {
                                mAdapter?.updateFocusInfo(
                                    holder.adapterPosition - 2,
                                    length,
                                    length
                                )
                            } else {
                                // With no text two rows above, this row's text is cleared. Focus
                                // index p - 1 is where this row sits once the type 1 item above it
                                // has been removed.
                                dataLists?.get(holder.adapterPosition - 1)?.text = SpannableStringBuilder("")
                                mAdapter?.updateFocusInfo(
                                    holder.adapterPosition - 1, 0, 0
                                )
                            }
                            // Removes the type 1 item at data index preItemPosition - 1.
                            // This runs after any clearing of this row.
                            dataLists?.removeAt(preItemPosition - 1)
                            mAdapter?.notifyDataSetChanged()
                        }
                    }
                }
            }
        }

    /**
     * Sets the busy flag that blocks repeat save clicks, resets the interrupt flag and cancels the
     * view model timer before starting the save.
     */
    private fun doneEdit() {
        shareEditViewModel.isSaving = true
        shareEditViewModel.isSaveInterrupt = false
        shareEditViewModel.cancelTimer()
        saveNote(requireActivity())
    }

    /**
     * Runs the save on an IO coroutine and waits for a code on the channel. Then on the main
     * thread: 0 shows a success toast and dismisses, 1 records a failure statistics event and
     * dismisses, 2 only logs the cancel. Any other code, or null, does nothing beyond clearing
     * isSaving, which is reset in every case.
     */
    private fun saveNote(c: Activity) {
        CoroutineScope(Dispatchers.IO).launch {
            captureSave = Channel(Channel.CONFLATED)
            shareEditViewModel.saveInternal(c, captureSave)
            val saveResultCode: Int? = captureSave?.receive()
            NoteLoggers.d(TAG, "saveNote:$saveResultCode")
            CoroutineScope(Dispatchers.Main).launch {
                when (saveResultCode) {
                    0 -> {
                        showToast(R.string.share_success)
                        dismissPanel()
                    }
                    1 -> {
                        val appContext: Context = MyApplication.getAppContext()
                        OplusTrack.onCommon(
                            appContext,
                            "2001032",
                            "event_share_to_notes_fail_number",
                            null
                        )
                        dismissPanel()
                    }
                    2 -> {
                        NoteLoggers.d(TAG, "save cancelled")
                    }
                }
                shareEditViewModel.isSaving = false
            }
        }
        // This statistics event is sent as soon as the save starts, whatever its result.
        val appContext: Context = MyApplication.getAppContext()
        OplusTrack.onCommon(
            appContext,
            "2001032",
            "event_quick_note_share_into_note",
            null
        )
    }

    /**
     * Puts the toolbar title and menu items back to the state initToolBar sets.
     */
    fun setMenuStatus() {
        val toolBar = toolbar
        toolBar.menu.findItem(R.id.menu_save)?.isVisible = true
        toolBar.menu.findItem(R.id.menu_cancel)?.isVisible = true
        toolBar.menu.findItem(R.id.menu_back)?.isVisible = false
        toolBar.menu.findItem(R.id.menu_empty)?.isVisible = false
        toolBar.title = toolBar.context.getString(R.string.app_name)
    }

    /**
     * Replaces this panel with the note list, passing the current note's local id (null when no
     * note is chosen). A note picked there is written to storeRichNote, and the observer in
     * initOberserver then redraws the header.
     */
    fun initToList() {
        val id = shareEditViewModel.storeRichNote.value?.richNote?.localId
        val listFragment = ShareNoteListPanelFragment.newInstance(id)
        val parent = (parentFragment as? COUIBottomSheetDialogFragment)
        parent?.replacePanelFragment(listFragment)
        listFragment.setChangeNoteListener(object : ShareNoteListPanelFragment.ChangeNoteListener {
            override fun onNoteChanged(changeNote: RichNoteWithAttachments?) {
                shareEditViewModel.storeRichNote.value = changeNote
            }
        })
    }

    /**
     * Replaces all share items with one text item (type 0) holding at most the first 30000
     * characters; a 45000-character string keeps its first 30000, and null leaves the data
     * unchanged.
     */
    fun setTextData(textStr: String?) {
        textStr?.run {
            val str = if (length >= 30000)
                        substring(0, 30000) else this
            shareEditViewModel.shareDatas.value =
                CopyOnWriteArrayList(
                    mutableListOf(
                        ShareData(
                            0, SpannableStringBuilder.valueOf(str)
                        )
                    )
                )
        }
    }

    /**
     * True when there is no adapter or every adapter item reports empty; the first non-empty item
     * ends the check with false.
     */
    fun isContentEmpty(): Boolean {
        mAdapter?.datas?.run {
            forEach {
                if (!it.isEmpty()) {
                    return false
                }
            }
        }
        return true
    }

    /**
     * Consulted by the back, outside-tap and drag handlers to decide whether to warn before
     * dismissing; it depends on list mode in the view model.
     */
    fun isEditing(): Boolean {
        var result = false
        shareEditViewModel.shareDatas.value!!.forEach {
            result = result and it.isEmpty()
        }
        return !shareEditViewModel.mListMode or result
    }
}
