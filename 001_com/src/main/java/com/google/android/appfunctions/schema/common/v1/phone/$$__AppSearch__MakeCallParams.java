/*
 * Maps a MakeCallParams object to and from an AppSearch document with three strings and three
 * optional booleans. The strings are type (required), phoneNumber and contactId, and the booleans
 * are shouldRecord, isSpeakerOn and isVideoCall. getSchema declares them under SCHEMA_NAME,
 * toGenericDocument writes only the non-null fields, and fromGenericDocument reads the first value
 * of each back, mapping every absent property to null. None of the properties is a nested
 * document, so no dependency classes are listed.
 */
package com.google.android.appfunctions.schema.common.v1.phone;


import androidx.annotation.NonNull;
import androidx.appsearch.app.AppSearchSchema;
import androidx.appsearch.app.DocumentClassFactory;
import androidx.appsearch.app.DocumentClassMappingContext;
import androidx.appsearch.app.GenericDocument;
import androidx.appsearch.builtintypes.BooleanProperties;
import androidx.appsearch.exceptions.AppSearchException;

import java.util.Collections;
import java.util.List;

/**
 * Converts {@link MakeCallParams} to and from AppSearch {@link GenericDocument}s.
 */
public final class $$__AppSearch__MakeCallParams implements DocumentClassFactory<MakeCallParams> {
  public static final String SCHEMA_NAME =
      "com.google.android.appfunctions.schema.common.v1.phone.MakeCallParams";

  @NonNull
  @Override
  public List<Class<?>> getDependencyDocumentClasses() {
    return Collections.emptyList();
  }

  /**
   * The three string properties go on the inner builder first, and shouldRecord and isSpeakerOn
   * are added around it by the helper calls. isVideoCall is then chained directly onto the result
   * before build. The final order is type, phoneNumber, contactId, shouldRecord, isSpeakerOn,
   * isVideoCall.
   */
  @NonNull
  @Override
  public AppSearchSchema getSchema() {
    // Each nested helper adds one boolean property to the builder it is given and returns it.
    return BooleanProperties.add("isSpeakerOn", AppSearchSchema.PropertyConfig.CARDINALITY_OPTIONAL,
        BooleanProperties.add("shouldRecord", AppSearchSchema.PropertyConfig.CARDINALITY_OPTIONAL,
            new AppSearchSchema.Builder(SCHEMA_NAME)
              .addProperty(new AppSearchSchema.StringPropertyConfig.Builder("type").setCardinality(AppSearchSchema.PropertyConfig.CARDINALITY_REQUIRED).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build())
              .addProperty(new AppSearchSchema.StringPropertyConfig.Builder("phoneNumber").setCardinality(AppSearchSchema.PropertyConfig.CARDINALITY_OPTIONAL).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build())
              .addProperty(new AppSearchSchema.StringPropertyConfig.Builder("contactId").setCardinality(AppSearchSchema.PropertyConfig.CARDINALITY_OPTIONAL).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build())))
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
  public MakeCallParams fromGenericDocument(@NonNull GenericDocument genericDoc,
      @NonNull DocumentClassMappingContext documentClassMappingContext) throws AppSearchException {
    String namespace = genericDoc.getNamespace();
    String id = genericDoc.getId();
    String type;
    String[] typeArray = genericDoc.getPropertyStringArray("type");
    // The required type string is read the same way as the optional ones. If it was never written,
    // type comes back as null and no error is raised here.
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
    Boolean shouldRecord;
    boolean[] shouldRecordArray = genericDoc.getPropertyBooleanArray("shouldRecord");
    // The booleans follow the same rule: an unset flag reads back as null, which is distinct from
    // a stored false. For example, a shouldRecord of false is written, stored and rebuilt as
    // Boolean.FALSE.
    if (shouldRecordArray == null || shouldRecordArray.length == 0) {
      shouldRecord = null;
    } else  {
      shouldRecord = shouldRecordArray[0];
    }
    Boolean isSpeakerOn;
    boolean[] isSpeakerOnArray = genericDoc.getPropertyBooleanArray("isSpeakerOn");
    if (isSpeakerOnArray == null || isSpeakerOnArray.length == 0) {
      isSpeakerOn = null;
    } else  {
      isSpeakerOn = isSpeakerOnArray[0];
    }
    Boolean isVideoCall;
    boolean[] isVideoCallArray = genericDoc.getPropertyBooleanArray("isVideoCall");
    if (isVideoCallArray == null || isVideoCallArray.length == 0) {
      isVideoCall = null;
    } else  {
      isVideoCall = isVideoCallArray[0];
    }
    // The eight arguments are passed in constructor order. The three Strings, and likewise the
    // three Booleans, could be reordered among themselves without a compile error, so keep this
    // list aligned with MakeCallParams.
    return new MakeCallParams(namespace, id, type, phoneNumber, contactId, shouldRecord, isSpeakerOn, isVideoCall);
  }

  @SuppressWarnings("deprecation")
  @NonNull
  @Override
  public GenericDocument toGenericDocument(@NonNull MakeCallParams dataClass) {
    // The document's namespace and id come from the object, so writing it and then reading it back
    // keeps both.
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
    // shouldRecord is read from the field directly, while the other flags use accessors, so that
    // field must stay visible to this package.
    Boolean shouldRecord = dataClass.shouldRecord;
    if (shouldRecord != null) {
      builder.setPropertyBoolean("shouldRecord", shouldRecord);
    }
    Boolean isSpeakerOn = dataClass.isSpeakerOn();
    if (isSpeakerOn != null) {
      builder.setPropertyBoolean("isSpeakerOn", isSpeakerOn);
    }
    Boolean isVideoCall = dataClass.isVideoCall();
    if (isVideoCall != null) {
      builder.setPropertyBoolean("isVideoCall", isVideoCall);
    }
    return builder.build();
  }
}
