/*
 * Integer IDs for two raw resources, empty_data_animation and no_search_results.
 */
package com.oplus.note.card.note;

/**
 * Raw resource IDs
 */
public final class R$raw {

    private R$raw() {}

    public static final int empty_data_animation = 2131886099;
    public static final int no_search_results = 2131886109;
}
