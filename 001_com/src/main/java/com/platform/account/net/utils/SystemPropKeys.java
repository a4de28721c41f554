/*
 * Holds the system property keys, and the class name, that DeviceInfoUtil reads; each is produced
 * by StringUtil.normalize when the class initializes.
 */
package com.platform.account.net.utils;

/**
 * 系统属性KEY
 */
public final class SystemPropKeys {

    /**
     * 主要的属性
     */
    public static final String PROP_KEY_MAIN = StringUtil.normalize("");
    /**
     * 次要的属性
     */
    public static final String PROP_KEY_ALT = StringUtil.normalize("");

    public static final String PROP_KEY_LEGACY = StringUtil.normalize("");
    public static final String PROP_KEY_MODERN = StringUtil.normalize("");
    public static final String PREFIX = StringUtil.normalize("");

    static {
        // Runs after the field initializers above, in textual order, and its result is discarded.
        StringUtil.normalize("");
    }
}
