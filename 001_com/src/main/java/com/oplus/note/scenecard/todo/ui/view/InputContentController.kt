/*
 * Shows speech recognition in a TextView as it arrives: status text with cycling dots while
 * connecting or listening, recognized words typed in one character at a time, and an error notice
 * when nothing was heard. Results enter through onSpeechServiceResult, which ends the waiting
 * status and hands the text to insertSpeechText on the main thread. Interim results own a region
 * of the text marked by selectionStart and selectionEnd. Each newer interim or the final result
 * rewrites that region and types any extra characters, and a final result clears the marks so the
 * next utterance starts a new region. Text edits pass through mRunner.runExclusive, and the
 * waiting animation is driven by waitingJob and the waiting flag, which release and
 * setWaitingStatus stop.
 */
package com.oplus.note.scenecard.todo.ui.view

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.LifecycleCoroutineScope
import com.oplus.note.asr.SpeechAgentFactory
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.scenecard.R
import com.oplus.note.utils.SingleRunner
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class InputContentController(
    private val context: Context,
    @JvmField val textView: TextView,
    private val scope: LifecycleCoroutineScope
) {
    companion object {
        /**
         * Lays out the view in the direction of the recognition language's locale, but only when a
         * current speech agent of type 3 exists and a language is set; otherwise the view is left
         * as it is. A locale whose layout direction is 1 (right-to-left) gets text direction 4,
         * and any other locale gets 5.
         */
        @VisibleForTesting
        fun applyTextDirection(textView: TextView?, language: String?) {
            val currentAgent = SpeechAgentFactory.currentAgent
            if (currentAgent == null || currentAgent.getType() != 3 || language == null) {
                return
            }
            val layoutDirectionFromLocale =
                TextUtils.getLayoutDirectionFromLocale(Locale.forLanguageTag(language))
            textView?.layoutDirection = layoutDirectionFromLocale
            if (layoutDirectionFromLocale == 1) {
                textView?.textDirection = 4
            } else {
                textView?.textDirection = 5
            }
        }
    }
    /**
     * True while a status text is animated; the animation loop stops at its next tick once this
     * turns false, and results, errors and release turn it off.
     */
    var waiting: Boolean = false
    var waitingJob: Job? = null
    /**
     * Dots appended to the status text, cycling through none, one, two and three; kept across
     * calls, so a new waiting status resumes the cycle where the last one stopped.
     */
    private var waitingDots = ""
    var language: String? = null
    /**
     * Start and end of the text region owned by the current interim result, or -1 when there is
     * none; e.g. with "Buy " shown, interim "mil" claims 4 to 7.
     */
    var selectionStart = -1
    var selectionEnd = -1
    /**
     * Told true after each result is inserted; release drops it.
     */
    var resultCallback: ((Boolean) -> Unit)? = null
    var serviceStopped: Boolean = false
    var serviceDisabled: Boolean = false

    private val backgroundColor = context.getColor(R.color.semantic_color_background)
    private val foregroundColor = context.getColor(R.color.semantic_color_foreground)
    /**
     * Colour of recognized text, while uncertainColor is used for status and error text.
     */
    private val normalColor = context.getColor(R.color.color_input_text_color_normal)
    private val uncertainColor = context.getColor(R.color.color_input_text_color_uncertain)
    private val acceptanceText = ArrayList<Any>()
    private val insideRefalse = SingleRunner()
    private val mRunner = SingleRunner()
    /**
     * Set once any result has been inserted, so showError keeps heard text instead of replacing it
     * with the network error.
     */
    var hasResult: Boolean = false
    var asrFinished: Boolean = false
    /** The last interim result, styled as shown and as heard; Java reads them for its log line. */
    @JvmField var tempText: CharSequence? = null
    @JvmField var speechText: String? = null

    /** Once recognition has finished, the waiting status gives way to what was heard. */
    fun updateInputState() {
        if (asrFinished && waiting) {
            setWaitingStatus("listen", false)
        }
    }

    /** Stops the waiting status and hears no more results, when the screen goes. */
    fun release() {
        waitingJob?.cancel()
        waiting = false
        resultCallback = null
    }

    // 语音输入结果回调
    suspend fun insertSpeechText(textResult: String, isFinalResult: Boolean) {
        // A final result either appends fresh text or rewrites the interim region; the marks are
        // reset afterwards even if that edit threw, so the next utterance gets a new region.
        if (isFinalResult) {
            val hadInterim = selectionStart != -1 && selectionEnd != -1
            try {
                if (selectionStart == -1 || selectionEnd == -1) {
                    val finalText = styledText(textResult)
                    appendText(finalText)
                } else {
                    replaceAndAppend(textResult)
                }
            } catch (t: Throwable) {
                NoteLoggers.untitledLogger.error("InputContentController", "insertSpeechText final error," + t.message)
            }

            if (hadInterim) {
                selectionStart = -1
                selectionEnd = -1
            }
            return
        }

        // 中间 ASR 结果，更新，替换
        speechText = textResult
        try {
            // Later interim results rewrite the region claimed by the first one, which starts at
            // the current end of the text and spans that result's length.
            if (selectionStart >= 0) {
                replaceAndAppend(textResult)
            } else {
                selectionStart = textView.length()
                selectionEnd = selectionStart + textResult.length
                val tempText = styledText(textResult)
                this.tempText = tempText
                appendText(tempText)
            }

        } catch (t: Throwable) {
            NoteLoggers.untitledLogger.error("InputContentController", "insertSpeechText temp error," + t.message)
        }
    }

    private fun refreshEditable() {
        if (!waiting && serviceStopped) {
            val content = textView.editableText?.toString() ?: ""
        }
    }

    private suspend fun replaceAndAppendInner(textResult: String) {
        // str1 keeps the text as shown and str2 the text with the new result in place of the
        // region, so the two can be compared over the region.
        val str1 = StringBuilder(textView.text.toString())
        val str2 = StringBuilder(textView.text.toString())

        str2.replace(selectionStart, selectionEnd, textResult)
        // When the region ends the text, this holds exactly when the new result is at least as
        // long as the old region; e.g. region 4 to 7 ("mil") in "Buy mil" with result "milk" gives
        // "Buy milk", and 7 ≤ 8.
        if (selectionEnd <= str2.length) {
            // The old span is restyled only if its characters changed; in the example "mil" equals
            // "mil", so nothing is replaced and only "k" is typed after it.
            if (str1.substring(selectionStart, selectionEnd) != str2.substring(
                    selectionStart,
                    selectionEnd
                )
            ) {
                val spannableStringBuilder = SpannableStringBuilder(textView.text)
                spannableStringBuilder.replace(
                    selectionStart,
                    selectionEnd,
                    styledText(str2.substring(selectionStart, selectionEnd))
                )
                textView.text = spannableStringBuilder
                acceptanceText.clear()
            }
            val substring = str2.substring(selectionEnd)
            if (substring.isNotEmpty()) {
                appendTextInner(styledText(substring))
            } else {
                insideRefalse?.runExclusive {
                    refreshEditable()
                }
            }
        } else {
            // A shorter result: the surplus tail is cut and the rest of the region is restyled if
            // it differs; e.g. "Buy milk" with region 4 to 8 and result "mi" leaves "Buy mi".
            val builder = SpannableStringBuilder(textView.text)
            builder.delete(str2.length, builder.length)
            if (str2.substring(selectionStart, str2.length) != str1.subSequence(
                    selectionStart,
                    str2.length
                )
            ) {
                builder.replace(
                    selectionStart,
                    str2.length,
                    styledText(str2.substring(selectionStart))
                )
                acceptanceText.clear()
            }
            textView.text = builder
            insideRefalse?.runExclusive {
                refreshEditable()
            }
        }
        // The region now matches the new result's length, ending at 8 in the first example and at
        // 6 in the second.
        selectionEnd = selectionStart + textResult.length
    }

    /**
     * Wraps content in one span of normalColor over its full length; appendTextInner reads that
     * span, so text it types must come from here.
     */
    private fun styledText(content: String): SpannableStringBuilder {
        val builder = SpannableStringBuilder(content)
        builder.setSpan(
            android.text.style.ForegroundColorSpan(normalColor),
            0,
            builder.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return builder
    }


    suspend fun appendText(content: SpannableStringBuilder) {
        mRunner?.runExclusive {
            appendTextInner(content)
        }
    }

    suspend fun appendTextInner(content: SpannableStringBuilder) {
        // Types content one character per 10 ms: each character is emitted from the IO dispatcher
        // with the colour of content's first ForegroundColorSpan and appended to the view where
        // collection runs, which is the main thread when reached from onSpeechServiceResult.
        // Non-empty content must carry such a span, since spans[0] is read for each character;
        // empty content emits nothing.
        val spans = content.getSpans(
            0,
            content.length,
            ForegroundColorSpan::class.java
        )
        flow {
            for (i in 0 until content.length) {
                val span = SpannableStringBuilder(content[i].toString())
                //设置最新输入文字的颜色
                span.setSpan(
                    ForegroundColorSpan(
                        spans[0].foregroundColor
                    ), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                delay(10)
                emit(span)

            }
        }.flowOn(Dispatchers.IO).onCompletion {
        }.collect { data ->
            val builder = SpannableStringBuilder.valueOf(textView.text)
            builder.append(data)

            textView.text = builder
            insideRefalse?.runExclusive {
                refreshEditable()
            }
        }
    }

    suspend fun replaceAndAppend(textResult: String) {
        mRunner?.runExclusive {
            replaceAndAppendInner(textResult)
        }
    }

    /**
     * Ignores blank content; otherwise logs, refreshes and runs block on the main thread inside
     * insideRefalse.runExclusive.
     */
    fun onFinishResult(content: String, block: () -> Unit) {
        if (content.isBlank()) {
            return
        }
        scope.launch {
            insideRefalse?.runExclusive {
                NoteLoggers.untitledLogger.log(
                    3,
                    "InputContentController",
                    "onFinishResult"
                )
                refreshEditable()
                //结果返回
                withContext(Dispatchers.Main) {
                    block.invoke()
                }
            }
        }
    }


    fun onSpeechServiceResult(textResult: String?, isFinalResult: Boolean) {
        // The first result ends any connecting or listening animation and re-applies the
        // language's direction.
        if (waiting) {
            setWaitingStatus("listen", false)
            applyTextDirection(textView, language)
        }
        val content = textView.text

        // A final result that is a lone newline is dropped when the text is null or already ends
        // with one, so repeated newlines don't pile up.
        if (isFinalResult && null != textResult && textResult.length == 1 && TextUtils.equals(
                textResult,
                "\n"
            )
        ) {
            // 换行时，直接去掉
            if (null == content || content.endsWith("\n")) {
                return
            }
        }

        // Null or empty results are skipped; others are inserted on the main thread, then
        // hasResult is set and resultCallback told.
        if (!TextUtils.isEmpty(textResult)) {
            scope.launch(Dispatchers.Main) {
                insertSpeechText(textResult ?: return@launch, isFinalResult)
                hasResult = true
                resultCallback?.invoke(true)
            }
        }
    }

    fun onStartService(block: () -> Unit) {
        NoteLoggers.untitledLogger.log(
            3,
            "InputContentController",
            "onStartService:${System.currentTimeMillis()}"
        )
        applyTextDirection(textView, language)
        scope.launch(Dispatchers.Main) {
            // The 1 s delay is waited out on the IO dispatcher and collected on the main thread;
            // if the service was stopped or disabled meanwhile, no status is shown and block is
            // not run.
            flow {
                delay(1000)
                emit(0)
            }.flowOn(Dispatchers.IO).collect {
                if (!serviceStopped && !serviceDisabled) {
                    // Status "connect" shows the preparing text, since only "listen" selects the
                    // listening text.
                    setWaitingStatus("connect", true)
                    block.invoke()
                }
            }
        }
    }

    @VisibleForTesting
    fun showError() {
        if (waiting) {
            setWaitingStatus("connect", false)
            applyTextDirection(textView, language)
        }
        scope.launch(Dispatchers.Main) {
            // An error replaces the view's text with the network error only when no result has
            // been inserted yet.
            if (!hasResult) {
                val builder =
                    SpannableStringBuilder(context.getString(R.string.todo_toast_network_error))
                builder.setSpan(
                    ForegroundColorSpan(uncertainColor),
                    0,
                    builder.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                textView.text = builder
            }
        }
    }

    @VisibleForTesting
    fun setWaitingStatus(status: String, wait: Boolean) {
        if (wait) {
            waiting = true
            // Draws one frame, the status text plus the current dots in uncertainColor, then moves
            // the dots on; e.g. with dots "..." the frame ends in three dots and the next frame
            // shows none.
            fun showAwaitingStatus(status: String) {
                val statusText = if (status == "listen") {
                    context.getString(R.string.scene_listening)
                } else {
                    context.getString(R.string.todo_toast_preparing)
                }
                val text = "$statusText$waitingDots"
                val builder = SpannableStringBuilder(text)
                builder.setSpan(
                    ForegroundColorSpan(uncertainColor),
                    0,
                    builder.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                textView.text = builder
                if (waitingDots.isEmpty()) {
                    waitingDots = "."
                } else if (waitingDots.length == 1) {
                    waitingDots = ".."
                } else if (waitingDots.length == 2) {
                    waitingDots = "..."
                } else if (waitingDots.length == 3) {
                    waitingDots = ""
                }
            }

            // The first frame is drawn at once; the loop below posts a new frame to the main
            // thread every 500 ms until waiting turns false or the job is cancelled.
            scope.launch(Dispatchers.Main) {
                showAwaitingStatus(status)
            }
            waitingJob = scope.launch(Dispatchers.IO) {
                if (!waiting) return@launch
                delay(500)

                while (true) {
                    scope.launch(Dispatchers.Main) {
                        showAwaitingStatus(status)
                    }
                    if (waiting) {
                        delay(500)
                    } else {
                        break
                    }
                }
            }
        } else {
            // Stopping cancels the loop and clears the view's text on the main thread, dropping
            // whatever status was shown.
            waitingJob?.cancel()//todo 能不能还原text？
            scope.launch(Dispatchers.Main) {
                textView.text = SpannableStringBuilder("").apply {
                    setSpan(
                        ForegroundColorSpan(normalColor),
                        0,
                        length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }
            waiting = false
        }
    }


}
