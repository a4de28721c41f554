// Stand-in for the TBL web view SDK's holder of a shared core's class loader (outside SDK, not in the
// tree): a parent loader that carries the loader to build on.
package com.oplus.tbl.webview.classloader;

public class SharedLoaderHolder extends ClassLoader {
    public ClassLoader loader;
}
