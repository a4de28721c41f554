/*
 * Forwards playback commands to the native player through the session handle, and every call
 * becomes a no-op once the session is invalid. playing is tracked only on the Java side: start
 * sets it, pause and stop clear it, and seekTo or native progress leave it unchanged.
 */
package com.galnolia.penengine.sdk.local;

import android.graphics.PointF;

import com.galnolia.penengine.impl.natives.operate.player.PlayerNativeImpl;
import com.galnolia.penengine.sdk.operate.player.IPlayer;
import com.galnolia.penengine.sdk.operate.player.OnProcessChangeListener;

public class PlayerImpl implements IPlayer {
    public final EngineSession context;
    public boolean playing;

    public PlayerImpl(EngineSession context) {
        this.context = context;
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    /**
     * Returns 0 for an invalid session or a missing first point. A missing second point is sent as
     * (0, 0), so the native side always gets two coordinates.
     */
    @Override
    public long onCurveClick(PointF firstPoint, PointF secondPoint) {
        if(context.isInvalid()){
            return 0L;
        }
        else if(firstPoint == null){
            return 0L;
        }
        else if(secondPoint == null){
            return PlayerNativeImpl.onCurveClick(context.handle, firstPoint.x, firstPoint.y, 0f, 0);

        }
        else{
            return PlayerNativeImpl.onCurveClick(context.handle, firstPoint.x, firstPoint.y, secondPoint.x, secondPoint.y);
        }
    }

    @Override
    public void pause() {
        if(context.isInvalid()){
            return;
        }

        PlayerNativeImpl.pause(context.handle);
        playing = false;
    }

    @Override
    public void seekTo(long time) {
        if(context.isInvalid()){
            return;
        }

        PlayerNativeImpl.seekTo(context.handle, time);
    }

    /**
     * Passes the time values straight to the native player; a call with no arguments sends an
     * empty array.
     */
    @Override
    public void setDataSource(long... time) {
        if(context.isInvalid()){
            return;
        }

        PlayerNativeImpl.setPlayerTime(context.handle, time);
    }

    @Override
    public void setOnProcessChangeListener(OnProcessChangeListener listener) {
        if(context.isInvalid()){
            return;
        }

        PlayerNativeImpl.setOnProcessChangeListener(context.handle, listener);
    }

    @Override
    public void setPlayerColor(int color) {
        if(context.isInvalid()){
            return;
        }

        PlayerNativeImpl.setPlayerColor(context.handle, color);
    }

    @Override
    public void start(long time) {
        if(context.isInvalid()){
            return;
        }

        PlayerNativeImpl.start(context.handle, time);
        playing = true;
    }

    @Override
    public void stop() {
        if(context.isInvalid()){
            return;
        }

        PlayerNativeImpl.stop(context.handle);
        playing = false;
    }
}
