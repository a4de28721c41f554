package com.nearme.note.activity.richedit.aigc;

import android.util.Log;

import com.nearme.note.activity.richedit.coverpaint.WVNoteViewEditFragmentCoverPaint;
import com.nearme.note.past.ClipBoardHtmlParser;
import com.nearme.note.skin.api.SkinManager;
import com.nearme.note.util.PrivacyPolicyTool;
import com.oplus.dmp.sdk.SearchManager;
import com.oplus.dmp.sdk.client.SearchClient;
import com.oplus.dmp.sdk.index.IndexProxy;
import com.oplus.migrate.backuprestore.plugin.third.analyze.hr.HrNoteAnalyzer;
import com.oplus.note.osdk.proxy.OplusFeatureConfigManagerProxy;
import com.oplus.note.repo.todo.TodoRepoFactory;
import com.oplus.note.search.dmp.NoteSearch;
import com.oplus.richtext.editor.RichEditor;
import com.oplus.richtext.editor.view.CoverPaintView;

import kotlin.Lazy;
import unnamed.TouchStateHelper;
import kotlin.jvm.functions.Function0;

public final class IndexedServiceProvider implements Function0 {
    public final int kind;

    public IndexedServiceProvider(int kind) {
        this.kind = kind;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return AIGCTextResultParser.getAttachTagRegex();
            case 1:
                return WVNoteViewEditFragmentCoverPaint.createPaintHelper();
            case 2:
                return ClipBoardHtmlParser.createTagPattern();
            case 3:
                return SkinManager.createSkinRepository();
            case 4:
                return PrivacyPolicyTool.createPreferences();
            case 5:
                return HrNoteAnalyzer.createDateFormat();
            case 6:
                {
                    OplusFeatureConfigManagerProxy featureManager = OplusFeatureConfigManagerProxy.INSTANCE;
                    // Reads the feature with false as the fallback and logs the value before
                    // combining it.
                    boolean remapDisabled = OplusFeatureConfigManagerProxy.hasFeature("oplus.software.fold_remap_display_disabled", false);
                    Log.d("OplusFeatureConfigManagerProxy", "isDeviceFlip: " + remapDisabled);
                    // True only for a fold screen that has the feature. For example, a fold screen
                    // without the feature gives false, and a non-fold screen gives false whatever
                    // the feature says.
                    return OplusFeatureConfigManagerProxy.isFoldScreen() && remapDisabled;
                }
            case 7:
                {
                    Lazy<IndexProxy> attachmentIndexProxy = NoteSearch.attachmentIndexProxy;
                    // Asks the search manager for the client named "attachment". With no such
                    // client, the result is null rather than an exception.
                    SearchClient client = SearchManager.getInstance().getClient("attachment");
                    return client != null ? client.getIndexProxy() : null;
                }
            case 8:
                return RichEditor.createWordCountViewHelper();
            case 9:
                {
                    int defaultMode = CoverPaintView.defaultMode;
                    // The cover paint view's touch state helper, as its lazy creates it.
                    return new TouchStateHelper();
                }
            case 10:
                // Kind 10 returns this fixed text instead of an object.
                return "binder is dead";
            default:
                // The default covers every kind above 10 and any negative kind.
                return TodoRepoFactory.INSTANCE.get();
        }
    }
}
