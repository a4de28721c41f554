// Stand-in for the AI unit SDK's com.oplus.aiunit.toolkits.AiToolkits: asks the AI unit service whether a detector
// runs on the device and how it stands: a unit the device holds (AiProtocols.isUnitOnDevice) is supported and ready
// (state 1); any other is not supported and reports state 0 (not available).
package com.oplus.aiunit.toolkits

import android.content.Context
import android.os.Bundle
import com.oplus.aiunit.core.protocol.AiProtocols

object AiToolkits {
    /** A detector's state as the service reports it, 0 when it is not available, with the configs it names (none here). */
    class DetectInfo(val state: Int, val configs: List<String>? = null)

    /** Whether the detector [detectName] runs here with [params]: only a unit the device holds. */
    @JvmStatic
    fun isDetectSupported(context: Context, detectName: String, params: Bundle?): Boolean = AiProtocols.isUnitOnDevice(detectName)

    /** The state of the detector [detectName]: 1 (ready) for a unit the device holds, else 0. */
    @JvmStatic
    fun getDetectInfo(context: Context, detectName: String, params: Bundle?): DetectInfo =
        DetectInfo(if (AiProtocols.isUnitOnDevice(detectName)) 1 else 0)
}
