/*
 * Maps FindDirectionsParams to and from an AppSearch GenericDocument of schema type SCHEMA_NAME.
 * The document holds three LocationQuery-typed document properties (origin, destination and the
 * list waypoints), plus one transportationType string and a list of avoidTypes strings. getSchema
 * declares these properties, and getDependencyDocumentClasses reports LocationQuery as the nested
 * class. fromGenericDocument rebuilds nested queries through the mapping context, and
 * toGenericDocument serializes them with GenericDocument.fromDocumentClass. On reading, absent
 * single values come back null and absent lists come back empty.
 */
package com.google.android.appfunctions.schema.common.v1.navigation;

import androidx.annotation.NonNull;
import androidx.appsearch.app.AppSearchSchema;
import androidx.appsearch.app.DocumentClassFactory;
import androidx.appsearch.app.DocumentClassMappingContext;
import androidx.appsearch.app.GenericDocument;
import androidx.appsearch.builtintypes.DocumentProperties;
import androidx.appsearch.builtintypes.DocumentDependencies;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class $$__AppSearch__FindDirectionsParams implements DocumentClassFactory<FindDirectionsParams> {
  /**
   * The schema name associated with {@link FindDirectionsParams} document class.
   *
   * <p>This schema name will be associated with generated {@link AppSearchSchema} by {@link
   * $$__AppSearch__FindDirectionsParams#getSchema}. And will be set into {@link
   * GenericDocument.Builder#Builder(String, String, String)} after converting a document class to a
   * {@link GenericDocument}.
   */
  @NonNull
  public static final String SCHEMA_NAME =
      "com.google.android.appfunctions.schema.common.v1.navigation.FindDirectionsParams";

  @NonNull
  @Override
  public String getSchemaName() {
    return SCHEMA_NAME;
  }

  /**
   * origin and destination get the same numeric cardinality argument, and waypoints gets a
   * different one. This matches the readers below, which take origin and destination as single
   * documents and waypoints as an array.
   */
  @NonNull
  @Override
  public AppSearchSchema getSchema() {
    // Document properties are added innermost first: origin, destination, then waypoints.
    return DocumentProperties.add("waypoints", "com.google.android.appfunctions.schema.common.v1.navigation.LocationQuery", 1, false,
            DocumentProperties.add("destination", "com.google.android.appfunctions.schema.common.v1.navigation.LocationQuery", 3, false,
                DocumentProperties.add("origin", "com.google.android.appfunctions.schema.common.v1.navigation.LocationQuery", 3, false,
                    new AppSearchSchema.Builder(SCHEMA_NAME))))
            .addProperty(new AppSearchSchema.StringPropertyConfig.Builder("transportationType").setCardinality(2).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build())
            .addProperty(new AppSearchSchema.StringPropertyConfig.Builder("avoidTypes").setCardinality(1).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build())
            .build();
  }

  @NonNull
  @Override
  public List<Class<?>> getDependencyDocumentClasses() {
    // LocationQuery is named once even though three properties use that type.
    return DocumentDependencies.of(LocationQuery.class);
  }

  @NonNull
  @Override
  @SuppressWarnings("deprecation")
  public FindDirectionsParams fromGenericDocument(@NonNull final GenericDocument genericDoc,
      @NonNull final DocumentClassMappingContext documentClassMappingContext) {
    final String namespace = genericDoc.getNamespace();
    final String id = genericDoc.getId();
    final LocationQuery origin;
    // getPropertyDocument gives null when origin is unset, and that yields a null origin instead
    // of a conversion call.
    final GenericDocument origin_asDocumentGenericDocument = genericDoc.getPropertyDocument("origin");
    if (origin_asDocumentGenericDocument != null) {
      origin = origin_asDocumentGenericDocument.toDocumentClass(LocationQuery.class, documentClassMappingContext);
    } else {
      origin = null;
    }
    final LocationQuery destination;
    final GenericDocument destination_asDocumentGenericDocument = genericDoc.getPropertyDocument("destination");
    if (destination_asDocumentGenericDocument != null) {
      destination = destination_asDocumentGenericDocument.toDocumentClass(LocationQuery.class, documentClassMappingContext);
    } else {
      destination = null;
    }
    final List<LocationQuery> waypoints;
    final GenericDocument[] waypoints_asArray = genericDoc.getPropertyDocumentArray("waypoints");
    // Unset waypoints become an empty list, so a params object written with null waypoints reads
    // back with an empty list.
    if (waypoints_asArray != null) {
      waypoints = new ArrayList<>(waypoints_asArray.length);
      for (int i = 0; i < waypoints_asArray.length; i++) {
        LocationQuery inner_waypoints;
        // Each waypoint is converted through the same mapping context, and the list keeps the
        // array's order.
        inner_waypoints = waypoints_asArray[i].toDocumentClass(LocationQuery.class, documentClassMappingContext);
        waypoints.add(inner_waypoints);
      }
    } else {
      waypoints = Collections.emptyList();
    }
    final String transportationType;
    final String[] transportationType_asArray = genericDoc.getPropertyStringArray("transportationType");
    // Only the first transportationType value is kept, and an absent or empty array gives null.
    if (transportationType_asArray != null && transportationType_asArray.length != 0) {
      transportationType = transportationType_asArray[0];
    } else {
      transportationType = null;
    }
    final List<String> avoidTypes;
    final String[] avoidTypes_asArray = genericDoc.getPropertyStringArray("avoidTypes");
    if (avoidTypes_asArray != null) {
      // Arrays.asList wraps the array without copying, so the list passed to the constructor is
      // fixed-size. In the unset case an immutable empty list is passed instead.
      avoidTypes = Arrays.asList(avoidTypes_asArray);
    } else {
      avoidTypes = Collections.emptyList();
    }
    FindDirectionsParams documentClassInstance = new FindDirectionsParams(namespace, id, origin, destination, waypoints, transportationType, avoidTypes);
    return documentClassInstance;
  }

  @NonNull
  @Override
  @SuppressWarnings("deprecation")
  public GenericDocument toGenericDocument(@NonNull final FindDirectionsParams documentClassInstance) {
    final GenericDocument.Builder<?> builder = new GenericDocument.Builder<>(documentClassInstance.getNamespace(), documentClassInstance.getId(), SCHEMA_NAME);
    final LocationQuery origin = documentClassInstance.getOrigin();
    // Single nested documents are written only when set, each converted with
    // GenericDocument.fromDocumentClass.
    if (origin != null) {
      builder.setPropertyDocument("origin",  GenericDocument.fromDocumentClass(origin));
    }
    final LocationQuery destination = documentClassInstance.getDestination();
    if (destination != null) {
      builder.setPropertyDocument("destination",  GenericDocument.fromDocumentClass(destination));
    }
    final List<LocationQuery> waypoints = documentClassInstance.getWaypoints();
    if (waypoints != null) {
      // The array is sized from the list, and i advances once per element, so the stored order
      // matches the list order.
      final GenericDocument[] waypoints_asArray = new GenericDocument[waypoints.size()];
      int i = 0;
      for (LocationQuery element : waypoints) {
        waypoints_asArray[i++] = GenericDocument.fromDocumentClass(element);
      }
      builder.setPropertyDocument("waypoints",  waypoints_asArray);
    }
    final String transportationType = documentClassInstance.getTransportationType();
    if (transportationType != null) {
      builder.setPropertyString("transportationType",  transportationType);
    }
    final List<String> avoidTypes = documentClassInstance.getAvoidTypes();
    if (avoidTypes != null) {
      // The list is copied into a String array. An empty list still sets the property with zero
      // values, while null leaves it unset.
      builder.setPropertyString("avoidTypes",  avoidTypes.toArray(new String[0]));
    }
    return builder.build();

  }

}
