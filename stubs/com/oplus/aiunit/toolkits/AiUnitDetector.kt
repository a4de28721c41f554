// Stand-in for the AI unit SDK's com.oplus.aiunit.toolkits.AiUnitDetector: looks up a detector of the AI unit service;
// the service is not on this host, so the detector it answers is not supported.
package com.oplus.aiunit.toolkits

import android.content.Context
import android.os.Bundle

object AiUnitDetector {
    /** What the service answers about one detector. */
    class Detection(val isSupported: Boolean)

    /** Looks up the detector [detectName]: without the AI unit service it is not supported. */
    @JvmStatic
    fun detect(context: Context, detectName: String, params: Bundle?): Detection = Detection(false)
}
