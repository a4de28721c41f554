package common;

import java.util.Arrays;
import java.util.List;

/**
 * Packages that may link the speech service.
 */
public final class ServiceConfig {
    public static final String TAG = "OSV_ASR:ServiceConfig";

    public static final List<String> allowedPackages = Arrays.asList("com.ixlalor.note");

    private ServiceConfig() {
    }
}
