/*
 * Computes the closed-form position and velocity of a damped spring after a time step, measured
 * relative to finalPosition. The first computeState call derives the roots or the damped frequency
 * from dampingRatio and naturalFrequency, then sets initialized, so later changes to those two
 * fields only take effect if initialized is cleared. Each call writes into and returns the same
 * SpringState instance, so callers must read it before the next call.
 */
package unnamed

import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.exp
import kotlin.math.sin
import kotlin.math.sqrt

class SpringForce(var finalPosition: Float) {
    var dampingRatio = 0.5f
    /**
     * About 38.73.
     */
    var naturalFrequency: Float = sqrt(1500f)
    var initialized = false
    var rootA: Float? = null
    var rootB:Float? = null
    var dampedFrequency: Float? = null
    /**
     * Evaluates to 12.5.
     */
    val velocityThreshold = 0.25f * 62.5f / 1.25f
    val state =
        SpringState()

    fun computeState(
        position: Float,
        velocity: Float,
        deltaTimeSeconds: Float
    ): SpringState {
        val timeElapsed = deltaTimeSeconds.toDouble()

        if (!initialized) {
            // A finalPosition of Float.MAX_VALUE counts as unset.
            if (finalPosition == Float.MAX_VALUE) {
                throw Error("Error: Final position of the spring must be set before the animation starts")
            } else if (dampingRatio > 1) {
                // Overdamped case: two real roots, -ζω ± ω√(ζ²−1).
                rootA = (-dampingRatio * naturalFrequency +
                        naturalFrequency * sqrt(dampingRatio * dampingRatio - 1)).toFloat()
                rootB = (-dampingRatio * naturalFrequency -
                        naturalFrequency * sqrt(dampingRatio * dampingRatio - 1)).toFloat()
            } else if (dampingRatio >= 0 && dampingRatio < 1) {
                // Underdamped case: with the default ratio of 0.5, this is 38.73·√0.75 ≈ 33.54. A
                // ratio of exactly 1 needs nothing precomputed.
                dampedFrequency = (naturalFrequency * sqrt(1 - dampingRatio * dampingRatio))
            }
            initialized = true
        }

        // This is the offset from the target that the formulas below decay towards zero.
        val l: Float = position - finalPosition
        val c1: Float
        val c2: Float

        var displacement = 0.0
        var currentVelocity = 0.0

        if (dampingRatio > 1) {
            // A and B are chosen so that A+B equals l and rootB·A+rootA·B equals the input
            // velocity, which matches the starting state at t=0.
            val A = (l - (rootB!! * l -
                    velocity) / (rootB!! - rootA!!))
            val B = ((rootB!! * l - velocity) /
                    (rootB!! - rootA!!))
            displacement = A * exp(rootB!! * timeElapsed) +
                    B * exp(rootA!! * timeElapsed)
            currentVelocity = rootB!! * A * exp(rootB!! * timeElapsed) +
                    rootA!! * B * exp(rootA!! * timeElapsed)
        } else if (dampingRatio == 1f) {
            c1 = l
            // With c2 = v + ωl, the derivative of (c1 + c2·t)·e^(−ωt) at t=0 is exactly the input
            // velocity.
            c2 = velocity + naturalFrequency * l
            displacement = (c1 + c2 * timeElapsed) * exp(-naturalFrequency * timeElapsed)
            currentVelocity = c1 * (-naturalFrequency * exp(-naturalFrequency * timeElapsed)) +
                    c2 * (timeElapsed * (-naturalFrequency) *
                    exp(-naturalFrequency * timeElapsed) +
                    exp(-naturalFrequency * timeElapsed))
        } else {
            c1 = l
            // c2 scales the sine term so the initial velocity matches the input velocity.
            c2 = (1 / dampedFrequency!!) * (dampingRatio * naturalFrequency * l +
                    velocity)
            val dCos = cos(dampedFrequency!! * timeElapsed)
            val dSin = sin(dampedFrequency!! * timeElapsed)
            displacement = exp(-dampingRatio *
                    naturalFrequency * timeElapsed) *
                    (c1 * dCos + c2 * dSin)
            currentVelocity = (exp(-dampingRatio * naturalFrequency * timeElapsed) *
                    (-dampingRatio * naturalFrequency * c1 * dCos -
                    dampingRatio * naturalFrequency * c2 * dSin +
                    dampedFrequency!! * c1 * -dSin +
                    dampedFrequency!! * c2 * dCos))
        }

        state.position = (finalPosition + displacement).toFloat()
        state.velocity = currentVelocity.toFloat()
        // Both tests must pass to snap. For example, a velocity of 10 (below 12.5) with a
        // displacement of 0.15 (below 0.2) lands exactly on finalPosition with zero velocity.
        val isBelowVelocityThreshold =
            abs(state.velocity) < velocityThreshold
        val isBelowDisplacementThreshold =
            abs(displacement.toFloat() + finalPosition - finalPosition) < 0.2f

        // Close enough to rest: snap onto the final position.
        if (isBelowVelocityThreshold && isBelowDisplacementThreshold) {
            state.position = finalPosition
            state.velocity = 0.0f
        }
        return state
    }
}
