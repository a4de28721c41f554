package com.oplus.note.scenecard.todo.ui.fragment

import android.Manifest
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.ScrollingMovementMethod
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.annotation.RequiresApi
import androidx.annotation.VisibleForTesting
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.coroutineScope
import androidx.lifecycle.lifecycleScope
import com.garberex.appcompat.animation.COUIEaseInterpolator
import com.garberex.appcompat.button.COUIButton
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.garberex.appcompat.dialog.COUIAlertDialogBuilder
import com.nearme.note.activity.richedit.FeatureSupplier
import com.nearme.note.activity.richedit.RichEditActionFunction
import com.nearme.note.activity.richedit.aigc.AigcRouterFunction
import com.nearme.note.activity.richedit.h5Share.ActionDispatcher as ShareActionDispatcher
import com.nearme.note.activity.richedit.mark.ActionDispatcher
import com.nearme.note.activity.richedit.webview.WVFunctionAdapter
import com.nearme.note.util.AndroidVersionUtils
import com.nearme.note.util.ConfigUtils
import com.oplus.anim.EffectiveAnimationView
import com.oplus.note.asr.SpeechAgentFactory
import com.oplus.note.baseres.R as BaseR
import com.oplus.note.logger.NoteLoggers.untitledLogger as commonLogger
import com.oplus.note.logger.NoteLoggers.untitledLogger
import com.oplus.note.permission.DialogMessage
import com.oplus.note.permission.NotificationPermission
import com.oplus.note.permission.OverlayPermission
import com.oplus.note.permission.PermissionFactory
import com.oplus.note.permission.PermissionItem
import com.oplus.note.permission.PermissionManager
import com.oplus.note.permission.PermissionRequestCallback
import com.oplus.note.permission.ExactAlarmPermission
import com.oplus.note.permission.ScreenOnPermission
import com.oplus.note.repo.todo.TodoItem
import com.oplus.note.repo.todo.TodoRepoFactory
import com.oplus.note.scenecard.R
import com.oplus.note.scenecard.databinding.ImageCardBinding
import com.oplus.note.scenecard.todo.TodoListActivity
import com.oplus.note.scenecard.todo.speech.SpeechRecognizerState
import com.oplus.note.scenecard.todo.ui.animation.TodoCreateAnimationHelper
import com.oplus.note.scenecard.todo.ui.controller.TodoFragmentsManager
import com.oplus.note.scenecard.todo.ui.main.TodoListFragment
import com.oplus.note.scenecard.todo.ui.main.TodoListViewModel
import com.oplus.note.scenecard.todo.ui.view.InputContentController
import com.oplus.note.scenecard.todo.ui.view.SpeechInputContainer
import com.oplus.note.scenecard.todo.ui.view.TopFadingScrollView
import com.oplus.note.scenecard.utils.FontWeightUtils
import com.oplus.note.scenecard.utils.StartAllNotes
import com.oplus.statistics.OplusTrack
import com.support.dialog.R as DialogR
import java.util.Locale
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@RequiresApi(Build.VERSION_CODES.R)
class TodoCreateFragment : TodoBaseFragment() {
    /**
     * Taken from the activity's ViewModelProvider, so the list screen in the same activity sees
     * the lastShownCount values written here.
     */
    var listViewModel: TodoListViewModel? = null
    var binding: ImageCardBinding? = null
    var permissionManager: PermissionManager? = null
    /**
     * Read by onResume together with isAlarmDialogShowing, and cleared by onResume on every
     * resume.
     */
    var isPermissionChecking = false
    /**
     * Set while the alarm dialog from submitTodo is open. This keeps onResume out of the
     * permission branch when the dialog itself causes the pause and resume.
     */
    var isAlarmDialogShowing = false
    /**
     * Set when a blocked permission hands the flow to all notes. onStart and onResume then hide
     * the content layout, onPause skips stopWaitingAnimation, and onResume clears the flag.
     */
    var breakUpByPermission = false
    /**
     * Mirrors the latest value from InputContentController's resultCallback. When true,
     * onLongPressUp skips the too-short check, and a cancelled break-up sets lastShownCount to 4.
     */
    var confirmStatus = false
    /**
     * Set only by setTodoResult when isExit is true. onPause then leaves the button panel's
     * waiting animation running.
     */
    var finishFromUser = false
    /**
     * Together with contentFullToastShown, makes each length toast appear at most once for each
     * fragment instance.
     */
    var contentRemainToastShown = false
    var contentFullToastShown = false
    val contentBuilder: StringBuilder = StringBuilder()
    var pendingText = ""
    /**
     * Filled by exitWithAlarm while the fragment is paused. onResume delivers it through
     * setTodoResult once isWaiting is false.
     */
    var pendingResultId = ""
    var isPaused = false
    var isCancelled = false
    /**
     * True from a valid release until recognition ends, the no-recognition path cancels, or
     * exitCreate runs. While it is true, onPause keeps speech resources alive, and resetState
     * submits only when it is true.
     */
    var isWaiting = false
    var todoItem: TodoItem? = null
    override val logTag: String
        get() = "TodoCreateFragment"

