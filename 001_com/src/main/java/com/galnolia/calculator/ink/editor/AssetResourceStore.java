/*
 * Opens engine resources from the app's bundled assets under one base directory, using the
 * application-wide AssetManager rather than the given context.
 */
package com.galnolia.calculator.ink.editor;

import android.app.Application;
import android.content.Context;

import com.galnolia.common.util.HWRCommonUtil;

import java.io.IOException;
import java.io.InputStream;

public class AssetResourceStore implements ResourceStore {

    private final Application application;

    private final String basePath;

    public AssetResourceStore(Context context, String path) {
        this.application = (Application) HWRCommonUtil.getApplicationContent(context);
        this.basePath = path;
    }

    /**
     * Joins base and name with exactly one slash: "math" or "math/" plus "a.bin" both give
     * "math/a.bin", and an empty base leaves the name unchanged.
     */
    private String getFullPath(String path) {
        return new StringBuilder()
                .append(basePath.isEmpty() ? "" : basePath + (basePath.endsWith("/") ? "" : "/"))
                .append(path)
                .toString();
    }

    @Override
    public String[] list() throws IOException {
        // Lists the base directory itself, so the returned names are relative to it and can be
        // passed straight to open.
        return application.getAssets().list(basePath);
    }

    @Override
    public InputStream open(String s) throws IOException {
        return application.getAssets().open(getFullPath(s));
    }
}
