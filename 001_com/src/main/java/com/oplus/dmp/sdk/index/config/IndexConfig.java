/*
 * Holds an index's limits and its field list, and a Builder that gathers and validates them.
 * Values come from setters, addField and an optional JSON string. build() parses the JSON first,
 * so its values override earlier setter calls and its fields are appended after fields already
 * added. check() then clamps the storage and document limits, raises the position limit, rejects
 * bad field sets and appends default identification and checksum fields when they are missing. The
 * result supports lookup by field name and can write itself back to JSON in the form
 * parseJsonConfig reads.
 */
package com.oplus.dmp.sdk.index.config;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.oplus.dmp.sdk.common.StorageUtils;
import com.oplus.dmp.sdk.common.log.Logger;
import com.oplus.dmp.sdk.common.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Built only through Builder.build(), so every instance has passed the Builder's checks and
 * contains identification and checksum fields.
 */
public class IndexConfig implements IIndexConfig {
    private final int mVersion;

    private final long mMaxStorageSize;

    private final int mMaxDocumentCount;

    private final int mMaxPositionCount;

    private final int mSupportVectorContentLimit;

    /**
     * Holds the Builder's own list reference, so later changes to Builder.mFieldConfigs also show
     * up here.
     */
    private final List<FieldConfig> mFields;

