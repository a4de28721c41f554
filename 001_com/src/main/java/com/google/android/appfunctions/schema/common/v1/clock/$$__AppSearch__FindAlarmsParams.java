/*
 * Converts alarm search parameters to and from AppSearch GenericDocuments. getSchema names a time
 * range (startTime, endTime), label, alarmStatus, dayPattern, maxCount and sortingOrder, and
 * fromGenericDocument and toGenericDocument use those same names. The range ends are nested
 * DateTime documents and dayPattern is a nested DayPattern, each handled by its class's own
 * factory, which is why those are the two dependencies. Objects and strings are absent when null,
 * while maxCount is a primitive int that is always written.
 */
package com.google.android.appfunctions.schema.common.v1.clock;

import androidx.appsearch.app.AppSearchSchema;
import androidx.appsearch.app.DocumentClassFactory;
import androidx.appsearch.app.DocumentClassMappingContext;
import androidx.appsearch.app.GenericDocument;
import androidx.appsearch.builtintypes.a_2;
import androidx.appsearch.builtintypes.DocumentProperties;

import com.google.android.appfunctions.schema.common.v1.types.DateTime;

import java.util.ArrayList;
import java.util.List;

public final class $$__AppSearch__FindAlarmsParams implements DocumentClassFactory<FindAlarmsParams> {
	/**
	 * Serves as the schema type in getSchema and as the type of each document built in
	 * toGenericDocument.
	 */
	public static final String SCHEMA_NAME = "com.google.android.appfunctions.schema.common.v1.clock.FindAlarmsParams";
	
	public $$__AppSearch__FindAlarmsParams() {
	}
	
	/**
	 * Returns the document classes this document depends on.
	 */
	@Override
	public List<Class<?>> getDependencyDocumentClasses() {
		// DateTime is listed once although startTime and endTime both use it; the list names
		// classes, not properties.
		List<Class<?>> classList = new ArrayList<>();
		classList.add(DateTime.class);
		classList.add(DayPattern.class);
		return classList;
	}
	
	/**
	 * Returns the {@link AppSearchSchema} instance for document class {@link FindAlarmsParams}.
	 */
	@Override
	public AppSearchSchema getSchema() {
		AppSearchSchema.Builder builder = new AppSearchSchema.Builder(SCHEMA_NAME);
		// shared helpers add document and long properties and return the builder
		builder = DocumentProperties.add("startTime", "com.google.android.appfunctions.schema.common.v1.types.DateTime", 2, false, builder);
		builder = DocumentProperties.add("endTime", "com.google.android.appfunctions.schema.common.v1.types.DateTime", 2, false, builder);
		// Cardinality 2 is AppSearch's optional cardinality; the zero tokenizer, joinable and
		// indexing settings leave these strings unindexed.
		builder.addProperty(new AppSearchSchema.StringPropertyConfig.Builder("label").setCardinality(2).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build());
		builder.addProperty(new AppSearchSchema.StringPropertyConfig.Builder("alarmStatus").setCardinality(2).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build());
		builder = DocumentProperties.add("dayPattern", "com.google.android.appfunctions.schema.common.v1.clock.DayPattern", 2, false, builder);
		builder = a_2.b("maxCount", 3, 0, builder);
		// sortingOrder is kept as a free string; this schema puts no limit on its values.
		builder.addProperty(new AppSearchSchema.StringPropertyConfig.Builder("sortingOrder").setCardinality(2).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build());
		return builder.build();
	}
	
	/**
	 * Returns the name of the schema type for document class {@link FindAlarmsParams}.
	 *
	 * @see #getSchema
	 */
	@Override
	public String getSchemaName() {
		return SCHEMA_NAME;
	}
	
