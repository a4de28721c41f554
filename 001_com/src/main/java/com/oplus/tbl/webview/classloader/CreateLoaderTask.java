package com.oplus.tbl.webview.classloader;

import dalvik.system.DexClassLoader;

import java.util.concurrent.Callable;

/**
 * Creates a new DexClassLoader for core. Run on an executor so that the creation can time out.
 */
public final class CreateLoaderTask implements Callable<DexClassLoader> {
    public final String dexPath;
    public final String libraryPath;
    public final ClassLoader parentLoader;

    public CreateLoaderTask(String dexPath, String libraryPath, ClassLoader parentLoader) {
        this.dexPath = dexPath;
        this.libraryPath = libraryPath;
        this.parentLoader = parentLoader;
    }

    @Override
    public DexClassLoader call() {
        return DexLoader.createDexClassLoader(dexPath, libraryPath, libraryPath, parentLoader);
    }
}
