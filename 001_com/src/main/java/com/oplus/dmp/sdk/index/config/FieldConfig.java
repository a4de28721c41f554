/*
 * Describes one index field: its name, data type, nullability, default value, storage flags,
 * optional vector settings, tokenizers and parsers. Builder collects settings from setters or a
 * JSON string. build() applies the JSON first, then validates the merged result, then copies it
 * into a FieldConfig. toJsonString writes the same keys that parseJsonConfig reads, so a config
 * can round-trip through JSON. Most fields are final, but the vector config can still be replaced
 * after construction, and IdentificationBuilder fixes the field name.
 */
package com.oplus.dmp.sdk.index.config;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.oplus.dmp.sdk.analyzer.tokenizer.IRemoteTokenizer;
import com.oplus.dmp.sdk.analyzer.tokenizer.RemoteTokenizerFactory;
import com.oplus.dmp.sdk.common.exception.ParseException;
import com.oplus.dmp.sdk.common.log.Logger;
import com.oplus.dmp.sdk.common.utils.CollectionUtils;
import com.oplus.dmp.sdk.common.utils.StringUtils;
import com.oplus.dmp.sdk.index.IndexProtocol;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances are normally produced by Builder.build(), which is the only place the field rules are
 * enforced.
 */
public class FieldConfig {
    private final String mName;

    private final DataType mType;

    private final boolean mNullable;

    private final Object mDefaultValue;

    private final boolean mStored;

    /**
     * Not final because customVectorFieldConfig and the three new*() methods replace it after
     * construction; since equals and hashCode include it, replacing it changes both.
     */
    private VectorFieldConfig mVectorFieldConfig;

    private final boolean mStoreDocValue;

    /**
     * check() rejects a positive value when there are no tokenizers and a negative value when
     * there are some, so only searchable fields carry a meaningful count.
     */
    private final int mMaxPositionCount;

    private List<IRemoteTokenizer> mTokenizers;

    private List<Parser> mParsers;

    /**
     * Copies the builder's state as is with no validation; the rules in check() only apply when
     * construction goes through Builder.build().
     */
    public FieldConfig(final Builder builder) {
        this.mName = Builder.getName(builder);
        this.mType = Builder.getType(builder);
        this.mNullable = Builder.isNullable(builder);
        this.mDefaultValue = Builder.getDefaultValue(builder);
        this.mStored = Builder.isStored(builder);
        this.mVectorFieldConfig = Builder.getVectorFieldConfig(builder);
        this.mStoreDocValue = Builder.isStoreDocValue(builder);
        this.mMaxPositionCount = Builder.getMaxPositionCount(builder);
        this.mTokenizers = Builder.getTokenizers(builder);
        this.mParsers = Builder.getParsers(builder);
    }

    /**
     * Replaces the vector config directly, without the validity check that check() applies to
     * stored fields, and returns this for chaining.
     */
    public FieldConfig customVectorFieldConfig(final VectorFieldConfig vectorFieldConfig) {
        this.mVectorFieldConfig = vectorFieldConfig;
        return this;
    }

