// Stand-in for the cloud config SDK's query of a config source (outside SDK, not in the tree): the config code,
// the entity class asked for, the value to fall back on, filters and extra information for the adapters.
package com.heytap.nearx.tangramconfig.bean

class EntityQueryParams(
    val configCode: String,
    private val entityClass: Class<*>,
    var defaultValue: Any? = null,
    val extInfo: MutableMap<String, Any?> = mutableMapOf("config_code" to configCode),
    val queryMap: MutableMap<String, String>? = mutableMapOf(),
    val queryLike: MutableMap<String, String>? = mutableMapOf()
) {
    fun entityType(): Class<*> = entityClass

    override fun toString(): String =
        "EntityQueryParams(configCode=$configCode, entityType=${entityClass.simpleName}, queryMap=$queryMap, " +
            "queryLike=$queryLike, extInfo=$extInfo, defaultValue=$defaultValue)"
}
