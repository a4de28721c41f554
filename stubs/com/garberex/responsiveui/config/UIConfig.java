// Stand-in for the UI component library's UIConfig: the states the responsive configuration reports.
package com.garberex.responsiveui.config;

public class UIConfig {

    /** Whether the device shows the app as on an unfolded (large) screen or a folded (phone sized) one. */
    public enum Status {
        FOLD,
        UNFOLD,
        UNKNOWN
    }
}
