/*
 * Holds generated resource identifiers for the sdk's dimension resources.
 */
package com.priravel.service.sdk;

public final class R$dimen {
        public static final int activity_horizontal_margin=0x7f030000;
        public static final int activity_vertical_margin=0x7f030001;
    }
