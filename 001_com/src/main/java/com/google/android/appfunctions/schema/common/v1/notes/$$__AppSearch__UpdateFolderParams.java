/*
 * Converts UpdateFolderParams to and from AppSearch GenericDocuments and gives its schema: a
 * string folderId and one nested SetStringField document called name. In both directions the
 * nested value goes through SetStringField's own document class, which is why that class is the
 * only declared dependency. A null folderId or name is not written, and a missing one reads back
 * as null.
 */
package com.google.android.appfunctions.schema.common.v1.notes;

import androidx.appsearch.app.AppSearchSchema;
import androidx.appsearch.app.DocumentClassFactory;
import androidx.appsearch.app.DocumentClassMappingContext;
import androidx.appsearch.app.GenericDocument;
import androidx.appsearch.builtintypes.DocumentDependencies;
import androidx.appsearch.builtintypes.f;

import com.google.android.appfunctions.schema.common.v1.types.SetStringField;

import java.util.List;

public final class $$__AppSearch__UpdateFolderParams implements DocumentClassFactory<UpdateFolderParams> {
    public static final String SCHEMA_NAME = "com.google.android.appfunctions.schema.common.v1.notes.UpdateFolderParams";

    @Override // androidx.appsearch.app.DocumentClassFactory
    public List<Class<?>> getDependencyDocumentClasses() {
        // SetStringField is listed because the "name" property stores a document of that type.
        return DocumentDependencies.of(SetStringField.class);
    }

    @Override // androidx.appsearch.app.DocumentClassFactory
    public AppSearchSchema getSchema() {
        // The builder already holding folderId is passed on together with the "name" property and
        // the full schema string of SetStringField, which has to match that type's schema name.
        return f.b("name", "com.google.android.appfunctions.schema.common.v1.types.SetStringField", 2, false, new AppSearchSchema.Builder(SCHEMA_NAME).addProperty(new AppSearchSchema.StringPropertyConfig.Builder("folderId").setCardinality(3).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build()));
    }

    @Override // androidx.appsearch.app.DocumentClassFactory
    public String getSchemaName() {
        return SCHEMA_NAME;
    }

    @Override // androidx.appsearch.app.DocumentClassFactory
    public UpdateFolderParams fromGenericDocument(GenericDocument genericDoc, DocumentClassMappingContext documentClassMappingContext) {
        String namespace = genericDoc.getNamespace();
        String id = genericDoc.getId();
        String[] propertyStringArray = genericDoc.getPropertyStringArray("folderId");
        // folderId values beyond the first are dropped, and an empty or missing array gives null.
        String folderId = (propertyStringArray == null || propertyStringArray.length == 0) ? null : propertyStringArray[0];
        GenericDocument propertyDocument = genericDoc.getPropertyDocument("name");
        // name is read as a single document; if it is absent, the constructor receives null rather
        // than an empty SetStringField.
        return new UpdateFolderParams(namespace, id, folderId, propertyDocument != null ? propertyDocument.toDocumentClass(SetStringField.class, documentClassMappingContext) : null);
    }

    @Override // androidx.appsearch.app.DocumentClassFactory
    public GenericDocument toGenericDocument(UpdateFolderParams document) {
        GenericDocument.Builder builder = new GenericDocument.Builder(document.getNamespace(), document.getId(), SCHEMA_NAME);
        String folderId = document.getFolderId();
        if (folderId != null) {
            builder.setPropertyString("folderId", folderId);
        }
        SetStringField name = document.getName();
        if (name != null) {
            builder.setPropertyDocument("name", GenericDocument.fromDocumentClass(name));
        }
        return builder.build();
    }
}
