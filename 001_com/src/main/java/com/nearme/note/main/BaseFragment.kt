/*
 * Gives fragments a status-bar tap hook. While the fragment is resumed, a broadcast receiver
 * listens for a click action, and each broadcast calls backToTop, which subclasses override. The
 * receiver is registered in onResume and unregistered in onPause, so it is only live between those
 * two calls.
 */
package com.nearme.note.main

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.core.content.ContextCompat
import com.oplus.note.edgeToEdge.EdgeToEdgeFragment
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.osdk.proxy.OplusBuildProxy
import java.lang.ref.WeakReference

open class BaseFragment: EdgeToEdgeFragment() {

    companion object{
        private const val TAG = "BaseFragment"
        private fun getStatusBarClickReceiver(fragment: BaseFragment): BroadcastReceiver {
            // The receiver holds the fragment only weakly. A broadcast that arrives after the
            // fragment is collected finds null and does nothing.
            val weakReference = WeakReference(fragment)
            return object: BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    val fragmentReference = weakReference.get()
                    fragmentReference?.backToTop()
                }
            }
        }
    }
    /**
     * lazy keeps a single receiver object per fragment, so onPause unregisters the same instance
     * that onResume registered.
     */
    private val statusBarClickReceiver: BroadcastReceiver by lazy { getStatusBarClickReceiver(this) }


    override fun onPause() {
        super.onPause()
        unregisterStatusBarReceiver()
    }

    override fun onResume() {
        super.onResume()
        registerStatusBarReceiver()
    }


    private fun registerStatusBarReceiver(){
        try {
            val filter = IntentFilter()
            // The action name depends on the OS version check, and only one of the two actions is
            // added to the filter.
            if (OplusBuildProxy.isVersionAtLeast22) {
                filter.addAction("com.oplus.clicktop")
            }else{
                filter.addAction("com.color.clicktop")
            }
            val context = requireContext()
            ContextCompat.registerReceiver(context, statusBarClickReceiver, filter, ContextCompat.RECEIVER_EXPORTED)
        }catch (e: Exception){
            NoteLoggers.untitledLogger.error(TAG, "registerStatubarReceiver error e = " + e.message)
        }
    }

    private fun unregisterStatusBarReceiver() {
        try {
            activity?.unregisterReceiver(statusBarClickReceiver)
        }catch (e: Exception){
        }
    }

    /** Called when the status bar is clicked while this fragment is resumed. */
    open fun backToTop(){

    }

}
