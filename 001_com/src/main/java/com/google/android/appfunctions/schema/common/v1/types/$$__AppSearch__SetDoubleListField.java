/*
 * Converts SetDoubleListField to and from a GenericDocument whose "value" property is a repeated
 * double. Reading boxes each stored double, in order, into a new list. Writing unboxes the list
 * into a primitive array and sets it on a builder tagged with SCHEMA_NAME. Namespace and id are
 * copied unchanged in both directions. No nested types are declared as dependencies.
 */
package com.google.android.appfunctions.schema.common.v1.types;

import androidx.annotation.NonNull;
import androidx.appsearch.app.AppSearchSchema;
import androidx.appsearch.app.DocumentClassFactory;
import androidx.appsearch.app.DocumentClassMappingContext;
import androidx.appsearch.app.GenericDocument;
import androidx.appsearch.exceptions.AppSearchException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class $$__AppSearch__SetDoubleListField implements DocumentClassFactory<SetDoubleListField> {

  /**
   * Schema type used for both the declared schema and every built document.
   */
  public static final String SCHEMA_NAME = "com.google.android.appfunctions.schema.common.v1.types.SetDoubleListField";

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
            .setCardinality(AppSearchSchema.PropertyConfig.CARDINALITY_REPEATED)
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
  public SetDoubleListField fromGenericDocument(@NonNull GenericDocument genericDoc,
      @NonNull DocumentClassMappingContext mappingContext) throws AppSearchException {
    String namespace = genericDoc.getNamespace();
    String id = genericDoc.getId();
    // A missing property gives null and the object receives an immutable empty list. Otherwise
    // each double is autoboxed in stored order, so the stored values 1.5 and 2.0 become the list
    // [1.5, 2.0].
    double[] propValues = genericDoc.getPropertyDoubleArray("value");
    List<Double> value = Collections.emptyList();
    if (propValues != null) {
      value = new ArrayList<>(propValues.length);
      for (int j = 0; j < propValues.length; j++) {
        value.add(propValues[j]);
      }
    }
    SetDoubleListField documentClassInstance = new SetDoubleListField(namespace, id, value);
    return documentClassInstance;
  }

  @Override
  @NonNull
  public GenericDocument toGenericDocument(@NonNull SetDoubleListField documentClassInstance)
      throws AppSearchException {
    GenericDocument.Builder<?> builder = new GenericDocument.Builder<>(
        documentClassInstance.getNamespace(), documentClassInstance.getId(), SCHEMA_NAME);
    List<Double> valueCopy = documentClassInstance.getValue();
    // A null list writes nothing. Each Double is unboxed into the primitive array, so every
    // element must be non-null; the counter j keeps array order equal to list order.
    if (valueCopy != null) {
      double[] propValues = new double[valueCopy.size()];
      int j = 0;
      for (Double element : valueCopy) {
        propValues[j] = element;
        j++;
      }
      builder.setPropertyDouble("value", propValues);
    }
    return builder.build();
  }
}
