/*
 * Produces one value on demand, chosen by the type tag set at construction. Tags 0 to 4 and tag 7
 * delegate to static factories or getters for an AIGC regex, the contact-name pattern, a third-log
 * value, web and list view helpers, and a file path. Tag 5 returns a listener that does nothing,
 * tag 8 builds the note sync strategy list, and tag 9 reads the Android release version property.
 * Tag 6 and every unknown tag share one branch that returns 320 dp converted to whole pixels.
 */
package com.nearme.note.activity.richedit.aigc;

import com.nearme.note.activity.richedit.thirdlog.ContactRenameDialog;
import com.nearme.note.activity.richedit.thirdlog.ThirdLogDetailViewModel;
import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment;
import com.nearme.note.main.note.NoteListFragment;
import com.nearme.note.paint.popup.PopupWindowPaste;
import com.nearme.note.util.FileUtilKt;
import com.oplus.cloud.sync.note.strategy.NoteConditionJudgeStrategy;
import com.oplus.cloud.sync.note.strategy.NoteConflictStrategy;
import com.oplus.cloud.sync.note.strategy.NoteContentUpdateStrategy;
import com.oplus.cloud.sync.note.strategy.NoteNewStrategy;
import com.oplus.cloud.sync.note.strategy.NoteSameContentStrategy;
import com.oplus.note.osdk.adapter.SystemPropertiesAdapter;
import com.oplus.note.osdk.proxy.NoteOsdkProxyS;
import com.oplus.richtext.core.utils.RichUiHelper;
import com.oplus.richtext.editor.view.PaintBorderAnimView;

import kotlin.Lazy;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

public final class AigcProviderSupplier implements Function0 {
    public final int type;

    public AigcProviderSupplier(int type) {
        this.type = type;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.type) {
            case 0:
                return AIGCTextParser.compileAttachAllStartRegex4();
            case 1:
                return ContactRenameDialog.getContactNamePattern();
            case 2:
                return ThirdLogDetailViewModel.createPrimaryValue();
            case 3:
                return WVNoteViewEditFragment.getScaleSwitchAnimatorHelper2();
            case 4:
                return NoteListFragment.getSubTitleViewHelper();
            case 5:
                // The paste builder's listener until one is set: it does nothing.
                return (Function0<kotlin.Unit>) () -> kotlin.Unit.INSTANCE;
            // Case 6 is grouped with default, and cases 7 to 9 below still match normally, because
            // a switch jumps by value and not by the order of its labels.
            case 6:
            default: {
                // Reading the field makes sure the class is initialized.
                int state = PaintBorderAnimView.animState;
                return Integer.valueOf(RichUiHelper.INSTANCE.dpToPx(320.0f));
            }
            case 7:
                return FileUtilKt.INSTANCE.getSOldNoteRootPath();
            case 8:
                // A new mutable list per call holds the five note strategies, with the condition
                // judge first and the content update strategy last.
                return CollectionsKt.mutableListOf(new NoteConditionJudgeStrategy(), new NoteNewStrategy(), new NoteSameContentStrategy(), new NoteConflictStrategy(), new NoteContentUpdateStrategy());
            case 9: {
                Lazy proxy = NoteOsdkProxyS.INSTANCE.getLazyValue5();
                return SystemPropertiesAdapter.getString("ro.build.version.release");
            }
        }
    }
}
