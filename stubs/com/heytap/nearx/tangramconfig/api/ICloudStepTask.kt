// Stand-in for the cloud config SDK's step task type (com.heytap.nearx.tangramconfig.api, not in the tree): one step
// of bringing a config in (unpacking, copying, checking) for the config it names, run by a CloudStepLogic.
package com.heytap.nearx.tangramconfig.api

interface ICloudStepTask<I, O> {
    fun configId(): String

    /** Runs the step and returns its result. */
    fun process(): O
}
