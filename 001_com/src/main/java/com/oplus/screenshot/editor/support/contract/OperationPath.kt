/*
 * Holds a Path with a bit-flag type and a stroke width; equality and hashing use exactly those
 * three fields.
 */
package com.oplus.screenshot.editor.support.contract

import android.graphics.Path

class OperationPath {
    var path : Path? = null
    var pathType : Int = 0
    var lineWidth : Float = 0f

    constructor(lineWidth : Float) {
        path = Path()
        // This value includes bit 0x800, which PaintCanvas.onStepMove tests before redoing or
        // undoing.
        pathType = 0x00000808
        this.lineWidth = lineWidth
    }

    /**
     * Leaves path null, pathType 0 and lineWidth 0.
     */
    constructor()

    override fun equals(other : Any?) : Boolean {
        return if (other is OperationPath) {
            pathType == other.pathType && this.lineWidth == other.lineWidth && this.path == other.path
        } else {
            false
        }
    }

    /**
     * Adds the three field hashes together, covering the same fields that equals compares.
     */
    override fun hashCode() : Int {
        var result = pathType
        result += this.path!!.hashCode()
        result += lineWidth.hashCode()

        return result
    }

    override fun toString() : String {
        // pathType prints in binary so each flag bit is readable, e.g. 0x808 shows as
        // 100000001000.
        return "OperationPath(pathType=" +
                "${Integer.toBinaryString(pathType)}" +
                ", lineWidth=$lineWidth" +
                ", path=$path" +
                ")"
    }
}
