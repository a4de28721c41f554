package com.nearme.note.editor.observer;

public interface OperateNotify {
    /**
     * 更新指定位置的UI
     * @param start 开始下标
     * @param end 结束下标
     * @param force 是否强制刷新
     */
    void refreshView(int start, int end, boolean force);

}
