// Stand-in for the cloud config SDK's result wrapper (outside SDK, not in the tree): shapes the rows of a query
// into what the caller gets; the default hands the list on.
package com.heytap.nearx.tangramconfig.impl

import com.heytap.nearx.tangramconfig.bean.EntityQueryParams

fun interface IDataWrapper {
    fun wrap(queryParams: EntityQueryParams, queryList: List<*>): Any?

    companion object {
        val default: IDataWrapper = IDataWrapper { _, queryList -> queryList }
    }
}
