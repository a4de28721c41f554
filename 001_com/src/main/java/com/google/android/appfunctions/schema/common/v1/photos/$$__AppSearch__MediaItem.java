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

import com.google.android.appfunctions.schema.common.v1.types.DateTime;

import java.util.List;

/**
 * Generated code for mapping the document class {@link
 * com.google.android.appfunctions.schema.common.v1.photos.MediaItem}.
 *
 * <p>Properties of type DOUBLE will be mapped to {@code double} or {@code Double} when possible.
 * If the property does not appear on a document, 0.0 will be the value for the primitive type,
 * and null for {@link Double}.
 *
 * <p>Properties of type LONG will be mapped to {@code int}, {@code long}, {@link Integer}, or
 * {@link Long} java data types when possible. If the property does not appear on a document, 0 will
 * be the value for primitive types and null for {@link Integer} or {@link Long}.
 */
public final class $$__AppSearch__MediaItem implements DocumentClassFactory<MediaItem> {
  /** The schema type of the document. */
  public static final String SCHEMA_NAME = "com.google.android.appfunctions.schema.common.v1.photos.MediaItem";

  /**
   * Returns the document class dependencies of {@link com.google.android.appfunctions.schema.common.v1.photos.MediaItem}.
   *
   * <p> If a referenced document property exists, the dependency must also be provided.
   *
   * <p> If a referenced document property does not exist and no dependency class is provided, then
   * mapping operations such as {@code toDocumentClass()} and {@code fromDocumentClass()} may fail.
   *
   * @return The document class dependencies of {@link com.google.android.appfunctions.schema.common.v1.photos.MediaItem}.
   */
  @Override

  @NonNull

  public List<Class<?>> getDependencyDocumentClasses() {
    // DateTime must be listed because dateCreated is a nested DateTime document.
    return DocumentDependencies.of(DateTime.class);
  }

  /**
   * Creates and returns the {@link androidx.appsearch.app.AppSearchSchema}.
   *
   * @return The built {@link androidx.appsearch.app.AppSearchSchema}.
   */
  @Override

  @NonNull
  public AppSearchSchema getSchema() {
    // type and dateCreated are required; title, starred, location and albumId are optional.
    AppSearchSchema.Builder schemaBuilder = new AppSearchSchema.Builder(SCHEMA_NAME)
      .addProperty(new AppSearchSchema.StringPropertyConfig.Builder("type").setCardinality(AppSearchSchema.PropertyConfig.CARDINALITY_REQUIRED).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build());

    // The helper returns the builder, which is reassigned so title can be chained on afterwards.
    schemaBuilder = DocumentProperties.add("dateCreated",
        "com.google.android.appfunctions.schema.common.v1.types.DateTime",
        AppSearchSchema.PropertyConfig.CARDINALITY_REQUIRED, false, schemaBuilder)
      .addProperty(new AppSearchSchema.StringPropertyConfig.Builder("title").setCardinality(AppSearchSchema.PropertyConfig.CARDINALITY_OPTIONAL).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build());

    // Same reassignment pattern: starred is added by the helper, then location and albumId are
    // chained on.
    schemaBuilder = BooleanProperties.add("starred", AppSearchSchema.PropertyConfig.CARDINALITY_OPTIONAL, schemaBuilder)
      .addProperty(new AppSearchSchema.StringPropertyConfig.Builder("location").setCardinality(AppSearchSchema.PropertyConfig.CARDINALITY_OPTIONAL).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build())
      .addProperty(new AppSearchSchema.StringPropertyConfig.Builder("albumId").setCardinality(AppSearchSchema.PropertyConfig.CARDINALITY_OPTIONAL).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build());

    return schemaBuilder.build();
  }

  /**
   * Returns the name of the schema type for document class {@link com.google.android.appfunctions.schema.common.v1.photos.MediaItem}.
   *
   * <p>The SDK generated schema type name is equivalent to the fully qualified class name of the
   * document class.
   *
   * @return The name of the schema type for document class {@link com.google.android.appfunctions.schema.common.v1.photos.MediaItem}.
   */
  @Override

  @NonNull
  public String getSchemaName() {
    return SCHEMA_NAME;
  }

