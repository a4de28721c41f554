/*
 * Declares the config interface whose getTlsConfig observable delivers TLS reuse settings as
 * TlsConfigEntity.
 */
package com.heytap.okhttp.extension.tlsreuse

import com.heytap.nearx.tangramconfig.anotation.Config
import com.heytap.nearx.tangramconfig.observable.Observable

@Config(configCode = "TlsReuseConfig")
interface TlsConfigApi {

    /**
     * Get Overall TLS Reuse Config data.
     */
    fun getTlsConfig(): Observable<TlsConfigEntity>
}
