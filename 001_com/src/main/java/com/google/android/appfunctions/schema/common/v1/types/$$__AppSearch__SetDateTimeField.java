/*
 * Converts SetDateTimeField to and from a GenericDocument whose required "value" property is a
 * nested DateTime document. getDependencyDocumentClasses names DateTime so that its schema is
 * supplied together with this one. On read, the nested document is turned into a DateTime through
 * the mapping context. On write, the DateTime is turned back into a GenericDocument under
 * SCHEMA_NAME.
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

public final class $$__AppSearch__SetDateTimeField implements DocumentClassFactory<SetDateTimeField> {

  public static final String SCHEMA_NAME = "com.google.android.appfunctions.schema.common.v1.types.SetDateTimeField";

  @Override
  @NonNull
  public List<Class<?>> getDependencyDocumentClasses() {
    // Declaring DateTime here is what lets the nested property refer to its schema type.
    return DocumentDependencies.of(DateTime.class);
  }

  @Override
  @NonNull
  public AppSearchSchema getSchema() {
    // The schema is built from the property name, DateTime's schema type written as a literal
    // string, required cardinality, false and a builder already named SCHEMA_NAME. The string has
    // to agree with the schema name DateTime is stored under.
    return f.b("value", "com.google.android.appfunctions.schema.common.v1.types.DateTime",
          AppSearchSchema.PropertyConfig.CARDINALITY_REQUIRED, false, new AppSearchSchema.Builder(SCHEMA_NAME));
  }

  @Override
  @NonNull
  public String getSchemaName() {
    return SCHEMA_NAME;
  }

  @Override
  @NonNull
  public SetDateTimeField fromGenericDocument(@NonNull GenericDocument genericDoc,
      @NonNull DocumentClassMappingContext mappingContext) throws AppSearchException {
    String namespace = genericDoc.getNamespace();
    String id = genericDoc.getId();
    // A missing nested document gives null, which leaves value null. The same mappingContext is
    // handed down so the nested conversion shares it.
    GenericDocument propValue = genericDoc.getPropertyDocument("value");
    DateTime value = null;
    if (propValue != null) {
      value = propValue.toDocumentClass(DateTime.class, mappingContext);
    }
    SetDateTimeField documentClassInstance = new SetDateTimeField(namespace, id, value);
    return documentClassInstance;
  }

  @Override
  @NonNull
  public GenericDocument toGenericDocument(@NonNull SetDateTimeField documentClassInstance)
      throws AppSearchException {
    GenericDocument.Builder<?> builder = new GenericDocument.Builder<>(
        documentClassInstance.getNamespace(), documentClassInstance.getId(), SCHEMA_NAME);
    DateTime valueCopy = documentClassInstance.getValue();
    // A null DateTime writes no property; otherwise it is converted into its own GenericDocument
    // and nested under "value".
    if (valueCopy != null) {
      builder.setPropertyDocument("value", GenericDocument.fromDocumentClass(valueCopy));
    }
    return builder.build();
  }

}
