/*
 * Converts LocationQuery objects to and from AppSearch GenericDocuments that hold two optional
 * string properties, query and userLocation. No property is a nested document, so the dependency
 * list is empty and neither conversion declares AppSearchException. getSchema, fromGenericDocument
 * and toGenericDocument must all use the same two property names.
 */
package com.google.android.appfunctions.schema.common.v1.navigation;

import androidx.appsearch.app.AppSearchSchema;
import androidx.appsearch.app.DocumentClassFactory;
import androidx.appsearch.app.DocumentClassMappingContext;
import androidx.appsearch.app.GenericDocument;

import java.util.Collections;
import java.util.List;

public final class $$__AppSearch__LocationQuery implements DocumentClassFactory<LocationQuery> {
    public static final String SCHEMA_NAME = "com.google.android.appfunctions.schema.common.v1.navigation.LocationQuery";

    @Override
    public List<Class<?>> getDependencyDocumentClasses() {
        // No property holds a nested document, so no dependency classes are listed.
        return Collections.emptyList();
    }

    @Override
    public AppSearchSchema getSchema() {
        return new AppSearchSchema.Builder(SCHEMA_NAME).addProperty(new AppSearchSchema.StringPropertyConfig.Builder("query").setCardinality(2).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build()).addProperty(new AppSearchSchema.StringPropertyConfig.Builder("userLocation").setCardinality(2).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build()).build();
    }

    @Override
    public String getSchemaName() {
        return SCHEMA_NAME;
    }

    @Override
    public LocationQuery fromGenericDocument(GenericDocument genericDocument, DocumentClassMappingContext documentClassMappingContext) {
        String namespace = genericDocument.getNamespace();
        String id = genericDocument.getId();
        // Each property keeps only its first stored value, and a null or zero-length array maps to
        // null. For example, a query of ["a", "b"] yields "a".
        String[] propertyStringArray = genericDocument.getPropertyStringArray("query");
        String str = null;
        if (propertyStringArray == null || propertyStringArray.length == 0) {
            propertyStringArray = null;
        }
        String str2 = propertyStringArray != null ? propertyStringArray[0] : null;
        String[] propertyStringArray2 = genericDocument.getPropertyStringArray("userLocation");
        if (propertyStringArray2 != null && propertyStringArray2.length != 0) {
            str = propertyStringArray2[0];
        }
        // Arguments go query first, then userLocation; both are Strings, so swapping them would
        // not be caught by the compiler.
        return new LocationQuery(namespace, id, str2, str);
    }

    @Override
    public GenericDocument toGenericDocument(LocationQuery locationQuery) {
        GenericDocument.Builder builder = new GenericDocument.Builder(locationQuery.getNamespace(), locationQuery.getId(), SCHEMA_NAME);
        String query = locationQuery.getQuery();
        // Null strings are omitted, and fromGenericDocument reads an omitted string back as null.
        if (query != null) {
            builder.setPropertyString("query", query);
        }
        String userLocation = locationQuery.getUserLocation();
        if (userLocation != null) {
            builder.setPropertyString("userLocation", userLocation);
        }
        return builder.build();
    }
}
