package com.oplus.interconnect.share;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MapEntryLite;
import com.google.protobuf.MapFieldLite;
import com.google.protobuf.Parser;
import com.google.protobuf.WireFormat;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.Map;

public final class InternalSharedCardParams extends GeneratedMessageLite<InternalSharedCardParams, InternalSharedCardParams.Builder> implements InternalSharedCardParamsOrBuilder {
    public static final int BUTTONPARAMS_FIELD_NUMBER = 7;
    public static final int CARDCONTENTPARAMS_FIELD_NUMBER = 9;
    private static final InternalSharedCardParams DEFAULT_INSTANCE;
    public static final int DESCRIPTION_FIELD_NUMBER = 5;
    public static final int EXTRAS_FIELD_NUMBER = 6;
    private static volatile Parser<InternalSharedCardParams> PARSER = null;
    public static final int THUMBNAILCONTENTPARAMS_FIELD_NUMBER = 8;
    public static final int TITLEALIGNMENT_FIELD_NUMBER = 10;
    public static final int TITLE_FIELD_NUMBER = 4;
    public static final int TYPE_FIELD_NUMBER = 1;
    private int bitField0_;
    private InternalSharedButtonParams buttonParams_;
    private InternalSharedCardContentParams cardContentParams_;
    private InternalSharedThumbnailParams thumbnailContentParams_;
    private String type_ = "";
    private String title_ = "";
    private String description_ = "";
    private MapFieldLite<String, String> extras_ = MapFieldLite.emptyMapField();
    private String titleAlignment_ = "";

    private InternalSharedCardParams() {
    }

    public String getType() {
        return this.type_;
    }

    public ByteString getTypeBytes() {
        return ByteString.copyFromUtf8(this.type_);
    }

    private void setType(String value) {
        value.getClass();
        this.type_ = value;
    }

    private void clearType() {
        this.type_ = getDefaultInstance().getType();
    }

    private void setTypeBytes(ByteString value) {
        checkByteStringIsUtf8(value);
        this.type_ = value.toStringUtf8();
    }

    public String getTitle() {
        return this.title_;
    }

    public ByteString getTitleBytes() {
        return ByteString.copyFromUtf8(this.title_);
    }

    private void setTitle(String value) {
        value.getClass();
        this.title_ = value;
    }

    private void clearTitle() {
        this.title_ = getDefaultInstance().getTitle();
    }

    private void setTitleBytes(ByteString value) {
        checkByteStringIsUtf8(value);
        this.title_ = value.toStringUtf8();
    }

    public String getDescription() {
        return this.description_;
    }

    public ByteString getDescriptionBytes() {
        return ByteString.copyFromUtf8(this.description_);
    }

    private void setDescription(String value) {
        value.getClass();
        this.description_ = value;
    }

    private void clearDescription() {
        this.description_ = getDefaultInstance().getDescription();
    }

    private void setDescriptionBytes(ByteString value) {
        checkByteStringIsUtf8(value);
        this.description_ = value.toStringUtf8();
    }

    public String getTitleAlignment() {
        return this.titleAlignment_;
    }

    public ByteString getTitleAlignmentBytes() {
        return ByteString.copyFromUtf8(this.titleAlignment_);
    }

    private void setTitleAlignment(String value) {
        value.getClass();
        this.titleAlignment_ = value;
    }

    private void clearTitleAlignment() {
        this.titleAlignment_ = getDefaultInstance().getTitleAlignment();
    }

    private void setTitleAlignmentBytes(ByteString value) {
        checkByteStringIsUtf8(value);
        this.titleAlignment_ = value.toStringUtf8();
    }

    public static final class ExtrasDefaultEntryHolder {
        public static final MapEntryLite<String, String> defaultEntry = MapEntryLite.newDefaultInstance(WireFormat.FieldType.STRING, "", WireFormat.FieldType.STRING, "");

        private ExtrasDefaultEntryHolder() {
        }
    }

    @Override // com.oplus.interconnect.share.InternalSharedCardParamsOrBuilder
    public int getExtrasCount() {
        return internalGetExtras().size();
    }

