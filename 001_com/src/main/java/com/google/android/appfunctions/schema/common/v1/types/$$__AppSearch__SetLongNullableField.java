/*
 * Converts a SetLongNullableField to and from a GenericDocument with an optional long property
 * "value". A null Long is stored by leaving the property unset, and a missing or empty property
 * reads back as null. A present value is written and read without any conversion, and namespace
 * and id are copied unchanged.
 */
package com.google.android.appfunctions.schema.common.v1.types;

import androidx.appsearch.app.AppSearchSchema;
import androidx.appsearch.app.DocumentClassFactory;
import androidx.appsearch.app.DocumentClassMappingContext;
import androidx.appsearch.app.GenericDocument;

import java.util.Collections;
import java.util.List;

public final class $$__AppSearch__SetLongNullableField implements DocumentClassFactory<SetLongNullableField> {
    public static final String SCHEMA_NAME = "com.google.android.appfunctions.schema.common.v1.types.SetLongNullableField";

    @Override
    public AppSearchSchema getSchema() {
        // Optional cardinality allows the property to be absent, which is how null is represented.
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
    public SetLongNullableField fromGenericDocument(GenericDocument genericDoc,
            DocumentClassMappingContext documentClassMappingContext) {
        String namespace = genericDoc.getNamespace();
        String id = genericDoc.getId();
        // Reading the array instead of calling getPropertyLong lets an absent value be told apart
        // from a stored 0.
        long[] prop_0 = genericDoc.getPropertyLongArray("value");
        Long value;
        if (prop_0 != null && prop_0.length != 0) {
            // Only the first element is taken, since optional cardinality allows at most one.
            value = prop_0[0];
        } else {
            value = null;
        }
        return new SetLongNullableField(namespace, id, value);
    }

    @Override
    public GenericDocument toGenericDocument(SetLongNullableField dataClass) {
        GenericDocument.Builder builder = new GenericDocument.Builder<SetLongNullableField>(dataClass.getNamespace(), dataClass.getId(), SCHEMA_NAME);
        {
            Long property = dataClass.getValue();
            // Null writes nothing, keeping the property absent so that it reads back as null.
            if (property != null) {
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
