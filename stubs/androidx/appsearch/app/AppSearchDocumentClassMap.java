// Stand-in for androidx.appsearch.app.AppSearchDocumentClassMap (the library is not served): maps schema names to the document classes that use them.
package androidx.appsearch.app;

import java.util.List;
import java.util.Map;

public abstract class AppSearchDocumentClassMap {
    public abstract Map<String, List<String>> getMap();
}
