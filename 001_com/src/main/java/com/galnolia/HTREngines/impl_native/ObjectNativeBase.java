/*
 * Base class holding a native handle, 0 by default, that subclasses pass to native calls.
 */
package com.galnolia.HTREngines.impl_native;

public class ObjectNativeBase {

    public long lHandler = 0;

    public long getHandler() {
        return lHandler;
    }
}
