/*
 * Routes an attachment insert event to one of several registered callbacks and reports failures
 * through NotesProviderPresenter. registerCallback stores a wrapper under a fresh, increasing id
 * in a concurrent map and removes it when the owner's lifecycle reaches ON_DESTROY.
 * insertAttachment checks the request id, then takes a sorted snapshot of the registered
 * callbacks. It posts a timeout runnable and a dispatch task to the main looper, and the dispatch
 * task calls the callbacks in order until one returns true. A local flag shared by the two
 * runnables, together with removeCallbacks, stops the timeout from reporting once dispatch has
 * finished.
 */
package com.nearme.note.manager

import android.net.Uri
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.nearme.note.db.NotesProviderPresenter
import com.oplus.note.logger.NoteLoggers
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

/**
 * 附件插入管理器
 *
 * 提供全局唯一的插入回调管理，支持优先级、生命周期自动注销、异步超时控制和请求ID校验
 *
 * 使用规则：
 * - 同一优先级下，后注册的优先执行
 * - 返回true表示已处理，后续回调将不会执行
 * - 超时时间可配置，默认1秒
 */
object AiPaintAttachmentInsertManager {

    private const val TAG = "AttachmentInsertManager"

    // 优先级字面量：数值越大优先级越高
    enum class Priority(val value: Int) {
        /**
         * Only the value field orders dispatch, and a higher value runs first, so a DETAIL
         * callback is reached only after every PAINT and QUICK_NOTE callback has returned false.
         */
        PAINT(100),        // 绘图优先级：最高
        QUICK_NOTE(50),   // 速记页优先级：中等
        DETAIL(10);       // 详情页优先级：最低，只有前两个都回退时才会执行
    }

    // 插入事件：携带noteId，URI参数
    data class InsertEvent(
        val noteId: String?,
        val dataUri: Uri,
        val locateAttachmentId: String?,
        val requestId: String,
        val subScene: String,
    )

    // 插入回调接口：返回true表示已处理，停止后续回调
    fun interface InsertCallback {
        /**
         * Returning false passes the event on to the next callback in sorted order; throwing ends
         * the whole dispatch with an "insert failed" result.
         */
        fun onInsert(event: InsertEvent): Boolean
    }

    // 回调包装类：包含优先级和生命周期信息
    private data class CallbackWrapper(
        val id: Int,
        val priority: Priority,
        val callback: InsertCallback,
        val tag: String,
        val lifecycle: Lifecycle?
    )

    // 线程安全的回调列表管理（支持并发注册/注销）
    private val callbacks = ConcurrentHashMap<Int, CallbackWrapper>()

    // ID生成器：线程安全的原子计数器
    private val callbackIdGenerator = AtomicInteger(0)

    // 主线程Handler，用于超时控制
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * 注册插入回调（自动绑定生命周期）
     *
     * @param priority 优先级
     * @param lifecycle 生命周期Lifecycle对象，用于自动注销
     * @param tag 调用方标记，用于日志调试
     * @param callback 插入回调
     * @return 返回callbackId，用于手动注销
     */
    fun registerCallback(
        priority: Priority,
        lifecycle: Lifecycle,
        tag: String,
        callback: InsertCallback
    ): Int {
        /**
         * Ids start at 1 and only grow, so a larger id means a later registration; the dispatch
         * sort relies on this to put newer callbacks first within one priority.
         */
        val callbackId = callbackIdGenerator.incrementAndGet()
        val wrapper = CallbackWrapper(callbackId, priority, callback, tag, lifecycle)
        callbacks[callbackId] = wrapper

        /**
         * The observer is bound after the map insert, so when destroy arrives there is already an
         * entry for it to remove.
         */
        bindLifecycle(callbackId, lifecycle)

        NoteLoggers.untitledLogger.log(
            3,
            TAG,
            "[Register] id=$callbackId, priority=${priority.name}, tag=$tag, total=${callbacks.size}"
        )
        return callbackId
    }

