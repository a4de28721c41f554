/*
 * Converts a SetByteArrayField object to and from an AppSearch GenericDocument whose single bytes
 * property "value" is declared required. getSchema declares that property under SCHEMA_NAME.
 * fromGenericDocument copies namespace and id and takes the first stored byte array into a new
 * SetByteArrayField. toGenericDocument does the reverse on a builder tagged with SCHEMA_NAME. No
 * nested document types are involved, so the dependency list is empty.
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

public final class $$__AppSearch__SetByteArrayField implements DocumentClassFactory<SetByteArrayField> {

  /**
   * Schema type used both by getSchema and by every document toGenericDocument builds, so the
   * declared schema and the written documents stay in step.
   */
  public static final String SCHEMA_NAME = "com.google.android.appfunctions.schema.common.v1.types.SetByteArrayField";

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
  public SetByteArrayField fromGenericDocument(@NonNull GenericDocument genericDoc,
      @NonNull DocumentClassMappingContext mappingContext) throws AppSearchException {
    String namespace = genericDoc.getNamespace();
    String id = genericDoc.getId();
    // The bytes property comes back as an array of byte arrays; when it is missing the getter
    // gives null and value stays null, and when several arrays are present only index 0 is kept.
    byte[][] propValues = genericDoc.getPropertyBytesArray("value");
    byte[] value = null;
    if (propValues != null && propValues.length != 0) {
      value = propValues[0];
    }
    SetByteArrayField documentClassInstance = new SetByteArrayField(namespace, id, value);
    return documentClassInstance;
  }

  @Override
  @NonNull
  public GenericDocument toGenericDocument(@NonNull SetByteArrayField documentClassInstance)
      throws AppSearchException {
    GenericDocument.Builder<?> builder = new GenericDocument.Builder<>(
        documentClassInstance.getNamespace(), documentClassInstance.getId(), SCHEMA_NAME);
    byte[] valueCopy = documentClassInstance.getValue();
    // A null value adds no property at all; a non-null one is passed as a single vararg element,
    // so the document holds exactly one byte array.
    if (valueCopy != null) {
      builder.setPropertyBytes("value", valueCopy);
    }
    return builder.build();
  }
}
