package com.oplus.cloudkit.view

/**
 * Whether the to-do list's permission guides (notifications, exact alarms, screen-on, overlay)
 * were shown; a denied permission request clears them so each guide can show again.
 */
object CloudKitViewState {
    var notifyGuideShown = false
    var alarmGuideShown = false
    var screenOnGuideShown = false
    var overlayGuideShown = false
}
