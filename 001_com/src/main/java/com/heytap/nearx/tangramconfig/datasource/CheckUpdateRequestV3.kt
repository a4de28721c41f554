/*
 * Builds a batched check-update request holding one product's config items plus device and
 * identifier conditions, sends it encoded in the URL, and returns the first product response from
 * the decoded batch reply. requestUpdateConfig converts the items and fills a per-product
 * SystemCondition and a batch-wide CommonSystemCondition. It wraps the single product request in a
 * BatchCheckUpdateConfigRequest and hands it to sendCheckUpdateRequest. It first records the
 * package name in pkgName, which the private sendCheckUpdateRequest sends as the X-PkgName header.
 * A null result means a failed status, a missing body or a caught I/O or timeout error.
 */
package com.heytap.nearx.tangramconfig.datasource

import android.os.Build

import com.heytap.nearx.tangramconfig.TangramConfigCtrl
import com.heytap.nearx.tangramconfig.api.IIdProvider
import com.heytap.nearx.tangramconfig.bean.gzip
import com.heytap.nearx.tangramconfig.bean.unGzip
import com.heytap.nearx.tangramconfig.device.MatchConditions
import com.heytap.nearx.tangramconfig.net.ICloudHttpClient
import com.heytap.nearx.tangramconfig.net.IRequest
import com.heytap.nearx.tangramconfig.net.IResponse
import com.heytap.nearx.tangramconfig.util.Base64
import com.heytap.tangramconfig.bean.BatchCheckUpdateConfigRequest
import com.heytap.tangramconfig.bean.BatchCheckUpdateConfigResponse
import com.heytap.tangramconfig.bean.CheckUpdateConfigItemV2
import com.heytap.tangramconfig.bean.CheckUpdateConfigRequestV2
import com.heytap.tangramconfig.bean.CheckUpdateConfigResponseV3
import com.heytap.tangramconfig.bean.CommonSystemCondition
import com.heytap.tangramconfig.bean.SystemCondition
import com.squareup.wire.internal.Internal

import logging.Logger

import java.io.IOException
import java.util.ArrayList
import java.util.UUID
import java.util.concurrent.TimeoutException

