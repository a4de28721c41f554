package com.google.android.appfunctions.schema.common.v1.video;

import androidx.annotation.NonNull;
import androidx.appsearch.app.AppSearchSchema;
import androidx.appsearch.app.DocumentClassFactory;
import androidx.appsearch.app.DocumentClassMappingContext;
import androidx.appsearch.app.GenericDocument;
import androidx.appsearch.builtintypes.LongPropertySchema;
import androidx.appsearch.exceptions.AppSearchException;

import java.util.Collections;
import java.util.List;

/**
 * Generated code from AppSearch compiler. DO NOT EDIT!
 */
public final class $$__AppSearch__FindVideosParams implements DocumentClassFactory<FindVideosParams> {
  public static final String SCHEMA_NAME = "com.google.android.appfunctions.schema.common.v1.video.FindVideosParams";

  @Override
  @NonNull
  public AppSearchSchema getSchema() {
    return LongPropertySchema.build("maxCount", 3, 0,
    new AppSearchSchema.Builder("com.google.android.appfunctions.schema.common.v1.video.FindVideosParams")
      .addProperty(new AppSearchSchema.StringPropertyConfig.Builder("query").setCardinality(2).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build()));
  }

  @Override
  @NonNull
  public String getSchemaName() {
    return SCHEMA_NAME;
  }

  @Override
  @NonNull
  public FindVideosParams fromGenericDocument(@NonNull GenericDocument genericDoc,
      @NonNull DocumentClassMappingContext mappingContext) throws AppSearchException {
    String namespace = genericDoc.getNamespace();
    String id = genericDoc.getId();
    String[] queryCopy = genericDoc.getPropertyStringArray("query");
    String query = queryCopy != null && queryCopy.length != 0 ? queryCopy[0] : null;
    int maxCount = (int) genericDoc.getPropertyLong("maxCount");
    return new FindVideosParams(namespace, id, query, maxCount);
  }

  @Override
  @NonNull
  public GenericDocument toGenericDocument(@NonNull FindVideosParams document) throws
      AppSearchException {
    GenericDocument.Builder<?> builder = new GenericDocument.Builder<>(document.getNamespace(), document.getId(), SCHEMA_NAME);
    String query = document.getQuery();
    if (query != null) {
      builder.setPropertyString("query", query);
    }
    builder.setPropertyLong("maxCount", document.getMaxCount());
    return builder.build();
  }

  @Override
  @NonNull
  public List<Class<?>> getDependencyDocumentClasses() {
    return Collections.emptyList();
  }
}
