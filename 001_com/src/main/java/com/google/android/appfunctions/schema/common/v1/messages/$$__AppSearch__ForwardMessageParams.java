/*
 * Converts ForwardMessageParams objects to and from AppSearch GenericDocuments: a required
 * messageId string and a repeated recipientsIds list. Every property is a plain string, so there
 * are no nested types and the dependency list is empty. A missing messageId reads back as null. A
 * missing recipient list reads back as an empty list, so a null list written out does not come
 * back as null.
 */
package com.google.android.appfunctions.schema.common.v1.messages;

import androidx.appsearch.app.AppSearchSchema;
import androidx.appsearch.app.DocumentClassFactory;
import androidx.appsearch.app.DocumentClassMappingContext;
import androidx.appsearch.app.GenericDocument;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class $$__AppSearch__ForwardMessageParams implements DocumentClassFactory<ForwardMessageParams> {
  public static final String SCHEMA_NAME = "com.google.android.appfunctions.schema.common.v1.messages.ForwardMessageParams";

  @Override
  public List<Class<?>> getDependencyDocumentClasses() {
    return Collections.emptyList();
  }

  @Override
  public AppSearchSchema getSchema() {
    AppSearchSchema.Builder __AppSearchSchemaBuilder =  
        new AppSearchSchema.Builder("com.google.android.appfunctions.schema.common.v1.messages.ForwardMessageParams");
    // Cardinality 3 makes messageId required and cardinality 1 makes recipientsIds repeated. The
    // zero tokenizer, joinable and indexing types keep both out of the search index.
    __AppSearchSchemaBuilder.addProperty(new AppSearchSchema.StringPropertyConfig.Builder("messageId").setCardinality(3).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build());
    __AppSearchSchemaBuilder.addProperty(new AppSearchSchema.StringPropertyConfig.Builder("recipientsIds").setCardinality(1).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build());
    // There are no nested or helper-added properties, so the builder is built directly here.
    return __AppSearchSchemaBuilder.build();
  }

  @Override
  public String getSchemaName() {
    return SCHEMA_NAME;
  }

  @Override
  public ForwardMessageParams fromGenericDocument(GenericDocument __document,
      DocumentClassMappingContext __documentClassMappingContext) {

    String __messageId = null;
    // Only the first value is kept, and a missing or empty array gives null.
    String[] __messageIdCopy = __document.getPropertyStringArray("messageId");
    if (__messageIdCopy != null && __messageIdCopy.length != 0) {
      __messageId = __messageIdCopy[0];
    }
    List<String> __recipientsIds;
    // Absence gives an empty list, never null. The Arrays.asList result is fixed-size and backed
    // by the returned array.
    String[] __recipientsIdsCopy = __document.getPropertyStringArray("recipientsIds");
    if (__recipientsIdsCopy != null) {
      __recipientsIds = Arrays.asList(__recipientsIdsCopy);
    } else {
      __recipientsIds = Collections.emptyList();
    }
    return new ForwardMessageParams(__document.getNamespace(), __document.getId(), __messageId, __recipientsIds);
  }

  @Override
  public GenericDocument toGenericDocument(ForwardMessageParams __documentClass) {
    GenericDocument.Builder<?> __builder = new GenericDocument.Builder<>(__documentClass.getNamespace(), __documentClass.getId(), SCHEMA_NAME);
    if (__documentClass.getMessageId() != null) {
      __builder.setPropertyString("messageId", __documentClass.getMessageId());
    }
    // A null list is skipped. Otherwise it is copied into a new String array of the list's size.
    List<String> __recipientsIdsConverted1 = __documentClass.getRecipientsIds();
    if (__recipientsIdsConverted1 != null) {
      String[] __recipientsIdsConverted2 = __recipientsIdsConverted1.toArray(new String[0]);
      __builder.setPropertyString("recipientsIds", __recipientsIdsConverted2);
    }
    return __builder.build();
  }
}
