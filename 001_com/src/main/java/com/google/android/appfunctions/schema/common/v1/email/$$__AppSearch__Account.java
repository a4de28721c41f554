/*
 * Converts Account objects to and from AppSearch GenericDocuments and supplies their schema: two
 * required string properties, name and emailAddress, which are stored but not indexed.
 * fromGenericDocument reads each property back as its first stored string. toGenericDocument
 * writes only non-null values. Both methods carry the namespace and id across unchanged.
 */
package com.google.android.appfunctions.schema.common.v1.email;

import androidx.appsearch.app.AppSearchSchema;
import androidx.appsearch.app.DocumentClassMappingContext;
import androidx.appsearch.app.GenericDocument;

import java.util.Collections;
import java.util.List;

public final class $$__AppSearch__Account implements androidx.appsearch.app.DocumentClassFactory<com.google.android.appfunctions.schema.common.v1.email.Account> {
  /**
   * The same text is used as the schema type in getSchema, getSchemaName and the builder in
   * toGenericDocument, and documents are matched to the schema by this string, so all four must
   * stay equal.
   */
  public static final String SCHEMA_NAME = "com.google.android.appfunctions.schema.common.v1.email.Account";

  @Override
  public List<Class<?>> getDependencyDocumentClasses() {
    // Account has no nested document properties, so no other document class needs to be registered
    // with it.
    return Collections.emptyList();
  }

  @Override
  public AppSearchSchema getSchema() {
    // In AppSearch, cardinality 3 means required, and the zeros select no tokenizer, no joining
    // and no indexing, so these values are stored but cannot be matched by a query.
    return new AppSearchSchema.Builder("com.google.android.appfunctions.schema.common.v1.email.Account")
      .addProperty(new AppSearchSchema.StringPropertyConfig.Builder("name").setCardinality(3).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build())
      .addProperty(new AppSearchSchema.StringPropertyConfig.Builder("emailAddress").setCardinality(3).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build())
      .build();
  }

  @Override
  public String getSchemaName() {
    return "com.google.android.appfunctions.schema.common.v1.email.Account";
  }

  @Override
  public com.google.android.appfunctions.schema.common.v1.email.Account fromGenericDocument(
      GenericDocument genericDoc,
      DocumentClassMappingContext documentClassMappingContext) {
    String namespace = genericDoc.getNamespace();
    String id = genericDoc.getId();
    String name;
    String[] __name = genericDoc.getPropertyStringArray("name");
    // A missing property and an empty array both give null; if several values were stored, only
    // the first is kept.
    if (__name == null || __name.length == 0) {
      name = null;
    } else {
      name = __name[0];
    }
    String emailAddress;
    String[] __emailAddress = genericDoc.getPropertyStringArray("emailAddress");
    if (__emailAddress == null || __emailAddress.length == 0) {
      emailAddress = null;
    } else {
      emailAddress = __emailAddress[0];
    }
    return new Account(namespace, id, name, emailAddress);
  }

  @Override
  public GenericDocument toGenericDocument(com.google.android.appfunctions.schema.common.v1.email.Account document) {
    final GenericDocument.Builder<?> builder = new GenericDocument.Builder<>(document.getNamespace(), document.getId(), "com.google.android.appfunctions.schema.common.v1.email.Account");
    String name = document.getName();
    // A null name leaves the property unset, and fromGenericDocument then reads it back as null,
    // so null survives a round trip.
    if (name != null) {
      builder.setPropertyString("name", name);
    }
    String emailAddress = document.getEmailAddress();
    if (emailAddress != null) {
      builder.setPropertyString("emailAddress", emailAddress);
    }
    return builder.build();
  }
}
