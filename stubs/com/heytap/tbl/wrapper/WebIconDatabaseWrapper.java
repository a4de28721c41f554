// Stand-in for the TBL web engine's wrapper of the platform icon database (outside SDK, not in the tree).
package com.heytap.tbl.wrapper;

import android.content.ContentResolver;

import com.heytap.tbl.webkit.WebIconDatabase;

@SuppressWarnings("deprecation")
public class WebIconDatabaseWrapper extends WebIconDatabase {
    private final android.webkit.WebIconDatabase database;

    public WebIconDatabaseWrapper(android.webkit.WebIconDatabase database) {
        this.database = database;
    }

    @Override
    public void open(String path) {
        database.open(path);
    }

    @Override
    public void close() {
        database.close();
    }

    @Override
    public void removeAllIcons() {
        database.removeAllIcons();
    }

    @Override
    public void requestIconForPageUrl(String url, IconListener listener) {
        database.requestIconForPageUrl(url, listener);
    }

    @Override
    public void bulkRequestIconForPageUrl(ContentResolver resolver, String where, IconListener listener) {
        database.bulkRequestIconForPageUrl(resolver, where, listener);
    }

    @Override
    public void retainIconForPageUrl(String url) {
        database.retainIconForPageUrl(url);
    }

    @Override
    public void releaseIconForPageUrl(String url) {
        database.releaseIconForPageUrl(url);
    }
}
