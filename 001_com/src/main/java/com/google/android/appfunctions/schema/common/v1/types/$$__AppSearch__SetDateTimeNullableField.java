/*
 * Converts SetDateTimeNullableField to and from a GenericDocument whose optional "value" property
 * is a nested DateTime document. The read and write steps match the required DateTime factory;
 * only the cardinality passed when building the schema differs. DateTime is declared as a
 * dependency so its schema is available. A missing nested document maps to a null field, and a
 * null field is left out when writing.
 */
package com.google.android.appfunctions.schema.common.v1.types;

import androidx.annotation.NonNull;
import androidx.appsearch.app.AppSearchSchema;
import androidx.appsearch.app.DocumentClassFactory;
import androidx.appsearch.app.DocumentClassMappingContext;
import androidx.appsearch.app.GenericDocument;
import androidx.appsearch.builtintypes.DocumentDependencies;
import androidx.appsearch.builtintypes.f;
import androidx.appsearch.exceptions.AppSearchException;

import java.util.List;

public final class $$__AppSearch__SetDateTimeNullableField implements DocumentClassFactory<SetDateTimeNullableField> {

  public static final String SCHEMA_NAME = "com.google.android.appfunctions.schema.common.v1.types.SetDateTimeNullableField";

  @Override
  @NonNull
  public List<Class<?>> getDependencyDocumentClasses() {
    // Declares DateTime so the optional nested property can refer to its schema.
    return DocumentDependencies.of(DateTime.class);
  }

  @Override
  @NonNull
  public AppSearchSchema getSchema() {
    // Optional cardinality lets a stored document omit "value", which is how a null DateTime is
    // represented.
    return f.b("value", "com.google.android.appfunctions.schema.common.v1.types.DateTime",
          AppSearchSchema.PropertyConfig.CARDINALITY_OPTIONAL, false, new AppSearchSchema.Builder(SCHEMA_NAME));
  }

  @Override
  @NonNull
  public String getSchemaName() {
    return SCHEMA_NAME;
  }

  @Override
  @NonNull
  public SetDateTimeNullableField fromGenericDocument(@NonNull GenericDocument genericDoc,
      @NonNull DocumentClassMappingContext mappingContext) throws AppSearchException {
    String namespace = genericDoc.getNamespace();
    String id = genericDoc.getId();
    // Absence gives null and the field stays null. Otherwise the nested document is converted
    // using the caller's mapping context.
    GenericDocument propValue = genericDoc.getPropertyDocument("value");
    DateTime value = null;
    if (propValue != null) {
      value = propValue.toDocumentClass(DateTime.class, mappingContext);
    }
    SetDateTimeNullableField documentClassInstance = new SetDateTimeNullableField(namespace, id, value);
    return documentClassInstance;
  }

  @Override
  @NonNull
  public GenericDocument toGenericDocument(@NonNull SetDateTimeNullableField documentClassInstance)
      throws AppSearchException {
    GenericDocument.Builder<?> builder = new GenericDocument.Builder<>(
        documentClassInstance.getNamespace(), documentClassInstance.getId(), SCHEMA_NAME);
    DateTime valueCopy = documentClassInstance.getValue();
    // Null is skipped so that a later read reproduces null; a non-null DateTime is nested as its
    // own GenericDocument.
    if (valueCopy != null) {
      builder.setPropertyDocument("value", GenericDocument.fromDocumentClass(valueCopy));
    }
    return builder.build();
  }

}
