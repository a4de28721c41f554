/*
 * Mutable record of one edit step: its text, start position, character count, type code and
 * rectangle.
 */
package com.valberen.vfxsdk.doodleengine.span.step.data

import android.graphics.RectF

class StepTextData {

    companion object {

        const val ADD_TYPE = 1

        const val DELETE_TYPE = -1

        const val RECT_TYPE = 2
    }

    var msg: CharSequence? = null

    var startPos = 0

    var count = 0

    var type = 0

    var rectF: RectF = RectF()
        set(value) {
            // Assigning copies the values into the owned RectF, so the field never shares an
            // instance with the caller's rect.
            field.set(value)
        }


    override fun toString(): String {
        return "StepTextData{" +
                "msg=" + msg +
                ", startPos=" + startPos +
                ", count=" + count +
                ", type=" + type +
                '}'
    }

}
