/*
 * Holds the engine handle, readiness flag and display density shared by the operator objects. The
 * constructor creates each operator with this session, so all of them read the same handle and
 * flags.
 */
package com.galnolia.penengine.sdk.local;

import android.content.Context;

import com.galnolia.penengine.sdk.operate.player.IPlayer;

public class EngineSession {

    public boolean ready = false;
    public boolean flagged = false;

    public long handle;
    public CanvasRender view;

    public final DisplayDensity environment;

    public LocalGlobalRulerOperator renderContext;
    public EngineAlgorithmOperator scene;

    public final CanvasOperatorImpl shapeOperator;
    public final EditOperatorImpl editOperator;
    public final LocalTouchOperator playbackOperator;
    public final DataAccessImpl dataOperator;
    public final RulerOperatorImpl itemOperator;
    public final IPlayer player;

    public EngineSession(Context context, long engine) {
        this.handle = engine;
        this.environment = new DisplayDensity(context);

        this.shapeOperator = new CanvasOperatorImpl(this);
        this.editOperator = new EditOperatorImpl(this);
        this.playbackOperator = new LocalTouchOperator(this);
        this.dataOperator = new DataAccessImpl(this);
        this.itemOperator = new RulerOperatorImpl(this);
        this.player = new PlayerImpl(this);
    }

    /**
     * Invalid while the handle is zero or ready is false; ready starts false, so a new session
     * reports invalid until other code sets it true.
     */
    public boolean isInvalid() {
        return handle == 0 || !ready;
    }

    public DisplayDensity getEnvironment() {
        return environment;
    }

    public boolean isFlagged(){
        return flagged;
    }
}
