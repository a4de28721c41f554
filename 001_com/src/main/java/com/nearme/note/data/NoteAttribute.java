/*
 * Models one item of a note, either a text piece or a picture, along with its sync bookkeeping: an
 * operation code, a state number, an id, the owning note's guid, the attachment MD5 and sync URL,
 * and its size. Callers build items through the static factories, which choose a TextAttribute or
 * a PictureAttribute subclass. The same mContent field holds the text for text items and the
 * attachment guid for picture items. Both subclasses travel through a Parcel by writing the base
 * fields first and then their own field. copyFrom copies field values from one item into another.
 */
package com.nearme.note.data;

import android.annotation.SuppressLint;
import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * The base class has no CREATOR of its own, so instances are rebuilt only through the subclass
 * CREATORs, which call the private Parcel constructor before reading their extra field.
 */
@SuppressLint("ParcelCreator")
public class NoteAttribute implements Parcelable {

    public static final int    TYPE_HANDWRITING    = 0;
    public static final int    TYPE_TUYA           = 1;
    public static final int    TYPE_TEXT_CONTENT   = 2;
    public static final int    TYPE_ALBUM          = 3;
    public static final int    TYPE_PHOTOGRAPH     = 4;
    public static final int    TYPE_PHONE_EDIT_HINT= 5;
    public static final int    TYPE_TITLE          = 6;
    /**
     * Marks int parameters meant to hold one of the TYPE_ constants. It declares no values, so the
     * compiler checks nothing against it.
     */
    public @interface Type {
    }

    public final static int    TYPE_ATTACH_INFO    = -1;

    public static final byte OP_NONE = 0;

    public static final byte OP_ADD = 1;

    public static final byte OP_MODIFY = 2;

    public static final byte OP_DELETE = 3;

    /**
     * Starts as OP_NONE. It is changed by the factories, by setOperation and markDeleted, and by
     * setStateBeforeSave, which can turn OP_DELETE into OP_MODIFY.
     */
    private byte mOp = OP_NONE;

    public static final byte UNCHECKED        = 5;

    /**
     * setStateBeforeSave writes this value in place of a real delete when the item's state is
     * already 1 or 3.
     */
    public static final int STATE_DELETED = 2;

    public static final String OP_TYPE    = "op_type";

    /**
     * This field is protected so each subclass can expose it under its own meaning: getText in
     * TextAttribute and getAttrGuid in PictureAttribute.
     */
    protected String mContent;
    private int mVersion;
    private int mType;
    private int mOwner;
    private long mId;
    private String mNoteGuid;
    private int mState;

    private long mCreated;

    private String mParam;

    private String mAttachmentMd5;
    private String mAttachmentSyncUrl;
    private int mWidth;
    private int mHeight;

    public static class TextAttribute extends NoteAttribute {

        private boolean mHighLightLink;

        private TextAttribute(Parcel in) {
            super(in);
            // This must be read after super(in) has consumed the 14 base fields, in the same
            // position that writeToParcel writes it.
            mHighLightLink = in.readInt() > 0;
        }

        /**
         * Used by newTitleAttribute and newHintAttribute so one class can serve several text-like
         * types.
         */
        private TextAttribute(@Type final int type) {
            super();
            setType(type);
        }

        private TextAttribute() {
            super();
            setType(TYPE_TEXT_CONTENT);
        }

        public String getText() {
            return mContent;
        }

        public void setText(final String text) {
            this.mContent = text;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(mHighLightLink ? 1 : 0);
        }

        public static final Creator<TextAttribute> CREATOR = new Creator<TextAttribute>() {
            @Override
            public TextAttribute createFromParcel(Parcel in) {
                return new TextAttribute(in);
            }

            @Override
            public TextAttribute[] newArray(int size) {
                return new TextAttribute[size];
            }
        };

        public boolean isHighLightLink() {
            return mHighLightLink;
        }

        public void setHighLightLink(boolean highLightLink) {
            this.mHighLightLink = highLightLink;
        }

        @Override
        public void copyFrom(NoteAttribute attribute) {
            super.copyFrom(attribute);
            // Only a TextAttribute source carries the highlight flag. For any other source, this
            // item keeps its current flag.
            if (attribute instanceof TextAttribute) {
                this.mHighLightLink = ((TextAttribute)attribute).mHighLightLink;
            }
        }

    }

    public @interface PictureType {
    }

    public static class PictureAttribute extends NoteAttribute {

        /**
         * This field may be null. writeParcelable and readParcelable carry a null through the
         * Parcel as null.
         */
        private OnlineInfo mOnlineInfo;

