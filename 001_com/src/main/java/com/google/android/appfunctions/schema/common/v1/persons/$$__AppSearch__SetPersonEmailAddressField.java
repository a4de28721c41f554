/*
 * Converts SetPersonEmailAddressField objects to and from AppSearch documents. Their schema has
 * one required property, value, which holds a nested PersonEmailAddress document. Both conversions
 * hand the nested object to PersonEmailAddress's own document class handling and touch no other
 * fields.
 */
package com.google.android.appfunctions.schema.common.v1.persons;

import androidx.annotation.NonNull;
import androidx.appsearch.app.AppSearchSchema;
import androidx.appsearch.app.DocumentClassFactory;
import androidx.appsearch.app.DocumentClassMappingContext;
import androidx.appsearch.app.GenericDocument;
import androidx.appsearch.exceptions.AppSearchException;

import java.util.ArrayList;
import java.util.List;

/**
 * A generated DocumentClassFactory for SetPersonEmailAddressField.
 */
public final class $$__AppSearch__SetPersonEmailAddressField
        implements DocumentClassFactory<SetPersonEmailAddressField> {
    public static final String SCHEMA_NAME = "com.google.android.appfunctions.schema.common.v1.persons.SetPersonEmailAddressField";

    @Override
    @NonNull
    public List<Class<?>> getDependencyDocumentClasses() {
        // The value property refers to the PersonEmailAddress schema, so that class is listed for
        // its schema to be set alongside this one.
        List<Class<?>> classSet = new ArrayList<>();
        classSet.add(PersonEmailAddress.class);
        return classSet;
    }

    @Override
    @SuppressWarnings("deprecation")
    @NonNull
    public AppSearchSchema getSchema() {
        // value is required and is not indexed, including the nested email fields.
        return new AppSearchSchema.Builder(SCHEMA_NAME)
                .addProperty(
                        new AppSearchSchema.DocumentPropertyConfig.Builder("value",
                                "com.google.android.appfunctions.schema.common.v1.persons.PersonEmailAddress")
                                .setCardinality(
                                        AppSearchSchema.PropertyConfig.CARDINALITY_REQUIRED)
                                .setShouldIndexNestedProperties(false)
                                .build())
				.build();
    }

    @Override
    @NonNull
    public String getSchemaName() {
        return SCHEMA_NAME;
    }

    /**
     * Takes the namespace and id from the document and converts the nested value with the caller's
     * mapping context. An AppSearchException raised by that conversion propagates out.
     */
    @SuppressWarnings({"unchecked", "deprecation"})
    @Override
    @NonNull
    public SetPersonEmailAddressField fromGenericDocument(@NonNull GenericDocument genericDoc, @NonNull DocumentClassMappingContext mappingContext)
            throws AppSearchException {
        String namespace = genericDoc.getNamespace();
        String id = genericDoc.getId();
        androidx.appsearch.app.GenericDocument valueDocument = genericDoc.getPropertyDocument("value");
        PersonEmailAddress value = null;
        // An absent value document leaves value null, even though the schema marks it required.
        if (valueDocument != null) {
            value = valueDocument.toDocumentClass(PersonEmailAddress.class, mappingContext);
        }
        SetPersonEmailAddressField _appSearchDataClassResult_ = new SetPersonEmailAddressField(namespace,
                id,
                value
        );
        return _appSearchDataClassResult_;
    }

    @SuppressWarnings({"deprecation"})
    @NonNull
    @Override
    public androidx.appsearch.app.GenericDocument toGenericDocument(@NonNull SetPersonEmailAddressField document) throws AppSearchException {
        GenericDocument.Builder<?> builder =
                new GenericDocument.Builder<>(document.getNamespace(), document.getId(), SCHEMA_NAME);
        // A null value writes no property, and fromGenericDocument reads that back as null. A
        // non-null value is converted with GenericDocument.fromDocumentClass before being
        // attached.
        PersonEmailAddress value = document.getValue();
        if (value != null) {
            GenericDocument valueDoc = GenericDocument.fromDocumentClass(value);
            builder.setPropertyDocument("value", valueDoc);
        }
        return builder.build();
    }
}
