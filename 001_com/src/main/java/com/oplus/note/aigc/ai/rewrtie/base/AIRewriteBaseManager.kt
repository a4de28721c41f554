/*
 * Base for note rewrite flows that run through AINoteRewriteClient, where each subclass picks the
 * NoteCreateType that drives size limits, truncation and the rewriteScene flag. prepareAigc opens
 * a fresh coroutine scope, creates the client, registers noteRewriteCallback and starts an async
 * rewrite whose success result is stored in pendingText as the session id. Streamed chunks from
 * onText and the full reply from onFinish are launched in that scope and handed to
 * handleAigcResult under defaultHolder's exclusive lock, while onStatus reports an error and
 * cancels the scope. releaseResources cancels the scope first, then stops the session named by
 * pendingText and releases the client.
 */
package com.oplus.note.aigc.ai.rewrtie.base

import android.content.Context
import android.util.Log
import com.oplus.aisubsystem.sdk.common.tasks.impl.TaskImpl
import com.oplus.rensalia.nlp.client.AINoteRewriteClient
import com.oplus.rensalia.nlp.client.AINoteRewriteClient.NoteCreateType
import com.oplus.rensalia.note.NoteCallback
import com.oplus.note.aigc.ai.base.AIGCBaseManager
import com.oplus.note.aigc.model.AigcResult
import com.oplus.note.aigc.util.AigcContentSizeChecker
import com.oplus.note.logger.NoteLoggers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

abstract class AIRewriteBaseManager : AIGCBaseManager() {

    /**
     * Run by onAddCollectPrivacyCount on the IO dispatcher; while null, nothing happens.
     */
    protected var collectPrivacyCallback: (() -> Unit)? = null

    private var rewriteClient: AINoteRewriteClient? = null

    private var rewriteTask: TaskImpl? = null

    /**
     * Replaced on each prepareAigc; once cancelled, chunks that arrive later launch nothing, so
     * they are dropped.
     */
    private var scope: CoroutineScope? = null

    override fun getAiType(): String {
        return "ai_note_rewrite"
    }

    override fun onAddCollectPrivacyCount() {
        // A standalone scope, not the field scope, so cancelRunnerScope does not stop this call.
        CoroutineScope(Dispatchers.IO).launch {
            collectPrivacyCallback?.invoke()
        }
    }

