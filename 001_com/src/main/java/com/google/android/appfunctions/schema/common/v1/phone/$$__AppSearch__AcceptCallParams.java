/*
 * Maps an AcceptCallParams object to and from an AppSearch document that holds three optional
 * booleans: shouldRecord, isSpeakerOn and isVideoCall. getSchema declares those properties under
 * SCHEMA_NAME, toGenericDocument writes only the non-null values, and fromGenericDocument reads
 * each one back, turning a missing property into null. Both directions use the same property
 * names, so a value survives a round trip: true or false is stored and read back as is, while null
 * is left out and comes back as null.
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
 * Converts {@link AcceptCallParams} to and from AppSearch {@link GenericDocument}s.
 */
public final class $$__AppSearch__AcceptCallParams implements DocumentClassFactory<AcceptCallParams> {
  /**
   * Schema type of every document this factory declares or builds. toGenericDocument stamps it on
   * each document through getSchemaName, so changing it changes which stored type the documents
   * belong to.
   */
  public static final String SCHEMA_NAME =
      "com.google.android.appfunctions.schema.common.v1.phone.AcceptCallParams";

  @NonNull
  @Override
  public List<Class<?>> getDependencyDocumentClasses() {
    // No property here holds a nested document, so no other document class has to be registered
    // along with this schema.
    return Collections.emptyList();
  }

  @NonNull
  @Override
  public AppSearchSchema getSchema() {
    // Each nested helper adds one boolean property to the builder it is given and returns it.
    return BooleanProperties.add("isSpeakerOn", AppSearchSchema.PropertyConfig.CARDINALITY_OPTIONAL,
        BooleanProperties.add("shouldRecord", AppSearchSchema.PropertyConfig.CARDINALITY_OPTIONAL,
            new AppSearchSchema.Builder(SCHEMA_NAME)))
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
  public AcceptCallParams fromGenericDocument(@NonNull GenericDocument genericDoc,
      @NonNull DocumentClassMappingContext documentClassMappingContext) throws AppSearchException {
    // Namespace and id are copied unchanged, so the rebuilt object keeps the identity of the
    // stored document.
    String namespace = genericDoc.getNamespace();
    String id = genericDoc.getId();
    Boolean shouldRecord;
    boolean[] shouldRecordArray = genericDoc.getPropertyBooleanArray("shouldRecord");
    // Only the first stored value is used. A property that was never set gives a null or empty
    // array and becomes null rather than false.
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
    return new AcceptCallParams(namespace, id, shouldRecord, isSpeakerOn, isVideoCall);
  }

  @SuppressWarnings("deprecation")
  @NonNull
  @Override
  public GenericDocument toGenericDocument(@NonNull AcceptCallParams dataClass) {
    final GenericDocument.Builder builder = new GenericDocument.Builder<>(dataClass.getNamespace(), dataClass.getId(), getSchemaName());

    // This value is read from the field itself, while the other two use accessors, so
    // AcceptCallParams must keep shouldRecord reachable from this package.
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
