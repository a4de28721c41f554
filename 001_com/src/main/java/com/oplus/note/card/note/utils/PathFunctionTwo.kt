/*
 * Adapts resolveImagePath to a (Context, String) -> Uri? function, passing the basePath given at
 * construction on every call.
 */
package com.oplus.note.card.note.utils

import android.content.Context
import android.net.Uri

internal class PathFunctionTwo(
    private val resolver: CardPathResolver,
    private val basePath: String,
) : Function2<Context, String, Uri?> {

    override operator fun invoke(context: Context, path: String): Uri? =
        resolver.resolveImagePath(context, path, basePath)
}
