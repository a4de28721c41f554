/*
 * Maps a SetLongField holding a required long to a GenericDocument with one required long property
 * "value", and back, with no conversion of the number. Namespace and id pass through unchanged in
 * both directions.
 */
package com.google.android.appfunctions.schema.common.v1.types;

import androidx.appsearch.app.AppSearchSchema;
import androidx.appsearch.app.DocumentClassFactory;
import androidx.appsearch.app.DocumentClassMappingContext;
import androidx.appsearch.app.GenericDocument;

import java.util.Collections;
import java.util.List;

public final class $$__AppSearch__SetLongField implements DocumentClassFactory<SetLongField> {
    public static final String SCHEMA_NAME = "com.google.android.appfunctions.schema.common.v1.types.SetLongField";

    @Override
    public AppSearchSchema getSchema() {
        // Required cardinality means the schema expects exactly one value for this property in
        // each stored document of this type.
        return new AppSearchSchema.Builder(SCHEMA_NAME)
                    .addProperty(
                        new AppSearchSchema.LongPropertyConfig.Builder("value")
                            .setCardinality(
                                AppSearchSchema.LongPropertyConfig.CARDINALITY_REQUIRED)
                            .build())
                    .build();
    }

    @Override
    public String getSchemaName() {
        return SCHEMA_NAME;
    }

    @Override
    public SetLongField fromGenericDocument(GenericDocument genericDoc,
            DocumentClassMappingContext documentClassMappingContext) {
        String namespace = genericDoc.getNamespace();
        String id = genericDoc.getId();
        // getPropertyLong yields 0 when the property is absent, so a document lacking it reads as
        // the value 0 rather than failing.
        long value = genericDoc.getPropertyLong("value");
        return new SetLongField(namespace, id, value);
    }

    @Override
    public GenericDocument toGenericDocument(SetLongField dataClass) {
        GenericDocument.Builder builder = new GenericDocument.Builder<SetLongField>(dataClass.getNamespace(), dataClass.getId(), SCHEMA_NAME);
        {
            long property = dataClass.getValue();
            // A primitive long is always present, so the property is set on every document this
            // method builds, unlike the nullable variants.
            builder.setPropertyLong("value", property);
        }
        return builder.build();
    }

    @Override
    public List<Class<?>> getDependencyDocumentClasses() {
        return Collections.emptyList();
    }
}
