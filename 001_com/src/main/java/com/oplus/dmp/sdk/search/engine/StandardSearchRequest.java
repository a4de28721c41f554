/*
 * Holds the JSON request body that SearchProxy sends to the search service. Field names are fixed
 * by SerializedName, and enum constants are written as their serialized names. It can be filled
 * through fluent setters or built from a SearchRequest. That conversion maps the row limit to a
 * single page, picks a full or expression-based recall strategy with the matching plugin, and
 * points doc-count statistics at the index. SearchProxy writes the package-visible mIndex and
 * mApiVersion directly before serializing.
 */
package com.oplus.dmp.sdk.search.engine;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.oplus.dmp.sdk.search.bean.DefaultRecallStrategy;
import com.oplus.dmp.sdk.search.bean.DocCountStatistic;
import com.oplus.dmp.sdk.search.bean.Filter;
import com.oplus.dmp.sdk.search.bean.FullRecallStrategy;
import com.oplus.dmp.sdk.search.bean.RecallStrategy;
import com.oplus.dmp.sdk.search.bean.Sorter;
import com.oplus.dmp.sdk.search.bean.Statistician;
import com.oplus.dmp.sdk.search.bean.v2.Highlighter;

import java.util.ArrayList;
import java.util.List;

/**
 * 标准请求类
 */
@Keep
public class StandardSearchRequest {
  /**
   * Enum constants serialize under their SerializedName values; USE_FOR_SCORE appears here and in
   * the white-list enum with the same wire name.
   */
  public enum BlackListStrategyEnum {
    @SerializedName("UseForFilter")
    USE_FOR_FILTER,
    @SerializedName("FullBlock")
    FULL_BLOCK,
    @SerializedName("UseForScore")
    USE_FOR_SCORE
  }

  public enum SearchPlugin {
    @SerializedName("DefaultSearchPlugin")
    DEFAULT_SEARCH_PLUGIN,
    @SerializedName("FullSearchPlugin")
    FULL_SEARCH_PLUGIN
  }

  public enum RecallStrategyCombinerEnum {
    @SerializedName("DefaultCombiner")
    DEFAULT_COMBINER,
    @SerializedName("KeepHighPriorityCombiner")
    KEEP_HIGH_PRIORITY_COMBINER,
    @SerializedName("SettingsCombiner")
    SETTINGS_COMBINER;
  }

  public enum WhiteListStrategyEnum {
    @SerializedName("OnlyUseWhiteList")
    ONLY_USE_WHITELIST,
    @SerializedName("ForceWhiteListFirst")
    FORCE_WHITELIST_FIRST,
    @SerializedName("UseForScore")
    USE_FOR_SCORE
  }

  private static final int MAX_SEARCH_REQUEST_VERSION = 101;

  @SerializedName("blackListStrategy")
  private BlackListStrategyEnum mBlackListStrategy;
  @SerializedName("columnNames")
  private List<String> mColumnNames;
  @SerializedName("filters")
  private List<Filter> mFilters;
  @SerializedName("highlighters")
  private List<Highlighter> mHighlighters;
  /**
   * Set by SearchProxy; it is serialized as index and also copied into the outer bundle's resource
   * key.
   */
  @SerializedName("index")
  String mIndex;
  @SerializedName("originQuery")
  @NonNull
  private String mOriginQuery;
  @SerializedName("pageNum")
  private int mPageNum;
  @SerializedName("pageSize")
  private int mPageSize;
  @SerializedName("recallStrategies")
  private List<RecallStrategy> mRecallStrategies;
  @SerializedName("recallStrategyCombiner")
  private RecallStrategyCombiner mRecallStrategyCombiner;
  @SerializedName("rewriteQuery")
  private String mRewriteQuery;
  @SerializedName("searchPlugin")
  private SearchPlugin mSearchPlugin;
  @SerializedName("sorters")
  private List<Sorter> mSorters;
  @SerializedName("statistics")
  private List<Statistician> mStatisticians;
  @SerializedName("taskID")
  private String mTaskID;
  @SerializedName("useSnapShot")
  private boolean mUseSnapShot;
  @SerializedName("whiteListStrategy")
  private WhiteListStrategyEnum mWhiteListStrategy;
  @SerializedName("groupBy")
  private String mGroupBy;
  /**
   * Serialized as version; SearchProxy overwrites it with its own API version.
   */
  @SerializedName("version")
  int mApiVersion;

  /**
   * Starts with the default plugin, an empty strategy list and a default combiner whose params are
   * __unused__.
   */
  public StandardSearchRequest() {
    this.mSearchPlugin = SearchPlugin.DEFAULT_SEARCH_PLUGIN;
    this.mRecallStrategies = new ArrayList<>();
    this.mRecallStrategyCombiner = new RecallStrategyCombiner(
        RecallStrategyCombinerEnum.DEFAULT_COMBINER, "__unused__");
  }

  public List<String> getColumnNames() {
    return mColumnNames;
  }

  public List<Filter> getFilters() {
    return mFilters;
  }

  public List<Highlighter> getHighlighters() {
    return mHighlighters;
  }

  public int getPageNum() {
    return mPageNum;
  }

