package com.google.android.appfunctions;

import androidx.appsearch.app.AppSearchSchema;
import androidx.appsearch.app.DocumentClassFactory;
import androidx.appsearch.app.DocumentClassMappingContext;
import androidx.appsearch.app.GenericDocument;
import androidx.appsearch.builtintypes.BooleanProperties;
import androidx.appsearch.builtintypes.DocumentProperties;
import androidx.appsearch.builtintypes.f;
import androidx.appsearch.exceptions.AppSearchException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class $$__AppSearch__AppFunctionMetadata implements DocumentClassFactory<AppFunctionMetadata> {
  public static final String SCHEMA_NAME = "AppFunctionMetadata";

  /**
   * Returns the document classes nested in this document class.
   */
  @Override
  public List<Class<?>> getDependencyDocumentClasses() {
    // The two classes listed are exactly the types that the parameters and returnType document
    // properties in getSchema hold, so adding a nested document property means adding its class
    // here too.
    List<Class<?>> agg = new ArrayList<>();
    agg.add(AppFunctionParameterMetadata.class);
    agg.add(AppFunctionDataTypeMetadata.class);
    return agg;
  }

  /**
   * Create a {@link AppSearchSchema} according to the AppSearch schema definition in the present
   * document class.
   */
  @Override
  public AppSearchSchema getSchema() {
    // description is an optional string (cardinality 2) that is neither tokenized, joinable nor
    // indexed.
    return f.b("returnType", "AppFunctionDataTypeMetadata", 2, false,
        DocumentProperties.add("parameters", "AppFunctionParameterMetadata", 1, false,
        BooleanProperties.add("enabledByDefault", 2,
        new AppSearchSchema.Builder("AppFunctionMetadata")).addProperty(new AppSearchSchema.StringPropertyConfig.Builder("description").setCardinality(2).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build())));
  }

  @Override
  public String getSchemaName() {
    return "AppFunctionMetadata";
  }

  /**
   * The AppSearch Schema "AppFunctionMetadata" to User Class "AppFunctionMetadata" converter.
   */
  @Override
  public AppFunctionMetadata fromGenericDocument(GenericDocument genericDoc,
      DocumentClassMappingContext mappingContext) throws AppSearchException {
    String namespace = genericDoc.getNamespace();
    String id = genericDoc.getId();
    // A missing enabledByDefault reads as false.
    boolean enabledByDefault = genericDoc.getPropertyBoolean("enabledByDefault");
    String[] description_copy = genericDoc.getPropertyStringArray("description");
    String description;
    if (description_copy != null && description_copy.length != 0) {
      description = description_copy[0];
    } else {
      description = null;
    }
    // getPropertyDocumentArray gives null when parameters was never set, which leaves the empty
    // list in place. So a null parameter list written by toGenericDocument comes back as an empty
    // list, not null.
    GenericDocument[] parameters_asProperty = genericDoc.getPropertyDocumentArray("parameters");
    List<AppFunctionParameterMetadata> parameters = Collections.emptyList();
    if (parameters_asProperty != null) {
      parameters = new ArrayList<>(parameters_asProperty.length);
      for (int i = 0; i < parameters_asProperty.length; i++) {
        // Elements are converted in stored order, so each parameter keeps its position in the
        // list.
        AppFunctionParameterMetadata parameters_ele = parameters_asProperty[i].toDocumentClass(AppFunctionParameterMetadata.class, mappingContext);
        parameters.add(parameters_ele);
      }
    }
    GenericDocument returnType_asProperty = genericDoc.getPropertyDocument("returnType");
    // returnType stays null when the property is absent, matching the writer, which skips it when
    // null.
    AppFunctionDataTypeMetadata returnType = null;
    if (returnType_asProperty != null) {
      returnType = returnType_asProperty.toDocumentClass(AppFunctionDataTypeMetadata.class, mappingContext);
    }
    return new AppFunctionMetadata(id, namespace, enabledByDefault, description, parameters, returnType);
  }

  /**
   * The User Class "AppFunctionMetadata" to AppSearch Schema "AppFunctionMetadata" converter.
   */
  @Override
  public GenericDocument toGenericDocument(AppFunctionMetadata doc) throws
      AppSearchException {
    GenericDocument.Builder<?> builder = new GenericDocument.Builder<>(doc.getNamespace(), doc.getId(), "AppFunctionMetadata");
    builder.setPropertyBoolean("enabledByDefault", doc.getEnabledByDefault());
    String description_copy = doc.getDescription();
    if (description_copy != null) {
      builder.setPropertyString("description", description_copy);
    }
    List<AppFunctionParameterMetadata> parameters_copy = doc.getParameters();
    if (parameters_copy != null) {
      // The array is sized from the list and filled in iteration order. An empty list is still
      // written, as an empty array, rather than omitted.
      GenericDocument[] parameters_conv = new GenericDocument[parameters_copy.size()];
      int i = 0;
      for (AppFunctionParameterMetadata parameters_ele : parameters_copy) {
        parameters_conv[i++] = GenericDocument.fromDocumentClass(parameters_ele);
      }
      builder.setPropertyDocument("parameters", parameters_conv);
    }
    AppFunctionDataTypeMetadata returnType_copy = doc.getReturnType();
    if (returnType_copy != null) {
      GenericDocument returnType_conv = GenericDocument.fromDocumentClass(returnType_copy);
      builder.setPropertyDocument("returnType", returnType_conv);
    }
    return builder.build();
  }
}
