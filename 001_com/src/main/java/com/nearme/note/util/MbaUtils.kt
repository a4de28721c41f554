/*
 * Shows dialogs telling the user that a needed app is disabled, and offers to open that app's
 * system details page where it can be turned on. The current dialog is kept in the shared
 * serviceDisabledDialog field so the dismiss callbacks, reached through listener classes, can
 * close it and clear the reference. Both show methods first pass the global MultiClickFilter
 * check, so a second request within 500 ms shows nothing.
 */
package com.nearme.note.util

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import com.garberex.appcompat.dialog.COUIAlertDialogBuilder
import com.ixlalor.note.R
import com.nearme.note.activity.richedit.h5Share.utils.ProgressOrMbaClickListener
import com.nearme.note.setting.DispatchDialogClickListener

object MbaUtils{
    private const val TAG = "MbaUtils"
    const val PACKAGER_SCANNER = "com.coloros.ocrscanner"
    const val PKG_SUPER_TEXT = "com.oplus.supertextinput"
    const val PACKAGER_CLOUD = "com.heytap.cloud"

    /**
     * Each show call overwrites this field, and the dismiss methods set it back to null.
     */
    var serviceDisabledDialog: AlertDialog? = null
    private const val PACKAGE = "package"

    /**
     * Looks up the label an installed package shows to users. If the package is not found, the
     * stack trace is printed and an empty name is used.
     */
    private fun getAppName(packageName: String, context: Context?): String {
        val pm = context?.packageManager
        var applicationName = ""

        try {
            applicationName = pm?.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
                ?.let { pm.getApplicationLabel(it) }.toString()
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        return applicationName
    }

    fun gotoAppDetailsPage(context: Context, packageName: String) {
        val intent = Intent()
        // FLAG_ACTIVITY_NEW_TASK lets this start from a non-activity context. The "package" scheme
        // URI names which app's settings page opens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        val uri = Uri.fromParts(PACKAGE, packageName, null)
        intent.data = uri
        context.startActivity(intent)
    }

    /** An MBA dialog's cancel (ProgressOrMbaClickListener 1): the dialog closes. */
    @JvmStatic
    fun dismissMbaDialog(dialog: DialogInterface?, which: Int) {
        serviceDisabledDialog?.dismiss()
        serviceDisabledDialog = null
    }

    fun showMbaCloudDialog(context: Context) {
        if (!MultiClickFilter.isEffectiveClick()) {
            return
        }
        serviceDisabledDialog = COUIAlertDialogBuilder(context)
            .setTitle(R.string.mba_title_cloud_oplus)
            .setCancelable(true)
            .setMessage(R.string.mba_tips_cloud_oplus)
            .setPositiveButton(R.string.start_enabled, DispatchDialogClickListener(context, 1))
            .setNegativeButton(R.string.cancel, DialogClickListener())
            .show()
    }

    /** The cloud dialog's enable button (DispatchDialogClickListener): opens the cloud app's details page. */
    @JvmStatic
    fun openAppDetails(context: Context, dialog: DialogInterface?, which: Int) {
        gotoAppDetailsPage(context, PACKAGER_CLOUD)
    }

    /** The cloud dialog's cancel button (DialogClickListener): closes and forgets the dialog. */
    @JvmStatic
    fun dismissMbaCloudDialog(dialog: DialogInterface?, which: Int) {
        serviceDisabledDialog?.dismiss()
        serviceDisabledDialog = null
    }

    fun showMbaDialog(packageName: String, context: Context) {
        if (!MultiClickFilter.isEffectiveClick()) {
            return
        }

        // The app label fills the title, and the message gets both the label and this app's own
        // name.
        val title = context.getString(
            R.string.dialog_app_forbidden_title,
            getAppName(packageName, context)
        )
        val detail = context.getString(
            R.string.dialog_app_forbidden_detail,
            getAppName(packageName, context),
            context.getString(R.string.app_name)
        )

        serviceDisabledDialog = COUIAlertDialogBuilder(context)
            .setTitle(title)
            .setCancelable(true)
            .setMessage(detail)
            .setPositiveButton(R.string.start_enabled) { _, _ ->
                gotoAppDetailsPage(context, packageName)
            }
            .setNegativeButton(R.string.cancel, ProgressOrMbaClickListener(1))
            .show()
    }
}
