/*
 * Converts SetAttachmentField objects, which wrap a single Attachment in a value property, to and
 * from AppSearch GenericDocuments. The Attachment travels as a nested document, so Attachment is
 * its only dependency and its own factory handles the inner fields. A null value is left out on
 * write and read back as null.
 */
package com.google.android.appfunctions.schema.common.v1.types;

import androidx.appsearch.app.AppSearchSchema;
import androidx.appsearch.app.DocumentClassFactory;
import androidx.appsearch.app.DocumentClassMappingContext;
import androidx.appsearch.app.GenericDocument;
import androidx.appsearch.builtintypes.DocumentDependencies;
import androidx.appsearch.builtintypes.f;

import java.util.List;

public final class $$__AppSearch__SetAttachmentField implements DocumentClassFactory<SetAttachmentField> {

    public static final String SCHEMA_NAME = "com.google.android.appfunctions.schema.common.v1.types.SetAttachmentField";

    @Override
    public List<Class<?>> getDependencyDocumentClasses() {
        // Attachment is listed so that the nested schema, and through it the Uri schema, is
        // available with this one.
        return DocumentDependencies.of(Attachment.class);
    }

    @Override
    public AppSearchSchema getSchema() {
        // value points to the Attachment schema by the same string as
        // $$__AppSearch__Attachment.SCHEMA_NAME. It passes 3 in the position where the list
        // variant passes 1 and the nullable variant passes 2.
        return f.b("value", "com.google.android.appfunctions.schema.common.v1.types.Attachment", 3, false, new AppSearchSchema.Builder(SCHEMA_NAME));
    }

    @Override
    public String getSchemaName() {
        return SCHEMA_NAME;
    }

    @Override
    public SetAttachmentField fromGenericDocument(GenericDocument genericDoc, DocumentClassMappingContext context) {
        
        // Get the metadata
        String namespace = genericDoc.getNamespace();
        String id = genericDoc.getId();
        
        // Get the properties
        GenericDocument valueTmp = genericDoc.getPropertyDocument("value");
        Attachment value = null;
        // Nothing here checks that value is present: a document without it maps to a wrapper
        // holding null.
        if (valueTmp != null) {
            value = valueTmp.toDocumentClass(Attachment.class, context);
        }
        
        // Construct the object
        return new SetAttachmentField(
            /* namespace= */  namespace,
            /* id= */ id,
            /* value= */ value);
    }

    @Override
    public GenericDocument toGenericDocument(SetAttachmentField document) {
        GenericDocument.Builder builder = new GenericDocument.Builder<GenericDocument.Builder<?>>(
            /* namespace= */ document.getNamespace(), 
            /* id= */ document.getId(), 
            /* schemaType= */ SCHEMA_NAME);
        Attachment valueTmp = document.getValue();
        if (valueTmp != null) {
            // The Attachment is converted through its document class, which also nests its Uri,
            // and the result is stored as a one-element array.
            builder.setPropertyDocument("value", new GenericDocument[]{GenericDocument.fromDocumentClass(valueTmp)});
        }
        return builder.build();
    }
}
