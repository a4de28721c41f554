package com.google.android.appfunctions.schema.common.v1.camera;

import androidx.appsearch.app.AppSearchSchema;
import androidx.appsearch.app.DocumentClassFactory;
import androidx.appsearch.app.DocumentClassMappingContext;
import androidx.appsearch.app.GenericDocument;

import java.util.Collections;
import java.util.List;

/**
 * Maps ScanDocumentParams to and from an AppSearch document; the schema carries no properties, so
 * only namespace and id survive a round trip.
 */
public final class $$__AppSearch__ScanDocumentParams implements DocumentClassFactory<ScanDocumentParams> {
	/**
	 * This string is both the schema type name and the type stamped on every document built here,
	 * so changing it detaches existing stored documents from this schema.
	 */
	public static final String SCHEMA_NAME = "com.google.android.appfunctions.schema.common.v1.camera.ScanDocumentParams";
	
	public $$__AppSearch__ScanDocumentParams() {
	}
	
	/**
	 * Returns the document classes this document depends on.
	 */
	@Override
	public List<Class<?>> getDependencyDocumentClasses() {
		// No nested document properties, so no other schema types need registering first.
		return Collections.emptyList();
	}
	
	/**
	 * Returns the {@link AppSearchSchema} instance for document class {@link ScanDocumentParams}.
	 */
	@Override
	public AppSearchSchema getSchema() {
		AppSearchSchema.Builder builder = new AppSearchSchema.Builder(SCHEMA_NAME);
		
		// An empty schema is still built so the type name exists for documents that carry only
		// namespace and id.
		return builder.build();
	}
	
	/**
	 * Returns the name of the schema type for document class {@link ScanDocumentParams}.
	 *
	 * @see #getSchema
	 */
	@Override
	public String getSchemaName() {
		return SCHEMA_NAME;
	}
	
	/** Converts a {@link GenericDocument} to an instance of {@link ScanDocumentParams}. */
	@Override
	public ScanDocumentParams fromGenericDocument(GenericDocument genericDoc,
			DocumentClassMappingContext documentClassMappingContext) {
		String namespace = genericDoc.getNamespace();
		String id = genericDoc.getId();
		// Any properties on the incoming document are ignored because the class has none to fill.
		return new ScanDocumentParams(namespace, id);
	}
	
	/** Converts an instance of {@link ScanDocumentParams} to a {@link GenericDocument}. */
	@Override
	public GenericDocument toGenericDocument(ScanDocumentParams document) {
		GenericDocument.Builder<?> builder = new GenericDocument.Builder<>(document.getNamespace(), document.getId(), SCHEMA_NAME);
		
		return builder.build();
	}
}
