/*
 * Maps a SetStringField to and from a GenericDocument whose "value" property is a single string
 * that is neither indexed, tokenized nor joinable, so it is stored but not searchable.
 * fromGenericDocument reads the first stored string, or null when the property is missing or
 * empty. toGenericDocument writes the string only when it is non-null. Namespace and id are copied
 * unchanged.
 */
package com.google.android.appfunctions.schema.common.v1.types;

import androidx.appsearch.app.AppSearchSchema;
import androidx.appsearch.app.DocumentClassFactory;
import androidx.appsearch.app.DocumentClassMappingContext;
import androidx.appsearch.app.GenericDocument;

import java.util.Collections;
import java.util.List;

public final class $$__AppSearch__SetStringField implements DocumentClassFactory<SetStringField> {
    public static final String SCHEMA_NAME = "com.google.android.appfunctions.schema.common.v1.types.SetStringField";

    @Override
    public AppSearchSchema getSchema() {
        // Required cardinality is declared here in the schema; the conversion methods below do not
        // check it themselves, and they pass a null value through as an absent property.
        return new AppSearchSchema.Builder(SCHEMA_NAME)
                    .addProperty(
                        new AppSearchSchema.StringPropertyConfig.Builder("value")
                            .setCardinality(
                                AppSearchSchema.StringPropertyConfig.CARDINALITY_REQUIRED)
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
    public SetStringField fromGenericDocument(GenericDocument genericDoc,
            DocumentClassMappingContext documentClassMappingContext) {
        String namespace = genericDoc.getNamespace();
        String id = genericDoc.getId();
        String[] prop_0 = genericDoc.getPropertyStringArray("value");
        String value;
        // A null array means no value was stored, and an empty array has no first element; both
        // give null.
        if (prop_0 != null && prop_0.length != 0) {
            value = prop_0[0];
        } else {
            value = null;
        }
        return new SetStringField(namespace, id, value);
    }

    @Override
    public GenericDocument toGenericDocument(SetStringField dataClass) {
        GenericDocument.Builder builder = new GenericDocument.Builder<SetStringField>(dataClass.getNamespace(), dataClass.getId(), SCHEMA_NAME);
        {
            String property = dataClass.getValue();
            // A null string is not written, so the built document has no "value" property at all.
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
