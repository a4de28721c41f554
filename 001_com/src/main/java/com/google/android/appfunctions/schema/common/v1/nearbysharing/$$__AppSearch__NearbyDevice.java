/*
 * Maps NearbyDevice objects to and from AppSearch GenericDocuments and describes their schema with
 * four string and boolean properties. getSchema marks nearbyDeviceId and deviceName with
 * cardinality 3, and deviceType and isMyDevice with cardinality 2. fromGenericDocument reads only
 * the first value of each property and turns a missing or empty property into null.
 * toGenericDocument writes only the non-null fields, so a null value round-trips as null.
 */
package com.google.android.appfunctions.schema.common.v1.nearbysharing;

import androidx.appsearch.app.AppSearchSchema;
import androidx.appsearch.app.DocumentClassFactory;
import androidx.appsearch.app.DocumentClassMappingContext;
import androidx.appsearch.app.GenericDocument;

import java.util.Collections;
import java.util.List;

public final class $$__AppSearch__NearbyDevice implements DocumentClassFactory<NearbyDevice> {
  /**
   * The schema name associated with the document class.
   */
  public static final String SCHEMA_NAME = "com.google.android.appfunctions.schema.common.v1.nearbysharing.NearbyDevice";

  @Override
  public List<Class<?>> getDependencyDocumentClasses() {
    // The list is empty because no property holds a nested document.
    return Collections.emptyList();
  }

  @Override
  public AppSearchSchema getSchema() {
    AppSearchSchema.Builder _builder = new AppSearchSchema.Builder(SCHEMA_NAME);
    // Cardinality 3 marks nearbyDeviceId and deviceName as required. A tokenizer, joinable and
    // indexing type of 0 leaves them unindexed.
    _builder.addProperty(new AppSearchSchema.StringPropertyConfig.Builder("nearbyDeviceId").setCardinality(3).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build());
    _builder.addProperty(new AppSearchSchema.StringPropertyConfig.Builder("deviceName").setCardinality(3).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build());
    _builder.addProperty(new AppSearchSchema.StringPropertyConfig.Builder("deviceType").setCardinality(2).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build());
    // isMyDevice is configured through its own builder. Only its cardinality (2, optional) is set,
    // and every other option keeps the builder's default.
    AppSearchSchema.BooleanPropertyConfig.Builder booleanPropConfigBuilder = new AppSearchSchema.BooleanPropertyConfig.Builder("isMyDevice");
    booleanPropConfigBuilder.setCardinality(2);
    AppSearchSchema.BooleanPropertyConfig booleanPropConfig = booleanPropConfigBuilder.build();
    _builder.addProperty(booleanPropConfig);
    return _builder.build();
  }

  @Override
  public String getSchemaName() {
    return SCHEMA_NAME;
  }

  @Override
  public NearbyDevice fromGenericDocument(GenericDocument genericDoc,
      DocumentClassMappingContext mappingContext) {
    String namespace = genericDoc.getNamespace();
    String id = genericDoc.getId();
    String[] arrNearbyDeviceId = genericDoc.getPropertyStringArray("nearbyDeviceId");
    String nearbyDeviceId = null;
    // Required properties are read the same way as optional ones, so a missing nearbyDeviceId
    // produces null here instead of an error.
    if (arrNearbyDeviceId != null && arrNearbyDeviceId.length!=0) {
      nearbyDeviceId = arrNearbyDeviceId[0];
    }
    String[] arrDeviceName = genericDoc.getPropertyStringArray("deviceName");
    String deviceName = null;
    if (arrDeviceName != null && arrDeviceName.length!=0) {
      deviceName = arrDeviceName[0];
    }
    String[] arrDeviceType = genericDoc.getPropertyStringArray("deviceType");
    String deviceType = null;
    if (arrDeviceType != null && arrDeviceType.length!=0) {
      deviceType = arrDeviceType[0];
    }
    boolean[] arrIsMyDevice = genericDoc.getPropertyBooleanArray("isMyDevice");
    Boolean isMyDevice = null;
    if (arrIsMyDevice != null && arrIsMyDevice.length!=0) {
      // Storing the first element as a Boolean object lets null mark an absent value, distinct
      // from false.
      isMyDevice = arrIsMyDevice[0];
    }
    return new NearbyDevice(namespace, id, nearbyDeviceId, deviceName, deviceType, isMyDevice);
  }

  @Override
  public GenericDocument toGenericDocument(NearbyDevice document) {
    GenericDocument.Builder<?> builder = new GenericDocument.Builder<> (document.getNamespace(), document.getId(), SCHEMA_NAME);
    String nearbyDeviceId = document.getNearbyDeviceId();
    // Each field is written only when it is non-null, which keeps the null-to-absent mapping that
    // fromGenericDocument reverses.
    if (nearbyDeviceId != null) {
      builder.setPropertyString("nearbyDeviceId", nearbyDeviceId);
    }
    String deviceName = document.getDeviceName();
    if (deviceName != null) {
      builder.setPropertyString("deviceName", deviceName);
    }
    String deviceType = document.getDeviceType();
    if (deviceType != null) {
      builder.setPropertyString("deviceType", deviceType);
    }
    Boolean isMyDevice = document.isMyDevice();
    if (isMyDevice != null) {
      builder.setPropertyBoolean("isMyDevice", isMyDevice);
    }
    return builder.build();
  }
}
