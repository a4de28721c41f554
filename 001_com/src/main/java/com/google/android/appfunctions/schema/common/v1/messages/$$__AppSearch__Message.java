/*
 * Converts between the Message document class and the AppSearch GenericDocument form, and
 * describes the AppSearch schema for it. getSchema declares four string properties and four
 * nested-document properties, and getDependencyDocumentClasses names DateTime and Attachment, the
 * nested types those properties refer to. fromGenericDocument and toGenericDocument mirror each
 * other and use the same property names as the schema. Reading keeps only the first value of each
 * single-valued string, turns an absent repeated property into an empty list, and converts nested
 * documents through the caller's mapping context. Writing skips every null field, and namespace
 * and id travel as document metadata rather than as properties.
 */
package com.google.android.appfunctions.schema.common.v1.messages;

import androidx.appsearch.app.AppSearchSchema;
import androidx.appsearch.app.DocumentClassFactory;
import androidx.appsearch.app.DocumentClassMappingContext;
import androidx.appsearch.app.GenericDocument;
import androidx.appsearch.builtintypes.DocumentProperties;
import androidx.appsearch.builtintypes.f;

import com.google.android.appfunctions.schema.common.v1.types.Attachment;
import com.google.android.appfunctions.schema.common.v1.types.DateTime;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * AppSearch document factory for {@link Message}.
 */
public final class $$__AppSearch__Message implements DocumentClassFactory<Message> {
  /**
   * The same literal is the schema type in getSchema and the document type in toGenericDocument,
   * so all three must change together.
   */
  public static final String SCHEMA_NAME = "com.google.android.appfunctions.schema.common.v1.messages.Message";

  @Override
  public String getSchemaName() {
    return SCHEMA_NAME;
  }

  @Override
  public List<Class<?>> getDependencyDocumentClasses() {
    // A new list is built on each call; DateTime is listed once even though dateSent, dateReceived
    // and dateRead all use it.
    List<Class<?>> deps = new ArrayList<>();
    deps.add(DateTime.class);
    deps.add(Attachment.class);
    return deps;
  }

  @Override
  public AppSearchSchema getSchema() {
    // The call nests from the inside out. The innermost builder declares the four string
    // properties. The surrounding calls pass, from inner to outer, dateSent, dateReceived,
    // dateRead and messageAttachments, each with the schema type name of its nested document, a
    // cardinality constant (optional for the dates, repeated for attachments) and false.
    return f.b("messageAttachments",
        "com.google.android.appfunctions.schema.common.v1.types.Attachment",
        AppSearchSchema.PropertyConfig.CARDINALITY_REPEATED, false,
        DocumentProperties.add("dateRead",
            "com.google.android.appfunctions.schema.common.v1.types.DateTime",
            AppSearchSchema.PropertyConfig.CARDINALITY_OPTIONAL, false,
            DocumentProperties.add("dateReceived",
                "com.google.android.appfunctions.schema.common.v1.types.DateTime",
                AppSearchSchema.PropertyConfig.CARDINALITY_OPTIONAL, false,
                DocumentProperties.add("dateSent",
                    "com.google.android.appfunctions.schema.common.v1.types.DateTime",
                    AppSearchSchema.PropertyConfig.CARDINALITY_OPTIONAL, false,
                    new AppSearchSchema.Builder("com.google.android.appfunctions.schema.common.v1.messages.Message")
        .addProperty(new AppSearchSchema.StringPropertyConfig.Builder("messageType").setCardinality(3).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build())
        .addProperty(new AppSearchSchema.StringPropertyConfig.Builder("body").setCardinality(3).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build())
        .addProperty(new AppSearchSchema.StringPropertyConfig.Builder("senderId").setCardinality(3).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build())
        .addProperty(new AppSearchSchema.StringPropertyConfig.Builder("recipientsIds").setCardinality(1).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build())))));
  }

