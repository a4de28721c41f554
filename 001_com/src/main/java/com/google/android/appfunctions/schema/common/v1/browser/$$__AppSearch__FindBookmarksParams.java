/*
 * Converts FindBookmarksParams objects to and from AppSearch GenericDocuments holding an optional
 * query string, optional startDate and endDate held as nested DateTime documents, and a maxCount
 * number. fromGenericDocument reads the query, converts each date subdocument through the DateTime
 * factory, then reads maxCount. toGenericDocument writes the same properties in that order,
 * skipping a null query or date but always writing maxCount. Property names and the fully
 * qualified type string must agree across getSchema, both converters and SCHEMA_NAME.
 */
package com.google.android.appfunctions.schema.common.v1.browser;

import androidx.appsearch.app.AppSearchSchema;
import androidx.appsearch.app.DocumentClassFactory;
import androidx.appsearch.app.DocumentClassMappingContext;
import androidx.appsearch.app.GenericDocument;
import androidx.appsearch.builtintypes.DocumentProperties;
import androidx.appsearch.builtintypes.LongPropertySchema;
import androidx.appsearch.builtintypes.DocumentDependencies;
import androidx.appsearch.exceptions.AppSearchException;

import com.google.android.appfunctions.schema.common.v1.types.DateTime;

import java.util.List;

public final class $$__AppSearch__FindBookmarksParams implements DocumentClassFactory<FindBookmarksParams> {
  public static final String SCHEMA_NAME = "com.google.android.appfunctions.schema.common.v1.browser.FindBookmarksParams";

  /**
   * Returns the document classes nested in this document class.
   */
  @Override
  public List<Class<?>> getDependencyDocumentClasses() {
    // DateTime is listed once even though two properties, startDate and endDate, hold it.
    return DocumentDependencies.of(DateTime.class);
  }

  /**
   * Create a {@link AppSearchSchema} according to the AppSearch schema definition in the present
   * document class.
   */
  @Override
  public AppSearchSchema getSchema() {
    // query is optional (cardinality 2) with tokenizer, joinable and indexing types 0, so it is
    // stored but not searchable through the index.
    return LongPropertySchema.build("maxCount", 3, 0,
        DocumentProperties.add("endDate", "com.google.android.appfunctions.schema.common.v1.types.DateTime", 2, false,
        DocumentProperties.add("startDate", "com.google.android.appfunctions.schema.common.v1.types.DateTime", 2, false,
        new AppSearchSchema.Builder("com.google.android.appfunctions.schema.common.v1.browser.FindBookmarksParams")
        .addProperty(new AppSearchSchema.StringPropertyConfig.Builder("query").setCardinality(2).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build()))));
  }

  @Override
  public String getSchemaName() {
    return "com.google.android.appfunctions.schema.common.v1.browser.FindBookmarksParams";
  }

  /**
   * The AppSearch Schema "com.google.android.appfunctions.schema.common.v1.browser.FindBookmarksParams" to User Class "FindBookmarksParams" converter.
   */
  @Override
  public FindBookmarksParams fromGenericDocument(GenericDocument genericDoc,
      DocumentClassMappingContext mappingContext) throws AppSearchException {
    String namespace = genericDoc.getNamespace();
    String id = genericDoc.getId();
    String[] query_copy = genericDoc.getPropertyStringArray("query");
    String query;
    // Only the first query value is kept, and a missing or empty array gives null.
    if (query_copy != null && query_copy.length != 0) {
      query = query_copy[0];
    } else {
      query = null;
    }
    GenericDocument startDate_asProperty = genericDoc.getPropertyDocument("startDate");
    // Each date stays null when its subdocument is missing, which is how the writer encodes a null
    // date.
    DateTime startDate = null;
    if (startDate_asProperty != null) {
      startDate = startDate_asProperty.toDocumentClass(DateTime.class, mappingContext);
    }
    GenericDocument endDate_asProperty = genericDoc.getPropertyDocument("endDate");
    DateTime endDate = null;
    if (endDate_asProperty != null) {
      endDate = endDate_asProperty.toDocumentClass(DateTime.class, mappingContext);
    }
    // A missing maxCount reads as 0, and values outside int range wrap when cast: 2147483648L
    // becomes -2147483648.
    int maxCount = (int) genericDoc.getPropertyLong("maxCount");
    return new FindBookmarksParams(namespace, id, query, startDate, endDate, maxCount);
  }

  /**
   * The User Class "FindBookmarksParams" to AppSearch Schema "com.google.android.appfunctions.schema.common.v1.browser.FindBookmarksParams" converter.
   */
  @Override
  public GenericDocument toGenericDocument(FindBookmarksParams doc) throws
      AppSearchException {
    GenericDocument.Builder<?> builder = new GenericDocument.Builder<>(doc.getNamespace(), doc.getId(), "com.google.android.appfunctions.schema.common.v1.browser.FindBookmarksParams");
    String query_copy = doc.getQuery();
    if (query_copy != null) {
      builder.setPropertyString("query", query_copy);
    }
    DateTime startDate_copy = doc.getStartDate();
    // startDate is converted to its own GenericDocument before being attached, so the DateTime
    // factory decides its stored fields.
    if (startDate_copy != null) {
      GenericDocument startDate_conv = GenericDocument.fromDocumentClass(startDate_copy);
      builder.setPropertyDocument("startDate", startDate_conv);
    }
    DateTime endDate_copy = doc.getEndDate();
    if (endDate_copy != null) {
      GenericDocument endDate_conv = GenericDocument.fromDocumentClass(endDate_copy);
      builder.setPropertyDocument("endDate", endDate_conv);
    }
    // maxCount has no null check and is written on every call, so it is always present when read
    // back.
    builder.setPropertyLong("maxCount", doc.getMaxCount());
    return builder.build();
  }
}
