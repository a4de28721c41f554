/*
 * Describes a vector index field (its name, data type, default, storage, tokenizers, chunk getter
 * and setter, and vector or doc-level flags) and can serialize it to JSON. Every instance is built
 * by the nested Builder, which starts from setter calls and an optional JSON string. build() runs
 * in a fixed order: parseJsonConfig lets the JSON values override earlier setter calls, then
 * check() validates, then the private constructor copies the builder's values. The three static
 * factories derive chunk-vector, document-vector and search-only variants from a FieldConfig. The
 * built object keeps a reference to its builder and re-validates through it.
 */
package com.oplus.dmp.sdk.index.config;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.oplus.dmp.sdk.aisearch.chunk.ChunkGetterFactory;
import com.oplus.dmp.sdk.aisearch.chunk.ChunkSetterFactory;
import com.oplus.dmp.sdk.aisearch.chunk.GetterAndSetterChunkConverter;
import com.oplus.dmp.sdk.aisearch.chunk.IChunkGetter;
import com.oplus.dmp.sdk.aisearch.chunk.IChunkSetter;
import com.oplus.dmp.sdk.aisearch.chunk.OnlyGetterChunkConverter;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 向量字段配置
 * <br/>
 * Description: 用于索引向量字段的配置
 */
@Keep
public class VectorFieldConfig {
    private static final String TAG = "VectorFieldConfig";

    /**
     * 名称
     */
    private String mName;

    /**
     * 数据类型
     */
    private DataType mType;

    /**
     * 是否可空
     */
    private boolean mNullable;

    /**
     * 默认值
     */
    private Object mDefaultValue;

    /**
     * 是否存储
     */
    private boolean mStored = true;

    /**
     * 单个文档字段最大位置或条数
     */
    private int mMaxPositionCount = 0;

    /**
     * 分词器列表
     */
    private List<IRemoteTokenizer> mTokenizers;

    /**
     * chunk取值函数
     */
    private IChunkGetter mChunkGetter;

    /**
     * chunk赋值函数
     */
    private IChunkSetter mChunkSetter;

    /**
     * 是否文档级搜索
     */
    private boolean mIsSearchDocLevel;

    /**
     * 是否向量索引:需要将字段向量化
     */
    private boolean mIsVector;

    /**
     * 是否文档级向量索引:整个字段对应一个向量
     */
    private boolean mIsVectorDocLevel;
    /**
     * Builder this instance was made from; check() validates through it, so it is left out of
     * equals, hashCode and JSON output.
     */
    private Builder mBuilder;

    /**
     * 检查配置是否有效
     *
     * @return true：有效，false：无效
     */
    public boolean check() {
        try {
            // Validates the builder's current values, not this object's copied fields, so setter
            // calls made on the builder after build() are what get checked here. Failures are
            // logged and mapped to false instead of being thrown.
            mBuilder.check();
        } catch (ConfigException e) {
            Logger.e(TAG, "check vector field config happen error : " + e);
            return false;
        }
        return true;
    }

    /**
     * @return 是否切片向量索引
     */
    public boolean checkIsChunkVector() {
        // Chunk-level vector: vectorized, but not one vector per document. newChunkVector gives
        // isVector=true and docLevel=false, so this returns true for it.
        return mIsVector && !mIsVectorDocLevel;
    }

    /**
     * @return 是否文档向量索引
     */
    public boolean checkIsDocVector() {
        // newDocumentVector sets both flags true, so only that factory's output answers true here;
        // newOnlySearch leaves isVector false, so neither check holds for it.
        return mIsVector && mIsVectorDocLevel;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        VectorFieldConfig that = (VectorFieldConfig) o;
        // Compares every configured field except mBuilder. The tokenizer lists go through
        // CollectionUtils.equals rather than Objects.equals.
        return mNullable == that.mNullable &&
                mStored == that.mStored &&
                mMaxPositionCount == that.mMaxPositionCount &&
                mIsSearchDocLevel == that.mIsSearchDocLevel &&
                mIsVector == that.mIsVector &&
                mIsVectorDocLevel == that.mIsVectorDocLevel &&
                Objects.equals(mName, that.mName) &&
                mType == that.mType &&
                Objects.equals(mDefaultValue, that.mDefaultValue) &&
                Objects.equals(mChunkGetter, that.mChunkGetter) &&
                Objects.equals(mChunkSetter, that.mChunkSetter) &&
                CollectionUtils.equals(mTokenizers, that.mTokenizers);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields that equals compares, so equal configs hash alike.
        return Objects.hash(mName,
                mType,
                mNullable,
                mDefaultValue,
                mStored,
                mMaxPositionCount,
                mChunkGetter,
                mChunkSetter,
                mIsSearchDocLevel,
                mIsVector,
                mIsVectorDocLevel,
                mTokenizers);
    }

