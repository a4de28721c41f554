/*
 * Converts FindNearbyDevicesParams objects to and from AppSearch GenericDocuments and supplies the
 * matching schema under a fixed schema name. getSchema declares five properties: query,
 * deviceType, isMyDevice, maxSearchTimeMillis and maxCount. fromGenericDocument and
 * toGenericDocument read and write those same property names, so renaming a property means
 * changing all three methods together. An unset optional value is carried as an absent property:
 * toGenericDocument skips nulls, and fromGenericDocument turns a missing or empty property back
 * into null. The class keeps no state besides the schema name constant.
 */
package com.google.android.appfunctions.schema.common.v1.nearbysharing;

import androidx.appsearch.app.AppSearchSchema;
import androidx.appsearch.app.DocumentClassFactory;
import androidx.appsearch.app.DocumentClassMappingContext;
import androidx.appsearch.app.GenericDocument;
import androidx.appsearch.builtintypes.a_2;
import androidx.appsearch.builtintypes.BooleanProperties;
import androidx.appsearch.builtintypes.LongPropertySchema;

import java.util.Collections;
import java.util.List;

public final class $$__AppSearch__FindNearbyDevicesParams implements DocumentClassFactory<FindNearbyDevicesParams> {
  /**
   * The schema name associated with the document class.
   */
  public static final String SCHEMA_NAME = "com.google.android.appfunctions.schema.common.v1.nearbysharing.FindNearbyDevicesParams";

  @Override
  public List<Class<?>> getDependencyDocumentClasses() {
    // The list is empty because none of the five properties holds a nested document class.
    return Collections.emptyList();
  }

  @Override
  public AppSearchSchema getSchema() {
    AppSearchSchema.Builder _builder = new AppSearchSchema.Builder(SCHEMA_NAME);
    // In AppSearchSchema's constants, cardinality 2 is optional and 3 is required, and tokenizer,
    // joinable and indexing type 0 each mean none, so query is stored but not indexed for search
    // or joins.
    _builder.addProperty(new AppSearchSchema.StringPropertyConfig.Builder("query").setCardinality(2).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build());
    _builder.addProperty(new AppSearchSchema.StringPropertyConfig.Builder("deviceType").setCardinality(2).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build());
    // The builder that comes back replaces _builder, and each later step adds to whatever the
    // previous step returned.
    _builder = BooleanProperties.add("isMyDevice", 2, _builder);
    _builder = a_2.b("maxSearchTimeMillis", 2, 0, _builder);
    // maxCount is added last with cardinality 3, and the value this call returns is the schema
    // that getSchema hands back.
    return LongPropertySchema.build("maxCount", 3, 0, _builder);
  }

  @Override
  public String getSchemaName() {
    return SCHEMA_NAME;
  }

  @Override
  public FindNearbyDevicesParams fromGenericDocument(GenericDocument genericDoc,
      DocumentClassMappingContext mappingContext) {
    String namespace = genericDoc.getNamespace();
    String id = genericDoc.getId();
    String[] arrQuery = genericDoc.getPropertyStringArray("query");
    String query = null;
    // A null or empty array leaves query null. If several values are present, only the first is
    // kept.
    if (arrQuery != null && arrQuery.length!=0) {
      query = arrQuery[0];
    }
    String[] arrDeviceType = genericDoc.getPropertyStringArray("deviceType");
    String deviceType = null;
    if (arrDeviceType != null && arrDeviceType.length!=0) {
      deviceType = arrDeviceType[0];
    }
    boolean[] arrIsMyDevice = genericDoc.getPropertyBooleanArray("isMyDevice");
    Boolean isMyDevice = null;
    // A Boolean object is used instead of a primitive so that null can mean "not set", which stays
    // distinct from false.
    if (arrIsMyDevice != null && arrIsMyDevice.length!=0) {
      isMyDevice = arrIsMyDevice[0];
    }
    long[] arrMaxSearchTimeMillis = genericDoc.getPropertyLongArray("maxSearchTimeMillis");
    Long maxSearchTimeMillis = null;
    if (arrMaxSearchTimeMillis != null && arrMaxSearchTimeMillis.length!=0) {
      maxSearchTimeMillis = arrMaxSearchTimeMillis[0];
    }
    // getPropertyLong yields 0 when maxCount is missing. The cast keeps only the low 32 bits, so a
    // stored 4294967301 becomes 5.
    int maxCount = (int) genericDoc.getPropertyLong("maxCount");
    return new FindNearbyDevicesParams(namespace, id, query, deviceType, isMyDevice, maxSearchTimeMillis, maxCount);
  }

  @Override
  public GenericDocument toGenericDocument(FindNearbyDevicesParams document) {
    GenericDocument.Builder<?> builder = new GenericDocument.Builder<> (document.getNamespace(), document.getId(), SCHEMA_NAME);
    String query = document.getQuery();
    // A null field is left out of the document rather than written, and fromGenericDocument then
    // reads it back as null.
    if (query != null) {
      builder.setPropertyString("query", query);
    }
    String deviceType = document.getDeviceType();
    if (deviceType != null) {
      builder.setPropertyString("deviceType", deviceType);
    }
    Boolean isMyDevice = document.isMyDevice();
    if (isMyDevice != null) {
      builder.setPropertyBoolean("isMyDevice", isMyDevice);
    }
    Long maxSearchTimeMillis = document.getMaxSearchTimeMillis();
    if (maxSearchTimeMillis != null) {
      builder.setPropertyLong("maxSearchTimeMillis", maxSearchTimeMillis);
    }
    // maxCount is written unconditionally because the schema declares it with cardinality 3.
    builder.setPropertyLong("maxCount", document.getMaxCount());
    return builder.build();
  }
}
