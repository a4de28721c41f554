package com.google.android.appfunctions.schema.common.v1.tasks;

import androidx.appsearch.app.AppSearchSchema;
import androidx.appsearch.app.DocumentClassFactory;
import androidx.appsearch.app.DocumentClassMappingContext;
import androidx.appsearch.app.GenericDocument;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * AppSearch document class factory implementation for the schema type
 * {@code com.google.android.appfunctions.schema.common.v1.tasks.TaskCategory}.
 */
public final class $$__AppSearch__TaskCategory implements DocumentClassFactory<TaskCategory> {
    /**
     * Stored as the schema type of every document this factory builds.
     */
    public static final String SCHEMA_NAME = "com.google.android.appfunctions.schema.common.v1.tasks.TaskCategory";

    /**
     * Creates a new AppSearch document from the given TaskCategory document class.
     */
    @Override
    public GenericDocument toGenericDocument(final TaskCategory dataClass) {
        final GenericDocument.Builder<GenericDocument.Builder<?>> builder =
                new GenericDocument.Builder<>(dataClass.getNamespace(), dataClass.getId(), SCHEMA_NAME);
        final String title = dataClass.getTitle();
        if (title != null) {
            builder.setPropertyString("title", title);
        }
        // The whole list is written as one repeated string property; a null list writes nothing.
        final List<String> taskIds = dataClass.getTaskIds();
        if (taskIds != null) {
            // Converting an empty list still sets the property, with zero values.
            builder.setPropertyString("taskIds", taskIds
                    .toArray(new String[0]));
        }
        final Boolean isReadOnly = dataClass.isReadOnly();
        if (isReadOnly != null) {
            builder.setPropertyBoolean("isReadOnly", isReadOnly);
        }
        return builder.build();
    }

    /**
     * Creates a new {@link TaskCategory} document class from the given AppSearch document.
     */
    @Override
    public TaskCategory fromGenericDocument(final GenericDocument document,
            final DocumentClassMappingContext mappingContext) {
        final String uri = document.getNamespace();
        final String id = document.getId();
        final String[] titleRaw = document.getPropertyStringArray("title");
        final String title;
        if (titleRaw == null || titleRaw.length == 0) {
            title = null;
        } else {
            title = titleRaw[0];
        }
        // Unlike the single-valued fields, a missing taskIds property gives an empty list, never
        // null, so a null list written out reads back as empty.
        final String[] taskIdsRaw = document.getPropertyStringArray("taskIds");
        final List<String> taskIds;
        if (taskIdsRaw == null) {
            taskIds = Collections.emptyList();
        } else {
            // Arrays.asList wraps the array in a fixed-size list, so callers cannot add to or
            // remove from it.
            taskIds = Arrays.asList(taskIdsRaw);
        }
        // A missing or empty array maps to null, which keeps "unset" separate from false.
        final boolean[] isReadOnlyRaw = document.getPropertyBooleanArray("isReadOnly");
        final Boolean isReadOnly;
        if (isReadOnlyRaw == null || isReadOnlyRaw.length == 0) {
            isReadOnly = null;
        } else {
            isReadOnly = isReadOnlyRaw[0];
        }
        return new TaskCategory(uri, id, title, taskIds, isReadOnly);
    }

    /**
     * The schema (collection of properties) for the {@link TaskCategory} document class from this
     * factory.
     */
    @Override
    public AppSearchSchema getSchema() {
        return new AppSearchSchema.Builder(SCHEMA_NAME)
                .addProperty(new AppSearchSchema.StringPropertyConfig.Builder("title").setCardinality(3).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build())
                .addProperty(new AppSearchSchema.StringPropertyConfig.Builder("taskIds").setCardinality(1).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build())
                .addProperty(new AppSearchSchema.BooleanPropertyConfig.Builder("isReadOnly")
                        .setCardinality(AppSearchSchema.PropertyConfig.CARDINALITY_OPTIONAL)
                        .build())
                .build();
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
       // No nested document properties, so there are no dependencies.
       return Collections.emptyList();
    }
}
