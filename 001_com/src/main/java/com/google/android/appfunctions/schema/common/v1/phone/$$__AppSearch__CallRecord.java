/*
 * Maps a CallRecord object to and from an AppSearch document of seven properties: contactId and
 * callType strings, an isVideoCall flag, a nested DateTime startTime, a durationMillis long, and
 * sipAddress and phoneNumber strings. getSchema declares them, and getDependencyDocumentClasses
 * names DateTime so its schema is set alongside this one. toGenericDocument writes each non-null
 * field and turns startTime into its own nested document, and fromGenericDocument reverses each
 * step. Any absent property, scalar or nested, becomes null in the rebuilt object.
 */
package com.google.android.appfunctions.schema.common.v1.phone;

import androidx.annotation.NonNull;
import androidx.appsearch.app.AppSearchSchema;
import androidx.appsearch.app.DocumentClassFactory;
import androidx.appsearch.app.DocumentClassMappingContext;
import androidx.appsearch.app.GenericDocument;
import androidx.appsearch.builtintypes.a_2;
import androidx.appsearch.builtintypes.BooleanProperties;
import androidx.appsearch.builtintypes.DocumentProperties;
import androidx.appsearch.builtintypes.DocumentDependencies;
import androidx.appsearch.exceptions.AppSearchException;


import com.google.android.appfunctions.schema.common.v1.types.DateTime;

import java.util.List;

/**
 * Converts {@link CallRecord} to and from AppSearch {@link GenericDocument}s.
 */
public final class $$__AppSearch__CallRecord implements DocumentClassFactory<CallRecord> {
  public static final String SCHEMA_NAME =
      "com.google.android.appfunctions.schema.common.v1.phone.CallRecord";

  @NonNull
  @Override
  public List<Class<?>> getDependencyDocumentClasses() {
    // startTime is stored as a nested DateTime document, so DateTime must be listed here for its
    // schema to be set with this one. Dropping it would leave startTime referring to a schema type
    // that was never set.
    return DocumentDependencies.of(DateTime.class);
  }

