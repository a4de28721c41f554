package com.google.android.appfunctions.schema.common.v1.photos;

import androidx.annotation.NonNull;
import androidx.appsearch.app.AppSearchSchema;
import androidx.appsearch.app.DocumentClassFactory;
import androidx.appsearch.app.DocumentClassMappingContext;
import androidx.appsearch.app.GenericDocument;
import androidx.appsearch.builtintypes.DocumentDependencies;
import androidx.appsearch.builtintypes.f;
import androidx.appsearch.exceptions.AppSearchException;

import com.google.android.appfunctions.schema.common.v1.types.DateTime;

import java.util.List;

/**
 * Generated code for mapping the document class {@link
 * com.google.android.appfunctions.schema.common.v1.photos.Album}.
 *
 * <p>Properties of type DOUBLE will be mapped to {@code double} or {@code Double} when possible.
 * If the property does not appear on a document, 0.0 will be the value for the primitive type,
 * and null for {@link Double}.
 *
 * <p>Properties of type LONG will be mapped to {@code int}, {@code long}, {@link Integer}, or
 * {@link Long} java data types when possible. If the property does not appear on a document, 0 will
 * be the value for primitive types and null for {@link Integer} or {@link Long}.
 */
public final class $$__AppSearch__Album implements DocumentClassFactory<Album> {
  /** The schema type of the document. */
  public static final String SCHEMA_NAME = "com.google.android.appfunctions.schema.common.v1.photos.Album";

  /**
   * Returns the document class dependencies of {@link com.google.android.appfunctions.schema.common.v1.photos.Album}.
   *
   * <p> If a referenced document property exists, the dependency must also be provided.
   *
   * <p> If a referenced document property does not exist and no dependency class is provided, then
   * mapping operations such as {@code toDocumentClass()} and {@code fromDocumentClass()} may fail.
   *
   * @return The document class dependencies of {@link com.google.android.appfunctions.schema.common.v1.photos.Album}.
   */
  @Override

  @NonNull

  public List<Class<?>> getDependencyDocumentClasses() {
    // The dependency list must name every nested document class used as a property here, or
    // mapping the nested dateCreated document fails.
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
    // Property names added here must match the keys used in toGenericDocument and
    // fromGenericDocument; renaming one side alone leaves the property unread.
    AppSearchSchema.Builder schemaBuilder = new AppSearchSchema.Builder(SCHEMA_NAME)
      .addProperty(new AppSearchSchema.StringPropertyConfig.Builder("title").setCardinality(AppSearchSchema.PropertyConfig.CARDINALITY_REQUIRED).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build());

    // The builder is passed in and the helper returns the finished schema, so any property added
    // after this call would need to go onto schemaBuilder before it.
    return f.b("dateCreated",
        "com.google.android.appfunctions.schema.common.v1.types.DateTime",
        AppSearchSchema.PropertyConfig.CARDINALITY_REQUIRED, false, schemaBuilder);
  }

  /**
   * Returns the name of the schema type for document class {@link com.google.android.appfunctions.schema.common.v1.photos.Album}.
   *
   * <p>The SDK generated schema type name is equivalent to the fully qualified class name of the
   * document class.
   *
   * @return The name of the schema type for document class {@link com.google.android.appfunctions.schema.common.v1.photos.Album}.
   */
  @Override

  @NonNull
  public String getSchemaName() {
    return SCHEMA_NAME;
  }

  /**
   * Converts the document class {@link com.google.android.appfunctions.schema.common.v1.photos.Album} into a
   * GenericDocument.
   *
   * @return A GenericDocument representation of the document class {@link com.google.android.appfunctions.schema.common.v1.photos.Album}.
   * @throws AppSearchException If mapping fails for any reason.
   */
  @Override

  @NonNull
  public GenericDocument toGenericDocument(@NonNull Album document) throws AppSearchException {
    // The schema type string repeats SCHEMA_NAME; both must change together or stored documents
    // will not match the registered schema.
    GenericDocument.Builder<?> genericDoctBuilder = new GenericDocument.Builder<>(
        document.getNamespace(),
        document.getId(),
        "com.google.android.appfunctions.schema.common.v1.photos.Album"
    );
    // A null title is skipped rather than written, even though the schema marks title as required.
    String title = document.getTitle();
    if (title != null) {
      genericDoctBuilder.setPropertyString("title", title);
    }
    com.google.android.appfunctions.schema.common.v1.types.DateTime dateCreated = document.getDateCreated();
    if (dateCreated != null) {
      // The nested DateTime is converted through its own factory, which is why DateTime appears in
      // the dependency list.
      genericDoctBuilder.setPropertyDocument("dateCreated", GenericDocument.fromDocumentClass(dateCreated));
    }
    return genericDoctBuilder.build();
  }

  /**
   * Converts this {@link androidx.appsearch.app.GenericDocument} into an instance of document class
   * {@link com.google.android.appfunctions.schema.common.v1.photos.Album}.
   *
   * @param document The GenericDocument object to convert.
   * @param documentClassMappingContext The mapping context to use during mapping of the document.
   * @return An instance of document class {@link com.google.android.appfunctions.schema.common.v1.photos.Album}, as
   *     converted from the GenericDocument.
   * @throws AppSearchException If mapping fails for any reason.
   */
  @Override

  @NonNull
  public Album fromGenericDocument(@NonNull GenericDocument document,
                                              @NonNull DocumentClassMappingContext documentClassMappingContext)
      throws AppSearchException {
    String namespace = document.getNamespace();
    String id = document.getId();
    String title = null;
    // Only the first value is kept; extra values in a stored array are dropped, and an absent or
    // empty array leaves title null.
    String[] titleCopy = document.getPropertyStringArray("title");
    if (titleCopy != null && titleCopy.length > 0) {
      title = titleCopy[0];
    }
    com.google.android.appfunctions.schema.common.v1.types.DateTime dateCreated = null;
    GenericDocument dateCreatedCopy = document.getPropertyDocument("dateCreated");
    if (dateCreatedCopy != null) {
      // The mapping context is passed on so the nested DateTime can be resolved with the same
      // class lookup as the outer document.
      dateCreated = dateCreatedCopy.toDocumentClass(com.google.android.appfunctions.schema.common.v1.types.DateTime.class, documentClassMappingContext);
    }
    return new Album(
        namespace,
        id,
        title,
        dateCreated
    );
  }
}
