/*
 * Converts SetUriListField objects to and from AppSearch GenericDocuments that store a list of
 * nested Uri documents under "value". Reading turns each nested document back into a Uri, and
 * writing turns each Uri into a nested document, keeping list order. Because every element goes
 * through the Uri document class, Uri is its one declared dependency.
 */
package com.google.android.appfunctions.schema.common.v1.types;

import androidx.appsearch.app.AppSearchSchema;
import androidx.appsearch.app.DocumentClassFactory;
import androidx.appsearch.app.DocumentClassMappingContext;
import androidx.appsearch.app.GenericDocument;
import androidx.appsearch.builtintypes.DocumentDependencies;
import androidx.appsearch.builtintypes.f;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Generated code class for
 * <code>com.google.android.appfunctions.schema.common.v1.types.SetUriListField</code> - AppSearch
 * document class factory.
 * <p>
 * This class is a factory for AppSearch document class <code>{@link SetUriListField}</code>.
 * <p>
 * Do not instantiate this class directly. Work with <code>{@link DocumentClassFactory}</code>
 * instead.
 */
public final class $$__AppSearch__SetUriListField implements DocumentClassFactory<SetUriListField> {
  /**
   * The qualified schema type name for <code>{@link SetUriListField}</code>.
   */
  public static final String SCHEMA_NAME = "com.google.android.appfunctions.schema.common.v1.types.SetUriListField";

  /**
   * Creates a unique instance for this AppSearch document class.
   */
  public $$__AppSearch__SetUriListField() {
  }

  @Override
  public List<Class<?>> getDependencyDocumentClasses() {
    // Uri is listed because the "value" elements are converted through the Uri document class.
    return DocumentDependencies.of(Uri.class);
  }

  @Override
  public AppSearchSchema getSchema() {
    return f.b("value", "com.google.android.appfunctions.schema.common.v1.types.Uri", 1, false, new AppSearchSchema.Builder("com.google.android.appfunctions.schema.common.v1.types.SetUriListField"));
  }

  @Override
  public String getSchemaName() {
    return SCHEMA_NAME;
  }

  @Override
  public SetUriListField fromGenericDocument(GenericDocument document,
      DocumentClassMappingContext mappingContext) {
    String namespace = document.getNamespace();
    String id = document.getId();
    GenericDocument[] value;
    value = document.getPropertyDocumentArray("value");
    // A missing "value" property leaves this as the immutable empty list, so SetUriListField never
    // receives null from here.
    List<Uri> convertedValue = Collections.emptyList();
    if (value != null) {
      // Holds exactly one converted Uri per nested document. With a three-element array, indexes
      // 0, 1 and 2 map to list positions 0, 1 and 2.
      convertedValue = new ArrayList<>(value.length);
      for (int i = 0; i < value.length; i++) {
        convertedValue.add(value[i].toDocumentClass(Uri.class, mappingContext));
      }
    }
    return new SetUriListField(namespace, id, convertedValue);
  }

  @Override
  public GenericDocument toGenericDocument(SetUriListField dataClass) {
    final GenericDocument.Builder<?> builder = new GenericDocument.Builder<>(dataClass.getNamespace(), dataClass.getId(), SCHEMA_NAME);
    List<Uri> value = dataClass.getValue();
    if (value != null) {
      // Each Uri fills the next array slot in iteration order. A null list writes nothing, but an
      // empty list writes "value" as a zero-length array.
      GenericDocument[] convertedValue = new GenericDocument[value.size()];
      int i = 0;
      for (Uri child : value) {
        convertedValue[i++] = GenericDocument.fromDocumentClass(child);
      }
      builder.setPropertyDocument("value", convertedValue);
    }
    return builder.build();
  }
}
