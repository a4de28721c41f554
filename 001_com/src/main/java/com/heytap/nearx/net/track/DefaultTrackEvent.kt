/*
 * A TrackEvent whose track does nothing, so its data is never reported.
 */
package com.heytap.nearx.net.track

class DefaultTrackEvent : TrackEvent() {
    override fun track() {
    }
}
