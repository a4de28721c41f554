/*
 * Declares the engine API. open and close bracket the engine's life, and between them the getters
 * hand out the operator objects for algorithms, canvas, data, editing, playback, rulers and touch.
 * Idle state can be polled with isIdle or waited for with waitForIdle. The group id and the log
 * settings apply to the engine as a whole.
 */
package com.galnolia.penengine.sdk.engine;

import com.galnolia.penengine.sdk.data.IDataAccess;
import com.galnolia.penengine.sdk.operate.algorithm.IAlgorithmOperator;
import com.galnolia.penengine.sdk.operate.canvas.ICanvasOperator;
import com.galnolia.penengine.sdk.operate.edit.IEditOperator;
import com.galnolia.penengine.sdk.operate.player.IPlayer;
import com.galnolia.penengine.sdk.operate.ruler.IGlobalRulerOperator;
import com.galnolia.penengine.sdk.operate.ruler.IRulerOperator;
import com.galnolia.penengine.sdk.operate.touch.ITouchOperator;

/**
 * In NoteEngineImpl, every operator getter returns null before open has run and again after close.
 */
public interface INoteEngine {
    /**
     * 关闭引擎，释放相关数据和资源
     */
    void close();

    /**
     * 获取算法操作接口
     */
    IAlgorithmOperator getAlgorithmOperator();

    /**
     * 获取渲染操作接口
     */
    ICanvasOperator getCanvasOperator();

    /**
     * 获取数据相关操作接口
     */
    IDataAccess getDataAccess();

    /**
     * 获取编辑操作接口
     */
    IEditOperator getEditOperator();

    /**
     * 获取引擎的版本号
     */
    String getEngineVersion();

    /**
     * 获取当前设置的全局尺子
     */
    IGlobalRulerOperator getGlobalRulerOperator();

    /**
     * 获取组id
     */
    int getGroupId();

    /**
     * 获取回放控制器
     */
    IPlayer getPlayer();

    /**
     * 获取尺子操作接口
     */
    IRulerOperator getRulerOperator();

    /**
     * 获取触摸事件操作接口
     */
    ITouchOperator getTouchOperator();

    /**
     * 当前是否处于空闲状态，可用于做一些同步操作
     */
    boolean isIdle();

    /**
     * 打开引擎接口没有任何返回值，如果想要知道打开引擎是否成功,可以在初始化引擎时候传入IErrorListener回调
     */
    void open();

    /**
     * 设置全局尺子,如果设置为null,则释放当前尺子
     */
    void setGlobalRulerOperator(IGlobalRulerOperator rulerOperator);

    /**
     * 设置组id
     */
    void setGroupId(int groupId);

    /**
     * 设置日志等级
     *
     * @param logLevel 日志等级
     * @param logFile  文件地址,可以为null
     */
    void setLog(int logLevel, String logFile);

    /**
     * 线程等待空闲状态可供同步使用
     */
    void waitForIdle(int timeOutInMs);
}
