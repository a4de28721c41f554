/*
 * Tracks which notes in a list are selected while selection mode is active and reports changes to
 * one SelectionListener. Three maps keyed by note guid hold the note type with its top time, the
 * folder guid, and the list position. Callers enter the mode, toggle or select items, query counts
 * and flags, and leave the mode, which clears everything. toggle, selectAll, deselect and
 * recalculation change the maps together, but selectAll fills no positions.
 */
package com.nearme.note.logic;

import androidx.annotation.VisibleForTesting;

import com.nearme.note.activity.list.entity.NoteItem;
import com.nearme.note.activity.richlist.RichNoteItem;
import com.oplus.note.repo.note.entity.FolderInfo;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kotlin.Pair;

public class SelectionManager {
    /**
     * Mode codes for onSelectionModeChange. The code sends the literals 1 and 2.
     */
    public static final int ENTER_SELECTION_MODE = 1;
    public static final int LEAVE_SELECTION_MODE = 2;
    @VisibleForTesting
    SelectionListener mSelectionListener;
    @VisibleForTesting
    boolean mInSelectionMode = false;
    @VisibleForTesting
    Map<String, Pair<RichNoteItem.NoteType, Long>> mSelectionMap = new HashMap();
    @VisibleForTesting
    Map<String, Integer> mPositionMap = new HashMap();
    private Map<String, String> mFolderGuidMap = new HashMap();

    public interface OnToggleListener {
        void onToggle(boolean selected);
    }

    public interface SelectionListener {
        void onSelectionChange(int count, boolean enabled);

        void onSelectionModeChange(int mode);
    }

    /**
     * The count is always the size of the selection map. enabled is passed through unchanged.
     */
    private void notifySelectionChange(boolean enabled) {
        if (this.mSelectionListener != null) {
            this.mSelectionListener.onSelectionChange(this.mSelectionMap.size(), enabled);
        }
    }

    public void deSelectAll(boolean enabled) {
        this.mSelectionMap.clear();
        this.mFolderGuidMap.clear();
        this.mPositionMap.clear();
        notifySelectionChange(enabled);
    }

    /**
     * Does nothing if already in selection mode. Otherwise it clears old selections and sends only
     * the mode change, with no count update.
     */
    public void enterSelectionMode() {
        if (!this.mInSelectionMode) {
            this.mInSelectionMode = true;
            this.mSelectionMap.clear();
            this.mFolderGuidMap.clear();
            this.mPositionMap.clear();
            if (this.mSelectionListener != null) {
                this.mSelectionListener.onSelectionModeChange(1);
            }
        }
    }

    /**
     * Returns the map's live values view, so later toggles change what the caller sees.
     */
    public Collection<Integer> getPendingDeletePositions() {
        return this.mPositionMap.values();
    }

    public int getSelectedCount() {
        return this.mSelectionMap.size();
    }

    public Map<String, RichNoteItem.NoteType> getSelectedGuids() {
        Map<String, RichNoteItem.NoteType> hashMap = new HashMap();
        for (Map.Entry<String, Pair<RichNoteItem.NoteType, Long>> entry : this.mSelectionMap.entrySet()) {
            hashMap.put(entry.getKey(), entry.getValue().getFirst());
        }
        return hashMap;
    }

    public boolean inSelectionMode() {
        return this.mInSelectionMode;
    }

    /**
     * Checks the folder guids. An empty selection returns true.
     */
    public boolean isAllSelectedNotesAreEncrypt() {
        for (String folderGuid : this.mFolderGuidMap.values()) {
            if (!folderGuid.equals(FolderInfo.FOLDER_GUID_ENCRYPTED)) {
                return false;
            }
        }
        return true;
    }

    /**
     * An empty selection also returns true, since no pair has top time 0.
     */
    public boolean isAllSelectedNotesAreTopped() {
        for (Pair<RichNoteItem.NoteType, Long> pair : this.mSelectionMap.values()) {
            if (pair.getSecond().longValue() == 0) {
                return false;
            }
        }
        return true;
    }

    public boolean isSelected(String guid) {
        return this.mSelectionMap.containsKey(guid);
    }

