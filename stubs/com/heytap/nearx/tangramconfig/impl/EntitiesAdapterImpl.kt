// Stand-in for the cloud config SDK's default result adapter (outside SDK, not in the tree): a config source
// method returning an entity gets the first row (or the query's default value), one returning a List gets all
// rows, and one returning an Observable gets a stream that runs the query when it is subscribed.
package com.heytap.nearx.tangramconfig.impl

import com.heytap.nearx.tangramconfig.TangramConfigCtrl
import com.heytap.nearx.tangramconfig.api.EntityAdapter
import com.heytap.nearx.tangramconfig.bean.EntityQueryParams
import com.heytap.nearx.tangramconfig.observable.Observable
import com.heytap.nearx.tangramconfig.util.getParameterUpperBound
import com.heytap.nearx.tangramconfig.util.getRawType
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

@Suppress("UNCHECKED_CAST")
open class EntitiesAdapterImpl<in T : Any, out R>(
    private val cloudConfig: TangramConfigCtrl,
    private val returnType: Type,
    private val entityType: Type,
    private val isAsync: Boolean
) : EntityAdapter<T, R> {

    /** Whether the caller takes the whole list rather than one entity. */
    private val returnsList: Boolean = run {
        val resultType = if (isAsync && returnType is ParameterizedType) getParameterUpperBound(0, returnType) else returnType
        List::class.java.isAssignableFrom(getRawType(resultType))
    }

    override fun isAsync(): Boolean = isAsync

    open fun <ResultT : Any, ReturnT> wrap(queryParams: EntityQueryParams, queryList: List<ResultT>?): ReturnT =
        (if (returnsList) queryList.orEmpty() else queryList?.firstOrNull() ?: queryParams.defaultValue) as ReturnT

    override fun adapt(executor: QueryExecutor<*>, queryParams: EntityQueryParams): R {
        val wrapper = IDataWrapper { params, list -> wrap<Any, Any?>(params, list as List<Any>) }
        if (!isAsync) {
            return executor.queryEntities(queryParams, wrapper)
        }
        return Observable<Any?> { onNext, onError ->
            try {
                onNext(executor.queryEntities(queryParams, wrapper))
            } catch (e: Exception) {
                cloudConfig.logger.warn("EntitiesAdapter", "query of ${queryParams.configCode} failed: $e")
                onError(e)
            }
            Unit
        } as R
    }

    companion object {
        /** Adapts every return type: the entity type is the element of a List or the argument of an Observable. */
        @JvmField
        val FACTORY: EntityAdapter.Factory = object : EntityAdapter.Factory {
            override fun get(returnType: Type, annotations: Array<Annotation>, cloudConfig: TangramConfigCtrl): EntityAdapter<*, *> {
                val isAsync = getRawType(returnType) == Observable::class.java
                return EntitiesAdapterImpl<Any, Any?>(cloudConfig, returnType, TangramConfigCtrl.entityTypeOf(returnType), isAsync)
            }
        }
    }
}
