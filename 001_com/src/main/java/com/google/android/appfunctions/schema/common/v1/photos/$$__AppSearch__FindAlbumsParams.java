package com.google.android.appfunctions.schema.common.v1.photos;

import androidx.annotation.NonNull;
import androidx.appsearch.app.AppSearchSchema;
import androidx.appsearch.app.DocumentClassFactory;
import androidx.appsearch.app.DocumentClassMappingContext;
import androidx.appsearch.app.GenericDocument;
import androidx.appsearch.builtintypes.LongPropertySchema;

import java.util.Collections;
import java.util.List;

/**
 * Generated code for mapping the document class {@link
 * com.google.android.appfunctions.schema.common.v1.photos.FindAlbumsParams}.
 *
 * <p>Properties of type DOUBLE will be mapped to {@code double} or {@code Double} when possible.
 * If the property does not appear on a document, 0.0 will be the value for the primitive type,
 * and null for {@link Double}.
 *
 * <p>Properties of type LONG will be mapped to {@code int}, {@code long}, {@link Integer}, or
 * {@link Long} java data types when possible. If the property does not appear on a document, 0 will
 * be the value for primitive types and null for {@link Integer} or {@link Long}.
 */
public final class $$__AppSearch__FindAlbumsParams implements DocumentClassFactory<FindAlbumsParams> {
  /** The schema type of the document. */
  public static final String SCHEMA_NAME = "com.google.android.appfunctions.schema.common.v1.photos.FindAlbumsParams";

  /**
   * Returns the document class dependencies of {@link com.google.android.appfunctions.schema.common.v1.photos.FindAlbumsParams}.
   *
   * <p> If a referenced document property exists, the dependency must also be provided.
   *
   * <p> If a referenced document property does not exist and no dependency class is provided, then
   * mapping operations such as {@code toDocumentClass()} and {@code fromDocumentClass()} may fail.
   *
   * @return The document class dependencies of {@link com.google.android.appfunctions.schema.common.v1.photos.FindAlbumsParams}.
   */
  @Override

  @NonNull

  public List<Class<?>> getDependencyDocumentClasses() {
    // Only string and long properties are declared here, so there are no dependency classes.
    return Collections.emptyList();
  }

  /**
   * Creates and returns the {@link androidx.appsearch.app.AppSearchSchema}.
   *
   * @return The built {@link androidx.appsearch.app.AppSearchSchema}.
   */
  @Override

  @NonNull
  public AppSearchSchema getSchema() {
    AppSearchSchema.Builder schemaBuilder = new AppSearchSchema.Builder(SCHEMA_NAME)
      .addProperty(new AppSearchSchema.StringPropertyConfig.Builder("query").setCardinality(AppSearchSchema.PropertyConfig.CARDINALITY_OPTIONAL).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build());

    // maxCount is declared as a required long property; the helper adds it to schemaBuilder and
    // returns the built schema.
    return LongPropertySchema.build("maxCount", AppSearchSchema.PropertyConfig.CARDINALITY_REQUIRED, 0, schemaBuilder);
  }

  /**
   * Returns the name of the schema type for document class {@link com.google.android.appfunctions.schema.common.v1.photos.FindAlbumsParams}.
   *
   * <p>The SDK generated schema type name is equivalent to the fully qualified class name of the
   * document class.
   *
   * @return The name of the schema type for document class {@link com.google.android.appfunctions.schema.common.v1.photos.FindAlbumsParams}.
   */
  @Override

  @NonNull
  public String getSchemaName() {
    return SCHEMA_NAME;
  }

  /**
   * Converts the document class {@link com.google.android.appfunctions.schema.common.v1.photos.FindAlbumsParams} into a
   * GenericDocument.
   *
   * @return A GenericDocument representation of the document class {@link com.google.android.appfunctions.schema.common.v1.photos.FindAlbumsParams}.
   */
  @Override

  @NonNull
  public GenericDocument toGenericDocument(@NonNull FindAlbumsParams document) {
    // The schema type string must stay in step with SCHEMA_NAME.
    GenericDocument.Builder<?> genericDoctBuilder = new GenericDocument.Builder<>(
        document.getNamespace(),
        document.getId(),
        "com.google.android.appfunctions.schema.common.v1.photos.FindAlbumsParams"
    );
    String query = document.getQuery();
    if (query != null) {
      genericDoctBuilder.setPropertyString("query", query);
    }
    // maxCount is always written, with no null check, since its getter value is passed straight to
    // setPropertyLong.
    genericDoctBuilder.setPropertyLong("maxCount", document.getMaxCount());
    return genericDoctBuilder.build();
  }

  /**
   * Converts this {@link androidx.appsearch.app.GenericDocument} into an instance of document class
   * {@link com.google.android.appfunctions.schema.common.v1.photos.FindAlbumsParams}.
   *
   * @param document The GenericDocument object to convert.
   * @param documentClassMappingContext The mapping context to use during mapping of the document.
   * @return An instance of document class {@link com.google.android.appfunctions.schema.common.v1.photos.FindAlbumsParams}, as
   *     converted from the GenericDocument.
   */
  @Override

  @NonNull
  public FindAlbumsParams fromGenericDocument(@NonNull GenericDocument document,
                                              @NonNull DocumentClassMappingContext documentClassMappingContext) {
    String namespace = document.getNamespace();
    String id = document.getId();
    String query = null;
    // query is optional: a missing or empty array leaves it null, and only the first element is
    // taken.
    String[] queryCopy = document.getPropertyStringArray("query");
    if (queryCopy != null && queryCopy.length > 0) {
      query = queryCopy[0];
    }
    // The stored long is narrowed to int, so a value outside the int range wraps rather than
    // failing; an absent property reads as 0.
    int maxCount = (int) document.getPropertyLong("maxCount");
    return new FindAlbumsParams(
        namespace,
        id,
        query,
        maxCount
    );
  }
}