    /**
     * @return Json字符串
     * @throws JSONException JSON异常
     */
    public String toJsonString() throws JSONException {
        // The keys written here are the ones parseJsonConfig reads, so the string can be passed
        // back through Builder.setJsonConfig.
        JSONObject objectJson = new JSONObject();
        objectJson.put("name", mName);
        // mType is non-null on any built instance, because check() rejects a null type before the
        // constructor runs.
        objectJson.put("type", mType.getName());
        objectJson.put("nullable", mNullable);
        // The default value is encoded according to the field type, and parseJsonConfig decodes it
        // with the type read from the same JSON.
        objectJson.put("defaultValue", StringUtils.encode(mType, mDefaultValue));
        objectJson.put("stored", mStored);
        objectJson.put("maxPositionCount", mMaxPositionCount);
        // The getter and setter are written by name and restored by name through
        // ChunkGetterFactory and ChunkSetterFactory. A null one is omitted, and parsing then
        // leaves that builder slot unchanged.
        if (null != mChunkGetter) {
            objectJson.put("chunkGetter", mChunkGetter.getName());
        }

        if (null != mChunkSetter) {
            objectJson.put("chunkSetter", mChunkSetter.getName());
        }

        objectJson.put("isSearchDocLevel", mIsSearchDocLevel);
        objectJson.put("isVector", mIsVector);
        objectJson.put("isVectorDocLevel", mIsVectorDocLevel);
        // Tokenizers are written only when the list is non-empty. parseJsonConfig reads
        // maxPositionCount only when this key exists, so without tokenizers the count is not
        // restored on parse.
        if (!CollectionUtils.isEmpty(mTokenizers)) {
            JSONArray tokenizersJson = new JSONArray();
            for (IRemoteTokenizer tokenizer : mTokenizers) {
                tokenizersJson.put(tokenizer.getName());
            }
            objectJson.put("tokenizers", tokenizersJson);
        }
        return objectJson.toString();
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("VectorFieldConfig{");
        sb.append("mName=").append(mName);
        sb.append(", mType=").append(mType);
        sb.append(", mNullable=").append(mNullable);
        // Prints the default value's runtime class next to it, which makes a type mismatch with
        // mType easy to see.
        sb.append(", mDefaultValue[").append(mDefaultValue == null ? null : mDefaultValue.getClass()).append("]=").append(mDefaultValue);
        sb.append(", mStored=").append(mStored);
        sb.append(", mMaxPositionCount=").append(mMaxPositionCount);
        sb.append(", mChunkGetter=").append(mChunkGetter);
        sb.append(", mChunkSetter=").append(mChunkSetter);
        sb.append(", mIsSearchDocLevel=").append(mIsSearchDocLevel);
        sb.append(", mIsVector=").append(mIsVector);
        sb.append(", mIsVectorDocLevel=").append(mIsVectorDocLevel);
        sb.append(", mTokenizers=").append(mTokenizers);
        sb.append('}');
        return sb.toString();
    }

    /**
     * Reached only from build(), after parsing and check() have passed. References are copied as
     * they are, so the tokenizer list is the same object the builder holds.
     */
    private VectorFieldConfig(Builder builder) {
        mName = Builder.getName(builder);
        mType = Builder.getType(builder);
        mNullable = Builder.isNullable(builder);
        mDefaultValue = Builder.getDefaultValue(builder);
        mStored = Builder.isStored(builder);
        mMaxPositionCount = Builder.getMaxPositionCount(builder);
        mChunkGetter = Builder.getChunkGetter(builder);
        mChunkSetter = Builder.getChunkSetter(builder);
        mIsSearchDocLevel = Builder.isSearchDocLevel(builder);
        mIsVector = Builder.isVector(builder);
        mIsVectorDocLevel = Builder.isVectorDocLevel(builder);
        mTokenizers = Builder.getTokenizers(builder);
        mBuilder = builder;
    }

