/*
 * Inflates the stylus pop-up layout into this LinearLayout and handles its two rows. Tapping the
 * use-finger row toggles the switch. The switch's checked-change listener passes the new state to
 * whatever callback is stored at that moment. Tapping the stylus setting row calls
 * IPESettingManager.turnToStylusSettingPage with this view's context.
 */
package com.valberen.vfxsdk.doodleengine.toolkit.internal

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.garberex.appcompat.couiswitch.COUISwitch
import com.valberen.vfxsdk.doodleengine.R

class DeToolkitExtraMenuContainer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : LinearLayout(context, attrs), View.OnClickListener {

    private var fingerStateView: COUISwitch? = null

    /**
     * Stays null until setFingerStateChangedListener is called, so switch changes made before then
     * reach no one.
     */
    private var onFingerStateChangedListener: ((Boolean) -> Unit)? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.de_toolkit_layout_pop_stylus, this)

        findViewById<View>(R.id.de_toolkit_menu_use_finger).setOnClickListener(this)
        findViewById<View>(R.id.de_toolkit_menu_stylus_setting).setOnClickListener(this)

        fingerStateView = findViewById(R.id.de_toolkit_menu_use_finger_state)
        fingerStateView?.setOnCheckedChangeListener { _, isChecked ->
            onFingerStateChangedListener?.invoke(isChecked)
        }
    }

    override fun onClick(v: View?) {
        when(v?.id) {
           R.id.de_toolkit_menu_use_finger -> {
                fingerStateView?.toggle()
           }
            R.id.de_toolkit_menu_stylus_setting -> {
                IPESettingManager.turnToStylusSettingPage(context)
            }
        }

    }

    fun setFingerStateChangedListener(callback: (enable: Boolean) -> Unit) {
        onFingerStateChangedListener = callback
    }
}
