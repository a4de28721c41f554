/*
 * Grants or revokes file URI permissions by packing URIs, media values and a revoke flag into a
 * Bundle, calling a content provider method through ContentProviderCalling, and returning the URIs
 * the provider reports as successful.
 */
package com.oplus.dmp.sdk.aiask

import android.net.Uri
import android.os.Bundle

import com.oplus.dmp.sdk.common.log.Logger
import com.oplus.dmp.sdk.connector.impl.provider.ContentProviderCalling

class FileUriPermissionProxy {

    companion object {
        private const val TAG = "AIAskProxy"
        private const val FILE_URI_LIST_KEY = "file_uri_list"
        private const val SUCCESS_FILE_URI_LIST_KEY = "success_file_uri_list"
        private const val REVOKE_PERMISSION_KEY = "revoke_permission"
        private const val FILE_URI_MEDIA_LIST_KEY = "file_uri_media_list"
    }


    /**
     * Passing true for authPermissions grants and false revokes, because the Bundle carries the
     * inverse as the revoke flag; uriMediaList is passed on without checking it against uriList's
     * length.
     */
    fun authPermission(
        uriList: ArrayList<Uri>, uriMediaList: ArrayList<Int>, authPermissions: Boolean
    ): java.util.ArrayList<String> {
        Logger.i(TAG, "authPermission: $uriList $uriMediaList")
        val arguments = Bundle()
        // putStringArrayList needs an ArrayList, hence the cast of map's result.
        val fileUriStringList = uriList.map { it.toString() } as ArrayList<String>
        arguments.putStringArrayList(FILE_URI_LIST_KEY, fileUriStringList)
        arguments.putIntegerArrayList(FILE_URI_MEDIA_LIST_KEY, uriMediaList)
        arguments.putBoolean(REVOKE_PERMISSION_KEY, !authPermissions)
        val bundle = ContentProviderCalling.callWithException(
            "com.oplus.dmp.fileuripermission.provider",
            "grant_file_uri_permission",
            null,
            arguments
        )
        val authList = bundle.getStringArrayList(SUCCESS_FILE_URI_LIST_KEY)
        Logger.i(TAG, "successList: $authList")
        // A reply without the success key yields an empty list, so callers never get null.
        return authList ?: arrayListOf()
    }
}

/**
 * Maps true to 1 and false to 0.
 */
fun Boolean.toInt(): Int = if (this) 1 else 0
