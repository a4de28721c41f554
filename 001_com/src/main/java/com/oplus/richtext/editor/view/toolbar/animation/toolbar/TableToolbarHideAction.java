/*
 * Adapts a three-argument Kotlin callback that finishes a table-toolbar change for a
 * TbFloatAnimation. It hides the toolbar, re-seats the table panel, or resets the views and
 * removes the panel, depending on fromMode and whether the panel reports being in a table. All
 * three arguments are ignored.
 */
package com.oplus.richtext.editor.view.toolbar.animation.toolbar;

import android.view.View;

import com.oplus.richtext.editor.view.toolbar.editor.TableToolPanel;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public final class TableToolbarHideAction implements Function3<Integer, Float, Boolean, Unit> {
    public final TbFloatAnimation target;

    public TableToolbarHideAction(TbFloatAnimation tbFloatAnimation) {
        this.target = tbFloatAnimation;
    }

    public final void invoke(int i11, float f11, boolean z11) {
        TbFloatAnimation tbFloatAnimation = this.target;
        int i12 = tbFloatAnimation.fromMode;
        // fromMode 6 hides the toolbar and skips all panel handling.
        if (i12 == 6) {
            tbFloatAnimation.hideToolbar();
            return;
        }
        TableToolPanel tablePanel = tbFloatAnimation.tablePanel;
        // A panel that is in a table stays in place with its translation cleared to 0. Otherwise,
        // including when the panel is null, the views are reset for fromMode.
        if (tablePanel != null && tablePanel.getInTable()) {
            tablePanel.setTranslationY(0.0f);
        } else {
            tbFloatAnimation.resetViews(i12);
            View tablePanel2 = tbFloatAnimation.tablePanel;
            if (tablePanel2 != null) {
                // GONE takes the panel out of layout as well as hiding it; a null panel is
                // skipped.
                tablePanel2.setVisibility(View.GONE);
            }
        }
    }

    @Override // kotlin.jvm.functions.Function3
    public Unit invoke(Integer num, Float f11, Boolean bool) {
        invoke(num.intValue(), f11.floatValue(), bool.booleanValue());
        return Unit.INSTANCE;
    }
}
