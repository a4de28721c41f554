// Stand-in for the DMP search SDK's com.oplus.dmp.sdk.connector.impl.provider.ProviderSite: a content-provider authority and path.
package com.oplus.dmp.sdk.connector.impl.provider;

import android.net.Uri;

import com.oplus.dmp.sdk.connector.api.ISite;

public class ProviderSite implements ISite {
    private final String authority;
    private final String path;

    public ProviderSite(String authority, String path) {
        this.authority = authority;
        this.path = path;
    }

    @Override
    public String getAuthority() {
        return authority;
    }

    @Override
    public String getPath() {
        return path;
    }

    /** content://authority/path/[subPath], the provider address of one query. */
    public Uri buildUri(String subPath) {
        return new Uri.Builder().scheme("content").authority(authority).appendPath(path).appendPath(subPath).build();
    }
}
