/*
 * Shape style values: an id, a color, an alpha and a size, of which only color can be changed
 * after creation.
 */
package com.valberen.vfxsdk.doodleengine.galnolia.param

data class ShapeParam(
        val shapeId: Int,
        var color: Int,
        val alpha: Int,
        val size: Float
) {
    /**
     * The hash covers all four fields, as the generated equals does, so changing color changes
     * both the hash and equality.
     */
    override fun hashCode(): Int {
        var result = shapeId.hashCode()
        result = 31 * result + color
        result = 31 * result + alpha
        result = 31 * result + size.hashCode()
        return result
    }

    override fun toString(): String {
        return "shapeId:$shapeId, color:$color, alpha$alpha, size:$size"
    }
}
