package com.nearme.note.activity.richedit.aigc

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Toast
import com.garberex.appcompat.animation.COUIMoveEaseInterpolator
import com.nearme.note.MyApplication
import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment
import com.nearme.note.model.CollectPrivacyRepository
import com.nearme.note.util.ConfigUtils
import com.ixlalor.note.R
import com.oplus.note.aigc.ai.rewrtie.base.AIRewriteBaseManager
import com.oplus.note.aigc.model.AigcDataInfo
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.statistic.AiEventStatistic
import com.oplus.note.utils.ToastUtils
import com.oplus.notes.aikit.manager.KitConnectManager
import com.oplus.richtext.editor.view.toolbar.content.AigcToolbarContent
import com.oplus.richtext.editor.view.toolbar.view.AigcTextToolbarView

/**
 * Drives AIGC rewrite requests for one note editor fragment and animates the swap between the
 * rich-text toolbar and the AIGC toolbar.
 */
class NoteViewEditAigcTextHelper(val fragment: WVNoteViewEditFragment) {

    companion object {
        private const val TAG = "NoteViewEditAigcTextHelper"
    }

    private var aigcOption: String? = null
    var kitName: String = ""

    private var aigcRequestCallback: AIGCRequestCallbackImpl? = null
    internal var aigcRewriteManager: AIRewriteBaseManager? = null
    var isRetry = false
    private var markNeedStatisticRetry = false
    private var plainText: String? = null
    private var noteId = ""
    var originText: String? = null
    var lastErrorInfo = ""
    var initTranslationY = 0.0f

    private var formSnackBar = false

    private fun startRewriteInternal(
        aigcMenuOption: String,
        originText: String,
        noteId: String?,
        isRetry: Boolean,
        resizeContent: Boolean = false,
        fromWhere: String? = null,
        isAdjust: Boolean = false
    ) {
        NoteLoggers.untitledLogger.log(3, TAG, "startRewriteInternal")
        // The request callback is created once and reused, so repeated rewrites register the same
        // instance with each manager.
        var aigcRequestCallback = this.aigcRequestCallback
        if (aigcRequestCallback == null) {
            aigcRequestCallback = AIGCRequestCallbackImpl()
            aigcRequestCallback.helper = this
            aigcRequestCallback.requestTag = ""
            this.aigcRequestCallback = aigcRequestCallback
        }
        aigcOption = aigcMenuOption
        // Adjust and retry requests keep the text captured by the first request, so originText
        // always holds the text the user first asked to rewrite.
        if (!isAdjust && !isRetry) {
            this.originText = originText
        }
        this.noteId = noteId ?: ""

        this.isRetry = isRetry

        // 续写场景，光标不在正确的位置时，需要拦截功能
        if ((aigcMenuOption == getString(R.string.action_extend_writing)) && originText.isBlank()) {
            NoteLoggers.untitledLogger
                .log(3, TAG, "startRewriteInternal continue need text")
            ToastUtils.showToastWithRes(
                MyApplication.getMyApplication(),
                Toast.LENGTH_SHORT,
                R.string.aigc_wrong_cursor_location
            )
            return
        }

        // A retry that fails validation returns before any manager is touched, so isRetry stays
        // true with no request sent.
        if (isRetry && !checkValidateBeforeRetry()) {
            NoteLoggers.untitledLogger
                .log(3, TAG, "startRewriteInternal checkValidateBeforeRetry false")
            return
        }

        // A retry reuses the previous manager and its state; only a fresh request picks a new
        // manager for the chosen option.
        if (!isRetry) {
            aigcRewriteManager = getRewriteManager(fragment.context, aigcMenuOption)
        }
        NoteLoggers.intervalLogger.startOperation {
            "originText:$originText"
        }
        aigcRewriteManager?.let {
            val collectPrivacyCallback: () -> Unit = {
                NoteLoggers.untitledLogger.log(3, TAG, "AIRewriteInfo Collect")
                CollectPrivacyRepository.insertCollectionContents("ai_rewrite")
            }
            it.aiRewriteInfoCollectCallback = collectPrivacyCallback
        }
        // Each of these returns silently when its value is null, so a missing manager, callback or
        // detached fragment context means no request and no user feedback.
        val aigcManager = aigcRewriteManager ?: return
        aigcManager.addCallback(aigcRequestCallback ?: return)
        val application = fragment.context?.applicationContext ?: return
        val isExport = ConfigUtils.isExport()
        val isInMultiWindowMode = fragment.isInMultiWindowMode()
        aigcManager.startAigc(
            application,
            AigcDataInfo(
                originText, "", isExport, isRetry, isInMultiWindowMode, resizeContent, null
            )
        )
    }

