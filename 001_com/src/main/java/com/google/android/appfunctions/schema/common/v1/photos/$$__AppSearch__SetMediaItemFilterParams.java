package com.google.android.appfunctions.schema.common.v1.photos;

import androidx.annotation.NonNull;
import androidx.appsearch.app.AppSearchSchema;
import androidx.appsearch.app.DocumentClassFactory;
import androidx.appsearch.app.DocumentClassMappingContext;
import androidx.appsearch.app.GenericDocument;
import androidx.appsearch.builtintypes.DocumentProperties;
import androidx.appsearch.builtintypes.DocumentDependencies;
import androidx.appsearch.exceptions.AppSearchException;

import com.google.android.appfunctions.schema.common.v1.types.Uri;

import java.util.List;

/**
 * Generated code for mapping the document class {@link
 * com.google.android.appfunctions.schema.common.v1.photos.SetMediaItemFilterParams}.
 *
 * <p>Properties of type DOUBLE will be mapped to {@code double} or {@code Double} when possible.
 * If the property does not appear on a document, 0.0 will be the value for the primitive type,
 * and null for {@link Double}.
 *
 * <p>Properties of type LONG will be mapped to {@code int}, {@code long}, {@link Integer}, or
 * {@link Long} java data types when possible. If the property does not appear on a document, 0 will
 * be the value for primitive types and null for {@link Integer} or {@link Long}.
 */
public final class $$__AppSearch__SetMediaItemFilterParams implements DocumentClassFactory<SetMediaItemFilterParams> {
  /** The schema type of the document. */
  public static final String SCHEMA_NAME = "com.google.android.appfunctions.schema.common.v1.photos.SetMediaItemFilterParams";

  /**
   * Returns the document class dependencies of {@link com.google.android.appfunctions.schema.common.v1.photos.SetMediaItemFilterParams}.
   *
   * <p> If a referenced document property exists, the dependency must also be provided.
   *
   * <p> If a referenced document property does not exist and no dependency class is provided, then
   * mapping operations such as {@code toDocumentClass()} and {@code fromDocumentClass()} may fail.
   *
   * @return The document class dependencies of {@link com.google.android.appfunctions.schema.common.v1.photos.SetMediaItemFilterParams}.
   */
  @Override

  @NonNull

  public List<Class<?>> getDependencyDocumentClasses() {
    // Uri must be listed because mediaItemUri is a nested Uri document.
    return DocumentDependencies.of(Uri.class);
  }

  /**
   * Creates and returns the {@link androidx.appsearch.app.AppSearchSchema}.
   *
   * @return The built {@link androidx.appsearch.app.AppSearchSchema}.
   */
  @Override

  @NonNull
  public AppSearchSchema getSchema() {
    // mediaItemId and mediaItemUri are both optional, so a caller may identify the item by either
    // one; only filter is required.
    AppSearchSchema.Builder schemaBuilder = new AppSearchSchema.Builder(SCHEMA_NAME)
      .addProperty(new AppSearchSchema.StringPropertyConfig.Builder("mediaItemId").setCardinality(AppSearchSchema.PropertyConfig.CARDINALITY_OPTIONAL).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build());

    // The helper returns the builder, which is reassigned before filter is chained on.
    schemaBuilder = DocumentProperties.add("mediaItemUri",
        "com.google.android.appfunctions.schema.common.v1.types.Uri",
        AppSearchSchema.PropertyConfig.CARDINALITY_OPTIONAL, false, schemaBuilder)
      .addProperty(new AppSearchSchema.StringPropertyConfig.Builder("filter").setCardinality(AppSearchSchema.PropertyConfig.CARDINALITY_REQUIRED).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build());

    return schemaBuilder.build();
  }

  /**
   * Returns the name of the schema type for document class {@link com.google.android.appfunctions.schema.common.v1.photos.SetMediaItemFilterParams}.
   *
   * <p>The SDK generated schema type name is equivalent to the fully qualified class name of the
   * document class.
   *
   * @return The name of the schema type for document class {@link com.google.android.appfunctions.schema.common.v1.photos.SetMediaItemFilterParams}.
   */
  @Override

