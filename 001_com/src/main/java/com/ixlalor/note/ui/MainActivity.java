/*
 * Shows the notes as a list and opens the editor from a row, the floating add button or a
 * pull-down release. On create it sets up the list, the add button's fade animations and the
 * scroll handling that hides and shows the button, then loads rows through a PromptAsyncTask that
 * calls Logic.getListData off the main thread. A content observer on the notes URI reloads the
 * list whenever the data changes. Subclasses can change behaviour by overriding the protected
 * hooks: whether data loads on create, whether the add view and search icon show, whether matches
 * are highlighted, and how a missing highlight is loaded.
 */
package com.ixlalor.note.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlalor.note.R;
import com.ixlalor.note.bean.NoteListBean;
import com.ixlalor.note.logic.Logic;
import com.ixlalor.note.provider.NoteContract;
import com.ixlalor.note.ui.view.PullDownFrameLayout;
import com.ixlalor.note.util.N;
import com.ixlalor.note.util.PromptAsyncTask;
import com.ixlalor.note.util.U;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Resolved when the class is initialized, so U.getResources() must already return usable
     * resources by the time MainActivity is first loaded.
     */
    private static final int HIGH_LIGHT_COLOR = U.getResources().getColor(
            R.color.list_item_highlight_color);

    private static final float ACTION_BAR_TITLE_FONT_WEIGHT = 1.2f;

    private static final float LIST_TITLE_FONT_WEIGHT = 0.2f;

    /**
     * Passed as the first argument of every Logic.getListData call in showData, together with the
     * two font sizes below.
     */
    public static final int TWO_COLUMNS_TOTAL_WIDTH = 848;
    public static final int LIST_ITEM_MAX_LINES = 3;

    /**
     * Pixel sizes read from dimension resources at class load; they are only handed to
     * Logic.getListData and are not applied to views here.
     */
    public static final int LIST_TITLE_FONT_SIZE = U.getResources().getDimensionPixelSize(
            R.dimen.list_title_font_size);
    public static final int LIST_DATE_FONT_SIZE = U.getResources().getDimensionPixelSize(
            R.dimen.list_date_font_size);

    /**
     * Caches a row's child views and is stored as the row's tag, so a recycled row skips the
     * findViewById lookups.
     */
    private static class ViewHolder {
        ViewGroup item;
        TextView title;
        TextView summary;
        TextView modifyDate;
        ImageView icon1;
        ImageView icon2;
        ImageView icon3;
    };

    LayoutInflater mLayoutInflater;

    protected ListView mListView;

    protected TextView mEmptyView;

    private TextView mLoadingText;

    protected ImageButton mAddItemButton;

    private Animation mFadeIn;

    private Animation mFadeOut;

    /**
     * True from the start of the fade-out animation until the fade-in starts or onResume resets
     * it; the scroll listener uses it to decide whether to hide or restore the button.
     */
    private boolean mFadeOutState;

    /**
     * True from the moment an idle scroll schedules the delayed fade-in until that fade-in ends.
     */
    private boolean mReadyForFadeIn;

    /**
     * Set when the user starts a touch scroll; cleared at the end of fade-in and in onResume, so a
     * fling or programmatic scroll alone never starts a fade-out.
     */
    private boolean mTouchScroll;

    protected PullDownFrameLayout mMainFrameLayout;

    private ContentObserver mContentObserver;

    private boolean mTitleStyleBeSet = false;

    /**
     * Preference key that records whether the add-view hint animation has already played once.
     */
    private static final String ADD_VIEW_SHOWN_KEY = "add_view_shown";

    private ListAdapter mListAdapter;

    /**
     * Posted with a 500 ms delay when scrolling goes idle after a fade-out, and removed if
     * scrolling resumes before it runs.
     */
    private Runnable mFadeInRunnabe = new Runnable() {
        @Override
        public void run() {
            mAddItemButton.startAnimation(mFadeIn);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        mLayoutInflater = LayoutInflater.from(getApplicationContext());

        initView();
        // Subclasses that return false from showDataOnCreate must call showData themselves, or the
        // list stays empty until the observer fires.
        if (showDataOnCreate()) {
            showData();
        }

        // Registered after the first load; onDestroy unregisters it, so the order of create and
        // destroy keeps exactly one observer per activity instance.
        registerContentObservers();
    }

    protected boolean showDataOnCreate() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Resets the fade flags and forces the button visible, so a fade-out left running when the
        // activity was paused does not leave the button hidden on return.
        if (needShowAddView()) {
            mFadeOutState = false;
            mTouchScroll = false;
            mAddItemButton.setVisibility(View.VISIBLE);
        }

        if (!mTitleStyleBeSet) {
            setTitleStyle();
        }
    }

    private void setTitleStyle() {
        mTitleStyleBeSet = true;
    }

    @SuppressWarnings("deprecation")
    protected void initView() {
        mListView = (ListView) findViewById(R.id.list_view);

        // A 3.4 dp header spacer added with isSelectable false, so it cannot be clicked or
        // focused; the footer below does the same with 70 dp of empty space after the last row.
        View view = new View(getApplicationContext());
        view.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT,
                U.dp2px(3.4f)));
        mListView.addHeaderView(view, null, false);

        view = new View(getApplicationContext());
        view.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT,
                U.dp2px(70f)));
        mListView.addFooterView(view, null, false);

        mLoadingText = (TextView) findViewById(R.id.edit_loading_text);
        mEmptyView = (TextView) findViewById(R.id.empty_view);

        mAddItemButton = (ImageButton) findViewById(R.id.add_item_button);
        mAddItemButton.setOnClickListener(this);

        mMainFrameLayout = (PullDownFrameLayout) findViewById(R.id.main_frameLayout);
        // Pulling down is disabled here, but the release listener is still installed, so a
        // subclass or later call that enables pulling opens the editor on release.
        mMainFrameLayout.disenablePullDown();
        mMainFrameLayout.setOnReleaseListener(new PullDownFrameLayout.OnReleaseListener() {

            @Override
            public void onRelease() {
                startEditActivity();
            }
        });
        initAddViewLayout();

        mFadeIn = AnimationUtils.loadAnimation(this, R.anim.float_button_fade_in);
        mFadeOut = AnimationUtils.loadAnimation(this, R.anim.float_button_fade_out);

        // Fade-in makes the button visible as soon as it starts and clears the scroll flags only
        // when it ends, so a touch scroll during the fade-in is ignored until it finishes.
        mFadeIn.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                mAddItemButton.setVisibility(View.VISIBLE);
                mFadeOutState = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mReadyForFadeIn = false;
                mTouchScroll = false;
            }
        });

        // Fade-out only sets the GONE visibility when the animation ends, so the button stays
        // clickable while it fades.
        mFadeOut.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                mFadeOutState = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mAddItemButton.setVisibility(View.GONE);
            }
        });

        // The listener is installed only when the add view is used; otherwise the button never
        // fades.
        if (needShowAddView()) {
            // Hide the floating button while the list is touch-scrolled, fade it back in when idle.
            mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // Trace: a touch scroll sets mTouchScroll; the next onScroll starts the
                    // fade-out; when scrolling goes idle after that, the fade-in is posted for 500
                    // ms later; any scroll before then removes it again.
                    if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                        mTouchScroll = true;
                    }
                    if (scrollState == SCROLL_STATE_IDLE && mFadeOutState) {
                        mReadyForFadeIn = true;
                        mHandler.postDelayed(mFadeInRunnabe, 500);
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                        int totalItemCount) {
                    if (!mFadeOutState) {
                        if (mTouchScroll) {
                            mHandler.removeCallbacks(mFadeInRunnabe);
                            mAddItemButton.startAnimation(mFadeOut);
                        }
                    } else {
                        // While faded out, every scroll callback cancels a pending fade-in, so the
                        // button only returns after 500 ms of quiet.
                        if (mReadyForFadeIn) {
                            mHandler.removeCallbacks(mFadeInRunnabe);
                        }
                        // A scroll callback that arrives in the faded-out state without a touch
                        // scroll makes the button visible again directly, without animating it.
                        if (!mTouchScroll) {
                            mAddItemButton.setVisibility(View.VISIBLE);
                        }
                    }
                }

            });
        }
    }

    private void initAddViewLayout() {
        View addViewlayout = findViewById(R.id.add_view_layout);
        if (needShowAddView()) {
            // Height is 63.6 dp converted to pixels plus the add-note text size; at a density of
            // 2.0 that is about 127 px plus the font size. Translating by minus that height moves
            // the layout just above its own top edge, out of sight.
            int height = U.dp2px(63.6f)
                    + getResources().getDimensionPixelSize(R.dimen.add_note_text_font_size);
            ViewGroup.LayoutParams layoutParams = addViewlayout.getLayoutParams();
            layoutParams.height = height;
            addViewlayout.setLayoutParams(layoutParams);
            addViewlayout.setTranslationY(-height);
        } else {
            addViewlayout.setVisibility(View.GONE);
        }
    }

    protected boolean needShowAddView() {
        return true;
    }

    private void showAddViewLayout() {
        mMainFrameLayout.post(new Runnable() {
            @Override
            public void run() {
                SharedPreferences sharedPreferences = getPreferences(MODE_PRIVATE);
                boolean shown = sharedPreferences.getBoolean(ADD_VIEW_SHOWN_KEY, false);
                if (!shown) {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean(ADD_VIEW_SHOWN_KEY, true);
                    editor.apply();
                    final ValueAnimator hideAnimator = ValueAnimator.ofInt(0,
                            -mMainFrameLayout.SCROLL_Y_START_ANIMATING);
                    hideAnimator.setDuration(600);
                    hideAnimator
                            .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    mMainFrameLayout.scrollTo(0, (Integer) animation
                                            .getAnimatedValue());
                                }
                            });

                    final ValueAnimator showAnimator = ValueAnimator.ofInt(
                            -mMainFrameLayout.SCROLL_Y_START_ANIMATING, 0);
                    showAnimator.setDuration(600);
                    showAnimator
                            .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    mMainFrameLayout.scrollTo(0, (Integer) animation
                                            .getAnimatedValue());
                                }
                            });
                    hideAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animator) {
                            showAnimator.setStartDelay(2000);
                            showAnimator.start();
                        }
                    });

                    hideAnimator.start();
                }
            }
        });
    }

    /**
     * The observer delivers onChange on the activity's mHandler, and notifyForDescendants is true,
     * so changes to any URI under the notes URI also reload the list.
     */
    private void registerContentObservers() {
        ContentObserver observer = new ContentObserver(mHandler) {
            @Override
            public void onChange(boolean selfChange) {
                onDataChange();
            }
        };
        getContentResolver().registerContentObserver(NoteContract.Notes.CONTENT_URI, true, observer);
        mContentObserver = observer;
    }

    /**
     * Reloads the whole list without a keyword, which also drops any keyword the adapter was
     * holding.
     */
    protected void onDataChange() {
        showData();
    }

    /**
     * Show all data, without high light.
     */
    protected void showData() {
        showData(true, null);
    }

    /**
     * Show data in list.
     *
     * @param showAll if false, only data matching the keyword is shown
     * @param keyword keyword to search and high light, may be null
     */
    protected void showData(final boolean showAll, final String keyword) {
        // doInBackground picks the query: all notes when showAll is true, keyword matches when the
        // keyword is non-blank, otherwise null. For example, showAll false with keyword "  " trims
        // to empty, so the result is null and the empty view is shown.
        new PromptAsyncTask<Void, Void, List<NoteListBean>>(this, getString(
                R.string.reading_data_hint)) {

            @Override
            protected List<NoteListBean> doInBackground(Void... params) {
                List<NoteListBean> dataList = null;
                if (showAll) {
                    dataList = Logic.getListData(TWO_COLUMNS_TOTAL_WIDTH, LIST_TITLE_FONT_SIZE,
                            LIST_DATE_FONT_SIZE);
                } else if (keyword != null && !keyword.trim().equals("")) {
                    dataList = Logic.getListData(TWO_COLUMNS_TOTAL_WIDTH, LIST_TITLE_FONT_SIZE,
                            LIST_DATE_FONT_SIZE, keyword);
                }
                return dataList;
            }

            @Override
            protected void onExpandPostExecute(List<NoteListBean> result) {
                // first marks the call that creates the adapter; that call already hands the list
                // to the adapter, so the update step below is skipped for it.
                boolean first = false;
                boolean hasData = false;
                if (result != null && result.size() > 0) {
                    if (mListAdapter == null) {
                        first = true;
                        mListAdapter = new ListAdapter(result, keyword);
                        mListView.setAdapter(mListAdapter);
                    } else {
                        // The keyword is updated only when rows came back; on an empty result the
                        // old keyword stays, but the data below is still replaced.
                        mListAdapter.setKeyword(keyword);
                    }
                    hasData = true;
                }
                showView(hasData);

                // An existing adapter always gets the new result, even if it is null, so getCount
                // drops to 0 and stale rows disappear behind the empty view.
                if (!first && mListAdapter != null) {
                    mListAdapter.updateData(result);
                    mListAdapter.notifyDataSetChanged();
                }
            }

            @Override
            protected Object showPrompt() {
                mLoadingText.setVisibility(View.VISIBLE);
                return null;
            }

            @Override
            public void hidePrompt() {
                mLoadingText.setVisibility(View.GONE);
            }
        }.setWillShowPromptTime(500).execute();
    }

    private void showView(boolean hasData) {
        if (hasData) {
            mListView.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
        } else {
            mListView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mContentObserver != null) {
            getContentResolver().unregisterContentObserver(mContentObserver);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_item_button:
                startEditActivity();
                break;
        }
    }

    /**
     * Set text with high light.
     *
     * @param view TextView that show text
     * @param str  Text to show
     * @param highLightStart High light start index, -1 for nothing to high light.
     * @param highLightEnd High light end index
     */
    public static void setHighLightText(TextView view, String str, int highLightStart,
            int highLightEnd) {
        // When highLightStart is -1, getHighLightText returns null and the TextView shows no text,
        // so the callers check for -1 first.
        view.setText(getHighLightText(str, highLightStart, highLightEnd));
    }

    /**
     * Set title text from NoteListBean object. Subclass can override it to customize something.
     *
     * @param titleView TextView to set title text
     * @param item      Title text to set source
     */
    public void setTitleText(TextView titleView, NoteListBean item) {
        String title = item.title;
        int highLightStart = item.titleHighLightStart;
        int highLightEnd = item.titleHighLightEnd;

        // Falls back to plain text when highlighting is off or the bean has no title match.
        if (!needShowHighLight() || highLightStart == -1) {
            titleView.setText(title);
        } else {
            setHighLightText(titleView, title, highLightStart, highLightEnd);
        }
    }

    /**
     * Set summary text from NoteListBean object. Subclass can override this method to customize
     * something.
     *
     * @param summaryView Summary TextView to set text
     * @param item        Summary text set source
     * @param keyword     Keyword use to high light
     */
    public void setSummaryText(TextView summaryView, NoteListBean item, String keyword) {
        int noteId = item.id;
        int highLightStart = item.summaryHighLightStart;
        int highLightEnd = item.summaryHighLightEnd;
        String summary = item.summary;

        // Three cases: highlighting off or an empty keyword gives plain text; a stored match start
        // makes the method recompute the range with SearchActivity.getHighLightData and use its
        // plain string and range when it found one, keeping the stored range otherwise; no stored
        // match hands the work to loadHighLight.
        if (!needShowHighLight() || !U.isNotEmptyString(keyword)) {
            summaryView.setText(summary);
        } else if (highLightStart != -1) {
            SearchActivity.HighLightBean bean = SearchActivity.getHighLightData(summary, keyword);
            if (bean.hasHighLightData) {
                summary = bean.plainString;
                highLightStart = bean.start;
                highLightEnd = bean.end;
            }
            setHighLightText(summaryView, summary, highLightStart, highLightEnd);
        } else {
            loadHighLight(summaryView, noteId, keyword, summary);
        }
    }

    /**
     * Returns false here, so in this class titles and summaries are always set as plain text and
     * the keyword has no visible effect.
     */
    protected boolean needShowHighLight() {
        return false;
    }

    /**
     * Colours the characters from highLightStart up to but not including highLightEnd; for "hello
     * world" with 6 and 11 only "world" is coloured. The indexes must lie within str with start
     * not after end, or setSpan throws; -1 returns null instead of a span.
     */
    public static SpannableString getHighLightText(String str, int highLightStart, int highLightEnd) {
        SpannableString ssString = null;
        if (highLightStart != -1) {
            ssString = new SpannableString(str);
            ForegroundColorSpan cSpan = new ForegroundColorSpan(HIGH_LIGHT_COLOR);
            ssString.setSpan(cSpan, highLightStart, highLightEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ssString;
    }

    /**
     * Empty hook; it runs only when highlighting is enabled and the bean has no stored summary
     * match.
     */
    protected void loadHighLight(TextView view, int noteId, String keyword, String originContent) {

    }

    /**
     * Keeps a reference to the list from showData rather than a copy, so the list must not be
     * changed while the adapter shows it.
     */
    private class ListAdapter extends BaseAdapter {
        List<NoteListBean> mData;

        String mKeyword;

        ListAdapter(List<NoteListBean> data) {
            mData = data;
        }

        ListAdapter(List<NoteListBean> data, String keyword) {
            mData = data;
            mKeyword = keyword;
        }

        public void setKeyword(String keyword) {
            mKeyword = keyword;
        }

        /**
         * notifyDataSetChanged runs here and again in showData after this call, so the list
         * redraws twice.
         */
        public void updateData(List<NoteListBean> data){
            mData = data;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list gives zero rows instead of throwing, which is what happens after a load
            // with no results.
            return mData != null ? mData.size() : 0;
        }

        @Override
        public Object getItem(int pos) {
            return mData != null ? mData.get(pos) : null;
        }

        @Override
        public long getItemId(int pos) {
            // Uses the position as the item id, so ids are not stable across reloads.
            return pos;
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            int viewType = getItemViewType(pos);
            View itemView = null;
            ViewHolder holder = null;
            if (convertView == null) {
                itemView = mLayoutInflater.inflate(R.layout.list_item, parent, false);
                holder = bindViews(itemView, viewType);
                itemView.setTag(holder);
            } else {
                itemView = convertView;
                holder = (ViewHolder) itemView.getTag();
            }

            NoteListBean item = mData.get(pos);
            // A new listener is made for each bind so that a recycled row opens the note it now
            // shows, not the one it showed before.
            holder.item.setOnClickListener(new ItemOnClickListener(item));
            holder.modifyDate.setText(item.formattedModifiedText);
            showIcon(item, new ImageView[] { holder.icon1, holder.icon2, holder.icon3 });
            setTitleText(holder.title, item);
            setSummaryText(holder.summary, item, mKeyword);

            return itemView;
        }
    }

    /**
     * Opens the editor for the bean's id; a null bean makes the click do nothing.
     */
    private class ItemOnClickListener implements View.OnClickListener {
        NoteListBean mDataItem;

        ItemOnClickListener(NoteListBean dataItem) {
            mDataItem = dataItem;
        }

        @Override
        public void onClick(View v) {
            if (mDataItem != null) {
                startEditActivity(mDataItem.id);
            }
        }
    }

    private static void showIcon(NoteListBean item, ImageView[] icons) {
        for (int i = 0; i < icons.length; i++) {
            icons[i].setVisibility(View.GONE);
        }

        List<Integer> resIds = new ArrayList<Integer>();
        if (item.hasTodo) {
            resIds.add(R.drawable.list_has_todo);
        }
        if (item.hasPhoto) {
            resIds.add(R.drawable.list_has_photo);
        }
        if (item.hasItem) {
            resIds.add(R.drawable.list_has_item);
        }
        for (int i = 0, size = resIds.size(); i < size; i++) {
            icons[i].setImageResource(resIds.get(i));
            icons[i].setVisibility(View.VISIBLE);
        }
    }

    /**
     * Child views are looked up under the R.id.item group, which also serves as the click target
     * in getView.
     */
    private static ViewHolder bindViews(View view, int type) {
        ViewHolder holder = new ViewHolder();
        holder.item = (ViewGroup) view.findViewById(R.id.item);
        holder.title = (TextView) holder.item.findViewById(R.id.title);
        holder.summary = (TextView) holder.item.findViewById(R.id.summary);
        holder.modifyDate = (TextView) holder.item.findViewById(R.id.modify_date);
        holder.icon1 = (ImageView) holder.item.findViewById(R.id.icon1);
        holder.icon2 = (ImageView) holder.item.findViewById(R.id.icon2);
        holder.icon3 = (ImageView) holder.item.findViewById(R.id.icon3);
        return holder;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The search menu is inflated only when showSearchIcon is true; the super call still runs
        // either way and decides the return value.
        if (showSearchIcon()) {
            getMenuInflater().inflate(R.menu.list_options_menu, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    protected boolean showSearchIcon() {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        // The search item starts the search screen through N; any other item falls to the base
        // class, whose result is returned.
        switch (item.getItemId()) {
            case R.id.search:
                N.startSearchActivity(MainActivity.this);
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

}