    private fun startSmoothKit(context: Context, plainText: String = "") {
        // Marks this run as coming from the snackbar until stopAIKit clears the flag.
        formSnackBar = true
        this.originText = plainText
        this.plainText = plainText
        this.kitName = "textPolish"
        startAIKitCommon(context, "textPolish")
    }

    /**
     * Reports a retry stop at most once per marked retry: the flag is cleared before reporting,
     * and lastErrorInfo is reset only when an option is known.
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

    private fun stopAIKit() {
        formSnackBar = false
        // With an empty kitName there is nothing to stop, so the kit manager is never called with
        // an empty name.
        if (TextUtils.isEmpty(this.kitName)) {
            NoteLoggers.untitledLogger.log(
                Log.DEBUG,
                "NoteViewEditAigcTextHelper_AIKiT",
                "stopAIKit: kitName = null"
            )
            return
        }
        KitConnectManager.getInstance().stopKit(kitName)
    }

    private fun switchAiKitToRichTool(
        fragment: WVNoteViewEditFragment,
        richEnable: Boolean = true,
        onEnd : () -> Unit
    ) {
        // Switches the toolbar mode first, so the margin and scrollbar updates below work from the
        // rich-text layout.
        fragment.mRichEditor?.mToolbar?.onModeChanged(1)

        fragment.setPaintViewAndRecyclerViewMarginBottom()
        fragment.updateScrollbarViewMode()

        onEnd()
    }

    private fun switchAigcToolToRichTool(
        fragment: WVNoteViewEditFragment,
        richEnable: Boolean = true,
        onEnd: () -> Unit
    ) {
        // Without an AIGC container there is nothing to animate, and onEnd is never called on this
        // path.
        val aigcBar = fragment.mRichEditor?.mAigcBar?.getContainer() ?: return
        val ops = aigcOption
        if (ops != null) {
            (fragment.mRichEditor?.mAigcBar as? AigcToolbarContent)?.updateActionButtons(
                fragment.activity,
                ops
            )
        }
        // If the toolbar view is null, no animation runs and onEnd is never called.
        fragment.mRichEditor?.mAigcBar?.getToolbarView()?.also { firstRowContainer ->
            val height = firstRowContainer.height
            val firstRowHeight =
                (firstRowContainer as? AigcTextToolbarView)?.getFirstRowMenuHeight() ?: 0
            NoteLoggers.untitledLogger.log(
                Log.DEBUG,
                TAG,
                "showContainer height:$height, firstRowHeight:$firstRowHeight"
            )
            // Offsets are taken relative to the bar's current translation, so a bar that is
            // already shifted is not snapped back to zero first. Example: translationY 10 with a
            // first row of 48 px moves from 10 to 58.
            initTranslationY = aigcBar.translationY
            NoteLoggers.untitledLogger.log(
                Log.DEBUG,
                TAG,
                "switchAigcToolToRichTool initTranslationY $initTranslationY"
            )
            // The bar slides down by the first-row height while it fades out, so only the first
            // row appears to leave.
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

            // Both groups start together, and each animation lasts 200 ms, so the rich toolbar
            // fades in while the AIGC bar slides out and fades.
            val toolbarAlphaAnimatorSet = AnimatorSet().apply {
                playTogether(showSecondContainer)
            }
            val groupAlphaAnimatorSet = AnimatorSet().apply {
                playTogether(hideCountContainer, hideToolbarAlpha)
            }

            AnimatorSet().apply {
                playTogether(groupAlphaAnimatorSet, toolbarAlphaAnimatorSet)
                addListener(ToolbarSetStartListener(aigcBar))
                addListener(ToolbarSetEndListener(onEnd, aigcBar, fragment))
                start()
            }
        }
    }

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
        // Measured with UNSPECIFIED specs because the bar may still be hidden and have no laid-out
        // height; the measured height is passed to AigcShowEndListener.
        fragment.mRichEditor?.mAigcBar?.getToolbarView()?.let { toolbarView ->
            val childWidthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            val childHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            val view = fragment.mRichEditor?.mAigcBar?.getContainer() ?: return
            toolbarView.measure(childWidthSpec, childHeightSpec)
            val height = toolbarView.measuredHeight
            val firstRowHeight = (toolbarView as? AigcTextToolbarView)?.getFirstRowMenuHeight() ?: 0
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

            // The start value is captured before the animation begins. Example: translationY 0
            // with a first row of 48 px runs from 48 back to 0, the reverse of the hide path.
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
            // The rich toolbar fades out while the AIGC bar slides up and fades in, all over the
            // same 200 ms.
            AnimatorSet().apply {
                playTogether(hideRichToolBar, showCountAlphaSet)
                start()
            }
        }
    }
}
