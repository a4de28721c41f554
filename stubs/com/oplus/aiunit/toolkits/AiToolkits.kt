// Stand-in for the AI unit SDK's com.oplus.aiunit.toolkits.AiToolkits: asks the AI unit service whether a detector
// runs on the device and how it stands; the service is not on this host, so no detector is supported and each
// reports state 0 (not available).
package com.oplus.aiunit.toolkits

import android.content.Context
import android.os.Bundle

object AiToolkits {
    /** A detector's state as the service reports it, 0 when it is not available, with the configs it names (none here). */
    class DetectInfo(val state: Int, val configs: List<String>? = null)

    /** Whether the detector [detectName] runs here with [params]: never without the AI unit service. */
    @JvmStatic
    fun isDetectSupported(context: Context, detectName: String, params: Bundle?): Boolean = false

    /** The state of the detector [detectName]: 0, as no AI unit service holds it here. */
    @JvmStatic
    fun getDetectInfo(context: Context, detectName: String, params: Bundle?): DetectInfo = DetectInfo(0)
}
