package com.google.android.appfunctions.schema.common.v1.photos;

import androidx.annotation.NonNull;
import androidx.appsearch.app.AppSearchSchema;
import androidx.appsearch.app.DocumentClassFactory;
import androidx.appsearch.app.DocumentClassMappingContext;
import androidx.appsearch.app.GenericDocument;
import androidx.appsearch.builtintypes.BooleanProperties;
import androidx.appsearch.builtintypes.DocumentProperties;
import androidx.appsearch.builtintypes.DocumentDependencies;
import androidx.appsearch.exceptions.AppSearchException;

import com.google.android.appfunctions.schema.common.v1.types.Uri;

import java.util.List;

/**
 * Generated code for mapping the document class {@link
 * com.google.android.appfunctions.schema.common.v1.photos.StraightenMediaItemParams}.
 *
 * <p>Properties of type DOUBLE will be mapped to {@code double} or {@code Double} when possible.
 * If the property does not appear on a document, 0.0 will be the value for the primitive type,
 * and null for {@link Double}.
 *
 * <p>Properties of type LONG will be mapped to {@code int}, {@code long}, {@link Integer}, or
 * {@link Long} java data types when possible. If the property does not appear on a document, 0 will
 * be the value for primitive types and null for {@link Integer} or {@link Long}.
 */
public final class $$__AppSearch__StraightenMediaItemParams implements DocumentClassFactory<StraightenMediaItemParams> {
  /** The schema type of the document. */
  public static final String SCHEMA_NAME = "com.google.android.appfunctions.schema.common.v1.photos.StraightenMediaItemParams";

  /**
   * Returns the document class dependencies of {@link com.google.android.appfunctions.schema.common.v1.photos.StraightenMediaItemParams}.
   *
   * <p> If a referenced document property exists, the dependency must also be provided.
   *
   * <p> If a referenced document property does not exist and no dependency class is provided, then
   * mapping operations such as {@code toDocumentClass()} and {@code fromDocumentClass()} may fail.
   *
   * @return The document class dependencies of {@link com.google.android.appfunctions.schema.common.v1.photos.StraightenMediaItemParams}.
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
    // Every property of this type is optional, so an empty document maps to an instance with all
    // fields null.
    AppSearchSchema.Builder schemaBuilder = new AppSearchSchema.Builder(SCHEMA_NAME)
      .addProperty(new AppSearchSchema.StringPropertyConfig.Builder("mediaItemId").setCardinality(AppSearchSchema.PropertyConfig.CARDINALITY_OPTIONAL).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build());

    schemaBuilder = DocumentProperties.add("mediaItemUri",
        "com.google.android.appfunctions.schema.common.v1.types.Uri",
        AppSearchSchema.PropertyConfig.CARDINALITY_OPTIONAL, false, schemaBuilder);

    // straightenDegrees is declared directly as an optional double, unlike the other properties
    // added through helpers.
    schemaBuilder = BooleanProperties.add("autoStraighten", AppSearchSchema.PropertyConfig.CARDINALITY_OPTIONAL, schemaBuilder)
      .addProperty(new AppSearchSchema.DoublePropertyConfig.Builder("straightenDegrees").
          setCardinality(AppSearchSchema.PropertyConfig.CARDINALITY_OPTIONAL).build());

    return schemaBuilder.build();
  }

  /**
   * Returns the name of the schema type for document class {@link com.google.android.appfunctions.schema.common.v1.photos.StraightenMediaItemParams}.
   *
   * <p>The SDK generated schema type name is equivalent to the fully qualified class name of the
   * document class.
   *
   * @return The name of the schema type for document class {@link com.google.android.appfunctions.schema.common.v1.photos.StraightenMediaItemParams}.
   */
  @Override

  @NonNull
  public String getSchemaName() {
    return SCHEMA_NAME;
  }

  /**
   * Converts the document class {@link com.google.android.appfunctions.schema.common.v1.photos.StraightenMediaItemParams} into a
   * GenericDocument.
   *
   * @return A GenericDocument representation of the document class {@link com.google.android.appfunctions.schema.common.v1.photos.StraightenMediaItemParams}.
   * @throws AppSearchException If mapping fails for any reason.
   */
  @Override

