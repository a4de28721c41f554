package com.nearme.note.view

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.text.format.DateFormat
import android.text.style.CharacterStyle
import android.util.Log
import android.view.KeyEvent
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.Toast

import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope

import com.garberex.appcompat.contextutil.COUIContextUtil
import com.garberex.appcompat.panel.COUIBottomSheetBehavior
import com.garberex.appcompat.panel.COUIBottomSheetDialog
import com.garberex.appcompat.pressfeedback.COUIPressFeedbackHelper
import com.nearme.note.activity.richedit.webview.WVTouchListener
import com.garberex.appcompat.toolbar.COUIActionMenuItemView
import com.garberex.appcompat.toolbar.COUIToolbar
import com.nearme.note.DialogFactory
import com.nearme.note.MyApplication
import com.nearme.note.appwidget.WidgetUtils
import com.nearme.note.databinding.TextViewBindingAdapter
import com.nearme.note.logic.NoteSyncProcess
import com.nearme.note.main.MainActivity
import com.nearme.note.model.ToDoRepository
import com.nearme.note.remind.RepeatDataHelper
import com.nearme.note.remind.TodoRemindBottomSheetFragment
import com.nearme.note.util.AlarmUtils
import com.nearme.note.util.CheckNextAlarmUtils
import com.nearme.note.util.CloudSyncTrigger
import com.nearme.note.util.CommonPermissionUtils
import com.nearme.note.util.DataStatisticsHelper
import com.nearme.note.util.DensityHelper
import com.nearme.note.util.MultiClickFilter
import com.nearme.note.util.StatisticsUtils
import com.nearme.note.viewmodel.ToDoViewModel
import com.nearme.note.viewmodel.TodoSharedViewModel
import com.ixlalor.note.R
import com.oplus.cloud.sync.note.AnchorManager
import com.oplus.note.databinding.TodoAlarmBindingBase
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.osdk.proxy.OplusFlexibleWindowManagerProxy
import com.oplus.note.repo.todo.entity.ToDo
import com.oplus.note.scenecard.utils.NlpSuccessTrack
import com.oplus.todo.search.TodoSearchManager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * mContext is cast to Activity throughout, and to FragmentActivity for the reminder panel, so it
 * must be such a host. mDialogUseMode selects the statistics events and decides whether onStop
 * finishes the host. switchColor is only passed on to the semantic parser.
 */
