package com.oplus.nearx.cloudconfig.datasource

/**
 * Takes one string per call and returns nothing.
 */
internal class NewStatLambda(
    owner: DataSourceManager
) : Function1<String, Unit> {

    // The owner is not kept, so the stat cannot be recorded.
    override fun invoke(it: String) {
        throw NullPointerException()
    }
}
