/*
 * Converts UpdateEmailParams objects to and from AppSearch GenericDocuments and describes the
 * schema they are stored under. getSchema declares one string property, emailId, and six
 * nested-document properties, whose types are the three classes that getDependencyDocumentClasses
 * reports. fromGenericDocument and toGenericDocument read and write the same property keys that
 * getSchema declares, so renaming a key in only one place makes that field come back as null. Null
 * fields are left out when writing, and absent properties come back as null when reading.
 */
package com.google.android.appfunctions.schema.common.v1.email;

import androidx.appsearch.app.AppSearchSchema;
import androidx.appsearch.app.DocumentClassFactory;
import androidx.appsearch.app.DocumentClassMappingContext;
import androidx.appsearch.app.GenericDocument;
import androidx.appsearch.builtintypes.DocumentProperties;
import androidx.appsearch.builtintypes.f;

import com.google.android.appfunctions.schema.common.v1.types.SetBooleanField;
import com.google.android.appfunctions.schema.common.v1.types.SetStringListField;
import com.google.android.appfunctions.schema.common.v1.types.SetStringNullableField;

import java.util.ArrayList;
import java.util.List;

public final class $$__AppSearch__UpdateEmailParams implements DocumentClassFactory<UpdateEmailParams> {
  /**
   * toGenericDocument stamps every document with this name. It must equal the literal passed to
   * the schema builder in getSchema, which repeats the text instead of using this constant.
   */
  public static final String SCHEMA_NAME = "com.google.android.appfunctions.schema.common.v1.email.UpdateEmailParams";

  @Override
  public List<Class<?>> getDependencyDocumentClasses() {
    // Every nested type named in getSchema appears here once. SetStringNullableField serves both
    // subject and message, and SetStringListField serves all three recipient fields.
    List<Class<?>> dependencies = new ArrayList<>();
    dependencies.add(SetStringNullableField.class);
    dependencies.add(SetStringListField.class);
    dependencies.add(SetBooleanField.class);
    return dependencies;
  }

  @Override
  public AppSearchSchema getSchema() {
    AppSearchSchema.Builder __AppSearchSchemaBuilder =  
        new AppSearchSchema.Builder("com.google.android.appfunctions.schema.common.v1.email.UpdateEmailParams");
    // In AppSearch's constants, cardinality 3 marks the property as required. Tokenizer, joinable
    // and indexing types 0 leave it unindexed, so it can be read back but not matched by queries.
    __AppSearchSchemaBuilder.addProperty(new AppSearchSchema.StringPropertyConfig.Builder("emailId").setCardinality(3).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build());
    // Each call adds a nested document property and hands the builder back
    __AppSearchSchemaBuilder = DocumentProperties.add("subject", "com.google.android.appfunctions.schema.common.v1.types.SetStringNullableField", 2, false, __AppSearchSchemaBuilder);
    __AppSearchSchemaBuilder = DocumentProperties.add("message", "com.google.android.appfunctions.schema.common.v1.types.SetStringNullableField", 2, false, __AppSearchSchemaBuilder);
    __AppSearchSchemaBuilder = DocumentProperties.add("recipientIds", "com.google.android.appfunctions.schema.common.v1.types.SetStringListField", 2, false, __AppSearchSchemaBuilder);
    __AppSearchSchemaBuilder = DocumentProperties.add("ccRecipientIds", "com.google.android.appfunctions.schema.common.v1.types.SetStringListField", 2, false, __AppSearchSchemaBuilder);
    __AppSearchSchemaBuilder = DocumentProperties.add("bccRecipientIds", "com.google.android.appfunctions.schema.common.v1.types.SetStringListField", 2, false, __AppSearchSchemaBuilder);
    // Adds the last document property and builds the schema
    return f.b("isRead", "com.google.android.appfunctions.schema.common.v1.types.SetBooleanField", 2, false, __AppSearchSchemaBuilder);
  }

  @Override
  public String getSchemaName() {
    return SCHEMA_NAME;
  }