  @NonNull
  public String getSchemaName() {
    return SCHEMA_NAME;
  }

  /**
   * Converts the document class {@link com.google.android.appfunctions.schema.common.v1.photos.SetMediaItemFilterParams} into a
   * GenericDocument.
   *
   * @return A GenericDocument representation of the document class {@link com.google.android.appfunctions.schema.common.v1.photos.SetMediaItemFilterParams}.
   * @throws AppSearchException If mapping fails for any reason.
   */
  @Override

  @NonNull
  public GenericDocument toGenericDocument(@NonNull SetMediaItemFilterParams document) throws AppSearchException {
    // The schema type string repeats SCHEMA_NAME and must change with it.
    GenericDocument.Builder<?> genericDoctBuilder = new GenericDocument.Builder<>(
        document.getNamespace(),
        document.getId(),
        "com.google.android.appfunctions.schema.common.v1.photos.SetMediaItemFilterParams"
    );
    String mediaItemId = document.getMediaItemId();
    if (mediaItemId != null) {
      genericDoctBuilder.setPropertyString("mediaItemId", mediaItemId);
    }
    com.google.android.appfunctions.schema.common.v1.types.Uri mediaItemUri = document.getMediaItemUri();
    if (mediaItemUri != null) {
      // The nested Uri is converted through its own factory, which relies on the Uri dependency
      // being listed.
      genericDoctBuilder.setPropertyDocument("mediaItemUri", GenericDocument.fromDocumentClass(mediaItemUri));
    }
    // A null filter is skipped although the schema marks it required.
    String filter = document.getFilter();
    if (filter != null) {
      genericDoctBuilder.setPropertyString("filter", filter);
    }
    return genericDoctBuilder.build();
  }

  /**
   * Converts this {@link androidx.appsearch.app.GenericDocument} into an instance of document class
   * {@link com.google.android.appfunctions.schema.common.v1.photos.SetMediaItemFilterParams}.
   *
   * @param document The GenericDocument object to convert.
   * @param documentClassMappingContext The mapping context to use during mapping of the document.
   * @return An instance of document class {@link com.google.android.appfunctions.schema.common.v1.photos.SetMediaItemFilterParams}, as
   *     converted from the GenericDocument.
   * @throws AppSearchException If mapping fails for any reason.
   */
  @Override

  @NonNull
  public SetMediaItemFilterParams fromGenericDocument(@NonNull GenericDocument document,
                                              @NonNull DocumentClassMappingContext documentClassMappingContext)
      throws AppSearchException {
    String namespace = document.getNamespace();
    String id = document.getId();
    String mediaItemId = null;
    String[] mediaItemIdCopy = document.getPropertyStringArray("mediaItemId");
    if (mediaItemIdCopy != null && mediaItemIdCopy.length > 0) {
      mediaItemId = mediaItemIdCopy[0];
    }
    com.google.android.appfunctions.schema.common.v1.types.Uri mediaItemUri = null;
    GenericDocument mediaItemUriCopy = document.getPropertyDocument("mediaItemUri");
    if (mediaItemUriCopy != null) {
      // The mapping context is passed on so the nested Uri resolves with the same class lookup.
      mediaItemUri = mediaItemUriCopy.toDocumentClass(com.google.android.appfunctions.schema.common.v1.types.Uri.class, documentClassMappingContext);
    }
    String filter = null;
    // Only the first stored filter value is kept; none yields null.
    String[] filterCopy = document.getPropertyStringArray("filter");
    if (filterCopy != null && filterCopy.length > 0) {
      filter = filterCopy[0];
    }
    return new SetMediaItemFilterParams(
        namespace,
        id,
        mediaItemId,
        mediaItemUri,
        filter
    );
  }
}
