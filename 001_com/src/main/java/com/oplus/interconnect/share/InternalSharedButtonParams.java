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

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.Map;

public final class InternalSharedButtonParams extends GeneratedMessageLite<InternalSharedButtonParams, InternalSharedButtonParams.Builder> implements InternalSharedButtonParamsOrBuilder {
    public static final int BUTTONEXTRAS_FIELD_NUMBER = 1;
    private static final InternalSharedButtonParams DEFAULT_INSTANCE = new InternalSharedButtonParams();
    private static volatile Parser<InternalSharedButtonParams> PARSER;
    private MapFieldLite<String, String> buttonExtras_ = MapFieldLite.emptyMapField();

    static {
        GeneratedMessageLite.registerDefaultInstance(InternalSharedButtonParams.class, DEFAULT_INSTANCE);
    }

    private InternalSharedButtonParams() {
    }

    public static final class ButtonExtrasDefaultEntryHolder {
        public static final MapEntryLite<String, String> defaultEntry = MapEntryLite.newDefaultInstance(WireFormat.FieldType.STRING, "", WireFormat.FieldType.STRING, "");

        private ButtonExtrasDefaultEntryHolder() {
        }
    }

    private Map<String, String> getMutableButtonExtrasMap() {
        return internalGetMutableButtonExtras();
    }

    private MapFieldLite<String, String> internalGetButtonExtras() {
        return this.buttonExtras_;
    }

    private MapFieldLite<String, String> internalGetMutableButtonExtras() {
        if (!this.buttonExtras_.isMutable()) {
            this.buttonExtras_ = this.buttonExtras_.mutableCopy();
        }
        return this.buttonExtras_;
    }

    @Override // com.oplus.interconnect.share.InternalSharedButtonParamsOrBuilder
    public boolean containsButtonExtras(String str) {
        str.getClass();
        return internalGetButtonExtras().containsKey(str);
    }

    @Override // com.oplus.interconnect.share.InternalSharedButtonParamsOrBuilder
    @Deprecated
    public Map<String, String> getButtonExtras() {
        return getButtonExtrasMap();
    }

    @Override // com.oplus.interconnect.share.InternalSharedButtonParamsOrBuilder
    public int getButtonExtrasCount() {
        return internalGetButtonExtras().size();
    }

    @Override // com.oplus.interconnect.share.InternalSharedButtonParamsOrBuilder
    public Map<String, String> getButtonExtrasMap() {
        return Collections.unmodifiableMap(internalGetButtonExtras());
    }

    @Override // com.oplus.interconnect.share.InternalSharedButtonParamsOrBuilder
    public String getButtonExtrasOrDefault(String str, String str2) {
        str.getClass();
        MapFieldLite<String, String> internalGetButtonExtras = internalGetButtonExtras();
        return internalGetButtonExtras.containsKey(str) ? internalGetButtonExtras.get(str) : str2;
    }

    @Override // com.oplus.interconnect.share.InternalSharedButtonParamsOrBuilder
    public String getButtonExtrasOrThrow(String str) {
        str.getClass();
        MapFieldLite<String, String> internalGetButtonExtras = internalGetButtonExtras();
        if (internalGetButtonExtras.containsKey(str)) {
            return internalGetButtonExtras.get(str);
        }
        throw new IllegalArgumentException();
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static InternalSharedButtonParams parseDelimitedFrom(InputStream inputStream) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static InternalSharedButtonParams parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static InternalSharedButtonParams getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<InternalSharedButtonParams> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    public static final class Builder extends GeneratedMessageLite.Builder<InternalSharedButtonParams, Builder> implements InternalSharedButtonParamsOrBuilder {
        public Builder clearButtonExtras() {
            copyOnWrite();
            this.instance.getMutableButtonExtrasMap().clear();
            return this;
        }

        @Override // com.oplus.interconnect.share.InternalSharedButtonParamsOrBuilder
        public boolean containsButtonExtras(String str) {
            str.getClass();
            return this.instance.getButtonExtrasMap().containsKey(str);
        }

        @Override // com.oplus.interconnect.share.InternalSharedButtonParamsOrBuilder
        @Deprecated
        public Map<String, String> getButtonExtras() {
            return getButtonExtrasMap();
        }

        @Override // com.oplus.interconnect.share.InternalSharedButtonParamsOrBuilder
        public int getButtonExtrasCount() {
            return this.instance.getButtonExtrasMap().size();
        }

        @Override // com.oplus.interconnect.share.InternalSharedButtonParamsOrBuilder
        public Map<String, String> getButtonExtrasMap() {
            return Collections.unmodifiableMap(this.instance.getButtonExtrasMap());
        }

        @Override // com.oplus.interconnect.share.InternalSharedButtonParamsOrBuilder
        public String getButtonExtrasOrDefault(String str, String str2) {
            str.getClass();
            Map<String, String> buttonExtrasMap = this.instance.getButtonExtrasMap();
            return buttonExtrasMap.containsKey(str) ? buttonExtrasMap.get(str) : str2;
        }

        @Override // com.oplus.interconnect.share.InternalSharedButtonParamsOrBuilder
        public String getButtonExtrasOrThrow(String str) {
            str.getClass();
            Map<String, String> buttonExtrasMap = this.instance.getButtonExtrasMap();
            if (buttonExtrasMap.containsKey(str)) {
                return buttonExtrasMap.get(str);
            }
            throw new IllegalArgumentException();
        }

        public Builder putAllButtonExtras(Map<String, String> map) {
            copyOnWrite();
            this.instance.getMutableButtonExtrasMap().putAll(map);
            return this;
        }

        public Builder putButtonExtras(String str, String str2) {
            str.getClass();
            str2.getClass();
            copyOnWrite();
            this.instance.getMutableButtonExtrasMap().put(str, str2);
            return this;
        }

        public Builder removeButtonExtras(String str) {
            str.getClass();
            copyOnWrite();
            this.instance.getMutableButtonExtrasMap().remove(str);
            return this;
        }

        private Builder() {
            super(InternalSharedButtonParams.DEFAULT_INSTANCE);
        }
    }

    @Override // com.google.protobuf.GeneratedMessageLite
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object obj, Object obj2) {
        switch (methodToInvoke) {
            case NEW_MUTABLE_INSTANCE:
                return new InternalSharedButtonParams();
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO:
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0001\u0000\u0000\u00012", new Object[]{"buttonExtras_", ButtonExtrasDefaultEntryHolder.defaultEntry});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<InternalSharedButtonParams> parser = PARSER;
                if (parser == null) {
                    synchronized (InternalSharedButtonParams.class) {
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

    public static Builder newBuilder(InternalSharedButtonParams internalSharedButtonParams) {
        return DEFAULT_INSTANCE.createBuilder(internalSharedButtonParams);
    }

    public static InternalSharedButtonParams parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
    }

    public static InternalSharedButtonParams parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistryLite);
    }

    public static InternalSharedButtonParams parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
    }

    public static InternalSharedButtonParams parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistryLite);
    }

    public static InternalSharedButtonParams parseFrom(byte[] bArr) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bArr);
    }

    public static InternalSharedButtonParams parseFrom(byte[] bArr, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bArr, extensionRegistryLite);
    }

    public static InternalSharedButtonParams parseFrom(InputStream inputStream) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static InternalSharedButtonParams parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
    }

    public static InternalSharedButtonParams parseFrom(CodedInputStream codedInputStream) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream);
    }

    public static InternalSharedButtonParams parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream, extensionRegistryLite);
    }
}
