// Stand-in for the text recognition SDK's cloud control row (outside SDK, not in the tree): the current version of
// its configuration, the check interval and the versions turned off.
package com.oplus.omes.pcc.ssdk.cloudconfig;

import com.heytap.nearx.tangramconfig.anotation.FieldIndex;

public class ControlItem {
    @FieldIndex(index = 1)
    public int currentVersion;
    @FieldIndex(index = 2)
    public int checkInterval;
    @FieldIndex(index = 3)
    public String disableVersions = "";
}
