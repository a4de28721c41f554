/*
 * Maps UpdatePersonParams to and from a GenericDocument of type SCHEMA_NAME. The document has one
 * plain string property, personId, and seven properties that each nest a wrapper document:
 * displayName, givenName, middleName, familyName, externalUri, phoneNumbers and emailAddresses.
 * getSchema declares them in that order, and both conversion methods visit them in the same order.
 * Each present wrapper becomes a nested document, and each absent one becomes an unset property
 * that reads back as null. The wrapper classes are converted through GenericDocument's
 * document-class methods and are the ones getDependencyDocumentClasses reports.
 */
package com.google.android.appfunctions.schema.common.v1.persons;

import androidx.appsearch.app.AppSearchSchema;
import androidx.appsearch.app.DocumentClassFactory;
import androidx.appsearch.app.DocumentClassMappingContext;
import androidx.appsearch.app.GenericDocument;
import androidx.appsearch.builtintypes.DocumentProperties;
import androidx.appsearch.builtintypes.f;
import androidx.appsearch.exceptions.AppSearchException;

import com.google.android.appfunctions.schema.common.v1.types.SetStringField;
import com.google.android.appfunctions.schema.common.v1.types.SetStringNullableField;
import com.google.android.appfunctions.schema.common.v1.types.SetUriNullableField;

import java.util.ArrayList;
import java.util.List;

