// Stand-in for the cloud config SDK's reader of a file config (outside SDK, not in the tree): the config files
// that the controller holds for the config.
package com.heytap.nearx.tangramconfig.impl

import com.heytap.nearx.tangramconfig.TangramConfigCtrl
import com.heytap.nearx.tangramconfig.api.EntityProvider
import com.heytap.nearx.tangramconfig.bean.EntityQueryParams
import java.io.File

open class EntityFileProvider(private val cloudConfig: TangramConfigCtrl, private val configCode: String) : EntityProvider<File> {
    override fun queryEntities(queryParams: EntityQueryParams): List<File> =
        cloudConfig.storedEntities(configCode).filterIsInstance<File>().filter { it.exists() }
}
