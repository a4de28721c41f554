/*
 * Maps URL environment choices to stable int codes and back.
 */
package com.galnolia.common.auth;

public enum HWRURLType {
    PROD(0),
    @Deprecated
    TEST(1),
    INTER_PROD(2);

    private int value;

    HWRURLType(int value) {
        this.value = value;
    }

    /**
     * Linear search over values(). For example, 2 gives INTER_PROD, while an unknown code such as
     * 5 throws IllegalArgumentException.
     */
    public static HWRURLType fromValue(int value) {
        for (HWRURLType type : HWRURLType.values()) {
            if (type.value == value) {
                return type;
            }
        }
        throw new IllegalArgumentException("No enum constant with value: " + value);
    }

    public int getValue() {
        return value;
    }
}
