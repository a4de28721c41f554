/*
 * Turns the main note list screen into a search screen. An action-bar SearchView sends every text
 * change to search, which either lists matching notes through the inherited showData or shows the
 * empty view when the query is blank. For each row, loadHighLight queues a HighLightAsyncTask on
 * one background thread. The task finds the first case-insensitive match in the note's content,
 * cuts an excerpt around it with getHighLightData, and caches the resulting span under an
 * "id:keyword" key. A result is applied only if the TextView's tag still holds that note id, and
 * the cache is cleared on data change and on destroy.
 */
package com.ixlalor.note.ui;

import android.app.ActionBar;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.util.LruCache;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.ixlalor.note.R;
import com.ixlalor.note.bean.Note;
import com.ixlalor.note.logic.Logic;
import com.ixlalor.note.util.PromptAsyncTask;
import com.ixlalor.note.util.U;

import java.lang.reflect.Field;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchActivity extends MainActivity {

    private String mLastKeyword;
    private ExecutorService mHighLightExec;
    private LruCache<String, CacheSpannable> mContentCache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActionBar();
        // The empty view with the no-search text is shown before any query, because
        // showDataOnCreate returns false and the list starts unfilled.
        mEmptyView.setVisibility(View.VISIBLE);
        mEmptyView.setText(R.string.no_search_data);
        showNoResult();
        // Pull-down and the add button belong to the base list screen and have no role while
        // searching.
        mMainFrameLayout.disenablePullDown();
        mAddItemButton.setVisibility(View.GONE);
    }

    @Override
    protected boolean needShowAddView() {
        return false;
    }

    @Override
    protected boolean showDataOnCreate() {
        return false;
    }

    @Override
    protected boolean showSearchIcon() {
        return false;
    }

    /**
     * Replaces the action bar content with a SearchView that fills its height, has no side
     * margins, and starts expanded.
     */
    private void setupActionBar() {
        ActionBar actionBar = getActionBar();
        final SearchView searchView = new SearchView(this);
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(Gravity.RIGHT);
        layoutParams.height = ActionBar.LayoutParams.MATCH_PARENT;
        layoutParams.leftMargin = 0;
        layoutParams.rightMargin = 0;
        actionBar.setCustomView(searchView, layoutParams);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // The framework's inner search text field has no public constant, so its id is looked up
        // by resource name.
        int searchSrcTextId = getResources().getIdentifier("android:id/search_src_text", null, null);
        EditText searchEditText = (EditText) searchView.findViewById(searchSrcTextId);
        searchEditText.setTextColor(getResources().getColor(R.color.edit_text_normal_color));
        searchEditText.setHint(getString(R.string.search_notes));
        searchEditText.setHintTextColor(getResources().getColor(R.color.search_hint_color));

        // Sets TextView's private cursor resource by reflection. A failure is only logged, and the
        // default cursor stays.
        try {
            Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            mCursorDrawableRes.setAccessible(true);
            mCursorDrawableRes.set(searchEditText, R.drawable.text_cursor_drawable);
        } catch (Exception e) {
            i("set cursor drawable fail", e);
        }

        searchView.setPadding(0, 0, 0, 0);
        // Expanding and de-iconifying the view makes the text field show at once instead of a
        // search icon.
        searchView.onActionViewExpanded();
        searchView.setIconified(false);
        searchView.setIconifiedByDefault(true);

        // Removes the margins of the framework's edit frame. That layout is cast to
        // LinearLayout.LayoutParams.
        try {
            int searchEditFrame = getResources().getIdentifier("android:id/search_edit_frame",
                    null, null);
            View searchEditFrameView = searchView.findViewById(searchEditFrame);
            LinearLayout.LayoutParams frameLayoutParams = (LinearLayout.LayoutParams) searchEditFrameView.getLayoutParams();
            frameLayoutParams.leftMargin = 0;
            frameLayoutParams.rightMargin = 0;
            searchEditFrameView.setLayoutParams(frameLayoutParams);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        // The soft keyboard is toggled after a 200 ms delay rather than immediately during
        // onCreate.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 200);
        searchView.clearFocus();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the SearchView's default handling. Searching
                // already happens on every text change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Each keystroke starts a new search, so the results follow the text as it is
                // typed.
                search(newText);
                return true;
            }
        });

    }

    private void search(String keyword) {
        // Kept so onDataChange can run the same query again after the notes change.
        mLastKeyword = keyword;
        if (U.isNotEmptyString(keyword)) {
            showData(false, keyword);
        } else {
            showNoResult();
        }
    }

    private void showNoResult() {
        mEmptyView.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        if (mHighLightExec != null) {
            mHighLightExec.shutdownNow();
        }

        if (mContentCache != null) {
            mContentCache.evictAll();
        }
        super.onDestroy();
    }

    @Override
    public void loadHighLight(TextView textView, int id, String keyword, String originContent) {
        loadData(textView, id, keyword, originContent);
    }

    @Override
    protected boolean needShowHighLight() {
        return true;
    }

    /**
     * Cached spans are keyed only by id and keyword, so an edited note would otherwise keep
     * showing its old excerpt. The cache is emptied before the search runs again.
     */
    @Override
    protected void onDataChange() {
        // data change, clear content cache
        if (mContentCache != null) {
            mContentCache.evictAll();
        }

        search(mLastKeyword);

    }

    /**
     * Both the executor and the cache are created lazily on the first row that needs a highlight.
     */
    protected void loadData(TextView textView, int id, String keyword, String originContent) {
        if (mHighLightExec == null) {
            // A single thread runs the highlight tasks one at a time, in the order rows ask for
            // them.
            mHighLightExec = Executors.newSingleThreadExecutor();
        }

        if (mContentCache == null) {
            // Every entry counts as 50 against a 1,048,576 limit, so about 20,971 entries fit
            // before the least recently used ones are evicted.
            mContentCache = new LruCache<String, CacheSpannable>(1024 * 1024) {
                @Override
                protected int sizeOf(String key, CacheSpannable value) {
                    return 50;
                };
            };
        }
        // The tag marks which note this TextView is currently showing. onExpandPostExecute
        // compares it with the task's id before writing.
        textView.setTag(Integer.valueOf(id));

        HighLightAsyncTask async = new HighLightAsyncTask(textView, id, keyword, originContent);
        async.executeOnExecutor(mHighLightExec);
    }

    /**
     * Builds or fetches a highlighted excerpt off the UI thread, then applies it on completion
     * only if the row still shows the same note.
     */
    private class HighLightAsyncTask extends PromptAsyncTask<Void, String, CacheSpannable> {
        private int mId;
        private TextView mTextView;
        private String mKeyword;
        private String mOriginContent;

        public HighLightAsyncTask(TextView textView, int id, String keyword, String originContent) {
            super(SearchActivity.this);
            mTextView = textView;
            mId = id;
            mKeyword = keyword;
            mOriginContent = originContent;
        }

        @Override
        protected CacheSpannable doInBackground(Void... params) {
            // Every lookup, hit or miss, ends with a CacheSpannable. A miss loads the note,
            // highlights it, and stores the result.
            CacheSpannable result;
            // Key is id and keyword joined by a colon, e.g. note 12 and "ab" give "12:ab".
            if (mContentCache.get(mId + ":" + mKeyword) != null) {
                result = mContentCache.get(mId + ":" + mKeyword);
            } else {
                // if no hit in cache, then load the note and build it
                Note note = Logic.getNoteById(mId);
                // The note is loaded from its id; the list's text is not used, so the highlight
                // reflects the stored content.
                HighLightBean highLightData = getHighLightData(note.content, mKeyword);
                if (highLightData.hasHighLightData) {
                    SpannableString spannableString = getHighLightText(highLightData.plainString,
                            highLightData.start, highLightData.end);
                    result = new CacheSpannable(spannableString);
                } else {
                    // An empty wrapper is cached for notes with no match, so the same id and
                    // keyword do not load the note again.
                    result = new CacheSpannable();
                }
                mContentCache.put(mId + ":" + mKeyword, result);
            }

            return result;
        }

        @Override
        protected void onExpandPostExecute(CacheSpannable result) {
            Integer tag = (Integer) mTextView.getTag();
            // The Integer tag is unboxed for the comparison. A row rebound to another note in the
            // meantime keeps its current text.
            if (tag == mId) {
                if (result != null && result.spannableString != null) {
                    mTextView.setText(result.spannableString);
                } else {
                    // With no match, or no span, the row falls back to the original text it was
                    // given.
                    mTextView.setText(mOriginContent);
                }
            }
        }

    }

    /**
     * Finds the first case-insensitive match of the keyword in the source and
     * returns a short excerpt around it, with the match's start and end index
     * inside that excerpt.
     */
    public static HighLightBean getHighLightData(String source, String keyword) {
        // "(?i)" makes the match case-insensitive, and quoting makes regex characters in the
        // keyword match literally.
        String mKeyword = "(?i)" + Pattern.quote(keyword);
        HighLightBean result = new HighLightBean();
        if (source != null && U.isNotEmptyString(source)) {
            int index = -1;
            Pattern pattern = Pattern.compile(mKeyword);
            Matcher matcher = pattern.matcher(source);
            if (matcher.find()) {
                index = matcher.start();
            }
            // has highlight data
            if (index != -1) {
                int contentHighLightStart = index;
                // The end comes from the keyword's length, counted from the first match's start.
                int contentHighLightEnd = index + keyword.length();
                String prefix = source.substring(0, contentHighLightStart);
                String postfix = source.substring(contentHighLightStart);
                int prefixLenght = prefix.length();
                int postfixLenght = postfix.length();
                // Example: for source length 40 and a match at 5, the postfix has 35 chars, so the
                // excerpt is its first 22, with start 0 and end at the keyword length.
                if (postfixLenght > 22) {
                    contentHighLightStart = 0;
                    contentHighLightEnd = keyword.length();
                    result.plainString = postfix.substring(0, 22);
                } else if (postfixLenght > 11) {
                    contentHighLightStart = 0;
                    contentHighLightEnd = contentHighLightStart + keyword.length();
                    result.plainString = postfix;
                } else if (prefixLenght > 11) {
                    contentHighLightStart = 11;
                    contentHighLightEnd = contentHighLightStart + keyword.length();
                    result.plainString = source.substring(prefixLenght - 11);
                } else {
                    // When both sides are short, the whole source is kept and the original indices
                    // stay valid.
                    result.plainString = source;
                }
                result.start = contentHighLightStart;
                result.end = contentHighLightEnd;
                result.hasHighLightData = true;
            }
        }
        return result;
    }

    /**
     * Wraps the span so that "no match" can be stored as an object with a null span. LruCache does
     * not accept null values.
     */
    private static class CacheSpannable {

        SpannableString spannableString;

        CacheSpannable() {
        };

        CacheSpannable(SpannableString spannableString) {
            this.spannableString = spannableString;
        };
    }

    /**
     * Result of getHighLightData. start and end index into plainString, and they are set only when
     * hasHighLightData is true.
     */
    public static class HighLightBean {
        boolean hasHighLightData = false;
        String plainString;
        int start;
        int end;
    }

}
