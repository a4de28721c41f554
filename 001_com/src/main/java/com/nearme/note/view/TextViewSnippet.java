/*
 * Shows note text in one line as an excerpt around a search match, with check-box marks filtered
 * out and each case-insensitive match coloured in the theme's primary colour. setText(String,
 * String) widens a window one character per side around the first match until it no longer fits
 * getContentWidth, adds an ellipsis at each cut side, colours the matches and then clears
 * mSearchString. setSnippet does the same for a list of terms against a width the caller gives.
 * While mSearchString is empty, setText forces end ellipsizing; otherwise the mode set by the
 * search code is kept.
 */
package com.nearme.note.view;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import java.util.List;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatTextView;

import com.garberex.appcompat.contextutil.COUIContextUtil;
import com.nearme.note.editor.parser.ContentConverter;
import com.nearme.note.util.TwoPaneCalculateWidthUtils;
import com.oplus.cloud.R;

/***
 * 摘要内容只显示TextField宽度，截取大于宽度的摘要内容
 *
 */
public class TextViewSnippet extends AppCompatTextView {
    private static final String TAG = "TextViewSnippet";
    private String mSearchString;
    /**
     * Resolved in each constructor from the couiColorPrimary theme attribute and used for every
     * match span.
     */
    private final int mHighlightColor;
    /**
     * A single horizontal ellipsis character; its width is taken off the line before excerpts are
     * measured.
     */
    private static final String ELLIPSIS = "\u2026";

    public TextViewSnippet(Context context) {
        super(context);
        mHighlightColor = COUIContextUtil.getAttrColor(context, R.attr.couiColorPrimary);
    }

    public TextViewSnippet(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHighlightColor = COUIContextUtil.getAttrColor(context, R.attr.couiColorPrimary);
    }

    public TextViewSnippet(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mHighlightColor = COUIContextUtil.getAttrColor(context, R.attr.couiColorPrimary);
    }

    @Override
    public void setText(CharSequence text, BufferType extra) {
        // The String and CharSequence setText calls in this class reach this override through
        // TextView, so END is forced only while no search string is held.
        if (TextUtils.isEmpty(mSearchString)) {
            setEllipsize(TextUtils.TruncateAt.END);
        }
        super.setText(text, extra);
    }

    // 大屏适配：屏幕宽度减去边距，双栏时再减去详情区宽度
    public float getContentWidth() {

        final WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;

        float scale = this.getContext().getResources().getDisplayMetrics().density;
        int paddingEndEnd = getResources().getDimensionPixelSize(com.ixlalor.note.R.dimen.M10);
        // The pixel size read from M10 is multiplied by density again and rounded, e.g. 24 px at
        // density 3.0 gives 72.
        paddingEndEnd = (int)(paddingEndEnd*scale+0.5f);

        if(getResources().getBoolean(com.ixlalor.note.R.bool.is_two_panel)) {
            paddingEndEnd += getContext() instanceof Activity ?
                    TwoPaneCalculateWidthUtils.getTwoPaneDetailSizeSafe((Activity) getContext())
                    : TwoPaneCalculateWidthUtils.getTwoPaneDetailSizeSafe(null);
        }
        width = width - paddingEndEnd;

        return width;
    }

    public void setText(String text) {
        super.setText(ContentConverter.filterCheckboxContent(text));
    }

    /** The text as a snippet shows it, without the check box marks. */
    public static String sanitize(String text) {
        return ContentConverter.filterCheckboxContent(text);
    }

    /** The characters of text from beginIndex to endIndex, as setText(String, String) cuts its window. */
    public static String buildSnippet(int beginIndex, int endIndex, String text) {
        return com.oplus.richtext.editor.utils.Linkify.substringByCodePoints(beginIndex, endIndex, text);
    }

    public String getSearchString() {
        return mSearchString;
    }

    public void setSearchString(String searchString) {
        mSearchString = searchString;
    }

    /** The colour of a matched keyword. */
    public int getKeywordColor() {
        return mHighlightColor;
    }

