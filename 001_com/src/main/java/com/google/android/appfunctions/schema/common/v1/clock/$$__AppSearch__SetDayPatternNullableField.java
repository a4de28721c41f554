/*
 * Converts SetDayPatternNullableField, which holds at most one nested DayPattern, to and from a
 * GenericDocument. Its schema has one document property, "value", named after the DayPattern
 * schema. The conversion code is the same as SetDayPatternField's. The two schemas differ only in
 * the number passed as the third argument to the schema helper.
 */
package com.google.android.appfunctions.schema.common.v1.clock;

import androidx.appsearch.app.AppSearchSchema;
import androidx.appsearch.app.DocumentClassFactory;
import androidx.appsearch.app.DocumentClassMappingContext;
import androidx.appsearch.app.GenericDocument;
import androidx.appsearch.builtintypes.DocumentDependencies;
import androidx.appsearch.builtintypes.f;

import java.util.List;

public final class $$__AppSearch__SetDayPatternNullableField implements DocumentClassFactory<SetDayPatternNullableField> {
    public static final String SCHEMA_NAME = "com.google.android.appfunctions.schema.common.v1.clock.SetDayPatternNullableField";

    /**
     * Declares DayPattern because getSchema refers to that schema by name, so the nested schema is
     * set up together with this one.
     */
    @Override
    public List<Class<?>> getDependencyDocumentClasses() {
        return DocumentDependencies.of(DayPattern.class);
    }

    @Override
    public AppSearchSchema getSchema() {
        // Adds the nested document property and builds the schema.
        return f.b("value", "com.google.android.appfunctions.schema.common.v1.clock.DayPattern", 2, false,
                new AppSearchSchema.Builder(SCHEMA_NAME));
    }

    @Override
    public String getSchemaName() {
        return SCHEMA_NAME;
    }

    @Override
    public SetDayPatternNullableField fromGenericDocument(GenericDocument genericDoc,
            DocumentClassMappingContext documentClassMappingContext) {
        String namespace = genericDoc.getNamespace();
        String id = genericDoc.getId();
        DayPattern value;
        // A missing nested document gives a null value. A present one is converted to DayPattern
        // using the same mapping context the caller supplied.
        GenericDocument valueCopy = genericDoc.getPropertyDocument("value");
        if (valueCopy != null) {
            value = valueCopy.toDocumentClass(DayPattern.class, documentClassMappingContext);
        } else {
            value = null;
        }
        SetDayPatternNullableField setDayPatternNullableField = 
            new SetDayPatternNullableField(namespace, id, value);
        return setDayPatternNullableField;
    }

    @Override
    public GenericDocument toGenericDocument(SetDayPatternNullableField document) {
        GenericDocument.Builder builder = 
            new GenericDocument.Builder(document.getNamespace(), document.getId(), SCHEMA_NAME);
        DayPattern value = document.getValue();
        // A null value leaves the property unset, and fromGenericDocument turns that back into
        // null, so null survives the round trip.
        if (value != null) {
            builder.setPropertyDocument("value", GenericDocument.fromDocumentClass(value));
        }
        return builder.build();
    }
}
