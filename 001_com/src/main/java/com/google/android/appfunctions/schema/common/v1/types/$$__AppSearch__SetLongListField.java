/*
 * Maps a SetLongListField to and from a GenericDocument whose repeated long property "value"
 * carries the whole list. toGenericDocument unboxes the list into a long array in order, and
 * fromGenericDocument boxes the stored array into a new ArrayList. A null list writes no property
 * and comes back as an empty list. Namespace and id are copied unchanged.
 */
package com.google.android.appfunctions.schema.common.v1.types;

import androidx.appsearch.app.AppSearchSchema;
import androidx.appsearch.app.DocumentClassFactory;
import androidx.appsearch.app.DocumentClassMappingContext;
import androidx.appsearch.app.GenericDocument;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class $$__AppSearch__SetLongListField implements DocumentClassFactory<SetLongListField> {
    public static final String SCHEMA_NAME = "com.google.android.appfunctions.schema.common.v1.types.SetLongListField";

    @Override
    public AppSearchSchema getSchema() {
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
    public SetLongListField fromGenericDocument(GenericDocument genericDoc,
            DocumentClassMappingContext documentClassMappingContext) {
        String namespace = genericDoc.getNamespace();
        String id = genericDoc.getId();
        long[] prop_0 = genericDoc.getPropertyLongArray("value");
        List<Long> value;
        // Without the property the result is an empty list that cannot be modified, whereas a
        // present array, even one of length zero, gives a mutable ArrayList.
        if (prop_0 != null) {
            value = new ArrayList<Long>(prop_0.length);
            for (int i = 0; i < prop_0.length; i++) {
                        // No cast is needed here, unlike in the int list, so every stored value
                        // comes back exactly.
                        value.add(prop_0[i]);
                }
        } else {
            value = Collections.emptyList();
        }
        return new SetLongListField(namespace, id, value);
    }

    @Override
    public GenericDocument toGenericDocument(SetLongListField dataClass) {
        GenericDocument.Builder builder = new GenericDocument.Builder<SetLongListField>(dataClass.getNamespace(), dataClass.getId(), SCHEMA_NAME);
        {
            List<Long> property = dataClass.getValue();
            if (property != null) {
                long[] propertyArray = new long[property.size()];
                        int index = 0;
                        // Auto-unboxing throws NullPointerException on a null element of the list.
                        for (long val : property) {
                            propertyArray[index] = val;
                            index++;
                        }
                // The array keeps list order, so a list of 3, 1, 2 is stored and read back as 3,
                // 1, 2.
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
