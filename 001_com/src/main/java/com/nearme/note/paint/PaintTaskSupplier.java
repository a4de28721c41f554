/*
 * Zero-argument callback with three branches. Type 0 runs doPrivacyPasswordCheck on a
 * HandPaintNotebookHelper, type 1 forwards to CropActivity.onPaintEngineInitialized, and any other
 * type builds a PopupWindowMenu for a PaintServiceImpl's paint view.
 */
package com.nearme.note.paint;

import com.nearme.note.SwitchFunction;
import com.nearme.note.activity.richedit.RichEditStaticSupplier;
import com.nearme.note.activity.richedit.aigcsummary.LambdaDispatcher;
import com.nearme.note.paint.popup.PopupWindowMenu;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

// Runs one of three lambda bodies, chosen by type.
public final class PaintTaskSupplier implements Function0 {

    public final int type;

    public final Object target;

    public PaintTaskSupplier(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        int type = this.type;
        Object target = this.target;
        switch (type) {
            case 0:
                ((HandPaintNotebookHelper) target).doPrivacyPasswordCheck();
                return Unit.INSTANCE;
            case 1:
                return CropActivity.onPaintEngineInitialized((CropActivity) target);
            default:
                {
                    PaintServiceImpl impl = (PaintServiceImpl) target;
                    // A new menu is built on each invoke. Copy is wired to a LambdaDispatcher with
                    // code 5 and cut to a SwitchFunction with code 9, both bound to the same
                    // service. Delete is wired to a RichEditStaticSupplier with code 2, and then
                    // builder() produces the result.
                    return PopupWindowMenu.PopMenuBuilder.Companion.init(impl.paintView).setCopyListener((Function0) new LambdaDispatcher(impl, 5))
                            .setCutListener((Function0) new SwitchFunction(impl, 9))
                            .setDelListener(new RichEditStaticSupplier(2)).builder();
                }
        }
    }
}
