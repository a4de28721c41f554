/*
 * Holds generated resource identifiers for the sdk's theme styles.
 */
package com.priravel.service.sdk;

public final class R$style {
        public static final int AppBaseTheme=0x7f050000;
        public static final int AppTheme=0x7f050001;
    }
