// Stand-in for the OS wrapper com.oplus.wrapper.res.AssetManager: hands on to the framework AssetManager's hidden asset-path calls.
package com.oplus.wrapper.res;

import android.content.res.ApkAssets;

import java.util.Arrays;
import java.util.List;

public class AssetManager {
    private final android.content.res.AssetManager target;

    public AssetManager(android.content.res.AssetManager target) {
        this.target = target;
    }

    @SuppressWarnings("deprecation")
    public int addAssetPath(String path) {
        return target.addAssetPath(path);
    }

    public List<ApkAssets> getApkAssets() {
        return Arrays.asList(target.getApkAssets());
    }
}
