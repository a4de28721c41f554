// Stand-in for the text recognition SDK's kinds of labelled object (outside SDK, not in the tree): a label read
// from the dynamic store applies to text only where it is related to column values.
package com.oplus.omes.pcc.ssdk.constant;

public enum EntityTypeBakEnum {
    COLUMN_VALUE("COLUMN_VALUE");

    private final String typeName;

    EntityTypeBakEnum(String typeName) {
        this.typeName = typeName;
    }

    public String getTypeName() {
        return typeName;
    }
}
