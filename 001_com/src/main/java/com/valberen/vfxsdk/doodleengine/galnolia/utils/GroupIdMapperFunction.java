/*
 * Wraps a Kotlin Function1 as a Java ToIntFunction. Each applyAsInt passes the item and the stored
 * function to ViewUtils.Companion.applyGroupIdMapper and returns its int.
 */
package com.valberen.vfxsdk.doodleengine.galnolia.utils;

import java.util.function.ToIntFunction;

import kotlin.jvm.functions.Function1;

public final class GroupIdMapperFunction implements ToIntFunction {
    public final Function1 transform;

    public GroupIdMapperFunction(Function1 transform) {
        this.transform = transform;
    }

    @Override
    public final int applyAsInt(Object item) {
        return ViewUtils.Companion.applyGroupIdMapper(item, this.transform);
    }
}
