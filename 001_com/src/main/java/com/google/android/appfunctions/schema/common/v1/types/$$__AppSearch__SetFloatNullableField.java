/*
 * Converts a SetFloatNullableField to and from a GenericDocument holding an optional double
 * property "value". A null Float is expressed by leaving the property out, and fromGenericDocument
 * turns a missing or empty property back into null. Otherwise the single value is widened to
 * double on write and narrowed to float on read, while namespace and id are copied unchanged.
 */
package com.google.android.appfunctions.schema.common.v1.types;

import androidx.appsearch.app.AppSearchSchema;
import androidx.appsearch.app.DocumentClassFactory;
import androidx.appsearch.app.DocumentClassMappingContext;
import androidx.appsearch.app.GenericDocument;

import java.util.Collections;
import java.util.List;

public final class $$__AppSearch__SetFloatNullableField implements DocumentClassFactory<SetFloatNullableField> {
    public static final String SCHEMA_NAME = "com.google.android.appfunctions.schema.common.v1.types.SetFloatNullableField";

    @Override
    public AppSearchSchema getSchema() {
        // CARDINALITY_OPTIONAL lets the property be absent, which is how a null value is stored.
        return new AppSearchSchema.Builder(SCHEMA_NAME)
                    .addProperty(
                        new AppSearchSchema.DoublePropertyConfig.Builder("value")
                            .setCardinality(
                                AppSearchSchema.DoublePropertyConfig.CARDINALITY_OPTIONAL)
                            .build())
                    .build();
    }

    @Override
    public String getSchemaName() {
        return SCHEMA_NAME;
    }

    @Override
    public SetFloatNullableField fromGenericDocument(GenericDocument genericDoc,
            DocumentClassMappingContext documentClassMappingContext) {
        String namespace = genericDoc.getNamespace();
        String id = genericDoc.getId();
        double[] prop_0 = genericDoc.getPropertyDoubleArray("value");
        Float value;
        // A null array means the property is unset, and an empty array has no first element, so
        // both give null; otherwise only the first element is used, since optional cardinality
        // allows at most one.
        if (prop_0 != null && prop_0.length != 0) {
            value = (float)prop_0[0];
        } else {
            value = null;
        }
        return new SetFloatNullableField(namespace, id, value);
    }

    @Override
    public GenericDocument toGenericDocument(SetFloatNullableField dataClass) {
        GenericDocument.Builder builder = new GenericDocument.Builder<SetFloatNullableField>(dataClass.getNamespace(), dataClass.getId(), SCHEMA_NAME);
        {
            Float property = dataClass.getValue();
            // Skipping the setter for null leaves the property unset, which fromGenericDocument
            // reads back as null.
            if (property != null) {
                // The Float is unboxed and widened, so for example 1.5f is stored as the double
                // 1.5.
                builder.setPropertyDouble("value", property);
            }
        }
        return builder.build();
    }

    @Override
    public List<Class<?>> getDependencyDocumentClasses() {
        return Collections.emptyList();
    }
}