  @NonNull
  public GenericDocument toGenericDocument(@NonNull StraightenMediaItemParams document) throws AppSearchException {
    // The schema type string must stay identical to SCHEMA_NAME.
    GenericDocument.Builder<?> genericDoctBuilder = new GenericDocument.Builder<>(
        document.getNamespace(),
        document.getId(),
        "com.google.android.appfunctions.schema.common.v1.photos.StraightenMediaItemParams"
    );
    String mediaItemId = document.getMediaItemId();
    if (mediaItemId != null) {
      genericDoctBuilder.setPropertyString("mediaItemId", mediaItemId);
    }
    com.google.android.appfunctions.schema.common.v1.types.Uri mediaItemUri = document.getMediaItemUri();
    if (mediaItemUri != null) {
      genericDoctBuilder.setPropertyDocument("mediaItemUri", GenericDocument.fromDocumentClass(mediaItemUri));
    }
    // autoStraighten and straightenDegrees are wrappers, so unset values are left out instead of
    // being stored as false or 0.0.
    Boolean autoStraighten = document.getAutoStraighten();
    if (autoStraighten != null) {
      genericDoctBuilder.setPropertyBoolean("autoStraighten", autoStraighten);
    }
    Double straightenDegrees = document.getStraightenDegrees();
    if (straightenDegrees != null) {
      genericDoctBuilder.setPropertyDouble("straightenDegrees", straightenDegrees);
    }
    return genericDoctBuilder.build();
  }

  /**
   * Converts this {@link androidx.appsearch.app.GenericDocument} into an instance of document class
   * {@link com.google.android.appfunctions.schema.common.v1.photos.StraightenMediaItemParams}.
   *
   * @param document The GenericDocument object to convert.
   * @param documentClassMappingContext The mapping context to use during mapping of the document.
   * @return An instance of document class {@link com.google.android.appfunctions.schema.common.v1.photos.StraightenMediaItemParams}, as
   *     converted from the GenericDocument.
   * @throws AppSearchException If mapping fails for any reason.
   */
  @Override

  @NonNull
  public StraightenMediaItemParams fromGenericDocument(@NonNull GenericDocument document,
                                              @NonNull DocumentClassMappingContext documentClassMappingContext)
      throws AppSearchException {
    String namespace = document.getNamespace();
    String id = document.getId();
    String mediaItemId = null;
    String[] mediaItemIdCopy = document.getPropertyStringArray("mediaItemId");
    if (mediaItemIdCopy != null && mediaItemIdCopy.length >0) {
      mediaItemId = mediaItemIdCopy[0];
    }
    com.google.android.appfunctions.schema.common.v1.types.Uri mediaItemUri = null;
    GenericDocument mediaItemUriCopy = document.getPropertyDocument("mediaItemUri");
    if (mediaItemUriCopy != null) {
      mediaItemUri = mediaItemUriCopy.toDocumentClass(com.google.android.appfunctions.schema.common.v1.types.Uri.class, documentClassMappingContext);
    }
    Boolean autoStraighten = null;
    boolean[] autoStraightenCopy = document.getPropertyBooleanArray("autoStraighten");
    if (autoStraightenCopy != null && autoStraightenCopy.length > 0) {
      autoStraighten = autoStraightenCopy[0];
    }
    Double straightenDegrees = null;
    // An absent or empty double array leaves straightenDegrees null rather than 0.0; only the
    // first value is read.
    double[] straightenDegreesCopy = document.getPropertyDoubleArray("straightenDegrees");
    if (straightenDegreesCopy != null && straightenDegreesCopy.length > 0) {
      straightenDegrees = straightenDegreesCopy[0];
    }
    return new StraightenMediaItemParams(
        namespace,
        id,
        mediaItemId,
        mediaItemUri,
        autoStraighten,
        straightenDegrees
    );
  }
}
