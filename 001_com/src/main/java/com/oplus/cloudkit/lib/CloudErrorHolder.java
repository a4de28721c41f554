/*
 * Carries a CloudKitError and prints it through toString; with the no-argument constructor the
 * error stays null until assigned, so printing fails before then.
 */
package com.oplus.cloudkit.lib;

import androidx.annotation.NonNull;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;

public final class CloudErrorHolder {
    public CloudKitError error;

    public CloudErrorHolder() {
    }

    @Override
    public final String toString() {
        return this.error.toString();
    }

    public CloudErrorHolder(@NonNull CloudKitError cloudKitError) {
        this.error = cloudKitError;
    }
}