class TodoModalDialog(
    @JvmField val mContext: Context,
    theme: Int,
    private val mDialogUseMode: DialogUseMode,
    private val switchColor: Int
) : COUIBottomSheetDialog(mContext, theme) {

    /**
     * Static handlers that receive the dialog as an argument. initView routes the header icon, the
     * reminder button and the clear icon to them.
     */
    companion object {
        /** The click on the reminder icon: opens the reminder area, not as part of saving. */
        @JvmStatic
        fun onRemindAreaClickFromHeader(dialog: TodoModalDialog, view: View) {
            // Clearing the flag makes any permission dialog raised from the reminder flow use the
            // non-save request codes in dialogClickListener.
            dialog.mSaveButtonClicked = false
            dialog.onRemindAreaClick()
        }

        /** The click on the reminder button beside save (StatementClickListener 7): opens the reminder area. */
        @JvmStatic
        fun onRemindAreaClickFromSave(dialog: TodoModalDialog, view: View) {
            dialog.mSaveButtonClicked = false
            dialog.onRemindAreaClick()
        }

        private const val TAG = "TodoModalDialog"

        /** The edit panel's cancel item (MenuItemClickListener): the dialog closes and the cancel is counted. */
        @JvmStatic
        fun onCancelMenuItemClick(dialog: TodoModalDialog, item: MenuItem): Boolean {
            // dismiss() is the override, so resetAll runs as well.
            dialog.dismiss()
            StatisticsUtils.setEventTodoCancel()
            return true
        }

        /** A press-feedback button's touch (WVTouchListener 1): it drives the press animation only. */
        @JvmStatic
        fun onPressFeedbackTouch(feedbackHelper: COUIPressFeedbackHelper, view: View, event: MotionEvent): Boolean {
            // Only down, up and cancel change the animation; move events are ignored.
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    feedbackHelper.executeFeedbackAnimator(true)
                }

                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    feedbackHelper.executeFeedbackAnimator(false)
                }
            }
            // Returning false leaves the event unconsumed, so the view's click listener still
            // fires.
            return false
        }

        /**
         * The duration of hiding the panel is 2 seconds.
         */
        private const val HIDE_PANEL_TIME = 2000

        /**
         * Milliseconds. It delays the keyboard restore after the reminder panel closes, and the
         * text-field resize when the keyboard shows in multi-window mode.
         */
        private const val SHOW_KEYBOARD_DELAY_TIME = 100

        /** The remind icon's click: the to-do's alarm is cleared (DispatchClickListener 1 names it). */
        @JvmStatic
        fun onAlarmClearClick(dialog: TodoModalDialog, view: View?) {
            with(dialog) {
                mViewModel?.editingToDo?.value?.alarmTime = null
                mViewModel?.editingToDo?.let {
                    // This code is used to trigger the alarm time view refresh logic
                    it.value = it.value
                }
                // Leaves semantic mode and strips every CharacterStyle span from the text.
                exitSemantic()
                if (isActivityModal()) {
                    StatisticsUtils.setEventEditAlarmWidget(mContext, 2)
                } else {
                    StatisticsUtils.setEventEditAlarm(mContext, 2)
                }
            }
        }
    }

    /**
     * Null until onCreate inflates the layout, so every access goes through a safe call.
     */
    @JvmField
    var mBinding: TodoAlarmBindingBase? = null
    /**
     * Must be assigned before onCreate and show. It supplies canSave, editingToDo, the text
     * watcher and the semantic parser.
     */
    var mViewModel: TodoSharedViewModel? = null

    /**
     * show() and resetHourFormat launch on this owner's lifecycleScope, so if it is null the panel
     * is never shown.
     */
    var mLifecycleOwner: LifecycleOwner? = null
    /**
     * Times of the last drag, outside-tap and back hints. show() resets all three to 0, so the
     * first gesture after showing always produces the hint.
     */
    private var mLastDragTime: Long = 0
    /**
     * The open reminder panel. It is replaced on each showRemindDialog and dismissed in onDestroy.
     */
    private var mRemindBottomSheetDialogFragment: TodoRemindBottomSheetFragment? = null
    /**
     * Filled from the view model only when the mode is note-inside. Every insert, update and
     * delete in saveTodo goes through it and is skipped if it is null.
     */
    var mToDoViewModel: ToDoViewModel? = null
    private var mLastClickTime: Long = 0
    private var mLastClickBackKeyTime: Long = 0
    private var mToolbar: COUIToolbar? = null
    private var mDialogFactory: DialogFactory? = null
    private var saveListener: (() -> Unit)? = null
    /**
     * True once the save item was pressed, false after a reminder click. It picks the settings
     * request code in dialogClickListener.
     */
    var mSaveButtonClicked = false
    private var mCheckPermissionCallback: CheckPermissionCallback? = null
    private var mDialogDisMissListener: ((Int)->Unit)?= null
    /**
     * Last 24-hour setting seen. It starts null, so the first onStart always re-renders the alarm
     * text.
     */
    private var mPreHourFormat: Boolean? = null
    private var mRemindDialogDismissListener: OnRemindDialogDismissListener? = null
    /**
     * When null, onCreate asks the host whether it is in free-form mode; otherwise this value is
     * used as given.
     */
    var hasInWindowFloatingMode: Boolean? = null
    /**
     * Set by saveTodo on insert and read later by mInsertResultCallback to count a successful
     * repeat setting.
     */
    private var mIsRepeat = false
    /**
     * Keyboard visibility as last reported by the host's window insets.
     */
    private var mImeVisible = false
    /**
     * A reminder-panel open waiting for the keyboard to finish hiding. onApplyWindowInsets
     * consumes it.
     */
    private var mShowRemindDialog = false

    /**
     * Only positive clicks and dismissals act. Types 102, 103 and 104 each open a different system
     * settings screen, with a request code chosen by mSaveButtonClicked.
     */
    internal val dialogClickListener = object : DialogFactory.DialogOnClickListener {
        override fun onDialogClickButton(type: Int, buttonType: Int) = Unit

        override fun onDialogClickNegative(type: Int) = Unit

        override fun onDialogClickPositive(type: Int) {
            when (type) {
                102 -> {
                    if (mSaveButtonClicked) {
                        CheckNextAlarmUtils.toNotificationSetting(
                            mContext as Activity,
                            1012
                        )
                    } else {
                        CheckNextAlarmUtils.toNotificationSetting(mContext as Activity, 1011)
                    }
                }

                103 -> {
                    if (mSaveButtonClicked) {
                        CommonPermissionUtils.toScheduleAlarmSetting(mContext as Activity, 1009)
                    } else {
                        CommonPermissionUtils.toScheduleAlarmSetting(mContext as Activity, 1007)
                    }
                }

                104 -> {
                    if (mSaveButtonClicked) {
                        CommonPermissionUtils.toScreenOnSetting(mContext as Activity, 1010)
                    } else {
                        CommonPermissionUtils.toScreenOnSetting(mContext as Activity, 1008)
                    }
                }
            }
        }

        // Special-permission dismissals are forwarded to the registered listener only when the
        // host is MainActivity.
        override fun onDialogDismiss(type: Int) {
            if (CheckNextAlarmUtils.isSpecialPermission(type)) {
                if (mContext is MainActivity) {
                    NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, " TodoFragment  onDialogDismiss type $type")
                    mDialogDisMissListener?.invoke(type)
                }
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        // The binding is inflated and set as content before super.onCreate, so the base sheet is
        // built around this view.
        val inflater = (mContext as Activity).layoutInflater
        mBinding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_todo_modal,
            null,
            false
        )
        // The lifecycle owner must be set for the binding's LiveData expressions to update.
        mBinding?.setLifecycleOwner(mLifecycleOwner)
        mBinding?.root?.let {
            setContentView(it)
        }
        super.onCreate(savedInstanceState)

        when (hasInWindowFloatingMode) {
            null -> setIsInWindowFloatingMode(OplusFlexibleWindowManagerProxy.isInFreeFormMode(mContext as Activity))
            else -> setIsInWindowFloatingMode(hasInWindowFloatingMode ?: false)
        }

        // Outside taps are not cancelled automatically; initOutSideViewTouchListener decides
        // whether to hint or close.
        setCanceledOnTouchOutside(false)
        initOutSideViewTouchListener()
        initOnKeyListener()
        setPanelBackgroundTintColor(
            COUIContextUtil.getAttrColor(mContext, R.attr.couiColorSurfaceWithCard)
        )
        setIsShowInMaxHeight(false)

        // When the reminder panel closes, the keyboard comes back after SHOW_KEYBOARD_DELAY_TIME.
        // The parser's spans are stripped the same way exitSemantic does, but without its tracking
        // call.
        mRemindDialogDismissListener = object : OnRemindDialogDismissListener {
            override fun onRemindDialogDismiss() {
                mBinding?.alarmTextTime?.postDelayed({
                    restoreEditorAfterRemindDismiss()
                }, SHOW_KEYBOARD_DELAY_TIME.toLong())
                mViewModel?.exitSemantic()
                val editable = mBinding?.alarmTextTime?.editableText
                val charactersStyles = editable?.getSpans(0, editable.length, CharacterStyle::class.java)
                if (editable != null && charactersStyles != null) {
                    for (style in charactersStyles) {
                        editable.removeSpan(style)
                    }
                }
            }
        }

        // initView reads mViewModel's textWatcher and canSave, so the view model must already be
        // set here; the binding receives it afterwards.
        initDialogBehavior()
        setWindowInsetsListener()
        initView()
        mBinding?.setViewModel(mViewModel)

        // Sheet dragging is disabled while a finger is down or moving on the text field, so
        // scrolling or selecting text does not pull the panel; it is re-enabled on up or cancel.
        mBinding?.alarmTextTime?.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    behavior.setDraggable(false)
                }
                MotionEvent.ACTION_UP -> {
                    behavior.setDraggable(true)
                }
                MotionEvent.ACTION_MOVE -> {
                    behavior.setDraggable(false)
                }
                MotionEvent.ACTION_CANCEL -> {
                    behavior.setDraggable(true)
                }
            }
            // The dialog's onTouchEvent result is returned, and a true value keeps the event from
            // the text field's own handling.
            this.onTouchEvent(event)
        }
    }

    /**
     * Returning true from the drag listener blocks the close. With canSave true, a drag at time t
     * shows the toast and stores t; a drag at t+1500 returns false and the panel closes, while one
     * at t+2500 shows the toast again.
     */
    private fun initDialogBehavior() {
        // While there is something to save, the first drag-down only shows a hint instead of closing the panel.
        (this.behavior as COUIBottomSheetBehavior<*>).setPanelDragListener {
            if (mViewModel?.canSave?.value == true &&
                ((System.currentTimeMillis() - mLastDragTime) > HIDE_PANEL_TIME)
            ) {
                Toast.makeText(mContext, mContext.getString(R.string.panel_pull_down_toast), Toast.LENGTH_SHORT)
                    .show()
                mLastDragTime = System.currentTimeMillis()
                return@setPanelDragListener true
            }
            return@setPanelDragListener false
        }
    }

    /**
     * We need to place the cursor at the end of the text every time activated.
     */
    private fun initEditTextSelection(editText: EditText) {
        // Posted so the selection is applied after the text field has taken its current text.
        editText.post {
            val length = editText.text.length
            NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "initEditTextSelection: length=$length")
            editText.setSelection(length)
        }
    }

    /**
     * set listener to handle touch event in BottomSheet dialog
     */
    private fun initOutSideViewTouchListener() {
        // Every branch returns true, so the base dialog never handles outside touches itself, and
        // only ACTION_UP acts. With canSave true, the first up shows the hint and a second within
        // HIDE_PANEL_TIME dismisses. With canSave false or null, any up dismisses.
        this.setOutSideViewTouchListener { _, event ->
            return@setOutSideViewTouchListener mViewModel?.canSave?.value?.also { canSave ->
                return@setOutSideViewTouchListener if (canSave) {
                    if (event?.actionMasked == MotionEvent.ACTION_UP) {
                        if ((System.currentTimeMillis() - mLastClickTime) > HIDE_PANEL_TIME) {
                            contentView?.post {
                                doFeedbackAnimation()
                            }

                            Toast.makeText(
                                mContext,
                                mContext.getString(R.string.panel_click_outside_view_toast),
                                Toast.LENGTH_SHORT
                            ).show()
                            mLastClickTime = System.currentTimeMillis()
                        } else {
                            dismiss()
                        }
                    }
                    true
                } else {
                    if (event?.actionMasked == MotionEvent.ACTION_UP) {
                        dismiss()
                    }
                    true
                }
            } ?: run {
                if (event?.actionMasked == MotionEvent.ACTION_UP) {
                    dismiss()
                }
                true
            }
        }
    }

    private fun initOnKeyListener() {
        // Back is checked on ACTION_UP with canSave true. The first press makes the dialog
        // non-cancelable and shows the hint; a second within HIDE_PANEL_TIME makes it cancelable
        // again. Returning false lets the default back handling run, and that handling honours the
        // cancelable flag.
        this.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event?.action == KeyEvent.ACTION_UP) {
                if (mViewModel?.canSave?.value == true) {
                    if ((System.currentTimeMillis() - mLastClickBackKeyTime) > HIDE_PANEL_TIME) {
                        this@TodoModalDialog.setCancelable(false)
                        contentView?.post {
                            doFeedbackAnimation()
                        }
                        Toast.makeText(
                            mContext,
                            mContext.getString(R.string.panel_back_toast),
                            Toast.LENGTH_SHORT
                        ).show()

                        mLastClickBackKeyTime = System.currentTimeMillis()
                    } else {
                        this@TodoModalDialog.setCancelable(true)
                    }
                }
            }
            return@setOnKeyListener false
        }
    }

    /**
     * Runs on the IO dispatcher, and only when the view model reports semantic-parser support.
     */
    private suspend fun initSemanticParser() {
        withContext(Dispatchers.IO) {
            mViewModel?.also {
                if (it.isSupportSemanticParser() == true) {
                    it.initSemanticParser(mContext, switchColor)
                }
            }
        }
    }

    /**
     * Wires the text field, the reminder icons and the toolbar. Each click handler reads
     * mViewModel when it fires.
     */
    private fun initView() {
        val isNoteInside = mDialogUseMode.isNoteInside()
        if (isNoteInside) {
            mToDoViewModel = mViewModel?.toDoViewModel
        }

        mDialogFactory = DialogFactory(mContext as Activity, dialogClickListener)

        mBinding?.alarmTextTime?.addTextChangedListener(mViewModel?.textWatcher)

        // Fires just before the keyboard hides. An empty panel closes with it; one with savable
        // content stays open.
        mBinding?.alarmTextTime?.setOnPreHidingKeyboardListener {
            // When the keyboard is closed and there is nothing to save, close the panel.
            if (mViewModel?.canSave?.value == false) {
                dismiss()
            }
        }

        mBinding?.alarmIcon?.setOnClickListener { onRemindAreaClickFromHeader(this, it) }

        // The reminder button also gets the press-feedback animation through a touch listener.
        mBinding?.alarmButton?.let {
            it.setOnClickListener { view -> onRemindAreaClickFromSave(this, view) }
            setButtonPressFeedback(it, 0)
        }

        mBinding?.imgRemind?.setOnClickListener { onAlarmClearClick(this, it) }

        // The toolbar is set last because its save item's initial state reads canSave.
        setToolBar()
        hideDraggableView()
    }

    private fun isActivityModal() = mContext is TodoModalActivity

    /**
     * Shared by both dismiss paths. It detaches the insets listener from the host's decor view and
     * clears the view model's dialog flag and the permission callback.
     */
    private fun resetAll() {
        (mContext as Activity).window.decorView?.let {
            ViewCompat.setOnApplyWindowInsetsListener(it, null)
        }

        mViewModel?.showTodoEditDialog = false
        mCheckPermissionCallback = null
    }

    /**
     * Reads the 24-hour setting on IO and re-renders alarmText only when it differs from the last
     * value seen, and only if a to-do is being edited.
     */
    private fun resetHourFormat() {
        mLifecycleOwner?.lifecycleScope?.launch {
            val newIs24HourFormat = withContext(Dispatchers.IO) {
                DateFormat.is24HourFormat(mContext)
            }
            if (mPreHourFormat != newIs24HourFormat) {
                mPreHourFormat = newIs24HourFormat
                mViewModel?.editingToDo?.value?.apply {
                    TextViewBindingAdapter.setDateText(mBinding?.alarmText, mViewModel?.editingToDo?.value)
                }
            }
        }
    }

    private fun setButtonPressFeedback(view: View, radiusMode: Int) {
        val feedbackHelper = COUIPressFeedbackHelper(view, radiusMode)
        view.setOnTouchListener(WVTouchListener(feedbackHelper, 1))
    }

    /**
     * Set toolbar config
     */
    private fun setToolBar() {
        // The toolbar comes from the base sheet's content view, so setContentView must already
        // have run.
        mToolbar = contentView.findViewById(R.id.normal_bottom_sheet_toolbar)
        hideDragView()
        mToolbar?.apply {
            setToolbarTitle()
            setIsTitleCenterStyle(true)
            inflateMenu(R.menu.menu_panel_edit)

            // Cancel is routed through MenuItemClickListener with index 0.
            menu.findItem(R.id.cancel).setOnMenuItemClickListener(MenuItemClickListener(this@TodoModalDialog, 0))

            val saveItem = menu.findItem(R.id.save).apply {
                setOnMenuItemClickListener {
                    // The flag is set before the multi-click filter, so even a filtered tap marks
                    // the save flow.
                    mSaveButtonClicked = true
                    if (!MultiClickFilter.isEffectiveClick()) {
                        return@setOnMenuItemClickListener true
                    }

                    // When the privacy check fails, nothing is saved and the panel stays open.
                    if (WidgetUtils.isPrivacyDenied(mContext)) {
                        Toast.makeText(
                            mContext,
                            R.string.save_todo_failed,
                            Toast.LENGTH_SHORT
                        ).show()
                        return@setOnMenuItemClickListener true
                    }

                    // A missing alarm counts as 0. An alarm ten minutes ahead goes to
                    // checkShowDialog for the permission checks; a past or absent alarm is saved
                    // and the panel closed at once.
                    if ((mViewModel?.editingToDo?.value?.alarmTime?.time ?: 0L) > System.currentTimeMillis()) {
                        checkShowDialog()
                    } else {
                        saveTodo()
                        this@TodoModalDialog.dismiss()
                    }

                    return@setOnMenuItemClickListener true
                }
                // Initial state only; updateCanSave keeps it in step afterwards.
                isEnabled = mViewModel?.canSave?.value ?: false
            }

            updateSaveColor(saveItem)
        }
    }

    /**
     * The listener sits on the host activity's decor view and returns the insets unchanged, so
     * other consumers still receive them.
     */
    private fun setWindowInsetsListener() {
        (mContext as Activity).window.decorView?.let {
            ViewCompat.setOnApplyWindowInsetsListener(it) { view, insets ->
                onApplyWindowInsets(view, insets)
                return@setOnApplyWindowInsetsListener insets
            }
        }
    }

    /**
     * When the keyboard goes away, any pending reminder panel opens. Outside multi-window mode the
     * method then stops without resizing. In multi-window mode with the keyboard showing, the
     * resize waits SHOW_KEYBOARD_DELAY_TIME. All other cases resize at once; a hidden keyboard in
     * multi-window gives imeHeight 0.
     */
    private fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat) {
        mImeVisible = insets.isVisible(WindowInsetsCompat.Type.ime())
        NoteLoggers.defaultLogger.log(
            3, TAG,
            "onApplyWindowInsets imeVisible: $mImeVisible " +
                "isInMultiWindowMode:${(mContext as Activity).isInMultiWindowMode}"
        )

        if (!mImeVisible) {
            if (mShowRemindDialog) {
                mShowRemindDialog = false
                showRemindDialog()
            }

            val activity = mContext as? Activity
            if (activity != null && !activity.isInMultiWindowMode) {
                return
            }
        }

        val imeHeight = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
        if (mImeVisible && (mContext as? Activity)?.isInMultiWindowMode == true) {
            view.postDelayed({
                updateEditTextMaxHeight(imeHeight)
            }, SHOW_KEYBOARD_DELAY_TIME.toLong())
        } else {
            updateEditTextMaxHeight(imeHeight)
        }
    }

    private fun restoreEditorAfterRemindDismiss() {
        // The sheet's translationY is set back to 0 before the keyboard is raised again.
        val sheet = window?.findViewById<View>(R.id.design_bottom_sheet)
        sheet?.translationY = 0f
        mBinding?.alarmTextTime?.apply {
            isFocusable = true
            showSoftInput()
        }
    }

    /**
     * Listeners are removed before onDestroy, so no late click or keyboard event reaches a
     * torn-down dialog.
     */
    fun clearListenerAndDestroy() {
        mBinding?.alarmTextTime?.setOnPreHidingKeyboardListener(null)
        mBinding?.alarmTextTime?.setOnTouchListener(null)
        mBinding?.alarmButton?.setOnTouchListener(null)
        mToolbar?.let {
            it.menu.findItem(R.id.cancel)?.setOnMenuItemClickListener(null)
            it.menu.findItem(R.id.save)?.setOnMenuItemClickListener(null)
        }
        onDestroy()
    }

    override fun dismiss() {
        super.dismiss()
        resetAll()
    }

    /**
     * Uses the base dismiss(false) overload rather than the override, then runs resetAll itself.
     */
    fun dismissRightNow() {
        dismiss(false)
        resetAll()
    }

    /**
     * Returns true when all permissions are granted. Otherwise it shows the permission dialog,
     * whose buttons are handled by dialogClickListener, and returns false.
     */
    fun isNotifyAlarmScreenOnGranded(): Boolean {
        if (CheckNextAlarmUtils.permisionNotifyAlarmScreenOnGranded(context)) {
            NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, " todo all permission is granded ")
            return true
        }

        mDialogFactory?.let { CheckNextAlarmUtils.showNotifyAlarmScreenOnDialog(mContext, it) }
        return false
    }

    /**
     * Results are forwarded to the reminder panel, which is where the settings screens are
     * launched from.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        mRemindBottomSheetDialogFragment?.onActivityResult(requestCode, resultCode, data)
    }

    fun onDestroy() {
        // The reminder panel's dismiss can throw IllegalStateException here; it is logged and
        // teardown continues.
        try {
            mRemindBottomSheetDialogFragment?.dismiss()
        } catch (throwable: IllegalStateException) {
            NoteLoggers.defaultLogger.error(TAG, "onDestroy, dismiss error:$throwable")
        }
        mDialogFactory?.let {
            it.onDestory()
            mDialogFactory = null
        }
        mSaveButtonClicked = false
        mRemindBottomSheetDialogFragment = null
        mLifecycleOwner = null
    }

    /**
     * Detaching triggers the full teardown and drops the binding's lifecycle owner.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        clearListenerAndDestroy()
        mLifecycleOwner = null
        mBinding?.setLifecycleOwner(null)
    }

    fun onDialogClickNegative() {
        mRemindBottomSheetDialogFragment?.onDialogClickNegative()
    }

    /**
     * With the keyboard up, the panel opening is deferred: the keyboard is hidden and
     * onApplyWindowInsets opens the panel once the insets report it gone. If the binding is null,
     * nothing happens.
     */
    fun onRemindAreaClick() {
        mBinding?.alarmTextTime?.let {
            if (mImeVisible) {
                mShowRemindDialog = true
                val result = it.hideSoftInput()
                NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "onRemindAreaClick: hideSoftInput result = $result")
            } else {
                showRemindDialog()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        resetHourFormat()
    }

    /**
     * Widget and third-party modes run inside their own host activity, which is finished when the
     * panel stops.
     */
    override fun onStop() {
        super.onStop()
        mViewModel?.destorySemanticParser()
        if (mDialogUseMode.isNoteWidget() || mDialogUseMode.isThirdPart()) {
            (mContext as Activity).finish()
        }
    }

    /**
     * The branches are tried in order on the trimmed content. In creation mode, "  milk " becomes
     * "milk" and is inserted. Any empty content, even in creation mode, is deleted. An edited
     * to-do is updated only if hasTodoChanged; otherwise nothing is written.
     */
    fun saveTodo() {
        mViewModel?.updateEditingToDo()
        // updateEditingToDo runs first, so editingToDo reflects the latest input before it is
        // read.
        val saveTodo = mViewModel?.editingToDo?.value ?: run {
            NoteLoggers.defaultLogger.error(TAG, "saveTodo error, todo is null")
            return
        }

        mIsRepeat = false
        saveTodo.content = saveTodo.content.trim()
        when {
            mViewModel?.isCreationMode() == true && !TextUtils.isEmpty(saveTodo.content) -> {
                NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "insert todo")
                mIsRepeat = RepeatDataHelper.isRepeat(saveTodo)
                mViewModel?.recheckNextAlarmTime(saveTodo)
                mToDoViewModel?.insert(saveTodo, mInsertResultCallback)
                // Clearing editingToDo after the insert prevents the same new to-do from being
                // saved twice.
                mViewModel?.editingToDo?.value = null
                statisticForCreateTodo(saveTodo)
            }

            TextUtils.isEmpty(saveTodo.content) -> {
                mToDoViewModel?.delete(saveTodo, mDeleteResultCallback)
                statisticForDeleteTodo(saveTodo)
            }

            mViewModel?.hasTodoChanged(saveTodo) == true -> {
                // A to-do already synced to the cloud is marked MODIFIED so the next sync uploads
                // the edit.
                if (saveTodo.hasSyncedToCloud()) {
                    saveTodo.status = ToDo.StatusEnum.MODIFIED
                }
                // The update stores whatever recheckNextAlarmTime returns, whereas the insert
                // branch calls it only for its effect on the to-do.
                mToDoViewModel?.update(
                    mViewModel!!.recheckNextAlarmTime(saveTodo),
                    mUpdateResultCallback
                )
                statisticForUpdateTodo(saveTodo)
            }
        }
    }

    /**
     * Shows [toDo] in the open panel in place of the to-do being edited; the text field takes the
     * focus (and the keyboard) unless the app is in multi-window mode.
     */
    fun replaceNote(toDo: ToDo, isInMultiWindowMode: Boolean) {
        mViewModel?.setToDoForEditing(toDo)
        if (!isInMultiWindowMode) {
            mBinding?.alarmTextTime?.requestFocus()
        }
    }

    fun setCheckPermissionCallback(callback: CheckPermissionCallback) {
        mCheckPermissionCallback = callback
    }

    fun setDialogListener(listener:((Int)-> Unit)?) {
        this.mDialogDisMissListener = listener
    }

    fun setSaveListener(listener: (() -> Unit)?) {
        this.saveListener = listener
    }

    /**
     * The title follows creation versus edit mode at the time of the call, so it must be called
     * again after replaceNote switches the to-do.
     */
    fun setToolbarTitle() {
        mToolbar?.let { toolbar ->
            toolbar.setTitle(
                if (mViewModel?.isCreationMode() == true) {
                    toolbar.context.getString(R.string.todo_create)
                } else {
                    toolbar.context.getString(R.string.todo_edit)
                }
            )
        }
    }

    override fun show() {
        // Showing waits on the lifecycle owner's scope, since the parser is set up on IO first.
        mLifecycleOwner?.lifecycleScope?.launch {
            val activity = mContext as? Activity ?: return@launch
            if (activity.isFinishing || activity.isDestroyed) {
                return@launch
            }
            initSemanticParser()
            // 活动可能已在finish，此时不显示Dialog。
            if (activity.isFinishing || activity.isDestroyed) {
                mViewModel?.destorySemanticParser()
                return@launch
            }
            super.show()
            mLastDragTime = 0
            mLastClickTime = 0
            mLastClickBackKeyTime = 0
            mBinding?.alarmTextTime?.apply {
                isFocusable = true
                // When the keyboard request fails, the restore routine (reset translation, focus,
                // keyboard) is retried on the next frame.
                val result = showSoftInput()
                val hostActivity = mContext as? Activity
                if (hostActivity != null && !hostActivity.isDestroyed && !hostActivity.isFinishing) {
                    window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
                }
                initEditTextSelection(this)
                if (!result) {
                    post {
                        restoreEditorAfterRemindDismiss()
                    }
                }
            }
        }
    }

    /**
     * The enabled state and the text colour are updated together, since updateSaveColor reads
     * isEnabled.
     */
    fun updateCanSave(canSave: Boolean) {
        mToolbar?.menu?.findItem(R.id.save)?.isEnabled = canSave
        val saveItem = mToolbar?.menu?.findItem(R.id.save)
        updateSaveColor(saveItem)
    }

    private fun checkShowDialog() {
        val forceReminder = mViewModel?.editingToDo?.value?.forceReminder ?: false
        NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "checkShowDialog,force=$forceReminder")
        // Saving happens only if the callback calls the passed function. With no callback set, or
        // one using the default no-op checkPermission, the to-do is neither saved nor is the panel
        // closed.
        mCheckPermissionCallback?.checkPermission(forceReminder) {
            saveTodo()
            dismiss()
        }
    }

    /**
     * Unlike the reminder-dismiss listener, this path records an NLP tracking event with 2
     * whenever span stripping ran.
     */
    private fun exitSemantic() {
        mViewModel?.exitSemantic()
        val editable = mBinding?.alarmTextTime?.editableText
        val charactersStyles = editable?.getSpans(0, editable.length, CharacterStyle::class.java)
        if (editable != null && charactersStyles != null) {
            for (style in charactersStyles) {
                editable.removeSpan(style)
            }
            NlpSuccessTrack.trackNlpSuccess(2, context)
        }
    }

    /**
     * Hides the drag handle of the panel.
     */
    fun COUIBottomSheetDialog.hideDraggableView() {
        // INVISIBLE keeps the handle's layout space while hiding it.
        dragableLinearLayout.dragView.visibility = View.INVISIBLE
    }

    /**
     * Any previous reminder panel is dismissed, and a new one is built each time, sharing the view
     * model and the permission callback. Any failure is logged and the panel simply does not
     * appear.
     */
    private fun showRemindDialog() {
        try {
            mRemindBottomSheetDialogFragment?.dismiss()
            mRemindBottomSheetDialogFragment =
                TodoRemindBottomSheetFragment(mContext as FragmentActivity, mViewModel, mRemindDialogDismissListener)
            mRemindBottomSheetDialogFragment?.setCheckPermissionCallback(mCheckPermissionCallback)
            mRemindBottomSheetDialogFragment?.show(
                mContext,
                true
            )
        } catch (throwable: Throwable) {
            NoteLoggers.defaultLogger.error(TAG, "showRemindDialog, TodoRemindBottomSheetFragment error:${throwable.message}")
        }
    }

    /**
     * Widget mode records one widget event. Other modes record the NLP, create and new-to-do
     * events, with an extra event value 1 when an alarm was set.
     */
    private fun statisticForCreateTodo(saveTodo: ToDo) {
        DataStatisticsHelper.todoUserOps(TAG, "01020201", saveTodo)
        if (mDialogUseMode.isNoteWidget()) {
            StatisticsUtils.setEventCreateToDoWidget(mContext)
        } else {
            val editable = mBinding?.alarmTextTime?.editableText
            val charactersStyles = editable?.getSpans(0, editable.length, CharacterStyle::class.java)
            if (charactersStyles != null) {
                NlpSuccessTrack.trackNlpSuccess(1, context)
            }
            StatisticsUtils.setEventCreateToDo(mContext, false)
            if (saveTodo.alarmTime != null) {
                StatisticsUtils.setEventNewTodo(mContext, 1)
            }
            StatisticsUtils.setEventNewTodo(mContext, 0)
        }
    }

    private fun statisticForDeleteTodo(saveTodo: ToDo) {
        DataStatisticsHelper.todoUserOps(TAG, "01020203", saveTodo)
    }

    private fun statisticForUpdateTodo(saveTodo: ToDo) {
        DataStatisticsHelper.todoUserOps(TAG, "01020202", saveTodo)
        if (mDialogUseMode.isNoteWidget()) {
            StatisticsUtils.setEventEditToDoWidget(mContext)
        } else {
            StatisticsUtils.setEventEditToDo(mContext)
        }
    }

    /**
     * The save text is coloured as primary when enabled and tertiary when disabled.
     */
    private fun updateSaveColor(item: MenuItem?) {
        if (item?.isEnabled == true) {
            mToolbar?.findViewById<COUIActionMenuItemView>(R.id.save)?.setTextColor(
                COUIContextUtil.getAttrColor(context, R.attr.couiColorPrimaryTextOnPopup)
            )
        } else {
            mToolbar?.findViewById<COUIActionMenuItemView>(R.id.save)?.setTextColor(
                COUIContextUtil.getAttrColor(context, R.attr.couiColorLabelTertiary)
            )
        }
    }

    /**
     * The max height is the decor height minus the keyboard, the rest of the panel, the edit
     * padding and the gap above the keyboard. With decor 2400, keyboard 900, panel 300, padding
     * 100 and gap 50, it is 1050 px. Non-positive results are ignored.
     */
    private fun updateEditTextMaxHeight(imeHeight: Int) {
        val defaultPanelHeightExceptEdit =
            if (mViewModel?.editingToDo?.value?.isAlarmTimeValid() == true) {
                DensityHelper.getDefaultConfigDimension(R.dimen.todo_panel_height_except_edit_with_alarm)
            } else {
                DensityHelper.getDefaultConfigDimension(R.dimen.todo_panel_height_except_edit_without_alarm)
            }
        val defaultEditPadding = DensityHelper.getDefaultConfigDimension(R.dimen.dp_40)
        val defaultSpaceBetween2View =
            DensityHelper.getDefaultConfigDimension(R.dimen.space_between_todo_panel_and_ime)
        val heightPixels = mContext.resources.displayMetrics.heightPixels
        val decorViewMeasuredHeight = window?.decorView?.measuredHeight ?: 0
        // Before the decor view is measured, the calculation is retried on the next frame, falling
        // back to the screen height if the decor is still unmeasured.
        if (decorViewMeasuredHeight <= 0) {
            mBinding?.alarmTextTime?.post {
                val measuredHeight = window?.decorView?.measuredHeight ?: 0
                val decorViewMeasuredHeight1 = if (measuredHeight <= 0) {
                    heightPixels - imeHeight
                } else {
                    measuredHeight - imeHeight
                }

                val maxHeight =
                    decorViewMeasuredHeight1 - defaultPanelHeightExceptEdit - defaultEditPadding - defaultSpaceBetween2View
                NoteLoggers.defaultLogger.log(
                    3, TAG,
                    "imeHeight：$imeHeight" +
                            " screenHeight: " + heightPixels +
                            " decorView.measuredHeight： " + measuredHeight +
                            " editText maxHeight : " + maxHeight
                )
                if (maxHeight > 0) {
                    mBinding?.alarmTextTime?.maxHeight = maxHeight
                }
            }
        } else {
            val maxHeight =
                decorViewMeasuredHeight - imeHeight - defaultPanelHeightExceptEdit - defaultEditPadding - defaultSpaceBetween2View
            NoteLoggers.defaultLogger.log(
                3, TAG,
                "imeHeight：$imeHeight" +
                        " screenHeight: " + heightPixels +
                        " decorView.measuredHeight： " + decorViewMeasuredHeight +
                        " editText maxHeight : " + maxHeight
            )
            if (maxHeight > 0) {
                // An unchanged height is not reassigned, which avoids another layout pass.
                if (mBinding?.alarmTextTime?.maxHeight != maxHeight) {
                    mBinding?.alarmTextTime?.maxHeight = maxHeight
                } else {
                    return
                }
            }
        }
    }

    private val mDeleteResultCallback = ToDoRepository.ResultCallback<Int> {
        if (NoteSyncProcess.isCloudSyncSwitchClose(MyApplication.appContext)) {
            AnchorManager(MyApplication.appContext).clearAnchors("todo")
        }
        AlarmUtils.resetSystemAlarms(AlarmUtils.ControllerType.TODO)
        CloudSyncTrigger.sendDataChangedBroadcast(MyApplication.appContext)
        WidgetUtils.sendTodoDataChangedBroadcast(MyApplication.appContext)
        TodoSearchManager.notifyDataChange()
    }

    private val mUpdateResultCallback = ToDoRepository.ResultCallback<Int> {
        AlarmUtils.resetSystemAlarms(AlarmUtils.ControllerType.TODO)
        CloudSyncTrigger.sendDataChangedBroadcast(MyApplication.appContext)
        WidgetUtils.sendTodoDataChangedBroadcast(MyApplication.appContext)
        TodoSearchManager.notifyDataChange()
    }

    /**
     * Alarms and broadcasts are refreshed even when the insert result is null. Only a non-null
     * result reaches the repeat statistic and saveListener.
     */
    private val mInsertResultCallback = ToDoRepository.ResultCallback<Long> { result ->
        AlarmUtils.resetSystemAlarms(AlarmUtils.ControllerType.TODO)
        CloudSyncTrigger.sendDataChangedBroadcast(MyApplication.appContext)
        WidgetUtils.sendTodoDataChangedBroadcast(MyApplication.appContext)
        TodoSearchManager.notifyDataChange()

        if (result == null) {
            NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, " mInsertResultCallback result is null return")
            return@ResultCallback
        }
        NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, " mInsertResultCallback onResult result: $result, mIsRepeat $mIsRepeat")
        if (mIsRepeat && result > 0) {
            StatisticsUtils.setEventRepeatSetSuccessfully()
        }
        saveListener?.invoke()
    }

    /**
     * The single abstract method is showDialog. checkPermission defaults to doing nothing, so an
     * implementation must override it and call function for a future-alarm save to proceed.
     */
    fun interface CheckPermissionCallback {
        fun showDialog(type: Int, bundle: Bundle?): Dialog?

        fun checkPermission(forceReminder: Boolean, function: () -> Unit) {}
    }

    /**
     * Passed to the reminder panel; its one implementation is built in onCreate.
     */
    interface OnRemindDialogDismissListener {
        fun onRemindDialogDismiss()
    }
}
