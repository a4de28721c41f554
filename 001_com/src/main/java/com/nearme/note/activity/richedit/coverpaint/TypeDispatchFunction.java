/*
 * Function1 with no bound target that routes its argument to one of five unrelated one-argument
 * functions by kind. The argument is cast to Integer, String, String, Path or Throwable in turn.
 * Kind 3 returns Files.isRegularFile, which follows symbolic links when given no options. Any kind
 * outside 0 to 3 treats the argument as a Throwable.
 */
package com.nearme.note.activity.richedit.coverpaint;

import com.nearme.note.activity.richedit.webview.WVTextActionModeCallback;
import com.nearme.note.past.parse.ClipBoardFileParseHandler$handleFileThumbNailOperate$1$1;
import com.oplus.screenshot.version.VersionUtils;

import java.nio.file.Files;
import java.nio.file.Path;

import kotlin.jvm.functions.Function1;

public final class TypeDispatchFunction implements Function1 {
    public final int $kind;

    public TypeDispatchFunction(int kind) {
        this.$kind = kind;
    }

    @Override
    public final Object invoke(Object value) {
        switch (this.$kind) {
            case 0:
                return WVNoteViewEditFragmentCoverPaint.bake$lambda$100((Integer) value);
            case 1:
                return WVTextActionModeCallback.convertText((String) value);
            case 2:
                return ClipBoardFileParseHandler$handleFileThumbNailOperate$1$1.invokeSuspend$lambda$0((String) value);
            case 3:
                return Files.isRegularFile((Path) value);
            default:
                return VersionUtils.handleThrowable((Throwable) value);
        }
    }
}