    /**
     * TIME_LIMIT is the shortest valid press. If tryActivePanel set startTime to 10_000 and the
     * release comes at 10_600, then 600 < 1000, and with no confirmation the screen exits with the
     * "speak longer" toast.
     */
    companion object {
        //录音状态检测时，1s 录音未开始，则认为录取文字为空。
        private const val TIME_LIMIT = 1000L
    }

    /**
     * Runs on the main looper and carries timeoutRunnable. onPause and onDestroyView also check or
     * remove finishRunnable on this same handler.
     */
    val handler = Handler(Looper.getMainLooper())

    var contentView: TextView? = null

    var scrollView: TopFadingScrollView? = null

    var waveAnimationView: EffectiveAnimationView? = null
    var speechInputContainer: SpeechInputContainer? = null
    var inputContentController: InputContentController? = null

    var speechController: SpeechRecognizerState? = null
    var animationHelper: TodoCreateAnimationHelper? = null

    var permissionListener: PermissionManager.PermissionCallback? = null
    var textWatcher: TextWatcher? = null
    /**
     * Set by tryActivePanel. While it is still 0, currentTimeMillis() - 0 is huge, so the
     * too-short check in onLongPressUp cannot trigger before the panel becomes active.
     */
    var startTime: Long = 0

    /** Set when the create screen leaves through back, once its close animation has ended. */
    var isBackPressed = false

    /** After the close animation: the create screen leaves the back stack, and the list shows again. */
    fun handleBackPressed() {
        parentFragmentManager.popBackStack()
    }

    /**
     * Every exit goes through here. Clearing isWaiting first means a late resetState no longer
     * submits anything. If onViewCreated has not yet built animationHelper, only an error is
     * logged and no animation runs.
     */
    @VisibleForTesting
    fun exitCreate(tag: String) {
        untitledLogger.log(Log.DEBUG, logTag, "exit create: $tag,breakUp=$breakUpByPermission")
        isWaiting = false
        animationHelper?.startCloseAnimation(RichEditActionFunction(this, 8))
            ?: untitledLogger.error(logTag, "animationHelper is null")
    }

    // 识别状态：>= 5 表示已开始识别，>= 8 表示识别出错
    var asrState = 0

