// Stand-in for the AI ask SDK's disclaimer text helper (com.oplus.support.dmp.aiask.utils.DisclaimerTextUtils), written from its callers:
// it keeps the font scale that the disclaimer's brand icon is sized with.
package com.oplus.support.dmp.aiask.utils

import android.content.res.Resources

object DisclaimerTextUtils {
    /** Font scale of the current configuration; the container updates it on configuration changes. */
    var fontScale: Float = Resources.getSystem().configuration.fontScale
}
