/*
 * Maps Folder objects to and from AppSearch GenericDocuments and describes their schema, which
 * holds one string property, "name". toGenericDocument writes the namespace, id and name under
 * SCHEMA_NAME, and fromGenericDocument reads them back. A null name is left out on write and comes
 * back as null on read, so it survives the round trip.
 */
package com.google.android.appfunctions.schema.common.v1.notes;

import androidx.appsearch.app.AppSearchSchema;
import androidx.appsearch.app.DocumentClassFactory;
import androidx.appsearch.app.DocumentClassMappingContext;
import androidx.appsearch.app.GenericDocument;

import java.util.Collections;
import java.util.List;

public final class $$__AppSearch__Folder implements DocumentClassFactory<Folder> {
    /**
     * getSchema, getSchemaName and every written document all use this value, so they agree;
     * changing it renames the stored type.
     */
    public static final String SCHEMA_NAME = "com.google.android.appfunctions.schema.common.v1.notes.Folder";

    @Override // androidx.appsearch.app.DocumentClassFactory
    public List<Class<?>> getDependencyDocumentClasses() {
        // Folder has no nested document properties, so no other document class has to be
        // registered alongside it.
        return Collections.emptyList();
    }

    @Override // androidx.appsearch.app.DocumentClassFactory
    public AppSearchSchema getSchema() {
        return new AppSearchSchema.Builder(SCHEMA_NAME).addProperty(new AppSearchSchema.StringPropertyConfig.Builder("name").setCardinality(3).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build()).build();
    }

    @Override // androidx.appsearch.app.DocumentClassFactory
    public String getSchemaName() {
        return SCHEMA_NAME;
    }

    @Override // androidx.appsearch.app.DocumentClassFactory
    public Folder fromGenericDocument(GenericDocument genericDoc, DocumentClassMappingContext documentClassMappingContext) {
        String namespace = genericDoc.getNamespace();
        String id = genericDoc.getId();
        String[] propertyStringArray = genericDoc.getPropertyStringArray("name");
        // Only the first stored value is kept, and a missing or empty array gives a null name; for
        // example [] gives null and ["Work", "Old"] gives "Work".
        return new Folder(namespace, id, (propertyStringArray == null || propertyStringArray.length == 0) ? null : propertyStringArray[0]);
    }

    @Override // androidx.appsearch.app.DocumentClassFactory
    public GenericDocument toGenericDocument(Folder document) {
        GenericDocument.Builder builder = new GenericDocument.Builder(document.getNamespace(), document.getId(), SCHEMA_NAME);
        String name = document.getName();
        if (name != null) {
            builder.setPropertyString("name", name);
        }
        return builder.build();
    }
}
