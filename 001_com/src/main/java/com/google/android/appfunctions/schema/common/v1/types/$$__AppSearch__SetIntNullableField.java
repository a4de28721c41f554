/*
 * Converts a SetIntNullableField to and from a GenericDocument whose optional long property
 * "value" holds the int when one is present. Null is stored by leaving the property unset, and a
 * missing or empty property reads back as null. Otherwise the Integer is widened to long on write
 * and cast to int on read, while namespace and id are copied unchanged.
 */
package com.google.android.appfunctions.schema.common.v1.types;

import androidx.appsearch.app.AppSearchSchema;
import androidx.appsearch.app.DocumentClassFactory;
import androidx.appsearch.app.DocumentClassMappingContext;
import androidx.appsearch.app.GenericDocument;

import java.util.Collections;
import java.util.List;

public final class $$__AppSearch__SetIntNullableField implements DocumentClassFactory<SetIntNullableField> {
    public static final String SCHEMA_NAME = "com.google.android.appfunctions.schema.common.v1.types.SetIntNullableField";

    @Override
    public AppSearchSchema getSchema() {
        return new AppSearchSchema.Builder(SCHEMA_NAME)
                    .addProperty(
                        new AppSearchSchema.LongPropertyConfig.Builder("value")
                            .setCardinality(
                                AppSearchSchema.LongPropertyConfig.CARDINALITY_OPTIONAL)
                            .build())
                    .build();
    }

    @Override
    public String getSchemaName() {
        return SCHEMA_NAME;
    }

    @Override
    public SetIntNullableField fromGenericDocument(GenericDocument genericDoc,
            DocumentClassMappingContext documentClassMappingContext) {
        String namespace = genericDoc.getNamespace();
        String id = genericDoc.getId();
        long[] prop_0 = genericDoc.getPropertyLongArray("value");
        Integer value;
        // Both checks are needed: a null array means the property is unset, and an empty array has
        // no first element to read.
        if (prop_0 != null && prop_0.length != 0) {
            // Only the first value is used, and the cast keeps the low 32 bits of the stored long.
            value = (int)prop_0[0];
        } else {
            value = null;
        }
        return new SetIntNullableField(namespace, id, value);
    }

    @Override
    public GenericDocument toGenericDocument(SetIntNullableField dataClass) {
        GenericDocument.Builder builder = new GenericDocument.Builder<SetIntNullableField>(dataClass.getNamespace(), dataClass.getId(), SCHEMA_NAME);
        {
            Integer property = dataClass.getValue();
            // Null writes nothing, so the optional property stays absent and reads back as null.
            if (property != null) {
                // The Integer is unboxed and widened, so 7 is stored as the long 7.
                builder.setPropertyLong("value", property);
            }
        }
        return builder.build();
    }

    @Override
    public List<Class<?>> getDependencyDocumentClasses() {
        return Collections.emptyList();
    }
}