    @Override // com.oplus.interconnect.share.InternalSharedCardParamsOrBuilder
    public boolean containsExtras(String key) {
        key.getClass();
        return internalGetExtras().containsKey(key);
    }

    @Override // com.oplus.interconnect.share.InternalSharedCardParamsOrBuilder
    @Deprecated
    public Map<String, String> getExtras() {
        return getExtrasMap();
    }

    @Override // com.oplus.interconnect.share.InternalSharedCardParamsOrBuilder
    public Map<String, String> getExtrasMap() {
        return Collections.unmodifiableMap(internalGetExtras());
    }

    @Override // com.oplus.interconnect.share.InternalSharedCardParamsOrBuilder
    public String getExtrasOrDefault(String key, String defaultValue) {
        key.getClass();
        MapFieldLite<String, String> map = internalGetExtras();
        return map.containsKey(key) ? map.get(key) : defaultValue;
    }

    @Override // com.oplus.interconnect.share.InternalSharedCardParamsOrBuilder
    public String getExtrasOrThrow(String key) {
        key.getClass();
        MapFieldLite<String, String> map = internalGetExtras();
        if (map.containsKey(key)) {
            return map.get(key);
        }
        throw new IllegalArgumentException();
    }

    private MapFieldLite<String, String> internalGetExtras() {
        return this.extras_;
    }

    private MapFieldLite<String, String> internalGetMutableExtras() {
        if (!this.extras_.isMutable()) {
            this.extras_ = this.extras_.mutableCopy();
        }
        return this.extras_;
    }

    private Map<String, String> getMutableExtrasMap() {
        return internalGetMutableExtras();
    }

    @Override // com.oplus.interconnect.share.InternalSharedCardParamsOrBuilder
    public boolean hasButtonParams() {
        return (this.bitField0_ & 1) != 0;
    }

    @Override // com.oplus.interconnect.share.InternalSharedCardParamsOrBuilder
    public InternalSharedButtonParams getButtonParams() {
        InternalSharedButtonParams internalSharedButtonParams = this.buttonParams_;
        return internalSharedButtonParams == null ? InternalSharedButtonParams.getDefaultInstance() : internalSharedButtonParams;
    }

    private void setButtonParams(InternalSharedButtonParams value) {
        value.getClass();
        this.buttonParams_ = value;
        this.bitField0_ |= 1;
    }

    private void mergeButtonParams(InternalSharedButtonParams value) {
        value.getClass();
        InternalSharedButtonParams internalSharedButtonParams = this.buttonParams_;
        if (internalSharedButtonParams == null || internalSharedButtonParams == InternalSharedButtonParams.getDefaultInstance()) {
            this.buttonParams_ = value;
        } else {
            this.buttonParams_ = InternalSharedButtonParams.newBuilder(this.buttonParams_).mergeFrom(value).buildPartial();
        }
        this.bitField0_ |= 1;
    }

    private void clearButtonParams() {
        this.buttonParams_ = null;
        this.bitField0_ &= -2;
    }

    @Override // com.oplus.interconnect.share.InternalSharedCardParamsOrBuilder
    public boolean hasThumbnailContentParams() {
        return (this.bitField0_ & 2) != 0;
    }

    @Override // com.oplus.interconnect.share.InternalSharedCardParamsOrBuilder
    public InternalSharedThumbnailParams getThumbnailContentParams() {
        InternalSharedThumbnailParams internalSharedThumbnailParams = this.thumbnailContentParams_;
        return internalSharedThumbnailParams == null ? InternalSharedThumbnailParams.getDefaultInstance() : internalSharedThumbnailParams;
    }

    private void setThumbnailContentParams(InternalSharedThumbnailParams value) {
        value.getClass();
        this.thumbnailContentParams_ = value;
        this.bitField0_ |= 2;
    }

