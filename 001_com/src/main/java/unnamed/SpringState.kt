/*
 * Holds the mutable position and velocity that SpringForce reuses between steps.
 */
package unnamed

class SpringState {
    var position = 0f
    var velocity = 0f
}
