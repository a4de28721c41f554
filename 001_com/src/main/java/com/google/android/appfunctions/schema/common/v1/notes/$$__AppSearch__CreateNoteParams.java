/*
 * Maps CreateNoteParams to and from AppSearch GenericDocuments and builds their schema: title,
 * content, folderId and externalId as strings, plus attachments as nested Attachment documents.
 * fromGenericDocument reads each string's first value or null, and converts each attachment
 * through Attachment's own mapping with the shared mappingContext. toGenericDocument writes only
 * the non-null fields. An absent attachments property is read back as an empty list, not null. The
 * property names in getSchema and in both conversion methods must stay identical.
 */
package com.google.android.appfunctions.schema.common.v1.notes;

import androidx.appsearch.app.AppSearchSchema;
import androidx.appsearch.app.DocumentClassFactory;
import androidx.appsearch.app.DocumentClassMappingContext;
import androidx.appsearch.app.GenericDocument;
import androidx.appsearch.builtintypes.DocumentProperties;
import androidx.appsearch.builtintypes.DocumentDependencies;

import com.google.android.appfunctions.schema.common.v1.types.Attachment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class $$__AppSearch__CreateNoteParams implements DocumentClassFactory<CreateNoteParams> {
  /**
   * The schema name associated with the document class.
   */
  public static final String SCHEMA_NAME = "com.google.android.appfunctions.schema.common.v1.notes.CreateNoteParams";

  @Override
  public List<Class<?>> getDependencyDocumentClasses() {
    // Attachment is listed as a dependency because the attachments property nests Attachment
    // documents.
    return DocumentDependencies.of(Attachment.class);
  }

  @Override
  public AppSearchSchema getSchema() {
    AppSearchSchema.Builder _builder = new AppSearchSchema.Builder(SCHEMA_NAME);
    // title is the only string with cardinality 3 (required). content, folderId and externalId use
    // 2 (optional).
    _builder.addProperty(new AppSearchSchema.StringPropertyConfig.Builder("title").setCardinality(3).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build());
    _builder.addProperty(new AppSearchSchema.StringPropertyConfig.Builder("content").setCardinality(2).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build());
    // attachments is declared here with Attachment's schema name. The builder that comes back
    // replaces _builder, so the addProperty calls that follow apply to it.
    _builder = DocumentProperties.add("attachments", "com.google.android.appfunctions.schema.common.v1.types.Attachment", 1, false, _builder);
    _builder.addProperty(new AppSearchSchema.StringPropertyConfig.Builder("folderId").setCardinality(2).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build());
    _builder.addProperty(new AppSearchSchema.StringPropertyConfig.Builder("externalId").setCardinality(2).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build());
    return _builder.build();
  }

  @Override
  public String getSchemaName() {
    return SCHEMA_NAME;
  }

  @Override
  public CreateNoteParams fromGenericDocument(GenericDocument genericDoc,
      DocumentClassMappingContext mappingContext) {
    String namespace = genericDoc.getNamespace();
    String id = genericDoc.getId();
    String[] arrTitle = genericDoc.getPropertyStringArray("title");
    String title = null;
    if (arrTitle != null && arrTitle.length!=0) {
      title = arrTitle[0];
    }
    String[] arrContent = genericDoc.getPropertyStringArray("content");
    String content = null;
    if (arrContent != null && arrContent.length!=0) {
      content = arrContent[0];
    }
    GenericDocument[] arrAttachments = genericDoc.getPropertyDocumentArray("attachments");
    // Starting from an empty list means a note with no stored attachments gets an empty list,
    // never null.
    List<Attachment> attachments = Collections.emptyList();
    if (arrAttachments != null) {
      attachments = new ArrayList<>(arrAttachments.length);
      for (int i = 0; i < arrAttachments.length; i++) {
        // Each nested document becomes an Attachment through the same mappingContext, and the
        // stored order is kept.
        attachments.add(arrAttachments[i].toDocumentClass(Attachment.class, mappingContext));
      }
    }
    String[] arrFolderId = genericDoc.getPropertyStringArray("folderId");
    String folderId = null;
    if (arrFolderId != null && arrFolderId.length!=0) {
      folderId = arrFolderId[0];
    }
    String[] arrExternalId = genericDoc.getPropertyStringArray("externalId");
    String externalId = null;
    if (arrExternalId != null && arrExternalId.length!=0) {
      externalId = arrExternalId[0];
    }
    // The constructor arguments follow the declared property order: title, content, attachments,
    // folderId, externalId.
    return new CreateNoteParams(namespace, id, title, content, attachments, folderId, externalId);
  }

  @Override
  public GenericDocument toGenericDocument(CreateNoteParams document) {
    GenericDocument.Builder<?> builder = new GenericDocument.Builder<> (document.getNamespace(), document.getId(), SCHEMA_NAME);
    String title = document.getTitle();
    if (title != null) {
      builder.setPropertyString("title", title);
    }
    String content = document.getContent();
    if (content != null) {
      builder.setPropertyString("content", content);
    }
    List<Attachment> attachments = document.getAttachments();
    // A null list is skipped. Any other list, even an empty one, is written as an array of the
    // same length.
    if (attachments != null) {
      GenericDocument[] arrAttachments = new GenericDocument[attachments.size()];
      int arrAttachmentsIndex = 0;
      for (Attachment child : attachments) {
        // The index moves in step with the loop, so each array slot holds the attachment at the
        // same list position.
        arrAttachments[arrAttachmentsIndex] = GenericDocument.fromDocumentClass(child);
        arrAttachmentsIndex++;
      }
      builder.setPropertyDocument("attachments", arrAttachments);
    }
    String folderId = document.getFolderId();
    if (folderId != null) {
      builder.setPropertyString("folderId", folderId);
    }
    // externalId, like the other optional strings, is written only when set.
    String externalId = document.getExternalId();
    if (externalId != null) {
      builder.setPropertyString("externalId", externalId);
    }
    return builder.build();
  }
}