    /**
     * @return 1 过大, 0 合适, -1 过小
     */
    override fun checkContentSize(context: Context): Int {
        val limitSizes = AigcContentSizeChecker.getConfigDetailByType(context, getNoteCreateType())
        val maxNumber = limitSizes.maxTextCount
        val minCount = limitSizes.minTextCount
        // Whitespace is removed before counting, so "a b\n c" counts as 3 characters.
        val newContentLength = content.replace("""\s""".toRegex(), "").length
        NoteLoggers.untitledLogger.log(
            Log.DEBUG,
            TAG,
            "checkContentSizeState trimLength=$newContentLength, originLength = ${content.length}, maxCount=$maxNumber, minCount=$minCount"
        )
        NoteLoggers.untitledLogger.log(Log.DEBUG, "AigcContentSizeChecker", "doCheckSize $newContentLength, $minCount $maxNumber")
        // With minTextCount 10 and maxTextCount 2000, a length of 5 gives -1, 500 gives 0 and 2500
        // gives 1.
        val result = if (newContentLength in minCount..maxNumber) {
            0
        } else if (newContentLength < minCount) {
            -1
        } else {
            1
        }
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "checkContentSize state=$result")
        return result
    }

    /** The fewest characters the rewrite of this type accepts, 0 without a context. */
    fun getRewriteMinCount(context: Context?): Int =
        context?.let { AigcContentSizeChecker.getConfigDetailByType(it, getNoteCreateType()).minTextCount } ?: 0

    /** The rewrite starts in prepareAigc, which also creates the client; there is no engine to start first. */
    override fun startEngine() {
    }

    override fun prepareAigc(context: Context) {
        scope = CoroutineScope(Dispatchers.Default)
        // 创建 AI 写作 Client
        val client = AINoteRewriteClient(context)
        // The client is kept in rewriteClient after this block even when starting throws, so
        // releaseResources can still release it.
        try {
            client.setNoteCallback(noteRewriteCallback)
            val text = content
            val type = getNoteCreateType()
            val extend = HashMap<String, Any>()
            // 2: retry, 1: expand / contraction / formal / anglicize, 0: other types
            extend["rewriteScene"] = when {
                retry -> 2
                mutableListOf(
                    NoteCreateType.EXPAND,
                    NoteCreateType.CONTRACTION,
                    NoteCreateType.FORMAL,
                    NoteCreateType.ANGLICIZE
                ).contains(getNoteCreateType()) -> 1
                else -> 0
            }
            extend["functionVersion"] = "1"
            rewriteTask = client.startRewriteAsync(text, type, extend)
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "startRewriteAsync")
            // The success result is cast to String and kept as the session id that
            // releaseResources passes to stopRewrite.
            rewriteTask?.addOnSuccessListener { result ->
                val sessionIdResult = result as String
                NoteLoggers.untitledLogger.log(
                    Log.DEBUG,
                    TAG,
                    "executeAigc onSuccess sessionId $sessionIdResult, type=${getNoteCreateType()}"
                )
                pendingText = sessionIdResult
            }
        } catch (e: Throwable) {
            NoteLoggers.opsLogger.log(Log.DEBUG, TAG, "50020203,startAiRewrite fail:${e.message}")
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "startAiRewrite onFailure = ${e.message}")
        }
        rewriteClient = client
    }

    override fun resizeContent(context: Context, content: String): String {
        val levelId = getNoteCreateType()
        val limitSizes = AigcContentSizeChecker.getConfigDetailByType(context, getNoteCreateType())
        val maxSize = limitSizes.maxTextCount
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "getRewriteMaxCount maxSize=$maxSize")
        // A negative limit or content no longer than the limit returns the text unchanged; when
        // the length equals the limit, the whole text is returned.
        if (maxSize < 0 || maxSize > content.length) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "getMaxSizeContent maxSize out of range!")
            return content
        }
        // if continue, use tail
        val showMax = when (levelId) {
            NoteCreateType.CONTINUE -> {
                content.substring(content.length - maxSize)
            }
            else -> {
                content.substring(0, maxSize)
            }
        }
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "getMaxSizeContent , $maxSize,${content.length},${showMax.length}")
        return showMax
    }

    override fun releaseResources() {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "stopAigcInternal")
        // The scope is cancelled before the session stops, so queued callback work cannot deliver
        // results after the stop.
        cancelRunnerScope()
        try {
            rewriteClient?.stopRewrite(pendingText)
            rewriteClient?.release()
        } catch (e: Throwable) {
            NoteLoggers.opsLogger.log(Log.DEBUG, TAG, "50020203,stopRewrite fail:${e.message}")
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "stopRewrite onFailure = ${e.message}")
        }
        // Cleared even when stopRewrite or release threw, so the next prepareAigc starts with a
        // new client.
        rewriteClient = null
    }

    fun cancelRunnerScope() {
        try {
            // Failures are only logged, so a stop always goes on to the client calls that follow.
            scope?.cancel("recycle when stop")
        } catch (e: Throwable) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "stopAigcInternal runnerScope cancel fail = ${e.message}")
        }
    }

    private val noteRewriteCallback = object : NoteCallback {
        override fun onText(stream: String) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onRewriteStreamCallback stream=${stream.length}")
            scope?.launch {
                // runExclusive keeps chunk handling and the final reply from running at the same
                // time.
                defaultHolder.value.runExclusive {
                    // The started flag limits the start log to the first chunk of a session.
                    if (!started) {
                        // 接收第一条返回数据
                        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onStartRewrite isRetry=$retry")
                        NoteLoggers.opsLogger.log(
                            Log.DEBUG,
                            TAG,
                            "50020202,type=${getNoteCreateType()},length=${content.length},isRetry=$retry"
                        )
                        started = true
                    }
                    generatedContent.append(stream)
                    // Each chunk is passed on alone with the final flag false; the accumulated
                    // text stays in generatedContent.
                    handleAigcResult(AigcResult(title, stream, false))
                }
            }
        }

        override fun onStatus(status: Int, msg: String?) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onRewriteFailure errCode=$status,errMsg=$msg")
            // A null message is sent to handleError as an empty string, and the scope is then
            // cancelled.
            handleError(status, msg ?: "")
            cancelRunnerScope()
        }

        override fun onFinish(reply: String) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onRewriteCallback total length=${reply.length}")
            scope?.launch {
                defaultHolder.value.runExclusive {
                    // The full reply is passed with the final flag true.
                    handleAigcResult(AigcResult(title, reply, true))
                }
            }
        }
    }

    /**
     * Decides the size limits, the rewriteScene value and whether resizeContent keeps the head or
     * the tail.
     */
    abstract fun getNoteCreateType(): NoteCreateType

    companion object {
        const val DEFAULT_STATE = 0
        private const val TAG = "AIRewriteBaseManager"
    }
}
