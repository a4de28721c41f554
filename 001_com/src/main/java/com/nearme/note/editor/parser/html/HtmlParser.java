/*
 * Turns HTML into styled Spanned text through the platform converter, and turns editor text back
 * into a plain string with a check marker in front of each checkable span. formatHtml is the usual
 * entry point: it passes no image getter, passes an EditTagHandler for custom tags, and uses flag
 * value 0. toHtmlFromText checks its task for cancellation before each stage and before each
 * marker, and returns null once cancelled, so callers must handle a null result.
 */
package com.nearme.note.editor.parser.html;

import com.oplus.note.logger.NoteLoggers;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;

import com.nearme.note.editor.common.CustomerSyncTask;
import com.nearme.note.editor.common.EditorUtils;
import com.nearme.note.editor.parser.EditTagHandler;
import com.nearme.note.editor.span.CheckableSpan;
import org.ccil.cowan.tagsoup.HTMLSchema;
import org.ccil.cowan.tagsoup.Parser;

public class HtmlParser {
    private static final int FROM_HTML_MODE_LEGACY = 0;
    private static final HTMLSchema schema = new HTMLSchema();
    private static final String TAG = "HtmlParser";

    /**
     * Uses flags 0, so images get no getter and custom tags go to a new EditTagHandler on each
     * call.
     */
    public static Spanned formatHtml(String str) {
        return formatHtml(str, (Html.ImageGetter) null, new EditTagHandler());
    }

    private static Spanned formatHtml(String str, Html.ImageGetter imageGetter, Html.TagHandler tagHandler) {
        return fromHtml(str, 0, imageGetter, tagHandler);
    }

    /**
     * The flags in i go straight to Html.fromHtml; if setting the schema on the local parser
     * throws, the error is logged at level 6 and the conversion still runs.
     */
    public static Spanned fromHtml(String str, int i, Html.ImageGetter imageGetter, Html.TagHandler tagHandler) {
        Parser parser = new Parser();
        try {
            parser.setProperty("http://www.ccil.org/~cowan/tagsoup/properties/schema", schema);
        } catch (Exception e) {
            com.heytap.cloud.sdk.base.LogHelper.logThrowable("fromHtml error: ", e, NoteLoggers.defaultLogger, 6, TAG);
        }
        // The platform's converter reads the text with a TagSoup parser of the same HTML schema.
        return Html.fromHtml(str, i, imageGetter, tagHandler);
    }

    /**
     * Works on a copy of the text, so the spannable is never changed; a null return means the task
     * was cancelled.
     */
    public static String toHtmlFromText(Spannable spannable, CustomerSyncTask.Runnable runnable) {
        if (runnable.canceled()) {
            return null;
        }
        CheckableSpan[] checkableSpanArr = spannable.getSpans(0, spannable.length(), CheckableSpan.class);
        if (runnable.canceled()) {
            return null;
        }
        // The offset below is right only when spans come in order of start; for example, spans at
        // 0 and 5 get markers at 0 and then at 5 + 1 = 6.
        EditorUtils.sortCheckableSpansInPlace(checkableSpanArr, spannable);
        if (runnable.canceled()) {
            return null;
        }
        StringBuilder sb = new StringBuilder(spannable.toString());
        int i = 0;
        int inserted = 0;
        while (i < checkableSpanArr.length) {
            if (runnable.canceled()) {
                return null;
            }
            CheckableSpan checkableSpan = checkableSpanArr[i];
            // A null entry gets no marker and does not add to the offset.
            if (checkableSpan != null) {
                int spanStart = spannable.getSpanStart(checkableSpan);
                // every marker already inserted shifts the following span starts by one
                sb.insert(spanStart + (inserted * 1), checkableSpan.isUserChecked() ? "\u25a0" : "\u25a1");
                inserted++;
            }
            i++;
        }
        return sb.toString();
    }
}
