// Stand-in for the TBL web engine's permission request (outside SDK, not in the tree).
package com.heytap.tbl.webkit;

public abstract class PermissionRequest {
    public abstract void deny();
}
