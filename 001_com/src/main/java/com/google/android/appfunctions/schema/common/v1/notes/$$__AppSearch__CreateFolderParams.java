/*
 * Converts CreateFolderParams, whose only property is a name string, to and from an AppSearch
 * GenericDocument and defines its schema. A null name is left out when writing, and it comes back
 * as null when reading.
 */
package com.google.android.appfunctions.schema.common.v1.notes;

import androidx.appsearch.app.AppSearchSchema;
import androidx.appsearch.app.DocumentClassFactory;
import androidx.appsearch.app.DocumentClassMappingContext;
import androidx.appsearch.app.GenericDocument;

import java.util.Collections;
import java.util.List;

public final class $$__AppSearch__CreateFolderParams implements DocumentClassFactory<CreateFolderParams> {
  /**
   * The schema name associated with the document class.
   */
  public static final String SCHEMA_NAME = "com.google.android.appfunctions.schema.common.v1.notes.CreateFolderParams";

  @Override
  public List<Class<?>> getDependencyDocumentClasses() {
    return Collections.emptyList();
  }

  @Override
  public AppSearchSchema getSchema() {
    AppSearchSchema.Builder _builder = new AppSearchSchema.Builder(SCHEMA_NAME);
    // Cardinality 3 marks name as required, and type 0 for tokenizer, joins and indexing leaves it
    // unsearchable.
    _builder.addProperty(new AppSearchSchema.StringPropertyConfig.Builder("name").setCardinality(3).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build());
    return _builder.build();
  }

  @Override
  public String getSchemaName() {
    return SCHEMA_NAME;
  }

  @Override
  public CreateFolderParams fromGenericDocument(GenericDocument genericDoc,
      DocumentClassMappingContext mappingContext) {
    String namespace = genericDoc.getNamespace();
    String id = genericDoc.getId();
    String[] arrName = genericDoc.getPropertyStringArray("name");
    String name = null;
    // Only the first value is used. A missing or empty array leaves name null.
    if (arrName != null && arrName.length!=0) {
      name = arrName[0];
    }
    return new CreateFolderParams(namespace, id, name);
  }

  @Override
  public GenericDocument toGenericDocument(CreateFolderParams document) {
    GenericDocument.Builder<?> builder = new GenericDocument.Builder<> (document.getNamespace(), document.getId(), SCHEMA_NAME);
    String name = document.getName();
    // Skipping a null name means the written document simply has no name property.
    if (name != null) {
      builder.setPropertyString("name", name);
    }
    return builder.build();
  }
}
