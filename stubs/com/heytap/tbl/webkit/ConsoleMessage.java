// Stand-in for the TBL web engine's console message (outside SDK, not in the tree): the platform one.
package com.heytap.tbl.webkit;

public class ConsoleMessage extends android.webkit.ConsoleMessage {
    public ConsoleMessage(String message, String sourceId, int lineNumber, MessageLevel messageLevel) {
        super(message, sourceId, lineNumber, messageLevel);
    }
}
