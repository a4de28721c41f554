/*
 * Converts AppFunctionDataTypeMetadata objects to and from AppSearch GenericDocuments and supplies
 * the matching schema, with no nested document types. getSchema declares the dataType, isList,
 * isNullable and documentType properties, and both converters read and write those same names, so
 * a property renamed in one place must be renamed in all three. The schema type string appears in
 * getSchemaName, the schema builder and the GenericDocument builder, and each must equal
 * SCHEMA_NAME.
 */
package com.google.android.appfunctions;

import androidx.appsearch.app.AppSearchSchema;
import androidx.appsearch.app.DocumentClassFactory;
import androidx.appsearch.app.DocumentClassMappingContext;
import androidx.appsearch.app.GenericDocument;
import androidx.appsearch.builtintypes.a_2;
import androidx.appsearch.builtintypes.BooleanProperties;
import androidx.appsearch.exceptions.AppSearchException;

import java.util.Collections;
import java.util.List;

public final class $$__AppSearch__AppFunctionDataTypeMetadata implements DocumentClassFactory<AppFunctionDataTypeMetadata> {
  public static final String SCHEMA_NAME = "AppFunctionDataTypeMetadata";

  /**
   * Returns the document classes nested in this document class.
   */
  @Override
  public List<Class<?>> getDependencyDocumentClasses() {
    return Collections.emptyList();
  }

  /**
   * Create a {@link AppSearchSchema} according to the AppSearch schema definition in the present
   * document class.
   */
  @Override
  public AppSearchSchema getSchema() {
    // documentType is an optional string (cardinality 2) with tokenizer, joinable and indexing
    // types all 0, so it is stored but not indexed for search or joins.
    return BooleanProperties.add("isNullable", 2,
        BooleanProperties.add("isList", 2,
        a_2.b("dataType", 2, 0,
        new AppSearchSchema.Builder("AppFunctionDataTypeMetadata"))))
        .addProperty(new AppSearchSchema.StringPropertyConfig.Builder("documentType").setCardinality(2).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build()).build();
  }

  @Override
  public String getSchemaName() {
    return "AppFunctionDataTypeMetadata";
  }

  /**
   * The AppSearch Schema "AppFunctionDataTypeMetadata" to User Class "AppFunctionDataTypeMetadata" converter.
   */
  @Override
  public AppFunctionDataTypeMetadata fromGenericDocument(GenericDocument genericDoc,
      DocumentClassMappingContext mappingContext) throws AppSearchException {
    String namespace = genericDoc.getNamespace();
    String id = genericDoc.getId();
    // getPropertyLong yields 0 when dataType is absent, and the cast keeps only the low 32 bits,
    // so 4294967297L reads back as 1.
    int dataType = (int) genericDoc.getPropertyLong("dataType");
    // Absent booleans read as false, so a document without isList or isNullable yields false for
    // each.
    boolean isList = genericDoc.getPropertyBoolean("isList");
    boolean isNullable = genericDoc.getPropertyBoolean("isNullable");
    String[] documentType_copy = genericDoc.getPropertyStringArray("documentType");
    String documentType;
    // Only the first stored string is kept, and a missing or empty array becomes null. This
    // mirrors the writer, which omits documentType when it is null.
    if (documentType_copy != null && documentType_copy.length != 0) {
      documentType = documentType_copy[0];
    } else {
      documentType = null;
    }
    return new AppFunctionDataTypeMetadata(id, namespace, dataType, isList, isNullable, documentType);
  }

  /**
   * The User Class "AppFunctionDataTypeMetadata" to AppSearch Schema "AppFunctionDataTypeMetadata" converter.
   */
  @Override
  public GenericDocument toGenericDocument(AppFunctionDataTypeMetadata doc) throws
      AppSearchException {
    GenericDocument.Builder<?> builder = new GenericDocument.Builder<>(doc.getNamespace(), doc.getId(), "AppFunctionDataTypeMetadata");
    builder.setPropertyLong("dataType", doc.getDataType());
    builder.setPropertyBoolean("isList", doc.isList());
    builder.setPropertyBoolean("isNullable", doc.isNullable());
    String documentType_copy = doc.getDocumentType();
    if (documentType_copy != null) {
      builder.setPropertyString("documentType", documentType_copy);
    }
    return builder.build();
  }
}
