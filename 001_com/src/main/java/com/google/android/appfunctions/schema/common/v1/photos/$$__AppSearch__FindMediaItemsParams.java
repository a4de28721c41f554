package com.google.android.appfunctions.schema.common.v1.photos;

import androidx.annotation.NonNull;
import androidx.appsearch.app.AppSearchSchema;
import androidx.appsearch.app.DocumentClassFactory;
import androidx.appsearch.app.DocumentClassMappingContext;
import androidx.appsearch.app.GenericDocument;
import androidx.appsearch.builtintypes.BooleanProperties;
import androidx.appsearch.builtintypes.DocumentProperties;
import androidx.appsearch.builtintypes.LongPropertySchema;
import androidx.appsearch.builtintypes.DocumentDependencies;
import androidx.appsearch.exceptions.AppSearchException;

import com.google.android.appfunctions.schema.common.v1.types.DateTime;

import java.util.List;

/**
 * Generated code for mapping the document class {@link
 * com.google.android.appfunctions.schema.common.v1.photos.FindMediaItemsParams}.
 *
 * <p>Properties of type DOUBLE will be mapped to {@code double} or {@code Double} when possible.
 * If the property does not appear on a document, 0.0 will be the value for the primitive type,
 * and null for {@link Double}.
 *
 * <p>Properties of type LONG will be mapped to {@code int}, {@code long}, {@link Integer}, or
 * {@link Long} java data types when possible. If the property does not appear on a document, 0 will
 * be the value for primitive types and null for {@link Integer} or {@link Long}.
 */
public final class $$__AppSearch__FindMediaItemsParams implements DocumentClassFactory<FindMediaItemsParams> {
  /** The schema type of the document. */
  public static final String SCHEMA_NAME = "com.google.android.appfunctions.schema.common.v1.photos.FindMediaItemsParams";

  /**
   * Returns the document class dependencies of {@link com.google.android.appfunctions.schema.common.v1.photos.FindMediaItemsParams}.
   *
   * <p> If a referenced document property exists, the dependency must also be provided.
   *
   * <p> If a referenced document property does not exist and no dependency class is provided, then
   * mapping operations such as {@code toDocumentClass()} and {@code fromDocumentClass()} may fail.
   *
   * @return The document class dependencies of {@link com.google.android.appfunctions.schema.common.v1.photos.FindMediaItemsParams}.
   */
  @Override

  @NonNull

  public List<Class<?>> getDependencyDocumentClasses() {
    // DateTime must be listed because startTime and endTime are nested DateTime documents.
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
    // Each helper call returns the builder it was given, so it is reassigned before the next
    // properties are chained on.
    AppSearchSchema.Builder schemaBuilder = new AppSearchSchema.Builder(SCHEMA_NAME);

    // startTime and endTime are both optional, so a filter may set either bound, both or neither.
    schemaBuilder = DocumentProperties.add("startTime",
        "com.google.android.appfunctions.schema.common.v1.types.DateTime",
        AppSearchSchema.PropertyConfig.CARDINALITY_OPTIONAL, false, schemaBuilder);

    schemaBuilder = DocumentProperties.add("endTime",
        "com.google.android.appfunctions.schema.common.v1.types.DateTime",
        AppSearchSchema.PropertyConfig.CARDINALITY_OPTIONAL, false, schemaBuilder)
      .addProperty(new AppSearchSchema.StringPropertyConfig.Builder("query").setCardinality(AppSearchSchema.PropertyConfig.CARDINALITY_OPTIONAL).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build())
      .addProperty(new AppSearchSchema.StringPropertyConfig.Builder("location").setCardinality(AppSearchSchema.PropertyConfig.CARDINALITY_OPTIONAL).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build());

    schemaBuilder = BooleanProperties.add("starred", AppSearchSchema.PropertyConfig.CARDINALITY_OPTIONAL, schemaBuilder)
      .addProperty(new AppSearchSchema.StringPropertyConfig.Builder("albumId").setCardinality(AppSearchSchema.PropertyConfig.CARDINALITY_OPTIONAL).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build());

    // maxCount is the only required property of this type; the helper finishes the schema after
    // adding it.
    return LongPropertySchema.build("maxCount", AppSearchSchema.PropertyConfig.CARDINALITY_REQUIRED, 0, schemaBuilder);
  }

  /**
   * Returns the name of the schema type for document class {@link com.google.android.appfunctions.schema.common.v1.photos.FindMediaItemsParams}.
   *
   * <p>The SDK generated schema type name is equivalent to the fully qualified class name of the
   * document class.
   *
   * @return The name of the schema type for document class {@link com.google.android.appfunctions.schema.common.v1.photos.FindMediaItemsParams}.
   */
  @Override

  @NonNull
  public String getSchemaName() {
    return SCHEMA_NAME;
  }

