package com.oplus.dmp.sdk.analyzer.local.dict.read;

import com.oplus.dmp.sdk.analyzer.local.dict.reader.AbstractReader;
import com.oplus.dmp.sdk.analyzer.normalize.INormalize;
import com.oplus.dmp.sdk.analyzer.normalize.UpperToLowerNormalize;
import com.oplus.dmp.sdk.common.exception.IllegalArgumentException;
import com.oplus.dmp.sdk.common.log.Logger;

/**
 * AbstractReadDict.
 */
public abstract class AbstractReadDict<T> {
    private static final String TAG = AbstractReadDict.class.getSimpleName();
    private AbstractReader mFileReader;
    private INormalize mNormalize;

    protected T mData;

    /**
     *  Read dict's data from file.
     *
     * @param line 行文本
     * @param dict 数据对象
     */
    public abstract void handleLine(String line, T dict);

    /**
     * Clear old data.
     *
     * @param dict 数据对象
     */
    public abstract void clear(T dict);

    /**
     * constructor.
     * with default Normalize:{@link UpperToLowerNormalize}
     *
     * @param dict :字典类型 hashSet/hashMap /arrayList 等
     * @param fileReader : 文件读取类
     */
    public AbstractReadDict(T dict, AbstractReader fileReader) {
        this(dict, fileReader, new UpperToLowerNormalize());
    }

    /**
     * 字典初始化，清空已有数据.
     *
     * @return true 初始化成功，false 初始化失败
     */
    public boolean initDict() {
        Logger.d(TAG, "entry initDict");
        clear(mData);
        Logger.d(TAG, "export version don't support initDict");
        return true;
    }

    /**
     * Data and reader must be non-null, or the SDK IllegalArgumentException is thrown with codes 3
     * and 4. The normalize argument is not checked.
     */
    public AbstractReadDict(T dict, AbstractReader fileReader, INormalize normalize) {
        if (dict == null) {
            throw new IllegalArgumentException("when create AbstractDictFileReader,data is empty",
                    3);
        }
        if (fileReader == null) {
            throw new IllegalArgumentException("when create AbstractDictFileReader,fileReader is Empty",
                    4);
        }
        mData = dict;
        mFileReader = fileReader;
        mNormalize = normalize;
    }

    public T getDict() {
        return mData;
    }
}
