/*
 * Holds process-wide URLFactory instances created when the class loads; getInstance gives every
 * caller the release factory.
 */
package com.oplus.cloud.protocol;

public abstract class DefaultURLFactory {
    private static final URLFactory sReleaseInstance = new ReleaseURLFactory();
    private static final URLFactory sDebugInstance = new DebugURLFactory();

    private DefaultURLFactory() {
        throw new RuntimeException("Do not initiate instance of this class!");
    }

    public static URLFactory getInstance() {
        return sReleaseInstance;
    }
}
