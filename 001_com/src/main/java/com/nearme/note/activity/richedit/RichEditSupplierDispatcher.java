package com.nearme.note.activity.richedit;

import android.util.Log;

import com.nearme.note.activity.richedit.aigc.AIGCTextResultParser;
import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment;
import com.nearme.note.past.ClipBoardHtmlParser;
import com.oplus.dmp.sdk.SearchManager;
import com.oplus.dmp.sdk.client.SearchClient;
import com.oplus.dmp.sdk.search.engine.SearchProxy;
import com.oplus.dmp.sdk.search.engine.SearchProxyV4;
import com.oplus.note.osdk.proxy.OplusFeatureConfigManagerProxy;
import com.oplus.note.view.snackbar.SnackBarHelper;

import kotlin.jvm.functions.Function0;

public final class RichEditSupplierDispatcher implements Function0 {
    public final int id;

    public RichEditSupplierDispatcher(int id) {
        this.id = id;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int id = this.id;
        // Starting at null means both search branches return null when the client is missing, its
        // proxy is null, or the proxy is some other SearchProxy type.
        SearchProxyV4 searchProxyV4 = null;
        switch (id) {
            case 0:
                return TransparentToOpenNoteViewModel.getSharedPaintNoteDao();
            case 1:
                return AIGCTextResultParser.getOlRegex();
            case 2:
                return WVNoteViewEditFragment.createSharedHelper();
            case 3:
                return ClipBoardHtmlParser.sharedAudioParseHandler();
            case 4:
                // A new queue manager is constructed on each invoke.
                return new SnackBarHelper.SnackBarQueueManager();
            case 5:
                // Looks up the feature with false as the second argument, logs the result under
                // the proxy's tag, and returns it boxed.
                boolean isFold = OplusFeatureConfigManagerProxy.hasFeature("oplus.hardware.type.fold", false);
                Log.d("OplusFeatureConfigManagerProxy", "isDeviceFold: " + isFold);
                return isFold;
            case 6:
                // Each step is null-guarded, and instanceof is false for null, so a missing client
                // or proxy ends in a null result instead of an exception.
                SearchClient client = SearchManager.getInstance().getClient("note");
                SearchProxy searchProxy = client != null ? client.getSearchProxy() : null;
                if (searchProxy instanceof SearchProxyV4) {
                    searchProxyV4 = (SearchProxyV4) searchProxy;
                }
                return searchProxyV4;
            default:
                SearchClient todoClient = SearchManager.getInstance().getClient("todo");
                SearchProxy todoSearchProxy = todoClient != null ? todoClient.getSearchProxy() : null;
                if (todoSearchProxy instanceof SearchProxyV4) {
                    searchProxyV4 = (SearchProxyV4) todoSearchProxy;
                }
                return searchProxyV4;
        }
    }
}
