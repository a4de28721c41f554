/*
 * Receives results of loading and editing: load success or failure, errors, and content changes as
 * added and removed NBIAxisPath lists under a token.
 */
package com.galnolia.bf.sdk;

import com.galnolia.common.callback.INoProguard;
import com.galnolia.nbi.sdk.NBIAxisPath;

import java.util.List;

public interface BeautifyFontCallback extends INoProguard {
    void onLoaded();

    void onLoadFailed(Exception exception);

    void onContentChanged(long token, List<NBIAxisPath> adds, List<NBIAxisPath> dels);

    void onError(Exception exception);
}
