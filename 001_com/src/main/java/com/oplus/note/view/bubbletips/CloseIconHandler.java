/*
 * Acts as either a tooltip close-icon listener or an IOFunction, depending on the pair of objects
 * the constructor receives. Each entry point casts the two fields differently, so an instance only
 * works in the role that matches its arguments.
 */
package com.oplus.note.view.bubbletips;

import com.garberex.appcompat.tooltips.COUIToolTips;

import kotlin.jvm.functions.Function0;

import org.apache.commons.io.function.IOFunction;

import java.io.IOException;

/**
 * Serves both as close-icon listener and as a composed IOFunction; the two fields
 * hold whatever pair the creating call site passed.
 */
public final class CloseIconHandler implements COUIToolTips.OnCloseIconClickListener, IOFunction {
    public final Object closeCallback;
    public final Object runner;

    public CloseIconHandler(Object callback, Object tipsManager) {
        this.closeCallback = callback;
        this.runner = tipsManager;
    }

    @Override
    public final Object apply(Object input) throws IOException {
        // Per commons-io andThen, input goes through closeCallback first, and that result is then
        // fed into runner.
        return ((IOFunction) this.closeCallback).andThen((IOFunction) this.runner).apply(input);
    }

    @Override
    public final void onCloseIconClick() {
        Function0 action = (Function0) this.closeCallback;
        CallContentTipsManager tipsManager = (CallContentTipsManager) this.runner;
        if (action != null) {
            action.invoke();
        }
        // The manager is dismissed even when no callback was supplied.
        tipsManager.dismiss();
    }
}
