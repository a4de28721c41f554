package com.nearme.note.activity.richedit;

import com.nearme.note.MyApplication;
import com.nearme.note.activity.richedit.aigc.AIGCTextParser;
import com.nearme.note.activity.richedit.coverpaint.WVNoteViewEditFragmentCoverPaint;
import com.nearme.note.paint.NewQuickPaintActivity;
import com.nearme.note.paint.popup.PopupWindowMenu;
import com.nearme.note.thirdlog.service.SummaryNoteApiImpl;
import com.nearme.note.util.RichNoteAlarmController;
import com.oplus.cloudkit.util.DiskIoBooleanQuery;
import com.oplus.cloudkit.view.LinkTouchMovementMethod;
import com.oplus.note.osdk.adapter.SystemPropertiesAdapter;
import com.oplus.note.osdk.proxy.NoteOsdkProxyS;

import kotlin.Lazy;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class DispatchSupplier0
implements Function0 {
    /**
     * The only state held. With no target, every branch works without a caller-supplied object.
     */
    public final int selector;

    public DispatchSupplier0(int n) {
        this.selector = n;
    }

    @Override
    public final Object invoke() {
        switch (this.selector) {
            default: {
                Lazy lazy = NoteOsdkProxyS.INSTANCE.getLazyValue1();
                // Returns the string value of the system property named here, read through the
                // adapter.
                return SystemPropertiesAdapter.getString("ro.vendor.oplus.market.name");
            }
            case 9: {
                // Creates a new movement method each time invoke runs.
                return new LinkTouchMovementMethod();
            }
            case 8: {
                // Passes the application-wide context from the companion, so no caller context is
                // needed.
                return DiskIoBooleanQuery.checkWithTimeout(MyApplication.Companion.getAppContext());
            }
            case 7: {
                // Selector 7 does nothing and returns Unit, so it serves as a no-op callback.
                return Unit.INSTANCE;
            }
            case 6: {
                return RichNoteAlarmController.NotificationManagerHolder.getSystemNotificationManager();
            }
            case 5: {
                return SummaryNoteApiImpl.getSharedNoteManager();
            }
            case 4: {
                return PopupWindowMenu.PopMenuBuilder.defaultCutAction();
            }
            case 3: {
                return NewQuickPaintActivity.createDefaultValue();
            }
            case 2: {
                return WVNoteViewEditFragmentCoverPaint.createDefaultValue();
            }
            case 1: {
                return AIGCTextParser.compileAttachAllStartRegex1();
            }
            case 0: 
        }
        // Selector 0 falls out of the switch to the transform-helper factory below.
        return NoteViewRichEditActivity.createTransformHelper();
    }
}
