/*
 * Maps CreateEventParams to and from AppSearch GenericDocuments and declares the schema they are
 * stored under. getSchema lists ten properties: a required title, required startDate and endDate
 * DateTime documents, and a repeated attendeeIds string list. The rest are an optional allDay
 * boolean and optional description, location, recurrenceSchedule, eventStatus and externalId
 * strings. fromGenericDocument reads each property by the same name and builds the object, turning
 * unset single values into null and an unset list into an empty list. toGenericDocument writes
 * back only the non-null values, and getDependencyDocumentClasses names DateTime for the two
 * nested date documents.
 */
package com.google.android.appfunctions.schema.common.v1.calendar;

import androidx.annotation.NonNull;
import androidx.appsearch.app.AppSearchSchema;
import androidx.appsearch.app.DocumentClassFactory;
import androidx.appsearch.app.DocumentClassMappingContext;
import androidx.appsearch.app.GenericDocument;
import androidx.appsearch.exceptions.AppSearchException;

import com.google.android.appfunctions.schema.common.v1.types.DateTime;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class $$__AppSearch__CreateEventParams implements DocumentClassFactory<CreateEventParams> {
  /**
   * Used both as the schema type declared in getSchema and as the type set on each document that
   * toGenericDocument builds.
   */
  public static final String SCHEMA_NAME = "com.google.android.appfunctions.schema.common.v1.calendar.CreateEventParams";

  @Override
  @NonNull
  public AppSearchSchema getSchema() {
    // Every string property here uses TOKENIZER_TYPE_NONE and INDEXING_TYPE_NONE, so it is stored
    // with the document but not matched by term queries, and JOINABLE_VALUE_TYPE_NONE keeps it out
    // of joins.
    return new AppSearchSchema.Builder(SCHEMA_NAME)
        .addProperty(new AppSearchSchema.StringPropertyConfig.Builder("title")
        .setCardinality(AppSearchSchema.PropertyConfig.CARDINALITY_REQUIRED)
        .setJoinableValueType(AppSearchSchema.StringPropertyConfig.JOINABLE_VALUE_TYPE_NONE)
        .setTokenizerType(AppSearchSchema.StringPropertyConfig.TOKENIZER_TYPE_NONE)
        .setIndexingType(AppSearchSchema.StringPropertyConfig.INDEXING_TYPE_NONE)
        .build())
        .addProperty(new AppSearchSchema.StringPropertyConfig.Builder("description")
        .setCardinality(AppSearchSchema.PropertyConfig.CARDINALITY_OPTIONAL)
        .setJoinableValueType(AppSearchSchema.StringPropertyConfig.JOINABLE_VALUE_TYPE_NONE)
        .setTokenizerType(AppSearchSchema.StringPropertyConfig.TOKENIZER_TYPE_NONE)
        .setIndexingType(AppSearchSchema.StringPropertyConfig.INDEXING_TYPE_NONE)
        .build())
        .addProperty(new AppSearchSchema.DocumentPropertyConfig.Builder("startDate", "com.google.android.appfunctions.schema.common.v1.types.DateTime")
        .setCardinality(AppSearchSchema.PropertyConfig.CARDINALITY_REQUIRED)
        .build())
        .addProperty(new AppSearchSchema.DocumentPropertyConfig.Builder("endDate", "com.google.android.appfunctions.schema.common.v1.types.DateTime")
        .setCardinality(AppSearchSchema.PropertyConfig.CARDINALITY_REQUIRED)
        .build())
        .addProperty(new AppSearchSchema.StringPropertyConfig.Builder("attendeeIds")
        .setCardinality(AppSearchSchema.PropertyConfig.CARDINALITY_REPEATED)
        .setJoinableValueType(AppSearchSchema.StringPropertyConfig.JOINABLE_VALUE_TYPE_NONE)
        .setTokenizerType(AppSearchSchema.StringPropertyConfig.TOKENIZER_TYPE_NONE)
        .setIndexingType(AppSearchSchema.StringPropertyConfig.INDEXING_TYPE_NONE)
        .build())
        .addProperty(new AppSearchSchema.BooleanPropertyConfig.Builder("allDay")
        .setCardinality(AppSearchSchema.PropertyConfig.CARDINALITY_OPTIONAL)
        .build())
        .addProperty(new AppSearchSchema.StringPropertyConfig.Builder("location")
        .setCardinality(AppSearchSchema.PropertyConfig.CARDINALITY_OPTIONAL)
        .setJoinableValueType(AppSearchSchema.StringPropertyConfig.JOINABLE_VALUE_TYPE_NONE)
        .setTokenizerType(AppSearchSchema.StringPropertyConfig.TOKENIZER_TYPE_NONE)
        .setIndexingType(AppSearchSchema.StringPropertyConfig.INDEXING_TYPE_NONE)
        .build())
        .addProperty(new AppSearchSchema.StringPropertyConfig.Builder("recurrenceSchedule")
        .setCardinality(AppSearchSchema.PropertyConfig.CARDINALITY_OPTIONAL)
        .setJoinableValueType(AppSearchSchema.StringPropertyConfig.JOINABLE_VALUE_TYPE_NONE)
        .setTokenizerType(AppSearchSchema.StringPropertyConfig.TOKENIZER_TYPE_NONE)
        .setIndexingType(AppSearchSchema.StringPropertyConfig.INDEXING_TYPE_NONE)
        .build())
        .addProperty(new AppSearchSchema.StringPropertyConfig.Builder("eventStatus")
        .setCardinality(AppSearchSchema.PropertyConfig.CARDINALITY_OPTIONAL)
        .setJoinableValueType(AppSearchSchema.StringPropertyConfig.JOINABLE_VALUE_TYPE_NONE)
        .setTokenizerType(AppSearchSchema.StringPropertyConfig.TOKENIZER_TYPE_NONE)
        .setIndexingType(AppSearchSchema.StringPropertyConfig.INDEXING_TYPE_NONE)
        .build())
        .addProperty(new AppSearchSchema.StringPropertyConfig.Builder("externalId")
        .setCardinality(AppSearchSchema.PropertyConfig.CARDINALITY_OPTIONAL)
        .setJoinableValueType(AppSearchSchema.StringPropertyConfig.JOINABLE_VALUE_TYPE_NONE)
        .setTokenizerType(AppSearchSchema.StringPropertyConfig.TOKENIZER_TYPE_NONE)
        .setIndexingType(AppSearchSchema.StringPropertyConfig.INDEXING_TYPE_NONE)
        .build())
        .build();
  }

  @Override
  @NonNull
  public String getSchemaName() {
    return SCHEMA_NAME;
  }

  @Override
  @NonNull
  public CreateEventParams fromGenericDocument(@NonNull GenericDocument genericDoc,
      @NonNull DocumentClassMappingContext documentClassMappingContext) throws AppSearchException {
    String namespace = genericDoc.getNamespace();
    String id = genericDoc.getId();
    String title;
    String[] titleArray = genericDoc.getPropertyStringArray("title");
    // Single-value strings keep only element 0, so a title array ["Standup", "Sync"] yields
    // "Standup"; an unset property or an empty array gives null. The same rule repeats for
    // description, location, recurrenceSchedule, eventStatus and externalId.
    if (titleArray != null && titleArray.length != 0) {
      title = titleArray[0];
    } else {
      title = null;
    }
    String description;
    String[] descriptionArray = genericDoc.getPropertyStringArray("description");
    if (descriptionArray != null && descriptionArray.length != 0) {
      description = descriptionArray[0];
    } else {
      description = null;
    }
    DateTime startDate;
    GenericDocument startDateGD = genericDoc.getPropertyDocument("startDate");
    // An absent start or end document gives null; a present one is converted to DateTime with the
    // caller's mapping context.
    if (startDateGD != null) {
      startDate = startDateGD.toDocumentClass(DateTime.class, documentClassMappingContext);
    } else {
      startDate = null;
    }
    DateTime endDate;
    GenericDocument endDateGD = genericDoc.getPropertyDocument("endDate");
    if (endDateGD != null) {
      endDate = endDateGD.toDocumentClass(DateTime.class, documentClassMappingContext);
    } else {
      endDate = null;
    }
    List<String> attendeeIds;
    String[] attendeeIdsCopy = genericDoc.getPropertyStringArray("attendeeIds");
    // Arrays.asList wraps the array as a fixed-size list, so adding or removing attendees on the
    // result throws UnsupportedOperationException; an unset property gives an empty list rather
    // than null.
    if (attendeeIdsCopy != null) {
      attendeeIds = Arrays.asList(attendeeIdsCopy);
    } else {
      attendeeIds = Collections.emptyList();
    }
    Boolean allDay;
    // allDay is a boxed Boolean, so an unset property gives null and stays distinct from a stored
    // false; only element 0 of the array is used.
    boolean[] allDayArray = genericDoc.getPropertyBooleanArray("allDay");
    if (allDayArray != null && allDayArray.length != 0) {
      allDay = allDayArray[0];
    } else {
      allDay = null;
    }
    String location;
    String[] locationArray = genericDoc.getPropertyStringArray("location");
    if (locationArray != null && locationArray.length != 0) {
      location = locationArray[0];
    } else {
      location = null;
    }
    String recurrenceSchedule;
    String[] recurrenceScheduleArray = genericDoc.getPropertyStringArray("recurrenceSchedule");
    if (recurrenceScheduleArray != null && recurrenceScheduleArray.length != 0) {
      recurrenceSchedule = recurrenceScheduleArray[0];
    } else {
      recurrenceSchedule = null;
    }
    String eventStatus;
    String[] eventStatusArray = genericDoc.getPropertyStringArray("eventStatus");
    if (eventStatusArray != null && eventStatusArray.length != 0) {
      eventStatus = eventStatusArray[0];
    } else {
      eventStatus = null;
    }
    String externalId;
    String[] externalIdArray = genericDoc.getPropertyStringArray("externalId");
    if (externalIdArray != null && externalIdArray.length != 0) {
      externalId = externalIdArray[0];
    } else {
      externalId = null;
    }
    // The arguments must follow the CreateEventParams constructor's parameter order; several are
    // Strings, so swapping two of them would still compile.
    CreateEventParams documentClassInstance = new CreateEventParams(
      namespace,
      id,
      title,
      description,
      startDate,
      endDate,
      attendeeIds,
      allDay,
      location,
      recurrenceSchedule,
      eventStatus,
      externalId
    );
    return documentClassInstance;
  }

  @Override
  @NonNull
  public GenericDocument toGenericDocument(@NonNull CreateEventParams documentClass) throws
      AppSearchException {
    // The builder carries the object's namespace and id, with SCHEMA_NAME as its schema type.
    GenericDocument.Builder builder = new GenericDocument.Builder<>(documentClass.getNamespace(), documentClass.getId(), SCHEMA_NAME);
    String title = documentClass.getTitle();
    // Each null single value is skipped, which leaves the property unset, so fromGenericDocument
    // reads it back as null.
    if (title != null) {
      builder.setPropertyString("title", title);
    }
    String description = documentClass.getDescription();
    if (description != null) {
      builder.setPropertyString("description", description);
    }
    DateTime startDate = documentClass.getStartDate();
    if (startDate != null) {
      builder.setPropertyDocument("startDate", GenericDocument.fromDocumentClass(startDate));
    }
    DateTime endDate = documentClass.getEndDate();
    if (endDate != null) {
      builder.setPropertyDocument("endDate", GenericDocument.fromDocumentClass(endDate));
    }
    List<String> attendeeIds = documentClass.getAttendeeIds();
    // The elements keep their list order in the array; a null list is skipped, and
    // fromGenericDocument then reads it back as an empty list.
    if (attendeeIds != null) {
      builder.setPropertyString("attendeeIds", attendeeIds.toArray(new String[0]));
    }
    Boolean allDay = documentClass.getAllDay();
    // allDay is written only when it is set, so null survives a round trip while true and false
    // are both stored.
    if (allDay != null) {
      builder.setPropertyBoolean("allDay", allDay);
    }
    String location = documentClass.getLocation();
    if (location != null) {
      builder.setPropertyString("location", location);
    }
    String recurrenceSchedule = documentClass.getRecurrenceSchedule();
    if (recurrenceSchedule != null) {
      builder.setPropertyString("recurrenceSchedule", recurrenceSchedule);
    }
    String eventStatus = documentClass.getEventStatus();
    if (eventStatus != null) {
      builder.setPropertyString("eventStatus", eventStatus);
    }
    String externalId = documentClass.getExternalId();
    if (externalId != null) {
      builder.setPropertyString("externalId", externalId);
    }
    return builder.build();
  }

  @Override
  @NonNull
  public List<Class<?>> getDependencyDocumentClasses() throws AppSearchException {
    // DateTime is listed once, even though both startDate and endDate use it.
    List<Class<?>> dependencyClasses = new ArrayList<>();
    dependencyClasses.add(DateTime.class);
    return dependencyClasses;
  }
}
