/*
 * Converts SetDateTimeListField to and from a GenericDocument whose repeated "value" property
 * holds nested DateTime documents. DateTime is declared as a dependency so its schema accompanies
 * this one. Reading converts each nested document, in order, into a DateTime with the shared
 * mapping context. Writing converts each DateTime into a GenericDocument at the matching array
 * index. Namespace and id pass through unchanged in both directions.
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class $$__AppSearch__SetDateTimeListField implements DocumentClassFactory<SetDateTimeListField> {

  public static final String SCHEMA_NAME = "com.google.android.appfunctions.schema.common.v1.types.SetDateTimeListField";

  @Override
  @NonNull
  public List<Class<?>> getDependencyDocumentClasses() {
    // Needed because the repeated property nests DateTime documents.
    return DocumentDependencies.of(DateTime.class);
  }

  @Override
  @NonNull
  public AppSearchSchema getSchema() {
    // Same construction as the single-value DateTime schema, but with repeated cardinality so any
    // number of nested documents is accepted.
    return f.b("value", "com.google.android.appfunctions.schema.common.v1.types.DateTime",
          AppSearchSchema.PropertyConfig.CARDINALITY_REPEATED, false, new AppSearchSchema.Builder(SCHEMA_NAME));
  }

  @Override
  @NonNull
  public String getSchemaName() {
    return SCHEMA_NAME;
  }

  @Override
  @NonNull
  public SetDateTimeListField fromGenericDocument(@NonNull GenericDocument genericDoc,
      @NonNull DocumentClassMappingContext mappingContext) throws AppSearchException {
    String namespace = genericDoc.getNamespace();
    String id = genericDoc.getId();
    // An absent property gives an immutable empty list. Otherwise each element is converted in
    // stored order; an AppSearchException from any element's conversion ends the whole read, so no
    // partial list is returned.
    GenericDocument[] propValues = genericDoc.getPropertyDocumentArray("value");
    List<DateTime> value = Collections.emptyList();
    if (propValues != null) {
      value = new ArrayList<>(propValues.length);
      for (int j = 0; j < propValues.length; j++) {
        value.add(propValues[j].toDocumentClass(DateTime.class, mappingContext));
      }
    }
    SetDateTimeListField documentClassInstance = new SetDateTimeListField(namespace, id, value);
    return documentClassInstance;
  }

  @Override
  @NonNull
  public GenericDocument toGenericDocument(@NonNull SetDateTimeListField documentClassInstance)
      throws AppSearchException {
    GenericDocument.Builder<?> builder = new GenericDocument.Builder<>(
        documentClassInstance.getNamespace(), documentClassInstance.getId(), SCHEMA_NAME);
    List<DateTime> valueCopy = documentClassInstance.getValue();
    // A null list writes nothing. Otherwise each DateTime becomes its own GenericDocument at the
    // same index, so a two-element list yields an array holding the converted first and second
    // entries in that order.
    if (valueCopy != null) {
      GenericDocument[] propValues = new GenericDocument[valueCopy.size()];
      int j = 0;
      for (DateTime element : valueCopy) {
        propValues[j] = GenericDocument.fromDocumentClass(element);
        j++;
      }
      builder.setPropertyDocument("value", propValues);
    }
    return builder.build();
  }

}
