/*
 * Maps Event to and from an AppSearch GenericDocument and describes the schema it is stored under.
 * getSchema declares the property names that toGenericDocument writes and fromGenericDocument
 * reads, so a property renamed in one place must be renamed in all three. Nested startDate and
 * endDate values go through DateTime's own conversion, which is why DateTime is listed as a
 * dependency. Null fields on an Event are not written, and absent properties come back as null,
 * except attendeeIds, which comes back as an empty list.
 */
package com.google.android.appfunctions.schema.common.v1.calendar;

import androidx.appsearch.app.AppSearchSchema;
import androidx.appsearch.app.DocumentClassFactory;
import androidx.appsearch.app.DocumentClassMappingContext;
import androidx.appsearch.app.GenericDocument;
import androidx.appsearch.builtintypes.BooleanProperties;
import androidx.appsearch.builtintypes.DocumentProperties;
import androidx.appsearch.builtintypes.DocumentDependencies;

import com.google.android.appfunctions.schema.common.v1.types.DateTime;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class $$__AppSearch__Event implements DocumentClassFactory<Event> {
  /**
   * Holds the same string as the literals in getSchema, getSchemaName and the
   * GenericDocument.Builder in toGenericDocument; those places repeat the text instead of using
   * this constant, so all four must change together.
   */
  public static final String SCHEMA_NAME =
      "com.google.android.appfunctions.schema.common.v1.calendar.Event";

  /**
   * Names DateTime because startDate and endDate hold nested DateTime documents, whose schema
   * AppSearch has to register along with this one.
   */
  @Override
  public List<Class<?>> getDependencyDocumentClasses() {
    Class<?> dep0 = DateTime.class;
    return DocumentDependencies.of(dep0);
  }

  @Override
  public AppSearchSchema getSchema() {
    // Cardinality values are AppSearch's constants: 3 is required (title), 2 is optional and 1 is
    // repeated. Tokenizer, joinable and indexing type 0 keep each string stored but not indexed
    // for search or joins.
    AppSearchSchema.Builder builder = new AppSearchSchema.Builder(
      "com.google.android.appfunctions.schema.common.v1.calendar.Event")
      .addProperty(new AppSearchSchema.StringPropertyConfig.Builder("title").setCardinality(3).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build())
      .addProperty(new AppSearchSchema.StringPropertyConfig.Builder("description").setCardinality(2).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build());
    
    // Nested DateTime document properties
    builder = DocumentProperties.add("startDate", "com.google.android.appfunctions.schema.common.v1.types.DateTime", 3, false, builder);
    builder = DocumentProperties.add("endDate", "com.google.android.appfunctions.schema.common.v1.types.DateTime", 3, false, builder);
    
    // attendeeIds is the only string property declared repeated, matching the List<String> the
    // class exposes; every other string property holds at most one value.
    builder = builder.addProperty(new AppSearchSchema.StringPropertyConfig.Builder("attendeeIds").setCardinality(1).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build());
    // Boolean properties are added through BooleanProperties
    builder = BooleanProperties.add("allDay", 2, builder)
      .addProperty(new AppSearchSchema.StringPropertyConfig.Builder("location").setCardinality(2).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build())
      .addProperty(new AppSearchSchema.StringPropertyConfig.Builder("recurrenceSchedule").setCardinality(2).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build())
      .addProperty(new AppSearchSchema.StringPropertyConfig.Builder("eventStatus").setCardinality(2).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build());
    builder = BooleanProperties.add("isReadOnly", 2, builder);
    builder = BooleanProperties.add("isInPublicCalendar", 2, builder);
    builder = BooleanProperties.add("isOrganizer", 2, builder);
    return builder.addProperty(new AppSearchSchema.StringPropertyConfig.Builder("selfAttendeeStatus").setCardinality(2).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build()).build();
  }

  @Override
  public String getSchemaName() {
    return "com.google.android.appfunctions.schema.common.v1.calendar.Event";
  }

  /**
   * Namespace and id come from the document itself, not from its properties. Single-valued
   * properties take element 0 of the stored array, so a document with extra values keeps only the
   * first.
   */
  @Override
  public Event fromGenericDocument(GenericDocument document,
      DocumentClassMappingContext context) {
    String propTitle = null;
    String[] propTitleArray = document.getPropertyStringArray("title");
    // A missing property gives a null array and an empty array has no element 0; both leave the
    // field null instead of throwing. Example: title stored as ["Standup"] gives "Standup", and no
    // title gives null.
    if (propTitleArray != null && propTitleArray.length != 0) {
      propTitle = propTitleArray[0];
    }
    String propDescription = null;
    String[] propDescriptionArray = document.getPropertyStringArray("description");
    if (propDescriptionArray != null && propDescriptionArray.length != 0) {
      propDescription = propDescriptionArray[0];
    }
    DateTime propStartDate = null;
    GenericDocument propStartDateGD = document.getPropertyDocument("startDate");
    if (propStartDateGD != null) {
      // Hands the nested document to DateTime's factory with the same mapping context; an absent
      // startDate stays null.
      propStartDate = propStartDateGD.toDocumentClass(DateTime.class, context);
    }
    DateTime propEndDate = null;
    GenericDocument propEndDateGD = document.getPropertyDocument("endDate");
    if (propEndDateGD != null) {
      propEndDate = propEndDateGD.toDocumentClass(DateTime.class, context);
    }
    // Starts as an empty list so callers get an empty list, not null, when no attendees are
    // stored.
    List<String> propAttendeeIds = Collections.emptyList();
    String[] propAttendeeIdsArray = document.getPropertyStringArray("attendeeIds");
    if (propAttendeeIdsArray != null) {
      // Arrays.asList wraps the array without copying and returns a fixed-size list, so add or
      // remove on the resulting attendee list throws UnsupportedOperationException.
      propAttendeeIds = Arrays.asList(propAttendeeIdsArray);
    }
    Boolean propAllDay = null;
    boolean[] propAllDayArray = document.getPropertyBooleanArray("allDay");
    if (propAllDayArray != null && propAllDayArray.length != 0) {
      // Autoboxes the first stored boolean. A missing or empty array leaves null, so null means
      // not stored while false means stored as false.
      propAllDay = (Boolean) propAllDayArray[0];
    }
    String propLocation = null;
    String[] propLocationArray = document.getPropertyStringArray("location");
    if (propLocationArray != null && propLocationArray.length != 0) {
      propLocation = propLocationArray[0];
    }
    String propRecurrenceSchedule = null;
    String[] propRecurrenceScheduleArray = document.getPropertyStringArray("recurrenceSchedule");
    if (propRecurrenceScheduleArray != null && propRecurrenceScheduleArray.length != 0) {
      propRecurrenceSchedule = propRecurrenceScheduleArray[0];
    }
    String propEventStatus = null;
    String[] propEventStatusArray = document.getPropertyStringArray("eventStatus");
    if (propEventStatusArray != null && propEventStatusArray.length != 0) {
      propEventStatus = propEventStatusArray[0];
    }
    Boolean propIsReadOnly = null;
    boolean[] propIsReadOnlyArray = document.getPropertyBooleanArray("isReadOnly");
    if (propIsReadOnlyArray != null && propIsReadOnlyArray.length != 0) {
      propIsReadOnly = (Boolean) propIsReadOnlyArray[0];
    }
    Boolean propIsInPublicCalendar = null;
    boolean[] propIsInPublicCalendarArray = document.getPropertyBooleanArray("isInPublicCalendar");
    if (propIsInPublicCalendarArray != null && propIsInPublicCalendarArray.length != 0) {
      propIsInPublicCalendar = (Boolean) propIsInPublicCalendarArray[0];
    }
    Boolean propIsOrganizer = null;
    boolean[] propIsOrganizerArray = document.getPropertyBooleanArray("isOrganizer");
    if (propIsOrganizerArray != null && propIsOrganizerArray.length != 0) {
      propIsOrganizer = (Boolean) propIsOrganizerArray[0];
    }
    String propSelfAttendeeStatus = null;
    String[] propSelfAttendeeStatusArray = document.getPropertyStringArray("selfAttendeeStatus");
    if (propSelfAttendeeStatusArray != null && propSelfAttendeeStatusArray.length != 0) {
      propSelfAttendeeStatus = propSelfAttendeeStatusArray[0];
    }
    // Arguments must follow the Event constructor's parameter order; many neighbours share type
    // String or Boolean, so a swap would still compile and quietly mix up fields.
    return new Event(document.getNamespace(), document.getId(), propTitle, propDescription, propStartDate, propEndDate, propAttendeeIds, propAllDay, propLocation, propRecurrenceSchedule, propEventStatus, propIsReadOnly, propIsInPublicCalendar, propIsOrganizer, propSelfAttendeeStatus);
  }

  @Override
  public GenericDocument toGenericDocument(Event dataClass) {
    // The schema name passed here must equal the one getSchema declares; this code keeps them
    // equal by repeating the same literal.
    GenericDocument.Builder<?> builder = new GenericDocument.Builder<>(dataClass.getNamespace(), dataClass.getId(), "com.google.android.appfunctions.schema.common.v1.calendar.Event");
    String propTitle = dataClass.getTitle();
    // Each nullable field is written only when set, so a null title leaves the property absent,
    // and fromGenericDocument reads it back as null.
    if (propTitle != null) {
      builder.setPropertyString("title", propTitle);
    }
    String propDescription = dataClass.getDescription();
    if (propDescription != null) {
      builder.setPropertyString("description", propDescription);
    }
    DateTime propStartDate = dataClass.getStartDate();
    if (propStartDate != null) {
      // GenericDocument.fromDocumentClass uses DateTime's factory to turn the nested value into
      // its own document.
      builder.setPropertyDocument("startDate", GenericDocument.fromDocumentClass(propStartDate));
    }
    DateTime propEndDate = dataClass.getEndDate();
    if (propEndDate != null) {
      builder.setPropertyDocument("endDate", GenericDocument.fromDocumentClass(propEndDate));
    }
    List<String> propAttendeeIds = dataClass.getAttendeeIds();
    // A null list is skipped and an empty list is written as a zero-length array; both read back
    // as an empty list, so the two cases can't be told apart after a round trip.
    if (propAttendeeIds != null) {
      builder.setPropertyString("attendeeIds", propAttendeeIds.toArray(new String[0]));
    }
    Boolean propAllDay = dataClass.getAllDay();
    if (propAllDay != null) {
      // The cast unboxes the value; the null check above is what keeps it from throwing
      // NullPointerException.
      builder.setPropertyBoolean("allDay", (boolean) propAllDay);
    }
    String propLocation = dataClass.getLocation();
    if (propLocation != null) {
      builder.setPropertyString("location", propLocation);
    }
    String propRecurrenceSchedule = dataClass.getRecurrenceSchedule();
    if (propRecurrenceSchedule != null) {
      builder.setPropertyString("recurrenceSchedule", propRecurrenceSchedule);
    }
    String propEventStatus = dataClass.getEventStatus();
    if (propEventStatus != null) {
      builder.setPropertyString("eventStatus", propEventStatus);
    }
    // isReadOnly, isInPublicCalendar and isOrganizer return Boolean rather than boolean, so they
    // can be null and are skipped like the other optional fields.
    Boolean propIsReadOnly = dataClass.isReadOnly();
    if (propIsReadOnly != null) {
      builder.setPropertyBoolean("isReadOnly", (boolean) propIsReadOnly);
    }
    Boolean propIsInPublicCalendar = dataClass.isInPublicCalendar();
    if (propIsInPublicCalendar != null) {
      builder.setPropertyBoolean("isInPublicCalendar", (boolean) propIsInPublicCalendar);
    }
    Boolean propIsOrganizer = dataClass.isOrganizer();
    if (propIsOrganizer != null) {
      builder.setPropertyBoolean("isOrganizer", (boolean) propIsOrganizer);
    }
    String propSelfAttendeeStatus = dataClass.getSelfAttendeeStatus();
    if (propSelfAttendeeStatus != null) {
      builder.setPropertyString("selfAttendeeStatus", propSelfAttendeeStatus);
    }
    return builder.build();
  }
}
