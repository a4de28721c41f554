/*
 * Converts SetByteArrayNullableField to and from a GenericDocument whose bytes property "value" is
 * optional. Reading and writing follow the same steps as the required byte-array factory; only the
 * cardinality in getSchema differs. A missing property becomes a null field, and a null field is
 * simply not written. Namespace and id are copied across unchanged in both directions.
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

public final class $$__AppSearch__SetByteArrayNullableField implements DocumentClassFactory<SetByteArrayNullableField> {

  /**
   * Schema type given to both the declared schema and every built document.
   */
  public static final String SCHEMA_NAME = "com.google.android.appfunctions.schema.common.v1.types.SetByteArrayNullableField";

  @Override
  @NonNull
  public List<Class<?>> getDependencyDocumentClasses() {
    return Collections.emptyList();
  }

  @Override
  @NonNull
  public AppSearchSchema getSchema() {
    return new AppSearchSchema.Builder(SCHEMA_NAME)
          .addProperty(new AppSearchSchema.BytesPropertyConfig.Builder("value")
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
  public SetByteArrayNullableField fromGenericDocument(@NonNull GenericDocument genericDoc,
      @NonNull DocumentClassMappingContext mappingContext) throws AppSearchException {
    String namespace = genericDoc.getNamespace();
    String id = genericDoc.getId();
    // A missing property gives a null array and a null value. When more than one array is stored,
    // only the first is taken.
    byte[][] propValues = genericDoc.getPropertyBytesArray("value");
    byte[] value = null;
    if (propValues != null && propValues.length != 0) {
      value = propValues[0];
    }
    SetByteArrayNullableField documentClassInstance = new SetByteArrayNullableField(namespace, id, value);
    return documentClassInstance;
  }

  @Override
  @NonNull
  public GenericDocument toGenericDocument(@NonNull SetByteArrayNullableField documentClassInstance)
      throws AppSearchException {
    GenericDocument.Builder<?> builder = new GenericDocument.Builder<>(
        documentClassInstance.getNamespace(), documentClassInstance.getId(), SCHEMA_NAME);
    byte[] valueCopy = documentClassInstance.getValue();
    // Skipping null leaves the property unset, so a later read yields null again; a non-null array
    // is stored as one vararg element.
    if (valueCopy != null) {
      builder.setPropertyBytes("value", valueCopy);
    }
    return builder.build();
  }
}
