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
 * <code>com.google.android.appfunctions.schema.common.v1.types.SetTimeOfDayNullableField</code> -
 * AppSearch document class factory.
 * <p>
 * This class is a factory for AppSearch document class
 * <code>{@link SetTimeOfDayNullableField}</code>.
 * <p>
 * Do not instantiate this class directly. Work with <code>{@link DocumentClassFactory}</code>
 * instead.
 */
public final class $$__AppSearch__SetTimeOfDayNullableField implements DocumentClassFactory<SetTimeOfDayNullableField> {
  /**
   * The qualified schema type name for <code>{@link SetTimeOfDayNullableField}</code>.
   */
  public static final String SCHEMA_NAME = "com.google.android.appfunctions.schema.common.v1.types.SetTimeOfDayNullableField";

  /**
   * Creates a unique instance for this AppSearch document class.
   */
  public $$__AppSearch__SetTimeOfDayNullableField() {
  }

  @Override
  public List<Class<?>> getDependencyDocumentClasses() {
    // The nullable variant also nests a TimeOfDay document and needs its factory registered.
    return DocumentDependencies.of(TimeOfDay.class);
  }

  @Override
  public AppSearchSchema getSchema() {
    // The schema type string must stay equal to SCHEMA_NAME below and to the TimeOfDay factory's
    // name.
    return f.b("value", "com.google.android.appfunctions.schema.common.v1.types.TimeOfDay", 2, false, new AppSearchSchema.Builder("com.google.android.appfunctions.schema.common.v1.types.SetTimeOfDayNullableField"));
  }

  @Override
  public String getSchemaName() {
    return SCHEMA_NAME;
  }

  @Override
  public SetTimeOfDayNullableField fromGenericDocument(GenericDocument document,
      DocumentClassMappingContext mappingContext) {
    String namespace = document.getNamespace();
    String id = document.getId();
    GenericDocument value;
    value = document.getPropertyDocument("value");
    TimeOfDay convertedValue = null;
    // A missing "value" property maps to null, which is the expected state for this nullable
    // field.
    if (value != null) {
      convertedValue = value.toDocumentClass(TimeOfDay.class, mappingContext);
    }
    return new SetTimeOfDayNullableField(namespace, id, convertedValue);
  }

  @Override
  public GenericDocument toGenericDocument(SetTimeOfDayNullableField dataClass) {
    // Namespace and id are carried over unchanged so the written document keeps its identity.
    final GenericDocument.Builder<?> builder = new GenericDocument.Builder<>(dataClass.getNamespace(), dataClass.getId(), SCHEMA_NAME);
    TimeOfDay value = dataClass.getValue();
    // Null is stored by omitting the property, so reading it back gives null again.
    if (value != null) {
      builder.setPropertyDocument("value", GenericDocument.fromDocumentClass(value));
    }
    return builder.build();
  }
}
