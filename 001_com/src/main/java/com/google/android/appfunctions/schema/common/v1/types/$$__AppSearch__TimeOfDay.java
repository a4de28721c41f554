package com.google.android.appfunctions.schema.common.v1.types;

import androidx.appsearch.app.AppSearchSchema;
import androidx.appsearch.app.DocumentClassFactory;
import androidx.appsearch.app.DocumentClassMappingContext;
import androidx.appsearch.app.GenericDocument;
import androidx.appsearch.builtintypes.a_2;
import androidx.appsearch.builtintypes.LongPropertySchema;

import java.util.Collections;
import java.util.List;

/**
 * Generated code class for <code>com.google.android.appfunctions.schema.common.v1.types.TimeOfDay</code>
 * - AppSearch document class factory.
 * <p>
 * This class is a factory for AppSearch document class <code>{@link TimeOfDay}</code>. Do not
 * instantiate this class directly. Work with <code>{@link DocumentClassFactory}</code> instead.
 */
public final class $$__AppSearch__TimeOfDay implements DocumentClassFactory<TimeOfDay> {
  /**
   * The qualified schema type name for <code>{@link TimeOfDay}</code>.
   */
  public static final String SCHEMA_NAME = "com.google.android.appfunctions.schema.common.v1.types.TimeOfDay";

  /**
   * Creates a unique instance for this AppSearch document class.
   */
  public $$__AppSearch__TimeOfDay() {
  }

  @Override
  public List<Class<?>> getDependencyDocumentClasses() {
    // TimeOfDay holds only numeric properties and nests no documents, so it has no dependencies.
    return Collections.emptyList();
  }

  @Override
  public AppSearchSchema getSchema() {
    // The four properties are hours, minutes, seconds and nanos; their names must match the keys
    // read and written below.
    return LongPropertySchema.build("nanos", 3, 0, a_2.b("seconds", 3, 0, a_2.b("minutes", 3, 0, a_2.b("hours", 3, 0, new AppSearchSchema.Builder("com.google.android.appfunctions.schema.common.v1.types.TimeOfDay")))));
  }

  @Override
  public String getSchemaName() {
    return SCHEMA_NAME;
  }

  @Override
  public TimeOfDay fromGenericDocument(GenericDocument document,
      DocumentClassMappingContext mappingContext) {
    String namespace = document.getNamespace();
    String id = document.getId();
    // Values are stored as long and narrowed to int; a stored value outside int range would wrap
    // silently. A missing property reads as 0, so a missing time of day becomes 00:00:00.0.
    int hours =  (int) document.getPropertyLong("hours");
    int minutes =  (int) document.getPropertyLong("minutes");
    int seconds =  (int) document.getPropertyLong("seconds");
    int nanos =  (int) document.getPropertyLong("nanos");
    return new TimeOfDay(namespace, id, hours, minutes, seconds, nanos);
  }

  @Override
  public GenericDocument toGenericDocument(TimeOfDay dataClass) {
    final GenericDocument.Builder<?> builder = new GenericDocument.Builder<>(dataClass.getNamespace(), dataClass.getId(), SCHEMA_NAME);
    // Each int widens to long without loss, so writing always keeps the exact value.
    builder.setPropertyLong("hours", dataClass.getHours());
    builder.setPropertyLong("minutes", dataClass.getMinutes());
    builder.setPropertyLong("seconds", dataClass.getSeconds());
    builder.setPropertyLong("nanos", dataClass.getNanos());
    return builder.build();
  }
}
