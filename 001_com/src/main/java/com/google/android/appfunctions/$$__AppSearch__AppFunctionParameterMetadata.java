package com.google.android.appfunctions;

import androidx.appsearch.app.AppSearchSchema;
import androidx.appsearch.app.DocumentClassFactory;
import androidx.appsearch.app.DocumentClassMappingContext;
import androidx.appsearch.app.GenericDocument;
import androidx.appsearch.builtintypes.DocumentDependencies;
import androidx.appsearch.builtintypes.f;
import androidx.appsearch.exceptions.AppSearchException;

import java.util.List;

public final class $$__AppSearch__AppFunctionParameterMetadata implements DocumentClassFactory<AppFunctionParameterMetadata> {
  public static final String SCHEMA_NAME = "AppFunctionParameterMetadata";

  /**
   * Returns the document classes nested in this document class.
   */
  @Override
  public List<Class<?>> getDependencyDocumentClasses() {
    // The class named here must match the type of the parameterType document property declared in
    // getSchema.
    return DocumentDependencies.of(AppFunctionDataTypeMetadata.class);
  }

  /**
   * Create a {@link AppSearchSchema} according to the AppSearch schema definition in the present
   * document class.
   */
  @Override
  public AppSearchSchema getSchema() {
    // name and description are optional (cardinality 2) and have tokenizer, joinable and indexing
    // types of 0, so they are stored without being searchable.
    return f.b("parameterType", "AppFunctionDataTypeMetadata", 2, false,
        new AppSearchSchema.Builder("AppFunctionParameterMetadata").addProperty(new AppSearchSchema.StringPropertyConfig.Builder("name").setCardinality(2).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build())
        .addProperty(new AppSearchSchema.StringPropertyConfig.Builder("description").setCardinality(2).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build()));
  }

  @Override
  public String getSchemaName() {
    return "AppFunctionParameterMetadata";
  }

  /**
   * The AppSearch Schema "AppFunctionParameterMetadata" to User Class "AppFunctionParameterMetadata" converter.
   */
  @Override
  public AppFunctionParameterMetadata fromGenericDocument(GenericDocument genericDoc,
      DocumentClassMappingContext mappingContext) throws AppSearchException {
    String namespace = genericDoc.getNamespace();
    String id = genericDoc.getId();
    String[] name_copy = genericDoc.getPropertyStringArray("name");
    String name;
    // Only the first stored name is used, and a missing or empty array gives null.
    if (name_copy != null && name_copy.length != 0) {
      name = name_copy[0];
    } else {
      name = null;
    }
    String[] description_copy = genericDoc.getPropertyStringArray("description");
    String description;
    // description follows the same rule: the first value, or null.
    if (description_copy != null && description_copy.length != 0) {
      description = description_copy[0];
    } else {
      description = null;
    }
    GenericDocument parameterType_asProperty = genericDoc.getPropertyDocument("parameterType");
    // parameterType stays null when absent, which is the same case the writer produces by skipping
    // a null parameterType.
    AppFunctionDataTypeMetadata parameterType = null;
    if (parameterType_asProperty != null) {
      parameterType = parameterType_asProperty.toDocumentClass(AppFunctionDataTypeMetadata.class, mappingContext);
    }
    // The constructor takes id before namespace, the reverse of the GenericDocument.Builder order
    // used in toGenericDocument.
    return new AppFunctionParameterMetadata(id, namespace, name, description, parameterType);
  }

  /**
   * The User Class "AppFunctionParameterMetadata" to AppSearch Schema "AppFunctionParameterMetadata" converter.
   */
  @Override
  public GenericDocument toGenericDocument(AppFunctionParameterMetadata doc) throws
      AppSearchException {
    GenericDocument.Builder<?> builder = new GenericDocument.Builder<>(doc.getNamespace(), doc.getId(), "AppFunctionParameterMetadata");
    String name_copy = doc.getName();
    if (name_copy != null) {
      builder.setPropertyString("name", name_copy);
    }
    String description_copy = doc.getDescription();
    if (description_copy != null) {
      builder.setPropertyString("description", description_copy);
    }
    AppFunctionDataTypeMetadata parameterType_copy = doc.getParameterType();
    if (parameterType_copy != null) {
      GenericDocument parameterType_conv = GenericDocument.fromDocumentClass(parameterType_copy);
      builder.setPropertyDocument("parameterType", parameterType_conv);
    }
    return builder.build();
  }
}