  /**
   * Converts the document class {@link com.google.android.appfunctions.schema.common.v1.photos.MediaItem} into a
   * GenericDocument.
   *
   * @return A GenericDocument representation of the document class {@link com.google.android.appfunctions.schema.common.v1.photos.MediaItem}.
   * @throws AppSearchException If mapping fails for any reason.
   */
  @Override

  @NonNull
  public GenericDocument toGenericDocument(@NonNull MediaItem document) throws AppSearchException {
    // The schema type string must stay identical to SCHEMA_NAME.
    GenericDocument.Builder<?> genericDoctBuilder = new GenericDocument.Builder<>(
        document.getNamespace(),
        document.getId(),
        "com.google.android.appfunctions.schema.common.v1.photos.MediaItem"
    );
    // Required properties are also skipped when null here; the required rule is not checked in
    // this method.
    String type = document.getType();
    if (type != null) {
      genericDoctBuilder.setPropertyString("type", type);
    }
    com.google.android.appfunctions.schema.common.v1.types.DateTime dateCreated = document.getDateCreated();
    if (dateCreated != null) {
      genericDoctBuilder.setPropertyDocument("dateCreated", GenericDocument.fromDocumentClass(dateCreated));
    }
    String title = document.getTitle();
    if (title != null) {
      genericDoctBuilder.setPropertyString("title", title);
    }
    // The Boolean wrapper keeps an unset starred value absent instead of writing false.
    Boolean starred = document.getStarred();
    if (starred != null) {
      genericDoctBuilder.setPropertyBoolean("starred", starred);
    }
    String location = document.getLocation();
    if (location != null) {
      genericDoctBuilder.setPropertyString("location", location);
    }
    String albumId = document.getAlbumId();
    if (albumId != null) {
      genericDoctBuilder.setPropertyString("albumId", albumId);
    }
    return genericDoctBuilder.build();
  }

  /**
   * Converts this {@link androidx.appsearch.app.GenericDocument} into an instance of document class
   * {@link com.google.android.appfunctions.schema.common.v1.photos.MediaItem}.
   *
   * @param document The GenericDocument object to convert.
   * @param documentClassMappingContext The mapping context to use during mapping of the document.
   * @return An instance of document class {@link com.google.android.appfunctions.schema.common.v1.photos.MediaItem}, as
   *     converted from the GenericDocument.
   * @throws AppSearchException If mapping fails for any reason.
   */
  @Override

  @NonNull
  public MediaItem fromGenericDocument(@NonNull GenericDocument document,
                                              @NonNull DocumentClassMappingContext documentClassMappingContext)
      throws AppSearchException {
    String namespace = document.getNamespace();
    String id = document.getId();
    String type = null;
    // Every single-valued property reads only the first array element; an absent or empty array
    // yields null.
    String[] typeCopy = document.getPropertyStringArray("type");
    if (typeCopy != null && typeCopy.length > 0) {
      type = typeCopy[0];
    }
    com.google.android.appfunctions.schema.common.v1.types.DateTime dateCreated = null;
    GenericDocument dateCreatedCopy = document.getPropertyDocument("dateCreated");
    if (dateCreatedCopy != null) {
      dateCreated = dateCreatedCopy.toDocumentClass(com.google.android.appfunctions.schema.common.v1.types.DateTime.class, documentClassMappingContext);
    }
    String title = null;
    String[] titleCopy = document.getPropertyStringArray("title");
    if (titleCopy != null && titleCopy.length > 0) {
      title = titleCopy[0];
    }
    Boolean starred = null;
    // A missing starred value maps back to null, so a round trip keeps the unset case apart from
    // false.
    boolean[] starredCopy = document.getPropertyBooleanArray("starred");
    if (starredCopy != null && starredCopy.length > 0) {
      starred = starredCopy[0];
    }
    String location = null;
    String[] locationCopy = document.getPropertyStringArray("location");
    if (locationCopy != null && locationCopy.length > 0) {
      location = locationCopy[0];
    }
    String albumId = null;
    String[] albumIdCopy = document.getPropertyStringArray("albumId");
    if (albumIdCopy != null && albumIdCopy.length > 0) {
      albumId = albumIdCopy[0];
    }
    return new MediaItem(
        namespace,
        id,
        type,
        dateCreated,
        title,
        starred,
        location,
        albumId
    );
  }
}
