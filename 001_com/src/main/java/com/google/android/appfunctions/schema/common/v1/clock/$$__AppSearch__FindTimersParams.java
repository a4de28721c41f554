/*
 * Maps FindTimersParams objects to and from AppSearch GenericDocuments and supplies the schema for
 * them, which has three string properties and a maxCount number. toGenericDocument writes each
 * string that is not null and always writes maxCount. fromGenericDocument reads the same names
 * back and turns an absent or empty string property into null. No nested document types are used,
 * so no other schema has to be set up with this one.
 */
package com.google.android.appfunctions.schema.common.v1.clock;

import androidx.appsearch.app.AppSearchSchema;
import androidx.appsearch.app.DocumentClassFactory;
import androidx.appsearch.app.DocumentClassMappingContext;
import androidx.appsearch.app.GenericDocument;
import androidx.appsearch.builtintypes.a_2;

import java.util.Collections;
import java.util.List;

public final class $$__AppSearch__FindTimersParams implements DocumentClassFactory<FindTimersParams> {
    /**
     * Used both as the schema's type name and as the type of each document built in
     * toGenericDocument, so the two stay in step.
     */
    public static final String SCHEMA_NAME = "com.google.android.appfunctions.schema.common.v1.clock.FindTimersParams";

    @Override
    public List<Class<?>> getDependencyDocumentClasses() {
        return Collections.emptyList();
    }

    /**
     * The three string properties use AppSearch cardinality 2 (optional) and tokenizer, joinable
     * and indexing types 0 (none), so they are stored but not indexed for search.
     */
    @Override
    public AppSearchSchema getSchema() {
        // The helpers add one property config each and hand the builder back.
        return a_2.b("maxCount", 3, 0,
                new AppSearchSchema.Builder(SCHEMA_NAME)
                .addProperty(new AppSearchSchema.StringPropertyConfig.Builder("label").setCardinality(2).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build())
                .addProperty(new AppSearchSchema.StringPropertyConfig.Builder("timerState").setCardinality(2).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build()))
                .addProperty(new AppSearchSchema.StringPropertyConfig.Builder("sortingOrder").setCardinality(2).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build()).build();
    }

    @Override
    public String getSchemaName() {
        return SCHEMA_NAME;
    }

    @Override
    public FindTimersParams fromGenericDocument(GenericDocument genericDoc,
            DocumentClassMappingContext documentClassMappingContext) {
        String namespace = genericDoc.getNamespace();
        String id = genericDoc.getId();
        String label;
        // Only the first value is kept. A missing property and a zero-length array both give null,
        // which matches toGenericDocument skipping a null label.
        String[] labelCopy = genericDoc.getPropertyStringArray("label");
        if (labelCopy == null || labelCopy.length == 0) {
            label = null;
        } else {
            label = labelCopy[0];
        }
        String timerState;
        String[] timerStateCopy = genericDoc.getPropertyStringArray("timerState");
        if (timerStateCopy == null || timerStateCopy.length == 0) {
            timerState = null;
        } else {
            timerState = timerStateCopy[0];
        }
        // getPropertyLong returns 0 when the property is absent, so a missing maxCount reads as 0.
        // The cast keeps the low 32 bits, so a stored 4294967301 reads back as 5.
        int maxCount = (int) genericDoc.getPropertyLong("maxCount");
        String sortingOrder;
        String[] sortingOrderCopy = genericDoc.getPropertyStringArray("sortingOrder");
        if (sortingOrderCopy == null || sortingOrderCopy.length == 0) {
            sortingOrder = null;
        } else {
            sortingOrder = sortingOrderCopy[0];
        }
        return new FindTimersParams(namespace, id, label, timerState, maxCount, sortingOrder);
    }

    @Override
    public GenericDocument toGenericDocument(FindTimersParams document) {
        GenericDocument.Builder builder = 
            new GenericDocument.Builder(document.getNamespace(), document.getId(), SCHEMA_NAME);
        String label = document.getLabel();
        if (label != null) {
            builder.setPropertyString("label", label);
        }
        String timerState = document.getTimerState();
        if (timerState != null) {
            builder.setPropertyString("timerState", timerState);
        }
        // maxCount is a primitive, so it is written without a null check and is present on every
        // document built here.
        builder.setPropertyLong("maxCount", document.getMaxCount());
        String sortingOrder = document.getSortingOrder();
        if (sortingOrder != null) {
            builder.setPropertyString("sortingOrder", sortingOrder);
        }
        return builder.build();
    }
}
