/*
 * Converts a LatLng between its document class and an AppSearch GenericDocument of schema type
 * SCHEMA_NAME holding two required double properties, latitude and longitude. Both directions read
 * and write the pair with no null checks, and no nested classes are referenced.
 */
package com.google.android.appfunctions.schema.common.v1.navigation;

import androidx.annotation.NonNull;
import androidx.appsearch.app.AppSearchSchema;
import androidx.appsearch.app.DocumentClassFactory;
import androidx.appsearch.app.DocumentClassMappingContext;
import androidx.appsearch.app.GenericDocument;

import java.util.Collections;
import java.util.List;

public final class $$__AppSearch__LatLng implements DocumentClassFactory<LatLng> {
  /**
   * The schema name associated with {@link LatLng} document class.
   *
   * <p>This schema name will be associated with generated {@link AppSearchSchema} by {@link
   * $$__AppSearch__LatLng#getSchema}. And will be set into {@link
   * GenericDocument.Builder#Builder(String, String, String)} after converting a document class to a
   * {@link GenericDocument}.
   */
  @NonNull
  public static final String SCHEMA_NAME =
      "com.google.android.appfunctions.schema.common.v1.navigation.LatLng";

  @NonNull
  @Override
  public String getSchemaName() {
    return SCHEMA_NAME;
  }

  @NonNull
  @Override
  public AppSearchSchema getSchema() {
    // Both coordinates are CARDINALITY_REQUIRED, so a stored LatLng document must carry both
    // values.
    return new AppSearchSchema.Builder(SCHEMA_NAME)
            .addProperty(new AppSearchSchema.DoublePropertyConfig.Builder("latitude")
                .setCardinality(AppSearchSchema.PropertyConfig.CARDINALITY_REQUIRED)
                .build())
            .addProperty(new AppSearchSchema.DoublePropertyConfig.Builder("longitude")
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
  public LatLng fromGenericDocument(@NonNull final GenericDocument genericDoc,
      @NonNull final DocumentClassMappingContext documentClassMappingContext) {
    final String namespace = genericDoc.getNamespace();
    final String id = genericDoc.getId();
    // getPropertyDouble returns 0.0 for an absent property, so a document missing latitude or
    // longitude would read back as 0.0. That cannot be told apart from a real coordinate of 0.0.
    final double latitude = genericDoc.getPropertyDouble("latitude");
    final double longitude = genericDoc.getPropertyDouble("longitude");
    LatLng documentClassInstance = new LatLng(namespace, id, latitude, longitude);
    return documentClassInstance;
  }

  @NonNull
  @Override
  @SuppressWarnings("deprecation")
  public GenericDocument toGenericDocument(@NonNull final LatLng documentClassInstance) {
    final GenericDocument.Builder<?> builder = new GenericDocument.Builder<>(documentClassInstance.getNamespace(), documentClassInstance.getId(), SCHEMA_NAME);
    // Both coordinates are written unconditionally, matching their required cardinality. The
    // property names must stay identical to those read in fromGenericDocument.
    builder.setPropertyDouble("latitude",  documentClassInstance.getLatitude());
    builder.setPropertyDouble("longitude",  documentClassInstance.getLongitude());
    return builder.build();

  }

}