    /**
     * Builder of {@link VectorFieldConfig}
     * <br/>
     * Description: 构建配置的类
     */
    public static class Builder {
        private String mName;
        private DataType mType;
        private boolean mNullable;
        private Object mDefaultValue;
        /**
         * Starts true, and the only setter sets it to true, so check() accepts any builder unless
         * this field is otherwise changed.
         */
        private boolean mStored = true;
        private int mMaxPositionCount = 0;
        private IChunkGetter mChunkGetter;
        private IChunkSetter mChunkSetter;
        private boolean mIsSearchDocLevel;
        private boolean mIsVector;
        private boolean mIsVectorDocLevel;
        /**
         * Optional JSON text applied by build() before validation. Its values override earlier
         * setter calls for the keys it contains.
         */
        private String mJsonConfig;

        private List<IRemoteTokenizer> mTokenizers;

        /**
         * Returns defaultCheckResult for null data. Otherwise the boxed class must match mType
         * exactly: for DATA_TYPE_INT, Integer 5 passes but Long 5L fails. Callers must ensure
         * mType is non-null, because the switch dereferences it.
         */
        private boolean checkDataType(Object data, boolean defaultCheckResult) {
            if (null == data) {
                return defaultCheckResult;
            } else {
                switch (mType) {
                    case DATA_TYPE_BOOL:
                        return data instanceof Boolean;
                    case DATA_TYPE_BYTE:
                        return data instanceof Byte;
                    case DATA_TYPE_INT:
                        return data instanceof Integer;
                    case DATA_TYPE_BYTES:
                        return data instanceof byte[];
                    case DATA_TYPE_STRING:
                    // Plain strings and enum strings both accept a String default.
                    case DATA_TYPE_ENUM_STRING:
                        return data instanceof String;
                    case DATA_TYPE_FLOAT:
                        return data instanceof Float;
                    case DATA_TYPE_LONG:
                        return data instanceof Long;
                    case DATA_TYPE_DOUBLE:
                        return data instanceof Double;
                    case DATA_TYPE_SHORT:
                        return data instanceof Short;
                    // Any type not listed, including ones added to DataType later, rejects every
                    // non-null default.
                    default:
                        return false;
                }
            }
        }

        /**
         * @param builder builder
         * @return Chunk Getter
         */
        public static IChunkGetter getChunkGetter(Builder builder) {
            // These static accessors read a builder's fields for the VectorFieldConfig
            // constructor, which assigns one from each.
            return builder.mChunkGetter;
        }

        /**
         * @param builder builder
         * @return Chunk Setter
         */
        public static IChunkSetter getChunkSetter(Builder builder) {
            return builder.mChunkSetter;
        }

        /**
         * @param builder builder
         * @return 默认值
         */
        public static Object getDefaultValue(Builder builder) {
            return builder.mDefaultValue;
        }

        /**
         * @param builder builder
         * @return 是否搜索文档级
         */
        public static boolean isSearchDocLevel(Builder builder) {
            return builder.mIsSearchDocLevel;
        }

        /**
         * @param builder builder
         * @return 是否需要向量化字段
         */
        public static boolean isVector(Builder builder) {
            return builder.mIsVector;
        }

        /**
         * @param builder builder
         * @return 是否是文档级向量
         */
        public static boolean isVectorDocLevel(Builder builder) {
            return builder.mIsVectorDocLevel;
        }

        /**
         * @param builder builder
         * @return 字段最大位置
         */
        public static int getMaxPositionCount(Builder builder) {
            return builder.mMaxPositionCount;
        }

        /**
         * @param builder builder
         * @return 字段名称
         */
        public static String getName(Builder builder) {
            return builder.mName;
        }

        /**
         * @param builder builder
         * @return 是否可为空
         */
        public static boolean isNullable(Builder builder) {
            return builder.mNullable;
        }

        /**
         * @param builder builder
         * @return 是否可存储
         */
        public static boolean isStored(Builder builder) {
            return builder.mStored;
        }

