/*
 * Converts CreatePersonParams objects to and from AppSearch GenericDocuments and declares the
 * AppSearch schema they are stored under. getSchema declares four single string properties, an
 * optional nested Uri document and two repeated nested documents for phone numbers and email
 * addresses, and none of them are indexed for search. getDependencyDocumentClasses names the three
 * nested classes so their schemas are available when this one is set. toGenericDocument writes
 * each non-null field under the property name that fromGenericDocument reads back, so the two
 * methods and the schema must keep the same names.
 */
package com.google.android.appfunctions.schema.common.v1.persons;

import androidx.annotation.NonNull;
import androidx.appsearch.app.AppSearchSchema;
import androidx.appsearch.app.DocumentClassFactory;
import androidx.appsearch.app.DocumentClassMappingContext;
import androidx.appsearch.app.GenericDocument;
import androidx.appsearch.exceptions.AppSearchException;

import com.google.android.appfunctions.schema.common.v1.types.Uri;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A generated DocumentClassFactory for CreatePersonParams.
 */
public final class $$__AppSearch__CreatePersonParams
        implements DocumentClassFactory<CreatePersonParams> {
    /**
     * Serves both as the type declared by getSchema and as the type of every document built in
     * toGenericDocument, so written documents always carry the declared type.
     */
    public static final String SCHEMA_NAME = "com.google.android.appfunctions.schema.common.v1.persons.CreatePersonParams";

    /**
     * Lists the classes behind the nested document properties, in the order Uri, phone number,
     * email address. AppSearch needs their schemas because the DocumentPropertyConfig entries
     * refer to those types by name. A new list is built on each call.
     */
    @Override
    @NonNull
    public List<Class<?>> getDependencyDocumentClasses() {
        List<Class<?>> classSet = new ArrayList<>();
        classSet.add(Uri.class);
        classSet.add(PersonPhoneNumber.class);
        classSet.add(PersonEmailAddress.class);
        return classSet;
    }

    @Override
    @SuppressWarnings("deprecation")
    @NonNull
    public AppSearchSchema getSchema() {
        // The string properties use no indexing and no tokenizer, so their values are stored and
        // returned but a query cannot match them; only displayName is marked required. Each nested
        // property names its type by a full schema string that must match a schema set alongside
        // this one, which the dependency list supplies. setShouldIndexNestedProperties(false) also
        // keeps the inner fields of those documents out of this type's index.
        return new AppSearchSchema.Builder(SCHEMA_NAME)
                .addProperty(
                        new AppSearchSchema.StringPropertyConfig.Builder("displayName")
                                .setCardinality(
                                        AppSearchSchema.PropertyConfig.CARDINALITY_REQUIRED)
                                .setIndexingType(
                                        AppSearchSchema.StringPropertyConfig.INDEXING_TYPE_NONE)
                                .setTokenizerType(
                                        AppSearchSchema.StringPropertyConfig.TOKENIZER_TYPE_NONE)
                                .build())
				.addProperty(
                        new AppSearchSchema.StringPropertyConfig.Builder("givenName")
                                .setCardinality(
                                        AppSearchSchema.PropertyConfig.CARDINALITY_OPTIONAL)
                                .setIndexingType(
                                        AppSearchSchema.StringPropertyConfig.INDEXING_TYPE_NONE)
                                .setTokenizerType(
                                        AppSearchSchema.StringPropertyConfig.TOKENIZER_TYPE_NONE)
                                .build())
				.addProperty(
                        new AppSearchSchema.StringPropertyConfig.Builder("middleName")
                                .setCardinality(
                                        AppSearchSchema.PropertyConfig.CARDINALITY_OPTIONAL)
                                .setIndexingType(
                                        AppSearchSchema.StringPropertyConfig.INDEXING_TYPE_NONE)
                                .setTokenizerType(
                                        AppSearchSchema.StringPropertyConfig.TOKENIZER_TYPE_NONE)
                                .build())
				.addProperty(
                        new AppSearchSchema.StringPropertyConfig.Builder("familyName")
                                .setCardinality(
                                        AppSearchSchema.PropertyConfig.CARDINALITY_OPTIONAL)
                                .setIndexingType(
                                        AppSearchSchema.StringPropertyConfig.INDEXING_TYPE_NONE)
                                .setTokenizerType(
                                        AppSearchSchema.StringPropertyConfig.TOKENIZER_TYPE_NONE)
                                .build())
				.addProperty(
                        new AppSearchSchema.DocumentPropertyConfig.Builder("externalUri",
                                "com.google.android.appfunctions.schema.common.v1.types.Uri")
                                .setCardinality(
                                        AppSearchSchema.PropertyConfig.CARDINALITY_OPTIONAL)
                                .setShouldIndexNestedProperties(false)
                                .build())
				.addProperty(
                        new AppSearchSchema.DocumentPropertyConfig.Builder("phoneNumbers",
                                "com.google.android.appfunctions.schema.common.v1.persons.PersonPhoneNumber")
                                .setCardinality(
                                        AppSearchSchema.PropertyConfig.CARDINALITY_REPEATED)
                                .setShouldIndexNestedProperties(false)
                                .build())
				.addProperty(
                        new AppSearchSchema.DocumentPropertyConfig.Builder("emailAddresses",
                                "com.google.android.appfunctions.schema.common.v1.persons.PersonEmailAddress")
                                .setCardinality(
                                        AppSearchSchema.PropertyConfig.CARDINALITY_REPEATED)
                                .setShouldIndexNestedProperties(false)
                                .build())
				.build();
    }

    /**
     * Returns the same constant that getSchema and toGenericDocument use.
     */
    @Override
    @NonNull
    public String getSchemaName() {
        return SCHEMA_NAME;
    }

    @SuppressWarnings({"unchecked", "deprecation"})
    @Override
    @NonNull
    public CreatePersonParams fromGenericDocument(@NonNull GenericDocument genericDoc, @NonNull DocumentClassMappingContext mappingContext)
            throws AppSearchException {
        String namespace = genericDoc.getNamespace();
        String id = genericDoc.getId();
        String[] displayNameRaw = genericDoc.getPropertyStringArray("displayName");
        // getPropertyStringArray returns null for an absent property, and the length check also
        // maps an empty array to null. Given ["A", "B"], only "A" is kept.
        String displayName = displayNameRaw != null && displayNameRaw.length != 0 ? displayNameRaw[0] : null;
        String[] givenNameRaw = genericDoc.getPropertyStringArray("givenName");
        String givenName = givenNameRaw != null && givenNameRaw.length != 0 ? givenNameRaw[0] : null;
        String[] middleNameRaw = genericDoc.getPropertyStringArray("middleName");
        String middleName = middleNameRaw != null && middleNameRaw.length != 0 ? middleNameRaw[0] : null;
        String[] familyNameRaw = genericDoc.getPropertyStringArray("familyName");
        String familyName = familyNameRaw != null && familyNameRaw.length != 0 ? familyNameRaw[0] : null;
        // externalUri stays null unless the optional nested document is present.
        androidx.appsearch.app.GenericDocument externalUriDocument = genericDoc.getPropertyDocument("externalUri");
        Uri externalUri = null;
        if (externalUriDocument != null) {
            externalUri = externalUriDocument.toDocumentClass(Uri.class, mappingContext);
        }
        // An absent phoneNumbers property yields an immutable empty list rather than null, so
        // callers can iterate it but cannot add to it. When the array exists, a new ArrayList
        // sized to it is filled in array order; three nested documents give a three-element list
        // in the same order.
        List<PersonPhoneNumber> phoneNumbers = Collections.emptyList();
        androidx.appsearch.app.GenericDocument[] phoneNumbersDocument = genericDoc.getPropertyDocumentArray(
                "phoneNumbers");
        if (phoneNumbersDocument != null) {
          phoneNumbers = new ArrayList<>(phoneNumbersDocument.length);
          for (int i = 0; i < phoneNumbersDocument.length; i++) {
            // The mapping context received by this method is passed on unchanged to each nested
            // conversion.
            PersonPhoneNumber inner = phoneNumbersDocument[i].toDocumentClass(PersonPhoneNumber.class, mappingContext);
            phoneNumbers.add(inner);
          }
        }
        // Email addresses follow the same pattern: an immutable empty list when absent, otherwise
        // a filled ArrayList in array order.
        List<PersonEmailAddress> emailAddresses = Collections.emptyList();
        androidx.appsearch.app.GenericDocument[] emailAddressesDocument = genericDoc.getPropertyDocumentArray(
                "emailAddresses");
        if (emailAddressesDocument != null) {
          emailAddresses = new ArrayList<>(emailAddressesDocument.length);
          for (int i = 0; i < emailAddressesDocument.length; i++) {
            PersonEmailAddress inner = emailAddressesDocument[i].toDocumentClass(PersonEmailAddress.class, mappingContext);
            emailAddresses.add(inner);
          }
        }
        // The arguments follow the constructor order: namespace, id, then the fields in schema
        // order. The four names are all Strings, so swapping givenName and familyName here would
        // still compile and would silently exchange their values.
        CreatePersonParams _appSearchDataClassResult_ = new CreatePersonParams(namespace,
                id,
                displayName,
                givenName,
                middleName,
                familyName,
                externalUri,
                phoneNumbers,
                emailAddresses
        );
        return _appSearchDataClassResult_;
    }

    /**
     * Builds a document of type SCHEMA_NAME under the object's namespace and id. A null string or
     * Uri field is left unset rather than written, and fromGenericDocument reads that back as
     * null. Nested objects become documents through GenericDocument.fromDocumentClass.
     */
    @SuppressWarnings({"deprecation"})
    @NonNull
    @Override
    public androidx.appsearch.app.GenericDocument toGenericDocument(@NonNull CreatePersonParams document) throws AppSearchException {
        GenericDocument.Builder<?> builder =
                new GenericDocument.Builder<>(document.getNamespace(), document.getId(), SCHEMA_NAME);
        String displayName = document.getDisplayName();
        if (displayName != null) {
            builder.setPropertyString("displayName", displayName);
        }
        String givenName = document.getGivenName();
        if (givenName != null) {
            builder.setPropertyString("givenName", givenName);
        }
        String middleName = document.getMiddleName();
        if (middleName != null) {
            builder.setPropertyString("middleName", middleName);
        }
        String familyName = document.getFamilyName();
        if (familyName != null) {
            builder.setPropertyString("familyName", familyName);
        }
        Uri externalUri = document.getExternalUri();
        if (externalUri != null) {
            GenericDocument externalUriDoc = GenericDocument.fromDocumentClass(externalUri);
            builder.setPropertyDocument("externalUri", externalUriDoc);
        }
        List<PersonPhoneNumber> phoneNumbers = document.getPhoneNumbers();
        // A null list leaves the property unset, and fromGenericDocument reads that back as an
        // empty list, not null. An empty list writes a zero-length array.
        if (phoneNumbers != null) {
            // The array is sized with size() and filled by a running index in iteration order, so
            // list order is kept. For a two-number list, the index takes the values 0 and 1 and
            // ends at 2, which equals the array length.
            androidx.appsearch.app.GenericDocument[] phoneNumbersConverted = new androidx.appsearch.app.GenericDocument[phoneNumbers.size()];
            int phoneNumbersIndex = 0;
            for (PersonPhoneNumber it : phoneNumbers) {
              GenericDocument phoneNumbersDoc = GenericDocument.fromDocumentClass(it);
              phoneNumbersConverted[phoneNumbersIndex++]=phoneNumbersDoc;
            }
            builder.setPropertyDocument("phoneNumbers", phoneNumbersConverted);
        }
        List<PersonEmailAddress> emailAddresses = document.getEmailAddresses();
        // Email addresses are written in the same way as phone numbers, keeping list order and
        // skipping a null list.
        if (emailAddresses != null) {
            androidx.appsearch.app.GenericDocument[] emailAddressesConverted = new androidx.appsearch.app.GenericDocument[emailAddresses.size()];
            int emailAddressesIndex = 0;
            for (PersonEmailAddress it : emailAddresses) {
              GenericDocument emailAddressesDoc = GenericDocument.fromDocumentClass(it);
              emailAddressesConverted[emailAddressesIndex++]=emailAddressesDoc;
            }
            builder.setPropertyDocument("emailAddresses", emailAddressesConverted);
        }
        return builder.build();
    }
}
