// Stand-in for the vendor log SDK's simple file logger (outside SDK, not in the tree).
package com.oplus.log;

public interface ISimpleLog {
    void i(String tag, String message);

    void w(String tag, String message);

    void e(String tag, String message);
}
