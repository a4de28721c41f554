/*
 * Wraps a Kotlin Function1 as a Java ToIntFunction. Each applyAsInt passes the item and the stored
 * function to ViewUtils.Companion.applyCharIdMapper and returns its int.
 */
package com.valberen.vfxsdk.doodleengine.galnolia.utils;

import java.util.function.ToIntFunction;

import kotlin.jvm.functions.Function1;

public final class CharIdMapperFunction implements ToIntFunction {
    public final Function1 transform;

    public CharIdMapperFunction(Function1 transform) {
        this.transform = transform;
    }

    @Override
    public final int applyAsInt(Object item) {
        return ViewUtils.Companion.applyCharIdMapper(item, this.transform);
    }
}