    public void setText(String text, String searchString) {
        // Returns at once on null text or search, leaving the shown text and mSearchString as they
        // were.
        if (text == null || searchString == null) {
            return;
        }

        String result = ContentConverter.filterCheckboxContent(text);
        // An empty search still falls through: indexOf of an empty string gives 0, the window
        // grows from the start of the text, and the final setText below replaces this one.
        if (TextUtils.isEmpty(searchString)) {
            setText(result);
        }

        mSearchString = searchString;
        String textLowCase = result.toLowerCase();
        String searchLowCase = mSearchString.toLowerCase();
        int searchStringLength = searchLowCase.length();
        int textLength = textLowCase.length();
        result.codePointCount(0, result.length());
        int index = textLowCase.indexOf(searchLowCase);
        // The left edge stops just after this newline, so the excerpt never reaches into the
        // previous line; e.g. "cat" in "ab\ncat" gives index 3, lastIndex 2 and "…cat". If the
        // match itself starts with a newline, the loop ends at once and no text is set.
        int lastIndex = textLowCase.lastIndexOf('\n', index);
        int lastLeft = -1;
        int lastRight = -1;
        String searchResult = null;
        TextPaint paint = getPaint();
        float searchStringWidth = paint.measureText(mSearchString);
        float textFieldWidth = getContentWidth();
        if (searchStringWidth > textFieldWidth) { // search content > one line exactly, just show the search content itself.
            if (-1 == index) {
                // search string not in content
                setText(result);
                return;
            }
            searchResult = result.substring(index, index + searchStringLength);
        } else {
            com.oplus.note.logger.NoteLoggers.log(Log.VERBOSE, TAG, "searchStringWidth <= textFieldWidth");
            int i = -1;
            // Room for one ellipsis is taken off the line, and the window is measured without its
            // ellipses.
            float textViewLineWidth = textFieldWidth - paint.measureText(ELLIPSIS) * 1;

            while (true) {
                // The first pass is the match alone; each later pass adds one character on each
                // side, clamped to the text. With no match, index is -1 and beginIndex stays 0, so
                // the window grows only rightward.
                int beginIndex = Math.max(0, index - ++i);
                if (beginIndex == lastIndex) {
                    break;
                }

                int endIndex = Math.min(textLength, index + searchStringLength + i);
                if (beginIndex == lastLeft && endIndex == lastRight) {
                    break;
                }
                String preRealResultChar = com.oplus.richtext.editor.utils.Linkify.substringByCodePoints(beginIndex, endIndex, result);
                if (TextUtils.isEmpty(preRealResultChar)) {
                    preRealResultChar = result.substring(beginIndex, endIndex);
                }
                searchResult = String.format("%s%s%s", beginIndex == 0 ? "" : ELLIPSIS, preRealResultChar,
                        endIndex == textLength ? "" : ELLIPSIS);
                if (endIndex == textLength) {
                    setEllipsize(TextUtils.TruncateAt.START);
                } else {
                    setEllipsize(TextUtils.TruncateAt.END);
                }
                // When this width test ends the loop, searchResult already holds the window that
                // was too wide, and the ellipsize mode set above trims the overflow.
                if (paint.measureText(preRealResultChar) > textViewLineWidth) {
                    break;
                }
                lastLeft = beginIndex;
                lastRight = endIndex;
            }
        }

        if (null != searchResult) {
            String searchtLowCase = searchResult.toLowerCase();
            SpannableString span = new SpannableString(searchResult);
            int spanIndexOf = 0;
            // Lowercased copies make matching case-insensitive, and spanIndexOf moves past each
            // match so spans don't overlap; the empty check matters because an empty pattern is
            // found at spanIndexOf every time and would loop forever.
            while (!TextUtils.isEmpty(searchLowCase)) {
                int onceIndex = searchtLowCase.indexOf(searchLowCase, spanIndexOf);
                if (onceIndex == -1) {
                    break;
                }
                ForegroundColorSpan foregroundColorSpan =
                        new ForegroundColorSpan(mHighlightColor);
                spanIndexOf = onceIndex + searchStringLength;
                span.setSpan(foregroundColorSpan, onceIndex, spanIndexOf, 0);
            }
            setText(span);
        }
        // Cleared so that later plain setText calls get END ellipsizing again.
        mSearchString = "";
        requestLayout();
    }

    /**
     * Like {@link #setText(String, String)} for several search terms and a given line width: the
     * window grows around the earliest match of any term while it fits the width, with ellipses
     * at any side that was cut, and every match of every term is colored. Text without a match is
     * shown from its start.
     */
    public void setSnippet(String text, List<String> queryList, float width) {
        if (text == null) {
            return;
        }
        String result = ContentConverter.filterCheckboxContent(text);
        String textLowCase = result.toLowerCase();
        int index = -1;
        int matchLength = 0;
        if (queryList != null) {
            for (String query : queryList) {
                if (TextUtils.isEmpty(query)) {
                    continue;
                }
                int found = textLowCase.indexOf(query.toLowerCase());
                // Keeps the earliest match; on equal positions the term earlier in the list wins
                // because the test is strict.
                if (found >= 0 && (index < 0 || found < index)) {
                    index = found;
                    matchLength = query.length();
                }
            }
        }
        if (index < 0) {
            // Shown whole through the CharSequence overload, with no window and no colouring.
            setText((CharSequence) result);
            return;
        }
        TextPaint paint = getPaint();
        float lineWidth = width - paint.measureText(ELLIPSIS);
        int textLength = result.length();
        int begin = index;
        int end = Math.min(textLength, index + matchLength);
        // Each step is tested before it is taken, so this excerpt always fits lineWidth; e.g.
        // "wor" in "hello world" starts at 6..9, grows to 5..10 and 4..11, and then only the left
        // edge can move.
        while (begin > 0 || end < textLength) {
            int nextBegin = Math.max(0, begin - 1);
            int nextEnd = Math.min(textLength, end + 1);
            if (paint.measureText(result, nextBegin, nextEnd) > lineWidth) {
                break;
            }
            begin = nextBegin;
            end = nextEnd;
        }
        String snippet = (begin == 0 ? "" : ELLIPSIS) + result.substring(begin, end) + (end == textLength ? "" : ELLIPSIS);
        String snippetLowCase = snippet.toLowerCase();
        SpannableString span = new SpannableString(snippet);
        // queryList is non-null here because a match was found only by looping over it; every term
        // is coloured, and matches of different terms may overlap.
        for (String query : queryList) {
            if (TextUtils.isEmpty(query)) {
                continue;
            }
            String queryLowCase = query.toLowerCase();
            int from = 0;
            int found;
            while ((found = snippetLowCase.indexOf(queryLowCase, from)) >= 0) {
                from = found + queryLowCase.length();
                span.setSpan(new ForegroundColorSpan(mHighlightColor), found, from, 0);
            }
        }
        setEllipsize(TextUtils.TruncateAt.END);
        setText(span);
    }
}
