package com.google.android.appfunctions.schema.common.v1.types;

import androidx.appsearch.app.AppSearchSchema;
import androidx.appsearch.app.DocumentClassFactory;
import androidx.appsearch.app.DocumentClassMappingContext;
import androidx.appsearch.app.GenericDocument;

import java.util.Collections;
import java.util.List;

/**
 * Generated code class for <code>com.google.android.appfunctions.schema.common.v1.types.Uri</code>
 * - AppSearch document class factory.
 * <p>
 * This class is a factory for AppSearch document class <code>{@link Uri}</code>. Do not
 * instantiate this class directly. Work with <code>{@link DocumentClassFactory}</code> instead.
 */
public final class $$__AppSearch__Uri implements DocumentClassFactory<Uri> {
  /**
   * The qualified schema type name for <code>{@link Uri}</code>.
   */
  public static final String SCHEMA_NAME = "com.google.android.appfunctions.schema.common.v1.types.Uri";

  /**
   * Creates a unique instance for this AppSearch document class.
   */
  public $$__AppSearch__Uri() {
  }

  @Override
  public List<Class<?>> getDependencyDocumentClasses() {
    // Uri holds a single string property and nests no documents, so it has no dependencies.
    return Collections.emptyList();
  }

  @Override
  public AppSearchSchema getSchema() {
    // The "uri" property name must match the key used in both conversion methods.
    return new AppSearchSchema.Builder("com.google.android.appfunctions.schema.common.v1.types.Uri").addProperty(new AppSearchSchema.StringPropertyConfig.Builder("uri").setCardinality(3).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build()).build();
  }

  @Override
  public String getSchemaName() {
    return SCHEMA_NAME;
  }

  @Override
  public Uri fromGenericDocument(GenericDocument document,
      DocumentClassMappingContext mappingContext) {
    String namespace = document.getNamespace();
    String id = document.getId();
    // The property is read as an array so that a missing or empty value can be handled.
    String[] uri = document.getPropertyStringArray("uri");
    String convertedUri = null;
    // Only the first string is kept; any further values are dropped, and a missing or empty array
    // gives a null uri.
    if (uri != null && uri.length != 0) {
      convertedUri = uri[0];
    }
    return new Uri(namespace, id, convertedUri);
  }

  @Override
  public GenericDocument toGenericDocument(Uri dataClass) {
    final GenericDocument.Builder<?> builder = new GenericDocument.Builder<>(dataClass.getNamespace(), dataClass.getId(), SCHEMA_NAME);
    String uri = dataClass.getUri();
    // A null uri writes no property, which reads back as null.
    if (uri != null) {
      builder.setPropertyString("uri", uri);
    }
    return builder.build();
  }
}
