/*
 * A () -> Unit callback that is built from an ObservableQueryExecutor.
 */
package com.oplus.nearx.cloudconfig.impl

class ObservableLambda(queryExecutor: ObservableQueryExecutor) : () -> Unit {
    override fun invoke() {
        TODO("Not yet implemented")
    }
}
