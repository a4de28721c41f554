/*
 * Holds the generated resource identifier for the launcher drawable.
 */
package com.priravel.service.sdk;

public final class R$drawable {
        public static final int ic_launcher=0x7f020000;
    }
