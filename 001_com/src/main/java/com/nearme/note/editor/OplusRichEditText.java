/*
 * An editable rich-text field for one item of a note list. It records text inserts and checkbox
 * toggles as commands in a shared undo manager, steers the selection around zero-width non-joiner
 * placeholders, and caps the text length. A SpanStateTextWatcher created during construction
 * tracks the checkable spans, and refreshView replays it over the whole text after a toggle. The
 * undo manager, list view, position and limit listener are all supplied through setters. Listeners
 * added through the Local methods are tracked so they can later be removed as a group.
 */
package com.nearme.note.editor;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Pair;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.garberex.appcompat.darkmode.COUIDarkModeUtil;
import com.nearme.note.activity.edit.NoteInfoAdapter;
import com.nearme.note.activity.edit.NoteInfoListView;
import com.nearme.note.editor.common.EditorUtils;
import com.nearme.note.editor.observer.OperateNotify;
import com.nearme.note.editor.observer.SpanClickableDetector;
import com.nearme.note.editor.observer.SpanStateTextWatcher;
import com.nearme.note.editor.span.CheckableSpan;
import com.nearme.note.undo.Command;
import com.nearme.note.undo.RichEditTextCommand;
import com.nearme.note.undo.RichEditTodoClickCommand;
import com.nearme.note.undo.UndoManager;
import com.nearme.note.view.OplusNoteEditText;
import com.ixlalor.note.R;
import com.oplus.note.logger.NoteLoggers;
import com.oplus.note.repo.skin.bean.Skin;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Class Description:OppoRichEditText
 *
 */
public class OplusRichEditText extends OplusNoteEditText implements OperateNotify {
    private static final String TAG = "OppoRichEditText";
    private UndoManager mUndoManager;
    private SpanStateTextWatcher mSpanStateWatcher;
    private NoteInfoAdapter.OnTextLimitListener mOnTextLimitListener;
    private CharSequence mContentText;
    private int mEtSelectionStart = -1;
    private int mEtSelectionEnd = -1;

    /**
     * Holds only the watchers added through addTextChangedListenerLocal, so
     * removeLocalTextChangeListeners can detach exactly those and leave the span watcher attached.
     */
    private List<TextWatcher> mLocalTextChangeListeners = new ArrayList<>();
    /**
     * Holds only the listeners added through addOnAttachStateChangeListenerLocal, so
     * removeLocalOnAttachStateChangeListeners can detach exactly those.
     */
    private List<OnAttachStateChangeListener> mLocalOnAttachStateChangeListeners = new ArrayList<>();
    private Pair<String, Skin.EditPage.Checkbox> mCheckboxRes;
    /**
     * The list view and position are passed into each new undo command so the command can find
     * this item again.
     */
    private NoteInfoListView mListView;
    private int mPosition = 0;
    /**
     * While this flag is true, onSelectionChanged passes selections to the superclass without
     * aligning them.
     */
    private boolean mSkipSelectionChanged;
    /**
     * insertExtraText checks against this limit. Each constructor reads it from
     * R.integer.max_text, but only setMaxLength(int, int) also installs a length filter.
     */
    private int mMaxLength;
    /**
     * This detector sees every touch event before the superclass does.
     */
    private SpanClickableDetector mCheckboxClickDetector;

    public OplusRichEditText(Context context) {
        super(context);
        mMaxLength = getResources().getInteger(R.integer.max_text);
        initialize();
    }

