/*
 * Converts timer-creation parameters to and from AppSearch GenericDocuments. getSchema names
 * label, originalDurationMillis, timerState and externalId, and the two conversion methods use the
 * same names. The strings are optional and null means absent, while the duration is a primitive
 * long that is always written. No nested documents are used, so the dependency list is empty.
 */
package com.google.android.appfunctions.schema.common.v1.clock;

import androidx.appsearch.app.AppSearchSchema;
import androidx.appsearch.app.DocumentClassFactory;
import androidx.appsearch.app.DocumentClassMappingContext;
import androidx.appsearch.app.GenericDocument;
import androidx.appsearch.builtintypes.a_2;

import java.util.Collections;
import java.util.List;

public final class $$__AppSearch__CreateTimerParams implements DocumentClassFactory<CreateTimerParams> {
	/**
	 * Names the schema type and tags each document built by toGenericDocument.
	 */
	public static final String SCHEMA_NAME = "com.google.android.appfunctions.schema.common.v1.clock.CreateTimerParams";
	
	public $$__AppSearch__CreateTimerParams() {
	}
	
	/**
	 * Returns the document classes this document depends on.
	 */
	@Override
	public List<Class<?>> getDependencyDocumentClasses() {
		// Empty because none of the properties is a nested document type.
		return Collections.emptyList();
	}
	
	/**
	 * Returns the {@link AppSearchSchema} instance for document class {@link CreateTimerParams}.
	 */
	@Override
	public AppSearchSchema getSchema() {
		AppSearchSchema.Builder builder = new AppSearchSchema.Builder(SCHEMA_NAME);
		// Cardinality 2 marks label optional in AppSearch; the zero settings leave it untokenized
		// and unindexed.
		builder.addProperty(new AppSearchSchema.StringPropertyConfig.Builder("label").setCardinality(2).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build());
		// shared helper adds a long property and returns the builder
		builder = a_2.b("originalDurationMillis", 3, 0, builder);
		// timerState and externalId use the same optional, unindexed string setup as label.
		builder.addProperty(new AppSearchSchema.StringPropertyConfig.Builder("timerState").setCardinality(2).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build());
		builder.addProperty(new AppSearchSchema.StringPropertyConfig.Builder("externalId").setCardinality(2).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build());
		return builder.build();
	}
	
	/**
	 * Returns the name of the schema type for document class {@link CreateTimerParams}.
	 *
	 * @see #getSchema
	 */
	@Override
	public String getSchemaName() {
		return SCHEMA_NAME;
	}
	
	/** Converts a {@link GenericDocument} to an instance of {@link CreateTimerParams}. */
	@Override
	public CreateTimerParams fromGenericDocument(GenericDocument genericDoc,
			DocumentClassMappingContext documentClassMappingContext) {
		String namespace = genericDoc.getNamespace();
		String id = genericDoc.getId();
		String label;
		String[] labelCopy = genericDoc.getPropertyStringArray("label");
		if (labelCopy == null || labelCopy.length == 0) {
			label = null;
		} else {
			// Keeps the first value only; a null or empty array yields null.
			label = labelCopy[0];
		}
		long originalDurationMillis;
		// getPropertyLong returns 0 when the property is missing, so a document without a duration
		// produces 0 ms, the same as one written with 0.
		long __fieldData = genericDoc.getPropertyLong("originalDurationMillis");
		originalDurationMillis = __fieldData;
		String timerState;
		String[] timerStateCopy = genericDoc.getPropertyStringArray("timerState");
		if (timerStateCopy == null || timerStateCopy.length == 0) {
			timerState = null;
		} else {
			timerState = timerStateCopy[0];
		}
		String externalId;
		String[] externalIdCopy = genericDoc.getPropertyStringArray("externalId");
		if (externalIdCopy == null || externalIdCopy.length == 0) {
			externalId = null;
		} else {
			externalId = externalIdCopy[0];
		}
		// Arguments follow the constructor's order: namespace, id, label, originalDurationMillis,
		// timerState, externalId.
		return new CreateTimerParams(namespace, id, label, originalDurationMillis, timerState, externalId);
	}
	
	/** Converts an instance of {@link CreateTimerParams} to a {@link GenericDocument}. */
	@Override
	public GenericDocument toGenericDocument(CreateTimerParams document) {
		GenericDocument.Builder<?> builder = new GenericDocument.Builder<>(document.getNamespace(), document.getId(), SCHEMA_NAME);
		String labelConverted = document.getLabel();
		// Null strings are skipped, so they read back as null.
		if (labelConverted != null) {
			builder.setPropertyString("label", labelConverted);
		}
		// The duration has no null check because it is a primitive; every document built here
		// carries it, e.g. 90000 is stored as 90000.
		builder.setPropertyLong("originalDurationMillis", document.getOriginalDurationMillis());
		String timerStateConverted = document.getTimerState();
		if (timerStateConverted != null) {
			builder.setPropertyString("timerState", timerStateConverted);
		}
		String externalIdConverted = document.getExternalId();
		if (externalIdConverted != null) {
			builder.setPropertyString("externalId", externalIdConverted);
		}
		return builder.build();
	}
}
