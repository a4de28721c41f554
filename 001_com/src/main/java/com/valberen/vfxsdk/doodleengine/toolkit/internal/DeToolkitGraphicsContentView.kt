package com.valberen.vfxsdk.doodleengine.toolkit.internal

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.COUIRecyclerView
import androidx.recyclerview.widget.GridLayoutManager
import com.valberen.vfxsdk.doodleengine.Paint
import com.valberen.vfxsdk.doodleengine.R
import com.valberen.vfxsdk.doodleengine.toolkit.ToolkitDataStore
import com.valberen.vfxsdk.doodleengine.util.getResId
import com.valberen.vfxsdk.logger.AppLogger

/**
 *  Toolkit - Shape
 */
class DeToolkitGraphicsContentView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    // ====================================== 【一级View】 ======================================

    private var mOnGraphicsClickListener: ((Paint.GeometryType) -> Unit)? = null

    /**
     * Span count for the grid; it is read only once, when the layout manager is built in init, so
     * changing it later has no effect.
     */
    private var mColumn = 4

    /**
     * One grid cell: type holds the geometry type's ordinal, isCheck marks the selected cell, and
     * clickAction runs handleShapeClick for that type.
     */
    data class GraphicsItemData(
        val type: Int,
        @DrawableRes val resId: Int,
        @DrawableRes val bgId: Int = R.drawable.de_toolkit_item_graphics_bg,
        var isCheck: Boolean = false,
        val clickAction: () -> Unit
    )

    /**
     * This same list instance is handed to the adapter in init, so it is cleared and refilled in
     * place rather than reassigned.
     */
    private var mGraphicsData: MutableList<GraphicsItemData> = ArrayList()
    private var mSupportGeometryTypeList: List<Paint.GeometryType> = ArrayList()

    private var mCheckResId = R.drawable.de_toolkit_graphics_slash
    /**
     * Holds the ordinal read from ToolkitDataStore; -1 makes setSupportGeometryTypes report LINE
     * to the listener.
     */
    private var mTypeOrdinal = -1

    private var mGraphicsListView: COUIRecyclerView? = null
    private var mGridLayoutManager: GridLayoutManager? = null

    private var mGraphicsAdapter: GraphicsAdapter? = null

    init {
        View.inflate(context, R.layout.de_toolkit_graphics_content_view, this)
        mGraphicsListView = findViewById(R.id.graphics_content_recycler_view)

        mGridLayoutManager = GridLayoutManager(context, mColumn, GridLayoutManager.VERTICAL, false)
        mGraphicsListView?.layoutManager = mGridLayoutManager

        // The adapter gets a reference to mGraphicsData, so later edits to that list show up after
        // a notify call.
        mGraphicsAdapter = GraphicsAdapter(context, mGraphicsData)
        mGraphicsListView?.adapter = mGraphicsAdapter
    }

    /**
     * A null type is ignored; otherwise its ordinal is stored as checkResId before the listener is
     * told, so the next setSupportGeometryTypes call restores this choice.
     */
    private fun handleShapeClick(type: Paint.GeometryType?) {
        type?.let { type ->
            ToolkitDataStore.getInstant(context).checkResId = type.ordinal
            mOnGraphicsClickListener?.invoke(type)
        }
    }

    /**
     * Set this before setSupportGeometryTypes, because that call reports the stored type at once
     * and skips the report if no listener is set.
     */
    fun setOnGraphicsClickListener(block: (Paint.GeometryType) -> Unit) {
        this.mOnGraphicsClickListener = block
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setSupportGeometryTypes(supportGeometryTypes: List<Paint.GeometryType>) {
        this.mSupportGeometryTypeList = supportGeometryTypes
        mTypeOrdinal  = ToolkitDataStore.getInstant(context).checkResId

        val type = Paint.GeometryType.getType(mTypeOrdinal)
        AppLogger.PAINT.i(TAG,"type:$type mTypeOrdinal:$mTypeOrdinal")

        if (mTypeOrdinal == -1){
            mOnGraphicsClickListener?.invoke(Paint.GeometryType.LINE)
        }else{
            mOnGraphicsClickListener?.invoke(type)
        }

        // Cells are marked checked by comparing drawable ids, so a cell is checked when its type's
        // drawable matches the stored type's drawable.
        mCheckResId = type.getResId()

        // The list is cleared before the supported types are added, so calling this again
        // replaces the previous items.
        mGraphicsData.clear()
        // Each supported type becomes one cell, in list order, and its click action captures that
        // type.
        supportGeometryTypes.forEach {
            mGraphicsData.add(
                GraphicsItemData(
                    type = it.ordinal,
                    resId = it.getResId(),
                    clickAction = { handleShapeClick(it) },
                    isCheck = mCheckResId == it.getResId()
                )
            )
        }

        // Refreshes the whole grid, because every item and its checked state were rebuilt.
        mGraphicsAdapter?.notifyDataSetChanged()
    }

    companion object {
        private const val TAG = "DeToolkitGraphicsContentView"
    }
}
