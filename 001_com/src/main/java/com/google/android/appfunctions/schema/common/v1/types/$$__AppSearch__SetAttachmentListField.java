/*
 * Converts SetAttachmentListField objects, whose value is a list of Attachments, to and from
 * AppSearch GenericDocuments. Each Attachment becomes one nested document in a document array and
 * is turned back through the Attachment document class in the same order. An absent property reads
 * back as an empty list, and a null list is not written, so both null and empty come back as
 * empty.
 */
package com.google.android.appfunctions.schema.common.v1.types;

import androidx.appsearch.app.AppSearchSchema;
import androidx.appsearch.app.DocumentClassFactory;
import androidx.appsearch.app.DocumentClassMappingContext;
import androidx.appsearch.app.GenericDocument;
import androidx.appsearch.builtintypes.DocumentDependencies;
import androidx.appsearch.builtintypes.f;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class $$__AppSearch__SetAttachmentListField implements DocumentClassFactory<SetAttachmentListField> {

    public static final String SCHEMA_NAME = "com.google.android.appfunctions.schema.common.v1.types.SetAttachmentListField";

    @Override
    public List<Class<?>> getDependencyDocumentClasses() {
        return DocumentDependencies.of(Attachment.class);
    }

    @Override
    public AppSearchSchema getSchema() {
        // 1 is passed here where the single and nullable Attachment variants pass 3 and 2.
        return f.b("value", "com.google.android.appfunctions.schema.common.v1.types.Attachment", 1, false, new AppSearchSchema.Builder(SCHEMA_NAME));
    }

    @Override
    public String getSchemaName() {
        return SCHEMA_NAME;
    }

    @Override
    public SetAttachmentListField fromGenericDocument(GenericDocument genericDoc, DocumentClassMappingContext context) {
        
        // Get the metadata
        String namespace = genericDoc.getNamespace();
        String id = genericDoc.getId();
        
        // Get the properties
        List<Attachment> value;
        // For a present property the array gives one element per stored Attachment document.
        GenericDocument[] valueList = genericDoc.getPropertyDocumentArray("value");
        if (valueList != null) {
            value = new ArrayList<Attachment>(valueList.length);
            for (int i = 0; i < valueList.length; i++) {
                // Order is kept: element i of the array becomes element i of the list.
                value.add(valueList[i].toDocumentClass(Attachment.class, context));
            }
        } else {
            // A missing property gives the immutable shared empty list, unlike the ArrayList built
            // when values exist.
            value = Collections.emptyList();
        }
        
        // Construct the object
        return new SetAttachmentListField(
            /* namespace= */  namespace,
            /* id= */ id,
            /* value= */ value);
    }

    @Override
    public GenericDocument toGenericDocument(SetAttachmentListField document) {
        GenericDocument.Builder builder = new GenericDocument.Builder<GenericDocument.Builder<?>>(
            /* namespace= */ document.getNamespace(), 
            /* id= */ document.getId(), 
            /* schemaType= */ SCHEMA_NAME);
        List<Attachment> valueTmp = document.getValue();
        if (valueTmp != null) {
            // The array is sized from the list and filled by a running index. For example, a list
            // of 3 Attachments fills indexes 0, 1 and 2.
            GenericDocument[] valueCopy = new GenericDocument[valueTmp.size()];
            int i = 0;
            for (Attachment inner : valueTmp) {
                valueCopy[i++] = GenericDocument.fromDocumentClass(inner);
            }
            // An empty list still sets the property, using a zero-length array.
            builder.setPropertyDocument("value", valueCopy);
        }
        return builder.build();
    }
}
