/*
 * Converts SetBooleanListField objects, whose value is a list of booleans, to and from AppSearch
 * GenericDocuments. The list is stored as a boolean array property declared repeated (cardinality
 * 1). Values are boxed into an ArrayList on read and unboxed into a primitive array on write, and
 * their order is kept. No nested types are involved.
 */
package com.google.android.appfunctions.schema.common.v1.types;

import androidx.appsearch.app.AppSearchSchema;
import androidx.appsearch.app.DocumentClassFactory;
import androidx.appsearch.app.DocumentClassMappingContext;
import androidx.appsearch.app.GenericDocument;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class $$__AppSearch__SetBooleanListField implements DocumentClassFactory<SetBooleanListField> {

    public static final String SCHEMA_NAME = "com.google.android.appfunctions.schema.common.v1.types.SetBooleanListField";

    @Override
    public List<Class<?>> getDependencyDocumentClasses() {
        return Collections.emptyList();
    }

    @Override
    public AppSearchSchema getSchema() {
        return new AppSearchSchema.Builder(SCHEMA_NAME)
        .addProperty(new AppSearchSchema.BooleanPropertyConfig.Builder("value").setCardinality(1).build())
        .build();
    }

    @Override
    public String getSchemaName() {
        return SCHEMA_NAME;
    }

    @Override
    public SetBooleanListField fromGenericDocument(GenericDocument genericDoc, DocumentClassMappingContext context) {
        
        // Get the metadata
        String namespace = genericDoc.getNamespace();
        String id = genericDoc.getId();
        
        // Get the properties
        List<Boolean> value;
        // Each primitive is autoboxed as it is added; for example, a stored {true, false} becomes
        // the two-element list [true, false].
        boolean[] valueList = genericDoc.getPropertyBooleanArray("value");
        if (valueList != null) {
            value = new ArrayList<Boolean>(valueList.length);
            for (int i = 0; i < valueList.length; i++) {
                value.add(valueList[i]);
            }
        } else {
            // A missing property gives the immutable shared empty list rather than a new
            // ArrayList.
            value = Collections.emptyList();
        }
        
        // Construct the object
        return new SetBooleanListField(
            /* namespace= */  namespace,
            /* id= */ id,
            /* value= */ value);
    }

    @Override
    public GenericDocument toGenericDocument(SetBooleanListField document) {
        GenericDocument.Builder builder = new GenericDocument.Builder<GenericDocument.Builder<?>>(
            /* namespace= */ document.getNamespace(), 
            /* id= */ document.getId(), 
            /* schemaType= */ SCHEMA_NAME);
        List<Boolean> valueTmp = document.getValue();
        if (valueTmp != null) {
            // Each Boolean is unboxed by the for-each loop into an array sized from the list.
            boolean[] valueCopy = new boolean[valueTmp.size()];
            int i = 0;
            for (boolean inner : valueTmp) {
                valueCopy[i++] = inner;
            }
            // An empty list sets a zero-length array, and only a null list leaves the property
            // out; both read back as an empty list.
            builder.setPropertyBoolean("value", valueCopy);
        }
        return builder.build();
    }
}
