/*
 * Throws UnSupportedOsVersionException when OplusBuild reports an OS version below 22. Any
 * throwable from the check, that exception included, passes through sneakyThrow unchanged, so
 * callers need no throws clause.
 */
package com.briberen.sysapi.utils.util;

import com.oplus.os.OplusBuild;
import com.briberen.sysapi.utils.exception.UnSupportedOsVersionException;

public final class OsVersionChecker {

    public static void ensureOsVersionSupported() {
        try {
            if (OplusBuild.getOplusOSVERSION() < 22) {
                throw new UnSupportedOsVersionException();
            }
        } catch (Throwable throwable) {
            // The version exception thrown above is caught here too and leaves unchanged.
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
