package com.oplus.vfxsdk.naive

import android.content.Context
import android.util.AttributeSet
import android.view.SurfaceView

open class COESurfaceView : SurfaceView {


    constructor(context: Context) : super(context) {
        this.holder.addCallback(SurfaceCallback(this))
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        this.holder.addCallback(SurfaceCallback(this))
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        this.holder.addCallback(SurfaceCallback(this))
    }

    fun getEngine(): COEEngine {
        // 确保这个初始化步骤只执行一次（视图脱离窗口后引擎被销毁，重新附着时再创建）
        if (engine == null) {
            engine = COEEngine(this.context.applicationContext)
        }
        return engine!!
    }

    private var engine: COEEngine? = null

    final override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // When the view is detached, tell the engine to clean up all its resources; a later attach
        // creates a new one.
        engine?.destroy()
        engine = null
    }

}
