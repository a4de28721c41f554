/*
 * Maps a SetFloatListField to and from an AppSearch GenericDocument whose only property, "value",
 * is a repeated double. getSchema and getSchemaName describe that document type under SCHEMA_NAME.
 * toGenericDocument widens each float into a double array, and fromGenericDocument narrows the
 * stored doubles back into floats. Namespace and id pass through unchanged in both directions, and
 * no other document classes are nested, so the dependency list is empty.
 */
package com.google.android.appfunctions.schema.common.v1.types;

import androidx.appsearch.app.AppSearchSchema;
import androidx.appsearch.app.DocumentClassFactory;
import androidx.appsearch.app.DocumentClassMappingContext;
import androidx.appsearch.app.GenericDocument;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class $$__AppSearch__SetFloatListField implements DocumentClassFactory<SetFloatListField> {
    public static final String SCHEMA_NAME = "com.google.android.appfunctions.schema.common.v1.types.SetFloatListField";

    @Override
    public AppSearchSchema getSchema() {
        // Double is the only floating-point property type the schema offers, so the float list is
        // stored as repeated doubles.
        return new AppSearchSchema.Builder(SCHEMA_NAME)
                    .addProperty(
                        new AppSearchSchema.DoublePropertyConfig.Builder("value")
                            .setCardinality(
                                AppSearchSchema.DoublePropertyConfig.CARDINALITY_REPEATED)
                            .build())
                    .build();
    }

    @Override
    public String getSchemaName() {
        return SCHEMA_NAME;
    }

    @Override
    public SetFloatListField fromGenericDocument(GenericDocument genericDoc,
            DocumentClassMappingContext documentClassMappingContext) {
        String namespace = genericDoc.getNamespace();
        String id = genericDoc.getId();
        double[] prop_0 = genericDoc.getPropertyDoubleArray("value");
        List<Float> value;
        // A document without the property yields an empty list rather than null, so callers see an
        // absent list and an empty one alike.
        if (prop_0 != null) {
            value = new ArrayList<Float>(prop_0.length);
            for (int i = 0; i < prop_0.length; i++) {
                        // Narrowing back to float is exact for values written by
                        // toGenericDocument, since widening a float to a double loses nothing.
                        value.add((float)prop_0[i]);
                }
        } else {
            value = Collections.emptyList();
        }
        return new SetFloatListField(namespace, id, value);
    }

    @Override
    public GenericDocument toGenericDocument(SetFloatListField dataClass) {
        GenericDocument.Builder builder = new GenericDocument.Builder<SetFloatListField>(dataClass.getNamespace(), dataClass.getId(), SCHEMA_NAME);
        {
            List<Float> property = dataClass.getValue();
            // A null list writes no property at all, and fromGenericDocument reads it back as an
            // empty list.
            if (property != null) {
                double[] propertyArray = new double[property.size()];
                        int index = 0;
                        // Unboxing here throws NullPointerException if the list holds a null
                        // element.
                        for (float val : property) {
                            propertyArray[index] = val;
                            index++;
                        }
                builder.setPropertyDouble("value", propertyArray);
            }
        }
        return builder.build();
    }

    @Override
    public List<Class<?>> getDependencyDocumentClasses() {
        return Collections.emptyList();
    }
}
