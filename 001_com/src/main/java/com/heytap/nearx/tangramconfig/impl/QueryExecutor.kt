/*
 * Runs entity queries for one config code against the provider that the controller creates for
 * that code's type, and returns the list through an IDataWrapper. Database results are mapped
 * entity by entity through the controller's converter, and the query maps may first be rewritten
 * by a QueryConverter. Every query logs its result, and any exception yields a wrapped empty list.
 * The companion factory picks the subclass when async is requested.
 */
package com.heytap.nearx.tangramconfig.impl

import com.heytap.nearx.tangramconfig.TangramConfigCtrl
import com.heytap.nearx.tangramconfig.api.EntityConverter
import com.heytap.nearx.tangramconfig.api.EntityProvider
import com.heytap.nearx.tangramconfig.api.QueryConverter
import com.heytap.nearx.tangramconfig.bean.CoreEntity
import com.heytap.nearx.tangramconfig.bean.EntityQueryParams
import java.util.concurrent.atomic.AtomicBoolean

@Suppress("UNCHECKED_CAST")
open class QueryExecutor<T> internal constructor(
        private val cloudConfig: TangramConfigCtrl,
        val configCode: String
) {

    val TAG = "Observable[$configCode]"

    /**
     * Set after the first translation, so each executor rewrites query maps at most once and later
     * queries pass through untranslated.
     */
    private val isQueryConverted = AtomicBoolean(false)

    private val entityProvider: EntityProvider<Any> =
        cloudConfig.newEntityProvider(configCode, cloudConfig.getConfigsCodeType(configCode)) as EntityProvider<Any>

    // Replaces the query map contents with the converter's translated query
    private fun convertQueryParams(entityConverter: Any?, queryParams: MutableMap<String, String>?) {
        // Does nothing for a null or empty map or a non-QueryConverter. Clearing in place makes
        // the caller's EntityQueryParams carry the translated entries.
        if (!queryParams.isNullOrEmpty() && entityConverter is QueryConverter) {
            val converted = (entityConverter as QueryConverter).convertQuery(queryParams)
            queryParams.clear()
            queryParams.putAll(converted)
        }
    }

    private fun <T> entityConverter(queryParams: EntityQueryParams, cls: Class<T>): EntityConverter<T, Any>? {
        val entityConverter = cloudConfig.entityConverter(cls, queryParams.entityType())
        // Translation runs when either queryMap or queryLike has entries.
        if ((queryParams.queryMap.isNullOrEmpty() && queryParams.queryLike.isNullOrEmpty()).not()) {
            if (!isQueryConverted.get()) {
                convertQueryParams(entityConverter, queryParams.queryMap)
                convertQueryParams(entityConverter, queryParams.queryLike)
                isQueryConverted.set(true)
            }
        }
        return entityConverter
    }

    /**
     * 查询实体
     */
    open fun <R> queryEntities(queryParams: EntityQueryParams, adapter: IDataWrapper = IDataWrapper.default): R =
        realQuery(queryParams, adapter)

    fun <R> realQuery(queryParams: EntityQueryParams, adapter: IDataWrapper): R {
        try {
            val list: List<*> = when (entityProvider) {
                is EntityDBProvider<*> -> {
                    val entityConverter = entityConverter(queryParams, CoreEntity::class.java)
                    val entities = entityProvider.queryEntities(queryParams)
                    // Null entities are dropped, and a converter returning null keeps the
                    // original. For example, [e1, null] with e1 converting to null gives [e1].
                    entities.filterNotNull().map { if (entityConverter != null) entityConverter.convert(it) ?: it else it }
                }
                is EntityPluginFileProvider -> entityProvider.queryEntities(queryParams)
                is EntityFileProvider -> entityProvider.queryEntities(queryParams)
                else -> emptyList<T>()
            }
            cloudConfig.logger.log("Query[$configCode]", "\n$queryParams, " +
                    "\nEntityProvider：${entityProvider.javaClass.simpleName}, " +
                    "\nQueryResult：$list")
            // Both casts are unchecked, so a mismatched R or T fails later at the caller, not
            // here.
            return adapter.wrap(queryParams, list as List<T>) as R
        } catch (e: Exception) {
            cloudConfig.logger.d("Query[$configCode]", "query entities failed , reason is $e")
        }

        // Also reached when wrap above throws, so wrap is called a second time with an empty list.
        return adapter.wrap(queryParams, emptyList<T>()) as R
    }

    companion object {
        /**
         * async=false (the default) gives a plain QueryExecutor.
         */
        fun <T> newQuery(cloudConfig: TangramConfigCtrl, configCode: String, async: Boolean = false): QueryExecutor<T> {
            return if (async) {
                ObservableQueryExecutor(cloudConfig, configCode)
            } else {
                QueryExecutor(cloudConfig, configCode)
            }
        }
    }
}
