/*
 * Converts PersonPhoneNumber objects to and from AppSearch documents and declares their schema: a
 * required number, a required type and an optional customType, all stored without indexing. Person
 * and CreatePersonParams nest this type under their phoneNumbers property by its full schema
 * string. Reading keeps the first value of each property, and writing sets only non-null values.
 */
package com.google.android.appfunctions.schema.common.v1.persons;

import androidx.annotation.NonNull;
import androidx.appsearch.app.AppSearchSchema;
import androidx.appsearch.app.DocumentClassFactory;
import androidx.appsearch.app.DocumentClassMappingContext;
import androidx.appsearch.app.GenericDocument;
import androidx.appsearch.exceptions.AppSearchException;

import java.util.Collections;
import java.util.List;

/**
 * A generated DocumentClassFactory for PersonPhoneNumber.
 */
public final class $$__AppSearch__PersonPhoneNumber
        implements DocumentClassFactory<PersonPhoneNumber> {
    /**
     * Must match the type string used by the phoneNumbers document property in the schemas that
     * nest this type.
     */
    public static final String SCHEMA_NAME = "com.google.android.appfunctions.schema.common.v1.persons.PersonPhoneNumber";

    /**
     * Holds only string properties, so no dependent document classes are returned.
     */
    @Override
    @NonNull
    public List<Class<?>> getDependencyDocumentClasses() {
        return Collections.emptyList();
    }

    @Override
    @SuppressWarnings("deprecation")
    @NonNull
    public AppSearchSchema getSchema() {
        // phoneNumber and type are required and customType is optional. The indexing and tokenizer
        // types of none mean the values are stored but not searchable.
        return new AppSearchSchema.Builder(SCHEMA_NAME)
                .addProperty(
                        new AppSearchSchema.StringPropertyConfig.Builder("phoneNumber")
                                .setCardinality(
                                        AppSearchSchema.PropertyConfig.CARDINALITY_REQUIRED)
                                .setIndexingType(
                                        AppSearchSchema.StringPropertyConfig.INDEXING_TYPE_NONE)
                                .setTokenizerType(
                                        AppSearchSchema.StringPropertyConfig.TOKENIZER_TYPE_NONE)
                                .build())
				.addProperty(
                        new AppSearchSchema.StringPropertyConfig.Builder("type")
                                .setCardinality(
                                        AppSearchSchema.PropertyConfig.CARDINALITY_REQUIRED)
                                .setIndexingType(
                                        AppSearchSchema.StringPropertyConfig.INDEXING_TYPE_NONE)
                                .setTokenizerType(
                                        AppSearchSchema.StringPropertyConfig.TOKENIZER_TYPE_NONE)
                                .build())
				.addProperty(
                        new AppSearchSchema.StringPropertyConfig.Builder("customType")
                                .setCardinality(
                                        AppSearchSchema.PropertyConfig.CARDINALITY_OPTIONAL)
                                .setIndexingType(
                                        AppSearchSchema.StringPropertyConfig.INDEXING_TYPE_NONE)
                                .setTokenizerType(
                                        AppSearchSchema.StringPropertyConfig.TOKENIZER_TYPE_NONE)
                                .build())
				.build();
    }

    @Override
    @NonNull
    public String getSchemaName() {
        return SCHEMA_NAME;
    }

    /**
     * Rebuilds a PersonPhoneNumber from the document's namespace and id and the first value of
     * each string property. Missing values come back as null.
     */
    @SuppressWarnings({"unchecked", "deprecation"})
    @Override
    @NonNull
    public PersonPhoneNumber fromGenericDocument(@NonNull GenericDocument genericDoc, @NonNull DocumentClassMappingContext mappingContext)
            throws AppSearchException {
        String namespace = genericDoc.getNamespace();
        String id = genericDoc.getId();
        String[] phoneNumberRaw = genericDoc.getPropertyStringArray("phoneNumber");
        // The null and length checks both guard the read of index 0, so a zero-length array yields
        // null instead of an exception.
        String phoneNumber = phoneNumberRaw != null && phoneNumberRaw.length != 0 ? phoneNumberRaw[0] : null;
        String[] typeRaw = genericDoc.getPropertyStringArray("type");
        String type = typeRaw != null && typeRaw.length != 0 ? typeRaw[0] : null;
        String[] customTypeRaw = genericDoc.getPropertyStringArray("customType");
        String customType = customTypeRaw != null && customTypeRaw.length != 0 ? customTypeRaw[0] : null;
        // The three Strings are passed by position, so their order must match the constructor's
        // parameters.
        PersonPhoneNumber _appSearchDataClassResult_ = new PersonPhoneNumber(namespace,
                id,
                phoneNumber,
                type,
                customType
        );
        return _appSearchDataClassResult_;
    }

    /**
     * Creates a document with this object's namespace and id under SCHEMA_NAME. Each string is set
     * only if non-null, so a null field is left out and reads back as null.
     */
    @SuppressWarnings({"deprecation"})
    @NonNull
    @Override
    public androidx.appsearch.app.GenericDocument toGenericDocument(@NonNull PersonPhoneNumber document) throws AppSearchException {
        GenericDocument.Builder<?> builder =
                new GenericDocument.Builder<>(document.getNamespace(), document.getId(), SCHEMA_NAME);
        String phoneNumber = document.getPhoneNumber();
        if (phoneNumber != null) {
            builder.setPropertyString("phoneNumber", phoneNumber);
        }
        String type = document.getType();
        if (type != null) {
            builder.setPropertyString("type", type);
        }
        String customType = document.getCustomType();
        if (customType != null) {
            builder.setPropertyString("customType", customType);
        }
        return builder.build();
    }
}
