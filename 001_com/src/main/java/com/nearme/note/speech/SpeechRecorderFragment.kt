/*
 * Drives a bottom-sheet panel that records speech, shows elapsed time and a live waveform against
 * a five-minute limit, and passes recognized text to the ISpeechResultCallback given to
 * getInstance. Once onViewCreated passes the record-audio check, a SpeechRecorderServiceManager is
 * created and a RegisterCallbackImpl relays agent events back. onBegin sets status to RECORDING
 * and starts a SpeechCutDownTimer, and each tick in changeUiFormCountdown derives fileAlreadyTime
 * and refreshes the time text, waveform and notification. The panel buttons and the foreground
 * notification, through ServiceClickListener, share one status field to pause, resume, stop or
 * cancel. Stopping while recording shows a saving dialog and forces saveData plus dismissPanel
 * after three seconds; pausing, cancelling or losing the notification service also ends in
 * dismissPanel, which releases the manager and closes the parent sheet.
 */
package com.nearme.note.speech

import com.nearme.note.main.todo.TodoDismissListener
import android.Manifest
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.IBinder
import android.provider.Settings
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.CharacterStyle
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.util.TypedValue
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.garberex.appcompat.dialog.COUIAlertDialogBuilder
import com.garberex.appcompat.panel.COUIBottomSheetDialog
import com.garberex.appcompat.panel.COUIBottomSheetDialogFragment
import com.garberex.appcompat.panel.COUIPanelFragment
import com.garberex.appcompat.poplist.COUIPopupListWindow
import com.garberex.appcompat.poplist.PopupListItem
import com.garberex.appcompat.rotateview.COUIRotateView
import com.garberex.appcompat.toolbar.COUIToolbar
import com.nearme.note.DialogFactory
import com.nearme.note.MyApplication
import com.nearme.note.activity.richedit.webview.WVSpeechResultCallback
import com.nearme.note.activity.richedit.webview.ViewClickDispatcher
import com.nearme.note.speech.api.ISpeechResultCallback
import com.nearme.note.speech.api.ISpeechTimerCallBack
import com.nearme.note.speech.notification.NotificationChannelUtils
import com.nearme.note.speech.notification.NotificationForegroundService
import com.nearme.note.speech.utils.SpeechCutDownTimer
import com.nearme.note.speech.view.VerticalCenterAlignSpan
import com.nearme.note.util.ClickUtils
import com.nearme.note.util.startRotatingAnimation
import com.ixlalor.note.R
import com.oplus.note.asr.SpeechAgentFactory
import com.oplus.note.asr.SpeechListener
import com.oplus.note.databinding.FragmentAiSpeechRecorderBinding
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.statistic.AiEventStatistic
import com.oplus.note.utils.TimeFormatUtils
import com.oplus.note.utils.ToastUtils2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList

class SpeechRecorderFragment : COUIPanelFragment(), ISpeechTimerCallBack, DialogFactory.DialogOnClickListener {

    /**
     * Set when the bound NotificationForegroundService connects and cleared on disconnect; every
     * notification update is made through it with ?., so updates are skipped until the bind
     * completes.
     */
    private var mNotificationService: NotificationForegroundService? = null

    /**
     * Language list popup, built once in initPopWindow and dismissed in onDestroyView.
     */
    private var mLinkPopupWindow: COUIPopupListWindow? = null

    /**
     * Result of bindService; unbindServiceSafely unbinds only while this is true and then clears
     * it, so onDestroyView and onDestroy unbind at most once between them.
     */
    private var isServiceBinder = false

    /**
     * Created on the first .value read in showCancelDialog, with this fragment as the click
     * listener, so the dialog's buttons arrive in onDialogClickPositive and onDialogClickNegative.
     */
    val mDialogFactory: Lazy<DialogFactory> = lazy {
        DialogFactory(
            activity,
            this,
        )
    }

