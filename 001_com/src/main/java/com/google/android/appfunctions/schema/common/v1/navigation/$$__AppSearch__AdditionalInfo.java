package com.google.android.appfunctions.schema.common.v1.navigation;

import androidx.annotation.NonNull;
import androidx.appsearch.app.AppSearchSchema;
import androidx.appsearch.app.DocumentClassFactory;
import androidx.appsearch.app.DocumentClassMappingContext;
import androidx.appsearch.app.GenericDocument;

import java.util.Collections;
import java.util.List;

/**
 * Maps AdditionalInfo to and from an AppSearch GenericDocument; the property names here must match
 * those used in getSchema.
 */
public final class $$__AppSearch__AdditionalInfo implements DocumentClassFactory<AdditionalInfo> {
  /**
   * The schema name associated with {@link AdditionalInfo} document class.
   *
   * <p>This schema name will be associated with generated {@link AppSearchSchema} by {@link
   * $$__AppSearch__AdditionalInfo#getSchema}. And will be set into {@link
   * GenericDocument.Builder#Builder(String, String, String)} after converting a document class to a
   * {@link GenericDocument}.
   */
  @NonNull
  public static final String SCHEMA_NAME =
      "com.google.android.appfunctions.schema.common.v1.navigation.AdditionalInfo";

  @NonNull
  @Override
  public String getSchemaName() {
    return SCHEMA_NAME;
  }

  @NonNull
  @Override
  public AppSearchSchema getSchema() {
    // Both key and value are single string properties; their cardinality and indexing settings
    // come from the numeric arguments set on each builder.
    return new AppSearchSchema.Builder(SCHEMA_NAME)
            .addProperty(new AppSearchSchema.StringPropertyConfig.Builder("key").setCardinality(3).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build())
            .addProperty(new AppSearchSchema.StringPropertyConfig.Builder("value").setCardinality(3).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build())
            .build();
  }

  @NonNull
  @Override
  public List<Class<?>> getDependencyDocumentClasses() {
    // Return immutable EMPTY_LIST to save unnecessary memory allocation.
    return Collections.emptyList();
  }

  @NonNull
  @Override
  @SuppressWarnings("deprecation")
  public AdditionalInfo fromGenericDocument(@NonNull final GenericDocument genericDoc,
      @NonNull final DocumentClassMappingContext documentClassMappingContext) {
    final String namespace = genericDoc.getNamespace();
    final String id = genericDoc.getId();
    final String key;
    // A property that is absent or has an empty array maps to null; only the first element is read
    // if more are present.
    final String[] key_asArray = genericDoc.getPropertyStringArray("key");
    if (key_asArray != null && key_asArray.length != 0) {
      key = key_asArray[0];
    } else {
      key = null;
    }
    final String value;
    final String[] value_asArray = genericDoc.getPropertyStringArray("value");
    if (value_asArray != null && value_asArray.length != 0) {
      value = value_asArray[0];
    } else {
      value = null;
    }
    AdditionalInfo documentClassInstance = new AdditionalInfo(namespace, id, key, value);
    return documentClassInstance;
  }

  @NonNull
  @Override
  @SuppressWarnings("deprecation")
  public GenericDocument toGenericDocument(@NonNull final AdditionalInfo documentClassInstance) {
    // The document keeps the instance's namespace and id, so a round trip preserves identity.
    final GenericDocument.Builder<?> builder = new GenericDocument.Builder<>(documentClassInstance.getNamespace(), documentClassInstance.getId(), SCHEMA_NAME);
    final String key = documentClassInstance.getKey();
    // Null fields are left unset rather than stored, which fromGenericDocument reads back as null.
    if (key != null) {
      builder.setPropertyString("key",  key);
    }
    final String value = documentClassInstance.getValue();
    if (value != null) {
      builder.setPropertyString("value",  value);
    }
    return builder.build();

  }

}
