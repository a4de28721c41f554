/*
 * Converts SetDayPatternField, a wrapper around one nested DayPattern, to and from a
 * GenericDocument. Its schema declares a single document property, "value", tied to the DayPattern
 * schema by name. The nested object is converted through AppSearch's document-class calls in both
 * directions. That is why DayPattern is declared as a dependency.
 */
package com.google.android.appfunctions.schema.common.v1.clock;

import androidx.appsearch.app.AppSearchSchema;
import androidx.appsearch.app.DocumentClassFactory;
import androidx.appsearch.app.DocumentClassMappingContext;
import androidx.appsearch.app.GenericDocument;
import androidx.appsearch.builtintypes.DocumentDependencies;
import androidx.appsearch.builtintypes.f;

import java.util.List;

public final class $$__AppSearch__SetDayPatternField implements DocumentClassFactory<SetDayPatternField> {
    public static final String SCHEMA_NAME = "com.google.android.appfunctions.schema.common.v1.clock.SetDayPatternField";

    /**
     * Declares DayPattern because getSchema refers to its schema by name, so that schema is set up
     * alongside this one.
     */
    @Override
    public List<Class<?>> getDependencyDocumentClasses() {
        return DocumentDependencies.of(DayPattern.class);
    }

    @Override
    public AppSearchSchema getSchema() {
        // Adds the nested document property and builds the schema.
        return f.b("value", "com.google.android.appfunctions.schema.common.v1.clock.DayPattern", 3, false,
                new AppSearchSchema.Builder(SCHEMA_NAME));
    }

    @Override
    public String getSchemaName() {
        return SCHEMA_NAME;
    }

    @Override
    public SetDayPatternField fromGenericDocument(GenericDocument genericDoc,
            DocumentClassMappingContext documentClassMappingContext) {
        String namespace = genericDoc.getNamespace();
        String id = genericDoc.getId();
        DayPattern value;
        // When the nested document is missing, value is null. Otherwise the nested document is
        // converted to DayPattern, and the caller's mapping context is passed on unchanged.
        GenericDocument valueCopy = genericDoc.getPropertyDocument("value");
        if (valueCopy != null) {
            value = valueCopy.toDocumentClass(DayPattern.class, documentClassMappingContext);
        } else {
            value = null;
        }
        SetDayPatternField setDayPatternField = 
            new SetDayPatternField(namespace, id, value);
        return setDayPatternField;
    }

    @Override
    public GenericDocument toGenericDocument(SetDayPatternField document) {
        GenericDocument.Builder builder = 
            new GenericDocument.Builder(document.getNamespace(), document.getId(), SCHEMA_NAME);
        DayPattern value = document.getValue();
        // A null value leaves "value" unset, and fromGenericDocument reads that back as null, so
        // null survives a round trip.
        if (value != null) {
            builder.setPropertyDocument("value", GenericDocument.fromDocumentClass(value));
        }
        return builder.build();
    }
}
