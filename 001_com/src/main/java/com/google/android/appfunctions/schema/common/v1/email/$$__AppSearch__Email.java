/*
 * Maps Email objects to and from AppSearch GenericDocuments and supplies their schema. Besides
 * subject, message, senderId and three recipient-id lists, an Email carries an optional isDraft
 * flag and three DateTime values stored as nested documents: dateSent, dateReceived and dateRead.
 * For that reason DateTime is declared as a dependency, and the nested conversions pass through
 * the DocumentClassMappingContext given to fromGenericDocument. Absent single values read back as
 * null and absent lists as empty lists. toGenericDocument writes only non-null fields, so unset
 * fields stay unset across a round trip.
 */
package com.google.android.appfunctions.schema.common.v1.email;

import androidx.appsearch.app.AppSearchSchema;
import androidx.appsearch.app.DocumentClassMappingContext;
import androidx.appsearch.app.GenericDocument;
import androidx.appsearch.builtintypes.BooleanProperties;
import androidx.appsearch.builtintypes.DocumentProperties;
import androidx.appsearch.builtintypes.DocumentDependencies;
import androidx.appsearch.builtintypes.f;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class $$__AppSearch__Email implements androidx.appsearch.app.DocumentClassFactory<com.google.android.appfunctions.schema.common.v1.email.Email> {
  /**
   * Shared by getSchema, getSchemaName and toGenericDocument; documents are matched to the schema
   * by this exact string.
   */
  public static final String SCHEMA_NAME = "com.google.android.appfunctions.schema.common.v1.email.Email";

  @Override
  public List<Class<?>> getDependencyDocumentClasses() {
    // DateTime is named here because dateSent, dateReceived and dateRead hold DateTime documents,
    // and that type must be known together with this schema.
    return DocumentDependencies.of(
        com.google.android.appfunctions.schema.common.v1.types.DateTime.class);
  }

  /**
   * In the inner Builder chain, cardinality 2 makes subject, message and senderId optional and
   * cardinality 1 makes the three recipient lists repeated, with no tokenizing, joining or
   * indexing. The date properties name the DateTime schema type, which must match the dependency
   * declared above.
   */
  @Override
  public AppSearchSchema getSchema() {
    // The string properties are added first; the boolean and date properties wrap that builder.
    return f.b(
        "dateRead", "com.google.android.appfunctions.schema.common.v1.types.DateTime", 2, false,
        DocumentProperties.add(
        "dateReceived", "com.google.android.appfunctions.schema.common.v1.types.DateTime", 2, false,
        DocumentProperties.add(
        "dateSent", "com.google.android.appfunctions.schema.common.v1.types.DateTime", 2, false,
        BooleanProperties.add(
        "isDraft", 2,
        new AppSearchSchema.Builder("com.google.android.appfunctions.schema.common.v1.email.Email")
          .addProperty(new AppSearchSchema.StringPropertyConfig.Builder("subject").setCardinality(2).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build())
          .addProperty(new AppSearchSchema.StringPropertyConfig.Builder("message").setCardinality(2).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build())
          .addProperty(new AppSearchSchema.StringPropertyConfig.Builder("senderId").setCardinality(2).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build())
          .addProperty(new AppSearchSchema.StringPropertyConfig.Builder("recipientIds").setCardinality(1).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build())
          .addProperty(new AppSearchSchema.StringPropertyConfig.Builder("ccRecipientIds").setCardinality(1).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build())
          .addProperty(new AppSearchSchema.StringPropertyConfig.Builder("bccRecipientIds").setCardinality(1).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build())))));
  }

  @Override
  public String getSchemaName() {
    return "com.google.android.appfunctions.schema.common.v1.email.Email";
  }

  @Override
  public com.google.android.appfunctions.schema.common.v1.email.Email fromGenericDocument(
      GenericDocument genericDoc,
      DocumentClassMappingContext documentClassMappingContext) {
    String namespace = genericDoc.getNamespace();
    String id = genericDoc.getId();
    String subject;
    String[] __subject = genericDoc.getPropertyStringArray("subject");
    // A null or empty array gives null; if several subjects were stored, only the first is used.
    if (__subject == null || __subject.length == 0) {
      subject = null;
    } else {
      subject = __subject[0];
    }
    String message;
    String[] __message = genericDoc.getPropertyStringArray("message");
    if (__message == null || __message.length == 0) {
      message = null;
    } else {
      message = __message[0];
    }
    String senderId;
    String[] __senderId = genericDoc.getPropertyStringArray("senderId");
    if (__senderId == null || __senderId.length == 0) {
      senderId = null;
    } else {
      senderId = __senderId[0];
    }
    List<String> recipientIds;
    String[] __recipientIds = genericDoc.getPropertyStringArray("recipientIds");
    // Only a null array becomes an empty list; otherwise Arrays.asList wraps the array in a
    // fixed-size list that is backed by it.
    if (__recipientIds == null) {
      recipientIds = Collections.emptyList();
    } else {
      recipientIds = Arrays.asList(__recipientIds);
    }
    List<String> ccRecipientIds;
    String[] __ccRecipientIds = genericDoc.getPropertyStringArray("ccRecipientIds");
    if (__ccRecipientIds == null) {
      ccRecipientIds = Collections.emptyList();
    } else {
      ccRecipientIds = Arrays.asList(__ccRecipientIds);
    }
    List<String> bccRecipientIds;
    String[] __bccRecipientIds = genericDoc.getPropertyStringArray("bccRecipientIds");
    if (__bccRecipientIds == null) {
      bccRecipientIds = Collections.emptyList();
    } else {
      bccRecipientIds = Arrays.asList(__bccRecipientIds);
    }
    Boolean isDraft;
    boolean[] __isDraft = genericDoc.getPropertyBooleanArray("isDraft");
    // A boxed Boolean is used so that an absent flag reads as null rather than false; a stored
    // [true] yields TRUE.
    if (__isDraft == null || __isDraft.length == 0) {
      isDraft = null;
    } else {
      isDraft = __isDraft[0];
    }
    com.google.android.appfunctions.schema.common.v1.types.DateTime dateSent;
    GenericDocument __dateSent = genericDoc.getPropertyDocument("dateSent");
    // The nested document is turned back into a DateTime using the same mapping context; if the
    // property is absent, the field is null.
    if (__dateSent != null) {
      dateSent = __dateSent.toDocumentClass(com.google.android.appfunctions.schema.common.v1.types.DateTime.class, documentClassMappingContext);
    } else {
      dateSent = null;
    }
    com.google.android.appfunctions.schema.common.v1.types.DateTime dateReceived;
    GenericDocument __dateReceived = genericDoc.getPropertyDocument("dateReceived");
    if (__dateReceived != null) {
      dateReceived = __dateReceived.toDocumentClass(com.google.android.appfunctions.schema.common.v1.types.DateTime.class, documentClassMappingContext);
    } else {
      dateReceived = null;
    }
    com.google.android.appfunctions.schema.common.v1.types.DateTime dateRead;
    GenericDocument __dateRead = genericDoc.getPropertyDocument("dateRead");
    if (__dateRead != null) {
      dateRead = __dateRead.toDocumentClass(com.google.android.appfunctions.schema.common.v1.types.DateTime.class, documentClassMappingContext);
    } else {
      dateRead = null;
    }
    // The twelve arguments must follow the Email constructor's order. The three date fields share
    // a type, as do the three recipient lists, so a swap would compile but would misplace values.
    return new Email(namespace, id, subject, message, senderId, recipientIds, ccRecipientIds, bccRecipientIds, isDraft, dateSent, dateReceived, dateRead);
  }

  @Override
  public GenericDocument toGenericDocument(com.google.android.appfunctions.schema.common.v1.email.Email document) {
    // The new document keeps the source namespace and id, so fromGenericDocument restores them.
    final GenericDocument.Builder<?> builder = new GenericDocument.Builder<>(document.getNamespace(), document.getId(), "com.google.android.appfunctions.schema.common.v1.email.Email");
    String subject = document.getSubject();
    if (subject != null) {
      builder.setPropertyString("subject", subject);
    }
    String message = document.getMessage();
    if (message != null) {
      builder.setPropertyString("message", message);
    }
    String senderId = document.getSenderId();
    if (senderId != null) {
      builder.setPropertyString("senderId", senderId);
    }
    List<String> recipientIds = document.getRecipientIds();
    // The list is copied into a new array; an empty list still sets the property with no values.
    if (recipientIds != null) {
      builder.setPropertyString("recipientIds", recipientIds.toArray(new String[0]));
    }
    List<String> ccRecipientIds = document.getCcRecipientIds();
    if (ccRecipientIds != null) {
      builder.setPropertyString("ccRecipientIds", ccRecipientIds.toArray(new String[0]));
    }
    List<String> bccRecipientIds = document.getBccRecipientIds();
    if (bccRecipientIds != null) {
      builder.setPropertyString("bccRecipientIds", bccRecipientIds.toArray(new String[0]));
    }
    Boolean isDraft = document.isDraft();
    // A null isDraft leaves the property unset, so it reads back as null instead of false.
    if (isDraft != null) {
      builder.setPropertyBoolean("isDraft", isDraft);
    }
    com.google.android.appfunctions.schema.common.v1.types.DateTime dateSent = document.getDateSent();
    if (dateSent != null) {
      builder.setPropertyDocument("dateSent", GenericDocument.fromDocumentClass(dateSent));
    }
    com.google.android.appfunctions.schema.common.v1.types.DateTime dateReceived = document.getDateReceived();
    if (dateReceived != null) {
      builder.setPropertyDocument("dateReceived", GenericDocument.fromDocumentClass(dateReceived));
    }
    com.google.android.appfunctions.schema.common.v1.types.DateTime dateRead = document.getDateRead();
    if (dateRead != null) {
      builder.setPropertyDocument("dateRead", GenericDocument.fromDocumentClass(dateRead));
    }
    return builder.build();
  }
}
