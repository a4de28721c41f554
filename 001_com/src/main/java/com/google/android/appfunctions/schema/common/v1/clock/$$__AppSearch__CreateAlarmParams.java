/*
 * Converts the parameters for creating an alarm to and from AppSearch GenericDocuments. The schema
 * and both conversion methods share five properties: label, time, alarmStatus, dayPattern and
 * externalId. String properties are single-valued and optional. Nested time and dayPattern values
 * are handed to the TimeOfDay and DayPattern factories, and getDependencyDocumentClasses reports
 * those two classes. Any field left null in Java is absent from the document and reads back as
 * null.
 */
package com.google.android.appfunctions.schema.common.v1.clock;

import androidx.appsearch.app.AppSearchSchema;
import androidx.appsearch.app.DocumentClassFactory;
import androidx.appsearch.app.DocumentClassMappingContext;
import androidx.appsearch.app.GenericDocument;
import androidx.appsearch.builtintypes.DocumentProperties;

import com.google.android.appfunctions.schema.common.v1.types.TimeOfDay;

import java.util.ArrayList;
import java.util.List;

public final class $$__AppSearch__CreateAlarmParams implements DocumentClassFactory<CreateAlarmParams> {
	/**
	 * Used both as the schema type name and as the type of every document toGenericDocument
	 * builds.
	 */
	public static final String SCHEMA_NAME = "com.google.android.appfunctions.schema.common.v1.clock.CreateAlarmParams";
	
	public $$__AppSearch__CreateAlarmParams() {
	}
	
	/**
	 * Returns the document classes this document depends on.
	 */
	@Override
	public List<Class<?>> getDependencyDocumentClasses() {
		// Lists the classes of the nested document properties; a new nested document type would
		// need an entry here too.
		List<Class<?>> classList = new ArrayList<>();
		classList.add(TimeOfDay.class);
		classList.add(DayPattern.class);
		return classList;
	}
	
	/**
	 * Returns the {@link AppSearchSchema} instance for document class {@link CreateAlarmParams}.
	 */
	@Override
	public AppSearchSchema getSchema() {
		AppSearchSchema.Builder builder = new AppSearchSchema.Builder(SCHEMA_NAME);
		// Cardinality 2 is AppSearch's optional cardinality; tokenizer, joinable and indexing
		// values of 0 leave the string unindexed.
		builder.addProperty(new AppSearchSchema.StringPropertyConfig.Builder("label").setCardinality(2).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build());
		// shared helper adds a document property and returns the builder
		builder = DocumentProperties.add("time", "com.google.android.appfunctions.schema.common.v1.types.TimeOfDay", 3, false, builder);
		builder.addProperty(new AppSearchSchema.StringPropertyConfig.Builder("alarmStatus").setCardinality(2).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build());
		builder = DocumentProperties.add("dayPattern", "com.google.android.appfunctions.schema.common.v1.clock.DayPattern", 2, false, builder);
		// externalId is the one property this type has beyond those of the Alarm schema.
		builder.addProperty(new AppSearchSchema.StringPropertyConfig.Builder("externalId").setCardinality(2).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build());
		return builder.build();
	}
	
	/**
	 * Returns the name of the schema type for document class {@link CreateAlarmParams}.
	 *
	 * @see #getSchema
	 */
	@Override
	public String getSchemaName() {
		return SCHEMA_NAME;
	}
	
	/** Converts a {@link GenericDocument} to an instance of {@link CreateAlarmParams}. */
	@Override
	public CreateAlarmParams fromGenericDocument(GenericDocument genericDoc,
			DocumentClassMappingContext documentClassMappingContext) {
		String namespace = genericDoc.getNamespace();
		String id = genericDoc.getId();
		String label;
		// Only the first array element is used; null or an empty array means the field was never
		// set, e.g. a document with no "label" property gives label null.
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
			// Passes the caller's mapping context on to the nested TimeOfDay conversion.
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
		String externalId;
		String[] externalIdCopy = genericDoc.getPropertyStringArray("externalId");
		// Same single-value rule: ["abc"] yields "abc", while a missing property yields null.
		if (externalIdCopy == null || externalIdCopy.length == 0) {
			externalId = null;
		} else {
			externalId = externalIdCopy[0];
		}
		// Arguments follow the constructor's order, with externalId last.
		return new CreateAlarmParams(namespace, id, label, time, alarmStatus, dayPattern, externalId);
	}
	
	/** Converts an instance of {@link CreateAlarmParams} to a {@link GenericDocument}. */
	@Override
	public GenericDocument toGenericDocument(CreateAlarmParams document) {
		GenericDocument.Builder<?> builder = new GenericDocument.Builder<>(document.getNamespace(), document.getId(), SCHEMA_NAME);
		String labelConverted = document.getLabel();
		// Each null check keeps unset fields out of the document, so a later fromGenericDocument
		// returns null for them.
		if (labelConverted != null) {
			builder.setPropertyString("label", labelConverted);
		}
		TimeOfDay timeConverted = document.getTime();
		if (timeConverted != null) {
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
		String externalIdConverted = document.getExternalId();
		if (externalIdConverted != null) {
			// setPropertyString stores a one-element array, which is what fromGenericDocument's
			// first-element read expects.
			builder.setPropertyString("externalId", externalIdConverted);
		}
		return builder.build();
	}
}
