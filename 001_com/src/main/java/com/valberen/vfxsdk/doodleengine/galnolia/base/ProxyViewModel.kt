/*
 * Creates one pen engine for a group and builds the write, edit, data and scale models around it.
 * In init it also sets the engine's default operator mode and pen and registers the canvas and
 * data listeners. An AtomicBoolean gates the engine and model accessors, so they are reachable
 * only between init and destroy; after that each getter returns null. Verification callbacks from
 * the engine are forwarded to the listener passed in at construction.
 */
package com.valberen.vfxsdk.doodleengine.galnolia.base

import android.content.Context
import android.graphics.Color
import com.valberen.vfxsdk.doodleengine.galnolia.auth.GalnoliaAuthManager
import com.valberen.vfxsdk.doodleengine.galnolia.impl.DataModel
import com.valberen.vfxsdk.doodleengine.galnolia.impl.EditModel
import com.valberen.vfxsdk.doodleengine.galnolia.impl.WriteModel
import com.valberen.vfxsdk.doodleengine.galnolia.mode.ScaleModel
import com.valberen.vfxsdk.doodleengine.galnolia.param.OperatedModeType
import com.valberen.vfxsdk.logger.AppLogger
import com.galnolia.penengine.sdk.engine.IErrorListener
import com.galnolia.penengine.sdk.engine.INoteEngine
import com.galnolia.penengine.sdk.operate.touch.OperatorMode
import com.galnolia.penengine.sdk.operate.touch.PenProp
import com.galnolia.penengine.sdk.operate.touch.PenType
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 代理，用于管理多涂层Model之间的功能。
 */
class ProxyViewModel(
    context: Context,
    groupId: Int,
    val engineVerifyListener: IEngineVerifyListener
) : IErrorListener {

    private val enable = AtomicBoolean(false)

    val logTag: String
        get() = "ProxyViewModel"

    internal var operatedModeType: OperatedModeType = OperatedModeType.WRITE_MODE

    val operatedType: OperatedModeType
        get() = operatedModeType

    fun getOperatedModeType(): OperatedModeType = operatedModeType

    /**
     * A null argument is ignored and the previous mode stays in place; WRITE_MODE is the starting
     * value.
     */
    fun setOperatedModeType(operatedModeType: OperatedModeType?) {
        operatedModeType?.let {
            this.operatedModeType = it
        }
    }

    private var _engine: INoteEngine? = null

    private var _writeModel: WriteModel? = null

    val writeModel: WriteModel? get() = if (enable.get()) _writeModel else null

    private var _editModel: IEditModel? = null

    val editModel: IEditModel? get() = if (enable.get()) _editModel else null

    private var _dataModel: DataModel? = null

    val dataModel: DataModel? get() = if (enable.get()) _dataModel else null

    private var _scaleModel: ScaleModel? = null

    val scaleModel : ScaleModel? get() = if (enable.get()) _scaleModel else null

    fun getEngine(): INoteEngine? = if (enable.get()) _engine else null

    /**
     * If initEngine returns null, the safe calls skip all engine setup, yet enable stays true and
     * the models are still built.
     */
    init {
        _engine = GalnoliaAuthManager.initEngine(context, groupId, engineVerifyListener)
        // enable is set before the models are built, so any model that reads this proxy's gated
        // getters during construction sees the engine rather than null.
        enable.set(true)
        _writeModel = WriteModel(this)
        _editModel = EditModel(this)
        _dataModel = DataModel(this)
        _scaleModel = ScaleModel(this)
        //默认设置为书写模式
        _engine?.touchOperator?.setOperatorMode(OperatorMode.WRITE_MODE)
        //设置默认笔尖
        _engine?.touchOperator?.setPenProp(PenProp(
            PenType.PEN_INK.value,
            Color.BLACK, 3f, 100
        ))
        //设置引擎中canvas操作的回调监听
        _engine?.canvasOperator?.setCanvasOperateListener(_writeModel)
        // 设置 数据操作回调监听
        _engine?.dataAccess?.setDataAccessListener(_dataModel)

        AppLogger.PAINT.d(logTag, "engine created $_engine")
    }

    override fun onVerify(code: Int, message: String?) {
        engineVerifyListener.onVerify(code, message)
    }

    override fun onError(code: Int, message: String?) {}

    /**
     * Closes the engine first, then clears enable so the getters return null before the backing
     * fields are released.
     */
    fun destroy() {
        _engine?.close()
        enable.set(false)
        _engine = null
        _writeModel?.destroy()
        _writeModel = null
        _dataModel?.destroy()
        _dataModel = null
        _scaleModel?.destroy()
        _scaleModel = null
    }
}
