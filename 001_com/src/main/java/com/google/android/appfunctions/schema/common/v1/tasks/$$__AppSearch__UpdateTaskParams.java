/*
 * Converts UpdateTaskParams to and from AppSearch GenericDocuments and builds their schema. Apart
 * from taskId, which is a plain string, every field is a wrapper object stored as a nested
 * document of its own Set*Field type. When written, a null wrapper is left out. When read, a
 * missing nested document becomes null again, so whether a wrapper was present survives the round
 * trip. The same property keys tie together toGenericDocument, fromGenericDocument and getSchema,
 * and every wrapper class used here must appear in getDependencyDocumentClasses.
 */
package com.google.android.appfunctions.schema.common.v1.tasks;

import androidx.appsearch.app.AppSearchSchema;
import androidx.appsearch.app.DocumentClassFactory;
import androidx.appsearch.app.DocumentClassMappingContext;
import androidx.appsearch.app.GenericDocument;
import androidx.appsearch.builtintypes.DocumentProperties;
import androidx.appsearch.builtintypes.f;

import com.google.android.appfunctions.schema.common.v1.types.SetBooleanNullableField;
import com.google.android.appfunctions.schema.common.v1.types.SetDateTimeNullableField;
import com.google.android.appfunctions.schema.common.v1.types.SetStringField;
import com.google.android.appfunctions.schema.common.v1.types.SetStringNullableField;

import java.util.ArrayList;
import java.util.List;

/**
 * AppSearch document class factory implementation for the schema type
 * {@code com.google.android.appfunctions.schema.common.v1.tasks.UpdateTaskParams}.
 */
public final class $$__AppSearch__UpdateTaskParams implements DocumentClassFactory<UpdateTaskParams> {
    /**
     * Type name used both when building documents and in getSchemaName, keeping stored documents
     * tied to this schema.
     */
    public static final String SCHEMA_NAME = "com.google.android.appfunctions.schema.common.v1.tasks.UpdateTaskParams";

    /**
     * Creates a new AppSearch document from the given UpdateTaskParams document class.
     */
    @Override
    public GenericDocument toGenericDocument(final UpdateTaskParams dataClass) {
        // Namespace and id are copied from the params object, so the document read back keeps the
        // same identity.
        final GenericDocument.Builder<GenericDocument.Builder<?>> builder =
                new GenericDocument.Builder<>(dataClass.getNamespace(), dataClass.getId(), SCHEMA_NAME);
        // taskId is the only field stored as a plain string; all later fields are nested
        // documents.
        final String taskId = dataClass.getTaskId();
        if (taskId != null) {
            builder.setPropertyString("taskId", taskId);
        }
        // A null wrapper is omitted entirely. A non-null wrapper is always stored as a nested
        // document, whatever value it carries.
        final SetStringField title = dataClass.getTitle();
        if (title != null) {
            builder.setPropertyDocument("title", GenericDocument.fromDocumentClass(title));
        }
        // Each wrapper is converted through its own document class, so its internal fields come
        // from that class's factory, not from this one.
        final SetStringNullableField description = dataClass.getDescription();
        if (description != null) {
            builder.setPropertyDocument("description", GenericDocument.fromDocumentClass(description));
        }
        final SetBooleanNullableField completed = dataClass.getCompleted();
        if (completed != null) {
            builder.setPropertyDocument("completed", GenericDocument.fromDocumentClass(completed));
        }
        final SetDateTimeNullableField dateTime = dataClass.getDateTime();
        if (dateTime != null) {
            builder.setPropertyDocument("dateTime", GenericDocument.fromDocumentClass(dateTime));
        }
        // allDay uses the same wrapper class as completed; only the property key keeps the two
        // apart.
        final SetBooleanNullableField allDay = dataClass.getAllDay();
        if (allDay != null) {
            builder.setPropertyDocument("allDay", GenericDocument.fromDocumentClass(allDay));
        }
        final SetStringNullableField recurrenceSchedule = dataClass.getRecurrenceSchedule();
        if (recurrenceSchedule != null) {
            builder.setPropertyDocument("recurrenceSchedule", GenericDocument.fromDocumentClass(recurrenceSchedule));
        }
        // The result holds taskId plus only those wrapper properties whose objects were non-null.
        return builder.build();
    }

