package com.oplus.nearx.cloudconfig.datasource

import com.oplus.nearx.cloudconfig.bean.CloudConfigBean

/**
 * Holds thisApply and callback for the validation step. The callback gets a bean-and-ids pair plus
 * a second id list.
 */
internal class ValidateLocalConfigsLambda(
    private val thisApply: List<String>,
    owner: DataSourceManager,
    private val callback: Function2<Pair<CloudConfigBean?, List<String>>, List<String>, Unit?>
) : Function0<Unit?> {

    // The owner is not kept, so validation cannot run.
    override fun invoke(): Unit? {
        throw NullPointerException()
    }
}
