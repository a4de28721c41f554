package com.google.android.appfunctions.schema.common.v1.camera;

import androidx.appsearch.app.AppSearchSchema;
import androidx.appsearch.app.DocumentClassFactory;
import androidx.appsearch.app.DocumentClassMappingContext;
import androidx.appsearch.app.GenericDocument;
import androidx.appsearch.builtintypes.LongPropertySchema;

import java.util.Collections;
import java.util.List;

/**
 * Maps TakePhotoParams to and from an AppSearch document holding one optional "delaySeconds" long.
 */
public final class $$__AppSearch__TakePhotoParams implements DocumentClassFactory<TakePhotoParams> {
	public static final String SCHEMA_NAME = "com.google.android.appfunctions.schema.common.v1.camera.TakePhotoParams";
	
	public $$__AppSearch__TakePhotoParams() {
	}
	
	/**
	 * Returns the document classes this document depends on.
	 */
	@Override
	public List<Class<?>> getDependencyDocumentClasses() {
		return Collections.emptyList();
	}
	
	/**
	 * Returns the {@link AppSearchSchema} instance for document class {@link TakePhotoParams}.
	 */
	@Override
	public AppSearchSchema getSchema() {
		AppSearchSchema.Builder builder = new AppSearchSchema.Builder(SCHEMA_NAME);
		// shared helper adds the "delaySeconds" property and builds the schema
		return LongPropertySchema.build("delaySeconds", 2, 0, builder);
	}
	
	/**
	 * Returns the name of the schema type for document class {@link TakePhotoParams}.
	 *
	 * @see #getSchema
	 */
	@Override
	public String getSchemaName() {
		return SCHEMA_NAME;
	}
	
	/** Converts a {@link GenericDocument} to an instance of {@link TakePhotoParams}. */
	@Override
	public TakePhotoParams fromGenericDocument(GenericDocument genericDoc,
			DocumentClassMappingContext documentClassMappingContext) {
		String namespace = genericDoc.getNamespace();
		String id = genericDoc.getId();
		Integer delaySeconds;
		// The property is read as a long array because AppSearch stores integers as longs; an
		// absent property and an empty array both mean no delay was given.
		long[] delaySecondsCopy = genericDoc.getPropertyLongArray("delaySeconds");
		if (delaySecondsCopy == null || delaySecondsCopy.length == 0) {
			delaySeconds = null;
		} else {
			// Only the first value is used, and the narrowing cast keeps the low 32 bits, so a
			// stored value above Integer.MAX_VALUE comes back changed.
			delaySeconds = (int) delaySecondsCopy[0];
		}
		return new TakePhotoParams(namespace, id, delaySeconds);
	}
	
	/** Converts an instance of {@link TakePhotoParams} to a {@link GenericDocument}. */
	@Override
	public GenericDocument toGenericDocument(TakePhotoParams document) {
		GenericDocument.Builder<?> builder = new GenericDocument.Builder<>(document.getNamespace(), document.getId(), SCHEMA_NAME);
		Integer delaySecondsConverted = document.getDelaySeconds();
		// A null delay leaves the property unset, which reads back as null, so null survives a
		// round trip.
		if (delaySecondsConverted != null) {
			builder.setPropertyLong("delaySeconds", delaySecondsConverted);
		}
		return builder.build();
	}
}
