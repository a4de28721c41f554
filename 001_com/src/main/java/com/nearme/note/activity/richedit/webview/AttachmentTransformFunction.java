/*
 * Captures two lists and a helper instance so that a per-attachment decision can run later as a
 * Kotlin function, for example when wrapped by AttachmentPredicate.
 */
package com.nearme.note.activity.richedit.webview;

import com.oplus.note.repo.note.entity.Attachment;

import java.util.List;

import kotlin.jvm.functions.Function1;

/**
 * 对单个 {@link Attachment} 的判断，交给 {@link RecordDataTransformHelper} 处理。
 */
public final class AttachmentTransformFunction implements Function1 {

    public final List list;
    public final List attachments;
    public final RecordDataTransformHelper helper;

    public AttachmentTransformFunction(List attachments, RecordDataTransformHelper helper, List list) {
        this.attachments = attachments;
        this.helper = helper;
        this.list = list;
    }

    @Override
    public Object invoke(Object attachment) {
        // The argument is cast to Attachment, so any other type throws ClassCastException; the
        // helper's result is returned as is.
        return RecordDataTransformHelper.shouldRetainOldAttachment(attachments, helper, list, (Attachment) attachment);
    }
}
