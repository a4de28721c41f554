/*
 * Splits lists of documents or identifications into batches under a fixed estimated byte limit of
 * 1677721 and packs one batch at a time into an Android Bundle as one array per field. The two
 * count methods start at an offset and return how many consecutive items fit. For documents, each
 * size comes from the field types in the IndexConfig. The two put methods take an offset and count
 * of that kind and write one array per name, indexed by position within the batch. Null values of
 * nullable fields are not stored in the value arrays; their batch positions go into a separate
 * integer list under the field name plus "_null".
 */
package com.oplus.dmp.sdk.index.utils;

import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;

import com.oplus.dmp.sdk.common.log.Logger;
import com.oplus.dmp.sdk.common.utils.StringUtils;
import com.oplus.dmp.sdk.index.Document;
import com.oplus.dmp.sdk.index.IndexException;
import com.oplus.dmp.sdk.index.config.DataType;
import com.oplus.dmp.sdk.index.config.FieldConfig;
import com.oplus.dmp.sdk.index.config.IndexConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stateless helper: every member is static and each call builds its own Bundle.
 */
public class DataHelper {

    private static final String TAG = "DataHelper";

    /**
     * Walks docs from startIndex, adding each document's estimated size, and stops at the first
     * document that would push the running total past the limit. A single oversized document
     * throws, so the first document always fits: the result is at least 1 whenever startIndex is
     * below docs.size(), and 0 when it is at or past the end. Example: sizes 1000000, 600000,
     * 200000 give totals 1000000 and 1600000, both within the limit, then 1800000, which breaks,
     * so the count is 2.
     */
    public static <T> int getDocCountInBatch(@NonNull IndexConfig indexConfig,
            @NonNull List<Document<T>> docs,
            int startIndex)
            throws IndexException {
        int count = 0;
        int valuesSize = 0;
        for (int i = startIndex; i < docs.size(); ++i) {
            Document<T> doc = docs.get(i);
            int tmpValuesSize = getValuesSize(doc, indexConfig);
            // Checked before accumulating, so an unbatchable document fails loudly instead of
            // yielding a count of 0.
            if (tmpValuesSize > 1677721) {
                throw new IndexException(
                        "The values size of the Document is too large, size: " + tmpValuesSize);
            }

            // The total overshoots the limit only on the document that triggers the break, so the
            // logged size can include that rejected document. Each addend is at most the limit, so
            // the sum cannot overflow an int.
            valuesSize += tmpValuesSize;
            if (valuesSize <= 1677721) {
                ++count;
            } else {
                break;
            }
        }

        Log.d(TAG, "getDocCountInBatch, count: " + count + ", valuesSize: " + valuesSize);
        return count;
    }

    /**
     * Same batching rule as getDocCountInBatch, but each element is sized through its toString()
     * and StringUtils.getMaximumByteSize. A null element throws NullPointerException from
     * toString().
     */
    public static int getIdCountInBatch(List<?> identifications, int startIndex)
            throws IndexException {
        int count = 0;
        int valuesSize = 0;
        for (int i = startIndex; i < identifications.size(); ++i) {
            String identification = identifications.get(i).toString();
            int tmpValuesSize = StringUtils.getMaximumByteSize(identification);
            if (tmpValuesSize > 1677721) {
                throw new IndexException(
                        "The identification size is too large, size: " + tmpValuesSize);
            }

            valuesSize += tmpValuesSize;
            if (valuesSize <= 1677721) {
                ++count;
            } else {
                break;
            }
        }

        Log.d(TAG, "getIdCountInBatch, count: " + count + ", valuesSize: " + valuesSize);
        return count;
    }

