/*
 * Converts ShowRouteInMapParams objects to and from AppSearch GenericDocuments holding a single
 * routeToken string. The schema sets routeToken to setCardinality(3), required in AppSearch.
 * Still, fromGenericDocument yields null when the value is missing or empty, and toGenericDocument
 * skips a null token.
 */
package com.google.android.appfunctions.schema.common.v1.navigation;

import androidx.appsearch.app.AppSearchSchema;
import androidx.appsearch.app.DocumentClassFactory;
import androidx.appsearch.app.DocumentClassMappingContext;
import androidx.appsearch.app.GenericDocument;

import java.util.Collections;
import java.util.List;

public final class $$__AppSearch__ShowRouteInMapParams implements DocumentClassFactory<ShowRouteInMapParams> {
    public static final String SCHEMA_NAME = "com.google.android.appfunctions.schema.common.v1.navigation.ShowRouteInMapParams";

    @Override
    public List<Class<?>> getDependencyDocumentClasses() {
        // routeToken is a plain string, so no nested document classes are listed.
        return Collections.emptyList();
    }

    @Override
    public AppSearchSchema getSchema() {
        return new AppSearchSchema.Builder(SCHEMA_NAME).addProperty(new AppSearchSchema.StringPropertyConfig.Builder("routeToken").setCardinality(3).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build()).build();
    }

    @Override
    public String getSchemaName() {
        return SCHEMA_NAME;
    }

    @Override
    public ShowRouteInMapParams fromGenericDocument(GenericDocument genericDocument, DocumentClassMappingContext documentClassMappingContext) {
        String namespace = genericDocument.getNamespace();
        String id = genericDocument.getId();
        // Only the first stored token is used: ["a", "b"] yields "a", and a null or zero-length
        // array leaves the token null.
        String[] propertyStringArray = genericDocument.getPropertyStringArray("routeToken");
        String str = null;
        if (propertyStringArray == null || propertyStringArray.length == 0) {
            propertyStringArray = null;
        }
        if (propertyStringArray != null) {
            str = propertyStringArray[0];
        }
        return new ShowRouteInMapParams(namespace, id, str);
    }

    @Override
    public GenericDocument toGenericDocument(ShowRouteInMapParams showRouteInMapParams) {
        GenericDocument.Builder builder = new GenericDocument.Builder(showRouteInMapParams.getNamespace(), showRouteInMapParams.getId(), SCHEMA_NAME);
        String routeToken = showRouteInMapParams.getRouteToken();
        // A null token is not written, so reading the document back gives null again.
        if (routeToken != null) {
            builder.setPropertyString("routeToken", routeToken);
        }
        return builder.build();
    }
}
