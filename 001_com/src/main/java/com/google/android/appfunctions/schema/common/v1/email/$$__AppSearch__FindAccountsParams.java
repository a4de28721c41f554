/*
 * Maps FindAccountsParams to and from AppSearch GenericDocuments and builds its schema from an
 * optional query string plus a maxCount property, which LongPropertySchema.build adds. The query
 * follows the first-value-or-null rule. maxCount is a primitive int that is always written and is
 * read back through a long.
 */
package com.google.android.appfunctions.schema.common.v1.email;

import androidx.appsearch.app.AppSearchSchema;
import androidx.appsearch.app.DocumentClassMappingContext;
import androidx.appsearch.app.GenericDocument;
import androidx.appsearch.builtintypes.LongPropertySchema;

import java.util.Collections;
import java.util.List;

public final class $$__AppSearch__FindAccountsParams implements androidx.appsearch.app.DocumentClassFactory<com.google.android.appfunctions.schema.common.v1.email.FindAccountsParams> {
  /**
   * Used as the schema type here and in toGenericDocument; the two must match.
   */
  public static final String SCHEMA_NAME = "com.google.android.appfunctions.schema.common.v1.email.FindAccountsParams";

  @Override
  public List<Class<?>> getDependencyDocumentClasses() {
    return Collections.emptyList();
  }

  @Override
  public AppSearchSchema getSchema() {
    // The query property has cardinality 2, which is optional, and is not indexed. The builder
    // holding it is passed to LongPropertySchema.build together with the name "maxCount".
    return LongPropertySchema.build(
        "maxCount", 3, 0,
        new AppSearchSchema.Builder("com.google.android.appfunctions.schema.common.v1.email.FindAccountsParams")
          .addProperty(new AppSearchSchema.StringPropertyConfig.Builder("query").setCardinality(2).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build()));
  }

  @Override
  public String getSchemaName() {
    return "com.google.android.appfunctions.schema.common.v1.email.FindAccountsParams";
  }

  @Override
  public com.google.android.appfunctions.schema.common.v1.email.FindAccountsParams fromGenericDocument(
      GenericDocument genericDoc,
      DocumentClassMappingContext documentClassMappingContext) {
    String namespace = genericDoc.getNamespace();
    String id = genericDoc.getId();
    String query;
    String[] __query = genericDoc.getPropertyStringArray("query");
    if (__query == null || __query.length == 0) {
      query = null;
    } else {
      query = __query[0];
    }
    // getPropertyLong returns 0 when the property is missing, so a document without maxCount
    // yields 0. The cast keeps only the low 32 bits of the stored long.
    int maxCount = (int) genericDoc.getPropertyLong("maxCount");
    return new FindAccountsParams(namespace, id, query, maxCount);
  }

  @Override
  public GenericDocument toGenericDocument(com.google.android.appfunctions.schema.common.v1.email.FindAccountsParams document) {
    final GenericDocument.Builder<?> builder = new GenericDocument.Builder<>(document.getNamespace(), document.getId(), "com.google.android.appfunctions.schema.common.v1.email.FindAccountsParams");
    String query = document.getQuery();
    if (query != null) {
      builder.setPropertyString("query", query);
    }
    // The int is widened to a long. It is always written, because a primitive has no null case to
    // skip.
    builder.setPropertyLong("maxCount", document.getMaxCount());
    return builder.build();
  }
}
