/*
 * Holds one index document as a single name-to-value map, where the identification and checksum
 * sit beside ordinary fields under the keys "identification" and "checksum". Callers build a
 * document with a constructor and chained add calls, each of which stores the boxed value and
 * returns the same instance. Readers use typed getters that check the stored box type exactly and
 * throw IndexException on a mismatch or an absent field, while the overloads taking a default
 * catch that exception and return the default instead.
 */
package com.oplus.dmp.sdk.index;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class Document<T> {
    /**
     * Reserved keys and user fields share this map, so add or addFields with the name
     * "identification" or "checksum" replaces those values; a HashMap keeps no insertion order.
     */
    private final Map<String, Object> mFields = new HashMap<>();

    public Document(){
        // The int literal 0 widens to the long parameter and is boxed as a Long, which is what the
        // cast in getChecksum needs.
        this(null, 0);
    }

    public Document(T identification){
        this(identification, 0);
    }

    public Document(T identification, long checksum){
        mFields.put("identification", identification);
        mFields.put("checksum", checksum);
    }

    public Document<T> add(String name, boolean value){
        mFields.put(name, value);
        return this;
    }

    public Document<T> add(String name, int value){
        mFields.put(name, value);
        return this;
    }

    public Document<T> add(String name, short value){
        mFields.put(name, value);
        return this;
    }

    public Document<T> add(String name, byte value){
        mFields.put(name, value);
        return this;
    }

    public Document<T> add(String name, long value){
        mFields.put(name, value);
        return this;
    }

    public Document<T> add(String name, float value){
        mFields.put(name, value);
        return this;
    }

    public Document<T> add(String name, double value){
        mFields.put(name, value);
        return this;
    }

    public Document<T> add(String name, String value){
        mFields.put(name, value);
        return this;
    }

    public Document<T> add(String name, byte[] value){
        mFields.put(name, value);
        return this;
    }

    /**
     * Overloads are chosen by static type, so a value typed as Object lands here but keeps its
     * runtime class; an Integer passed this way is still readable with getInt.
     */
    public Document<T> add(String name, Object value){
        mFields.put(name, value);
        return this;
    }

    public Document<T> addFields(Map<String, Object> fields){
        // Entries from the given map replace any existing fields of the same name, reserved keys
        // included.
        mFields.putAll(fields);
        return this;
    }

    public boolean getBoolean(String name) throws IndexException {
        Object o = mFields.get(name);
        // The check is on the exact box class with no numeric widening: a field stored with
        // add(name, 5) is an Integer, so getLong or getDouble on it throws. A missing name or a
        // stored null gives null here and also throws.
        if (o instanceof Boolean) {
            return (boolean) o;
        } else {
            throw new IndexException("Document data type is wrong");
        }
    }

    public boolean getBoolean(String name, boolean defaultValue){
        // Any failure of the strict getter, whether a missing field or the wrong type, yields
        // defaultValue; every other default overload follows the same pattern.
        try {
            return getBoolean(name);
        } catch (IndexException e) {
            return defaultValue;
        }
    }

    public byte getByte(String name) throws IndexException {
        Object o = mFields.get(name);
        if (o instanceof Byte) {
            return (byte) o;
        } else {
            throw new IndexException("Document data type is wrong");
        }
    }

    public byte getByte(String name, byte defaultValue){
        try {
            return getByte(name);
        } catch (IndexException e) {
            return defaultValue;
        }
    }

    public byte[] getBytes(String name) throws IndexException {
        Object o = mFields.get(name);
        if (o instanceof byte[]) {
            return (byte[]) o;
        } else {
            throw new IndexException("Document data type is wrong");
        }
    }

    public byte[] getBytes(String name, byte[] defaultValue){
        try {
            return getBytes(name);
        } catch (IndexException e) {
            return defaultValue;
        }
    }

    public long getChecksum() {
        // Relies on "checksum" holding a Long, as each constructor and setChecksum store it; the
        // cast unboxes that value.
        return (long) mFields.get("checksum");
    }

    public double getDouble(String name) throws IndexException {
        Object o = mFields.get(name);
        if (o instanceof Double) {
            return (double) o;
        } else {
            throw new IndexException("Document data type is wrong");
        }
    }

    public double getDouble(String name, double defaultValue){
        try {
            return getDouble(name);
        } catch (IndexException e) {
            return defaultValue;
        }
    }
    public Set<String> getFieldNames(){
        // The key set is a view backed by the map, so removing a name through it removes that
        // field from the document.
        return mFields.keySet();
    }

    @NonNull
    public Set<Map.Entry<String, Object>> getFieldsEntrySet(){
        return mFields.entrySet();
    }

    public float getFloat(String name) throws IndexException {
        Object o = mFields.get(name);
        if (o instanceof Float) {
            return (float) o;
        } else {
            throw new IndexException("Document data type is wrong");
        }
    }

    public float getFloat(String name, float defaultValue){
        try {
            return getFloat(name);
        } catch (IndexException e) {
            return defaultValue;
        }
    }

    public T getIdentification(){
        // Unchecked cast: the stored value comes back as T with no runtime check, and is null for
        // a document made with the no-argument constructor.
        return (T) mFields.get("identification");
    }

    public int getInt(String name) throws IndexException {
        Object o = mFields.get(name);
        if (o instanceof Integer) {
            return (int) o;
        } else {
            throw new IndexException("Document data type is wrong");
        }
    }

    public int getInt(String name, int defaultValue){
        try {
            return getInt(name);
        } catch (IndexException e) {
            return defaultValue;
        }
    }

    public long getLong(String name) throws IndexException {
        Object o = mFields.get(name);
        if (o instanceof Long) {
            return (long) o;
        } else {
            throw new IndexException("Document data type is wrong");
        }
    }

    public long getLong(String name, long defaultValue){
        try {
            return getLong(name);
        } catch (IndexException e) {
            return defaultValue;
        }
    }

    public Object getObject(String name){
        return mFields.get(name);
    }

    public short getShort(String name) throws IndexException {
        Object o = mFields.get(name);
        if (o instanceof Short) {
            return (short) o;
        } else {
            throw new IndexException("Document data type is wrong");
        }
    }
    public short getShort(String name, short defaultValue){
        try {
            return getShort(name);
        } catch (IndexException e) {
            return defaultValue;
        }
    }
    public String getString(String name) throws IndexException {
        Object o = mFields.get(name);
        if (o instanceof String) {
            return (String) o;
        } else {
            throw new IndexException("Document data type is wrong");
        }
    }

    public String getString(String name, String defaultValue){
        try {
            return getString(name);
        } catch (IndexException e) {
            return defaultValue;
        }
    }
    public void setChecksum(long checksum){
        mFields.put("checksum", checksum);
    }

    public void setIdentification(T identification){
        mFields.put("identification", identification);
    }

    @NonNull
    @Override
    public String toString() {
        // HashMap formats the entries, e.g. Document{identification=42, checksum=0} for new
        // Document<>(42), with entry order not guaranteed.
        return "Document" + mFields;
    }
}
