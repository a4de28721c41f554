/*
 * Converts Route objects to and from AppSearch GenericDocuments. A Route holds a routeToken, a
 * list of Leg documents, nested duration, distance and fare documents, three strings (routeLabel,
 * summary, transportationType) and a list of AdditionalInfo documents.
 * getDependencyDocumentClasses names the five nested types used here, and Leg's own factory names
 * LocationInfo in turn. fromGenericDocument maps absent single values to null and absent lists to
 * empty lists. toGenericDocument leaves out null fields but writes any non-null list, including an
 * empty one, as a document array.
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
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class $$__AppSearch__Route implements DocumentClassFactory<Route> {
    public static final String SCHEMA_NAME = "com.google.android.appfunctions.schema.common.v1.navigation.Route";

    @Override
    public List<Class<?>> getDependencyDocumentClasses() {
        // Lists the five classes of the nested properties in getSchema. LocationInfo is used only
        // inside Leg and is listed by Leg's factory, not here.
        ArrayList arrayList = new ArrayList();
        arrayList.add(Leg.class);
        arrayList.add(Duration.class);
        arrayList.add(Distance.class);
        arrayList.add(Fare.class);
        arrayList.add(AdditionalInfo.class);
        return arrayList;
    }

    @Override
    public AppSearchSchema getSchema() {
        // routeToken goes onto the builder first with setCardinality(3), required in AppSearch.
        // The builder then passes outward through the DocumentProperties.add calls for legs,
        // duration, distance and fare. Next the routeLabel, summary and transportationType strings
        // are appended with setCardinality(2), optional in AppSearch, and the builder goes to f.b
        // with additionalInfo. legs and additionalInfo pass 1 where the single nested documents
        // pass 2, and only those two properties are handled as arrays in the conversions.
        return f.b("additionalInfo", "com.google.android.appfunctions.schema.common.v1.navigation.AdditionalInfo", 1, false, DocumentProperties.add("fare", "com.google.android.appfunctions.schema.common.v1.navigation.Fare", 2, false, DocumentProperties.add("distance", "com.google.android.appfunctions.schema.common.v1.navigation.Distance", 2, false, DocumentProperties.add("duration", "com.google.android.appfunctions.schema.common.v1.navigation.Duration", 2, false, DocumentProperties.add("legs", "com.google.android.appfunctions.schema.common.v1.navigation.Leg", 1, false, new AppSearchSchema.Builder(SCHEMA_NAME).addProperty(new AppSearchSchema.StringPropertyConfig.Builder("routeToken").setCardinality(3).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build()))))).addProperty(new AppSearchSchema.StringPropertyConfig.Builder("routeLabel").setCardinality(2).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build()).addProperty(new AppSearchSchema.StringPropertyConfig.Builder("summary").setCardinality(2).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build()).addProperty(new AppSearchSchema.StringPropertyConfig.Builder("transportationType").setCardinality(2).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build()));
    }

    @Override
    public String getSchemaName() {
        return SCHEMA_NAME;
    }

    @Override
    public Route fromGenericDocument(GenericDocument genericDocument, DocumentClassMappingContext documentClassMappingContext) throws AppSearchException {
        List list;
        Duration duration;
        Distance distance;
        Fare fare;
        String str;
        String str2;
        String str3;
        List list2;
        String namespace = genericDocument.getNamespace();
        String id = genericDocument.getId();
        // Same first-value rule as the other string properties: a null or empty array gives null,
        // and ["a", "b"] gives "a".
        String[] propertyStringArray = genericDocument.getPropertyStringArray("routeToken");
        String str4 = null;
        if (propertyStringArray == null || propertyStringArray.length == 0) {
            propertyStringArray = null;
        }
        if (propertyStringArray != null) {
            str4 = propertyStringArray[0];
        }
        // Absent legs give Collections.emptyList(), which is immutable. Present legs are converted
        // in stored order into an ArrayList sized to the array.
        GenericDocument[] propertyDocumentArray = genericDocument.getPropertyDocumentArray("legs");
        List list3 = Collections.emptyList();
        if (propertyDocumentArray != null) {
            List list4 = new ArrayList(propertyDocumentArray.length);
            list = list4;
            for (int i = 0; i < propertyDocumentArray.length; i++) {
                list4.add(propertyDocumentArray[i].toDocumentClass(Leg.class, documentClassMappingContext));
            }
        } else {
            list = list3;
        }
        GenericDocument propertyDocument = genericDocument.getPropertyDocument("duration");
        if (propertyDocument != null) {
            duration = propertyDocument.toDocumentClass(Duration.class, documentClassMappingContext);
        } else {
            duration = null;
        }
        GenericDocument propertyDocument2 = genericDocument.getPropertyDocument("distance");
        if (propertyDocument2 != null) {
            distance = propertyDocument2.toDocumentClass(Distance.class, documentClassMappingContext);
        } else {
            distance = null;
        }
        // A missing fare becomes null, just like duration and distance above.
        GenericDocument propertyDocument3 = genericDocument.getPropertyDocument("fare");
        if (propertyDocument3 != null) {
            fare = propertyDocument3.toDocumentClass(Fare.class, documentClassMappingContext);
        } else {
            fare = null;
        }
        String[] propertyStringArray2 = genericDocument.getPropertyStringArray("routeLabel");
        if (propertyStringArray2 == null || propertyStringArray2.length == 0) {
            propertyStringArray2 = null;
        }
        if (propertyStringArray2 != null) {
            str = propertyStringArray2[0];
        } else {
            str = null;
        }
        String[] propertyStringArray3 = genericDocument.getPropertyStringArray("summary");
        if (propertyStringArray3 == null || propertyStringArray3.length == 0) {
            propertyStringArray3 = null;
        }
        if (propertyStringArray3 != null) {
            str2 = propertyStringArray3[0];
        } else {
            str2 = null;
        }
        // transportationType follows the same first-value rule, written as a single if/else with
        // no reassignment of the array.
        String[] propertyStringArray4 = genericDocument.getPropertyStringArray("transportationType");
        if (propertyStringArray4 == null || propertyStringArray4.length == 0) {
            str3 = null;
        } else {
            str3 = propertyStringArray4[0];
        }
        // additionalInfo is handled like legs: empty immutable list when absent, otherwise a
        // converted list in stored order.
        GenericDocument[] propertyDocumentArray2 = genericDocument.getPropertyDocumentArray("additionalInfo");
        List list5 = Collections.emptyList();
        if (propertyDocumentArray2 != null) {
            List list6 = new ArrayList(propertyDocumentArray2.length);
            list2 = list6;
            for (int i2 = 0; i2 < propertyDocumentArray2.length; i2++) {
                list6.add(propertyDocumentArray2[i2].toDocumentClass(AdditionalInfo.class, documentClassMappingContext));
            }
        } else {
            list2 = list5;
        }
        // The constructor takes fare before distance, the reverse of the order they are read.
        // Those types differ, so a swap would not compile. The three Strings str, str2 and str3
        // must stay in routeLabel, summary, transportationType order, since a mix-up there would
        // compile.
        return new Route(namespace, id, str4, list, duration, fare, distance, str, str2, str3, list2);
    }

    @Override
    public GenericDocument toGenericDocument(Route route) throws AppSearchException {
        GenericDocument.Builder builder = new GenericDocument.Builder(route.getNamespace(), route.getId(), SCHEMA_NAME);
        String routeToken = route.getRouteToken();
        if (routeToken != null) {
            builder.setPropertyString("routeToken", routeToken);
        }
        // A null list leaves the property out, while an empty list writes a zero-length array.
        // Both come back from fromGenericDocument as an empty list, so null and empty are not told
        // apart after a round trip.
        List<Leg> legs = route.getLegs();
        if (legs != null) {
            GenericDocument[] genericDocumentArr = new GenericDocument[legs.size()];
            Iterator<Leg> it = legs.iterator();
            int i = 0;
            while (it.hasNext()) {
                // A running index fills the array in iteration order, which keeps leg order. Each
                // leg goes through fromDocumentClass, which may throw AppSearchException.
                genericDocumentArr[i] = GenericDocument.fromDocumentClass(it.next());
                i++;
            }
            builder.setPropertyDocument("legs", genericDocumentArr);
        }
        Duration duration = route.getDuration();
        if (duration != null) {
            builder.setPropertyDocument("duration", GenericDocument.fromDocumentClass(duration));
        }
        Distance distance = route.getDistance();
        if (distance != null) {
            builder.setPropertyDocument("distance", GenericDocument.fromDocumentClass(distance));
        }
        Fare fare = route.getFare();
        if (fare != null) {
            builder.setPropertyDocument("fare", GenericDocument.fromDocumentClass(fare));
        }
        String routeLabel = route.getRouteLabel();
        if (routeLabel != null) {
            builder.setPropertyString("routeLabel", routeLabel);
        }
        String summary = route.getSummary();
        if (summary != null) {
            builder.setPropertyString("summary", summary);
        }
        String transportationType = route.getTransportationType();
        if (transportationType != null) {
            builder.setPropertyString("transportationType", transportationType);
        }
        // The additionalInfo list is written the same way as legs, keeping its order and writing a
        // zero-length array for an empty list.
        List<AdditionalInfo> additionalInfo = route.getAdditionalInfo();
        if (additionalInfo != null) {
            GenericDocument[] genericDocumentArr2 = new GenericDocument[additionalInfo.size()];
            Iterator<AdditionalInfo> it2 = additionalInfo.iterator();
            int i2 = 0;
            while (it2.hasNext()) {
                genericDocumentArr2[i2] = GenericDocument.fromDocumentClass(it2.next());
                i2++;
            }
            builder.setPropertyDocument("additionalInfo", genericDocumentArr2);
        }
        return builder.build();
    }
}
