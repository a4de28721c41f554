/*
 * Converts a Distance between its document class and an AppSearch GenericDocument of schema type
 * SCHEMA_NAME that holds a nullable long distanceMeters and a nullable string
 * distanceDisplayString. getSchema declares the two properties. fromGenericDocument reads each one
 * back, keeping only its first value, and toGenericDocument writes each one only when it is
 * non-null. No other document class is referenced, so the dependency list is empty.
 */
package com.google.android.appfunctions.schema.common.v1.navigation;

import androidx.annotation.NonNull;
import androidx.appsearch.app.AppSearchSchema;
import androidx.appsearch.app.DocumentClassFactory;
import androidx.appsearch.app.DocumentClassMappingContext;
import androidx.appsearch.app.GenericDocument;
import androidx.appsearch.builtintypes.a_2;

import java.util.Collections;
import java.util.List;

public final class $$__AppSearch__Distance implements DocumentClassFactory<Distance> {
  /**
   * The schema name associated with {@link Distance} document class.
   *
   * <p>This schema name will be associated with generated {@link AppSearchSchema} by {@link
   * $$__AppSearch__Distance#getSchema}. And will be set into {@link
   * GenericDocument.Builder#Builder(String, String, String)} after converting a document class to a
   * {@link GenericDocument}.
   */
  @NonNull
  public static final String SCHEMA_NAME =
      "com.google.android.appfunctions.schema.common.v1.navigation.Distance";

  @NonNull
  @Override
  public String getSchemaName() {
    return SCHEMA_NAME;
  }

  @NonNull
  @Override
  public AppSearchSchema getSchema() {
    // The distanceMeters property comes from a_2.b applied to the builder, and the display-string
    // property is chained on after it. Both names must match the keys read and written below.
    return a_2.b("distanceMeters", 2, 0, new AppSearchSchema.Builder(SCHEMA_NAME))
            .addProperty(new AppSearchSchema.StringPropertyConfig.Builder("distanceDisplayString").setCardinality(2).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build())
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
  public Distance fromGenericDocument(@NonNull final GenericDocument genericDoc,
      @NonNull final DocumentClassMappingContext documentClassMappingContext) {
    final String namespace = genericDoc.getNamespace();
    final String id = genericDoc.getId();
    final Long distanceMeters;
    // A missing property gives a null array and an empty one gives length 0, and both map to a
    // null Long, so absence stays distinct from a stored 0. When several values are present only
    // index 0 is kept, so [1200, 900] reads as 1200.
    final long[] distanceMeters_asArray = genericDoc.getPropertyLongArray("distanceMeters");
    if (distanceMeters_asArray != null && distanceMeters_asArray.length != 0) {
      distanceMeters = distanceMeters_asArray[0];
    } else {
      distanceMeters = null;
    }
    final String distanceDisplayString;
    final String[] distanceDisplayString_asArray = genericDoc.getPropertyStringArray("distanceDisplayString");
    if (distanceDisplayString_asArray != null && distanceDisplayString_asArray.length != 0) {
      // Same rule for the display string: the first value if any, otherwise null.
      distanceDisplayString = distanceDisplayString_asArray[0];
    } else {
      distanceDisplayString = null;
    }
    Distance documentClassInstance = new Distance(namespace, id, distanceMeters, distanceDisplayString);
    return documentClassInstance;
  }

  @NonNull
  @Override
  @SuppressWarnings("deprecation")
  public GenericDocument toGenericDocument(@NonNull final Distance documentClassInstance) {
    final GenericDocument.Builder<?> builder = new GenericDocument.Builder<>(documentClassInstance.getNamespace(), documentClassInstance.getId(), SCHEMA_NAME);
    final Long distanceMeters = documentClassInstance.getDistanceMeters();
    // The Long is unboxed only after the null check. Skipping null leaves the property absent,
    // which fromGenericDocument maps back to null.
    if (distanceMeters != null) {
      builder.setPropertyLong("distanceMeters",  distanceMeters);
    }
    final String distanceDisplayString = documentClassInstance.getDistanceDisplayString();
    if (distanceDisplayString != null) {
      builder.setPropertyString("distanceDisplayString",  distanceDisplayString);
    }
    return builder.build();

  }

}