        /**
         * @param builder builder
         * @return 分词器
         */
        public static List getTokenizers(Builder builder) {
            return builder.mTokenizers;
        }

        /**
         * @param builder builder
         * @return 字段数据类型
         */
        public static DataType getType(Builder builder) {
            return builder.mType;
        }

        /**
         * 新建切片向量字段配置
         *
         * @param fieldConfig fieldConfig
         * @return vectorFieldConfig
         * @throws ConfigException ConfigException
         */
        public static VectorFieldConfig newChunkVector(FieldConfig fieldConfig) throws ConfigException {
            // Each factory requires a stored source field, matching check(), which rejects
            // builders whose mStored is false.
            if (!fieldConfig.isStored()) {
                throw new ConfigException("must is stored");
            }
            String name = fieldConfig.getName();
            DataType type = fieldConfig.getType();
            List<IRemoteTokenizer> tokenizers = fieldConfig.getTokenizers();
            int maxPositionCount = fieldConfig.getMaxPositionCount();
            VectorFieldConfig.Builder builder = new VectorFieldConfig.Builder();
            // Chunk vector: copies the source's tokenizers and max position count, uses the CHUNK
            // converter as both getter and setter, and marks it as vectorized but not at doc
            // level. check() then requires a string or enum_string type whenever the tokenizers
            // list is non-empty.
            builder.setName(name)
                    .setType(type)
                    .setStored()
                    .setSearched(tokenizers)
                    .setMaxPositionCount(maxPositionCount)
                    .setNullable()
                    .setDefaultValue(null)
                    .setChunkGetter(GetterAndSetterChunkConverter.CHUNK)
                    .setChunkSetter(GetterAndSetterChunkConverter.CHUNK)
                    .setSearchDocLevel(false)
                    .setVector(true)
                    .setVectorDocLevel(false);
            return builder.build();
        }

        /**
         * 新建文档向量字段配置
         *
         * @param fieldConfig fieldConfig
         * @return vectorFieldConfig
         * @throws ConfigException ConfigException
         */
        public static VectorFieldConfig newDocumentVector(FieldConfig fieldConfig) throws ConfigException {
            if (!fieldConfig.isStored()) {
                throw new ConfigException("must is stored");
            }
            String name = fieldConfig.getName();
            DataType type = fieldConfig.getType();
            List<IRemoteTokenizer> tokenizers = fieldConfig.getTokenizers();
            int maxPositionCount = fieldConfig.getMaxPositionCount();
            VectorFieldConfig.Builder builder = new VectorFieldConfig.Builder();
            // Document vector: no tokenizers and no chunk setter. The getter reads META_INFO, and
            // the search, vector and vector-doc-level flags are all true.
            builder.setName(name)
                    .setType(type)
                    .setStored()
                    .setNullable()
                    .setDefaultValue(null)
                    .setChunkGetter(OnlyGetterChunkConverter.META_INFO)
                    .setSearchDocLevel(true)
                    .setVector(true)
                    .setVectorDocLevel(true);
            return builder.build();
        }

        /**
         * 新建仅搜索字段配置
         *
         * @param fieldConfig fieldConfig
         * @return vectorFieldConfig
         * @throws ConfigException ConfigException
         */
        public static VectorFieldConfig newOnlySearch(FieldConfig fieldConfig) throws ConfigException {
            if (!fieldConfig.isStored()) {
                throw new ConfigException("must is stored");
            }
            String name = fieldConfig.getName();
            DataType type = fieldConfig.getType();
            List<IRemoteTokenizer> tokenizers = fieldConfig.getTokenizers();
            int maxPositionCount = fieldConfig.getMaxPositionCount();
            VectorFieldConfig.Builder builder = new VectorFieldConfig.Builder();
            // Search-only: built like the document variant, but isVector is false and
            // isVectorDocLevel stays at its default false, so neither checkIsChunkVector nor
            // checkIsDocVector is true.
            builder.setName(name)
                    .setType(type)
                    .setStored()
                    .setNullable()
                    .setDefaultValue(null)
                    .setChunkGetter(OnlyGetterChunkConverter.META_INFO)
                    .setSearchDocLevel(true)
                    .setVector(false);
            return builder.build();
        }

