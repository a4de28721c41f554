/*
 * Chain step that compares the app's PAY_SDK_FLAVOR_REGION manifest meta-data against the order's
 * country code, then passes control on.
 */
package com.oplus.pay.opensdk.chain;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.oplus.pay.opensdk.eum.PaySdkEnum;
import com.oplus.pay.opensdk.model.PreOrderParameters;
import com.oplus.pay.opensdk.utils.Resource;

public final class PackageRegionCheckHandler implements PreOrderHandler {
    @Override
    public final void handle(Context context, PreOrderParameters preOrderParameters, Resource resource, PreOrderChain preOrderChain) {
        String mCountryCode = preOrderParameters.mCountryCode;
        ApplicationInfo applicationInfo;
        // Stays empty if the package lookup fails, which counts as no flavor region.
        String obj = "";
        try {
            applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            obj = applicationInfo.metaData.get("PAY_SDK_FLAVOR_REGION").toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Only emptiness is compared. A flavor "" with country "X", or a flavor "X" with country
        // "", sets CheckStart; two empty values, or two non-empty values, pass.
        if (obj.equalsIgnoreCase("") ? !mCountryCode.equalsIgnoreCase("") : mCountryCode.equalsIgnoreCase("")) {
            resource.updateStatus(PaySdkEnum.CheckStart);
        }
        preOrderChain.handle(context, preOrderParameters, resource, preOrderChain);
    }
}
