/*
 * Fills missing pre-order payment fields from the calling app's context, then checks required
 * fields in a fixed order. Only the first empty field is reported, as a check-params status on the
 * resource. Validation never stops the flow: the chain is called next whether or not the checks
 * passed.
 */
package com.oplus.pay.opensdk.chain

import android.content.Context
import android.text.TextUtils
import com.client.platform.opensdk.pay.Utils
import com.oplus.pay.opensdk.eum.PaySdkEnum
import com.oplus.pay.opensdk.model.PreOrderParameters
import com.oplus.pay.opensdk.statistic.helper.StatisticHelper
import com.oplus.pay.opensdk.utils.AppInstallChecker
import com.oplus.pay.opensdk.utils.PayIdGenerator
import com.oplus.pay.opensdk.utils.Resource

/**
 * 1、设置PreOrderParameters的mPayId
 * 2、设置packageName、source、appVersion
 * 3、校验PreOrderParameters合法性
 */
class PreOrderParamsValidator : PreOrderHandler {

    override fun handle(context: Context, parameters: PreOrderParameters, resource: Resource, chain: PreOrderChain) {
        // The pay id is replaced on every call, even if the caller already set one.
        parameters.mPayId = PayIdGenerator().getPayId(context)
        if (TextUtils.isEmpty(parameters.mPackageName)) {
            parameters.mPackageName = context.applicationContext.packageName
        }
        if (TextUtils.isEmpty(parameters.mSource)) {
            parameters.mSource = AppInstallChecker.getSource(context)
        }

        if (TextUtils.isEmpty(parameters.mAppVersion)) {
            // Uses the context's own package, not mPackageName, which the caller may have set to
            // another value.
            parameters.mAppVersion = "" + Utils.getVersionCode(context, context.packageName)
        }
        var isValid: Boolean = false
        var tipString: String? = ""
        // Checks run in this order, so if both country code and currency are empty, only
        // "mCountryCode is null" is reported.
        if (TextUtils.isEmpty(parameters.mCountryCode)) {
            tipString = "mCountryCode is null"
        } else if (TextUtils.isEmpty(parameters.mPackageName)) {
            tipString = "mPackageName is null"
        } else if (TextUtils.isEmpty(parameters.mCurrencyName)) {
            tipString = "mCurrencyName is null"
        } else if (TextUtils.isEmpty(parameters.mAppVersion)) {
            tipString = "mAppVersion is null"
        } else if (TextUtils.isEmpty(parameters.mSource)) {
            tipString = "mSource is null"
        } else if (TextUtils.isEmpty(parameters.prePayToken)) {
            tipString = "prePayToken is null"
        } else {
            isValid = true
        }

        StatisticHelper.log("isValid=$isValid,tipString=$tipString")
        if (!isValid) {
            resource.updateStatus(PaySdkEnum.CheckParams.code, tipString)
        }
        // Reached even when validation failed, so a failure shows only through the resource
        // status.
        chain.handle(context, parameters, resource, chain)
    }

}