  @Override
  public UpdateEmailParams fromGenericDocument(GenericDocument __document,
      DocumentClassMappingContext __documentClassMappingContext) {

    String __emailId = null;
    // Strings come back as an array and only element 0 is kept. A missing or empty array leaves
    // null, and extra values are dropped: {"a","b"} yields "a".
    String[] __emailIdCopy = __document.getPropertyStringArray("emailId");
    if (__emailIdCopy != null && __emailIdCopy.length != 0) {
      __emailId = __emailIdCopy[0];
    }
    SetStringNullableField __subject = null;
    // Each nested property is turned into its class through the mapping context. An absent
    // property stays null, which matches the null checks in toGenericDocument.
    GenericDocument __subjectDataCopy = __document.getPropertyDocument("subject");
    if (__subjectDataCopy != null) {
      __subject = __subjectDataCopy.toDocumentClass(SetStringNullableField.class, __documentClassMappingContext);
    }
    SetStringNullableField __message = null;
    GenericDocument __messageDataCopy = __document.getPropertyDocument("message");
    if (__messageDataCopy != null) {
      __message = __messageDataCopy.toDocumentClass(SetStringNullableField.class, __documentClassMappingContext);
    }
    SetStringListField __recipientIds = null;
    GenericDocument __recipientIdsDataCopy = __document.getPropertyDocument("recipientIds");
    if (__recipientIdsDataCopy != null) {
      __recipientIds = __recipientIdsDataCopy.toDocumentClass(SetStringListField.class, __documentClassMappingContext);
    }
    SetStringListField __ccRecipientIds = null;
    GenericDocument __ccRecipientIdsDataCopy = __document.getPropertyDocument("ccRecipientIds");
    if (__ccRecipientIdsDataCopy != null) {
      __ccRecipientIds = __ccRecipientIdsDataCopy.toDocumentClass(SetStringListField.class, __documentClassMappingContext);
    }
    SetStringListField __bccRecipientIds = null;
    GenericDocument __bccRecipientIdsDataCopy = __document.getPropertyDocument("bccRecipientIds");
    if (__bccRecipientIdsDataCopy != null) {
      __bccRecipientIds = __bccRecipientIdsDataCopy.toDocumentClass(SetStringListField.class, __documentClassMappingContext);
    }
    SetBooleanField __isRead = null;
    GenericDocument __isReadDataCopy = __document.getPropertyDocument("isRead");
    if (__isReadDataCopy != null) {
      __isRead = __isReadDataCopy.toDocumentClass(SetBooleanField.class, __documentClassMappingContext);
    }
    // Namespace and id come from the document's own metadata, not from properties. The arguments
    // must follow the constructor's order.
    return new UpdateEmailParams(__document.getNamespace(), __document.getId(), __emailId, __subject, __message, __recipientIds, __ccRecipientIds, __bccRecipientIds, __isRead);
  }

  @Override
  public GenericDocument toGenericDocument(UpdateEmailParams __documentClass) {
    GenericDocument.Builder<?> __builder = new GenericDocument.Builder<>(__documentClass.getNamespace(), __documentClass.getId(), SCHEMA_NAME);
    // Only non-null fields are written. An object with just emailId set gives a one-property
    // document, and reading that document back yields null for the other six fields.
    if (__documentClass.getEmailId() != null) {
      __builder.setPropertyString("emailId", __documentClass.getEmailId());
    }
    if (__documentClass.getSubject() != null) {
      __builder.setPropertyDocument("subject", GenericDocument.fromDocumentClass(__documentClass.getSubject()));
    }
    if (__documentClass.getMessage() != null) {
      __builder.setPropertyDocument("message", GenericDocument.fromDocumentClass(__documentClass.getMessage()));
    }
    if (__documentClass.getRecipientIds() != null) {
      __builder.setPropertyDocument("recipientIds", GenericDocument.fromDocumentClass(__documentClass.getRecipientIds()));
    }
    if (__documentClass.getCcRecipientIds() != null) {
      __builder.setPropertyDocument("ccRecipientIds", GenericDocument.fromDocumentClass(__documentClass.getCcRecipientIds()));
    }
    if (__documentClass.getBccRecipientIds() != null) {
      __builder.setPropertyDocument("bccRecipientIds", GenericDocument.fromDocumentClass(__documentClass.getBccRecipientIds()));
    }
    // isRead() returns a SetBooleanField object rather than a primitive, so null here means the
    // field is not set.
    if (__documentClass.isRead() != null) {
      __builder.setPropertyDocument("isRead", GenericDocument.fromDocumentClass(__documentClass.isRead()));
    }
    return __builder.build();
  }
}
