// Stand-in for the self-update (SAU) SDK's row of the update app's table for one package (outside SDK, not in
// the tree).
package com.valberen.sau.common.compatible;

public class PkgUpdateInfo {
    public String pkgName;
    public String newVersionName;
    public String description;
    public int canUseOld;
    public int patchSize;
    public String fileName;
    public int downloadFinished;
    public int patchFinished;
    public int statusUpdating;
}
