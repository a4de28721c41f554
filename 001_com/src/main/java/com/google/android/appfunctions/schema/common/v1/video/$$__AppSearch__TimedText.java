package com.google.android.appfunctions.schema.common.v1.video;

import androidx.annotation.NonNull;
import androidx.appsearch.app.AppSearchSchema;
import androidx.appsearch.app.DocumentClassFactory;
import androidx.appsearch.app.DocumentClassMappingContext;
import androidx.appsearch.app.GenericDocument;
import androidx.appsearch.builtintypes.a_2;
import androidx.appsearch.exceptions.AppSearchException;

import java.util.Collections;
import java.util.List;

/**
 * Generated code from AppSearch compiler. DO NOT EDIT!
 */
public final class $$__AppSearch__TimedText implements DocumentClassFactory<TimedText> {
  public static final String SCHEMA_NAME = "com.google.android.appfunctions.schema.common.v1.video.TimedText";

  @Override
  @NonNull
  public AppSearchSchema getSchema() {
    return a_2.b("durationMills", 3, 0,
      a_2.b("startTimeMillis", 3, 0,
    new AppSearchSchema.Builder("com.google.android.appfunctions.schema.common.v1.video.TimedText")))
      .addProperty(new AppSearchSchema.DoublePropertyConfig.Builder("confidence")
        .setCardinality(3)
        .build())
      .addProperty(new AppSearchSchema.StringPropertyConfig.Builder("text").setCardinality(3).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build())
      .build();
  }

  @Override
  @NonNull
  public String getSchemaName() {
    return SCHEMA_NAME;
  }

  @Override
  @NonNull
  public TimedText fromGenericDocument(@NonNull GenericDocument genericDoc,
      @NonNull DocumentClassMappingContext mappingContext) throws AppSearchException {
    String namespace = genericDoc.getNamespace();
    String id = genericDoc.getId();
    long startTimeMillis = genericDoc.getPropertyLong("startTimeMillis");
    long durationMills = genericDoc.getPropertyLong("durationMills");
    double confidence = genericDoc.getPropertyDouble("confidence");
    String[] textCopy = genericDoc.getPropertyStringArray("text");
    String text = textCopy != null && textCopy.length != 0 ? textCopy[0] : null;
    return new TimedText(namespace, id, startTimeMillis, durationMills, confidence, text);
  }

  @Override
  @NonNull
  public GenericDocument toGenericDocument(@NonNull TimedText document) throws AppSearchException {
    GenericDocument.Builder<?> builder = new GenericDocument.Builder<>(document.getNamespace(), document.getId(), SCHEMA_NAME);
    builder.setPropertyLong("startTimeMillis", document.getStartTimeMillis());
    builder.setPropertyLong("durationMills", document.getDurationMills());
    builder.setPropertyDouble("confidence", document.getConfidence());
    String text = document.getText();
    if (text != null) {
      builder.setPropertyString("text", text);
    }
    return builder.build();
  }

  @Override
  @NonNull
  public List<Class<?>> getDependencyDocumentClasses() {
    return Collections.emptyList();
  }
}
