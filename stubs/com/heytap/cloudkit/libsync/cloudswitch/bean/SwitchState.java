// Stand-in for the CloudKit SDK's sync switch values (outside SDK, not in the tree).
package com.heytap.cloudkit.libsync.cloudswitch.bean;

public enum SwitchState {
    CLOSE(0), OPEN_ALL(1), OPEN_ONLY_WIFI(2);

    public final int state;

    SwitchState(int state) {
        this.state = state;
    }

    /** The switch with this value; CLOSE for an unknown value. */
    public static SwitchState getSwitchState(int state) {
        for (SwitchState switchState : values()) {
            if (switchState.state == state) {
                return switchState;
            }
        }
        return CLOSE;
    }
}
