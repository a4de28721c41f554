/*
 * Maps a DirectionsResult to and from an AppSearch GenericDocument whose schema type is
 * SCHEMA_NAME. getSchema declares two document properties, routes and additionalInfo, whose type
 * names point at the Route and AdditionalInfo schemas. getDependencyDocumentClasses lists those
 * same two classes. fromGenericDocument rebuilds each nested document into its class through the
 * mapping context, and toGenericDocument turns each list element back into a GenericDocument with
 * GenericDocument.fromDocumentClass. The property names are repeated as literals in getSchema and
 * in both conversion methods, so renaming one means changing all three places.
 */
package com.google.android.appfunctions.schema.common.v1.navigation;

import androidx.annotation.NonNull;
import androidx.appsearch.app.AppSearchSchema;
import androidx.appsearch.app.DocumentClassFactory;
import androidx.appsearch.app.DocumentClassMappingContext;
import androidx.appsearch.app.GenericDocument;
import androidx.appsearch.builtintypes.DocumentProperties;
import androidx.appsearch.builtintypes.f;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class $$__AppSearch__DirectionsResult implements DocumentClassFactory<DirectionsResult> {
  /**
   * The schema name associated with {@link DirectionsResult} document class.
   *
   * <p>This schema name will be associated with generated {@link AppSearchSchema} by {@link
   * $$__AppSearch__DirectionsResult#getSchema}. And will be set into {@link
   * GenericDocument.Builder#Builder(String, String, String)} after converting a document class to a
   * {@link GenericDocument}.
   */
  @NonNull
  public static final String SCHEMA_NAME =
      "com.google.android.appfunctions.schema.common.v1.navigation.DirectionsResult";

  @NonNull
  @Override
  public String getSchemaName() {
    return SCHEMA_NAME;
  }

  /**
   * The AdditionalInfo type string given here equals $$__AppSearch__AdditionalInfo.SCHEMA_NAME,
   * and the nested type names must keep matching the nested classes' schema names.
   */
  @NonNull
  @Override
  public AppSearchSchema getSchema() {
    // "routes" is added first, then "additionalInfo", and the schema is built.
    return f.b("additionalInfo", "com.google.android.appfunctions.schema.common.v1.navigation.AdditionalInfo", 1,
            false,
            DocumentProperties.add("routes", "com.google.android.appfunctions.schema.common.v1.navigation.Route", 1, false,
                new AppSearchSchema.Builder(SCHEMA_NAME)));
  }

  @NonNull
  @Override
  public List<Class<?>> getDependencyDocumentClasses() {
    // A new mutable list is built on each call, and it names exactly the two classes whose schema
    // names appear as document types in getSchema.
    List<Class<?>> dependencies = new ArrayList<>();
    dependencies.add(Route.class);
    dependencies.add(AdditionalInfo.class);
    return dependencies;
  }

  @NonNull
  @Override
  @SuppressWarnings("deprecation")
  public DirectionsResult fromGenericDocument(@NonNull final GenericDocument genericDoc,
      @NonNull final DocumentClassMappingContext documentClassMappingContext) {
    final String namespace = genericDoc.getNamespace();
    final String id = genericDoc.getId();
    final List<Route> routes;
    // getPropertyDocumentArray gives null when routes was never set, and that case becomes an
    // empty list instead of null. So a result stored with a null routes list reads back with an
    // empty one.
    final GenericDocument[] routes_asArray = genericDoc.getPropertyDocumentArray("routes");
    if (routes_asArray != null) {
      routes = new ArrayList<>(routes_asArray.length);
      for (int i = 0; i < routes_asArray.length; i++) {
        Route inner_routes;
        // Each nested document becomes a Route through the shared mapping context, and the list
        // keeps the array's order.
        inner_routes = routes_asArray[i].toDocumentClass(Route.class, documentClassMappingContext);
        routes.add(inner_routes);
      }
    } else {
      routes = Collections.emptyList();
    }
    final List<AdditionalInfo> additionalInfo;
    final GenericDocument[] additionalInfo_asArray = genericDoc.getPropertyDocumentArray("additionalInfo");
    if (additionalInfo_asArray != null) {
      additionalInfo = new ArrayList<>(additionalInfo_asArray.length);
      for (int i = 0; i < additionalInfo_asArray.length; i++) {
        AdditionalInfo inner_additionalInfo;
        inner_additionalInfo = additionalInfo_asArray[i].toDocumentClass(AdditionalInfo.class, documentClassMappingContext);
        additionalInfo.add(inner_additionalInfo);
      }
    } else {
      // An unset additionalInfo also reads back as an empty list, never null.
      additionalInfo = Collections.emptyList();
    }
    DirectionsResult documentClassInstance = new DirectionsResult(namespace, id, routes, additionalInfo);
    return documentClassInstance;
  }

  @NonNull
  @Override
  @SuppressWarnings("deprecation")
  public GenericDocument toGenericDocument(@NonNull final DirectionsResult documentClassInstance) {
    final GenericDocument.Builder<?> builder = new GenericDocument.Builder<>(documentClassInstance.getNamespace(), documentClassInstance.getId(), SCHEMA_NAME);
    final List<Route> routes = documentClassInstance.getRoutes();
    // A null list leaves the property unset, while an empty list still writes a zero-length array.
    // Index i follows iteration order, so the stored array keeps the list's order.
    if (routes != null) {
      final GenericDocument[] routes_asArray = new GenericDocument[routes.size()];
      int i = 0;
      for (Route element : routes) {
        routes_asArray[i++] = GenericDocument.fromDocumentClass(element);
      }
      builder.setPropertyDocument("routes",  routes_asArray);
    }
    final List<AdditionalInfo> additionalInfo = documentClassInstance.getAdditionalInfo();
    if (additionalInfo != null) {
      final GenericDocument[] additionalInfo_asArray = new GenericDocument[additionalInfo.size()];
      int i = 0;
      for (AdditionalInfo element : additionalInfo) {
        additionalInfo_asArray[i++] = GenericDocument.fromDocumentClass(element);
      }
      builder.setPropertyDocument("additionalInfo",  additionalInfo_asArray);
    }
    return builder.build();

  }

}
