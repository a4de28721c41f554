/*
 * Puts an agreement-page append callback and an image-editor update callback behind one Kotlin
 * function, chosen by the selector. For any nonzero selector, the captured fragment and view model
 * receive an ImageEditorInfo. The info goes to the menu layout when one exists, and always goes to
 * the canvas afterwards.
 */
package com.nearme.note.setting.privacypolicy;

import android.widget.TextView;

import com.oplus.screenshot.editor.data.ImageEditorInfo;
import com.oplus.screenshot.editor.fragment.EditCanvasFragment;
import com.oplus.screenshot.editor.viewmodel.EditorViewModel;
import com.oplus.screenshot.editor.widget.EditorMenuLayout;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class EditorMenuCallback implements Function1 {
    public final /* synthetic */ int classId;
    public final /* synthetic */ Object target;
    public final /* synthetic */ Object argument;

    public /* synthetic */ EditorMenuCallback(Object obj, Object obj2, int i) {
        this.classId = i;
        this.target = obj;
        this.argument = obj2;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.classId) {
            case 0:
                return NoteUserAgreementActivity.appendAgreementSection((NoteUserAgreementActivity) this.target, (List) this.argument, (TextView) obj);
            default:
                EditCanvasFragment fragment = (EditCanvasFragment) this.target;
                EditorViewModel viewModel = (EditorViewModel) this.argument;
                ImageEditorInfo info = (ImageEditorInfo) obj;
                EditorMenuLayout menuLayout = fragment.getMenuLayout();
                // The menu layout can be absent, and then its update is skipped, but the canvas
                // update below still runs.
                if (menuLayout != null) {
                    int state = viewModel.getMode();
                    menuLayout.updateInfo(info);
                }
                fragment.updateCanvasInfo(info);
                return Unit.INSTANCE;
        }
    }
}
