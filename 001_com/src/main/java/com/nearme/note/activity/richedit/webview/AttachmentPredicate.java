/*
 * Lets a per-attachment Kotlin function serve where a Java Predicate is required. The function is
 * fixed at construction, and each test call passes the raw element to the helper unchanged.
 */
package com.nearme.note.activity.richedit.webview;

import java.util.function.Predicate;

import kotlin.jvm.functions.Function1;

/**
 * 把 {@link AttachmentTransformFunction} 适配为 Java {@link Predicate}，判断交给
 * {@link RecordDataTransformHelper}。
 */
public final class AttachmentPredicate implements Predicate {

    public final Function1 function;

    public AttachmentPredicate(AttachmentTransformFunction function) {
        this.function = function;
    }

    @Override
    public boolean test(Object object) {
        return RecordDataTransformHelper.testAttachmentPredicate(object, this.function);
    }
}