    /**
     * Set by the global permission listener registered in onViewCreated. onResume reads it once
     * and then resets it.
     */
    var isPermissionDenied = false
    /**
     * The back callback is bound to this fragment's lifecycle, so the dispatcher drops it when the
     * fragment is destroyed. Back marks the session cancelled and releases speech and text
     * resources before the close animation starts.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        untitledLogger.log(Log.DEBUG, logTag, "onAttach")
        requireActivity().onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    isCancelled = true
                    releaseResources()
                    exitCreate("OnBackPressedCallback")
                    if (isWaiting) {
                        OplusTrack.onCommon(
                            context,
                            "2001035",
                            "event_stop_wait_asr",
                            null
                        )
                    }
                }
            }
        )
    }

    /**
     * Created once per fragment instance. checkAlarmPermission then requests through it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        permissionManager = PermissionManager(this)
    }

    /**
     * The view model is scoped to the host activity. In right-to-left locales the wave is mirrored
     * with rotationY so that it runs in the reading direction.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        activity?.let {
            listViewModel = ViewModelProvider(it)[TodoListViewModel::class.java]
        }
        binding = ImageCardBinding.bind(inflater.inflate(R.layout.todo_card_create_fragment, container, false))

        contentView = binding?.rootView?.findViewById(R.id.tv_input_content)
        waveAnimationView = binding?.rootView?.findViewById(R.id.eav_input_title_wave)

        if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
            waveAnimationView?.rotationY = 180f
        }
        speechInputContainer =
            binding?.rootView?.findViewById<SpeechInputContainer?>(R.id.fl_input_content)

        scrollView = binding?.rootView?.findViewById(R.id.sv_input_content)
        // Composition caching is turned off and progress starts at 0, so the wave stays still
        // until tryActivePanel plays it.
        waveAnimationView?.setCacheComposition(false)
        waveAnimationView?.progress = 0f


        return binding?.rootView
    }

    /**
     * A non-null saved state means the fragment was recreated. The old speech session can't be
     * resumed, so the screen exits right away.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        if (null != savedInstanceState) {
            exitCreate("recreate stop")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 设置文本可以滚动
        contentView?.movementMethod = ScrollingMovementMethod()
        // Any failure while loading the weighted typeface is swallowed, and the text keeps its
        // default typeface.
        runCatching {
            contentView?.paint?.typeface = contentView?.let { FontWeightUtils.getTypeface2(it, 1000) }
        }

        // The root view must be a ViewGroup, or the cast throws. The open animation starts as soon
        // as the helper exists.
        animationHelper = TodoCreateAnimationHelper(requireContext(), view as ViewGroup).apply {
            startOpenAnimation()
        }

        val language = arguments?.getString("language")
        inputContentController = contentView?.let {
            InputContentController(requireContext(), it, lifecycle.coroutineScope).apply {
                // Copies the controller's confirm state into confirmStatus only when the value
                // actually changes.
                resultCallback = { confirmStatusTmp ->
                    if (confirmStatusTmp != confirmStatus) {
                        this@TodoCreateFragment.confirmStatus = confirmStatusTmp
                    }
                }
                this.language = language
            }
        }

        contentView?.let { textView ->
            val watcher = object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // Posted instead of run at once, so the scroll happens after the new text has
                    // been laid out and the newest words stay in view.
                    scrollView?.post(ScrollToBottomTask(this@TodoCreateFragment))
                    val length = s?.length ?: 0
                    // 内容接近上限时提示剩余字数
                    if (!contentRemainToastShown && length >= 9970) {
                        contentRemainToastShown = true
                        Toast.makeText(textView.context, R.string.todo_toast_content_remain, Toast.LENGTH_SHORT).show()
                    }
                    // 内容达到上限时提示并结束按压
                    if (!contentFullToastShown && length >= 10000) {
                        contentFullToastShown = true
                        Toast.makeText(textView.context, R.string.todo_toast_content_full, Toast.LENGTH_SHORT).show()
                        (activity as? TodoListActivity)?.binding?.buttonPanel?.pressUpManual()
                    }
                }
            }
            textView.addTextChangedListener(watcher)
            // Kept so that releaseResources can detach this same watcher later.
            textWatcher = watcher
        }

        val createAction = TodoCreateAction(this, language)
        context?.let {
            // Elvis binds tighter than ==, so a null agent counts as type 0 and goes straight to
            // createAction. For the two types checked here, a missing RECORD_AUDIO grant hands off
            // to all notes instead of starting the create action.
            if(SpeechAgentFactory.currentAgent?.getType() ?: 0 == 2 || SpeechAgentFactory.currentAgent?.getType() ?: 0 == 3){
                if (ContextCompat.checkSelfPermission(it, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    untitledLogger.log(Log.DEBUG, logTag, "No recording permission")
                    StartAllNotes.openAllNotes(context,"app_todo_card_request_audio", R.string.todo_continue_micphone, null, false)
                } else {
                    untitledLogger.log(Log.DEBUG, logTag, "have recording permission")
                    createAction()
                }
            }else{
                createAction()
            }

        }

        // Only denials are recorded. The listener sits in a static list, so onDestroyView removes
        // it again.
        permissionListener = object : PermissionManager.PermissionCallback {
            override fun onPermissionsGranted(successList: List<PermissionItem>) {
            }

            override fun onPermissionsDenied(failedList: ArrayList<PermissionItem>) {
                isPermissionDenied = true
            }
        }
        PermissionManager.listeners.add(permissionListener!!)
    }

    /** The speech service is ready: the wave plays and the press is timed from now. */
    fun tryActivePanel() {
        // The time of the first tick here is what onLongPressUp measures the press against.
        startTime = System.currentTimeMillis()
        waveAnimationView?.playAnimation()
    }

