/*
 * Callback that receives a String result and passes it to the third-log note manager's
 * finishEntity. It sends the result together with the captured note id and a fixed third argument
 * of 1.
 */
package com.nearme.note.thirdlog.service;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ThirdLogFinisher implements Function1 {
    public final String noteId;
    public final SummaryNoteApiImpl summaryApi;

    public ThirdLogFinisher(SummaryNoteApiImpl summaryNoteApiImpl, String str) {
        this.summaryApi = summaryNoteApiImpl;
        this.noteId = str;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        this.summaryApi.getThirdLogNoteManager().finishEntity(this.noteId, (String) obj, 1);
        return Unit.INSTANCE;
    }
}
