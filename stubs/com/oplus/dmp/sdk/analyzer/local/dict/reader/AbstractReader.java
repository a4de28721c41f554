// Stand-in for the DMP search SDK's com.oplus.dmp.sdk.analyzer.local.dict.reader.AbstractReader: where a dictionary file is read from.
package com.oplus.dmp.sdk.analyzer.local.dict.reader;

import java.io.IOException;
import java.io.Reader;

public abstract class AbstractReader {
    public abstract Reader getReader() throws IOException;
}
