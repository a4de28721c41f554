// Stand-in for the AI unit SDK's com.oplus.aiunit.core.protocol.AiProtocols: what the device's AI services support, none here, as neither AI service is installed.
package com.oplus.aiunit.core.protocol;

import android.content.Context;
import android.content.pm.PackageManager;

import com.oplus.rensalia.core.data.ServiceType;

public final class AiProtocols {
    private AiProtocols() {
    }

    /** The AI service that handwriting goes to. */
    public static final ServiceType handwrittenServiceType = ServiceType.RENSALIA;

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
