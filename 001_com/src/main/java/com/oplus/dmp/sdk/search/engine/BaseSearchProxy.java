/*
 * Holds constants shared by search proxy subclasses, such as the custom-query path.
 */
package com.oplus.dmp.sdk.search.engine;

/**
 * 查询代理基类
 */
public abstract class BaseSearchProxy {
  protected static final String SEARCH_PATH_CUSTOM_QUERY = "customQuery";
  protected static final String SEARCH_REQUEST_KEY = "searchRequest";
}
