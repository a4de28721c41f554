package com.oplus.nearx.cloudconfig.datasource

import java.util.concurrent.CopyOnWriteArrayList

import com.oplus.nearx.cloudconfig.bean.CloudConfigBean

/**
 * Maps a config id to a nullable CloudConfigBean. successConfigs is a thread-safe list passed in
 * by the caller.
 */
internal class CopyAssetsConfigsLambda(
    owner: DataSourceManager,
    private val successConfigs: CopyOnWriteArrayList<String?>
) : Function1<String, CloudConfigBean?> {

    // The owner is not kept, so no config bean can be produced.
    override fun invoke(configId: String): CloudConfigBean? {
        throw NullPointerException()
    }
}
