/*
 * Contract for reading the current sampling config and for observing that config as an observable.
 */
package com.heytap.okhttp.trace

import com.heytap.nearx.tangramconfig.observable.Observable

interface SampleRatioSource {
    fun getSampleRatioEntity(): SampleRatioEntity

    fun observeSampleRatio(): Observable<SampleRatioEntity>
}
