/*
 * Converts LocationInfo objects to and from AppSearch GenericDocuments that hold an optional
 * address string and an optional nested latLng document. getSchema and
 * getDependencyDocumentClasses declare that shape, with LatLng as the only nested type.
 * fromGenericDocument and toGenericDocument handle each property on its own and use null for
 * anything absent.
 */
package com.google.android.appfunctions.schema.common.v1.navigation;

import androidx.appsearch.app.AppSearchSchema;
import androidx.appsearch.app.DocumentClassFactory;
import androidx.appsearch.app.DocumentClassMappingContext;
import androidx.appsearch.app.GenericDocument;
import androidx.appsearch.builtintypes.DocumentDependencies;
import androidx.appsearch.builtintypes.f;
import androidx.appsearch.exceptions.AppSearchException;

import java.util.List;

public final class $$__AppSearch__LocationInfo implements DocumentClassFactory<LocationInfo> {
    public static final String SCHEMA_NAME = "com.google.android.appfunctions.schema.common.v1.navigation.LocationInfo";

    @Override
    public List<Class<?>> getDependencyDocumentClasses() {
        return DocumentDependencies.of(LatLng.class);
    }

    @Override
    public AppSearchSchema getSchema() {
        // The address string property is added straight to the builder, and the result is passed
        // to f.b together with the latLng property name and the nested LatLng schema string.
        return f.b("latLng", "com.google.android.appfunctions.schema.common.v1.navigation.LatLng", 2, false, new AppSearchSchema.Builder(SCHEMA_NAME).addProperty(new AppSearchSchema.StringPropertyConfig.Builder("address").setCardinality(2).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build()));
    }

    @Override
    public String getSchemaName() {
        return SCHEMA_NAME;
    }

    @Override
    public LocationInfo fromGenericDocument(GenericDocument genericDocument, DocumentClassMappingContext documentClassMappingContext) throws AppSearchException {
        LatLng latLng;
        String namespace = genericDocument.getNamespace();
        String id = genericDocument.getId();
        // Only the first stored address is kept: a null or zero-length array gives null, while
        // ["A", "B"] gives "A".
        String[] propertyStringArray = genericDocument.getPropertyStringArray("address");
        String str = null;
        if (propertyStringArray == null || propertyStringArray.length == 0) {
            propertyStringArray = null;
        }
        if (propertyStringArray != null) {
            str = propertyStringArray[0];
        }
        GenericDocument propertyDocument = genericDocument.getPropertyDocument("latLng");
        // A missing latLng becomes null. A present one is converted with the caller's mapping
        // context and may throw AppSearchException.
        if (propertyDocument != null) {
            latLng = propertyDocument.toDocumentClass(LatLng.class, documentClassMappingContext);
        } else {
            latLng = null;
        }
        return new LocationInfo(namespace, id, str, latLng);
    }

    @Override
    public GenericDocument toGenericDocument(LocationInfo locationInfo) throws AppSearchException {
        GenericDocument.Builder builder = new GenericDocument.Builder(locationInfo.getNamespace(), locationInfo.getId(), SCHEMA_NAME);
        String address = locationInfo.getAddress();
        // Null values are left out, so a round trip gives back null rather than an empty string or
        // an empty nested document.
        if (address != null) {
            builder.setPropertyString("address", address);
        }
        LatLng latLng = locationInfo.getLatLng();
        if (latLng != null) {
            builder.setPropertyDocument("latLng", GenericDocument.fromDocumentClass(latLng));
        }
        return builder.build();
    }
}
