/*
 * Maps an alarm between its Java form and AppSearch's GenericDocument form under one schema type.
 * fromGenericDocument and toGenericDocument read and write label, time, alarmStatus and
 * dayPattern, the same names getSchema passes to its builder calls, so a rename must be made in
 * all three places. Nested time and dayPattern values go through the TimeOfDay and DayPattern
 * factories, which is why those two classes are reported as dependencies. Missing values are null
 * in Java and absent in the document.
 */
package com.google.android.appfunctions.schema.common.v1.clock;

import androidx.appsearch.app.AppSearchSchema;
import androidx.appsearch.app.DocumentClassFactory;
import androidx.appsearch.app.DocumentClassMappingContext;
import androidx.appsearch.app.GenericDocument;
import androidx.appsearch.builtintypes.DocumentProperties;
import androidx.appsearch.builtintypes.f;

import com.google.android.appfunctions.schema.common.v1.types.TimeOfDay;

import java.util.ArrayList;
import java.util.List;

public final class $$__AppSearch__Alarm implements DocumentClassFactory<Alarm> {
	/**
	 * The same string names the schema type in getSchema and tags every document built by
	 * toGenericDocument.
	 */
	public static final String SCHEMA_NAME = "com.google.android.appfunctions.schema.common.v1.clock.Alarm";
	
	public $$__AppSearch__Alarm() {
	}
	
	/**
	 * Returns the document classes this document depends on.
	 */
	@Override
	public List<Class<?>> getDependencyDocumentClasses() {
		// A new list is built on each call; it names the two classes stored as nested document
		// properties.
		List<Class<?>> classList = new ArrayList<>();
		classList.add(TimeOfDay.class);
		classList.add(DayPattern.class);
		return classList;
	}
	
	/**
	 * Returns the {@link AppSearchSchema} instance for document class {@link Alarm}.
	 */
	@Override
	public AppSearchSchema getSchema() {
		AppSearchSchema.Builder builder = new AppSearchSchema.Builder(SCHEMA_NAME);
		// In AppSearch, cardinality 2 is optional, and the zero settings turn off tokenizing,
		// joining and indexing, so label is stored but not indexed.
		builder.addProperty(new AppSearchSchema.StringPropertyConfig.Builder("label").setCardinality(2).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build());
		// shared helpers add the document properties; the last one also builds the schema
		builder = DocumentProperties.add("time", "com.google.android.appfunctions.schema.common.v1.types.TimeOfDay", 3, false, builder);
		builder.addProperty(new AppSearchSchema.StringPropertyConfig.Builder("alarmStatus").setCardinality(2).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build());
		return f.b("dayPattern", "com.google.android.appfunctions.schema.common.v1.clock.DayPattern", 2, false, builder);
	}
	
	/**
	 * Returns the name of the schema type for document class {@link Alarm}.
	 *
	 * @see #getSchema
	 */
	@Override
	public String getSchemaName() {
		return SCHEMA_NAME;
	}
	
	/** Converts a {@link GenericDocument} to an instance of {@link Alarm}. */
	@Override
	public Alarm fromGenericDocument(GenericDocument genericDoc,
			DocumentClassMappingContext documentClassMappingContext) {
		String namespace = genericDoc.getNamespace();
		String id = genericDoc.getId();
		String label;
		// A string property comes back as an array; only the first element is kept, and a missing
		// or empty array gives null, e.g. ["Wake"] yields "Wake" and [] yields null.
		String[] labelCopy = genericDoc.getPropertyStringArray("label");
		if (labelCopy == null || labelCopy.length == 0) {
			label = null;
		} else {
			label = labelCopy[0];
		}
		TimeOfDay time;
		GenericDocument timeCopy = genericDoc.getPropertyDocument("time");
		if (timeCopy == null) {
			time = null;
		} else {
			// The nested document is turned back into a TimeOfDay by that class's own factory,
			// with the caller's mapping context passed on.
			time = timeCopy.toDocumentClass(TimeOfDay.class, documentClassMappingContext);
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
		// Arguments follow the constructor's order: namespace, id, label, time, alarmStatus,
		// dayPattern.
		return new Alarm(namespace, id, label, time, alarmStatus, dayPattern);
	}
	
	/** Converts an instance of {@link Alarm} to a {@link GenericDocument}. */
	@Override
	public GenericDocument toGenericDocument(Alarm document) {
		GenericDocument.Builder<?> builder = new GenericDocument.Builder<>(document.getNamespace(), document.getId(), SCHEMA_NAME);
		String labelConverted = document.getLabel();
		// Null fields are left out rather than stored, so fromGenericDocument reads them back as
		// null and the round trip keeps them null.
		if (labelConverted != null) {
			builder.setPropertyString("label", labelConverted);
		}
		TimeOfDay timeConverted = document.getTime();
		if (timeConverted != null) {
			// fromDocumentClass converts the TimeOfDay through its own factory into a nested
			// GenericDocument.
			builder.setPropertyDocument("time", GenericDocument.fromDocumentClass(timeConverted));
		}
		String alarmStatusConverted = document.getAlarmStatus();
		if (alarmStatusConverted != null) {
			builder.setPropertyString("alarmStatus", alarmStatusConverted);
		}
		DayPattern dayPatternConverted = document.getDayPattern();
		if (dayPatternConverted != null) {
			builder.setPropertyDocument("dayPattern", GenericDocument.fromDocumentClass(dayPatternConverted));
		}
		return builder.build();
	}
}
