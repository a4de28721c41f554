/*
 * Converts Task objects to and from AppSearch GenericDocuments and supplies the matching schema.
 * toGenericDocument writes each non-null field under a fixed property key, and fromGenericDocument
 * reads the same keys back, keeping only the first value of each array and turning a missing or
 * empty property into null. The nested dateTime value goes through its own document-class
 * conversion in both directions, so DateTime is declared as a dependency. The key strings must
 * stay identical across both conversion methods and getSchema, or a round trip silently loses that
 * field.
 */
package com.google.android.appfunctions.schema.common.v1.tasks;

import androidx.appsearch.app.AppSearchSchema;
import androidx.appsearch.app.DocumentClassFactory;
import androidx.appsearch.app.DocumentClassMappingContext;
import androidx.appsearch.app.GenericDocument;
import androidx.appsearch.builtintypes.BooleanProperties;
import androidx.appsearch.builtintypes.DocumentProperties;
import androidx.appsearch.builtintypes.DocumentDependencies;

import com.google.android.appfunctions.schema.common.v1.types.DateTime;

import java.util.List;

/**
 * AppSearch document class factory implementation for the schema type
 * {@code com.google.android.appfunctions.schema.common.v1.tasks.Task}.
 */
public final class $$__AppSearch__Task implements DocumentClassFactory<Task> {
    /**
     * Schema type name stamped on every document this factory builds and returned by
     * getSchemaName, so documents and schema share one type identity.
     */
    public static final String SCHEMA_NAME = "com.google.android.appfunctions.schema.common.v1.tasks.Task";

    /**
     * Creates a new AppSearch document from the given Task document class.
     */
    @Override
    public GenericDocument toGenericDocument(final Task dataClass) {
        // Namespace and id come straight from the Task, so a Task read back by fromGenericDocument
        // keeps the same document identity.
        final GenericDocument.Builder<GenericDocument.Builder<?>> builder =
                new GenericDocument.Builder<>(dataClass.getNamespace(), dataClass.getId(), SCHEMA_NAME);
        // A null field is skipped rather than stored, so the property is simply absent from the
        // document and reads back as null.
        final String title = dataClass.getTitle();
        if (title != null) {
            builder.setPropertyString("title", title);
        }
        final String description = dataClass.getDescription();
        if (description != null) {
            builder.setPropertyString("description", description);
        }
        // Boxed Boolean keeps three states: null leaves the property out, while false is stored as
        // a real value and reads back as false.
        final Boolean completed = dataClass.getCompleted();
        if (completed != null) {
            builder.setPropertyBoolean("completed", completed);
        }
        final String taskCategoryId = dataClass.getTaskCategoryId();
        if (taskCategoryId != null) {
            builder.setPropertyString("taskCategoryId", taskCategoryId);
        }
        // A DateTime is stored as a nested GenericDocument built from its own document class, not
        // flattened into this document's properties.
        final DateTime dateTime = dataClass.getDateTime();
        if (dateTime != null) {
            builder.setPropertyDocument("dateTime", GenericDocument.fromDocumentClass(dateTime));
        }
        final Boolean allDay = dataClass.getAllDay();
        if (allDay != null) {
            builder.setPropertyBoolean("allDay", allDay);
        }
        final String recurrenceSchedule = dataClass.getRecurrenceSchedule();
        if (recurrenceSchedule != null) {
            builder.setPropertyString("recurrenceSchedule", recurrenceSchedule);
        }
        // The built document holds only the properties whose fields were non-null.
        return builder.build();
    }

