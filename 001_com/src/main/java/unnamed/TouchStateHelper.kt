package unnamed

/**
 * Touch state shared by a paint view and its handles: set while a finger or stylus is down on the
 * paint, so that a handle does not start a drag at the same time.
 */
class TouchStateHelper {
    var isSomebodyTouched: Boolean = false
}
