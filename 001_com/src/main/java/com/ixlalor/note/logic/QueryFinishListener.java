/*
 * Callback receiving a list of note list beans from a query.
 */
package com.ixlalor.note.logic;

import com.ixlalor.note.bean.NoteListBean;

import java.util.List;

public interface QueryFinishListener {
    void isPartQueryFinish(List<NoteListBean> list);

}
