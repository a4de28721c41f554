/*
 * Keeps the current step of a doubly linked chain of operation steps and reports every chain
 * change to listeners on the main thread. Subclasses move currentNode for undo and redo.
 * commitNode either appends a step or starts a fresh chain, and notifyStepChanged posts a copy of
 * the new step to each registered listener.
 */
package com.oplus.screenshot.editor.record

import android.os.Handler
import android.os.Looper
import com.oplus.screenshot.debug.DebugLog

/**
 * 实现通用的撤销重做方法
 * @property stepOffset 用来表示当前节点至链表最后一个节点的距离
 * @property currentNode 当前节点
 * @property listeners 监听器数组
 * @property handler 主线程任务
 * @property lastInitNode 最近一次添加的[GraphicsInitOperation]节点
 */
abstract class BaseOperationCache: OperationCache {

    var stepOffset = 0

    @JvmField
    var currentNode: OperationStep<*>? = null

    val listeners = mutableSetOf<OperationListener>()

    val handler: Handler = Handler(Looper.getMainLooper())

    var lastInitNode: GraphicsInitOperation? = null

    override fun canUndo(): Boolean {
        return currentNode?.previous != null
    }

    override fun canRedo(): Boolean {

        return currentNode?.next != null
    }

    override fun isLimitReached(): Boolean {
        // Allows stepOffset up to 199: at 199 the check is 200 > 200, which is false; at 200 it is
        // true.
        return stepOffset + 1 > 200
    }

    /**
     * 记录新的可撤销/重做节点
     */
    fun commitNode(node: BaseOperationStep<*>, clearHistory: Boolean = false) {
        DebugLog.logDebugLazy(TAG) { node.toString() }
        val fromStep = currentNode?.copy()
        val stepType: Int
        if (clearHistory) {
            node.previous = null
            stepType = 3
        } else {
            node.previous = currentNode
            currentNode?.next = node
            stepType = 2
        }
        node.next = null
        currentNode = node
        notifyStepChanged(stepType, fromStep, node)
    }


    fun clearListeners() {
        listeners.clear()
    }

    override fun addListener(listener: OperationListener) {
        listeners.add(listener)
    }

    fun notifyStepChanged(type: Int, fromStep: OperationStep<*>?, stepNode: OperationStep<*>) {
        DebugLog.logDebugLazy(TAG) {
            "[ReportStepWithDetail]: $type, from=$fromStep, to=$stepNode"
        }
        DebugLog.logDebugLazy(TAG) {
            "[ReportStep]: $type"
        }
        // The step is copied before posting because listeners run later on the main looper, when
        // the chain may already have moved on. Copies made by the step types shown here have no
        // previous or next link.
        val newStep = stepNode.copy()

        handler.post {
            listeners.forEach { listener ->
                listener.onOperationChanged(type, fromStep, newStep)
            }
        }

    }

    companion object {

        private const val TAG = "OperationCacheImpl"
    }


}
