/*
 * Maps SendEmailParams to and from AppSearch GenericDocuments under a schema with one required,
 * unindexed string property, emailId. Reading keeps only the first stored value, or null. Writing
 * skips a null emailId.
 */
package com.google.android.appfunctions.schema.common.v1.email;

import androidx.appsearch.app.AppSearchSchema;
import androidx.appsearch.app.DocumentClassMappingContext;
import androidx.appsearch.app.GenericDocument;

import java.util.Collections;
import java.util.List;

public final class $$__AppSearch__SendEmailParams implements androidx.appsearch.app.DocumentClassFactory<com.google.android.appfunctions.schema.common.v1.email.SendEmailParams> {
  /**
   * Used as the schema type in getSchema, getSchemaName and toGenericDocument; all three must
   * agree.
   */
  public static final String SCHEMA_NAME = "com.google.android.appfunctions.schema.common.v1.email.SendEmailParams";

  @Override
  public List<Class<?>> getDependencyDocumentClasses() {
    // emailId is a plain string, so no nested document class is needed.
    return Collections.emptyList();
  }

  @Override
  public AppSearchSchema getSchema() {
    // Cardinality 3 is AppSearch's required cardinality, and the zeros turn off tokenizing,
    // joining and indexing, so emailId is stored but cannot be matched by a query.
    return new AppSearchSchema.Builder("com.google.android.appfunctions.schema.common.v1.email.SendEmailParams")
      .addProperty(new AppSearchSchema.StringPropertyConfig.Builder("emailId").setCardinality(3).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build())
      .build();
  }

  @Override
  public String getSchemaName() {
    return "com.google.android.appfunctions.schema.common.v1.email.SendEmailParams";
  }

  @Override
  public com.google.android.appfunctions.schema.common.v1.email.SendEmailParams fromGenericDocument(
      GenericDocument genericDoc,
      DocumentClassMappingContext documentClassMappingContext) {
    String namespace = genericDoc.getNamespace();
    String id = genericDoc.getId();
    String emailId;
    String[] __emailId = genericDoc.getPropertyStringArray("emailId");
    // A missing property and an empty array both give null; if several ids were stored, only the
    // first is returned.
    if (__emailId == null || __emailId.length == 0) {
      emailId = null;
    } else {
      emailId = __emailId[0];
    }
    return new SendEmailParams(namespace, id, emailId);
  }

  @Override
  public GenericDocument toGenericDocument(com.google.android.appfunctions.schema.common.v1.email.SendEmailParams document) {
    final GenericDocument.Builder<?> builder = new GenericDocument.Builder<>(document.getNamespace(), document.getId(), "com.google.android.appfunctions.schema.common.v1.email.SendEmailParams");
    String emailId = document.getEmailId();
    // A null emailId leaves the property unset, so fromGenericDocument reads it back as null.
    if (emailId != null) {
      builder.setPropertyString("emailId", emailId);
    }
    return builder.build();
  }
}