  /**
   * Converts the document class {@link com.google.android.appfunctions.schema.common.v1.photos.FindMediaItemsParams} into a
   * GenericDocument.
   *
   * @return A GenericDocument representation of the document class {@link com.google.android.appfunctions.schema.common.v1.photos.FindMediaItemsParams}.
   * @throws AppSearchException If mapping fails for any reason.
   */
  @Override

  @NonNull
  public GenericDocument toGenericDocument(@NonNull FindMediaItemsParams document) throws AppSearchException {
    // The schema type string repeats SCHEMA_NAME and must change with it.
    GenericDocument.Builder<?> genericDoctBuilder = new GenericDocument.Builder<>(
        document.getNamespace(),
        document.getId(),
        "com.google.android.appfunctions.schema.common.v1.photos.FindMediaItemsParams"
    );
    com.google.android.appfunctions.schema.common.v1.types.DateTime startTime = document.getStartTime();
    if (startTime != null) {
      // Each nested DateTime is converted through its own factory; a null bound is simply omitted.
      genericDoctBuilder.setPropertyDocument("startTime", GenericDocument.fromDocumentClass(startTime));
    }
    com.google.android.appfunctions.schema.common.v1.types.DateTime endTime = document.getEndTime();
    if (endTime != null) {
      genericDoctBuilder.setPropertyDocument("endTime", GenericDocument.fromDocumentClass(endTime));
    }
    String query = document.getQuery();
    if (query != null) {
      genericDoctBuilder.setPropertyString("query", query);
    }
    String location = document.getLocation();
    if (location != null) {
      genericDoctBuilder.setPropertyString("location", location);
    }
    // The Boolean wrapper lets an unset starred value stay absent, distinct from false.
    Boolean starred = document.getStarred();
    if (starred != null) {
      genericDoctBuilder.setPropertyBoolean("starred", starred);
    }
    String albumId = document.getAlbumId();
    if (albumId != null) {
      genericDoctBuilder.setPropertyString("albumId", albumId);
    }
    // maxCount is always written, with no null check.
    genericDoctBuilder.setPropertyLong("maxCount", document.getMaxCount());
    return genericDoctBuilder.build();
  }

  /**
   * Converts this {@link androidx.appsearch.app.GenericDocument} into an instance of document class
   * {@link com.google.android.appfunctions.schema.common.v1.photos.FindMediaItemsParams}.
   *
   * @param document The GenericDocument object to convert.
   * @param documentClassMappingContext The mapping context to use during mapping of the document.
   * @return An instance of document class {@link com.google.android.appfunctions.schema.common.v1.photos.FindMediaItemsParams}, as
   *     converted from the GenericDocument.
   * @throws AppSearchException If mapping fails for any reason.
   */
  @Override

  @NonNull
  public FindMediaItemsParams fromGenericDocument(@NonNull GenericDocument document,
                                              @NonNull DocumentClassMappingContext documentClassMappingContext)
      throws AppSearchException {
    String namespace = document.getNamespace();
    String id = document.getId();
    com.google.android.appfunctions.schema.common.v1.types.DateTime startTime = null;
    GenericDocument startTimeCopy = document.getPropertyDocument("startTime");
    if (startTimeCopy != null) {
      startTime = startTimeCopy.toDocumentClass(com.google.android.appfunctions.schema.common.v1.types.DateTime.class, documentClassMappingContext);
    }
    com.google.android.appfunctions.schema.common.v1.types.DateTime endTime = null;
    GenericDocument endTimeCopy = document.getPropertyDocument("endTime");
    if (endTimeCopy != null) {
      endTime = endTimeCopy.toDocumentClass(com.google.android.appfunctions.schema.common.v1.types.DateTime.class, documentClassMappingContext);
    }
    String query = null;
    String[] queryCopy = document.getPropertyStringArray("query");
    if (queryCopy != null && queryCopy.length > 0) {
      query = queryCopy[0];
    }
    String location = null;
    String[] locationCopy = document.getPropertyStringArray("location");
    if (locationCopy != null && locationCopy.length > 0) {
      location = locationCopy[0];
    }
    Boolean starred = null;
    // An absent or empty boolean array maps to null, not false, keeping the unset case apart.
    boolean[] starredCopy = document.getPropertyBooleanArray("starred");
    if (starredCopy != null && starredCopy.length > 0) {
      starred = starredCopy[0];
    }
    String albumId = null;
    String[] albumIdCopy = document.getPropertyStringArray("albumId");
    if (albumIdCopy != null && albumIdCopy.length > 0) {
      albumId = albumIdCopy[0];
    }
    // Narrowing to int wraps values beyond the int range; a missing maxCount reads as 0.
    int maxCount = (int) document.getPropertyLong("maxCount");
    return new FindMediaItemsParams(
        namespace,
        id,
        startTime,
        endTime,
        query,
        location,
        starred,
        albumId,
        maxCount
    );
  }
}
