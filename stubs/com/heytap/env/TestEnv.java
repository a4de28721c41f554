// Stand-in for the vendor network SDK's test environment (outside SDK, not in the tree): its config server
// is the host the system property cloudkit.host names, this machine unless it is set; its bundled config
// files are read from the class path.
package com.heytap.env;

import java.io.FileNotFoundException;
import java.io.InputStream;

public final class TestEnv {
    private TestEnv() {
    }

    public static String cloudConfigUrl() {
        return "http://" + System.getProperty("cloudkit.host", "localhost");
    }

    public static InputStream cloudConfigResource(String fileName) throws FileNotFoundException {
        InputStream input = TestEnv.class.getClassLoader().getResourceAsStream(fileName);
        if (input == null) {
            throw new FileNotFoundException(fileName);
        }
        return input;
    }
}
