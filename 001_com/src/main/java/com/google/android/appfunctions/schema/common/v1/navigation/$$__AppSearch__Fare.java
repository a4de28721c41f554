/*
 * Converts a Fare between its document class and an AppSearch GenericDocument of schema type
 * SCHEMA_NAME, carrying a currency string and a double amount. getSchema declares amount as
 * required. fromGenericDocument and toGenericDocument use the same two property names and leave
 * currency out whenever it is null.
 */
package com.google.android.appfunctions.schema.common.v1.navigation;

import androidx.annotation.NonNull;
import androidx.appsearch.app.AppSearchSchema;
import androidx.appsearch.app.DocumentClassFactory;
import androidx.appsearch.app.DocumentClassMappingContext;
import androidx.appsearch.app.GenericDocument;

import java.util.Collections;
import java.util.List;

public final class $$__AppSearch__Fare implements DocumentClassFactory<Fare> {
  /**
   * The schema name associated with {@link Fare} document class.
   *
   * <p>This schema name will be associated with generated {@link AppSearchSchema} by {@link
   * $$__AppSearch__Fare#getSchema}. And will be set into {@link
   * GenericDocument.Builder#Builder(String, String, String)} after converting a document class to a
   * {@link GenericDocument}.
   */
  @NonNull
  public static final String SCHEMA_NAME =
      "com.google.android.appfunctions.schema.common.v1.navigation.Fare";

  @NonNull
  @Override
  public String getSchemaName() {
    return SCHEMA_NAME;
  }

  @NonNull
  @Override
  public AppSearchSchema getSchema() {
    // amount is declared CARDINALITY_REQUIRED, so every stored Fare document must carry it. That
    // is why toGenericDocument writes it with no null check.
    return new AppSearchSchema.Builder(SCHEMA_NAME)
            .addProperty(new AppSearchSchema.StringPropertyConfig.Builder("currency").setCardinality(3).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build())
            .addProperty(new AppSearchSchema.DoublePropertyConfig.Builder("amount")
                .setCardinality(AppSearchSchema.PropertyConfig.CARDINALITY_REQUIRED)
                .build())
            .build();
  }

  @NonNull
  @Override
  public List<Class<?>> getDependencyDocumentClasses() {
    // Return immutable EMPTY_LIST to save unnecessary memory allocation.
    return Collections.emptyList();
  }

  @NonNull
  @Override
  @SuppressWarnings("deprecation")
  public Fare fromGenericDocument(@NonNull final GenericDocument genericDoc,
      @NonNull final DocumentClassMappingContext documentClassMappingContext) {
    final String namespace = genericDoc.getNamespace();
    final String id = genericDoc.getId();
    final String currency;
    final String[] currency_asArray = genericDoc.getPropertyStringArray("currency");
    // Only the first currency value is used, and a missing or empty array leaves currency null.
    if (currency_asArray != null && currency_asArray.length != 0) {
      currency = currency_asArray[0];
    } else {
      currency = null;
    }
    // getPropertyDouble yields 0.0 when amount is absent, so a document lacking it reads as amount
    // 0.0 rather than failing.
    final double amount = genericDoc.getPropertyDouble("amount");
    Fare documentClassInstance = new Fare(namespace, id, currency, amount);
    return documentClassInstance;
  }

  @NonNull
  @Override
  @SuppressWarnings("deprecation")
  public GenericDocument toGenericDocument(@NonNull final Fare documentClassInstance) {
    final GenericDocument.Builder<?> builder = new GenericDocument.Builder<>(documentClassInstance.getNamespace(), documentClassInstance.getId(), SCHEMA_NAME);
    final String currency = documentClassInstance.getCurrency();
    if (currency != null) {
      builder.setPropertyString("currency",  currency);
    }
    // amount is written unconditionally, in line with its required cardinality in getSchema.
    builder.setPropertyDouble("amount",  documentClassInstance.getAmount());
    return builder.build();

  }

}
