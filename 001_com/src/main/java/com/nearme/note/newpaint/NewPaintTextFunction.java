/*
 * Function1 that checks each Attachment against captured text, an attachment list and a Context by
 * delegating to NewPaintTextUtils.matchPaintTextAttachment.
 */
package com.nearme.note.newpaint;

import android.content.Context;

import com.oplus.note.repo.note.entity.Attachment;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function1;

public final class NewPaintTextFunction implements Function1 {

    public final String text;

    public final List attachments;

    public final Context context;

    /**
     * The constructor takes context, attachments and text, but invoke passes text, attachments,
     * context and then the attachment to the delegate.
     */
    public NewPaintTextFunction(Context context, ArrayList attachments, String text) {
        this.text = text;
        this.attachments = attachments;
        this.context = context;
    }

    @Override
    public final Object invoke(Object value) {
        Context context = this.context;
        Attachment attachment = (Attachment) value;
        return NewPaintTextUtils.matchPaintTextAttachment(text, attachments, context, attachment);
    }
}