    /**
     * Built on first use in startShowTime; it reads resources, so it must first be touched while
     * the fragment is attached.
     */
    private val recordingTimeTextStyle: CharacterStyle by lazy { `recordingTimeTextStyle_delegate$lambda$1`(this) }
    private val slashTextStyle: CharacterStyle by lazy {
        AbsoluteSizeSpan(
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, FLOAT_24,
                resources.displayMetrics,
            ).toInt(),
        )
    }
    /**
     * Centers the slash vertically beside the larger time digits; it is applied to the same
     * character as slashTextStyle.
     */
    private val slashAlignStyle: CharacterStyle by lazy { createSlashAlignSpan() }

    /**
     * Last whole second posted to the notification; starting at -1 means the first
     * changeNotification call, at second 0, always posts.
     */
    private var recordSecondOld = -1L

    /** The play button's click: the recording pauses or goes on. */
    private fun onPlayButtonClicked() {
        // Debounce: rapid taps are dropped before any state changes.
        if (ClickUtils.isQuickClick()) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "btnPlay click return because isQuickClick")
            return
        }
        // isStartService lives in the companion, so it is shared by every instance; until some
        // startService call sets it, play taps do nothing.
        if (!isStartService) {
            return
        }
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "start recorder service")

        // While the agent is disconnected a tap only starts the service again; pausing or resuming
        // needs a later tap.
        if (!SpeechAgentFactory.isConnected()) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "service not connect,restartService")
            startService()
            return
        }
        // The saving dialog means the recording is already stopped and being saved, so play taps
        // are ignored meanwhile.
        if (isSaveDialogShowing()) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "Click on btnPlay,save dialog isShowing")
            return
        }
        context?.run {
            // RECORDING goes to PAUSE, cancels the service and unlocks the language selector; any
            // other status starts the service and locks the selector, so the language can only be
            // changed while not recording.
            if (status == RECORDING) {
                status = PAUSE
                changeButtonUI()
                changeNotifyShow(this)
                speechServiceManager?.cancelService(this)
                languageTextView?.isEnabled = true
                languageTextView?.setTextColor(COUIContextUtil.getAttrColor(context, R.attr.couiColorLabelPrimary))
                AiEventStatistic.reportVoiceRelative(this, "panel_pause_click", "")
            } else {
                // The drawable changes at once; changeButtonUI redraws it when onBegin reports
                // RECORDING.
                binding?.ivBtn?.setImageDrawable(
                    resources.getDrawable(R.drawable.recorder_play_button),
                )
                startService()
                languageTextView?.isEnabled = false
                languageTextView?.setTextColor(COUIContextUtil.getAttrColor(context, R.attr.couiColorLabelTertiary))
                AiEventStatistic.reportVoiceRelative(this, "panel_continue_click", "")
            }
        }
    }

    companion object {
        /** The play button's click (ActionClickListener 4). */
        @JvmStatic
        fun onPlayClick(fragment: SpeechRecorderFragment, view: View?) = fragment.onPlayButtonClicked()

        /** The language popup's dismiss listener (TodoDismissListener): the expanded language arrow collapses. */
        @JvmStatic
        fun collapseLanguageRotate(fragment: SpeechRecorderFragment) {
            // Collapses only an expanded arrow, so no second collapse runs when
            // MenuItemClickListener has already collapsed it before dismissing the popup.
            if (fragment.languageRotateView?.isExpanded == true) {
                fragment.languageRotateView?.startCollapseAnimation()
            }
        }

        /** The close button in the tool bar (ViewClickDispatcher 1): asks whether to cancel the recording. */
        @JvmStatic
        fun onToolbarClick(fragment: SpeechRecorderFragment, toolbar: COUIToolbar, view: View) {
            fragment.showCancelDialog()
            toolbar.context?.let { ctx ->
                AiEventStatistic.reportVoiceRelative(ctx, "panel_close_click", fragment.fileAlreadyTime.toString())
            }
        }

        /** The language menu's click: turns the arrow and shows the language list under the view. */
        @JvmStatic
        fun onLanguageClick(fragment: SpeechRecorderFragment, view: View) {
            fragment.languageRotateView?.startRotateAnimation()
            fragment.mLinkPopupWindow?.setAnchorView(view)
            fragment.mLinkPopupWindow?.show()
        }

        /** The lazy body of the slash's vertical alignment. */
        @JvmStatic
        fun createSlashAlignSpan(): CharacterStyle = VerticalCenterAlignSpan(0f)

        /** The slash's text size lazy (SwitchFunction 10). */
        @JvmStatic
        fun invokeCallback(fragment: SpeechRecorderFragment): Any = fragment.slashTextStyle

        /** The recording time's text size, 28dp. */
        @JvmStatic
        fun `recordingTimeTextStyle_delegate$lambda$1`(fragment: SpeechRecorderFragment): CharacterStyle =
            AbsoluteSizeSpan(
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, FLOAT_28,
                    fragment.resources.displayMetrics,
                ).toInt(),
            )

        /**
         * These flags sit in the companion, so all instances share them and they outlive a single
         * panel; onCreate resets isDisMissing for each new panel.
         */
        var isStartService = false
        var isDisMissing: Boolean = false
        var isEndTime: Boolean = false
        /**
         * Suffix drawn after the elapsed time; it matches EXPORT_TOTAL_TIME, the budget
         * onViewCreated uses.
         */
        private const val RECORD_LIMIT = " / 05:00"

        /**
         * Values of status: UNKNOW until the first onBegin, RECORDING while listening, PAUSE after
         * a pause, FINISH after a stop, ERROR after onResult, CANCEL after a confirmed cancel.
         */
        const val UNKNOW = 0
        const val RECORDING = 1
        const val PAUSE = 2
        const val FINISH = 3
        const val ERROR = 4
        const val CANCEL = 5

        private const val TAG = "SpeechRecorderFragment"
        private const val DELAY_TIME_MILLS_100 = 100L

        // 国内最大录制时长
        private const val DOMESTIC_TOTAL_TIME = 60L * 60 * 1000

        // 非国内设置的最大时长
        private const val EXPORT_TOTAL_TIME = 60 * 5 * 1000L

        private const val FLOAT_24 = 24f
        private const val FLOAT_18 = 18f
        private const val FLOAT_28 = 28f

        /**
         * Round count of the wait loop in initView; with DELAY_TIME_MILLS_100 the loop waits at
         * most about one second.
         */
        private const val CHECK_START_SERVICE_COUNT = 10
        /**
         * Waveform window: only the newest 60 amplitudes are drawn.
         */
        private const val AMP_LIST_SIZE = 60
        /**
         * Delay after which showSaveDialog forces saveData and dismissal.
         */
        private const val DURATION_3000 = 3000L

        const val KEY_FROM_NOTIFICATION = "KeyFromNotification"
        const val KEY_FROM_NOTIFICATION_RE_RECOGNIZING = "KeyFromNotificationRe-recognizing"
        const val EXTRA_FROM_NOTIFICATION = "fromNotification"
        const val SP_NAME = "sp_speech_record"

        /**
         * Added to the five-minute budget to form totalTime.
         */
        private const val OFFSET_TIME = 300

        /**
         * Added before truncating to whole seconds in initCountDown, which rounds the elapsed time
         * to the nearest second.
         */
        private const val OFFSET_SECOND = 500

        /**
         * SpeechCutDownTimer tick period, about 14 ticks per second; changeNotification throttles
         * notification updates to one per second.
         */
        private const val TIME_INTERVAL = 70L

        private const val TIME_SECOND = 1000L

        private const val KEY_SIMPLE_MODE_ENABLED = "simple_mode_enabled"

        /**
         * mCallback is assigned only here in the shown code; a fragment built another way, such as
         * one the framework recreates through the no-argument constructor, has a null callback,
         * and onViewCreated then closes it.
         */
        fun getInstance(bundle: Bundle, callback: ISpeechResultCallback): SpeechRecorderFragment {
            val fragment = SpeechRecorderFragment()
            fragment.arguments = bundle
            fragment.mCallback = callback
            return fragment
        }

        /**
         * Only the value 1 counts as enabled; a missing setting makes getInt throw
         * SettingNotFoundException, which runCatching logs and turns into false.
         */
        fun isSimpleModeEnabled(context: Context): Boolean {
            return runCatching {
                Settings.Secure.getInt(
                    context.contentResolver,
                    KEY_SIMPLE_MODE_ENABLED,
                ) == 1
            }.onFailure {
                NoteLoggers.untitledLogger.log(Log.ERROR, TAG, "isSimpleModeEnabled error $it")
            }.getOrDefault(false)
        }

        // 传入面板
        fun createSpeechRecorderPanel(
            voiceAttachmentPath: String?,
            speechResultCallback: WVSpeechResultCallback,
        ): SpeechRecorderFragment {
            // onCreate reads this key back into voicePath, which initSpeechServiceManager hands to
            // the manager.
            val data = Bundle()
            data.putString("speechAttachmentPath", voiceAttachmentPath)
            // 还原保存状态
            speechResultCallback.isAlreadySaved = false
            return getInstance(data, speechResultCallback)
        }
    }

    /**
     * Shared state machine for the panel buttons, the notification buttons and the agent
     * callbacks; every branch on tap or stop reads it.
     */
    var status = UNKNOW

    var speechTimer: SpeechCutDownTimer? = null
    /**
     * Pending forced save from showSaveDialog; onDestroyView cancels it so it cannot run after the
     * view is gone.
     */
    private var forceSaveJob: Job? = null
    /**
     * Countdown message kept so changeNotifyShow can post the countdown notification again after a
     * pause or resume.
     */
    private var msgOfNotification: String? = null
    private var rotatingAlertDialog: Dialog? = null
    /**
     * Whole seconds left, set only on countdown ticks; once above zero, changeNotifyShow posts the
     * countdown notification instead of the elapsed time.
     */
    private var seconds: Long = 0L
    /**
     * Timer budget in ms, set in onViewCreated and read by initCountDown and every tick.
     */
    private var totalTime: Long = 0L

    /**
     * Elapsed recording time in ms, derived on each tick as totalTime − millisUntilFinished; at
     * zero or below, both stop paths show an error toast instead of saving.
     */
    var fileAlreadyTime = 0L
    private var checkConnectedStateToStartServiceJob: Job? = null
    var mCallback: ISpeechResultCallback? = null
    /**
     * Appended on the main thread by onVolumeChanged and read by refreshWaveData.
     */
    var mAmplitudes: CopyOnWriteArrayList<Int> = CopyOnWriteArrayList()
    /**
     * False while the last recognized text is partial; saveRecordData and the cancel confirmation
     * first send mLastResult as final and set it back to true.
     */
    var mFinal = true
    var mLastResult: String? = null
    private var languageTextView: TextView? = null
    private var languageRotateView: COUIRotateView? = null
    private var closeIv: ImageView? = null

    // 音频文件路径
    var voicePath: String? = null
    /**
     * Bound in bindNotificationService once the agent reports onEnd.
     */
    private val mServiceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName?, binder: IBinder?) {
            // The binder must be a NotificationForegroundService.AzureBinder; any other type
            // throws ClassCastException here.
            val azureBinder = binder as NotificationForegroundService.AzureBinder
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "NotificationForegroundService binder:$azureBinder")
            mNotificationService = azureBinder.getService()
            // The notification's stop, pause and start buttons reach this fragment through
            // ServiceClickListener, which holds it weakly.
            mNotificationService?.clickListener = ServiceClickListener(this@SpeechRecorderFragment)
        }

        override fun onServiceDisconnected(className: ComponentName?) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "NotificationForegroundService Disconnected")
            mNotificationService = null
            // On losing the service the timer stops ticking, the host is told to save what it has,
            // and the panel closes.
            speechTimer?.cancel()
            // 失去Service连接，通知要保存的数据，销毁录制面板
            mCallback?.saveData()
            dismissPanel()
        }
    }

    var startAnimatorTime: Long = 0L

    /**
     * Assigned in initSpeechServiceManager only after the permission check passes; until then
     * every ?. call on it is a no-op, so start, pause and stop reach no service.
     */
    private var speechServiceManager: SpeechRecorderServiceManager? = null

    var isFirstLoading = true
    var binding: FragmentAiSpeechRecorderBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A previous panel may have left the shared flag true, which would keep showCancelDialog
        // from opening.
        isDisMissing = false
        voicePath = arguments?.getString("speechAttachmentPath", null)
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "voicePath:$voicePath")
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    override fun initView(panelView: View) {
        // Inflated without a parent and then added into the panel's contentView.
        val view = LayoutInflater.from(activity)
            .inflate(R.layout.fragment_ai_speech_recorder, null, false)
        binding = FragmentAiSpeechRecorderBinding.bind(view)
        (contentView as? ViewGroup)?.addView(binding?.root)
        initToolBar()

        binding?.btnPlay?.initLoadingAnimatorView(binding?.ivBtn, binding?.ivLoading)
        // Runs CHECK_START_SERVICE_COUNT rounds, waiting 100 ms in each round in which the agent
        // already reports connected, then calls startService in every case; onDestroyView cancels
        // the job.
        checkConnectedStateToStartServiceJob = viewLifecycleOwner.lifecycleScope.launch {
            for (i in 0 until CHECK_START_SERVICE_COUNT) {
                if (SpeechAgentFactory.isConnected()) {
                    delay(DELAY_TIME_MILLS_100)
                }
            }
            startService()
        }
        // status is still UNKNOW here, so the stop button is hidden and the pause drawable is
        // shown.
        changeButtonUI()
        binding?.btnPlay?.setOnClickListener { view -> onPlayClick(this, view) }

        binding?.btnStop?.setOnClickListener {
            if (ClickUtils.isQuickClick()) {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "btnStop click return because isQuickClick")
                return@setOnClickListener
            }
            if (!isStartService) {
                return@setOnClickListener
            }
            if (isSaveDialogShowing()) {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "Click on btnStop,save dialog isShowing")
                return@setOnClickListener
            }
            context?.run {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "stop recorder service:status：$status $fileAlreadyTime")
                // Nothing recorded yet: only a toast is shown and the panel stays open.
                if (fileAlreadyTime <= 0) {
                    ToastUtils2.showFragmentToastWithDuration(this@SpeechRecorderFragment, R.string.ai_service_exception, 0)
                    return@run
                }
                // UNKNOW, FINISH and ERROR mean nothing is running, so the panel saves and closes
                // with no statistic; PAUSE saves and closes; RECORDING or CANCEL becomes FINISH,
                // stops the timer, shows the saving dialog and stops the service, and the dialog's
                // three-second job then saves and closes.
                when (status) {
                    UNKNOW, FINISH, ERROR -> {
                        mCallback?.saveData()
                        dismissPanel()
                        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "service not Running")
                        return@run
                    }
                    PAUSE -> {
                        // 面板状态为暂停时，通知保存已经存在的数据
                        mCallback?.saveData()
                        dismissPanel()
                    }
                    else -> {
                        status = FINISH
                        speechTimer?.cancel()
                        changeButtonUI()
                        showSaveDialog()
                        speechServiceManager?.stopService(this)
                    }
                }
                AiEventStatistic.reportVoiceRelative(this, "panel_stop_click", fileAlreadyTime.toString())
            }
        }
        // Reports a panel height of 280dp to the host.
        mCallback?.notifyDialogHeight(resources.getDimensionPixelSize(R.dimen.dp_280))

        context?.let {
            // In simple mode the wave area shrinks to 50dp and the time text to 32dp.
            if (isSimpleModeEnabled(it)) {
                val waveLayoutHeight = resources.getDimensionPixelSize(R.dimen.dp_50)
                binding?.waveLayout?.layoutParams?.height = waveLayoutHeight

                val timeTextHeight = resources.getDimensionPixelSize(R.dimen.dp_32)
                binding?.tvTime?.layoutParams?.height = timeTextHeight
            }
        }
    }

    /**
     * Can be reached from several paths (stop, service loss, forced save, cancel); setting the
     * shared isDisMissing first keeps showCancelDialog from opening while the panel closes.
     */
    fun dismissPanel() {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "dismissPanel")
        isDisMissing = true
        speechServiceManager?.run {
            this.release(context ?: MyApplication.getAppContext(), "dismissPanel")
        }
        // stopForeground(true) also removes the foreground notification before cancelNotify runs.
        mNotificationService?.stopForeground(true)
        mNotificationService?.cancelNotify()
        lifecycleScope.launch(Dispatchers.Main) {
            // Errors from dismissing the saving dialog are swallowed so the sheet below still
            // closes.
            runCatching { rotatingAlertDialog?.dismiss() }
            val fragment = parentFragment as? COUIBottomSheetDialogFragment
            // The parent sheet is closed only while it is visible.
            if (fragment?.isVisible == true) {
                (parentFragment as? COUIBottomSheetDialogFragment)?.bottomSheetDialog?.dismiss()
            }
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "dismissPanel end")
        }
    }

    fun checkAudioInfo(fileName: String?) {
        NoteLoggers.untitledLogger.log(Log.INFO, TAG, "checkAudioInfo $fileName")
        lifecycleScope.launch(Dispatchers.IO) {
        }
    }

    /**
     * Example: countDownStart 12,700 gives (12,700 + 500) / 1000 × 1000 = 13,000, so
     * millisInFuture = 300,300 − 13,000 = 287,300; for 0 the full 300,300 remains. onBegin passes
     * fileAlreadyTime, so after a pause the new timer counts only the remaining budget.
     */
    fun initCountDown(countDownStart: Long) {
        lifecycleScope.launch(Dispatchers.Main) {
            // 按整秒对齐剩余的倒计时时长
            val millisInFuture = totalTime - (countDownStart + OFFSET_SECOND) / TIME_SECOND * TIME_SECOND
            // The old timer is cancelled before being replaced so two timers never tick together.
            speechTimer?.cancel()
            speechTimer = SpeechCutDownTimer(millisInFuture, TIME_INTERVAL, this@SpeechRecorderFragment)
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "initCountDown millsInFuture:$millisInFuture, $countDownStart")
            speechTimer?.start()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initCountDown and changeUiFormCountdown read totalTime, so they give correct times only
        // after this line.
        totalTime = EXPORT_TOTAL_TIME + OFFSET_TIME
        // Without a callback there is nowhere to send results, so the panel closes at once.
        if (mCallback == null) {
            dismissPanel()
        } else {
            // Channels are created before any notification is posted.
            NotificationChannelUtils.createNotificationChannels(requireContext())
            checkPermission {
                initSpeechServiceManager()
            }
        }
    }

    /**
     * Agent types 2 and 3 need RECORD_AUDIO; without it the block is skipped, no manager is
     * created and no permission is requested here. Other agent types run the block directly. With
     * no context the block never runs.
     */
    private fun checkPermission(block: () -> Unit) {
        context?.let { ctx ->
            if ((SpeechAgentFactory.currentAgent?.getType() == 2) ||
                (SpeechAgentFactory.currentAgent?.getType() == 3)
            ) {
                // 校验权限
                if (ContextCompat.checkSelfPermission(ctx, arrayOf(Manifest.permission.RECORD_AUDIO)[0]) !=
                    PackageManager.PERMISSION_GRANTED
                ) {
                    NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "No recording permission")
                } else {
                    NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "have recording permission")
                    block()
                }
            } else {
                block()
            }
        }
    }

    private fun initSpeechServiceManager() {
        // The manager a previous panel left in lastServiceManager is released before a new one is
        // created.
        SpeechRecorderServiceManager.lastServiceManager?.release(
            context ?: MyApplication.getAppContext(),
            "init",
        )
        speechServiceManager = SpeechRecorderServiceManager().apply {
            // With no context the new manager is still stored but is never initialized or given a
            // listener.
            val ctx = this@SpeechRecorderFragment.context ?: return@apply
            this.initService(ctx, this@SpeechRecorderFragment.lifecycleScope, voicePath)

            // Agent events reach this fragment only through this weakly held listener.
            this.registerCallback(RegisterCallbackImpl(this@SpeechRecorderFragment))
        }
    }

    /**
     * BIND_AUTO_CREATE creates the service if needed; the result decides whether
     * unbindServiceSafely later unbinds.
     */
    private fun bindNotificationService() {
        context?.also {
            val intent = Intent(context, NotificationForegroundService::class.java)
            isServiceBinder = it.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE)
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "bindSuccess:$isServiceBinder")
        }
    }

    /**
     * Also called from onDestroyView; the isServiceBinder flag turns the second call into a no-op.
     */
    override fun onDestroy() {
        super.onDestroy()
        unbindServiceSafely()
    }

    /**
     * Cancels the forced save, the timer and the wait loop, releases the manager and closes the
     * popup and dialog, so no pending work touches the destroyed view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        forceSaveJob?.cancel()
        unbindServiceSafely()
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onDestroyView")
        speechTimer?.cancel()
        checkConnectedStateToStartServiceJob?.cancel()
        speechServiceManager?.run {
            this.release(context ?: MyApplication.getAppContext(), "onDestroyView")
        }
        mLinkPopupWindow?.dismiss()
        rotatingAlertDialog?.dismiss()
    }

    @SuppressLint("CutPasteId")
    private fun initToolBar() {
        // The panel's own drag view and toolbar are hidden; the toolbar inside the inflated layout
        // is used instead.
        hideDragView()
        toolbar.visibility = View.GONE
        contentView.findViewById<COUIToolbar>(R.id.toolbar)?.let { toolbar ->
            toolbar.visibility = View.VISIBLE
            toolbar.title = ""
            toolbar.setIsTitleCenterStyle(true)
            // Both action views must be LinearLayouts holding the ids looked up below; otherwise
            // the casts throw.
            toolbar.inflateMenu(R.menu.menu_recorder_voice)
            initPopWindow()

            val languageMenu: MenuItem = toolbar.menu.findItem(R.id.menu_left_language)
            languageTextView =
                (languageMenu.actionView as LinearLayout).findViewById(R.id.textView_language) as TextView
            languageRotateView =
                (languageMenu.actionView as LinearLayout).findViewById(R.id.image_rotate_view) as COUIRotateView
            // 切换语言
            if (speechServiceManager?.getLanguageForSP() == "english") {
                languageTextView?.text = toolbar.resources.getString(
                    R.string.speech_recorder_language_english,
                )
            } else {
                languageTextView?.text = toolbar.resources.getString(
                    R.string.speech_recorder_language_chinese,
                )
            }
            // Does the same as the companion's onLanguageClick: turn the arrow, anchor the popup
            // to the tapped view and show it.
            languageTextView?.setOnClickListener {
                languageRotateView?.startRotateAnimation()
                mLinkPopupWindow?.setAnchorView(it)
                mLinkPopupWindow?.show()
            }

            // 取消录音按钮
            val closeMenu: MenuItem = toolbar.menu.findItem(R.id.menu_cancel)
            closeIv = (closeMenu.actionView as LinearLayout).findViewById(
                R.id.menu_close_iv,
            )
            closeIv?.setOnClickListener(ViewClickDispatcher(this, toolbar, 1))
        }
    }

    /**
     * A pending partial result is sent as final first, then saveOfInterrupt receives the elapsed
     * time, the finality flag and the last text.
     */
    fun saveRecordData() {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "saveRecordData")
        if (!mFinal) {
            mCallback?.onRecognizeResult(mLastResult, true)
            mFinal = true
        }
        mCallback?.saveOfInterrupt(fileAlreadyTime, mFinal, mLastResult)
    }

    /**
     * 显示取消对话框
     */
    fun showCancelDialog() {
        // No cancel dialog while the panel is already closing.
        if (isDisMissing) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "isDisMissing")
            return
        }
        // 26 is the dialog type that onDialogClickPositive and onDialogClickNegative check.
        mDialogFactory.value.showDialog(26, null)
    }

    override fun onDialogClickButton(type: Int, which: Int) {}

    /**
     * Confirmed cancel: the timer stops, a pending partial result is sent as final only while
     * RECORDING, status becomes CANCEL before the service is cancelled, then the host gets
     * onStopped(true), onFinished and onCancel in that order before the panel closes.
     */
    override fun onDialogClickPositive(type: Int) {
        if (type == 26) {
            context?.let { AiEventStatistic.reportVoiceRelative(it, "window_stop_click", fileAlreadyTime.toString()) }
            speechTimer?.cancel()
            if (!mFinal && status == RECORDING) {
                mCallback?.onRecognizeResult(mLastResult, true)
                mFinal = true
            }
            status = CANCEL
            context?.let { speechServiceManager?.cancelService(it) }
            mCallback?.onStopped(true)
            // 通知录音结束
            mCallback?.onFinished()
            mCallback?.onCancel()
            dismissPanel()
        }
    }

    override fun onDialogDismiss(type: Int) {}

    /**
     * Choosing to continue changes no state; only the statistic is sent.
     */
    override fun onDialogClickNegative(type: Int) {
        if (type == 26) {
            context?.let { AiEventStatistic.reportVoiceRelative(it, "window_continue_click", "") }
        }
    }

    /**
     * Restyles the parent sheet and makes it ignore outside taps and plain cancel, so the only
     * ways out go through this fragment.
     */
    override fun onShow(isShowOnFirstPanel: Boolean?) {
        super.onShow(isShowOnFirstPanel)
        val dialog = (
            parentFragment as?
                COUIBottomSheetDialogFragment
            )?.dialog as? COUIBottomSheetDialog
        dialog?.apply {
            window?.findViewById<View>(R.id.panel_outside)?.setBackgroundResource(R.color.transparent)
            window?.findViewById<View>(R.id.design_bottom_sheet)?.setBackgroundColor(
                COUIContextUtil.getAttrColor(
                    this.context,
                    R.attr.couiColorBackgroundElevated,
                ),
            )
            window?.findViewById<View>(R.id.design_bottom_sheet)?.translationZ =
                resources.getDimension(R.dimen.dp_24)
            this.setPanelBackgroundTintColor(
                COUIContextUtil.getAttrColor(
                    this.context,
                    R.attr.couiColorBackgroundElevated,
                ),
            )
            setCanceledOnTouchOutside(false)
            setCancelable(false)
            // Only the key-up of BACK opens the cancel dialog and is consumed, so one press opens
            // it once; every other key event falls through.
            setOnKeyListener { _, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.action == KeyEvent.ACTION_UP) {
                        showCancelDialog()
                        true
                    } else {
                        false
                    }
                } else {
                    false
                }
            }
            // Hides the container of the drag handle.
            dragableLinearLayout?.dragView?.parent?.let {
                (it as? View)?.visibility = View.GONE
            }
        }
    }

    /**
     * unbindService throws IllegalArgumentException when the connection is not registered; the
     * error is logged and the flag is cleared in both cases.
     */
    private fun unbindServiceSafely() {
        if (isServiceBinder) {
            context?.run {
                runCatching {
                    NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "unbindService")
                    unbindService(mServiceConnection)
                }.onFailure {
                    NoteLoggers.untitledLogger.log(Log.ERROR, TAG, "unbindService error ${it.message}")
                }
            }
            isServiceBinder = false
        }
    }

    /**
     * While RECORDING the recorder_play_button drawable shows with the pause description, so a tap
     * pauses; in any other status recorder_pause_button shows with the continue description. Stop
     * is hidden only in UNKNOW, and each call also redraws the waveform.
     */
    fun changeButtonUI() {
        context?.run {
            if (status == RECORDING) {
                binding?.ivBtn?.setImageDrawable(
                    ContextCompat.getDrawable(this, R.drawable.recorder_play_button),
                )
                binding?.btnPlay?.contentDescription = resources.getString(R.string.speech_record_pause)
            } else {
                binding?.ivBtn?.setImageDrawable(
                    ContextCompat.getDrawable(this, R.drawable.recorder_pause_button),
                )
                binding?.btnPlay?.contentDescription = resources.getString(R.string.speech_record_continue)
            }
            binding?.btnStop?.visibility = if (status == UNKNOW) View.GONE else View.VISIBLE

            refreshWaveData()
        }
    }

    /**
     * Example: with 75 amplitudes the subList(15, 75) keeps the newest 60, then reversed puts the
     * newest first; with 40 all 40 are reversed. The full count mAmplitudes.size is passed
     * alongside.
     */
    private fun refreshWaveData() {
        // 波形只显示最近的振幅数据
        val amplitudesForUI =
            if (mAmplitudes.size > AMP_LIST_SIZE) {
                mAmplitudes.subList(
                    mAmplitudes.size - AMP_LIST_SIZE, mAmplitudes.size,
                )
            } else {
                mAmplitudes
            }

        if (context != null) {
            // While RECORDING the wave uses its interval update; in every other status it draws
            // the same data through stopRecorderMove.
            val updated = if (status == RECORDING) {
                binding?.waveRecyclerView?.recorderIntervalUpdate(
                    mAmplitudes.size,
                    amplitudesForUI.reversed(),
                )
            } else {
                binding?.waveRecyclerView?.stopRecorderMove(mAmplitudes.size, amplitudesForUI.reversed())
            }

            // The log below is reached when context is null or when the wave call yields null, for
            // instance because binding or waveRecyclerView is null.
            if (updated != null) {
                return
            }
        }

        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "context is null")
    }

    /**
     * The saving dialog is created once and shown again later if hidden; the forced save is
     * scheduled on every call.
     */
    private fun showSaveDialog() {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "showSaveDialog")
        context?.also { _context ->
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "showSaveDialog isShowing=${rotatingAlertDialog?.isShowing}")
            if (rotatingAlertDialog == null) {
                rotatingAlertDialog = COUIAlertDialogBuilder(_context, R.style.COUIAlertDialog_Rotating).show().apply {
                    startRotatingAnimation(_context.getString(R.string.paint_saving))
                    setCanceledOnTouchOutside(false)
                }
            } else if (rotatingAlertDialog?.isShowing != true) {
                rotatingAlertDialog?.apply {
                    show()
                    startRotatingAnimation(_context.getString(R.string.paint_saving))
                    setCanceledOnTouchOutside(false)
                }
            }
        }
        // After three seconds saveData and dismissPanel run whether or not onFinish has arrived.
        forceSaveJob = lifecycleScope.launch {
            delay(DURATION_3000)
            mCallback?.saveData()
            dismissPanel()
        }
    }

    /**
     * Stops without the saving dialog or forced save; setting FINISH makes a later stop tap take
     * the save-and-close branch.
     */
    fun stopAndSaveSpeech() {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "stopAndSaveSpeech")
        context?.run {
            speechTimer?.cancel()
            status = FINISH
            speechServiceManager?.stopService(this)
        }
    }

    /**
     * startAnimatorTime records when the loading animation began; the shared isStartService
     * becomes true here, which lets the play and stop buttons act.
     */
    private fun startService() {
        binding?.btnPlay?.startLoadingAnimator()
        startAnimatorTime = System.currentTimeMillis()
        speechServiceManager?.startService()
        isStartService = true
    }

    /**
     * Builds the elapsed string followed by RECORD_LIMIT: the whole elapsed part at 28dp, the
     * limit part in the hint color, then the slash at 24dp and centered vertically.
     */
    override fun startShowTime(recordTime: Long) {
        val audioTimeStr = TimeFormatUtils.formatDuration(
            MyApplication.getApplication(),
            recordTime, false,
        )
        runCatching {
            binding?.tvTime?.let { textView ->
                val audioTimeStringBuilder = SpannableStringBuilder(audioTimeStr)
                audioTimeStringBuilder.setSpan(
                    recordingTimeTextStyle,
                    0,
                    audioTimeStringBuilder.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
                )
                val audioRecordLimitStringBuilder = SpannableStringBuilder(RECORD_LIMIT)
                audioRecordLimitStringBuilder.setSpan(
                    ForegroundColorSpan(
                        COUIContextUtil.getColor(
                            this.context,
                            R.color.coui_color_hint_neutral_light,
                        ),
                    ),
                    0,
                    audioRecordLimitStringBuilder.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
                )
                audioTimeStringBuilder.append(audioRecordLimitStringBuilder)
                val slashIndex = audioTimeStringBuilder.indexOf("/")
                // let and runCatching are inline, so this return leaves startShowTime and the text
                // keeps its previous value.
                if (slashIndex == -1) return
                audioTimeStringBuilder.setSpan(
                    slashTextStyle,
                    slashIndex,
                    slashIndex + 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
                )
                audioTimeStringBuilder.setSpan(
                    slashAlignStyle,
                    slashIndex,
                    slashIndex + 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
                )
                textView.text = audioTimeStringBuilder
            }
        }.onFailure {
            NoteLoggers.untitledLogger.log(Log.ERROR, TAG, "startShowTime error ${it.message}")
        }
    }

    /**
     * Called when the timer reaches zero: sets the shared isEndTime, stops the service and shows a
     * toast; status is not changed here.
     */
    override fun cutDownFinish() {
        context?.run {
            isEndTime = true
            speechServiceManager?.stopService(this)
            ToastUtils2.showFragmentToastWithDuration(this@SpeechRecorderFragment, R.string.speech_record_save_toast, 0)
        }
    }

    /**
     * Ticks after detachment are skipped because they need resources and the binding.
     */
    override fun changeUiFormCountdown(millisUntilFinished: Long, isCountdown: Boolean) {
        if (!isAdded || context == null) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "fragment is dettach")
            return
        }
        // Example: millisUntilFinished 287,300 gives 300,300 − 287,300 = 13,000 ms elapsed.
        fileAlreadyTime = totalTime - millisUntilFinished
        refreshWaveData()
        // In the countdown phase the time text shows the remaining whole seconds at 18dp (9,800 ms
        // gives 9) and the notification shows the countdown; otherwise startShowTime draws the
        // elapsed time.
        if (isCountdown) {
            seconds = millisUntilFinished / TIME_SECOND
            binding?.tvTime?.text =
                resources.getQuantityString(
                    R.plurals.record_cut_down_save_time,
                    seconds.toInt(), seconds,
                )
            binding?.tvTime?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, FLOAT_18)
            msgOfNotification = resources.getString(
                R.string.speech_record_limit_notify_azure,
            )
            mNotificationService?.displayNotificationCutDownTime(
                context,
                seconds,
                status,
                msgOfNotification,
            )
        } else {
            startShowTime(fileAlreadyTime)
        }
        // Called on every tick; changeNotification itself limits posts to one per second.
        changeNotification()
    }

    /**
     * Lets other code set or read the throttle second that changeNotification compares against.
     */
    fun setRecordSecondOld(recordSecondOld: Long) {
        this.recordSecondOld = recordSecondOld
    }

    fun getRecordSecondOld(): Long {
        return recordSecondOld
    }

    fun changeNotification() {
        // Example: 13,070 and 13,140 ms both give second 13, so only the first of those ticks
        // posts.
        val recordSecondNew = fileAlreadyTime / TIME_SECOND
        if (recordSecondNew != recordSecondOld) {
            recordSecondOld = recordSecondNew
            mNotificationService?.displayNotificationTime(context, fileAlreadyTime, status)
        }
    }

    /**
     * Used on pause and resume to post the notification again with the new status.
     */
    fun changeNotifyShow(context: Context) {
        if (seconds > 0L) {
            mNotificationService?.displayNotificationCutDownTime(
                context,
                seconds,
                status,
                msgOfNotification,
            )
        } else {
            mNotificationService?.displayNotificationTime(context, fileAlreadyTime, status)
        }
    }

    /**
     * Item order is fixed at Chinese at index 0 and English at index 1; MenuItemClickListener maps
     * positions by this order. The checked item follows the stored language.
     */
    fun initPopWindow() {
        val popupListWindow = COUIPopupListWindow(context)
        val popupItemList: MutableList<PopupListItem> = ArrayList()
        val chineseItem = PopupListItem.Builder()
        chineseItem.setTitle(getString(R.string.speech_recorder_language_chinese))
        val englishItem = PopupListItem.Builder()
        englishItem.setTitle(getString(R.string.speech_recorder_language_english))
        if (speechServiceManager?.getLanguageForSP() == "english") {
            chineseItem.setIsChecked(false)
            englishItem.setIsChecked(true)
        } else {
            chineseItem.setIsChecked(true)
            englishItem.setIsChecked(false)
        }
        popupItemList.add(chineseItem.build())
        popupItemList.add(englishItem.build())
        popupListWindow.setItemList(popupItemList)
        popupListWindow.setOnItemClickListener(MenuItemClickListener(popupItemList, popupListWindow))
        // Collapses the language arrow when the popup closes, including by an outside tap.
        popupListWindow.setOnDismissListener(TodoDismissListener(this, 1))
        mLinkPopupWindow = popupListWindow
    }

    /**
     * Inner, so it can update languageTextView, languageRotateView and speechServiceManager of the
     * fragment.
     */
    open inner class MenuItemClickListener(
        private val itemList: List<PopupListItem>,
        private val popupWindow: COUIPopupListWindow,
    ) :
        AdapterView.OnItemClickListener {
        override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            val item = itemList[position]
            // Tapping the already checked item changes nothing, but the popup still closes below.
            if (!item.isChecked) {
                // Inside this branch isChecked is false, so this always sets it true; the loop
                // then unchecks all others to keep one selection.
                item.setChecked(!item.isChecked)
                for (pos in itemList.indices) {
                    if (pos != position) {
                        itemList[pos].setChecked(false)
                    }
                }
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "position:$position")
                if (position == 0) {
                    languageTextView?.text =
                        resources.getString(R.string.speech_recorder_language_chinese)
                    // The stored strings "chinese" and "english" must match the "english"
                    // comparison in initToolBar and initPopWindow.
                    speechServiceManager?.setLanguageToSP("chinese")
                } else {
                    languageTextView?.text =
                        resources.getString(R.string.speech_recorder_language_english)
                    speechServiceManager?.setLanguageToSP("english")
                }
            }
            // The arrow collapses before dismiss, so the dismiss listener finds it already
            // collapsed.
            if (popupWindow.isShowing) {
                languageRotateView?.let {
                    if (it.isExpanded) {
                        it.startCollapseAnimation()
                    }
                }
                popupWindow.dismiss()
            }
        }
    }

    /**
     * The callback holds the fragment weakly so the ASR agent cannot keep a destroyed panel alive.
     * Events that arrive after collection are dropped. The agents report through [SpeechListener]:
     * onReady as the service starts, onCancel when it cannot start, onEnd once it is connected,
     * onBegin when listening starts, onVolumeChanged per audio chunk, onPartialResult with the
     * recognized text, onResult with an error message, onError when the service stops, onFinish.
     */
    class RegisterCallbackImpl(fragment: SpeechRecorderFragment) : SpeechListener {
        /**
         * Every callback does nothing once the fragment has been collected.
         */
        val fragmentRef: WeakReference<SpeechRecorderFragment> = WeakReference(fragment)

        override fun onReady() {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onStartService")
            fragmentRef.get()?.run {
                mCallback?.onStarted()
            }
        }

        override fun onCancel() {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onStartServiceFailed")
        }

        override fun onEnd() {
            // The notification service is bound only after this event.
            fragmentRef.get()?.bindNotificationService()
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onStartServiceSuccess")
        }

        override fun onVolumeChanged(i: Int) {
            fragmentRef.get()?.run {
                // Posted to the main thread, where refreshWaveData reads the list.
                lifecycleScope.launch(Dispatchers.Main) {
                    mAmplitudes.add(i)
                }
            }
        }

        override fun onBegin() {
            fragmentRef.get()?.run {
                lifecycleScope.launch(Dispatchers.Main) {
                    // Each begin, the first start and every resume, restarts the countdown from
                    // the current fileAlreadyTime.
                    status = RECORDING
                    changeButtonUI()
                    context?.let { changeNotifyShow(it) }
                    initCountDown(fileAlreadyTime)
                }
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onStartListen")
            }
        }

        override fun onError() {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onStopService")
            fragmentRef.get()?.run {
                lifecycleScope.launch(Dispatchers.Main) {
                    changeButtonUI()
                    // Status is left as it was; the host gets onStopped(false), unlike
                    // onStopped(true) on a confirmed cancel.
                    mCallback?.onStopped(false)
                }
            }
        }

        override fun onResult(msg: String, isFatalError: Boolean) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onError:$msg")
            fragmentRef.get()?.run {
                lifecycleScope.launch(Dispatchers.Main) {
                    // ERROR freezes the elapsed time by stopping the timer and makes a later stop
                    // tap take the save-and-close branch.
                    status = ERROR
                    speechTimer?.cancel()
                    changeButtonUI()
                }
            }
        }

        override fun onPartialResult(text: String, isFinal: Boolean) {
            fragmentRef.get()?.run {
                // Runs on the caller's thread without a main dispatch; the stored text and
                // finality feed saveRecordData and the cancel path.
                mLastResult = text
                mFinal = isFinal
                mCallback?.onRecognizeResult(text, isFinal)
            }
        }

        override fun onFinish() {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onFinish state=")
            fragmentRef.get()?.run {
                lifecycleScope.launch(Dispatchers.Main) {
                    mCallback?.onFinished()
                }
            }
        }
    }

    /**
     * 监听通知服务Pause/Start/Stop操作
     */
    class ServiceClickListener(fragment: SpeechRecorderFragment) :
        NotificationForegroundService.OnServiceClickListener {
        /**
         * Every notification action does nothing once the fragment has been collected.
         */
        val fragmentRef: WeakReference<SpeechRecorderFragment> = WeakReference(fragment)

        override fun onClickStop() {
            // Shares the ClickUtils debounce with the panel buttons.
            if (ClickUtils.isQuickClick()) {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onClickStop return because isQuickClick")
                return
            }
            fragmentRef.get()?.run fragment@{
                context?.run {
                    NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onClickStop status=$status fileAlreadyTime=$fileAlreadyTime")
                    if (fileAlreadyTime <= 0) {
                        ToastUtils2.showFragmentToastWithDuration(this@fragment, R.string.ai_service_exception, 0)
                        // run is inline, so this return leaves onClickStop entirely.
                        return
                    }
                    if (isSaveDialogShowing()) {
                        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onClickStop,save dialog isShowing")
                        return
                    }
                    // Unlike the panel's stop button, every status other than PAUSE, including
                    // UNKNOW, FINISH and ERROR, goes to the stop-and-save-dialog path.
                    if (status == PAUSE) {
                        mCallback?.saveData()
                        dismissPanel()
                    } else {
                        status = FINISH
                        speechTimer?.cancel()
                        changeButtonUI()
                        showSaveDialog()
                        speechServiceManager?.stopService(this)
                    }
                    AiEventStatistic.reportVoiceRelative(this, "notify_stop_click", fileAlreadyTime.toString())
                }
            }
        }

        override fun onClickPause() {
            if (ClickUtils.isQuickClick()) {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onClickPause return because isQuickClick")
                return
            }
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onClickPause")
            fragmentRef.get()?.run {
                if (isSaveDialogShowing()) {
                    NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onClickPause,save dialog isShowing")
                    return
                }
                // PAUSE is set without checking the current status, and the language selector is
                // left as it is, unlike the panel's pause.
                status = PAUSE
                context?.run {
                    speechServiceManager?.cancelService(this)
                    changeButtonUI()
                    changeNotifyShow(this)
                    AiEventStatistic.reportVoiceRelative(this, "notify_pause_click", "")
                }
            }
        }

        override fun onClickStart() {
            if (ClickUtils.isQuickClick()) {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onClickStart return because isQuickClick")
                return
            }
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onClickStart")
            fragmentRef.get()?.run {
                if (isSaveDialogShowing()) {
                    NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onClickStart,save dialog isShowing")
                    return
                }
                // Starts the service without checking connection or status; RECORDING is set later
                // by onBegin.
                startService()
                context?.run {
                    AiEventStatistic.reportVoiceRelative(this, "notify_continue_click", "")
                }
            }
        }
    }

    /**
     * True only when the saving dialog exists and is showing; play, stop and the notification
     * actions check it so they do nothing while data is being saved.
     */
    private fun isSaveDialogShowing(): Boolean {
        return rotatingAlertDialog != null && rotatingAlertDialog!!.isShowing
    }
}