  public int getPageSize() {
    return mPageSize;
  }

  public List<RecallStrategy> getRecallStrategies() {
    return mRecallStrategies;
  }

  public List<Sorter> getSorters() {
    return mSorters;
  }

  public List<Statistician> getStatisticians() {
    return mStatisticians;
  }

  public String getTaskID() {
    return mTaskID;
  }

  public boolean isUseSnapShot() {
    return mUseSnapShot;
  }

  public StandardSearchRequest setColumnNames(List<String> columnNames) {
    this.mColumnNames = columnNames;
    return this;
  }

  public StandardSearchRequest setFilters(List<Filter> filters) {
    this.mFilters = filters;
    return this;
  }

  public StandardSearchRequest setHighlighters(List<Highlighter> highlighters) {
    this.mHighlighters = highlighters;
    return this;
  }

  public StandardSearchRequest setOriginQuery(String originQuery) {
    this.mOriginQuery = originQuery;
    return this;
  }

  public StandardSearchRequest setPageNum(int pageNum) {
    this.mPageNum = pageNum;
    return this;
  }

  public StandardSearchRequest setPageSize(int pageSize) {
    this.mPageSize = pageSize;
    return this;
  }

  public StandardSearchRequest setRecallStrategies(List<RecallStrategy> recallStrategies) {
    this.mRecallStrategies = recallStrategies;
    return this;
  }

  /**
   * Replaces the combiner object; its enum and params are serialized as name and params.
   */
  public StandardSearchRequest setRecallStrategyCombiner(
      RecallStrategyCombinerEnum recallStrategyCombinerEnum, String params) {
    this.mRecallStrategyCombiner = new RecallStrategyCombiner(recallStrategyCombinerEnum, params);
    return this;
  }

  public StandardSearchRequest setSorters(List<Sorter> sorters) {
    this.mSorters = sorters;
    return this;
  }

  public StandardSearchRequest setStatisticians(List<Statistician> statisticians) {
    this.mStatisticians = statisticians;
    return this;
  }

  public StandardSearchRequest setTaskID(String taskID) {
    this.mTaskID = taskID;
    return this;
  }

  public StandardSearchRequest setUseSnapShot(boolean useSnapShot) {
    this.mUseSnapShot = useSnapShot;
    return this;
  }

  /**
   * Converts a builder request. The statisticians list is shared with the source request, and its
   * doc-count entries are modified in place.
   */
  public StandardSearchRequest(
      SearchRequest request, final String esIndex, int version) {
    mSearchPlugin = SearchPlugin.DEFAULT_SEARCH_PLUGIN;
    mRecallStrategies = new ArrayList<>();
    mRecallStrategyCombiner = new RecallStrategyCombiner(
        RecallStrategyCombinerEnum.DEFAULT_COMBINER, "__unused__");

    mApiVersion = version;
    mIndex = esIndex;
    mColumnNames = request.mColumnNames;
    mOriginQuery = "standard request";
    mFilters = request.mFilters;
    mSorters = request.mSorters;
    mTaskID = request.mTaskID;
    mGroupBy = request.mGroupBy;
    mUseSnapShot = request.mUseSnapShot;
    // Always a single page numbered 1. For example, a limit of 500 gives pageSize 500, while
    // 300000 is cut to 200000.
    mPageNum = 1;
    // page size is capped at 200000
    mPageSize = Math.min(200000, request.mLimit);
    // default search plugin
    this.mSearchPlugin = SearchPlugin.DEFAULT_SEARCH_PLUGIN;
    RecallStrategy strategy;
    // A full search recalls with FullRecallStrategy and switches to the full-search plugin;
    // otherwise the expression feeds DefaultRecallStrategy.
    if (request.mIsFullSearch) {
      strategy = new FullRecallStrategy();
      this.mSearchPlugin = SearchPlugin.FULL_SEARCH_PLUGIN;
    } else {
      strategy = new DefaultRecallStrategy(request.mExpr);
    }
    // Exactly one recall strategy is sent for a converted request.
    mRecallStrategies.add(strategy);

    // Converted requests always use the keep-high-priority combiner with params union, replacing
    // the default combiner set above.
    this.mRecallStrategyCombiner = new RecallStrategyCombiner(
        RecallStrategyCombinerEnum.KEEP_HIGH_PRIORITY_COMBINER, "union");
    // set esIndex for statistics
    for (Statistician statistician: request.mStatisticians) {
      // Only DocCountStatistic entries receive the index name as their parameter; other statistics
      // pass through unchanged. The loop needs a non-null list, which the SearchRequest builder
      // always supplies.
      if (statistician instanceof DocCountStatistic) {
        ((DocCountStatistic)statistician).setParam(esIndex);
      }
    }
    mStatisticians = request.mStatisticians;
  }

  /**
   * Serialized as an object with name, the enum's serialized name such as
   * KeepHighPriorityCombiner, and params.
   */
  public static class RecallStrategyCombiner {
    @SerializedName("name")
    RecallStrategyCombinerEnum name;

    @SerializedName("params")
    String params;

    public RecallStrategyCombiner(RecallStrategyCombinerEnum name, String params) {
      this.name = name;
      this.params = params;
    }
  }
}
