/*
 * Converts FindFilesParams objects to and from AppSearch GenericDocuments: two optional strings,
 * query and fileType, and a long maxCount. No property is a nested document, so no dependency
 * classes are reported. Strings are nullable and skipped when null, while maxCount is a primitive
 * that is always written and always read.
 */
package com.google.android.appfunctions.schema.common.v1.files;

import androidx.appsearch.app.AppSearchSchema;
import androidx.appsearch.app.DocumentClassFactory;
import androidx.appsearch.app.DocumentClassMappingContext;
import androidx.appsearch.app.GenericDocument;
import androidx.appsearch.builtintypes.LongPropertySchema;

import java.util.Collections;
import java.util.List;

public final class $$__AppSearch__FindFilesParams implements DocumentClassFactory<FindFilesParams> {
  public static final String SCHEMA_NAME = "com.google.android.appfunctions.schema.common.v1.files.FindFilesParams";

  @Override
  public List<Class<?>> getDependencyDocumentClasses() {
    return Collections.emptyList();
  }

  @Override
  public AppSearchSchema getSchema() {
    AppSearchSchema.Builder __AppSearchSchemaBuilder =  
        new AppSearchSchema.Builder("com.google.android.appfunctions.schema.common.v1.files.FindFilesParams");
    // Cardinality 2 makes query and fileType optional single values. Zero tokenizer, joinable and
    // indexing types keep them out of the search index.
    __AppSearchSchemaBuilder.addProperty(new AppSearchSchema.StringPropertyConfig.Builder("query").setCardinality(2).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build());
    __AppSearchSchemaBuilder.addProperty(new AppSearchSchema.StringPropertyConfig.Builder("fileType").setCardinality(2).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build());
    // Adds the long property and builds the schema
    return LongPropertySchema.build("maxCount", 3, 0, __AppSearchSchemaBuilder);
  }

  @Override
  public String getSchemaName() {
    return SCHEMA_NAME;
  }

  @Override
  public FindFilesParams fromGenericDocument(GenericDocument __document,
      DocumentClassMappingContext __documentClassMappingContext) {

    String __query = null;
    // Only element 0 is used, and a missing or empty array leaves null.
    String[] __queryCopy = __document.getPropertyStringArray("query");
    if (__queryCopy != null && __queryCopy.length != 0) {
      __query = __queryCopy[0];
    }
    String __fileType = null;
    String[] __fileTypeCopy = __document.getPropertyStringArray("fileType");
    if (__fileTypeCopy != null && __fileTypeCopy.length != 0) {
      __fileType = __fileTypeCopy[0];
    }
    int __maxCount;
    // getPropertyLong returns 0 when the property is missing, so such a document yields maxCount
    // 0. The int cast keeps only the low 32 bits, so 4294967297 becomes 1.
    long __longDataCopy = __document.getPropertyLong("maxCount");
    __maxCount = (int) __longDataCopy;
    return new FindFilesParams(__document.getNamespace(), __document.getId(), __query, __fileType, __maxCount);
  }

  @Override
  public GenericDocument toGenericDocument(FindFilesParams __documentClass) {
    GenericDocument.Builder<?> __builder = new GenericDocument.Builder<>(__documentClass.getNamespace(), __documentClass.getId(), SCHEMA_NAME);
    if (__documentClass.getQuery() != null) {
      __builder.setPropertyString("query", __documentClass.getQuery());
    }
    if (__documentClass.getFileType() != null) {
      __builder.setPropertyString("fileType", __documentClass.getFileType());
    }
    // maxCount is a primitive with no null state, so it is always written, including a value of 0.
    __builder.setPropertyLong("maxCount", __documentClass.getMaxCount());
    return __builder.build();
  }
}
