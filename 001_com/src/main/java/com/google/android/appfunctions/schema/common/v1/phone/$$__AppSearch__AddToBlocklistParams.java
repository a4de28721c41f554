/*
 * Maps an AddToBlocklistParams object to and from an AppSearch document of three string
 * properties: type, declared required, and phoneNumber and contactId, declared optional.
 * toGenericDocument sets only the non-null strings on a builder stamped with SCHEMA_NAME.
 * fromGenericDocument reads the first value of each back and uses null where a property is absent.
 * Neither method checks the required flag, so a null type is left out on write and read back as
 * null.
 */
package com.google.android.appfunctions.schema.common.v1.phone;


import androidx.annotation.NonNull;
import androidx.appsearch.app.AppSearchSchema;
import androidx.appsearch.app.DocumentClassFactory;
import androidx.appsearch.app.DocumentClassMappingContext;
import androidx.appsearch.app.GenericDocument;
import androidx.appsearch.exceptions.AppSearchException;

import java.util.Collections;
import java.util.List;

/**
 * Converts {@link AddToBlocklistParams} to and from AppSearch {@link GenericDocument}s.
 */
public final class $$__AppSearch__AddToBlocklistParams implements DocumentClassFactory<AddToBlocklistParams> {
  public static final String SCHEMA_NAME =
      "com.google.android.appfunctions.schema.common.v1.phone.AddToBlocklistParams";

  @NonNull
  @Override
  public List<Class<?>> getDependencyDocumentClasses() {
    return Collections.emptyList();
  }

  @NonNull
  @Override
  public AppSearchSchema getSchema() {
    // All three string properties get the same 0 settings for tokenizer, joinable value and
    // indexing type. Only the cardinality differs, and type is the one required field.
    return new AppSearchSchema.Builder(SCHEMA_NAME)
      .addProperty(new AppSearchSchema.StringPropertyConfig.Builder("type").setCardinality(AppSearchSchema.PropertyConfig.CARDINALITY_REQUIRED).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build())
      .addProperty(new AppSearchSchema.StringPropertyConfig.Builder("phoneNumber").setCardinality(AppSearchSchema.PropertyConfig.CARDINALITY_OPTIONAL).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build())
      .addProperty(new AppSearchSchema.StringPropertyConfig.Builder("contactId").setCardinality(AppSearchSchema.PropertyConfig.CARDINALITY_OPTIONAL).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build())
      .build();
  }

  @NonNull
  @Override
  public String getSchemaName() {
    return SCHEMA_NAME;
  }

  @SuppressWarnings({"deprecation", "unchecked"})
  @NonNull
  @Override
  public AddToBlocklistParams fromGenericDocument(@NonNull GenericDocument genericDoc,
      @NonNull DocumentClassMappingContext documentClassMappingContext) throws AppSearchException {
    String namespace = genericDoc.getNamespace();
    String id = genericDoc.getId();
    String type;
    String[] typeArray = genericDoc.getPropertyStringArray("type");
    // If more than one string were stored under type, only the first would reach the object. A
    // null or empty array means the property was never set.
    if (typeArray == null || typeArray.length == 0) {
      type = null;
    } else  {
      type = typeArray[0];
    }
    String phoneNumber;
    String[] phoneNumberArray = genericDoc.getPropertyStringArray("phoneNumber");
    if (phoneNumberArray == null || phoneNumberArray.length == 0) {
      phoneNumber = null;
    } else  {
      phoneNumber = phoneNumberArray[0];
    }
    String contactId;
    String[] contactIdArray = genericDoc.getPropertyStringArray("contactId");
    if (contactIdArray == null || contactIdArray.length == 0) {
      contactId = null;
    } else  {
      contactId = contactIdArray[0];
    }
    // The constructor takes namespace, id, type, phoneNumber, contactId in that order. Swapping
    // any two of the strings would still compile but would silently mix up the values.
    return new AddToBlocklistParams(namespace, id, type, phoneNumber, contactId);
  }

  @SuppressWarnings("deprecation")
  @NonNull
  @Override
  public GenericDocument toGenericDocument(@NonNull AddToBlocklistParams dataClass) {
    // Namespace and id come from the object and the schema type comes from getSchemaName, so the
    // document always lands under this factory's schema.
    final GenericDocument.Builder builder = new GenericDocument.Builder<>(dataClass.getNamespace(), dataClass.getId(), getSchemaName());

    String type = dataClass.getType();
    if (type != null) {
      builder.setPropertyString("type", type);
    }
    String phoneNumber = dataClass.getPhoneNumber();
    if (phoneNumber != null) {
      builder.setPropertyString("phoneNumber", phoneNumber);
    }
    String contactId = dataClass.getContactId();
    if (contactId != null) {
      builder.setPropertyString("contactId", contactId);
    }
    return builder.build();
  }
}
