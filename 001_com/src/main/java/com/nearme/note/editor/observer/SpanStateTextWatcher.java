/*
 * Keeps checklist spans consistent and records undo steps as the rich editor's text changes.
 * beforeTextChanged records a command for text being removed, and measures the edited lines as a
 * start offset mFront and a distance mBack from the text end. onTextChanged records a command for
 * the inserted text. afterTextChanged uses those distances to rebuild the CheckableSpans of the
 * affected lines in a copy and write it back; when there are none, it trims text past 30000
 * characters. The callbacks share fields, so each relies on the earlier one having run, and
 * mIsUpdateCheckBox stops undo recording while the watcher edits the text itself.
 */
package com.nearme.note.editor.observer;

import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;

import androidx.annotation.VisibleForTesting;

import com.nearme.note.editor.OplusRichEditText;
import com.nearme.note.editor.common.EditorUtils;
import com.nearme.note.editor.common.SyncStateVar;
import com.nearme.note.editor.span.CheckableSpan;
import com.nearme.note.undo.Command;
import com.oplus.note.logger.NoteLoggers;

public class SpanStateTextWatcher implements TextWatcher {
    private static final String TAG = "SpanStateTextWatcher";

    /**
     * Command id shared by the removal and insertion halves of one replacement: set in
     * beforeTextChanged and reused in onTextChanged, so both commands carry the same id.
     */
    private int mClipCommandId = 0;

    private OplusRichEditText mEditText;
    /**
     * Reset to false by checkSkip on each change; true only when that change was an empty text
     * with nothing removed or added, so that afterTextChanged skips span work.
     */
    private boolean mInitialing;
    /** 前后影响范围 */
    @VisibleForTesting
    int mFront, mBack;
    /** 改多个字时影响范围 */
    private int mRangeStartOffset, mRangeEndOffset;
    /** 变更 */
    private int mChangeStartOffset, mChangeEndOffset;
    private boolean mRepCheckbox;
    /**
     * Set before the watcher edits the text itself, so that the undo recording in
     * beforeTextChanged and onTextChanged skips those edits.
     */
    private volatile boolean mIsUpdateCheckBox;
    private OperateNotify mOperateNotify;

    public SpanStateTextWatcher(OplusRichEditText editText, OperateNotify operateNotify) {
        this.mEditText = editText;
        this.mOperateNotify = operateNotify;
    }

    /**
     * Walks the lines after the one ending at end, up to rangeEnd and stopping one character short
     * of the buffer end, and gives each line a fresh unchecked CheckableSpan. When
     * setCheckableSpan returns a position other than end, rangeEnd and end are both shifted by the
     * difference, so the loop keeps following the same lines.
     */
    private void alignExcludeSpan(SpannableStringBuilder sb, int rangeStart, int rangeEnd, int end) {
        while (end < rangeEnd && end < sb.length() - 1) {
            int start = end + 1;
            end = EditorUtils.getLineEnd(sb.toString(), start);

            CheckableSpan span = new CheckableSpan(mEditText, false);
            span.setOperateNotify(mOperateNotify);

            int ret = EditorUtils.setCheckableSpan(sb, span, start, end);
            if (ret != end) {
                // Buffer positions become editor positions by adding mFront for the start, and a
                // distance from the end through mBack.
                mRangeStartOffset = Math.min(mRangeStartOffset, mFront + start);
                mRangeEndOffset = Math.min(mRangeEndOffset, sb.length() + mBack - ret);
                rangeEnd += ret - end; // 仅包括CheckableSpan受影响范围
                end = ret;
            }
        }
    }

    private void alignStartCharacter(SpannableStringBuilder sb) {
        // 去除不在起始字符处的CheckableSpan
        for (CheckableSpan span : EditorUtils.sortSpans(sb.getSpans(0, sb.length(), CheckableSpan.class), sb)) {
            int start = sb.getSpanStart(span);
            if (!sb.toString().startsWith("\u200C", start)) {
                sb.removeSpan(span);
            }
        }

        // 删除没有CheckableSpan的起始字符
        if (sb.length() > 0) {
            // The scan runs from the end backwards, so deleting a marker never shifts the indices
            // still to visit.
            int start = sb.toString().lastIndexOf("\u200C", sb.length() - 1);
            while (start >= 0) {
                CheckableSpan span = EditorUtils.getSpanStartAt(sb, CheckableSpan.class, start);
                if (span == null) {
                    mRangeStartOffset = Math.min(mRangeStartOffset, mFront + start);
                    mRangeEndOffset = Math.min(mRangeEndOffset, sb.length() + mBack - start - 1);
                    sb.delete(start, start + 1); // 去除非CheckableSpan行
                }

                if (start <= 0) {
                    break;
                }
                start = sb.toString().lastIndexOf("\u200C", start - 1);
            }
        }
    }

