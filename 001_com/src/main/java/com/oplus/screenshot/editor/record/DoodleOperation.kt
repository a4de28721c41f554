/*
 * One doodle stroke step. Its data is the stroke's OperationPath, and it always reports HDR
 * enabled, whatever clipType holds.
 */
package com.oplus.screenshot.editor.record

import android.graphics.Path
import com.oplus.screenshot.editor.support.contract.OperationPath

/**
 * 涂鸦操作步骤的定义
 * @param operationPath 涂鸦笔画序列
 *
 */
class DoodleOperation(graphics: OperationGraphics, val operationPath: OperationPath) : BaseOperationStep<OperationPath>(graphics) {

    override val data: OperationPath
        get() = operationPath

    override fun isHdrEnabled(): Boolean = true

    override fun copy(): OperationStep<OperationPath> {
        // The copy gets its own graphics and a new Path holding the stroke, plus pathType and
        // lineWidth. Its previous and next links start null, so the copy sits outside the chain.
        return DoodleOperation(
            OperationGraphics(graphics),
            OperationPath().apply {
                path = Path().also { newPath ->
                    newPath.set(operationPath.path)
                }
                pathType = operationPath.pathType
                lineWidth = operationPath.lineWidth
            }
        )
    }


    override fun toString() = "DoodleOperation(graphics=${graphics}, operationPath=${operationPath}, next=${next != null}, previous=${previous != null})"

}
