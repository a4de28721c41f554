/*
 * Kotlin callback bound to one sprite id. When it receives a non-null Uri, it stores the Uri in
 * the activity's spriteUriCache under that id and logs it. A null Uri is ignored.
 */
package com.oplus.note.ai_extract.cutout;

import android.net.Uri;
import android.util.Log;

import com.oplus.note.logger.NoteLoggers;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class SpriteUriCallback implements Function1 {
    public final CutoutActivity activity;
    public final int spriteId;

    public SpriteUriCallback(CutoutActivity cutoutActivity, int i) {
        this.activity = cutoutActivity;
        this.spriteId = i;
    }

    @Override
    public final Object invoke(Object obj) {
        Uri uri = (Uri) obj;
        if (uri != null) {
            int i = this.spriteId;
            this.activity.spriteUriCache.put(Integer.valueOf(i), uri);
            NoteLoggers.INSTANCE.log(Log.DEBUG, "CutoutActivity", "Cached URI for sprite " + i + ": " + uri);
        }
        // Unit is returned in both cases, since a Kotlin function with no result must return it.
        return Unit.INSTANCE;
    }
}
