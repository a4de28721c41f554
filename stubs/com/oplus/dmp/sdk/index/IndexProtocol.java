// Stand-in for the DMP search SDK's com.oplus.dmp.sdk.index.IndexProtocol: field names the DMP index keeps for itself.
package com.oplus.dmp.sdk.index;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class IndexProtocol {
    public static final List<String> CONFIG_RESERVED_FIELDS =
            Collections.unmodifiableList(Arrays.asList("hitTerms", "score", "recallTypeStr", "extends"));
    public static final List<String> CONFIG_RESERVED_VECTOR_FIELDS =
            Collections.unmodifiableList(Arrays.asList("vector", "chunk"));

    private IndexProtocol() {
    }
}
