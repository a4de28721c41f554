// Stand-in for the text recognition SDK's sensitive types that its filters look at (outside SDK, not in the tree).
package com.oplus.omes.pcc.ssdk.constant;

public enum SensitiveTypeEnum {
    Name,
    Address
}
