/*
 * Shows the given duration text on the play panel's playing-time view, if that view exists.
 */
package com.nearme.note.activity.richedit.thirdlog

internal suspend fun ThirdLogDetailFragment.setPlayingTime(duration: String) {
    binding?.playPanel?.tvPlayingTime?.setTimeText(duration)
}
