// Stand-in for the text recognition SDK's source of a label's configuration (outside SDK, not in the tree).
package com.oplus.omes.pcc.ssdk.constant;

public enum LabelConfigModeEnum {
    LabeleFromConfigFile,
    LabeleFromDynamicDB
}
