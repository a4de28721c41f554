/*
 * Branch start step whose data is its graphics. OperationCacheImpl.undoStep does not stop on it
 * but moves once more past it when it can.
 */
package com.oplus.screenshot.editor.record

/**
 * 各个分支的起点
 */
class GraphicsInitOperation(graphics: OperationGraphics) : BaseOperationStep<OperationGraphics>(graphics) {

    override fun copy(): OperationStep<OperationGraphics> = GraphicsInitOperation(OperationGraphics(graphics))

    override val data: OperationGraphics
        get() = graphics

    override fun toString() = "GraphicsInitOperation(graphics=${graphics}, next=${next != null}, previous=${previous != null})"

}
