/*
 * Converts RenderMapWithRouteImageParams objects to and from AppSearch GenericDocuments holding a
 * routeToken string and two doubles, widthPx and heightPx. getSchema sets routeToken to
 * cardinality 3 and the sizes to 2, which AppSearch defines as required and optional. Both
 * conversion methods still treat all three values as possibly absent. The sizes are stored as
 * primitive double arrays in the document and held as boxed Double values in the object, where
 * null marks a missing size.
 */
package com.google.android.appfunctions.schema.common.v1.navigation;

import androidx.appsearch.app.AppSearchSchema;
import androidx.appsearch.app.DocumentClassFactory;
import androidx.appsearch.app.DocumentClassMappingContext;
import androidx.appsearch.app.GenericDocument;

import java.util.Collections;
import java.util.List;

public final class $$__AppSearch__RenderMapWithRouteImageParams implements DocumentClassFactory<RenderMapWithRouteImageParams> {
    public static final String SCHEMA_NAME = "com.google.android.appfunctions.schema.common.v1.navigation.RenderMapWithRouteImageParams";

    @Override
    public List<Class<?>> getDependencyDocumentClasses() {
        return Collections.emptyList();
    }

    @Override
    public AppSearchSchema getSchema() {
        return new AppSearchSchema.Builder(SCHEMA_NAME).addProperty(new AppSearchSchema.StringPropertyConfig.Builder("routeToken").setCardinality(3).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build()).addProperty(new AppSearchSchema.DoublePropertyConfig.Builder("widthPx").setCardinality(2).build()).addProperty(new AppSearchSchema.DoublePropertyConfig.Builder("heightPx").setCardinality(2).build()).build();
    }

    @Override
    public String getSchemaName() {
        return SCHEMA_NAME;
    }

    @Override
    public RenderMapWithRouteImageParams fromGenericDocument(GenericDocument genericDocument, DocumentClassMappingContext documentClassMappingContext) {
        Double d;
        Double d2;
        String namespace = genericDocument.getNamespace();
        String id = genericDocument.getId();
        // routeToken keeps its first stored value only. A null or empty array leaves it null, even
        // though the schema declares it required.
        String[] propertyStringArray = genericDocument.getPropertyStringArray("routeToken");
        String str = null;
        if (propertyStringArray == null || propertyStringArray.length == 0) {
            propertyStringArray = null;
        }
        if (propertyStringArray != null) {
            str = propertyStringArray[0];
        }
        // Width and height each take the first stored double and box it; for example, [1080.0,
        // 720.0] gives 1080.0. An absent or empty array gives null instead of 0, so a missing size
        // can be told apart from a zero size.
        double[] propertyDoubleArray = genericDocument.getPropertyDoubleArray("widthPx");
        if (propertyDoubleArray == null || propertyDoubleArray.length == 0) {
            d = null;
        } else {
            d = Double.valueOf(propertyDoubleArray[0]);
        }
        double[] propertyDoubleArray2 = genericDocument.getPropertyDoubleArray("heightPx");
        if (propertyDoubleArray2 == null || propertyDoubleArray2.length == 0) {
            d2 = null;
        } else {
            d2 = Double.valueOf(propertyDoubleArray2[0]);
        }
        // Arguments go token, width, height; width and height are both Double, so swapping them
        // here would still compile.
        return new RenderMapWithRouteImageParams(namespace, id, str, d, d2);
    }

    @Override
    public GenericDocument toGenericDocument(RenderMapWithRouteImageParams renderMapWithRouteImageParams) {
        GenericDocument.Builder builder = new GenericDocument.Builder(renderMapWithRouteImageParams.getNamespace(), renderMapWithRouteImageParams.getId(), SCHEMA_NAME);
        String routeToken = renderMapWithRouteImageParams.getRouteToken();
        if (routeToken != null) {
            builder.setPropertyString("routeToken", routeToken);
        }
        Double widthPx = renderMapWithRouteImageParams.getWidthPx();
        // Each size is unboxed only after its null check, which avoids a NullPointerException and
        // leaves the property out when the size is null.
        if (widthPx != null) {
            builder.setPropertyDouble("widthPx", widthPx.doubleValue());
        }
        Double heightPx = renderMapWithRouteImageParams.getHeightPx();
        if (heightPx != null) {
            builder.setPropertyDouble("heightPx", heightPx.doubleValue());
        }
        return builder.build();
    }
}