    private IndexConfig(int version, long maxStorageSize, int maxDocumentCount, int maxPositionCount, int supportVectorContentLimit, List<FieldConfig> fieldConfigs) {
        this.mVersion = version;
        this.mMaxStorageSize = maxStorageSize;
        this.mMaxDocumentCount = maxDocumentCount;
        this.mMaxPositionCount = maxPositionCount;
        this.mSupportVectorContentLimit = supportVectorContentLimit;
        this.mFields = fieldConfigs;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (object != null && getClass() == object.getClass()) {
            IndexConfig other;
            label51:
            {
                other = (IndexConfig) object;
                if (this.mVersion == other.mVersion && this.mMaxStorageSize == other.mMaxStorageSize && this.mMaxDocumentCount == other.mMaxDocumentCount && this.mMaxPositionCount == other.mMaxPositionCount && this.mSupportVectorContentLimit == other.mSupportVectorContentLimit) {
                    if (Objects.equals(this.mFields, other.mFields)) {
                        break label51;
                    }
                }

                return false;
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Scans the fields in order and returns the first whose name equals the argument, or null when
     * none matches.
     */
    public FieldConfig getFieldConfig(String name) {
        Iterator iterator = this.mFields.iterator();

        FieldConfig field;
        do {
            if (!iterator.hasNext()) {
                return null;
            }

            field = (FieldConfig) iterator.next();
        } while (!field.getName().equals(name));

        return field;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<FieldConfig> getFieldConfigs() {
        return this.mFields;
    }

    /**
     * Returns null both for an empty or null name and for a name that matches no field.
     */
    public DataType getFieldDataType(String fieldName) {
        if (!TextUtils.isEmpty(fieldName)) {
            FieldConfig fieldConfig = this.getFieldConfig(fieldName);
            if (fieldConfig != null) {
                return fieldConfig.getType();
            }
        }

        return null;
    }

    public int getMaxDocumentCount() {
        return this.mMaxDocumentCount;
    }

    public int getMaxPositionCount() {
        return this.mMaxPositionCount;
    }

    public long getMaxStorageSize() {
        return this.mMaxStorageSize;
    }

    public int getSupportVectorContentLimit() {
        return this.mSupportVectorContentLimit;
    }

    public int getVersion() {
        return this.mVersion;
    }

    @Override
    public int hashCode() {
        return Objects.hash(new Object[]{this.mVersion, this.mMaxStorageSize, this.mMaxDocumentCount, this.mMaxPositionCount, this.mSupportVectorContentLimit, this.mFields});
    }

    /**
     * Writes the five limits plus a fixed structureVersion of 1. parseJsonConfig does not read
     * structureVersion.
     */
    public String toJsonString() throws JSONException {
        JSONObject root = new JSONObject();
        root.put("version", this.mVersion);
        root.put("maxStorageSize", this.mMaxStorageSize);
        root.put("maxDocumentCount", this.mMaxDocumentCount);
        root.put("maxPositionCount", this.mMaxPositionCount);
        root.put("supportVectorContentLimit", this.mSupportVectorContentLimit);
        root.put("structureVersion", 1);
        JSONArray jsonArray = new JSONArray();
        Iterator iterator = this.mFields.iterator();

        while (iterator.hasNext()) {
            FieldConfig fieldConfig = (FieldConfig) iterator.next();
            // Each field is stored as a JSON string holding that field's own JSON, not as a nested
            // object. This matches parseJsonConfig, which reads each element with getString.
            jsonArray.put(fieldConfig.toJsonString());
        }

        root.put("fields", jsonArray);
        return root.toString();
    }

    @Override
    @NonNull
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("IndexConfig{").append("mVersion=").append(this.mVersion).append(", mMaxStorageSize=").append(this.mMaxStorageSize).append(", mMaxDocumentCount=").append(this.mMaxDocumentCount).append(", mMaxPositionCount=").append(this.mMaxPositionCount).append(", mSupportVectorContentLimit=").append(this.mSupportVectorContentLimit).append(", mFields=").append(this.mFields).append('}');
        return stringBuilder.toString();
    }

    public static class Builder {
        private static final String TAG = "IndexConfig.Builder";

        /**
         * The reference checksum field. checkChecksum compares any user checksum field to it and
         * appends this same instance when none is present.
         */
        private static final FieldConfig CHECKSUM_FIELD = new FieldConfig(FieldConfig.Builder.getDefaultChecksumFieldConfig());

        private int mVersion;

        /**
         * Defaults: version 0, storage 0 (later replaced by the data-directory based default),
         * 200000 documents, position count 0 and vector content limit -1.
         */
        public final List<FieldConfig> mFieldConfigs = new ArrayList();

        private long mMaxStorageSize = 0L;

        private int mMaxDocumentCount = 200000;

        private int mMaxPositionCount = 0;

        private int mSupportVectorContentLimit = -1;

        private String mJsonConfig;

        public Builder() {
        }

        /**
         * The order matters. Duplicate and search-field checks see only the caller's fields. The
         * identification and checksum checks may append fields afterwards, and the field-count
         * check runs last so those added fields count toward the 100 limit.
         */
        private void check() {
            this.checkStorage();
            this.checkDocumentCount();
            this.checkPositionCount();
            this.checkDuplicatedFields();
            this.checkSearchFields();
            this.checkIdentification();
            this.checkChecksum();
            this.checkFieldCount();
        }

        @SneakyThrows
        private void checkChecksum() {
            Iterator iterator = this.mFieldConfigs.iterator();

            while(iterator.hasNext()) {
                FieldConfig fieldConfig = (FieldConfig)iterator.next();
                if ("checksum".equals(fieldConfig.getName())) {
                    if (!CHECKSUM_FIELD.equals(fieldConfig)) {
                        throw new ConfigException("Error Checksum field:" + fieldConfig);
                    }

                    return;
                }
            }

            this.mFieldConfigs.add(CHECKSUM_FIELD);
        }

        /**
         * Clamps the document limit into 1..1000000. For example, 1500000 becomes 1000000, while 0
         * or -5 becomes the default 200000. Both cases log a warning instead of failing.
         */
        private void checkDocumentCount() {
            if (this.mMaxDocumentCount > 1000000) {
                Logger.w("IndexConfig.Builder", "MaxDocumentCount [" + this.mMaxDocumentCount + "] is larger than 1000000, reset to max:1000000");
                this.mMaxDocumentCount = 1000000;
            } else if (this.mMaxDocumentCount <= 0) {
                Logger.w("IndexConfig.Builder", "MaxDocumentCount [" + this.mMaxDocumentCount + "] is invalid, reset to default:200000");
                this.mMaxDocumentCount = 200000;
            }

        }

        @SneakyThrows
        private void checkDuplicatedFields() {
            Set<String> fieldNames = new HashSet(this.mFieldConfigs.size());
            Iterator iterator = this.mFieldConfigs.iterator();

            while(iterator.hasNext()) {
                FieldConfig fieldConfig = (FieldConfig)iterator.next();
                String fieldName = fieldConfig.getName();
                if (fieldNames.contains(fieldName)) {
                    throw new ConfigException("Duplicated field:" + fieldName);
                }

                fieldNames.add(fieldName);
            }

        }

        @SneakyThrows
        private void checkFieldCount() {
            if (this.mFieldConfigs.size() > 100) {
                throw new ConfigException("field count [" + this.mFieldConfigs.size() + "] is larger than max [" + 100 + "]");
            }
        }

        @SneakyThrows
        private void checkIdentification() {
            DataType type = null;
            Iterator iterator = this.mFieldConfigs.iterator();

            while(iterator.hasNext()) {
                FieldConfig fieldConfig = (FieldConfig)iterator.next();
                if ("identification".equals(fieldConfig.getName())) {
                    type = fieldConfig.getType();
                    break;
                }
            }

            if (type == null) {
                type = DataType.DATA_TYPE_STRING;
                FieldConfig.Builder builder = FieldConfig.Builder.getDefaultIdentificationFieldConfig(type);
                FieldConfig fieldConfig = new FieldConfig(builder);
                this.mFieldConfigs.add(fieldConfig);
            }

            switch (type) {
                case DATA_TYPE_STRING:
                case DATA_TYPE_LONG:
                case DATA_TYPE_INT:
                    return;
                default:
                    throw new ConfigException("Error Identification type:" + type + ", only support:" + "int" + ' ' + "long" + ' ' + "String");
            }
        }

        /**
         * Raises the index-wide position count to the largest per-field value and never lowers it.
         * For example, an index value of 0 with fields at 10 and 25 ends as 25.
         */
        private void checkPositionCount() {
            Iterator iterator = this.mFieldConfigs.iterator();

            while(iterator.hasNext()) {
                FieldConfig fieldConfig = (FieldConfig)iterator.next();
                if (fieldConfig.getMaxPositionCount() > this.mMaxPositionCount) {
                    this.mMaxPositionCount = fieldConfig.getMaxPositionCount();
                }
            }

        }

        /**
         * The loop stops at the first field with a non-empty tokenizer collection. A config with
         * no such field is still accepted and only a warning is logged.
         */
        private void checkSearchFields() {
            boolean hasSearchField = false;

            for(int i = 0; i < this.mFieldConfigs.size() && !hasSearchField; ++i) {
                hasSearchField = !CollectionUtils.isEmpty(this.mFieldConfigs.get(i).getTokenizers());
            }

            if (!hasSearchField) {
                Logger.w("IndexConfig.Builder", "No search field");
            }

        }

        /**
         * The bounds come from the data directory size returned by StorageUtils. For a size of
         * 100000000, the cap is 1000000 and the default is 100000. A larger request is cut to the
         * cap, and zero or a negative value is replaced by the default.
         */
        private void checkStorage() {
            float dataSize = (float)StorageUtils.getDataDirectorySize();
            long maxSize = (long)(dataSize * 0.01F);
            if (this.mMaxStorageSize > maxSize) {
                Logger.w("IndexConfig.Builder", "MaxStorageSize [" + this.mMaxStorageSize + "] is larger than " + maxSize + ", reset to max:" + maxSize);
                this.mMaxStorageSize = maxSize;
            } else if (this.mMaxStorageSize <= 0L) {
                long defaultSize = (long)(dataSize * 0.001F);
                Logger.w("IndexConfig.Builder", "MaxStorageSize [" + this.mMaxStorageSize + "] is invalid, reset to default:" + defaultSize);
                this.mMaxStorageSize = defaultSize;
            }

        }

        @SneakyThrows
        private void parseJsonConfig() {
            if (!TextUtils.isEmpty(this.mJsonConfig)) {
                try {
                    JSONObject jsonObject = new JSONObject(this.mJsonConfig);
                    if (jsonObject.has("version")) {
                        this.setVersion(jsonObject.getInt("version"));
                    }

                    if (jsonObject.has("maxStorageSize")) {
                        this.setMaxStorageSize(jsonObject.getLong("maxStorageSize"));
                    }

                    if (jsonObject.has("maxDocumentCount")) {
                        this.setMaxDocumentCount(jsonObject.getInt("maxDocumentCount"));
                    }

                    if (jsonObject.has("maxPositionCount")) {
                        this.setMaxPositionCount(jsonObject.getInt("maxPositionCount"));
                    }

                    if (jsonObject.has("supportVectorContentLimit")) {
                        this.setSupportVectorContentLimit(jsonObject.getInt("supportVectorContentLimit"));
                    }

                    if (jsonObject.has("fields")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("fields");

                        for(int i = 0; i < jsonArray.length(); ++i) {
                            FieldConfig fieldConfig = (new FieldConfig.Builder()).setJsonConfig(jsonArray.getString(i)).build();
                            this.addField(fieldConfig);
                        }
                    }
                } catch (JSONException e) {
                    // Parse errors, including malformed JSON, are rethrown as ConfigException so
                    // callers of build() see a single exception type.
                    throw new ConfigException(e);
                }
            }

        }

        private void setMaxPositionCount(int maxPositionCount) {
            this.mMaxPositionCount = maxPositionCount;
        }

        public Builder addField(FieldConfig field) {
            this.mFieldConfigs.add(field);
            return this;
        }

        /**
         * Steps in order: JSON parsing, validation and defaulting, then construction. The
         * Builder's list is passed to the new IndexConfig without copying.
         */
        public IndexConfig build() {
            this.parseJsonConfig();
            this.check();
            return new IndexConfig(this.mVersion, this.mMaxStorageSize, this.mMaxDocumentCount, this.mMaxPositionCount, this.mSupportVectorContentLimit, this.mFieldConfigs);
        }

        public Builder setJsonConfig(String jsonConfig) {
            this.mJsonConfig = jsonConfig;
            return this;
        }

        public Builder setMaxDocumentCount(int maxDocumentCount) {
            this.mMaxDocumentCount = maxDocumentCount;
            return this;
        }

        public Builder setMaxStorageSize(long maxStorageSize) {
            this.mMaxStorageSize = maxStorageSize;
            return this;
        }

        public void setSupportVectorContentLimit(int length) {
            this.mSupportVectorContentLimit = length;
        }

        public Builder setVersion(int version) {
            this.mVersion = version;
            return this;
        }
    }
}