  /**
   * The innermost builder gets contactId and callType first, and the helpers wrap it in turn.
   * sipAddress and phoneNumber are then chained onto whatever builder the outermost call returns,
   * before build. The startTime type string must equal DateTime's schema name, because AppSearch
   * resolves nested document properties by that name.
   */
  @NonNull
  @Override
  public AppSearchSchema getSchema() {
    // Each nested helper adds one property to the builder it is given and returns it.
    return a_2.b("durationMillis", AppSearchSchema.PropertyConfig.CARDINALITY_OPTIONAL, 0,
        DocumentProperties.add("startTime", "com.google.android.appfunctions.schema.common.v1.types.DateTime",
            AppSearchSchema.PropertyConfig.CARDINALITY_REQUIRED, false,
            BooleanProperties.add("isVideoCall", AppSearchSchema.PropertyConfig.CARDINALITY_OPTIONAL,
                new AppSearchSchema.Builder(SCHEMA_NAME)
                  .addProperty(new AppSearchSchema.StringPropertyConfig.Builder("contactId").setCardinality(AppSearchSchema.PropertyConfig.CARDINALITY_REQUIRED).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build())
                  .addProperty(new AppSearchSchema.StringPropertyConfig.Builder("callType").setCardinality(AppSearchSchema.PropertyConfig.CARDINALITY_REQUIRED).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build()))))
      .addProperty(new AppSearchSchema.StringPropertyConfig.Builder("sipAddress").setCardinality(AppSearchSchema.PropertyConfig.CARDINALITY_OPTIONAL).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build())
      .addProperty(new AppSearchSchema.StringPropertyConfig.Builder("phoneNumber").setCardinality(AppSearchSchema.PropertyConfig.CARDINALITY_OPTIONAL).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build())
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
  public CallRecord fromGenericDocument(@NonNull GenericDocument genericDoc,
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
    String callType;
    String[] callTypeArray = genericDoc.getPropertyStringArray("callType");
    if (callTypeArray == null || callTypeArray.length == 0) {
      callType = null;
    } else  {
      callType = callTypeArray[0];
    }
    Boolean isVideoCall;
    boolean[] isVideoCallArray = genericDoc.getPropertyBooleanArray("isVideoCall");
    if (isVideoCallArray == null || isVideoCallArray.length == 0) {
      isVideoCall = null;
    } else  {
      isVideoCall = isVideoCallArray[0];
    }
    DateTime startTime;
    GenericDocument startTimeGenericDoc = genericDoc.getPropertyDocument("startTime");
    if (startTimeGenericDoc == null) {
      startTime = null;
    } else  {
      // The nested document is converted with the caller's mapping context. Any AppSearchException
      // from that conversion propagates out of this method.
      startTime = startTimeGenericDoc.toDocumentClass(DateTime.class, documentClassMappingContext);
    }
    Long durationMillis;
    long[] durationMillisArray = genericDoc.getPropertyLongArray("durationMillis");
    // An absent duration becomes null rather than 0, so an unknown duration stays distinct from a
    // stored 0, which is read back as 0L.
    if (durationMillisArray == null || durationMillisArray.length == 0) {
      durationMillis = null;
    } else  {
      durationMillis = durationMillisArray[0];
    }
    String sipAddress;
    String[] sipAddressArray = genericDoc.getPropertyStringArray("sipAddress");
    if (sipAddressArray == null || sipAddressArray.length == 0) {
      sipAddress = null;
    } else  {
      sipAddress = sipAddressArray[0];
    }
    String phoneNumber;
    String[] phoneNumberArray = genericDoc.getPropertyStringArray("phoneNumber");
    if (phoneNumberArray == null || phoneNumberArray.length == 0) {
      phoneNumber = null;
    } else  {
      phoneNumber = phoneNumberArray[0];
    }
    // The nine arguments are passed in constructor order. The four String values (contactId,
    // callType, sipAddress, phoneNumber) could be swapped without a compile error, so this order
    // must keep matching CallRecord's constructor.
    return new CallRecord(namespace, id, contactId, callType, isVideoCall, startTime, durationMillis, sipAddress, phoneNumber);
  }

  @SuppressWarnings("deprecation")
  @NonNull
  @Override
  public GenericDocument toGenericDocument(@NonNull CallRecord dataClass) {
    final GenericDocument.Builder builder = new GenericDocument.Builder<>(dataClass.getNamespace(), dataClass.getId(), getSchemaName());

    String contactId = dataClass.getContactId();
    if (contactId != null) {
      builder.setPropertyString("contactId", contactId);
    }
    String callType = dataClass.getCallType();
    if (callType != null) {
      builder.setPropertyString("callType", callType);
    }
    Boolean isVideoCall = dataClass.isVideoCall();
    if (isVideoCall != null) {
      builder.setPropertyBoolean("isVideoCall", isVideoCall);
    }
    DateTime startTime = dataClass.getStartTime();
    if (startTime != null) {
      // The DateTime object is converted to its own GenericDocument and stored as a nested
      // property. A null startTime leaves the property out, and fromGenericDocument then gives
      // null.
      builder.setPropertyDocument("startTime", GenericDocument.fromDocumentClass(startTime));
    }
    Long durationMillis = dataClass.getDurationMillis();
    if (durationMillis != null) {
      builder.setPropertyLong("durationMillis", durationMillis);
    }
    String sipAddress = dataClass.getSipAddress();
    if (sipAddress != null) {
      builder.setPropertyString("sipAddress", sipAddress);
    }
    String phoneNumber = dataClass.getPhoneNumber();
    if (phoneNumber != null) {
      builder.setPropertyString("phoneNumber", phoneNumber);
    }
    return builder.build();
  }
}
