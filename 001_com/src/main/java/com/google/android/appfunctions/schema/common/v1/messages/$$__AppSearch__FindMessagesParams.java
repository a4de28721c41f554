/*
 * Converts FindMessagesParams objects to and from AppSearch GenericDocuments. The schema holds
 * optional senderId and query strings, a repeated recipientsIds list, optional startTime and
 * endTime DateTime documents, an optional read boolean and a long maxCount. DateTime is the only
 * dependency because it is the only nested type. Nullable fields are skipped when null and come
 * back as null. The recipient list instead comes back as an empty list when absent, and maxCount
 * is always written and reads back as 0 when missing.
 */
package com.google.android.appfunctions.schema.common.v1.messages;

import androidx.appsearch.app.AppSearchSchema;
import androidx.appsearch.app.DocumentClassFactory;
import androidx.appsearch.app.DocumentClassMappingContext;
import androidx.appsearch.app.GenericDocument;
import androidx.appsearch.builtintypes.BooleanProperties;
import androidx.appsearch.builtintypes.DocumentProperties;
import androidx.appsearch.builtintypes.LongPropertySchema;
import androidx.appsearch.builtintypes.DocumentDependencies;

import com.google.android.appfunctions.schema.common.v1.types.DateTime;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class $$__AppSearch__FindMessagesParams implements DocumentClassFactory<FindMessagesParams> {
  public static final String SCHEMA_NAME = "com.google.android.appfunctions.schema.common.v1.messages.FindMessagesParams";

  @Override
  public List<Class<?>> getDependencyDocumentClasses() {
    // A single DateTime dependency covers both startTime and endTime.
    return DocumentDependencies.of(DateTime.class);
  }

  @Override
  public AppSearchSchema getSchema() {
    AppSearchSchema.Builder __AppSearchSchemaBuilder =  
        new AppSearchSchema.Builder("com.google.android.appfunctions.schema.common.v1.messages.FindMessagesParams");
    __AppSearchSchemaBuilder.addProperty(new AppSearchSchema.StringPropertyConfig.Builder("senderId").setCardinality(2).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build());
    // Cardinality 1 makes recipientsIds repeated, so it holds any number of values. senderId and
    // query use cardinality 2 and hold at most one.
    __AppSearchSchemaBuilder.addProperty(new AppSearchSchema.StringPropertyConfig.Builder("recipientsIds").setCardinality(1).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build());
    // Each call adds a nested document property and hands the builder back
    __AppSearchSchemaBuilder = DocumentProperties.add("startTime", "com.google.android.appfunctions.schema.common.v1.types.DateTime", 2, false, __AppSearchSchemaBuilder);
    __AppSearchSchemaBuilder = DocumentProperties.add("endTime", "com.google.android.appfunctions.schema.common.v1.types.DateTime", 2, false, __AppSearchSchemaBuilder);
    __AppSearchSchemaBuilder.addProperty(new AppSearchSchema.StringPropertyConfig.Builder("query").setCardinality(2).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build());
    __AppSearchSchemaBuilder = BooleanProperties.add("read", 2, __AppSearchSchemaBuilder);
    // Adds the long property and builds the schema
    return LongPropertySchema.build("maxCount", 3, 0, __AppSearchSchemaBuilder);
  }

  @Override
  public String getSchemaName() {
    return SCHEMA_NAME;
  }

  @Override
  public FindMessagesParams fromGenericDocument(GenericDocument __document,
      DocumentClassMappingContext __documentClassMappingContext) {

    String __senderId = null;
    // Only element 0 is kept, and a missing or empty array gives null.
    String[] __senderIdCopy = __document.getPropertyStringArray("senderId");
    if (__senderIdCopy != null && __senderIdCopy.length != 0) {
      __senderId = __senderIdCopy[0];
    }
    List<String> __recipientsIds;
    // An absent array becomes an empty list rather than null, so a null list written by
    // toGenericDocument reads back as empty. Arrays.asList gives a fixed-size list backed by the
    // array, so add or remove on it throws UnsupportedOperationException.
    String[] __recipientsIdsCopy = __document.getPropertyStringArray("recipientsIds");
    if (__recipientsIdsCopy != null) {
      __recipientsIds = Arrays.asList(__recipientsIdsCopy);
    } else {
      __recipientsIds = Collections.emptyList();
    }
    DateTime __startTime = null;
    // Each date converts through the mapping context and stays null when absent, so an open-ended
    // range can leave out either bound.
    GenericDocument __startTimeDataCopy = __document.getPropertyDocument("startTime");
    if (__startTimeDataCopy != null) {
      __startTime = __startTimeDataCopy.toDocumentClass(DateTime.class, __documentClassMappingContext);
    }
    DateTime __endTime = null;
    GenericDocument __endTimeDataCopy = __document.getPropertyDocument("endTime");
    if (__endTimeDataCopy != null) {
      __endTime = __endTimeDataCopy.toDocumentClass(DateTime.class, __documentClassMappingContext);
    }
    String __query = null;
    String[] __queryCopy = __document.getPropertyStringArray("query");
    if (__queryCopy != null && __queryCopy.length != 0) {
      __query = __queryCopy[0];
    }
    Boolean __read = null;
    // The boxed Boolean keeps an unset value as null instead of false, and only the first stored
    // value is used.
    boolean[] __readCopy = __document.getPropertyBooleanArray("read");
    if (__readCopy != null && __readCopy.length != 0) {
      __read = __readCopy[0];
    }
    int __maxCount;
    // A missing maxCount reads as 0. The int cast truncates to the low 32 bits, so 4294967297
    // becomes 1.
    long __longDataCopy = __document.getPropertyLong("maxCount");
    __maxCount = (int) __longDataCopy;
    return new FindMessagesParams(__document.getNamespace(), __document.getId(), __senderId, __recipientsIds, __startTime, __endTime, __query, __read, __maxCount);
  }

  @Override
  public GenericDocument toGenericDocument(FindMessagesParams __documentClass) {
    GenericDocument.Builder<?> __builder = new GenericDocument.Builder<>(__documentClass.getNamespace(), __documentClass.getId(), SCHEMA_NAME);
    if (__documentClass.getSenderId() != null) {
      __builder.setPropertyString("senderId", __documentClass.getSenderId());
    }
    // A null list writes nothing. A non-null list is copied into a String array sized by toArray,
    // so an empty list gives a zero-length array.
    List<String> __recipientsIdsConverted1 = __documentClass.getRecipientsIds();
    if (__recipientsIdsConverted1 != null) {
      String[] __recipientsIdsConverted2 = __recipientsIdsConverted1.toArray(new String[0]);
      __builder.setPropertyString("recipientsIds", __recipientsIdsConverted2);
    }
    if (__documentClass.getStartTime() != null) {
      __builder.setPropertyDocument("startTime", GenericDocument.fromDocumentClass(__documentClass.getStartTime()));
    }
    if (__documentClass.getEndTime() != null) {
      __builder.setPropertyDocument("endTime", GenericDocument.fromDocumentClass(__documentClass.getEndTime()));
    }
    if (__documentClass.getQuery() != null) {
      __builder.setPropertyString("query", __documentClass.getQuery());
    }
    // getRead returns a Boolean, which is unboxed only after this check, so a null value never
    // reaches setPropertyBoolean.
    if (__documentClass.getRead() != null) {
      __builder.setPropertyBoolean("read", __documentClass.getRead());
    }
    // The int is always written, since it has no null state.
    __builder.setPropertyLong("maxCount", __documentClass.getMaxCount());
    return __builder.build();
  }
}