  @Override
  public Message fromGenericDocument(GenericDocument genericDoc,
      DocumentClassMappingContext documentClassMappingContext) {
    // For each single-valued string, a missing or empty array leaves the field null; otherwise
    // only element 0 is kept and any extra values are dropped, so a body of ["hi", "x"] reads back
    // as "hi".
    String props_messageType_value = null;
    String[] propertyString = genericDoc.getPropertyStringArray("messageType");
    if (propertyString != null && propertyString.length != 0) {
      props_messageType_value = propertyString[0];
    }
    String props_body_value = null;
    String[] bodyStrings = genericDoc.getPropertyStringArray("body");
    if (bodyStrings != null && bodyStrings.length != 0) {
      props_body_value = bodyStrings[0];
    }
    String props_senderId_value = null;
    String[] senderIdStrings = genericDoc.getPropertyStringArray("senderId");
    if (senderIdStrings != null && senderIdStrings.length != 0) {
      props_senderId_value = senderIdStrings[0];
    }
    // recipientsIds defaults to an immutable empty list when absent, so the Message never receives
    // null here. When present, Arrays.asList wraps the returned array as a fixed-size list, and an
    // empty array gives an empty list.
    List<String> props_recipientsIds_value = Collections.emptyList();
    String[] recipientsIdsStrings = genericDoc.getPropertyStringArray("recipientsIds");
    if (recipientsIdsStrings != null) {
      props_recipientsIds_value = Arrays.asList(recipientsIdsStrings);
    }
    DateTime props_dateSent_value = null;
    // Each date is a nested document converted back to DateTime with the same mapping context; an
    // absent property leaves the field null rather than a default.
    GenericDocument propertyDocument = genericDoc.getPropertyDocument("dateSent");
    if (propertyDocument != null) {
      props_dateSent_value = propertyDocument.toDocumentClass(DateTime.class,
          documentClassMappingContext);
    }
    DateTime props_dateReceived_value = null;
    GenericDocument dateReceivedDocument = genericDoc.getPropertyDocument("dateReceived");
    if (dateReceivedDocument != null) {
      props_dateReceived_value = dateReceivedDocument.toDocumentClass(DateTime.class,
          documentClassMappingContext);
    }
    DateTime props_dateRead_value = null;
    GenericDocument dateReadDocument = genericDoc.getPropertyDocument("dateRead");
    if (dateReadDocument != null) {
      props_dateRead_value = dateReadDocument.toDocumentClass(DateTime.class,
          documentClassMappingContext);
    }
    // When the property is absent, this is an immutable empty list. When present, a new list sized
    // to the array receives each converted Attachment in array order, so positions are kept.
    List<Attachment> props_messageAttachments_value = Collections.emptyList();
    GenericDocument[] attachmentDocuments = genericDoc.getPropertyDocumentArray("messageAttachments");
    if (attachmentDocuments != null) {
      props_messageAttachments_value = new ArrayList<>(attachmentDocuments.length);
      for (int i = 0; i < attachmentDocuments.length; i++) {
        props_messageAttachments_value.add(attachmentDocuments[i].toDocumentClass(Attachment.class, documentClassMappingContext));
      }
    }
    // The arguments follow the Message constructor's parameter order; several neighbouring
    // parameters share the type String or DateTime, so a swap would still compile.
    return new Message(
        genericDoc.getNamespace(),
        genericDoc.getId(),
        props_messageType_value,
        props_body_value,
        props_senderId_value,
        props_recipientsIds_value,
        props_dateSent_value,
        props_dateReceived_value,
        props_dateRead_value,
        props_messageAttachments_value);
  }

  @Override
  public GenericDocument toGenericDocument(Message message) {
    GenericDocument.Builder<?> builder = new GenericDocument.Builder<>(
          message.getNamespace(),
          message.getId(),
          "com.google.android.appfunctions.schema.common.v1.messages.Message");
    // A null field is skipped and left unset, which fromGenericDocument reads back as null, so
    // null strings survive a round trip.
    String props_messageType_field = message.getMessageType();
    if (props_messageType_field != null) {
      builder.setPropertyString("messageType", props_messageType_field);
    }
    String props_body_field = message.getBody();
    if (props_body_field != null) {
      builder.setPropertyString("body", props_body_field);
    }
    String props_senderId_field = message.getSenderId();
    if (props_senderId_field != null) {
      builder.setPropertyString("senderId", props_senderId_field);
    }
    List<String> props_recipientsIds_field = message.getRecipientsIds();
    if (props_recipientsIds_field != null) {
      // An empty list is still written as an empty array. A null list leaves the property unset,
      // which reads back as an empty list, so null and empty recipient lists look the same after a
      // round trip.
      builder.setPropertyString("recipientsIds", props_recipientsIds_field.toArray(new String[0]));
    }
    DateTime props_dateSent_field = message.getDateSent();
    if (props_dateSent_field != null) {
      builder.setPropertyDocument("dateSent", GenericDocument.fromDocumentClass(props_dateSent_field));
    }
    DateTime props_dateReceived_field = message.getDateReceived();
    if (props_dateReceived_field != null) {
      builder.setPropertyDocument("dateReceived", GenericDocument.fromDocumentClass(props_dateReceived_field));
    }
    DateTime props_dateRead_field = message.getDateRead();
    if (props_dateRead_field != null) {
      builder.setPropertyDocument("dateRead", GenericDocument.fromDocumentClass(props_dateRead_field));
    }
    List<Attachment> props_messageAttachments_field = message.getMessageAttachments();
    if (props_messageAttachments_field != null) {
      // The array is sized from the list and filled by a separate index while iterating, so order
      // matches the list: two attachments fill slots 0 and 1.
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
