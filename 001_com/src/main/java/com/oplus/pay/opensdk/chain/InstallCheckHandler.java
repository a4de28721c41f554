/*
 * Pre-order chain step that sets the CheckInstall status when the needed pay app is absent, then
 * always hands control back to the chain.
 */
package com.oplus.pay.opensdk.chain;

import android.content.Context;
import android.text.TextUtils;

import com.oplus.pay.opensdk.eum.PaySdkEnum;
import com.oplus.pay.opensdk.model.PreOrderParameters;
import com.oplus.pay.opensdk.utils.AppInstallChecker;
import com.oplus.pay.opensdk.utils.PackageNames;
import com.oplus.pay.opensdk.utils.Resource;

public final class InstallCheckHandler implements PreOrderHandler {
    public String packageName;

    @Override
    public final void handle(Context context, PreOrderParameters preOrderParameters, Resource resource, PreOrderChain preOrderChain) {
        String packageName = this.packageName;
        // With a package set, only that one is checked. Otherwise the step passes if any of the
        // three known pay packages is installed.
        if (!TextUtils.isEmpty(packageName)) {
            if (!AppInstallChecker.isInstalled(context, packageName)) {
                resource.updateStatus(PaySdkEnum.CheckInstall);
            }
        } else if (!AppInstallChecker.isInstalled(context, PackageNames.primaryPayPackage) && !AppInstallChecker.isInstalled(context, PackageNames.secondaryPayPackage) && !AppInstallChecker.isInstalled(context, PackageNames.tertiaryPayPackage)) {
            resource.updateStatus(PaySdkEnum.CheckInstall);
        }
        // Called even after a failure; the chain itself declines to go on once the code is no
        // longer CheckSuccess.
        preOrderChain.handle(context, preOrderParameters, resource, preOrderChain);
    }

}
