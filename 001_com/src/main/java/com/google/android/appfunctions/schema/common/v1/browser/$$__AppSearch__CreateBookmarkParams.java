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

public final class $$__AppSearch__CreateBookmarkParams implements DocumentClassFactory<CreateBookmarkParams> {
  public static final String SCHEMA_NAME = "com.google.android.appfunctions.schema.common.v1.browser.CreateBookmarkParams";

  /**
   * Returns the document classes nested in this document class.
   */
  @Override
  public List<Class<?>> getDependencyDocumentClasses() {
    // Uri matches the document type of url in getSchema.
    return DocumentDependencies.of(Uri.class);
  }

  /**
   * Create a {@link AppSearchSchema} according to the AppSearch schema definition in the present
   * document class.
   */
  @Override
  public AppSearchSchema getSchema() {
    // name has cardinality 3 (required) and tokenizer, joinable and indexing types 0, so it is
    // stored but not indexed.
    return f.b("url", "com.google.android.appfunctions.schema.common.v1.types.Uri", 3, false,
        new AppSearchSchema.Builder("com.google.android.appfunctions.schema.common.v1.browser.CreateBookmarkParams")
        .addProperty(new AppSearchSchema.StringPropertyConfig.Builder("name").setCardinality(3).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build()));
  }

  @Override
  public String getSchemaName() {
    return "com.google.android.appfunctions.schema.common.v1.browser.CreateBookmarkParams";
  }

  /**
   * The AppSearch Schema "com.google.android.appfunctions.schema.common.v1.browser.CreateBookmarkParams" to User Class "CreateBookmarkParams" converter.
   */
  @Override
  public CreateBookmarkParams fromGenericDocument(GenericDocument genericDoc,
      DocumentClassMappingContext mappingContext) throws AppSearchException {
    String namespace = genericDoc.getNamespace();
    String id = genericDoc.getId();
    String[] name_copy = genericDoc.getPropertyStringArray("name");
    String name;
    // A missing or empty name array becomes null; otherwise only the first element is used.
    if (name_copy != null && name_copy.length != 0) {
      name = name_copy[0];
    } else {
      name = null;
    }
    GenericDocument url_asProperty = genericDoc.getPropertyDocument("url");
    // url remains null when no url subdocument is stored.
    Uri url = null;
    if (url_asProperty != null) {
      url = url_asProperty.toDocumentClass(Uri.class, mappingContext);
    }
    // Arguments go in as namespace, then id, matching this class's constructor order.
    return new CreateBookmarkParams(namespace, id, name, url);
  }

  /**
   * The User Class "CreateBookmarkParams" to AppSearch Schema "com.google.android.appfunctions.schema.common.v1.browser.CreateBookmarkParams" converter.
   */
  @Override
  public GenericDocument toGenericDocument(CreateBookmarkParams doc) throws
      AppSearchException {
    GenericDocument.Builder<?> builder = new GenericDocument.Builder<>(doc.getNamespace(), doc.getId(), "com.google.android.appfunctions.schema.common.v1.browser.CreateBookmarkParams");
    String name_copy = doc.getName();
    if (name_copy != null) {
      builder.setPropertyString("name", name_copy);
    }
    Uri url_copy = doc.getUrl();
    // A null url is omitted. A present one is first converted into its own GenericDocument by the
    // Uri factory.
    if (url_copy != null) {
      GenericDocument url_conv = GenericDocument.fromDocumentClass(url_copy);
      builder.setPropertyDocument("url", url_conv);
    }
    return builder.build();
  }
}
