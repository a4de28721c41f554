package com.nearme.note.activity.richedit.aigc;

import android.util.Log;

import com.nearme.note.activity.richedit.coverpaint.CSSPropertyManagerCoverPaint;
import com.nearme.note.past.ClipBoardHtmlParser;
import com.nearme.note.util.PrivacyPolicyHelper;
import com.oplus.cloudkit.HttpClientHolder;
import com.oplus.dmp.sdk.SearchManager;
import com.oplus.dmp.sdk.client.SearchClient;
import com.oplus.dmp.sdk.index.IndexProxy;
import com.oplus.note.card.note.NotesRpkCardDataProvider;
import com.oplus.note.imagepreview.activity.ImagePreviewActivity;
import com.oplus.note.osdk.proxy.OplusFeatureConfigManagerProxy;
import com.oplus.note.search.dmp.NoteSearch;
import com.oplus.note.utils.FocusViewHelper;
import com.oplus.richtext.transform.manager.HtmlTransformManager;
import com.oplus.screenshot.editor.fragment.EditCanvasFragment;

import java.util.ArrayList;

import kotlin.Lazy;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class AigcIndexSupplier implements Function0 {
    public final int type;

    public AigcIndexSupplier(int type) {
        this.type = type;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Starts as null so that both search branches return null when no client is found.
        IndexProxy indexProxy = null;
        switch (this.type) {
            case 0:
                return AIGCTextResultParser.getReferencesRegex();
            case 1:
                return NoteViewEditAigcTextHelper.isAISmoothKitSupported();
            case 2:
                return CSSPropertyManagerCoverPaint.initLazyValue();
            case 3:
                return ClipBoardHtmlParser.sharedVideoParseHandler();
            case 4:
                return Boolean.valueOf(PrivacyPolicyHelper.isPrivacyStatementSupportDefault());
            case 5:
                return HttpClientHolder.INSTANCE;
            case 6:
                return NotesRpkCardDataProvider.createHelper();
            case 7: {
                // Reading the field makes sure the class is initialized.
                int previewIndex = ImagePreviewActivity.previewIndex;
                return new ArrayList();
            }
            case 8: {
                boolean isPad = OplusFeatureConfigManagerProxy.hasFeature("oplus.hardware.type.tablet", false);
                // The result is logged on every call, because the feature check runs again each
                // time this tag is invoked.
                Log.d("OplusFeatureConfigManagerProxy", "isDevicePad: " + isPad);
                return Boolean.valueOf(isPad);
            }
            case 9: {
                Lazy<IndexProxy> noteIndexProxy = NoteSearch.noteIndexProxy;
                SearchClient client = SearchManager.getInstance().getClient("note");
                if (client != null) {
                    indexProxy = client.getIndexProxy();
                }
                return indexProxy;
            }
            case 10: {
                FocusViewHelper helper = FocusViewHelper.INSTANCE;
                return new ArrayList();
            }
            case 11:
                return new HtmlTransformManager();
            case 12: {
                int state = EditCanvasFragment.canvasState;
                return Unit.INSTANCE;
            }
            default:
                SearchClient client = SearchManager.getInstance().getClient("todo");
                if (client != null) {
                    indexProxy = client.getIndexProxy();
                }
                return indexProxy;
        }
    }
}
