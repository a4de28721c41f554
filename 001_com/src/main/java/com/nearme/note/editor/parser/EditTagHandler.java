/*
 * Turns custom checkbox tags met while Html builds its text into CheckBoxElement spans: k for
 * checked, uk for unchecked, and n appends a newline. Opening k or uk drops a zero-length marker
 * span (flag 17, SPAN_MARK_MARK) at the current end. Closing a tag, or opening another while one
 * is pending, finds the latest marker of that kind, removes it, and spans the text from there to
 * the end with flag 33 (SPAN_EXCLUSIVE_EXCLUSIVE). mStartTAG carries the pending tag between these
 * calls.
 */
package com.nearme.note.editor.parser;

import com.oplus.note.logger.NoteLoggers;

import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;

import com.nearme.note.editor.element.CheckBoxElement;
import org.xml.sax.XMLReader;

public class EditTagHandler implements Html.TagHandler {
    private static final String TAG = "EditTagHandler";
    /**
     * Every closing tag resets this to null; it can also hold a non-checkbox tag, which later
     * closes with no effect.
     */
    private String mStartTAG;

    /**
     * Empty classes used only as marker span types, so getMarkObj can tell checked starts from
     * unchecked ones.
     */
    public static class CheckedMarkSpan {
    }

    public static class UncheckedMarkSpan {
    }

    private void endParse(Editable editable, Class cls, Object obj) {
        Object markObj = getMarkObj(editable, cls);
        int spanStart = editable.getSpanStart(markObj);
        int length = editable.length();
        editable.removeSpan(markObj);
        // With no marker (-1) or no text added since it, no span is set, so empty checkbox ranges
        // are dropped.
        if (spanStart != -1 && spanStart != length) {
            editable.setSpan(obj, spanStart, length, 33);
        }
    }

    private Object getMarkObj(Editable editable, Class cls) {
        int length = editable.length();
        Object[] spans = editable.getSpans(0, length, cls);
        int count = spans != null ? spans.length : 0;
        // the most recent start marker is the last span with SPAN_MARK_MARK flags
        while (count > 0) {
            int index = count - 1;
            if (editable.getSpanFlags(spans[index]) == 17) {
                return spans[index];
            }
            count--;
        }
        return null;
    }

    private void markCheckSpan(Editable editable, String tag) {
        if ("k".equals(tag)) {
            endParse(editable, CheckedMarkSpan.class, new CheckBoxElement(tag, true));
        } else if ("uk".equals(tag)) {
            endParse(editable, UncheckedMarkSpan.class, new CheckBoxElement(tag, false));
        }
    }

    private void markCheckStartIndex(Editable editable, String tag) {
        this.mStartTAG = tag;
        if ("k".equals(tag)) {
            startParse(editable, new CheckedMarkSpan());
        } else if ("uk".equals(tag)) {
            startParse(editable, new UncheckedMarkSpan());
        }
    }

    private void startParse(Editable editable, Object obj) {
        if (editable != null) {
            editable.setSpan(obj, editable.length(), editable.length(), 17);
        }
    }

    private void startParseCheckSpan(String tag, Editable editable) {
        boolean isCheckTag;
        if (TextUtils.isEmpty(this.mStartTAG)) {
            if ("k".equals(tag) || "uk".equals(tag)) {
                isCheckTag = true;
            } else {
                isCheckTag = false;
            }
            if (isCheckTag) {
                markCheckStartIndex(editable, tag);
            }
        } else {
            markCheckSpan(editable, this.mStartTAG);
            markCheckStartIndex(editable, tag);
        }
        if ("n".equals(tag)) {
            editable.append("\n");
        }
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable editable, XMLReader reader) {
        NoteLoggers.defaultLogger.log(Log.INFO, TAG, "handle begin opening: " + opening);
        if (opening) {
            startParseCheckSpan(tag, editable);
        } else {
            markCheckSpan(editable, this.mStartTAG);
            this.mStartTAG = null;
        }
    }
}
