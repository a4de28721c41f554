/*
 * Base for undoable edits on a list of RecognizePath: it stores the action type and a payload of
 * type T, which subclasses apply in redo and reverse in undo.
 */
package com.galnolia.common.bean;

import com.galnolia.HTREngine.sdk.RecognizePath;
import com.galnolia.common.enum2.PathActionType;

import java.util.List;

/**
 * 路径操作行为
 */
public abstract class PathAction<T> {
    /**
     * 路径操作类型
     */
    public PathActionType actionType;
    /**
     * 路径操作
     */
    public T action;
    /**
     * 操作方向,true 逆向,false 正向
     */
    protected boolean invert;

    /**
     * invert is left false here; subclasses set it.
     */
    public PathAction(PathActionType actionType, T path) {
        this.actionType = actionType;
        action = path;
    }

    /**
     * 重做
     */
    public abstract void redo(List<RecognizePath> paths);

    /**
     * 撤回
     */
    public abstract void undo(List<RecognizePath> paths);
}