        private PictureAttribute(Parcel in) {
            super(in);
            mOnlineInfo = in.readParcelable(OnlineInfo.class.getClassLoader());
        }

        private PictureAttribute(@PictureType int type) {
            super();
            setType(type);
        }

        public String getAttrGuid() {
            return mContent;
        }

        public void setAttrGuid(final String guid) {
            mContent = guid;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeParcelable(mOnlineInfo, flags);
        }

        public static final Creator<PictureAttribute> CREATOR = new Creator<PictureAttribute>() {
            @Override
            public PictureAttribute createFromParcel(Parcel in) {
                return new PictureAttribute(in);
            }

            @Override
            public PictureAttribute[] newArray(int size) {
                return new PictureAttribute[size];
            }
        };

        public OnlineInfo getOnlineInfo() {
            return mOnlineInfo;
        }

        @Override
        public void copyFrom(NoteAttribute attribute) {
            super.copyFrom(attribute);
            if (attribute instanceof PictureAttribute) {
                // The OnlineInfo reference is shared rather than cloned, so a later change through
                // either item's setters is visible in both.
                this.mOnlineInfo = ((PictureAttribute)attribute).mOnlineInfo;
            }
        }
    }

    private static final String TAG = "NoteAttribute";

    /**
     * Convenience overload that leaves the operation as OP_NONE.
     */
    public static NoteAttribute newNoteAttribute(@Type int type, String text) {
        return newNoteAttribute(type, text, OP_NONE);
    }

    public static NoteAttribute newNoteAttribute(@Type int type, String text, byte op) {
        NoteAttribute attribute;
        // Types 0, 1, 3 and 4 produce a PictureAttribute that keeps its own type, with text stored
        // as the guid. Any other value, including TYPE_TITLE and TYPE_PHONE_EDIT_HINT, produces a
        // TextAttribute typed TYPE_TEXT_CONTENT.
        if (type == TYPE_HANDWRITING || type == TYPE_TUYA
                || type == TYPE_ALBUM || type == TYPE_PHOTOGRAPH) {
            attribute = NoteAttribute.newPictureAttribute(type);
            ((PictureAttribute)attribute).setAttrGuid(text);
        } else {
            attribute = NoteAttribute.newTextAttribute();
            ((TextAttribute)attribute).setText(text);
        }
        attribute.setOperation(op);
        return attribute;
    }

    private NoteAttribute() {
    }

    public static TextAttribute newTextAttribute() {
        return new TextAttribute();
    }

    public static TextAttribute newTitleAttribute() {
        return new TextAttribute(TYPE_TITLE);
    }

    public static TextAttribute newHintAttribute() {
        return new TextAttribute(TYPE_PHONE_EDIT_HINT);
    }

    /**
     * With no argument, a picture defaults to TYPE_ALBUM.
     */
    public static PictureAttribute newPictureAttribute() {
        return new PictureAttribute(NoteAttribute.TYPE_ALBUM);
    }

    public static PictureAttribute newPictureAttribute(@PictureType int type) {
        return new PictureAttribute(type);
    }

    public String getAttachmentMd5() {
        return mAttachmentMd5;
    }

    public String getAttachmentSyncUrl() {
        return mAttachmentSyncUrl;
    }

    public String getContent() {
        return mContent;
    }

    public long getCreated() {
        return mCreated;
    }

    public int getHeight() {
        return mHeight;
    }

    public long getId() {
        return mId;
    }

    public String getNoteGuid() {
        return mNoteGuid;
    }

    public int getOperation() {
        return mOp;
    }

    public int getOwner() {
        return mOwner;
    }

    public String getParam() {
        return mParam;
    }

    public int getState() {
        return mState;
    }

    public int getType() {
        return mType;
    }

    public int getVersion() {
        return mVersion;
    }

    public int getWidth() {
        return mWidth;
    }

    public boolean isDeleted() {
        return mOp == OP_DELETE;
    }

    public boolean isNew() {
        return mOp == OP_ADD;
    }

    public boolean isSameWithOnline() {
        // This is true only for state 3, the same value that setStateBeforeSave checks when it
        // downgrades modified or deleted items.
        return mState == 3;
    }

    public void markDeleted() {
        mOp = OP_DELETE;
    }

    public void setAttachmentMd5(String attachmentMd5) {
        mAttachmentMd5 = attachmentMd5;
    }

    public void setAttachmentSyncUrl(String attachmentSyncUrl) {
        mAttachmentSyncUrl = attachmentSyncUrl;
    }

    public void setContent(String content) {
        this.mContent = content;
    }

    public void setCreated(long created) {
        this.mCreated = created;
    }

    public void setHeight(int height) {
        mHeight = height;
    }

