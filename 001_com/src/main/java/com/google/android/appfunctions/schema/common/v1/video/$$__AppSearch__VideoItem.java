package com.google.android.appfunctions.schema.common.v1.video;

import androidx.annotation.NonNull;
import androidx.appsearch.app.AppSearchSchema;
import androidx.appsearch.app.DocumentClassFactory;
import androidx.appsearch.app.DocumentClassMappingContext;
import androidx.appsearch.app.GenericDocument;
import androidx.appsearch.builtintypes.a_2;
import androidx.appsearch.builtintypes.DocumentProperties;
import androidx.appsearch.builtintypes.DocumentDependencies;
import androidx.appsearch.exceptions.AppSearchException;

import com.google.android.appfunctions.schema.common.v1.types.Uri;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Generated code from AppSearch compiler. DO NOT EDIT!
 */
public final class $$__AppSearch__VideoItem implements DocumentClassFactory<VideoItem> {
  public static final String SCHEMA_NAME = "com.google.android.appfunctions.schema.common.v1.video.VideoItem";

  @Override
  @NonNull
  public AppSearchSchema getSchema() {
    return a_2.b("thumbnailHeight", 3, 0,
      a_2.b("thumbnailWidth", 3, 0,
      DocumentProperties.add("thumbnailUri", "com.google.android.appfunctions.schema.common.v1.types.Uri", 3, false,
      a_2.b("durationInSecond", 3, 0,
    new AppSearchSchema.Builder("com.google.android.appfunctions.schema.common.v1.video.VideoItem")
      .addProperty(new AppSearchSchema.StringPropertyConfig.Builder("title").setCardinality(3).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build())))))
      .addProperty(new AppSearchSchema.StringPropertyConfig.Builder("categories").setCardinality(1).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build())
      .addProperty(new AppSearchSchema.StringPropertyConfig.Builder("attributionText").setCardinality(3).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build())
      .addProperty(new AppSearchSchema.StringPropertyConfig.Builder("transcriptId").setCardinality(3).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build())
      .build();
  }

  @Override
  @NonNull
  public String getSchemaName() {
    return SCHEMA_NAME;
  }

  @Override
  @NonNull
  public VideoItem fromGenericDocument(@NonNull GenericDocument genericDoc,
      @NonNull DocumentClassMappingContext mappingContext) throws AppSearchException {
    String namespace = genericDoc.getNamespace();
    String id = genericDoc.getId();
    String[] titleCopy = genericDoc.getPropertyStringArray("title");
    String title = titleCopy != null && titleCopy.length != 0 ? titleCopy[0] : null;
    long durationInSecond = genericDoc.getPropertyLong("durationInSecond");
    Uri thumbnailUri;
    GenericDocument thumbnailUriCopy = genericDoc.getPropertyDocument("thumbnailUri");
    if (thumbnailUriCopy != null) {
      thumbnailUri = thumbnailUriCopy.toDocumentClass(Uri.class, mappingContext);
    } else {
      thumbnailUri = null;
    }
    int thumbnailWidth = (int) genericDoc.getPropertyLong("thumbnailWidth");
    int thumbnailHeight = (int) genericDoc.getPropertyLong("thumbnailHeight");
    String[] categoriesCopy = genericDoc.getPropertyStringArray("categories");
    List<String> categories;
    if (categoriesCopy != null) {
      categories = Arrays.asList(categoriesCopy);
    } else {
      categories = Collections.emptyList();
    }
    String[] attributionTextCopy = genericDoc.getPropertyStringArray("attributionText");
    String attributionText = attributionTextCopy != null && attributionTextCopy.length != 0 ? attributionTextCopy[0] : null;
    String[] transcriptIdCopy = genericDoc.getPropertyStringArray("transcriptId");
    String transcriptId = transcriptIdCopy != null && transcriptIdCopy.length != 0 ? transcriptIdCopy[0] : null;
    return new VideoItem(namespace, id, title, durationInSecond, thumbnailUri, thumbnailWidth, thumbnailHeight, categories, attributionText, transcriptId);
  }

  @Override
  @NonNull
  public GenericDocument toGenericDocument(@NonNull VideoItem document) throws AppSearchException {
    GenericDocument.Builder<?> builder = new GenericDocument.Builder<>(document.getNamespace(), document.getId(), SCHEMA_NAME);
    String title = document.getTitle();
    if (title != null) {
      builder.setPropertyString("title", title);
    }
    builder.setPropertyLong("durationInSecond", document.getDurationInSecond());
    Uri thumbnailUri = document.getThumbnailUri();
    if (thumbnailUri != null) {
      builder.setPropertyDocument("thumbnailUri", GenericDocument.fromDocumentClass(thumbnailUri));
    }
    builder.setPropertyLong("thumbnailWidth", document.getThumbnailWidth());
    builder.setPropertyLong("thumbnailHeight", document.getThumbnailHeight());
    List<String> categories = document.getCategories();
    if (categories != null) {
      builder.setPropertyString("categories", categories.toArray(new String[0]));
    }
    String attributionText = document.getAttributionText();
    if (attributionText != null) {
      builder.setPropertyString("attributionText", attributionText);
    }
    String transcriptId = document.getTranscriptId();
    if (transcriptId != null) {
      builder.setPropertyString("transcriptId", transcriptId);
    }
    return builder.build();
  }

  @Override
  @NonNull
  public List<Class<?>> getDependencyDocumentClasses() {
    return DocumentDependencies.of(Uri.class);
  }
}