    // valueSize 是 bundle存储的值的具体大小
    private static int getValueSize(DataType dataType, Object value, String name)
            throws IndexException {
        // Verifies that the value's runtime class matches the configured type and throws
        // IndexException otherwise. Primitive types return their fixed width, strings return
        // StringUtils.getMaximumByteSize, and byte arrays return their length. Boxed types must
        // match exactly: an Integer under DATA_TYPE_LONG is rejected, not widened.
        switch (dataType) {
            case DATA_TYPE_INT:
                if (value instanceof Integer) {
                    return Integer.BYTES;
                } else {
                    throw new IndexException("Value type is not match the config, name: " + name);
                }
            case DATA_TYPE_LONG:
                if (value instanceof Long) {
                    return Long.BYTES;
                } else {
                    throw new IndexException("Value type is not match the config, name: " + name);
                }
            case DATA_TYPE_BYTE:
                if (value instanceof Byte) {
                    return Byte.BYTES;
                } else {
                    throw new IndexException("Value type is not match the config, name: " + name);
                }
            case DATA_TYPE_BOOL:
                if (value instanceof Boolean) {
                    // A boolean is counted as one byte.
                    return Byte.BYTES;
                } else {
                    throw new IndexException("Value type is not match the config, name: " + name);
                }
            case DATA_TYPE_SHORT:
                if (value instanceof Short) {
                    return Short.BYTES;
                } else {
                    throw new IndexException("Value type is not match the config, name: " + name);
                }
            case DATA_TYPE_FLOAT:
                if (value instanceof Float) {
                    return Float.BYTES;
                } else {
                    throw new IndexException("Value type is not match the config, name: " + name);
                }
            case DATA_TYPE_DOUBLE:
                if (value instanceof Double) {
                    return Double.BYTES;
                } else {
                    throw new IndexException("Value type is not match the config, name: " + name);
                }
            case DATA_TYPE_STRING:
            case DATA_TYPE_ENUM_STRING:
                if (value instanceof String) {
                    return StringUtils.getMaximumByteSize(value.toString());
                } else {
                    throw new IndexException("Value type is not match the config, name: " + name);
                }
            case DATA_TYPE_BYTES:
                if (value instanceof byte[]) {
                    return ((byte[]) value).length;
                } else {
                    throw new IndexException("Value type is not match the config, name: " + name);
                }
            default:
                throw new IndexException(
                        "Unsupported data type: " + dataType + ", name: " + name);
        }
    }

    /**
     * Sums sizes over the entries the document itself holds, not over every configured field. Each
     * present name must have both a data type and a field config in indexConfig, or the whole
     * batch count fails.
     */
    private static int getValuesSize(Document<?> doc, IndexConfig indexConfig)
            throws IndexException {
        int valuesSize = 0;
        for (Map.Entry<String, Object> entry : doc.getFieldsEntrySet()) {
            String name = entry.getKey();
            Object value = entry.getValue();

            DataType dataType = indexConfig.getFieldDataType(name);
            FieldConfig fieldConfig = indexConfig.getFieldConfig(name);
            if (dataType == null || fieldConfig == null) {
                throw new IndexException("DataType or fieldConfig of " + name + " is null!");
            }

            if (value == null) {
                if (fieldConfig.isNullable()) {
                    // A null in a nullable field is counted as Integer.BYTES, 4 bytes, the same as
                    // an int.
                    valuesSize += Integer.BYTES;
                } else {
                    throw new IndexException("Value of " + name + " can not be null!");
                }
            } else {
                valuesSize += getValueSize(dataType, value, name);
            }
        }

        return valuesSize;
    }

    /**
     * Every put helper follows one pattern. The array under name is allocated on first use with
     * length size and stored in the bundle. Later calls fetch that same array back and write into
     * slot index. Slots never written keep their default: false, 0 or null.
     */
    private static void putBoolean(Bundle bundle, String name, int size, int index, boolean value) {
        boolean[] values = bundle.getBooleanArray(name);
        if (values == null) {
            values = new boolean[size];
            bundle.putBooleanArray(name, values);
        }
        values[index] = value;
    }

    private static void putByte(Bundle bundle, String name, int size, int index, byte value) {
        byte[] values = bundle.getByteArray(name);
        if (values == null) {
            values = new byte[size];
            bundle.putByteArray(name, values);
        }
        values[index] = value;
    }

    private static void putBytes(Bundle bundle, String name, int size, int index, byte[] value) {
        // byte[] values are collected in an Object[] stored through putSerializable, one byte[]
        // per slot, rather than in a typed Bundle array.
        Object[] values = (Object[]) bundle.getSerializable(name);
        if (values == null) {
            values = new Object[size];
            bundle.putSerializable(name, values);
        }
        values[index] = value;
    }

