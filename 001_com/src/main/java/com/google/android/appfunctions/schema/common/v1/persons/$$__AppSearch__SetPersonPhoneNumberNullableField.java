/*
 * Converts a SetPersonPhoneNumberNullableField to and from a GenericDocument of type SCHEMA_NAME
 * whose single "value" property carries at most one nested PersonPhoneNumber document. Writing
 * skips the property when the value is null. Reading maps a missing property back to null, so the
 * null state survives a round trip without a placeholder document.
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

public final class $$__AppSearch__SetPersonPhoneNumberNullableField
        implements DocumentClassFactory<SetPersonPhoneNumberNullableField> {
    public static final String SCHEMA_NAME = "com.google.android.appfunctions.schema.common.v1.persons.SetPersonPhoneNumberNullableField";

    @Override
    public String getSchemaName() {
        return SCHEMA_NAME;
    }

    @Override
    public AppSearchSchema getSchema() {
        AppSearchSchema.Builder builder = new AppSearchSchema.Builder(SCHEMA_NAME);

        // Same property and nested type as the list and plain phone-number variants. Only the
        // third argument differs: 2 here, 1 for the list and 3 for the plain field.
        return f.b("value","com.google.android.appfunctions.schema.common.v1.persons.PersonPhoneNumber",2,false, builder);
    }

    @Override
    public SetPersonPhoneNumberNullableField fromGenericDocument(GenericDocument genericDoc,
            DocumentClassMappingContext mappingContext) throws AppSearchException {
        String namespace = genericDoc.getNamespace();
        String id = genericDoc.getId();
        GenericDocument valueCopy;
        PersonPhoneNumber value;
        valueCopy = genericDoc.getPropertyDocument("value");
        // getPropertyDocument returns null when "value" is absent, which is the case
        // toGenericDocument produces for a null phone number.
        if (valueCopy != null) {
            value = valueCopy.toDocumentClass(PersonPhoneNumber.class, mappingContext);
        } else {
            value = null;
        }
        return new SetPersonPhoneNumberNullableField(namespace, id, value);
    }

    @Override
    public GenericDocument toGenericDocument(SetPersonPhoneNumberNullableField dataClass)
            throws AppSearchException {
        String namespace = dataClass.getNamespace();
        String id = dataClass.getId();
        GenericDocument.Builder<?> builder = new GenericDocument.Builder<>(namespace, id, SCHEMA_NAME);

        PersonPhoneNumber value = dataClass.getValue();
        // Leaving the property unset rather than nesting an empty document keeps a missing number
        // distinct from a number whose own fields are empty.
        if (value != null) {
            builder.setPropertyDocument("value", GenericDocument.fromDocumentClass(value));
        }
        return builder.build();
    }

    @Override
    public List<Class<?>> getDependencyDocumentClasses() throws AppSearchException {
        // PersonPhoneNumber is the only nested class, reported because the schema and both
        // conversions depend on it.
        return DocumentDependencies.of(
                PersonPhoneNumber.class);
    }
}
