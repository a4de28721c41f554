/*
 * Maps a SetStringListField to and from a GenericDocument with a repeated, unindexed string
 * property "value". toGenericDocument copies the list into a String array in order, and
 * fromGenericDocument wraps the stored array as a list. A null list is written as no property and
 * read back as an empty list. Namespace and id are copied unchanged.
 */
package com.google.android.appfunctions.schema.common.v1.types;

import androidx.appsearch.app.AppSearchSchema;
import androidx.appsearch.app.DocumentClassFactory;
import androidx.appsearch.app.DocumentClassMappingContext;
import androidx.appsearch.app.GenericDocument;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class $$__AppSearch__SetStringListField implements DocumentClassFactory<SetStringListField> {
    public static final String SCHEMA_NAME = "com.google.android.appfunctions.schema.common.v1.types.SetStringListField";

    @Override
    public AppSearchSchema getSchema() {
        // Repeated cardinality holds any number of strings; indexing, tokenizing and joining are
        // all off, so the strings are stored but not searched.
        return new AppSearchSchema.Builder(SCHEMA_NAME)
                    .addProperty(
                        new AppSearchSchema.StringPropertyConfig.Builder("value")
                            .setCardinality(
                                AppSearchSchema.StringPropertyConfig.CARDINALITY_REPEATED)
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
    public SetStringListField fromGenericDocument(GenericDocument genericDoc,
            DocumentClassMappingContext documentClassMappingContext) {
        String namespace = genericDoc.getNamespace();
        String id = genericDoc.getId();
        String[] prop_0 = genericDoc.getPropertyStringArray("value");
        List<String> value;
        if (prop_0 != null) {
            // Arrays.asList wraps the array without copying, so the returned list has a fixed
            // size: set works, but add and remove throw UnsupportedOperationException.
            value = Arrays.asList(prop_0);
        } else {
            // The empty list returned here is immutable, so callers must not add to it.
            value = Collections.emptyList();
        }
        return new SetStringListField(namespace, id, value);
    }

    @Override
    public GenericDocument toGenericDocument(SetStringListField dataClass) {
        GenericDocument.Builder builder = new GenericDocument.Builder<SetStringListField>(dataClass.getNamespace(), dataClass.getId(), SCHEMA_NAME);
        {
            List<String> property = dataClass.getValue();
            if (property != null) {
                // toArray with a zero-length array allocates a new array of the list's size, so
                // ["a", "b"] becomes a two-element String array in the same order.
                builder.setPropertyString("value", property.toArray(new String[0]));
            }
        }
        return builder.build();
    }

    @Override
    public List<Class<?>> getDependencyDocumentClasses() {
        return Collections.emptyList();
    }
}
