/*
 * Undo/redo record for doodle editing. addNode appends a stroke after the current step and cuts
 * off any redo tail. undo and redo move currentNode along the chain, adjust stepOffset and notify
 * listeners with a code: 1 for add, 6 for undo, 5 for redo. doodleNodes mirrors the strokes up to
 * the current step: undo removes its last entry when leaving a doodle, and redo adds the doodle it
 * lands on.
 */
package com.oplus.screenshot.editor.record

import com.oplus.screenshot.debug.DebugLog
import com.oplus.screenshot.editor.hdr.HdrSupport

class OperationCacheImpl: BaseOperationCache() {

    /**
     * 保存所有绘制的涂鸦信息
     */
    private val doodleNodes = ArrayList<DoodleOperation>()



    /**
     * The current step is copied before moving, and listeners are notified only when a step
     * actually happened, so an undo at the chain start returns null with no notification.
     */
    override fun undo(): OperationStep<*>? {
        val current = currentNode ?: return null
        val from = current.copy()
        return undoStep()?.also { node ->
            notifyStepChanged(6, from, node)
        }
    }

    override val isHdrEnabled: Boolean
        get() {
            // Walks back from the current step to the nearest HdrSupport node and returns that
            // node's flag; an empty chain gives false.
            var stepNode = currentNode
            while(stepNode != null) {
               return when(stepNode) {
                    is HdrSupport -> stepNode.isHdrEnabled
                    else -> {
                        stepNode = stepNode.previous
                        continue
                    }
                }
            }
            return false
        }

    override fun redo(): OperationStep<*>? {
        val current = currentNode ?: return null
        val from = current.copy()
        return redoStep()?.also { node ->
            notifyStepChanged(5, from, node)
        }
    }


    /**
     * Returns a new list, so callers cannot change the record's own list through it.
     */
    fun getDoodleNodes(): ArrayList<DoodleOperation> {
        return ArrayList<DoodleOperation>().apply { addAll(doodleNodes) }
    }

    fun addNode(node: DoodleOperation, tag: String): Boolean {
        DebugLog.logDebugLazy(TAG, tag) { "[addNode]: $node, current=$currentNode" }
        return when {
            // Re-adding the step that is already current is refused: it returns false and sends no
            // notification.
            currentNode == node -> {
                DebugLog.logInfo(TAG, "[SAME]")
                false
            }

            currentNode?.previous == null && (node as Any) is GraphicsInitOperation -> {
                //first GraphicsDragInitOperation not add
                DebugLog.logInfo(TAG, "first GraphicsDragInitOperation not add")
                false
            }
            else -> {
                if ((node as Any) is GraphicsInitOperation) {

                    //  Drag -- Drag(lastDrag)
                    lastInitNode?.let {lastInit->
                        lastInit.previous?.next = lastInit.next
                        lastInit.next?.previous = lastInit.previous
                    }
                    lastInitNode = (node as Any) as GraphicsInitOperation
                }

                // Setting currentNode.next to the new node replaces any redo branch, which becomes
                // unreachable. stepOffset goes back to 0, so the undo limit counts from this step.
                val from = currentNode?.copy()
                node.next = null
                currentNode?.next = node
                node.previous = currentNode
                doodleNodes.add(node)
                currentNode = node
                DebugLog.logDebugLazy(TAG, "addNode") { "$node" }
                notifyStepChanged(1, from, node)
                stepOffset = 0

                return true
            }
        }
    }

    fun undoStep(): OperationStep<*>? {
        var nodeX = currentNode?.previous
        if (nodeX != null) {
            DebugLog.logDebugLazy(TAG, "getUndoStep") { "$nodeX, current=$currentNode" }
            // Leaving a doodle step means its stroke is no longer shown, so the last entry is
            // removed; this relies on doodleNodes ending with that stroke.
            if (currentNode is DoodleOperation) {
                doodleNodes.removeLast()
            }
            currentNode = nodeX
        } else {
            nodeX = null
            DebugLog.logDebugLazy(TAG, "getUndoStep") { "mUndoList is empty, cannot to previous step" }
        }
        if (nodeX == null) return null
        stepOffset++
        if (nodeX is GraphicsInitOperation) {
            DebugLog.logDebug(TAG, "moveStepAgain")
            undoStep()?.also { nodeX = it }
        }
        return nodeX
    }

    fun redoStep(): OperationStep<*>? {
        var n = currentNode?.next
        if (n != null) {
            // Redo does not skip GraphicsInitOperation steps, and stepOffset drops by exactly one
            // per successful call.
            if (n is DoodleOperation) {
                doodleNodes.add(n)
            }
            DebugLog.logDebugLazy(TAG, "nextStep") { "$n" }
            currentNode = n
        } else {
            n = null
            DebugLog.logDebug(TAG, "nextStep with empty")
        }
        if (n == null) return null
        stepOffset--
        return n
    }


    companion object {
        private const val TAG = "OperationCacheImpl"
    }

}