	/** Converts a {@link GenericDocument} to an instance of {@link FindAlarmsParams}. */
	@Override
	public FindAlarmsParams fromGenericDocument(GenericDocument genericDoc,
			DocumentClassMappingContext documentClassMappingContext) {
		String namespace = genericDoc.getNamespace();
		String id = genericDoc.getId();
		DateTime startTime;
		GenericDocument startTimeCopy = genericDoc.getPropertyDocument("startTime");
		if (startTimeCopy == null) {
			startTime = null;
		} else {
			// Each range end is converted separately, so either can be null while the other is
			// set.
			startTime = startTimeCopy.toDocumentClass(DateTime.class, documentClassMappingContext);
		}
		DateTime endTime;
		GenericDocument endTimeCopy = genericDoc.getPropertyDocument("endTime");
		if (endTimeCopy == null) {
			endTime = null;
		} else {
			endTime = endTimeCopy.toDocumentClass(DateTime.class, documentClassMappingContext);
		}
		String label;
		String[] labelCopy = genericDoc.getPropertyStringArray("label");
		if (labelCopy == null || labelCopy.length == 0) {
			label = null;
		} else {
			// Only the first array element is read; a missing or empty array gives null, e.g.
			// ["Morning"] gives "Morning".
			label = labelCopy[0];
		}
		String alarmStatus;
		String[] alarmStatusCopy = genericDoc.getPropertyStringArray("alarmStatus");
		if (alarmStatusCopy == null || alarmStatusCopy.length == 0) {
			alarmStatus = null;
		} else {
			alarmStatus = alarmStatusCopy[0];
		}
		DayPattern dayPattern;
		GenericDocument dayPatternCopy = genericDoc.getPropertyDocument("dayPattern");
		if (dayPatternCopy == null) {
			dayPattern = null;
		} else {
			dayPattern = dayPatternCopy.toDocumentClass(DayPattern.class, documentClassMappingContext);
		}
		int maxCount;
		// getPropertyLong gives 0 if maxCount is missing, so such a document yields maxCount 0.
		long __fieldData = genericDoc.getPropertyLong("maxCount");
		// toGenericDocument widens an int to long, so values it writes fit back into int
		// unchanged, e.g. 5 is stored as 5L and read as 5.
		maxCount = (int) __fieldData;
		String sortingOrder;
		String[] sortingOrderCopy = genericDoc.getPropertyStringArray("sortingOrder");
		if (sortingOrderCopy == null || sortingOrderCopy.length == 0) {
			sortingOrder = null;
		} else {
			sortingOrder = sortingOrderCopy[0];
		}
		// Arguments follow the constructor's order, from namespace and id through sortingOrder.
		return new FindAlarmsParams(namespace, id, startTime, endTime, label, alarmStatus, dayPattern, maxCount, sortingOrder);
	}
	
	/** Converts an instance of {@link FindAlarmsParams} to a {@link GenericDocument}. */
	@Override
	public GenericDocument toGenericDocument(FindAlarmsParams document) {
		GenericDocument.Builder<?> builder = new GenericDocument.Builder<>(document.getNamespace(), document.getId(), SCHEMA_NAME);
		DateTime startTimeConverted = document.getStartTime();
		if (startTimeConverted != null) {
			// Null fields are left out, so fromGenericDocument maps them back to null.
			builder.setPropertyDocument("startTime", GenericDocument.fromDocumentClass(startTimeConverted));
		}
		DateTime endTimeConverted = document.getEndTime();
		if (endTimeConverted != null) {
			builder.setPropertyDocument("endTime", GenericDocument.fromDocumentClass(endTimeConverted));
		}
		String labelConverted = document.getLabel();
		if (labelConverted != null) {
			builder.setPropertyString("label", labelConverted);
		}
		String alarmStatusConverted = document.getAlarmStatus();
		if (alarmStatusConverted != null) {
			builder.setPropertyString("alarmStatus", alarmStatusConverted);
		}
		DayPattern dayPatternConverted = document.getDayPattern();
		if (dayPatternConverted != null) {
			// The nested DayPattern goes through its own factory, which in turn stores its date as
			// a nested document.
			builder.setPropertyDocument("dayPattern", GenericDocument.fromDocumentClass(dayPatternConverted));
		}
		// Written unconditionally because maxCount is a primitive int and cannot be null.
		builder.setPropertyLong("maxCount", document.getMaxCount());
		String sortingOrderConverted = document.getSortingOrder();
		if (sortingOrderConverted != null) {
			builder.setPropertyString("sortingOrder", sortingOrderConverted);
		}
		return builder.build();
	}
}