    /**
     * Writes docCountInBatch documents starting at startIndex, visiting every configured field of
     * each document in getFieldConfigs order. Arrays are sized docCountInBatch and indexed by
     * batch position i, not list position. For example, with startIndex 10 and count 3, documents
     * 10, 11 and 12 land in slots 0, 1 and 2. Sizes are not rechecked here, and docs.get throws if
     * the count reaches past the end of the list.
     */
    public static <T> Bundle putDocuments(@NonNull IndexConfig indexConfig,
                                          @NonNull List<Document<T>> docs,
                                          int startIndex,
                                          int docCountInBatch)
            throws IndexException {
        Log.d(TAG, "putDocuments, count: " + docCountInBatch + ", offset: " + startIndex);

        Bundle bundle = new Bundle();
        for (int i = 0; i < docCountInBatch; ++i) {
            int index = i + startIndex;
            Document<T> doc = docs.get(index);

            for (FieldConfig fieldConfig : indexConfig.getFieldConfigs()) {
                String name = fieldConfig.getName();

                // The untyped lookup detects null before any typed getter is called for that
                // field.
                Object value = doc.getObject(name);
                if (value == null) {
                    if (fieldConfig.isNullable()) {
                        // If a field is null in every document of the batch, no value array is
                        // created for it, only the "_null" list.
                        putNullPosition(bundle, name, i);
                        continue;
                    } else {
                        throw new IndexException("Value of " + name + " can not be null!");
                    }
                }

                DataType dataType = fieldConfig.getType();
                switch (dataType) {
                    case DATA_TYPE_INT:
                        putInt(bundle, name, docCountInBatch, i, doc.getInt(name));
                        break;
                    case DATA_TYPE_LONG:
                        putLong(bundle, name, docCountInBatch, i, doc.getLong(name));
                        break;
                    case DATA_TYPE_BYTE:
                        putByte(bundle, name, docCountInBatch, i, doc.getByte(name));
                        break;
                    case DATA_TYPE_BOOL:
                        putBoolean(bundle, name, docCountInBatch, i, doc.getBoolean(name));
                        break;
                    case DATA_TYPE_SHORT:
                        putShort(bundle, name, docCountInBatch, i, doc.getShort(name));
                        break;
                    case DATA_TYPE_FLOAT:
                        putFloat(bundle, name, docCountInBatch, i, doc.getFloat(name));
                        break;
                    case DATA_TYPE_DOUBLE:
                        putDouble(bundle, name, docCountInBatch, i, doc.getDouble(name));
                        break;
                    case DATA_TYPE_STRING:
                    case DATA_TYPE_ENUM_STRING:
                        putString(bundle, name, docCountInBatch, i, doc.getString(name));
                        break;
                    case DATA_TYPE_BYTES:
                        putBytes(bundle, name, docCountInBatch, i, doc.getBytes(name));
                        break;
                    default:
                        throw new IndexException(
                                "Unsupported data type: " + dataType + ", name: " + name);
                }
            }
        }
        return bundle;
    }

    private static void putDouble(Bundle bundle, String name, int size, int index, double value) {
        double[] values = bundle.getDoubleArray(name);
        if (values == null) {
            values = new double[size];
            bundle.putDoubleArray(name, values);
        }
        values[index] = value;
    }

    private static void putFloat(Bundle bundle, String name, int size, int index, float value) {
        float[] values = bundle.getFloatArray(name);
        if (values == null) {
            values = new float[size];
            bundle.putFloatArray(name, values);
        }
        values[index] = value;
    }

    /**
     * Writes idCountInBatch identifications from startIndex into a single String array under the
     * key "identification". Slot i holds the toString() of element startIndex + i.
     */
    public static Bundle putIdentifications(@NonNull List<?> identifications,
                                            int startIndex,
                                            int idCountInBatch) {
        Log.d(TAG, "putIdentifications, count: " + idCountInBatch + ", offset: " + startIndex);

        Bundle bundle = new Bundle();
        for (int i = 0; i < idCountInBatch; ++i) {
            int index = i + startIndex;
            String identification = identifications.get(index).toString();
            putString(bundle, "identification", idCountInBatch, i, identification);
        }

        return bundle;
    }

    private static void putInt(Bundle bundle, String name, int size, int index, int value) {
        int[] values = bundle.getIntArray(name);
        if (values == null) {
            values = new int[size];
            bundle.putIntArray(name, values);
        }
        values[index] = value;
    }

    private static void putLong(Bundle bundle, String name, int size, int index, long value) {
        long[] values = bundle.getLongArray(name);
        if (values == null) {
            values = new long[size];
            bundle.putLongArray(name, values);
        }
        values[index] = value;
    }

    /**
     * Appends batch position index to the list under name + "_null", created on first use.
     * Positions end up ascending because putDocuments visits documents in order. Example: a
     * nullable field "title" that is null in slots 0 and 2 gives "title_null" = [0, 2].
     */
    private static void putNullPosition(Bundle bundle, String name, int index) {
        String nullKey = name + "_null";
        ArrayList<Integer> positions = bundle.getIntegerArrayList(nullKey);
        if (positions == null) {
            positions = new ArrayList<>();
            bundle.putIntegerArrayList(nullKey, positions);
        }
        positions.add(index);
        Logger.d(TAG, "putNullPosition key[" + nullKey + "], positions: " + positions);
    }

    private static void putShort(Bundle bundle, String name, int size, int index, short value) {
        short[] values = bundle.getShortArray(name);
        if (values == null) {
            values = new short[size];
            bundle.putShortArray(name, values);
        }
        values[index] = value;
    }

    private static void putString(Bundle bundle, String name, int size, int index, String value) {
        String[] values = bundle.getStringArray(name);
        if (values == null) {
            values = new String[size];
            bundle.putStringArray(name, values);
        }
        values[index] = value;
    }
}
