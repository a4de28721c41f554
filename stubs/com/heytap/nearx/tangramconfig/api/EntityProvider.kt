// Stand-in for the cloud config SDK's store reader (outside SDK, not in the tree): the rows of one config.
package com.heytap.nearx.tangramconfig.api

import com.heytap.nearx.tangramconfig.bean.EntityQueryParams

interface EntityProvider<out T> {
    fun queryEntities(queryParams: EntityQueryParams): List<T>
}
