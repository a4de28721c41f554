/*
 * Converts SendMessageParams to and from the AppSearch GenericDocument form and supplies its
 * schema: a single-valued body string, a repeated recipientsIds string property and a repeated
 * list of nested Attachment documents. getDependencyDocumentClasses reports Attachment as the
 * nested type, and the conversion methods use the property names declared in getSchema. Reading
 * takes the first body value, turns absent repeated properties into empty lists and converts
 * attachments through the caller's mapping context. Writing skips null fields, and namespace and
 * id travel as document metadata.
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
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * AppSearch document factory for {@link SendMessageParams}.
 */
public final class $$__AppSearch__SendMessageParams implements DocumentClassFactory<SendMessageParams> {
  /**
   * Must stay equal to the type string in getSchema and in the builder in toGenericDocument.
   */
  public static final String SCHEMA_NAME = "com.google.android.appfunctions.schema.common.v1.messages.SendMessageParams";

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
    // The inner builder declares body and recipientsIds with different cardinality codes, because
    // body is read as one value and recipientsIds as a whole list. The surrounding call passes
    // messageAttachments with the Attachment schema type name.
    return f.b("messageAttachments",
        "com.google.android.appfunctions.schema.common.v1.types.Attachment",
        AppSearchSchema.PropertyConfig.CARDINALITY_REPEATED, false,
        new AppSearchSchema.Builder("com.google.android.appfunctions.schema.common.v1.messages.SendMessageParams")
        .addProperty(new AppSearchSchema.StringPropertyConfig.Builder("body").setCardinality(3).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build())
        .addProperty(new AppSearchSchema.StringPropertyConfig.Builder("recipientsIds").setCardinality(1).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build()));
  }

  @Override
  public SendMessageParams fromGenericDocument(GenericDocument genericDoc,
      DocumentClassMappingContext documentClassMappingContext) {
    // A missing or empty array leaves body null; otherwise only element 0 is kept.
    String props_body_value = null;
    String[] propertyString = genericDoc.getPropertyStringArray("body");
    if (propertyString != null && propertyString.length != 0) {
      props_body_value = propertyString[0];
    }
    // When the property is absent, this is an immutable empty list. When present, Arrays.asList
    // gives a fixed-size list backed by the returned array, keeping every recipient in order.
    List<String> props_recipientsIds_value = Collections.emptyList();
    String[] recipientsIdsStrings = genericDoc.getPropertyStringArray("recipientsIds");
    if (recipientsIdsStrings != null) {
      props_recipientsIds_value = Arrays.asList(recipientsIdsStrings);
    }
    // When the property is absent, this is an immutable empty list. Otherwise each nested document
    // is converted in array order into a new, presized list.
    List<Attachment> props_messageAttachments_value = Collections.emptyList();
    GenericDocument[] propertyDocument = genericDoc.getPropertyDocumentArray("messageAttachments");
    if (propertyDocument != null) {
      props_messageAttachments_value = new ArrayList<>(propertyDocument.length);
      for (int i = 0; i < propertyDocument.length; i++) {
        props_messageAttachments_value.add(propertyDocument[i].toDocumentClass(Attachment.class, documentClassMappingContext));
      }
    }
    // The arguments follow the constructor's parameter order after namespace and id.
    return new SendMessageParams(
        genericDoc.getNamespace(),
        genericDoc.getId(),
        props_body_value,
        props_recipientsIds_value,
        props_messageAttachments_value);
  }

  @Override
  public GenericDocument toGenericDocument(SendMessageParams sendMessageParams) {
    GenericDocument.Builder<?> builder = new GenericDocument.Builder<>(
          sendMessageParams.getNamespace(),
          sendMessageParams.getId(),
          "com.google.android.appfunctions.schema.common.v1.messages.SendMessageParams");
    // A null body leaves the property unset, which reads back as null.
    String props_body_field = sendMessageParams.getBody();
    if (props_body_field != null) {
      builder.setPropertyString("body", props_body_field);
    }
    List<String> props_recipientsIds_field = sendMessageParams.getRecipientsIds();
    if (props_recipientsIds_field != null) {
      // Zero recipients are written as an empty array, while a null list leaves the property
      // unset; both read back as an empty list.
      builder.setPropertyString("recipientsIds", props_recipientsIds_field.toArray(new String[0]));
    }
    List<Attachment> props_messageAttachments_field = sendMessageParams.getMessageAttachments();
    if (props_messageAttachments_field != null) {
      // The array is sized from the list and filled by an index that advances once per element, so
      // three attachments land in slots 0 to 2 in list order.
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
