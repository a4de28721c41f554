/*
 * Converts UpdateNoteParams to and from AppSearch GenericDocuments and builds its schema: a string
 * noteId plus four nested single documents. These are title as SetStringField, content and
 * folderId as SetStringNullableField, and attachments as SetAttachmentListField. Each nested value
 * is converted by its own document class through GenericDocument, and reads pass the mapping
 * context along. Both directions treat null and absent alike: a null field is not written, and a
 * missing property reads back as null.
 */
package com.google.android.appfunctions.schema.common.v1.notes;

import androidx.appsearch.app.AppSearchSchema;
import androidx.appsearch.app.DocumentClassFactory;
import androidx.appsearch.app.DocumentClassMappingContext;
import androidx.appsearch.app.GenericDocument;
import androidx.appsearch.builtintypes.DocumentProperties;
import androidx.appsearch.builtintypes.f;

import com.google.android.appfunctions.schema.common.v1.types.SetAttachmentListField;
import com.google.android.appfunctions.schema.common.v1.types.SetStringField;
import com.google.android.appfunctions.schema.common.v1.types.SetStringNullableField;

import java.util.ArrayList;
import java.util.List;

public final class $$__AppSearch__UpdateNoteParams implements DocumentClassFactory<UpdateNoteParams> {
    public static final String SCHEMA_NAME = "com.google.android.appfunctions.schema.common.v1.notes.UpdateNoteParams";

    @Override // androidx.appsearch.app.DocumentClassFactory
    public List<Class<?>> getDependencyDocumentClasses() {
        // A new list is built on each call. SetStringNullableField appears only once although two
        // properties use it, because the list names types, not properties.
        ArrayList arrayList = new ArrayList();
        arrayList.add(SetStringField.class);
        arrayList.add(SetStringNullableField.class);
        arrayList.add(SetAttachmentListField.class);
        return arrayList;
    }

    @Override // androidx.appsearch.app.DocumentClassFactory
    public AppSearchSchema getSchema() {
        // The nested calls run from the inside out, so properties are added in the order noteId,
        // title, content, attachments, folderId. Every type string passed here has to match the
        // schema name of the matching class listed in getDependencyDocumentClasses.
        return f.b("folderId", "com.google.android.appfunctions.schema.common.v1.types.SetStringNullableField", 2, false, DocumentProperties.add("attachments", "com.google.android.appfunctions.schema.common.v1.types.SetAttachmentListField", 2, false, DocumentProperties.add("content", "com.google.android.appfunctions.schema.common.v1.types.SetStringNullableField", 2, false, DocumentProperties.add("title", "com.google.android.appfunctions.schema.common.v1.types.SetStringField", 2, false, new AppSearchSchema.Builder(SCHEMA_NAME).addProperty(new AppSearchSchema.StringPropertyConfig.Builder("noteId").setCardinality(3).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build())))));
    }

    @Override // androidx.appsearch.app.DocumentClassFactory
    public String getSchemaName() {
        return SCHEMA_NAME;
    }

    @Override // androidx.appsearch.app.DocumentClassFactory
    public UpdateNoteParams fromGenericDocument(GenericDocument genericDoc, DocumentClassMappingContext documentClassMappingContext) {
        String namespace = genericDoc.getNamespace();
        String id = genericDoc.getId();
        String[] propertyStringArray = genericDoc.getPropertyStringArray("noteId");
        // Only the first noteId value is kept, and a missing or empty array yields null.
        String noteId = (propertyStringArray == null || propertyStringArray.length == 0) ? null : propertyStringArray[0];
        GenericDocument propertyDocument = genericDoc.getPropertyDocument("title");
        // Each nested property is read as a single document, and each absent one becomes null.
        // content and folderId share the SetStringNullableField conversion.
        SetStringField title = propertyDocument != null ? propertyDocument.toDocumentClass(SetStringField.class, documentClassMappingContext) : null;
        GenericDocument propertyDocument2 = genericDoc.getPropertyDocument("content");
        SetStringNullableField content = propertyDocument2 != null ? propertyDocument2.toDocumentClass(SetStringNullableField.class, documentClassMappingContext) : null;
        GenericDocument propertyDocument3 = genericDoc.getPropertyDocument("attachments");
        SetAttachmentListField attachments = propertyDocument3 != null ? propertyDocument3.toDocumentClass(SetAttachmentListField.class, documentClassMappingContext) : null;
        GenericDocument propertyDocument4 = genericDoc.getPropertyDocument("folderId");
        SetStringNullableField folderId = propertyDocument4 != null ? propertyDocument4.toDocumentClass(SetStringNullableField.class, documentClassMappingContext) : null;
        // The constructor receives the values in schema order, after namespace and id.
        return new UpdateNoteParams(namespace, id, noteId, title, content, attachments, folderId);
    }

    @Override // androidx.appsearch.app.DocumentClassFactory
    public GenericDocument toGenericDocument(UpdateNoteParams document) {
        GenericDocument.Builder builder = new GenericDocument.Builder(document.getNamespace(), document.getId(), SCHEMA_NAME);
        String noteId = document.getNoteId();
        // noteId is the only field written as a plain string; the other four are written as child
        // documents.
        if (noteId != null) {
            builder.setPropertyString("noteId", noteId);
        }
        SetStringField title = document.getTitle();
        // Each of the four nested fields is written as its own child document and skipped when
        // null, so a reader sees it as absent.
        if (title != null) {
            builder.setPropertyDocument("title", GenericDocument.fromDocumentClass(title));
        }
        SetStringNullableField content = document.getContent();
        if (content != null) {
            builder.setPropertyDocument("content", GenericDocument.fromDocumentClass(content));
        }
        SetAttachmentListField attachments = document.getAttachments();
        if (attachments != null) {
            builder.setPropertyDocument("attachments", GenericDocument.fromDocumentClass(attachments));
        }
        SetStringNullableField folderId = document.getFolderId();
        if (folderId != null) {
            builder.setPropertyDocument("folderId", GenericDocument.fromDocumentClass(folderId));
        }
        return builder.build();
    }
}
