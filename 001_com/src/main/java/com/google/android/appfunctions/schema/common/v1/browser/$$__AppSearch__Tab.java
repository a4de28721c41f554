/*
 * Maps Tab objects to and from AppSearch GenericDocuments that hold a required string title and a
 * required nested Uri document url. getSchema, fromGenericDocument and toGenericDocument are tied
 * together only by these shared property names. getDependencyDocumentClasses lists Uri because the
 * url property refers to its schema type.
 */
package com.google.android.appfunctions.schema.common.v1.browser;

import androidx.annotation.NonNull;
import androidx.appsearch.app.AppSearchSchema;
import androidx.appsearch.app.DocumentClassFactory;
import androidx.appsearch.app.DocumentClassMappingContext;
import androidx.appsearch.app.GenericDocument;
import androidx.appsearch.exceptions.AppSearchException;

import com.google.android.appfunctions.schema.common.v1.types.Uri;

import java.util.ArrayList;
import java.util.List;

public final class $$__AppSearch__Tab implements DocumentClassFactory<Tab> {
  public static final String SCHEMA_NAME = "com.google.android.appfunctions.schema.common.v1.browser.Tab";

  @Override
  @NonNull
  public AppSearchSchema getSchema() {
    // The title string uses no tokenizer and no indexing, so it is stored with the document but is
    // not matched by term queries; JOINABLE_VALUE_TYPE_NONE keeps it out of joins.
    return new AppSearchSchema.Builder(SCHEMA_NAME)
        .addProperty(new AppSearchSchema.StringPropertyConfig.Builder("title")
        .setCardinality(AppSearchSchema.PropertyConfig.CARDINALITY_REQUIRED)
        .setJoinableValueType(AppSearchSchema.StringPropertyConfig.JOINABLE_VALUE_TYPE_NONE)
        .setTokenizerType(AppSearchSchema.StringPropertyConfig.TOKENIZER_TYPE_NONE)
        .setIndexingType(AppSearchSchema.StringPropertyConfig.INDEXING_TYPE_NONE)
        .build())
        .addProperty(new AppSearchSchema.DocumentPropertyConfig.Builder("url", "com.google.android.appfunctions.schema.common.v1.types.Uri")
        .setCardinality(AppSearchSchema.PropertyConfig.CARDINALITY_REQUIRED)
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
  public Tab fromGenericDocument(@NonNull GenericDocument genericDoc,
      @NonNull DocumentClassMappingContext documentClassMappingContext) throws AppSearchException {
    String namespace = genericDoc.getNamespace();
    String id = genericDoc.getId();
    String title;
    String[] titleArray = genericDoc.getPropertyStringArray("title");
    // Only the first title is used, so ["Home"] yields "Home"; an unset property or an empty array
    // gives null.
    if (titleArray != null && titleArray.length != 0) {
      title = titleArray[0];
    } else {
      title = null;
    }
    Uri url;
    GenericDocument urlGD = genericDoc.getPropertyDocument("url");
    // A nested url document is turned back into a Uri with the mapping context passed in, and an
    // absent one gives null.
    if (urlGD != null) {
      url = urlGD.toDocumentClass(Uri.class, documentClassMappingContext);
    } else {
      url = null;
    }
    Tab documentClassInstance = new Tab(
      namespace,
      id,
      title,
      url
    );
    return documentClassInstance;
  }

  @Override
  @NonNull
  public GenericDocument toGenericDocument(@NonNull Tab documentClass) throws AppSearchException {
    GenericDocument.Builder builder = new GenericDocument.Builder<>(documentClass.getNamespace(), documentClass.getId(), SCHEMA_NAME);
    String title = documentClass.getTitle();
    // Null fields are skipped, so the built document lacks that property and reading it back
    // yields null again.
    if (title != null) {
      builder.setPropertyString("title", title);
    }
    Uri url = documentClass.getUrl();
    if (url != null) {
      builder.setPropertyDocument("url", GenericDocument.fromDocumentClass(url));
    }
    return builder.build();
  }

  @Override
  @NonNull
  public List<Class<?>> getDependencyDocumentClasses() throws AppSearchException {
    List<Class<?>> dependencyClasses = new ArrayList<>();
    dependencyClasses.add(Uri.class);
    return dependencyClasses;
  }
}
