/*
 * Converts FindNotesParams to and from AppSearch GenericDocuments and builds its schema: an
 * optional query, optional startDate and endDate as single nested DateTime documents, and a
 * required maxCount. Each date is read and written as one nested document, not as an array, and is
 * converted through DateTime's own mapping. Null fields are skipped on write and come back as null
 * on read, except maxCount, which reads as 0 when missing.
 */
package com.google.android.appfunctions.schema.common.v1.notes;

import androidx.appsearch.app.AppSearchSchema;
import androidx.appsearch.app.DocumentClassFactory;
import androidx.appsearch.app.DocumentClassMappingContext;
import androidx.appsearch.app.GenericDocument;
import androidx.appsearch.builtintypes.DocumentProperties;
import androidx.appsearch.builtintypes.LongPropertySchema;
import androidx.appsearch.builtintypes.DocumentDependencies;

import com.google.android.appfunctions.schema.common.v1.types.DateTime;

import java.util.List;

public final class $$__AppSearch__FindNotesParams implements DocumentClassFactory<FindNotesParams> {
  /**
   * The schema name associated with the document class.
   */
  public static final String SCHEMA_NAME = "com.google.android.appfunctions.schema.common.v1.notes.FindNotesParams";

  @Override
  public List<Class<?>> getDependencyDocumentClasses() {
    // DateTime is listed as a dependency because startDate and endDate nest DateTime documents.
    return DocumentDependencies.of(DateTime.class);
  }

  @Override
  public AppSearchSchema getSchema() {
    AppSearchSchema.Builder _builder = new AppSearchSchema.Builder(SCHEMA_NAME);
    _builder.addProperty(new AppSearchSchema.StringPropertyConfig.Builder("query").setCardinality(2).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build());
    // startDate and endDate each use cardinality 2 (optional) with DateTime's schema name, and
    // each returned builder replaces _builder.
    _builder = DocumentProperties.add("startDate", "com.google.android.appfunctions.schema.common.v1.types.DateTime", 2, false, _builder);
    _builder = DocumentProperties.add("endDate", "com.google.android.appfunctions.schema.common.v1.types.DateTime", 2, false, _builder);
    return LongPropertySchema.build("maxCount", 3, 0, _builder);
  }

  @Override
  public String getSchemaName() {
    return SCHEMA_NAME;
  }

  @Override
  public FindNotesParams fromGenericDocument(GenericDocument genericDoc,
      DocumentClassMappingContext mappingContext) {
    String namespace = genericDoc.getNamespace();
    String id = genericDoc.getId();
    String[] arrQuery = genericDoc.getPropertyStringArray("query");
    String query = null;
    if (arrQuery != null && arrQuery.length!=0) {
      query = arrQuery[0];
    }
    // getPropertyDocument returns a single nested document, or null if the property is absent, so
    // no array-length check is needed.
    GenericDocument arrStartDate = genericDoc.getPropertyDocument("startDate");
    DateTime startDate = null;
    if (arrStartDate != null) {
      // The nested document is turned into a DateTime using the same mappingContext.
      startDate = arrStartDate.toDocumentClass(DateTime.class, mappingContext);
    }
    GenericDocument arrEndDate = genericDoc.getPropertyDocument("endDate");
    DateTime endDate = null;
    if (arrEndDate != null) {
      endDate = arrEndDate.toDocumentClass(DateTime.class, mappingContext);
    }
    // maxCount reads as 0 when missing. Values above the int range keep only their low 32 bits, so
    // a stored 4294967297 becomes 1.
    int maxCount = (int) genericDoc.getPropertyLong("maxCount");
    return new FindNotesParams(namespace, id, query, startDate, endDate, maxCount);
  }

  @Override
  public GenericDocument toGenericDocument(FindNotesParams document) {
    GenericDocument.Builder<?> builder = new GenericDocument.Builder<> (document.getNamespace(), document.getId(), SCHEMA_NAME);
    String query = document.getQuery();
    if (query != null) {
      builder.setPropertyString("query", query);
    }
    DateTime startDate = document.getStartDate();
    if (startDate != null) {
      // Each date is converted on its own and stored as one nested document. When a date is null,
      // its property is left out.
      builder.setPropertyDocument("startDate", GenericDocument.fromDocumentClass(startDate));
    }
    DateTime endDate = document.getEndDate();
    if (endDate != null) {
      builder.setPropertyDocument("endDate", GenericDocument.fromDocumentClass(endDate));
    }
    // maxCount is always written because the schema declares it with cardinality 3.
    builder.setPropertyLong("maxCount", document.getMaxCount());
    return builder.build();
  }
}
