/*
 * Converts FindEventsParams to and from an AppSearch GenericDocument and supplies the matching
 * schema. The optional date bounds are nested DateTime documents handled by DateTime's own
 * factory, query and orderBy are single optional strings, attendeeIds is a list, and maxCount is a
 * plain int stored as a long. The property names in getSchema must match the ones both conversion
 * methods read and write.
 */
package com.google.android.appfunctions.schema.common.v1.calendar;

import androidx.appsearch.app.AppSearchSchema;
import androidx.appsearch.app.DocumentClassFactory;
import androidx.appsearch.app.DocumentClassMappingContext;
import androidx.appsearch.app.GenericDocument;
import androidx.appsearch.builtintypes.a_2;
import androidx.appsearch.builtintypes.DocumentProperties;
import androidx.appsearch.builtintypes.DocumentDependencies;

import com.google.android.appfunctions.schema.common.v1.types.DateTime;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class $$__AppSearch__FindEventsParams implements DocumentClassFactory<FindEventsParams> {
  /**
   * Matches the literal repeated in getSchema, getSchemaName and toGenericDocument; all of them
   * must change together.
   */
  public static final String SCHEMA_NAME =
      "com.google.android.appfunctions.schema.common.v1.calendar.FindEventsParams";

  /**
   * DateTime is listed because startDate and endDate are nested DateTime documents whose schema
   * must be registered along with this one.
   */
  @Override
  public List<Class<?>> getDependencyDocumentClasses() {
    Class<?> dep0 = DateTime.class;
    return DocumentDependencies.of(dep0);
  }

  @Override
  public AppSearchSchema getSchema() {
    AppSearchSchema.Builder builder = new AppSearchSchema.Builder(
      "com.google.android.appfunctions.schema.common.v1.calendar.FindEventsParams");
    
    // Nested DateTime document properties
    builder = DocumentProperties.add("startDate", "com.google.android.appfunctions.schema.common.v1.types.DateTime", 2, false, builder);
    builder = DocumentProperties.add("endDate", "com.google.android.appfunctions.schema.common.v1.types.DateTime", 2, false, builder);
    
    // query uses AppSearch cardinality 2 (optional) and attendeeIds uses 1 (repeated); tokenizer
    // and indexing type 0 keep both stored but not indexed.
    builder = builder
    .addProperty(new AppSearchSchema.StringPropertyConfig.Builder("query").setCardinality(2).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build())
    .addProperty(new AppSearchSchema.StringPropertyConfig.Builder("attendeeIds").setCardinality(1).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build());
    // Long property added through the a_2 helper
    builder = a_2.b("maxCount", 3, 0, builder);
    return builder.addProperty(new AppSearchSchema.StringPropertyConfig.Builder("orderBy").setCardinality(2).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build()).build();
  }

  @Override
  public String getSchemaName() {
    return "com.google.android.appfunctions.schema.common.v1.calendar.FindEventsParams";
  }

  /**
   * Absent or empty single-valued strings and absent nested dates become null, and a missing
   * attendeeIds becomes an empty list rather than null.
   */
  @Override
  public FindEventsParams fromGenericDocument(GenericDocument document,
      DocumentClassMappingContext context) {
    DateTime propStartDate = null;
    GenericDocument propStartDateGD = document.getPropertyDocument("startDate");
    if (propStartDateGD != null) {
      propStartDate = propStartDateGD.toDocumentClass(DateTime.class, context);
    }
    DateTime propEndDate = null;
    GenericDocument propEndDateGD = document.getPropertyDocument("endDate");
    if (propEndDateGD != null) {
      propEndDate = propEndDateGD.toDocumentClass(DateTime.class, context);
    }
    String propQuery = null;
    String[] propQueryArray = document.getPropertyStringArray("query");
    if (propQueryArray != null && propQueryArray.length != 0) {
      propQuery = propQueryArray[0];
    }
    List<String> propAttendeeIds = Collections.emptyList();
    String[] propAttendeeIdsArray = document.getPropertyStringArray("attendeeIds");
    if (propAttendeeIdsArray != null) {
      // The list is a fixed-size view over the stored array, so callers can't add or remove
      // attendees from it.
      propAttendeeIds = Arrays.asList(propAttendeeIdsArray);
    }
    // getPropertyLong returns 0 when maxCount is absent, so such a document yields 0 instead of
    // failing. The cast keeps only the low 32 bits: a stored 4294967297 becomes 1, and 2147483648
    // becomes -2147483648.
    int propMaxCount = (int) document.getPropertyLong("maxCount");
    String propOrderBy = null;
    String[] propOrderByArray = document.getPropertyStringArray("orderBy");
    if (propOrderByArray != null && propOrderByArray.length != 0) {
      propOrderBy = propOrderByArray[0];
    }
    // Arguments follow the FindEventsParams constructor order, with namespace and id taken from
    // the document itself.
    return new FindEventsParams(document.getNamespace(), document.getId(), propStartDate, propEndDate, propQuery, propAttendeeIds, propMaxCount, propOrderBy);
  }

  @Override
  public GenericDocument toGenericDocument(FindEventsParams dataClass) {
    GenericDocument.Builder<?> builder = new GenericDocument.Builder<>(dataClass.getNamespace(), dataClass.getId(), "com.google.android.appfunctions.schema.common.v1.calendar.FindEventsParams");
    DateTime propStartDate = dataClass.getStartDate();
    if (propStartDate != null) {
      builder.setPropertyDocument("startDate", GenericDocument.fromDocumentClass(propStartDate));
    }
    DateTime propEndDate = dataClass.getEndDate();
    if (propEndDate != null) {
      builder.setPropertyDocument("endDate", GenericDocument.fromDocumentClass(propEndDate));
    }
    String propQuery = dataClass.getQuery();
    if (propQuery != null) {
      builder.setPropertyString("query", propQuery);
    }
    List<String> propAttendeeIds = dataClass.getAttendeeIds();
    if (propAttendeeIds != null) {
      // A null list is skipped and an empty one is written as a zero-length array; both read back
      // as an empty list.
      builder.setPropertyString("attendeeIds", propAttendeeIds.toArray(new String[0]));
    }
    // maxCount is a primitive int, so it is written every time with no null check, and it widens
    // to long without loss; 0 round-trips as 0.
    builder.setPropertyLong("maxCount", (long) dataClass.getMaxCount());
    String propOrderBy = dataClass.getOrderBy();
    if (propOrderBy != null) {
      builder.setPropertyString("orderBy", propOrderBy);
    }
    return builder.build();
  }
}
