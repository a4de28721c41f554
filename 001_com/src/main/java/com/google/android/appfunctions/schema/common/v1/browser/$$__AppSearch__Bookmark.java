/*
 * Converts Bookmark objects to and from AppSearch GenericDocuments under the fully qualified
 * schema type, with the url held as a nested Uri document. The name string and url document are
 * read and written under the same property names that getSchema declares. The Uri factory converts
 * the nested value in both directions.
 */
package com.google.android.appfunctions.schema.common.v1.browser;

import androidx.appsearch.app.AppSearchSchema;
import androidx.appsearch.app.DocumentClassFactory;
import androidx.appsearch.app.DocumentClassMappingContext;
import androidx.appsearch.app.GenericDocument;
import androidx.appsearch.builtintypes.DocumentDependencies;
import androidx.appsearch.builtintypes.f;
import androidx.appsearch.exceptions.AppSearchException;

import com.google.android.appfunctions.schema.common.v1.types.Uri;

import java.util.List;

public final class $$__AppSearch__Bookmark implements DocumentClassFactory<Bookmark> {
  public static final String SCHEMA_NAME = "com.google.android.appfunctions.schema.common.v1.browser.Bookmark";

  /**
   * Returns the document classes nested in this document class.
   */
  @Override
  public List<Class<?>> getDependencyDocumentClasses() {
    // Uri is named because the url property in getSchema holds documents of that type.
    return DocumentDependencies.of(Uri.class);
  }

  /**
   * Create a {@link AppSearchSchema} according to the AppSearch schema definition in the present
   * document class.
   */
  @Override
  public AppSearchSchema getSchema() {
    // name is declared with cardinality 3, which AppSearch treats as required, and with tokenizer,
    // joinable and indexing types 0, so it is stored but not searchable.
    return f.b("url", "com.google.android.appfunctions.schema.common.v1.types.Uri", 3, false,
        new AppSearchSchema.Builder("com.google.android.appfunctions.schema.common.v1.browser.Bookmark")
        .addProperty(new AppSearchSchema.StringPropertyConfig.Builder("name").setCardinality(3).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build()));
  }

  @Override
  public String getSchemaName() {
    return "com.google.android.appfunctions.schema.common.v1.browser.Bookmark";
  }

  /**
   * The AppSearch Schema "com.google.android.appfunctions.schema.common.v1.browser.Bookmark" to User Class "Bookmark" converter.
   */
  @Override
  public Bookmark fromGenericDocument(GenericDocument genericDoc,
      DocumentClassMappingContext mappingContext) throws AppSearchException {
    String namespace = genericDoc.getNamespace();
    String id = genericDoc.getId();
    String[] name_copy = genericDoc.getPropertyStringArray("name");
    String name;
    // Although name is required in the schema, the reader still takes only the first value and
    // falls back to null when the array is missing or empty.
    if (name_copy != null && name_copy.length != 0) {
      name = name_copy[0];
    } else {
      name = null;
    }
    GenericDocument url_asProperty = genericDoc.getPropertyDocument("url");
    Uri url = null;
    if (url_asProperty != null) {
      url = url_asProperty.toDocumentClass(Uri.class, mappingContext);
    }
    // Unlike the AppFunction metadata classes, this constructor receives namespace before id.
    return new Bookmark(namespace, id, name, url);
  }

  /**
   * The User Class "Bookmark" to AppSearch Schema "com.google.android.appfunctions.schema.common.v1.browser.Bookmark" converter.
   */
  @Override
  public GenericDocument toGenericDocument(Bookmark doc) throws AppSearchException {
    GenericDocument.Builder<?> builder = new GenericDocument.Builder<>(doc.getNamespace(), doc.getId(), "com.google.android.appfunctions.schema.common.v1.browser.Bookmark");
    String name_copy = doc.getName();
    // Null fields are left out instead of stored, so fromGenericDocument sees them as absent and
    // restores null.
    if (name_copy != null) {
      builder.setPropertyString("name", name_copy);
    }
    Uri url_copy = doc.getUrl();
    if (url_copy != null) {
      GenericDocument url_conv = GenericDocument.fromDocumentClass(url_copy);
      builder.setPropertyDocument("url", url_conv);
    }
    return builder.build();
  }
}
