/*
 * Calls loopPlay on the loop player controller when one is set; otherwise does nothing.
 */
package com.nearme.note.activity.richedit.thirdlog

internal suspend fun ThirdLogDetailFragment.runLoopPlay() {
    loopPlayerController?.loopPlay()
}
