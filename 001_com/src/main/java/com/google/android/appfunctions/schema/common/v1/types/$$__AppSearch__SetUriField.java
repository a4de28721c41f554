package com.google.android.appfunctions.schema.common.v1.types;

import androidx.appsearch.app.AppSearchSchema;
import androidx.appsearch.app.DocumentClassFactory;
import androidx.appsearch.app.DocumentClassMappingContext;
import androidx.appsearch.app.GenericDocument;
import androidx.appsearch.builtintypes.DocumentDependencies;
import androidx.appsearch.builtintypes.f;

import java.util.List;

/**
 * Generated code class for
 * <code>com.google.android.appfunctions.schema.common.v1.types.SetUriField</code> - AppSearch
 * document class factory.
 * <p>
 * This class is a factory for AppSearch document class <code>{@link SetUriField}</code>.
 * <p>
 * Do not instantiate this class directly. Work with <code>{@link DocumentClassFactory}</code>
 * instead.
 */
public final class $$__AppSearch__SetUriField implements DocumentClassFactory<SetUriField> {
  /**
   * The qualified schema type name for <code>{@link SetUriField}</code>.
   */
  public static final String SCHEMA_NAME = "com.google.android.appfunctions.schema.common.v1.types.SetUriField";

  /**
   * Creates a unique instance for this AppSearch document class.
   */
  public $$__AppSearch__SetUriField() {
  }

  @Override
  public List<Class<?>> getDependencyDocumentClasses() {
    // The "value" property holds a nested Uri document, so the Uri factory is listed as a
    // dependency.
    return DocumentDependencies.of(Uri.class);
  }

  @Override
  public AppSearchSchema getSchema() {
    // The Uri type string must match the SCHEMA_NAME declared by the Uri factory.
    return f.b("value", "com.google.android.appfunctions.schema.common.v1.types.Uri", 3, false, new AppSearchSchema.Builder("com.google.android.appfunctions.schema.common.v1.types.SetUriField"));
  }

  @Override
  public String getSchemaName() {
    return SCHEMA_NAME;
  }

  @Override
  public SetUriField fromGenericDocument(GenericDocument document,
      DocumentClassMappingContext mappingContext) {
    String namespace = document.getNamespace();
    String id = document.getId();
    GenericDocument value;
    value = document.getPropertyDocument("value");
    Uri convertedValue = null;
    // An absent property produces a null Uri instead of an exception.
    if (value != null) {
      convertedValue = value.toDocumentClass(Uri.class, mappingContext);
    }
    return new SetUriField(namespace, id, convertedValue);
  }

  @Override
  public GenericDocument toGenericDocument(SetUriField dataClass) {
    // The document keeps the data class's namespace and id so it can be matched on a round trip.
    final GenericDocument.Builder<?> builder = new GenericDocument.Builder<>(dataClass.getNamespace(), dataClass.getId(), SCHEMA_NAME);
    Uri value = dataClass.getValue();
    // A null Uri writes no property and reads back as null.
    if (value != null) {
      builder.setPropertyDocument("value", GenericDocument.fromDocumentClass(value));
    }
    return builder.build();
  }
}