    /**
     * 绑定生命周期，页面销毁时自动注销
     */
    private fun bindLifecycle(callbackId: Int, lifecycle: Lifecycle) {
        lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                NoteLoggers.untitledLogger.log(
                    3,
                    TAG,
                    "[Lifecycle] ON_DESTROY, auto unregister: id=$callbackId"
                )
                // Removal is by id, so only this registration is dropped; the observer then
                // detaches itself from the lifecycle.
                unregisterCallback(callbackId)
                lifecycle.removeObserver(this)
            }
        })
    }

    /**
     * 注销插入回调
     *
     * @param callbackId 回调ID
     */
    private fun unregisterCallback(callbackId: Int) {
        // remove returns null when the id is absent, for example after an earlier removal, and
        // that case is logged at level 5 instead of 3.
        val wrapper = callbacks.remove(callbackId)
        if (wrapper != null) {
            NoteLoggers.untitledLogger.log(
                3,
                TAG,
                "[Unregister] id=$callbackId, tag=${wrapper.tag}, remaining=${callbacks.size}"
            )
        } else {
            NoteLoggers.untitledLogger.log(
                5,
                TAG,
                "[Unregister] Callback not found: id=$callbackId"
            )
        }
    }

    /**
     * 触发插入事件（异步执行，带超时控制和请求ID校验）
     *
     * @param event 插入事件
     * @param timeoutMs 超时时间（默认1000ms）
     */
    fun insertAttachment(event: InsertEvent, timeoutMs: Long = DEFAULT_TIMEOUT_MS) {
        val logger = NoteLoggers.untitledLogger

        logger.log(
            3,
            TAG,
            "[Insert] requestId=${event.requestId}, noteId=${event.noteId}, " +
                "subScene=${event.subScene}, callbackSize: ${callbacks.size}"
        )

        // 校验requestId
        if (event.requestId.isEmpty()) {
            logger.error(TAG, "[Insert] requestId is empty")
            notifyResult(event.requestId, false, "Invalid requestId")
            return
        }

        // 按优先级排序，同优先级按ID降序（后注册的优先）
        val sortedCallbacks = callbacks.values.sortedWith(
            compareByDescending<CallbackWrapper> { it.priority.value }
                .thenByDescending { it.id }
        )

        // 日志输出优先级顺序
        sortedCallbacks.forEach {
            logger.log(
                3,
                TAG,
                "[Insert] Callback: id=${it.id}, priority=${it.priority.name}, tag=${it.tag}"
            )
        }

        // sortedCallbacks is a new list taken at call time, so registrations or removals after
        // this point do not change which callbacks this event visits. For example, PAINT id 3,
        // QUICK_NOTE id 5 and PAINT id 7 sort as 7, 3, 5.
        if (sortedCallbacks.isEmpty()) {
            logger.log(
                5,
                TAG,
                "[Insert] No callback registered"
            )
            notifyResult(event.requestId, false, "No callback available")
            return
        }

        // 回调分发完成后置位，避免再上报超时
        var timeoutCalled = false
        // Both runnables share the main looper, so this check cannot interleave with the dispatch
        // loop. The flag and removeCallbacks after the loop cancel it whenever dispatch completes
        // or throws.
        val timeoutRunnable = Runnable {
            if (!timeoutCalled) {
                NoteLoggers.untitledLogger.error(TAG, "[Insert] Timeout after ${timeoutMs}ms, requestId=${event.requestId}")
                notifyResult(event.requestId, false, "Insert timeout")
            }
        }

        // 启动超时定时器
        mainHandler.postDelayed(timeoutRunnable, timeoutMs)

        // 分发回调：按优先级结果顺序执行，直到有回调返回true
        mainHandler.post {
            try {
                // handled stays false when every callback returns false, which leads to the
                // failure report after the loop.
                var handled = false

                for (wrapper in sortedCallbacks) {
                    NoteLoggers.untitledLogger.log(
                        3,
                        TAG,
                        "[Insert] Trying callback: id=${wrapper.id}, priority=${wrapper.priority.name}, tag=${wrapper.tag}"
                    )

                    // Callbacks run synchronously on the main thread in sorted order, and the
                    // first true result breaks the loop.
                    val result = wrapper.callback.onInsert(event)

                    NoteLoggers.untitledLogger.log(
                        3,
                        TAG,
                        "[Insert] Callback result: id=${wrapper.id}, handled=$result"
                    )

                    if (result) {
                        handled = true
                        NoteLoggers.untitledLogger.log(
                            3,
                            TAG,
                            "[Insert] ✓ Event handled by: tag=${wrapper.tag}"
                        )
                        break
                    }
                }

                // 标记已执行完成，取消超时
                timeoutCalled = true
                mainHandler.removeCallbacks(timeoutRunnable)

                // When a callback returned true, this method sends no result at all.
                if (!handled) {
                    NoteLoggers.untitledLogger.log(
                        5,
                        TAG,
                        "[Insert] No callback handled the event"
                    )
                    notifyResult(event.requestId, false, "No callback handled the event")
                }
            } catch (t: Throwable) {
                // Any Throwable from a callback skips the remaining callbacks and is reported as a
                // single failure, with the timeout cancelled the same way as on a normal finish.
                timeoutCalled = true
                mainHandler.removeCallbacks(timeoutRunnable)
                notifyResult(event.requestId, false, "insert failed")
            }
        }
    }

    /**
     * 通知插入结果给调用方
     */
    private fun notifyResult(requestId: String, success: Boolean, errorMsg: String?) {
        // Every call site in this object passes success=false.
        NotesProviderPresenter.notifyInsertResult(requestId, success, errorMsg)
    }

    private const val PRIORITY_HIGH = 100
    private const val PRIORITY_NORMAL = 50
    private const val PRIORITY_LOW = 10

    /**
     * This is used as timeoutMs when the caller omits it, and postDelayed reads it in
     * milliseconds.
     */
    private const val DEFAULT_TIMEOUT_MS = 1000L
}
