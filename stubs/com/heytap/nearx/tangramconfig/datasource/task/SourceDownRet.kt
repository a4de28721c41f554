// Stand-in for the cloud config SDK's download result (com.heytap.nearx.tangramconfig.datasource.task, not in the
// tree): whether a config's data arrived, the temporary file it was written to and the config it belongs to, as the
// content and local-source tasks make it and the database and file tasks read it.
package com.heytap.nearx.tangramconfig.datasource.task

import com.heytap.nearx.tangramconfig.bean.ConfigData

class SourceDownRet(val isSuccess: Boolean, val tempConfigFile: String?, configData: ConfigData?) {
    val updateConfig: ConfigData? = configData

    /** Whether there is data to bring in: it arrived, in a file, for a known config. */
    val isDataValid: Boolean
        get() = isSuccess && !tempConfigFile.isNullOrEmpty() && updateConfig != null
}
