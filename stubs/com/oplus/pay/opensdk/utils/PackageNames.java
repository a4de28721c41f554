// Stand-in for the pay SDK's list of pay apps (outside SDK, not in the tree). Payment is not rebuilt and
// the pay apps' names are not in the tree: the names are empty, so no installed app is taken for a pay
// app and a pre-order stops at the install check.
package com.oplus.pay.opensdk.utils;

public final class PackageNames {
    public static final String primaryPayPackage = "";
    public static final String secondaryPayPackage = "";
    public static final String tertiaryPayPackage = "";

    private PackageNames() {
    }
}
