/*
 * Maps a SetIntListField to and from a GenericDocument with a repeated long property "value".
 * toGenericDocument copies the Integer list into a long array, and fromGenericDocument casts each
 * stored long back to int into a new ArrayList. A null list is written as no property and is read
 * back as an empty list. Namespace and id are copied as they are.
 */
package com.google.android.appfunctions.schema.common.v1.types;

import androidx.appsearch.app.AppSearchSchema;
import androidx.appsearch.app.DocumentClassFactory;
import androidx.appsearch.app.DocumentClassMappingContext;
import androidx.appsearch.app.GenericDocument;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class $$__AppSearch__SetIntListField implements DocumentClassFactory<SetIntListField> {
    public static final String SCHEMA_NAME = "com.google.android.appfunctions.schema.common.v1.types.SetIntListField";

    @Override
    public AppSearchSchema getSchema() {
        // Repeated cardinality holds the whole list, including an empty one.
        return new AppSearchSchema.Builder(SCHEMA_NAME)
                    .addProperty(
                        new AppSearchSchema.LongPropertyConfig.Builder("value")
                            .setCardinality(
                                AppSearchSchema.LongPropertyConfig.CARDINALITY_REPEATED)
                            .build())
                    .build();
    }

    @Override
    public String getSchemaName() {
        return SCHEMA_NAME;
    }

    @Override
    public SetIntListField fromGenericDocument(GenericDocument genericDoc,
            DocumentClassMappingContext documentClassMappingContext) {
        String namespace = genericDoc.getNamespace();
        String id = genericDoc.getId();
        long[] prop_0 = genericDoc.getPropertyLongArray("value");
        List<Integer> value;
        // A null array means the property was never set. In that case the empty list returned
        // cannot be modified, whereas a present array yields a mutable ArrayList.
        if (prop_0 != null) {
            value = new ArrayList<Integer>(prop_0.length);
            for (int i = 0; i < prop_0.length; i++) {
                        // The cast keeps the low 32 bits, so longs written by toGenericDocument
                        // round-trip exactly, but a stored 4294967297 would read as 1.
                        value.add((int)prop_0[i]);
                }
        } else {
            value = Collections.emptyList();
        }
        return new SetIntListField(namespace, id, value);
    }

    @Override
    public GenericDocument toGenericDocument(SetIntListField dataClass) {
        GenericDocument.Builder builder = new GenericDocument.Builder<SetIntListField>(dataClass.getNamespace(), dataClass.getId(), SCHEMA_NAME);
        {
            List<Integer> property = dataClass.getValue();
            if (property != null) {
                long[] propertyArray = new long[property.size()];
                        int index = 0;
                        // Auto-unboxing throws NullPointerException if the list holds a null
                        // element.
                        for (int val : property) {
                            propertyArray[index] = val;
                            index++;
                        }
                // Element order is kept, so index i in the list becomes index i in the stored
                // array.
                builder.setPropertyLong("value", propertyArray);
            }
        }
        return builder.build();
    }

    @Override
    public List<Class<?>> getDependencyDocumentClasses() {
        return Collections.emptyList();
    }
}
