/*
 * Note-editing text field that turns taps on clickable spans into typed link callbacks, sends
 * Enter, backspace-at-start, selection and click events to optional listeners, pastes as plain
 * text, and re-runs link detection on a background thread whenever text is set. onTouchEvent asks
 * onTouchHyperLink, through the exception-guarded isTouchOnHyperLink, whether an ACTION_UP landed
 * on a span. A hit stores the span text in mSuperLinkString and is classified as email, web or
 * phone. mHasPerformedLongPress is state shared across a gesture: it is cleared on ACTION_DOWN,
 * set by the long-click listener or markLongPressPerformed, and read to suppress link taps and to
 * report clicks.
 */
package com.nearme.note.view;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Editable;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.nearme.note.util.ReflectUtil;
import com.ixlalor.note.R;
import com.oplus.note.logger.NoteLoggers;
import com.oplus.note.superlink.LinkType;
import com.oplus.richtext.core.spans.NoteURLSpan;
import com.oplus.richtext.editor.utils.Linkify;
import com.oplus.richtext.editor.utils.LinkifyTask;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OplusNoteEditText extends AppCompatEditText {
    /**
     * Zero-width space (U+200B), exposed for code outside this class.
     */
    public static final String ENTER_NEWLINE_NO_PLACE_HOLDER = "\u200B";
    private static final float LETTER_SPACE_CONTENT = 0.03f;
    private static final float LINE_SPACING_MULT = 1.1f;
    /**
     * Matches a display name, quoted or without angle brackets, followed by an address in angle
     * brackets; group 2 is the bracketed part, which extractAddrSpec returns.
     */
    private static final Pattern NAME_ADDR_EMAIL_PATTERN;
    private static final String TAG = "OppoNoteEditText";
    private OnDeleteActionListener mOnDeleteActionListener;
    private OnEnterKeyActionListener mOnEnterKeyActionListener;
    private OnSelectionChangedListener mOnSelectionChangedListener;
    private OnSuperLinkClickListener mLinkClickListener;
    private OnTextClickListener mOnTextClickListener;
    /**
     * Text of the clickable span found on the latest link-tap release; onTouchHyperLink sets it
     * and onTouchEvent reads it right after to classify and report the link.
     */
    private String mSuperLinkString;
    /**
     * True once a long press happened in the current gesture. While set, onTouchHyperLink reports
     * no link on release, and the value is passed to OnTextClickListener.
     */
    private boolean mHasPerformedLongPress;
    /**
     * When false, link taps are not detected and background linkify results are not applied; every
     * constructor sets it to true.
     */
    private boolean mAllowLink;
    /**
     * Cleared while setText replaces the content, so the selection moves this causes are not
     * forwarded to the selection listener.
     */
    private boolean mNotifySelectionChange = true;
    private boolean mTextChangeListenerEnabled = true;

    static {
        Pattern pattern = Pattern.compile("\\s*(\"[^\"]*\"|[^<>\"]+)\\s*<([^<>]+)>\\s*");
        NAME_ADDR_EMAIL_PATTERN = pattern;
    }

    public OplusNoteEditText( Context context) {
        super(context);
        mSuperLinkString = null;
        mHasPerformedLongPress = false;
        mAllowLink = true;
        init(context);
    }

    public OplusNoteEditText( Context context, AttributeSet attrs) {
        super(context, attrs);
        mSuperLinkString = null;
        mHasPerformedLongPress = false;
        mAllowLink = true;
        init(context);
    }

    public OplusNoteEditText( Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mSuperLinkString = null;
        mHasPerformedLongPress = false;
        mAllowLink = true;
        init(context);
    }

    /**
     * The listener is called when backspace is pressed with a collapsed cursor at offset 0,
     * whether or not any text remains.
     */
    public void setOnAllTextDeletedListener(OnDeleteActionListener onDeleteActionListener) {
        mOnDeleteActionListener = onDeleteActionListener;
    }

    public interface OnDeleteActionListener {
        void onBackspaceOnStartPosition( View view);
    }

    public interface OnEnterKeyActionListener {
        void onEnterKeyAction( View view);
    }

    /**
     * Installing this listener takes over Enter: dispatchKeyEvent consumes the key-down, so the
     * default newline is not inserted.
     */
    public void setOnEnterKeyActionListener(OnEnterKeyActionListener onEnterKeyActionListener) {
        mOnEnterKeyActionListener = onEnterKeyActionListener;
    }

    public interface OnTextClickListener {
        void onTextClick(boolean isLongPress);
    }

    public void setOnTextClickListener(OnTextClickListener onTextClickListener) {
        mOnTextClickListener = onTextClickListener;
    }

    public interface OnSelectionChangedListener {
        void onSelectionChanged(int start, int end);
    }

    public void setOnSelectionChangedListener(OnSelectionChangedListener onSelectionChangedListener) {
        mOnSelectionChangedListener = onSelectionChangedListener;
    }

    public interface OnSuperLinkClickListener {
        void onSuperLinkClick(Enum<?> linkType, String value);
    }

    public void setOnSuperLinkClickListener(OnSuperLinkClickListener linkClickListener) {
        mLinkClickListener = linkClickListener;
    }

    public void setAutoLinkFlag(boolean autoLinkFlag) {
        mAllowLink = autoLinkFlag;
    }

    private void init(Context context) {
        setLongClickListener();
        setLinkTextColor(context.getResources().getColor(R.color.link_text_color));
    }

    /**
     * Returning false leaves the long click unconsumed so default long-press handling still runs;
     * the listener only records that a long press happened.
     */
    private void setLongClickListener() {
        setOnLongClickListener(new View.OnLongClickListener() {
            @Override // android.view.View.OnLongClickListener
            public boolean onLongClick( View view) {
                OplusNoteEditText.this.mHasPerformedLongPress = true;
                return false;
            }
        });
    }

    @Override // android.widget.TextView, android.view.View
    public boolean onTouchEvent( MotionEvent event) {
        // ACTION_DOWN starts a new gesture, so the long-press flag left by the previous one is
        // cleared.
        if (event.getActionMasked() == 0) {
            this.mHasPerformedLongPress = false;
        }
        Editable editable = getText();
        // On ACTION_CANCEL a reversed selection is put back in start-before-end order before
        // default handling runs.
        if (3 == event.getActionMasked()) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "OppoNoteEditText", "onTouchEvent ActionMasked cancel");
            adjustSelectionIndex();
        }
        if (editable instanceof Spannable) {
            Spannable spannable = editable;
            // A link tap is consumed even with no listener set, so the default handling only gets a
            // cancel. mSuperLinkString is set by isTouchOnHyperLink just before this check.
            if (this.mAllowLink && isTouchOnHyperLink(this, spannable, event)) {
                MotionEvent cancelEvent = MotionEvent.obtain(event);
                cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
                callForTouchEvent(cancelEvent);
                cancelEvent.recycle();
                // PHONE is the fallback: link text that is neither an email address nor a whole
                // web URL is reported as a phone link. Email is tested first, so text matching
                // both is reported as EMAIL.
                Enum<?> hypeLinkType = LinkType.PHONE;
                if (isEmailAddress(this.mSuperLinkString)) {
                    hypeLinkType = LinkType.EMAIL;
                } else if (isWebUrl(this.mSuperLinkString)) {
                    hypeLinkType = LinkType.WEB;
                }
                OnSuperLinkClickListener onSuperLinkClickListener = this.mLinkClickListener;
                if (onSuperLinkClickListener != null) {
                    onSuperLinkClickListener.onSuperLinkClick(hypeLinkType, this.mSuperLinkString);
                    return true;
                }
                return true;
            }
            boolean callForTouchEvent = callForTouchEvent(event);
            // On release of a touch that was not a link tap, the click listener learns whether a
            // long press came first; it fires after default handling, whatever that returned.
            if ((event.getAction() & 255) == 1) {
                OnTextClickListener onTextClickListener = this.mOnTextClickListener;
                if (onTextClickListener != null) {
                    onTextClickListener.onTextClick(this.mHasPerformedLongPress);
                }
            }
            return callForTouchEvent;
        }
        return callForTouchEvent(event);
    }

    /**
     * Any exception from the hit test, for example a NullPointerException when getLayout() returns
     * null, counts as no link.
     */
    private boolean isTouchOnHyperLink( TextView widget, Spannable buffer, MotionEvent event) {
        try {
            return onTouchHyperLink(widget, buffer, event);
        } catch (Exception e) {
            NoteLoggers.untitledLogger.error("OppoNoteEditText", "isTouchOnHyperLink error: " + e);
            return false;
        }
    }

    /**
     * Example: start 9 and end 4 become setSelection(4, 9); an ordered or collapsed selection is
     * left alone, and an out-of-range index is only logged.
     */
    private void adjustSelectionIndex() {
        int selectionStart = getSelectionStart();
        int selectionEnd = getSelectionEnd();
        NoteLoggers.untitledLogger.log(Log.DEBUG, "OppoNoteEditText", "adjustSelectionIndex start = " + selectionStart + " end = " + selectionEnd);
        if (selectionStart > selectionEnd) {
            try {
                setSelection(selectionEnd, selectionStart);
            } catch (IndexOutOfBoundsException unused) {
                NoteLoggers.untitledLogger.error("OppoNoteEditText", "adjustSelectionIndex IndexOutOfBoundsException !");
            }
        }
    }

    /**
     * Exceptions from default touch handling are logged and reported as unhandled (false) instead
     * of propagating.
     */
    private boolean callForTouchEvent( MotionEvent event) {
        try {
            return super.onTouchEvent(event);
        } catch (Exception e) {
            NoteLoggers.untitledLogger.error("OppoNoteEditText", "callForTouchEvent error: " + e);
            return false;
        }
    }

    /**
     * Same guard as callForTouchEvent, applied to key dispatch.
     */
    private boolean callForDispatchEvent( KeyEvent keyevent) {
        try {
            return super.dispatchKeyEvent(keyevent);
        } catch (Exception e) {
            NoteLoggers.untitledLogger.error("OppoNoteEditText", "callForDispatchEvent error: " + e);
            return false;
        }
    }

    @Override // android.view.View
    public boolean dispatchKeyEvent( KeyEvent event) {
        OnEnterKeyActionListener onEnterKeyActionListener;
        OnDeleteActionListener onDeleteActionListener;
        // Only key-down events are inspected; 66 is KEYCODE_ENTER and 67 is KEYCODE_DEL.
        if (event.getAction() == 0) {
            int keyCode = event.getKeyCode();
            if (keyCode != 66) {
                if (keyCode == 67) {
                    int selectionStart = getSelectionStart();
                    int selectionEnd = getSelectionEnd();
                    // Backspace at the very start with nothing selected notifies the listener, but
                    // the event still goes on to default handling below.
                    if (selectionStart == 0 && selectionStart == selectionEnd && (onDeleteActionListener = this.mOnDeleteActionListener) != null) {
                        onDeleteActionListener.onBackspaceOnStartPosition(this);
                    }
                }
            } else if ((onEnterKeyActionListener = this.mOnEnterKeyActionListener) != null) {
                onEnterKeyActionListener.onEnterKeyAction(this);
                return true;
            }
        }
        return callForDispatchEvent(event);
    }

    @Override // android.widget.TextView
    public void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        if (this.mNotifySelectionChange) {
            OnSelectionChangedListener onSelectionChangedListener = this.mOnSelectionChangedListener;
            if (onSelectionChangedListener != null) {
                onSelectionChangedListener.onSelectionChanged(selStart, selEnd);
            }
        }
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        switch (id) {
            case android.R.id.paste:
                // Paste is first tried as plain text, so clipboard formatting is dropped; the
                // manual paste below is used only when that action is not handled.
                if (!super.onTextContextMenuItem(android.R.id.pasteAsPlainText)) {
                    return onTextContextMenuPaste();
                }
                return true;
            default:
                return super.onTextContextMenuItem(id);
        }
    }

    @SuppressLint("ClipboardManagerDetector")
    private boolean onTextContextMenuPaste() {
        CharSequence coerceToText;
        Editable editableText = getText();
        int length = editableText.length();
        int start = 0;
        if (isFocused()) {
            int selectionStart = getSelectionStart();
            int selectionEnd = getSelectionEnd();
            start = Math.max(0, Math.min(selectionStart, selectionEnd));
            length = Math.max(0, Math.max(selectionStart, selectionEnd));
        }
        ClipData primaryClip = ((ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip();
        if (primaryClip != null) {
            boolean isFirstItem = true;
            for (int index = 0; index < primaryClip.getItemCount(); index++) {
                ClipData.Item itemAt = primaryClip.getItemAt(index);
                coerceToText = itemAt.coerceToText(getContext());
                if (coerceToText != null) {
                    if (isFirstItem) {
                        // The cursor is moved to the range end first; later items go wherever
                        // getSelectionEnd() points after each edit.
                        Selection.setSelection(editableText, length);
                        editableText.replace(start, length, coerceToText);
                        isFirstItem = false;
                    } else {
                        editableText.insert(getSelectionEnd(), "\n");
                        editableText.insert(getSelectionEnd(), coerceToText);
                    }
                }
                // Called once per clip item, including items that yield no text.
                ReflectUtil.stopTextActionMode(this);
            }
        }
        return true;
    }

    /**
     * Touch coordinates become layout coordinates by removing the total padding and adding the
     * scroll offset. Example: x 120, left padding 20 and scrollX 30 give 130. These are then
     * mapped to a line and a character offset.
     */
    private boolean onTouchHyperLink( TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        // Only ACTION_DOWN and ACTION_UP are examined, and only UP can return true, so a press
        // never counts as a link tap.
        if (action == 1 || action == 0) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            int totalPaddingLeft = x - widget.getTotalPaddingLeft();
            int totalPaddingTop = y - widget.getTotalPaddingTop();
            int scrollX = totalPaddingLeft + widget.getScrollX();
            int scrollY = totalPaddingTop + widget.getScrollY();
            Layout layout = widget.getLayout();
            int lineForVertical = layout.getLineForVertical(scrollY);
            int offsetForHorizontal = layout.getOffsetForHorizontal(lineForVertical, scrollX);
            // Touches to the right of the line's text or below its bottom miss, because
            // getOffsetForHorizontal would otherwise snap to the nearest character.
            if (scrollX > layout.getLineRight(lineForVertical)) {
                return false;
            }
            if (scrollY > layout.getLineBottom(lineForVertical)) {
                return false;
            }
            ClickableSpan[] clickableSpans = buffer.getSpans(offsetForHorizontal, offsetForHorizontal, ClickableSpan.class);
            // Only the first span at the offset is used; an empty span, or a release after a long
            // press, is not a link tap.
            if (clickableSpans.length != 0 && action == 1) {
                int spanStart = buffer.getSpanStart(clickableSpans[0]);
                String substring = buffer.toString().substring(spanStart, buffer.getSpanEnd(clickableSpans[0]));
                if (substring.length() == 0) {
                    return false;
                }
                if (!this.mHasPerformedLongPress) {
                    this.mSuperLinkString = substring;
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        // Edits that start on the last line skip the line-spacing refresh below.
        if (isCursorLastLineIndex(start)) {
            return;
        }
        // Reset and restore the line spacing to force the line heights to be recomputed
        float lineSpacingExtra = getLineSpacingExtra();
        float lineSpacingMultiplier = getLineSpacingMultiplier();
        setLineSpacing(0.0f, 1.0f);
        setLineSpacing(lineSpacingExtra, lineSpacingMultiplier);
    }

    public boolean isTextChangeListenerEnabled() {
        return this.mTextChangeListenerEnabled;
    }

    public void setTextChangeListenerEnabled(boolean enabled) {
        this.mTextChangeListenerEnabled = enabled;
    }

    /**
     * Example: an offset on line index 2 of a 3-line layout gives 2 + 1 == 3, so true. A null
     * layout, before the view is laid out, yields false.
     */
    private boolean isCursorLastLineIndex(int cursorIndex) {
        Layout layout = getLayout();
        return layout != null && layout.getLineForOffset(cursorIndex) + 1 == layout.getLineCount();
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        this.mNotifySelectionChange = false;
        super.setText(text, type);
        Editable editableText = getEditableText();
        Linkify.LinkifyCallback linkifyCallback = new Linkify.LinkifyCallback() {
            @Override // com.oplus.richtext.editor.utils.Linkify.LinkifyCallback
            public void onLinksGathered(ArrayList links, final Editable targetText) {
                // Results are dropped if links were disabled meanwhile or a later setText replaced
                // the text, since the callback's Editable would no longer be the current one.
                // Applying the links is posted so it runs on the view's UI thread.
                if (OplusNoteEditText.this.mAllowLink && targetText == OplusNoteEditText.this.getEditableText()) {
                    final OplusNoteEditText oplusNoteEditText = OplusNoteEditText.this;
                    oplusNoteEditText.post(new MenuTouchInterceptor(oplusNoteEditText, links));
                }
            }
        };
        Pattern pattern = Linkify.WEB_URL_PATTERN;
        // Existing NoteURLSpans are cleared before link detection runs again, iterating from the
        // end of the array; LinkifyTask then scans this same Editable.
        NoteURLSpan[] noteURLSpanArr = editableText.getSpans(0, editableText.length(), NoteURLSpan.class);
        for (int length = noteURLSpanArr.length - 1; length >= 0; length--) {
            editableText.removeSpan(noteURLSpanArr[length]);
        }
        // Each setText call starts its own thread and earlier tasks keep running, which is why the
        // callback compares Editables. The flag below is restored before the task finishes.
        new Thread(new LinkifyTask(editableText, linkifyCallback)).start();
        this.mNotifySelectionChange = true;
    }

    /**
     * A display-name wrapper is stripped before matching, so a name followed by a bracketed
     * address is judged by the bracketed part alone. Null or empty input gives false.
     */
    private static boolean isEmailAddress( String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        return Patterns.EMAIL_ADDRESS.matcher(extractAddrSpec(str)).matches();
    }

    /**
     * Returns group 2 when the whole string has the name-and-address form, otherwise the input
     * unchanged.
     */
    private static String extractAddrSpec( String str) {
        Matcher matcher = NAME_ADDR_EMAIL_PATTERN.matcher(str);
        return matcher.matches() ? matcher.group(2) : str;
    }

    /**
     * The whole string must match the URL pattern, not merely contain a URL; null or empty input
     * gives false.
     */
    private static boolean isWebUrl( String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        return Linkify.WEB_URL_PATTERN.matcher(str).matches();
    }

    /**
     * Lets outside code flag a long press so that the coming release is not treated as a link tap.
     */
    public static void markLongPressPerformed( OplusNoteEditText oplusNoteEditText) {
        oplusNoteEditText.mHasPerformedLongPress = true;
    }

    public static boolean isAllowLink( OplusNoteEditText oplusNoteEditText) {
        return oplusNoteEditText.mAllowLink;
    }
}
