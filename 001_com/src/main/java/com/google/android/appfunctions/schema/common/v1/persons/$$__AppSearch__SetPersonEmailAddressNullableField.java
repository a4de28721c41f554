/*
 * Converts a SetPersonEmailAddressNullableField to and from a GenericDocument of type SCHEMA_NAME
 * whose single "value" property holds at most one nested PersonEmailAddress document. A null value
 * is written as an absent property, and an absent property is read back as null. The two methods
 * therefore round-trip the null case without storing a placeholder document.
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

public final class $$__AppSearch__SetPersonEmailAddressNullableField
        implements DocumentClassFactory<SetPersonEmailAddressNullableField> {
    public static final String SCHEMA_NAME = "com.google.android.appfunctions.schema.common.v1.persons.SetPersonEmailAddressNullableField";

    @Override
    public String getSchemaName() {
        return SCHEMA_NAME;
    }

    @Override
    public AppSearchSchema getSchema() {
        AppSearchSchema.Builder builder = new AppSearchSchema.Builder(SCHEMA_NAME);

        // Same property name and nested type as the list variant, differing only in the third
        // argument. Unlike the list variant, fromGenericDocument here reads a single document
        // rather than an array.
        return f.b("value","com.google.android.appfunctions.schema.common.v1.persons.PersonEmailAddress",2,false, builder);
    }

    @Override
    public SetPersonEmailAddressNullableField fromGenericDocument(GenericDocument genericDoc,
            DocumentClassMappingContext mappingContext) throws AppSearchException {
        String namespace = genericDoc.getNamespace();
        String id = genericDoc.getId();
        GenericDocument valueCopy;
        PersonEmailAddress value;
        valueCopy = genericDoc.getPropertyDocument("value");
        // getPropertyDocument gives null when "value" was never set, which is how a null value
        // from toGenericDocument comes back as null.
        if (valueCopy != null) {
            value = valueCopy.toDocumentClass(PersonEmailAddress.class, mappingContext);
        } else {
            value = null;
        }
        return new SetPersonEmailAddressNullableField(namespace, id, value);
    }

    @Override
    public GenericDocument toGenericDocument(SetPersonEmailAddressNullableField dataClass)
            throws AppSearchException {
        String namespace = dataClass.getNamespace();
        String id = dataClass.getId();
        GenericDocument.Builder<?> builder = new GenericDocument.Builder<>(namespace, id, SCHEMA_NAME);

        PersonEmailAddress value = dataClass.getValue();
        // Skipping the property instead of storing an empty nested document keeps "no address"
        // distinct from an address whose own fields are empty.
        if (value != null) {
            builder.setPropertyDocument("value", GenericDocument.fromDocumentClass(value));
        }
        return builder.build();
    }

    @Override
    public List<Class<?>> getDependencyDocumentClasses() throws AppSearchException {
        // PersonEmailAddress is the only nested class, reported because the schema and both
        // conversions depend on it.
        return DocumentDependencies.of(
                PersonEmailAddress.class);
    }
}