    /** Recognition has finished: a release that waits for it submits what was heard. */
    fun resetState() {
        // The timeout is always cancelled. A submit only happens if a release is still waiting, so
        // recognition that ends after a cancel or exit adds nothing.
        handler.removeCallbacks(timeoutRunnable)
        if (isWaiting) {
            isWaiting = false
            submitTodo()
        }
    }

    fun submitTodo() {
        val content = if (contentBuilder.isNotEmpty() || pendingText.isNotEmpty()) {
            contentBuilder.toString() + pendingText
        } else {
            ""
        }
        if (content.isBlank()) {
            exitCreate("empty content")
            return
        }
        val alarmTime = speechInputContainer?.takeIf { it.hasTime }?.alarmTime
        // The list is flagged for a refresh before the write, so it reloads when it shows again.
        TodoListFragment.sHasPendingRefresh = true
        val todoItem = TodoItem().apply {
            this.content = content
            this.alarmTime = alarmTime
        }
        if (alarmTime == null) {
            createTodo(
                todoItem,
                false,
                AigcRouterFunction(3)
            )
        } else {
            context?.let {
                // isWaiting keeps onPause from releasing resources while the dialog covers the
                // screen. isAlarmDialogShowing keeps onResume out of the permission branch.
                isWaiting = true
                isAlarmDialogShowing = true
                val title = BaseR.string.open_alarm_title
                val msg = BaseR.string.open_alarm_des
                val positiveBtn = BaseR.string.open_button
                val negativeBtn = BaseR.string.close_button
                val mAction = ActionDispatcher(this, todoItem, it,1)
                //关闭
                val closeAction = ShareActionDispatcher(this, 3, todoItem, it)
                untitledLogger.log(
                    Log.DEBUG,
                    logTag,
                    "showBottomMsgDialog get context" + context
                )
                context?.let {
                    COUIAlertDialogBuilder(it, DialogR.style.COUIAlertDialog_Bottom_Tiny)
                        .setPositiveButton(
                            positiveBtn,
                            DialogActionClickListener(it, mAction)
                        )
                        .setNegativeButton(
                            negativeBtn,
                            ShareDialogClickListener(it, closeAction)
                        )
                        .setWindowGravity(Gravity.BOTTOM)
                        .setWindowAnimStyle(DialogR.style.Animation_COUI_Dialog)
                        .setTitle(title)
                        .setMessage(msg)
                        .show().apply {
                            // Buttons are styled after show(), because an AlertDialog only has its
                            // buttons once it has been shown.
                            setOnCancelListener(
                                DialogCancelListener(this@TodoCreateFragment, closeAction, it)
                            )
                            (getButton(DialogInterface.BUTTON_POSITIVE) as? COUIButton)?.setDrawableColor(
                                COUIContextUtil.getAttrColor(it, com.support.appcompat.R.attr.couiColorPrimary)
                            )
                            (getButton(DialogInterface.BUTTON_POSITIVE) as? COUIButton)?.setTextColor(Color.WHITE)
                            (getButton(DialogInterface.BUTTON_NEGATIVE) as? COUIButton)?.setTextColor(Color.BLACK)
                        }
                }
            }
        }
    }

    /**
     * The force-remind flag is written onto the item before it is stored. If the fragment is
     * detached, or the repo factory returns null, nothing is written and the callback never runs.
     */
    fun createTodo(
        todoItem: TodoItem,
        isForceReminder: Boolean,
        callback: (Context) -> Any?
    ) {
        todoItem.setForceRemind(isForceReminder)
        val context = this.context ?: return
        TodoRepoFactory.get()?.createTodo(
            todoItem
        ) { WVFunctionAdapter(1, todoItem, this, callback, context)(it) }
    }

