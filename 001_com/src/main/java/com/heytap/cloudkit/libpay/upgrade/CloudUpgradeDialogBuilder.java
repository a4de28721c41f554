package com.heytap.cloudkit.libpay.upgrade;

import com.oplus.cloudkit.LiveDataHolder;

/**
 * Holds the receiver of pay results for the upgrade dialog.
 */
public final class CloudUpgradeDialogBuilder {

    public LiveDataHolder cloudResult;
}
