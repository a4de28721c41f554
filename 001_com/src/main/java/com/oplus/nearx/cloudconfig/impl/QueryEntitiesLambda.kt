/*
 * A (String) -> Any? function object that is built from an ObservableQueryExecutor, QueryParams
 * and a QueryAdapter.
 */
package com.oplus.nearx.cloudconfig.impl

import com.oplus.nearx.cloudconfig.bean.QueryParams

class QueryEntitiesLambda(
    queryExecutor: ObservableQueryExecutor,
    queryParams: QueryParams,
    adapter: QueryAdapter
) : (String) -> Any? {
    override fun invoke(p1: String): Any? {
        TODO("Not yet implemented")
    }
}
