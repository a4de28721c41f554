package com.oplus.note.repo.note.entity;

import com.google.protobuf.AbstractMessage;
import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedFile;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.LazyStringArrayList;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.ProtocolStringList;
import com.google.protobuf.RepeatedFieldBuilder;
import com.google.protobuf.RuntimeVersion;
import com.google.protobuf.UninitializedMessageException;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PaintNoteContentProto extends GeneratedFile {
    private PaintNoteContentProto() {}

    public static final class PaintNoteContent extends GeneratedMessage implements PaintNoteContentOrBuilder {
        private static final long serialVersionUID = 0;

        static {
            RuntimeVersion.validateProtobufGencodeVersion(
                    RuntimeVersion.RuntimeDomain.PUBLIC,
                    4, 33, 2,
                    "",
                    "PaintNoteContent");
        }

        private PaintNoteContent(GeneratedMessage.Builder<?> builder) {
            super(builder);
        }

        private byte memoizedIsInitialized = -1;

        private PaintNoteContent() {
            paints_ = Collections.emptyList();
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return PaintNoteContentProto.getPaintNoteContentDescriptor();
        }

        @Override
        public GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
            return PaintNoteContentProto.getPaintNoteContentFieldAccessorTable()
                    .ensureFieldAccessorsInitialized(
                            PaintNoteContent.class, Builder.class);
        }

        public interface PaintOrBuilder extends MessageOrBuilder {
            boolean hasPaintId();

            String getPaintId();

            ByteString getPaintIdBytes();

            boolean hasPicId();

            String getPicId();

            ByteString getPicIdBytes();

            boolean hasSkinId();

            String getSkinId();

            ByteString getSkinIdBytes();

            boolean hasTextId();

            String getTextId();

            ByteString getTextIdBytes();

            boolean hasMixtureId();

            String getMixtureId();

            ByteString getMixtureIdBytes();

            java.util.List<String> getSubsList();

            int getSubsCount();

            String getSubs(int index);

            ByteString getSubsBytes(int index);

            boolean hasSkinPicId();

            String getSkinPicId();

            ByteString getSkinPicIdBytes();
        }

        public static final class Paint extends GeneratedMessage implements PaintOrBuilder {
            private static final long serialVersionUID = 0;

            static {
                RuntimeVersion.validateProtobufGencodeVersion(
                        RuntimeVersion.RuntimeDomain.PUBLIC,
                        4, 33, 2,
                        "",
                        "Paint");
            }

            private Paint(GeneratedMessage.Builder<?> builder) {
                super(builder);
            }

            private Paint() {
                paintId_ = "";
                picId_ = "";
                skinId_ = "";
                textId_ = "";
                mixtureId_ = "";
                subs_ =
                        LazyStringArrayList.emptyList();
                skinPicId_ = "";
            }

            public static final Descriptors.Descriptor getDescriptor() {
                return PaintNoteContentProto.getPaintDescriptor();
            }

            @Override
            public GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
                return PaintNoteContentProto.getPaintFieldAccessorTable()
                        .ensureFieldAccessorsInitialized(
                                Paint.class, Builder.class);
            }

            private int bitField0_;
            public static final int PAINT_ID_FIELD_NUMBER = 1;
            @SuppressWarnings("serial")
            private volatile Object paintId_ = "";

            @Override
            public boolean hasPaintId() {
                return ((bitField0_ & 0x00000001) != 0);
            }

            @Override
            public String getPaintId() {
                Object ref = paintId_;
                if (ref instanceof String) {
                    return (String) ref;
                } else {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    paintId_ = s;
                    return s;
                }
            }

            @Override
            public ByteString getPaintIdBytes() {
                Object ref = paintId_;
                if (ref instanceof String) {
                    ByteString b =
                            ByteString.copyFromUtf8(
                                    (String) ref);
                    paintId_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            public static final int PIC_ID_FIELD_NUMBER = 2;
            @SuppressWarnings("serial")
            private volatile Object picId_ = "";

            @Override
            public boolean hasPicId() {
                return ((bitField0_ & 0x00000002) != 0);
            }

            @Override
            public String getPicId() {
                Object ref = picId_;
                if (ref instanceof String) {
                    return (String) ref;
                } else {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    picId_ = s;
                    return s;
                }
            }

            @Override
            public ByteString getPicIdBytes() {
                Object ref = picId_;
                if (ref instanceof String) {
                    ByteString b =
                            ByteString.copyFromUtf8(
                                    (String) ref);
                    picId_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            public static final int SKIN_ID_FIELD_NUMBER = 3;
            @SuppressWarnings("serial")
            private volatile Object skinId_ = "";

            @Override
            public boolean hasSkinId() {
                return ((bitField0_ & 0x00000004) != 0);
            }

            @Override
            public String getSkinId() {
                Object ref = skinId_;
                if (ref instanceof String) {
                    return (String) ref;
                } else {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    skinId_ = s;
                    return s;
                }
            }

            @Override
            public ByteString getSkinIdBytes() {
                Object ref = skinId_;
                if (ref instanceof String) {
                    ByteString b =
                            ByteString.copyFromUtf8(
                                    (String) ref);
                    skinId_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            public static final int TEXT_ID_FIELD_NUMBER = 4;
            @SuppressWarnings("serial")
            private volatile Object textId_ = "";

            @Override
            public boolean hasTextId() {
                return ((bitField0_ & 0x00000008) != 0);
            }

            @Override
            public String getTextId() {
                Object ref = textId_;
                if (ref instanceof String) {
                    return (String) ref;
                } else {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    textId_ = s;
                    return s;
                }
            }

            @Override
            public ByteString getTextIdBytes() {
                Object ref = textId_;
                if (ref instanceof String) {
                    ByteString b =
                            ByteString.copyFromUtf8(
                                    (String) ref);
                    textId_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            public static final int MIXTURE_ID_FIELD_NUMBER = 5;
            @SuppressWarnings("serial")
            private volatile Object mixtureId_ = "";

            @Override
            public boolean hasMixtureId() {
                return ((bitField0_ & 0x00000010) != 0);
            }

            @Override
            public String getMixtureId() {
                Object ref = mixtureId_;
                if (ref instanceof String) {
                    return (String) ref;
                } else {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    mixtureId_ = s;
                    return s;
                }
            }

            @Override
            public ByteString getMixtureIdBytes() {
                Object ref = mixtureId_;
                if (ref instanceof String) {
                    ByteString b =
                            ByteString.copyFromUtf8(
                                    (String) ref);
                    mixtureId_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            public static final int SUBS_FIELD_NUMBER = 6;
            @SuppressWarnings("serial")
            private LazyStringArrayList subs_ =
                    LazyStringArrayList.emptyList();

            @Override
            public ProtocolStringList
            getSubsList() {
                return subs_;
            }

            @Override
            public int getSubsCount() {
                return subs_.size();
            }

            @Override
            public String getSubs(int index) {
                return subs_.get(index);
            }

            @Override
            public ByteString
            getSubsBytes(int index) {
                return subs_.getByteString(index);
            }

            public static final int SKIN_PIC_ID_FIELD_NUMBER = 7;
            @SuppressWarnings("serial")
            private volatile Object skinPicId_ = "";

            @Override
            public boolean hasSkinPicId() {
                return ((bitField0_ & 0x00000020) != 0);
            }

            @Override
            public String getSkinPicId() {
                Object ref = skinPicId_;
                if (ref instanceof String) {
                    return (String) ref;
                } else {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    skinPicId_ = s;
                    return s;
                }
            }

            @Override
            public ByteString getSkinPicIdBytes() {
                Object ref = skinPicId_;
                if (ref instanceof String) {
                    ByteString b =
                            ByteString.copyFromUtf8(
                                    (String) ref);
                    skinPicId_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            private byte memoizedIsInitialized = -1;

            @Override
            public final boolean isInitialized() {
                byte isInitialized = memoizedIsInitialized;
                if (isInitialized == 1) {
                    return true;
                }
                if (isInitialized == 0) {
                    return false;
                }

                memoizedIsInitialized = 1;
                return true;
            }

            @Override
            public void writeTo(final CodedOutputStream output)
                    throws java.io.IOException {
                if (((bitField0_ & 0x00000001) != 0)) {
                    GeneratedMessage.writeString(output, 1, paintId_);
                }
                if (((bitField0_ & 0x00000002) != 0)) {
                    GeneratedMessage.writeString(output, 2, picId_);
                }
                if (((bitField0_ & 0x00000004) != 0)) {
                    GeneratedMessage.writeString(output, 3, skinId_);
                }
                if (((bitField0_ & 0x00000008) != 0)) {
                    GeneratedMessage.writeString(output, 4, textId_);
                }
                if (((bitField0_ & 0x00000010) != 0)) {
                    GeneratedMessage.writeString(output, 5, mixtureId_);
                }
                for (int i = 0; i < subs_.size(); i++) {
                    GeneratedMessage.writeString(output, 6, subs_.getRaw(i));
                }
                if (((bitField0_ & 0x00000020) != 0)) {
                    GeneratedMessage.writeString(output, 7, skinPicId_);
                }
                getUnknownFields().writeTo(output);
            }

            @Override
            public int getSerializedSize() {
                int size = memoizedSize;
                if (size != -1) {
                    return size;
                }

                size = 0;
                if (((bitField0_ & 0x00000001) != 0)) {
                    size += GeneratedMessage.computeStringSize(1, paintId_);
                }
                if (((bitField0_ & 0x00000002) != 0)) {
                    size += GeneratedMessage.computeStringSize(2, picId_);
                }
                if (((bitField0_ & 0x00000004) != 0)) {
                    size += GeneratedMessage.computeStringSize(3, skinId_);
                }
                if (((bitField0_ & 0x00000008) != 0)) {
                    size += GeneratedMessage.computeStringSize(4, textId_);
                }
                if (((bitField0_ & 0x00000010) != 0)) {
                    size += GeneratedMessage.computeStringSize(5, mixtureId_);
                }
                {
                    int dataSize = 0;
                    for (int i = 0; i < subs_.size(); i++) {
                        dataSize += computeStringSizeNoTag(subs_.getRaw(i));
                    }
                    size += dataSize;
                    size += 1 * getSubsList().size();
                }
                if (((bitField0_ & 0x00000020) != 0)) {
                    size += GeneratedMessage.computeStringSize(7, skinPicId_);
                }
                size += getUnknownFields().getSerializedSize();
                memoizedSize = size;
                return size;
            }

            @Override
            public boolean equals(final Object obj) {
                if (obj == this) {
                    return true;
                }
                if (!(obj instanceof Paint)) {
                    return super.equals(obj);
                }
                Paint other = (Paint) obj;

                if (hasPaintId() != other.hasPaintId()) {
                    return false;
                }
                if (hasPaintId()) {
                    if (!getPaintId()
                            .equals(other.getPaintId())) {
                        return false;
                    }
                }
                if (hasPicId() != other.hasPicId()) {
                    return false;
                }
                if (hasPicId()) {
                    if (!getPicId()
                            .equals(other.getPicId())) {
                        return false;
                    }
                }
                if (hasSkinId() != other.hasSkinId()) {
                    return false;
                }
                if (hasSkinId()) {
                    if (!getSkinId()
                            .equals(other.getSkinId())) {
                        return false;
                    }
                }
                if (hasTextId() != other.hasTextId()) {
                    return false;
                }
                if (hasTextId()) {
                    if (!getTextId()
                            .equals(other.getTextId())) {
                        return false;
                    }
                }
                if (hasMixtureId() != other.hasMixtureId()) {
                    return false;
                }
                if (hasMixtureId()) {
                    if (!getMixtureId()
                            .equals(other.getMixtureId())) {
                        return false;
                    }
                }
                if (!getSubsList()
                        .equals(other.getSubsList())) {
                    return false;
                }
                if (hasSkinPicId() != other.hasSkinPicId()) {
                    return false;
                }
                if (hasSkinPicId()) {
                    if (!getSkinPicId()
                            .equals(other.getSkinPicId())) {
                        return false;
                    }
                }
                if (!getUnknownFields().equals(other.getUnknownFields())) {
                    return false;
                }
                return true;
            }

            @Override
            public int hashCode() {
                int hash = memoizedHashCode;
                if (hash != 0) {
                    return hash;
                }
                hash = 41;
                hash = (19 * hash) + getDescriptor().hashCode();
                if (hasPaintId()) {
                    hash = (37 * hash) + 1;
                    hash = (53 * hash) + getPaintId().hashCode();
                }
                if (hasPicId()) {
                    hash = (37 * hash) + 2;
                    hash = (53 * hash) + getPicId().hashCode();
                }
                if (hasSkinId()) {
                    hash = (37 * hash) + 3;
                    hash = (53 * hash) + getSkinId().hashCode();
                }
                if (hasTextId()) {
                    hash = (37 * hash) + 4;
                    hash = (53 * hash) + getTextId().hashCode();
                }
                if (hasMixtureId()) {
                    hash = (37 * hash) + 5;
                    hash = (53 * hash) + getMixtureId().hashCode();
                }
                if (getSubsCount() > 0) {
                    hash = (37 * hash) + 6;
                    hash = (53 * hash) + getSubsList().hashCode();
                }
                if (hasSkinPicId()) {
                    hash = (37 * hash) + 7;
                    hash = (53 * hash) + getSkinPicId().hashCode();
                }
                hash = (29 * hash) + getUnknownFields().hashCode();
                memoizedHashCode = hash;
                return hash;
            }

            public static Paint parseFrom(
                    ByteBuffer data)
                    throws InvalidProtocolBufferException {
                return PARSER.parseFrom(data);
            }
            public static Paint parseFrom(
                    ByteBuffer data,
                    ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                return PARSER.parseFrom(data, extensionRegistry);
            }
            public static Paint parseFrom(
                    ByteString data)
                    throws InvalidProtocolBufferException {
                return PARSER.parseFrom(data);
            }
            public static Paint parseFrom(
                    ByteString data,
                    ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                return PARSER.parseFrom(data, extensionRegistry);
            }
            public static Paint parseFrom(byte[] data)
                    throws InvalidProtocolBufferException {
                return PARSER.parseFrom(data);
            }
            public static Paint parseFrom(
                    byte[] data,
                    ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                return PARSER.parseFrom(data, extensionRegistry);
            }
            public static Paint parseFrom(InputStream input)
                    throws java.io.IOException {
                return GeneratedMessage
                        .parseWithIOException(PARSER, input);
            }
            public static Paint parseFrom(
                    InputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws java.io.IOException {
                return GeneratedMessage
                        .parseWithIOException(PARSER, input, extensionRegistry);
            }

            public static Paint parseDelimitedFrom(InputStream input)
                    throws java.io.IOException {
                return GeneratedMessage
                        .parseDelimitedWithIOException(PARSER, input);
            }

            public static Paint parseDelimitedFrom(
                    InputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws java.io.IOException {
                return GeneratedMessage
                        .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
            }

            public static Paint parseFrom(
                    CodedInputStream input)
                    throws java.io.IOException {
                return GeneratedMessage
                        .parseWithIOException(PARSER, input);
            }
            public static Paint parseFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws java.io.IOException {
                return GeneratedMessage
                        .parseWithIOException(PARSER, input, extensionRegistry);
            }

            @Override
            public Builder newBuilderForType() {
                return newBuilder();
            }
            public static Builder newBuilder() {
                return DEFAULT_INSTANCE.toBuilder();
            }
            public static Builder newBuilder(Paint prototype) {
                return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
            }
            @Override
            public Builder toBuilder() {
                return this == DEFAULT_INSTANCE
                        ? new Builder() : new Builder().mergeFrom(this);
            }

            @Override
            public Builder newBuilderForType(
                    AbstractMessage.BuilderParent parent) {
                Builder builder = new Builder(parent);
                return builder;
            }

            public static final class Builder extends GeneratedMessage.Builder<Builder> implements PaintOrBuilder {
                public static final Descriptors.Descriptor getDescriptor() {
                    return PaintNoteContentProto.getPaintDescriptor();
                }

                @Override
                public GeneratedMessage.FieldAccessorTable
                internalGetFieldAccessorTable() {
                    return PaintNoteContentProto.getPaintFieldAccessorTable()
                            .ensureFieldAccessorsInitialized(
                                    Paint.class, Builder.class);
                }
                private Builder() {
                    super();
                }

                private Builder(
                        AbstractMessage.BuilderParent parent) {
                    super(parent);
                }

                @Override
                public Builder clear() {
                    super.clear();
                    bitField0_ = 0;
                    paintId_ = "";
                    picId_ = "";
                    skinId_ = "";
                    textId_ = "";
                    mixtureId_ = "";
                    subs_ =
                            LazyStringArrayList.emptyList();
                    skinPicId_ = "";
                    return this;
                }

                @Override
                public Descriptors.Descriptor
                getDescriptorForType() {
                    return PaintNoteContentProto.getPaintDescriptor();
                }

                @Override
                public Paint getDefaultInstanceForType() {
                    return Paint.getDefaultInstance();
                }

                @Override
                public Paint build() {
                    Paint result = buildPartial();
                    if (!result.isInitialized()) {
                        throw newUninitializedMessageException(result);
                    }
                    return result;
                }

                @Override
                public Paint buildPartial() {
                    Paint result = new Paint(this);
                    if (bitField0_ != 0) {
                        buildPartial0(result);
                    }
                    onBuilt();
                    return result;
                }

                private void buildPartial0(Paint result) {
                    int from_bitField0_ = bitField0_;
                    int to_bitField0_ = 0;
                    if (((from_bitField0_ & 0x00000001) != 0)) {
                        Paint.setRawPaintId(result, paintId_);
                        to_bitField0_ |= 0x00000001;
                    }
                    if (((from_bitField0_ & 0x00000002) != 0)) {
                        Paint.setRawPicId(result, picId_);
                        to_bitField0_ |= 0x00000002;
                    }
                    if (((from_bitField0_ & 0x00000004) != 0)) {
                        Paint.setRawSkinId(result, skinId_);
                        to_bitField0_ |= 0x00000004;
                    }
                    if (((from_bitField0_ & 0x00000008) != 0)) {
                        Paint.setRawTextId(result, textId_);
                        to_bitField0_ |= 0x00000008;
                    }
                    if (((from_bitField0_ & 0x00000010) != 0)) {
                        Paint.setRawMixtureId(result, mixtureId_);
                        to_bitField0_ |= 0x00000010;
                    }
                    if (((from_bitField0_ & 0x00000020) != 0)) {
                        subs_.makeImmutable();
                        Paint.setRawSubs(result, subs_);
                    }
                    if (((from_bitField0_ & 0x00000040) != 0)) {
                        Paint.setRawSkinPicId(result, skinPicId_);
                        to_bitField0_ |= 0x00000020;
                    }
                    Paint.setBitField0(Paint.getBitField0(result) | to_bitField0_, result);
                }

                @Override
                public Builder mergeFrom(Message other) {
                    if (other instanceof Paint) {
                        return mergeFrom((Paint)other);
                    } else {
                        super.mergeFrom(other);
                        return this;
                    }
                }

                public Builder mergeFrom(Paint other) {
                    if (other == Paint.getDefaultInstance()) {
                        return this;
                    }
                    if (other.hasPaintId()) {
                        paintId_ = Paint.getRawPaintId(other);
                        bitField0_ |= 0x00000001;
                        onChanged();
                    }
                    if (other.hasPicId()) {
                        picId_ = Paint.getRawPicId(other);
                        bitField0_ |= 0x00000002;
                        onChanged();
                    }
                    if (other.hasSkinId()) {
                        skinId_ = Paint.getRawSkinId(other);
                        bitField0_ |= 0x00000004;
                        onChanged();
                    }
                    if (other.hasTextId()) {
                        textId_ = Paint.getRawTextId(other);
                        bitField0_ |= 0x00000008;
                        onChanged();
                    }
                    if (other.hasMixtureId()) {
                        mixtureId_ = Paint.getRawMixtureId(other);
                        bitField0_ |= 0x00000010;
                        onChanged();
                    }
                    if (!Paint.getRawSubs(other).isEmpty()) {
                        if (subs_.isEmpty()) {
                            subs_ = Paint.getRawSubs(other);
                            bitField0_ |= 0x00000020;
                        } else {
                            ensureSubsIsMutable();
                            subs_.addAll(Paint.getRawSubs(other));
                        }
                        onChanged();
                    }
                    if (other.hasSkinPicId()) {
                        skinPicId_ = Paint.getRawSkinPicId(other);
                        bitField0_ |= 0x00000040;
                        onChanged();
                    }
                    this.mergeUnknownFields(other.getUnknownFields());
                    onChanged();
                    return this;
                }

                @Override
                public final boolean isInitialized() {
                    return true;
                }

                @Override
                public Builder mergeFrom(
                        CodedInputStream input,
                        ExtensionRegistryLite extensionRegistry)
                        throws java.io.IOException {
                    if (extensionRegistry == null) {
                        throw new NullPointerException();
                    }
                    try {
                        boolean done = false;
                        while (!done) {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                case 10: {
                                    paintId_ = input.readStringRequireUtf8();
                                    bitField0_ |= 0x00000001;
                                    break;
                                } // case 10
                                case 18: {
                                    picId_ = input.readStringRequireUtf8();
                                    bitField0_ |= 0x00000002;
                                    break;
                                } // case 18
                                case 26: {
                                    skinId_ = input.readStringRequireUtf8();
                                    bitField0_ |= 0x00000004;
                                    break;
                                } // case 26
                                case 34: {
                                    textId_ = input.readStringRequireUtf8();
                                    bitField0_ |= 0x00000008;
                                    break;
                                } // case 34
                                case 42: {
                                    mixtureId_ = input.readStringRequireUtf8();
                                    bitField0_ |= 0x00000010;
                                    break;
                                } // case 42
                                case 50: {
                                    String s = input.readStringRequireUtf8();
                                    ensureSubsIsMutable();
                                    subs_.add(s);
                                    break;
                                } // case 50
                                case 58: {
                                    skinPicId_ = input.readStringRequireUtf8();
                                    bitField0_ |= 0x00000040;
                                    break;
                                } // case 58
                                default: {
                                    if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                                        done = true;
                                    }
                                    break;
                                } // default:
                            } // switch (tag)
                        } // while (!done)
                    } catch (InvalidProtocolBufferException e) {
                        throw e.unwrapIOException();
                    } finally {
                        onChanged();
                    } // finally
                    return this;
                }
                private int bitField0_;

                private Object paintId_ = "";

                @Override
                public boolean hasPaintId() {
                    return ((bitField0_ & 0x00000001) != 0);
                }

                @Override
                public String getPaintId() {
                    Object ref = paintId_;
                    if (!(ref instanceof String)) {
                        ByteString bs = (ByteString) ref;
                        String s = bs.toStringUtf8();
                        paintId_ = s;
                        return s;
                    } else {
                        return (String) ref;
                    }
                }

                @Override
                public ByteString getPaintIdBytes() {
                    Object ref = paintId_;
                    if (ref instanceof String) {
                        ByteString b =
                                ByteString.copyFromUtf8(
                                        (String) ref);
                        paintId_ = b;
                        return b;
                    } else {
                        return (ByteString) ref;
                    }
                }

                public Builder setPaintId(
                        String value) {
                    if (value == null) { throw new NullPointerException(); }
                    paintId_ = value;
                    bitField0_ |= 0x00000001;
                    onChanged();
                    return this;
                }

                public Builder clearPaintId() {
                    paintId_ = getDefaultInstance().getPaintId();
                    bitField0_ = (bitField0_ & ~0x00000001);
                    onChanged();
                    return this;
                }

                public Builder setPaintIdBytes(
                        ByteString value) {
                    if (value == null) { throw new NullPointerException(); }
                    checkByteStringIsUtf8(value);
                    paintId_ = value;
                    bitField0_ |= 0x00000001;
                    onChanged();
                    return this;
                }

                private Object picId_ = "";

                @Override
                public boolean hasPicId() {
                    return ((bitField0_ & 0x00000002) != 0);
                }

                @Override
                public String getPicId() {
                    Object ref = picId_;
                    if (!(ref instanceof String)) {
                        ByteString bs = (ByteString) ref;
                        String s = bs.toStringUtf8();
                        picId_ = s;
                        return s;
                    } else {
                        return (String) ref;
                    }
                }

                @Override
                public ByteString getPicIdBytes() {
                    Object ref = picId_;
                    if (ref instanceof String) {
                        ByteString b =
                                ByteString.copyFromUtf8(
                                        (String) ref);
                        picId_ = b;
                        return b;
                    } else {
                        return (ByteString) ref;
                    }
                }

                public Builder setPicId(
                        String value) {
                    if (value == null) { throw new NullPointerException(); }
                    picId_ = value;
                    bitField0_ |= 0x00000002;
                    onChanged();
                    return this;
                }

                public Builder clearPicId() {
                    picId_ = getDefaultInstance().getPicId();
                    bitField0_ = (bitField0_ & ~0x00000002);
                    onChanged();
                    return this;
                }

                public Builder setPicIdBytes(
                        ByteString value) {
                    if (value == null) { throw new NullPointerException(); }
                    checkByteStringIsUtf8(value);
                    picId_ = value;
                    bitField0_ |= 0x00000002;
                    onChanged();
                    return this;
                }

                private Object skinId_ = "";

                @Override
                public boolean hasSkinId() {
                    return ((bitField0_ & 0x00000004) != 0);
                }

                @Override
                public String getSkinId() {
                    Object ref = skinId_;
                    if (!(ref instanceof String)) {
                        ByteString bs = (ByteString) ref;
                        String s = bs.toStringUtf8();
                        skinId_ = s;
                        return s;
                    } else {
                        return (String) ref;
                    }
                }

                @Override
                public ByteString getSkinIdBytes() {
                    Object ref = skinId_;
                    if (ref instanceof String) {
                        ByteString b =
                                ByteString.copyFromUtf8(
                                        (String) ref);
                        skinId_ = b;
                        return b;
                    } else {
                        return (ByteString) ref;
                    }
                }

                public Builder setSkinId(
                        String value) {
                    if (value == null) { throw new NullPointerException(); }
                    skinId_ = value;
                    bitField0_ |= 0x00000004;
                    onChanged();
                    return this;
                }

                public Builder clearSkinId() {
                    skinId_ = getDefaultInstance().getSkinId();
                    bitField0_ = (bitField0_ & ~0x00000004);
                    onChanged();
                    return this;
                }

                public Builder setSkinIdBytes(
                        ByteString value) {
                    if (value == null) { throw new NullPointerException(); }
                    checkByteStringIsUtf8(value);
                    skinId_ = value;
                    bitField0_ |= 0x00000004;
                    onChanged();
                    return this;
                }

                private Object textId_ = "";

                @Override
                public boolean hasTextId() {
                    return ((bitField0_ & 0x00000008) != 0);
                }

                @Override
                public String getTextId() {
                    Object ref = textId_;
                    if (!(ref instanceof String)) {
                        ByteString bs = (ByteString) ref;
                        String s = bs.toStringUtf8();
                        textId_ = s;
                        return s;
                    } else {
                        return (String) ref;
                    }
                }

                @Override
                public ByteString getTextIdBytes() {
                    Object ref = textId_;
                    if (ref instanceof String) {
                        ByteString b =
                                ByteString.copyFromUtf8(
                                        (String) ref);
                        textId_ = b;
                        return b;
                    } else {
                        return (ByteString) ref;
                    }
                }

                public Builder setTextId(
                        String value) {
                    if (value == null) { throw new NullPointerException(); }
                    textId_ = value;
                    bitField0_ |= 0x00000008;
                    onChanged();
                    return this;
                }

                public Builder clearTextId() {
                    textId_ = getDefaultInstance().getTextId();
                    bitField0_ = (bitField0_ & ~0x00000008);
                    onChanged();
                    return this;
                }

                public Builder setTextIdBytes(
                        ByteString value) {
                    if (value == null) { throw new NullPointerException(); }
                    checkByteStringIsUtf8(value);
                    textId_ = value;
                    bitField0_ |= 0x00000008;
                    onChanged();
                    return this;
                }

                private Object mixtureId_ = "";

                @Override
                public boolean hasMixtureId() {
                    return ((bitField0_ & 0x00000010) != 0);
                }

                @Override
                public String getMixtureId() {
                    Object ref = mixtureId_;
                    if (!(ref instanceof String)) {
                        ByteString bs = (ByteString) ref;
                        String s = bs.toStringUtf8();
                        mixtureId_ = s;
                        return s;
                    } else {
                        return (String) ref;
                    }
                }

                @Override
                public ByteString getMixtureIdBytes() {
                    Object ref = mixtureId_;
                    if (ref instanceof String) {
                        ByteString b =
                                ByteString.copyFromUtf8(
                                        (String) ref);
                        mixtureId_ = b;
                        return b;
                    } else {
                        return (ByteString) ref;
                    }
                }

                public Builder setMixtureId(
                        String value) {
                    if (value == null) { throw new NullPointerException(); }
                    mixtureId_ = value;
                    bitField0_ |= 0x00000010;
                    onChanged();
                    return this;
                }

                public Builder clearMixtureId() {
                    mixtureId_ = getDefaultInstance().getMixtureId();
                    bitField0_ = (bitField0_ & ~0x00000010);
                    onChanged();
                    return this;
                }

                public Builder setMixtureIdBytes(
                        ByteString value) {
                    if (value == null) { throw new NullPointerException(); }
                    checkByteStringIsUtf8(value);
                    mixtureId_ = value;
                    bitField0_ |= 0x00000010;
                    onChanged();
                    return this;
                }

                private LazyStringArrayList subs_ =
                        LazyStringArrayList.emptyList();
                private void ensureSubsIsMutable() {
                    if (!subs_.isModifiable()) {
                        subs_ = new LazyStringArrayList(subs_);
                    }
                    bitField0_ |= 0x00000020;
                }

                @Override
                public ProtocolStringList
                getSubsList() {
                    subs_.makeImmutable();
                    return subs_;
                }

                @Override
                public int getSubsCount() {
                    return subs_.size();
                }

                @Override
                public String getSubs(int index) {
                    return subs_.get(index);
                }

                @Override
                public ByteString
                getSubsBytes(int index) {
                    return subs_.getByteString(index);
                }

                public Builder setSubs(
                        int index, String value) {
                    if (value == null) { throw new NullPointerException(); }
                    ensureSubsIsMutable();
                    subs_.set(index, value);
                    bitField0_ |= 0x00000020;
                    onChanged();
                    return this;
                }

                public Builder addSubs(
                        String value) {
                    if (value == null) { throw new NullPointerException(); }
                    ensureSubsIsMutable();
                    subs_.add(value);
                    bitField0_ |= 0x00000020;
                    onChanged();
                    return this;
                }

                public Builder addAllSubs(
                        Iterable<String> values) {
                    ensureSubsIsMutable();
                    AbstractMessageLite.Builder.addAll(
                            values, subs_);
                    bitField0_ |= 0x00000020;
                    onChanged();
                    return this;
                }

                public Builder clearSubs() {
                    subs_ =
                            LazyStringArrayList.emptyList();
                    bitField0_ = (bitField0_ & ~0x00000020);
                    onChanged();
                    return this;
                }

                public Builder addSubsBytes(
                        ByteString value) {
                    if (value == null) { throw new NullPointerException(); }
                    checkByteStringIsUtf8(value);
                    ensureSubsIsMutable();
                    subs_.add(value);
                    bitField0_ |= 0x00000020;
                    onChanged();
                    return this;
                }

                private Object skinPicId_ = "";

                @Override
                public boolean hasSkinPicId() {
                    return ((bitField0_ & 0x00000040) != 0);
                }

                @Override
                public String getSkinPicId() {
                    Object ref = skinPicId_;
                    if (!(ref instanceof String)) {
                        ByteString bs = (ByteString) ref;
                        String s = bs.toStringUtf8();
                        skinPicId_ = s;
                        return s;
                    } else {
                        return (String) ref;
                    }
                }

                @Override
                public ByteString getSkinPicIdBytes() {
                    Object ref = skinPicId_;
                    if (ref instanceof String) {
                        ByteString b =
                                ByteString.copyFromUtf8(
                                        (String) ref);
                        skinPicId_ = b;
                        return b;
                    } else {
                        return (ByteString) ref;
                    }
                }

                public Builder setSkinPicId(
                        String value) {
                    if (value == null) { throw new NullPointerException(); }
                    skinPicId_ = value;
                    bitField0_ |= 0x00000040;
                    onChanged();
                    return this;
                }

                public Builder clearSkinPicId() {
                    skinPicId_ = getDefaultInstance().getSkinPicId();
                    bitField0_ = (bitField0_ & ~0x00000040);
                    onChanged();
                    return this;
                }

                public Builder setSkinPicIdBytes(
                        ByteString value) {
                    if (value == null) { throw new NullPointerException(); }
                    checkByteStringIsUtf8(value);
                    skinPicId_ = value;
                    bitField0_ |= 0x00000040;
                    onChanged();
                    return this;
                }
            }
            private static final Paint DEFAULT_INSTANCE;
            static {
                DEFAULT_INSTANCE = new Paint();
            }

            public static Paint getDefaultInstance() {
                return DEFAULT_INSTANCE;
            }

            private static final Parser<Paint>
                    PARSER = new AbstractParser<Paint>() {
                @Override
                public Paint
                parsePartialFrom(
                        CodedInputStream input,
                        ExtensionRegistryLite extensionRegistry)
                        throws InvalidProtocolBufferException {
                    Builder builder = newBuilder();
                    try {
                        builder.mergeFrom(input, extensionRegistry);
                    } catch (InvalidProtocolBufferException e) {
                        throw e.setUnfinishedMessage(builder.buildPartial());
                    } catch (UninitializedMessageException e) {
                        throw e.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
                    } catch (IOException e) {
                        throw new InvalidProtocolBufferException(e)
                                .setUnfinishedMessage(builder.buildPartial());
                    }
                    return builder.buildPartial();
                }
            };

            public static Parser<Paint> parser() {
                return PARSER;
            }

            @Override
            public Parser<Paint> getParserForType() {
                return PARSER;
            }

            @Override
            public Paint getDefaultInstanceForType() {
                return DEFAULT_INSTANCE;
            }

            public static int getBitField0(Paint instance) { return instance.bitField0_; }
            public static void setBitField0(int value, Paint instance) { instance.bitField0_ = value; }
            public static Object getRawPaintId(Paint instance) { return instance.paintId_; }
            public static void  setRawPaintId(Paint instance, Object value) { instance.paintId_ = value; }
            public static Object getRawPicId(Paint instance) { return instance.picId_; }
            public static void  setRawPicId(Paint instance, Object value) { instance.picId_ = value; }
            public static Object getRawSkinId(Paint instance) { return instance.skinId_; }
            public static void  setRawSkinId(Paint instance, Object value) { instance.skinId_ = value; }
            public static Object getRawTextId(Paint instance) { return instance.textId_; }
            public static void  setRawTextId(Paint instance, Object value) { instance.textId_ = value; }
            public static Object getRawMixtureId(Paint instance) { return instance.mixtureId_; }
            public static void  setRawMixtureId(Paint instance, Object value) { instance.mixtureId_ = value; }
            public static LazyStringArrayList getRawSubs(Paint instance) { return instance.subs_; }
            public static void  setRawSubs(Paint instance, LazyStringArrayList value) { instance.subs_ = value; }
            public static Object getRawSkinPicId(Paint instance) { return instance.skinPicId_; }
            public static void  setRawSkinPicId(Paint instance, Object value) { instance.skinPicId_ = value; }
        }

        public static final int PAINTS_FIELD_NUMBER = 1;
        @SuppressWarnings("serial")
        private java.util.List<Paint> paints_;
        @Override
        public java.util.List<Paint> getPaintsList() {
            return paints_;
        }
        @Override
        public java.util.List<? extends PaintOrBuilder>
        getPaintsOrBuilderList() {
            return paints_;
        }
        @Override
        public int getPaintsCount() {
            return paints_.size();
        }
        @Override
        public Paint getPaints(int index) {
            return paints_.get(index);
        }
        @Override
        public PaintOrBuilder getPaintsOrBuilder(
                int index) {
            return paints_.get(index);
        }

        @Override
        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            }
            if (isInitialized == 0) {
                return false;
            }

            memoizedIsInitialized = 1;
            return true;
        }

        @Override
        public void writeTo(final CodedOutputStream output)
                throws java.io.IOException {
            for (int i = 0; i < paints_.size(); i++) {
                output.writeMessage(1, paints_.get(i));
            }
            getUnknownFields().writeTo(output);
        }

        @Override
        public int getSerializedSize() {
            int size = memoizedSize;
            if (size != -1) {
                return size;
            }

            size = 0;
            for (int i = 0; i < paints_.size(); i++) {
                size += CodedOutputStream
                        .computeMessageSize(1, paints_.get(i));
            }
            size += getUnknownFields().getSerializedSize();
            memoizedSize = size;
            return size;
        }

        @Override
        public boolean equals(final Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof PaintNoteContent)) {
                return super.equals(obj);
            }
            PaintNoteContent other = (PaintNoteContent) obj;

            if (!getPaintsList()
                    .equals(other.getPaintsList())) {
                return false;
            }
            if (!getUnknownFields().equals(other.getUnknownFields())) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            int hash = memoizedHashCode;
            if (hash != 0) {
                return hash;
            }
            hash = 41;
            hash = (19 * hash) + getDescriptor().hashCode();
            if (getPaintsCount() > 0) {
                hash = (37 * hash) + 1;
                hash = (53 * hash) + getPaintsList().hashCode();
            }
            hash = (29 * hash) + getUnknownFields().hashCode();
            memoizedHashCode = hash;
            return hash;
        }

        public static PaintNoteContent parseFrom(
                ByteBuffer data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }
        public static PaintNoteContent parseFrom(
                ByteBuffer data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }
        public static PaintNoteContent parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }
        public static PaintNoteContent parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }
        public static PaintNoteContent parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }
        public static PaintNoteContent parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }
        public static PaintNoteContent parseFrom(InputStream input)
                throws java.io.IOException {
            return GeneratedMessage
                    .parseWithIOException(PARSER, input);
        }
        public static PaintNoteContent parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return GeneratedMessage
                    .parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static PaintNoteContent parseDelimitedFrom(InputStream input)
                throws java.io.IOException {
            return GeneratedMessage
                    .parseDelimitedWithIOException(PARSER, input);
        }

        public static PaintNoteContent parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return GeneratedMessage
                    .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        public static PaintNoteContent parseFrom(
                CodedInputStream input)
                throws java.io.IOException {
            return GeneratedMessage
                    .parseWithIOException(PARSER, input);
        }
        public static PaintNoteContent parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return GeneratedMessage
                    .parseWithIOException(PARSER, input, extensionRegistry);
        }

        @Override
        public Builder newBuilderForType() {
            return newBuilder();
        }
        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }
        public static Builder newBuilder(PaintNoteContent prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }
        @Override
        public Builder toBuilder() {
            return this == DEFAULT_INSTANCE
                    ? new Builder() : new Builder().mergeFrom(this);
        }

        @Override
        public Builder newBuilderForType(
                AbstractMessage.BuilderParent parent) {
            Builder builder = new Builder(parent);
            return builder;
        }

        public static final class Builder extends GeneratedMessage.Builder<Builder> implements PaintNoteContentOrBuilder {
            public static final Descriptors.Descriptor getDescriptor() {
                return PaintNoteContentProto.getPaintNoteContentDescriptor();
            }

            @Override
            public GeneratedMessage.FieldAccessorTable
            internalGetFieldAccessorTable() {
                return PaintNoteContentProto.getPaintNoteContentFieldAccessorTable()
                        .ensureFieldAccessorsInitialized(
                                PaintNoteContent.class, Builder.class);
            }
            private Builder() {
                super();
            }

            private Builder(
                    AbstractMessage.BuilderParent parent) {
                super(parent);
            }

            @Override
            public Builder clear() {
                super.clear();
                bitField0_ = 0;
                if (paintsBuilder_ == null) {
                    paints_ = Collections.emptyList();
                } else {
                    paints_ = null;
                    paintsBuilder_.clear();
                }
                bitField0_ = (bitField0_ & ~0x00000001);
                return this;
            }

            @Override
            public Descriptors.Descriptor
            getDescriptorForType() {
                return PaintNoteContentProto.getPaintNoteContentDescriptor();
            }

            @Override
            public PaintNoteContent getDefaultInstanceForType() {
                return PaintNoteContent.getDefaultInstance();
            }

            @Override
            public PaintNoteContent build() {
                PaintNoteContent result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            @Override
            public PaintNoteContent buildPartial() {
                PaintNoteContent result = new PaintNoteContent(this);
                buildPartialRepeatedFields(result);
                if (bitField0_ != 0) {
                    buildPartial0(result);
                }
                onBuilt();
                return result;
            }

            private void buildPartialRepeatedFields(PaintNoteContent result) {
                if (paintsBuilder_ == null) {
                    if (((bitField0_ & 0x00000001) != 0)) {
                        paints_ = Collections.unmodifiableList(paints_);
                        bitField0_ = (bitField0_ & ~0x00000001);
                    }
                    PaintNoteContent.assignPaints(result, paints_);
                } else {
                    PaintNoteContent.assignPaints(result, paintsBuilder_.build());
                }
            }

            private void buildPartial0(PaintNoteContent result) {
            }

            @Override
            public Builder mergeFrom(Message other) {
                if (other instanceof PaintNoteContent) {
                    return mergeFrom((PaintNoteContent)other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            public Builder mergeFrom(PaintNoteContent other) {
                if (other == PaintNoteContent.getDefaultInstance()) {
                    return this;
                }
                if (paintsBuilder_ == null) {
                    if (!PaintNoteContent.listPaints(other).isEmpty()) {
                        if (paints_.isEmpty()) {
                            paints_ = PaintNoteContent.listPaints(other);
                            bitField0_ = (bitField0_ & ~0x00000001);
                        } else {
                            ensurePaintsIsMutable();
                            paints_.addAll(PaintNoteContent.listPaints(other));
                        }
                        onChanged();
                    }
                } else {
                    if (!PaintNoteContent.listPaints(other).isEmpty()) {
                        if (paintsBuilder_.isEmpty()) {
                            paintsBuilder_.dispose();
                            paintsBuilder_ = null;
                            paints_ = PaintNoteContent.listPaints(other);
                            bitField0_ = (bitField0_ & ~0x00000001);
                            paintsBuilder_ =
                                    GeneratedMessage.alwaysUseFieldBuilders ?
                                            internalGetPaintsFieldBuilder() : null;
                        } else {
                            paintsBuilder_.addAllMessages(PaintNoteContent.listPaints(other));
                        }
                    }
                }
                this.mergeUnknownFields(other.getUnknownFields());
                onChanged();
                return this;
            }

            @Override
            public final boolean isInitialized() {
                return true;
            }

            @Override
            public Builder mergeFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws java.io.IOException {
                if (extensionRegistry == null) {
                    throw new NullPointerException();
                }
                try {
                    boolean done = false;
                    while (!done) {
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            case 10: {
                                Paint m =
                                        input.readMessage(
                                                Paint.parser(),
                                                extensionRegistry);
                                if (paintsBuilder_ == null) {
                                    ensurePaintsIsMutable();
                                    paints_.add(m);
                                } else {
                                    paintsBuilder_.addMessage(m);
                                }
                                break;
                            } // case 10
                            default: {
                                if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                                    done = true;
                                }
                                break;
                            } // default:
                        } // switch (tag)
                    } // while (!done)
                } catch (InvalidProtocolBufferException e) {
                    throw e.unwrapIOException();
                } finally {
                    onChanged();
                } // finally
                return this;
            }
            private int bitField0_;

            private java.util.List<Paint> paints_ =
                    Collections.emptyList();
            private void ensurePaintsIsMutable() {
                if (!((bitField0_ & 0x00000001) != 0)) {
                    paints_ = new ArrayList<Paint>(paints_);
                    bitField0_ |= 0x00000001;
                }
            }

            private RepeatedFieldBuilder<
                    Paint, Paint.Builder, PaintOrBuilder> paintsBuilder_;

            @Override
            public java.util.List<Paint> getPaintsList() {
                if (paintsBuilder_ == null) {
                    return Collections.unmodifiableList(paints_);
                } else {
                    return paintsBuilder_.getMessageList();
                }
            }
            @Override
            public int getPaintsCount() {
                if (paintsBuilder_ == null) {
                    return paints_.size();
                } else {
                    return paintsBuilder_.getCount();
                }
            }
            @Override
            public Paint getPaints(int index) {
                if (paintsBuilder_ == null) {
                    return paints_.get(index);
                } else {
                    return paintsBuilder_.getMessage(index);
                }
            }
            public Builder setPaints(
                    int index, Paint value) {
                if (paintsBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    ensurePaintsIsMutable();
                    paints_.set(index, value);
                    onChanged();
                } else {
                    paintsBuilder_.setMessage(index, value);
                }
                return this;
            }

            public Builder setPaints(
                    int index, Paint.Builder builderForValue) {
                if (paintsBuilder_ == null) {
                    ensurePaintsIsMutable();
                    paints_.set(index, builderForValue.build());
                    onChanged();
                } else {
                    paintsBuilder_.setMessage(index, builderForValue.build());
                }
                return this;
            }

            public Builder addPaints(Paint value) {
                if (paintsBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    ensurePaintsIsMutable();
                    paints_.add(value);
                    onChanged();
                } else {
                    paintsBuilder_.addMessage(value);
                }
                return this;
            }

            public Builder addPaints(
                    int index, Paint value) {
                if (paintsBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    ensurePaintsIsMutable();
                    paints_.add(index, value);
                    onChanged();
                } else {
                    paintsBuilder_.addMessage(index, value);
                }
                return this;
            }

            public Builder addPaints(
                    Paint.Builder builderForValue) {
                if (paintsBuilder_ == null) {
                    ensurePaintsIsMutable();
                    paints_.add(builderForValue.build());
                    onChanged();
                } else {
                    paintsBuilder_.addMessage(builderForValue.build());
                }
                return this;
            }

            public Builder addPaints(
                    int index, Paint.Builder builderForValue) {
                if (paintsBuilder_ == null) {
                    ensurePaintsIsMutable();
                    paints_.add(index, builderForValue.build());
                    onChanged();
                } else {
                    paintsBuilder_.addMessage(index, builderForValue.build());
                }
                return this;
            }

            public Builder addAllPaints(
                    Iterable<? extends Paint> values) {
                if (paintsBuilder_ == null) {
                    ensurePaintsIsMutable();
                    AbstractMessageLite.Builder.addAll(
                            values, paints_);
                    onChanged();
                } else {
                    paintsBuilder_.addAllMessages(values);
                }
                return this;
            }

            public Builder clearPaints() {
                if (paintsBuilder_ == null) {
                    paints_ = Collections.emptyList();
                    bitField0_ = (bitField0_ & ~0x00000001);
                    onChanged();
                } else {
                    paintsBuilder_.clear();
                }
                return this;
            }

            public Builder removePaints(int index) {
                if (paintsBuilder_ == null) {
                    ensurePaintsIsMutable();
                    paints_.remove(index);
                    onChanged();
                } else {
                    paintsBuilder_.remove(index);
                }
                return this;
            }

            public Paint.Builder getPaintsBuilder(
                    int index) {
                return internalGetPaintsFieldBuilder().getBuilder(index);
            }

            @Override
            public PaintOrBuilder getPaintsOrBuilder(
                    int index) {
                if (paintsBuilder_ == null) {
                    return paints_.get(index);
                } else {
                    return paintsBuilder_.getMessageOrBuilder(index);
                }
            }

            @Override
            public java.util.List<? extends PaintOrBuilder>
            getPaintsOrBuilderList() {
                if (paintsBuilder_ != null) {
                    return paintsBuilder_.getMessageOrBuilderList();
                } else {
                    return Collections.unmodifiableList(paints_);
                }
            }

            public Paint.Builder addPaintsBuilder() {
                return internalGetPaintsFieldBuilder().addBuilder(
                        Paint.getDefaultInstance());
            }

            public Paint.Builder addPaintsBuilder(
                    int index) {
                return internalGetPaintsFieldBuilder().addBuilder(
                        index, Paint.getDefaultInstance());
            }

            public java.util.List<Paint.Builder>
            getPaintsBuilderList() {
                return internalGetPaintsFieldBuilder().getBuilderList();
            }
            private RepeatedFieldBuilder<
                    Paint, Paint.Builder, PaintOrBuilder>
            internalGetPaintsFieldBuilder() {
                if (paintsBuilder_ == null) {
                    paintsBuilder_ = new RepeatedFieldBuilder<>(
                            paints_,
                            ((bitField0_ & 0x00000001) != 0),
                            getParentForChildren(),
                            isClean());
                    paints_ = null;
                }
                return paintsBuilder_;
            }
        }
        private static final PaintNoteContent DEFAULT_INSTANCE;
        static {
            DEFAULT_INSTANCE = new PaintNoteContent();
        }

        public static PaintNoteContent getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static final Parser<PaintNoteContent>
                PARSER = new AbstractParser<PaintNoteContent>() {
            @Override
            public PaintNoteContent
            parsePartialFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                Builder builder = newBuilder();
                try {
                    builder.mergeFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    throw e.setUnfinishedMessage(builder.buildPartial());
                } catch (UninitializedMessageException e) {
                    throw e.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
                } catch (IOException e) {
                    throw new InvalidProtocolBufferException(e)
                            .setUnfinishedMessage(builder.buildPartial());
                }
                return builder.buildPartial();
            }
        };

        public static Parser<PaintNoteContent> parser() {
            return PARSER;
        }

        @Override
        public Parser<PaintNoteContent> getParserForType() {
            return PARSER;
        }

        @Override
        public PaintNoteContent getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        public static java.util.List<Paint> listPaints(PaintNoteContent instance) { return instance.paints_; }
        public static void  assignPaints(PaintNoteContent instance, java.util.List<Paint> value) { instance.paints_ = value; }
    }

    public interface PaintNoteContentOrBuilder extends MessageOrBuilder {
        java.util.List<PaintNoteContent.Paint>
        getPaintsList();

        PaintNoteContent.Paint getPaints(int index);

        int getPaintsCount();

        java.util.List<? extends PaintNoteContent.PaintOrBuilder>
        getPaintsOrBuilderList();

        PaintNoteContent.PaintOrBuilder getPaintsOrBuilder(
                int index);
    }
    private static final Descriptors.Descriptor
            internal_static_com_oplus_note_repo_note_entity_PaintNoteContent_descriptor;
    private static final
    GeneratedMessage.FieldAccessorTable
            internal_static_com_oplus_note_repo_note_entity_PaintNoteContent_fieldAccessorTable;
    private static final Descriptors.Descriptor
            internal_static_com_oplus_note_repo_note_entity_PaintNoteContent_Paint_descriptor;
    private static final
    GeneratedMessage.FieldAccessorTable
            internal_static_com_oplus_note_repo_note_entity_PaintNoteContent_Paint_fieldAccessorTable;

    public static Descriptors.Descriptor getPaintDescriptor() {
        return internal_static_com_oplus_note_repo_note_entity_PaintNoteContent_Paint_descriptor;
    }

    public static GeneratedMessage.FieldAccessorTable getPaintFieldAccessorTable() {
        return internal_static_com_oplus_note_repo_note_entity_PaintNoteContent_Paint_fieldAccessorTable;
    }

    public static Descriptors.Descriptor getPaintNoteContentDescriptor() {
        return internal_static_com_oplus_note_repo_note_entity_PaintNoteContent_descriptor;
    }

    public static GeneratedMessage.FieldAccessorTable getPaintNoteContentFieldAccessorTable() {
        return internal_static_com_oplus_note_repo_note_entity_PaintNoteContent_fieldAccessorTable;
    }

    public static Descriptors.FileDescriptor getDescriptor() {
        return descriptor;
    }
    private static  Descriptors.FileDescriptor
            descriptor;
    static {
        RuntimeVersion.validateProtobufGencodeVersion(
                RuntimeVersion.RuntimeDomain.PUBLIC,
                4, 33, 2,
                "",
                "PaintNoteContentProto");
        String[] descriptorData = {
                "\n\u0018paint_note_content.proto\u0012\u001fcom.oplus.note.repo.note.entity\"\u00e0\u0001\n\u0010PaintNoteContent\u0012G\n\u0006paints\u0018\u0001 \u0003(\u000b27.com.oplus.note.repo.note.entity.PaintNoteContent.Paint\u001a\u0082\u0001\n\u0005Paint\u0012\u0010\n\bpaint_id\u0018\u0001 \u0001(\t\u0012\u000e\n\u0006pic_id\u0018\u0002 \u0001(\t\u0012\u000f\n\u0007skin_id\u0018\u0003 \u0001(\t\u0012\u000f\n\u0007text_id\u0018\u0004 \u0001(\t\u0012\u0012\n\nmixture_id\u0018\u0005 \u0001(\t\u0012\f\n\u0004subs\u0018\u0006 \u0003(\t\u0012\u0013\n\u000bskin_pic_id\u0018\u0007 \u0001(\tB8\n\u001fcom.oplus.note.repo.note.entityB\u0015PaintNoteContentProtob\beditionsp\u00e8\u0007",
        };
        descriptor = Descriptors.FileDescriptor
                .internalBuildGeneratedFileFrom(
                        descriptorData,
                        new Descriptors.FileDescriptor[] {
                        });
        internal_static_com_oplus_note_repo_note_entity_PaintNoteContent_descriptor =
                getDescriptor().getMessageType(0);
        internal_static_com_oplus_note_repo_note_entity_PaintNoteContent_fieldAccessorTable = new
                GeneratedMessage.FieldAccessorTable(
                internal_static_com_oplus_note_repo_note_entity_PaintNoteContent_descriptor,
                new String[] { "Paints", });
        internal_static_com_oplus_note_repo_note_entity_PaintNoteContent_Paint_descriptor =
                internal_static_com_oplus_note_repo_note_entity_PaintNoteContent_descriptor
                        .getNestedType(0);
        internal_static_com_oplus_note_repo_note_entity_PaintNoteContent_Paint_fieldAccessorTable = new
                GeneratedMessage.FieldAccessorTable(
                internal_static_com_oplus_note_repo_note_entity_PaintNoteContent_Paint_descriptor,
                new String[] { "PaintId", "PicId", "SkinId", "TextId", "MixtureId", "Subs", "SkinPicId", });
        descriptor.resolveAllFeaturesImmutable();
    }

    public static void registerAllExtensions(
            ExtensionRegistryLite registry) {
    }

    public static void registerAllExtensions(
            ExtensionRegistry registry) {
        registerAllExtensions(
                (ExtensionRegistryLite) registry);
    }
}
