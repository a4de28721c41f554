/*
 * Single view identifier used for one indicator dot.
 */
package com.support.indicator;

public final class R$id {
    public static final int page_indicator_dot = 2131363267;

    private R$id() {
    }
}
