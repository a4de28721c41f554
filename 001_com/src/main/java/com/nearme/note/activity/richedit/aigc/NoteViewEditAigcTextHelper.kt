/*
 * Runs the editor's AI writing features for one note-editing fragment through two paths. In the
 * rewrite path, a manager chosen from the menu label sends the request, and
 * AIGCRequestCallbackImpl streams the results back. In the kit path, an external AI kit is started
 * through KitConnectManager and reports back through AIKitRequestCallbackImpl. Both paths share
 * the per-request fields: option, origin text, result buffer and last plain and html results. Both
 * report progress through transitionTo, which writes the shared AIGC state on the main thread. A
 * request starts from startAigcTextRewrite or showAigcOrAiKit, shows a loading snackbar with a
 * stop button, and ends in insert, replace, delete, release or quitRewrite, which restore the rich
 * tool bar and reset the write count.
 */
package com.nearme.note.activity.richedit.aigc

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Toast
import androidx.annotation.RequiresApi
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.garberex.appcompat.animation.COUIMoveEaseInterpolator
import com.garberex.appcompat.dialog.COUIAlertDialogBuilder
import com.garberex.appcompat.snackbar.COUISnackBar
import com.ixlalor.note.R
import com.nearme.note.MyApplication
import com.nearme.note.activity.richedit.NoteViewRichEditActivity
import com.nearme.note.activity.richedit.RichDataClipboardManager
import com.nearme.note.activity.richedit.entity.getContentCount
import com.nearme.note.activity.richedit.thirdlog.RetryCounter
import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment
import com.nearme.note.manager.KitPanelStateManager
import com.nearme.note.model.CollectPrivacyRepository
import com.nearme.note.util.AlertDialogHelper
import com.nearme.note.util.ConfigUtils
import com.nearme.note.util.Injector
import com.nearme.note.util.NetworkHelper
import com.nearme.note.utils.CommonMarkUtils
import com.nearme.note.view.helper.UiHelper
import com.oplus.note.aigc.AigcRequestCallback
import com.oplus.note.aigc.ai.rewrtie.AnglicizeRewriteManager
import com.oplus.note.aigc.ai.rewrtie.ContinueRewriteManager
import com.oplus.note.aigc.ai.rewrtie.ContractionRewriteManager
import com.oplus.note.aigc.ai.rewrtie.ExpandRewriteManager
import com.oplus.note.aigc.ai.rewrtie.FormalRewriteManager
import com.oplus.note.aigc.ai.rewrtie.PolishRewriteManager
import com.oplus.note.aigc.ai.rewrtie.SmoothRewriteManager
import com.oplus.note.aigc.ai.rewrtie.TypedRewriteManager
import com.oplus.note.aigc.ai.rewrtie.base.AIRewriteBaseManager
import com.oplus.note.aigc.manager.AIGCSupportManager
import com.oplus.note.aigc.model.AIGCState
import com.oplus.note.aigc.model.AigcDataInfo
import com.oplus.note.aigc.model.AigcResult
import com.oplus.note.aigc.util.AigcContentSizeChecker
import com.oplus.note.audioplayer.AudioPlayerManager
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.osdk.proxy.OplusBuildProxy
import com.oplus.note.statistic.AiEventStatistic
import com.oplus.note.utils.ClipboardUtils
import com.oplus.note.utils.ToastUtils2
import com.oplus.note.view.snackbar.SnackBarHelper
import com.oplus.note.view.snackbar.SnackBarParams
import com.oplus.notes.aikit.callback.AiKitRequestCallback
import com.oplus.notes.aikit.constant.AiToolLists
import com.oplus.notes.aikit.manager.AiKitSupportManager
import com.oplus.notes.aikit.manager.KitConnectManager
import com.oplus.notes.aikit.track.AiKitTracker
import com.oplus.richtext.editor.view.toolbar.content.AigcToolbarContent
import com.oplus.richtext.editor.view.toolbar.view.AigcTextToolbarView
import com.oplus.statistics.OplusTrack
import com.platform.usercenter.tools.algorithm.MD5Util
import java.lang.ref.WeakReference
import java.util.HashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.math.absoluteValue
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.jsoup.Jsoup

/**
 * the helper deals with:
 * 1) manage the states of aigc.
 * 2) generate the aigc result.
 * 3) show snackbar to apply or undo.
 */
class NoteViewEditAigcTextHelper(val fragment: WVNoteViewEditFragment) {

