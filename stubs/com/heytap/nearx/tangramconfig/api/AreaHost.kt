// Stand-in for the cloud config SDK's host policy (outside SDK, not in the tree): where config updates are asked.
package com.heytap.nearx.tangramconfig.api

import com.heytap.nearx.tangramconfig.TangramConfigCtrl

interface AreaHost {
    fun getConfigUpdateUrl(): String

    fun onAttach(cloudConfig: TangramConfigCtrl)
}
