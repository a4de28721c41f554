package com.google.android.appfunctions.schema.common.v1.video;

import androidx.annotation.NonNull;
import androidx.appsearch.app.AppSearchSchema;
import androidx.appsearch.app.DocumentClassFactory;
import androidx.appsearch.app.DocumentClassMappingContext;
import androidx.appsearch.app.GenericDocument;
import androidx.appsearch.builtintypes.DocumentProperties;
import androidx.appsearch.builtintypes.f;
import androidx.appsearch.exceptions.AppSearchException;

import com.google.android.appfunctions.schema.common.v1.types.Uri;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Generated code from AppSearch compiler. DO NOT EDIT!
 */
public final class $$__AppSearch__Transcript implements DocumentClassFactory<Transcript> {
  public static final String SCHEMA_NAME = "com.google.android.appfunctions.schema.common.v1.video.Transcript";

  @Override
  @NonNull
  public AppSearchSchema getSchema() {
    return f.b("timedText", "com.google.android.appfunctions.schema.common.v1.video.TimedText", 1, false,
      DocumentProperties.add("content", "com.google.android.appfunctions.schema.common.v1.types.Uri", 2, false,
    new AppSearchSchema.Builder("com.google.android.appfunctions.schema.common.v1.video.Transcript"))
      .addProperty(new AppSearchSchema.StringPropertyConfig.Builder("text").setCardinality(2).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build()));
  }

  @Override
  @NonNull
  public String getSchemaName() {
    return SCHEMA_NAME;
  }

  @Override
  @NonNull
  public Transcript fromGenericDocument(@NonNull GenericDocument genericDoc,
      @NonNull DocumentClassMappingContext mappingContext) throws AppSearchException {
    String namespace = genericDoc.getNamespace();
    String id = genericDoc.getId();
    Uri content;
    GenericDocument contentCopy = genericDoc.getPropertyDocument("content");
    if (contentCopy != null) {
      content = contentCopy.toDocumentClass(Uri.class, mappingContext);
    } else {
      content = null;
    }
    String[] textCopy = genericDoc.getPropertyStringArray("text");
    String text = textCopy != null && textCopy.length != 0 ? textCopy[0] : null;
    List<TimedText> timedText;
    GenericDocument[] timedTextCopys = genericDoc.getPropertyDocumentArray("timedText");
    if (timedTextCopys != null) {
      timedText = new ArrayList<TimedText>(timedTextCopys.length);
      for (int i = 0; i < timedTextCopys.length; i++) {
        TimedText timedTextElement = timedTextCopys[i].toDocumentClass(TimedText.class, mappingContext);
        timedText.add(timedTextElement);
      }
    } else {
      timedText = Collections.emptyList();
    }
    return new Transcript(namespace, id, content, text, timedText);
  }

  @Override
  @NonNull
  public GenericDocument toGenericDocument(@NonNull Transcript document) throws AppSearchException {
    GenericDocument.Builder<?> builder = new GenericDocument.Builder<>(document.getNamespace(), document.getId(), SCHEMA_NAME);
    Uri content = document.getContent();
    if (content != null) {
      builder.setPropertyDocument("content", GenericDocument.fromDocumentClass(content));
    }
    String text = document.getText();
    if (text != null) {
      builder.setPropertyString("text", text);
    }
    List<TimedText> timedText = document.getTimedText();
    if (timedText != null) {
      GenericDocument[] timedTextCopys = new GenericDocument[timedText.size()];
      int i = 0;
      for (TimedText timedTextElement : timedText) {
        timedTextCopys[i++] = GenericDocument.fromDocumentClass(timedTextElement);
      }
      builder.setPropertyDocument("timedText", timedTextCopys);
    }
    return builder.build();
  }

  @Override
  @NonNull
  public List<Class<?>> getDependencyDocumentClasses() {
    List<Class<?>> dependencyDocumentClasses = new ArrayList<>();
    dependencyDocumentClasses.add(Uri.class);
    dependencyDocumentClasses.add(TimedText.class);
    return dependencyDocumentClasses;
  }
}
