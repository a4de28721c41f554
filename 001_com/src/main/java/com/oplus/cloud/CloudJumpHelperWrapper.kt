package com.oplus.cloud

import android.content.Context
import com.heytap.cloud.sdk.base.CloudJumpHelper

/** The app's entries into the cloud service app's pages, through the cloud SDK's jump helper. */
object CloudJumpHelperWrapper {
    private const val MODULE_NOTE = "note"

    /** Opens the notes module's sync settings in the cloud app. */
    @JvmStatic
    fun jumpModuleSetting(context: Context?): Boolean = CloudJumpHelper.jumpModuleSetting(context, MODULE_NOTE)

    /** Opens the cloud app's main page for [module]. */
    @JvmStatic
    fun jumpMain(context: Context, module: String): Boolean = CloudJumpHelper.jumpMain(context, module)

    /** Opens [module]'s settings in the cloud app, or its guide page when [toSetting] is false. */
    @JvmStatic
    fun jumpCloudNote(toSetting: Boolean, context: Context, module: String): Boolean =
        if (toSetting) CloudJumpHelper.jumpModuleSetting(context, module) else CloudJumpHelper.jumpCloudModuleGuidePage(context, module)
}
