/*
 * Maps a Call object to and from an AppSearch document with a required contactId string and an
 * optional isVideoCall boolean. toGenericDocument writes only the non-null fields under
 * SCHEMA_NAME. fromGenericDocument reads the first value of each back and gives null for anything
 * absent.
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
 * Converts {@link Call} to and from AppSearch {@link GenericDocument}s.
 */
public final class $$__AppSearch__Call implements DocumentClassFactory<Call> {
  public static final String SCHEMA_NAME =
      "com.google.android.appfunctions.schema.common.v1.phone.Call";

  @NonNull
  @Override
  public List<Class<?>> getDependencyDocumentClasses() {
    // Neither property is a nested document, so there are no dependent document classes to
    // register.
    return Collections.emptyList();
  }

  @NonNull
  @Override
  public AppSearchSchema getSchema() {
    // Properties are added in chain order: contactId first as required, then isVideoCall as
    // optional.
    return new AppSearchSchema.Builder(SCHEMA_NAME)
      .addProperty(new AppSearchSchema.StringPropertyConfig.Builder("contactId").setCardinality(AppSearchSchema.PropertyConfig.CARDINALITY_REQUIRED).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build())
      .addProperty(new AppSearchSchema.BooleanPropertyConfig.Builder("isVideoCall")
          .setCardinality(AppSearchSchema.PropertyConfig.CARDINALITY_OPTIONAL)
          .build())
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
  public Call fromGenericDocument(@NonNull GenericDocument genericDoc,
      @NonNull DocumentClassMappingContext documentClassMappingContext) throws AppSearchException {
    String namespace = genericDoc.getNamespace();
    String id = genericDoc.getId();
    String contactId;
    String[] contactIdArray = genericDoc.getPropertyStringArray("contactId");
    if (contactIdArray == null || contactIdArray.length == 0) {
      contactId = null;
    } else  {
      contactId = contactIdArray[0];
    }
    Boolean isVideoCall;
    boolean[] isVideoCallArray = genericDoc.getPropertyBooleanArray("isVideoCall");
    // A flag that was never set reads back as null, not false, so callers can tell an unspecified
    // isVideoCall from an explicit false.
    if (isVideoCallArray == null || isVideoCallArray.length == 0) {
      isVideoCall = null;
    } else  {
      isVideoCall = isVideoCallArray[0];
    }
    // The arguments are namespace, id, contactId, isVideoCall, in the order the Call constructor
    // takes them.
    return new Call(namespace, id, contactId, isVideoCall);
  }

  @SuppressWarnings("deprecation")
  @NonNull
  @Override
  public GenericDocument toGenericDocument(@NonNull Call dataClass) {
    final GenericDocument.Builder builder = new GenericDocument.Builder<>(dataClass.getNamespace(), dataClass.getId(), getSchemaName());

    String contactId = dataClass.getContactId();
    // A null contactId is left out of the document, and fromGenericDocument then returns it as
    // null.
    if (contactId != null) {
      builder.setPropertyString("contactId", contactId);
    }
    Boolean isVideoCall = dataClass.isVideoCall();
    if (isVideoCall != null) {
      builder.setPropertyBoolean("isVideoCall", isVideoCall);
    }
    return builder.build();
  }
}