        private void parseJsonConfig() throws ConfigException {
            // A null or empty string leaves the setter-provided values untouched.
            if (null == mJsonConfig || mJsonConfig.length() == 0) {
                return;
            }

            try {
                JSONObject objectJson = new JSONObject(mJsonConfig);
                if (objectJson.has("name")) {
                    setName(objectJson.getString("name"));
                }

                DataType dataType = null;
                if (objectJson.has("type")) {
                    // The parsed type is also kept locally, because decoding the default value
                    // below needs it.
                    dataType = DataType.fromValue(objectJson.getString("type"));
                    setType(dataType);
                }

                // Only a true value takes effect: a JSON false cannot undo an earlier
                // setNullable() call.
                if (objectJson.optBoolean("nullable", false)) {
                    setNullable();
                }

                // Always called, so the decoded JSON default replaces any default set earlier. It
                // is decoded with the type from this JSON only; if "type" is absent, null is
                // passed.
                setDefaultValue(StringUtils.decode(dataType, objectJson.optString("defaultValue", null)));
                // Like nullable, only a true value is applied, so an absent or false key keeps the
                // builder's value.
                if (objectJson.optBoolean("stored", false)) {
                    setStored();
                }

                // Unlike nullable and stored, these three flags are always overwritten, using
                // false when the key is absent.
                setSearchDocLevel(objectJson.optBoolean("isSearchDocLevel", false));
                setVectorDocLevel(objectJson.optBoolean("isVectorDocLevel", false));
                setVector(objectJson.optBoolean("isVector", false));

                if (objectJson.has("chunkGetter")) {
                    setChunkGetter(ChunkGetterFactory.create(objectJson.getString("chunkGetter")));
                }

                if (objectJson.has("chunkSetter")) {
                    setChunkSetter(ChunkSetterFactory.create(objectJson.getString("chunkSetter")));
                }

                // Each tokenizer name becomes a tokenizer object through RemoteTokenizerFactory,
                // in array order. The new list replaces any tokenizers set earlier.
                if (objectJson.has("tokenizers")) {
                    JSONArray tokenizersJson = objectJson.getJSONArray("tokenizers");
                    List<IRemoteTokenizer> tokenizers = new ArrayList<>();
                    for (int index = 0; index < tokenizersJson.length(); index++) {
                        tokenizers.add(RemoteTokenizerFactory.create(tokenizersJson.getString(index)));
                    }
                    setSearched(tokenizers);
                    // Read only together with tokenizers; outside this branch the builder's count
                    // is kept.
                    setMaxPositionCount(objectJson.optInt("maxPositionCount", 0));
                }
            } catch (JSONException | ParseException e) {
                // Both JSON and parse errors surface as ConfigException, the only checked
                // exception that build() declares.
                throw new ConfigException(e);
            }
        }

        /**
         * 通过Builder类创建
         *
         * @return VectorFieldConfig
         * @throws ConfigException ConfigException
         */
        public VectorFieldConfig build() throws ConfigException {
            // JSON first, so check() validates the merged result. A parse or validation failure
            // throws, and no instance is created.
            parseJsonConfig();
            check();
            return new VectorFieldConfig(this);
        }

