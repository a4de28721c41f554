// Stand-in for the cloud config SDK's step statistics (com.heytap.nearx.tangramconfig.stat, not in the tree): it moves a
// config's trace along the steps its tasks reach (1 verify, 2 unpack, 3 configure, 4 done with the config's path); a
// failure marks the step it happened at as negative, which ErrorHelper turns into a result code.
package com.heytap.nearx.tangramconfig.stat

import com.heytap.nearx.tangramconfig.bean.ConfigTrace

class TaskStat(private val trace: ConfigTrace) {
    fun setStep(step: Int, configPath: String? = null) {
        trace.currStep = step
        if (configPath != null) trace.configPath = configPath
    }

    fun onException(e: Throwable) {
        if (trace.currStep > 0) trace.currStep = -trace.currStep
    }
}
