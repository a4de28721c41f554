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
 * <code>com.google.android.appfunctions.schema.common.v1.types.SetUriNullableField</code> -
 * AppSearch document class factory.
 * <p>
 * This class is a factory for AppSearch document class <code>{@link SetUriNullableField}</code>.
 * <p>
 * Do not instantiate this class directly. Work with <code>{@link DocumentClassFactory}</code>
 * instead.
 */
public final class $$__AppSearch__SetUriNullableField implements DocumentClassFactory<SetUriNullableField> {
  /**
   * The qualified schema type name for <code>{@link SetUriNullableField}</code>.
   */
  public static final String SCHEMA_NAME = "com.google.android.appfunctions.schema.common.v1.types.SetUriNullableField";

  /**
   * Creates a unique instance for this AppSearch document class.
   */
  public $$__AppSearch__SetUriNullableField() {
  }

  @Override
  public List<Class<?>> getDependencyDocumentClasses() {
    // This nullable field nests a Uri document, so the Uri factory is a dependency.
    return DocumentDependencies.of(Uri.class);
  }

  @Override
  public AppSearchSchema getSchema() {
    // The type string must match the Uri factory's SCHEMA_NAME exactly.
    return f.b("value", "com.google.android.appfunctions.schema.common.v1.types.Uri", 2, false, new AppSearchSchema.Builder("com.google.android.appfunctions.schema.common.v1.types.SetUriNullableField"));
  }

  @Override
  public String getSchemaName() {
    return SCHEMA_NAME;
  }

  @Override
  public SetUriNullableField fromGenericDocument(GenericDocument document,
      DocumentClassMappingContext mappingContext) {
    String namespace = document.getNamespace();
    String id = document.getId();
    GenericDocument value;
    value = document.getPropertyDocument("value");
    Uri convertedValue = null;
    // A missing property yields null, the normal state for this nullable field.
    if (value != null) {
      convertedValue = value.toDocumentClass(Uri.class, mappingContext);
    }
    return new SetUriNullableField(namespace, id, convertedValue);
  }

  @Override
  public GenericDocument toGenericDocument(SetUriNullableField dataClass) {
    final GenericDocument.Builder<?> builder = new GenericDocument.Builder<>(dataClass.getNamespace(), dataClass.getId(), SCHEMA_NAME);
    Uri value = dataClass.getValue();
    // Null is written by leaving the property out, so it reads back as null.
    if (value != null) {
      builder.setPropertyDocument("value", GenericDocument.fromDocumentClass(value));
    }
    return builder.build();
  }
}