        /**
         * 检查构造条件是否满足要求
         *
         * @throws ConfigException 配置异常
         */
        public void check() throws ConfigException {
            // Name and type are checked first, because the checks below use mName.toLowerCase()
            // and mType without null guards.
            if (TextUtils.isEmpty(mName) || mType == null) {
                throw new ConfigException("field name or data type is empty");
            }

            // The prefix test ignores case: "DmpTitle" lowercases to "dmptitle" and is rejected.
            if (mName.toLowerCase().startsWith("dmp")) {
                throw new ConfigException("field name [" + mName + "] should not be start with:dmp");
            }

            // Matched against CONFIG_RESERVED_VECTOR_FIELDS; the text of the message lists
            // CONFIG_RESERVED_FIELDS.
            if (IndexProtocol.CONFIG_RESERVED_VECTOR_FIELDS.contains(mName)) {
                throw new ConfigException("field name [" + mName + "] should not be reserved names:"
                        + IndexProtocol.CONFIG_RESERVED_FIELDS);
            }

            // A null default passes (true is passed as the default result). A non-null one
            // reaching the message below has a class that can be printed.
            if (!checkDataType(mDefaultValue, true)) {
                throw new ConfigException("default doc value type:" + mDefaultValue.getClass() + ", required:" + mType.getName());
            }

            if (!mStored) {
                throw new ConfigException("stored");
            }

            // Without tokenizers, only a count of zero or less is allowed: 5 with an empty list
            // fails. With tokenizers, any count of zero or more is allowed: -1 fails.
            if (CollectionUtils.isEmpty(mTokenizers)) {
                if (mMaxPositionCount > 0) {
                    throw new ConfigException("MaxPositionCount is valid only if tokenizers is not empty");
                }
            } else {
                if (mMaxPositionCount < 0) {
                    throw new ConfigException("MaxPositionCount should be >= 0, current:" + mMaxPositionCount);
                }
            }

            // Tokenized fields must hold text: a DATA_TYPE_INT field with tokenizers is rejected.
            if (!CollectionUtils.isEmpty(mTokenizers)) {
                if (!DataType.DATA_TYPE_STRING.equals(mType) && !DataType.DATA_TYPE_ENUM_STRING.equals(mType)) {
                    throw new ConfigException("data type should be string or enum_string if tokenizers is not empty");
                }
            }
        }

        /**
         * @param chunkGetter chunkGetter
         * @return 当前Builder
         */
        public Builder setChunkGetter(IChunkGetter chunkGetter) {
            mChunkGetter = chunkGetter;
            return this;
        }

        /**
         * @param chunkSetter chunkSetter
         * @return 当前Builder
         */
        public Builder setChunkSetter(IChunkSetter chunkSetter) {
            mChunkSetter = chunkSetter;
            return this;
        }

        /**
         * @param defaultValue 设置默认值
         * @return 当前Builder
         */
        public Builder setDefaultValue(Object defaultValue) {
            mDefaultValue = defaultValue;
            return this;
        }

        /**
         * @param value Json配置
         * @return 当前Builder
         */
        public Builder setJsonConfig(String value) {
            // Parsed only when build() runs, so the order of this call relative to the other
            // setters does not matter; the JSON values win.
            mJsonConfig = value;
            return this;
        }

        /**
         * @param value 单个字段最大位置或条数
         * @return 当前Builder
         */
        public Builder setMaxPositionCount(int value) {
            mMaxPositionCount = value;
            return this;
        }

        /**
         * 设置字段名称
         *
         * @param name 字段名称
         * @return Builder
         */
        public Builder setName(String name) {
            mName = name;
            return this;
        }

        /**
         * 设置字段为可空
         *
         * @return Builder
         */
        public Builder setNullable() {
            mNullable = true;
            return this;
        }

        /**
         * @param value 是否搜索文档级
         * @return 当前Builder
         */
        public Builder setSearchDocLevel(boolean value) {
            mIsSearchDocLevel = value;
            return this;
        }

        /**
         * @param tokenizers 分词器
         * @return 当前Builder
         */
        public Builder setSearched(List<IRemoteTokenizer> tokenizers) {
            // Stores the list reference without copying it, and the built config shares that same
            // list.
            mTokenizers = tokenizers;
            return this;
        }

        /**
         * 设置字段为可存储
         *
         * @return Builder
         */
        public Builder setStored() {
            mStored = true;
            return this;
        }

        /**
         * 设置数据类型
         *
         * @param type 数据类型
         * @return Builder
         */
        public Builder setType(DataType type) {
            mType = type;
            return this;
        }

        /**
         * 设置字段需要向量化
         *
         * @return 当前Builder
         */
        public Builder setVector() {
            // The no-argument form can only turn vectorization on; setVector(boolean) can also
            // turn it off.
            mIsVector = true;
            return this;
        }

        /**
         * @param value 是否是文档级向量
         * @return 当前Builder
         */
        public Builder setVectorDocLevel(boolean value) {
            mIsVectorDocLevel = value;
            return this;
        }

        /**
         * @param value 是否需要向量化
         * @return 当前Builder
         */
        public Builder setVector(boolean value) {
            // parseJsonConfig calls this overload, so a JSON config without "isVector" resets it
            // to false.
            mIsVector = value;
            return this;
        }
    }
}
