/*
 * Converts Timer objects to and from GenericDocuments and defines the Timer schema. The schema
 * holds a label and a state as strings, four millisecond values as longs, and a firing flag as a
 * boolean. toGenericDocument always writes the three primitive durations and writes the nullable
 * fields only when they are set. fromGenericDocument reverses this. It reads the nullable fields
 * as arrays so that absence becomes null instead of a default value. No nested document types are
 * used.
 */
package com.google.android.appfunctions.schema.common.v1.clock;

import androidx.appsearch.app.AppSearchSchema;
import androidx.appsearch.app.DocumentClassFactory;
import androidx.appsearch.app.DocumentClassMappingContext;
import androidx.appsearch.app.GenericDocument;
import androidx.appsearch.builtintypes.a_2;

import java.util.Collections;
import java.util.List;

public final class $$__AppSearch__Timer implements DocumentClassFactory<Timer> {
    public static final String SCHEMA_NAME = "com.google.android.appfunctions.schema.common.v1.clock.Timer";

    @Override
    public List<Class<?>> getDependencyDocumentClasses() {
        return Collections.emptyList();
    }

    /**
     * timerState is declared with cardinality 3 (required), while label and isFiring use 2
     * (optional). Both string properties have tokenizing, joining and indexing set to none.
     */
    @Override
    public AppSearchSchema getSchema() {
        // The helpers add one property config each and hand the builder back.
        return a_2.b("expireTimeEpochMillis", 2, 0,
                a_2.b("remainingDurationMillis", 3, 0,
                a_2.b("durationMillis", 3, 0,
                a_2.b("originalDurationMillis", 3, 0,
                new AppSearchSchema.Builder(SCHEMA_NAME)
                .addProperty(new AppSearchSchema.StringPropertyConfig.Builder("label").setCardinality(2).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build())))
                .addProperty(new AppSearchSchema.StringPropertyConfig.Builder("timerState").setCardinality(3).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build())))
                .addProperty(new AppSearchSchema.BooleanPropertyConfig.Builder("isFiring").setCardinality(2).build())
                .build();
    }

    @Override
    public String getSchemaName() {
        return SCHEMA_NAME;
    }

    @Override
    public Timer fromGenericDocument(GenericDocument genericDoc,
            DocumentClassMappingContext documentClassMappingContext) {
        String namespace = genericDoc.getNamespace();
        String id = genericDoc.getId();
        String label;
        // The first element is used. An absent or empty array gives a null label.
        String[] labelCopy = genericDoc.getPropertyStringArray("label");
        if (labelCopy == null || labelCopy.length == 0) {
            label = null;
        } else {
            label = labelCopy[0];
        }
        // These primitive longs come from getPropertyLong, which returns 0 when the property is
        // missing. A missing duration therefore reads the same as a stored zero.
        long originalDurationMillis = genericDoc.getPropertyLong("originalDurationMillis");
        long durationMillis = genericDoc.getPropertyLong("durationMillis");
        String timerState;
        String[] timerStateCopy = genericDoc.getPropertyStringArray("timerState");
        if (timerStateCopy == null || timerStateCopy.length == 0) {
            timerState = null;
        } else {
            timerState = timerStateCopy[0];
        }
        long remainingDurationMillis = genericDoc.getPropertyLong("remainingDurationMillis");
        Long expireTimeEpochMillis;
        // Reading an array instead of calling getPropertyLong keeps a missing value as null rather
        // than 0. For example, a document without this property yields expireTimeEpochMillis ==
        // null.
        long[] expireTimeEpochMillisCopy = genericDoc.getPropertyLongArray("expireTimeEpochMillis");
        if (expireTimeEpochMillisCopy == null || expireTimeEpochMillisCopy.length == 0) {
            expireTimeEpochMillis = null;
        } else {
            expireTimeEpochMillis = expireTimeEpochMillisCopy[0];
        }
        Boolean isFiring;
        // Reading an array here too keeps a missing flag as null, distinct from false. The first
        // element is autoboxed into the Boolean.
        boolean[] isFiringCopy = genericDoc.getPropertyBooleanArray("isFiring");
        if (isFiringCopy == null || isFiringCopy.length == 0) {
            isFiring = null;
        } else {
            isFiring = isFiringCopy[0];
        }
        Timer timer = 
            new Timer(namespace, id, label, originalDurationMillis, durationMillis, timerState, remainingDurationMillis, expireTimeEpochMillis, isFiring);
        return timer;
    }

    @Override
    public GenericDocument toGenericDocument(Timer document) {
        GenericDocument.Builder builder = 
            new GenericDocument.Builder(document.getNamespace(), document.getId(), SCHEMA_NAME);
        String label = document.getLabel();
        if (label != null) {
            builder.setPropertyString("label", label);
        }
        // The three primitive durations, including remainingDurationMillis below, have no null
        // check, so every document built here carries them.
        builder.setPropertyLong("originalDurationMillis", document.getOriginalDurationMillis());
        builder.setPropertyLong("durationMillis", document.getDurationMillis());
        String timerState = document.getTimerState();
        if (timerState != null) {
            builder.setPropertyString("timerState", timerState);
        }
        builder.setPropertyLong("remainingDurationMillis", document.getRemainingDurationMillis());
        Long expireTimeEpochMillis = document.getExpireTimeEpochMillis();
        // A null expiry, and likewise a null isFiring below, is left unset, and
        // fromGenericDocument turns it back into null.
        if (expireTimeEpochMillis != null) {
            builder.setPropertyLong("expireTimeEpochMillis", expireTimeEpochMillis);
        }
        Boolean isFiring = document.isFiring();
        if (isFiring != null) {
            builder.setPropertyBoolean("isFiring", isFiring);
        }
        return builder.build();
    }
}
