// Stand-in for the cloud kit pay UI's handler of the pay button row's links (outside SDK, not in the
// tree).
package com.heytap.cloudkit.libpay.upgrade.ui;

public interface UpgradeButtonHandler {
    void onRenewServiceClick();

    void onUpgradeServiceClick();
}
