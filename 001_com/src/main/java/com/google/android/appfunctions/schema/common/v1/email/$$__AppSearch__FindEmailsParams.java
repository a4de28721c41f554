/*
 * Maps FindEmailsParams to and from AppSearch GenericDocuments and supplies their schema. The
 * object holds a query string, startTime and endTime as nested DateTime documents, sent and read
 * flags, lists of senderIds, recipientIds and labels, and a maxCount. Nested times pass through
 * the DocumentClassMappingContext on reading and through GenericDocument.fromDocumentClass on
 * writing. Absent strings, times and flags read back as null, absent lists as empty lists and an
 * absent maxCount as 0.
 */
package com.google.android.appfunctions.schema.common.v1.email;

import androidx.appsearch.app.AppSearchSchema;
import androidx.appsearch.app.DocumentClassMappingContext;
import androidx.appsearch.app.GenericDocument;
import androidx.appsearch.builtintypes.BooleanProperties;
import androidx.appsearch.builtintypes.DocumentProperties;
import androidx.appsearch.builtintypes.LongPropertySchema;
import androidx.appsearch.builtintypes.DocumentDependencies;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class $$__AppSearch__FindEmailsParams implements androidx.appsearch.app.DocumentClassFactory<com.google.android.appfunctions.schema.common.v1.email.FindEmailsParams> {
  /**
   * Must equal the type string used in getSchema and in toGenericDocument, since documents are
   * tied to the schema by it.
   */
  public static final String SCHEMA_NAME = "com.google.android.appfunctions.schema.common.v1.email.FindEmailsParams";

  @Override
  public List<Class<?>> getDependencyDocumentClasses() {
    // DateTime is listed because startTime and endTime store DateTime documents, whose schema must
    // be available with this one.
    return DocumentDependencies.of(
        com.google.android.appfunctions.schema.common.v1.types.DateTime.class);
  }

  /**
   * query has cardinality 2 (optional) and senderIds, recipientIds and labels have cardinality 1
   * (repeated), all unindexed. The three list properties are chained onto the value returned by
   * the "read" call, so that call has to return an AppSearchSchema.Builder.
   */
  @Override
  public AppSearchSchema getSchema() {
    // The list properties are added to the builder returned by the "read" helper; "maxCount" is added last.
    return LongPropertySchema.build(
        "maxCount", 3, 0,
        BooleanProperties.add(
        "read", 2,
        BooleanProperties.add(
        "sent", 2,
        DocumentProperties.add(
        "endTime", "com.google.android.appfunctions.schema.common.v1.types.DateTime", 2, false,
        DocumentProperties.add(
        "startTime", "com.google.android.appfunctions.schema.common.v1.types.DateTime", 2, false,
        new AppSearchSchema.Builder("com.google.android.appfunctions.schema.common.v1.email.FindEmailsParams")
          .addProperty(new AppSearchSchema.StringPropertyConfig.Builder("query").setCardinality(2).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build())))))
          .addProperty(new AppSearchSchema.StringPropertyConfig.Builder("senderIds").setCardinality(1).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build())
          .addProperty(new AppSearchSchema.StringPropertyConfig.Builder("recipientIds").setCardinality(1).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build())
          .addProperty(new AppSearchSchema.StringPropertyConfig.Builder("labels").setCardinality(1).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build()));
  }

  @Override
  public String getSchemaName() {
    return "com.google.android.appfunctions.schema.common.v1.email.FindEmailsParams";
  }

  @Override
  public com.google.android.appfunctions.schema.common.v1.email.FindEmailsParams fromGenericDocument(
      GenericDocument genericDoc,
      DocumentClassMappingContext documentClassMappingContext) {
    String namespace = genericDoc.getNamespace();
    String id = genericDoc.getId();
    String query;
    String[] __query = genericDoc.getPropertyStringArray("query");
    // A null or empty array gives null; only the first stored query is kept.
    if (__query == null || __query.length == 0) {
      query = null;
    } else {
      query = __query[0];
    }
    com.google.android.appfunctions.schema.common.v1.types.DateTime startTime;
    GenericDocument __startTime = genericDoc.getPropertyDocument("startTime");
    // Converted back to a DateTime with the caller's mapping context; a missing startTime stays
    // null.
    if (__startTime != null) {
      startTime = __startTime.toDocumentClass(com.google.android.appfunctions.schema.common.v1.types.DateTime.class, documentClassMappingContext);
    } else {
      startTime = null;
    }
    com.google.android.appfunctions.schema.common.v1.types.DateTime endTime;
    GenericDocument __endTime = genericDoc.getPropertyDocument("endTime");
    if (__endTime != null) {
      endTime = __endTime.toDocumentClass(com.google.android.appfunctions.schema.common.v1.types.DateTime.class, documentClassMappingContext);
    } else {
      endTime = null;
    }
    Boolean sent;
    boolean[] __sent = genericDoc.getPropertyBooleanArray("sent");
    // A boxed Boolean keeps "not set" (null) apart from false; a stored [false] yields FALSE.
    if (__sent == null || __sent.length == 0) {
      sent = null;
    } else {
      sent = __sent[0];
    }
    Boolean read;
    boolean[] __read = genericDoc.getPropertyBooleanArray("read");
    if (__read == null || __read.length == 0) {
      read = null;
    } else {
      read = __read[0];
    }
    List<String> senderIds;
    String[] __senderIds = genericDoc.getPropertyStringArray("senderIds");
    // Only a null array becomes an empty list; otherwise the array is wrapped in a fixed-size list
    // that is backed by it.
    if (__senderIds == null) {
      senderIds = Collections.emptyList();
    } else {
      senderIds = Arrays.asList(__senderIds);
    }
    List<String> recipientIds;
    String[] __recipientIds = genericDoc.getPropertyStringArray("recipientIds");
    if (__recipientIds == null) {
      recipientIds = Collections.emptyList();
    } else {
      recipientIds = Arrays.asList(__recipientIds);
    }
    List<String> labels;
    String[] __labels = genericDoc.getPropertyStringArray("labels");
    if (__labels == null) {
      labels = Collections.emptyList();
    } else {
      labels = Arrays.asList(__labels);
    }
    // A missing maxCount reads as 0, since getPropertyLong returns 0 for an absent property; the
    // cast keeps the low 32 bits.
    int maxCount = (int) genericDoc.getPropertyLong("maxCount");
    // Eleven arguments in constructor order. startTime and endTime share a type, and so do the
    // three lists, so a swap would compile but would change the meaning of the filter.
    return new FindEmailsParams(namespace, id, query, startTime, endTime, sent, read, senderIds, recipientIds, labels, maxCount);
  }

  @Override
  public GenericDocument toGenericDocument(com.google.android.appfunctions.schema.common.v1.email.FindEmailsParams document) {
    // Namespace and id are copied so that reading the document back restores them.
    final GenericDocument.Builder<?> builder = new GenericDocument.Builder<>(document.getNamespace(), document.getId(), "com.google.android.appfunctions.schema.common.v1.email.FindEmailsParams");
    String query = document.getQuery();
    if (query != null) {
      builder.setPropertyString("query", query);
    }
    com.google.android.appfunctions.schema.common.v1.types.DateTime startTime = document.getStartTime();
    if (startTime != null) {
      builder.setPropertyDocument("startTime", GenericDocument.fromDocumentClass(startTime));
    }
    com.google.android.appfunctions.schema.common.v1.types.DateTime endTime = document.getEndTime();
    if (endTime != null) {
      builder.setPropertyDocument("endTime", GenericDocument.fromDocumentClass(endTime));
    }
    Boolean sent = document.getSent();
    if (sent != null) {
      // Unboxing happens only after the null check, so a null flag leaves the property unset and
      // never throws.
      builder.setPropertyBoolean("sent", sent);
    }
    Boolean read = document.getRead();
    if (read != null) {
      builder.setPropertyBoolean("read", read);
    }
    List<String> senderIds = document.getSenderIds();
    if (senderIds != null) {
      // An empty list still writes the property with no values, and it reads back as an empty
      // list.
      builder.setPropertyString("senderIds", senderIds.toArray(new String[0]));
    }
    List<String> recipientIds = document.getRecipientIds();
    if (recipientIds != null) {
      builder.setPropertyString("recipientIds", recipientIds.toArray(new String[0]));
    }
    List<String> labels = document.getLabels();
    if (labels != null) {
      builder.setPropertyString("labels", labels.toArray(new String[0]));
    }
    // Always written, because maxCount is a primitive; a value of 0 is stored as well.
    builder.setPropertyLong("maxCount", document.getMaxCount());
    return builder.build();
  }
}
