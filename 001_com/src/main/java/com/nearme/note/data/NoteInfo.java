/*
 * Models one note: its metadata, a map of content attributes, and an ordered list of elements for
 * display. setWholeContentAttribute stores the note's full text and calls updatePagedElements.
 * That method rebuilds mPagedElements as a title element followed by alternating text and picture
 * pieces cut from that text at DIVISION, looking pictures up in mAttributes. Preview helpers such
 * as getDescription, getWholeTextContent and setThumbInfoForAllNoteList then read the paged
 * elements to build list and thumbnail text. Parcel writing and reading must keep one field order,
 * and equality is by state plus a case-insensitive guid.
 */
package com.nearme.note.data;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.nearme.note.MyApplication;
import com.nearme.note.db.extra.NoteExtra;
import com.nearme.note.editor.parser.ContentConverter;
import com.nearme.note.skin.api.SkinManager;
import com.ixlalor.note.R;
import com.oplus.note.logger.NoteLoggers;
import com.oplus.richtext.editor.utils.Linkify;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class NoteInfo implements Parcelable {

    private static final String TAG = "NoteInfo";

    /**
     * Rebuilds a NoteInfo through the private Parcel constructor, which reads fields in the order
     * writeToParcel writes them.
     */
    public static final Creator<NoteInfo> CREATOR = new Creator() {
        @Override
        public NoteInfo createFromParcel(Parcel source) {
            return new NoteInfo(source);
        }

        @Override
        public NoteInfo[] newArray(int size) {
            return new NoteInfo[size];
        }
    };

    public static final int STATE_NEW = 0;
    public static final int STATE_MODIFIED = 1;
    public static final int STATE_UNCHANGE = 3;
    public static final int SHOW_TITLE_LEN = 30;
    public static final int TEXT_NOTE_THUMB_LEN = 300;
    public static final String STATE_MARK_DELETED = "1";
    public static final String STATE_UNMARK_DELETED = "0";
    public static final String DIVISION = "__END_OF_PART__";
    public static final String NULL_STRING = "";
    private static final int NOTE_OWNER_SHARE = 0;
    private static final int NOTE_OWNER_USER = 1;
    private static final int MAX_LINES = 6;
    /**
     * Set and read only through its accessors; writeToParcel does not include it, so it is lost
     * across a Parcel.
     */
    private String mAttachmentId;
    /**
     * Keyed by each attribute's content string, as addAttribute stores them. A later attribute
     * with the same content replaces the earlier entry. updatePagedElements looks up picture keys
     * here.
     */
    private final HashMap<String, NoteAttribute> mAttributes = new HashMap<>();
    private long mAlarmTimePre;
    /**
     * Source text of the whole note, possibly holding DIVISION-separated picture keys;
     * updatePagedElements derives the paged list from it.
     */
    private NoteAttribute.TextAttribute mWholeContentAttr;
    private String mContent;
    private long mCreated;
    private int mCreateConsole;
    private String mDelete;
    private String mFolderGuid;
    private String mFolderName;
    private String mGlobalId;
    private String mGuid;

    private String mNoteSkin;
    private String mNoteSkinPre;
    private int mOwner;
    /**
     * Display-ordered elements rebuilt by updatePagedElements; getPagedElements hands out this
     * live list, not a copy.
     */
    private ArrayList<NoteAttribute> mPagedElements;
    private long mRecycled;
    private long mRecycledPre;
    private long mSysVersion;
    private long mTimestamp;
    /**
     * setThumbInfoForAllNoteList sets this to 2 for a text thumbnail or to the first picture's
     * type; getAlarmTitleText treats 2 as text.
     */
    private int mThumbType;
    private long mTopped;
    private long mUpdated;
    private int mVersion;
    private int mState;
    private long mAlarmTime;
    private int mBackgroundRes;

    private NoteExtra mExtra;

    public NoteInfo() {
        this.mVersion = 1;
        this.mCreateConsole = 0;
        this.mState = 0;
        this.mOwner = 0;
        this.mBackgroundRes = 0;
        this.mDelete = STATE_UNMARK_DELETED;
        // Default for notes that have not been topped; the Parcel constructor sets the same value
        // because writeToParcel does not write this field.
        this.mTopped = -1L;
        this.mPagedElements = new ArrayList();
        this.mFolderGuid = "00000000_0000_0000_0000_000000000000";
        this.mFolderName = MyApplication.getAppContext().getResources().getString(R.string.memo_all_notes);
        // Starts every note with an extra object so getTitle and setTitle, which use mExtra
        // directly, have one to call.
        this.mExtra = NoteExtra.Companion.create(null);
    }

    /**
     * Resets the same defaults as the public constructor first, because fields not in the Parcel
     * (owner, topped, created, global id and others) are never read back. Every read below must
     * match writeToParcel's order exactly, or later fields get misread.
     */
    private NoteInfo(Parcel in) {
        mVersion = 1;
        mCreateConsole = 0;
        mState = 0;
        mOwner = 0;
        mBackgroundRes = 0;
        mDelete = STATE_UNMARK_DELETED;
        mTopped = -1L;
        mPagedElements = new ArrayList();

        mGuid = in.readString();
        mVersion = in.readInt();
        mState = in.readInt();
        mUpdated = in.readLong();
        mCreateConsole = in.readInt();
        mThumbType = in.readInt();
        mContent = in.readString();
        ClassLoader classLoader = NoteAttribute.class.getClassLoader();
        mWholeContentAttr = in.readParcelable(classLoader);
        // Fills the existing final map instead of replacing it, using NoteAttribute's class loader
        // for the values.
        in.readMap(mAttributes, classLoader);
        mPagedElements = in.readArrayList(classLoader);
        mFolderGuid = in.readString();
        mFolderName = in.readString();
        mDelete = in.readString();
        mAlarmTime = in.readLong();
        mNoteSkin = in.readString();
        // Can yield null if a null extra was written; getExtra recreates one on demand.
        mExtra = in.readParcelable(NoteExtra.class.getClassLoader());
    }

    /**
     * Returns true for 0x0, tab, line feed, carriage return, 0x20 to 0xD7FF and 0xE000 to 0xFFFD.
     * It returns false for other control characters, UTF-16 surrogate halves (0xD800 to 0xDFFF),
     * 0xFFFE and 0xFFFF.
     */
    public static boolean isEmojiCharacter(char codePoint) {
        return (codePoint == 0x0)
                || (codePoint == 0x9)
                || (codePoint == 0xA)
                || (codePoint == 0xD)
                || ((codePoint >= 0x20) && (codePoint <= 0xD7FF))
                || ((codePoint >= 0xE000) && (codePoint <= 0xFFFD));
    }

    /**
     * Reports true as soon as one char falls outside the ranges isEmojiCharacter accepts.
     * Characters above U+FFFF arrive as surrogate pairs and so trip this check. An empty string
     * returns false.
     */
    public static boolean containsEmoji(String source) {
        int len = source.length();
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            if (!isEmojiCharacter(codePoint)) {
                return true;
            }
        }
        return false;
    }

    public NoteAttribute addAttribute(int type, String content) {
        return addAttribute(type, content, null);
    }

    /**
     * The new attribute is stamped with the current time before addAttribute links it to this
     * note's guid.
     */
    public NoteAttribute addAttribute(int type, String content,
                                      String param) {
        NoteAttribute attr = NoteAttribute.newNoteAttribute(type, content,
                (byte) 1);
        attr.setCreated(System.currentTimeMillis());
        attr.setParam(param);
        return addAttribute(attr);
    }

    /**
     * Always stamps the note guid on the attribute. An attribute with null content is returned
     * without being stored anywhere. Otherwise it goes into the map under its content and replaces
     * only the first paged element with the same type and content, so the displayed list shows the
     * new instance.
     */
    public NoteAttribute addAttribute(NoteAttribute attr) {
        attr.setNoteGuid(this.mGuid);
        String content = attr.getContent();
        if (null == content) {
            return attr;
        }
        this.mAttributes.put(content, attr);

        int pagedSize = this.mPagedElements.size();
        for (int i = 0; i < pagedSize; i++) {
            NoteAttribute pagedElement = this.mPagedElements.get(i);
            int type = attr.getType();
            int pagedType = pagedElement.getType();
            if (type == pagedType && content.equals(pagedElement.getContent())) {
                this.mPagedElements.set(i, attr);
                break;
            }
        }
        return attr;
    }

    public void clearAttributes() {
        mAttributes.clear();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Trims, then cuts at the first newline and at 300 chars, whichever comes first. For example,
     * "  abc\ndef " trims to "abc\ndef"; the newline is at index 3, so the result is "abc". Null
     * or empty input comes back unchanged.
     */
    private String subDescription(String content) {
        if (!TextUtils.isEmpty(content)) {
            content = content.trim();
            int endLineNum = content.indexOf("\n");
            int display = 300;
            if (endLineNum != -1) {
                display = Math.min(endLineNum, 300);
            }
            if (content.length() > display) {
                content = content.substring(0, display);
            }
        }
        return content;
    }

    /**
     * Two notes are equal only if their states match and both guids are non-null and match
     * ignoring case. Two distinct notes with null guids are never equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (o == this) {
            return true;
        }
        if (!(o instanceof NoteInfo)) {
            return false;
        }
        NoteInfo info = (NoteInfo) o;
        return info.mState == mState
                && info.mGuid != null
                && info.mGuid.equalsIgnoreCase(mGuid);
    }

    public long getAlarmTime() {
        return this.mAlarmTime;
    }

    public long getAlarmTimePre() {
        return this.mAlarmTimePre;
    }

    /**
     * Prefers the title in the extra. If the thumbnail is text (type 2), it uses the first
     * non-blank line of mContent, which setThumbInfoForAllNoteList filled with text. Otherwise it
     * uses the localized picture label.
     */
    public String getAlarmTitleText() {
        if (!TextUtils.isEmpty(getExtra().getTitle())) {
            return getExtra().getTitle();
        }
        if (this.mThumbType == 2) {
            return getTitleTextFromContent();
        }
        Context context = MyApplication.getAppContext();
        return context.getString(R.string.picture);
    }

    public String getAttachmentId() {
        return mAttachmentId;
    }

    public Collection<NoteAttribute> getAttributes() {
        return this.mAttributes.values();
    }

    /**
     * Returns a new list, so callers may change it freely. The whole-content attribute goes first
     * unless contains already finds it among the map values.
     */
    public List<NoteAttribute> getAttributesIncWholeContent() {
        Collection<NoteAttribute> attrs = this.mAttributes.values();
        List<NoteAttribute> result = new ArrayList<NoteAttribute>(attrs);
        if (this.mWholeContentAttr != null && !result.contains(mWholeContentAttr)) {
            result.add(0, mWholeContentAttr);
        }
        return result;
    }

    public int getAttributesSize() {
        if (this.mAttributes != null) {
            return this.mAttributes.size();
        }
        return 0;
    }

    public int getBackgroundRes() {
        return this.mBackgroundRes;
    }

    public String getContent() {
        return mContent;
    }

    public int getCreateConsole() {
        return this.mCreateConsole;
    }

    public long getCreated() {
        return this.mCreated;
    }

    public String getDelete() {
        return this.mDelete;
    }

    /**
     * Scans paged elements for the first non-blank text that is not type 6, a later non-blank text
     * of any type, and any non-deleted picture. Blank texts and type 6 texts before the first one
     * are skipped. The scan stops early only once a picture and both texts are found. The three
     * outcomes are picture-plus-text preview, text-only preview, and a fallback over mAttributes.
     */
    public synchronized String getDescription() {
        boolean hasPicture = false;
        NoteAttribute.TextAttribute firstTextAttr = null;
        NoteAttribute.TextAttribute secondTextAttr = null;
        for (NoteAttribute attr : this.mPagedElements) {
            if ((attr instanceof NoteAttribute.TextAttribute)) {
                String attrContent = ((NoteAttribute.TextAttribute) attr).getText();
                if (!(attrContent == null || NULL_STRING.equals(attrContent.trim()))) {
                    if (firstTextAttr == null && attr.getType() != 6) {
                        firstTextAttr = (NoteAttribute.TextAttribute) attr;
                    } else if (firstTextAttr == null) {
                        continue;
                    } else if (secondTextAttr == null) {
                        secondTextAttr = (NoteAttribute.TextAttribute) attr;
                    }
                    if (!hasPicture) {
                        continue;
                    }
                    if (firstTextAttr != null) {
                        if (secondTextAttr != null) {
                            break;
                        }
                    } else {
                        continue;
                    }
                }
            } else if ((attr instanceof NoteAttribute.PictureAttribute) && !attr.isDeleted()) {
                hasPicture = true;
                if (firstTextAttr == null) {
                    continue;
                } else if (secondTextAttr != null) {
                    break;
                }
            } else {
                continue;
            }
        }
        // With a picture, the preview is the first paragraph of the first text, then a newline and
        // either the rest of that text or, if the rest is empty, the second text. Each part is
        // shortened by subDescription. An empty result falls through to the fallback below.
        if (hasPicture) {
            StringBuilder builder = new StringBuilder();
            String text = null;
            String text2 = null;
            if (firstTextAttr != null) {
                text = getFisrtParagraphText(firstTextAttr.getText());
                if (text != null && text.length() < firstTextAttr.getText().length()) {
                    text2 = getSecondAndMoreParagraphText(firstTextAttr.getText());
                }
            }
            if (TextUtils.isEmpty(text2) && secondTextAttr != null) {
                text2 = secondTextAttr.getText();
            }
            if (!TextUtils.isEmpty(text)) {
                builder.append(subDescription(text));
            }
            if (!TextUtils.isEmpty(text2)) {
                builder.append("\n");
                builder.append(subDescription(text2));
            }
            if (builder.length() > 0) {
                return builder.toString();
            }
        } else if (firstTextAttr != null) {
            String result = getSecondAndMoreParagraphText(firstTextAttr.getText());
            if (!TextUtils.isEmpty(result) && result.length() > 300) {
                result = result.substring(0, 300);
            }
            return result;
        }

        // Fallback for notes whose paged list gave nothing. It checks only type 2 attributes. Any
        // exception, for example null content, is logged and the method returns null.
        try {
            if (this.mAttributes.values().size() > 0) {
                for (NoteAttribute attr2 : this.mAttributes.values()) {
                    if (attr2.getType() == 2) {
                        // Parts are separated by DIVISION; return the first part that is not a picture id.
                        String record = attr2.getContent();
                        String[] recordList = record.split(DIVISION);
                        for (String temp : recordList) {
                            if (!isPicChars(temp)) {
                                return temp;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "NoteInfo", e.getMessage());
        }
        return null;
    }

    /**
     * Splits on newlines, removes checkbox markup via ContentConverter and zero-width non-joiners,
     * and returns the first line that is still non-empty after trimming. It returns null if none
     * is.
     */
    private String getFisrtParagraphText(String cs) {
        String[] list = cs.split("\n");
        for (String string : list) {
            String temp = ContentConverter.filterCheckboxContent(string);
            if (!TextUtils.isEmpty(temp)) {
                temp = temp.replace("\u200c", "")
                        .trim();
            }
            if (!TextUtils.isEmpty(temp)) {
                return temp;
            }
        }
        return null;
    }

    /**
     * Skips the first non-empty cleaned line, then appends up to 6 more, joined by newlines. The
     * first appended line is added at count 1 with no separator, and the break fires after the
     * line appended at count 6. For example, "a\n\nb\nc" gives "b\nc".
     */
    private String getSecondAndMoreParagraphText(String str) {
        String[] list = str.split("\n");
        StringBuilder s = new StringBuilder();
        int count = 0;
        for (String string : list) {
            String temp = ContentConverter.filterCheckboxContent(string);
            if (!TextUtils.isEmpty(temp)) {
                temp = temp.replace("\u200c", "")
                        .trim();
            }
            if (!TextUtils.isEmpty(temp)) {
                if (count < 1) {
                    count++;
                } else {
                    if (count > 1) {
                        s.append("\n");
                    }
                    s.append(temp);
                    if (count >= 6) {
                        break;
                    }
                    count++;
                }
            }
        }
        return s.toString();
    }

    /**
     * Returns null for any index outside the list instead of throwing.
     */
    public NoteAttribute getElement(int index) {
        if (this.mPagedElements != null
                && this.mPagedElements.size() > 0
                && index >= 0
                && index < this.mPagedElements.size()) {
            return this.mPagedElements.get(index);
        }
        return null;
    }

    public int getElementCount() {
        if (this.mPagedElements != null) {
            return this.mPagedElements.size();
        }
        return 0;
    }

    /**
     * Creates an empty extra lazily, so callers of this method never see null.
     */
    public NoteExtra getExtra() {
        if (this.mExtra == null) {
            this.mExtra = NoteExtra.Companion.create(null);
        }
        return this.mExtra;
    }

    /**
     * Takes the first picture element in display order without checking whether it is deleted.
     */
    public NoteAttribute.PictureAttribute getFirstPictureAttribute() {
        Iterator<NoteAttribute> iterator = mPagedElements.iterator();
        while (iterator.hasNext()) {
            NoteAttribute attr = iterator.next();
            if ((attr instanceof NoteAttribute.PictureAttribute)) {
                return (NoteAttribute.PictureAttribute) attr;
            }
        }
        return null;
    }

    /**
     * Only the exact empty string is skipped; whitespace-only or null text still counts as a
     * match.
     */
    public NoteAttribute.TextAttribute getFirstTextAttribute() {
        Iterator<NoteAttribute> iterator = mPagedElements.iterator();
        while (iterator.hasNext()) {
            NoteAttribute attr = iterator.next();
            if ((attr instanceof NoteAttribute.TextAttribute)) {
                NoteAttribute.TextAttribute textAttr = (NoteAttribute.TextAttribute) attr;
                if (!NULL_STRING.equals(textAttr.getText())) {
                    return textAttr;
                }
            }
        }
        return null;
    }

    public String getFolderGuid() {
        return this.mFolderGuid;
    }

    public String getFolderName() {
        return this.mFolderName;
    }

    public String getGlobalId() {
        return this.mGlobalId;
    }

    public String getGuid() {
        return this.mGuid;
    }

    public String getNoteSkin() {
        return this.mNoteSkin;
    }

    public String getNoteSkinPre() {
        return mNoteSkinPre;
    }

    public int getOwner() {
        return this.mOwner;
    }

    public List<NoteAttribute> getPagedElements() {
        return this.mPagedElements;
    }

    /**
     * Counts non-deleted pictures in the attribute map, not in the paged list, so pictures created
     * in updatePagedElements without a map entry are not counted.
     */
    public synchronized int getPictureAttributeSize() {
        int pageSize;
        pageSize = 0;
        Iterator i = this.mAttributes.entrySet().iterator();
        while (i.hasNext()) {
            NoteAttribute attr = (NoteAttribute) ((Map.Entry) i.next()).getValue();
            if (!attr.isDeleted() && (attr instanceof NoteAttribute.PictureAttribute)) {
                pageSize++;
            }
        }
        return pageSize;
    }

    public long getRecycled() {
        return this.mRecycled;
    }

    public long getRecycledPre() {
        return mRecycledPre;
    }

    /**
     * A skin id kept in the extra wins over mNoteSkin. setSkinId stores ids there that are grey or
     * not embedded.
     */
    public String getSkinId() {
        if (!TextUtils.isEmpty(getExtra().getSkinId())) {
            return getExtra().getSkinId();
        }
        return this.mNoteSkin;
    }

    public int getState() {
        return this.mState;
    }

    public long getSysVersion() {
        return this.mSysVersion;
    }

    public int getThumbType() {
        return this.mThumbType;
    }

    public long getTimestamp() {
        return this.mTimestamp;
    }

    public String getTitle() {
        return mExtra.getTitle();
    }

    public long getTopped() {
        return this.mTopped;
    }

    public long getUpdated() {
        return this.mUpdated;
    }

    public int getVersion() {
        return this.mVersion;
    }

    public String getWholeContent() {
        if (this.mWholeContentAttr == null) {
            return null;
        }
        return this.mWholeContentAttr.getText();
    }

    public NoteAttribute.TextAttribute getWholeContentAttribute() {
        return this.mWholeContentAttr;
    }

    /**
     * Includes title elements; setThumbInfoForAllNoteList uses the private overload with
     * removeTitle true instead.
     */
    public String getWholeTextContent() {
        return getWholeTextContent(false);
    }

    /**
     * Joins every non-blank text element, after checkbox filtering and zero-width non-joiner
     * removal, with single newlines. When removeTitle is true, type 6 elements are left out. Blank
     * elements add no separator, so no empty lines appear.
     */
    private String getWholeTextContent(boolean removeTitle) {
        int count = 0;
        StringBuilder s = new StringBuilder();
        Iterator iterator = this.mPagedElements.iterator();
        while (iterator.hasNext()) {
            NoteAttribute attr = (NoteAttribute) iterator.next();
            if ((attr instanceof NoteAttribute.TextAttribute) && (!removeTitle || attr.getType() != 6)) {
                String att = ContentConverter.filterCheckboxContent(((NoteAttribute.TextAttribute) attr)
                        .getText());
                if (!TextUtils.isEmpty(att)) {
                    att = att.replace("\u200c", "")
                            .trim();
                }
                if (!TextUtils.isEmpty(att)) {
                    if (count > 0) {
                        s.append("\n");
                    }
                    count++;
                    s.append(att.trim());
                }
            }
        }
        return s.toString();
    }

    private String getTitleTextFromContent() {
        return getTitleTextFromContent(mContent, false);
    }

    /**
     * Removes checkbox markup. When descrease is set and the text is over 30 chars, it keeps the
     * span Linkify.substringByCodePoints gives for 0 to 30. If newlines remain, it returns the
     * first non-blank trimmed line. Text without a newline, or with only blank lines, is returned
     * untrimmed.
     */
    public static String getTitleTextFromContent(String content, boolean descrease) {
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        content = ContentConverter.filterCheckboxContent(content);
        if (descrease && content.length() > 30) {
            content = Linkify.substringByCodePoints(0, 30, content);

        }
        if (!TextUtils.isEmpty(content) && content.contains("\n")) {
            String[] list = content.split("\n");
            for (String string : list) {
                String temp = string.trim();
                if (!TextUtils.isEmpty(temp)) {
                    return temp;
                }
            }
        }
        return content;
    }

    /**
     * True when every char is an ASCII letter, digit, hyphen or underscore. An empty string is
     * also true, so getDescription never returns an empty part.
     */
    private boolean isPicChars(String content) {
        for (int i = 0; i < content.length(); i++) {
            char c = content.charAt(i);
            if ((c < 'a' || c > 'z') && ((c < '0' || c > '9') && ((c < 'A' || c > 'Z') && c != '-' && c != '_'))) {
                return false;
            }
        }
        return true;
    }

    /**
     * A version of -1 marks the note as not available; any other value counts as available.
     */
    public boolean isAvailable() {
        return this.mVersion != -1;
    }

    public void removeAllAttribute() {
        this.mAttributes.clear();
    }

    public void setAlarmTime(long alarmTime) {
        this.mAlarmTime = alarmTime;
    }

    public void setAlarmTimePre(long time) {
        this.mAlarmTimePre = time;
    }

    public void setAttachmentId(String aid) {
        this.mAttachmentId = aid;
    }

    public void setBackgroundRes(int backgroundRes) {
        this.mBackgroundRes = backgroundRes;
    }

    public void setContent(String content) {
        this.mContent = content;
    }

    public void setCreateConsole(int console) {
        this.mCreateConsole = console;
    }

    public void setCreated(long created) {
        this.mCreated = created;
    }

    public void setDelete(String delete) {
        this.mDelete = delete;
    }

    public void setExtra(NoteExtra extra) {
        this.mExtra = extra;
    }

    public void setFolderGuid(String folderGuid) {
        this.mFolderGuid = folderGuid;
    }

    public void setFolderName(String folderName) {
        this.mFolderName = folderName;
    }

    public void setGlobalId(String globalId) {
        this.mGlobalId = globalId;
    }

    public void setGuid(String guid) {
        this.mGuid = guid;
    }

    public void setNoteSkin(String price) {
        this.mNoteSkin = price;
    }

    public void setNoteSkinPre(String price) {
        this.mNoteSkinPre = price;
    }

    public void setOwner(int owner) {
        this.mOwner = owner;
    }

    /**
     * Only an owner value of 1 is pushed down to each stored attribute; other owner values leave
     * the attributes untouched.
     */
    public void setOwnerBeforeSave() {
        if (mOwner == 1) {
            for (NoteAttribute attr : this.mAttributes.values()) {
                if (attr != null) {
                    attr.setOwner(1);
                }
            }
        }
    }

    public void setRecycled(long recycled) {
        this.mRecycled = recycled;
    }

    public void setRecycledPre(long time) {
        this.mRecycledPre = time;
    }

    /**
     * The grey skin and any id SkinManager does not report as embedded are kept in the extra while
     * mNoteSkin falls back to "color_skin_white". Embedded ids go to mNoteSkin and clear the
     * extra's id. For example, setSkinId("color_skin_grey") followed by getSkinId() still returns
     * "color_skin_grey".
     */
    public void setSkinId(String id) {
        if ("color_skin_grey".equals(id) || !SkinManager.isEmbedSkin(id)) {
            mNoteSkin = "color_skin_white";
            getExtra().setSkinId(id);
            return;
        }
        mNoteSkin = id;
        getExtra().setSkinId("");
    }

    public void setState(int state) {
        this.mState = state;
    }

    /**
     * Runs only for modified (1) or unchanged (3) notes; new notes (0) are skipped. Each attribute
     * first updates its own state. If any attribute then reports a state other than 3, an
     * unchanged note becomes modified and its version rises by exactly one. A note already
     * modified keeps its version.
     */
    public void setStateBeforeSave() {
        if (mState == 3 || mState == 1) {
            for (NoteAttribute attr : this.mAttributes.values()) {
                if (attr != null) {
                    attr.setStateBeforeSave();
                }
            }
            for (NoteAttribute attr2 : this.mAttributes.values()) {
                if (attr2 != null && attr2.getState() != 3) {
                    if (this.mState == STATE_UNCHANGE) {
                        this.mState = STATE_MODIFIED;
                        mVersion++;
                        NoteLoggers.untitledLogger.log(Log.DEBUG, "NoteInfo",
                                new StringBuilder("[NoteInfo]setStateBeforeSave version++++++:").append(mVersion).toString());
                        return;
                    }
                    return;
                }
            }
        }
    }

    public void setSysVersion(long version) {
        this.mSysVersion = version;
    }

    /**
     * If any picture element exists, even a deleted one, mContent becomes its attribute guid and
     * the thumbnail type becomes its type. Otherwise the thumbnail is text (type 2) built from the
     * text without the title. Text over 300 chars keeps its first 300 plus "...", so 450 chars
     * becomes 303. Empty text leaves mContent empty.
     */
    public void setThumbInfoForAllNoteList() {
        NoteAttribute.PictureAttribute picAttr = getFirstPictureAttribute();
        if (picAttr != null) {
            this.mContent = picAttr.getAttrGuid();
            this.mThumbType = (byte) picAttr.getType();
            return;
        }
        this.mThumbType = 2;
        String wholeContent = getWholeTextContent(true);
        if (!TextUtils.isEmpty(wholeContent)) {
            if (wholeContent.length() > 300) {
                this.mContent = wholeContent.substring(0, 300) + "...";
            } else {
                this.mContent = wholeContent;
            }
        } else {
            this.mContent = "";
            NoteLoggers.untitledLogger.log(Log.DEBUG, "NoteInfo", "[NoteInfo] setThumbInfoForAllnoteList error!!!! no attr");
        }
    }

    public void setThumbType(int thumbType) {
        this.mThumbType = thumbType;
    }

    public void setTimestamp(long timeStamp) {
        this.mTimestamp = timeStamp;
    }

    public void setTitle(String title) {
        mExtra.setTitle(title);
    }

    public void setTopped(long top) {
        this.mTopped = top;
    }

    public void setUpdated(long updated) {
        this.mUpdated = updated;
    }

    public void setVersion(int version) {
        this.mVersion = version;
    }

    /**
     * Setting the source text always triggers a rebuild of the paged list, so the two stay in
     * step.
     */
    public void setWholeContentAttribute(@NonNull NoteAttribute.TextAttribute originContentAttr) {
        this.mWholeContentAttr = originContentAttr;
        updatePagedElements();
    }

    /**
     * Does nothing until a whole-content attribute is set. It then clears the list and adds a
     * title element holding the extra's title. Text with no DIVISION is registered in mAttributes
     * and added as one element. Otherwise even-indexed pieces become new text elements and
     * odd-indexed pieces are picture keys.
     */
    public synchronized void updatePagedElements() {
        if (this.mPagedElements != null) {
            if (mWholeContentAttr != null) {
                this.mPagedElements.clear();
                NoteAttribute.TextAttribute titleAttr = NoteAttribute.newTitleAttribute();
                if (mExtra != null && mExtra.getTitle() != null) {
                    titleAttr.setText(mExtra.getTitle());
                } else {
                    titleAttr.setText(NULL_STRING);
                }
                titleAttr.setText(getExtra().getTitle());
                this.mPagedElements.add(titleAttr);
                String content = mWholeContentAttr.getText();
                if (content != null) {
                    if (!content.contains(DIVISION)) {
                        addAttribute(mWholeContentAttr);
                        this.mPagedElements.add(mWholeContentAttr);
                    } else {
                        // String.split drops trailing empty pieces, so text ending in DIVISION
                        // adds no empty final element. For example,
                        // "hi__END_OF_PART__p1__END_OF_PART__bye" gives text "hi", picture "p1",
                        // and text "bye".
                        String[] items = content.split(DIVISION);
                        int itemSize = items.length;
                        for (int i = 0; i < itemSize; i++) {
                            if (i % 2 == 0) {
                                NoteAttribute.TextAttribute textAttr = NoteAttribute.newTextAttribute();
                                textAttr.setText(items[i]);
                                this.mPagedElements.add(textAttr);
                            } else {
                                // A stored attribute with this key is reused. A missing key gets a
                                // fresh picture element tied to this note, which is added only to
                                // the paged list and not to mAttributes.
                                String key = items[i];
                                NoteAttribute attr = this.mAttributes.get(key);
                                if (attr != null) {
                                    this.mPagedElements.add(attr);
                                } else {
                                    NoteAttribute.PictureAttribute picAttr = NoteAttribute.newPictureAttribute();
                                    picAttr.setNoteGuid(this.mGuid);
                                    picAttr.setAttrGuid(items[i]);
                                    this.mPagedElements.add(picAttr);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Must write fields in the same order the Parcel constructor reads them. Creation time, owner,
     * topped, recycle times, global id, attachment id, timestamps, previous values and background
     * resource are not written.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mGuid);
        dest.writeInt(this.mVersion);
        dest.writeInt(this.mState);
        dest.writeLong(this.mUpdated);
        dest.writeInt(this.mCreateConsole);
        dest.writeInt(this.mThumbType);
        dest.writeString(this.mContent);
        dest.writeParcelable(this.mWholeContentAttr, flags);
        dest.writeMap(this.mAttributes);
        dest.writeList(this.mPagedElements);
        dest.writeString(this.mFolderGuid);
        dest.writeString(this.mFolderName);
        dest.writeString(this.mDelete);
        dest.writeLong(this.mAlarmTime);
        dest.writeString(this.mNoteSkin);
        dest.writeParcelable(this.mExtra, flags);
    }

    public String toString() {
        return "NoteInfo{mAttributes=" + this.mAttributes +
                ", mVersion=" + this.mVersion +
                ", mCreateConsole=" + this.mCreateConsole +
                ", mThumbType=" + this.mThumbType +
                ", mState=" + this.mState +
                ", mOwner=" + this.mOwner +
                ", mBackgroundRes=" + this.mBackgroundRes +
                ", mUpdated=" + this.mUpdated +
                ", mCreated=" + this.mCreated +
                ", mTopped=" + this.mTopped +
                ", mGuid='" + this.mGuid + '\'' +
                ", mContent='" + this.mContent + '\'' +
                ", mGlobalId='" + this.mGlobalId + '\'' +
                ", mAttachmentId='" + this.mAttachmentId + '\'' +
                ", mWholeContentAttr=" + this.mWholeContentAttr +
                ", mPagedElements=" + this.mPagedElements +
                ", mFolderGuid='" + this.mFolderGuid + '\'' +
                ", mFolderName='" + this.mFolderName + '\'' +
                ", mRecycled=" + this.mRecycled +
                ", mDelete=" + this.mDelete +
                ", mAlarmTime=" + this.mAlarmTime +
                ", mNoteSkin=" + this.mNoteSkin +
                ", mExtra=" + this.mExtra +
                '}';
    }

    /**
     * Uses the usual 31-multiplier string hash over case-folded chars, so guids differing only in
     * case hash alike, which matches equalsIgnoreCase in equals. State is left out, and that is
     * allowed because equal notes share a guid. For example, "Ab" gives 31*97+98 = 3105; a null
     * guid gives 0.
     */
    @Override
    public int hashCode() {
        if (this.mGuid == null) {
            return 0;
        }
        int h = 0;
        for (int i = 0; i < this.mGuid.length(); i++) {
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(this.mGuid.charAt(i)));
        }
        return h;
    }
}
