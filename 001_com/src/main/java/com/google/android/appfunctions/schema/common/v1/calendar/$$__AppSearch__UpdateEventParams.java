package com.google.android.appfunctions.schema.common.v1.calendar;

import androidx.appsearch.app.AppSearchSchema;
import androidx.appsearch.app.DocumentClassFactory;
import androidx.appsearch.app.DocumentClassMappingContext;
import androidx.appsearch.app.GenericDocument;
import androidx.appsearch.builtintypes.DocumentProperties;
import androidx.appsearch.builtintypes.f;

import com.google.android.appfunctions.schema.common.v1.types.SetBooleanField;
import com.google.android.appfunctions.schema.common.v1.types.SetDateTimeField;
import com.google.android.appfunctions.schema.common.v1.types.SetStringField;
import com.google.android.appfunctions.schema.common.v1.types.SetStringListField;
import com.google.android.appfunctions.schema.common.v1.types.SetStringNullableField;

import java.util.ArrayList;
import java.util.List;

public final class $$__AppSearch__UpdateEventParams implements DocumentClassFactory<UpdateEventParams> {
  /**
   * Matches the literal repeated in getSchema, getSchemaName and toGenericDocument; all of them
   * must change together.
   */
  public static final String SCHEMA_NAME =
      "com.google.android.appfunctions.schema.common.v1.calendar.UpdateEventParams";

  /**
   * Lists the five wrapper classes used by the nested properties so AppSearch registers their
   * schemas with this one; a new wrapper type used in getSchema has to be added here as well. A
   * new ArrayList is built on each call, so a caller that changes it alters only its own copy.
   */
  @Override
  public List<Class<?>> getDependencyDocumentClasses() {
    List<Class<?>> dependencies = new ArrayList<>();
    dependencies.add(SetStringField.class);
    dependencies.add(SetStringNullableField.class);
    dependencies.add(SetDateTimeField.class);
    dependencies.add(SetStringListField.class);
    dependencies.add(SetBooleanField.class);
    return dependencies;
  }

  @Override
  public AppSearchSchema getSchema() {
    // eventId uses cardinality 3, AppSearch's required setting, while the nested properties below
    // all pass 2.
    AppSearchSchema.Builder builder = new AppSearchSchema.Builder(
      "com.google.android.appfunctions.schema.common.v1.calendar.UpdateEventParams")
      .addProperty(new AppSearchSchema.StringPropertyConfig.Builder("eventId").setCardinality(3).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build());
    
    // Every updatable field is a nested Set*Field document
    builder = DocumentProperties.add("title", "com.google.android.appfunctions.schema.common.v1.types.SetStringField", 2, false, builder);
    builder = DocumentProperties.add("description", "com.google.android.appfunctions.schema.common.v1.types.SetStringNullableField", 2, false, builder);
    builder = DocumentProperties.add("startDate", "com.google.android.appfunctions.schema.common.v1.types.SetDateTimeField", 2, false, builder);
    builder = DocumentProperties.add("endDate", "com.google.android.appfunctions.schema.common.v1.types.SetDateTimeField", 2, false, builder);
    builder = DocumentProperties.add("attendeeIds", "com.google.android.appfunctions.schema.common.v1.types.SetStringListField", 2, false, builder);
    builder = DocumentProperties.add("allDay", "com.google.android.appfunctions.schema.common.v1.types.SetBooleanField", 2, false, builder);
    builder = DocumentProperties.add("location", "com.google.android.appfunctions.schema.common.v1.types.SetStringNullableField", 2, false, builder);
    builder = DocumentProperties.add("recurrenceSchedule", "com.google.android.appfunctions.schema.common.v1.types.SetStringNullableField", 2, false, builder);
    return f.b("eventStatus", "com.google.android.appfunctions.schema.common.v1.types.SetStringField", 2, false, builder);
  }

  @Override
  public String getSchemaName() {
    return "com.google.android.appfunctions.schema.common.v1.calendar.UpdateEventParams";
  }

