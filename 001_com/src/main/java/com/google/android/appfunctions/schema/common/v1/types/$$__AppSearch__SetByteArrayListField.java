/*
 * Converts between SetByteArrayListField and a GenericDocument whose "value" property holds any
 * number of byte arrays (repeated cardinality). Reading copies the stored arrays, in stored order,
 * into a new list. Writing copies the list back into an array of arrays and sets it on a builder
 * tagged with SCHEMA_NAME. Namespace and id pass through unchanged in both directions, and no
 * nested types are declared as dependencies.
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

public final class $$__AppSearch__SetByteArrayListField implements DocumentClassFactory<SetByteArrayListField> {

  /**
   * Schema type shared by getSchema and toGenericDocument, so written documents match the declared
   * schema.
   */
  public static final String SCHEMA_NAME = "com.google.android.appfunctions.schema.common.v1.types.SetByteArrayListField";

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
  public SetByteArrayListField fromGenericDocument(@NonNull GenericDocument genericDoc,
      @NonNull DocumentClassMappingContext mappingContext) throws AppSearchException {
    String namespace = genericDoc.getNamespace();
    String id = genericDoc.getId();
    // When the property is absent the getter gives null and the object receives
    // Collections.emptyList(), which cannot be modified. Otherwise a presized ArrayList is filled
    // in stored order, so three stored arrays become a three-element list with the first array at
    // index 0.
    byte[][] propValues = genericDoc.getPropertyBytesArray("value");
    List<byte[]> value = Collections.emptyList();
    if (propValues != null) {
      value = new ArrayList<>(propValues.length);
      for (int j = 0; j < propValues.length; j++) {
        value.add(propValues[j]);
      }
    }
    SetByteArrayListField documentClassInstance = new SetByteArrayListField(namespace, id, value);
    return documentClassInstance;
  }

  @Override
  @NonNull
  public GenericDocument toGenericDocument(@NonNull SetByteArrayListField documentClassInstance)
      throws AppSearchException {
    GenericDocument.Builder<?> builder = new GenericDocument.Builder<>(
        documentClassInstance.getNamespace(), documentClassInstance.getId(), SCHEMA_NAME);
    List<byte[]> valueCopy = documentClassInstance.getValue();
    // A null list writes nothing. Otherwise the counter j advances once per element in iteration
    // order, so array position equals list index, and the whole array is set in a single call.
    if (valueCopy != null) {
      byte[][] propValues = new byte[valueCopy.size()][];
      int j = 0;
      for (byte[] element : valueCopy) {
        propValues[j] = element;
        j++;
      }
      builder.setPropertyBytes("value", propValues);
    }
    return builder.build();
  }
}
