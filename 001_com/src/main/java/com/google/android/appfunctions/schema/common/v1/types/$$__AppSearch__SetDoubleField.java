/*
 * Converts SetDoubleField, which holds a primitive double, to and from a GenericDocument with a
 * required double property "value". getSchema declares the property, fromGenericDocument reads one
 * double together with namespace and id, and toGenericDocument always writes the value under
 * SCHEMA_NAME. No nested types are involved.
 */
package com.google.android.appfunctions.schema.common.v1.types;

import androidx.annotation.NonNull;
import androidx.appsearch.app.AppSearchSchema;
import androidx.appsearch.app.DocumentClassFactory;
import androidx.appsearch.app.DocumentClassMappingContext;
import androidx.appsearch.app.GenericDocument;
import androidx.appsearch.exceptions.AppSearchException;

import java.util.Collections;
import java.util.List;

public final class $$__AppSearch__SetDoubleField implements DocumentClassFactory<SetDoubleField> {

  /**
   * Schema type shared by the declared schema and every written document.
   */
  public static final String SCHEMA_NAME = "com.google.android.appfunctions.schema.common.v1.types.SetDoubleField";

  @Override
  @NonNull
  public List<Class<?>> getDependencyDocumentClasses() {
    return Collections.emptyList();
  }

  @Override
  @NonNull
  public AppSearchSchema getSchema() {
    return new AppSearchSchema.Builder(SCHEMA_NAME)
          .addProperty(new AppSearchSchema.DoublePropertyConfig.Builder("value")
            .setCardinality(AppSearchSchema.PropertyConfig.CARDINALITY_REQUIRED)
            .build()
          )
          .build();
  }

  @Override
  @NonNull
  public String getSchemaName() {
    return SCHEMA_NAME;
  }

  @Override
  @NonNull
  public SetDoubleField fromGenericDocument(@NonNull GenericDocument genericDoc,
      @NonNull DocumentClassMappingContext mappingContext) throws AppSearchException {
    String namespace = genericDoc.getNamespace();
    String id = genericDoc.getId();
    // The single-value getter returns 0.0 when the property is missing, so a stored zero and an
    // absent property both read back as 0.0.
    double value = genericDoc.getPropertyDouble("value");
    SetDoubleField documentClassInstance = new SetDoubleField(namespace, id, value);
    return documentClassInstance;
  }

  @Override
  @NonNull
  public GenericDocument toGenericDocument(@NonNull SetDoubleField documentClassInstance)
      throws AppSearchException {
    GenericDocument.Builder<?> builder = new GenericDocument.Builder<>(
        documentClassInstance.getNamespace(), documentClassInstance.getId(), SCHEMA_NAME);
    // A primitive cannot be null, so the property is always written, as one vararg element.
    builder.setPropertyDouble("value", documentClassInstance.getValue());
    return builder.build();
  }
}
