/*
 * Feeds search results to a RecyclerView as note rows (view type 1) plus at most one placeholder
 * header row (view type 2) held at index 0 of mSearchItems. addPlaceHolderView inserts the header
 * entry and stores the view that onCreateViewHolder later wraps, and setSearchNoteItems swaps in
 * new results while carrying that entry over. Binding a note row copies the SearchItem into the
 * NoteViewHolder, derives a preview line, and writes the title, the preview and a relative date
 * label. The day boundaries behind the date label are recomputed from the clock on every bind.
 */
package com.nearme.note.activity.list;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.nearme.note.activity.edit.NoteEntityUtils;
import com.nearme.note.activity.list.entity.SearchItem;
import com.nearme.note.activity.richlist.NoteSearchAdapterInterface;
import com.nearme.note.util.TextColorUtils;
import com.oplus.note.utils.DateFormatUtils;
import com.ixlalor.note.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class NoteSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements NoteSearchAdapterInterface<SearchItem> {
    private static final int MAX_CONTENT_LINES_LIST = 2;
    private Context mContext;
    private RecyclerView.LayoutManager mLayoutManager;
    public int mDateColorInPicture;
    public int mDateColorInText;
    private float mListContentLineSpacingExtra;
    private int mListContentPaddingTop;
    private int mListModeRootPaddingHorizontal;
    private View mPlaceHolderView;
    /**
     * Set through setQueryString or setQueryStringList; it stays null until one of them runs and
     * is passed to the title and preview views on every bind.
     */
    private String mQueryString;
    private int mThisYear;
    /**
     * Filled by modifyCurrentDayTime with the start of today, the start of tomorrow (mTodayEnd)
     * and the start of yesterday, all in epoch millis.
     */
    private long mTodayBegin;
    private long mTodayEnd;
    private long mYesterdayBegin;
    /**
     * Adapter positions index straight into this list, header entry included; setSearchNoteItems
     * replaces it wholesale.
     */
    private List<SearchItem> mSearchItems = new ArrayList<>();
    /**
     * Shared scratch calendar: modifyCurrentDayTime and getTimeInMillis both overwrite its fields
     * in turn.
     */
    private Calendar mCalendar = Calendar.getInstance();
    /**
     * 1 once addPlaceHolderView has run, otherwise 0; isHeaderView and setPadding read it.
     */
    private int mHeaderCount = 0;

    /**
     * Computes the first day boundaries and reads the colors and list dimensions once; fillContent
     * applies the dimensions to every preview.
     */
    public NoteSearchAdapter(Context context) {
        this.mContext = context;
        modifyCurrentDayTime();
        this.mDateColorInPicture = ContextCompat.getColor(context, R.color.grid_item_date_color_in_picture);
        this.mDateColorInText = ContextCompat.getColor(context, R.color.grid_item_date_color_in_text);
        Resources resources = context.getResources();
        this.mListContentLineSpacingExtra = resources.getDimension(R.dimen.grid_item_content_spacing_extra_list);
        this.mListContentPaddingTop = resources.getDimensionPixelSize(R.dimen.grid_item_content_padding_top_list);
        this.mListModeRootPaddingHorizontal = resources.getDimensionPixelSize(R.dimen.list_item_margin_horizontal);
    }

    private void copyData2ViewHolderSearch(NoteViewHolder noteViewHolder, SearchItem searchItem) {
        String line;
        noteViewHolder.mGuid = searchItem.mNoteGuid;
        String content = searchItem.mContent;
        noteViewHolder.mTitle = content;
        noteViewHolder.mUpdateTime = searchItem.mUpdate;
        noteViewHolder.mTopped = searchItem.mTopped;
        noteViewHolder.mState = searchItem.mState;
        String secondLine = "";
        // Checking after trim means trailing newlines alone, as in "Trip\n", give no preview.
        if (content.trim().contains("\n")) {
            String[] lines = noteViewHolder.mTitle.split("\n");
            int length = lines.length;
            int i = 1;
            // the first non-blank line after the title becomes the content preview
            while (true) {
                if (i >= length) {
                    break;
                }
                line = lines[i].trim();
                if (!"".equals(line)) {
                    secondLine = line;
                    break;
                }
                i++;
            }
        }
        noteViewHolder.mContent = secondLine;
    }

    /**
     * Resets every styling property on each bind because holders are recycled, then hides the
     * preview when the derived line is null or empty so a one-line note takes no space.
     */
    private void fillContent(NoteViewHolder noteViewHolder, String content) {
        noteViewHolder.mTextContent.setLineSpacing(this.mListContentLineSpacingExtra, 1.0f);
        noteViewHolder.mTextContent.setMaxLines(2);
        noteViewHolder.mTextContent.setTextColor(TextColorUtils.getContentColor(this.mContext));
        noteViewHolder.mTextContent.setPaddingRelative(this.mListModeRootPaddingHorizontal, this.mListContentPaddingTop, this.mListModeRootPaddingHorizontal, 0);
        if (NoteEntityUtils.isNullOrEmpty(content)) {
            noteViewHolder.mTextContent.setVisibility(View.GONE);
            return;
        }
        noteViewHolder.mTextContent.setVisibility(View.VISIBLE);
        noteViewHolder.mTextContent.setText(content, getQueryString());
    }

    /**
     * Recomputing the boundaries first keeps the today and yesterday labels right for rows bound
     * after midnight.
     */
    private void fillDate(NoteViewHolder noteViewHolder, long updateTime) {
        modifyCurrentDayTime();
        noteViewHolder.mListDate.setVisibility(View.VISIBLE);
        setDataTips(noteViewHolder.mListDate, updateTime);
    }

    /**
     * Search rows never show the folder; INVISIBLE rather than GONE keeps its space in the layout.
     */
    private void fillFolder(NoteViewHolder noteViewHolder) {
        noteViewHolder.mFolderTv.setVisibility(View.INVISIBLE);
    }

    /**
     * The title gets the whole trimmed content, not just its first line.
     */
    private void fillTitle(NoteViewHolder noteViewHolder, String title) {
        noteViewHolder.mTextTitle.setVisibility(View.VISIBLE);
        noteViewHolder.mTextTitle.setText(title.trim(), getQueryString());
    }

    /**
     * Sets the pin drawable at the start of the title when topped is positive and clears it
     * otherwise, so a recycled view keeps no stale icon.
     */
    private void fillTopped(NoteViewHolder noteViewHolder, long topped) {
        boolean isTopped;
        if (topped > 0) {
            isTopped = true;
        } else {
            isTopped = false;
        }
        noteViewHolder.mTextTitle.setCompoundDrawablesWithIntrinsicBounds(isTopped ? R.drawable.note_list_topped : 0, 0, 0, 0);
    }

    /**
     * Start-of-day millis for a zero-based month; Calendar's default leniency rolls out-of-range
     * days over, so day 0 becomes the previous month's last day.
     */
    private long getTimeInMillis(int year, int month, int day) {
        this.mCalendar.set(year, month, day, 0, 0, 0);
        return this.mCalendar.getTimeInMillis();
    }

    /**
     * Restores wrap-content height (-2) and an unbounded max height on the recycled root;
     * isGridMode has no effect here.
     */
    private void recheckUiByAdapterMode(NoteViewHolder noteViewHolder, boolean isGridMode) {
        noteViewHolder.mRoot.getLayoutParams().height = -2;
        noteViewHolder.mRoot.setMaxHeight(Integer.MAX_VALUE);
        noteViewHolder.mFolderTv.setTextColor(TextColorUtils.getDescriptionColor(this.mContext));
    }

    /**
     * Picks a label by age: under a minute gives just_now (a future time lands here too, as
     * elapsed is negative), under an hour gives min_ago with whole minutes, a time from
     * yesterday's start up to today's start gives yesterday, anything else a formatted date.
     * Example: elapsed 150000 ms gives 2 minutes and 0 hours, so min_ago with 2.
     */
    private void setDataTips(TextView textView, long time) {
        Date date = new Date();
        date.setTime(time);
        long elapsed = System.currentTimeMillis() - time;
        long minutes = elapsed / 60000;
        String description = "";
        String text = description;
        if (minutes < 1) {
            text = this.mContext.getString(R.string.just_now);
            description = text;
        } else if (elapsed / 3600000 < 1) {
            text = this.mContext.getString(R.string.min_ago, Integer.valueOf((int) minutes));
            description = text;
        } else {
            long yesterdayBegin = this.mYesterdayBegin;
            // This test excludes exactly the yesterday range; outside it the shown text uses the
            // formatter with true and the spoken description the one with false.
            if (time < yesterdayBegin || time >= this.mTodayBegin) {
                if (time >= yesterdayBegin && time <= this.mTodayEnd) {
                    text = DateFormatUtils.formatDateTime(this.mContext, time, true);
                    description = DateFormatUtils.formatDateTime(this.mContext, time, false);
                } else {
                    text = DateFormatUtils.formatDateTime(this.mContext, time, true);
                    description = DateFormatUtils.formatDateTime(this.mContext, time, false);
                }
            } else {
                text = this.mContext.getString(R.string.yesterday);
                description = text;
            }
        }
        textView.setText(text);
        textView.setContentDescription(description);
    }

    /**
     * The first row gets a grid_item_margin_top top margin only when a header is counted, zero
     * otherwise; every later row gets dp_20 above and dp_6 below. Margins are set on each bind
     * because holders move between positions.
     */
    private void setPadding(NoteViewHolder noteViewHolder, final int position) {
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) noteViewHolder.itemView.getLayoutParams();
        if (position == 0) {
            if (this.mHeaderCount == 1) {
                layoutParams.setMargins(0, this.mContext.getResources().getDimensionPixelSize(R.dimen.grid_item_margin_top), 0, 0);
                return;
            } else {
                layoutParams.setMargins(0, 0, 0, 0);
                return;
            }
        }
        layoutParams.setMargins(0, this.mContext.getResources().getDimensionPixelSize(R.dimen.dp_20), 0, this.mContext.getResources().getDimensionPixelSize(R.dimen.dp_6));
    }

    /**
     * Puts a type-2 entry at index 0, shifting every note down one position, and stores the view
     * for onCreateViewHolder; it does not notify the list, and a second call throws.
     */
    @Override // com.nearme.note.activity.richlist.NoteSearchAdapterInterface
    public void addPlaceHolderView(View view) {
        if (this.mPlaceHolderView == null) {
            SearchItem searchItem = new SearchItem();
            searchItem.mViewType = 2;
            this.mSearchItems.add(0, searchItem);
            this.mPlaceHolderView = view;
            this.mHeaderCount = 1;
            return;
        }
        throw new IllegalStateException("This method should only call once!");
    }

    @SuppressLint({"NewApi"})
    public void bindNoteData(RecyclerView.ViewHolder viewHolder, final int position, SearchItem searchItem) {
        NoteViewHolder noteViewHolder = (NoteViewHolder) viewHolder;
        copyData2ViewHolderSearch(noteViewHolder, searchItem);
        recheckUiByAdapterMode(noteViewHolder, false);
        final int thumbType = searchItem.mThumbType;
        long updateTime = searchItem.mUpdate;
        final String content = searchItem.mContent;
        setPadding(noteViewHolder, position);
        fillTitle(noteViewHolder, content);
        fillContent(noteViewHolder, noteViewHolder.mContent);
        fillDate(noteViewHolder, updateTime);
        fillFolder(noteViewHolder);
    }

    @Override // com.nearme.note.activity.richlist.NoteSearchAdapterInterface
    public String getClickItemGuid(int position) {
        return this.mSearchItems.get(position).mNoteGuid;
    }

    @Override
    public int getItemCount() {
        return this.mSearchItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        return this.mSearchItems.get(position).mViewType;
    }

    public String getQueryString() {
        return this.mQueryString;
    }

    /**
     * Only under a StaggeredGridLayoutManager, rebuilds the view's layout params from its width
     * and height (or -1 match-parent by -2 wrap-content when it has none) and marks them full-span
     * so the header crosses every column. Before the adapter is attached mLayoutManager is null
     * and nothing happens.
     */
    public void initHeaderFooter(View view) {
        RecyclerView.LayoutManager layoutManager = this.mLayoutManager;
        if (!(layoutManager instanceof StaggeredGridLayoutManager)) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        StaggeredGridLayoutManager.LayoutParams params = null;
        if (layoutParams != null) {
            params = new StaggeredGridLayoutManager.LayoutParams(layoutParams.width, layoutParams.height);
        } else {
            params = new StaggeredGridLayoutManager.LayoutParams(-1, -2);
        }
        params.setFullSpan(true);
        view.setLayoutParams(params);
    }

    @Override // com.nearme.note.activity.richlist.NoteSearchAdapterInterface
    public boolean isHeaderView(int position) {
        if (position < this.mHeaderCount) {
            return true;
        }
        return false;
    }

    /**
     * Calendar field 2 is the zero-based month, so the +1 here and the -1 in each call cancel out;
     * field 1 is the year and 5 the day of month.
     */
    public void modifyCurrentDayTime() {
        this.mCalendar.setTimeInMillis(System.currentTimeMillis());
        int month = this.mCalendar.get(2) + 1;
        int year = this.mCalendar.get(1);
        int day = this.mCalendar.get(5);
        this.mThisYear = year;
        // Example: on March 1, day - 1 rolls to the last day of February for yesterday's start,
        // and day + 1 gives March 2 for the end bound.
        this.mYesterdayBegin = getTimeInMillis(year, month - 1, day - 1);
        this.mTodayBegin = getTimeInMillis(year, month - 1, day);
        this.mTodayEnd = getTimeInMillis(year, month - 1, day + 1);
    }

    @Override // com.nearme.note.activity.richlist.NoteSearchAdapterInterface
    public void notifyDataSetChangedDelegate() {
        notifyDataSetChanged();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Kept for initHeaderFooter, which needs to know whether the list is a staggered grid.
        this.mLayoutManager = recyclerView.getLayoutManager();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        SearchItem searchItem = this.mSearchItems.get(position);
        // Only note rows are bound; the header view is shown as given.
        if (searchItem.mViewType == 1) {
            bindNoteData(viewHolder, position, searchItem);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == 1) {
            return new NoteViewHolder(LayoutInflater.from(this.mContext).inflate(R.layout.item_note_search, viewGroup, false), false, false);
        }
        // Type 2 wraps the one stored placeholder view, so addPlaceHolderView must have run first;
        // any type other than 1 or 2 throws.
        if (viewType == 2) {
            initHeaderFooter(this.mPlaceHolderView);
            viewHolder = new RecyclerView.ViewHolder(this.mPlaceHolderView) { // from class: com.nearme.note.activity.list.NoteSearchAdapter.1
            };
        } else {
            throw new IllegalStateException("Wrong view type !" + viewType);
        }
        return viewHolder;
    }

    /** The search screen's list of query strings: this adapter highlights one, the first. */
    @Override // com.nearme.note.activity.richlist.NoteSearchAdapterInterface
    public void setQueryStringList(List<String> queryStringList) {
        // An empty list clears the query to an empty string, not null.
        setQueryString(queryStringList.isEmpty() ? "" : queryStringList.get(0));
    }

    @Override // com.nearme.note.activity.richlist.NoteSearchAdapterInterface
    public void setSearchNoteItems(List<SearchItem> items, boolean isAiAskSupport) {
        setSearchNoteItems(items);
    }

    public void setQueryString(String queryString) {
        this.mQueryString = queryString;
    }

    /**
     * Adopts the caller's list as the backing list and changes it in place, inserting each
     * non-note entry at its old index. Example: old [header, a, b] and new [c, d] give [header, c,
     * d].
     */
    public void setSearchNoteItems(List<SearchItem> items) {
        // keep the header items of the current list at their positions
        for (int i = 0; i < this.mSearchItems.size(); i++) {
            if (this.mSearchItems.get(i).mViewType != 1) {
                items.add(i, this.mSearchItems.get(i));
            }
        }
        this.mSearchItems = items;
        notifyDataSetChanged();
    }
}
