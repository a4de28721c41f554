/*
 * Maps CreateEmailDraftParams to and from AppSearch GenericDocuments and declares its schema.
 * subject and message are optional single strings, senderAccountId is a required single string,
 * and recipientIds, ccRecipientIds and bccRecipientIds are repeated strings. Reading takes the
 * first value of each single property and wraps each list property's array in a List. Writing
 * copies non-null values back under the same property names. No property is tokenized, joined or
 * indexed.
 */
package com.google.android.appfunctions.schema.common.v1.email;

import androidx.appsearch.app.AppSearchSchema;
import androidx.appsearch.app.DocumentClassMappingContext;
import androidx.appsearch.app.GenericDocument;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class $$__AppSearch__CreateEmailDraftParams implements androidx.appsearch.app.DocumentClassFactory<com.google.android.appfunctions.schema.common.v1.email.CreateEmailDraftParams> {
  /**
   * Must equal the type string given to AppSearchSchema.Builder and GenericDocument.Builder below,
   * because documents are tied to their schema by this string.
   */
  public static final String SCHEMA_NAME = "com.google.android.appfunctions.schema.common.v1.email.CreateEmailDraftParams";

  @Override
  public List<Class<?>> getDependencyDocumentClasses() {
    // Every property is a plain string or string list, so no nested document class has to be
    // registered alongside this one.
    return Collections.emptyList();
  }

  @Override
  public AppSearchSchema getSchema() {
    return new AppSearchSchema.Builder("com.google.android.appfunctions.schema.common.v1.email.CreateEmailDraftParams")
      .addProperty(new AppSearchSchema.StringPropertyConfig.Builder("subject").setCardinality(2).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build())
      .addProperty(new AppSearchSchema.StringPropertyConfig.Builder("message").setCardinality(2).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build())
      .addProperty(new AppSearchSchema.StringPropertyConfig.Builder("senderAccountId").setCardinality(3).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build())
      .addProperty(new AppSearchSchema.StringPropertyConfig.Builder("recipientIds").setCardinality(1).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build())
      .addProperty(new AppSearchSchema.StringPropertyConfig.Builder("ccRecipientIds").setCardinality(1).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build())
      .addProperty(new AppSearchSchema.StringPropertyConfig.Builder("bccRecipientIds").setCardinality(1).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build())
      .build();
  }

  @Override
  public String getSchemaName() {
    return "com.google.android.appfunctions.schema.common.v1.email.CreateEmailDraftParams";
  }

  @Override
  public com.google.android.appfunctions.schema.common.v1.email.CreateEmailDraftParams fromGenericDocument(
      GenericDocument genericDoc,
      DocumentClassMappingContext documentClassMappingContext) {
    String namespace = genericDoc.getNamespace();
    String id = genericDoc.getId();
    String subject;
    String[] __subject = genericDoc.getPropertyStringArray("subject");
    // A null or empty array gives null; for example, a stored ["Hi", "Re"] yields "Hi" and the
    // second value is dropped.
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
    String senderAccountId;
    String[] __senderAccountId = genericDoc.getPropertyStringArray("senderAccountId");
    if (__senderAccountId == null || __senderAccountId.length == 0) {
      senderAccountId = null;
    } else {
      senderAccountId = __senderAccountId[0];
    }
    List<String> recipientIds;
    String[] __recipientIds = genericDoc.getPropertyStringArray("recipientIds");
    // Only a null array becomes an empty list. A present array, even an empty one, is wrapped by
    // Arrays.asList, which returns a fixed-size list backed by that array, so callers cannot add
    // or remove entries.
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
    // Argument order must match the CreateEmailDraftParams constructor. The three lists share the
    // type List<String>, so swapping two would still compile but would mix up to, cc and bcc
    // recipients.
    return new CreateEmailDraftParams(namespace, id, subject, message, senderAccountId, recipientIds, ccRecipientIds, bccRecipientIds);
  }

  @Override
  public GenericDocument toGenericDocument(com.google.android.appfunctions.schema.common.v1.email.CreateEmailDraftParams document) {
    // The new document reuses the source namespace and id, so fromGenericDocument restores both.
    final GenericDocument.Builder<?> builder = new GenericDocument.Builder<>(document.getNamespace(), document.getId(), "com.google.android.appfunctions.schema.common.v1.email.CreateEmailDraftParams");
    String subject = document.getSubject();
    if (subject != null) {
      builder.setPropertyString("subject", subject);
    }
    String message = document.getMessage();
    if (message != null) {
      builder.setPropertyString("message", message);
    }
    String senderAccountId = document.getSenderAccountId();
    if (senderAccountId != null) {
      builder.setPropertyString("senderAccountId", senderAccountId);
    }
    List<String> recipientIds = document.getRecipientIds();
    // toArray(new String[0]) returns an array sized to the list. An empty list still sets the
    // property with no values, and that reads back as an empty list.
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
    return builder.build();
  }
}
