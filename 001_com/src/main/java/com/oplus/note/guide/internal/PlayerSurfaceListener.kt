/*
 * PlayerSurfaceListener connects a guide page's media player to that page's TextureView surface.
 * When the surface becomes available, it sets the player's data source with the uri in a coroutine
 * bound to the view tree's lifecycle. When the surface is destroyed, it releases the player.
 */
package com.oplus.note.guide.internal

import android.graphics.SurfaceTexture
import android.net.Uri
import android.view.TextureView
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class PlayerSurfaceListener(
    private val holder: GuidePagerAdapter.ViewHolder,
    private val uri: Uri
) : TextureView.SurfaceTextureListener {
    override fun onSurfaceTextureAvailable(
        surfaceTexture: SurfaceTexture,
        width: Int,
        height: Int
    ) {
        // If the item view has no lifecycle owner, nothing is launched and the player gets no
        // source; the launched work is cancelled when that lifecycle is destroyed.
        holder.itemView.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
            holder.mediaPlayer.setDataSource(surfaceTexture, uri)
        }
    }

    /**
     * Size changes and frame updates need no handling here.
     */
    override fun onSurfaceTextureSizeChanged(
        surfaceTexture: SurfaceTexture,
        width: Int,
        height: Int
    ) {
    }

    /**
     * With Main.immediate, a call already on the main thread releases the player before returning;
     * true lets the TextureView release the SurfaceTexture itself.
     */
    override fun onSurfaceTextureDestroyed(surfaceTexture: SurfaceTexture): Boolean {
        // Release runs in a coroutine on the main thread, independent of the view's lifecycle.
        CoroutineScope(Dispatchers.Main.immediate).launch {
            holder.mediaPlayer.release()
        }
        return true
    }

    override fun onSurfaceTextureUpdated(surfaceTexture: SurfaceTexture) {
    }
}
