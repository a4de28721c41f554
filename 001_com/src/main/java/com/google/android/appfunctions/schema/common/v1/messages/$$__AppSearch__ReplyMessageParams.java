/*
 * Converts ReplyMessageParams to and from the AppSearch GenericDocument form and supplies its
 * schema: two single-valued strings, originalMessageId and body, and a repeated list of nested
 * Attachment documents. getDependencyDocumentClasses reports Attachment, the type used by
 * messageAttachments, and both conversion methods use the property names declared in getSchema.
 * Reading keeps only the first value of each string and maps an absent attachment list to an empty
 * list. Writing omits null fields, and namespace and id travel as document metadata.
 */
package com.google.android.appfunctions.schema.common.v1.messages;

import androidx.appsearch.app.AppSearchSchema;
import androidx.appsearch.app.DocumentClassFactory;
import androidx.appsearch.app.DocumentClassMappingContext;
import androidx.appsearch.app.GenericDocument;
import androidx.appsearch.builtintypes.DocumentDependencies;
import androidx.appsearch.builtintypes.f;

import com.google.android.appfunctions.schema.common.v1.types.Attachment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * AppSearch document factory for {@link ReplyMessageParams}.
 */
public final class $$__AppSearch__ReplyMessageParams implements DocumentClassFactory<ReplyMessageParams> {
  /**
   * Must stay equal to the type string in getSchema and in the builder in toGenericDocument.
   */
  public static final String SCHEMA_NAME = "com.google.android.appfunctions.schema.common.v1.messages.ReplyMessageParams";

  @Override
  public String getSchemaName() {
    return SCHEMA_NAME;
  }

  @Override
  public List<Class<?>> getDependencyDocumentClasses() {
    return DocumentDependencies.of(Attachment.class);
  }

  @Override
  public AppSearchSchema getSchema() {
    // The inner builder declares the two string properties. The surrounding call passes
    // messageAttachments, the Attachment schema type name, the repeated cardinality constant and
    // false.
    return f.b("messageAttachments",
        "com.google.android.appfunctions.schema.common.v1.types.Attachment",
        AppSearchSchema.PropertyConfig.CARDINALITY_REPEATED, false,
        new AppSearchSchema.Builder("com.google.android.appfunctions.schema.common.v1.messages.ReplyMessageParams")
        .addProperty(new AppSearchSchema.StringPropertyConfig.Builder("originalMessageId").setCardinality(3).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build())
        .addProperty(new AppSearchSchema.StringPropertyConfig.Builder("body").setCardinality(3).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build()));
  }

  @Override
  public ReplyMessageParams fromGenericDocument(GenericDocument genericDoc,
      DocumentClassMappingContext documentClassMappingContext) {
    // A missing or empty array leaves the value null; otherwise only element 0 is used, so ["a",
    // "b"] gives "a".
    String props_originalMessageId_value = null;
    String[] propertyString = genericDoc.getPropertyStringArray("originalMessageId");
    if (propertyString != null && propertyString.length != 0) {
      props_originalMessageId_value = propertyString[0];
    }
    String props_body_value = null;
    String[] bodyStrings = genericDoc.getPropertyStringArray("body");
    if (bodyStrings != null && bodyStrings.length != 0) {
      props_body_value = bodyStrings[0];
    }
    // When the property is absent, this is an immutable empty list. Otherwise a new list sized to
    // the array receives each Attachment in array order, converted with the caller's mapping
    // context.
    List<Attachment> props_messageAttachments_value = Collections.emptyList();
    GenericDocument[] propertyDocument = genericDoc.getPropertyDocumentArray("messageAttachments");
    if (propertyDocument != null) {
      props_messageAttachments_value = new ArrayList<>(propertyDocument.length);
      for (int i = 0; i < propertyDocument.length; i++) {
        props_messageAttachments_value.add(propertyDocument[i].toDocumentClass(Attachment.class, documentClassMappingContext));
      }
    }
    // The arguments follow the constructor's parameter order; originalMessageId and body are both
    // String, so swapping them would still compile.
    return new ReplyMessageParams(
        genericDoc.getNamespace(),
        genericDoc.getId(),
        props_originalMessageId_value,
        props_body_value,
        props_messageAttachments_value);
  }

  @Override
  public GenericDocument toGenericDocument(ReplyMessageParams replyMessageParams) {
    GenericDocument.Builder<?> builder = new GenericDocument.Builder<>(
          replyMessageParams.getNamespace(),
          replyMessageParams.getId(),
          "com.google.android.appfunctions.schema.common.v1.messages.ReplyMessageParams");
    // A null field leaves the property unset, which reads back as null.
    String props_originalMessageId_field = replyMessageParams.getOriginalMessageId();
    if (props_originalMessageId_field != null) {
      builder.setPropertyString("originalMessageId", props_originalMessageId_field);
    }
    String props_body_field = replyMessageParams.getBody();
    if (props_body_field != null) {
      builder.setPropertyString("body", props_body_field);
    }
    List<Attachment> props_messageAttachments_field = replyMessageParams.getMessageAttachments();
    if (props_messageAttachments_field != null) {
      // The array is sized from the list and filled in iteration order. A null list leaves the
      // property unset, which fromGenericDocument turns into an empty list, so null and empty
      // lists look alike after a round trip.
      GenericDocument[] propertyDocumentArray = new GenericDocument[props_messageAttachments_field.size()];
      int i = 0;
      for (Attachment attachment : props_messageAttachments_field) {
        propertyDocumentArray[i] = GenericDocument.fromDocumentClass(attachment);
        i++;
      }
      builder.setPropertyDocument("messageAttachments", propertyDocumentArray);
    }
    return builder.build();
  }
}