    public OplusRichEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMaxLength = getResources().getInteger(R.integer.max_text);
        initialize();
    }

    public OplusRichEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mMaxLength = getResources().getInteger(R.integer.max_text);
        initialize();
    }

    /**
     * Keeps the selection from landing in front of a zero-width non-joiner placeholder.
     */
    private void alignSpanSelection(Editable text, int selStart, int selEnd) {
        int start;
        int end;
        // When the selection end sits just before a placeholder, the end moves past it. A
        // collapsed caret moves entirely, so a caret at 3 with the placeholder at index 3 becomes
        // 4..4, while a range 1..3 becomes 1..4.
        if (selEnd < text.length() && text.toString().startsWith("\u200c", selEnd)) {
            start = selEnd + 1;
            end = start;
            if (selStart != selEnd) {
                start = selStart;
            }
        } else {
            start = selStart;
            end = selEnd;
        }
        // A range longer than one character that starts on a placeholder at a line start loses
        // that placeholder from its front. This applies only when the range ends before the text
        // end and not on a newline. For example, 0..5 over text whose index 5 is not a newline
        // becomes 1..5.
        if ((start == 0 || text.charAt(start - 1) == '\n') && end != text.length() && text.charAt(end) != '\n'
                && text.toString().startsWith("\u200c", start) && end - start > 1) {
            start++;
        }

        // Only an unchanged selection reaches the superclass. Otherwise setSelection fires
        // onSelectionChanged again, and the new range passes through this same check.
        if (selStart == start && selEnd == end) {
            super.onSelectionChanged(selStart, selEnd);
        } else {
            setSelection(start, end);
        }
    }

    private RichEditTodoClickCommand getTodoClickCommand() {
        return new RichEditTodoClickCommand(this.mListView, this.mPosition, this.mUndoManager);
    }

    private void initialize() {
        // Force dark is switched off for this view. The span watcher is added with the plain
        // addTextChangedListener, so removeLocalTextChangeListeners never detaches it.
        COUIDarkModeUtil.setForceDarkAllow(this, false);
        mCheckboxClickDetector = new SpanClickableDetector<CheckableSpan>(CheckableSpan.class, this);
        mSpanStateWatcher = new SpanStateTextWatcher(this, this);
        this.addTextChangedListener(mSpanStateWatcher);
    }

    private void updateSpanReplaceState(boolean replace) {
        SpanStateTextWatcher watcher = this.mSpanStateWatcher;
        if (watcher != null) {
            watcher.setReplacing(replace);
        }

    }

    public void addOnAttachStateChangeListenerLocal(OnAttachStateChangeListener listener) {
        super.addOnAttachStateChangeListener(listener);
        mLocalOnAttachStateChangeListeners.add(listener);
    }

    public void addTextChangedListenerLocal(TextWatcher watcher) {
        super.addTextChangedListener(watcher);
        mLocalTextChangeListeners.add(watcher);
    }

    /**
     * A command is dropped silently when no undo manager has been set.
     */
    public void addToUndoStack(Command command) {
        UndoManager undoManager = this.mUndoManager;
        if (undoManager != null) {
            undoManager.addToUndoStack(command);
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean handled = false;
        if (event != null) {
            // When the checkbox detector consumes an event, the superclass never receives it. A
            // null event is reported as unhandled.
            if (this.mCheckboxClickDetector.handleMotionEvent(event) || super.dispatchTouchEvent(event)) {
                handled = true;
            }

            return handled;
        } else {
            return false;
        }
    }

    @Nullable
    public Pair<String, Skin.EditPage.Checkbox> getCheckboxRes() {
        return mCheckboxRes;
    }

    /**
     * Returns -1 when no undo manager is set. insertExtraText and refreshView stamp this id on the
     * commands they create.
     */
    public int getCommandId() {
        UndoManager undo = mUndoManager;
        if (undo == null) {
            return -1;
        } else {
            return undo.getCommandId();
        }
    }

    /**
     * get note text
     */
    public String getContentText() {
        Editable editable = getText();
        if (editable != null) {
            StringBuilder mTextBuilder = new StringBuilder(editable);
            // Each checkable span becomes a visible mark in the plain-text copy: a filled square
            // when checked and an empty square otherwise, placed at the span's start.
            CheckableSpan[] spans = editable.getSpans(0, editable.length(), CheckableSpan.class);
            EditorUtils.sortCheckableSpansInPlace(spans, editable);
            int count = spans.length;

            // Inserting from the last span back means each mark goes in at an offset that earlier
            // inserts have not yet shifted, provided the sort left the spans in text order.
            for (int i = count - 1; i >= 0; --i) {
                CheckableSpan span = spans[i];
                mTextBuilder.insert(editable.getSpanStart(span), span.isUserChecked() ? "■" : "□");
            }

            // Turns literal "&nbsp;" entities into spaces.
            return mTextBuilder.toString().replaceAll("\u0026nbsp;", " ");
        } else {
            // Null editor text yields an empty string.
            return "";
        }
    }

    public SpanStateTextWatcher getOneTextWatcher() {
        return this.mSpanStateWatcher;
    }

    public int getPosition() {
        return this.mPosition;
    }

    /**
     * Each call returns a fresh command bound to the current list view, position and undo manager.
     */
    public RichEditTextCommand getTextCommand() {
        return new RichEditTextCommand(this.mListView, this.mPosition, this.mUndoManager);
    }

    public void insertExtraText(String extraText) {
        try {
            this.requestFocus();
            Editable text = this.getText();
            int selectionStart = this.getSelectionStart();
            // Nothing is inserted when there is no text, no caret (start -1) or no extra text.
            if (text != null && selectionStart != -1 && !TextUtils.isEmpty(extraText)) {
                // A field already at the limit only notifies the listener, and no text is
                // inserted.
                if (text.length() == this.mMaxLength) {
                    this.mOnTextLimitListener.onReachTextLimit();
                } else {
                    // overflow is how far the insert would pass the limit, and the extra text is
                    // cut from its end by that amount. For example, length 95, extra text 10 and
                    // limit 100 give overflow 5, so 5 characters are inserted.
                    int overflow = text.length() + extraText.length() - this.mMaxLength;
                    if (overflow > 0) {
                        extraText = extraText.substring(0, extraText.length() - overflow);
                        this.mOnTextLimitListener.onReachTextLimit();
                    }

                    // The in-undo flag is held while the command is recorded and the text is
                    // inserted. The command stores operator type 1, the caret position, the
                    // inserted text and the resulting total length.
                    this.setInUndo(true);
                    Command textCommand = this.getTextCommand();
                    textCommand.setCommandId(this.getCommandId());
                    textCommand.setOperatorType(1);
                    textCommand.setStart(selectionStart);
                    textCommand.setTargetText(extraText);
                    textCommand.setCount(text.length() + extraText.length());
                    this.addToUndoStack(textCommand);
                    // The command is stacked before the text changes.
                    text.insert(selectionStart, extraText);
                    this.setInUndo(false);
                }
            }

        } catch (Exception e) {
            // Any exception is logged and swallowed rather than passed to the caller.
            NoteLoggers.untitledLogger.error(TAG, "insertOcrText exception ! = " + e.getMessage());
        }
    }

    /**
     * Reports false when no undo manager has been set.
     */
    public boolean isInUndo() {
        UndoManager undoManager = this.mUndoManager;
        boolean inUndo;
        if (undoManager == null) {
            inUndo = false;
        } else {
            inUndo = undoManager.isInUndo();
        }

        return inUndo;
    }

    @Override
    public void onSelectionChanged(int selStart, int selEnd) {
        if (mSkipSelectionChanged) {
            super.onSelectionChanged(selStart, selEnd);
        } else {
            // A negative start or a negative end returns without calling the superclass at all.
            if (selStart >= 0) {
                if (selEnd < 0) {
                    return;
                }

                Editable text = this.getText();
                this.alignSpanSelection(text, selStart, selEnd);
            }

        }
    }

    @Override
    public void refreshView(int start, int end, boolean isCheck) {
        if (mSpanStateWatcher != null) {
            if (!isInUndo()) {
                setInUndo(true);
                Command todoClickCommand = getTodoClickCommand();
                todoClickCommand.setCommandId(getCommandId());
                todoClickCommand.setStart(start);
                todoClickCommand.setEnd(end);
                todoClickCommand.setOperatorType(isCheck ? 1 : 0);
                addToUndoStack(todoClickCommand);
            }

            Editable editableText = getEditableText();
            // Focus is dropped during the replay and requested again later through post, which
            // runs after the current work on the view's queue.
            boolean hadFocus = hasFocus();
            if (hadFocus) {
                clearFocus();
            }

            if (editableText != null) {
                int length = editableText.length();
                // The replacing flag is cleared, then a before/after pass over the full length
                // makes the span watcher re-evaluate every span as if the whole text had been
                // replaced by itself.
                updateSpanReplaceState(false);
                mSpanStateWatcher.beforeTextChanged(editableText, 0, length, length);
                this.mSpanStateWatcher.afterTextChanged(editableText);
            }

            if (hadFocus) {
                this.post(new Runnable() {
                    @Override
                    public final void run() {
                        requestFocus();
                    }
                });
            }

            // The flag is cleared unconditionally, even if it was already set before this call.
            this.setInUndo(false);
        }

    }

    /**
     * Detaches only the listeners that were recorded through the Local method, then forgets them.
     */
    public void removeLocalOnAttachStateChangeListeners() {
        Iterator iterator = mLocalOnAttachStateChangeListeners.iterator();

        while (iterator.hasNext()) {
            OnAttachStateChangeListener listener = (OnAttachStateChangeListener) iterator.next();
            super.removeOnAttachStateChangeListener(listener);
        }

        mLocalOnAttachStateChangeListeners.clear();
    }

    /**
     * Detaches only the watchers that were recorded through the Local method, then forgets them;
     * the span watcher stays attached.
     */
    public void removeLocalTextChangeListeners() {
        Iterator iterator = mLocalTextChangeListeners.iterator();

        while (iterator.hasNext()) {
            TextWatcher watcher = (TextWatcher) iterator.next();
            super.removeTextChangedListener(watcher);
        }

        mLocalTextChangeListeners.clear();
    }

    public void setInUndo(boolean inUndo) {
        UndoManager undoManager = this.mUndoManager;
        if (undoManager != null) {
            undoManager.setInUndo(inUndo);
        }

    }

    public void setListView(NoteInfoListView listView) {
        this.mListView = listView;
    }

    /**
     * Delegates with a fixed tip string resource.
     */
    public void setMaxLength(int maxLength) {
        this.setMaxLength(maxLength, R.string.note_reach_folder_name_lenth_limit);
    }

    public void setOnTextLimitListener(NoteInfoAdapter.OnTextLimitListener onTextLimitListener) {
        this.mOnTextLimitListener = onTextLimitListener;
    }

    public void setPosition(int position) {
        this.mPosition = position;
    }

    public void setUndoManager(UndoManager undoManager) {
        this.mUndoManager = undoManager;
    }

    public void skipSelectionChanged(boolean change) {
        mSkipSelectionChanged = change;
    }

    public void updateCheckboxRes(@NonNull Pair<String, Skin.EditPage.Checkbox> checkbox) {
        mCheckboxRes = checkbox;
    }

    /**
     * Updates the limit used by insertExtraText and installs the length filter with the given tip.
     * The debug log includes the position so list items can be told apart.
     */
    public void setMaxLength(int maxCount, @StringRes int tipsRes) {
        mMaxLength = maxCount;
        LocalLengthFilter.Companion.setLengthFilter(this, maxCount, tipsRes);
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG,
                new StringBuilder("setMaxLength mPosition = ").append(mPosition).append(", maxCount = ").append(maxCount)
                        .toString());
    }
}
