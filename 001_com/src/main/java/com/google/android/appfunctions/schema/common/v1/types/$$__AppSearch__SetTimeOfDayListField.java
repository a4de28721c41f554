/*
 * Converts SetTimeOfDayListField objects to and from AppSearch GenericDocuments whose one "value"
 * property holds a list of nested TimeOfDay documents. Each element passes through the TimeOfDay
 * document class in both directions, so TimeOfDay is reported as a dependency. A document without
 * "value" reads back as an empty list, and a null list writes no property at all.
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
 * <code>com.google.android.appfunctions.schema.common.v1.types.SetTimeOfDayListField</code> -
 * AppSearch document class factory.
 * <p>
 * This class is a factory for AppSearch document class <code>{@link SetTimeOfDayListField}</code>
 * .
 * <p>
 * Do not instantiate this class directly. Work with <code>{@link DocumentClassFactory}</code>
 * instead.
 */
public final class $$__AppSearch__SetTimeOfDayListField implements DocumentClassFactory<SetTimeOfDayListField> {
  /**
   * The qualified schema type name for <code>{@link SetTimeOfDayListField}</code>.
   */
  public static final String SCHEMA_NAME = "com.google.android.appfunctions.schema.common.v1.types.SetTimeOfDayListField";

  /**
   * Creates a unique instance for this AppSearch document class.
   */
  public $$__AppSearch__SetTimeOfDayListField() {
  }

  @Override
  public List<Class<?>> getDependencyDocumentClasses() {
    // TimeOfDay is reported because every element of "value" is built and read through that
    // document class.
    return DocumentDependencies.of(TimeOfDay.class);
  }

  @Override
  public AppSearchSchema getSchema() {
    return f.b("value", "com.google.android.appfunctions.schema.common.v1.types.TimeOfDay", 1, false, new AppSearchSchema.Builder("com.google.android.appfunctions.schema.common.v1.types.SetTimeOfDayListField"));
  }

  @Override
  public String getSchemaName() {
    return SCHEMA_NAME;
  }

  @Override
  public SetTimeOfDayListField fromGenericDocument(GenericDocument document,
      DocumentClassMappingContext mappingContext) {
    String namespace = document.getNamespace();
    String id = document.getId();
    GenericDocument[] value;
    value = document.getPropertyDocumentArray("value");
    // Begins as Collections.emptyList(), so a document lacking "value" gives an empty,
    // unmodifiable list rather than null.
    List<TimeOfDay> convertedValue = Collections.emptyList();
    if (value != null) {
      // Sized to the array length, and the elements are converted in array order, so the list
      // keeps the stored order.
      convertedValue = new ArrayList<>(value.length);
      for (int i = 0; i < value.length; i++) {
        convertedValue.add(value[i].toDocumentClass(TimeOfDay.class, mappingContext));
      }
    }
    return new SetTimeOfDayListField(namespace, id, convertedValue);
  }

  @Override
  public GenericDocument toGenericDocument(SetTimeOfDayListField dataClass) {
    final GenericDocument.Builder<?> builder = new GenericDocument.Builder<>(dataClass.getNamespace(), dataClass.getId(), SCHEMA_NAME);
    List<TimeOfDay> value = dataClass.getValue();
    if (value != null) {
      // The array is sized from size() and i advances once per element, so every slot is filled.
      // An empty list still passes a zero-length array to "value", while a null list skips this
      // block and leaves the property unset.
      GenericDocument[] convertedValue = new GenericDocument[value.size()];
      int i = 0;
      for (TimeOfDay child : value) {
        convertedValue[i++] = GenericDocument.fromDocumentClass(child);
      }
      builder.setPropertyDocument("value", convertedValue);
    }
    return builder.build();
  }
}
