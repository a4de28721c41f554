/*
 * Produces one value on demand, selected by the type tag set at construction. The value is an AIGC
 * end regex, the web editor's UI helper, the share-picture directory, a paint attachment sync
 * bound to the application context, or a new SingleRunner. Any other tag gives a new
 * TouchStateHelper. Apart from the tag the supplier holds no state, so the object-creating
 * branches return a new instance on every call.
 */
package com.nearme.note.activity.richedit.aigc;

import com.nearme.note.MyApplication;
import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment;
import com.nearme.note.util.FileUtilKt;
import com.oplus.cloudkit.PaintAttachmentSync;
import com.oplus.cloudkit.transformer.ContextHolder;
import com.oplus.note.aigc.ai.base.AIGCBaseManager;
import com.oplus.note.utils.SingleRunner;
import com.oplus.richtext.editor.view.CoverPaintView;

import kotlin.jvm.functions.Function0;

import unnamed.TouchStateHelper;

public final class AigcServiceSupplier implements Function0 {
    public final int type;

    public AigcServiceSupplier(int type) {
        this.type = type;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.type) {
            case 0:
                return AIGCTextParser.compileAttachAllEndRegex3();
            case 1:
                return WVNoteViewEditFragment.createUiHelper();
            case 2:
                return FileUtilKt.INSTANCE.getSSharePicDir();
            case 3:
                return new PaintAttachmentSync(new ContextHolder(MyApplication.Companion.getApplication()));
            case 4: {
                // Reading the field makes sure the class is initialized.
                int state = AIGCBaseManager.requestState;
                return new SingleRunner();
            }
            default: {
                int state = CoverPaintView.touchState;
                return new TouchStateHelper();
            }
        }
    }
}
