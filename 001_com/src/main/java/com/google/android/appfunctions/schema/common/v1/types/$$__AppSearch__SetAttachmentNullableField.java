/*
 * Converts SetAttachmentNullableField objects, which wrap one optional Attachment in a value
 * property, to and from AppSearch GenericDocuments. The conversion code matches the single-value
 * variant: the Attachment is nested as a document, an absent value maps to null and a null value
 * is not written. The only difference is the number passed when the schema property is declared.
 */
package com.google.android.appfunctions.schema.common.v1.types;

import androidx.appsearch.app.AppSearchSchema;
import androidx.appsearch.app.DocumentClassFactory;
import androidx.appsearch.app.DocumentClassMappingContext;
import androidx.appsearch.app.GenericDocument;
import androidx.appsearch.builtintypes.DocumentDependencies;
import androidx.appsearch.builtintypes.f;

import java.util.List;

public final class $$__AppSearch__SetAttachmentNullableField implements DocumentClassFactory<SetAttachmentNullableField> {

    public static final String SCHEMA_NAME = "com.google.android.appfunctions.schema.common.v1.types.SetAttachmentNullableField";

    @Override
    public List<Class<?>> getDependencyDocumentClasses() {
        // Attachment is listed so that the nested schema is available whenever this schema is set.
        return DocumentDependencies.of(Attachment.class);
    }

    @Override
    public AppSearchSchema getSchema() {
        // 2 is passed here where the non-nullable wrapper passes 3; the Attachment type string is
        // the same.
        return f.b("value", "com.google.android.appfunctions.schema.common.v1.types.Attachment", 2, false, new AppSearchSchema.Builder(SCHEMA_NAME));
    }

    @Override
    public String getSchemaName() {
        return SCHEMA_NAME;
    }

    @Override
    public SetAttachmentNullableField fromGenericDocument(GenericDocument genericDoc, DocumentClassMappingContext context) {
        
        // Get the metadata
        String namespace = genericDoc.getNamespace();
        String id = genericDoc.getId();
        
        // Get the properties
        GenericDocument valueTmp = genericDoc.getPropertyDocument("value");
        Attachment value = null;
        // A missing value gives a wrapper holding null, which is the expected absent state for
        // this field.
        if (valueTmp != null) {
            value = valueTmp.toDocumentClass(Attachment.class, context);
        }
        
        // Construct the object
        return new SetAttachmentNullableField(
            /* namespace= */  namespace,
            /* id= */ id,
            /* value= */ value);
    }

    @Override
    public GenericDocument toGenericDocument(SetAttachmentNullableField document) {
        GenericDocument.Builder builder = new GenericDocument.Builder<GenericDocument.Builder<?>>(
            /* namespace= */ document.getNamespace(), 
            /* id= */ document.getId(), 
            /* schemaType= */ SCHEMA_NAME);
        Attachment valueTmp = document.getValue();
        if (valueTmp != null) {
            // A null Attachment leaves value unset, so a round trip keeps it null.
            builder.setPropertyDocument("value", new GenericDocument[]{GenericDocument.fromDocumentClass(valueTmp)});
        }
        return builder.build();
    }
}
