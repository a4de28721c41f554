/*
 * Converts Note objects to and from AppSearch GenericDocuments and supplies their schema: string
 * properties title, content and folderId, plus a list of nested Attachment documents. Both
 * conversions hand each attachment to Attachment's own document class through GenericDocument, and
 * reads pass the mapping context along. Null strings and a null list are left out when writing. On
 * reading, absent strings come back null, while absent attachments come back as an empty list.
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
import java.util.Iterator;
import java.util.List;

public final class $$__AppSearch__Note implements DocumentClassFactory<Note> {
    public static final String SCHEMA_NAME = "com.google.android.appfunctions.schema.common.v1.notes.Note";

    @Override // androidx.appsearch.app.DocumentClassFactory
    public List<Class<?>> getDependencyDocumentClasses() {
        // Attachment must be listed because the "attachments" property holds documents of that
        // type, so its schema has to be set up along with Note's.
        return DocumentDependencies.of(Attachment.class);
    }

    @Override // androidx.appsearch.app.DocumentClassFactory
    public AppSearchSchema getSchema() {
        // Properties are added as title, content, attachments, then folderId. The "attachments"
        // entry names the Attachment schema by its full string, which has to match that type's
        // schema name. title uses cardinality value 3, while content and folderId use 2.
        return DocumentProperties.add("attachments", "com.google.android.appfunctions.schema.common.v1.types.Attachment", 1, false, new AppSearchSchema.Builder(SCHEMA_NAME).addProperty(new AppSearchSchema.StringPropertyConfig.Builder("title").setCardinality(3).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build()).addProperty(new AppSearchSchema.StringPropertyConfig.Builder("content").setCardinality(2).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build())).addProperty(new AppSearchSchema.StringPropertyConfig.Builder("folderId").setCardinality(2).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build()).build();
    }

    @Override // androidx.appsearch.app.DocumentClassFactory
    public String getSchemaName() {
        return SCHEMA_NAME;
    }

    @Override // androidx.appsearch.app.DocumentClassFactory
    public Note fromGenericDocument(GenericDocument genericDoc, DocumentClassMappingContext documentClassMappingContext) {
        String namespace = genericDoc.getNamespace();
        String id = genericDoc.getId();
        String[] propertyStringArray = genericDoc.getPropertyStringArray("title");
        String folderId = null;
        // Each string property keeps only its first value, or becomes null when the property is
        // missing or has no values.
        String title = (propertyStringArray == null || propertyStringArray.length == 0) ? null : propertyStringArray[0];
        String[] propertyStringArray2 = genericDoc.getPropertyStringArray("content");
        String content = (propertyStringArray2 == null || propertyStringArray2.length == 0) ? null : propertyStringArray2[0];
        GenericDocument[] propertyDocumentArray = genericDoc.getPropertyDocumentArray("attachments");
        // Starts as the shared empty list, so a Note read without attachments gets an empty list
        // rather than null; a Note written with a null list reads back with an empty one.
        List arrayList = Collections.emptyList();
        if (propertyDocumentArray != null) {
            arrayList = new ArrayList(propertyDocumentArray.length);
            for (int i = 0; i < propertyDocumentArray.length; i++) {
                // Each nested document is converted in stored order, and the caller's mapping
                // context is passed through.
                arrayList.add(propertyDocumentArray[i].toDocumentClass(Attachment.class, documentClassMappingContext));
            }
        }
        String[] propertyStringArray3 = genericDoc.getPropertyStringArray("folderId");
        if (propertyStringArray3 != null && propertyStringArray3.length != 0) {
            folderId = propertyStringArray3[0];
        }
        return new Note(namespace, id, title, content, arrayList, folderId);
    }

    @Override // androidx.appsearch.app.DocumentClassFactory
    public GenericDocument toGenericDocument(Note document) {
        GenericDocument.Builder builder = new GenericDocument.Builder(document.getNamespace(), document.getId(), SCHEMA_NAME);
        String title = document.getTitle();
        if (title != null) {
            builder.setPropertyString("title", title);
        }
        String content = document.getContent();
        if (content != null) {
            builder.setPropertyString("content", content);
        }
        List<Attachment> attachments = document.getAttachments();
        if (attachments != null) {
            // The array is sized from the list and filled through a separate counter, so element i
            // of the list becomes element i of the property. An empty list still writes an empty
            // array rather than leaving the property out.
            GenericDocument[] documents = new GenericDocument[attachments.size()];
            Iterator<Attachment> it = attachments.iterator();
            int i = 0;
            while (it.hasNext()) {
                documents[i] = GenericDocument.fromDocumentClass(it.next());
                i++;
            }
            builder.setPropertyDocument("attachments", documents);
        }
        String folderId = document.getFolderId();
        if (folderId != null) {
            builder.setPropertyString("folderId", folderId);
        }
        return builder.build();
    }
}
