/*
 * Maps a SetIntField holding a required int to a GenericDocument whose "value" property is a
 * required long, and back again. The int is widened to long on write, and on read the long is cast
 * back to int, while namespace and id pass through unchanged.
 */
package com.google.android.appfunctions.schema.common.v1.types;

import androidx.appsearch.app.AppSearchSchema;
import androidx.appsearch.app.DocumentClassFactory;
import androidx.appsearch.app.DocumentClassMappingContext;
import androidx.appsearch.app.GenericDocument;

import java.util.Collections;
import java.util.List;

public final class $$__AppSearch__SetIntField implements DocumentClassFactory<SetIntField> {
    public static final String SCHEMA_NAME = "com.google.android.appfunctions.schema.common.v1.types.SetIntField";

    @Override
    public AppSearchSchema getSchema() {
        // The int is kept in a long property because AppSearch has no separate 32-bit integer
        // property type.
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
    public SetIntField fromGenericDocument(GenericDocument genericDoc,
            DocumentClassMappingContext documentClassMappingContext) {
        String namespace = genericDoc.getNamespace();
        String id = genericDoc.getId();
        // getPropertyLong gives 0 when the property is missing, so an absent value reads as 0. The
        // cast keeps only the low 32 bits, so a stored 2147483648 would read as -2147483648.
        int value = (int)genericDoc.getPropertyLong("value");
        return new SetIntField(namespace, id, value);
    }

    @Override
    public GenericDocument toGenericDocument(SetIntField dataClass) {
        GenericDocument.Builder builder = new GenericDocument.Builder<SetIntField>(dataClass.getNamespace(), dataClass.getId(), SCHEMA_NAME);
        {
            int property = dataClass.getValue();
            // Widening an int to a long is exact, so any value written here survives the cast back
            // in fromGenericDocument.
            builder.setPropertyLong("value", property);
        }
        return builder.build();
    }

    @Override
    public List<Class<?>> getDependencyDocumentClasses() {
        return Collections.emptyList();
    }
}