  /**
   * Reads eventId from element 0 of its string array and each wrapper through its own factory with
   * the shared context; any missing property stays null.
   */
  @Override
  public UpdateEventParams fromGenericDocument(GenericDocument document,
      DocumentClassMappingContext context) {
    String propEventId = null;
    String[] propEventIdArray = document.getPropertyStringArray("eventId");
    // A document without eventId, or with an empty array for it, gives a null eventId here rather
    // than an exception.
    if (propEventIdArray != null && propEventIdArray.length != 0) {
      propEventId = propEventIdArray[0];
    }
    SetStringField propTitle = null;
    GenericDocument propTitleGD = document.getPropertyDocument("title");
    if (propTitleGD != null) {
      propTitle = propTitleGD.toDocumentClass(SetStringField.class, context);
    }
    SetStringNullableField propDescription = null;
    GenericDocument propDescriptionGD = document.getPropertyDocument("description");
    if (propDescriptionGD != null) {
      propDescription = propDescriptionGD.toDocumentClass(SetStringNullableField.class, context);
    }
    SetDateTimeField propStartDate = null;
    GenericDocument propStartDateGD = document.getPropertyDocument("startDate");
    if (propStartDateGD != null) {
      propStartDate = propStartDateGD.toDocumentClass(SetDateTimeField.class, context);
    }
    SetDateTimeField propEndDate = null;
    GenericDocument propEndDateGD = document.getPropertyDocument("endDate");
    if (propEndDateGD != null) {
      propEndDate = propEndDateGD.toDocumentClass(SetDateTimeField.class, context);
    }
    SetStringListField propAttendeeIds = null;
    GenericDocument propAttendeeIdsGD = document.getPropertyDocument("attendeeIds");
    if (propAttendeeIdsGD != null) {
      // attendeeIds is a single SetStringListField document here, not a repeated string property
      // as in Event, so the list itself lives inside the wrapper.
      propAttendeeIds = propAttendeeIdsGD.toDocumentClass(SetStringListField.class, context);
    }
    SetBooleanField propAllDay = null;
    GenericDocument propAllDayGD = document.getPropertyDocument("allDay");
    if (propAllDayGD != null) {
      propAllDay = propAllDayGD.toDocumentClass(SetBooleanField.class, context);
    }
    SetStringNullableField propLocation = null;
    GenericDocument propLocationGD = document.getPropertyDocument("location");
    if (propLocationGD != null) {
      propLocation = propLocationGD.toDocumentClass(SetStringNullableField.class, context);
    }
    SetStringNullableField propRecurrenceSchedule = null;
    GenericDocument propRecurrenceScheduleGD = document.getPropertyDocument("recurrenceSchedule");
    if (propRecurrenceScheduleGD != null) {
      propRecurrenceSchedule = propRecurrenceScheduleGD.toDocumentClass(SetStringNullableField.class, context);
    }
    SetStringField propEventStatus = null;
    GenericDocument propEventStatusGD = document.getPropertyDocument("eventStatus");
    if (propEventStatusGD != null) {
      propEventStatus = propEventStatusGD.toDocumentClass(SetStringField.class, context);
    }
    // Arguments must follow the UpdateEventParams constructor order; several wrapper types repeat,
    // such as the two SetDateTimeField dates, so a swap would compile and quietly exchange fields.
    return new UpdateEventParams(document.getNamespace(), document.getId(), propEventId, propTitle, propDescription, propStartDate, propEndDate, propAttendeeIds, propAllDay, propLocation, propRecurrenceSchedule, propEventStatus);
  }

  @Override
  public GenericDocument toGenericDocument(UpdateEventParams dataClass) {
    // Builds under the object's own namespace and id; only eventId and the wrappers that are
    // non-null get written.
    GenericDocument.Builder<?> builder = new GenericDocument.Builder<>(dataClass.getNamespace(), dataClass.getId(), "com.google.android.appfunctions.schema.common.v1.calendar.UpdateEventParams");
    String propEventId = dataClass.getEventId();
    if (propEventId != null) {
      builder.setPropertyString("eventId", propEventId);
    }
    SetStringField propTitle = dataClass.getTitle();
    if (propTitle != null) {
      // fromDocumentClass uses the wrapper's factory to turn it into a nested document; a null
      // wrapper leaves the property absent, which fromGenericDocument reads back as null.
      builder.setPropertyDocument("title", GenericDocument.fromDocumentClass(propTitle));
    }
    SetStringNullableField propDescription = dataClass.getDescription();
    if (propDescription != null) {
      builder.setPropertyDocument("description", GenericDocument.fromDocumentClass(propDescription));
    }
    SetDateTimeField propStartDate = dataClass.getStartDate();
    if (propStartDate != null) {
      // startDate and endDate share the SetDateTimeField type, so only the property name keeps
      // them apart.
      builder.setPropertyDocument("startDate", GenericDocument.fromDocumentClass(propStartDate));
    }
    SetDateTimeField propEndDate = dataClass.getEndDate();
    if (propEndDate != null) {
      builder.setPropertyDocument("endDate", GenericDocument.fromDocumentClass(propEndDate));
    }
    SetStringListField propAttendeeIds = dataClass.getAttendeeIds();
    if (propAttendeeIds != null) {
      // The whole SetStringListField goes in as one nested document, matching the single-document
      // property that getSchema declares for attendeeIds.
      builder.setPropertyDocument("attendeeIds", GenericDocument.fromDocumentClass(propAttendeeIds));
    }
    SetBooleanField propAllDay = dataClass.getAllDay();
    if (propAllDay != null) {
      builder.setPropertyDocument("allDay", GenericDocument.fromDocumentClass(propAllDay));
    }
    SetStringNullableField propLocation = dataClass.getLocation();
    if (propLocation != null) {
      builder.setPropertyDocument("location", GenericDocument.fromDocumentClass(propLocation));
    }
    SetStringNullableField propRecurrenceSchedule = dataClass.getRecurrenceSchedule();
    if (propRecurrenceSchedule != null) {
      builder.setPropertyDocument("recurrenceSchedule", GenericDocument.fromDocumentClass(propRecurrenceSchedule));
    }
    SetStringField propEventStatus = dataClass.getEventStatus();
    if (propEventStatus != null) {
      builder.setPropertyDocument("eventStatus", GenericDocument.fromDocumentClass(propEventStatus));
    }
    return builder.build();
  }
}
