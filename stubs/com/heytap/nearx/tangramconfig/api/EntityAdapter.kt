// Stand-in for the cloud config SDK's result adapter (outside SDK, not in the tree): turns a query of a config
// source method into the value its return type declares; factories pick the adapter for a return type.
package com.heytap.nearx.tangramconfig.api

import com.heytap.nearx.tangramconfig.TangramConfigCtrl
import com.heytap.nearx.tangramconfig.bean.EntityQueryParams
import com.heytap.nearx.tangramconfig.impl.QueryExecutor
import java.lang.reflect.Type

interface EntityAdapter<in T, out R> {
    /** True when the result is a stream (the query runs when it is subscribed). */
    fun isAsync(): Boolean

    fun adapt(executor: QueryExecutor<*>, queryParams: EntityQueryParams): R

    interface Factory {
        operator fun get(returnType: Type, annotations: Array<Annotation>, cloudConfig: TangramConfigCtrl): EntityAdapter<*, *>?
    }
}
