/*
 * Holds generated resource identifiers for the sdk's string resources.
 */
package com.priravel.service.sdk;

public final class R$string {
        public static final int action_settings=0x7f040000;
        public static final int app_name=0x7f040001;
        public static final int hello_world=0x7f040002;
    }
