/*
 * Kotlin one-argument callback that ignores its String argument, posts a meeting-intention refresh
 * using the application context, and returns Unit.
 */
package com.nearme.note.thirdlog;

import com.nearme.note.MyApplication;
import com.nearme.note.util.CardRefreshUtilsKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class MeetingIntentionCallback implements Function1 {
    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        String it = (String) obj;
        CardRefreshUtilsKt.postMeetingIntentionNeedCommon(MyApplication.Companion.getAppContext());
        return Unit.INSTANCE;
    }
}