class CheckUpdateRequestV3(
    private val client: ICloudHttpClient,
    private val controller: TangramConfigCtrl,
    private val productId: String,
    private val matchConditions: MatchConditions
){

    companion object {
        private const val HEADER_KEY = "X-PkgName"
    }

    val logger: Logger = controller.logger
    /**
     * Nullable; when no provider is set, the identifier fields below (imei, duid, ouid, guid) are
     * left null.
     */
    val provider: IIdProvider? = controller.idProvider
    /**
     * Empty until requestUpdateConfig runs; each call overwrites it with the current package name
     * before sending.
     */
    var pkgName = ""

    private val INTERVAL_PARAMS = "$productId-intervalParameter"

    private fun Any.error(tag: String = "Request") {
        logger.e(tag, this.toString())
    }

    private fun Any.print(tag: String = "Request") {
        logger.d(tag, this.toString())
    }

    private fun sendCheckUpdateRequest(
        url: String,
        request: BatchCheckUpdateConfigRequest
    ): CheckUpdateConfigResponseV3? {

        val requestUrl = toUrl(url, request)
        "sendCheckUpdateRequest url : $requestUrl".print()

        val checkUpdateRequest = IRequest.Builder()
            .url(requestUrl)
            .addHeader(HEADER_KEY, pkgName)
            .setTimeOut(10000, 10000, -1)
            .build()

        try {
            val batchResponse = client.sendRequest(checkUpdateRequest)
            "sendCheckUpdateRequest batchResponse isSuccess : ${batchResponse.isSuccess()}".print()

            batchResponse.apply {
                // The return inside apply exits the function; only a caught exception falls
                // through to the null at the end.
                return if (isSuccess && this.body() != null) {
                    val batchResponse = BatchCheckUpdateConfigResponse.ADAPTER.decode(this.body()!!.unGzip())
                    "url: ${checkUpdateRequest.getUrl()} \n request: $request \n response: $batchResponse".print()

                    "batchResponse : $batchResponse".print()
                    "batchResponse productList : ${batchResponse.product}".print()

                    // Stored only after a successful decode, so a body that fails to decode leaves
                    // the interval params unchanged, the reverse order of CheckUpdateRequest.
                    updateSpTimeParams(this)

                    // Only one product request is put in the batch, and the first entry of the
                    // reply's product list is returned.
                    batchResponse.product[0]
                } else {
                    "url: ${checkUpdateRequest.getUrl()} , request: $request \n error response: code[${this.getCode()}], reason: ${this.getMessage()}, \n header[${this.getHeader()}],\n body:[${body()?.let { String(it) }}] ".error()
                    null
                }
            }
        } catch (e: IOException) {
            "url: ${checkUpdateRequest.getUrl()} , request: $request \n error :$e ".error()
        } catch (e: TimeoutException) {
            "url: ${checkUpdateRequest.getUrl()} , request: $request \n error :$e  ".error()
        }

        return null
    }

    private fun toUrl(url: String, request: BatchCheckUpdateConfigRequest): String {
        // Same encoding as CheckUpdateRequest: ADAPTER bytes through gzip(), then the Base64 URL
        // encoder.
        val requestUrl = Base64.getUrlEncoder().encodeToString(
            BatchCheckUpdateConfigRequest.ADAPTER.encode(
                request
            ).gzip()
        )
        val sb = StringBuilder()
        // Always starts a new query with '?' and tags it with a fixed sdkVersion value: url "u"
        // gives "u?body=X&sdkVersion=1000".
        sb.append("$url?")
        sb.append("body=")
        sb.append(requestUrl)
        sb.append("&").append("sdkVersion=1000")
        return sb.toString()
    }

    private fun updateSpTimeParams(it: IResponse) {
        val partingProductMinutes = it.getHeader().get("parting-product-minutes").toString()

        logger.d(
            "partingProductMinutes",
            "partingProductMinutes is $partingProductMinutes"
        )

        controller.discreteTimeManager.updateIntervalTimeParamsWithSP(
            INTERVAL_PARAMS, partingProductMinutes
        )
    }

    fun requestUpdateConfig(
        checkUpdateUrl: String,
        items: List<CheckUpdateConfigItemV2>,
        netWorkChange: Int
    ): CheckUpdateConfigResponseV3? {
        val batchV2RequestList = ArrayList<CheckUpdateConfigRequestV2>()

        val batchRequestV2 = CheckUpdateConfigRequestV2.RequestBuilder()

        "++ matchConditions : $matchConditions".print()

        pkgName = matchConditions.package_name

        // Copies the device fields read directly from the matchConditions property, without
        // calling requestConditions, and adds version name and screen size.
        val systemCondition = SystemCondition.SystemConditionBuilder().apply {
            adgModel = matchConditions.adg
            buildNumber = matchConditions.build_number
            channelId = matchConditions.channel_id
            model = matchConditions.model
            packageName = matchConditions.package_name
            platformBrand = matchConditions.platform_brand
            preview = matchConditions.preview
            regionCode = matchConditions.regionCode
            versionCode = matchConditions.version_code

            platformOsVersion = matchConditions.platform_os_version
            platformAndroidVersion = matchConditions.platform_android_version

            versionName = matchConditions.versionName
            resolutionWidth = matchConditions.resolution_width
            resolutionHeight = matchConditions.resolution_height

            // The IMEI goes into both this condition and the common condition below.
            imei = provider?.getImei()
        }

        // Identifiers and platform fields that apply across the batch; the Android version comes
        // from Build.VERSION.RELEASE and the OS version from the controller.
        val commonSystemCondition = CommonSystemCondition.Builder().apply{
            duid = provider?.getDuid()
            ouid = provider?.getOuid()
            guid = provider?.getGuid()
            imei = provider?.getImei()

            model = matchConditions.model
            platformBrand = matchConditions.platform_brand
            androidVersion = Build.VERSION.RELEASE
            osVersion = controller.getOSVersion()
        }

        "++ SystemCondition : ${systemCondition.build()}".print()

        val itemList = ArrayList<CheckUpdateConfigItemV2>()
        items.forEach { item ->
            if (item == null) return@forEach

            val checkUpdateConfigItemV2 = CheckUpdateConfigItemV2.ItemBuilder().apply{
                configCode = item.config_code
                // A null version leaves the builder's default; a non-null one is converted with
                // toInt() before assignment.
                item.version?.let { version = it.toInt() }
                configVersion = item.config_version
            }

            itemList.add(checkUpdateConfigItemV2.build())
        }

        batchRequestV2.apply {
            // Wire's check throws if any item is null, before the list is assigned to the builder.
            Internal.checkElementsNotNull(itemList)
            this.itemList = itemList
            this.systemCondition = systemCondition.build()
            this.productId = this@CheckUpdateRequestV3.productId
            // A fresh random UUID per call, so every request gets its own id.
            this.reqId = UUID.randomUUID().toString()
            // Custom params from matchConditions are added to the builder's existing map rather
            // than replacing it.
            this.customParams.putAll(matchConditions.map)
        }
        batchV2RequestList.add(batchRequestV2.build())

        // The batch carries exactly the one product request built above plus the common condition.
        val builder = BatchCheckUpdateConfigRequest.BatchBuilder()

        builder.apply {
            requestList.addAll(batchV2RequestList)
            commonCondition = commonSystemCondition.build()
        }
        "++ batchRequestV2 : ${builder.build()}".print()

        return sendCheckUpdateRequest(checkUpdateUrl, builder.build())
    }
}
