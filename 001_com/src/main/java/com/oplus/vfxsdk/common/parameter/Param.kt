/*
 * Describes one animatable parameter: its name, a default value typed as T, an interpolator and a
 * duration. delay is always 0 and ipol is always "bezier". BaseParam reads name and defaultValue
 * to seed and report its value. equals and hashCode both cover all six fields, so two Params match
 * only when every field matches, including the interpolator under its own equals.
 */
package com.oplus.vfxsdk.common.parameter

import android.animation.TimeInterpolator
import java.io.Serializable

class Param<T>(
    val name: String,
    value: Serializable?,
    interpolator: TimeInterpolator,
    duration: Long
) {
    val defaultValue: T

    var interpolator: TimeInterpolator
    val duration: Long

    val delay: Long = 0
    val ipol: String = "bezier"


    init {
        // The cast is unchecked because of type erasure, so a value of the wrong type is not
        // caught here and fails later, where it is read as T.
        this.defaultValue = value as T
    }

    init {
        this.interpolator = interpolator
        this.duration = duration
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Param<*>) return false

        val param = other as Param<T>

        if (name != param.name) return false
        if (defaultValue != param.defaultValue) return false
        if (interpolator != param.interpolator) return false
        if (duration != param.duration) return false
        if (delay != param.delay) return false
        if (ipol != param.ipol) return false

        return true
    }

    /**
     * Standard 31-multiplier combination; a null defaultValue contributes 0.
     */
    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + (defaultValue?.hashCode() ?: 0)
        result = 31 * result + interpolator.hashCode()
        result = 31 * result + duration.hashCode()
        result = 31 * result + delay.hashCode()
        result = 31 * result + ipol.hashCode()
        return result
    }

    override fun toString(): String {
        return "Param(name=$name, defaultValue=$defaultValue, interpolator=$interpolator, duration=$duration, delay=$delay, ipol=$ipol)"
    }
}
