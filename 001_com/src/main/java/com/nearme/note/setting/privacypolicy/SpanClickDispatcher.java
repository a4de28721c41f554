/*
 * Implements four callback interfaces over two captured objects and a selector, so one class can
 * act as a clickable-span listener, an upgrade-dialog listener and a supplier. onClick() opens the
 * captured URLSpan through the policy base activity. onClick(int) passes the captured Activity,
 * the captured String and the int it receives to a download-manager static method. get() serves
 * both supplier interfaces and picks its static call by the selector.
 */
package com.nearme.note.setting.privacypolicy;

import android.app.Activity;
import android.text.style.URLSpan;

import com.garberex.appcompat.clickablespan.COUIClickableSpan;
import com.oplus.pay.opensdk.download.PaySdkDownloadManager;
import com.oplus.pay.opensdk.download.ui.UpgradeDialog;
import com.oplus.statistics.OplusTrack;
import com.oplus.statistics.util.Supplier;

import java.nio.file.Path;

import org.apache.commons.io.filefilter.AgeFileFilter;
import org.apache.commons.io.function.IOSupplier;

public final class SpanClickDispatcher implements COUIClickableSpan.SpannableStrClickListener, UpgradeDialog.ClickListener, Supplier, IOSupplier {
    public final /* synthetic */ int classId;
    public final /* synthetic */ Object target;
    public final /* synthetic */ Object argument;

    public /* synthetic */ SpanClickDispatcher(Object obj, Object obj2, int i) {
        this.classId = i;
        this.target = obj;
        this.argument = obj2;
    }

    @Override // org.apache.commons.io.function.IOSupplier
    public final Object get() {
        // Selector 2 needs two Strings; any other selector needs an AgeFileFilter and a Path.
        switch (this.classId) {
            case 2:
                return OplusTrack.p((String) this.target, (String) this.argument);
            default:
                return AgeFileFilter.a((AgeFileFilter) this.target, (Path) this.argument);
        }
    }

    @Override // com.garberex.appcompat.clickablespan.COUIClickableSpan.SpannableStrClickListener
    public final void onClick() {
        PrivacyPolicyBaseActivity.openUrlSpan((PrivacyPolicyBaseActivity) this.target, (URLSpan) this.argument);
    }

    @Override // com.oplus.pay.opensdk.download.ui.UpgradeDialog.ClickListener
    public final void onClick(int i) {
        PaySdkDownloadManager.a((Activity) this.target, (String) this.argument, i);
    }
}