    /**
     * Returns true only for the initial fill, where the text is empty and count and after are both
     * 0. Otherwise it stores the change start and the number of characters after the removed part;
     * that number is a distance from the end, which stays valid after the edit. For example,
     * length 10, start 3 and count 2 give 5.
     */
    private boolean checkSkip(CharSequence text, int start, int count, int after) {
        mInitialing = false;

        int end = text.length();
        if (count == 0 && end == 0 && after == 0) { // 初始化场景
            mInitialing = true; // 初始化
        } else { // 用于计算需检测Span的范围
            mRangeStartOffset = mChangeStartOffset = start;
            mRangeEndOffset = mChangeEndOffset = end - start - count;
        }
        return mInitialing;
    }

    /**
     * Widens the edit to whole lines: mFront is the line start found for start, and mBack is the
     * number of characters after the line end found for start + count. Because mBack counts from
     * the end, afterTextChanged recovers the new range end as s.length() - mBack. With length 20
     * and a line end at 12, mBack is 8; if the edit grows the text to 25, the range ends at 17.
     */
    private void computeAffectedRange(CharSequence text, int start, int count) {
        String sText = text.toString();
        int hardStart = EditorUtils.getLineStart(sText, start);
        int hardEnd = EditorUtils.getLineEnd(sText, start + count);
        mFront = hardStart; // 受影响起始位置
        mBack = text.length() - hardEnd; // 受影响截止位置（文本尾）
        NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "computeAffectedRange: mFront=" + mFront + "; mBack=" + mBack);
    }

    /**
     * Attaches an unchecked CheckableSpan at the empty position at the very end of the buffer.
     */
    private void createNewCheckSpan(SpannableStringBuilder sb) {
        CheckableSpan span = new CheckableSpan(mEditText, false);
        span.setOperateNotify(mOperateNotify);

        mRangeEndOffset = Math.min(mRangeEndOffset, mBack);
        EditorUtils.setCheckableSpan(sb, span, sb.length(), sb.length());
    }

    /**
     * Copies start..end from the editor's text. When s is over 30000 characters, it cuts the
     * overflow out of the copy the same way trimPlainText does, with positions shifted by start.
     * ce is where the inserted text ends inside the copy, and se never goes before the change
     * start, so only newly inserted characters are cut.
     */
    private SpannableStringBuilder getBuffer(Editable s, int start, int end) {
        SpannableStringBuilder sb = EditorUtils.subSequence(mEditText.getText(), start, end);
        if (s.length() > 30000) {
            int ce = s.length() - mChangeEndOffset - start;
            int se = Math.max(mChangeStartOffset - start, ce - (s.length() - 30000));
            if (ce > se) {
                sb.delete(se, ce);
            }
        }
        return sb;
    }

    /**
     * Checks only the spans at position 0. updateText calls it only for an empty buffer over an
     * empty range, and skips the replace only when every such span has exactly
     * SPAN_EXCLUSIVE_EXCLUSIVE as its flags.
     */
    private boolean hasNonExclusiveExclusiveSpanAt(CharSequence buffer) {
        if (buffer instanceof Spanned) {
            Spanned spanned = (Spanned) buffer;
            Object[] spans = spanned.getSpans(0, 0, Object.class);
            for (Object span : spans) {
                if (spanned.getSpanFlags(span) != Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) {
                    return true;
                }
            }
        }
        return false;
    }

    private void replaceCheckBox(Editable s, int start, int end) {
        // 移除完全位于范围内的CheckableSpan
        CheckableSpan[] spans = s.getSpans(start, end, CheckableSpan.class);
        for (CheckableSpan span : spans) {
            int st = s.getSpanStart(span);
            int en = s.getSpanEnd(span);
            // getSpans also returns spans that only overlap the range, so only those wholly inside
            // start..end are removed.
            if (st >= start && en <= end) {
                s.removeSpan(span);
            }
        }
    }

    /**
     * Holds the text at 30000 characters by deleting the tail of the text just inserted. Example:
     * old length 29990 with 20 characters inserted at 100 makes mChangeEndOffset 29890; the new
     * length 30010 gives ce 120 and ss max(100, 110) = 110, so 110..120 is deleted.
     */
    private void trimPlainText(Editable s) {
        // trim the out of max_length text
        if (s.length() > 30000) {
            int ce = s.length() - mChangeEndOffset;
            int ss = Math.max(mChangeStartOffset, ce - (s.length() - 30000));
            if (ce > ss) {
                SyncStateVar.updateSpanState(true);
                // Set before the delete, so the undo recorders skip this edit.
                mIsUpdateCheckBox = true;
                s.delete(ss, ce);
                SyncStateVar.updateSpanState(false);
            }
        }
    }

    /**
     * Rebuilds the spans in a detached copy of start..end, removes the CheckableSpans from s over
     * that range, then writes the copy back. The whole rewrite is bracketed by span state true and
     * then false.
     */
    private void updateCheckBox(Editable s, int start, int end, boolean hasCheckbox) {
        NoteLoggers.defaultLogger.log(Log.INFO, TAG, "updateCheckBox start:" + start + " end:" + end + " hasCheck:" + hasCheckbox);

        SyncStateVar.updateSpanState(true);

        SpannableStringBuilder buffer = getBuffer(s, start, end);

        // update CheckableSpan
        if (hasCheckbox) {
            updateCheckSpan(buffer);
            EditorUtils.deleteSpans(s, start, end, CheckableSpan.class);

        }

        // final sync to CharSequence
        if (hasCheckbox) {
            updateText(s, buffer, start, end);
        } else {
            s.replace(start, end, buffer);
        }
        SyncStateVar.updateSpanState(false);
    }

    private void updateCheckSpan(SpannableStringBuilder sb) {
        // 由CheckableSpan更新checkbox span
        for (CheckableSpan span : EditorUtils.descSortSpans(sb.getSpans(0, sb.length(), CheckableSpan.class), sb)) {
            int start = sb.getSpanStart(span);
            if (start < 0) {
                continue; // CheckableSpan已标记移除，可忽略
            }
            int end = sb.getSpanEnd(span);

            // 空行，且为\n或全文首行，不应有CheckableSpan，需移除
            if (start == end && (start == 0 || sb.charAt(start - 1) == '\n')) {
                sb.removeSpan(span);
            } else {
                // Clears every CheckableSpan in start..end before this span is attached again at
                // its line.
                EditorUtils.deleteSpans(sb, start, end, CheckableSpan.class);

                int ls = EditorUtils.getLineStart(sb.toString(), start);
                int le = EditorUtils.getLineEnd(sb.toString(), ls);
                if (sb.toString().startsWith("\u200C", ls)) {
                    EditorUtils.setCheckableSpan(sb, span, ls, le);
                }

                // 特例：内容末，不含\n，需独立生成新CheckableSpan
                if (le == end && le == sb.length() - 1) {
                    createNewCheckSpan(sb);
                } else { // 修复非起始行处CheckableSpan位置
                    alignExcludeSpan(sb, ls, end, le);
                }
            }
        }

        alignStartCharacter(sb);
    }

    /**
     * Writes the buffer back over start..end. When an IME composing span lies in the range, its
     * start and end are read before the replace and set again afterwards with
     * SPAN_INCLUSIVE_EXCLUSIVE, so the composition keeps those positions. If the class lookup or
     * anything else throws, control falls through to the plain replace below.
     */
    private void updateText(Editable s, SpannableStringBuilder buffer, int start, int end) {
        try {
            Object[] composingSpans = s.getSpans(start, end, Class.forName("android.view.inputmethod.ComposingText"));

            if (composingSpans != null && composingSpans.length > 0) {
                int spanStart = s.getSpanStart(composingSpans[0]);
                int spanEnd = s.getSpanEnd(composingSpans[0]);

                // 无实际变更时不替换
                if (end - start == 0 && buffer.length() == 0 && !hasNonExclusiveExclusiveSpanAt(buffer)) {
                    mIsUpdateCheckBox = false;
                } else {
                    // end is clamped to the current length of s.
                    s.replace(start, Math.min(end, s.length()), buffer);
                }

                s.setSpan(composingSpans[0], spanStart, spanEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                return;
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "updateText error: " + e.getMessage());
        }

        // 无实际变更时不替换
        if (end - start == 0 && buffer.length() == 0 && !hasNonExclusiveExclusiveSpanAt(buffer)) {
            mIsUpdateCheckBox = false;
        } else {
            s.replace(start, Math.min(end, s.length()), buffer);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        NoteLoggers.defaultLogger.log(Log.INFO, TAG, "afterTextChanged length = " + s.length());
        // replace 或初始化时不检查
        if (SyncStateVar.isSpanReplace() || mInitialing) {
            mIsUpdateCheckBox = false;
            return;
        }
        // Recovers the affected lines in the new text from the distances saved in
        // beforeTextChanged.
        int start = mFront;
        int end = s.length() - mBack;
        CheckableSpan[] cSpans = s.getSpans(start, end, CheckableSpan.class);
        if (cSpans != null && cSpans.length > 0) {
            // Set before the rewrite, so the edits updateCheckBox makes are not recorded for undo.
            mIsUpdateCheckBox = true;
            updateCheckBox(s, start, end, true);
        } else {
            trimPlainText(s);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
        NoteLoggers.defaultLogger.log(Log.INFO, TAG, "beforeTextChanged start:" + start + " after:" + after + " count:" + count);
        if (!mEditText.isInUndo() && !mIsUpdateCheckBox) {
            Command cmd;
            // Pure deletion: the removed text is saved with operator 0 and a fresh command id.
            if (after == 0 && count > 0) {
                CharSequence replacedText = text.subSequence(start, start + count);
                cmd = mEditText.getTextCommand();
                cmd.setOperatorType(0);
                cmd.setTargetText(replacedText);
                cmd.setStart(start);
                cmd.setCommandId(mEditText.getCommandId());
                mEditText.addToUndoStack(cmd);
            } else if (after > 0 && count > 0) {
                CharSequence replacedText = text.subSequence(start, start + count);
                cmd = mEditText.getTextCommand();
                cmd.setOperatorType(0);
                cmd.setTargetText(replacedText);
                cmd.setStart(start);
                mClipCommandId = mEditText.getCommandId();
                cmd.setCommandId(mClipCommandId);
                mEditText.addToUndoStack(cmd);
            }
        }

        // replace 或初始化时不检查
        if (SyncStateVar.isSpanReplace() || text == null || checkSkip(text, start, count, after)) {
            return;
        }
        computeAffectedRange(text, start, count);

        // 替换CheckableSpan场景，移除范围内的CheckableSpan
        if (mRepCheckbox) {
            mRepCheckbox = false;
            int fixStart = start;
            int fixEnd = start + count;
            replaceCheckBox((Editable) text, fixStart, fixEnd);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        NoteLoggers.defaultLogger.log(Log.INFO, TAG, "onTextChanged start:" + start + " before:" + before + " count:" + count);
        if (!mEditText.isInUndo() && !mIsUpdateCheckBox) {
            Command cmd;
            // Pure insertion: operator 1, a fresh id, and the resulting text length as count.
            if (count > 0 && before == 0) {
                CharSequence addedText = s.subSequence(start, start + count);
                cmd = mEditText.getTextCommand();
                cmd.setOperatorType(1);
                cmd.setTargetText(addedText);
                cmd.setStart(start);
                cmd.setCommandId(mEditText.getCommandId());
                cmd.setCount(s.length());
                mEditText.addToUndoStack(cmd);
            } else if (count > 0 && before > 0) {
                CharSequence addedText = s.subSequence(start, start + count);
                cmd = mEditText.getTextCommand();
                cmd.setOperatorType(1);
                cmd.setTargetText(addedText);
                cmd.setStart(start);
                cmd.setCount(s.length());
                cmd.setCommandId(mClipCommandId);
                mEditText.addToUndoStack(cmd);
            }
        }
    }

    /**
     * Applies only to the next change that passes the checks in beforeTextChanged, which clears
     * it.
     */
    public void setReplaceCheckbox(boolean replaceCheckbox) {
        mRepCheckbox = replaceCheckbox;
    }

    /**
     * Forwards to SyncStateVar.updateSpanState, the same call that updateCheckBox and
     * trimPlainText make around their own edits.
     */
    public void setReplacing(boolean replacing) {
        SyncStateVar.updateSpanState(replacing);
    }
}
