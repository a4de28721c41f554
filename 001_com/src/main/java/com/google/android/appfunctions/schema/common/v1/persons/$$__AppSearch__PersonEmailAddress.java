/*
 * Converts PersonEmailAddress objects to and from AppSearch documents and declares their schema of
 * three unindexed strings. The same type is nested in the Person, CreatePersonParams and
 * SetPersonEmailAddressField schemas, which refer to it by the full type string held in
 * SCHEMA_NAME. It has no nested documents of its own, so both conversions handle only plain
 * strings.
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
 * A generated DocumentClassFactory for PersonEmailAddress.
 */
public final class $$__AppSearch__PersonEmailAddress
        implements DocumentClassFactory<PersonEmailAddress> {
    /**
     * Must stay equal to the type string written in the document properties of the schemas that
     * nest this type.
     */
    public static final String SCHEMA_NAME = "com.google.android.appfunctions.schema.common.v1.persons.PersonEmailAddress";

    /**
     * No nested document properties, so there are no dependent schemas.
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
        // emailAddress and type are required and customType is optional. All three are stored
        // without indexing, so queries cannot match on them.
        return new AppSearchSchema.Builder(SCHEMA_NAME)
                .addProperty(
                        new AppSearchSchema.StringPropertyConfig.Builder("emailAddress")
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
     * Rebuilds the object from the document's namespace, id and the first value of each string
     * property. An absent or empty property becomes null.
     */
    @SuppressWarnings({"unchecked", "deprecation"})
    @Override
    @NonNull
    public PersonEmailAddress fromGenericDocument(@NonNull GenericDocument genericDoc, @NonNull DocumentClassMappingContext mappingContext)
            throws AppSearchException {
        String namespace = genericDoc.getNamespace();
        String id = genericDoc.getId();
        String[] emailAddressRaw = genericDoc.getPropertyStringArray("emailAddress");
        // A null array or a zero-length array gives null, and otherwise the first element is used.
        String emailAddress = emailAddressRaw != null && emailAddressRaw.length != 0 ? emailAddressRaw[0] : null;
        String[] typeRaw = genericDoc.getPropertyStringArray("type");
        String type = typeRaw != null && typeRaw.length != 0 ? typeRaw[0] : null;
        String[] customTypeRaw = genericDoc.getPropertyStringArray("customType");
        String customType = customTypeRaw != null && customTypeRaw.length != 0 ? customTypeRaw[0] : null;
        // Arguments are in constructor order, and all three fields are Strings, so their positions
        // alone decide which value goes where.
        PersonEmailAddress _appSearchDataClassResult_ = new PersonEmailAddress(namespace,
                id,
                emailAddress,
                type,
                customType
        );
        return _appSearchDataClassResult_;
    }

    /**
     * Builds a document under the object's own namespace and id and sets only the non-null
     * strings. A null customType therefore leaves the property unset, and it reads back as null.
     */
    @SuppressWarnings({"deprecation"})
    @NonNull
    @Override
    public androidx.appsearch.app.GenericDocument toGenericDocument(@NonNull PersonEmailAddress document) throws AppSearchException {
        GenericDocument.Builder<?> builder =
                new GenericDocument.Builder<>(document.getNamespace(), document.getId(), SCHEMA_NAME);
        String emailAddress = document.getEmailAddress();
        if (emailAddress != null) {
            builder.setPropertyString("emailAddress", emailAddress);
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