    /**
     * Creates a new {@link UpdateTaskParams} document class from the given AppSearch document.
     */
    @Override
    public UpdateTaskParams fromGenericDocument(
            final GenericDocument document,
            final DocumentClassMappingContext mappingContext) {
        // The namespace becomes the first constructor argument, mirroring getNamespace on the way
        // in.
        final String uri = document.getNamespace();
        final String id = document.getId();
        // The string array is reduced to element 0; a null or empty array gives a null taskId, and
        // any extra values are dropped.
        final String[] taskIdRaw = document.getPropertyStringArray("taskId");
        final String taskId;
        if (taskIdRaw == null || taskIdRaw.length == 0) {
            taskId = null;
        } else {
            taskId = taskIdRaw[0];
        }
        // A null nested document means toGenericDocument skipped a null wrapper, so title reads
        // back as null, not as an empty wrapper.
        final GenericDocument titleDocument = document.getPropertyDocument("title");
        final SetStringField title;
        if (titleDocument == null) {
            title = null;
        } else {
            // The shared mapping context lets the nested document resolve to SetStringField with
            // the same class mapping as the outer object.
            title = titleDocument.toDocumentClass(SetStringField.class, mappingContext);
        }
        final GenericDocument descriptionDocument = document.getPropertyDocument("description");
        final SetStringNullableField description;
        if (descriptionDocument == null) {
            description = null;
        } else {
            // description and recurrenceSchedule both convert to SetStringNullableField; swapping
            // their keys would swap their values without any error.
            description = descriptionDocument.toDocumentClass(SetStringNullableField.class, mappingContext);
        }
        final GenericDocument completedDocument = document.getPropertyDocument("completed");
        final SetBooleanNullableField completed;
        if (completedDocument == null) {
            completed = null;
        } else {
            // completed and allDay both read back as SetBooleanNullableField, so the key alone
            // decides which field gets which value.
            completed = completedDocument.toDocumentClass(SetBooleanNullableField.class, mappingContext);
        }
        final GenericDocument dateTimeDocument = document.getPropertyDocument("dateTime");
        final SetDateTimeNullableField dateTime;
        if (dateTimeDocument == null) {
            dateTime = null;
        } else {
            // A present dateTime document becomes a SetDateTimeNullableField; a missing one leaves
            // dateTime null.
            dateTime = dateTimeDocument.toDocumentClass(SetDateTimeNullableField.class, mappingContext);
        }
        final GenericDocument allDayDocument = document.getPropertyDocument("allDay");
        final SetBooleanNullableField allDay;
        if (allDayDocument == null) {
            allDay = null;
        } else {
            // Same null-to-null rule as the other wrappers: no nested document means the allDay
            // wrapper is null.
            allDay = allDayDocument.toDocumentClass(SetBooleanNullableField.class, mappingContext);
        }
        final GenericDocument recurrenceScheduleDocument = document.getPropertyDocument("recurrenceSchedule");
        final SetStringNullableField recurrenceSchedule;
        if (recurrenceScheduleDocument == null) {
            recurrenceSchedule = null;
        } else {
            // recurrenceSchedule is the last wrapper read, in the same key order used when
            // writing.
            recurrenceSchedule = recurrenceScheduleDocument.toDocumentClass(SetStringNullableField.class, mappingContext);
        }
        // The argument order must match the UpdateTaskParams constructor, because completed and
        // allDay share a type, as do description and recurrenceSchedule.
        return new UpdateTaskParams(uri, id, taskId, title, description, completed, dateTime,
            allDay, recurrenceSchedule);
    }

    /**
     * The schema (collection of properties) for the {@link UpdateTaskParams} document class from
     * this factory.
     */
    @Override
    public AppSearchSchema getSchema() {
        // Each inner helper adds one property and returns the builder; the outermost one also builds.
        return f.b("recurrenceSchedule",
                "com.google.android.appfunctions.schema.common.v1.types.SetStringNullableField", 2, false,
                DocumentProperties.add("allDay", "com.google.android.appfunctions.schema.common.v1.types.SetBooleanNullableField", 2,
                        false,
                        DocumentProperties.add("dateTime", "com.google.android.appfunctions.schema.common.v1.types.SetDateTimeNullableField", 2,
                                false,
                                DocumentProperties.add("completed", "com.google.android.appfunctions.schema.common.v1.types.SetBooleanNullableField", 2,
                                        false,
                                        DocumentProperties.add("description", "com.google.android.appfunctions.schema.common.v1.types.SetStringNullableField", 2,
                                                false,
                                                DocumentProperties.add("title", "com.google.android.appfunctions.schema.common.v1.types.SetStringField", 2, false,
                                                        new AppSearchSchema.Builder(SCHEMA_NAME)
                                                                .addProperty(new AppSearchSchema.StringPropertyConfig.Builder("taskId").setCardinality(3).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build())))))));
    }

    /**
     * Returns the {@link String} schema type name for the document class that this factory
     * converts to and from.
     */
    @Override
    public String getSchemaName() {
        // Returns the same constant that was stamped on each built document.
        return SCHEMA_NAME;
    }

    /**
     * Returns all possible dependency {@link androidx.appsearch.annotation.Document} document
     * classes referenced by the {@link androidx.appsearch.annotation.Document} document class
     * this factory converts to and from.
     */
    @Override
    public List<Class<?>> getDependencyDocumentClasses() {
       // A new mutable list is built on each call, so callers never share one instance.
       final List<Class<?>> dependencies = new ArrayList<>();
       dependencies.add(SetStringField.class);
       // Each wrapper class is listed once even when two properties use it: SetStringNullableField
       // covers description and recurrenceSchedule.
       dependencies.add(SetStringNullableField.class);
       // SetBooleanNullableField appears once for both completed and allDay.
       dependencies.add(SetBooleanNullableField.class);
       dependencies.add(SetDateTimeNullableField.class);
       // The four entries cover every nested type named in getSchema; adding a wrapper property
       // means adding its class here too.
       return dependencies;
    }
}
