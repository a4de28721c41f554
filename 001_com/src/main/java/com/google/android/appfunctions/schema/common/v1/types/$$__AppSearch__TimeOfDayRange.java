/*
 * Converts TimeOfDayRange objects to and from AppSearch GenericDocuments that hold two optional
 * nested TimeOfDay documents, "startTime" and "endTime". Each endpoint is read and written on its
 * own, so a range may carry a start only, an end only, both, or neither. A null endpoint is left
 * out when writing and comes back as null when reading, so it survives a round trip.
 */
package com.google.android.appfunctions.schema.common.v1.types;

import androidx.appsearch.app.AppSearchSchema;
import androidx.appsearch.app.DocumentClassFactory;
import androidx.appsearch.app.DocumentClassMappingContext;
import androidx.appsearch.app.GenericDocument;
import androidx.appsearch.builtintypes.DocumentProperties;
import androidx.appsearch.builtintypes.DocumentDependencies;
import androidx.appsearch.builtintypes.f;

import java.util.List;

/**
 * Generated code class for
 * <code>com.google.android.appfunctions.schema.common.v1.types.TimeOfDayRange</code> - AppSearch
 * document class factory.
 * <p>
 * This class is a factory for AppSearch document class <code>{@link TimeOfDayRange}</code>. Do
 * not instantiate this class directly. Work with <code>{@link DocumentClassFactory}</code> instead
 * .
 */
public final class $$__AppSearch__TimeOfDayRange implements DocumentClassFactory<TimeOfDayRange> {
  /**
   * The qualified schema type name for <code>{@link TimeOfDayRange}</code>.
   */
  public static final String SCHEMA_NAME = "com.google.android.appfunctions.schema.common.v1.types.TimeOfDayRange";

  /**
   * Creates a unique instance for this AppSearch document class.
   */
  public $$__AppSearch__TimeOfDayRange() {
  }

  @Override
  public List<Class<?>> getDependencyDocumentClasses() {
    // Both endpoints nest TimeOfDay documents, so that is the only dependency reported.
    return DocumentDependencies.of(TimeOfDay.class);
  }

  @Override
  public AppSearchSchema getSchema() {
    // The schema builder first goes through the "startTime" call and then through the "endTime"
    // call, and both name the TimeOfDay schema type.
    return f.b("endTime", "com.google.android.appfunctions.schema.common.v1.types.TimeOfDay", 2, false, DocumentProperties.add("startTime", "com.google.android.appfunctions.schema.common.v1.types.TimeOfDay", 2, false, new AppSearchSchema.Builder("com.google.android.appfunctions.schema.common.v1.types.TimeOfDayRange")));
  }

  @Override
  public String getSchemaName() {
    return SCHEMA_NAME;
  }

  @Override
  public TimeOfDayRange fromGenericDocument(GenericDocument document,
      DocumentClassMappingContext mappingContext) {
    String namespace = document.getNamespace();
    String id = document.getId();
    GenericDocument startTime;
    // A missing "startTime" leaves convertedStartTime null. It does not stop the conversion or
    // change how "endTime" is read.
    startTime = document.getPropertyDocument("startTime");
    TimeOfDay convertedStartTime = null;
    if (startTime != null) {
      convertedStartTime = startTime.toDocumentClass(TimeOfDay.class, mappingContext);
    }
    GenericDocument endTime;
    // Read independently of "startTime". A document with only "endTime" gives a range whose start
    // is null.
    endTime = document.getPropertyDocument("endTime");
    TimeOfDay convertedEndTime = null;
    if (endTime != null) {
      convertedEndTime = endTime.toDocumentClass(TimeOfDay.class, mappingContext);
    }
    return new TimeOfDayRange(namespace, id, convertedStartTime, convertedEndTime);
  }

  @Override
  public GenericDocument toGenericDocument(TimeOfDayRange dataClass) {
    final GenericDocument.Builder<?> builder = new GenericDocument.Builder<>(dataClass.getNamespace(), dataClass.getId(), SCHEMA_NAME);
    TimeOfDay startTime = dataClass.getStartTime();
    // A null start adds no "startTime" property. For example, a range with a start and a null end
    // is written with "startTime" only, and reading it back gives a null end.
    if (startTime != null) {
      builder.setPropertyDocument("startTime", GenericDocument.fromDocumentClass(startTime));
    }
    TimeOfDay endTime = dataClass.getEndTime();
    if (endTime != null) {
      builder.setPropertyDocument("endTime", GenericDocument.fromDocumentClass(endTime));
    }
    return builder.build();
  }
}
