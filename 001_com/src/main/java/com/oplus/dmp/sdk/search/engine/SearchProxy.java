/*
 * Sends search and document-listing requests for one index to a search service through a
 * SearchServiceProxy, always on the customQuery path. Search requests become a
 * StandardSearchRequest, which is serialized to JSON by GsonHelper and wrapped in a Bundle with
 * the index, API version and calling package. Document listing wraps a method name and its
 * parameters in an index/method/data Bundle. It then reads each result row into a RawDocument,
 * using the index config's type for the identification field. Every query method returns null when
 * the connector yields no cursor or a cursor with no columns.
 */
package com.oplus.dmp.sdk.search.engine;

import android.database.Cursor;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.StringBundle;

import com.oplus.dmp.sdk.GlobalContext;
import com.oplus.dmp.sdk.client.SearchClient;
import com.oplus.dmp.sdk.common.log.Logger;
import com.oplus.dmp.sdk.common.utils.CursorUtils;
import com.oplus.dmp.sdk.common.utils.GsonHelper;
import com.oplus.dmp.sdk.connector.SearchServiceProxy;
import com.oplus.dmp.sdk.index.IndexProxy;
import com.oplus.dmp.sdk.index.config.DataType;
import com.oplus.dmp.sdk.index.config.IndexConfig;
import com.oplus.dmp.sdk.search.RawDocument;

/**
 * 查询处理代理
 */
public class SearchProxy extends BaseSearchProxy {
  private static final String TAG = "SearchProxy";

  protected final String mIndexName;
  protected final SearchServiceProxy mConnector;
  protected final int mApiVersion;
  /**
   * Source of the index config needed by queryDocuments; when it is null, document listing returns
   * null.
   */
  private final SearchClient mSearchClient;

  public SearchProxy(final SearchClient client, final String indexName,
      int apiVersion) {
    mSearchClient = client;
    mIndexName = indexName;
    mConnector = new SearchServiceProxy();
    mApiVersion = apiVersion;
  }

  /**
   * Builds the envelope used by the private query(method, data): the index name, the method name
   * and that method's parameters as a nested Bundle.
   */
  private Bundle getInfo(String method, @NonNull Bundle data) {
    final Bundle request = new Bundle();
    request.putString("index", mIndexName);
    request.putString("method", method);
    request.putBundle("data", data);

    return request;
  }

  /**
   * Converts a builder-made SearchRequest using this proxy's index and API version, then
   * serializes it like a standard request.
   */
  private Bundle getSearchBundle(SearchRequest searchRequest) {
    return getSearchBundle(new StandardSearchRequest(searchRequest, mIndexName, mApiVersion));
  }

  /**
   * Sends a raw request string as-is. The cursor is moved to its first row so column 0 can be
   * logged, which means a returned cursor is already on row 0. On failure, any opened cursor is
   * closed before null is returned.
   */
  public Cursor query(String request) {
    final Bundle requestBundle = StringBundle.of("request",
        request);
    final Cursor result = mConnector.query(SEARCH_PATH_CUSTOM_QUERY, requestBundle);
    if (result == null || !result.moveToFirst() || result.getColumnCount() <= 0) {
      if (result != null) {
        result.close();
      }
      Logger.w(TAG, "query failed");
      return null;
    }
    Logger.i(TAG, "query(%s) result:%s", request, result.getString(0));
    return result;
  }

  @Nullable
  public RawDocument[] queryDocuments() {
    return queryDocuments(-1, -1);
  }

  @Nullable
  public CustomCursor search(SearchRequest searchRequest) {
    final Bundle requestBundle = getSearchBundle(searchRequest);
    final Cursor result = mConnector.query(SEARCH_PATH_CUSTOM_QUERY, requestBundle);
    if (result == null || result.getColumnCount() <= 0) {
      Logger.w(TAG, "query failed");
      return null;
    }

    return new CustomCursor(result);
  }