public final class $$__AppSearch__UpdatePersonParams
        implements DocumentClassFactory<UpdatePersonParams> {
    public static final String SCHEMA_NAME = "com.google.android.appfunctions.schema.common.v1.persons.UpdatePersonParams";

    @Override
    public String getSchemaName() {
        return SCHEMA_NAME;
    }

    @Override
    public AppSearchSchema getSchema() {
        AppSearchSchema.Builder builder = new AppSearchSchema.Builder(SCHEMA_NAME);

        // Under AppSearch's constants, cardinality 3 is required, and the zero tokenizer, joinable
        // and indexing types are the "none" choices. personId is therefore stored as an exact
        // string but not indexed for search or joins.
        builder = builder.addProperty(new AppSearchSchema.StringPropertyConfig.Builder("personId").setCardinality(3).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build());

        // Each call receives the current builder and its return value replaces it, so the
        // properties accumulate in declaration order. The last call below returns the finished
        // schema itself.
        builder = DocumentProperties.add("displayName","com.google.android.appfunctions.schema.common.v1.types.SetStringField",2,false, builder);

        builder = DocumentProperties.add("givenName","com.google.android.appfunctions.schema.common.v1.types.SetStringNullableField",2,false, builder);

        builder = DocumentProperties.add("middleName","com.google.android.appfunctions.schema.common.v1.types.SetStringNullableField",2,false, builder);

        builder = DocumentProperties.add("familyName","com.google.android.appfunctions.schema.common.v1.types.SetStringNullableField",2,false, builder);

        builder = DocumentProperties.add("externalUri","com.google.android.appfunctions.schema.common.v1.types.SetUriNullableField",2,false, builder);

        builder = DocumentProperties.add("phoneNumbers","com.google.android.appfunctions.schema.common.v1.persons.SetPersonPhoneNumberListField",2,false, builder);

        // emailAddresses goes through a different helper from the properties above, and its return
        // value is returned directly as the schema.
        return f.b("emailAddresses","com.google.android.appfunctions.schema.common.v1.persons.SetPersonEmailAddressListField",2,false, builder);
    }

    @Override
    public UpdatePersonParams fromGenericDocument(GenericDocument genericDoc,
            DocumentClassMappingContext mappingContext) throws AppSearchException {
        String namespace = genericDoc.getNamespace();
        String id = genericDoc.getId();
        // personId is stored as a string array, and only its first element is kept, so ["p1",
        // "p2"] yields "p1". A missing or empty array leaves personId null.
        String[] personIdCopy = genericDoc.getPropertyStringArray("personId");
        String personId = null;
        if (personIdCopy != null && personIdCopy.length != 0) {
            personId = personIdCopy[0];}
        GenericDocument displayNameCopy;
        SetStringField displayName;
        // Each nested field follows the same pattern: an unset property gives null; otherwise the
        // nested document is converted to its wrapper class with the same mapping context.
        displayNameCopy = genericDoc.getPropertyDocument("displayName");
        if (displayNameCopy != null) {
            displayName = displayNameCopy.toDocumentClass(SetStringField.class, mappingContext);
        } else {
            displayName = null;
        }
        GenericDocument givenNameCopy;
        SetStringNullableField givenName;
        givenNameCopy = genericDoc.getPropertyDocument("givenName");
        if (givenNameCopy != null) {
            // givenName, middleName and familyName share one wrapper class, but each is read from
            // its own property and converted independently.
            givenName = givenNameCopy.toDocumentClass(SetStringNullableField.class, mappingContext);
        } else {
            givenName = null;
        }
        GenericDocument middleNameCopy;
        SetStringNullableField middleName;
        middleNameCopy = genericDoc.getPropertyDocument("middleName");
        if (middleNameCopy != null) {
            middleName = middleNameCopy.toDocumentClass(SetStringNullableField.class, mappingContext);
        } else {
            middleName = null;
        }
        GenericDocument familyNameCopy;
        SetStringNullableField familyName;
        familyNameCopy = genericDoc.getPropertyDocument("familyName");
        if (familyNameCopy != null) {
            familyName = familyNameCopy.toDocumentClass(SetStringNullableField.class, mappingContext);
        } else {
            familyName = null;
        }
        GenericDocument externalUriCopy;
        SetUriNullableField externalUri;
        externalUriCopy = genericDoc.getPropertyDocument("externalUri");
        if (externalUriCopy != null) {
            externalUri = externalUriCopy.toDocumentClass(SetUriNullableField.class, mappingContext);
        } else {
            externalUri = null;
        }
        GenericDocument phoneNumbersCopy;
        SetPersonPhoneNumberListField phoneNumbers;
        phoneNumbersCopy = genericDoc.getPropertyDocument("phoneNumbers");
        if (phoneNumbersCopy != null) {
            phoneNumbers = phoneNumbersCopy.toDocumentClass(SetPersonPhoneNumberListField.class, mappingContext);
        } else {
            phoneNumbers = null;
        }
        GenericDocument emailAddressesCopy;
        SetPersonEmailAddressListField emailAddresses;
        emailAddressesCopy = genericDoc.getPropertyDocument("emailAddresses");
        if (emailAddressesCopy != null) {
            emailAddresses = emailAddressesCopy.toDocumentClass(SetPersonEmailAddressListField.class, mappingContext);
        } else {
            emailAddresses = null;
        }
        // Arguments follow namespace and id in schema order. The three name parts share a type, so
        // swapping any two here would still compile but silently exchange their values.
        return new UpdatePersonParams(namespace, id, personId, displayName, givenName, middleName, familyName, externalUri, phoneNumbers, emailAddresses);
    }

    @Override
    public GenericDocument toGenericDocument(UpdatePersonParams dataClass)
            throws AppSearchException {
        String namespace = dataClass.getNamespace();
        String id = dataClass.getId();
        GenericDocument.Builder<?> builder = new GenericDocument.Builder<>(namespace, id, SCHEMA_NAME);

        String personId = dataClass.getPersonId();
        // A null personId writes nothing, so reading the document back returns null again through
        // the null-or-empty check in fromGenericDocument.
        if (personId != null) {
            builder.setPropertyString("personId", personId);
        }
        SetStringField displayName = dataClass.getDisplayName();
        if (displayName != null) {
            // Each wrapper is converted with GenericDocument.fromDocumentClass. A null wrapper is
            // left out, so it reads back as null rather than as an empty nested document.
            builder.setPropertyDocument("displayName", GenericDocument.fromDocumentClass(displayName));
        }
        SetStringNullableField givenName = dataClass.getGivenName();
        if (givenName != null) {
            builder.setPropertyDocument("givenName", GenericDocument.fromDocumentClass(givenName));
        }
        SetStringNullableField middleName = dataClass.getMiddleName();
        if (middleName != null) {
            builder.setPropertyDocument("middleName", GenericDocument.fromDocumentClass(middleName));
        }
        SetStringNullableField familyName = dataClass.getFamilyName();
        if (familyName != null) {
            builder.setPropertyDocument("familyName", GenericDocument.fromDocumentClass(familyName));
        }
        SetUriNullableField externalUri = dataClass.getExternalUri();
        if (externalUri != null) {
            builder.setPropertyDocument("externalUri", GenericDocument.fromDocumentClass(externalUri));
        }
        SetPersonPhoneNumberListField phoneNumbers = dataClass.getPhoneNumbers();
        if (phoneNumbers != null) {
            // The whole list wrapper nests as one document; its elements are converted by that
            // wrapper's own factory.
            builder.setPropertyDocument("phoneNumbers", GenericDocument.fromDocumentClass(phoneNumbers));
        }
        SetPersonEmailAddressListField emailAddresses = dataClass.getEmailAddresses();
        if (emailAddresses != null) {
            builder.setPropertyDocument("emailAddresses", GenericDocument.fromDocumentClass(emailAddresses));
        }
        return builder.build();
    }

    @Override
    public List<Class<?>> getDependencyDocumentClasses() throws AppSearchException {
        // Lists each distinct nested wrapper class once. SetStringNullableField covers all three
        // name parts, so five classes cover the seven document properties.
        ArrayList list = new ArrayList<Class<?>>();
        list.add(SetStringField.class);
        list.add(SetStringNullableField.class);
        list.add(SetUriNullableField.class);
        list.add(SetPersonPhoneNumberListField.class);
        list.add(SetPersonEmailAddressListField.class);
        return list;
    }
}
