/*
 * Converts UpdateBookmarkParams to and from AppSearch GenericDocuments and declares their schema.
 * The schema has a required string bookmarkId plus optional name and url properties, held as
 * nested SetStringField and SetUriField documents. fromGenericDocument and toGenericDocument use
 * the property names from getSchema. Leaving name or url null keeps that property out of the
 * document entirely. getDependencyDocumentClasses returns both nested classes so their schemas are
 * known alongside this one.
 */
package com.google.android.appfunctions.schema.common.v1.browser;

import androidx.annotation.NonNull;
import androidx.appsearch.app.AppSearchSchema;
import androidx.appsearch.app.DocumentClassFactory;
import androidx.appsearch.app.DocumentClassMappingContext;
import androidx.appsearch.app.GenericDocument;
import androidx.appsearch.exceptions.AppSearchException;

import com.google.android.appfunctions.schema.common.v1.types.SetStringField;
import com.google.android.appfunctions.schema.common.v1.types.SetUriField;

import java.util.ArrayList;
import java.util.List;

public final class $$__AppSearch__UpdateBookmarkParams implements DocumentClassFactory<UpdateBookmarkParams> {
  public static final String SCHEMA_NAME = "com.google.android.appfunctions.schema.common.v1.browser.UpdateBookmarkParams";

  @Override
  @NonNull
  public AppSearchSchema getSchema() {
    // bookmarkId is REQUIRED and so holds exactly one value, while name and url are OPTIONAL and
    // each hold at most one nested document.
    return new AppSearchSchema.Builder(SCHEMA_NAME)
        .addProperty(new AppSearchSchema.StringPropertyConfig.Builder("bookmarkId")
        .setCardinality(AppSearchSchema.PropertyConfig.CARDINALITY_REQUIRED)
        .setJoinableValueType(AppSearchSchema.StringPropertyConfig.JOINABLE_VALUE_TYPE_NONE)
        .setTokenizerType(AppSearchSchema.StringPropertyConfig.TOKENIZER_TYPE_NONE)
        .setIndexingType(AppSearchSchema.StringPropertyConfig.INDEXING_TYPE_NONE)
        .build())
        .addProperty(new AppSearchSchema.DocumentPropertyConfig.Builder("name", "com.google.android.appfunctions.schema.common.v1.types.SetStringField")
        .setCardinality(AppSearchSchema.PropertyConfig.CARDINALITY_OPTIONAL)
        .build())
        .addProperty(new AppSearchSchema.DocumentPropertyConfig.Builder("url", "com.google.android.appfunctions.schema.common.v1.types.SetUriField")
        .setCardinality(AppSearchSchema.PropertyConfig.CARDINALITY_OPTIONAL)
        .build())
        .build();
  }

  @Override
  @NonNull
  public String getSchemaName() {
    return SCHEMA_NAME;
  }

  @Override
  @NonNull
  public UpdateBookmarkParams fromGenericDocument(@NonNull GenericDocument genericDoc,
      @NonNull DocumentClassMappingContext documentClassMappingContext) throws AppSearchException {
    String namespace = genericDoc.getNamespace();
    String id = genericDoc.getId();
    String bookmarkId;
    String[] bookmarkIdArray = genericDoc.getPropertyStringArray("bookmarkId");
    // The first value wins, so ["b1"] yields "b1"; an unset property or an empty array gives null.
    if (bookmarkIdArray != null && bookmarkIdArray.length != 0) {
      bookmarkId = bookmarkIdArray[0];
    } else {
      bookmarkId = null;
    }
    SetStringField name;
    // name and url are read the same way: an absent document gives null, and a present one is
    // converted with the given mapping context into its own wrapper type.
    GenericDocument nameGD = genericDoc.getPropertyDocument("name");
    if (nameGD != null) {
      name = nameGD.toDocumentClass(SetStringField.class, documentClassMappingContext);
    } else {
      name = null;
    }
    SetUriField url;
    GenericDocument urlGD = genericDoc.getPropertyDocument("url");
    if (urlGD != null) {
      url = urlGD.toDocumentClass(SetUriField.class, documentClassMappingContext);
    } else {
      url = null;
    }
    UpdateBookmarkParams documentClassInstance = new UpdateBookmarkParams(
      namespace,
      id,
      bookmarkId,
      name,
      url
    );
    return documentClassInstance;
  }

  @Override
  @NonNull
  public GenericDocument toGenericDocument(@NonNull UpdateBookmarkParams documentClass) throws
      AppSearchException {
    // The namespace and id are copied, so a round trip through fromGenericDocument keeps them.
    GenericDocument.Builder builder = new GenericDocument.Builder<>(documentClass.getNamespace(), documentClass.getId(), SCHEMA_NAME);
    String bookmarkId = documentClass.getBookmarkId();
    if (bookmarkId != null) {
      builder.setPropertyString("bookmarkId", bookmarkId);
    }
    SetStringField name = documentClass.getName();
    // A null name or url is not written, and fromGenericDocument reads it back as null; a wrapper
    // that is present is stored as a nested document.
    if (name != null) {
      builder.setPropertyDocument("name", GenericDocument.fromDocumentClass(name));
    }
    SetUriField url = documentClass.getUrl();
    if (url != null) {
      builder.setPropertyDocument("url", GenericDocument.fromDocumentClass(url));
    }
    return builder.build();
  }

  @Override
  @NonNull
  public List<Class<?>> getDependencyDocumentClasses() throws AppSearchException {
    // Both types are listed because each is the schema type of a nested document property in
    // getSchema.
    List<Class<?>> dependencyClasses = new ArrayList<>();
    dependencyClasses.add(SetStringField.class);
    dependencyClasses.add(SetUriField.class);
    return dependencyClasses;
  }
}