  /**
   * Runs a standard request that the caller built itself, on this proxy's index and API version.
   */
  @Nullable
  public CustomCursor search(StandardSearchRequest searchRequest) {
    // Overwrites any index or version the caller set, so the request always targets this proxy's
    // index and version.
    searchRequest.mIndex = mIndexName;
    searchRequest.mApiVersion = mApiVersion;
    final Cursor result = mConnector.query(SEARCH_PATH_CUSTOM_QUERY, getSearchBundle(searchRequest));
    if (result == null || result.getColumnCount() <= 0) {
      Logger.w(TAG, "query failed");
      return null;
    }
    return new CustomCursor(result);
  }

  @Nullable
  public RawDocument[] queryDocuments(int offset, int length) {
    // These parameters travel as the data Bundle of the queryDocuments method envelope.
    final Bundle queryParams = new Bundle();
    queryParams.putInt("offset", offset);
    queryParams.putInt("length", length);
    long start = System.currentTimeMillis();
    // Each missing dependency ends the call with null before any service request is made.
    if (mSearchClient == null) {
      Logger.e(TAG, "queryDocuments mSearchClient is null");
      return null;
    }
    final IndexProxy indexProxy = mSearchClient.getIndexProxy();
    if (indexProxy == null) {
      Logger.e(TAG, "queryDocuments indexProxy is null");
      return null;
    }
    final IndexConfig indexConfig = indexProxy.getConfig();
    if (indexConfig == null) {
      Logger.e(TAG, "queryDocuments null config");
      return null;
    }
    // The identification field's declared type tells CursorUtils how to read column 0 of each row.
    final DataType primaryKeyType = indexConfig.getFieldDataType("identification");
    // Try-with-resources closes the cursor after the rows are copied; a null cursor is allowed and
    // skips the loop.
    try (final Cursor cursor = query("queryDocuments", queryParams)) {
      Logger.d(TAG, "query comm cost " + (System.currentTimeMillis() - start));
      RawDocument[] rawDocuments = null;
      if (null != cursor) {
        // The array is sized from the row count, and moveToNext starts at row 0 because the cursor
        // arrives unmoved. Column 0 holds the primary key and column 1 the document id.
        rawDocuments = new RawDocument[cursor.getCount()];
        int index = 0;
        start = System.currentTimeMillis();
        while (cursor.moveToNext()) {
          final Object primaryKey = CursorUtils.getValue(cursor, primaryKeyType, 0);
          final long docId = cursor.getLong(1);
          rawDocuments[index] = new RawDocument(primaryKey, docId);
          index++;
        }
        Logger.d(TAG, "query traverse cursor cost " + (System.currentTimeMillis() - start));
      }
      // Returns null if the query failed, or an empty array when it returned no rows.
      return rawDocuments;
    }
  }

  /**
   * Serializes the whole request to JSON. The resource key takes the request's own index, while
   * apiVersion comes from this proxy.
   */
  public Bundle getSearchBundle(StandardSearchRequest searchRequest) {
    final String request = GsonHelper.toJson(searchRequest);
    final Bundle bundle = new Bundle();
    bundle.putString("resource", searchRequest.mIndex);
    bundle.putString("request", request);
    bundle.putInt("apiVersion", mApiVersion);
    bundle.putString("requestType", "StandardSearchRequest");
    bundle.putString("callingPackage", GlobalContext.getPackageName());

    return bundle;
  }

  /**
   * Returns the cursor unmoved, positioned before the first row.
   */
  private Cursor query(String method, Bundle data) {
    Logger.i(TAG, "query method: " + method);
    final Cursor result = mConnector.query(SEARCH_PATH_CUSTOM_QUERY, getInfo(method, data));
    if (null == result || result.getColumnCount() <= 0) {
      Logger.e(TAG, "query failed");
      return null;
    }
    Logger.i(TAG, "query success, count: " + result.getCount());
    return result;
  }
}
