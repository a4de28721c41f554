// Stand-in for androidx.appsearch.app.DocumentClassMappingContext (the library is not served): what a conversion hands on to the nested documents it converts.
package androidx.appsearch.app;

public class DocumentClassMappingContext {
    public static final DocumentClassMappingContext EMPTY = new DocumentClassMappingContext();
}
