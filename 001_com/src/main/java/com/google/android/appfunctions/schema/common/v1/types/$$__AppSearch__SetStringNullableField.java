/*
 * Converts a SetStringNullableField to and from a GenericDocument with an optional, unindexed
 * string property "value". A null string is stored by omitting the property. On reading, a missing
 * or empty property gives null, and otherwise the first string is returned. Namespace and id pass
 * through unchanged in both directions.
 */
package com.google.android.appfunctions.schema.common.v1.types;

import androidx.appsearch.app.AppSearchSchema;
import androidx.appsearch.app.DocumentClassFactory;
import androidx.appsearch.app.DocumentClassMappingContext;
import androidx.appsearch.app.GenericDocument;

import java.util.Collections;
import java.util.List;

public final class $$__AppSearch__SetStringNullableField implements DocumentClassFactory<SetStringNullableField> {
    public static final String SCHEMA_NAME = "com.google.android.appfunctions.schema.common.v1.types.SetStringNullableField";

    @Override
    public AppSearchSchema getSchema() {
        // Optional cardinality permits the property to be absent, which is how null is stored; the
        // NONE settings keep the string out of search indexing, tokenizing and joins.
        return new AppSearchSchema.Builder(SCHEMA_NAME)
                    .addProperty(
                        new AppSearchSchema.StringPropertyConfig.Builder("value")
                            .setCardinality(
                                AppSearchSchema.StringPropertyConfig.CARDINALITY_OPTIONAL)
                            .setJoinableValueType(AppSearchSchema.StringPropertyConfig.JOINABLE_VALUE_TYPE_NONE)
                            .setIndexingType(AppSearchSchema.StringPropertyConfig.INDEXING_TYPE_NONE)
                            .setTokenizerType(AppSearchSchema.StringPropertyConfig.TOKENIZER_TYPE_NONE)
                            .build())
                    .build();
    }

    @Override
    public String getSchemaName() {
        return SCHEMA_NAME;
    }

    @Override
    public SetStringNullableField fromGenericDocument(GenericDocument genericDoc,
            DocumentClassMappingContext documentClassMappingContext) {
        String namespace = genericDoc.getNamespace();
        String id = genericDoc.getId();
        String[] prop_0 = genericDoc.getPropertyStringArray("value");
        String value;
        // A null array means the property was never set, and an empty array has no first element;
        // both map to null.
        if (prop_0 != null && prop_0.length != 0) {
            // Only the first string is read, since optional cardinality allows at most one.
            value = prop_0[0];
        } else {
            value = null;
        }
        return new SetStringNullableField(namespace, id, value);
    }

    @Override
    public GenericDocument toGenericDocument(SetStringNullableField dataClass) {
        GenericDocument.Builder builder = new GenericDocument.Builder<SetStringNullableField>(dataClass.getNamespace(), dataClass.getId(), SCHEMA_NAME);
        {
            String property = dataClass.getValue();
            // Skipping the setter for null keeps the property absent, so fromGenericDocument reads
            // it back as null; an empty string "" is not null and is written as a value.
            if (property != null) {
                builder.setPropertyString("value", property);
            }
        }
        return builder.build();
    }

    @Override
    public List<Class<?>> getDependencyDocumentClasses() {
        return Collections.emptyList();
    }
}
