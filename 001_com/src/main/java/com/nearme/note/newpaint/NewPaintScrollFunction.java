/*
 * Captures a presenter, a scale, a scroll listener, a Rect, ScaleData and a Function2 callback so
 * they can be handed to NewPaintScrollListener.handleScrollScale later. When invoked with a
 * String, it forwards that string after all six captured values and returns whatever
 * handleScrollScale returns.
 */
package com.nearme.note.newpaint;

import android.graphics.Rect;

import com.valberen.vfxsdk.doodleengine.data.ScaleData;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class NewPaintScrollFunction implements Function1 {

    public final NewPaintPresenter presenter;

    public final float scale;

    public final NewPaintScrollListener listener;

    public final Rect rect;

    public final ScaleData scaleData;

    public final Function2 callback;

    public NewPaintScrollFunction(NewPaintPresenter presenter, float scale, NewPaintScrollListener listener, Rect rect, ScaleData scaleData, Function2 callback) {
        this.presenter = presenter;
        this.scale = scale;
        this.listener = listener;
        this.rect = rect;
        this.scaleData = scaleData;
        this.callback = callback;
    }

    @Override
    public final Object invoke(Object value) {
        return NewPaintScrollListener.handleScrollScale(presenter, scale, listener, rect, scaleData, callback, (String) value);
    }
}