    /**
     * For example, a 4200 ms session with 12 characters and an alarm logs duration "4200", content
     * length "12" and alarm "1". With no alarm time, the alarm value is "0".
     */
    fun trackCreateTodo(content: String, alarmTime: Long?) {
        val duration = System.currentTimeMillis() - startTime
        context?.let {
            val hasAlarm = if (alarmTime == null) 0 else 1
            val map = HashMap<String, String>()
            map["id_todo_duration"] = duration.toString()
            map["id_todo_content_length"] = content.length.toString()
            map["id_todo_alarm"] = hasAlarm.toString()
            OplusTrack.onCommon(it, "2001035", "event_create_todo", map)
        }
    }

    /**
     * Checks run in a fixed order: user cancel, then recognition error, then a press that was too
     * short. Only a press that passes all three waits for recognition to finish.
     */
    fun onLongPressUp(saveContent: Boolean, isBreakUp: Boolean) {
        untitledLogger.log(
            Log.DEBUG,
            logTag,
            "onLongPressUp, saveContent=$saveContent,state=$asrState,isBreakUp=$isBreakUp"
        )
        if (!saveContent) {
            isCancelled = true
            exitCreate("onLongPressUp cancel create")
            if (isBreakUp && confirmStatus) {
                listViewModel?.lastShownCount = 4
            }
            return
        }

        if (asrState >= 8) {
            isCancelled = true
            exitCreate("onLongPressUp ASR Error!")
            return
        }

        if (System.currentTimeMillis() - startTime < TIME_LIMIT && !confirmStatus) {
            untitledLogger.log(Log.DEBUG, logTag, "onLongPressUp, duration invalidate return")
            exitCreate("duration < 1s")
            context?.let {
                Toast.makeText(it, R.string.todo_speak_short, Toast.LENGTH_SHORT).show()
            }
            return
        }

        // The waiting state and the 5000 ms timeout are set up before the coroutine starts, so
        // resetState can cancel the timeout in either branch.
        showWaitingAnimation() //播放动画
        isWaiting = true
        handler.postDelayed(timeoutRunnable, 5000)
        // Runs on lifecycleScope, so it is cancelled with the fragment. If recognition has
        // started, speech input ends and the result arrives later through resetState.
        lifecycleScope.launch {
            if (asrState >= 5) {
                untitledLogger.log(
                    Log.DEBUG,
                    logTag,
                    "onLongPressUp,already start asr, waiting onFinish..."
                )
                endSpeechInput()  //抬起手 正常结束录音
            } else {
                untitledLogger.log(
                    Log.DEBUG,
                    logTag, "onLongPressUp,didn't start asr, waiting 1s..."
                )
                // Gives recognition one more second. For example, asrState is 3 at release and 6 a
                // second later, so endSpeechInput runs; if it is still below 5, the session is
                // cancelled.
                delay(1000)
                if (asrState >= 5) {
                    untitledLogger.log(
                        Log.DEBUG,
                        logTag,
                        "onLongPressUp,asr started after waiting 1s, waiting onFinish..."
                    )
                    endSpeechInput()
                } else {
                    untitledLogger.log(
                        Log.DEBUG,
                        logTag,
                        "onLongPressUp,asr didn't start after waiting 1s, cancel create"
                    )
                    isWaiting = false
                    isCancelled = true
                    handler.removeCallbacks(timeoutRunnable)
                    // Moves lastShownCount from 0 to 1 only. Any other value stays as it is.
                    if (listViewModel?.lastShownCount == 0) {
                        listViewModel?.lastShownCount = 1
                    }
                    exitCreate("onLongPressUp empty text")
                }
            }
        }
    }

    /**
     * Posted 5000 ms after a valid release. resetState, the no-recognition branch of onLongPressUp
     * and onDestroyView remove it.
     */
    val timeoutRunnable = androidx.room.b(this, 12)

    /**
     * Asks speechController to stop taking input. It does nothing when no controller is set, and
     * requireContext throws if the fragment is detached.
     */
    private fun endSpeechInput() {
        commonLogger.log(Log.DEBUG, logTag, "endInput...")
        speechController?.endInput(requireContext())
    }

    /**
     * Hides the input card after a permission hand-off, or when a result is pending, so the card
     * stays hidden while onResume decides what to do.
     */
    override fun onStart() {
        super.onStart()
        untitledLogger.log(Log.DEBUG, logTag, "onStart")
        if (breakUpByPermission || !pendingResultId.isBlank()) {
            binding?.contentLayout?.visibility = View.GONE
        }
    }

