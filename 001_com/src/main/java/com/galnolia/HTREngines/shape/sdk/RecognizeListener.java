/*
 * Receives editor events: once when loading finishes, on errors with a code and exception, and
 * whenever the content, candidate or associational text changes. Every call is passed the editor
 * that raised it.
 */
package com.galnolia.HTREngines.shape.sdk;

import com.galnolia.HTREngines.shape.sdk.editor.Editor;

public interface RecognizeListener {

    /**
     * 编辑器加载完成
     */
    void onLoaded(Editor editor);

    /**
     * 编辑器出错
     */
    void onError(Editor editor, int errorCode, Exception e);

    /**
     * 内容发生改变
     */
    void onContentChanged(Editor editor, String content);

    /**
     * 候选字发生改变
     */
    void onCandidateChanged(Editor editor, String candidates);

    /**
     * 联想词发生改变
     */
    void onAssociationalChanged(Editor editor, String associational);

}