    /**
     * Creates a new {@link Task} document class from the given AppSearch document.
     */
    @Override
    public Task fromGenericDocument(final GenericDocument document,
            final DocumentClassMappingContext mappingContext) {
        // The namespace is passed as the first Task constructor argument, the counterpart of
        // getNamespace in toGenericDocument.
        final String uri = document.getNamespace();
        final String id = document.getId();
        // Properties are stored as arrays, so each single-valued field takes element 0; for
        // example ["Buy milk"] gives "Buy milk", while null or [] gives null and any extra values
        // are dropped.
        final String[] titleRaw = document.getPropertyStringArray("title");
        final String title;
        if (titleRaw == null || titleRaw.length == 0) {
            title = null;
        } else {
            title = titleRaw[0];
        }
        final String[] descriptionRaw = document.getPropertyStringArray("description");
        final String description;
        if (descriptionRaw == null || descriptionRaw.length == 0) {
            description = null;
        } else {
            description = descriptionRaw[0];
        }
        // Boolean properties come back as a primitive boolean[]; element 0 is autoboxed, and a
        // null or empty array becomes null rather than false.
        final boolean[] completedRaw = document.getPropertyBooleanArray("completed");
        final Boolean completed;
        if (completedRaw == null || completedRaw.length == 0) {
            completed = null;
        } else {
            completed = completedRaw[0];
        }
        final String[] taskCategoryIdRaw = document.getPropertyStringArray("taskCategoryId");
        final String taskCategoryId;
        if (taskCategoryIdRaw == null || taskCategoryIdRaw.length == 0) {
            taskCategoryId = null;
        } else {
            taskCategoryId = taskCategoryIdRaw[0];
        }
        // Null here means no dateTime property was written, which matches the null skip in
        // toGenericDocument.
        final GenericDocument dateTimeDocument =
                document.getPropertyDocument("dateTime");
        final DateTime dateTime;
        if (dateTimeDocument == null) {
            dateTime = null;
        } else {
            // The mapping context is passed through so the nested document is resolved with the
            // same class mapping as the outer Task.
            dateTime =
                  dateTimeDocument.toDocumentClass(DateTime.class,
                          mappingContext);
        }
        final boolean[] allDayRaw = document.getPropertyBooleanArray("allDay");
        final Boolean allDay;
        if (allDayRaw == null || allDayRaw.length == 0) {
            allDay = null;
        } else {
            allDay = allDayRaw[0];
        }
        final String[] recurrenceScheduleRaw = document.getPropertyStringArray("recurrenceSchedule");
        final String recurrenceSchedule;
        if (recurrenceScheduleRaw == null || recurrenceScheduleRaw.length == 0) {
            recurrenceSchedule = null;
        } else {
            recurrenceSchedule = recurrenceScheduleRaw[0];
        }
        // The argument order must match the Task constructor; the five String values are
        // distinguished only by position.
        return new Task(uri, id, title, description, completed, taskCategoryId,
            dateTime, allDay, recurrenceSchedule);
    }

    /**
     * The schema (collection of properties) for the {@link Task} document class from this
     * factory.
     */
    @Override
    public AppSearchSchema getSchema() {
        // The helpers add a property to the given builder and return that builder.
        return BooleanProperties.add("allDay", 2,
                DocumentProperties.add("dateTime", "com.google.android.appfunctions.schema.common.v1.types.DateTime", 2, false,
                        BooleanProperties.add("completed", 2,
                                new AppSearchSchema.Builder(SCHEMA_NAME)
                                        .addProperty(new AppSearchSchema.StringPropertyConfig.Builder("title").setCardinality(3).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build())
                                        .addProperty(new AppSearchSchema.StringPropertyConfig.Builder("description").setCardinality(2).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build()))
                                .addProperty(new AppSearchSchema.StringPropertyConfig.Builder("taskCategoryId").setCardinality(2).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build())))
                .addProperty(new AppSearchSchema.StringPropertyConfig.Builder("recurrenceSchedule").setCardinality(2).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build())
                .build();
    }

    /**
     * Returns the {@link String} schema type name for the document class that this factory
     * converts to and from.
     */
    @Override
    public String getSchemaName() {
        // Same constant used for the builder's schema type, so the name and the documents always
        // agree.
        return SCHEMA_NAME;
    }

    /**
     * Returns all possible dependency {@link androidx.appsearch.annotation.Document} document
     * classes referenced by the {@link androidx.appsearch.annotation.Document} document class
     * this factory converts to and from.
     */
    @Override
    public List<Class<?>> getDependencyDocumentClasses() {
       // DateTime is the only nested document type a Task holds, so the schema for it has to be
       // available alongside this one.
       return DocumentDependencies.of(DateTime.class);
    }
}