    /**
     * Runs even when not in selection mode. The count update of 0 goes out before the leave code.
     */
    public void leaveSelectionMode(boolean enabled) {
        this.mInSelectionMode = false;
        deSelectAll(enabled);
        if (this.mSelectionListener != null) {
            this.mSelectionListener.onSelectionModeChange(2);
        }
    }

    /**
     * Drops selections whose guid is no longer in the list and removes that guid from all three
     * maps. Only the keys of the map built here are used. A null list sends no notification.
     */
    public void recalculateSelectionInfo(List<NoteItem> noteItems) {
        if (noteItems != null) {
            Map hashMap = new HashMap();
            for (NoteItem noteItem : noteItems) {
                hashMap.put(noteItem.mGuid, noteItem.mTopped);
            }
            Iterator it = this.mSelectionMap.keySet().iterator();
            while (it.hasNext()) {
                String guid = (String) it.next();
                if (!hashMap.containsKey(guid)) {
                    // Removing through the iterator avoids a ConcurrentModificationException while
                    // walking the key set.
                    it.remove();
                    this.mFolderGuidMap.remove(guid);
                    this.mPositionMap.remove(guid);
                }
            }
            notifySelectionChange(false);
        }
    }

    /**
     * The same pruning, with guids taken from RichNoteItem.getNoteId().
     */
    public void recalculateSelectionInfoForRichNote(List<RichNoteItem> noteItems) {
        if (noteItems != null) {
            Map hashMap = new HashMap();
            for (RichNoteItem richNoteItem : noteItems) {
                hashMap.put(richNoteItem.getNoteId(), richNoteItem.getTopTime());
            }
            Iterator it = this.mSelectionMap.keySet().iterator();
            while (it.hasNext()) {
                String guid = (String) it.next();
                if (!hashMap.containsKey(guid)) {
                    it.remove();
                    this.mFolderGuidMap.remove(guid);
                    this.mPositionMap.remove(guid);
                }
            }
            notifySelectionChange(false);
        }
    }

    public void registerSelectionListener(SelectionListener selectionListener) {
        this.mSelectionListener = selectionListener;
    }

    /**
     * Replaces the whole selection. putAll copies the entries into the internal maps, so later
     * changes to the argument maps do not show here.
     */
    public void selectAll(Map<String, Pair<RichNoteItem.NoteType, Long>> allGuid, Map<String, String> allFolderGuid) {
        this.mSelectionMap.clear();
        this.mFolderGuidMap.clear();
        this.mPositionMap.clear();
        this.mSelectionMap.putAll(allGuid);
        this.mFolderGuidMap.putAll(allFolderGuid);
        notifySelectionChange(true);
    }

    /**
     * A null guid is ignored with no callbacks. Otherwise it flips membership: the first call with
     * guid "a" adds it to all three maps and reports selected true, and a second call removes it
     * and reports false. The per-item listener fires before the count notification.
     */
    public void toggle(int position, String guid, long topped, RichNoteItem.NoteType noteType, String folderGuid, OnToggleListener onToggleListener) {
        if (guid != null) {
            boolean selected;
            if (this.mSelectionMap.containsKey(guid)) {
                selected = false;
                this.mSelectionMap.remove(guid);
                this.mFolderGuidMap.remove(guid);
                this.mPositionMap.remove(guid);
            } else {
                this.mSelectionMap.put(guid, new Pair(noteType, Long.valueOf(topped)));
                this.mFolderGuidMap.put(guid, folderGuid);
                this.mPositionMap.put(guid, position);
                selected = true;
            }
            if (onToggleListener != null) {
                onToggleListener.onToggle(selected);
            }
            notifySelectionChange(true);
        }
    }

    /**
     * Updates only a guid that is already selected, replacing both type and top time. Unselected
     * guids are ignored.
     */
    public void updateTopped(String guid, RichNoteItem.NoteType noteType, long topped) {
        if (this.mSelectionMap.containsKey(guid)) {
            this.mSelectionMap.put(guid, new Pair(noteType, Long.valueOf(topped)));
        }
    }
}
