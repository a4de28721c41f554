/*
 * Maps a SetPersonEmailAddressListField object to and from an AppSearch GenericDocument of type
 * SCHEMA_NAME with a single "value" property holding a list of nested PersonEmailAddress
 * documents. getSchema declares that property. toGenericDocument turns each list element into its
 * own nested document, and fromGenericDocument converts them back in the same order using the
 * caller's mapping context. PersonEmailAddress is reported as the dependency because both
 * directions nest it.
 */
package com.google.android.appfunctions.schema.common.v1.persons;

import androidx.appsearch.app.AppSearchSchema;
import androidx.appsearch.app.DocumentClassFactory;
import androidx.appsearch.app.DocumentClassMappingContext;
import androidx.appsearch.app.GenericDocument;
import androidx.appsearch.builtintypes.DocumentDependencies;
import androidx.appsearch.builtintypes.f;
import androidx.appsearch.exceptions.AppSearchException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class $$__AppSearch__SetPersonEmailAddressListField
        implements DocumentClassFactory<SetPersonEmailAddressListField> {
    /**
     * The fully qualified class name doubles as the schema type, and toGenericDocument stamps it
     * on every document it builds.
     */
    public static final String SCHEMA_NAME = "com.google.android.appfunctions.schema.common.v1.persons.SetPersonEmailAddressListField";

    @Override
    public String getSchemaName() {
        return SCHEMA_NAME;
    }

    @Override
    public AppSearchSchema getSchema() {
        AppSearchSchema.Builder builder = new AppSearchSchema.Builder(SCHEMA_NAME);

        return f.b("value","com.google.android.appfunctions.schema.common.v1.persons.PersonEmailAddress",1,false, builder);
    }

    @Override
    public SetPersonEmailAddressListField fromGenericDocument(GenericDocument genericDoc,
            DocumentClassMappingContext mappingContext) throws AppSearchException {
        String namespace = genericDoc.getNamespace();
        String id = genericDoc.getId();
        List<PersonEmailAddress> value;
        GenericDocument[] valueCopy = genericDoc.getPropertyDocumentArray("value");
        // A document whose "value" was never set gives a null array here and an immutable empty
        // list below. So a null list written by toGenericDocument reads back as an empty list, not
        // as null.
        if (valueCopy != null) {
            value = new ArrayList<>(valueCopy.length);
            // Elements keep their stored order: with two nested documents the list is sized for 2
            // and holds their converted PersonEmailAddress objects at indices 0 and 1.
            for (int i = 0; i < valueCopy.length; i++) {
                value.add(
                    valueCopy[i].toDocumentClass(PersonEmailAddress.class, mappingContext));
            }
        } else {
            value = Collections.emptyList();
        }
        return new SetPersonEmailAddressListField(namespace, id, value);
    }

    @Override
    public GenericDocument toGenericDocument(SetPersonEmailAddressListField dataClass)
            throws AppSearchException {
        String namespace = dataClass.getNamespace();
        String id = dataClass.getId();
        GenericDocument.Builder<?> builder = new GenericDocument.Builder<>(namespace, id, SCHEMA_NAME);

        List<PersonEmailAddress> value = dataClass.getValue();
        // A null list leaves "value" unset, while an empty list still writes a zero-length array.
        if (value != null) {
            GenericDocument[] valueCopy = new GenericDocument[value.size()];
            Iterator<PersonEmailAddress> it = value.iterator();
            // The index advances together with the iterator, so a three-element list fills slots
            // 0, 1 and 2 of the array presized to value.size().
            for (int i = 0; it.hasNext(); ++i) {
                    valueCopy[i] = GenericDocument.fromDocumentClass(it.next());
            }
            builder.setPropertyDocument("value", valueCopy);
        }
        return builder.build();
    }

    @Override
    public List<Class<?>> getDependencyDocumentClasses() throws AppSearchException {
        return DocumentDependencies.of(
                PersonEmailAddress.class);
    }
}
