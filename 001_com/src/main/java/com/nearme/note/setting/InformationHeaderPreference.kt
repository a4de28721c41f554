/*
 * Shows a header row with a drop-down for choosing a recent time range of 7, 30, 90 or 365 days.
 * On every bind, the row's views are cached and the click-select menu is created once and reused.
 * Its items are rebuilt with only the current choice checked and registered on the container view.
 * Picking an item stores its index, updates the label and sends the matching day count to the
 * optional listener. The rotate view expands while the menu shows and collapses when it closes.
 * menuList and menuListDay must stay in the same order, because both are read with the same index.
 */
package com.nearme.note.setting

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.annotation.VisibleForTesting
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import com.garberex.appcompat.poplist.COUIClickSelectMenu
import com.garberex.appcompat.poplist.COUIContextMenu
import com.garberex.appcompat.poplist.PopupListItem
import com.garberex.appcompat.rotateview.COUIRotateView
import com.nearme.note.util.MultiClickFilter
import com.nearme.note.view.CopyTextCOUIPopupWindow
import com.oplus.note.logger.NoteLoggers
import com.ixlalor.note.R

class InformationHeaderPreference @JvmOverloads constructor(
    context: Context, attr: AttributeSet? = null
) : Preference(context, attr) {

    companion object {
        /**
         * These are day counts, not menu positions; menuListDay orders them 7, 30, 90, 365 to
         * match menuList.
         */
        const val SEVEN_DAY = 7
        const val THREE_MONTH = 90
        const val ONE_MONTH = 30
        const val ONE_YEAR = 365
        const val TAG = "InformationHeaderPreference"

        /** The lazy body of [copyPopupWindow]. */
        @JvmStatic
        fun createCopyPopupWindow(context: Context) = CopyTextCOUIPopupWindow(context)
    }

    @VisibleForTesting
    val copyPopupWindow: CopyTextCOUIPopupWindow by lazy { createCopyPopupWindow(context) }
    private var recentlyMenuTv: TextView? = null
    private var recentlyRotateView: COUIRotateView? = null
    private var recentlyContainer: ConstraintLayout? = null
    private var mCouiClickSelectMenu: COUIClickSelectMenu? = null

    /**
     * Titles are read once at construction, and position i here pairs with menuListDay[i].
     */
    private val menuList = listOf(
        context.getString(R.string.collect_seven_day),
        context.getString(R.string.collect_one_month),
        context.getString(R.string.collect_three_month),
        context.getString(R.string.collect_one_year))

    private val menuListDay = listOf(SEVEN_DAY, ONE_MONTH, THREE_MONTH, ONE_YEAR)
    /**
     * Index of the checked range, starting at 0 (seven days). It lives only as long as this
     * preference object.
     */
    private var currIndex = 0
    /**
     * Requires mCouiClickSelectMenu and recentlyContainer to be set, as both are dereferenced with
     * !!, so it must run after bindView has found the views. For example, with currIndex 1 only
     * the one-month item is built as checked.
     */
    internal fun addDataToMenu(context: Context) {
        val dragList = arrayListOf<PopupListItem>()
        menuList.size.also { size ->
            for (i in 0 until size) {
                val builder = PopupListItem.Builder()
                builder.setTitle(menuList[i])
                builder.setIsEnable(true)
                builder.setIsChecked( (currIndex == i) )
                dragList.add(builder.build())
            }
        }

        // Registration runs on every bind and on each precise click on the container, so the item
        // list always reflects the latest currIndex.
        mCouiClickSelectMenu!!.registerForClickSelectItems(
            recentlyContainer!!,
            dragList
        )

        mCouiClickSelectMenu!!.popup.setUseBackgroundBlur(true)
    }

    init {
        layoutResource = R.layout.layout_information_header
    }

    private fun setMenuClickEvent(context: Context) {
        // The menu is created only on the first bind; later binds reuse it and reassign its
        // listeners.
        if (mCouiClickSelectMenu == null) {
            mCouiClickSelectMenu = COUIClickSelectMenu(context)
        }
        addDataToMenu(context)
        mCouiClickSelectMenu!!.setHelperEnabled(true)
        // Rebuild the items so the checked entry matches currIndex
        mCouiClickSelectMenu!!.setOnPreciseClickListener { v, _, _ ->
            if (v.id == R.id.recently_container) {
                addDataToMenu(context)
            }
        }
        mCouiClickSelectMenu!!.setOnItemClickListener { v, _, index, id ->
            if (!MultiClickFilter.isEffectiveClick()) {
                return@setOnItemClickListener
            }
            // Example: picking index 2 sets the label to the three-month title and sends 90 to the
            // listener.
            currIndex = index
            recentlyMenuTv!!.text = menuList[index]
            // With no listener set, only the label and currIndex change.
            mOnMenuSelectDay?.onSelectDay(menuListDay[index])
            mCouiClickSelectMenu!!.dismiss()
        }

        mCouiClickSelectMenu!!.setMenuShowStateListener(object :
            COUIContextMenu.MenuShowStateListener {
            override fun onShow() {
                // Null-safe because the layout lookup can leave the rotate view unset.
                recentlyRotateView?.startExpandAnimation()
                NoteLoggers.untitledLogger.log(3,TAG,"onClick = onShow");
            }

            override fun onDismiss() {
                recentlyRotateView?.startCollapseAnimation()
                NoteLoggers.untitledLogger.log(3,TAG,"onClick = onDismiss");
            }
        })

    }

    @VisibleForTesting
    fun bindView(holder: PreferenceViewHolder?) {
        val itemView = getItemView(holder)
        // Views are fetched again on each bind because the row may be bound to a different view; a
        // null holder leaves them null.
        recentlyMenuTv = itemView?.findViewById(R.id.recently_menu_tv)
        recentlyRotateView = itemView?.findViewById(R.id.recently_rotate_view)
        recentlyContainer = itemView?.findViewById(R.id.recently_container)
        setMenuClickEvent(context)
    }

    @VisibleForTesting
    fun getItemView(holder: PreferenceViewHolder?) = holder?.itemView

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        bindView(holder)
    }

    private var mOnMenuSelectDay: OnMenuSelectDay? = null
    /**
     * Can be set at any time, because the listener is only read when an item is picked.
     */
    fun setOnMenuSelectDayListener(l: OnMenuSelectDay?) {
        mOnMenuSelectDay = l
    }

    interface OnMenuSelectDay {
        fun onSelectDay(day: Int)
    }
}
