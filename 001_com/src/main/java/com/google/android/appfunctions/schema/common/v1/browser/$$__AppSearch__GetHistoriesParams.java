/*
 * Converts GetHistoriesParams objects to and from AppSearch GenericDocuments and declares the
 * schema they are stored under. getSchema describes the stored shape: two optional DateTime
 * documents (startTime and endTime), an optional unindexed string query and a required long
 * maxCount. fromGenericDocument reads each property by the names getSchema declares and rebuilds
 * the object. toGenericDocument writes the properties back and skips null values, so those
 * properties stay unset. getDependencyDocumentClasses names DateTime because the two time
 * properties are nested documents of that schema type.
 */
package com.google.android.appfunctions.schema.common.v1.browser;

import androidx.annotation.NonNull;
import androidx.appsearch.app.AppSearchSchema;
import androidx.appsearch.app.DocumentClassFactory;
import androidx.appsearch.app.DocumentClassMappingContext;
import androidx.appsearch.app.GenericDocument;
import androidx.appsearch.exceptions.AppSearchException;

import com.google.android.appfunctions.schema.common.v1.types.DateTime;

import java.util.ArrayList;
import java.util.List;

public final class $$__AppSearch__GetHistoriesParams implements DocumentClassFactory<GetHistoriesParams> {
  /**
   * The schema type declared in getSchema, and also the type stamped on every document that
   * toGenericDocument builds.
   */
  public static final String SCHEMA_NAME = "com.google.android.appfunctions.schema.common.v1.browser.GetHistoriesParams";

  @Override
  @NonNull
  public AppSearchSchema getSchema() {
    // These property names must match the string keys used in fromGenericDocument and
    // toGenericDocument; renaming one in only some of these places leaves that property unread or
    // unwritten.
    return new AppSearchSchema.Builder(SCHEMA_NAME)
        .addProperty(new AppSearchSchema.DocumentPropertyConfig.Builder("startTime", "com.google.android.appfunctions.schema.common.v1.types.DateTime")
        .setCardinality(AppSearchSchema.PropertyConfig.CARDINALITY_OPTIONAL)
        .build())
        .addProperty(new AppSearchSchema.DocumentPropertyConfig.Builder("endTime", "com.google.android.appfunctions.schema.common.v1.types.DateTime")
        .setCardinality(AppSearchSchema.PropertyConfig.CARDINALITY_OPTIONAL)
        .build())
        .addProperty(new AppSearchSchema.StringPropertyConfig.Builder("query")
        .setCardinality(AppSearchSchema.PropertyConfig.CARDINALITY_OPTIONAL)
        .setJoinableValueType(AppSearchSchema.StringPropertyConfig.JOINABLE_VALUE_TYPE_NONE)
        .setTokenizerType(AppSearchSchema.StringPropertyConfig.TOKENIZER_TYPE_NONE)
        .setIndexingType(AppSearchSchema.StringPropertyConfig.INDEXING_TYPE_NONE)
        .build())
        .addProperty(new AppSearchSchema.LongPropertyConfig.Builder("maxCount")
        .setCardinality(AppSearchSchema.PropertyConfig.CARDINALITY_REQUIRED)
        .build())
        .build();
  }

  @Override
  @NonNull
  public String getSchemaName() {
    return SCHEMA_NAME;
  }

  @Override
  @NonNull
  public GetHistoriesParams fromGenericDocument(@NonNull GenericDocument genericDoc,
      @NonNull DocumentClassMappingContext documentClassMappingContext) throws AppSearchException {
    String namespace = genericDoc.getNamespace();
    String id = genericDoc.getId();
    DateTime startTime;
    // An absent nested document yields null; a present one is converted to DateTime with the
    // mapping context the caller passed in.
    GenericDocument startTimeGD = genericDoc.getPropertyDocument("startTime");
    if (startTimeGD != null) {
      startTime = startTimeGD.toDocumentClass(DateTime.class, documentClassMappingContext);
    } else {
      startTime = null;
    }
    DateTime endTime;
    GenericDocument endTimeGD = genericDoc.getPropertyDocument("endTime");
    if (endTimeGD != null) {
      endTime = endTimeGD.toDocumentClass(DateTime.class, documentClassMappingContext);
    } else {
      endTime = null;
    }
    String query;
    String[] queryArray = genericDoc.getPropertyStringArray("query");
    // Only the first value is kept, so ["news", "sports"] yields "news"; an unset property or an
    // empty array both give null.
    if (queryArray != null && queryArray.length != 0) {
      query = queryArray[0];
    } else {
      query = null;
    }
    // getPropertyLong gives 0 when the property is unset, so a missing maxCount becomes 0; the int
    // cast keeps the low 32 bits, so 4294967301 (2^32 + 5) becomes 5.
    int maxCount = (int)genericDoc.getPropertyLong("maxCount");
    GetHistoriesParams documentClassInstance = new GetHistoriesParams(
      namespace,
      id,
      startTime,
      endTime,
      query,
      maxCount
    );
    return documentClassInstance;
  }

  @Override
  @NonNull
  public GenericDocument toGenericDocument(@NonNull GetHistoriesParams documentClass) throws
      AppSearchException {
    // The document takes the object's namespace and id, so a later fromGenericDocument call
    // restores both.
    GenericDocument.Builder builder = new GenericDocument.Builder<>(documentClass.getNamespace(), documentClass.getId(), SCHEMA_NAME);
    DateTime startTime = documentClass.getStartTime();
    // Null optional values are left out rather than written, and fromGenericDocument reads them
    // back as null.
    if (startTime != null) {
      builder.setPropertyDocument("startTime", GenericDocument.fromDocumentClass(startTime));
    }
    DateTime endTime = documentClass.getEndTime();
    if (endTime != null) {
      builder.setPropertyDocument("endTime", GenericDocument.fromDocumentClass(endTime));
    }
    String query = documentClass.getQuery();
    if (query != null) {
      builder.setPropertyString("query", query);
    }
    // maxCount is always written, and the int value widens to long without loss.
    builder.setPropertyLong("maxCount", documentClass.getMaxCount());
    return builder.build();
  }

  @Override
  @NonNull
  public List<Class<?>> getDependencyDocumentClasses() throws AppSearchException {
    List<Class<?>> dependencyClasses = new ArrayList<>();
    dependencyClasses.add(DateTime.class);
    return dependencyClasses;
  }
}
