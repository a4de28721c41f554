/*
 * Holds three rotation angles as doubles defaulting to 0.0, plus an optional JSON string that
 * toJson simply returns.
 */
package com.oplus.rensalia.eraser.data

data class PerspectiveAngle(
    var xAngle : Double = 0.0,
    var yAngle : Double = 0.0,
    var zAngle : Double = 0.0
) {
    fun toJson(): String? {
        return jsonStr
    }

    /**
     * Declared in the body, so the data-class equals, hashCode and copy ignore it.
     */
    var jsonStr : String? = null
    override fun toString(): String {
       return "PerspectiveAngle(xAngle=$xAngle, yAngle=$yAngle, zAngle=$zAngle)"
    }

}
