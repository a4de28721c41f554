/*
 * Adapts SpringForce to Android's TimeInterpolator. Each getInterpolation call advances the spring
 * by the input difference since the previous call, passing that difference as seconds, and returns
 * the position divided by 100. validate must run first: it rejects a missing spring, an
 * out-of-range target or negative damping, and resets value and lastInput. Setting
 * pendingFinalPosition retargets the spring on the next call.
 */
package unnamed

import android.animation.TimeInterpolator
import kotlin.math.abs

class SpringInterpolator : TimeInterpolator {
    var value = 0f
    var velocity = 0f
    var lastInput = 0f
    var spring: SpringForce? = null
    var cachedStart = 0f
    /**
     * Float.MAX_VALUE means no retarget is pending.
     */
    var pendingFinalPosition: Float = Float.MAX_VALUE
    val minValue = -Float.MAX_VALUE
    val maxValue = Float.MAX_VALUE

    fun validate() {
        if (spring == null) {
            throw IllegalArgumentException("Incomplete SpringAnimation: Either final position or a spring force needs to be set.")
        }
        require(spring!!.finalPosition <= maxValue) {
            "Final position of the spring cannot be greater than the max value."
        }
        require(spring!!.finalPosition >= minValue) {
            "Final position of the spring cannot be less than the min value."
        }
        require(spring!!.dampingRatio >= 0) { "Damping ratio must be non-negative" }
        lastInput = 0f
        value = 0f
    }

    override fun getInterpolation(input: Float): Float {
        // The step is the input difference since the last call, not the absolute input.
        val deltaTimeSec = input - this.lastInput
        // With a pending target, advance half the step towards the old one, then switch targets.
        val spring_state = if (pendingFinalPosition != Float.MAX_VALUE) {
            val midState = spring!!.computeState(value, velocity, deltaTimeSec / 2)
            spring!!.finalPosition = pendingFinalPosition
            pendingFinalPosition = Float.MAX_VALUE
            spring!!.computeState(midState.position, midState.velocity, deltaTimeSec / 2)
        } else {
            spring!!.computeState(value, velocity, deltaTimeSec)
        }

        // The position is clamped into the min/max range before it is kept as the next starting
        // value.
        value = spring_state.position.coerceIn(minValue, maxValue)
        velocity = spring_state.velocity
        // This repeats SpringForce's snap test on the clamped value.
        if (abs(this.velocity) < spring!!.velocityThreshold && abs(this.value - spring!!.finalPosition) < 0.2f) {
            this.value = spring!!.finalPosition
            this.velocity = 0f
        }
        lastInput = input
        // For example, a position of 100 returns 1.0.
        return this.value / 100f
    }
}
