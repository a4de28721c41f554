package account.common.base.os;

import com.oplus.os.OplusBuild;

/**
 * The maker's OS version code as the system reports it.
 */
public final class BitFlags {
    private BitFlags() {
    }

    public static int getOsVersion() {
        return OplusBuild.getOplusOSVERSION();
    }
}
