/*
 * Converts SetDayPatternListField, which holds a list of DayPattern objects, to and from a
 * GenericDocument. The document's "value" property is an array of nested documents. Elements are
 * converted one at a time in list order through AppSearch's document-class calls. DayPattern is
 * declared as a dependency because the schema names it.
 */
package com.google.android.appfunctions.schema.common.v1.clock;

import androidx.appsearch.app.AppSearchSchema;
import androidx.appsearch.app.DocumentClassFactory;
import androidx.appsearch.app.DocumentClassMappingContext;
import androidx.appsearch.app.GenericDocument;
import androidx.appsearch.builtintypes.DocumentDependencies;
import androidx.appsearch.builtintypes.f;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class $$__AppSearch__SetDayPatternListField implements DocumentClassFactory<SetDayPatternListField> {
    public static final String SCHEMA_NAME = "com.google.android.appfunctions.schema.common.v1.clock.SetDayPatternListField";

    @Override
    public List<Class<?>> getDependencyDocumentClasses() {
        return DocumentDependencies.of(DayPattern.class);
    }

    @Override
    public AppSearchSchema getSchema() {
        // Adds the nested document property and builds the schema.
        return f.b("value", "com.google.android.appfunctions.schema.common.v1.clock.DayPattern", 1, false,
                new AppSearchSchema.Builder(SCHEMA_NAME));
    }

    @Override
    public String getSchemaName() {
        return SCHEMA_NAME;
    }

    @Override
    public SetDayPatternListField fromGenericDocument(GenericDocument genericDoc,
            DocumentClassMappingContext documentClassMappingContext) {
        String namespace = genericDoc.getNamespace();
        String id = genericDoc.getId();
        List<DayPattern> value;
        // An absent array becomes an empty list rather than null, so the constructed object never
        // receives a null list from here.
        GenericDocument[] valueCopy = genericDoc.getPropertyDocumentArray("value");
        if (valueCopy != null) {
            // The list is pre-sized to the array length and filled in array order. For example,
            // three nested documents give a list of three DayPattern objects in the same order.
            value = new ArrayList<DayPattern>(valueCopy.length);
            for (int i = 0; i < valueCopy.length; i++) {
                DayPattern inner = valueCopy[i].toDocumentClass(DayPattern.class, documentClassMappingContext);
                value.add(inner);
            }
        } else {
            value = Collections.<DayPattern>emptyList();
        }
        SetDayPatternListField setDayPatternListField = 
            new SetDayPatternListField(namespace, id, value);
        return setDayPatternListField;
    }

    @Override
    public GenericDocument toGenericDocument(SetDayPatternListField document) {
        GenericDocument.Builder builder = 
            new GenericDocument.Builder(document.getNamespace(), document.getId(), SCHEMA_NAME);
        List<DayPattern> value = document.getValue();
        // A null list writes nothing, and reading that back gives an empty list, so null does not
        // survive a round trip; it comes back empty.
        if (value != null) {
            // The array is sized from the list and filled through a separate index as the iterator
            // walks the list. An empty list still produces a zero-length array that is set on the
            // builder.
            GenericDocument[] valueCopy = new GenericDocument[value.size()];
            int index = 0;
            Iterator<DayPattern> valueIterator = value.iterator();
            while (valueIterator.hasNext()) {
                valueCopy[index] = GenericDocument.fromDocumentClass(valueIterator.next());
                index++;
            }
            builder.setPropertyDocument("value", valueCopy);
        }
        return builder.build();
    }
}
