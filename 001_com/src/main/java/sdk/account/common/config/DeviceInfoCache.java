package sdk.account.common.config;

/**
 * What the account network SDK found out about the device when it was first set up: the OS version, whether the
 * brand matches, the device's name, the ROM region and whether it is an overseas device.
 */
public final class DeviceInfoCache {
    public static boolean initialized;
    public static int osVersion;
    public static boolean brandMatched;
    public static String deviceInfo;
    public static String romRegion;
    public static boolean isOverseas;

    private DeviceInfoCache() {
    }
}
