// Stand-in for the AI unit SDK's com.oplus.aiunit.core.protocol.AiProtocols: what the device's AI services support. The
// device's AI unit service holds the note units (writing, picture cut-out and enhance, Word export, web summary); the
// service packages themselves are not installed here.
package com.oplus.aiunit.core.protocol;

import android.content.Context;
import android.content.pm.PackageManager;

import com.oplus.rensalia.core.data.ServiceType;

public final class AiProtocols {
    private AiProtocols() {
    }

    /** The AI service that handwriting goes to. */
    public static final ServiceType handwrittenServiceType = ServiceType.RENSALIA;

    /** The units the device's AI unit service holds, by detector name. */
    private static final java.util.Set<String> DEVICE_UNITS = new java.util.HashSet<>(java.util.Arrays.asList(
            "cloud_hand_written", "graphical_abstract", "image_quality_enhancement",
            "ai_note_rewrite", "note_export_doc"));

    /** Whether the device's AI unit service holds the unit [name], ready to run. */
    public static boolean isUnitOnDevice(String name) {
        return DEVICE_UNITS.contains(name);
    }

    /** The installed AI service, or NONE. */
    public static ServiceType getServiceType(Context context) {
        for (ServiceType type : ServiceType.values()) {
            if (type != ServiceType.NONE && getServiceVersionCode(context, type.getPkgName()) > 0) {
                return type;
            }
        }
        return ServiceType.NONE;
    }

    /** The installed version of the package, or 0 when it is not installed. */
    public static long getServiceVersionCode(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static long getVersionCode(Context context) {
        return getServiceVersionCode(context, ServiceType.RENSALIA.getPkgName());
    }

    public static boolean isDeviceSupported(Context context) {
        return getServiceType(context) != ServiceType.NONE;
    }

    public static boolean isRensaLiaSupported(Context context) {
        return getVersionCode(context) > 0;
    }

    public static boolean isVersionSupported(int version, Context context) {
        return getVersionCode(context) >= version;
    }
}