    public void setId(long id) {
        mId = id;
    }

    public void setNoteGuid(String noteGuid) {
        mNoteGuid = noteGuid;
    }

    public void setOperation(byte newOp) {
        mOp = newOp;
    }

    public void setOwner(int noteOwnerUser) {
        mOwner = noteOwnerUser;
    }

    public void setParam(String para) {
        mParam = para;
    }

    public void setState(int state) {
        mState = state;
    }

    /**
     * Adjusts the state and operation just before a save. OP_ADD always resets the state to 0.
     * OP_MODIFY moves state 3 to 1 and leaves other states alone. OP_DELETE with state 3 or 1
     * becomes OP_MODIFY with STATE_DELETED. For example, an item with op DELETE and state 1 ends
     * with op MODIFY and state 2, so isDeleted() then returns false. OP_DELETE with any other
     * state, and OP_NONE, are left unchanged.
     */
    public void setStateBeforeSave() {
        if (mOp == OP_ADD) {
            mState = 0;
        } else if (mOp == OP_MODIFY) {
            if (mState == 3) {
                mState = 1;
            }
        } else if (mOp == OP_DELETE) {
            if (mState == 3 || mState == 1) {
                mOp = OP_MODIFY;
                mState = STATE_DELETED;
            }
        }
    }

    public void setType(@Type int type) {
        mType = type;
    }

    public void setVersion(int version) {
        mVersion = version;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("NoteAttribute [");
        sb.append("content=").append(mContent);
        sb.append(", version=").append(mVersion);
        sb.append(", mType=").append(mType);
        sb.append(", mParam=").append(mParam);
        sb.append(", mOp=").append(mOp);
        sb.append(", state=").append(mState);
        sb.append(", mOwner=").append(mOwner);
        sb.append(", mWidth=").append(mWidth);
        sb.append(", mHeight=").append(mHeight);
        sb.append(", created=").append(mCreated);
        sb.append(", id=").append(mId);
        sb.append(", mAttachmentSyncUrl=").append(mAttachmentSyncUrl);
        sb.append(", attachmentMd5=").append(mAttachmentMd5);
        sb.append(", noteGuid=").append(mNoteGuid);
        sb.append("]");
        return sb.toString();
    }

    /**
     * This reads fields in exactly the order that writeToParcel writes them. If a
     * BadParcelableException occurs partway through, the fields read so far keep their values, the
     * rest stay at Java defaults, and the object is still returned.
     */
    private NoteAttribute(Parcel in) {
        try {
            setType(in.readInt());
            setOwner(in.readInt());
            this.mContent = in.readString();
            setParam(in.readString());
            setOperation(in.readByte());
            setCreated(in.readLong());
            setState(in.readInt());
            setId(in.readLong());
            setNoteGuid(in.readString());
            setVersion(in.readInt());
            setAttachmentMd5(in.readString());
            setAttachmentSyncUrl(in.readString());
            mWidth = in.readInt();
            mHeight = in.readInt();
        } catch (BadParcelableException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This writes 14 base fields in a fixed order that the Parcel constructor mirrors. Adding or
     * reordering a field here requires the same change there, and the subclasses append their own
     * field after these.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mType);
        dest.writeInt(mOwner);
        dest.writeString(mContent);
        dest.writeString(mParam);
        dest.writeByte(mOp);
        dest.writeLong(mCreated);
        dest.writeInt(mState);
        dest.writeLong(mId);
        dest.writeString(mNoteGuid);
        dest.writeInt(getVersion());
        dest.writeString(mAttachmentMd5);
        dest.writeString(mAttachmentSyncUrl);
        dest.writeInt(mWidth);
        dest.writeInt(mHeight);
    }

    /**
     * Copies all 14 base fields, including id, operation and state, so the target takes on the
     * source's identity and sync status. String fields share references, which is safe because
     * Java strings are immutable.
     */
    public void copyFrom(NoteAttribute attribute) {
        this.mAttachmentMd5 = attribute.mAttachmentMd5;
        this.mAttachmentSyncUrl = attribute.mAttachmentSyncUrl;
        this.mCreated = attribute.mCreated;
        this.mId = attribute.mId;
        this.mNoteGuid = attribute.mNoteGuid;
        this.mContent = attribute.mContent;
        this.mOp = attribute.mOp;
        this.mOwner = attribute.mOwner;
        this.mParam = attribute.mParam;
        this.mState = attribute.mState;
        this.mType = attribute.mType;
        this.mWidth = attribute.mWidth;
        this.mHeight = attribute.mHeight;
        this.mVersion = attribute.mVersion;
    }
}
