/*
 * Maps ShowSiteParams to and from an AppSearch GenericDocument with two required properties: a
 * nested Uri document named url and a boolean named shouldShowInNewTab. fromGenericDocument and
 * toGenericDocument use the same property names as getSchema. getDependencyDocumentClasses lists
 * Uri because url is a nested document of that schema type.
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

public final class $$__AppSearch__ShowSiteParams implements DocumentClassFactory<ShowSiteParams> {
  public static final String SCHEMA_NAME = "com.google.android.appfunctions.schema.common.v1.browser.ShowSiteParams";

  @Override
  @NonNull
  public AppSearchSchema getSchema() {
    return new AppSearchSchema.Builder(SCHEMA_NAME)
        .addProperty(new AppSearchSchema.DocumentPropertyConfig.Builder("url", "com.google.android.appfunctions.schema.common.v1.types.Uri")
        .setCardinality(AppSearchSchema.PropertyConfig.CARDINALITY_REQUIRED)
        .build())
        .addProperty(new AppSearchSchema.BooleanPropertyConfig.Builder("shouldShowInNewTab")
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
  public ShowSiteParams fromGenericDocument(@NonNull GenericDocument genericDoc,
      @NonNull DocumentClassMappingContext documentClassMappingContext) throws AppSearchException {
    String namespace = genericDoc.getNamespace();
    String id = genericDoc.getId();
    Uri url;
    // A missing url document yields null rather than an error; a present one is converted with the
    // caller's mapping context.
    GenericDocument urlGD = genericDoc.getPropertyDocument("url");
    if (urlGD != null) {
      url = urlGD.toDocumentClass(Uri.class, documentClassMappingContext);
    } else {
      url = null;
    }
    // getPropertyBoolean returns false when the property is unset, so an absent flag reads as
    // false and cannot be told apart from a stored false.
    boolean shouldShowInNewTab = genericDoc.getPropertyBoolean("shouldShowInNewTab");
    ShowSiteParams documentClassInstance = new ShowSiteParams(
      namespace,
      id,
      url,
      shouldShowInNewTab
    );
    return documentClassInstance;
  }

  @Override
  @NonNull
  public GenericDocument toGenericDocument(@NonNull ShowSiteParams documentClass) throws
      AppSearchException {
    GenericDocument.Builder builder = new GenericDocument.Builder<>(documentClass.getNamespace(), documentClass.getId(), SCHEMA_NAME);
    Uri url = documentClass.getUrl();
    // A null url is skipped, which leaves the property unset in the built document.
    if (url != null) {
      builder.setPropertyDocument("url", GenericDocument.fromDocumentClass(url));
    }
    // The flag is always written, and it is read from the field itself rather than through a
    // getter.
    builder.setPropertyBoolean("shouldShowInNewTab", documentClass.shouldShowInNewTab);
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
