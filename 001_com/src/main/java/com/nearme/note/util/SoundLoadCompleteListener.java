/*
 * SoundPool load-complete listener that forwards the pool, sample id and status unchanged to
 * AddonWrapper's nested onSoundLoadComplete handler.
 */
package com.nearme.note.util;

import android.media.SoundPool;

public final class SoundLoadCompleteListener implements SoundPool.OnLoadCompleteListener {
    @Override // android.media.SoundPool.OnLoadCompleteListener
    public final void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        AddonWrapper.OplusScreenShotManager.onSoundLoadComplete(soundPool, sampleId, status);
    }
}