    private void mergeThumbnailContentParams(InternalSharedThumbnailParams value) {
        value.getClass();
        InternalSharedThumbnailParams internalSharedThumbnailParams = this.thumbnailContentParams_;
        if (internalSharedThumbnailParams == null || internalSharedThumbnailParams == InternalSharedThumbnailParams.getDefaultInstance()) {
            this.thumbnailContentParams_ = value;
        } else {
            this.thumbnailContentParams_ = InternalSharedThumbnailParams.newBuilder(this.thumbnailContentParams_).mergeFrom(value).buildPartial();
        }
        this.bitField0_ |= 2;
    }

    private void clearThumbnailContentParams() {
        this.thumbnailContentParams_ = null;
        this.bitField0_ &= -3;
    }

    @Override // com.oplus.interconnect.share.InternalSharedCardParamsOrBuilder
    public boolean hasCardContentParams() {
        return (this.bitField0_ & 4) != 0;
    }

    @Override // com.oplus.interconnect.share.InternalSharedCardParamsOrBuilder
    public InternalSharedCardContentParams getCardContentParams() {
        InternalSharedCardContentParams internalSharedCardContentParams = this.cardContentParams_;
        return internalSharedCardContentParams == null ? InternalSharedCardContentParams.getDefaultInstance() : internalSharedCardContentParams;
    }

    private void setCardContentParams(InternalSharedCardContentParams value) {
        value.getClass();
        this.cardContentParams_ = value;
        this.bitField0_ |= 4;
    }

    private void mergeCardContentParams(InternalSharedCardContentParams value) {
        value.getClass();
        InternalSharedCardContentParams internalSharedCardContentParams = this.cardContentParams_;
        if (internalSharedCardContentParams == null || internalSharedCardContentParams == InternalSharedCardContentParams.getDefaultInstance()) {
            this.cardContentParams_ = value;
        } else {
            this.cardContentParams_ = InternalSharedCardContentParams.newBuilder(this.cardContentParams_).mergeFrom(value).buildPartial();
        }
        this.bitField0_ |= 4;
    }

    private void clearCardContentParams() {
        this.cardContentParams_ = null;
        this.bitField0_ &= -5;
    }

