// Stand-in for the vendor framework class android.os.OplusSystemProperties: reads the framework's system properties.
package android.os;

public final class OplusSystemProperties {
    private OplusSystemProperties() {
    }

    public static String get(String key, String def) {
        return SystemProperties.get(key, def);
    }

    public static boolean getBoolean(String key, boolean def) {
        return SystemProperties.getBoolean(key, def);
    }
}
