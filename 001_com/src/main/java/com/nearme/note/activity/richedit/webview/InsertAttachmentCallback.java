/*
 * Holds nine values from the attachment-insert flow so a later two-argument callback can finish
 * the insert. When invoked with a String and a Boolean, it passes all stored fields plus those two
 * arguments to WVNoteViewEditFragment.splitAndInsertPaintImages. The fields hold the lists they
 * were given, not copies, so changes made to those lists before the callback runs are seen by it.
 */
package com.nearme.note.activity.richedit.webview;

import com.oplus.note.repo.note.entity.Attachment;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function2;

public final class InsertAttachmentCallback implements Function2 {
    public final List attachmentList;
    public final WVNoteViewEditFragment fragment;
    public final boolean flag;
    public final List imageList;
    public final String name;
    public final String path;
    public final List tagList;
    public final List fileList;
    public final Attachment attachment;

    /**
     * The parameter names do not match the fields in order: list, list2 and list3 go to tagList,
     * imageList and fileList. Those fields are then passed on in that same order.
     */
    public InsertAttachmentCallback(WVNoteViewEditFragment wVNoteViewEditFragment, boolean z, ArrayList arrayList, Attachment attachment, String str, String str2, List list, List list2, List list3) {
        this.fragment = wVNoteViewEditFragment;
        this.flag = z;
        this.attachmentList = arrayList;
        this.attachment = attachment;
        this.name = str;
        this.path = str2;
        this.tagList = list;
        this.imageList = list2;
        this.fileList = list3;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return WVNoteViewEditFragment.splitAndInsertPaintImages(this.fragment, this.flag, this.attachmentList, this.attachment, this.name, this.path, this.tagList, this.imageList, this.fileList, (String) obj, (Boolean) obj2);
    }
}