    /**
     * && binds tighter than ||, so the branch runs after a permission break-up, or while
     * permission checking is going on and no alarm dialog is showing.
     */
    override fun onResume() {
        super.onResume()
        isPaused = false
        untitledLogger.log(Log.DEBUG, logTag, "onResume breakUpByPermission=$breakUpByPermission")
        context?.let {
            val isForceReminder = todoItem?.getTodoExtra()?.forceReminder ?: false
            if (breakUpByPermission || isPermissionChecking && !isAlarmDialogShowing) {
                binding?.contentLayout?.visibility = if (breakUpByPermission) View.GONE else View.VISIBLE

                if (isPermissionDenied) {

                    untitledLogger.log(Log.DEBUG, logTag, "checkCanSaveWhenResume PERMISSION_DENIED")
                    if (isForceReminder) {
                        Toast.makeText(
                            it, BaseR.string.permission_alarm_toast,
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        Toast.makeText(
                            it,
                            BaseR.string.permission_notification_toast,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                    isPermissionDenied = false
                    exitWithAlarm()
                } else {
                    binding?.contentLayout?.visibility = View.VISIBLE
                    untitledLogger.log(Log.DEBUG, logTag, "recheck permission")
                    binding?.contentLayout?.post(PermissionRecheckRunnable(this, it, isForceReminder))
                }
            }

            // These flags are reset on every resume, whichever branch ran, so each one affects
            // only the next resume.
            breakUpByPermission = false
            isPermissionChecking = false
            isAlarmDialogShowing = false
            if (pendingResultId.isNotBlank() && !isWaiting) {
                binding?.contentLayout?.visibility = View.GONE
                setTodoResult(pendingResultId, true)
            }
        }
    }

    //失去焦点的回调
    override fun onPause() {
        // Cancels the helper's running animator set. While a release is waiting, resources stay
        // alive so that recognition can still finish.
        super.onPause()
        isPaused = true
        animationHelper?.let {
            untitledLogger.log(Log.DEBUG, "TodoCreateAnimationHelper", "cancelAnimation")
            it.animatorSet?.cancel()
        }
        untitledLogger.log(
            Log.DEBUG, logTag,
            "onPause: isWaiting=$isWaiting,breakUpByPermission=$breakUpByPermission,finishFromUser=$finishFromUser"
        )

        if (isWaiting) {
            untitledLogger.log(Log.DEBUG, logTag, "onPause: isWaiting")
            return
        }
        releaseResources()
        // If finishRunnable is still pending on the handler, the waiting animation is left
        // running.
        if (handler.hasCallbacks(finishRunnable)) {
            untitledLogger.log(
                Log.DEBUG, logTag, "onPause: hasCallbacks" +
                        ""
            )
            return
        }
        if (!breakUpByPermission && !finishFromUser) {
            stopWaitingAnimation()
        }
    }

    /**
     * Sends the id under "create_id" as "new_id". runCatching absorbs the exception
     * setFragmentResult throws when the fragment has no parent manager. With isExit true, only the
     * waiting animation stops and exitCreate is not called.
     */
    fun setTodoResult(resultId: String?, isExit: Boolean) {
        untitledLogger.log(Log.DEBUG, logTag, "setTodoResult")
        runCatching {
            setFragmentResult("create_id", bundleOf("new_id" to resultId))
        }.onFailure { e ->
            untitledLogger.log(Log.DEBUG, logTag, "set Result err not $e")
        }
        if (isExit) {
            untitledLogger.log(Log.DEBUG, logTag, "exitCreateNow,breakUp=$breakUpByPermission")
            finishFromUser = true
            stopWaitingAnimation()
        } else {
            exitCreate("setTodoResult")
        }
    }

    /**
     * Each animator given a single value animates from the current alpha to that value. Over 180
     * ms, the wave fades out while the default image fades in. This does nothing once
     * releaseResources has cleared waveAnimationView.
     */
    fun showWaitingAnimation() {
        waveAnimationView?.also { waveView ->
            waveView.progress = 0f
            waveView.cancelAnimation()

            val animWave = ObjectAnimator.ofFloat(waveView, "alpha", 0f)
            val animDefault = ObjectAnimator.ofFloat(binding?.ivWaveDefault, "alpha", 1f)

            AnimatorSet().setDuration(180L).apply {
                interpolator = COUIEaseInterpolator()
                playTogether(animDefault, animWave)
                start()
            }
        }
    }

    /**
     * 关闭录音显示状态动画
     */
    @RequiresApi(Build.VERSION_CODES.R)
    fun stopWaitingAnimation() {
        (activity as? TodoListActivity)?.binding?.buttonPanel?.stopWaitingAnimation()
        TodoFragmentsManager.runInMainThread { FeatureSupplier(9)() }
    }

    /**
     * onPause checks whether this is pending on the handler, and onDestroyView removes it.
     */
    val finishRunnable = androidx.room.ScreenshotTaskRunnable(this, 8)

    /**
     * Can run more than once, for example on back and then in onDestroyView. Because
     * waveAnimationView is set to null here, later wave calls and showWaitingAnimation do nothing.
     */
    fun releaseResources() {
        speechController?.release(requireContext())
        inputContentController?.release()
        contentView?.removeTextChangedListener(textWatcher)
        waveAnimationView?.apply {
            removeAllAnimatorListeners()
            progress = 0f
            cancelAnimation()
            clearAnimation()
            waveAnimationView = null
        }
    }

    /**
     * Pending runnables are removed so they can't fire against a destroyed view. The listener is
     * taken out of the static list so the list doesn't keep this fragment.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        releaseResources()
        handler.removeCallbacks(finishRunnable)
        handler.removeCallbacks(timeoutRunnable)
        speechController?.let {
            context?.let { nonNullContext ->
                it.destroy(nonNullContext)
            }
        }
        permissionListener?.apply {
            if (PermissionManager.listeners.contains(this)) {
                PermissionManager.listeners.remove(this)
            }
        }
    }

    override fun onDetach() {
        super.onDetach()
        untitledLogger.log(Log.DEBUG, logTag, "onDetach")
    }

    /**
     * Notification is always requested, alarm and screen-on only when isHigherAndroidT() is true,
     * and overlay only when forceReminder is true. For example, a forced reminder on a newer
     * system asks for four items, and an unforced one on an older system asks for one.
     */
    fun checkAlarmPermission(context: Context, forceReminder: Boolean) {
        val permissionList = ArrayList<PermissionItem>().apply {
            add(PermissionFactory.createPermission(PermissionFactory.PermissionType.TYPE_NOTIFICATION))
            if (AndroidVersionUtils.isHigherAndroidT()) {
                add(PermissionFactory.createPermission(PermissionFactory.PermissionType.TYPE_ALARM))
                add(PermissionFactory.createPermission(PermissionFactory.PermissionType.TYPE_SCREEN_ON))
            }
            if (forceReminder) {
                add(PermissionFactory.createPermission(PermissionFactory.PermissionType.TYPE_OVERLAY))
            }
        }
        untitledLogger.log(Log.DEBUG, logTag, "checkAlarmPermission $forceReminder")
        val resultCallback = PermissionResultCallback(permissionList, this, forceReminder, context)
        permissionManager?.requestPermissions(permissionList, resultCallback,false)
    }

    fun exitWithAlarm() {
        todoItem?.let {
            val id = it.localId ?: return
            exitCreate("exit create with alarm")
            if (isPaused) {
                pendingResultId = id
            } else {
                setTodoResult(id, false)
            }
        }
    }

    /**
     * Every blocked-permission dialog shares the bottom style, the settings and cancel buttons,
     * and the theme's primary color for the positive button.
     */
    private fun createPermissionDialog(title: Int, message: Int) = DialogMessage(
        title,
        message,
        BaseR.string.setting,
        R.string.scene_btn_cancel,
        DialogR.style.COUIAlertDialog_Bottom_Tiny,
        Gravity.BOTTOM,
        COUIContextUtil.getAttrColor(context, com.support.appcompat.R.attr.couiColorPrimary),
        Color.WHITE,
        Color.BLACK,
        DialogR.style.Animation_COUI_Dialog
    )


    class PermissionResultCallback(
        private val list: ArrayList<PermissionItem>,
        private val fragment: TodoCreateFragment,
        private val withOverlay: Boolean,
        private val context: Context
    ) : PermissionRequestCallback {

        override fun onSuccess(successList: List<PermissionItem>) {
            untitledLogger.log(Log.DEBUG, LOG_TAG, "${successList.size},${list.size}")
            untitledLogger.log(Log.DEBUG, LOG_TAG, "granted success")
            fragment.exitWithAlarm()
        }

        override fun onFailed(successList: List<PermissionItem>, failedList: List<PermissionItem>) {
            untitledLogger.log(Log.DEBUG, LOG_TAG, "successList $successList,failedList:$failedList")
            if (withOverlay) {
                Toast.makeText(context, BaseR.string.permission_alarm_toast, Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(
                    context,
                    BaseR.string.permission_notification_toast,
                    Toast.LENGTH_SHORT
                ).show()
            }
            fragment.exitWithAlarm()
        }

        // Each known permission type gets its own title, and ConfigUtils.isToDoDeprecated() picks
        // one of two message texts. Any other type gets the alert-window dialog.
        override fun getBlockedDialogMessage(permission: PermissionItem): DialogMessage {
            untitledLogger.log(Log.DEBUG, LOG_TAG, "permission $permission")
            return when (permission) {
                is NotificationPermission -> {
                    val msg = if(ConfigUtils.isToDoDeprecated()) {
                        BaseR.string.dialog_open_permission_notification_content_above_OS16
                    } else {
                        BaseR.string.dialog_open_permission_notification_content
                    }
                    return fragment.createPermissionDialog(
                        title = BaseR.string.notification_permission_dialog_title,
                        message = msg,
                    )
                }

                is ExactAlarmPermission -> {
                    val msg = if(ConfigUtils.isToDoDeprecated()) {
                        BaseR.string.schedule_alarm_permission_dialog_msg_above_OS16
                    } else {
                        BaseR.string.schedule_alarm_permission_dialog_msg
                    }
                    return fragment.createPermissionDialog(
                        title = BaseR.string.schedule_alam_permission_dialog_title,
                        message = msg,
                    )
                }

                is ScreenOnPermission -> {
                    val msg = if(ConfigUtils.isToDoDeprecated()) {
                        BaseR.string.dialog_screen_on_content_above_OS16
                    } else {
                        BaseR.string.dialog_screen_on_content
                    }
                    return fragment.createPermissionDialog(
                        title = BaseR.string.dialog_screen_on_msg,
                        message = msg,
                    )
                }
                else -> {
                    fragment.createPermissionDialog(
                        BaseR.string.permission_alert_window_dialog_title,
                        BaseR.string.permission_alert_window_dialog_clock_content
                    )
                }
            }
        }

        override fun interceptBlockedPermissionProcess(unRequestList: List<PermissionItem>): Boolean {
            untitledLogger.log(Log.DEBUG, LOG_TAG, "unRequestList: ${unRequestList[0]}")
            when (unRequestList.firstOrNull()) {
                is OverlayPermission -> {
                    untitledLogger.log(
                        Log.DEBUG, LOG_TAG,
                        "still need continue if there are two permissions，continue overlay"
                    )
                    StartAllNotes.openAllNotes(context,
                        "app_todo_card_request_overlay",
                        BaseR.string.permission_continue_des, fragment.todoItem?.localId, withOverlay);
                    fragment.breakUpByPermission = true
                }
                is NotificationPermission, is ExactAlarmPermission, is ScreenOnPermission -> {
                    untitledLogger.log(
                        Log.DEBUG, LOG_TAG,
                        "still need continue if there are two permissions，continue overlay"
                    )
                    StartAllNotes.openAllNotes(context,
                        "app_todo_card_request_notification",
                        BaseR.string.permission_continue_des, fragment.todoItem?.localId, withOverlay);
                    fragment.breakUpByPermission = true
                }
                else -> {}
            }
            return true
        }

        companion object {
            private const val LOG_TAG = "TodoCreateFragment"
        }
    }
    /**
     * Posted from onTextChanged. fullScroll(FOCUS_DOWN) moves the fading scroll view to its bottom
     * edge.
     */
    class ScrollToBottomTask(private val fragment: TodoCreateFragment) : Runnable {
        override fun run() {
            fragment.scrollView?.fullScroll(View.FOCUS_DOWN)
        }
    }
}
