/*
 * Maps Attachment objects to and from AppSearch GenericDocuments and builds the matching schema:
 * two string properties, displayName and mimeType, plus a nested uri document of the Uri schema
 * type. fromGenericDocument reads the namespace, the id and each property, and turns a missing or
 * empty value into null. toGenericDocument writes each non-null field back as a one-element array,
 * so a null field survives a round trip as null. The nested Uri is converted by its own document
 * class through GenericDocument, which is why Uri is listed as a dependency.
 */
package com.google.android.appfunctions.schema.common.v1.types;

import androidx.appsearch.app.AppSearchSchema;
import androidx.appsearch.app.DocumentClassFactory;
import androidx.appsearch.app.DocumentClassMappingContext;
import androidx.appsearch.app.GenericDocument;
import androidx.appsearch.builtintypes.DocumentDependencies;
import androidx.appsearch.builtintypes.f;

import java.util.List;

public final class $$__AppSearch__Attachment implements DocumentClassFactory<Attachment> {

    public static final String SCHEMA_NAME = "com.google.android.appfunctions.schema.common.v1.types.Attachment";

    @Override
    public List<Class<?>> getDependencyDocumentClasses() {
        // Uri is returned because the schema nests a Uri document, so its schema has to be
        // available alongside this one.
        return DocumentDependencies.of(Uri.class);
    }

    @Override
    public AppSearchSchema getSchema() {
        // The type string given for uri names the schema that the nested property points to.
        // displayName uses cardinality 3 and mimeType uses 2, which are AppSearch's required and
        // optional settings.
        return f.b("uri", "com.google.android.appfunctions.schema.common.v1.types.Uri", 3, false, new AppSearchSchema.Builder(SCHEMA_NAME).addProperty(new AppSearchSchema.StringPropertyConfig.Builder("displayName").setCardinality(3).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build()).addProperty(new AppSearchSchema.StringPropertyConfig.Builder("mimeType").setCardinality(2).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build()));
    }

    @Override
    public String getSchemaName() {
        return SCHEMA_NAME;
    }

    @Override
    public Attachment fromGenericDocument(GenericDocument genericDoc, DocumentClassMappingContext context) {
        
        // Get the metadata
        String namespace = genericDoc.getNamespace();
        String id = genericDoc.getId();
        
        // Get the properties
        String[] displayNameTmp = genericDoc.getPropertyStringArray("displayName");
        String displayName = null;
        // A null array and an empty array both leave the field null, and only the first value is
        // kept.
        if (displayNameTmp != null && displayNameTmp.length != 0) {
            displayName = displayNameTmp[0];
        }
        String[] mimeTypeTmp = genericDoc.getPropertyStringArray("mimeType");
        String mimeType = null;
        if (mimeTypeTmp != null && mimeTypeTmp.length != 0) {
            mimeType = mimeTypeTmp[0];
        }
        GenericDocument uriTmp = genericDoc.getPropertyDocument("uri");
        Uri uri = null;
        if (uriTmp != null) {
            // The nested document is converted back into a Uri through the same mapping context
            // that was passed in for the outer document.
            uri = uriTmp.toDocumentClass(Uri.class, context);
        }
        
        // Construct the object
        return new Attachment(
            /* namespace= */  namespace,
            /* id= */ id,
            /* displayName= */ displayName,
            /* mimeType= */ mimeType,
            /* uri= */ uri);
    }

    @Override
    public GenericDocument toGenericDocument(Attachment document) {
        // Namespace, id and schema type are fixed when the builder is created; SCHEMA_NAME ties
        // the output to the schema from getSchema.
        GenericDocument.Builder builder = new GenericDocument.Builder<GenericDocument.Builder<?>>(
            /* namespace= */ document.getNamespace(), 
            /* id= */ document.getId(), 
            /* schemaType= */ SCHEMA_NAME);
        String displayNameTmp = document.getDisplayName();
        // A null field is skipped rather than stored, so fromGenericDocument reads it back as
        // null; a present value is wrapped in a one-element array because string properties are
        // set as arrays.
        if (displayNameTmp != null) {
            String[] displayNameCopy = new String[1];
            displayNameCopy[0] = displayNameTmp;
            builder.setPropertyString("displayName", displayNameCopy);
        }
        String mimeTypeTmp = document.getMimeType();
        if (mimeTypeTmp != null) {
            String[] mimeTypeCopy = new String[1];
            mimeTypeCopy[0] = mimeTypeTmp;
            builder.setPropertyString("mimeType", mimeTypeCopy);
        }
        Uri uriTmp = document.getUri();
        if (uriTmp != null) {
            // The Uri becomes its own GenericDocument, stored as a one-element document array; a
            // null Uri leaves the property unset.
            builder.setPropertyDocument("uri", new GenericDocument[]{GenericDocument.fromDocumentClass(uriTmp)});
        }
        return builder.build();
    }
}
