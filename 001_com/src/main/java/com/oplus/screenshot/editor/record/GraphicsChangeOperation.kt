/*
 * A chain step whose data is its own graphics; copy builds a new step around a copied
 * OperationGraphics, with no previous or next link.
 */
package com.oplus.screenshot.editor.record

class GraphicsChangeOperation(graphics: OperationGraphics) : BaseOperationStep<OperationGraphics>(graphics) {

    override fun copy(): OperationStep<OperationGraphics> {
        return GraphicsChangeOperation(OperationGraphics(graphics))
    }

    override val data: OperationGraphics
        get() = graphics

    override fun toString() = "GraphicsChangeOperation(graphics=${graphics}, next=${next != null}, previous=${previous != null})"


}
