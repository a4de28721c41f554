package com.google.android.appfunctions.schema.common.v1.tasks;

import androidx.appsearch.app.AppSearchSchema;
import androidx.appsearch.app.DocumentClassFactory;
import androidx.appsearch.app.DocumentClassMappingContext;
import androidx.appsearch.app.GenericDocument;
import androidx.appsearch.builtintypes.DocumentProperties;
import androidx.appsearch.builtintypes.f;

import com.google.android.appfunctions.schema.common.v1.types.SetStringField;
import com.google.android.appfunctions.schema.common.v1.types.SetStringListField;

import java.util.ArrayList;
import java.util.List;

/**
 * AppSearch document class factory implementation for the schema type
 * {@code com.google.android.appfunctions.schema.common.v1.tasks.UpdateTaskCategoryParams}.
 */
public final class $$__AppSearch__UpdateTaskCategoryParams implements DocumentClassFactory<UpdateTaskCategoryParams> {
    /**
     * Stored as the schema type of every document this factory builds.
     */
    public static final String SCHEMA_NAME = "com.google.android.appfunctions.schema.common.v1.tasks.UpdateTaskCategoryParams";

    /**
     * Creates a new AppSearch document from the given UpdateTaskCategoryParams document class.
     */
    @Override
    public GenericDocument toGenericDocument(
            final UpdateTaskCategoryParams dataClass) {
        final GenericDocument.Builder<GenericDocument.Builder<?>> builder =
                new GenericDocument.Builder<>(dataClass.getNamespace(), dataClass.getId(), SCHEMA_NAME);
        // Only the target category id is a plain string; the fields that can be updated are
        // wrapped in Set*Field documents.
        final String taskCategoryId = dataClass.getTaskCategoryId();
        if (taskCategoryId != null) {
            builder.setPropertyString("taskCategoryId", taskCategoryId);
        }
        // A null wrapper sets no property, so on read it comes back as null; that keeps "leave
        // unchanged" apart from a wrapper that carries a value.
        final SetStringField title = dataClass.getTitle();
        if (title != null) {
            // The nested wrapper is converted through its own factory, which is why SetStringField
            // is listed as a dependency.
            builder.setPropertyDocument("title", GenericDocument.fromDocumentClass(title));
        }
        final SetStringListField taskIds = dataClass.getTaskIds();
        if (taskIds != null) {
            builder.setPropertyDocument("taskIds", GenericDocument.fromDocumentClass(taskIds));
        }
        return builder.build();
    }

    /**
     * Creates a new {@link UpdateTaskCategoryParams} document class from the given AppSearch
     * document.
     */
    @Override
    public UpdateTaskCategoryParams fromGenericDocument(
            final GenericDocument document,
            final DocumentClassMappingContext mappingContext) {
        final String uri = document.getNamespace();
        final String id = document.getId();
        // A missing or empty array maps to null; otherwise only the first value is kept.
        final String[] taskCategoryIdRaw = document.getPropertyStringArray("taskCategoryId");
        final String taskCategoryId;
        if (taskCategoryIdRaw == null || taskCategoryIdRaw.length == 0) {
            taskCategoryId = null;
        } else {
            taskCategoryId = taskCategoryIdRaw[0];
        }
        // An absent nested property maps to a null wrapper, so null survives a round trip.
        final GenericDocument titleDocument = document.getPropertyDocument("title");
        final SetStringField title;
        if (titleDocument == null) {
            title = null;
        } else {
            title = titleDocument.toDocumentClass(SetStringField.class, mappingContext);
        }
        final GenericDocument taskIdsDocument = document.getPropertyDocument("taskIds");
        final SetStringListField taskIds;
        if (taskIdsDocument == null) {
            taskIds = null;
        } else {
            taskIds = taskIdsDocument.toDocumentClass(SetStringListField.class, mappingContext);
        }
        // Argument order must match the UpdateTaskCategoryParams constructor.
        return new UpdateTaskCategoryParams(uri, id, taskCategoryId, title, taskIds);
    }

    /**
     * The schema (collection of properties) for the {@link UpdateTaskCategoryParams} document class
     * from this factory.
     */
    @Override
    public AppSearchSchema getSchema() {
        // The innermost helper adds a property and returns the builder; the outer one also builds.
        return f.b("taskIds", "com.google.android.appfunctions.schema.common.v1.types.SetStringListField", 2, false,
                DocumentProperties.add("title", "com.google.android.appfunctions.schema.common.v1.types.SetStringField", 2, false,
                        new AppSearchSchema.Builder(SCHEMA_NAME)
                                .addProperty(new AppSearchSchema.StringPropertyConfig.Builder("taskCategoryId").setCardinality(3).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build())));
    }

    /**
     * Returns the {@link String} schema type name for the document class that this factory
     * converts to and from.
     */
    @Override
    public String getSchemaName() {
        return SCHEMA_NAME;
    }

    /**
     * Returns all possible dependency {@link androidx.appsearch.annotation.Document} document
     * classes referenced by the {@link androidx.appsearch.annotation.Document} document class
     * this factory converts to and from.
     */
    @Override
    public List<Class<?>> getDependencyDocumentClasses() {
       // Every nested wrapper type used in the schema must appear here; leaving one out would mean
       // its schema is not registered with this one.
       final List<Class<?>> dependencies = new ArrayList<>();
       dependencies.add(SetStringField.class);
       dependencies.add(SetStringListField.class);
       return dependencies;
    }
}
