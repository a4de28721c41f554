/*
 * Zero-argument factory holding two untyped arguments. Type 0 builds a paint service with
 * PaintServiceKt.createPaintServiceImpl from a Kotlin Lazy and a Fragment. Any other type runs
 * IOSWirelessHtmlAnalyzeUtil.processSpanChildren on a jsoup Element with the analyzer instance.
 * Both results are returned unchanged.
 */
package com.nearme.note.paint;

import androidx.fragment.app.Fragment;

import com.oplus.migrate.backuprestore.plugin.third.analyze.ios.wireless.IOSWirelessHtmlAnalyzeUtil;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;

import org.jsoup.nodes.Element;

// Runs one of two lambda bodies, chosen by type.
public final class PaintLazyFunction implements Function0 {

    public final int type;

    public final Object first;

    public final Object second;

    /**
     * The order of the arguments matters: first and second must be the Lazy and the Fragment for
     * type 0, or the Element and the analyzer for any other type.
     */
    public PaintLazyFunction(Object first, Object second, int type) {
        this.type = type;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke() {
        int type = this.type;
        Object second = this.second;
        Object first = this.first;
        switch (type) {
            case 0:
                return PaintServiceKt.createPaintServiceImpl((Lazy) first, (Fragment) second);
            default:
                return IOSWirelessHtmlAnalyzeUtil.processSpanChildren((Element) first, (IOSWirelessHtmlAnalyzeUtil) second);
        }
    }
}
