/*
 * Converts between an editor NoteEntity, which is a list of NoteAttribute elements, and the stored
 * NoteInfo, then writes the result through NoteInfoDBUtil. saveToDb drives the flow: it rebuilds
 * the NoteInfo from the entity and calls checkValid. checkValid either accepts the note or turns
 * it into a new note with fresh GUIDs and copied picture thumbnails. saveToDb then rebuilds the
 * NoteInfo again and hands it to doSave, which deletes, inserts or updates the row. Text helpers
 * flatten element contents into plain or part-delimited strings, and rebuildEntityFromNoteInfo
 * fills the entity from a NoteInfo's paged elements.
 */
package com.nearme.note.activity.edit;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.nearme.note.data.NoteAttribute;
import com.nearme.note.data.NoteInfo;
import com.nearme.note.db.NoteInfoDBUtil;
import com.nearme.note.logic.ThumbFileManager;
import com.nearme.note.util.AppExecutors;
import com.nearme.note.util.FileUtil;
import com.nearme.note.util.RandomGUID;
import com.oplus.note.logger.Logger2;
import com.oplus.note.logger.NoteLoggers;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import kotlin.text.StringsKt;

public class NoteEntityUtils {
    private static final String TAG = "NoteEntityUtils";

    // Keeps only characters that are neither whitespace nor editor placeholder marks.
    public static Boolean isVisibleChar(Character character) {
        boolean visible;
        // Both checks are needed because Character.isWhitespace excludes no-break spaces while
        // Character.isSpaceChar includes them, so either one alone would let some blank characters
        // through.
        if (!Character.isWhitespace(character.charValue()) && !Character.isSpaceChar(character.charValue()) && character.charValue() != 9632 && character.charValue() != 9633 && character.charValue() != 8204) {
            visible = true;
        } else {
            visible = false;
        }
        return Boolean.valueOf(visible);
    }

    /**
     * The argument must be a PictureAttribute because it is cast without a check. The operation
     * becomes 0 when attributes with this GUID already exist in the database, otherwise 1.
     */
    public static void updatePictureOperation(NoteAttribute ele) {
        boolean hasSaved;
        if (NoteInfoDBUtil.queryNotesAttributes(((NoteAttribute.PictureAttribute) ele).getAttrGuid()) != null) {
            hasSaved = true;
        } else {
            hasSaved = false;
        }
        NoteLoggers.uncommonLogger.d(TAG, "rebuildEntityFromNoteInfo picture hasSaved = " + hasSaved);
        if (hasSaved) {
            ele.setOperation((byte) 0);
        } else {
            ele.setOperation((byte) 1);
        }
    }

    /**
     * Joins the contents of type 5 and type 2 elements with no separator, then drops every
     * character rejected by isVisibleChar. A single null element makes the whole result an empty
     * string rather than a partial one.
     */
    public static String buildPureContent(@NonNull NoteEntity entity) throws IOException {
        StringBuilder textContent = new StringBuilder();
        int elementCount = entity.getElementCount();
        for (int i = 0; i < elementCount; i++) {
            NoteAttribute ele = entity.getElement(i);
            if (ele == null) {
                NoteLoggers.uncommonLogger.error(TAG, "buildPureContent: ele is null!");
                return "";
            }
            int type = ele.getType();
            if (type == 5) {
                textContent.append(ele.getContent());
            }
            if (type == 2) {
                textContent.append(ele.getContent());
            }
        }
        return StringsKt.filter(textContent.toString(), NoteEntityUtils::isVisibleChar);
    }

