/*
 * Converts File objects to and from AppSearch GenericDocuments under a schema with a name string
 * and a nested DateTime creation date. DateTime is reported as the only dependency because
 * getSchema refers to it by its schema name. fromGenericDocument and toGenericDocument convert it
 * through its own document class. Absent fields become null on read and are skipped on write.
 */
package com.google.android.appfunctions.schema.common.v1.files;

import androidx.appsearch.app.AppSearchSchema;
import androidx.appsearch.app.DocumentClassFactory;
import androidx.appsearch.app.DocumentClassMappingContext;
import androidx.appsearch.app.GenericDocument;
import androidx.appsearch.builtintypes.DocumentDependencies;
import androidx.appsearch.builtintypes.f;

import com.google.android.appfunctions.schema.common.v1.types.DateTime;

import java.util.List;

public final class $$__AppSearch__File implements DocumentClassFactory<File> {
  public static final String SCHEMA_NAME = "com.google.android.appfunctions.schema.common.v1.files.File";

  @Override
  public List<Class<?>> getDependencyDocumentClasses() {
    // DateTime is needed because dateCreated is declared as a nested DateTime document.
    return DocumentDependencies.of(DateTime.class);
  }

  @Override
  public AppSearchSchema getSchema() {
    AppSearchSchema.Builder __AppSearchSchemaBuilder =  
        new AppSearchSchema.Builder("com.google.android.appfunctions.schema.common.v1.files.File");
    // Cardinality 3 makes name required. The zero tokenizer, joinable and indexing types leave it
    // stored but not searchable.
    __AppSearchSchemaBuilder.addProperty(new AppSearchSchema.StringPropertyConfig.Builder("name").setCardinality(3).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build());
    // Adds the document property and builds the schema
    return f.b("dateCreated", "com.google.android.appfunctions.schema.common.v1.types.DateTime", 3, false, __AppSearchSchemaBuilder);
  }

  @Override
  public String getSchemaName() {
    return SCHEMA_NAME;
  }

  @Override
  public File fromGenericDocument(GenericDocument __document,
      DocumentClassMappingContext __documentClassMappingContext) {

    String __name = null;
    // Only the first string is kept, so a missing or empty array gives null.
    String[] __nameCopy = __document.getPropertyStringArray("name");
    if (__nameCopy != null && __nameCopy.length != 0) {
      __name = __nameCopy[0];
    }
    DateTime __dateCreated = null;
    GenericDocument __dateCreatedDataCopy = __document.getPropertyDocument("dateCreated");
    // The nested document is converted through the mapping context. If it is missing, dateCreated
    // stays null.
    if (__dateCreatedDataCopy != null) {
      __dateCreated = __dateCreatedDataCopy.toDocumentClass(DateTime.class, __documentClassMappingContext);
    }
    return new File(__document.getNamespace(), __document.getId(), __name, __dateCreated);
  }

  @Override
  public GenericDocument toGenericDocument(File __documentClass) {
    GenericDocument.Builder<?> __builder = new GenericDocument.Builder<>(__documentClass.getNamespace(), __documentClass.getId(), SCHEMA_NAME);
    if (__documentClass.getName() != null) {
      __builder.setPropertyString("name", __documentClass.getName());
    }
    // The date is written only when present, so a File without one gives a document lacking
    // dateCreated, which reads back as null.
    if (__documentClass.getDateCreated() != null) {
      __builder.setPropertyDocument("dateCreated", GenericDocument.fromDocumentClass(__documentClass.getDateCreated()));
    }
    return __builder.build();
  }
}
