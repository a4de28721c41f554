/*
 * Converts Leg objects to and from AppSearch GenericDocuments under SCHEMA_NAME, with
 * startLocation, endLocation, duration and distance held as nested documents. getSchema declares
 * that shape, getDependencyDocumentClasses names the nested classes, and the two conversion
 * methods walk the same four properties in the same order. Every property may be missing:
 * toGenericDocument leaves out null fields and fromGenericDocument turns absent ones back into
 * null, so a null field survives a round trip.
 */
package com.google.android.appfunctions.schema.common.v1.navigation;

import androidx.appsearch.app.AppSearchSchema;
import androidx.appsearch.app.DocumentClassFactory;
import androidx.appsearch.app.DocumentClassMappingContext;
import androidx.appsearch.app.GenericDocument;
import androidx.appsearch.builtintypes.DocumentProperties;
import androidx.appsearch.builtintypes.f;
import androidx.appsearch.exceptions.AppSearchException;

import java.util.ArrayList;
import java.util.List;

public final class $$__AppSearch__Leg implements DocumentClassFactory<Leg> {
    public static final String SCHEMA_NAME = "com.google.android.appfunctions.schema.common.v1.navigation.Leg";

    /**
     * Lists the types of the nested properties declared in getSchema; LocationInfo appears once
     * even though two properties use it. A new ArrayList is built on each call.
     */
    @Override
    public List<Class<?>> getDependencyDocumentClasses() {
        ArrayList arrayList = new ArrayList();
        arrayList.add(LocationInfo.class);
        arrayList.add(Duration.class);
        arrayList.add(Distance.class);
        return arrayList;
    }

    @Override
    public AppSearchSchema getSchema() {
        // The builder for SCHEMA_NAME is created innermost and passed outward through the
        // DocumentProperties.add calls, from startLocation to duration, before f.b receives it
        // with distance. Each nested type is named by its full schema string, the same form this
        // class uses for its own SCHEMA_NAME.
        return f.b("distance", "com.google.android.appfunctions.schema.common.v1.navigation.Distance", 2, false, DocumentProperties.add("duration", "com.google.android.appfunctions.schema.common.v1.navigation.Duration", 2, false, DocumentProperties.add("endLocation", "com.google.android.appfunctions.schema.common.v1.navigation.LocationInfo", 3, false, DocumentProperties.add("startLocation", "com.google.android.appfunctions.schema.common.v1.navigation.LocationInfo", 3, false, new AppSearchSchema.Builder(SCHEMA_NAME)))));
    }

    @Override
    public String getSchemaName() {
        return SCHEMA_NAME;
    }

    @Override
    public Leg fromGenericDocument(GenericDocument genericDocument, DocumentClassMappingContext documentClassMappingContext) throws AppSearchException {
        LocationInfo locationInfo;
        LocationInfo locationInfo2;
        Duration duration;
        Distance distance;
        String namespace = genericDocument.getNamespace();
        String id = genericDocument.getId();
        // A missing startLocation gives null rather than an error, and the next three blocks
        // follow the same pattern.
        GenericDocument propertyDocument = genericDocument.getPropertyDocument("startLocation");
        if (propertyDocument != null) {
            locationInfo = propertyDocument.toDocumentClass(LocationInfo.class, documentClassMappingContext);
        } else {
            locationInfo = null;
        }
        GenericDocument propertyDocument2 = genericDocument.getPropertyDocument("endLocation");
        if (propertyDocument2 != null) {
            locationInfo2 = propertyDocument2.toDocumentClass(LocationInfo.class, documentClassMappingContext);
        } else {
            locationInfo2 = null;
        }
        GenericDocument propertyDocument3 = genericDocument.getPropertyDocument("duration");
        if (propertyDocument3 != null) {
            duration = propertyDocument3.toDocumentClass(Duration.class, documentClassMappingContext);
        } else {
            duration = null;
        }
        GenericDocument propertyDocument4 = genericDocument.getPropertyDocument("distance");
        if (propertyDocument4 != null) {
            distance = propertyDocument4.toDocumentClass(Distance.class, documentClassMappingContext);
        } else {
            distance = null;
        }
        // Arguments go in the order namespace, id, start, end, duration, distance; the two
        // LocationInfo values share a type, so swapping them here would still compile.
        return new Leg(namespace, id, locationInfo, locationInfo2, duration, distance);
    }

    @Override
    public GenericDocument toGenericDocument(Leg leg) throws AppSearchException {
        GenericDocument.Builder builder = new GenericDocument.Builder(leg.getNamespace(), leg.getId(), SCHEMA_NAME);
        LocationInfo startLocation = leg.getStartLocation();
        // Null fields are skipped rather than written, so fromGenericDocument later finds the
        // property absent and restores null.
        if (startLocation != null) {
            builder.setPropertyDocument("startLocation", GenericDocument.fromDocumentClass(startLocation));
        }
        LocationInfo endLocation = leg.getEndLocation();
        if (endLocation != null) {
            builder.setPropertyDocument("endLocation", GenericDocument.fromDocumentClass(endLocation));
        }
        Duration duration = leg.getDuration();
        if (duration != null) {
            builder.setPropertyDocument("duration", GenericDocument.fromDocumentClass(duration));
        }
        Distance distance = leg.getDistance();
        if (distance != null) {
            builder.setPropertyDocument("distance", GenericDocument.fromDocumentClass(distance));
        }
        return builder.build();
    }
}
