package com.google.android.appfunctions.schema.common.v1.clock;

import androidx.appsearch.app.AppSearchSchema;
import androidx.appsearch.app.DocumentClassFactory;
import androidx.appsearch.app.DocumentClassMappingContext;
import androidx.appsearch.app.GenericDocument;
import androidx.appsearch.builtintypes.DocumentProperties;
import androidx.appsearch.builtintypes.DocumentDependencies;

import com.google.android.appfunctions.schema.common.v1.types.Date;

import java.util.List;

/**
 * Maps DayPattern to and from an AppSearch document holding an optional nested Date and an
 * optional "recurrencePattern" string.
 */
public final class $$__AppSearch__DayPattern implements DocumentClassFactory<DayPattern> {
	public static final String SCHEMA_NAME = "com.google.android.appfunctions.schema.common.v1.clock.DayPattern";
	
	public $$__AppSearch__DayPattern() {
	}
	
	/**
	 * Returns the document classes this document depends on.
	 */
	@Override
	public List<Class<?>> getDependencyDocumentClasses() {
		// Date backs the nested "date" property and must be registered for it to resolve.
		return DocumentDependencies.of(
						Date.class);
	}
	
	/**
	 * Returns the {@link AppSearchSchema} instance for document class {@link DayPattern}.
	 */
	@Override
	public AppSearchSchema getSchema() {
		AppSearchSchema.Builder builder = new AppSearchSchema.Builder(SCHEMA_NAME);
		// shared helper adds a document property and returns the builder
		builder = DocumentProperties.add("date", "com.google.android.appfunctions.schema.common.v1.types.Date", 2, false, builder);
		builder.addProperty(new AppSearchSchema.StringPropertyConfig.Builder("recurrencePattern").setCardinality(2).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build());
		return builder.build();
	}
	
	/**
	 * Returns the name of the schema type for document class {@link DayPattern}.
	 *
	 * @see #getSchema
	 */
	@Override
	public String getSchemaName() {
		return SCHEMA_NAME;
	}
	
	/** Converts a {@link GenericDocument} to an instance of {@link DayPattern}. */
	@Override
	public DayPattern fromGenericDocument(GenericDocument genericDoc,
			DocumentClassMappingContext documentClassMappingContext) {
		String namespace = genericDoc.getNamespace();
		String id = genericDoc.getId();
		Date date;
		GenericDocument dateCopy = genericDoc.getPropertyDocument("date");
		if (dateCopy == null) {
			date = null;
		} else {
			// A missing date gives null; otherwise it is converted through the caller's mapping
			// context so Date's factory is used.
			date = dateCopy.toDocumentClass(Date.class, documentClassMappingContext);
		}
		String recurrencePattern;
		String[] recurrencePatternCopy = genericDoc.getPropertyStringArray("recurrencePattern");
		if (recurrencePatternCopy == null || recurrencePatternCopy.length == 0) {
			recurrencePattern = null;
		} else {
			// Only the first stored pattern string is kept; a missing or empty array reads as
			// null.
			recurrencePattern = recurrencePatternCopy[0];
		}
		return new DayPattern(namespace, id, date, recurrencePattern);
	}
	
	/** Converts an instance of {@link DayPattern} to a {@link GenericDocument}. */
	@Override
	public GenericDocument toGenericDocument(DayPattern document) {
		GenericDocument.Builder<?> builder = new GenericDocument.Builder<>(document.getNamespace(), document.getId(), SCHEMA_NAME);
		Date dateConverted = document.getDate();
		// Null fields are left out of the document, so both come back null after a round trip.
		if (dateConverted != null) {
			builder.setPropertyDocument("date", GenericDocument.fromDocumentClass(dateConverted));
		}
		String recurrencePatternConverted = document.getRecurrencePattern();
		if (recurrencePatternConverted != null) {
			builder.setPropertyString("recurrencePattern", recurrencePatternConverted);
		}
		return builder.build();
	}
}
