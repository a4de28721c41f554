/*
 * Produces one value on demand, chosen by the type tag given at construction. Tags 0 to 6 delegate
 * to static factories and getters in the AIGC parser, the third-log view model, the web editor,
 * the list, the paint fragments and the file utilities. Tag 7 builds the note deletion strategy
 * list, and tags 8 to 10 build a timestamp formatter, read a system property or return false. Any
 * other tag converts 1.6 dp to pixels. The supplier holds no state besides the tag, so repeated
 * calls rebuild or re-fetch the value each time.
 */
package com.nearme.note.activity.richedit.aigc;

import com.nearme.note.activity.richedit.thirdlog.ThirdLogDetailViewModel;
import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment;
import com.nearme.note.main.note.NoteListFragment;
import com.nearme.note.paint.HandPaintNoteFragment;
import com.nearme.note.paint.NewPaintFragment;
import com.nearme.note.util.FileUtilKt;
import com.oplus.cloud.sync.note.strategy.NoteDelConditionStrategy;
import com.oplus.cloud.sync.note.strategy.NoteDelEditedStrategy;
import com.oplus.cloud.sync.note.strategy.NoteDirDeleteStrategy;
import com.oplus.note.os.MediaStoreHelper2;
import com.oplus.note.osdk.adapter.SystemPropertiesAdapter;
import com.oplus.note.osdk.proxy.NoteOsdkProxyS;
import com.oplus.notes.webview.container.web.BounceLayout;
import com.oplus.richtext.core.utils.RichUiHelper;
import com.oplus.richtext.editor.view.PaintBorderAnimView;

import java.text.SimpleDateFormat;
import java.util.Locale;

import kotlin.Lazy;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

public final class AigcDeleteProviderSupplier implements Function0 {
    public final int type;

    public AigcDeleteProviderSupplier(int type) {
        this.type = type;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.type) {
            case 0:
                return AIGCTextParser.compileAttachAllEndRegex();
            case 1:
                return ThirdLogDetailViewModel.createSecondaryValue();
            case 2:
                return WVNoteViewEditFragment.initLazyValue();
            case 3:
                return NoteListFragment.getSearchViewAnimatorHelper2();
            case 4:
                return HandPaintNoteFragment.getUiHelper();
            case 5:
                return NewPaintFragment.getInsertBatchImageUtils2();
            case 6:
                return FileUtilKt.INSTANCE.getSOldNotePath();
            case 7:
                // A fresh mutable list per call holds the three note deletion strategies in this
                // order: condition, edited, directory.
                return CollectionsKt.mutableListOf(new NoteDelConditionStrategy(), new NoteDelEditedStrategy(), new NoteDirDeleteStrategy());
            case 8: {
                // Reading the field makes sure the class is initialized.
                MediaStoreHelper2 helper = MediaStoreHelper2.INSTANCE;
                // The pattern yields 14 digits with no separators, running from year down to
                // seconds. The formatter uses the device's default locale and is created new on
                // each call, which matters because SimpleDateFormat is not thread-safe.
                return new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
            }
            case 9: {
                Lazy proxy = NoteOsdkProxyS.INSTANCE.getLazyValue6();
                return SystemPropertiesAdapter.getString("ro.vendor.oplus.regionmark");
            }
            case 10: {
                int state = BounceLayout.SCROLL_STATE_IDLE;
                return Boolean.FALSE;
            }
            default: {
                int state = PaintBorderAnimView.animState;
                return Float.valueOf(RichUiHelper.INSTANCE.dpToPxFloat(1.6f));
            }
        }
    }
}
