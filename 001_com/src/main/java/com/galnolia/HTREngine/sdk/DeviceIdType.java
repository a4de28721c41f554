/*
 * Deprecated device-id kind with one constant, MAC, whose getValue returns 0.
 */
package com.galnolia.HTREngine.sdk;

@Deprecated
public enum DeviceIdType {
    MAC(0);


    DeviceIdType(int value) {
        this.value = value;
    }

    int value;

    public int getValue() {
        return this.value;
    }
}
