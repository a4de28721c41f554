/*
 * Describes one schema of a database: its type, the apps it allows or denies, and the index behind
 * it. The index proxy and config are fetched lazily through the SearchManager client named
 * databaseName_schemaType and cached once found; a null lookup is retried on the next call.
 * setSchema writes a config supplied through setIndexConfig to that index, optionally clearing it
 * first.
 */
package com.oplus.dmp.sdk.appsearch;

import androidx.annotation.NonNull;

import com.oplus.dmp.sdk.SearchManager;
import com.oplus.dmp.sdk.client.SearchClient;
import com.oplus.dmp.sdk.common.log.Logger;
import com.oplus.dmp.sdk.index.IndexProxy;
import com.oplus.dmp.sdk.index.config.IndexConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DmpSchema {
    public static final String TAG = "DmpSchema";
    private String mDatabaseName; // database name
    private String mSchemaType; // schema type
    private List<String> mWhiteListApps = new ArrayList<>(); // app white list
    private List<String> mBlackListApps = new ArrayList<>(); // app black list
    private IndexConfig mIndexConfig;
    private IndexProxy mIndexProxy;

    public DmpSchema(@NonNull String databaseName, @NonNull String schemaType) {
        mDatabaseName = databaseName;
        mSchemaType = schemaType;
    }

    /**
     * Example: database "notes" and schema "memo" give "notes_memo", the client name that
     * getIndexProxy asks for.
     */
    private String getResourceName() {
        return mDatabaseName + "_" + mSchemaType;
    }

    public void addBlackListApp(String packageName) {
        mBlackListApps.add(packageName);
    }

    public void addWhiteListApp(String packageName) {
        mWhiteListApps.add(packageName);
    }

    public List<String> getBlackListApps() {
        return mBlackListApps;
    }

    public String getDatabaseName() {
        return mDatabaseName;
    }

    /**
     * The config comes from the proxy, so it needs one first; if getConfig returns null the field
     * stays null and the next call asks again.
     */
    public IndexConfig getIndexConfig() {
        if (mIndexConfig == null) {
            Logger.i(TAG, "getIndexConfig resource = " + getResourceName());
            if (getIndexProxy() == null) {
                Logger.e(TAG, "IndexProxy is null");
                return null;
            }
            mIndexConfig = getIndexProxy().getConfig();
        }
        return mIndexConfig;
    }

    /**
     * Only a non-null proxy sticks, so while no client or proxy is found, every call logs and
     * looks it up again.
     */
    public IndexProxy getIndexProxy() {
        if (mIndexProxy == null) {
            Logger.i(TAG, "getIndexProxy resource = " + getResourceName());
            SearchClient client = SearchManager.getInstance().getClient(getResourceName());
            if (client == null) {
                Logger.e(TAG, "get Client is null");
                return null;
            }
            mIndexProxy = client.getIndexProxy();
        }
        return mIndexProxy;
    }

    public String getSchemaType() {
        return mSchemaType;
    }

    /**
     * 0 means no config could be loaded; DmpDatabase.getVersion compares this value with its own
     * stored version.
     */
    public int getVersion() {
        if (getIndexConfig() == null) {
            return 0;
        }
        return getIndexConfig().getVersion();
    }

    public List<String> getWhiteListApps() {
        return mWhiteListApps;
    }

    /**
     * A package passes when the white list is empty or names it, and the black list does not name
     * it, so the black list wins when a package is on both.
     */
    public boolean isAppAllowed(String packageName) {
        return isAppInWhiteList(packageName) && !isAppInBlackList(packageName);
    }

    public boolean isAppInBlackList(String packageName) {
        if (mBlackListApps.isEmpty()) {
            return false;
        }
        for (String pkg : mBlackListApps) {
            if (pkg.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    public boolean isAppInWhiteList(String packageName) {
        // An empty white list sets no limit, so every package passes.
        if (mWhiteListApps.isEmpty()) {
            return true;
        }
        for (String pkg : mWhiteListApps) {
            if (pkg.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Calling this also runs the lazy lookup and caches the proxy if one is found.
     */
    public boolean isIndexProxyAvailable() {
        return getIndexProxy() != null;
    }

    public void setIndexConfig(IndexConfig indexConfig) {
        mIndexConfig = indexConfig;
    }

    public void setIndexProxy(IndexProxy indexProxy) {
        mIndexProxy = indexProxy;
    }

    /**
     * Reads mIndexConfig directly rather than calling getIndexConfig, so the config must already
     * be set or loaded; it is never fetched here. With force override the index is cleared before
     * the config is written, and the result is whatever setConfig returns.
     */
    public boolean setSchema(boolean iForceOverride) {
        if (mIndexConfig == null || getIndexProxy() == null) {
            Logger.e(TAG, "set schema failed, indexConfig or indexProxy is null");
            return false;
        }

        if (iForceOverride) {
            Logger.w(TAG, "set schema force override, version = " + mIndexConfig.getVersion());
            getIndexProxy().clear();
        }
        return getIndexProxy().setConfig(mIndexConfig);
    }

    public void addBlackListApp(String... packageNames) {
        mBlackListApps.addAll(Arrays.asList(packageNames));
    }

    public void addWhiteListApp(String... packageNames) {
        mWhiteListApps.addAll(Arrays.asList(packageNames));
    }
}
