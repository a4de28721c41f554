/*
 * Converts SetDoubleNullableField, which holds a boxed Double, to and from a GenericDocument with
 * an optional double property "value". A missing property reads back as null, and a null field is
 * not written, so null survives a round trip. Namespace and id are copied across unchanged, and no
 * nested types are involved.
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

public final class $$__AppSearch__SetDoubleNullableField implements DocumentClassFactory<SetDoubleNullableField> {

  /**
   * Schema type shared by the declared schema and every built document.
   */
  public static final String SCHEMA_NAME = "com.google.android.appfunctions.schema.common.v1.types.SetDoubleNullableField";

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
            .setCardinality(AppSearchSchema.PropertyConfig.CARDINALITY_OPTIONAL)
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
  public SetDoubleNullableField fromGenericDocument(@NonNull GenericDocument genericDoc,
      @NonNull DocumentClassMappingContext mappingContext) throws AppSearchException {
    String namespace = genericDoc.getNamespace();
    String id = genericDoc.getId();
    // The array getter is used instead of the single-value one so that absence yields null rather
    // than 0.0. For example, a stored 2.5 reads as 2.5, and a document without the property reads
    // as null. Only the first element is kept.
    double[] propValues = genericDoc.getPropertyDoubleArray("value");
    Double value = null;
    if (propValues != null && propValues.length != 0) {
      value = propValues[0];
    }
    SetDoubleNullableField documentClassInstance = new SetDoubleNullableField(namespace, id, value);
    return documentClassInstance;
  }

  @Override
  @NonNull
  public GenericDocument toGenericDocument(@NonNull SetDoubleNullableField documentClassInstance)
      throws AppSearchException {
    GenericDocument.Builder<?> builder = new GenericDocument.Builder<>(
        documentClassInstance.getNamespace(), documentClassInstance.getId(), SCHEMA_NAME);
    Double valueCopy = documentClassInstance.getValue();
    // Null adds no property; a non-null Double is unboxed and stored as a single value.
    if (valueCopy != null) {
      builder.setPropertyDouble("value", valueCopy);
    }
    return builder.build();
  }
}
