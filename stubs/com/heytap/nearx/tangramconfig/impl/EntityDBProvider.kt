// Stand-in for the cloud config SDK's reader of a table config (outside SDK, not in the tree): the rows that the
// controller holds for the config.
package com.heytap.nearx.tangramconfig.impl

import com.heytap.nearx.tangramconfig.TangramConfigCtrl
import com.heytap.nearx.tangramconfig.api.EntityProvider
import com.heytap.nearx.tangramconfig.bean.CoreEntity
import com.heytap.nearx.tangramconfig.bean.EntityQueryParams

class EntityDBProvider<T>(private val cloudConfig: TangramConfigCtrl, private val configCode: String) : EntityProvider<CoreEntity> {
    override fun queryEntities(queryParams: EntityQueryParams): List<CoreEntity> {
        val rows = cloudConfig.storedEntities(configCode).filterIsInstance<CoreEntity>()
        val exact = queryParams.queryMap.orEmpty()
        val like = queryParams.queryLike.orEmpty()
        // A filter key is a field index; a row matches when each named field equals (or, for queryLike, contains)
        // the value.
        return rows.filter { row ->
            exact.all { (key, value) -> row.values[key.toIntOrNull()] == value } &&
                like.all { (key, value) -> row.values[key.toIntOrNull()]?.contains(value) == true }
        }
    }
}
