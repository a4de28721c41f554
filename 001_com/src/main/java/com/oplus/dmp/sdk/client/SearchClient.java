/*
 * Combines a package name and an index's short name into a full index name, then passes that name
 * and the API version to factories that build index and search proxies. The full name is computed
 * once in the constructor, while each proxy getter asks its factory again on every call.
 */
package com.oplus.dmp.sdk.client;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.oplus.dmp.sdk.GlobalContext;
import com.oplus.dmp.sdk.common.Const;
import com.oplus.dmp.sdk.index.IndexProxy;
import com.oplus.dmp.sdk.search.engine.SearchProxy;

import java.util.Locale;

@Keep
public class SearchClient {
    private static final String TAG = Const.getLogTag("DmpClient");
    private static final String INDEX_FULL_NAME_FORMAT = "%s#%s";
    private final String mIndexShortenName;
    private final String mIndexFullName;
    private final String mPackageName;
    private final int mApiVersion;

    private final IndexProxyFactory mIndexFactory;
    private final SearchProxyFactory mSearchFactory;

    public SearchClient(String indexShortenName, int apiVersion) {
        this(GlobalContext.getPackageName(), indexShortenName, apiVersion);
    }

    public SearchClient(String packageName, String indexShortenName, int apiVersion) { // NOPMD
        mPackageName = packageName;
        mApiVersion = apiVersion;
        mIndexShortenName = indexShortenName;
        // Must run after mPackageName is assigned, because genRealIndexName reads that field.
        mIndexFullName = genRealIndexName(indexShortenName);

        mIndexFactory = new IndexProxyFactory();
        mSearchFactory = new SearchProxyFactory();
    }

    /**
     * Example: package "com.example" and index "notes" give "com.example#notes"; an empty or null
     * package, or the package com.oplus.dmp, keeps plain "notes".
     */
    private String genRealIndexName(String index) {
        if (TextUtils.isEmpty(mPackageName)) {
            return index;
        }
        // 包名为com.oplus.dmp时，直接采用索引库名作为realIndexName
        if (TextUtils.equals("com.oplus.dmp", mPackageName)) {
            return index;
        }
        return String.format(Locale.US, INDEX_FULL_NAME_FORMAT, mPackageName, index);
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
    public String getIndexFullName() {
        return mIndexFullName;
    }

    @Nullable
    public IndexProxy getIndexProxy() {
        return mIndexFactory.create(mIndexFullName, mApiVersion);
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
    public String getIndexShortenName() {
        return mIndexShortenName;
    }

    @Nullable
    public SearchProxy getSearchProxy() {
        // Unlike the index factory, the search factory also receives this client.
        return mSearchFactory.create(this, mIndexFullName, mApiVersion);
    }
}