    /**
     * Static bridges that take the helper, a dialog or a callback as an argument, followed by the
     * timing, label, count and limit constants the instance code uses.
     */
    companion object {
        /** The special snack bar's action (ViewAndPanelRunnable 3): [handleSpecialClick]. */
        @JvmStatic
        fun invokeHandleSpecialClick(helper: NoteViewEditAigcTextHelper) = helper.handleSpecialClick()

        /** showConfirmAiDialog's buttons (DialogButtonClickListener 1, DialogClickMultiRouter 1): cancel closes, confirm goes on. */
        @JvmStatic
        fun onConfirmAiDialogClick(dialog: DialogInterface, which: Int) = dialog.dismiss()

        /**
         * Runs the confirmed action first and dismisses the dialog afterwards. This is the
         * positive button of showConfirmAiDialog, so the action starts only after the user
         * confirms.
         */
        @JvmStatic
        fun handleContentTooManyClick(onclick: () -> Unit, dialog: DialogInterface, which: Int) {
            onclick()
            dialog.dismiss()
        }

        /** The lazy body of the smoothing kit's support: whether the AI kit has the writing-smooth kit. */
        @JvmStatic
        fun isAISmoothKitSupported(): Boolean {
            // Only the writing-smooth kit name is checked here. The lazy isSupportAISmoothKit
            // caches the answer, so that path asks the kit manager at most once per helper.
            val kitName = "writingSmooth"
            val isSupport = KitConnectManager.instance.isSupportKit(kitName)
            NoteLoggers.basic.log(Log.DEBUG, TAG, "isSupportAISmoothKit:$isSupport")
            return isSupport
        }

        /** The retry that the confirm dialog runs (SwitchFunction 1): [doRetryAigc]. */
        @JvmStatic
        fun invokeCallback(helper: NoteViewEditAigcTextHelper): Any {
            // The retry's own result is dropped and Unit is returned, so the dispatcher always
            // receives a non-null value.
            helper.doRetryAigc()
            return Unit
        }

        private const val TAG = "NoteViewEditAigcTextHelper"

        /** The end of an insert: the text landed at [index], which is logged. */
        @JvmStatic
        fun handleIntValue(index: Int) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "insert onEnd $index")
        }

        /** The tool bar switch's end of [insert] and [insertForAikit], as its Java dispatcher calls it. */
        @JvmStatic
        fun invokeCallback(onEnd: ((Int) -> Unit) -> Unit): Any = onEnd { handleIntValue(it) }

        /** The end of [insertForAikit]: the text landed at [index] (null when nothing was inserted), which is logged. */
        @JvmStatic
        fun invokeInsertForAikitResult(index: Int?): Any = NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "insertForAikit onEnd $index")

        /** The tool bar switch's end of [deleteForAikit]: the caller's end runs. */
        @JvmStatic
        fun invokeDeleteForAikitCallback(onEnd: () -> Unit): Any = onEnd()

        /** The tool bar switch's end of [replace]. */
        @JvmStatic
        fun invokeReplaceCallback(onEnd: (() -> Unit) -> Unit): Any = onEnd { NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "replace onEnd") }

        /** A finished step's Boolean callback (AigcCallbackInvoker kind 0): told that the step succeeded. */
        @JvmStatic
        fun invokeResultCallback(callback: ((Boolean) -> Unit)?): Any = callback?.invoke(true) ?: Unit

        /** A finished step's callback (AigcVoidCallbackInvoker kind 0), run when there is one. */
        @JvmStatic
        fun invokeActionCallback(callback: (() -> Unit)?): Any = callback?.invoke() ?: Unit

        /** The cancel button of the too-much-content dialog ([handleContentToMany]): the dialog closes, nothing runs. */
        @JvmStatic
        fun onHandleContentToManyConfirmClick(dialog: android.content.DialogInterface?, which: Int) = Unit

        /** The end of [replaceForAikit] (replaceForAikitOnEnd), which only logs. */
        @JvmStatic
        fun invokeReplaceForAikitDone(): Any = NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "replaceForAikit onEnd")

        /**
         * Tag for the kit path's logs, kept apart from TAG so kit events can be filtered on their
         * own.
         */
        private const val TAG_AIKIT = "NoteViewEditAigcTextHelper_AIKiT"

        private const val OPEN_DIALOG_DELAY = 500L

        private const val ALPHA_ANIM_DURATION = 200L

        private const val DEBOUNCE_TIME = 1000L * 2

        private const val FINISH_DELAY = 100L

        private const val START_IME_DELAY = 1000L

        private const val TIME_OUT = 5L

        private const val CLIP_DATA_LABEL_AIGC_TEXT = "aigcText"

        private const val WRITE_TOAST_COUNT = 5

        private const val WRITE_TOAST_COUNT_AIKIT = 10

        const val MIN_CLICK_INTERVAL = 400L

        /**
         * A 500 ms delay; handleSpecialClick also waits this long after copying before it opens
         * the app picker.
         */
        const val ROLLBACK_RICH_TO_MDF_DELAY_TIME = 500L

        private const val DEBUG_LOG_LEVEL = Log.DEBUG

        /**
         * 5 is the value of Log.WARN, so a skipped transition to the same state is logged at
         * warning level while other transitions log at debug.
         */
        private const val STATUS_LOG_LEVEL = 5

        /**
         * Character ceiling that checkResultExceedLimit checks the note against after an insert or
         * replace.
         */
        private const val MAX_WORD_COUNT = 30_000
    }

    /**
     * Note being rewritten. It is set at each start and by startAiKitText, and passed to the
     * request, the statistics and retries.
     */
    private var noteId: String? = null

    /**
     * Localized menu label of the current request, not a key. Every branch compares it with string
     * resources to choose the manager, the '# ' prefix, the kit-app check and the limit rule, so a
     * label from another locale matches nothing.
     */
    private var aigcOption: String? = null

    /**
     * Input text of the request. In the kit path it is the page text with markup stripped by
     * Jsoup.
     */
    private var plainText: String? = null

    /**
     * Text the result is measured against. checkResultExceedLimit and the end statistics read its
     * length, retry needs it to be non-empty, and doRetryAigc falls back to it when no result has
     * been gathered.
     */
    var originText: String? = null

    /**
     * Result of the current request as it accumulates. setStartGeneratingAigc empties it,
     * doRetryAigc and adjust send it back as the next input, and the kit path parses the whole
     * buffer on each chunk.
     */
    internal val aigcResultBuilder = StringBuffer()

    /**
     * Plain form of the last result. copy, checkResultExceedLimit and the end statistics read it,
     * and each new request resets it to an empty string.
     */
    internal var lastPlainTextResult: String? = null

    /**
     * Html form of the last result. Kits outside the writing list insert or replace with this
     * instead of the html they pass in.
     */
    internal var lastHtmlTextResult: String? = null

    /**
     * Whether the shown result came from the kit's cache. It is passed to the fragment and the
     * render handler and reset at each start.
     */
    internal var isCacheData: Boolean = false

    /** whether AI content is being inserted **/
    var isAigcInserting = false

    /**
     * Cleared at each start. It is volatile so that a write from a callback thread is visible to
     * reads on other threads.
     */
    @Volatile
    var resultFinish: Boolean = false

    /**
     * Whether the running request is a retry. reShowLoadingSnackBar rebuilds the stop button with
     * it, so stopRewrite still applies the last-retry confirmation.
     */
    var isRetry = false

    /** mark whether startImeKit or not **/
    var startImeKit = false

    /**
     * Compared with 5 on the rewrite path and 10 on the kit path in showConfirmAiDialog. Only an
     * exact match shows the dialog, and insert, replace, delete and release set it back to 0
     * through resetWriteCount.
     */
    internal var writeCount: Int = 0

    // 标记是否需要统计点击“重新生成”（无论成功还是失败）
    private var markNeedStatisticRetry = false

    /**
     * Manager of the current rewrite. A new one is made for each start, and release quits it and
     * sets it to null.
     */
    var aigcRewriteManager: AIRewriteBaseManager? = null

    /**
     * Time the last rewrite request was sent. It is set just before startAigc.
     */
    var lastClickTime = 0L

    /*********************** other *********************************/
    private var clickAItime = 0L

    /**
     * Set by the first non-update call to isShowAIMenu. Until then, update calls leave the menu's
     * visibility untouched.
     */
    private var isLargeLandscapeForAi = false

    /**
     * Set when recognized speech is sent for organising. While it is set, destroyCallBack takes
     * the rewrite-manager branch even when the kit is supported, and that branch clears it again.
     */
    var isAISmoothKit = false

    var isAikitStartEnd: Boolean = false

    /**
     * True while an error snackbar or the smoothing kit owns the flow. updateRecordVisibility acts
     * only while it is set; onStartKit and stopAIKit clear it.
     */
    var formSnackBar: Boolean = false

    /**
     * While true, onKitStateChange drops kit state changes. startAIKitCommon and onStartKit clear
     * it before the kit runs.
     */
    var notHandleKitStateChange = false

    /**
     * Asked once, on first read, and then cached. internalStartRewrite uses it to refuse the
     * options that need the kit app.
     */
    private val isSupportAIKitApp by lazy {
        val isSupport = KitConnectManager.instance.isSupportAIKitApp(MyApplication.appContext)
        NoteLoggers.basic.log(Log.DEBUG, TAG, "isSupportAIKitApp:$isSupport")
        isSupport
    }

    /**
     * The getter gets its own JVM name because its default name would clash with the public
     * isSupportAIKit() function, which has the same JVM signature.
     */
    @get:JvmName("isSupportAIKitLazy")
    private val isSupportAIKit by lazy {
        val isSupport = KitConnectManager.instance.isSupportKit()
        NoteLoggers.basic.log(Log.DEBUG, TAG, "isSupportAIKit:$isSupport")
        isSupport
    }

    /** Whether the AI kit runs the writing tools: [isSupportAIKit] under the name the rewrite path uses. */
    private fun isAikitSupport(): Boolean = isSupportAIKit()

    /** Whether the kit app is installed, as asked once for this helper. */
    private fun isSupportAIKitAppInit(): Boolean = isSupportAIKitApp

    /**
     * Cached on first read; startSpeechTextAiKitOrAiGc reads it for its log.
     */
    private val isSupportAISmoothKit by lazy { isAISmoothKitSupported() }

    /**
     * Bottom offset of every snackbar: the navigation bar inset plus dp_88. init computes it, and
     * showLoadingSnackBar computes it again so that the inset at show time is used.
     */
    private var snackBarMargin = 0

    /**
     * App picker dialog. handleSelectAppClick dismisses it after any choice, and destroyCallBack
     * drops the reference.
     */
    private var selectAppDialog: Dialog? = null

    /**
     * At most one error snackbar is kept. showInvalidateError and showErrorSnackBar dismiss the
     * old one before they create the next.
     */
    private var errorSnackBar: COUISnackBar? = null

    /**
     * Loading snackbar with the stop button. The animated hide clears it once it has gone; the
     * immediate hide leaves the reference in place.
     */
    internal var generateSnackBar: COUISnackBar? = null

    /**
     * Set when the loading bar is shown and cleared on hide or swipe. hideLoadingSnackBar returns
     * early while it is false.
     */
    internal var generateSnackBarShowing = false

    /**
     * Bar height measured on its first layout. getGenerateSnackBarHeight adds the margin to it.
     */
    internal var generateSnackBarHeight: Int = 0

    /**
     * Snackbar that offers another app after a kit failure. handleSpecialClick opens the picker
     * only while this is still set, and destroyCallBack sets it to null.
     */
    private var specialSnackBar: COUISnackBar? = null

    /**
     * Created once and reused by every rewrite. Each new manager gets it in internalStartRewrite,
     * and transitionTo removes it when a non-kit request reaches FINISH or IDLE.
     */
    var aigcRequestCallback: AIGCRequestCallbackImpl? = null

    /**
     * Created by setAIKitRequestCallback and dropped by destroyCallBack; the kit service calls
     * into the helper through it.
     */
    var aiKitRequestCallback: AIKitRequestCallbackImpl? = null

    /**
     * Receiver registered for AI support-state broadcasts. unRegisterAISupportLocalReceiver
     * unregisters it and sets it to null.
     */
    var aiSupportLocalReceiver: WVNoteViewEditFragment.LocalReceiver? = null

    /**
     * Created on demand to grant temporary permissions on note images for copy-writing kits;
     * destroyCallBack destroys it.
     */
    var permissionHelper: SharePermissionHelper? = null

    /**
     * Kit that the next callKit or stopKit call targets. An empty name means no kit, and stopAIKit
     * then returns without stopping anything.
     */
    var kitName: String = ""

    /**
     * Stop-confirmation dialog from the fragment's dialog factory; hideStopConfirmDialog dismisses
     * it.
     */
    private var stopConfirmDialog: Dialog? = null

    /**
     * The aigc bar's translationY when a switch animation began. Both switch directions slide
     * relative to this value.
     */
    internal var initTranslationY = 0f

    /**
     * Set after hide_window is sent to the kit and cleared after show_window, quit or destroy.
     */
    var isKitHidden = false

    /**
     * Without a context the dp_88 part counts as 0, so the margin is only the navigation inset
     * until showLoadingSnackBar computes it again.
     */
    init {
        snackBarMargin =
            (fragment.mNavigationBarInsetsBottom + (fragment.context?.resources?.getDimensionPixelOffset(
                R.dimen.dp_88
            ) ?: 0))
    }

    /**
     * Error text sent with the next retry statistic and cleared once it has been sent.
     */
    var lastErrorInfo = ""

    /**
     * Common start for first runs, retries and adjustments. It records whether this start counts
     * as a retry click, resets every per-request field, and then validates and sends the request.
     */
    private fun startRewriteInternal(
        option: String?,
        content: String?,
        noteId: String?,
        retry: Boolean,
        skipCheck: Boolean = false,
        extraParams: String? = null,
        markStatistic: Boolean = false
    ) {
        // Resets the editor's undo state before each request: undo and redo stay off while the
        // rewrite runs, so a retry or adjust starts from the text as it is.
        fragment.resetUndoManager()
        setStartGeneratingAigc(option, content, noteId)
        resultFinish = false
        markNeedStatisticRetry = markStatistic

        internalStartRewrite(content, retry, skipCheck, extraParams)
    }

    /**
     * the action includes startGenerateAigc running:
     * 1) create content block to show loading process
     * 2) hide toolbar & aigcToolbar
     * 3) show stop snackBar
     * 4) call aigc api to generate the result
     */
    fun startAigcTextRewrite(
        option: String?,
        content: String?,
        noteId: String?,
        retry: Boolean,
        extraParams: String? = null,
        skipCheck: Boolean = false
    ) {
        // The in-process flag (which holds the tools) and the loading UI must be changed on the main
        // thread before the rewrite starts.
        CoroutineScope(Dispatchers.Main).launch {
            // Set before the request is prepared, so the editor treats AI as running from the
            // first moment.
            fragment.mViewModel.aigcInProcess = true
            // The scope already runs on Main, and runOnUiThread runs its block at once on the UI
            // thread. The loading text is therefore shown before the request starts.
            fragment.activity?.runOnUiThread {
                MyApplication.appContext?.resources?.getString(R.string.welcome_ai_write_ing)
                    ?.let { fragment.runner?.show(it) }
            }
            startRewriteInternal(option, content, noteId, retry, skipCheck, extraParams)

        }
    }

    /**
     * Stores the request inputs and clears every result field, so that results from the previous
     * request cannot reach copy, the limit checks or the statistics. It then marks the web view
     * container busy and tells it whether the kit menu is in use.
     */
    private fun setStartGeneratingAigc(
        option: String?,
        content: String?,
        noteId: String?
    ) {
        aigcOption = option
        plainText = content
        this.noteId = noteId

        aigcResultBuilder.setLength(0)
        lastPlainTextResult = ""
        lastHtmlTextResult = ""
        isCacheData = false

        NoteLoggers.basic.log(
            3,
            TAG,
            "setStartGeneratingAigc, aigcOption=$aigcOption"
        )
        // Busy is set before the request goes out, so the web view is already locked when the
        // first chunk arrives.
        fragment.webViewContainer?.setBusy(true)
        fragment.webViewContainer?.onAigcMenuInvoked(isAikitSupport())
    }

    /**
     * Removes the first top-level node of type aigcText from the cached editor json and writes the
     * json back. For example, content [paragraph, aigcText, paragraph] gives index 1 and becomes
     * [paragraph, paragraph]. A parse error is only logged and leaves the cached json unchanged.
     */
    private fun checkRemoveAigcType() {
        NoteLoggers.basic.log(Log.DEBUG, TAG, "checkRemoveAigcType in ${fragment.mViewModel.tiptapContentJson?.length}")
        runCatching {
            fragment.mViewModel.tiptapContentJson?.let { json ->
                val jsonObject = JSONObject(json)
                val contentArray = jsonObject.getJSONArray("content")
                val length = contentArray.length()
                NoteLoggers.basic.log(Log.DEBUG, TAG, "checkRemoveAigcType length=$length")
                var index = -1
                for (i in 0 until length) {
                    val data = contentArray.get(i) as? JSONObject
                    NoteLoggers.basic.log(Log.DEBUG, TAG, "checkRemoveAigcType data null ${data == null}")
                    // An element that is not an object is skipped. JSONObject.get throws on an
                    // element without a type key, which ends the whole scan inside runCatching.
                    if ((data?.get("type") as? String) == "aigcText") {
                        index = i
                        break
                    }
                }
                NoteLoggers.basic.log(Log.DEBUG, TAG, "checkRemoveAigcType index=$index")
                if (index > 0) {
                    contentArray.remove(index)
                }
                // The json is written back even when no node matched, so the cache is always
                // stored in re-serialized form.
                val result = jsonObject.toString()
                NoteLoggers.basic.log(Log.DEBUG, TAG, "checkRemoveAigcType result=${result.isEmpty()}")
                fragment.mViewModel.tiptapContentJson = result
            }
        }.onFailure {
            NoteLoggers.basic.log(Log.DEBUG, TAG, "checkRemoveAigcType error ${it.message}")
        }
        NoteLoggers.basic.log(Log.DEBUG, TAG, "checkRemoveAigcType after ${fragment.mViewModel.tiptapContentJson?.length}")
    }

    /**
     * Maps the menu label to a new manager by comparing it with each localized action string in
     * turn. Labels not listed, such as outline or table, give null, and internalStartRewrite then
     * stops with the empty-content toast.
     */
    private fun getRewriteManager(
        context: Context?,
        aigcMenuOption: String?
    ): AIRewriteBaseManager? {
        return when {
            aigcMenuOption == context?.resources?.getString(R.string.action_polish) ->
                PolishRewriteManager()
            aigcMenuOption == context?.resources?.getString(R.string.action_extend_writing) ->
                ContinueRewriteManager()
            aigcMenuOption == context?.resources?.getString(R.string.action_composition) ->
                TypedRewriteManager()
            aigcMenuOption == context?.resources?.getString(R.string.action_extend_page) ->
                ExpandRewriteManager()
            aigcMenuOption == context?.resources?.getString(R.string.action_reduce_page) ->
                ContractionRewriteManager()
            aigcMenuOption == context?.resources?.getString(R.string.action_more_colloquially) ->
                AnglicizeRewriteManager()
            aigcMenuOption == context?.resources?.getString(R.string.action_more_formally) ->
                FormalRewriteManager()
            aigcMenuOption == context?.resources?.getString(R.string.action_organise) ->
                SmoothRewriteManager()
            else -> null
        }
    }

    /**
     * startGenerateAigc actual
     */
    private fun internalStartRewrite(
        content: String?,
        retry: Boolean,
        skipCheck: Boolean = false,
        extraParams: String? = null
    ) {
        // Checks the option, the kit app and the content size, keeps the chosen manager, and then
        // sends the request with the shared callback. Every refusal shows a toast and moves the
        // state back to IDLE.
        NoteLoggers.basic.log(Log.DEBUG, TAG, "[internalStartRewrite] init, content is null = ${content == null}, option=$aigcOption, noteId=$noteId")
        val context = fragment.activity
        // Every option except colloquial and organise gets a '# ' prefix, so 'abc' becomes '#
        // abc'. The prefixed value only feeds the emptiness check and the hashed log; the request
        // itself is sent the unprefixed content.
        val option = content.let {
            if (aigcOption == context?.resources?.getString(R.string.action_more_colloquially)
                || aigcOption == context?.resources?.getString(R.string.action_organise)
            ) {
                it
            } else {
                "# $it"
            }
        }

        isRetry = retry

        // Stored before the checks so that handleContentFew can read the minimum of the chosen
        // type.
        val manager = getRewriteManager(context, aigcOption)
        aigcRewriteManager = manager

        // Without the kit app these five options are refused with the version tip before anything
        // is sent.
        if (!isSupportAIKitAppInit() &&
            (aigcOption == context?.resources?.getString(R.string.action_outline)
                    || aigcOption == context?.resources?.getString(R.string.action_table)
                    || aigcOption == context?.resources?.getString(R.string.action_composition)
                    || aigcOption == context?.resources?.getString(R.string.action_reduce_page)
                    || aigcOption == context?.resources?.getString(R.string.action_extend_page))
        ) {
            ToastUtils2.showToastText(
                MyApplication.appContext, 0,
                context?.resources?.getString(R.string.aigc_feature_min_os_version_tip)
            )
            transitionTo(AIGCState.STATE_IDLE)
            return
        }

        // On bad parameters the empty-content toast is shown instead of starting generation.
        if (context == null || manager == null || TextUtils.isEmpty(aigcOption) || TextUtils.isEmpty(option)) {
            NoteLoggers.basic.log(Log.WARN, TAG, "startGenerateAigc params error " +
                    "aigcOption=$aigcOption, option=${option?.let { MD5Util.md5Hex(it) }}")
            ToastUtils2.showToastText(
                MyApplication.appContext,
                0,
                MyApplication.appContext?.resources?.getString(R.string.aigc_contentempty)
            )
            transitionTo(AIGCState.STATE_IDLE)
            return
        }

        // The size check reads the manager's content; a text below the type's minimum gets the
        // "too few" toast and starts nothing.
        manager.content = content ?: ""
        // checkContentSize returns a negative value when the text is shorter than the type's
        // minimum. Only adjustInternal passes skipCheck, because it reuses a result that was
        // already generated.
        if (!skipCheck && manager.checkContentSize(context) < 0) {
            handleContentFew()
            transitionTo(AIGCState.STATE_IDLE)
            return
        }

        // Recorded only when the request actually goes out; refused starts leave the previous time
        // in place.
        lastClickTime = System.currentTimeMillis()

        // The callback holds the helper weakly and is shared by all requests. It is added to each
        // new manager, because every start creates a fresh one.
        val callback = aigcRequestCallback ?: AIGCRequestCallbackImpl(this).also { aigcRequestCallback = it }
        manager.addCallback(callback)
        manager.startAigc(
            context,
            AigcDataInfo(
                originText = content ?: "",
                noteId = noteId ?: "",
                isExport = ConfigUtils.isExport(),
                isRetry = retry,
                multiWindow = fragment.isInMultiWindowMode(),
                extra = extraParams ?: ""
            )
        )
    }

    /**
     * check don't retry when return invalid
     */
    private fun checkValidateBeforeRetry(): Boolean {
        // A retry or adjust is refused when the last error code was 77777. The same message that
        // handleErrorCode shows for that code appears again instead, and the state moves to ERROR.
        aigcRewriteManager.let {
            if (it?.lastErrorCode == 77777) {
                NoteLoggers.basic.log(
                    3,
                    TAG,
                    "checkInvalidateBeforeRetry not support retry when " +
                            "last is invalidate Error"
                )
                showInvalidateError(getContentSafetyStr())
                return false
            }
        }
        return true
    }

    private fun getContentSafetyStr(): String {
        // Export builds show the timeout tip text; other builds show the risk-content text.
        val text = if (ConfigUtils.isExport()) {
            MyApplication.appContext.resources
                .getString(R.string.oppo_analysis_timeout_tip)
        } else {
            MyApplication.appContext.resources
                .getString(R.string.aigc_risk_content)
        }
        return text
    }

    private fun getString(resId: Int): String {
        return MyApplication.application.getString(resId)
    }

    /**
     * Returns the height as given; no extra height is added here.
     */
    internal fun getAigcMenuTotalHeight(height: Int): Int {
        return height
    }

    /**
     * Sends one statistics event with the success flag, the end type and two lengths. For example,
     * a 120-character origin and an 80-character plain result send 120 and 80. Nothing is sent
     * without a context or a note id.
     */
    internal fun eventAiPanelFunctionEnd(isSuccess: String, endType: String, failType: String = "") {
        val originalCount = originText?.length ?: 0
        val outputCount = lastPlainTextResult?.length ?: 0
        val params = HashMap<String, String>()
        params["is_success"] = isSuccess
        params["ai_function_end_type"] = endType
        params["fail_type"] = failType
        params["original_word_count"] = originalCount.toString()
        params["output_word_count"] = outputCount.toString()
        val context = fragment.context
        val noteId = this.noteId
        if (context != null && noteId != null) {
            // the trick id is kept per note, keyed by the first 8 chars of the note id
            val trickId = if (noteId.isNotEmpty()) {
                // remove makes the trick id single-use, so a second end event for the same note
                // sends an empty id.
                AiEventStatistic.aiTrickIdMap.remove(noteId.take(8)) ?: ""
            } else {
                ""
            }
            params["ai_trick_id"] = trickId
            OplusTrack.onCommon(context, "2001038", "event_ai_panel_function_end", params)
        }
    }

    private fun handleContentFew() {
        // A minimum of 0 shows nothing. Otherwise the plural toast states the count, for example a
        // minimum of 20 shows the 20-word message.
        val count = aigcRewriteManager?.getRewriteMinCount(fragment.context) ?: 0
        NoteLoggers.basic.log(Log.DEBUG, TAG, "handleContentFew count=$count")
        if (count > 0) {
            fragment.context?.let { context ->
                ToastUtils2.showToastText(
                    context, 0,
                    context.resources?.getQuantityString(R.plurals.aigc_content_few_underword, count, count)
                )
            }
        }
    }

    /**
     * Retries with the accumulated result when there is one, and otherwise with the origin text.
     * An empty option or an empty text sends nothing and only logs.
     */
    private fun doRetryAigc() {
        NoteLoggers.basic.log(Log.DEBUG, TAG, "doRetryAigc")
        var params = aigcOption
        val text = if (aigcResultBuilder.isNotEmpty()) {
            val builderText = aigcResultBuilder.toString()
            builderText
        } else {
            NoteLoggers.basic.log(Log.DEBUG, TAG, "doRetryAigc result is empty")
            originText ?: ""
        }
        if (params.isNullOrEmpty() || text.isEmpty()) {
            NoteLoggers.basic.log(Log.DEBUG, TAG, "doRetryAigc error, params null")
        } else {
            // 标记需要统计“重新生成”
            markNeedStatisticRetry = true
            // The retry keeps the current note id and option, so the manager picked again is of
            // the same type.
            startRewriteInternal(params, text, noteId, true)
        }
    }

    private fun doRetryAKit() {
        NoteLoggers.basic.log(Log.DEBUG, TAG, "doRetryAKit")
        // Asks the running kit to regenerate. A failure from the kit connection is only logged,
        // and the state is left as it was.
        runCatching {
            KitConnectManager.instance
                .let { it.callKit(kitName, "reGenerate", null) }
        }.onFailure {
            NoteLoggers.basic.log(Log.DEBUG, TAG, "doRetryAKit fail, ${it.message}")
        }
    }

    private fun showInvalidateError(content: String) {
        // Marks the flow as snackbar-owned, which lets updateRecordVisibility act while the error
        // is visible.
        formSnackBar = true
        errorSnackBar?.dismiss()
        // The error shows in a snackbar with a retry action, built like the special snackbar.
        fragment.mContent?.let {
            errorSnackBar = SnackBarHelper.create(
                SnackBarParams(view = it, text = content, marginBottom = snackBarMargin),
                0
            )
        }
        errorSnackBar?.let {
            it.setOnAction(getString(R.string.circle_retry)) { retry() }
            it.show()
        }
        // Showing this error moves the state to error even though the retry action stays
        // available.
        transitionTo(AIGCState.STATE_ERROR)
    }

    /**
     * Receives rewrite-manager events and forwards each one to a handler on the main thread within
     * the fragment's lifecycle. Because the helper is held weakly, events that arrive after the
     * helper has been collected are dropped.
     */
    class AIGCRequestCallbackImpl : AigcRequestCallback {
        private var weakReference: WeakReference<NoteViewEditAigcTextHelper>? = null

        /** The content already handed to the editor in this request, so a chunk it holds is not rendered twice. */
        var requestTag: String = ""

        constructor(`object`: NoteViewEditAigcTextHelper?) {
            weakReference = WeakReference(`object`)
        }

        /** Runs [block] with the helper on the main thread, in the fragment's lifecycle, while the helper lives. */
        private fun onMain(block: (NoteViewEditAigcTextHelper) -> Unit) {
            // The helper is resolved before launching, so an event that finds it gone does
            // nothing.
            val helper = weakReference?.get() ?: return
            helper.fragment.lifecycleScope.launch(Dispatchers.Main) { block(helper) }
        }

        override fun onStart() = onMain { handleAigcStart(it, this) }

        override fun onResult(aigcResult: AigcResult) = onMain { handleAigcResult(aigcResult, it, this) }

        override fun onError(errorCode: Int, message: String, aigcResult: AigcResult) =
            onMain { handleAigcError(errorCode, message, aigcResult, this, it) }

        override fun onStopResult(aigcResult: AigcResult) = onMain { it.onStopResultCoroutine(aigcResult) }

        /**
         * Only logged; it changes no state.
         */
        override fun onAiSummaryStartStop(isStart: Boolean) {
            NoteLoggers.basic.log(Log.DEBUG, TAG, "onAiSummaryStartStop isStart=$isStart")
        }
    }

    /**
     * Kit service callbacks. Most post their work to the main looper and return at once.
     * getTextOrFile, onInsertKitData and onReplaceKitData instead block the calling thread for up
     * to 3 s so they can return a result bundle. The helper is a plain reference that
     * setAIKitRequestCallback sets.
     */
    class AIKitRequestCallbackImpl : AiKitRequestCallback {
        var helper: NoteViewEditAigcTextHelper? = null

        /** The html last handed to the web view, so a streamed chunk it already holds is skipped. */
        var previousHtmlResult: String = ""

        var currentText: String = ""

        /** Set once the result has been inserted or cancelled. */
        var finished: Boolean = false

        companion object {
            @JvmStatic
            fun setFinished(callback: AIKitRequestCallbackImpl, value: Boolean) {
                callback.finished = value
            }

            /**
             * Both bridges take the callback explicitly so that static callers can reach instance
             * state.
             */
            @JvmStatic
            fun calculateScrollOffset(callback: AIKitRequestCallbackImpl, height: Float, bottomMargin: Float): Int =
                callback.dpDifference(height, bottomMargin)
        }

        /**
         * Drops the event when no helper is attached. The helper is read before posting, so a
         * later detach does not stop a block already queued.
         */
        private fun onMain(block: (NoteViewEditAigcTextHelper) -> Unit) {
            val target = helper ?: return
            Handler(Looper.getMainLooper()).post { block(target) }
        }

        /** Runs [block] on the main thread and waits (at most 3 s) until it counts the latch down. */
        private fun awaitOnMain(block: (NoteViewEditAigcTextHelper, CountDownLatch) -> Unit): Boolean {
            val target = helper ?: return false
            val latch = CountDownLatch(1)
            Handler(Looper.getMainLooper()).post { block(target, latch) }
            // Returns false when the block did not count down within 3 s. The posted block stays
            // queued and still runs afterwards.
            return latch.await(3, TimeUnit.SECONDS)
        }

        /** The panel height less the list's bottom margin, never below 0. */
        fun dpDifference(height: Float, bottomMargin: Float): Int = (height - bottomMargin).coerceAtLeast(0f).toInt()

        /**
         * Shows or hides the voice attachment's record view, but only while formSnackBar is set
         * and the fragment has such an attachment.
         */
        fun updateRecordVisibility(visible: Boolean) {
            val target = helper ?: return
            if (target.formSnackBar) {
                target.fragment.mVoicePictureAttachment?.let { target.fragment.setRecordVisible(it.attachmentId, visible) }
            }
        }

        /** Renders the kit's accumulated result; only the finishing chunk reports render finish. */
        fun handleUpperScreenData(content: String, isFinished: Boolean) {
            // Each chunk parses the whole accumulated buffer and then sends only the part not sent
            // before. For example, a previous '<p>A</p>' and a new '<p>A</p><p>B</p>' send
            // '<p>B</p>'.
            val target = helper ?: return
            val validContent = target.processResultContent(target.aigcResultBuilder.toString(), onlyPlainText = false, isFinal = isFinished)
            // A non-final parse already contained in what was sent adds nothing and is skipped.
            // The final chunk always passes, so render finish is always reported.
            if (!isFinished && previousHtmlResult.contains(validContent)) {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG_AIKIT, "upperScreenData: current is subset of previous results")
                return
            }
            // Only the final chunk gets a render callback. The handler receives the raw kit
            // content and the cache flag as they were at that moment.
            val onRender: ((Boolean) -> Unit)? = if (isFinished) {
                val handler = RenderFinishedHandler(content, target, target.isCacheData)
                ({ ok: Boolean -> handler.invoke(ok); Unit })
            } else null
            target.fragment.handleAIGCRewriteResult(validContent.replace(previousHtmlResult, ""), isFinished, true,
                target.isCacheData, onRender)
            // Remembered for the next chunk's containment check and subtraction.
            previousHtmlResult = validContent
        }

        fun dispatchHtmlToWebView(
            kitName: String,
            html: String,
            useTapAction: Boolean,
            cusIndex: Int,
            callback: ((String?) -> Unit)?
        ) {
            // Nothing is inserted or replaced while no helper is attached, and the callback is
            // then never invoked.
            val helper = this.helper
            if (helper != null) {
                // Writing kits push their HTML into the web view, inserted at cusIndex or in place of
                // the selection (AiKitRewriteInsertHandler and AigcCallbackFunction, kind 0, hand the
                // page's answer on). Other kits' results are already on the page: it inserts or
                // replaces the text it streamed (lastHtmlTextResult, as WVNoteViewEditAigcListener
                // does) and "" is reported to the callback.
                if (AiToolLists.writingKits.contains(kitName)) {
                    if (useTapAction) {
                        helper.fragment.webViewContainer?.insertAigcText(
                            html, cusIndex,
                            AiKitRewriteInsertHandler(kitName, 0, helper, callback)
                        )
                    } else {
                        helper.fragment.webViewContainer?.replaceAigcText(
                            html,
                            AigcCallbackFunction(kitName, 0, helper, callback)
                        )
                    }
                } else {
                    if (useTapAction) {
                        helper.fragment.webViewContainer?.insertAigcText(
                            helper.lastHtmlTextResult.orEmpty(), cusIndex,
                            { _ ->
                                callback?.invoke("")
                            }
                        )
                    } else {
                        helper.fragment.webViewContainer?.replaceAigcText(helper.lastHtmlTextResult.orEmpty(), {
                            callback?.invoke("")
                        })
                    }
                }
            }
        }

        /**
         * Needs an attached helper; without one the reset is skipped.
         */
        fun resetInterfaceState() {
            helper?.let { resetInterfaceState(it, this) }
        }

        /**
         * Builds a kit bundle keyed by the note guid, starts the kit entrance with it, and returns
         * the same bundle with is_start_kit set so the caller knows the kit was started.
         */
        override fun onStartKit(bundle: Bundle?, kitName: String): Bundle? {
            helper?.formSnackBar = false
            NoteLoggers.noteLogger.log(
                Log.DEBUG,
                "NoteViewEditAigcTextHelper_AIKiT",
                "imeStartKit $kitName , bundle  $bundle"
            )
            helper?.startImeKit = true
            // An unloaded note yields an empty page id rather than a failure.
            val noteGuid = helper?.fragment?.mViewModel?.mRichData?.noteGuid ?: ""
            val mBundle = KitConnectManager.instance.buildKitBundle(
                skipFromEntry = true, extras = bundle, pageId = noteGuid
            )
            NoteLoggers.noteLogger.log(
                Log.DEBUG,
                "NoteViewEditAigcTextHelper_AIKiT",
                "imeStartKit $kitName , mBundle  $mBundle"
            )
            KitConnectManager.instance.startAIKitEntrance(
                kitName, true, mBundle
            )
            helper?.fragment?.mRichRecyclerView?.postDelayed({
            }, 1000)
            helper?.notHandleKitStateChange = false
            return mBundle.apply { putBoolean("is_start_kit", true) }
        }

        /**
         * Blocks the calling thread until getAISourceDataCoroutine counts down or 3 s pass, and
         * then returns originText. After a timeout the bundle carries whatever originText held
         * before, which may be the previous request's text.
         */
        override fun getTextOrFile(kitName: String): Bundle? {
            val target = helper ?: return null
            val latch = CountDownLatch(1)
            target.fragment.lifecycleScope.launch(Dispatchers.Main) { target.getAISourceDataCoroutine(kitName, latch) }
            latch.await(3, TimeUnit.SECONDS)
            return Bundle().apply { putString("text", target.originText ?: "") }
        }

        override fun onKitStartLoading(mBundle: Bundle?, kitName: String) = onMain { updateOnStartState(it, this) }

        override fun onKitStopLoading(kitName: String) = onMain { handleKitStopLoading(it, false, this) }

        override fun onSideAiKit(mBundle: Bundle?, kitName: String) = onMain { handleSuiSideAiKit(mBundle, this, kitName, it) }

        /**
         * The length limit is computed on the main thread at insert time. The bundle's result is
         * true only when the insert counted down within 3 s.
         */
        override fun onInsertKitData(kitName: String, content: String): Bundle? {
            val done = awaitOnMain { target, latch ->
                target.insertForAikitCoroutine(target.checkResultExceedLimit(true), this, kitName, content, latch)
            }
            return Bundle().apply { putBoolean("result", done) }
        }

        /**
         * Same wait rule as insert: the result reports only whether the replace finished in time,
         * not what it changed.
         */
        override fun onReplaceKitData(kitName: String, content: String): Bundle? {
            val done = awaitOnMain { target, latch -> replaceResultDataCallback(target, this, kitName, content, latch) }
            return Bundle().apply { putBoolean("result", done) }
        }

        /**
         * The error code is logged with the kit name and then handled on the main thread.
         */
        override fun onKitError(errorCode: Int, kitName: String, msg: String?) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG_AIKIT, "onKitError $errorCode $kitName $msg")
            onMain { it.deliverAIErrorStateCoroutine(errorCode) }
        }

        override fun onKitExit(kitName: String) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG_AIKIT, "onKitExit $kitName")
            // resetInterfaceState is this callback's own method, so it does nothing once the
            // helper is detached.
            onMain { resetInterfaceState() }
        }

        override fun onKitBackEvent(kitName: String) {
            NoteLoggers.basic.log(Log.DEBUG, TAG_AIKIT, "onKitBackEvent kitName = $kitName")
            // The kit's back event is replayed as a back press on the activity's dispatcher.
            Handler(Looper.getMainLooper()).post {
                helper?.fragment?.activity?.onBackPressedDispatcher?.onBackPressed()
            }
        }

        override fun onKitStateChange(kitName: String, status: Int) {
            // Read on the kit's calling thread before posting, so a change made just before the
            // call is respected.
            if (helper?.notHandleKitStateChange == true) return
            onMain { handleKitStateChange(status, this, it) }
        }

        override fun onDataAvailable(kitName: String, content: String, isFinished: Boolean, contentType: Int, isCacheData: Boolean) =
            onMain { applyDataAvailable(it, isFinished, this, isCacheData, content) }

        override fun onKitPanelResult(height: Int, width: Int, isShow: Boolean) =
            onMain { getKitPanelResultDataCoroutine(it.fragment, isShow, this, height) }

        override fun onChildPanelResult(height: Int, width: Int, isShow: Boolean) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG_AIKIT, "onChildPanelResult $height $width $isShow")
        }

        override fun onDataFinished(finishIndex: Int, totalCount: Int, kitName: String) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG_AIKIT, "onDataFinished $finishIndex/$totalCount $kitName")
        }

        override fun onEventMethod(mBundle: Bundle?, kitName: String) = onMain { it.getMotionEventCoroutine(mBundle) }
    }

    /**
     * 根据错误码展示对应的提示内容
     */
    internal fun handleErrorCode(errorCode: Int) {
        // Maps each error code to one reaction: silence, a toast, the error snackbar with retry,
        // the invalid-content snackbar that also moves the state to ERROR, or the too-few toast.
        // Codes not listed get the server-error snackbar. For example, 66666 shows the no-network
        // snackbar, which retry also uses when the network check fails.
        NoteLoggers.logger.log(Log.DEBUG, TAG, "handleErrorCode $errorCode")

        when (errorCode) {
            // These codes are only logged; the user sees nothing.
            1, 2, 3, 4, 5, -111117, -111116, -111115, -111113, -111111 -> {
                NoteLoggers.logger.log(Log.DEBUG, TAG, "不需要提示的错误：${errorCode}")
            }

            -111119 -> {
                ToastUtils2.showFragmentToastWithDuration(
                    fragment, R.string.aigc_fail_super_power_save, Toast.LENGTH_LONG
                )
            }

            -111118 -> {
                ToastUtils2.showFragmentToastWithDuration(
                    fragment, R.string.aigc_unable_super_power_save, Toast.LENGTH_SHORT
                )
            }

            -111114 -> {
                ToastUtils2.showFragmentToastWithDuration(
                    fragment, R.string.summary_generate_limit, Toast.LENGTH_SHORT
                )
            }

            // Both codes share the server-error snackbar, the same reaction as an unlisted code.
            55555, 88888 -> {
                showErrorSnackBar(getString(R.string.aigc_server_error))
            }

            66666 -> {
                showErrorSnackBar(getString(R.string.no_network_generation_failed))
            }

            77777 -> {
                showInvalidateError(getContentSafetyStr())
            }

            99992 -> {
                handleContentFew()
            }

            99999 -> {
                ToastUtils2.showFragmentToastWithDuration(
                    fragment, R.string.aigc_not_support_language, Toast.LENGTH_SHORT
                )
            }

            100003 -> {
                showInvalidateError(getString(R.string.aigc_error_content))
            }

            110000 -> {
                val string = MyApplication.appContext.resources.getString(R.string.oppo_analysis_timeout_tip)
                showInvalidateError(string)

            }

            else -> {
                showErrorSnackBar(getString(R.string.aigc_server_error))
            }
        }
    }

    /**
     * Returns at once while the bar is not marked as shown. Only the animated path installs the
     * listener that clears generateSnackBar and runs onDismiss after the bar has gone; the
     * immediate path installs no listener, so onDismiss is not invoked there.
     */
    fun hideLoadingSnackBar(withoutAnimation: Boolean = false, onDismiss: (() -> Unit)? = null) {
        NoteLoggers.logger.log(Log.DEBUG, TAG, "hideLoadingSnackBar $withoutAnimation")
        if (!generateSnackBarShowing) return
        if (!withoutAnimation) {
            generateSnackBar?.setOnStatusChangeListener {
                if (it == COUISnackBar.ON_DISMISSED_BY_SWIPE) {
                    generateSnackBarShowing = false
                }
                if (generateSnackBar?.isShow() == false) {
                    generateSnackBar = null
                    onDismiss?.invoke()
                }
            }
        }
        generateSnackBar?.dismiss(withoutAnimation)
        // Marked hidden at once, before any animation ends, so a second call returns early.
        generateSnackBarShowing = false
    }

    fun hideStopConfirmDialog() {
        NoteLoggers.logger.log(Log.DEBUG, TAG, "hideStopConfirmDialog ")
        // 30 is the same dialog kind that showStopConfirmDialog asks the factory for.
        fragment.mDialogFactory.value.safeDismissDialog(stopConfirmDialog, 30)
    }

    /** Hides the loading bar and settles the state once a rendered result is in the editor. */
    internal suspend fun onResultRender(result: AigcResult) = subResult(this, result)

    /**
     * A new parser is made for each call. isFinal lets the kit path treat a streamed chunk
     * differently from the finished result.
     */
    internal fun processResultContent(content: String, onlyPlainText: Boolean, isFinal: Boolean = true): String {
        return AIGCTextResultParser().parse(content, onlyPlainText, isFinal)
    }

    /**
     * Bottom dialog with two app rows. Each row tries to open its package and then closes the
     * dialog; the negative button only closes it.
     */
    private fun handleOpenSelectAppDialog() {
        (fragment.activity)?.let { activity ->

            val builder = COUIAlertDialogBuilder(activity)
            val contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_kit_select_app, null)
            val chromeBtn = contentView.findViewById<View>(R.id.ll_chrome)
            chromeBtn?.setOnClickListener {
                handleSelectAppClick(activity, "com.android.chrome")
            }
            val geminiBtn = contentView.findViewById<View>(R.id.ll_gemini)
            geminiBtn?.setOnClickListener {
                handleSelectAppClick(activity, "com.google.android.apps.bard")
            }

            builder.setView(contentView)
            selectAppDialog = builder
                .setNegativeButton(getString(R.string.aigc_content_too_many_cancel), null)
                .setWindowGravity(Gravity.BOTTOM)
                .setWindowAnimStyle(R.style.Animation_COUI_Dialog)
                .setTitle(getString(R.string.kit_dialog_title_select_an_app))
                .show()
        }
    }

    /**
     * 提示应用未安装，引导前往应用商店下载
     */
    private fun handleDownloadAppDialog(pkg: String) {
        (fragment.activity)?.let { activity ->
            COUIAlertDialogBuilder(activity, R.style.COUIAlertDialog_Bottom)
                .setPositiveButton(getString(R.string.kit_dialog_action_go_to)) { _, _ ->
                    jumpToMarket(activity, pkg)
                }
                .setNegativeButton(getString(R.string.aigc_content_too_many_cancel), null)
                .setWindowGravity(Gravity.BOTTOM)
                .setWindowAnimStyle(R.style.Animation_COUI_Dialog)
                .setTitle(getString(R.string.kit_dialog_title_apps_not_installed))
                .setMessage(R.string.kit_dialog_msg_install_from_store).show()
        }
    }

    /**
     * 特殊处理提示-按钮处理：复制内容，延迟后弹出应用选择框
     */
    private fun handleSpecialClick() {
        // The copy runs in a coroutine, so the toast can appear before the clipboard is written.
        handleCopyToClipboard()
        ToastUtils2.showFragmentToastWithDuration(fragment, R.string.kit_toast_content_copied, Toast.LENGTH_SHORT)

        fragment.view?.postDelayed(Runnable {
            // Opens the picker only if the special snackbar still exists after the delay;
            // destroyCallBack clears it, which cancels the open.
            if (specialSnackBar != null) {
                handleOpenSelectAppDialog()
            }
        }, ROLLBACK_RICH_TO_MDF_DELAY_TIME)
    }

    /**
     * When starting the app fails, an installed package gets the failed-to-open toast and a
     * missing one gets the install dialog. The picker is dismissed in every case.
     */
    private fun handleSelectAppClick(context: Context, pkg: String) {
        val intent = context.packageManager.getLaunchIntentForPackage(pkg)
        try {
            context.startActivity(intent)
        } catch (e: Throwable) {
            e.printStackTrace()
            if (isAppInstalled(context, pkg)) {
                ToastUtils2.showBaseFragmentToast(fragment, getString(R.string.kit_toast_failed_to_open))
            } else {
                handleDownloadAppDialog(pkg)
            }
        }
        selectAppDialog?.dismiss()
    }

    /**
     * getPackageInfo throws for an unknown package, so any exception counts as not installed. A
     * null context or an empty name also counts as not installed.
     */
    private fun isAppInstalled(context: Context?, packageName: String?): Boolean {
        return if (context == null || packageName.isNullOrEmpty()) {
            false
        } else try {
            context.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: Throwable) {
            false
        }
    }

    /**
     * Opens the store page for the package only when the store app named here is installed and
     * enabled. If that app is missing, getPackageInfo throws and the failure is only logged.
     */
    private fun jumpToMarket(context: Context, packageName: String) {
        try {
            val uri = Uri.parse("market://details?id=$packageName")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            val packageInfo = context.packageManager.getPackageInfo("com.android.vending", 0)
            if (packageInfo.applicationInfo?.enabled == true) {
                intent.setPackage("com.android.vending")
                context.startActivity(intent)
            } else {
                NoteLoggers.logger.error(TAG, "fail to open market! packageInfo empty")
            }
        } catch (throwable: Throwable) {
            NoteLoggers.logger.errorWithThrowable(TAG, "fail to open market method", throwable)
        }
    }

    /**
     * 仅复制内容到粘贴板
     */
    private fun handleCopyToClipboard() {
        // Takes text only from a live web view and a non-empty option.
        fragment.lifecycleScope.launch {
            val webViewContainer = fragment.webViewContainer
            if (webViewContainer == null) {
                return@launch
            }
            val option = aigcOption ?: ""
            if (option.isEmpty()) {
                return@launch
            }
            // Continuation copies the text before the cursor and cuts from its start; other
            // options copy all the text and cut from the end.
            val selectAndGetAllText = if (option != getString(R.string.action_extend_writing)) {
                fragment.mViewModel.selectAndGetAllText(webViewContainer, false).let {
                    AIGCTextParser.parseOnlyText(fragment.context, it ?: "", isStartCut = false, menuOption = option)
                }
            } else {
                fragment.mViewModel.selectAndGetForwardAllText(webViewContainer).let {
                    AIGCTextParser.parseOnlyText(fragment.context, it ?: "", isStartCut = true, menuOption = option)
                }
            }
            var text = selectAndGetAllText.first
            runCatching {
                // One leading newline is dropped only when more text follows: '\nabc' becomes
                // 'abc', while a lone '\n' stays.
                if (text.startsWith("\n") && text.length > 1) {
                    text = text.substring(1)
                }
                fragment.context?.let {
                    val clipboard = it.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    clipboard.setPrimaryClip(ClipData.newPlainText(null, text))
                }
            }
        }
    }

    private fun replaceForAikitOnEnd() {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "NoteViewEditAigcTextHelper", "replaceForAikit onEnd")
    }

    fun resetWriteCount() {
        writeCount = 0
    }

    // Returns to the idle state and the rich tool bar, then runs the rewrite again.
    private fun exitAigcToolAndRetry() {
        // Moves to IDLE first so the retry begins from a finished state. The retry waits for the
        // tool bar animation to end, with the back animation off.
        transitionTo(AIGCState.STATE_IDLE)
        switchAigcToolToRichTool(fragment) {
            fragment.mViewModel.disableBackAnim.value = true
            doRetryAigc()
        }
    }

    // region: UI - Dialog
    private fun showConfirmAiDialog(onclick: () -> Unit) {
        // Runs onclick at once unless writeCount equals exactly 10 on the kit path or 5 on the
        // rewrite path. For example, a count of 5 without the kit shows the dialog, while 4 or 6
        // runs directly. At the threshold onclick runs only through the confirm button, and not at
        // all when there is no activity.
        NoteLoggers.untitledLogger.log(Log.DEBUG, "NoteViewEditAigcTextHelper", "showConfirmAiDialog in $writeCount")
        val baseCount: Int
        if (isSupportAIKit()) {
            baseCount = 10
            if (writeCount != baseCount) {
                NoteLoggers.untitledLogger.log(Log.DEBUG, "NoteViewEditAigcTextHelper", "isSupportAIKit showConfirmAiDialog, do not show dialog")
                onclick()
                return
            }
        } else {
            baseCount = 5
            if (writeCount != baseCount) {
                NoteLoggers.untitledLogger.log(Log.DEBUG, "NoteViewEditAigcTextHelper", "showConfirmAiDialog, do not show dialog")
                onclick()
                return
            }
        }
        NoteLoggers.untitledLogger.log(Log.DEBUG, "NoteViewEditAigcTextHelper", "showConfirmAiDialog do show")
        val activity: FragmentActivity? = fragment.activity
        if (activity != null) {
            val builder = COUIAlertDialogBuilder(activity, com.ixlalor.note.R.style.COUIAlertDialog_Bottom)
            builder.setWindowGravity(AlertDialogHelper.getBottomAlertDialogWindowGravity(activity))
            builder.setWindowAnimStyle(AlertDialogHelper.getBottomAlertDialogWindowAnimStyle(activity))
            builder.setNegativeButton(com.ixlalor.note.R.string.aigc_confirm_exit_cancel, DialogInterface.OnClickListener { dialog, which ->
                onConfirmAiDialogClick(dialog, which)
            })
            builder.setPositiveButton(com.ixlalor.note.R.string.aigc_contiune_confirm, DialogInterface.OnClickListener { dialog, which ->
                handleContentTooManyClick(onclick, dialog, which)
            })
            // The message quotes the same threshold that triggered the dialog, 5 or 10.
            builder.setMessage(activity.resources.getQuantityString(com.ixlalor.note.R.plurals.aigc_contiune_confirm_desc, baseCount, baseCount))
            builder.setTitle(com.ixlalor.note.R.string.aigc_contiune_confirm_title)
            builder.show()
        }
    }

    private fun showStopConfirmDialog() {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "NoteViewEditAigcTextHelper", "showStopConfirmDialog ")
        val dialogFactory = fragment.mDialogFactory.value
        // The dialog is stored so that hideStopConfirmDialog can dismiss the same one.
        stopConfirmDialog = dialogFactory.showDialog(30, null)
    }

    /**
     * Replaces any error snackbar. Its retry action calls retry, which can come back here with the
     * no-network text.
     */
    private fun showErrorSnackBar(errorMsg: String) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "NoteViewEditAigcTextHelper", "showErrorSnackBar：loadingShowing=${generateSnackBar != null}")
        errorSnackBar?.let { snackBar ->
            snackBar.dismiss(true)
        }
        fragment.mContent?.let { view ->
            errorSnackBar = SnackBarHelper.create(
                SnackBarParams(
                    view = view,
                    text = errorMsg,
                    marginBottom = snackBarMargin
                ),
                0
            )
        }
        errorSnackBar?.let { snackBar ->
            snackBar.setOnAction(getString(com.ixlalor.note.R.string.aigc_retry)) {
                retry()
            }
            snackBar.show()
        }
    }

    /**
     * Builds the loading snackbar with a lottie icon and a 28 dp stop button, anchors it, and
     * shows it. Its duration is Int.MAX_VALUE, so only stop or hideLoadingSnackBar ends it.
     */
    internal fun showLoadingSnackBar(anchorView: FrameLayout, isRetry: Boolean, onShown: (() -> Unit)? = null) {
        // Recomputed on each show so that the current navigation inset is used.
        snackBarMargin = fragment.mNavigationBarInsetsBottom + (fragment.context?.resources?.getDimensionPixelOffset(com.ixlalor.note.R.dimen.dp_88) ?: 0)
        NoteLoggers.untitledLogger.log(Log.DEBUG, "NoteViewEditAigcTextHelper", "showLoadingSnackBar ,isRetry=$isRetry,isTwoPanel = ${fragment.twoPane}, snackBarMargin=$snackBarMargin")
        var targetView: ViewGroup? = anchorView
        // In two-pane, multi-window or call-detail layouts, a full-size coordinator layer is added
        // on top of anchorView. The previous layer is removed first, so only one exists at a time.
        if (fragment.twoPane || fragment.activity?.isInMultiWindowMode == true || (fragment.activity is NoteViewRichEditActivity && (fragment.activity as NoteViewRichEditActivity).isCallDetailEffective(fragment.activity as NoteViewRichEditActivity))) {
            fragment.removeAigcSnackbarAnchor()
            fragment.context?.let { context ->
                val anchorLayout = CoordinatorLayout(context)
                anchorLayout.id = com.ixlalor.note.R.id.aigc_snackbar_anchor
                anchorView.addView(anchorLayout, CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                anchorView.bringChildToFront(anchorLayout)
                targetView = anchorLayout
            } ?: run {
                // Without a context no layer exists and no new bar is built.
                targetView = null
            }
        }
        val group = targetView
        if (group != null) {
            // The voice tips snackbar is dismissed first so two bars do not stack.
            fragment.voiceAIGCTipsSnackBar?.dismiss(true)
            SnackBarParams(
                view = group,
                text = getString(com.ixlalor.note.R.string.aigc_streaming),
                marginBottom = snackBarMargin,
                lottieIconOfInt = com.ixlalor.note.R.raw.ai_generating
            ).also { params ->
                val clickListener = View.OnClickListener {
                    stopRewrite(isRetry)
                }
                // Stop keeps the retry flag of the request this bar was made for.
                generateSnackBar = SnackBarHelper.create(params, 0).apply {
                    params.lottieIconOfInt?.let { resId ->
                        val iconSize = getIconSize(1)
                        replaceIconWithLottie(context, iconSize)
                        lottieView?.setAnimation(resId.toInt())
                    }
                    setActionOnlyLayout()
                    (contentView.layoutParams as? ViewGroup.MarginLayoutParams)?.also { marginLayoutParams ->
                        marginLayoutParams.marginStart = group.context.resources.getDimensionPixelSize(com.oplus.note.baseres.R.dimen.dp_6)
                        contentView.layoutParams = marginLayoutParams
                    }
                    val snackBar = this
                    actionView?.apply {
                        text = ""
                        background = ContextCompat.getDrawable(group.context, com.oplus.note.baseres.R.drawable.icon_aigc_text_stop)
                        layoutParams.also { layoutParams ->
                            layoutParams.width = group.context.resources.getDimensionPixelOffset(com.oplus.note.baseres.R.dimen.dp_28)
                            layoutParams.height = group.context.resources.getDimensionPixelOffset(com.oplus.note.baseres.R.dimen.dp_28)
                            setLayoutParams(layoutParams)
                        }
                        (layoutParams as? ViewGroup.MarginLayoutParams)?.also { marginLayoutParams ->
                            marginLayoutParams.marginEnd = group.context.resources.getDimensionPixelOffset(com.oplus.note.baseres.R.dimen.dp_10)
                            setLayoutParams(marginLayoutParams)
                        }
                        // The bar is dismissed right after the stop request is issued.
                        setOnClickListener {
                            clickListener.onClick(it)
                            snackBar.dismiss()
                        }
                    }
                    // Int.MAX_VALUE keeps the bar until it is dismissed.
                    setDuration(Int.MAX_VALUE)
                }
            }
        }
        val snackbar = generateSnackBar
        if (snackbar != null) {
            val observer = snackbar.viewTreeObserver
            if (observer != null) {
                // The height is read on the first layout pass, and the listener then removes
                // itself, so onShown runs once per show.
                observer.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        NoteLoggers.untitledLogger.log(Log.DEBUG, "NoteViewEditAigcTextHelper", "onGlobalLayout")
                        generateSnackBarHeight = generateSnackBar?.measuredHeight ?: 0
                        onShown?.invoke()
                        generateSnackBar?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                    }
                })
            }
        }
        generateSnackBar?.show()
        generateSnackBarShowing = true
        // The scroll bar stays hidden while the bar covers the bottom.
        fragment.updateScrollBarVisibility(false)
    }

    /**
     * Replaces any special snackbar with one whose action copies the text and then offers another
     * app.
     */
    internal fun showSpecialSnackBar() {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "NoteViewEditAigcTextHelper", "showSpecialSnackBar")
        specialSnackBar?.dismiss(true)
        fragment.mContent?.let {
            specialSnackBar = SnackBarHelper.create(
                SnackBarParams(
                    view = it,
                    text = getString(com.ixlalor.note.R.string.kit_snackbar_a_small_mistake),
                    marginBottom = snackBarMargin
                ),
                0
            )
        }
        specialSnackBar?.let {
            it.setOnAction(this.getString(com.ixlalor.note.R.string.kit_snackbar_other_app)) {
                handleSpecialClick()
            }
            it.show()
        }
    }

    // endregion

    // region: AIKit
    private fun startAIKitCommon(
        context: Context,
        kitName: String,
        isFromToolbar: Boolean = true
    ) {
        // An empty kit name goes to handleErrorCode as -111116, which only logs it. Otherwise the
        // kit start runs in a main-thread coroutine.
        NoteLoggers.untitledLogger.log(Log.DEBUG, "NoteViewEditAigcTextHelper", "startAIKit  kitName=$kitName")
        if (TextUtils.isEmpty(kitName)) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "NoteViewEditAigcTextHelper_AIKiT", "kitName error  is null")
            handleErrorCode(-111116)
        } else {
            notHandleKitStateChange = false
            // In multi-window mode the kit callback is registered with the fragment's lifecycle
            // before the kit starts.
            if (fragment.isInMultiWindowMode()) {
                this@NoteViewEditAigcTextHelper.setAIKitRequestCallback(fragment.lifecycle)
            }
            try {
                fragment.lifecycleScope.launch(Dispatchers.Main) {
                    startAIKitCommonJob(context, this@NoteViewEditAigcTextHelper, kitName, isFromToolbar)
                }
            } catch (e: Throwable) {
                NoteLoggers.untitledLogger.log(Log.DEBUG, "NoteViewEditAigcTextHelper_AIKiT", "startAiKit error" + e.message)
                handleErrorCode(-111116)
            }
        }
    }

    private fun startAIKitEntrance(context: Context, isFromToolbar: Boolean) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "NoteViewEditAigcTextHelper", "startAIKitEntrance")
        // kitName is set before the start so that later callKit and stopKit calls target the main
        // page.
        kitName = "KitMainPage"
        startAIKitCommon(context, "KitMainPage", isFromToolbar)
    }

    /**
     * Needs a web view container. In the coroutine it records the note id, dismisses the call tips
     * and releases audio playback, and then opens the kit main page with the application context.
     */
    private fun startAiKitText(isFromToolbar: Boolean) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "NoteViewEditAigcTextHelper_AIKiT", "startAiKitText")
        if (fragment.webViewContainer == null) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "NoteViewEditAigcTextHelper_AIKiT", "startAiKitText return web null")
            return
        }
        fragment.lifecycleScope.launch {
            noteId = fragment.mViewModel.mRichData?.metadata?.localId ?: ""
            fragment.mCallContentTipsManager.dismiss()
            AudioPlayerManager.releasePlay(fragment.audioPlayViewModel.uuid)
            fragment.context?.applicationContext?.let {
                startAIKitEntrance(it, isFromToolbar)
            } ?: NoteLoggers.untitledLogger.log(Log.DEBUG, "NoteViewEditAigcTextHelper_AIKiT", "startAiKitText , context is null")
        }
    }

    // endregion

    private fun startSmoothKit(context: Context, plainText: String = "") {
        // The origin and input are set together, so the limit checks and the statistics measure
        // the spoken text.
        formSnackBar = true
        this.originText = plainText
        this.plainText = plainText
        this.kitName = "textPolish"
        startAIKitCommon(context, "textPolish")
    }

    /**
     * Sends the retry-click statistic once and clears the flag. Without an option the flag is
     * cleared and nothing is sent.
     */
    fun statisticRetryClickIfNeed(reachMaxCount: Boolean = false) {
        if (markNeedStatisticRetry) {
            markNeedStatisticRetry = false
            aigcOption?.let {
                AiEventStatistic.reportStopRetryClick(
                    fragment.context,
                    noteId,
                    "1",
                    it,
                    lastErrorInfo,
                    reachMaxCount
                )
                lastErrorInfo = ""
            }
        }
    }

    /**
     * formSnackBar is cleared even when no kit is running.
     */
    private fun stopAIKit() {
        formSnackBar = false
        if (TextUtils.isEmpty(this.kitName)) {
            NoteLoggers.untitledLogger.log(
                Log.DEBUG,
                "NoteViewEditAigcTextHelper_AIKiT",
                "stopAIKit: kitName = null"
            )
            return
        }
        KitConnectManager.instance.stopKit(kitName)
    }

    /**
     * The kit path has no animation: the tool bar switches mode, the margins and scroll bar
     * update, and onEnd runs at once.
     */
    private fun switchAiKitToRichTool(
        fragment: WVNoteViewEditFragment,
        richEnable: Boolean = true,
        onEnd : () -> Unit
    ) {
        fragment.mRichEditor?.mToolbar?.onModeChanged(1)

        fragment.setPaintViewAndRecyclerViewMarginBottom()
        fragment.updateScrollbarViewMode()

        onEnd()
    }

    /**
     * Over 200 ms the aigc bar slides down by its first-row height and fades out while the rich
     * tool bar fades in; onEnd runs from ToolbarSetEndListener when the set ends. Without an aigc
     * container, or without its toolbar view, the method returns and onEnd is not called.
     */
    private fun switchAigcToolToRichTool(
        fragment: WVNoteViewEditFragment,
        richEnable: Boolean = true,
        onEnd: () -> Unit
    ) {
        val aigcBar = fragment.mRichEditor?.mAigcBar?.getContainer() ?: return
        val ops = aigcOption
        if (ops != null) {
            (fragment.mRichEditor?.mAigcBar as? AigcToolbarContent)?.updateActionButtons(
                fragment.activity,
                ops
            )
        }
        fragment.mRichEditor?.mAigcBar?.getToolbarView()?.also { firstRowContainer ->
            val height = firstRowContainer.height
            val firstRowHeight =
                (firstRowContainer as? AigcTextToolbarView)?.firstRowMenuHeight ?: 0
            NoteLoggers.untitledLogger.log(
                Log.DEBUG,
                TAG,
                "showContainer height:$height, firstRowHeight:$firstRowHeight"
            )
            // Start position of the slide. For example, a translationY of 0 and a 48 px first row
            // animate from 0 to 48.
            initTranslationY = aigcBar.translationY
            NoteLoggers.untitledLogger.log(
                Log.DEBUG,
                TAG,
                "switchAigcToolToRichTool initTranslationY $initTranslationY"
            )
            val hideCountContainer =
                ObjectAnimator.ofFloat(
                    aigcBar,
                    View.TRANSLATION_Y,
                    initTranslationY + 0f,
                    initTranslationY + firstRowHeight.toFloat()
                )
                    .apply {
                        duration = 200
                        interpolator = COUIMoveEaseInterpolator()
                        addListener(TranslateEndToRichListener(aigcBar, fragment, firstRowContainer, this@NoteViewEditAigcTextHelper))
                    }
            val hideToolbarAlpha =
                ObjectAnimator.ofFloat(aigcBar, View.ALPHA, 1.0f, 0.0f).apply {
                    duration = 200
                    interpolator = COUIMoveEaseInterpolator()
                    addListener(AlphaStartHideListener(aigcBar))
                }
            val secondContainer = fragment.mRichEditor?.mToolbar?.getContainer()
            NoteLoggers.untitledLogger.log(
                Log.DEBUG,
                TAG,
                "switchAigcToolToRichTool showView:${secondContainer?.height}"
            )
            val showSecondContainer =
                ObjectAnimator.ofFloat(secondContainer, View.ALPHA, 0f, 1f).apply {
                    duration = 200
                    interpolator = COUIMoveEaseInterpolator()
                    addListener(RichShowStartListener(fragment, richEnable))
                }

            val toolbarAlphaAnimatorSet = AnimatorSet().apply {
                playTogether(showSecondContainer)
            }
            val groupAlphaAnimatorSet = AnimatorSet().apply {
                playTogether(hideCountContainer, hideToolbarAlpha)
            }

            // One outer set plays both groups together, so the listeners on this set see the start
            // and end of the whole switch.
            AnimatorSet().apply {
                playTogether(groupAlphaAnimatorSet, toolbarAlphaAnimatorSet)
                addListener(ToolbarSetStartListener(aigcBar))
                addListener(ToolbarSetEndListener(onEnd, aigcBar, fragment))
                start()
            }
        }
    }

    /**
     * Reverse of switchAigcToolToRichTool: the toolbar is measured without limits to get its
     * height, the rich bar fades out, and the aigc bar slides from firstRowHeight back to its
     * start while fading in. Without an aigc container it returns after measuring nothing.
     */
    fun switchRichToolToAigcTool(
        fragment: WVNoteViewEditFragment
    ) {
        val containerView = fragment.mRichEditor?.mToolbar?.getContainer()
        val ops = aigcOption
        if (ops != null) {
            (fragment.mRichEditor?.mAigcBar as? AigcToolbarContent)?.updateActionButtons(
                fragment.activity,
                ops
            )
        }
        fragment.mRichEditor?.mAigcBar?.getToolbarView()?.let { toolbarView ->
            val childWidthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            val childHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            val view = fragment.mRichEditor?.mAigcBar?.getContainer() ?: return
            // Measured before the animation so that AigcShowEndListener receives the full height
            // even while the bar is hidden.
            toolbarView.measure(childWidthSpec, childHeightSpec)
            val height = toolbarView.measuredHeight
            val firstRowHeight = (toolbarView as? AigcTextToolbarView)?.firstRowMenuHeight ?: 0
            NoteLoggers.untitledLogger.log(
                Log.DEBUG,
                TAG,
                "showView height:$height, translationBy:$firstRowHeight"
            )
            // Fade out the rich-text toolbar container
            val hideRichToolBarAlpha =
                ObjectAnimator.ofFloat(containerView, View.ALPHA, 1.0f, 0.0f).apply {
                    duration = 200
                    interpolator = COUIMoveEaseInterpolator()
                    addListener(AlphaEndToAigcListener(fragment))
                }

            val hideRichToolBar = AnimatorSet().apply {
                playTogether(hideRichToolBarAlpha)
            }

            initTranslationY = view.translationY
            NoteLoggers.untitledLogger.log(
                Log.DEBUG,
                TAG,
                "switchRichToolToAigcTool initTranslationY $initTranslationY"
            )
            val hideCountContainer =
                ObjectAnimator.ofFloat(
                    view,
                    View.TRANSLATION_Y,
                    initTranslationY + firstRowHeight.toFloat(),
                    initTranslationY + 0f
                )
                    .apply {
                        duration = 200
                        interpolator = COUIMoveEaseInterpolator()
                        addListener(TranslateStartToAigcListener(view, fragment))
                        addListener(TranslateEndToAigcListener(view, this@NoteViewEditAigcTextHelper))
                    }

            val showCountAlpha = ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f).apply {
                duration = 200
                interpolator = COUIMoveEaseInterpolator()
                addListener(AlphaStartToAigcListener(view, toolbarView))
                addListener(AigcShowEndListener(fragment , this@NoteViewEditAigcTextHelper, height))
            }

            val showCountAlphaSet = AnimatorSet().apply {
                playTogether(hideCountContainer, showCountAlpha)
            }
            AnimatorSet().apply {
                playTogether(hideRichToolBar, showCountAlphaSet)
                start()
            }
        }
    }

    /**
     * The side effects run even when the state is unchanged: scroll bar visibility,
     * isAigcInserting on IDLE, and callback removal for non-kit FINISH or IDLE. Only the state
     * write and stateExecuting are skipped for a repeat. Both run later in a main coroutine, so a
     * read right after the call can still see the old state.
     */
    internal fun transitionTo(
        newState: AIGCState,
        manualStop: Boolean = false,
        isAiKit: Boolean = false,
        stateExecuting: ((Boolean) -> Unit)? = null
    ) {
        val currentNoteAigcState = fragment.sharedViewModel.currentNoteAigcState
        NoteLoggers.untitledLogger.log(
            DEBUG_LOG_LEVEL,
            TAG,
            "transition $currentNoteAigcState to $newState manualStop:$manualStop"
        )
        if (newState == AIGCState.STATE_IDLE) {
            // IDLE from the rewrite path sets it to true, and IDLE from the kit path sets it to
            // false.
            isAigcInserting = !isAiKit
            fragment.updateScrollBarVisibility(true)
        } else {
            fragment.updateScrollBarVisibility(false)
        }
        // The rewrite callback is released once a non-AIKit generation ends
        if (!isAiKit && (newState == AIGCState.STATE_FINISH || newState == AIGCState.STATE_IDLE)) {
            aigcRequestCallback?.let { aigcRewriteManager?.removeCallback(it) }
        }
        // Compared against the state read now, not the state a pending coroutine is about to
        // write.
        if (fragment.sharedViewModel.currentNoteAigcState == newState) {
            NoteLoggers.untitledLogger.log(STATUS_LOG_LEVEL, TAG, "ignore transition due to same state")
            return
        }
        fragment.lifecycleScope.launch(Dispatchers.Main) {
            fragment.sharedViewModel.currentNoteAigcState = newState
            stateExecuting?.invoke(manualStop)
        }
    }

    internal fun transitionToForAikit(
        newState: AIGCState,
        manualStop: Boolean = false,
        cb: ((Boolean) -> Unit)? = null
    ) {
        transitionTo(newState, manualStop, true, cb)
    }

    /**
     * For example, kit ppt, length 12 and no error log 'opsId,type=ppt,length=12,errorCode='.
     */
    internal fun uploadAIKitLog(opsId: String, length: Int, errorCode: Int?) {
        val msg = "type=$kitName,length=$length,errorCode=${errorCode ?: ""}"
        NoteLoggers.uploadLogger.log(DEBUG_LOG_LEVEL, TAG_AIKIT, "$opsId,$msg")
    }

    /**
     * Same format as the kit log, with the manager's create type and a fixed id.
     */
    internal fun uploadLog(length: Int, errorCode: Int?) {
        val msg = "type=${aigcRewriteManager?.getNoteCreateType() ?: ""},length=$length,errorCode=${errorCode ?: ""}"
        NoteLoggers.uploadLogger.log(DEBUG_LOG_LEVEL, TAG, "50020203,$msg")
    }

    /**
     * Needs a non-empty action and an existing result. It also passes the same 77777 refusal and
     * confirm-dialog threshold as retry before the result is rewritten.
     */
    fun adjust(action: String) {
        if (action.isEmpty() || aigcResultBuilder.isEmpty()) {
            NoteLoggers.untitledLogger.error(TAG, "adjust parameter error")
            return
        }
        if (!checkValidateBeforeRetry()) {
            NoteLoggers.untitledLogger.error(TAG, "adjust checkValidateBeforeRetry false")
            return
        }
        showConfirmAiDialog { adjustInternal(this, action) }
    }

    /** Rewrites the current result again with [action] as its option; the result was already checked, so no size check runs. */
    private fun adjustInternal(helper: NoteViewEditAigcTextHelper, action: String) {
        // The action label becomes the new option, so the manager is chosen again from it.
        helper.startRewriteInternal(action, helper.aigcResultBuilder.toString(), helper.noteId, retry = false, skipCheck = true)
    }

    /**
     * Returns whether the note would exceed MAX_WORD_COUNT, together with the room left in the
     * insert case.
     */
    fun checkResultExceedLimit(isInsert: Boolean): Pair<Boolean, Int> {
        NoteLoggers.untitledLogger.log(
            DEBUG_LOG_LEVEL,
            TAG,
            "checkResultExceedLimit origin:${originText?.length}, lastResult:${lastPlainTextResult?.length}"
        )
        val aigcTextLength = originText?.length ?: 0
        val lastAigcTextLength = lastPlainTextResult?.length ?: 0
        val currentCount = fragment.mViewModel.mRichData?.getContentCount() ?: 0
        val resultValue = when {
            // Insert and continuation add the result to the note. A count of 29,900 plus a
            // 200-character result gives (true, 100), while 29,700 plus 200 gives (false, 0).
            aigcOption == getString(R.string.action_extend_writing) || isInsert -> {
                if (currentCount + lastAigcTextLength > MAX_WORD_COUNT) {
                    true to MAX_WORD_COUNT - currentCount
                } else {
                    false to 0
                }
            }

            // Replace swaps the origin for the result. For example, a count of 29,990 with a
            // 10-character origin and a 50-character result gives 30,030, so the answer is (true,
            // 0).
            currentCount - (aigcTextLength - lastAigcTextLength) > MAX_WORD_COUNT -> {
                true to 0
            }

            else -> false to 0
        }
        return resultValue
    }

    /**
     * Without html, copies the last plain result with the attachment markers removed and records
     * the copy. With html, copies it as given and tells the kit that copy was pressed.
     */
    fun copy(html: String?) {
        if (html.isNullOrEmpty()) {
            if (lastPlainTextResult.isNullOrEmpty()) {
                NoteLoggers.untitledLogger.error(TAG, "copy filed, no result")
                return
            }
            var plainText = lastPlainTextResult?.replace(
                AIGCTextParser.attachAllStartRegex.toRegex(), ""
            ) ?: ""
            var htmlText = lastHtmlTextResult?.replace(
                AIGCTextParser.attachAllStartRegex.toRegex(), ""
            ) ?: ""
            if (plainText.isNullOrEmpty()) {
                NoteLoggers.untitledLogger.error(TAG, "copy filed, replace empty")
                return
            }
            fragment.context?.let {
                ClipboardUtils.copyToClipboard(
                    it, R.string.this_generation_has_copied, plainText
                )
            }

            aigcOption?.let {
                AiEventStatistic.reportPanelFunctionClick(fragment.context, noteId, "copy", it)
            }
        } else {
            fragment.context?.let {
                ClipboardUtils.copyToClipboard(it, R.string.this_generation_has_copied, html)
                KitConnectManager.instance.callKit(kitName, "onCopyBtnClicked", null)
            }
        }
    }

    fun delete(onEnd: () -> Unit) {
        // The end event is sent first, while the result lengths it reports are still set.
        eventAiPanelFunctionEnd("1", "delete")
        transitionTo(AIGCState.STATE_IDLE)
        // onEnd runs only when the tool bar animation finishes, after this method has returned.
        switchAigcToolToRichTool(fragment) { onEnd() }
        aigcOption?.let {
            AiEventStatistic.reportPanelFunctionClick(
                fragment.context,
                noteId,
                "delete",
                it
            )
        }
        hideLoadingSnackBar()
        resetWriteCount()
    }

    fun deleteForAikit(onEnd: () -> Unit) {
        eventAiPanelFunctionEnd("1", "delete")
        transitionTo(AIGCState.STATE_IDLE, isAiKit = true)
        switchAiKitToRichTool(fragment) { onEnd() }
        resetWriteCount()
    }

    /**
     * Always stops the main-page kit, whatever kitName held. It then marks the panel dead and
     * stops the rewrite without the retry rule, which also sends a stop statistic when an option
     * is set.
     */
    fun destroyAIKit() {
        NoteLoggers.untitledLogger.log(DEBUG_LOG_LEVEL, TAG_AIKIT, "destroyAIKit")
        kitName = "KitMainPage"
        KitPanelStateManager.isKitPanelAlive().value = false
        KitConnectManager.instance.stopKit(kitName)
        stopRewrite(false)
    }

    fun destroyCallBack() {
        NoteLoggers.untitledLogger.log(
            DEBUG_LOG_LEVEL,
            TAG,
            "destroyCallBack isSupportAIKit:${isSupportAIKit()}"
        )
        // The kit branch runs only when the kit is supported and speech organising is not active;
        // otherwise the rewrite callback is detached.
        if (isSupportAIKit() && !isAISmoothKit) {
            destroyAIKit()
            isKitHidden = false
            aiKitRequestCallback = null
            kitName = ""
            unRegisterAISupportLocalReceiver()
            permissionHelper?.onDestroy()
            permissionHelper = null
        } else {
            isAISmoothKit = false
            // Without a rewrite callback the return also skips clearing the dialog and snackbar
            // references below.
            aigcRewriteManager?.removeCallback(aigcRequestCallback ?: return)
            aigcRequestCallback = null
        }
        selectAppDialog = null
        specialSnackBar = null
    }

    /**
     * Reads the page html for the kit, turns it into markdown, and sets both plainText and
     * originText. Copy-writing kits take all the text with the flag true. Other kits take the
     * kit's selection range when it is not empty, and all the text otherwise.
     */
    suspend fun getAIkitOriginText(kitName: String): String {
        val webView = fragment.webViewContainer ?: let {
            NoteLoggers.untitledLogger.log(DEBUG_LOG_LEVEL, TAG_AIKIT, "getAIkitOriginText return web null")
            return ""
        }
        val html = (if (AiToolLists.copyWritingKits.contains(kitName)) {
            fragment.mViewModel.selectAndGetAllText(webView, true)
        } else {
            val selectionInfo = fragment.aikitSelectionInfo
            NoteLoggers.untitledLogger.log(
                DEBUG_LOG_LEVEL, TAG_AIKIT, "selectionInfo=$selectionInfo"
            )
            if (selectionInfo != null && !selectionInfo.empty) {
                fragment.mViewModel.selectRangeTextAIGC(selectionInfo.from, selectionInfo.to, webView)
            } else {
                fragment.mViewModel.selectAndGetAllText(webView, false)
            }
        }) ?: ""
        NoteLoggers.untitledLogger.log(DEBUG_LOG_LEVEL, TAG_AIKIT, "html=${html.length}")
        // 将整个html转换为markdown(剔除图片), 图片单独获取
        val htmlToMarkdownVisitor = if (kitName == "mindMap" || kitName == "ppt") {
            // Only mindMap and ppt keep attachments in the markdown.
            HtmlToMarkDownVisitor(isNeedAddAttach = true, onlyNeedText = false)
        } else {
            HtmlToMarkDownVisitor(isNeedAddAttach = false, onlyNeedText = false)
        }
        plainText = Jsoup.parse(html).text()
        val textResult = htmlToMarkdownVisitor.parse(html)

        // 把图片处理成uri给到AIKit
        if (AiToolLists.copyWritingKits.contains(kitName)) {
            // Copy-writing kits get temporary permissions on the image keys the visitor collected
            // while parsing.
            val imgList = htmlToMarkdownVisitor.imgMap.keys
            if (permissionHelper == null) {
                permissionHelper = SharePermissionHelper(fragment.context)
            }
            val imageUris = permissionHelper?.grantTempPermissions(imgList.toList())
            NoteLoggers.untitledLogger.log(
                DEBUG_LOG_LEVEL, TAG_AIKIT,
                "getAIkitOriginText imgList.size=${imgList.size}  imageUris?.isEmpty()= ${imageUris?.isEmpty()}"
            )
        }
        // The markdown, not the plain text, becomes the origin that later length checks measure.
        originText = textResult
        return textResult
    }

    /**
     * Read once and then cached, so later changes in kit support are not seen by this helper.
     */
    private val isSupportAIKitDelegate = lazy {
        AiKitSupportManager.isAiKitSupported()
    }

    fun getAigcOption(): String {
        return aigcOption ?: ""
    }

    fun getGenerateSnackBarHeight(): Int {
        val snackHeight = generateSnackBarHeight + snackBarMargin
        NoteLoggers.untitledLogger.d(TAG, "snackHeight:$snackHeight, snackBarMargin:$snackBarMargin")
        //snack和bar的高度-bar 高度
        val bottomMargin = (fragment.mRichRecyclerView?.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin?:0
        // For example, a 120 px bar plus a 300 px margin, minus a 200 px list bottom margin, gives
        // 220 px, which is returned in dp.
        val pxSize = snackHeight - bottomMargin
        NoteLoggers.untitledLogger.d(TAG, "getGenerateSnackBarHeight pxSize:${pxSize}")
        return UiHelper.px2dp(pxSize)
    }

    /**
     * Looks up the maximum count for the type. A maximum of 0 or less shows nothing and
     * positiveClick does not run. Continuation shows the end-over message and other options the
     * start-over one; cancel closes the dialog and does nothing else.
     */
    fun handleContentToMany(menuOption: String, positiveClick: () -> Unit) {
        val context = fragment.context ?: return
        val aigcType = AigcContentSizeChecker.getTypeByLabel(context, menuOption)
        val maxLength =
            AigcContentSizeChecker.loadConfigDetail(context, aigcType).maxTextCount
        if (maxLength > 0) {
            val isExtendWriting =
                menuOption == getString(R.string.action_extend_writing)
            val message = when {
                isExtendWriting -> fragment.context?.resources?.getQuantityString(R.plurals.aigc_content_too_many_content_end_over, maxLength, maxLength)
                else -> fragment.context?.resources?.getQuantityString(R.plurals.aigc_content_too_many_content_start_over, maxLength, maxLength)
            }

            COUIAlertDialogBuilder(context, R.style.COUIAlertDialog_Bottom)
                .setPositiveButton(
                    getString(R.string.aigc_content_too_many_confirm)
                ) { _, _ -> positiveClick() }
                .setNegativeButton(
                    getString(R.string.aigc_content_too_many_cancel)
                ) { _, _ -> }
                .setWindowGravity(Gravity.BOTTOM)
                .setWindowAnimStyle(R.style.Animation_COUI_Dialog)
                .setTitle(getString(R.string.aigc_content_too_many_title))
                .setMessage(message)
                .show()
        }
    }

    /**
     * 隐藏Kit面板窗口
     */
    fun hideKitWindow(){
        // The window is marked hidden only when the call did not throw.
        try {
            val kitConnectManager = KitConnectManager.instance
            kitConnectManager.callKit(kitName, "hide_window", null)
            isKitHidden = true
        } catch (e: Throwable) {
            NoteLoggers.untitledLogger.d(TAG, "hideKitWindow fail:${e.message}")
        }
    }

    fun insert(onEnd: ((Int) -> Unit) -> Unit) {
        eventAiPanelFunctionEnd("1", "insert")
        transitionTo(AIGCState.STATE_IDLE)
        // Each inserted index goes to handleIntValue, which logs it.
        switchAigcToolToRichTool(fragment) { onEnd { handleIntValue(it) } }
        aigcOption?.let {
            AiEventStatistic.reportPanelFunctionClick(
                fragment.context,
                noteId,
                "insert",
                it
            )
        }
        resetWriteCount()
    }

    /**
     * The kit variant of insert: IDLE with the kit flag and no animation.
     */
    fun insertForAikit(onEnd: ((Int) -> Unit) -> Unit) {
        eventAiPanelFunctionEnd("1", "insert")
        transitionTo(AIGCState.STATE_IDLE, isAiKit = true)
        switchAiKitToRichTool(fragment) { onEnd { handleIntValue(it) } }
        resetWriteCount()
    }

    /**
     * Unavailable when the kit reports no support or rewrite support is -1.
     */
    fun isAIUnavailable() = AiKitSupportManager.isAiKitNotSupported() || AIGCSupportManager.getAiRewriteSupport() == -1

    /**
     * With the kit the menu is always visible; otherwise it is visible when rewrite or summary
     * support equals 1.
     */
    fun isAiMenuVisible(): Boolean {
        if (isSupportAIKit()) {
            return true
        } else {
            val rewriteSupport = AIGCSupportManager.getAiRewriteSupport()
            return rewriteSupport == 1
                    || AIGCSupportManager.getAiSummarySupport() == 1
        }
    }

    /**
     * A null MIME type counts as not an image.
     */
    fun isImageUri(context: Context, uri: Uri): Boolean {
        val contentResolver = context.contentResolver
        val mimeType = contentResolver.getType(uri)
        return mimeType != null && mimeType.startsWith("image/")
    }

    fun isServiceConnected(): Boolean {
        val kitConnectManager = KitConnectManager.instance
        return kitConnectManager.isKitServiceAttached
    }

    /**
     * 是否展示ai入口
     */
    fun isShowAIMenu(mAiMenu: ImageView?, isUpdate: Boolean) {
        NoteLoggers.untitledLogger.d(
            TAG,
            "isShowAIMenu"
        )
        // The first call applies visibility and arms later updates; an update before that first
        // call is ignored.
        if (!isUpdate) {
            isLargeLandscapeForAi = true
            mAiMenu?.let {
                it.visibility = if (isAiMenuVisible()) View.VISIBLE else View.GONE
            }
        } else {
            if (isLargeLandscapeForAi && isUpdate) {
                mAiMenu?.let {
                    it.visibility = if (isAiMenuVisible()) View.VISIBLE else View.GONE
                }
            }

        }
    }

    /**
     * True only when AiKitSupportManager reports the kit app as supported and connected.
     */
    fun isSupportAIKit(): Boolean {
        return isSupportAIKitDelegate.value
    }

    /**
     * Blocks the caller with runBlocking while the kit returns the next or previous cached result.
     * It then returns json with the index, the count and the parsed content; missing fields read
     * as 0 and an empty string.
     */
    fun onAiKitGetCacheData(isNext: Boolean): String {
        NoteLoggers.untitledLogger.d(TAG, "onAiKitGetCacheData kitName: $kitName , isNext:$isNext")
        return runBlocking {
            var objects: Bundle? = null
            val kitConnectManager = KitConnectManager.instance
            objects = kitConnectManager.callKitResult(
                kitName,
                if (isNext) "getNextCache" else "getLastCache"
            )
            val index = objects?.getInt("currentCacheIndex") ?: 0
            val totalCount = objects?.getInt("cacheCount") ?: 0
            val content = objects?.getString("content") ?: ""
            val contentReplaced = processResultContent(content, false)
            val resultObj = JSONObject().apply {
                put("currentCacheIndex", index)
                put("cacheCount", totalCount)
                put("content", contentReplaced)
            }
            NoteLoggers.untitledLogger.d(TAG, "onAiKitGetCacheData kitName = $kitName" +
                    "index: $index, totalCount: $totalCount, isNext:$isNext, content:${contentReplaced.length}"
            )
            resultObj.toString()
        }
    }

    /**
     * Tells the kit that rendering started. A failure is only logged.
     */
    fun onAiKitRenderStarted() {
        NoteLoggers.untitledLogger.d(TAG, "onAiKitRenderStarted kitName: $kitName")
        try {
            val kitConnectManager = KitConnectManager.instance
            kitConnectManager.callKit(kitName, "onRenderStarted", null)
        } catch (e: Throwable) {
            NoteLoggers.untitledLogger.d(TAG, "onAiKitRenderStarted fail, ${e.message}")
        }
    }

    fun onConfigurationChanged() {
        // On newer systems the kit handles the change itself and only a log line is written.
        if (OplusBuildProxy.isVersionAtLeast37()) {
            NoteLoggers.untitledLogger.d(TAG, "AIKit is onConfigurationChanged")
        } else {

            // While a result is running or finished, the aigc toolbar views are rebuilt and its
            // buttons restored for the current option.
            if (fragment.sharedViewModel.currentNoteAigcState == AIGCState.STATE_EXECUTING ||
                fragment.sharedViewModel.currentNoteAigcState == AIGCState.STATE_FINISH
            ) {
                val aigcToolbar = fragment.mRichEditor?.mAigcBar as? AigcToolbarContent
                val toolbarView = aigcToolbar?.getToolbarView() as? AigcTextToolbarView
                toolbarView?.initViews(toolbarView.context)
                aigcOption?.let {
                    (fragment.mRichEditor?.mAigcBar as? AigcToolbarContent)?.updateActionButtons(fragment.activity, it)
                }
            }
            // The re-show runs 100 ms later on the editor's queue.
            fragment.mRichEditor?.postDelayed({ this.onConfigurationChangedReShowAi() }, 100)
        }
    }

    fun onConfigurationChangedReShowAi() {
        fragment.run {
            if (OplusBuildProxy.isVersionAtLeast37()) {
                NoteLoggers.untitledLogger.d(TAG, "onConfigurationChanged reshow aikitDialog, isSnackBar = $formSnackBar")
            } else {
                // Reopens the AI menu only when it was showing: the old menu is dismissed and then
                // reopened at the stored anchor with the last toolbar flag.
                if (mUiHelper.isAigcDialogShowing()) {
                    NoteLoggers.untitledLogger.d(
                        "WVNoteViewEditFragment",
                        "onConfigurationChanged reshow aigcDialog"
                    )
                    mUiHelper.dismissTextMenu(true)
                    // Reopened where the menu was anchored, past the click interception.
                    ancher?.let { doOpenAigc(lastAigcFromToolbar, it, "", true) }
                }
            }
        }
    }

    /**
     * Kit path: stop the kit, reset the interface, clear the kit fields, and set IDLE directly,
     * without transitionTo's side effects. Rewrite path: quit the manager and go through delete,
     * whose end handler removes the generated block.
     */
    fun quitRewrite() {
        NoteLoggers.untitledLogger.d(TAG, "quitAigc ")
        if (isSupportAIKit()) {
            stopAIKit()
            aiKitRequestCallback?.resetInterfaceState()
            kitName = ""
            isKitHidden = false
            KitPanelStateManager.isKitPanelAlive().value = false
            fragment.sharedViewModel.currentNoteAigcState = AIGCState.STATE_IDLE
        } else {
            aigcRewriteManager?.quitAigc()
            delete {
                fragment.handleAigcRewriteDelete()
            }
        }
    }

    /**
     * Only while EXECUTING. The bar is hidden at once and rebuilt on the edit frame, so it picks
     * up the current layout and margin.
     */
    fun reShowLoadingSnackBar() {
        if (fragment.sharedViewModel.currentNoteAigcState == AIGCState.STATE_EXECUTING) {
            hideLoadingSnackBar(true, null)
            fragment.mEditFrame?.let {
                showLoadingSnackBar(it, isRetry, null)
            }
        }
    }

    /**
     * Registers a new receiver for support-state broadcasts. The action is added when the kit
     * reports no support or when rewrite support still needs checking; otherwise the filter has no
     * action.
     */
    fun registerAISupportLocalReceiver() {
        NoteLoggers.untitledLogger.d(TAG, "registerAISupportLocalReceiver isOS16:${OplusBuildProxy.isVersionAtLeast37()}")
        val receiver = fragment.LocalReceiver()
        val filter = IntentFilter().apply {
            if (AiKitSupportManager.isAiKitNotSupported()) {
                addAction("com.oplus.note.intent.action.NOTIFY_AI_SUPPORT_STATE")
            } else {
                if (AIGCSupportManager.needsSupportCheck()) {
                    addAction("com.oplus.note.intent.action.NOTIFY_AI_SUPPORT_STATE")
                }
            }
        }

        fragment.context?.let {
            LocalBroadcastManager.getInstance(it).registerReceiver(receiver, filter)
        }
        aiSupportLocalReceiver = receiver
    }

    /**
     * Reads the state before moving to IDLE, because the transition replaces it. Only when a
     * request was active are the generated block and its json node removed.
     */
    fun release() {
        eventAiPanelFunctionEnd("0", "user_return")
        val currentNoteAigcState = fragment.sharedViewModel.currentNoteAigcState
        transitionTo(AIGCState.STATE_IDLE)
        aigcRewriteManager?.let {
            it.quitAigc()
            aigcRewriteManager = null
        }
        hideLoadingSnackBar(true)
        if (currentNoteAigcState != AIGCState.STATE_IDLE) {
            fragment.handleAigcRewriteDelete()
            checkRemoveAigcType()
        }
        resetWriteCount()
        fragment.removeAigcSnackbarAnchor()
    }

    constructor() : this(WVNoteViewEditFragment())

    /** the replace operation of AIGC menu **/
    fun replace(onEnd: (() -> Unit) -> Unit) {
        eventAiPanelFunctionEnd(
            "1",
            "replace"
        )
        transitionTo(AIGCState.STATE_IDLE)
        // richEnable false is passed to RichShowStartListener for the rich bar shown after a
        // replace.
        switchAigcToolToRichTool(fragment, false) { onEnd { NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "replace onEnd") } }
        val type = aigcOption
        if (type != null) {
            AiEventStatistic.reportPanelFunctionClick(
                fragment.getContext(), this.noteId, "replace", type
            )
        }
        resetWriteCount()
    }

    /**
     * replace result in AIKit.
     */
    fun replaceForAikit(onEnd: (() -> Unit) -> Unit) {
        eventAiPanelFunctionEnd(
            "1",
            "replace"
        )
        transitionTo(AIGCState.STATE_IDLE, isAiKit = true)
        // The end callback is handed replaceForAikitOnEnd, which only logs.
        switchAiKitToRichTool(fragment, false) { onEnd(::replaceForAikitOnEnd) }
        resetWriteCount()
    }

    /** menu operate, rewrite again **/
    fun retry() {
        // Needs an option and an origin text, and refuses after error 77777. Without a validated
        // network it shows the no-network snackbar instead of retrying.
        if (aigcOption.isNullOrEmpty() || originText.isNullOrEmpty()) {
            NoteLoggers.commonLogger.error(TAG, "retry parameter error")
            return
        }
        if (!checkValidateBeforeRetry()) {
            NoteLoggers.commonLogger.error(TAG, "retry checkValidateBeforeRetry false")
            return
        }
        if (NetworkHelper.isValidated(fragment.context)) {
            showConfirmAiDialog(::doRetryAigc)
        } else {
            handleErrorCode(66666)
        }
    }

    /** retry in AIKit window **/
    fun retryAiKit() {
        // Retries inside the kit's own window.
        NoteLoggers.commonLogger.d(TAG, "retryAiKit")
        doRetryAKit()
    }

    fun setAIKitRequestCallback(lifecycle: Lifecycle) {
        NoteLoggers.commonLogger.d(
            "NoteViewEditAigcTextHelper_AIKiT",
            "setAIKitRequestCallback isOS16:" + OplusBuildProxy.isVersionAtLeast37()
        )
        // Created once and bound to this helper; later calls register the same instance again.
        if (aiKitRequestCallback == null) {
            // new a aiKitRequestCallback with this helper
            aiKitRequestCallback = AIKitRequestCallbackImpl().apply {
                helper = this@NoteViewEditAigcTextHelper
                previousHtmlResult = ""
            }
        }
        // A registration failure is only logged, and the callback stays created for the next
        // attempt.
        try {
            aiKitRequestCallback?.let {
                KitConnectManager.instance
                    .setAIKitRequestCallback(lifecycle,  it)
            }
        } catch (t: Throwable) {
            NoteLoggers.commonLogger.d(
                "NoteViewEditAigcTextHelper_AIKiT",
                "setAIKitRequestCallback failed, error${t.message}"
            )
            return
        }
        NoteLoggers.commonLogger.d(
            "NoteViewEditAigcTextHelper_AIKiT",
            "setAIKitRequestCallback success isSupportAIKitApp:${isSupportAIKitApp}"
        )
    }

    /** show aigc menu or AIKit window **/
    fun showAigcOrAiKit(isFromToolbar: Boolean, ancher: View?, posStr: String?, isNeedChangeEitorModeType: Boolean) {
        // Opens the kit main page when the kit is supported, and the rewrite menu 488 dp wide
        // otherwise.
        val logMsg = "showAigcOrAiKit isSupportAIKit:" + isSupportAIKit()
        NoteLoggers.commonLogger.d(TAG, logMsg)
        val now = System.currentTimeMillis()
        // Clicks less than 2000 ms after the last accepted one are dropped without updating the
        // time. A click 1500 ms later is ignored, while one 2000 ms later passes.
        if (now - clickAItime < 2000) {
            NoteLoggers.commonLogger.d(
                TAG,
                "showAigcOrAiKit click repeatedly the time difference \uFF1A ${now - clickAItime}"
            )
            return
        } else {
            clickAItime = now
        }
        if (isSupportAIKit()) {
            val logMsg = " showAigcOrAiKit os is >= " + OplusBuildProxy.isVersionAtLeast37()
            NoteLoggers.commonLogger.d(TAG, logMsg)
            startAiKitText(isFromToolbar)
        } else {
            val width = MyApplication.getAppContext().resources.getDimension(R.dimen.dp_488)
            fragment.mUiHelper.showAigcTextMenu(
                fragment, width, isFromToolbar,
                ancher, posStr,
                isNeedChangeEitorModeType
            )
        }
    }

    /**
     * A diff that is not a number shows nothing.
     */
    fun showInsertOrReplaceResultLen(diffString: String, isInsert: Boolean) {
        val diff = diffString.toIntOrNull()
        NoteLoggers.commonLogger.d(TAG, "showInsertOrReplaceResultLen diffString:$diffString,diff=$diff,isInsert=$isInsert")
        diff ?: return
        fragment.lifecycleScope.launch(Dispatchers.Main) {
            // Insert and continuation always show the added count, using the absolute value: '-12'
            // shows 12 added.
            if (aigcOption == getString(R.string.action_extend_writing) || isInsert) {
                fragment.context?.let {
                    ToastUtils2.showToastText(
                        it,
                        Toast.LENGTH_SHORT,
                        fragment.context?.resources?.getQuantityString(
                            R.plurals.rewrite_finish_add,
                            diff.absoluteValue,
                            diff.absoluteValue
                        )
                    )
                }
            } else {
                // Replace shows the reduced count for a negative diff, the added count for a
                // positive one, and the done message for 0.
                when {
                    diff < 0 -> {
                        fragment.context?.let {
                            ToastUtils2.showToastText(
                                it,
                                Toast.LENGTH_SHORT,
                                fragment.context?.resources?.getQuantityString(
                                    R.plurals.rewrite_finish_reduce,
                                    diff.absoluteValue,
                                    diff.absoluteValue
                                )
                            )
                        }
                    }
                    diff > 0 -> {
                        fragment.context?.let {
                            ToastUtils2.showToastText(
                                it,
                                Toast.LENGTH_SHORT,
                                fragment.context?.resources?.getQuantityString(
                                    R.plurals.rewrite_finish_add,
                                    diff,
                                    diff
                                )
                            )
                        }
                    }
                    else -> {
                        fragment.context?.let {
                            ToastUtils2.showToastWithRes(
                                it,
                                Toast.LENGTH_SHORT,
                                R.string.aigc_rewrite_done
                            )
                        }
                    }
                }
            }
        }
    }

    fun showKitWindow() {
        try {
            KitConnectManager.instance.callKit(kitName, "show_window", null)
            isKitHidden = false
        } catch (t: Throwable) {
            val error = "hideKitWindow fail:" + t.message
            NoteLoggers.commonLogger.d(TAG, error)
        }
    }

    /**
     * Sends the recognized speech with the organise option, which gets no '# ' prefix, and '2' as
     * the extra parameters.
     */
    fun startSpeechTextAiKitOrAiGc() {
        NoteLoggers.commonLogger.d(TAG, "startSpeechTextAiKitOrAiGc, isSupportAISmoothKit = ${isSupportAISmoothKit}")
        isAISmoothKit = true
        val tips = fragment.getString(R.string.action_organise)
        val speechText = fragment.recognizeResult.toString()
        val localId = fragment.mViewModel.mRichData?.metadata?.localId
        startAigcTextRewrite(tips, speechText, localId, false, "2")
    }

    fun stopRewrite(isRetry: Boolean) {
        NoteLoggers.commonLogger.d(TAG, "stopRewrite in $isRetry")
        // On a retry whose counter is at its last count, a confirmation dialog is shown instead of
        // stopping. Otherwise the manager stops and a stop statistic is sent when an option is
        // set.
        if (isRetry && RetryCounter.isLastCount()) {
            showStopConfirmDialog()
        } else {
            aigcRewriteManager?.stopAigc()
            aigcOption?.let {
                AiEventStatistic.reportStopRetryClick(
                    fragment.context,
                    noteId,
                    "0",
                    it,
                    "",
                    false
                )
            }
        }
    }

    /*********************** utils ******************************/
    fun unRegisterAISupportLocalReceiver() {
        // Unregisters only when both the context and a receiver exist; the reference is then
        // cleared.
        NoteLoggers.commonLogger.d(TAG, "unRegisterAISupportLocalReceiver")
        fragment.context?.let {
            aiSupportLocalReceiver?.let { localReceiver ->
                LocalBroadcastManager.getInstance(it).unregisterReceiver(localReceiver)
                aiSupportLocalReceiver = null
            }
        }
    }

    /**
     * Returns whether AI is offered, meaning the kit is supported or rewrite support equals 1.
     */
    fun updateAiBtn(): Boolean {
        val handleShowMode = fragment

        NoteLoggers.thirdLogLogger.d(TAG,"50020201," +
                "isCreateKit:${AiKitSupportManager.sdkReady}" +
                "   isSupportAIKit = ${isSupportAIKit()}")
        val isSupportAIKit = isSupportAIKit() || AIGCSupportManager.getAiRewriteSupport() == 1

        // Only with the kit is tool bar item 10 found and set from that value, which is true
        // inside this branch.
        if (isSupportAIKit()) {
            val toolbarListVP = handleShowMode.mRichEditor?.mToolbar?.toolbarView3
            val moreButton = toolbarListVP?.findItemView(10)
            NoteLoggers.commonLogger.error(
                TAG,
                "updateAiBtn: view ${moreButton != null} isCreateKit:${AiKitSupportManager.sdkReady}"
            )
            moreButton?.isEnabled = isSupportAIKit
            moreButton?.visibility = if (isSupportAIKit) { View.VISIBLE } else { View.GONE }
        }
        return isSupportAIKit
    }
}
