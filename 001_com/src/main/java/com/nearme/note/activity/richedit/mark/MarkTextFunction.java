/*
 * Function1 that carries a bound string. Mode 0 asks MarkListViewModel.matchPicIdOfMark about a
 * ThirdLogMark; any other mode returns the bound string with the argument appended.
 */
package com.nearme.note.activity.richedit.mark;

import com.oplus.note.data.ThirdLogMark;

import kotlin.jvm.functions.Function1;

public final class MarkTextFunction implements Function1 {
    public final int mode;
    public final String text;

    public MarkTextFunction(String str, int i) {
        this.mode = i;
        this.text = str;
    }

    public final Object invoke(Object obj) {
        int i = this.mode;
        String str = this.text;
        switch (i) {
            case 0:
                return MarkListViewModel.matchPicIdOfMark(str, (ThirdLogMark) obj);
            default:
                // For text "a" and argument "b" this yields "ab"; Java string concatenation turns
                // a null argument into "null".
                return str + (String) obj;
        }
    }
}
