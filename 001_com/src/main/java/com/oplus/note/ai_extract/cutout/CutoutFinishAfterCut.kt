/*
 * Refreshes the sprites, then resets cutout state, in that order.
 */
package com.oplus.note.ai_extract.cutout

internal fun CutoutActivity.finishAfterCutout() {
    refreshSprites()
    resetCutoutState()
}
