/*
 * Kotlin Function0 whose invoke() builds a value chosen by kind, for use wherever a no-argument
 * lambda is expected. Nothing is cached, so the value is computed afresh on every invoke. Kinds 0
 * to 2 call factory methods, 3 reads a platform feature flag, 4 looks up a search proxy, and 5
 * builds a regex list. Any other kind yields a fixed string.
 */
package com.nearme.note.past;

import android.util.Log;

import com.nearme.note.skin.api.SkinManager;
import com.nearme.note.view.PressFeedbackHelper;
import com.oplus.dmp.sdk.SearchManager;
import com.oplus.dmp.sdk.client.SearchClient;
import com.oplus.dmp.sdk.index.IndexProxy;
import com.oplus.dmp.sdk.search.engine.SearchProxy;
import com.oplus.dmp.sdk.search.engine.SearchProxyV4;
import com.oplus.note.osdk.proxy.OplusFeatureConfigManagerProxy;
import com.oplus.note.search.dmp.NoteSearch;
import com.oplus.note.utils.LatexPatterns;

import java.util.ArrayList;
import java.util.List;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.text.Regex;

public final class PastLazyInitializer implements Function0 {

    public final int kind;

    public PastLazyInitializer(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return ClipBoardNotePastManager.createInstance();
            case 1:
                return SkinManager.createDownloader();
            case 2:
                return PressFeedbackHelper.createInstance();
            case 3:
                // Reads the flag with false as the fallback, logs it and returns it boxed as a
                // Boolean.
                boolean booleanExtraFeature = OplusFeatureConfigManagerProxy.getBooleanFeature("oplus.software.pms_app_frozen", false);
                Log.d("OplusFeatureConfigManagerProxy", "isHapticRingtoneSupport: " + booleanExtraFeature);
                return booleanExtraFeature;
            case 4:
                Lazy<IndexProxy> lazy = NoteSearch.attachmentIndexProxy;
                // Looks up the client registered as attachment. A missing client and a proxy that
                // is not a SearchProxyV4 both give null, so callers must handle null.
                SearchClient client = SearchManager.getInstance().getClient("attachment");
                SearchProxy searchProxy = client != null ? client.getSearchProxy() : null;
                if (searchProxy instanceof SearchProxyV4) {
                    return (SearchProxyV4) searchProxy;
                }
                return null;
            case 5:
                // The result holds the entries of latexRegexes followed by arrowSymbols.
                List<Regex> list = LatexPatterns.latexRegexes;
                // A fresh list is built on each call, so changes to it never reach
                // LatexPatterns.latexRegexes.
                ArrayList arrayList = new ArrayList();
                arrayList.addAll(list);
                arrayList.add(LatexPatterns.arrowSymbols);
                return arrayList;
            default:
                return "updateInfoBounds:no drawBoundsInDisplay";
        }
    }
}
