/*
 * Routes callbacks from a floating toolbar, a panel drag listener, an update dialog, a statistics
 * supplier and a commons-io function to one stored target object. Each method casts target to the
 * single type it expects and forwards the call to it. An instance therefore works only for the
 * callback that matches the object it was built with, and any other call throws
 * ClassCastException. Of all the methods, only apply() reads type.
 */
package com.oplus.note.card.note;

import com.garberex.appcompat.bottomfloatingtoolbar.COUIBottomFloatingToolbar;
import com.garberex.appcompat.bottomfloatingtoolbar.COUIBottomFloatingToolbarItemView;
import com.garberex.appcompat.panel.COUIPanelDragListener;
import com.oplus.note.imagepreview.activity.ImagePreviewActivity;
import com.oplus.statistics.util.Supplier;
import com.valberen.sau.common.compatible.SauDialogController;
import com.valberen.sau.common.compatible.SauGlobals;
import com.valberen.sau.common.compatible.UpdateParams;

import org.apache.commons.io.function.IOFunction;
import org.apache.commons.io.input.UncheckedFilterInputStream;
import org.apache.commons.io.output.UnsynchronizedByteArrayOutputStream;
import org.json.JSONException;

// Shared callback; the type selects which behaviour apply() uses
public final class CompositeCallback implements COUIPanelDragListener, COUIBottomFloatingToolbar.ItemClickCallback, Supplier, SauDialogController.OnButtonClickListener, IOFunction {
    /**
     * Only apply() reads this: 4 returns the buffer, and any other value reads from a stream.
     */
    public final int type;
    public final Object target;

    public CompositeCallback(Object obj, int i) {
        this.type = i;
        this.target = obj;
    }

    @Override // org.apache.commons.io.function.IOFunction
    public final Object apply(Object obj) {
        switch (this.type) {
            case 4:
                // IOUtils.toByteArray's threshold stream writes into the target buffer.
                return (UnsynchronizedByteArrayOutputStream) this.target;
            default:
                // Fills the array passed as obj and returns the InputStream.read count, or -1 at
                // end of stream; an I/O failure surfaces as UncheckedIOException rather than
                // IOException.
                return ((UncheckedFilterInputStream) this.target).read((byte[]) obj);
        }
    }

    @Override // com.oplus.statistics.util.Supplier
    public final Object get() {
        // Ignores type; the supplied value is the exception's class name plus message, as
        // Throwable.toString() builds it.
        return ((JSONException) this.target).toString();
    }

    @Override
    public final void onClick(int i) {
        androidx.activity.s.a(this.target);
        // -2 is the negative button, -1 the positive one; any other value does nothing more.
        if (i == -2) {
            ((UpdateParams.UpdateParamsHolder) SauGlobals.sharedClient).onNegativeButton();
        } else if (i == -1) {
            ((UpdateParams.UpdateParamsHolder) SauGlobals.sharedClient).onPositiveButton();
        }
    }

    @Override // com.garberex.appcompat.panel.COUIPanelDragListener
    public final boolean onDragWhileEditing() {
        // The fragment's answer is returned unchanged to the panel.
        return ((NoteSelectPanelFragment) this.target).handlePanelDrag();
    }

    @Override // com.garberex.appcompat.bottomfloatingtoolbar.COUIBottomFloatingToolbar.ItemClickCallback
    public final void onItemViewClick(COUIBottomFloatingToolbarItemView cOUIBottomFloatingToolbarItemView) {
        int i = ImagePreviewActivity.DEFAULT_VALUE;
        ((ImagePreviewActivity) this.target).handleMenuItemClick(cOUIBottomFloatingToolbarItemView.getId());
    }
}
