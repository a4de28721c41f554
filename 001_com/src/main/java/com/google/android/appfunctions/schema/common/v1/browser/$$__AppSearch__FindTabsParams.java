/*
 * Converts FindTabsParams objects to and from AppSearch GenericDocuments holding an optional query
 * string and a maxCount number, with no nested documents. Both converters use the same two
 * property names as getSchema. The fully qualified type string is repeated in SCHEMA_NAME,
 * getSchemaName and both builders.
 */
package com.google.android.appfunctions.schema.common.v1.browser;

import androidx.appsearch.app.AppSearchSchema;
import androidx.appsearch.app.DocumentClassFactory;
import androidx.appsearch.app.DocumentClassMappingContext;
import androidx.appsearch.app.GenericDocument;
import androidx.appsearch.builtintypes.LongPropertySchema;
import androidx.appsearch.exceptions.AppSearchException;

import java.util.Collections;
import java.util.List;

public final class $$__AppSearch__FindTabsParams implements DocumentClassFactory<FindTabsParams> {
  public static final String SCHEMA_NAME = "com.google.android.appfunctions.schema.common.v1.browser.FindTabsParams";

  /**
   * Returns the document classes nested in this document class.
   */
  @Override
  public List<Class<?>> getDependencyDocumentClasses() {
    // No property holds a nested document, so there is nothing to list.
    return Collections.emptyList();
  }

  /**
   * Create a {@link AppSearchSchema} according to the AppSearch schema definition in the present
   * document class.
   */
  @Override
  public AppSearchSchema getSchema() {
    // query has cardinality 2 (optional) and tokenizer, joinable and indexing types 0, leaving it
    // stored but unindexed.
    return LongPropertySchema.build("maxCount", 3, 0,
        new AppSearchSchema.Builder("com.google.android.appfunctions.schema.common.v1.browser.FindTabsParams")
        .addProperty(new AppSearchSchema.StringPropertyConfig.Builder("query").setCardinality(2).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build()));
  }

  @Override
  public String getSchemaName() {
    return "com.google.android.appfunctions.schema.common.v1.browser.FindTabsParams";
  }

  /**
   * The AppSearch Schema "com.google.android.appfunctions.schema.common.v1.browser.FindTabsParams" to User Class "FindTabsParams" converter.
   */
  @Override
  public FindTabsParams fromGenericDocument(GenericDocument genericDoc,
      DocumentClassMappingContext mappingContext) throws AppSearchException {
    String namespace = genericDoc.getNamespace();
    String id = genericDoc.getId();
    String[] query_copy = genericDoc.getPropertyStringArray("query");
    String query;
    // The first query value is used; when the property is missing or empty, query becomes null.
    if (query_copy != null && query_copy.length != 0) {
      query = query_copy[0];
    } else {
      query = null;
    }
    // An absent maxCount reads as 0, and a stored long above Integer.MAX_VALUE wraps on the cast:
    // 4294967296L becomes 0.
    int maxCount = (int) genericDoc.getPropertyLong("maxCount");
    return new FindTabsParams(namespace, id, query, maxCount);
  }

  /**
   * The User Class "FindTabsParams" to AppSearch Schema "com.google.android.appfunctions.schema.common.v1.browser.FindTabsParams" converter.
   */
  @Override
  public GenericDocument toGenericDocument(FindTabsParams doc) throws
      AppSearchException {
    GenericDocument.Builder<?> builder = new GenericDocument.Builder<>(doc.getNamespace(), doc.getId(), "com.google.android.appfunctions.schema.common.v1.browser.FindTabsParams");
    String query_copy = doc.getQuery();
    // A null query is left out and reads back as null, while maxCount on the next line is written
    // unconditionally.
    if (query_copy != null) {
      builder.setPropertyString("query", query_copy);
    }
    builder.setPropertyLong("maxCount", doc.getMaxCount());
    return builder.build();
  }
}
