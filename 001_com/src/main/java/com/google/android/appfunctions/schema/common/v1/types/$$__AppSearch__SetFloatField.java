/*
 * Converts SetFloatField, which holds a primitive float, to and from a GenericDocument. The value
 * is kept in a required double property named "value". It is widened to double when written and
 * narrowed back to float when read. Namespace and id pass through unchanged, and no nested types
 * are involved.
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

public final class $$__AppSearch__SetFloatField implements DocumentClassFactory<SetFloatField> {

  /**
   * Schema type given to both the declared schema and every built document.
   */
  public static final String SCHEMA_NAME = "com.google.android.appfunctions.schema.common.v1.types.SetFloatField";

  @Override
  @NonNull
  public List<Class<?>> getDependencyDocumentClasses() {
    return Collections.emptyList();
  }

  @Override
  @NonNull
  public AppSearchSchema getSchema() {
    // The float is declared as a double property, so stored documents hold double values.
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
  public SetFloatField fromGenericDocument(@NonNull GenericDocument genericDoc,
      @NonNull DocumentClassMappingContext mappingContext) throws AppSearchException {
    String namespace = genericDoc.getNamespace();
    String id = genericDoc.getId();
    // Narrowing a value this factory wrote restores it exactly. For example, 0.1f is written as
    // 0.10000000149011612, and casting that back gives 0.1f again. A missing property reads as 0.0
    // and becomes 0.0f.
    float value = (float) (genericDoc.getPropertyDouble("value"));
    SetFloatField documentClassInstance = new SetFloatField(namespace, id, value);
    return documentClassInstance;
  }

  @Override
  @NonNull
  public GenericDocument toGenericDocument(@NonNull SetFloatField documentClassInstance)
      throws AppSearchException {
    GenericDocument.Builder<?> builder = new GenericDocument.Builder<>(
        documentClassInstance.getNamespace(), documentClassInstance.getId(), SCHEMA_NAME);
    // The float is widened to double here; because every float is exactly representable as a
    // double, nothing is lost on write.
    builder.setPropertyDouble("value", documentClassInstance.getValue());
    return builder.build();
  }
}
