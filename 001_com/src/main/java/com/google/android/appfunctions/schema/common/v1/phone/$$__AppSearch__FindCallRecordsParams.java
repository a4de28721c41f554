/*
 * Maps a FindCallRecordsParams object, a set of optional filters plus a required maxCount, to and
 * from an AppSearch document. The filters are query, contactId and callType strings, plus
 * startTime and endTime stored as nested DateTime documents, which is why DateTime is declared as
 * a dependency. toGenericDocument writes only the non-null filters but always writes maxCount.
 * fromGenericDocument reads absent filters back as null, while maxCount is read as a plain number.
 */
package com.google.android.appfunctions.schema.common.v1.phone;

import androidx.annotation.NonNull;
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

/**
 * Converts {@link FindCallRecordsParams} to and from AppSearch {@link GenericDocument}s.
 */
public final class $$__AppSearch__FindCallRecordsParams implements DocumentClassFactory<FindCallRecordsParams> {
  public static final String SCHEMA_NAME =
      "com.google.android.appfunctions.schema.common.v1.phone.FindCallRecordsParams";

  @NonNull
  @Override
  public List<Class<?>> getDependencyDocumentClasses() {
    return DocumentDependencies.of(DateTime.class);
  }

  /**
   * Schema order is query and contactId on the inner builder, then startTime, then endTime.
   * callType is chained onto the result of the endTime call, and maxCount comes last from the
   * outermost call, which returns the finished schema, so no build call follows. Both DateTime
   * type strings must match DateTime's schema name.
   */
  @NonNull
  @Override
  public AppSearchSchema getSchema() {
    // Each nested helper adds one property to the builder it is given; the outermost one also builds the schema.
    return LongPropertySchema.build("maxCount", AppSearchSchema.PropertyConfig.CARDINALITY_REQUIRED, 0,
        DocumentProperties.add("endTime", "com.google.android.appfunctions.schema.common.v1.types.DateTime",
            AppSearchSchema.PropertyConfig.CARDINALITY_OPTIONAL, false,
            DocumentProperties.add("startTime", "com.google.android.appfunctions.schema.common.v1.types.DateTime",
                AppSearchSchema.PropertyConfig.CARDINALITY_OPTIONAL, false,
                new AppSearchSchema.Builder(SCHEMA_NAME)
                  .addProperty(new AppSearchSchema.StringPropertyConfig.Builder("query").setCardinality(AppSearchSchema.PropertyConfig.CARDINALITY_OPTIONAL).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build())
                  .addProperty(new AppSearchSchema.StringPropertyConfig.Builder("contactId").setCardinality(AppSearchSchema.PropertyConfig.CARDINALITY_OPTIONAL).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build())))
          .addProperty(new AppSearchSchema.StringPropertyConfig.Builder("callType").setCardinality(AppSearchSchema.PropertyConfig.CARDINALITY_OPTIONAL).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build()));
  }

  @NonNull
  @Override
  public String getSchemaName() {
    return SCHEMA_NAME;
  }

  @SuppressWarnings({"deprecation", "unchecked"})
  @NonNull
  @Override
  public FindCallRecordsParams fromGenericDocument(@NonNull GenericDocument genericDoc,
      @NonNull DocumentClassMappingContext documentClassMappingContext) throws AppSearchException {
    String namespace = genericDoc.getNamespace();
    String id = genericDoc.getId();
    String query;
    String[] queryArray = genericDoc.getPropertyStringArray("query");
    if (queryArray == null || queryArray.length == 0) {
      query = null;
    } else  {
      query = queryArray[0];
    }
    String contactId;
    String[] contactIdArray = genericDoc.getPropertyStringArray("contactId");
    if (contactIdArray == null || contactIdArray.length == 0) {
      contactId = null;
    } else  {
      contactId = contactIdArray[0];
    }
    DateTime startTime;
    GenericDocument startTimeGenericDoc = genericDoc.getPropertyDocument("startTime");
    // A missing startTime becomes null. A present one is converted with the caller's mapping
    // context, and a conversion failure surfaces as the AppSearchException this method declares.
    if (startTimeGenericDoc == null) {
      startTime = null;
    } else  {
      startTime = startTimeGenericDoc.toDocumentClass(DateTime.class, documentClassMappingContext);
    }
    DateTime endTime;
    GenericDocument endTimeGenericDoc = genericDoc.getPropertyDocument("endTime");
    if (endTimeGenericDoc == null) {
      endTime = null;
    } else  {
      endTime = endTimeGenericDoc.toDocumentClass(DateTime.class, documentClassMappingContext);
    }
    String callType;
    String[] callTypeArray = genericDoc.getPropertyStringArray("callType");
    if (callTypeArray == null || callTypeArray.length == 0) {
      callType = null;
    } else  {
      callType = callTypeArray[0];
    }
    // Unlike the other properties, maxCount is read as a single long with no null check, so an
    // absent value gives AppSearch's default of 0. The cast keeps only the low 32 bits, so
    // 4294967301 (2^32 + 5) would become 5.
    int maxCount = (int) genericDoc.getPropertyLong("maxCount");
    // The constructor takes namespace, id, query, contactId, startTime, endTime, callType,
    // maxCount in that order. Swapping startTime and endTime, or any two of the strings, would
    // still compile but would mix up the filters.
    return new FindCallRecordsParams(namespace, id, query, contactId, startTime, endTime, callType, maxCount);
  }

  @SuppressWarnings("deprecation")
  @NonNull
  @Override
  public GenericDocument toGenericDocument(@NonNull FindCallRecordsParams dataClass) {
    final GenericDocument.Builder builder = new GenericDocument.Builder<>(dataClass.getNamespace(), dataClass.getId(), getSchemaName());

    String query = dataClass.getQuery();
    if (query != null) {
      builder.setPropertyString("query", query);
    }
    String contactId = dataClass.getContactId();
    if (contactId != null) {
      builder.setPropertyString("contactId", contactId);
    }
    DateTime startTime = dataClass.getStartTime();
    if (startTime != null) {
      builder.setPropertyDocument("startTime", GenericDocument.fromDocumentClass(startTime));
    }
    DateTime endTime = dataClass.getEndTime();
    if (endTime != null) {
      builder.setPropertyDocument("endTime", GenericDocument.fromDocumentClass(endTime));
    }
    String callType = dataClass.getCallType();
    if (callType != null) {
      builder.setPropertyString("callType", callType);
    }
    // This is written with no null check, so maxCount is always present in the document this
    // method builds.
    builder.setPropertyLong("maxCount", dataClass.getMaxCount());
    return builder.build();
  }
}
