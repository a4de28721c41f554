/*
 * Converts SetBooleanField objects, which hold one primitive boolean value, to and from AppSearch
 * GenericDocuments. The schema has a single boolean property declared with cardinality 3,
 * AppSearch's required setting, and no nested types.
 */
package com.google.android.appfunctions.schema.common.v1.types;

import androidx.appsearch.app.AppSearchSchema;
import androidx.appsearch.app.DocumentClassFactory;
import androidx.appsearch.app.DocumentClassMappingContext;
import androidx.appsearch.app.GenericDocument;

import java.util.Collections;
import java.util.List;

public final class $$__AppSearch__SetBooleanField implements DocumentClassFactory<SetBooleanField> {

    public static final String SCHEMA_NAME = "com.google.android.appfunctions.schema.common.v1.types.SetBooleanField";

    @Override
    public List<Class<?>> getDependencyDocumentClasses() {
        return Collections.emptyList();
    }

    @Override
    public AppSearchSchema getSchema() {
        // value is a boolean property with no nested document, so no dependency classes are
        // needed.
        return new AppSearchSchema.Builder(SCHEMA_NAME)
        .addProperty(new AppSearchSchema.BooleanPropertyConfig.Builder("value").setCardinality(3).build())
        .build();
    }

    @Override
    public String getSchemaName() {
        return SCHEMA_NAME;
    }

    @Override
    public SetBooleanField fromGenericDocument(GenericDocument genericDoc, DocumentClassMappingContext context) {
        
        // Get the metadata
        String namespace = genericDoc.getNamespace();
        // Namespace and id are passed straight to the constructor, with no checks.
        String id = genericDoc.getId();
        
        // Get the properties
        boolean value = genericDoc.getPropertyBoolean("value");
        
        // Construct the object
        return new SetBooleanField(
            /* namespace= */  namespace,
            /* id= */ id,
            /* value= */ value);
    }

    @Override
    public GenericDocument toGenericDocument(SetBooleanField document) {
        GenericDocument.Builder builder = new GenericDocument.Builder<GenericDocument.Builder<?>>(
            /* namespace= */ document.getNamespace(), 
            /* id= */ document.getId(), 
            /* schemaType= */ SCHEMA_NAME);
        // The value is written on every call, so false is stored explicitly and reads back as
        // false.
        builder.setPropertyBoolean("value", new boolean[]{(boolean)document.getValue()});
        return builder.build();
    }
}
