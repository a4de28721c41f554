/*
 * Extends SearchProxyV4 with a mixed search: search serializes the request into a Bundle with
 * getSearchBundle and sends it through the connector's customQuery call. The resulting cursor is
 * wrapped in CustomCursor only if it is non-null and has at least one column; otherwise a warning
 * is logged and null is returned.
 */
package com.oplus.dmp.sdk.search.engine

import android.os.Bundle
import com.oplus.dmp.sdk.GlobalContext
import com.oplus.dmp.sdk.client.SearchClient
import com.oplus.dmp.sdk.common.log.Logger
import com.oplus.dmp.sdk.common.utils.GsonHelper

class SearchProxyV5(client: SearchClient, index: String, apiVersion: Int) :
    SearchProxyV4(client, index, apiVersion) {

    fun getSearchBundle(request: MixSearchRequest): Bundle {
        val requestJson = GsonHelper.toJson(request)
        val requestBundle = Bundle().apply {
            putString("resource", request.index)
            putString("request", requestJson)
            putInt("apiVersion", mApiVersion)
            putString("requestType", "MixSearchRequest")
            putString("callingPackage", GlobalContext.getPackageName())
        }
        return requestBundle
    }

    fun search(request: MixSearchRequest): CustomCursor? {
        // The proxy's own index and version replace whatever the caller set on the request.
        request.index = mIndexName
        request.apiVersion = mApiVersion

        val requestBundle = getSearchBundle(request)

        val cursor = mConnector.query("customQuery", requestBundle)
        if (cursor != null && cursor.columnCount > 0) {
            return CustomCursor(cursor)
        } else {
            Logger.w("SearchProxyV5", "query failed")
        }
        return null
    }
}