    /**
     * Unlike buildPureContent, this keeps all characters and adds a newline after each type 5
     * element. It wraps type 3 and type 4 contents in part markers. For example, type 5 "a", type
     * 2 "b" and type 3 "c" give "a\nb__END_OF_PART__c__END_OF_PART__".
     */
    public static String buildWholeTextContent(NoteEntity entity) {
        if (entity == null) {
            NoteLoggers.uncommonLogger.error(TAG, "buildWholeTextContent: entity is null!");
            return "";
        }
        StringBuilder textContent = new StringBuilder("");
        int elementCount = entity.getElementCount();
        for (int i = 0; i < elementCount; i++) {
            NoteAttribute ele = entity.getElement(i);
            if (ele == null) {
                NoteLoggers.uncommonLogger.error(TAG, "buildWholeTextContent: ele is null!");
                return "";
            }
            int type = ele.getType();
            if (type == 5) {
                textContent.append(ele.getContent() + "\n");
            }
            if (type == 2) {
                textContent.append(ele.getContent());
            }
            if (type == 3 || type == 4) {
                textContent.append("__END_OF_PART__");
                textContent.append(ele.getContent());
                textContent.append("__END_OF_PART__");
            }
        }
        return textContent.toString();
    }

    /**
     * Returns true, leaving everything untouched, when the entity state is 0, or when the note
     * exists in the database and the stored timestamp is not newer. Otherwise it turns the model
     * and entity into a new note and returns false. For example, with state 1, a stored timestamp
     * of 200 and a model timestamp of 100, the conflict branch runs.
     */
    public static boolean checkValid(Context mContext, NoteInfo noteModel, NoteEntity noteEntity) {
        String oldGuid = noteModel.getGuid();
        int oldState = noteEntity.getNoteState();
        NoteInfo noteFromDb = NoteInfoDBUtil.queryNoteInfoByGuid(oldGuid);
        boolean notInDb;
        if (noteFromDb == null) {
            notInDb = true;
        } else {
            notInDb = false;
        }
        boolean conflict = false;
        if (noteFromDb != null && noteFromDb.getTimestamp() > noteModel.getTimestamp()) {
            conflict = true;
        }
        boolean mustBeValid = oldState == 0 || !(notInDb || conflict);
        if (mustBeValid) {
            return true;
        }
        // From here on, the note is given a new GUID, a cleared global id and state 0, so the
        // later save inserts it as a new row.
        noteModel.setState(0);
        noteModel.setGuid(RandomGUID.createGuid());
        noteModel.setGlobalId(null);
        noteEntity.setNoteGuid(noteModel.getGuid());
        noteEntity.setNoteState(noteModel.getState());
        // Deleted elements belong to the old GUID and are dropped, so the new note carries no
        // deletions.
        noteEntity.getDeleteElements().clear();
        boolean flag = true;
        for (NoteAttribute ele : noteEntity.getElements()) {
            if (ele instanceof NoteAttribute.PictureAttribute) {
                NoteAttribute.PictureAttribute pica = (NoteAttribute.PictureAttribute) ele;
                // The thumbnail path is read before the attribute GUID changes so that it still
                // points at the existing file.
                String oldFilePath = ThumbFileManager.getThumbFilePathInData(mContext, pica);
                ele.setOperation((byte) 1);
                ele.setNoteGuid(noteModel.getGuid());
                String oldAttrGuid = pica.getAttrGuid();
                pica.setAttrGuid(RandomGUID.createGuid());
                String newAttrGuid = pica.getAttrGuid();
                if (flag) {
                    // The note content is set to the first picture's new attribute GUID.
                    noteModel.setContent(pica.getAttrGuid());
                    flag = false;
                }
                pica.setParam(pica.getParam().replace(oldGuid, noteModel.getGuid()).replace(oldAttrGuid, newAttrGuid));
                // The new path is derived by swapping both old GUIDs in the old path. The empty
                // file and its parent directories are created first, then the old thumbnail is
                // copied over it.
                String newFilePath = oldFilePath.replace(oldGuid, noteModel.getGuid()).replace(oldAttrGuid, newAttrGuid);
                try {
                    File newFile = new File(newFilePath);
                    newFile.getParentFile().mkdirs();
                    newFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                FileUtil.copyFile(oldFilePath, newFilePath);
            } else {
                ele.setOperation((byte) 1);
                ele.setNoteGuid(noteModel.getGuid());
            }
        }
        return false;
    }

    /**
     * A note whose whole content is empty after stripping whitespace and U+200B is deleted instead
     * of saved.
     */
    private static void doSave(Context mContext, NoteInfo note, boolean isCreateNote, boolean isOnlyAttrInfoChanged) {
        String wholeTextContent = getWholeTextContent(note);
        boolean isValid = !isNullOrEmpty(wholeTextContent);
        Logger2 uncommonLogger = NoteLoggers.uncommonLogger;
        uncommonLogger.d(TAG, "doSave: " + isCreateNote + ", " + isValid + ", " + isOnlyAttrInfoChanged);
        if (!isValid) {
            NoteInfoDBUtil.deleteNote(mContext, note.getGuid());
            return;
        }
        if (isCreateNote) {
            // The creation time is taken from the previous updated value before that value is
            // replaced by the current time below.
            note.setCreated(note.getUpdated());
        }
        long current = System.currentTimeMillis();
        if (!isOnlyAttrInfoChanged) {
            note.setUpdated(current);
        }
        // A pinned note, meaning one with topped greater than 0, has its pin time refreshed to the
        // same current time used for updated.
        if (note.getTopped() > 0) {
            note.setTopped(current);
        }
        note.setThumbInfoForAllNoteList();
        note.setStateBeforeSave();
        note.setOwnerBeforeSave();
        if (!isCreateNote || !isValid) {
            NoteInfoDBUtil.updateNote(note);
        } else {
            NoteInfoDBUtil.insertNote(note);
        }
    }

    /**
     * Returns the content of the first type 6 element, or an empty string if that content is null
     * or no such element exists. Later type 6 elements are ignored.
     */
    public static String getTitleText(NoteEntity entity) {
        if (entity == null) {
            NoteLoggers.uncommonLogger.error(TAG, "getTitle: entity is null!");
            return "";
        }
        String title = "";
        for (NoteAttribute ele : entity.getElements()) {
            if (ele != null && ele.getType() == 6) {
                if (ele.getContent() != null) {
                    title = ele.getContent();
                }
                return title;
            }
        }
        return "";
    }

    private static String getWholeTextContent(NoteInfo note) {
        return note.getWholeContent();
    }

    public static boolean isNullOrEmpty(String str) {
        // U+200B characters are removed before trimming, so a string holding only those characters
        // and whitespace counts as empty.
        return str == null || str.replace("\u200b", "").trim().length() == 0;
    }

    public static boolean isPicAttr(NoteAttribute ele) {
        if (ele == null) {
            NoteLoggers.uncommonLogger.error(TAG, "isPicAttr: ele is null!");
            return false;
        }
        return ele instanceof NoteAttribute.PictureAttribute;
    }

    /**
     * Replaces the entity's normal elements with the model's paged elements while the observer is
     * disabled, then re-enables it. Picture operations are set later on the disk IO executor, so
     * they may not be final when this method returns.
     */
    public static void rebuildEntityFromNoteInfo(NoteInfo noteModel, NoteEntity entity) {
        List<NoteAttribute> elementList = noteModel.getPagedElements();
        boolean hasAddNewEle = false;
        if (elementList.size() < 1) {
            return;
        }
        entity.setEnableObserver(false);
        entity.clearNormalElement();
        Iterator<NoteAttribute> it = elementList.iterator();
        while (it.hasNext()) {
            NoteAttribute ele = it.next();
            if (ele instanceof NoteAttribute.TextAttribute) {
                ele.setOperation((byte) 1);
                // Only the most recent text or picture element decides this flag. An empty text
                // element with operation 5 is appended only when a picture comes after the last
                // text element.
                hasAddNewEle = false;
            } else if (ele instanceof NoteAttribute.PictureAttribute) {
                AppExecutors.getInstance().executeCommandInDiskIO(() -> updatePictureOperation(ele));
                hasAddNewEle = true;
            }
            if (ele != null) {
                entity.addElement(ele);
            }
        }
        if (hasAddNewEle) {
            NoteAttribute.TextAttribute lastAttr = NoteAttribute.newTextAttribute();
            lastAttr.setOperation((byte) 5);
            lastAttr.setText("");
            entity.addElement(lastAttr);
        }
        entity.setEnableObserver(true);
    }

    /**
     * Rebuilds the attribute list in a fixed order. Live pictures come first, then deleted
     * pictures marked as deleted, then the whole-text attribute. The text attribute is reused or
     * newly created, and its operation is 1 for state 0 or 2 for state 1, left unchanged for any
     * other state.
     */
    public static NoteInfo rebuildNoteInfoFromEntity(NoteInfo noteInfo, NoteEntity noteEntity, int oldState) {
        NoteAttribute.TextAttribute newTextAttribute = noteInfo.getWholeContentAttribute();
        if (newTextAttribute == null) {
            newTextAttribute = NoteAttribute.newTextAttribute();
            newTextAttribute.setCreated(System.currentTimeMillis());
            newTextAttribute.setOwner(noteInfo.getOwner());
        }
        if (oldState == 0) {
            newTextAttribute.setOperation((byte) 1);
        } else if (oldState == 1) {
            newTextAttribute.setOperation((byte) 2);
        }
        // The title and whole text are derived from the entity before the attribute list is
        // cleared.
        noteInfo.getExtra().setTitle(getTitleText(noteEntity));
        newTextAttribute.setText(buildWholeTextContent(noteEntity));
        noteInfo.updatePagedElements();
        noteInfo.removeAllAttribute();
        Iterator<NoteAttribute> elementIterator = noteEntity.getElements().iterator();
        while (elementIterator.hasNext()) {
            NoteAttribute ele = elementIterator.next();
            if (isPicAttr(ele)) {
                noteInfo.addAttribute(ele);
            }
        }
        List<NoteAttribute> deleteList = noteEntity.getDeleteElements();
        if (deleteList != null && !deleteList.isEmpty()) {
            Iterator<NoteAttribute> it = deleteList.iterator();
            while (it.hasNext()) {
                NoteAttribute deletedEle = it.next();
                if (isPicAttr(deletedEle)) {
                    deletedEle.markDeleted();
                    noteInfo.addAttribute(deletedEle);
                }
            }
        }
        noteInfo.addAttribute(newTextAttribute);
        return noteInfo;
    }

    /**
     * Null arguments do nothing, and an entity with no elements deletes the stored note.
     * Rebuilding returns the same dbModel instance. After checkValid changes GUIDs and state, a
     * second rebuild is required so the attributes carry the new values. A state other than 0 or 1
     * saves nothing.
     */
    public static void saveToDb(Context mContext, NoteInfo dbModel, NoteEntity noteEntity, boolean isOnlyAttrInfoChanged) {
        NoteInfo model;
        int oldState;
        if (mContext == null || dbModel == null || noteEntity == null) {
            return;
        }
        List<NoteAttribute> entityList = noteEntity.getElements();
        if (entityList == null || entityList.isEmpty()) {
            NoteInfoDBUtil.deleteNote(dbModel.getGuid(), false);
            return;
        }
        int initialState = noteEntity.getNoteState();
        NoteInfo initialModel = rebuildNoteInfoFromEntity(dbModel, noteEntity, initialState);
        if (checkValid(mContext, dbModel, noteEntity)) {
            model = initialModel;
            oldState = initialState;
        } else {
            oldState = noteEntity.getNoteState();
            model = rebuildNoteInfoFromEntity(dbModel, noteEntity, oldState);
        }
        if (oldState == 0) {
            doSave(mContext, model, true, isOnlyAttrInfoChanged);
        } else if (oldState == 1) {
            doSave(mContext, model, false, isOnlyAttrInfoChanged);
        }
    }

    /**
     * Gives tests direct access to getTitleText.
     */
    @VisibleForTesting
    public static String testGetTitleText(NoteEntity entity) {
        return getTitleText(entity);
    }
}
