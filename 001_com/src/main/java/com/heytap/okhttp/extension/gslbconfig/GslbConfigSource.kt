/*
 * Supplies an observable stream of GSLB entity lists to subscribers.
 */
package com.heytap.okhttp.extension.gslbconfig

import com.heytap.nearx.tangramconfig.observable.Observable

interface GslbConfigSource {
    fun observeGslbEntities(): Observable<List<GslbEntity>>
}
