/*
 * Maps a SetPersonPhoneNumberListField object to and from a GenericDocument of type SCHEMA_NAME
 * whose single "value" property holds a list of nested PersonPhoneNumber documents.
 * toGenericDocument converts each list element into its own nested document. fromGenericDocument
 * rebuilds the list in stored order with the caller's mapping context. Reading does not restore
 * null: an absent property becomes an empty list. PersonPhoneNumber is reported as the only
 * dependency.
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

public final class $$__AppSearch__SetPersonPhoneNumberListField
        implements DocumentClassFactory<SetPersonPhoneNumberListField> {
    /**
     * The fully qualified class name doubles as the schema type set on every document this factory
     * builds.
     */
    public static final String SCHEMA_NAME = "com.google.android.appfunctions.schema.common.v1.persons.SetPersonPhoneNumberListField";

    @Override
    public String getSchemaName() {
        return SCHEMA_NAME;
    }

    @Override
    public AppSearchSchema getSchema() {
        AppSearchSchema.Builder builder = new AppSearchSchema.Builder(SCHEMA_NAME);

        return f.b("value","com.google.android.appfunctions.schema.common.v1.persons.PersonPhoneNumber",1,false, builder);
    }

    @Override
    public SetPersonPhoneNumberListField fromGenericDocument(GenericDocument genericDoc,
            DocumentClassMappingContext mappingContext) throws AppSearchException {
        String namespace = genericDoc.getNamespace();
        String id = genericDoc.getId();
        List<PersonPhoneNumber> value;
        GenericDocument[] valueCopy = genericDoc.getPropertyDocumentArray("value");
        // An unset property gives a null array, which becomes an immutable empty list. Callers
        // therefore never receive null, but also cannot add to that list.
        if (valueCopy != null) {
            value = new ArrayList<>(valueCopy.length);
            // Order is preserved: nested documents [a, b, c] become a list of three
            // PersonPhoneNumber objects converted from a, b and c in that order.
            for (int i = 0; i < valueCopy.length; i++) {
                value.add(
                    valueCopy[i].toDocumentClass(PersonPhoneNumber.class, mappingContext));
            }
        } else {
            value = Collections.emptyList();
        }
        return new SetPersonPhoneNumberListField(namespace, id, value);
    }

    @Override
    public GenericDocument toGenericDocument(SetPersonPhoneNumberListField dataClass)
            throws AppSearchException {
        String namespace = dataClass.getNamespace();
        String id = dataClass.getId();
        GenericDocument.Builder<?> builder = new GenericDocument.Builder<>(namespace, id, SCHEMA_NAME);

        List<PersonPhoneNumber> value = dataClass.getValue();
        // A null list writes nothing, while an empty list writes a zero-length array. Both read
        // back as an empty list.
        if (value != null) {
            GenericDocument[] valueCopy = new GenericDocument[value.size()];
            Iterator<PersonPhoneNumber> it = value.iterator();
            // The index is tied to the iterator, so each element lands in the next slot of the
            // array presized to value.size().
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
                PersonPhoneNumber.class);
    }
}
