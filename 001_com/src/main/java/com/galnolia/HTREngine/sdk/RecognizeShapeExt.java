/*
 * Carries the shape-recognition extras attached to a result: a list of text notes, each pinned at
 * an x,y position, plus a float scale stored under showAngleFontScale. clone() builds a fresh
 * instance and fills its list with per-note copies, so the copy's list and notes can change
 * without touching the source.
 */
package com.galnolia.HTREngine.sdk;

import com.galnolia.common.util.HWRUtil;

import java.util.ArrayList;
import java.util.List;

public class RecognizeShapeExt implements Cloneable {

    /**
     * Starts empty and is only assigned here; the getter hands out this live list, which is how
     * callers and clone() add notes.
     */
    private List<RecognizeShapeNote> recognizeShapeNoteList = new ArrayList<>();

    private float showAngleFontScale;

    public List<RecognizeShapeNote> getRecognizeShapeNoteList() {
        return recognizeShapeNoteList;
    }

    public float getShowAngleFontScale() {
        return showAngleFontScale;
    }

    public void setShowAngleFontScale(float showAngleFontScale) {
        this.showAngleFontScale = showAngleFontScale;
    }

    @Override
    public RecognizeShapeExt clone() {
        final RecognizeShapeExt ext = new RecognizeShapeExt();
        ext.showAngleFontScale = showAngleFontScale;
        if (HWRUtil.isNotEmpty(recognizeShapeNoteList)) {
            for (final RecognizeShapeNote note : recognizeShapeNoteList) {
                ext.getRecognizeShapeNoteList().add(note.clone());
            }
        }
        return ext;
    }

    public static class RecognizeShapeNote implements Cloneable {
        public float x;
        public float y;
        public String note;

        public RecognizeShapeNote(float x, float y, String note) {
            this.x = x;
            this.y = y;
            this.note = note;
        }

        @Override
        public RecognizeShapeNote clone() {
            return new RecognizeShapeNote(x, y, note);
        }
    }
}
