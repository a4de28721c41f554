// Stand-in for the cloud config SDK's row converter (outside SDK, not in the tree): a stored row to an entity.
package com.heytap.nearx.tangramconfig.api

interface EntityConverter<F, T> {
    fun convert(value: F): T?
}
