/*
 * Converts FindFoldersParams between its object form and an AppSearch GenericDocument and defines
 * its two-property schema: an optional query string and a required maxCount number. A null query
 * is omitted when writing and read back as null. maxCount is always written, and it is read back
 * as an int.
 */
package com.google.android.appfunctions.schema.common.v1.notes;

import androidx.appsearch.app.AppSearchSchema;
import androidx.appsearch.app.DocumentClassFactory;
import androidx.appsearch.app.DocumentClassMappingContext;
import androidx.appsearch.app.GenericDocument;
import androidx.appsearch.builtintypes.LongPropertySchema;

import java.util.Collections;
import java.util.List;

public final class $$__AppSearch__FindFoldersParams implements DocumentClassFactory<FindFoldersParams> {
  /**
   * The schema name associated with the document class.
   */
  public static final String SCHEMA_NAME = "com.google.android.appfunctions.schema.common.v1.notes.FindFoldersParams";

  @Override
  public List<Class<?>> getDependencyDocumentClasses() {
    return Collections.emptyList();
  }

  @Override
  public AppSearchSchema getSchema() {
    AppSearchSchema.Builder _builder = new AppSearchSchema.Builder(SCHEMA_NAME);
    // Cardinality 2 marks query as optional, and type 0 for tokenizer, joins and indexing means it
    // is stored without being indexed.
    _builder.addProperty(new AppSearchSchema.StringPropertyConfig.Builder("query").setCardinality(2).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build());
    // maxCount is added with cardinality 3, and this call's result is the schema that getSchema
    // returns.
    return LongPropertySchema.build("maxCount", 3, 0, _builder);
  }

  @Override
  public String getSchemaName() {
    return SCHEMA_NAME;
  }

  @Override
  public FindFoldersParams fromGenericDocument(GenericDocument genericDoc,
      DocumentClassMappingContext mappingContext) {
    String namespace = genericDoc.getNamespace();
    String id = genericDoc.getId();
    String[] arrQuery = genericDoc.getPropertyStringArray("query");
    String query = null;
    if (arrQuery != null && arrQuery.length!=0) {
      query = arrQuery[0];
    }
    // A missing maxCount reads as 0. The cast keeps only the low 32 bits, so a stored 4294967306
    // becomes 10.
    int maxCount = (int) genericDoc.getPropertyLong("maxCount");
    return new FindFoldersParams(namespace, id, query, maxCount);
  }

  @Override
  public GenericDocument toGenericDocument(FindFoldersParams document) {
    GenericDocument.Builder<?> builder = new GenericDocument.Builder<> (document.getNamespace(), document.getId(), SCHEMA_NAME);
    String query = document.getQuery();
    if (query != null) {
      builder.setPropertyString("query", query);
    }
    // maxCount is written even when it is 0, because the schema requires it.
    builder.setPropertyLong("maxCount", document.getMaxCount());
    return builder.build();
  }
}
