/*
 * Converts SetBooleanNullableField objects, which hold an optional Boolean, to and from AppSearch
 * GenericDocuments. The single boolean property is declared with cardinality 2, AppSearch's
 * optional setting, so it may be absent. Unlike the non-nullable variant, absence stays distinct
 * from false: an absent property or an empty array reads as null, and a null Boolean is not
 * written.
 */
package com.google.android.appfunctions.schema.common.v1.types;

import androidx.appsearch.app.AppSearchSchema;
import androidx.appsearch.app.DocumentClassFactory;
import androidx.appsearch.app.DocumentClassMappingContext;
import androidx.appsearch.app.GenericDocument;

import java.util.Collections;
import java.util.List;

public final class $$__AppSearch__SetBooleanNullableField implements DocumentClassFactory<SetBooleanNullableField> {

    public static final String SCHEMA_NAME = "com.google.android.appfunctions.schema.common.v1.types.SetBooleanNullableField";

    @Override
    public List<Class<?>> getDependencyDocumentClasses() {
        return Collections.emptyList();
    }

    @Override
    public AppSearchSchema getSchema() {
        return new AppSearchSchema.Builder(SCHEMA_NAME)
        .addProperty(new AppSearchSchema.BooleanPropertyConfig.Builder("value").setCardinality(2).build())
        .build();
    }

    @Override
    public String getSchemaName() {
        return SCHEMA_NAME;
    }

    @Override
    public SetBooleanNullableField fromGenericDocument(GenericDocument genericDoc, DocumentClassMappingContext context) {
        
        // Get the metadata
        String namespace = genericDoc.getNamespace();
        // Namespace and id come straight from the document's metadata.
        String id = genericDoc.getId();
        
        // Get the properties
        boolean[] valueTmp = genericDoc.getPropertyBooleanArray("value");
        Boolean value = null;
        // The array form is read instead of getPropertyBoolean so that absence can be told apart
        // from a stored false; only the first element is used.
        if (valueTmp != null && valueTmp.length != 0) {
            value = Boolean.valueOf(valueTmp[0]);
        }
        
        // Construct the object
        return new SetBooleanNullableField(
            /* namespace= */  namespace,
            /* id= */ id,
            /* value= */ value);
    }

    @Override
    public GenericDocument toGenericDocument(SetBooleanNullableField document) {
        GenericDocument.Builder builder = new GenericDocument.Builder<GenericDocument.Builder<?>>(
            /* namespace= */ document.getNamespace(), 
            /* id= */ document.getId(), 
            /* schemaType= */ SCHEMA_NAME);
        Boolean valueBoxed = document.getValue();
        if (valueBoxed != null) {
            // Unboxing happens only after the null check. A stored false is written as the
            // one-element array {false} and reads back as Boolean.FALSE, not null.
            boolean valueTmp = valueBoxed.booleanValue();
            builder.setPropertyBoolean("value", new boolean[]{valueTmp});
        }
        return builder.build();
    }
}
