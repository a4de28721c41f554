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
 * <code>com.google.android.appfunctions.schema.common.v1.types.SetTimeOfDayField</code> - AppSearch
 * document class factory.
 * <p>
 * This class is a factory for AppSearch document class <code>{@link SetTimeOfDayField}</code>.
 * <p>
 * Do not instantiate this class directly. Work with <code>{@link DocumentClassFactory}</code>
 * instead.
 */
public final class $$__AppSearch__SetTimeOfDayField implements DocumentClassFactory<SetTimeOfDayField> {
  /**
   * The qualified schema type name for <code>{@link SetTimeOfDayField}</code>.
   */
  public static final String SCHEMA_NAME = "com.google.android.appfunctions.schema.common.v1.types.SetTimeOfDayField";

  /**
   * Creates a unique instance for this AppSearch document class.
   */
  public $$__AppSearch__SetTimeOfDayField() {
  }

  @Override
  public List<Class<?>> getDependencyDocumentClasses() {
    // TimeOfDay is listed as a dependency because the "value" property holds a nested TimeOfDay
    // document, so its factory must also be reachable when this schema is set up.
    return DocumentDependencies.of(TimeOfDay.class);
  }

  @Override
  public AppSearchSchema getSchema() {
    // The schema type names here must match SCHEMA_NAME in this class and in the TimeOfDay
    // factory, or nested documents will not resolve.
    return f.b("value", "com.google.android.appfunctions.schema.common.v1.types.TimeOfDay", 3, false, new AppSearchSchema.Builder("com.google.android.appfunctions.schema.common.v1.types.SetTimeOfDayField"));
  }

  @Override
  public String getSchemaName() {
    return SCHEMA_NAME;
  }

  @Override
  public SetTimeOfDayField fromGenericDocument(GenericDocument document,
      DocumentClassMappingContext mappingContext) {
    String namespace = document.getNamespace();
    String id = document.getId();
    GenericDocument value;
    value = document.getPropertyDocument("value");
    TimeOfDay convertedValue = null;
    // An absent "value" property yields a null field rather than an error, so callers must handle
    // a missing time.
    if (value != null) {
      convertedValue = value.toDocumentClass(TimeOfDay.class, mappingContext);
    }
    return new SetTimeOfDayField(namespace, id, convertedValue);
  }

  @Override
  public GenericDocument toGenericDocument(SetTimeOfDayField dataClass) {
    // Namespace and id are copied across unchanged so a round trip keeps the same document
    // identity.
    final GenericDocument.Builder<?> builder = new GenericDocument.Builder<>(dataClass.getNamespace(), dataClass.getId(), SCHEMA_NAME);
    TimeOfDay value = dataClass.getValue();
    // A null value is left out of the document entirely, which reads back as null.
    if (value != null) {
      builder.setPropertyDocument("value", GenericDocument.fromDocumentClass(value));
    }
    return builder.build();
  }
}