    public static InternalSharedCardParams parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static InternalSharedCardParams parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static InternalSharedCardParams parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static InternalSharedCardParams parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static InternalSharedCardParams parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static InternalSharedCardParams parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static InternalSharedCardParams parseFrom(InputStream input) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static InternalSharedCardParams parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static InternalSharedCardParams parseDelimitedFrom(InputStream input) throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static InternalSharedCardParams parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static InternalSharedCardParams parseFrom(CodedInputStream input) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static InternalSharedCardParams parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.createBuilder();
    }

    public static Builder newBuilder(InternalSharedCardParams prototype) {
        return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static final class Builder extends GeneratedMessageLite.Builder<InternalSharedCardParams, Builder> implements InternalSharedCardParamsOrBuilder {
        private Builder() {
            super(InternalSharedCardParams.DEFAULT_INSTANCE);
        }

        @Override // com.oplus.interconnect.share.InternalSharedCardParamsOrBuilder
        public String getType() {
            return this.instance.getType();
        }

        @Override // com.oplus.interconnect.share.InternalSharedCardParamsOrBuilder
        public ByteString getTypeBytes() {
            return this.instance.getTypeBytes();
        }

        public Builder setType(String value) {
            copyOnWrite();
            this.instance.setType(value);
            return this;
        }

        public Builder clearType() {
            copyOnWrite();
            this.instance.clearType();
            return this;
        }

        public Builder setTypeBytes(ByteString value) {
            copyOnWrite();
            this.instance.setTypeBytes(value);
            return this;
        }

        @Override // com.oplus.interconnect.share.InternalSharedCardParamsOrBuilder
        public String getTitle() {
            return this.instance.getTitle();
        }

        @Override // com.oplus.interconnect.share.InternalSharedCardParamsOrBuilder
        public ByteString getTitleBytes() {
            return this.instance.getTitleBytes();
        }

        public Builder setTitle(String value) {
            copyOnWrite();
            this.instance.setTitle(value);
            return this;
        }

        public Builder clearTitle() {
            copyOnWrite();
            this.instance.clearTitle();
            return this;
        }

        public Builder setTitleBytes(ByteString value) {
            copyOnWrite();
            this.instance.setTitleBytes(value);
            return this;
        }

        @Override // com.oplus.interconnect.share.InternalSharedCardParamsOrBuilder
        public String getDescription() {
            return this.instance.getDescription();
        }

        @Override // com.oplus.interconnect.share.InternalSharedCardParamsOrBuilder
        public ByteString getDescriptionBytes() {
            return this.instance.getDescriptionBytes();
        }

        public Builder setDescription(String value) {
            copyOnWrite();
            this.instance.setDescription(value);
            return this;
        }

        public Builder clearDescription() {
            copyOnWrite();
            this.instance.clearDescription();
            return this;
        }

        public Builder setDescriptionBytes(ByteString value) {
            copyOnWrite();
            this.instance.setDescriptionBytes(value);
            return this;
        }

        @Override // com.oplus.interconnect.share.InternalSharedCardParamsOrBuilder
        public int getExtrasCount() {
            return this.instance.getExtrasMap().size();
        }

        @Override // com.oplus.interconnect.share.InternalSharedCardParamsOrBuilder
        public boolean containsExtras(String key) {
            key.getClass();
            return this.instance.getExtrasMap().containsKey(key);
        }

        @Override // com.oplus.interconnect.share.InternalSharedCardParamsOrBuilder
        @Deprecated
        public Map<String, String> getExtras() {
            return getExtrasMap();
        }

        @Override // com.oplus.interconnect.share.InternalSharedCardParamsOrBuilder
        public Map<String, String> getExtrasMap() {
            return Collections.unmodifiableMap(this.instance.getExtrasMap());
        }

        @Override // com.oplus.interconnect.share.InternalSharedCardParamsOrBuilder
        public String getExtrasOrDefault(String key, String defaultValue) {
            key.getClass();
            Map<String, String> map = this.instance.getExtrasMap();
            return map.containsKey(key) ? map.get(key) : defaultValue;
        }

        @Override // com.oplus.interconnect.share.InternalSharedCardParamsOrBuilder
        public String getExtrasOrThrow(String key) {
            key.getClass();
            Map<String, String> map = this.instance.getExtrasMap();
            if (map.containsKey(key)) {
                return map.get(key);
            }
            throw new IllegalArgumentException();
        }

        public Builder clearExtras() {
            copyOnWrite();
            this.instance.getMutableExtrasMap().clear();
            return this;
        }

        public Builder removeExtras(String key) {
            key.getClass();
            copyOnWrite();
            this.instance.getMutableExtrasMap().remove(key);
            return this;
        }

        public Builder putExtras(String key, String value) {
            key.getClass();
            value.getClass();
            copyOnWrite();
            this.instance.getMutableExtrasMap().put(key, value);
            return this;
        }

        public Builder putAllExtras(Map<String, String> values) {
            copyOnWrite();
            this.instance.getMutableExtrasMap().putAll(values);
            return this;
        }

        @Override // com.oplus.interconnect.share.InternalSharedCardParamsOrBuilder
        public boolean hasButtonParams() {
            return this.instance.hasButtonParams();
        }

        @Override // com.oplus.interconnect.share.InternalSharedCardParamsOrBuilder
        public InternalSharedButtonParams getButtonParams() {
            return this.instance.getButtonParams();
        }

        public Builder setButtonParams(InternalSharedButtonParams value) {
            copyOnWrite();
            this.instance.setButtonParams(value);
            return this;
        }

        public Builder setButtonParams(InternalSharedButtonParams.Builder builderForValue) {
            copyOnWrite();
            this.instance.setButtonParams(builderForValue.build());
            return this;
        }

        public Builder mergeButtonParams(InternalSharedButtonParams value) {
            copyOnWrite();
            this.instance.mergeButtonParams(value);
            return this;
        }

        public Builder clearButtonParams() {
            copyOnWrite();
            this.instance.clearButtonParams();
            return this;
        }

        @Override // com.oplus.interconnect.share.InternalSharedCardParamsOrBuilder
        public boolean hasThumbnailContentParams() {
            return this.instance.hasThumbnailContentParams();
        }

        @Override // com.oplus.interconnect.share.InternalSharedCardParamsOrBuilder
        public InternalSharedThumbnailParams getThumbnailContentParams() {
            return this.instance.getThumbnailContentParams();
        }

        public Builder setThumbnailContentParams(InternalSharedThumbnailParams value) {
            copyOnWrite();
            this.instance.setThumbnailContentParams(value);
            return this;
        }

        public Builder setThumbnailContentParams(InternalSharedThumbnailParams.Builder builderForValue) {
            copyOnWrite();
            this.instance.setThumbnailContentParams(builderForValue.build());
            return this;
        }

        public Builder mergeThumbnailContentParams(InternalSharedThumbnailParams value) {
            copyOnWrite();
            this.instance.mergeThumbnailContentParams(value);
            return this;
        }

        public Builder clearThumbnailContentParams() {
            copyOnWrite();
            this.instance.clearThumbnailContentParams();
            return this;
        }

        @Override // com.oplus.interconnect.share.InternalSharedCardParamsOrBuilder
        public boolean hasCardContentParams() {
            return this.instance.hasCardContentParams();
        }

        @Override // com.oplus.interconnect.share.InternalSharedCardParamsOrBuilder
        public InternalSharedCardContentParams getCardContentParams() {
            return this.instance.getCardContentParams();
        }

        public Builder setCardContentParams(InternalSharedCardContentParams value) {
            copyOnWrite();
            this.instance.setCardContentParams(value);
            return this;
        }

        public Builder setCardContentParams(InternalSharedCardContentParams.Builder builderForValue) {
            copyOnWrite();
            this.instance.setCardContentParams(builderForValue.build());
            return this;
        }

        public Builder mergeCardContentParams(InternalSharedCardContentParams value) {
            copyOnWrite();
            this.instance.mergeCardContentParams(value);
            return this;
        }

        public Builder clearCardContentParams() {
            copyOnWrite();
            this.instance.clearCardContentParams();
            return this;
        }

        @Override // com.oplus.interconnect.share.InternalSharedCardParamsOrBuilder
        public String getTitleAlignment() {
            return this.instance.getTitleAlignment();
        }

        @Override // com.oplus.interconnect.share.InternalSharedCardParamsOrBuilder
        public ByteString getTitleAlignmentBytes() {
            return this.instance.getTitleAlignmentBytes();
        }

        public Builder setTitleAlignment(String value) {
            copyOnWrite();
            this.instance.setTitleAlignment(value);
            return this;
        }

        public Builder clearTitleAlignment() {
            copyOnWrite();
            this.instance.clearTitleAlignment();
            return this;
        }

        public Builder setTitleAlignmentBytes(ByteString value) {
            copyOnWrite();
            this.instance.setTitleAlignmentBytes(value);
            return this;
        }
    }

    @Override // com.google.protobuf.GeneratedMessageLite
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new InternalSharedCardParams();
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO:
                return newMessageInfo(DEFAULT_INSTANCE, "\u0000\b\u0000\u0001\u0001\n\b\u0001\u0000\u0000\u0001Ȉ\u0004Ȉ\u0005Ȉ\u00062\u0007ဉ\u0000\bဉ\u0001\tဉ\u0002\nȈ", new Object[]{"bitField0_", "type_", "title_", "description_", "extras_", ExtrasDefaultEntryHolder.defaultEntry, "buttonParams_", "thumbnailContentParams_", "cardContentParams_", "titleAlignment_"});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<InternalSharedCardParams> parser = PARSER;
                if (parser == null) {
                    synchronized (InternalSharedCardParams.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            case GET_MEMOIZED_IS_INITIALIZED:
                return (byte) 1;
            default:
                throw null;
        }
    }

    static {
        InternalSharedCardParams defaultInstance = new InternalSharedCardParams();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.registerDefaultInstance(InternalSharedCardParams.class, defaultInstance);
    }

    public static InternalSharedCardParams getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<InternalSharedCardParams> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
