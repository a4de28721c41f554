/*
 * Describes a search built through its Builder: filters, sorters, statistics, selected columns, a
 * row limit and grouping. It also holds an optional snapshot task id and either a search
 * expression or a full-search flag. The private constructor takes over the builder's state and
 * rejects a non-full search that has no expression. StandardSearchRequest reads the
 * package-visible fields to produce the serialized form, and getSearchTermList pulls the search
 * terms out of the expression.
 */
package com.oplus.dmp.sdk.search.engine;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.oplus.dmp.sdk.common.exception.IllegalArgumentException;
import com.oplus.dmp.sdk.search.bean.CommonTermOperand;
import com.oplus.dmp.sdk.search.bean.Filter;
import com.oplus.dmp.sdk.search.bean.NearOperand;
import com.oplus.dmp.sdk.search.bean.SearchExpr;
import com.oplus.dmp.sdk.search.bean.SearchTerm;
import com.oplus.dmp.sdk.search.bean.Sorter;
import com.oplus.dmp.sdk.search.bean.Statistician;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索请求
 */
public class SearchRequest {
  @SerializedName("columnNames")
  List<String> mColumnNames;
  @SerializedName("filters")
  List<Filter> mFilters;
  @SerializedName("sorters")
  List<Sorter> mSorters;
  @SerializedName("statistics")
  List<Statistician> mStatisticians;
  @SerializedName("limit")
  int mLimit;
  @SerializedName("isFullSearch")
  boolean mIsFullSearch;
  @SerializedName("searchExpr")
  SearchExpr mExpr;
  /**
   * Set together with mUseSnapShot by Builder.addTaskID.
   */
  String mTaskID;
  boolean mUseSnapShot;
  @SerializedName("groupBy")
  String mGroupBy;

  /**
   * Returns an empty list for full searches. Otherwise it collects, in expression order, the term
   * of each common-term operand and all terms of each near operand, and ignores other operand
   * types. mExpr is non-null here because the constructor requires it whenever the search is not
   * full.
   */
  public @NonNull
  List<SearchTerm> getSearchTermList() {
    final List<SearchTerm> searchTermList = new ArrayList<>();
    if (mIsFullSearch) {
      return searchTermList;
    }
    for (Object operand : mExpr.getExpr()) {
      if (operand instanceof CommonTermOperand) {
        searchTermList.add(((CommonTermOperand)operand).getSearchTerm());
      } else if (operand instanceof NearOperand) {
        searchTermList.addAll(((NearOperand)operand).getSearchTerms());
      }
    }
    return searchTermList;
  }

  public static class Builder {
    private final List<Filter> mFilters = new ArrayList<>();
    private final List<Sorter> mSorters = new ArrayList<>();
    private final List<Statistician> mStatisticians = new ArrayList<>();
    private List<String> mColumnNames = new ArrayList<>();
    private boolean mUseSnapShot = false;
    private String mTaskID;
    private boolean mIsFullSearch = false;
    /**
     * Default row limit; StandardSearchRequest also caps its page size at this same value.
     */
    private int mLimit = 200000;
    private String mGroupBy;
    private SearchExpr mSearchExpr;

    public Builder() {

    }

    /**
     * A filter-only builder starts as a full search, so no expression is required.
     */
    public Builder(Filter filter) {
      mFilters.add(filter);
      setFullSearch(true);
    }

    public Builder(SearchExpr searchExpr) {
      this.mSearchExpr = searchExpr;
    }

    /**
     * Replaces any earlier column list with the given list object rather than appending to it.
     */
    public Builder addColumnNames(List<String> columnNames) {
      this.mColumnNames = columnNames;
      return this;
    }

    public Builder addFilter(Filter filter) {
      mFilters.add(filter);
      return this;
    }

    public Builder addGroupBy(String groupBy) {
      this.mGroupBy = groupBy;
      return this;
    }

    public Builder addLimit(int limit) {
      this.mLimit = limit;
      return this;
    }

    public Builder addSorter(Sorter sorter) {
      mSorters.add(sorter);
      return this;
    }

    public Builder addSorters(List<Sorter> sorters) {
      mSorters.addAll(sorters);
      return this;
    }

    public Builder addStatistic(Statistician statistic) {
      mStatisticians.add(statistic);
      return this;
    }

    /**
     * A non-empty task id also turns on snapshot use; a null or empty id throws with code 16.
     */
    public Builder addTaskID(@NonNull String taskID) {
      if (TextUtils.isEmpty(taskID)) {
        throw new IllegalArgumentException("task id should not be empty or null!",
            16);
      }
      this.mTaskID = taskID;
      mUseSnapShot = true;
      return this;
    }

    /**
     * The builder's lists are handed over, not copied, so adding to the builder after build also
     * changes the built request.
     */
    public SearchRequest build() {
      return new SearchRequest(this);
    }

    public Builder setFullSearch(boolean fullSearch) {
      this.mIsFullSearch = fullSearch;
      return this;
    }

    public Builder setSearchExpr(SearchExpr searchExpr) {
      this.mSearchExpr = searchExpr;
      return this;
    }
  }

  private SearchRequest(Builder builder) {
    final boolean isFullSearch = builder.mIsFullSearch;
    // Throws with code 15 for a non-full search with no expression. A full search may still carry
    // an expression, which is kept but ignored by getSearchTermList.
    if (!isFullSearch && builder.mSearchExpr == null) {
      throw new IllegalArgumentException("searchExpr is empty when not isFullSearch",
              15);
    }
    mFilters = builder.mFilters;
    mSorters = builder.mSorters;
    mLimit = builder.mLimit;
    mColumnNames = builder.mColumnNames;
    mExpr = builder.mSearchExpr;

    mTaskID = builder.mTaskID;
    mUseSnapShot = builder.mUseSnapShot;
    mIsFullSearch = isFullSearch;
    mGroupBy = builder.mGroupBy;
    mStatisticians = builder.mStatisticians;
  }
}
