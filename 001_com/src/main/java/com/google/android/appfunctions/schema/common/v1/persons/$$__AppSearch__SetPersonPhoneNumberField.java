/*
 * Converts a SetPersonPhoneNumberField to and from a GenericDocument of type SCHEMA_NAME holding
 * one "value" property with a nested PersonPhoneNumber document. toGenericDocument converts the
 * phone number through GenericDocument.fromDocumentClass, and fromGenericDocument reverses that
 * with the caller's mapping context. Both directions therefore rely on PersonPhoneNumber, the sole
 * class reported as a dependency.
 */
package com.google.android.appfunctions.schema.common.v1.persons;

import androidx.appsearch.app.AppSearchSchema;
import androidx.appsearch.app.DocumentClassFactory;
import androidx.appsearch.app.DocumentClassMappingContext;
import androidx.appsearch.app.GenericDocument;
import androidx.appsearch.builtintypes.DocumentDependencies;
import androidx.appsearch.builtintypes.f;
import androidx.appsearch.exceptions.AppSearchException;

import java.util.List;

public final class $$__AppSearch__SetPersonPhoneNumberField
        implements DocumentClassFactory<SetPersonPhoneNumberField> {
    public static final String SCHEMA_NAME = "com.google.android.appfunctions.schema.common.v1.persons.SetPersonPhoneNumberField";

    @Override
    public String getSchemaName() {
        return SCHEMA_NAME;
    }

    @Override
    public AppSearchSchema getSchema() {
        AppSearchSchema.Builder builder = new AppSearchSchema.Builder(SCHEMA_NAME);

        // The conversion code below matches the nullable variant. The schema call differs from it
        // only in the third argument: 3 here against 2 there.
        return f.b("value","com.google.android.appfunctions.schema.common.v1.persons.PersonPhoneNumber",3,false, builder);
    }

    @Override
    public SetPersonPhoneNumberField fromGenericDocument(GenericDocument genericDoc,
            DocumentClassMappingContext mappingContext) throws AppSearchException {
        String namespace = genericDoc.getNamespace();
        String id = genericDoc.getId();
        GenericDocument valueCopy;
        PersonPhoneNumber value;
        valueCopy = genericDoc.getPropertyDocument("value");
        // A document lacking "value" still yields an object, with its value set to null, instead
        // of failing.
        if (valueCopy != null) {
            value = valueCopy.toDocumentClass(PersonPhoneNumber.class, mappingContext);
        } else {
            value = null;
        }
        return new SetPersonPhoneNumberField(namespace, id, value);
    }

    @Override
    public GenericDocument toGenericDocument(SetPersonPhoneNumberField dataClass)
            throws AppSearchException {
        String namespace = dataClass.getNamespace();
        String id = dataClass.getId();
        GenericDocument.Builder<?> builder = new GenericDocument.Builder<>(namespace, id, SCHEMA_NAME);

        PersonPhoneNumber value = dataClass.getValue();
        // A null phone number is left out of the document entirely, so reading it back gives null
        // again.
        if (value != null) {
            builder.setPropertyDocument("value", GenericDocument.fromDocumentClass(value));
        }
        return builder.build();
    }

    @Override
    public List<Class<?>> getDependencyDocumentClasses() throws AppSearchException {
        return DocumentDependencies.of(
                PersonPhoneNumber.class);
    }
}
