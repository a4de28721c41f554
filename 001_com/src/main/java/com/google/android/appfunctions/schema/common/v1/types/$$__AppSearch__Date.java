/*
 * Converts Date objects to and from AppSearch GenericDocuments under the Date schema, which holds
 * three long properties: year, month and day. Each int field is widened to long on write and
 * narrowed back with an int cast on read. Nothing is nested, so the dependency list is empty.
 */
package com.google.android.appfunctions.schema.common.v1.types;

import androidx.appsearch.app.AppSearchSchema;
import androidx.appsearch.app.DocumentClassFactory;
import androidx.appsearch.app.DocumentClassMappingContext;
import androidx.appsearch.app.GenericDocument;
import androidx.appsearch.builtintypes.a_2;
import androidx.appsearch.builtintypes.LongPropertySchema;

import java.util.Collections;
import java.util.List;

public final class $$__AppSearch__Date implements DocumentClassFactory<Date> {

    public static final String SCHEMA_NAME = "com.google.android.appfunctions.schema.common.v1.types.Date";

    @Override
    public List<Class<?>> getDependencyDocumentClasses() {
        return Collections.emptyList();
    }

    @Override
    public AppSearchSchema getSchema() {
        // The properties are added by nested calls, innermost first: year, then month, then day.
        // Each call takes the name, the value 3 and the value 0, and its result is passed as the
        // last argument of the next call.
        return LongPropertySchema.build("day", 3, 0, a_2.b("month", 3, 0, a_2.b("year", 3, 0, new AppSearchSchema.Builder(SCHEMA_NAME))));
    }

    @Override
    public String getSchemaName() {
        return SCHEMA_NAME;
    }

    @Override
    public Date fromGenericDocument(GenericDocument genericDoc, DocumentClassMappingContext context) {
        
        // Get the metadata
        String namespace = genericDoc.getNamespace();
        String id = genericDoc.getId();
        
        // Get the properties
        int year = (int)genericDoc.getPropertyLong("year");
        int month = (int)genericDoc.getPropertyLong("month");
        int day = (int)genericDoc.getPropertyLong("day");
        
        // Construct the object
        return new Date(
            /* namespace= */  namespace,
            /* id= */ id,
            /* year= */ year,
            /* month= */ month,
            /* day= */ day);
    }

    @Override
    public GenericDocument toGenericDocument(Date document) {
        GenericDocument.Builder builder = new GenericDocument.Builder<GenericDocument.Builder<?>>(
            /* namespace= */ document.getNamespace(), 
            /* id= */ document.getId(), 
            /* schemaType= */ SCHEMA_NAME);
        // All three fields are written on every call, including zeros, so the output always holds
        // year, month and day.
        builder.setPropertyLong("year", new long[]{(long)document.getYear()});
        builder.setPropertyLong("month", new long[]{(long)document.getMonth()});
        builder.setPropertyLong("day", new long[]{(long)document.getDay()});
        return builder.build();
    }
}
