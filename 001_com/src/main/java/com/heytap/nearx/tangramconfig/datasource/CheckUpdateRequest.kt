/*
 * Builds a check-update request for one product from config items and device conditions, sends it
 * as an encoded query parameter over the given HTTP client, and decodes the reply into a
 * CheckUpdateConfigResponse. requestUpdateConfig assembles the request. sendCheckUpdateRequest
 * then encodes it into the URL and sends it. It stores the server's interval header through the
 * controller's discreteTimeManager and decodes the body. An IOException or TimeoutException is
 * caught and turned into a response that carries only a status code.
 */
package com.heytap.nearx.tangramconfig.datasource

import com.heytap.nearx.tangramconfig.TangramConfigCtrl
import com.heytap.nearx.tangramconfig.bean.CheckUpdateConfigItem
import com.heytap.nearx.tangramconfig.bean.CheckUpdateConfigRequest
import com.heytap.nearx.tangramconfig.bean.CheckUpdateConfigResponse
import com.heytap.nearx.tangramconfig.bean.gzip
import com.heytap.nearx.tangramconfig.bean.unGzip
import com.heytap.nearx.tangramconfig.bean.SystemCondition
import com.heytap.nearx.tangramconfig.device.MatchConditions
import com.heytap.nearx.tangramconfig.net.ICloudHttpClient
import com.heytap.nearx.tangramconfig.net.IRequest
import com.heytap.nearx.tangramconfig.net.IResponse
import com.heytap.nearx.tangramconfig.util.Base64

import logging.Logger

import java.io.IOException
import java.util.concurrent.TimeoutException

class CheckUpdateRequest(
    private val client: ICloudHttpClient,
    private val cloudConfigCtrl: TangramConfigCtrl,
    private val productId: String,
    private val matchConditions: MatchConditions
) {

    companion object {
        private const val HEADER_KEY = "cloud_conf_product_id"
    }

    val logger: Logger = cloudConfigCtrl.logger
    /**
     * Preference key for the interval params, e.g. productId "p1" gives "p1-intervalParameter";
     * CheckUpdateRequestV3 forms the same key, so both write to the same entry for a product.
     */
    private val INTERVAL_PARAMS = "$productId-intervalParameter"

    private fun Any.error(tag: String = "Request") {
        logger.e(tag, this.toString())
    }

    private fun Any.print(tag: String = "Request") {
        logger.d(tag, this.toString())
    }

    private fun sendCheckUpdateRequest(
        url: String,
        request: CheckUpdateConfigRequest
    ): CheckUpdateConfigResponse {
        // Encodes the request with the message ADAPTER, passes the bytes through gzip(), Base64s
        // them with the URL encoder and appends the result as the body query parameter via toUrl.
        val requestUrl = Base64.getUrlEncoder().encodeToString(
            CheckUpdateConfigRequest.ADAPTER.encode(
                request
            ).gzip()
        )
            .toUrl(url)
        val checkUpdateRequest = IRequest.Builder().url(requestUrl)
            .addHeader(HEADER_KEY, request.product_id ?: "")
            .setTimeOut(10000, 10000, -1)
            .build()

        var batchResponse: IResponse? = null
        try {
            batchResponse = client.sendRequest(checkUpdateRequest)
            batchResponse.apply {
                // The return inside apply leaves the whole function, so the fallback at the end is
                // reached only after a caught exception.
                return if (isSuccess && this.body() != null) {
                    // Runs before decoding, so the interval header is stored even if decoding the
                    // body then fails.
                    updateSpTimeParams(this)

                    val response = CheckUpdateConfigResponse.ADAPTER.decode(this.body()!!.unGzip())
                    "url: ${checkUpdateRequest.getUrl()} \n request: $request \n response: $response".print()

                    response
                } else {
                    "url: ${checkUpdateRequest.getUrl()} , request: $request \n error response: code[${this.getCode()}], reason: ${this.getMessage()}, \n header[${this.getHeader()}],\n body:[${body()?.let { String(it) }}] ".error()

                    CheckUpdateConfigResponse(this.getCode())
                }
            }
        } catch (e: IOException) {
            "url: ${checkUpdateRequest.getUrl()} , request: $request \n error :$e ".error()
        } catch (e: TimeoutException) {
            "url: ${checkUpdateRequest.getUrl()} , request: $request \n error :$e  ".error()
        }
        // Reached only after a caught exception: if sendRequest itself threw, batchResponse is
        // still null and the code is -1; if a later step threw, the code of the received response
        // is used.
        return CheckUpdateConfigResponse(batchResponse?.getCode() ?: -1)
    }

    private fun String.toUrl(url: String): String {
        val sb = StringBuilder()
        // Joins with '&' when url already has a query, else starts one: "u" gives
        // "u?body=X&cloudConfigVersion=unspecified", while "u?a=1" gives
        // "u?a=1&body=X&cloudConfigVersion=unspecified".
        sb.append(if (url.contains("?")) "$url&" else "$url?")
        sb.append("body=")
        sb.append(this)
        sb.append("&").append("cloudConfigVersion=").append("unspecified")
        return sb.toString()
    }

    private fun updateSpTimeParams(it: IResponse) {
        val partingProductMinutes = it.getHeader().get("parting-product-minutes").toString()

        logger.d(
            "partingProductMinutes",
            "partingProductMinutes is $partingProductMinutes"
        )

        cloudConfigCtrl.discreteTimeManager.updateIntervalTimeParamsWithSP(
            INTERVAL_PARAMS, partingProductMinutes
        )
    }

    fun requestUpdateConfig(
        checkUpdateUrl: String,
        items: List<CheckUpdateConfigItem>,
        netWorkChange: Int
    ): CheckUpdateConfigResponse {
        // Conditions are fetched fresh for each call with netWorkChange, then copied field by
        // field into SystemCondition, with their map sent as custom_params.
        val matchConditions = this.matchConditions.requestConditions(netWorkChange)
        val batchRequest = CheckUpdateConfigRequest(
            config_items = items, product_id = productId, conditions = SystemCondition(
                package_name = matchConditions.package_name,
                version_code = matchConditions.version_code,
                build_number = matchConditions.build_number,
                channel_id = matchConditions.channel_id,
                platform_brand = matchConditions.platform_brand,
                platform_os_version = matchConditions.platform_os_version,
                platform_android_version = matchConditions.platform_android_version,
                model = matchConditions.model,
                regionCode = matchConditions.regionCode,
                adg = matchConditions.adg,
                preview = matchConditions.preview
            ), custom_params = matchConditions.map
        )
        return sendCheckUpdateRequest(checkUpdateUrl, batchRequest)
    }
}