    @Override
    public boolean equals(final Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || getClass() != other.getClass()) {
            return false;
        }
        FieldConfig config = (FieldConfig) other;
        // Vector configs are compared by equals, so two fields with equal but distinct vector
        // configs are equal.
        return this.mStored == config.mStored
            && Objects.equals(this.mVectorFieldConfig, config.mVectorFieldConfig)
            && this.mStoreDocValue == config.mStoreDocValue
            && this.mNullable == config.mNullable
            && Objects.equals(this.mDefaultValue, config.mDefaultValue)
            && Objects.equals(this.mName, config.mName)
            && this.mType == config.mType
            && this.mMaxPositionCount == config.mMaxPositionCount
            && CollectionUtils.equals(this.mTokenizers, config.mTokenizers)
            && CollectionUtils.equals(this.mParsers, config.mParsers);
    }

    public Object getDefaultValue() {
        return this.mDefaultValue;
    }

    public int getMaxPositionCount() {
        return this.mMaxPositionCount;
    }

    public String getName() {
        return this.mName;
    }

    public List<Parser> getParsers() {
        return this.mParsers;
    }

    public List<IRemoteTokenizer> getTokenizers() {
        return this.mTokenizers;
    }

    public DataType getType() {
        return this.mType;
    }

    public VectorFieldConfig getVectorFieldConfig() {
        return this.mVectorFieldConfig;
    }

    /**
     * Hashes the same ten fields that equals compares.
     */
    @Override
    public int hashCode() {
        return Objects.hash(this.mName, this.mType, this.mNullable, this.mDefaultValue, this.mStored,
            this.mVectorFieldConfig, this.mStoreDocValue, this.mMaxPositionCount, this.mTokenizers,
            this.mParsers);
    }

    public boolean isNullable() {
        return this.mNullable;
    }

    /**
     * True when at least one tokenizer is set; check() allows this only for string and enum_string
     * fields.
     */
    public boolean isSearched() {
        return !CollectionUtils.isEmpty(this.mTokenizers);
    }

    public boolean isStoreDocValue() {
        return this.mStoreDocValue;
    }

    public boolean isStored() {
        return this.mStored;
    }

    /**
     * A missing config, or one that reports neither chunk nor document vector, makes this false.
     */
    public boolean isVectorField() {
        return this.mVectorFieldConfig != null && (this.mVectorFieldConfig.checkIsChunkVector()
            || this.mVectorFieldConfig.checkIsDocVector());
    }

    /**
     * Builds a fresh vector config from this field through VectorFieldConfig.Builder, replacing
     * any existing one; a ConfigException from that builder leaves the old config in place.
     */
    public FieldConfig newChunkVector() throws ConfigException {
        this.mVectorFieldConfig = VectorFieldConfig.Builder.newChunkVector(this);
        return this;
    }

    public FieldConfig newDocumentVector() throws ConfigException {
        this.mVectorFieldConfig = VectorFieldConfig.Builder.newDocumentVector(this);
        return this;
    }

    /**
     * Like newChunkVector, but the replacement comes from VectorFieldConfig.Builder.newOnlySearch.
     */
    public FieldConfig newOnlySearch() throws ConfigException {
        this.mVectorFieldConfig = VectorFieldConfig.Builder.newOnlySearch(this);
        return this;
    }

    /**
     * Produces the JSON that Builder.setJsonConfig accepts; tokenizers and parsers are written by
     * name and recreated from those names on parsing.
     */
    public String toJsonString() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("name", this.mName);
        obj.put("type", this.mType.getName());
        obj.put("nullable", this.mNullable);
        // The value is encoded according to the field type so that StringUtils.decode can restore
        // it on parsing; mType is non-null for any config that passed check().
        obj.put("defaultValue", StringUtils.encode(this.mType, this.mDefaultValue));
        obj.put("stored", this.mStored);
        if (this.mVectorFieldConfig != null) {
            // Stored as a nested JSON string rather than an object, matching the getString call in
            // parseJsonConfig.
            obj.put("vectorFieldConfig", this.mVectorFieldConfig.toJsonString());
        }
        obj.put("storeDocValue", this.mStoreDocValue);
        // Always written, although parseJsonConfig reads it back only when a tokenizers array is
        // present.
        obj.put("maxPositionCount", this.mMaxPositionCount);
        if (!CollectionUtils.isEmpty(this.mTokenizers)) {
            JSONArray tokenizers = new JSONArray();
            for (IRemoteTokenizer remoteTokenizer : this.mTokenizers) {
                String name = remoteTokenizer.getName();
                tokenizers.put(name);
            }
            obj.put("tokenizers", tokenizers);
            // Parsers are nested under the tokenizer branch because check() rejects parsers
            // without tokenizers.
            if (!CollectionUtils.isEmpty(this.mParsers)) {
                JSONArray parsers = new JSONArray();
                for (Parser parser : this.mParsers) {
                    String name = parser.getName();
                    parsers.put(name);
                }
                obj.put("parsers", parsers);
            }
        }
        return obj.toString();
    }

    @Override
    @NonNull
    public String toString() {
        // The default value's runtime class is printed so that a type mismatch, such as an Integer
        // default on a long field, shows up in logs.
        return "FieldConfig"
            + "{mName=" + this.mName
            + ", mType=" + this.mType
            + ", mNullable=" + this.mNullable
            + ", mDefaultValue" + "[" + (this.mDefaultValue == null ? null : this.mDefaultValue.getClass()) + "]"
            + "=" + this.mDefaultValue
            + ", mStored=" + this.mStored
            + ", mVectorFieldConfig=" + this.mVectorFieldConfig
            + ", mStoreDocValue=" + this.mStoreDocValue
            + ", mMaxPositionCount=" + this.mMaxPositionCount
            + ", mTokenizers=" + this.mTokenizers
            + ", mParsers=" + this.mParsers
            + '}';
    }

    /**
     * Mutable collector of field settings; nothing is validated until build().
     */
    public static class Builder {
        /**
         * When non-empty, every key present in this JSON overrides the matching value set through
         * setters, applied during build().
         */
        private String mJsonConfig;

        private String mName;

        private boolean mStored;

        private VectorFieldConfig mVectorFieldConfig;

        private DataType mType;

        private boolean mStoreDocValue;

        private Object mDefaultValue;

        private boolean mNullable;

        private int mMaxPositionCount;

        private List<IRemoteTokenizer> mTokenizers;

        private List<Parser> mParsers;

        private int mSupportContentLimit = -1;

        public static Object getDefaultValue(final Builder builder) {
            return builder.mDefaultValue;
        }

        public static int getMaxPositionCount(final Builder builder) {
            return builder.mMaxPositionCount;
        }

        public static String getName(final Builder builder) {
            return builder.mName;
        }

        public static List<Parser> getParsers(final Builder builder) {
            return builder.mParsers;
        }

        public static List<IRemoteTokenizer> getTokenizers(final Builder builder) {
            return builder.mTokenizers;
        }

        public static VectorFieldConfig getVectorFieldConfig(final Builder builder) {
            return builder.mVectorFieldConfig;
        }

        public static boolean isNullable(final Builder builder) {
            return builder.mNullable;
        }

        public static boolean isStored(final Builder builder) {
            return builder.mStored;
        }

        public static boolean isStoreDocValue(final Builder builder) {
            return builder.mStoreDocValue;
        }

        public static DataType getType(final Builder builder) {
            return builder.mType;
        }

        @SneakyThrows
        private void check() {
            if (TextUtils.isEmpty(this.mName) || this.mType == null) {
                throw new ConfigException("field name or data type is empty");
            }
            // The prefix test ignores case, so a name like "DmpTitle" is rejected too.
            if (this.mName.toLowerCase().startsWith("dmp")) {
                throw new ConfigException("field name [" + this.mName + "] should not be start with:" + "dmp");
            }
            List<String> list = IndexProtocol.CONFIG_RESERVED_FIELDS;
            if (list.contains(this.mName)) {
                throw new ConfigException("field name ["
                    + this.mName + "] should not be reserved names:" + list);
            }
            // A null default always passes here; a non-null one must match the type exactly, so
            // Integer 0 on a long field fails. The message reads mDefaultValue.getClass(), which
            // is safe because a null default never reaches it.
            if (!this.checkDataType(this.mDefaultValue, true)) {
                throw new ConfigException("default doc value type:"
                    + this.mDefaultValue.getClass() + ", required:" + this.mType.getName());
            }
            // A field must do at least one thing: be stored, keep a doc value, or be tokenized for
            // search.
            if (!this.mStored && !this.mStoreDocValue && CollectionUtils.isEmpty(this.mTokenizers)) {
                throw new ConfigException("stored, storeDocValue and tokenizers are false/empty");
            }
            // Example: no tokenizers with count 5 fails; tokenizers with count -1 fails;
            // tokenizers with count 0 passes.
            if (CollectionUtils.isEmpty(this.mTokenizers)) {
                if (this.mMaxPositionCount > 0) {
                    throw new ConfigException("MaxPositionCount is valid only if tokenizers is not empty");
                }
            } else if (this.mMaxPositionCount < 0) {
                throw new ConfigException("MaxPositionCount should be >= 0, current:" + this.mMaxPositionCount);
            }
            if (CollectionUtils.isEmpty(this.mTokenizers) && !CollectionUtils.isEmpty(this.mParsers)) {
                throw new ConfigException("parsers is valid only if tokenizers is not empty");
            }
            if (!CollectionUtils.isEmpty(this.mTokenizers) && !(DataType.DATA_TYPE_STRING.equals(this.mType)
                || DataType.DATA_TYPE_ENUM_STRING.equals(this.mType))) {
                throw new ConfigException("data type should be string or enum_string if tokenizers is not empty");
            }
            // Vector settings are validated only for stored fields and are silently cleared for
            // unstored ones, so the built config then reports isVectorField() as false.
            if (this.mStored) {
                if (this.mVectorFieldConfig != null && !this.mVectorFieldConfig.check()) {
                    throw new ConfigException("vector field config is invalid");
                }
            } else {
                this.mVectorFieldConfig = null;
            }
        }

        /**
         * Matches exact boxed classes with no widening, so a Short is rejected for an int field;
         * any type not listed in the switch yields false.
         */
        private boolean checkDataType(final Object doc, final boolean canBeNull) {
            if (doc == null) {
                return canBeNull;
            }
            DataType dataType = this.mType;
            switch (dataType) {
                case DATA_TYPE_BOOL:
                    return doc instanceof Boolean;
                case DATA_TYPE_BYTE:
                    return doc instanceof Byte;
                case DATA_TYPE_SHORT:
                    return doc instanceof Short;
                case DATA_TYPE_INT:
                    return doc instanceof Integer;
                case DATA_TYPE_LONG:
                    return doc instanceof Long;
                case DATA_TYPE_FLOAT:
                    return doc instanceof Float;
                case DATA_TYPE_DOUBLE:
                    return doc instanceof Double;
                case DATA_TYPE_BYTES:
                    return doc instanceof byte[];
                case DATA_TYPE_STRING:
                case DATA_TYPE_ENUM_STRING:
                    return doc instanceof String;
                default:
                    return false;
            }
        }

        /**
         * Preset for a non-null, stored long field with default 0L; it passes check() as is, but
         * the caller still has to call build().
         */
        public static Builder getDefaultChecksumFieldConfig() {
            Builder builder = new Builder();
            builder.mName = "checksum";
            builder.mType = DataType.DATA_TYPE_LONG;
            builder.mNullable = false;
            builder.mStored = true;
            builder.mVectorFieldConfig = null;
            builder.mStoreDocValue = false;
            builder.mDefaultValue = 0L;
            builder.mMaxPositionCount = 0;
            builder.mTokenizers = null;
            builder.mParsers = null;
            return builder;
        }

        /**
         * Preset for the identification field with a caller-chosen type; the null default passes
         * check(), but a null type makes build() fail.
         */
        public static Builder getDefaultIdentificationFieldConfig(final DataType type) {
            Builder builder = new Builder();
            builder.mName = "identification";
            builder.mType = type;
            builder.mNullable = false;
            builder.mStored = true;
            builder.mVectorFieldConfig = null;
            builder.mStoreDocValue = false;
            builder.mDefaultValue = null;
            builder.mMaxPositionCount = 0;
            builder.mTokenizers = null;
            builder.mParsers = null;
            return builder;
        }

        /**
         * Keys absent from the JSON leave setter values untouched, except the default value, which
         * is always overwritten with the decoded result.
         */
        @SneakyThrows
        private void parseJsonConfig() {
            String jsonConfig = this.mJsonConfig;
            if (jsonConfig == null) {
                return;
            }
            if (jsonConfig.length() == 0) {
                return;
            }
            try {
                JSONObject obj = new JSONObject(this.mJsonConfig);
                if (obj.has("name")) {
                    this.setName(obj.getString("name"));
                }
                // Stays null when the JSON has no "type" key, so decode below then receives a null
                // type even if setType was called earlier.
                DataType type = null;
                if (obj.has("type")) {
                    String value = obj.getString("type");
                    type = DataType.fromValue(value);
                    this.setType(type);
                }
                // JSON can only switch these flags on; a false or missing value keeps whatever the
                // setters chose.
                if (obj.optBoolean("nullable", false)) {
                    this.setNullable();
                }
                String defaultValue = obj.optString("defaultValue", null);
                this.setDefaultValue(StringUtils.decode(type, defaultValue));
                if (obj.optBoolean("stored", false)) {
                    this.setStored();
                }
                if (obj.optBoolean("storeDocValue", false)) {
                    this.setStoreDocValue();
                }
                if (obj.has("vectorFieldConfig")) {
                    String config = obj.getString("vectorFieldConfig");
                    // The nested string goes through VectorFieldConfig.Builder.build(), so its own
                    // parsing and checks run here.
                    this.setVectorFieldConfig(new VectorFieldConfig.Builder().setJsonConfig(config).build());
                }
                // Parsers and maxPositionCount are read only inside this branch; without a
                // tokenizers array they are ignored. setSearched replaces any tokenizers and
                // parsers given through setters.
                if (obj.has("tokenizers")) {
                    JSONArray tokenizers = obj.getJSONArray("tokenizers");
                    ArrayList<IRemoteTokenizer> tokenizerList = new ArrayList<>();
                    for (int i = 0; i < tokenizers.length(); i++) {
                        String name = tokenizers.getString(i);
                        tokenizerList.add(RemoteTokenizerFactory.create(name));
                    }
                    ArrayList<Parser> parserList = new ArrayList<>();
                    if (obj.has("parsers")) {
                        JSONArray parsers = obj.getJSONArray("parsers");
                        for (int i = 0; i < parsers.length(); i++) {
                            String name = parsers.getString(i);
                            parserList.add(Parser.fromValue(name));
                        }
                    }
                    this.setSearched(tokenizerList, parserList);
                    // Defaults to 0 when the key is missing, which check() accepts whenever
                    // tokenizers are present.
                    this.setMaxPositionCount(obj.optInt("maxPositionCount", 0));
                }
            } catch (JSONException | ParseException e) {
                // JSON and parse errors are wrapped in ConfigException and rethrown unchecked
                // through @SneakyThrows.
                throw new ConfigException(e);
            }
        }

        /**
         * The order is required: JSON is merged first so check() validates the final values, and
         * check() may clear the vector config before it is copied.
         */
        public FieldConfig build() {
            this.parseJsonConfig();
            this.check();
            return new FieldConfig(this);
        }

        public Builder setDefaultValue(final Object defaultValue) {
            this.mDefaultValue = defaultValue;
            return this;
        }

        public Builder setJsonConfig(final String jsonConfig) {
            this.mJsonConfig = jsonConfig;
            return this;
        }

        public Builder setMaxPositionCount(final int maxPositionCount) {
            this.mMaxPositionCount = maxPositionCount;
            return this;
        }

        public Builder setName(final String name) {
            this.mName = name;
            return this;
        }

        public Builder setNullable() {
            this.mNullable = true;
            return this;
        }

        /**
         * Sets tokenizers with no parsers, replacing any parser list set earlier.
         */
        public Builder setSearched(final List<IRemoteTokenizer> tokenizers) {
            return this.setSearched(tokenizers, null);
        }

        public Builder setSearched(final List<IRemoteTokenizer> tokenizers, final List<Parser> parsers) {
            this.mTokenizers = tokenizers;
            this.mParsers = parsers;
            return this;
        }

        public Builder setStoreDocValue() {
            this.mStoreDocValue = true;
            return this;
        }

        public Builder setStored() {
            this.mStored = true;
            return this;
        }

        public Builder setType(final DataType type) {
            this.mType = type;
            return this;
        }

        public Builder setVectorFieldConfig(final VectorFieldConfig vectorFieldConfig) {
            this.mVectorFieldConfig = vectorFieldConfig;
            return this;
        }
    }

    /**
     * Keeps the name fixed to "identification". The constructor calls super.setName because the
     * override below never assigns a name; it also marks the field stored so that check() accepts
     * it without other flags.
     */
    public static class IdentificationBuilder extends Builder {
        private static final String TAG = "IdentificationBuilder";

        public IdentificationBuilder() {
            super.setName("identification");
            this.setStored();
        }

        /**
         * Ignores every later name, including one from a "name" key in JSON, since parseJsonConfig
         * calls this override; a differing name is only logged.
         */
        @Override
        public Builder setName(final String name) {
            if (!"identification".equals(name)) {
                Logger.e(TAG, "invalid identification name:" + name);
            }
            return this;
        }
    }
}
