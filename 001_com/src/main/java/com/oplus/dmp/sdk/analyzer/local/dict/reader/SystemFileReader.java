/*
 * Supplies a UTF-8 character reader over a file on the device file system, addressed by the path
 * given at construction; each getReader call opens a new stream.
 */
package com.oplus.dmp.sdk.analyzer.local.dict.reader;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/**
 * 外部文件读取器
 */
public class SystemFileReader extends AbstractReader {
    /**
     * 文件路径
     */
    final String mFilePath;

    /**
     * @param filePath 文件路径
     */
    public SystemFileReader(final String filePath) {
        this.mFilePath = filePath;
    }

    /**
     * @return Reader对象
     * @throws FileNotFoundException IO异常，文件找不到
     */
    @Override
    public Reader getReader() throws FileNotFoundException {
        // An unopenable path throws FileNotFoundException; the caller owns and must close the
        // returned reader.
        return new InputStreamReader(new FileInputStream(mFilePath), StandardCharsets.UTF_8);
    }
}
