/*
 * Converts UpdateTimerParams to and from a GenericDocument. The document holds a timerId string
 * plus three nested documents for a label, a duration and a timer state. On read, each present
 * nested document is converted into its own class with the caller's mapping context. On write,
 * each value that is not null is converted with fromDocumentClass and nulls are skipped, so a null
 * comes back as null after a round trip. The three nested types come from a shared types package
 * and are listed as dependencies because getSchema names their schemas.
 */
package com.google.android.appfunctions.schema.common.v1.clock;

import androidx.appsearch.app.AppSearchSchema;
import androidx.appsearch.app.DocumentClassFactory;
import androidx.appsearch.app.DocumentClassMappingContext;
import androidx.appsearch.app.GenericDocument;
import androidx.appsearch.builtintypes.DocumentProperties;
import androidx.appsearch.builtintypes.f;

import com.google.android.appfunctions.schema.common.v1.types.SetLongField;
import com.google.android.appfunctions.schema.common.v1.types.SetStringField;
import com.google.android.appfunctions.schema.common.v1.types.SetStringNullableField;

import java.util.ArrayList;
import java.util.List;

public final class $$__AppSearch__UpdateTimerParams implements DocumentClassFactory<UpdateTimerParams> {
    public static final String SCHEMA_NAME = "com.google.android.appfunctions.schema.common.v1.clock.UpdateTimerParams";

    /**
     * A new list is built on each call. Its order follows the properties that use the classes:
     * label, durationMs, timerState.
     */
    @Override
    public List<Class<?>> getDependencyDocumentClasses() {
        List<Class<?>> list = new ArrayList();
        list.add(SetStringNullableField.class);
        list.add(SetLongField.class);
        list.add(SetStringField.class);
        return list;
    }

    /**
     * timerId is declared with cardinality 3 (required) and is neither tokenized nor indexed. The
     * nested properties are layered around it, from label innermost to timerState outermost.
     */
    @Override
    public AppSearchSchema getSchema() {
        // Nested document properties are added inside out; the outermost call builds the schema.
        return f.b("timerState", "com.google.android.appfunctions.schema.common.v1.types.SetStringField", 2, false,
                DocumentProperties.add("durationMs", "com.google.android.appfunctions.schema.common.v1.types.SetLongField", 2, false,
                DocumentProperties.add("label", "com.google.android.appfunctions.schema.common.v1.types.SetStringNullableField", 2, false,
                new AppSearchSchema.Builder(SCHEMA_NAME)
                .addProperty(new AppSearchSchema.StringPropertyConfig.Builder("timerId").setCardinality(3).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build()))));
    }

    @Override
    public String getSchemaName() {
        return SCHEMA_NAME;
    }

    @Override
    public UpdateTimerParams fromGenericDocument(GenericDocument genericDoc,
            DocumentClassMappingContext documentClassMappingContext) {
        String namespace = genericDoc.getNamespace();
        String id = genericDoc.getId();
        String timerId;
        // Only the first value is kept. An absent property or an empty array gives null.
        String[] timerIdCopy = genericDoc.getPropertyStringArray("timerId");
        if (timerIdCopy == null || timerIdCopy.length == 0) {
            timerId = null;
        } else {
            timerId = timerIdCopy[0];
        }
        SetStringNullableField label;
        // label, durationMs and timerState each use getPropertyDocument, so a missing property
        // gives null rather than an empty wrapper. Present ones are converted with the same
        // mapping context.
        GenericDocument labelCopy = genericDoc.getPropertyDocument("label");
        if (labelCopy != null) {
            label = labelCopy.toDocumentClass(SetStringNullableField.class, documentClassMappingContext);
        } else {
            label = null;
        }
        SetLongField durationMs;
        GenericDocument durationMsCopy = genericDoc.getPropertyDocument("durationMs");
        if (durationMsCopy != null) {
            durationMs = durationMsCopy.toDocumentClass(SetLongField.class, documentClassMappingContext);
        } else {
            durationMs = null;
        }
        SetStringField timerState;
        GenericDocument timerStateCopy = genericDoc.getPropertyDocument("timerState");
        if (timerStateCopy != null) {
            timerState = timerStateCopy.toDocumentClass(SetStringField.class, documentClassMappingContext);
        } else {
            timerState = null;
        }
        UpdateTimerParams updateTimerParams = 
            new UpdateTimerParams(namespace, id, timerId, label, durationMs, timerState);
        return updateTimerParams;
    }

    @Override
    public GenericDocument toGenericDocument(UpdateTimerParams document) {
        GenericDocument.Builder builder = 
            new GenericDocument.Builder(document.getNamespace(), document.getId(), SCHEMA_NAME);
        // A null timerId is skipped, so the resulting document may lack it. The nested fields
        // below follow the same null check.
        String timerId = document.getTimerId();
        if (timerId != null) {
            builder.setPropertyString("timerId", timerId);
        }
        SetStringNullableField label = document.getLabel();
        if (label != null) {
            builder.setPropertyDocument("label", GenericDocument.fromDocumentClass(label));
        }
        SetLongField durationMs = document.getDurationMs();
        // durationMs is stored as a nested SetLongField document rather than a plain long
        // property. A null durationMs is therefore absent and reads back as null, which stays
        // distinct from a wrapper holding zero.
        if (durationMs != null) {
            builder.setPropertyDocument("durationMs", GenericDocument.fromDocumentClass(durationMs));
        }
        SetStringField timerState = document.getTimerState();
        if (timerState != null) {
            builder.setPropertyDocument("timerState", GenericDocument.fromDocumentClass(timerState));
        }
        return builder.build();
    }
}
