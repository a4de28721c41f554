/*
 * Plain holder pairing a note id with its editable text.
 */
package com.ixlalor.note.bean;

import android.text.Editable;

public class SaveData {
    public int mNoteId;
    public Editable mEditable;
}
