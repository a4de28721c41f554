/*
 * Ways of getting the device id, each with the integer code that AuthorizeManager passes to native
 * authorization.
 */
package com.galnolia.authlib.bean;

/**
 * 功能描述：设置获取设备id的方式
 */
public enum  DeviceIdType {
    WLAN_MAC(0),
    ETH_MAC(1),
    ANDROID_ID(2),
    SERIAL_NO(3),
    BOOT_SERIAL_NO(4)
    ;

    int value = 0;
    private DeviceIdType(int code){
      value = code;
    }

    public int getValue(){
        return value;
    }
}
